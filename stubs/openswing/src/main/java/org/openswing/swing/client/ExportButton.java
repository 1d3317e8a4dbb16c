/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JButton;

/** The export button of a grid toolbar; the grid it is given to writes its rows to a file the user picks. */
public class ExportButton extends JButton {

    public ExportButton() {
        super("Izvoz");
        setToolTipText("Izvoz u CSV datoteku");
    }
}
