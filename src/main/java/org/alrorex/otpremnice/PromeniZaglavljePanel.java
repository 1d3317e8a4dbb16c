/*
 * Shows a document's current header (subject, document type, object) as read-only labels and lets
 * the user choose new values through an OpenSwing form with three lookup combos, a number field
 * and a date field. The constructor stores the original values, then jBinit wires the combos to
 * the form's IzmenaZaglavljaVO attributes and switches the form to INSERT on a later
 * event-dispatch turn. Either button confirms, then calls izmenaZaglavlja. That method pushes the
 * controls into the value object and shows an old-versus-new summary. On YES it updates the header
 * row through the connection taken when the panel was built, optionally the document's transaction
 * rows, and, for document type id 162, its delivery text. It then reflectively calls a named
 * method on the caller's controller.
 */
package org.alrorex.otpremnice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.IzmenaZaglavljaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ObjektReferentComboDataLocator;
import org.alrorex.api.SubjektReferentComboDataLocator;
import org.alrorex.api.VdTipDokComboDataLocator;
import org.openide.util.Exceptions;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.internationalization.java.XMLResourcesFactory;
import org.openswing.swing.permissions.java.ButtonsAuthorizations;
import org.openswing.swing.util.client.ClientSettings;
import org.openswing.swing.util.java.Consts;

public class PromeniZaglavljePanel extends javax.swing.JPanel {
    /**
     * Created in jBinit with a reference to this panel, and installed as the form's controller
     * before the form's mode is set.
     */
    private PromeniZaglavljePanelController panelController= null;
    SubjektReferentComboDataLocator comboLocatorSub= null;
    ObjektReferentComboDataLocator comboLocatorObjekt = null;
    VdTipDokComboDataLocator comboLocatorVd =null;
    /**
     * Taken once, when the field is initialised before the constructor body runs; every update and
     * commit in izmenaZaglavlja goes through this same connection.
     */
    Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Key of the header row being edited; it is the only WHERE value in all three UPDATE
     * statements.
     */
    private int idDokumenta;
    private int idSubjekta;
    /**
     * Original codes and names below are used only for the labels and the "old data" part of the
     * summary dialog, never for the SQL.
     */
    private int sifraSubjekta;
    private String nazivSubjekta;
    private int idVrsteDokumenta;
    private String nazivDokumenta;
    private int idObjekta;
    private int sifraObjekta;
    private String nazivObjekta;
    private  String brojDokumenta;
    private java.sql.Date datumDokumenta;
    /**
     * Passed to the document-type combo's locator in jBinit, so it must be assigned before jBinit
     * runs.
     */
    private int tipDokumenta;
    /**
     * Together with controllerPoziv and funkcijaZatvori this forms the callback: funkcijaZatvori
     * names a public no-argument method of controllerKlasa that is invoked on controllerPoziv
     * after an edit attempt.
     */
    private Class controllerKlasa;
    private FormController controllerPoziv = null;
    private String funkcijaZatvori =null;
    String  pattern= "dd.MM.yyyy";
    /**
     * Pattern of two-digit day, two-digit month and four-digit year separated by dots; used only
     * to format the date inside the delivery text for document type 162.
     */
    SimpleDateFormat simpleDateFormat =  new SimpleDateFormat(pattern);
    
    /**
     * Creates new form PromeniZaglavljePanel
     */
    public PromeniZaglavljePanel() {
        // With this constructor every id is 0, the names and callback fields are null, and so no
        // callback runs after an edit.
        jBinit();
    }
    
      /**
       * Fields are assigned before jBinit because jBinit reads tipDokumenta for the document-type
       * filter and the names for the labels.
       */
      public PromeniZaglavljePanel(Class controllerKlasa,final FormController controllerPoziv,String funkcijaZatvori, 
                int idDokumenta,int idSubjekta,int sifraSubjekta,String nazivSubjekta,int idVrsteDokumenta,
              String nazivDokumenta,int idObjekta,int sifraObjekta,String nazivObjekta,
              String brojDokumenta,java.sql.Date datumDokumenta,int tipDokumenta){
          this.idDokumenta = idDokumenta;
          this.idSubjekta = idSubjekta;
          this.sifraSubjekta = sifraSubjekta;
          this.nazivSubjekta =  nazivSubjekta;
          this.idVrsteDokumenta = idVrsteDokumenta;
          this.nazivDokumenta =  nazivDokumenta;
          this.idObjekta =  idObjekta;
          this.sifraObjekta =  sifraObjekta;
          this.nazivObjekta =  nazivObjekta;
          this.controllerKlasa = controllerKlasa;
          this.controllerPoziv = controllerPoziv;
          this.funkcijaZatvori = funkcijaZatvori;
          this.brojDokumenta = brojDokumenta;
          this.datumDokumenta = datumDokumenta;
          this.tipDokumenta = tipDokumenta;
          jBinit();
      
      }

