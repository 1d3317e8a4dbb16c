/*
 * Builds UBL ApplicationResponse XML messages that answer a referenced document, some with an sbt
 * extension (TransportationStart, VehicleChange or TransShipment), writes each to a file, checks
 * it with a remote validator and then submits it over HTTPS with an API key. Each public
 * napraviXml method first fills instance fields through the shared JDBC connection: either
 * vratiUrlOtpremnicaApiKey plus the two JBKJS lookups, or, for transshipment, ocitajPodatkeZaRacun
 * followed by ocitajPodatkeZaOtpremnicu. It then builds a DOM, serialises it as indented UTF-8
 * and, usually after asking the user, calls validacijaEOtpremnicaHTTPClient, and calls
 * saljiEOtpremnicaHTTPClient only when that returned true. Both HTTP methods read urlOtpremnica
 * and apiKeyOtpremnica, so the lookups must run first. A submission answered with 200 stores its
 * generated request id in strRequestId, which the builders return; any other outcome normally
 * returns the empty string.
 */
package org.alrorex.poreska;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every lookup result, the target URL, the API key and the outcome of a send are kept in instance
 * fields rather than passed between methods. Each public call therefore overwrites what the
 * previous one left, and two calls on one instance must not overlap. Most fields are filled only
 * by ocitajPodatkeZaRacun and its helpers, which only the transshipment builder runs; the other
 * builders rely on the three small lookup methods at the end of the class.
 */
public class XmlApplicationSupliers {

    /**
     * Declared without static, so it is an ordinary instance method; its body is empty and calling
     * it has no effect.
     */
    public void main(String[] args) {

    }
    /**
     * Submission endpoint used by saljiEOtpremnicaHTTPClient; validacijaEOtpremnicaHTTPClient
     * derives the validator URL from it by text replacement. It is set by vratiUrlOtpremnicaApiKey
     * or by column 64 in ocitajPodatkeZaRacun, and it is left unchanged when neither finds a row.
     */
    private String urlOtpremnica;
    /**
     * Sent as the Api-key header after trim(), so it must be non-null before either HTTP method
     * runs. A null value throws NullPointerException, which none of their catch clauses handle.
     */
    private String apiKeyOtpremnica;
    private Date issueDate;
    /**
     * Date strings in yyyy-MM-dd form, filled by ocitajPodatkeZaRacun: strIssueDate is today's
     * date, strActualDate the dpo column, strDueDate the computed valuta_racuna column, and
     * strStartDate the document's own date.
     */
    private String strIssueDate;
    private String strActualDate;
    private String strDueDate;
    private String strDueDatePrvo;
    private String strStartDate;
    private Date datumPoreza;
    /**
     * Built in ocitajPodatkeZaRacun as the integer value of objekti_sifra, a hyphen and the
     * document number. For example, code 2 and number "15" give "2-15".
     */
    private String strBrojRacuna;
    private String strBrojRacunaPoz;
    /**
     * Taken from dokumenta_pdvi.brojotpremnice. When that is empty and intDokumentUsluga is 0, it
     * is replaced by the value of vrati_broj_dokumenta_efak, and strDatmOtpremnice is replaced by
     * strActualDate.
     */
    private String strBrojOtpremnice;
    /**
     * Place fields: mestoIzdavanjeRacuna holds objekti.mesto, while invoiceIssuePlaceData and
     * strMestoSubjekta both hold subjekti.mesto. The transshipment builder may overwrite
     * strMestoSubjekta with its strLokacija argument.
     */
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
    /**
     * Key of the partner object row. ocitajPodatkeZaRacun sets it from column 12 and then uses it
     * in its second query; because it is boxed from getInt, an SQL NULL arrives as 0 rather than
     * null.
     */
    private Integer idPartneriObjekti;
    /**
     * Delivery-place fields come from the partneri_objekti row. ocitajPodatkeZaRacun replaces any
     * that end up empty with the partner's own address, place, postal code, GLN, name, e-mail,
     * telephone or contact.
     */
    private String strSifraObjektaIsporuke;
    private String strNazivMestaIsporuke;
    private String strAdresaMestaIsporuke;
    private String strMestoMestaIsporuke;
    private String strPostBrMestaIsporuke;
    private int idPartnera;
    private String fromNazivMaila;
    private String fromLozinkaMaila;
    private String toMail;

    /**
     * Trimmed on load, so a NULL column makes ocitajPodatkeZaRacun throw NullPointerException. The
     * value also becomes the default strMaticniBrojPrevoznika.
     */
    private String strMaticniBrojSubjekta;
    private String strMailSubjekta;
    private String strImeReferenta;
    private String strPrezimeReferenta;
    private String strPibPartnera;
    private String strSifraDelatnostiPartnera;
    private String strKontaktOsobaPartner;
    private String strEmailPartner;
    private String strBrojRacunaEfaktura;

    /**
     * Read with getInt from columns 62 and 63, so a NULL indicator becomes 0.
     */
    private int intSubjektPdv;
    private int intPartnerPdv;

    private int intVrstadokumenta;
    private String strGodinaFakture;

    /**
     * JBKJS values are written into PartyIdentification as "JBKJS:" followed by the value, and
     * that element is emitted only when the value is non-null and non-empty. The lookup methods
     * may store null here, while ocitajPodatkeZaRacun stores "" in place of null.
     */
    private String jbkjsSubjekt;
    private String jbkjsPartner;

    private int intObjektiId;
    private int intSubjektiId;
    private int intReasonid;

    private String strKeyvarch;
    private String strCategory;

    private String strBrojUgovoraKupac;
    private String strBrojUgovoraDobavljac;
    /**
     * Read from e_fakture_xml.veza. When the carrier has no JBKJS, the transshipment builder uses
     * it to choose how the carrier identification ID is written: 3 adds schemeID and
     * schemeAgencyID, 4 and 7 add only schemeID, and any other value writes a fixed literal
     * instead of the GLN.
     */
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca;
    private String strDatumPorudzineKupca;

    private String strBrojUgovoraKupcaPdvi;
    private String strDatumUgovoraKupcaPdvi;

    /**
     * Trimmed and never null once ocitajPodatkeZaRacun has found a row. The transshipment builder
     * uses it only when it is non-blank, and it is also the fallback for strGlnPartnerObjekt.
     */
    private String strGlnPartner;
    private String strGlnPartnerObjekt;
    /**
     * Either dokumenta_pdvi.datumotpremnice or, when the document has no brojotpremnice and
     * intDokumentUsluga is 0, the dpo date held in strActualDate.
     */
    private String strDatmOtpremnice;
    private String strGlnSubjekt;
    private String strGlnSubjektObjekt;
    private String strTelefonAccounting;
    private String strEmailAccounting;

    private String strNameAccounting;
    private String strEmailReferent;
    private String strTelefonReferent;
    private String strSifraDoavljaca;
    private String strTipRacunaKupca;

    private String strAkcijaKupac;
    private String strdatumOtpremniceNis;

    private Integer intDugiNazivSubjekta;
    private Integer intDugiNazivPartnera;
    /**
     * intDatumObracunaSef and intXmlPrilog are boxed from getInt on columns 83 and 84, so a NULL
     * arrives as 0.
     */
    private Integer intDatumObracunaSef;
    private String oznakaFakturaCir;

    /**
     * Starts at 0. While it is 0, ocitajPodatkeZaRacun substitutes the number from
     * vrati_broj_dokumenta_efak and the dpo date whenever the document has no brojotpremnice.
     */
    private Integer intDokumentUsluga = 0;
    private Integer intXmlPrilog = 0;
    /**
     * Shipment details filled by ocitajPodatkeZaOtpremnicu from dokumenta_pdvi_otpremnica. The
     * Integer fields are boxed from getInt, so they are 0 rather than null after a row has been
     * read.
     */
    private String strNacinOtpreme;
    private Integer intOpasnaMaterija = 0;
    /**
     * Copied from prevoz_tabele. The value 1 makes ocitajPodatkeZaOtpremnicu take the driver from
     * radnik and the plate from vozila by id; any other value takes both from the row's own
     * columns. updatePromenaVozila writes 0 to this column, so later reads use the stored columns.
     */
    private Integer intPrevozTabele = 0;
    private String strTipPakovanja;
    private Integer intSpecijalnoOdobrenje;

    private String strUnBroj;
    private String strKlasaOpasnosti;
    private String strNapomena;
    private String strOpisPriloga;
    private String strTezina;
    private String strZapremina;
    private String strBrojPaketa;
    private String strPlDatumZavrsetka;
    private String strPlDatumOtpreme;
    private String strStDatumOtpreme;
    private String strBrojPorudzbeniceOtpremnica;

    /**
     * Driver and plate fields, taken from the row's own columns or, in id mode, from radnik and
     * vozila. The transshipment builder requires every one of them to be non-empty and stops at
     * the first one that is missing.
     */
    private String strEmailVozaca;
    private String strImeVozaca;
    private String strPrezimeVozaca;
    private String strTelefonVozaca;
    private String strDokumentVozaca;
    private String strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    private String strBrojVozila;
    private Integer intVrstaOtpremnice;

    /**
     * Contact values for the delivery place. Each one is trimmed, and when it is blank it falls
     * back to the partner's e-mail_eotpremnica, telefon_eotpremnica or kontakt_eotpremnica.
     */
    private String strEmailMestaIsporuke;
    private String strTelefonMestaIsporuke;
    private String strTelefonPartner;
    private String strKontaktMestaIsporuke;
    
    /**
     * Name, address, place and postal code of the document's objekti row (columns 87, 88, 33 and
     * 89), each normalised to "" when NULL.
     */
    private String strNazivObjektaIsporuke;
    private String strAdresaObjektaIsporuke;
    private String strMestoObjektasporuke;
    private String strPostBrObjektaIsporuke;

    /**
     * Carrier data for the TransShipment stage. ocitajPodatkeZaRacun first fills these fields from
     * the subjekti row and the referent. ocitajPrevoznika replaces them with a partneri row when
     * the dokumenta_pdvi_otpremnica row names a non-zero partneri_id.
     */
    private String strKratakNazivPrevoznika;
    private String strDugNazivPrevoznika;
    private String strPibPrevoznika;
    private String strUlicaPrevoznika;
    private String strMestoPrevoznika;
    private String strPostBrojPrevoznika;
    private String strMaticniBrojPrevoznika;
    private String strSifraDelatnostiPrevoznika;    
    private String strContactImePrevoznika;
    private String strTelefonPrevoznika;
    private String strEmailPrevoznika;
    private String strPocetnaLokacija;
    private String strOdredisnaLokacija;
    private String strSifraObjektaOtpreme;
    private String jbkjsPrevoznika;
    /**
     * Overwritten on each validation call with urlOtpremnica, in which "documents/requests" is
     * replaced by "xml-validator/validate-document".
     */
    private String urlOtpremnicaValidate;
    /**
     * The single JDBC connection used by every query and by the vehicle update; it is obtained
     * once in the constructor. updatePromenaVozila calls commit() on it directly.
     */
    private Connection conn;
    /**
     * Result of the last submission. Most builders clear it to "" on entry, as does
     * saljiEOtpremnicaHTTPClient, which sets it to the generated request id only on an HTTP 200.
     * The builders return it, so "" tells the caller that nothing was accepted.
     */
    private String strRequestId="";
    /**
     * Behaviour switch read from the EOT_JOPT parameter, where a lookup result of -1 is replaced
     * by 1. At 1, the transport-start builder asks before sending and the submission shows a
     * success dialog; any other value skips both.
     */
    private int intEotJopt = 1;
    /**
     * Reset at the start of ocitajPodatkeZaRacun and set true only by an SQLException there. The
     * transshipment builder checks it right after reading and returns "" so that no XML is built
     * from partly loaded fields; errors in ocitajPodatkeZaOtpremnicu do not change it.
     */
    private boolean blGreskaCitanja = false;

    /**
     * Takes one connection at construction time. Every query and the update in this class go
     * through that connection, and no method here closes it.
     */
    public XmlApplicationSupliers() {
        conn = Konekcija.uzmiKonekciju();
    }

