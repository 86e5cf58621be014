package com.ibm.rcp.toolbox.management.ui.internal;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewSite;

/**
 * Base composite for the {@link ActionManagementComposite},
 * {@link RecognizerManagementComposite} and {@link ContentTypeManagementComposite}
 * tabs.
 */
public abstract class AgileManagementComposite extends Composite {
	
	/**
	 * The view site. 
	 */
    protected IViewSite viewSite;
    
    /**
     * Specialize the {@link Composite} constructor.
     * 
     * @param parent the parent <code>Composite</code>
     * @param style the style bits for the composite
     * @param viewSite the view site used to register context menus
     */
    public AgileManagementComposite(Composite parent, int style, IViewSite viewSite) {
        // The view site may be null here, but hookContextMenu then fails, so subclasses that add
        // context menus need a non-null site.
        super(parent, style);
        this.viewSite = viewSite;
    }

    /**
     * Refresh the composite contents.
     */
    public void refresh() {
        // Nothing to refresh by default
    }
    
    /**
     * Hook a context menu in a viewer.
     * 
     * @param viewer {@link Viewer} in which the context menu will be displayed. 
     */
    protected void hookContextMenu(Viewer viewer) {
    	// Menu manager for the viewer
    	MenuManager menuMgr = new MenuManager("#PopupMenu");
    	// The menu is emptied before every display, so the listener below must rebuild its
    	// contents each time.
    	menuMgr.setRemoveAllWhenShown(true);
    	menuMgr.addMenuListener(new IMenuListener() {
    		public void menuAboutToShow(IMenuManager manager) {
    			// Re-adding the "additions" group on each display gives contributions registered
    			// through the view site a place to appear.
    			manager.add(new Separator("additions"));
    		}
    	});

    	// Creates the context menu
    	Menu menu = menuMgr.createContextMenu(viewer.getControl());
    	// Sets the new menu
    	viewer.getControl().setMenu(menu);
    	// Passing the viewer as the selection provider lets registered contributions act on the
    	// current viewer selection.
    	viewSite.registerContextMenu(menuMgr, viewer);
    }
}
