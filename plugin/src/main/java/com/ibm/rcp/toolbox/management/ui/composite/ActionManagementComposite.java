/*
 * Builds a management view that lists, in a six-column tree, palette items with their wired
 * fragment instances, instances whose palette item no longer exists, and globally registered
 * content actions. The constructor builds the viewer through createPartControl and then registers
 * a listener on the palette store and the dynamic extension registry. Action or item add and
 * remove events schedule a UI job that refreshes the tree, and disposing the composite unregisters
 * the listener. ViewContentProvider rebuilds children from the stores on every request, using
 * string resources as pseudo-parent rows. ViewLabelProvider renders each element type per column,
 * and the Delete key runs removal actions on the selection.
 */
package com.ibm.rcp.toolbox.management.ui.composite;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.actions.ContentActionsRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.toolbox.management.action.IDisabledItem;
import com.ibm.rcp.toolbox.management.action.RemoveAction;
import com.ibm.rcp.toolbox.management.ui.internal.AgileManagementComposite;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.progress.UIJob;

public class ActionManagementComposite extends AgileManagementComposite {

	TreeViewer viewer;
	Action doubleClickAction;
	private IPropertyChangeListener listener;

	public ActionManagementComposite(Composite parent, int style,
			IViewSite viewSite) {
		super(parent, style, viewSite);
		this.setLayout(new FillLayout());
		// The viewer is created here, before the listener is registered, so a refresh job can
		// never run against a null viewer.
		createPartControl(this);

		listener = new IPropertyChangeListener() {
			// Store events may arrive off the display thread, so the refresh is wrapped in a UIJob
			// rather than called directly; all other property names are ignored.
			public void propertyChange(final PropertyChangeEvent event) {
				String et = event.getProperty();

				if (et.equals("addedAction")
						|| et.equals("removedAction")
						|| et.equals("itemsAdded")
						|| et.equals("itemsRemoved")) {

					UIJob refresh = new UIJob(Activator
							.getResourceString("refresh.management.ui")) {

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							refresh();
							return Status.OK_STATUS;
						}
					};
					refresh.schedule();
				}
			}
		};
		PalleteStore.getInstance().addPropertyChangeListener(listener);
		DynamicExtensionRegistry.getInstance().addPropertyChangeListener(
				listener);

