package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.broj;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.naEdt;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.alrorex.stubs.PokretacZamena;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** P12: the receipt's XML and PDF mailed to the supplier's address through the SMTPS stand-in. */
class PrijemnicaMailTest {

    @TempDir
    File folder;

    private final PrijemnicaSlanjePriprema ekran = new PrijemnicaSlanjePriprema();

    @AfterEach
    void zatvori() {
        ekran.zatvori();
    }

    /** The messages the SMTPS stand-in received for adresa. */
    private static List<MimeMessage> posta(String adresa) throws Exception {
        List<MimeMessage> l = new ArrayList<>();
        for (MimeMessage m : PokretacZamena.posta().getReceivedMessages()) {
            if (Arrays.toString(m.getRecipients(Message.RecipientType.TO)).contains(adresa)) {
                l.add(m);
            }
        }
        return l;
    }

    private static List<String> prilozi(MimeMessage m) throws Exception {
        List<String> imena = new ArrayList<>();
        Multipart mp = (Multipart) m.getContent();
        for (int i = 0; i < mp.getCount(); i++) {
            if (Part.ATTACHMENT.equalsIgnoreCase(mp.getBodyPart(i).getDisposition())) {
                imena.add(mp.getBodyPart(i).getFileName());
            }
        }
        return imena;
    }

    @BeforeAll
    static void zamene() throws Exception {
        PokretacZamena.ensureStarted();
        // the mail host setting of the program, pointed at the SMTPS stand-in
        System.setProperty("alrorex.mail.host", PokretacZamena.HOST);
        System.setProperty("alrorex.mail.port", String.valueOf(PokretacZamena.SMTPS_PORT));
    }

    @Test
    void mailSaXmlIPdfStizeDobavljacu() throws Exception {
        assertNotNull(PokretacZamena.posta(), "SMTPS zamena mora raditi u ovom procesu");
        String adresa = jedinstven("prijem").toLowerCase() + "@partner.localhost";
        int dok = prijemnica(partner("Dobavljac Mail", adresa), jedinstven("OT"));
        stavka(dok, "Sir trapist", 3, 3, 3);
        ekran.otvori(dok);

        File xml = new File(folder, "PR_prijemnica.xml");
        Files.write(xml.toPath(), "<ReceiptAdvice/>".getBytes(StandardCharsets.UTF_8));
        File pdf = new File(folder, "PR_prijemnica.pdf");
        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            naEdt(() -> {
                ekran.panel.getPregledController().napraviPdfFormatBezPoruke(pdf, dok);
                ekran.panel.getPregledController().slanjeEmailXmlPdf(xml, pdf);
            });
        }

        List<MimeMessage> primljeno = posta(adresa);
        assertEquals(1, primljeno.size(), "mail nije stigao na SMTPS zamenu");
        assertEquals("Dobavljac Mail", primljeno.get(0).getSubject());
        assertEquals(Arrays.asList("PR_prijemnica.xml", "PR_prijemnica.pdf"), prilozi(primljeno.get(0)));
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", dok));
    }
}
