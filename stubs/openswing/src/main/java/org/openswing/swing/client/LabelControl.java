/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JLabel;

/** A caption beside an input control. */
public class LabelControl extends JLabel {

    public LabelControl() {
    }
}
