/*
 * Test helper for eOtpremnica screens that plays both the user and the other company. Its
 * constructor starts a thread that polls shown dialogs and answers each JDialog once, recording
 * the texts in poruke and taking answers from fajlovi and datumProvere, which a test fills before
 * the dialog appears. zavrsi must run after each test to stop that thread and dispose every
 * window. The static methods open a screen from the main menu, press buttons and pick a subject on
 * the event thread and wait, insert a second company row, and build minimal UBL despatch and
 * receipt advice XML that SefProba.posalji sends.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Dijalozi.dugme;
import static org.alrorex.otpremnice.Dijalozi.izaberiFajl;
import static org.alrorex.otpremnice.Dijalozi.nadji;
import static org.alrorex.otpremnice.Dijalozi.odgovarajSvima;
import static org.alrorex.otpremnice.Dijalozi.sve;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.Main;
import org.alrorex.otpremnice.SefProba;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.DateControl;

/**
 * Za testove ekrana eOtpremnica: drugo preduzece u bazi, slanje dokumenata zameni API-ja (kao sto bi
 * ih poslao program tog preduzeca), otvaranje ekrana iz menija i odgovaranje na dijaloge kao korisnik.
 */
final class SefPomoc {

    /**
     * Base address; preduzece2 stores it with "requests" appended as the second company's
     * otpremnica URL.
     */
    static final String API = "https://localhost:8443/api/documents/";

    /** Tekstovi poruka (JOptionPane) na koje je odgovoreno. */
    final List<String> poruke = new CopyOnWriteArrayList<>();
    /** Fajlovi koje korisnik redom bira u dijalozima za cuvanje. */
    final ConcurrentLinkedQueue<File> fajlovi = new ConcurrentLinkedQueue<>();
    /** Datum koji korisnik upisuje u PrethodniDatumDialog pre potvrde. */
    volatile java.util.Date datumProvere = java.sql.Date.valueOf(LocalDate.now());
    /**
     * Polling thread returned by odgovarajSvima; only zavrsi interrupts it.
     */
    private final Thread nit;

    /** Pocinje da odgovara na dijaloge: poruke i potvrde sa Da/OK, izbor fajla, PrethodniDatumDialog. */
    SefPomoc() {
        // The callback skips any dialog whose root pane already has the odgovoren property, so a
        // dialog still showing on a later poll, before its scheduled answer has run, is not
        // answered twice.
        nit = odgovarajSvima("odgovori-dijalozima", 100, d -> {
            if (d instanceof JDialog && ((JDialog) d).getRootPane().getClientProperty("odgovoren") == null) {
                odgovori((JDialog) d);
            }
        });
    }

