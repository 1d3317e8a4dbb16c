/*
 * Backs the shipping-details form of a receipt document: it loads, inserts, updates and deletes
 * the single dokumenta_pdvi_otpremnica row that belongs to the dokumenta_id of the header shown in
 * the panel, joining partner code, short name and place for display. All SQL runs on one shared
 * connection, and each write commits explicitly. The before-hooks use postojiDokument so a
 * document gets at most one row and edit or delete need an existing one; edit and delete are also
 * blocked once the selected grid row carries an e-receipt id. validateControl reacts to edited
 * fields by looking up vehicle, worker or partner data and writing it into both the form's value
 * object and the panel controls. An unmatched partner entry falls through to a picker dialog whose
 * choice comes back through odabranEnter.
 */
package org.alrorex.otpremnice.prijemnica;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.DokumentaPdviOtpremnicaVO;
import org.alrorex.VOObjekti.robadokumenta.DokumentaVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.api.DialogSifarnik;
import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.sifarnici.partneri.PartneriNotesFrame;
import org.alrorex.sifarnici.partneri.PartneriSkracenoFrame;
import org.openide.util.Exceptions;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.server.QueryUtil;

/**
 * Form controller whose hooks are driven by the openswing Form that shows the shipping details; it
 * reaches every UI component through the panel it was built with.
 */
public class PrijemnicaDetaljOtpremnicaFrameController extends FormController {

    /**
     * Panel supplying the document header VO, the shipping form, the calculation grid and the
     * individual input fields; every method reads through it.
     */
    private PrijemnicaPanel frame = null;
    /**
     * Connection taken once when the controller is created and shared by every query and write
     * here; the write methods call commit themselves after executing.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    private int pk = 0;
    /**
     * Last picker or notes display opened; odabranEnter closes it with skloniPrikazSifarnik, so
     * traziSifruPartnera must have set it before a selection arrives.
     */
    private PrikazSifarnikaDokument psd;
    private DialogSifarnik jdlg;

