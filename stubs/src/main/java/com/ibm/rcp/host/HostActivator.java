/*
 * Stand-in for the host platform's start: registers the launcher's switcher as an OSGi service.
 */
package com.ibm.rcp.host;

import com.ibm.rcp.ui.launcher.SwitcherService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class HostActivator implements BundleActivator {

    public void start(BundleContext context) {
        context.registerService(SwitcherService.class.getName(), new SwitcherService(), null);
    }

    public void stop(BundleContext context) {
    }
}
