/*
 * Drives the receipt screen from start to finish for sending a receipt. Each test builds a receipt
 * with the PrijemnicaSlanjePriprema helpers, opens it on the shared screen and clicks a button
 * inside a Korisnik block bound to the temporary folder. It then checks the saved XML and PDF, the
 * dokumenta columns and the receipt advice the remote service holds. posalji needs the screen
 * opened on the document before it clicks. The stored eprijemnica_id is what links the local row
 * to the service's record.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.Dijalozi.naEdt;
import static org.alrorex.otpremnice.Dijalozi.prikazanoDugme;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.otpremnicaPartnera;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavkaNaziv;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrorex.otpremnice.SefProba;
import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefAkcije;
import org.alrorex.stubs.PokretacZamena;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "XML plavo" / "XML zeleno" (snimiePrijemnicaFormat 1 / 2): PDF and e-prijemnica XML of the
 * selected receipt, validated and sent to the API stand-in, then polled until the receipt advice id
 * is stored; "Request Id" (vratiRequestIdPrijemnice(subjekt, 0)) reads that id again.
 */
class PrijemnicaSlanjeTest {

    /**
     * JUnit makes a fresh directory for each test, and posalji searches it for output. A test may
     * point this field at a subfolder before sending, and posalji then uses that subfolder.
     */
    @TempDir
    File folder;

    /**
     * JUnit makes a new test instance per method by default, so each test gets its own screen,
     * which zatvori closes afterwards.
     */
    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    @AfterEach
    void zatvori() {
        // This runs after failed tests too, so a screen left open by one test does not carry over
        // into the next.
        ekran.zatvori();
    }

    /** A receipt of company 1 for a despatch advice company 2 has sent, with one item of each kind. */
    private int prijemnicaZaSlanje() throws Exception {
        // The same despatch advice number is registered as the partner's and given to the receipt,
        // so both refer to one document.
        String otpremnica = jedinstven("OT");
        otpremnicaPartnera(otpremnica);
        int dok = prijemnica(partner("Dobavljac Slanje", "slanje@localhost"), otpremnica);
        // The two items differ in the helper that adds them. XML plavo keeps only the stavka one
        // and XML zeleno only the stavkaNaziv one, as the tests below check.
        stavka(dok, "Artikal po sifri", 10, 10, 9);
        stavkaNaziv(dok, "Artikal po nazivu", 4, 4, 4);
        return dok;
    }

