/*
 * Loads document kinds for a lookup combo: loadData runs one query on the shared Konekcija
 * connection, filtered by tipDokumenta, and maps each row to a VdTipDokLookupVO in
 * vrstadokumenta_id order. The screen class for each kind is resolved in SQL, so callers get a
 * single value. setTipDokumenta only affects the next loadData call.
 */
package org.alrorex.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.alrorex.VOObjekti.vrsdok.VdTipDokLookupVO;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;

/** Vrste dokumenta jednog tipa (vrstadokumenta.tip_dokumenta; 0 = svih tipova) za izbor u combo-u. */
public class VdTipDokComboDataLocator extends ItemsDataLocator {

    /**
     * Default 0, so a locator with no type set lists every kind.
     */
    private int tipDokumenta;

    @Override
    public Response loadData(Class valueObjectType) {
        Connection conn = Konekcija.uzmiKonekciju();
        // klasa ekrana vrste, a kada je prazna klasa tipa; tip 0 = sve vrste (zaglavlje dokumenta)
        String upit = "SELECT vrstadokumenta.vrstadokumenta_id, vrstadokumenta.naziv, "
                + "coalesce(nullif(trim(vrstadokumenta.klasa_ekran), ''), tip_dokumenta.klasa_ekran) "
                + "FROM vrstadokumenta LEFT JOIN tip_dokumenta ON tip_dokumenta.tip_dokumenta = vrstadokumenta.tip_dokumenta "
                + "WHERE (? = 0 OR vrstadokumenta.tip_dokumenta = ?) "
                + "ORDER BY vrstadokumenta.vrstadokumenta_id";
        ArrayList<VdTipDokLookupVO> lista = new ArrayList<>();
        try (PreparedStatement stmt = conn.prepareStatement(upit)) {
            // Both placeholders receive the same value. With 0 the test "0 = 0" is true for every
            // row. With 3, that test fails, and only rows whose tip_dokumenta is 3 pass.
            stmt.setInt(1, tipDokumenta);
            stmt.setInt(2, tipDokumenta);
            try (ResultSet rset = stmt.executeQuery()) {
                while (rset.next()) {
                    VdTipDokLookupVO vo = new VdTipDokLookupVO();
                    vo.setVrstaDokumentaId(rset.getInt(1));
                    vo.setNazivDokumenta(rset.getString(2));
                    // For example, a kind's own class of " X " is returned as "X", and a blank one
                    // falls back to the type's class. Because of the LEFT JOIN, a kind with no
                    // matching tip_dokumenta row is still listed, and its value is null if its own
                    // class is blank.
                    vo.setKlasaEkran(rset.getString(3));
                    lista.add(vo);
                }
            }
        } catch (SQLException ex) {
            // The shared connection is rolled back and a failed rollback is ignored; the SQL
            // message is returned as an ErrorResponse, not thrown.
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            return new ErrorResponse(ex.getMessage());
        }
        // The whole list comes back in one response; false means there are no more rows to fetch.
        return new VOListResponse(lista, false, lista.size());
    }

    /**
     * Takes effect on the next loadData; 0 brings back all kinds.
     */
    public void setTipDokumenta(int tipDokumenta) {
        this.tipDokumenta = tipDokumenta;
    }
}
