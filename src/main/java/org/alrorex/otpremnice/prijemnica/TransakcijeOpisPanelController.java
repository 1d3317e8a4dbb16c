/*
 * Backs a single-record OpenSwing form that loads, adds, edits and deletes rows of table
 * transakcije_opis for the transaction id supplied by the panel. loadData selects by that id and
 * maps columns onto TransakcijeOpisVO attributes. Insert, update and delete share one connection,
 * held from construction, and each commits or rolls back on it explicitly. createPersistentObject
 * stamps the panel's transaction id on a new value object. beforeInsertData refuses to start an
 * insert when postojiDokument finds a row already stored for that id.
 */
package org.alrorex.otpremnice.prijemnica;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.TransakcijeOpisVO;
import org.alrorex.api.DialogSifarnik;
import org.alrorex.api.Konekcija;
import org.openide.util.Exceptions;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.util.java.Consts;

public class TransakcijeOpisPanelController extends FormController {

    private TransakcijeOpisPanel frame = null;
    /**
     * Taken once per controller instance and used by every query and write below, so all of them
     * run in the same session.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    private DialogSifarnik jdlg;

    public TransakcijeOpisPanelController(TransakcijeOpisPanel frame) {
        this.frame = frame;
    }

    @Override
    public Response loadData(Class valueObjectClass) {

        try {

            // The transaction id is appended to the query text, so only rows of the panel's
            // current transaction are loaded.
            String sql = "SELECT transakcije_opis.tranopis_id,transakcije_opis.transakcije_id,"
                    + "transakcije_opis.opis FROM transakcije_opis "
                    + "WHERE transakcije_opis.transakcije_id =" + frame.getTransakcijeId();

            // Keys are TransakcijeOpisVO attribute names and values are the qualified columns
            // QueryUtil reads them from, so each attribute to be filled needs an entry here.
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("tranopisId", "transakcije_opis.tranopis_id");
            attribute2dbField.put("transakcijeId", "transakcije_opis.transakcije_id");
            attribute2dbField.put("opis", "transakcije_opis.opis");

            return QueryUtil.getQuery(conn, sql, new ArrayList(), attribute2dbField,
                    TransakcijeOpisVO.class, "1", "0", false);
        } catch (Exception ex) {
            // Any failure, including a mapping error, becomes an ErrorResponse carrying only the
            // exception message.
            return new ErrorResponse(ex.getMessage());
        }
    }

    @Override
    public void loadDataCompleted(boolean error) {
    }

    @Override
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {

        Map attribute2dbField = new HashMap();

        // tranopisId is not mapped, so the insert leaves the key to the database and the value is
        // read back after the insert.
        attribute2dbField.put("transakcijeId", "transakcije_id");
        attribute2dbField.put("opis", "opis");

        Response res = QueryUtil.insertTable(conn, newPersistentObject, "transakcije_opis",
                attribute2dbField, "Y", "N", false);
        // A failed insert is rolled back and its error response is returned unchanged.
        if (res.isError()) {
            conn.rollback();
        } else {
            TransakcijeOpisVO vo = (TransakcijeOpisVO) newPersistentObject;
            // read back the generated primary key
            String query = "SELECT CURRVAL('transakcije_opis_tranopis_id_seq')";
            Statement stmtcur = conn.createStatement();
            ResultSet rset = stmtcur.executeQuery(query);
            // If no row comes back, the insert is still committed but an error response is
            // returned instead of res.
            if (rset.next() == false) {
                conn.commit();
                rset.close();
                stmtcur.close();
                return new ErrorResponse("Greska ocitavanja current value...");
            }
            // Storing the key in the value object lets later updates and deletes address this row.
            vo.setTranopisId(rset.getInt(1));

            conn.commit();
            rset.close();
            stmtcur.close();
        }
        return res;
    }

    @Override
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {

        Map attribute2dbField = new HashMap();

        // transakcijeId is not mapped, so an update changes only opis in the row whose tranopis_id
        // matches.
        attribute2dbField.put("tranopisId", "tranopis_id");
        attribute2dbField.put("opis", "opis");

        // PK ....
        HashSet pki = new HashSet();
        // tranopisId is the only key attribute used to pick the row to update.
        pki.add("tranopisId");

        Response res = QueryUtil.updateTable(conn, pki, oldPersistentObject, persistentObject,
                "transakcije_opis", attribute2dbField,
                "Y", "N", false);
        if (res.isError()) {
            conn.rollback();
        } else {
            conn.commit();

        }
        return res;
    }

    public boolean beforeInsertData(Form form) {


        // For example, if transaction 42 already has a description row, postojiDokument(42) is
        // true and the form does not enter insert mode.
        if (postojiDokument(frame.getTransakcijeId())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean beforeEditData(Form form) {
        return true;
    }

    @Override
    public boolean beforeDeleteData(Form form) {
        return true;
    }

    @Override
    public void afterInsertData() {
    }

    @Override
    public void afterEditData() {
        // After the form enters edit mode, focus returns to it so the user can type at once.
        frame.getFormTransakcijeOpis().requestFocus();
    }

    @Override
    public boolean validateControl(String attributeName, Object oldValue,
            Object newValue) {
        return true;
    }

    @Override
    public Response deleteRecord(ValueObject persistentObject)
            throws Exception {
        PreparedStatement stmt = null;
        try {


            // The row is chosen only by its key, so the value object must carry tranopisId, as
            // insertRecord and loadData set it.
            stmt = conn.prepareStatement(
                    "delete from transakcije_opis where tranopis_id =?");
            TransakcijeOpisVO vo = (TransakcijeOpisVO) persistentObject;
            stmt.setInt(1, vo.getTranopisId());
            stmt.execute();
            conn.commit();

            // Clearing is queued on the Swing event thread. Switching to INSERT around cleanUp,
            // then to READONLY, leaves the form empty and not editable once the row is gone.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    frame.getFormTransakcijeOpis().setMode(Consts.INSERT);
                    frame.getFormTransakcijeOpis().cleanUp();
                    frame.getFormTransakcijeOpis().setMode(Consts.READONLY);
                }
            });

            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            // Errors from closing or committing here are swallowed, so they never replace the
            // response already returned.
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
     * Without this id the new row would not belong to the panel's transaction, and loadData would
     * not find it.
     */
    public void createPersistentObject(ValueObject persistentObject) {
        TransakcijeOpisVO vo = (TransakcijeOpisVO) persistentObject;
        vo.setTransakcijeId(this.frame.getTransakcijeId());

    }

    public static Date getCurrentJavaSqlDate() {

        // your sql date...
        java.util.Date today = new java.util.Date();

        // Builds the date from the current system time in milliseconds.
        return new Date(today.getTime());
    }

    /**
     * Only whether a row exists is checked; the selected columns are never read. If the query
     * itself fails, the stack trace is printed and false is returned.
     */
    public boolean postojiDokument(int transakcijeId) {
        Statement stmt;
        boolean postDok = false;
        try {

            String query = "SELECT transakcije_opis.tranopis_id,transakcije_opis.transakcije_id FROM transakcije_opis "
                    + "WHERE transakcije_opis.transakcije_id = " + transakcijeId;

            stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                postDok = true;
            } else {
                postDok = false;
            }
            rset.close();
            stmt.close();

        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return postDok;

    }
}
