/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

import javax.swing.SwingConstants;

/** A whole-number column. */
public class IntegerColumn extends Column {

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }

    @Override
    public int getAlignment() {
        return SwingConstants.RIGHT;
    }
}
