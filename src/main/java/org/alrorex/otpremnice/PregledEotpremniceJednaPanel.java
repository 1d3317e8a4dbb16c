/*
 * Shows the change history of one sent eOtpremnica in a dialog panel. The constructor deletes this
 * subject's earlier rows for the despatch advice id and commits. It then calls
 * EotpremnicaSuppliers for the given day and page, and builds the UI only after that. The UI is a
 * toolbar and grid in the upper part of a vertical split, with a read-only detail form below. The
 * grid and form controllers get this panel and read the subject id, despatch advice id, grid and
 * form through its getters.
 */
package org.alrorex.otpremnice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.alrorex.api.Konekcija;
import org.openide.util.Exceptions;
import org.openswing.swing.client.ExportButton;
import org.openswing.swing.client.FilterButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.LabelControl;
import org.openswing.swing.client.NavigatorBar;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.client.TextControl;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.table.columns.client.TextColumn;
import org.openswing.swing.util.java.Consts;

/**
 * Istorija jedne poslate eOtpremnice: promene iz feed-a dobavljaca za izabrani dan (i stranu) koje
 * se odnose na tu otpremnicu, u gridu sa detaljem izabrane promene.
 */
public class PregledEotpremniceJednaPanel extends JPanel {

    /**
     * Each row gives the grid attribute, the header text and the preferred width as text, in
     * column order. jbInit parses the width with Integer.parseInt, so a non-numeric width throws
     * NumberFormatException while the panel is being built.
     */
    private static final String[][] KOLONE = {
        {"documentnumber", "Broj dokumenta", "140"}, {"status", "Status", "90"}, {"recstatus", "Status prijemnice", "90"},
        {"appresponsetypecode", "Kod odgovora", "60"}, {"typeChange", "Promena", "240"}, {"dateutc", "Datum UTC", "180"},
        {"idreceiptadvice", "Id prijemnice", "90"}, {"requestid", "Request id", "150"}, {"idotpremnica", "Id promene", "90"}};
    /**
     * Each pair gives the form attribute and the label text. A pair's index in this array sets its
     * cell in the detail form, which holds three label and field pairs per row.
     */
    private static final String[][] POLJA = {
        {"documentnumber", "Broj otpremnice"}, {"status", "Status"}, {"typeChange", "Promena"}, {"dateutc", "Datum UTC"},
        {"requestid", "Request id"}, {"iddespatchadvice", "Id otpremnice"}, {"idapplicationresponse", "Id odgovora"},
        {"appresponsetypecode", "Kod odgovora"}, {"idreceiptadvice", "Id prijemnice"}, {"recdocumentnumber", "Broj prijemnice"},
        {"recstatus", "Status prijemnice"}, {"strSifraObjektaOtpreme", "Objekat otpreme"},
        {"strSifraObjektaIsporuke", "Objekat isporuke"}, {"idotpremnica", "Id promene"}};

    /**
     * Kept only so the controllers can read it through getSubjektiId.
     */
    private final int subjektiId;
    private final String idOtpremnice;
    /**
     * Both controls are created when the field is set, so the getters return the same instances
     * that jbInit configures and adds.
     */
    private final GridControl gridEotpremnicaSuppliers = new GridControl();
    private final Form formEotpremniceSuppliers = new Form();