    /**
     * The conn field initializer has already run when this body executes, so the controller is
     * usable as soon as the panel is stored.
     */
    public PrijemnicaDetaljOtpremnicaFrameController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    /**
     * Reads the shipping row of the current header document, with partner code, name and place
     * from a left join, so a row whose partneri_id is 0 or has no partner still loads and only the
     * partner fields stay empty. QueryUtil maps the result into a DokumentaPdviOtpremnicaVO using
     * the attribute map built below.
     */
    public Response loadData(Class valueObjectClass) {

        try {
            // The header's dokumenta_id is appended directly to the WHERE clause, so the query
            // returns only rows of the document currently shown.
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id," +
                    "dokumenta_pdvi_otpremnica.dokumenta_id," +
                    "dokumenta_pdvi_otpremnica.nacin_otpreme," +
                    "dokumenta_pdvi_otpremnica.vozila_id," +
                    "dokumenta_pdvi_otpremnica.radnik_id," +
                    "dokumenta_pdvi_otpremnica.email_vozaca," +
                    "dokumenta_pdvi_otpremnica.ime_vozaca," +
                    "dokumenta_pdvi_otpremnica.prezime_vozaca," +
                    "dokumenta_pdvi_otpremnica.telefon_vozaca," +
                    "dokumenta_pdvi_otpremnica.dokument_vozaca," +
                    "dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca," +
                    "dokumenta_pdvi_otpremnica.broj_vozila," +
                    "dokumenta_pdvi_otpremnica.tezina," +
                    "dokumenta_pdvi_otpremnica.zapremina," +
                    "dokumenta_pdvi_otpremnica.broj_paketa," +
                    "dokumenta_pdvi_otpremnica.napomena," +
                    "dokumenta_pdvi_otpremnica.tezina_izracunato," +
                    "dokumenta_pdvi_otpremnica.zapremina_izracunato," +
                    "dokumenta_pdvi_otpremnica.broj_paketa_izracunato," +
                    "dokumenta_pdvi_otpremnica.opasna_materija," +
                    "dokumenta_pdvi_otpremnica.prevoz_tabele," +
                    "dokumenta_pdvi_otpremnica.tip_pakovanja," +
                    "dokumenta_pdvi_otpremnica.specijalno_odobrenje," +
                    "dokumenta_pdvi_otpremnica.un_broj," +
                    "dokumenta_pdvi_otpremnica.klasa_opasnosti," +
                    "dokumenta_pdvi_otpremnica.opis_priloga," +
                    "dokumenta_pdvi_otpremnica.pl_datum_otpreme," +
                    "dokumenta_pdvi_otpremnica.pl_datum_zavrsetka," +
                    "dokumenta_pdvi_otpremnica.st_datum_otpreme," +
                    "dokumenta_pdvi_otpremnica.broj_porudzbenice," +
                    "dokumenta_pdvi_otpremnica.povrat_robe," +
                    "dokumenta_pdvi_otpremnica.vrsta_otpremnice," +
                    "dokumenta_pdvi_otpremnica.partneri_id," +
                    "a.sifra_partnera," +
                    "a.naziv_partnera," +
                    "a.mesto_partnera " +

                    "FROM dokumenta_pdvi_otpremnica " +
                    
                    //partneri
                    "LEFT OUTER JOIN (SELECT partneri.partneri_id, partneri.partneri_sifra as sifra_partnera, partneri.kratak_naziv as naziv_partnera, partneri.mesto as mesto_partnera FROM partneri ) a ON dokumenta_pdvi_otpremnica.partneri_id = a.partneri_id " +

                    "WHERE dokumenta_pdvi_otpremnica.dokumenta_id =" + frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId();

            // Each key is a DokumentaPdviOtpremnicaVO attribute and each value the select
            // expression read into it; a column added to the SELECT needs a matching entry here to
            // reach the VO.
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("dokumentaPdviOtpremnicaId","dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id");
            attribute2dbField.put("dokumentaId", "dokumenta_pdvi_otpremnica.dokumenta_id");
            attribute2dbField.put("nacinOtpreme", "dokumenta_pdvi_otpremnica.nacin_otpreme");
            attribute2dbField.put("vozilaId", "dokumenta_pdvi_otpremnica.vozila_id");
            attribute2dbField.put("radnikId", "dokumenta_pdvi_otpremnica.radnik_id");
            attribute2dbField.put("emailVozaca", "dokumenta_pdvi_otpremnica.email_vozaca");
            attribute2dbField.put("imeVozaca", "dokumenta_pdvi_otpremnica.ime_vozaca");
            attribute2dbField.put("prezimeVozaca", "dokumenta_pdvi_otpremnica.prezime_vozaca");
            attribute2dbField.put("telefonVozaca", "dokumenta_pdvi_otpremnica.telefon_vozaca");
            attribute2dbField.put("dokumentVozaca", "dokumenta_pdvi_otpremnica.dokument_vozaca");
            attribute2dbField.put("brojDokumentaVozaca", "dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca");
            attribute2dbField.put("brojVozila", "dokumenta_pdvi_otpremnica.broj_vozila");
            attribute2dbField.put("tezina", "dokumenta_pdvi_otpremnica.tezina");
            attribute2dbField.put("zapremina", "dokumenta_pdvi_otpremnica.zapremina");
            attribute2dbField.put("brojPaketa", "dokumenta_pdvi_otpremnica.broj_paketa");
            attribute2dbField.put("napomena", "dokumenta_pdvi_otpremnica.napomena");
            attribute2dbField.put("tezinaIzracunato", "dokumenta_pdvi_otpremnica.tezina_izracunato");
            attribute2dbField.put("zapreminaIzracunato", "dokumenta_pdvi_otpremnica.zapremina_izracunato");
            attribute2dbField.put("brojPaketaIzracunato", "dokumenta_pdvi_otpremnica.broj_paketa_izracunato");
            attribute2dbField.put("opasnaMaterija", "dokumenta_pdvi_otpremnica.opasna_materija");
            attribute2dbField.put("prevozTabele", "dokumenta_pdvi_otpremnica.prevoz_tabele");
            attribute2dbField.put("tipPakovanja", "dokumenta_pdvi_otpremnica.tip_pakovanja");
            attribute2dbField.put("specijalnoOdobrenje", "dokumenta_pdvi_otpremnica.specijalno_odobrenje");
            attribute2dbField.put("unBroj", "dokumenta_pdvi_otpremnica.un_broj");
            attribute2dbField.put("klasaOpasnosti", "dokumenta_pdvi_otpremnica.klasa_opasnosti");
            attribute2dbField.put("opisPriloga", "dokumenta_pdvi_otpremnica.opis_priloga");
            attribute2dbField.put("plDatumZavrsetka", "dokumenta_pdvi_otpremnica.pl_datum_zavrsetka");
            attribute2dbField.put("plDatumOtpreme", "dokumenta_pdvi_otpremnica.pl_datum_otpreme");
            attribute2dbField.put("stDatumOtpreme", "dokumenta_pdvi_otpremnica.st_datum_otpreme");
            attribute2dbField.put("brojPorudzbenice", "dokumenta_pdvi_otpremnica.broj_porudzbenice");
            attribute2dbField.put("povratRobe", "dokumenta_pdvi_otpremnica.povrat_robe");
            attribute2dbField.put("vrstaOtpremnice", "dokumenta_pdvi_otpremnica.vrsta_otpremnice");
            attribute2dbField.put("partneriId", "dokumenta_pdvi_otpremnica.partneri_id");
            // The three partner attributes come from the joined subquery alias a, not from the
            // shipping table itself.
            attribute2dbField.put("sifraPartner", "a.sifra_partnera");
            attribute2dbField.put("nazivPartner", "a.naziv_partnera");
            attribute2dbField.put("mestoPartner", "a.mesto_partnera");

            // The statement has no placeholders, so an empty value list is passed.
            return QueryUtil.getQuery(conn, sql, new ArrayList(), attribute2dbField, DokumentaPdviOtpremnicaVO.class, "1", "0", false);
        } catch (Exception ex) {
            // Any failure while building or running the query becomes an ErrorResponse carrying
            // the exception message.
            return new ErrorResponse(ex.getMessage());
        }
    }

