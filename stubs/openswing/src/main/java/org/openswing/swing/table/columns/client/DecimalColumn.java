/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import javax.swing.SwingConstants;

/** A decimal column shown with a fixed number of decimals, with or without thousands grouping. */
public class DecimalColumn extends Column {

    private int decimals;
    private boolean grouping;

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setGrouping(boolean grouping) {
        this.grouping = grouping;
    }

    @Override
    public Class<?> getValueType() {
        return BigDecimal.class;
    }

    @Override
    public int getAlignment() {
        return SwingConstants.RIGHT;
    }

    @Override
    public String format(Object value) {
        if (!(value instanceof Number)) {
            return super.format(value);
        }
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator(',');
        sym.setGroupingSeparator('.');
        DecimalFormat f = new DecimalFormat(decimals > 0 ? "0." + "0".repeat(decimals) : "0", sym);
        f.setGroupingUsed(grouping);
        f.setGroupingSize(3);
        return f.format(value);
    }

    @Override
    public Object parse(String text) {
        return super.parse(text == null || !grouping ? text : text.replace(".", ""));
    }
}
