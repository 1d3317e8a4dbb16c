/*
 * Backs the grid of article-named item lines for the document open in the frame's header. loadData
 * reads rows from dokumenta_eprijemnica_naziv for the header's document id; deleteRecords and
 * updateRecords write through the shared connection and commit or roll back. The other callbacks
 * keep the detail form, the first tab's icon and the grid selection in step. For deletes,
 * beforeDeleteGrid stores the selected index, deleteRecords removes the rows, and afterDeleteGrid
 * uses that index to choose the next selection.
 */
package org.alrorex.otpremnice.prijemnica;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljNazivVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridNazivVO;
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

public final class PrijemnicaStavkeNazivGridController extends GridController implements GridDataLocator {

    /**
     * Obtained once when the controller is built and shared by loading, deleting and updating, so
     * the commits and rollbacks below act on this one connection.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    private PrijemnicaPanel frame = null;
    private int pkmenu;
    /**
     * Selected row index captured by beforeDeleteGrid and read by afterDeleteGrid to decide which
     * row to select after the delete.
     */
    private int preDeleteN = 0;
    private String strRabat = "";

    public PrijemnicaStavkeNazivGridController(PrijemnicaPanel frame) {

        this.frame = frame;
    }

    /**
     * Selects the clicked row, then reloads the detail form in read-only mode so it shows that
     * row's data.
     */
    public void doubleClick(int rowNumber, ValueObject persistentObject) {

        frame.getGridStavkeNaziv().setRowSelectionInterval(rowNumber, rowNumber);
        frame.getFormStavkaKaziv().setMode(Consts.READONLY);
        frame.getFormStavkaKaziv().reload();
    }

