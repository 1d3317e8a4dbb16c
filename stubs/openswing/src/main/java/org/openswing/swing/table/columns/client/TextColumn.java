/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

/** A text column; key listeners added to it also listen to its cell editor. */
public class TextColumn extends Column {

    @Override
    public Class<?> getValueType() {
        return String.class;
    }

    @Override
    public Object parse(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
