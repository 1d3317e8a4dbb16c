/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.openswing.swing.form.client.Form;

/**
 * Base of the input controls: a panel around one editor, bound to a value-object attribute of the
 * Form that contains it. setValue is programmatic (no validation); a user's change is handed to the
 * Form when committed (focus lost, Enter, selection).
 */
public abstract class InputControl extends JPanel {

    private String attributeName;
    private boolean enabledOnInsert = true;
    private boolean enabledOnEdit = true;
    private boolean required;

    protected InputControl() {
        super(new BorderLayout());
    }

    /** The editor that gets the focus, the keys and the enabled state. */
    protected abstract JComponent editor();

    /** The value shown, in the control's own type (String, Date, BigDecimal, key of the item). */
    public abstract Object getValue();

    /** Shows value; does not call the form's validation. */
    public abstract void setValue(Object value);

    /** True when the user changed the value since the last setValue. */
    public abstract boolean isChanged();

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setEnabledOnInsert(boolean enabledOnInsert) {
        this.enabledOnInsert = enabledOnInsert;
    }

    public boolean isEnabledOnInsert() {
        return enabledOnInsert;
    }

    public void setEnabledOnEdit(boolean enabledOnEdit) {
        this.enabledOnEdit = enabledOnEdit;
    }

    public boolean isEnabledOnEdit() {
        return enabledOnEdit;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    /** Copying the text is always possible here. */
    public void setCanCopy(boolean canCopy) {
    }

    public void setTextAlignment(int alignment) {
    }

    /** Hands a committed change to the containing Form; always = also when the value looks unchanged. */
    protected void commit(boolean always) {
        Form form = (Form) SwingUtilities.getAncestorOfClass(Form.class, this);
        if (form != null) {
            form.controlCommitted(this, always);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editor() != null) {
            editor().setEnabled(enabled);
        }
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (editor() != null) {
            editor().setFont(font);
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        if (editor() != null) {
            editor().setToolTipText(text);
        }
    }

    @Override
    public synchronized void addKeyListener(KeyListener l) {
        if (editor() == null) {
            super.addKeyListener(l);
        } else {
            editor().addKeyListener(l);
        }
    }

    @Override
    public synchronized void addFocusListener(FocusListener l) {
        if (editor() == null) {
            super.addFocusListener(l); // Swing's own listeners, added while the panel is built
        } else {
            editor().addFocusListener(l);
        }
    }

    @Override
    public void requestFocus() {
        editor().requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return editor().requestFocusInWindow();
    }

    /** Equal values, also a number or date in another type. */
    public static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b || "".equals(a) || "".equals(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        if (a instanceof java.util.Date && b instanceof java.util.Date) {
            return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
        }
        return a.equals(b) || a.toString().equals(b.toString());
    }
}