    /**
     * Sets up the combos, form controller, labels and client language; it depends on
     * initComponents having created the controls and on the constructor having filled the fields.
     */
    private void jBinit(){

 // Stays empty and is handed to ClientSettings as its domain table.
 Hashtable domains = new Hashtable();
 Hashtable xmlFiles = new Hashtable();
 Properties props_domains = new Properties();
 ButtonsAuthorizations auth = new ButtonsAuthorizations();
 auth.addButtonAuthorization("F1",true,true,true);
    
        // Must come first: the combo and form fields used below are null until the generated code
        // creates them.
        initComponents();
//subjekt
        comboLocatorSub = new SubjektReferentComboDataLocator();
        // Lookup rows for the subject combo come from this locator, which is tied to the logged-in
        // user on the next line.
        izmenaSubjektId.setComboDataLocator(comboLocatorSub);
        comboLocatorSub.setKorisnik(Konekcija.uzmiKorisnika()); // sets (private) data member in combo.
        izmenaSubjektId.setComboValueObjectClassName("org.alrorex.VOObjekti.SubjektiLookupVO");
        izmenaSubjektId.setAllColumnVisible(false);
        // Each link copies an attribute of the chosen lookup row into the named form attribute, so
        // picking a subject fills the id, short name, code and place that izmenaZaglavlja later
        // reads from the value object.
        izmenaSubjektId.addCombo2ParentLink("subjektiId","izmenaSubjektId");
        izmenaSubjektId.addCombo2ParentLink("kratakNaziv","izmenaNazivSubjekta");
        izmenaSubjektId.setVisibleColumn("kratakNaziv",true);
        izmenaSubjektId.setPreferredWidthColumn("kratakNaziv",120);
        izmenaSubjektId.addCombo2ParentLink("subjektiSifra","izmenaSifraSibjekt");
        izmenaSubjektId.setVisibleColumn("subjektiSifra",true);
        izmenaSubjektId.setPreferredWidthColumn("subjektiSifra",30);
        izmenaSubjektId.addCombo2ParentLink("mesto","izmenaMestoSubjekta");
        izmenaSubjektId.setVisibleColumn("mesto",true);
        izmenaSubjektId.setPreferredWidthColumn("mesto",100);
//objekti        
        comboLocatorObjekt = new ObjektReferentComboDataLocator();
        // Same wiring for objects: the chosen row fills izmenaObjektiId, izmenaSifraObjekta and
        // izmenaNazivObjekta on the form's value object.
        izmenaObjektiId.setComboDataLocator(comboLocatorObjekt);
        comboLocatorObjekt.setKorisnik(Konekcija.uzmiKorisnika()); // sets (private) data member in combo.
        izmenaObjektiId.setComboValueObjectClassName("org.alrorex.VOObjekti.ObjektiLookupVO");
        izmenaObjektiId.setAllColumnVisible(false);
        izmenaObjektiId.addCombo2ParentLink("objektiId","izmenaObjektiId");
        izmenaObjektiId.addCombo2ParentLink("objektiSifra","izmenaSifraObjekta");
        izmenaObjektiId.setVisibleColumn("objektiSifra",true);
        izmenaObjektiId.setPreferredWidthColumn("objektiSifra",40);
        izmenaObjektiId.addCombo2ParentLink("objektiNaziv","izmenaNazivObjekta");
        izmenaObjektiId.setVisibleColumn("objektiNaziv",true);
        izmenaObjektiId.setPreferredWidthColumn("objektiNaziv",300);
// vrsta dokumenta        
        comboLocatorVd = new VdTipDokComboDataLocator();
        izmenaVrstaDokumentaId.setComboDataLocator(comboLocatorVd);
     
        // Restricts the offered document types by the caller's tipDokumenta; with the no-argument
        // constructor this is 0.
        comboLocatorVd.setTipDokumenta(tipDokumenta);
            // sets (private) data member in combo.
        izmenaVrstaDokumentaId.setComboValueObjectClassName("org.alrorex.VOObjekti.vrsdok.VdTipDokLookupVO");
        izmenaVrstaDokumentaId.setAllColumnVisible(false);
        // The chosen type's id goes to izmenaVrstaDokumentaId, which feeds the SQL and the check
        // for type 162, and its name goes to izmenaNazivVd.
        izmenaVrstaDokumentaId.addCombo2ParentLink("vrstaDokumentaId","izmenaVrstaDokumentaId");
        izmenaVrstaDokumentaId.setVisibleColumn("vrstaDokumentaId",true);
        izmenaVrstaDokumentaId.setPreferredWidthColumn("vrstaDokumentaId",40);
        izmenaVrstaDokumentaId.addCombo2ParentLink("nazivDokumenta","izmenaNazivVd");
        izmenaVrstaDokumentaId.setVisibleColumn("nazivDokumenta",true);
        izmenaVrstaDokumentaId.setPreferredWidthColumn("nazivDokumenta",300);
        // The controller gets this panel so it can reach the combos and original ids through the
        // public getters below.
        panelController = new PromeniZaglavljePanelController(this);
        formIzmenaZaglavlja.setFormController(panelController);
//podesi mod        
        formIzmenaZaglavlja.setMode(Consts.READONLY);
        // For idVrsteDokumenta 7 and nazivDokumenta "X" the label reads "7-X"; with the
        // no-argument constructor it reads "0-null".
        String prenetDokument = idVrsteDokumenta+"-"+nazivDokumenta;
        labelSubjekt.setText(nazivSubjekta);
        labelVd.setText(prenetDokument);
        labelStampa.setText(nazivObjekta);
 
        // set path for the directory containing the XML files with the resources...
        String noviXmlEn = "xml/Resources_en.xml";
        String noviXmlSr="xml/Resources_sr.xml";
      
        // Language keys map to resource XML paths; "SR" must match the language chosen below.
        xmlFiles.put("EN",noviXmlEn);
        xmlFiles.put("SR",noviXmlSr);
       
        // initialize app. settings (do not remove this instruction)...
     
        new ClientSettings(new XMLResourcesFactory(xmlFiles,false),domains);
         // set the default language to be used within the app...
     ClientSettings.getInstance().setLanguage("SR");
 
 // Queued on the event-dispatch thread, so the switch to INSERT happens after this constructor and
 // the settings above have finished.
 SwingUtilities.invokeLater(new Runnable() {

 public void run() {
// mod forme se menja nakon inicijalizacije
  formIzmenaZaglavlja.setMode(Consts.INSERT);

 }

});       

    }

