/*
 * Drives the header form of a stored document: loadData reads one dokumenta row joined with its
 * kind, type, object and subject, and insertRecord, updateRecord and deleteRecord write it back
 * through QueryUtil or the dok_brisi procedure. Choosing a subject, object or document kind
 * proposes the next number through maxBroj. izabranBroj then either opens a matching existing
 * header after the user confirms in kontrolaUnosa, or saves a new one and looks up its id. The
 * detail screen is a JPanel class named by klasa_ekran; it is built by reflection and kept in
 * objectKlase for reloads and booking callbacks. Booking, unbooking and recapitulation call
 * database procedures whose names come from the header, all on one shared connection that is
 * committed or rolled back after each write. Fields carry state between calls: odgovor from
 * kontrolaUnosa to izabranBroj, oldZaglDokVO from deleteRecord to the next createPersistentObject,
 * and psd from the dialog openers to the methods that close it.
 */
package org.alrorex.otpremnice;

import java.awt.Toolkit;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.DokumentaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.WaitDialog;
import org.openide.awt.StatusDisplayer;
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

/**
 * Almost every method reads the current header from the value object of frame.getFormZaglavlje(),
 * so the form must hold a DokumentaVO before they run.
 */
public class OtpremnicaZaglavljeDetaljFrameController extends FormController {

    private OtpremnicaZaglavljeFrame frame = null;
    /**
     * Taken once when the controller is built and shared by every query here. Writes end with an
     * explicit commit or rollback, and several reads also commit in their finally blocks to end
     * the open transaction.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    private int id_objekt = 0;
    /**
     * Instance of the detail screen class opened by otvoriKlasuZaDokument. It stays null until the
     * first screen opens, and posleKnjizenja and procitajPonovoDokument call methods on it by
     * reflection.
     */
    private Object objectKlase = null;
    /**
     * Class loaded from "org.alrorex." plus klasa_ekran on the latest otvoriKlasuZaDokument call.
     */
    private Class pozvanaKlasa = null;
    private int dokumentaId;
    /**
     * Header of the most recently deleted document, set by deleteRecord. createPersistentObject
     * uses it once to prefill the next new header and then clears it.
     */
    private DokumentaVO oldZaglDokVO = null;
    /**
     * The same object as objectKlase, seen as a JPanel. modeChanged hides it during insert and
     * shows it again in every other mode, and leaves it alone while it is null.
     */
    private JPanel jpanelDokumenta = null;
    /**
     * Heading put in front of the booking and unbooking messages. kontrolaKnjizenja sets it to
     * "Knjiženo :\n", and rasknjizenje first clears it to "".
     */
    String opisKnjizeno;
    /**
     * Dialog opened by kontrolaObjekta or izmenaZaglavlja and closed by knjizenjePliste,
     * ponistiKnjizenje and odabranoZatvori. It starts out null, so one of the openers must run
     * first.
     */
    private PrikazSifarnikaDokument psd;
    /**
     * User's answer from kontrolaUnosa: 1 when they chose to open an existing document, 2 when
     * they declined. izabranBroj reads it and puts it back to 0.
     */
    private int odgovor = 0;

    /**
     * The connection is already taken in the field initializer; only the frame is stored here.
     */
    public OtpremnicaZaglavljeDetaljFrameController(OtpremnicaZaglavljeFrame frame) {
        this.frame = frame;
    } // constructor

    @Override
    public Response loadData(Class valueObjectClass) {
        Statement stmt = null;
        // The id comes from the value object now in the form. This is why proveriDokument and
        // proveriUpisanDokument write the found id into that object before izabranBroj reloads the
        // form.
        DokumentaVO voz = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

        try {
            stmt = conn.createStatement();

            // klasa_ekran, stampa and rekapitulacija fall back from vrstadokumenta to
            // tip_dokumenta when null or only spaces, because they are trimmed first. knjizenje
            // and rasknjizenje are not trimmed, so a value of "  " is kept and later used as the
            // procedure name. The last column yields 0 when vrstadokumenta.cena_na_dokumentu is 0,
            // and objekti.cena_racun otherwise. The inner joins mean a header whose object,
            // subject, kind or type row is absent returns no row.
            String query
                    = "SELECT "
                    + "dokumenta.dokumenta_id,"
                    + "dokumenta.objekti_id,"
                    + "objekti.objekti_sifra,"
                    + "objekti.naziv,"
                    + "objekti.vrsta,"
                    + "objekti.cenaprenos,"
                    + "dokumenta.vrstadokumenta_id,"
                    + "vrstadokumenta.naziv,"
                    + "vrstadokumenta.status,"
                    + "tip_dokumenta.vrsta,"
                    + "tip_dokumenta.tip_dokumenta,"
                    + "(case when (vrstadokumenta.klasa_ekran is null or char_length(trim(vrstadokumenta.klasa_ekran)) = 0)"
                    + " then tip_dokumenta.klasa_ekran else vrstadokumenta.klasa_ekran end) as klasa_ekran,"
                    + // pocetna vrednost je iz "tip_dokumenta.klasa_ekran"
                    "(case when (vrstadokumenta.stampa is null or char_length(trim(vrstadokumenta.stampa)) = 0)"
                    + " then tip_dokumenta.stampa else vrstadokumenta.stampa end) as stampa,"
                    + // pocetna vrednost je iz "tip_dokumenta.stampa"
                    "(case when (vrstadokumenta.rekapitulacija is null or char_length(trim(vrstadokumenta.rekapitulacija)) = 0)"
                    + " then tip_dokumenta.rekapitulacija else vrstadokumenta.rekapitulacija end) as rekapitulacija,"
                    + // pocetna vrednost je iz "tip_dokumenta.rekapitulacija"
                    "(case when (vrstadokumenta.knjizenje is null or char_length(vrstadokumenta.knjizenje) = 0)"
                    + " then tip_dokumenta.knjizenje else vrstadokumenta.knjizenje end) as knjizenje,"
                    + // pocetna vrednost je iz "tip_dokumenta.knjizenje"
                    "(case when (vrstadokumenta.rasknjizenje is null or char_length(vrstadokumenta.rasknjizenje) = 0)"
                    + " then tip_dokumenta.rasknjizenje else vrstadokumenta.rasknjizenje end) as rasknjizenje,"
                    + // pocetna vrednost je iz "tip_dokumenta.rasknjizenje"
                    "dokumenta.viseobjekata,"
                    + "dokumenta.broj,"
                    + "dokumenta.datum,"
                    + "dokumenta.knjizen,"
                    + "dokumenta.subjekti_id,"
                    + "subjekti.subjekti_sifra,"
                    + "subjekti.kratak_naziv,"
                    + "subjekti.mesto,"
                    + "subjekti.pib,"
                    + "subjekti.pdv,"
                    + "dokumenta.profitni_centri_id,"
                    + "dokumenta.vezni_dokumenta_id,"
                    + "dokumenta.uradio_referent_id,"
                    + "dokumenta.proknjizio_referent_id,"
                    + "dokumenta.rasknjizio_referent_id,"
                    + "dokumenta.datum_izrade,"
                    + "dokumenta.datum_knjizenja,"
                    + "dokumenta.datum_rasknjizenja,"
                    + "dokumenta.eotpremnica_id,"
                    + "dokumenta.eprijemnica_id,"
                    + "dokumenta.request_id,"
                    + "objekti.sifrezarobu,"
                    + "(case when (vrstadokumenta.cena_na_dokumentu= 0) then vrstadokumenta.cena_na_dokumentu else objekti.cena_racun end) as cena_racun"
                    + // 39
                    " FROM dokumenta, vrstadokumenta,subjekti, objekti, tip_dokumenta"
                    + " WHERE dokumenta.objekti_id = objekti.objekti_id "
                    + " AND dokumenta.subjekti_id = subjekti.subjekti_id "
                    + " AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id "
                    + " AND vrstadokumenta.tip_dokumenta = tip_dokumenta.tip_dokumenta "
                    + " AND dokumenta.dokumenta_id = " + voz.getDokumentaId();

            // The reads below go by column position, so every column added to or moved in the
            // SELECT list must be matched in the numbered getters, 1 through 39.
            ResultSet rset = stmt.executeQuery(query);

            // Only the first row is used. An id with no row gives the "Ne Postoji." error response
            // instead of a value object.
            if (rset.next()) {
                DokumentaVO vo = new DokumentaVO();
                vo.setDokumentaId(rset.getInt(1));
                vo.setObjektiId(rset.getInt(2));
                vo.setObjektiSifra(rset.getInt(3));
                vo.setObjektiNaziv(rset.getString(4));
                vo.setObjektiVrsta(rset.getInt(5));
                vo.setObjektiCenaPrenos(rset.getInt(6));
                vo.setVrstaDokumentaId(rset.getInt(7));
                vo.setNazivDokumenta(rset.getString(8));
                vo.setStatusDokumenta(rset.getString(9));
                vo.setVrsta(rset.getInt(10));
                vo.setTipDokumenta(rset.getInt(11));
                vo.setKlasaEkran(rset.getString(12));
                vo.setStampa(rset.getString(13));
                vo.setRekapitulacija(rset.getString(14));
                vo.setKnjizenje(rset.getString(15));
                vo.setRasknjizenje(rset.getString(16));
                vo.setViseObjekata(rset.getInt(17));
                vo.setBroj(rset.getString(18));
                vo.setDatum(rset.getDate(19));
                vo.setKnjizen(rset.getInt(20));
                vo.setSubjektiId(rset.getInt(21));
                vo.setSubjektiSifra(rset.getInt(22));
                vo.setKratakNaziv(rset.getString(23));
                vo.setMesto(rset.getString(24));
                vo.setPib(rset.getString(25));
                vo.setSubjektPdv(rset.getInt(26));
                vo.setProfitniCentriId(rset.getInt(27));
                vo.setVezniDokumentaId(rset.getInt(28));
                vo.setUradioReferentId(rset.getInt(29));
                vo.setProknjizioReferentId(rset.getInt(30));
                vo.setRasknjizioReferentId(rset.getInt(31));
                // The three audit columns are read as timestamps so the time of day is kept,
                // unlike datum, which is read as a date.
                vo.setDatumIzrade(rset.getTimestamp(32));
                vo.setDatumKnjizenja(rset.getTimestamp(33));
                vo.setDatumRasknjizenja(rset.getTimestamp(34));
                vo.setEotpremnicaId(rset.getString(35));
                vo.setEprijemnicaId(rset.getString(36));
                vo.setRequestId(rset.getString(37));
                vo.setSifraZaRobu(rset.getInt(38));
                vo.setObjektiCenaRacun(rset.getInt(39));

                return new VOResponse(vo);
            } else {
                return new ErrorResponse("Ne Postoji.");
            } // else
        } // try
        catch (SQLException ex) {
            // A SQL failure is returned as an error response carrying the driver's message rather
            // than thrown.
            return new ErrorResponse(ex.getMessage());
        } // catch
        finally {
            // Runs on success and on failure alike: the statement is closed and the read
            // transaction committed, and any exception from either step is dropped.
            try {
                if (stmt != null) {
                    stmt.close();
                } // if
                conn.commit();
            } // try
            catch (SQLException ex) {
            } // catch
        } // finally
    } // loadData

