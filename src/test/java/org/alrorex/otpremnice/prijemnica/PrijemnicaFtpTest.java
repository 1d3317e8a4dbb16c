/*
 * Covers the two FTP jobs of the receipt sending screen. In the first, one receipt's XML is
 * uploaded together with the PDF the program makes for it. In the second, "FTP od datuma" uploads
 * every receipt of a partner. Each test writes a small XML under the name imeXml gives, clicks the
 * button while Korisnik supplies the file or folder, and then compares the files byte for byte
 * with the ones on the FTPS server that PokretacZamena starts. It also checks that exactly one
 * print_dokumenta row with vrsta 2 was recorded per sent receipt.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.imeXml;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.alrorex.stubs.PokretacZamena;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "FTP" and "FTP od datuma": the XML and PDF of the receipt, or of the supplier's receipts from a
 * day on, uploaded to the supplier's folder on the FTPS stand-in.
 */
class PrijemnicaFtpTest {

    @TempDir
    File folder;

    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    /**
     * Starts the servers once for the whole class, before any test opens the screen or connects.
     */
    @BeforeAll
    static void zamene() throws Exception {
        PokretacZamena.ensureStarted();
    }

    @AfterEach
    void zatvori() {
        ekran.zatvori();
    }

    @Test
    void xmlIPdfStizuUFolderDobavljaca() throws Exception {
        int dok = prijemnica(partner("Dobavljac Ftp", "ftp@localhost"), jedinstven("OT"));
        stavka(dok, "Hleb beli", 20, 20, 20);
        File xml = new File(folder, imeXml(dok));
        // The XML content only needs to be unique to the document, so that the byte comparison in
        // stigloNaFtp proves this receipt's file was uploaded.
        Files.write(xml.toPath(), ("<ReceiptAdvice>" + dok + "</ReceiptAdvice>").getBytes(StandardCharsets.UTF_8));
        ekran.otvori(dok);

        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            korisnik.fajl(xml);
            // The upload happens inside the Korisnik block, so the file chosen is the one written
            // above.
            ekran.klikni("FTP");
        }

        stigloNaFtp(dok);
        // Exactly one row, not at least one: a second send record for the same click would fail
        // here.
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", dok));
    }

    @Test
    void ftpOdDatumaSaljePrijemnicePartnera() throws Exception {
        int partner = partner("Dobavljac Ftp period", "ftp@localhost");
        int a = prijemnica(partner, jedinstven("OT"));
        int b = prijemnica(partner, jedinstven("OT"));
        // Both receipts of the same partner get an item and an XML file named by imeXml in the
        // shared folder.
        for (int dok : new int[]{a, b}) {
            stavka(dok, "Roba " + dok, 1, 1, 1);
            Files.write(new File(folder, imeXml(dok)).toPath(), ("<ReceiptAdvice>" + dok + "</ReceiptAdvice>").getBytes(StandardCharsets.UTF_8));
        }
        // Only b is opened, yet a must also arrive, so the job collects the partner's other
        // receipts itself.
        ekran.otvori(b);

        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            // The folder rather than a single file is supplied, because this job handles several
            // receipts.
            korisnik.fajl(folder);
            ekran.klikni("FTP od datuma");
            // The job must ask which files to send; on failure, the full list of messages shown is
            // printed.
            assertTrue(korisnik.poruke().stream().anyMatch(p -> p.contains("Da li saljete XML PDF Vise")), korisnik.poruke().toString());
        }

        stigloNaFtp(a);
        stigloNaFtp(b);
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", a));
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", b));
    }

    /** The receipt's XML and PDF, byte for byte, in the supplier's folder of the FTPS stand-in. */
    private void stigloNaFtp(int dok) throws Exception {
        // Every partner in these tests is checked against the folder partner1 and its subfolder
        // ulaz, whatever partner the receipt belongs to.
        Path ulaz = PokretacZamena.ftpFolder("partner1").resolve("ulaz");
        File xml = new File(folder, imeXml(dok));
        File pdf = new File(folder, imeXml(dok).replace(".xml", ".pdf"));
        // The PDF is looked up beside the XML, under the same name with .xml replaced by .pdf.
        assertTrue(pdf.length() > 0, "PDF prijemnice nije napravljen");
        // Each file must reach the server under the same name it has locally, with identical
        // bytes.
        assertArrayEquals(Files.readAllBytes(xml.toPath()), Files.readAllBytes(ulaz.resolve(xml.getName())));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(ulaz.resolve(pdf.getName())));
    }
}
