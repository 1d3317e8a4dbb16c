/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.model.client;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.table.columns.client.ButtonColumn;
import org.openswing.swing.table.columns.client.Column;
import org.openswing.swing.util.java.VOAccess;

/**
 * The rows of a grid: one value object per row, one column per grid column (index = order in which the
 * columns were added). A cell is the column's attribute of the row's value object.
 */
public class VOListTableModel extends AbstractTableModel {

    private final List<Column> columns;
    private final List<ValueObject> rows = new ArrayList<>();
    private boolean editable;

    public VOListTableModel(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getHeaderColumnName();
    }

    public Column getColumn(int column) {
        return columns.get(column);
    }

    public ValueObject getObjectForRow(int row) {
        return rows.get(row);
    }

    /** The column's attribute of the row's value object (null when the value object has no such attribute). */
    @Override
    public Object getValueAt(int row, int column) {
        return VOAccess.get(rows.get(row), columns.get(column).getColumnName());
    }

    /** Writes the value into the row's value object (converted to the attribute's type) and repaints the cell. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        VOAccess.set(rows.get(row), columns.get(column).getColumnName(), value);
        fireTableCellUpdated(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable && columns.get(column).isEditableOnEdit() && !(columns.get(column) instanceof ButtonColumn);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<ValueObject> getRows() {
        return rows;
    }

    public void setRows(List<?> newRows) {
        rows.clear();
        for (Object o : newRows) {
            rows.add((ValueObject) o);
        }
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }
}
