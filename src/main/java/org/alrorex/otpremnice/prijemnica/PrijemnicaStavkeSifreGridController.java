/*
 * Drives an editable grid of receipt lines (prijemnica_artikli rows) for one receipt, plus the
 * actions that tie those lines to article records. loadData fills the grid for the receipt id the
 * frame reports, and updateRecords writes edited article codes and ids back row by row.
 * validateCell stores a typed code in sifra. traziSifruArtikla then searches for that code and
 * opens an article lookup frame. The lookup's choice comes back through odabranEnterArtikal, which
 * updates the selected grid row and its database row. upisiBarKodove copies receipt barcodes into
 * the barkod table, updateArtikliId relinks lines to articles by matching codes, and all database
 * work shares the one connection taken at construction.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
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

public final class PrijemnicaStavkeSifreGridController extends GridController implements GridDataLocator {
    
    /**
     * Shared by every method here and obtained once, when the controller is created.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();
    private PrijemnicaStavkeSifre frame = null;
    
    /**
     * Set by traziSifruArtikla and used by odabranEnterArtikal to close the lookup, so the lookup
     * must be opened through traziSifruArtikla before a selection arrives.
     */
    private PrikazSifarnikaDokument psd;
    /**
     * Table and column the lookup frame searches; traziSifruArtikla overwrites both on each call.
     */
    private String tabela = "artikli", polje = "naziv";
    /**
     * Last article code accepted by validateCell; traziSifruArtikla uses it as search text and may
     * rewrite it.
     */
    private String sifra = "";
    
    public PrijemnicaStavkeSifreGridController(PrijemnicaStavkeSifre frame){
        this.frame = frame;
    }
    
    @Override
    public void doubleClick(int rowNumber, ValueObject persistentObject){}
    
    @Override
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
            ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {
        try {
            // Selects every line of one receipt, ordered by line id; the single placeholder is the
            // receipt id.
            String sql = "SELECT prijemnica_artikli.sifra_artikla,prijemnica_artikli.barkod_prij,prijemnica_artikli.naziv_artikla,prijemnica_artikli.jed_mere,prijemnica_artikli.kolicina,prijemnica_artikli.idotpremnice,"
                                    + "prijemnica_artikli.artikli_id,"
                                    + "prijemnica_artikli.objekti_id,prijemnica_artikli.prijemnica_artikli_id from prijemnica_artikli "
                                    + "WHERE prijemnica_artikli.idotpremnice = ? "
                                    + "ORDER BY prijemnica_artikli.prijemnica_artikli_id";
            System.out.println(sql);
            ArrayList values = new ArrayList();
            // The receipt id is read from the frame at each load and bound as a String, so a
            // reload after the frame switches receipts shows the new receipt's lines.
            values.add(String.valueOf(frame.getIdOtpremnice()));
            // Maps each value-object attribute to its column so QueryUtil can turn the grid's
            // filter and sort settings into SQL on the right columns.
            Map attribute2dbField = new HashMap();

            attribute2dbField.put("sifraArtikla", "prijemnica_artikli.sifra_artikla");
            attribute2dbField.put("barkodPrij", "prijemnica_artikli.barkod_prij");
            attribute2dbField.put("nazivArtikla", "prijemnica_artikli.naziv_artikla");
            attribute2dbField.put("jedMere", "prijemnica_artikli.jed_mere");
            attribute2dbField.put("kolicina", "prijemnica_artikli.kolicina");
            attribute2dbField.put("idOtpremnice", "prijemnica_artikli.idotpremnice");
            attribute2dbField.put("artikliId", "prijemnica_artikli.artikli_id");
            attribute2dbField.put("prijemnicaArtikliId", "prijemnica_artikli.prijemnica_artikli_id");
            attribute2dbField.put("objektiId", "prijemnica_artikli.objekti_id");

            return QueryUtil.getQuery(conn, sql, values, attribute2dbField, PrijemnicaStavkeSifreGridVO.class, "1", "0",
                    new GridParams(action, startIndex, filteredColumns, currentSortedColumns, currentSortedVersusColumns, otherGridParams),false);
        } 
        catch (Exception ex) {
                // Any failure goes back to the grid as an error response carrying the exception
                // message instead of being thrown.
                return new ErrorResponse(ex.getMessage());
        }
        
    }
    
    @Override
    public void selectedCell(int rowNumber, int columnIndex, String attributeName, ValueObject persistantObjekct){}

    @Override
    public boolean validateCell(int rowNumber, String attributeName, Object oldValue, Object newValue) {
        // Only the article-code column is checked. A null code refuses the edit. Any non-null code
        // is accepted and kept in sifra for a later traziSifruArtikla call, and other columns
        // always pass.
        if (attributeName.equals("sifraArtikla")) {
            if (newValue == null) 
                return false;
            else {
                String sifraArtikla = (String)newValue;
                sifra = sifraArtikla;
                System.out.println(sifraArtikla);
            }
        }
        return true;
    }
    
    @Override
    public void loadDataCompleted(boolean error){}
    
    @Override
    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects) throws Exception {
 
        PreparedStatement stmt = null;
        try {
            // One prepared statement is reused for all rows; it sets the code and article id,
            // keyed by the line's own id.
            stmt = conn    .prepareStatement("update prijemnica_artikli set sifra_artikla=?,"
                                                                             + "artikli_id = ?"
                                                                             + " where prijemnica_artikli.prijemnica_artikli_id=?");
            
            // One execute per row. An SQL error stops at that row and rolls back the rows already
            // updated.
            for (int i=0;i<persistentObjects.size();i++) {
 
                PrijemnicaStavkeSifreGridVO vo = (PrijemnicaStavkeSifreGridVO)persistentObjects.get(i);
                
                stmt.setString(1, vo.getSifraArtikla());                        
                // A missing article id is written as SQL NULL instead of being unboxed.
                if (vo.getArtikliId() == null)
                    stmt.setNull(2, Types.INTEGER);
                else
                    stmt.setInt(2, vo.getArtikliId());
                stmt.setInt(3, vo.getPrijemnicaArtikliId());
                stmt.execute();    

            }
 
           // On success the same edited objects return to the grid as the result list.
           return new VOListResponse(persistentObjects, false, persistentObjects.size());
        } 
        catch (SQLException ex) {
          try {
            conn.rollback();
          } catch (SQLException ex2) {
          }
          return new ErrorResponse(ex.getMessage());
        } 
        finally {
            try {
                if (stmt!=null)
                    stmt.close();
                // Commit runs on success and after the rollback of an error alike. Errors while
                // closing or committing are ignored.
                conn.commit();
            } catch (SQLException e) {}
        }
    }
    
    @Override
    public void afterEditGrid(GridControl grid) {
        // After editing, the grid's bottom table is emptied and reloaded.
        grid.getBottomTable().clearData();
        grid.getBottomTable().reload();
    }
    
    @Override
    public Color getBackgroundColor(int row,String attributedName,Object value) {
        return super.getBackgroundColor(row, attributedName, value);
    }
    
    /**
     * Decides where the lookup frame should search, then opens it. With no stored code it opens on
     * article codes with no filter. Otherwise it tries article code, then article name, then
     * barcode, and the first query returning a row picks the table and column. If none match, the
     * filter is dropped. Example: "abc" with no code match but a name containing "ABC" gives table
     * artikli, column naziv, and sifra becomes "ABC".
     */
    public void traziSifruArtikla() {
        if (sifra.length() == 0) {
            tabela = "artikli";
            polje = "sifra";
            sifra = "";
        } else {
            // traži se redom po šifri, po nazivu pa po bar kodu artikla
            try {
                String query = "";
                String uzorak;
                int pretragaSifraArtikla = 0;
                // SIFP_ART picks the code match. When it is 0 or unset the text may appear
                // anywhere in the code ("%abc%"); any other value matches only at the start
                // ("abc%").
                if (ParametriNadzor.getIntegerVrednost("SIFP_ART") != null) {
                   pretragaSifraArtikla = ParametriNadzor.getIntegerVrednost("SIFP_ART");
                }
                if (pretragaSifraArtikla == 0) {
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1"
                          + " FROM artikli WHERE"
                          + " upper(artikli.sifra) ~~ upper(?)";
                    uzorak = "%"+sifra+"%";
                } else {
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1"
                          + " FROM artikli WHERE"
                          + " upper(artikli.sifra) ~~ upper(?)";
                    uzorak = sifra+"%";
                }
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, uzorak);
                ResultSet rset = stmt.executeQuery();
                // Only whether a row exists matters; the row's values are not read.
                if (rset.next()) { 
                   tabela = "artikli";
                   polje = "sifra";
                } else {
                    rset.close();
                    stmt.close();
                    query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1"
                         + " FROM artikli WHERE"
                         + " upper(artikli.naziv) ~~ upper(?)";
                    stmt = conn.prepareStatement(query);
                    stmt.setString(1, "%"+sifra+"%");
                    rset = stmt.executeQuery();
                    if (rset.next()) {
                        tabela = "artikli";
                        polje = "naziv";
                        sifra = sifra.toUpperCase();
                    } else {
                        rset.close();
                        stmt.close();
                        query = "SELECT artikli.artikli_id,artikli.sifra,artikli.naziv,artikli.jedinicamere1"
                             + " FROM artikli, barkod WHERE"
                             + " artikli.artikli_id = barkod.artikli_id AND"
                             + " upper(barkod.barkod_id) ~~ upper(?)";
                        stmt = conn.prepareStatement(query);
                        stmt.setString(1, "%"+sifra+"%");
                        rset = stmt.executeQuery();
                        if (rset.next()) {
                            tabela = "barkod";
                            polje = "barkod_id";
                        } else {
                            // None of the three searches matched, so the lookup opens unfiltered
                            // on article codes.
                            tabela = "artikli";
                            polje = "sifra";
                            sifra = "";
                        }
                    }
                }
                rset.close();
                stmt.close();
                // Commits on the shared connection after the searches. SQL errors are printed, and
                // the lookup still opens with whatever tabela, polje and sifra hold at that point.
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Passes this controller and the names of the two callback methods below, together with
        // the search text, table and column chosen above.
        ArtikliSkracenoFrame prf = new ArtikliSkracenoFrame(PrijemnicaStavkeSifreGridController.class,this, "setPrimKeySifraArtikla", "odabranEnterArtikal",sifra,tabela,polje);
        psd = new PrikazSifarnikaDokument();
        psd.prikaziSifarnik(frame,prf,"Ažuriranje artikala");
    }
    public void setPrimKeySifraArtikla(int iD) {
    }
    /**
     * Runs when an article is chosen in the lookup and first closes the lookup. For the grid's
     * selected row it reads that article's code and puts the id and code into the row's value
     * object and into model columns 1 (code) and 2 (article id). It then saves both to the
     * database. With no selected row, or no article with that id, nothing changes.
     */
    public void odabranEnterArtikal(int iD) {
        psd.skloniPrikazSifarnik();
        try (Statement stmt = conn.createStatement()) {
            int intRow = frame.getGridStavke().getSelectedRow();
            if (intRow != -1) {
                PrijemnicaStavkeSifreGridVO gridVO = (PrijemnicaStavkeSifreGridVO)frame.getGridStavke().getVOListTableModel().getObjectForRow(intRow);
                ResultSet rset = stmt.executeQuery("SELECT artikli.artikli_id,artikli.sifra "
                                                 + "FROM artikli WHERE artikli.artikli_id = "+iD);
                if (rset.next()) {
                    gridVO.setArtikliId(iD);
                    gridVO.setSifraArtikla(rset.getString(2));
                    frame.getGridStavke().getVOListTableModel().setValueAt(gridVO.getSifraArtikla(), intRow, 1);
                    frame.getGridStavke().getVOListTableModel().setValueAt(gridVO.getArtikliId(), intRow, 2);
                    
                    updatePrijemnicaArtikli(gridVO.getArtikliId(),gridVO.getPrijemnicaArtikliId(),gridVO.getSifraArtikla());
                }
                rset.close();
                stmt.close();
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    /**
     * Writes the code and article id to one receipt line; errors are printed, not reported to the
     * caller. Both Integer arguments are unboxed, so they must be non-null.
     */
    private void updatePrijemnicaArtikli(Integer idArtikla,Integer idPrijemnice,String sifraArtikla) {
        try (PreparedStatement stmt = conn.prepareStatement("update prijemnica_artikli set sifra_artikla=?, artikli_id = ? where prijemnica_artikli.prijemnica_artikli_id=?")) {
            stmt.setString(1, sifraArtikla);
            stmt.setInt(2, idArtikla);
            stmt.setInt(3, idPrijemnice);
            stmt.execute();    
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Returns true only if the exact barcode already exists in barkod; an SQL error yields false.
     */
    private boolean vratiBarKodArtikla(String barKodArtikla) {
        boolean tacno = false;
        try {
            String sql = "SELECT barkod.barkod_id FROM barkod WHERE barkod.barkod_id = ?";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, barKodArtikla);
                ResultSet rset = stmt.executeQuery();
                if (rset.next()) {
                    tacno = true;
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return tacno;
    }
    
    /**
     * Copies receipt barcodes into the barkod table, reading rows from the grid model rather than
     * the database. Column 2 holds the article id and column 3 the barcode, and rows with a null
     * or empty barcode are skipped. A barcode is inserted only if it is not yet in barkod and the
     * row has a positive article id. Example: 5 rows, 3 with barcodes, one already present, gives
     * read = 3 and written = 2.
     */
    public void upisiBarKodove() {
        ArrayList <PrijemnicaStavkeSifreGridVO>list = new ArrayList<>();
        int brojRedova = frame.getGridStavke().getVOListTableModel().getRowCount();
        int upisani = 0;
        int procitani = 0;
        for (int i=0;i<brojRedova;i++) {
            PrijemnicaStavkeSifreGridVO vo = new PrijemnicaStavkeSifreGridVO();
            vo.setArtikliId((Integer)frame.getGridStavke().getVOListTableModel().getValueAt(i, 2));// 2 je indeks od artikli_id
            vo.setBarkodPrij((String)frame.getGridStavke().getVOListTableModel().getValueAt(i, 3));// 3 je indeks od barkodPrij
            if (vo.getBarkodPrij() != null && vo.getBarkodPrij().length() > 0)
                list.add(vo);
        }
        if (list.isEmpty()) {
            JOptionPane.showMessageDialog(frame,"Nema bar kodova za upis","Upis bar kodova",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        for (int i=0;i<list.size();i++) {
            PrijemnicaStavkeSifreGridVO voj = list.get(i);
            procitani++;
            // The existence check runs just before each insert on the same connection, so a
            // barcode repeated in the grid is found after its first insert and written once.
            if (!vratiBarKodArtikla(voj.getBarkodPrij()) && voj.getArtikliId() != null && voj.getArtikliId()>0) {
                // The count rises before the insert runs, so a failed insert still counts as
                // written.
                upisani++;
                upisujemBarkodArtikla(voj.getArtikliId(),voj.getBarkodPrij());
            }
       }
       String poruka = "Zavrsen upis bar kodova\nbroj procitanih = " + procitani + "\nbroj upisanih = " + upisani;
       JOptionPane.showMessageDialog(frame, poruka,"Upis bar kodova",JOptionPane.INFORMATION_MESSAGE);
    }
    private void upisujemBarkodArtikla(Integer artikliId,String barKodKalk) {
        try (PreparedStatement stmt = conn.prepareStatement("insert into barkod(barkod_id,artikli_id) values(?,?)")) {
            stmt.setString(1, barKodKalk);
            stmt.setInt(2, artikliId);
            stmt.execute();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Relinks receipt lines to articles by code across the whole table, not only the current
     * receipt. Each article whose code equals a line's code yields one update, which sets that
     * article id on every line with that code. If several articles share a code, the last one
     * returned wins. The grid is then cleared and reloaded even if an SQL error occurred.
     */
    public void updateArtikliId()  {
        try (Statement stmt = conn.createStatement()) {
            String sql = "SELECT prijemnica_artikli.prijemnica_artikli_id, artikli.artikli_id, prijemnica_artikli.sifra_artikla FROM "
                    + "artikli, prijemnica_artikli WHERE "
                    + "artikli.sifra = prijemnica_artikli.sifra_artikla";
            System.out.println(sql);
            ResultSet rset = stmt.executeQuery(sql);
            while (rset.next()) {
     
                try (PreparedStatement stmtu = conn    .prepareStatement("update prijemnica_artikli set artikli_id = ? where sifra_artikla = ?")) {
                    stmtu.setInt(1, rset.getInt(2));
                    stmtu.setString(2, rset.getString(3));
                    stmtu.execute();    
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        frame.getGridStavke().clearData();
        frame.getGridStavke().reloadData();
    }
}
