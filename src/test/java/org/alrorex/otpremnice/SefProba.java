/*
 * Shared helpers for the SEF action tests. pripremi starts the local API server and inserts
 * company 2 and two partners only when they are missing. otpremnica and linija build UBL
 * DespatchAdvice XML as strings. posalji uploads a document with a multipart POST and then reads
 * the request's change list to learn the document id, and get performs an HTTPS GET with an
 * Api-key header and parses the JSON. Odgovarac runs a thread that handles each new dialog once
 * and disposes the other windows it saw when stani is called.
 */
package org.alrorex.otpremnice;

import static org.alrorex.otpremnice.Dijalozi.dugme;
import static org.alrorex.otpremnice.Dijalozi.nadji;
import static org.alrorex.otpremnice.Dijalozi.odgovarajSvima;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.alrorex.api.Konekcija;
import org.alrorex.stubs.PokretacZamena;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * What the tests of the SEF screen's actions share: the stand-in, company 2 and the partners in the
 * database, documents a company sends straight to the stand-in (what its own program did earlier),
 * and a thread that answers the dialogs the jobs show, as a user would.
 */
public final class SefProba {

    /**
     * Base URL; every request appends its path to it, for example "requests" or
     * "requests/changes?...".
     */
    static final String API = "https://localhost:8443/api/documents/";
    /**
     * Namespace declarations appended to the root element's attributes; the leading space
     * separates them from the default xmlns before them.
     */
    static final String UBL = " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
            + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\""
            + " xmlns:cec=\"urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2\""
            + " xmlns:sbt=\"http://mfin.gov.rs/srbdt/srbdtext\"";

    private SefProba() {
    }

    /** Starts the stand-ins; company 2 and partners with both PIBs exist in the database. */
    static void pripremi() throws Exception {
        // Each INSERT below is guarded by NOT EXISTS on the PIB, so repeated runs add no
        // duplicates.
        PokretacZamena.ensureStarted();
        Connection c = Konekcija.uzmiKonekciju();
        try (PreparedStatement s = c.prepareStatement("INSERT INTO subjekti (subjekti_sifra, kratak_naziv, mesto, pib, "
                + "url_otpremnica_sef, api_key_otpremnica) SELECT 2, 'Preduzece 2', 'Novi Sad', '100000002', ?, 'kljuc-subjekt-2' "
                + "WHERE NOT EXISTS (SELECT 1 FROM subjekti WHERE pib = '100000002')")) {
            // Company 2's sending URL is the server's own address, so documents it sends go to
            // that server.
            s.setString(1, PokretacZamena.URL_SLANJA);
            s.executeUpdate();
        }
        // Two partners, the supplier 100000002 and the customer 100000001, each with code "P" plus
        // PIB, for example "P100000002"; the PIB is bound twice, once as the value and once for
        // the existence check.
        for (String[] p : new String[][]{{"100000002", "Dobavljac 2"}, {"100000001", "Kupac 1"}}) {
            try (PreparedStatement s = c.prepareStatement("INSERT INTO partneri (partneri_sifra, kratak_naziv, mesto, pib, maticnibroj) "
                    + "SELECT ?, ?, 'Novi Sad', ?, '87654321' WHERE NOT EXISTS (SELECT 1 FROM partneri WHERE pib = ?)")) {
                s.setString(1, "P" + p[0]);
                s.setString(2, p[1]);
                s.setString(3, p[0]);
                s.setString(4, p[0]);
                s.executeUpdate();
            }
        }
        // Commits the inserts; the connection stays open.
        c.commit();
    }

