/*
 * Supplies the change-history grid for one e-despatch advice. loadData selects rows of
 * eotpremnica_change_suppliers_one for the panel's subject and despatch-advice id, joins partneri
 * to show the recipient's short name, and sorts them newest dateutc first. Both filter values are
 * read from the owning PregledEotpremniceJednaPanel on every load, so the panel must hold the
 * current ids before the grid reloads. Selecting a row drives the panel's supplier form, which is
 * reloaded only while it is read-only, and the status column is tinted according to its value.
 */
package org.alrorex.otpremnice;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
import org.openswing.swing.util.java.Consts;

public final class PregledEotpremniceSuppliersGridController extends GridController implements GridDataLocator {
  
  /**
   * Owning panel; it supplies the subject id, the despatch-advice id, the grid and the detail form
   * used by every callback below.
   */
  private PregledEotpremniceJednaPanel frame = null;
  /**
   * Obtained once when the controller is built and reused for every loadData call.
   */
  private Connection conn = Konekcija.uzmiKonekciju();
  private int  preDeleteN;
        

  public PregledEotpremniceSuppliersGridController(PregledEotpremniceJednaPanel pPregledEotpremniceJedna) {
    preDeleteN = 0;
    frame = pPregledEotpremniceJedna;
  }
  


  /**
   * A double-click only moves the selection to the clicked row; it does not open or edit anything
   * itself.
   */
  public void doubleClick(int rowNumber, ValueObject persistentObject) {
    frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber, rowNumber);


  }



  /**
   * Builds the query from the panel's current ids and hands paging, filtering and sorting to
   * QueryUtil through GridParams. Any exception is turned into an ErrorResponse instead of being
   * thrown to the grid.
   */
  public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {
    try {
      // subjekti_id is concatenated into the text, while iddespatchadvice is the single bound
      // parameter. The LEFT OUTER JOIN keeps change rows with no matching partner, leaving
      // kratak_naziv null; the subquery drops partners with a null or empty pib, and every partner
      // sharing a pib yields its own copy of the row.
      String sql =  
              "SELECT "+
                "eotpremnica_change_suppliers_one.idotpremnica,"+
                 "eotpremnica_change_suppliers_one.type_change,"+
                 "eotpremnica_change_suppliers_one.dateutc,"+
                 "eotpremnica_change_suppliers_one.requestid,"+
                 "eotpremnica_change_suppliers_one.iddespatchadvice,"+
                 "eotpremnica_change_suppliers_one.documentnumber,"+
                 "eotpremnica_change_suppliers_one.status,"+
                 "eotpremnica_change_suppliers_one.subjekti_id,"+
                 "eotpremnica_change_suppliers_one.recstatus,"+
                 "eotpremnica_change_suppliers_one.appresponsetypecode,"+
                 "eotpremnica_change_suppliers_one.idreceiptadvice,"+
                 "eotpremnica_change_suppliers_one.pib_posiljaoca,"+
                 "a.kratak_naziv,"+
                 "eotpremnica_change_suppliers_one.pib_primaoca,"+
                 "eotpremnica_change_suppliers_one.datum,"+
                 "eotpremnica_change_suppliers_one.vreme "+
                "FROM "+
                 "eotpremnica_change_suppliers_one "+
                    "LEFT OUTER JOIN  " +
                      "(SELECT partneri.pib, partneri.kratak_naziv  " +
                      "FROM partneri  " +
                      "WHERE partneri.pib is not null AND Length(partneri.pib) > 0 " +
                      ") a " +
                    "ON a.pib = eotpremnica_change_suppliers_one.pib_primaoca " +              
                "WHERE "+
                 "eotpremnica_change_suppliers_one.subjekti_id = " +frame.getSubjektiId() + " AND eotpremnica_change_suppliers_one.iddespatchadvice = ?" +
                " ORDER BY eotpremnica_change_suppliers_one.dateutc desc";
          // id otpremnice se prosledjuje kao parametar upita
          ArrayList values = new ArrayList();
          values.add(frame.getidOtpremnice());
          // Maps value-object attribute names to SQL columns so that grid filters and sort orders
          // can be written against the query; keys must match the property names of
          // PregledEotpremniceGridVO.
          Map attribute2dbField = new HashMap();

          attribute2dbField.put("idotpremnica",			 "eotpremnica_change_suppliers_one.idotpremnica");
          attribute2dbField.put("typeChange",			 "eotpremnica_change_suppliers_one.type_change");
          attribute2dbField.put("dateutc",			 "eotpremnica_change_suppliers_one.dateutc");
          attribute2dbField.put("requestid",			 "eotpremnica_change_suppliers_one.requestid");
          attribute2dbField.put("iddespatchadvice",			 "eotpremnica_change_suppliers_one.iddespatchadvice");
          attribute2dbField.put("documentnumber",			 "eotpremnica_change_suppliers_one.documentnumber");
          attribute2dbField.put("status",			 "eotpremnica_change_suppliers_one.status");
          attribute2dbField.put("subjektiId",			 "eotpremnica_change_suppliers_one.subjekti_id");
          attribute2dbField.put("recstatus",			 "eotpremnica_change_suppliers_one.recstatus");
          attribute2dbField.put("appresponsetypecode",			 "eotpremnica_change_suppliers_one.appresponsetypecode");
          attribute2dbField.put("idreceiptadvice",			 "eotpremnica_change_suppliers_one.idreceiptadvice");
          attribute2dbField.put("pibPosiljaoca",			 "eotpremnica_change_suppliers_one.pib_posiljaoca");
          attribute2dbField.put("nazivPrimaoca",			 "a.kratak_naziv");
          attribute2dbField.put("pibPrimaoca",			 "eotpremnica_change_suppliers_one.pib_primaoca");
          attribute2dbField.put("datum",			 "eotpremnica_change_suppliers_one.datum");
          attribute2dbField.put("vreme",			 "eotpremnica_change_suppliers_one.vreme");
              
       // Runs the query with values bound to the placeholder, applies the grid's filter, sort and
       // block parameters, and returns a Response holding PregledEotpremniceGridVO rows; "Y" and
       // "N" are the values read as boolean true and false.
       return QueryUtil.getQuery(
       conn,
       sql,
       values,
       attribute2dbField,
       org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO.class,
       "Y","N",
       new GridParams(action, startIndex, filteredColumns, currentSortedColumns, currentSortedVersusColumns, otherGridParams),
       false);
    }
    catch (Exception ex) {
      return new ErrorResponse(ex.getMessage());
    }
  }

   public void loadDataCompleted(boolean error) {
   }




  /**
   * rowNumber -1 means no row is selected and is ignored. The form is reloaded only in READONLY
   * mode, so an edit or insert in progress is not overwritten by moving through the grid.
   */
  public void rowChanged(int rowNumber) {
    if (rowNumber != -1) {
      if (frame.getFormEotpremniceSuppliers().getMode() == Consts.READONLY) {
        frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber, rowNumber);
        frame.getFormEotpremniceSuppliers().reload();
      }
    }

  }



  /**
   * Only the status column is coloured, with a case-sensitive exact match; the first matching
   * branch returns. For example "Error" gives (255,100,100), while "Delivered" and
   * "DeliveryConfirmed" both give yellow (255,255,0). Any other value or column falls back to the
   * grid default.
   */
  @Override
  public Color getBackgroundColor(int row,String attributedName,Object value) {
    if (attributedName.equals("status")) { //kolonu staviti u zavisnosti od onog sta se trazi
      String vrednost = (String)value;
      //uslov za bojenje uzima se na osnovu jednog od field-ova u ObjectVO i poredi sa odredjenom vrednoscu
      if (vrednost != null && vrednost.contentEquals("Error")) {
        return new Color(255, 100, 100);
      }
    }

    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("Fulfilled"))
        return new Color(0, 255, 0);
    }
    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("Delivered"))
        return new Color(255, 255, 0);
    }
    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("DeliveryConfirmed"))
        return new Color(255, 255, 0);
    }
    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("Sent"))
        return new Color(205, 128, 255);
    }
    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("Seized"))
        return new Color(0,255,185);
    }
    if (attributedName.equals("status")) {
      String status = (String) value;
      if (status != null && status.contentEquals("Cancelled"))
        return new Color(255,102,51);
    }

    return super.getBackgroundColor(row, attributedName, value);
  }





  public void exportGrid(ExportOptions exportOptions) {
      GridExportOptions gridOpts = (GridExportOptions)exportOptions.getComponentsExportOptions().get(0);

      String naslov = "Pregled E_otpremnica"+"\n"+frame.getidOtpremnice();
      
  }




}
