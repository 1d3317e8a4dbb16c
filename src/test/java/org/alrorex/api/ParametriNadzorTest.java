/*
 * Tests ParametriNadzor against rows inserted into the nadzor and period_knjizenja tables, with a
 * rollback after each test. One test expects the stored integer for a known key and -1 for an
 * unknown key. The other expects the posting-date check to accept a date inside the single
 * inserted period, reject the day before it starts, and report the period's end date.
 */
package org.alrorex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ParametriNadzorTest {

    private final Connection conn = Konekcija.uzmiKonekciju();

    @AfterEach
    void ponisti() throws Exception {
        conn.rollback();
    }

    @Test
    void celobrojniParametarIliMinusJedan() throws Exception {
        try (PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO nadzor (nadzor_skraceno, nadzor_vrednost) VALUES (?, ?)")) {
            stmt.setString(1, "TEST_PAR");
            stmt.setInt(2, 7);
            stmt.executeUpdate();
        }
        assertEquals(7, ParametriNadzor.getIntegerVrednost("TEST_PAR"));
        // No row with this key was inserted, so -1 is the value expected for an absent parameter.
        assertEquals(-1, ParametriNadzor.getIntegerVrednost("NEMA_GA"));
    }

    @Test
    void datumKnjizenjaUPeriodu() throws Exception {
        // Deleting every period leaves only the inserted one to decide the checks; the rollback
        // restores the deleted rows.
        try (PreparedStatement stmt = conn.prepareStatement("DELETE FROM period_knjizenja")) {
            stmt.executeUpdate();
        }
        try (PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO period_knjizenja (pocetni_datum, krajnji_datum) VALUES (?, ?)")) {
            stmt.setDate(1, java.sql.Date.valueOf("2026-01-01"));
            stmt.setDate(2, java.sql.Date.valueOf("2026-12-31"));
            stmt.executeUpdate();
        }
        assertTrue(ParametriNadzor.kontrolaDatumaKnjizenja(java.sql.Date.valueOf("2026-06-15")));
        // The day before the period's start must fail, which shows that the start is a hard bound.
        assertFalse(ParametriNadzor.kontrolaDatumaKnjizenja(java.sql.Date.valueOf("2025-12-31")));
        assertEquals(java.sql.Date.valueOf("2026-12-31"), ParametriNadzor.getKrajnjiJavaSqlDate());
    }
}
