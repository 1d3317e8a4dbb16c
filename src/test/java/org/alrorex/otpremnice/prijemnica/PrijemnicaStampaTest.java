/*
 * Builds a receipt with one item added by code and one by name, and opens it on the screen. It
 * then lets the "PDF" action write to the file Korisnik is given. Finally it reads the text of
 * page 1 with the com.lowagie extractor and checks for the document number, the supplier name and
 * both item names.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavkaNaziv;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "PDF": the receipt's PDF (napraviPdfFormat, template of its type) shows its header and lines. */
class PrijemnicaStampaTest {

    @TempDir
    File folder;

    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    @AfterEach
    void zatvori() {
        ekran.zatvori();
    }

    @Test
    void pdfImaZaglavljeIStavkePrijemnice() throws Exception {
        int dok = prijemnica(partner("Dobavljac Stampa", "stampa@localhost"), jedinstven("OT"));
        stavka(dok, "Jogurt cased 1l", 10, 10, 8);
        stavkaNaziv(dok, "Mleko u tetrapaku", 5, 5, 5);
        ekran.otvori(dok);

        File pdf = new File(folder, "prijemnica.pdf");
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            // korisnik.fajl names the file the action should write, so the PDF lands at a known
            // path inside the temporary folder.
            korisnik.fajl(pdf);
            ekran.klikni("PDF");
        }

        // File.length is 0 for a missing file, so this fails both when nothing was written and
        // when the file is empty.
        assertTrue(pdf.length() > 0, "PDF nije napravljen");
        // Only the first page is read, so every checked value must appear on page 1.
        String tekst = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // The number is read from the database because the helper, not the test, assigns it.
        assertTrue(tekst.contains((String) vrednost("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", dok)), tekst);
        assertTrue(tekst.contains("Dobavljac Stampa"), tekst);
        assertTrue(tekst.contains("Jogurt cased 1l"), tekst);
        assertTrue(tekst.contains("Mleko u tetrapaku"), tekst);
    }
}
