/*
 * Shows one day of eOtpremnica changes for a chosen subject. A header form holds subject, object,
 * query date, page, a change count and a last-change flag, and four tabs hold grids of
 * supplier-side changes, customer-side changes, the change log and request-id differences. jBinit
 * builds the controls, gives every grid and detail form a controller constructed with this panel,
 * whose public getters expose its forms, grids and filter fields, and queues the first load.
 * prikazi pushes the header into its value object and reloads all four grids. preuzmiSaSef counts
 * changes, waits for confirmation, fills the change tables and then calls prikazi.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ObjektReferentComboDataLocator;
import org.alrorex.api.SubjektReferentComboDataLocator;
import org.alrorex.api.WaitDialog;
import org.alrorex.otpremnice.EotpremnicaCustomers;
import org.alrorex.otpremnice.EotpremnicaSuppliers;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.DateControl;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.internationalization.java.XMLResourcesFactory;
import org.openswing.swing.permissions.java.ButtonsAuthorizations;
import org.openswing.swing.util.client.ClientSettings;
import org.openswing.swing.util.java.Consts;

/**
 * Pregled eOtpremnica sa SEF-a za jedan dan: zaglavlje (subjekt, objekat, datum upita), promene
 * dobavljaca i kupca sa detaljem, dnevnik promena i razlike request id-a. "Preuzmi sa SEF" puni
 * tabele promena iz API-ja; dugmad na karticama cuvaju XML / PDF / potpis i citaju status izabrane
 * otpremnice, prijemnice ili odgovora.
 */
public class PregledEotpremniceSefPanel extends javax.swing.JPanel {
    /**
     * Controller of the header form. It is created in jBinit with a reference to this panel and
     * installed on formZaglavlje. After that it is kept in this field but not called again from
     * this class.
     */
    private PregledEotpremniceZaglavljeDetaljPanelController zaglavljeController = null;
    /**
     * One object serves gridEotpremnicaSuppliers as both grid controller and data locator, so the
     * clearData/reloadData pair in prikazi goes through it. The supplier tab's Filtriraj and
     * Poništi buttons call its filterBrojDokumenta and ponistiFilterBrojDokumenta directly.
     */
    private PregledEotpremniceSuppliersGridController suppliersController = null;
    /**
     * Customer-tab counterpart of suppliersController. It is wired the same way, as controller and
     * data locator of gridEotpremnicaCustomers. Its filter methods are reached from
     * dugmeFilterCustomers and dugmePonistiCustomers.
     */
    private PregledEotpremniceCustomersGridController customersController = null;
    /**
     * Controller and data locator of the change-log grid gridEotpremnica. The Promene tab's
     * Filtriraj and Poništi buttons call its filterRequestId and ponistiFilterRequestId.
     */
    private PregledEotpremniceGridController promeneController = null;
    /**
     * Controller and data locator of the request-id grid. No button in this panel calls it
     * directly, so its rows change only through reloadData, which prikazi triggers, or through the
     * grid's own reload button.
     */
    private PregledRequestIdGridController requestController = null;
    /**
     * Lookup source for the subject combo. It is package-private, created in jBinit, and receives
     * the user returned by Konekcija.uzmiKorisnika() before the panel is returned to its caller.
     */
    SubjektReferentComboDataLocator comboLocatorSub = null;
    /**
     * Lookup source for the object combo. It is set up like comboLocatorSub, and unlike that one
     * it is also exposed through getObjektComboLocator().
     */
    ObjektReferentComboDataLocator comboLocatorObjekt = null;
    /**
     * Day, month and four-digit year separated by dots. It is only used to build simpleDateFormat
     * on the next line.
     */
    String pattern = "dd.MM.yyyy";
    /**
     * Formats the query date passed as text to PrethodniDatumDialog in preuzmiSaSef. A
     * SimpleDateFormat instance keeps mutable state while formatting, and here it is used only
     * from that one method.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    /**
     * Creates new form PregledEotpremniceSefPanel
     */
    public PregledEotpremniceSefPanel() {
        // The constructor only delegates. When it returns, every control, controller and combo
        // locator is in place, but the grids are still empty until the queued prikazi runs.
        jBinit();
    }

