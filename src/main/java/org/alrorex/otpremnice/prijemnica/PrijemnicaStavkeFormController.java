/*
 * Backs the line-item detail form of a receiving document: it loads the item selected in the
 * frame's items grid, writes inserts, updates and deletes to dokumenta_transakcije over one JDBC
 * connection that it commits itself, and refreshes the grid after each change. Typed article text
 * is first matched exactly against article code, name and barcode (unesenaSifraArtikla), then by
 * pattern in traziSifruArtikla, which opens a lookup window. That window is given the names of the
 * callback methods setPrimKeySifraArtikla and odabranEnterArtikal as strings. The pk field carries
 * the selected or newly inserted transaction id into loadData, and preDeleteN carries the grid row
 * from beforeDeleteData to afterDeleteData. Further helpers write packaging rows, apply a
 * manufacturer discount through a stored procedure and log memory use.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.KalkulacijaCenaRacunVO;
import org.alrorex.VOObjekti.robadokumenta.KalkulacijaRabatCenaRacunVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.WaitDialog;
import org.alrorex.sifarnici.art.ArtikliSkracenoFrame;
import org.alrorex.sifarnici.art.cenovnik.ArtikliSkracenoCenFrame;
import org.alrorex.sifarnici.art.stanje.ArtikliSkracenoCenStFrame;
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
 * Form controller for the item form; every database call it makes goes through the frame's header
 * data (document id, object id, posted flag) and the grid of already entered items.
 */
public class PrijemnicaStavkeFormController extends FormController  {

    private PrijemnicaPanel frame = null;
    /**
     * Taken once when the controller is built; all statements and commits here use it, except
     * izmeniRabatNaStavkama, which asks Konekcija for a connection again.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Transaction id that loadData reads back; it starts at 0, is set from the selected grid row
     * and after each successful insert, and keeps its previous value when no row is selected.
     */
    private int pk = 0;
    /**
     * Grid row index selected just before a delete, saved in beforeDeleteData so afterDeleteData
     * can choose which row to select next.
     */
    private int preDeleteN = 0;
    /**
     * Last lookup or dialog helper shown; odabranEnterArtikal, prenosCene and
     * prenosRabatProizvodjac call skloniPrikazSifarnik on it without a null check, so those calls
     * require that a window was shown first.
     */
    private PrikazSifarnikaDokument psd;
    
    public PrijemnicaStavkeFormController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    @Override
    public Response loadData(Class valueObjectClass) {

        // citam transakcije_id iz gridStavke preko selectedRow 
        int row = frame.getGridStavke().getSelectedRow();
        // With no selected row (-1) pk is left as it was, so the form reloads the last loaded or
        // inserted item instead of a blank one.
        if (row != -1) {
            PrijemnicaStavkeGridVO gridVO = (PrijemnicaStavkeGridVO) frame.getGridStavke().getVOListTableModel().getObjectForRow(row);
            pk = gridVO.getTransakcijeId();
        }

        try {

            // pk is an int, so only digits are concatenated into the query; vraceno is derived as
            // arrived minus accepted, e.g. izmereno 10 and kolicina 8 give vraceno 2.
            String sql = "SELECT dokumenta_transakcije.transakcije_id,dokumenta_transakcije.dokumenta_id,"
                    + "dokumenta_transakcije.artikli_id,dokumenta_transakcije.objekti_id,"
                    + "objekti.vrsta,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id,dokumenta_transakcije.rok_trajanja,"
                    + "dokumenta_transakcije.bruto_tezina,dokumenta_transakcije.izmereno,dokumenta_transakcije.kolicina,"
                    + "(dokumenta_transakcije.izmereno-dokumenta_transakcije.kolicina) as vraceno "
                    + "FROM artikli, dokumenta_transakcije, objekti "
                    + "WHERE dokumenta_transakcije.artikli_id = artikli.artikli_id "
                    + "AND dokumenta_transakcije.objekti_id = objekti.objekti_id "
                    + "AND dokumenta_transakcije.transakcije_id = " + pk;

            // Maps each value-object attribute to the select column QueryUtil reads it from;
            // vraceno maps to the computed alias, not a table column.
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("transakcijeId", "dokumenta_transakcije.transakcije_id");
            attribute2dbField.put("dokumentaId", "dokumenta_transakcije.dokumenta_id");
            attribute2dbField.put("artikliId", "dokumenta_transakcije.artikli_id");
            attribute2dbField.put("objektiId", "dokumenta_transakcije.objekti_id");
            attribute2dbField.put("vrstaObjekta", "objekti.vrsta");
            attribute2dbField.put("sifraArtikla", "artikli.sifra");
            attribute2dbField.put("nazivArtikla", "artikli.naziv");
            attribute2dbField.put("jmerArtikla", "artikli.jedinicamere1");
            attribute2dbField.put("otpremnica", "dokumenta_transakcije.bruto_tezina");
            attribute2dbField.put("pristiglo", "dokumenta_transakcije.izmereno");
            attribute2dbField.put("primljeno", "dokumenta_transakcije.kolicina");
            attribute2dbField.put("rokTrajanja", "dokumenta_transakcije.rok_trajanja");
            attribute2dbField.put("tarifeId", "artikli.tarife_id");
            attribute2dbField.put("vraceno", "vraceno");

            // Returns whatever QueryUtil builds from this query and mapping into a
            // PrijemnicaStavkeDetaljVO response.
            return QueryUtil.getQuery(conn, 
                                    sql, 
                                    new ArrayList(), 
                                    attribute2dbField,
                                    PrijemnicaStavkeDetaljVO.class, 
                                    "1",
                                    "0",
                                    false
                                    );

        } catch (Exception ex) {
            // Any failure, including a cast or query error, is handed back to the form as an
            // ErrorResponse carrying only the exception message.
            return new ErrorResponse(ex.getMessage());
        }
    }

