/*
 * Drives the item grid of a receipt document. It loads the transaction rows of the document
 * currently shown in the header, keeps the detail form in step with the selected row, and writes
 * edits and deletions back to the database. loadData builds a join over articles, transactions and
 * objects and passes it to QueryUtil, then loadDataCompleted and rowChanged select a row and
 * reload the detail form. Deletion is split into two phases: beforeDeleteGrid records the selected
 * index, and afterDeleteGrid uses it to choose the row to select after the reload. All statements
 * run on one connection fetched when the controller is created, with commits and rollbacks issued
 * explicitly.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.GridParams;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;

public final class PrijemnicaStavkeGridController extends GridController implements GridDataLocator {

    /**
     * Shared by loadData, deleteRecords and updateRecords; the write methods call commit and
     * rollback on it themselves.
     */
    private Connection conn        =    Konekcija.uzmiKonekciju();     // izvlacimo konkciju
    private PrijemnicaPanel frame  =    null;

    private int pkmenu;
    /**
     * Row index selected just before a delete, stored by beforeDeleteGrid and compared with the
     * new row count in afterDeleteGrid.
     */
    private int preDeleteN = 0;
    private String strRabat    =   "";

    public PrijemnicaStavkeGridController(PrijemnicaPanel frame) { this.frame = frame;    }

    @Override
    public void doubleClick(int rowNumber,ValueObject persistentObject)	{
        frame.getGridStavke().setRowSelectionInterval(rowNumber,rowNumber);
        frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
        frame.getFormStavkaKalkulacije().reload();    // visual reloud form
    }

    // Funkcija ucitava podatke u grid iz baze podataka
    @Override
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams)
    {
        try {
            // The document id is read from the header's VO at load time, so the grid always
            // follows the header currently shown. vraceno is izmereno minus kolicina; for example,
            // izmereno 10 and kolicina 12 give -2, which getBackgroundColor paints red.
            String sql="SELECT dokumenta_transakcije.transakcije_id,"
                    + "dokumenta_transakcije.dokumenta_id,"
                    + "dokumenta_transakcije.artikli_id,"
                    + "dokumenta_transakcije.objekti_id,"
                    + "objekti.objekti_sifra,"
                    + "objekti.vrsta,"
                    + "artikli.sifra,"
                    + "artikli.naziv,"
                    + "dokumenta_transakcije.bruto_tezina,"
                    + "dokumenta_transakcije.izmereno,"
                    + "dokumenta_transakcije.kolicina,"
                    + "(dokumenta_transakcije.izmereno-dokumenta_transakcije.kolicina) as vraceno,"
                    + "dokumenta_transakcije.istovar "
                    + "FROM artikli, dokumenta_transakcije, objekti "
                    + "WHERE dokumenta_transakcije.artikli_id = artikli.artikli_id "
                    + "AND dokumenta_transakcije.objekti_id = objekti.objekti_id "
                    + "AND dokumenta_transakcije.dokumenta_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId()+""
                    + " ORDER BY dokumenta_transakcije.transakcije_id";
            System.out.println(sql);
            // we translate the client attribute names into sql column names...
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("transakcijeId","dokumenta_transakcije.transakcije_id");
            attribute2dbField.put("dokumentaId","dokumenta_transakcije.dokumenta_id");
            attribute2dbField.put("artikliId","dokumenta_transakcije.artikli_id");
            attribute2dbField.put("objektiId","dokumenta_transakcije.objekti_id");
            attribute2dbField.put("sifraObjekta","objekti.objekti_sifra");
            attribute2dbField.put("vrstaObjekta","objekti.vrsta");
            attribute2dbField.put("sifraArtikla","artikli.sifra");
            attribute2dbField.put("nazivArtikla","artikli.naziv");
            attribute2dbField.put("otpremnica","dokumenta_transakcije.bruto_tezina");
            attribute2dbField.put("pristiglo","dokumenta_transakcije.izmereno");
            attribute2dbField.put("primljeno","dokumenta_transakcije.kolicina");
            attribute2dbField.put("vraceno","vraceno");
            attribute2dbField.put("istovar","dokumenta_transakcije.istovar");

            // Rows come back as PrijemnicaStavkeGridVO objects. Any exception is turned into an
            // ErrorResponse carrying its message, so the grid reports the error instead of
            // failing.
            return QueryUtil.getQuery(conn,sql,new ArrayList(),attribute2dbField,
                    PrijemnicaStavkeGridVO.class,"1","0",
                    new GridParams(action,startIndex,filteredColumns,
                                   currentSortedColumns,
                                   currentSortedVersusColumns,
                                   otherGridParams),false);
        }
        catch (Exception ex) {
          return new ErrorResponse(ex.getMessage());
        }
    }

    // NAKON UCITAVANJA PODATAKA
    @Override
    public void loadDataCompleted(boolean error) {
        frame.getLabelKolicina().setForeground(Color.black);

        // When rows exist, the last row is selected, tab 1 gets the find icon and is shown, and
        // the form reloads from that row. The form is switched to read-only first because
        // rowChanged only follows the selection in read-only mode.
        if(frame.getGridStavke().getVOListTableModel().getRowCount()>0) {
            ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
            frame.getFormStavkaKalkulacije().setMode(Consts.READONLY);
            frame.getGridStavke().setRowSelectionInterval(frame.getGridStavke().getVOListTableModel().getRowCount()-1, frame.getGridStavke().getVOListTableModel().getRowCount()-1);

            frame.getTabbePaneStavke().setIconAt(1, icon);
            frame.getTabbePaneStavke().setSelectedIndex(1);
            frame.getFormStavkaKalkulacije().reload();    // visual reloud form
        } else {
            frame.getTabbePaneStavke().setIconAt(1, null);
            // Only a read-only form is blanked with an empty detail VO, so a form that is being
            // edited keeps its contents while focus moves to the partner field.
            if(frame.getFormStavkaKalkulacije().getMode()==Consts.READONLY) {
                frame.getFormStavkaKalkulacije().getVOModel().setValueObject(new PrijemnicaStavkeDetaljVO());
                frame.getFormStavkaKalkulacije().pull();
            }
            frame.getSifraPartner().requestFocus();
        }
    }

    // NAKON PROMENE REDA U GRID
    @Override
    public void rowChanged(int rowNumber) {
       // A row number of -1 means no row is selected. The form follows the selection only while it
       // is read-only, so an edit in progress is never replaced.
       if(rowNumber!=-1) {
         if(frame.getFormStavkaKalkulacije().getMode()==Consts.READONLY) {
            frame.getGridStavke().setRowSelectionInterval(rowNumber,rowNumber);
            frame.getFormStavkaKalkulacije().reload();    // visual reloud form
         }
     }
    }


    public void afterReloadGrid() {

    }

    public boolean beforeDeleteGrid(GridControl grid) {
        int selRow = grid.getSelectedRow();

        // A header whose knjizen flag is 1 blocks the delete by returning false.
        if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1) {
            return false;
        }
        preDeleteN  = frame.getGridStavke().getSelectedRow();
        return true;
    }

    /**
     * Refreshes the bottom table, then picks the row to select. For example, with 5 rows and the
     * last one deleted, preDeleteN is 4 and 4 rows remain, so index 3 is selected. If row 1 of 5
     * is deleted, 4 > 1, so index 1 is selected, which holds the row that moved up.
     */
    public void afterDeleteGrid() {
        int brojRedova;
        frame.getGridStavke().getBottomTable().clearData();
        frame.getGridStavke().getBottomTable().reload();
        brojRedova=frame.getGridStavke().getVOListTableModel().getRowCount();
        if(brojRedova>0)
          frame.getGridStavke().setRowSelectionInterval(frame.getGridStavke().getVOListTableModel().getRowCount()-1, frame.getGridStavke().getVOListTableModel().getRowCount()-1);

        // With no rows left, the form is filled with an empty detail VO so it doesn't show the
        // deleted row.
        if(brojRedova==0) {
          frame.getFormStavkaKalkulacije().getVOModel().setValueObject(new PrijemnicaStavkeDetaljVO());
          frame.getFormStavkaKalkulacije().pull();
          return;
        }

        if(brojRedova==preDeleteN) {
          frame.getGridStavke().setRowSelectionInterval(preDeleteN-1, preDeleteN-1);
          frame.getFormStavkaKalkulacije().executeReload();
          return ;
        }

        if(brojRedova>preDeleteN) {
          frame.getGridStavke().setRowSelectionInterval(preDeleteN, preDeleteN);
          frame.getFormStavkaKalkulacije().executeReload();
        }

    }

    /**
     * Calls the stored procedure obrisi_transakciju once per selected row, passing its transaction
     * id. On SQLException it rolls back and returns the message. The finally block closes the call
     * and commits on both paths.
     */
    public Response deleteRecords(ArrayList persistentObjects) throws Exception {
        CallableStatement call = null;
        try {
            call=conn.prepareCall("{call obrisi_transakciju(?)}");
            PrijemnicaStavkeGridVO vo;
            for(int i=0;i<persistentObjects.size();i++) {
                vo=(PrijemnicaStavkeGridVO)persistentObjects.get(i);
                call.setInt(1,vo.getTransakcijeId());
                call.executeQuery();
            }
            return new VOResponse(true);
        } catch(SQLException ex) {
          try {
            conn.rollback();
          } catch (SQLException ex2) {
          }
          return new ErrorResponse(ex.getMessage());
        } finally {
          try {
            if (call!=null) call.close();
            conn.commit();
          } catch (SQLException ex1) {
          }
        }
    }

    /**
     * Writes the four editable grid columns per row, keyed by transaction id: otpremnica goes to
     * bruto_tezina, pristiglo to izmereno, primljeno to kolicina and istovar to istovar. All rows
     * are committed together after the loop, so one failing row rolls back the whole batch.
     */
    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt=conn.prepareStatement("update dokumenta_transakcije set bruto_tezina=?, izmereno = ?, kolicina = ?, istovar = ? where dokumenta_transakcije.transakcije_id=?");
            PrijemnicaStavkeGridVO vo;
            for(int i=0;i<persistentObjects.size();i++) {
                vo=(PrijemnicaStavkeGridVO)persistentObjects.get(i);
                stmt.setBigDecimal(1,vo.getOtpremnica());
                stmt.setBigDecimal(2,vo.getPristiglo());
                stmt.setBigDecimal(3,vo.getPrimljeno());
                stmt.setInt(4,vo.getIstovar());
                stmt.setInt(5,vo.getTransakcijeId());
                stmt.execute();
            }
            conn.commit();
            // Returns the same objects the grid sent, without rereading them from the database.
            return new VOListResponse(persistentObjects,false,persistentObjects.size());
        } catch(SQLException ex) {
          try {
            conn.rollback();
          } catch (SQLException ex2) {
          }
          return new ErrorResponse(ex.getMessage());
        } finally {
          try {
            if (stmt!=null) stmt.close();
          } catch (SQLException ex1) {
          }
        }
    }

  @Override
    public boolean beforeEditGrid(GridControl grid) {
      // Editing is allowed only if all five checks pass, in this order: the header document
      // exists, the header form is saved (read-only), the header is not booked, the grid has rows,
      // and the parameter KONTR_KOL equals 1. Only the booked check refuses without a message.
      if(!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
        OptionPane.showMessageDialog(grid,"Niste uneli zaglavlje racuna !","Izmena podataka",1);
        return false;
      }
      if(frame.getFormZaglavljeKalkulacije().getMode()!=Consts.READONLY) {
        OptionPane.showMessageDialog(grid,"Niste snimili zaglavlje racuna !","Unos podataka",1);
        return false;
      }
      if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1) {
          return false;
      }
      if(frame.getGridStavke().getVOListTableModel().getRowCount()<=0) {
          OptionPane.showMessageDialog(grid,"Nemate podataka u tabeli !","Izmena podataka",1);
        return false;
      }
      // The parameter is compared as an int, so any value other than 1 denies editing.
      Integer kontrolaKolicine = ParametriNadzor.getIntegerVrednost("KONTR_KOL");

      if(kontrolaKolicine!=1) {
          OptionPane.showMessageDialog(grid,"Nemate ovlascenje KONTR_KOL\nza izmenu !","Izmena podataka",1);
          return false;
      }

      return true;
    }

    // boji negativnu vrednost u celiji
    @Override
    public java.awt.Color getBackgroundColor(int row, String attributedName, Object value) {
        // Only the vraceno column is checked; a value below zero gets light red (255, 100, 100),
        // and every other cell keeps the default colour.
        if(attributedName.equals("vraceno")) {
            BigDecimal vrednost = (BigDecimal)value;

            if(vrednost.compareTo(BigDecimal.ZERO) == -1)
                return new Color(255, 100, 100);
        }
        return super.getBackgroundColor(row,attributedName,value);
    }


    public void afterEditGrid(GridControl grid) {
      // Clears and reloads the grid so the computed vraceno column reflects the values just saved.
      grid.clearData();
      grid.reloadData();
    }

    /**
     * Splits a plus-separated list of numbers into BigDecimals; for example, "1.5+2+0.25" gives
     * [1.5, 2, 0.25]. The plus sign is escaped because split takes a regular expression. A piece
     * that is not a number makes the BigDecimal constructor throw NumberFormatException.
     */
    public ArrayList<BigDecimal> getBigDecimalFromString(String str) {
        ArrayList<BigDecimal> list = new ArrayList<BigDecimal>();
        String delimiter="\\+";

        String[] temp = str.split(delimiter);

        for(String temp1 : temp)
        {
            list.add(new BigDecimal(temp1));
        }

        return list;
    }
}
