/*
 * Drives the Actions tab, a tree of widgets with their wired instances, then a node of global
 * actions and a node of orphaned instances. The tests check its rows, lock images, expansion of
 * instances with several wires, and removal through the Delete key. The viewer field is read
 * directly, which sharing its package allows, and every lookup runs after expandAll so that nested
 * rows exist. Removals change the fragment data and palette stores and the dynamic extension
 * registry, and the tree shows them only after the local refresh, which also expands the tree
 * again.
 */
package com.ibm.rcp.toolbox.management.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.toolbox.management.ManagementTestCase;
import com.ibm.rcp.toolbox.management.action.DisabledAction;
import com.ibm.rcp.toolbox.management.action.IDisabledItem;
import com.ibm.rcp.toolbox.management.action.RemoveAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;

public class ActionsTabTest extends ManagementTestCase {

    private ActionManagementComposite tab;
    private Tree tree;

    @Before
    public void createTab() {
        tab = new ActionManagementComposite(shell, SWT.NONE, site);
        tree = tab.viewer.getTree();
        show();
        // A JFace tree viewer creates child items only when a node is expanded, so without this
        // call item() would not find nested rows.
        tab.viewer.expandAll();
    }

    private TreeItem item(String name) {
        return item(tree.getItems(), name);
    }

