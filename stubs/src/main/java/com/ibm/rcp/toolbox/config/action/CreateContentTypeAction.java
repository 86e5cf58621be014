/*
 * Stand-in for the host's action that creates a dynamic content type.
 */
package com.ibm.rcp.toolbox.config.action;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.host.HostData;
import com.ibm.rcp.host.NewItemDialog;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class CreateContentTypeAction extends Action {

    private static final String PREFIX = "DCCT.";

    public static boolean isDynamic(String id) {
        return id != null && id.startsWith(PREFIX);
    }

    /**
     * Asks for a name at the event's location, and registers the new content type.
     */
    public void runWithEvent(Event event) {
        NewItemDialog dialog = new NewItemDialog(Display.getDefault().getActiveShell(),
                HostData.string("new.content.type"), new Point(event.x, event.y),
                new String[] { HostData.string("field.name") });
        if (dialog.open() != Window.OK) {
            return;
        }
        ContentTypeRegistry registry = ContentTypeRegistry.getDefault();
        String id = registry.newId(PREFIX, dialog.getValue(0));
        DynamicExtensionRegistry.getInstance().register(new DynamicExtension(id,
                DynamicExtensionRegistry.CONTENT_TYPES, "com.ibm.rcp.toolbox.config", null, new ArrayList(),
                HostData.list("EDIT,REMOVE")));
        registry.addContentType(id, dialog.getValue(0), "Recognized Content");
    }
}
