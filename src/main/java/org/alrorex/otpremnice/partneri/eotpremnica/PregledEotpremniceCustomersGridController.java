/*
 * Fills an OpenSwing grid with rows from eotpremnica_change_customers and handles the grid's
 * callbacks for loading, row change, cell colour and export. Each load reads the header value
 * object from the panel's header form. Its two flags pick one of four SQL queries, and the
 * delivery object, the query date and a document-number pattern are bound in placeholder order.
 * The result comes from QueryUtil, which is given a map from VO attributes to columns. The
 * document-number substring is kept in a field between loads: the two filter methods change it,
 * then clear and reload the grid so that loadData runs again with the new value.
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
 * Extends GridController and also implements GridDataLocator, so one instance can answer both the
 * grid's data requests and its UI callbacks, all through the panel passed to the constructor.
 */
public final class PregledEotpremniceCustomersGridController extends GridController implements GridDataLocator {

    /**
     * The owning panel, through which every method reaches the header form, the grid, the filter
     * text field and the reload button; a null panel makes any callback throw.
     */
    private PregledEotpremniceSefPanel frame = null;
    /**
     * Obtained once when the controller is constructed and reused by every loadData call; this
     * class never closes it.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    private int preDeleteN = 0;
    /**
     * Substring typed into the document-number filter; each load wraps it in percent signs, so the
     * empty default becomes "%%" and matches every non-null document number.
     */
    private String strBrojDokumenta = "";

    /**
     * Stores only the panel; the header value object is read fresh on each load, so edits in the
     * header form apply on the next reload.
     */
    public PregledEotpremniceCustomersGridController(PregledEotpremniceSefPanel frame) {
        this.frame = frame;
    }

