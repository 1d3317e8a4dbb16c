/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.math.BigDecimal;
import javax.swing.JTextField;

/** Number input (a BigDecimal; a comma is read as the decimal point). */
public class NumericControl extends TextComponentControl {

    private final JTextField field;

    public NumericControl() {
        this(new JTextField(8));
    }

    private NumericControl(JTextField field) {
        super(field, field);
        this.field = field;
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.addActionListener(e -> commit(false));
    }

    @Override
    String format(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    @Override
    Object parse(String text) {
        return new BigDecimal(text.replace(',', '.'));
    }

    @Override
    public void setTextAlignment(int alignment) {
        field.setHorizontalAlignment(alignment);
    }
}
