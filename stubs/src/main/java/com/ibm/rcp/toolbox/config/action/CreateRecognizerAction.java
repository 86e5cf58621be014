/*
 * Stand-in for the host's action that creates a dynamic recognizer.
 */
package com.ibm.rcp.toolbox.config.action;

import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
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

public class CreateRecognizerAction extends Action {

    private static final String PREFIX = "DCR.";

    public static boolean isDynamic(String id) {
        return id != null && id.startsWith(PREFIX);
    }

    /**
     * Asks for a name, a regular expression and a content type at the event's location, and
     * registers the new recognizer.
     */
    public void runWithEvent(Event event) {
        IContentType[] types = ContentTypeRegistry.getDefault().getContentTypes();
        String[] names = new String[types.length];
        String[] ids = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getName();
            ids[i] = types[i].getId();
        }
        NewItemDialog dialog = new NewItemDialog(Display.getDefault().getActiveShell(),
                HostData.string("new.recognizer"), new Point(event.x, event.y), new String[] {
                        HostData.string("field.name"), HostData.string("field.regex"),
                        HostData.string("field.content.type") });
        dialog.setChoices(2, names, ids);
        if (dialog.open() != Window.OK) {
            return;
        }
        RegexRegistry registry = RegexRegistry.getInstance();
        String id = registry.newId(PREFIX, dialog.getValue(0));
        DynamicExtensionRegistry.getInstance().register(new DynamicExtension(id,
                DynamicExtensionRegistry.REGEX_TYPES, "com.ibm.rcp.toolbox.config", null, new ArrayList(),
                HostData.list("EDIT,REMOVE")));
        registry.addDescriptor(id, dialog.getValue(0), dialog.getValue(1), dialog.getValue(2));
    }
}
