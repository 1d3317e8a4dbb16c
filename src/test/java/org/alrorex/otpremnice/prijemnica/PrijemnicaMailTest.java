/*
 * Covers the mail jobs of the receipt sending screen. "Mail" sends one receipt's XML and PDF, and
 * "Mail od datuma" sends all of a partner's receipts in one message. A third test has the mail
 * server refuse the login. Each test makes a partner with its own address, so posta can pick that
 * test's messages out of everything the SMTPS server started by PokretacZamena has received.
 * prilozi lists a message's attachment names, so the test can compare them with the expected XML
 * and PDF names. The database is then checked for print_dokumenta rows with vrsta 2: one per sent
 * receipt, and none when sending fails.
 */
package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.Dijalozi.sacekajEdt;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.imeXml;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.jedinstven;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.partner;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.prijemnica;
import static org.alrorex.otpremnice.prijemnica.PrijemnicaSlanjePriprema.stavka;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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

/**
 * "Mail" and "Mail od datuma": the XML and PDF of the receipt, or of the supplier's receipts from a
 * day on, mailed to the supplier's address through the SMTPS stand-in.
 */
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
            // The match is a substring test on the printed recipient array, so the unique address
            // made with jedinstven is what keeps messages from other tests out; a message with no
            // TO recipients prints as "null" and is skipped.
            if (Arrays.toString(m.getRecipients(Message.RecipientType.TO)).contains(adresa)) {
                l.add(m);
            }
        }
        return l;
    }

    private static List<String> prilozi(MimeMessage m) throws Exception {
        List<String> imena = new ArrayList<>();
        // Assumes every received message is multipart; any other content makes this cast throw a
        // ClassCastException, which fails the test.
        Multipart mp = (Multipart) m.getContent();
        for (int i = 0; i < mp.getCount(); i++) {
            // equalsIgnoreCase returns false for a null disposition, so inline parts without a
            // disposition are left out; the names keep the order of the parts.
            if (Part.ATTACHMENT.equalsIgnoreCase(mp.getBodyPart(i).getDisposition())) {
                imena.add(mp.getBodyPart(i).getFileName());
            }
        }
        return imena;
    }

    @BeforeAll
    static void zamene() throws Exception {
        // The servers must be started before HOST and SMTPS_PORT are read, and the properties must
        // be set before any test opens the screen and sends mail.
        PokretacZamena.ensureStarted();
        // the mail host setting of the program, pointed at the SMTPS stand-in
        System.setProperty("alrorex.mail.host", PokretacZamena.HOST);
        System.setProperty("alrorex.mail.port", String.valueOf(PokretacZamena.SMTPS_PORT));
    }

    @Test
    void mailSaXmlIPdfStizeDobavljacu() throws Exception {
        // posta() is null when the SMTPS server is not running in this JVM, and no received
        // message could then be read, so the test stops early with a clear message.
        assertNotNull(PokretacZamena.posta(), "SMTPS zamena mora raditi u ovom procesu");
        // A unique address per test run keeps earlier messages held by the same server from being
        // counted here.
        String adresa = jedinstven("prijem").toLowerCase() + "@partner.localhost";
        int dok = prijemnica(partner("Dobavljac Mail", adresa), jedinstven("OT"));
        stavka(dok, "Sir trapist", 3, 3, 3);
        File xml = new File(folder, imeXml(dok));
        Files.write(xml.toPath(), "<ReceiptAdvice/>".getBytes(StandardCharsets.UTF_8));
        ekran.otvori(dok);

        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            korisnik.fajl(xml);
            ekran.klikni("Mail");
        }

        List<MimeMessage> primljeno = posta(adresa);
        assertEquals(1, primljeno.size(), "mail nije stigao na SMTPS zamenu");
        // The subject of the message must equal the partner's name.
        assertEquals("Dobavljac Mail", primljeno.get(0).getSubject());
        String pdf = xml.getName().replace(".xml", ".pdf");
        // The list comparison checks order as well: the XML attachment must come before the PDF.
        assertEquals(Arrays.asList(xml.getName(), pdf), prilozi(primljeno.get(0)));
        assertTrue(new File(folder, pdf).length() > 0, "PDF prijemnice nije napravljen");
        // Exactly one print_dokumenta row with vrsta 2 is expected for this document after the
        // mail is sent.
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", dok));
    }

    @Test
    void odbijenaPrijavaNaMailServerSeJavlja() throws Exception {
        String adresa = jedinstven("odbijen").toLowerCase() + "@partner.localhost";
        int dok = prijemnica(partner("Dobavljac Odbijen", adresa), jedinstven("OT"));
        File xml = new File(folder, imeXml(dok));
        Files.write(xml.toPath(), "<ReceiptAdvice/>".getBytes(StandardCharsets.UTF_8));
        // The current password of company 1 is saved first, so that the finally block can put it
        // back even if an assertion fails. Without that, every later mail test against the same
        // database would also fail to log in.
        String lozinka = (String) vrednost("SELECT email_lozinka FROM subjekti WHERE subjekti_id = 1");
        izvrsi("UPDATE subjekti SET email_lozinka = 'pogresna' WHERE subjekti_id = 1");
        try {
            ekran.otvori(dok);
            try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
                korisnik.fajl(xml);
                ekran.klikni("Mail");
                // The error must reach the user as a message shown while the Korisnik block is
                // still open.
                assertTrue(korisnik.poruke().stream().anyMatch(p -> p.contains("Greška pri slanju e_maila")), korisnik.poruke().toString());
            }
        } finally {
            izvrsi("UPDATE subjekti SET email_lozinka = ? WHERE subjekti_id = 1", lozinka);
        }
        // Waiting for the event queue to drain lets any dialog still closing finish first; then no
        // "Sačekajte" wait dialog may still be showing after the failure.
        sacekajEdt();
        assertTrue(Arrays.stream(java.awt.Window.getWindows())
                .noneMatch(w -> w.isShowing() && w instanceof java.awt.Dialog && "Sačekajte".equals(((java.awt.Dialog) w).getTitle())));
        // A refused login must leave no mail at the address and no send record for the document.
        assertEquals(0, posta(adresa).size());
        assertEquals(0, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", dok));
    }

    @Test
    void mailOdDatumaSaljePrijemnicePartneraJednimMailom() throws Exception {
        assertNotNull(PokretacZamena.posta(), "SMTPS zamena mora raditi u ovom procesu");
        String adresa = jedinstven("period").toLowerCase() + "@partner.localhost";
        int partner = partner("Dobavljac Period", adresa);
        int a = prijemnica(partner, jedinstven("OT"));
        int b = prijemnica(partner, jedinstven("OT"));
        // A receipt of a different partner is added to check that the job sends only the opened
        // receipt's partner's documents.
        int drugi = prijemnica(partner("Drugi dobavljac", "drugi@partner.localhost"), jedinstven("OT"));
        for (int dok : new int[]{a, b, drugi}) {
            stavka(dok, "Roba " + dok, 1, 1, 1);
            Files.write(new File(folder, imeXml(dok)).toPath(), "<ReceiptAdvice/>".getBytes(StandardCharsets.UTF_8));
        }
        // Opening a is enough; b must still be included because it belongs to the same partner.
        ekran.otvori(a);

        try (PrijemnicaSlanjePriprema.Korisnik korisnik = new PrijemnicaSlanjePriprema.Korisnik(folder)) {
            korisnik.fajl(folder);
            ekran.klikni("Mail od datuma");
            // The date prompt must be among the messages shown, and the list is printed on
            // failure.
            assertTrue(korisnik.poruke().contains("Izbor datuma"), "nije ponudjen datum: " + korisnik.poruke());
        }

        List<MimeMessage> primljeno = posta(adresa);
        assertEquals(1, primljeno.size(), "mail nije stigao na SMTPS zamenu");
        // A set comparison: all four files must arrive in the single message, in any order.
        assertEquals(new HashSet<>(Arrays.asList(imeXml(a), imeXml(b), imeXml(a).replace(".xml", ".pdf"), imeXml(b).replace(".xml", ".pdf"))),
                new HashSet<>(prilozi(primljeno.get(0))));
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", a));
        assertEquals(1, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ? AND vrsta = 2", b));
        // The other partner's receipt must have no print_dokumenta rows of any vrsta, not just
        // none with vrsta 2.
        assertEquals(0, broj("SELECT count(*) FROM print_dokumenta WHERE dokumenta_id = ?", drugi));
    }
}
