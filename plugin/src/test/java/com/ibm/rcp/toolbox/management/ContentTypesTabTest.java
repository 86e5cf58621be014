/*
 * Drives the Content Types tab on a real shell against the content type registry. The tests check
 * the table's rows, lock images and sorting, mouse editing of the Enabled cell, the New button,
 * and the toggle and remove actions. The base class resets the host data before each test, and
 * each test gets a new tab, so registry changes from one test do not carry into the next. A dialog
 * is answered by calling answer before the call that opens it, because that call blocks inside the
 * dialog until it closes. Cells are read only after tab.refresh, so that they show the registry's
 * current state.
 */
package com.ibm.rcp.toolbox.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.management.action.RemoveAction;
import com.ibm.rcp.toolbox.management.action.ToggleContentTypeAction;
import com.ibm.rcp.toolbox.management.ui.composite.ContentTypeManagementComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Before;
import org.junit.Test;

public class ContentTypesTabTest extends ManagementTestCase {

    private ContentTypeManagementComposite tab;
    private Table table;
    private ContentTypeRegistry registry;

    @Before
    public void createTab() {
        registry = ContentTypeRegistry.getDefault();
        tab = new ContentTypeManagementComposite(shell, SWT.NONE, site);
        // find walks the tab's widgets depth-first and returns the first Table it meets.
        table = find(tab, Table.class);
        // Opens the shell and pumps events for 200 ms, so the table is laid out and the cell
        // bounds used by the mouse helpers are real.
        show();
    }

    /**
     * Rows are matched on the Name column, index 1, and null means no row has that name.
     */
    private TableItem named(String name) {
        return row(table, 1, name);
    }

    @Test
    public void listsEveryTypeWithLocksOnBuiltInAndEditLockedTypes() {
        // There must be exactly one row for each type the registry returns.
        assertEquals(registry.getContentTypes().length, table.getItemCount());
        TableItem invoice = named("Invoice Number");
        assertEquals(text("enabled.true"), invoice.getText(0));
        assertEquals("invoice", invoice.getText(2));
        // Column 3 shows the category, and a type without one shows the default label.
        assertEquals(text("default.content.type.label"), invoice.getText(3));
        // The lock image sits in column 2: there is none for the dynamic, editable Invoice Number,
        // and there is one for the built-in Person and for Stock Symbol.
        assertNull(invoice.getImage(2));
        assertNotNull(named("Person").getImage(2));
        assertNotNull(named("Stock Symbol").getImage(2));
        assertEquals("Finance", named("Stock Symbol").getText(3));
        // Phone Number starts disabled, and the toggle tests below rely on that.
        assertEquals(text("enabled.false"), named("Phone Number").getText(0));
    }

    @Test
    public void sortsByNameThenByTheClickedHeader() {
        // Rows start sorted by name, so Address comes first, and each header click re-sorts by
        // that column's text.
        assertEquals("Address", table.getItem(0).getText(1));
        table.getColumn(3).notifyListeners(SWT.Selection, new Event());
        // When sorted on column 3, Communication comes first and Finance lands at index 2.
        assertEquals("Communication", table.getItem(0).getText(3));
        assertEquals("Finance", table.getItem(2).getText(3));
        table.getColumn(2).notifyListeners(SWT.Selection, new Event());
        assertEquals("invoice", table.getItem(0).getText(2));
    }

    @Test
    public void doubleClickOnTheEnabledCellFlipsTheTypeAndNoOtherCellDoes() {
        // A double-click on the Name cell, column 1, must leave Phone Number disabled, because
        // only column 0 flips it.
        doubleClick(table, named("Phone Number"), 1);
        assertFalse(registry.getContentType("com.ibm.rcp.content.phone").isEnabled());
        doubleClick(table, named("Phone Number"), 0);
        assertTrue(registry.getContentType("com.ibm.rcp.content.phone").isEnabled());
        // Cells keep the old state until refresh runs, so the Enabled text is checked only after
        // it.
        tab.refresh();
        assertTrue(named("Phone Number").getText(0).equals(text("enabled.true")));
    }

    @Test
    public void aSingleClickOnTheEnabledCellFlipsNothingAfterADoubleClickThatEditedNoCell() {
        // With rows 1 the double-click lands below every row while one row is selected; with rows
        // 2 it lands on a row while two are selected. Neither double-click edits a cell. The
        // single click that follows on column 0 must not flip anything, so Phone Number stays
        // disabled both times.
        for (int rows = 1; rows <= 2; rows++) {
            clickAfterStrayDoubleClick(table, named("Phone Number"), rows);
            assertFalse(registry.getContentType("com.ibm.rcp.content.phone").isEnabled());
        }
    }

