/*
 * UI tests of the "Pregled SEF" screen, opened from the menu with SefPomoc.otvoriIzMenija. Each
 * test seeds rows through Baza or sends documents to the local server with SefPomoc, then presses
 * buttons by their text and reads the grids through getters on their value objects. A new SefPomoc
 * per test collects message texts, and its zavrsi runs after each test. Before any button that
 * saves a file, the test queues the target in pomoc.fajlovi and then checks that the file exists.
 * The suffix n keeps numbers and ids unique, so the filters see only this run's rows.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.tekst;
import static org.alrorex.otpremnice.partneri.eotpremnica.SefPomoc.otvoriIzMenija;
import static org.alrorex.otpremnice.partneri.eotpremnica.SefPomoc.pritisni;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceVO;
import org.alrorex.otpremnice.Dijalozi;
import org.alrorex.stubs.PokretacZamena;
import org.openswing.swing.client.ExportButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.message.receive.java.ValueObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ekran "Pregled SEF" (meni eOtpremnice): pregled promena, preuzimanje sa SEF-a, cuvanje fajlova i
 * status, protiv zamene API-ja; preduzeca 1 i 2 salju dokumente jedno drugom.
 */
class PregledEotpremniceSefPanelTest {

    /**
     * A fresh temporary folder per test for exported and saved files.
     */
    @TempDir
    Path folder;

    private SefPomoc pomoc;
    /**
     * Base-36 form of nanoTime, one per test instance; for example 1000 becomes "rs".
     */
    private final String n = Long.toString(System.nanoTime(), 36);

    @BeforeAll
    static void pokreni() throws Exception {
        PokretacZamena.ensureStarted();
    }

    @BeforeEach
    void odgovaraj() {
        pomoc = new SefPomoc();
    }

    @AfterEach
    void stani() throws Exception {
        pomoc.zavrsi();
    }

    /** Filteri po broju i request id-u, detalj izabranog reda, popravka request id-a duplim klikom, izvoz. */
    @Test
    void pregledFilteriDetaljPopravkaRequestIdaIzvoz() throws Exception {
        // A number in the program's "401-1-...-2026" form.
        String broj = "401-1-E1" + n + "-2026";
        String idOtp = "E1-" + n;
        // Nine digits from nanoTime modulo 1e9, zero-padded, so 42 gives "000000042".
        String pib = String.format("%09d", System.nanoTime() % 1000000000L);   // PIB bez partnera u bazi
        // The supplier change carries request id NOVI-n, while the document with the same despatch
        // id keeps STARI-n; that difference is what puts the advice in the request grid.
        izvrsi("INSERT INTO eotpremnica_change_suppliers (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, "
                + "documentnumber, status, subjekti_id, datum_upit) VALUES (?, 'DespatchSupplier.DespatchAdviceCreated', "
                + "'2026-01-01T10:00:00.000+01:00', ?, ?, ?, 'Sent', 1, CURRENT_DATE)", "S" + n, "NOVI-" + n, idOtp, broj);
        // The sender PIB belongs to no partner, and the customer form must still show it.
        izvrsi("INSERT INTO eotpremnica_change_customers (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, "
                + "documentnumber, status, subjekti_id, pib_posiljaoca, datum_upit) VALUES (?, 'DeliveryCustomer.DespatchAdviceCreated', "
                + "'2026-01-01T10:00:00.000+01:00', '', ?, ?, 'Sent', 1, ?, CURRENT_DATE)", "K" + n, "K-" + n, "9-9-K" + n + "-2026", pib);
        izvrsi("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, broj, datum, eotpremnica_id, request_id) "
                + "VALUES (1, 1, 401, ?, CURRENT_DATE, ?, ?)", "E1" + n, idOtp, "STARI-" + n);

        PregledEotpremniceSefPanel ekran = otvoriIzMenija("Pregled SEF", PregledEotpremniceSefPanel.class);

        filtriraj(ekran.getFilterBrojDokumenta(), broj);
        assertEquals(List.of(broj), kolona(ekran.getGridEotpremnicaSuppliers(), "documentnumber"), pomoc.poruke.toString());
        assertEquals(broj, ((PregledEotpremniceVO) ekran.getFormEotpremniceSuppliers().getVOModel().getValueObject()).getDocumentnumber());
        // Ticks the first checkbox found on the screen; with only one change seeded, the filtered
        // list must stay the same.
        SwingUtilities.invokeAndWait(() -> Dijalozi.nadji(ekran, JCheckBox.class).setSelected(true));
        pritisni(ekran, "Prikaži");
        assertEquals(List.of(broj), kolona(ekran.getGridEotpremnicaSuppliers(), "documentnumber"), "samo poslednja promena");

        filtriraj(ekran.getFilterBrojDokumentaCustomers(), "K" + n);
        assertEquals(List.of("9-9-K" + n + "-2026"), kolona(ekran.getGridEotpremnicaCustomers(), "documentnumber"));
        assertEquals(pib, ((PregledEotpremniceVO) ekran.getFormEotpremniceCustomers().getVOModel().getValueObject()).getPibPosiljaoca());

        filtriraj(ekran.getFilterRequestId(), "NOVI-" + n);
        assertEquals(List.of("NOVI-" + n), kolona(ekran.getGridEotpremnica(), "requestid"));

        // razlika request id-a: dupli klik, potvrda, dokument dobija request id sa SEO
        GridControl request = ekran.getGridEotpremnicaRequest();
        // indexOf gives -1 when the advice is missing, which the next assertion reports.
        int red = kolona(request, "iddespatchadvice").indexOf(idOtp);
        assertTrue(red >= 0, "nema razlike za " + idOtp);
        // The double click asks for confirmation, which is answered, and its text is recorded. The
        // document then takes the request id from the change row, and the row drops out of the
        // grid because the ids now agree.
        dupliKlik(request, red);
        assertEquals("NOVI-" + n, tekst("SELECT request_id FROM dokumenta WHERE eotpremnica_id = ?", idOtp));
        assertFalse(pomoc.poruke("Da li upisujete Request iz SEO").isEmpty());
        assertFalse(kolona(request, "iddespatchadvice").contains(idOtp));

        // izvoz grida dobavljaca
        File csv = folder.resolve("izvoz.csv").toFile();
        // Queued before pressing export, so the export's save dialog writes to this file.
        pomoc.fajlovi.add(csv);
        // Looks up the ExportButton in the same container as the supplier number filter.
        SwingUtilities.invokeAndWait(() -> Dijalozi.nadji(ekran.getFilterBrojDokumenta().getParent(), ExportButton.class).doClick());
        String izvoz = Files.readString(csv.toPath(), StandardCharsets.UTF_8);
        // The export begins with the grid title and must contain the seeded number.
        assertTrue(izvoz.startsWith("Pregled E_otpremnica"), izvoz);
        assertTrue(izvoz.contains(broj), izvoz);
    }

