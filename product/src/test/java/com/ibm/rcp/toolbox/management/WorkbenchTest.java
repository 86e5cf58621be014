/*
 * Launches the whole program inside the JVM and tests the plug-in through the running workbench.
 * startWorkbench builds an install directory with config.sh, runs the framework on its own thread
 * and polls the bundles until the workbench has a window. The plug-in bundle, the host bundle and
 * the workbench found there are kept in static fields that every test shares. Each framework call
 * goes through call, and anything that touches widgets goes through ui so that it runs on the
 * display thread. closeWorkbench closes the workbench on that thread and waits for the application
 * thread to end.
 */
package com.ibm.rcp.toolbox.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts the program as run.sh does, in this JVM: Equinox with the gathered bundles, running the
 * host stand-in's application. The plug-in's classes live in the framework, so they are reached
 * by reflection.
 */
public class WorkbenchTest {

    /**
     * Runs EclipseStarter.run, which returns only when the application ends.
     */
    private static Thread application;
    private static Bundle plugin;
    private static Bundle host;
    private static Object workbench;

    @BeforeClass
    public static void startWorkbench() throws Exception {
        File dir = Files.createTempDirectory("workbench").toFile();
        // config.sh gets the temporary directory as its argument and must exit with 0.
        assertEquals(0, new ProcessBuilder("bash", "config.sh", dir.getPath()).inheritIO().start().waitFor());
        // The install, configuration and instance areas all sit in the new temporary directory, so
        // each run starts with no earlier state; console logging sends framework errors to
        // standard output.
        Map props = new HashMap();
        props.put("osgi.install.area", dir.toURI().toString());
        props.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
        props.put("osgi.instance.area", new File(dir, "workspace").toURI().toString());
        props.put("eclipse.consoleLog", "true");
        EclipseStarter.setInitialProperties(props);
        application = new Thread(() -> {
            try {
                // -clearPersistedState makes the workbench ignore any saved layout.
                EclipseStarter.run(new String[] { "-clearPersistedState" }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        application.start();
        // Polls every 100 ms, up to 600 times, which is about a minute; the system bundle context
        // stays null until the framework is up.
        for (int i = 0; i < 600 && workbench == null; i++) {
            Thread.sleep(100);
            BundleContext context = EclipseStarter.getSystemBundleContext();
            for (Bundle bundle : context == null ? new Bundle[0] : context.getBundles()) {
                // The plug-in's symbolic name is the package name of Activator.
                if (bundle.getSymbolicName().equals(Activator.class.getPackage().getName())) {
                    plugin = bundle;
                } else if (bundle.getSymbolicName().equals("com.ibm.rcp.host.stubs")) {
                    host = bundle;
                }
            }
            // PlatformUI is loaded through the plug-in bundle, so the class is the one the running
            // workbench uses rather than one from the test class path.
            Class ui = plugin == null ? null : plugin.loadClass("org.eclipse.ui.PlatformUI");
            // The workbench counts as ready once it is running and has at least one window.
            if (ui != null && (Boolean) call(ui, "isWorkbenchRunning")
                    && (Integer) call(call(ui, "getWorkbench"), "getWorkbenchWindowCount") > 0) {
                workbench = call(ui, "getWorkbench");
            }
        }
        assertNotNull("the workbench window opens", workbench);
    }

    @AfterClass
    public static void closeWorkbench() throws Exception {
        // Closing must run on the display thread; join then waits up to 30 s for the application
        // to return.
        ui(() -> call(workbench, "close"));
        application.join(30000);
    }

    /** Calls the public method of that name and argument count; a Class target for a static one. */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // setAccessible lets a public method declared on a non-public class be invoked,
                // which Method.invoke would otherwise refuse.
                method.setAccessible(true);
                return method.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    interface Step {
        Object run() throws Exception;
    }

    /** Runs a step on the workbench's display thread and hands back its result. */
    static Object ui(final Step step) throws Exception {
        // Slot 0 receives the step's result and slot 1 anything it threw; syncExec blocks until
        // the step has run, so both slots are final by the time they are read.
        final Object[] result = new Object[2];
        // The lambda is cast to Runnable so that it has a type when passed through call's Object
        // varargs.
        call(call(workbench, "getDisplay"), "syncExec", (Runnable) () -> {
            try {
                result[0] = step.run();
            } catch (Throwable e) {
                result[1] = e;
            }
        });
        if (result[1] != null) {
            // Rethrown on the calling thread, so a failure on the display thread still fails the
            // test.
            throw new AssertionError(result[1]);
        }
        return result[0];
    }

    private static Object page() throws Exception {
        // Returns the active page of the first workbench window.
        return call(((Object[]) call(workbench, "getWorkbenchWindows"))[0], "getActivePage");
    }

    @Test
    public void thePluginStartsWithItsStringsAndFindsTheHostsSwitcher() throws Exception {
        Class activator = plugin.loadClass(Activator.class.getName());
        assertEquals("Actions", call(activator, "getResourceString", "actions.tab"));
        assertEquals("Unknown type (x)", call(activator, "getResourceString", "unknown.type", new String[] { "x" }));
        // The plug-in must reach the host's switcher service once it has started.
        assertNotNull(call(call(activator, "getDefault"), "getSwitcherService"));
    }

    @Test
    public void manageToolboxOpensTheViewWithItsTabsTitleAndIconThenTheTabsFollowTheRegistries() throws Exception {
        List tabs = (List) ui(() -> {
            // Finds the toolbox view and runs the toolbar item that carries the manage action id,
            // which opens the management view.
            Object toolbox = call(page(), "findView", "com.ibm.rcp.toolbox.view");
            Object bars = call(call(toolbox, "getViewSite"), "getActionBars");
            for (Object item : (Object[]) call(call(bars, "getToolBarManager"), "getItems")) {
                if ("com.ibm.rcp.toolbox.management.action.manage".equals(call(item, "getId"))) {
                    call(call(item, "getAction"), "run");
                }
            }
            Object view = call(page(), "findView", "com.ibm.rcp.toolbox.management.ui.AgileManagementView");
            List texts = new ArrayList();
            for (Object tab : (Object[]) call(call(view, "getTabFolder"), "getItems")) {
                texts.add(call(tab, "getText"));
            }
            // The tab texts are followed by the window shell's title and by whether the shell has
            // an image.
            Object shell = call(call(call(view, "getViewSite"), "getWorkbenchWindow"), "getShell");
            texts.add(call(shell, "getText"));
            texts.add(call(shell, "getImage") != null);
            return texts;
        });
        assertEquals("[Actions, Content Types, Recognizers, Manage Toolbox, true]", tabs.toString());

        // The registry class is loaded through the host bundle, so that the test reaches the same
        // instance the running plug-in sees.
        Object registry = call(host.loadClass("com.ibm.rcp.content.ContentTypeRegistry"), "getDefault");
        call(registry, "setEnabled", "com.ibm.rcp.content.phone", Boolean.TRUE);
        // The tab updates by itself after the change, so the loop polls up to 50 times, 100 ms
        // apart, until the cell reads Yes.
        for (int i = 0; i < 50 && !"Yes".equals(phoneEnabledCell()); i++) {
            Thread.sleep(100);
        }
        assertEquals("Yes", phoneEnabledCell());
    }

    /** The Enabled cell of the Phone Number row on the Content Types tab. */
    private static Object phoneEnabledCell() throws Exception {
        return ui(() -> {
            Object view = call(page(), "findView", "com.ibm.rcp.toolbox.management.ui.AgileManagementView");
            // Tab index 1 is Content Types. Its control's direct children are searched for the
            // Table by class name, and the method returns column 0 of the Phone Number row, or
            // null when no such row is found.
            Object tab = call(((Object[]) call(call(view, "getTabFolder"), "getItems"))[1], "getControl");
            for (Object control : (Object[]) call(tab, "getChildren")) {
                if (control.getClass().getSimpleName().equals("Table")) {
                    for (Object row : (Object[]) call(control, "getItems")) {
                        if ("Phone Number".equals(call(row, "getText", 1))) {
                            return call(row, "getText", 0);
                        }
                    }
                }
            }
            return null;
        });
    }
}