    /**
     * Accessors below return the controls and locator created in initComponents and jBinit.
     */
    public Form getFormZaglavlje() {
        return formIzmenaZaglavlja;
    }

    public ComboBoxVOControl getSubjektCombo() {
        return izmenaSubjektId;
    }

    public ComboBoxVOControl getObjektCombo() {
        return izmenaObjektiId;
    }

    public ComboBoxVOControl getVrstaDokumentaCombo() {
        return izmenaVrstaDokumentaId;
    }

    public ObjektReferentComboDataLocator getObjektComboLocator() {
        return comboLocatorObjekt;
    }

    /**
     * Id getters return the values passed to the constructor, not the user's current combo
     * selection, which lives in the form's value object.
     */
    public int getIdSubjekta() {
        return idSubjekta;
    }

    public int getIdObjekta() {
        return idObjekta;
    }

    public int getIdVrstaDokumenta() {
        return idVrsteDokumenta;
    }

    /**
     * Original date as given by the caller; the edited date is read from the value object in
     * izmenaZaglavlja.
     */
    public Date getDatumDokumenta() {
        return datumDokumenta;
    }

    public String getBrojDokumenta() {
        return brojDokumenta;
    }
    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        formIzmenaZaglavlja = new org.openswing.swing.form.client.Form();
        labelSubjekt = new org.openswing.swing.client.LabelControl();
        labelVd = new org.openswing.swing.client.LabelControl();
        labelStampa = new org.openswing.swing.client.LabelControl();
        izmenaSubjektId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl3 = new org.openswing.swing.client.LabelControl();
        izmenaObjektiId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl4 = new org.openswing.swing.client.LabelControl();
        izmenaVrstaDokumentaId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl5 = new org.openswing.swing.client.LabelControl();
        izmenaBrojDokumenta = new org.openswing.swing.client.TextControl();
        labelControl6 = new org.openswing.swing.client.LabelControl();
        dateControl1 = new org.openswing.swing.client.DateControl();
        labelControl7 = new org.openswing.swing.client.LabelControl();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // The cast in izmenaZaglavlja depends on this value-object class name.
        formIzmenaZaglavlja.setVOClassName("org.alrorex.VOObjekti.robadokumenta.IzmenaZaglavljaVO");
        formIzmenaZaglavlja.setLayout(new java.awt.GridBagLayout());

