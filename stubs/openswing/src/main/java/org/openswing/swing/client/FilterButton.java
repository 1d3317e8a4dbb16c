/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JButton;

/** The filter button of a grid toolbar; the grid it is given to opens a filter dialog for its filterable columns. */
public class FilterButton extends JButton {

    public FilterButton() {
        super("Filter");
        setToolTipText("Filter");
    }
}
