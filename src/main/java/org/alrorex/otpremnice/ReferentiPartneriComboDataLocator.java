/*
 * Builds the combo list of referents (id, naziv, prezime, ime) for one partner or partner object.
 * The two setters store ids in fields that loadData reads, so they must be called before the combo
 * reloads its items. The integer parameter SVI_REFE chooses the query: -1 or 0 tries the referent
 * linked to the partner object first and falls back to the partner's referents, while any other
 * value lists all referents of the partner. A SQLException is logged and returned as an
 * ErrorResponse instead of the list.
 */
package org.alrorex.otpremnice;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrorex.VOObjekti.ReferentiLookupVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;

/**
 * Dohvata samo referente povezane sa datim partnerom ili partneroObjektom
 */
public class ReferentiPartneriComboDataLocator extends ItemsDataLocator {
    
    /**
     * Both ids start at 0 and are concatenated into the SQL text on every load, so each load uses
     * whatever values were last set.
     */
    private int idPartner = 0;
    private int idPartnerObjekat = 0;

    @Override
    public Response loadData(Class valueObjectType) {
        ArrayList list;
        ResultSet rset;
        Statement stmt = null;
            try {
                Integer sviReferenti = ParametriNadzor.getIntegerVrednost("SVI_REFE");
                // In this branch each query is read with a single next() call, so the list holds
                // at most one referent, the first one ordered by naziv.
                if (sviReferenti == -1 || sviReferenti == 0){
                    stmt = Konekcija.uzmiKonekciju().createStatement();
                    String query = "SELECT referenti.referenti_id, referenti.naziv, referenti.prezime, referenti.ime FROM referenti, partneri_objekti WHERE referenti.referenti_id = partneri_objekti.referenti_id  AND partneri_objekti.partneri_objekti_id  = "+ idPartnerObjekat+" ORDER BY referenti.naziv";
                    rset = stmt.executeQuery(query);
                    list = new ArrayList();
                    if (rset.next()){
                        ReferentiLookupVO vo = new ReferentiLookupVO();
                        vo.setReferentiId(rset.getInt(1));
                        vo.setReferentNaziv((rset.getString(2)));
                        vo.setReferentPrezime(rset.getString(3));
                        vo.setReferentIme(rset.getString(4));
                        list.add(vo);
                    }
                    else { // Ako u objektu ne postoje referenti
                        // The second query runs on the same Statement; under JDBC this closes the
                        // first ResultSet, which is why rset is simply reassigned.
                        String query2 = "SELECT referenti.referenti_id, referenti.naziv, referenti.prezime, referenti.ime FROM referenti, referenti_partneri WHERE referenti.referenti_id = referenti_partneri.referenti_id  AND referenti_partneri.partneri_id  = "+ idPartner+" ORDER BY referenti.naziv";
                        rset = stmt.executeQuery(query2);
                        list = new ArrayList();
                        if (rset.next()) {
                            ReferentiLookupVO vo = new ReferentiLookupVO();
                            vo.setReferentiId(rset.getInt(1));
                            vo.setReferentNaziv(rset.getString(2));
                            vo.setReferentPrezime(rset.getString(3));
                            vo.setReferentIme(rset.getString(4));
                            list.add(vo);
                        }
                    }
                }
                else{
                stmt = Konekcija.uzmiKonekciju().createStatement();
                String query = "SELECT referenti.referenti_id, referenti.naziv, referenti.prezime, referenti.ime FROM referenti, referenti_partneri WHERE referenti.referenti_id = referenti_partneri.referenti_id  AND referenti_partneri.partneri_id  = "+ idPartner+" ORDER BY referenti.naziv";
                rset = stmt.executeQuery(query);
                list = new ArrayList();
                // Unlike the branch above, every row is read here, so all referents of the partner
                // appear in naziv order.
                while (rset.next()) {
                    ReferentiLookupVO vo = new ReferentiLookupVO();
                    vo.setReferentiId(rset.getInt(1));
                    vo.setReferentNaziv(rset.getString(2));
                    vo.setReferentPrezime(rset.getString(3));
                    vo.setReferentIme(rset.getString(4));
                    list.add(vo);
                }
                }
            } catch (SQLException ex) {
                Logger.getLogger(ReferentiPartneriComboDataLocator.class.getName()).log(Level.SEVERE, null, ex);
                return new ErrorResponse(ex.getMessage());
            } finally{
                // Only the Statement is closed; under JDBC that also closes its current ResultSet,
                // and an error while closing is ignored.
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (SQLException ex) {

                }
            }
            // The false flag tells OpenSwing that no further rows remain, and the list size is
            // given as the total count.
            return new VOListResponse(list, false, list.size());
    }

    /**
     * Postavlja ID Partnera
     * @param partner Id Partnera
     */
    public void setPartner(int partner){
        idPartner = partner;
    }

    /**
     * Postavlja partner objekat id
     * @param partnerObjekat ID partner objekta
     */

    public void setPartnerObjekat(int partnerObjekat){
        // Like setPartner, this takes effect only on the next loadData call.
        idPartnerObjekat = partnerObjekat;
    }

}
