/*
 * Runs the "Eko XML" export for a receipt and checks the XML it writes. The test gives the receipt
 * one item and two VAT-rate rows. It then clicks the button while the Korisnik helper supplies a
 * file in the temp folder. Finally it parses that file and checks the document number, the tax id,
 * one G_MOA124 and one T_PROC element per rate, and the G_MOA77 total. It also checks that a
 * non-empty PDF with the same base name was written beside the XML.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** "Eko XML": the Eko XML export of a receipt: number, VAT and base per rate, their total, and the PDF beside it. */
class PrijemnicaEkoTest {

    @TempDir
    File folder;

    /**
     * A new screen helper is made for each test instance and is closed after every test by
     * zatvori.
     */
    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    @AfterEach
    void zatvori() {
        ekran.zatvori();
    }

    @Test
    void ekoXmlImaIznosePoStopamaIUkupno() throws Exception {
        int dok = prijemnica(partner("Dobavljac Eko", "eko@localhost"), jedinstven("OT"));
        stavka(dok, "Kafa mlevena", 2, 2, 2);
        // The two rate rows are 100.00 + 20.00 and 50.00 + 5.00, so G_MOA77 must come to 100 + 20
        // + 50 + 5 = 175.
        izvrsi("INSERT INTO dokumenta_tarife (dokumenta_id, tarife_id, ob_osnovica, ob_pdv) VALUES (?,1,100.00,20.00)", dok);
        izvrsi("INSERT INTO dokumenta_tarife (dokumenta_id, tarife_id, ob_osnovica, ob_pdv) VALUES (?,2,50.00,5.00)", dok);
        ekran.otvori(dok);

        File xml = new File(folder, "eko.xml");
        File pdf = new File(folder, "eko.pdf");
        // The click runs inside the Korisnik block after fajl(xml), so the export is given eko.xml
        // when it asks for a file; the block ends before the output is parsed.
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            korisnik.fajl(xml);
            ekran.klikni("Eko XML");
        }

        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        // The expected number is "1-" followed by the broj column read back from the database for
        // this document.
        assertEquals("1-" + vrednost("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", dok), tekst(d, "G_DOKU", 0));
        assertEquals("100000001", tekst(d, "G_VATII", 0));
        assertEquals(2, d.getElementsByTagName("G_MOA124").getLength());
        // compareTo rather than equals, so "175" and "175.00" both pass; the message shows the
        // actual text on failure.
        assertEquals(0, new BigDecimal("175").compareTo(new BigDecimal(tekst(d, "G_MOA77", 0))), tekst(d, "G_MOA77", 0));
        NodeList stope = d.getElementsByTagName("T_PROC");
        assertEquals(2, stope.getLength());
        assertTrue(pdf.length() > 0, "PDF nije napravljen");
    }

    private static String tekst(Document d, String element, int i) {
        // Returns the trimmed text of the i-th element with that tag; if there is no such element,
        // item(i) gives null and the test fails with a NullPointerException.
        return d.getElementsByTagName(element).item(i).getTextContent().trim();
    }
}
