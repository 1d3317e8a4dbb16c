package org.alrorex.otpremnice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.alrorex.api.Konekcija;

/**
 * SQL kojim testovi upisuju svoje redove i proveravaju rezultat, na deljenoj konekciji: svaki poziv
 * potvrdi (commit), a greska baze obori test.
 */
public final class Baza {

    private Baza() {
    }

    private static PreparedStatement upit(String sql, Object... parametri) throws SQLException {
        PreparedStatement s = Konekcija.uzmiKonekciju().prepareStatement(sql);
        for (int i = 0; i < parametri.length; i++) {
            s.setObject(i + 1, parametri[i]);
        }
        return s;
    }

    /** Prva kolona prvog reda (null kad reda nema). */
    public static Object vrednost(String sql, Object... parametri) {
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement s = upit(sql, parametri); ResultSet r = s.executeQuery()) {
            Object v = r.next() ? r.getObject(1) : null;
            conn.commit();
            return v;
        } catch (SQLException ex) {
            ponisti(conn);
            throw new AssertionError(ex);
        }
    }

    /** Broj iz prvog reda (-1 kad reda nema); i INSERT/UPDATE ... RETURNING. */
    public static int broj(String sql, Object... parametri) {
        Object v = vrednost(sql, parametri);
        return v == null ? -1 : ((Number) v).intValue();
    }

    /** Tekst iz prvog reda (null kad reda nema). */
    public static String tekst(String sql, Object... parametri) {
        Object v = vrednost(sql, parametri);
        return v == null ? null : v.toString();
    }

    public static void izvrsi(String sql, Object... parametri) {
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement s = upit(sql, parametri)) {
            s.executeUpdate();
            conn.commit();
        } catch (SQLException ex) {
            ponisti(conn);
            throw new AssertionError(ex);
        }
    }

    private static void ponisti(Connection conn) {
        try {
            conn.rollback();
        } catch (SQLException ex) {
        }
    }
}
