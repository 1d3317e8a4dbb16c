/*
 * Loads, colours, filters and exports a grid of supplier e-despatch-note change records from the
 * eotpremnica_change_suppliers table, acting as the controller of a grid held by
 * PregledEotpremniceSefPanel. loadData reads the header form's value object and picks one of four
 * SQL queries. The choice depends on whether the view is limited to one object and whether every
 * change or only the newest change per document is wanted; it then binds date, object and
 * document-number values in placeholder order and hands the query to OpenSwing's QueryUtil. The
 * document-number filter text lives in a field that filterBrojDokumenta sets and
 * ponistiFilterBrojDokumenta clears, and each then reloads the grid so loadData picks it up. Row
 * changes push the selection back to the panel and press its reload button, while status cells get
 * background colours by value and exports get a title built from the header.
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
 * Controler for the grid eotpremnica.
 */
public final class PregledEotpremniceSuppliersGridController extends GridController implements GridDataLocator {

    /**frame that contains grid*/
    private PregledEotpremniceSefPanel frame = null;
    /**Connection to the database*/
    private Connection conn = Konekcija.uzmiKonekciju();
    private int preDeleteN = 0;
    /**
     * Document-number filter text shared between the two filter methods and loadData, which wraps
     * it in % wildcards; it starts empty, so the first load matches every non-null document
     * number.
     */
    private String strBrojDokumenta = "";

