/*
 * Backs a grid of prijemnica_artikli rows belonging to the delivery-note id supplied by the frame,
 * loading them through QueryUtil and saving edited article codes and ids back. It also opens an
 * article search window and applies the chosen article to the selected row, writes row barcodes
 * into the barkod table, and relinks article ids across prijemnica_artikli by matching codes. All
 * of it runs on one shared connection. The fields sifra, tabela and polje carry the search term
 * and search target from validateCell through traziSifruArtikla into the search window. psd is
 * created by traziSifruArtikla and later closed by odabranEnterArtikal, so a search must be opened
 * before a selection arrives.
 */
package org.alrorex.otpremnice;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.alrorex.VOObjekti.partneri.PrijemnicaStavkeSifreGridVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.sifarnici.art.ArtikliSkracenoFrame;
import org.openide.util.Exceptions;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.GridParams;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;

public final class OtpremnicaPovracajStavkeSifreGridController extends GridController implements GridDataLocator {
    
    /**
     * Obtained once per controller and shared by every method; the write paths call commit or
     * rollback on it explicitly.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();
    private OtpremnicaPovracajStavkeSifre frame = null;
    private PrikazSifarnikaDokument psd;
    /**
     * Search context handed to ArtikliSkracenoFrame: traziSifruArtikla rewrites tabela and polje
     * depending on which lookup matched the term in sifra.
     */
    private String tabela = "artikli";
    private String polje = "naziv";
    private String sifra = "";
    
    public OtpremnicaPovracajStavkeSifreGridController(OtpremnicaPovracajStavkeSifre frame) {
        this.frame = frame;
    }
    
    @Override
    public void doubleClick(int rowNumber, ValueObject persistentObject) {
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns,  Class valueObjectType, Map otherGridParams) {
        try {
            // The only parameter is bound from frame.getIdOtpremnice(), so the grid shows just the
            // lines of one document, ordered by line id.
            String sql = "SELECT prijemnica_artikli.sifra_artikla,"
                    + "prijemnica_artikli.barkod_prij,prijemnica_artikli.naziv_artikla,"  
                    + "prijemnica_artikli.jed_mere,prijemnica_artikli.kolicina,"
                    + "prijemnica_artikli.idotpremnice,"
                    + "prijemnica_artikli.artikli_id,prijemnica_artikli.objekti_id,"
                    + "prijemnica_artikli.prijemnica_artikli_id from prijemnica_artikli WHERE prijemnica_artikli.idotpremnice = ?" + 
                    " ORDER BY prijemnica_artikli.prijemnica_artikli_id";
            ArrayList values = new ArrayList();
            values.add(frame.getIdOtpremnice());
            System.out.println(sql);
            // Maps each VO attribute to its qualified column so QueryUtil can fill
            // PrijemnicaStavkeSifreGridVO and turn grid filters and sorting into SQL on the right
            // columns.
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("sifraArtikla", "prijemnica_artikli.sifra_artikla");
            attribute2dbField.put("barkodPrij", "prijemnica_artikli.barkod_prij");
            attribute2dbField.put("nazivArtikla", "prijemnica_artikli.naziv_artikla");
            attribute2dbField.put("jedMere","prijemnica_artikli.jed_mere");
            attribute2dbField.put("kolicina","prijemnica_artikli.kolicina");
            attribute2dbField.put("idOtpremnice","prijemnica_artikli.idotpremnice");
            attribute2dbField.put("artikliId","prijemnica_artikli.artikli_id");
            attribute2dbField.put("prijemnicaArtikliId", "prijemnica_artikli.prijemnica_artikli_id");
            attribute2dbField.put("objektiId", "prijemnica_artikli.objekti_id");
            
            return QueryUtil.getQuery(conn,sql, values,
                    attribute2dbField,
                    PrijemnicaStavkeSifreGridVO.class,"1", "0",
                    new GridParams(action,startIndex,filteredColumns,currentSortedColumns,currentSortedVersusColumns,otherGridParams),false);

            
        }
        catch (Exception ex) {
            // Any failure, SQL or otherwise, is returned as an ErrorResponse carrying the
            // exception message instead of being thrown to the grid.
            return new ErrorResponse(ex.getMessage());
        }
    }
    
