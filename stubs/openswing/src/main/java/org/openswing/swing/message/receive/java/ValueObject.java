/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.message.receive.java;

import java.io.Serializable;

/** A value object: a bean whose properties are bound to grids and forms by attribute name. */
public interface ValueObject extends Serializable, Cloneable {

    Object clone();
}
