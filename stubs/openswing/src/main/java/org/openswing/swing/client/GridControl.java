/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import org.openswing.swing.export.java.ExportOptions;
import org.openswing.swing.export.java.GridExportOptions;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.table.client.BottomTable;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.columns.client.ButtonColumn;
import org.openswing.swing.table.columns.client.CheckBoxColumn;
import org.openswing.swing.table.columns.client.Column;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.table.model.client.VOListTableModel;
import org.openswing.swing.util.java.Consts;
import org.openswing.swing.util.java.VOAccess;

/**
 * A grid of value objects: columns added to getColumnContainer() (in that order), rows loaded by the
 * GridDataLocator, events sent to the GridController. Row indexes are always model indexes (sorting
 * reorders the model itself). Optional locked rows at the bottom come from a second locator.
 */
public class GridControl extends JPanel {

    private final List<Column> columns = new ArrayList<>();
    private final JPanel columnContainer = new JPanel();
    private final VOListTableModel model = new VOListTableModel(columns);
    private final JTable table = new Table();
    private final BottomTable bottomTable = new BottomTable(columns, table.getColumnModel());
    private final JScrollPane bottomScroll = new JScrollPane(bottomTable,
            JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    private final Renderer renderer = new Renderer();
    private GridController controller = new GridController();
    private GridDataLocator locator;
    private String valueObjectClassName;
    private int mode = Consts.READONLY;
    private boolean orderWithLoadData = true;
    private boolean autoLoadData = true;
    private boolean loaded;
    private final Map<String, FilterWhereClause[]> filters = new HashMap<>();
    private final ArrayList<String> sortColumns = new ArrayList<>();
    private final ArrayList<String> sortVersus = new ArrayList<>();
    /** Rows changed in edit mode: model row -> copy of the value object before its first change. */
    private final TreeMap<Integer, ValueObject> oldRows = new TreeMap<>();
    private int lastRow = -1;
    private int lastCol = -1;
    private boolean quiet;
    private AbstractButton editButton;
    private AbstractButton saveButton;
    private AbstractButton deleteButton;
    private AbstractButton exportButton;
    private AbstractButton filterButton;

    public GridControl() {
        super(new BorderLayout());
        JScrollPane scroll = new JScrollPane(table);
        add(scroll, BorderLayout.CENTER);
        add(bottomScroll, BorderLayout.SOUTH);
        bottomScroll.setVisible(false);
        scroll.getViewport().addChangeListener(e -> bottomScroll.getViewport()
                .setViewPosition(new Point(scroll.getViewport().getViewPosition().x, 0)));
        table.setAutoCreateColumnsFromModel(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSurrendersFocusOnKeystroke(true);
        bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        columnContainer.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                addColumn((Column) e.getChild());
            }
        });
        ListSelectionListener sel = e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        };
        table.getSelectionModel().addListSelectionListener(sel);
        table.getColumnModel().getSelectionModel().addListSelectionListener(sel);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clicked(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()), e.getClickCount());
            }
        });
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int col = table.columnAtPoint(e.getPoint());
                if (col >= 0) {
                    sort(table.convertColumnIndexToModel(col));
                }
            }
        });
        updateButtons();
    }

    // ----- configuration -----

    /** The container the grid's columns are added to; the order of adding is the model's column order. */
    public JPanel getColumnContainer() {
        return columnContainer;
    }

    public void setValueObjectClassName(String valueObjectClassName) {
        this.valueObjectClassName = valueObjectClassName;
    }

    public void setController(GridController controller) {
        this.controller = controller == null ? new GridController() : controller;
    }

    public void setGridDataLocator(GridDataLocator locator) {
        this.locator = locator;
    }

    /** false: a click on a sortable header sorts the loaded rows; true: the sort goes to loadData. */
    public void setOrderWithLoadData(boolean orderWithLoadData) {
        this.orderWithLoadData = orderWithLoadData;
    }

    /** true (default): the grid loads its rows when it is first shown, unless they were loaded before. */
    public void setAutoLoadData(boolean autoLoadData) {
        this.autoLoadData = autoLoadData;
    }

    public void setLockedRowsOnBottom(int rows) {
        bottomScroll.setVisible(rows > 0);
        bottomScroll.setPreferredSize(new Dimension(10, rows * bottomTable.getRowHeight() + 3));
        revalidate();
    }

    public void setBottomGridDataLocator(GridDataLocator locator) {
        bottomTable.setGridDataLocator(locator);
    }

    public void setBottomGridController(GridController controller) {
        bottomTable.setController(controller);
    }

    public void setEditButton(EditButton b) {
        editButton = b;
        b.addActionListener(e -> edit());
        updateButtons();
    }

    public void setSaveButton(SaveButton b) {
        saveButton = b;
        b.addActionListener(e -> save());
        updateButtons();
    }

    public void setDeleteButton(DeleteButton b) {
        deleteButton = b;
        b.addActionListener(e -> delete());
        updateButtons();
    }

    public void setReloadButton(ReloadButton b) {
        b.addActionListener(e -> {
            clearData();
            reloadData();
        });
    }

    public void setExportButton(ExportButton b) {
        exportButton = b;
        b.addActionListener(e -> export());
        updateButtons();
    }

    public void setFilterButton(FilterButton b) {
        filterButton = b;
        b.addActionListener(e -> {
            if (new FilterDialog(this, columns, filters).showDialog()) {
                reloadData();
            }
        });
        updateButtons();
    }

    public void setNavBar(NavigatorBar navBar) {
        navBar.setGrid(this);
    }

    private void addColumn(Column c) {
        columns.add(c);
        TableColumn tc = new TableColumn(columns.size() - 1, c.getPreferredWidth(), renderer, editorFor(c));
        tc.setHeaderValue(c.getHeaderColumnName());
        table.addColumn(tc);
        model.fireTableStructureChanged();
    }

    private TableCellEditor editorFor(Column c) {
        if (c instanceof CheckBoxColumn) {
            JCheckBox check = new JCheckBox();
            check.setHorizontalAlignment(SwingConstants.CENTER);
            return new DefaultCellEditor(check);
        }
        JTextField field = new JTextField();
        field.setHorizontalAlignment(c.getAlignment());
        field.addKeyListener(new KeyListener() { // the column's own key listeners hear the editor
            @Override
            public void keyTyped(KeyEvent e) {
                for (KeyListener l : c.getKeyListeners()) {
                    l.keyTyped(e);
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                for (KeyListener l : c.getKeyListeners()) {
                    l.keyPressed(e);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                for (KeyListener l : c.getKeyListeners()) {
                    l.keyReleased(e);
                }
            }
        });
        return new DefaultCellEditor(field) {
            private Object value;

            @Override
            public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int row, int col) {
                super.getTableCellEditorComponent(t, v, s, row, col);
                field.setText(c.format(v));
                return field;
            }

            @Override
            public boolean stopCellEditing() {
                try {
                    value = c.parse(field.getText());
                } catch (RuntimeException ex) {
                    field.selectAll();
                    return false;
                }
                return super.stopCellEditing();
            }

            @Override
            public Object getCellEditorValue() {
                return value;
            }
        };
    }

    // ----- data -----

    public VOListTableModel getVOListTableModel() {
        return model;
    }

    public BottomTable getBottomTable() {
        return bottomTable;
    }

    /** Empties the grid (no event is fired). */
    public void clearData() {
        cancelEditing();
        quiet = true;
        model.setRows(new ArrayList<>());
        lastRow = -1;
        lastCol = -1;
        quiet = false;
    }

    /**
     * Loads the rows through the data locator with the current filters (and sort, when sorting goes with
     * loading), selects the first row, then calls loadDataCompleted and afterReloadGrid and reloads the
     * locked bottom rows.
     */
    public void reloadData() {
        loaded = true;
        if (locator == null) {
            return;
        }
        setMode(Consts.READONLY);
        Response r;
        try {
            Class<?> voClass = valueObjectClassName == null ? null : Class.forName(valueObjectClassName);
            bottomTable.setValueObjectClass(voClass);
            // Rows always come from a single call with start index 0 and an empty map of other
            // grid parameters, so the whole result lands in the grid at once. OpenSwing's grid
            // instead passes its own other-parameters map to loadData and can load rows in blocks.
            r = locator.loadData(0, 0, filters, orderWithLoadData ? sortColumns : new ArrayList<>(),
                    orderWithLoadData ? sortVersus : new ArrayList<>(), voClass, new HashMap<>());
        } catch (Throwable t) {
            r = new ErrorResponse(t.toString());
        }
        if (r == null) {
            r = new ErrorResponse("loadData returned nothing");
        }
        quiet = true;
        model.setRows(r instanceof VOListResponse ? ((VOListResponse) r).getRows() : new ArrayList<>());
        if (!orderWithLoadData) {
            sortRows();
        }
        lastRow = -1;
        lastCol = -1;
        quiet = false;
        if (r.isError()) {
            showError(r.getErrorMessage());
        } else if (model.getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
        controller.loadDataCompleted(r.isError());
        controller.afterReloadGrid();
        bottomTable.reload();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (autoLoadData && !loaded) {
            SwingUtilities.invokeLater(() -> {
                if (!loaded) {
                    reloadData();
                }
            });
        }
    }

    private void sort(int col) {
        Column c = columns.get(col);
        if (!c.isColumnSortable() || mode != Consts.READONLY) {
            return;
        }
        // This stub keeps only one sort column: a header click replaces any earlier sort, and a
        // second click on the same column flips ascending to descending. OpenSwing's grid can sort
        // by several columns at once.
        boolean asc = !(sortColumns.contains(c.getColumnName()) && Consts.ASC_SORTED.equals(sortVersus.get(0)));
        sortColumns.clear();
        sortVersus.clear();
        sortColumns.add(c.getColumnName());
        sortVersus.add(asc ? Consts.ASC_SORTED : Consts.DESC_SORTED);
        if (orderWithLoadData) {
            reloadData();
            return;
        }
        int row = table.getSelectedRow();
        ValueObject selected = row < 0 ? null : model.getObjectForRow(row);
        quiet = true;
        sortRows();
        lastRow = selected == null ? -1 : model.getRows().indexOf(selected);
        if (lastRow >= 0) {
            table.setRowSelectionInterval(lastRow, lastRow);
        }
        quiet = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sortRows() {
        if (sortColumns.isEmpty()) {
            return;
        }
        String attr = sortColumns.get(0);
        Comparator<ValueObject> cmp = Comparator.comparing(vo -> (Comparable) VOAccess.get(vo, attr),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        model.getRows().sort(Consts.ASC_SORTED.equals(sortVersus.get(0)) ? cmp : cmp.reversed());
        model.fireTableDataChanged();
    }

    // ----- selection -----

    /** The selected (model) row, or -1. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /** Selects rows from..to; an index outside the rows (e.g. -1) clears the selection. */
    public void setRowSelectionInterval(int from, int to) {
        if (from < 0 || to < from || to >= model.getRowCount()) {
            table.clearSelection();
            return;
        }
        table.setRowSelectionInterval(from, to);
        table.scrollRectToVisible(table.getCellRect(from, 0, true));
    }

    private void selectionChanged() {
        if (quiet) {
            return;
        }
        int row = table.getSelectedRow();
        boolean rowMoved = row != lastRow;
        if (rowMoved) {
            lastRow = row;
            controller.rowChanged(row);
            if (table.getSelectedRow() != row) {
                return; // the controller moved the selection: that change was handled already
            }
        }
        int col = table.getSelectedColumn();
        if (row >= 0 && col >= 0 && (rowMoved || col != lastCol)) {
            lastCol = col;
            int mc = table.convertColumnIndexToModel(col);
            controller.selectedCell(row, mc, columns.get(mc).getColumnName(), model.getObjectForRow(row));
        }
    }

    private void clicked(int row, int col, int clicks) {
        if (row < 0 || col < 0) {
            return;
        }
        Column c = columns.get(table.convertColumnIndexToModel(col));
        if (c instanceof ButtonColumn) {
            ButtonColumn b = (ButtonColumn) c;
            if (clicks == 1 && (mode == Consts.READONLY ? b.isEnableInReadOnlyMode() : b.isEditableOnEdit())) {
                setRowSelectionInterval(row, row);
                b.fireActionPerformed();
            }
        } else if (clicks == 2 && mode == Consts.READONLY) {
            controller.doubleClick(row, model.getObjectForRow(row));
        }
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    // ----- modes, edit, save, delete -----

    public int getMode() {
        return mode;
    }

    /** READONLY or EDIT; leaving edit mode drops unsaved changes' bookkeeping. */
    public void setMode(int mode) {
        cancelEditing();
        this.mode = mode;
        model.setEditable(mode != Consts.READONLY);
        if (mode == Consts.READONLY) {
            oldRows.clear();
        }
        updateButtons();
        table.repaint();
    }

    private void updateButtons() {
        boolean ro = mode == Consts.READONLY;
        for (AbstractButton b : new AbstractButton[] {editButton, deleteButton, exportButton, filterButton}) {
            if (b != null) {
                b.setEnabled(ro);
            }
        }
        if (saveButton != null) {
            saveButton.setEnabled(!ro);
        }
    }

    private void cancelEditing() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    private void edit() {
        if (mode == Consts.READONLY && controller.beforeEditGrid(this)) {
            setMode(Consts.EDIT);
        }
    }

    private void save() {
        if (mode == Consts.READONLY || table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            return;
        }
        if (!oldRows.isEmpty()) {
            int[] rows = oldRows.keySet().stream().mapToInt(Integer::intValue).toArray();
            ArrayList<ValueObject> changed = new ArrayList<>();
            for (int row : rows) {
                ValueObject vo = model.getObjectForRow(row);
                for (Column c : columns) {
                    if (c.isEditableOnEdit() && c.isColumnRequired() && !(c instanceof ButtonColumn)
                            && VOAccess.get(vo, c.getColumnName()) == null) {
                        showError("Obavezan podatak: " + c.getHeaderColumnName());
                        return;
                    }
                }
                changed.add(vo);
            }
            Response r;
            try {
                r = controller.updateRecords(rows, new ArrayList<>(oldRows.values()), changed);
            } catch (Throwable t) {
                r = new ErrorResponse(t.toString());
            }
            if (r == null || r.isError()) {
                showError(r == null ? null : r.getErrorMessage());
                return;
            }
        }
        setMode(Consts.READONLY);
        controller.afterEditGrid(this);
    }

    private void delete() {
        int row = table.getSelectedRow();
        if (mode != Consts.READONLY || row < 0 || !controller.beforeDeleteGrid(this)) {
            return;
        }
        ArrayList<ValueObject> rows = new ArrayList<>();
        rows.add(model.getObjectForRow(row));
        Response r;
        try {
            r = controller.deleteRecords(rows);
        } catch (Throwable t) {
            r = new ErrorResponse(t.toString());
        }
        if (r == null || r.isError()) {
            showError(r == null ? null : r.getErrorMessage());
            return;
        }
        quiet = true;
        model.removeRow(row);
        lastRow = table.getSelectedRow();
        quiet = false;
        controller.afterDeleteGrid();
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, String.valueOf(message), "Greška", JOptionPane.ERROR_MESSAGE);
    }

    // ----- export -----

    /** Lets the controller set the export options, then writes the rows as CSV to a file the user picks. */
    private void export() {
        // This stub exports only as a semicolon-separated CSV file, and the only export option it
        // reads is the title. OpenSwing's grid lets the user pick among several export formats.
        GridExportOptions opts = new GridExportOptions();
        controller.exportGrid(new ExportOptions(opts));
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("izvoz.csv"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (PrintWriter w = new PrintWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8)) {
            writeCsv(w, opts.getTitle());
        } catch (IOException ex) {
            showError(ex.getMessage());
        }
    }

    private void writeCsv(PrintWriter w, String title) {
        if (title != null) {
            for (String line : title.split("\n")) {
                w.println(csv(line));
            }
        }
        List<String> line = new ArrayList<>();
        for (Column c : columns) {
            if (!(c instanceof ButtonColumn)) {
                line.add(csv(c.getHeaderColumnName()));
            }
        }
        w.println(String.join(";", line));
        for (int row = 0; row < model.getRowCount(); row++) {
            line.clear();
            for (int i = 0; i < columns.size(); i++) {
                if (!(columns.get(i) instanceof ButtonColumn)) {
                    line.add(csv(columns.get(i).format(model.getValueAt(row, i))));
                }
            }
            w.println(String.join(";", line));
        }
    }

    private static String csv(String s) {
        return s.matches("(?s).*[;\"\n\r].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    // ----- table and renderer -----

    /** The grid's table: a cell edit is validated by the controller and remembered for the save. */
    private class Table extends JTable {
        Table() {
            super(model);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            int mc = convertColumnIndexToModel(column);
            Object old = model.getValueAt(row, mc);
            if (Objects.equals(old, value)) {
                return;
            }
            boolean ok;
            try {
                ok = controller.validateCell(row, columns.get(mc).getColumnName(), old, value);
            } catch (Throwable t) {
                showError(t.toString());
                ok = false;
            }
            if (ok) {
                oldRows.putIfAbsent(row, (ValueObject) model.getObjectForRow(row).clone());
                model.setValueAt(value, row, mc);
            }
        }
    }

    /** Formats a cell by its column and asks the table's controller for its colour and font. */
    private class Renderer extends DefaultTableCellRenderer {
        private final JCheckBox check = new JCheckBox();
        private final JButton button = new JButton();

        @Override
        public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus,
                int row, int col) {
            Column c = ((VOListTableModel) t.getModel()).getColumn(t.convertColumnIndexToModel(col));
            GridController ctl = t == bottomTable ? bottomTable.getController() : controller;
            if (c instanceof ButtonColumn && t != bottomTable) {
                button.setIcon(((ButtonColumn) c).getIcon());
                button.setText(((ButtonColumn) c).getText());
                return button;
            }
            JComponent comp = this;
            if (c instanceof CheckBoxColumn) {
                check.setSelected(Boolean.TRUE.equals(value));
                check.setHorizontalAlignment(SwingConstants.CENTER);
                check.setOpaque(true);
                comp = check;
            } else {
                super.getTableCellRendererComponent(t, c instanceof ButtonColumn ? "" : c.format(value), sel, focus, row, col);
                setHorizontalAlignment(c.getAlignment());
            }
            Color bg = null;
            Font font = null;
            try {
                bg = ctl.getBackgroundColor(row, c.getColumnName(), value);
                font = ctl.getFont(row, c.getColumnName(), value, t.getFont());
            } catch (RuntimeException ex) {
                // a controller that cannot colour this value leaves the default look
            }
            comp.setBackground(sel ? t.getSelectionBackground() : bg != null ? bg : t.getBackground());
            comp.setForeground(sel ? t.getSelectionForeground() : t.getForeground());
            comp.setFont(font != null ? font : t.getFont());
            return comp;
        }
    }
}