    /**
     * Builds an ApplicationResponse that refers to the document brojOtpremnice dated
     * datumOtpremnice, with the subject as sender and issuer and the partner as receiver. It
     * writes the message to file, and after the user answers Yes it validates and submits it.
     * idResponse is written verbatim as ResponseCode and also selects the Note text. Returns the
     * submission request id, or "" when the user declines, validation fails, the submission is not
     * answered with 200, or a caught exception ends the call.
     */
    public String napraviXmlFileApplicationSuppliersOtprema(File file,int idResponse,
                                                            Date datumDokumenta,String brojDokumenta,
                                                            String brojOtpremnice,String dateUtc,Date datumOtpremnice,
                                                            String strPibSubjekta,int idSubjekta, String strPibPartnera) {
        // Cleared before anything else, so an early return below (a declined dialog, failed
        // validation or a caught exception) cannot hand back the id from an earlier call on this
        // instance.
        strRequestId="";
        // Both dates are formatted as a four-digit year, month and day joined by hyphens, in the
        // JVM's default time zone. Formatting happens before the try block, so a null date throws
        // straight to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDatumDokumenta = sdf.format(datumDokumenta);
        String strDatumOtpremnice = sdf.format(datumOtpremnice);
        
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strTimeUtc = myDateObj.format(myTimeObj);
        strTimeUtc = myDateObj.format(myTimeObj);

        try {

            // These lookups fill urlOtpremnica, apiKeyOtpremnica, jbkjsPartner and jbkjsSubjekt.
            // Each one swallows its SQLException and leaves its field unchanged when no row
            // matches, so a later call on the same instance can reuse the previous call's values.
            vratiUrlOtpremnicaApiKey(idSubjekta);
            vratiJbkjsPartnera(strPibPartnera);
            vratiJbkjsSubjekta(strPibSubjekta);
            System.out.println("Vraceno ................");
            System.out.println(urlOtpremnica);
            System.out.println(this.jbkjsPartner);
            System.out.println(this.jbkjsSubjekt);
            System.out.println(idResponse);
            System.out.println("kraj Vraceno ................");
            // The DOM is built without namespace awareness. createElement receives prefixed names
            // such as "cbc:ID", and the xmlns declarations are added below as plain attributes, so
            // the serializer writes both out exactly as given.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element start--------------------------------------------
            Element rootElement = doc.createElement("ApplicationResponse");
            // The default namespace is the ApplicationResponse schema. The cac, cbc and cec
            // prefixes cover the common UBL component schemas, and sbt covers the extension
            // elements the other builders place inside UBLExtensions. Every element name in this
            // method uses one of these prefixes.
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            doc.appendChild(rootElement);

            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            // Fixed message-type and profile identifiers; the same two strings are written by
            // every builder in this class.
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            // The response's own number is inserted as a text node, so any XML-special characters
            // in brojDokumenta are escaped by the serializer rather than corrupting the document.
            cbcID.appendChild(doc.createTextNode(brojDokumenta));
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");
            // Codes outside 1 to 7 keep the initial text. For example, idResponse 4 gives
            // "Odbijena prijemnica" while 9 falls back to "Prihvacena prijemnica"; ResponseCode
            // further down still carries the raw number in either case.
            String strOpisApplication="Prihvacena prijemnica";
            switch(idResponse) {
                case 1: strOpisApplication = "Storno otpremnice";   break;
                case 2: strOpisApplication = "Zaplena robe";        break;
                case 3: strOpisApplication = "Prihvacena prijemnica";break;
                case 4: strOpisApplication = "Odbijena prijemnica"; break;
                case 5: strOpisApplication = "Pretovar";            break;
                case 6: strOpisApplication = "Fizički prijem";      break;
                case 7: strOpisApplication = "Start prevoza";       break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            // Every EndpointID in this class carries the same schemeID literal with a PIB as its
            // content; the receiver and issuer blocks below follow the same pattern.
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibSubjekta));
            cacSenderParty.appendChild(cbcEndpointID);
            // PartyIdentification is added only for a non-null, non-empty value, and the value is
            // prefixed, so "12345" is written as "JBKJS:12345".
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacSenderParty);
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            // The receiver is addressed only by the PIB passed in; jbkjsPartner comes from the
            // partneri row whose pib equals it.
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPartnera));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            // String.valueOf turns the numeric code into its decimal text, so idResponse 3 is
            // written as "3".
            String strResponse= String.valueOf(idResponse);
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);
            
            // DocumentReference names the document being answered by its number and issue date.
            // The IssuerParty added next belongs to that referenced document, not to the response
            // itself.
            Element cacDocumentReference = doc.createElement("cac:DocumentReference");
            Element cbcidReference = doc.createElement("cbc:ID");
            cbcidReference.appendChild(doc.createTextNode(brojOtpremnice));
            cacDocumentReference.appendChild(cbcidReference);
            
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strDatumOtpremnice));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);
            
            // In this builder the referenced document's issuer is the subject itself, the same
            // party as the sender; the Prijem builder puts the partner here instead.
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibSubjekta));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            cacDocumentReference.appendChild(cacIssuerParty);
            
            cacDocumentResponse.appendChild(cacDocumentReference);
            rootElement.appendChild(cacDocumentResponse);


            // write the contents into XML file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Serialisation settings: the declared encoding, indentation, and an indent width of 4
            // set through an Apache-namespaced output property that the JDK's built-in transformer
            // recognises.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // The writer encodes in UTF-8 so the bytes agree with the encoding declared in the XML
            // header. FileOutputStream truncates any existing file at this path.
            OutputStream outputStream= new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream, "UTF-8");
			StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            // Closing flushes the writer and closes the file stream. This must happen before
            // validation, because the HTTP methods upload the file from disk and would otherwise
            // send an incomplete document.
            outputStreamWriter.close();

            // showConfirmDialog returns 0 (YES_OPTION) only for Yes. No, Cancel and closing the
            // window all return a non-zero value, which ends the call with the empty request id
            // and leaves the written file on disk.
            int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                    +file.getPath()+"\n"
                    + "Da li saljete doukment\n"
                    + "na sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
				if(input!=0){
					return strRequestId;
				}

            // Validation posts the written file to the validator endpoint. Submission runs only
            // when validation returns true, so a document reported invalid never reaches the
            // submission endpoint.
            boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
            System.out.println("statusValidacije");
            System.out.println(blValidacija);
            
            if(!blValidacija) return strRequestId;

            System.out.println("Pozivam slanje");
            
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");

            // The outcome is not returned from this call; it is placed in strRequestId, which the
            // final return hands back.
            saljiEOtpremnicaHTTPClient(file);

        } catch (ParserConfigurationException |TransformerException pce) {
        }
            catch (IOException ex) {
            // An IOException from opening or writing the file is logged here, and the method still
            // returns the current strRequestId.
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;

    }
    
    /**
     * Same message and flow as the Otprema builder, except that the referenced document is
     * brojPrijemnice dated datumPrijemnice and its issuer is the partner rather than the subject.
     * The return value follows the same rules: the request id on a 200 submission, otherwise "".
     */
    public String napraviXmlFileApplicationSuppliersPrijem(File file,int idResponse,
                                                          Date datumDokumenta,String brojDokumenta,String brojPrijemnice,
                                                          String dateUtc,Date datumPrijemnice,String strPibSubjekta,
                                                          int idSubjekta,String strPibPartnera) {

        System.out.println(file.getPath());
        strRequestId="";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDatumDokumenta = sdf.format(datumDokumenta);
        // datumPrijemnice becomes the IssueDate inside DocumentReference. Both dates must be
        // non-null, because they are formatted before the try block.
        String strDatumPrijemnice = sdf.format(datumPrijemnice);
        
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strTimeUtc = myDateObj.format(myTimeObj);
        strTimeUtc = myDateObj.format(myTimeObj);

        try {

            // Same three lookups as the Otprema builder; on this instance they may keep values
            // from a previous call when no row matches.
            vratiUrlOtpremnicaApiKey(idSubjekta);
            vratiJbkjsPartnera(strPibPartnera);
            vratiJbkjsSubjekta(strPibSubjekta);
            System.out.println(urlOtpremnica);

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element start--------------------------------------------
            Element rootElement = doc.createElement("ApplicationResponse");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            doc.appendChild(rootElement);

            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            cbcID.appendChild(doc.createTextNode(brojDokumenta));
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");
            String strOpisApplication="Prihvacena prijemnica";
            // Same mapping as the Otprema builder: codes outside 1 to 7 keep the default, so 3 and
            // 12 both yield "Prihvacena prijemnica".
            switch(idResponse) {
                case 1: strOpisApplication = "Storno otpremnice";   break;
                case 2: strOpisApplication = "Zaplena robe";        break;
                case 3: strOpisApplication = "Prihvacena prijemnica";break;
                case 4: strOpisApplication = "Odbijena prijemnica"; break;
                case 5: strOpisApplication = "Pretovar";            break;
                case 6: strOpisApplication = "Fizički prijem";      break;
                case 7: strOpisApplication = "Start prevoza";       break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibSubjekta));
            cacSenderParty.appendChild(cbcEndpointID);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacSenderParty);
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPartnera));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            String strResponse= String.valueOf(idResponse);
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);
            
            Element cacDocumentReference = doc.createElement("cac:DocumentReference");
            Element cbcidReference = doc.createElement("cbc:ID");
            // Here the referenced ID is brojPrijemnice and its IssueDate is datumPrijemnice.
            cbcidReference.appendChild(doc.createTextNode(brojPrijemnice));
            cacDocumentReference.appendChild(cbcidReference);
            
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strDatumPrijemnice));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);
            
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            // The issuer of the referenced document is the partner here, so its EndpointID is
            // strPibPartnera and its identification uses jbkjsPartner; the sender remains the
            // subject.
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibPartnera));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            
            cacDocumentReference.appendChild(cacIssuerParty);
            
            cacDocumentResponse.appendChild(cacDocumentReference);

            rootElement.appendChild(cacDocumentResponse);


            // write the contents into XML file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Output is written exactly as in the Otprema builder: UTF-8, indented by four, and
            // the file is closed before any HTTP step reads it back.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            OutputStream outputStream= new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream, "UTF-8");
			StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            outputStreamWriter.close();

            int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                    +file.getPath()+"\n"
                    + "Da li saljete doukment\n"
                    + "na sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
				// As in the Otprema builder, only Yes continues; any other answer returns ""
				// without contacting the server.
				if(input!=0){
					return strRequestId;
				}

            boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
            System.out.println("statusValidacije");
            System.out.println(blValidacija);
            
            if(!blValidacija) return strRequestId;

            System.out.println("Pozivam slanje");
            
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");

            // Runs only after validation returned true; its result reaches the caller through
            // strRequestId.
            saljiEOtpremnicaHTTPClient(file);

        } catch (ParserConfigurationException |TransformerException pce) {
        }
            catch (IOException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;
    }

    /**
     * Adds an sbt:TransportationStart extension holding an optional base64 attachment and the
     * start date and time taken from datumPocetkaPrevoza. It then builds the same header, parties
     * and response as the other builders, with brojReferentnogDokumenta dated datumOtpremnice as
     * the referenced document. Unlike the others, it reads the EOT_JOPT parameter and, unless that
     * is 1, validates and submits without asking the user. Returns the request id or "".
     */
    public String napraviXmlFileApplicationPocetakPrevoza(File file,int idResponse,
                                                          Date datumDokumenta,String brojDokumenta,
                                                          String brojReferentnogDokumenta,String brojOtpremnice,
                                                          Date datumOtpremnice,String strPibSubjekta,
                                                          int idSubjekta,String strPibPartnera, File fileJpegPdf,
                                                          Timestamp datumPocetkaPrevoza,Integer intIzborPriloga){
        System.out.println(file.getPath());
        strRequestId="";

        // Read fresh on each call, so changing the parameter affects the next call without needing
        // a new instance.
        intEotJopt = ParametriNadzor.getIntegerVrednost("EOT_JOPT");
        if(intEotJopt==-1)intEotJopt=1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The timestamp is formatted to whole seconds, dropping any fractional part. Its first ten
        // characters are later taken as the date and everything after index 10 as the time.
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDatumDokumenta = sdf.format(datumDokumenta);
        String strDatumOtpremnice = sdf.format(datumOtpremnice);
        // datumPocetkaPrevoza must be non-null; like the other dates it is formatted before the
        // try block, so a null throws straight to the caller.
        String strDatumPocetka=sdfTime.format(datumPocetkaPrevoza);
        
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strTimeUtc = myDateObj.format(myTimeObj);
        strTimeUtc = myDateObj.format(myTimeObj);
        System.out.println(brojReferentnogDokumenta);
        System.out.println(strDatumOtpremnice);

        try {

            vratiUrlOtpremnicaApiKey(idSubjekta);
            vratiJbkjsPartnera(strPibPartnera);
            vratiJbkjsSubjekta(strPibSubjekta);
            System.out.println(urlOtpremnica);

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element start--------------------------------------------
            Element rootElement = doc.createElement("ApplicationResponse");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            doc.appendChild(rootElement);

//----------------------------cec UBL Extensions-----------------------------------------------------------
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");
            // The extension chain is UBLExtensions, then UBLExtension, ExtensionContent,
            // sbt:SrbDtExt and sbt:TransportationStart. The inner elements are filled first, and
            // the chain is attached to the root further down.
            Element cecUBLExtension = doc.createElement("cec:UBLExtension");
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
            Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
            Element sbtTransportationStart = doc.createElement("sbt:TransportationStart");
            // intIzborPriloga is unboxed for this comparison, so null throws NullPointerException.
            // Only the value 1 embeds fileJpegPdf; any other value leaves the attachment out and
            // never reads the file.
            if(intIzborPriloga==1){
                Element cacSignedDocumentDA = doc.createElement("cac:SignedDocumentDA");
                Element caccbcAttachment = doc.createElement("cac:Attachment");
                Element cbcAttachment = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                // The MIME code comes from the upper-cased file name. A name containing ".JPEG",
                // such as "scan.jpeg", gets image/jpeg, and a name such as "scan.pdf" gets
                // application/pdf.
                if (fileJpegPdf.getName().toUpperCase().contains(".JPEG")){
                    cbcAttachment.setAttribute("mimeCode", "image/jpeg");
                }
                else{
                    cbcAttachment.setAttribute("mimeCode", "application/pdf");
                }
                
                cbcAttachment.setAttribute("filename", fileJpegPdf.getName());
                // The whole file is read into memory and base64-encoded, which grows it by a
                // third: a 3,000-byte file becomes 4,000 characters of text inside the element.
                // Base64 output is pure ASCII, so building the String with the default charset
                // loses nothing.
                byte[] inFileBytes = Files.readAllBytes(Paths.get(fileJpegPdf.getPath()));
                byte[] encoded = Base64.getEncoder().encode(inFileBytes);
                String strPdf= new String(encoded);
                cbcAttachment.appendChild(doc.createTextNode(strPdf));
                caccbcAttachment.appendChild(cbcAttachment);
                cacSignedDocumentDA.appendChild(caccbcAttachment);
                sbtTransportationStart.appendChild(cacSignedDocumentDA);
            }
            // Splits the formatted start. Characters 0 to 9 are the date and index 10 is the
            // separating space; a time part of "14:30:00" becomes "14:30:00+01:00" once the fixed
            // offset is appended.
            String strDatumOtpreme = strDatumPocetka.substring(0,10);
            String strVremeOtpreme = strDatumPocetka.substring(11);
            strVremeOtpreme = strVremeOtpreme.concat("+01:00");

            
            // StartDate and StartTime are appended after the optional SignedDocumentDA, so the
            // attachment, when present, comes first inside TransportationStart; the append order
            // is the order written to the file.
            Element cbcStartDate = doc.createElement("cbc:StartDate");
            cbcStartDate.appendChild(doc.createTextNode(strDatumOtpreme));
            sbtTransportationStart.appendChild(cbcStartDate);
            Element cbcStartTime = doc.createElement("cbc:StartTime");
            cbcStartTime.appendChild(doc.createTextNode(strVremeOtpreme));
            sbtTransportationStart.appendChild(cbcStartTime);
            
            sbtSrbDtExt.appendChild(sbtTransportationStart);
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            // Attaching UBLExtensions before CustomizationID makes it the root's first child,
            // which is where UBL document schemas place the extension block. Moving this append
            // later would change the element order in the output.
            rootElement.appendChild(cecUBLExtensions);

            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            cbcID.appendChild(doc.createTextNode(brojDokumenta));
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");
            // The default here is "Start prevoza", so an idResponse outside 1 to 7 gets that Note
            // while ResponseCode still carries the number given.
            String strOpisApplication="Start prevoza";
            switch(idResponse) {
                case 1: strOpisApplication = "Storno otpremnice";   break;
                case 2: strOpisApplication = "Zaplena robe";        break;
                case 3: strOpisApplication = "Prihvacena prijemnica";break;
                case 4: strOpisApplication = "Odbijena prijemnica"; break;
                case 5: strOpisApplication = "Pretovar";            break;
                case 6: strOpisApplication = "Fizički prijem";      break;
                case 7: strOpisApplication = "Start prevoza";       break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibSubjekta));
            cacSenderParty.appendChild(cbcEndpointID);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacSenderParty);
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPartnera));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            String strResponse= String.valueOf(idResponse);
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);
            
            Element cacDocumentReference = doc.createElement("cac:DocumentReference");
            Element cbcidReference = doc.createElement("cbc:ID");
            // This builder refers to brojReferentnogDokumenta, paired with datumOtpremnice as its
            // IssueDate.
            cbcidReference.appendChild(doc.createTextNode(brojReferentnogDokumenta));
            cacDocumentReference.appendChild(cbcidReference);
            
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strDatumOtpremnice));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);
            
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibSubjekta));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            cacDocumentReference.appendChild(cacIssuerParty);
            
            cacDocumentResponse.appendChild(cacDocumentReference);
            rootElement.appendChild(cacDocumentResponse);


            // write the contents into XML file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            OutputStream outputStream= new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream, "UTF-8");
			StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            outputStreamWriter.close();

            // At 1, the user confirms first and sees a message before submission, as in the other
            // builders. Any other value goes straight to validation and submission with no dialog
            // from this method, although failed validation and most non-200 responses still raise
            // dialogs inside the HTTP methods.
            if(intEotJopt==1){
                int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                        +file.getPath()+"\n"
                        + "Da li saljete doukment\n"
                        + "na sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
                        if(input!=0){
                            return strRequestId;
                        }

                boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
                System.out.println("statusValidacije");
                System.out.println(blValidacija);

                if(!blValidacija) return strRequestId;

                System.out.println("Pozivam slanje");
                
                JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");

                saljiEOtpremnicaHTTPClient(file);
            }
            else{
                // Silent path: submission is still gated by validation, and strRequestId is set
                // only if the submission is answered with 200.
                boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
                System.out.println("statusValidacije");
                System.out.println(blValidacija);

                if(!blValidacija) return strRequestId;

                System.out.println("Pozivam slanje");

                saljiEOtpremnicaHTTPClient(file);
                
            }

        } catch (ParserConfigurationException |TransformerException pce) {
        }
            catch (IOException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;

    }

    /**
     * Builds the message with an sbt:VehicleChange extension that names the new plate and driver,
     * and sends it like the Otprema builder. Afterwards it stores the same driver and vehicle
     * values on the dokumenta_pdvi_otpremnica rows of idDokumenta. The Note mapping here also
     * covers code 8, "Promena vozila".
     */
    public String napraviXmlFileApplicationPromenaVozila(File file,
                                                        int idResponse, Date datumDokumenta,
                                                        String brojDokumenta,
                                                        String brojReferentnogDokumenta,
                                                        String brojOtpremnice, Date datumOtpremnice,
                                                        String strPibSubjekta, int idSubjekta,
                                                        String strPibPartnera, Integer idDokumenta, 
                                                        String strBrojVozila, String strMailVozaca,
                                                        String strImeVozaca, String strPrezimeVozaca, 
                                                        String strTelefonVozaca, String strBrojDokumentaVozaca,
                                                        String strDokumentVozaca) {
        // Cleared first so that any early return yields "" instead of an older id.
        strRequestId="";
   
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDatumDokumenta = sdf.format(datumDokumenta);
        String strDatumOtpremnice = sdf.format(datumOtpremnice);
        
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strTimeUtc = myDateObj.format(myTimeObj);
        strTimeUtc = myDateObj.format(myTimeObj);
        System.out.println(brojReferentnogDokumenta);
        System.out.println(strDatumOtpremnice);

        try {

            // The lookups supply the URL, API key and JBKJS values; the driver and plate data come
            // only from the arguments, not from the database.
            vratiUrlOtpremnicaApiKey(idSubjekta);
            vratiJbkjsPartnera(strPibPartnera);
            vratiJbkjsSubjekta(strPibSubjekta);
            System.out.println(urlOtpremnica);

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element start--------------------------------------------
            Element rootElement = doc.createElement("ApplicationResponse");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            doc.appendChild(rootElement);

//----------------------------cec UBL Extensions-----------------------------------------------------------
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");
            Element cecUBLExtension = doc.createElement("cec:UBLExtension");
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
            Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
            // VehicleChange holds TransportMeans, RoadTransport and LicensePlateID with
            // strBrojVozila, followed by a DriverPerson. No presence check is made on these
            // arguments, so an empty string produces an empty element.
            Element sbtVehicleChange = doc.createElement("sbt:VehicleChange");
            Element cacTransportMeans = doc.createElement("cac:TransportMeans");
            Element cacRoadTransport = doc.createElement("cac:RoadTransport");
            Element cbcLicensePlateID = doc.createElement("cbc:LicensePlateID");
            cbcLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
            cacRoadTransport.appendChild(cbcLicensePlateID);
            cacTransportMeans.appendChild(cacRoadTransport);
            sbtVehicleChange.appendChild(cacTransportMeans);
            Element cacDriverPerson = doc.createElement("cac:DriverPerson");
            // The driver's ID element carries strMailVozaca, so the e-mail address identifies the
            // driver, matching the DriverPerson ID used by the transshipment builder.
            Element cbcIdDriverPerson = doc.createElement("cbc:ID");
            cbcIdDriverPerson.appendChild(doc.createTextNode(strMailVozaca));
            cacDriverPerson.appendChild(cbcIdDriverPerson);
            Element cbcFirstName = doc.createElement("cbc:FirstName");
            cbcFirstName.appendChild(doc.createTextNode(strImeVozaca));
            cacDriverPerson.appendChild(cbcFirstName);
            Element cbcFamilyName = doc.createElement("cbc:FamilyName");
            cbcFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
            cacDriverPerson.appendChild(cbcFamilyName);
            
            Element cacContact = doc.createElement("cac:Contact");
            Element cbcTelephone = doc.createElement("cbc:Telephone");
            cbcTelephone.appendChild(doc.createTextNode(strTelefonVozaca));
            cacContact.appendChild(cbcTelephone);
            
            cacDriverPerson.appendChild(cacContact);
            // IdentityDocumentReference pairs the document number (ID) with its type
            // (DocumentType), both taken verbatim from the arguments.
            Element cacIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
            Element cbcIDIdentityDocumentReference = doc.createElement("cbc:ID");
            cbcIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca ));
            cacIdentityDocumentReference.appendChild(cbcIDIdentityDocumentReference);
            Element cbcDocumentType = doc.createElement("cbc:DocumentType");
            cbcDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
            cacIdentityDocumentReference.appendChild(cbcDocumentType);
            cacDriverPerson.appendChild(cacIdentityDocumentReference);
            sbtVehicleChange.appendChild(cacDriverPerson);

            sbtSrbDtExt.appendChild(sbtVehicleChange);
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            // As in the transport-start builder, the extension block is attached first so that it
            // precedes CustomizationID.
            rootElement.appendChild(cecUBLExtensions);

            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            cbcID.appendChild(doc.createTextNode(brojDokumenta));
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");
            // Default and mapping as in the transport-start builder, plus case 8; idResponse 8
            // therefore gets "Promena vozila" only in this method.
            String strOpisApplication="Start prevoza";
            switch(idResponse) {
                case 1: strOpisApplication = "Storno otpremnice";   break;
                case 2: strOpisApplication = "Zaplena robe";        break;
                case 3: strOpisApplication = "Prihvacena prijemnica";break;
                case 4: strOpisApplication = "Odbijena prijemnica"; break;
                case 5: strOpisApplication = "Pretovar";            break;
                case 6: strOpisApplication = "Fizički prijem";      break;
                case 7: strOpisApplication = "Start prevoza";       break;
                case 8: strOpisApplication = "Promena vozila";       break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibSubjekta));
            cacSenderParty.appendChild(cbcEndpointID);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacSenderParty);
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPartnera));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            String strResponse= String.valueOf(idResponse);
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);
            
            Element cacDocumentReference = doc.createElement("cac:DocumentReference");
            Element cbcidReference = doc.createElement("cbc:ID");
            cbcidReference.appendChild(doc.createTextNode(brojReferentnogDokumenta));
            cacDocumentReference.appendChild(cbcidReference);
            
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strDatumOtpremnice));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);
            
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibSubjekta));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            cacDocumentReference.appendChild(cacIssuerParty);
            
            cacDocumentResponse.appendChild(cacDocumentReference);
            rootElement.appendChild(cacDocumentResponse);


            // write the contents into XML file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            OutputStream outputStream= new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream, "UTF-8");
			StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            outputStreamWriter.close();

            int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                    +file.getPath()+"\n"
                    + "Da li saljete doukment\n"
                    + "na sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
				if(input!=0){
					return strRequestId;
				}

            boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
            System.out.println("statusValidacije");
            System.out.println(blValidacija);
            
            if(!blValidacija) return strRequestId;

            System.out.println("Pozivam slanje");
            
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");

            saljiEOtpremnicaHTTPClient(file);

            // Reached only when the user confirmed and validation passed. Its arguments are the
            // same values just written into VehicleChange, keyed by idDokumenta.
            updatePromenaVozila(strBrojVozila, strMailVozaca, strImeVozaca, strPrezimeVozaca, strTelefonVozaca, strBrojDokumentaVozaca, strDokumentVozaca,idDokumenta);

        } catch (ParserConfigurationException |TransformerException pce) {
        }
            catch (IOException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;

    }

    /**
     * Stores the driver and plate on every dokumenta_pdvi_otpremnica row of the document; the
     * WHERE clause filters only on dokumenta_id, so all delivery phases are updated. It also
     * zeroes prevoz_tabele, vozila_id and radnik_id, which makes ocitajPodatkeZaOtpremnicu read
     * driver and plate from these columns instead of radnik and vozila. It commits on the shared
     * connection, shows a confirmation and returns strRequestId, which its caller ignores.
     */
    private String updatePromenaVozila(String strBrojVozila,String strMailVozaca,String strImeVozaca, 
            String strPrezimeVozaca, String strTelefonVozaca, String strBrojDokumentaVozaca, String strDokumentVozaca,Integer idDokumenta) {

        System.out.println("Usao u updatePromenaVozila");
        System.out.println(strBrojVozila);
        System.out.println(strMailVozaca);
        System.out.println(strImeVozaca);
        System.out.println(strPrezimeVozaca);
        System.out.println(strTelefonVozaca);
        System.out.println(strBrojDokumentaVozaca);
        System.out.println(strDokumentVozaca);
        System.out.println(idDokumenta);
        try {
            // Bound parameters keep the text values out of the SQL string, and try-with-resources
            // closes the statement even when execute throws.
            try (PreparedStatement stmt = conn.prepareStatement("update dokumenta_pdvi_otpremnica set broj_vozila= ?, email_vozaca = ?, ime_vozaca = ?, prezime_vozaca = ?, telefon_vozaca = ?, broj_dokumenta_vozaca = ?, dokument_vozaca = ?, prevoz_tabele = ?, vozila_id = ?, radnik_id = ? where dokumenta_pdvi_otpremnica.dokumenta_id = ?")) {
                stmt.setString(1,strBrojVozila);
                stmt.setString(2,strMailVozaca);
                stmt.setString(3, strImeVozaca);
                stmt.setString(4, strPrezimeVozaca);
                stmt.setString(5, strTelefonVozaca);
                stmt.setString(6, strBrojDokumentaVozaca);
                stmt.setString(7, strDokumentVozaca);
                // Setting parameters 8 to 10 to 0 switches the row to stored-column mode; 1 in
                // prevoz_tabele is the only value that triggers the id lookups.
                stmt.setInt(8, 0);
                stmt.setInt(9, 0);
                stmt.setInt(10, 0);
                // idDokumenta is unboxed here, so a null argument throws NullPointerException,
                // which the SQLException handler does not catch.
                stmt.setInt(11, idDokumenta);
                stmt.execute();
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // commit() runs in finally, so it is attempted even after a failed update, and
            // anything else pending on the shared connection is committed along with it.
            try {
                conn.commit();
            } catch (SQLException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        JOptionPane.showMessageDialog(null, "<html><font color = \"green\" size = 5>Završen update Vozila</html>");
        return strRequestId;
    }
    
        /**
         * Builds an sbt:TransShipment message mostly from database data. The document, parties and
         * default carrier come from ocitajPodatkeZaRacun; the driver, plate and any carrier
         * override come from ocitajPodatkeZaOtpremnicu for fazaIsporuke. One ShipmentStage is
         * written with carrier, vehicle, loading and unloading places and driver. Each missing
         * required value shows a dialog and returns before the file is opened, so nothing is
         * written or sent. Non-empty strLokacija and strOdrediste replace the loaded places.
         */
        public String napraviXmlFileApplicationPretovarRobe(File file,
                                                        int idResponse, Date datumDokumenta,
                                                        String brojDokumenta,
                                                        String brojReferentnogDokumenta,
                                                        String brojOtpremnice, Date datumOtpremnice,
                                                        String strPibSubjekta, int idSubjekta,
                                                        String strPibPartnera, Integer idDokumenta,
                                                        String strLokacija, String strOdrediste,int fazaIsporuke) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both dates are formatted before the try block, so a null date throws to the caller
        // before any database read.
        String strDatumDokumenta = sdf.format(datumDokumenta);
        String strDatumOtpremnice = sdf.format(datumOtpremnice);
        
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strTimeUtc = myDateObj.format(myTimeObj);
        strTimeUtc = myDateObj.format(myTimeObj);
        System.out.println(brojReferentnogDokumenta);
        System.out.println(strDatumOtpremnice);

        try {

            // Order matters. ocitajPodatkeZaRacun sets the carrier fields to the subject's own
            // data, and ocitajPodatkeZaOtpremnicu may then replace them with a partneri row and
            // sets the driver and plate; reversing the calls would let the subject defaults
            // overwrite the chosen carrier. ocitajPodatkeZaRacun also supplies urlOtpremnica and
            // apiKeyOtpremnica for this path.
            ocitajPodatkeZaRacun(idDokumenta);
            ocitajPodatkeZaOtpremnicu(idDokumenta,fazaIsporuke);
            // Only an SQLException in ocitajPodatkeZaRacun raises this flag. A failure or a
            // missing row in the second read passes silently and shows up below as a missing-field
            // dialog.
            if(blGreskaCitanja){
                JOptionPane.showMessageDialog(null, "Greska pri citanju podataka dokumenta");
                return "";
            }
            

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element start--------------------------------------------
            Element rootElement = doc.createElement("ApplicationResponse");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            doc.appendChild(rootElement);

//----------------------------cec UBL Extensions-----------------------------------------------------------
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");
            Element cecUBLExtension = doc.createElement("cec:UBLExtension");
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
            Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
            // Despite the variable name, the element created is sbt:TransShipment, which frames
            // this message's ShipmentStage.
            Element sbtTransportationStart = doc.createElement("sbt:TransShipment");

            Element cacShipmentStage = doc.createElement("cac:ShipmentStage");
            Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");
            // Only one stage is built, so its ID is fixed at "1".
            cbcIdCacShipmentStage.appendChild(doc.createTextNode("1"));
            cacShipmentStage.appendChild(cbcIdCacShipmentStage);
            Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
            // The carrier PIB gates the whole carrier block; when it is empty, the else at the end
            // of the block stops the call. Inside, the long name, street, city, postal code and
            // registration number are each required in turn, each with its own dialog and early
            // return.
            if(strPibPrevoznika!=null && strPibPrevoznika.length()>0){
                Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
                cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
                cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));
                cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
                Element cacShipmentStageCarrierPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcShipmentStageCarrierPartyIdentificationID = doc.createElement("cbc:ID");
                // The carrier identification is chosen in order of preference: its JBKJS as
                // "JBKJS:" plus the value, then strGlnPartner with scheme attributes chosen by
                // intEfaktureXmlId, then a fixed literal. For example, no JBKJS, a GLN present and
                // intEfaktureXmlId 4 give an ID with only schemeID and the GLN text.
                if(jbkjsPrevoznika!=null && jbkjsPrevoznika.length()>0){
                    cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode("JBKJS:"+jbkjsPrevoznika));                
                    }
                    else{
                    if(strGlnPartner!=null && strGlnPartner.trim().length()>0){
                        // Switching on the Integer unboxes it, so intEfaktureXmlId must be
                        // non-null here; after a successful ocitajPodatkeZaRacun it always is,
                        // because it is boxed from getInt.
                        switch(intEfaktureXmlId){
                            case 3:
                                cbcShipmentStageCarrierPartyIdentificationID.setAttribute("schemeID", "0088");
                                cbcShipmentStageCarrierPartyIdentificationID.setAttribute("schemeAgencyID", "9");
                                cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode(strGlnPartner));
                                break;
                            case 4:
                                cbcShipmentStageCarrierPartyIdentificationID.setAttribute("schemeID", "0088");
                                cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode(strGlnPartner));
                                break;
                            
                            case 7:
                                cbcShipmentStageCarrierPartyIdentificationID.setAttribute("schemeID", "0088");
                                cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode(strGlnPartner));
                                break;
                            default:
                                cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode("11111"));break;
                        }
                    }   
                    else{
                        cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode("11111"));
                    }
                }
                // The identification element is attached even when no branch gave it text,
                // although every path above appends some text or GLN value.
                cacShipmentStageCarrierPartyIdentification.appendChild(cbcShipmentStageCarrierPartyIdentificationID);
                cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyIdentification);
                
                // The long name is written twice: as PartyName/Name here and as the
                // RegistrationName of PartyLegalEntity below.
                if(strDugNazivPrevoznika!=null && strDugNazivPrevoznika.length()>0){
                    Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
                    Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name");
                    cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                    cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
                    
                    Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
                    // The street is required and is written twice, as StreetName and again as
                    // AddressLine/Line further down.
                    if(strUlicaPrevoznika!=null && strUlicaPrevoznika.length()>0){
                        Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
                        cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Ulica prevoznika mora biti popunjena");
                        return strRequestId;
                    }
                    if(strMestoPrevoznika!=null && strMestoPrevoznika.length()>0){
                        Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
                        cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Mesto prevoznika mora biti popunjeno");
                        return strRequestId;
                    }
                    if(strPostBrojPrevoznika!=null && strPostBrojPrevoznika.length()>0){
                        Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
                        cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone); 
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Postanski broj prevoznika mora biti popunjeno");
                        return strRequestId;
                    }                    
                    if(strUlicaPrevoznika!=null && strUlicaPrevoznika.length()>0){
                        Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
                        Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line");
                        cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(strUlicaPrevoznika)); 
                        cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);
                        cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Ulica prevoznika mora biti popunjeno");
                        return strRequestId;
                    }
                    
                    Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");
                    Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
                    // Country is fixed as "RS" for the carrier, regardless of any stored country.
                    cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));
                    cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);
                    cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);
                    
                    if(strPibPrevoznika!=null && strPibPrevoznika.length()>0){
                        Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme"); 
                        Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
                        // CompanyID in the tax scheme is the PIB with an "RS" prefix, so
                        // "123456789" becomes "RS123456789", and the scheme ID is the fixed "VAT".
                        cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS"+strPibPrevoznika));
                        cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID);
                        Element cacShipmentStageCarrierTaxScheme = doc.createElement("cac:TaxScheme");
                        Element cbccacShipmentStageCarrierTaxSchemeId = doc.createElement("cbc:ID");
                        cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                        cacShipmentStageCarrierTaxScheme.appendChild(cbccacShipmentStageCarrierTaxSchemeId);
                        cacShipmentStageCarrierPartyTaxScheme.appendChild(cacShipmentStageCarrierTaxScheme);
                        cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);
                        
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Pib prevoznika mora biti popunjen");
                        return strRequestId;
                    }
                    // PartyLegalEntity is attached to the carrier only when
                    // strMaticniBrojPrevoznika is non-empty; otherwise the call stops with a
                    // dialog.
                    Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                    Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName"); 
                    cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                    cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);
                    
                    if(strMaticniBrojPrevoznika!=null && strMaticniBrojPrevoznika.length()>0){
                        Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
                        cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
                        cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);
                        cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity);
                    }
                    else{
                        JOptionPane.showMessageDialog(null, "Maticni broj prevoznika mora biti popunjen");
                        return strRequestId;
                    }
                    // Contact is written with Name, Telephone and ElectronicMail children. A blank
                    // or null value leaves that child empty instead of stopping the call.
                    Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
                    Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");
                    if(strContactImePrevoznika!=null && strContactImePrevoznika.trim().length()>0){
                        cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));
                    }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);
                    Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");
                    if(strTelefonPrevoznika!=null && strTelefonPrevoznika.trim().length()>0){
                        cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika));
                    } 
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);
                    Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");
                    if(strEmailPrevoznika!=null && strEmailPrevoznika.trim().length()>0){
                        cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
                    }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);
                    cacShipmentStage.appendChild(cacShipmentStageCarrierParty);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Dugi naziv prevoznika mora biti popunjen");
                    return strRequestId;
                }
                
            }else{
                JOptionPane.showMessageDialog(null, "Pib prevoznika mora biti popunjen");
                return strRequestId;
            }
            // The plate comes from the dokumenta_pdvi_otpremnica row or, in id mode, from vozila;
            // without it the call stops.
            if(strBrojVozila!=null && strBrojVozila.length()>0){
                Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
                Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
                Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
                cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
                cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);
                cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
                cacShipmentStage.appendChild(cacShipmentStageTransportMeans);
            }
            else{
                System.out.println("strBrojVozila.....");
                System.out.println(strBrojVozila);
                JOptionPane.showMessageDialog(null, "Broj vozila mora biti popunjen");
                return strRequestId;
            }
            // strMestoSubjekta must be non-empty even when strLokacija is given, and a non-empty
            // strLokacija is written back into that field, where it persists on the instance. With
            // strMestoSubjekta "A" and strLokacija "B" the Description is "B"; with
            // strMestoSubjekta "" the call stops whatever strLokacija holds.
            if(strMestoSubjekta!=null && strMestoSubjekta.length()>0){
                Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
                Element cbcShipmentStageDescriptioncacLoadingPortLocation = doc.createElement("cbc:Description");
                if(strLokacija!=null && strLokacija.length()>0){
                    strMestoSubjekta = strLokacija;
                }
                cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(strMestoSubjekta));
                cacShipmentStageLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageLoadingPortLocation);
            }
            else{
                JOptionPane.showMessageDialog(null, "Mesto subjekta mora biti popunjeno");
                return strRequestId;
            }
            // The unloading place follows the same rule. strMestoMestaIsporuke, already filled
            // from the partner when the partner object had no place, must be non-empty, and a
            // non-empty strOdrediste overrides it and is stored back into the field.
            if(strMestoMestaIsporuke!=null && strMestoMestaIsporuke.length()>0){
                Element cacShipmentStageUnLoadingPortLocation = doc.createElement("cac:UnloadingPortLocation");
                Element cbcShipmentStageDescriptioncacUnLoadingPortLocation = doc.createElement("cbc:Description");
                if(strOdrediste!=null && strOdrediste.length()>0){
                    strMestoMestaIsporuke = strOdrediste;
                }
                cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(strMestoMestaIsporuke));
                cacShipmentStageUnLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacUnLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageUnLoadingPortLocation);
            }
            else{
                JOptionPane.showMessageDialog(null, "Mesto isporuke mora biti popunjeno");
                return strRequestId;
            }
                           
            // The driver e-mail becomes the DriverPerson ID and is checked first. First name,
            // family name, telephone, identity-document number and document type are then each
            // required, and the first missing one stops the call with its own message.
            if(strEmailVozaca!=null && strEmailVozaca.length()>0){
                Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
                Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
                cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
                cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);

                if(strImeVozaca!=null && strImeVozaca.length()>0){
                    Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
                    cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
                    cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Ime vozaca mora biti popunjeno");
                    return strRequestId;
                }
                if(strPrezimeVozaca!=null && strPrezimeVozaca.length()>0){
                    Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
                    cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
                    cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Prezime vozaca mora biti popunjeno");
                    return strRequestId;
                }
                // The Contact element is created before the telephone check but attached only
                // after the check passes.
                Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
                if(strTelefonVozaca!=null && strTelefonVozaca.length()>0){
                    Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
                    cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));
                    cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Telefon vozaca mora biti popunjen");
                    return strRequestId;
                }
                cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);
                Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
                if(strBrojDokumentaVozaca!=null && strBrojDokumentaVozaca.length()>0){
                    Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
                    cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                    cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Broj dokumenta vozaca mora biti popunjen");
                    return strRequestId;
                }
                if(strDokumentVozaca!=null && strDokumentVozaca.length()>0){
                    Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
                    cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
                    cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageDocumentType);
                }
                else{
                    JOptionPane.showMessageDialog(null, "Dokument vozaca mora biti popunjen");
                    return strRequestId;
                }
                cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);
                cacShipmentStage.appendChild(cacShipmentStageDriverPerson);

            }
            else{
                JOptionPane.showMessageDialog(null, "e mail Vizaca mora biti popunjen");
                return strRequestId;
            }
            
            
            // The finished stage is attached, and the extension chain is closed and placed on the
            // root before any other child, so UBLExtensions is the root's first element as in the
            // other extension builders.
            sbtTransportationStart.appendChild(cacShipmentStage);
            sbtSrbDtExt.appendChild(sbtTransportationStart);
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions);
            // These lookups run after ocitajPodatkeZaRacun and replace its JBKJS values whenever a
            // partneri or subjekti row matches the PIB, including any partner-object JBKJS it
            // chose. A matching row with NULL leaves the field null, and the identification is
            // then skipped below.
            vratiJbkjsPartnera(strPibPartnera);
            vratiJbkjsSubjekta(strPibSubjekta);

            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            cbcID.appendChild(doc.createTextNode(brojDokumenta));
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");
            // The default is "Start prevoza" for codes outside 1 to 7; a caller passing 5 gets
            // "Pretovar".
            String strOpisApplication="Start prevoza";
            switch(idResponse) {
                case 1: strOpisApplication = "Storno otpremnice";   break;
                case 2: strOpisApplication = "Zaplena robe";        break;
                case 3: strOpisApplication = "Prihvacena prijemnica";break;
                case 4: strOpisApplication = "Odbijena prijemnica"; break;
                case 5: strOpisApplication = "Pretovar";            break;
                case 6: strOpisApplication = "Fizički prijem";      break;
                case 7: strOpisApplication = "Start prevoza";       break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibSubjekta));
            cacSenderParty.appendChild(cbcEndpointID);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:"+ jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacSenderParty);
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPartnera));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            if (jbkjsPartner!=null && jbkjsPartner.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:"+ jbkjsPartner));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            String strResponse= String.valueOf(idResponse);
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);
            
            Element cacDocumentReference = doc.createElement("cac:DocumentReference");
            Element cbcidReference = doc.createElement("cbc:ID");
            cbcidReference.appendChild(doc.createTextNode(brojReferentnogDokumenta));
            cacDocumentReference.appendChild(cbcidReference);
            
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strDatumOtpremnice));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);
            
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibSubjekta));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            // IssuerParty is attached to DocumentReference before its PartyIdentification is
            // added. DOM nodes are live, so the identification still appears inside it in the
            // output.
            cacDocumentReference.appendChild(cacIssuerParty);
            if (jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:"+ jbkjsSubjekt));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            
            cacDocumentResponse.appendChild(cacDocumentReference);
            rootElement.appendChild(cacDocumentResponse);


            // write the contents into XML file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            OutputStream outputStream= new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream, "UTF-8");
			StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            outputStreamWriter.close();

            // Confirmation, validation and submission follow the same gated sequence as the
            // Otprema builder; this method does not consult EOT_JOPT for the confirmation.
            int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                    +file.getPath()+"\n"
                    + "Da li saljete doukment\n"
                    + "na sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
				if(input!=0){
					return strRequestId;
				}

            boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,conn);
            System.out.println("statusValidacije");
            System.out.println(blValidacija);
            
            if(!blValidacija) return strRequestId;

            System.out.println("Pozivam slanje");
            
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");

            saljiEOtpremnicaHTTPClient(file);

        } catch (ParserConfigurationException |TransformerException pce) {
        }
            catch (IOException ex) {
            // Covers file output and writing; logged, after which the current strRequestId is
            // returned.
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;

    }


    /**
     * Wraps the current time in milliseconds in a java.sql.Date. ocitajPodatkeZaRacun formats it
     * as the issue date, and its first four characters become strGodinaFakture.
     */
    private Date getCurrentJavaSqlDate() {
            java.util.Date today = new java.util.Date();
            return new Date(today.getTime());
    }
    
    /**
     * Posts the file as multipart form data with a generated RequestId to urlOtpremnica and reacts
     * to the status code. A 200 stores the id in strRequestId, with a success dialog when EOT_JOPT
     * is 1. Several error codes show the body or its JSON fields, while 403 and unlisted statuses
     * save the body to a temp folder beside the file. Every outcome other than 200 leaves
     * strRequestId as "".
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla)  {
    	// Cleared first, so only a 200 response below can leave a non-empty id.
    	strRequestId="";
        CloseableHttpClient httpclient = null;
        try {

            SSLContext sslContext = SSLContext.getInstance("SSL");

            // default trust managers validate the server certificate chain
                sslContext.init(null, null, new SecureRandom());

                HttpClientBuilder builder = HttpClientBuilder.create();
                // Hostname verification uses the library default, which checks that the server
                // certificate matches the host named in the URL.
                SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                        SSLConnectionSocketFactory.getDefaultHostnameVerifier());

                builder.setSSLSocketFactory(sslConnectionFactory);

                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("https", sslConnectionFactory).build();

                // A basic connection manager holds a single connection, which is enough for the
                // one request this method makes.
                HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                builder.setConnectionManager(ccm);


                httpclient = builder.build();

                Random rand = new Random();

                //Generate random integers in range 0 to 999
                int rand_int = rand.nextInt(1000);
                
                // The request id is the file name without its first three and last four
                // characters, plus a random suffix: "AR_12345.xml" becomes "12345" and then, for
                // example, "12345-417". The name must be at least seven characters long, or
                // substring throws StringIndexOutOfBoundsException, which is not caught here.
                String requestId =nazivXmlFajla.getName();
                int duzina =requestId.length();
                String requestUrl =requestId.substring(3,duzina-4);
                requestUrl = requestUrl+"-"+rand_int;

                String urlHttpPost = urlOtpremnica;
                System.out.println(urlHttpPost);
                System.out.println(requestUrl);


                // accept asks for plain text, and Cache-Control asks intermediaries not to serve a
                // cached response; trimming removes whitespace around the stored key.
                HttpPost httpPost = new HttpPost(urlHttpPost);
                httpPost.setHeader("accept","text/plain");
                httpPost.setHeader("Api-key",apiKeyOtpremnica.trim());
                httpPost.setHeader("Cache-Control","no-cache");

                // The body has two parts: "File" carries the XML from disk as text/xml under its
                // own file name, and "RequestId" carries the generated id as plain text. The
                // validator call sends only the file part.
                HttpEntity multipart = MultipartEntityBuilder.create().
                        addBinaryBody("File", nazivXmlFajla,
                                ContentType.create("text/xml"), nazivXmlFajla.getName()).
                        addTextBody("RequestId", requestUrl,ContentType.TEXT_PLAIN).
                        build();
                httpPost.setEntity(multipart);
                // execute blocks until the response arrives. No timeouts are configured on this
                // builder, so the library defaults apply.
                HttpResponse response = httpclient.execute(httpPost);
                
                HttpEntity entity = response.getEntity();
                
                // The body is consumed fully as UTF-8, which also releases the connection; every
                // branch below works on this string.
                String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                System.out.println("Response string...");
                System.out.println(responseString);
                String strPoruka="";

                // The status code alone selects the branch, because the body has already been
                // read.
                int odgovor = response.getStatusLine().getStatusCode();

                System.out.println("Odgovor je: "+odgovor);

                switch(odgovor){
                    case 200:
                        String jsonString = responseString;

                        
                        System.out.println(jsonString);

                        JSONParser parser = new JSONParser();
                        // EOT_JOPT is read again here, so the success dialog depends on the
                        // parameter's value when the response arrives, not when the call started.
                        intEotJopt = ParametriNadzor.getIntegerVrednost("EOT_JOPT");
                        if(intEotJopt==-1)intEotJopt=1;
                        if(intEotJopt==1){
                            JOptionPane.showMessageDialog(null,
                                    "<html><font color=\"green\" size= 5>Završen prenos XML_a SEO<br>"
                                + nazivXmlFajla.getPath() + "<br>"
                                + "Odgovor: " + responseString + "<br>"
                                + "RequestId = :" + requestUrl + "<br>"
                                + "</html>",
                                "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                        }
                        // This is the only place in the class where a non-empty id is stored; the
                        // builders return this field.
                        strRequestId=requestUrl;
                        break;

                    // Redirect statuses are only reported: the body, if any, is shown with the
                    // code, and this method makes no follow-up request.
                    case 301:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                    break;


                    case 302:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                    break;

                    case 307:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                    break;

                    case 400:
                        String jsonString400 = responseString;

                                // A body that does not parse as JSON leaves jsonObject400 null, so
                                // the raw-text branch below handles it instead of the method
                                // failing.
                                JSONParser parser400 = new JSONParser();
                            JSONObject jsonObject400 = null;
                            try {
                                jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                            } catch (ParseException pe400) {
                            }
                        if (jsonObject400 != null) {


                            System.out.println(jsonObject400.toJSONString());
                            System.out.println("Title: " + (String) jsonObject400.get("title"));
                            // json-simple parses whole numbers as Long, hence the casts for
                            // status. An object without "errors" makes the toString() calls throw
                            // NullPointerException.
                            System.out.println("Status: " + (Long) jsonObject400.get("status"));
                            System.out.println("Errors: " + jsonObject400.get("errors").toString());
                            System.out.println("TraceId: " + (String) jsonObject400.get("traceId"));
                            String prikaziError = "";
                            prikaziError += "Errors: " + jsonObject400.get("errors").toString() + "\n";

                                System.out.println("Response= " + responseString);
                                String responsePrikazi400 = (String) jsonObject400.get("title");
                                responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                                responsePrikazi400 = responsePrikazi400.replace(".", "\n");
                                // The dialog shows the file path, title, status, the errors object
                                // as JSON text, and traceId.
                                JOptionPane.showMessageDialog(null,
                                        "Greška pri prenosu XML_a otpremnica:\n"
                                + "Naziv fajla\n"
                                + nazivXmlFajla.getPath()+"\n"
                                + "Poruka..." + (String) jsonObject400.get("title")+"\n"
                                + "Status..."+ (Long) jsonObject400.get("status")+"\n"
                                + "Odgovor...\n\n"+prikaziError+"\n"
                                + "traceId..\n"+ (String) jsonObject400.get("traceId") + "\n"
                                ,
                                "Ais-Pmm poruka za vas",
                                JOptionPane.ERROR_MESSAGE);

                            } else {
                                // A 400 body that is not JSON produces two dialogs: the raw body
                                // with the code, then a generic system-error message.
                                if (responseString != null) {
                                    strPoruka = responseString;
                                }
                                JOptionPane.showMessageDialog(null, "Response Code..." + odgovor +
                                        "\nPoruka..." + strPoruka);
                                JOptionPane.showMessageDialog(null, "Greska kod slanja upita\n"
                                        + "na sajt poreske prave-sistemska greska\n"
                                        + "vraca null - ERROR");
                            }
                            break;

                        case 401:
                            strPoruka="";
                            if(responseString!=null) {

                                strPoruka=responseString;
                            }
                            JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                    "\nPoruka..." +strPoruka);
                            break;

                    case 403:

                        strPoruka="";
                        if(responseString!=null) {

                            // A 403 body is saved as temp/odgovor403.html beside the XML file, and
                            // only its path is shown. mkdir creates that single folder level; its
                            // parent exists because the XML was written there, and the saved file
                            // is overwritten on each 403.
                            String folderZaHttp = nazivXmlFajla.getParent()
                                    +System.getProperty("file.separator")+"temp";
                            File directory = new File(folderZaHttp);
                            if (! directory.exists()) {
                               directory.mkdir();
                            }
                            String fajlHttpOutput = folderZaHttp + System.getProperty("file.separator")
                                    + "odgovor403" + ".html";
                            System.out.println(fajlHttpOutput);
                            File targetFile = new File(fajlHttpOutput);
                            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                            FileUtils.copyInputStreamToFile(stream, targetFile);
                            JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka Fajl odgovora je:\n"
                                + fajlHttpOutput);
                            FileReader actualFile = new FileReader(fajlHttpOutput);
                            actualFile.close();
                        }
                        break;

                    case 405:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                        break;

                    case 409:
                        String jsonString409 = responseString;

                                JSONParser parser409 = new JSONParser();
                            // Unlike the 400 case, this parse is not guarded. A body that is not
                            // JSON throws ParseException, which the handler at the end of the
                            // method logs without showing a dialog.
                            JSONObject jsonObject409 = (JSONObject) parser409.parse(jsonString409);
                        if(jsonString409!=null && jsonString409.length()>0) {


                            System.out.println(jsonObject409.toJSONString());
                            System.out.println("Title: " + (String) jsonObject409.get("title"));
                            System.out.println("Status: " + (Long) jsonObject409.get("status"));
                            // A 409 object must contain "detail", or its toString() throws
                            // NullPointerException; title, status and traceId may be absent and
                            // are then printed as null.
                            System.out.println("Detail: " + jsonObject409.get("detail").toString());
                            System.out.println("TraceId: " + (String) jsonObject409.get("traceId"));
                            String prikaziError = "";

                                System.out.println("Response= " + responseString);

                                String responsePrikazi409 = (String) jsonObject409.get("title");
                                responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                                responsePrikazi409 = responsePrikazi409.replace(".", "\n");
                                // The 409 dialog shows "detail" as its own section after the title
                                // and status.
                                JOptionPane.showMessageDialog(null,
                                        "Greška pri prenosu XML_a otpremnica:\n"
                                + "Naziv fajla\n"
                                + nazivXmlFajla.getPath()+"\n"

                                + "Poruka..." + (String) jsonObject409.get("title")+"\n"
                                + "Status..."+ (Long) jsonObject409.get("status")+"\n"
                                + "Odgovor..." + prikaziError+"\n"
                                + "Detail...\n" + (String)jsonObject409.get("detail")+"\n"
                                + "traceId..\n"+ (String) jsonObject409.get("traceId") + "\n"
                                ,
                                "Ais-Pmm poruka za vas",
                                JOptionPane.ERROR_MESSAGE);

                            } else {
                                if (responseString != null) {
                                    strPoruka = responseString;
                                }
                                JOptionPane.showMessageDialog(null, "Response Code..." + odgovor +
                                        "\nPoruka..." + strPoruka);
                                JOptionPane.showMessageDialog(null, "Greska kod slanja upita\n"
                                        + "na sajt poreske prave-sistemska greska\n"
                                        + "vraca null - ERROR");
                            }


                        break;

                    case 429:

                        // A 429 is only printed to the console: there is no dialog and no retry,
                        // and strRequestId stays empty.
                        System.out.println("Vise od tri poziva u secundi...");
                        break;

                    case 500:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                        break;

                    case 504:
                        strPoruka="";
                        if(responseString!=null) {
                            strPoruka=responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                "\nPoruka..." +strPoruka);
                        break;

                    // Any other status saves the body to temp/odgovorDefault.tmp beside the XML
                    // file, overwriting the previous one, and shows that path.
                    default:
                        if(responseString!=null) {
                            String folderZaTxt = nazivXmlFajla.getParent()
                                    +System.getProperty("file.separator")+"temp";
                            File directory = new File(folderZaTxt);
                            if (! directory.exists()) {
                                directory.mkdir();
                            }
                            String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator")
                                    + "odgovorDefault" + ".tmp";
                            System.out.println(fajlHttpOutput);
                            File targetFile = new File(fajlHttpOutput);
                            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                            FileUtils.copyInputStreamToFile(stream, targetFile);
                            JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                    "\nPoruka Fajl odgovora Default je:\n"
                                    + fajlHttpOutput);
                        }

                    }		// end switch

        }  catch (IOException ex) {
            // Network and I/O failures, SSL setup failures and the unguarded 409 parse all end
            // here with a log entry only.
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);            
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing the client also shuts down its connection manager, which releases the socket
            // even after an exception.
            if (httpclient != null) {
                try {
                    httpclient.close();
                } catch (IOException ex) {
                    Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Posts the file alone to the validator endpoint and returns true only when the response is
     * 200 and its JSON "isValid" is true. An invalid result lists each message in a dialog. Any
     * other status saves the body as the submission does and returns false, and caught exceptions
     * are logged and also give false.
     */
    private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, Connection conn)  {
        boolean ispravnaOtpremnica= false;
        CloseableHttpClient httpclient = null;
        try {
            int saljeuJbkjs = 0;
            

            // The client setup is the same as for submission: https only, default hostname
            // verification and a single-connection manager.
            SSLContext sslContext = SSLContext.getInstance("SSL");

            // default trust managers validate the server certificate chain
                sslContext.init(null, null, new SecureRandom());

                HttpClientBuilder builder = HttpClientBuilder.create();
                SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                        SSLConnectionSocketFactory.getDefaultHostnameVerifier());

                builder.setSSLSocketFactory(sslConnectionFactory);

                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("https", sslConnectionFactory).build();

                HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                builder.setConnectionManager(ccm);


                httpclient = builder.build();

                Random rand = new Random();

                //Generate random integers in range 0 to 999
                int rand_int = rand.nextInt(1000);
                
                // The request id is derived as in submission, with "_" as the separator, so the
                // file name must again be at least seven characters long.
                String requestId =nazivXmlFajla.getName();
                int duzina =requestId.length();
                String requestUrl =requestId.substring(3,duzina-4);
                requestUrl = requestUrl+"_"+rand_int;

                // The validator URL is the submission URL with "documents/requests" replaced, so
                // "…/api/documents/requests" becomes "…/api/xml-validator/validate-document". A
                // URL that lacks that text is used unchanged.
                urlOtpremnicaValidate = urlOtpremnica.replace("documents/requests", 
                        "xml-validator/validate-document");
                String urlHttpPost = urlOtpremnicaValidate;
                System.out.println(urlHttpPost);
                System.out.println(requestUrl);
                HttpPost httpPost = new HttpPost(urlHttpPost);
                httpPost.setHeader("accept","text/plain");
                // Same headers as submission; apiKeyOtpremnica must be non-null for trim().
                httpPost.setHeader("Api-key",apiKeyOtpremnica.trim());
                httpPost.setHeader("Cache-Control","no-cache");

                HttpEntity multipart = MultipartEntityBuilder.create().
                        addBinaryBody("File", nazivXmlFajla,
                                ContentType.create("text/xml"), nazivXmlFajla.getName()).
                        build();
                httpPost.setEntity(multipart);
                HttpResponse response = httpclient.execute(httpPost);
                
                HttpEntity entity = response.getEntity();
                
                String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                System.out.println("Response string...");
                System.out.println(responseString);
                String strPoruka="";
               
                long invoiceId=0;
                long salesInvoiceId=0;

                int odgovor = response.getStatusLine().getStatusCode();

                System.out.println("Odgovor je: "+odgovor);
                
                switch(odgovor){
                case 200:

                        String jsonString = responseString;


                        System.out.println(jsonString);

                        JSONParser parser = new JSONParser();


                                // A 200 body must be a JSON object. "isValid" is unboxed in the
                                // test below, so a missing or null value throws
                                // NullPointerException, which is not among the handled exception
                                // types.
                                JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
                                System.out.println(jsonObject.toJSONString());
                                Boolean bolValid = (Boolean) jsonObject.get("isValid");
                                System.out.println("bolValid");
                                System.out.println(bolValid);
                                Boolean bolHasWarnings = (Boolean) jsonObject.get("hasWarnings");
                                Boolean bolHasErrors = (Boolean) jsonObject.get("hasErrors");
                                 // isValid alone decides the result, so a valid document that has
                                 // warnings still returns true.
                                 if(bolValid){
                                         ispravnaOtpremnica=true;
                                 }
                                 else
                                 {
                                     // Each entry of "messages" adds four lines to the dialog. In
                                     // description, every "/", "." and "," becomes a line break,
                                     // so "a/b.c" shows as three lines. The dialog labels
                                     // description as TranslationKey, severity as PropertyName and
                                     // path as Detail.
                                     JSONArray messagesList = (JSONArray) jsonObject.get("messages");
                                    System.out.println(messagesList.size());
                                    String strCode = "";
                                    String description = "";
                                    String strseverity = "";
                                    String strPath="";
                                    String prikaziError="";

                                    for (int i = 0; i < messagesList.size(); i++) {
                                        JSONObject tranObj = (JSONObject)messagesList.get(i);
                                        strCode = (String)tranObj.get("code");
                                        System.out.println("Code...."+ strCode);
                                        prikaziError+="Code...."+strCode+"\n";
                                        description = (String)tranObj.get("description");
                                        description = description.replace("/","\n");
                                        description = description.replace(".","\n");
                                        description = description.replace(",","\n");
                                        System.out.println("description:"+ description);
                                        prikaziError+="TranslationKey:"+description+"\n";
                                        strseverity = (String)tranObj.get("severity");
                                        System.out.println("severity...."+ strseverity);
                                        prikaziError+="PropertyName...."+strseverity+"\n";
                                        strPath = (String)tranObj.get("path");
                                        System.out.println("path...."+ strPath);
                                        prikaziError+="Detail...."+strPath+"\n";
                                    }
                                    
                                    // The first dialog lists the messages, and a second, red HTML
                                    // message names the file that was checked.
                                    JOptionPane.showMessageDialog(null, prikaziError);
                                    JOptionPane.showMessageDialog(null,
                                        "<html><font color=\"red\" size= 5>Završena validacija XML_a SEO<br>"
                                    + nazivXmlFajla.getPath() + "<br>"
                                    + "Morate ispraviti greske<br>"
                                    + "</html>",
                                    "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                                         // Returns false at once; the finally block still closes
                                         // the client.
                                         return  ispravnaOtpremnica=false;

                                 }
                                 
                        break;

                    // Every non-200 status lands here, so ispravnaOtpremnica stays false and the
                    // caller skips submission.
                    default:

                      if(responseString!=null) {
                          String folderZaTxt = nazivXmlFajla.getParent()
                                  +System.getProperty("file.separator")+"temp";
                          File directory = new File(folderZaTxt);
                          if (! directory.exists()) {
                              directory.mkdir();
                          }
                          // The file is named odgovorDefault.tmp, the same name used by the
                          // submission's default branch, so either call overwrites the body the
                          // other saved.
                          String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator")
                                  + "odgovorDefault" + ".tmp";
                          System.out.println(fajlHttpOutput);
                          File targetFile = new File(fajlHttpOutput);
                          InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                          FileUtils.copyInputStreamToFile(stream, targetFile);
                          JOptionPane.showMessageDialog(null, "Response Code..." +odgovor+
                                  "\nPoruka Fajl odgovora Default je:\n"
                                  + fajlHttpOutput);
                      }

                    }		// end switch
            }  catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
            
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (httpclient != null) {
                try {
                    httpclient.close();
                } catch (IOException ex) {
                    Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    return ispravnaOtpremnica;
    }
/**
 * Looks up a JBKJS in a remote registry. A POST with searchJBKJS and searchExTip=JSON returns, as
 * a quoted string, a path that a GET on the same host then fetches. Returns true only when the
 * first entry of that JSON has a "Tip" whose first digit is 0–2, 4–6 or 9; failures show the
 * exception text and return false.
 */
private boolean proveraTipaJBKJSHttp(String jbkjs){
    boolean saljeujbkjs=false;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");

            // default trust managers validate the server certificate chain
                sslContext.init(null, null, new SecureRandom());

                HttpClientBuilder builder = HttpClientBuilder.create();
                SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                        SSLConnectionSocketFactory.getDefaultHostnameVerifier());

                builder.setSSLSocketFactory(sslConnectionFactory);

                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("https", sslConnectionFactory).build();

                HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                builder.setConnectionManager(ccm);
                // Both query parameters are appended to the URL of a POST that has no body, and
                // the JBKJS value is concatenated as is.
                String strJbkjs ="searchJBKJS="+jbkjs;
                String strsearchExTip="searchExTip=JSON";
                String strGetJbkjs = "";

                HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?"+strJbkjs+"&"+strsearchExTip);
                
                CloseableHttpClient httpClient = HttpClients.createDefault();
                
                CloseableHttpResponse response = httpClient.execute(httpPost);
                strGetJbkjs = EntityUtils.toString(response.getEntity());
                if(strGetJbkjs!=null){
                    // Removes every double quote from the first response, so a body of "\"x/y\""
                    // becomes x/y, which is appended to the host root for the GET.
                    strGetJbkjs = strGetJbkjs.replace("\"","");
                    HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/"+strGetJbkjs);
                    CloseableHttpClient httpClientGet = HttpClients.createDefault();
                    CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                    System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());
                    HttpEntity entity = responseGet.getEntity();
                    String responseString = EntityUtils.toString(entity);
                    JSONParser parser = new JSONParser();
                    // The first character of the body is dropped before parsing. The rest must be
                    // a JSON array whose first element is an object with a "Tip" string. An empty
                    // body makes substring(1) throw, and an empty array leaves the result false.
                    Object obj = parser.parse(responseString.substring(1));
                        JSONArray tipJbkList = (JSONArray) obj;
                        System.out.println(tipJbkList.size());
                        if (tipJbkList.isEmpty()) {
                            return saljeujbkjs;
                        }
                        JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
                            
                            System.out.println("Tip:"+jsonObject.get("Tip")+" \nJbbk:"+jsonObject.get("Jbbk")+"\n");
                            String strTipJbkjs = (String) jsonObject.get("Tip");
                            // Only the first character of "Tip" counts, and it must be a digit:
                            // "5…" gives 5 and true, while "3…" gives 3 and false. A non-digit
                            // throws NumberFormatException, and an empty or missing Tip also
                            // throws; none of these are caught here.
                            int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
                            System.out.println(intTipJbkjs);
                            // Because intTipJbkjs is a single digit, the 9-to-11 range can only
                            // match 9.
                            if((intTipJbkjs>=0 && intTipJbkjs<=2) || (intTipJbkjs>=4 && intTipJbkjs<=6)|| (intTipJbkjs>=9 && intTipJbkjs<=11) ){
                                saljeujbkjs= true;
                            }
                           
                    }

        } catch (NoSuchAlgorithmException ex) {
            // Each caught failure is logged and also shown as the exception text, after which the
            // method returns false.
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (IOException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (ParseException ex) {
            Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        
        

    return saljeujbkjs;
}
/**
 * The \\A delimiter matches only at the start of input, so the whole stream is read as one token,
 * and an empty stream gives "". Closing the Scanner also closes inputStream.
 */
private String convertInputStreamToString(InputStream inputStream) {

                try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {

                    return scanner.hasNext() ? scanner.next() : "";
                }

    }

/**
 * Loads the document, subject, partner, referent and partner-object data for one dokumenta_id into
 * fields, then derives delivery-place and carrier defaults. The first query joins eight tables
 * with inner joins, so a missing referent, object or e_fakture_xml row yields no result and the
 * fields keep their earlier values. Columns are read by position, so the SELECT list and every
 * getX index must change together.
 */
private void ocitajPodatkeZaRacun(int idDokumenta) {
        blGreskaCitanja = false;
		
		// dt formats SQL dates as yyyy-MM-dd, and the time formatter later gives strFormattedTime
		// as the HH:mm:ss at which this method started.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                LocalDateTime myDateObj = LocalDateTime.now();
          DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
		
                // Column 6 adds valuta, cast to integer, to dpo as valuta_racuna. The list has 90
                // columns: for example, 26 is subjekti_id, 27 broj, 28 datum, 34 objekti_sifra, 64
                // and 65 the URL and API key, and 82 the result of vrati_broj_dokumenta_efak.
                // Columns 60 and 90 both select subjekti.dugi_naziv.
                try { String sql = "SELECT dokumenta_pdvi.dokumenta_pdvi_id,"
                        + "dokumenta_pdvi.dokumenta_id,dokumenta_pdvi.partneri_id,"
                        + "dokumenta_pdvi.dpo,dokumenta_pdvi.valuta,"
                        + "(dokumenta_pdvi.dpo+dokumenta_pdvi.valuta :: integer) as valuta_racuna,"
                        + "dokumenta_pdvi.brojotpremnice,dokumenta_pdvi.datumotpremnice,dokumenta_pdvi.kamata,"
                        + "dokumenta_pdvi.vrstakamate,dokumenta_pdvi.nacinplacanja,dokumenta_pdvi.partneri_objekti_id,"
                        + "dokumenta_pdvi.deviznikurs,dokumenta_pdvi.devizniiznos,"
                        + "dokumenta_pdvi.deviznavaluta,dokumenta_pdvi.stoparabata,"
                        + "dokumenta_pdvi.cassa_procenat,dokumenta_pdvi.poresko_oslobodjenje,"
                        + "dokumenta_pdvi.pravci_otpreme_id,dokumenta_pdvi.referenti_id,"
                        + "dokumenta_pdvi.cassa_je_rabat,dokumenta_pdvi.kriticanracun,"
                        + "dokumenta_pdvi.zamrzivac,dokumenta_pdvi.nacin_isporuke,"
                        + "dokumenta_pdvi.datum_isporuke,dokumenta.subjekti_id,"
                        + "dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id,"
                        + "vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,"
                        + "objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id,"
                        + "dokumenta_pdvi.updv,dokumenta_pdvi.referenti_id as komercijalista,"
                        + "dokumenta_pdvi.indikatorpdv,subjekti.mesto,"
                        + "subjekti.kratak_naziv,subjekti.pib as pib_subjekta,"
                        + "subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta,"
                        + "partneri.partneri_sifra as sifra_partnera,"
                        + "partneri.kratak_naziv as naziv_partnera,partneri.maticnibroj as maticni_broj_partnera,"
                        + "partneri.postanski_broj as post_broj_partnera,partneri.mesto as mesto_partnera,"
                        + "partneri.adresa as adresa_partnera,partneri.zemlja as zemlja_partnera,"
                        + "subjekti.maticnibroj as maticni_roj_subjekta,"
                        + "subjekti.elektronska_posta as mail_subjekta,referenti.ime as ime_teferenta,"
                        + "referenti.prezime as prezime_teferenta,partneri.pib as pib_partnera,"
                        + "partneri.maticnibroj as maticnibroj_partnera,partneri.sifradelatnosti as sif_delat_partnera,"
                        + "partneri.vlasnik as vlasnik_partner,partneri.email_eotpremnica as email_eotpremnica,"
                        + "subjekti.dugi_naziv as dugi_naziv_sujekta,partneri.dugi_naziv as dugi_naziv_partnera,"
                        + "subjekti.pdv as pdv_subjekt,partneri.indikatorpdv as pdv_partner,"
                        + "subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica as api_key_otpremnica,"
                        + "subjekti.jbkjs as jbkjs_subjekt,partneri.jbkjs as jbkjs_partner,"
                        + "partneri.broj_ugovora_kupac as broj_ugovora_kupac,partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac,"
                        + "e_fakture_xml.veza as e_fakture_xml_id,dokumenta_pdvi.broj_porudzbine_kupca as broj_porudzbine_kupca,"
                        + "dokumenta_pdvi.datum_porudzbine_kupca as datum_porudzbine_kupca,partneri.gln_partner as gln_partner,"
                        + "subjekti.gln_kod as gln_kod_subjekt,objekti.gln_kod as gln_kod_objekt,"
                        + "referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta as e_mail_referenta,"
                        + "subjekti.sifra_dobavljaca as sifra_dobavljaca,dokumenta_pdvi.broj_ugovora_kupca as broj_ugovora_kupca_pdvi,"
                        + "dokumenta_pdvi.datum_ugovora_kupca as datum_ugovora_kupca_pdvi,dokumenta_pdvi.tip_racuna as tip_racuna,"
                        + "vrati_broj_dokumenta_efak(dokumenta.dokumenta_id),"
                        + "dokumenta_pdvi.datum_obracuna_sef as datum_obracuna_sef,vrstadokumenta.xml_prilog as xml_prilog,"
                        + "partneri.telefon_eotpremnica as telefon_eotpremnica,partneri.kontakt_eotpremnica as kontakt_eotpremnica,"
                        + "objekti.naziv as naziv_objekta,objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta,"
                        + "subjekti.dugi_naziv as dugi_naziv_subjekta "
                        + "FROM dokumenta, vrstadokumenta, dokumenta_pdvi, objekti, subjekti, "
                        + "partneri, referenti, e_fakture_xml "
                        + "WHERE dokumenta_pdvi.dokumenta_id = "+ idDokumenta + " "
                        + "AND dokumenta_pdvi.dokumenta_id = dokumenta.dokumenta_id "
                        + "AND dokumenta_pdvi.partneri_id = partneri.partneri_id "
                        + "AND dokumenta.objekti_id = objekti.objekti_id "
                        + "AND dokumenta.subjekti_id = subjekti.subjekti_id "
                        + "AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id "
                        + "AND dokumenta.uradio_referent_id = referenti.referenti_id "
                        + "AND partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";
			System.out.println(sql);
                        // The Statement is kept in stmt so it can be closed and replaced before
                        // the second query.
                        Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			
			// Only the first row is used. When none matches, nothing in this block runs, and the
			// second query is built from the previous idPartneriObjekti.
			if(rset.next()){
                                    this.intObjektiId = rset.getInt(35);
                                    this.intSubjektiId = rset.getInt(26);
				
                                // The issue date is today, not the document date. strStartDate,
                                // datumPoreza and strdatumOtpremniceNis all take dokumenta.datum
                                // from column 28, and strDueDate takes valuta_racuna.
                                this.strIssueDate = dt.format(getCurrentJavaSqlDate());
                                this.strStartDate = dt.format(rset.getDate(28));
                                this.strDatmOtpremnice=dt.format(rset.getDate(8));
                                this.strDueDate = dt.format(rset.getDate(6));
                                this.strActualDate = dt.format(rset.getDate(4));
                                this.datumPoreza=rset.getDate(28);
                                this.strdatumOtpremniceNis = dt.format(rset.getDate(28));
                                this.strBrojRacunaPoz = rset.getString(27);
                                // getInt(34) reads objekti_sifra as a number, so code 2 and broj
                                // "15" give "2-15".
                                this.strBrojRacuna= rset.getInt(34)+"-"+rset.getString(27);
                                this.strSifraObjektaOtpreme = rset.getString(34);
                                // strGodinaFakture is the first four characters of today's
                                // formatted date, which is the current year.
                                this.strGodinaFakture=this.strIssueDate.substring(0, 4);
                                this.strBrojRacunaEfaktura=rset.getString(82);
                                this.mestoIzdavanjeRacuna = rset.getString(33);
                                this.invoiceIssuePlaceData = rset.getString(39);
                                this.strFormattedTime = myDateObj.format(myFormatObj);
                                this.strBrojOtpremnice = rset.getString(7);
                                if(this.intDokumentUsluga==null)this.intDokumentUsluga=0;
                                // With intDokumentUsluga 0 and no brojotpremnice, the number from
                                // column 82 and the dpo date stand in for the referenced number
                                // and date.
                                if(intDokumentUsluga==0 && (strBrojOtpremnice==null || strBrojOtpremnice.length()==0)){
                                    strBrojOtpremnice=strBrojRacunaEfaktura;
                                    strDatmOtpremnice=strActualDate;
                                }
                                this.strMestoSubjekta = rset.getString(39);
                                this.strNazivSubjekta = rset.getString(40);
                                // trim() is called on the PIB and registration-number columns (41,
                                // 46, 51 and 55). A NULL in any of them throws
                                // NullPointerException, which escapes the SQLException handler and
                                // leaves blGreskaCitanja false.
                                this.strPibSubjekta = rset.getString(41).trim();
                                this.strPostBrojSubjekta = rset.getString(42);
                                this.strAdresaSubjekta = rset.getString(43);
                                this.strSifraPartnera = rset.getString(44);    
                                this.strNazivPartnera = rset.getString(45);
                                this.strMaticniBrojPartnera = rset.getString(46).trim();
                                // A seven-digit partner registration number is padded to eight
                                // digits with a leading zero, so "1234567" becomes "01234567";
                                // other lengths are kept as they are.
                                if(strMaticniBrojPartnera.length()==7){
                                    strMaticniBrojPartnera = "0"+strMaticniBrojPartnera;
                                }
                                this.strPostBrojPartnera = rset.getString(47);
                                this.strMestoPartnera = rset.getString(48);
                                this.strAdresaPartnera = rset.getString(49);
                                this.strZemljaPartnera = rset.getString(50);
                                this.idPartneriObjekti = rset.getInt(12);
                                this.idPartnera= rset.getInt(3);
								
                                this.strMaticniBrojSubjekta = rset.getString(51).trim();
                                this.strMailSubjekta = rset.getString(52);
                                this.strImeReferenta = rset.getString(53);
                                this.strPrezimeReferenta = rset.getString(54);
                                this.strPibPartnera = rset.getString(55).trim();
                                this.strSifraDelatnostiPartnera = rset.getString(57);
				this.strKontaktOsobaPartner = rset.getString(86);
                                this.strEmailPartner = rset.getString(59);
				this.strTelefonPartner = rset.getString(85);
                                if(this.strKontaktOsobaPartner==null)this.strKontaktOsobaPartner="";
				if(this.strEmailPartner==null)this.strEmailPartner="";
                                this.strNazivSubjektaPun = rset.getString(60);
                                this.strNazivPartneraPun = rset.getString(61);
                                this.intSubjektPdv= rset.getInt(62);
                                this.intPartnerPdv= rset.getInt(63);
                                // The URL and API key are also loaded here, so the transshipment
                                // path does not need vratiUrlOtpremnicaApiKey.
                                this.urlOtpremnica= rset.getString(64);
                                this.apiKeyOtpremnica=rset.getString(65);
				this.intVrstadokumenta=rset.getInt(30);
                                
                                // From here on, nullable text columns are normalised to "" so that
                                // later length() checks and concatenations need no null guard.
                                this.jbkjsSubjekt = rset.getString(66);
                                if(this.jbkjsSubjekt==null)this.jbkjsSubjekt="";
                                this.jbkjsPartner = rset.getString(67);
                                if(this.jbkjsPartner==null)this.jbkjsPartner="";
                                this.strBrojUgovoraKupac= rset.getString(68);
                                if(strBrojUgovoraKupac==null)strBrojUgovoraKupac="";
                                this.strBrojUgovoraDobavljac= rset.getString(69);
                                if(strBrojUgovoraDobavljac==null)strBrojUgovoraDobavljac="";
                                this.intEfaktureXmlId=rset.getInt(70);
                                if(intEfaktureXmlId==null)intEfaktureXmlId=0;
                                this.strBrojPorudzbineKupca=rset.getString(71);
                                if(strBrojPorudzbineKupca==null)strBrojPorudzbineKupca="";
                                // A NULL order date gives "" rather than a formatted value; the
                                // column is fetched once for the test and again for formatting.
                                if(rset.getDate(72)==null){
                                    this.strDatumPorudzineKupca="";
                                }
                                else{
                                    this.strDatumPorudzineKupca=dt.format(rset.getDate(72));
                                }
                                this.strGlnPartner = rset.getString(73);
                                if(strGlnPartner==null){
                                    this.strGlnPartner="";
                                }
                                this.strGlnPartner = this.strGlnPartner.trim();
                                this.strGlnSubjekt = rset.getString(74);
                                if(strGlnSubjekt==null){
                                    this.strGlnSubjekt="";
                                }
                                this.strGlnSubjekt= this.strGlnSubjekt.trim();
                                this.strGlnSubjektObjekt= rset.getString(75);
                                if(strGlnSubjektObjekt==null){
                                    this.strGlnSubjektObjekt="";
                                }
                                this.strGlnSubjektObjekt = this.strGlnSubjektObjekt.trim();
                                this.strTelefonReferent = rset.getString(76);
                                if(strTelefonReferent==null){
                                    this.strTelefonReferent="";
                                }
                                this.strEmailReferent = rset.getString(77);
                                if(strEmailReferent==null){
                                    this.strEmailReferent="";
                                }
                                this.strSifraDoavljaca = rset.getString(78);
                                if(strSifraDoavljaca==null){
                                    this.strSifraDoavljaca="";
                                }
                                this.strBrojUgovoraKupcaPdvi = rset.getString(79);
                                if(strBrojUgovoraKupcaPdvi==null){
                                    this.strBrojUgovoraKupcaPdvi="";
                                }
                                if(rset.getDate(80)==null){
                                    strDatumUgovoraKupcaPdvi="";
                                }
                                else{
                                    this.strDatumUgovoraKupcaPdvi=dt.format(rset.getDate(80));
                                }
                                this.strTipRacunaKupca = rset.getString(81);
                                if(strTipRacunaKupca==null){
                                    this.strTipRacunaKupca="";
                                }
                                this.intDatumObracunaSef=rset.getInt(83);
                                this.intXmlPrilog = rset.getInt(84);

                                // Names and address of the document's objekti row, each normalised
                                // to ""; the place reuses column 33.
                                this.strNazivObjektaIsporuke = rset.getString(87);
                                System.out.println("strNazivObjektaIsporuke");
                                System.out.println(strNazivObjektaIsporuke);
                                if(strNazivObjektaIsporuke==null)strNazivObjektaIsporuke="";
                                this.strAdresaObjektaIsporuke = rset.getString(88);
                                System.out.println("strAdresaObjektaIsporuke");
                                System.out.println(strAdresaObjektaIsporuke);
                                if(strAdresaObjektaIsporuke==null)strAdresaObjektaIsporuke="";
                                this.strMestoObjektasporuke = rset.getString(33);
                                System.out.println("strMestoObjektasporuke");
                                System.out.println(strMestoObjektasporuke);
                                if(strMestoObjektasporuke==null)strMestoObjektasporuke="";
                                this.strPostBrObjektaIsporuke = rset.getString(89);
                                System.out.println("strPostBrObjektaIsporuke");
                                System.out.println(strPostBrObjektaIsporuke);
                                if(strPostBrObjektaIsporuke==null)strPostBrObjektaIsporuke="";

                                // Carrier defaults are the subject's own data: short and long
                                // name, PIB, address, place, postal code, registration number and
                                // JBKJS, with the referent as contact. ocitajPrevoznika later
                                // overrides them when the dokumenta_pdvi_otpremnica row names a
                                // carrier partner.
                                this.strKratakNazivPrevoznika = strNazivSubjekta;
                                this.strDugNazivPrevoznika = rset.getString(90);
                                this.strPibPrevoznika = strPibSubjekta;
                                this.strUlicaPrevoznika = strAdresaSubjekta;
                                this.strMestoPrevoznika = strMestoSubjekta;
                                this.strPostBrojPrevoznika = strPostBrojSubjekta;
                                this.strMaticniBrojPrevoznika = strMaticniBrojSubjekta;
                                this.strSifraDelatnostiPrevoznika = "Pravno lice";
                                this.jbkjsPrevoznika = this.jbkjsSubjekt;
                                // The contact name is the referent's first name, plus a space and
                                // the surname when the surname is non-empty: "X" and "Y" give "X
                                // Y", while "X" and "" give "X".
                                String strKontaktOsobaSubjekt = strImeReferenta;
                                if(strPrezimeReferenta!=null && strPrezimeReferenta.length()>0){
                                  strKontaktOsobaSubjekt=strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);      
                                }

                                this.strContactImePrevoznika = strKontaktOsobaSubjekt;
                                this.strTelefonPrevoznika = strTelefonReferent;
                                this.strEmailPrevoznika = strEmailReferent;
			}

                        // idPartneriObjekti comes from the first query. If that query found no
                        // row, the field still holds the previous call's value, or null on a new
                        // instance; null is rendered as "= null", which matches no row.
                        sql = "SELECT partneri_objekti.sifra,partneri_objekti.naziv,"
                        + "partneri_objekti.adresa,partneri_objekti.mesto,"
                        + "partneri_objekti.postanski_broj,partneri_objekti.jbkjs,"
                        + "partneri_objekti.gln_objekt,"
                        + "partneri_objekti.e_mail_objekt,partneri_objekti.telefon_objekt,"
                        + "partneri_objekti.kontakt_objekt "
                        + "FROM partneri_objekti "
                        + "WHERE partneri_objekti.partneri_objekti_id = " + this.idPartneriObjekti;
			System.out.println(sql);
                        // The first statement is closed, which also closes its result set, before
                        // the second query runs on a new statement.
                        stmt.close();
                        stmt = conn.createStatement();
			rset = stmt.executeQuery(sql);
			
			if(rset.next()){
                            this.strSifraObjektaIsporuke= rset.getString(1);
                            if(this.strSifraObjektaIsporuke==null)this.strSifraObjektaIsporuke="";
                            this.strNazivMestaIsporuke= rset.getString(2);
                            if(this.strNazivMestaIsporuke==null)this.strNazivMestaIsporuke="";
                            this.strAdresaMestaIsporuke= rset.getString(3);
                            if(this.strAdresaMestaIsporuke==null)this.strAdresaMestaIsporuke="";
                            this.strMestoMestaIsporuke= rset.getString(4);
                            if(this.strMestoMestaIsporuke==null)this.strMestoMestaIsporuke="";
                            this.strPostBrMestaIsporuke= rset.getString(5);
                            if(this.strPostBrMestaIsporuke==null)this.strPostBrMestaIsporuke="";
                            // A non-empty JBKJS on the partner object replaces the partner's own
                            // jbkjsPartner; an empty one leaves the loaded value in place.
                            String jbkjsObject = rset.getString(6);
                            if(jbkjsObject!=null && jbkjsObject.length()>0){
                                this.jbkjsPartner=jbkjsObject;
                            }
                            this.strGlnPartnerObjekt=rset.getString(7);
                            if(strGlnPartnerObjekt==null){
                                this.strGlnPartnerObjekt="";
                            }
                            // GLN and contact values from the object are trimmed after null is
                            // replaced by "", so a value made only of spaces counts as empty for
                            // the fallbacks below.
                            this.strGlnPartnerObjekt = this.strGlnPartnerObjekt.trim();
                            this.strEmailMestaIsporuke= rset.getString(8);
                            System.out.println("strEmailMestaIsporuke");
                            System.out.println(strEmailMestaIsporuke);
                            if(this.strEmailMestaIsporuke==null)this.strEmailMestaIsporuke="";
                            this.strEmailMestaIsporuke = this.strEmailMestaIsporuke.trim();
                            this.strTelefonMestaIsporuke= rset.getString(9);
                            System.out.println("strTelefonMestaIsporuke");
                            System.out.println(strTelefonMestaIsporuke);
                            if(this.strTelefonMestaIsporuke==null)this.strTelefonMestaIsporuke="";
                            this.strTelefonMestaIsporuke = this.strTelefonMestaIsporuke.trim();
                            this.strKontaktMestaIsporuke= rset.getString(10);
                            System.out.println("strKontaktMestaIsporuke");
                            System.out.println(strKontaktMestaIsporuke);
                            if(this.strKontaktMestaIsporuke==null)this.strKontaktMestaIsporuke="";
                            this.strKontaktMestaIsporuke = this.strKontaktMestaIsporuke.trim();
                        }
                        else
                        {
                            // With no object row, every delivery-place field becomes "", so the
                            // fallbacks below fill all of them from the partner.
                            this.strSifraObjektaIsporuke="";
                            this.strNazivMestaIsporuke="";
                            this.strAdresaMestaIsporuke="";
                            this.strMestoMestaIsporuke="";
                            this.strPostBrMestaIsporuke="";
                            this.strGlnPartnerObjekt="";
                            this.strEmailMestaIsporuke="";
                            this.strTelefonMestaIsporuke="";
                            this.strKontaktMestaIsporuke="";
                        }
                        System.out.println(strEmailMestaIsporuke);
                        System.out.println(strTelefonMestaIsporuke);
                        System.out.println(strKontaktMestaIsporuke);
                        // Each empty delivery-place value falls back to the partner-level one. For
                        // example, an object with no place takes strMestoPartnera, which the
                        // transshipment builder then requires to be non-empty.
                        if(this.strAdresaMestaIsporuke.length()<=0){
                            this.strAdresaMestaIsporuke=strAdresaPartnera;
                        }
                        if(this.strMestoMestaIsporuke.length()<=0){
                            this.strMestoMestaIsporuke=strMestoPartnera;
                        }
                        if(this.strPostBrMestaIsporuke.length()<=0){
                            this.strPostBrMestaIsporuke=strPostBrojPartnera;
                        }
                        if(this.strGlnPartnerObjekt.length()<=0){
                            this.strGlnPartnerObjekt=strGlnPartner;
                        }
                        if(this.strNazivMestaIsporuke.length()<=0){
                            this.strNazivMestaIsporuke=strNazivPartnera;
                        }
                        if(this.strEmailMestaIsporuke.length()<=0){
                            this.strEmailMestaIsporuke=strEmailPartner;
                        }
                        if(this.strTelefonMestaIsporuke.length()<=0){
                            this.strTelefonMestaIsporuke=strTelefonPartner;
                        }
                        if(this.strKontaktMestaIsporuke.length()<=0){
                            this.strKontaktMestaIsporuke=strKontaktOsobaPartner;
                        }
                        stmt.close();
		} catch (SQLException ex) {
                    // Any SQL failure in either query marks the whole read as failed, even if the
                    // first query had already filled most fields.
                    blGreskaCitanja = true;
                    Logger.getLogger(XmlApplicationSupliers.class.getName()).log(Level.SEVERE, null, ex);
                    }
	}

/**
 * Reads the dokumenta_pdvi_otpremnica row for one document and delivery phase into the shipment
 * fields. Driver and plate come from the row or, in id mode, from radnik and vozila; packaging,
 * hazard, date and return values follow, and finally the carrier partner if one is set. Without a
 * matching row nothing changes, and SQL errors are ignored without setting blGreskaCitanja.
 */
private void ocitajPodatkeZaOtpremnicu(int idDokumenta, int fazaIsporuke) {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
		
        try { 
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,"
                    + "dokumenta_pdvi_otpremnica.dokumenta_id,"
                    + "dokumenta_pdvi_otpremnica.nacin_otpreme,"
                    + "dokumenta_pdvi_otpremnica.vozila_id,"
                    + "dokumenta_pdvi_otpremnica.radnik_id,"
                    + "dokumenta_pdvi_otpremnica.email_vozaca,"
                    + "dokumenta_pdvi_otpremnica.ime_vozaca,"
                    + "dokumenta_pdvi_otpremnica.prezime_vozaca,"
                    + "dokumenta_pdvi_otpremnica.telefon_vozaca,"
                    + "dokumenta_pdvi_otpremnica.dokument_vozaca,"
                    + "dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,"
                    + "dokumenta_pdvi_otpremnica.broj_vozila,"
                    + "dokumenta_pdvi_otpremnica.tezina,"
                    + "dokumenta_pdvi_otpremnica.zapremina,"
                    + "dokumenta_pdvi_otpremnica.broj_paketa,"
                    + "dokumenta_pdvi_otpremnica.napomena,"
                    + "dokumenta_pdvi_otpremnica.tezina_izracunato,"
                    + "dokumenta_pdvi_otpremnica.zapremina_izracunato,"
                    + "dokumenta_pdvi_otpremnica.broj_paketa_izracunato,"
                    + "dokumenta_pdvi_otpremnica.opasna_materija,"
                    + "dokumenta_pdvi_otpremnica.prevoz_tabele,"
                    + "dokumenta_pdvi_otpremnica.tip_pakovanja,"
                    + "dokumenta_pdvi_otpremnica.specijalno_odobrenje,"
                    + "dokumenta_pdvi_otpremnica.un_broj,"
                    + "dokumenta_pdvi_otpremnica.klasa_opasnosti,"
                    + "dokumenta_pdvi_otpremnica.opis_priloga,"
                    + "dokumenta_pdvi_otpremnica.pl_datum_zavrsetka,"
                    + "dokumenta_pdvi_otpremnica.pl_datum_otpreme,"
                    + "dokumenta_pdvi_otpremnica.st_datum_otpreme,"
                    + "dokumenta_pdvi_otpremnica.broj_porudzbenice,"
                    + "dokumenta_pdvi_otpremnica.povrat_robe,"
                    + "dokumenta_pdvi_otpremnica.vrsta_otpremnice,"
                    + "dokumenta_pdvi_otpremnica.partneri_id "
                    + "FROM dokumenta_pdvi_otpremnica "
                    + "WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + idDokumenta + " "
                    + "AND dokumenta_pdvi_otpremnica.faza_isporuke = "+fazaIsporuke;
			System.out.println(sql);
                        Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			
			// Only the first matching row is used if several share the same document and phase.
			if(rset.next()){
                            Integer idDokumentaOtpremnica = rset.getInt(1);
                            this.strNacinOtpreme = rset.getString(3);
                            this.intOpasnaMaterija=rset.getInt(20);
                            this.intPrevozTabele=rset.getInt(21);
                            // prevoz_tabele 1 selects id mode. radnik_id and vozila_id (columns 5
                            // and 4) are looked up, and the stored driver columns are ignored.
                            if(this.intPrevozTabele==1){
                                int intVozilaId = rset.getInt(4);
                                int intradnikId = rset.getInt(5);
                                ocitajPodatkeVozac(intradnikId);
                                ocitajPodatkeVozilo(intVozilaId);
                            }
                            else
                            {
                                this.strEmailVozaca = rset.getString(6);
                                this.strImeVozaca = rset.getString(7);
                                this.strPrezimeVozaca = rset.getString(8);
                                this.strTelefonVozaca = rset.getString(9);
                                this.strDokumentVozaca = rset.getString(10);
                                this.strBrojDokumentaVozaca=rset.getString(11);
                                this.strBrojVozila = rset.getString(12);
                            }
                            this.strTipPakovanja=rset.getString(22);
                            this.intSpecijalnoOdobrenje=rset.getInt(23);
                            this.strUnBroj=rset.getString(24);
                            this.strKlasaOpasnosti=rset.getString(25);    
                            
                            this.strNapomena=rset.getString(16);
                            this.strOpisPriloga=rset.getString(26);
                            this.strTezina=rset.getString(13);
                            this.strZapremina=rset.getString(14);
                            this.strBrojPaketa=rset.getString(15);
                            // The planned and actual shipment dates are kept as the raw text the
                            // driver returns for those columns; they are not reformatted.
                            this.strPlDatumZavrsetka=rset.getString(27);
                            this.strPlDatumOtpreme=rset.getString(28);
                            this.strStDatumOtpreme=rset.getString(29);
                            this.strBrojPorudzbeniceOtpremnica=rset.getString(30);
                            if(this.strBrojPorudzbeniceOtpremnica==null)this.strBrojPorudzbeniceOtpremnica="";
                            this.intPovratRobe= rset.getInt(31);
                            this.intVrstaOtpremnice=rset.getInt(32);
                                
                            System.out.println("Povrat robe");
                            System.out.println(this.intPovratRobe);
                            System.out.println("Vrsta otpreme");
                            System.out.println(this.intVrstaOtpremnice);

                            // getInt maps NULL to 0, so only a real non-zero partneri_id loads a
                            // carrier partner, which replaces the subject defaults set by
                            // ocitajPodatkeZaRacun.
                            if(rset.getInt(33)!=0)ocitajPrevoznika(rset.getInt(33));

                        }
		} catch (SQLException ex) {
                    }
	}

    /**
     * Overwrites every carrier field from the partneri row, null values included; when there is no
     * row, the defaults stay. SQL errors are logged without a dialog.
     */
    private void ocitajPrevoznika(Integer idPartnera) {
        try {
            String sql = "SELECT partneri.partneri_id,partneri.partneri_sifra,"
                    + "partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,"
                    + "partneri.postanski_broj,partneri.mesto,partneri.pib,partneri.maticnibroj,"
                    + "partneri.sifradelatnosti,partneri.email_eotpremnica,"
                    + "partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica,"
                    + "partneri.jbkjs "
                    + "FROM partneri "
                    + "WHERE partneri.partneri_id = " +idPartnera;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()){
                
                this.strKratakNazivPrevoznika=rset.getString(3);
                this.strDugNazivPrevoznika=rset.getString(4);
                // strPibPrevoznika becomes null here if the partner has no PIB, which then stops
                // the transshipment builder at its first carrier check.
                this.strPibPrevoznika=rset.getString(8);
                this.strUlicaPrevoznika=rset.getString(5);
                this.strMestoPrevoznika=rset.getString(7);
                this.strPostBrojPrevoznika=rset.getString(6);
                this.strMaticniBrojPrevoznika=rset.getString(9);
                this.strSifraDelatnostiPrevoznika=rset.getString(10);
                this.strContactImePrevoznika=rset.getString(13);
                this.strTelefonPrevoznika=rset.getString(12);
                this.strEmailPrevoznika=rset.getString(11);
                this.jbkjsPrevoznika=rset.getString(14);
            }
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Fills the six driver fields from one radnik row. When none matches they keep their earlier
     * values, and SQL errors are ignored.
     */
    private void ocitajPodatkeVozac(int radnikId) {
        try {
            String sql = "SELECT radnik.e_mail,radnik.ime,"
                    + "radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta "
                    + "FROM  radnik "
                    + "WHERE radnik.radnik_id = " + radnikId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()){
                this.strEmailVozaca =rset.getString(1);
		this.strImeVozaca =rset.getString(2);
                this.strPrezimeVozaca =rset.getString(3);
                this.strTelefonVozaca=rset.getString(4);
                this.strDokumentVozaca =rset.getString(5);
                this.strBrojDokumentaVozaca=rset.getString(6);
            }
        } catch (SQLException ex) {
        }
    }

    /**
     * Only regbroj is copied, into strBrojVozila. When no row matches, the plate keeps its earlier
     * value, and SQL errors are ignored.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
       try {
            String sql = "SELECT vozila.regbroj,vozila.naziv "
                    + "FROM  vozila "
                    + "WHERE vozila.vozila_id = " + voziloId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()){
                this.strBrojVozila =rset.getString(1);
            }
        } catch (SQLException ex) {
        }
    }

    /**
     * Reads the submission URL and API key for a subjekti id. With no row, both keep their earlier
     * values (null on a new instance), which makes the later trim() of the key throw.
     */
    private void vratiUrlOtpremnicaApiKey(Integer idSubjekta) {
        try {
            String sql = "SELECT subjekti.url_otpremnica_sef, subjekti.api_key_otpremnica "
                    + "FROM  subjekti "
                    + "WHERE subjekti.subjekti_id = " + idSubjekta;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()){
                this.urlOtpremnica =rset.getString(1);
                this.apiKeyOtpremnica=rset.getString(2);
            }
            System.out.println(this.urlOtpremnica);
        } catch (SQLException ex) {
        }
    }

    /**
     * Looks up the partner's JBKJS by PIB with a bound parameter. If several partneri rows share
     * the PIB, the first one the database returns wins, because there is no ORDER BY; a null PIB
     * compares as NULL and matches nothing.
     */
    private void vratiJbkjsPartnera(String strPibPartnera) {
        try {
            String sql = "SELECT partneri.jbkjs "
                    + "FROM  partneri "
                    + "WHERE partneri.pib = ?";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, strPibPartnera);
            ResultSet rset = stmt.executeQuery();
            if(rset.next()){
                this.jbkjsPartner =rset.getString(1);
            }
            System.out.println("vrati jbkjsPartner...");
            System.out.println(this.jbkjsPartner);
        } catch (SQLException ex) {
        }
    }

    /**
     * Same lookup on subjekti by PIB. A found value, even null, replaces jbkjsSubjekt; no row
     * leaves it unchanged, and SQL errors are ignored.
     */
    private void vratiJbkjsSubjekta(String strPibSubjekta) {
        try {
            String sql = "SELECT subjekti.jbkjs "
                    + "FROM  subjekti "
                    + "WHERE subjekti.pib = ?";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, strPibSubjekta);
            ResultSet rset = stmt.executeQuery();
            if(rset.next()){
                this.jbkjsSubjekt =rset.getString(1);
            }
            System.out.println("Vrati jbkjsSubjekt....");
            System.out.println(this.jbkjsSubjekt);
        } catch (SQLException ex) {
        }
    }




}