        // Rows 0 to 2 are labels spanning three columns; jBinit replaces their placeholder texts
        // with the original subject, document type and object.
        labelSubjekt.setText("Subjekt");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelSubjekt, gridBagConstraints);

        labelVd.setText("Vrsta dokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelVd, gridBagConstraints);

        labelStampa.setText("Objekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelStampa, gridBagConstraints);

        izmenaSubjektId.setAttributeName("izmenaSubjektId");
        // The stored form attribute is matched against the lookup row's subjektiId to show the
        // selected subject.
        izmenaSubjektId.setForeignKeyAttributeName("subjektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(izmenaSubjektId, gridBagConstraints);

        // Rows 3 to 7 pair a caption in column 0 with an editable control in column 1: type,
        // subject, object, number, date.
        labelControl3.setText("Datum dokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelControl3, gridBagConstraints);

        izmenaObjektiId.setAttributeName("izmenaObjektiId");
        izmenaObjektiId.setForeignKeyAttributeName("objektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(izmenaObjektiId, gridBagConstraints);

        labelControl4.setText("Vrsta dokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelControl4, gridBagConstraints);

        izmenaVrstaDokumentaId.setAttributeName("izmenaVrstaDokumentaId");
        izmenaVrstaDokumentaId.setForeignKeyAttributeName("vrstaDokumentaId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(izmenaVrstaDokumentaId, gridBagConstraints);

        labelControl5.setText("Subjekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelControl5, gridBagConstraints);

        // Bound to izmenaBrojDokumenta, the number written to the broj column.
        izmenaBrojDokumenta.setAttributeName("izmenaBrojDokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        formIzmenaZaglavlja.add(izmenaBrojDokumenta, gridBagConstraints);

        labelControl6.setText("Objekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelControl6, gridBagConstraints);

        // Bound to izmenaDatum, the date written to the datum column and formatted into the
        // delivery text.
        dateControl1.setAttributeName("izmenaDatum");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        formIzmenaZaglavlja.add(dateControl1, gridBagConstraints);

        labelControl7.setText("Broj dokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formIzmenaZaglavlja.add(labelControl7, gridBagConstraints);

        // Header-only edit; the HTML text breaks the caption over two lines.
        jButton1.setText("<html>Izmeni<br>\nzaglavlje</html>");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Edit that also moves the document's transaction rows to the new object.
        jButton2.setText("<html>Izmeni zaglavlje<br>\ni stavke</html>");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Form sits on top, with the two buttons side by side below it after an 18-pixel gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(formIzmenaZaglavlja, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(formIzmenaZaglavlja, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Answering NO here returns without calling izmenaZaglavlja, so neither the update nor the
        // caller's callback runs.
        int izbor =OptionPane.showConfirmDialog(PromeniZaglavljePanel.this,"Da li Menjate zaglavlje\nDokumenta ?",
                "Promena zaglavlja", OptionPane.YES_NO_OPTION,OptionPane.INFORMATION_MESSAGE); 
        if(izbor  == OptionPane.YES_OPTION){
            
    // Argument 0 selects the header-only path.
    izmenaZaglavlja(0);
              
        
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
               // Same confirmation flow as the first button, but leads to the path that also
               // updates transactions.
               int izbor =OptionPane.showConfirmDialog(PromeniZaglavljePanel.this,"Da li Menjate zaglavlje\ni STAVKE DOKUMENTA ?",
                "Promena zaglavlja i stavki", OptionPane.YES_NO_OPTION,OptionPane.INFORMATION_MESSAGE); 
        if(izbor  == OptionPane.YES_OPTION){
             // Argument 1 also enables the dokumenta_transakcije update.
             izmenaZaglavlja(1);  
            
            
        }
    }//GEN-LAST:event_jButton2ActionPerformed

     /**
      * ind 0 updates only the header; 1 also updates transaction rows. Any other value takes the
      * "and items" status text but skips the transaction update.
      */
     private void izmenaZaglavlja(int ind){
      
          // Copies the current control values into the form's value object; without it the getters
          // below would return stale values.
          formIzmenaZaglavlja.push();
          String status;
          if(ind == 0){
              status = "IZMENA ZAGLAVLJA";
          } else{
                status = "IZMENA ZAGLAVLJA I STAVKI...";
          }
          // All new values, for both the summary and the SQL, come from this object.
          IzmenaZaglavljaVO vo = (IzmenaZaglavljaVO)formIzmenaZaglavlja.getVOModel().getValueObject();
          // Each value sits on its own line; a null value is concatenated as the text "null".
          String stariPodaci = sifraSubjekta+"\n"+nazivSubjekta+"\n"+sifraObjekta+
                  "\n"+nazivObjekta+"\n"+idVrsteDokumenta+"\n"+nazivDokumenta+"\n"+
                  brojDokumenta+"\n"+datumDokumenta+"\n";
          String noviPodaci = vo.getIzmenaSifraSibjekt()+"\n"+vo.getIzmenaNazivSubjekta()+"\n"+
                  vo.getIzmenaSifraObjekta()+"\n"+vo.getIzmenaNazivObjekta()+"\n"+vo.getIzmenaVrstaDokumentaId()
                  +"\n"+vo.getIzmenaNazivVd()+"\n"+vo.getIzmenaBrojDokumenta()+"\n"+vo.getIzmenaDatum();
       // Second confirmation, listing the document id, both data sets and which kind of change
       // will be made.
       int izbor =OptionPane.showConfirmDialog(PromeniZaglavljePanel.this,"Dokumenta id:\n"+idDokumenta
               +"\nStari podaci:\n"+stariPodaci+"\nNovi podaci:\n"+noviPodaci+"\n"+status
               +"\nDa li menjate zaglavlje ?",
                "Izmena zaglavlja dokumenta", OptionPane.YES_NO_OPTION,OptionPane.INFORMATION_MESSAGE); 
        
        if(izbor  == OptionPane.YES_OPTION){
            try {
             
                // Parameters 1 to 5 take the new subject, document type, object, date and number;
                // parameter 6 selects the row by the original document id.
                String query= "update dokumenta set subjekti_id = ?, vrstadokumenta_id = ?, objekti_id = ?, "
                        + "datum = ?, broj = ? where dokumenta_id = ?";
                try (PreparedStatement stmt = conn.prepareStatement(query)) {
                
                stmt.setInt(1, vo.getIzmenaSubjektId());
                stmt.setInt(2, vo.getIzmenaVrstaDokumentaId());
                stmt.setInt(3, vo.getIzmenaObjektiId());
                stmt.setDate(4,  vo.getIzmenaDatum());
                stmt.setString(5, vo.getIzmenaBrojDokumenta());
                stmt.setInt(6, idDokumenta);
                stmt.execute();
                stmt.close();
                }
                // Committed on its own, so the header change stays even if a later statement
                // fails.
                conn.commit();
                
               if(ind == 1){
                   // Every transaction row of the document gets the new object id; only reached
                   // from the second button.
                   query = "update dokumenta_transakcije set objekti_id = ? where dokumenta_id = ?";
                   try (PreparedStatement stmttran = conn.prepareStatement(query)) {
                   stmttran.setInt(1, vo.getIzmenaObjektiId());
                   stmttran.setInt(2, idDokumenta);
                   stmttran.execute();
                   stmttran.close();
                   }
                   conn.commit();
               }
               // izmeni nacin isporuke u pdv stavkama
         
                if (vo.getIzmenaVrstaDokumentaId() == 162){
                    
           // Runs only when the new document type id is 162; the date is the new date formatted
           // with the dd.MM.yyyy pattern.
           String datum =  simpleDateFormat.format(vo.getIzmenaDatum());
            // With sifraObjekta 12 and brojDokumenta "345" this gives "Roba je izdata po
            // otpremnici broj 12-345 od " plus the formatted date plus ".g". All three parts are
            // the new values just written to the header (the object code when another was chosen).
            String nacinIsporuke = "Roba je izdata po otpremnici broj "
                    +(vo.getIzmenaSifraObjekta() == null ? sifraObjekta : vo.getIzmenaSifraObjekta())+"-"
                    +vo.getIzmenaBrojDokumenta()+" od "+datum+".g";
          // Overwrites the delivery text of the document's tax rows with the string built above.
          query = "update dokumenta_pdvi set nacin_isporuke = ? where dokumenta_id = ?";
                   try (PreparedStatement stmtpdvi = conn.prepareStatement(query)) {
                   stmtpdvi.setString(1, nacinIsporuke);
                   stmtpdvi.setInt(2, idDokumenta);
                   stmtpdvi.execute();
                   stmtpdvi.close();
                   }
                   conn.commit();
                }    
         
            } catch (SQLException ex) {
                // The stack trace is logged, the message is shown, and the return skips the
                // callback below; the finally block still runs first.
                Exceptions.printStackTrace(ex);
                OptionPane.showMessageDialog(PromeniZaglavljePanel.this, "Greska pri izmeni zaglavlja:\n" + ex.getMessage(),
                        "Izmena zaglavlja dokumenta", OptionPane.ERROR_MESSAGE);
                return;
            }finally{
                 try {
                     // Runs after success and on the error path; a failure here is ignored.
                     conn.commit();
                 } catch (SQLException ex) {
        
                }
            }
        }
     // Runs whether the user answered YES or NO, but not after an SQL error above, which is
     // reported to the user. There is no callback when the panel was built without a
     // calling controller.
     if (controllerPoziv != null ){
         // A failed commit here skips the callback and is only logged.
         try{
             conn.commit();       
        try {
            // getMethod finds only public methods, including inherited ones, that take no
            // parameters; if none matches, the exception is logged and nothing else happens.
            Method metod = controllerKlasa.getMethod(funkcijaZatvori);
          
                   // controllerPoziv must be an instance of controllerKlasa, or invoke throws
                   // IllegalArgumentException, which is logged.
                   metod.invoke(controllerPoziv);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            Exceptions.printStackTrace(ex);
        }
         }catch (SQLException ex) {
             Exceptions.printStackTrace(ex);
        }  
     }
   }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.openswing.swing.client.DateControl dateControl1;
    /**
     * Its value object is an IzmenaZaglavljaVO, filled by the controls and the combo links.
     */
    private org.openswing.swing.form.client.Form formIzmenaZaglavlja;
    private org.openswing.swing.client.TextControl izmenaBrojDokumenta;
    /**
     * Object, subject and document-type lookup combos configured in jBinit.
     */
    private org.openswing.swing.client.ComboBoxVOControl izmenaObjektiId;
    private org.openswing.swing.client.ComboBoxVOControl izmenaSubjektId;
    private org.openswing.swing.client.ComboBoxVOControl izmenaVrstaDokumentaId;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private org.openswing.swing.client.LabelControl labelControl3;
    private org.openswing.swing.client.LabelControl labelControl4;
    private org.openswing.swing.client.LabelControl labelControl5;
    private org.openswing.swing.client.LabelControl labelControl6;
    private org.openswing.swing.client.LabelControl labelControl7;
    /**
     * Shows the original object name.
     */
    private org.openswing.swing.client.LabelControl labelStampa;
    private org.openswing.swing.client.LabelControl labelSubjekt;
    private org.openswing.swing.client.LabelControl labelVd;
    // End of variables declaration//GEN-END:variables
}
