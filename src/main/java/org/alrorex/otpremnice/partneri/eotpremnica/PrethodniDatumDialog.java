/*
 * Shows a dialog that asks for the date of the previous check and also shows a read-only number
 * and a read-only text supplied by the caller. The caller builds the dialog, makes it visible, and
 * reads getPotvrda and getPrviDatum once it closes. Both buttons dispose the window. Only the
 * confirm button sets the result to 1, so closing with the window's own close control leaves it at
 * 0.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.openswing.swing.client.DateControl;
import org.openswing.swing.client.NumericControl;
import org.openswing.swing.client.TextControl;

public final class PrethodniDatumDialog extends javax.swing.JDialog {
    
    private String nazivVd;
    /**
     * Dialog result: 1 after the confirm button, otherwise 0. It starts at 0, so a close through
     * the cancel button or the window frame reads as not confirmed.
     */
    private int potvrda=0;
    private int prvoVremeUnos=0;
    private BigDecimal bdBrojPrijavljenih;
    private String strPoslednjaPrijava;
    
    /**
     * The values are pushed into the controls only after initComponents has created them, because
     * the control fields are null before that call. The date control is preset to the day before
     * now, so the user only edits it when a different day is meant.
     */
    public PrethodniDatumDialog(java.awt.Frame parent, boolean modal,BigDecimal bdBrojPrijavljenih,String strPoslednjaPrijava) {
        super(parent, modal);
        this.bdBrojPrijavljenih = bdBrojPrijavljenih;
        this.strPoslednjaPrijava = strPoslednjaPrijava;
        initComponents();

        this.setTitle("Provera Prijave");

        prviDatum.setDateType(1);
        prviDatum.setFormat(1);
        prviDatum.setValue(PrethodniDatumDialog.getCurrentJavaSqlDateMinus1());
        brojPrijavljenih.setValue(bdBrojPrijavljenih);
        poslednjaPrijava.setText(strPoslednjaPrijava);



    }

    /**
     * Builds every control and places it in a GridBagLayout. Labels and values alternate down
     * column 0 from row 1 to row 7, most of them spanning two columns, and the two buttons share
     * row 8. Row 2 holds nothing, and GridBagLayout gives an empty row no height. pack sizes the
     * dialog from the preferred sizes of the added controls, so it has to come last.
     */
    private void initComponents() {

        dugmePotvrde = new JButton();
        jButton2 = new JButton();
        jLabel3 = new JLabel();
        prviDatum = new DateControl();
        jLabel4 = new JLabel();
        brojPrijavljenih = new NumericControl();
        poslednjaPrijava = new TextControl();
        jLabel6 = new JLabel();

        // Closing through the window frame disposes the dialog without changing potvrda.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        dugmePotvrde.setText("<html><font color=\\\"green\\\" size = 5>Potvrdi</html>");
        dugmePotvrde.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dugmePotvrdeActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(dugmePotvrde, gridBagConstraints);

        jButton2.setText("<html><font color=\\\"green\\\" size = 5>Poništi</html>");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(jButton2, gridBagConstraints);

        jLabel3.setText("<html><font color=\\\"black\\\" size=5>Datum prethodne provere</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel3, gridBagConstraints);

        prviDatum.setTextAlignment(SwingConstants.CENTER);
        prviDatum.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                prviDatumFocusGained(evt);
            }
        });
        prviDatum.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                prviDatumKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                prviDatumKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        getContentPane().add(prviDatum, gridBagConstraints);

        jLabel4.setText("<html><font color=\\\"black\\\" size=5>Datum poslednje prijave</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        getContentPane().add(jLabel4, gridBagConstraints);

        // Both display controls are disabled in every mode, including the OpenSwing edit and
        // insert modes, so the caller's values cannot be changed in this dialog.
        brojPrijavljenih.setCanCopy(false);
        brojPrijavljenih.setEnabled(false);
        brojPrijavljenih.setEnabledOnEdit(false);
        brojPrijavljenih.setEnabledOnInsert(false);
        brojPrijavljenih.setFont(new Font("Tahoma", 1, 14));
        brojPrijavljenih.setTextAlignment(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(brojPrijavljenih, gridBagConstraints);

        poslednjaPrijava.setCanCopy(false);
        poslednjaPrijava.setEnabled(false);
        poslednjaPrijava.setEnabledOnEdit(false);
        poslednjaPrijava.setEnabledOnInsert(false);
        poslednjaPrijava.setFont(new Font("Tahoma", 1, 14));
        poslednjaPrijava.setTextAlignment(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx makes this field 50 pixels wider than its preferred width, which gives room for a
        // longer text.
        gridBagConstraints.ipadx = 50;
        getContentPane().add(poslednjaPrijava, gridBagConstraints);

        jLabel6.setText("<html><font color=\\\"black\\\" size=5>Broj prijavljenih</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        getContentPane().add(jLabel6, gridBagConstraints);

        pack();
    }

    /**
     * Sets the confirmed flag before dispose. Disposing a modal dialog lets the caller's blocked
     * setVisible(true) return, after which the caller reads getPotvrda.
     */
    private void dugmePotvrdeActionPerformed(ActionEvent evt) {
        potvrda = 1;
        dispose();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        potvrda = 0;
        dispose();
    }

    private void prviDatumFocusGained(FocusEvent evt) {
    }

    private void prviDatumKeyPressed(KeyEvent evt) {
    }

    private void prviDatumKeyReleased(KeyEvent evt) {
    }

    public int getPotvrda() {
        return potvrda;
    }

    public String getNazivVd() {
        return nazivVd;
    }
    

    /**
     * Returns whatever date the control holds when called. If the user changed nothing, this is
     * the preset day before now.
     */
    public Date getPrviDatum() {
        return prviDatum.getDate();
    }
           
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());

    }
    
    /**
     * Takes the current moment, steps the calendar back one day and wraps the result as a
     * java.sql.Date. Calendar.add rolls across month and year boundaries, so on the first of a
     * month the result is the last day of the previous month. The time of day stays in the
     * milliseconds.
     */
    public static java.sql.Date getCurrentJavaSqlDateMinus1() {
        java.util.Date today = new java.util.Date();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(today);
        // Or HOUR, depending on what you want
        cal.add(java.util.Calendar.DATE, -1);
        java.util.Date plus1 = cal.getTime();
        return new java.sql.Date(plus1.getTime());
    }
    
    
    private JButton dugmePotvrde;
    private NumericControl brojPrijavljenih;
    private JButton jButton2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private TextControl poslednjaPrijava;
    private DateControl prviDatum;
}