    /**
     * Preduzece 1 salje otpremnicu preduzecu 2; preuzimanje kod preduzeca 1 puni promene dobavljaca,
     * povezuje otpremnicu sa dokumentom i pise statuse; kod preduzeca 2 puni promene kupca.
     */
    @Test
    void preuzimanjePromenaObaPreduzeca() throws Exception {
        int preduzece2 = SefPomoc.preduzece2();
        String broj = "401-1-E2" + n + "-2026";
        // A company 1 document with no eotpremnica_id yet; downloading should link it to the sent
        // advice by number.
        izvrsi("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, broj, datum) VALUES (1, 1, 401, ?, CURRENT_DATE)", "E2" + n);
        String idOtp = SefPomoc.posaljiOtpremnicu("kljuc-subjekt-1", broj, "100000001", "100000002", "E2-" + n);
        // otpremnica uneta na portalu, broj nije u obliku programa: povezivanje je preskace
        SefPomoc.posaljiOtpremnicu("kljuc-subjekt-1", "PORTAL" + n, "100000001", "100000002", "E2P-" + n);

        PregledEotpremniceSefPanel ekran = otvoriIzMenija("Pregled SEF", PregledEotpremniceSefPanel.class);
        pritisni(ekran, "Preuzmi sa SEF");

        // Exactly one PrethodniDatumDialog must appear during the download.
        assertEquals(1, pomoc.poruke("PrethodniDatumDialog").size());
        assertTrue(ekran.isShowing(), "posle dijaloga broja promena ekran SEF ostaje otvoren");
        assertFalse(pomoc.poruke("Završen update otpremnica").isEmpty(), pomoc.poruke.toString());
        filtriraj(ekran.getFilterBrojDokumenta(), broj);
        assertTrue(kolona(ekran.getGridEotpremnicaSuppliers(), "iddespatchadvice").contains(idOtp));
        // Linking writes both the despatch id and the request id "E2-" plus n onto document "E2"
        // plus n.
        assertEquals(idOtp, tekst("SELECT eotpremnica_id FROM dokumenta WHERE subjekti_id = 1 AND broj = ?", "E2" + n));
        assertEquals("E2-" + n, tekst("SELECT request_id FROM dokumenta WHERE subjekti_id = 1 AND broj = ?", "E2" + n));
        assertTrue(broj("SELECT count(*) FROM eotpremnica_change_status WHERE iddespatchadvice = ?", idOtp) > 0);

        // Switching the combo to company 2 makes the next download fill the customer changes.
        SefPomoc.izaberiSubjekt(ekran.getSubjektCombo(), preduzece2);
        pritisni(ekran, "Preuzmi sa SEF");
        filtriraj(ekran.getFilterBrojDokumentaCustomers(), broj);
        List<ValueObject> redovi = redovi(ekran.getGridEotpremnicaCustomers());
        assertFalse(redovi.isEmpty(), "otpremnica nije u promenama kupca");
        PregledEotpremniceGridVO red = (PregledEotpremniceGridVO) redovi.get(0);
        assertEquals(idOtp, red.getIddespatchadvice());
        assertEquals("100000001", red.getPibPosiljaoca());
        assertNotNull(red.getDatum());

        // The button is looked up in the customer grid's container, not the whole screen.
        pritisni(ekran.getGridEotpremnicaCustomers().getParent(), "Formiraj prijemnicu");
        assertEquals(1, pomoc.poruke("PrijemnicaObjekatDialog").size());
        assertTrue(ekran.isShowing(), "posle dijaloga formiranja prijemnice ekran SEF ostaje otvoren");
    }

