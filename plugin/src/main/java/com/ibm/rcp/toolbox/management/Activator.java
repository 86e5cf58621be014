/*
 * Serves as the plug-in's lifecycle object and shared access point. The constructor publishes the
 * instance for getDefault, start keeps the bundle context, and stop clears both. Resource strings
 * come from the bundle's resource bundle, which is loaded lazily from that context. The switcher
 * service is looked up through a service tracker opened on first request, so both lookups need
 * start to have run first.
 */
package com.ibm.rcp.toolbox.management;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class Activator extends AbstractUIPlugin {

    //The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.management"; //$NON-NLS-1$

    //The resource bundle
    private ResourceBundle resourceBundle;
    
    /**
     * Set in start and cleared in stop; getResourceBundle and getSwitcherService both read it.
     */
    private BundleContext context;
    
    //The shared instance
    private static Activator plugin;
    
    /**
     * Created and opened on the first getSwitcherService call and reused on later calls.
     */
    private ServiceTracker switcherServiceTracker;
    
    /**
     * The constructor
     */
    public Activator() {
        super();
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The shared instance and the context are cleared before the superclass stops the bundle.
        plugin = null;
        this.context = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }
    
    /**
     * Returns the string from the plugin's resource bundle.
     */
    public static String getResourceString(String key) {
        ResourceBundle resourceBundle = getDefault().getResourceBundle();
        try {
            // With no resource bundle, or no entry for the key, the key itself comes back, so an
            // unresolved "manag.view.name" shows as that literal text.
            return (resourceBundle != null) ? resourceBundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getResourceString(String inString, String []args) {
        // The looked-up string is the pattern, so a pattern such as "Removed {0}" with args {"x"}
        // gives "Removed x"; a missing key is used as the pattern itself.
        MessageFormat formatter = new MessageFormat(getResourceString(inString));
        return formatter.format(args);
    }    
    
    /**
     * Returns the plugin's resource bundle,
     */
    public ResourceBundle getResourceBundle() {
        // Loaded once and cached; while the context or its bundle is unavailable it stays null,
        // and the next call tries again.
        if (resourceBundle == null) {
            if (context != null) {
                Bundle bundle = context.getBundle();
                if (bundle != null) {
                    resourceBundle = Platform.getResourceBundle(bundle);
                }    
            }    
        }    
        return resourceBundle;
    }

    public SwitcherService getSwitcherService() {
        SwitcherService switchService = null;
        if (switcherServiceTracker == null) {
            switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
            switcherServiceTracker.open();
        }
        if (switcherServiceTracker != null) {
            // The tracker returns null when no switcher service is registered, and callers must
            // handle that.
            switchService = (SwitcherService) switcherServiceTracker.getService();
        }
        return switchService;
    }    
    
}