   @Override
    public void selectedCell(int rowNumber, int columnIndex, String attributeName, ValueObject persistantObjekct) {
    }
    
    @Override
    public boolean validateCell(int rowNumber, String attributeName, Object oldValue, Object newValue) {
        // Only the sifraArtikla column is checked: a null value rejects the edit, and any other
        // value is kept in sifra as the search term for traziSifruArtikla.
        if(attributeName.equals("sifraArtikla")) {
            if(newValue == null) return false;
            String sifraArtikla = (String) newValue;
            sifra = sifraArtikla;
            System.out.println(sifraArtikla);
        }
        return true;
    }
    
    @Override
    public void loadDataCompleted(boolean error) {
    }
    
   @Override
    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects) throws Exception{
        PreparedStatement stmt = null;
       try {
            
               // One prepared statement is reused for every edited VO, writing its code and
               // article id into the row matched by prijemnicaArtikliId.
               stmt = conn.prepareStatement("update prijemnica_artikli set sifra_artikla=?,artikli_id = ? where prijemnica_artikli.prijemnica_artikli_id=?");
               for(int i=0;i<persistentObjects.size();i++) {
                   PrijemnicaStavkeSifreGridVO vo = (PrijemnicaStavkeSifreGridVO) persistentObjects.get(i);
                   stmt.setString(1,vo.getSifraArtikla());
                   stmt.setInt(2,vo.getArtikliId());
                   stmt.setInt(3, vo.getPrijemnicaArtikliId());
                   stmt.execute();
               }            
            return new VOListResponse(persistentObjects, false, persistentObjects.size());
     } catch (SQLException ex) {
            // On an SQL error the work is rolled back and the message is returned; a failing
            // rollback is ignored so the error response still goes out.
            try {
                conn.rollback();
            } catch (SQLException ex2) {
            }
            return new ErrorResponse(ex.getMessage());
     } finally {
            
            
        try {
            if (stmt != null)
                stmt.close();
            // The commit sits in finally, so it runs after both success and the rollback of an
            // SQLException.
            conn.commit();
        } catch (SQLException ex1) {
        }
    }
    }
    
  
    @Override
    public void afterEditGrid(GridControl grid) {
        // Clears and reloads the grid's bottom table once editing ends, so it is re-read from the
        // database.
        grid.getBottomTable().clearData();
        grid.getBottomTable().reload();
    }
    
    @Override
    public Color getBackgroundColor(int row,String attributedName,Object value) {
        return super.getBackgroundColor(row,attributedName,value);
    }
       
    /**
     * Chooses where the search window should look by trying the term against article codes, then
     * names, then barcodes, stopping at the first hit; with an empty term or no hit, it searches
     * codes with an empty term.
     */
    public void traziSifruArtikla() {
        String query;
        if (sifra.length() == 0) {
            tabela = "artikli";
            polje = "sifra";
            sifra = "";
        } else {
        try {
            
            int pretragaSifraArtikla = 0;
            // A missing SIFP_ART value counts as 0. At 0 the code must contain the term; otherwise
            // it must start with it. For example, term "ab" matches code "XAB1" only when the
            // value is 0.
            if(ParametriNadzor.getIntegerVrednost("SIFP_ART") != null) {
                pretragaSifraArtikla = ParametriNadzor.getIntegerVrednost("SIFP_ART");
            }
            if(pretragaSifraArtikla == 0) {
            // PostgreSQL's ~~ is LIKE, and upper on both sides makes every match case-insensitive.
            query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1 FROM artikli WHERE upper(artikli.sifra) ~~ upper('%' || ? || '%')";
            } else {
              query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1 FROM artikli WHERE upper(artikli.sifra) ~~ upper(? || '%')";  
            }
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, sifra);
            ResultSet rset = stmt.executeQuery();
            if (rset.next() != false) {
                tabela = "artikli";
                polje = "sifra";
            } else {
                stmt.close();
                query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1 FROM artikli WHERE upper(artikli.naziv) ~~ upper('%' || ? || '%')";
                stmt = conn.prepareStatement(query);
                stmt.setString(1, sifra);
                rset = stmt.executeQuery();
                if (rset.next() != false) {
                    tabela = "artikli";
                    polje = "naziv";
                    // For a name match the term is uppercased before it is passed to the search
                    // window.
                    sifra = sifra.toUpperCase();
                } else {
                    stmt.close();
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1 FROM artikli, barkod WHERE artikli.artikli_id = barkod.artikli_id AND " +
                       "upper(barkod.barkod_id) ~~ upper('%' || ? || '%')";
                       stmt = conn.prepareStatement(query);
                       stmt.setString(1, sifra);
                       rset = stmt.executeQuery();
                       if(rset.next() != false) {
                           tabela = "barkod";
                           polje = "barkod_id";
                       } else {
                           tabela = "artikli";
                           polje = "sifra";
                           // No code, name or barcode matched, so the term is cleared and the
                           // window opens on article codes without a filter.
                           sifra = "";
                       }
                }
            }
            rset.close();
            stmt.close();
            conn.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        }
        // Passes this controller together with the names of its two callback methods below, plus
        // the search term and the target table and column.
        ArtikliSkracenoFrame prf = new ArtikliSkracenoFrame(OtpremnicaPovracajStavkeSifreGridController.class, this, "setPrimKeySifraArtikla", "odabranEnterArtikal", sifra, tabela, polje);
        // Kept in a field because odabranEnterArtikal has to hide this same display after a choice
        // is made.
        psd = new PrikazSifarnikaDokument();
        psd.prikaziSifarnik(frame, prf,"Ažuriranje artikala");
    }
    public void setPrimKeySifraArtikla(int id) {
        
    }
    
    /**
     * Closes the search display, re-reads the chosen article's code, writes the id and code into
     * the selected row and saves the row at once. With no selected row (-1) or an unknown id,
     * nothing changes.
     */
    public void odabranEnterArtikal(int id) {
        psd.skloniPrikazSifarnik();
        try {
            Statement stmt = conn.createStatement();
            int intRow = frame.getGridStavke().getSelectedRow();
            if (intRow != -1) {
                PrijemnicaStavkeSifreGridVO gridVO = (PrijemnicaStavkeSifreGridVO) frame.getGridStavke().getVOListTableModel().getObjectForRow(intRow);
                ResultSet rset ;
                    rset = stmt.executeQuery("SELECT artikli.artikli_id,artikli.sifra FROM artikli WHERE artikli.artikli_id = " + id );
 
                if(rset.next() != false) {
                    gridVO.setArtikliId(id);
                    gridVO.setSifraArtikla(rset.getString(2));
                   // Model columns 1 and 2 hold the code and the article id; upisiBarKodove reads
                   // the id from column 2 and the barcode from column 3, so these positions must
                   // stay aligned.
                   frame.getGridStavke().getVOListTableModel().setValueAt(gridVO.getSifraArtikla(), intRow, 1);
                   frame.getGridStavke().getVOListTableModel().setValueAt(gridVO.getArtikliId(), intRow, 2);
                   updatePrijemnicaArtikli(gridVO.getArtikliId(),gridVO.getPrijemnicaArtikliId(),gridVO.getSifraArtikla());
                }
                
                rset.close();
            }
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * The second argument is the row's prijemnicaArtikliId, not a document id. The update is the
     * same as in updateRecords, but it is committed immediately.
     */
    private void updatePrijemnicaArtikli(Integer idArtikla, Integer idPrijemnice, String sifraArtikla) {
        try {
            PreparedStatement stmt = null;
            stmt = conn.prepareStatement("update prijemnica_artikli set sifra_artikla=?, artikli_id = ? where prijemnica_artikli.prijemnica_artikli_id=?");
            stmt.setString(1, sifraArtikla);
            stmt.setInt(2,idArtikla);
            stmt.setInt(3, idPrijemnice);
            stmt.execute();
            stmt.close();
            conn.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Returns true only when the exact barcode already exists in barkod; it returns false when
     * there is no match and also when the query fails.
     */
    private boolean vratiBarKodArtikla(String barKodArtikla) {
        boolean tacno = false;
        try {
            String sql = "SELECT barkod.barkod_id FROM barkod WHERE barkod.barkod_id = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, barKodArtikla);
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                tacno = true;
            } 
            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return tacno;    
        
    }
    
    /**
     * Inserts each row's non-empty barcode into barkod when it is not already present and the row
     * has a positive article id, then reports the counts. Example: five rows, three with barcodes,
     * one already stored, gives read = 3 and written = 2.
     */
    public void upisiBarKodove() {
        ArrayList<PrijemnicaStavkeSifreGridVO> list = new ArrayList();
        int brojRedova = frame.getGridStavke().getVOListTableModel().getRowCount();
        int upisani = 0;
        int procitani = 0;
        for(int i=0;i<brojRedova;i++) {
            PrijemnicaStavkeSifreGridVO vo = new PrijemnicaStavkeSifreGridVO();
            vo.setArtikliId((Integer) frame.getGridStavke().getVOListTableModel().getValueAt(i,2));
            vo.setBarkodPrij((String) frame.getGridStavke().getVOListTableModel().getValueAt(i,3));
            // Rows with a null or empty barcode are dropped before counting, so they appear in
            // neither total.
            if((vo.getBarkodPrij() != null) && vo.getBarkodPrij().length() > 0) {
                list.add(vo);
            }
        }
        if(list.isEmpty()) {
            JOptionPane.showMessageDialog(frame, "Nema bar kodova za upis","Upis bar kodova",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
            
        for(int i=0;i<list.size();i++) {
            PrijemnicaStavkeSifreGridVO voj = list.get(i);
            procitani++;
            // The existence check runs on the same connection as the earlier inserts, so a barcode
            // repeated in later rows sees the first insert and is skipped.
            if((!vratiBarKodArtikla(voj.getBarkodPrij())) && (voj.getArtikliId() != null && voj.getArtikliId() > 0)) {
                // Counted before the insert runs, so an insert that fails inside
                // upisujemBarkodArtikla is still reported as written.
                upisani++;
                upisujemBarkodArtikla(voj.getArtikliId(), voj.getBarkodPrij());
            }
        }
        String poruka = "Zavrsen upis bar kodova" + "\n" +
                "broj procitanih = " + procitani + "\n" +
                "broj upisanih = " + upisani;
        JOptionPane.showMessageDialog(frame, poruka,"Upis bar kodova",JOptionPane.INFORMATION_MESSAGE);    
    }
    
    private void upisujemBarkodArtikla(Integer artikliId,String barKodKalk) {
        try {
            PreparedStatement stmt = conn.prepareStatement("insert into barkod(barkod_id,artikli_id) values(?,?)");
            stmt.setString(1,barKodKalk);
            stmt.setInt(2, artikliId);
            stmt.execute();
            stmt.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Joins every prijemnica_artikli row to artikli by code, across all documents and not only the
     * shown one, and sets artikli_id on all lines carrying each matched code.
     */
    public void updateArtikliId() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "SELECT prijemnica_artikli.prijemnica_artikli_id, artikli.artikli_id, prijemnica_artikli.sifra_artikla " +
                    "FROM artikli, prijemnica_artikli " +
                    "WHERE artikli.sifra = prijemnica_artikli.sifra_artikla";
            System.out.println(sql);
            ResultSet rset = stmt.executeQuery(sql);
            PreparedStatement stmtu = null;
            while(rset.next()) {
                // A code shared by several lines is updated once for each joined row; for example,
                // two lines with code "A1" and article id 7 run the same update twice, setting
                // both lines to 7 each time.
                stmtu = conn.prepareStatement("update prijemnica_artikli set artikli_id = ? where sifra_artikla = ?");
                stmtu.setInt(1, rset.getInt(2));
                stmtu.setString(2,rset.getString(3));
                stmtu.execute();
                stmtu.close();
            }
            rset.close();
            stmt.close();
            if(stmtu != null) {
                stmtu.close();
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
        try {
            // The commit is placed in finally, so whatever updates ran before an error are still
            // committed.
            conn.commit();
        } catch (SQLException ex) {
        }
    }
    // Reloads the items grid so the relinked article ids are shown.
    frame.getGridStavke().clearData();
    frame.getGridStavke().reloadData();
    }
    
}
