/*
 * Builds the view's UI: a one-column grid holding a tab folder with the actions, content-type and
 * recognizer management composites, each receiving the view site. When an icon resolves from the
 * plugin, it is also handed to the switcher service for the current window and perspective.
 * Selecting a tab calls refresh on its composite if it extends AgileManagementComposite. addTab
 * records every composite so that dispose can release any still alive after the folder goes.
 */
package com.ibm.rcp.toolbox.management.ui.view;

import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.toolbox.management.ui.composite.ActionManagementComposite;
import com.ibm.rcp.toolbox.management.ui.composite.ContentTypeManagementComposite;
import com.ibm.rcp.toolbox.management.ui.composite.RecognizerManagementComposite;
import com.ibm.rcp.toolbox.management.ui.internal.AgileManagementComposite;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Main entry point of the agility plugin user interface.
 */
public class AgileManagementView extends ViewPart {

    /**
     * Null until createPartControl runs, so setFocus and addTab need that call first.
     */
    private TabFolder tabFolder;
    /**
     * Holds every composite passed to addTab, in insertion order, only so that dispose can reach
     * them.
     */
    private LinkedList tabs = new LinkedList();

    /**
     * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        Composite layoutComposite = new Composite(parent, SWT.NONE);
        layoutComposite.setLayout(new GridLayout(1, false));

        // Bind the icon to the switcher button
        ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                "icons/tab_manage_toolbox.png"); //$NON-NLS-1$
        // A null descriptor means the icon could not be resolved, and the whole switcher step is
        // skipped.
        if (id != null) {
            SwitcherService switcherService = Activator.getDefault().getSwitcherService();
            IWorkbenchWindow workbenchWindow = this.getViewSite().getWorkbenchWindow();
            // The service, the window and the page's perspective must all be present, or the icon
            // is not set.
            if (switcherService != null && workbenchWindow != null
                    && getViewSite().getPage().getPerspective() != null) {
                switcherService.setIcon(workbenchWindow,
                        getViewSite().getPage().getPerspective(), id.createImage());
            }
        }

        // Must run before initializeTabs, because the composites are parented to tabFolder and
        // addTab adds items to it.
        createTabFolder(layoutComposite);

        // initialize the folder
        initializeTabs();
    }

    /**
     * Creates the tab folder and refreshes a tab when it gets selected.
     * 
     * @param parent the parent composite
     */
    private void createTabFolder(Composite parent) {
        tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tabFolder.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                TabItem sTab = (TabItem) e.item;
                Control selection = sTab.getControl();
                // e.item is the newly selected TabItem; tabs with no control, or a control of
                // another type, are not refreshed.
                if (selection != null && selection instanceof AgileManagementComposite) {
                    ((AgileManagementComposite) selection).refresh();
                }
            }
        });
    }

    /**
     * Tab order follows creation order: actions first, then content types, then recognizers, with
     * titles read from the plugin's resource strings.
     */
    private void initializeTabs() {
        ActionManagementComposite actionTab = new ActionManagementComposite(tabFolder, SWT.NONE,
                this.getViewSite());
        addTab(Activator.getResourceString("actions.tab"), actionTab);
        ContentTypeManagementComposite contentTypeTab = new ContentTypeManagementComposite(tabFolder,
                SWT.NONE, this.getViewSite());
        addTab(Activator.getResourceString("content.type.tab"), contentTypeTab);
        RecognizerManagementComposite recognizerTab = new RecognizerManagementComposite(tabFolder,
                SWT.NONE, this.getViewSite());
        addTab(Activator.getResourceString("recognizers.tab"), recognizerTab);
    }

    /**
     * @return the tabFolder
     */
    public TabFolder getTabFolder() {
        return tabFolder;
    }

    /**
     * Add a new tab.
     * 
     * @param title the tab title
     * @param comp the associated composite
     */
    public void addTab(String title, Composite comp) {
        // The item goes at the end of the folder; SWT's setControl rejects a composite whose
        // parent is not tabFolder.
        TabItem item = new TabItem(tabFolder, SWT.NONE);
        item.setText(title);
        item.setControl(comp);
        tabs.add(comp);
    }

    /**
     * Set the focus in the view.
     */
    public void setFocus() {
        tabFolder.setFocus();
    }

    /**
     * Disposes the view along with its tab folder and tabs.
     */
    public void dispose() {
        super.dispose();
        // Disposing the folder also disposes its child composites, so the loop below skips them
        // through isDisposed and only disposes composites that are still alive.
        if (tabFolder != null && !tabFolder.isDisposed()) {
            tabFolder.dispose();
        }
        for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
            Widget widget = (Widget) iterator.next();
            if (!widget.isDisposed()) {
                widget.dispose();
            }
        }
    }
}
