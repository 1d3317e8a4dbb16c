/*
 * Company 2 sends despatch advices addressed to company 1, and the tests turn them into company 1
 * receipts with PregledEotpremniceSefAkcije.prijemnicaIzOtpremnice, then check the written rows
 * with plain JDBC queries. The first test takes the branch that keeps the lines by item name and
 * then opens the receipt in the receipt screen. The second test takes the code branch in three
 * calls on the same advice. The first call stores the lines for mapping, the second is refused
 * while a code is unmapped, and the third builds transactions by article once the test maps the
 * missing line. A fresh Odgovarac is created before each call, because its button text picks the
 * branch the job takes.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.alrorex.api.Konekcija;
import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefAkcije;
import org.alrorex.otpremnice.prijemnica.PrijemnicaPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A receipt of company 1 made from the despatch advice company 2 sent it: with name items (1),
 * and, after the article codes are mapped (3), with article items (4).
 */
class PrijemnicaIzOtpremniceTest {

    /**
     * Set inside each test just before the job runs, with the button text that chooses its branch;
     * stani after each test stops the one set last.
     */
    private SefProba.Odgovarac odgovarac;

    @BeforeAll
    static void pripremi() throws Exception {
        SefProba.pripremi();
    }

    @AfterEach
    void stani() {
        odgovarac.stani();
    }