    /** XML, PDF i potpis otpremnice i XML prijemnice izabranog reda, kod dobavljaca i kod kupca. */
    @Test
    void cuvanjeFajlova() throws Exception {
        int preduzece2 = SefPomoc.preduzece2();
        // Holds the despatch id at index 0, the receipt id at 1 and the number at 2; filters use
        // the number.
        String[] id = otpremnicaSaPrijemnicom();
        PregledEotpremniceSefPanel ekran = otvoriIzMenija("Pregled SEF", PregledEotpremniceSefPanel.class);

        filtriraj(ekran.getFilterBrojDokumenta(), id[2]);
        Container dobavljac = ekran.getGridEotpremnicaSuppliers().getParent();
        File xml = sacuvaj(dobavljac, "XML otpremnice", "otp.xml");
        assertTrue(Files.readString(xml.toPath()).contains("DespatchAdvice"));
        // ime bez nastavka u folderu sa tackom u imenu dobija .xml
        File bezNastavka = folder.resolve("izvoz.2026").resolve("otp").toFile();
        assertTrue(bezNastavka.getParentFile().mkdir());
        pomoc.fajlovi.add(bezNastavka);
        pritisni(dobavljac, "XML otpremnice");
        assertTrue(Files.readString(Path.of(bezNastavka.getPath() + ".xml")).contains("DespatchAdvice"));
        File pdf = sacuvaj(dobavljac, "PDF otpremnice", "otp.pdf");
        // ISO-8859-1 maps every byte to a character, so a binary PDF can be read and checked for
        // its "%PDF" start.
        assertTrue(Files.readString(pdf.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        File potpis = sacuvaj(dobavljac, "Potpis otpremnice", "otp_potpis.xml");
        assertTrue(Files.size(potpis.toPath()) > 0);
        File prijemnica = sacuvaj(dobavljac, "XML prijemnice", "prij.xml");
        assertTrue(Files.readString(prijemnica.toPath()).contains("ReceiptAdvice"));

        SefPomoc.izaberiSubjekt(ekran.getSubjektCombo(), preduzece2);
        filtriraj(ekran.getFilterBrojDokumentaCustomers(), id[2]);
        Container kupac = ekran.getGridEotpremnicaCustomers().getParent();
        File prijemnicaKupca = sacuvaj(kupac, "XML prijemnice", "k_prij.xml");
        assertTrue(Files.readString(prijemnicaKupca.toPath()).contains("ReceiptAdvice"));
        File otpremnicaKupca = sacuvaj(kupac, "XML otpremnice", "k_otp.xml");
        assertTrue(Files.readString(otpremnicaKupca.toPath()).contains("DespatchAdvice"));
    }

    /** Status otpremnice (posle prijemnice: DeliveryConfirmed) i status prijemnice kod kupca. */
    @Test
    void statusOtpremniceIPrijemnice() throws Exception {
        int preduzece2 = SefPomoc.preduzece2();
        String[] id = otpremnicaSaPrijemnicom();
        PregledEotpremniceSefPanel ekran = otvoriIzMenija("Pregled SEF", PregledEotpremniceSefPanel.class);

        filtriraj(ekran.getFilterBrojDokumenta(), id[2]);
        Container dobavljac = ekran.getGridEotpremnicaSuppliers().getParent();
        pritisni(dobavljac, "Status otpremnice");
        assertTrue(poslednja().contains("DeliveryConfirmed"), poslednja());
        pritisni(dobavljac, "Samo status");
        // "Samo status" shows only the status line, in the "Status otpremnice:<br>" form.
        assertTrue(poslednja().contains("Status otpremnice:<br>DeliveryConfirmed"), poslednja());

        SefPomoc.izaberiSubjekt(ekran.getSubjektCombo(), preduzece2);
        filtriraj(ekran.getFilterBrojDokumentaCustomers(), id[2]);
        pritisni(ekran.getGridEotpremnicaCustomers().getParent(), "Status prijemnice");
        // The customer's receipt status message uses the text "Status otpremnice<br>Sent", as
        // asserted.
        assertTrue(poslednja().contains("Status otpremnice<br>Sent"), poslednja());
    }

    /**
     * Preduzece 1 salje otpremnicu preduzecu 2, a ono prijemnicu za nju; u tabele promena (dobavljac
     * preduzeca 1, kupac preduzeca 2) upisuje se promena sa oba id-a. Vraca {id otpremnice, id prijemnice, broj}.
     */
    private String[] otpremnicaSaPrijemnicom() throws Exception {
        int preduzece2 = SefPomoc.preduzece2();
        String broj = "401-1-F" + n + "-2026";
        String idOtp = SefPomoc.posaljiOtpremnicu("kljuc-subjekt-1", broj, "100000001", "100000002", "F-" + n);
        String idPrij = SefPomoc.posaljiPrijemnicu("kljuc-subjekt-2", "PR-" + n, broj, "100000001", "100000002", "FP-" + n);
        String[] tabele = {"eotpremnica_change_suppliers", "eotpremnica_change_customers"};
        int[] subjekti = {1, preduzece2};
        // Writes the same ReceiptAdviceCreated change once per table, i = 0 for company 1's
        // supplier changes and i = 1 for company 2's customer changes, with idotpremnica "F0" plus
        // n and "F1" plus n.
        for (int i = 0; i < 2; i++) {
            izvrsi("INSERT INTO " + tabele[i] + " (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, idreceiptadvice, "
                    + "documentnumber, status, subjekti_id, datum_upit) VALUES (?, 'ReceiptAdviceCreated', '2026-01-01T10:00:00.000+01:00', "
                    + "'', ?, ?, ?, 'DeliveryConfirmed', ?, CURRENT_DATE)", "F" + i + n, idOtp, idPrij, broj, subjekti[i]);
        }
        return new String[] {idOtp, idPrij, broj};
    }

    /**
     * Puts the file in the temporary folder, queues it, presses the button and fails with the
     * collected messages if nothing was written.
     */
    private File sacuvaj(Container kartica, String dugme, String ime) throws Exception {
        File f = folder.resolve(ime).toFile();
        pomoc.fajlovi.add(f);
        pritisni(kartica, dugme);
        assertTrue(f.exists(), dugme + ": fajl nije sacuvan; poruke " + pomoc.poruke);
        return f;
    }

    private String poslednja() {
        // Returns the last recorded message, or "" when none has been recorded.
        return pomoc.poruke.isEmpty() ? "" : pomoc.poruke.get(pomoc.poruke.size() - 1);
    }

    /** Upis teksta u polje filtera i dugme "Filtriraj" pored njega. */
    private static void filtriraj(JTextField polje, String tekst) throws Exception {
        SwingUtilities.invokeAndWait(() -> polje.setText(tekst));
        pritisni(polje.getParent(), "Filtriraj");
    }

    /**
     * Sends a single MOUSE_CLICKED event with click count 2, 2 px inside the row's first cell, on
     * the event thread; no press or release events are sent.
     */
    private static void dupliKlik(GridControl grid, int red) throws Exception {
        JTable tabela = Dijalozi.nadji(grid, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tabela.getCellRect(red, 0, true);
            tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * Copies the row value objects on the event thread; the returned list does not follow later
     * grid changes.
     */
    static List<ValueObject> redovi(GridControl grid) throws Exception {
        List<ValueObject> l = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < grid.getVOListTableModel().getRowCount(); i++) {
                l.add(grid.getVOListTableModel().getObjectForRow(i));
            }
        });
        return l;
    }

    static List<String> kolona(GridControl grid, String atribut) throws Exception {
        List<String> l = new ArrayList<>();
        for (ValueObject vo : redovi(grid)) {
            // Builds the getter name from the attribute, so "documentnumber" becomes
            // getDocumentnumber; String.valueOf turns a null value into "null".
            String getter = "get" + Character.toUpperCase(atribut.charAt(0)) + atribut.substring(1);
            l.add(String.valueOf(vo.getClass().getMethod(getter).invoke(vo)));
        }
        return l;
    }
}
