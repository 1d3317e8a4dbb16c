/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.message.receive.java;

import java.io.Serializable;

/** Answer of a data callback: an error or a payload. */
public abstract class Response implements Serializable {

    public boolean isError() {
        return false;
    }

    public String getErrorMessage() {
        return null;
    }
}
