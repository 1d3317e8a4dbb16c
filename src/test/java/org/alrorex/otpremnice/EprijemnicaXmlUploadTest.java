/*
 * Builds a UBL receipt advice for a despatch advice, sends both documents through SefProba under
 * two different subject keys, and checks the text that
 * PregledEotpremniceSefAkcije.prikaziPrijemnicu produces for the receipt. SefProba.pripremi runs
 * once before all tests, and each test's Odgovarac is stopped after it. The last assertion
 * requires the rendered text to also appear among the messages Odgovarac collected.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefAkcije;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The receipt advice company 2 issued for company 1's despatch advice, fetched from the
 * stand-in and shown through EprijemnicaXmlUpload.
 */
class EprijemnicaXmlUploadTest {

    /**
     * JUnit creates a new test object for each test method, so every test gets its own Odgovarac,
     * and its poruke hold only that test's messages.
     */
    private final SefProba.Odgovarac odgovarac = new SefProba.Odgovarac();

    @BeforeAll
    static void pripremi() throws Exception {
        SefProba.pripremi();
    }

    @AfterEach
    void stani() {
        odgovarac.stani();
    }

    /** Receipt advice of company 2 for despatch advice brojOtpremnice of company 1. */
    static String prijemnica(String broj, String brojOtpremnice) {
        // Both IssueDate values are today's date, which is why the test expects "od " followed by
        // LocalDate.now(). Endpoint 100000002 with name "Kupac dva" feeds the "Kupac:" line. The
        // single line, 2.5 H87 received and 0.5 KGM rejected, feeds "1. Artikal  2.5 H87 / 0.5
        // KGM".
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ReceiptAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2\"" + SefProba.UBL + ">"
                + "<cec:UBLExtensions><cec:UBLExtension><cec:ExtensionContent><sbt:SrbDtExt><sbt:ExtDocuments>"
                + "<cac:OriginatorDocumentReference><cbc:ID>POR-R</cbc:ID></cac:OriginatorDocumentReference>"
                + "</sbt:ExtDocuments></sbt:SrbDtExt></cec:ExtensionContent></cec:UBLExtension></cec:UBLExtensions>"
                + "<cbc:CustomizationID>urn:fdc:mfin.gov.rs:logistics:trns:receipt_advice:1:2025.12</cbc:CustomizationID>"
                + "<cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now() + "</cbc:IssueDate>"
                + "<cac:DespatchDocumentReference><cbc:ID>" + brojOtpremnice + "</cbc:ID><cbc:IssueDate>" + LocalDate.now()
                + "</cbc:IssueDate></cac:DespatchDocumentReference>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000002</cbc:EndpointID>"
                + "<cac:PartyName><cbc:Name>Kupac dva</cbc:Name></cac:PartyName>"
                + "<cac:PostalAddress><cbc:CityName>Novi Sad</cbc:CityName><cbc:PostalZone>21000</cbc:PostalZone></cac:PostalAddress>"
                + "</cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000001</cbc:EndpointID>"
                + "<cac:PartyName><cbc:Name>Dobavljac jedan</cbc:Name></cac:PartyName></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:ReceiptLine><cbc:ID>1</cbc:ID><cbc:ReceivedQuantity unitCode=\"H87\">2.5</cbc:ReceivedQuantity>"
                + "<cbc:RejectedQuantity unitCode=\"KGM\">0.5</cbc:RejectedQuantity>"
                + "<cac:Item><cbc:Name>Artikal</cbc:Name></cac:Item></cac:ReceiptLine></ReceiptAdvice>";
    }

    @Test
    void prijemnicaPartneraZaNasuOtpremnicu() throws Exception {
        // nanoTime makes the despatch number differ on every run, so documents sent in earlier
        // runs can't match the assertions.
        String broj = "OTP-" + System.nanoTime();
        SefProba.posalji("kljuc-subjekt-1", SefProba.otpremnica(broj, "100000001", "100000002",
                SefProba.linija(1, "S1", "Artikal", "3", "H87")));
        // The receipt number is "PRI-" plus the despatch number, and its DespatchDocumentReference
        // names that despatch. The id returned here is the one prikaziPrijemnicu is asked to show.
        String idPrijemnice = SefProba.posalji("kljuc-subjekt-2", prijemnica("PRI-" + broj, broj));

        String prikaz = new PregledEotpremniceSefAkcije(null).prikaziPrijemnicu(1, idPrijemnice, "");

        assertTrue(prikaz.contains("Prijemnica: PRI-" + broj + " od " + LocalDate.now()), prikaz);
        assertTrue(prikaz.contains("Otpremnica: " + broj), prikaz);
        assertTrue(prikaz.contains("Kupac: Kupac dva, PIB 100000002"), prikaz);
        assertTrue(prikaz.contains("1. Artikal  2.5 H87 / 0.5 KGM"), prikaz);
        assertTrue(odgovarac.poruke.contains(prikaz), "not shown: " + odgovarac.poruke);
    }
}
