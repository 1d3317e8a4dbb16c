/*
 * Loads the subject list for a lookup combo: loadData runs one query on the shared Konekcija
 * connection with korisnik as its only parameter, turns each row into a SubjektiLookupVO, and
 * returns them in subjekti_sifra order. setKorisnik has to be called before loadData, because the
 * query compares that name with referenti.naziv.
 */
package org.alrorex.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.alrorex.VOObjekti.SubjektiLookupVO;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;

/**
 * Subjekti za izbor u combo-u: svi subjekti, ako je prijavljeni korisnik referent
 * (referenti.naziv); inace nijedan.
 */
public class SubjektReferentComboDataLocator extends ItemsDataLocator {

    /**
     * User name compared with referenti.naziv; it stays null until setKorisnik is called.
     */
    private String korisnik;

    @Override
    public Response loadData(Class valueObjectType) {
        Connection conn = Konekcija.uzmiKonekciju();
        // The EXISTS subquery does not refer to the outer subjekti row, so it is either true or
        // false for the whole query: one match in referenti returns every subject, and no match
        // returns an empty list.
        String upit = "SELECT subjekti.subjekti_id, subjekti.subjekti_sifra, subjekti.kratak_naziv, subjekti.mesto "
                + "FROM subjekti "
                + "WHERE EXISTS (SELECT 1 FROM referenti WHERE referenti.naziv = ?) "
                + "ORDER BY subjekti.subjekti_sifra";
        ArrayList<SubjektiLookupVO> lista = new ArrayList<>();
        try (PreparedStatement stmt = conn.prepareStatement(upit)) {
            stmt.setString(1, korisnik);
            try (ResultSet rset = stmt.executeQuery()) {
                while (rset.next()) {
                    SubjektiLookupVO vo = new SubjektiLookupVO();
                    // Column indexes follow the select list: 1 id, 2 code read as an int, 3 short
                    // name, 4 place.
                    vo.setSubjektiId(rset.getInt(1));
                    vo.setSubjektiSifra(rset.getInt(2));
                    vo.setKratakNaziv(rset.getString(3));
                    vo.setMesto(rset.getString(4));
                    lista.add(vo);
                }
            }
        } catch (SQLException ex) {
            // The shared connection is rolled back and a failed rollback is ignored; the error
            // goes back to the combo as an ErrorResponse instead of being thrown.
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            return new ErrorResponse(ex.getMessage());
        }
        // The full list is returned in one response, with false meaning there are no more rows to
        // fetch and its size as the total count.
        return new VOListResponse(lista, false, lista.size());
    }

    public void setKorisnik(String korisnik) {
        this.korisnik = korisnik;
    }
}
