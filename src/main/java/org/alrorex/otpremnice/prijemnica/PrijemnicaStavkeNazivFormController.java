/*
 * Backs the OpenSwing detail form for the item rows of the dokumenta_eprijemnica_naziv table,
 * which sit under the document header shown in PrijemnicaPanel. loadData reads one row by the id
 * taken from the selected grid row. insertRecord, updateRecord and deleteRecord write through one
 * JDBC connection and commit it themselves. The before* hooks refuse changes until the header
 * exists and is saved, and refuse silently once knjizen is 1. The after* hooks reload the grid;
 * after a delete, the row index saved by beforeDeleteData is used to pick which row to select
 * next.
 */
package org.alrorex.otpremnice.prijemnica;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljNazivVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridNazivVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.WaitDialog;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.server.QueryUtil;

public class PrijemnicaStavkeNazivFormController extends FormController {

    /**
     * Panel that owns the grid, the item form and the header form; every hook reads its state and
     * controls through it.
     */
    private PrijemnicaPanel frame = null;
    /**
     * Connection fetched once when the controller is built and shared by every query and write
     * here; each write method commits on it explicitly.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Id of the current item row. loadData sets it from the grid selection and insertRecord sets
     * it from the sequence, so with no row selected loadData reuses the last value, or 0 at first.
     */
    private int pk=0;
    /**
     * Grid row index selected when a delete was approved, kept so afterDeleteData can choose the
     * row to select after the grid shrinks.
     */
    private int preDeleteN=0;
    private PrikazSifarnikaDokument psd;
    
    public PrijemnicaStavkeNazivFormController(PrijemnicaPanel frame) {
        this.frame = frame;
    }

    @Override
    public Response loadData(Class valueObjectClass) {
        /*
         Zapamti primarni kljuc u polju pk 
         */
        int row = frame.getGridStavkeNaziv().getSelectedRow();
        // With no selection (-1) pk keeps its previous value, so the form reloads the last loaded
        // or inserted row.
        if (row != -1) {
            PrijemnicaStavkeGridNazivVO gridVO = (PrijemnicaStavkeGridNazivVO) frame.getGridStavkeNaziv().getVOListTableModel().getObjectForRow(row);
            pk = gridVO.getEprijemnicaNazivId();
        }

        try {
            // The id is concatenated rather than bound; pk is an int, so only a number can reach
            // the SQL text, and the value list passed below stays empty.
            String sql = "SELECT dokumenta_eprijemnica_naziv.eprijemnica_naziv_id,"
                    + "dokumenta_eprijemnica_naziv.dokumenta_id,"
                    + "dokumenta_eprijemnica_naziv.naziv_artikla,"
                    + "dokumenta_eprijemnica_naziv.jed_mere,"
                    + "dokumenta_eprijemnica_naziv.otpremnica,"
                    + "dokumenta_eprijemnica_naziv.pristiglo,"
                    + "dokumenta_eprijemnica_naziv.primljeno,"
                    + "dokumenta_eprijemnica_naziv.vraceno,"
                    + "dokumenta_eprijemnica_naziv.sifra_prodavca,"
                    + "dokumenta_eprijemnica_naziv.bar_kod,"
                    + "dokumenta_eprijemnica_naziv.name1,"
                    + "dokumenta_eprijemnica_naziv.value1,"
                    + "dokumenta_eprijemnica_naziv.name2,"
                    + "dokumenta_eprijemnica_naziv.value2,"
                    + "dokumenta_eprijemnica_naziv.name3,"
                    + "dokumenta_eprijemnica_naziv.value3"
                    + " FROM dokumenta_eprijemnica_naziv"
                    + " WHERE dokumenta_eprijemnica_naziv.eprijemnica_naziv_id = " + pk;

            /*
             Popunjavanje mape
             */
            Map attribute2dbField = new HashMap();
            // Maps each attribute of PrijemnicaStavkeDetaljNazivVO to its selected column, so
            // QueryUtil can copy every column of the result row into the value object.
            attribute2dbField.put("eprijemnicaNazivId", "dokumenta_eprijemnica_naziv.eprijemnica_naziv_id");
            attribute2dbField.put("dokumentaId", "dokumenta_eprijemnica_naziv.dokumenta_id");
            attribute2dbField.put("nazivArtikla", "dokumenta_eprijemnica_naziv.naziv_artikla");
            attribute2dbField.put("jedMere", "dokumenta_eprijemnica_naziv.jed_mere");
            attribute2dbField.put("otpremnica", "dokumenta_eprijemnica_naziv.otpremnica");
            attribute2dbField.put("pristiglo", "dokumenta_eprijemnica_naziv.pristiglo");
            attribute2dbField.put("primljeno", "dokumenta_eprijemnica_naziv.primljeno");
            attribute2dbField.put("vraceno", "dokumenta_eprijemnica_naziv.vraceno");
            attribute2dbField.put("sifraProdavca", "dokumenta_eprijemnica_naziv.sifra_prodavca");
            attribute2dbField.put("barKod", "dokumenta_eprijemnica_naziv.bar_kod");
            attribute2dbField.put("name1", "dokumenta_eprijemnica_naziv.name1");
            attribute2dbField.put("value1", "dokumenta_eprijemnica_naziv.value1");
            attribute2dbField.put("name2", "dokumenta_eprijemnica_naziv.name2");
            attribute2dbField.put("value2", "dokumenta_eprijemnica_naziv.value2");
            attribute2dbField.put("name3", "dokumenta_eprijemnica_naziv.name3");
            attribute2dbField.put("value3", "dokumenta_eprijemnica_naziv.value3");

            return QueryUtil.getQuery(
                    conn,
                    sql,
                    new ArrayList(),
                    attribute2dbField,
                    PrijemnicaStavkeDetaljNazivVO.class,
                    "1",
                    "0",
                    false);
        } catch (Exception ex) {
            // Any failure while building or running the query goes back to the form as an error
            // response carrying the exception message.
            return new ErrorResponse(ex.getMessage());
        }
    }

