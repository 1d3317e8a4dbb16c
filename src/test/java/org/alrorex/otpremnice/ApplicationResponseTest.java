/*
 * Sends dispatch advices, and in one case a receipt advice, through SefProba. Each test answers
 * the advice through PregledEotpremniceSefAkcije and reads back its status. SefProba.pripremi runs
 * once before all tests. A new odgovarac is made for each test and stopped after it; its collected
 * poruke go into the failure message when no request id is returned.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefAkcije;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Answers from the SEF screen's actions, sent to the stand-in, change the status of the advice
 * they answer (company 1 = subjekti_id 1, PIB 100000001; company 2 = PIB 100000002).
 */
class ApplicationResponseTest {

    private final SefProba.Odgovarac odgovarac = new SefProba.Odgovarac();

    @BeforeAll
    static void pripremi() throws Exception {
        SefProba.pripremi();
    }

    @AfterEach
    void stani() {
        odgovarac.stani();
    }

    @Test
    void stornoNaseOtpremnice() throws Exception {
        // System.nanoTime makes the advice number distinct on every run.
        String broj = "OTP-" + System.nanoTime();
        String id = SefProba.posalji("kljuc-subjekt-1", SefProba.otpremnica(broj, "100000001", "100000002",
                SefProba.linija(1, "S1", "Artikal", "3", "H87")));

        // The answer is sent for company 1 on its own dispatch advice. An empty request id means
        // nothing was sent.
        String requestId = new PregledEotpremniceSefAkcije(null).odgovorNaOtpremnicu(1, id, 1);

        assertFalse(requestId.isEmpty(), "not sent: " + odgovarac.poruke);
        assertEquals("Cancelled", SefProba.get("kljuc-subjekt-1", "suppliers/despatch-advices/" + id).get("status"));
    }

    @Test
    void prihvatanjePrijemnicePartnera() throws Exception {
        String broj = "OTP-" + System.nanoTime();
        String id = SefProba.posalji("kljuc-subjekt-1", SefProba.otpremnica(broj, "100000001", "100000002",
                SefProba.linija(1, "S1", "Artikal", "3", "H87")));
        // Company 2 posts the receipt advice, which refers back to the dispatch number broj.
        String idPrijemnice = SefProba.posalji("kljuc-subjekt-2", EprijemnicaXmlUploadTest.prijemnica("PRI-" + broj, broj));

        String requestId = new PregledEotpremniceSefAkcije(null).odgovorNaPrijemnicu(1, idPrijemnice, "", 3);

        assertFalse(requestId.isEmpty(), "not sent: " + odgovarac.poruke);
        assertEquals("Accepted", SefProba.get("kljuc-subjekt-1", "suppliers/receipt-advices/" + idPrijemnice).get("status"));
        // Accepting the receipt advice also moves the related dispatch advice to Fulfilled.
        assertEquals("Fulfilled", SefProba.get("kljuc-subjekt-1", "suppliers/despatch-advices/" + id).get("status"));
    }

    @Test
    void odgovorKupcaNaPristigluOtpremnicu() throws Exception {
        String broj = "OTP-" + System.nanoTime();
        // Roles are reversed: company 2 supplies and company 1 receives. The status is therefore
        // read with company 2's key under its supplier path.
        String id = SefProba.posalji("kljuc-subjekt-2", SefProba.otpremnica(broj, "100000002", "100000001",
                SefProba.linija(1, "S1", "Artikal", "3", "H87")));

        String requestId = new PregledEotpremniceSefAkcije(null).odgovorKupca(1, id, 6);

        assertFalse(requestId.isEmpty(), "not sent: " + odgovarac.poruke);
        assertEquals("Delivered", SefProba.get("kljuc-subjekt-2", "suppliers/despatch-advices/" + id).get("status"));
    }
}