    /**
     * Order inside this method matters. initComponents must create the controls first, then the
     * combos, controllers and action panels are attached to them, and the first grid load is
     * queued last so it runs only after construction has finished.
     */
    private void jBinit() {
        // Empty domain table handed to ClientSettings below. With no entries, this panel defines
        // no combo domains of its own.
        Hashtable domains = new Hashtable();
        // Maps a language code to a resource XML path. It is filled below with EN and SR and read
        // through XMLResourcesFactory.
        Hashtable xmlFiles = new Hashtable();
        ButtonsAuthorizations auth = new ButtonsAuthorizations();
        auth.addButtonAuthorization("F1", true, true, true);

        // Creates every control field. Any line below that touches subjektiId, objektiId, the
        // forms, the grids or the odgovori panels would meet a null field if it were moved above
        // this call.
        initComponents();
//subjekt
        comboLocatorSub = new SubjektReferentComboDataLocator();
        subjektiId.setComboDataLocator(comboLocatorSub);
        comboLocatorSub.setKorisnik(Konekcija.uzmiKorisnika());
        // Rows from the locator are read as SubjektiLookupVO. The class is named by a string, so
        // renaming that class is not caught at compile time.
        subjektiId.setComboValueObjectClassName("org.alrorex.VOObjekti.SubjektiLookupVO");
        // Hides every lookup column first, then switches on only subjektiSifra and kratakNaziv
        // below. Any other attribute of the lookup class stays hidden in the drop-down.
        subjektiId.setAllColumnVisible(false);
        // When a subject is picked, its subjektiId and kratakNaziv are copied into the same-named
        // attributes of the header value object. subjektiId is what subjekt() and preuzmiSaSef
        // later read from that object.
        subjektiId.addCombo2ParentLink("subjektiId", "subjektiId");
        subjektiId.addCombo2ParentLink("kratakNaziv", "kratakNaziv");
        subjektiId.setVisibleColumn("subjektiSifra", true);
        // Column widths of 30 for the code and 200 for the short name. These are preferred widths
        // inside the drop-down list, not sizes of the combo field itself.
        subjektiId.setPreferredWidthColumn("subjektiSifra", 30);
        subjektiId.setVisibleColumn("kratakNaziv", true);
        subjektiId.setPreferredWidthColumn("kratakNaziv", 200);
//objekti
        comboLocatorObjekt = new ObjektReferentComboDataLocator();
        objektiId.setComboDataLocator(comboLocatorObjekt);
        comboLocatorObjekt.setKorisnik(Konekcija.uzmiKorisnika());
        // Object lookup rows are read as ObjektiLookupVO, again named by a string that the
        // compiler does not check.
        objektiId.setComboValueObjectClassName("org.alrorex.VOObjekti.ObjektiLookupVO");
        objektiId.setAllColumnVisible(false);
        // Only objektiId is copied back into the header, unlike the subject combo, which also
        // copies kratakNaziv. objektiNaziv is visible in the list but does not reach the header
        // value object.
        objektiId.addCombo2ParentLink("objektiId", "objektiId");
        objektiId.setVisibleColumn("objektiSifra", true);
        // Width of 40 for the object code and 200 for the object name. Both are preferred widths
        // inside the drop-down list.
        objektiId.setPreferredWidthColumn("objektiSifra", 40);
        objektiId.setVisibleColumn("objektiNaziv", true);
        objektiId.setPreferredWidthColumn("objektiNaziv", 200);
//kontroleri; zaglavlje prelazi u unos tek posle konstrukcije (invokeLater u kontroleru)
        zaglavljeController = new PregledEotpremniceZaglavljeDetaljPanelController(this);
        // From here on, the header form's value object and its mode are handled through
        // zaglavljeController. zaglavlje() reads that value object.
        formZaglavlje.setFormController(zaglavljeController);

        suppliersController = new PregledEotpremniceSuppliersGridController(this);
        // The same object is set as both controller and data locator of the supplier grid. It
        // therefore both handles grid events and supplies rows each time reloadData runs.
        gridEotpremnicaSuppliers.setController(suppliersController);
        gridEotpremnicaSuppliers.setGridDataLocator(suppliersController);
        // The supplier detail form gets its own controller. It is created inline with this panel
        // and not kept in a field, so it can only be reached through the form.
        formEotpremniceSuppliers.setFormController(new PregledEotpremniceDetaljFrameController(this));
        // The detail form only displays the selected change. READONLY keeps the form out of insert
        // and edit, and every detail text control is also disabled on edit and on insert in
        // initComponents.
        formEotpremniceSuppliers.setMode(Consts.READONLY);

        customersController = new PregledEotpremniceCustomersGridController(this);
        gridEotpremnicaCustomers.setController(customersController);
        gridEotpremnicaCustomers.setGridDataLocator(customersController);
        // The customer detail form uses a different controller class from the supplier one,
        // PregledEotpremniceCustomerDetaljFrameController. It also receives this panel.
        formEotpremniceCustomers.setFormController(new PregledEotpremniceCustomerDetaljFrameController(this));
        // Kept READONLY for the same reason as the supplier detail. The action buttons only read
        // ids from it through izabranId.
        formEotpremniceCustomers.setMode(Consts.READONLY);

        promeneController = new PregledEotpremniceGridController(this);
        gridEotpremnica.setController(promeneController);
        // The change-log grid has no detail form, so its controller is the only object attached to
        // it.
        gridEotpremnica.setGridDataLocator(promeneController);

        requestController = new PregledRequestIdGridController(this);
        gridEotpremnicaRequest.setController(requestController);
        // The request-id grid follows the same controller-plus-locator pattern as the other three
        // grids.
        gridEotpremnicaRequest.setGridDataLocator(requestController);
        // odgovori, istorija otpremnice, prijemnica iz otpremnice i prijemnica partnera
        PregledEotpremniceSefAkcije.dodajDugmad(this, panelOdgovoriSuppliers, panelOdgovoriCustomers);

        String noviXmlEn = "xml/Resources_en.xml";
        String noviXmlSr = "xml/Resources_sr.xml";
        xmlFiles.put("EN", noviXmlEn);
        xmlFiles.put("SR", noviXmlSr);
        // The result is not kept. The next line reaches the settings through
        // ClientSettings.getInstance(), so it relies on this constructor having made itself the
        // shared instance. The second XMLResourcesFactory argument is passed as false.
        new ClientSettings(new XMLResourcesFactory(xmlFiles, false), domains);
        // SR selects Resources_sr.xml from the xmlFiles table filled above.
        ClientSettings.getInstance().setLanguage("SR");

        // prvo punjenje gridova, posle postavljanja zaglavlja (subjekt, objekat, danasnji datum)
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Runs on the Swing event thread after the events already queued, including any
                // queued by the header controller during construction.
                prikazi();
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Each component below gets a fresh GridBagConstraints instance. Settings such as
        // gridwidth, fill or weights therefore never carry over from one component to the next.
        java.awt.GridBagConstraints gridBagConstraints;

        formZaglavlje = new org.openswing.swing.form.client.Form();
        labelSubjekt = new org.openswing.swing.client.LabelControl();
        labelObjekat = new org.openswing.swing.client.LabelControl();
        // The subject and object combos are stored in fields named after the attributes they bind,
        // subjektiId and objektiId, rather than after the widget type. jBinit refers to them by
        // these names.
        subjektiId = new org.openswing.swing.client.ComboBoxVOControl();
        objektiId = new org.openswing.swing.client.ComboBoxVOControl();
        labelPocetniDatum = new org.openswing.swing.client.LabelControl();
        // pocetniDatum is the query date that preuzmiSaSef requires. krajnjiDatum, created two
        // lines below, stays hidden.
        pocetniDatum = new org.openswing.swing.client.DateControl();
        labelKrajnjiDatum = new org.openswing.swing.client.LabelControl();
        krajnjiDatum = new org.openswing.swing.client.DateControl();
        labelStrana = new org.openswing.swing.client.LabelControl();
        // strana holds the page number that preuzmiSaSef passes to both supplier read calls. broj,
        // created two lines below, shows the change count.
        strana = new org.openswing.swing.client.NumericControl();
        labelBroj = new org.openswing.swing.client.LabelControl();
        broj = new org.openswing.swing.client.NumericControl();
        // poslednjaPromena is a plain JCheckBox, not a bound OpenSwing control, so push() does not
        // carry it into the value object. prikazi reads isSelected() itself.
        poslednjaPromena = new javax.swing.JCheckBox();
        panelZaglavljeAkcije = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        dugmePrikazi = new javax.swing.JButton();
        dugmePreuzmi = new javax.swing.JButton();
        panelSuppliers = new javax.swing.JPanel();
        panelAlatSuppliers = new javax.swing.JPanel();
        gridEotpremnicaSuppliers = new org.openswing.swing.client.GridControl();
        formEotpremniceSuppliers = new org.openswing.swing.form.client.Form();
        reloadButtonSuppliers = new org.openswing.swing.client.ReloadButton();
        exportButtonSuppliers = new org.openswing.swing.client.ExportButton();
        filterButtonSuppliers = new org.openswing.swing.client.FilterButton();
        navigatorBarSuppliers = new org.openswing.swing.client.NavigatorBar();
        labelBrojDokumentaSuppliers = new javax.swing.JLabel();
        // The supplier filter field is named filterBrojDokumenta with no Suppliers suffix, while
        // the customer one is filterBrojDokumentaCustomers. The getters keep the same naming.
        filterBrojDokumenta = new javax.swing.JTextField();
        dugmeFilterSuppliers = new javax.swing.JButton();
        dugmePonistiSuppliers = new javax.swing.JButton();
        gridEotpremnicaSuppliersKolona1 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona2 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona3 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona4 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona5 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona6 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona7 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona8 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona9 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona10 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona11 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona12 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona13 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaSuppliersKolona14 = new org.openswing.swing.table.columns.client.TextColumn();
        panelAkcijeSuppliers = new javax.swing.JPanel();
        panelOdgovoriSuppliers = new javax.swing.JPanel();
        dugmeXmlOtpremniceSuppliers = new javax.swing.JButton();
        dugmePdfOtpremniceSuppliers = new javax.swing.JButton();
        dugmePotpisOtpremniceSuppliers = new javax.swing.JButton();
        dugmeXmlPrijemniceSuppliers = new javax.swing.JButton();
        dugmePdfPrijemniceSuppliers = new javax.swing.JButton();
        dugmePotpisPrijemniceSuppliers = new javax.swing.JButton();
        dugmeXmlOdgovoraSuppliers = new javax.swing.JButton();
        dugmeStatusOtpremniceSuppliers = new javax.swing.JButton();
        dugmeSamoStatusSuppliers = new javax.swing.JButton();
        // reloadButtomForm and reloadButtomFormCustomers are the reload buttons placed inside the
        // two detail forms, separate from the grid toolbars' reload buttons.
        reloadButtomForm = new org.openswing.swing.client.ReloadButton();
        labelDetaljSuppliers1 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers1 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers2 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers2 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers3 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers3 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers4 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers4 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers5 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers5 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers6 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers6 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers7 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers7 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers8 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers8 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers9 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers9 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers10 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers10 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers11 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers11 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers12 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers12 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers13 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers13 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers14 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers14 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers15 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers15 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers16 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers16 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers17 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers17 = new org.openswing.swing.client.TextControl();
        labelDetaljSuppliers18 = new org.openswing.swing.client.LabelControl();
        detaljSuppliers18 = new org.openswing.swing.client.TextControl();
        panelCustomers = new javax.swing.JPanel();
        panelAlatCustomers = new javax.swing.JPanel();
        gridEotpremnicaCustomers = new org.openswing.swing.client.GridControl();
        formEotpremniceCustomers = new org.openswing.swing.form.client.Form();
        reloadButtonCustomers = new org.openswing.swing.client.ReloadButton();
        exportButtonCustomers = new org.openswing.swing.client.ExportButton();
        filterButtonCustomers = new org.openswing.swing.client.FilterButton();
        navigatorBarCustomers = new org.openswing.swing.client.NavigatorBar();
        labelBrojDokumentaCustomers = new javax.swing.JLabel();
        filterBrojDokumentaCustomers = new javax.swing.JTextField();
        dugmeFilterCustomers = new javax.swing.JButton();
        dugmePonistiCustomers = new javax.swing.JButton();
        gridEotpremnicaCustomersKolona1 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona2 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona3 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona4 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona5 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona6 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona7 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona8 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona9 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona10 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona11 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona12 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona13 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaCustomersKolona14 = new org.openswing.swing.table.columns.client.TextColumn();
        panelAkcijeCustomers = new javax.swing.JPanel();
        panelOdgovoriCustomers = new javax.swing.JPanel();
        dugmeXmlOtpremniceCustomers = new javax.swing.JButton();
        dugmePdfOtpremniceCustomers = new javax.swing.JButton();
        dugmePotpisOtpremniceCustomers = new javax.swing.JButton();
        dugmeXmlPrijemniceCustomers = new javax.swing.JButton();
        dugmePdfPrijemniceCustomers = new javax.swing.JButton();
        dugmePotpisPrijemniceCustomers = new javax.swing.JButton();
        dugmeXmlOdgovoraCustomers = new javax.swing.JButton();
        dugmeStatusPrijemniceCustomers = new javax.swing.JButton();
        reloadButtomFormCustomers = new org.openswing.swing.client.ReloadButton();
        labelDetaljCustomers1 = new org.openswing.swing.client.LabelControl();
        detaljCustomers1 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers2 = new org.openswing.swing.client.LabelControl();
        detaljCustomers2 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers3 = new org.openswing.swing.client.LabelControl();
        detaljCustomers3 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers4 = new org.openswing.swing.client.LabelControl();
        detaljCustomers4 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers5 = new org.openswing.swing.client.LabelControl();
        detaljCustomers5 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers6 = new org.openswing.swing.client.LabelControl();
        detaljCustomers6 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers7 = new org.openswing.swing.client.LabelControl();
        detaljCustomers7 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers8 = new org.openswing.swing.client.LabelControl();
        detaljCustomers8 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers9 = new org.openswing.swing.client.LabelControl();
        detaljCustomers9 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers10 = new org.openswing.swing.client.LabelControl();
        detaljCustomers10 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers11 = new org.openswing.swing.client.LabelControl();
        detaljCustomers11 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers12 = new org.openswing.swing.client.LabelControl();
        detaljCustomers12 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers13 = new org.openswing.swing.client.LabelControl();
        detaljCustomers13 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers14 = new org.openswing.swing.client.LabelControl();
        detaljCustomers14 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers15 = new org.openswing.swing.client.LabelControl();
        detaljCustomers15 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers16 = new org.openswing.swing.client.LabelControl();
        detaljCustomers16 = new org.openswing.swing.client.TextControl();
        labelDetaljCustomers17 = new org.openswing.swing.client.LabelControl();
        detaljCustomers17 = new org.openswing.swing.client.TextControl();
        panelPromene = new javax.swing.JPanel();
        panelAlatPromene = new javax.swing.JPanel();
        gridEotpremnica = new org.openswing.swing.client.GridControl();
        reloadButtonPromene = new org.openswing.swing.client.ReloadButton();
        exportButtonPromene = new org.openswing.swing.client.ExportButton();
        filterButtonPromene = new org.openswing.swing.client.FilterButton();
        navigatorBarPromene = new org.openswing.swing.client.NavigatorBar();
        labelRequestId = new javax.swing.JLabel();
        filterRequestId = new javax.swing.JTextField();
        dugmeFilterPromene = new javax.swing.JButton();
        dugmePonistiPromene = new javax.swing.JButton();
        gridEotpremnicaKolona1 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona2 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona3 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona4 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona5 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona6 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaKolona7 = new org.openswing.swing.table.columns.client.TextColumn();
        panelRequest = new javax.swing.JPanel();
        panelAlatRequest = new javax.swing.JPanel();
        labelRequestUputstvo = new javax.swing.JLabel();
        gridEotpremnicaRequest = new org.openswing.swing.client.GridControl();
        reloadButtonRequest = new org.openswing.swing.client.ReloadButton();
        exportButtonRequest = new org.openswing.swing.client.ExportButton();
        filterButtonRequest = new org.openswing.swing.client.FilterButton();
        navigatorBarRequest = new org.openswing.swing.client.NavigatorBar();
        // The request-id grid mixes column types. Its first three columns are IntegerColumn, the
        // fifth is a DateColumn, and the rest are text.
        gridEotpremnicaRequestKolona1 = new org.openswing.swing.table.columns.client.IntegerColumn();
        gridEotpremnicaRequestKolona2 = new org.openswing.swing.table.columns.client.IntegerColumn();
        gridEotpremnicaRequestKolona3 = new org.openswing.swing.table.columns.client.IntegerColumn();
        gridEotpremnicaRequestKolona4 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona5 = new org.openswing.swing.table.columns.client.DateColumn();
        gridEotpremnicaRequestKolona6 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona7 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona8 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona9 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona10 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona11 = new org.openswing.swing.table.columns.client.TextColumn();
        gridEotpremnicaRequestKolona12 = new org.openswing.swing.table.columns.client.TextColumn();

        // The header form reuses KnjigaIzvozZaglavljeVO. zaglavlje() casts the form's value object
        // to this class, so the string here and that cast must name the same class.
        formZaglavlje.setVOClassName("org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO");
        // Header grid: labels sit in column 0 (and column 2 for the second pair in a row), inputs
        // in columns 1 and 3. Rows run from 0 for subject to 5 for the action buttons.
        formZaglavlje.setLayout(new java.awt.GridBagLayout());

        labelSubjekt.setText("Subjekt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // LINE_END pushes each label against its input. The 1-pixel top and left insets are
        // repeated on every header cell.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelSubjekt, gridBagConstraints);
        // The attribute name and the foreign-key attribute name are both subjektiId. The value
        // chosen in the combo is therefore the one written to the header's subjektiId.
        subjektiId.setAttributeName("subjektiId");
        subjektiId.setForeignKeyAttributeName("subjektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Spanning three columns lines the combo up with the right edge of the date and count
        // pairs in rows 2 and 3.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(subjektiId, gridBagConstraints);

        labelObjekat.setText("Objekat");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelObjekat, gridBagConstraints);
        objektiId.setAttributeName("objektiId");
        objektiId.setForeignKeyAttributeName("objektiId");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(objektiId, gridBagConstraints);

        labelPocetniDatum.setText("Datum upita");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelPocetniDatum, gridBagConstraints);
        pocetniDatum.setAttributeName("pocetniDatum");
        // Marks the query date as required on the form. preuzmiSaSef still checks for null itself
        // after push(), before any count is requested.
        pocetniDatum.setRequired(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(pocetniDatum, gridBagConstraints);

        labelKrajnjiDatum.setText("Do datuma");
        // upit SEF-a je za jedan dan (pocetni datum); krajnji datum kontroler samo popunjava
        labelKrajnjiDatum.setVisible(false);
        krajnjiDatum.setVisible(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelKrajnjiDatum, gridBagConstraints);
        // Although hidden, the control keeps its binding. A value the header controller puts into
        // krajnjiDatum still travels through the form's value object like any other attribute.
        krajnjiDatum.setAttributeName("krajnjiDatum");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(krajnjiDatum, gridBagConstraints);

        labelStrana.setText("Strana");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelStrana, gridBagConstraints);
        // Bound to strana in the header value object. preuzmiSaSef passes vo.getStrana() as the
        // last argument of both supplier read calls.
        strana.setAttributeName("strana");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(strana, gridBagConstraints);
        labelBroj.setText("Broj promena");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(labelBroj, gridBagConstraints);
        broj.setAttributeName("broj");
        // The count can never be typed. It is disabled on edit and insert and is only set by
        // preuzmiSaSef, through vo.setBroj followed by formZaglavlje.pull("broj").
        broj.setEnabledOnEdit(false);
        broj.setEnabledOnInsert(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(broj, gridBagConstraints);

        // Checked means prikazi sets vrstaStatusa to 2, unchecked means 1. The flag only takes
        // effect when the grids are reloaded.
        poslednjaPromena.setText("Samo poslednja promena otpremnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        // Spans columns 1 to 3 of row 4, so the checkbox text can run under the inputs without
        // widening column 0.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(poslednjaPromena, gridBagConstraints);

        // Left-aligned row with a 4-pixel horizontal gap and no vertical gap. It holds the Prikaži
        // and Preuzmi sa SEF buttons.
        panelZaglavljeAkcije.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));
        dugmePrikazi.setText("Prikaži");
        dugmePrikazi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Prikaži only reloads the grids from what is already stored. It does not contact
                // the API.
                dugmePrikaziActionPerformed(evt);
            }
        });
        panelZaglavljeAkcije.add(dugmePrikazi);
        dugmePreuzmi.setText("Preuzmi sa SEF");
        dugmePreuzmi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Preuzmi sa SEF runs the full fetch in preuzmiSaSef, which ends by calling
                // prikazi itself.
                dugmePreuzmiActionPerformed(evt);
            }
        });
        panelZaglavljeAkcije.add(dugmePreuzmi);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        // gridwidth 4 spans every header column, so the button row sits under all of the inputs in
        // row 5.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formZaglavlje.add(panelZaglavljeAkcije, gridBagConstraints);

        // ---- Otpremnice - dobavljač
        gridEotpremnicaSuppliers.setPreferredSize(new java.awt.Dimension(1000, 230));
        // With automatic loading off, the grid fetches rows only on an explicit reloadData, which
        // prikazi issues, or when its reload button is pressed.
        gridEotpremnicaSuppliers.setAutoLoadData(false);
        // Binds the toolbar's export, filter, navigator and reload controls to this grid. The same
        // four controls are also added to panelAlatSuppliers below, so they appear above the grid.
        gridEotpremnicaSuppliers.setExportButton(exportButtonSuppliers);
        gridEotpremnicaSuppliers.setFilterButton(filterButtonSuppliers);
        gridEotpremnicaSuppliers.setNavBar(navigatorBarSuppliers);
        gridEotpremnicaSuppliers.setReloadButton(reloadButtonSuppliers);
        // Toolbar row with a 2-pixel horizontal gap: reload, export, filter, navigator, then the
        // document-number filter field with its two buttons.
        panelAlatSuppliers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        panelAlatSuppliers.add(reloadButtonSuppliers);
        panelAlatSuppliers.add(exportButtonSuppliers);
        panelAlatSuppliers.add(filterButtonSuppliers);
        panelAlatSuppliers.add(navigatorBarSuppliers);
        labelBrojDokumentaSuppliers.setText("Broj dokumenta");
        panelAlatSuppliers.add(labelBrojDokumentaSuppliers);
        // Twelve columns only sizes the text field. It does not limit how many characters can be
        // typed.
        filterBrojDokumenta.setColumns(12);
        panelAlatSuppliers.add(filterBrojDokumenta);
        dugmeFilterSuppliers.setText("Filtriraj");
        dugmeFilterSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeFilterSuppliersActionPerformed(evt);
            }
        });
        panelAlatSuppliers.add(dugmeFilterSuppliers);
        dugmePonistiSuppliers.setText("Poništi");
        dugmePonistiSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePonistiSuppliersActionPerformed(evt);
            }
        });
        panelAlatSuppliers.add(dugmePonistiSuppliers);
        // The same row class, PregledEotpremniceGridVO, backs the supplier, customer and
        // change-log grids. Only the request grid uses a different class.
        gridEotpremnicaSuppliers.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO");
        gridEotpremnicaSuppliersKolona1.setColumnFilterable(true);
        // Each column name must match an attribute of PregledEotpremniceGridVO. All columns of all
        // four grids are both filterable and sortable.
        gridEotpremnicaSuppliersKolona1.setColumnName("documentnumber");
        gridEotpremnicaSuppliersKolona1.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona1.setHeaderColumnName("Broj dokumenta");
        gridEotpremnicaSuppliersKolona1.setPreferredWidth(140);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona1);

        gridEotpremnicaSuppliersKolona2.setColumnFilterable(true);
        // status and recstatus are separate columns. Per the headers, the second is the status of
        // the receipt for the same dispatch.
        gridEotpremnicaSuppliersKolona2.setColumnName("status");
        gridEotpremnicaSuppliersKolona2.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona2.setHeaderColumnName("Status");
        gridEotpremnicaSuppliersKolona2.setPreferredWidth(90);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona2);

        gridEotpremnicaSuppliersKolona3.setColumnFilterable(true);
        gridEotpremnicaSuppliersKolona3.setColumnName("recstatus");
        gridEotpremnicaSuppliersKolona3.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona3.setHeaderColumnName("Status prijemnice");
        gridEotpremnicaSuppliersKolona3.setPreferredWidth(90);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona3);

        gridEotpremnicaSuppliersKolona4.setColumnFilterable(true);
        // At 60, the response-code column is the narrowest of the supplier grid.
        gridEotpremnicaSuppliersKolona4.setColumnName("appresponsetypecode");
        gridEotpremnicaSuppliersKolona4.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona4.setHeaderColumnName("Kod odgovora");
        gridEotpremnicaSuppliersKolona4.setPreferredWidth(60);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona4);

        gridEotpremnicaSuppliersKolona5.setColumnFilterable(true);
        // typeChange, the change description, gets the widest column, 220.
        gridEotpremnicaSuppliersKolona5.setColumnName("typeChange");
        gridEotpremnicaSuppliersKolona5.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona5.setHeaderColumnName("Promena");
        gridEotpremnicaSuppliersKolona5.setPreferredWidth(220);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona5);

        gridEotpremnicaSuppliersKolona6.setColumnFilterable(true);
        // Besides dateutc, the supplier grid also shows separate datum and vreme columns, 12 and
        // 13 below.
        gridEotpremnicaSuppliersKolona6.setColumnName("dateutc");
        gridEotpremnicaSuppliersKolona6.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona6.setHeaderColumnName("Datum UTC");
        gridEotpremnicaSuppliersKolona6.setPreferredWidth(180);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona6);

        gridEotpremnicaSuppliersKolona7.setColumnFilterable(true);
        // The supplier grid shows the receiving side, pibPrimaoca, nazivPrimaoca and
        // objekatOtpreme. The customer grid shows the sending side in the same positions.
        gridEotpremnicaSuppliersKolona7.setColumnName("pibPrimaoca");
        gridEotpremnicaSuppliersKolona7.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona7.setHeaderColumnName("PIB primaoca");
        gridEotpremnicaSuppliersKolona7.setPreferredWidth(90);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona7);

        gridEotpremnicaSuppliersKolona8.setColumnFilterable(true);
        gridEotpremnicaSuppliersKolona8.setColumnName("nazivPrimaoca");
        gridEotpremnicaSuppliersKolona8.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona8.setHeaderColumnName("Primalac");
        gridEotpremnicaSuppliersKolona8.setPreferredWidth(150);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona8);

        gridEotpremnicaSuppliersKolona9.setColumnFilterable(true);
        gridEotpremnicaSuppliersKolona9.setColumnName("objekatOtpreme");
        gridEotpremnicaSuppliersKolona9.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona9.setHeaderColumnName("Objekat otpreme");
        gridEotpremnicaSuppliersKolona9.setPreferredWidth(70);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona9);

        gridEotpremnicaSuppliersKolona10.setColumnFilterable(true);
        // iddespatchadvice is the same attribute that izabranId reads from the detail form when
        // the vrsta is otpremnica.
        gridEotpremnicaSuppliersKolona10.setColumnName("iddespatchadvice");
        gridEotpremnicaSuppliersKolona10.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona10.setHeaderColumnName("Id otpremnice");
        gridEotpremnicaSuppliersKolona10.setPreferredWidth(90);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona10);

        gridEotpremnicaSuppliersKolona11.setColumnFilterable(true);
        // requestid is also the column the change-log grid filters on, through filterRequestId.
        gridEotpremnicaSuppliersKolona11.setColumnName("requestid");
        gridEotpremnicaSuppliersKolona11.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona11.setHeaderColumnName("Request id");
        gridEotpremnicaSuppliersKolona11.setPreferredWidth(150);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona11);

        gridEotpremnicaSuppliersKolona12.setColumnFilterable(true);
        gridEotpremnicaSuppliersKolona12.setColumnName("datum");
        gridEotpremnicaSuppliersKolona12.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona12.setHeaderColumnName("Datum");
        gridEotpremnicaSuppliersKolona12.setPreferredWidth(80);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona12);

        gridEotpremnicaSuppliersKolona13.setColumnFilterable(true);
        gridEotpremnicaSuppliersKolona13.setColumnName("vreme");
        gridEotpremnicaSuppliersKolona13.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona13.setHeaderColumnName("Vreme");
        gridEotpremnicaSuppliersKolona13.setPreferredWidth(70);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona13);

        gridEotpremnicaSuppliersKolona14.setColumnFilterable(true);
        // The column named idotpremnica is headed Id promene. It is the change id, not the
        // dispatch id, which sits in iddespatchadvice.
        gridEotpremnicaSuppliersKolona14.setColumnName("idotpremnica");
        gridEotpremnicaSuppliersKolona14.setColumnSortable(true);
        gridEotpremnicaSuppliersKolona14.setHeaderColumnName("Id promene");
        gridEotpremnicaSuppliersKolona14.setPreferredWidth(90);
        gridEotpremnicaSuppliers.getColumnContainer().add(gridEotpremnicaSuppliersKolona14);

        // Second row of the supplier tab, holding nine document buttons. Each of them calls
        // izabranId on formEotpremniceSuppliers before doing anything.
        panelAkcijeSuppliers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        dugmeXmlOtpremniceSuppliers.setText("XML otpremnice");
        dugmeXmlOtpremniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The button labels below are on-screen text. Which id a button uses is decided by
                // the vrsta string passed to izabranId in its handler.
                dugmeXmlOtpremniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmeXmlOtpremniceSuppliers);
        // Every document button on both tabs gets the same 2-pixel top and bottom and 4-pixel side
        // margins. This keeps the long rows compact.
        dugmeXmlOtpremniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePdfOtpremniceSuppliers.setText("PDF otpremnice");
        dugmePdfOtpremniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePdfOtpremniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmePdfOtpremniceSuppliers);
        dugmePdfOtpremniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePotpisOtpremniceSuppliers.setText("Potpis otpremnice");
        dugmePotpisOtpremniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePotpisOtpremniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmePotpisOtpremniceSuppliers);
        dugmePotpisOtpremniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeXmlPrijemniceSuppliers.setText("XML prijemnice");
        dugmeXmlPrijemniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeXmlPrijemniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmeXmlPrijemniceSuppliers);
        dugmeXmlPrijemniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePdfPrijemniceSuppliers.setText("PDF prijemnice");
        dugmePdfPrijemniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePdfPrijemniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmePdfPrijemniceSuppliers);
        dugmePdfPrijemniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePotpisPrijemniceSuppliers.setText("Potpis prijemnice");
        dugmePotpisPrijemniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePotpisPrijemniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmePotpisPrijemniceSuppliers);
        dugmePotpisPrijemniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeXmlOdgovoraSuppliers.setText("XML odgovora");
        dugmeXmlOdgovoraSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeXmlOdgovoraSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmeXmlOdgovoraSuppliers);
        dugmeXmlOdgovoraSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeStatusOtpremniceSuppliers.setText("Status otpremnice");
        dugmeStatusOtpremniceSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Status otpremnice shows whatever message ocitajEotpremnicaSuppliersStatus
                // returns.
                dugmeStatusOtpremniceSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmeStatusOtpremniceSuppliers);
        dugmeStatusOtpremniceSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeSamoStatusSuppliers.setText("Samo status");
        dugmeSamoStatusSuppliers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Samo status wraps the plain status text in larger HTML before showing it. It
                // exists only on the supplier tab.
                dugmeSamoStatusSuppliersActionPerformed(evt);
            }
        });
        panelAkcijeSuppliers.add(dugmeSamoStatusSuppliers);
        dugmeSamoStatusSuppliers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // mesto za odgovore na otpremnicu i ostale akcije nad izabranom otpremnicom
        panelOdgovoriSuppliers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        // The detail form's value object is PregledEotpremniceVO. izabranId casts to that class,
        // so the two must stay in step.
        formEotpremniceSuppliers.setVOClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceVO");
        // The reload button inside the detail form is attached to the form and placed in its
        // top-left cell at row 0.
        formEotpremniceSuppliers.setReloadButton(reloadButtomForm);
        formEotpremniceSuppliers.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(reloadButtomForm, gridBagConstraints);

        // The detail form is a six-column grid of label and field pairs at x = 0/1, 2/3 and 4/5,
        // in rows 1 to 6 under the reload button.
        labelDetaljSuppliers1.setText("Broj otpremnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers1, gridBagConstraints);
        // The detail controls are bound by attribute name to PregledEotpremniceVO. None can be
        // edited or inserted, since each is disabled on edit and insert.
        detaljSuppliers1.setAttributeName("documentnumber");
        detaljSuppliers1.setEnabledOnEdit(false);
        detaljSuppliers1.setEnabledOnInsert(false);
        // All detail fields share a preferred size of 190 by 22, so the three pairs in a row line
        // up across rows.
        detaljSuppliers1.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers1, gridBagConstraints);

        labelDetaljSuppliers2.setText("Status");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers2, gridBagConstraints);
        detaljSuppliers2.setAttributeName("status");
        detaljSuppliers2.setEnabledOnEdit(false);
        detaljSuppliers2.setEnabledOnInsert(false);
        detaljSuppliers2.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers2, gridBagConstraints);

        labelDetaljSuppliers3.setText("Id otpremnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers3, gridBagConstraints);
        // This control shows the dispatch id that izabranId returns for the XML, PDF, signature
        // and status buttons of the supplier tab.
        detaljSuppliers3.setAttributeName("iddespatchadvice");
        detaljSuppliers3.setEnabledOnEdit(false);
        detaljSuppliers3.setEnabledOnInsert(false);
        detaljSuppliers3.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers3, gridBagConstraints);

        labelDetaljSuppliers4.setText("Promena");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers4, gridBagConstraints);
        detaljSuppliers4.setAttributeName("typeChange");
        detaljSuppliers4.setEnabledOnEdit(false);
        detaljSuppliers4.setEnabledOnInsert(false);
        detaljSuppliers4.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers4, gridBagConstraints);

        labelDetaljSuppliers5.setText("Datum UTC");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers5, gridBagConstraints);
        detaljSuppliers5.setAttributeName("dateutc");
        detaljSuppliers5.setEnabledOnEdit(false);
        detaljSuppliers5.setEnabledOnInsert(false);
        detaljSuppliers5.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers5, gridBagConstraints);

        labelDetaljSuppliers6.setText("Request id");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers6, gridBagConstraints);
        detaljSuppliers6.setAttributeName("requestid");
        detaljSuppliers6.setEnabledOnEdit(false);
        detaljSuppliers6.setEnabledOnInsert(false);
        detaljSuppliers6.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers6, gridBagConstraints);

        labelDetaljSuppliers7.setText("Broj prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers7, gridBagConstraints);
        detaljSuppliers7.setAttributeName("recdocumentnumber");
        detaljSuppliers7.setEnabledOnEdit(false);
        detaljSuppliers7.setEnabledOnInsert(false);
        detaljSuppliers7.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers7, gridBagConstraints);

        labelDetaljSuppliers8.setText("Status prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers8, gridBagConstraints);
        detaljSuppliers8.setAttributeName("recstatus");
        detaljSuppliers8.setEnabledOnEdit(false);
        detaljSuppliers8.setEnabledOnInsert(false);
        detaljSuppliers8.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers8, gridBagConstraints);

        labelDetaljSuppliers9.setText("Id prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers9, gridBagConstraints);
        // The receipt id behind the three prijemnica buttons. A change without a receipt shows an
        // empty field here, and those buttons then show a warning instead of calling the API.
        detaljSuppliers9.setAttributeName("idreceiptadvice");
        detaljSuppliers9.setEnabledOnEdit(false);
        detaljSuppliers9.setEnabledOnInsert(false);
        detaljSuppliers9.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers9, gridBagConstraints);

        labelDetaljSuppliers10.setText("Kod odgovora");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers10, gridBagConstraints);
        detaljSuppliers10.setAttributeName("appresponsetypecode");
        detaljSuppliers10.setEnabledOnEdit(false);
        detaljSuppliers10.setEnabledOnInsert(false);
        detaljSuppliers10.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers10, gridBagConstraints);

        labelDetaljSuppliers11.setText("Id odgovora");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers11, gridBagConstraints);
        // The application-response id used by XML odgovora. It is the value that izabranId returns
        // for any vrsta other than otpremnica or prijemnica.
        detaljSuppliers11.setAttributeName("idapplicationresponse");
        detaljSuppliers11.setEnabledOnEdit(false);
        detaljSuppliers11.setEnabledOnInsert(false);
        detaljSuppliers11.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers11, gridBagConstraints);

        labelDetaljSuppliers12.setText("Id promene");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers12, gridBagConstraints);
        detaljSuppliers12.setAttributeName("idotpremnica");
        detaljSuppliers12.setEnabledOnEdit(false);
        detaljSuppliers12.setEnabledOnInsert(false);
        detaljSuppliers12.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers12, gridBagConstraints);

        labelDetaljSuppliers13.setText("PIB pošiljaoca");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers13, gridBagConstraints);
        // The supplier detail shows both parties, sender in row 5 and receiver in row 6, even
        // though the supplier grid lists only the receiver.
        detaljSuppliers13.setAttributeName("pibPosiljaoca");
        detaljSuppliers13.setEnabledOnEdit(false);
        detaljSuppliers13.setEnabledOnInsert(false);
        detaljSuppliers13.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers13, gridBagConstraints);

        labelDetaljSuppliers14.setText("Pošiljalac");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers14, gridBagConstraints);
        detaljSuppliers14.setAttributeName("nazivPosiljaoca");
        detaljSuppliers14.setEnabledOnEdit(false);
        detaljSuppliers14.setEnabledOnInsert(false);
        detaljSuppliers14.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers14, gridBagConstraints);

        labelDetaljSuppliers15.setText("Objekat otpreme");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers15, gridBagConstraints);
        // The detail uses strSifraObjektaOtpreme, while the grid column for the same label uses
        // objekatOtpreme. The names differ between the two value-object classes.
        detaljSuppliers15.setAttributeName("strSifraObjektaOtpreme");
        detaljSuppliers15.setEnabledOnEdit(false);
        detaljSuppliers15.setEnabledOnInsert(false);
        detaljSuppliers15.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers15, gridBagConstraints);

        labelDetaljSuppliers16.setText("PIB primaoca");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers16, gridBagConstraints);
        detaljSuppliers16.setAttributeName("pibPrimaoca");
        detaljSuppliers16.setEnabledOnEdit(false);
        detaljSuppliers16.setEnabledOnInsert(false);
        detaljSuppliers16.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers16, gridBagConstraints);

        labelDetaljSuppliers17.setText("Primalac");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers17, gridBagConstraints);
        detaljSuppliers17.setAttributeName("nazivPrimaoca");
        detaljSuppliers17.setEnabledOnEdit(false);
        detaljSuppliers17.setEnabledOnInsert(false);
        detaljSuppliers17.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers17, gridBagConstraints);

        labelDetaljSuppliers18.setText("Objekat isporuke");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(labelDetaljSuppliers18, gridBagConstraints);
        // The eighteenth and last supplier detail field, strSifraObjektaIsporuke, fills x = 5 of
        // row 6.
        detaljSuppliers18.setAttributeName("strSifraObjektaIsporuke");
        detaljSuppliers18.setEnabledOnEdit(false);
        detaljSuppliers18.setEnabledOnInsert(false);
        detaljSuppliers18.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceSuppliers.add(detaljSuppliers18, gridBagConstraints);

        // The supplier tab stacks five rows in one column: toolbar, document buttons, the odgovori
        // panel, the grid and the detail form.
        panelSuppliers.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelSuppliers.add(panelAlatSuppliers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelSuppliers.add(panelAkcijeSuppliers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelSuppliers.add(panelOdgovoriSuppliers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        // Only the grid row has weighty 1.0, so a taller window grows the grid while the toolbars
        // and the detail form keep their preferred height.
        gridBagConstraints.weighty = 1.0;
        panelSuppliers.add(gridEotpremnicaSuppliers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelSuppliers.add(formEotpremniceSuppliers, gridBagConstraints);
        // Added first, so it is the tab shown when the panel opens.
        jTabbedPane1.addTab("Otpremnice - dobavljač", panelSuppliers);

        // ---- Otpremnice - kupac
        gridEotpremnicaCustomers.setPreferredSize(new java.awt.Dimension(1000, 230));
        // Same rule as the supplier grid: nothing loads until prikazi or the reload button calls
        // for data.
        gridEotpremnicaCustomers.setAutoLoadData(false);
        gridEotpremnicaCustomers.setExportButton(exportButtonCustomers);
        gridEotpremnicaCustomers.setFilterButton(filterButtonCustomers);
        gridEotpremnicaCustomers.setNavBar(navigatorBarCustomers);
        gridEotpremnicaCustomers.setReloadButton(reloadButtonCustomers);
        panelAlatCustomers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        panelAlatCustomers.add(reloadButtonCustomers);
        panelAlatCustomers.add(exportButtonCustomers);
        panelAlatCustomers.add(filterButtonCustomers);
        panelAlatCustomers.add(navigatorBarCustomers);
        labelBrojDokumentaCustomers.setText("Broj dokumenta");
        panelAlatCustomers.add(labelBrojDokumentaCustomers);
        filterBrojDokumentaCustomers.setColumns(12);
        panelAlatCustomers.add(filterBrojDokumentaCustomers);
        dugmeFilterCustomers.setText("Filtriraj");
        dugmeFilterCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeFilterCustomersActionPerformed(evt);
            }
        });
        panelAlatCustomers.add(dugmeFilterCustomers);
        dugmePonistiCustomers.setText("Poništi");
        dugmePonistiCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePonistiCustomersActionPerformed(evt);
            }
        });
        panelAlatCustomers.add(dugmePonistiCustomers);
        // The customer grid uses the same row class and the same 14-column order as the supplier
        // grid. Only columns 7 to 9 differ.
        gridEotpremnicaCustomers.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO");
        gridEotpremnicaCustomersKolona1.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona1.setColumnName("documentnumber");
        gridEotpremnicaCustomersKolona1.setColumnSortable(true);
        gridEotpremnicaCustomersKolona1.setHeaderColumnName("Broj dokumenta");
        gridEotpremnicaCustomersKolona1.setPreferredWidth(140);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona1);

        gridEotpremnicaCustomersKolona2.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona2.setColumnName("status");
        gridEotpremnicaCustomersKolona2.setColumnSortable(true);
        gridEotpremnicaCustomersKolona2.setHeaderColumnName("Status");
        gridEotpremnicaCustomersKolona2.setPreferredWidth(90);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona2);

        gridEotpremnicaCustomersKolona3.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona3.setColumnName("recstatus");
        gridEotpremnicaCustomersKolona3.setColumnSortable(true);
        gridEotpremnicaCustomersKolona3.setHeaderColumnName("Status prijemnice");
        gridEotpremnicaCustomersKolona3.setPreferredWidth(90);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona3);

        gridEotpremnicaCustomersKolona4.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona4.setColumnName("appresponsetypecode");
        gridEotpremnicaCustomersKolona4.setColumnSortable(true);
        gridEotpremnicaCustomersKolona4.setHeaderColumnName("Kod odgovora");
        gridEotpremnicaCustomersKolona4.setPreferredWidth(60);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona4);

        gridEotpremnicaCustomersKolona5.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona5.setColumnName("typeChange");
        gridEotpremnicaCustomersKolona5.setColumnSortable(true);
        gridEotpremnicaCustomersKolona5.setHeaderColumnName("Promena");
        gridEotpremnicaCustomersKolona5.setPreferredWidth(220);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona5);

        gridEotpremnicaCustomersKolona6.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona6.setColumnName("dateutc");
        gridEotpremnicaCustomersKolona6.setColumnSortable(true);
        gridEotpremnicaCustomersKolona6.setHeaderColumnName("Datum UTC");
        gridEotpremnicaCustomersKolona6.setPreferredWidth(180);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona6);

        gridEotpremnicaCustomersKolona7.setColumnFilterable(true);
        // Sender-side columns: on the customer tab the other party is the one that sent the
        // dispatch.
        gridEotpremnicaCustomersKolona7.setColumnName("pibPosiljaoca");
        gridEotpremnicaCustomersKolona7.setColumnSortable(true);
        gridEotpremnicaCustomersKolona7.setHeaderColumnName("PIB pošiljaoca");
        gridEotpremnicaCustomersKolona7.setPreferredWidth(90);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona7);

        gridEotpremnicaCustomersKolona8.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona8.setColumnName("nazivPosiljaoca");
        gridEotpremnicaCustomersKolona8.setColumnSortable(true);
        gridEotpremnicaCustomersKolona8.setHeaderColumnName("Pošiljalac");
        gridEotpremnicaCustomersKolona8.setPreferredWidth(150);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona8);

        gridEotpremnicaCustomersKolona9.setColumnFilterable(true);
        // objekatIsporuke takes the place that objekatOtpreme has in the supplier grid.
        gridEotpremnicaCustomersKolona9.setColumnName("objekatIsporuke");
        gridEotpremnicaCustomersKolona9.setColumnSortable(true);
        gridEotpremnicaCustomersKolona9.setHeaderColumnName("Objekat isporuke");
        gridEotpremnicaCustomersKolona9.setPreferredWidth(70);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona9);

        gridEotpremnicaCustomersKolona10.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona10.setColumnName("iddespatchadvice");
        gridEotpremnicaCustomersKolona10.setColumnSortable(true);
        gridEotpremnicaCustomersKolona10.setHeaderColumnName("Id otpremnice");
        gridEotpremnicaCustomersKolona10.setPreferredWidth(90);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona10);

        gridEotpremnicaCustomersKolona11.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona11.setColumnName("requestid");
        gridEotpremnicaCustomersKolona11.setColumnSortable(true);
        gridEotpremnicaCustomersKolona11.setHeaderColumnName("Request id");
        gridEotpremnicaCustomersKolona11.setPreferredWidth(150);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona11);

        gridEotpremnicaCustomersKolona12.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona12.setColumnName("datum");
        gridEotpremnicaCustomersKolona12.setColumnSortable(true);
        gridEotpremnicaCustomersKolona12.setHeaderColumnName("Datum");
        gridEotpremnicaCustomersKolona12.setPreferredWidth(80);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona12);

        gridEotpremnicaCustomersKolona13.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona13.setColumnName("vreme");
        gridEotpremnicaCustomersKolona13.setColumnSortable(true);
        gridEotpremnicaCustomersKolona13.setHeaderColumnName("Vreme");
        gridEotpremnicaCustomersKolona13.setPreferredWidth(70);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona13);

        gridEotpremnicaCustomersKolona14.setColumnFilterable(true);
        gridEotpremnicaCustomersKolona14.setColumnName("idotpremnica");
        gridEotpremnicaCustomersKolona14.setColumnSortable(true);
        gridEotpremnicaCustomersKolona14.setHeaderColumnName("Id promene");
        gridEotpremnicaCustomersKolona14.setPreferredWidth(90);
        gridEotpremnicaCustomers.getColumnContainer().add(gridEotpremnicaCustomersKolona14);

        // Eight document buttons, without a Samo status button. The one status button reads the
        // receipt status.
        panelAkcijeCustomers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        dugmeXmlOtpremniceCustomers.setText("XML otpremnice");
        dugmeXmlOtpremniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeXmlOtpremniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmeXmlOtpremniceCustomers);
        dugmeXmlOtpremniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePdfOtpremniceCustomers.setText("PDF otpremnice");
        dugmePdfOtpremniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePdfOtpremniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmePdfOtpremniceCustomers);
        dugmePdfOtpremniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePotpisOtpremniceCustomers.setText("Potpis otpremnice");
        dugmePotpisOtpremniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePotpisOtpremniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmePotpisOtpremniceCustomers);
        dugmePotpisOtpremniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeXmlPrijemniceCustomers.setText("XML prijemnice");
        dugmeXmlPrijemniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeXmlPrijemniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmeXmlPrijemniceCustomers);
        dugmeXmlPrijemniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePdfPrijemniceCustomers.setText("PDF prijemnice");
        dugmePdfPrijemniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePdfPrijemniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmePdfPrijemniceCustomers);
        dugmePdfPrijemniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmePotpisPrijemniceCustomers.setText("Potpis prijemnice");
        dugmePotpisPrijemniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePotpisPrijemniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmePotpisPrijemniceCustomers);
        dugmePotpisPrijemniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeXmlOdgovoraCustomers.setText("XML odgovora");
        dugmeXmlOdgovoraCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeXmlOdgovoraCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmeXmlOdgovoraCustomers);
        dugmeXmlOdgovoraCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        dugmeStatusPrijemniceCustomers.setText("Status prijemnice");
        dugmeStatusPrijemniceCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The customer status button uses the prijemnica id, while the supplier one uses
                // the otpremnica id.
                dugmeStatusPrijemniceCustomersActionPerformed(evt);
            }
        });
        panelAkcijeCustomers.add(dugmeStatusPrijemniceCustomers);
        dugmeStatusPrijemniceCustomers.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // mesto za odgovore na otpremnicu i ostale akcije nad izabranom otpremnicom
        panelOdgovoriCustomers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        // Same value-object class as the supplier detail, so izabranId works on both forms.
        formEotpremniceCustomers.setVOClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceVO");
        formEotpremniceCustomers.setReloadButton(reloadButtomFormCustomers);
        formEotpremniceCustomers.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(reloadButtomFormCustomers, gridBagConstraints);

        labelDetaljCustomers1.setText("Broj otpremnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers1, gridBagConstraints);
        detaljCustomers1.setAttributeName("documentnumber");
        detaljCustomers1.setEnabledOnEdit(false);
        detaljCustomers1.setEnabledOnInsert(false);
        detaljCustomers1.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers1, gridBagConstraints);

        labelDetaljCustomers2.setText("Status");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers2, gridBagConstraints);
        detaljCustomers2.setAttributeName("status");
        detaljCustomers2.setEnabledOnEdit(false);
        detaljCustomers2.setEnabledOnInsert(false);
        detaljCustomers2.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers2, gridBagConstraints);

        labelDetaljCustomers3.setText("Id otpremnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers3, gridBagConstraints);
        detaljCustomers3.setAttributeName("iddespatchadvice");
        detaljCustomers3.setEnabledOnEdit(false);
        detaljCustomers3.setEnabledOnInsert(false);
        detaljCustomers3.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers3, gridBagConstraints);

        labelDetaljCustomers4.setText("Promena");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers4, gridBagConstraints);
        detaljCustomers4.setAttributeName("typeChange");
        detaljCustomers4.setEnabledOnEdit(false);
        detaljCustomers4.setEnabledOnInsert(false);
        detaljCustomers4.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers4, gridBagConstraints);

        labelDetaljCustomers5.setText("Datum UTC");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers5, gridBagConstraints);
        detaljCustomers5.setAttributeName("dateutc");
        detaljCustomers5.setEnabledOnEdit(false);
        detaljCustomers5.setEnabledOnInsert(false);
        detaljCustomers5.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers5, gridBagConstraints);

        labelDetaljCustomers6.setText("Request id");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers6, gridBagConstraints);
        detaljCustomers6.setAttributeName("requestid");
        detaljCustomers6.setEnabledOnEdit(false);
        detaljCustomers6.setEnabledOnInsert(false);
        detaljCustomers6.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers6, gridBagConstraints);

        labelDetaljCustomers7.setText("Broj prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers7, gridBagConstraints);
        detaljCustomers7.setAttributeName("recdocumentnumber");
        detaljCustomers7.setEnabledOnEdit(false);
        detaljCustomers7.setEnabledOnInsert(false);
        detaljCustomers7.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers7, gridBagConstraints);

        labelDetaljCustomers8.setText("Status prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers8, gridBagConstraints);
        detaljCustomers8.setAttributeName("recstatus");
        detaljCustomers8.setEnabledOnEdit(false);
        detaljCustomers8.setEnabledOnInsert(false);
        detaljCustomers8.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers8, gridBagConstraints);

        labelDetaljCustomers9.setText("Id prijemnice");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers9, gridBagConstraints);
        detaljCustomers9.setAttributeName("idreceiptadvice");
        detaljCustomers9.setEnabledOnEdit(false);
        detaljCustomers9.setEnabledOnInsert(false);
        detaljCustomers9.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers9, gridBagConstraints);

        labelDetaljCustomers10.setText("Kod odgovora");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers10, gridBagConstraints);
        detaljCustomers10.setAttributeName("appresponsetypecode");
        detaljCustomers10.setEnabledOnEdit(false);
        detaljCustomers10.setEnabledOnInsert(false);
        detaljCustomers10.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers10, gridBagConstraints);

        labelDetaljCustomers11.setText("Id odgovora");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers11, gridBagConstraints);
        detaljCustomers11.setAttributeName("idapplicationresponse");
        detaljCustomers11.setEnabledOnEdit(false);
        detaljCustomers11.setEnabledOnInsert(false);
        detaljCustomers11.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers11, gridBagConstraints);

        labelDetaljCustomers12.setText("Id promene");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers12, gridBagConstraints);
        detaljCustomers12.setAttributeName("idotpremnica");
        detaljCustomers12.setEnabledOnEdit(false);
        detaljCustomers12.setEnabledOnInsert(false);
        detaljCustomers12.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers12, gridBagConstraints);

        labelDetaljCustomers13.setText("PIB pošiljaoca");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers13, gridBagConstraints);
        detaljCustomers13.setAttributeName("pibPosiljaoca");
        detaljCustomers13.setEnabledOnEdit(false);
        detaljCustomers13.setEnabledOnInsert(false);
        detaljCustomers13.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers13, gridBagConstraints);

        labelDetaljCustomers14.setText("Pošiljalac");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers14, gridBagConstraints);
        detaljCustomers14.setAttributeName("nazivPosiljaoca");
        detaljCustomers14.setEnabledOnEdit(false);
        detaljCustomers14.setEnabledOnInsert(false);
        detaljCustomers14.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers14, gridBagConstraints);

        labelDetaljCustomers15.setText("Objekat otpreme");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers15, gridBagConstraints);
        detaljCustomers15.setAttributeName("strSifraObjektaOtpreme");
        detaljCustomers15.setEnabledOnEdit(false);
        detaljCustomers15.setEnabledOnInsert(false);
        detaljCustomers15.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers15, gridBagConstraints);

        labelDetaljCustomers16.setText("PIB primaoca");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers16, gridBagConstraints);
        detaljCustomers16.setAttributeName("pibPrimaoca");
        detaljCustomers16.setEnabledOnEdit(false);
        detaljCustomers16.setEnabledOnInsert(false);
        detaljCustomers16.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers16, gridBagConstraints);

        // The customer detail has 17 fields. Its row 6 has no receiver name, so Objekat isporuke
        // moves to x = 2/3 instead of 4/5.
        labelDetaljCustomers17.setText("Objekat isporuke");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(labelDetaljCustomers17, gridBagConstraints);
        detaljCustomers17.setAttributeName("strSifraObjektaIsporuke");
        detaljCustomers17.setEnabledOnEdit(false);
        detaljCustomers17.setEnabledOnInsert(false);
        detaljCustomers17.setPreferredSize(new java.awt.Dimension(190, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
        formEotpremniceCustomers.add(detaljCustomers17, gridBagConstraints);

        // Same five-row stack as the supplier tab, with only the grid row stretching vertically.
        panelCustomers.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelCustomers.add(panelAlatCustomers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelCustomers.add(panelAkcijeCustomers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelCustomers.add(panelOdgovoriCustomers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelCustomers.add(gridEotpremnicaCustomers, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelCustomers.add(formEotpremniceCustomers, gridBagConstraints);
        // Second tab.
        jTabbedPane1.addTab("Otpremnice - kupac", panelCustomers);

        // ---- promene (zahtevi)
        gridEotpremnica.setPreferredSize(new java.awt.Dimension(1000, 230));
        // The change-log grid also loads only on demand.
        gridEotpremnica.setAutoLoadData(false);
        gridEotpremnica.setExportButton(exportButtonPromene);
        gridEotpremnica.setFilterButton(filterButtonPromene);
        gridEotpremnica.setNavBar(navigatorBarPromene);
        gridEotpremnica.setReloadButton(reloadButtonPromene);
        panelAlatPromene.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        panelAlatPromene.add(reloadButtonPromene);
        panelAlatPromene.add(exportButtonPromene);
        panelAlatPromene.add(filterButtonPromene);
        panelAlatPromene.add(navigatorBarPromene);
        // The Promene tab filters by request id rather than by document number. The typed value
        // sits in filterRequestId, exposed through getFilterRequestId().
        labelRequestId.setText("Request id");
        panelAlatPromene.add(labelRequestId);
        filterRequestId.setColumns(12);
        panelAlatPromene.add(filterRequestId);
        dugmeFilterPromene.setText("Filtriraj");
        dugmeFilterPromene.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmeFilterPromeneActionPerformed(evt);
            }
        });
        panelAlatPromene.add(dugmeFilterPromene);
        dugmePonistiPromene.setText("Poništi");
        dugmePonistiPromene.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dugmePonistiPromeneActionPerformed(evt);
            }
        });
        panelAlatPromene.add(dugmePonistiPromene);
        gridEotpremnica.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO");
        gridEotpremnicaKolona1.setColumnFilterable(true);
        // The change log leads with the change id. It shows no party or document-id columns and
        // has no detail form.
        gridEotpremnicaKolona1.setColumnName("idotpremnica");
        gridEotpremnicaKolona1.setColumnSortable(true);
        gridEotpremnicaKolona1.setHeaderColumnName("Id promene");
        gridEotpremnicaKolona1.setPreferredWidth(90);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona1);

        gridEotpremnicaKolona2.setColumnFilterable(true);
        gridEotpremnicaKolona2.setColumnName("typeChange");
        gridEotpremnicaKolona2.setColumnSortable(true);
        gridEotpremnicaKolona2.setHeaderColumnName("Promena");
        gridEotpremnicaKolona2.setPreferredWidth(240);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona2);

        gridEotpremnicaKolona3.setColumnFilterable(true);
        gridEotpremnicaKolona3.setColumnName("dateutc");
        gridEotpremnicaKolona3.setColumnSortable(true);
        gridEotpremnicaKolona3.setHeaderColumnName("Datum UTC");
        gridEotpremnicaKolona3.setPreferredWidth(180);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona3);

        gridEotpremnicaKolona4.setColumnFilterable(true);
        gridEotpremnicaKolona4.setColumnName("requestid");
        gridEotpremnicaKolona4.setColumnSortable(true);
        gridEotpremnicaKolona4.setHeaderColumnName("Request id");
        gridEotpremnicaKolona4.setPreferredWidth(180);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona4);

        gridEotpremnicaKolona5.setColumnFilterable(true);
        gridEotpremnicaKolona5.setColumnName("status");
        gridEotpremnicaKolona5.setColumnSortable(true);
        gridEotpremnicaKolona5.setHeaderColumnName("Status");
        gridEotpremnicaKolona5.setPreferredWidth(90);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona5);

        gridEotpremnicaKolona6.setColumnFilterable(true);
        gridEotpremnicaKolona6.setColumnName("datum");
        gridEotpremnicaKolona6.setColumnSortable(true);
        gridEotpremnicaKolona6.setHeaderColumnName("Datum");
        gridEotpremnicaKolona6.setPreferredWidth(80);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona6);

        gridEotpremnicaKolona7.setColumnFilterable(true);
        gridEotpremnicaKolona7.setColumnName("vreme");
        gridEotpremnicaKolona7.setColumnSortable(true);
        gridEotpremnicaKolona7.setHeaderColumnName("Vreme");
        gridEotpremnicaKolona7.setPreferredWidth(70);
        gridEotpremnica.getColumnContainer().add(gridEotpremnicaKolona7);

        // Only two rows here, toolbar and grid, and the grid takes all extra height.
        panelPromene.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelPromene.add(panelAlatPromene, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelPromene.add(gridEotpremnica, gridBagConstraints);
        // Third tab.
        jTabbedPane1.addTab("Promene", panelPromene);

        // ---- request id razlike
        gridEotpremnicaRequest.setPreferredSize(new java.awt.Dimension(1000, 230));
        // The request-id grid also loads only through reloadData.
        gridEotpremnicaRequest.setAutoLoadData(false);
        gridEotpremnicaRequest.setExportButton(exportButtonRequest);
        gridEotpremnicaRequest.setFilterButton(filterButtonRequest);
        gridEotpremnicaRequest.setNavBar(navigatorBarRequest);
        gridEotpremnicaRequest.setReloadButton(reloadButtonRequest);
        panelAlatRequest.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        panelAlatRequest.add(reloadButtonRequest);
        panelAlatRequest.add(exportButtonRequest);
        panelAlatRequest.add(filterButtonRequest);
        panelAlatRequest.add(navigatorBarRequest);
        // The hint is plain label text in the toolbar. This panel registers no mouse listener on
        // the grid itself.
        labelRequestUputstvo.setText("Dupli klik na red: upis request id iz SEO u dokument");
        panelAlatRequest.add(labelRequestUputstvo);
        // The request grid uses its own row class, PregledRequestIdGridVO, unlike the other three
        // grids.
        gridEotpremnicaRequest.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledRequestIdGridVO");
        // subjektiSifra, vrstdokumenhtaId and objektiSifra are shown as integer columns, so their
        // attributes must hold numbers.
        gridEotpremnicaRequestKolona1.setColumnFilterable(true);
        gridEotpremnicaRequestKolona1.setColumnName("subjektiSifra");
        gridEotpremnicaRequestKolona1.setColumnSortable(true);
        gridEotpremnicaRequestKolona1.setHeaderColumnName("Subjekt");
        gridEotpremnicaRequestKolona1.setPreferredWidth(50);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona1);

        gridEotpremnicaRequestKolona2.setColumnFilterable(true);
        gridEotpremnicaRequestKolona2.setColumnName("vrstdokumenhtaId");
        gridEotpremnicaRequestKolona2.setColumnSortable(true);
        gridEotpremnicaRequestKolona2.setHeaderColumnName("Vrsta dok.");
        gridEotpremnicaRequestKolona2.setPreferredWidth(60);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona2);

        gridEotpremnicaRequestKolona3.setColumnFilterable(true);
        gridEotpremnicaRequestKolona3.setColumnName("objektiSifra");
        gridEotpremnicaRequestKolona3.setColumnSortable(true);
        gridEotpremnicaRequestKolona3.setHeaderColumnName("Objekat");
        gridEotpremnicaRequestKolona3.setPreferredWidth(50);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona3);

        gridEotpremnicaRequestKolona4.setColumnFilterable(true);
        gridEotpremnicaRequestKolona4.setColumnName("brojDokumenta");
        gridEotpremnicaRequestKolona4.setColumnSortable(true);
        gridEotpremnicaRequestKolona4.setHeaderColumnName("Broj");
        gridEotpremnicaRequestKolona4.setPreferredWidth(70);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona4);

        gridEotpremnicaRequestKolona5.setColumnFilterable(true);
        // The only date-typed column in the panel. Every dateutc column is text.
        gridEotpremnicaRequestKolona5.setColumnName("datum");
        gridEotpremnicaRequestKolona5.setColumnSortable(true);
        gridEotpremnicaRequestKolona5.setHeaderColumnName("Datum");
        gridEotpremnicaRequestKolona5.setPreferredWidth(80);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona5);

        gridEotpremnicaRequestKolona6.setColumnFilterable(true);
        gridEotpremnicaRequestKolona6.setColumnName("documentnumber");
        gridEotpremnicaRequestKolona6.setColumnSortable(true);
        gridEotpremnicaRequestKolona6.setHeaderColumnName("Broj SEO");
        gridEotpremnicaRequestKolona6.setPreferredWidth(140);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona6);

        gridEotpremnicaRequestKolona7.setColumnFilterable(true);
        gridEotpremnicaRequestKolona7.setColumnName("status");
        gridEotpremnicaRequestKolona7.setColumnSortable(true);
        gridEotpremnicaRequestKolona7.setHeaderColumnName("Status");
        gridEotpremnicaRequestKolona7.setPreferredWidth(70);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona7);

        gridEotpremnicaRequestKolona8.setColumnFilterable(true);
        gridEotpremnicaRequestKolona8.setColumnName("dateutc");
        gridEotpremnicaRequestKolona8.setColumnSortable(true);
        gridEotpremnicaRequestKolona8.setHeaderColumnName("Datum UTC");
        gridEotpremnicaRequestKolona8.setPreferredWidth(180);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona8);

        gridEotpremnicaRequestKolona9.setColumnFilterable(true);
        gridEotpremnicaRequestKolona9.setColumnName("datumChange");
        gridEotpremnicaRequestKolona9.setColumnSortable(true);
        gridEotpremnicaRequestKolona9.setHeaderColumnName("Datum slanja");
        gridEotpremnicaRequestKolona9.setPreferredWidth(80);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona9);

        gridEotpremnicaRequestKolona10.setColumnFilterable(true);
        gridEotpremnicaRequestKolona10.setColumnName("iddespatchadvice");
        gridEotpremnicaRequestKolona10.setColumnSortable(true);
        gridEotpremnicaRequestKolona10.setHeaderColumnName("Id otpremnice");
        gridEotpremnicaRequestKolona10.setPreferredWidth(90);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona10);

        gridEotpremnicaRequestKolona11.setColumnFilterable(true);
        // requestid and requestidDok sit side by side as Request SEO and Request dokument, so a
        // mismatch can be spotted within one row.
        gridEotpremnicaRequestKolona11.setColumnName("requestid");
        gridEotpremnicaRequestKolona11.setColumnSortable(true);
        gridEotpremnicaRequestKolona11.setHeaderColumnName("Request SEO");
        gridEotpremnicaRequestKolona11.setPreferredWidth(170);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona11);

        gridEotpremnicaRequestKolona12.setColumnFilterable(true);
        gridEotpremnicaRequestKolona12.setColumnName("requestidDok");
        gridEotpremnicaRequestKolona12.setColumnSortable(true);
        gridEotpremnicaRequestKolona12.setHeaderColumnName("Request dokument");
        gridEotpremnicaRequestKolona12.setPreferredWidth(170);
        gridEotpremnicaRequest.getColumnContainer().add(gridEotpremnicaRequestKolona12);

        panelRequest.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        panelRequest.add(panelAlatRequest, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelRequest.add(gridEotpremnicaRequest, gridBagConstraints);
        // Fourth and last tab.
        jTabbedPane1.addTab("Request id", panelRequest);

        // The panel itself holds only two children, the header form on top and the tabbed pane
        // below it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The header form keeps its preferred width. The tabbed pane starts at 1140 and may grow
        // without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(formZaglavlje, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1140, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the header keeps its preferred height, and the tabbed pane takes the rest,
        // starting at 560.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(formZaglavlje, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void dugmePrikaziActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmePrikaziActionPerformed
        // Reloads all grids from stored data. It does not check the query date the way
        // preuzmiSaSef does.
        prikazi();
    }//GEN-LAST:event_dugmePrikaziActionPerformed

    private void dugmePreuzmiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmePreuzmiActionPerformed
        // All fetching, confirming and reloading happens in preuzmiSaSef.
        preuzmiSaSef();
    }//GEN-LAST:event_dugmePreuzmiActionPerformed

    private void dugmeFilterSuppliersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmeFilterSuppliersActionPerformed
        // The text to match is in filterBrojDokumenta, which the panel exposes through
        // getFilterBrojDokumenta().
        suppliersController.filterBrojDokumenta();
    }//GEN-LAST:event_dugmeFilterSuppliersActionPerformed

    private void dugmePonistiSuppliersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmePonistiSuppliersActionPerformed
        // Clearing the supplier filter is left entirely to the controller.
        suppliersController.ponistiFilterBrojDokumenta();
    }//GEN-LAST:event_dugmePonistiSuppliersActionPerformed

    private void dugmeFilterCustomersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmeFilterCustomersActionPerformed
        // Same pair of calls as the supplier tab, on the customer controller. Its text field is
        // filterBrojDokumentaCustomers.
        customersController.filterBrojDokumenta();
    }//GEN-LAST:event_dugmeFilterCustomersActionPerformed

    private void dugmePonistiCustomersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmePonistiCustomersActionPerformed
        customersController.ponistiFilterBrojDokumenta();
    }//GEN-LAST:event_dugmePonistiCustomersActionPerformed

    private void dugmeFilterPromeneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmeFilterPromeneActionPerformed
        // The change-log filter is by request id, typed into filterRequestId.
        promeneController.filterRequestId();
    }//GEN-LAST:event_dugmeFilterPromeneActionPerformed

    private void dugmePonistiPromeneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dugmePonistiPromeneActionPerformed
        promeneController.ponistiFilterRequestId();
    }//GEN-LAST:event_dugmePonistiPromeneActionPerformed