    /**
     * Callback method invoked when user double clicks on the grid: user can manage grid double click to customize grid behavior.
     * @param rowNumber selected row
     * @param persistentObject VO linked to the selected row
     */
    @Override
    public void doubleClick(int rowNumber, ValueObject persistentObject) {
        // Makes the double-clicked row the only selected row in the table; no form or data is
        // changed here.
        frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);
    }

    /**
     * The paging, filter and sort arguments from the grid are packed into GridParams so QueryUtil
     * can apply them on top of the base query chosen below; any exception, such as a cast failure
     * on the header VO or an SQL error, ends in the catch block.
     */
    @Override
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {

        try {
            // This header VO supplies every input of the query: GLN flag, object codes, both
            // status flags, subject id and query date.
            KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();

            String strObjekat = "";
            // A GLN flag of 0 selects the object code; any other value selects the GLN code. For
            // example, flag 0 with object code "X" binds "X" to objekat_isporuke.
            if (vo.getSifraglnkod() == 0) {
                strObjekat = vo.getSifraObjektaSef();
            } else {
                strObjekat = vo.getGlnKodObjekta();
            }
            String sql = "";
            ArrayList values = new ArrayList();

            // Flag 1 restricts rows to one delivery object; any other value queries every object
            // for the subject and date.
            if (vo.getVrstaStatusUlaz() == 1) {
                // This guard tests the bound object value strObjekat. If it is null or empty, sql
                // stays empty and values receives only the document-number pattern.
                if (strObjekat != null) {
                    if (strObjekat.length() <= 0) {

                    } else {
                        // Status flag 1 lists every matching change row; any other value keeps
                        // only the newest row for each despatch advice, using the subqueries
                        // below.
                        if (vo.getVrstaStatusa() == 1) {
                            // Three placeholders in order: delivery object, query date,
                            // document-number pattern. The two adds below fill the first two, and
                            // the pattern added after all branches fills the third.
                            sql = "SELECT eotpremnica_change_customers.idotpremnica,"
                                    + "eotpremnica_change_customers.type_change,"
                                    + "eotpremnica_change_customers.dateutc,"
                                    + "eotpremnica_change_customers.requestid,"
                                    + "eotpremnica_change_customers.iddespatchadvice,"
                                    + "eotpremnica_change_customers.documentnumber,"
                                    + "eotpremnica_change_customers.status,"
                                    + "eotpremnica_change_customers.subjekti_id,"
                                    + "eotpremnica_change_customers.recstatus,"
                                    + "eotpremnica_change_customers.appresponsetypecode,"
                                    + "eotpremnica_change_customers.pib_posiljaoca,"
                                    + "eotpremnica_change_customers.objekat_isporuke,"
                                    + "a.kratak_naziv,"
                                    + "eotpremnica_change_customers.pib_primaoca,"
                                    + "eotpremnica_change_customers.datum,"
                                    + "eotpremnica_change_customers.vreme "
                                    + "FROM eotpremnica_change_customers  "
                                    + "LEFT OUTER JOIN  "
                                    + "(SELECT partneri.pib, partneri.kratak_naziv "
                                    + " FROM partneri "
                                    + " ) a ON a.pib = eotpremnica_change_customers.pib_posiljaoca "
                                    + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                                    + " AND eotpremnica_change_customers.objekat_isporuke = ?"
                                    + " AND eotpremnica_change_customers.datum_upit = ?"
                                    + " AND eotpremnica_change_customers.documentnumber like ?"
                                    + " ORDER BY eotpremnica_change_customers.dateutc desc";
                            // Order must match the placeholders; swapped, the object code would be
                            // compared with datum_upit and the date with objekat_isporuke.
                            values.add(strObjekat);
                            values.add(vo.getPocetniDatum());
                        } else {
                            // Both subqueries group by iddespatchadvice and take max(dateutc). A
                            // row is kept when its iddespatchadvice is among the grouped ids and
                            // its dateutc is the maximum of its own iddespatchadvice.
                            sql = "SELECT eotpremnica_change_customers.idotpremnica, "
                                    + "eotpremnica_change_customers.type_change, "
                                    + "eotpremnica_change_customers.dateutc, "
                                    + "eotpremnica_change_customers.requestid, "
                                    + "eotpremnica_change_customers.iddespatchadvice, "
                                    + "eotpremnica_change_customers.documentnumber, "
                                    + "eotpremnica_change_customers.status, "
                                    + "eotpremnica_change_customers.subjekti_id, "
                                    + "eotpremnica_change_customers.recstatus, "
                                    + "eotpremnica_change_customers.appresponsetypecode, "
                                    + "eotpremnica_change_customers.pib_posiljaoca,"
                                    + "eotpremnica_change_customers.objekat_isporuke,"
                                    + "eotpremnica_change_customers.datum, "
                                    + "eotpremnica_change_customers.vreme, "
                                    + "a.kratak_naziv, "
                                    + "eotpremnica_change_customers.pib_primaoca "
                                    + "FROM eotpremnica_change_customers "
                                    + "LEFT OUTER JOIN "
                                    + "(SELECT partneri.pib, partneri.kratak_naziv "
                                    + "FROM partneri "
                                    + " ) a ON a.pib = eotpremnica_change_customers.pib_posiljaoca "
                                    + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                                    + " AND eotpremnica_change_customers.objekat_isporuke = ?"
                                    + " AND eotpremnica_change_customers.datum_upit = ?"
                                    + " AND eotpremnica_change_customers.iddespatchadvice IN( "
                                    + "SELECT a.iddespatchadvice FROM "
                                    + "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, max(eotpremnica_change_customers.dateutc) as najveci_datum "
                                    + "FROM eotpremnica_change_customers "
                                    + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId() + " "
                                    + "AND eotpremnica_change_customers.objekat_isporuke = ?"
                                    + " AND eotpremnica_change_customers.datum_upit = ?"
                                    + " GROUP by eotpremnica_change_customers.iddespatchadvice "
                                    + " ORDER BY najveci_datum desc )a) "
                                    + "AND (eotpremnica_change_customers.iddespatchadvice, eotpremnica_change_customers.dateutc) IN ( SELECT a.iddespatchadvice, a.najveci_datum FROM "
                                    + "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, max(eotpremnica_change_customers.dateutc) as najveci_datum "
                                    + "FROM eotpremnica_change_customers "
                                    + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId() + " "
                                    + "AND eotpremnica_change_customers.objekat_isporuke = ?"
                                    + " AND eotpremnica_change_customers.datum_upit = ?"
                                    + " GROUP by eotpremnica_change_customers.iddespatchadvice   "
                                    + " ORDER BY najveci_datum desc)a) AND eotpremnica_change_customers.documentnumber like ?"
                                    + " ORDER BY eotpremnica_change_customers.dateutc desc";
                            // Seven placeholders: object and date for the outer filter, object and
                            // date for each of the two subqueries, then the pattern. Three passes
                            // give [obj, date, obj, date, obj, date], and the pattern appended
                            // later becomes the seventh value.
                            for (int i = 0; i < 3; i++) {
                                values.add(strObjekat);
                                values.add(vo.getPocetniDatum());
                            }

                        }
                    }
                }
            } else {
                // Without the object restriction the query has only two placeholders, query date
                // and document-number pattern.
                if (vo.getVrstaStatusa() == 1) {
                    sql = "SELECT eotpremnica_change_customers.idotpremnica,"
                            + "eotpremnica_change_customers.type_change,"
                            + "eotpremnica_change_customers.dateutc,"
                            + "eotpremnica_change_customers.requestid,"
                            + "eotpremnica_change_customers.iddespatchadvice,"
                            + "eotpremnica_change_customers.documentnumber,"
                            + "eotpremnica_change_customers.status,"
                            + "eotpremnica_change_customers.subjekti_id,"
                            + "eotpremnica_change_customers.recstatus,"
                            + "eotpremnica_change_customers.appresponsetypecode,"
                            + "eotpremnica_change_customers.pib_posiljaoca,"
                            + "eotpremnica_change_customers.objekat_isporuke,"
                            + "eotpremnica_change_customers.datum,"
                            + "eotpremnica_change_customers.vreme,"
                            + "a.kratak_naziv,"
                            + "eotpremnica_change_customers.pib_primaoca "
                            + "FROM eotpremnica_change_customers  "
                            + "LEFT OUTER JOIN  "
                            + "(SELECT partneri.pib, partneri.kratak_naziv "
                            + " FROM partneri "
                            + " ) a ON a.pib = eotpremnica_change_customers.pib_posiljaoca "
                            + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                            + " AND eotpremnica_change_customers.datum_upit = ?"
                            + " AND eotpremnica_change_customers.documentnumber like ?"
                            + " ORDER BY eotpremnica_change_customers.dateutc desc";
                    // Only the date is added here; the pattern filling the second placeholder is
                    // appended after the branches, as in every other case.
                    values.add(vo.getPocetniDatum());
                } else {
                    // Same newest-row-per-despatch-advice selection as the object-restricted
                    // query, minus every objekat_isporuke condition, which leaves four
                    // placeholders: three dates and the pattern.
                    sql = "SELECT eotpremnica_change_customers.idotpremnica, "
                            + "eotpremnica_change_customers.type_change, "
                            + "eotpremnica_change_customers.dateutc, "
                            + "eotpremnica_change_customers.requestid, "
                            + "eotpremnica_change_customers.iddespatchadvice, "
                            + "eotpremnica_change_customers.documentnumber, "
                            + "eotpremnica_change_customers.status, "
                            + "eotpremnica_change_customers.subjekti_id, "
                            + "eotpremnica_change_customers.recstatus, "
                            + "eotpremnica_change_customers.appresponsetypecode, "
                            + "eotpremnica_change_customers.pib_posiljaoca, "
                            + "eotpremnica_change_customers.objekat_isporuke, "
                            + "eotpremnica_change_customers.datum, "
                            + "eotpremnica_change_customers.vreme, "
                            + "a.kratak_naziv, "
                            + "eotpremnica_change_customers.pib_primaoca "
                            + "FROM eotpremnica_change_customers "
                            + "LEFT OUTER JOIN "
                            + "(SELECT partneri.pib, partneri.kratak_naziv "
                            + "FROM partneri "
                            + " ) a ON a.pib = eotpremnica_change_customers.pib_posiljaoca "
                            + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                            + " AND eotpremnica_change_customers.datum_upit = ?"
                            + " AND eotpremnica_change_customers.iddespatchadvice IN( "
                            + "SELECT a.iddespatchadvice FROM "
                            + "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, max(eotpremnica_change_customers.dateutc) as najveci_datum "
                            + "FROM eotpremnica_change_customers "
                            + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                            + " AND eotpremnica_change_customers.datum_upit = ?"
                            + " GROUP by eotpremnica_change_customers.iddespatchadvice "
                            + " ORDER BY najveci_datum desc )a) "
                            + "AND (eotpremnica_change_customers.iddespatchadvice, eotpremnica_change_customers.dateutc) IN ( SELECT a.iddespatchadvice, a.najveci_datum FROM "
                            + "( SELECT DISTINCT eotpremnica_change_customers.iddespatchadvice, max(eotpremnica_change_customers.dateutc) as najveci_datum "
                            + "FROM eotpremnica_change_customers "
                            + "WHERE eotpremnica_change_customers.subjekti_id = " + vo.getSubjektiId()
                            + " AND eotpremnica_change_customers.datum_upit = ?"
                            + " GROUP by eotpremnica_change_customers.iddespatchadvice   "
                            + " ORDER BY najveci_datum desc)a) AND eotpremnica_change_customers.documentnumber like ?"
                            + " ORDER BY eotpremnica_change_customers.dateutc desc";
                    // One date for the outer WHERE and one for each of the two subqueries; the
                    // pattern appended later fills the fourth placeholder.
                    for (int i = 0; i < 3; i++) {
                        values.add(vo.getPocetniDatum());
                    }

                }
            }
            // document number filter is bound as a query parameter
            values.add("%" + strBrojDokumenta + "%");

            // Maps each VO attribute name to its SQL column so QueryUtil can turn grid column
            // filters and sort orders into conditions on the right column. The key spellings must
            // match the attribute names the grid uses.
            Map attribute2dbField = new HashMap();
            attribute2dbField.put("idotpremnica", "eotpremnica_change_customers.idotpremnica");
            attribute2dbField.put("typeChange", "eotpremnica_change_customers.type_change");
            attribute2dbField.put("dateutc", "eotpremnica_change_customers.dateutc");
            attribute2dbField.put("requestid", "eotpremnica_change_customers.requestid");
            attribute2dbField.put("iddespatchadvice", "eotpremnica_change_customers.iddespatchadvice");
            attribute2dbField.put("documentnumber", "eotpremnica_change_customers.documentnumber");
            attribute2dbField.put("status", "eotpremnica_change_customers.status");
            attribute2dbField.put("subjektiId", "eotpremnica_change_customers.subjekti_id");
            attribute2dbField.put("recstatus", "eotpremnica_change_customers.recstatus");
            attribute2dbField.put("appresponsetypecode", "eotpremnica_change_customers.appresponsetypecode");
            attribute2dbField.put("pibPosiljaoca", "eotpremnica_change_customers.pib_posiljaoca");
            attribute2dbField.put("objekatIsporuke", "eotpremnica_change_customers.objekat_isporuke");
            // Points at the joined partner's short name. Because of the left outer join, it is
            // null when no partner PIB equals the sender PIB.
            attribute2dbField.put("nazivPosiljaoca", "a.kratak_naziv");
            attribute2dbField.put("pibPrimaoca", "eotpremnica_change_customers.pib_primaoca");
            attribute2dbField.put("datum", "eotpremnica_change_customers.datum");
            attribute2dbField.put("vreme", "eotpremnica_change_customers.vreme");

            // "Y" and "N" are the database values QueryUtil uses for boolean attributes. The same
            // values list is used whichever branch built sql, so its size must equal that query's
            // placeholder count: 3, 7, 2 or 4.
            return QueryUtil.getQuery(conn, sql, values, attribute2dbField, PregledEotpremniceGridVO.class, "Y", "N", new GridParams(action, startIndex, filteredColumns, currentSortedColumns, currentSortedVersusColumns, otherGridParams), false);
        } catch (Exception ex) {
            // The grid receives the exception's message as an error response instead of rows.
            return new ErrorResponse(ex.getMessage());
        }
    }

    /**
     * Nothing happens after a load, whether it succeeded or failed.
     */
    @Override
    public void loadDataCompleted(boolean error) {
    }

    /**
     * Callaback method invoked by the underlying grid, when the grid selected row changes.
     * @param rowNumber index of the new selected row (0-based)
     */
    @Override
    public void rowChanged(int rowNumber) {

        // -1 means no row is selected; in that case nothing is selected or reloaded.
        if (rowNumber != -1) {
            // 0 = read-only form mode
            if (frame.getFormEotpremniceCustomers().getMode() == 0) {

                // Selects the reported row in the table before the reload button runs, so the
                // reload runs with this row selected.
                frame.getGridEotpremnicaCustomers().setRowSelectionInterval(rowNumber, rowNumber);

                // Runs the panel's reload button action programmatically, exactly as a user click
                // would, after the selection has been set.
                frame.getReloadButtomFormCustomers().doClick();

            }
        }
    }

    /**
     * Method used by the underlying grid, when the cell at row, column is rendered.
     * @param row row to be rendered
     * @param attributedName attribute name of the column to be rendered
     * @param value value to be rendered
     * @return the color to be applied in decoding the cell
     */
    @Override
    public Color getBackgroundColor(int row, String attributedName, Object value) {

        // Only the status and recstatus columns get a custom colour. Each block below checks the
        // column again and returns on its first matching value, so the blocks are tried top to
        // bottom, starting with "Error".
        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            // The cast assumes both columns hold strings; a value of another type throws
            // ClassCastException while the cell is being rendered.
            String vrednost = (String) value;
            // contentEquals is case-sensitive, so "error" or "ERROR" gets no red and falls through
            // to the later checks and finally the default colour.
            if (vrednost != null && vrednost.contentEquals("Error")) {
                return new Color(255, 100, 100);
            }
        }

        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {

                // An exact "Fulfilled" gives pure green (0, 255, 0).
                if (status.contentEquals("Fulfilled")) {
                    return new Color(0, 255, 0);
                }

            }

        }

        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {

                // "Delivered" and "Accepted" share pure yellow (255, 255, 0), the same colour used
                // for "DeliveryConfirmed" in the next block.
                if (status.contentEquals("Delivered") || status.contentEquals("Accepted")) {
                    return new Color(255, 255, 0);
                }

            }

        }
        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {

                // Gives the same yellow as the block above, so these three statuses cannot be told
                // apart by colour.
                if (status.contentEquals("DeliveryConfirmed")) {
                    return new Color(255, 255, 0);
                }

            }

        }

        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {
                // "Sent" and "Received" share the colour (205, 128, 255).
                if (status.contentEquals("Sent") || status.contentEquals("Received")) {
                    return new Color(205, 128, 255);
                }

            }

        }

        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {
                // An exact "Seized" gives the colour (0, 255, 185).
                if (status.contentEquals("Seized")) {
                    return new Color(0, 255, 185);
                }

            }

        }
        if (attributedName.equals("status") || attributedName.equals("recstatus")) {
            String status = (String) value;
            if (status != null) {

                // An exact "Cancelled" gives (255, 102, 51), which differs from the (255, 100,
                // 100) used for "Error".
                if (status.contentEquals("Cancelled")) {
                    return new Color(255, 102, 51);
                }

            }

        }

        // Any other column, a null value or an unlisted status falls back to the grid's default
        // background.
        return super.getBackgroundColor(row, attributedName, value);
    }

    /**
     * Builds a two-line export title: the fixed heading, a newline, and the short name from the
     * header VO. For example, a short name "Shop" gives "Pregled E_otpremnica" followed by "Shop"
     * on the next line.
     */
    public void exportGrid(ExportOptions exportOptions) {
        // Takes the first component's options and casts them to grid options; an empty component
        // list or a non-grid first component throws here.
        GridExportOptions gridOpts = (GridExportOptions) exportOptions.getComponentsExportOptions().get(0); // grid component export options
        // Reads the same header VO that loadData uses, so the title reflects the header as it is
        // when the export runs.
        KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();
        String naslov = "Pregled E_otpremnica\n" + vo.getKratakNaziv();
        gridOpts.setTitle(naslov);

    }

    /**
     * Stores the typed text, then clears the grid and reloads it, so loadData runs again with the
     * new pattern; sorting, paging and column filters are left to the grid.
     */
    public void filterBrojDokumenta() {

        // Read on demand, not as the user types. For example, "12" becomes the pattern "%12%" on
        // the next load and matches numbers such as "A-120" or "1234".
        strBrojDokumenta = frame.getFilterBrojDokumentaCustomers().getText();
        // Text of length zero is stored as "", which gives the match-all pattern "%%".
        if (strBrojDokumenta.length() <= 0) {
            strBrojDokumenta = "";
        }
        // Empties the grid first; the reload that follows calls loadData with the updated field.
        frame.getGridEotpremnicaCustomers().clearData();
        frame.getGridEotpremnicaCustomers().reloadData();

    }

    /**
     * Clears both the visible field and the stored substring, so the next load binds "%%" and
     * shows every row matching the header's other conditions.
     */
    public void ponistiFilterBrojDokumenta() {

        frame.getFilterBrojDokumentaCustomers().setText("");
        strBrojDokumenta = "";
        // Uses the same clear-then-reload sequence as filterBrojDokumenta, so the grid shows the
        // unfiltered rows right after the reset.
        frame.getGridEotpremnicaCustomers().clearData();
        frame.getGridEotpremnicaCustomers().reloadData();

    }

}
