/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JButton;

/** The save button of a form or grid toolbar; the form or grid it is given to adds its own action. */
public class SaveButton extends JButton {

    public SaveButton() {
        super("Snimi");
        setToolTipText("Snimi");
    }
}
