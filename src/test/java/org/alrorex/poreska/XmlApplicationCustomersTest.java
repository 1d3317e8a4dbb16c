/*
 * Exercises XmlApplicationCustomers.napraviXmlFileOtpremnicaCustomers in two cases: an answer that
 * is accepted, and an invalid one that the validator rejects. Before each test, a watcher started
 * through Dijalozi.odgovarajSvima finds each new JOptionPane, records its message in dijalozi and
 * answers it, so the job runs without a user. The watcher is interrupted after each test. Results
 * are checked by reading the service's request-change feed and documents over HTTPS, with each
 * company's key in the Api-key header. The service is started once for the class.
 */
package org.alrorex.poreska;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.alrorex.otpremnice.Dijalozi;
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Company 1 (subjekti_id 1, PIB 100000001) answers, through XmlApplicationCustomers, a despatch advice
 * that company 2 (PIB 100000002) sent it; the answer goes to the e-dispatch API stand-in.
 */
class XmlApplicationCustomersTest {

    /**
     * Both the multipart POST and the get helper prefix their paths with this base.
     */
    private static final String API = "https://localhost:8443/api/documents/";

    @TempDir
    Path folder;

    /**
     * Messages are added from the watcher's callback and read by the test thread, so a concurrent
     * list is used.
     */
    private final List<String> dijalozi = new CopyOnWriteArrayList<>();
    /**
     * The watcher is kept so that stani can interrupt it after each test.
     */
    private Thread odgovarac;

    @BeforeAll
    static void pokreni() throws Exception {
        PokretacZamena.ensureStarted();
    }

