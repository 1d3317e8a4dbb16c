/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

/** A yes/no column (Boolean attribute), shown and edited as a check box. */
public class CheckBoxColumn extends Column {

    @Override
    public Class<?> getValueType() {
        return Boolean.class;
    }
}
