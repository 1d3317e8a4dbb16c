/*
 * Builds the header panel of a document screen and connects it to a form controller. jBinit first
 * creates the generated widgets, then binds three lookup combos (subject, object, document kind)
 * to their data locators and maps the lookup columns onto DokumentaVO attributes. It then attaches
 * OtpremnicaZaglavljeDetaljFrameController and starts the form in READONLY mode. Most button and
 * Enter-key handlers forward to that controller. The three eOtpremnica buttons are handled here by
 * eOtpremnica, with kind code 0, 1 or 2. The getters give the controller the form, its widgets,
 * the lower scroll pane and the current DokumentaVO.
 */
package org.alrorex.otpremnice;

import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.alrorex.VOObjekti.robadokumenta.DokumentaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ObjektReferentComboDataLocator;
import org.alrorex.api.SnimiFajlXML;
import org.alrorex.api.SubjektReferentComboDataLocator;
import org.alrorex.api.VdTipDokComboDataLocator;
import org.alrorex.poreska.XmlEOtpremnica;
import org.alrorex.poreska.XmlEOtpremnicaInterno;
import org.alrorex.poreska.XmlEOtpremnicaInternoPovracaj;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.DateControl;
import org.openswing.swing.client.DeleteButton;
import org.openswing.swing.client.EditButton;
import org.openswing.swing.client.InsertButton;
import org.openswing.swing.client.TextControl;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.util.java.Consts;

/**
 * Zaglavlje dokumenta: subjekt, objekt, vrsta dokumenta, broj i datum. Kada je dokument izabran,
 * u donjem delu (getKlasaEkran) otvara se ekran dokumenta iz klasa_ekran njegove vrste.
 * Dugmad pozivaju poslove kontrolera OtpremnicaZaglavljeDetaljFrameController.
 */
public class OtpremnicaZaglavljeFrame extends javax.swing.JPanel {

    /**
     * Created in jBinit with this panel; it is the form's controller and the target of most action
     * buttons.
     */
    private OtpremnicaZaglavljeDetaljFrameController formController = null;
    /**
     * Kept as fields after jBinit; the object locator is also returned by getObjektComboLocator.
     */
    SubjektReferentComboDataLocator comboLocatorSub = null;
    ObjektReferentComboDataLocator comboLocatorObjekt = null;
    /**
     * No document type is set on it in this class, so it keeps its default 0 and lists every kind
     * unless setTipDokumenta is called on it later.
     */
    VdTipDokComboDataLocator comboLocatorVd = null;

    /**
     * Creates new form OtpremnicaZaglavljeFrame
     */
    public OtpremnicaZaglavljeFrame() {
        // All setup is in jBinit, so every widget exists once the constructor returns.
        jBinit();
    }

