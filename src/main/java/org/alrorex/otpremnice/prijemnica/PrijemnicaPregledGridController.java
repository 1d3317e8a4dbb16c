/*
 * Backs the receipt list grid of PrijemnicaPanel. It loads, filters, updates, deletes and colours
 * dokumenta rows, left-joined to their dokumenta_eprijemnica link, and on a row change it
 * refreshes the header form and item grids of the frame. It renders documents to PDF through
 * JasperReports templates chosen from partner, subject or header print settings. It sends XML and
 * PDF files by SMTP mail or FTPS upload and records each send in print_dokumenta. For electronic
 * receipts it saves a file pair, passes the XML to XmlEPrijemnica, then polls the stored
 * request_id and a remote changes feed over HTTPS until an eprijemnica_id is written back to
 * dokumenta. Most SQL runs on one connection taken at construction and committed by hand, and
 * several send and status methods pass results through instance fields (mail credentials, read
 * status, id, code, details), so the matching reader method has to run before those fields are
 * used.
 */
package org.alrorex.otpremnice.prijemnica;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.alrorex.VOObjekti.robadokumenta.DokumentaPdviVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.VOObjekti.robadokumenta.PrijemnicaVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.api.RetreiveFileStream;
import org.alrorex.api.SnimiFajlXMLEfakture;
import org.alrorex.api.WaitDialog;
import org.alrorex.otpremnice.EotpremnicaCustomers;
import org.alrorex.poreska.XmlEOtpremnica;
import org.alrorex.poreska.XmlEPrijemnica;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.helpers.NamespaceSupport;

public final class PrijemnicaPregledGridController extends GridController implements GridDataLocator {

    // Uspostavi konekciju
    private final Connection conn = Konekcija.uzmiKonekciju();
    // Unutrasnji frame
    private PrijemnicaPanel frame = null;
    // Red odabran pre brisanja
    private int preDeleteN;
    private PrikazSifarnikaDokument psd;
    private Date issueDate;
    private String strIssueDate;
    private Date datumPoreza;
    private String strBrojRacuna;
    private String strBrojOtpremnice;
    private String mestoIzdavanjeRacuna;
    private String invoiceIssuePlaceData;
    private String strFormattedTime;
    private String strMestoSubjekta;
    private String strNazivSubjekta;
    private String strNazivSubjektaPun;
    private String strPibSubjekta;
    private String strPostBrojSubjekta;
    private String strAdresaSubjekta;
    private String strSifraPartnera;
    private String strNazivPartnera;
    private String strNazivPartneraPun;
    private String strMaticniBrojPartnera;
    private String strPostBrojPartnera;
    private String strMestoPartnera;
    private String strAdresaPartnera;
    private String strZemljaPartnera;
    private Integer idPartneriObjekti;
    private String strSifraObjektaIsporuke;
    private String strNazivMestaIsporuke;
    private String strAdresaMestaIsporuke;
    private String strMestoMestaIsporuke;
    private String strPostBrMestaIsporuke;    
    /**
     * Partner id that kontrolaPrijavePartneraEfaktura passes to vratiJbkjs for the jbkjs lookup.
     * It is a primitive int, so it starts at 0 until a value is assigned.
     */
    private int idPartnera;
    /**
     * Sender account name and password for SMTP. vratiNazivMailSubjekt fills them, and the
     * Authenticator in each send method reads them when the transport logs in.
     */
    private String fromNazivMaila;
    private String fromLozinkaMaila;
    /**
     * Recipient address. vratiNazivMailPartner fills it from the linked partner's e_mail_racun,
     * and it keeps its previous value when that lookup finds no row.
     */
    private String toMail;
    private String strMaticniBrojSubjekta;
    private String strMailSubjekta;
    private String strImeReferenta;
    private String strPrezimeReferenta;
    /**
     * PIB of the partner. kontrolaPrijavePartneraEfaktura uses it to identify the partner when
     * there is no jbkjs, and falls back to the registration number after that.
     */
    private String strPibPartnera;
    private String strSifraDelatnostiPartnera;
    private String strKontaktOsobaPartner;
    private String strEmailPartner;
    private String strBrojRacunaEfaktura;
    /**
     * The PDF and XML files picked in snimiePrijemnicaFormat. The PDF path is the XML path with
     * the .xml ending swapped for .pdf.
     */
    private File filePdfeFaktura;
    private File fileXmleFaktura;
    private int intSubjektPdv;
    private int intPartnerPdv;
    /**
     * Base URL to which kontrolaPrijavePartneraEfaktura appends the company check path.
     * apiKeyPoreska goes with it as the ApiKey request header.
     */
    private String urlPoreska;
    private String apiKeyPoreska;
    private int intVrstadokumenta;
    private String strOznakaEfaktura;
    private String strGodinaFakture;
    /**
     * Bounds of the screen that shows the frame. They are taken just before the start date dialog
     * is placed in vratiRequestIdPrijemnice.
     */
    private Rectangle bounds;
    /**
     * Request and reply text of the last registration check that answered false, stored through
     * setOdgovorEfakture.
     */
    private String strOdgpvorEfakture;
    /**
     * Results of napuniTabeluEPrijemnicaChange that snimiePrijemnicaFormat reads: feed id, status,
     * error code and details. vratiRequestIdPrijemnice also overwrites strStatusOcitan from
     * EotpremnicaCustomers, so whichever method ran last decides the value.
     */
    private String strIdPrijemniceOcitan;
    private String strStatusOcitan;
    private String strCodeOcitan;
    private String strDetailsOcitan;
    private int intpozivWait = 0;
    /**
     * Default pauses in milliseconds. The constructor replaces them with the SLEEP_SEO and
     * SLEEP_SEQ settings unless those come back as -1.
     */
    Integer intSleepSeo = 400;
    Integer intSleepReq = 2000;

    /**
     * Client for the receipt status lookup in vratiRequestIdPrijemnice. Its status and creation
     * date getters are read right after ocitajEotpremnicaCustomersStatus runs.
     */
    EotpremnicaCustomers eEtpremnicaCustomers = new EotpremnicaCustomers();
    // Konstruktor
    public PrijemnicaPregledGridController(PrijemnicaPanel frame) {
        // Dodeli vrednost frejmu
        this.frame = frame;
        // A value of -1 from ParametriNadzor is replaced by the built-in default, here 400. Any
        // other number, 0 included, is kept as read.
        intSleepSeo = ParametriNadzor.getIntegerVrednost("SLEEP_SEO");
        if (intSleepSeo == -1) {
            intSleepSeo = 400;
        }
        // intSleepReq is the pause in milliseconds before each status poll in
        // pozoviXmlEPrijemnicaModul. With the default 2000 and six polls, the wait adds up to
        // about 12 seconds.
        intSleepReq = ParametriNadzor.getIntegerVrednost("SLEEP_SEQ");
        if (intSleepReq == -1) {
            intSleepReq = 2000;
        }
        // intpozivWait picks the behaviour of the polling branch of vratiRequestIdPrijemnice. At
        // 1, the default, a found item is shown in a message and then stored with a full grid
        // reload. Any other value writes a non-empty id silently into the grid row.
        intpozivWait = ParametriNadzor.getIntegerVrednost("POZIV_SEQ");
        if (intpozivWait == -1) {
            intpozivWait = 1;
        }
    }

    @Override
    public void doubleClick(int rowNumber, ValueObject persistentObject) {
        // Metoda ostaje prazna, jer se sve obradilo na rowChanged
    }

    // Ucitaj podatke u grid. 
    // Ova metoda dohvata listu PrijemnicaGridVO na osnovu tekuceg parametra filtriranja
    @Override
    public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {
        // Only one statement is prepared per call. It is closed in the inner finally before the
        // commit that follows it.
        PreparedStatement stmt = null;
        try {
            // The base query lists every document of the header's subject, object and document
            // type. It left-joins the receipt link with partner code and short name, so a document
            // without a link still appears, with null partner columns. The inner select repeats
            // the subject, object and type conditions, which keeps the joined set to the same
            // documents.
            String sql = "SELECT dokumenta.dokumenta_id,dokumenta.broj,dokumenta.datum,dokumenta.knjizen,dokumenta.objekti_id,"
                        +"a.dokumenta_eprijemnica_id,a.partneri_id,a.partneri_sifra,a.kratak_naziv,a.otislo_sef,a.vraceno,dokumenta.eotpremnica_id,dokumenta.eprijemnica_id "+
                        " FROM dokumenta "
                         +" LEFT OUTER JOIN (SELECT dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.dokumenta_eprijemnica_id,dokumenta_eprijemnica.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,dokumenta_eprijemnica.vraceno,dokumenta_eprijemnica.otislo_sef "
                         +"FROM partneri, dokumenta, dokumenta_eprijemnica WHERE dokumenta.dokumenta_id = dokumenta_eprijemnica.dokumenta_id AND dokumenta.subjekti_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId()
                        +" AND dokumenta.objekti_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiId()+" AND dokumenta.vrstadokumenta_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId()
                        +" AND dokumenta_eprijemnica.partneri_id = partneri.partneri_id) a ON dokumenta.dokumenta_id = a.dokumenta_id "
                        +"WHERE dokumenta.subjekti_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId()+" AND dokumenta.objekti_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiId()+" AND dokumenta.vrstadokumenta_id = "+frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId();
            System.out.println(sql);
            // vals holds the bind values in the order their ? placeholders are appended below. The
            // binding loop sets them by position, so each appended condition must add exactly one
            // value.
            Vector vals = new Vector();
            if (filteredColumns.size() > 0) {
                // FILTRIRANJE ***************************************        
                FilterWhereClause[] filter0 = (FilterWhereClause[]) filteredColumns.get("brojDokumenta");
                if (filter0 != null) {
                    if (filter0[0].getOperator().contains("like")) {
                        sql = sql + " AND dokumenta.broj " + filter0[0].getOperator() + " ?";
                        vals.add("%" + filter0[0].getValue() + "%");
                    } else {
                        sql = sql + " AND dokumenta.broj " + filter0[0].getOperator() + " ?";
                        vals.add(filter0[0].getValue());
                        if (filter0[1] != null) {
                            sql = sql + " AND dokumenta.broj " + filter0[1].getOperator() + " ?";
                            vals.add(filter0[1].getValue());
                        }
                    }
                }

                // Either date bound may be null, so a one-sided range adds only its one condition
                // and one bind value.
                FilterWhereClause[] filter1 = (FilterWhereClause[]) filteredColumns.get("datumDokumenta");
                if (filter1 != null) {
                    if (filter1[0] != null) {
                        sql = sql + " AND dokumenta.datum " + filter1[0].getOperator() + " ?";
                        vals.add( filter1[0].getValue() );
                    }
                    if(filter1[1] != null) {
                        sql = sql + " AND dokumenta.datum " + filter1[1].getOperator() + " ?";
                        vals.add( filter1[1].getValue() );
                    }
                }        
                
                // The partner code filter works on the joined alias a. A document without a
                // receipt link has a null code, so it drops out of the result whenever this filter
                // is set, whether the operator is like or a comparison.
                FilterWhereClause[] filter2 = (FilterWhereClause[]) filteredColumns.get("sifraPartner");
                if (filter2 != null) {
                     if (filter2[0].getOperator().contains("like")) {
                        sql = sql + " AND a.partneri_sifra " + filter2[0].getOperator() + " ?";
                        vals.add("%" + filter2[0].getValue() + "%");
                    } else {
                        sql = sql + " AND a.partneri_sifra " + filter2[0].getOperator() + " ?";
                        vals.add(filter2[0].getValue());
                        if (filter2[1] != null) {
                            sql = sql + " AND a.partneri_sifra " + filter2[1].getOperator() + " ?";
                            vals.add(filter2[1].getValue());
                        }
                    }
                }    

                // Short name filter, with the same like and range rules as the partner code, and
                // the same exclusion of unlinked documents.
                FilterWhereClause[] filter3 = (FilterWhereClause[]) filteredColumns.get("nazivPartner");
                if (filter3 != null) {
                    if (filter3[0].getOperator().contains("like")) {
                        sql = sql + " AND a.kratak_naziv " + filter3[0].getOperator() + " ?";
                        vals.add("%" + filter3[0].getValue() + "%");
                    } else {
                        sql = sql + " AND a.kratak_naziv " + filter3[0].getOperator() + " ?";
                        vals.add(filter3[0].getValue());
                        if (filter3[1] != null) {
                            sql = sql + " AND a.kratak_naziv " + filter3[1].getOperator() + " ?";
                            vals.add(filter3[1].getValue());
                        }
                    }
                }             
                
                // knjizen is stored as a number, so a false filter binds 0 and any other value
                // binds 1. Only the first clause of this filter is used.
                FilterWhereClause[] filter4 = (FilterWhereClause[]) filteredColumns.get("knjizen");
                if (filter4 != null) {
                    sql = sql + " AND dokumenta.knjizen " + filter4[0].getOperator() + " ?";
                    vals.add(filter4[0].getValue().equals(false) ? 0 : 1);
                }
                
                // Invoice id filter on sales_invoice_id. Each bound is optional, as in the date
                // filter.
                FilterWhereClause[] filter12 = (FilterWhereClause[]) filteredColumns.get("salesInvoiceId");

                if (filter12 != null) {
                    if (filter12[0] != null) {
                        sql = sql + " AND sales_invoice_id " + filter12[0].getOperator() + " ?";
                        vals.add(filter12[0].getValue());
                    }
                    if (filter12[1] != null) {
                        sql = sql + " AND sales_invoice_id " + filter12[1].getOperator() + " ?";
                        vals.add(filter12[1].getValue());
                    }
                }                
  
                // The otislo_sef filter is bound as 0 or 1 like knjizen. Because the column comes
                // from the joined alias, documents without a receipt link drop out of the result
                // when it is set.
                FilterWhereClause[] filter5 = (FilterWhereClause[]) filteredColumns.get("otislosef");
                if(filter5 != null) {
                    sql = sql + " AND a.otislo_sef " + filter5[0].getOperator() + " ?";
                    vals.add( filter5[0].getValue().equals(false) ? 0 : 1 );
                }                
            }
            // Newest date first. Within one date, lpad to 20 characters makes numbers of different
            // lengths compare by length: '100' pads with one space fewer than '99', so 100 comes
            // before 99 in descending order, while a plain text sort would put 99 first.
            sql = sql + " ORDER BY dokumenta.datum DESC, lpad(dokumenta.broj,20) DESC ";
            ArrayList list = new ArrayList();
            try {
                stmt = conn.prepareStatement(sql);
                for (int i = 0; i < vals.size(); i++) {
                    stmt.setObject(i + 1, vals.get(i));
                }
                
                // The result set is closed in its own finally even when mapping a row throws.
                ResultSet rset = stmt.executeQuery();
                try {
                    while (rset.next()) {
                        PrijemnicaGridVO vo = new PrijemnicaGridVO();
                        
                        // Columns are read by their position in the select list. For a document
                        // with no receipt link, getInt turns the null join columns into 0, so the
                        // link and partner ids become 0 and both flags false.
                        vo.setDokumentaId( rset.getInt(1) );
                        vo.setBrojDokumenta( rset.getString(2) );
                        vo.setDatumDokumenta( rset.getDate(3) );
                        vo.setKnjizen( rset.getInt(4) == 0 ? false : true );
                        vo.setObjektiId( rset.getInt(5) );
                        vo.setDokumentaEprijemnicaId( rset.getInt(6) );
                        vo.setPartneriId( rset.getInt(7) );
                        vo.setSifraPartner( rset.getString(8) );
                        vo.setNazivPartner( rset.getString(9) );
                        // Column 11 is a.vraceno and column 10 is a.otislo_sef, as in the select
                        // list. The two flag setters take them in that order.
                        vo.setVraceno( rset.getInt(11) == 0 ? false : true);
                        vo.setOtislosef( rset.getInt(10) == 0 ? false : true);
                        vo.setEotpremnicaId( rset.getString(12) );
                        vo.setEprijemnicaId( rset.getString(13) );
                        
                        list.add(vo);
                    }
                } finally {                    
                    rset.close();                 
                }

            } finally {
                if (stmt != null) {
                    stmt.close();
                }

                // Commit-uj konekciju
                conn.commit();
            }
            // All rows go back in one response with moreRows false and the list size as the total,
            // so the grid gets the whole list at once.
            return new VOListResponse(list, false, list.size());
        } catch (SQLException ex) {
            // A SQL error reaches the grid as an ErrorResponse carrying the driver's message text.
            return new ErrorResponse(ex.getMessage());
        } finally {
            // The outer finally commits again on both success and error, which ends the read
            // transaction on the shared connection.
            try {
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }    
    
    @Override
    public void loadDataCompleted(boolean error) {
        // Metoda ostaje prazna
    }

    @Override
    public void afterReloadGrid() {        
        // Metoda ostaje prazna
    }

    // Upis oznaka vraceno i otislo na SEF
    @Override
    public Response updateRecords(int[] rowNumbers, ArrayList oldPersistentObjects, ArrayList persistentObjects) throws Exception {        
        PreparedStatement stmt = null;
        try {                       
            // Upiši promene oznaka vraceno i otislo_sef
            stmt = conn.prepareStatement("update dokumenta_eprijemnica set vraceno=?, otislo_sef=? where dokumenta_eprijemnica_id=?");
            
            // Each changed row rewrites both flags on its dokumenta_eprijemnica row, keyed by the
            // link id held in the grid object. All rows share one prepared statement.
            for (int i = 0; i < persistentObjects.size(); i++) {
                PrijemnicaGridVO vo = (PrijemnicaGridVO) persistentObjects.get(i);
                
                // Setuj vrednost
                stmt.setInt(1, ((vo.isVraceno() == Boolean.FALSE) ? 0 : 1) );
                // A flag equal to Boolean.FALSE writes 0. Any other value, null included, writes
                // 1.
                stmt.setInt(2, ((vo.isOtislosef()== Boolean.FALSE) ? 0 : 1) );
                stmt.setInt(3, vo.getDokumentaEprijemnicaId() );
                stmt.execute();
            }

            // The grid gets back the same objects it sent, so the edited flag values stay on
            // screen.
            return new VOListResponse(persistentObjects, false, persistentObjects.size());
        } catch (SQLException ex) {
            try {
                conn.rollback();
            } catch (SQLException ex2) {
            }
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }

                // The commit is in finally; rows updated before a failing one were rolled back.
                conn.commit();
            } catch (SQLException ex) {
            }
        }
    }

