package org.alrorex.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Veza sa bazom (PostgreSQL). Podesavanja iz sistemskih svojstava:
 * alrorex.db.url, alrorex.db.user, alrorex.db.password.
 * Svi delovi programa dele jednu vezu; auto-commit je iskljucen, kod sam potvrdjuje.
 */
public class Konekcija {

    private static Connection konekcija;

    public static synchronized Connection uzmiKonekciju() {
        try {
            if (konekcija == null || konekcija.isClosed()) {
                konekcija = DriverManager.getConnection(
                        System.getProperty("alrorex.db.url", "jdbc:postgresql://localhost:5432/alrorex"),
                        uzmiKorisnika(),
                        System.getProperty("alrorex.db.password", ""));
                konekcija.setAutoCommit(false);
            }
        } catch (SQLException ex) {
            throw new IllegalStateException("Nema veze sa bazom: " + ex.getMessage(), ex);
        }
        return konekcija;
    }

    /** Prijavljeni korisnik (isti kao referenti.naziv). */
    public static String uzmiKorisnika() {
        return System.getProperty("alrorex.db.user", "postgres");
    }
}
