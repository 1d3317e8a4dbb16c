/*
 * Loads e-despatch-advice change records from eotpremnica_change_customers into a grid and joins
 * each row to the partner short name found by sender PIB. The rows are limited to the subject,
 * date range and optional delivery object chosen in the panel's header form. loadData builds one
 * of four SQL queries from two header flags and binds positional parameters in the order their
 * placeholders appear. It passes the query and an attribute-to-column map to QueryUtil, which
 * returns rows as PregledEotpremniceGridVO. The document-number filter lives in strBrojDokumenta;
 * filterBrojDokumenta and ponistiFilterBrojDokumenta change it and then reload the grid, and row
 * changes refresh the detail form through the panel's reload button.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO;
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
 * Serves as both the grid's event and color controller and its data locator, so loading,
 * selection, coloring and export all go through the same panel reference.
 */
public final class PregledEotpremniceCustomersLokalGridController extends GridController implements GridDataLocator {

  /**
   * Owning panel, set by the constructor; every method reaches the header form, grid, detail form,
   * filter field and reload button through it and assumes it is not null.
   */
  private PregledEotpremniceSeoLokalPanel frame = null;
  
  /**
   * Obtained once, when the instance is created, and reused by every loadData call; this class
   * never closes it.
   */
  private Connection conn = Konekcija.uzmiKonekciju();

  private int preDeleteN = 0;

  /**
   * Current document-number filter text, wrapped as "%text%" for the LIKE placeholder at the end
   * of every query, so "45" matches any number containing 45. It starts empty, giving "%%", which
   * matches every non-null document number.
   */
  private String strBrojDokumenta = "";

  public PregledEotpremniceCustomersLokalGridController(PregledEotpremniceSeoLokalPanel frame) {
    this.frame = frame;
  }
  
