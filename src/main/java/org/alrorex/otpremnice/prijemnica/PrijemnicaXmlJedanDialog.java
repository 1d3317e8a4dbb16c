/*
 * Asks for a single date in a dialog prefilled from the caller's date. Potvrdi sets potvrda to 1
 * and disposes, and Ponšti sets it to 0 and disposes. Closing the window leaves the last value, 0
 * by default. The caller reads getPotvrda and getPrviDatum after the dialog closes. Key handling
 * on the date field moves the caret to the field's start on the first keystroke after focus, and
 * releasing Enter moves focus to the confirm button.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.AWTException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;


public final class PrijemnicaXmlJedanDialog extends javax.swing.JDialog {

    private String nazivVd; 
    /**
     * 1 after Potvrdi; 0 after Ponšti or when the window is closed without either button.
     */
    private int potvrda = 0;
    
    /**
     * 0 until the first key press after the date field gains focus, then 1; it gates the caret
     * jump in prviDatumKeyPressed.
     */
    private int prvoVremeUnos = 0;
    private int drugoVremeUnos = 0;
    
    /**
     * Creates new form PrijemnicaXmlJedanDialog
     */
    public PrijemnicaXmlJedanDialog(java.awt.Frame parent, boolean modal,Date datumGrid) {
        // Type and format are set on the date control before the initial value datumGrid is
        // assigned.
        super(parent, modal);
        initComponents();
        setTitle("Izbor datuma");
        prviDatum.setDateType(1);
        prviDatum.setFormat(1);
        prviDatum.setValue(datumGrid);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        dugmePotvrde = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        prviDatum = new org.openswing.swing.client.DateControl();
        jLabel3 = new javax.swing.JLabel();

        // Closing the window disposes the dialog without touching potvrda.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        dugmePotvrde.setText("Potvrdi");
        dugmePotvrde.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePotvrdeActionPerformed(evt);
            }
        });

        jButton2.setText("Ponšti");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        prviDatum.setTextAlignment(javax.swing.JTextField.CENTER);
        // Focus and key listeners drive the first-keystroke caret handling and the Enter focus
        // move below.
        prviDatum.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                prviDatumFocusGained(evt);
            }
        });
        prviDatum.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                prviDatumKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                prviDatumKeyReleased(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel1.add(prviDatum, gridBagConstraints);

        jLabel3.setText("Datum dokunenta/pretrage");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jLabel3, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the two buttons sit side by side, left-aligned in the same column as the
        // date panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(dugmePotvrde)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton2))
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically, the date panel is on top, the buttons below it, and extra height is absorbed
        // at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(dugmePotvrde)
                    .addComponent(jButton2))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>                        

    private void dugmePotvrdeActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // Marks the choice as confirmed before disposing, so getPotvrda returns 1 afterwards.
        potvrda = 1;
        
        dispose();
    }                                            

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        potvrda = 0;
        
        dispose();
    }                                        

    private void prviDatumFocusGained(java.awt.event.FocusEvent evt) {                                      
        // Re-arms the first-keystroke handling each time the field regains focus.
        prvoVremeUnos = 0;
    }                                     

    // pri prvom unosu kursor se vraća na početak polja (Home) pa se ponavlja pritisnuti taster
    private void prviDatumKeyPressed(java.awt.event.KeyEvent evt) {                                     

        // Robot injects operating-system key events: Home (key code 36), then a press of the same
        // key, so the keystroke is typed again from the field's start. The flag is set in the same
        // call, so the injected press is not handled a second time. If Robot cannot be created,
        // the flag stays 0 and the next key press tries again.
        if (prvoVremeUnos == 0) {
            try {
                java.awt.Robot robot = new java.awt.Robot();
                robot.keyPress(36);
                robot.keyRelease(36);
                robot.keyPress(evt.getKeyCode());
                prvoVremeUnos = 1;
            } catch (AWTException ex) {
                Logger.getLogger(PrijemnicaXmlJedanDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                    

    private void prviDatumKeyReleased(java.awt.event.KeyEvent evt) {                                      
        // Key code 10 is Enter; releasing it moves focus to the Potvrdi button.
        if (evt.getKeyCode() == 10) {
            dugmePotvrde.requestFocus();

        }
    }                                     
    
    public int getPotvrda(){
        return potvrda;
    }
    
    public String getNazivVd() {
        return nazivVd;
    }
    
    /**
     * Returns the control's current date, which differs from datumGrid if the user edited it; read
     * it after the dialog closes.
     */
    public Date getPrviDatum() {
        return prviDatum.getDate();
    }
    
    /**
     * Builds a java.sql.Date for the current moment from the system clock.
     */
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }
    
    // Variables declaration                     
    private javax.swing.JButton dugmePotvrde;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private org.openswing.swing.client.DateControl prviDatum;
    // End of variables declaration                   
}
