/*
 * Manages one header row in dokumenta_eprijemnica for the document that is open in the panel,
 * joined with its dokumenta and partneri rows for display. loadData, insertRecord, updateRecord
 * and deleteRecord read and write that row over the shared connection, and loadDataCompleted then
 * refreshes the dependent forms, the tab icon and the grids. Edits to the sifraPartner field are
 * intercepted by validateControl and resolved in unesenaSifraPartnera. It tries an exact code
 * match, then a short-name match, then an account match, and only if all three fail does
 * traziSifruPartnera open a picker whose choice comes back through odabranEnter. The remaining
 * public methods run stored procedures for recapitulation, copying and storno, and record print
 * events. Each of them first checks the booked flag or the modes of the forms.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.DokumentaOpisOtpremnicaVO;
import org.alrorex.VOObjekti.robadokumenta.DokumentaPdviOtpremnicaVO;
import org.alrorex.VOObjekti.robadokumenta.DokumentaVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.WaitDialog;
import org.alrorex.sifarnici.partneri.PartneriSkracenoFrame;
import org.openide.util.Exceptions;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.util.java.Consts;

/**
 * Holds no record state of its own beyond psd; forms, grids and the open document header all come
 * from the panel passed to the constructor, and every query runs on the single connection in conn.
 */
public class PrijemnicaDetaljFrameController extends FormController {

    /**
     * Panel that owns the forms, grids, tabs and the document header that every method here reads.
     */
    private PrijemnicaPanel frame = null;
    /**
     * Obtained once when the controller is created and shared by every method; nothing in this
     * class closes it, and each operation ends with a commit on it.
     */
    private java.sql.Connection conn = Konekcija.uzmiKonekciju();
    private int pk = 0;
    private Rectangle bounds;
    /**
     * Stays null until traziSifruPartnera opens a partner picker, then holds the latest one so
     * odabranEnter and the copy methods can close it.
     */
    private PrikazSifarnikaDokument psd;