    @Override
    public void loadDataCompleted(boolean error) {
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
    }


    @Override
    public void modeChanged(int currentMode) {
    }

    @Override
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {

        PreparedStatement stmt = null;
        Statement stmtcur = null;
        ResultSet rset = null;

        try {
            // SQL insert sa vrednostima iz novog objekta
            stmt = conn.prepareStatement("insert into dokumenta_transakcije(dokumenta_id,artikli_id,objekti_id,tarife_id,bruto_tezina,izmereno,kolicina,rok_trajanja) values(?,?,?,?,?,?,?,?)");
            System.out.println("Insert...");
            PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) newPersistentObject;

            // Document, article, object and tariff ids come from the value object as
            // createPersistentObject and the article lookup filled it.
            stmt.setInt(1, vo.getDokumentaId());
            stmt.setInt(2, vo.getArtikliId());
            stmt.setInt(3, vo.getObjektiId());
            stmt.setInt(4, vo.getTarifeId());
            // A missing shipped, arrived or accepted quantity is stored as 0 rather than left
            // empty.
            stmt.setBigDecimal(5, vo.getOtpremnica() == null ? new BigDecimal(0) : vo.getOtpremnica());
            stmt.setBigDecimal(6, vo.getPristiglo() == null ? new BigDecimal(0) : vo.getPristiglo());
            stmt.setBigDecimal(7, vo.getPrimljeno() == null ? new BigDecimal(0) : vo.getPrimljeno());
            // Expiry date may be null here, since createPersistentObject clears it for every new
            // item.
            stmt.setDate(8, vo.getRokTrajanja());
            stmt.execute();

            //kako izvuci current serijski broj za primarni kljuc
            String query = "SELECT CURRVAL('dokumenta_transakcije_transakcije_id_seq')";
            // CURRVAL returns the value the sequence last produced in this database session, so it
            // must run on the same connection right after the insert to yield the new row's id.
            stmtcur = conn.createStatement();
            rset = stmtcur.executeQuery(query);
            if (rset.next()) {
                vo.setTransakcijeId( rset.getInt(1));
                // Storing the new id in pk makes the next loadData read back exactly the inserted
                // row.
                pk = vo.getTransakcijeId();
                conn.commit();
                return new VOResponse(vo);
            } else {
                // No row from CURRVAL ends the insert with an error response, although the insert
                // itself has already executed.
                return new ErrorResponse("Greska ocitavanja current value...");
            }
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
                // The connection is committed once more after the statements are closed; errors
                // from closing or committing are ignored.
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }

