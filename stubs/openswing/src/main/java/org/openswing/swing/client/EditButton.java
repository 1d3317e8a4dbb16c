/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JButton;

/** The edit button of a form or grid toolbar; the form or grid it is given to adds its own action. */
public class EditButton extends JButton {

    public EditButton() {
        super("Izmeni");
        setToolTipText("Izmeni");
    }
}