    @Test
    public void newContentTypeAddsADynamicRow() {
        // The dialog's one text field gets Order Number, then OK is pressed; this must be queued
        // before the press below, which blocks until the dialog closes.
        answer("OK", "Order Number");
        // The first Button found in the tab is the one that opens the new-type dialog.
        find(tab, Button.class).notifyListeners(SWT.Selection, new Event());
        tab.refresh();
        assertTrue(named("Order Number") != null);
        // The short id is the name in lower case with the space dropped, so Order Number gives
        // ordernumber, registered as DCCT.ordernumber.
        assertEquals("ordernumber", named("Order Number").getText(2));
        assertNotNull(registry.getContentType("DCCT.ordernumber"));
        assertNull(named("Order Number").getImage(2));
    }

    @Test
    public void anEmptyNameIsRefusedAndCreatesNothing() {
        // Three answers are queued in order: a blank name with OK, then OK on the dialog that
        // follows, then Cancel. The registry must still hold 9 types afterwards.
        answer("OK", " ");
        answer("OK");
        answer("Cancel");
        find(tab, Button.class).notifyListeners(SWT.Selection, new Event());
        assertEquals(9, registry.getContentTypes().length);
    }

    @Test
    public void toggleActionNamesTheNewStateAndFlipsTheType() {
        // proxyAction gives a bare Action, so the toggle's effect is read from the action's text
        // and enabled state.
        Action action = proxyAction();
        ToggleContentTypeAction toggle = new ToggleContentTypeAction();
        toggle.selectionChanged(action, selection(named("Phone Number").getData()));
        // Phone Number is disabled, so the action is named for enabling it.
        assertEquals(text("enable.action.name"), action.getText());
        toggle.run(action);
        tab.refresh();
        assertTrue(named("Phone Number").getText(0).equals(text("enabled.true")));
        toggle.selectionChanged(action, selection(named("Phone Number").getData()));
        assertEquals(text("disable.action.name"), action.getText());
    }

    @Test
    public void deleteAsksThenRemovesTheDynamicTypeAndItsCatalogUrl() {
        // Records the property names that widget management fires while the type is removed.
        final List events = new ArrayList();
        FragmentManagement.getWidgetManagementUtil().addPropertyChangeListener(e -> events.add(e.getProperty()));
        table.setSelection(named("Project Code"));
        // Answering No must leave the type in place and fire no event.
        answer("No");
        press(table, SWT.DEL);
        assertNotNull(registry.getContentType("DCCT.project"));
        assertTrue(events.isEmpty());
        // The type is enabled first, so the test can see that removing it also clears its enabled
        // state.
        registry.setEnabled("DCCT.project", true);
        answer("Yes");
        press(table, SWT.DEL);
        assertNull(registry.getContentType("DCCT.project"));
        assertFalse(registry.isEnabled("DCCT.project"));
        // Removal also takes the REMOVE right off the type's catalog URL and fires exactly
        // importConfigBegin, then importConfigComplete.
        assertFalse(FragmentUtils.userControlAllowed("catalog:/user/project-type", "REMOVE"));
        assertEquals("[importConfigBegin, importConfigComplete]", events.toString());
        tab.refresh();
        assertTrue(named("Project Code") == null);
    }

    @Test
    public void typesThatWidgetsUseAreRemovedAfterTheRegistrysOwnPrompt() {
        // Invoice Number is used by widgets. Only one Yes is queued, and the dialog it answers
        // must be the one titled Items in Use.
        table.setSelection(named("Invoice Number"));
        answer("Yes");
        press(table, SWT.DEL);
        assertEquals("Items in Use", dialogTitle);
        assertNull(registry.getContentType("DCCT.invoice"));
    }

    @Test
    public void removeIsOfferedOnlyForDynamicTypesTheRegistryLetsGo() {
        // Remove is enabled for the dynamic Project Code type. It stays off for the built-in
        // Person, for the ticker type the registry refuses, and for a selection that mixes a
        // removable type with one that is not.
        IContentType project = registry.getContentType("DCCT.project");
        IContentType person = registry.getContentType("com.ibm.rcp.content.person");
        IContentType ticker = registry.getContentType("DCCT.ticker");
        Action action = proxyAction();
        RemoveAction remove = new RemoveAction();
        remove.selectionChanged(action, selection(project));
        assertTrue(action.isEnabled());
        remove.selectionChanged(action, selection(person));
        assertFalse(action.isEnabled());
        remove.selectionChanged(action, selection(ticker));
        assertFalse(action.isEnabled());
        remove.selectionChanged(action, selection(project, person));
        assertFalse(action.isEnabled());
    }
}
