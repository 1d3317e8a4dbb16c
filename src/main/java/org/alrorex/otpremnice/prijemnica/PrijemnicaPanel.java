/*
 * Builds a nested-tab Swing screen of OpenSwing grids and forms for one goods receipt and for the
 * list of receipts. Each grid and form is then bound to a controller that is built with this panel
 * and reaches every control through the getters. All grids start read-only and do not load on
 * their own. The item and list grids get a gray bottom row whose totals are recomputed from the
 * rows already loaded. Toolbar actions either call a controller directly or go through local
 * helpers that take the selected list row, ask for files or dates, and pass paths and ids to
 * PrijemnicaPregledGridController.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.alrorex.VOObjekti.robadokumenta.KalkulacijaRabatCenaRacunVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridNazivVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.RetreiveFileStream;
import org.alrorex.api.WaitDialog;
import org.alrorex.otpremnice.EotpremnicaCustomers;
import org.alrorex.otpremnice.OtpremnicaZaglavljeFrame;
import org.openide.util.Exceptions;
import org.openswing.swing.client.DateControl;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.NumericControl;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.client.TextControl;
import org.openswing.swing.form.client.Form;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;

/**
 * Screen of a goods receipt (prijemnica). The document header frame opens it by reflection, from
 * klasa_ekran of the document type, with new PrijemnicaPanel(poziv, frame). poziv 0 opens the entry
 * of the document chosen in the header, any other value the list of receipts.
 *
 * The panel only holds the controls; the twelve controllers of this package do all the work
 * through the getters below.
 *
 * tabbePaneKalkulacije: 0 entry, 1 list of receipts.
 * tabbedPane (entry): 0 receipt header, 1 items, 2 dispatch data and description, 3 attachments,
 * 4 receipt-advice change records.
 * tabbePaneStavke: 0 items by name, 1 items by article code.
 */
public class PrijemnicaPanel extends JPanel {

    /**
     * Read back through getPoziv. reloadData replaces it before each reopening, so it always holds
     * the mode of the latest open request.
     */
    private int poziv;
    /**
     * Its DokumentaVO supplies the subject, document type, object and document ids used by the
     * queries, file names, linking and copy actions of this panel.
     */
    private OtpremnicaZaglavljeFrame zaglavljeDokumenta;
    /**
     * Each controller field stays null until jBinit runs and is never reassigned afterwards. A
     * controller is built with this panel, so it can reach the other controllers and every control
     * through the getters.
     */
    private PrijemnicaPregledGridController pregledController = null;
    private PrijemnicaDetaljFrameController racunDetaljController = null;
    private PrijemnicaDetaljOtpremnicaFrameController otpremnicaController = null;
    private PrijemnicaDetaljOpisFrameController opisController = null;
    private PrijemnicaStavkeGridController stavkeGridController = null;
    private PrijemnicaStavkeFormController stavkeFormController = null;
    private PrijemnicaStavkeNazivGridController stavkeNazivGridController = null;
    private PrijemnicaStavkeNazivFormController stavkeNazivFormController = null;
    private DokumentaPrilogGridController prilogGridController = null;
    private DokumentaPrilogFormController prilogFormController = null;
    private PregledEotpremniceCustomersGridController customersGridController = null;
    private PregledEotpremniceDetaljFrameController customersFormController = null;
    /**
     * Created on first use by ucitajPromeneEprijemnice or povezivanjeEprijemnica. The same
     * instance then serves both actions for the life of the panel.
     */
    private EotpremnicaCustomers eotpremnicaCustomers = null;
    /**
     * Holds the lookup window opened by izborDokumentaZaKopiju, so the selection listener can
     * close it. Each call replaces it with a new window.
     */
    private PrikazSifarnikaDokument psdDokument = null;

    /**
     * @param poziv 0 opens the entry of the header's document, any other value the list
     * @param zaglavljeDokumenta the document header frame that opened this screen
     */
    public PrijemnicaPanel(int poziv, OtpremnicaZaglavljeFrame zaglavljeDokumenta) {
        // Both are set before jBinit, because the controllers read them from the first load on.
        this.poziv = poziv;
        // The panel itself is passed to every controller in jBinit. That is why these two fields
        // must be in place before any controller exists.
        this.zaglavljeDokumenta = zaglavljeDokumenta;
        jBinit();
    }

    /**
     * initComponents has to come first: every hookup below refers to grids, forms and buttons that
     * it creates. Calling the setters before it would hit null fields.
     */
    private void jBinit() {
        initComponents();

        // pregled prijemnica
        pregledController = new PrijemnicaPregledGridController(this);
        // One object serves as both grid controller and data locator, so events and data loading
        // of the list go through the same PrijemnicaPregledGridController.
        gridPrikazKalkulacija.setController(pregledController);
        gridPrikazKalkulacija.setGridDataLocator(pregledController);
        // With auto-load off, the list stays empty until a controller calls reloadData, which
        // happens only once the header's document and the mode are known.
        gridPrikazKalkulacija.setAutoLoadData(false);
        gridPrikazKalkulacija.setMode(Consts.READONLY);
        // Reserves one row below the data for totals. The bottom locator supplies that row and the
        // bottom controller colours it.
        gridPrikazKalkulacija.setLockedRowsOnBottom(1);
        // The bottom locator ignores every paging, filter and sort argument. It builds its row
        // from the rows the main grid already holds, so the result is only right after those rows
        // are loaded.
        gridPrikazKalkulacija.setBottomGridDataLocator(new GridDataLocator() {
            @Override
            public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
                    ArrayList currentSortedVersus, Class valueObjectType, Map otherGridParams) {
                return getTotalsPregled();
            }
        });
        // A separate RedZaUkupno instance is used per grid. It only sets cell colour, so sharing
        // one would behave the same.
        gridPrikazKalkulacija.setBottomGridController(new RedZaUkupno());

        // zaglavlje prijemnice
        racunDetaljController = new PrijemnicaDetaljFrameController(this);
        // The header form has no linked grid. Its record is loaded by
        // PrijemnicaDetaljFrameController, which is also the controller that opens the screen.
        formZaglavljeKalkulacije.setFormController(racunDetaljController);

        // podaci otpremnice i opis
        otpremnicaController = new PrijemnicaDetaljOtpremnicaFrameController(this);
        // The dispatch data form and the description form get separate controllers, although both
        // sit on the same tab.
        formOtpremnica.setFormController(otpremnicaController);
        opisController = new PrijemnicaDetaljOpisFrameController(this);
        formOpisDokumentaOtpremnica.setFormController(opisController);