    private void jBinit() {
        // This must run first: the combos, buttons and form used below are created there and are
        // null before it runs.
        initComponents();
//subjekt
        comboLocatorSub = new SubjektReferentComboDataLocator();
        // The subject list depends on the logged-in user. Its locator returns every subject when
        // this name is found in referenti, and none otherwise.
        comboLocatorSub.setKorisnik(Konekcija.uzmiKorisnika());
        // The combo gets its rows from this locator as SubjektiLookupVO objects of the class named
        // next. All columns are hidden first, and then only the listed ones are made visible.
        subjektiId.setComboDataLocator(comboLocatorSub);
        subjektiId.setComboValueObjectClassName("org.alrorex.VOObjekti.SubjektiLookupVO");
        subjektiId.setAllColumnVisible(false);
        // Each addCombo2ParentLink copies a lookup attribute into the named DokumentaVO attribute
        // when a row is picked. Choosing a subject therefore fills subjektiId, kratakNaziv,
        // subjektiSifra and mesto on the header.
        subjektiId.addCombo2ParentLink("subjektiId", "subjektiId");
        subjektiId.addCombo2ParentLink("kratakNaziv", "kratakNaziv");
        subjektiId.setVisibleColumn("kratakNaziv", true);
        subjektiId.setPreferredWidthColumn("kratakNaziv", 120);
        subjektiId.addCombo2ParentLink("subjektiSifra", "subjektiSifra");
        subjektiId.setVisibleColumn("subjektiSifra", true);
        // Widths are preferred column widths in pixels in the dropdown list: code 30, name 120,
        // place 100.
        subjektiId.setPreferredWidthColumn("subjektiSifra", 30);
        subjektiId.addCombo2ParentLink("mesto", "mesto");
        subjektiId.setVisibleColumn("mesto", true);
        subjektiId.setPreferredWidthColumn("mesto", 100);
//objekti
        comboLocatorObjekt = new ObjektReferentComboDataLocator();
        // The object locator is given the same user name as the subject locator.
        comboLocatorObjekt.setKorisnik(Konekcija.uzmiKorisnika());
        objektiId.setComboDataLocator(comboLocatorObjekt);
        objektiId.setComboValueObjectClassName("org.alrorex.VOObjekti.ObjektiLookupVO");
        objektiId.setAllColumnVisible(false);
        objektiId.addCombo2ParentLink("objektiId", "objektiId");
        objektiId.addCombo2ParentLink("objektiSifra", "objektiSifra");
        objektiId.setVisibleColumn("objektiSifra", true);
        objektiId.setPreferredWidthColumn("objektiSifra", 40);
        objektiId.addCombo2ParentLink("objektiNaziv", "objektiNaziv");
        // profitniCentriId is copied into the header but has no visible column, so it comes with
        // the chosen object without being shown.
        objektiId.addCombo2ParentLink("profitniCentriId", "profitniCentriId");
        objektiId.setVisibleColumn("objektiNaziv", true);
        objektiId.setPreferredWidthColumn("objektiNaziv", 300);
// vrsta dokumenta
        comboLocatorVd = new VdTipDokComboDataLocator();
        // Each row from this locator carries the screen class already resolved from the kind or,
        // if that is blank, from its type.
        vrstaDokumentaId.setComboDataLocator(comboLocatorVd);
        vrstaDokumentaId.setComboValueObjectClassName("org.alrorex.VOObjekti.vrsdok.VdTipDokLookupVO");
        vrstaDokumentaId.setAllColumnVisible(false);
        vrstaDokumentaId.addCombo2ParentLink("vrstaDokumentaId", "vrstaDokumentaId");
        vrstaDokumentaId.setVisibleColumn("vrstaDokumentaId", true);
        vrstaDokumentaId.setPreferredWidthColumn("vrstaDokumentaId", 40);
        vrstaDokumentaId.addCombo2ParentLink("nazivDokumenta", "nazivDokumenta");
        vrstaDokumentaId.setVisibleColumn("nazivDokumenta", true);
        vrstaDokumentaId.setPreferredWidthColumn("nazivDokumenta", 300);
        // klasaEkran is copied into DokumentaVO but never made visible, so the header object holds
        // the screen class of the chosen kind.
        vrstaDokumentaId.addCombo2ParentLink("klasaEkran", "klasaEkran");

        // The controller receives this panel so it can reach the form, buttons, combos and lower
        // pane through the getters below. It is created only after all three combos are
        // configured.
        formController = new OtpremnicaZaglavljeDetaljFrameController(this);
        // The controller is attached before the mode is set, so the READONLY start below already
        // has it in place. The user begins by browsing and switches with the insert or edit
        // button.
        formZaglavlje.setFormController(formController);
//podesi mod
        formZaglavlje.setMode(Consts.READONLY);
    }

    /**
     * The getters return the live components of this panel, so the controller acts directly on
     * what is on screen.
     */
    public Form getFormZaglavlje() {
        return formZaglavlje;
    }

    /**
     * Status label in the header, next to Broj and Datum; it starts as a single space.
     */
    public javax.swing.JLabel getPoruka() {
        return poruka;
    }

    public InsertButton getInsertButtonZaglavlje() {
        return insertButton1;
    }

    public EditButton getEditButtonZaglavlje() {
        return editButton1;
    }

    public DeleteButton getDeleteButtonZaglavlje() {
        return deleteButton1;
    }

    public TextControl getBroj() {
        return broj;
    }

    public DateControl getDatum() {
        return datum;
    }

    public ComboBoxVOControl getObjektCombo() {
        return objektiId;
    }

    /**
     * This is the same instance the object combo uses, so changes made to it affect that combo's
     * next load.
     */
    public ObjektReferentComboDataLocator getObjektComboLocator() {
        return comboLocatorObjekt;
    }

    /**
     * Lower scroll pane where the selected document's own screen is shown; it is empty after
     * construction.
     */
    public JScrollPane getKlasaEkran() {
        return klasaEkran;
    }

