/*
 * Modal chooser opened before a receipt is formed. The caller passes a subject id, a text to
 * display and a UTC date string; the dialog fills a document-type combo and an object combo from
 * the database and lets the user set a physical receipt date. Each of the four buttons stores a
 * result code in potvrda and disposes the dialog. The three confirming buttons first copy the
 * selected ids and labels into fields, so the caller reads getPotvrda and the other getters after
 * the modal call returns. Combo positions are turned into database ids through lists filled in the
 * same row order as the combo items.
 */
package org.alrorex.otpremnice;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;


import org.alrorex.api.Konekcija;

public final class PrijemnicaObjekatDialog extends javax.swing.JDialog {
    /**
     * Static, so these lists are shared by every instance; each fill method clears its list before
     * refilling, which means a newly built dialog replaces the ids loaded by an earlier one.
     */
    private static ArrayList<Integer> idVrstaDokumenta=new ArrayList<Integer>();
    private static ArrayList<Integer> idObjekat=new ArrayList<Integer>();
    private static ArrayList<Integer> idVrstaRabata=new ArrayList<Integer>();

    private int izabranaVrstaDokumenta;
    private int izabranObjekat;

    private String nazivVd;
    private String nazivObjekta;
    private int subjekt;
    /**
     * Result code: 0 cancel, 1, 3 or 4 for the confirming buttons. It starts at 0, so closing the
     * window with its close box also reads as cancel.
     */
    private int potvrda=0;
    private Integer varijantaVrednost; 
    /**
     * 0 means the next key pressed in the date field is the first since it gained focus, and the
     * HOME step in datumOsKeyPressed still has to run.
     */
    private int prviPutDatum = 0;
    private String strPrikazPodataka;
    private int izabranaVrstaRabata;
    private String nazivVrsteRabata;
    private String strDateUtc;

    /**
     * Order matters: initComponents must create the combos before the fill methods use them, and
     * subjekt must be set before napuniObjekat because its query filters on it.
     */
    public PrijemnicaObjekatDialog(java.awt.Frame parent, boolean modal, int subjekt, String strPrikazPodataja, String dateUtc) {
        super(parent, modal);
        initComponents();
        this.subjekt = subjekt;
        setTitle("Formiranje kalkulacije");
        strPrikazPodataka = strPrikazPodataja;
        strDateUtc = dateUtc;
        datumOs.setDate(getCurrentJavaSqlDate());
        textControlDateUtc.setText(strDateUtc);
        napuniVrstuDokumenta();
        napuniObjekat();
        datumOs.setDate(getCurrentJavaSqlDate());
        jTextAreaPrikazPodataka.setText(strPrikazPodataja);
    }
    
    /**
     * Lays the controls out on a GridBagLayout. Rows 0 to 3 hold the two labelled combos, row 4
     * the date, row 6 the read-only UTC text, row 7 the text area, which takes all extra space
     * through its weights, and rows 8 and 9 the four buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        vrstadokumenta = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        objekatCombo = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        datumOs = new org.openswing.swing.client.DateControl();
        jLabel4 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaPrikazPodataka = new javax.swing.JTextArea();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        textControlDateUtc = new org.openswing.swing.client.TextControl();
        jLabel5 = new javax.swing.JLabel();

        // Closing the window disposes the dialog without touching potvrda, so the caller sees the
        // default 0.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(vrstadokumenta, gridBagConstraints);

        jLabel2.setText("Vrsta dokumenta za prijemnicu");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        getContentPane().add(jLabel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(objekatCombo, gridBagConstraints);

        jLabel3.setText("Objekat za prijemnicu");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        getContentPane().add(jLabel3, gridBagConstraints);

        datumOs.setTextAlignment(0);
        datumOs.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                datumOsFocusGained(evt);
            }
        });
        datumOs.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                datumOsKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                datumOsKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(datumOs, gridBagConstraints);

        jLabel4.setText("Dtum fizickog prijema");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        getContentPane().add(jLabel4, gridBagConstraints);

        jTextAreaPrikazPodataka.setColumns(20);
        jTextAreaPrikazPodataka.setRows(5);
        jScrollPane1.setViewportView(jTextAreaPrikazPodataka);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jButton3.setText("<html><font color=green>Formiraj<br>\nprijemnicu Text</html>i");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jButton3, gridBagConstraints);

        jButton2.setText("<html><font color=red>Pon\u0161ti<br>\nformiranje</html>i");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(jButton2, gridBagConstraints);

        jButton8.setText("<html><font color=blue>Sredi sifre<br>\nartikala</html>");
        jButton8.setToolTipText("<html>Izrada kalkulacije<br>\nmoguce sifriranje artikala<br>\npre izrade kalkulacije</html>");
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jButton8, gridBagConstraints);

        jButton4.setText("<html><font color=green>Formiraj<br>\nprijemnicu Sifre</html>i");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jButton4, gridBagConstraints);

        // Editing and copying are turned off, so getStrDateUtc returns the string passed to the
        // constructor.
        textControlDateUtc.setCanCopy(false);
        textControlDateUtc.setEnabled(false);
        textControlDateUtc.setEnabledOnEdit(false);
        textControlDateUtc.setEnabledOnInsert(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(textControlDateUtc, gridBagConstraints);

        jLabel5.setText("Datum");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(jLabel5, gridBagConstraints);

        pack();
    }

    /**
     * Resetting the flag here makes the first keystroke after each focus gain repeat the HOME
     * step.
     */
    private void datumOsFocusGained(java.awt.event.FocusEvent evt) {
        prviPutDatum=0;
    }

