/*
 * Reads single values from the database through one helper, citaj, which runs a query on the
 * shared connection from Konekcija and returns the first column of the first row, or null when
 * there is no row. The public methods pass a query and at most one parameter to it, then convert
 * the raw object: numbers and counts through Number, dates by cast, the flag by comparing with
 * Boolean.TRUE. A SQL error rolls back the connection and is rethrown as an unchecked
 * IllegalStateException, so callers need no checked exception handling.
 */
package org.alrorex.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Parametri programa iz baze: celobrojni parametri iz tabele nadzor, period knjizenja iz
 * tabele period_knjizenja, zakljucana prijava PDV iz dokumenta.pdv_zakljucen, obrazac
 * racuna iz partneri.racun_stampa i subjekti.racun_stampa.
 */
public class ParametriNadzor {

    /** Vrednost parametra; -1 kada parametar ne postoji. */
    public static Integer getIntegerVrednost(String skraceno) {
        // A missing row and a NULL column both arrive here as null and both become -1. Any numeric
        // column type is accepted, and intValue truncates a decimal, so a stored 2.7 is returned
        // as 2.
        Object vrednost = citaj("SELECT nadzor_vrednost FROM nadzor WHERE nadzor_skraceno = ?", skraceno);
        return vrednost == null ? Integer.valueOf(-1) : Integer.valueOf(((Number) vrednost).intValue());
    }

    public static java.sql.Date getPocetniJavaSqlDate() {
        // MIN over the whole table returns one row even when the table is empty, with a NULL
        // value, so the result is then null rather than an exception.
        return (java.sql.Date) citaj("SELECT MIN(pocetni_datum) FROM period_knjizenja", null);
    }

    public static java.sql.Date getKrajnjiJavaSqlDate() {
        // This is the latest end over all periods, so it and the earliest start may come from
        // different rows.
        return (java.sql.Date) citaj("SELECT MAX(krajnji_datum) FROM period_knjizenja", null);
    }

    public static java.util.Date uzmiPocetniDatum() {
        // The java.sql.Date is returned as is, typed as its superclass java.util.Date.
        return getPocetniJavaSqlDate();
    }

    /** Da li je datum u otvorenom periodu knjizenja. */
    public static boolean kontrolaDatumaKnjizenja(java.sql.Date datum) {
        // BETWEEN includes both ends, so a date equal to a period's first or last day counts as
        // inside. Overlapping periods give a count above 1, which is still true.
        Object broj = citaj("SELECT COUNT(*) FROM period_knjizenja WHERE ? BETWEEN pocetni_datum AND krajnji_datum", datum);
        return broj != null && ((Number) broj).intValue() > 0;
    }

    /** Da li je dokument usao u zakljucenu prijavu PDV. */
    public static boolean zakljucanaPrijava(int dokumentaId) {
        // The result is false when there is no such document, when the column is NULL, and when it
        // is false.
        return Boolean.TRUE.equals(citaj("SELECT pdv_zakljucen FROM dokumenta WHERE dokumenta_id = ?", dokumentaId));
    }

    public static String getRacunZaPartnera(int partneriId) {
        // The result is null both when the partner row is missing and when racun_stampa is NULL.
        return (String) citaj("SELECT racun_stampa FROM partneri WHERE partneri_id = ?", partneriId);
    }

    public static String getRacunZaSubjekt(int subjektiId) {
        // Same lookup as for partners, on subjekti; null for a missing row or NULL value.
        return (String) citaj("SELECT racun_stampa FROM subjekti WHERE subjekti_id = ?", subjektiId);
    }

    /**
     * A null parametar binds nothing; the queries with no placeholder pass null.
     */
    private static Object citaj(String upit, Object parametar) {
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement stmt = conn.prepareStatement(upit)) {
            if (parametar != null) {
                stmt.setObject(1, parametar);
            }
            try (ResultSet rset = stmt.executeQuery()) {
                // Only the first row's first column is read; any further rows are ignored.
                return rset.next() ? rset.getObject(1) : null;
            }
        } catch (SQLException ex) {
            try {
                // The shared connection is rolled back, and a failure of the rollback itself is
                // ignored so that the original SQL error is what gets rethrown.
                conn.rollback();
            } catch (SQLException ex1) {
            }
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
