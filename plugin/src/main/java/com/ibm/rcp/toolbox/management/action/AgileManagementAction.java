/*
 * Opens the management view from a view action. When a switcher service is registered, it shows
 * the view through the switcher with a title and icon; otherwise it opens the view on the window's
 * active page. init must run before run, since run uses the window captured there.
 */
package com.ibm.rcp.toolbox.management.action;

import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AgileManagementAction extends Action implements IViewActionDelegate {
    
    /** The view ID */
    private static final String VIEW_ID = "com.ibm.rcp.toolbox.management.ui.AgileManagementView";

    /**
     * Workbench window of the view this delegate is attached to, taken in init.
     */
    private IWorkbenchWindow window;

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        try {

            SwitcherService sw = Activator.getDefault().getSwitcherService();
            // With no switcher service registered, the view is opened on the window's own page.
            if (sw == null) {
                window.getActivePage().showView(VIEW_ID);
                return;
            }
    
            // The switcher parameters name the view by VIEW_ID, ask for a title bar and take the
            // title from the "manag.view.name" resource string.
            SwitcherParam param = new SwitcherParam(window);
            param.setMode(1);
            param.setViewId(VIEW_ID);
            param.setShowTitleBar(true);

            param.setTitle(Activator.getResourceString("manag.view.name"));

            SwitcherResult cmds = sw.show(param);
            // The switcher result gives the window and perspective the icon is attached to; when
            // the icon file cannot be resolved the descriptor is null and no icon is set.
            ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                    "icons/tab_manage_toolbox.png");
            if (id != null) {
                sw.setIcon(cmds.getWindow(), cmds.getPerspective(), id.createImage());
            }
        
        } catch (PartInitException e) {
            // A part that fails to initialise is only printed, and the action ends without further
            // handling.
            e.printStackTrace();
        }    
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
        window = view.getSite().getWorkbenchWindow();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Both entry points share run(), so menu and direct invocations behave the same.
        run();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

}
