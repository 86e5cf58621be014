/*
 * Builds a management panel with a button for creating content types above a sortable table that
 * lists every content type in the registry, showing its enabled state, name, id and category. The
 * table's input is the view site, and the content provider returns the registry's content types
 * only for that input. Only the enabled column can be edited, and only from a double-click, which
 * switches the cell modifier on just for that edit. The Delete key runs a remove action on the
 * selection. A registry update listener schedules a UI job that refreshes the viewer, and the
 * listener is removed when the composite is disposed.
 */
package com.ibm.rcp.toolbox.management.ui.composite;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.action.CreateContentTypeAction;
import com.ibm.rcp.toolbox.management.Activator;
import com.ibm.rcp.toolbox.management.action.RemoveAction;
import com.ibm.rcp.toolbox.management.action.ToggleContentTypeAction;
import com.ibm.rcp.toolbox.management.ui.internal.AgileManagementComposite;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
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

/**
 * Displays the registered Content Types, which can be enabled or disabled.
 */
public class ContentTypeManagementComposite extends AgileManagementComposite
{

  /**
   * These localized labels serve both as column header text and as the viewer's column property
   * keys. The order must match the column indexes used by the label provider, cell editors and
   * comparator: 0 enabled, 1 display name, 2 id, 3 category.
   */
  static final String[] PROPERTIES =
  new String[] { Activator.getResourceString("enabled.label"),
                 Activator.getResourceString("display.name.label"),
                 Activator.getResourceString("id.label"),
                 Activator.getResourceString("category.label") }; //$NON-NLS-1$

  /**
   * Set by createTable. Context menu hookup and refresh both depend on it.
   */
  private TableViewer viewer;

