/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Date input shown as dd.MM.yyyy in a mask where typing overwrites the digits; setDateType and
 * setFormat (only 1 is used) keep that.
 */
public class DateControl extends TextComponentControl {

    private static final String PATTERN = "dd.MM.yyyy";
    private final JFormattedTextField field;

    public DateControl() {
        this(new JFormattedTextField(mask()));
    }

    private DateControl(JFormattedTextField field) {
        super(field, field);
        this.field = field;
        field.setColumns(10);
        field.setFocusLostBehavior(JFormattedTextField.PERSIST);
        field.addActionListener(e -> commit(false));
    }

    private static MaskFormatter mask() {
        try {
            MaskFormatter m = new MaskFormatter("##.##.####");
            m.setPlaceholderCharacter('_');
            return m;
        } catch (ParseException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    String currentText() {
        String t = field.getText();
        return t.replaceAll("[_.\\s]", "").isEmpty() ? "" : t;
    }

    @Override
    String format(Object value) {
        return new SimpleDateFormat(PATTERN).format((java.util.Date) value);
    }

    @Override
    Object parse(String text) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN);
        f.setLenient(false);
        try {
            return new java.sql.Date(f.parse(text).getTime());
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Not a date: " + text, ex);
        }
    }

    /** The date shown (a java.sql.Date), or null when the text is empty or not a date. */
    public java.util.Date getDate() {
        try {
            return (java.util.Date) getValue();
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public void setDate(java.util.Date date) {
        setValue(date);
    }

    public void setDateType(int dateType) {
    }

    public void setFormat(int format) {
    }

    @Override
    public void setTextAlignment(int alignment) {
        field.setHorizontalAlignment(alignment);
    }
}