        // stavke po sifri artikla
        stavkeGridController = new PrijemnicaStavkeGridController(this);
        gridStavke.setController(stavkeGridController);
        gridStavke.setGridDataLocator(stavkeGridController);
        gridStavke.setAutoLoadData(false);
        gridStavke.setMode(Consts.READONLY);
        gridStavke.setLockedRowsOnBottom(1);
        gridStavke.setBottomGridDataLocator(new GridDataLocator() {
            @Override
            public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
                    ArrayList currentSortedVersus, Class valueObjectType, Map otherGridParams) {
                return getTotalsStavke();
            }
        });
        gridStavke.setBottomGridController(new RedZaUkupno());
        // The item form controller is separate from the grid controller. They talk through the
        // panel: buttons and key handlers in initComponents call this controller directly.
        stavkeFormController = new PrijemnicaStavkeFormController(this);
        formStavkaKalkulacije.setFormController(stavkeFormController);
        // Links the form to gridStavke by transakcijeId, so a row picked in the grid is loaded in
        // the form by that attribute. The attachment and name-item forms are linked the same way
        // by their own id attributes.
        formStavkaKalkulacije.linkGrid(gridStavke, new String[] {"transakcijeId"}, true, true, false, -1);

        // stavke po nazivu
        stavkeNazivGridController = new PrijemnicaStavkeNazivGridController(this);
        gridStavkeNaziv.setController(stavkeNazivGridController);
        gridStavkeNaziv.setGridDataLocator(stavkeNazivGridController);
        gridStavkeNaziv.setAutoLoadData(false);
        gridStavkeNaziv.setMode(Consts.READONLY);
        gridStavkeNaziv.setLockedRowsOnBottom(1);
        gridStavkeNaziv.setBottomGridDataLocator(new GridDataLocator() {
            @Override
            public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
                    ArrayList currentSortedVersus, Class valueObjectType, Map otherGridParams) {
                return getTotalsStavkeNaziv();
            }
        });
        gridStavkeNaziv.setBottomGridController(new RedZaUkupno());
        stavkeNazivFormController = new PrijemnicaStavkeNazivFormController(this);
        formStavkaKaziv.setFormController(stavkeNazivFormController);
        // eprijemnicaNazivId must be an attribute of both PrijemnicaStavkeGridNazivVO and the
        // form's VO for the link to find the item.
        formStavkaKaziv.linkGrid(gridStavkeNaziv, new String[] {"eprijemnicaNazivId"}, true, true, false, -1);

        // prilozi
        prilogGridController = new DokumentaPrilogGridController(this);
        gridPrilog.setController(prilogGridController);
        gridPrilog.setGridDataLocator(prilogGridController);
        gridPrilog.setAutoLoadData(false);
        // The attachment grid gets no bottom row, so it has no totals.
        gridPrilog.setMode(Consts.READONLY);
        prilogFormController = new DokumentaPrilogFormController(this);
        formPrilog.setFormController(prilogFormController);
        formPrilog.linkGrid(gridPrilog, new String[] {"dokumentaPrilogId"}, true, true, false, -1);

        // promene e-prijemnice
        customersGridController = new PregledEotpremniceCustomersGridController(this);
        gridEotpremnicaCustomers.setController(customersGridController);
        gridEotpremnicaCustomers.setGridDataLocator(customersGridController);
        gridEotpremnicaCustomers.setAutoLoadData(false);
        gridEotpremnicaCustomers.setMode(Consts.READONLY);
        customersFormController = new PregledEotpremniceDetaljFrameController(this);
        // The change-record form is not linked to its grid. Its data comes only through
        // PregledEotpremniceDetaljFrameController and the reload button placed inside the form.
        formEotpremniceCustomers.setFormController(customersFormController);

        // Every form starts read-only. Insert and edit buttons take them out of this mode, and
        // several handlers in initComponents check getMode against READONLY before they act.
        formZaglavljeKalkulacije.setMode(Consts.READONLY);
        formOtpremnica.setMode(Consts.READONLY);
        formOpisDokumentaOtpremnica.setMode(Consts.READONLY);
        formStavkaKalkulacije.setMode(Consts.READONLY);
        formStavkaKaziv.setMode(Consts.READONLY);
        formPrilog.setMode(Consts.READONLY);
        formEotpremniceCustomers.setMode(Consts.READONLY);

        // One java.sql.Date for the current moment fills both pickers, so linking and change
        // loading default to today until the user picks another day.
        java.sql.Date danas = new java.sql.Date(System.currentTimeMillis());
        datumPromena.setValue(danas);
        datumPovezivanja.setValue(danas);

        // The first opening runs after the constructor, when the header frame has put the panel
        // on screen.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // This is the same call reloadData makes. The controller decides from poziv
                // whether to show the entry or the list.
                racunDetaljController.otvoriZaglavljeKalkulacije();
            }
        });
    }

    /**
     * Called by the header frame when this screen is already shown and the user opens it again,
     * for another document (0) or for the list (1).
     */
    public void reloadData(int poziv) {
        // Must be assigned before the reopening, because the controller reads the mode through
        // getPoziv during that call.
        this.poziv = poziv;
        racunDetaljController.otvoriZaglavljeKalkulacije();
    }

    /**
     * Called by the header frame after booking (true) or unbooking (false). The flag of the
     * selected list row follows; the returned true keeps the header on this document.
     */
    public Boolean postaviIndikatorKnjizenja(Boolean knjizeno) {
        // Only the list row's flag is updated here. The header frame does the booking itself
        // before calling.
        pregledController.indikatorKnjizenja(knjizeno);
        // Always TRUE, whatever indikatorKnjizenja did, so the header frame always stays on the
        // current document.
        return Boolean.TRUE;
    }

    /**
     * Binds the attachment form to the attachment grid: its controller loads the row selected in
     * the grid.
     */
    public void poveziSaPrilogGrid() {
        // Installs the controller created in jBinit again instead of a new one. Any state held by
        // prilogFormController carries over.
        formPrilog.setFormController(prilogFormController);
    }

    /**
     * True when the report template can be read at this path.
     */
    public boolean foundJrxmlFile(String putanja) {
        // The stream is opened only to test that the template can be read, and it is closed at
        // once. A null stream and any exception, including one thrown by close, both yield false.
        try {
            InputStream is = RetreiveFileStream.getFileStream(putanja);
            if (is == null) {
                return false;
            }
            is.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public OtpremnicaZaglavljeFrame getZaglavljeDokumenta() {
        return zaglavljeDokumenta;
    }

    /**
     * The mode set by the constructor or by the latest reloadData.
     */
    public int getPoziv() {
        return poziv;
    }

    public PrijemnicaPregledGridController getPregledController() {
        return pregledController;
    }

    public PrijemnicaDetaljFrameController getRacunDetaljController() {
        return racunDetaljController;
    }

    public PrijemnicaDetaljOtpremnicaFrameController getPrijemnicaDetaljOtpremnicaController() {
        return otpremnicaController;
    }

    public PrijemnicaDetaljOpisFrameController getRacunDetaljOpisOtpremnicaController() {
        return opisController;
    }

    public GridControl getGridPrikazKalkulacija() {
        return gridPrikazKalkulacija;
    }

    public Form getFormZaglavljeKalkulacije() {
        return formZaglavljeKalkulacije;
    }

    public Form getFormOtpremnica() {
        return formOtpremnica;
    }

    public Form getFormOpisDokumentaOtpremnica() {
        return formOpisDokumentaOtpremnica;
    }

    public GridControl getGridStavke() {
        return gridStavke;
    }

    public Form getFormStavkaKalkulacije() {
        return formStavkaKalkulacije;
    }

    public GridControl getGridStavkeNaziv() {
        return gridStavkeNaziv;
    }

    public Form getFormStavkaKaziv() {
        return formStavkaKaziv;
    }

    public GridControl getGridPrilog() {
        return gridPrilog;
    }

    public Form getFormPrilog() {
        return formPrilog;
    }

    public GridControl getGridEotpremnicaCustomers() {
        return gridEotpremnicaCustomers;
    }

    public Form getFormEotpremniceCustomers() {
        return formEotpremniceCustomers;
    }

    /**
     * This is the reload button placed inside the change-record form, not the one on the change
     * grid's toolbar.
     */
    public ReloadButton getReloadButtomFormCustomers() {
        return reloadButtonCustomers;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public JTabbedPane getTabbePaneStavke() {
        return tabbePaneStavke;
    }

    public JTabbedPane getTabbePaneKalkulacije() {
        return tabbePaneKalkulacije;
    }

    public TextControl getSifraPartner() {
        return sifraPartner;
    }

    public TextControl getNazivPartner() {
        return nazivPartner;
    }

    public TextControl getMestoPartner() {
        return mestoPartner;
    }

    /**
     * Returns the dispatch note number field of the header form (attribute brojOtpremnice), not a
     * form.
     */
    public TextControl getOtpremnica() {
        return brojOtpremnice;
    }

    public TextControl getSifraPartnerOtpremnica() {
        return sifraPartnerOtpremnica;
    }

    public TextControl getNazivPartnerOtpremnica() {
        return nazivPartnerOtpremnica;
    }

    public TextControl getMestoPartnerOtpremnica() {
        return mestoPartnerOtpremnica;
    }

    public TextControl getBrojVozila() {
        return brojVozila;
    }

    public TextControl getImeVozaca() {
        return imeVozaca;
    }

    public TextControl getPrezimeVozaca() {
        return prezimeVozaca;
    }

    public TextControl getTelefonVozaca() {
        return telefonVozaca;
    }

    public TextControl getDokumentVozacaOtpremnica() {
        return dokumentVozaca;
    }

    public TextControl getBrojDokumentaVozaca() {
        return brojDokumentaVozaca;
    }

    public TextControl getEmailVozaca() {
        return emailVozaca;
    }

    public TextControl getSifraArtikla() {
        return sifraArtikla;
    }

    public TextControl getNazivArtikla() {
        return nazivArtikla;
    }

    public TextControl getJmerArtikla() {
        return jmerArtikla;
    }

    public NumericControl getTarifeId() {
        return tarifeId;
    }

    /**
     * The dispatch quantity field of the article item form (attribute otpremnica). The name item
     * form's quantity fields have no getter.
     */
    public NumericControl getKolicina() {
        return otpremnicaKolicina;
    }

    /**
     * Only the returned-quantity field of the name item form is reachable. The article form's
     * vraceno field is created anonymously and has no getter.
     */
    public NumericControl getVraceno() {
        return vracenoNaziv;
    }

    public TextControl getPrilog() {
        return prilog;
    }

    /**
     * labelVreme and labelVremePrikaz start empty at the right end of the list toolbar. No code in
     * this file sets their text.
     */
    public JLabel getLabelVreme() {
        return labelVreme;
    }

    public JLabel getLabelVremePrikaz() {
        return labelVremePrikaz;
    }

    public JLabel getLabelKolicina() {
        return labelKolicina;
    }

    /**
     * The label after "Id e-prijemnice:" on the change-record toolbar. It starts empty, and no
     * code in this file sets its text.
     */
    public JLabel getLabelaIdOtpremnice() {
        return labelaIdOtpremnice;
    }

    /**
     * Place of the actions that send, print and mail a receipt (PrijemnicaPregledGridController
     * snimiePrijemnicaFormat, napraviPdfFormat*, slanjeEmail*, slanjeFtp*, napraviXmlEko). Their
     * buttons go into this panel of the list toolbar.
     */
    public JPanel getPanelSlanje() {
        return jPanelSlanje;
    }

    // ---------------------------------------------------------------- slanje, stampa, mail, FTP i Eko izvoz

    /** The buttons of jPanelSlanje; each calls its PrijemnicaPregledGridController job for the selected receipt. */
    private void dodajDugmadSlanja() {
        // The argument 1 or 2 picks what the XML holds. Per the tooltips, 1 carries the items by
        // article code and 2 the items by name.
        dugmeSlanja("XML plavo", "<html>Šalje e-prijemnicu odabrane prijemnice<br>sa stavkama po šifri artikla</html>",
                () -> pregledController.snimiePrijemnicaFormat(1));
        dugmeSlanja("XML zeleno", "<html>Šalje e-prijemnicu odabrane prijemnice<br>sa stavkama po nazivu</html>",
                () -> pregledController.snimiePrijemnicaFormat(2));
        dugmeSlanja("Request Id", "<html>Upisuje id e-prijemnice<br>za poslat Request Id</html>",
                () -> {
                    // The selected row is used only to require a selection and show the message
                    // when there is none. The request id call itself takes the header's subject
                    // id.
                    if (izabranaPrijemnica() != null) {
                        pregledController.vratiRequestIdPrijemnice(zaglavljeDokumenta.getDokumentaVO().getSubjektiId(), 0);
                    }
                });
        dugmeSlanja("PDF", "Štampa odabrane prijemnice u PDF fajl", this::stampaPdf);
        dugmeSlanja("Mail", "<html>Šalje XML prijemnice na mail partnera<br>(i PDF kada partner šalje PDF)</html>", this::slanjeMail);
        dugmeSlanja("FTP", "Šalje XML i PDF prijemnice na FTP partnera", this::slanjeFtp);
        dugmeSlanja("Mail od datuma", "<html>Šalje XML i PDF prijemnica partnera<br>od izabranog datuma na mail partnera</html>",
                () -> slanjeVise(false));
        dugmeSlanja("FTP od datuma", "<html>Šalje XML i PDF prijemnica partnera<br>od izabranog datuma na FTP partnera</html>",
                () -> slanjeVise(true));
        dugmeSlanja("Eko XML", "Izvoz odabrane prijemnice u Eko XML (i PDF)", this::izvozEko);
    }

    /**
     * Buttons are appended to jPanelSlanje in call order, so the order in dodajDugmadSlanja is
     * their left-to-right order on the toolbar. The narrow margins keep the nine buttons compact.
     */
    private void dugmeSlanja(String tekst, String opis, final Runnable posao) {
        JButton dugme = new JButton(tekst);
        dugme.setToolTipText(opis);
        dugme.setMargin(new Insets(2, 4, 2, 4));
        dugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                posao.run();
            }
        });
        // Each click runs posao on the event thread, which is why the jobs can open modal dialogs
        // directly.
        jPanelSlanje.add(dugme);
    }

    /** The selected receipt of the list; null (with a message) when none is selected. */
    private PrijemnicaGridVO izabranaPrijemnica() {
        // getSelectedRow gives -1 when nothing is selected. Every sending and printing helper
        // depends on this method for that check.
        int red = gridPrikazKalkulacija.getSelectedRow();
        if (red == -1) {
            OptionPane.showMessageDialog(this, "Niste odabrali red !!!", "Prijemnica", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // The cast holds because the list grid's value object class is set to PrijemnicaGridVO in
        // initComponents.
        return (PrijemnicaGridVO) gridPrikazKalkulacija.getVOListTableModel().getObjectForRow(red);
    }

    /** The file name "XML plavo/zeleno" proposes for a receipt: PR_<vrsta>_<objekat>_<broj>_<godina>. */
    private String imeFajla(PrijemnicaGridVO prijemnica) {
        // Example: document type 7, object code "3", number "15/A" and the year of datumDokumenta
        // Y give "PR_7_3_15_A_Y". Slashes become underscores so the number cannot form a
        // subfolder. A null number or date ends in NullPointerException, which is why slanjeVise
        // checks the date before calling this.
        return "PR_" + zaglavljeDokumenta.getDokumentaVO().getVrstaDokumentaId() + "_" + zaglavljeDokumenta.getDokumentaVO().getObjektiSifra()
                + "_" + prijemnica.getBrojDokumenta().replace("/", "_") + "_" + prijemnica.getDatumDokumenta().toLocalDate().getYear();
    }

    /**
     * The check ignores case: "a.XML" is kept, "a" becomes "a.xml" and "a.txt" becomes
     * "a.txt.xml". The nastavak argument must be lower case for the match to work.
     */
    private static java.io.File saNastavkom(java.io.File fajl, String nastavak) {
        return fajl.getName().toLowerCase().endsWith(nastavak) ? fajl : new java.io.File(fajl.getPath() + nastavak);
    }

    /** The PDF beside the XML (same name, .pdf); made from the receipt when it is not there yet. */
    private java.io.File pdfUzXml(java.io.File xml, int dokumentaId) {
        // Drops the last four characters, which are ".xml" for every caller here: "PR_7_3_15.xml"
        // becomes "PR_7_3_15.pdf" in the same folder.
        java.io.File pdf = new java.io.File(xml.getPath().substring(0, xml.getPath().length() - 4) + ".pdf");
        // A PDF already on disk is used as it is. Only a missing one is produced by the
        // controller.
        if (!pdf.exists()) {
            pregledController.napraviPdfFormatBezPoruke(pdf, dokumentaId);
        }
        return pdf;
    }

    /** The XML of the receipt chosen by the user (proposed: the name "XML plavo/zeleno" saved it under). */
    private java.io.File izaberiXml(PrijemnicaGridVO prijemnica) {
        // The chooser of SnimiFajlXML is used here as an open dialog, with its own title and
        // button text. The proposed name has no folder part.
        org.alrorex.api.SnimiFajlXML sf = new org.alrorex.api.SnimiFajlXML(null, true);
        sf.getIzbor().setDialogTitle("XML prijemnice za slanje");
        sf.getIzbor().setApproveButtonText("Pošalji");
        sf.getIzbor().setSelectedFile(new java.io.File(imeFajla(prijemnica) + ".xml"));
        // Cancel, closing the dialog or no file all return null. Callers treat null as a signal to
        // stop.
        if (sf.getIzbor().showOpenDialog(null) != javax.swing.JFileChooser.APPROVE_OPTION || sf.getIzbor().getSelectedFile() == null) {
            return null;
        }
        // A name typed without an extension gets ".xml" before the existence check, so "PR_7_3_15"
        // finds "PR_7_3_15.xml".
        java.io.File xml = saNastavkom(sf.getIzbor().getSelectedFile(), ".xml");
        // Only an existing XML can be sent. Unlike the PDF, it is never generated here.
        if (!xml.exists()) {
            OptionPane.showMessageDialog(this, "Ne postoji fajl\n" + xml.getPath(), "Prijemnica", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        return xml;
    }

    /**
     * The receipt is chosen first, so no save dialog appears when no row is selected.
     */
    private void stampaPdf() {
        PrijemnicaGridVO prijemnica = izabranaPrijemnica();
        if (prijemnica == null) {
            return;
        }
        org.alrorex.api.SnimiFajlPDF sf = new org.alrorex.api.SnimiFajlPDF(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(imeFajla(prijemnica) + ".pdf"));
        if (sf.getIzbor().showSaveDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            // The extension is added when missing, so the report is always written to a ".pdf"
            // file.
            pregledController.napraviPdfFormat(saNastavkom(sf.getIzbor().getSelectedFile(), ".pdf"), prijemnica.getDokumentaId());
        }
    }

    /**
     * The user picks the XML that "XML plavo/zeleno" saved earlier. Nothing in this method
     * generates the XML.
     */
    private void slanjeMail() {
        PrijemnicaGridVO prijemnica = izabranaPrijemnica();
        // With no selection, izaberiXml is skipped and xml stays null, so one check covers both
        // the missing row and a cancelled dialog.
        java.io.File xml = prijemnica == null ? null : izaberiXml(prijemnica);
        if (xml == null) {
            return;
        }
        // A result of 1 means the partner also gets a PDF, as the Mail tooltip says. The PDF
        // beside the XML is then found or made. Any other value sends the XML alone.
        if (pregledController.vratiSlanjePdfFajla(prijemnica.getDokumentaId()) == 1) {
            pregledController.slanjeEmailXmlPdf(xml, pdfUzXml(xml, prijemnica.getDokumentaId()));
        } else {
            pregledController.slanjeEmailXml(xml);
        }
    }

    /**
     * Same choice of XML as slanjeMail, but FTP always sends the PDF too, whatever the partner
     * setting.
     */
    private void slanjeFtp() {
        PrijemnicaGridVO prijemnica = izabranaPrijemnica();
        java.io.File xml = prijemnica == null ? null : izaberiXml(prijemnica);
        if (xml == null) {
            return;
        }
        // Both files are passed as path strings, together with the document id of the selected
        // row.
        java.io.File pdf = pdfUzXml(xml, prijemnica.getDokumentaId());
        pregledController.slanjeFtpXmlPdfJedanNis(xml.getPath(), pdf.getPath(), prijemnica.getDokumentaId());
    }

    /**
     * The receipts in the list from the partner of the selected one, dated from the day chosen in
     * PrijemnicaXmlPeriodDialog on, whose XML ("XML plavo/zeleno" name) is in the chosen folder:
     * their XML and PDF by mail or FTP to that partner.
     */
    private void slanjeVise(boolean ftp) {
        // The selected row fixes the partner and the proposed start date. Every other row of the
        // list is matched against it.
        PrijemnicaGridVO izabrana = izabranaPrijemnica();
        if (izabrana == null) {
            return;
        }
        // The dialog is modal (second argument true), so setVisible blocks until the user closes
        // it. The selected receipt's date is its starting value.
        PrijemnicaXmlPeriodDialog datum = new PrijemnicaXmlPeriodDialog(null, true, izabrana.getDatumDokumenta());
        datum.setLocationRelativeTo(this);
        datum.setVisible(true);
        // Anything but confirmation 1, or a confirmed dialog without a date, cancels the whole
        // action before any folder is chosen.
        if (datum.getPotvrda() != 1 || datum.getPrviDatum() == null) {
            return;
        }
        // The java.util.Date goes through java.sql.Date to reach a LocalDate, so the day is taken
        // in the default time zone.
        java.time.LocalDate od = new java.sql.Date(datum.getPrviDatum().getTime()).toLocalDate();
        javax.swing.JFileChooser izbor = new javax.swing.JFileChooser();
        izbor.setDialogTitle("Folder sa XML fajlovima prijemnica");
        izbor.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        if (izbor.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION || izbor.getSelectedFile() == null) {
            return;
        }
        // The three lists are filled in step, so the same index in xml, pdf and id always refers
        // to the same receipt.
        ArrayList<String> xml = new ArrayList<>();
        ArrayList<String> pdf = new ArrayList<>();
        ArrayList<Integer> id = new ArrayList<>();
        // Only the rows currently loaded in the list are scanned, so whatever the grid has
        // filtered out or not loaded is not sent.
        for (int i = 0; i < gridPrikazKalkulacija.getVOListTableModel().getRowCount(); i++) {
            PrijemnicaGridVO p = (PrijemnicaGridVO) gridPrikazKalkulacija.getVOListTableModel().getObjectForRow(i);
            // The file is built only when the row has a date, because imeFajla needs the year. A
            // dateless row gets null and is rejected by the condition below before exists is
            // called.
            java.io.File fajl = p.getDatumDokumenta() == null ? null : new java.io.File(izbor.getSelectedFile(), imeFajla(p) + ".xml");
            // Example: with start day D, a row of the same partner dated D passes (isBefore is
            // false), one dated the day before fails, and so does any row whose expected XML name
            // is not in the chosen folder. Missing PDFs are generated while scanning.
            if (p.getPartneriId() == izabrana.getPartneriId() && p.getDatumDokumenta() != null
                    && !p.getDatumDokumenta().toLocalDate().isBefore(od) && fajl.exists()) {
                xml.add(fajl.getPath());
                pdf.add(pdfUzXml(fajl, p.getDokumentaId()).getPath());
                id.add(p.getDokumentaId());
            }
        }
        // No match at all ends with a message showing the start day and folder, and nothing is
        // sent.
        if (id.isEmpty()) {
            OptionPane.showMessageDialog(this, "Nema XML fajlova prijemnica partnera od " + od + "\nu folderu " + izbor.getSelectedFile(),
                    "Prijemnica", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // All collected receipts go in one controller call, by FTP or by mail as chosen by the
        // button.
        if (ftp) {
            pregledController.slanjeFtpXmlPdfVise(xml, pdf, id);
        } else {
            pregledController.slanjeEmailXmlPdfVise(xml, pdf, id);
        }
    }

    /**
     * Unlike Mail and FTP, no earlier XML is needed: the controller is asked to produce the Eko
     * XML from the document id.
     */
    private void izvozEko() {
        PrijemnicaGridVO prijemnica = izabranaPrijemnica();
        if (prijemnica == null) {
            return;
        }
        org.alrorex.api.SnimiFajlXML sf = new org.alrorex.api.SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        // The proposed name is the "XML plavo/zeleno" name prefixed with "EKO_", so the two
        // exports of one receipt can sit in the same folder.
        sf.getIzbor().setSelectedFile(new java.io.File("EKO_" + imeFajla(prijemnica) + ".xml"));
        if (sf.getIzbor().showSaveDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            java.io.File xml = saNastavkom(sf.getIzbor().getSelectedFile(), ".xml");
            // The PDF path is derived the same way as in pdfUzXml ("EKO_x.xml" becomes
            // "EKO_x.pdf"), but it is only passed on; nothing here checks it or makes it.
            String pdf = xml.getPath().substring(0, xml.getPath().length() - 4) + ".pdf";
            pregledController.napraviXmlEko(prijemnica.getDokumentaId(), xml.getPath(), pdf);
        }
    }

    /**
     * red za ukupno: one "Ukupno" row with the document count
     */
    private Response getTotalsPregled() {
        // Built anew on every bottom-row request, so the count follows the list after each reload
        // or filter.
        ArrayList rows = new ArrayList();
        PrijemnicaGridVO vo = new PrijemnicaGridVO();
        // The count is the number of loaded rows at that moment, for example "Ukupno: 42", shown
        // in the number column.
        vo.setBrojDokumenta("Ukupno: " + gridPrikazKalkulacija.getVOListTableModel().getRowCount());
        // The three flags are set explicitly, so the check-box columns of the totals row get a
        // definite false instead of an unset value.
        vo.setKnjizen(false);
        vo.setVraceno(false);
        vo.setOtislosef(false);
        rows.add(vo);
        // The response has one row and reports no further rows, so the bottom grid never asks for
        // more.
        return new VOListResponse(rows, false, rows.size());
    }

    /**
     * red za ukupno: quantity totals of the article items
     */
    private Response getTotalsStavke() {
        // Sums four quantity columns over the rows loaded in gridStavke. The istovar column is not
        // totalled.
        BigDecimal otpremnica = BigDecimal.ZERO;
        BigDecimal pristiglo = BigDecimal.ZERO;
        BigDecimal primljeno = BigDecimal.ZERO;
        BigDecimal vraceno = BigDecimal.ZERO;
        for (int i = 0; i < gridStavke.getVOListTableModel().getRowCount(); i++) {
            PrijemnicaStavkeGridVO red = (PrijemnicaStavkeGridVO) gridStavke.getVOListTableModel().getObjectForRow(i);
            // A null quantity counts as zero. For example, pristiglo values 5, null and 2.50 add
            // up to 7.50.
            otpremnica = otpremnica.add(red.getOtpremnica() == null ? BigDecimal.ZERO : red.getOtpremnica());
            pristiglo = pristiglo.add(red.getPristiglo() == null ? BigDecimal.ZERO : red.getPristiglo());
            primljeno = primljeno.add(red.getPrimljeno() == null ? BigDecimal.ZERO : red.getPrimljeno());
            vraceno = vraceno.add(red.getVraceno() == null ? BigDecimal.ZERO : red.getVraceno());
        }
        ArrayList rows = new ArrayList();
        PrijemnicaStavkeGridVO vo = new PrijemnicaStavkeGridVO();
        // The label goes into the article name column. The four totals go into the same attributes
        // the data rows use, so they line up under their columns.
        vo.setNazivArtikla("Ukupno");
        vo.setOtpremnica(otpremnica);
        vo.setPristiglo(pristiglo);
        vo.setPrimljeno(primljeno);
        vo.setVraceno(vraceno);
        rows.add(vo);
        return new VOListResponse(rows, false, rows.size());
    }

    /**
     * red za ukupno: quantity totals of the name items
     */
    private Response getTotalsStavkeNaziv() {
        // Same sums as getTotalsStavke, but over gridStavkeNaziv and its
        // PrijemnicaStavkeGridNazivVO rows. A change to one method usually needs the same change
        // in the other.
        BigDecimal otpremnica = BigDecimal.ZERO;
        BigDecimal pristiglo = BigDecimal.ZERO;
        BigDecimal primljeno = BigDecimal.ZERO;
        BigDecimal vraceno = BigDecimal.ZERO;
        for (int i = 0; i < gridStavkeNaziv.getVOListTableModel().getRowCount(); i++) {
            PrijemnicaStavkeGridNazivVO red = (PrijemnicaStavkeGridNazivVO) gridStavkeNaziv.getVOListTableModel().getObjectForRow(i);
            otpremnica = otpremnica.add(red.getOtpremnica() == null ? BigDecimal.ZERO : red.getOtpremnica());
            pristiglo = pristiglo.add(red.getPristiglo() == null ? BigDecimal.ZERO : red.getPristiglo());
            primljeno = primljeno.add(red.getPrimljeno() == null ? BigDecimal.ZERO : red.getPrimljeno());
            vraceno = vraceno.add(red.getVraceno() == null ? BigDecimal.ZERO : red.getVraceno());
        }
        ArrayList rows = new ArrayList();
        PrijemnicaStavkeGridNazivVO vo = new PrijemnicaStavkeGridNazivVO();
        vo.setNazivArtikla("Ukupno");
        vo.setOtpremnica(otpremnica);
        vo.setPristiglo(pristiglo);
        vo.setPrimljeno(primljeno);
        vo.setVraceno(vraceno);
        rows.add(vo);
        return new VOListResponse(rows, false, rows.size());
    }

    /**
     * Colour of the totals rows: the same light gray for every cell.
     */
    private static class RedZaUkupno extends GridController {

        /**
         * Row, attribute and value are ignored. A new Color object is returned on each call,
         * always with the same value.
         */
        @Override
        public Color getBackgroundColor(int row, String attributedName, Object value) {
            return new Color(220, 220, 220);
        }
    }

    /**
     * Asks for the producer rebate and applies it to every article item of the document, as the
     * rebate lookup does through prenosRabatProizvodjacSvi.
     */
    public void rabatProizvodjaca() {
        // Asks for the rebate as free text.
        String rabat = OptionPane.showInputDialog(this, "Rabat proizvođača za sve stavke", "Rabat dobavljača", javax.swing.JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null and blank input is ignored, so nothing changes in either case.
        if (rabat != null && rabat.trim().length() > 0) {
            KalkulacijaRabatCenaRacunVO voRabat = new KalkulacijaRabatCenaRacunVO();
            voRabat.setRabatProizvodjac(rabat.trim());
            // The trimmed text is passed as a string, without any check that it is a number. The
            // item form controller applies it to all items.
            stavkeFormController.prenosRabatProizvodjacSvi(voRabat);
        }
    }

    /**
     * Reads the change records of the selected receipt's receipt advice for the chosen date from
     * the service into eotpremnica_change_customers_one, then shows them.
     */
    public void ucitajPromeneEprijemnice() {
        // Works from the list tab's selection even though the result is shown on the entry tab's
        // change grid.
        int row = gridPrikazKalkulacija.getSelectedRow();
        if (row == -1) {
            OptionPane.showMessageDialog(this, "Odaberite prijemnicu u pregledu !", "e-prijemnica", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PrijemnicaGridVO vo = (PrijemnicaGridVO) gridPrikazKalkulacija.getVOListTableModel().getObjectForRow(row);
        // A receipt without an e-receipt id has not been sent, so it has no change records to
        // read.
        if (vo.getEprijemnicaId() == null || vo.getEprijemnicaId().length() == 0) {
            OptionPane.showMessageDialog(this, "Prijemnica nije poslata !", "e-prijemnica", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (eotpremnicaCustomers == null) {
            eotpremnicaCustomers = new EotpremnicaCustomers();
        }
        // Uses the selected row's e-receipt id, the header document's subject and the day in
        // datumPromena. The last argument is passed as 0.
        eotpremnicaCustomers.ocitajEotpremnicaCustomers(vo.getEprijemnicaId(),
                zaglavljeDokumenta.getDokumentaVO().getSubjektiId(),
                new java.sql.Date(datumPromena.getDate().getTime()), 0);
        // clearData before reloadData makes the grid drop the old rows and ask its controller for
        // the newly stored records.
        gridEotpremnicaCustomers.clearData();
        gridEotpremnicaCustomers.reloadData();
    }

    /**
     * Links the receipt advices of the chosen day to the local documents of this subject, object
     * and document type, then reloads the list.
     */
    public void povezivanjeEprijemnica() {
        if (eotpremnicaCustomers == null) {
            eotpremnicaCustomers = new EotpremnicaCustomers();
        }
        // The wait dialog covers the whole linking call. The finally block hides it even when the
        // call throws.
        WaitDialog.setPoruka("Povezivanje e-prijemnica...");
        WaitDialog.showDialog();
        try {
            eotpremnicaCustomers.ocitajEotpremnicaCustomersSvi(
                    zaglavljeDokumenta.getDokumentaVO().getSubjektiId(),
                    zaglavljeDokumenta.getDokumentaVO().getVrstaDokumentaId(),
                    zaglavljeDokumenta.getDokumentaVO().getObjektiId(),
                    new java.sql.Date(datumPovezivanja.getDate().getTime()), 0);
        } finally {
            WaitDialog.hideDialog();
        }
        // The list is reloaded only after the wait dialog is hidden, so newly written e-receipt
        // ids show up in the grid.
        gridPrikazKalkulacija.clearData();
        gridPrikazKalkulacija.reloadData();
    }

    /**
     * Shows the documents of this subject to copy from. vrstaKopije: 0 items (kopirajRacun), 1 full
     * copy (kopirajRacunKomplet), 2 storno (stornoRacunKomplet). The chosen document is the old
     * id, the document open in the header the new one.
     */
    public void izborDokumentaZaKopiju(final int vrstaKopije) {
        // Cells are not editable, so a double-click selects a document instead of starting cell
        // editing.
        final DefaultTableModel model = new DefaultTableModel(new Object[]{"Id", "Vrsta", "Objekt", "Broj", "Datum"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        Connection conn = Konekcija.uzmiKonekciju();
        // Only the statement is managed by try-with-resources. The connection comes from Konekcija
        // and is not closed here, and commit ends the read transaction on it.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT dokumenta.dokumenta_id, dokumenta.vrstadokumenta_id, dokumenta.objekti_id, dokumenta.broj, dokumenta.datum "
                    + "FROM dokumenta WHERE dokumenta.subjekti_id = ? AND dokumenta.dokumenta_id <> ? ORDER BY dokumenta.datum DESC, dokumenta.dokumenta_id DESC")) {
            // The query takes every document of the header's subject except the one open in the
            // header, newest date first, with a higher id first on equal dates.
            stmt.setInt(1, zaglavljeDokumenta.getDokumentaVO().getSubjektiId());
            stmt.setInt(2, zaglavljeDokumenta.getDokumentaVO().getDokumentaId());
            ResultSet rset = stmt.executeQuery();
            while (rset.next()) {
                model.addRow(new Object[]{rset.getInt(1), rset.getInt(2), rset.getInt(3), rset.getString(4), rset.getDate(5)});
            }
            rset.close();
            stmt.close();
            conn.commit();
        } catch (SQLException ex) {
            // On a SQL error the stack trace is printed and the table shows whatever rows were
            // read before the failure, possibly none.
            Exceptions.printStackTrace(ex);
        }
        final JTable tabela = new JTable(model);
        tabela.setName("tabelaDokumenata");
        // Single selection, so exactly one old id can be taken.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JButton izaberi = new JButton("Izaberi");
        izaberi.setName("izaberiDokument");
        final JPanel izbor = new JPanel(new BorderLayout());
        izbor.add(new JScrollPane(tabela), BorderLayout.CENTER);
        izbor.add(izaberi, BorderLayout.SOUTH);
        // The target id is captured now. Even if the header moves to another document while the
        // lookup is open, the copy still goes into the document that was open when the lookup was
        // made.
        final int noviId = zaglavljeDokumenta.getDokumentaVO().getDokumentaId();
        final ActionListener odabran = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                int red = tabela.getSelectedRow();
                if (red == -1) {
                    return;
                }
                // Column 0 holds the Integer that rset.getInt(1) put there, so the cast holds.
                int stariId = (Integer) model.getValueAt(red, 0);
                // The lookup is closed before the copy runs, so it is gone even if the copy shows
                // its own dialogs.
                psdDokument.skloniPrikazSifarnik();
                // 0 copies items, 1 copies everything, and any other value, 2 included, takes the
                // storno path.
                if (vrstaKopije == 0) {
                    racunDetaljController.kopirajRacun(stariId, noviId);
                } else if (vrstaKopije == 1) {
                    racunDetaljController.kopirajRacunKomplet(stariId, noviId);
                } else {
                    racunDetaljController.stornoRacunKomplet(stariId, noviId);
                }
            }
        };
        izaberi.addActionListener(odabran);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The listener never reads its event, so passing null lets a double-click
                    // reuse the button logic.
                    odabran.actionPerformed(null);
                }
            }
        });
        // Created after the listener that refers to it. Clicks can arrive only once the lookup is
        // shown, and by then the field is set.
        psdDokument = new PrikazSifarnikaDokument();
        // The title follows the mode: "Storno iz dokumenta" for 2, "Kopiranje iz dokumenta" for
        // every other value.
        psdDokument.prikaziSifarnik(this, izbor, vrstaKopije == 2 ? "Storno iz dokumenta" : "Kopiranje iz dokumenta");
    }

    /**
     * A field cell that stretches horizontally over sirina columns, left-aligned with a one-pixel
     * gap. For example, polje(1, 1, 3) spans grid columns 1 to 3 of its row.
     */
    private static GridBagConstraints polje(int x, int y, int sirina) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = sirina;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 1, 0, 0);
        return gridBagConstraints;
    }

    /**
     * A label cell, right-aligned toward its field, with a five-pixel left gap and no fill, so the
     * text keeps its natural width.
     */
    private static GridBagConstraints labela(int x, int y) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(1, 5, 0, 0);
        return gridBagConstraints;
    }

    /** Takes the free space right of and below the fields, so they stay in the upper left corner. */
    private static GridBagConstraints popuna() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Cell (20, 20) lies beyond every cell the forms use (the widest reaches column 8, the
        // deepest row 7), so the weights take all spare space there.
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        return gridBagConstraints;
    }

    /**
     * Left-aligned flow with zero gaps, shared by every toolbar, so buttons sit tightly in the
     * order they are added.
     */
    private static JPanel traka() {
        return new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    /**
     * With unos false the field is disabled in both insert and edit mode, so only the controllers
     * fill it, for example the partner name after a code lookup.
     */
    private static TextControl tekst(String atribut, boolean unos) {
        TextControl c = new TextControl();
        c.setAttributeName(atribut);
        if (!unos) {
            c.setEnabledOnInsert(false);
            c.setEnabledOnEdit(false);
        }
        return c;
    }

    /**
     * The same rule as tekst, for numeric fields such as tarifeId and the returned quantities.
     */
    private static NumericControl broj(String atribut, boolean unos) {
        NumericControl c = new NumericControl();
        c.setAttributeName(atribut);
        if (!unos) {
            c.setEnabledOnInsert(false);
            c.setEnabledOnEdit(false);
        }
        return c;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Controls are created tab by tab. Each toolbar is built before its grid or form, and the
        // tabs are put together at the end, which fixes their indices.
        tabbePaneKalkulacije = new JTabbedPane();
        jPanelUnos = new JPanel(new BorderLayout());
        jPanelPregled = new JPanel(new BorderLayout());
        tabbedPane = new JTabbedPane();
        tabbePaneStavke = new JTabbedPane();

        // ---------------------------------------------------------------- pregled prijemnica
        gridPrikazKalkulacija = new GridControl();
        reloadButtonPregled = new ReloadButton();
        editButtonPregled = new org.openswing.swing.client.EditButton();
        saveButtonPregled = new org.openswing.swing.client.SaveButton();
        deleteButtonPregled = new org.openswing.swing.client.DeleteButton();
        filterButtonPregled = new org.openswing.swing.client.FilterButton();
        navigatorBarPregled = new org.openswing.swing.client.NavigatorBar();
        datumPovezivanja = new DateControl();
        povezivanjeDugme = new JButton();
        // jPanelSlanje must exist before dodajDugmadSlanja fills it.
        jPanelSlanje = traka();
        // pregledController is still null here. The button lambdas read it only when clicked,
        // after jBinit has set it.
        dodajDugmadSlanja();
        labelVreme = new JLabel();
        labelVremePrikaz = new JLabel();

        JPanel trakaPregled = traka();
        trakaPregled.add(reloadButtonPregled);
        trakaPregled.add(editButtonPregled);
        trakaPregled.add(saveButtonPregled);
        trakaPregled.add(deleteButtonPregled);
        trakaPregled.add(filterButtonPregled);
        trakaPregled.add(navigatorBarPregled);
        datumPovezivanja.setDateType(1);
        datumPovezivanja.setFormat(1);
        trakaPregled.add(new JLabel("  Datum promena "));
        trakaPregled.add(datumPovezivanja);
        povezivanjeDugme.setText("Poveži e-prijemnice");
        povezivanjeDugme.setToolTipText("<html>Upiši id e-prijemnica<br>\nu dokumente za odabrani dan</html>");
        povezivanjeDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                povezivanjeEprijemnica();
            }
        });
        trakaPregled.add(povezivanjeDugme);
        // slanje, stampa, mail, FTP i Eko izvoz (dugmad se dodaju u jPanelSlanje)
        trakaPregled.add(jPanelSlanje);
        trakaPregled.add(labelVreme);
        trakaPregled.add(labelVremePrikaz);

        // OpenSwing enables and disables these buttons by the grid's mode, so the grid must be
        // told about them.
        gridPrikazKalkulacija.setReloadButton(reloadButtonPregled);
        gridPrikazKalkulacija.setEditButton(editButtonPregled);
        gridPrikazKalkulacija.setSaveButton(saveButtonPregled);
        gridPrikazKalkulacija.setDeleteButton(deleteButtonPregled);
        gridPrikazKalkulacija.setFilterButton(filterButtonPregled);
        gridPrikazKalkulacija.setNavBar(navigatorBarPregled);
        // The casts in this panel to PrijemnicaGridVO depend on this class name.
        gridPrikazKalkulacija.setValueObjectClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO");
        // The order of the columns is the model column index: 10 is the booking flag
        // (indikatorKnjizenja).
        gridPrikazKalkulacija.getColumnContainer().add(kolonaInt("dokumentaId", "Id", 60, false));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaText("brojDokumenta", "Broj", 90, true));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaDatum("datumDokumenta", "Datum", 90, true));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaText("sifraPartner", "Šifra partnera", 90, true));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaText("nazivPartner", "Naziv partnera", 200, true));
        // vraceno and otislosef are editable in edit mode, while knjizen below is not; its value
        // changes through indikatorKnjizenja.
        gridPrikazKalkulacija.getColumnContainer().add(kolonaCheck("vraceno", "Vraćeno", 60, false, true));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaCheck("otislosef", "Otišlo SEF", 70, true, true));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaText("eotpremnicaId", "Id e-otpremnice", 150, false));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaText("eprijemnicaId", "Id e-prijemnice", 150, false));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaInt("partneriId", "Id partnera", 60, false));
        // Index 10, counting dokumentaId as 0. Adding or moving a column before this one shifts it
        // and breaks the booking flag update.
        gridPrikazKalkulacija.getColumnContainer().add(kolonaCheck("knjizen", "Knjižen", 60, true, false));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaInt("objektiId", "Id objekta", 60, false));
        gridPrikazKalkulacija.getColumnContainer().add(kolonaInt("dokumentaEprijemnicaId", "Id zaglavlja", 60, false));

        // The list tab holds only its toolbar and the grid. It has no linked form.
        jPanelPregled.add(trakaPregled, BorderLayout.NORTH);
        jPanelPregled.add(gridPrikazKalkulacija, BorderLayout.CENTER);

        // ---------------------------------------------------------------- 0 zaglavlje prijemnice
        formZaglavljeKalkulacije = new Form();
        insertButtonZaglavlje = new org.openswing.swing.client.InsertButton();
        editButtonZaglavlje = new org.openswing.swing.client.EditButton();
        saveButtonZaglavlje = new org.openswing.swing.client.SaveButton();
        deleteButtonZaglavlje = new org.openswing.swing.client.DeleteButton();
        reloadButtonZaglavlje = new ReloadButton();
        rekapitulacijaDugme = new JButton("Rekapitulacija");
        kopirajDugme = new JButton("Kopiraj stavke");
        kopirajKompletDugme = new JButton("Kopiraj komplet");
        stornoDugme = new JButton("Storno");
        sifraPartner = tekst("sifraPartner", true);
        traziPartnerDugme = new JButton("...");
        nazivPartner = tekst("nazivPartner", false);
        mestoPartner = tekst("mestoPartner", false);
        brojOtpremnice = tekst("brojOtpremnice", true);
        datumOtpremnice = new DateControl();
        objekatOtpreme = tekst("objekatOtpreme", true);
        objekatIsporuke = tekst("objekatIsporuke", true);

        JPanel trakaZaglavlje = traka();
        trakaZaglavlje.add(insertButtonZaglavlje);
        trakaZaglavlje.add(editButtonZaglavlje);
        trakaZaglavlje.add(saveButtonZaglavlje);
        trakaZaglavlje.add(deleteButtonZaglavlje);
        trakaZaglavlje.add(reloadButtonZaglavlje);
        trakaZaglavlje.add(rekapitulacijaDugme);
        trakaZaglavlje.add(kopirajDugme);
        trakaZaglavlje.add(kopirajKompletDugme);
        trakaZaglavlje.add(stornoDugme);
        rekapitulacijaDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                racunDetaljController.rekapitulacijaKalkulacija();
            }
        });
        kopirajDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                izborDokumentaZaKopiju(0);
            }
        });
        kopirajKompletDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                izborDokumentaZaKopiju(1);
            }
        });
        stornoDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                izborDokumentaZaKopiju(2);
            }
        });

        // The header form's value object is PrijemnicaVO, while the list uses PrijemnicaGridVO.
        // The two are filled separately.
        formZaglavljeKalkulacije.setVOClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaVO");
        formZaglavljeKalkulacije.setInsertButton(insertButtonZaglavlje);
        formZaglavljeKalkulacije.setEditButton(editButtonZaglavlje);
        formZaglavljeKalkulacije.setSaveButton(saveButtonZaglavlje);
        formZaglavljeKalkulacije.setDeleteButton(deleteButtonZaglavlje);
        formZaglavljeKalkulacije.setReloadButton(reloadButtonZaglavlje);
        formZaglavljeKalkulacije.setLayout(new GridBagLayout());
        // A null partner code is sent as an empty string, so the lookup always gets a string.
        // Unlike the other lookup buttons, this one has no form-mode check.
        traziPartnerDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                racunDetaljController.traziSifruPartnera(sifraPartner.getText() == null ? "" : sifraPartner.getText());
            }
        });
        datumOtpremnice.setAttributeName("datumOtpremnice");
        datumOtpremnice.setDateType(1);
        datumOtpremnice.setFormat(1);
        formZaglavljeKalkulacije.add(new JLabel("Partner"), labela(0, 0));
        formZaglavljeKalkulacije.add(sifraPartner, polje(1, 0, 1));
        formZaglavljeKalkulacije.add(traziPartnerDugme, polje(2, 0, 1));
        formZaglavljeKalkulacije.add(nazivPartner, polje(3, 0, 1));
        formZaglavljeKalkulacije.add(mestoPartner, polje(4, 0, 1));
        formZaglavljeKalkulacije.add(new JLabel("Broj otpremnice"), labela(0, 1));
        formZaglavljeKalkulacije.add(brojOtpremnice, polje(1, 1, 3));
        formZaglavljeKalkulacije.add(new JLabel("Datum otpremnice"), labela(0, 2));
        formZaglavljeKalkulacije.add(datumOtpremnice, polje(1, 2, 1));
        formZaglavljeKalkulacije.add(new JLabel("Objekat otpreme"), labela(0, 3));
        formZaglavljeKalkulacije.add(objekatOtpreme, polje(1, 3, 1));
        formZaglavljeKalkulacije.add(new JLabel("Objekat isporuke"), labela(0, 4));
        formZaglavljeKalkulacije.add(objekatIsporuke, polje(1, 4, 1));
        // Every GridBag form ends with this empty filler label, so its fields stay at the top
        // left.
        formZaglavljeKalkulacije.add(new JLabel(), popuna());

        JPanel jPanelZaglavlje = new JPanel(new BorderLayout());
        jPanelZaglavlje.add(trakaZaglavlje, BorderLayout.NORTH);
        jPanelZaglavlje.add(formZaglavljeKalkulacije, BorderLayout.CENTER);

        // ---------------------------------------------------------------- 1 stavke
        // 1.0 stavke po nazivu
        gridStavkeNaziv = new GridControl();
        formStavkaKaziv = new Form();
        JPanel trakaGridNaziv = traka();
        reloadButtonGridNaziv = new ReloadButton();
        editButtonGridNaziv = new org.openswing.swing.client.EditButton();
        saveButtonGridNaziv = new org.openswing.swing.client.SaveButton();
        deleteButtonGridNaziv = new org.openswing.swing.client.DeleteButton();
        trakaGridNaziv.add(reloadButtonGridNaziv);
        trakaGridNaziv.add(editButtonGridNaziv);
        trakaGridNaziv.add(saveButtonGridNaziv);
        trakaGridNaziv.add(deleteButtonGridNaziv);
        gridStavkeNaziv.setReloadButton(reloadButtonGridNaziv);
        gridStavkeNaziv.setEditButton(editButtonGridNaziv);
        gridStavkeNaziv.setSaveButton(saveButtonGridNaziv);
        gridStavkeNaziv.setDeleteButton(deleteButtonGridNaziv);
        gridStavkeNaziv.setValueObjectClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridNazivVO");
        gridStavkeNaziv.getColumnContainer().add(kolonaInt("eprijemnicaNazivId", "Id", 60, false));
        gridStavkeNaziv.getColumnContainer().add(kolonaText("nazivArtikla", "Naziv artikla", 250, false));
        gridStavkeNaziv.getColumnContainer().add(kolonaText("jedMere", "Jmer", 50, false));
        // On the name items, otpremnica and vraceno are read-only in the grid, while pristiglo and
        // primljeno can be changed in edit mode.
        gridStavkeNaziv.getColumnContainer().add(kolonaDecimal("otpremnica", "Otpremnica", false));
        gridStavkeNaziv.getColumnContainer().add(kolonaDecimal("pristiglo", "Pristiglo", true));
        gridStavkeNaziv.getColumnContainer().add(kolonaDecimal("primljeno", "Primljeno", true));
        gridStavkeNaziv.getColumnContainer().add(kolonaDecimal("vraceno", "Vraćeno", false));

        JPanel trakaFormNaziv = traka();
        insertButtonNaziv = new org.openswing.swing.client.InsertButton();
        editButtonNaziv = new org.openswing.swing.client.EditButton();
        saveButtonNaziv = new org.openswing.swing.client.SaveButton();
        deleteButtonNaziv = new org.openswing.swing.client.DeleteButton();
        reloadButtonNaziv = new ReloadButton();
        osveziNazivDugme = new JButton("Osveži stavke");
        krajNazivDugme = new JButton("Kraj unosa");
        trakaFormNaziv.add(insertButtonNaziv);
        trakaFormNaziv.add(editButtonNaziv);
        trakaFormNaziv.add(saveButtonNaziv);
        trakaFormNaziv.add(deleteButtonNaziv);
        trakaFormNaziv.add(reloadButtonNaziv);
        trakaFormNaziv.add(osveziNazivDugme);
        trakaFormNaziv.add(krajNazivDugme);
        osveziNazivDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeNazivFormController.osveziStavke();
            }
        });
        krajNazivDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeNazivFormController.prekidUnosaStavke();
            }
        });
        // The form uses a detail VO (PrijemnicaStavkeDetaljNazivVO) while the grid uses
        // PrijemnicaStavkeGridNazivVO. Both must carry eprijemnicaNazivId for the link.
        formStavkaKaziv.setVOClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljNazivVO");
        formStavkaKaziv.setInsertButton(insertButtonNaziv);
        formStavkaKaziv.setEditButton(editButtonNaziv);
        formStavkaKaziv.setSaveButton(saveButtonNaziv);
        formStavkaKaziv.setDeleteButton(deleteButtonNaziv);
        formStavkaKaziv.setReloadButton(reloadButtonNaziv);
        formStavkaKaziv.setLayout(new GridBagLayout());
        // vracenoNaziv is kept in a field only so getVraceno can return it. It is display-only,
        // unlike the other quantities.
        vracenoNaziv = broj("vraceno", false);
        formStavkaKaziv.add(new JLabel("Naziv artikla"), labela(0, 0));
        // These controls get no field. The form binds them by attribute name, so they can be
        // reached only through the form.
        formStavkaKaziv.add(tekst("nazivArtikla", true), polje(1, 0, 3));
        formStavkaKaziv.add(new JLabel("Jmer"), labela(4, 0));
        formStavkaKaziv.add(tekst("jedMere", true), polje(5, 0, 1));
        formStavkaKaziv.add(new JLabel("Otpremnica"), labela(0, 1));
        formStavkaKaziv.add(broj("otpremnica", true), polje(1, 1, 1));
        formStavkaKaziv.add(new JLabel("Pristiglo"), labela(2, 1));
        formStavkaKaziv.add(broj("pristiglo", true), polje(3, 1, 1));
        formStavkaKaziv.add(new JLabel("Primljeno"), labela(4, 1));
        formStavkaKaziv.add(broj("primljeno", true), polje(5, 1, 1));
        formStavkaKaziv.add(new JLabel("Vraćeno"), labela(6, 1));
        formStavkaKaziv.add(vracenoNaziv, polje(7, 1, 1));
        formStavkaKaziv.add(new JLabel("Šifra prodavca"), labela(0, 2));
        formStavkaKaziv.add(tekst("sifraProdavca", true), polje(1, 2, 1));
        formStavkaKaziv.add(new JLabel("Bar kod"), labela(2, 2));
        formStavkaKaziv.add(tekst("barKod", true), polje(3, 2, 1));
        formStavkaKaziv.add(new JLabel("Osobina 1"), labela(0, 3));
        formStavkaKaziv.add(tekst("name1", true), polje(1, 3, 1));
        formStavkaKaziv.add(tekst("value1", true), polje(2, 3, 2));
        formStavkaKaziv.add(new JLabel("Osobina 2"), labela(0, 4));
        formStavkaKaziv.add(tekst("name2", true), polje(1, 4, 1));
        formStavkaKaziv.add(tekst("value2", true), polje(2, 4, 2));
        formStavkaKaziv.add(new JLabel("Osobina 3"), labela(0, 5));
        formStavkaKaziv.add(tekst("name3", true), polje(1, 5, 1));
        formStavkaKaziv.add(tekst("value3", true), polje(2, 5, 2));
        formStavkaKaziv.add(new JLabel(), popuna());

        JPanel jPanelNaziv = new JPanel(new BorderLayout());
        JPanel jPanelNazivDole = new JPanel(new BorderLayout());
        jPanelNazivDole.add(trakaFormNaziv, BorderLayout.NORTH);
        jPanelNazivDole.add(formStavkaKaziv, BorderLayout.CENTER);
        jPanelNaziv.add(trakaGridNaziv, BorderLayout.NORTH);
        jPanelNaziv.add(gridStavkeNaziv, BorderLayout.CENTER);
        // The grid takes the free height, and the toolbar and form stay at the bottom at their
        // preferred size.
        jPanelNaziv.add(jPanelNazivDole, BorderLayout.SOUTH);

        // 1.1 stavke po sifri artikla
        gridStavke = new GridControl();
        formStavkaKalkulacije = new Form();
        JPanel trakaGridStavke = traka();
        reloadButtonGridStavke = new ReloadButton();
        editButtonGridStavke = new org.openswing.swing.client.EditButton();
        saveButtonGridStavke = new org.openswing.swing.client.SaveButton();
        deleteButtonGridStavke = new org.openswing.swing.client.DeleteButton();
        // Starting text only. The label is exposed through getLabelKolicina, so a controller may
        // change it.
        labelKolicina = new JLabel("Količine: otpremnica / pristiglo / primljeno");
        trakaGridStavke.add(reloadButtonGridStavke);
        trakaGridStavke.add(editButtonGridStavke);
        trakaGridStavke.add(saveButtonGridStavke);
        trakaGridStavke.add(deleteButtonGridStavke);
        trakaGridStavke.add(new JLabel("   "));
        trakaGridStavke.add(labelKolicina);
        gridStavke.setReloadButton(reloadButtonGridStavke);
        gridStavke.setEditButton(editButtonGridStavke);
        gridStavke.setSaveButton(saveButtonGridStavke);
        gridStavke.setDeleteButton(deleteButtonGridStavke);
        gridStavke.setValueObjectClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeGridVO");
        // Model column 5 is the article code (duplicate check of the item form) and 11 a quantity.
        gridStavke.getColumnContainer().add(kolonaInt("transakcijeId", "Id", 60, false));
        gridStavke.getColumnContainer().add(kolonaInt("dokumentaId", "Id dokumenta", 60, false));
        gridStavke.getColumnContainer().add(kolonaInt("artikliId", "Id artikla", 60, false));
        gridStavke.getColumnContainer().add(kolonaInt("objektiId", "Id objekta", 60, false));
        gridStavke.getColumnContainer().add(kolonaInt("sifraObjekta", "Objekat", 60, false));
        // Position 5, which the item form's duplicate check relies on. Keep it there when editing
        // this list.
        gridStavke.getColumnContainer().add(kolonaText("sifraArtikla", "Šifra", 80, false));
        gridStavke.getColumnContainer().add(kolonaText("nazivArtikla", "Naziv artikla", 250, false));
        gridStavke.getColumnContainer().add(kolonaDecimal("otpremnica", "Otpremnica", true));
        gridStavke.getColumnContainer().add(kolonaDecimal("pristiglo", "Pristiglo", true));
        gridStavke.getColumnContainer().add(kolonaDecimal("primljeno", "Primljeno", true));
        gridStavke.getColumnContainer().add(kolonaInt("istovar", "Istovar", 60, true));
        // Position 11, the quantity column named by the comment above.
        gridStavke.getColumnContainer().add(kolonaDecimal("vraceno", "Vraćeno", false));

        JPanel trakaFormStavke = traka();
        insertButtonStavke = new org.openswing.swing.client.InsertButton();
        editButtonStavke = new org.openswing.swing.client.EditButton();
        saveButtonStavke = new org.openswing.swing.client.SaveButton();
        deleteButtonStavke = new org.openswing.swing.client.DeleteButton();
        reloadButtonStavke = new ReloadButton();
        opisDugme = new JButton("Dodatni opis");
        osveziStavkeDugme = new JButton("Osveži stavke");
        krajStavkeDugme = new JButton("Kraj unosa");
        ambalazaDugme = new JButton("Ambalaža");
        rabatDugme = new JButton("Rabat dobavljača");
        trakaFormStavke.add(insertButtonStavke);
        trakaFormStavke.add(editButtonStavke);
        trakaFormStavke.add(saveButtonStavke);
        trakaFormStavke.add(deleteButtonStavke);
        trakaFormStavke.add(reloadButtonStavke);
        trakaFormStavke.add(opisDugme);
        trakaFormStavke.add(osveziStavkeDugme);
        trakaFormStavke.add(krajStavkeDugme);
        trakaFormStavke.add(ambalazaDugme);
        trakaFormStavke.add(rabatDugme);
        opisDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeFormController.dodatniOpisArtikal();
            }
        });
        osveziStavkeDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeFormController.osveziStavke();
            }
        });
        krajStavkeDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeFormController.prekidUnosaStavke();
            }
        });
        ambalazaDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stavkeFormController.unesiAmbalazu();
            }
        });
        rabatDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rabatProizvodjaca();
            }
        });
        formStavkaKalkulacije.setVOClassName("org.alrorex.VOObjekti.robadokumenta.PrijemnicaStavkeDetaljVO");
        formStavkaKalkulacije.setInsertButton(insertButtonStavke);
        formStavkaKalkulacije.setEditButton(editButtonStavke);
        formStavkaKalkulacije.setSaveButton(saveButtonStavke);
        formStavkaKalkulacije.setDeleteButton(deleteButtonStavke);
        formStavkaKalkulacije.setReloadButton(reloadButtonStavke);
        formStavkaKalkulacije.setLayout(new GridBagLayout());
        sifraArtikla = tekst("sifraArtikla", true);
        traziArtikalDugme = new JButton("...");
        // Name, unit and tariff are display-only and come from the article chosen by code.
        nazivArtikla = tekst("nazivArtikla", false);
        jmerArtikla = tekst("jmerArtikla", false);
        tarifeId = broj("tarifeId", false);
        otpremnicaKolicina = broj("otpremnica", true);
        rokTrajanja = new DateControl();
        rokTrajanja.setAttributeName("rokTrajanja");
        rokTrajanja.setDateType(1);
        rokTrajanja.setFormat(1);
        // The form does not look the code up itself: Enter and the button do.
        sifraArtikla.addKeyListener(new KeyAdapter() {
            // The key handler and the lookup button both ignore input while the form is read-only,
            // so a code can be entered only during insert or edit.
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER && formStavkaKalkulacije.getMode() != Consts.READONLY) {
                    String sifra = sifraArtikla.getText() == null ? "" : sifraArtikla.getText();
                    // A null text is sent as "" and the first argument is always null here.
                    stavkeFormController.unesenaSifraArtikla(null, sifra);
                }
            }
        });
        traziArtikalDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Same read-only check as the Enter key, with the typed code (or "") as the
                // starting point of the lookup.
                if (formStavkaKalkulacije.getMode() != Consts.READONLY) {
                    stavkeFormController.traziSifruArtikla(sifraArtikla.getText() == null ? "" : sifraArtikla.getText());
                }
            }
        });
        formStavkaKalkulacije.add(new JLabel("Artikal"), labela(0, 0));
        formStavkaKalkulacije.add(sifraArtikla, polje(1, 0, 1));
        formStavkaKalkulacije.add(traziArtikalDugme, polje(2, 0, 1));
        formStavkaKalkulacije.add(nazivArtikla, polje(3, 0, 3));
        formStavkaKalkulacije.add(jmerArtikla, polje(6, 0, 1));
        formStavkaKalkulacije.add(new JLabel("Tarifa"), labela(7, 0));
        formStavkaKalkulacije.add(tarifeId, polje(8, 0, 1));
        formStavkaKalkulacije.add(new JLabel("Otpremnica"), labela(0, 1));
        formStavkaKalkulacije.add(otpremnicaKolicina, polje(1, 1, 1));
        formStavkaKalkulacije.add(new JLabel("Pristiglo"), labela(2, 1));
        formStavkaKalkulacije.add(broj("pristiglo", true), polje(3, 1, 1));
        formStavkaKalkulacije.add(new JLabel("Primljeno"), labela(4, 1));
        formStavkaKalkulacije.add(broj("primljeno", true), polje(5, 1, 1));
        formStavkaKalkulacije.add(new JLabel("Vraćeno"), labela(6, 1));
        formStavkaKalkulacije.add(broj("vraceno", false), polje(7, 1, 1));
        formStavkaKalkulacije.add(new JLabel("Rok trajanja"), labela(0, 2));
        formStavkaKalkulacije.add(rokTrajanja, polje(1, 2, 1));
        formStavkaKalkulacije.add(new JLabel(), popuna());

        JPanel jPanelStavke = new JPanel(new BorderLayout());
        JPanel jPanelStavkeDole = new JPanel(new BorderLayout());
        jPanelStavkeDole.add(trakaFormStavke, BorderLayout.NORTH);
        jPanelStavkeDole.add(formStavkaKalkulacije, BorderLayout.CENTER);
        jPanelStavke.add(trakaGridStavke, BorderLayout.NORTH);
        jPanelStavke.add(gridStavke, BorderLayout.CENTER);
        jPanelStavke.add(jPanelStavkeDole, BorderLayout.SOUTH);

        // The tabs are added in this order, so "Stavke po nazivu" is index 0 and "Stavke po šifri"
        // index 1, although the article grid is wired first in jBinit.
        tabbePaneStavke.addTab("Stavke po nazivu", jPanelNaziv);
        tabbePaneStavke.addTab("Stavke po šifri", jPanelStavke);

        // ---------------------------------------------------------------- 2 otpremnica
        formOtpremnica = new Form();
        JPanel trakaOtpremnica = traka();
        insertButtonOtpremnica = new org.openswing.swing.client.InsertButton();
        editButtonOtpremnica = new org.openswing.swing.client.EditButton();
        saveButtonOtpremnica = new org.openswing.swing.client.SaveButton();
        deleteButtonOtpremnica = new org.openswing.swing.client.DeleteButton();
        reloadButtonOtpremnica = new ReloadButton();
        notesDugme = new JButton("Notes partnera");
        vratiPrevoznikaDugme = new JButton("Prevoznik = pošiljalac");
        trakaOtpremnica.add(insertButtonOtpremnica);
        trakaOtpremnica.add(editButtonOtpremnica);
        trakaOtpremnica.add(saveButtonOtpremnica);
        trakaOtpremnica.add(deleteButtonOtpremnica);
        trakaOtpremnica.add(reloadButtonOtpremnica);
        trakaOtpremnica.add(notesDugme);
        trakaOtpremnica.add(vratiPrevoznikaDugme);
        notesDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                otpremnicaController.notesPartnerDugme();
            }
        });
        vratiPrevoznikaDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                otpremnicaController.vratiPrevoznikaNaPosiljaoca();
            }
        });
        // The carrier fields on this tab belong to DokumentaPdviOtpremnicaVO, a separate record
        // from the receipt header.
        formOtpremnica.setVOClassName("org.alrorex.VOObjekti.robadokumenta.DokumentaPdviOtpremnicaVO");
        formOtpremnica.setInsertButton(insertButtonOtpremnica);
        formOtpremnica.setEditButton(editButtonOtpremnica);
        formOtpremnica.setSaveButton(saveButtonOtpremnica);
        formOtpremnica.setDeleteButton(deleteButtonOtpremnica);
        formOtpremnica.setReloadButton(reloadButtonOtpremnica);
        formOtpremnica.setLayout(new GridBagLayout());
        sifraPartnerOtpremnica = tekst("sifraPartner", true);
        traziPrevoznikaDugme = new JButton("...");
        nazivPartnerOtpremnica = tekst("nazivPartner", false);
        mestoPartnerOtpremnica = tekst("mestoPartner", false);
        brojVozila = tekst("brojVozila", true);
        imeVozaca = tekst("imeVozaca", true);
        prezimeVozaca = tekst("prezimeVozaca", true);
        telefonVozaca = tekst("telefonVozaca", true);
        dokumentVozaca = tekst("dokumentVozaca", true);
        brojDokumentaVozaca = tekst("brojDokumentaVozaca", true);
        emailVozaca = tekst("emailVozaca", true);
        traziPrevoznikaDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The carrier lookup works only outside read-only mode, like the article lookup.
                if (formOtpremnica.getMode() != Consts.READONLY) {
                    otpremnicaController.traziSifruPartnera(sifraPartnerOtpremnica.getText() == null ? "" : sifraPartnerOtpremnica.getText());
                }
            }
        });
        formOtpremnica.add(new JLabel("Prevoznik"), labela(0, 0));
        formOtpremnica.add(sifraPartnerOtpremnica, polje(1, 0, 1));
        formOtpremnica.add(traziPrevoznikaDugme, polje(2, 0, 1));
        formOtpremnica.add(nazivPartnerOtpremnica, polje(3, 0, 2));
        formOtpremnica.add(mestoPartnerOtpremnica, polje(5, 0, 1));
        formOtpremnica.add(new JLabel("Vozilo (id)"), labela(0, 1));
        // Vehicle and driver are entered by numeric id. The registration, name and contact fields
        // beside them are separate text attributes.
        formOtpremnica.add(broj("vozilaId", true), polje(1, 1, 1));
        formOtpremnica.add(new JLabel("Reg. broj"), labela(3, 1));
        formOtpremnica.add(brojVozila, polje(4, 1, 1));
        formOtpremnica.add(new JLabel("Vozač (id)"), labela(0, 2));
        formOtpremnica.add(broj("radnikId", true), polje(1, 2, 1));
        formOtpremnica.add(new JLabel("Ime"), labela(3, 2));
        formOtpremnica.add(imeVozaca, polje(4, 2, 1));
        formOtpremnica.add(new JLabel("Prezime"), labela(5, 2));
        formOtpremnica.add(prezimeVozaca, polje(6, 2, 1));
        formOtpremnica.add(new JLabel("Telefon"), labela(0, 3));
        formOtpremnica.add(telefonVozaca, polje(1, 3, 2));
        formOtpremnica.add(new JLabel("Dokument"), labela(3, 3));
        formOtpremnica.add(dokumentVozaca, polje(4, 3, 1));
        formOtpremnica.add(new JLabel("Broj dokumenta"), labela(5, 3));
        formOtpremnica.add(brojDokumentaVozaca, polje(6, 3, 1));
        formOtpremnica.add(new JLabel("E-mail vozača"), labela(0, 4));
        formOtpremnica.add(emailVozaca, polje(1, 4, 4));
        formOtpremnica.add(new JLabel("Težina"), labela(0, 5));
        formOtpremnica.add(broj("tezina", true), polje(1, 5, 2));
        formOtpremnica.add(new JLabel("Zapremina"), labela(3, 5));
        formOtpremnica.add(broj("zapremina", true), polje(4, 5, 1));
        formOtpremnica.add(new JLabel("Broj paketa"), labela(5, 5));
        formOtpremnica.add(broj("brojPaketa", true), polje(6, 5, 1));
        formOtpremnica.add(new JLabel("Broj porudžbenice"), labela(0, 6));
        formOtpremnica.add(tekst("brojPorudzbenice", true), polje(1, 6, 2));
        formOtpremnica.add(new JLabel("Napomena"), labela(0, 7));
        formOtpremnica.add(tekst("napomena", true), polje(1, 7, 6));
        formOtpremnica.add(new JLabel(), popuna());

        formOpisDokumentaOtpremnica = new Form();
        JPanel trakaOpis = traka();
        insertButtonOpis = new org.openswing.swing.client.InsertButton();
        editButtonOpis = new org.openswing.swing.client.EditButton();
        saveButtonOpis = new org.openswing.swing.client.SaveButton();
        deleteButtonOpis = new org.openswing.swing.client.DeleteButton();
        reloadButtonOpis = new ReloadButton();
        trakaOpis.add(insertButtonOpis);
        trakaOpis.add(editButtonOpis);
        trakaOpis.add(saveButtonOpis);
        trakaOpis.add(deleteButtonOpis);
        trakaOpis.add(reloadButtonOpis);
        formOpisDokumentaOtpremnica.setVOClassName("org.alrorex.VOObjekti.robadokumenta.DokumentaOpisOtpremnicaVO");
        formOpisDokumentaOtpremnica.setInsertButton(insertButtonOpis);
        formOpisDokumentaOtpremnica.setEditButton(editButtonOpis);
        formOpisDokumentaOtpremnica.setSaveButton(saveButtonOpis);
        formOpisDokumentaOtpremnica.setDeleteButton(deleteButtonOpis);
        formOpisDokumentaOtpremnica.setReloadButton(reloadButtonOpis);
        formOpisDokumentaOtpremnica.setLayout(new BorderLayout());
        opisOtpremnice = new org.openswing.swing.client.TextAreaControl();
        opisOtpremnice.setAttributeName("opis");
        // The text area accepts at most 2000 characters.
        opisOtpremnice.setMaxCharacters(2000);
        formOpisDokumentaOtpremnica.add(opisOtpremnice, BorderLayout.CENTER);

        JPanel jPanelOtpremnica = new JPanel(new BorderLayout());
        JPanel jPanelOtpremnicaGore = new JPanel(new BorderLayout());
        JPanel jPanelOpis = new JPanel(new BorderLayout());
        jPanelOtpremnicaGore.add(trakaOtpremnica, BorderLayout.NORTH);
        jPanelOtpremnicaGore.add(formOtpremnica, BorderLayout.CENTER);
        jPanelOpis.add(trakaOpis, BorderLayout.NORTH);
        jPanelOpis.add(formOpisDokumentaOtpremnica, BorderLayout.CENTER);
        // The dispatch form keeps its natural height at the top, and the description area takes
        // the rest of the tab.
        jPanelOtpremnica.add(jPanelOtpremnicaGore, BorderLayout.NORTH);
        jPanelOtpremnica.add(jPanelOpis, BorderLayout.CENTER);

        // ---------------------------------------------------------------- 3 prilozi
        gridPrilog = new GridControl();
        formPrilog = new Form();
        JPanel trakaGridPrilog = traka();
        reloadButtonGridPrilog = new ReloadButton();
        // The attachment grid has only reload and delete. Adding and changing an attachment go
        // through the form below.
        deleteButtonGridPrilog = new org.openswing.swing.client.DeleteButton();
        trakaGridPrilog.add(reloadButtonGridPrilog);
        trakaGridPrilog.add(deleteButtonGridPrilog);
        gridPrilog.setReloadButton(reloadButtonGridPrilog);
        gridPrilog.setDeleteButton(deleteButtonGridPrilog);
        gridPrilog.setValueObjectClassName("org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO");
        gridPrilog.getColumnContainer().add(kolonaInt("dokumentaPrilogId", "Id", 60, false));
        gridPrilog.getColumnContainer().add(kolonaText("prilog", "Prilog", 500, false));

        JPanel trakaFormPrilog = traka();
        insertButtonPrilog = new org.openswing.swing.client.InsertButton();
        editButtonPrilog = new org.openswing.swing.client.EditButton();
        saveButtonPrilog = new org.openswing.swing.client.SaveButton();
        reloadButtonPrilog = new ReloadButton();
        odaberiPrilogDugme = new JButton("Odaberi fajl");
        trakaFormPrilog.add(insertButtonPrilog);
        trakaFormPrilog.add(editButtonPrilog);
        trakaFormPrilog.add(saveButtonPrilog);
        trakaFormPrilog.add(reloadButtonPrilog);
        trakaFormPrilog.add(odaberiPrilogDugme);
        odaberiPrilogDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A file can be chosen only while the form is in insert or edit mode.
                if (formPrilog.getMode() != Consts.READONLY) {
                    prilogFormController.odaberiPrilog();
                }
            }
        });
        // Grid and form share DokumentaPrilogVO, so the linked row can be passed to the form
        // without conversion.
        formPrilog.setVOClassName("org.alrorex.VOObjekti.robadokumenta.DokumentaPrilogVO");
        formPrilog.setInsertButton(insertButtonPrilog);
        formPrilog.setEditButton(editButtonPrilog);
        formPrilog.setSaveButton(saveButtonPrilog);
        formPrilog.setReloadButton(reloadButtonPrilog);
        formPrilog.setLayout(new GridBagLayout());
        prilog = tekst("prilog", true);
        formPrilog.add(new JLabel("Prilog"), labela(0, 0));
        formPrilog.add(prilog, polje(1, 0, 1));
        formPrilog.add(new JLabel(), popuna());

        JPanel jPanelPrilog = new JPanel(new BorderLayout());
        JPanel jPanelPrilogDole = new JPanel(new BorderLayout());
        jPanelPrilogDole.add(trakaFormPrilog, BorderLayout.NORTH);
        jPanelPrilogDole.add(formPrilog, BorderLayout.CENTER);
        jPanelPrilog.add(trakaGridPrilog, BorderLayout.NORTH);
        jPanelPrilog.add(gridPrilog, BorderLayout.CENTER);
        jPanelPrilog.add(jPanelPrilogDole, BorderLayout.SOUTH);

        // ---------------------------------------------------------------- 4 promene e-prijemnice
        gridEotpremnicaCustomers = new GridControl();
        formEotpremniceCustomers = new Form();
        JPanel trakaCustomers = traka();
        reloadButtonGridCustomers = new ReloadButton();
        exportButtonCustomers = new org.openswing.swing.client.ExportButton();
        datumPromena = new DateControl();
        ucitajPromeneDugme = new JButton("Učitaj promene");
        labelaIdOtpremnice = new JLabel();
        // Created with the toolbar controls but placed inside the form and registered as its
        // reload button.
        reloadButtonCustomers = new ReloadButton();
        datumPromena.setDateType(1);
        datumPromena.setFormat(1);
        trakaCustomers.add(reloadButtonGridCustomers);
        trakaCustomers.add(exportButtonCustomers);
        trakaCustomers.add(new JLabel("  Datum "));
        trakaCustomers.add(datumPromena);
        trakaCustomers.add(ucitajPromeneDugme);
        trakaCustomers.add(new JLabel("  Id e-prijemnice: "));
        trakaCustomers.add(labelaIdOtpremnice);
        ucitajPromeneDugme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ucitajPromeneEprijemnice();
            }
        });
        gridEotpremnicaCustomers.setReloadButton(reloadButtonGridCustomers);
        gridEotpremnicaCustomers.setExportButton(exportButtonCustomers);
        // The grid rows are PregledEotpremniceGridVO while the form uses PregledEotpremniceVO. The
        // form controller loads its record separately.
        gridEotpremnicaCustomers.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO");
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("typeChange", "Promena", 150, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("datum", "Datum", 80, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("vreme", "Vreme", 60, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("status", "Status", 90, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("recstatus", "Status prijemnice", 90, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("documentnumber", "Broj", 90, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("iddespatchadvice", "Id otpremnice", 150, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("idreceiptadvice", "Id prijemnice", 150, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("appresponsetypecode", "Odgovor", 60, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("pibPosiljaoca", "PIB pošiljaoca", 90, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("pibPrimaoca", "PIB primaoca", 90, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("nazivPosiljaoca", "Naziv", 150, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("requestid", "Request id", 150, false));
        gridEotpremnicaCustomers.getColumnContainer().add(kolonaText("idotpremnica", "Id promene", 150, false));

        formEotpremniceCustomers.setVOClassName("org.alrorex.VOObjekti.partneri.PregledEotpremniceVO");
        formEotpremniceCustomers.setReloadButton(reloadButtonCustomers);
        formEotpremniceCustomers.setLayout(new GridBagLayout());
        // The reload button takes cell (0, 0) of the form itself, above the fields.
        formEotpremniceCustomers.add(reloadButtonCustomers, polje(0, 0, 1));
        formEotpremniceCustomers.add(new JLabel("Promena"), labela(0, 1));
        formEotpremniceCustomers.add(tekst("typeChange", false), polje(1, 1, 1));
        formEotpremniceCustomers.add(new JLabel("Datum UTC"), labela(2, 1));
        formEotpremniceCustomers.add(tekst("dateutc", false), polje(3, 1, 1));
        formEotpremniceCustomers.add(new JLabel("Id otpremnice"), labela(0, 2));
        formEotpremniceCustomers.add(tekst("iddespatchadvice", false), polje(1, 2, 1));
        formEotpremniceCustomers.add(new JLabel("Broj otpremnice"), labela(2, 2));
        formEotpremniceCustomers.add(tekst("documentnumber", false), polje(3, 2, 1));
        formEotpremniceCustomers.add(new JLabel("Id prijemnice"), labela(0, 3));
        formEotpremniceCustomers.add(tekst("idreceiptadvice", false), polje(1, 3, 1));
        formEotpremniceCustomers.add(new JLabel("Broj prijemnice"), labela(2, 3));
        formEotpremniceCustomers.add(tekst("recdocumentnumber", false), polje(3, 3, 1));
        formEotpremniceCustomers.add(new JLabel("Status prijemnice"), labela(0, 4));
        formEotpremniceCustomers.add(tekst("recstatus", false), polje(1, 4, 1));
        formEotpremniceCustomers.add(new JLabel("Odgovor"), labela(2, 4));
        formEotpremniceCustomers.add(tekst("appresponsetypecode", false), polje(3, 4, 1));
        formEotpremniceCustomers.add(new JLabel("Pošiljalac"), labela(0, 5));
        formEotpremniceCustomers.add(tekst("pibPosiljaoca", false), polje(1, 5, 1));
        formEotpremniceCustomers.add(tekst("nazivPosiljaoca", false), polje(2, 5, 2));
        formEotpremniceCustomers.add(new JLabel("Objekat otpreme"), labela(0, 6));
        formEotpremniceCustomers.add(tekst("strSifraObjektaOtpreme", false), polje(1, 6, 1));
        formEotpremniceCustomers.add(new JLabel("Objekat isporuke"), labela(2, 6));
        formEotpremniceCustomers.add(tekst("strSifraObjektaIsporuke", false), polje(3, 6, 1));
        formEotpremniceCustomers.add(new JLabel(), popuna());

        JPanel jPanelCustomers = new JPanel(new BorderLayout());
        jPanelCustomers.add(trakaCustomers, BorderLayout.NORTH);
        jPanelCustomers.add(gridEotpremnicaCustomers, BorderLayout.CENTER);
        jPanelCustomers.add(formEotpremniceCustomers, BorderLayout.SOUTH);

        // ---------------------------------------------------------------- sklapanje
        tabbedPane.addTab("Zaglavlje", jPanelZaglavlje);
        // Added in this order, the entry tabs get indices 0 to 4 as listed in the class comment.
        // Inserting a tab shifts the indices the controllers use.
        tabbedPane.addTab("Stavke", tabbePaneStavke);
        tabbedPane.addTab("Otpremnica", jPanelOtpremnica);
        tabbedPane.addTab("Prilozi", jPanelPrilog);
        tabbedPane.addTab("e-Prijemnica", jPanelCustomers);
        jPanelUnos.add(tabbedPane, BorderLayout.CENTER);

        // The entry is index 0 and the list index 1. The list sits in the same outer pane, so
        // switching tabs does not rebuild either part.
        tabbePaneKalkulacije.addTab("Prijemnica", jPanelUnos);
        tabbePaneKalkulacije.addTab("Pregled prijemnica", jPanelPregled);

        // The outer pane fills the whole panel.
        setLayout(new BorderLayout());
        add(tabbePaneKalkulacije, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Filtering is set by the fourth argument. The column is always sortable and never required,
     * and it does not set editability.
     */
    private static org.openswing.swing.table.columns.client.TextColumn kolonaText(String atribut, String naslov, int sirina, boolean filter) {
        org.openswing.swing.table.columns.client.TextColumn c = new org.openswing.swing.table.columns.client.TextColumn();
        c.setColumnName(atribut);
        c.setHeaderColumnName(naslov);
        c.setPreferredWidth(sirina);
        c.setColumnFilterable(filter);
        c.setColumnSortable(true);
        c.setColumnRequired(false);
        return c;
    }

    /**
     * Here the fourth argument is editability in edit mode, not filtering as in kolonaText and
     * kolonaDatum. Integer columns are never filterable.
     */
    private static org.openswing.swing.table.columns.client.IntegerColumn kolonaInt(String atribut, String naslov, int sirina, boolean izmena) {
        org.openswing.swing.table.columns.client.IntegerColumn c = new org.openswing.swing.table.columns.client.IntegerColumn();
        c.setColumnName(atribut);
        c.setHeaderColumnName(naslov);
        c.setPreferredWidth(sirina);
        c.setColumnSortable(true);
        c.setColumnRequired(false);
        c.setEditableOnEdit(izmena);
        return c;
    }

    /**
     * Fixed width 90 and two decimals with grouping, so every quantity column and its total line
     * up alike.
     */
    private static org.openswing.swing.table.columns.client.DecimalColumn kolonaDecimal(String atribut, String naslov, boolean izmena) {
        org.openswing.swing.table.columns.client.DecimalColumn c = new org.openswing.swing.table.columns.client.DecimalColumn();
        c.setColumnName(atribut);
        c.setHeaderColumnName(naslov);
        c.setPreferredWidth(90);
        c.setDecimals(2);
        c.setGrouping(true);
        c.setColumnSortable(true);
        c.setColumnRequired(false);
        c.setEditableOnEdit(izmena);
        return c;
    }

    /**
     * Like kolonaText, with the fourth argument as the filter flag.
     */
    private static org.openswing.swing.table.columns.client.DateColumn kolonaDatum(String atribut, String naslov, int sirina, boolean filter) {
        org.openswing.swing.table.columns.client.DateColumn c = new org.openswing.swing.table.columns.client.DateColumn();
        c.setColumnName(atribut);
        c.setHeaderColumnName(naslov);
        c.setPreferredWidth(sirina);
        c.setColumnFilterable(filter);
        c.setColumnSortable(true);
        c.setColumnRequired(false);
        return c;
    }

    /**
     * The only column helper that takes both flags: filtering first, then editability in edit
     * mode.
     */
    private static org.openswing.swing.table.columns.client.CheckBoxColumn kolonaCheck(String atribut, String naslov, int sirina, boolean filter, boolean izmena) {
        org.openswing.swing.table.columns.client.CheckBoxColumn c = new org.openswing.swing.table.columns.client.CheckBoxColumn();
        c.setColumnName(atribut);
        c.setHeaderColumnName(naslov);
        c.setPreferredWidth(sirina);
        c.setColumnFilterable(filter);
        c.setColumnSortable(true);
        c.setColumnRequired(false);
        c.setEditableOnEdit(izmena);
        return c;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane tabbePaneKalkulacije;
    /**
     * jPanelUnos and jPanelPregled are the two outer tabs. Everything else in this block belongs
     * to one of them.
     */
    private JPanel jPanelUnos;
    private JPanel jPanelPregled;
    private JTabbedPane tabbedPane;
    private JTabbedPane tabbePaneStavke;
    private GridControl gridPrikazKalkulacija;
    private ReloadButton reloadButtonPregled;
    private org.openswing.swing.client.EditButton editButtonPregled;
    private org.openswing.swing.client.SaveButton saveButtonPregled;
    private org.openswing.swing.client.DeleteButton deleteButtonPregled;
    private org.openswing.swing.client.FilterButton filterButtonPregled;
    private org.openswing.swing.client.NavigatorBar navigatorBarPregled;
    /**
     * Separate from datumPromena: this picker sets the day for linking on the list tab, the other
     * the day for loading change records on the entry tab.
     */
    private DateControl datumPovezivanja;
    private JButton povezivanjeDugme;
    private JPanel jPanelSlanje;
    private JLabel labelVreme;
    private JLabel labelVremePrikaz;
    private Form formZaglavljeKalkulacije;
    private org.openswing.swing.client.InsertButton insertButtonZaglavlje;
    private org.openswing.swing.client.EditButton editButtonZaglavlje;
    private org.openswing.swing.client.SaveButton saveButtonZaglavlje;
    private org.openswing.swing.client.DeleteButton deleteButtonZaglavlje;
    private ReloadButton reloadButtonZaglavlje;
    private JButton rekapitulacijaDugme;
    private JButton kopirajDugme;
    private JButton kopirajKompletDugme;
    private JButton stornoDugme;
    private TextControl sifraPartner;
    private JButton traziPartnerDugme;
    private TextControl nazivPartner;
    private TextControl mestoPartner;
    private TextControl brojOtpremnice;
    private DateControl datumOtpremnice;
    private TextControl objekatOtpreme;
    private TextControl objekatIsporuke;
    private GridControl gridStavkeNaziv;
    private Form formStavkaKaziv;
    private ReloadButton reloadButtonGridNaziv;
    private org.openswing.swing.client.EditButton editButtonGridNaziv;
    private org.openswing.swing.client.SaveButton saveButtonGridNaziv;
    private org.openswing.swing.client.DeleteButton deleteButtonGridNaziv;
    private org.openswing.swing.client.InsertButton insertButtonNaziv;
    private org.openswing.swing.client.EditButton editButtonNaziv;
    private org.openswing.swing.client.SaveButton saveButtonNaziv;
    private org.openswing.swing.client.DeleteButton deleteButtonNaziv;
    private ReloadButton reloadButtonNaziv;
    private JButton osveziNazivDugme;
    private JButton krajNazivDugme;
    /**
     * The only name-item form control kept in a field, so that getVraceno can return it.
     */
    private NumericControl vracenoNaziv;
    private GridControl gridStavke;
    private Form formStavkaKalkulacije;
    private ReloadButton reloadButtonGridStavke;
    private org.openswing.swing.client.EditButton editButtonGridStavke;
    private org.openswing.swing.client.SaveButton saveButtonGridStavke;
    private org.openswing.swing.client.DeleteButton deleteButtonGridStavke;
    private JLabel labelKolicina;
    private org.openswing.swing.client.InsertButton insertButtonStavke;
    private org.openswing.swing.client.EditButton editButtonStavke;
    private org.openswing.swing.client.SaveButton saveButtonStavke;
    private org.openswing.swing.client.DeleteButton deleteButtonStavke;
    private ReloadButton reloadButtonStavke;
    private JButton opisDugme;
    private JButton osveziStavkeDugme;
    private JButton krajStavkeDugme;
    private JButton ambalazaDugme;
    private JButton rabatDugme;
    private TextControl sifraArtikla;
    private JButton traziArtikalDugme;
    private TextControl nazivArtikla;
    private TextControl jmerArtikla;
    private NumericControl tarifeId;
    private NumericControl otpremnicaKolicina;
    private DateControl rokTrajanja;
    private Form formOtpremnica;
    private org.openswing.swing.client.InsertButton insertButtonOtpremnica;
    private org.openswing.swing.client.EditButton editButtonOtpremnica;
    private org.openswing.swing.client.SaveButton saveButtonOtpremnica;
    private org.openswing.swing.client.DeleteButton deleteButtonOtpremnica;
    private ReloadButton reloadButtonOtpremnica;
    private JButton notesDugme;
    private JButton vratiPrevoznikaDugme;
    private TextControl sifraPartnerOtpremnica;
    private JButton traziPrevoznikaDugme;
    private TextControl nazivPartnerOtpremnica;
    private TextControl mestoPartnerOtpremnica;
    private TextControl brojVozila;
    private TextControl imeVozaca;
    private TextControl prezimeVozaca;
    private TextControl telefonVozaca;
    private TextControl dokumentVozaca;
    private TextControl brojDokumentaVozaca;
    private TextControl emailVozaca;
    private Form formOpisDokumentaOtpremnica;
    private org.openswing.swing.client.InsertButton insertButtonOpis;
    private org.openswing.swing.client.EditButton editButtonOpis;
    private org.openswing.swing.client.SaveButton saveButtonOpis;
    private org.openswing.swing.client.DeleteButton deleteButtonOpis;
    private ReloadButton reloadButtonOpis;
    private org.openswing.swing.client.TextAreaControl opisOtpremnice;
    private GridControl gridPrilog;
    private Form formPrilog;
    private ReloadButton reloadButtonGridPrilog;
    private org.openswing.swing.client.DeleteButton deleteButtonGridPrilog;
    private org.openswing.swing.client.InsertButton insertButtonPrilog;
    private org.openswing.swing.client.EditButton editButtonPrilog;
    private org.openswing.swing.client.SaveButton saveButtonPrilog;
    private ReloadButton reloadButtonPrilog;
    private JButton odaberiPrilogDugme;
    private TextControl prilog;
    private GridControl gridEotpremnicaCustomers;
    private Form formEotpremniceCustomers;
    private ReloadButton reloadButtonGridCustomers;
    private org.openswing.swing.client.ExportButton exportButtonCustomers;
    private DateControl datumPromena;
    private JButton ucitajPromeneDugme;
    private JLabel labelaIdOtpremnice;
    private ReloadButton reloadButtonCustomers;
    // End of variables declaration//GEN-END:variables
}
