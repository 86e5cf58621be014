/*
 * Lists regex recognizers and annotators in a sortable SWT table for a management view, with a
 * button that starts creating a new recognizer, double-click toggling of the enabled column and
 * Delete-key removal. The constructor builds the button and the table, then registers one Runnable
 * with both the regex registry and the content type registry; it schedules a UI job that refreshes
 * the viewer, and a dispose listener unregisters it. The content provider merges regex descriptors
 * with filtered annotator descriptors, and the label provider supplies the column text and lock
 * icons. The comparator sorts rows by one column's label text, and edits go through the cell
 * modifier, which accepts them only while the double-click handler has switched it on.
 */
package com.ibm.rcp.toolbox.management.ui.composite;

import com.ibm.rcp.annotation.internal.AnnotatorDescriptor;
import com.ibm.rcp.annotation.internal.AnnotatorRegistry;
import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.action.CreateRecognizerAction;
import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.toolbox.management.action.RemoveAction;
import com.ibm.rcp.toolbox.management.action.ToggleRecognizerAction;
import com.ibm.rcp.toolbox.management.ui.internal.AgileManagementComposite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.progress.UIJob;

public class RecognizerManagementComposite extends AgileManagementComposite {

    /**
     * Column property strings, localized when the class loads. Each entry's index is the column
     * index used by the label provider, the comparator and the cell editors. The cell modifier
     * matches incoming property strings against these localized values, so entry 0 is what
     * identifies the enabled column.
     */
    final static String[] PROPERTIES = {
        Activator.getResourceString("enabled.label"), Activator.getResourceString("recognizer.name.label"), Activator.getResourceString("content.type.name.label"), Activator.getResourceString("id.label"), Activator.getResourceString("regex.label"),
        Activator.getResourceString("content.type.id")
    };

    /**
     * Assigned by createTable during construction; refresh checks it for null because registry
     * updates can arrive at any time.
     */
    private TableViewer viewer;

    /**
     * One shared instance, kept so the same object can be removed from both registries when the
     * composite is disposed.
     */
    private Runnable listener;