    /** Answers every dialog the job shows with Yes / OK and keeps its text. */
    @BeforeEach
    void odgovarajDijalozima() {
        odgovarac = Dijalozi.odgovarajSvima("odgovori", 100, w -> {
            // Only JDialog windows are searched; any other window yields null and is skipped.
            JOptionPane p = w instanceof JDialog ? nadjiPane(w) : null;
            // The client property marks a pane already handled, so a dialog seen on several passes
            // is recorded and answered only once.
            if (p != null && p.getClientProperty("odgovoren") == null) {
                p.putClientProperty("odgovoren", Boolean.TRUE);
                dijalozi.add(String.valueOf(p.getMessage()));
                // The value is set on the EDT. YES_OPTION and OK_OPTION are both 0 in JOptionPane,
                // so the same value confirms both yes/no and OK dialogs.
                SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.YES_OPTION));
            }
        });
    }

    @AfterEach
    void stani() {
        odgovarac.interrupt();
    }

    @Test
    void ispravanOdgovorJeProveren_prihvacen_iVidiSeUFeedu() throws Exception {
        // nanoTime makes broj differ from run to run, so searching today's feed by request id
        // finds only this run's entries.
        String broj = "OTP-" + System.nanoTime();
        String idOtpremnice = posaljiOtpremnicuDrugogSubjekta(broj);
        Date danas = Date.valueOf(LocalDate.now());

        // The method returns the request id of the sent answer, or an empty string when nothing
        // was sent, as the second test shows.
        String requestId = new XmlApplicationCustomers().napraviXmlFileOtpremnicaCustomers(
                folder.resolve("OT_" + broj + ".xml").toFile(), 6, danas, broj, "APP-" + broj,
                "100000001", "100000002", danas, 1);

        // On failure, the recorded dialog texts explain why nothing was sent.
        assertFalse(requestId.isEmpty(), "not sent: " + dijalozi);
        JSONObject stavka = null;
        // Only page 0 of today's feed is read. If several items carry the id, the last one wins.
        for (Object o : (JSONArray) get("kljuc-subjekt-1", "requests/changes?date=" + LocalDate.now() + "&page=0").get("items")) {
            if (requestId.equals(((JSONObject) o).get("requestId"))) stavka = (JSONObject) o;
        }
        assertNotNull(stavka, "RequestId " + requestId + " not in the request-status feed");
        JSONObject data = (JSONObject) stavka.get("data");
        assertEquals("Success", data.get("status"), data.toJSONString());
        assertFalse(((String) data.get("documentId")).isEmpty());
        // the answer (6 = physical receipt) changed the status of the despatch advice it answers
        assertEquals("Delivered", get("kljuc-subjekt-2", "suppliers/despatch-advices/" + idOtpremnice).get("status"));
    }

    @Test
    void neispravanOdgovorValidatorOdbijaSaPorukama() throws Exception {
        String broj = "OTP-" + System.nanoTime();
        Date danas = Date.valueOf(LocalDate.now());

        // empty document number and a receiver PIB that is not 9 digits
        String requestId = new XmlApplicationCustomers().napraviXmlFileOtpremnicaCustomers(
                folder.resolve("OT_" + broj + ".xml").toFile(), 6, danas, broj, "",
                "100000001", "10000X002", danas, 1);

        // No request id is returned because validation stopped the send.
        assertEquals("", requestId);
        String poruke = String.join("\n", dijalozi);
        // The messages come from the dialogs the watcher recorded, and each of the three must
        // appear in their joined text.
        assertTrue(poruke.contains("Code....RequiredElementMissing"), poruke);
        assertTrue(poruke.contains("Code....InvalidPib"), poruke);
        assertTrue(poruke.contains("Morate ispraviti greske"), poruke);
    }

    /**
     * The search is depth-first and returns the first JOptionPane in component order, or null when
     * the tree holds none.
     */
    private static JOptionPane nadjiPane(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) return (JOptionPane) k;
            if (k instanceof Container) {
                JOptionPane p = nadjiPane((Container) k);
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Company 2 sends a despatch advice to company 1 (what its own program would do); returns its id. */
    private String posaljiOtpremnicuDrugogSubjekta(String broj) throws Exception {
        // The advice is a minimal UBL DespatchAdvice from PIB 100000002 to 100000001 with a single
        // line of 3 units. Its ID is broj and its IssueDate is today, the same date the feed below
        // is queried for.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\""
                + " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
                + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
                + "<cbc:CustomizationID>urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12</cbc:CustomizationID>"
                + "<cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000002</cbc:EndpointID></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000001</cbc:EndpointID></cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:Shipment><cbc:ID>1</cbc:ID></cac:Shipment>"
                + "<cac:DespatchLine><cbc:ID>1</cbc:ID><cbc:DeliveredQuantity unitCode=\"H87\">3</cbc:DeliveredQuantity>"
                + "<cac:Item><cbc:Name>Artikal</cbc:Name></cac:Item></cac:DespatchLine></DespatchAdvice>";
        // The _2 suffix keeps this file apart from OT_<broj>.xml, which the job under test writes
        // in the same folder.
        File f = folder.resolve("OT_" + broj + "_2.xml").toFile();
        Files.writeString(f.toPath(), xml);
        // The request carries the file and the request id "T_"+broj, and that request id is the
        // key searched for in the feed below.
        HttpPost post = new HttpPost(API + "requests");
        post.setHeader("Api-key", "kljuc-subjekt-2");
        post.setEntity(MultipartEntityBuilder.create()
                .addBinaryBody("File", f, ContentType.create("text/xml"), f.getName())
                .addTextBody("RequestId", "T_" + broj, ContentType.TEXT_PLAIN).build());
        try (CloseableHttpClient c = HttpClients.createDefault(); CloseableHttpResponse r = c.execute(post)) {
            assertEquals(200, r.getStatusLine().getStatusCode());
        }
        // The feed is read right after the POST without waiting, so an advice not yet listed there
        // ends in the AssertionError below.
        for (Object o : (JSONArray) get("kljuc-subjekt-2", "requests/changes?date=" + LocalDate.now() + "&page=0").get("items")) {
            JSONObject s = (JSONObject) o;
            if (("T_" + broj).equals(s.get("requestId"))) return (String) ((JSONObject) s.get("data")).get("documentId");
        }
        throw new AssertionError("despatch advice " + broj + " not accepted");
    }

    /**
     * The path is used as the failure message when the status is not 200. The body is parsed as a
     * JSON object, so a response whose top level is not an object fails the cast.
     */
    private static JSONObject get(String kljuc, String put) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(API + put).openConnection();
        c.setRequestProperty("Api-key", kljuc);
        assertEquals(200, c.getResponseCode(), put);
        return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
