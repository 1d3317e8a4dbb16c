/*
 * Form controller for a single attachment record of a document: it loads, inserts and updates one
 * dokumenta_prilog row over a JDBC connection obtained when the controller is created. The
 * selected row of the panel's attachment grid picks the record to load. A new record takes its
 * document id from the panel's header. Insert and edit are refused while that header is marked as
 * posted. odaberiPrilog lets the user pick a file and writes its path into the panel's attachment
 * field.
 */
package org.alrorex.otpremnice.prijemnica;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;

import org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;

public class DokumentaPrilogFormController extends FormController {

    String imeFajla = null;
    private PrijemnicaPanel frame = null;
    /**
     * Obtained once, when the controller is constructed. Every query and commit in this controller
     * goes through it.
     */
    private java.sql.Connection conn = org.alrorex.api.Konekcija.uzmiKonekciju();
    /**
     * Id of the record last loaded or inserted. loadData overwrites it from the grid selection
     * each time it runs.
     */
    private int pk = 0;

    public DokumentaPrilogFormController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    /**
     * Builds a query for a single id and lets QueryUtil fill a DokumentaPrilogVO through
     * attribute2dbField, which pairs each VO attribute name with its column. With no row selected,
     * getSelectedRow gives -1 and id 0 is queried instead. Any exception comes back as an
     * ErrorResponse carrying its message rather than being thrown.
     */
    public Response loadData(Class valueObjectClass) {
        int row = frame.getGridPrilog().getSelectedRow();
        DokumentaPrilogVO gridVO;
        if (row != -1) {
            gridVO = (DokumentaPrilogVO) frame.getGridPrilog().getVOListTableModel().getObjectForRow(row);
            pk = gridVO.getDokumentaPrilogId();
        } else {
            pk = 0;
        }
        try {
            String sql = "SELECT dokumenta_prilog.dokumenta_prilog_id,dokumenta_prilog.dokumenta_id," +
                    "dokumenta_prilog.prilog" + " FROM " + "dokumenta_prilog WHERE dokumenta_prilog.dokumenta_prilog_id = " + pk;

            HashMap attribute2dbField = new HashMap();
            attribute2dbField.put("dokumentaPrilogId", "dokumenta_prilog.dokumenta_prilog_id");
            attribute2dbField.put("dokumentaId", "dokumenta_prilog.dokumenta_id");
            attribute2dbField.put("prilog", "dokumenta_prilog.prilog");

            return org.openswing.swing.server.QueryUtil.
                    getQuery(
                    conn, sql,
                    new ArrayList(),
                    attribute2dbField,
                    org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO.class,
                    "1",
                    "0", false);

        } catch (Exception ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    public void loadDataCompleted(boolean error) {
    }

    /**
     * Inserts the row, then reads CURRVAL of the id sequence on the same connection. CURRVAL is
     * session-scoped, so it gives the value this connection drew most recently, which is the new
     * row's id as long as the id column draws from that sequence. The id is copied into the VO, so
     * the returned VOResponse carries it back to the form.
     */
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {
        PreparedStatement stmt = null;
        Statement stmtcur = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement("insert into dokumenta_prilog(dokumenta_id,prilog) " + "values(?,?)");

            DokumentaPrilogVO vo = (DokumentaPrilogVO) newPersistentObject;

            stmt.setInt(1, vo.getDokumentaId());

            stmt.setString(2, vo.getPrilog());

            stmt.execute();
            String query = "SELECT CURRVAL(\'dokumenta_prilog_dokumenta_prilog_id_seq\')";
            stmtcur = conn.createStatement();
            rset = stmtcur.executeQuery(query);
            if (rset.next()) {
                vo.setDokumentaPrilogId(rset.getInt(1));
                pk = vo.getDokumentaPrilogId();
            } else {
                // With no row from the sequence query, the error is returned before the commit
                // inside the try block.
                return new ErrorResponse("Greska ocitavanja current value...");
            }

            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (stmtcur != null) {
                    stmtcur.close();
                }
                if (rset != null) {
                    rset.close();
                }
                // This commit sits in finally, so it runs whether the statements succeeded or not.
                // SQL errors from closing or from this commit are not reported.
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Only the prilog column is written, matched by the VO's id. dokumenta_id keeps its stored
     * value.
     */
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("update dokumenta_prilog set prilog=? " + "where dokumenta_prilog_id = ?");

            org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO vo = (org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO) persistentObject;

            stmt.setString(1, vo.getPrilog());

            stmt.setInt(2, vo.getDokumentaPrilogId());

            stmt.execute();

            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Called before inserting a new attachment.
     * Inserting is not allowed once the document has been posted.
     *
     * @param form Form object
     * @return a flag used to indicate if the insert operation must start or not
     */
    public boolean beforeInsertData(Form form) {
        // A knjizen value of 1 blocks the insert. Any other value, including 0, lets it start.
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called before editing an attachment.
     * Editing is not allowed once the document has been posted.
     *
     * @param form Form object
     * @return a flag used to indicate if the edit operation must start or not
     */
    public boolean beforeEditData(Form form) {
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        } else {
            return true;
        }
    }

    public void afterInsertData() {
    }

    public void afterEditData() {
        frame.getGridPrilog().requestFocus();
    }

    /**
     * Sets the new record's document id from the panel header. insertRecord binds this value as
     * dokumenta_id.
     */
    public void createPersistentObject(ValueObject persistentObject) {
        DokumentaPrilogVO vo = (DokumentaPrilogVO) persistentObject;

        vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());

    }

    /**
     * Opens the file chooser with its approve button labelled Otvori. Only an approved dialog with
     * a selected file has any effect: the full path is then kept in imeFajla and written into the
     * panel's attachment field, which receives focus. Cancelling leaves both unchanged.
     */
    public void odaberiPrilog() {
        org.alrorex.api.OtvoriPdf sfpdft = new org.alrorex.api.OtvoriPdf(null, true);
        sfpdft.getIzbor().setApproveButtonText("Otvori");
        int respfil = sfpdft.getIzbor().showOpenDialog(null);
        if (respfil == JFileChooser.APPROVE_OPTION) {


            if (sfpdft.getIzbor().getSelectedFile() != null) {
                imeFajla = sfpdft.getIzbor().getSelectedFile().getPath();
                frame.getPrilog().setText(imeFajla);
                frame.getPrilog().requestFocus();
            }
        }
    }
}
