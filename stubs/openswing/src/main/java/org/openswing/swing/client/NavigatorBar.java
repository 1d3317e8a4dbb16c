/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.awt.FlowLayout;
import java.util.function.IntBinaryOperator;
import javax.swing.JButton;
import javax.swing.JPanel;

/** First / previous / next / last row of the grid it is given to (GridControl.setNavBar). */
public class NavigatorBar extends JPanel {

    private GridControl grid;

    public NavigatorBar() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // each operator maps (selected row, row count) to the row to select
        add("|<", "Prvi red", (sel, n) -> 0);
        add("<", "Prethodni red", (sel, n) -> Math.max(sel - 1, 0));
        add(">", "Sledeći red", (sel, n) -> Math.min(sel + 1, n - 1));
        add(">|", "Poslednji red", (sel, n) -> n - 1);
    }

    private void add(String text, String tip, IntBinaryOperator target) {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        b.addActionListener(e -> {
            int n = grid == null ? 0 : grid.getVOListTableModel().getRowCount();
            if (n > 0) {
                int row = target.applyAsInt(grid.getSelectedRow(), n);
                grid.setRowSelectionInterval(row, row);
            }
        });
        add(b);
    }

    void setGrid(GridControl grid) {
        this.grid = grid;
    }
}
