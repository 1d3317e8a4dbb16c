/*
 * Exercises database procedures and functions on documents over a connection from Konekcija. Each
 * test inserts its own rows through helpers that return the new ids via RETURNING, so later
 * inserts and calls can refer to them. Each test then calls one routine and checks the tables with
 * count or value queries. The helpers never commit, and the rollback after every test discards all
 * inserted rows; this relies on the connection running without auto-commit.
 */
package org.alrorex.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.alrorex.api.Konekcija;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Funkcije baze nad dokumentima; svaki test pravi svoje redove i na kraju ih ponistava. */
class DokumentaFunkcijeTest {

    private Connection conn;

    @BeforeEach
    void veza() {
        // A fresh connection is taken before every test; the rollback in ponisti undoes whatever
        // this connection changed since its last commit.
        conn = Konekcija.uzmiKonekciju();
    }

    @AfterEach
    void ponisti() throws SQLException {
        conn.rollback();
    }

    /**
     * Returns column 1 of the first row as an int, for plain SELECTs and for INSERT ... RETURNING
     * alike. An empty result fails the test with the SQL as the message rather than throwing.
     */
    private int jedanBroj(String sql) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getInt(1);
        }
    }

    /**
     * Creates a document of the given kind on subject 1, object 1 and profit centre 1 with a fixed
     * date, and returns its id; broj is quoted, so it is stored as text.
     */
    private int noviDokument(int vrsta, String broj) throws SQLException {
        return jedanBroj("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, profitni_centri_id, broj, datum,"
                + " uradio_referent_id) VALUES (1, 1, " + vrsta + ", 1, '" + broj + "', DATE '2026-03-15', 1) RETURNING dokumenta_id");
    }

    private int noviArtikal(String sifra) throws SQLException {
        return jedanBroj("INSERT INTO artikli (sifra, naziv, jedinicamere1, tarife_id) VALUES ('" + sifra
                + "', 'Artikal " + sifra + "', 'KOM', 1) RETURNING artikli_id");
    }

    /**
     * The three quantities are spliced in unquoted as SQL literals, so they must be numeric text
     * such as "5". They fill bruto_tezina, izmereno and kolicina in that order.
     */
    private int novaStavka(int dokument, int artikal, String otpremnica, String pristiglo, String primljeno) throws SQLException {
        return jedanBroj("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, bruto_tezina,"
                + " izmereno, kolicina) VALUES (" + dokument + ", " + artikal + ", 1, 1, " + otpremnica + ", " + pristiglo
                + ", " + primljeno + ") RETURNING transakcije_id");
    }

    private void izvrsi(String sql) throws SQLException {
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    /**
     * Binds each int to placeholders 1..n in the given order, so the call string needs exactly as
     * many placeholders as arguments.
     */
    private void pozovi(String poziv, int... argumenti) throws SQLException {
        try (CallableStatement call = conn.prepareCall(poziv)) {
            for (int i = 0; i < argumenti.length; i++) {
                call.setInt(i + 1, argumenti[i]);
            }
            call.executeQuery();
        }
    }

    @Test
    void dokBrisiBriseDokumentSaSvimRedovima() throws SQLException {
        // This document gets a row in every child table so the delete can be checked everywhere. A
        // second document with its own line, created below, shows that deletion stays limited to
        // the given id.
        int dok = noviDokument(401, "901");
        int stavka = novaStavka(dok, noviArtikal("DB-T1"), "5", "5", "4");
        izvrsi("INSERT INTO transakcije_opis (transakcije_id, opis) VALUES (" + stavka + ", 'opis')");
        izvrsi("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id, brojotpremnice) VALUES (" + dok + ", 0, 'O-1')");
        izvrsi("INSERT INTO dokumenta_eprijemnica_naziv (dokumenta_id, naziv_artikla) VALUES (" + dok + ", 'Roba')");
        izvrsi("INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id) VALUES (" + dok + ")");
        izvrsi("INSERT INTO dokumenta_opis_otpremnica (dokumenta_id, opis) VALUES (" + dok + ", 'opis')");
        izvrsi("INSERT INTO dokumenta_prilog (dokumenta_id, prilog) VALUES (" + dok + ", '/tmp/a.pdf')");
        izvrsi("INSERT INTO print_dokumenta (dokumenta_id, vrsta) VALUES (" + dok + ", 1)");
        int drugi = noviDokument(401, "902");
        novaStavka(drugi, noviArtikal("DB-T2"), "1", "1", "1");

        pozovi("{call dok_brisi(?)}", dok);

        for (String tabela : new String[]{"dokumenta", "dokumenta_transakcije", "dokumenta_eprijemnica",
            "dokumenta_eprijemnica_naziv", "dokumenta_pdvi_otpremnica", "dokumenta_opis_otpremnica",
            "dokumenta_prilog", "print_dokumenta"}) {
            // The table name is the assertion message, so a failure names the table that still
            // holds rows.
            assertEquals(0, jedanBroj("SELECT count(*) FROM " + tabela + " WHERE dokumenta_id = " + dok), tabela);
        }
        // transakcije_opis is keyed by line id, not document id, so it is checked through the
        // deleted line's id.
        assertEquals(0, jedanBroj("SELECT count(*) FROM transakcije_opis WHERE transakcije_id = " + stavka));
        assertEquals(1, jedanBroj("SELECT count(*) FROM dokumenta_transakcije WHERE dokumenta_id = " + drugi));
    }

    @Test
    void sledeciBrojJeNajveciBrojPlusJedan() throws SQLException {
        // A new object gives the Max query a set of documents that only this test created.
        int objekat = jedanBroj("INSERT INTO objekti (objekti_sifra, naziv, profitni_centri_id) VALUES (990, 'Probni', 1)"
                + " RETURNING objekti_id");
        // As text, "9" sorts above "10", so a plain text max would be wrong; "A7" mixes in
        // letters. The expected numeric max is 10, so whatever "A7" converts to must not exceed
        // it.
        for (String broj : new String[]{"9", "10", "A7"}) {
            izvrsi("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, broj, datum) VALUES (1, " + objekat
                    + ", 401, '" + broj + "', CURRENT_DATE)");
        }
        // isti upit kao OtpremnicaZaglavljeDetaljFrameController.maxBroj
        int max = jedanBroj("SELECT Max(sifra_string_to_numeric(dokumenta.broj)) FROM dokumenta"
                + " WHERE dokumenta.subjekti_id = 1 AND dokumenta.objekti_id = " + objekat + " AND dokumenta.vrstadokumenta_id = 401");
        // Max 10 from "10", plus one, gives 11 as the next document number.
        assertEquals(11, max + 1);
    }

    @Test
    void stavkeArtikalaEprijemnicaVracajuStavkePrijemnice() throws SQLException {
        int dok = noviDokument(401, "903");
        int a1 = noviArtikal("DB-S1");
        int a2 = noviArtikal("DB-S2");
        // The barcode belongs to a1 only, so only the first returned row carries it.
        izvrsi("INSERT INTO barkod (barkod_id, artikli_id) VALUES ('8600000000017', " + a1 + ")");
        // For a1, izmereno 10 and kolicina 8 give o_vraceno 2 (10 - 8). For a2 below, 2 - 2 gives
        // 0. The a2 values (3, 2, 2) show the return is measured against izmereno, not
        // bruto_tezina, since 3 - 2 would give 1.
        int s1 = novaStavka(dok, a1, "10", "10", "8");
        novaStavka(dok, a2, "3", "2", "2");
        izvrsi("INSERT INTO transakcije_opis (transakcije_id, opis) VALUES (" + s1 + ", 'ostecena ambalaza')");
        // This a1 line with 99s sits on another document. o_suma_pristiglo must stay 12, the sum
        // 10 + 2 of izmereno on this document only.
        novaStavka(noviDokument(401, "904"), a1, "99", "99", "99");

        try (PreparedStatement st = conn.prepareStatement("SELECT o_id, o_barkod, o_naziv, o_jm, o_pristiglo, o_vraceno,"
                + " o_suma_pristiglo, p_vrsta, o_nema_akcize FROM stavke_artikala_eprijemnica(?, ?)")) {
            st.setInt(1, dok);
            st.setInt(2, 0);
            try (ResultSet rs = st.executeQuery()) {
                // Rows come back in article order, DB-S1 first, then DB-S2, and nothing else.
                assertTrue(rs.next());
                assertEquals("DB-S1", rs.getString(1));
                assertEquals("8600000000017", rs.getString(2));
                assertEquals("Artikal DB-S1", rs.getString(3));
                assertEquals("KOM", rs.getString(4));
                assertEquals(new BigDecimal("10"), rs.getBigDecimal(5));
                assertEquals(new BigDecimal("2"), rs.getBigDecimal(6));
                assertEquals(new BigDecimal("12"), rs.getBigDecimal(7));
                // Column 8 carries the line's description from transakcije_opis.
                assertEquals("ostecena ambalaza", rs.getString(8));
                assertEquals(0, rs.getInt(9));
                assertTrue(rs.next());
                assertEquals("DB-S2", rs.getString(1));
                assertEquals(new BigDecimal("0"), rs.getBigDecimal(6));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void stornoKopijaPrenosiStavkeSaSuprotnimZnakom() throws SQLException {
        int stari = noviDokument(401, "905");
        // The old document has one line with kolicina 3; its eprijemnica row carries dispatch
        // number O-5.
        novaStavka(stari, noviArtikal("DB-K1"), "4", "4", "3");
        izvrsi("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id, brojotpremnice) VALUES (" + stari + ", 0, 'O-5')");
        int novi = noviDokument(401, "906");
        // The target document's eprijemnica row starts without brojotpremnice, so finding O-5
        // there afterwards proves the copy filled it.
        izvrsi("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id) VALUES (" + novi + ", 0)");

        pozovi("{call storno_racun_kopija(?,?)}", stari, novi);

        // The single line of quantity 3 is copied with the opposite sign, giving a sum of -3.
        assertEquals(-3, jedanBroj("SELECT sum(kolicina) FROM dokumenta_transakcije WHERE dokumenta_id = " + novi));
        assertEquals(1, jedanBroj("SELECT count(*) FROM dokumenta_eprijemnica WHERE brojotpremnice = 'O-5' AND dokumenta_id = " + novi));
    }

    @Test
    void knjizenjeIRasknjizenjeMenjajuIndikator() throws SQLException {
        int dok = noviDokument(401, "907");
        // Posting sets knjizen to 1 and records proknjizio_referent_id, expected to be 1 here.
        pozovi("{call knjizenje_dokumenta(?)}", dok);
        assertEquals(1, jedanBroj("SELECT knjizen FROM dokumenta WHERE dokumenta_id = " + dok));
        assertEquals(1, jedanBroj("SELECT proknjizio_referent_id FROM dokumenta WHERE dokumenta_id = " + dok));
        // Unposting resets knjizen to 0.
        pozovi("{call rasknjizenje_dokumenta(?)}", dok);
        assertEquals(0, jedanBroj("SELECT knjizen FROM dokumenta WHERE dokumenta_id = " + dok));
    }
}