    /** A despatch advice with a carrier, a driver, a delivery address and the given lines. */
    public static String otpremnica(String broj, String dobavljac, String kupac, String linije) {
        // Values are inserted without escaping, so callers pass text free of XML special
        // characters. The issue date is today in ISO form, and the carrier, plate NS-100-AB,
        // driver Jova Jovic and delivery ID OBJ-2 are fixed, which PrijemnicaIzOtpremniceTest
        // checks.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\"" + UBL + ">"
                + "<cec:UBLExtensions><cec:UBLExtension><cec:ExtensionContent><sbt:SrbDtExt><sbt:ExtDocuments>"
                + "<cac:OriginatorDocumentReference><cbc:ID>POR-" + broj + "</cbc:ID></cac:OriginatorDocumentReference>"
                + "</sbt:ExtDocuments></sbt:SrbDtExt></cec:ExtensionContent></cec:UBLExtension></cec:UBLExtensions>"
                + "<cbc:CustomizationID>urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12</cbc:CustomizationID>"
                + "<cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + dobavljac + "</cbc:EndpointID>"
                + "<cac:PartyName><cbc:Name>Preduzece " + dobavljac + "</cbc:Name></cac:PartyName></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">" + kupac + "</cbc:EndpointID>"
                + "<cac:PartyName><cbc:Name>Preduzece " + kupac + "</cbc:Name></cac:PartyName></cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:Shipment><cbc:ID>1</cbc:ID><cac:ShipmentStage><cbc:ID>1</cbc:ID>"
                + "<cac:CarrierParty><cbc:EndpointID>100000009</cbc:EndpointID><cac:PartyName><cbc:Name>Prevoznik doo</cbc:Name></cac:PartyName></cac:CarrierParty>"
                + "<cac:TransportMeans><cac:RoadTransport><cbc:LicensePlateID>NS-100-AB</cbc:LicensePlateID></cac:RoadTransport></cac:TransportMeans>"
                + "<cac:DriverPerson><cbc:ID>vozac@prevoz.rs</cbc:ID><cbc:FirstName>Jova</cbc:FirstName><cbc:FamilyName>Jovic</cbc:FamilyName></cac:DriverPerson>"
                + "</cac:ShipmentStage><cac:Delivery><cac:DeliveryAddress><cbc:ID>OBJ-2</cbc:ID><cbc:StreetName>Magacinska 1</cbc:StreetName>"
                + "</cac:DeliveryAddress></cac:Delivery></cac:Shipment>" + linije + "</DespatchAdvice>";
    }

    /**
     * One DespatchLine: jm becomes the unitCode attribute and kolicina is written exactly as
     * given; callers concatenate several lines into one string.
     */
    public static String linija(int id, String sifra, String naziv, String kolicina, String jm) {
        return "<cac:DespatchLine><cbc:ID>" + id + "</cbc:ID><cbc:DeliveredQuantity unitCode=\"" + jm + "\">" + kolicina
                + "</cbc:DeliveredQuantity><cac:Item><cbc:Name>" + naziv + "</cbc:Name><cac:SellersItemIdentification><cbc:ID>"
                + sifra + "</cbc:ID></cac:SellersItemIdentification></cac:Item></cac:DespatchLine>";
    }

    /** Sends a document with the given company's key; returns the id the stand-in gave it. */
    static String posalji(String kljuc, String xml) throws Exception {
        // The request id "T_" plus nanoTime differs for each call, so the change lookup finds only
        // this upload.
        return posalji(kljuc, xml, "T_" + System.nanoTime());
    }

    /** The same with the caller's request id. */
    public static String posalji(String kljuc, String xml, String requestId) throws Exception {
        // Writes the XML to a temporary file deleted when the JVM exits; Files.writeString uses
        // UTF-8, and the file's name becomes the part's file name.
        File f = File.createTempFile("e15_", ".xml");
        f.deleteOnExit();
        Files.writeString(f.toPath(), xml);
        HttpPost post = new HttpPost(API + "requests");
        post.setHeader("Api-key", kljuc);
        post.setEntity(MultipartEntityBuilder.create()
                .addBinaryBody("File", f, ContentType.create("text/xml"), f.getName())
                .addTextBody("RequestId", requestId, ContentType.TEXT_PLAIN).build());
        // The upload must return 200; the client and the response are closed by the try block.
        try (CloseableHttpClient c = HttpClients.createDefault(); CloseableHttpResponse r = c.execute(post)) {
            assertEquals(200, r.getStatusLine().getStatusCode());
        }
        // Reads today's changes, page 0, filtered by this request id, and returns the documentId
        // of the first item after asserting its status is Success; an empty items list ends in
        // AssertionError.
        for (Object o : (JSONArray) get(kljuc, "requests/changes?date=" + LocalDate.now() + "&page=0&requestId=" + requestId).get("items")) {
            JSONObject data = (JSONObject) ((JSONObject) o).get("data");
            assertEquals("Success", data.get("status"), data.toJSONString());
            return (String) data.get("documentId");
        }
        throw new AssertionError("document not accepted: " + requestId);
    }

