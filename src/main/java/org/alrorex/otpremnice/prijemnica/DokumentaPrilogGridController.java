/*
 * Grid controller for a document's attachments: it lists every dokumenta_prilog row of the
 * document in the panel header and deletes the selected rows. It also keeps the attachment form
 * and the tab icon in step with the grid. After each load, selection change or delete it either
 * reloads the form read-only for the selected row or empties it. preDeleteN carries the selected
 * row index from beforeDeleteGrid to afterDeleteGrid.
 */
package org.alrorex.otpremnice.prijemnica;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;

public final class DokumentaPrilogGridController extends GridController
        implements GridDataLocator {

    private java.sql.Connection conn = org.alrorex.api.Konekcija.uzmiKonekciju();
    private PrijemnicaPanel frame = null;
    /**
     * Row index selected just before a delete. afterDeleteGrid reads it to choose the row to
     * select next.
     */
    private int preDeleteN = 0;

    public DokumentaPrilogGridController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    /**
     * Binds the form to the grid, switches it to read-only and reloads it. The form's loadData
     * reads the grid's selected row, so the form ends up showing the double-clicked record.
     */
    public void doubleClick(int rowNumber, ValueObject persistentObject) {
        frame.poveziSaPrilogGrid();
        frame.getFormPrilog().setMode(Consts.READONLY);
        frame.getFormPrilog().executeReload();
        frame.getFormPrilog().requestFocus();

    }

    /**
     * Fetches all attachments of the header document in ascending id order. GridParams passes the
     * grid's action, start index, filters and sorting to QueryUtil together with the fixed SQL.
     */
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {

        try {
            String sql = "SELECT dokumenta_prilog.dokumenta_prilog_id,dokumenta_prilog.dokumenta_id," + "dokumenta_prilog.prilog" + " FROM " + "dokumenta_prilog WHERE dokumenta_prilog.dokumenta_id = " + frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId() + " ORDER BY dokumenta_prilog.dokumenta_prilog_id";

            HashMap attribute2dbField = new HashMap();
            attribute2dbField.put("dokumentaPrilogId", "dokumenta_prilog.dokumenta_prilog_id");
            attribute2dbField.put("dokumentaId", "dokumenta_prilog.dokumenta_id");
            attribute2dbField.put("prilog", "dokumenta_prilog.prilog");

            return org.openswing.swing.server.QueryUtil.
                    getQuery(
                    conn,
                    sql,
                    new ArrayList(),
                    attribute2dbField,
                    org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO.class,
                    "1",
                    "0",
                    new org.openswing.swing.message.send.java.GridParams(
                    action, startIndex,
                    filteredColumns, currentSortedColumns,
                    currentSortedVersusColumns, otherGridParams), false);
        } catch (Exception ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    /**
     * While the grid has rows, tab 3 gets the find icon and the form shows the selected row
     * read-only. With no rows the icon is cleared, and the form is emptied with a blank VO only
     * when it is read-only. A form in insert or edit mode keeps what the user is typing.
     */
    public void loadDataCompleted(boolean error) {
        ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
        if (frame.getGridPrilog().getVOListTableModel().getRowCount() > 0) {

            frame.getTabbedPane().setIconAt(3, icon);
            frame.getFormPrilog().setMode(Consts.READONLY);
            frame.getFormPrilog().reload();

        } else {
            frame.getTabbedPane().setIconAt(3, null);
            if (frame.getFormPrilog().getMode() == Consts.READONLY) {
                frame.getFormPrilog().getVOModel().setValueObject(new DokumentaPrilogVO());
                frame.getFormPrilog().pull();
            }
        }
        DokumentaPrilogVO vov = (DokumentaPrilogVO) frame.getFormPrilog().getVOModel().
                getValueObject();
    }

    /**
     * Row -1 means no selection and is ignored. The form follows the grid only in read-only mode,
     * so moving through the grid while editing does not discard form input.
     */
    public void rowChanged(int rowNumber) {
        if(rowNumber!= -1)
        {
        if (frame.getFormPrilog().getMode() == Consts.READONLY) {
            frame.getGridPrilog().setRowSelectionInterval(rowNumber, rowNumber);
            frame.getFormPrilog().reload();
        }
        }
    }

    public boolean beforeDeleteGrid(GridControl grid) {
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        } else {
            // Remembers the selected index so afterDeleteGrid can select a neighbouring row.
            preDeleteN = frame.getGridPrilog().getSelectedRow();
            return true;
        }
    }

    /**
     * One prepared statement is reused, with the id rebound for each VO, and a single commit
     * covers them all. An SQL error rolls back the deletes already run in this call and returns
     * its message.
     */
    public Response deleteRecords(ArrayList persistentObjects) throws Exception {
        PreparedStatement stmts = null;
        try {
            stmts = conn.prepareStatement("delete from dokumenta_prilog " +
                    "WHERE dokumenta_prilog_id = ?");

            for (int i = 0; i < persistentObjects.size(); i++) {
                org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO vo = (org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO) persistentObjects.get(i);
                stmts.setInt(1, vo.getDokumentaPrilogId());
                stmts.execute();
            }
            conn.commit();
            return new VOResponse(new Boolean(true));
        } catch (SQLException ex) {
            try {
                conn.rollback();
            } catch (SQLException e) {
            }
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmts != null) {
                    stmts.close();
                }
            } catch (SQLException e) {
            }
        }
    }

    /**
     * First selects the last row, then refines the choice with preDeleteN. Example with three
     * rows: deleting index 2 leaves two rows, equal to preDeleteN, so index 1, the new last row,
     * is selected. Deleting index 0 leaves two rows, more than preDeleteN, so index 0, the row
     * that moved up, is selected. With no rows left the form is cleared and the tab icon removed.
     */
    public void afterDeleteGrid() {
        int brojRedova = frame.getGridPrilog().getVOListTableModel().getRowCount();
        if (brojRedova > 0) {
            frame.getGridPrilog().setRowSelectionInterval(frame.getGridPrilog().getVOListTableModel().getRowCount() - 1, frame.getGridPrilog().getVOListTableModel().getRowCount() - 1);
        }
        if(brojRedova==0)
                {
            frame.getFormPrilog().getVOModel().setValueObject(new DokumentaPrilogVO());
            frame.getFormPrilog().pull();
            frame.getTabbedPane().setIconAt(3, null);
                }
        else if(brojRedova == preDeleteN)
            {
            frame.getGridPrilog().setRowSelectionInterval(preDeleteN -1, preDeleteN -1);
             frame.getFormPrilog().reload();
            }
        else if(brojRedova > preDeleteN)
        {
            frame.getGridPrilog().setRowSelectionInterval(preDeleteN,preDeleteN);
             frame.getFormPrilog().reload();

        }
    }
}
