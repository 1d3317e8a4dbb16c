/*
 * Feeds a grid with change records for one receipt from eotpremnica_change_customers_one, joined
 * to partneri by recipient tax number to add a partner short name. loadData takes the receipt id
 * from the row selected in the panel's calculation grid, shows it in a label, and queries the
 * current subject's records with that receipt id, newest first by dateutc. After loading, tab 4 of
 * the panel gets a search icon when rows arrived and loses it otherwise. Selecting a row while the
 * customers form is in mode 0 clicks that form's reload button, so the form follows the grid, and
 * rows with status Error are painted red.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.api.Konekcija;
import org.openswing.swing.export.java.ExportOptions;
import org.openswing.swing.export.java.GridExportOptions;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.GridParams;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;

/**
 * Serves both as the grid's callback controller and as the data locator that supplies its rows.
 */
public final class PregledEotpremniceCustomersGridController extends GridController implements GridDataLocator {

  private PrijemnicaPanel frame = null;
  /**
   * One connection is taken when the controller is built and reused for every query it runs.
   */
  private Connection conn = Konekcija.uzmiKonekciju();
  private int preDeleteN = 0;

  public PregledEotpremniceCustomersGridController(PrijemnicaPanel frame) {
    this.frame = frame;
  }

  /**
   * A double click only selects the clicked row, so it opens nothing.
   */
  public void doubleClick(int rowNumber, ValueObject persistentObject) {
    frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);
  }

  public Response loadData(int action,
          int startIndex,
          Map filteredColumns,
          ArrayList currentSortedColumns,
          ArrayList currentSortedVersusColumns,
          Class valueObjectType,
          Map otherGridParams) {
    try {
      // With no row selected the receipt id stays empty and the label is left unchanged, so the
      // query binds an empty string and matches only records whose idreceiptadvice equals it.
      int row = frame.getGridPrikazKalkulacija().getSelectedRow();
      String strIdPrijemnice = "";
      if (row != -1) {
        PrijemnicaGridVO gridVO = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
        strIdPrijemnice = gridVO.getEprijemnicaId();
        frame.getLabelaIdOtpremnice().setText(strIdPrijemnice);
      }

      // The subject id is written into the SQL text while the receipt id is bound to the single ?
      // from values; the inner select keeps only partners with a non-empty pib, and the left outer
      // join still returns records without a matching partner, with a null kratak_naziv.
      String sql = "SELECT eotpremnica_change_customers_one.idotpremnica,eotpremnica_change_customers_one.type_change,eotpremnica_change_customers_one.dateutc,eotpremnica_change_customers_one.requestid,eotpremnica_change_customers_one.iddespatchadvice,eotpremnica_change_customers_one.documentnumber,eotpremnica_change_customers_one.status,eotpremnica_change_customers_one.subjekti_id,eotpremnica_change_customers_one.recstatus,eotpremnica_change_customers_one.appresponsetypecode,eotpremnica_change_customers_one.idreceiptadvice,eotpremnica_change_customers_one.pib_posiljaoca,a.kratak_naziv,eotpremnica_change_customers_one.pib_primaoca,eotpremnica_change_customers_one.datum,eotpremnica_change_customers_one.vreme "
              + "FROM eotpremnica_change_customers_one LEFT OUTER JOIN  (SELECT partneri.pib, partneri.kratak_naziv "
              + " FROM partneri "
              + " WHERE partneri.pib is not null AND Length(partneri.pib) > 0 ) a ON a.pib = eotpremnica_change_customers_one.pib_primaoca"
              + " WHERE eotpremnica_change_customers_one.subjekti_id = " + frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId()
              + " AND eotpremnica_change_customers_one.idreceiptadvice = ?"
              + " ORDER BY eotpremnica_change_customers_one.dateutc desc";

      System.out.println(sql);
      // Keys are attribute names of PregledEotpremniceGridVO and values are the SQL columns that
      // QueryUtil reads into them.
      Map attribute2dbField = new HashMap();
      attribute2dbField.put("idotpremnica", "eotpremnica_change_customers_one.idotpremnica");
      attribute2dbField.put("typeChange", "eotpremnica_change_customers_one.type_change");
      attribute2dbField.put("dateutc", "eotpremnica_change_customers_one.dateutc");
      attribute2dbField.put("requestid", "eotpremnica_change_customers_one.requestid");
      attribute2dbField.put("iddespatchadvice", "eotpremnica_change_customers_one.iddespatchadvice");
      attribute2dbField.put("documentnumber", "eotpremnica_change_customers_one.documentnumber");
      attribute2dbField.put("status", "eotpremnica_change_customers_one.status");
      attribute2dbField.put("subjektiId", "eotpremnica_change_customers_one.subjekti_id");
      attribute2dbField.put("recstatus", "eotpremnica_change_customers_one.recstatus");
      attribute2dbField.put("appresponsetypecode", "eotpremnica_change_customers_one.appresponsetypecode");
      attribute2dbField.put("idreceiptadvice", "eotpremnica_change_customers_one.idreceiptadvice");
      attribute2dbField.put("pibPosiljaoca", "eotpremnica_change_customers_one.pib_posiljaoca");
      // nazivPosiljaoca is filled from the partner matched on the recipient pib, as the join
      // condition above defines.
      attribute2dbField.put("nazivPosiljaoca", "a.kratak_naziv");
      attribute2dbField.put("pibPrimaoca", "eotpremnica_change_customers_one.pib_primaoca");
      attribute2dbField.put("datum", "eotpremnica_change_customers_one.datum");
      attribute2dbField.put("vreme", "eotpremnica_change_customers_one.vreme");

      ArrayList values = new ArrayList();
      values.add(strIdPrijemnice);

      // The Y and N arguments are the database encodings of boolean true and false, and GridParams
      // carries the grid's paging action, start index, filters and sort state.
      return QueryUtil.getQuery(
              conn,
              sql,
              values,
              attribute2dbField,
              PregledEotpremniceGridVO.class,
              "Y",
              "N",
              new GridParams(
              action,
              startIndex,
              filteredColumns,
              currentSortedColumns,
              currentSortedVersusColumns,
              otherGridParams),
              false);
    } catch (Exception ex) {
      // Any failure, including a ClassCastException if the selected row holds another VO type,
      // becomes an ErrorResponse that carries only the exception message.
      return new ErrorResponse(ex.getMessage());
    }
  }

  public void loadDataCompleted(boolean error) {
    // The error flag is not consulted; the icon depends only on the row count now in the grid
    // model.
    if (frame.getGridEotpremnicaCustomers().getVOListTableModel().getRowCount() > 0) {
      ImageIcon icon = new ImageIcon(getClass().getResource("/org/alrorex/api/images/find.gif"));
      frame.getTabbedPane().setIconAt(4, icon);
    } else {
      frame.getTabbedPane().setIconAt(4, null);
    }
  }

  @Override
  public void rowChanged(int rowNumber) {
    // Row -1 means no selection; the reload runs only while the form is in mode 0, and in any
    // other mode the form is left as it is.
    if (rowNumber != -1 && frame.getFormEotpremniceCustomers().getMode() == 0) {
      frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);
      frame.getReloadButtomFormCustomers().doClick();
    }
  }

  @Override
  public Color getBackgroundColor(int row, String attributedName, Object value) {
    // Only the status column with the exact text Error gets RGB 255,100,100, all else keeps the
    // default color; value is cast to String, so that column must hold a String or null.
    if (attributedName.equals("status")) {
      String vrednost = (String) value;
      if ("Error".equals(vrednost)) {
        return new Color(255, 100, 100);
      }
    }
    return super.getBackgroundColor(row, attributedName, value);
  }

  @Override
  public void exportGrid(ExportOptions exportOptions) {
    // Only the title of the first component's export options is set here; super is not called.
    GridExportOptions gridOpts = (GridExportOptions) exportOptions.getComponentsExportOptions().get(0);
    gridOpts.setTitle("Eotpremnica");
  }

}