    public PrijemnicaDetaljFrameController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    /**
     * Reads the single row for the panel's current document id, joined to dokumenta and partneri,
     * and maps the 15 selected columns in select-list order onto a PrijemnicaVO; with no matching
     * row, including when the partner row is missing from the join, it returns the error response
     * "Ne Postoji.".
     */
    @Override
    public Response loadData(Class valueObjectClass) {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // The id is taken from the panel's header rather than from the form, so the form
            // always shows the row that belongs to whichever document is currently open.
            String sql = "SELECT dokumenta_eprijemnica.dokumenta_eprijemnica_id,dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.partneri_id,dokumenta_eprijemnica.brojotpremnice,dokumenta_eprijemnica.datumotpremnice,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto,partneri.pib,partneri.adresa,dokumenta.broj,dokumenta.datum,dokumenta.objekti_id,dokumenta_eprijemnica.objekat_otpreme,dokumenta_eprijemnica.objekat_isporuke FROM partneri, dokumenta, dokumenta_eprijemnica WHERE dokumenta_eprijemnica.dokumenta_id =" + frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId() + " AND dokumenta_eprijemnica.dokumenta_id = dokumenta.dokumenta_id AND dokumenta_eprijemnica.partneri_id = partneri.partneri_id";
            ResultSet rset = stmt.executeQuery(sql);
            // Only the first row is read; beforeInsertData and insertRecord both refuse a second
            // row for the same dokumenta_id.
            if (rset.next()) {
                PrijemnicaVO vo = new PrijemnicaVO();
                vo.setDokumentaPrijemnicaId(rset.getInt(1));
                vo.setDokumentaId(rset.getInt(2));
                vo.setPartneriId(rset.getInt(3));
                vo.setBrojOtpremnice(rset.getString(4));
                vo.setDatumOtpremnice(rset.getDate(5));
                vo.setSifraPartner(rset.getString(6));
                vo.setNazivPartner(rset.getString(7));
                vo.setMestoPartner(rset.getString(8));
                vo.setPibPartner(rset.getString(9));
                vo.setAdresaPartner(rset.getString(10));
                vo.setBrojDokumenta(rset.getString(11));
                vo.setDatumDokumenta(rset.getDate(12));
                vo.setObjektiId(rset.getInt(13));
                vo.setObjekatOtpreme(rset.getString(14));
                vo.setObjekatIsporuke(rset.getString(15));
                return new VOResponse(vo);
            } else {
                return new ErrorResponse("Ne Postoji.");
            }
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            // Closing the statement also closes its result set, and the commit ends the read; any
            // SQLException raised here is discarded so the response already built by try or catch
            // is what gets returned.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                conn.commit();
            } catch (SQLException ex) {
            }

        }
    }

    /**
     * Runs after the header form has loaded: copies the document id into the panel header, fills
     * the two dependent forms, sets the tab icon and reloads the three grids for the current
     * document.
     */
    @Override
    public void loadDataCompleted(boolean error) {
        PrijemnicaVO vo = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        frame.getZaglavljeDokumenta().setDokumentaId(vo.getDokumentaId());
        ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
        // Becomes 1 when either the dependent header or its description exists, and selects the
        // icon for tab index 2 below.
        int imaOtpremnica = 0;
        // Existence is checked by the dependent forms' own controllers, which receive the same
        // document id as the header.
        boolean postojiDokument = frame.getPrijemnicaDetaljOtpremnicaController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        if (postojiDokument == true) {
            //                  postoji zaglavlje otpremnice
            frame.getFormOtpremnica().setMode(Consts.READONLY);
            frame.getFormOtpremnica().reload();
            imaOtpremnica = 1;
        } else {
            //                  ne postoji zaglavlje otpremnice
            frame.getFormOtpremnica().setMode(Consts.READONLY);
            // An empty value object followed by pull leaves the read-only form blank instead of
            // still showing the fields of a previously opened document.
            frame.getFormOtpremnica().getVOModel().setValueObject(new DokumentaPdviOtpremnicaVO());
            frame.getFormOtpremnica().pull();
        }
        postojiDokument = frame.getRacunDetaljOpisOtpremnicaController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        if (postojiDokument == true) {
            //                  postoji opis otpremnice
            frame.getFormOpisDokumentaOtpremnica().setMode(Consts.READONLY);
            frame.getFormOpisDokumentaOtpremnica().reload();
            imaOtpremnica = 1;
        } else {
            //                  ne postoji opis otpremnice
            frame.getFormOpisDokumentaOtpremnica().setMode(Consts.READONLY);
            // Same blanking as the dependent header form, applied to the description form.
            frame.getFormOpisDokumentaOtpremnica().getVOModel().setValueObject(new DokumentaOpisOtpremnicaVO());
            frame.getFormOpisDokumentaOtpremnica().pull();
        }
        // Example: the dependent header exists but the description does not, so imaOtpremnica is 1
        // and tab 2 gets the find icon; if neither exists, the icon is removed.
        if (imaOtpremnica == 1) {
            frame.getTabbedPane().setIconAt(2, icon);
        } else {
            frame.getTabbedPane().setIconAt(2, null);
        }
        // klirovanje i ponovno ucitavanje gridova
        frame.getGridPrilog().clearData();
        frame.getGridStavke().clearData();
        frame.getGridStavkeNaziv().clearData();
        frame.getGridPrilog().reloadData();
        frame.getGridStavke().reloadData();
        frame.getGridStavkeNaziv().reloadData();
        // Shows the stored delivery-note number as a tooltip on the panel's delivery-note
        // component.
        frame.getOtpremnica().setToolTipText(vo.getBrojOtpremnice());
    }

    /**
     * Inserts the row, then reads the id the sequence just produced back into the value object; it
     * refuses with an error when a row already exists for the panel's document.
     */
    @Override
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("insert into dokumenta_eprijemnica(dokumenta_id,partneri_id,brojotpremnice,datumotpremnice,objekat_otpreme,objekat_isporuke) values(?,?,?,?,?,?)");
            PrijemnicaVO vo = (PrijemnicaVO) newPersistentObject;
            // Checks the same id that createPersistentObject copied into vo, so the duplicate test
            // and the inserted dokumenta_id refer to one document.
            boolean postojiDokument = postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
            if (postojiDokument == true) {
                return new ErrorResponse("Zaglavlje dokumenta uneto...");
            }
            stmt.setInt(1, vo.getDokumentaId());
            stmt.setInt(2, vo.getPartneriId());
            stmt.setString(3, vo.getBrojOtpremnice());
            stmt.setDate(4, vo.getDatumOtpremnice());
            stmt.setString(5, vo.getObjekatOtpreme());
            stmt.setString(6, vo.getObjekatIsporuke());
            stmt.execute();
            // citanje current value sekvence
            String query = "SELECT CURRVAL('dokumenta_eprijemnica_dokumenta_eprijemnica_id_seq')";
            Statement stmtcur = conn.createStatement();
            ResultSet rset = stmtcur.executeQuery(query);
            if (rset.next()) {
                // Storing the generated key lets later updateRecord and deleteRecord calls, which
                // match on dokumenta_eprijemnica_id, find this row.
                vo.setDokumentaPrijemnicaId(rset.getInt(1));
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
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            // The finally block runs on the success, error-response and SQLException paths alike,
            // so the transaction is always ended with a commit attempt.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                conn.commit();
            } catch (SQLException ex) {
            }

        }
    }

    /**
     * Rewrites the partner, number, date and the two object text fields by primary key;
     * dokumenta_id is not among the updated columns, so the row stays tied to its document.
     */
    @Override
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("update dokumenta_eprijemnica set partneri_id=?,brojotpremnice=?,datumotpremnice=?,objekat_otpreme=?,objekat_isporuke=? where dokumenta_eprijemnica_id = ?");
            PrijemnicaVO vo = (PrijemnicaVO) persistentObject;
            stmt.setInt(1, vo.getPartneriId());
            stmt.setString(2, vo.getBrojOtpremnice());
            stmt.setDate(3, vo.getDatumOtpremnice());
            stmt.setString(4, vo.getObjekatOtpreme());
            stmt.setString(5, vo.getObjekatIsporuke());
            stmt.setInt(6, vo.getDokumentaPrijemnicaId());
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
            } catch (SQLException ex) {
            }

        }
    }

    /**
     * Blocks insert mode when the document is booked (getKnjizen equals 1) or already has a row;
     * together with the check in insertRecord this keeps one row per document.
     */
    @Override
    public boolean beforeInsertData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (vo.getKnjizen() == 1) {
            return false;
        }
        if (postojiDokument(vo.getDokumentaId())) {
            return false;
        }
        return true;
    }

    /**
     * Only the booked flag is checked, so any unbooked document's row can be edited.
     */
    @Override
    public boolean beforeEditData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (vo.getKnjizen() == 1) {
            return false;
        }
        return true;
    }

    /**
     * Same booked-flag gate as editing; deleteRecord itself does not check it again.
     */
    @Override
    public boolean beforeDeleteData(Form form) {
        DokumentaVO vo = frame.getZaglavljeDokumenta().getDokumentaVO();
        if (vo.getKnjizen() == 1) {
            return false;
        }
        return true;
    }

    /**
     * Reloading reads the row back through loadData, so the joined partner and document fields
     * appear after the insert.
     */
    @Override
    public void afterInsertData() {
        frame.getFormZaglavljeKalkulacije().reload();
    }

    /**
     * After a save, focus returns to the header form.
     */
    @Override
    public void afterEditData() {
        frame.getFormZaglavljeKalkulacije().requestFocus();
    }

    /**
     * For sifraPartner it returns false in every case, including after a successful lookup: null,
     * empty or rejected text stops there, and any other text goes to unesenaSifraPartnera, which
     * fills the partner fields itself. Every other attribute passes.
     */
    @Override
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        if (attributeName.equals("sifraPartner")) {
            String novaVrednost = (String) newValue;
            if (novaVrednost == null) {
                return false;
            }
            // The buffer holds the two characters double quote then backslash, and contains looks
            // for that exact pair, so text such as a"\b is rejected while a lone quote or a lone
            // backslash is accepted.
            StringBuffer stringBuffer = new StringBuffer("\"\\");
            CharSequence charSequence = stringBuffer;
            if (novaVrednost.contains(charSequence)) {
                return false;
            }
            // The null check comes before this and before contains, because both would throw on
            // null.
            if (novaVrednost.length() == 0) {
                return false;
            }
            // Passes the raw typed text to the three-step partner lookup.
            unesenaSifraPartnera((String) oldValue, (String) newValue);
            return false;
        }
        return true;
    }

    /**
     * Deletes by primary key and commits, then on the event thread briefly switches the header
     * form to INSERT, clears it and sets it back to READONLY, leaving an empty read-only form.
     */
    @Override
    public Response deleteRecord(ValueObject persistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("delete from dokumenta_eprijemnica where dokumenta_eprijemnica_id =?");
            PrijemnicaVO vo = (PrijemnicaVO) persistentObject;
            stmt.setInt(1, vo.getDokumentaPrijemnicaId());
            stmt.execute();
            conn.commit();
            // Deferred with invokeLater so the form changes happen after the framework has
            // finished handling the delete response.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    frame.getFormZaglavljeKalkulacije().setMode(Consts.INSERT);
                    frame.getFormZaglavljeKalkulacije().cleanUp();
                    frame.getFormZaglavljeKalkulacije().setMode(Consts.READONLY);
                }
            });
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                conn.commit();
            } catch (SQLException ex) {
            }

        }
    }

    /**
     * Pre-fills a new record with the open document's id and uses the document date as the default
     * delivery-note date.
     */
    @Override
    public void createPersistentObject(ValueObject persistentObject) {
        PrijemnicaVO vo = (PrijemnicaVO) persistentObject;
        vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        vo.setDatumOtpremnice(frame.getZaglavljeDokumenta().getDokumentaVO().getDatum());
    }

    /**
     * Builds today's date from the current time in milliseconds.
     */
    public static java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    public void promenjenPartnerObjekt(int partnerObjekt) {
        PrijemnicaVO vo = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
    }

    /**
     * Returns true when at least one dokumenta_eprijemnica row has this dokumenta_id; an
     * SQLException is only printed, so a failed query returns false just like no row.
     */
    public boolean postojiDokument(int dokumentaId) {
        boolean postDok = false;
        try {
            String query = "SELECT dokumenta_eprijemnica.dokumenta_eprijemnica_id,dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.partneri_id FROM dokumenta_eprijemnica WHERE dokumenta_eprijemnica.dokumenta_id = " + dokumentaId;
            System.out.println(query);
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

    /**
     * Its name is passed, along with odabranEnter, to the partner picker built in
     * traziSifruPartnera.
     */
    public void setPrimKeySifraPartnera(int iD) {
    }

    /**
     * Resolves typed text to one partner through three case-insensitive exact matches taken in
     * order: partner code, short name, then account number in partneri_tekuci. The first hit fills
     * the value object and the controls, and the picker opens only when all three miss.
     */
    public void unesenaSifraPartnera(String staraSifra, String novaSifra) {
        PrijemnicaVO stavkaVO = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        try {
            // citanje baze je nova sifra
            String query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.partneri_sifra) = upper(?)";
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, novaSifra);
            ResultSet rset = stmt.executeQuery();
            // On a code match the short-name and account queries never run.
            if (rset.next() == true) {
                stavkaVO.setPartneriId(rset.getInt(1));
                stavkaVO.setSifraPartner(rset.getString(2));
                stavkaVO.setNazivPartner(rset.getString(3));
                stavkaVO.setMestoPartner(rset.getString(4));
                prikaziPartnera();
            } else {
                // citanje kratkog naziva
                query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.kratak_naziv) = upper(?)";
                rset.close();
                stmt.close();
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
                    // provera tekucih racuna
                    query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri, partneri_tekuci WHERE partneri.partneri_id = partneri_tekuci.partneri_id AND upper(partneri_tekuci.tekuciracun) = upper(?)";
                    rset.close();
                    stmt.close();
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
                        // dialog za biranje partnera
                        traziSifruPartnera(novaSifra);
                    }
                }
            }
            // Closes whichever statement and result set were assigned last; the earlier ones were
            // closed before being replaced.
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Picks the table and column the partner picker should search, and the text to give it, by
     * trying substring matches in order: code, then short name, then account. Then it opens the
     * picker.
     */
    public void traziSifruPartnera(String sifra) {
        String tabela = null;
        String polje = null;
        // Empty text skips the queries and opens the picker on the code column with empty text.
        if (sifra.length() == 0) {
            tabela = "partneri";
            polje = "partneri_sifra";
            sifra = "";
        } else {
            try {
                // The PostgreSQL ~~ operator is LIKE, and with % added on both sides any substring
                // matches; for example, text ab matches code XABY.
                String query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.partneri_sifra) ~~ upper(?)";
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, "%" + sifra + "%");
                ResultSet rset = stmt.executeQuery();
                if (rset.next()) {
                    tabela = "partneri";
                    polje = "partneri_sifra";
                } else {
                    query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE upper(partneri.kratak_naziv) ~~ upper(?)";
                    rset.close();
                    stmt.close();
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, "%" + sifra + "%");
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        tabela = "partneri";
                        polje = "kratak_naziv";
                        // Only the short-name branch upper-cases the text passed on to the picker.
                        sifra = sifra.toUpperCase();
                    } else {
                        // provera tekucih racuna i upis u to polje
                        query = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri, partneri_tekuci WHERE partneri.partneri_id = partneri_tekuci.partneri_id AND upper(partneri_tekuci.tekuciracun) ~~ upper(?)";
                        rset.close();
                        stmt.close();
                        stmt = conn.prepareStatement(query);
                        stmt.setString(1, "%" + sifra + "%");
                        rset = stmt.executeQuery();
                        if (rset.next()) {
                            // Example: text 12 that matches no code or name but is part of an
                            // account number sends the picker to partneri_tekuci.tekuciracun with
                            // text 12.
                            tabela = "partneri_tekuci";
                            polje = "tekuciracun";
                        } else {
                            // With no match at all, the picker gets the code column and empty
                            // text, the same as for empty input.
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
        frame.getSifraPartner().requestFocus();
        // The picker receives this controller and the two method names as strings; odabranEnter
        // accepts the chosen partner id.
        PartneriSkracenoFrame prf = new PartneriSkracenoFrame(PrijemnicaDetaljFrameController.class, this, null, "setPrimKeySifraPartnera", "odabranEnter", sifra, tabela, polje);
        // A new display helper is created for each picker and kept in psd so odabranEnter can
        // close that same picker.
        psd = new PrikazSifarnikaDokument();
        psd.prikaziSifarnik(frame, prf, "Ažuriranje partnera");
    }

    /**
     * Closes the picker first, which relies on psd having been set by traziSifruPartnera. It then
     * loads the chosen partner by id and, if found, copies it into the value object and the
     * controls. If the id has no row, the value object is left unchanged.
     */
    public void odabranEnter(int iD) {
        psd.skloniPrikazSifarnik();
        try {
            Statement stmt = conn.createStatement();
            PrijemnicaVO vo = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
            ResultSet rset = stmt.executeQuery("SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.mesto FROM partneri WHERE partneri.partneri_id = " + iD);
            if (rset.next() == true) {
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
        // Focus is requested through invokeLater so it runs after the events from closing the
        // picker.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.getSifraPartner().requestFocus();
            }
        });
    }

    /**
     * Copies only code, name and place from the value object into the panel's controls; PIB and
     * address are filled only through loadData.
     */
    private void prikaziPartnera() {
        PrijemnicaVO stavkaVO = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        frame.getSifraPartner().setValue(stavkaVO.getSifraPartner());
        frame.getNazivPartner().setValue(stavkaVO.getNazivPartner());
        frame.getMestoPartner().setValue(stavkaVO.getMestoPartner());
    }

    /**
     * Prepares the panel when it is opened. It clears the item grids, selects the tab given by
     * getPoziv and makes the three dependent forms read-only. It then either shows the existing
     * header, starts inserting a new one, or reloads the calculation overview.
     */
    public void otvoriZaglavljeKalkulacije() {
        // brisanje gridova stavki
        frame.getGridStavke().clearData();
        frame.getGridStavkeNaziv().clearData();
        // selekcija taba
        frame.getTabbePaneKalkulacije().setSelectedIndex(frame.getPoziv());
        // sve forme samo za citanje
        sveFormeReadOnly();
        if (frame.getPoziv() == 0) {
            boolean postojiDokument = postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
            // Example: a new document with id 0 never shows a stored header and goes to the insert
            // branch, even if postojiDokument were to report a row.
            if (frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId() != 0 && postojiDokument == true) {
                // prikaz postojeceg zaglavlja
                frame.getFormZaglavljeKalkulacije().setMode(Consts.READONLY);
                frame.getFormZaglavljeKalkulacije().reload();
            } else {
                // insert dokumenta
                frame.getGridStavke().clearData();
                frame.getGridStavke().reloadData();
                frame.getGridStavkeNaziv().clearData();
                frame.getGridStavkeNaziv().reloadData();
                // unos zaglavlja
                frame.getFormZaglavljeKalkulacije().setMode(Consts.INSERT);
            }
        } else {
            // prikaz kalkulacija
            frame.getGridStavke().clearData();
            frame.getGridStavkeNaziv().clearData();
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();
        }
    }

    /**
     * Covers the item form and the two dependent forms but not the header form, whose mode is set
     * by the caller.
     */
    public void sveFormeReadOnly() {
        frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
        frame.getFormOtpremnica().setMode(Consts.READONLY);
        frame.getFormOpisDokumentaOtpremnica().setMode(Consts.READONLY);
    }

    /**
     * Runs only for a saved (non-zero id) document that is not booked. The stored procedure name
     * comes from the document's rekapitulacija field, and a null or empty name shows a message
     * instead.
     */
    public void rekapitulacijaKalkulacija() {
        DokumentaVO dokument;
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId() != 0 && frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() != 1) {
            dokument = frame.getZaglavljeDokumenta().getDokumentaVO();
            if (dokument.getRekapitulacija() != null && dokument.getRekapitulacija().length() != 0) {
                WaitDialog.setPoruka("Rekapitulacija...");
                WaitDialog.showDialog();
                rekapitulacijaDokumenta(dokument.getDokumentaId(), dokument.getRekapitulacija());
                WaitDialog.hideDialog();
            } else {
                // When the name is null the message shows the text null in its place.
                OptionPane.showMessageDialog(frame, "Nije uradjena procedura\n" + "za rekapitulaciju\n" + dokument.getRekapitulacija() + "\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            OptionPane.showMessageDialog(frame, "Rekapitulacija za unet\ni neknjizen dokumenat\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Puts the procedure name into JDBC call syntax with the id as its single argument; for
     * example, name rekap_x and id 42 run {call rekap_x(?)} with 42 bound. The item grid reloads
     * only when the call succeeds.
     */
    public void rekapitulacijaDokumenta(int iD, String rekapitulacija) {
        CallableStatement call = null;
        try {
            if (rekapitulacija != null && rekapitulacija.length() > 0) {
                // Checked again here because the method is public and can be called without going
                // through rekapitulacijaKalkulacija.
                call = conn.prepareCall("{call " + rekapitulacija + "(?)}");
                call.setInt(1, iD);
                call.executeQuery();
                frame.getGridStavke().clearData();
                frame.getGridStavke().reloadData();
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                conn.commit();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Runs kopiraj_racun with the source and target ids. It is allowed only while the header is
     * saved and read-only and the item form is in insert mode, and afterwards the header form is
     * reloaded.
     */
    public void kopirajRacun(int stariId, int noviId) {
        // moguce je kopirati samo kad je zaglavlje uneto i stavke su u unosu
        if (frame.getFormStavkaKalkulacije().getMode() == Consts.INSERT && frame.getFormZaglavljeKalkulacije().getMode() == Consts.READONLY) {
            // The document picker is shown and closed by the panel; psd is only this controller's
            // partner picker, if one was opened.
            if (psd != null) psd.skloniPrikazSifarnik();
            CallableStatement call = null;
            try {
                WaitDialog.setPoruka("Kopiranje računa...");
                // The wait dialog is hidden on both the success path and the SQLException path, so
                // a failed call does not leave it open.
                WaitDialog.showDialog();
                call = conn.prepareCall("{call kopiraj_racun(?,?)}");
                call.setInt(1, stariId);
                call.setInt(2, noviId);
                call.executeQuery();
                WaitDialog.hideDialog();
                // Reloading the header runs loadData and its completion step again, which
                // refreshes the grids after the procedure.
                frame.getFormZaglavljeKalkulacije().reload();
            } catch (SQLException ex) {
                WaitDialog.hideDialog();
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (call != null) {
                        call.close();
                    }
                    conn.commit();
                } catch (SQLException ex) {
                }
            }
        } else {
            OptionPane.showMessageDialog(frame, "Mozete kopirati račun\n" + "samo kad unesete zaglavlje računa\n" + "i predjete na unos stavki računa\n" + "kopiraju se stavke računa\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Same gate and flow as kopirajRacun; only the stored procedure differs, kopiraj_racun_kopija.
     */
    public void kopirajRacunKomplet(int stariId, int noviId) {
        // moguce je kopirati samo kad je zaglavlje uneto i stavke su u unosu
        if (frame.getFormStavkaKalkulacije().getMode() == Consts.INSERT && frame.getFormZaglavljeKalkulacije().getMode() == Consts.READONLY) {
            if (psd != null) psd.skloniPrikazSifarnik();
            CallableStatement call = null;
            try {
                WaitDialog.setPoruka("Kopiranje računa...");
                WaitDialog.showDialog();
                call = conn.prepareCall("{call kopiraj_racun_kopija(?,?)}");
                call.setInt(1, stariId);
                call.setInt(2, noviId);
                call.executeQuery();
                WaitDialog.hideDialog();
                frame.getFormZaglavljeKalkulacije().reload();
            } catch (SQLException ex) {
                WaitDialog.hideDialog();
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (call != null) {
                        call.close();
                    }
                    conn.commit();
                } catch (SQLException ex) {
                }
            }
        } else {
            OptionPane.showMessageDialog(frame, "Mozete kopirati račun\n" + "samo kad unesete zaglavlje računa\n" + "i predjete na unos stavki računa\n" + "kopiraju se stavke računa\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Same gate and flow as the copy methods, calling storno_racun_kopija, and it shows the same
     * wait and error texts as copying.
     */
    public void stornoRacunKomplet(int stariId, int noviId) {
        // moguce je kopirati samo kad je zaglavlje uneto i stavke su u unosu
        if (frame.getFormStavkaKalkulacije().getMode() == Consts.INSERT && frame.getFormZaglavljeKalkulacije().getMode() == Consts.READONLY) {
            if (psd != null) psd.skloniPrikazSifarnik();
            CallableStatement call = null;
            try {
                WaitDialog.setPoruka("Kopiranje računa...");
                WaitDialog.showDialog();
                call = conn.prepareCall("{call storno_racun_kopija(?,?)}");
                call.setInt(1, stariId);
                call.setInt(2, noviId);
                call.executeQuery();
                WaitDialog.hideDialog();
                frame.getFormZaglavljeKalkulacije().reload();
            } catch (SQLException ex) {
                WaitDialog.hideDialog();
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (call != null) {
                        call.close();
                    }
                    conn.commit();
                } catch (SQLException ex) {
                }
            }
        } else {
            OptionPane.showMessageDialog(frame, "Mozete kopirati račun\n" + "samo kad unesete zaglavlje računa\n" + "i predjete na unos stavki računa\n" + "kopiraju se stavke računa\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Records one print event for the open document with the given type code in print_dokumenta,
     * committing in finally; errors are only printed.
     */
    public void upisiStampu(int vrsta) {
        PreparedStatement stmt = null;
        try {
            String sql = "INSERT INTO print_dokumenta (dokumenta_id, vrsta) values (?,?)";
            stmt = conn.prepareStatement(sql);
            stmt.setInt(1, frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
            stmt.setInt(2, vrsta);
            stmt.execute();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                conn.commit();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Parses each element with Integer.parseInt, so {"3","-7"} becomes {3,-7}. Null input gives
     * null, an empty array gives an empty array, and a non-numeric element throws
     * NumberFormatException to the caller.
     */
    public int[] convertStringArraytoIntArray(String[] sarray) {
        if (sarray != null) {
            int intarray[] = new int[sarray.length];
            for (int i = 0; i < sarray.length; i++) {
                intarray[i] = Integer.parseInt(sarray[i]);
            }
            return intarray;
        }
        return null;
    }

    /**
     * Returns the shipping route id of a partner object through the join on partneri_objekti; it
     * returns 0 when there is no row, when no route row is linked, or on an SQLException.
     */
    private Integer pravacPartnerObjekt(Integer idObjekta) {
        int pravacId = 0;
        try {
            String query = "SELECT pravci_otpreme.pravci_otpreme_id FROM pravci_otpreme, partneri_objekti WHERE pravci_otpreme.pravci_otpreme_id = partneri_objekti.pravci_otpreme_id AND partneri_objekti.partneri_objekti_id = " + idObjekta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                pravacId = rset.getInt(1);
            } else {
                pravacId = 0;
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return pravacId;
    }

    /**
     * Same lookup as pravacPartnerObjekt but through the partner's own pravci_otpreme_id, with 0
     * for no row or on error.
     */
    private Integer pravacPartner(int idPartnera) {
        int pravacId = 0;
        try {
            String query = "SELECT pravci_otpreme.pravci_otpreme_id FROM pravci_otpreme, partneri WHERE pravci_otpreme.pravci_otpreme_id = partneri.pravci_otpreme_id AND partneri.partneri_id = " + idPartnera;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                pravacId = rset.getInt(1);
            } else {
                pravacId = 0;
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return pravacId;
    }

    /**
     * Calls ukupan_limit_racun with the document's subject id, the constant 1 and the partner id,
     * and returns saldo from the first row. For example, subject 5 and partner 12 query
     * ukupan_limit_racun(5,1,12). It returns zero when there is no row or the query fails, and
     * null when saldo is SQL NULL.
     */
    private BigDecimal vratiObavezu(int idPartner) {
        BigDecimal obaveza = new BigDecimal(0);
        try {
            String query =
                    "SELECT saldo FROM ukupan_limit_racun("
                    + frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId() + ",1," + idPartner + ")";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                obaveza = rset.getBigDecimal(1);
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return obaveza;
    }

    /**
     * Calls zbirno_dospece_java for the subject, the constant 1, the partner, the start date from
     * ParametriNadzor and the document date. It returns prethodna_godina plus do_valute from the
     * first row, or zero when there is no row or the query fails.
     */
    private BigDecimal vratiObavezuValuta(int idPartner) {
        BigDecimal obaveza = new BigDecimal(0);
        try {
            // java.sql.Date prints as yyyy-mm-dd, which is the form placed between quotes in the
            // query text for both dates.
            Date prviDatum = new java.sql.Date(ParametriNadzor.uzmiPocetniDatum().getTime());
            String query =
                    "SELECT prethodna_godina, do_valute, preko_valute FROM zbirno_dospece_java("
                    + frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId() + ",1," + idPartner
                    + ",'" + prviDatum + "','" + frame.getZaglavljeDokumenta().getDokumentaVO().getDatum() + "')";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(query);
            if (rset.next()) {
                // preko_valute is selected but not added. If either added column is SQL NULL,
                // getBigDecimal returns null and add throws NullPointerException, which this catch
                // does not handle.
                obaveza = rset.getBigDecimal(1).add(rset.getBigDecimal(2));
            }
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return obaveza;
    }
}