    /**
     * A pozivXml of 1 clicks "XML plavo" and any other value clicks "XML zeleno". The method
     * returns the one PR_*.xml in folder and fails unless exactly one exists and a non-empty PDF
     * with the same base name sits beside it.
     */
    private File posalji(int dok, int pozivXml) {
        ekran.otvori(dok);
        // The Korisnik block is opened with the output folder just before the click and closed
        // right after it, so it covers only what this action asks.
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            ekran.klikni(pozivXml == 1 ? "XML plavo" : "XML zeleno");
        }
        // Only names that start with PR_ and end with .xml count, so the PDF and any other files
        // in the folder are ignored.
        File[] xml = folder.listFiles((d, ime) -> ime.startsWith("PR_") && ime.endsWith(".xml"));
        assertEquals(1, xml.length, "XML prijemnice nije snimljen");
        // The PDF name comes from the XML name, so PR_x.xml becomes PR_x.pdf. File.length returns
        // 0 for a missing file, so this check fails when the PDF is absent and when it is empty.
        assertTrue(new File(folder, xml[0].getName().replace(".xml", ".pdf")).length() > 0, "PDF pored XML-a nije napravljen");
        return xml[0];
    }

    /** The receipt advice as the API stand-in keeps it for company 1. */
    private static JSONObject prijemnicaNaServisu(String id) throws Exception {
        try (CloseableHttpClient c = HttpClients.createSystem()) {
            // The read URL is made from the send URL by replacing "requests" with the
            // receipt-advice path and id, so ".../requests" becomes
            // ".../customers/receipt-advices/<id>". String.replace changes every occurrence.
            HttpGet get = new HttpGet(PokretacZamena.URL_SLANJA.replace("requests", "customers/receipt-advices/" + id));
            get.setHeader("Api-key", "kljuc-subjekt-1");
            HttpResponse r = c.execute(get);
            String telo = EntityUtils.toString(r.getEntity());
            // The body is read before the status check so that a non-200 answer shows in the
            // failure message.
            assertEquals(200, r.getStatusLine().getStatusCode(), telo);
            return (JSONObject) JSONValue.parse(telo);
        }
    }

    @Test
    void xmlPlavoSaljeStavkePoSifriIPamtiIdPrijemnice() throws Exception {
        int dok = prijemnicaZaSlanje();
        String xml = new String(Files.readAllBytes(posalji(dok, 1).toPath()), StandardCharsets.UTF_8);

        assertTrue(xml.contains("Artikal po sifri"), xml);
        assertFalse(xml.contains("Artikal po nazivu"), xml);
        // request_id must be stored by the send itself, while eprijemnica_id appears only after
        // the response has been waited for.
        assertNotNull(vrednost("SELECT request_id FROM dokumenta WHERE dokumenta_id = ?", dok), "request_id nije upisan");
        String id = (String) vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok);
        assertNotNull(id, "id prijemnice nije upisan posle cekanja odziva");
        // Any status is accepted; the check is that the service knows the stored id.
        assertNotNull(prijemnicaNaServisu(id).get("status"));
    }

    @Test
    void xmlZelenoSaljeStavkePoNazivu() throws Exception {
        // predlozeno ime bez nastavka, u folderu sa tackom u imenu
        folder = new File(folder, "izvoz.2026");
        // mkdir returns true only when it creates the directory, so this confirms the subfolder is
        // new and empty before posalji lists it.
        assertTrue(folder.mkdir());
        int dok = prijemnicaZaSlanje();
        String xml = new String(Files.readAllBytes(posalji(dok, 2).toPath()), StandardCharsets.UTF_8);

        assertTrue(xml.contains("Artikal po nazivu"), xml);
        assertFalse(xml.contains("Artikal po sifri"), xml);
        String id = (String) vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok);
        assertNotNull(id, "id prijemnice nije upisan posle cekanja odziva");
        // The result is not inspected; the 200 check inside prijemnicaNaServisu is the assertion.
        prijemnicaNaServisu(id);
    }

    /** A receipt made from company 2's despatch advice ("Formiraj prijemnicu", name items) is sent with "XML zeleno". */
    @Test
    void xmlZelenoSaljePrijemnicuFormiranuIzOtpremnice() throws Exception {
        // This test posts company 2's advice directly through SefProba, so the service must be
        // running before that call rather than only when the screen sends.
        PokretacZamena.ensureStarted();
        String id = SefProba.posalji("kljuc-subjekt-2", SefProba.otpremnica(jedinstven("OT"), "100000002", "100000001",
                SefProba.linija(1, "S-1", "Brasno T-500", "10", "KGM")), jedinstven("REQ-"));
        // the supplier the receipt takes (the first with the advice's PIB) has its address
        partner("Dobavljac 2", "dobavljac2@localhost");
        // The UPDATE touches one row only, the lowest partneri_id with this PIB, even when several
        // such partners exist.
        izvrsi("UPDATE partneri SET adresa = 'Glavna 5', mesto = 'Novi Sad', postanski_broj = '21000' WHERE partneri_id = "
                + "(SELECT min(partneri_id) FROM partneri WHERE pib = '100000002')");
        int dok;
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            // The responder is set up before prijemnicaIzOtpremnice runs, so it is already
            // watching when a window with the "prijemnicu Text" button appears; it then clicks
            // that button.
            Ekran.Odgovor formiraj = new Ekran.Odgovor(w -> prikazanoDugme(w, "prijemnicu Text") != null,
                    w -> prikazanoDugme(w, "prijemnicu Text").doClick());
            // The call returns the new dokumenta id, which the next assertion expects to be
            // positive.
            dok = new PregledEotpremniceSefAkcije(null).prijemnicaIzOtpremnice(1, id, "");
            formiraj.zavrsi();
        }
        assertTrue(dok > 0, "prijemnica nije formirana");

        posalji(dok, 2);
        assertNotNull(vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok), "id prijemnice nije upisan");
    }

    @Test
    void requestIdVracaIdPrijemnice() throws Exception {
        int dok = prijemnicaZaSlanje();
        posalji(dok, 1);
        String id = (String) vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok);
        assertNotNull(id);

        // the id is lost locally; the "Request Id" action reads it again for the stored request_id
        izvrsi("UPDATE dokumenta SET eprijemnica_id = NULL WHERE dokumenta_id = ?", dok);
        // The grid is cleared and reloaded on the EDT so the row the screen selects is read again
        // from the database, now with eprijemnica_id empty.
        naEdt(() -> {
            ekran.panel.getGridPrikazKalkulacija().clearData();
            ekran.panel.getGridPrikazKalkulacija().reloadData();
        });
        ekran.izaberi(dok);
        assertNull(vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok));
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            ekran.klikni("Request Id");
            // The action asks for a date; the message text collected by Korisnik shows that it was
            // offered.
            assertTrue(korisnik.poruke().contains("Izbor datuma"), "nije ponudjen datum: " + korisnik.poruke());
        }
        // Getting back the same id shows the action recovered it from the stored request_id.
        assertEquals(id, vrednost("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = ?", dok));

        // with no receipt selected the button only says so
        naEdt(() -> ekran.panel.getGridPrikazKalkulacija().setRowSelectionInterval(-1, -1));
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            ekran.klikni("Request Id");
            // With no row selected, the action stops after this message and does not query the
            // service.
            assertTrue(korisnik.poruke().toString().contains("Niste odabrali red"), korisnik.poruke().toString());
        }
    }
}