		// Unregistering on dispose stops the singleton stores from holding this composite and
		// scheduling refreshes of a disposed tree.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				PalleteStore.getInstance().removePropertyChangeListener(
						listener);
				DynamicExtensionRegistry.getInstance()
						.removePropertyChangeListener(listener);
			}
		});

	}

	/**
	 * The view site doubles as the viewer's input object, which getElements recognises as the
	 * root.
	 */
	IViewSite getViewSite() {

		return viewSite;
	}

	@Override
	public void refresh() {
		this.viewer.refresh();
	}

	/* Elements to be shown - pseudo parents */
	private Object noPalleteItem = Activator
			.getResourceString("orphanded.items");
	/**
	 * These marker strings are matched by identity (==) in getChildren and getColumnImage, so only
	 * these exact instances act as group nodes; the label provider shows any String in column 0.
	 */
	private Object noOrphans = Activator
			.getResourceString("no.orphanded.items");
	private Object globalActions = Activator.getResourceString("action.items");
	private Object noGlobals = Activator
			.getResourceString("no.action.items");

	/*
	 * The content provider class is responsible for providing objects to the
	 * view. It can wrap existing objects in adapters or simply return objects
	 * as-is. These objects may be sensitive to the current input of the view,
	 * or ignore it and always show the same content.
	 */

	class ViewContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {

		/**
		 * Both stores are fetched once when the provider is built and are queried again on every
		 * getChildren call, so results always reflect current store contents.
		 */
		private PalleteStore palleteStore;
		private FragmentDataStore dataStore;

		public ViewContentProvider() {
			palleteStore = PalleteStore.getInstance();
			dataStore = FragmentDataStore.getInstance();
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * The root input maps to the top-level list; any other input is treated as a parent
		 * element.
		 */
		public Object[] getElements(Object parent) {

			if (parent.equals(getViewSite()))
				return getChildren(null);
			return getChildren(parent);
		}

		public Object getParent(Object child) {
			return null;
		}

		/**
		 * Stops at the first instance whose palette item id has no matching palette item.
		 */
		private boolean hasOrphans() {
			FragmentInstanceData[] data = dataStore.getAllInstanceData();
			for (int i = 0; i < data.length; i++) {
				String id = data[i].getPalleteItemId();
				Widget widget = palleteStore.getPalleteItem(id);
				if (widget == null) {
					return true;
				}
			}
			return false;
		}
		
		private IAction[] getGlobals() {
			return ContentActionsRegistry.getDefault().getFilteredActions(
							"com.ibm.rcp.toolbox.config");
		}

		/**
		 * Children depend on the parent's kind: null gives palette items plus the optional orphan
		 * and global groups, the orphan marker gives unmatched instances, the globals marker gives
		 * wrapped actions, a Widget gives its wired instances and an instance gives its wires.
		 */
		public Object[] getChildren(Object parent) {

			if (parent == null) {
				/* one of our top level objects */
				LinkedList rc = new LinkedList(Arrays.asList(palleteStore
						.getPalleteItems()));
				// The orphan group is appended only while at least one orphan exists, so it
				// disappears after the last orphan is resolved and the tree is refreshed.
				if (hasOrphans()) {
					rc.addLast(noPalleteItem);
				}
				if (getGlobals().length > 0) {
					rc.addLast(globalActions);
				}
				return rc.toArray();
			}

			if (parent == noPalleteItem) {
				/* The list of orhphaned instances where their pallete
				 * widget instance doesn't exist */
				
				LinkedList rc = new LinkedList();

				FragmentInstanceData[] data = dataStore.getAllInstanceData();
				for (int i = 0; i < data.length; i++) {
					String id = data[i].getPalleteItemId();
					Widget widget = palleteStore.getPalleteItem(id);
					if (widget == null) {
						rc.add(data[i]);
					}
				}
				// If the group is expanded after its orphans have gained palette items, the
				// noOrphans placeholder row keeps it from appearing empty.
				if (rc.size() == 0) {
					rc.add(noOrphans);
				}
				return rc.toArray();
			}
			
			if (parent == globalActions) {
				IAction[] actions = getGlobals();
				if (actions.length == 0) {
					return new Object[] {noGlobals};
				}

				LinkedList rc = new LinkedList();
				for (int i=0; i < actions.length; i++) {
					rc.add(new GlobalAction(actions[i]));
				}
				return rc.toArray();
			}

			// Unlike orphans, an instance listed under its palette item is skipped when it has no
			// wires.
			if (parent instanceof Widget) {
				/* A pallete widget instance
				 * The list of instances for the selected Fragment, 
				 * but only those with proper wires defined.
				 */
				String widgetId = ((Widget) parent).getID();

				LinkedList rc = new LinkedList();

				FragmentInstanceData[] data = dataStore.getAllInstanceData();
				for (int i = 0; i < data.length; i++) {
					if (data[i].getWires().size() == 0)
						continue;
					String id = data[i].getPalleteItemId();
					if (id.equals(widgetId))
						rc.add(data[i]);
				}
				return rc.toArray();
			}


			// Each wire map entry becomes a new Wire row whose text reads "method -> display".
			if (parent instanceof FragmentInstanceData) {
				/* one of the instances
				 * Show all of wire destinations as children
				 */
				
				FragmentInstanceData inst = (FragmentInstanceData) parent;
				WidgetPreference[] prefs = inst.getPreferences();
				Set es = inst.getWires().entrySet();
				Iterator iter = es.iterator();

				LinkedList rc = new LinkedList();
				for (; iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					Wire wire = makeWire(entry, prefs);
					rc.add(wire);
				}
				return rc.toArray();
			}

			return new Object[0];

		}

		/**
		 * An instance with exactly one wire shows it inline in the wires column, so only instances
		 * with more than one wire get an expander; every other element pays for a full getChildren
		 * call.
		 */
		public boolean hasChildren(Object parent) {
			if (parent instanceof FragmentInstanceData) {
				FragmentInstanceData d = (FragmentInstanceData) parent;
				if (d.getWires().size() > 1)
					return true;
				return false;
			}

			Object[] children = getChildren(parent);
			if (children.length > 0)
				return true;
			return false;
		}
	}

	/**
	 * Matches the preference name case-insensitively and falls back to the raw property when prefs
	 * is null, nothing matches, or the display name is empty; for example, property "color" with a
	 * preference "Color" displayed as "Colour" yields "Colour".
	 */
	private String getWireDisplay(WidgetPreference[] prefs, String property) {
		if (prefs == null) {
			return property;
		}
		
		for (int i=0; i <  prefs.length; i++) {
			String prop = prefs[i].getName();
			if (prop != null && prop.equalsIgnoreCase(property)) {
				String display = prefs[i].getDisplayName();
				if (display != null && display.length() > 0) {
					return display;
				}
			}
		}
		return property;
	}
	
	/**
	 * The map key is the property and the value is the method, so key "color" with value
	 * "setColor" and the display name above produce "setColor -> Colour".
	 */
	private Wire makeWire(Map.Entry entry, WidgetPreference[] prefs) {
		String prop = entry.getKey().toString();
		String method = entry.getValue().toString();
		String display = getWireDisplay(prefs, prop);
		String action = method + " -> " + display;
		return new Wire(action);
	}

	/**
	 * Wire and GlobalAction keep identity equality and are recreated on each getChildren call, so
	 * the viewer sees new elements after every refresh.
	 */
	class Wire {
		private String text;
		
		public Wire(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
		
	}
	
	/**
	 * Supplies text for column 0 (label), column 2 (content type) and column 5 (id); every other
	 * column is blank.
	 */
	class GlobalAction implements IDisabledItem {
		private IAction action;
		
		public GlobalAction(IAction action) {
			this.action = action;
		}

		public String getColumnText(int colIndex) {
			if (colIndex == 0) {
				return action.getText();
			}
			if (colIndex == 2) {
				String[] types = ContentActionsRegistry.getDefault().getContentTypes(action);
				String typeName = null;
				// The first registered type with a non-empty name wins; failing that, the id of
				// the first resolvable type is wrapped in the unknown.type message, and an empty
				// string is returned if none resolve.
				for (int i=0; i < types.length; i++) {
					IContentType type = ContentTypeRegistry.getDefault().getContentType(types[i]);
					if (type != null) {
						if (typeName == null) {
							typeName = type.getId();
						}
						String name = type.getName();
						if (name != null && name.length() > 0) {
							return name;
						}
					}
				}
				if (typeName != null) {
					return Activator.getResourceString("unknown.type",
							new String[]{typeName});					
				} 
				return "";		
			}
			if (colIndex == 5) {
				return action.getId();
			}
			return "";
		}
	}
	
	class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object obj, int index) {
			if (obj instanceof Widget) {

				if (index == 0)
					return ((Widget) obj).getTitle();
				return "";
			}
			if (obj instanceof GlobalAction) {
				return ((GlobalAction) obj).getColumnText(index);
			}
			// Instance columns: 0 title, 2 content type, 3 default action type, 4 wires, 5 id.
			if (obj instanceof FragmentInstanceData) {
				if (index == 0)
					return ((FragmentInstanceData) obj).getTitle();
				if (index == 2) {
					String typeId = ((FragmentInstanceData)obj).getContentType();
					IContentType type = ContentTypeRegistry
							.getDefault().getContentType(
							typeId);

					if (type != null
							&& type.getName() != null) {
						return type.getName();
					}
					// An unknown type id is wrapped in the unknown.type message, while a known
					// type that has no name shows its bare id.
					if (type == null) {
						typeId = Activator.getResourceString(
									"unknown.type",
									new String[] {
										typeId });
					}
					return typeId;
				}
				if (index == 3) {
					String type = ((FragmentInstanceData) obj)
							.getDefaultActionType().toString()
							.replace(AMP, "");
					return type;
				}

				if (index == 4) { // prop -> set
					FragmentInstanceData inst = ((FragmentInstanceData) obj);
					Set entries = inst.getWires().entrySet();
					Object[] objs = entries.toArray();
					// A single wire is shown inline; any other count, including zero, shows the
					// expand.action prompt.
					if (objs.length == 1) {
						WidgetPreference[] prefs = inst.getPreferences();
						Map.Entry entry = (Map.Entry) objs[0];
						Wire wire = makeWire(entry, prefs);
						return wire.getText();
					}
					return Activator.getResourceString("expand.action");
				}

				if (index == 5) {
					return ((FragmentInstanceData) obj).getID();
				}
				return "";
			} else if (obj instanceof Wire) {

				if (index != 4)
					return ""; /* wire appears on wires column */
				return ((Wire) obj).getText();
			} else if (obj instanceof String) {
				if (index > 0)
					return "";
				return (String) obj;
			}
			return obj.toString();
		}

		private static final String LOCK_ICON = "/Lock.JPG"; //$NON-NLS-1$
		private static final String AMP = "&"; //$NON-NLS-1$
		Image lockImage;

		/**
		 * If the lock resource is missing, lockImage stays null and no lock is drawn in column 1.
		 */
		public ViewLabelProvider() {
			InputStream is = Activator.getDefault().getClass()
					.getResourceAsStream(LOCK_ICON);

			if (is != null) {
				ImageData data = new ImageData(is);
				lockImage = new Image(Display.getDefault(), data);
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * The lock Image is an SWT resource owned by this provider, so it is released when the
		 * provider is disposed.
		 */
		public void dispose() {
			if (lockImage != null) {
				lockImage.dispose();
			}
		}

		/**
		 * Column 1 shows the lock when EDIT control is not allowed; global actions and their group
		 * marker are always locked.
		 */
		public Image getColumnImage(Object obj, int index) {
			if (index == 1) {
				if (obj instanceof Widget) {
					if (FragmentUtils.userControlAllowed(((Widget) obj)
							.getCatalogUrl(), "EDIT"))
						return null;
					return lockImage;
				}
				
				if (obj instanceof FragmentInstanceData) {
					if (((FragmentInstanceData)obj).userControlAllowed("EDIT"))
						return null;
					return lockImage;
				}
				if (obj instanceof GlobalAction) {
					return lockImage;
				}
				if (obj == globalActions) {
					return lockImage;
				}
			}
			return null;
		}

	}

	class NameSorter extends ViewerSorter {
	}

	/**
	 * Array positions match the column indexes used by the label providers; index 1 is the
	 * unlabeled lock column.
	 */
	private static final String[] COLUMNS = new String[] {
			Activator.getResourceString("actions.tab"), "",
			Activator.getResourceString("content.type.label"),
			Activator.getResourceString("open.in.label"),
			Activator.getResourceString("wires.label"),
			Activator.getResourceString("id.label")};

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		// Multi-selection lets one Delete press act on instances and palette items together.
		viewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.MULTI);
		Tree tree = viewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT);
		nameColumn.setText(COLUMNS[0]);
		nameColumn.setWidth(250);

		TreeColumn protectedColumn = new TreeColumn(tree, SWT.CENTER);
		protectedColumn.setWidth(15);

		TreeColumn contentTypeColumn = new TreeColumn(tree, SWT.LEFT);
		contentTypeColumn.setText(COLUMNS[2]);
		contentTypeColumn.setWidth(150);

		TreeColumn typeColumn = new TreeColumn(tree, SWT.LEFT);
		typeColumn.setText(COLUMNS[3]);
		typeColumn.setWidth(100);

		TreeColumn wiresColumn = new TreeColumn(tree, SWT.LEFT);
		wiresColumn.setText(COLUMNS[4]);
		wiresColumn.setWidth(200);

		TreeColumn idColumn = new TreeColumn(tree, SWT.LEFT);
		idColumn.setText(COLUMNS[5]);
		idColumn.setWidth(150);

		viewer.setColumnProperties(COLUMNS);
		// The provider is stored in a field before setComparator, because NameComparator reads it,
		// and before setInput, which triggers the first content and label requests.
		viewLabelProvider = new ViewLabelProvider();
		viewer.setLabelProvider(viewLabelProvider);

		viewer.setContentProvider(new ViewContentProvider());
		// Rows are ordered by their column-0 text rather than by element type.
		viewer.setComparator(new NameComparator());
		viewer.setInput(getViewSite());

		// Create context menu and key handling.
		hookContextMenu();
		hookKeyListenerAction();

	}

	private void hookContextMenu() {
		// Because the menu is emptied each time it is shown, fillContextMenu rebuilds the named
		// groups that registerContextMenu exposes to contributions from other plug-ins.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getViewSite().registerContextMenu(menuMgr, viewer);
	}

	private void hookKeyListenerAction() {
		viewer.getTree().addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// A throwaway Action serves as the enablement proxy: each removal action's
				// selectionChanged sets its enabled state, which is checked immediately before
				// that action runs.
				if (e.keyCode == SWT.DEL) {
					RemoveAction action = null;
					RemoveFragmentPlusAction delPlusAction = null;
					Action anAction = new Action() {
					};
					ISelection selection = viewer.getSelection();

					boolean fragFound = false;
					boolean widgetFound = false;

					if (selection instanceof IStructuredSelection) {
						Object[] objs = ((IStructuredSelection) selection)
								.toArray();
						for (int i = 0; i < objs.length; i++) {
							if (objs[i] instanceof FragmentInstanceData)
								fragFound = true;
							else if (objs[i] instanceof Widget)
								widgetFound = true;
						}

						// For a mixed selection, instances are removed through RemoveAction first
						// and palette items through RemoveFragmentPlusAction second.
						if (fragFound) {
							action = new RemoveAction();
							action.selectionChanged(anAction, selection);
							if (anAction.isEnabled())
								action.run(anAction);
						}
						if (widgetFound) {
							delPlusAction = new RemoveFragmentPlusAction();
							delPlusAction.selectionChanged(anAction, selection);
							if (anAction.isEnabled())
								delPlusAction.run(anAction);
						}
					}
				}
			}
		});
	}

	void fillContextMenu(IMenuManager manager) {
		// The group ids are the named slots that registered contributions target, and "additions"
		// is the standard group for generic contributions.
		manager.add(new GroupMarker("open"));
		manager.add(new GroupMarker("dashboard"));
		// Other plug-ins can contribute there actions here
		manager.add(new Separator());
		manager.add(new GroupMarker("create"));
		manager.add(new GroupMarker("edit"));

		manager.add(new Separator());
		manager.add(new GroupMarker("publish"));
		manager.add(new Separator());

		manager.add(new Separator("additions"));
	}

	private ViewLabelProvider viewLabelProvider;

	/**
	 * Compares the column-0 labels through the base comparator, so it depends on viewLabelProvider
	 * already being set in createPartControl.
	 */
	class NameComparator extends ViewerComparator {
		public int compare(Viewer viewer, Object e1, Object e2) {
			return super.compare(viewer, viewLabelProvider.getColumnText(e1, 0),
					viewLabelProvider.getColumnText(e2, 0));
		}
	}
}
