/*
 * Drives the document header screen OtpremnicaZaglavljeFrame through its buttons, fields and
 * combos on the Swing event thread, while Dijalozi answers modal dialogs from another thread, and
 * checks the outcome directly in the database over one JDBC connection. Before each test a new
 * document type pointing at ProbniEkranDokumenta is inserted and committed. After each test all
 * windows are disposed, open work is rolled back, and the type's documents plus any partners and
 * articles the test recorded are deleted. Every UI access goes through naEdt or naEdtVrati, which
 * block for up to 60 seconds. cekaj polls a condition for up to 20 seconds. Dialog steps register
 * their answers with Dijalozi.odgovaraj before pressing the button, then call d.zavrsi.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.alrorex.Main;
import org.alrorex.api.Konekcija;
import org.alrorex.stubs.PokretacZamena;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.InputControl;
import org.openswing.swing.util.java.Consts;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Poslovi zaglavlja dokumenta, pokrenuti iz glavnog prozora kroz dugmad ekrana
 * OtpremnicaZaglavljeFrame; dijaloge odgovara test kao korisnik. Svaki test pravi svoju vrstu
 * dokumenta (ekran ProbniEkranDokumenta) i na kraju brise svoje redove.
 */
class OtpremnicaZaglavljeFrameTest {

    /**
     * Ids chosen in the subject and object combos and written into every document the test
     * inserts. Object 2 serves as the "other" object in the object control, the header change and
     * the transfer tests.
     */
    private static final int SUBJEKT = 1;
    private static final int OBJEKT = 1;

    /**
     * A single connection per test object, driven with explicit commit and rollback. Rows the test
     * inserts are committed before the screen is expected to read them.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Id of the document type created for this test. Every document lookup filters on it, which
     * keeps the tests apart from existing data and from each other.
     */
    private int vrsta;
    /**
     * Partner and article ids the test inserted itself. pocisti deletes them after the documents
     * that reference them.
     */
    private final List<Integer> partneri = new ArrayList<>();
    private final List<Integer> artikli = new ArrayList<>();
    /**
     * The header screen under test. The first test opens it through the main menu; otherwise
     * otvori creates it on first use.
     */
    private OtpremnicaZaglavljeFrame zf;

    @BeforeEach
    void vrstaDokumenta() throws Exception {
        // Next free type id, but never below 9000. For example, with a current max of 42 the type
        // gets 9000, and with a max of 9005 it gets 9006.
        vrsta = broj("SELECT greatest(coalesce(max(vrstadokumenta_id), 0) + 1, 9000) FROM vrstadokumenta");
        // tip_dokumenta 401 together with klasa_ekran 'otpremnice.ProbniEkranDokumenta' makes the
        // header open ProbniEkranDokumenta as the document screen.
        izvrsi("INSERT INTO vrstadokumenta (vrstadokumenta_id, naziv, status, tip_dokumenta, klasa_ekran) "
                + "VALUES (?, ?, 'A', 401, 'otpremnice.ProbniEkranDokumenta')", vrsta, "Test zaglavlja " + vrsta);
        conn.commit();
        // The static last-opened screen is cleared so that waits on ProbniEkranDokumenta.poslednji
        // only see screens opened by this test.
        ProbniEkranDokumenta.poslednji = null;
    }

    @AfterEach
    void pocisti() throws Exception {
        // Windows are disposed on the event thread first, so no screen is still open on the rows
        // deleted below.
        naEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // Rollback ends any transaction left open by the test, so the cleanup runs in a fresh one.
        conn.rollback();
        // Documents are removed through dok_brisi first, then the type, partners and articles,
        // because the documents reference all of them.
        for (int id : lista("SELECT dokumenta_id FROM dokumenta WHERE vrstadokumenta_id = ?", vrsta)) {
            izvrsi("SELECT dok_brisi(?)", id);
        }
        izvrsi("DELETE FROM vrstadokumenta WHERE vrstadokumenta_id = ?", vrsta);
        for (int id : partneri) {
            izvrsi("DELETE FROM partneri WHERE partneri_id = ?", id);
        }
        for (int id : artikli) {
            izvrsi("DELETE FROM artikli WHERE artikli_id = ?", id);
        }
        conn.commit();
    }

    // ------------------------------------------------------------------ poslovi

