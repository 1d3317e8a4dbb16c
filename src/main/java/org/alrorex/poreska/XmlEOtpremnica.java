/*
 * Builds a UBL DespatchAdvice XML document for one stored document, writes it as UTF-8 to a given
 * file, and can then validate and submit it over HTTPS. napraviXmlFileOtpremnica drives the whole
 * run. It loads header, party and delivery-place data through ocitajPodatkeZaRacun and the stage-1
 * despatch row through ocitajPodatkeZaOtpremnicu. It then builds the DOM tree, reloading the
 * despatch row for each delivery stage it adds. All loaders write into shared instance fields, so
 * later loaders overwrite or fall back on what earlier ones left, and the header loader must run
 * first. Missing required data stops the build with a dialog before any file is opened; a written
 * file goes to submission only after the validation service reports it valid.
 */
package org.alrorex.poreska;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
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
import org.apache.http.client.HttpClient;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlEOtpremnica {

    /**
     * The one connection used by every query in this class and by the commit in
     * updateOtpremnicaSefId. That commit therefore also commits any other uncommitted work pending
     * on the same connection.
     */
    private Connection conn;

    private Date issueDate;
    /**
     * Today's date as yyyy-MM-dd, set by ocitajPodatkeZaRacun and written as cbc:IssueDate, so the
     * issue date is the day the XML is built rather than the stored document date.
     */
    private String strIssueDate;
    private String strActualDate;
    private String strDueDate;
    private String strDueDatePrvo;
    /**
     * Stored document date from column 28 of the header query, formatted yyyy-MM-dd; datumPoreza
     * keeps the same column as a java.sql.Date.
     */
    private String strStartDate;
    private Date datumPoreza;
    private String strBrojRacuna;
    private String strBrojRacunaPoz;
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
    /**
     * Partner object id from column 12, read with getInt so a NULL arrives as 0. It selects the
     * delivery place row in the second query of ocitajPodatkeZaRacun.
     */
    private Integer idPartneriObjekti;
    private String strSifraObjektaIsporuke;
    private String strNazivMestaIsporuke;
    private String strAdresaMestaIsporuke;
    private String strMestoMestaIsporuke;
    private String strPostBrMestaIsporuke;
    /**
     * Document partner id from column 3. Together with idDokumenta it is an argument of the
     * stavke_artikala_eotpremnica_kol function that yields the despatch lines.
     */
    private int idPartnera;
    private String fromNazivMaila;
    private String fromLozinkaMaila;
    private String toMail;
    private String strMaticniBrojSubjekta;
    private String strMailSubjekta;

    private String strImeReferenta;
    private String strPrezimeReferenta;

    private String strPibPartnera;
    private String strSifraDelatnostiPartnera;
    private String strKontaktOsobaPartner;
    private String strEmailPartner;
    /**
     * Result of the vrati_broj_dokumenta_efak database function, column 82 of the header query. It
     * becomes the DespatchAdvice cbc:ID, the Shipment ID and the ID of an embedded caller PDF.
     * While intDokumentUsluga is 0 it also stands in for an empty despatch number. An empty value
     * stops the build at the first required-field check.
     */
    private String strBrojRacunaEfaktura;
    private int intSubjektPdv;
    private int intPartnerPdv;
    /**
     * Submission address read from the subject row. The validation address is derived from it by
     * replacing one path segment, so both requests go to the same host and differ only in that
     * segment.
     */
    private String urlOtpremnica;

    /**
     * Read from the subject row and sent, trimmed, in the Api-key header of both the validation
     * and the submission request.
     */
    private String apiKeyOtpremnica;
    /**
     * Overwritten from urlOtpremnica at the start of each validation call; any value it held
     * before that is only printed.
     */
    private String urlOtpremnicaValidate;
    private int intVrstadokumenta;
    private String strGodinaFakture;
    /**
     * JBKJS of the subject and of the partner, each normalised to an empty string when NULL. A
     * non-empty value adds a PartyIdentification with a JBKJS: prefix to that party. jbkjsPartner
     * may be replaced by the delivery object's own JBKJS.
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
     * Read with getInt from e_fakture_xml.veza, so a NULL arrives as 0. When it is 1, each
     * despatch line with a non-blank p_vrsta gets that text as a line-level cbc:Note.
     */
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca;
    private String strDatumPorudzineKupca;
    private String strBrojUgovoraKupcaPdvi;
    private String strDatumUgovoraKupcaPdvi;
    private String strGlnPartner;
    /**
     * GLN of the partner's delivery object after trimming. ocitajPodatkeZaRacun falls back to the
     * partner GLN when the object has none, and the Delivery address uses it as its ID in
     * preference to the object code.
     */
    private String strGlnPartnerObjekt;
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
    /**
     * Flags read from the nadzor table before loading. A value of 1 replaces the short subject or
     * partner name with the long one once ocitajPodatkeZaRacun has run. A missing row or a failed
     * query gives 0, which keeps the short names.
     */
    private Integer intDugiNazivSubjekta;
    private Integer intDugiNazivPartnera;
    private Integer intDatumObracunaSef;
    private String oznakaFakturaCir;
    /**
     * Starts at 0 and is only ever normalised from null to 0. While it is 0, ocitajPodatkeZaRacun
     * replaces an empty despatch number with the e-document number and the despatch date with the
     * actual date.
     */
    private Integer intDokumentUsluga = 0;

    /**
     * Column xml_prilog of the document type. When it is 1, the PDF passed to
     * napraviXmlFileOtpremnica is embedded in base64 as an extra AdditionalDocumentReference ahead
     * of the stored attachments.
     */
    private Integer intXmlPrilog = 0;
    /**
     * Raw text of nacin_otpreme, written unchanged as cbc:ShipmentMethodType, so a stored 2
     * appears in the XML as "2".
     */
    private String strNacinOtpreme;
    /**
     * The same nacin_otpreme column as a number. Below 4, each stage gets a full carrier party
     * with vehicle, loading and unloading places and a driver. At 4 or more, only a MasterPerson
     * is written. The value 3 also makes the partner the carrier.
     */
    private Integer intNacinOtpreme;
    /**
     * When 1, the HazardousGoods block is added to the extension. getInt turns a NULL column into
     * 0, which leaves the block out.
     */
    private Integer intOpasnaMaterija = 0;
    /**
     * When 1, driver and vehicle come from the radnik and vozila rows referenced by the despatch
     * row. Otherwise they come from text columns stored on the despatch row itself.
     */
    private Integer intPrevozTabele = 0;
    private String strTipPakovanja;
    private Integer intSpecijalnoOdobrenje;
    private String strUnBroj;
    private String strKlasaOpasnosti;
    private String strNapomena;
    private String strOpisPriloga;
    private String strTezina;
    /**
     * Numeric copies of weight and volume, used only to test whether the value is positive. The
     * text copies in strTezina and strZapremina are what gets written, so the stored scale
     * survives.
     */
    private BigDecimal bdTezina;
    private String strZapremina;
    private BigDecimal bdZapremina;
    private String strBrojPaketa;
    private Integer intBrojPaketa;
    /**
     * Planned completion, planned despatch and actual despatch timestamps, kept as text. All three
     * are required, and the builder cuts each one at fixed character positions into a date part
     * and a time part.
     */
    private String strPlDatumZavrsetka;
    private String strPlDatumOtpreme;
    private String strStDatumOtpreme;
    /**
     * Order number stored on the despatch row, normalised to an empty string when NULL. It is used
     * only when the customer order number from the document header is empty.
     */
    private String strBrojPorudzbeniceOtpremnica;
    private String strEmailVozaca;
    private String strImeVozaca;
    private String strPrezimeVozaca;
    private String strTelefonVozaca;
    private String strDokumentVozaca;
    private String strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    /**
     * Vehicle registration, either from the despatch row or from the vozila table. It is required
     * for shipment methods below 4 and written as cbc:LicensePlateID.
     */
    private String strBrojVozila;
    private Integer intVrstaOtpremnice;
    private String strEmailMestaIsporuke;
    private String strTelefonMestaIsporuke;
    private String strTelefonPartner;
    private String strKontaktMestaIsporuke;
    private String strNazivObjektaIsporuke;
    private String strAdresaObjektaIsporuke;
    private String strMestoObjektasporuke;
    private String strPostBrObjektaIsporuke;

    /**
     * Carrier data. ocitajPodatkeZaRacun sets it to the subject, shipment method 3 replaces it
     * with the partner, and a non-zero partneri_id on the despatch row replaces it with that
     * partner's row. Nothing resets these fields between stages, so a stage that sets none of them
     * keeps the previous stage's carrier.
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
    /**
     * Code of the issuing object, from objekti_sifra read as text. It becomes the DespatchAddress
     * ID when the object has no GLN.
     */
    private String strSifraObjektaOtpreme;
    /**
     * Carrier JBKJS. It is copied from the subject or the partner, or read raw from the carrier's
     * partner row; only a non-empty value is written.
     */
    private String jbkjsPrevoznika;
    private String strNazivObjektaOtpreme;
    private String strAdresaObjektaOtpreme;
    private String strMestoObjektaOtpreme;
    private String strPostBrObjektaOtpreme;

    /**
     * Built-in defaults that stay in force when the parameter lookup returns -1. intSleepReq is
     * only shown in the success message. With intEotJopt at 1 the user is asked before sending and
     * sees the success dialog; any other value validates and sends without asking.
     */
    Integer intSleepSeo = 400;
    Integer intSleepReq = 2000;
    Integer intEotJopt = 1;

    /**
     * Only the connection is prepared here; all document data is loaded per call. On a reused
     * instance, fields left by an earlier document stay until a loader overwrites them.
     */
    public XmlEOtpremnica() {
        conn = Konekcija.uzmiKonekciju();
    }

    public void main(String[] args) {
    }

    /**
     * Builds, writes and optionally submits the despatch advice for idDokumenta into file. Returns
     * true only when the XML was written, the validation service called it valid and a submission
     * was attempted; the submission's own answer does not change the result. filePdf is read only
     * when xml_prilog is 1, but its path is printed first, so callers pass a non-null File.
     */
    public boolean napraviXmlFileOtpremnica(File file, int idDokumenta, File filePdf) {
        
        System.out.println(file.getPath());
        System.out.println(idDokumenta);
        System.out.println(filePdf.getPath());
        
        // sleep parametri
        intSleepSeo = ParametriNadzor.getIntegerVrednost("SLEEP_SEO");
        // A -1 result restores the built-in default of 400. Any other value, zero included, is
        // kept as returned. The same rule applies to SLEEP_SEQ and EOT_JOPT below.
        if (intSleepSeo == -1) {
            intSleepSeo = 400;
        }
        intSleepReq = ParametriNadzor.getIntegerVrednost("SLEEP_SEQ");
        if (intSleepReq == -1) {
            intSleepReq = 2000;
        }
        
        intEotJopt = ParametriNadzor.getIntegerVrednost("EOT_JOPT");
        if (intEotJopt == -1) {
            intEotJopt = 1;
        }
        
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        myDateObj.format(myTimeObj);
        
        // The long-name flags are read here but applied only after loading. ocitajPodatkeZaRacun
        // writes the short names into strNazivSubjekta and strNazivPartnera, so applying the swap
        // any earlier would be overwritten.
        intDugiNazivPartnera = vratiDugiNazivPartner();
        System.out.println(intDugiNazivPartnera);
        intDugiNazivSubjekta = vratiDugiNazivSubjekta();
        System.out.println(intDugiNazivSubjekta);

        try {
            // The header must be loaded first. The stage-1 despatch load copies partner fields
            // into the carrier when the method is 3, and the carrier's default values are the
            // subject fields set by the header loader. Both loaders show their own SQL errors and
            // return normally, so the build continues with whatever fields they left.
            ocitajPodatkeZaRacun(idDokumenta);
            ocitajPodatkeZaOtpremnicu(idDokumenta, 1);

            // With a flag at 1, the long name is used for both PartyName and RegistrationName of
            // that party. A NULL long name leaves the field null, and the name check further down
            // then stops the build.
            if (intDugiNazivSubjekta == 1) {
                strNazivSubjekta = strNazivSubjektaPun;
            }
            if (intDugiNazivPartnera == 1) {
                strNazivPartnera = strNazivPartneraPun;
            }
            // A default factory is not namespace aware. Elements get their prefixed names straight
            // from createElement, and the xmlns attributes set on the root are what bind those
            // prefixes when the tree is written out.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element rootElement = doc.createElement("DespatchAdvice");

            // Declares the cac, cbc and cec prefixes for the UBL common component schemas and sbt
            // for the extension elements. The unprefixed default namespace makes the root element
            // itself a DespatchAdvice.
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2");

            doc.appendChild(rootElement);
            /*
             * prvo idemo nestovani
             */
            
            
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");

            // The extension branch is assembled in full before anything else goes under the root.
            // appendChild order is document order, and UBLExtensions has to be the root's first
            // child.
            Element cecUBLExtension = doc.createElement("cec:UBLExtension");
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
            Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
            
            /* Nacin otpreme */
            
            Element sbtShipmentMethod = doc.createElement("sbt:ShipmentMethod");
            // The value comes from the stage-1 despatch row loaded before building, not from any
            // later stage.
            Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType");
            cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));
            sbtShipmentMethod.appendChild(cbcShipmentMethodType);
            sbtSrbDtExt.appendChild(sbtShipmentMethod);
            
            /* Povratna roba */
            
            Element sbtGoodsReturn = doc.createElement("sbt:GoodsReturn");
            // The Return element is always present. It carries "1" only when povrat_robe is 1, and
            // is empty otherwise, including when the column is NULL (read as 0) or there is no
            // despatch row.
            Element cbcReturn = doc.createElement("cbc:Return");
            Integer intcbcPovrat = 0;
            if(intPovratRobe != null && intPovratRobe == 1){
                intcbcPovrat = 1;
                cbcReturn.appendChild(doc.createTextNode(intcbcPovrat.toString()));
            }
            sbtGoodsReturn.appendChild(cbcReturn);
            sbtSrbDtExt.appendChild(sbtGoodsReturn);
            
            /* Otpreme dokumentuacija */
            
            Element sbtExtDocument = doc.createElement("sbt:ExtDocuments");
            // The originator reference prefers the customer order number from the document header
            // and falls back to the despatch row's order number. Both are normalised to empty
            // strings when NULL, so with neither filled the ID element is written empty instead of
            // being left out.
            Element cacOriginatorDocumentReference = doc.createElement("cac:OriginatorDocumentReference");
            Element cbcIdCacOriginatorDocumentReference = doc.createElement("cbc:ID");
            
            if(strBrojPorudzbineKupca!= null && strBrojPorudzbineKupca.length()>0){
                cbcIdCacOriginatorDocumentReference.appendChild(doc.createTextNode(strBrojPorudzbineKupca));
            }else{
                cbcIdCacOriginatorDocumentReference.appendChild(doc.createTextNode(strBrojPorudzbeniceOtpremnica));
            }
            cacOriginatorDocumentReference.appendChild(cbcIdCacOriginatorDocumentReference);
            sbtExtDocument.appendChild(cacOriginatorDocumentReference);
            
            // The contract reference is always written. A missing contract number gives an empty
            // ID, because the header loader turns a NULL into an empty string.
            Element cacContractDocumentReference = doc.createElement("cac:ContractDocumentReference");
            Element cbcIdCacContractDocumentReference = doc.createElement("cbc:ID");
            cbcIdCacContractDocumentReference.appendChild(doc.createTextNode(strBrojUgovoraKupcaPdvi));
            cacContractDocumentReference.appendChild(cbcIdCacContractDocumentReference);
            sbtExtDocument.appendChild(cacContractDocumentReference);             
            sbtSrbDtExt.appendChild(sbtExtDocument);

    /*
     *
     * Hazardous Good
     */
    
            
            if(intOpasnaMaterija == 1){
                // Inside this branch the flag is 1, so IsHazardous carries the text "1".
                Element sbtHazardousGoods = doc.createElement("sbt:HazardousGoods");
                Element cacHazardous = doc.createElement("cac:Hazardous");
                Element cbcIsHazardous = doc.createElement("cbc:IsHazardous");
                cbcIsHazardous.appendChild(doc.createTextNode(intOpasnaMaterija.toString()));
                cacHazardous.appendChild(cbcIsHazardous);
                sbtHazardousGoods.appendChild(cacHazardous);
                
                // Each optional hazard property is a Name and Value pair that appears only when
                // its source is filled. The order of these four blocks is the order of the
                // properties in the output.
                if (strTipPakovanja != null && strTipPakovanja.length() > 0) {
                    Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                    Element cbcName = doc.createElement("cbc:Name");
                    cbcName.appendChild(doc.createTextNode("Tip pakovanja"));
                    cacAdditionalHazardousProperty.appendChild(cbcName);
                    Element cbcValue = doc.createElement("cbc:Value");
                    cbcValue.appendChild(doc.createTextNode(strTipPakovanja));
                    cacAdditionalHazardousProperty.appendChild(cbcValue);
                    sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
                }
                
                // Special approval is written with the fixed value "Da" when the column is 1.
                // getInt turns a NULL into 0, which skips the property.
                if (intSpecijalnoOdobrenje == 1) {
                    Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                    Element cbcName = doc.createElement("cbc:Name");
                    cbcName.appendChild(doc.createTextNode("Potrebno specijalno odobrenje"));
                    cacAdditionalHazardousProperty.appendChild(cbcName);
                    Element cbcValue = doc.createElement("cbc:Value");
                    cbcValue.appendChild(doc.createTextNode("Da"));
                    cacAdditionalHazardousProperty.appendChild(cbcValue);
                    sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
                }
                
                if (strUnBroj != null && strUnBroj.length() > 0) {
                    Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                    Element cbcName = doc.createElement("cbc:Name");
                    cbcName.appendChild(doc.createTextNode("UN broj"));
                    cacAdditionalHazardousProperty.appendChild(cbcName);
                    Element cbcValue = doc.createElement("cbc:Value");
                    cbcValue.appendChild(doc.createTextNode(strUnBroj));
                    cacAdditionalHazardousProperty.appendChild(cbcValue);
                    sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
                }
                
               if (strKlasaOpasnosti != null && strKlasaOpasnosti.length() > 0) {
                    Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                    Element cbcName = doc.createElement("cbc:Name");
                    cbcName.appendChild(doc.createTextNode("Klasa opasnosti"));
                    cacAdditionalHazardousProperty.appendChild(cbcName);
                    Element cbcValue = doc.createElement("cbc:Value");
                    cbcValue.appendChild(doc.createTextNode(strKlasaOpasnosti));
                    cacAdditionalHazardousProperty.appendChild(cbcValue);
                    sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
                }
                
                
               sbtSrbDtExt.appendChild(sbtHazardousGoods);
            }
            
            // The extension branch is closed bottom-up and attached as the root's first child,
            // before the fixed identifiers.
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions);

            // Fixed customization and profile identifiers, written verbatim after the extension
            // and before the document ID. Changing either string changes what the receiving
            // service is told about the document's rule set.
            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);

            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:bis:despatch_advice_only:1"));
            rootElement.appendChild(cbcProfileID);
            

            // First required-field gate. Every gate like it shows a dialog and returns false
            // before the output file is opened, so a failed check leaves no new or partial file
            // behind.
            if (strBrojRacunaEfaktura != null && strBrojRacunaEfaktura.length()>0) {
                Element cbcID = doc.createElement("cbc:ID");
                cbcID.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
                rootElement.appendChild(cbcID);
            } else {
                JOptionPane.showMessageDialog(null, "Broj otpremnice mora biti popunjen");
                return false;
            }

            // strIssueDate is set only when the header query finds a row. On a fresh instance, an
            // empty value here means the joins in that query matched nothing for this document.
            if (strIssueDate != null && strIssueDate.length() > 0) {
                Element cbcIssueDate = doc.createElement("cbc:IssueDate");
                cbcIssueDate.appendChild(doc.createTextNode(strIssueDate));
                rootElement.appendChild(cbcIssueDate);
            } else {
                JOptionPane.showMessageDialog(null, "Datum otpremnice mora biti popunjen");
                return false;
            }

            // The type code depends on vrsta_otpremnice from the stage-1 row.
            String strExt = "";

            // A vrsta_otpremnice of 0, or NULL read as 0, gives "Ext", and so does a missing
            // despatch row. Every other value gives "Int".
            if (intVrstaOtpremnice == null || intVrstaOtpremnice == 0) {
                strExt = "Ext";
            } else {
                strExt = "Int";
            }
            Element cbcDespatchAdviceTypeCode = doc.createElement("cbc:DespatchAdviceTypeCode");
            cbcDespatchAdviceTypeCode.appendChild(doc.createTextNode(strExt));
            rootElement.appendChild(cbcDespatchAdviceTypeCode);

            // The stage-1 note is written twice: here as the document-level Note, and again in the
            // Shipment as DeliveryInstructions.
            if (strNapomena != null && strNapomena.length()>0) {
                 Element cbcNote = doc.createElement("cbc:Note");
                 cbcNote.appendChild(doc.createTextNode(strNapomena));
                 rootElement.appendChild(cbcNote);
                 
  
            }
             
                
                
            // The order reference uses the same choice as the originator reference, but here the
            // element is left out entirely when neither order number is filled.
            if ((strBrojPorudzbineKupca != null && strBrojPorudzbineKupca.length()>0) || (strBrojPorudzbeniceOtpremnica != null && strBrojPorudzbeniceOtpremnica.length() > 0)) {
                Element cacOrderReference = doc.createElement("cac:OrderReference");
                Element cbcIDcacOrderReference = doc.createElement("cbc:ID");
                
                if (strBrojPorudzbineKupca != null && strBrojPorudzbineKupca.length() > 0) {
                    cbcIDcacOrderReference.appendChild(doc.createTextNode(strBrojPorudzbineKupca));
                } else {
                    cbcIDcacOrderReference.appendChild(doc.createTextNode(strBrojPorudzbeniceOtpremnica));
                }
                cacOrderReference.appendChild(cbcIDcacOrderReference);
                rootElement.appendChild(cacOrderReference);
            }
            
            // Embeds the caller's PDF when the document type asks for it. The whole file is read
            // into memory and base64-encoded, which grows it by a third: 300000 bytes become
            // 400000 characters. The reference ID reuses the document number.
            if (intXmlPrilog == 1) {
                 Element cac = doc.createElement("cac:AdditionalDocumentReference");
                 Element caccbc = doc.createElement("cbc:ID");
                 caccbc.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
                 cac.appendChild(caccbc);
                  // okacen fajl pdf
                Element caccbcAt = doc.createElement("cac:Attachment");
                Element cbcAt = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                cbcAt.setAttribute("filename", filePdf.getName());
                cbcAt.setAttribute("encodingCode", "base64");
                cbcAt.setAttribute("mimeCode", "application/pdf");
                byte[] inFileBytes = Files.readAllBytes(Paths.get(filePdf.getPath()));
                byte[] encoded = Base64.getEncoder().encode(inFileBytes);
                String strPdf = new String(encoded);
                cbcAt.appendChild(doc.createTextNode(strPdf));
                caccbcAt.appendChild(cbcAt);
                cac.appendChild(caccbcAt);
                rootElement.appendChild(cac);
            }
            
            // Each stored attachment path for the document is embedded the same way, in ascending
            // order of its row id. The files are read from the local disk; a file that cannot be
            // read throws IOException, which ends the build through the catch at the end and
            // returns false.
            String sqlPrilogFile = "SELECT dokumenta_prilog_otpremnica.prilog"
                    + " FROM dokumenta_prilog_otpremnica"
                    + " WHERE dokumenta_prilog_otpremnica.dokumenta_id = " + idDokumenta;
                    sqlPrilogFile = sqlPrilogFile + " ORDER BY dokumenta_prilog_otpremnica.dokumenta_prilog_otpremnica_id";

            Statement stmtPrilog = conn.createStatement();

            ResultSet rsetPrilog = stmtPrilog.executeQuery(sqlPrilogFile);
    
            while (rsetPrilog.next()) {
                File filePrilog = new File(rsetPrilog.getString(1));
                String idDokPdf = filePrilog.getName();
                // The ID is the file name with every ".pdf" and ".PDF" removed, so "scan.pdf"
                // gives "scan"; other spellings such as ".Pdf" stay. The mime type is always
                // application/pdf, whatever the extension.
                idDokPdf = idDokPdf.replace(".pdf", "");
                idDokPdf = idDokPdf.replace(".PDF", "");
                Element cacf = doc.createElement("cac:AdditionalDocumentReference");
                Element caccbcf = doc.createElement("cbc:ID");
                caccbcf.appendChild(doc.createTextNode(idDokPdf));
                cacf.appendChild(caccbcf);
                Element caccbcAtf = doc.createElement("cac:Attachment");
                Element cbcAtf = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                cbcAtf.setAttribute("filename", filePrilog.getName());
                cbcAtf.setAttribute("encodingCode", "base64");
                cbcAtf.setAttribute("mimeCode", "application/pdf");
                byte[] inFileBytesf = Files.readAllBytes(Paths.get(filePrilog.getPath()));
                byte[] encodedf = Base64.getEncoder().encode(inFileBytesf);
                String strPdff = new String(encodedf);
                cbcAtf.appendChild(doc.createTextNode(strPdff));
                caccbcAtf.appendChild(cbcAtf);
                cacf.appendChild(caccbcAtf);
                rootElement.appendChild(cacf);
            }

            // Supplier party from subject data. The PIB serves as the EndpointID and, prefixed
            // with RS, as the VAT CompanyID: "123456789" becomes "RS123456789".
            Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty");
            Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party");
            if (strPibSubjekta != null && strPibSubjekta.length() > 0) {
                Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
                cbcDespatchSupplierPartyEndPont.setAttribute("schemeID", "9948");
                cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta));
                cacDespatchSupplierPartyParty.appendChild(cbcDespatchSupplierPartyEndPont);
            } else {
                //ovde obavez SRBDT kod polja
                JOptionPane.showMessageDialog(null, "Pib subjekta mora biti popunjen");
                return false;
            }

            // A JBKJS value, held as an empty string when NULL, adds a PartyIdentification whose
            // ID is the value after a fixed JBKJS: prefix.
            if (jbkjsSubjekt != null) {
                if (jbkjsSubjekt.length() > 0) {
                    Element cacDespatchSupplierPartyPartIndentification = doc.createElement("cac:PartyIdentification");
                    Element cbcDespatchSupplierPartyId = doc.createElement("cbc:ID");
                    cbcDespatchSupplierPartyId.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
                    cacDespatchSupplierPartyPartIndentification.appendChild(cbcDespatchSupplierPartyId);
                    cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartIndentification);
                }
            }

            if (strNazivSubjekta != null && strNazivSubjekta.length() > 0) {
                Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
                Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
                cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivSubjekta));
                cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyName);
            } else {
                //ovde obavez SRBDT kod polja
                JOptionPane.showMessageDialog(null, "Naziv subjekta mora biti popunjen");
                return false;
            }

            // Postal address children, in order: an optional GLN ID, the required street, city and
            // postal code, an empty AddressLine, and the fixed country code RS. The GLN is tested
            // after trimming, so a blank value is left out.
            Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");

            if (strGlnSubjekt != null && strGlnSubjekt.trim().length() > 0) {
                Element cbcDespatchSupplierPartyGlnKode = doc.createElement("cbc:ID");
                cbcDespatchSupplierPartyGlnKode.setAttribute("schemeID", "9948");
                cbcDespatchSupplierPartyGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyGlnKode);
            }

            if (strAdresaSubjekta != null && strAdresaSubjekta.length() > 0) {
                Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
                cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyStreetName);
            } else {
                //ovde obavez SRBDT kod polja
                JOptionPane.showMessageDialog(null, "Naziv ulice mora biti popunjen");
                return false;
            }

            if (strMestoSubjekta != null && strMestoSubjekta.length() > 0) {
                Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
                cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(strMestoSubjekta));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyCityName);
            } else {
                //ovde obavez SRBDT kod polja
                JOptionPane.showMessageDialog(null, "Mesto subjekta mora biti popunjeno");
                return false;
            }
            if (strPostBrojSubjekta != null && strPostBrojSubjekta.length() > 0) {
                Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
                cbcDespatchSupplierPartyPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyPostalZone);
            } else {
                //ovde obavez SRBDT kod polja
                JOptionPane.showMessageDialog(null, "Postanski broj mora biti popunjen");
                return false;
            }

            // AddressLine is always added with an empty Line, because the street itself already
            // goes in StreetName.
            Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
            Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
            cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(""));
            cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);
            cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyAdressLine);

            Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");
            Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);
            cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPostalAddress);

            // The VAT scheme block is built from the PIB already required above.
            if (strPibSubjekta != null && strPibSubjekta.length() > 0) {
                Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
                cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS" + strPibSubjekta));
                cacDespatchSupplierPartyPartyTaxScheme.appendChild(cbcDespatchSupplierPartyCompanyID);

                Element cacDespatchSupplierPartyTaxScheme = doc.createElement("cac:TaxScheme");
                Element cbccacDespatchSupplierPartyTaxSchemeId = doc.createElement("cbc:ID");
                cbccacDespatchSupplierPartyTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                cacDespatchSupplierPartyTaxScheme.appendChild(cbccacDespatchSupplierPartyTaxSchemeId);
                cacDespatchSupplierPartyPartyTaxScheme.appendChild(cacDespatchSupplierPartyTaxScheme);
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyTaxScheme);
            }

            // The legal entity repeats the party name as RegistrationName and requires the
            // subject's maticni broj, which the header loader has trimmed.
            if (strNazivSubjekta != null && strNazivSubjekta.length() > 0) {
                Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
                cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));
                cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyRegistrationName);
                if (strMaticniBrojSubjekta != null && strMaticniBrojSubjekta.length() > 0) {
                    Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
                    cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));
                    cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyLegalCompanyID);
                } else {
                    JOptionPane.showMessageDialog(null, "Maticni broj mora biti popunjen");
                    return false;
                }
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyLegalEntity);
            }

            // The contact depends on the referent's surname and is written surname first: prezime
            // "B" and ime "A" give "B A". Telephone and ElectronicMail are always present and stay
            // empty when the referent phone or subject e-mail is blank.
            if (strPrezimeReferenta != null && strPrezimeReferenta.length() > 0) {
                Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact");
                Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");
                cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta + " " + strImeReferenta));
                cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);

                Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");
                if (strTelefonReferent != null && strTelefonReferent.trim().length() > 0) {
                    cbcDespatchSupplierPartyTelephone.appendChild(doc.createTextNode(strTelefonReferent));
                }

                cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyTelephone);

                Element cbcDespatchSupplierPartyElectronicMail = doc.createElement("cbc:ElectronicMail");
                if (strMailSubjekta != null && strMailSubjekta.trim().length() > 0) {
                    cbcDespatchSupplierPartyElectronicMail.appendChild(doc.createTextNode(strMailSubjekta));
                }

                cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyElectronicMail);
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyContact);
            } else {
                JOptionPane.showMessageDialog(null, "Prezime mora biti popunjeno");
                return false;
            }

            cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
            rootElement.appendChild(cacDespatchSupplierParty);

            /*-----------------------
             Ovde ide delivery customer party ili nestovan u shipment (shipment/delivery)
             *--------------------------*/
            Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
            // The customer Party element is created only inside the PIB check. A missing PIB
            // returns at once, so every later step in this block has a Party to append to.
            Element cacDeliveryCustomerPartyParty = null;
            if (strPibPartnera != null && strPibPartnera.length() > 0) {
                cacDeliveryCustomerPartyParty = doc.createElement("cac:Party");

                Element cbcDeliveryCustomerEndPont = doc.createElement("cbc:EndpointID");
                cbcDeliveryCustomerEndPont.setAttribute("schemeID", "9948");
                cbcDeliveryCustomerEndPont.appendChild(doc.createTextNode(strPibPartnera));
                cacDeliveryCustomerPartyParty.appendChild(cbcDeliveryCustomerEndPont);
            } else {
                JOptionPane.showMessageDialog(null, "Pib partnera mora biti popunjen");
                return false;
            }

            // jbkjsPartner may already hold the delivery object's JBKJS, which the header loader
            // prefers over the partner's own.
            if (jbkjsPartner != null) {
                if (jbkjsPartner.length() > 0) {
                    Element cacCustomerPartyIdentification = doc.createElement("cac:PartyIdentification");
                    Element cbcDeliveryCustomerID = doc.createElement("cbc:ID");
                    cbcDeliveryCustomerID.appendChild(doc.createTextNode("JBKJS:" + jbkjsPartner));
                    cacCustomerPartyIdentification.appendChild(cbcDeliveryCustomerID);
                    cacDeliveryCustomerPartyParty.appendChild(cacCustomerPartyIdentification);
                }
            }

            if (strNazivPartnera != null && strNazivPartnera.length() > 0) {
                Element cacDeliveryCustomerPartyName = doc.createElement("cac:PartyName");
                Element cbcDeliveryCustomerName = doc.createElement("cbc:Name");
                cbcDeliveryCustomerName.appendChild(doc.createTextNode(strNazivPartnera));
                cacDeliveryCustomerPartyName.appendChild(cbcDeliveryCustomerName);
                cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyName);
            } else {
                JOptionPane.showMessageDialog(null, "Naziv partnera mora biti popunjen");
                return false;
            }

            // Same layout as the supplier address, with street, city and postal code taken from
            // the partner. Here the Country element also carries a cbc:Name next to the RS code.
            Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
            if (strGlnPartner != null && strGlnPartner.trim().length() > 0) {
                Element cbcDeliveryCustomerGlnKode = doc.createElement("cbc:ID");
                cbcDeliveryCustomerGlnKode.setAttribute("schemeID", "9948");
                cbcDeliveryCustomerGlnKode.appendChild(doc.createTextNode(strGlnPartner));
                cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerGlnKode);
            }

            if (strAdresaPartnera != null && strAdresaPartnera.length() > 0) {
                Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
                cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaPartnera));
                cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerStreetName);
            } else {
                JOptionPane.showMessageDialog(null, "Adresa partnera mora biti popunjena");
                return false;
            }

            if (strMestoPartnera != null && strMestoPartnera.length() > 0) {
                Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");
                cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoPartnera));
                cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerCityName);
            } else {
                JOptionPane.showMessageDialog(null, "Mesto partnera mora biti popunjeno");
                return false;
            }

            if (strPostBrojPartnera != null && strPostBrojPartnera.length() > 0) {
                Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
                cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojPartnera));
                cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerPostalZone);
            } else {
                JOptionPane.showMessageDialog(null, "Postanski broj partnera mora biti popunjen");
                return false;
            }

            Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
            Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
            cbcDeliveryCustomerLine.appendChild(doc.createTextNode(""));
            cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerAdressLine);

            Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
            Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);
            Element cbcDeliveryCustomerNameCountry = doc.createElement("cbc:Name");
            cbcDeliveryCustomerNameCountry.appendChild(doc.createTextNode("Serbia"));
            cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerNameCountry);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPostalAddress);
            // The partner's VAT CompanyID is RS followed by the trimmed partner PIB, the same rule
            // as for the supplier.
            if (strPibPartnera != null && strPibPartnera.length() > 0) {
                Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
                cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS" + strPibPartnera));
                cacDeliveryCustomerPartyTaxScheme.appendChild(cbcDeliveryCustomerCompanyID);

                Element cacDeliveryCustomerTaxScheme = doc.createElement("cac:TaxScheme");
                Element cbccacDeliveryCustomerTaxSchemeId = doc.createElement("cbc:ID");
                cbccacDeliveryCustomerTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                cacDeliveryCustomerTaxScheme.appendChild(cbccacDeliveryCustomerTaxSchemeId);
                cacDeliveryCustomerPartyTaxScheme.appendChild(cacDeliveryCustomerTaxScheme);
                cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyTaxScheme);
            }

            // The partner's maticni broj reaches this point trimmed, and padded with a leading
            // zero when it had seven digits.
            if (strNazivPartnera != null && strNazivPartnera.length() > 0) {
                Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
                cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivPartnera));
                cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);
                if (strMaticniBrojPartnera != null && strMaticniBrojPartnera.length() > 0) {
                    Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
                    cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPartnera));
                    cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);
                } else {
                    JOptionPane.showMessageDialog(null, "Maticni broj partnera mora biti popunjen");
                    return false;
                }

                cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyLegalEntity);
            }

            // The contact elements are always written. Contact name and e-mail come from columns
            // that the loader turns into empty strings when NULL; the phone is not normalised, so
            // its trim check also guards against NULL.
            Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");
            Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");
            if (strKontaktOsobaPartner != null && strKontaktOsobaPartner.trim().length() > 0) {
                cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strKontaktOsobaPartner));
            }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);

            Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");
            if (strTelefonPartner != null && strTelefonPartner.trim().length() > 0) {
                cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPartner));
            }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);

            Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");
            if (strEmailPartner != null && strEmailPartner.trim().length() > 0) {
                cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPartner));
            }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerContact);
            cacDeliveryCustomerParty.appendChild(cacDeliveryCustomerPartyParty);
            rootElement.appendChild(cacDeliveryCustomerParty);

            // The Shipment ID repeats the document number. Weight, volume, package count and
            // instructions come from the stage-1 row, because the stage loop below reloads those
            // fields only after they have been written.
            Element cacShipment= doc.createElement("cac:Shipment");
            Element cbcIDShipment = doc.createElement("cbc:ID");
            cbcIDShipment.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
            cacShipment.appendChild(cbcIDShipment);
        
            // Weight and volume are compared as numbers but written as the stored text, so the
            // column's scale is kept: 12.500 stays "12.500". Zero or negative values leave the
            // element out, and so does a missing value or despatch row.
            if(bdTezina != null && bdTezina.compareTo(BigDecimal.ZERO)>0){
                Element cbcGrossWeightMeasure= doc.createElement("cbc:GrossWeightMeasure");
                cbcGrossWeightMeasure.setAttribute("unitCode", "KGM");
                cbcGrossWeightMeasure.appendChild(doc.createTextNode(strTezina));
                cacShipment.appendChild(cbcGrossWeightMeasure);                 
            }
            
            if(bdZapremina != null && bdZapremina.compareTo(BigDecimal.ZERO)>0){
                Element cbcGrossVolumeMeasure= doc.createElement("cbc:GrossVolumeMeasure");
                cbcGrossVolumeMeasure.setAttribute("unitCode", "MTQ");
                cbcGrossVolumeMeasure.appendChild(doc.createTextNode(strZapremina));
                cacShipment.appendChild(cbcGrossVolumeMeasure);                 
            }
                
            // A NULL broj_paketa is read as 0 and, like a missing despatch row, leaves the element
            // out. A positive count is written as the stored text.
            if(intBrojPaketa != null && intBrojPaketa > 0){
                Element cbcTotalTransportHandlingUnitQuantity= doc.createElement("cbc:TotalTransportHandlingUnitQuantity");
                cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode(strBrojPaketa));
                cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);                
            }
            
            // Same stage-1 note as the document-level Note.
            if (strNapomena != null && strNapomena.length()>0) {
                 Element cbcDeliveryInstructions = doc.createElement("cbc:DeliveryInstructions");
                 cbcDeliveryInstructions.appendChild(doc.createTextNode(strNapomena));
                 cacShipment.appendChild(cbcDeliveryInstructions);
            }
            
           /*
            * FAZA ISPORUKA CAC:SHIPMENTSTAGE kod ID moze biti od 1 - 8
            * ponoviti za svaku datu fazu
            */
            
            String sqlFazaIsporuke = "SELECT dokumenta_pdvi_otpremnica.faza_isporuke" +
                                        " FROM dokumenta_pdvi_otpremnica" +
                                        " WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + idDokumenta + " AND dokumenta_pdvi_otpremnica.faza_isporuke < 9 ORDER BY dokumenta_pdvi_otpremnica.faza_isporuke";
          
            // Stages are the despatch rows with faza_isporuke below 9, in ascending order. Each
            // one reloads every despatch field, so after the loop the fields hold the last stage's
            // values, and the Delivery dates below come from that row. With no stage rows, the
            // stage-1 values stay in force.
            Statement stmtFazaIsporuke = conn.createStatement();

            ResultSet rsetFazaIsporuke = stmtFazaIsporuke.executeQuery(sqlFazaIsporuke);
            
            while (rsetFazaIsporuke.next()) {
                // The stage number is both the ShipmentStage ID and the key for reloading that
                // stage's row: stage 2 writes the ID "2" and reads the row whose faza_isporuke is
                // 2.
                Integer fazaIsporuke = rsetFazaIsporuke.getInt(1);
                ocitajPodatkeZaOtpremnicu(idDokumenta, rsetFazaIsporuke.getInt(1));
                
                Element cacShipmentStage= doc.createElement("cac:ShipmentStage");
                Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");
                cbcIdCacShipmentStage.appendChild(doc.createTextNode(fazaIsporuke.toString()));
                cacShipmentStage.appendChild(cbcIdCacShipmentStage);
                // Methods below 4 get a full carrier party, vehicle, loading and unloading places
                // and a driver. Any other method gets only a MasterPerson built from the driver
                // fields.
                if(intNacinOtpreme < 4){
                    Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
                    // The carrier is whoever the loaders left in the carrier fields: the subject
                    // by default, the partner for method 3, or the partner named on the despatch
                    // row. Each check returns false from inside the loop, so one stage missing
                    // carrier data stops the whole build.
                    if (strPibPrevoznika != null && strPibPrevoznika.length() > 0) {
                        Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
                        cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
                        cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));
                        cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
                    } else {
                        JOptionPane.showMessageDialog(null, "Pib prevoznika mora biti popunjen");
                        return false;
                    }

                    // The carrier JBKJS is skipped when null or empty. When the carrier comes from
                    // a partner row, it holds the raw column value.
                    if (jbkjsPrevoznika != null) {
                        if (jbkjsPrevoznika.length() > 0) {
                            Element cacShipmentStageCarrierPartyIdentification = doc.createElement("cac:PartyIdentification");
                            Element cbcShipmentStageCarrierPartyIdentificationID = doc.createElement("cbc:ID");
                            cbcShipmentStageCarrierPartyIdentificationID.appendChild(doc.createTextNode("JBKJS:" + jbkjsPrevoznika));
                            cacShipmentStageCarrierPartyIdentification.appendChild(cbcShipmentStageCarrierPartyIdentificationID);
                            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyIdentification);
                        }
                    }

                    // The carrier's PartyName uses the long name only; there is no short-name
                    // fallback.
                    if (strDugNazivPrevoznika != null && strDugNazivPrevoznika.length() > 0) {
                        Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
                        Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name");
                        cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                        cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
                        cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
                    } else {
                        JOptionPane.showMessageDialog(null, "Dugi naziv prevoznika mora biti popunjen");
                        return false;
                    }
                    
                    // Carrier street, city and postal code are each required.
                    Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
                    if (strUlicaPrevoznika != null && strUlicaPrevoznika.length() > 0) {
                        Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
                        cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
                    } else {
                        JOptionPane.showMessageDialog(null, "Ulica prevoznika mora biti popunjena");
                        return false;
                    }
                
                    if (strMestoPrevoznika != null && strMestoPrevoznika.length() > 0) {
                        Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
                        cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
                    } else {
                        JOptionPane.showMessageDialog(null, "Mesto prevoznika mora biti popunjeno");
                        return false;
                    }
                
                    if (strPostBrojPrevoznika != null && strPostBrojPrevoznika.length() > 0) {
                        Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
                        cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika));
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);
                    } else {
                        JOptionPane.showMessageDialog(null, "Postanski broj prevoznika mora biti popunjeno");
                        return false;
                    }
                
                    // An empty AddressLine follows the postal zone, as in the other postal
                    // addresses.
                    if (strUlicaPrevoznika != null && strUlicaPrevoznika.length() > 0) {
                        Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
                        Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line");
                        cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(""));
                        cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);
                        cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);
                    } else {
                        JOptionPane.showMessageDialog(null, "Ulica prevoznika mora biti popunjeno");
                        return false;
                    }
                
                    Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");
                    Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
                    cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));
                    cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);
                    cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);
                
                    // The carrier's VAT CompanyID is RS followed by the PIB, as for the other
                    // parties.
                    if (strPibPrevoznika != null && strPibPrevoznika.length() > 0){
                        Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                        Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
                        cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS" + strPibPrevoznika));
                        cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID);

                        Element cacShipmentStageCarrierTaxScheme = doc.createElement("cac:TaxScheme");
                        Element cbccacShipmentStageCarrierTaxSchemeId = doc.createElement("cbc:ID");
                        cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                        cacShipmentStageCarrierTaxScheme.appendChild(cbccacShipmentStageCarrierTaxSchemeId);
                        cacShipmentStageCarrierPartyTaxScheme.appendChild(cacShipmentStageCarrierTaxScheme);
                        cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);
                    }else{
                        JOptionPane.showMessageDialog(null, "Pib prevoznika mora biti popunjen");
                        return false;
                    }

                    if (strDugNazivPrevoznika != null && strDugNazivPrevoznika.length() > 0) {
                        Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                        Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
                        cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                        cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);
                        // A maticni broj read from a carrier partner row is used as stored. It is
                        // neither trimmed nor padded the way the subject and partner values are.
                        if (strMaticniBrojPrevoznika != null && strMaticniBrojPrevoznika.length() > 0) {
                            Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
                            cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
                            cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);
                        } else {
                            JOptionPane.showMessageDialog(null, "Maticni broj prevoznika mora biti popunjen");
                            return false;
                        }

                        cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity);
                    }

                    // Contact name, phone and e-mail elements are always present and stay empty
                    // when the carrier value is blank.
                    Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
                    Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");
                    if (strContactImePrevoznika != null && strContactImePrevoznika.trim().length() > 0) {
                        cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));
                    }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);

                    Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");
                    if (strTelefonPrevoznika != null && strTelefonPrevoznika.trim().length() > 0) {
                        cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika));
                    }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);

                    Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");
                    if (strEmailPrevoznika != null && strEmailPrevoznika.trim().length() > 0) {
                        cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
                    }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);
                    cacShipmentStage.appendChild(cacShipmentStageCarrierParty);
                    // For these methods the vehicle registration is required and is written under
                    // TransportMeans and RoadTransport.
                    if(strBrojVozila != null && strBrojVozila.length() > 0){
                        Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
                        Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
                        Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
                        cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
                        cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);
                        cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
                        cacShipmentStage.appendChild(cacShipmentStageTransportMeans);
                    }else{
                        JOptionPane.showMessageDialog(null, "Broj vozila mora biti popunjen");
                        return false;
                    }
                
                    // The loading place is the issuing object's town, read from objekti.mesto.
                    if (strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0) {
                
                        Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
                        Element cbcShipmentStageDescriptioncacLoadingPortLocation = doc.createElement("cbc:Description");
                        cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
                        cacShipmentStageLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacLoadingPortLocation);
                        cacShipmentStage.appendChild(cacShipmentStageLoadingPortLocation);
                    
                    }else{
                        JOptionPane.showMessageDialog(null, "Mesto subjekta mora biti popunjeno");
                        return false;
                    }
                
                
                    // The unloading place is the delivery place's town, which the header loader
                    // takes from the partner when the delivery object has none. So this fails only
                    // when both are empty.
                    if (strMestoMestaIsporuke != null && strMestoMestaIsporuke.length() > 0) {
                        Element cacShipmentStageUnLoadingPortLocation = doc.createElement("cac:UnloadingPortLocation");
                        Element cbcShipmentStageDescriptioncacUnLoadingPortLocation = doc.createElement("cbc:Description");
                        cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(strMestoMestaIsporuke));
                        cacShipmentStageUnLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacUnLoadingPortLocation);
                        cacShipmentStage.appendChild(cacShipmentStageUnLoadingPortLocation);
                    }else{
                        JOptionPane.showMessageDialog(null, "Mesto isporuke mora biti popunjeno");
                        return false;
                    }
                
                    // The driver block requires e-mail, first name, surname, telephone and both
                    // identity-document fields. The e-mail serves as the driver ID.
                    if (strEmailVozaca != null && strEmailVozaca.length() > 0){
                        Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
                        Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
                        cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
                        cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);

                        if (strImeVozaca != null && strImeVozaca.length() > 0) {
                            Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
                            cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
                            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
                        
                        } else {
                            JOptionPane.showMessageDialog(null, "Ime vozaca mora biti popunjeno");
                            return false;
                        }
                        
                        if (strPrezimeVozaca != null && strPrezimeVozaca.length() > 0) {
                            Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
                            cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
                            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
                        
                        } else {
                            JOptionPane.showMessageDialog(null, "Prezime vozaca mora biti popunjeno");
                            return false;
                        }
                        
                        
                        Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
                        if (strTelefonVozaca != null && strTelefonVozaca.length() > 0) {
                            Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
                            cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));
                            cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
                        } else {
                            JOptionPane.showMessageDialog(null, "Prezime vozaca mora biti popunjeno");
                            return false;
                        }
                        
                        cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);
                        
                        // Document number and document type go under IdentityDocumentReference;
                        // both must be filled.
                        Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
                        if (strBrojDokumentaVozaca != null && strBrojDokumentaVozaca.length() > 0){
                            Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
                            cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                            cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
                        }else{
                            JOptionPane.showMessageDialog(null, "Broj dokumenta vozaca mora biti popunjen");
                            return false;
                        }
                        if (strDokumentVozaca != null && strDokumentVozaca.length() > 0){
                             Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
                             cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
                             cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageDocumentType);
                        }else{
                            JOptionPane.showMessageDialog(null, "Dokument vozaca mora biti popunjen");
                            return false;
                        }
                        cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);
                        cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
                    } else {
                        JOptionPane.showMessageDialog(null, "e mail Vozaca mora biti popunjen");
                        return false;
                    }
                } else {
                    
                    // For method 4 and above, only the driver's name and identity document are
                    // written as MasterPerson, with no checks on any of these values.
                    Element cacMasterPerson = doc.createElement("cac:MasterPerson");
                    Element cbcFirstNameMasterPerson = doc.createElement("cbc:FirstName");
                    cbcFirstNameMasterPerson.appendChild(doc.createTextNode(strImeVozaca));
                    cacMasterPerson.appendChild(cbcFirstNameMasterPerson);
                    Element cbcFamilyNameMasterPerson = doc.createElement("cbc:FamilyName");
                    cbcFamilyNameMasterPerson.appendChild(doc.createTextNode(strPrezimeVozaca));
                    cacMasterPerson.appendChild(cbcFamilyNameMasterPerson);
                    Element cacIdentityDocumentReferenceMasterPerson = doc.createElement("cac:IdentityDocumentReference");
                    Element cbcIdentityDocumentReferenceMasterPerson = doc.createElement("cbc:ID");
                    cbcIdentityDocumentReferenceMasterPerson.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                    cacIdentityDocumentReferenceMasterPerson.appendChild(cbcIdentityDocumentReferenceMasterPerson);
                    Element cbcDocumentTypeMasterPerson = doc.createElement("cbc:DocumentType");
                    cbcDocumentTypeMasterPerson.appendChild(doc.createTextNode(strDokumentVozaca));
                    cacIdentityDocumentReferenceMasterPerson.appendChild(cbcDocumentTypeMasterPerson);
                    cacMasterPerson.appendChild(cacIdentityDocumentReferenceMasterPerson);
                    cacShipmentStage.appendChild(cacMasterPerson);  
                }
                cacShipment.appendChild(cacShipmentStage);
            }
            
            
            // The Delivery address ID is the delivery object's GLN, which already falls back to
            // the partner's GLN; otherwise it is the object's code. With neither filled, the ID is
            // left out.
            Element cacShipmentDelivery = doc.createElement("cac:Delivery"); 
            Element cacShipmentDeliveryLocation = doc.createElement("cac:DeliveryAddress");
            
            
            if (strGlnPartnerObjekt != null && strGlnPartnerObjekt.length() > 0) {  // ili je GLN
                Element cbcShipmentDeliveryObjectIsporuke = doc.createElement("cbc:ID");
                cbcShipmentDeliveryObjectIsporuke.appendChild(doc.createTextNode(strGlnPartnerObjekt));
                cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryObjectIsporuke);
                
            }else {  // ili je broj MM
                
                if(strSifraObjektaIsporuke != null && strSifraObjektaIsporuke.length() > 0){
                    Element cbcShipmentDeliveryObjectIsporuke = doc.createElement("cbc:ID");
                    cbcShipmentDeliveryObjectIsporuke.appendChild(doc.createTextNode(strSifraObjektaIsporuke));
                    cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryObjectIsporuke);
                }
            }
            
            // The street is required, but the header loader has already copied in the partner
            // address when the delivery object has none. So this fails only when both are empty.
            if (strAdresaMestaIsporuke != null && strAdresaMestaIsporuke.length() > 0) {
                Element cbcShipmentDeliveryStreetName = doc.createElement("cbc:StreetName");
                cbcShipmentDeliveryStreetName.appendChild(doc.createTextNode(strAdresaMestaIsporuke));
                cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);
            }else {
                JOptionPane.showMessageDialog(null, "Adresa mesta isporukemora biti popunjena");
                return false;
            }

                // City name and postal zone are written without checks. The postal zone falls back
                // to the partner's postal code again, here also when the value is blank after
                // trimming.
                Element cbcShipmentDeliveryCityName = doc.createElement("cbc:CityName");
                cbcShipmentDeliveryCityName.appendChild(doc.createTextNode(strMestoMestaIsporuke));
                cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryCityName);
            
                Element cbcShipmentDeliveryPostalZone = doc.createElement("cbc:PostalZone");
                if (strPostBrMestaIsporuke == null || strPostBrMestaIsporuke.trim().length() <= 0) {
                    strPostBrMestaIsporuke = strPostBrojPartnera;
                }
                cbcShipmentDeliveryPostalZone.appendChild(doc.createTextNode(strPostBrMestaIsporuke));
                cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryPostalZone);

            // CountrySubentity repeats the delivery town name.
            Element cbcShipmentCountrySubentity = doc.createElement("cbc:CountrySubentity");
            //ovo prvo pokusaj naziv mesta
            cbcShipmentCountrySubentity.appendChild(doc.createTextNode(strMestoMestaIsporuke));
            cacShipmentDeliveryLocation.appendChild(cbcShipmentCountrySubentity);
            
            Element cacShipmentAddressLine = doc.createElement("cac:AddressLine");
            Element cbcShipmentLineAdress = doc.createElement("cbc:Line");
            cbcShipmentLineAdress.appendChild(doc.createTextNode(""));
            cacShipmentAddressLine.appendChild(cbcShipmentLineAdress);
            cacShipmentDeliveryLocation.appendChild(cacShipmentAddressLine);
            
            Element cacShipmentDeliverCountry = doc.createElement("cac:Country");
            Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacShipmentDeliverCountry.appendChild(cbcShipmentDeliveryIdentificationCode);
            
            cacShipmentDeliveryLocation.appendChild(cacShipmentDeliverCountry);
            
            cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);
            
            
            
            // The three stage timestamps are checked only for being filled; the empty branches are
            // the pass case. They hold the last stage's values, because the stage loop reloaded
            // the fields.
            if (strPlDatumZavrsetka != null && strPlDatumZavrsetka.length() > 0) {
            }else{
                JOptionPane.showMessageDialog(null, "Planirani datum zavrsetka mora biti popunjen");
                return false;
            
            }
            
            if (strPlDatumOtpreme != null && strPlDatumOtpreme.length() > 0) {
            }else{
                JOptionPane.showMessageDialog(null, "Planirani datum otpreme mora biti popunjen");
                return false;
            
            }
            
            if (strStDatumOtpreme != null && strStDatumOtpreme.length() > 0) {
            }else{
                JOptionPane.showMessageDialog(null, "Stvarni datum otpreme mora biti popunjen");
                return false;
            
            }
        
            // Each timestamp is split by position. The first ten characters are the date,
            // everything from the twelfth character on is the time, and a fixed +01:00 offset is
            // appended. Text shaped yyyy-MM-dd HH:mm:ss yields the yyyy-MM-dd part and
            // HH:mm:ss+01:00.
            String strDatumZavrsetka = strPlDatumZavrsetka.substring(0,10);
            String strVremeZavrsetka = strPlDatumZavrsetka.substring(11);
            strVremeZavrsetka =strVremeZavrsetka.concat("+01:00");
            
            // Planned completion goes to EstimatedDeliveryPeriod as EndDate and EndTime.
            Element cacShipmentDeliveryEstimatedDeliveryPeriod = doc.createElement("cac:EstimatedDeliveryPeriod");
            Element cbcShipmentDeliveryEndDate = doc.createElement("cbc:EndDate");
            cbcShipmentDeliveryEndDate.appendChild(doc.createTextNode(strDatumZavrsetka));
            cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndDate);
            Element cbcShipmentDeliveryEndTime = doc.createElement("cbc:EndTime");
            cbcShipmentDeliveryEndTime.appendChild(doc.createTextNode(strVremeZavrsetka));
            cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndTime);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryEstimatedDeliveryPeriod);
            
            // Planned and actual despatch timestamps are split in the same way.
            String strPlDatumOtpremePlan = strPlDatumOtpreme.substring(0,10);
            String strPlVremeOtpremePlan = strPlDatumOtpreme.substring(11);
            strPlVremeOtpremePlan = strPlVremeOtpremePlan.concat("+01:00");
            
            String strPlDatumActual = strStDatumOtpreme.substring(0,10);
            String strPlVremeActual = strStDatumOtpreme.substring(11);
            strPlVremeActual = strPlVremeActual.concat("+01:00");
            
            // Despatch carries the planned and actual despatch date and time, followed by the
            // despatch address.
            Element cacShipmentDeliveryDespatch = doc.createElement("cac:Despatch"); 
            Element cbcShipmentDeliveryDespatchEstimatedDespatchDate = doc.createElement("cbc:EstimatedDespatchDate");
            cbcShipmentDeliveryDespatchEstimatedDespatchDate.appendChild(doc.createTextNode(strPlDatumOtpremePlan));
            cacShipmentDeliveryDespatch.appendChild(cbcShipmentDeliveryDespatchEstimatedDespatchDate);
            Element cbcShipmentDeliveryDespatchEstimatedDespatchTime = doc.createElement("cbc:EstimatedDespatchTime");
            cbcShipmentDeliveryDespatchEstimatedDespatchTime.appendChild(doc.createTextNode(strPlVremeOtpremePlan));
            cacShipmentDeliveryDespatch.appendChild(cbcShipmentDeliveryDespatchEstimatedDespatchTime);
            Element cbcShipmentDeliveryDespatchActualDespatchDate = doc.createElement("cbc:ActualDespatchDate");
            cbcShipmentDeliveryDespatchActualDespatchDate.appendChild(doc.createTextNode(strPlDatumActual));
            cacShipmentDeliveryDespatch.appendChild(cbcShipmentDeliveryDespatchActualDespatchDate);
            Element cbcShipmentDeliveryDespatchActualDespatchTime = doc.createElement("cbc:ActualDespatchTime");
            cbcShipmentDeliveryDespatchActualDespatchTime.appendChild(doc.createTextNode(strPlVremeActual));
            cacShipmentDeliveryDespatch.appendChild(cbcShipmentDeliveryDespatchActualDespatchTime);
            
            
            // The despatch address ID is the issuing object's GLN, or its code when the GLN is
            // blank. With neither filled, the ID is left out.
            Element cacShipmentDeliveryDespatchAddress = doc.createElement("cac:DespatchAddress");
            if(strGlnSubjektObjekt != null && strGlnSubjektObjekt.length() > 0){
                Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
                cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strGlnSubjektObjekt));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);
            }else{
                if(strSifraObjektaOtpreme != null && strSifraObjektaOtpreme.length() > 0){
                    Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
                    cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strSifraObjektaOtpreme));
                    cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);
                }
            }
            // Street, city, postal zone and CountrySubentity elements are always present and stay
            // empty when the matching object value is blank.
            Element cbcShipmentDeliveryDespatchStreetName = doc.createElement("cbc:StreetName");
            if(strAdresaObjektaOtpreme != null && strAdresaObjektaOtpreme.length() > 0){
                cbcShipmentDeliveryDespatchStreetName.appendChild(doc.createTextNode(strAdresaObjektaOtpreme));
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);
            Element cbcShipmentDeliveryDespatchCityName = doc.createElement("cbc:CityName");
            if(strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0){
                cbcShipmentDeliveryDespatchCityName.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);
            Element cbcShipmentDeliveryDespatchPostalZone = doc.createElement("cbc:PostalZone");
            if(strPostBrObjektaOtpreme != null && strPostBrObjektaOtpreme.length() > 0){
                cbcShipmentDeliveryDespatchPostalZone.appendChild(doc.createTextNode(strPostBrObjektaOtpreme));
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);
            Element cbcShipmentDeliveryDespathCountrySubentity = doc.createElement("cbc:CountrySubentity");
            if(strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0){
                cbcShipmentDeliveryDespathCountrySubentity.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespathCountrySubentity);
            Element cacShipmentDeliveryDespathAddressLine = doc.createElement("cac:AddressLine");
            Element cbcShipmentDeliveryDespachLineAdress = doc.createElement("cbc:Line");
            cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode(""));
            cacShipmentDeliveryDespathAddressLine.appendChild(cbcShipmentDeliveryDespachLineAdress);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);
            Element cacShipmentDeliveryDespathCountry= doc.createElement("cac:Country");
            Element cbcShipmentDeliveryDespathIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacShipmentDeliveryDespathCountry.appendChild(cbcShipmentDeliveryDespathIdentificationCode);            
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);
            cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);
            
            cacShipment.appendChild(cacShipmentDelivery);
            rootElement.appendChild(cacShipment);

            // Positions used below: 2 o_sifra_artikla, 3 o_alt_sifra_artikla, 4 o_barkod, 5
            // o_naziv, 7 o_jm, 8 the absolute o_kolicina, 9 p_vrsta, 10 o_opis_akcize, 11
            // o_kategorija_akcize, 12 o_tip_pakovanja_akcize, 13 o_sifra_robne_marke_akcize, 14
            // o_vrednost_akcize, 15 o_nema_akcize, 16 o_tip_pak_nikotin. Inserting a column into
            // the select list shifts every one of them.
            Integer redniBroj = 0;
            String stavkeSql = "SELECT  o_vrsta, o_sifra_artikla, o_alt_sifra_artikla, o_barkod, o_naziv, o_opis_artikla, o_jm, Abs(o_kolicina), p_vrsta," +
                                "o_opis_akcize,o_kategorija_akcize,o_tip_pakovanja_akcize,o_sifra_robne_marke_akcize,o_vrednost_akcize,o_nema_akcize,o_tip_pak_nikotin,o_ima_ambalazu" +
                                " FROM stavke_artikala_eotpremnica_kol("
                    + idDokumenta + "," + idPartnera + ")";
            System.out.println(stavkeSql);
           
            Statement stmt = conn.createStatement();

            ResultSet rset = stmt.executeQuery(stavkeSql);
            while (rset.next()) {
                Element cacDespatchLine = doc.createElement("cac:DespatchLine");
                // Line numbers run from 1 in result order and also serve as the OrderLineReference
                // LineID, so the third row gets ID 3 and LineID 3.
                redniBroj = redniBroj + 1;
                Element cbcIDDespatchLine = doc.createElement("cbc:ID");
                cbcIDDespatchLine.appendChild(doc.createTextNode(redniBroj.toString()));
                cacDespatchLine.appendChild(cbcIDDespatchLine);
                // When e_fakture_xml.veza is 1, each line with a non-blank p_vrsta gets that value
                // as its Note.
                if(intEfaktureXmlId == 1){
                    if(rset.getString(9) != null && rset.getString(9).trim().length()>0){
                       Element cbcNoteVrsta = doc.createElement("cbc:Note"); 
                       cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(9)));
                       cacDespatchLine.appendChild(cbcNoteVrsta);                      
                    }
                } 
                
                Element cbcDeliveredQuantity = doc.createElement("cbc:DeliveredQuantity");
                // Unit codes are upper-cased and trimmed. KOM becomes H87, and any other unit
                // passes through unchanged, so " kg" is written as "KG".
                String strCodJedMere = rset.getString(7).toUpperCase().trim();
                if (strCodJedMere.compareTo("KOM") == 0) {
                    strCodJedMere = "H87";
                }
                cbcDeliveredQuantity.setAttribute("unitCode", strCodJedMere);

                // The quantity is the absolute value from the query, so a stored -5 is written as
                // 5, in the text form the database returns.
                cbcDeliveredQuantity.appendChild(doc.createTextNode(rset.getString(8)));
                cacDespatchLine.appendChild(cbcDeliveredQuantity);
                
                // The order line reference repeats the running line number.
                Element cacOrderLineReference = doc.createElement("cac:OrderLineReference"); 
                Element cbcOrderLineID = doc.createElement("cbc:LineID");
                cbcOrderLineID.appendChild(doc.createTextNode(redniBroj.toString()));
                cacOrderLineReference.appendChild(cbcOrderLineID);
                cacDespatchLine.appendChild(cacOrderLineReference);
                
                // The description prefers the excise description and falls back to the item name.
                // The item name is also written as Name.
                Element cacStavkaItem = doc.createElement("cac:Item");
                Element cbcDescriptionItem = doc.createElement("cbc:Description");
                if(rset.getString(10) != null && rset.getString(10).length() > 0) {
                    cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(10)));
                }else{
                          cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(5)));
                }
                cacStavkaItem.appendChild(cbcDescriptionItem);
                
                Element cbcStavkaName = doc.createElement("cbc:Name");
                cbcStavkaName.appendChild(doc.createTextNode(rset.getString(5)));
                cacStavkaItem.appendChild(cbcStavkaName);
                // A buyer item identification is added only when the alternate code is non-blank.
                if( rset.getString(3) != null && rset.getString(3).trim().length()>0){
                    Element cacBuyersItemIdentification = doc.createElement("cac:BuyersItemIdentification");
                    Element cbcBuyersStavkaID = doc.createElement("cbc:ID");
                    cbcBuyersStavkaID.appendChild(doc.createTextNode(rset.getString(3)));
                    cacBuyersItemIdentification.appendChild(cbcBuyersStavkaID);   
                    cacStavkaItem.appendChild(cacBuyersItemIdentification);
                }
                
                // The seller item identification always carries o_sifra_artikla.
                Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                Element cbcStavkaID = doc.createElement("cbc:ID");
                cbcStavkaID.appendChild(doc.createTextNode(rset.getString(2)));
                cacSellersItemIdentification.appendChild(cbcStavkaID);   
                cacStavkaItem.appendChild(cacSellersItemIdentification);
                
                Element cacStandardItemIdentification = doc.createElement("cac:StandardItemIdentification");
                Element cbcStavkaStandardID = doc.createElement("cbc:ID");
                // The standard ID is the barcode, or the fixed text 11111111 when the barcode is
                // blank.
                if(rset.getString(4) != null && rset.getString(4).trim().length()>0 ){
                    cbcStavkaStandardID.appendChild(doc.createTextNode(rset.getString(4)));
                }else{
                    cbcStavkaStandardID.appendChild(doc.createTextNode("11111111"));
                }
                cacStandardItemIdentification.appendChild(cbcStavkaStandardID);   
                cacStavkaItem.appendChild(cacStandardItemIdentification);
                               
                // The Item is attached to the line before its excise properties are added. DOM
                // nodes are live, so the appends that follow still land inside it.
                cacDespatchLine.appendChild(cacStavkaItem);
                
                // Excise properties are added when o_nema_akcize is 1, starting with
                // AKCIZE.KATEGORIJA holding the category.
                if (rset.getInt(15) == 1 ){
                    Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty");
                    Element cbcNameAdditional1 = doc.createElement("cbc:Name");
                    cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                    cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);
                    Element cbcValueAdditional1 = doc.createElement("cbc:Value");
                    cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(11)));
                    cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                    cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                    // DUVAN and NIKOTIN get a packaging-type property, taken from column 16 for
                    // NIKOTIN and column 12 for DUVAN, plus a brand-code property when column 13
                    // is filled.
                    if(rset.getString(11).contentEquals("DUVAN") || rset.getString(11).contentEquals("NIKOTIN")){
                        Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                        Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                        cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + ".TIP_PAKOVANJA"));
                         cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                         Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                         if(rset.getString(11).contentEquals("NIKOTIN")){
                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(16)));
                         }else{
                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(12)));                              
                         }
                         cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                         cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                         
                         if( rset.getString(13) != null && rset.getString(13).length()>0){
                            Element cacAdditionalItemProperty3 = doc.createElement("cac:AdditionalItemProperty");
                            Element cbcNameAdditional3 = doc.createElement("cbc:Name");
                            cbcNameAdditional3.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + ".SIFRA_ROBNE_MARKE"));
                            cacAdditionalItemProperty3.appendChild(cbcNameAdditional3);
                            Element cbcValueAdditional3 = doc.createElement("cbc:Value");
                            cbcValueAdditional3.appendChild(doc.createTextNode(rset.getString(13)));
                            cacAdditionalItemProperty3.appendChild(cbcValueAdditional3);
                            cacStavkaItem.appendChild(cacAdditionalItemProperty3);
                         }
                        
                    } else {
                         // Any other category C with packaging P gets one property named
                         // AKCIZE.C.P, whose value is o_vrednost_akcize.
                         Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                         Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                         cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+ rset.getString(11) + "." + rset.getString(12) ));
                         cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                         Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                         cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(14)));
                         cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                         cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                    }
                }
                // Each DespatchLine is appended to the root after every party and the Shipment, so
                // the lines close the document.
                rootElement.appendChild(cacDespatchLine);
                
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Output is indented by four spaces through the processor-specific indent-amount
            // property.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            /*
             Optional: Set the amount of indentation  
             */
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // output mora biti UTF 8, ako je ANSI nevalidan
            OutputStream outputStream = new FileOutputStream(file);
            // The writer's charset matches the encoding declared through OutputKeys.ENCODING, so
            // the bytes agree with the XML declaration.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            StreamResult result = new StreamResult(outputStreamWriter);
            transformer.transform(source, result);
            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            
            // Closing the writer flushes the file before either request reads it from its path.
            outputStreamWriter.close();
            // upload
           if(intEotJopt==1){
             // Only Yes goes on to validation. No, Cancel and closing the dialog return false,
             // and the XML file stays on disk.
             int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n" + file.getPath() + "\nDa li saljete dokument\nna sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
             if (input == JOptionPane.YES_OPTION) {
                 // saljem na sajt otpremnicu
                 boolean blValidacija = false;
                 // Validation runs first, and only a true result leads to submission. The method
                 // then returns true whatever the submission answer was.
                 blValidacija = validacijaEOtpremnicaHTTPClient(file, idDokumenta);
                 System.out.println("statusValidacije");
                 System.out.println(blValidacija);
                 if (blValidacija == true) {
                     System.out.println("Pozivam slanje");
                     JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");
                     saljiEOtpremnicaHTTPClient(file, idDokumenta);
                     return true;
                 }else{
                     return false; 
                 }
                 
             } else {
                 return false;
             }
           }else{
             // Without the prompt, validation and submission follow directly. An invalid result
             // falls through to the false return below.
             boolean blValidacija = false;
             blValidacija = validacijaEOtpremnicaHTTPClient(file, idDokumenta);
             System.out.println("statusValidacije");
             System.out.println(blValidacija);
             if (blValidacija == true) {
                 saljiEOtpremnicaHTTPClient(file, idDokumenta);
                 return true;
             }
           }
            
            // Reached when no prompt is shown and validation fails. The written XML stays on disk.
            return false;
        } catch (ParserConfigurationException | TransformerException pce) {
            // Parser, transformer, file and SQL exceptions are only logged, with no dialog, and
            // the method returns false.
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, pce);
        } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex); 
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;

    }


    /**
     * Loads the document header, subject, partner, referent and issuing-object data for
     * idDokumenta. The column numbers below are positions in this select list, so inserting or
     * moving a column shifts every index after it. The WHERE clause joins eight tables. If any
     * joined row is missing (for example a partner with no e_fakture_xml_id), no row comes back
     * and no field is set. An SQLException is shown to the user and leaves the fields as they were.
     */
    private void ocitajPodatkeZaRacun(int idDokumenta) {
        // dt formats every date column as yyyy-MM-dd. myFormatObj turns the current time into the
        // HH:mm:ss text stored in strFormattedTime.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        try {
            // Column 6 is computed inside the query as dpo plus the valuta day count, so the due
            // date arrives already derived.
            String sql = "SELECT dokumenta_pdvi.dokumenta_pdvi_id,dokumenta_pdvi.dokumenta_id,dokumenta_pdvi.partneri_id," +
"dokumenta_pdvi.dpo,dokumenta_pdvi.valuta,(dokumenta_pdvi.dpo+dokumenta_pdvi.valuta :: integer) as valuta_racuna,dokumenta_pdvi.brojotpremnice,dokumenta_pdvi.datumotpremnice," +
"dokumenta_pdvi.kamata,dokumenta_pdvi.vrstakamate,dokumenta_pdvi.nacinplacanja,dokumenta_pdvi.partneri_objekti_id," +
"dokumenta_pdvi.deviznikurs,dokumenta_pdvi.devizniiznos,dokumenta_pdvi.deviznavaluta,dokumenta_pdvi.stoparabata," +
"dokumenta_pdvi.cassa_procenat,dokumenta_pdvi.poresko_oslobodjenje,dokumenta_pdvi.pravci_otpreme_id,dokumenta_pdvi.referenti_id," +
"dokumenta_pdvi.cassa_je_rabat,dokumenta_pdvi.kriticanracun,dokumenta_pdvi.zamrzivac,dokumenta_pdvi.nacin_isporuke," +
"dokumenta_pdvi.datum_isporuke,dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id," +
"vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,objekti.mesto as mesto_objekta," +
"objekti.objekti_sifra,dokumenta.objekti_id,dokumenta_pdvi.updv,dokumenta_pdvi.referenti_id as komercijalista,dokumenta_pdvi.indikatorpdv," +
"subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta,subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta," +
"partneri.partneri_sifra as sifra_partnera,partneri.kratak_naziv as naziv_partnera,partneri.maticnibroj as maticni_broj_partnera," +
"partneri.postanski_broj as post_broj_partnera,partneri.mesto as mesto_partnera,partneri.adresa as adresa_partnera," +
"partneri.zemlja as zemlja_partnera,subjekti.maticnibroj as maticni_roj_subjekta," +
"subjekti.elektronska_posta as mail_subjekta,referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta," +
"partneri.pib as pib_partnera,partneri.maticnibroj as maticnibroj_partnera,partneri.sifradelatnosti as sif_delat_partnera," +
"partneri.vlasnik as vlasnik_partner,partneri.email_eotpremnica as email_eotpremnica,subjekti.dugi_naziv as dugi_naziv_sujekta," +
"partneri.dugi_naziv as dugi_naziv_partnera,subjekti.pdv as pdv_subjekt,partneri.indikatorpdv as pdv_partner," +
"subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica as api_key_otpremnica,subjekti.jbkjs as jbkjs_subjekt," +
"partneri.jbkjs as jbkjs_partner,partneri.broj_ugovora_kupac as broj_ugovora_kupac,partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac,e_fakture_xml.veza as e_fakture_xml_id," +
"dokumenta_pdvi.broj_porudzbine_kupca as broj_porudzbine_kupca,dokumenta_pdvi.datum_porudzbine_kupca as datum_porudzbine_kupca," +
 "partneri.gln_partner as gln_partner,subjekti.gln_kod as gln_kod_subjekt,objekti.gln_kod as gln_kod_objekt," +
 "referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta as e_mail_referenta," +
 "subjekti.sifra_dobavljaca as sifra_dobavljaca,dokumenta_pdvi.broj_ugovora_kupca as broj_ugovora_kupca_pdvi," +
 "dokumenta_pdvi.datum_ugovora_kupca as datum_ugovora_kupca_pdvi,dokumenta_pdvi.tip_racuna as tip_racuna," + 
 "vrati_broj_dokumenta_efak(dokumenta.dokumenta_id),dokumenta_pdvi.datum_obracuna_sef as datum_obracuna_sef," +
 "vrstadokumenta.xml_prilog as xml_prilog,partneri.telefon_eotpremnica as telefon_eotpremnica,partneri.kontakt_eotpremnica as kontakt_eotpremnica,objekti.naziv as naziv_objekta,"
           + "objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta,subjekti.dugi_naziv as dugi_naziv_subjekta" +
 " FROM dokumenta, vrstadokumenta, dokumenta_pdvi, objekti, subjekti, partneri, referenti, e_fakture_xml" +
 " WHERE dokumenta_pdvi.dokumenta_id = " + idDokumenta +
 " AND dokumenta_pdvi.dokumenta_id = dokumenta.dokumenta_id" +
 " AND dokumenta_pdvi.partneri_id = partneri.partneri_id" +
 " AND dokumenta.objekti_id = objekti.objekti_id" +
 " AND dokumenta.subjekti_id = subjekti.subjekti_id" +
 " AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id" +
 " AND dokumenta.uradio_referent_id = referenti.referenti_id" +
 " AND partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";

            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                // Columns are read by position, not by name: 35 objekti_id, 26 subjekti_id, 28
                // document date, 8 datumotpremnice, 6 the computed due date, 4 dpo.
                intObjektiId = rset.getInt(35);
                intSubjektiId = rset.getInt(26);
                // The issue date is the current date, not the stored document date in column 28,
                // which goes to strStartDate and datumPoreza.
                strIssueDate = dt.format(getCurrentJavaSqlDate());
                strStartDate = dt.format(rset.getDate(28));
                strDatmOtpremnice = dt.format(rset.getDate(8));
                strDueDate = dt.format(rset.getDate(6));
                strActualDate = dt.format(rset.getDate(4));
                datumPoreza = rset.getDate(28);
                strdatumOtpremniceNis = dt.format(rset.getDate(28));
                strBrojRacunaPoz = rset.getString(27);
                // Joins the object code to the document number: object code 5 and number "123"
                // give "5-123".
                strBrojRacuna = rset.getInt(34) + "-" + rset.getString(27);
                // Column 34 read as text is the issuing object's code, the DespatchAddress ID when
                // the object has no GLN.
                strSifraObjektaOtpreme = rset.getString(34);
                // The year is the first four characters of the yyyy-MM-dd issue date.
                strGodinaFakture = strIssueDate.substring(0, 4);
                strBrojRacunaEfaktura = rset.getString(82);
                mestoIzdavanjeRacuna = rset.getString(33);
                invoiceIssuePlaceData = rset.getString(39);
                strFormattedTime = myDateObj.format(myFormatObj);
                strBrojOtpremnice = rset.getString(7);
                if (intDokumentUsluga == null) {
                    intDokumentUsluga = 0;
                }
                
                // With no despatch number, the e-document number and the dpo date are used
                // instead. This happens only while intDokumentUsluga is 0.
                if((intDokumentUsluga == 0) && (strBrojOtpremnice == null || strBrojOtpremnice.length() == 0 )){
                    strBrojOtpremnice = strBrojRacunaEfaktura;
                    strDatmOtpremnice = strActualDate;
                }
                
                strMestoSubjekta = rset.getString(39);
                strNazivSubjekta = rset.getString(40);
                // PIB and maticni broj values are trimmed, so leading or trailing spaces stored in
                // the column never reach the XML.
                strPibSubjekta = rset.getString(41).trim();
                strPostBrojSubjekta = rset.getString(42);
                strAdresaSubjekta = rset.getString(43);
                strSifraPartnera = rset.getString(44);
                strNazivPartnera = rset.getString(45);
                strMaticniBrojPartnera = rset.getString(46).trim();
                // A seven-character maticni broj gets a leading zero, so "1234567" becomes
                // "01234567". Any other length is kept as read.
                if((strMaticniBrojPartnera.length() == 7)){
                    strMaticniBrojPartnera = "0" + strMaticniBrojPartnera;
                }
                strPostBrojPartnera = rset.getString(47);
                strMestoPartnera = rset.getString(48);
                strAdresaPartnera = rset.getString(49);
                strZemljaPartnera = rset.getString(50);
                idPartneriObjekti = rset.getInt(12);
                idPartnera = rset.getInt(3);
                strMaticniBrojSubjekta = rset.getString(51).trim();
                strMailSubjekta = rset.getString(52);
                strImeReferenta = rset.getString(53);
                strPrezimeReferenta = rset.getString(54);
                strPibPartnera = rset.getString(55).trim();
                strSifraDelatnostiPartnera = rset.getString(57);
                // Contact person and phone come from the kontakt_eotpremnica and
                // telefon_eotpremnica columns, 86 and 85. The contact and e-mail become empty
                // strings when NULL; the phone does not.
                strKontaktOsobaPartner = rset.getString(86);
                strEmailPartner = rset.getString(59);
                strTelefonPartner = rset.getString(85);
                
                if (strKontaktOsobaPartner == null) {strKontaktOsobaPartner = "";}
                if (strEmailPartner == null) {strEmailPartner = "";}                
                
                // Long names, columns 60 and 61, are swapped in by the builder when the nadzor
                // flags ask for them.
                strNazivSubjektaPun = rset.getString(60);
                strNazivPartneraPun = rset.getString(61);
                intSubjektPdv = rset.getInt(62);
                intPartnerPdv = rset.getInt(63);
                
                // The submission URL and API key are stored on the subject row, so every document
                // of a subject goes to the same endpoint with the same key.
                urlOtpremnica = rset.getString(64);
                apiKeyOtpremnica = rset.getString(65);
                intVrstadokumenta = rset.getInt(30);
                // JBKJS values, contract numbers and the customer order number become empty
                // strings when NULL, so the later length checks need no null test.
                jbkjsSubjekt = rset.getString(66);
                if (jbkjsSubjekt == null) {jbkjsSubjekt = "";}
                
                jbkjsPartner = rset.getString(67);
                if (jbkjsPartner == null) {jbkjsPartner = "";}
                strBrojUgovoraKupac = rset.getString(68);
                if (strBrojUgovoraKupac == null) {strBrojUgovoraKupac = "";}
                strBrojUgovoraDobavljac = rset.getString(69);
                if (strBrojUgovoraDobavljac == null) {strBrojUgovoraDobavljac = "";}
                intEfaktureXmlId = rset.getInt(70);
                if (intEfaktureXmlId == null) {intEfaktureXmlId = 0;}
                strBrojPorudzbineKupca = rset.getString(71);
                if (strBrojPorudzbineKupca == null) {strBrojPorudzbineKupca = "";}
                // Dates that may be NULL become empty strings instead of formatted text.
                if(rset.getDate(72) == null){
                    strDatumPorudzineKupca = "";
                }else{
                    strDatumPorudzineKupca = dt.format(rset.getDate(72));
                }
                // GLN codes are trimmed after null handling, so a value made only of spaces tests
                // as empty in the builder.
                strGlnPartner = rset.getString(73);
                if (strGlnPartner == null) {strGlnPartner = "";}
                strGlnPartner = strGlnPartner.trim();
                
                strGlnSubjekt = rset.getString(74);
                if (strGlnSubjekt == null) {strGlnSubjekt = "";}
                strGlnSubjekt = strGlnSubjekt.trim();
                
                strGlnSubjektObjekt = rset.getString(75);
                if (strGlnSubjektObjekt == null) {strGlnSubjektObjekt = "";}
                
                strGlnSubjektObjekt = strGlnSubjektObjekt.trim();
                strTelefonReferent = rset.getString(76);
                if (strTelefonReferent == null) {strTelefonReferent = "";}
                strEmailReferent = rset.getString(77);
                if (strEmailReferent == null) {strEmailReferent = "";}
                strSifraDoavljaca = rset.getString(78);
                if (strSifraDoavljaca == null) {strSifraDoavljaca = "";}
                strBrojUgovoraKupcaPdvi = rset.getString(79);
                if (strBrojUgovoraKupcaPdvi == null) {strBrojUgovoraKupcaPdvi = "";}
                
                if(rset.getDate(80) == null ){
                    strDatumUgovoraKupcaPdvi = "";
                }else{
                    strDatumUgovoraKupcaPdvi = dt.format(rset.getDate(80));
                }
                 
                strTipRacunaKupca = rset.getString(81);
                if (strTipRacunaKupca == null) {
                    strTipRacunaKupca = "";
                }
                
                // xml_prilog is read with getInt, so a NULL leaves the PDF embedding off.
                intDatumObracunaSef = rset.getInt(83);
                intXmlPrilog = rset.getInt(84);
                
                 // otpremanje podaci
                strNazivObjektaOtpreme = rset.getString(87);
                if (strNazivObjektaOtpreme == null) {
                    strNazivObjektaOtpreme = "";
                } 
                
                strAdresaObjektaOtpreme = rset.getString(88);
                System.out.println("strAdresaObjektaOtpreme");
                System.out.println(strAdresaObjektaOtpreme);
                if (strAdresaObjektaOtpreme == null) {
                    strAdresaObjektaOtpreme = "";
                }
                
                strMestoObjektaOtpreme = rset.getString(33); 
                System.out.println("strMestoObjektaOtpreme");
                System.out.println(strMestoObjektaOtpreme); 
                if (strMestoObjektaOtpreme == null) {
                    strMestoObjektaOtpreme = "";
                } 
               
                
                strPostBrObjektaOtpreme = rset.getString(89);
                System.out.println("strPostBrObjektaOtpreme");
                System.out.println(strPostBrObjektaOtpreme);
                if (strPostBrObjektaOtpreme == null) {
                    strPostBrObjektaOtpreme = "";
                } 
                
                
                // podaci u delivery  sifra objekta ili gln objekta
                
                strNazivObjektaIsporuke = rset.getString(45); // strNazivPartnera
                System.out.println("strNazivObjektaIsporuke");
                System.out.println(strNazivObjektaIsporuke);
                if (strNazivObjektaIsporuke == null) {
                    strNazivObjektaIsporuke = "";
                }
                
                strAdresaObjektaIsporuke = rset.getString(49);
                System.out.println("strAdresaObjektaIsporuke");
                System.out.println(strAdresaObjektaIsporuke);
                if (strAdresaObjektaIsporuke == null) {
                    strAdresaObjektaIsporuke = "";
                    }
                
                strMestoObjektasporuke = rset.getString(48);
                System.out.println("strMestoObjektasporuke");
                System.out.println(strMestoObjektasporuke);
                if (strMestoObjektasporuke == null) {
                    strMestoObjektasporuke = "";
                }
                
                strPostBrObjektaIsporuke = rset.getString(47);
                System.out.println("strPostBrObjektaIsporuke");
                System.out.println(strPostBrObjektaIsporuke);
                if (strPostBrObjektaIsporuke == null) {
                    strPostBrObjektaIsporuke = "";
                }
                
                // podrazumevani prevoznik je sam subjekt
                strKratakNazivPrevoznika = strNazivSubjekta;
                strDugNazivPrevoznika = rset.getString(90);
                strPibPrevoznika = strPibSubjekta;
                strUlicaPrevoznika = strAdresaSubjekta;
                strMestoPrevoznika = strMestoSubjekta;
                strPostBrojPrevoznika = strPostBrojSubjekta;
                strMaticniBrojPrevoznika = strMaticniBrojSubjekta;
                strSifraDelatnostiPrevoznika = "Pravno lice";
                jbkjsPrevoznika = jbkjsSubjekt;
                String strKontaktOsobaSubjekt = strImeReferenta;
                if (strPrezimeReferenta != null && strPrezimeReferenta.length() > 0) {
                    strKontaktOsobaSubjekt = strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);
                }
                strContactImePrevoznika = strKontaktOsobaSubjekt;
                strTelefonPrevoznika = strTelefonReferent;
                strEmailPrevoznika = strEmailReferent;
        
            }
            // The delivery place comes from the partner object named on the document.
            // idPartneriObjekti was read with getInt, so a document without one queries id 0. When
            // no row matches, every delivery field becomes an empty string and the partner
            // fallbacks below apply.
            sql = "SELECT partneri_objekti.sifra,partneri_objekti.naziv,partneri_objekti.adresa,partneri_objekti.mesto," +
