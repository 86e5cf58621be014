/*
 * Stand-in for the host's dialog that asks for a new content type or recognizer: one labelled
 * field a value, the first being the name, which may not be empty.
 */
package com.ibm.rcp.host;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewItemDialog extends Dialog {

    private final String title;
    private final Point location;
    private final String[] labels;
    private final String[][] choiceLabels;
    private final String[][] choiceValues;
    private Control[] fields;
    private String[] values;

    public NewItemDialog(Shell parent, String title, Point location, String[] labels) {
        super(parent);
        this.title = title;
        this.location = location;
        this.labels = labels;
        choiceLabels = new String[labels.length][];
        choiceValues = new String[labels.length][];
    }

    /**
     * Makes a field a choice among values, shown by their labels.
     */
    public void setChoices(int field, String[] shown, String[] chosen) {
        choiceLabels[field] = shown;
        choiceValues[field] = chosen;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    protected Point getInitialLocation(Point initialSize) {
        return location;
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        fields = new Control[labels.length];
        for (int i = 0; i < labels.length; i++) {
            new Label(area, SWT.NONE).setText(labels[i]);
            if (choiceLabels[i] == null) {
                fields[i] = new Text(area, SWT.BORDER);
            } else {
                Combo combo = new Combo(area, SWT.READ_ONLY);
                combo.setItems(choiceLabels[i]);
                combo.select(0);
                fields[i] = combo;
            }
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 250;
            fields[i].setLayoutData(data);
        }
        return area;
    }

    protected void okPressed() {
        values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof Text) {
                values[i] = ((Text) fields[i]).getText().trim();
            } else {
                values[i] = choiceValues[i][((Combo) fields[i]).getSelectionIndex()];
            }
        }
        if (values[0].length() == 0) {
            MessageDialog.openError(getShell(), title, HostData.string("name.required"));
            return;
        }
        super.okPressed();
    }

    public String getValue(int field) {
        return values[field];
    }
}