    @Test
    void noviDokumentPoBrojuOtvaranjeIKopija() throws Exception {
        // ekran se otvara iz glavnog prozora: meni Dokumenti -> Dokumenti
        zf = uEdt(() -> {
            // Opens the main window and clicks every "Dokumenti" item of its first menu. The
            // header frame is then found by searching the component tree of each showing window.
            JFrame glavni = Main.otvoriGlavniProzor();
            JMenu meni = glavni.getJMenuBar().getMenu(0);
            for (Component c : meni.getMenuComponents()) {
                if (c instanceof JMenuItem && "Dokumenti".equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                }
            }
            for (Window w : Window.getWindows()) {
                OtpremnicaZaglavljeFrame f = Dijalozi.nadji(w, OtpremnicaZaglavljeFrame.class);
                if (w.isShowing() && f != null) {
                    return f;
                }
            }
            return null;
        });
        assertNotNull(zf, "meni Dokumenti otvara zaglavlje");

        zapocniUnos();
        // A freshly created type has no documents, so the proposed number is "1".
        assertEquals("1", tekstBroja(), "prvi broj nove vrste");
        // Pressing Enter on a new number creates the document. The query below then finds its id
        // by type and number.
        enterUBroju();
        int prvi = broj("SELECT dokumenta_id FROM dokumenta WHERE vrstadokumenta_id = ? AND broj = '1'", vrsta);
        assertEquals(prvi, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()));
        // After creation the header form is read-only, and the status line reports the unbooked
        // id.
        assertEquals(Consts.READONLY, (int) naEdtVrati(() -> zf.getFormZaglavlje().getMode()));
        assertEquals("Neknjižen id..." + prvi, naEdtVrati(() -> zf.getPoruka().getText()));
        // Checks the values the screen writes for a new document: today's date, referent 1, a
        // creation timestamp and profit center 1.
        assertEquals(1, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ? AND subjekti_id = ? AND objekti_id = ? "
                + "AND datum = current_date AND uradio_referent_id = 1 AND datum_izrade IS NOT NULL AND profitni_centri_id = 1",
                prvi, SUBJEKT, OBJEKT));
        // The document screen opens asynchronously, so the test polls until the last
        // ProbniEkranDokumenta carries the new id.
        cekaj(() -> ProbniEkranDokumenta.poslednji != null && ProbniEkranDokumenta.poslednji.dokumentaId == prvi,
                "ekran dokumenta otvoren");

        // novi unos predlaze sledeci broj; upisan postojeci broj + "Da" otvara taj dokument
        zapocniUnos();
        assertEquals("2", tekstBroja(), "sledeci broj");
        // Typing the existing number "1" over the proposed "2" makes Enter ask about the existing
        // document. Answering "Da" loads that document without inserting, so the count stays 1.
        naEdt(() -> kucaj(zf.getBroj(), "1"));
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.izbor("Dokument uradjen", "Da"));
        enterUBroju();
        d.zavrsi();
        assertEquals(prvi, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()));
        assertEquals(1, broj("SELECT count(*) FROM dokumenta WHERE vrstadokumenta_id = ?", vrsta));

        // kopija u novi dokument: isto zaglavlje, sledeci broj, danasnji datum
        klikni("Kopija u novi");
        // The copy takes the next number of the same type, "2".
        int drugi = broj("SELECT dokumenta_id FROM dokumenta WHERE vrstadokumenta_id = ? AND broj = '2'", vrsta);
        assertEquals(drugi, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()));
        assertEquals(1, broj("SELECT profitni_centri_id FROM dokumenta WHERE dokumenta_id = ?", drugi), "profitni centar objekta");
        // No new ProbniEkranDokumenta is created. The last one still holds the first document's
        // id, and its last reload was call 0.
        cekaj(() -> ProbniEkranDokumenta.poslednji.dokumentaId == prvi && ProbniEkranDokumenta.poslednji.poslednjiReload == 0,
                "isti ekran osvezen za novi dokument");
    }

    @Test
    void izmenaZaglavljaIBrisanje() throws Exception {
        // Document "6" exists only so that renumbering document "5" to 6 collides with it.
        int id = dokument("5");
        int drugi = dokument("6");
        otvori("5");

        klikniDugme(zf.getEditButtonZaglavlje());
        naEdt(() -> {
            kucaj(zf.getDatum(), "15.03.2026");
            kucaj(zf.getBroj(), "7");
        });
        // true picks the OpenSwing SaveButton of the frame instead of a button found by its text.
        klikni("Save", true);
        assertEquals("7", tekst("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", id));
        // datum::text gives the ISO form, so the 15.03.2026 typed into the field is expected as
        // 2026-03-15.
        assertEquals("2026-03-15", tekst("SELECT datum::text FROM dokumenta WHERE dokumenta_id = ?", id));
        assertEquals(id, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()), "zaglavlje ostaje na istom dokumentu");

        // broj drugog dokumenta se ne upisuje
        klikniDugme(zf.getEditButtonZaglavlje());
        naEdt(() -> kucaj(zf.getBroj(), "6"));
        // Saving number 6 runs into the existing document. The expected message is acknowledged,
        // and the stored number stays 7.
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.ok("Postoji dokument"));
        klikni("Save", true);
        d.zavrsi();
        assertEquals("7", tekst("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", id));
        assertEquals(id, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()));
        // Reloads the header form after the refused save, before the delete button is used.
        naEdt(() -> zf.getFormZaglavlje().reload());

        // brisanje uz potvrdu
        d = Dijalozi.odgovaraj(Dijalozi.da("Uništavate ceo dokument"));
        // Delete asks for confirmation. Answering yes removes only this document, and document "6"
        // remains.
        klikniDugme(zf.getDeleteButtonZaglavlje());
        d.zavrsi();
        assertEquals(0, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ?", id));
        assertEquals(1, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ?", drugi));
    }

    @Test
    void brisanjeOdbijenoZaKnjizenIZaEprijemnicu() throws Exception {
        int knjizen = dokument("1");
        int saEprijemnicom = dokument("2");
        // knjizen = 1 marks the first document as booked. The second gets an e-receipt id and a
        // request id, the other case in which deletion is refused.
        izvrsi("UPDATE dokumenta SET knjizen = 1 WHERE dokumenta_id = ?", knjizen);
        izvrsi("UPDATE dokumenta SET eprijemnica_id = 'EPR-1', request_id = 'REQ-1' WHERE dokumenta_id = ?", saEprijemnicom);
        conn.commit();

        otvori("1");
        assertEquals("Knjižen id..." + knjizen, naEdtVrati(() -> zf.getPoruka().getText()));
        // For a booked document the delete button is disabled, so no dialog is expected.
        assertFalse(naEdtVrati(() -> zf.getDeleteButtonZaglavlje().isEnabled()), "knjizen se ne brise");

        otvori("2");
        // With an e-receipt the button is enabled, but deletion is refused with a message. The
        // final count shows that both rows survive.
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.ok("brisanje nije dozvoljeno"));
        klikniDugme(zf.getDeleteButtonZaglavlje());
        d.zavrsi();
        assertEquals(2, broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id IN (?, ?)", knjizen, saEprijemnicom));
    }

    @Test
    void ekranDokumentaIzKlaseVrste() throws Exception {
        dokument("1");
        otvori("1");
        cekaj(() -> ProbniEkranDokumenta.poslednji != null, "ekran dokumenta otvoren");
        ProbniEkranDokumenta ekran = ProbniEkranDokumenta.poslednji;
        // The first opening is call 0. The header's scroll pane shows the screen, and the screen
        // refers back to the header.
        assertEquals(0, ekran.poziv);
        assertEquals(ekran, naEdtVrati(() -> zf.getKlasaEkran().getViewport().getView()));
        assertEquals(zf, ekran.zaglavlje);

        klikni("Prikaži dokument");
        // Pressing "Prikaži dokument" while the screen is already open reloads it as call 1.
        cekaj(() -> ekran.poslednjiReload == 1, "prikaz osvezava otvoren ekran (poziv 1)");

        // klasa ekrana prijemnice (kao vrste tipa 401): PrijemnicaPanel, dok ga nema poruka kontrolera
        izvrsi("UPDATE vrstadokumenta SET klasa_ekran = 'otpremnice.prijemnica.PrijemnicaPanel' WHERE vrstadokumenta_id = ?", vrsta);
        conn.commit();
        naEdt(() -> zf.getFormZaglavlje().reload());
        // When PrijemnicaPanel is not on the classpath, the button must report "Nije uradjena
        // klasa". Otherwise it must place a PrijemnicaPanel in the viewport.
        Class<?> prijemnica = null;
        try {
            prijemnica = Class.forName("org.alrorex.otpremnice.prijemnica.PrijemnicaPanel");
        } catch (ClassNotFoundException ex) {
            Dijalozi d = Dijalozi.odgovaraj(Dijalozi.ok("Nije uradjena klasa"));
            klikni("Prikaži dokument");
            d.zavrsi();
        }
        if (prijemnica != null) {
            klikni("Prikaži dokument");
            // Copied to a local that never changes so the lambda can use it.
            Class<?> klasa = prijemnica;
            cekaj(() -> klasa.isInstance(zf.getKlasaEkran().getViewport().getView()), "ekran prijemnice otvoren");
        }

        // vrsta ciji ekran ne postoji: poruka kontrolera
        izvrsi("UPDATE vrstadokumenta SET klasa_ekran = 'otpremnice.NemaTakvogEkrana' WHERE vrstadokumenta_id = ?", vrsta);
        conn.commit();
        naEdt(() -> zf.getFormZaglavlje().reload());
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.ok("Nije uradjena klasa"));
        klikni("Prikaži dokument");
        d.zavrsi();
    }

    @Test
    void rekapitulacijaKnjizenjeRasknjizenje() throws Exception {
        int id = dokument("1");
        // Unit KG with quantity 3 on the line is what makes the recap's computed weight 3.
        int artikal = broj("INSERT INTO artikli (sifra, naziv, jedinicamere1, tarife_id) VALUES ('ZF-KG', 'Roba u kg', 'KG', 1) "
                + "RETURNING artikli_id");
        artikli.add(artikal);
        izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, kolicina) VALUES (?, ?, ?, 1, 3)",
                id, artikal, OBJEKT);
        izvrsi("INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id, faza_isporuke) VALUES (?, 1)", id);
        conn.commit();
        otvori("1");
        cekaj(() -> ProbniEkranDokumenta.poslednji != null, "ekran dokumenta otvoren");

        klikni("Rekapitulacija");
        // The cast to int and then text compares the weight as "3" regardless of how the numeric
        // column formats decimals.
        assertEquals("3", tekst("SELECT tezina_izracunato::int::text FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?", id));

        // potvrda zatvorena dugmetom prozora ne knjizi
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.zatvori("Knjižite"));
        klikni("Knjiženje");
        d.zavrsi();
        assertEquals(0, broj("SELECT knjizen FROM dokumenta WHERE dokumenta_id = ?", id));

        d = Dijalozi.odgovaraj(Dijalozi.da("Knjižite"));
        klikni("Knjiženje");
        d.zavrsi();
        assertEquals(1, broj("SELECT knjizen FROM dokumenta WHERE dokumenta_id = ?", id));
        // After booking, both the status line and the screen's knjizen flag follow the new state.
        assertEquals("Knjižen id..." + id, naEdtVrati(() -> zf.getPoruka().getText()));
        assertEquals(Boolean.TRUE, ProbniEkranDokumenta.poslednji.knjizen);

        d = Dijalozi.odgovaraj(Dijalozi.da("Rasknjižavate"));
        klikni("Rasknjiženje");
        d.zavrsi();
        assertEquals(0, broj("SELECT knjizen FROM dokumenta WHERE dokumenta_id = ?", id));
        // Unbooking records referent 1 as the one who unbooked and sets the unbooking date.
        assertEquals(1, broj("SELECT rasknjizio_referent_id FROM dokumenta WHERE dokumenta_id = ? AND datum_rasknjizenja IS NOT NULL", id));
        assertEquals(Boolean.FALSE, ProbniEkranDokumenta.poslednji.knjizen);
        assertEquals("Neknjižen id..." + id, naEdtVrati(() -> zf.getPoruka().getText()));
    }

    @Test
    void upisUStampu() throws Exception {
        int id = dokument("1");
        otvori("1");
        klikni("Štampa");
        // "Štampa" writes exactly one print_dokumenta row for the document.
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ?", id));
    }

    @Test
    void kontrolaObjekta() throws Exception {
        int id = dokument("1");
        dokument("2");
        // Document 1 gets a line in object 2 while its header is in object 1. The control opened
        // from document "2" must list exactly that one document.
        izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, objekti_id, kolicina) VALUES (?, 2, 1)", id);
        conn.commit();
        otvori("2");
        klikni("Kontrola objekta");
        // The control panel opens in its own window. The grid inside it is found and polled until
        // its rows have loaded.
        GridControl grid = cekajVrati(() -> {
            for (Window w : Window.getWindows()) {
                KontrolaObjektaPanel p = Dijalozi.nadji(w, KontrolaObjektaPanel.class);
                if (w.isShowing() && p != null) {
                    return Dijalozi.nadji(p, GridControl.class);
                }
            }
            return null;
        }, "prozor kontrole objekta");
        cekaj(() -> grid.getVOListTableModel().getRowCount() == 1, "jedan dokument sa stavkom drugog objekta");
        assertEquals("1", naEdtVrati(() -> ((org.alrorex.VOObjekti.robadokumenta.KontrolaObjektaGridVO)
                grid.getVOListTableModel().getObjectForRow(0)).getBroj()));
    }

    @Test
    void promenaZaglavljaObaDugmeta() throws Exception {
        int id = dokument("1");
        izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, objekti_id, kolicina) VALUES (?, ?, 1)", id, OBJEKT);
        conn.commit();
        otvori("1");

        // samo zaglavlje: novi broj
        PromeniZaglavljePanel pzp = otvoriPromenuZaglavlja();
        naEdt(() -> kucaj(polje(pzp, "izmenaBrojDokumenta"), "41"));
        // Only the number changes, and two confirmations are answered. The button is queued with
        // invokeLater without waiting. Completion is observed by polling until the dialog is
        // hidden.
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.da("Da li Menjate zaglavlje"), Dijalozi.da("Da li menjate zaglavlje"));
        // The button is located by the end of its HTML label.
        naEdtKasnije(() -> Dijalozi.prikazanoDugme(pzp, "zaglavlje</html>").doClick());
        d.zavrsi();
        cekaj(() -> !pzp.isShowing(), "dijalog zatvoren");
        assertEquals("41", tekst("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", id));
        cekaj(() -> "41".equals(zf.getBroj().getText()), "zaglavlje prikazuje novi broj");

        // zaglavlje i stavke: drugi objekat
        PromeniZaglavljePanel pzp2 = otvoriPromenuZaglavlja();
        // Choosing object 2 and pressing "i stavke" moves the header and its lines alike. Both
        // tables are then checked for object 2.
        naEdt(() -> izaberi((ComboBoxVOControl) polje(pzp2, "izmenaObjektiId"), 2));
        d = Dijalozi.odgovaraj(Dijalozi.da("STAVKE"), Dijalozi.da("Da li menjate zaglavlje"));
        naEdtKasnije(() -> Dijalozi.prikazanoDugme(pzp2, "i stavke").doClick());
        d.zavrsi();
        cekaj(() -> !pzp2.isShowing(), "dijalog zatvoren");
        assertEquals(2, broj("SELECT objekti_id FROM dokumenta WHERE dokumenta_id = ?", id));
        assertEquals(2, broj("SELECT objekti_id FROM dokumenta_transakcije WHERE dokumenta_id = ?", id));
        cekaj(() -> zf.getDokumentaVO().getObjektiId() == 2, "zaglavlje prikazuje novi objekat");
    }

    @Test
    void slanjeEotpremnicaSvaTriOblika() throws Exception {
        // Only this test calls PokretacZamena.ensureStarted, and it does so before any sending.
        PokretacZamena.ensureStarted();
        int partner = broj("INSERT INTO partneri (partneri_sifra, kratak_naziv, dugi_naziv, mesto, adresa, postanski_broj, pib, maticnibroj) "
                + "VALUES ('ZF', 'Kupac 2', 'Kupac 2 d.o.o.', 'Novi Sad', 'Kupceva 2', '21000', '100000002', '20000002') RETURNING partneri_id");
        partneri.add(partner);
        int artikal = broj("INSERT INTO artikli (sifra, naziv, jedinicamere1, tarife_id) VALUES ('ZF-1', 'Artikal', 'KOM', 1) RETURNING artikli_id");
        artikli.add(artikal);
        int prodaja = dokument("1");
        int prenos = dokument("2");
        int povracaj = dokument("3");
        // Each of the three documents gets a line of 5 pieces and full dispatch data: vehicle,
        // driver and dates.
        for (int id : new int[] {prodaja, prenos, povracaj}) {
            izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, kolicina) VALUES (?, ?, ?, 1, 5)",
                    id, artikal, OBJEKT);
            izvrsi("INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id, faza_isporuke, nacin_otpreme, broj_vozila, ime_vozaca, "
                    + "prezime_vozaca, telefon_vozaca, dokument_vozaca, broj_dokumenta_vozaca, email_vozaca, pl_datum_zavrsetka, "
                    + "pl_datum_otpreme, st_datum_otpreme) VALUES (?, 1, 4, 'BG123AA', 'Marko', 'Markovic', '0601234567', 'LK', "
                    + "'123456', 'vozac@localhost', now(), now(), now())", id);
        }
        // Sale and return get a partner row. The transfer instead gets a dokumenta_prenos row with
        // target object 2.
        for (int id : new int[] {prodaja, povracaj}) {
            izvrsi("INSERT INTO dokumenta_pdvi (dokumenta_id, partneri_id, dpo, brojotpremnice, datumotpremnice, referenti_id) "
                    + "VALUES (?, ?, current_date, 'OT-1', current_date, 1)", id, partner);
        }
        izvrsi("INSERT INTO dokumenta_prenos (dokumenta_id, objekti_id, brojnaloga, datumnaloga) VALUES (?, 2, 'N-1', current_date)", prenos);
        // porudzbenica samo na redu otpreme, bez porudzbine kupca
        izvrsi("UPDATE dokumenta_pdvi_otpremnica SET broj_porudzbenice = 'POR-8' WHERE dokumenta_id = ?", prodaja);
        conn.commit();

        File folder = Files.createTempDirectory("eotpremnica").toFile();
        String[][] slucajevi = {{"1", "eOtpremnica"}, {"2", "eOtpremnica interno"}, {"3", "eOtpremnica povraćaj"}};
        int[] ids = {prodaja, prenos, povracaj};
        for (int i = 0; i < 3; i++) {
            otvori(slucajevi[i][0]);
            File xml = new File(folder, "OT_test_" + ids[i] + ".xml");
            // Each case answers the file chooser with its own file. It then answers the XML export
            // confirmation, the XML check message and the RequestId message.
            Dijalozi d = Dijalozi.odgovaraj(Dijalozi.fajl(xml), Dijalozi.da("Završen prenos u XML"),
                    Dijalozi.ok("Završena kontrola XML"), Dijalozi.ok("RequestId"));
            klikni(slucajevi[i][1]);
            d.zavrsi();
            assertTrue(xml.isFile(), "XML snimljen");
            String requestId = tekst("SELECT request_id FROM dokumenta WHERE dokumenta_id = ?", ids[i]);
            assertNotNull(requestId, slucajevi[i][1] + ": request_id upisan");
            // For document id 15, for example, the stored request_id must begin with "test_15_".
            assertTrue(requestId.startsWith("test_" + ids[i] + "_"), requestId);
            assertEquals(requestId, naEdtVrati(() -> zf.getDokumentaVO().getRequestId()), "zaglavlje osvezeno");
        }
        // interno: isporuka u objekat prenosa (2, Novi Sad), otprema iz objekta dokumenta (1, Beograd)
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document interno = dbf.newDocumentBuilder().parse(new File(folder, "OT_test_" + prenos + ".xml"));
        assertEquals("1002 Novi Sad", adresa(interno, "DeliveryAddress"));
        assertEquals("1001 Beograd", adresa(interno, "DespatchAddress"));
        Document prodajni = dbf.newDocumentBuilder().parse(new File(folder, "OT_test_" + prodaja + ".xml"));
        assertEquals("POR-8", ((Element) prodajni.getElementsByTagNameNS("*", "OrderReference").item(0)).getTextContent().trim());
    }

    @Test
    void eotpremnicaBezPodatakaOtpremeJavljaSta() throws Exception {
        int partner = broj("INSERT INTO partneri (partneri_sifra, kratak_naziv, dugi_naziv, mesto, adresa, postanski_broj, pib, maticnibroj) "
                + "VALUES ('ZB', 'Kupac 3', 'Kupac 3 d.o.o.', 'Novi Sad', 'Kupceva 3', '21000', '100000002', '20000002') RETURNING partneri_id");
        partneri.add(partner);
        int prodaja = dokument("1");
        int prenos = dokument("2");
        izvrsi("INSERT INTO dokumenta_pdvi (dokumenta_id, partneri_id, dpo, brojotpremnice, datumotpremnice, referenti_id) "
                + "VALUES (?, ?, current_date, 'OT-1', current_date, 1)", prodaja, partner);
        izvrsi("INSERT INTO dokumenta_prenos (dokumenta_id, objekti_id, brojnaloga, datumnaloga) VALUES (?, 2, 'N-1', current_date)", prenos);
        conn.commit();
        File folder = Files.createTempDirectory("eotpremnica").toFile();
        // Each row lists the document number, the button text and the field named in the expected
        // "mora biti popunjen" message. Neither document has a dokumenta_pdvi_otpremnica row, so
        // the sale stops at the planned end date and the transfer at the vehicle number.
        String[][] slucajevi = {{"1", "eOtpremnica", "Planirani datum zavrsetka"}, {"2", "eOtpremnica interno", "Broj vozila"}};
        for (String[] s : slucajevi) {
            otvori(s[0]);
            Dijalozi d = Dijalozi.odgovaraj(Dijalozi.fajl(new File(folder, "OT_bez_" + s[0] + ".xml")), Dijalozi.ok(s[2] + " mora biti popunjen"));
            klikni(s[1]);
            d.zavrsi();
        }
        // max over both ids is null only if neither document got a request_id, so a failed check
        // leaves nothing recorded.
        assertNull(tekst("SELECT max(request_id) FROM dokumenta WHERE dokumenta_id IN (?, ?)", prodaja, prenos));
    }

    /** "ID CityName" of the first address element of that name. */
    private static String adresa(Document xml, String element) {
        // Takes the first element with that local name in any namespace, then joins the text of
        // its first ID and first CityName descendants with a space.
        Element a = (Element) xml.getElementsByTagNameNS("*", element).item(0);
        return a.getElementsByTagNameNS("*", "ID").item(0).getTextContent() + " "
                + a.getElementsByTagNameNS("*", "CityName").item(0).getTextContent();
    }

    // ------------------------------------------------------------------ pomocno

    /** Insert, subjekt 1, objekat 1 i test vrsta izabrani kao korisnik (combo). */
    private void zapocniUnos() throws Exception {
        // Insert switches the header to insert mode. The three combos are then set on the event
        // thread.
        klikniDugme(zf.getInsertButtonZaglavlje());
        naEdt(() -> {
            izaberi(combo("subjektiId"), SUBJEKT);
            izaberi(combo("objektiId"), OBJEKT);
            izaberi(combo("vrstaDokumentaId"), vrsta);
        });
    }

    /** Otvara postojeci dokument test vrste kao korisnik: unos, broj, Enter, "Da". */
    private void otvori(String broj) throws Exception {
        // Without a frame yet, the frame is created directly and opened through Main.otvoriEkran
        // rather than through the menu.
        if (zf == null) {
            zf = uEdt(() -> {
                OtpremnicaZaglavljeFrame f = new OtpremnicaZaglavljeFrame();
                Main.otvoriEkran("Dokumenti", f);
                return f;
            });
        }
        zapocniUnos();
        naEdt(() -> kucaj(zf.getBroj(), broj));
        Dijalozi d = Dijalozi.odgovaraj(Dijalozi.izbor("Dokument uradjen", "Da"));
        enterUBroju();
        d.zavrsi();
        int id = broj("SELECT dokumenta_id FROM dokumenta WHERE vrstadokumenta_id = ? AND broj = ?", vrsta, broj);
        assertEquals(id, naEdtVrati(() -> zf.getDokumentaVO().getDokumentaId()));
        // An empty task on the event thread returns only after everything queued before it has
        // run.
        naEdt(() -> {
        });
    }

    private PromeniZaglavljePanel otvoriPromenuZaglavlja() throws Exception {
        klikni("Izmena zaglavlja");
        PromeniZaglavljePanel p = cekajVrati(() -> {
            for (Window w : Window.getWindows()) {
                PromeniZaglavljePanel n = Dijalozi.nadji(w, PromeniZaglavljePanel.class);
                if (w.isShowing() && n != null) {
                    return n;
                }
            }
            return null;
        }, "dijalog promene zaglavlja");
        // The test waits until the change dialog's form reaches INSERT mode before typing into it.
        cekaj(() -> p.getFormZaglavlje().getMode() == Consts.INSERT, "promena zaglavlja spremna");
        return p;
    }

    private int dokument(String broj) throws SQLException {
        // Inserts the row directly with profit center 1, today's date and referent 1, and returns
        // the generated id.
        return broj("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, profitni_centri_id, broj, datum, "
                + "uradio_referent_id) VALUES (?, ?, ?, 1, ?, current_date, 1) RETURNING dokumenta_id", SUBJEKT, OBJEKT, vrsta, broj);
    }

    /** Tekst upisan u polje kao da ga je korisnik otkucao. */
    private static void kucaj(InputControl polje, String tekst) {
        // Sets the text of the control's inner JTextField directly, so no key events are fired.
        Dijalozi.nadji(polje, JTextField.class).setText(tekst);
    }

    private ComboBoxVOControl combo(String atribut) {
        return (ComboBoxVOControl) polje(zf, atribut);
    }

    /**
     * Walks every InputControl under the container and returns the first whose attribute name
     * matches. Finding none fails the test.
     */
    private static InputControl polje(Container c, String atribut) {
        for (InputControl k : Dijalozi.sve(c, InputControl.class)) {
            if (atribut.equals(k.getAttributeName())) {
                return k;
            }
        }
        throw new AssertionError("nema polja " + atribut);
    }

    /** Bira stavku combo-a ciji je kljuc id, kao korisnik. */
    private static void izaberi(ComboBoxVOControl c, int id) {
        // Items are reloaded first, so rows inserted after the form opened, such as the new type,
        // are offered. Selection then steps through the rows until getValue equals id, leaving
        // that row selected.
        c.reloadItems();
        for (int i = 0; i < c.getRowCount(); i++) {
            c.setSelectedIndex(i);
            if (Integer.valueOf(id).equals(c.getValue())) {
                return;
            }
        }
        throw new AssertionError(c.getAttributeName() + " nema " + id);
    }

    private String tekstBroja() throws Exception {
        return naEdtVrati(() -> zf.getBroj().getText());
    }

    private void enterUBroju() throws Exception {
        naEdtSaCekanjem(() -> {
            JTextField polje = Dijalozi.nadji(zf.getBroj(), JTextField.class);
            // A KEY_PRESSED Enter dispatched straight to the field reaches its key handlers as a
            // real key press would.
            polje.dispatchEvent(new KeyEvent(polje, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
        });
    }

    /** Dugme (JButton) ekrana zaglavlja po tekstu. */
    private void klikni(String tekst) throws Exception {
        klikni(tekst, false);
    }

    private void klikni(String tekst, boolean openswingDugme) throws Exception {
        javax.swing.AbstractButton b;
        if (openswingDugme) {
            b = naEdtVrati(() -> {
                // Returns the first SaveButton found under the frame, or null if there is none.
                for (javax.swing.AbstractButton k : Dijalozi.sve(zf, org.openswing.swing.client.SaveButton.class)) {
                    return k;
                }
                return null;
            });
        } else {
            // Looks up the shown button whose text matches.
            b = naEdtVrati(() -> Dijalozi.prikazanoDugme(zf, tekst));
        }
        assertNotNull(b, "dugme " + tekst);
        klikniDugme(b);
    }

    private void klikniDugme(javax.swing.AbstractButton b) throws Exception {
        naEdtSaCekanjem(b::doClick);
    }

    /** Pokrece posao na niti dogadjaja i ceka da se zavrsi (dijalozi se odgovaraju iz druge niti). */
    private static void naEdtSaCekanjem(Runnable posao) throws Exception {
        // First waits for the task itself, with its own timeout message. The two empty rounds then
        // let work the task queued with invokeLater, and work queued in turn by that work, finish.
        naEdt(posao, "posao nije zavrsen");
        naEdt(() -> {
        }); // poslovi koje je posao ostavio za kasnije (invokeLater)
        naEdt(() -> {
        });
    }

    private static void naEdtKasnije(Runnable posao) {
        SwingUtilities.invokeLater(posao);
    }

    private static void naEdt(Runnable posao) throws Exception {
        naEdt(posao, "nit dogadjaja zauzeta");
    }

    /**
     * Queues the task on the event thread and blocks for up to 60 seconds, reporting the shown
     * dialogs on timeout. Any Throwable from the task is rethrown as an AssertionError in the
     * caller. Called from the event thread itself, it would wait out the full timeout, because the
     * queued task can't run while that thread is blocked.
     */
    private static void naEdt(Runnable posao, String kadNeStigne) throws Exception {
        CountDownLatch gotovo = new CountDownLatch(1);
        AtomicReference<Throwable> greska = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            try {
                posao.run();
            } catch (Throwable t) {
                greska.set(t);
            } finally {
                gotovo.countDown();
            }
        });
        if (!gotovo.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError(kadNeStigne + "; prikazani dijalozi: " + Dijalozi.prikazani());
        }
        if (greska.get() != null) {
            throw new AssertionError(greska.get());
        }
    }

    private static <T> T naEdtVrati(Supplier<T> s) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        naEdt(() -> r.set(s.get()));
        return r.get();
    }

    private static <T> T uEdt(Supplier<T> s) throws Exception {
        return naEdtVrati(s);
    }

    private static void cekaj(BooleanSupplier uslov, String opis) throws Exception {
        // Evaluates the condition on the event thread every 100 ms until 20 seconds have passed.
        long kraj = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < kraj) {
            AtomicReference<Boolean> ok = new AtomicReference<>(false);
            naEdt(() -> ok.set(uslov.getAsBoolean()));
            if (ok.get()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nije ispunjeno: " + opis + "; prikazani dijalozi: " + Dijalozi.prikazani());
    }

    private static <T> T cekajVrati(Supplier<T> s, String opis) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        // The last value is kept, so the method returns the first non-null result the supplier
        // gives.
        cekaj(() -> {
            r.set(s.get());
            return r.get() != null;
        }, opis);
        return r.get();
    }

    private void izvrsi(String sql, Object... vrednosti) throws SQLException {
        try (PreparedStatement st = pripremi(sql, vrednosti)) {
            st.execute();
        }
    }

    private int broj(String sql, Object... vrednosti) throws SQLException {
        try (PreparedStatement st = pripremi(sql, vrednosti); ResultSet rs = st.executeQuery()) {
            // A query that returns no row fails the test, with the SQL as the message.
            assertTrue(rs.next(), sql);
            return rs.getInt(1);
        }
    }

    private String tekst(String sql, Object... vrednosti) throws SQLException {
        try (PreparedStatement st = pripremi(sql, vrednosti); ResultSet rs = st.executeQuery()) {
            // Returns null when there is no row. The commit in finally ends the transaction this
            // read opened on the connection.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            conn.commit();
        }
    }

    private List<Integer> lista(String sql, Object... vrednosti) throws SQLException {
        List<Integer> l = new ArrayList<>();
        try (PreparedStatement st = pripremi(sql, vrednosti); ResultSet rs = st.executeQuery()) {
            // Collects the first column of every row as an int.
            while (rs.next()) {
                l.add(rs.getInt(1));
            }
        }
        return l;
    }

    private PreparedStatement pripremi(String sql, Object... vrednosti) throws SQLException {
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < vrednosti.length; i++) {
            // JDBC parameters are 1-based, so the array element at index i binds to placeholder i
            // + 1.
            st.setObject(i + 1, vrednosti[i]);
        }
        return st;
    }
}