  /**
   * Creates a new ContentTypeManagementComposite object.
   * 
   * @param parent the parent composite that will host this one
   * @param style the style for this Composite
   * @param site the view site which hosts this composite
   */
  public ContentTypeManagementComposite(Composite parent, int style, IViewSite site)
  {
    super(parent, style, site);

    GridLayout gl = new GridLayout(1, false);
    this.setLayout(gl);

    // The single-column GridLayout stacks children in creation order, so the button sits above the
    // table. hookContextMenu must come after createTable, because viewer is null until then.
    createNewContentTypeButton(this);
    createTable(this);

    hookContextMenu(viewer);

    // Registry updates are routed through refreshJob, so the viewer is only touched on the UI
    // thread, whatever thread the listener is called on.
    final Runnable listener = new Runnable() {
      @Override
      public void run()
      {
        refreshJob();
      }
    };
    ContentTypeRegistry.getDefault().addUpdateListener(listener);

    // Unregistering on dispose stops the registry from keeping this composite alive and from
    // scheduling refreshes for it.
    this.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e)
      {
        ContentTypeRegistry.getDefault().removeUpdateListener(listener);
      }
    });
  }

  /**
   * If the viewer is created and the Table is not disposed, this method refreshes the viewer.
   */
  public void refresh()
  {
    // A refresh job scheduled just before disposal can still run afterwards, so the table's
    // disposal is checked before refreshing.
    if (viewer != null && viewer.getTable() != null && !viewer.getTable().isDisposed())
    {
      viewer.refresh();
    }
  }

  /**
   * Runs a job that refreshes the viewer
   */
  private void refreshJob()
  {
    // UIJob runs runInUIThread on the display thread, which is why refresh can safely touch the
    // widgets.
    UIJob job = new UIJob(Activator.getResourceString("update.job")) { //$NON-NLS-1$

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor)
      {
        refresh();

        return Status.OK_STATUS;
      }

    };
    job.schedule();
  }

  /**
   * Creates a button that runs the create content type action just below the button.
   * 
   * @param parent The parent for the button.
   */
  private void createNewContentTypeButton(Composite parent)
  {
    Button newContentTypeButton = new Button(parent, SWT.PUSH);
    newContentTypeButton.setText(Activator.getResourceString("new.content.type.action")); //$NON-NLS-1$
    newContentTypeButton.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        CreateContentTypeAction newContentTypeAction = new CreateContentTypeAction();
        // The event carries the screen position of the button's bottom-left corner. getBounds is
        // relative to the parent, so the parent's toDisplay converts it to screen coordinates. For
        // example, a button at (10,5) with height 25, in a parent whose origin is at screen
        // (200,100), gives an event at (210,130).
        Event actionEvent = new Event();
        Rectangle rect = ((Control) e.widget).getBounds();
        Point point = ((Control) e.widget).getParent().toDisplay(rect.x, rect.y);
        actionEvent.x = point.x;
        actionEvent.y = point.y + rect.height;

        newContentTypeAction.runWithEvent(actionEvent);
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e)
      {
        // do nothing
      }
    });

  }

  /**
   * Creates the table in which Content Types are viewed.
   * 
   * @param parent The parent for the table.
   */
  private void createTable(AgileManagementComposite parent)
  {
    // MULTI allows several rows to be selected, so Delete can act on more than one content type.
    // The double-click handler, however, only edits when exactly one row is selected.
    int style = SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION;
    viewer = new TableViewer(parent, style);

    final Table table = viewer.getTable();
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    TableColumn enableContentTypeColumn = new TableColumn(table, SWT.NONE);
    enableContentTypeColumn.setText(PROPERTIES[0]);
    enableContentTypeColumn.setWidth(75);
    enableContentTypeColumn.setToolTipText(
    Activator.getResourceString("dblclk.content.type.action.tooltip")); //$NON-NLS-1$

    TableColumn displayNameColumn = new TableColumn(table, SWT.NONE);
    displayNameColumn.setText(PROPERTIES[1]);
    displayNameColumn.setWidth(250);

    TableColumn idColumn = new TableColumn(table, SWT.NONE);
    idColumn.setText(PROPERTIES[2]);
    idColumn.setWidth(250);

    TableColumn categoryColumn = new TableColumn(table, SWT.NONE);
    categoryColumn.setText(PROPERTIES[3]);
    categoryColumn.setWidth(250);

    // Clicking a header replaces the comparator with one for that column. The enabled column has
    // no listener, so the table cannot be sorted by it. Sorting is always ascending, so clicking
    // the same header again changes nothing.
    displayNameColumn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        viewer.setComparator(new ContentTypeComparator(1));
      }
    });

    idColumn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        viewer.setComparator(new ContentTypeComparator(2));
      }
    });

    categoryColumn.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        viewer.setComparator(new ContentTypeComparator(3));
      }
    });

    // Rows are sorted by display name until a header is clicked.
    viewer.setComparator(new ContentTypeComparator(1));
    final ContentTypeCellModifier cellMod = new ContentTypeCellModifier();

    viewer.setLabelProvider(new ContentTypeLabelProvider());
    viewer.setContentProvider(new ContentTypeContentProvider());

    viewer.setCellModifier(cellMod);

    viewer.setColumnProperties(PROPERTIES);

    // Editors are indexed in step with PROPERTIES. Text editors are installed for columns 1 to 3,
    // but canModify only accepts PROPERTIES[0], so those editors never open.
    CellEditor[] editors = new CellEditor[PROPERTIES.length];
    editors[0] = new CheckboxCellEditor(table);
    for (int i = 1; i < PROPERTIES.length; i++)
    {
      editors[i] = new TextCellEditor(table);
    }

    viewer.setCellEditors(editors);

    // The view site is the input that ContentTypeContentProvider checks for.
    viewer.setInput(viewSite);

    table.addListener(SWT.MouseDoubleClick, new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        TableItem[] selection = table.getSelection();

        if (selection.length != 1)
        {
          return;
        }

        TableItem row = selection[0];
        // Finds the column under the pointer by testing each cell's bounds in the selected row.
        for (int i = 0; i < table.getColumnCount(); i++)
        {
          Rectangle rect = row.getBounds(i);
          if (rect.contains(event.x, event.y))
          {
            // Edits are allowed only for the duration of this editElement call. At any other time
            // canModify returns false, so a single click cannot toggle a content type.
            cellMod.setEnabled(true);
            viewer.editElement(row.getData(), i);
            cellMod.setEnabled(false);
            break;
          }
        }
      }
    });

    table.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent event)
      {
        if (event.keyCode == SWT.DEL)
        {
          // RemoveAction is driven like an action delegate. selectionChanged receives a throwaway
          // Action together with the current selection. A new JFace Action starts out enabled, so
          // run is skipped only if selectionChanged disables that proxy.
          final RemoveAction removeAction = new RemoveAction();
          final Action actionTarget = new Action() {};

          removeAction.selectionChanged(actionTarget, viewer.getSelection());
          if (actionTarget.isEnabled())
          {
            removeAction.run(actionTarget);
          }
        }
      }
    });
  }

  /**
   * Provides the contents for the viewer
   */
  class ContentTypeContentProvider implements IStructuredContentProvider
  {
    public ContentTypeContentProvider()
    {
      super();
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
      // Any other input yields null instead of the registry contents.
      if (inputElement.equals(viewSite))
      {
        return ContentTypeRegistry.getDefault().getContentTypes();
      }
      return null;
    }

    @Override
    public void dispose()
    {
      // Not used

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
      // Not used
    }
  }

  /**
   * Provides the labels for the viewer
   */
  class ContentTypeLabelProvider implements ITableLabelProvider
  {
    private static final String LOCK_ICON = "/Lock.JPG"; //$NON-NLS-1$
    Image lockImage;

    public ContentTypeLabelProvider()
    {
      // The lock icon is read from the activator's class resources. If the resource is missing,
      // lockImage stays null and no icon is drawn. A close failure is ignored, because the image
      // data has already been read by then.
      InputStream inputStream =
      Activator.getDefault().getClass().getResourceAsStream(LOCK_ICON);
      if (inputStream != null)
      {
        ImageData imageData = new ImageData(inputStream);
        lockImage = new Image(Display.getDefault(), imageData);

        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          // Ignore this error
        }
      }
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
      // The lock appears only in the id column. It is shown for content types that
      // CreateContentTypeAction does not treat as dynamic, and for dynamic ones whose edit control
      // DynamicExtensionRegistry does not allow.
      if (columnIndex == 2)
      {
        if (element instanceof IContentType)
        {
          IContentType contentType = (IContentType) element;
          if (!CreateContentTypeAction.isDynamic(contentType.getId()))
          {
            return lockImage;
          }
          else if (!(DynamicExtensionRegistry
          .getInstance()
          .userControlAllowed(contentType.getId(),
                              "com.ibm.rcp.content.contentTypes", //$NON-NLS-1$
                              "com.ibm.rcp.toolbox.config", //$NON-NLS-1$
                              "EDIT"))) //$NON-NLS-1$
          {
            return lockImage;
          }
        }
      }

      return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
      // The cases have no break, so an element that is not an IContentType falls through every
      // check and ends at the final return null.
      switch (columnIndex)
      {
        case 0 :
          if (element instanceof IContentType)
          {
            IContentType contentType = (IContentType) element;

            if (contentType.isEnabled())
            {
              return Activator.getResourceString("enabled.true"); //$NON-NLS-1$
            }

            return Activator.getResourceString("enabled.false"); //$NON-NLS-1$
          }
        case 1 :
          if (element instanceof IContentType)
          {
            IContentType contentType = (IContentType) element;
            return contentType.getName();
          }
        case 2:
          if (element instanceof IContentType)
          {
            IContentType contentType = (IContentType) element;
            // replace removes every occurrence of "DCCT.", not only a leading one. For example,
            // "DCCT.myType" is shown as "myType".
            return contentType.getId().replace("DCCT.", ""); //$NON-NLS-1$ //$NON-NLS-2$
          }
        case 3:
          if (element instanceof IContentType)
          {
            IContentType contentType = (IContentType) element;
            String category = contentType.getCategory();
            // The category "Recognized Content" is shown as a localized default label. Any other
            // category is shown as it is.
            if (category.equals("Recognized Content")) { //$NON-NLS-1$
              return Activator.getResourceString("default.content.type.label"); //$NON-NLS-1$
            }
            return category;
          }
      }
      return null;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
      // Not used
    }

    /**
     * Releases the lock image this provider created. SWT images are not garbage-collected, so this
     * must run when the viewer is done with the provider.
     */
    @Override
    public void dispose()
    {
      if (lockImage != null)
      {
        lockImage.dispose();
      }
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
      return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
      // Not used
    }
  }

  /**
   * Determines the behavior when a cell is edited
   */
  class ContentTypeCellModifier implements ICellModifier
  {
    /**
     * False except during the double-click edit, where the table's listener sets it to true and
     * back.
     */
    private boolean enabled = false;

    public ContentTypeCellModifier()
    {
      super();
    }

    public void setEnabled(boolean enabled)
    {
      this.enabled = enabled;
    }

    @Override
    public boolean canModify(Object element, String property)
    {
      if (element instanceof IContentType)
      {
        if (enabled)
        {
          // Only the enabled column can ever be edited, and then only while the flag is set.
          if (property.equals(PROPERTIES[0]))
          {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public Object getValue(Object element, String property)
    {
      if (element instanceof IContentType)
      {
        IContentType contentType = (IContentType) element;
        if (property.equalsIgnoreCase(PROPERTIES[0]))
        {
          // The Boolean matches the value type that CheckboxCellEditor works with.
          return new Boolean(contentType.isEnabled());
        }
      }
      else
      {
        return null;
      }

      return null;
    }

    /**
     * Enables or disables the selected Content Type if the column is the first column.
     */
    @Override
    public void modify(Object element, String property, Object value)
    {
      // JFace passes the TableItem here rather than the model element, so the content type is
      // taken from the item's data. The new state is applied by id through
      // ToggleContentTypeAction.
      TableItem item = (TableItem) element;
      Object contentTypeObj = item.getData();
      if (contentTypeObj instanceof IContentType)
      {
        if (property.equalsIgnoreCase(PROPERTIES[0]))
        {
          if (value instanceof Boolean)
          {
            Boolean enable = (Boolean) value;
            IContentType contentType = (IContentType) contentTypeObj;
            ToggleContentTypeAction.setEnabled(contentType.getId(), enable.booleanValue());
          }
        }
      }
    }
  }

  /**
   * Compares by the chosen column's string with String.compareTo, which is ascending and
   * case-sensitive. For example, "Zeta" sorts before "alpha" because 'Z' (90) is less than 'a'
   * (97). Column numbers follow PROPERTIES indexes. Any other number treats all content types as
   * equal, and non-IContentType elements fall back to ViewerComparator's default ordering.
   */
  private class ContentTypeComparator extends ViewerComparator
  {
    private int selectedColumn;

    public ContentTypeComparator(int selectedColumn)
    {
      this.selectedColumn = selectedColumn;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2)
    {
      if (e1 instanceof IContentType && e2 instanceof IContentType)
      {
        switch (selectedColumn)
        {
          case 1:
            return ((IContentType) e1).getName().compareTo(((IContentType) e2).getName());
          case 2:
            return ((IContentType) e1).getId().compareTo(((IContentType) e2).getId());
          case 3:
            return ((IContentType) e1).getCategory().compareTo(((IContentType) e2).getCategory());
          default:
            return 0;
        }
      }
      return super.compare(viewer, e1, e2);
    }
  }
}