  /**
   * Double-click only selects the clicked row, and that selection in turn goes through rowChanged.
   */
  public void doubleClick(int rowNumber, ValueObject persistentObject) {
    frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);
    
  }

  /**
   * The grid arguments are passed unchanged into GridParams, so QueryUtil applies the grid's own
   * column filters, sorting and paging on top of the base SQL built here.
   */
  public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueType, Map otherGridParams) {

      try {

          // The header value object is read again on each load, so changes in the header form take
          // effect at the next reload.
          KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();
          
          String strObjekat = "";
          
          // When sifraglnkod is 0, the object's internal code is used; any other value uses its
          // GLN code. Either way the chosen string is compared with objekat_isporuke.
          if (vo.getSifraglnkod()== 0) {
              strObjekat = vo.getSifraObjektaSef();
          } else {
              strObjekat = vo.getGlnKodObjekta();
          }

          String sql = "";

          ArrayList values = new ArrayList();

          // A value of 1 restricts rows to the chosen delivery object; any other value leaves out
          // the objekat_isporuke condition entirely.
          if (vo.getVrstaStatusUlaz()== 1) {
              // The object-filtered queries are built only when the chosen object code
              // (strObjekat) is set.
              if (strObjekat != null && strObjekat.length() > 0) {
                  // A value of 1 returns every change row; any other value keeps only the newest
                  // change per document.
                  if (vo.getVrstaStatusa()== 1) {

                      // regališe sve statuse
                      values.add(vo.getSubjektiId());
                      // These four values fill the placeholders for subjekti_id, objekat_isporuke
                      // and the two ends of the datum_upit range, in that order. The LIKE pattern
                      // added after the branches fills the fifth placeholder.
                      values.add(strObjekat);
                      values.add(vo.getPocetniDatum());
                      values.add(vo.getKrajnjiDatum());
                      sql = "SELECT eotpremnica_change_customers.idotpremnica," +
                            "eotpremnica_change_customers.type_change," +
                            "eotpremnica_change_customers.dateutc," +
                            "eotpremnica_change_customers.requestid," +
                            "eotpremnica_change_customers.iddespatchadvice," +
                            "eotpremnica_change_customers.documentnumber," +
                            "eotpremnica_change_customers.status," +
                            "eotpremnica_change_customers.subjekti_id," +
                            "eotpremnica_change_customers.recstatus," +
                            "eotpremnica_change_customers.appresponsetypecode," + 
                            "eotpremnica_change_customers.pib_posiljaoca," +
                            "eotpremnica_change_customers.objekat_isporuke," +
                            "a.kratak_naziv," +
                            "eotpremnica_change_customers.pib_primaoca," +
                            "eotpremnica_change_customers.datum," +
                            "eotpremnica_change_customers.vreme " +   
                      "FROM eotpremnica_change_customers " +

                      " LEFT OUTER JOIN " +
                          " (SELECT partneri.pib, partneri.kratak_naziv " +
                          " FROM partneri " +
                          " ) a ON " +
                          "a.pib = eotpremnica_change_customers.pib_posiljaoca " +

                      "WHERE eotpremnica_change_customers.subjekti_id = ?" +
                      " AND eotpremnica_change_customers.objekat_isporuke = ? " +
                      "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +
                      "AND eotpremnica_change_customers.documentnumber like ? " +
                      
                      "ORDER BY eotpremnica_change_customers.dateutc desc";
                  } else {
                      // regališe samo zadnje statuse
                      for (int i = 0; i < 3; i++) {
                          // The same four values are added three times: once for the outer WHERE
                          // and once for each of the two subqueries. With the LIKE pattern this
                          // makes 13 parameters in placeholder order, so editing any filter here
                          // means changing all three copies and this loop together.
                          values.add(vo.getSubjektiId());
                          values.add(strObjekat);
                          values.add(vo.getPocetniDatum());
                          values.add(vo.getKrajnjiDatum());
                      }

                      // A row is kept when its iddespatchadvice occurs in the range and its
                      // iddespatchadvice and dateutc pair equals that document's maximum dateutc
                      // in the same range. Both subqueries must use the same filters as the outer query.
                      sql = "SELECT eotpremnica_change_customers.idotpremnica, " +
                            "eotpremnica_change_customers.type_change, " +
                            "eotpremnica_change_customers.dateutc, " +
                            "eotpremnica_change_customers.requestid, " +
                            "eotpremnica_change_customers.iddespatchadvice, " +
                            "eotpremnica_change_customers.documentnumber, " +
                            "eotpremnica_change_customers.status, " +
                            "eotpremnica_change_customers.subjekti_id, " +
                            "eotpremnica_change_customers.recstatus, " +
                            "eotpremnica_change_customers.appresponsetypecode, " +
                            "eotpremnica_change_customers.pib_posiljaoca," +
                            "eotpremnica_change_customers.objekat_isporuke, " +
                            "eotpremnica_change_customers.datum, " +
                            "eotpremnica_change_customers.vreme, " +
                            "a.kratak_naziv, " +
                            "eotpremnica_change_customers.pib_primaoca " +
                      "FROM eotpremnica_change_customers " +

                      "LEFT OUTER JOIN " + 
                        "(SELECT partneri.pib, partneri.kratak_naziv " +
                            "FROM partneri " +
                            " ) a ON " +
                      "a.pib = eotpremnica_change_customers.pib_posiljaoca " +

                      "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                      "AND eotpremnica_change_customers.objekat_isporuke = ? " +
                      "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                      "AND eotpremnica_change_customers.iddespatchadvice " +
                      "IN( SELECT a.iddespatchadvice " +
                      "FROM " +
                      "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, " +
                      "max(eotpremnica_change_customers.dateutc) as najveci_datum " +
                      "FROM eotpremnica_change_customers " +
                      "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                      "AND eotpremnica_change_customers.objekat_isporuke = ? " +
                      "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                      "GROUP by eotpremnica_change_customers.iddespatchadvice  " +
                      "ORDER BY najveci_datum desc" + " " +
                      ")a" +
                      ")" + " " +
                      "AND (eotpremnica_change_customers.iddespatchadvice, eotpremnica_change_customers.dateutc) " +
                      "IN ( SELECT a.iddespatchadvice, a.najveci_datum " +
                      "FROM ( " +
                      "SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, " +
                      "max(eotpremnica_change_customers.dateutc) as najveci_datum " +
                      "FROM eotpremnica_change_customers " +
                      "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                      "AND eotpremnica_change_customers.objekat_isporuke = ? " +
                      "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                      "GROUP by eotpremnica_change_customers.iddespatchadvice " +
                      "   ORDER BY najveci_datum desc" +
                      ")a" +
                       ")" + " " +
                      "AND eotpremnica_change_customers.documentnumber like ? " +

                      "ORDER BY eotpremnica_change_customers.dateutc desc";
                  }

              }
          } else {
              // This branch mirrors the object-filtered pair above, without any objekat_isporuke
              // condition.
              if (vo.getVrstaStatusa()== 1) {

                        // regališe sve statuse

                        values.add(vo.getSubjektiId());
                        // Three values and the LIKE pattern make four parameters, matching the
                        // four placeholders of the query below.
                        values.add(vo.getPocetniDatum());
                        values.add(vo.getKrajnjiDatum());

                        sql = "SELECT eotpremnica_change_customers.idotpremnica," + "" +
                            "eotpremnica_change_customers.type_change," + "" +
                            "eotpremnica_change_customers.dateutc," + "" +
                            "eotpremnica_change_customers.requestid," + "" +
                            "eotpremnica_change_customers.iddespatchadvice," + "" +
                            "eotpremnica_change_customers.documentnumber," + "" +
                            "eotpremnica_change_customers.status," + "" +
                            "eotpremnica_change_customers.subjekti_id," + "" +
                            "eotpremnica_change_customers.recstatus," + "" +
                            "eotpremnica_change_customers.appresponsetypecode," +  "" +
                            "eotpremnica_change_customers.pib_posiljaoca," + "" +
                            "eotpremnica_change_customers.objekat_isporuke," + "" +
                            "eotpremnica_change_customers.datum," + "" +
                            "eotpremnica_change_customers.vreme," + "" +
                             "a.kratak_naziv," + 
                            "eotpremnica_change_customers.pib_primaoca " +             

                        		"FROM eotpremnica_change_customers " +

                            " LEFT OUTER JOIN " +
                                    " (SELECT partneri.pib, partneri.kratak_naziv " +
                                    " FROM partneri " +
                                    " ) a ON " +
                            "a.pib = eotpremnica_change_customers.pib_posiljaoca " +

                        		"WHERE eotpremnica_change_customers.subjekti_id = ?" +
                            " AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                            "AND eotpremnica_change_customers.documentnumber like ? " +

                        "ORDER BY eotpremnica_change_customers.dateutc desc";
              } else {
                       // regališe samo zadnje statuse

                      for (int i = 0; i < 3; i++) {
                          // Three groups of three values plus the LIKE pattern give ten
                          // parameters, for the outer WHERE, the two subqueries and the
                          // documentnumber condition, in that order.
                          values.add(vo.getSubjektiId());
                          values.add(vo.getPocetniDatum());
                          values.add(vo.getKrajnjiDatum());
                      }

                      // This query has the same latest-status logic as the object-filtered
                      // version, and each subquery must keep the outer query's subject and date
                      // filters so the maxima come from the same rows.
                      sql = "SELECT eotpremnica_change_customers.idotpremnica, " +
                                "eotpremnica_change_customers.type_change, " +
                                "eotpremnica_change_customers.dateutc, " +
                                "eotpremnica_change_customers.requestid, " +
                                "eotpremnica_change_customers.iddespatchadvice, " +
                                "eotpremnica_change_customers.documentnumber, " +
                                "eotpremnica_change_customers.status, " +
                                "eotpremnica_change_customers.subjekti_id, " +
                                "eotpremnica_change_customers.recstatus, " +
                                "eotpremnica_change_customers.appresponsetypecode, " +
                                "eotpremnica_change_customers.pib_posiljaoca, " +
                                "eotpremnica_change_customers.objekat_isporuke, " +
                                "eotpremnica_change_customers.datum, " +
                                "eotpremnica_change_customers.vreme, " +
                                "a.kratak_naziv, " +
                                "eotpremnica_change_customers.pib_primaoca " +
                            "FROM eotpremnica_change_customers " +

                            "LEFT OUTER JOIN " +
                            "(SELECT partneri.pib, partneri.kratak_naziv FROM partneri " +
                            " ) a ON " +
                            "a.pib = eotpremnica_change_customers.pib_posiljaoca " +
                            "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                            "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                            "AND eotpremnica_change_customers.iddespatchadvice " +
                            "IN( SELECT a.iddespatchadvice " +
                            "FROM " +
                            "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, " +
                              "max(eotpremnica_change_customers.dateutc) as najveci_datum " +
                              "FROM eotpremnica_change_customers " +
                              "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                              "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                              "GROUP by eotpremnica_change_customers.iddespatchadvice  " +
                              "ORDER BY najveci_datum desc " +
                             ")a" +
                             ") " +
                             "AND (eotpremnica_change_customers.iddespatchadvice, eotpremnica_change_customers.dateutc) " +
                             "IN ( SELECT a.iddespatchadvice, a.najveci_datum " +
                             "FROM ( " +
                             "SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, " +
                             "max(eotpremnica_change_customers.dateutc) as najveci_datum " +
                             "FROM eotpremnica_change_customers " +
                             "WHERE eotpremnica_change_customers.subjekti_id = ? " +
                             "AND eotpremnica_change_customers.datum_upit BETWEEN ? AND ? " +

                             "GROUP by eotpremnica_change_customers.iddespatchadvice " +
                             "   ORDER BY najveci_datum desc" +
                             ")a" +
                             ")" +
                             " AND eotpremnica_change_customers.documentnumber like ? " +

                             "ORDER BY eotpremnica_change_customers.dateutc desc";

              }
          }

          // filter po broju dokumenta se prosleđuje kao parametar upita
          values.add("%" + strBrojDokumenta + "%");

          System.out.println(sql);

          // Maps grid attribute names to SQL columns so that QueryUtil can translate grid filters
          // and sort orders into SQL. nazivPosiljaoca points to the joined alias a.kratak_naziv,
          // so it must stay in step with the alias used in every query.
          Map attribute2dbField = new HashMap();

          attribute2dbField.put("idotpremnica","eotpremnica_change_customers.idotpremnica");
          attribute2dbField.put("typeChange","eotpremnica_change_customers.type_change");
          attribute2dbField.put("dateutc","eotpremnica_change_customers.dateutc");
          attribute2dbField.put("requestid","eotpremnica_change_customers.requestid");
          attribute2dbField.put("iddespatchadvice","eotpremnica_change_customers.iddespatchadvice");
          attribute2dbField.put("documentnumber","eotpremnica_change_customers.documentnumber");
          attribute2dbField.put("status","eotpremnica_change_customers.status");
          attribute2dbField.put("subjektiId","eotpremnica_change_customers.subjekti_id");
          attribute2dbField.put("recstatus","eotpremnica_change_customers.recstatus");
          attribute2dbField.put("appresponsetypecode","eotpremnica_change_customers.appresponsetypecode");
          attribute2dbField.put("pibPosiljaoca","eotpremnica_change_customers.pib_posiljaoca");
          attribute2dbField.put("objekatIsporuke","eotpremnica_change_customers.objekat_isporuke");
          attribute2dbField.put("nazivPosiljaoca","a.kratak_naziv");
          attribute2dbField.put("pibPrimaoca","eotpremnica_change_customers.pib_primaoca");
          attribute2dbField.put("datum","eotpremnica_change_customers.datum");
          attribute2dbField.put("vreme","eotpremnica_change_customers.vreme");

          // QueryUtil runs the SQL with the collected values and builds one
          // PregledEotpremniceGridVO per row through the attribute map, using "Y" and "N" as the
          // stored true and false values.
          return QueryUtil.getQuery(conn, sql, values, attribute2dbField, PregledEotpremniceGridVO.class, "Y", "N", new GridParams(action,startIndex,filteredColumns,currentSortedColumns,currentSortedVersusColumns,otherGridParams), false);
      } catch (Exception ex) {
          // Any failure, including a cast or SQL error, becomes an ErrorResponse carrying the
          // exception message instead of propagating to the grid.
          return new ErrorResponse(ex.getMessage());
      }
  }

  /**
   * Nothing runs after a load, whether it succeeded or failed.
   */
  public void loadDataCompleted(boolean succeeded) {
  }

  @Override
  public void rowChanged(int rowNumber) {

      // A value of -1 means no row is selected, and in that case the detail form is left alone.
      if (rowNumber != -1) {
          // Only when the detail form's mode is 0 is the row reselected and the reload button
          // clicked, which refreshes that form for the new row; in any other mode a row change
          // leaves the form untouched.
          if (frame.getFormEotpremniceCustomers().getMode() == 0) {
              frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);
              frame.getReloadButtomFormCustomers().doClick();
          }
      }

  }
  
  @Override
  public Color getBackgroundColor(int row,String attributedName,Object value) {
      
      // Only the status and recstatus columns are colored, and their values are assumed to be
      // Strings. Checks run in sequence, the first match returns, and comparisons are exact and
      // case-sensitive, so "accepted" in lowercase gets no color.
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {

          String vrednost = (String) value;

          // An Error value gets RGB (255, 100, 100).
          if (vrednost != null && vrednost.contentEquals("Error")) {
              return new Color(255, 100, 100);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          // Fulfilled gets RGB (0, 255, 0).
          if(status != null && status.contentEquals("Fulfilled")) {
              return new Color(0, 255, 0);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          // Delivered and Accepted share RGB (255, 255, 0), the same color as DeliveryConfirmed
          // below, so these three states look alike in the grid.
          if(status != null && (status.contentEquals("Delivered") || status.contentEquals("Accepted"))) {
              return new Color(255, 255, 0);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          if(status != null && status.contentEquals("DeliveryConfirmed")) {
              return new Color(255, 255, 0);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          // Sent and Received share RGB (205, 128, 255).
          if(status != null && (status.contentEquals("Sent") || status.contentEquals("Received"))) {
              return new Color(205, 128, 255);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          // Seized gets RGB (0, 255, 185).
          if(status != null && status.contentEquals("Seized")) {
              return new Color(0, 255, 185);
          }
      }
      
      if(attributedName.equals("status") || attributedName.equals("recstatus")) {
          String status = (String) value;
          // Cancelled gets RGB (255, 102, 51).
          if(status != null && status.contentEquals("Cancelled")) {
              return new Color(255, 102, 51);
          }
      }
      
      // Values not listed above, null values and all other columns fall back to the grid's default
      // background.
      return super.getBackgroundColor(row,attributedName,value);
  }
  

  /**
   * Export only sets the report title. It assumes the first component's export options are grid
   * options, since the cast fails otherwise.
   */
  @Override
  public void exportGrid(ExportOptions exportOptions){

      // set report title...
      GridExportOptions gridOpts = (GridExportOptions)exportOptions.getComponentsExportOptions().get(0);

      KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();

      // The title has two lines: a fixed heading, then the short name from the header form, which
      // reads as "null" when no name is set.
      String naslov = "Pregled E_otpremnica"+"\n"+vo.getKratakNaziv();
      gridOpts.setTitle(naslov);
  }
  
  /**
   * The text is stored before the reload, because reloadData calls loadData, which reads
   * strBrojDokumenta to build the LIKE pattern. Example: typing 45 reloads the grid with "%45%".
   */
  public void filterBrojDokumenta() {

      strBrojDokumenta = frame.getFilterBrojDokumentaCustomers().getText();

      // This normalizes an empty entry to the empty string, which becomes "%%" and filters only
      // out rows with a null document number.
      if (strBrojDokumenta.length() <=0) {
          strBrojDokumenta = "";
      }

      // The current rows are cleared first, so the grid refills only with rows from the new query.
      frame.getGridEotpremnicaCustomers().clearData();

      frame.getGridEotpremnicaCustomers().reloadData();
  }

  /**
   * This resets both the field and the visible text box so that they stay in agreement, then
   * reloads with the "%%" pattern, so every non-null document number shows again.
   */
  public void ponistiFilterBrojDokumenta() {

      frame.getFilterBrojDokumentaCustomers().setText("");

      strBrojDokumenta = "";

      frame.getGridEotpremnicaCustomers().clearData();

      frame.getGridEotpremnicaCustomers().reloadData();
  }

}