    /**
     * The attribute2dbField map ties each value-object property to its column, so QueryUtil can
     * fill PrijemnicaStavkeGridNazivVO rows and apply the grid's filters and sorts. Any exception
     * becomes an ErrorResponse carrying its message.
     */
    public Response loadData(final int action, final int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
            ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {
        try {
            // The document id is read from the header value object on every load, so the grid
            // follows whichever document is current; rows come ordered by item id.
            String sql = "SELECT dokumenta_eprijemnica_naziv.eprijemnica_naziv_id,dokumenta_eprijemnica_naziv.dokumenta_id,dokumenta_eprijemnica_naziv.naziv_artikla,dokumenta_eprijemnica_naziv.jed_mere,dokumenta_eprijemnica_naziv.otpremnica,dokumenta_eprijemnica_naziv.pristiglo,dokumenta_eprijemnica_naziv.primljeno,dokumenta_eprijemnica_naziv.vraceno " +
                    "FROM dokumenta_eprijemnica_naziv WHERE dokumenta_eprijemnica_naziv.dokumenta_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId()+" ORDER BY dokumenta_eprijemnica_naziv.eprijemnica_naziv_id";
            System.out.println(sql);
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("eprijemnicaNazivId", "dokumenta_eprijemnica_naziv.eprijemnica_naziv_id");
            attribute2dbField.put("dokumentaId", "dokumenta_eprijemnica_naziv.dokumenta_id");
            attribute2dbField.put("nazivArtikla", "dokumenta_eprijemnica_naziv.naziv_artikla");
            attribute2dbField.put("jedMere", "dokumenta_eprijemnica_naziv.jed_mere");
            attribute2dbField.put("otpremnica", "dokumenta_eprijemnica_naziv.otpremnica");
            attribute2dbField.put("pristiglo", "dokumenta_eprijemnica_naziv.pristiglo");
            attribute2dbField.put("primljeno", "dokumenta_eprijemnica_naziv.primljeno");
            attribute2dbField.put("vraceno", "dokumenta_eprijemnica_naziv.vraceno");
            // No bind values are passed because the document id is already part of the SQL text.
            return QueryUtil.getQuery(conn, sql, new ArrayList(), attribute2dbField,
                    PrijemnicaStavkeGridNazivVO.class,
                    "1", "0",
                    new GridParams(action,
                    startIndex,
                    filteredColumns,
                    currentSortedColumns,
                    currentSortedVersusColumns,
                    otherGridParams),
                    false);
        } catch (Exception ex) {

            return new ErrorResponse(ex.getMessage());
        }
    }

    /**
     * With rows, the last row (highest item id, given the query order) is selected, the form is
     * reloaded read-only, and the first tab gets the find icon and is shown. With no rows, the
     * icon is removed and focus moves to the partner field.
     */
    public void loadDataCompleted(boolean error) {

        if (frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() > 0) {
            ImageIcon icon = new ImageIcon(this.getClass().getResource("/org/alrorex/api/images/find.gif"));
            frame.getFormStavkaKaziv().setMode(Consts.READONLY);
            frame.getGridStavkeNaziv().setRowSelectionInterval(frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() - 1, frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() - 1);
            frame.getFormStavkaKaziv().reload();
            frame.getTabbePaneStavke().setIconAt(0, icon);
            frame.getTabbePaneStavke().setSelectedIndex(0);
        } else {
            frame.getTabbePaneStavke().setIconAt(0, null);
            // The form is blanked only in read-only mode, so values typed into a form already in
            // insert or edit mode are kept.
            if (frame.getFormStavkaKaziv().getMode() == Consts.READONLY) {
                frame.getFormStavkaKaziv().getVOModel().setValueObject(new PrijemnicaStavkeDetaljNazivVO());
                frame.getFormStavkaKaziv().pull();
            }
            frame.getSifraPartner().requestFocus();

            // Insert mode is offered only when the header's sifraZaRobu is 0 and the header
            // document already exists in the database.
            if (frame.getZaglavljeDokumenta().getDokumentaVO().getSifraZaRobu() == 0 && frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {

                frame.getFormStavkaKaziv().setMode(Consts.INSERT);
            }

        }
    }

    /**
     * Index -1 means nothing is selected. The form follows the grid only in read-only mode, so
     * moving through rows never overwrites a record being edited.
     */
    public void rowChanged(int rowNumber) {

        if (rowNumber != -1 ) {
            if (frame.getFormStavkaKaziv().getMode() == Consts.READONLY) {
                frame.getGridStavkeNaziv().setRowSelectionInterval(rowNumber, rowNumber);
                frame.getFormStavkaKaziv().reload();
            }
        }
    }

    /**
     * Returning false cancels the delete when the document is posted (knjizen equals 1); otherwise
     * the selected index is saved for afterDeleteGrid.
     */
    public boolean beforeDeleteGrid(GridControl grid) {
         grid.getSelectedRow();
         if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1)
         {
             return false;
         }
        preDeleteN = frame.getGridStavkeNaziv().getSelectedRow();
        return true;
    }

    /**
     * After the reload, the last row is selected first, and the checks below may then override
     * that choice. Example: with 5 rows, deleting index 4 leaves 4 rows, which equals preDeleteN,
     * so index 3 is selected. Deleting index 1 leaves 4 rows, more than 1, so index 1 is selected,
     * which is the row that moved up into the gap.
     */
    public void afterDeleteGrid() {
        frame.getGridStavkeNaziv().getBottomTable().clearData();
        frame.getGridStavkeNaziv().getBottomTable().reload();

        int brojRedova = frame.getGridStavkeNaziv().getVOListTableModel().getRowCount();
        if (brojRedova > 0) {
            frame.getGridStavkeNaziv().setRowSelectionInterval(frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() - 1, frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() - 1);
        }
        // With no rows left, the form gets an empty detail object so it stops showing the deleted
        // record.
        if (brojRedova == 0) {
            frame.getFormStavkaKaziv().getVOModel().setValueObject(new PrijemnicaStavkeDetaljNazivVO());
            frame.getFormStavkaKaziv().pull();
            return;
        }
        if (brojRedova == preDeleteN) {
            frame.getGridStavkeNaziv().setRowSelectionInterval(preDeleteN - 1, preDeleteN - 1);
            frame.getFormStavkaKaziv().executeReload();
            return;
        }
        // If fewer rows remain than preDeleteN, as after a multi-row delete, the last-row
        // selection stays and the form is not reloaded.
        if (brojRedova > preDeleteN) {

            frame.getGridStavkeNaziv().setRowSelectionInterval(preDeleteN, preDeleteN);
            frame.getFormStavkaKaziv().executeReload();

        }
    }

    /**
     * One prepared statement is reused, binding each value object's item id in turn. A non-SQL
     * exception, such as a failed cast, leaves uspeh false, so the finally block still rolls back
     * before the exception propagates.
     */
    public Response deleteRecords(ArrayList persistentObjects) throws Exception {
        PreparedStatement stmts = null;
        boolean uspeh = false;
        try {

            stmts = conn.prepareStatement("delete from dokumenta_eprijemnica_naziv WHERE eprijemnica_naziv_id = ?");
            for (int i = 0; i < persistentObjects.size(); i++) {
                PrijemnicaStavkeGridNazivVO vo = (PrijemnicaStavkeGridNazivVO) persistentObjects.get(i);
                stmts.setInt(1, vo.getEprijemnicaNazivId());
                stmts.execute();
            }

            uspeh = true;
            return new VOResponse(true);

        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmts != null) {
                    stmts.close();
                }

                // The commit runs only when every delete succeeded; otherwise all deletes of the
                // batch are rolled back.
                if (uspeh) {
                    conn.commit();
                } else {
                    conn.rollback();
                }
            } catch (SQLException e) {
            }

        }
    }


    /**
     * Each edited row gets its pristiglo and primljeno as entered, while vraceno is always
     * recomputed rather than taken from the grid. The returned list holds the same value objects,
     * and afterEditGrid reloads them from the database.
     */
    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects) throws Exception {
        PreparedStatement stmt = null;
        boolean uspeh = false;
        try {
            stmt = conn.prepareStatement("update dokumenta_eprijemnica_naziv set pristiglo = ?, primljeno = ?, vraceno = ? where dokumenta_eprijemnica_naziv.eprijemnica_naziv_id=?");
            for (int i = 0; i < persistentObjects.size(); i++) {
                PrijemnicaStavkeGridNazivVO vo = (PrijemnicaStavkeGridNazivVO) persistentObjects.get(i);
                stmt.setBigDecimal(1, vo.getPristiglo());
                stmt.setBigDecimal(2, vo.getPrimljeno());
                // vraceno = pristiglo − primljeno; for example, 10 arrived and 7 received gives 3
                // returned. A null in either quantity throws before execution, and the finally
                // block then rolls back.
                BigDecimal bdVraceno = vo.getPristiglo().add(vo.getPrimljeno().negate());
                stmt.setBigDecimal(3, bdVraceno);
                stmt.setInt(4, vo.getEprijemnicaNazivId());
                stmt.execute();
            }

            uspeh = true;
            return new VOListResponse(persistentObjects, false, persistentObjects.size());


        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());


        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                // The commit runs only when every update succeeded; after any failure the rows
                // updated so far are rolled back.
                if (uspeh) {
                    conn.commit();
                } else {
                    conn.rollback();
                }
            } catch (SQLException e) {
            }
        }
    }


    /**
     * The checks run in order: the header document exists in the database, the header form is
     * saved (read-only), the document is not posted, the grid has rows, and the KONTR_KOL
     * parameter equals 1. Every failing check shows a message except the posted one, which refuses
     * silently.
     */
    public boolean beforeEditGrid(GridControl grid) {
        if(!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId()))
    {
        OptionPane.showMessageDialog(grid,
                "Niste uneli zaglavlje racuna !", "Izmena podataka",
                JOptionPane.INFORMATION_MESSAGE);
        return false;
    }
        if (frame.getFormZaglavljeKalkulacije().getMode() != Consts.READONLY) {
            OptionPane.showMessageDialog(grid,
                    "Niste snimili zaglavlje racuna !", "Unos podataka",
                    JOptionPane.INFORMATION_MESSAGE);

            return false;

        }
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1) {
            return false;
        }

        if (frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() <= 0) {
            OptionPane.showMessageDialog(grid, "Nemate podataka u tabeli !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        Integer kontrolaKolicine = ParametriNadzor.getIntegerVrednost("KONTR_KOL");
        if (kontrolaKolicine != 1) {
            OptionPane.showMessageDialog(grid, "Nemate ovlascenje KONTR_KOL\nza izmenu\n KONTR_KOL !!!", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Clearing and reloading shows the rows as stored, including the vraceno values computed in
     * updateRecords.
     */
    public void afterEditGrid(GridControl grid) {
    grid.clearData();
    grid.reloadData();

    }


    /**
     * Splits on a literal plus sign (escaped because + is a regex quantifier) and parses each
     * part. For example, "1.5+2+3" gives [1.5, 2, 3] and "2+" gives [2], since split drops
     * trailing empties. An empty text, a leading plus or any non-numeric part throws
     * NumberFormatException.
     */
    public ArrayList<BigDecimal> getBigDecimalFromString(String text) {
        ArrayList<BigDecimal> list = new ArrayList<>();
        String delimiter = "\\+";
        String[] temp;
        temp = text.split(delimiter);
        for (String temp1 : temp) {
            list.add(new BigDecimal(temp1));
        }
        return list;
    }
}