// dobavljac: fajlovi i status izabrane otpremnice / prijemnice / odgovora
    private void dugmeXmlOtpremniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        // Each supplier action follows the same shape: take the id from the selected change's
        // detail, stop quietly if izabranId already warned, otherwise call the API wrapper with
        // that id and the header's subject.
        String id = izabranId(formEotpremniceSuppliers, "otpremnica");
        // subjekt() reads the header value object without a push(), so the subject used is the one
        // stored there, not necessarily what the combo shows right now.
        if (id != null) new EotpremnicaSuppliers().snimiXMLFileEotpremnicaSupliers(id, subjekt());
    }

    private void dugmePdfOtpremniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "otpremnica");
        // PDF of the same dispatch, saved through snimiPDFFileEotpremnicaSupliers with the same
        // trimmed id.
        if (id != null) new EotpremnicaSuppliers().snimiPDFFileEotpremnicaSupliers(id, subjekt());
    }

    private void dugmePotpisOtpremniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "otpremnica");
        // Signature file of the dispatch, using the same id as the XML and PDF buttons.
        if (id != null) new EotpremnicaSuppliers().snimiXMLFileEotpremnicaSupliersSignature(id, subjekt());
    }

    private void dugmeXmlPrijemniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        // Receipt actions pass prijemnica, so izabranId returns idreceiptadvice instead of the
        // dispatch id.
        String id = izabranId(formEotpremniceSuppliers, "prijemnica");
        if (id != null) new EotpremnicaSuppliers().snimiXMLFileEprijemnicaSupliers(id, subjekt());
    }

    private void dugmePdfPrijemniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "prijemnica");
        if (id != null) new EotpremnicaSuppliers().snimiPDFFileEprijemnicaSupliers(id, subjekt());
    }

    private void dugmePotpisPrijemniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "prijemnica");
        if (id != null) new EotpremnicaSuppliers().snimiXMLFileEprijemnicaSupliersSignature(id, subjekt());
    }

    private void dugmeXmlOdgovoraSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        // Passing odgovor makes izabranId fall through to idapplicationresponse.
        String id = izabranId(formEotpremniceSuppliers, "odgovor");
        if (id != null) new EotpremnicaSuppliers().snimiXMLFileEapplicationSupliers(id, subjekt());
    }

    private void dugmeStatusOtpremniceSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "otpremnica");
        if (id != null) {
            // The returned message goes to prikaziStatus unchanged. A null or empty result shows
            // the red not-read notice.
            String poruka = new EotpremnicaSuppliers().ocitajEotpremnicaSuppliersStatus(id, subjekt());
            prikaziStatus(poruka);
        }
    }

    private void dugmeSamoStatusSuppliersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceSuppliers, "otpremnica");
        if (id != null) {
            String status = new EotpremnicaSuppliers().ocitajEotpremnicaSuppliersSamoStatus(id, subjekt());
            // Example: a status text "X" becomes a larger HTML block headed Status otpremnice with
            // X on the next line. An empty string stays empty, so prikaziStatus replaces it with
            // the red notice.
            prikaziStatus(status.length() > 0 ? "<html><font size=5>Status otpremnice:<br>" + status + "</html>" : "");
        }
    }