    /**
     * Zaglavlje dokumenta za ekran dokumenta (isti objekat koji forma prikazuje).
     */
    public DokumentaVO getDokumentaVO() {
        // The cast relies on setVOClassName naming DokumentaVO in initComponents.
        return (DokumentaVO) formZaglavlje.getVOModel().getValueObject();
    }

    public void reloadZaglavlje() {
        // Form.reload fetches the header again through the form controller and redisplays it.
        formZaglavlje.reload();
    }

    public void setDokumentaId(int dokumentaId) {
        // Writes the id into the form model's current object only; the displayed fields are not
        // refreshed by this call.
        getDokumentaVO().setDokumentaId(dokumentaId);
    }

    /**
     * Pravi eOtpremnicu tekuceg dokumenta: 0 prodaja (XmlEOtpremnica), 1 interni prenos
     * (XmlEOtpremnicaInterno), 2 interni povracaj (XmlEOtpremnicaInternoPovracaj). Putanju XML
     * bira korisnik, PDF je pored njega (isto ime, .pdf).
     */
    private void eOtpremnica(int vrsta) {
        // The file is built from the document id, so the header must be a saved document shown
        // unchanged.
        DokumentaVO vo = getDokumentaVO();
        // An id of 0 means no saved document is loaded. Any mode other than READONLY means the
        // header is being inserted or edited, and the generators below get only the id, not the
        // fields on screen.
        if (vo.getDokumentaId() == 0 || formZaglavlje.getMode() != Consts.READONLY) {
            JOptionPane.showMessageDialog(this, "Niste odabrali dokument !!!");
            return;
        }
        // Only the year of the document date goes into the suggested name. For example, kind 12,
        // object code 5 and broj "7/3" give OT_12_5_7_3_ followed by the four-digit year. The
        // slash is replaced because it would be read as a directory separator.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy");
        // Prefiks od tri znaka: slanje uzima RequestId iz imena fajla bez prva tri znaka.
        String defFajl = "OT_" + vo.getVrstaDokumentaId() + "_" + vo.getObjektiSifra() + "_"
                + vo.getBroj().replace("/", "_") + "_" + dt.format(vo.getDatum());
        // A modal chooser with no parent frame; getIzbor returns the chooser already filtered to
        // *.xml.
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        // The suggested name is only a file name, so it fills the name field without choosing a
        // directory.
        sf.getIzbor().setSelectedFile(new File(defFajl));
        // With a null parent the dialog is centred on the screen, and this call blocks until the
        // user closes it.
        int response = sf.getIzbor().showSaveDialog(null);
        // Cancel, closing the dialog or an error result all return here without writing anything.
        if (response != JFileChooser.APPROVE_OPTION || sf.getIzbor().getSelectedFile() == null) {
            return;
        }
        String imeFajlaXML = sf.getIzbor().getSelectedFile().getPath();
        // The check is case-sensitive: "Otp" becomes "Otp.xml", while "Otp.XML" becomes
        // "Otp.XML.xml".
        if (!imeFajlaXML.endsWith(".xml")) {
            imeFajlaXML = imeFajlaXML.concat(".xml");
        }
        File fileXml = new File(imeFajlaXML);
        // After the step above the path always ends in ".xml", so cutting its last four characters
        // and adding ".pdf" puts the PDF beside the XML, for example dir/OT_1.xml gives
        // dir/OT_1.pdf.
        File filePdf = new File(imeFajlaXML.substring(0, imeFajlaXML.length() - 4) + ".pdf");
        boolean poslato;
        // Code 0 and code 1 have their own branches; any other value takes the return branch,
        // whose generator is not given the PDF file.
        if (vrsta == 0) {
            poslato = new XmlEOtpremnica().napraviXmlFileOtpremnica(fileXml, vo.getDokumentaId(), filePdf);
        } else if (vrsta == 1) {
            poslato = new XmlEOtpremnicaInterno().napraviXmlFileOtpremnica(fileXml, vo.getDokumentaId(), filePdf);
        } else {
            poslato = new XmlEOtpremnicaInternoPovracaj().napraviXmlFileOtpremnicaInternoPovracaj(fileXml, vo.getDokumentaId());
        }
        // When the generator returns false the header is left as shown, without a reload.
        if (poslato) {
            // request_id upisan pri slanju
            formZaglavlje.reload();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The widgets are created and laid out as four stacked parts: the form toolbar, the grid
        // of action buttons, the header form, and the lower pane for the document screen.
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        insertButton1 = new org.openswing.swing.client.InsertButton();
        editButton1 = new org.openswing.swing.client.EditButton();
        saveButton1 = new org.openswing.swing.client.SaveButton();
        deleteButton1 = new org.openswing.swing.client.DeleteButton();
        reloadButton1 = new org.openswing.swing.client.ReloadButton();
        jPanel2 = new javax.swing.JPanel();
        jButtonNoviBroj = new javax.swing.JButton();
        jButtonNoviDokument = new javax.swing.JButton();
        jButtonPrikazi = new javax.swing.JButton();
        jButtonIzmenaZaglavlja = new javax.swing.JButton();
        jButtonKontrolaObjekta = new javax.swing.JButton();
        jButtonStampa = new javax.swing.JButton();
        jButtonRekapitulacija = new javax.swing.JButton();
        jButtonKnjizenje = new javax.swing.JButton();
        jButtonRasknjizenje = new javax.swing.JButton();
        jButtonEotpremnica = new javax.swing.JButton();
        jButtonEotpremnicaInterno = new javax.swing.JButton();
        jButtonEotpremnicaPovracaj = new javax.swing.JButton();
        formZaglavlje = new org.openswing.swing.form.client.Form();
        labelControl1 = new org.openswing.swing.client.LabelControl();
        subjektiId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl2 = new org.openswing.swing.client.LabelControl();
        objektiId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl3 = new org.openswing.swing.client.LabelControl();
        vrstaDokumentaId = new org.openswing.swing.client.ComboBoxVOControl();
        labelControl4 = new org.openswing.swing.client.LabelControl();
        broj = new org.openswing.swing.client.TextControl();
        labelControl5 = new org.openswing.swing.client.LabelControl();
        datum = new org.openswing.swing.client.DateControl();
        poruka = new javax.swing.JLabel();
        klasaEkran = new javax.swing.JScrollPane();

        // Left-aligned toolbar with no gaps; the header form is bound to these five buttons
        // further down.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        jPanel1.add(insertButton1);
        jPanel1.add(editButton1);
        jPanel1.add(saveButton1);
        jPanel1.add(deleteButton1);
        jPanel1.add(reloadButton1);

        // Two rows of six columns hold exactly the twelve action buttons added below. A thirteenth
        // button would make GridLayout add a seventh column.
        jPanel2.setLayout(new java.awt.GridLayout(2, 6, 2, 2));

        jButtonNoviBroj.setText("Novi broj");
        // Each action button gets a listener that calls its private handler near the end of the
        // class.
        jButtonNoviBroj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoviBrojActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonNoviBroj);

        jButtonNoviDokument.setText("Kopija u novi");
        jButtonNoviDokument.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoviDokumentActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonNoviDokument);

