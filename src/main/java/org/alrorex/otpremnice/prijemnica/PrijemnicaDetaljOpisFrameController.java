/*
 * Loads and saves the one description text (opis) held in dokumenta_opis_otpremnica for the
 * document shown in the panel header. Records are found by the header's dokumenta_id, and
 * createPersistentObject stamps that id onto a new record. postojiDokument checks whether a
 * description exists; the before-insert hook allows insert only when none does, and the
 * before-edit and before-delete hooks only when one does. Inserts read the new key from the
 * sequence on the same connection, successful writes are committed, and failed inserts and updates
 * are rolled back. After a delete the form is cleared on the event thread.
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

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.DokumentaOpisOtpremnicaVO;
import org.alrorex.VOObjekti.robadokumenta.DokumentaVO;
import org.alrorex.api.DialogSifarnik;
import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.openide.util.Exceptions;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.util.java.Consts;

public class PrijemnicaDetaljOpisFrameController extends FormController {

  private PrijemnicaPanel frame = null;
  private Connection conn = Konekcija.uzmiKonekciju();

  /**
   * Holds the key of the last record inserted through insertRecord.
   */
  private int pk = 0;
  private PrikazSifarnikaDokument psd;
  private DialogSifarnik jdlg;

  public PrijemnicaDetaljOpisFrameController(PrijemnicaPanel frame) {
    this.frame = frame;
  }

  @Override
  public Response loadData(Class valueObjectClass) {

    try {
      // The document id is written into the SQL text, so an empty values list is passed, as there
      // is no ? parameter.
      String sql = "SELECT dokumenta_opis_otpremnica.dokumenta_opis_otpremnica_id,dokumenta_opis_otpremnica.dokumenta_id,dokumenta_opis_otpremnica.opis "
              + "FROM dokumenta_opis_otpremnica WHERE dokumenta_opis_otpremnica.dokumenta_id =" + frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId();
      Map attribute2dbField = new HashMap();
      attribute2dbField.put("dokumentaOpisOtpremnicaId", "dokumenta_opis_otpremnica.dokumenta_opis_otpremnica_id");
      attribute2dbField.put("dokumentaId", "dokumenta_opis_otpremnica.dokumenta_id");
      attribute2dbField.put("opis", "dokumenta_opis_otpremnica.opis");
      // This variant without GridParams loads data for the form; here 1 and 0 are passed as the
      // boolean encodings, while the writes below use Y and N.
      return QueryUtil.getQuery(
              conn,
              sql,
              new ArrayList(),
              attribute2dbField,
              DokumentaOpisOtpremnicaVO.class,
              "1",
              "0",
              false);
    } catch (Exception ex) {
      return new ErrorResponse(ex.getMessage());
    }
  }

  @Override
  public void loadDataCompleted(boolean error) {
    // The icon on tab 2 is set whether or not the load failed.
    ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
    frame.getTabbedPane().setIconAt(2, icon);
  }

  @Override
  public Response insertRecord(ValueObject newPersistentObject) throws Exception {
    // Only dokumentaId and opis are written; the key column is left to the database, and its value
    // is read back from the sequence below.
    Map attribute2dbField = new HashMap();
    attribute2dbField.put("dokumentaId", "dokumenta_id");
    attribute2dbField.put("opis", "opis");
    Response res = QueryUtil.insertTable(
            conn,
            newPersistentObject,
            "dokumenta_opis_otpremnica",
            attribute2dbField,
            "Y",
            "N",
            false);

    if (res.isError()) {
      conn.rollback();
    } else {
      DokumentaOpisOtpremnicaVO vo = (DokumentaOpisOtpremnicaVO) newPersistentObject;
      // CURRVAL gives the value the sequence last produced in this session, so it must run on the
      // same connection that did the insert.
      String query = "SELECT CURRVAL('dokumenta_opis_otpremnica_dokumenta_opis_otpremnica_id_seq')";
      Statement stmtcur = conn.createStatement();
      ResultSet rset = stmtcur.executeQuery(query);

      // With no row returned, the insert is still committed but an error response is returned.
      if (!rset.next()) {
        conn.commit();
        rset.close();
        stmtcur.close();
        return new ErrorResponse("Greska ocitavanja current value...");
      }
      // The generated key is copied into the VO and into pk, e.g. a sequence value of 41 becomes
      // dokumentaOpisOtpremnicaId 41.
      vo.setDokumentaOpisOtpremnicaId(rset.getInt(1));
      pk = vo.getDokumentaOpisOtpremnicaId();

      conn.commit();
      rset.close();
      stmtcur.close();
    }
    return res;

  }

  @Override
  public Response updateRecord(ValueObject oldPersistentObject,
          ValueObject persistentObject) throws Exception {
    // The key attribute is mapped as well, so updateTable can locate the row through the attribute
    // named in pki.
    Map attribute2dbField = new HashMap();
    attribute2dbField.put("dokumentaOpisOtpremnicaId", "dokumenta_opis_otpremnica_id");
    attribute2dbField.put("opis", "opis");
    //definisati kljuc koji se koristi za upis u bazu
    HashSet pki = new HashSet();
    pki.add("dokumentaOpisOtpremnicaId");
    Response res = QueryUtil.updateTable(
            conn,
            pki,
            oldPersistentObject,
            persistentObject,
            "dokumenta_opis_otpremnica",
            attribute2dbField,
            "Y",
            "N",
            false);
    if (res.isError()) {
      conn.rollback();
    } else {
      conn.commit();
    }
    return res;
  }

  @Override
  public boolean beforeInsertData(Form form) {
    DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
    // Insert is refused when a description already exists, so this form keeps at most one per
    // document.
    if (postojiDokument(vo.getDokumentaId())) {
      OptionPane.showMessageDialog(form, "Opis otpremnica je unet !", "Unos podataka", 1);
      return false;
    }
    return true;
  }

  @Override
  public boolean beforeEditData(Form form) {
    DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
    // Edit is refused when the document has no description yet.
    if (!postojiDokument(vo.getDokumentaId())) {
      OptionPane.showMessageDialog(form, "Opis otpremnica nije unet !", "Izmena podataka", 1);
      return false;
    }
    return true;
  }

  @Override
  public boolean beforeDeleteData(Form form) {
    DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
    // Delete is refused when there is nothing to delete.
    if (!postojiDokument(vo.getDokumentaId())) {
      OptionPane.showMessageDialog(form, "Opis otpremnica nije unet !", "Brisanje podataka", 1);
      return false;
    }
    return true;
  }

  @Override
  public void afterInsertData() {
  }

  @Override
  public void afterEditData() {
    // After switching to edit mode the focus moves to the description form.
    frame.getFormOpisDokumentaOtpremnica().requestFocus();
  }

  @Override
  public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
    // Every field change is accepted without checks.
    return true;
  }

  @Override
  public Response deleteRecord(ValueObject persistentObject) throws Exception {
    PreparedStatement stmt = null;
    try {
      //obrisati opis otpremnica
      stmt = conn.prepareStatement("delete from dokumenta_opis_otpremnica where dokumenta_opis_otpremnica_id =?");
      DokumentaOpisOtpremnicaVO vo = (DokumentaOpisOtpremnicaVO) persistentObject;
      stmt.setInt(1, vo.getDokumentaOpisOtpremnicaId());
      stmt.execute();
      conn.commit();
      // The form reset is queued on the event thread because Swing components are touched only
      // there. It runs cleanUp in INSERT mode and then returns the form to READONLY.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          frame.getFormOpisDokumentaOtpremnica().setMode(Consts.INSERT);
          frame.getFormOpisDokumentaOtpremnica().cleanUp();
          frame.getFormOpisDokumentaOtpremnica().setMode(Consts.READONLY);
        }
      });
      // The deleted VO is returned as the success response.
      return new VOResponse(vo);
    } catch (SQLException ex) {
      return new ErrorResponse(ex.getMessage());
    } finally {
      // The commit runs on success and on SQL error alike. Errors from closing or from this commit
      // are swallowed.
      try {
        if (stmt != null) {
          stmt.close();
        }
        conn.commit();
      } catch (SQLException ex) {
      }
    }

  }

  @Override
  public void createPersistentObject(ValueObject persistentObject) {
    //popuniti dokumentaId koji se ne unosi na formi
    DokumentaOpisOtpremnicaVO vo = (DokumentaOpisOtpremnicaVO) persistentObject;
    // The id is taken from the header document at creation time, so the header must hold a
    // document before a new record is started.
    vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
  }

  /**
   * Builds a java.sql.Date from the current time in milliseconds, which keeps the time-of-day part
   * in the value.
   */
  public static Date getCurrentJavaSqlDate() {
    java.util.Date today = new java.util.Date();
    return new Date(today.getTime());
  }

  /**
   * Returns true as soon as one row exists for the id; on SQL error the trace is printed and false
   * is returned, so the insert check passes while the edit and delete checks refuse.
   */
  public boolean postojiDokument(int dokumentaId) {
    boolean postDok = false;
    try {
      String query = "SELECT dokumenta_opis_otpremnica.dokumenta_opis_otpremnica_id,dokumenta_opis_otpremnica.dokumenta_id "
              + "FROM dokumenta_opis_otpremnica WHERE dokumenta_opis_otpremnica.dokumenta_id = " + dokumentaId;
      Statement stmt = conn.createStatement();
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