// kupac: fajlovi i status izabrane otpremnice / prijemnice / odgovora
    private void dugmeXmlOtpremniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        // The customer actions mirror the supplier ones but call EotpremnicaCustomers with ids
        // from formEotpremniceCustomers.
        String id = izabranId(formEotpremniceCustomers, "otpremnica");
        if (id != null) new EotpremnicaCustomers().snimiXMLFileEotpremnicaCustomers(id, subjekt());
    }

    private void dugmePdfOtpremniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "otpremnica");
        if (id != null) new EotpremnicaCustomers().snimiPDFFileEotpremnicaCustomers(id, subjekt());
    }

    private void dugmePotpisOtpremniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "otpremnica");
        if (id != null) new EotpremnicaCustomers().snimiXMLFileEotpremnicaCustomersSignature(id, subjekt());
    }

    private void dugmeXmlPrijemniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "prijemnica");
        // The customer receipt XML goes through
        // EotpremnicaCustomers.snimiXMLFileEprijemnicaSupliers, a method name used as it stands.
        if (id != null) new EotpremnicaCustomers().snimiXMLFileEprijemnicaSupliers(id, subjekt());
    }

    private void dugmePdfPrijemniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "prijemnica");
        if (id != null) new EotpremnicaCustomers().snimiPDFFileEprijemnicaCustomers(id, subjekt());
    }

    private void dugmePotpisPrijemniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "prijemnica");
        if (id != null) new EotpremnicaCustomers().snimiXMLFileEprijemnicaCustomersSignature(id, subjekt());
    }

    private void dugmeXmlOdgovoraCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "odgovor");
        // Response XML on the customer side uses the idapplicationresponse of the selected
        // customer change.
        if (id != null) new EotpremnicaCustomers().snimiXMLFileEapplicationCustomers(id, subjekt());
    }

    private void dugmeStatusPrijemniceCustomersActionPerformed(java.awt.event.ActionEvent evt) {
        String id = izabranId(formEotpremniceCustomers, "prijemnica");
        if (id != null) {
            // Status on the customer tab is read by receipt id. A change without a receipt id
            // stops at izabranId's warning.
            String poruka = new EotpremnicaCustomers().ocitajEotpremnicaCustomersStatus(id, subjekt());
            prikaziStatus(poruka);
        }
    }

    /**
     * Ponovo ucitava sve gridove po zaglavlju (subjekt, datum upita, samo poslednja promena).
     */
    private void prikazi() {
        // push() copies the current control values into the header value object. Without it,
        // prikazi would reload with the subject and date from before the user's last edits.
        formZaglavlje.push();
        KnjigaIzvozZaglavljeVO vo = zaglavlje();
        // Example: with the box checked, vrstaStatusa becomes 2, unchecked it becomes 1. The value
        // is set on the header object, which the grid controllers receive through this panel.
        vo.setVrstaStatusa(poslednjaPromena.isSelected() ? 2 : 1);
        // Clears both detail forms so they do not keep showing a change from the previous load
        // after the grids are refilled.
        formEotpremniceSuppliers.cleanUp();
        formEotpremniceCustomers.cleanUp();
        // clearData empties the grid before reloadData fetches again. The same pair runs for all
        // four grids in tab order.
        gridEotpremnicaSuppliers.clearData();
        gridEotpremnicaSuppliers.reloadData();
        gridEotpremnicaCustomers.clearData();
        gridEotpremnicaCustomers.reloadData();
        gridEotpremnica.clearData();
        gridEotpremnica.reloadData();
        // The request-id grid is reloaded too, even though preuzmiSaSef never writes request-id
        // data itself.
        gridEotpremnicaRequest.clearData();
        gridEotpremnicaRequest.reloadData();
    }

    /**
     * Preuzimanje promena sa SEF-a za subjekt zaglavlja: prvo broj promena za datum upita
     * (PrethodniDatumDialog), pa posle potvrde tabele promena kupca i dobavljaca (servis daje
     * promene tekuceg dana), povezivanje poslatih otpremnica sa dokumentima za datum upita i
     * statusi otpremnica za datum iz dijaloga.
     */
    private void preuzmiSaSef() {
        // Pushes first so that the null check and the counts use the date and subject currently
        // shown.
        formZaglavlje.push();
        KnjigaIzvozZaglavljeVO vo = zaglavlje();
        // Nothing is counted or fetched without a query date. The warning returns before any API
        // wrapper is created.
        if (vo.getPocetniDatum() == null) {
            OptionPane.showMessageDialog(this, "Unesite datum upita", "Preuzimanje sa SEF", OptionPane.WARNING_MESSAGE);
            return;
        }
        // New wrapper instances are made for each press. The same two instances serve the counts
        // and the later fills.
        EotpremnicaSuppliers suppliers = new EotpremnicaSuppliers();
        EotpremnicaCustomers customers = new EotpremnicaCustomers();
        // Both counts are requested before the dialog opens, so they are taken even if the user
        // then cancels.
        int brojSuppliers = suppliers.ocitajEotpremnicaSuppliersCountSvi(vo.getSubjektiId(), vo.getPocetniDatum());
        int brojCustomers = customers.ocitajEotpremnicaCustomersCountSvi(vo.getSubjektiId(), vo.getPocetniDatum());
        // Example: 3 supplier changes and 5 customer changes give broj 8, which the dialog then
        // receives as BigDecimal 8.
        vo.setBroj(brojSuppliers + brojCustomers);
        // pull("broj") refreshes only the count control from the value object, leaving every other
        // header control as it is.
        formZaglavlje.pull("broj");

        // The dialog gets the combined count and the query date as text in dd.MM.yyyy form. It is
        // created with a null owner and true as its second argument.
        PrethodniDatumDialog dialog = new PrethodniDatumDialog(null, true, new BigDecimal(vo.getBroj()),
                simpleDateFormat.format(vo.getPocetniDatum()));
        // Centres the dialog over this panel, since it has no owner window of its own.
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // Only a getPotvrda of 1 continues. Any other value ends the method with the count already
        // shown in the header and no table filled.
        if (dialog.getPotvrda() != 1) {
            return;
        }
        // The message is set before showDialog so the wait dialog shows the new text when it
        // appears.
        WaitDialog.setPoruka("Preuzimanje promena sa SEF...");
        WaitDialog.showDialog();
        // The customer table is filled only when the customer count was above zero. Its fill call
        // takes only the subject, no date.
        if (brojCustomers > 0) {
            customers.napuniTabeluEotpremniceCustomers(vo.getSubjektiId());
        }
        // With zero supplier changes, both the supplier table fill and the read for the query date
        // and page are skipped.
        if (brojSuppliers > 0) {
            suppliers.napuniTabeluEotpremniceSuppliers(vo.getSubjektiId());
            suppliers.ocitajEotpremnicaSuppliersSvi(vo.getSubjektiId(), vo.getPocetniDatum(), vo.getStrana());
        }
        // The dialog's first date, if any, triggers one more supplier read for that date. Example:
        // a chosen date is converted through its millisecond value into java.sql.Date.
        if (dialog.getPrviDatum() != null) {
            suppliers.ocitajEotpremnicaSuppliersSviDatum(vo.getSubjektiId(), new java.sql.Date(dialog.getPrviDatum().getTime()), vo.getStrana());
        }
        // The wait dialog is hidden before the reload, so prikazi runs without it on screen.
        WaitDialog.hideDialog();
        // Refreshes all four grids so the tables just filled are shown.
        prikazi();
    }

    /** Id otpremnice, prijemnice ili odgovora iz detalja izabrane promene; null (uz poruku) ako ga nema. */
    private String izabranId(Form forma, String vrsta) {
        // Reads the detail form's current value object. The cast requires the form's value object
        // class, set in initComponents, to stay PregledEotpremniceVO.
        PregledEotpremniceVO vo = (PregledEotpremniceVO) forma.getVOModel().getValueObject();
        String id = null;
        if (vo != null) {
            // otpremnica maps to iddespatchadvice, prijemnica to idreceiptadvice, and any other
            // vrsta to idapplicationresponse.
            if (vrsta.equals("otpremnica")) id = vo.getIddespatchadvice();
            else if (vrsta.equals("prijemnica")) id = vo.getIdreceiptadvice();
            else id = vo.getIdapplicationresponse();
        }
        // A missing value object, a null id or an id of only spaces all give the same warning
        // naming the vrsta, and the method returns null.
        if (id == null || id.trim().length() == 0) {
            OptionPane.showMessageDialog(this, "Izabrana promena nema id (" + vrsta + ")", "eOtpremnice", OptionPane.WARNING_MESSAGE);
            return null;
        }
        // Example: an id stored as " 42 " is passed on as "42".
        return id.trim();
    }

    private void prikaziStatus(String poruka) {
        // Null and empty both become the red Status nije ocitan notice, so the dialog always shows
        // some text.
        if (poruka == null || poruka.length() == 0) {
            poruka = "<html><font color=red size=5>Status nije ocitan</html>";
        }
        // Shown as an information dialog titled Status. HTML text from the status buttons is
        // passed through as is.
        OptionPane.showMessageDialog(this, poruka, "Status", OptionPane.INFORMATION_MESSAGE);
    }

    private KnjigaIzvozZaglavljeVO zaglavlje() {
        // Returns the header form's value object as it stands. Values typed since the last push()
        // are not in it, which is why prikazi and preuzmiSaSef push first.
        return (KnjigaIzvozZaglavljeVO) formZaglavlje.getVOModel().getValueObject();
    }

    private int subjekt() {
        // Subject id of the header, read without a push(). Every document and status button uses
        // it.
        return zaglavlje().getSubjektiId();
    }

    public Form getFormZaglavljePanel() {
        // The header form, exposed to the controllers constructed with this panel.
        return formZaglavlje;
    }

    public GridControl getGridEotpremnicaSuppliers() {
        // Supplier grid, read by controllers through this getter rather than through a field.
        return gridEotpremnicaSuppliers;
    }

    public Form getFormEotpremniceSuppliers() {
        return formEotpremniceSuppliers;
    }

    public ReloadButton getReloadButtomForm() {
        // Reload button inside the supplier detail form, under its stored name reloadButtomForm.
        return reloadButtomForm;
    }

    public javax.swing.JTextField getFilterBrojDokumenta() {
        // Text field holding the supplier document-number filter.
        return filterBrojDokumenta;
    }

    public GridControl getGridEotpremnicaCustomers() {
        return gridEotpremnicaCustomers;
    }

    public Form getFormEotpremniceCustomers() {
        return formEotpremniceCustomers;
    }

    public ReloadButton getReloadButtomFormCustomers() {
        return reloadButtomFormCustomers;
    }

    public javax.swing.JTextField getFilterBrojDokumentaCustomers() {
        // Text field holding the customer document-number filter.
        return filterBrojDokumentaCustomers;
    }

    public GridControl getGridEotpremnica() {
        return gridEotpremnica;
    }

    public javax.swing.JTextField getFilterRequestId() {
        // Text field holding the request-id filter of the Promene tab.
        return filterRequestId;
    }

    public GridControl getGridEotpremnicaRequest() {
        return gridEotpremnicaRequest;
    }

    public DateControl getPocetniDatum() {
        // Query-date control. It is required on the form and checked again in preuzmiSaSef.
        return pocetniDatum;
    }

    public DateControl getKrajnjiDatum() {
        // Hidden end-date control. It is still bound to krajnjiDatum and reachable here.
        return krajnjiDatum;
    }

    public ComboBoxVOControl getSubjektCombo() {
        // Subject combo, whose value ends up in the header's subjektiId.
        return subjektiId;
    }

    public ComboBoxVOControl getObjektCombo() {
        return objektiId;
    }

    public ObjektReferentComboDataLocator getObjektComboLocator() {
        // Locator of the object combo. It is the only locator with a public getter.
        return comboLocatorObjekt;
    }

    /** Red dugmadi kartice dobavljaca za dalje akcije nad izabranom otpremnicom (odgovori i sl.). */
    public javax.swing.JPanel getPanelOdgovoriSuppliers() {
        return panelOdgovoriSuppliers;
    }

    /** Red dugmadi kartice kupca za dalje akcije nad izabranom otpremnicom (odgovori, prijem). */
    public javax.swing.JPanel getPanelOdgovoriCustomers() {
        return panelOdgovoriCustomers;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.openswing.swing.client.NumericControl broj;
    private org.openswing.swing.client.TextControl detaljCustomers1;
    private org.openswing.swing.client.TextControl detaljCustomers10;
    private org.openswing.swing.client.TextControl detaljCustomers11;
    private org.openswing.swing.client.TextControl detaljCustomers12;
    private org.openswing.swing.client.TextControl detaljCustomers13;
    private org.openswing.swing.client.TextControl detaljCustomers14;
    private org.openswing.swing.client.TextControl detaljCustomers15;
    private org.openswing.swing.client.TextControl detaljCustomers16;
    private org.openswing.swing.client.TextControl detaljCustomers17;
    private org.openswing.swing.client.TextControl detaljCustomers2;
    private org.openswing.swing.client.TextControl detaljCustomers3;
    private org.openswing.swing.client.TextControl detaljCustomers4;
    private org.openswing.swing.client.TextControl detaljCustomers5;
    private org.openswing.swing.client.TextControl detaljCustomers6;
    private org.openswing.swing.client.TextControl detaljCustomers7;
    private org.openswing.swing.client.TextControl detaljCustomers8;
    private org.openswing.swing.client.TextControl detaljCustomers9;
    /**
     * Supplier detail fields numbered 1 to 18 in layout order, each bound by attribute name to
     * PregledEotpremniceVO.
     */
    private org.openswing.swing.client.TextControl detaljSuppliers1;
    private org.openswing.swing.client.TextControl detaljSuppliers10;
    private org.openswing.swing.client.TextControl detaljSuppliers11;
    private org.openswing.swing.client.TextControl detaljSuppliers12;
    private org.openswing.swing.client.TextControl detaljSuppliers13;
    private org.openswing.swing.client.TextControl detaljSuppliers14;
    private org.openswing.swing.client.TextControl detaljSuppliers15;
    private org.openswing.swing.client.TextControl detaljSuppliers16;
    private org.openswing.swing.client.TextControl detaljSuppliers17;
    private org.openswing.swing.client.TextControl detaljSuppliers18;
    private org.openswing.swing.client.TextControl detaljSuppliers2;
    private org.openswing.swing.client.TextControl detaljSuppliers3;
    private org.openswing.swing.client.TextControl detaljSuppliers4;
    private org.openswing.swing.client.TextControl detaljSuppliers5;
    private org.openswing.swing.client.TextControl detaljSuppliers6;
    private org.openswing.swing.client.TextControl detaljSuppliers7;
    private org.openswing.swing.client.TextControl detaljSuppliers8;
    private org.openswing.swing.client.TextControl detaljSuppliers9;
    private javax.swing.JButton dugmeFilterCustomers;
    private javax.swing.JButton dugmeFilterPromene;
    private javax.swing.JButton dugmeFilterSuppliers;
    private javax.swing.JButton dugmePdfOtpremniceCustomers;
    private javax.swing.JButton dugmePdfOtpremniceSuppliers;
    private javax.swing.JButton dugmePdfPrijemniceCustomers;
    private javax.swing.JButton dugmePdfPrijemniceSuppliers;
    private javax.swing.JButton dugmePonistiCustomers;
    private javax.swing.JButton dugmePonistiPromene;
    private javax.swing.JButton dugmePonistiSuppliers;
    private javax.swing.JButton dugmePotpisOtpremniceCustomers;
    private javax.swing.JButton dugmePotpisOtpremniceSuppliers;
    private javax.swing.JButton dugmePotpisPrijemniceCustomers;
    private javax.swing.JButton dugmePotpisPrijemniceSuppliers;
    private javax.swing.JButton dugmePreuzmi;
    private javax.swing.JButton dugmePrikazi;
    private javax.swing.JButton dugmeSamoStatusSuppliers;
    private javax.swing.JButton dugmeStatusOtpremniceSuppliers;
    private javax.swing.JButton dugmeStatusPrijemniceCustomers;
    private javax.swing.JButton dugmeXmlOdgovoraCustomers;
    private javax.swing.JButton dugmeXmlOdgovoraSuppliers;
    private javax.swing.JButton dugmeXmlOtpremniceCustomers;
    private javax.swing.JButton dugmeXmlOtpremniceSuppliers;
    private javax.swing.JButton dugmeXmlPrijemniceCustomers;
    private javax.swing.JButton dugmeXmlPrijemniceSuppliers;
    private org.openswing.swing.client.ExportButton exportButtonCustomers;
    private org.openswing.swing.client.ExportButton exportButtonPromene;
    private org.openswing.swing.client.ExportButton exportButtonRequest;
    private org.openswing.swing.client.ExportButton exportButtonSuppliers;
    /**
     * Supplier document-number filter text, declared without a Suppliers suffix.
     */
    private javax.swing.JTextField filterBrojDokumenta;
    private javax.swing.JTextField filterBrojDokumentaCustomers;
    private org.openswing.swing.client.FilterButton filterButtonCustomers;
    private org.openswing.swing.client.FilterButton filterButtonPromene;
    private org.openswing.swing.client.FilterButton filterButtonRequest;
    private org.openswing.swing.client.FilterButton filterButtonSuppliers;
    private javax.swing.JTextField filterRequestId;
    private org.openswing.swing.form.client.Form formEotpremniceCustomers;
    private org.openswing.swing.form.client.Form formEotpremniceSuppliers;
    /**
     * Header form whose value object zaglavlje() and subjekt() read.
     */
    private org.openswing.swing.form.client.Form formZaglavlje;
    private org.openswing.swing.client.GridControl gridEotpremnica;
    private org.openswing.swing.client.GridControl gridEotpremnicaCustomers;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona1;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona10;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona11;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona12;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona13;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona14;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona2;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona3;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona4;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona5;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona6;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona7;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona8;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaCustomersKolona9;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona1;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona2;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona3;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona4;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona5;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona6;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaKolona7;
    private org.openswing.swing.client.GridControl gridEotpremnicaRequest;
    private org.openswing.swing.table.columns.client.IntegerColumn gridEotpremnicaRequestKolona1;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona10;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona11;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona12;
    private org.openswing.swing.table.columns.client.IntegerColumn gridEotpremnicaRequestKolona2;
    private org.openswing.swing.table.columns.client.IntegerColumn gridEotpremnicaRequestKolona3;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona4;
    private org.openswing.swing.table.columns.client.DateColumn gridEotpremnicaRequestKolona5;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona6;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona7;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona8;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaRequestKolona9;
    private org.openswing.swing.client.GridControl gridEotpremnicaSuppliers;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona1;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona10;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona11;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona12;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona13;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona14;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona2;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona3;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona4;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona5;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona6;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona7;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona8;
    private org.openswing.swing.table.columns.client.TextColumn gridEotpremnicaSuppliersKolona9;
    /**
     * Holds the four tabs in the order supplier, customer, Promene, Request id.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Hidden end-date control, kept bound so its value travels with the header.
     */
    private org.openswing.swing.client.DateControl krajnjiDatum;
    private org.openswing.swing.client.LabelControl labelBroj;
    private javax.swing.JLabel labelBrojDokumentaCustomers;
    private javax.swing.JLabel labelBrojDokumentaSuppliers;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers1;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers10;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers11;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers12;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers13;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers14;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers15;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers16;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers17;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers2;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers3;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers4;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers5;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers6;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers7;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers8;
    private org.openswing.swing.client.LabelControl labelDetaljCustomers9;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers1;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers10;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers11;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers12;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers13;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers14;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers15;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers16;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers17;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers18;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers2;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers3;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers4;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers5;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers6;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers7;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers8;
    private org.openswing.swing.client.LabelControl labelDetaljSuppliers9;
    private org.openswing.swing.client.LabelControl labelKrajnjiDatum;
    private org.openswing.swing.client.LabelControl labelObjekat;
    private org.openswing.swing.client.LabelControl labelPocetniDatum;
    private javax.swing.JLabel labelRequestId;
    private javax.swing.JLabel labelRequestUputstvo;
    private org.openswing.swing.client.LabelControl labelStrana;
    private org.openswing.swing.client.LabelControl labelSubjekt;
    private org.openswing.swing.client.NavigatorBar navigatorBarCustomers;
    private org.openswing.swing.client.NavigatorBar navigatorBarPromene;
    private org.openswing.swing.client.NavigatorBar navigatorBarRequest;
    private org.openswing.swing.client.NavigatorBar navigatorBarSuppliers;
    private org.openswing.swing.client.ComboBoxVOControl objektiId;
    private javax.swing.JPanel panelAkcijeCustomers;
    private javax.swing.JPanel panelAkcijeSuppliers;
    private javax.swing.JPanel panelAlatCustomers;
    private javax.swing.JPanel panelAlatPromene;
    private javax.swing.JPanel panelAlatRequest;
    private javax.swing.JPanel panelAlatSuppliers;
    private javax.swing.JPanel panelCustomers;
    /**
     * Customer-tab panel filled by PregledEotpremniceSefAkcije.dodajDugmad during jBinit.
     */
    private javax.swing.JPanel panelOdgovoriCustomers;
    /**
     * Supplier-tab panel filled the same way, sitting between the document buttons and the grid.
     */
    private javax.swing.JPanel panelOdgovoriSuppliers;
    private javax.swing.JPanel panelPromene;
    private javax.swing.JPanel panelRequest;
    private javax.swing.JPanel panelSuppliers;
    private javax.swing.JPanel panelZaglavljeAkcije;
    private org.openswing.swing.client.DateControl pocetniDatum;
    /**
     * Last-change flag read directly by prikazi, outside the form binding.
     */
    private javax.swing.JCheckBox poslednjaPromena;
    private org.openswing.swing.client.ReloadButton reloadButtomForm;
    private org.openswing.swing.client.ReloadButton reloadButtomFormCustomers;
    private org.openswing.swing.client.ReloadButton reloadButtonCustomers;
    private org.openswing.swing.client.ReloadButton reloadButtonPromene;
    private org.openswing.swing.client.ReloadButton reloadButtonRequest;
    private org.openswing.swing.client.ReloadButton reloadButtonSuppliers;
    /**
     * Page number that preuzmiSaSef passes to the supplier read calls.
     */
    private org.openswing.swing.client.NumericControl strana;
    /**
     * Subject combo, named after the attribute it binds.
     */
    private org.openswing.swing.client.ComboBoxVOControl subjektiId;
    // End of variables declaration//GEN-END:variables
}
