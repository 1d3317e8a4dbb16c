/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JButton;

/** The insert button of a form or grid toolbar; the form or grid it is given to adds its own action. */
public class InsertButton extends JButton {

    public InsertButton() {
        super("Novi");
        setToolTipText("Novi");
    }
}