    public RecognizerManagementComposite(Composite parent, int style, final IViewSite viewSite) {
        super(parent, style, viewSite);
        this.setLayout(new GridLayout(1, false));
        createNewRecognizerButton(this);
        createTable(this);
        // The context menu is attached to the viewer, so createTable must run first or viewer
        // would still be null here.
        hookContextMenu(viewer);

        listener = new Runnable() {
            public void run() {
                // refresh must happen in the ui thread
                UIJob job = new UIJob("update.content.combo.job") {
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        refresh();
                        return Status.OK_STATUS;
                    }
                };
                // Each registry update schedules a separate job, so several rapid updates can lead
                // to several refreshes.
                job.schedule();
            }
        };
        // The same listener goes to both registries, so a change to recognizers or to content
        // types refreshes the table; content type names are shown in column 2.
        RegexRegistry.getInstance().addUpdateListener(listener);
        ContentTypeRegistry.getDefault().addUpdateListener(listener);
        // Removing the listener from both registries stops them from scheduling refreshes for a
        // composite that no longer exists.
        addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                RegexRegistry.getInstance().removeUpdateListener(listener);
                ContentTypeRegistry.getDefault().removeUpdateListener(listener);
            }
        });
    }

    /**
     * Refreshes the viewer
     */
    public void refresh() {
        // A scheduled job can run after the table has been disposed, so refreshing only when the
        // table is live avoids touching a disposed widget.
        if (viewer != null && viewer.getTable() != null && !viewer.getTable().isDisposed()) {
            viewer.refresh();
        }
    }

    /**
     * Resolves a recognizer's content type id to a display name through the content type registry.
     * If the registry knows no such type, a null id gives an empty string and any other id gives
     * the localized unknown.type message with the id filled in. Note that the registry lookup is
     * made even when the id is null.
     */
    private String getContentTypeName(Object element) {
        String id = ((RegexDescriptor) element).getContentTypeId();
        IContentType contentType = ContentTypeRegistry.getDefault().getContentType(id);
        if (contentType != null) {
            return contentType.getName();
        }
        if (id == null) {
            return "";
        }
        else {
            return Activator.getResourceString("unknown.type", new String[] {
                id
            });
        }
    }

    /**
     * Creates the "New Recognizer" button at the top of the UI
     * 
     * @param parent the parent composite
     */
    private void createNewRecognizerButton(Composite parent) {
        Button btn = new Button(parent, SWT.PUSH);
        btn.setText(Activator.getResourceString("new.recognizer.action"));
        btn.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {}

            public void widgetSelected(SelectionEvent e) {
                CreateRecognizerAction action = new CreateRecognizerAction();
                Event ev = new Event();
                Control button = (Control) e.widget;
                Rectangle b = button.getBounds();
                // Converts the button's top-left corner from parent coordinates to display
                // coordinates so the action's event is placed in screen space.
                Point pt = button.getParent().toDisplay(b.x, b.y);

                ev.x = pt.x;
                // Moves the anchor down by the button height, so the point passed to the action is
                // the button's bottom-left corner. For example, with a display y of 200 and a
                // height of 25, ev.y becomes 225.
                ev.y = pt.y + b.height;
                ev.type = SWT.None;
                action.runWithEvent(ev);
            }
        });
    }

    /**
     * Creates the table viewer where all the recognizers and annotators live
     * 
     * @param parent the parent composite
     */
    private void createTable(Composite parent) {
        // SWT.MULTI allows several rows to be selected, and that whole selection is what the
        // Delete-key handler hands to RemoveAction.
        viewer = new TableViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);

        final Table table = viewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Enabled
        TableColumn col = new TableColumn(table, SWT.NONE);
        col.setText(PROPERTIES[0]);
        col.setWidth(75);

        // Only the enabled column carries the hint, because that column is the only one the cell
        // modifier lets users edit.
        col.setToolTipText(Activator.getResourceString("dblclk.action.tooltip"));

        // Recognizer Name
        TableColumn name = new TableColumn(table, SWT.NONE);
        name.setText(PROPERTIES[1]);
        name.setWidth(150);

        // Content Type Name
        TableColumn type = new TableColumn(table, SWT.NONE);
        type.setText(PROPERTIES[2]);
        type.setWidth(150);

        // ID
        TableColumn id = new TableColumn(table, SWT.NONE);
        id.setText(PROPERTIES[3]);
        id.setWidth(125);

        // Regex
        TableColumn regex = new TableColumn(table, SWT.NONE);
        regex.setText(PROPERTIES[4]);
        regex.setWidth(300);

        // Content Type ID
        TableColumn ctId = new TableColumn(table, SWT.NONE);
        ctId.setText(PROPERTIES[5]);
        ctId.setWidth(100);

        final RecognizerLabelProvider labels = new RecognizerLabelProvider();
        // The table starts sorted by name (column 1). Each header click installs a fresh
        // comparator that always sorts ascending, so clicking the same header twice does not
        // reverse the order. The enabled column has no listener, so clicking its header does not
        // change the sort.
        viewer.setComparator(new RecognizerComparator(labels, 1));
        name.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                viewer.setComparator(new RecognizerComparator(labels, 1));
            }
        });
        type.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                viewer.setComparator(new RecognizerComparator(labels, 2));
            }
        });
        id.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                viewer.setComparator(new RecognizerComparator(labels, 3));
            }
        });
        regex.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                viewer.setComparator(new RecognizerComparator(labels, 4));
            }
        });
        ctId.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                viewer.setComparator(new RecognizerComparator(labels, 5));
            }
        });

        // The modifier starts disabled, so edits are refused until the double-click handler turns
        // it on.
        final RecognizerCellModifier cellMod = new RecognizerCellModifier();

        viewer.setLabelProvider(labels);
        viewer.setContentProvider(new RecognizerContentProvider());
        viewer.setCellModifier(cellMod);
        // The viewer passes these strings to canModify, getValue and modify, so they must be the
        // same PROPERTIES values the modifier compares against.
        viewer.setColumnProperties(PROPERTIES);

        // The first column is a checkbox, all others are text
        CellEditor[] editors = new CellEditor[PROPERTIES.length];
        // Text editors are installed for columns 1 to 5, but canModify never allows those columns,
        // so in practice only the checkbox can be edited.
        editors[0] = new CheckboxCellEditor(table);
        for (int editorIdx = 1; editorIdx < PROPERTIES.length; editorIdx++) {
            editors[editorIdx] = new TextCellEditor(table);
        }
        viewer.setCellEditors(editors);
        // The view site is the input, and the content provider produces rows only when its input
        // equals this same object.
        viewer.setInput(viewSite);

        table.addListener(SWT.MouseDoubleClick, new Listener() {

            public void handleEvent(Event event) {

                // Identify the selected row
                TableItem[] items = table.getSelection();
                // A double click with no selected row, or with several, is ignored.
                if (items.length != 1)
                    return;

                TableItem item = items[0];
                // Finds the column under the pointer by testing each cell's bounds in turn. For
                // example, a click inside column 0 of the selected row opens the checkbox editor
                // for that row.
                for (int column = 0; column < table.getColumnCount(); column++) {
                    Rectangle rect = item.getBounds(column);
                    if (rect.contains(event.x, event.y)) {
                        // Switching the modifier on just around editElement means canModify
                        // returns true only for edits started here. Switching it off right
                        // afterwards makes every other path that tries to start an edit get
                        // refused.
                        cellMod.setEnabled(true);
                        viewer.editElement(item.getData(), column);
                        cellMod.setEnabled(false);
                        break;
                    }
                }
            }
        });

        /*
         * Support delete for deleting recognizers with the delete key
         */
        table.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.DEL) {
                    // A throwaway Action is used only to check whether the
                    // current selection can be removed
                    final RemoveAction action = new RemoveAction();
                    Action removeAction = new Action() {
                    };
                    action.selectionChanged(removeAction, viewer.getSelection());
                    // The removal runs only when RemoveAction, after seeing the current selection,
                    // has enabled the throwaway action; run is given that same throwaway action.
                    if (removeAction.isEnabled()) {
                        action.run(removeAction);
                    }
                }
            }
        });
    }

    class RecognizerContentProvider implements IStructuredContentProvider {
        private static final String UIMA_ANN = "com.ibm.langware.annotation.uima.UimaAnnotatorsAdapter";
        private static final String DICTIONARY_EXTENSION = "com.ibm.rcp.textanalyzer.Dictionaries";
        private static final String UIMA_ENGINE = "com.ibm.langware.annotation.uima";

        public RecognizerContentProvider() {}

        public void dispose() {}

        /**
         * Builds the rows: every regex descriptor first, then the annotators that pass
         * showAnnotator, in registry order before sorting. A null or empty array from either
         * registry simply adds nothing.
         */
        public Object[] getElements(Object inputElement) {
            if (inputElement.equals(viewSite)) {
                List<Object> toReturn = new ArrayList<Object>();
                RegexDescriptor[] regexs = RegexRegistry.getInstance().getDescriptors();
                if (regexs != null && regexs.length > 0) {
                    toReturn.addAll(Arrays.asList(regexs));
                }
                AnnotatorDescriptor[] annotators = AnnotatorRegistry.getInstance().getDescriptors();
                if (annotators != null && annotators.length > 0) {
                    for (int i = 0; i < annotators.length; i++) {
                        if (showAnnotator(annotators[i])) {
                            toReturn.add(annotators[i]);
                        }
                    }
                }

                return toReturn.toArray();
            }
            // Any input other than the view site gives null rather than an empty array.
            return null;
        }

        /**
         * Decides whether an annotator is listed in the table
         * 
         * @param descriptor the annotator
         * @return true if the annotator should be shown
         */
        private boolean showAnnotator(AnnotatorDescriptor descriptor) {
            // A null descriptor or null id is hidden. The regex annotator id is hidden, compared
            // ignoring case. The UIMA adapter is shown only when hasDictionaries finds a
            // dictionary bound to the UIMA engine, and every other annotator is shown.
            if (descriptor == null) {
                return false;
            }
            String id = descriptor.getId();
            if (id == null) {
                return false;
            }

            if (id.equalsIgnoreCase("com.ibm.rcp.annotation.regex.annotator")) {
                return false;
            }
            else if (id.equalsIgnoreCase(RecognizerContentProvider.UIMA_ANN)) {
                return hasDictionaries();
            }
            return true;
        }

        /**
         * @return if dictionaries exist
         */
        private boolean hasDictionaries() {
            // Returns false if the dictionary extension point is absent. Otherwise it walks every
            // configuration element of every extension and returns true at the first whose engine
            // attribute equals UIMA_ENGINE exactly, case-sensitive unlike the id checks in
            // showAnnotator.
            IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
            IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(RecognizerContentProvider.DICTIONARY_EXTENSION);
            if (extensionPoint == null) {
                return false;
            }
            IExtension[] extensions = extensionPoint.getExtensions();
            String name = "engine";

            if (extensions != null) {
                for (int i = 0; i < extensions.length; i++) {
                    IExtension extension = extensions[i];
                    IConfigurationElement[] elements = extension.getConfigurationElements();
                    for (int j = 0; j < elements.length; j++) {
                        String id = elements[j].getAttribute(name);
                        if (id != null && id.equals(RecognizerContentProvider.UIMA_ENGINE)) {
                            return true;
                        }
                    }

                }
            }
            return false;
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

    }

    class RecognizerLabelProvider implements ITableLabelProvider {
        private static final String LOCK_ICON = "/Lock.JPG";
        /**
         * Stays null when the icon resource is missing, in which case no lock icon is drawn. When
         * it is set, this provider owns it and dispose releases it.
         */
        Image lockImage;

        public RecognizerLabelProvider() {
            /*
             * Load the lock image
             */
            InputStream stream = Activator.getDefault().getClass().getResourceAsStream(LOCK_ICON);
            if (stream != null) {
                ImageData src = new ImageData(stream);
                lockImage = new Image(Display.getDefault(), src);
                try {
                    stream.close();
                }
                catch (IOException e) {}
            }
        }

        /**
         * Only column 3 (ID) ever gets an image. A regex recognizer is locked if it is not
         * dynamic, or if it is dynamic but user control with EDIT is not allowed for it. Every
         * annotator is locked.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            Image toReturn = null;
            if (columnIndex != 0) {
                switch (columnIndex) {
                    case 3:
                        if (element instanceof RegexDescriptor) {
                            RegexDescriptor descriptor = (RegexDescriptor) element;
                            if (!CreateRecognizerAction.isDynamic(descriptor.getId())) {
                                toReturn = lockImage;
                            }
                            else if (!DynamicExtensionRegistry.getInstance().userControlAllowed(descriptor.getId(), "com.ibm.rcp.annotation.regex.regexTypes", "com.ibm.rcp.toolbox.config",
                                    "EDIT")) {
                                toReturn = lockImage;
                            }
                        }
                        else if (element instanceof AnnotatorDescriptor) {
                            toReturn = lockImage;
                        }
                        break;
                }
            }
            return toReturn;
        }

        /**
         * Supplies each cell's text, which is also the key the comparator sorts on. For regex
         * recognizers, column 0 is a localized true or false label based on membership in the
         * registry's enabled items. For annotators, column 2 shows the annotator's types, and
         * columns 4 and 5 are blank.
         */
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof RegexDescriptor) {
                RegexDescriptor obj = (RegexDescriptor) element;
                // Recognizer Enablement Column
                if (columnIndex == 0) {
                    if (RegexRegistry.getInstance().getEnabledItems().contains(obj)) {
                        return Activator.getResourceString("enabled.true");
                    }
                    else {
                        return Activator.getResourceString("enabled.false");
                    }
                }
                else if (columnIndex == 1) {
                    return obj.getName();
                }
                else if (columnIndex == 2) {
                    return getContentTypeName(obj);
                }
                else if (columnIndex == 3) {
                    // String.replace removes every occurrence, not just a leading one; for
                    // example, "DCR.phone" is displayed as "phone".
                    return obj.getId().replace("DCR.", "");
                }
                else if (columnIndex == 4) {
                    return obj.getMatch();
                }
                else if (columnIndex == 5) {
                    String id = obj.getContentTypeId();
                    if (id == null) {
                        return "";
                    }
                    // Strips the same kind of prefix from content type ids; for example,
                    // "DCCT.mail" becomes "mail".
                    return id.replace("DCCT.", "");
                }
            }
            else if (element instanceof AnnotatorDescriptor) {
                AnnotatorDescriptor obj = (AnnotatorDescriptor) element;

                if (columnIndex == 0) {
                    if (obj.isEnabled()) {
                        return Activator.getResourceString("enabled.true");
                    }
                    else {
                        return Activator.getResourceString("enabled.false");
                    }
                }
                else if (columnIndex == 1) {
                    return obj.getName();
                }
                else if (columnIndex == 2) {
                    return obj.getTypes();
                }
                else if (columnIndex == 3) {
                    return obj.getId();
                }
                else if (columnIndex == 4 || columnIndex == 5) {
                    return "";
                }

            }
            // Reached for unknown element types and for column indexes outside 0 to 5.
            return element.toString();
        }

        public void addListener(ILabelProviderListener listener) {}

        public void dispose() {
            if (lockImage != null) {
                lockImage.dispose();
            }
        }

        /**
         * Returning false means property-based updates never relabel a row, so changes become
         * visible only through a full refresh.
         */
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {}
    }

    class RecognizerCellModifier implements ICellModifier {

        /*
         * Editing is only allowed while a double click is being handled
         */
        private boolean enabled = false;

        public RecognizerCellModifier() {}

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Only the enabled column can be edited, and only while the enabled flag is set. A regex
         * recognizer is editable only when ToggleRecognizerAction reports its content type as
         * enabled. An annotator is editable unless its enablement is locked.
         */
        public boolean canModify(Object element, String property) {
            // Check to see that you are editing a row and that a cell was
            // selected
            if ((element instanceof RegexDescriptor) && enabled) {
                if (property.equals(PROPERTIES[0])) {
                    if (!ToggleRecognizerAction.isContentTypeEnabled((RegexDescriptor) element)) {
                        return false;
                    }
                }
                if (property.equals(PROPERTIES[0])) {
                    return true;
                }
            }
            else if ((element instanceof AnnotatorDescriptor) && enabled) {
                if (property.equals(PROPERTIES[0])) {
                    return !((AnnotatorDescriptor) element).isEnablementLocked();
                }
            }
            return false;
        }

        /**
         * Gives the checkbox editor its starting value, a Boolean taken from the current enabled
         * state. It returns null for every other column.
         */
        public Object getValue(Object element, String property) {
            if (element instanceof RegexDescriptor) {
                RegexDescriptor regex = (RegexDescriptor) element;
                if (property.equals(PROPERTIES[0])) {
                    return new Boolean(RegexRegistry.getInstance().getEnabledItems().contains(regex));
                }

            }
            if (element instanceof AnnotatorDescriptor) {
                if (property.equals(PROPERTIES[0])) {
                    return new Boolean(((AnnotatorDescriptor) element).isEnabled());
                }
            }
            return null;
        }

        public void modify(Object element, String property, Object value) {
            // The viewer passes the table item here, not the model element, so the descriptor is
            // taken from the item's data. Property strings are compared ignoring case here,
            // whereas canModify uses exact equality.
            Object data = ((TableItem) element).getData();
            if (data instanceof RegexDescriptor) {
                RegexDescriptor regex = (RegexDescriptor) data;
                if (property.equalsIgnoreCase(PROPERTIES[0])) {
                    if (value instanceof Boolean) {
                        Boolean bool = (Boolean) value;
                        // The recognizer is toggled by id through ToggleRecognizerAction; unlike
                        // the annotator branch, no explicit refresh is called here.
                        ToggleRecognizerAction.setEnabled(regex.getId(), bool.booleanValue());
                    }
                }
            }
            else if (data instanceof AnnotatorDescriptor) {
                AnnotatorDescriptor annotator = (AnnotatorDescriptor) data;
                if (property.equalsIgnoreCase(PROPERTIES[0])) {
                    if (value instanceof Boolean) {
                        Boolean bool = (Boolean) value;
                        annotator.setEnabled(bool.booleanValue());
                        // Redraws the table so the enabled column shows the annotator's new state.
                        refresh();
                    }
                }
            }
        }
    }

    /**
     * Sorts rows by the label provider's text for one column, using String.compareTo, which is
     * case-sensitive and compares code points. For example, "Zip" sorts before "phone" because
     * uppercase letters come before lowercase ones. The column index is fixed when the comparator
     * is built, and header clicks replace the comparator rather than changing it.
     */
    private class RecognizerComparator extends ViewerComparator {
        private int selectedColumn;
        private ITableLabelProvider provider;

        public RecognizerComparator(ITableLabelProvider provider, int selectedColumn) {
            super();
            this.provider = provider;
            this.selectedColumn = selectedColumn;
        }

        public int compare(Viewer viewer, Object e1, Object e2) {
            return provider.getColumnText(e1, selectedColumn).compareTo(provider.getColumnText(e2, selectedColumn));
        }
    }
}