    @Override
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {

        PreparedStatement stmt = null;

        try {
            // dokumenta_id is not part of the update, so an existing item cannot be moved to
            // another document through this form.
            stmt = conn.prepareStatement("update dokumenta_transakcije set artikli_id=?,objekti_id=?,tarife_id=?,bruto_tezina=?,izmereno=?,kolicina=?,rok_trajanja=? where transakcije_id = ?");

            PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) persistentObject;

            stmt.setInt(1, vo.getArtikliId());
            stmt.setInt(2, vo.getObjektiId());
            stmt.setInt(3, vo.getTarifeId());
            stmt.setBigDecimal(4, vo.getOtpremnica() == null ? new BigDecimal(0) : vo.getOtpremnica());
            stmt.setBigDecimal(5, vo.getPristiglo() == null ? new BigDecimal(0) : vo.getPristiglo());
            stmt.setBigDecimal(6, vo.getPrimljeno() == null ? new BigDecimal(0) : vo.getPrimljeno());
            stmt.setDate(7, vo.getRokTrajanja());
            // The row is located only by its transaction id from the value object.
            stmt.setInt(8, vo.getTransakcijeId());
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

    @Override
    public boolean beforeInsertData(Form form) {

        // Editing is only allowed when the header already exists in the database, the header form
        // is saved (read-only mode) and the document is not posted.
        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (frame.getFormZaglavljeKalkulacije().getMode() != Consts.READONLY) {
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // A posted document (knjizen 1) blocks insertion silently, without a message.
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        }

        return true;
    }

    @Override
    public boolean beforeEditData(Form form) {

        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (frame.getFormZaglavljeKalkulacije().getMode() != Consts.READONLY) {
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        }

        // Editing also needs at least one item in the grid.
        if (frame.getGridStavke().getVOListTableModel().getRowCount() <= 0) {
            OptionPane.showMessageDialog(form, "Nemate podataka u tabeli !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    public boolean beforeDeleteData(Form form) {
        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        }

        // Same header checks as for insert and edit, but the posted check comes before the
        // saved-header check here.
        if (frame.getFormZaglavljeKalkulacije().getMode() != Consts.READONLY) {
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (frame.getGridStavke().getVOListTableModel().getRowCount() <= 0) {
            OptionPane.showMessageDialog(form, "Nemate podataka u tabeli !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // The selected index is saved now because afterDeleteData runs after the grid has been
        // reloaded and the selection is gone.
        preDeleteN = frame.getGridStavke().getSelectedRow();
        return true;

    }

    @Override
    public void afterInsertData() {
        // Only the grid's bottom table is cleared and reloaded after an insert; the item rows
        // themselves are not reloaded here.
        frame.getGridStavke().getBottomTable().clearData();
        frame.getGridStavke().getBottomTable().reload();
        upisiLogger("Stanje memorije Posle insert.............",frame.getSifraArtikla().getText());
    }

    @Override
    public void afterEditData() {
        // Deferred to the event thread so it runs after the form has finished its save cycle.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int row = frame.getGridStavke().getSelectedRow();
                // Writes zero into model column 11 of the selected row before the bottom table is
                // reloaded.
                frame.getGridStavke().getVOListTableModel().setValueAt(BigDecimal.ZERO, row, 11);
                frame.getGridStavke().getBottomTable().clearData();
                frame.getGridStavke().getBottomTable().reload();
                frame.getGridStavke().requestFocus();
            }
        });
    }

    @Override
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {

        if (attributeName.equals("sifraArtikla")) {
        }


        if (attributeName.equals("objektiId")) {
            Integer novaVrednost = (Integer) newValue;
            Integer staraVrednost = (Integer) oldValue;
            PrijemnicaStavkeDetaljVO valueObject = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        }


        // Accepts every change of every attribute; both attribute branches above leave the value
        // untouched.
        return true;
    }

    @Override
    public Response deleteRecord(ValueObject persistentObject) throws Exception {

        CallableStatement call = null;

        try {

            PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) persistentObject;

            // Deletion is delegated to the obrisi_transakciju stored procedure, given only the
            // transaction id.
            call = conn.prepareCall("{call obrisi_transakciju(?)}");
            call.setInt(1, vo.getTransakcijeId());
            call.executeQuery();

            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }

    @Override
    public void afterDeleteData() {

        // Grid is reloaded at once; choosing the next selection is deferred until the reload has
        // settled.
        frame.getGridStavke().clearData();
        frame.getGridStavke().reloadData();
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int brojRedova = frame.getGridStavke().getVOListTableModel().getRowCount();
                // Example with 5 rows: deleting index 4 leaves 4 rows equal to preDeleteN, so
                // index 3 is selected; deleting index 2 leaves 4 rows, more than 2, so index 2
                // (the row that moved up) is selected; an empty grid switches the form to insert.
                if (brojRedova == 0) {              
                    // prebacujemo se na insert
                    frame.getFormStavkaKalkulacije().insert();
                    frame.getSifraArtikla().requestFocus();
                } else {
                    if (brojRedova == preDeleteN) {
                        // obrisan je poslednji red, selektujemo prethodni red
                        frame.getGridStavke().setRowSelectionInterval(preDeleteN - 1, preDeleteN - 1);
                        frame.getFormStavkaKalkulacije().executeReload();
                    } else {
                        // When fewer rows remain than preDeleteN, nothing is selected.
                        if (brojRedova > preDeleteN) {
                            frame.getGridStavke().setRowSelectionInterval(preDeleteN, preDeleteN);
                            frame.getFormStavkaKalkulacije().executeReload();
                        }
                    }
                }

            }
        });

    }

    @Override
    public void createPersistentObject(ValueObject persistentObject) {

        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) persistentObject;
        // A new item inherits document id, object id and object kind from the document header.
        vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        vo.setObjektiId(frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiId());
        vo.setVrstaObjekta(frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiVrsta());
        vo.setRokTrajanja(null);
    }


    /**
     * Current moment as a java.sql.Date.
     */
    public static Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new Date(today.getTime());
    }

    /**
     * Has no body; its name is one of the two callback names handed to the lookup windows.
     */
    public void setPrimKeySifraArtikla(int iD) {
    }

    /**
     * Looks the typed text up exactly and case-insensitively by article code, then by name, then
     * by barcode; the first hit fills the current item and its fields, and no hit at all opens the
     * lookup through traziSifruArtikla; staraSifra is not read.
     */
    public void unesenaSifraArtikla( String staraSifra,  String novaSifra) {

        PrijemnicaStavkeDetaljVO stavkaVO = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        ResultSet rset = null;
        PreparedStatement stmt = null;
        try {
            String query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id,artikli.vrsta " +
                             "FROM artikli " +
                             "WHERE upper(artikli.sifra) = upper(?)";
            stmt = conn.prepareStatement(query);
            stmt.setString(1, novaSifra);
            rset = stmt.executeQuery();
            // Only the first matching row is used if several articles match.
            if (rset.next()) {
                stavkaVO.setArtikliId(rset.getInt(1));
                stavkaVO.setSifraArtikla(rset.getString(2));
                stavkaVO.setNazivArtikla(rset.getString(3));
                stavkaVO.setJmerArtikla(rset.getString(4));
                stavkaVO.setTarifeId(rset.getInt(5));
                prikaziArtikal();
            } else {
                // The same text is tried as a full article name when no code matched.
                query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id,artikli.vrsta " +
                        "FROM artikli " +
                        "WHERE upper(artikli.naziv) = upper(?)";
                stmt.close();
                stmt = conn.prepareStatement(query);
                stmt.setString(1, novaSifra);
                rset = stmt.executeQuery();
                if (rset.next()) {
                    stavkaVO.setArtikliId(rset.getInt(1));
                    stavkaVO.setSifraArtikla(rset.getString(2));
                    stavkaVO.setNazivArtikla(rset.getString(3));
                    stavkaVO.setJmerArtikla(rset.getString(4));
                    stavkaVO.setTarifeId(rset.getInt(5));
                    prikaziArtikal();
                } else {
                    // Last exact attempt joins barcodes to their articles, so a scanned barcode
                    // resolves to the article's own code.
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id,artikli.vrsta,barkod.barkod_id " +
                            "FROM artikli,barkod " +
                            "WHERE artikli.artikli_id = barkod.artikli_id " +
                            "AND upper(barkod.barkod_id) = upper(?)";
                    stmt.close();
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, novaSifra);
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        stavkaVO.setArtikliId(rset.getInt(1));
                        stavkaVO.setSifraArtikla(rset.getString(2));
                        stavkaVO.setNazivArtikla(rset.getString(3));
                        stavkaVO.setJmerArtikla(rset.getString(4));
                        stavkaVO.setTarifeId(rset.getInt(5));
                        prikaziArtikal();
                    } else {
                        traziSifruArtikla(novaSifra);
                    }
                }
            }
            // Closes the result and statement of whichever step ran last; an SQLException skips
            // these closes and is only printed.
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
   
    /**
     * Decides which catalogue and column the lookup window opens on, trying a pattern match by
     * code, then by name, then by barcode; ART_CEN then selects a plain, price or price-and-stock
     * window.
     */
    public void traziSifruArtikla(String sifra) {
        String tabela = null;
        String polje = null;
        Integer ceoSifarnik = 0;
        ResultSet rset = null;
        PreparedStatement stmt = null;
        String query;
        // nista nije ukucano - prikazuje se ceo sifarnik
        if (sifra.length() == 0) {
            tabela = "artikli";
            polje = "sifra";
            sifra = "";
            ceoSifarnik = 1;
        } else {
            try {
                // kako vrsimo pretrage u delu Sifra artikla
                // 0 - Contains
                // 1 - Begins With
                int pretragaSifraArtikla = 0;
                // SIFP_ART 0 or unset means contains and any other value means begins with: text
                // AB becomes %AB% or AB%; ~~ is PostgreSQL's LIKE operator.
                if (ParametriNadzor.getIntegerVrednost("SIFP_ART") != null) {
                    pretragaSifraArtikla = ParametriNadzor.getIntegerVrednost("SIFP_ART");
                }
                query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id " +
                                         "FROM artikli " +
                                         "WHERE upper(artikli.sifra) ~~ upper(?)";
                String uzorak;
                if (pretragaSifraArtikla == 0) {
                    uzorak = "%" + sifra + "%";
                } else {
                    uzorak = sifra + "%";
                }

                stmt = conn.prepareStatement(query);
                stmt.setString(1, uzorak);
                rset = stmt.executeQuery();
                // 1. da li postoji u artikli sifra
                if (rset.next()) {
                    tabela = "artikli";
                    polje = "sifra";
                } else {
                    // 2. da li postoji u artikli naziv
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id " +
                                                 "FROM artikli " +
                                                 "WHERE upper(artikli.naziv) ~~ upper(?)";
                    // Name and barcode searches always use contains, whatever SIFP_ART is.
                    stmt.close();
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, "%" + sifra + "%");
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        tabela = "artikli";
                        polje = "naziv";
                        // For a name match the search text is uppercased before it is passed to
                        // the window.
                        sifra = sifra.toUpperCase();
                    } else {
                        // 3. da li postoji u barkod
                        query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id " +
                                                 "FROM artikli, barkod " +
                                                 "WHERE artikli.artikli_id = barkod.artikli_id " +
                                                 "AND upper(barkod.barkod_id) ~~ upper(?)";
                        stmt.close();
                        stmt = conn.prepareStatement(query);
                        stmt.setString(1, "%" + sifra + "%");
                        rset = stmt.executeQuery();
                        if (rset.next()) {
                            // A barcode match opens the window on the barcode table and column.
                            tabela = "barkod";
                            polje = "barkod_id";
                        } else {
                            // 4. u svim ostalim slucajevima prikazi ceo sifarnik
                            tabela = "artikli";
                            polje = "sifra";
                            sifra = "";
                        }
                    }
                }
                rset.close();
                stmt.close();
                // If any query here fails, tabela and polje stay null and the window below still
                // opens with them.
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // pripremiti teren za sifrarnik !!
        frame.getSifraArtikla().requestFocus();
        
        // parametri CISTE CENE i STANJA
        // 0 - cisti sifrarnik
        // 1 - cene
        // 2 - cene + stanja
        int ArtCene = 0;
        // ART_CEN: 0 plain catalogue, 1 with prices, 2 with prices and stock; an unset value
        // counts as 0.
        if (ParametriNadzor.getIntegerVrednost("ART_CEN")!=null) {      
            ArtCene = ParametriNadzor.getIntegerVrednost("ART_CEN");
        }
                
        // With ART_CEN 3 or higher and non-empty input no window is created, and psd keeps
        // whatever it held before.
        if (ceoSifarnik == 1 || 0 == ArtCene) {
            ArtikliSkracenoFrame prf = new ArtikliSkracenoFrame((Class) PrijemnicaStavkeFormController.class, (PrijemnicaStavkeFormController) this, null, "setPrimKeySifraArtikla", "odabranEnterArtikal", sifra, tabela, polje);
            psd = new PrikazSifarnikaDokument();
            psd.prikaziSifarnik(frame, prf, "Ažuriranje artikala");
        } else {

            PrijemnicaStavkeDetaljVO stavkaVO = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
            // The price windows also get the item's object id, so prices and stock can be shown
            // for that object, and its code and name go into the title.
            if (1 == ArtCene) {
                ArtikliSkracenoCenFrame prf = new ArtikliSkracenoCenFrame((Class) PrijemnicaStavkeFormController.class, (PrijemnicaStavkeFormController) this, null, "setPrimKeySifraArtikla", "odabranEnterArtikal", sifra, tabela, polje, stavkaVO.getObjektiId());
                psd = new PrikazSifarnikaDokument();
                psd.prikaziSifarnik(frame, prf, "Ažuriranje artikala-Cenovnik" + stavkaVO.getObjektiSifra()+"-"+stavkaVO.getObjektiNaziv());
            }
            if (2 == ArtCene) {
                ArtikliSkracenoCenStFrame prf = new ArtikliSkracenoCenStFrame((Class) PrijemnicaStavkeFormController.class, (PrijemnicaStavkeFormController) this, null, "setPrimKeySifraArtikla", "odabranEnterArtikal", sifra, tabela, polje, stavkaVO.getObjektiId());
                psd = new PrikazSifarnikaDokument();
                psd.prikaziSifarnik(frame, prf, "Ažuriranje artikala-Cenovnik-Stanje"+ stavkaVO.getObjektiSifra()+"-"+stavkaVO.getObjektiNaziv());
            }

        }
        // Logs memory use together with the text actually passed to the window.
        upisiLogger("Stanje memorije Otvorena pretraga artikla.............", sifra);
    }

    /**
     * Called with the id the user picked in the lookup window; hides the window, then fills the
     * current item from that article.
     */
    public void odabranEnterArtikal(int iD) {
        // sklanjam prikaz sifarnika (sakrivam prikaz)
        psd.skloniPrikazSifarnik();
        try {
            Statement stmt = conn.createStatement();
            PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
            // iD is an int, so only digits are concatenated into the query; an unknown id leaves
            // the item unchanged.
            ResultSet rset = stmt.executeQuery("SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1,artikli.tarife_id,artikli.vrsta " +
                                               "FROM artikli " +
                                               "WHERE artikli.artikli_id = " + iD);
            if (rset.next()) {
                vo.setArtikliId(iD);
                vo.setSifraArtikla(rset.getString(2));
                vo.setNazivArtikla(rset.getString(3));
                vo.setJmerArtikla(rset.getString(4));
                vo.setTarifeId(rset.getInt(5));
                prikaziArtikal();
                // parametar VSTDOK = 2 iskljucuje proveru artikla po dokumentu
                if (ParametriNadzor.getIntegerVrednost("VSTDOK").intValue() != 2) {
                    // Unless VSTDOK is 2, proveraArtikla checks whether the article is already on
                    // the document; both the early return and the normal path close the result and
                    // statement.
                    if (proveraArtikla()) {
                        rset.close();
                        stmt.close();
                        return;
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
     * Copies code, name, unit and tariff from the value object into the frame's input fields, then
     * logs.
     */
    private void prikaziArtikal() {
        PrijemnicaStavkeDetaljVO stavkaVO = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        frame.getSifraArtikla().setValue(stavkaVO.getSifraArtikla());
        frame.getNazivArtikla().setValue(stavkaVO.getNazivArtikla());
        frame.getJmerArtikla().setValue(stavkaVO.getJmerArtikla());
        frame.getTarifeId().setValue(stavkaVO.getTarifeId());
        upisiLogger("Stanje memorije prikazi artikal.............", frame.getSifraArtikla().getText());
    }

    /**
     * Returns true when the article in the code field is already on the document and the user is
     * sent to that existing item, false when entry of a new item may go on.
     */
    public boolean proveraArtikla() {
        int selektujRed = -1;
        // da li postoji sifra artikla u tabeli
        if (frame.getSifraArtikla() != null) {
            int brojRedova = frame.getGridStavke().getVOListTableModel().getRowCount();
            selektujRed = -1;
            for (int i = 0; i < brojRedova; i++) {
                // Model column 5 of the grid is compared with the code field text exactly,
                // case-sensitively, and the first equal row wins.
                String nasaoSifru = (String) frame.getGridStavke().getVOListTableModel().getValueAt(i, 5);
                if (frame.getSifraArtikla().getText().equals(nasaoSifru)) {
                    selektujRed = i;
                    break;
                }
            }
        }
        Boolean ispravno;
        if (selektujRed == -1) {
            ispravno = false;
        } else {
            // Position shown to the user is 1-based: grid index 2 is reported as position 3.
            int pozicijaTabela = selektujRed + 1;
            // Artikal je vec unet:
            // ako parametar VSTDOK nije nula, korisnik bira da li nastavlja unos,
            // inace se odmah selektuje postojeca stavka
            if (ParametriNadzor.getIntegerVrednost("VSTDOK") != null && ParametriNadzor.getIntegerVrednost("VSTDOK") != 0) {
                // With VSTDOK set and non-zero the user is asked; answer 0 (Yes) keeps the new
                // entry and moves focus to quantity, any other answer selects the existing row.
                int izbor = OptionPane.showConfirmDialog(frame.getGridStavke(), "Artikal je unet\nPozicija na dokumentau...:" + pozicijaTabela + "\nDa li nastavljate unos ?", "Više puta unešen artikal", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (izbor == 0) {
                    frame.getKolicina().requestFocus();
                    ispravno = false;
                } else {
                    frame.getGridStavke().setRowSelectionInterval(selektujRed, selektujRed);
                    frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
                    Toolkit.getDefaultToolkit().beep();
                    ispravno = true;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            frame.getFormStavkaKalkulacije().reload();
                        }
                    });
                }
            } else {
                // VSTDOK unset or 0 selects the existing row at once, puts the form in read-only
                // mode, beeps and reloads it on the event thread.
                frame.getGridStavke().setRowSelectionInterval(selektujRed, selektujRed);
                frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
                Toolkit.getDefaultToolkit().beep();
                ispravno = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        frame.getFormStavkaKalkulacije().reload();
                    }
                });
            }
        }
        return ispravno;
    }

    public ArrayList<BigDecimal> getBigDecimalFromString(String str) {
        ArrayList<BigDecimal> list = new ArrayList();
        String delimiter = "\\+";
        // Splits on the literal plus sign and drops empty pieces: "1.5+2++3" gives 1.5, 2 and 3; a
        // non-numeric piece throws NumberFormatException.
        String[] temp = str.split(delimiter);
        for (int i = 0; i < temp.length; i++ ) {
            if (temp[i].length() > 0) {
                list.add(new BigDecimal(temp[i]));
            }
        }
        return list;
    }
    
    public BigDecimal getBigDecimalFromDouble(Double number) {
        // Going through the Double's decimal text makes 0.1 become exactly 0.1 rather than its
        // binary expansion; a null argument throws NullPointerException.
        String strNumber = number.toString();
        BigDecimal bdReturn = new BigDecimal(strNumber);
        return bdReturn;
    }

      public void dodatniOpisArtikal() {
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        // Opens the extra-description panel for the current item's transaction id in a centred
        // dialog, replacing psd.
        TransakcijeOpisPanel topis = new TransakcijeOpisPanel(vo.getTransakcijeId());
        psd = new PrikazSifarnikaDokument();
        psd.prikazSredinaDialog(topis, "Dodatni opis za naziv artikla");
    }
    
    /**
     * Reloads the item grid from the database.
     */
    public void osveziStavke() {
        frame.getGridStavke().clearData();
        frame.getGridStavke().reloadData();
    }
    
    public void prenosCene(KalkulacijaCenaRacunVO voRac) {
        
        // sklanjam prikaz sifarnika (sakrivam prikaz)
        psd.skloniPrikazSifarnik();
        // Only hides the lookup window; the current item is read but not changed.
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();

    }
    
    public void prekidUnosaStavke() {
        // Ends item entry: the form goes read-only, the document is recapitulated with its id and
        // recapitulation flag from the header, and the header form is reloaded while a wait dialog
        // is shown.
        WaitDialog.setPoruka("Rekapitulacija...");
        WaitDialog.showDialog();
        frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
        frame.getRacunDetaljController().rekapitulacijaDokumenta(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId(),frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija());
        frame.getFormZaglavljeKalkulacije().reload();
        WaitDialog.hideDialog();
    }

    public void upisiLogger(String opis, String artikal) {
        // Writes only when the logger named MyLogger has its own handlers attached; handlers
        // inherited from parent loggers do not count.
        Logger logger = Logger.getLogger("MyLogger");
        if (logger.getHandlers().length > 0) {
            logger.log(Level.INFO, "Opis:{0} ", opis);
            logger.log(Level.INFO,"Artikal:{0} ", artikal);
            logger.log(Level.INFO, "Total memory:{0}", Runtime.getRuntime().totalMemory());
            logger.log(Level.INFO, "Free memory:{0}", Runtime.getRuntime().freeMemory());
            logger.log(Level.INFO, "Max Memory:{0}", Runtime.getRuntime().maxMemory());
            int mb = 1048576;
            // Used memory in whole MiB: total 256 MiB with 100 MiB free logs 156.
            logger.log(Level.INFO, "Used Memory:{0}", ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / mb));
            Calendar calendar = new GregorianCalendar();
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int milisec = calendar.get(Calendar.MILLISECOND);
            // Time stamp holds only minute, second and millisecond of the current hour.
            logger.log(Level.INFO, "Vreme u milisecundama:{0}", minute+":"+second+":"+milisec);
        }
    }
    
    public void unesiAmbalazu() {
        Statement stmt = null;
        ResultSet rset = null;
        PreparedStatement stmtUpis = null;
        try {
            // Per document, accepted quantities are summed per article, divided by each
            // packaging's units per measure and rounded up (25 with 10 per package gives 3), then
            // summed per packaging article; articles without packaging or with a zero divisor
            // contribute 0, and zero totals are dropped.
            String sql = "SELECT artikli.sifra, artikli.naziv, artikli.jedinicamere1 as jed_mere, d.ambalaza_id as ambalaza_id, d.suma_ambalaza as kolicina " +
                    "from " +
                    "( SELECT c.ambalaza_id, sum(c.ambalaza_kolicina) as suma_ambalaza " +
                    "from ( " +
                    "select a.artikli_id, a.kolicina, b.ambalaza_id, b.pakovanje_po_jm, " +
                    "(case when  b.pakovanje_po_jm <> 0 then ceil(  a.kolicina / b.pakovanje_po_jm ) else 0.00 end) as ambalaza_kolicina " +
                    "from ( " +
                    "select dokumenta_transakcije.artikli_id, sum(dokumenta_transakcije.kolicina) as kolicina " +
                    "from dokumenta_transakcije " +
                    "where dokumenta_transakcije.dokumenta_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId() + " " +
                    "group by dokumenta_transakcije.artikli_id ) a LEFT OUTER JOIN (select artikli_ambalaza.ambalaza_id, artikli_ambalaza.artikli_id, artikli_ambalaza.pakovanje_po_jm " +
                    "FROM artikli_ambalaza ) b " +
                    "ON a.artikli_id = b.artikli_id ) c " +
                    "group by c.ambalaza_id )d, artikli " +
                    "where d.ambalaza_id = artikli.artikli_id " +
                    "AND d.suma_ambalaza <> 0 ORDER BY artikli.naziv";
            
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // One dokumenta_ambalaza row is inserted per packaging article, tied to the header's
            // document and object.
            stmtUpis = conn.prepareStatement("insert into dokumenta_ambalaza (dokumenta_id, artikli_id, objekti_id, kolicina) values (?,?,?,?)");
            while (rset.next()) {
                // A zero total is skipped here as well, matching the filter in the query.
                if (rset.getBigDecimal(5).compareTo(BigDecimal.ZERO) != 0) {
                    stmtUpis.setInt(1, frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
                    stmtUpis.setInt(2, rset.getInt(4));
                    stmtUpis.setInt(3, frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiId());
                    stmtUpis.setBigDecimal(4, rset.getBigDecimal(5));
                    stmtUpis.execute();
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (stmtUpis != null) {
                    stmtUpis.close();
                }
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    public void rabatDobavljac() {
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        PrijemnicaVO partnerVo = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
    
    }
    
       /**
        * Applies the given manufacturer discount to all items of the current document, hiding the
        * lookup window first only if one was shown.
        */
       public void prenosRabatProizvodjacSvi(KalkulacijaRabatCenaRacunVO voRac) {
        // sklanjam prikaz sifarnika (sakrivam prikaz)
        if (psd != null) psd.skloniPrikazSifarnik();
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        izmeniRabatNaStavkama(vo.getDokumentaId(),voRac.getRabatProizvodjac());

    }
          
       
       public void prenosRabatProizvodjac(KalkulacijaRabatCenaRacunVO voRac) {
        // sklanjam prikaz sifarnika (sakrivam prikaz)
        psd.skloniPrikazSifarnik();
        PrijemnicaStavkeDetaljVO vo = (PrijemnicaStavkeDetaljVO) frame.getFormStavkaKalkulacije().getVOModel().getValueObject();
        MathContext mc = new MathContext(3);
 
    }
       
    private void izmeniRabatNaStavkama(int dokumentaId, String rabatProizvodjac) {
        
        // The update of every item's discount is done by the izmeni_rabat_proizvodjac_stavke
        // stored procedure, given the document id and the discount as text.
        String SQL = "{call izmeni_rabat_proizvodjac_stavke(?,?)}";
        CallableStatement call = null;
        try {
            call = Konekcija.uzmiKonekciju().prepareCall(SQL);
            WaitDialog.setPoruka("Izmena rabata...");
            WaitDialog.showDialog();
            call.setInt(1, dokumentaId);
            call.setString(2, rabatProizvodjac);
            call.executeQuery();
            WaitDialog.hideDialog();
            frame.getGridStavke().clearData();
            // Grid is reloaded only after the procedure returned without error.
            frame.getGridStavke().reloadData();
        } catch (SQLException ex) {
            // On failure the wait dialog is closed and the error printed; the commit in finally
            // still runs.
            WaitDialog.hideDialog();
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                Konekcija.uzmiKonekciju().commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
          
          
    /**
     * Reads the document type's cena_na_dokumentu value for a document; 0 when the document is not
     * found or the query fails.
     */
    private int vratiCenuVD(int idDokumenta) {
        int cenaRacun = 0;
        try {
            //pronalazim za taj dokument cenu_na_dokumentu iz vrstadokumenta
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rset = stmt.executeQuery(
                        "SELECT vrstadokumenta.cena_na_dokumentu "
                        + "FROM dokumenta, vrstadokumenta "
                        + "WHERE dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id "
                        + "AND dokumenta.dokumenta_id = " + idDokumenta)) {
                    if (rset.next()) {
                        cenaRacun = rset.getInt(1);
                    }
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return cenaRacun;
    }

    /**
     * Reads the document type's rabat_dokument value as an int; 0 when the document is not found
     * or the query fails.
     */
    private int vratiRabatString(int idDokumenta) {
        int rabatString = 0;
        try {
            //pronalazim za taj dokument rabat_dokument iz vrstadokumenta
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rset = stmt.executeQuery(
                       "SELECT vrstadokumenta.rabat_dokument "
                        + "FROM dokumenta, vrstadokumenta "
                        + "WHERE dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id "
                        + "AND dokumenta.dokumenta_id = " + idDokumenta)) {
                    if (rset.next()) {
                        rabatString = rset.getInt(1);
                    }
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return rabatString;
    }

    
    
    
    /**
     * Reads objekti.cena_racun for an object; 0 when the object is not found or the query fails.
     */
    private int vratiCenuObjekat(int idObjekta) {
        int cenaRacun = 0;
        try {
            //pronalazim cenu_racun za objekat
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rset = stmt.executeQuery(
                        "SELECT objekti.cena_racun "
                        + "FROM objekti "
                        + "WHERE objekti.objekti_id = " + idObjekta)) {
                    if (rset.next()) {
                        cenaRacun = rset.getInt(1);

                    }
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return cenaRacun;
    }

    /**
     * Starts at zero for an unknown article, but a NULL akcija_mpcena is returned as null, as JDBC
     * getBigDecimal does for SQL NULL.
     */
    private BigDecimal vratiAkcijaMp(int idArtikal) {
        BigDecimal cenaAkcijaMp = BigDecimal.ZERO;
        try {
            //pronalazim akcijsku mp cenu artikla
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rset = stmt.executeQuery(
                        "SELECT artikli.akcija_mpcena "
                        + "FROM artikli "
                        + "WHERE artikli.artikli_id = " + idArtikal)) {
                    if (rset.next()) {
                        cenaAkcijaMp = rset.getBigDecimal(1);

                    }
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return cenaAkcijaMp;
    }
    
    /**
     * Returns what the vrati_barkod_artikla database function gives for the article, or the empty
     * string when the query fails.
     */
    private String vratiBarCode(Integer idArtikla) {
        String barCode = "";
         try {
            //pronalazim barkod artikla
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rset = stmt.executeQuery(
                        "SELECT vrati_barkod_artikla(" + idArtikla + ")")) {
                    if (rset.next()) {
                        barCode = rset.getString(1);

                    }
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return barCode;
    }
}
