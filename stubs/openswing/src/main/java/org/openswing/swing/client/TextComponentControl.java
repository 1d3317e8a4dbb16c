/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** An input control editing text: the text shown by setValue is remembered to tell a user's change. */
abstract class TextComponentControl extends InputControl {

    private final JTextComponent text;
    private String shownText = "";

    TextComponentControl(JTextComponent text, JComponent view) {
        this.text = text;
        add(view);
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit(false);
            }
        });
    }

    @Override
    protected JComponent editor() {
        return text;
    }

    /** The text for value. */
    abstract String format(Object value);

    /** The value of text; IllegalArgumentException when it is not one. */
    abstract Object parse(String text);

    /** The text now in the editor ("" when nothing is entered). */
    String currentText() {
        return text.getText();
    }

    @Override
    public Object getValue() {
        String s = currentText();
        return s == null || s.trim().isEmpty() ? null : parse(s.trim());
    }

    @Override
    public void setValue(Object value) {
        text.setText(value == null ? "" : format(value));
        shownText = currentText();
    }

    @Override
    public boolean isChanged() {
        return !currentText().equals(shownText);
    }

    public String getText() {
        return currentText();
    }

    /** Sets the text as a user would type it: it counts as a change the Form copies on save. */
    public void setText(String s) {
        text.setText(s == null ? "" : s);
    }
}