"partneri_objekti.postanski_broj,partneri_objekti.jbkjs,partneri_objekti.gln_objekt,partneri_objekti.e_mail_objekt," +
"partneri_objekti.telefon_objekt,partneri_objekti.kontakt_objekt" +
" FROM partneri_objekti" +
" WHERE partneri_objekti.partneri_objekti_id = " + idPartneriObjekti;
            System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strSifraObjektaIsporuke = rset.getString(1);
                if (strSifraObjektaIsporuke == null) {strSifraObjektaIsporuke = "";}
                strNazivMestaIsporuke = rset.getString(2);
                if (strNazivMestaIsporuke == null) {strNazivMestaIsporuke = "";}
                
                strAdresaMestaIsporuke = rset.getString(3);
                if (strAdresaMestaIsporuke == null) {strAdresaMestaIsporuke = "";}
                
                strMestoMestaIsporuke = rset.getString(4);
                if (strMestoMestaIsporuke == null) {strMestoMestaIsporuke = "";}
                
                strPostBrMestaIsporuke = rset.getString(5);
                if (strPostBrMestaIsporuke == null) {strPostBrMestaIsporuke = "";}
                
                // The object's JBKJS, when filled, replaces the partner's and is what the customer
                // PartyIdentification shows.
                String jbkjsObject = rset.getString(6);
                if (jbkjsObject != null) {
                     if (jbkjsObject.length() > 0) {
                         jbkjsPartner = jbkjsObject;
                }
                    
                }
                strGlnPartnerObjekt = rset.getString(7);
                if (strGlnPartnerObjekt == null) {strGlnPartnerObjekt = "";}
                strGlnPartnerObjekt = strGlnPartnerObjekt.trim();
                
                
                strEmailMestaIsporuke = rset.getString(8);
                System.out.println("strEmailMestaIsporuke");
                System.out.println(strEmailMestaIsporuke);
                if (strEmailMestaIsporuke == null) {
                    strEmailMestaIsporuke  = "";
                }
                strEmailMestaIsporuke = strEmailMestaIsporuke.trim();
                
                strTelefonMestaIsporuke = rset.getString(9);
                System.out.println("strTelefonMestaIsporuke");
                System.out.println(strTelefonMestaIsporuke);
                if (strTelefonMestaIsporuke == null) {
                    strTelefonMestaIsporuke = "";
                }
                strTelefonMestaIsporuke = strTelefonMestaIsporuke.trim();
                
                strKontaktMestaIsporuke = rset.getString(10);
                System.out.println("strKontaktMestaIsporuke");
                System.out.println(strKontaktMestaIsporuke);
                if (strKontaktMestaIsporuke == null) {
                    strKontaktMestaIsporuke = "";
                    }
                strKontaktMestaIsporuke = strKontaktMestaIsporuke.trim();
            } else {
                strSifraObjektaIsporuke = "";
                strNazivMestaIsporuke = "";
                strAdresaMestaIsporuke = "";
                strMestoMestaIsporuke = "";
                strPostBrMestaIsporuke = "";
                strGlnPartnerObjekt = "";
                strEmailMestaIsporuke = "";
                strTelefonMestaIsporuke = "";
                strKontaktMestaIsporuke = "";
            }
            System.out.println(strEmailMestaIsporuke);
            System.out.println(strTelefonMestaIsporuke);
            System.out.println(strKontaktMestaIsporuke);
            // Each blank delivery field falls back to partner data. The GLN fallback lets the
            // Delivery ID use the partner GLN when the object has none.
            if (strAdresaMestaIsporuke.length() <= 0) {
                strAdresaMestaIsporuke = strAdresaPartnera;
            }
            if (strMestoMestaIsporuke.length() <= 0) {
                strMestoMestaIsporuke = strMestoPartnera;
            }
            if (strPostBrMestaIsporuke.length() <= 0) {
                strPostBrMestaIsporuke = strPostBrojPartnera;
            }

            if (strGlnPartnerObjekt.length() <= 0) {
                strGlnPartnerObjekt = strGlnPartner;
            }

            if (strNazivMestaIsporuke.length() <= 0) {
                strNazivMestaIsporuke = strNazivPartnera;
            }

            if (strEmailMestaIsporuke.length() <= 0) {
                strEmailMestaIsporuke = strEmailPartner;
            }
            if (strTelefonMestaIsporuke.length() <= 0) {
                strTelefonMestaIsporuke = strTelefonPartner;
            }
            if (strKontaktMestaIsporuke.length() <= 0) {
                strKontaktMestaIsporuke = strKontaktOsobaPartner;
            }

        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
    
    /**
     * Loads the despatch row for one delivery stage. It is called once with stage 1 before the
     * tree is built, and again for each stage row inside the loop. When no row matches, or an
     * SQLException occurs (it is shown to the user), every field keeps its previous value.
     */
    private void ocitajPodatkeZaOtpremnicu(int idDokumenta, int fazaIsporuke) {  
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id,dokumenta_pdvi_otpremnica.nacin_otpreme," +
"dokumenta_pdvi_otpremnica.vozila_id,dokumenta_pdvi_otpremnica.radnik_id,dokumenta_pdvi_otpremnica.email_vozaca," +
"dokumenta_pdvi_otpremnica.ime_vozaca,dokumenta_pdvi_otpremnica.prezime_vozaca,dokumenta_pdvi_otpremnica.telefon_vozaca," +
"dokumenta_pdvi_otpremnica.dokument_vozaca,dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,dokumenta_pdvi_otpremnica.broj_vozila," +
"dokumenta_pdvi_otpremnica.tezina,dokumenta_pdvi_otpremnica.zapremina,dokumenta_pdvi_otpremnica.broj_paketa," +
"dokumenta_pdvi_otpremnica.napomena,dokumenta_pdvi_otpremnica.tezina_izracunato,dokumenta_pdvi_otpremnica.zapremina_izracunato," +
"dokumenta_pdvi_otpremnica.broj_paketa_izracunato,dokumenta_pdvi_otpremnica.opasna_materija,dokumenta_pdvi_otpremnica.prevoz_tabele," +
"dokumenta_pdvi_otpremnica.tip_pakovanja,dokumenta_pdvi_otpremnica.specijalno_odobrenje,dokumenta_pdvi_otpremnica.un_broj," +
"dokumenta_pdvi_otpremnica.klasa_opasnosti,dokumenta_pdvi_otpremnica.opis_priloga,dokumenta_pdvi_otpremnica.pl_datum_zavrsetka," +
"dokumenta_pdvi_otpremnica.pl_datum_otpreme,dokumenta_pdvi_otpremnica.st_datum_otpreme,dokumenta_pdvi_otpremnica.broj_porudzbenice,dokumenta_pdvi_otpremnica.povrat_robe," +
"dokumenta_pdvi_otpremnica.vrsta_otpremnice,dokumenta_pdvi_otpremnica.partneri_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + idDokumenta + " AND" + 
" dokumenta_pdvi_otpremnica.faza_isporuke = " + fazaIsporuke;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                Integer intDokumentaPdviOtpremnicaId = rset.getInt(1);
                // nacin_otpreme is read twice: as an int for stage branching and as text for
                // ShipmentMethodType.
                intNacinOtpreme = rset.getInt(3);
                strNacinOtpreme = rset.getString(3);
                intOpasnaMaterija = rset.getInt(20);
                intPrevozTabele = rset.getInt(21);
                // Driver and vehicle come either from the referenced radnik and vozila rows or
                // from the row's own columns. In the table case, a missing radnik or vozila row
                // leaves the previous driver or vehicle values, since those loaders change nothing
                // without a row.
                if(intPrevozTabele == 1){
                    int intVozilaId = rset.getInt(4);
                    int intradnikId = rset.getInt(5);
                    ocitajPodatkeVozac(intradnikId);
                    ocitajPodatkeVozilo(intVozilaId);
                } else {
                    strEmailVozaca = rset.getString(6);
                    strImeVozaca = rset.getString(7);
                    strPrezimeVozaca = rset.getString(8);
                    strTelefonVozaca = rset.getString(9);
                    strDokumentVozaca = rset.getString(10);
                    strBrojDokumentaVozaca = rset.getString(11);
                    strBrojVozila = rset.getString(12);
                }
                // Hazard details are stored unconditionally; the builder reads them only when
                // opasna_materija is 1.
                strTipPakovanja = rset.getString(22);
                intSpecijalnoOdobrenje  = rset.getInt(23);
                strUnBroj = rset.getString(24);
                strKlasaOpasnosti = rset.getString(25);
                strNapomena = rset.getString(16);
                strOpisPriloga= rset.getString(26);
                // Weight, volume and package count are each kept twice: as text for output and as
                // a number for the positive test. getBigDecimal gives null and getInt gives 0 for
                // NULL.
                strTezina = rset.getString(13);
                bdTezina = rset.getBigDecimal(13);
                strZapremina = rset.getString(14);
                bdZapremina = rset.getBigDecimal(14);
                strBrojPaketa = rset.getString(15);
                intBrojPaketa = rset.getInt(15);
                
                // Stage timestamps are kept as text, which the builder cuts at fixed character
                // positions.
                strPlDatumZavrsetka = rset.getString(27);
                strPlDatumOtpreme = rset.getString(28);
                strStDatumOtpreme = rset.getString(29);
                strBrojPorudzbeniceOtpremnica = rset.getString(30);
                if(strBrojPorudzbeniceOtpremnica == null){strBrojPorudzbeniceOtpremnica = "";}
                
                intPovratRobe = rset.getInt(31);
                intVrstaOtpremnice = rset.getInt(32);
                System.out.println("Povrat robe");
                System.out.println(intPovratRobe);
                System.out.println("Vrsta otpreme");
                System.out.println(intVrstaOtpremnice);

                
                // Method 3 makes the partner the carrier, copying the partner fields loaded by
                // ocitajPodatkeZaRacun and using the partner's long name as the carrier name.
                if(rset.getInt(3) == 3){ 
                    strKratakNazivPrevoznika = strNazivPartnera;
                    strDugNazivPrevoznika = strNazivPartneraPun;
                    strPibPrevoznika = strPibPartnera;
                    strUlicaPrevoznika = strAdresaPartnera;
                    strMestoPrevoznika = strMestoPartnera;
                    strPostBrojPrevoznika = strPostBrojPartnera;
                    strMaticniBrojPrevoznika = strMaticniBrojPartnera;
                    strSifraDelatnostiPrevoznika = strSifraDelatnostiPartnera;
                    strContactImePrevoznika = strKontaktOsobaPartner;
                    strTelefonPrevoznika = strTelefonPartner;
                    strEmailPrevoznika = strEmailPartner;
                    jbkjsPrevoznika = jbkjsPartner;
                }
                
                // A non-zero partneri_id on the row names the carrier explicitly. It overrides
                // both the subject default and the method-3 partner.
                if(rset.getInt(33) != 0){
                    ocitajPrevoznika(rset.getInt(33));
                } 
            }
            
            
        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
    
    /**
     * Replaces every carrier field from the partneri row with idPartnera. Here that id is the
     * carrier named on the despatch row, not the document partner. Values are taken as stored,
     * with no trimming or NULL handling. With no row, or on an SQLException, which is only logged,
     * the carrier fields keep their previous values.
     */
    private void ocitajPrevoznika(Integer idPartnera){
        try {
            String sql = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,"
                    + "partneri.postanski_broj,partneri.mesto,partneri.pib,partneri.maticnibroj,partneri.sifradelatnosti,"
                    + "partneri.email_eotpremnica,partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica,partneri.jbkjs"
                     + " FROM partneri"
                     + " WHERE partneri.partneri_id = " + idPartnera;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strKratakNazivPrevoznika = rset.getString(3);
                strDugNazivPrevoznika = rset.getString(4);
                strPibPrevoznika = rset.getString(8);
                strUlicaPrevoznika = rset.getString(5);
                strMestoPrevoznika = rset.getString(7);
                strPostBrojPrevoznika = rset.getString(6);
                strMaticniBrojPrevoznika = rset.getString(9);
                strSifraDelatnostiPrevoznika = rset.getString(10);
                strContactImePrevoznika = rset.getString(13);
                strTelefonPrevoznika = rset.getString(12);
                strEmailPrevoznika = rset.getString(11);
                jbkjsPrevoznika = rset.getString(14);
            }
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The current instant as a java.sql.Date. Formatted with yyyy-MM-dd, it gives today's date in
     * the JVM default time zone.
     */
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());

    }
    
    /**
     * Looks up the FOLD_PRIL value in nadzor, comparing against the upper-cased stored key so its
     * case does not matter. The first matching row wins; no row or any SQLException gives an empty
     * string.
     */
    private String vratiFolderZaPrilog(){
       String folderPrilog = "";
       try {
           String sql = "SELECT nadzor.nadzor_vrednost" +
                   " FROM  nadzor" +
                   " WHERE Upper(nadzor.nadzor_skraceno) LIKE 'FOLD_PRIL'";
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(sql);
           if (rset.next()) {
               folderPrilog = rset.getString(1);
           }
       } catch (SQLException e) {
       }
       return folderPrilog;
   }
    /**
     * Same lookup for EFAK_OTPO, read as an integer. No row or an SQLException gives 0.
     */
    private Integer vratiOtpPor(){
        Integer otpPor = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost" +
                   " FROM  nadzor" +
                   " WHERE Upper(nadzor.nadzor_skraceno) LIKE 'EFAK_OTPO'";
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(sql);
           if (rset.next()) {
               otpPor = rset.getInt(1);
           }
        } catch (SQLException e) {
        }
        return otpPor;
    }        
    /**
     * Same lookup for ISP_RAC, read as an integer. No row or an SQLException gives 0.
     */
    private int vratiOpisIsporke(){
       int opisIsporuke = 0;
       try {
           String sql = "SELECT nadzor.nadzor_vrednost" +
                   " FROM  nadzor" +
                   " WHERE Upper(nadzor.nadzor_skraceno) LIKE 'ISP_RAC'";
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(sql);
           if (rset.next()) {
               opisIsporuke = rset.getInt(1);
           }
       } catch (SQLException e) {
       }
       return opisIsporuke;
   }
    /**
     * Reads DUGI_NAZP. A value of 1 makes the builder use the partner's long name; no row or an
     * SQLException gives 0.
     */
    private int vratiDugiNazivPartner(){
       int dugiNazivPartnera = 0;
       try {
           String sql = "SELECT nadzor.nadzor_vrednost" +
                   " FROM  nadzor" +
                   " WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZP'";
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(sql);
           if (rset.next()) {
               dugiNazivPartnera = rset.getInt(1);
           }
       } catch (SQLException e) {
       }
       return dugiNazivPartnera;
   }
    /**
     * Reads DUGI_NAZS. A value of 1 makes the builder use the subject's long name; no row or an
     * SQLException gives 0.
     */
    private int vratiDugiNazivSubjekta(){
       int dugiNazivSubjekta = 0;
       try {
           String sql = "SELECT nadzor.nadzor_vrednost" +
                   " FROM  nadzor" +
                   " WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZS'";
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(sql);
           if (rset.next()) {
               dugiNazivSubjekta = rset.getInt(1);
           }
       } catch (SQLException e) {
       }
       return dugiNazivSubjekta;
   }
    
    /**
     * Uploads the written XML as multipart form data to urlOtpremnica and reports the answer in
     * dialogs or saved files. It returns nothing, so the caller cannot tell success from failure.
     * Only a 200 answer stores the request id on the document.
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta) {
        System.out.println("Usao u stanje");
        try {
           // An SSL context initialised with null managers uses the JVM's default key and trust
           // material. Only https is registered with the connection manager, so urlOtpremnica is
           // expected to be an https address.
           SSLContext sslContext = SSLContext.getInstance("SSL");
           sslContext.init(null, null, new SecureRandom());
           HttpClientBuilder builder = HttpClientBuilder.create();

           SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);

           builder.setSSLSocketFactory(sslConnectionFactory);

           Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                                                           .register("https", sslConnectionFactory)
                                                           .build();

           HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);

           builder.setConnectionManager(ccm);

           HttpClient httpclient = builder.build();
           Random rand = new Random(); 
         // Generate random integers in range 0 to 999 
           int rand_int = rand.nextInt(1000); 

         // The request id is the file name minus its first three and last four characters, plus an
         // underscore and a random number from 0 to 999. "ABC12345.xml" with a draw of 417 gives
         // "12345_417", so a retry usually sends a different id.
         String requestId = nazivXmlFajla.getName();
         int duzina = requestId.length(); 
         String requestUrl = requestId.substring(3, duzina - 4);
         requestUrl = requestUrl + "_" + rand_int;
         
         // The submission address is used as stored; only the validation address is derived from
         // it.
         String urlHttpPost = urlOtpremnica;
        
        System.out.println(urlHttpPost);
        System.out.println(requestUrl);
        HttpPost httpPost = new HttpPost(urlHttpPost);
        httpPost.setHeader("accept", "text/xml");
        httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
        httpPost.setHeader("Cache-Control", "no-cache");
        // The body has two parts: File, carrying the XML under its own file name as text/xml, and
        // RequestId as plain text.
        HttpEntity multipart = MultipartEntityBuilder.create().
                addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"),nazivXmlFajla.getName()).
                 addTextBody("RequestId", requestUrl,ContentType.TEXT_PLAIN).
               build();
        httpPost.setEntity(multipart);
  
        HttpResponse response = httpclient.execute(httpPost);
       /// obrada
       HttpEntity entity = response.getEntity();

       // The whole body is read as UTF-8 before the connection manager is shut down. The status
       // code is taken afterwards from the response already received.
       String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
       ccm.shutdown();
       
        System.out.println("Response string...");
        System.out.println(responseString);
        String strPoruka = "";
        long invoiceId = 0;
        long salesInvoiceId = 0;
        int odgovor = response.getStatusLine().getStatusCode();
        System.out.println("Odgovor je: " + odgovor);
        switch (odgovor) {
            // Only 200 records the request id, through updateOtpremnicaSefId, and the success
            // dialog appears only when intEotJopt is 1. The id stored is the locally generated
            // one, not a value parsed from the answer.
            case 200: 
                        String jsonString = responseString;
                        System.out.println(jsonString);
                        JSONParser parser = new JSONParser();
                        if(intEotJopt == 1){
                            JOptionPane.showMessageDialog(null, "<html><font color=green size= 5>Završen prenos XML_a SEO<br>" + nazivXmlFajla.getPath() + "<br>Odgovor: " + responseString + "<br>RequestId = :" + requestUrl +"<br>Vreme cekanja odziva je<font color=red> " + intSleepReq + "<font color = green> milisekundi<br></html>", "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                        }
                        updateOtpremnicaSefId(idDokumenta, requestUrl);
                    break;
            // Redirect codes, like 401, 405, 500 and 504 below, only show the status code and the
            // raw body.
            case 301:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            case 302:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            case 307:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            // A 400 answer is parsed as JSON with title, status, errors and traceId, and shown as
            // an error dialog. If parsing fails, the raw body is shown together with a generic
            // message.
            case 400:   
                        String jsonString400 = responseString;
                        JSONParser parser400 = new JSONParser();
                        JSONObject jsonObject400 = null;
                        try {
                            jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                        } catch (ParseException pe400) {
                        }
                        
                        if (jsonObject400 != null) {
                            if(jsonString400.length() > 0){
                                System.out.println(jsonObject400.toJSONString());
                                System.out.println("Title: " + (String) jsonObject400.get("title"));
                                System.out.println("Status: " + (Long) jsonObject400.get("status"));
                                System.out.println("Errors: " + jsonObject400.get("errors").toString());
                                System.out.println("TraceId: " + (String) jsonObject400.get("traceId"));
                                
                                String prikaziError = "";
                                prikaziError = prikaziError + "Errors: " + jsonObject400.get("errors").toString() + "\n";
                                System.out.println("Response= " + responseString);
                                String responsePrikazi400 = (String) jsonObject400.get("title");
                                responsePrikazi400= responsePrikazi400.replace(",", "\n");
                                responsePrikazi400= responsePrikazi400.replace(".", "\n");
                                
                                JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+ nazivXmlFajla.getPath() +"\nPoruka..." + (String) jsonObject400.get("title")  + "\nStatus..." + (Long) jsonObject400.get("status") + "\nOdgovor...\n\n" + prikaziError + "\ntraceId..\n" + (String) jsonObject400.get("traceId") +"\n", "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                             
                            }else{
                                if (responseString != null) {
                                    strPoruka =  responseString;
                               }
                               JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                               JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                            }
                        }else{
                            if (responseString != null) {
                                strPoruka =  responseString;
                            }
                            JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                            JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                        }
            break;
            case 401:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            // A 403 body is saved, not shown. It goes to temp/odgovor403.html next to the XML,
            // replacing any earlier file, and the dialog gives its path. The temp folder is
            // created when missing.
            case 403:   strPoruka = "";
                        if (responseString != null) {
                            
                            String folderZaHttp = nazivXmlFajla.getParent() + System.getProperty("file.separator") + "temp";
                            File directory = new File(folderZaHttp);
                            if (!directory.exists()){
                                directory.mkdir();
                            }
                            String fajlHttpOutput = folderZaHttp + System.getProperty("file.separator") + "odgovor403.html";
                            System.out.println(fajlHttpOutput); 
                            File targetFile = new File(fajlHttpOutput);
                            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                            FileUtils.copyInputStreamToFile(stream, targetFile);
                            JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora je:\n" + fajlHttpOutput);
                            FileReader actualFile = new FileReader(fajlHttpOutput);
                            actualFile.close();
                            

                        }
            break;
            case 405:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            // A 409 answer is parsed as JSON and shown with title, status, detail and traceId.
            case 409:   
                        String jsonString409 = responseString;
                        JSONParser parser409 = new JSONParser();
                        JSONObject jsonObject409 = (JSONObject) parser409.parse(jsonString409);
                        
                        if (jsonString409 != null){
                            if(jsonString409.length() > 0){
                                System.out.println(jsonObject409.toJSONString());
                                System.out.println("Title: " + (String) jsonObject409.get("title"));
                                System.out.println("Status: " + (Long) jsonObject409.get("status"));
                                System.out.println("Detail: " + jsonObject409.get("detail").toString());
                                System.out.println("TraceId: " + (String) jsonObject409.get("traceId"));
                                
                                String prikaziError = "";
                                System.out.println("Response= " + responseString);
                                String responsePrikazi409 = (String) jsonObject409.get("title");
                                responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                                responsePrikazi409 = responsePrikazi409.replace(".", "\n");
                                
                                JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+ nazivXmlFajla.getPath() +"\nPoruka..." + (String) jsonObject409.get("title")  + "\nStatus..." + (Long) jsonObject409.get("status") + "\nOdgovor..." + prikaziError + "\nDetail...\n" + (String) jsonObject409.get("detail") + "\ntraceId..\n" + (String) jsonObject409.get("traceId") +"\n", "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                             
                            }else{
                                if (responseString != null) {
                                    strPoruka =  responseString;
                               }
                               JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                               JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                            }
                        }else{
                            if (responseString != null) {
                                strPoruka =  responseString;
                            }
                            JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                            JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                        }
            break;
            case 500:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            case 504:   strPoruka = "";
                        if (responseString != null) {
                            strPoruka =  responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
            break;
            // Any other status saves the body to temp/odgovorDefault.tmp next to the XML,
            // overwriting the previous file, and shows its path.
            default:    
                        if (responseString != null) {
                            String folderZaTxt = nazivXmlFajla.getParent() + System.getProperty("file.separator") + "temp";
                            File directory = new File(folderZaTxt);
                            if (!directory.exists()){
                                directory.mkdir();
                            }
                            String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator") + "odgovorDefault.tmp";
                            System.out.println(fajlHttpOutput); 
                            File targetFile = new File(fajlHttpOutput);
                            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                            FileUtils.copyInputStreamToFile(stream, targetFile);
                            JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);
                        }
            break;
        }
       
        } catch (IOException ex) {
           // Network, TLS and JSON parse exceptions are only logged here; the user sees no dialog
           // for them.
           Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
       } catch (NoSuchAlgorithmException ex) {
           Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
       } catch (KeyManagementException ex) {
           Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
       } catch (ParseException ex) {
           Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
       }
    }
    
    /**
     * Posts the XML to the validation endpoint. Returns true only for a 200 answer whose isValid
     * is true; any other status, a false isValid or a caught exception gives false.
     */
    private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta) {
        boolean ispravnaOtpremnica = false;
        try {
            int saljeuJbkjs = 0;
            // When the partner has a JBKJS, its type is looked up online first. That lookup makes
            // its own HTTP calls and shows dialogs for its errors before validation starts.
            if(((jbkjsPartner != null)&&(jbkjsPartner.length()>0))){
                boolean tipJbkjs = proveraTipaJBKJSHttp(jbkjsPartner);
                if(tipJbkjs) {
                    saljeuJbkjs = 1;
                    System.out.println("Tip partnera jbjs......" + tipJbkjs);
                }             
            } 
            
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();

            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);

            builder.setSSLSocketFactory(sslConnectionFactory);

            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();

            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);

            builder.setConnectionManager(ccm);

            HttpClient httpclient = builder.build();
            Random rand = new Random();
            // Generate random integers in range 0 to 999 
            int rand_int = rand.nextInt(1000);

            String requestId = nazivXmlFajla.getName();
            int duzina = requestId.length();
            String requestUrl = requestId.substring(3, duzina - 4);
            requestUrl = requestUrl + "_" + rand_int;
            System.out.println(urlOtpremnicaValidate);
            // The validation address is the submission address with documents/requests replaced by
            // xml-validator/validate-document. If that segment is absent, the text is unchanged.
            urlOtpremnicaValidate = urlOtpremnica.replace("documents/requests", "xml-validator/validate-document");
            String urlHttpPost = urlOtpremnicaValidate;
            System.out.println(urlHttpPost);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            // The XML file is the body's only part here.
            HttpEntity multipart = MultipartEntityBuilder.create().
                    addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"), nazivXmlFajla.getName()).
                    build();
            httpPost.setEntity(multipart);

            HttpResponse response = httpclient.execute(httpPost);
            /// obrada
            HttpEntity entity = response.getEntity();

            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            ccm.shutdown();

            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);
            switch (odgovor) {
                case 200:
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser = new JSONParser();
                    // A 200 answer carries isValid, hasWarnings, hasErrors and messages; only
                    // isValid decides the result.
                    JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
                    System.out.println(jsonObject.toJSONString());
                    Boolean bolValid = (Boolean) jsonObject.get("isValid");
                    System.out.println("bolValid");
                    System.out.println(bolValid);
                    Boolean bolHasWarnings = (Boolean) jsonObject.get("hasWarnings");
                    Boolean bolHasErrors = (Boolean) jsonObject.get("hasErrors");
                   
                    
                    if (bolValid) {
                         ispravnaOtpremnica= true;
                    } else {
                        // For an invalid document, each message adds four lines: code,
                        // description, severity and path. Slashes, dots and commas in the
                        // description become line breaks, so "a.b,c" shows as three lines.
                        JSONArray messagesList = (JSONArray) jsonObject.get("messages");
                        System.out.println(messagesList.size());
                        String prikaziError = "";
                        for (int i = 0; i < messagesList.size(); i++) {
                            JSONObject tranObj = (JSONObject) messagesList.get(i);
                            String strCode = (String) tranObj.get("code");
                            System.out.println("Code...." + strCode);
                            prikaziError = prikaziError + "Code...." + strCode + "\n";
                            String strDescription = (String) tranObj.get("description");
                            strDescription= strDescription.replace("/", "\n");
                            strDescription= strDescription.replace(".", "\n");
                            strDescription= strDescription.replace(",", "\n");
                            System.out.println("description:" + strDescription);
                            prikaziError = prikaziError + "TranslationKey:" + strDescription + "\n";
                            String strseverity = (String) tranObj.get("severity");
                            System.out.println("severity...." + strseverity);
                            prikaziError = prikaziError + "PropertyName...." + strseverity + "\n";
                            String strPath = (String) tranObj.get("path");
                            System.out.println("path...." + strPath);
                            prikaziError = prikaziError + "Detail...." + strPath + "\n";
                            
                        }
                        JOptionPane.showMessageDialog(null, prikaziError);
                        JOptionPane.showMessageDialog(null, "<html><font color=\"red\" size= 5>Završena validacija XML_a SEO<br>" + nazivXmlFajla.getPath() + "<br>Morate ispraviti greske<br></html>", "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE); 
                        ispravnaOtpremnica= false;
                    }                  
                    
                    break;
                // Any non-200 status saves the body to temp/odgovorDefault.tmp next to the XML and
                // returns false.
                default:
                    if (responseString != null) {
                        String folderZaTxt = nazivXmlFajla.getParent() + System.getProperty("file.separator") + "temp";
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator") + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);
                    }
                    break;
            }

        } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ispravnaOtpremnica;
    }
    
    /**
     * Asks a public registry service, in two steps, which type a JBKJS has. Returns true only when
     * the first character of the first entry's Tip is a digit in one of the ranges tested below.
     * Empty results and all caught exceptions, which are logged and shown, give false.
     */
    private boolean proveraTipaJBKJSHttp(String jbkjs) {
        boolean saljeujbkjs = false;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();

            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);

            builder.setSSLSocketFactory(sslConnectionFactory);

            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();

            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);

            builder.setConnectionManager(ccm);

            String strJbkjs = "searchJBKJS=" + jbkjs;
            String strsearchExTip = "searchExTip=JSON";
            String strGetJbkjs = "";

            // First a POST with the JBKJS and an export-type parameter in the query string. Its
            // body is a quoted path, and the quotes are stripped before that path is fetched with
            // a GET on the same host.
            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?" + strJbkjs + "&" + strsearchExTip);
            CloseableHttpClient httpClient = HttpClients.createDefault();
            CloseableHttpResponse response = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity());
            response.close();
            httpClient.close();
            
            if (strGetJbkjs != null) {
                strGetJbkjs = strGetJbkjs.replace("\"", "");
                HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/" + strGetJbkjs);

                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());

                HttpEntity entity = responseGet.getEntity();

                String responseString = EntityUtils.toString(entity);
                responseGet.close();
                httpClientGet.close();

                JSONParser parser = new JSONParser();

                // The first character of the second answer is dropped before parsing, and the rest
                // is read as a JSON array.
                Object obj = parser.parse(responseString.substring(1));

                JSONArray tipJbkList = (JSONArray) obj;
                System.out.println(tipJbkList.size());
                if (tipJbkList.isEmpty()) {
                    return saljeujbkjs;
                }

                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
                // An object. A JSONObject is an unordered collection of name/value pairs.                    
                System.out.println("Tip:" + jsonObject.get("Tip") + " \nJbbk:" + jsonObject.get("Jbbk") + "\n");
                String strTipJbkjs = (String) jsonObject.get("Tip");
                // Only the first character of Tip is parsed as the type number. A Tip starting
                // with 5 gives 5, which lies in 4 to 6, so the result is true; one starting with 3
                // gives false.
                int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
                System.out.println(intTipJbkjs);

                // The & and | operators evaluate every operand, but for these booleans they give
                // the same result as && and ||.
                if (((( intTipJbkjs >= 0 ) & ( intTipJbkjs <= 2))) | (((intTipJbkjs >= 4) & (intTipJbkjs <= 6))) | (((intTipJbkjs >= 9) & (intTipJbkjs <= 11)))) {
                    saljeujbkjs = true;
                }
            }

        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());

        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());

        } catch (ParseException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
         return saljeujbkjs;
    }
    
    /**
     * Turns input into bytes with the platform default charset, decodes those bytes as encoding,
     * and returns only the first line. "a\nb" gives "a", and an empty input gives null.
     */
    private String decodeText(String input, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input.getBytes()), Charset.forName(encoding))).readLine();
    }
    
   
    /**
     * Stores requestId on the document. The commit runs in finally, so it is attempted whether or
     * not the update succeeded, and it also commits any other pending work on this connection.
     * An update failure is logged and shown to the user; a commit failure is ignored.
     */
    private void updateOtpremnicaSefId(int idDokumenta, String requestId) {
        try {
            // The prepared statement keeps requestId out of the SQL text. Try-with-resources
            // closes it before the commit in finally runs.
            try (PreparedStatement stmt = conn.prepareStatement("update dokumenta set "
                    + "request_id= ? "
                    + "where dokumenta.dokumenta_id = ?")) {
                stmt.setString(1, requestId);
                stmt.setInt(2, idDokumenta);
                stmt.execute();
            }

        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, "RequestId nije upisan: " + requestId + "\n" + e.toString());
        } finally {
            try {
                // In auto-commit mode, commit throws SQLException, which is ignored here. In that
                // mode the update has already been saved by execute.
                conn.commit();
            } catch (SQLException e2) {
            }
        }
    } 
    
    /**
     * Sets only the vehicle registration from vozila. With no row, or on an SQLException, which is
     * ignored, the previous value stays.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
        try {
            String sql = "SELECT vozila.regbroj,vozila.naziv"
                    + " FROM  vozila"
                    + " WHERE vozila.vozila_id = " + voziloId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strBrojVozila = rset.getString(1);
            }
        } catch (SQLException e) {
        }
    }
    
    /**
     * Fills all six driver fields from the radnik row, as stored. With no row, or on an ignored
     * SQLException, they keep their previous values.
     */
    private void ocitajPodatkeVozac(int radnikId) {
        try {
            String sql = "SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta"
                    + " FROM  radnik"
                    + " WHERE radnik.radnik_id = " + radnikId;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strEmailVozaca =  rset.getString(1);
                strImeVozaca = rset.getString(2);
                strPrezimeVozaca = rset.getString(3);
                strTelefonVozaca = rset.getString(4);
                strDokumentVozaca = rset.getString(5);
                strBrojDokumentaVozaca = rset.getString(6);
            }
        } catch (SQLException e) {
        }
    }
    
    /**
     * The \A delimiter matches only at the start of input, so the first token is the whole stream,
     * and an empty stream gives "". Closing the Scanner also closes inputStream.
     */
    private String convertInputStreamToString(InputStream inputStream) {

        try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

}
