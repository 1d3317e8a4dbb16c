/*
 * Asks for one date in a dialog prefilled from the caller's date, with the same confirm and cancel
 * contract as the single-date dialog. Potvrdi sets potvrda to 1 and disposes, Ponšti sets it to 0
 * and disposes, and closing the window keeps 0 unless Potvrdi ran. The caller reads getPotvrda and
 * getPrviDatum once the dialog closes. The date field has no focus or key listeners, so typing
 * follows the date control's own behaviour.
 */
package org.alrorex.otpremnice.prijemnica;

import java.util.Date;


public final class PrijemnicaXmlPeriodDialog extends javax.swing.JDialog {

    private String nazivVd; 
    /**
     * 1 only after Potvrdi; stays 0 after Ponšti or a plain window close.
     */
    private int potvrda = 0;
    
    private int prvoVremeUnos = 0;
    private int drugoVremeUnos = 0;
    
    /**
     * Creates new form PrijemnicaXmlPeriodDialog
     */
    public PrijemnicaXmlPeriodDialog(java.awt.Frame parent, boolean modal,Date datumGrid) {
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

        // Closing the window only disposes; potvrda is left unchanged.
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
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // The date control sits right of its label in the same row, anchored top-left, while the
        // label in column 0 is right-aligned.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel1.add(prviDatum, gridBagConstraints);

        jLabel3.setText("Datum Change");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jLabel3, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the buttons sit side by side, left-aligned in the same column as the date
        // panel.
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
        // Vertically, the panel is on top, the buttons below, and leftover height goes to the
        // bottom.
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
        // Sets the confirmation flag before disposing, so it can be read after the dialog closes.
        potvrda = 1;
        
        dispose();
    }                                            

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        potvrda = 0;
        
        dispose();
    }                                        
    
    public int getPotvrda(){
        return potvrda;
    }
    
    public String getNazivVd() {
        return nazivVd;
    }
    
    /**
     * Returns whatever date the control holds now: the initial datumGrid unless the user changed
     * it.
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
