/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Icon;

/**
 * A column of buttons; a click selects the row and then fires the column's action listeners. It is
 * clickable in edit mode when editable on edit, and in read-only mode when enabled in read-only mode.
 */
public class ButtonColumn extends Column {

    private boolean enableInReadOnlyMode;
    private Icon icon;
    private String text = "";

    public boolean isEnableInReadOnlyMode() {
        return enableInReadOnlyMode;
    }

    public void setEnableInReadOnlyMode(boolean enableInReadOnlyMode) {
        this.enableInReadOnlyMode = enableInReadOnlyMode;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /** Called by the grid when a button of this column is clicked. */
    public void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getColumnName());
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    @Override
    public Class<?> getValueType() {
        return Object.class;
    }

    @Override
    public Object parse(String text) {
        return null;
    }
}
