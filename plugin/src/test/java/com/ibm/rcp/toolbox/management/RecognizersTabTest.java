/*
 * Drives the Recognizers tab, which lists the regex registry's recognizers together with
 * annotators. The tests check its columns, lock images, sorting, double-click toggling, the New
 * dialog and the toggle and remove actions. A recognizer flips only while its content type is
 * enabled, and a locked annotator does not flip at all, so some tests first enable the type
 * through the content type registry. shownEnabled refreshes the tab before it reads a cell,
 * because rows show registry changes only after a refresh. Dialogs are answered by queuing answer
 * before the call that opens them.
 */
package com.ibm.rcp.toolbox.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.management.action.RemoveAction;
import com.ibm.rcp.toolbox.management.action.ToggleAnnotatorAction;
import com.ibm.rcp.toolbox.management.action.ToggleRecognizerAction;
import com.ibm.rcp.toolbox.management.ui.composite.RecognizerManagementComposite;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Before;
import org.junit.Test;

public class RecognizersTabTest extends ManagementTestCase {

    private RecognizerManagementComposite tab;
    private Table table;
    private RegexRegistry registry;

    @Before
    public void createTab() {
        registry = RegexRegistry.getInstance();
        tab = new RecognizerManagementComposite(shell, SWT.NONE, site);
        table = find(tab, Table.class);
        show();
    }

    /**
     * Rows are matched on the Name column, index 1.
     */
    private TableItem named(String name) {
        return row(table, 1, name);
    }

    /**
     * Refreshes, then compares the named row's Enabled text; if no row has that name, reading the
     * text throws NullPointerException.
     */
    private boolean shownEnabled(String name) {
        tab.refresh();
        return named(name).getText(0).equals(text("enabled.true"));
    }

    @Test
    public void listsRecognizersAndAnnotatorsButNotTheRegexAnnotator() {
        // There are three rows more than the regex descriptors: the Dictionary, Address and Person
        // Name annotators checked here. The Regular Expression Annotator gets no row.
        assertEquals(registry.getDescriptors().length + 3, table.getItemCount());
        assertNull(named("Regular Expression Annotator"));
        assertNotNull(named("Dictionary Annotator"));
        TableItem invoice = named("Invoice Number");
        // Column 3 holds the recognizer id, column 4 its pattern and column 2 the label of its
        // content type.
        assertEquals("invoice", invoice.getText(3));
        assertEquals("INV-\\d{6}", invoice.getText(4));
        assertEquals("invoice", invoice.getText(5));
        assertEquals("Invoice Number", invoice.getText(2));
        // The lock image sits in column 3: there is none for the dynamic Invoice Number, and there
        // is one for Stock Symbol, E-mail Address and Address Annotator.
        assertNull(invoice.getImage(3));
        assertNotNull(named("Stock Symbol").getImage(3));
        assertNotNull(named("E-mail Address").getImage(3));
        assertNotNull(named("Address Annotator").getImage(3));
        // An annotator that covers several types lists their labels joined by a comma and a space.
        assertEquals("Person, Organization", named("Person Name Annotator").getText(2));
    }

    @Test
    public void anUnknownContentTypeIdShowsTheUnknownTypeText() {
        // ISBN points at com.ibm.rcp.content.book, which is not a registered type, so its cell
        // shows the unknown.type text with that id filled in.
        assertEquals(Activator.getResourceString("unknown.type", new String[] { "com.ibm.rcp.content.book" }),
                named("ISBN").getText(2));
    }

    @Test
    public void headerClicksSortByTheShownText() {
        // Rows start sorted by name.
        assertEquals("Address Annotator", table.getItem(0).getText(1));
        table.getColumn(4).notifyListeners(SWT.Selection, new Event());
        // Rows with an empty pattern sort first, INV-\d{6} is expected at index 3, and
        // https?://\S+ sorts last.
        assertEquals("", table.getItem(0).getText(4));
        assertEquals("INV-\\d{6}", table.getItem(3).getText(4));
        assertEquals("https?://\\S+", table.getItem(table.getItemCount() - 1).getText(4));
    }

    @Test
    public void doubleClickFlipsARecognizerOnlyWhileItsContentTypeIsEnabled() {
        // Web Address starts disabled while its content type is enabled, so the double-click turns
        // it on.
        doubleClick(table, named("Web Address"), 0);
        assertTrue(shownEnabled("Web Address"));
        // Project Code starts enabled, but its type DCCT.project is disabled, so the double-click
        // changes nothing until the type is enabled.
        doubleClick(table, named("Project Code"), 0);
        assertTrue(shownEnabled("Project Code"));
        ContentTypeRegistry.getDefault().setEnabled("DCCT.project", true);
        doubleClick(table, named("Project Code"), 0);
        assertFalse(shownEnabled("Project Code"));
    }

