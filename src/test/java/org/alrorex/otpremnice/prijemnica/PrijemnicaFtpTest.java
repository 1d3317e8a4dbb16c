package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.broj;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.naEdt;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** P13: the receipt's XML and PDF uploaded to the supplier's FTPS folder (the FTPS stand-in). */
class PrijemnicaFtpTest {

    @TempDir
    File folder;

    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    @AfterEach
    void zatvori() {
        ekran.zatvori();
    }

    @Test
    void xmlIPdfStizuUFolderDobavljaca() throws Exception {
        PokretacZamena.ensureStarted();
        int dok = prijemnica(partner("Dobavljac Ftp", "ftp@localhost"), jedinstven("OT"));
        stavka(dok, "Hleb beli", 20, 20, 20);
        ekran.otvori(dok);

        String ime = jedinstven("PR_");
        File xml = new File(folder, ime + ".xml");
        Files.write(xml.toPath(), "<ReceiptAdvice/>".getBytes(StandardCharsets.UTF_8));
        File pdf = new File(folder, ime + ".pdf");
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            naEdt(() -> {
                ekran.panel.getPregledController().napraviPdfFormatBezPoruke(pdf, dok);
                ekran.panel.getPregledController().slanjeFtpXmlPdfJedanNis(xml.getPath(), pdf.getPath(), dok);
            });
        }

        Path ulaz = PokretacZamena.ftpFolder("partner1").resolve("ulaz");
        assertArrayEquals(Files.readAllBytes(xml.toPath()), Files.readAllBytes(ulaz.resolve(xml.getName())));
        assertTrue(pdf.length() > 0);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(ulaz.resolve(pdf.getName())));
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", dok));
    }
}
