/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JOptionPane;

/** The program's message and confirm dialogs: JOptionPane's own static methods and constants. */
public class OptionPane extends JOptionPane {
}