    @Test
    public void aSingleClickOnTheEnabledCellFlipsNothingAfterADoubleClickThatEditedNoCell() {
        // The stray double-click and the single click that follows must never turn Web Address on,
        // whether one or two rows were selected.
        for (int rows = 1; rows <= 2; rows++) {
            clickAfterStrayDoubleClick(table, named("Web Address"), rows);
            assertFalse(shownEnabled("Web Address"));
        }
    }

    @Test
    public void doubleClickFlipsAnAnnotatorOnlyWhenItIsNotLocked() {
        // Address Annotator is unlocked and flips on; Person Name Annotator is locked and stays
        // on.
        doubleClick(table, named("Address Annotator"), 0);
        assertTrue(shownEnabled("Address Annotator"));
        doubleClick(table, named("Person Name Annotator"), 0);
        assertTrue(shownEnabled("Person Name Annotator"));
    }

    @Test
    public void newRecognizerAddsADynamicRowForTheChosenContentType() {
        // The dialog's two text fields get the name and the pattern, in that order.
        answer("OK", "Order Number", "ORD-\\d+");
        find(tab, Button.class).notifyListeners(SWT.Selection, new Event());
        tab.refresh();
        TableItem order = named("Order Number");
        // The id is the name in lower case without spaces; no type is picked in the dialog, and
        // the row reads Person.
        assertEquals("ordernumber", order.getText(3));
        assertEquals("ORD-\\d+", order.getText(4));
        assertEquals("Person", order.getText(2));
        // The new recognizer is registered as DCR.ordernumber, and the toolbox configuration may
        // remove it.
        assertTrue(DynamicExtensionRegistry.getInstance().userControlAllowed("DCR.ordernumber",
                DynamicExtensionRegistry.REGEX_TYPES, "com.ibm.rcp.toolbox.config", "REMOVE"));
    }

    @Test
    public void recognizerToggleIsDisabledWhileItsContentTypeIsDisabled() {
        Action action = proxyAction();
        ToggleRecognizerAction toggle = new ToggleRecognizerAction();
        // Phone Number's content type is disabled, so the action is off, yet it is still named for
        // disabling the enabled recognizer.
        toggle.selectionChanged(action, selection(named("Phone Number").getData()));
        assertFalse(action.isEnabled());
        assertEquals(text("disable.action.name"), action.getText());
        // ISBN's type is not registered, so the action is off.
        toggle.selectionChanged(action, selection(named("ISBN").getData()));
        assertFalse(action.isEnabled());
        // Web Address is disabled and its type is enabled, so the action is on and named for
        // enabling.
        toggle.selectionChanged(action, selection(named("Web Address").getData()));
        assertTrue(action.isEnabled());
        assertEquals(text("enable.action.name"), action.getText());
        toggle.run(action);
        assertTrue(shownEnabled("Web Address"));
    }

    @Test
    public void annotatorToggleIsDisabledWhenLockedAndTheTabShowsTheNewState() {
        Action action = proxyAction();
        ToggleAnnotatorAction toggle = new ToggleAnnotatorAction();
        // Person Name Annotator is locked, so the action is off.
        toggle.selectionChanged(action, selection(named("Person Name Annotator").getData()));
        assertFalse(action.isEnabled());
        AnnotatorDescriptor address = (AnnotatorDescriptor) named("Address Annotator").getData();
        toggle.selectionChanged(action, selection(address));
        assertTrue(action.isEnabled());
        // A one-element array lets the lambda record the call; running the toggle must notify the
        // registry's update listeners.
        final boolean[] heard = new boolean[1];
        registry.addUpdateListener(() -> heard[0] = true);
        toggle.run(action);
        assertTrue(heard[0]);
        assertTrue(shownEnabled("Address Annotator"));
    }

    @Test
    public void deleteRemovesADynamicRecognizerAfterYes() {
        table.setSelection(named("Project Code"));
        answer("Yes");
        press(table, SWT.DEL);
        // The Yes answers the dialog titled Confirm Remove, and after it no descriptor is left for
        // DCCT.project.
        assertEquals("Confirm Remove", dialogTitle);
        tab.refresh();
        assertNull(named("Project Code"));
        assertEquals(0, registry.getDescriptors("DCCT.project").length);
    }

    @Test
    public void removeIsOfferedForNoBuiltInOrRefusedRecognizerNorAnnotator() {
        // Remove is on for the dynamic Project Code. It is off for the built-in E-mail Address,
        // the refused Stock Symbol and the annotator Address Annotator.
        Action action = proxyAction();
        RemoveAction remove = new RemoveAction();
        remove.selectionChanged(action, selection(named("Project Code").getData()));
        assertTrue(action.isEnabled());
        Object[] kept = { named("E-mail Address").getData(), named("Stock Symbol").getData(),
                named("Address Annotator").getData() };
        for (int i = 0; i < kept.length; i++) {
            remove.selectionChanged(action, selection(kept[i]));
            assertFalse(action.isEnabled());
        }
    }
}