    @Override
    public void loadDataCompleted(boolean error) {
        PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) this.frame.getFormStavkaKaziv().getVOModel().getValueObject();
    }

    // mode=INSERT,EDIT,VIEW
    @Override
    public void modeChanged(int currentMode) {
    }

    @Override
    public Response insertRecord(ValueObject newPersistentObject) throws Exception {
        PreparedStatement stmt = null;
        Statement stmtcur = null;
        ResultSet rset = null;
        try {
            // The id column is left out, so the database fills it from its sequence; the generated
            // value is read back after the execute.
            stmt = conn.prepareStatement("insert into dokumenta_eprijemnica_naziv("
                    + "dokumenta_id,"
                    + "naziv_artikla,"
                    + "jed_mere,"
                    + "otpremnica,"
                    + "pristiglo,"
                    + "primljeno,"
                    + "vraceno,"
                    + "sifra_prodavca,"
                    + "bar_kod,"
                    + "name1,"
                    + "value1,"
                    + "name2,"
                    + "value2,"
                    + "name3,"
                    + "value3"
                    + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) newPersistentObject;
            // dokumentaId was set in createPersistentObject from the header document, which ties
            // the new row to that header.
            stmt.setInt(1, vo.getDokumentaId());
            stmt.setString(2, vo.getNazivArtikla());
            stmt.setString(3, vo.getJedMere());
            // Null quantities are written as 0 rather than NULL, in this statement and in the next
            // two.
            stmt.setBigDecimal(4, vo.getOtpremnica() == null ? new BigDecimal(0) : vo.getOtpremnica());
            stmt.setBigDecimal(5, vo.getPristiglo() == null ? new BigDecimal(0) : vo.getPristiglo());
            stmt.setBigDecimal(6, vo.getPrimljeno() == null ? new BigDecimal(0) : vo.getPrimljeno());
            // vraceno is always derived here and never taken from the form: pristiglo minus
            // primljeno when both are set, else 0. For example, 10 arrived and 7 received give 3;
            // 5 and 8 give -3, because nothing clamps the result.
            BigDecimal bdVraceno = BigDecimal.ZERO;
            if (vo.getPristiglo() != null && vo.getPrimljeno() != null) {
                bdVraceno = vo.getPristiglo().add(vo.getPrimljeno().negate());
            }
            stmt.setBigDecimal(7, bdVraceno == null ? new BigDecimal(0) : bdVraceno);
            // Writing the derived value back into the VO makes the returned object match what was
            // stored.
            vo.setVraceno(bdVraceno);
            stmt.setString(8, vo.getSifraProdavca());
            stmt.setString(9, vo.getBarKod());
            stmt.setString(10, vo.getName1());
            stmt.setString(11, vo.getValue1());
            stmt.setString(12, vo.getName2());
            stmt.setString(13, vo.getValue2());
            stmt.setString(14, vo.getName3());
            stmt.setString(15, vo.getValue3());
            stmt.execute();
            // CURRVAL gives the value this session last drew from the sequence, so it must run on
            // the same connection right after the insert to return the new row's id.
            String query = "SELECT CURRVAL('dokumenta_eprijemnica_naziv_eprijemnica_naziv_id_seq')";
            stmtcur = conn.createStatement();
            rset = stmtcur.executeQuery(query);
            if (rset.next()) {
                // The new id goes into the returned VO and into pk, so a later loadData with no
                // grid selection loads the row just inserted.
                vo.setEprijemnicaNazivId(rset.getInt(1));
                //OVO JE PRIMARNI KEY
                pk = vo.getEprijemnicaNazivId();
                conn.commit();
                return new VOResponse(vo);
            } else {
                // The row is already inserted at this point, and the commit in the finally block
                // still runs, yet the form receives an error.
                return new ErrorResponse("Greska ocitavanja current value...");
            }
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        }finally{
            try{
            if (stmt != null) {	
                stmt.close();
            }
            if (stmtcur != null) {	
                stmtcur.close();
            }
            if (rset != null) {	
                rset.close();
            }
            
            // Commit runs on every path, including after a failed statement. SQLExceptions from
            // closing or from this commit are ignored.
            conn.commit();
            }catch(SQLException e){}
        }
    }

    @Override
    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {
        PreparedStatement stmt = null;
        try {
            // Every editable column is overwritten from the VO, while dokumenta_id is left out, so
            // an update never moves a row to another document.
            stmt = conn.prepareStatement("update dokumenta_eprijemnica_naziv "
                    + "set "
                    + "naziv_artikla=?,"
                    + "jed_mere=?,"
                    + "otpremnica=?,"
                    + "pristiglo=?,"
                    + "primljeno=?,"
                    + "vraceno=?,"
                    + "sifra_prodavca=?,"
                    + "bar_kod=?,"
                    + "name1=?,"
                    + "value1=?,"
                    + "name2=?,"
                    + "value2=?,"
                    + "name3=?,"
                    + "value3=?"
                    + " where eprijemnica_naziv_id = ?");
            PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) persistentObject;
            stmt.setString(1, vo.getNazivArtikla());
            stmt.setString(2, vo.getJedMere());
            stmt.setBigDecimal(3, vo.getOtpremnica() == null ? new BigDecimal(0) : vo.getOtpremnica());
            stmt.setBigDecimal(4, vo.getPristiglo() == null ? new BigDecimal(0) : vo.getPristiglo());
            stmt.setBigDecimal(5, vo.getPrimljeno() == null ? new BigDecimal(0) : vo.getPrimljeno());
            // Same derivation as in insertRecord: vraceno equals pristiglo minus primljeno, or 0
            // if either is null; afterEditData later shows this value on the panel.
            BigDecimal bdVraceno = BigDecimal.ZERO;
            if (vo.getPristiglo() != null && vo.getPrimljeno() != null) {
                bdVraceno = vo.getPristiglo().add(vo.getPrimljeno().negate());
            }
            stmt.setBigDecimal(6, bdVraceno == null ? new BigDecimal(0) : bdVraceno);
            vo.setVraceno(bdVraceno);
            stmt.setString(7, vo.getSifraProdavca());
            stmt.setString(8, vo.getBarKod());
            stmt.setString(9, vo.getName1());
            stmt.setString(10, vo.getValue1());
            stmt.setString(11, vo.getName2());
            stmt.setString(12, vo.getValue2());
            stmt.setString(13, vo.getName3());
            stmt.setString(14, vo.getValue3());
            // The row id is the last parameter, matching the WHERE clause that follows the
            // fourteen SET columns.
            stmt.setInt(15, vo.getEprijemnicaNazivId());
            stmt.execute();
            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        }finally{
            try{
            if (stmt != null) {	
            stmt.close();
            }
            conn.commit();
            }catch(SQLException e){}
        }
    }

    @Override
    public boolean beforeInsertData(Form form) {
        // First guard: the document id in the header must already exist, as checked by the detail
        // controller, before any item can be added.
        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Any header form mode other than 0 is treated as the header still being open for editing,
        // so items are blocked until it is saved.
        if (frame.getFormZaglavljeKalkulacije().getMode()!=0){
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // A document with knjizen equal to 1 is refused with no message shown.
        if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1){
            return false;
        }
        return true;
    }

    @Override
    public boolean beforeEditData(Form form) {
        // Same header checks as beforeInsertData, plus a check that the grid has at least one row
        // to edit.
        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (frame.getFormZaglavljeKalkulacije().getMode()!=0){
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1){
            return false;
        }
        if (!(frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() > 0)) {
            OptionPane.showMessageDialog(form, "Nemate podataka u tabeli !", "Izmena podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public boolean beforeDeleteData(Form form) {
        if (!frame.getRacunDetaljController().postojiDokument(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId())) {
            OptionPane.showMessageDialog(form, "Niste uneli zaglavlje racuna !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Here the knjizen check comes before the mode check, so for a knjizen document in an
        // unsaved header no message appears.
        if(frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen()==1){
            return false;
        }
        if (frame.getFormZaglavljeKalkulacije().getMode()!=0){
            OptionPane.showMessageDialog(form, "Niste snimili zaglavlje racuna !", "Unos podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (!(frame.getGridStavkeNaziv().getVOListTableModel().getRowCount() > 0)) {
            OptionPane.showMessageDialog(form, "Nemate podataka u tabeli !", "Brisanje podataka", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Records the selected row index before deletion; afterDeleteData compares it against the
        // reloaded row count.
        preDeleteN = frame.getGridStavkeNaziv().getSelectedRow();
        return true;
    }

    /**
     * This method is called when an INSERT operation has been successfully completed.
     * NOTA BENE: This method is called before the associated grid has been reloaded!
     */
    @Override
    public void afterInsertData() {
         // Clears and reloads only the grid's bottom table, then logs memory use together with the
         // article code field text.
         frame.getGridStavkeNaziv().getBottomTable().clearData();
         frame.getGridStavkeNaziv().getBottomTable().reload();
        upisiLogger("Stanje memorije Posle insert.............",frame.getSifraArtikla().getText());
    }

    /**
     * This method is called when an EDIT operation has been successfully completed.
     * NOTA BENE: This method is called before the associated grid has been reloaded!
     */
    @Override
    public void afterEditData() {
        // The VO still carries the vraceno computed in updateRecord, so the panel's vraceno field
        // shows the stored difference.
        PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) frame.getFormStavkaKaziv().getVOModel().getValueObject();
          frame.getVraceno().setValue(vo.getVraceno());
                   frame.getGridStavkeNaziv().getBottomTable().clearData();
         frame.getGridStavkeNaziv().getBottomTable().reload();
    }

    @Override
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        return true;
    }

    @Override
    public Response deleteRecord(ValueObject persistentObject) throws Exception {
        PreparedStatement stmts = null;
        try {
            PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) persistentObject;
            // Deletes by the row id only; the header checks were already made in beforeDeleteData.
            stmts = conn.prepareStatement("delete from dokumenta_eprijemnica_naziv WHERE eprijemnica_naziv_id = ?");
            stmts.setInt(1, vo.getEprijemnicaNazivId());
            stmts.executeUpdate();
            conn.commit();
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        }finally{
            try{
            if (stmts != null) {	
            stmts.close();
            }
            conn.commit();
            }catch(SQLException e){}
        }
    }

    /**
     * This method is called when a DELETE operation has been successfully completed.
     * NOTA BENE: This method is called before the associated grid has been reloaded!
     */
    @Override
    public void afterDeleteData() {

        // The grid is reloaded first; the selection logic is posted with invokeLater so it runs
        // after the events already queued on the Swing event thread.
        frame.getGridStavkeNaziv().clearData();
        frame.getGridStavkeNaziv().reloadData();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int brojRedova = frame.getGridStavkeNaziv().getVOListTableModel().getRowCount();
                // With the grid now empty, the form switches to insert and focus moves to the
                // article code field so a new item can be typed in at once.
                if (brojRedova == 0) {
                    frame.getFormStavkaKaziv().insert();
                    frame.getSifraArtikla().requestFocus();
                } else {
                    // An equal count means the deleted row was the last one: with 5 rows and index
                    // 4 deleted, 4 rows remain and index 3 is selected.
                    if (brojRedova == preDeleteN) {

                        frame.getGridStavkeNaziv().setRowSelectionInterval(preDeleteN - 1, preDeleteN - 1);

                        frame.getFormStavkaKaziv().executeReload();
                        return;
                    }
                    // A larger count means a later row moved up into the deleted index: with 5
                    // rows and index 1 deleted, 4 rows remain and index 1 now holds the next row.
                    // If the count is smaller, nothing is selected.
                    if (brojRedova > preDeleteN) {


                        frame.getGridStavkeNaziv().setRowSelectionInterval(preDeleteN, preDeleteN);

                        frame.getFormStavkaKaziv().executeReload();
                    }
                }
            }
        });

      
    }

    // nova stavka dobija id dokumenta iz zaglavlja
    @Override
    public void createPersistentObject(ValueObject persistentObject) {
        PrijemnicaStavkeDetaljNazivVO vo = (PrijemnicaStavkeDetaljNazivVO) persistentObject;
        // Runs before insertRecord, so the value bound as parameter 1 there is the header's
        // document id.
        vo.setDokumentaId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
    }

// metoda vraca java sql date
    public static java.sql.Date getCurrentJavaSqlDate() {
        // Wraps the current time as a java.sql.Date for JDBC date columns.
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

//parsira string u Arraylis<BigDecimal>
    public ArrayList<BigDecimal> getBigDecimalFromString(String str) {
        ArrayList<BigDecimal> list = new ArrayList<BigDecimal>();

        // The plus sign is escaped because split takes a regular expression and a bare + is a
        // quantifier.
        String delimiter = "\\+";

        String[] temp = str.split(delimiter);

        for (int i = 0; i < temp.length; i++) {
            // Each piece must parse as a number: "1.5+2+3" gives [1.5, 2, 3], while an empty
            // string or "2++3" yields an empty piece and throws NumberFormatException.
            list.add(new BigDecimal(temp[i]));
        }
        return list;
    }

    // metoda vraca prosledjeni broj u formatu za bazu
    public BigDecimal getBigDecimalFromDouble(Double number) {
        // Going through Double.toString keeps the shortest decimal form, so 0.1 becomes 0.1 rather
        // than the long binary expansion that new BigDecimal(0.1) would give; a null argument
        // throws NullPointerException.
        String strNumber = number.toString();
        BigDecimal bdReturn = new BigDecimal(strNumber);
        return bdReturn;
    }

    public void osveziStavke() {
        // Reloads the whole item grid, top and bottom; afterDeleteData uses the same two calls.
        frame.getGridStavkeNaziv().clearData();
        frame.getGridStavkeNaziv().reloadData();
    }

    public void prekidUnosaStavke() {


        // Shows a wait dialog while the document recap runs; if the recap throws, hideDialog is
        // never reached and the dialog stays open.
        WaitDialog.setPoruka("Rekapitulacija...");

        WaitDialog.showDialog();
        // The item form is made read-only first, so no entry can start while the header totals are
        // rebuilt and the header form reloads.
        frame.getFormStavkaKaziv().setMode(org.openswing.swing.util.java.Consts.READONLY);
        frame.getRacunDetaljController().
                rekapitulacijaDokumenta(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId(), frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija());
        frame.getFormZaglavljeKalkulacije().reload();
        WaitDialog.hideDialog();
    }

    public void upisiLogger(String opis,String artikal){
        // Logs only when handlers are attached directly to the logger named "MyLogger";
        // getHandlers ignores parent handlers, so otherwise the method does nothing.
        Logger logger  
                 = Logger.getLogger("MyLogger");  
        if(logger.getHandlers().length>0) { 
     logger.log(Level.INFO, "Opis:{0} ",opis);   
    logger.log(Level.INFO, "Artikal:{0} ",artikal);
   logger.log(Level.INFO, "Total memory:{0}", Runtime.getRuntime().totalMemory());  
   logger.log(Level.INFO, "Free memory:{0}", Runtime.getRuntime().freeMemory());  
   logger.log(Level.INFO, "Max Memory:{0}", Runtime.getRuntime().maxMemory());  
   
   // 1 MB = 1024*1024  
   int mb = 1024*1024;  
   // Used memory in whole megabytes by integer division: with 256 MB total and 100 MB free this
   // logs 156.
   logger.log(Level.INFO, "Used Memory:{0}", 
           (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) 
           /mb);  
   
   // The time is logged as minute:second:millisecond without zero padding, such as 5:7:42, which
   // is enough to compare two nearby log entries.
   Calendar calendar = new GregorianCalendar();  
   int minute = calendar.get(Calendar.MINUTE);  
   int second = calendar.get(Calendar.SECOND);  
   int milisec = calendar.get(Calendar.MILLISECOND);  
   
   logger.log(Level.INFO, "Vreme u milisecundama:{0}",minute+":"+second+":"+milisec);  
        }
    }
}