    private void odgovori(JDialog d) {
        // The checks run in a fixed order: option pane, file chooser, PrethodniDatumDialog, a
        // dialog with a formiranje button, then any dialog with an OK button. A dialog that
        // matches none of these, or a file chooser shown while fajlovi is empty, is left unmarked
        // and retried on the next poll.
        JOptionPane p = nadji(d, JOptionPane.class);
        JFileChooser fc = nadji(d, JFileChooser.class);
        if (p != null) {
            // The dialog is marked before its answer is scheduled, because the answer runs later
            // on the event thread and the polling thread may see the dialog again in the meantime.
            d.getRootPane().putClientProperty("odgovoren", Boolean.TRUE);
            poruke.add(String.valueOf(p.getMessage()));
            // YES_OPTION has the same value as OK_OPTION in JOptionPane, so this one call confirms
            // both yes/no questions and plain OK messages.
            SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.YES_OPTION));
        } else if (fc != null && !fajlovi.isEmpty()) {
            d.getRootPane().putClientProperty("odgovoren", Boolean.TRUE);
            // Files are taken in the order the test queued them, one for each chooser.
            File f = fajlovi.poll();
            SwingUtilities.invokeLater(() -> izaberiFajl(fc, f));
        } else if (d instanceof PrethodniDatumDialog) {
            d.getRootPane().putClientProperty("odgovoren", Boolean.TRUE);
            poruke.add("PrethodniDatumDialog");
            // Setting the date and clicking Potvrdi run in one event-thread task, so the dialog
            // already holds datumProvere when it is confirmed.
            SwingUtilities.invokeLater(() -> {
                nadji(d, DateControl.class).setValue(datumProvere);
                dugme(d, "Potvrdi").doClick();
            });
        } else if (dugme(d, "formiranje") != null) {
            // PrijemnicaObjekatDialog ("Formiraj prijemnicu"): Ponisti formiranje
            d.getRootPane().putClientProperty("odgovoren", Boolean.TRUE);
            poruke.add("PrijemnicaObjekatDialog");
            SwingUtilities.invokeLater(() -> dugme(d, "formiranje").doClick());
        } else if (dugme(d, "OK") != null) {
            // poruka NetBeans dijaloga (NotifyDescriptor) bez prozora platforme: tekst i dugme OK
            d.getRootPane().putClientProperty("odgovoren", Boolean.TRUE);
            StringBuilder tekst = new StringBuilder();
            // The recorded message is the text of every text component in the dialog, joined
            // without separators.
            for (javax.swing.text.JTextComponent t : sve(d, javax.swing.text.JTextComponent.class)) {
                tekst.append(t.getText());
            }
            poruke.add(tekst.toString());
            SwingUtilities.invokeLater(() -> dugme(d, "OK").doClick());
        }
    }

    /** Prestaje da odgovara i zatvara prozore (sledeci test otvara svoj ekran). */
    void zavrsi() throws Exception {
        // Interrupts the answering thread, then disposes all windows on the event thread,
        // including the main frame, so the next otvoriIzMenija opens a new main window.
        nit.interrupt();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Poruke koje sadrze deo teksta. */
    List<String> poruke(String deo) {
        // Iterating the copy-on-write list reads a snapshot, so texts the answering thread adds
        // meanwhile cannot break the loop; matches keep the order in which they were recorded.
        List<String> l = new ArrayList<>();
        for (String p : poruke) {
            if (p.contains(deo)) {
                l.add(p);
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ ekran

    /** Glavni prozor i stavka menija eOtpremnice; vraca panel ekrana kada se ucita. */
    static <T> T otvoriIzMenija(String stavka, Class<T> klasa) throws Exception {
        // A one-element array carries the frame out of the event-thread lambda.
        JFrame[] glavni = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> glavni[0] = Main.otvoriGlavniProzor());
        SwingUtilities.invokeAndWait(() -> {
            JMenu meni = null;
            // Keeps the last menu titled eOtpremnice; if there is none, meni stays null, the item
            // loop fails, and the exception reaches the caller through invokeAndWait.
            for (int i = 0; i < glavni[0].getJMenuBar().getMenuCount(); i++) {
                if ("eOtpremnice".equals(glavni[0].getJMenuBar().getMenu(i).getText())) {
                    meni = glavni[0].getJMenuBar().getMenu(i);
                }
            }
            for (int i = 0; i < meni.getItemCount(); i++) {
                JMenuItem s = meni.getItem(i);
                // JMenu.getItem returns null for separators, hence the null check; every item with
                // exactly this text is clicked.
                if (s != null && stavka.equals(s.getText())) {
                    s.doClick();
                }
            }
        });
        // The click may queue further work on the event thread, so the screen is searched only
        // after that work has run.
        sacekajEdt();
        // Window.getWindows is read here, off the event thread; the first showing window that
        // contains a component of klasa is used.
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                T panel = nadji((Container) w, klasa);
                if (panel != null) {
                    return panel;
                }
            }
        }
        throw new AssertionError("ekran " + stavka + " nije otvoren");
    }

    /** Ceka da nit dogadjaja obavi sve sto je do sada zakazano. */
    static void sacekajEdt() throws Exception {
        // Each empty invokeAndWait returns only after every event queued before it has run; three
        // rounds also cover events queued by those events, up to a depth of three.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** Pritisak dugmeta (kao korisnik) i cekanje da posao zavrsi. */
    static void pritisni(Container ekran, String tekst) throws Exception {
        // The button is looked up before the click, so a missing button fails with its text
        // instead of failing inside the event thread.
        AbstractButton b = dugme(ekran, tekst);
        if (b == null) {
            throw new AssertionError("nema dugmeta " + tekst);
        }
        // invokeAndWait se vraca tek kad se posao dugmeta zavrsi (i dijalozi koje otvori budu odgovoreni)
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Izbor subjekta u combo-u zaglavlja. */
    static void izaberiSubjekt(ComboBoxVOControl combo, int subjektiId) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Selects the rows one by one and reads the combo value, stopping with the matching
            // row selected. Without a match the last row stays selected, and the AssertionError
            // reaches the caller wrapped by invokeAndWait.
            for (int i = 0; i < combo.getRowCount(); i++) {
                combo.setSelectedIndex(i);
                if (Integer.valueOf(subjektiId).equals(combo.getValue())) {
                    return;
                }
            }
            throw new AssertionError("nema subjekta " + subjektiId);
        });
    }

    // ------------------------------------------------------------------ baza

    /** Preduzece 2 (PIB 100000002, kljuc-subjekt-2) u bazi; vraca njegov subjekti_id. */
    static int preduzece2() {
        // INSERT ... SELECT with NOT EXISTS on the PIB inserts the company only on the first call;
        // later calls insert nothing, and the query below returns the same id.
        izvrsi("INSERT INTO subjekti (subjekti_sifra, kratak_naziv, dugi_naziv, pib, url_otpremnica_sef, api_key_otpremnica) "
                + "SELECT 2, 'Preduzece 2', 'Preduzece 2 d.o.o.', '100000002', ?, 'kljuc-subjekt-2' "
                + "WHERE NOT EXISTS (SELECT 1 FROM subjekti WHERE pib = '100000002')", API + "requests");
        return broj("SELECT subjekti_id FROM subjekti WHERE pib = ?", "100000002");
    }

    // ------------------------------------------------------------------ zamena API-ja

    /** Preduzece (kljuc) salje otpremnicu broj od dobavljaca kupcu; vraca id otpremnice na SEF-u. */
    static String posaljiOtpremnicu(String kljuc, String broj, String pibDobavljaca, String pibKupca, String requestId) throws Exception {
        // A minimal despatch advice: the number, today's issue date in ISO form from
        // LocalDate.toString, supplier and customer identified by PIB, one shipment, and one line
        // of 3 pieces of Artikal. The arguments are concatenated into the XML as they are.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\""
                + " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
                + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
                + "<cbc:CustomizationID>urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12</cbc:CustomizationID>"
                + "<cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + pibDobavljaca + "</cbc:EndpointID></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + pibKupca + "</cbc:EndpointID></cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:Shipment><cbc:ID>1</cbc:ID></cac:Shipment>"
                + "<cac:DespatchLine><cbc:ID>1</cbc:ID><cbc:DeliveredQuantity unitCode=\"H87\">3</cbc:DeliveredQuantity>"
                + "<cac:Item><cbc:Name>Artikal</cbc:Name></cac:Item></cac:DespatchLine></DespatchAdvice>";
        return SefProba.posalji(kljuc, xml, requestId);
    }

    /** Kupac (kljuc) salje prijemnicu za otpremnicu dobavljaca; vraca id prijemnice na SEF-u. */
    static String posaljiPrijemnicu(String kljuc, String broj, String brojOtpremnice, String pibDobavljaca, String pibKupca,
            String requestId) throws Exception {
        // The receipt points to the despatch advice by its number in DespatchDocumentReference and
        // reports receiving the same quantity of 3 that posaljiOtpremnicu sends.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ReceiptAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2\""
                + " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
                + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
                + "<cbc:CustomizationID>urn:fdc:mfin.gov.rs:logistics:trns:receipt_advice:1:2025.12</cbc:CustomizationID>"
                + "<cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchDocumentReference><cbc:ID>" + brojOtpremnice + "</cbc:ID></cac:DespatchDocumentReference>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + pibKupca + "</cbc:EndpointID></cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + pibDobavljaca + "</cbc:EndpointID></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:ReceiptLine><cbc:ID>1</cbc:ID><cbc:ReceivedQuantity unitCode=\"H87\">3</cbc:ReceivedQuantity>"
                + "<cac:Item><cbc:Name>Artikal</cbc:Name></cac:Item></cac:ReceiptLine></ReceiptAdvice>";
        return SefProba.posalji(kljuc, xml, requestId);
    }
}