    /**
     * Brise ranije ucitanu istoriju ove otpremnice, pa je ponovo cita sa SEF-a
     * (EotpremnicaSuppliers.ocitajEotpremnicaSuppliers) za dati dan i stranu.
     */
    public PregledEotpremniceJednaPanel(int subjektiId, String idOtpremnice, java.sql.Date datum, int strana) {
        // Both ids are set before the delete and the read, and jbInit also uses idOtpremnice for
        // the toolbar label.
        this.subjektiId = subjektiId;
        this.idOtpremnice = idOtpremnice;
        Connection conn = Konekcija.uzmiKonekciju();
        // The delete is limited to this subject and this despatch advice id, so history rows of
        // other despatch advices stay in the table.
        try (PreparedStatement stmt = conn.prepareStatement(
                "DELETE FROM eotpremnica_change_suppliers_one WHERE subjekti_id = ? AND iddespatchadvice = ?")) {
            stmt.setInt(1, subjektiId);
            stmt.setString(2, idOtpremnice);
            stmt.executeUpdate();
            // The commit makes the delete final before the read below starts. If the delete fails,
            // the stack trace is printed and the constructor still goes on to the read and the UI.
            conn.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        // The read runs on the thread that constructs the panel, before any component exists.
        new EotpremnicaSuppliers().ocitajEotpremnicaSuppliers(idOtpremnice, subjektiId, datum, strana);
        // The UI is built only after the delete and the read, so the grid is configured after the
        // data for this despatch advice has been refreshed.
        jbInit();
    }

    /**
     * Builds the layout: a toolbar and the grid in the upper part of a vertical split, and the
     * detail form in a scroll pane in the lower part.
     */
    private void jbInit() {
        setLayout(new BorderLayout());
        ReloadButton reloadButton = new ReloadButton();
        JPanel alati = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        alati.add(reloadButton);
        ExportButton exportButton = new ExportButton();
        FilterButton filterButton = new FilterButton();
        NavigatorBar navigatorBar = new NavigatorBar();
        alati.add(exportButton);
        alati.add(filterButton);
        alati.add(navigatorBar);
        LabelControl labela = new LabelControl();
        labela.setText("Otpremnica: " + idOtpremnice);
        alati.add(labela);

        // The value object classes are given as strings, so a rename of those classes is not
        // caught by the compiler here.
        gridEotpremnicaSuppliers.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO");
        // The grid is given these buttons and the navigator bar so that they act on it.
        gridEotpremnicaSuppliers.setReloadButton(reloadButton);
        gridEotpremnicaSuppliers.setExportButton(exportButton);
        gridEotpremnicaSuppliers.setFilterButton(filterButton);
        gridEotpremnicaSuppliers.setNavBar(navigatorBar);
        for (String[] k : KOLONE) {
            TextColumn kolona = new TextColumn();
            kolona.setColumnName(k[0]);
            kolona.setHeaderColumnName(k[1]);
            kolona.setPreferredWidth(Integer.parseInt(k[2]));
            // Every column built from KOLONE can be filtered and sorted.
            kolona.setColumnFilterable(true);
            kolona.setColumnSortable(true);
            gridEotpremnicaSuppliers.getColumnContainer().add(kolona);
        }
        // One controller object handles grid events and also supplies the grid data, and it gets
        // this panel to reach the getters below.
        PregledEotpremniceSuppliersGridController gc = new PregledEotpremniceSuppliersGridController(this);
        gridEotpremnicaSuppliers.setController(gc);
        gridEotpremnicaSuppliers.setGridDataLocator(gc);

        formEotpremniceSuppliers.setVOClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceVO");
        formEotpremniceSuppliers.setLayout(new GridBagLayout());
        for (int i = 0; i < POLJA.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            // Labels go in even columns and fields in the odd column to their right. For example,
            // i = 4 gives a label at gridx 2, gridy 1 and a field at gridx 3. The 14 entries fill
            // five rows, and the last row holds two pairs.
            c.gridx = (i % 3) * 2;
            c.gridy = i / 3;
            c.insets = new Insets(1, 1, 0, 0);
            c.anchor = GridBagConstraints.LINE_END;
            LabelControl naziv = new LabelControl();
            naziv.setText(POLJA[i][1]);
            formEotpremniceSuppliers.add(naziv, c);
            TextControl polje = new TextControl();
            polje.setAttributeName(POLJA[i][0]);
            // The fields are disabled for edit and insert, and the form is set to READONLY below,
            // so the form only displays values.
            polje.setEnabledOnEdit(false);
            polje.setEnabledOnInsert(false);
            polje.setPreferredSize(new java.awt.Dimension(190, 22));
            // A copy keeps the row and insets of the label while the column, anchor and fill
            // change for the field.
            c = (GridBagConstraints) c.clone();
            c.gridx++;
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            formEotpremniceSuppliers.add(polje, c);
        }
        formEotpremniceSuppliers.setFormController(new PregledEotpremniceDetaljFrameController(this));
        formEotpremniceSuppliers.setMode(Consts.READONLY);

        JPanel gore = new JPanel(new BorderLayout());
        gore.add(alati, BorderLayout.NORTH);
        gore.add(gridEotpremnicaSuppliers, BorderLayout.CENTER);
        JSplitPane podela = new JSplitPane(JSplitPane.VERTICAL_SPLIT, gore, new JScrollPane(formEotpremniceSuppliers));
        // The grid part gets 60% of any extra height when the dialog is resized.
        podela.setResizeWeight(0.6);
        add(podela, BorderLayout.CENTER);
        setPreferredSize(new java.awt.Dimension(1100, 600));
    }

    /**
     * These getters are the way both controllers reach the panel's controls and ids.
     */
    public GridControl getGridEotpremnicaSuppliers() {
        return gridEotpremnicaSuppliers;
    }

    public Form getFormEotpremniceSuppliers() {
        return formEotpremniceSuppliers;
    }

    public int getSubjektiId() {
        return subjektiId;
    }

    public String getidOtpremnice() {
        return idOtpremnice;
    }
}
