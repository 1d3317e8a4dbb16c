/*
 * Fills a combo with objects. The caller sets the subject and the user first; OpenSwing then calls
 * loadData, which runs one query on the shared connection from Konekcija and returns the rows as
 * ObjektiLookupVO items. The user check does not depend on the row, so the query returns either
 * every object of the subject or, when no referent has that name, none.
 */
package org.alrorex.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.alrorex.VOObjekti.ObjektiLookupVO;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;

/**
 * Objekti izabranog subjekta (preko profitnih centara) za izbor u combo-u, ako je
 * prijavljeni korisnik referent (referenti.naziv); inace nijedan.
 */
public class ObjektReferentComboDataLocator extends ItemsDataLocator {

    /**
     * If korisnik is never set it stays null, and referenti.naziv = NULL is never true in SQL, so
     * loadData then returns an empty list.
     */
    private String korisnik;
    private int subjekt;

    @Override
    public Response loadData(Class valueObjectType) {
        Connection conn = Konekcija.uzmiKonekciju();
        // Example: subjekt 7 with a korisnik present in referenti gives every object whose
        // profitni centar has subjekti_id 7, sorted by objekti_sifra.
        String upit = "SELECT objekti.objekti_id, objekti.objekti_sifra, objekti.naziv, objekti.profitni_centri_id "
                + "FROM objekti, profitni_centri "
                + "WHERE objekti.profitni_centri_id = profitni_centri.profitni_centri_id "
                + "AND profitni_centri.subjekti_id = ? "
                + "AND EXISTS (SELECT 1 FROM referenti WHERE referenti.naziv = ?) "
                + "ORDER BY objekti.objekti_sifra";
        ArrayList<ObjektiLookupVO> lista = new ArrayList<>();
        try (PreparedStatement stmt = conn.prepareStatement(upit)) {
            stmt.setInt(1, subjekt);
            stmt.setString(2, korisnik);
            try (ResultSet rset = stmt.executeQuery()) {
                while (rset.next()) {
                    ObjektiLookupVO vo = new ObjektiLookupVO();
                    vo.setObjektiId(rset.getInt(1));
                    vo.setObjektiSifra(rset.getInt(2));
                    vo.setObjektiNaziv(rset.getString(3));
                    vo.setProfitniCentriId(rset.getInt(4));
                    lista.add(vo);
                }
            }
        } catch (SQLException ex) {
            // The one shared connection has auto-commit off, so a failed statement leaves
            // PostgreSQL's transaction aborted; this rollback clears it so that later queries can
            // run, and a failure of the rollback itself is ignored.
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            return new ErrorResponse(ex.getMessage());
        }
        // false tells OpenSwing that no more rows follow, and the count is the size of the whole
        // result.
        return new VOListResponse(lista, false, lista.size());
    }

    public void setKorisnik(String korisnik) {
        this.korisnik = korisnik;
    }

    public void setSubjekt(int subjekt) {
        this.subjekt = subjekt;
    }
}
