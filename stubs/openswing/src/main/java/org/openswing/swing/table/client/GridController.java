/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.client;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.export.java.ExportOptions;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.ValueObject;

/** Callbacks of a GridControl; every one has a default, a subclass overrides what it needs. */
public class GridController {

    public void doubleClick(int rowNumber, ValueObject persistentObject) {
    }

    public void loadDataCompleted(boolean error) {
    }

    public void rowChanged(int rowNumber) {
    }

    public void selectedCell(int rowNumber, int columnIndex, String attributeName, ValueObject persistentObject) {
    }

    /** null = the renderer's own colour. */
    public Color getBackgroundColor(int row, String attributeName, Object value) {
        return null;
    }

    /** null = the renderer's own font. */
    public Font getFont(int row, String attributeName, Object value, Font defaultFont) {
        return null;
    }

    /** Lets the controller change the export options (e.g. the title) before the grid is written. */
    public void exportGrid(ExportOptions exportOptions) {
    }

    public boolean beforeEditGrid(GridControl grid) {
        return true;
    }

    public boolean validateCell(int rowNumber, String attributeName, Object oldValue, Object newValue) {
        return true;
    }

    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects)
            throws Exception {
        return new ErrorResponse("updateRecords is not implemented");
    }

    public void afterEditGrid(GridControl grid) {
    }

    public boolean beforeDeleteGrid(GridControl grid) {
        return true;
    }

    public Response deleteRecords(ArrayList persistentObjects) throws Exception {
        return new ErrorResponse("deleteRecords is not implemented");
    }

    public void afterDeleteGrid() {
    }

    public void afterReloadGrid() {
    }
}
