/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.table.columns.client.Column;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.table.model.client.VOListTableModel;

/**
 * The locked rows under a grid (GridControl.getBottomTable()): a read-only table with the grid's columns,
 * filled by the bottom data locator and painted through the bottom controller.
 */
public class BottomTable extends JTable {

    private GridDataLocator locator;
    private GridController controller = new GridController();
    private Class<?> valueObjectClass;

    public BottomTable(List<Column> columns, TableColumnModel columnModel) {
        super(new VOListTableModel(columns), columnModel);
        setTableHeader(null);
        setFocusable(false);
        setRowSelectionAllowed(false);
    }

    public VOListTableModel getVOListTableModel() {
        return (VOListTableModel) getModel();
    }

    public void setGridDataLocator(GridDataLocator locator) {
        this.locator = locator;
    }

    public GridController getController() {
        return controller;
    }

    public void setController(GridController controller) {
        this.controller = controller == null ? new GridController() : controller;
    }

    public void setValueObjectClass(Class<?> valueObjectClass) {
        this.valueObjectClass = valueObjectClass;
    }

    public void clearData() {
        getVOListTableModel().setRows(new ArrayList<>());
    }

    /** Loads the locked rows again from the bottom data locator. */
    public void reload() {
        if (locator == null) {
            return;
        }
        Response r;
        try {
            r = locator.loadData(0, 0, new HashMap<>(), new ArrayList<>(), new ArrayList<>(), valueObjectClass, new HashMap<>());
        } catch (Throwable t) {
            r = new org.openswing.swing.message.receive.java.ErrorResponse(t.toString());
        }
        if (r instanceof VOListResponse) {
            getVOListTableModel().setRows(((VOListResponse) r).getRows());
        } else {
            clearData();
            JOptionPane.showMessageDialog(this, String.valueOf(r.getErrorMessage()), "Greška", JOptionPane.ERROR_MESSAGE);
        }
    }
}