    /**
     * Runs after each load, whether or not it failed, and puts the find icon on tab index 2 of the
     * panel's tabbed pane.
     */
    @Override
    public void loadDataCompleted(boolean error) {
        ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
        frame.getTabbedPane().setIconAt(2, icon);

    }

    /**
     * Inserts a new shipping row from the VO filled by createPersistentObject and the form. The
     * key column is left out of the column list so the database sequence supplies it; the new key
     * is then read back into the VO.
     */
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("insert into dokumenta_pdvi_otpremnica(" +
                    "dokumenta_id," +
                    "nacin_otpreme,"+
                    "vozila_id,"+
                    "radnik_id,"+
                    "email_vozaca," +
                    "ime_vozaca," +
                    "prezime_vozaca," +
                    "telefon_vozaca," +
                    "dokument_vozaca," +
                    "broj_dokumenta_vozaca," +
                    "broj_vozila," +
                    "tezina,"+
                    "zapremina,"+
                    "broj_paketa,"+
                    "napomena,"+
                    "opasna_materija," +
                    "prevoz_tabele," +
                    "tip_pakovanja," +
                    "specijalno_odobrenje," +
                    "un_broj," +
                    "klasa_opasnosti," +
                    "opis_priloga," +
                    "pl_datum_zavrsetka," +
                    "pl_datum_otpreme,"+
                    "st_datum_otpreme,"+
                    "broj_porudzbenice,"+
                    "povrat_robe," +
                    "vrsta_otpremnice," +
                    "partneri_id)" +
                    " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // Null handling for the bound values: integer ids and flags become 0, weight, volume
            // and package count become BigDecimal.ZERO, the three dates become the current time,
            // and strings are passed as they are. For example, a form with no vehicle chosen
            // stores vozila_id 0.
            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) newPersistentObject;
            // dokumentaId and nacinOtpreme are bound without a null check; createPersistentObject
            // sets both before an insert.
            stmt.setInt(1,vo.getDokumentaId());
            stmt.setInt(2,vo.getNacinOtpreme());
            stmt.setInt(3,vo.getVozilaId() == null ? 0 : vo.getVozilaId());
            stmt.setInt(4,vo.getRadnikId() == null ? 0 : vo.getRadnikId());
            stmt.setString(5,vo.getEmailVozaca());
            stmt.setString(6,vo.getImeVozaca());
            stmt.setString(7,vo.getPrezimeVozaca());
            stmt.setString(8,vo.getTelefonVozaca());
            stmt.setString(9, vo.getDokumentVozaca());
            stmt.setString(10, vo.getBrojDokumentaVozaca());
            stmt.setString(11,vo.getBrojVozila());
            stmt.setBigDecimal(12,vo.getTezina() == null ? BigDecimal.ZERO : vo.getTezina());
            stmt.setBigDecimal(13,vo.getZapremina() == null ? BigDecimal.ZERO : vo.getZapremina());
            stmt.setBigDecimal(14,vo.getBrojPaketa() == null ? BigDecimal.ZERO : vo.getBrojPaketa());
            stmt.setString(15,vo.getNapomena());
            stmt.setInt(16,vo.getOpasnaMaterija() == null ? 0 : vo.getOpasnaMaterija());
            stmt.setInt(17,vo.getPrevozTabele() == null ? 0 : vo.getPrevozTabele());
            stmt.setString(18,vo.getTipPakovanja());
            stmt.setInt(19,vo.getSpecijalnoOdobrenje() == null ? 0 : vo.getSpecijalnoOdobrenje());
            stmt.setString(20,vo.getUnBroj());
            stmt.setString(21,vo.getKlasaOpasnosti());
            stmt.setString(22, vo.getOpisPriloga());
            // Parameters 23 and 24 follow the column list order, completion date before dispatch
            // date, not the order used in loadData.
            stmt.setTimestamp(23, vo.getPlDatumZavrsetka() == null ? getCurrentJavaSqlTimeStamp() :vo.getPlDatumZavrsetka());
            stmt.setTimestamp(24, vo.getPlDatumOtpreme() == null ? getCurrentJavaSqlTimeStamp() :vo.getPlDatumOtpreme());
            stmt.setTimestamp(25, vo.getStDatumOtpreme() == null ? getCurrentJavaSqlTimeStamp() : vo.getStDatumOtpreme());
            stmt.setString(26,vo.getBrojPorudzbenice());
            stmt.setInt(27, vo.getPovratRobe() == null ? 0 : vo.getPovratRobe());
            stmt.setInt(28,vo.getVrstaOtpremnice() == null ? 0 : vo.getVrstaOtpremnice());
            stmt.setInt(29,vo.getPartneriId() == null ? 0 : vo.getPartneriId());
            stmt.execute();

