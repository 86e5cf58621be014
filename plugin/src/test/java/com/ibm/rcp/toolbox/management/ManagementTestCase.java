package com.ibm.rcp.toolbox.management;

import com.ibm.rcp.host.HostData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewSite;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the plug-in's tabs and actions on the plain class path: a real display and shell, the host
 * stand-ins made anew from their data for each test, an extension registry holding the
 * plugin.xml files, and a view site that only registers context menus. Without a workbench the
 * tabs' refresh jobs have no display to run on, so tests refresh a tab as selecting it does.
 */
public abstract class ManagementTestCase {

    protected Display display;
    protected String dialogTitle;
    protected Shell shell;
    protected IViewSite site;

    @BeforeClass
    public static void startPlatform() throws Exception {
        if (Activator.getDefault() == null) {
            new Activator();
            final Object token = new Object();
            final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
            Enumeration urls = ManagementTestCase.class.getClassLoader().getResources("plugin.xml");
            while (urls.hasMoreElements()) {
                URL url = (URL) urls.nextElement();
                registry.addContribution(url.openStream(), ContributorFactorySimple.createContributor(url.toString()),
                        false, url.toString(), null, token);
            }
            RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
                public IExtensionRegistry getRegistry() {
                    return registry;
                }
            });
        }
    }

    @Before
    public void openShell() {
        HostData.reset();
        display = Display.getDefault();
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(1200, 600);
        site = (IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("equals")) {
                            return Boolean.valueOf(proxy == args[0]);
                        }
                        return method.getName().equals("hashCode") ? Integer.valueOf(0) : null;
                    }
                });
    }

    @After
    public void closeShell() {
        shell.dispose();
        pump();
    }

    protected void show() {
        shell.layout(true, true);
        shell.open();
        pump();
    }

    protected void pump() {
        long end = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < end) {
            dispatch();
        }
    }

    private void dispatch() {
        if (!display.readAndDispatch()) {
            display.timerExec(20, () -> { });
            display.sleep();
        }
    }

    /**
     * Answers the next dialog that opens: types the texts into its fields in order, then presses
     * the button of that label.
     */
    protected void answer(final String button, final String... texts) {
        display.timerExec(100, new Runnable() {
            public void run() {
                Shell[] shells = display.getShells();
                Shell dialog = shells[shells.length - 1];
                if (dialog == shell || !dialog.isVisible()) {
                    display.timerExec(100, this);
                    return;
                }
                dialogTitle = dialog.getText();
                int field = 0;
                for (Widget w : descendants(dialog)) {
                    if (w instanceof Text && field < texts.length) {
                        ((Text) w).setText(texts[field++]);
                    }
                }
                for (Widget w : descendants(dialog)) {
                    if (w instanceof Button && ((Button) w).getText().replace("&", "").equals(button)) {
                        w.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
            }
        });
    }

    protected static java.util.List<Widget> descendants(Control control) {
        java.util.List<Widget> all = new java.util.ArrayList<Widget>();
        all.add(control);
        if (control instanceof org.eclipse.swt.widgets.Composite) {
            for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
                all.addAll(descendants(child));
            }
        }
        return all;
    }

    protected static <T> T find(Control parent, Class<T> type) {
        for (Widget w : descendants(parent)) {
            if (type.isInstance(w)) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The row whose column shows the text. */
    protected static TableItem row(Table table, int column, String text) {
        for (TableItem item : table.getItems()) {
            if (item.getText(column).equals(text)) {
                return item;
            }
        }
        return null;
    }

    protected static String text(String key) {
        return Activator.getResourceString(key);
    }

    protected static StructuredSelection selection(Object... items) {
        return new StructuredSelection(items);
    }

    protected static Action proxyAction() {
        return new Action() {
        };
    }

    /** Presses a key on a control, as the user's Delete key does. */
    protected static void press(Control control, int keyCode) {
        Event event = new Event();
        event.keyCode = keyCode;
        control.notifyListeners(SWT.KeyDown, event);
    }

    /** Double-clicks a cell of a table row, with that row selected. */
    protected void doubleClick(Table table, TableItem item, int column) {
        table.setSelection(item);
        Rectangle cell = item.getBounds(column);
        mouse(table, SWT.MouseDoubleClick, cell.x + 2, cell.y + 2);
    }

    /** Sends a left-button mouse event of the type at a point of the control. */
    protected void mouse(Control control, int type, int x, int y) {
        Event event = new Event();
        event.x = x;
        event.y = y;
        event.button = 1;
        control.notifyListeners(type, event);
        pump();
    }

    /**
     * Double-clicks beside every cell with one row selected, or on the row with two selected, then
     * selects the row alone and clicks its Enabled cell once.
     */
    protected void clickAfterStrayDoubleClick(Table table, TableItem item, int rows) {
        Rectangle cell = item.getBounds(0);
        table.setSelection(0, rows - 1);
        mouse(table, SWT.MouseDoubleClick, 2, rows == 1 ? table.getClientArea().height - 2 : cell.y + 2);
        table.setSelection(item);
        mouse(table, SWT.MouseDown, cell.x + 2, cell.y + 2);
    }
}