    @Override
    public void loadDataCompleted(boolean error) {
        // A booked header (knjizen 1) gets its edit and delete buttons disabled. For any other
        // value only the message text changes, and the button states are left as they are.
        DokumentaVO zaglDokVO = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

        if (zaglDokVO.getKnjizen() == 1) {
            frame.getPoruka().setText("Knjižen id..." + zaglDokVO.getDokumentaId());
            frame.getEditButtonZaglavlje().setEnabled(false);
            frame.getDeleteButtonZaglavlje().setEnabled(false);
        } else {
            frame.getPoruka().setText("Neknjižen id..." + zaglDokVO.getDokumentaId());
        } // else

    } // loadDataCompleted

    @Override
    public boolean beforeInsertData(Form form) {
        // Inserts are not vetoed here; the checks happen in validateControl and izabranBroj.
        return true;
    }

    @Override
    public void afterInsertData(Form form) {

    } // afterInsertData

    @Override
    public void afterReloadData() {
    } // afterReloadData

    @Override
    public void modeChanged(int currentMode) {
        if (currentMode == Consts.INSERT)
        {
            // Both branches are queued with invokeLater, so the button and panel changes run on
            // the event thread after the current mode-change event has been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.getInsertButtonZaglavlje().setEnabled(false);
                    if (jpanelDokumenta != null) {
                        jpanelDokumenta.setVisible(false);
                    } // if
                } // run
            }); // invokeLater
        } // if
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.getInsertButtonZaglavlje().setEnabled(true);
                    if (jpanelDokumenta != null) {
                        jpanelDokumenta.setVisible(true);
                    } // if
                } // run
            }); // invokeLater

        } // else
    } // modeChanged

    /**
     * Method called by DBDataModel to insert a new persistent object. This
     * method can be overwritten by the developer.
     *
     * @param newPersistentObject is the new value object to save into the
     * database
     * @return result of insert operation
     * @throws Exception if a generic error occours
     */
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {

        // Only these attributes are inserted. dokumenta_id is left out so that the sequence read
        // below assigns it, and knjizen and the booking columns are not set here.
        Map attribute2dbField = new HashMap();
        attribute2dbField.put("objektiId", "objekti_id");
        attribute2dbField.put("vrstaDokumentaId", "vrstadokumenta_id");
        attribute2dbField.put("broj", "broj");
        attribute2dbField.put("datum", "datum");
        attribute2dbField.put("viseObjekata", "viseobjekata");
        attribute2dbField.put("subjektiId", "subjekti_id");
        attribute2dbField.put("profitniCentriId", "profitni_centri_id");
        attribute2dbField.put("uradioReferentId", "uradio_referent_id");
        attribute2dbField.put("datumIzrade", "datum_izrade");
        // A new header (also one made by copy) is stamped now.
        ((DokumentaVO) newPersistentObject).setDatumIzrade(new java.sql.Timestamp(System.currentTimeMillis()));

        // Uses the shared connection, so the insert stays in the transaction that the commit or
        // rollback below ends.
        Response res = QueryUtil.insertTable(conn, newPersistentObject, "dokumenta", attribute2dbField, "Y", "N", false);

        if (res.isError()) {
            // On an error the insert is rolled back, and the error response is returned unchanged
            // at the end.
            conn.rollback();
        } // if
        else {
            DokumentaVO vo = (DokumentaVO) newPersistentObject;
            // CURRVAL returns the value the sequence last gave out in this database session, so it
            // must run on the same connection after the insert. The id is written into the value
            // object so that later lookups and reloads see the new header.
            String query = "SELECT CURRVAL('dokumenta_dokumenta_id_seq')";
            Statement stmtcur = conn.createStatement();
            ResultSet rset = stmtcur.executeQuery(query);
            if (rset.next()) // ok
            {
                vo.setDokumentaId(rset.getInt(1));
                conn.commit();
                rset.close();
                stmtcur.close();
            } // if
            else {
                // With no row the insert is still committed, but the caller receives an error
                // response instead of res.
                conn.commit();
                rset.close();
                stmtcur.close();
                return new ErrorResponse("Greska ocitavanja current value...");
            } // else
        } // else

        return res;
    } // insertRecord

    @Override
    public void afterInsertData() {
    } // afterInsertData

    /**
     * Method called by DBDataModel to update a persistent object on the source
     * database. This method can be overwritten by the developer.
     *
     * @param oldPersistentObject is the value object to update; this object
     * contains the old data.
     * @param persistentObject is the value object to update; this object
     * contains the new data.
     * @return result of update operation
     * @throws Exception if a generic error occours
     */
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {

        // The update writes only dokumenta_id, objekti_id, datum and profitni_centri_id, plus broj
        // when the block below adds it. Subject and document kind are not changed through this
        // path.
        Map attribute2dbField = new HashMap();
        attribute2dbField.put("dokumentaId", "dokumenta_id");
        attribute2dbField.put("objektiId", "objekti_id");
        attribute2dbField.put("datum", "datum");
        attribute2dbField.put("profitniCentriId", "profitni_centri_id");

        DokumentaVO voOld = (DokumentaVO) oldPersistentObject;
        DokumentaVO voNew = (DokumentaVO) persistentObject;

        // When broj or objekt changed, broj is written only if no other document has that number;
        // the lookup sets the value object's id, so the edited document's id is put back.
        if (!voNew.getBroj().equals(voOld.getBroj()) || voNew.getObjektiId() != voOld.getObjektiId()) {
            // Example: changing broj from "5" to "6" returns the error "Postoji dokument broj 6"
            // when another header with the same subject, object and kind already has "6". In that
            // case nothing is written.
            int dokumentaIdIzmena = voNew.getDokumentaId();
            boolean postoji = proveriUpisanDokument(voNew.getSubjektiId(), voNew.getObjektiId(), voNew.getVrstaDokumentaId(), voNew.getBroj());
            voNew.setDokumentaId(dokumentaIdIzmena);
            if (postoji) {
                return new ErrorResponse("Postoji dokument broj " + voNew.getBroj());
            } // if
            attribute2dbField.put("broj", "broj");
        } // if

        // dokumentaId is the only key attribute, so the update matches rows on dokumenta_id alone.
        HashSet pki = new HashSet();
        pki.add("dokumentaId");
        Response res = QueryUtil.updateTable(conn, pki, oldPersistentObject, persistentObject, "dokumenta",
                attribute2dbField, "Y", "N", false);

        // The update is committed on success and rolled back on error, before the response goes
        // back.
        if (res.isError()) {
            conn.rollback();
        } else {
            conn.commit();
        } // else

        return res;
    } // updateRecord

    public void afterEditData() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        if (id_objekt != 0) {
            if (id_objekt != vo.getObjektiId() && vo.getViseObjekata() == 1) {
                int izbor = OptionPane.showConfirmDialog(frame, "Menjate objekt, posle edit\n"
                        + "bio..." + id_objekt + "\n" + "sada Id.." + vo.getObjektiId() + "\n" + "sada..." + vo.getObjektiNaziv() + "\n",
                        "AisPmm (Izmena objekta)", JOptionPane.YES_NO_OPTION);
            } // if
        } // if

    } // afterEditData

    @Override
    public boolean beforeDeleteData(Form currentForm) {
        // Checks run in order. A header with a non-empty eprijemnica id is refused first, with a
        // message showing the request id. A booked header (knjizen other than 0) is then refused
        // without a message. Only an unbooked one reaches the confirmation.
        DokumentaVO vo = (DokumentaVO) currentForm.getVOModel().getValueObject();
        if (vo.getEprijemnicaId() != null && (vo.getEprijemnicaId().length() > 0)) {
            String strPoruka = "<html><font color=\"red\" size= 5>Za dokument je poslata<br>eprijemnica<br>brisanje nije dozvoljeno"
                    + "<br>Request Id =" + vo.getRequestId();
            JOptionPane.showMessageDialog(null, strPoruka);
            return false;
        } // if
        if (vo.getKnjizen() == 0) // samo za neknjizena dokumenta
        {
            int izbor = OptionPane.showConfirmDialog(frame, "Uništavate ceo dokument\n"
                    + "Subjekt.." + vo.getKratakNaziv() + "\n" + "Vrsta dokumenta.." + vo.getNazivDokumenta() + "\n"
                    + "Objekt..." + vo.getObjektiNaziv() + "\n"
                    + "Broj..." + vo.getBroj() + "\n",
                    "AisPmm (Uništenje dokumenta)", JOptionPane.YES_NO_OPTION);
            // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so this accepts the Yes
            // button. No, or closing the dialog, cancels the delete.
            if (izbor != JOptionPane.OK_OPTION) {
                return false;
            } // if
            else {
                return true;
            } // else
        } // if
        else {
            return false;
        } // else
    } // beforeDeleteData

    /**
     * Method called by DBDataModel to delete a persistent object from the
     * source database. This method can be overwritten by the developer.
     *
     * @param persistentObject is the value object to remove
     * @return a response that notify the successful of the operation
     * @throws Exception if a generic error occours
     */
    public Response deleteRecord(ValueObject persistentObject) throws Exception {
        // The stored procedure dok_brisi receives only the header id; what it removes is decided
        // in the database.
        DokumentaVO vo = (DokumentaVO) persistentObject;

        CallableStatement call = null;

        try {
            // The wait dialog is hidden right after the call and again in finally, so an exception
            // from the procedure does not leave it showing.
            WaitDialog.setPoruka("Brišem...");
            WaitDialog.showDialog();
            call = conn.prepareCall("{call dok_brisi(?)}");
            call.setInt(1, vo.getDokumentaId());
            call.executeQuery();
            WaitDialog.hideDialog();
            // Kept so that the next createPersistentObject starts from the deleted header's
            // subject, kind, object and screen class.
            oldZaglDokVO = vo; // snimi pre brisanja, kako bi se iskoristila za novi
            // dokument (istog tipa)
            conn.commit();
            return new VOResponse(Boolean.TRUE);
        } // try
        catch (SQLException ex) {
            // On failure the driver's message is returned, and the finally block still commits on
            // the shared connection.
            return new ErrorResponse(ex.getMessage());
        } // catch
        finally {
            WaitDialog.hideDialog();
            try {
                if (call != null) {
                    call.close();
                } // if
                conn.commit();

            } // try
            catch (SQLException ex) {
            } // catch
        } // finally

    } // deleteRecord

    @Override
    public void afterDeleteData() {

    } // afterDeleteData

    /**
     * Method invoked before update or insert operation (if save button pressed),
     * on attributes validation service.
     *
     * @param attributeName name of attribute
     * @param oldValue old value
     * @param newValue new value
     *
     * @return true if validation is passed, false otherwise
     */
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        // subjektiId, objektiId and vrstaDokumentaId are unboxed into int parameters, so their new
        // value must not be null here. Each of these changes proposes a new broj.
        if (attributeName.equals("subjektiId")) {
            promenjenSubjekt((Integer) newValue);
        } // if

        if (attributeName.equals("objektiId")) {
            promenjenObjekt((Integer) newValue);
        } // if

        if (attributeName.equals("vrstaDokumentaId")) {
            promenjenaVrstaDokumenta((Integer) newValue);
        } // if

        if (attributeName.equals("broj")) {
        } // if

        if (attributeName.equals("datum")) {
            // A date that fails ParametriNadzor.kontrolaDatumaKnjizenja makes validation return
            // false. Every other attribute returns true.
            Date datum = (Date) newValue;
            if (!ParametriNadzor.kontrolaDatumaKnjizenja(datum)) {
                return false;
            } // if
        } // if

        return true;
    }

    /**
     * This method will create persistent object. This method can be
     * overwritten by the developer.
     *
     * @param persistentObject is a transient object (VO) with that will be
     * posted to the persistence layer.
     */
    public void createPersistentObject(ValueObject persistentObject) {
        frame.getPoruka().setText("Novi dokument");
        DokumentaVO vo = (DokumentaVO) persistentObject;
        // Only right after a delete: the new header takes subject, kind, object, screen class and
        // status from the deleted one, and gets the next free number for that subject, object and
        // kind. oldZaglDokVO is then cleared so the copy happens once.
        if (oldZaglDokVO != null) {
            vo.setSubjektiId(oldZaglDokVO.getSubjektiId());
            vo.setVrstaDokumentaId(oldZaglDokVO.getVrstaDokumentaId());
            vo.setObjektiId(oldZaglDokVO.getObjektiId());
            vo.setKlasaEkran(oldZaglDokVO.getKlasaEkran());
            vo.setBroj(maxBroj(vo.getSubjektiId(), vo.getObjektiId(), vo.getVrstaDokumentaId()));
            vo.setUradioReferentId(oldZaglDokVO.getUradioReferentId());
            vo.setStatusDokumenta(oldZaglDokVO.getStatusDokumenta());

            // upiši u vo broj; mora da se radi i na grafičkom interfejsu
            frame.getBroj().setValue(vo.getBroj());
            oldZaglDokVO = null;
        } // if
        // The creator is the referent whose name matches the login, or 0 when none matches.
        vo.setUradioReferentId(ocitajReferenta());
        // Today's date is used when ParametriNadzor accepts it for booking. Otherwise the date
        // from ParametriNadzor.getKrajnjiJavaSqlDate is used instead.
        Date defDatum = getCurrentJavaSqlDate();
        if (!ParametriNadzor.kontrolaDatumaKnjizenja(defDatum)) {
            defDatum = ParametriNadzor.getKrajnjiJavaSqlDate();
        } // if
        vo.setDatum(defDatum);
        frame.getDatum().requestFocus();
    }

    /**
     * metoda koja daje tekuci java SQL datum
     */
    public static java.sql.Date getCurrentJavaSqlDate() {
        // The java.sql.Date is built from the current instant in milliseconds.
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    } // getCurrentJavaSqlDate

    public void promenjenSubjekt(int newValue) {
        // The object combo is filtered to the new subject and its first entry selected. broj is
        // proposed only when the header already has a nonzero object and kind, because maxBroj
        // needs all three keys.
        frame.getObjektComboLocator().setSubjekt(newValue);
        frame.getObjektCombo().reloadItems();
        // postavi prvi u listi objekat
        if (frame.getObjektCombo().getRowCount() > 0) {
            frame.getObjektCombo().setSelectedIndex(0);
        }  // if
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        if (!(vo.getObjektiId() == 0) && !(vo.getVrstaDokumentaId() == 0)) {
            vo.setBroj(maxBroj(newValue, vo.getObjektiId(), vo.getVrstaDokumentaId()));
            frame.getBroj().setValue(vo.getBroj());
            frame.getDatum().requestFocus();
        } // if
    } // promenjenSubjekt

    public void promenjenObjekt(int newValue) {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        // Same rule as for a subject change: broj is recomputed only when subject and kind are
        // both already set (nonzero).
        if (!(vo.getSubjektiId() == 0) && !(vo.getVrstaDokumentaId() == 0)) {
            vo.setBroj(maxBroj(vo.getSubjektiId(), newValue, vo.getVrstaDokumentaId()));
            frame.getBroj().setValue(vo.getBroj());
            frame.getDatum().requestFocus();

        } // if
    } // promenjenObjekt

    public void promenjenaVrstaDokumenta(int newValue) {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        if (!(vo.getSubjektiId() == 0) && !(vo.getObjektiId() == 0)) {
            vo.setBroj(maxBroj(vo.getSubjektiId(), vo.getObjektiId(), newValue));
            frame.getBroj().setValue(vo.getBroj());
        } // if
        // Unlike the other two handlers, focus moves to the date field even when no number was
        // proposed.
        frame.getDatum().requestFocus();
    } // promenjenaVrstaDokumenta

    public String maxBroj(int subjekt, int objekt, int vrstadokumenta) {
        // Takes the highest sifra_string_to_numeric(broj) among headers with the same subject,
        // object and kind, and adds 1. Example: if that maximum is 12, the result is "13". With no
        // matching header, MAX yields SQL NULL, getInt reads it as 0 and the result is "1". A SQL
        // error also leaves the default "1".
        String vratiBroj = "1";
        try {
            Statement stmt = conn.createStatement();
            String sql = "SELECT Max(sifra_string_to_numeric(dokumenta.broj)) "
                    + "FROM dokumenta "
                    + "WHERE dokumenta.subjekti_id = " + subjekt
                    + " AND dokumenta.objekti_id = " + objekt
                    + " AND dokumenta.vrstadokumenta_id = " + vrstadokumenta;
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                Integer noviBroj = rset.getInt(1) + 1;
                vratiBroj = noviBroj.toString();
            } // if
            rset.close();
            stmt.close();
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        return vratiBroj;
    } // maxBroj

    public void izabranBroj() {
        // Handles a number typed in the broj field: the text is first read into the header, then
        // either the existing header with that number is opened or a new one is saved.
        StatusDisplayer.getDefault().setStatusText("Otvaram dokument...");
        DokumentaVO zaglDokVO = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

        zaglDokVO.setBroj(frame.getBroj().getText());

        // Without a screen class nothing is opened or saved; only a message is shown.
        if (zaglDokVO.getKlasaEkran() == null || zaglDokVO.getKlasaEkran().length() == 0) {
            OptionPane.showMessageDialog(frame, "Nije definisana klasa za\n" + zaglDokVO.getNazivDokumenta() + "\n",
                    "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        } else {

            // True only when a header with this subject, object, kind and number exists and the
            // user chose "Da" in kontrolaUnosa. That dialog also sets odgovor, which the else
            // branch reads.
            boolean proveriDokument = proveriDokument(zaglDokVO.getSubjektiId(), zaglDokVO.getObjektiId(),
                    zaglDokVO.getVrstaDokumentaId(), zaglDokVO.getBroj());

            if (proveriDokument) {

                // The form goes read-only and reloads the found header by the id that
                // proveriDokument placed in it. The screen is then built with poziv 0 on a later
                // event.
                frame.getFormZaglavlje().setMode(Consts.READONLY);
                frame.getFormZaglavlje().reload();
                odgovor = 0;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        otvoriKlasuZaDokument(0);
                    } // run
                }); // invokeLater

            } // if
            else {
                // The user declined to open the existing header (odgovor 2), so a fresh number is
                // proposed instead of saving. Example: declining number "7" when the highest is 12
                // fills in "13".
                if (odgovor == 2) {
                    zaglDokVO.setBroj(maxBroj(zaglDokVO.getSubjektiId(), zaglDokVO.getObjektiId(), zaglDokVO.getVrstaDokumentaId()));
                    frame.getBroj().setValue(zaglDokVO.getBroj());
                    frame.getDatum().requestFocus();
                    odgovor = 0;
                    return;
                }  // if
                // Reached when no matching header was found. save() persists the form, and
                // proveriUpisanDokument then reads the new id back into the form before the reload
                // and the opening of the screen.
                if (frame.getFormZaglavlje().save()) { // sacuvan novi dokument
                    odgovor = 0;
                    DokumentaVO voUpis = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
                    boolean proveriUpisanDokument = proveriUpisanDokument(voUpis.getSubjektiId(), voUpis.getObjektiId(),
                            voUpis.getVrstaDokumentaId(), voUpis.getBroj());
                    if (proveriUpisanDokument) {
                        frame.getFormZaglavlje().setMode(Consts.READONLY);
                        frame.getFormZaglavlje().reload();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                otvoriKlasuZaDokument(0);
                            } // run
                        }); // invokeLater
                    } // if
                    else {
                        // The save succeeded, but the lookup by subject, object, kind and number
                        // found no row, so the screen is not opened.
                        OptionPane.showMessageDialog(frame, "Nije upisan dokument \n" + zaglDokVO.getBroj() + "\n",
                                "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
                    } // else
                } // if

            } // else
        } // else

    } // izabranBroj

    public void noviDokument() {
        // Prepares a follow-up header: today's date and the next number for the same subject,
        // object and kind, with focus put on the number field.
        DokumentaVO zaglDokVO = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        zaglDokVO.setDatum(getCurrentJavaSqlDate());
        zaglDokVO.setBroj(maxBroj(zaglDokVO.getSubjektiId(), zaglDokVO.getObjektiId(), zaglDokVO.getVrstaDokumentaId()));
        frame.getBroj().setValue(zaglDokVO.getBroj());
        frame.getPoruka().setText("Novi dokument");
        frame.getBroj().requestFocus();
    } // noviDokument

    /**
     * The screen class is "org.alrorex." plus klasa_ekran. It needs a public constructor taking
     * (int, OtpremnicaZaglavljeFrame) and a public reloadData(int). The constructor is looked up
     * even when the current instance is reused, so a class without it fails on both paths. The
     * instance is cast to JPanel, so a screen class must extend it. It is kept in objectKlase and
     * used later by posleKnjizenja and procitajPonovoDokument.
     */
    public void otvoriKlasuZaDokument(int poziv) {

        DokumentaVO zaglDokVO = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        if (zaglDokVO.getKlasaEkran() != null && !zaglDokVO.getKlasaEkran().isEmpty()) {
            String klasaPoziva = zaglDokVO.getKlasaEkran();
            try {
                // The number currently typed in the field replaces the one in the header before
                // the screen is built or reloaded.
                zaglDokVO.setBroj(frame.getBroj().getText());
                pozvanaKlasa = Class.forName("org.alrorex." + zaglDokVO.getKlasaEkran());
                Class partypes[] = new Class[2];
                partypes[0] = Integer.TYPE;
                partypes[1] = OtpremnicaZaglavljeFrame.class;
                Constructor constr = pozvanaKlasa.getConstructor(partypes);
                // isInstance is false when objectKlase is null or of another class. So opening a
                // header with a different klasa_ekran builds a new panel, while the same class
                // only gets reloadData(poziv) on the existing instance.
                if (pozvanaKlasa.isInstance(objectKlase)) {
                    Class partypes0[] = new Class[1];
                    partypes0[0] = Integer.TYPE;
                    Method metod = objectKlase.getClass().getMethod("reloadData", partypes0);
                    Object argument0[] = new Object[1];
                    argument0[0] = Integer.valueOf(poziv);
                    metod.invoke(objectKlase, argument0);
                } // if
                else {
                    Object arg2[] = new Object[2];
                    arg2[0] = poziv;
                    arg2[1] = frame;
                    objectKlase = constr.newInstance(arg2);
                    jpanelDokumenta = (JPanel) objectKlase;
                    // The new panel replaces the view of the frame's scroll area and is painted at
                    // once with that area's current graphics.
                    frame.getKlasaEkran().setViewportView(jpanelDokumenta);
                    frame.getKlasaEkran().paint(frame.getKlasaEkran().getGraphics());
                } // else
            } // try
            catch (InstantiationException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (IllegalArgumentException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (InvocationTargetException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (NoSuchMethodException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (SecurityException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            catch (ClassNotFoundException ex) {
                // A missing screen class is reported to the user; the other reflection failures
                // are only logged.
                OptionPane.showMessageDialog(frame, "Nije uradjena klasa\n" + klasaPoziva + "\n",
                        "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
            } // catch
        } // if
        else {
            OptionPane.showMessageDialog(frame, "Nije definisana klasa za\n" + zaglDokVO.getNazivDokumenta() + "\n",
                    "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);

        } // else

    } // otvoriKlasuZaDokument

    public boolean proveriDokument(int subjektiId, int objekt, int vrstadokumentaId, String broj) {
        // da li postoji dokument sa istim brojem
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        boolean tacno = false;
        PreparedStatement stmt;
        try {
            String query = "SELECT dokumenta.dokumenta_id, uradio_referent_id, datum_izrade, knjizen "
                    + "FROM dokumenta "
                    + "WHERE dokumenta.subjekti_id = " + subjektiId
                    + " AND dokumenta.objekti_id = " + objekt
                    + " AND dokumenta.vrstadokumenta_id = " + vrstadokumentaId
                    + " AND dokumenta.broj  = ?";

            // The number is bound as a parameter, while the three ids are written into the SQL
            // text as integers.
            stmt = conn.prepareStatement(query);
            stmt.setString(1, broj);

            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                vo.setDokumentaId(rset.getInt(1));
                vo.setUradioReferentId(rset.getInt(2));
                vo.setDatumIzrade(rset.getTimestamp(3));
                vo.setKnjizen(rset.getInt(4));
                boolean kontrola = kontrolaUnosa(vo.getUradioReferentId(), vo.getKnjizen());
                if (kontrola) {
                    tacno = true;
                }  // if
            } // if
            else {
                vo.setDokumentaId(0);
            } // else
            stmt.close();

        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

        return tacno;

    } // proveriDokument

    public boolean proveriUpisanDokument(int subjektiId, int objektiId, int vrstadokumentaId, String broj) {
        // da li je uspesno upisan dokument
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        boolean tacno = false;
        PreparedStatement stmt;
        try {
            String query = "SELECT dokumenta.dokumenta_id "
                    + "FROM dokumenta "
                    + "WHERE dokumenta.subjekti_id = " + subjektiId
                    + " AND dokumenta.objekti_id = " + objektiId
                    + " AND dokumenta.vrstadokumenta_id = " + vrstadokumentaId
                    + " AND dokumenta.broj  = ?";

            stmt = conn.prepareStatement(query);
            stmt.setString(1, broj);
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                vo.setDokumentaId(rset.getInt(1));
                tacno = true;
            } // if
            else {
                vo.setDokumentaId(0);
            } // else

        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

        return tacno;
    } // proveriUpisanDokument

    public String strTointTostr(String sifra) {
        // Returns the input plus one when the trimmed text is only digits and shorter than 10
        // characters, and null otherwise. Examples: "0041" gives "42", "12A" gives null, and any
        // 10-digit text gives null. The length limit keeps parseInt inside int range, since the
        // largest accepted value, "999999999", becomes "1000000000". A null sifra throws
        // NullPointerException at trim. An empty one passes the digit check, and parseInt then
        // throws NumberFormatException.
        String preneseno = sifra.trim();
        String broj = null;
        String brojevi = "0123456789";
        Boolean imaSamoBrojeve = true;
        // proveri da li je broj
        for (int i = 0; i < preneseno.length(); i++) {
            String jedan = preneseno.substring(i, i + 1);
            if (brojevi.indexOf(jedan) == -1)
            {
                imaSamoBrojeve = false;
                break;
            } // if
        } // for
        if (imaSamoBrojeve)
        {
            if (preneseno.length() < 10) {
                Integer noviBroj = Integer.parseInt(preneseno) + 1;
                broj = String.valueOf(noviBroj);
            } // if
        } // if
        else {
            broj = null;
        } // else

        return broj;
    } // strTointTostr

    public void prikaziKalkulacije() {
        // Opens or reloads the screen with poziv 1 on a later event; odabranoZatvori uses this
        // after a header change.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                otvoriKlasuZaDokument(1);
            } // run
        }); // invokeLater

    } // prikaziKalkulacije

    public void rekapitulacija() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

        // Recapitulation runs only for a saved header (nonzero id) that is not booked; otherwise
        // the user is told so.
        if (vo.getDokumentaId() == 0 || vo.getKnjizen() == 1)
        {
            OptionPane.showMessageDialog(frame, "Rekapitulacija za unet\n"
                    + "i neknjizen dokumenat\n",
                    "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        } else { // rekapitulacija
            if (vo.getRekapitulacija() == null || vo.getRekapitulacija().length() == 0) {
                OptionPane.showMessageDialog(frame, "Nije uradjena procedura\n"
                        + "za rekapitulaciju\n" + vo.getRekapitulacija() + "\n",
                        "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);

            } // if
            else { // rekapitulacija

                // The procedure named in rekapitulacija is called with the header id. Its SQL
                // errors are logged inside rekapitulacijaDokumenta, so the wait dialog is hidden
                // in either case.
                WaitDialog.setPoruka("Rekapitulacija...");
                WaitDialog.showDialog();
                rekapitulacijaDokumenta(vo.getDokumentaId(), vo.getRekapitulacija());
                WaitDialog.hideDialog();

            } // else rekapitulacija
        } // else
    } // rekapitulacija

    public void knjizenje() {

        CallableStatement call = null;
        try {
            DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

            // A header without a booking procedure name cannot be booked; the message shows the
            // empty or null name.
            if (vo.getKnjizenje() == null || vo.getKnjizenje().length() == 0) {
                OptionPane.showMessageDialog(frame, "Nije uradjena procedura\n"
                        + "za knjiženje\n" + vo.getKnjizenje() + "\n",
                        "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);

            } // if
            else { // knjizenje
                // kontrolaKnjizenja checks the knjizen flag of the header in the form, and a
                // booked header is reported instead of being booked again.
                if (kontrolaKnjizenja(vo.getDokumentaId())) {
                    OptionPane.showMessageDialog(frame, opisKnjizeno + "proverite knjizenje i indikator knjiženja\n"
                            + vo.getDokumentaId() + "," + vo.getBroj() + ","
                            + vo.getNazivDokumenta() + "\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
                } // if
                else {
                    int izbor = OptionPane.showConfirmDialog(frame, "Da li Knjižite dokument ?", "Knjiženje",
                            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

                    if (izbor != JOptionPane.YES_OPTION) {
                        return;
                    } //

                    WaitDialog.setPoruka("Knjiženje...");
                    WaitDialog.showDialog();
                    // Recapitulation runs first and commits on its own before the booking call. A
                    // header without a recapitulation procedure skips this step.
                    rekapitulacijaDokumenta(vo.getDokumentaId(), vo.getRekapitulacija());
                    // knjizenje
                    call = conn.prepareCall("{call " + vo.getKnjizenje() + "(?)}");
                    call.setInt(1, vo.getDokumentaId());
                    call.executeQuery();
                    WaitDialog.hideDialog();
                    // Reached only when the procedure returned without a SQL error. On an error
                    // the exception is logged, posleKnjizenja is skipped and knjizen keeps its old
                    // value, while the finally block still commits.
                    posleKnjizenja(true);
                    frame.getPoruka().setText("Knjižen id..." + vo.getDokumentaId());
                } // else ponovno knjiženje
            } // else knjizenje
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);

        } // catch
        finally {
            WaitDialog.hideDialog();
            try {
                if (call != null) {
                    call.close();
                } // if
                conn.commit();

            } // try
            catch (SQLException ex) {
            } // catch
        } // finally

    } // knjizenje

    public void knjizenjePliste(Integer pgp, Integer treb, String brojPgp, String brojTrebovanja,
            Integer objekatPgp, Integer objekatTreb) {

        // psd must already hold the dialog opened by kontrolaObjekta, which is closed before
        // anything else. With psd null this throws before booking starts.
        psd.skloniPrikazSifarnik();

        CallableStatement call = null;

        try {
            DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

            if (kontrolaKnjizenja(vo.getDokumentaId())) {
                OptionPane.showMessageDialog(frame, opisKnjizeno + "proverite knjizenje i indikator knjiženja\n"
                        + vo.getDokumentaId() + "," + vo.getBroj() + ","
                        + vo.getNazivDokumenta() + "\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
            } // if
            else {
                int izbor = OptionPane.showConfirmDialog(frame, "Prijem gotovog proizvoda:" + pgp + "\n"
                        + "Objekat gotovog proizvoda:" + objekatPgp + "\n"
                        + "Broj prijema gotovog proizvoda:" + brojPgp + "\n"
                        + "Trebovanje:" + treb + "\n"
                        + "Objekat Trebovanja:" + objekatTreb + "\n\n"
                        + "Broj Trebovanja:" + brojTrebovanja + "\n\n"
                        + "Da li Knjižite proizvodnu listu ?", "Knjiženje",
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

                if (izbor != JOptionPane.YES_OPTION) {
                    return;
                } //

                WaitDialog.setPoruka("Knjiženje...");
                WaitDialog.showDialog();

                // The booking procedure takes seven parameters in this order. The Integer
                // arguments are unboxed by setInt, so none of pgp, treb, objekatPgp or objekatTreb
                // may be null.
                call = conn.prepareCall("{call " + vo.getKnjizenje() + "(?,?,?,?,?,?,?)}");
                call.setInt(1, vo.getDokumentaId());
                call.setInt(2, pgp);
                call.setInt(3, treb);
                call.setString(4, brojPgp);
                call.setString(5, brojTrebovanja);
                call.setInt(6, objekatPgp);
                call.setInt(7, objekatTreb);
                call.executeQuery();
                WaitDialog.hideDialog();

                // As in knjizenje, the screen is told about the booking and the header is marked
                // booked only after the procedure succeeded.
                posleKnjizenja(true);
                frame.getPoruka().setText("Knjižen id..." + vo.getDokumentaId());

            } // else
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

        finally {
            WaitDialog.hideDialog();
            try {
                if (call != null) {
                    call.close();
                } // if
                conn.commit();

            } // try
            catch (SQLException ex) {
            } // catch
        } // finally

    } // knjizenjePliste

    /**
     * Calls postaviIndikatorKnjizenja on the open screen. The method must be declared with a
     * Boolean parameter, because getMethod matches Boolean.class and not boolean. With no screen
     * open (objectKlase null) only knjizen is set. A result of "false" after booking copies the
     * header and prepares the next document. Every other case only sets knjizen to match.
     */
    private void posleKnjizenja(Boolean knjizeno) {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        try {
            Object obj = null;
            if (objectKlase != null) {
                Method metod = objectKlase.getClass().getMethod("postaviIndikatorKnjizenja", Boolean.class);
                obj = metod.invoke(objectKlase, knjizeno);
            } // if

            if (obj != null && obj.toString().equals("false")) {
                if (knjizeno) {
                    vo.setKnjizen(1);
                    frame.getFormZaglavlje().copy();
                    noviDokument();
                } // if
                else {
                    vo.setKnjizen(0);
                } // else
            } // if ako je false
            else {
                if (knjizeno) {
                    vo.setKnjizen(1);
                } // if
                else {
                    vo.setKnjizen(0);
                } // else
            } // else ako uspesno uradi

        } // try
        catch (IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (IllegalArgumentException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (InvocationTargetException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (NoSuchMethodException ex) {
            // When the screen lacks postaviIndikatorKnjizenja(Boolean), or that method throws, the
            // exception is logged before knjizen is touched, so the header keeps its previous
            // flag.
            Exceptions.printStackTrace(ex);
        } // catch
        catch (SecurityException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

    } // posleKnjizenja

    public void ponistiKnjizenje() {
        // Cancelling only closes the dialog held in psd. Nothing is written, and psd must have
        // been opened first.
        psd.skloniPrikazSifarnik();
    } // ponistiKnjizenje

    public void rasknjizenje() {
        // Cleared so that for types 50 and 51, where kontrolaKnjizenja is skipped, the
        // confirmation has no heading.
        opisKnjizeno = "";
        // proveri prava za uradjivanje rasknjizenja
        if (!ovlascenjeRazknjizi() && !Konekcija.uzmiKorisnika().toUpperCase().trim().equals("POSTGRES")) {
            OptionPane.showMessageDialog(frame, "Referent:..."
                    + Konekcija.uzmiKorisnika() + "\n"
                    + "Nema ovlašćenja\n" + "za rasknjiženje\n",
                    "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
        } else {
            CallableStatement call = null;

            try {
                DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();

                // A header for which ParametriNadzor.zakljucanaPrijava returns true is refused
                // with a message, before the procedure name is even checked.
                if (ParametriNadzor.zakljucanaPrijava(vo.getDokumentaId())) {
                    OptionPane.showMessageDialog(frame, "Dokument je ušao u zaključenu\nprijavu PDV\n",
                            "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);

                } else {

                    if (vo.getRasknjizenje() == null || vo.getRasknjizenje().length() == 0) {
                        OptionPane.showMessageDialog(frame, "Nije uradjena procedura\n"
                                + "za rasknjiženje\n" + vo.getRasknjizenje() + "\n",
                                "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
                    } // if
                    else {
                        // For document types other than 50 and 51, the header must be booked
                        // (knjizen 1), and an unbooked one returns without any message. Types 50
                        // and 51 skip this check. Example: a type 20 header with knjizen 0 does
                        // nothing.
                        if (vo.getTipDokumenta() != 50 && vo.getTipDokumenta() != 51
                                && !kontrolaKnjizenja(vo.getDokumentaId())) {
                            return;
                        } else {
                            int izbor = OptionPane.showConfirmDialog(frame, opisKnjizeno + "Da li Rasknjižavate dokument ?", "Rasknjiženje",
                                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

                            if (izbor != JOptionPane.YES_OPTION) {
                                return;
                            } //

                            WaitDialog.setPoruka("Rasknjiženje...");
                            WaitDialog.showDialog();
                            call = conn.prepareCall("{call " + vo.getRasknjizenje() + "(?)}");
                            call.setInt(1, vo.getDokumentaId());
                            System.out.println(call);
                            call.executeQuery();
                            WaitDialog.hideDialog();

                            // After the procedure succeeds, the header is marked unbooked, the
                            // referent and database time of the unbooking are stored, and the
                            // screen is told through posleKnjizenja(false).
                            vo.setKnjizen(0);
                            // dodaj podatke za razknjizenje
                            evidentirajRasknjizenje(vo.getDokumentaId());
                            posleKnjizenja(false);
                            frame.getPoruka().setText("Neknjižen id..." + vo.getDokumentaId());

                        } // else
                    } // else rasknjizenje
                } // else zakljucanaPrijava
            } // try

            catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            finally {
                WaitDialog.hideDialog();
                try {
                    if (call != null) {
                        call.close();
                    } // if
                    conn.commit();

                } // try
                catch (SQLException ex) {
                } // catch
            } // finally
        } // else
    } // rasknjizenje

    public void rekapitulacijaDokumenta(int iD, String rekapitulacija) {
        // Does nothing for a null or empty name. Otherwise it calls that procedure with the id,
        // logs SQL errors and commits in every case.
        if (rekapitulacija != null && rekapitulacija.length() != 0) {
            CallableStatement call = null;
            try {
                call = conn.prepareCall("{call " + rekapitulacija + "(?)}");
                call.setInt(1, iD);
                call.executeQuery();
            } // try
            catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            finally {
                try {
                    if (call != null) {
                        call.close();
                    } // if
                    conn.commit();

                } // try
                catch (SQLException ex) {
                } // catch
            } // finally

        } // if
    } // rekapitulacijaDokumenta

    public void procitajPonovoDokument() {
        try {
            // Asks the open screen to reload with poziv 0. objectKlase must first be set by
            // otvoriKlasuZaDokument: a null instance raises NullPointerException, which is not
            // among the caught exceptions.
            Class partypes[] = new Class[1];
            partypes[0] = Integer.TYPE;
            Method metod = objectKlase.getClass().getMethod("reloadData", partypes);
            Object argument0[] = new Object[1];
            argument0[0] = Integer.valueOf(0);
            metod.invoke(objectKlase, argument0);
        }  // try
        catch (IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (IllegalArgumentException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (InvocationTargetException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (NoSuchMethodException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        catch (SecurityException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

    } // procitajPonovoDokument

    public void knjige() {
        WaitDialog.setPoruka("Otvaram knjiženo...");
        WaitDialog.showDialog();
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        JTabbedPane tabulator = new JTabbedPane();
    } // knjige

    public void prikaziStatusDokumenta() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
    } // prikaziStatusDokumenta

    public boolean ovlascenjeRazknjizi() {
        // True only when the referent whose name equals the login has ovlascenje_rasknjizi equal
        // to "SYS", ignoring letter case and outer spaces. No matching row, a null right or a SQL
        // error gives false.
        boolean tacno = false;
        PreparedStatement stmt;
        try {
            String query = "SELECT referenti.referenti_id,referenti.ovlascenje_rasknjizi "
                    + "FROM referenti "
                    + "WHERE referenti.naziv = ?";

            stmt = conn.prepareStatement(query);
            stmt.setString(1, Konekcija.uzmiKorisnika());
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                if (rset.getString(2) != null && rset.getString(2).toUpperCase().trim().equals("SYS")) // referent ima ovlašćenja za rasknjiživanje
                {
                    tacno = true;
                } // if
                else {
                    tacno = false;
                }  // else
            }  // if
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

        return tacno;
    } // ovlascenjeRazknjizi

    public void upisiStampu()
    {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        // Only a saved header (nonzero id) is queued: its id is inserted into print_dokumenta and
        // committed, and a SQL error is logged.
        if (vo.getDokumentaId() != 0) {
            PreparedStatement stmt = null;
            try {
                String sql = "INSERT INTO print_dokumenta (dokumenta_id) values (?)";
                stmt = conn.prepareStatement(sql);
                stmt.setInt(1, vo.getDokumentaId());
                stmt.execute();

            }  // try
            catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            } // catch
            finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    } // if
                    conn.commit();
                } // try
                catch (SQLException ex) {
                } // catch
            } // finally
        } // if

    } // upisiStampu

    private boolean kontrolaUnosa(Integer referent, int knjizen) {
        boolean tacno = false;

        // Shows who created the header and whether it is booked, and asks whether to open it.
        String prijavljen = Konekcija.uzmiKorisnika();
        Statement stmt;
        String statusDok;
        // knjizen 0 shows "U obradi"; any other value shows "Knjižen".
        if (knjizen == 0) {
            statusDok = "U obradi";
        } // if
        else {
            statusDok = "Knjižen";
        } // else
        try {
            String query = "SELECT referenti.referenti_id, referenti.naziv "
                    + "FROM referenti "
                    + "WHERE referenti.referenti_id = " + referent;

            stmt = conn.createStatement();

            ResultSet rset = stmt.executeQuery(query);
            String uradio;
            if (rset.next()) {
                uradio = rset.getString(2);
            } // if
            else {
                // With no referent row for the creator id, the dialog shows this fixed text
                // instead of a name.
                uradio = "Nije predviđen za knjiženje !!!";
            } // else
            stmt.close();
            // A beep sounds just before the modal question appears.
            Toolkit.getDefaultToolkit().beep();

            Object[] options = {"Da", "Ne"};
            // The default button is "Ne". Choosing "Da" (index 0) sets odgovor to 1 and returns
            // true. "Ne" (1) or closing the dialog (-1) sets odgovor to 2 and returns false. A SQL
            // error before the dialog leaves odgovor unchanged and returns false.
            int izbor = JOptionPane.showOptionDialog(frame,
                    "Dokument uradjen\n" + "Vi ste : " + prijavljen + "\n" + "Uradio : " + uradio + "\n"
                    + "Status dokumenta je : " + statusDok + "\n" + "Da li otvarate dokument ?", "Izrada dokumenta",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

            if (izbor == 0) {
                odgovor = 1;
                tacno = true;
            } // if
            else {
                odgovor = 2;
            } // else

        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        return tacno;

    } // kontrolaUnosa

    /**
     * Resets opisKnjizeno to its heading and returns true when the shown document is booked.
     */
    private boolean kontrolaKnjizenja(int dokumentaId) {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        boolean knjizeno = vo.getKnjizen() == 1;
        opisKnjizeno = "Knjiženo :\n";
        return knjizeno;
    } // kontrolaKnjizenja

    private Integer vratiStariFiksniObjekt(int stari) {
        Integer stariObjekt = 0;
        Statement stmt;
        try {
            String query = "SELECT vrstadokumenta.vrstadokumenta_id,vrstadokumenta.objekti_id "
                    + "FROM vrstadokumenta "
                    + "WHERE vrstadokumenta.vrstadokumenta_id = " + stari;

            stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                stariObjekt = rset.getInt(2);
            } // if
            return stariObjekt;
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch

        return stariObjekt;

    } // vratiStariFiksniObjekt

    public void otvoriNoviDokument() {
        // copy() puts a copy of the current header into the form, and the copy gets the next free
        // number and today's date, both also written to the fields. Unlike izabranBroj, no
        // existing header with that number is looked for.
        frame.getFormZaglavlje().copy();
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        vo.setBroj(maxBroj(vo.getSubjektiId(), vo.getObjektiId(), vo.getVrstaDokumentaId()));
        vo.setDatum(getCurrentJavaSqlDate());
        // upiši u vo broj; mora da se radi i na grafičkom interfejsu
        frame.getBroj().setValue(vo.getBroj());
        frame.getDatum().setValue(vo.getDatum());

        // After a successful save, the new id is read back by number, then the form is reloaded
        // read-only and the screen opened with poziv 0, as in izabranBroj.
        if (frame.getFormZaglavlje().save()) { // sacuvan novi dokument
            boolean proveriUpisanDokument = proveriUpisanDokument(vo.getSubjektiId(), vo.getObjektiId(),
                    vo.getVrstaDokumentaId(), vo.getBroj());
            if (proveriUpisanDokument) {
                frame.getFormZaglavlje().setMode(Consts.READONLY);
                frame.getFormZaglavlje().reload();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        otvoriKlasuZaDokument(0);
                    } // run
                }); // invokeLater
            } // if
            else {
                OptionPane.showMessageDialog(frame, "Nije upisan dokument \n" + vo.getBroj() + "\n",
                        "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
            } // else
        } // if

    } // otvoriNoviDokument

    public void kontrolaObjekta() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();


        // Opens KontrolaObjektaPanel for the header's subject and kind in a dialog kept in psd;
        // knjizenjePliste and ponistiKnjizenje later close it.
        KontrolaObjektaPanel prf = new KontrolaObjektaPanel(vo.getSubjektiId(), vo.getVrstaDokumentaId());
        psd = new PrikazSifarnikaDokument();
        psd.prikaziSifarnik(frame, prf, "Kontrola Objekta-" + vo.getVrstaDokumentaId() + "-" + vo.getObjektiNaziv());

    } // kontrolaObjekta

    public void obradaViseDokumenata() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();


    } // obradaViseDokumenata

    public void izmenaZaglavlja() {
        DokumentaVO vo = (DokumentaVO) frame.getFormZaglavlje().getVOModel().getValueObject();
        // The panel receives this controller, its class and the method name "odabranoZatvori",
        // along with the header's current ids, codes, names, number, date and type. The dialog is
        // kept in psd, which odabranoZatvori closes.
        PromeniZaglavljePanel prf = new PromeniZaglavljePanel(
                OtpremnicaZaglavljeDetaljFrameController.class, this, "odabranoZatvori", vo.getDokumentaId(),
                vo.getSubjektiId(), vo.getSubjektiSifra(), vo.getKratakNaziv(),
                vo.getVrstaDokumentaId(), vo.getNazivDokumenta(),
                vo.getObjektiId(), vo.getObjektiSifra(), vo.getObjektiNaziv(),
                vo.getBroj(), vo.getDatum(), vo.getTipDokumenta());
        psd = new PrikazSifarnikaDokument();
        psd.prikazSredinaDialog(prf, "Izmena zaglavlja-" + vo.getKratakNaziv() + "-" + vo.getObjektiNaziv());

    } // izmenaZaglavlja

    public void odabranoZatvori() { // nakon izmene zaglavlja

        // Reloads the changed header and reopens the screen with poziv 1 after the header dialog closes.
        psd.skloniPrikazSifarnik();
        frame.getFormZaglavlje().reload();
        prikaziKalkulacije();

    } // odabranoZatvori

    private int ocitajReferenta() {
        // Looks up the referent by the login name and returns 0 when no row matches or the query
        // fails.
        int idReferenta = 0;
        PreparedStatement stmt;
        try {
            String query = "SELECT referenti.referenti_id "
                    + "FROM referenti "
                    + "WHERE referenti.naziv = ?";
            stmt = conn.prepareStatement(query);
            stmt.setString(1, Konekcija.uzmiKorisnika());
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                idReferenta = rset.getInt(1);
            } // if
            stmt.close();
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        return idReferenta;
    } // ocitajReferenta

    private void evidentirajRasknjizenje(int idDokumenta) {
        try {
            // Records who unbooked the header, through ocitajReferenta (0 when unknown), and when,
            // using the database's now(). The update is committed even after a SQL error, which is
            // only logged.
            PreparedStatement stmt = conn.prepareStatement("update dokumenta set rasknjizio_referent_id = ?, datum_rasknjizenja = now() where dokumenta_id = ?");
            stmt.setInt(1, ocitajReferenta());
            stmt.setInt(2, idDokumenta);
            stmt.execute();
            stmt.close();
        } // try
        catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } // catch
        finally {
            try {
                conn.commit();
            } // try
            catch (SQLException e) {
            } // catch
        } // finally
    } // evidentirajRasknjizenje
}