            //ocitavanje pk
            String query = "SELECT CURRVAL('dokumenta_pdvi_otpremnica_dokumenta_pdvi_otpremnica_id_seq')";
            // CURRVAL returns the value the sequence last produced in this session, so it has to
            // run on the same connection right after the insert to yield the new row's key.
            Statement stmtcur = conn.createStatement();
            ResultSet rset = stmtcur.executeQuery(query);
            // On a hit the key is copied into the VO returned to the form; without a row the
            // insert is still committed, but an ErrorResponse is returned.
            if (rset.next()) {
                vo.setDokumentaPdviOtpremnicaId(rset.getInt(1));
                conn.commit();
                rset.close();
                stmtcur.close();
                return new VOResponse(vo);
            } else {
                conn.commit();
                rset.close();
                stmtcur.close();
                return new ErrorResponse("Greska ocitavanja current value...");
            }
            //kraj ocitavanja pk

        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            // The finally block runs on every path, including after a return, so the statement is
            // closed and another commit is issued; exceptions thrown there are swallowed.
            try {
                if (stmt != null)
                    stmt.close();
                conn.commit();
            } catch (SQLException ex1) {
            }
        }
    }

    /**
     * Rewrites every editable column of the row identified by the new VO's
     * dokumentaPdviOtpremnicaId; the old value object is not read, and dokumenta_id is never
     * changed.
     */
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws  Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("update dokumenta_pdvi_otpremnica set " +
                    "nacin_otpreme=?," +
                    "vozila_id=?," +
                    "radnik_id=?," +
                    "email_vozaca=?," +
                    "ime_vozaca=?," +
                    "prezime_vozaca=?," +
                    "telefon_vozaca=?," +
                    "dokument_vozaca=?," +
                    "broj_dokumenta_vozaca=?," +
                    "broj_vozila=?," +
                    "tezina=?," +
                    "zapremina=?," +
                    "broj_paketa=?," +
                    "napomena=?," +
                    "opasna_materija=?," +
                    "prevoz_tabele=?," +
                    "tip_pakovanja=?," +
                    "specijalno_odobrenje=?," +
                    "un_broj=?," +
                    "klasa_opasnosti=?," +
                    "opis_priloga=?," +
                    "pl_datum_zavrsetka=?," +
                    "pl_datum_otpreme=?," +
                    "st_datum_otpreme=?," +
                    "broj_porudzbenice=?," +
                    "povrat_robe=?," +
                    "vrsta_otpremnice=?," +
                    "partneri_id=?" +
                    " where dokumenta_pdvi_otpremnica_id = ?");
            // Same null defaults as the insert, except that the three dates are bound as given,
            // without substituting the current time.
            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) persistentObject;
            stmt.setInt(1,vo.getNacinOtpreme());
            stmt.setInt(2,vo.getVozilaId() == null ? 0 : vo.getVozilaId());
            stmt.setInt(3,vo.getRadnikId() == null ? 0 : vo.getRadnikId());
            stmt.setString(4,vo.getEmailVozaca());
            stmt.setString(5,vo.getImeVozaca());
            stmt.setString(6,vo.getPrezimeVozaca());
            stmt.setString(7,vo.getTelefonVozaca());
            stmt.setString(8,vo.getDokumentVozaca());
            stmt.setString(9,vo.getBrojDokumentaVozaca());
            stmt.setString(10,vo.getBrojVozila());
            stmt.setBigDecimal(11,vo.getTezina() == null ? BigDecimal.ZERO : vo.getTezina());
            stmt.setBigDecimal(12,vo.getZapremina() == null ? BigDecimal.ZERO : vo.getZapremina());
            stmt.setBigDecimal(13,vo.getBrojPaketa() == null ? BigDecimal.ZERO : vo.getBrojPaketa());
            stmt.setString(14,vo.getNapomena());
            stmt.setInt(15,vo.getOpasnaMaterija() == null ? 0 : vo.getOpasnaMaterija());
            stmt.setInt(16,vo.getPrevozTabele() == null ? 0 : vo.getPrevozTabele());
            stmt.setString(17,vo.getTipPakovanja());
            stmt.setInt(18,vo.getSpecijalnoOdobrenje() == null ? 0 : vo.getSpecijalnoOdobrenje());
            stmt.setString(19,vo.getUnBroj());
            stmt.setString(20,vo.getKlasaOpasnosti());
            stmt.setString(21, vo.getOpisPriloga());
            stmt.setTimestamp(22, vo.getPlDatumZavrsetka());
            stmt.setTimestamp(23,vo.getPlDatumOtpreme());
            stmt.setTimestamp(24,vo.getStDatumOtpreme());
            stmt.setString(25,vo.getBrojPorudzbenice());
            stmt.setInt(26, vo.getPovratRobe() == null ? 0 : vo.getPovratRobe());
            stmt.setInt(27,vo.getVrstaOtpremnice() == null ? 0 : vo.getVrstaOtpremnice());
            stmt.setInt(28,vo.getPartneriId() == null ? 0 : vo.getPartneriId());
            // The last placeholder is the WHERE key; its id comes from loadData or from the
            // CURRVAL read after an insert.
            stmt.setInt(29,vo.getDokumentaPdviOtpremnicaId());
            stmt.execute();

            // Commit before returning so the change is visible to the reload in afterEditData.
            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                conn.commit();
            } catch (SQLException ex1) {
            }
        }
    }

    /**
     * Vetoes insert when a shipping row already exists for the header document, which keeps each
     * document to one row.
     */
    @Override
    public boolean beforeInsertData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (postojiDokument(vo.getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Podaci otpremnica uneto !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Edit needs an existing row, and is refused once the receipt selected in the calculation grid
     * has been sent.
     */
    @Override
    public boolean beforeEditData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (!postojiDokument(vo.getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Podaci otpremnica nije uneto !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        //provera da li je prijemnica poslata
        int row = frame.getGridPrikazKalkulacija().getSelectedRow ();
        // With no selected row (index -1) a freshly built PrijemnicaGridVO is checked instead of a
        // grid row.
        PrijemnicaGridVO voGrid = row == -1 ? new PrijemnicaGridVO() : (PrijemnicaGridVO)frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
        // A non-null, non-empty e-receipt id marks the receipt as sent, so the edit is vetoed with
        // a message.
        if (voGrid.getEprijemnicaId() != null && voGrid.getEprijemnicaId().length() > 0 ) {
            OptionPane.showMessageDialog(form, "e_prijemnica je poslata !\n", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Delete follows the same two checks as edit: a row must exist and the selected receipt must
     * not have an e-receipt id.
     */
    @Override
    public boolean beforeDeleteData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (!postojiDokument(vo.getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Podaci e-prijemnica nije uneto !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        //provera da li je prijemnica poslata
        int row = frame.getGridPrikazKalkulacija().getSelectedRow ();
        // As in beforeEditData, index -1 leads to a new PrijemnicaGridVO being checked.
        PrijemnicaGridVO voGrid = row == -1 ? new PrijemnicaGridVO() : (PrijemnicaGridVO)frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
        if (voGrid.getEprijemnicaId() != null && voGrid.getEprijemnicaId().length() > 0 ) {
            OptionPane.showMessageDialog(form, "e_prijemnica je poslata !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Reloads through loadData so the form shows the stored row, including the key read from the
     * sequence, and then takes focus.
     */
    @Override
    public void afterInsertData() {
        frame.getFormOtpremnica().reload();
        frame.getFormOtpremnica().requestFocus();
    }

    /**
     * Reload after editing so the form shows what the update wrote, including the zero and
     * current-time defaults.
     */
    @Override
    public void afterEditData() {
        frame.getFormOtpremnica().reload();
        frame.getFormOtpremnica().requestFocus();
    }

    /**
     * Per-field check called when an attribute changes. Lookups for partner, vehicle and worker
     * fill related fields as a side effect. Returning false rejects the value. For sifraPartner
     * the method returns false on every path, because the partner fields are written by the lookup
     * itself.
     */
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        if (attributeName.equals("sifraPartner")) {
            String novaVrednost = (String) newValue;
            if (novaVrednost == null) return false;
            // The buffer holds the two-character sequence quote then backslash, and contains looks
            // for that exact adjacent pair. For example, ab"\c is rejected while a"b passes.
            StringBuffer stringBuffer = new StringBuffer( "\"\\" );
            CharSequence charSequence = stringBuffer;
            if (novaVrednost.contains(charSequence)) return false;
            // The empty-string check comes after the null check, so length is never called on
            // null.
            if (novaVrednost.length() == 0) return false; //ako je empty string
            unesenaSifraPartnera((String) oldValue, (String) newValue);
            return false;
        }
        // A null or 0 vehicle id is rejected. Any other id fills the vehicle number and then falls
        // through the remaining checks, which do not match this attribute, to return true.
        if (attributeName.equals("vozilaId")) {
            Integer novaVrednost = (Integer) newValue;
            if (novaVrednost == null) return false;
            if (novaVrednost == 0) return false;
            unesenoVoziloId(novaVrednost);
        }
        // Same pattern as the vehicle: a null or 0 worker id is rejected, and any other id copies
        // the worker's data into the driver fields.
        if (attributeName.equals("radnikId")) {
            Integer novaVrednost = (Integer) newValue;
            if (novaVrednost == null) return false;
            if (novaVrednost == 0) return false;
            unesenRadnikId(novaVrednost);
        }
        // The e-mail is checked only when the panel marks the field as required. An empty value is
        // rejected without a message.
        if(attributeName.equals("emailVozaca") && frame.getEmailVozaca().isRequired()) {
            String email = (String) newValue;
            if(email == null || email.length() <= 0) return false;
            String emailRegex = "^[a-zA-Z0-9_+&*-]+(?:\\." +
                    "[a-zA-Z0-9_+&*-]+)*@" +
                    "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                    "A-Z]{2,7}$";
            Pattern p = Pattern.compile(emailRegex);
            if (p.matcher(email).matches() == false) {
                // The error dialog has no parent window; focus is then sent back to the e-mail
                // field so it can be corrected.
                OptionPane.showMessageDialog(null, "E_Mail nije ispravan\n",
                        "Ais (greška)", JOptionPane.ERROR_MESSAGE);
                frame.getEmailVozaca().requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the vehicle by id and copies only column 2 (regbroj) into the VO's brojVozila and into
     * the panel field. If no row is found, both are left unchanged.
     */
    private void unesenoVoziloId(Integer newValue) {
        try {
            Statement stmt = conn.createStatement();

            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
            // The id is appended into the SQL text; it is a non-null, non-zero Integer, because
            // validateControl checks this before calling.
            ResultSet rset = stmt.executeQuery("SELECT vozila_id,regbroj,naziv,aktivan,broj_sasije,broj_motora,prevoznik FROM vozila WHERE vozila.vozila_id = " + newValue );
            if (rset.next()) {
                vo.setBrojVozila(rset.getString(2));

                frame.getBrojVozila().setValue(vo.getBrojVozila());
            }
            rset.close();
            stmt.close();
            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Loads the worker by id and copies its details into the driver fields. By select position: 3
     * ime, 2 prezime, 9 e_mail, 10 telefon, 11 dokument, 12 broj_dokumenta.
     */
    private void unesenRadnikId(Integer newValue) {
        try {
            Statement stmt = conn.createStatement();

            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
            String sql = "SELECT radnik_id,prezime,ime,aktivan,jmbg,adresa,mesto,lkbroj,e_mail,telefon,dokument,broj_dokumenta FROM radnik WHERE radnik.radnik_id = " + newValue;
            // The statement text is printed to standard output before it runs.
            System.out.println(sql);
            ResultSet rset = stmt.executeQuery(sql );
            if (rset.next()) {
                vo.setImeVozaca(rset.getString(3));
                vo.setPrezimeVozaca(rset.getString(2));
                vo.setEmailVozaca(rset.getString(9));
                vo.setTelefonVozaca(rset.getString(10));
                vo.setDokumentVozaca(rset.getString(11));
                vo.setBrojDokumentaVozaca(rset.getString(12));

                // The visible controls are set as well as the VO, so the driver fields show the
                // worker's data at once, without a reload.
                frame.getImeVozaca().setValue(vo.getImeVozaca());
                frame.getPrezimeVozaca().setValue(vo.getPrezimeVozaca());
                frame.getEmailVozaca().setValue(vo.getEmailVozaca());
                frame.getTelefonVozaca().setValue(vo.getTelefonVozaca());
                frame.getDokumentVozacaOtpremnica().setValue(vo.getDokumentVozaca());
                frame.getBrojDokumentaVozaca().setValue(vo.getBrojDokumentaVozaca());

            }
            rset.close();
            stmt.close();

        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Deletes the row by its key and commits. The form is then cleared later, on the event thread,
     * by switching it to INSERT, cleaning it up and setting it back to READONLY.
     */
    public Response deleteRecord(ValueObject persistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(
                    "delete from dokumenta_pdvi_otpremnica where dokumenta_pdvi_otpremnica_id =?");
            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) persistentObject;
            stmt.setInt(1,vo.getDokumentaPdviOtpremnicaId());
            stmt.execute();
            conn.commit();
            //brisanje stavke iz panela za unos, azuriranje i brisanje
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    frame.getFormOtpremnica().setMode(org.openswing.swing.util.java.Consts.INSERT);
                    frame.getFormOtpremnica().cleanUp();
                    frame.getFormOtpremnica().setMode(org.openswing.swing.util.java.Consts.READONLY);
                }
            });

            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                conn.commit();
            } catch (SQLException ex1) {
            }
        }
    }

    /**
     * Defaults for a new row: it links to the current header document, nacinOtpreme is 1,
     * vrstaOtpremnice and partneriId are 0, prevozTabele is 1, both dispatch dates are now, and
     * the planned completion is two hours later. For example, a row created at 10:15 gets a
     * completion time of 12:15.
     */
    public void createPersistentObject(ValueObject persistentObject) {
        DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) persistentObject;
        vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        vo.setNacinOtpreme(1);
        vo.setVrstaOtpremnice(0);
        vo.setPartneriId(0);
        vo.setStDatumOtpreme(getCurrentJavaSqlTimeStamp());
        vo.setPlDatumOtpreme(getCurrentJavaSqlTimeStamp());
        vo.setPlDatumZavrsetka(getCurrentJavaSqlTimeStampPlus2());
        vo.setPrevozTabele(1);

    }
    
    /**
     * Builds a java.sql.Date from the current millisecond time.
     */
    public static java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    /**
     * Current time as a Timestamp; the insert uses it for null dates and createPersistentObject
     * for the dispatch dates.
     */
    public static java.sql.Timestamp getCurrentJavaSqlTimeStamp() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Timestamp(today.getTime());
    }

    /**
     * True when at least one shipping row exists for the given document id. On an SQLException the
     * trace is printed and false is returned, which lets an insert through and vetoes edit and
     * delete.
     */
    public boolean postojiDokument(int dokumentaId) {
        boolean postDok = false;
        try {
            //provera da li za dokument postoje podaci otpremnice
            String query = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + dokumentaId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                postDok = true; //ako postoji
            } else {
                postDok = false; //ako ne postoji
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return postDok;
    }

    /**
     * Has no body; only its name is passed to PartneriSkracenoFrame together with odabranEnter.
     */
    public void setPrimKeySifraPartnera(int iD) {
    }

    /**
     * Resolves typed partner text by three exact, case-insensitive lookups in order: partner code,
     * short name, then bank account through partneri_tekuci. The first hit fills partner id, code,
     * name and place in the form VO and displays them. If none matches, traziSifruPartnera opens
     * the picker. For example, abc matches code ABC before any name is tried.
     */
    public void unesenaSifraPartnera(String staraSifra, String novaSifra) {
        DokumentaPdviOtpremnicaVO stavkaVO = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
        try {
            //trazenje sifre u sifrarniku partneri
            String query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.partneri_sifra) = upper(?)";
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, novaSifra);
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                stavkaVO.setPartneriId(rset.getInt(1));
                stavkaVO.setSifraPartner(rset.getString(2));
                stavkaVO.setNazivPartner(rset.getString(3));
                stavkaVO.setMestoPartner(rset.getString(4));
                prikaziPartnera();
            } else {
                // The previous result set and statement are closed before the same variables are
                // reused for the next lookup.
                rset.close();
                stmt.close();
                query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.kratak_naziv) = upper(?)";
                stmt = conn.prepareStatement(query);
                stmt.setString(1, novaSifra);
                rset = stmt.executeQuery();
                if (rset.next()) {
                    stavkaVO.setPartneriId(rset.getInt(1));
                    stavkaVO.setSifraPartner(rset.getString(2));
                    stavkaVO.setNazivPartner(rset.getString(3));
                    stavkaVO.setMestoPartner(rset.getString(4));
                    prikaziPartnera();
                } else {
                    rset.close();
                    stmt.close();
                    // When several accounts or partners match, only the first returned row is
                    // used.
                    query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri, partneri_tekuci WHERE partneri.partneri_id = partneri_tekuci.partneri_id AND upper(partneri_tekuci.tekuciracun) = upper(?)";
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, novaSifra);
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        stavkaVO.setPartneriId(rset.getInt(1));
                        stavkaVO.setSifraPartner(rset.getString(2));
                        stavkaVO.setNazivPartner(rset.getString(3));
                        stavkaVO.setMestoPartner(rset.getString(4));
                        prikaziPartnera();
                    } else {
                        // On the picker path the last result set stays open until the closes
                        // below, which run on every branch after the lookups.
                        traziSifruPartnera((String)novaSifra);
                    }
                }
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Chooses the table, column and filter text for the partner picker. It uses PostgreSQL's ~~
     * (LIKE) with the text wrapped in %, so any value containing it matches, and tries code, then
     * short name, then bank account. Empty text or no match at all opens the unfiltered code list.
     */
    public void traziSifruPartnera(String sifra) {
        String tabela = null;
        String polje = null;
        if (sifra.length() == 0) {
            tabela = "partneri";
            polje = "partneri_sifra";
            sifra = "";
        } else {
            try {
                String query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.partneri_sifra) ~~ upper(?)";
                PreparedStatement stmt = conn.prepareStatement(query);
                // For example, 12 becomes %12% and matches code A120. Both sides are uppercased,
                // so the match ignores case.
                stmt.setString(1, "%" + sifra + "%");
                ResultSet rset = stmt.executeQuery();
                if (rset.next()) {
                    tabela = "partneri";
                    polje = "partneri_sifra";
                } else {
                    rset.close();
                    stmt.close();
                    query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.kratak_naziv) ~~ upper(?)";
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, "%" + sifra + "%");
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        tabela = "partneri";
                        polje = "kratak_naziv";
                        // Only the name branch passes the filter on in upper case.
                        sifra = sifra.toUpperCase();
                    } else {
                        rset.close();
                        stmt.close();
                        query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri, partneri_tekuci WHERE partneri.partneri_id = partneri_tekuci.partneri_id AND upper(partneri_tekuci.tekuciracun) ~~ upper(?)";
                        stmt = conn.prepareStatement(query);
                        stmt.setString(1, "%" + sifra + "%");
                        rset = stmt.executeQuery();
                        if (rset.next()) {
                            tabela = "partneri_tekuci";
                            polje = "tekuciracun";
                        } else {
                            tabela = "partneri";
                            polje = "partneri_sifra";
                            sifra = "";
                        }
                    }
                }
                rset.close();
                stmt.close();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Focus is moved to the partner code field before the picker appears.
        frame.getSifraPartner().requestFocus();
        // The picker receives this controller and the callback method names
        // setPrimKeySifraPartnera and odabranEnter, along with the chosen filter text, table and
        // column.
        PartneriSkracenoFrame prf = new PartneriSkracenoFrame(PrijemnicaDetaljOtpremnicaFrameController.class, this, null, "setPrimKeySifraPartnera", "odabranEnter", sifra, tabela, polje);
        // Replacing psd here lets odabranEnter close this particular display when a partner is
        // chosen.
        psd = new PrikazSifarnikaDokument();
        psd.prikaziSifarnik(frame, prf, "Ažuriranje partnera");        
    }

    /**
     * Selection from the picker: it closes the display, then loads the partner by id and writes
     * id, code, name and place into the form VO and the panel. If the id finds no row, the VO is
     * left as it was.
     */
    public void odabranEnter(int iD) {
        psd.skloniPrikazSifarnik();
        try {
            Statement stmt = conn.createStatement();

            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
            ResultSet rset = stmt.executeQuery("SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE partneri.partneri_id = " + iD);
            if (rset.next()) {
                vo.setPartneriId(iD);
                vo.setSifraPartner(rset.getString(2));
                vo.setNazivPartner(rset.getString(3));
                vo.setMestoPartner(rset.getString(4));

                prikaziPartnera();

            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        // The focus request is queued on the event thread so it runs after the current event, once
        // the picker has been closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getSifraPartner().requestFocus();
            }
        });
    }

    /**
     * Copies partner code, name and place from the form VO into the three panel display fields;
     * the partner id itself is not shown.
     */
    private void prikaziPartnera() {
        DokumentaPdviOtpremnicaVO stavkaVO = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
        frame.getSifraPartnerOtpremnica().setValue(stavkaVO.getSifraPartner());
        frame.getNazivPartnerOtpremnica().setValue(stavkaVO.getNazivPartner());
        frame.getMestoPartnerOtpremnica().setValue(stavkaVO.getMestoPartner());
    }

    /**
     * A partner id of 0 means no partner is set, so a message is shown. Otherwise a notes frame
     * for that partner opens, and psd is replaced with its display.
     */
    public void notesPartnerDugme() {
        DokumentaPdviOtpremnicaVO stavkaVO = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
        if (stavkaVO.getPartneriId() == 0) {
            OptionPane.showMessageDialog(frame, "Morate odabrati partnera\n !!!", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
        } else {
            PartneriNotesFrame prf = new PartneriNotesFrame(stavkaVO.getPartneriId());
            psd = new PrikazSifarnikaDokument();
            psd.prikaziSifarnik(frame, prf, "Notes (Beleška)");
        }
    }

    /**
     * After a YES confirmation, sets partneri_id to 0 directly in the database for the loaded row,
     * commits and reloads the form, so the left join then returns no partner fields. NO and CANCEL
     * both return without changes.
     */
    public void vratiPrevoznikaNaPosiljaoca() {
        int odgovor = OptionPane.showConfirmDialog(frame, "Da li vraćate prevoznika\n na pošiljaoca !", "Izmena podataka", JOptionPane.YES_NO_CANCEL_OPTION);
        if (odgovor != JOptionPane.YES_OPTION) return; //ako nije YES

        try {
            // The key comes from the loaded VO, so a row must have been loaded or inserted for the
            // update to affect anything.
            DokumentaPdviOtpremnicaVO vo = (DokumentaPdviOtpremnicaVO) frame.getFormOtpremnica().getVOModel().getValueObject();
            PreparedStatement stmt = conn.prepareStatement("update dokumenta_pdvi_otpremnica set partneri_id = ? where dokumenta_pdvi_otpremnica_id = ?");
            stmt.setInt(1, 0);
            stmt.setInt(2, vo.getDokumentaPdviOtpremnicaId());
            stmt.execute();
            conn.commit();
            stmt.close();

            frame.getFormOtpremnica().reload();
            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Current time plus two hours through Calendar, which carries into the next day when needed.
     * For example, 23:30 becomes 01:30 on the following date.
     */
    public static java.sql.Timestamp getCurrentJavaSqlTimeStampPlus2() {
        java.util.Date today = new java.util.Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.HOUR, 2);   // dodaje 2 sata
        java.util.Date plus1 = calendar.getTime();
        return new java.sql.Timestamp(plus1.getTime());
    }

}