    // Na promenu reda osvezi zaglavlje i stavke odabranog dokumenta
    public void rowChanged(int rowNumber) {
        // -1 means no row is selected, so nothing is refreshed.
        if (rowNumber != -1) {
            // Uzmi odabrani red
            PrijemnicaGridVO vo = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(rowNumber);
            // The header's document object takes the selected row's id before the existence check
            // and the reloads below run.
            frame.getZaglavljeDokumenta().getDokumentaVO().setDokumentaId( vo.getDokumentaId() );
            
            // Proveri da li postoji dokument, da znas kako ces osvezavati grid i formu
            boolean blPostojiDokument = frame.getRacunDetaljController().postojiDokument(vo.getDokumentaId());
            
            // An existing document opens the header read-only and reloads it. Otherwise the header
            // switches to insert mode for entry, and both item grids are cleared and reloaded empty.
            if(blPostojiDokument) {
                // Prikazi zaglavlje                
                frame.getFormZaglavljeKalkulacije().setMode(Consts.READONLY);                
                // In read-only mode the header form reloads the existing document.
                frame.getFormZaglavljeKalkulacije().reload();                
            } else {
                frame.getZaglavljeDokumenta().reloadZaglavlje();
                frame.getFormZaglavljeKalkulacije().setMode(Consts.INSERT);
                frame.getRacunDetaljController().sveFormeReadOnly();
                frame.getGridStavke().clearData();
                frame.getGridStavkeNaziv().clearData();
                frame.getGridStavke().reloadData();
                frame.getGridStavkeNaziv().reloadData();
                // Posle osvezavanja vrati formu u unos i fokus na sifru partnera
                SwingUtilities.invokeLater(new Runnable() {                
                    @Override
                    public void run() {
                        // This runs later on the event thread, after the events already queued.
                        // That sets insert mode again and moves focus to the partner code only
                        // once the reloads above have been processed.
                        frame.getFormZaglavljeKalkulacije().setMode(Consts.INSERT);
                        frame.getSifraPartner().requestFocus();
                    }
                });
            }
        }
    }

    // Pre brisanja iz grida zove prvo ovu metodu
    @Override
    public boolean beforeDeleteGrid(GridControl grid) {
        // A posted document (knjizen 1) is never deleted. Returning false stops the grid's delete.
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 1) {
            return false;
        }
        // Only knjizen 0 reaches the confirmation, and any other value also refuses the delete.
        // The dialog names the subject, document type, object and number taken from the header.
        if (frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen() == 0) {
            int izbor = OptionPane.showConfirmDialog(frame, "Uništavate ceo dokument\n"
                    + "Subjekt.." + frame.getZaglavljeDokumenta().getDokumentaVO().getKratakNaziv() + "\n"
                    + "Vrsta dokumenta.." + frame.getZaglavljeDokumenta().getDokumentaVO().getNazivDokumenta() + "\n"
                    + "Objekt..." + frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiNaziv() + "\n"
                    + "Broj..." + frame.getZaglavljeDokumenta().getDokumentaVO().getBroj() + "\n", "AisPmm (Uništenje dokumenta)", JOptionPane.YES_NO_OPTION);

            // Any answer other than Yes, closing the dialog included, cancels the delete.
            if (izbor != JOptionPane.YES_OPTION) {
                return false;
            }
            // The selected row index is saved so that afterDeleteGrid can select a neighbouring
            // row once this one is gone.
            preDeleteN = frame.getGridPrikazKalkulacija().getSelectedRow();
        } else {
            return false;
        }

