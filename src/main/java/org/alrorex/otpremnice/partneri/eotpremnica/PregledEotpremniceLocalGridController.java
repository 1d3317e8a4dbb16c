/*
 * Feeds a grid with rows of the eotpremnica_change table belonging to the subject chosen in the
 * header form of the owning local panel, ordered by dateutc descending. Each load reads subjekti
 * id from the panel's KnjigaIzvozZaglavljeVO and binds strRequestId as a contains-pattern on
 * requestid, and QueryUtil returns PregledEotpremniceGridVO rows. Filtering is two-step: a filter
 * method updates strRequestId, then clears and reloads the grid, which calls loadData again.
 * Status cells are colored, and the export title comes from the header.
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

public final class PregledEotpremniceLocalGridController extends GridController 
                                                    implements GridDataLocator  {
    
    /**
     * The owning panel provides the header form, the grid and the request-id field; it is set by
     * the constructor and used by every callback.
     */
    private PregledEotpremniceSeoLokalPanel frame = null;
    
    /**
     * Fetched once at construction; every load uses this same connection.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    
    private int preDeleteN = 0;
    /**
     * Filter text shared by the filter methods and loadData; an empty value yields "%%", matching
     * any non-null requestid.
     */
    private String strRequestId = "";
    
            
    public PregledEotpremniceLocalGridController(PregledEotpremniceSeoLokalPanel frame) {
            this.frame = frame;
    }

    
    
    @Override
    public void doubleClick(int rowNumber, ValueObject persistentObject) {
        // Double-clicking just selects that single row.
        frame.getGridEotpremnica().setRowSelectionInterval(rowNumber, rowNumber);
    }

    

    @Override
    public Response loadData(int action,
                             int startIndex,
                             Map filteredColumns,
                             ArrayList currentSortedColumns,
                             ArrayList currentSortedVersusColumns,
                             Class valueObjectType,
                             Map otherGridParams) {
            try {
                    
                    // The header value object is fetched on each load, so the current subject is
                    // always the one now in the form; a missing value object causes an exception
                    // handled by the catch below.
                    KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();
                    
                    String sql = "SELECT " +
                            "eotpremnica_change.idotpremnica," +
                            "eotpremnica_change.type_change," +
                            "eotpremnica_change.dateutc," +
                            "eotpremnica_change.requestid," +
                            "eotpremnica_change.status," +
                            "eotpremnica_change.subjekti_id," +
                            "eotpremnica_change.datum," +
                            "eotpremnica_change.vreme " +
                           "FROM eotpremnica_change " +    
                            "WHERE eotpremnica_change.subjekti_id = " + vo.getSubjektiId() + " " +
                            "AND eotpremnica_change.requestid like ? " +   
                            "ORDER BY eotpremnica_change.dateutc desc";
                    
                    System.out.println(sql);
                    
                    // filter po request id se prosledjuje kao parametar upita
                    ArrayList values = new ArrayList();
                    // The only bound parameter: for input "X7" the pattern is "%X7%", so requestid
                    // values containing X7 anywhere are kept.
                    values.add("%" + strRequestId + "%");
                    
                    // Translates grid attribute names to table columns, letting the grid's own
                    // filters and sorting be expressed against eotpremnica_change.
                    Map attribute2dbField = new HashMap();
                    attribute2dbField.put("idotpremnica", "eotpremnica_change.idotpremnica");
                    attribute2dbField.put("typeChange", "eotpremnica_change.type_change");
                    attribute2dbField.put("dateutc", "eotpremnica_change.dateutc");
                    attribute2dbField.put("requestid", "eotpremnica_change.requestid");
                    attribute2dbField.put("status", "eotpremnica_change.status");
                    attribute2dbField.put("subjektiId", "eotpremnica_change.subjekti_id");
                    attribute2dbField.put("datum", "eotpremnica_change.datum");
                    attribute2dbField.put("vreme", "eotpremnica_change.vreme");
                    
                                        
                    // Executes the query with the bound pattern and the grid's paging, filter and
                    // sort settings, and turns each row into a PregledEotpremniceGridVO.
                    return QueryUtil.getQuery(conn,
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
                                          otherGridParams),false);
            }
            catch (Exception ex) {
                // Failures are reported to the grid as an ErrorResponse with the exception message
                // rather than thrown.
                return new ErrorResponse(ex.getMessage());
            }
    }

    
    
    @Override
    public void loadDataCompleted(boolean error) {
    }

    
   
    @Override
    public void rowChanged(int rowNumber) {
    }
    
   @Override
    public Color getBackgroundColor(int row, String attributedName, Object value) {
        // Colors only the status column, by exact, case-sensitive text; null values, unlisted
        // statuses and other columns get the default color.
        if (attributedName.equals("status") && value != null) {
            String vrednost = (String) value;
            if (vrednost.contentEquals("Error")) {
                return new Color(255,100,100);
            }
            if (vrednost.contentEquals("Success")) {
                return new Color(0,255,0);
            }
            if (vrednost.contentEquals("Sent")) {
                return new Color(255,200,0);
            }
            if (vrednost.contentEquals("Cancelled")) {
                return Color.PINK;
            }
        }
        return super.getBackgroundColor(row, attributedName, value);
    }

    
      @Override
    public void exportGrid(ExportOptions exportOptions) {
        // setovanje opcija eksporta
        GridExportOptions gridOpts = (GridExportOptions) exportOptions.getComponentsExportOptions().get(0);
        // The first export component is treated as the grid's options, and its title becomes the
        // fixed heading on one line with the header's short name below it.
        KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();
        String naslov = "Pregled E_otpremnica\n" + vo.getKratakNaziv();
        gridOpts.setTitle(naslov);
        
        
    }
    
   
    
    public void filterRequestId() {
        
        strRequestId = frame.getFilterRequestId().getText();
        if (strRequestId.length() <= 0) {
            strRequestId = "";
        }
        // Clearing and reloading must come after strRequestId is updated, since the reload goes
        // through loadData, which reads that field.
        frame.getGridEotpremnica().clearData();
        frame.getGridEotpremnica().reloadData();
        
        
        
    }
    
    
    /**
     * Resets the text field and the stored filter to empty and reloads, so all change records of
     * the subject are listed again.
     */
    public void ponistiFilterRequestId() {
        
       frame.getFilterRequestId().setText("");
       strRequestId = ""; 
       frame.getGridEotpremnica().clearData();
       frame.getGridEotpremnica().reloadData();
        
    }       
            
            
    
}
