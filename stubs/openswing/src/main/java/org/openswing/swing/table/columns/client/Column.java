/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.columns.client;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import org.openswing.swing.util.java.VOAccess;

/**
 * A grid column: a component only so it can be added to GridControl.getColumnContainer(); the order of
 * adding is the column's index in the grid's table model. Bound to the value-object attribute columnName.
 */
public abstract class Column extends JComponent {

    private String columnName;
    private String headerColumnName;
    private boolean columnFilterable;
    private boolean columnSortable;
    private boolean columnRequired = true;
    private boolean editableOnEdit;
    private int preferredWidth = 100;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getHeaderColumnName() {
        return headerColumnName == null ? columnName : headerColumnName;
    }

    public void setHeaderColumnName(String headerColumnName) {
        this.headerColumnName = headerColumnName;
    }

    public boolean isColumnFilterable() {
        return columnFilterable;
    }

    public void setColumnFilterable(boolean columnFilterable) {
        this.columnFilterable = columnFilterable;
    }

    public boolean isColumnSortable() {
        return columnSortable;
    }

    public void setColumnSortable(boolean columnSortable) {
        this.columnSortable = columnSortable;
    }

    public boolean isColumnRequired() {
        return columnRequired;
    }

    public void setColumnRequired(boolean columnRequired) {
        this.columnRequired = columnRequired;
    }

    public boolean isEditableOnEdit() {
        return editableOnEdit;
    }

    public void setEditableOnEdit(boolean editableOnEdit) {
        this.editableOnEdit = editableOnEdit;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    /** The type of the values typed into this column (editor and filter). */
    public abstract Class<?> getValueType();

    /** SwingConstants alignment of the cell text. */
    public int getAlignment() {
        return SwingConstants.LEFT;
    }

    /** The text shown for a value. */
    public String format(Object value) {
        return value == null ? "" : value.toString();
    }

    /** A typed text as a value of this column; an empty text is null. */
    public Object parse(String text) {
        return text == null || text.trim().isEmpty() ? null : VOAccess.convert(text.trim(), getValueType());
    }
}