        jButtonPrikazi.setText("Prikaži dokument");
        jButtonPrikazi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPrikaziActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonPrikazi);

        jButtonIzmenaZaglavlja.setText("Izmena zaglavlja");
        jButtonIzmenaZaglavlja.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonIzmenaZaglavljaActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonIzmenaZaglavlja);

        jButtonKontrolaObjekta.setText("Kontrola objekta");
        jButtonKontrolaObjekta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonKontrolaObjektaActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonKontrolaObjekta);

        jButtonStampa.setText("Štampa");
        jButtonStampa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStampaActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonStampa);

        jButtonRekapitulacija.setText("Rekapitulacija");
        jButtonRekapitulacija.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRekapitulacijaActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonRekapitulacija);

        jButtonKnjizenje.setText("Knjiženje");
        jButtonKnjizenje.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonKnjizenjeActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonKnjizenje);

        jButtonRasknjizenje.setText("Rasknjiženje");
        jButtonRasknjizenje.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRasknjizenjeActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonRasknjizenje);

        // The three eOtpremnica buttons reach eOtpremnica through their handlers, with codes 0, 1
        // and 2.
        jButtonEotpremnica.setText("eOtpremnica");
        jButtonEotpremnica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEotpremnicaActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonEotpremnica);

        jButtonEotpremnicaInterno.setText("eOtpremnica interno");
        jButtonEotpremnicaInterno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEotpremnicaInternoActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonEotpremnicaInterno);

        jButtonEotpremnicaPovracaj.setText("eOtpremnica povraćaj");
        jButtonEotpremnicaPovracaj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEotpremnicaPovracajActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonEotpremnicaPovracaj);

        // getDokumentaVO casts the form's object to the class named here, so the two must stay in
        // line.
        formZaglavlje.setVOClassName("org.alrorex.VOObjekti.robadokumenta.DokumentaVO");
        // Once bound, these buttons are enabled or disabled by the form according to its mode, and
        // clicks on them start the form's insert, edit, save, delete and reload through its
        // controller.
        formZaglavlje.setDeleteButton(deleteButton1);
        formZaglavlje.setEditButton(editButton1);
        formZaglavlje.setInsertButton(insertButton1);
        formZaglavlje.setReloadButton(reloadButton1);
        formZaglavlje.setSaveButton(saveButton1);
        // Labels go in grid columns 0 and 2 and their controls in columns 1 and 3, over rows 0 to
        // 2.
        formZaglavlje.setLayout(new java.awt.GridBagLayout());

        labelControl1.setText("Subjekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelControl1, gridBagConstraints);

        subjektiId.setAttributeName("subjektiId");
        // A subject can be picked when inserting, but the combo is locked in edit mode.
        subjektiId.setEnabledOnEdit(false);
        // The form value this combo reads and writes is subjektiId.
        subjektiId.setForeignKeyAttributeName("subjektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(subjektiId, gridBagConstraints);

        labelControl2.setText("Objekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelControl2, gridBagConstraints);

        // The object combo has no setEnabledOnEdit(false), so the object can still be changed
        // while editing.
        objektiId.setAttributeName("objektiId");
        objektiId.setForeignKeyAttributeName("objektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(objektiId, gridBagConstraints);

        labelControl3.setText("Vrsta dokumenta");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelControl3, gridBagConstraints);

        vrstaDokumentaId.setAttributeName("vrstaDokumentaId");
        // Like the subject, the document kind is fixed once the header exists and is locked in
        // edit mode.
        vrstaDokumentaId.setEnabledOnEdit(false);
        vrstaDokumentaId.setForeignKeyAttributeName("vrstaDokumentaId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(vrstaDokumentaId, gridBagConstraints);

        labelControl4.setText("Broj");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 10, 0, 0);
        formZaglavlje.add(labelControl4, gridBagConstraints);

        // Bound to the broj attribute of DokumentaVO.
        broj.setAttributeName("broj");
        // Enter u polju broja otvara postojeci ili upisuje novi dokument
        broj.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                brojKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(broj, gridBagConstraints);

        labelControl5.setText("Datum");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 10, 0, 0);
        formZaglavlje.add(labelControl5, gridBagConstraints);

        datum.setAttributeName("datum");
        // Datum has no fill, so it keeps its preferred width instead of stretching like the
        // combos.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(datum, gridBagConstraints);

        // The single-space text gives the label a line height from the start, so the row keeps its
        // height when a message appears.
        poruka.setForeground(new java.awt.Color(0, 0, 153));
        poruka.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        // The label spans columns 2 and 3 in row 2, under the Broj and Datum fields.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 10, 0, 0);
        formZaglavlje.add(poruka, gridBagConstraints);

        // Sets the panel's initial size; the pane can grow with the window through the group
        // layout below.
        klasaEkran.setPreferredSize(new java.awt.Dimension(1100, 560));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // All four parts share the left edge. Only klasaEkran, with Short.MAX_VALUE, stretches to
        // the full width; the others keep their preferred widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(formZaglavlje, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(klasaEkran, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Parts are stacked in the same order with related gaps between them, and klasaEkran takes
        // any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(formZaglavlje, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(klasaEkran, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enter acts only in INSERT mode; in read-only or edit mode the key does nothing here.
     */
    private void brojKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_brojKeyPressed
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER && formZaglavlje.getMode() == Consts.INSERT) {
            formController.izabranBroj();
        }
    }//GEN-LAST:event_brojKeyPressed

    /**
     * Outside INSERT mode a click on this button is ignored.
     */
    private void jButtonNoviBrojActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNoviBrojActionPerformed
        // sledeci broj za novi dokument (unos)
        if (formZaglavlje.getMode() == Consts.INSERT) {
            formController.noviDokument();
        }
    }//GEN-LAST:event_jButtonNoviBrojActionPerformed

    /**
     * Unlike the two handlers above, this one and the following ones forward the click in every
     * mode.
     */
    private void jButtonNoviDokumentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNoviDokumentActionPerformed
        formController.otvoriNoviDokument();
    }//GEN-LAST:event_jButtonNoviDokumentActionPerformed

    /**
     * Forwards to the controller, which shows the document.
     */
    private void jButtonPrikaziActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonPrikaziActionPerformed
        formController.prikaziKalkulacije();
    }//GEN-LAST:event_jButtonPrikaziActionPerformed

    private void jButtonIzmenaZaglavljaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonIzmenaZaglavljaActionPerformed
        formController.izmenaZaglavlja();
    }//GEN-LAST:event_jButtonIzmenaZaglavljaActionPerformed

    /**
     * Forwards to the controller's object check.
     */
    private void jButtonKontrolaObjektaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonKontrolaObjektaActionPerformed
        formController.kontrolaObjekta();
    }//GEN-LAST:event_jButtonKontrolaObjektaActionPerformed

    private void jButtonStampaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonStampaActionPerformed
        // Forwards to the controller's print routine.
        formController.upisiStampu();
    }//GEN-LAST:event_jButtonStampaActionPerformed

    private void jButtonRekapitulacijaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRekapitulacijaActionPerformed
        formController.rekapitulacija();
    }//GEN-LAST:event_jButtonRekapitulacijaActionPerformed

    private void jButtonKnjizenjeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonKnjizenjeActionPerformed
        // Posting and unposting both go to the controller.
        formController.knjizenje();
    }//GEN-LAST:event_jButtonKnjizenjeActionPerformed

    private void jButtonRasknjizenjeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRasknjizenjeActionPerformed
        formController.rasknjizenje();
    }//GEN-LAST:event_jButtonRasknjizenjeActionPerformed

    private void jButtonEotpremnicaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEotpremnicaActionPerformed
        // Code 0 selects the sales generator XmlEOtpremnica.
        eOtpremnica(0);
    }//GEN-LAST:event_jButtonEotpremnicaActionPerformed

    private void jButtonEotpremnicaInternoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEotpremnicaInternoActionPerformed
        // Code 1 selects XmlEOtpremnicaInterno.
        eOtpremnica(1);
    }//GEN-LAST:event_jButtonEotpremnicaInternoActionPerformed

    private void jButtonEotpremnicaPovracajActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEotpremnicaPovracajActionPerformed
        // Code 2 selects the internal return generator, which gets no PDF file.
        eOtpremnica(2);
    }//GEN-LAST:event_jButtonEotpremnicaPovracajActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.openswing.swing.client.TextControl broj;
    private org.openswing.swing.client.DateControl datum;
    private org.openswing.swing.client.DeleteButton deleteButton1;
    private org.openswing.swing.client.EditButton editButton1;
    /**
     * The header form; its object is the one getDokumentaVO returns.
     */
    private org.openswing.swing.form.client.Form formZaglavlje;
    private org.openswing.swing.client.InsertButton insertButton1;
    private javax.swing.JButton jButtonEotpremnica;
    private javax.swing.JButton jButtonEotpremnicaInterno;
    private javax.swing.JButton jButtonEotpremnicaPovracaj;
    private javax.swing.JButton jButtonIzmenaZaglavlja;
    private javax.swing.JButton jButtonKnjizenje;
    private javax.swing.JButton jButtonKontrolaObjekta;
    private javax.swing.JButton jButtonNoviBroj;
    private javax.swing.JButton jButtonNoviDokument;
    private javax.swing.JButton jButtonPrikazi;
    private javax.swing.JButton jButtonRasknjizenje;
    private javax.swing.JButton jButtonRekapitulacija;
    private javax.swing.JButton jButtonStampa;
    /**
     * Lower pane where the selected document's own screen is shown; returned by getKlasaEkran.
     */
    private javax.swing.JScrollPane klasaEkran;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private org.openswing.swing.client.LabelControl labelControl1;
    private org.openswing.swing.client.LabelControl labelControl2;
    private org.openswing.swing.client.LabelControl labelControl3;
    private org.openswing.swing.client.LabelControl labelControl4;
    private org.openswing.swing.client.LabelControl labelControl5;
    private org.openswing.swing.client.ComboBoxVOControl objektiId;
    private javax.swing.JLabel poruka;
    private org.openswing.swing.client.ReloadButton reloadButton1;
    private org.openswing.swing.client.SaveButton saveButton1;
    private org.openswing.swing.client.ComboBoxVOControl subjektiId;
    private org.openswing.swing.client.ComboBoxVOControl vrstaDokumentaId;
    // End of variables declaration//GEN-END:variables
}
