/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

import java.text.SimpleDateFormat;
import javax.swing.SwingConstants;

/** A date column, shown and typed as dd.MM.yyyy; values are java.sql.Date. */
public class DateColumn extends Column {

    @Override
    public Class<?> getValueType() {
        return java.sql.Date.class;
    }

    @Override
    public int getAlignment() {
        return SwingConstants.CENTER;
    }

    @Override
    public String format(Object value) {
        return value instanceof java.util.Date ? new SimpleDateFormat("dd.MM.yyyy").format(value) : super.format(value);
    }
}