        return true;
    }

    // Ova metoda se poziva posle brisanja iz grida zbog osvezavanja
    @Override
    public void afterDeleteGrid() {
        // The bottom table of the grid is emptied and reloaded before the selection is restored.
        frame.getGridPrikazKalkulacija().getBottomTable().clearData();
        frame.getGridPrikazKalkulacija().getBottomTable().reload();

        // Selection after a delete: with preDeleteN 3 and 3 rows left, the deleted row was last,
        // so row 2 is selected. With 5 rows left, row 3, the row that moved up, is selected.
        int brojRedova = frame.getGridPrikazKalkulacija().getVOListTableModel().getRowCount();

        // An empty list is reloaded from the database instead of selecting a row.
        if (brojRedova == 0) {
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();
            return;
        }
        if (brojRedova == preDeleteN) {
            frame.getGridPrikazKalkulacija().setRowSelectionInterval(preDeleteN - 1, preDeleteN - 1);
            return;
        }
        if (brojRedova > preDeleteN) {
            frame.getGridPrikazKalkulacija().setRowSelectionInterval(preDeleteN, preDeleteN);
        }
    }

    // Brisu se slogovi iz grida
    @Override
    public Response deleteRecords(ArrayList persistentObjects) throws Exception {
        // Poruka
        WaitDialog.setPoruka("Brišem...");
        WaitDialog.showDialog();
        try {
            // Each document is removed by the dok_brisi stored procedure with its dokumenta_id. A
            // new callable statement is prepared for each one. A SQL error stops the loop, so
            // later documents in the list are not touched.
            for (int i = 0; i < persistentObjects.size(); i++) {
                PrijemnicaGridVO vo = (PrijemnicaGridVO) persistentObjects.get(i);
                
                 CallableStatement call = conn.prepareCall("{call dok_brisi(?)}");
                 call.setInt(1, vo.getDokumentaId() );
                 call.executeQuery();                            
            }
            
        // The wait dialog is hidden on both the success path and the SQL error path before the
        // response goes back.
        WaitDialog.hideDialog();
        // VOResponse(true) reports the delete as done to the grid.
        return new VOResponse(true);
        } catch (SQLException ex) {
            WaitDialog.hideDialog();
            try {
                conn.rollback();
            } catch (SQLException ex2) {
            }
            return new ErrorResponse(ex.getMessage());
        } finally {
            try {
                // The commit is in finally; documents deleted before a failing call were rolled
                // back.
                conn.commit();
            } catch (SQLException ex) {
            }
        }
    }

    // Ovo popunjava boju za zadato polje
    @Override
    public Color getBackgroundColor(int row, String attributedName, Object value) {
        // Knjizen je crven
        if (attributedName.equals("knjizen") || attributedName.equals("kriticanRacun") || attributedName.equals("vraceno") || attributedName.equals("fiskal")) {
            // These four attributes hold booleans. A true value paints the cell light red (255,
            // 100, 100).
            boolean vrednost = (boolean) value;
            if (vrednost == true) {
                return new Color(255, 100, 100);
            }
        }
        if (attributedName.equals("iznosRacuna")) {
            // A negative amount uses the same red. Zero, positive and null amounts fall through to
            // the default colour.
            BigDecimal iznosRacuna = (BigDecimal) value;
            if (iznosRacuna != null) {
                int res = iznosRacuna.compareTo(BigDecimal.ZERO);
                if (res == -1) {
                    return new Color(255, 100, 100);
                }
            }
        }
        // Counts: exactly 1 paints green, more than 1 yellow, and 0 keeps the default colour.
        if (attributedName.equals("stampan") || attributedName.equals("odvajanje")) {
            Integer vrednost = (Integer) value;
            if (vrednost == 1) {
                return new Color(0, 255, 0);
            } else if (vrednost > 1) {
                return new Color(255, 255, 0);
            }
        }
        // Every other attribute and value gets the grid's default background.
        return super.getBackgroundColor(row, attributedName, value);
    }

     @SuppressWarnings("unchecked")
    public void indikatorKnjizenja(Boolean knjizeno) {
        // Writes the posted flag into model column 10 of the selected row, only when the list has
        // at least one row. The change stays in the table model.
        int brojSlogova = frame.getGridPrikazKalkulacija().getVOListTableModel().getRowCount();
        if(brojSlogova > 0) {
            int row = frame.getGridPrikazKalkulacija().getSelectedRow();
            frame.getGridPrikazKalkulacija().getVOListTableModel().setValueAt( knjizeno, row, 10);
        }
    }

        public void napraviPdfFormat(File filePdf, Integer idDokumenta) {
        // The chooser is created only to read its current directory and is never shown. The PDF is
        // written to filePdf whatever that directory is.
        JFileChooser chooser = new JFileChooser();
        System.out.println("getCurrentDirectory(): "
                + chooser.getCurrentDirectory());
        File izabranFolder = chooser.getCurrentDirectory();
        if (izabranFolder == null) {
            OptionPane.showMessageDialog(frame, "Niste odabrali folder\n" + "na kom će te snimiti\n" + "PDF fajl\n",
                    "AisPmm (poruka)",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String imePdfFajla = filePdf.getPath();
        System.out.println(imePdfFajla);

        // A minimum of two integer digits makes the elapsed label read 01:05 for one minute and
        // five seconds.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);

        final long start = System.currentTimeMillis();

        frame.getLabelVremePrikaz().setForeground(Color.red);
        frame.getLabelVremePrikaz().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));

        // Swing timer that ticks every second on the event thread. With no initial delay the label
        // shows 00:00 at once. An elapsed 125000 ms gives 2 minutes and 5 seconds, shown as 02:05.
        Timer tim = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                long temp = System.currentTimeMillis();
                int minutes = (int) ((temp - start) / 60000);
                int seconds = (int) (((temp - start) % 60000) / 1000);
                frame.getLabelVremePrikaz().setText(" " + format.format(minutes)
                        + ":" + format.format(seconds));
            }
        });
        tim.setInitialDelay(0);
        tim.start();

        // The report is exported into this in-memory stream, and its bytes are then copied to the
        // file in one write.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Nothing is produced when the header names no print template (stampa null or empty). The
        // timer is still stopped at the end.
        if ((frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() != null)
                && (frame.getZaglavljeDokumenta().getDokumentaVO().getStampa().length() != 0)) {

            FileOutputStream fos = null;

            try {
                WaitDialog.setPoruka("Formiram PDF");
                WaitDialog.showDialog();

                // The PDF is built for idDokumenta, with the header's number and posted flag.
                byte[] bytes = generateJasperReportPDF("Dokument", outputStream,
                        idDokumenta,
                        frame.getZaglavljeDokumenta().getDokumentaVO().getBroj(), frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen());
                // A null result means no template was found. A result of one byte or less is also
                // treated as no report, and no file is written.
                if ((bytes != null) && (bytes.length > 1)) {
                    File someFile = new File(imePdfFajla);
                    fos = new FileOutputStream(someFile);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    WaitDialog.hideDialog();

                    System.out.println("<<<<<<<<<<<<Report Created>>>>>>>>");
                    JOptionPane.showMessageDialog(null, "Završen PDF File !!!");
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e1) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        // The timer stops after the report block on a normal return, so the label keeps the last
        // elapsed time shown.
        tim.stop();

    }

    /**
     * Same flow as napraviPdfFormat, but the bytes come from generateJasperReportPDFOtpremnica,
     * which reads the header form as PrijemnicaVO and chooses its template by different rules.
     */
    private void napraviPdfFormatOtpremnica(File filePdf, Integer idDokumenta) {
        JFileChooser chooser = new JFileChooser();
        System.out.println("getCurrentDirectory(): "
                + chooser.getCurrentDirectory());
        File izabranFolder = chooser.getCurrentDirectory();
        if (izabranFolder == null) {
            OptionPane.showMessageDialog(frame, "Niste odabrali folder\n" + "na kom će te snimiti\n" + "PDF fajl\n",
                    "AisPmm (poruka)",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String imePdfFajla = filePdf.getPath();
        System.out.println(imePdfFajla);

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);

        final long start = System.currentTimeMillis();

        frame.getLabelVremePrikaz().setForeground(Color.red);
        frame.getLabelVremePrikaz().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));

        Timer tim = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                long temp = System.currentTimeMillis();
                int minutes = (int) ((temp - start) / 60000);
                int seconds = (int) (((temp - start) % 60000) / 1000);
                frame.getLabelVremePrikaz().setText(" " + format.format(minutes)
                        + ":" + format.format(seconds));
            }
        });
        tim.setInitialDelay(0);
        tim.start();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        if ((frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() != null)
                && (frame.getZaglavljeDokumenta().getDokumentaVO().getStampa().length() != 0)) {

            FileOutputStream fos = null;

            try {
                WaitDialog.setPoruka("Formiram PDF");
                WaitDialog.showDialog();

                byte[] bytes = generateJasperReportPDFOtpremnica("Dokument", outputStream,
                        idDokumenta,
                        frame.getZaglavljeDokumenta().getDokumentaVO().getBroj(), frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen());
                if ((bytes != null) && (bytes.length > 1)) {
                    File someFile = new File(imePdfFajla);
                    fos = new FileOutputStream(someFile);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    WaitDialog.hideDialog();

                    System.out.println("<<<<<<<<<<<<Report Created>>>>>>>>");
                    JOptionPane.showMessageDialog(null, "Završen PDF File !!!");
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e1) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        tim.stop();

    }
    
        /**
         * Like napraviPdfFormat, but the report is built for the header's document id, not for the
         * idDokumenta argument, and the file path is not echoed to the console.
         */
        public void napraviPdfFormatBezSlanja(File filePdf, Integer idDokumenta) {
        JFileChooser chooser = new JFileChooser();
        System.out.println("getCurrentDirectory(): "
                + chooser.getCurrentDirectory());
        File izabranFolder = chooser.getCurrentDirectory();
        if (izabranFolder == null) {
            OptionPane.showMessageDialog(frame, "Niste odabrali folder\n" + "na kom će te snimiti\n" + "PDF fajl\n",
                    "AisPmm (poruka)",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String imePdfFajla = filePdf.getPath();

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);

        final long start = System.currentTimeMillis();

        frame.getLabelVremePrikaz().setForeground(Color.red);
        frame.getLabelVremePrikaz().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));

        Timer tim = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                long temp = System.currentTimeMillis();
                int minutes = (int) ((temp - start) / 60000);
                int seconds = (int) (((temp - start) % 60000) / 1000);
                frame.getLabelVremePrikaz().setText(" " + format.format(minutes)
                        + ":" + format.format(seconds));
            }
        });
        tim.setInitialDelay(0);
        tim.start();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        if ((frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() != null)
                && (frame.getZaglavljeDokumenta().getDokumentaVO().getStampa().length() != 0)) {

            FileOutputStream fos = null;

            try {
                WaitDialog.setPoruka("Formiram PDF");
                WaitDialog.showDialog();

                byte[] bytes = generateJasperReportPDF("Dokument", outputStream,
                        frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId(),
                        frame.getZaglavljeDokumenta().getDokumentaVO().getBroj(), frame.getZaglavljeDokumenta().getDokumentaVO().getKnjizen());
                
                if (bytes.length>1) {
                    File someFile = new File(imePdfFajla);
                    fos = new FileOutputStream(someFile);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    WaitDialog.hideDialog();

                    System.out.println("<<<<<<<<<<<<Report Created>>>>>>>>");
                    JOptionPane.showMessageDialog(null, "Završen PDF File !!!");
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e1) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        tim.stop();

    }    
   
    /**
     * Builds the PDF bytes for one document. It runs the optional recap procedure, resolves a
     * .jrxml path, compiles and fills the template against conn, and exports into outputStream,
     * whose bytes are returned. It returns null only when neither the resolved template nor
     * Racun.jrxml exists.
     */
    private byte[] generateJasperReportPDF(String jasperReportName,
            ByteArrayOutputStream outputStream,
            Integer idDokumenta,
            String brojDokumenta,
            Integer knjizen
    ) {            
            // The stampamasa report parameter is 1 for any non-zero STAM_MASA setting and 0 for
            // zero or null.
            Integer stampaMasa = 0;
            Integer masaTezina = ParametriNadzor.getIntegerVrednost("STAM_MASA");
            if(masaTezina != null) {
                if(masaTezina == 0) {
                    stampaMasa = 0;
                } else {
                    stampaMasa = 1;
                }
            } else {
                stampaMasa = 0;
            }
           // For an unposted document (knjizen not 1) whose header names a recap procedure, that
           // procedure is called with the document id before the report reads the database. A SQL
           // error there is printed, and the report is still built.
           if (frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() != null && frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija().length() != 0 && knjizen != 1) {
                CallableStatement call;
                try {
                call = Konekcija.uzmiKonekciju().prepareCall("{call " + frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() + "(?)}");
                call.setInt(1, idDokumenta);
                call.executeQuery();
                } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // PDF exporter, ulaz i izlaz se postavljaju nize
        JRPdfExporter exporter = new JRPdfExporter();

        String kontrolaFile = "";

        try {
            // Template choice, first match wins: a name set for the partner, then a name set for
            // the subject, then the header's stampa name. The chosen name becomes
            // report/templates/dokumenta/<name>.jrxml.
            DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
            String kotrolaFilePart = ParametriNadzor.getRacunZaPartnera(vo.getPartneriId() );
            if(kotrolaFilePart != null && !kotrolaFilePart.isEmpty() ) {
                kontrolaFile = kotrolaFilePart;
            } else {            
                String kotrolaFileSub = ParametriNadzor.getRacunZaSubjekt( frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId() );
                if(kotrolaFileSub != null && !kotrolaFileSub.isEmpty()) {
                    kontrolaFile = kotrolaFileSub;
                } else {
                    kontrolaFile = frame.getZaglavljeDokumenta().getDokumentaVO().getStampa();
                }
            }
            kontrolaFile = "report/templates/dokumenta/" + kontrolaFile + ".jrxml";
            System.out.println("KontrolaFajla:... 0..." + kontrolaFile);            
            String kontrolaFilePrvo = kontrolaFile;            
            // Document type 66 tries a <stampa>Pismo.jrxml variant. A stampa name that already
            // ends in Pismo would give PismoPismo, so the doubled suffix is folded back to one
            // Pismo.
            if (frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId() == 66) {
                String kontrolaFilePut = "report/templates/dokumenta/" + frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() + "Pismo.jrxml";
                // From here kontrolaFile holds the bare template name, while kontrolaFilePut holds
                // the full path used for the existence checks.
                kontrolaFile = frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() + "Pismo";
                if((kontrolaFilePut.contains("PismoPismo"))) {
                    kontrolaFilePut = kontrolaFilePut.replace("PismoPismo","Pismo");
                    kontrolaFile = kontrolaFile.replace("PismoPismo","Pismo");
                    kontrolaFile = kontrolaFile.replace(",jrxml", "");                                                        
                }
                System.out.println("KontrolaFajla 1:..." + kontrolaFile);
                // If the Pismo variant is missing, RacunPismo is tried. If that is missing as
                // well, the path resolved before this block is restored.
                if (!frame.foundJrxmlFile(kontrolaFilePut)) {
                    kontrolaFilePut = "report/templates/dokumenta/RacunPismo.jrxml";
                    kontrolaFile = "RacunPismo";
                }
                if(!frame.foundJrxmlFile(kontrolaFilePut)) {
                    kontrolaFile = kontrolaFilePrvo;
                }                
            }   
            System.out.println("KontrolaFajla:... 2..." + kontrolaFile);                    
            // The last fallback is Racun.jrxml. If that is also absent, the user is told which
            // file is missing and null is returned.
            if (!frame.foundJrxmlFile(kontrolaFile)) {
                kontrolaFile = "report/templates/dokumenta/Racun.jrxml";
                if (!frame.foundJrxmlFile(kontrolaFile)) {
                    OptionPane.showMessageDialog(frame, "Fajl za štampu ne postoji \n" + kontrolaFile + " !!!\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
                    return null;
                }
            }
            System.out.println("Za stampu..." + kontrolaFile);
            // The template is read as a stream through RetreiveFileStream and compiled again on
            // every call.
            InputStream reportTemplate = RetreiveFileStream.getFileStream(kontrolaFile);

            // Report parameters: dokument and subjekt select the data, knjizen and stampamasa pass
            // flags, stampanaloga is fixed at 1 and qrnbstext is empty. The template reads them
            // under these names.
            Map<String, Object> params = new HashMap<>();
            params.put("dokument", idDokumenta);
            params.put("subjekt", frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId());
            params.put("knjizen", knjizen);
            params.put("stampanaloga", 1);
            params.put("qrnbstext", "");
            params.put("stampamasa", stampaMasa);

            // SUBREPORT_DIR and LOGO_DIR give the template the folders for its subreports and logo
            // images.
            String subreport = RetreiveFileStream.getSubReport("report/templates/subreport/");
            params.put("SUBREPORT_DIR", subreport);
 
            String logoDir = RetreiveFileStream.getSubReport("report/logo/");
            params.put("LOGO_DIR", logoDir);

            // Compile template
            JasperReport jasperReport = JasperCompileManager
                    .compileReport(reportTemplate);

            // Fill Template With Parameter and Connection to Get Database
            // Values
            JasperPrint jasperPrint = JasperFillManager.fillReport(
                    jasperReport, params, conn);

            // Export the Jasper Report to the OutputStream for
            // PDF file.
            exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                    jasperPrint);
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                    outputStream);

            // Exports a report to PDF format.
            exporter.exportReport();

        } catch (JRException e) {
            // On a Jasper error only the console gets the message. The stream's bytes are still
            // returned, which is an empty array if nothing was exported.
            System.out.println("Za stampu...report/templates/dokumenta/" + kontrolaFile + ".jrxml");
            System.out.println("Error in generate Report..." + e);
        }
        return outputStream.toByteArray();
    }
    
        /**
         * Receipt variant of generateJasperReportPDF, with the same recap call, parameters and
         * final Racun fallback. It reads the header form as PrijemnicaVO, and a partner-specific
         * setting selects the fixed PrijemnicaKolicina template instead of the partner's own
         * template name.
         */
        private byte[] generateJasperReportPDFOtpremnica(String jasperReportName,
            ByteArrayOutputStream outputStream,
            Integer idDokumenta,
            String brojDokumenta,
            Integer knjizen
    ) {            
            Integer stampaMasa = 0;
            Integer masaTezina = ParametriNadzor.getIntegerVrednost("STAM_MASA");
            if(masaTezina != null) {
                if(masaTezina == 0) {
                    stampaMasa = 0;
                } else {
                    stampaMasa = 1;
                }
            } else {
                stampaMasa = 0;
            }
           if (frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() != null && frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija().length() != 0 && knjizen != 1) {
                CallableStatement call;
                try {
                call = Konekcija.uzmiKonekciju().prepareCall("{call " + frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() + "(?)}");
                call.setInt(1, idDokumenta);
                call.executeQuery();
                } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // PDF exporter, ulaz i izlaz se postavljaju nize
        JRPdfExporter exporter = new JRPdfExporter();

        String kontrolaFile = "";

        try {
            PrijemnicaVO vo = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
            String kotrolaFilePart = ParametriNadzor.getRacunZaPartnera(vo.getPartneriId() );
            if(kotrolaFilePart != null && !kotrolaFilePart.isEmpty() ) {
                kontrolaFile = "PrijemnicaKolicina";
            } else {            
                String kotrolaFileSub = ParametriNadzor.getRacunZaSubjekt( frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId() );
                if(kotrolaFileSub != null && !kotrolaFileSub.isEmpty()) {
                    kontrolaFile = kotrolaFileSub;
                } else {
                    kontrolaFile = frame.getZaglavljeDokumenta().getDokumentaVO().getStampa();
                }
            }
            kontrolaFile = "report/templates/dokumenta/" + kontrolaFile + ".jrxml";
            System.out.println("KontrolaFajla:... 0..." + kontrolaFile);            
            String kontrolaFilePrvo = kontrolaFile;            
            // For type 66 the bare <stampa>Pismo name is kept when its full path exists. Otherwise
            // the first resolved path is restored. This variant has no RacunPismo step.
            if (frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId() == 66) {
                String kontrolaFilePut = "report/templates/dokumenta/" + frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() + "Pismo.jrxml";
                kontrolaFile = frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() + "Pismo";
                if (!frame.foundJrxmlFile(kontrolaFilePut)) {
                    kontrolaFile = kontrolaFilePrvo;
                }                
            }   
            System.out.println("KontrolaFajla:... 2..." + kontrolaFile);                    
            if (!frame.foundJrxmlFile(kontrolaFile)) {
                kontrolaFile = "report/templates/dokumenta/Racun.jrxml";
                if (!frame.foundJrxmlFile(kontrolaFile)) {
                    OptionPane.showMessageDialog(frame, "Fajl za štampu ne postoji \n" + kontrolaFile + " !!!\n", "AisPmm (greška)", JOptionPane.INFORMATION_MESSAGE);
                    return null;
                }
            }
            System.out.println("Za stampu..." + kontrolaFile);
            InputStream reportTemplate = RetreiveFileStream.getFileStream(kontrolaFile);

            Map<String, Object> params = new HashMap<>();
            params.put("dokument", idDokumenta);
            params.put("subjekt", frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId());
            params.put("knjizen", knjizen);
            params.put("stampanaloga", 1);
            params.put("qrnbstext", "");
            params.put("stampamasa", stampaMasa);

            String subreport = RetreiveFileStream.getSubReport("report/templates/subreport/");
            params.put("SUBREPORT_DIR", subreport);
 
            String logoDir = RetreiveFileStream.getSubReport("report/logo/");
            params.put("LOGO_DIR", logoDir);

            // Compile template
            JasperReport jasperReport = JasperCompileManager
                    .compileReport(reportTemplate);

            // Fill Template With Parameter and Connection to Get Database
            // Values
            JasperPrint jasperPrint = JasperFillManager.fillReport(
                    jasperReport, params, conn);

            // Export the Jasper Report to the OutputStream for
            // PDF file.
            exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                    jasperPrint);
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                    outputStream);

            // Exports a report to PDF format.
            exporter.exportReport();

        } catch (JRException e) {
            System.out.println("Za stampu...report/templates/dokumenta/" + kontrolaFile + ".jrxml");
            System.out.println("Error in generate Report..." + e);
        }
        return outputStream.toByteArray();
    }    
    
    /**
     * Builds a PDF from the fixed KnjiznoPismo template, after the same recap call for an unposted
     * document. It passes stampanaloga 0 and leaves out the subjekt and stampamasa parameters. A
     * Jasper error is printed, and whatever bytes the stream holds are returned.
     */
    public byte[] generateJasperReportPDFZaduzenenjeOdobrenje(String jasperReportName, ByteArrayOutputStream outputStream,
            Integer idDokumenta, String brojDokumenta, Integer knjizen) {
           if (frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() != null && frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija().length() != 0 && knjizen != 1) {
                CallableStatement call;
                try {
                call = Konekcija.uzmiKonekciju().prepareCall("{call " + frame.getZaglavljeDokumenta().getDokumentaVO().getRekapitulacija() + "(?)}");
                call.setInt(1, idDokumenta);
                call.executeQuery();
                } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }        
        JRPdfExporter exporter = new JRPdfExporter();
        try {
            InputStream reportTemplate = RetreiveFileStream.getFileStream("report/templates/dokumenta/KnjiznoPismo.jrxml");
            Map<String, Object> params = new HashMap<>();
            params.put("dokument", idDokumenta);
            params.put("knjizen", knjizen);
            params.put("stampanaloga", new Integer(0));
            String subreport = RetreiveFileStream.getSubReport("report/templates/subreport/");
            params.put("SUBREPORT_DIR", subreport);
            String logoDir = RetreiveFileStream.getSubReport("report/logo/");
            params.put("LOGO_DIR", logoDir);                
            // Compile template
            JasperReport jasperReport = JasperCompileManager
                    .compileReport(reportTemplate);
                    
            JasperPrint jasperPrint = JasperFillManager.fillReport(
                    jasperReport, params, conn);
            // Export the Jasper Report to the OutputStream for
            // PDF file.
            exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                    jasperPrint);
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                    outputStream);
            // Exports a report to PDF format.
            exporter.exportReport();
        } catch (JRException e) {
           System.out.println("Error in generate Report..." + e);
        }
        return outputStream.toByteArray();
    }
    
    /**
     * Returns the partner's prefiks_racuna through the document's receipt link. It returns an
     * empty string when there is no link, the value is null or the query fails.
     */
    public String vratiPrefiksRacuna(int idDokumenta) {
        String prefiksRacuna = "";        
        try {
            String sql = "SELECT partneri.prefiks_racuna FROM dokumenta_eprijemnica, partneri WHERE dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta_eprijemnica.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    prefiksRacuna = rset.getString(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return prefiksRacuna;
    }    
    
        /**
         * Returns partneri.salje_pdf for the partner linked to the document. The column is first
         * read as text to test for null and then read as an int, so a null or missing value gives
         * 0.
         */
        public Integer vratiSlanjePdfFajla(int idDokumenta) {
        Integer slanjePdf = 0;        
        try {
            String sql = "SELECT partneri.salje_pdf FROM dokumenta_eprijemnica, partneri WHERE dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta_eprijemnica.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    slanjePdf = rset.getInt(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return slanjePdf;
    }  
    
    /**
     * Returns partneri.vrsta_slanja for the linked partner as an int, with the same null test. It
     * gives 0 when there is no link or no value.
     */
    public Integer vratiVrstuSlanja(int idDokumenta) {
        Integer vrstaSlanja = 0;        
        try {
            String sql = "SELECT partneri.vrsta_slanja FROM dokumenta_eprijemnica, partneri WHERE dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta_eprijemnica.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    vrstaSlanja = rset.getInt(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return vrstaSlanja;
    }      
    
        /**
         * Same salje_pdf lookup as vratiSlanjePdfFajla, but by partner id directly, with no
         * receipt link needed.
         */
        public Integer vratiSlanjePdfFajlaPartner(int idPartnera) {
        Integer slanjePdf = 0;        
        try {
            String sql = "SELECT partneri.salje_pdf FROM partneri WHERE partneri.partneri_id = " + idPartnera;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    slanjePdf = rset.getInt(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return slanjePdf;
    }      
    
    /**
     * Adds one to the Integer in model column 13 of the selected row. Only the table model
     * changes, and nothing is written to the database here.
     */
    public void brojIzvozXml() {
        int row = frame.getGridPrikazKalkulacija().getSelectedRow();
        Integer brojXml = (Integer) frame.getGridPrikazKalkulacija().getVOListTableModel().getValueAt(row, 13);
        brojXml = brojXml + 1;
        frame.getGridPrikazKalkulacija().getVOListTableModel().setValueAt(brojXml, row, 13);
    }     
    
        /**
         * Returns the partner id linked to the document through dokumenta_eprijemnica. It gives 0
         * when the document has no link or the query fails.
         */
        public Integer vratiIdPartnera(int idDokumenta) {
        Integer idPartnera = 0;        
        try {
            String sql = "SELECT partneri.partneri_id FROM dokumenta_eprijemnica, partneri WHERE dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta_eprijemnica.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                      idPartnera = rset.getInt(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }       
        return idPartnera;  
    }

    /**
     * Records one send of a document as a row in print_dokumenta with the given vrsta. Every send
     * method here passes vrsta 2. An id of 0 writes nothing, an insert error is printed, and the
     * commit runs in finally either way.
     */
    public void evidentirajPoslatoXml(int idDokumenta, int vrsta) {
        if (idDokumenta != 0) {
            PreparedStatement stmt = null;
            try {
                String sql = "INSERT INTO print_dokumenta (dokumenta_id, vrsta) values (?,?)";
                stmt = conn.prepareStatement(sql);
                stmt.setInt(1, idDokumenta);
                stmt.setInt(2, vrsta);
                stmt.execute();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    conn.commit();
                } catch (SQLException ex) {
                }
            }
        }
    }    
    
    /**
     * Checks, in this order, that the sender name, the sender password and the recipient address
     * are present, and names the first one missing. Otherwise it sends the XML and PDF in one
     * message while a one-second timer shows elapsed time on getLabelVreme.
     */
    public void slanjeEmailXmlPdf(File xmlFile, File pdfFile) {
        // The sender credentials are first read for document id 8, then for the current document.
        // The second read overwrites the fields only when its document is found, so the first
        // account stays as the fallback.
        vratiNazivMailSubjekt(8);  // Uzima emailnaziv i sifru kao login
        DokumentaPdviVO vo = (DokumentaPdviVO)frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        vratiNazivMailSubjekt(vo.getDokumentaId());
        // The recipient is the partner linked to the document in the header form.
        vratiNazivMailPartner(vo.getDokumentaId());
        //  pribavi podatke za destination sto su u partnerima
        if (fromNazivMaila != null && fromNazivMaila.length() != 0) {
            if (fromLozinkaMaila != null && fromLozinkaMaila.length() != 0) {
                if (toMail != null && toMail.length() != 0) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMinimumIntegerDigits(2);
                    final long start = System.currentTimeMillis();
                    frame.getLabelVreme().setForeground(Color.red);
                    frame.getLabelVreme().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));
                    Timer tim = new Timer(1000, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            long temp = System.currentTimeMillis();
                            int minutes = (int) ((temp - start) / 60000);
                            int seconds = (int) (((temp - start) % 60000) / 1000);
                            frame.getLabelVreme().setText(" " + format.format(minutes) + ":" + format.format(seconds));
                        }
                    });
                    tim.setInitialDelay(0);
                    tim.start();
                    sendAttachmentInEmail(xmlFile, pdfFile);
                    // The timer stops once the send returns. Send errors are handled and shown
                    // inside sendAttachmentInEmail.
                    tim.stop();
                } else {
                    OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila kod partnera\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            } else {
                OptionPane.showMessageDialog(frame, "Niste uneli lozinku\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } else {
            OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }
    
    /**
     * Builds and sends one SMTP message over SSL from fromNazivMaila to toMail. The subject is the
     * partner name from the header form, and the XML and PDF are two attachments.
     */
    private void sendAttachmentInEmail(File xmlFile, File pdfFile) {
        DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        String to = toMail;
        String from = fromNazivMaila;
        // Host and port come from the alrorex.mail.host and alrorex.mail.port system properties.
        // Without them a fixed default host and port 465, the SMTP over SSL port, are used.
        String host = System.getProperty("alrorex.mail.host", "smtp.gmail.com");
        // Get system properties
        Properties properties = System.getProperties();
        // Setup mail server
        properties.put("mail.smtp.host", host);
        // SSL Port
        properties.put("mail.smtp.port", System.getProperty("alrorex.mail.port", "465"));
        // enable authentication
        properties.put("mail.smtp.ssl.enable", "true");
        // These settings go into the JVM-wide system properties object, so they stay set for any
        // later mail session in the same process.
        properties.put("mail.smtp.auth", "true");
        // creating Session instance referenced to
        // Authenticator object to pass in
        // Session.getInstance argument
        Session session = Session.getInstance(properties,
                new Authenticator() {
                    // The authenticator reads the two fields when the transport logs in, so it
                    // uses whatever credentials were loaded last.
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(fromNazivMaila, fromLozinkaMaila);
                    }
                });
        try {
            MimeMessage message = new MimeMessage(session);
            // from
            message.setFrom(new InternetAddress(from));
            // to
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            // subject
            message.setSubject(vo.getNazivPartner());
            Multipart multipart = new MimeMultipart();
            String[] attachFiles = new String[2];
            attachFiles[0] = xmlFile.getPath();
            attachFiles[1] = pdfFile.getPath();
            // Each path gets its own body part. An attach error is printed and the part is still
            // added, so the message keeps two parts.
            if (attachFiles != null && attachFiles.length > 0) {
                for (String filePath : attachFiles) {
                    MimeBodyPart attachPart = new MimeBodyPart();
                    try {
                        attachPart.attachFile(filePath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    multipart.addBodyPart(attachPart);
                }
            }
            message.setContent(multipart);
            message.setContent(multipart);
            System.out.println("sending...");
            WaitDialog.setPoruka("Šaljem e_mail");
            WaitDialog.showDialog();
            // Transport.send blocks until the server accepts or rejects the message, and the wait
            // dialog covers that time.
            Transport.send(message);
            WaitDialog.hideDialog();
            OptionPane.showMessageDialog(null, "Završeno slanje za\n" + xmlFile.getPath() + "\n" + pdfFile.getPath()  +  "\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Sent message successfully....");
            // The send is logged and the grid reloaded only after Transport.send returns; a
            // MessagingException skips both and is shown instead.
            evidentirajPoslatoXml(vo.getDokumentaId(), 2);  // Upis u print_dokumenta stampu vrsta 2
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();            
        } catch (MessagingException mex) {
            // MessagingException also covers bad addresses and failed logins, since their
            // exceptions extend it. The user sees its message text.
            mex.printStackTrace();
            WaitDialog.hideDialog();
            OptionPane.showMessageDialog(null, "Greška pri slanju e_maila\n" + mex.getMessage(), "AisPmm (poruka)", JOptionPane.ERROR_MESSAGE);
        }
    }    

    /**
     * Same credential checks and timer as slanjeEmailXmlPdf, for a message with the XML file as
     * the only attachment.
     */
    public void slanjeEmailXml(File xmlFile) {
        vratiNazivMailSubjekt(8);  // Uzima emailnaziv i sifru kao login
        DokumentaPdviVO vo = (DokumentaPdviVO)frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        vratiNazivMailSubjekt(vo.getDokumentaId());
        vratiNazivMailPartner(vo.getDokumentaId());
        //  pribavi podatke za destination sto su u partnerima
        if (fromNazivMaila != null && fromNazivMaila.length() != 0) {
            if (fromLozinkaMaila != null && fromLozinkaMaila.length() != 0) {
                if (toMail != null && toMail.length() != 0) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMinimumIntegerDigits(2);
                    final long start = System.currentTimeMillis();
                    frame.getLabelVreme().setForeground(Color.red);
                    frame.getLabelVreme().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));
                    Timer tim = new Timer(1000, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            long temp = System.currentTimeMillis();
                            int minutes = (int) ((temp - start) / 60000);
                            int seconds = (int) (((temp - start) % 60000) / 1000);
                            frame.getLabelVreme().setText(" " + format.format(minutes) + ":" + format.format(seconds));
                        }
                    });
                    tim.setInitialDelay(0);
                    tim.start();
                    sendAttachmentInEmail(xmlFile);
                    tim.stop();
                } else {
                    OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila kod partnera\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            } else {
                OptionPane.showMessageDialog(frame, "Niste uneli lozinku\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } else {
            OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }
    
    /**
     * Sends the XML alone behind a short text body. The subject is the header's kratakNaziv, not
     * the partner name used by the two-attachment message.
     */
    private void sendAttachmentInEmail(File xmlFile) {
        DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        String to = toMail;
        String from = fromNazivMaila;
        String host = System.getProperty("alrorex.mail.host", "smtp.gmail.com");
        // Get system properties
        Properties properties = System.getProperties();
        // Setup mail server
        properties.put("mail.smtp.host", host);
        // SSL Port
        properties.put("mail.smtp.port", System.getProperty("alrorex.mail.port", "465"));
        // enable authentication
        properties.put("mail.smtp.ssl.enable", "true");
        properties.put("mail.smtp.auth", "true");
        // creating Session instance referenced to
        // Authenticator object to pass in
        // Session.getInstance argument
        Session session = Session.getInstance(properties,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(fromNazivMaila, fromLozinkaMaila);
                    }
                });
        try {
            MimeMessage message = new MimeMessage(session);
            // from
            message.setFrom(new InternetAddress(from));
            // to
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            // subject
            message.setSubject(frame.getZaglavljeDokumenta().getDokumentaVO().getKratakNaziv());
            Multipart multipart = new MimeMultipart();
            MimeBodyPart attachmentPart = new MimeBodyPart();
            MimeBodyPart textPart = new MimeBodyPart();
            System.out.println(xmlFile.getPath());
            try {
                // An IO error while attaching is printed, and the part is still added to the
                // message.
                attachmentPart.attachFile(xmlFile);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The text part is added before the attachment, so it comes first in the multipart
            // message.
            textPart.setText("U prilogu Xmldokument...");
            multipart.addBodyPart(textPart);
            multipart.addBodyPart(attachmentPart);
            message.setContent(multipart);
            System.out.println("sending...");
            WaitDialog.setPoruka("Šaljem XML na e_mail");
            WaitDialog.showDialog();
            Transport.send(message);
            WaitDialog.hideDialog();
            OptionPane.showMessageDialog(null, "Završeno slanje za\n" + xmlFile.getPath() + "\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Sent message successfully....");
            evidentirajPoslatoXml(vo.getDokumentaId(), 2);  // Upis u print_dokumenta stampu vrsta 2
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();            
        } catch (MessagingException mex) {
            mex.printStackTrace();
            WaitDialog.hideDialog();
            OptionPane.showMessageDialog(null, "Greška pri slanju e_maila\n" + mex.getMessage(), "AisPmm (poruka)", JOptionPane.ERROR_MESSAGE);
        }
    }
    
        /**
         * Loads email_naziv and email_lozinka of the document's subject into fromNazivMaila and
         * fromLozinkaMaila. With no matching row the fields keep their earlier values.
         */
        private void vratiNazivMailSubjekt(int idDokumenta) {
        try {
            String sql = "SELECT subjekti.email_naziv, subjekti.email_lozinka FROM dokumenta, subjekti WHERE dokumenta.subjekti_id = subjekti.subjekti_id AND dokumenta.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                fromNazivMaila = rset.getString(1);
                fromLozinkaMaila = rset.getString(2);     // U subjektima se upisu
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
        
            /**
             * Loads the e_mail_racun of the partner linked to the document into toMail. With no
             * link row it leaves toMail unchanged.
             */
            private void vratiNazivMailPartner(int idDokumenta) {
        try {
            String sql = "SELECT partneri.e_mail_racun FROM dokumenta_eprijemnica,partneri WHERE dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta_eprijemnica.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                toMail = rset.getString(1);
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }    
    
        
    /**
     * Writes the PDF for idDokumenta with no dialogs, timer or wait message. It passes knjizen 1,
     * so generateJasperReportPDF skips the recap procedure. The header must still name a print
     * template, or nothing is written.
     */
    @SuppressWarnings("empty-statement")
    public void napraviPdfFormatBezPoruke(File filePdf, Integer idDokumenta) {
        String imePdfFajla = filePdf.getPath();
        System.out.println(imePdfFajla);
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);

        frame.getLabelVremePrikaz().setForeground(Color.red);
        frame.getLabelVremePrikaz().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if ((frame.getZaglavljeDokumenta().getDokumentaVO().getStampa() != null)
                && (frame.getZaglavljeDokumenta().getDokumentaVO().getStampa().length() != 0)) {
            FileOutputStream fos = null;
            try {
                byte[] bytes = generateJasperReportPDF("Dokument", outputStream,
                        idDokumenta, "", 1);
                if (bytes.length > 1) {
                    File someFile = new File(imePdfFajla);
                    fos = new FileOutputStream(someFile);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e1) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }    
    
    /**
     * Batch version of slanjeEmailXmlPdf, with the same credential and recipient checks. It sends
     * one message carrying every XML and PDF path from the two lists. Credentials and recipient
     * come from the document open in the header form.
     */
    @SuppressWarnings("empty-statement")
    public void slanjeEmailXmlPdfVise(ArrayList <String> listXmlFile, ArrayList <String> listPdfFile, ArrayList <Integer> listIdDokumenata) {
        vratiNazivMailSubjekt(8);  // Uzima emailnaziv i sifru kao login
        DokumentaPdviVO vo = (DokumentaPdviVO)frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        vratiNazivMailSubjekt(vo.getDokumentaId());
        vratiNazivMailPartner(vo.getDokumentaId());
        //  pribavi podatke za destination sto su u partnerima
        if (fromNazivMaila != null && fromNazivMaila.length() != 0) {
            if (fromLozinkaMaila != null && fromLozinkaMaila.length() != 0) {
                if (toMail != null && toMail.length() != 0) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMinimumIntegerDigits(2);
                    final long start = System.currentTimeMillis();
                    frame.getLabelVreme().setForeground(Color.red);
                    frame.getLabelVreme().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));
                    Timer tim = new Timer(1000, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            long temp = System.currentTimeMillis();
                            int minutes = (int) ((temp - start) / 60000);
                            int seconds = (int) (((temp - start) % 60000) / 1000);
                            frame.getLabelVreme().setText(" " + format.format(minutes) + ":" + format.format(seconds));
                        }
                    });
                    tim.setInitialDelay(0);
                    tim.start();
                    sendAttachmentInEmailVise(listXmlFile, listPdfFile, listIdDokumenata);
                    tim.stop();
                } else {
                    OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila kod partnera\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            } else {
                OptionPane.showMessageDialog(frame, "Niste uneli lozinku\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } else {
            OptionPane.showMessageDialog(frame, "Niste uneli naziv\n" + "maila u subjektu\n" + "za slanje e_maila\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }
    
    /**
     * Attaches all XML files first, then all PDFs. After a successful send it records each id in
     * listIdDokumenata as sent. The three lists are used independently, so their lengths may
     * differ.
     */
    private void sendAttachmentInEmailVise(ArrayList <String> listXmlFile, ArrayList <String> listPdfFile, ArrayList <Integer> listIdDokumenata) {
        DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        String to = toMail;
        String from = fromNazivMaila;
        String host = System.getProperty("alrorex.mail.host", "smtp.gmail.com");
        // Get system properties
        Properties properties = System.getProperties();
        // Setup mail server
        properties.put("mail.smtp.host", host);
        // SSL Port
        properties.put("mail.smtp.port", System.getProperty("alrorex.mail.port", "465"));
        // enable authentication
        properties.put("mail.smtp.ssl.enable", "true");
        properties.put("mail.smtp.auth", "true");
        // creating Session instance referenced to
        // Authenticator object to pass in
        // Session.getInstance argument
        Session session = Session.getInstance(properties,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(fromNazivMaila, fromLozinkaMaila);
                    }
                });
        try {
            MimeMessage message = new MimeMessage(session);
            // from
            message.setFrom(new InternetAddress(from));
            // to
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            // subject
            message.setSubject(vo.getNazivPartner());
            Multipart multipart = new MimeMultipart();
            for (String filePath : listXmlFile) {
                MimeBodyPart attachPart = new MimeBodyPart();
                try {
                    attachPart.attachFile(filePath);
                    System.out.println(filePath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                multipart.addBodyPart(attachPart);
            }
            for (String filePath : listPdfFile) {
                MimeBodyPart attachPart = new MimeBodyPart();
                try {
                    attachPart.attachFile(filePath);
                    System.out.println(filePath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                multipart.addBodyPart(attachPart);
            }
            message.setContent(multipart);
            message.setContent(multipart);
            System.out.println("sending...");
            WaitDialog.setPoruka("Šaljem e_mail");
            WaitDialog.showDialog();
            Transport.send(message);
            WaitDialog.hideDialog();
            // The completion message reports how many XML and PDF paths were in the lists.
            OptionPane.showMessageDialog(null, "Završeno slanje za\n"
                        + "Broj Xml je" + listXmlFile.size()  + "\n"
                        + "Broj Pdf je: " + listPdfFile.size()  + "\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Sent message successfully....");
            // Sends are logged only after Transport.send returns, with one print_dokumenta row per
            // id.
            for (Integer id : listIdDokumenata) {
                evidentirajPoslatoXml(id, 2);  // Upis u print_dokumenta stampu vrsta 2
            }
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();            
        } catch (MessagingException mex) {
            mex.printStackTrace();
            WaitDialog.hideDialog();
            OptionPane.showMessageDialog(null, "Greška pri slanju e_maila\n" + mex.getMessage(), "AisPmm (poruka)", JOptionPane.ERROR_MESSAGE);
        }
    }    
    
    /**
     * Uploads every listed XML file and then every PDF over implicit FTPS, using the FTP settings
     * of the partner on the header form. It then logs each document id as sent and reloads the
     * grid.
     */
    public void slanjeFtpXmlPdfVise(ArrayList <String> listXmlFile, ArrayList <String> listPdfFile, ArrayList <Integer> listIdDokumenata) {
        DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        String ftpServ = null;
        String ftpUser = null;
        String ftpPass = null;
        String ftpPort = null;
        String ftpFolder = null;
        Integer intPort = 0;
        try {
            // ftp_port is stored as text and parsed here. A null or non-numeric port throws
            // NumberFormatException out of this method.
            String sql = "SELECT partneri.ftp_server, partneri.ftp_port, partneri.ftp_user, partneri.ftp_pass, partneri.ftp_folder, partneri.salje_pdf FROM partneri WHERE partneri.partneri_id = " + vo.getPartneriId();
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                    ftpServ = rset.getString(1);
                    ftpPort = rset.getString(2);
                    ftpUser = rset.getString(3);
                    ftpPass = rset.getString(4);
                    intPort = Integer.parseInt(ftpPort);
                    // The folder is wrapped in the FTP path separator, so "out" becomes "/out/" on
                    // every client. The remote name is that folder plus the local file name.
                    ftpFolder = "/"
                            + rset.getString(5)
                            + "/";
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }          
        // The confirmation comes before the settings check. Only No returns, so closing the dialog
        // continues to the upload.
        int izbor = OptionPane.showConfirmDialog(frame, "Da li saljete XML PDF Vise na\n"
                        + "ftp server " + ftpServ + "\n", "Ais (Slenje FTP server)", JOptionPane.YES_NO_OPTION);
        if (izbor == JOptionPane.NO_OPTION) {
            return;
        }
        // A missing server, user or password, or a port of 0, which is also the value when the
        // partner row is not found, stops here. The message lists the values that were read.
        if (ftpServ == null || ftpUser == null || ftpPass == null || intPort == 0) {
            NotifyDescriptor d = new NotifyDescriptor.Message("Nisu postavljeni parametri FTP servera....\n"
                                    + "Server: " + ftpServ
                                    + "\nUser: " + ftpUser
                                    + "\nPassword: " + ftpPass
                                    + "\nPort: " + intPort
                                    + "\nFolder: " + ftpFolder);
                    d.setTitle("Ais-Pmm poruka za vas");
                    DialogDisplayer.getDefault().notify(d);
                    System.out.println("Nisu postavljeni parametri FTP...........");
            return;
        }

        // true selects implicit mode, so the TLS handshake starts as soon as the socket connects.
        // The connect timeout is 5 seconds. During transfers a keep-alive NOOP goes over the
        // control channel every second, with up to 5 seconds to wait for its reply.
        final FTPSClient ftpClient = new FTPSClient("TLS", true);
        ftpClient.setConnectTimeout(5000);  // 5 sec
        ftpClient.setControlKeepAliveTimeout(1);  // 1 sec
        ftpClient.setControlKeepAliveReplyTimeout(5000);
        // Sertifikat servera se proverava standardnim trust store-om
        try {
            ftpClient.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
        } catch (GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
        }
        try {
            ftpClient.connect(ftpServ, intPort);
            ftpClient.login(ftpUser, ftpPass);
            System.out.println("FTP URL is:" + ftpClient.getDefaultPort());
            // getReplyCode returns the code of the last command, which here is the login reply.
            int reply = ftpClient.getReplyCode();
            System.out.println("Reply: " + reply);
            // pasivan mod za firewall
            ftpClient.enterLocalPassiveMode();
            // Binary type keeps PDF and XML bytes unchanged. PBSZ 0 and PROT P then switch the
            // data channel to private, TLS-protected mode before any transfer.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.execPBSZ(0);
            ftpClient.execPROT("P");

            for (String filePath : listXmlFile) {
                System.out.println(filePath);
                System.out.println("FTP POCETAK SLANJA...............");
                System.out.println("Start");
                File firstLocalFile = new File(filePath);
                String firstRemoteFile = ftpFolder + firstLocalFile.getName();
                boolean done = false;
                // The local stream is closed after each file even when the upload throws. An IO
                // error ends the whole batch in the catch below, before any send is logged.
                try (InputStream inputStream = new FileInputStream(firstLocalFile)) {
                    System.out.println("Start uploading..." + firstRemoteFile);
                    // storeFile returns false when the server refuses the file. That only leaves
                    // out the success line, and the loop moves on to the next file.
                    done = ftpClient.storeFile(firstRemoteFile, inputStream);
                }
                if (done) {
                    System.out.println("The " + firstRemoteFile + " is uploaded successfully.");
                }
            } // XML file FOR
            
            for (String filePath : listPdfFile) {
                System.out.println(filePath);                
                System.out.println("FTP POCETAK SLANJA...............");
                System.out.println("Start");
                File firstLocalFile = new File(filePath);
                String firstRemoteFile = ftpFolder + firstLocalFile.getName();
                boolean done = false;
                try (InputStream inputStream = new FileInputStream(firstLocalFile)) {
                    System.out.println("Start uploading..." + firstRemoteFile);
                    done = ftpClient.storeFile(firstRemoteFile, inputStream);
                }
                if (done) {
                    System.out.println("The " + firstRemoteFile + " is uploaded successfully.");
                }
                System.out.println("Zavrsetak slanja...");
            } // PDF file FOR
            
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
            }
            OptionPane.showMessageDialog(null, "Završeno slanje za\n"
                        + "Broj Xml je" + listXmlFile.size()  + "\n"
                        + "Broj Pdf je: " + listPdfFile.size()  + "\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Sent FTP successfully....");
            // Every id is logged after both loops, whatever the individual storeFile results were.
            for (Integer id :  listIdDokumenata) {
                evidentirajPoslatoXml(id, 2);  // Upis u print_dokumenta stampu vrsta 2
            }
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();            
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }    
    
        /**
         * Single-document variant with the same settings lookup and FTPS setup but no confirmation
         * dialog. It uploads one XML and one PDF, logs idDokumenata as sent and reloads the grid.
         */
        public void slanjeFtpXmlPdfJedanNis(String xmlFile, String pdfFile, Integer idDokumenata) {
        DokumentaPdviVO vo = (DokumentaPdviVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        String ftpServ = null;
        String ftpUser = null;
        String ftpPass = null;
        String ftpPort = null;
        String ftpFolder = null;
        Integer intPort = 0;
        try {
            String sql = "SELECT partneri.ftp_server, partneri.ftp_port, partneri.ftp_user, partneri.ftp_pass, partneri.ftp_folder, partneri.salje_pdf FROM partneri WHERE partneri.partneri_id = " + vo.getPartneriId();
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                    ftpServ = rset.getString(1);
                    ftpPort = rset.getString(2);
                    ftpUser = rset.getString(3);
                    ftpPass = rset.getString(4);
                    intPort = Integer.parseInt(ftpPort);
                    ftpFolder = "/"
                            + rset.getString(5)
                            + "/";
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        if (ftpServ == null || ftpUser == null || ftpPass == null || intPort == 0) {
            NotifyDescriptor d = new NotifyDescriptor.Message("Nisu postavljeni parametri FTP servera....\n"
                                    + "Server: " + ftpServ
                                    + "\nUser: " + ftpUser
                                    + "\nPassword: " + ftpPass
                                    + "\nPort: " + intPort
                                    + "\nFolder: " + ftpFolder);
                    d.setTitle("Ais-Pmm poruka za vas");
                    DialogDisplayer.getDefault().notify(d);
                    System.out.println("Nisu postavljeni parametri FTP...........");
            return;
        }

        final FTPSClient ftpClient = new FTPSClient("TLS", true);
        ftpClient.setConnectTimeout(5000);  // 5 sec
        ftpClient.setControlKeepAliveTimeout(1);  // 1 sec
        ftpClient.setControlKeepAliveReplyTimeout(5000);
        // Sertifikat servera se proverava standardnim trust store-om
        try {
            ftpClient.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
        } catch (GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
        }
        try {
            ftpClient.connect(ftpServ, intPort);
            ftpClient.login(ftpUser, ftpPass);
            System.out.println("FTP URL is:" + ftpClient.getDefaultPort());
            int reply = ftpClient.getReplyCode();
            System.out.println("Reply: " + reply);
            // pasivan mod za firewall
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.execPBSZ(0);
            ftpClient.execPROT("P");
            System.out.println(xmlFile);
                System.out.println("FTP POCETAK SLANJA...............");
                File firstLocalFile = new File(xmlFile);
                System.out.println("Start");

                String firstRemoteFile = ftpFolder + firstLocalFile.getName();
                boolean done = false;
                try (InputStream inputStream = new FileInputStream(firstLocalFile)) {
                    System.out.println("Start uploading..." + firstRemoteFile);
                    done = ftpClient.storeFile(firstRemoteFile, inputStream);
                }
                if (done) {
                    System.out.println("The " + firstRemoteFile + " is uploaded successfully.");
                }
            System.out.println(pdfFile);
                System.out.println("FTP POCETAK SLANJA...............");
                System.out.println("Start");
                firstLocalFile = new File(pdfFile);
                firstRemoteFile = ftpFolder + firstLocalFile.getName();
                done = false;
                try (InputStream inputStream = new FileInputStream(firstLocalFile)) {
                    System.out.println("Start uploading..." + firstRemoteFile);
                    done = ftpClient.storeFile(firstRemoteFile, inputStream);
                }
                if (done) {
                    System.out.println("The " + firstRemoteFile + " is uploaded successfully.");
                }
                System.out.println("Zavrsetak slanja...");
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
            }
            OptionPane.showMessageDialog(null, "Završeno slanje za\n"
                        + "Xml fajl je" + xmlFile + "\n"
                        + "Pdf fajl je: " + pdfFile + "\n", "AisPmm (poruka)", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Sent FTP successfully....");
            evidentirajPoslatoXml(idDokumenata, 2);  // Upis u print_dokumenta stampu vrsta 2
            frame.getGridPrikazKalkulacija().clearData();
            frame.getGridPrikazKalkulacija().reloadData();            
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } 
        // Reached on both the normal and the IO error path. After a normal run the client is
        // already disconnected, so this only acts when an exception left it connected.
        if (ftpClient.isConnected()) {
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }   

        /**
         * Starts sending an electronic receipt for the selected row. It refuses a row that already
         * has an eprijemnica_id and checks any stored request_id against the changes feed, asking
         * the user depending on its status. It then lets the user pick the XML path, writes the
         * PDF next to it and passes both to the XML module.
         */
        public void snimiePrijemnicaFormat(int pozivXml) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);
        final long start = System.currentTimeMillis();
        frame.getLabelVremePrikaz().setForeground(Color.red);
        frame.getLabelVremePrikaz().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        // First check: a selected row whose eprijemnicaId is non-empty counts as already sent, and
        // the method returns after showing that id.
        int rowKontrola = frame.getGridPrikazKalkulacija().getSelectedRow();
        if (rowKontrola != -1) { // -1 je da nije odabrana linija oznacena
            PrijemnicaGridVO gridVOKontrola = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(rowKontrola);
            if(gridVOKontrola.getEprijemnicaId() != null) {
                if(gridVOKontrola.getEprijemnicaId().length()>0) {
                    JOptionPane.showMessageDialog(frame, "<html><font color=\"red\" size = 5>Prijemnica je poslata<br>"
                        + "id orijemnice<br>" +
                            gridVOKontrola.getEprijemnicaId()+ "<br><html>"); 
                    return;
                }
            }
        }
        PrijemnicaVO voZagl = (PrijemnicaVO) frame.getFormZaglavljeKalkulacije().getVOModel().getValueObject();
        // The second check works from the request_id stored on the header's document. A null or
        // empty id skips the feed and goes straight to sending.
        String strProcitanRequestId = procitajUpisanRequestId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        if(strProcitanRequestId != null) {
            if(strProcitanRequestId.length()>0) {
                // This call refills the read status, id, code and details. When nothing matched
                // they keep their reset values, and the send goes ahead.
                boolean pronadjenRequestId = napuniTabeluEPrijemnicaChange();
                if(pronadjenRequestId) {
                    // An id read from the feed means the request is already processed, so nothing
                    // is resent. Pending has no id yet and is asked about below.
                    if(strIdPrijemniceOcitan != null && !strStatusOcitan.equalsIgnoreCase("Pending")) {
                        if(strIdPrijemniceOcitan.length()>0) {
                            JOptionPane.showMessageDialog(frame, "<html><font color=\"red\" size = 5>Request id je obrađen<br>"
                                + "id otpremnice<br>" +
                                    strIdPrijemniceOcitan+ "<br>"
                                    +"status otpremnice<br>" + strStatusOcitan
                                    +"<br>pustite XML plavo i XML zeleno da osvezite id i status<br>"
                                    +"ili na stavci Request Id da osvežite id i status<br></html>"); 
                            return;
                        }
                    }
                    // Pending asks whether to resend now. Yes continues and any other answer
                    // returns. Both sides are upper-cased, so case does not matter.
                    if (strStatusOcitan.toUpperCase().contentEquals("Pending".toUpperCase())) {
                        int intOdgovor = JOptionPane.showConfirmDialog(frame, ""
                            + "<html><font color=\"red\" size = 5>Request id je u obradi<br>"
                            + "status Pending sačekajte  pa pustite<br>"
                            + "posle izvesnog vremena"
                            + "mena ili pustite odmah<br>"
                            + "pustite XML plavo i XML zeleno da osvezite id i status<br>"
                            + "ili na stavci Request Id da osvežite id i status<br></html>");
                        if(intOdgovor != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }  
                    // Error shows the code and details read from the feed and continues only on
                    // Yes.
                    if (strStatusOcitan.toUpperCase().contentEquals("Error".toUpperCase())) {
                        int intOdgovor = JOptionPane.showConfirmDialog(frame, ""
                            + "<html><font color=\"red\" size = 5>Za Request id ima grešku<br>"
                            + "Code error: " + strCodeOcitan
                            + "<br>" 
                            + "Code Details error: " + strDetailsOcitan
                            + "<br>"
                            + "ispravite dokument i mozete poslati ponovo<br>"
                            + "da li saljete ponovo ?</html>");
                        if(intOdgovor != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }  
                    // Success with a non-empty id already returned at the first check, so this
                    // branch only sees Success without a usable id. It also returns after the
                    // message.
                    if (strStatusOcitan.toUpperCase().contentEquals("Success".toUpperCase())) {
                            JOptionPane.showMessageDialog(frame, ""
                                + "<html><font color=\"red\" size = 5>Request id je obrađen<br>"
                                + "id otpremnice: " + strIdPrijemniceOcitan 
                                + "<br>"
                                +"pustite XML plavo i XML zeleno da osvezite id i status<br>"
                                +"ili na stavci Request Id da osvežite id i status<br></html>"); 
                                return;
                    }
                }
            }       
        }
        final Timer tim = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                long temp = System.currentTimeMillis();
                int minutes = (int) ((temp - start) / 60000);
                int seconds = (int) (((temp - start) % 60000) / 1000);
                frame.getLabelVremePrikaz().setText(format.format(minutes)
                        + ":" + format.format(seconds));
            }
        });
        tim.setInitialDelay(0);
        tim.start();
        
        int row = frame.getGridPrikazKalkulacija().getSelectedRow();
        String objektiSifra =frame.getZaglavljeDokumenta().getDokumentaVO().getObjektiSifra().toString();
        Integer intVrstaDokumenta = frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId();
        String vrstaDokumenta = intVrstaDokumenta.toString();
        String brojRacuna = frame.getZaglavljeDokumenta().getDokumentaVO().getBroj();
        // Slashes in the document number would act as folder separators in the file name, so they
        // become underscores: 15/3 becomes 15_3.
        brojRacuna = brojRacuna.replace("/", "_");
        PrijemnicaGridVO gridVO;
        String imeFajlaXML;
        int idDokumenta = 0;

        String prefiksRacuna = null;
        if (row != -1) {  // -1 je da nije odabrana linija oznacena
            gridVO = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
            idDokumenta = gridVO.getDokumentaId();
            prefiksRacuna = "PR";
            ParametriNadzor.getIntegerVrednost("FOLD_EFAK");
            SnimiFajlXMLEfakture sf = new SnimiFajlXMLEfakture(null, true);
            sf.getIzbor().setApproveButtonText("Sačuvaj");
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            // The year is the first four characters of the header date formatted as yyyy-MM-dd.
            String strGodRac = dt.format(frame.getZaglavljeDokumenta().getDokumentaVO().getDatum());
            strGodRac = strGodRac.substring(0,4);
            System.out.println(strGodRac.substring(0,4));
            // The suggested name is PR_<type>_<object code>_<number>_<year>. Type 40, object 01
            // and number 15/3 give PR_40_01_15_3_ followed by the year.
            String defFajl = prefiksRacuna + "_" + vrstaDokumenta + "_" + objektiSifra + "_" + brojRacuna + "_" + strGodRac ;                       
            File fileDodis = new File(defFajl);
            sf.getIzbor().setSelectedFile(fileDodis);
            // Only Approve with a file selected continues. Cancel stops the timer and returns
            // without writing anything.
            int response = sf.getIzbor().showSaveDialog(null);
            if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
                imeFajlaXML = sf.getIzbor().getSelectedFile().getPath();
                // ".xml" is searched in the whole path; a path that already contains it is cut just
                // after it. A file name with no dot gets ".xml" appended, whatever the folder names
                // hold. Any other dot in the file name leaves the name unchanged.
                int tackaXml = imeFajlaXML.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                // Examples: PR_1.xml.old becomes PR_1.xml, PR_1 becomes PR_1.xml, and PR_1.txt
                // stays PR_1.txt.
                if (tackaXml > 0) {
                    imeFajlaXML = imeFajlaXML.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlaXML = imeFajlaXML.concat(".xml");                        
                }
                // The PDF shares the XML path with a trailing .xml swapped for .pdf, so
                // /out/PR_1.xml gives /out/PR_1.pdf.
                String imeFajlaPdf = imeFajlaXML.replaceAll("\\.xml$", ".pdf");
                fileXmleFaktura = new File(imeFajlaXML);
                filePdfeFaktura = new File(imeFajlaPdf);
                int tipDokumenta = vratiTipDokumenta(idDokumenta);
                System.out.println("Vracen tip dokumenta...:" + tipDokumenta);
                // The PDF is written first, so the file already exists when the XML module
                // receives its path.
                napraviPdfFormatOtpremnica(filePdfeFaktura, idDokumenta);
                pozoviXmlEPrijemnicaModul(fileXmleFaktura, idDokumenta, filePdfeFaktura, pozivXml);
            }
            tim.stop();
        } else {
            JOptionPane.showMessageDialog(null, "Niste odabrali red !!!");
        }
    }

    /**
     * Hands the file pair to XmlEPrijemnica. On success it polls up to six times, pausing
     * intSleepReq ms before each try, first for the stored request_id and then for the
     * eprijemnica_id that vratiRequestIdPrijemnice writes back.
     */
    private void pozoviXmlEPrijemnicaModul(File file, Integer idDokumenta, File filePdf, int pozivXml) {
        System.out.println(file.getPath());
        System.out.println(idDokumenta);
        System.out.println(filePdf.getPath());        
        XmlEPrijemnica xmlPrijemnica = new XmlEPrijemnica();
        // A false result from the module ends the method at once, with no waiting and no dialogs.
        boolean vracenPoziv = xmlPrijemnica.napraviXmlFilePrijemnica(file, idDokumenta, filePdf, pozivXml);
        if(!vracenPoziv) {
            return;
        }

        WaitDialog.setPoruka("Cekam odziv");
        WaitDialog.showDialog();
        int intImaOdziv = 0;
        //Cekaj odziv od poreske
        String strProcitanRequestId = "";
        
        // i runs from 0 to 5, giving six tries. With the default 2000 ms the pauses add up to
        // about 12 seconds before the method gives up.
        for(int i=0; i<=5; i++ ) {
            try {
                Thread.sleep(intSleepReq);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The selected grid row is read again on each try, so the polled document is whichever
            // row is selected at that moment.
            int row = frame.getGridPrikazKalkulacija().getSelectedRow();           
            PrijemnicaGridVO voGrid = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
            strProcitanRequestId = procitajUpisanRequestId(voGrid.getDokumentaId());
            if(strProcitanRequestId != null) {
                if(strProcitanRequestId.length()>0) {
                    // Polling mode (intPoziv 1) asks the changes feed for the receipt advice. A
                    // return of 1 hides the dialog and ends the polling.
                    int vracenPozivRequesta = vratiRequestIdPrijemnice(frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId(), 1);
                    if(vracenPozivRequesta == 1) {
                       WaitDialog.hideDialog();
                       return;
                   }
                   // The poll succeeds once dokumenta.eprijemnica_id is non-empty, which the call
                   // above writes when the feed returns an item.
                   String strIdPrijemnice = ocitajUpisanIdPrijemnice(voGrid.getDokumentaId());
                   if(strIdPrijemnice != null) {
                       if(strIdPrijemnice.length()>0) {
                            intImaOdziv = 1;
                            break;
                       }
                   }                   
                }
            } else {
                // A null stored request_id shows this message on each of the six tries.
                JOptionPane.showMessageDialog(frame, "<html><font color=\"red\" size = 5>Nije upisan RequestId<br>"
                                + "ili nije poslata prijemnica</html>");                
            }
        }
        WaitDialog.hideDialog();
        // When no id came back after every try, the message names the request id and the pause
        // that was used.
        if(intImaOdziv == 0) {
                    JOptionPane.showMessageDialog(frame, "<html><font color=\"balack\" size = 5>Posle pet pokusaja<br>"
                                    +"<font color=black>za RequestID " + strProcitanRequestId + "<br>"
                                    + "u razmaku od " + intSleepReq + " milisekundi<br>nisam dobio odziv<br>"
                                    + "Nije jos kreiran id otpremnice<br>"
                                    + "ili imate gresku proverite na change u meniju<br>"
                                    +"Obrada otpremnica ikona broj 3<br>"
                                    +"ako je dobar datum i nema greske<br>"
                                    +"probajte ponovo na prvoj lupi na pregledu<br>"
                                    +"odaberire RequestID status<br>"
                                    +"zavisi od vremena obrade ne SEO<br></html>",
                            "Ais poruka za vas", 
                            JOptionPane.INFORMATION_MESSAGE);      
        }
        System.out.println("Zavrsen poziv XML i slanje Poreska");
        int row = frame.getGridPrikazKalkulacija().getSelectedRow();
        PrijemnicaGridVO voGrid = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
        System.out.println("Zavrsen prikaz salesInvoiceId");
    }    

      
   /**
    * Returns the partner's jbkjs, or an empty string when there is no row or the value is null, so
    * the result is never null.
    */
   private String vratiJbkjs(int idPartnera) {
        String jbkjs = "";
        try {
            String sql = "SELECT partneri.jbkjs FROM partneri WHERE partneri.partneri_id = " + idPartnera;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if (rset.getString(1) != null) {
                jbkjs = rset.getString(1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return jbkjs;
    }

    /**
     * Counts the dokumenta_avans rows of the document. It gives 0 when there are none or the query
     * fails.
     */
    private int vratiBrojAvansa(int idDokumenta) {
        int brojAvansa = 0;
        try {
           String sql = "SELECT count(dokumenta_avans.dokumenta_avans_id) as broj_avansa FROM dokumenta_avans WHERE dokumenta_avans.dokumenta_id = "+ idDokumenta;

            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if (rset.getInt(1) > 0) {
                    brojAvansa = rset.getInt(1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return brojAvansa;
    }

    /**
     * Asks the remote service whether the partner is registered. The partner is identified by
     * jbkjs if it has one, otherwise by strPibPartnera, otherwise by registration number. It
     * returns the EFakturaRegisteredCompany flag from a 200 reply and false for every other
     * outcome.
     */
    private Boolean kontrolaPrijavePartneraEfaktura() {
        Boolean prijava = false;
        try {
            int respCode;
            URL url = new URL(urlPoreska + "/Company/CheckIfCompanyRegisteredOnEfaktura");
            System.out.println(urlPoreska + "/Company/CheckIfCompanyRegisteredOnEfaktura");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            String token = apiKeyPoreska;
            connection.setRequestProperty("ApiKey", token);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            JSONObject jsonObject = new JSONObject();
            String jbkjs = vratiJbkjs(idPartnera);
            jbkjs = jbkjs.trim();
            System.out.println(jbkjs);
            if (jbkjs != null && jbkjs.length() > 0) {
                jsonObject.put("jbkjs", jbkjs);
            } else if (strPibPartnera != null && strPibPartnera.length() > 0) {
                jsonObject.put("vatNumber", strPibPartnera);
            } else if (strMaticniBrojPartnera != null && strMaticniBrojPartnera.length() > 0) {
                // A registration number shorter than 8 characters gets one leading zero, so
                // 1234567 is sent as 01234567.
                if (strMaticniBrojPartnera.length() < 8) {
                    jsonObject.put("registrationNumber", "0" + strMaticniBrojPartnera);
                } else {
                    jsonObject.put("registrationNumber", strMaticniBrojPartnera);
                }
            }
           System.out.println(jsonObject.toJSONString());
           // The JSON body is written as UTF-8. getResponseCode below then completes the POST and
           // reads the status.
           try (OutputStream os = connection.getOutputStream()) {
                byte[] input = jsonObject.toJSONString().getBytes("utf-8");
                os.write(input, 0, input.length);
            } 
            StringBuilder response = null;            
            respCode = connection.getResponseCode();
            System.out.println(respCode);
            InputStream inputStream;
            // A 200 reply parses the flag and, when it is false, keeps the request and reply text
            // through setOdgovorEfakture. A 400 reply shows the error body. Any other code shows
            // only its number.
            switch (respCode) {
                case 200: {
                    try {
                        inputStream = connection.getInputStream();
                        try {
                            int i = 0;
                            // The body is read in 2048-byte blocks, and each block is decoded with
                            // the platform default charset.
                            byte[] res = new byte[2048];
                            response = new StringBuilder();
                            while ((i = inputStream.read(res)) != -1) {
                                response.append(new String(res, 0, i));
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    System.out.println("Response= " + response.toString());
                    prijava = (Boolean) jsonObjectResponse.get("EFakturaRegisteredCompany");
                    if (!prijava) {
                        String saljem = "Saljem:" +  jsonObject.toJSONString() + "\n"
                                    + "Response code:" + respCode + "\n"
                                    + response.toString();
                        setOdgovorEfakture(saljem);
                    }
                    break;
                }
                case 400: {
                    inputStream = connection.getErrorStream();
                    try {
                        byte[] res = new byte[2048];
                        response = new StringBuilder();
                        int i = 0;
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i));
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                    System.out.println(respCode);
                    System.out.println("Response= " + response.toString());
                    JOptionPane.showMessageDialog(null, "Response code:" + respCode + "\n" + response.toString());
                    break;
                }
                default:
                    JOptionPane.showMessageDialog(null, "Response code..." + respCode);
            }
            connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return prijava;
    }

    /**
     * Returns vrstadokumenta.tip_dokumenta of the document. It gives 0 when there is no row, and
     * SQL errors are ignored and also give 0.
     */
    private int vratiTipDokumenta(int idDokumenta) {
        int tipDokumenta = 0;
        try {
            String sql = "SELECT vrstadokumenta.tip_dokumenta FROM vrstadokumenta, dokumenta WHERE dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id AND dokumenta.dokumenta_id = " + idDokumenta;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                tipDokumenta = rset.getInt(1);
            }
        } catch (SQLException e) {
        }
        return tipDokumenta;
    }

    /**
     * Writes a flat XML summary of the document and then its PDF. The G segment carries number,
     * date, supplier VAT id and name, a VAT and base amount pair per tariff, and the grand total.
     * The S segment lists the tariff rates.
     */
    public void napraviXmlEko(int idDokumenta, String imeFajlaXML, String imeFajlaPDF) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            String prazno = "";
            NamespaceSupport nspsup = new NamespaceSupport();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("PANTEONGROUP_INVOIC");            
            rootElement.setAttribute("Receiver", "");
            rootElement.setAttribute("desc", "");
            doc.appendChild(rootElement);
            // One header row joins the receipt link, object, subject and partner. The due date
            // subquery picks a single dokumenta_valute date with LIMIT 1.
            String sql = "SELECT dokumenta_eprijemnica.brojotpremnice, dokumenta.broj, dokumenta.datum, (SELECT dokumenta_valute.datumvalute FROM dokumenta_valute WHERE dokumenta_valute.dokumenta_id = " + idDokumenta + " LIMIT 1) as dospece, objekti.objekti_sifra, subjekti.pib, subjekti.kratak_naziv, subjekti.adresa, partneri.partneri_sifra FROM dokumenta, dokumenta_eprijemnica, objekti, subjekti, partneri WHERE dokumenta_eprijemnica.dokumenta_id = " + idDokumenta + " AND dokumenta.objekti_id = objekti.objekti_id AND dokumenta_eprijemnica.dokumenta_id = dokumenta.dokumenta_id AND dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND subjekti.subjekti_id = dokumenta.subjekti_id";            
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            System.out.println(sql);
            Element segmentg = doc.createElement("SEGMENT_G");
            segmentg.setAttribute("desc", "G Segment");
            String brojRn = "";
            if (rset.next()) {
                System.out.println("rset.getString(2)" + rset.getString(2));
                Element gdoku = doc.createElement("G_DOKU");
                gdoku.setAttribute("obligated", "");
                // The invoice number is the object code, a dash and the document number, so object
                // 01 and number 15 give 01-15. The same text fills G_STDOB.
                brojRn = rset.getString(5) + "-" + rset.getString(2);
                System.out.println("broj racuna..." + brojRn);
                gdoku.appendChild(doc.createTextNode(brojRn));
                segmentg.appendChild(gdoku);
                SimpleDateFormat st = new SimpleDateFormat("YYYYMMdd");
                // java.sql.Date.toString gives yyyy-mm-dd, and removing the dashes leaves the
                // eight-digit yyyymmdd form.
                String dateDok = rset.getDate(3).toString();
                dateDok = dateDok.replace("-","");
                System.out.println("datedok..." + dateDok);
                Element gdatfak = doc.createElement("G_DATFAK");
                gdatfak.setAttribute("obligated", "");
                gdatfak.appendChild(doc.createTextNode(dateDok));
                segmentg.appendChild(gdatfak);
                System.out.println("rset.getString(1)" + rset.getString(1));
                Element gstdob = doc.createElement("G_STDOB");
                gstdob.setAttribute("obligated", "");
                gstdob.appendChild(doc.createTextNode(brojRn));
                segmentg.appendChild(gstdob);
                System.out.println("rset.getString(6)" + rset.getString(6));
                Element gvatii = doc.createElement("G_VATII");
                gvatii.setAttribute("obligated", "");
                // G_VATII carries the subject's pib and G_NAZII its kratak_naziv.
                gvatii.appendChild(doc.createTextNode(rset.getString(6)));
                segmentg.appendChild(gvatii);
                System.out.println("rset.getString(7)" + rset.getString(7));
                Element gnazii = doc.createElement("G_NAZII");
                gnazii.setAttribute("obligated", "");
                gnazii.appendChild(doc.createTextNode(rset.getString(7)));
                segmentg.appendChild(gnazii);
            }
            sql = "SELECT dokumenta_tarife.ob_pdv,dokumenta_tarife.ob_osnovica,tarife.tarifestopa,tarife.ind_stope FROM dokumenta_tarife, dokumenta, tarife WHERE dokumenta.dokumenta_id = dokumenta_tarife.dokumenta_id AND dokumenta_tarife.tarife_id = tarife.tarife_id AND dokumenta.dokumenta_id = " + idDokumenta;
            System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            BigDecimal ukupnaOsnovica = new BigDecimal(0);
            BigDecimal ukupanPdv = new BigDecimal(0);
            BigDecimal ukupanRacun = new BigDecimal(0);
            // Each tariff row adds a G_MOA124 element (VAT, column 1) and a G_MOA79 element (base,
            // column 2). Null amounts are left out of the totals.
            while(rset.next()) {
                Element gmoa124 = doc.createElement("G_MOA124");
                gmoa124.setAttribute("obligated", "");
                System.out.println("rset.getString(1)" + rset.getString(1));
                gmoa124.appendChild(doc.createTextNode(rset.getString(1)));
                segmentg.appendChild(gmoa124);
                System.out.println("rset.getString(2)" + rset.getString(2));
                Element gmoa79 = doc.createElement("G_MOA79");
                gmoa79.setAttribute("obligated", "");
                gmoa79.appendChild(doc.createTextNode(rset.getString(2)));
                segmentg.appendChild(gmoa79);
                if(rset.getBigDecimal(2) != null) {
                    ukupnaOsnovica = ukupnaOsnovica.add(rset.getBigDecimal(2));
                }
                if(rset.getBigDecimal(1) != null) {
                    ukupanPdv = ukupanPdv.add(rset.getBigDecimal(1));
                }
            }
            
            // G_MOA77 is the sum of every base and VAT: bases 100 and 50 with VAT 20 and 5 give
            // 175.
            ukupanRacun = ukupanRacun.add(ukupanPdv).add(ukupnaOsnovica);
            System.out.println("ukupno racun" + ukupanRacun);
            Element gmoa77 = doc.createElement("G_MOA77");
            gmoa77.setAttribute("obligated", "");
            gmoa77.appendChild(doc.createTextNode(ukupanRacun.toString()));
            segmentg.appendChild(gmoa77);
            rootElement.appendChild(segmentg);
            Element segments = doc.createElement("SEGMENT_S");
            segments.setAttribute("desc", "");
            segments.setAttribute("obligated", "");
            Element segmentt = doc.createElement("SEGMENT_T");
            segmentt.setAttribute("desc", "");
            segmentt.setAttribute("obligated", "");
            // The tariff query runs again to list rates. The single SEGMENT_T receives one T_PROC
            // per tariff and is appended to SEGMENT_S on each pass. Appending an attached DOM node
            // moves it, so it ends up there once, and with no tariffs SEGMENT_S stays empty.
            sql = "SELECT dokumenta_tarife.ob_pdv,dokumenta_tarife.ob_osnovica,tarife.tarifestopa,tarife.ind_stope FROM dokumenta_tarife, dokumenta, tarife WHERE dokumenta.dokumenta_id = dokumenta_tarife.dokumenta_id AND dokumenta_tarife.tarife_id = tarife.tarife_id AND dokumenta.dokumenta_id = " + idDokumenta;
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            while(rset.next()) {
                Element tproc = doc.createElement("T_PROC");
                tproc.setAttribute("obligated", "");
                tproc.appendChild(doc.createTextNode(rset.getString(3)));
                segmentt.appendChild(tproc);
                segments.appendChild(segmentt);
            }
            rootElement.appendChild(segments);
            rset.close();
            stmt.close();
            // The commit ends the read transaction on the shared connection before the file is
            // written.
            conn.commit();
            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Output is UTF-8 with indentation, and transform writes the DOM straight to the
            // target file.
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            File file = new File(imeFajlaXML);
            StreamResult result = new StreamResult(file);
            transformer.transform(source, result);
            System.out.println("File saved!");
            NotifyDescriptor d = new NotifyDescriptor.Message("Završen prenos u XML:\n" + 
                    file.getPath());        
            d.setTitle("Ais-Pmm poruka za vas");
            DialogDisplayer.getDefault().notify(d);
            File filePdf = new File (imeFajlaPDF);
            // The PDF goes through napraviPdfFormat, which shows its own timer, wait dialog and
            // completion message.
            napraviPdfFormat (filePdf, idDokumenta);            
        } catch (ParserConfigurationException | TransformerException pce) {
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }    
    
    /**
     * Current date and time as a java.sql.Date.
     */
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    private void setOdgovorEfakture(String odgovor) {
        strOdgpvorEfakture = odgovor;
    }

    private String getOdgovorEfakture() {
        return strOdgpvorEfakture;
    }
    
   /**
    * Returns dokumenta.request_id. It gives an empty string when the row does not exist and null
    * when the row exists with a null request_id, which is why callers test for both. The commit
    * ends the read so the next query starts a new transaction.
    */
   private String procitajUpisanRequestId(Integer idDokumenta) {
        String strRequestId = "";
        try {
            String sql = "SELECT dokumenta.request_id FROM dokumenta WHERE dokumenta.dokumenta_id = " + idDokumenta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);            
            if(rset.next()) {
                strRequestId = rset.getString(1);
            }
            conn.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return strRequestId;
    }       
    /**
     * Reads the changes feed for the header date and looks for items with the stored request id.
     * It sets strStatusOcitan, strIdPrijemniceOcitan, strCodeOcitan and strDetailsOcitan, which
     * start empty for each call. Returns true when at least one item matched.
     */
    private boolean napuniTabeluEPrijemnicaChange() {
        strStatusOcitan = "";
        strIdPrijemniceOcitan = null;
        strCodeOcitan = null;
        strDetailsOcitan = null;
        // The request id is read for the header's document.
        String strProcitanRequestIdChange = procitajUpisanRequestId(frame.getZaglavljeDokumenta().getDokumentaVO().getDokumentaId());
        boolean imaRequest = false;
        String strPoruka = "<html><font color = black size = 5>Pronadjen Request id<br>";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");        
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId());
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId());
            String urlGet =  strUrlEotpremnicaSubjekt + "/changes";
            // The feed is asked only for the header's document date and page 0, so changes on
            // later pages or on other dates are not seen here.
            String pocDat = formatter.format(frame.getZaglavljeDokumenta().getDokumentaVO().getDatum());
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + "0";
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            URLConnection urlConnection = new URL (urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);            
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);     
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");            
            int respCode = connection.getResponseCode();
            StringBuilder response = null;
            InputStream inputStream;
            switch (respCode) {
                case 200: {
                    try {
                        inputStream = connection.getInputStream();
                        try {
                            int i;
                            byte[] res = new byte[2048];
                            response = new StringBuilder();
                            while ((i = inputStream.read(res)) != -1) {
                                // Blocks are decoded as UTF-8 here.
                                response.append(new String(res, 0, i, "UTF-8"));
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                    // Every item is scanned, and only items whose requestId equals the stored id
                    // count as matches.
                    if (jsonArray.size() > 0) {
                        int clanNiza = 0;
                        // strStatusNiz records the status of up to three matches in feed order,
                        // indexed by clanNiza.
                        String [] strStatusNiz = new String[3];
                        strStatusNiz[0] = "";
                        strStatusNiz[1] = "";
                        strStatusNiz[2] = "";
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JSONObject jsonObject = (JSONObject) it.next();
                            String strRequestIdSeo = (String) jsonObject.get("requestId");
                            String strTypeSeo = (String) jsonObject.get("type");
                            String strDateSeo = (String) jsonObject.get("date");
                            if (strRequestIdSeo.contentEquals(strProcitanRequestIdChange)) 
                            {
                                JSONObject jsonData = (JSONObject) jsonObject.get("data");
                                System.out.println("jsonData.toString()........");
                                System.out.println(jsonData.toString());
                                strStatusNiz[clanNiza] = (String) jsonData.get("status");
                                System.out.println("0..." + strStatusNiz[0]);
                                System.out.println("1..." + strStatusNiz[1]);
                                String strStatusSuccess = (String) jsonData.get("status");
                                // Success stores the documentId as the read id. Error stores the
                                // code and details of each business message, so the last message's
                                // values are the ones kept.
                                if(strStatusSuccess.contentEquals("Success")) {
                                    String strIdOtpremnice = (String) jsonData.get("documentId");
                                    strIdPrijemniceOcitan = strIdOtpremnice;
                                    strStatusOcitan = strStatusSuccess;
                                    strPoruka = strPoruka + "requestId<br><font color=red>" + strRequestIdSeo + "<br>";
                                    strPoruka = strPoruka + "<font color=black>type<br><font color=red>" + strTypeSeo + "<br>";
                                    strPoruka = strPoruka + "<font color=black>date<br><font color=red>" + strDateSeo + "<br>";
                                    strPoruka = strPoruka + "<font color=black>Status<br><font color=red>" + strStatusSuccess + "<br>";
                                    strPoruka = strPoruka + "<font color=black>Id otpremnice<br><font color=red>" + strIdOtpremnice + "<br>";                                                                         
                                }                            
                                if(strStatusSuccess.contentEquals("Error")) {
                                    JSONArray jsonArrayBus = (JSONArray) jsonData.get("businessMessages");
                                    Iterator itBus = jsonArrayBus.iterator();
                                    while(itBus.hasNext()) {
                                        JSONObject jsonObjectBus = (JSONObject) itBus.next();
                                        String strCode = (String) jsonObjectBus.get("code");
                                        System.out.println("strCode");
                                        System.out.println(strCode);
                                        String strSeverity = (String) jsonObjectBus.get("severity");
                                        String strXmlValidationCode = (String) jsonObjectBus.get("xmlValidationCode");
                                        String strDetails = (String) jsonObjectBus.get("details");
                                        String strPath = (String) jsonObjectBus.get("path");
                                        strPoruka = strPoruka + "requestId<br><font color=red>" + strRequestIdSeo + "<br>";
                                        strPoruka = strPoruka + "<font color=black>type<br><font color=red>" + strTypeSeo + "<br>";
                                        strPoruka = strPoruka + "<font color=black>date<br><font color=red>" + strDateSeo + "<br>";
                                        strPoruka = strPoruka + "<font color=black>Status<br><font color=red>" + strStatusSuccess + "<br>";                                        
                                        strPoruka = strPoruka + "<font color=black>Code Error<br><font color=red>" + strCode + "<br>";
                                        strPoruka = strPoruka + "<font color=black>Detalj greske<br><font color=red>" + strDetails + "<br>";
                                        strCodeOcitan = strCode;
                                        strDetailsOcitan = strDetails;
                                        strStatusOcitan = strStatusSuccess;
                                    }
                                }
                                clanNiza++;
                                imaRequest = true;
                            }
                            // This runs after every item. Once the first match is Pending, status
                            // and id are set to Pending and the not-created marker again after
                            // each later item, so a first Pending wins over any later status.
                            if (strStatusNiz[0].contentEquals("Pending")) {
                                strStatusOcitan = strStatusNiz[0];
                                strIdPrijemniceOcitan = "Nije kreiran";
                                strPoruka = strPoruka + "<font color=black>Status<br><font color=red>" + strStatusOcitan + "<br>";
                                strPoruka = strPoruka + "<font color=black>Id otpremnice<br><font color=red>" + strIdPrijemniceOcitan + "<br></html>";                                                                         
                            }
                        }  // while it
                    }  // if jsonArray>0
                    else {
                       // An empty items list tells the user there was no data, and the method
                       // returns false.
                       NotifyDescriptor err = new NotifyDescriptor.Message("Nema podataka pri pozivu API:\n Odgovor: " + response + "\n\n");
                       err.setTitle("Ais poruka za vas");
                       DialogDisplayer.getDefault().notify(err);                    
                    }
                    break;
                }  // case 200
                default: {
                    // Any other status code is shown to the user, and nothing is marked as found.
                    JOptionPane.showMessageDialog(null, "Response Code= " + respCode);
                    JOptionPane.showMessageDialog(null, "Response= " + response);
                }
            }  // switch
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
        }
        // The collected details are shown only when something matched.
        if(imaRequest) {
            JOptionPane.showMessageDialog(frame, strPoruka);
        }
        return imaRequest;
    }

    /**
     * Returns the subject's api_key_otpremnica, or an empty string when there is no row or the
     * value is null.
     */
    private String vratiApiKeyEotpremnicaSubjekta(int idSubjekta) {
        String apiKeyEotpremnicaSubjekta = "";        
        try {
            String sql = "SELECT subjekti.api_key_otpremnica FROM subjekti WHERE subjekti.subjekti_id = " + idSubjekta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    apiKeyEotpremnicaSubjekta = rset.getString(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return apiKeyEotpremnicaSubjekta;
    }    

    /**
     * Returns the subject's url_otpremnica_sef base URL, or an empty string. Callers append
     * /changes to it or rewrite its requests segment.
     */
    private String vratiUrlEotpremnica(int idSubjekta) {
        String urlEotpremnica = "";        
        try {
            String sql = "SELECT subjekti.url_otpremnica_sef FROM subjekti WHERE subjekti.subjekti_id = " + idSubjekta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                if(rset.getString(1) != null) 
                    urlEotpremnica = rset.getString(1);
            }            
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }      
        return urlEotpremnica;
    }    
    /**
     * Looks up the receipt advice created for the stored request_id and stores its id on the
     * document. intPoziv 0 is the interactive mode with a date dialog and confirmations. Any other
     * value is the polling mode used by pozoviXmlEPrijemnicaModul. The result is 1 only when the
     * user cancels in interactive mode, and 0 otherwise.
     */
    public int vratiRequestIdPrijemnice(int subjektiId, int intPoziv) {
       int row = frame.getGridPrikazKalkulacija().getSelectedRow();           
       PrijemnicaGridVO voGrid = (PrijemnicaGridVO) frame.getGridPrikazKalkulacija().getVOListTableModel().getObjectForRow(row);
       // The feed date starts as the selected row's document date.
       Date pocetniDatum = voGrid.getDatumDokumenta();
        int intNasaoDatumKreiranja = 0;
        // When the row already has an eprijemnica_id, its status and creation stamp are read
        // through EotpremnicaCustomers. A creation date replaces the feed date and skips the date
        // dialog.
        if(voGrid.getEprijemnicaId() != null && voGrid.getEprijemnicaId().length()>0) {
            eEtpremnicaCustomers.ocitajEotpremnicaCustomersStatus(voGrid.getEprijemnicaId(), frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId());
            strStatusOcitan = eEtpremnicaCustomers.getStrStatusOcitan();
            String strDatumStatusKreiranja = eEtpremnicaCustomers.getStrDatumStatusaKreiranja();    // Uzmi datum kreiranja
            java.sql.Date sqlDateKreiranja = null;
            if(strDatumStatusKreiranja != null && strDatumStatusKreiranja.length()>0) {
                // The first ten characters are the date part of an ISO stamp, yyyy-mm-dd, which
                // LocalDate.parse accepts directly.
                String strDatumKreiranjaDate = strDatumStatusKreiranja.substring(0,10);
                LocalDate localDateKreiranja = LocalDate.parse(strDatumKreiranjaDate);     
                sqlDateKreiranja = java.sql.Date.valueOf(localDateKreiranja);
                pocetniDatum = sqlDateKreiranja;
                intNasaoDatumKreiranja = 1;
            }
        }
        int vracenPozivRequesta = 0;
        // Interactive mode without a creation date asks for the start date. A dialog not confirmed
        // (getPotvrda not 1) or a No to the follow-up question returns 1.
        if(intNasaoDatumKreiranja == 0) {   
            if(intPoziv == 0) {
                PrijemnicaXmlJedanDialog racdlg = new PrijemnicaXmlJedanDialog(null, true, pocetniDatum);
                // The dialog is placed 200 pixels left of and 75 pixels above the centre of the
                // frame's screen.
                bounds = frame.getGraphicsConfiguration().getBounds();
                racdlg.setLocation((int) bounds.getWidth() / 2 - 200, (int) bounds.getHeight() / 2 - 75);
                racdlg.setVisible(true);
                // The date picked in the dialog replaces the feed date.
                pocetniDatum = new Date (racdlg.getPrviDatum().getTime());
                String poruka = "SubjektId: " + frame.getZaglavljeDokumenta().getDokumentaVO().getSubjektiId() + "\n"
                    + "Naziv VD: " + frame.getZaglavljeDokumenta().getDokumentaVO().getNazivDokumenta() + "\n"
                    + "VD: " + frame.getZaglavljeDokumenta().getDokumentaVO().getVrstaDokumentaId() + "\n"
                    + "Pocetni datum: " + pocetniDatum + "\n\n"
                    + "Radite update ?" + "\n\n";
                if(racdlg.getPotvrda() != 1) {
                    vracenPozivRequesta = 1;
                    return vracenPozivRequesta;
                }
                int intOdgovor = JOptionPane.showConfirmDialog(frame, poruka);
                if(intOdgovor == JOptionPane.NO_OPTION) {
                    vracenPozivRequesta = 1;
                    return vracenPozivRequesta;
                }
           }
        }
        try 
        {
            // Standardna provera sertifikata i imena servera
            SSLContext sslContext = SSLContext.getInstance( "SSL" );
            // Null key and trust managers make SSLContext use the JVM defaults, so the server
            // certificate is checked against the default trust store.
            sslContext.init( null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);
            builder.setSSLSocketFactory(sslConnectionFactory);
            // Only https is registered, so this client cannot open plain http URLs.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("https", sslConnectionFactory)
            .build();
            // now, we create connection-manager using our Registry.
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            // finally, build the HttpClient
            HttpClient httpclient = builder.build();            
            String strUrlOtpremnica = vratiUrlEotpremnica(subjektiId);           
            // The requests segment of the subject's URL is replaced: base/requests becomes
            // base/customers/changes. The date, page 0 and request id go into the query string.
            strUrlOtpremnica = strUrlOtpremnica.replace("requests", "customers/changes");
            System.out.println(strUrlOtpremnica);
            
            String strProcitanRequestId = procitajUpisanRequestId(voGrid.getDokumentaId());
            // pocetniDatum is a java.sql.Date, whose toString gives the yyyy-mm-dd form the query
            // uses.
            strUrlOtpremnica = strUrlOtpremnica + "?date=" + pocetniDatum + "&page=0" + "&requestId=" + strProcitanRequestId;
            String urlHttpGet = strUrlOtpremnica;
            System.out.println(urlHttpGet);            
            String apiKeyOtpremnica = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            HttpGet httpGet = new HttpGet(urlHttpGet);
            httpGet.setHeader("accept", "text/plain");                   
            // Whitespace around the stored key is trimmed before it is sent.
            httpGet.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpGet.setHeader("Cache-Control", "no-cache");
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The whole body is read as UTF-8 before the status is checked. A non-200 status falls
            // to the empty default branch, and 0 is returned.
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            System.out.println("Response string...");
            System.out.println(responseString);
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);
            switch (odgovor) {
                case 200: {
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(responseString.toString());
                    // json-simple parses integer JSON numbers as Long, hence the long cast before
                    // narrowing to int.
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    int intTotalCount = (int) longTotalCount;
                    String jsonString = responseString.toString();
                    System.out.println(jsonString);
                    JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                    if (jsonArray.size() > 0) {
                       Iterator it = jsonArray.iterator();
                       while (it.hasNext()) {
                            JSONObject jsonObject = (JSONObject) it.next();
                            String strTypeUpis = (String) jsonObject.get("type");  // npr. "ReceiptAdvice.Insert"
                            System.out.println(strTypeUpis);
                            // The part of the type after the dot is only printed:
                            // ReceiptAdvice.Insert gives Insert.
                            int intPozicijaTacke = strTypeUpis.indexOf(".");
                            String strUpisTabela = strTypeUpis.substring(intPozicijaTacke + 1);
                            System.out.println(strUpisTabela);
                                String strDatePrerada =  (String) jsonObject.get("date");
                                if(strDatePrerada == null || strDatePrerada.length() <= 0) {
                                    strDatePrerada =  (String) jsonObject.get("date");  
                                }
                                String dateStringOffset = (String) jsonObject.get("date");  // datum sa vremenskom zonom
                                // The first 19 characters drop fractional seconds and the zone
                                // offset, leaving yyyy-MM-ddTHH:mm:ss for the parser.
                                dateStringOffset = dateStringOffset.substring(0,19);
                                DateTimeFormatter dfformatter = DateTimeFormatter
                                     .ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                                LocalDateTime localDateTime = LocalDateTime.parse(dateStringOffset, dfformatter);                                
                                // Day, month and year are joined with colons, so the 5th of the
                                // 3rd month reads 05:03: followed by the four-digit year.
                                String strDatum = String.format("%02d:%02d:%04d", localDateTime.getDayOfMonth(),
                                            localDateTime.getMonthValue(),
                                            localDateTime.getYear());
                                String strVreme = String.format("%02d:%02d:%02d", localDateTime.getHour(),
                                            localDateTime.getMinute(),
                                            localDateTime.getSecond());                                  
                                 String strPoruka = "<html><font color=\"black\" size= 5>";
                                 strPoruka = strPoruka +  "id Dokumenta: " + voGrid.getDokumentaId() + "<br>";
                                 String strRequestId = (String) jsonObject.get("requestId");
                                 System.out.println("requestId: " + strRequestId);
                                 if(strRequestId != null && strRequestId.length() > 0) {
                                    strPoruka = strPoruka + "requestId: " + strRequestId + "<br>";
                                 }
                                String strIdOtpremnice = (String) jsonObject.get("id");    // id
                                System.out.println("id: " + strIdOtpremnice);
                                if(strIdOtpremnice != null && strIdOtpremnice.length() > 0) {
                                    strPoruka = strPoruka + "id: " + strIdOtpremnice + "<br>";
                                }
                                String strType = (String) jsonObject.get("type");
                                System.out.println("type: " + strType);
                                if(strType != null && strType.length() > 0) {
                                    strPoruka = strPoruka + "type: " + strType + "<br>";
                                }
                                System.out.println("Datum slanja: " + strDatePrerada);
                                if(strDatePrerada != null && strDatePrerada.length() > 0) {
                                    strPoruka = strPoruka + "<font color=\"green\">"+"Datum slanja: " + strDatePrerada + "<br>";
                                }
                                String strDate = (String) jsonObject.get("date");
                                System.out.println("date: " + strDate);
                                JSONObject jsonData = (JSONObject) jsonObject.get("data");
                                // data.receiptAdvice holds the id that gets stored, along with the
                                // number, status and address object codes shown in the message.
                                JSONObject jsonReceiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                                String strIdReceiptAdvice = (String) jsonReceiptAdvice.get("id");
                                System.out.println("id:" + strIdReceiptAdvice);
                                if(strIdReceiptAdvice != null && strIdReceiptAdvice.length() > 0) {
                                    strPoruka = strPoruka + "<font color=\"green\">"+"id prijemnice: " + strIdReceiptAdvice + "<br>";
                                }
                                String strDocumentNumber = (String) jsonReceiptAdvice.get("documentNumber");
                                System.out.println("documentNumber:" + strDocumentNumber);
                                if(strDocumentNumber != null && strDocumentNumber.length() > 0) {
                                    strPoruka = strPoruka + "<font color=\"black\">"+"documentNumber: " + strDocumentNumber + "<br>";
                                }
                                String strStatus = (String) jsonReceiptAdvice.get("status");
                                System.out.println("status:" + strStatus);
                                // A status read earlier from EotpremnicaCustomers takes precedence
                                // over the feed's own status in the message.
                                if(strStatusOcitan != null && strStatusOcitan.length() > 0) {
                                    strPoruka = strPoruka + "status: " + strStatusOcitan + "<br>";
                                    strStatus = strStatusOcitan;
                                } else {
                                    if(strStatus != null && strStatus.length() > 0) {
                                        strPoruka = strPoruka + "status: " + strStatus + "<br>";
                                    }
                                }
                                String strDeliveryAddressObjectCode = (String) jsonReceiptAdvice.get("deliveryAddressObjectCode");
                                System.out.println("deliveryAddressObjectCode:" + strDeliveryAddressObjectCode);
                                if(strDeliveryAddressObjectCode != null && strDeliveryAddressObjectCode.length() > 0) {
                                    strPoruka = strPoruka + "dDeliveryAddressObjectCode: " + strDeliveryAddressObjectCode + "<br>";
                                }
                                String strDespatchAddressObjectCode = (String) jsonReceiptAdvice.get("despatchAddressObjectCode");
                                System.out.println("despatchAddressObjectCode:" + strDespatchAddressObjectCode);
                                if(strDespatchAddressObjectCode != null && strDespatchAddressObjectCode.length() > 0) {
                                    strPoruka = strPoruka + "despatchAddressObjectCode: " + strDespatchAddressObjectCode + "<br></html>";
                                }
                                // Interactive mode stores the id only on Yes. In polling mode,
                                // intpozivWait decides between showing and storing, or a silent
                                // grid update.
                                if(intPoziv == 0) {
                                    int intOdgovor = JOptionPane.showConfirmDialog(frame, strPoruka);
                                    System.out.println(intOdgovor);
                                    if(intOdgovor == JOptionPane.YES_OPTION) {
                                        updateDokumentaCustomers(strIdReceiptAdvice, voGrid.getDokumentaId());
                                    }
                                } else {
                                    System.out.println("intpozivWait......");
                                    System.out.println(intpozivWait);
                                    if(intpozivWait == 1) {
                                        JOptionPane.showMessageDialog(frame, strPoruka);
                                        updateDokumentaCustomers(strIdReceiptAdvice, voGrid.getDokumentaId());
                                    } else {
                                        if(strIdReceiptAdvice != null && strIdReceiptAdvice.length() > 0) {
                                            updateDokumentaCustomersUpdateGrid(strIdReceiptAdvice, voGrid.getDokumentaId(), row);
                                        }
                                    }
                                }
                       }  // while
                    } else {
                        System.out.println("Nema podataka");
                        // With no items, dots and commas in the response's text form become line
                        // breaks. The user sees the explanation only in interactive mode.
                        String strResponse = response.toString().replace(".", "<br>");
                        strResponse = strResponse.replace(",", "<br>");
                        if(intPoziv == 0) {
                            JOptionPane.showMessageDialog(frame, "<html><font color=red size=5>Za odabran request_id<br><font color=black>"
                                    + strProcitanRequestId + "<br><font color=red>i datum: <font color=black>"
                                    + pocetniDatum
                                    + "<br><font color=red>nema podataka<br>ili nije jos kreiran id otpremnice<br>ili imate gresku proverite na change u meniju<br>Obrada otpremnica ikona broj 3<br>ako je dobar datum i nema greske<br>probajte ponovo na prvoj lupi na pregledu<br>zavisi od vremena obrade ne SEO<br>Response Code= "
                                    + odgovor + "<br><br>", "Ais poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                        }
                        System.out.println("Response Code= " + odgovor);
                        System.out.println("Response= " + strResponse);
                    }
                    break;
                }  // case 200
                default: 
            }  // switch
        }
        catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
        return vracenPozivRequesta;
    }        

   /**
    * Returns dokumenta.eprijemnica_id, or an empty string when there is no row or the value is
    * null, so the result is never null.
    */
   private String ocitajUpisanIdPrijemnice(Integer dokumentaId) {
        String strIdPrijemnice = "";
        try {
            String sql = "SELECT dokumenta.eprijemnica_id FROM dokumenta WHERE dokumenta.dokumenta_id = " + dokumentaId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                if(rset.getString(1) != null) {
                    strIdPrijemnice = rset.getString(1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return strIdPrijemnice;
   }

    /**
     * Stores the receipt id on the document, commits even after an error, and reloads the whole
     * grid so the new id shows in its row.
     */
    private void updateDokumentaCustomers(String strIdPrijemnice, Integer idDokumenta) {
        System.out.println("Usao u updateDokumentaCustomers");
        System.out.println(strIdPrijemnice);
        System.out.println(idDokumenta);
        try (PreparedStatement stmt = conn.prepareStatement("update dokumenta set eprijemnica_id= ? where dokumenta.dokumenta_id = ?")) {
            stmt.setString(1, strIdPrijemnice);
            stmt.setInt(2, idDokumenta);
            stmt.execute();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                conn.commit();
            } catch (SQLException ex) {
               Exceptions.printStackTrace(ex);
            }
        }
        frame.getGridPrikazKalkulacija().clearData();
        frame.getGridPrikazKalkulacija().reloadData();
    }
    
        /**
         * Polling variant: writes the id into model column 8 (eprijemnicaId) of intRow instead of reloading the
         * grid. The database keeps the value for the next reload.
         */
        private void updateDokumentaCustomersUpdateGrid(String strIdPrijemnice, Integer idDokumenta, int intRow) {
        System.out.println("Usao u updateDokumentaCustomers");
        System.out.println(strIdPrijemnice);
        System.out.println(idDokumenta);
        try (PreparedStatement stmt = conn.prepareStatement("update dokumenta set eprijemnica_id= ? where dokumenta.dokumenta_id = ?")) {
            stmt.setString(1, strIdPrijemnice);
            stmt.setInt(2, idDokumenta);
            stmt.execute();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                conn.commit();
            } catch (SQLException ex) {
               Exceptions.printStackTrace(ex);
            }
        }
        frame.getGridPrikazKalkulacija().getVOListTableModel().setValueAt(strIdPrijemnice, intRow, 8);
    }    
}
