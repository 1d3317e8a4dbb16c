/*
 * Drives PrijemnicaPanel as users reach it from the document header frame, one job per test. Each
 * test inserts its own partner, article, document, receipt header and item rows, with codes from
 * jedinstven so tests do not clash in a shared database. It then opens the panel in one of two
 * ways. otvoriUnos builds it with poziv 0. otvoriPregled has the header create it through "Prikaži
 * dokument". All Swing work goes through naEdt, and sacekajEdt is called before reading results.
 * Answers to dialogs, made with Ekran.odgovori or Ekran.Odgovor, must be set up before the click
 * that shows the dialog and finished with zavrsi afterwards. Checks read both the database and the
 * grid models.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.Dijalozi.izaberiFajl;
import static org.alrorex.otpremnice.Dijalozi.naEdt;
import static org.alrorex.otpremnice.Dijalozi.sacekajEdt;
import static org.alrorex.otpremnice.Dijalozi.sve;
import static org.alrorex.otpremnice.prijemnica.Ekran.dugme;
import static org.alrorex.otpremnice.prijemnica.Ekran.kontrola;
import static org.alrorex.otpremnice.prijemnica.Ekran.odgovori;
import static org.alrorex.otpremnice.prijemnica.Ekran.prozor;
import static org.alrorex.otpremnice.prijemnica.Ekran.prvi;
import static org.alrorex.otpremnice.prijemnica.Ekran.ukucaj;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljNazivVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaVO;
import org.alrorex.otpremnice.OtpremnicaZaglavljeFrame;
import org.alrorex.stubs.PokretacZamena;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.client.DeleteButton;
import org.openswing.swing.client.EditButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.InputControl;
import org.openswing.swing.client.InsertButton;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.client.SaveButton;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.util.java.Consts;

/**
 * The receipt jobs, each from the document header screen: the header frame
 * loads a receipt document of company 1, object 1, type 401 and opens PrijemnicaPanel the way it
 * does (by reflection from klasa_ekran, or new PrijemnicaPanel(poziv, frame)); the test then works
 * the panel's controls and answers its dialogs.
 */
class PrijemnicaPanelTest {

    /**
     * Every document the test inserts uses this company, object and document type, so the header
     * frame treats it as a receipt.
     */
    private static final int SUBJEKT = 1;
    private static final int OBJEKAT = 1;
    private static final int VRSTA = 401;

    /**
     * Set on the event thread by zaglavlje(int) and read by the two open helpers; panel is
     * replaced on every open.
     */
    private OtpremnicaZaglavljeFrame zaglavlje;
    private PrijemnicaPanel panel;