    /**Constructor*/
    public PregledEotpremniceSuppliersGridController(PregledEotpremniceSefPanel frame) {
        // The panel must be non-null, because every grid, form and filter-field access in this
        // controller goes through it.
        this.frame = frame;
    }
    /**this method is activated by double click on one roo of the grid*/
    public void doubleClick(int rowNumber,ValueObject persistentObject) {
        // A double click only moves the selection to the clicked row; it does not open or reload
        // anything itself.
        frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber,rowNumber);
    }
    /**filtering and sorting*/
    public Response loadData(int action,
                             int startIndex,
                             Map filteredColumns,
                             ArrayList currentSortedColumns,
                             ArrayList currentSortedVersusColumns,
                             Class valueObjectType,
                             Map otherGridParams){

        // Any exception from reading the header, building the query or running it is caught below
        // and turned into an ErrorResponse, so the grid receives a response instead of an
        // exception.
        try {
            // The header form's value object supplies every query input: subject id, date, object
            // codes and the two view switches.
            KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO)frame.getFormZaglavljePanel().getVOModel().getValueObject();
            String sql ="";
            String strObjekat = "";

            // When sifraglnkod is 0 the object is identified by its SEF object code, otherwise by
            // its GLN code; the chosen string is what gets bound against objekat_otpreme.
            if(vo.getSifraglnkod() == 0) strObjekat = vo.getSifraObjektaSef();
            else strObjekat = vo.getGlnKodObjekta();

            ArrayList values = new ArrayList();

            // With vrstaStatusUlaz equal to 1 the rows are restricted to a single dispatch object,
            // and a query is built only when an object code is present; otherwise the branch below
            // covers all objects of the subject.
            if(vo.getVrstaStatusUlaz() == 1){
                if(strObjekat != null && strObjekat.length() > 0){
                    // vrstaStatusa equal to 1 lists every recorded change; any other value keeps
                    // only the newest change per despatch advice.
                    if( vo.getVrstaStatusa() == 1){
                        // The left outer join adds the recipient partner's short name by matching
                        // PIB; change rows whose recipient PIB has no partner are still returned,
                        // with a null name. Results are ordered newest first by dateutc.
                        sql =   "SELECT " +
                                "eotpremnica_change_suppliers.idotpremnica,eotpremnica_change_suppliers.type_change,eotpremnica_change_suppliers.dateutc,eotpremnica_change_suppliers.requestid,eotpremnica_change_suppliers.iddespatchadvice,eotpremnica_change_suppliers.documentnumber,eotpremnica_change_suppliers.status,eotpremnica_change_suppliers.subjekti_id," +
                                "eotpremnica_change_suppliers.recstatus,eotpremnica_change_suppliers.appresponsetypecode,eotpremnica_change_suppliers.pib_posiljaoca,eotpremnica_change_suppliers.objekat_otpreme,a.kratak_naziv,eotpremnica_change_suppliers.pib_primaoca,eotpremnica_change_suppliers.datum,eotpremnica_change_suppliers.vreme " +
                                "FROM eotpremnica_change_suppliers " +
                                " LEFT OUTER JOIN " +
                                " (SELECT partneri.pib, partneri.kratak_naziv " +
                                " FROM partneri  " +
                                ") a ON a.pib = eotpremnica_change_suppliers.pib_primaoca " +
                                "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " " +
                                "AND eotpremnica_change_suppliers.objekat_otpreme = ? " +
                                "AND eotpremnica_change_suppliers.datum_upit = ? " +
                                "AND eotpremnica_change_suppliers.documentnumber like ? " +
                                "ORDER BY eotpremnica_change_suppliers.dateutc desc";
                        // Values must be added in the same order as the ? placeholders appear:
                        // object, date, then the document-number pattern appended after the
                        // branches.
                        values.add(strObjekat);
                        values.add(vo.getPocetniDatum());
                    }
                    else{
                        // samo najnovija promena za svaku otpremnicu
                        sql =   "SELECT " +
                                "eotpremnica_change_suppliers.idotpremnica, eotpremnica_change_suppliers.type_change, eotpremnica_change_suppliers.dateutc, eotpremnica_change_suppliers.requestid, eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.documentnumber, eotpremnica_change_suppliers.status," +
                                " eotpremnica_change_suppliers.subjekti_id, eotpremnica_change_suppliers.recstatus, eotpremnica_change_suppliers.appresponsetypecode, eotpremnica_change_suppliers.pib_posiljaoca, eotpremnica_change_suppliers.objekat_otpreme, a.kratak_naziv, eotpremnica_change_suppliers.pib_primaoca, eotpremnica_change_suppliers.datum, eotpremnica_change_suppliers.vreme " +
                                "FROM eotpremnica_change_suppliers " +
                                "LEFT OUTER JOIN " +
                                "(SELECT partneri.pib, partneri.kratak_naziv " +
                                "FROM partneri " +
                                " ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca " +
                                "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " AND eotpremnica_change_suppliers.objekat_otpreme = ? " +
                                "AND eotpremnica_change_suppliers.datum_upit = ? " +
                                "AND eotpremnica_change_suppliers.iddespatchadvice IN( " +
                                "SELECT a.iddespatchadvice FROM ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice, " +
                                "max(eotpremnica_change_suppliers.dateutc) as najveci_datum FROM eotpremnica_change_suppliers " +
                                "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " AND eotpremnica_change_suppliers.objekat_otpreme = ? " +
                                "AND eotpremnica_change_suppliers.datum_upit = ? " +
                                "GROUP by eotpremnica_change_suppliers.iddespatchadvice  ORDER BY najveci_datum desc )a) AND (eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.dateutc) IN ( SELECT a.iddespatchadvice, a.najveci_datum " +
                                "FROM ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice, max(eotpremnica_change_suppliers.dateutc) as najveci_datum " +
                                "FROM eotpremnica_change_suppliers WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " " +
                                "AND eotpremnica_change_suppliers.datum_upit = ? " +
                                "GROUP by eotpremnica_change_suppliers.iddespatchadvice    ORDER BY najveci_datum desc)a) " +
                                "AND eotpremnica_change_suppliers.documentnumber like ? " +
                                "ORDER BY eotpremnica_change_suppliers.dateutc desc";
                        // Six placeholders in order: object and date for the outer filter, object
                        // and date for the first subquery, date for the second subquery, then the
                        // pattern added later. The pair test keeps only rows whose
                        // (iddespatchadvice, dateutc) equals that document's maximum dateutc. For
                        // example, a document changed at 10:00 and again at 11:00 shows only the
                        // 11:00 row, and two changes sharing the maximal time both remain.
                        values.add(strObjekat);
                        values.add(vo.getPocetniDatum());
                        values.add(strObjekat);
                        values.add(vo.getPocetniDatum());
                        values.add(vo.getPocetniDatum());

                    }
                }
            }
            else if(vo.getVrstaStatusa() == 1){
                // All changes of the subject on the chosen date, regardless of dispatch object,
                // with the same partner-name join and newest-first order.
                sql =   "SELECT eotpremnica_change_suppliers.idotpremnica,eotpremnica_change_suppliers.type_change,eotpremnica_change_suppliers.dateutc,eotpremnica_change_suppliers.requestid,eotpremnica_change_suppliers.iddespatchadvice,eotpremnica_change_suppliers.documentnumber,eotpremnica_change_suppliers.status,eotpremnica_change_suppliers.subjekti_id,eotpremnica_change_suppliers.recstatus,eotpremnica_change_suppliers.appresponsetypecode,eotpremnica_change_suppliers.pib_posiljaoca,eotpremnica_change_suppliers.objekat_otpreme,eotpremnica_change_suppliers.datum,eotpremnica_change_suppliers.vreme,a.kratak_naziv,eotpremnica_change_suppliers.pib_primaoca " +
                        "FROM eotpremnica_change_suppliers " +
                        " LEFT OUTER JOIN " +
                        " (SELECT partneri.pib, partneri.kratak_naziv " +
                        " FROM partneri  " +
                        ") a ON a.pib = eotpremnica_change_suppliers.pib_primaoca " +
                        "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " AND " +
                        "eotpremnica_change_suppliers.datum_upit = ? AND " +
                        "eotpremnica_change_suppliers.documentnumber like ? " +
                        "ORDER BY eotpremnica_change_suppliers.dateutc desc";
                // Only two placeholders here: the date, then the document-number pattern appended
                // after the branches.
                values.add(vo.getPocetniDatum());
            }
            else{
                // samo najnovija promena za svaku otpremnicu
                sql = "SELECT eotpremnica_change_suppliers.idotpremnica, eotpremnica_change_suppliers.type_change, eotpremnica_change_suppliers.dateutc, eotpremnica_change_suppliers.requestid, eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.documentnumber, eotpremnica_change_suppliers.status, eotpremnica_change_suppliers.subjekti_id, eotpremnica_change_suppliers.recstatus, eotpremnica_change_suppliers.appresponsetypecode, eotpremnica_change_suppliers.pib_posiljaoca, eotpremnica_change_suppliers.objekat_otpreme, eotpremnica_change_suppliers.datum, eotpremnica_change_suppliers.vreme, a.kratak_naziv, eotpremnica_change_suppliers.pib_primaoca " +
                        "FROM eotpremnica_change_suppliers " +
                        "LEFT OUTER JOIN (SELECT partneri.pib, partneri.kratak_naziv FROM partneri  ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca " +
                        "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " " +
                        "AND eotpremnica_change_suppliers.datum_upit = ? " +
                        "AND eotpremnica_change_suppliers.iddespatchadvice IN( SELECT a.iddespatchadvice FROM ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice, max(eotpremnica_change_suppliers.dateutc) as najveci_datum " +
                        "FROM eotpremnica_change_suppliers WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " AND eotpremnica_change_suppliers.datum_upit = ? " +
                        "GROUP by eotpremnica_change_suppliers.iddespatchadvice  ORDER BY najveci_datum desc )a) AND (eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.dateutc) IN ( SELECT a.iddespatchadvice, a.najveci_datum " +
                        "FROM ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice, max(eotpremnica_change_suppliers.dateutc) as najveci_datum FROM eotpremnica_change_suppliers " +
                        "WHERE eotpremnica_change_suppliers.subjekti_id = " + vo.getSubjektiId() + " AND eotpremnica_change_suppliers.datum_upit = ? " +
                        "GROUP by eotpremnica_change_suppliers.iddespatchadvice    ORDER BY najveci_datum desc)a) AND eotpremnica_change_suppliers.documentnumber like ? " +
                        "ORDER BY eotpremnica_change_suppliers.dateutc desc";
                // Same newest-change-per-document logic as the object-restricted version but
                // without the object condition, so the date is bound three times (outer filter and
                // both subqueries) before the pattern.
                values.add(vo.getPocetniDatum());
                values.add(vo.getPocetniDatum());
                values.add(vo.getPocetniDatum());
            }

            // vrednost za filter po broju dokumenta
            values.add("%" + strBrojDokumenta + "%");

            // Keys are the attribute names of PregledEotpremniceGridVO and values are the SQL
            // columns they come from. QueryUtil uses this map to relate grid columns to the query,
            // so a grid filter or sort on a column only works if its attribute is listed here.
            // nazivPrimaoca maps to the joined alias a.kratak_naziv rather than to a table column.
            Map attribute2dbField =new HashMap();
            attribute2dbField.put("idotpremnica","eotpremnica_change_suppliers.idotpremnica");
            attribute2dbField.put("typeChange","eotpremnica_change_suppliers.type_change");
            attribute2dbField.put("dateutc","eotpremnica_change_suppliers.dateutc");
            attribute2dbField.put("requestid","eotpremnica_change_suppliers.requestid");
            attribute2dbField.put("iddespatchadvice","eotpremnica_change_suppliers.iddespatchadvice");
            attribute2dbField.put("documentnumber","eotpremnica_change_suppliers.documentnumber");
            attribute2dbField.put("status","eotpremnica_change_suppliers.status");
            attribute2dbField.put("subjektiId","eotpremnica_change_suppliers.subjekti_id");
            attribute2dbField.put("recstatus","eotpremnica_change_suppliers.recstatus");
            attribute2dbField.put("appresponsetypecode","eotpremnica_change_suppliers.appresponsetypecode");
            attribute2dbField.put("pibPosiljaoca","eotpremnica_change_suppliers.pib_posiljaoca");
            attribute2dbField.put("nazivPrimaoca","a.kratak_naziv");
            attribute2dbField.put("pibPrimaoca","eotpremnica_change_suppliers.pib_primaoca");
            attribute2dbField.put("objekatOtpreme","eotpremnica_change_suppliers.objekat_otpreme");
            attribute2dbField.put("datum","eotpremnica_change_suppliers.datum");
            attribute2dbField.put("vreme","eotpremnica_change_suppliers.vreme");
            // QueryUtil runs the chosen SQL on the shared connection with the values bound in list
            // order, applies the grid's filter, sort and paging state carried by GridParams, and
            // returns rows as PregledEotpremniceGridVO objects.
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
                            otherGridParams
                    ),
                    false
            );
        } catch (Exception ex) {
            // The exception message becomes the error text shown by the grid; an exception without
            // a message yields a null text.
            return new ErrorResponse(ex.getMessage());
        }
    }
    /**method activeted after grid is loaded*/
    public void loadDataCompleted(boolean error) {
    }

    /**method activeted when row is changed*/
    public void rowChanged(int rowNumber) {
        // forma u rezimu samo za citanje
        if (rowNumber!=-1 && frame.getFormEotpremniceSuppliers().getMode() == 0){
            // Mode 0 is the only mode in which a row change re-syncs the selection, and -1 (no
            // row) is ignored. This leaves edits in other modes undisturbed.
            frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber,rowNumber);
            // Pressing the panel's reload button programmatically runs whatever that button does
            // for the newly selected row, so the row change and the reload stay in this order.
            frame.getReloadButtomForm().doClick();
        }
    }
    
     /*bojenje polja statusa i koda odgovora prema vrednosti */
    @Override
    public java.awt.Color getBackgroundColor(int row,String attributedName, Object value) {
        //crvene
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Values for status and recstatus are cast to String, so these columns must hold
            // strings. The checks below run in sequence and the first match returns, with exact,
            // case-sensitive comparison: for example "Error" gives (255,100,100) while "error"
            // falls through to the default.
            String vrednost = (String)value;
            if(vrednost != null && vrednost.contentEquals("Error"))
                return new java.awt.Color(255, 100, 100);
        }
        //zelene
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Fulfilled is green (0,255,0).
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("Fulfilled"))
                    return new java.awt.Color(0, 255, 0);
        }
        //zute polja
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Delivered and Accepted share yellow (255,255,0), the same colour that
            // DeliveryConfirmed gets in the next block.
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("Delivered") || status.contentEquals("Accepted"))
                    return new java.awt.Color(255, 255, 0);
        }
        //zuta
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("DeliveryConfirmed"))
                    return new java.awt.Color(255, 255, 0);
        }
        //ljubicasta
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Sent and Received are purple (205,128,255).
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("Sent") || status.contentEquals("Received"))
                    return new java.awt.Color(205, 128, 255);
        }
        //svetlo plava
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Seized is (0,255,185).
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("Seized"))
                    return new java.awt.Color(0, 255, 185);
        }
        //narandzasta
        if( attributedName.equals("status") ||  attributedName.equals("recstatus")){
            // Cancelled and Rejected share orange (255,102,51), the same colour used below for
            // response code "4".
            String status = (String)value;
            if(status != null)
                if(status.contentEquals("Cancelled") || status.contentEquals("Rejected"))
                    return new java.awt.Color(255, 102, 51);
        }
        //narandzasta
        if( attributedName.equals("appresponsetypecode")){
            // Only the exact string "4" in appresponsetypecode is coloured; other codes and null
            // fall through.
            String cod = (String)value;
            if(cod != null)
                if(cod.contentEquals("4")) return new java.awt.Color(255, 102, 51);
        }
        // Any other column, null value or unlisted status keeps the grid's default background.
        return super.getBackgroundColor(row, attributedName, value);
    }

    /*Eksportovanje naslova */
    public void exportGrid(ExportOptions exportOptions) {

        // Assumes the grid's options are the first entry of the component export options; only
        // that entry gets the title.
        GridExportOptions gridOpts = (GridExportOptions)exportOptions.getComponentsExportOptions().get(0);

        KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO)frame.getFormZaglavljePanel().getVOModel().getValueObject();
        // The title has two lines: the fixed caption and, after a newline, the short name from the
        // header value object, for example "Pregled E_otpremnica" followed by the subject's short
        // name.
        String naslov = "Pregled E_otpremnica"+'\n'+vo.getKratakNaziv();
        
        gridOpts.setTitle(naslov);
    }

    /*Funkcionalnost filtera po broju dokumenta */
    public void filterBrojDokumenta(){
        // Whatever is typed becomes a substring match, for example "123" turns into "%123%" and
        // matches "OT-1234". Rows with a null document number never match a LIKE pattern, even an
        // empty one.
        strBrojDokumenta = frame.getFilterBrojDokumenta().getText();
        // Length is never negative, so this only reassigns an empty string; an empty filter
        // produces "%%", which matches every non-null document number.
        if(strBrojDokumenta.length() <= 0) strBrojDokumenta = "";
        // Clearing before reloading drops the old rows, and reloadData calls loadData again, which
        // reads the field just set.
        frame.getGridEotpremnicaSuppliers().clearData();
        frame.getGridEotpremnicaSuppliers().reloadData();
    }

    /*Ponistavanje broja dokumenta */
    public void ponistiFilterBrojDokumenta(){
        // Both the visible text field and the stored value are reset, so neither a later filter
        // call nor a plain reload brings back the old pattern.
        frame.getFilterBrojDokumenta().setText("");
        strBrojDokumenta = "";
        // The reload runs loadData with the empty pattern, showing every non-null document number
        // again for the current header settings.
        frame.getGridEotpremnicaSuppliers().clearData();
        frame.getGridEotpremnicaSuppliers().reloadData();
    }

}