    /**
     * Searches depth-first on the column 0 text; the first match wins, and null means no row
     * matched.
     */
    private static TreeItem item(TreeItem[] items, String name) {
        for (int i = 0; i < items.length; i++) {
            TreeItem found = items[i].getText(0).equals(name) ? items[i] : item(items[i].getItems(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Expands again after refreshing, so nested rows are there to find.
     */
    private void refresh() {
        tab.refresh();
        tab.viewer.expandAll();
    }

    /**
     * Counts the widgets the dynamic extension registry tracks on DCCT.invoice under the toolbox
     * configuration's REMOVE check.
     */
    private int invoiceWidgets() {
        return DynamicExtensionRegistry.getInstance().getWidgetCount("DCCT.invoice",
                DynamicExtensionRegistry.CONTENT_TYPES, "com.ibm.rcp.toolbox.config", "REMOVE");
    }

    @Test
    public void showsWidgetsWithTheirWiredInstancesThenOrphansAndGlobalActionsSortedByName() {
        // Widgets come first, sorted by name, followed by the global actions node and then the
        // orphans node.
        String[] top = { "Employee Directory", "Invoice Lookup", "Map Viewer", "Sticky Notes", text("action.items"),
                text("orphanded.items") };
        for (int i = 0; i < top.length; i++) {
            assertEquals(top[i], tree.getItem(i).getText(0));
        }
        TreeItem map = item("Map of Address");
        assertEquals(map, item("Map Viewer").getItem(0));
        // These are the instance row's cells from column 0 to 5; column 4 shows the wire as
        // property -> field.
        String[] cells = { "Map of Address", "", "Address", "Open in Sidebar", "showAddress -> Street Address",
                "inst.map.address" };
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i], map.getText(i));
        }
        // Employee Directory and Look Up Person carry the lock image in column 1; Map Viewer and
        // its instance do not.
        assertNull(map.getImage(1));
        assertNull(item("Map Viewer").getImage(1));
        assertNotNull(item("Employee Directory").getImage(1));
        assertNotNull(item("Look Up Person").getImage(1));
        // Sticky Notes has no instances and Invoice Lookup has two.
        assertEquals(0, item("Sticky Notes").getItemCount());
        assertEquals(2, item("Invoice Lookup").getItemCount());
    }

    @Test
    public void closingTheTabFreesTheLockImage() {
        // The lock image belongs to the tab and must be disposed together with it.
        Image lock = item("Employee Directory").getImage(1);
        tab.dispose();
        assertTrue(lock.isDisposed());
    }

    @Test
    public void severalWiresExpandToOneRowEachNamedByThePreferenceOrTheProperty() {
        TreeItem person = item("Look Up Person");
        // An instance with several wires shows the expand.action text in column 4 and gets one
        // child row for each wire, with an empty name.
        assertEquals(text("expand.action"), person.getText(4));
        assertEquals(2, person.getItemCount());
        assertEquals("searchName -> Full Name", person.getItem(0).getText(4));
        assertEquals("searchMail -> email", person.getItem(1).getText(4));
        assertEquals("", person.getItem(0).getText(0));
    }

    @Test
    public void orphansShowTheUnknownTypeTextAndTheNodeGoesWithTheLastOrphan() {
        // Weather for Address is wired to the unregistered com.ibm.rcp.content.city, so it sits
        // under the orphans node.
        TreeItem weather = item("Weather for Address");
        assertEquals(item(text("orphanded.items")), weather.getParentItem());
        assertEquals(Activator.getResourceString("unknown.type", new String[] { "com.ibm.rcp.content.city" }),
                weather.getText(2));
        // Removing the last orphan's instance data makes the orphans node itself disappear.
        FragmentDataStore.getInstance().removeInstanceData("inst.weather.city");
        refresh();
        assertNull(item(text("orphanded.items")));
    }

    @Test
    public void globalActionsShowTheFirstNamedTypeAndAreGreyedOut() {
        TreeItem globals = item(text("action.items"));
        // There are three global actions. The type cell shows the first named type, or stays empty
        // when none is named, and column 5 holds the action id.
        assertEquals(3, globals.getItemCount());
        assertEquals("Address", item("Copy Address").getText(2));
        assertEquals("E-mail Address", item("Send Mail").getText(2));
        assertEquals("", item("Search the Web").getText(2));
        assertEquals("com.ibm.rcp.action.sendMail", item("Send Mail").getText(5));
        assertNotNull(item("Send Mail").getImage(1));
        // Global rows carry IDisabledItem data, and DisabledAction stays off for it.
        Object global = item("Send Mail").getData();
        assertTrue(global instanceof IDisabledItem);
        Action action = proxyAction();
        new DisabledAction().selectionChanged(action, selection(global));
        assertFalse(action.isEnabled());
    }

    @Test
    public void deleteRemovesTheSelectedInstanceAfterYes() {
        tree.setSelection(item("Map of Address"));
        answer("Yes");
        press(tree, SWT.DEL);
        // After one instance is removed, 5 remain in the store.
        assertEquals(5, FragmentDataStore.getInstance().getAllInstanceData().length);
        assertNull(DynamicExtensionRegistry.getInstance().getDynamicExtension("inst.map.address",
                "org.eclipse.ui.popupMenus", "com.ibm.rcp.toolbox"));
        // Removal also drops the instance's popup menu extension and the EDIT right on its catalog
        // URL.
        assertFalse(FragmentUtils.userControlAllowed("catalog:/user/map-address", "EDIT"));
        refresh();
        assertNull(item("Map of Address"));
    }

    @Test
    public void deleteRemovesTheSelectedWidgetAndLeavesItsInstancesOrphaned() {
        tree.setSelection(item("Map Viewer"));
        answer("Yes");
        press(tree, SWT.DEL);
        // Deleting a widget removes its palette item but keeps its instances, which move under the
        // orphans node.
        assertNull(PalleteStore.getInstance().getPalleteItem("widget.map"));
        refresh();
        assertNull(item("Map Viewer"));
        assertEquals(item(text("orphanded.items")), item("Map of Address").getParentItem());
    }

    @Test
    public void instancesWhoseRemovalIsRefusedCannotBeRemoved() {
        Action action = proxyAction();
        // Removal of Look Up Person is refused, so Remove stays off.
        new RemoveAction().selectionChanged(action, selection(item("Look Up Person").getData()));
        assertFalse(action.isEnabled());
    }

    @Test
    public void onlyTheLastInstanceOfAWidgetOnAContentTypeDropsItFromTheTracking() {
        // Invoice Lookup has two instances on DCCT.invoice. The widget stays tracked until the
        // second one is deleted, and then it also leaves DCR.invoice.
        assertEquals(1, invoiceWidgets());
        tree.setSelection(item("Invoice in Sidebar"));
        answer("Yes");
        press(tree, SWT.DEL);
        assertEquals(1, invoiceWidgets());
        // Refreshes between the deletes, so the second lookup finds a row of the current tree.
        refresh();
        tree.setSelection(item("Invoice in Tab"));
        answer("Yes");
        press(tree, SWT.DEL);
        assertEquals(0, invoiceWidgets());
        assertEquals(0, DynamicExtensionRegistry.getInstance().getWidgetCount("DCR.invoice",
                DynamicExtensionRegistry.REGEX_TYPES, "com.ibm.rcp.toolbox.config", "REMOVE"));
    }
}