    @AfterEach
    void zatvori() {
        // Disposes every window, including frames and any dialog a failed test left open, so the
        // next test starts with no windows on screen.
        naEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                w.dispose();
            }
        });
    }

    // ------------------------------------------------------------------ podaci

    private static String jedinstven(String prefiks) {
        // Appends the nanoTime remainder modulo 10^9 in base 36, upper-cased, so the suffix is at
        // most six characters; for example a remainder of 123456789 gives "21I3V9".
        return prefiks + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    }

    private static int partner(String sifra, String naziv) {
        // The notes text is "Beleska " followed by the name, which the carrier-notes check reads
        // back; the generated id comes back through RETURNING.
        return broj("INSERT INTO partneri (partneri_sifra, kratak_naziv, mesto, pib, beleska) VALUES (?,?,?,?,?) RETURNING partneri_id",
                sifra, naziv, "Beograd", "100000002", "Beleska " + naziv);
    }

    private static int artikal(String sifra, String naziv) {
        // Articles get unit KOM and tarife_id 1; the generated id is returned.
        return broj("INSERT INTO artikli (sifra, naziv, jedinicamere1, tarife_id) VALUES (?,?,'KOM',1) RETURNING artikli_id", sifra, naziv);
    }

    private static int dokument(String broj) {
        // The document is dated today and inserted with knjizen 0 and profit centre 1.
        return broj("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, profitni_centri_id, broj, datum, knjizen) "
                + "VALUES (?,?,?,1,?,current_date,0) RETURNING dokumenta_id", SUBJEKT, OBJEKAT, VRSTA, broj);
    }

    private static void zaglavljePrijemnice(int dokument, int partner, String brojOtpremnice) {
        // The receipt header starts with both flags, vraceno and otislo_sef, at 0 and today's
        // dispatch date; the pregled test changes them.
        izvrsi("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id, brojotpremnice, datumotpremnice, vraceno, otislo_sef) "
                + "VALUES (?,?,?,current_date,0,0)", dokument, partner, brojOtpremnice);
    }

    private static void stavka(int dokument, int artikal, int kolicina) {
        // One amount is written as gross weight, measured amount and quantity alike.
        izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, bruto_tezina, izmereno, kolicina) "
                + "VALUES (?,?,?,1,?,?,?)", dokument, artikal, OBJEKAT, kolicina, kolicina, kolicina);
    }

    // ------------------------------------------------------------------ otvaranje

    /** The header frame with the document loaded, as after choosing it on the header screen. */
    private void zaglavlje(int dokument) {
        // The frame is created on the event thread, and the field is set there before any later
        // naEdt block reads it.
        naEdt(() -> zaglavlje = Ekran.otvoriZaglavlje(dokument));
    }

    /** poziv 0: the entry of the header's document, as the header frame opens it. */
    private void otvoriUnos(int dokument) {
        zaglavlje(dokument);
        naEdt(() -> {
            // poziv 0 opens the entry tabs; the panel is then put into the header's scroll pane
            // the same way the header does it.
            panel = new PrijemnicaPanel(0, zaglavlje);
            zaglavlje.getKlasaEkran().setViewportView(panel);
        });
        // Waits until the events queued while the panel was built have run, so the form modes
        // checked next are settled.
        sacekajEdt();
    }

    /** poziv 1: the list, through the header's "Prikaži dokument" (the screen is made by reflection). */
    private void otvoriPregled(int dokument) {
        zaglavlje(dokument);
        // The header creates the panel itself when this button is clicked, so the test has no
        // reference to it until it reads the view back.
        naEdt(() -> dugme(zaglavlje, "Prikaži dokument").doClick());
        // The viewport is read only after the queued events have run, so the view found is the one
        // the click installed.
        sacekajEdt();
        naEdt(() -> panel = (PrijemnicaPanel) zaglavlje.getKlasaEkran().getViewport().getView());
        sacekajEdt();
        assertNotNull(panel, "ekran prijemnice nije otvoren iz zaglavlja");
    }

    private static <T> T dugmeUz(Container komponenta, Class<T> klasa) {
        // Searches from the parent, because the OpenSwing toolbar buttons sit beside the form or
        // grid in its container rather than inside it; the first match of the class is returned.
        return prvi(komponenta.getParent(), klasa);
    }

    private static void klik(javax.swing.AbstractButton b) {
        // doClick runs on the event thread, as a user's click would.
        naEdt(b::doClick);
    }

    /** Enter in a field, as the field's key listeners get it. */
    private static void enter(JTextComponent polje) {
        // Only keyPressed of each registered listener is called, directly and not through the
        // event queue, so listeners that act on keyReleased or keyTyped do not see this Enter.
        KeyEvent e = new KeyEvent(polje, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        for (java.awt.event.KeyListener k : polje.getKeyListeners()) {
            k.keyPressed(e);
        }
    }

    private static int red(GridControl g, int dokumentaId) {
        // A linear scan of the grid model by document id returns -1 when the document is not
        // listed; the delete check relies on that.
        for (int i = 0; i < g.getVOListTableModel().getRowCount(); i++) {
            if (((PrijemnicaGridVO) g.getVOListTableModel().getObjectForRow(i)).getDokumentaId() == dokumentaId) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ pregled

    @Test
    void pregledFilterOznakeIBrisanje() {
        int partner = partner(jedinstven("P"), "Dobavljac P1");
        String brojA = jedinstven("A");
        int a = dokument(brojA);
        int b = dokument(jedinstven("B"));
        zaglavljePrijemnice(a, partner, "OT-1");
        zaglavljePrijemnice(b, partner, "OT-2");
        // Marking b as sent gives the grid a row where one flag is set and the other is not, to
        // check that each flag comes from its own column.
        izvrsi("UPDATE dokumenta_eprijemnica SET otislo_sef = 1 WHERE dokumenta_id = ?", b);

        otvoriPregled(a);
        GridControl g = panel.getGridPrikazKalkulacija();
        // When the panel is opened through the header, it shows the pregled grid on the second
        // tab, index 1.
        assertEquals(1, panel.getTabbePaneKalkulacije().getSelectedIndex(), "pregled je drugi tab");
        assertTrue(red(g, a) >= 0 && red(g, b) >= 0, "obe prijemnice su u pregledu");
        PrijemnicaGridVO voB = (PrijemnicaGridVO) g.getVOListTableModel().getObjectForRow(red(g, b));
        assertTrue(voB.isOtislosef() && !voB.isVraceno(), "oznake se citaju iz svojih kolona");

        // filter po broju, kako ga filter daje lokatoru
        Map<String, FilterWhereClause[]> filter = new HashMap<>();
        // The pair holds one condition and a null second entry. "like" is given the unique number
        // with no wildcards, so exactly document a should match.
        filter.put("brojDokumenta", new FilterWhereClause[]{new FilterWhereClause("brojDokumenta", "like", brojA), null});
        // loadData is called on the controller directly, without going through the grid, so the
        // result shows exactly what the filter yields.
        VOListResponse r = (VOListResponse) panel.getPregledController().loadData(0, 0, filter, new ArrayList(), new ArrayList(),
                PrijemnicaGridVO.class, new HashMap());
        assertEquals(1, r.getRows().size());
        assertEquals(a, ((PrijemnicaGridVO) r.getRows().get(0)).getDokumentaId());

        // oznake vraceno i otislo na SEF: izmena u tabeli i snimanje
        JTable tabela = prvi(g, JTable.class);
        klik(dugmeUz(g, EditButton.class));
        naEdt(() -> {
            int i = red(g, a);
            // Model columns 5 and 6, converted to view indexes in case columns were moved, are the
            // two flags; the checks below show both were stored as 1 for a.
            tabela.setValueAt(Boolean.TRUE, i, tabela.convertColumnIndexToView(5));
            tabela.setValueAt(Boolean.TRUE, i, tabela.convertColumnIndexToView(6));
        });
        klik(dugmeUz(g, SaveButton.class));
        assertEquals(1, broj("SELECT vraceno FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", a));
        assertEquals(1, broj("SELECT otislo_sef FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", a));
        // Saving the edit must change only the edited row; b's vraceno stays 0.
        assertEquals(0, broj("SELECT vraceno FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", b));

        // posle knjizenja zaglavlje javlja ekranu (kao OtpremnicaZaglavljeDetaljFrameController.posleKnjizenja)
        Object[] rezultat = new Object[1];
        naEdt(() -> {
            g.setRowSelectionInterval(red(g, a), red(g, a));
            try {
                // The method is looked up by name and by its Boolean parameter, so a change to its
                // signature shows up here as an AssertionError.
                rezultat[0] = panel.getClass().getMethod("postaviIndikatorKnjizenja", Boolean.class).invoke(panel, Boolean.TRUE);
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        });
        assertEquals("true", String.valueOf(rezultat[0]));
        // The grid's value object for a must now report itself as posted, without any reload.
        assertEquals(Boolean.TRUE, ((PrijemnicaGridVO) g.getVOListTableModel().getObjectForRow(red(g, a))).getKnjizen());

        // brisanje cele prijemnice uz potvrdu
        int redB = red(g, b);
        naEdt(() -> g.setRowSelectionInterval(redB, redB));
        // Registered before the click because the confirmation is modal; YES lets the delete go
        // ahead.
        Ekran.Odgovor potvrda = odgovori("Uništavate ceo dokument", JOptionPane.YES_OPTION);
        klik(dugmeUz(g, DeleteButton.class));
        potvrda.zavrsi();
        // posle brisanja oznacen je susedni red pregleda
        assertEquals(Math.min(redB, g.getVOListTableModel().getRowCount() - 1), g.getSelectedRow());
        assertEquals(0, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ?", b));
        assertEquals(0, broj("SELECT count(*) FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", b));
        // The deleted row must also be gone from the grid model, not only from the database.
        assertEquals(-1, red(g, b));
        assertEquals(1, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ?", a));
    }

    // ------------------------------------------------------------------ zaglavlje

    @Test
    void zaglavljeSaIzboromPartnera() {
        String naziv = jedinstven("Kupac ");
        int partner = partner(jedinstven("Z"), naziv);
        int dok = dokument(jedinstven("Z"));

        otvoriUnos(dok);
        Form forma = panel.getFormZaglavljeKalkulacije();
        assertEquals(0, panel.getTabbePaneKalkulacije().getSelectedIndex());
        // The new document has no dokumenta_eprijemnica row yet, so the header form opens ready
        // for input.
        assertEquals(Consts.INSERT, forma.getMode(), "dokument bez zaglavlja prijemnice otvara unos");

        // deo naziva nije sifra: otvara se izbor partnera, bira se red
        naEdt(() -> {
            // substring(2) leaves part of the name, for example "pac …", which is not a partner
            // code, so committing the field opens the partner chooser instead of filling the field
            // directly.
            ukucaj(panel.getSifraPartner(), naziv.substring(2));
            forma.controlCommitted(panel.getSifraPartner(), false);
        });
        Dialog izbor = prozor("Ažuriranje partnera");
        naEdt(() -> {
            JTable t = prvi(izbor, JTable.class);
            t.setRowSelectionInterval(0, 0);
            // The chooser table's "odaberi" action is run with a null event, which picks the
            // selected row.
            t.getActionMap().get("odaberi").actionPerformed(null);
        });
        sacekajEdt();
        assertTrue(!izbor.isShowing(), "izbor partnera se zatvara");
        assertEquals(partner, ((PrijemnicaVO) forma.getVOModel().getValueObject()).getPartneriId());
        assertEquals(naziv, panel.getNazivPartner().getText());

        naEdt(() -> ukucaj(kontrola(forma, "brojOtpremnice"), "OT-77"));
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals(partner, broj("SELECT partneri_id FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", dok));
        assertEquals("OT-77", vrednost("SELECT brojotpremnice FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", dok));
        // After a successful save the form returns to read-only.
        assertEquals(Consts.READONLY, forma.getMode());

        // izmena
        klik(dugmeUz(forma, EditButton.class));
        naEdt(() -> ukucaj(kontrola(forma, "brojOtpremnice"), "OT-78"));
        klik(dugmeUz(forma, SaveButton.class));
        // The edit must update the same row, changing OT-77 to OT-78.
        assertEquals("OT-78", vrednost("SELECT brojotpremnice FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", dok));

        // brisanje zaglavlja prijemnice
        klik(dugmeUz(forma, DeleteButton.class));
        assertEquals(0, broj("SELECT count(*) FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", dok));
    }

    // ------------------------------------------------------------------ podaci otpreme

    @Test
    void podaciOtpremePrevoznikVoziloVozac() {
        int dobavljac = partner(jedinstven("D"), "Dobavljac P3");
        String sifraPrevoznika = jedinstven("T");
        int prevoznik = partner(sifraPrevoznika, "Prevoznik P3");
        int vozilo = broj("INSERT INTO vozila (regbroj, naziv) VALUES ('BG-123-AA', 'Kamion') RETURNING vozila_id");
        int vozac = broj("INSERT INTO radnik (prezime, ime, telefon, dokument, broj_dokumenta) "
                + "VALUES ('Jovic', 'Jovan', '064111', 'LK', '123') RETURNING radnik_id");
        int dok = dokument(jedinstven("T"));
        zaglavljePrijemnice(dok, dobavljac, "OT-3");

        otvoriUnos(dok);
        // no dispatch row yet: no partner to show notes of
        Ekran.Odgovor bezPartnera = odgovori("Morate odabrati partnera", JOptionPane.OK_OPTION);
        klik(dugme(panel, "Notes partnera"));
        bezPartnera.zavrsi();

        Form forma = panel.getFormOtpremnica();
        klik(dugmeUz(forma, InsertButton.class));
        assertEquals(Consts.INSERT, forma.getMode());
        naEdt(() -> {
            // The code is typed in lower case while jedinstven produces upper case, so the carrier
            // is found only if the lookup ignores case.
            ukucaj(panel.getSifraPartnerOtpremnica(), sifraPrevoznika.toLowerCase());
            forma.controlCommitted(panel.getSifraPartnerOtpremnica(), false);
            InputControl v = kontrola(forma, "vozilaId");
            // The vehicle and driver are entered by id, and each commit fills the related label
            // fields checked below.
            ukucaj(v, String.valueOf(vozilo));
            forma.controlCommitted(v, false);
            InputControl r = kontrola(forma, "radnikId");
            ukucaj(r, String.valueOf(vozac));
            forma.controlCommitted(r, false);
        });
        assertEquals("Prevoznik P3", panel.getNazivPartnerOtpremnica().getText());
        assertEquals("BG-123-AA", panel.getBrojVozila().getText());
        // The form shows the driver's first name, while the saved row below stores the surname.
        assertEquals("Jovan", panel.getImeVozaca().getText());
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals(prevoznik, broj("SELECT partneri_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));
        assertEquals("BG-123-AA", vrednost("SELECT broj_vozila FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));
        assertEquals("Jovic", vrednost("SELECT prezime_vozaca FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));
        // The vehicle id is stored along with the copied registration number.
        assertEquals(vozilo, broj("SELECT vozila_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));

        // izmena podataka otpreme
        klik(dugmeUz(forma, EditButton.class));
        assertEquals(Consts.EDIT, forma.getMode());
        naEdt(() -> ukucaj(kontrola(forma, "napomena"), "Hladan lanac"));
        klik(dugmeUz(forma, SaveButton.class));
        // After the edit the same dispatch row holds the new note.
        assertEquals("Hladan lanac", vrednost("SELECT napomena FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));

        // beleska prevoznika
        klik(dugme(panel, "Notes partnera"));
        Dialog notes = prozor("Notes (Beleška)");
        // The notes show the beleska that partner() wrote for the carrier, not the supplier's.
        assertEquals("Beleska Prevoznik P3", prvi(notes, JTextArea.class).getText());
        naEdt(notes::dispose);

        // prevoznik se vraca na posiljaoca
        Ekran.Odgovor potvrda = odgovori("vraćate prevoznika", JOptionPane.YES_OPTION);
        klik(dugme(panel, "Prevoznik = pošiljalac"));
        potvrda.zavrsi();
        // Once confirmed, the carrier is cleared to partner id 0.
        assertEquals(0, broj("SELECT partneri_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", dok));
    }

    // ------------------------------------------------------------------ opis otpreme

    @Test
    void opisOtpreme() {
        int dok = dokument(jedinstven("O"));
        zaglavljePrijemnice(dok, partner(jedinstven("O"), "Dobavljac P4"), "OT-4");

        otvoriUnos(dok);
        Form forma = panel.getFormOpisDokumentaOtpremnica();
        klik(dugmeUz(forma, InsertButton.class));
        naEdt(() -> ukucaj(kontrola(forma, "opis"), "Roba stigla u dva dela"));
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals("Roba stigla u dva dela", vrednost("SELECT opis FROM dokumenta_opis_otpremnica WHERE dokumenta_id = ?", dok));

        klik(dugmeUz(forma, EditButton.class));
        naEdt(() -> ukucaj(kontrola(forma, "opis"), "Roba stigla u tri dela"));
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals("Roba stigla u tri dela", vrednost("SELECT opis FROM dokumenta_opis_otpremnica WHERE dokumenta_id = ?", dok));
        // The edit must not add a second description row.
        assertEquals(1, broj("SELECT count(*) FROM dokumenta_opis_otpremnica WHERE dokumenta_id = ?", dok));
    }

    // ------------------------------------------------------------------ stavke po sifri

    @Test
    void stavkePoSifriArtikla() {
        int dok = dokument(jedinstven("S"));
        zaglavljePrijemnice(dok, partner(jedinstven("S"), "Dobavljac P5"), "OT-5");
        String sifra = jedinstven("ART");
        String naziv = jedinstven("Mleko ");
        int art = artikal(sifra, naziv);
        int ambalaza = artikal(jedinstven("AMB"), "Gajba");
        // Six pieces of the article per crate; the packaging step below uses this.
        izvrsi("INSERT INTO artikli_ambalaza (artikli_id, ambalaza_id, pakovanje_po_jm) VALUES (?,?,6)", art, ambalaza);

        otvoriUnos(dok);
        Form forma = panel.getFormStavkaKalkulacije();
        GridControl g = panel.getGridStavke();

        // unos po sifri (Enter u polju sifre)
        klik(dugmeUz(forma, InsertButton.class));
        assertEquals(Consts.INSERT, forma.getMode());
        naEdt(() -> {
            ukucaj(panel.getSifraArtikla(), sifra);
            // Enter is sent to the first text field inside the code control, where the key
            // listeners are registered.
            enter(prvi(panel.getSifraArtikla(), JTextComponent.class));
            ukucaj(kontrola(forma, "otpremnica"), "10");
            ukucaj(kontrola(forma, "pristiglo"), "10");
            // Dispatched 10, arrived 10, received 8: the stored quantity becomes 8, and the grid
            // shows 10 − 8 = 2 returned.
            ukucaj(kontrola(forma, "primljeno"), "8");
        });
        assertEquals(naziv, panel.getNazivArtikla().getText());
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals(art, broj("SELECT artikli_id FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok));
        assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) vrednost("SELECT kolicina FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok)));
        // The grid is reloaded through the form's "Osveži stavke" button before its rows are
        // counted.
        klik(dugme(forma.getParent(), "Osveži stavke"));
        assertEquals(1, g.getVOListTableModel().getRowCount());
        assertEquals(0, new BigDecimal("2").compareTo(
                ((org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridVO) g.getVOListTableModel().getObjectForRow(0)).getVraceno()));

        // deo naziva: lista artikala (ART_CEN 0), isti artikal vec postoji na dokumentu
        klik(dugmeUz(forma, InsertButton.class));
        naEdt(() -> {
            // substring(3) of "Mleko …" is "ko …", which is not a code, so Enter opens the article
            // list.
            ukucaj(panel.getSifraArtikla(), naziv.substring(3));
            enter(prvi(panel.getSifraArtikla(), JTextComponent.class));
        });
        Dialog lista = prozor("Ažuriranje artikala");
        // This answer must be waiting before the article is chosen: picking an article already on
        // the document asks "Artikal je unet", and YES keeps it.
        Ekran.Odgovor ponovljen = odgovori("Artikal je unet", JOptionPane.YES_OPTION);
        naEdt(() -> {
            JTable t = prvi(lista, JTable.class);
            t.setRowSelectionInterval(0, 0);
            t.getActionMap().get("odaberi").actionPerformed(null);
        });
        ponovljen.zavrsi();
        assertEquals(art, ((PrijemnicaStavkeDetaljVO) forma.getVOModel().getValueObject()).getArtikliId());
        // Reloading drops the unsaved second entry; only the lookup and the duplicate question
        // were under test.
        naEdt(forma::reload);

        // dodatni opis stavke
        naEdt(() -> g.setRowSelectionInterval(0, 0));
        klik(dugme(panel, "Dodatni opis"));
        Dialog opis = prozor("Dodatni opis za naziv artikla");
        sacekajEdt();
        naEdt(() -> {
            ukucaj(kontrola(opis, "opis"), "Lot 42");
            prvi(opis, SaveButton.class).doClick();
        });
        int transakcija = broj("SELECT transakcije_id FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok);
        assertEquals("Lot 42", vrednost("SELECT opis FROM transakcije_opis WHERE transakcije_id = ?", transakcija));
        naEdt(opis::dispose);

        // ambalaza: 8 komada po 6 u gajbi = 2 gajbe
        klik(dugme(panel, "Ambalaža"));
        assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) vrednost(
                "SELECT kolicina FROM dokumenta_ambalaza WHERE dokumenta_id = ? AND artikli_id = ?", dok, ambalaza)));

        // rabat proizvodjaca na sve stavke
        Ekran.Odgovor rabat = odgovori("Rabat proizvođača", "5");
        klik(dugme(panel, "Rabat dobavljača"));
        rabat.zavrsi();
        assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) vrednost("SELECT rabat FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok)));

        // rabat koji nije broj: procedura odbija, prozor cekanja se sklanja
        rabat = odgovori("Rabat proizvođača", "pet");
        klik(dugme(panel, "Rabat dobavljača"));
        rabat.zavrsi();
        sacekajEdt();
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows())
                .noneMatch(w -> w.isShowing() && w instanceof Dialog && "Sačekajte".equals(((Dialog) w).getTitle())), "prozor cekanja ostao otvoren");
        assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) vrednost("SELECT rabat FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok)));
    }

    // ------------------------------------------------------------------ stavke po nazivu

    @Test
    void stavkePoNazivu() {
        int dok = dokument(jedinstven("N"));
        zaglavljePrijemnice(dok, partner(jedinstven("N"), "Dobavljac P6"), "OT-6");

        otvoriUnos(dok);
        Form forma = panel.getFormStavkaKaziv();
        GridControl g = panel.getGridStavkeNaziv();
        // A receipt with no name items opens this form ready for input, so no insert click is
        // needed.
        assertEquals(Consts.INSERT, forma.getMode(), "prijemnica bez stavki otvara unos stavke po nazivu");
        naEdt(() -> {
            ukucaj(kontrola(forma, "nazivArtikla"), "Jogurt 1l");
            ukucaj(kontrola(forma, "jedMere"), "KOM");
            ukucaj(kontrola(forma, "otpremnica"), "10");
            ukucaj(kontrola(forma, "pristiglo"), "10");
            ukucaj(kontrola(forma, "primljeno"), "7");
        });
        klik(dugmeUz(forma, SaveButton.class));
        // Dispatched 10, received 7: the stored vraceno is 10 − 7 = 3.
        assertEquals(0, new BigDecimal("3").compareTo((BigDecimal) vrednost(
                "SELECT vraceno FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok)));
        klik(dugme(forma.getParent(), "Osveži stavke"));
        assertEquals(1, g.getVOListTableModel().getRowCount());
        int id = broj("SELECT eprijemnica_naziv_id FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok);
        assertEquals(id, ((PrijemnicaStavkeDetaljNazivVO) forma.getVOModel().getValueObject()).getEprijemnicaNazivId());

        // izmena u formi
        klik(dugmeUz(forma, EditButton.class));
        naEdt(() -> ukucaj(kontrola(forma, "primljeno"), "5"));
        klik(dugmeUz(forma, SaveButton.class));
        // With received changed to 5, vraceno becomes 10 − 5 = 5.
        assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) vrednost(
                "SELECT vraceno FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok)));

        // izmena u tabeli (KONTR_KOL = 1)
        JTable tabela = prvi(g, JTable.class);
        klik(dugmeUz(g, EditButton.class));
        // Model column 5 of the grid is received; setting it to 6 gives vraceno 10 − 6 = 4.
        naEdt(() -> tabela.setValueAt(new BigDecimal("6"), 0, tabela.convertColumnIndexToView(5)));
        klik(dugmeUz(g, SaveButton.class));
        assertEquals(0, new BigDecimal("4").compareTo((BigDecimal) vrednost(
                "SELECT vraceno FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok)));

        // brisanje iz tabele
        naEdt(() -> g.setRowSelectionInterval(0, 0));
        // The row is deleted from the grid, with no confirmation dialog expected.
        klik(dugmeUz(g, DeleteButton.class));
        assertEquals(0, broj("SELECT count(*) FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok));
    }

    /** The saved row is in the form's linked grid, selected, and counted in its "Ukupno" row. */
    private static void uTabeli(GridControl g, String atribut, int id, String primljenoUkupno) {
        // Checks the selected row by the attribute named; when primljenoUkupno is null the
        // "Ukupno" check is skipped, which is used for the attachment grid.
        int red = g.getSelectedRow();
        assertTrue(red >= 0, "red nije odabran");
        assertEquals(id, org.openswing.swing.util.java.VOAccess.get(g.getVOListTableModel().getObjectForRow(red), atribut));
        if (primljenoUkupno != null) {
            assertEquals(0, new BigDecimal(primljenoUkupno).compareTo((BigDecimal) org.openswing.swing.util.java.VOAccess.get(
                    g.getBottomTable().getVOListTableModel().getObjectForRow(0), "primljeno")));
        }
    }

    @Test
    void snimljenRedFormeJeUTabeliBezOsvezavanja() throws Exception {
        int dok = dokument(jedinstven("V"));
        zaglavljePrijemnice(dok, partner(jedinstven("V"), "Dobavljac V"), "OT-V");
        String[] sifre = {jedinstven("A"), jedinstven("B")};
        artikal(sifre[0], "Brasno");
        artikal(sifre[1], "Secer");
        otvoriUnos(dok);

        Form naziv = panel.getFormStavkaKaziv();
        for (int i = 1; i <= 2; i++) {
            if (i > 1) {
                // The first pass needs no insert click, because the empty form already opens for
                // input; later passes do.
                klik(dugmeUz(naziv, InsertButton.class));
            }
            // Received is 4 and then 8, so the totals after each save are 4 and 4 + 8 = 12.
            String primljeno = String.valueOf(i * 4);
            naEdt(() -> {
                ukucaj(kontrola(naziv, "nazivArtikla"), "Brasno T-500");
                ukucaj(kontrola(naziv, "jedMere"), "KOM");
                ukucaj(kontrola(naziv, "otpremnica"), "10");
                ukucaj(kontrola(naziv, "pristiglo"), "10");
                ukucaj(kontrola(naziv, "primljeno"), primljeno);
            });
            klik(dugmeUz(naziv, SaveButton.class));
            // The grid must grow by one row on each save without any refresh.
            assertEquals(i, panel.getGridStavkeNaziv().getVOListTableModel().getRowCount());
            uTabeli(panel.getGridStavkeNaziv(), "eprijemnicaNazivId", broj(
                    "SELECT max(eprijemnica_naziv_id) FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok), i == 1 ? "4" : "12");
        }
        // a changed row stays selected, with the new total
        naEdt(() -> panel.getGridStavkeNaziv().setRowSelectionInterval(0, 0));
        klik(dugmeUz(naziv, EditButton.class));
        naEdt(() -> ukucaj(kontrola(naziv, "primljeno"), "9"));
        klik(dugmeUz(naziv, SaveButton.class));
        uTabeli(panel.getGridStavkeNaziv(), "eprijemnicaNazivId", broj(
                "SELECT min(eprijemnica_naziv_id) FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ?", dok), "17");

        Form sifra = panel.getFormStavkaKalkulacije();
        // Each item by code receives 18, so the totals after each save are 18 and 36.
        for (int i = 1; i <= 2; i++) {
            String s = sifre[i - 1];
            klik(dugmeUz(sifra, InsertButton.class));
            naEdt(() -> {
                ukucaj(panel.getSifraArtikla(), s);
                enter(prvi(panel.getSifraArtikla(), JTextComponent.class));
                ukucaj(kontrola(sifra, "otpremnica"), "20");
                ukucaj(kontrola(sifra, "pristiglo"), "20");
                ukucaj(kontrola(sifra, "primljeno"), "18");
            });
            klik(dugmeUz(sifra, SaveButton.class));
            assertEquals(i, panel.getGridStavke().getVOListTableModel().getRowCount());
            uTabeli(panel.getGridStavke(), "transakcijeId", broj(
                    "SELECT max(transakcije_id) FROM dokumenta_transakcije WHERE dokumenta_id = ?", dok), String.valueOf(i * 18));
        }

        // The temp file only has to exist; its path is what gets stored.
        File fajl = File.createTempFile("prilog", ".pdf");
        fajl.deleteOnExit();
        klik(dugmeUz(panel.getFormPrilog(), InsertButton.class));
        naEdt(() -> ukucaj(panel.getPrilog(), fajl.getPath()));
        klik(dugmeUz(panel.getFormPrilog(), SaveButton.class));
        assertEquals(1, panel.getGridPrilog().getVOListTableModel().getRowCount());
        uTabeli(panel.getGridPrilog(), "dokumentaPrilogId", broj("SELECT dokumenta_prilog_id FROM dokumenta_prilog WHERE dokumenta_id = ?", dok), null);
    }

    // ------------------------------------------------------------------ prilozi

    @Test
    void prilozi() throws Exception {
        int dok = dokument(jedinstven("L"));
        zaglavljePrijemnice(dok, partner(jedinstven("L"), "Dobavljac P7"), "OT-7");
        File fajl = File.createTempFile("prilog", ".pdf");
        fajl.deleteOnExit();

        otvoriUnos(dok);
        Form forma = panel.getFormPrilog();
        GridControl g = panel.getGridPrilog();
        klik(dugmeUz(forma, InsertButton.class));
        // The answer matches the first window holding a JFileChooser and picks the temp file in
        // it; it must be registered before the click that opens the chooser.
        Ekran.Odgovor izbor = new Ekran.Odgovor(w -> !sve(w, JFileChooser.class).isEmpty(),
                w -> izaberiFajl(sve(w, JFileChooser.class).get(0), fajl));
        klik(dugme(panel, "Odaberi fajl"));
        izbor.zavrsi();
        assertEquals(fajl.getPath(), panel.getPrilog().getText());
        klik(dugmeUz(forma, SaveButton.class));
        assertEquals(fajl.getPath(), vrednost("SELECT prilog FROM dokumenta_prilog WHERE dokumenta_id = ?", dok));

        // Reloading the grid shows the saved attachment, which is then selected and deleted.
        klik(dugmeUz(g, ReloadButton.class));
        assertEquals(1, g.getVOListTableModel().getRowCount());
        naEdt(() -> g.setRowSelectionInterval(0, 0));
        klik(dugmeUz(g, DeleteButton.class));
        assertEquals(0, broj("SELECT count(*) FROM dokumenta_prilog WHERE dokumenta_id = ?", dok));
    }

    // ------------------------------------------------------------------ promene i povezivanje (servis)

    private static final String URL = "https://localhost:8443/api/documents";

    private static String posalji(String kljuc, String xml) throws Exception {
        // Posts the XML as a multipart request with a random RequestId under the given Api-key. It
        // checks for HTTP 200, reads today's change feed filtered by that RequestId, and requires
        // the first item to have status Success. The documentId of that item is returned.
        String requestId = java.util.UUID.randomUUID().toString();
        try (CloseableHttpClient http = HttpClients.createSystem()) {
            HttpPost post = new HttpPost(URL + "/requests");
            post.setHeader("Api-key", kljuc);
            post.setEntity(MultipartEntityBuilder.create()
                    .addBinaryBody("File", xml.getBytes(StandardCharsets.UTF_8), ContentType.APPLICATION_XML, "dokument.xml")
                    .addTextBody("RequestId", requestId).build());
            HttpResponse odgovor = http.execute(post);
            assertEquals(200, odgovor.getStatusLine().getStatusCode(), EntityUtils.toString(odgovor.getEntity()));
            HttpGet get = new HttpGet(URL + "/requests/changes?date=" + LocalDate.now() + "&page=0&requestId=" + requestId);
            get.setHeader("Api-key", kljuc);
            JSONObject feed = (JSONObject) JSONValue.parse(EntityUtils.toString(http.execute(get).getEntity()));
            JSONObject data = (JSONObject) ((JSONObject) ((JSONArray) feed.get("items")).get(0)).get("data");
            assertEquals("Success", data.get("status"), data.toJSONString());
            return (String) data.get("documentId");
        }
    }

    /**
     * The UBL prefixes cac and cbc used by both XML bodies built below.
     */
    private static final String NS = "xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\" "
            + "xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\"";

    /** Company 2 sends a despatch advice to company 1, company 1 answers it with a receipt advice: their ids. */
    private static String[] otpremnicaIPrijemnica() throws Exception {
        // The service must be running before anything is posted.
        PokretacZamena.ensureStarted();
        String broj = jedinstven("OTP-");
        // Both documents carry the same supplier and customer parties, so the receipt answers the
        // despatch between the same two companies.
        String strane = "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000002</cbc:EndpointID></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000001</cbc:EndpointID></cac:Party></cac:DeliveryCustomerParty>";
        String otpremnica = posalji("kljuc-subjekt-2", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\" " + NS + ">"
                + "<cbc:CustomizationID>urn:test</cbc:CustomizationID><cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + strane + "<cac:Shipment><cbc:ID>1</cbc:ID></cac:Shipment>"
                + "<cac:DespatchLine><cbc:ID>1</cbc:ID><cbc:DeliveredQuantity unitCode=\"H87\">10</cbc:DeliveredQuantity><cac:Item><cbc:Name>Jogurt</cbc:Name></cac:Item></cac:DespatchLine>"
                + "</DespatchAdvice>");
        // The receipt refers to the despatch by its number and is posted with company 1's key, so
        // it shows up as company 1's answer.
        String prijemnica = posalji("kljuc-subjekt-1", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ReceiptAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2\" " + NS + ">"
                + "<cbc:CustomizationID>urn:test</cbc:CustomizationID><cbc:ID>" + jedinstven("PR-") + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchDocumentReference><cbc:ID>" + broj + "</cbc:ID></cac:DespatchDocumentReference>" + strane
                + "<cac:ReceiptLine><cbc:ID>1</cbc:ID><cbc:ReceivedQuantity unitCode=\"H87\">10</cbc:ReceivedQuantity><cac:Item><cbc:Name>Jogurt</cbc:Name></cac:Item></cac:ReceiptLine>"
                + "</ReceiptAdvice>");
        return new String[]{otpremnica, prijemnica};
    }

    @Test
    void promenePrijemniceSaServisa() throws Exception {
        String[] id = otpremnicaIPrijemnica();
        int dok = dokument(jedinstven("E"));
        zaglavljePrijemnice(dok, partner(jedinstven("E"), "Dobavljac P8"), "OT-8");
        // Both service ids are stored on the document, so the panel can load the changes for this
        // receipt.
        izvrsi("UPDATE dokumenta SET eotpremnica_id = ?, eprijemnica_id = ? WHERE dokumenta_id = ?", id[0], id[1], dok);

        otvoriPregled(dok);
        GridControl pregled = panel.getGridPrikazKalkulacija();
        // "Učitaj promene" acts on the document selected in pregled.
        naEdt(() -> pregled.setRowSelectionInterval(red(pregled, dok), red(pregled, dok)));
        klik(dugme(panel, "Učitaj promene"));
        GridControl promene = panel.getGridEotpremnicaCustomers();
        assertEquals(1, promene.getVOListTableModel().getRowCount());
        // The label shows the receipt's id, not the despatch id.
        assertEquals(id[1], panel.getLabelaIdOtpremnice().getText());
        org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO p =
                (org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO) promene.getVOListTableModel().getObjectForRow(0);
        assertEquals("ReceiptAdviceCreated", p.getTypeChange());
        assertEquals(id[0], p.getIddespatchadvice());
        // The loaded change is also stored as exactly one row for company 1.
        assertEquals(1, broj("SELECT count(*) FROM eotpremnica_change_customers_one WHERE idreceiptadvice = ? AND subjekti_id = 1", id[1]));
    }

    @Test
    void povezivanjePrijemnicaSaDokumentima() throws Exception {
        String[] id = otpremnicaIPrijemnica();
        int dok = dokument(jedinstven("V"));
        zaglavljePrijemnice(dok, partner(jedinstven("V"), "Dobavljac P15"), "OT-15");
        // Only the despatch id is set, so the linking job has to find the receipt and fill
        // eprijemnica_id.
        izvrsi("UPDATE dokumenta SET eotpremnica_id = ? WHERE dokumenta_id = ?", id[0], dok);

        otvoriPregled(dok);
        Ekran.Odgovor kraj = odgovori("Završen update", JOptionPane.OK_OPTION);
        klik(dugme(panel, "Poveži e-prijemnice"));
        // zavrsi returns the text of the answered message, which must report the number of
        // despatch advices.
        assertTrue(kraj.zavrsi().contains("Broj otpremnica"));
        assertEquals(id[1], vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok));
        GridControl g = panel.getGridPrikazKalkulacija();
        assertEquals(id[1], ((PrijemnicaGridVO) g.getVOListTableModel().getObjectForRow(red(g, dok))).getEprijemnicaId());
    }

    // ------------------------------------------------------------------ kopija i storno

    private void kopija(int izvor, String dugmeKopije, String naslov) {
        // The copy buttons need the item form in insert mode first. The row whose first column
        // equals izvor is selected before "Izaberi" is clicked; if no row matches, nothing is
        // selected.
        Form stavke = panel.getFormStavkaKalkulacije();
        klik(dugmeUz(stavke, InsertButton.class));
        assertEquals(Consts.INSERT, stavke.getMode());
        klik(dugme(panel, dugmeKopije));
        Dialog izbor = prozor(naslov);
        naEdt(() -> {
            JTable t = prvi(izbor, JTable.class);
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 0 of the chooser holds the document id as an Integer.
                if (((Integer) t.getValueAt(i, 0)) == izvor) {
                    t.setRowSelectionInterval(i, i);
                }
            }
            dugme(izbor, "Izaberi").doClick();
        });
        sacekajEdt();
        assertTrue(!izbor.isShowing(), "izbor dokumenta se zatvara");
    }

    @Test
    void kopijaIStornoIzDrugogDokumenta() {
        int dobavljac = partner(jedinstven("K"), "Dobavljac P16");
        int art = artikal(jedinstven("K"), "Sok");
        int izvor = dokument(jedinstven("K"));
        zaglavljePrijemnice(izvor, dobavljac, "OT-16");
        stavka(izvor, art, 4);
        stavka(izvor, art, 6);

        int kopija = dokument(jedinstven("K"));
        zaglavljePrijemnice(kopija, partner(jedinstven("K"), "Drugi"), "OT-X");
        otvoriUnos(kopija);
        kopija(izvor, "Kopiraj stavke", "Kopiranje iz dokumenta");
        // The source's quantities are copied as they are: 4 + 6 = 10, on the same two rows.
        assertEquals(10, broj("SELECT sum(kolicina) FROM dokumenta_transakcije WHERE dokumenta_id = ?", kopija));
        assertEquals(2, panel.getGridStavke().getVOListTableModel().getRowCount());

        int storno = dokument(jedinstven("K"));
        zaglavljePrijemnice(storno, partner(jedinstven("K"), "Treci"), "OT-Y");
        // Disposes the first panel and its windows before the storno document is opened in a fresh
        // header frame.
        zatvori();
        otvoriUnos(storno);
        kopija(izvor, "Storno", "Storno iz dokumenta");
        // Storno negates each quantity: −4 + −6 = −10.
        assertEquals(-10, broj("SELECT sum(kolicina) FROM dokumenta_transakcije WHERE dokumenta_id = ?", storno));
        // Storno also replaces the header's partner "Treci" with the source document's supplier.
        assertEquals(dobavljac, broj("SELECT partneri_id FROM dokumenta_eprijemnica WHERE dokumenta_id = ?", storno));
    }
}
