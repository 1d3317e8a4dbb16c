/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.items.client;

import org.openswing.swing.message.receive.java.Response;

/** Loads the items of a ComboBoxVOControl: answers a VOListResponse or an ErrorResponse. */
public abstract class ItemsDataLocator {

    public abstract Response loadData(Class valueObjectType);
}
