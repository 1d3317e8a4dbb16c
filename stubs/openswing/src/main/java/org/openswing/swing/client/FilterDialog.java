/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 * FilterDialog is a helper of this stand-in: the dialog a grid's FilterButton opens.
 */
package org.openswing.swing.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.table.columns.client.ButtonColumn;
import org.openswing.swing.table.columns.client.CheckBoxColumn;
import org.openswing.swing.table.columns.client.Column;
import org.openswing.swing.table.columns.client.TextColumn;

/**
 * One line per filterable column: a text ("like" the typed text), a range "od"/"do" (">=" / "<=") for
 * numbers and dates, or Da/Ne ("=" Boolean) for a check-box column. OK replaces the grid's filters with
 * FilterWhereClause[2] per filled column (the first is never null, the second may be).
 */
class FilterDialog extends JDialog {

    private final Map<Column, JComponent[]> inputs = new LinkedHashMap<>();
    private final Map<String, FilterWhereClause[]> filters;
    private boolean ok;

    FilterDialog(Component owner, Iterable<Column> columns, Map<String, FilterWhereClause[]> filters) {
        super(SwingUtilities.getWindowAncestor(owner), "Filter", ModalityType.APPLICATION_MODAL);
        this.filters = filters;
        JPanel lines = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 4, 2, 4);
        g.anchor = GridBagConstraints.WEST;
        for (Column c : columns) {
            if (!c.isColumnFilterable() || c instanceof ButtonColumn) {
                continue;
            }
            FilterWhereClause[] f = filters.get(c.getColumnName());
            JComponent[] in;
            if (c instanceof CheckBoxColumn) {
                JComboBox<String> box = new JComboBox<>(new String[] {"", "Da", "Ne"});
                box.setName(c.getColumnName());
                box.setSelectedIndex(f == null ? 0 : Boolean.TRUE.equals(f[0].getValue()) ? 1 : 2);
                in = new JComponent[] {box};
            } else if (c instanceof TextColumn) {
                in = new JComponent[] {field(c, c.getColumnName(), f == null ? null : f[0])};
            } else {
                FilterWhereClause from = null;
                FilterWhereClause to = null;
                for (FilterWhereClause w : f == null ? new FilterWhereClause[0] : f) {
                    if (w != null && w.getOperator().startsWith(">")) {
                        from = w;
                    } else if (w != null) {
                        to = w;
                    }
                }
                in = new JComponent[] {field(c, c.getColumnName() + ".od", from), field(c, c.getColumnName() + ".do", to)};
            }
            inputs.put(c, in);
            g.gridx = 0;
            g.gridy++;
            lines.add(new JLabel(c.getHeaderColumnName()), g);
            for (int i = 0; i < in.length; i++) {
                g.gridx = 1 + 2 * i;
                lines.add(new JLabel(in.length == 1 ? "" : i == 0 ? "od" : "do"), g);
                g.gridx++;
                lines.add(in[i], g);
            }
        }
        JButton okButton = new JButton("U redu");
        okButton.addActionListener(e -> accept());
        JButton clear = new JButton("Poništi filter");
        clear.addActionListener(e -> inputs.values().forEach(in -> {
            for (JComponent c : in) {
                if (c instanceof JTextField) {
                    ((JTextField) c).setText("");
                } else {
                    ((JComboBox<?>) c).setSelectedIndex(0);
                }
            }
        }));
        JButton cancel = new JButton("Otkaži");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(clear);
        buttons.add(cancel);
        getContentPane().add(lines, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    private static JTextField field(Column c, String name, FilterWhereClause value) {
        JTextField f = new JTextField(value == null ? "" : c.format(value.getValue()), 12);
        f.setName(name);
        return f;
    }

    /** Shows the dialog; true when the user accepted new filters. */
    boolean showDialog() {
        setVisible(true);
        return ok;
    }

    private void accept() {
        Map<String, FilterWhereClause[]> result = new HashMap<>();
        for (Map.Entry<Column, JComponent[]> e : inputs.entrySet()) {
            Column c = e.getKey();
            String attr = c.getColumnName();
            JComponent[] in = e.getValue();
            if (in[0] instanceof JComboBox) {
                int i = ((JComboBox<?>) in[0]).getSelectedIndex();
                if (i > 0) {
                    result.put(attr, new FilterWhereClause[] {new FilterWhereClause(attr, "=", i == 1), null});
                }
            } else if (in.length == 1) {
                String text = ((JTextField) in[0]).getText().trim();
                if (!text.isEmpty()) {
                    result.put(attr, new FilterWhereClause[] {new FilterWhereClause(attr, "like", text), null});
                }
            } else {
                FilterWhereClause[] range = new FilterWhereClause[2];
                try {
                    Object from = c.parse(((JTextField) in[0]).getText());
                    Object to = c.parse(((JTextField) in[1]).getText());
                    if (from != null) {
                        range[0] = new FilterWhereClause(attr, ">=", from);
                    }
                    if (to != null) {
                        range[range[0] == null ? 0 : 1] = new FilterWhereClause(attr, "<=", to);
                    }
                } catch (RuntimeException ex) {
                    JOptionPane.showMessageDialog(this, "Neispravna vrednost: " + c.getHeaderColumnName(), "Filter",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (range[0] != null) {
                    result.put(attr, range);
                }
            }
        }
        filters.clear();
        filters.putAll(result);
        ok = true;
        dispose();
    }
}