    @Test
    void prijemnicaSaStavkamaPoNazivu() throws Exception {
        String broj = "OTP-" + System.nanoTime();
        String id = SefProba.posalji("kljuc-subjekt-2", SefProba.otpremnica(broj, "100000002", "100000001",
                SefProba.linija(1, "S-1", "Brasno T-500", "10", "KGM") + SefProba.linija(2, "S-2", "Secer", "2.5", "H87")));
        // One part, so the answering thread clicks the first dialog button whose text contains
        // "prijemnicu Text", which selects the name-item path.
        odgovarac = new SefProba.Odgovarac("prijemnicu Text");

        // Returns the new dokumenta_id, and the assertion below treats anything not above zero as
        // no receipt.
        int dokument = new PregledEotpremniceSefAkcije(null).prijemnicaIzOtpremnice(1, id, "2026-01-01T10:00:00");

        assertTrue(dokument > 0, "no receipt: " + odgovarac.poruke + odgovarac.prozori);
        // The join checks that the receipt belongs to company 1, has a document type with
        // tip_dokumenta 401, and has the sender partner with PIB 100000002. The despatch number
        // and the delivery address ID OBJ-2 must come from the XML.
        assertEquals(1, Baza.broj("SELECT count(*) FROM dokumenta d JOIN dokumenta_eprijemnica e ON e.dokumenta_id = d.dokumenta_id "
                + "JOIN partneri p ON p.partneri_id = e.partneri_id WHERE d.dokumenta_id = ? AND d.eotpremnica_id = ? "
                + "AND d.subjekti_id = 1 AND d.vrstadokumenta_id IN (SELECT vrstadokumenta_id FROM vrstadokumenta WHERE tip_dokumenta = 401) "
                + "AND p.pib = '100000002' AND e.brojotpremnice = ? AND e.objekat_isporuke = 'OBJ-2'", dokument, id, broj));
        // Quantities are cast to float8 and then to text, so they read "10" and "2.5" whatever the
        // column's scale; ordering by id keeps the lines in XML order.
        assertEquals(List.of("Brasno T-500|KGM|10|S-1", "Secer|H87|2.5|S-2"), redovi("SELECT naziv_artikla, jed_mere, "
                + "otpremnica::float8::text, sifra_prodavca FROM dokumenta_eprijemnica_naziv WHERE dokumenta_id = ? ORDER BY eprijemnica_naziv_id", dokument));
        // Vehicle plate and driver names come from the ShipmentStage that SefProba.otpremnica
        // always writes.
        assertEquals(List.of("NS-100-AB|Jova|Jovic"), redovi("SELECT broj_vozila, ime_vozaca, prezime_vozaca FROM dokumenta_pdvi_otpremnica "
                + "WHERE dokumenta_id = ?", dokument));

        // the receipt opens in the receipt screen from the document header, with its two name items
        PrijemnicaPanel[] panel = new PrijemnicaPanel[1];
        JFrame[] okvir = new JFrame[1];
        // The header loads the document before PrijemnicaPanel is built from it, and the panel is
        // then placed in the header's scroll viewport inside a visible window.
        SwingUtilities.invokeAndWait(() -> {
            OtpremnicaZaglavljeFrame zaglavlje = new OtpremnicaZaglavljeFrame();
            JFrame prozor = new JFrame("Dokumenti");
            okvir[0] = prozor;
            prozor.getContentPane().add(zaglavlje);
            prozor.setSize(1400, 900);
            prozor.setVisible(true);
            zaglavlje.setDokumentaId(dokument);
            zaglavlje.reloadZaglavlje();
            panel[0] = new PrijemnicaPanel(0, zaglavlje);
            zaglavlje.getKlasaEkran().setViewportView(panel[0]);
        });
        int[] stavke = new int[1];
        // Waits up to 5 s (50 × 100 ms) for the two name items to load into the grid.
        for (int i = 0; i < 50 && stavke[0] < 2; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> stavke[0] = panel[0].getGridStavkeNaziv().getVOListTableModel().getRowCount());
        }
        // The window is disposed before the assertion, so a failed count does not leave it open.
        SwingUtilities.invokeLater(okvir[0]::dispose);
        assertEquals(2, stavke[0]);
    }

    @Test
    void sifreArtikalaPaPrijemnicaSaStavkamaPoSifri() throws Exception {
        String broj = "OTP-" + System.nanoTime();
        String sifra = "A" + System.nanoTime();
        // Creates a local article with a unique code; RETURNING hands its new artikli_id back
        // through Baza.broj.
        int artikal = Baza.broj("INSERT INTO artikli (sifra, naziv, jedinicamere1) VALUES (?, 'Nas artikal', 'KGM') RETURNING artikli_id", sifra);
        String id = SefProba.posalji("kljuc-subjekt-2", SefProba.otpremnica(broj, "100000002", "100000001",
                SefProba.linija(1, "S-1", "Tudji artikal", "4", "KGM") + SefProba.linija(2, sifra, "Nas artikal", "6", "KGM")));
        PregledEotpremniceSefAkcije akcije = new PregledEotpremniceSefAkcije(null);

        // 3: the lines go to prijemnica_artikli and the code screen opens; the line with our code is mapped already
        odgovarac = new SefProba.Odgovarac("Sredi sifre");
        // An empty date argument; no receipt is made at this step, so the result is 0.
        assertEquals(0, akcije.prijemnicaIzOtpremnice(1, id, ""));
        // Waits up to 5 s for a window whose recorded title contains the mapping screen's name.
        for (int i = 0; i < 50 && odgovarac.prozori.stream().noneMatch(p -> p.contains("Sredjivanje sifara")); i++) Thread.sleep(100);
        assertTrue(odgovarac.prozori.stream().anyMatch(p -> p.contains("Sredjivanje sifara")), odgovarac.prozori.toString());
        // S-1 is stored with artikli_id 0, meaning not yet mapped, while the line with the local
        // code is already linked to the new article.
        assertEquals(List.of("S-1|0", sifra + "|" + artikal), redovi("SELECT sifra_artikla, artikli_id FROM prijemnica_artikli "
                + "WHERE idotpremnice = ? ORDER BY prijemnica_artikli_id", id));
        odgovarac.stani();

        // 4 while a code is still missing: no receipt
        odgovarac = new SefProba.Odgovarac("prijemnicu Sifre");
        // Still 0 while the S-1 line is unmapped, and the refusal shows up as a message.
        assertEquals(0, akcije.prijemnicaIzOtpremnice(1, id, ""));
        assertTrue(odgovarac.poruke.stream().anyMatch(p -> p.contains("Nisu sredjene sifre")), odgovarac.poruke.toString());
        odgovarac.stani();

        // the user maps the other line (what PrijemnicaStavkeSifre saves), then 4 makes the receipt
        Baza.broj("UPDATE prijemnica_artikli SET sifra_artikla = ?, artikli_id = ? WHERE idotpremnice = ? AND sifra_artikla = 'S-1' "
                + "RETURNING prijemnica_artikli_id", sifra, artikal, id);
        odgovarac = new SefProba.Odgovarac("prijemnicu Sifre");
        int dokument = akcije.prijemnicaIzOtpremnice(1, id, "");
        assertTrue(dokument > 0, "no receipt: " + odgovarac.poruke);
        // Both transactions now point at the same article, with quantities 4 and 6 in line order.
        assertEquals(List.of(artikal + "|4", artikal + "|6"), redovi("SELECT artikli_id, kolicina::float8::text FROM dokumenta_transakcije "
                + "WHERE dokumenta_id = ? ORDER BY transakcije_id", dokument));
        assertEquals(1, Baza.broj("SELECT count(*) FROM dokumenta WHERE dokumenta_id = ? AND eotpremnica_id = ?", dokument, id));
    }

    /**
     * Runs a query with one parameter and joins each row's columns with "|", for example
     * "Secer|H87|2.5|S-2"; a null column appears as "null". The commit in finally ends the
     * transaction on the connection from Konekcija.uzmiKonekciju whether or not the query fails;
     * the connection itself is not closed here.
     */
    private static List<String> redovi(String sql, Object parametar) throws Exception {
        Connection c = Konekcija.uzmiKonekciju();
        List<String> l = new ArrayList<>();
        try (PreparedStatement s = c.prepareStatement(sql)) {
            s.setObject(1, parametar);
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? "|" : "").append(r.getString(i));
                    l.add(sb.toString());
                }
            }
        } finally {
            c.commit();
        }
        return l;
    }
}
