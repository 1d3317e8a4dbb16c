/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JTextField;

/** One-line text input; Enter or leaving the field commits the change. */
public class TextControl extends TextComponentControl {

    private final JTextField field;

    public TextControl() {
        this(new JTextField(10));
    }

    private TextControl(JTextField field) {
        super(field, field);
        this.field = field;
        field.addActionListener(e -> commit(false));
    }

    @Override
    String format(Object value) {
        return value.toString();
    }

    @Override
    Object parse(String text) {
        return field.getText();
    }

    @Override
    public void setTextAlignment(int alignment) {
        field.setHorizontalAlignment(alignment);
    }
}
