/*
 * Tests the database functions that write ids from e-dispatch feeds onto local documents. pripremi
 * inserts a fresh object with code 991 before each test, so the documents built by dokument belong
 * only to that test; rollback removes everything afterwards. Each test links one document, shows
 * that an unknown number or id returns 0 instead of no row, and shows that a neighbouring document
 * is left untouched.
 */
package org.alrorex.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Year;
import org.alrorex.api.Konekcija;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Funkcije koje id-eve iz feed-ova eOtpremnice upisuju na nase dokumente. */
class EotpremnicaVezaTest {

    private Connection conn;
    /**
     * Id of the object inserted in pripremi; dokument places every test document on it.
     */
    private int objekat;

    @BeforeEach
    void pripremi() throws SQLException {
        conn = Konekcija.uzmiKonekciju();
        objekat = jedanBroj("INSERT INTO objekti (objekti_sifra, naziv, profitni_centri_id) VALUES (991, 'Probni', 1)"
                + " RETURNING objekti_id");
    }

    @AfterEach
    void ponisti() throws SQLException {
        conn.rollback();
    }

    private int jedanBroj(String sql) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getInt(1);
        }
    }

    /**
     * Like jedanBroj, but returns text; a SQL NULL comes back as Java null, which the tests assert
     * on directly.
     */
    private String tekst(String sql) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getString(1);
        }
    }

    /**
     * A null eotpremnicaId is written as SQL NULL, anything else as a quoted string.
     */
    private int dokument(int vrsta, String broj, String eotpremnicaId) throws SQLException {
        return jedanBroj("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, broj, datum, eotpremnica_id)"
                + " VALUES (1, " + objekat + ", " + vrsta + ", '" + broj + "', CURRENT_DATE, "
                + (eotpremnicaId == null ? "NULL" : "'" + eotpremnicaId + "'") + ") RETURNING dokumenta_id");
    }

    @Test
    void otpremnicaDobijaIdIzFeedaDobavljaca() throws SQLException {
        // Kind 50 and number 17 on object 991 give the e-document number "50-991-17-" followed by
        // the current year.
        int dok = dokument(50, "17", null);
        int drugi = dokument(50, "18", null);
        // broj e-dokumenta nosi vrstu, sifru objekta i broj, kako ga EotpremnicaSuppliers rastavlja
        assertEquals("50-991-17-" + Year.now(), tekst("SELECT vrati_broj_dokumenta_efak(" + dok + ")"));

        // Parameters in order are subject, object, kind, document number, dispatch id and request
        // id. The function returns id_dokumenta of the matched document.
        try (PreparedStatement st = conn.prepareStatement("SELECT id_dokumenta FROM upisi_idOtpremnice_suppliers(?,?,?,?,?,?)")) {
            st.setInt(1, 1);
            st.setInt(2, objekat);
            st.setInt(3, 50);
            st.setString(4, "17");
            st.setString(5, "despatch-17");
            st.setString(6, "zahtev-17");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(dok, rs.getInt(1));
            }
            // The same statement with only the number changed to "99", which no document has,
            // still yields one row, holding 0.
            st.setString(4, "99");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(0, rs.getInt(1));
            }
        }
        assertEquals("despatch-17", tekst("SELECT eotpremnica_id FROM dokumenta WHERE dokumenta_id = " + dok));
        assertEquals("zahtev-17", tekst("SELECT request_id FROM dokumenta WHERE dokumenta_id = " + dok));
        // The second document shares object and kind but has number 18, so it gets no id.
        assertEquals(null, tekst("SELECT eotpremnica_id FROM dokumenta WHERE dokumenta_id = " + drugi));
    }

    @Test
    void prijemnicaDobijaIdPrijemniceIzFeedaKupca() throws SQLException {
        int dok = dokument(401, "5", "despatch-ulaz-5");
        int drugi = dokument(401, "6", "despatch-ulaz-6");

        // Here kind precedes object, unlike the supplier function. The document is found by the
        // eotpremnica_id already stored on it.
        try (PreparedStatement st = conn.prepareStatement("SELECT id_dokumenta FROM upisi_idprijemnice_customers_otpremnica(?,?,?,?,?)")) {
            st.setInt(1, 1);
            st.setInt(2, 401);
            st.setInt(3, objekat);
            st.setString(4, "despatch-ulaz-5");
            st.setString(5, "receipt-5");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(dok, rs.getInt(1));
            }
            // An unknown dispatch id matches nothing and yields 0.
            st.setString(4, "nepoznata");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(0, rs.getInt(1));
            }
        }
        assertEquals("receipt-5", tekst("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = " + dok));
        assertEquals(null, tekst("SELECT eprijemnica_id FROM dokumenta WHERE dokumenta_id = " + drugi));
    }
}