    public static JSONObject get(String kljuc, String put) throws Exception {
        // Asserts a 200 response, with the path as the failure message, then reads the whole body
        // as UTF-8 and parses it as a JSON object.
        HttpsURLConnection c = (HttpsURLConnection) new URL(API + put).openConnection();
        c.setRequestProperty("Api-key", kljuc);
        assertEquals(200, c.getResponseCode(), put);
        return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Answers, until stopped, every message or confirmation with Yes/OK (keeping its text) and in any
     * other dialog presses the first button whose text contains one of the given parts.
     */
    static final class Odgovarac {
        /**
         * Message texts of option-pane dialogs; prozori holds "ClassName:title" of other dialogs.
         * The lists are copy-on-write because the answering thread fills them while the test
         * thread reads them.
         */
        final List<String> poruke = new CopyOnWriteArrayList<>();
        final List<String> prozori = new CopyOnWriteArrayList<>();
        private final List<Window> otvoreni = new CopyOnWriteArrayList<>();
        private final Thread nit;

        /**
         * Dijalozi.odgovarajSvima passes windows to this callback and returns the thread that
         * stani interrupts.
         */
        Odgovarac(String... dugmad) {
            nit = odgovarajSvima("odgovarac", 100, w -> {
                // Only JDialogs are handled; the "e15" client property marks a dialog already
                // answered, so a dialog seen on several passes is handled once.
                if (!(w instanceof JDialog) || ((JDialog) w).getRootPane().getClientProperty("e15") != null) {
                    return;
                }
                ((JDialog) w).getRootPane().putClientProperty("e15", Boolean.TRUE);
                JOptionPane p = nadji(w, JOptionPane.class);
                if (p != null) {
                    Object m = p.getMessage();
                    // The text comes from the message itself, or from a text component inside it;
                    // otherwise String.valueOf is used, which covers a plain String message.
                    JTextComponent t = m instanceof JTextComponent ? (JTextComponent) m
                            : m instanceof Container ? nadji((Container) m, JTextComponent.class) : null;
                    poruke.add(t != null ? t.getText() : String.valueOf(m));
                    // Runs on the event thread. An input dialog first takes its initial selection
                    // as the input, then the value YES_OPTION is set, which equals OK_OPTION, so
                    // both dialog kinds close as accepted.
                    SwingUtilities.invokeLater(() -> {
                        if (p.getWantsInput()) p.setInputValue(p.getInitialSelectionValue());
                        p.setValue(JOptionPane.YES_OPTION);
                    });
                    return;
                }
                // Other dialogs are recorded and kept so stani can dispose them later.
                prozori.add(w.getClass().getSimpleName() + ":" + w.getTitle());
                otvoreni.add(w);
                // Parts are tried in the given order and only the first matching button is
                // clicked; if none matches, the dialog stays open until stani.
                for (String d : dugmad) {
                    AbstractButton b = dugme(w, d);
                    if (b != null) {
                        SwingUtilities.invokeLater(b::doClick);
                        break;
                    }
                }
            });
        }

        /** Stops answering and closes the windows the job left open. */
        void stani() {
            // Disposal is queued on the event thread; option panes are not in otvoreni because
            // they close once answered.
            nit.interrupt();
            for (Window w : otvoreni) {
                SwingUtilities.invokeLater(w::dispose);
            }
        }
    }
}