    /**
     * On the first key after focus, a Robot sends HOME and then the same key code again. The caret
     * goes to the start of the date text before the typed key takes effect.
     */
    private void datumOsKeyPressed(java.awt.event.KeyEvent evt) {                                   
        if (prviPutDatum==0){
            try {
                Robot robot = new Robot();
                robot.keyPress(KeyEvent.VK_HOME);
                robot.keyRelease(KeyEvent.VK_HOME);
                robot.keyPress(evt.getKeyCode());
                robot.keyRelease(evt.getKeyCode());
                prviPutDatum=1;
            } catch (AWTException ex) {
                // If the Robot cannot be created, prviPutDatum stays 0, so the next keystroke
                // tries again.
                Logger.getLogger(PrijemnicaObjekatDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    private void datumOsKeyReleased(java.awt.event.KeyEvent evt) {
        if ((int) evt.getKeyCode() == 10){
        }

    }

    /**
     * Confirms with code 1. Nothing happens until both combos have a selected item, because the
     * selected index is used directly as an index into the id lists.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        if (vrstadokumenta.getSelectedIndex() < 0 || objekatCombo.getSelectedIndex() < 0) {
            return;
        }
        // Index i of each combo matches index i of its id list, because both are appended in the
        // same loop iteration in the fill methods.
        izabranaVrstaDokumenta=idVrstaDokumenta.get(vrstadokumenta.getSelectedIndex());
        // The stored name is the full combo text, in the form "id [naziv]", not the bare naziv
        // column.
        nazivVd = vrstadokumenta.getSelectedItem().toString();
        
        izabranObjekat=idObjekat.get(objekatCombo.getSelectedIndex());
        nazivObjekta = objekatCombo.getSelectedItem().toString();
        
        potvrda=1;
        dispose();
    }

    /**
     * Cancel leaves the selection fields at their previous values; only potvrda tells the caller
     * that nothing was chosen.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        potvrda=0;
        dispose();

    }

    /**
     * Same capture as the first confirming button, but it reports code 3, the article-code tidying
     * choice named in the button tooltip.
     */
    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        if (vrstadokumenta.getSelectedIndex() < 0 || objekatCombo.getSelectedIndex() < 0) {
            return;
        }
        izabranaVrstaDokumenta=idVrstaDokumenta.get(vrstadokumenta.getSelectedIndex());
        nazivVd = vrstadokumenta.getSelectedItem().toString();
        
        izabranObjekat=idObjekat.get(objekatCombo.getSelectedIndex());
        nazivObjekta = objekatCombo.getSelectedItem().toString();
        
        potvrda=3;
        dispose();
    }

    /**
     * Same capture again, reporting code 4.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        if (vrstadokumenta.getSelectedIndex() < 0 || objekatCombo.getSelectedIndex() < 0) {
            return;
        }
        izabranaVrstaDokumenta=idVrstaDokumenta.get(vrstadokumenta.getSelectedIndex());
        nazivVd = vrstadokumenta.getSelectedItem().toString();
        
        izabranObjekat=idObjekat.get(objekatCombo.getSelectedIndex());
        nazivObjekta = objekatCombo.getSelectedItem().toString();
        
        potvrda=4;
        dispose();
    }
    
    /**
     * Reloads the document-type combo and its parallel id list. It is public, so it can be called
     * again to refresh after construction.
     */
    public void napuniVrstuDokumenta(){
        idVrstaDokumenta.clear();
        vrstadokumenta.removeAllItems();
        // Only document types with tip_dokumenta 401 are offered, in ascending id order.
        String upit = "SELECT vrstadokumenta.vrstadokumenta_id, vrstadokumenta.naziv FROM vrstadokumenta WHERE vrstadokumenta.tip_dokumenta in (401) ORDER BY vrstadokumenta.vrstadokumenta_id";

        // Try-with-resources closes the Statement, which per JDBC also closes its ResultSet; the
        // connection obtained here stays open.
        try (Statement stmt = Konekcija.uzmiKonekciju().createStatement()) {
            ResultSet rest = stmt.executeQuery(upit);
            while (rest.next()) {
                idVrstaDokumenta.add(rest.getInt("vrstadokumenta_id"));
                // A row with id 12 and naziv X becomes the item "12 [X]", while the list keeps 12.
                vrstadokumenta.addItem(rest.getInt("vrstadokumenta_id") + " [".concat(rest.getString("naziv").concat("]")));
         }
        } catch (SQLException ex) {
            // On a database error the failure is only logged; the combo keeps whatever rows were
            // added before it.
            Logger.getLogger(PrijemnicaObjekatDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Reloads the object combo with the objects that belong, through their profit centre, to the
     * subject given to the constructor.
     */
    public void napuniObjekat(){
        idObjekat.clear();
        objekatCombo.removeAllItems();
        // The join to profitni_centri restricts objects to the subject in subjekt, and the results
        // are sorted by object code.
        String upit = "SELECT objekti.objekti_id, objekti.objekti_sifra, objekti.naziv FROM objekti, profitni_centri WHERE objekti.profitni_centri_id = profitni_centri.profitni_centri_id AND profitni_centri.subjekti_id = "+subjekt+" ORDER BY objekti.objekti_sifra";

        try (Statement stmt = Konekcija.uzmiKonekciju().createStatement()) {
            ResultSet rest = stmt.executeQuery(upit);
            while (rest.next()) {
                idObjekat.add(rest.getInt("objekti_id"));
                // The combo displays objekti_sifra, but the list stores objekti_id, so getObjekat
                // returns the database id, not the visible code.
                objekatCombo.addItem(rest.getInt("objekti_sifra") + " [".concat(rest.getString("naziv").concat("]")));
         }
        } catch (SQLException ex) {
            Logger.getLogger(PrijemnicaObjekatDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Wraps the current system time in milliseconds as a java.sql.Date, used to preset the receipt
     * date.
     */
    private java.sql.Date getCurrentJavaSqlDate() 
    {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }
    
        /**
    * Metoda koja vraca id izabrana vrstadokumenta
    * @return varrsta dokumenta
    */
    public int getVd(){
            return izabranaVrstaDokumenta;
    }
    
        /**
    * Metoda koja vraca izbor korisnika
    * @return 0 odustao, 1 prijemnica Text, 3 sredjivanje sifara, 4 prijemnica Sifre
    */
    public int getPotvrda(){
        return potvrda;
    }
    
    /**
    * Metoda koja vraca naziv izabrane vrste dokumenta
    */
    public String getNazivVd(){
        return nazivVd;
    }
    
    /**
     * Returns the objekti_id chosen by a confirming button, or 0 if none was pressed.
     */
    public int getObjekat(){
        return izabranObjekat;
    }
    /**
    * Metoda koja vraca naziv izabranog objekta
    */
    public String getNazivObjekta(){
        return nazivObjekta;
    }
    
    /**
    * Metoda koja vraca varijantu
    */
    public Integer getVarijanta(){
        return varijantaVrednost;
    }
    
    /**
     * Reads the date control at call time, so it reflects any edit the user made before the dialog
     * closed.
     */
    public java.util.Date getDatumOs(){
        return datumOs.getDate();
    }
    
    public int getVrstaRabata(){
        return izabranaVrstaRabata;
    }
    
    public String getNazivVrsteRabata(){
        return nazivVrsteRabata;
    }
    
    /**
     * Reads the disabled text control, which holds the UTC string passed to the constructor.
     */
    public String getStrDateUtc(){
        return textControlDateUtc.getText();
    }
    
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton8;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextAreaPrikazPodataka;
    private javax.swing.JComboBox vrstadokumenta;
    private javax.swing.JComboBox objekatCombo;
    private org.openswing.swing.client.DateControl datumOs;
    private org.openswing.swing.client.TextControl textControlDateUtc;
    // End of variables declaration



}
