/*
 * Builds a UBL DespatchAdvice XML for an internal goods return, writes it to a file and, once the
 * user confirms, posts it to a validation endpoint and then to the submission endpoint, storing
 * the request id when the send returns 200. napraviXmlFileOtpremnicaInternoPovracaj drives the
 * work. It reads two nadzor switches, then calls ocitajPodatkeZaRacun and then
 * ocitajPodatkeZaOtpremnicu to fill the instance fields the DOM builder reads. That order matters
 * because the second reader may overwrite carrier fields that the first set from the subject's own
 * data. All state sits in instance fields that persist between calls, and every query runs on the
 * single connection held in conn.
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
import org.openide.util.Exceptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps every value the generator needs in mutable instance fields. A field changes only when a
 * reader assigns it, and several readers assign only when their row is found. If one instance is
 * reused, a value missing from the database can therefore keep what an earlier document left
 * there.
 */
public class XmlEOtpremnicaInternoPovracaj {

    private Date issueDate;
    /**
     * Dates held as yyyy-MM-dd text. strIssueDate is set from the current date in
     * ocitajPodatkeZaRacun, and the others are formatted from date columns of the document row.
     */
    private String strIssueDate, strActualDate, strDueDate, strDueDatePrvo;
    private String strStartDate;
    private Date datumPoreza;
    /**
     * strBrojRacuna joins objekti_sifra and the document number with a dash. strBrojRacunaPoz
     * holds the bare document number, and strBrojOtpremnice holds the despatch number or its
     * fallback.
     */
    private String strBrojRacuna, strBrojRacunaPoz, strBrojOtpremnice;
    private String mestoIzdavanjeRacuna;
    private String invoiceIssuePlaceData;
    private String strFormattedTime;
    private String strMestoSubjekta, strNazivSubjekta, strNazivSubjektaPun, strPibSubjekta, strPostBrojSubjekta, strAdresaSubjekta;
    private String strSifraPartnera, strNazivPartnera, strNazivPartneraPun, strMaticniBrojPartnera, strPostBrojPartnera, strMestoPartnera;
    private String strAdresaPartnera, strZemljaPartnera;
    private Integer idPartneriObjekti;
    private String strSifraObjektaIsporuke, strNazivMestaIsporuke, strAdresaMestaIsporuke, strMestoMestaIsporuke, strPostBrMestaIsporuke;
    private int idPartnera;
    private String fromNazivMaila, fromLozinkaMaila, toMail;
    private String strMaticniBrojSubjekta, strMailSubjekta, strImeReferenta, strPrezimeReferenta;
    /**
     * strBrojRacunaEfaktura comes from the database function vrati_broj_dokumenta_efak. It is
     * written both as the DespatchAdvice ID and as the Shipment ID, and the builder stops when it
     * is empty.
     */
    private String strPibPartnera, strSifraDelatnostiPartnera, strKontaktOsobaPartner, strEmailPartner, strBrojRacunaEfaktura;
    private int intSubjektPdv, intPartnerPdv;
    /**
     * urlOtpremnica and apiKeyOtpremnica come from the subject row. urlOtpremnicaValidate is
     * derived from urlOtpremnica by a text replacement just before validation. The key is sent
     * trimmed in the Api-key header of both requests.
     */
    private String urlOtpremnica, urlOtpremnicaValidate, apiKeyOtpremnica;
    private int intVrstadokumenta;
    private String strGodinaFakture, jbkjsSubjekt, jbkjsPartner;
    private int intObjektiId, intSubjektiId, intReasonid;
    private String strKeyvarch, strCategory;
    private String strBrojUgovoraKupac, strBrojUgovoraDobavljac;
    /**
     * Read from the veza column of e_fakture_xml. When it is 1, each despatch line gets a Note
     * taken from the line query's p_vrsta column. A NULL veza reads as 0 through getInt.
     */
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca, strDatumPorudzineKupca, strBrojUgovoraKupcaPdvi, strDatumUgovoraKupcaPdvi;
    private String strGlnPartner, strGlnPartnerObjekt, strDatmOtpremnice;
    private String strGlnSubjekt, strGlnSubjektObjekt;
    private String strTelefonAccounting, strEmailAccounting, strNameAccounting;
    private String strEmailReferent, strTelefonReferent, strSifraDoavljaca;
    private String strTipRacunaKupca, strAkcijaKupac, strdatumOtpremniceNis;
    /**
     * Switches from nadzor, each 0 when the key or row is missing. A subject switch of 1 makes the
     * builder use the subject's long name in place of the short one.
     */
    private Integer intDugiNazivSubjekta;
    private Integer intDugiNazivPartnera;
    /**
     * intDokumentUsluga starts at 0 and is only reassigned when it is null. Because of that, the
     * despatch-number fallback in ocitajPodatkeZaRacun applies whenever brojotpremnice is empty.
     */
    private Integer intDatumObracunaSef, intDokumentUsluga = 0, intXmlPrilog = 0;
    private String strNacinOtpreme;
    /**
     * The default 0 for intOpasnaMaterija means no HazardousGoods block is written unless the
     * despatch row sets opasna_materija to 1. intPrevozTabele equal to 1 makes the driver and
     * vehicle come from the radnik and vozila tables instead of the row's own text columns.
     */
    private Integer intOpasnaMaterija = 0, intPrevozTabele = 0;
    private String strTipPakovanja;
    /**
     * Compared with 1 in the hazard block. It is read with getInt, so a NULL column becomes 0 and
     * the special-approval property is left out.
     */
    private Integer intSpecijalnoOdobrenje;
    private String strUnBroj;
    private String strKlasaOpasnosti;

    private String strNapomena;
    private String strOpisPriloga;
    private String strTezina;
    private BigDecimal bdTezina;
    private String strZapremina;
    private BigDecimal bdZapremina;
    private String strBrojPaketa;
    private Integer intBrojPaketa;
    /**
     * The planned-completion, planned-despatch and actual-despatch values are read as database
     * text, not as dates. The builder splits them at fixed character positions, so their text form
     * must start with a ten-character date, then one separator, then the time.
     */
    private String strPlDatumZavrsetka, strPlDatumOtpreme, strStDatumOtpreme;
    private String strBrojPorudzbeniceOtpremnica, strBrojPorudzbenice;
    private String strEmailVozaca, strImeVozaca, strPrezimeVozaca, strTelefonVozaca;
    private String strDokumentVozaca, strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    private String strBrojVozila;
    /**
     * intVrstaOtpremnice and intPovratRobe are read from the despatch row and printed. The
     * document type code and the return flag written in the XML are fixed literals instead.
     */
    private Integer intVrstaOtpremnice;
    private String strEmailMestaIsporuke, strTelefonMestaIsporuke, strTelefonPartner, strKontaktMestaIsporuke;
    private String strNazivObjektaIsporuke, strAdresaObjektaIsporuke, strMestoObjektasporuke, strPostBrObjektaIsporuke;
    /**
     * Carrier data. ocitajPodatkeZaRacun fills these from the subject and the referent.
     * ocitajPrevoznika replaces them with a partner's data when the despatch row names a partner.
     */
    private String strKratakNazivPrevoznika, strDugNazivPrevoznika, strPibPrevoznika, strUlicaPrevoznika, strMestoPrevoznika;
    private String strPostBrojPrevoznika, strMaticniBrojPrevoznika, strSifraDelatnostiPrevoznika, strContactImePrevoznika;
    private String strTelefonPrevoznika, strEmailPrevoznika, strPocetnaLokacija, strOdredisnaLokacija, strSifraObjektaOtpreme;
    private String jbkjsPrevoznika;
    /**
     * A single connection is taken when the object is created, and every reader, the line query
     * and updateOtpremnicaSefId share it. updateOtpremnicaSefId commits on this connection.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    
    /**
     * The document's own object from the objekti table: name, address, city and postal code. The
     * city also drives the unloading location, and the address fields feed DeliveryAddress and
     * DespatchAddress.
     */
    private String strNazivObjektaOtpreme;
    private String strAdresaObjektaOtpreme;
    private String strMestoObjektaOtpreme;
    private String strPostBrObjektaOtpreme;
    /**
     * Copies of the partner's name, address, city and postal code taken from the main document
     * row. Each is turned from null into an empty string.
     */
    private String strNazivPartnerIsporuka;
    private String strAdresaPartnerIsporuka;
    private String strMestoPartnerIsporuka;
    private String strPostBrPartnerIsporuke;

    /**
     * An instance method with an empty body; calling it has no effect.
     */
    public void main(String[] args) {
    }

    /**
     * Loads the document, builds the DOM, writes the file, asks for confirmation, validates and
     * sends. Every required-value check runs before the output file is opened. A false from those
     * checks therefore leaves any existing file at that path unchanged.
     */
    public boolean napraviXmlFileOtpremnicaInternoPovracaj(File file, Integer idDokumenta) {
        System.out.println(file.getPath());
        // Both switches are read before the data readers run. Each is 0 when its nadzor key is
        // missing or the query fails.
        intDugiNazivPartnera = vratiDugiNazivPartner(conn);
        System.out.println(intDugiNazivPartnera);
        intDugiNazivSubjekta = vratiDugiNazivSubjekta(conn);
        System.out.println(intDugiNazivSubjekta);
        try {
            // The carrier fields are first defaulted to the subject by ocitajPodatkeZaRacun.
            // ocitajPodatkeZaOtpremnicu may then replace them through ocitajPrevoznika. Swapping
            // these two calls would let the defaults overwrite a named carrier.
            ocitajPodatkeZaRacun(idDokumenta);
            ocitajPodatkeZaOtpremnicu(idDokumenta);
            // This must follow ocitajPodatkeZaRacun, because strNazivSubjektaPun is only set
            // there. With the switch at 1 and no long name stored, the subject name becomes null
            // and the name check below stops generation.
            if (intDugiNazivSubjekta == 1) {
                strNazivSubjekta = strNazivSubjektaPun;
            }

            // The DOM is built without namespace awareness. Prefixed names such as cac:Party are
            // created as plain element names and are serialized exactly as typed.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // The namespace declarations are plain attributes on the root. The default namespace
            // makes unprefixed names belong to the DespatchAdvice schema. UBL schemas fix the
            // order of child elements, and the output order is the append order below, so new
            // elements must be appended at their schema position.
            Element rootElement = doc.createElement("DespatchAdvice");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2");
            doc.appendChild(rootElement);
            
            // extensions
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions"); 
            
            Element cecUBLExtension = doc.createElement("cec:UBLExtension"); 
            
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
            
            Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
            
            // The shipment method text is the nacin_otpreme column of the despatch row, read by
            // ocitajPodatkeZaOtpremnicu.
            Element sbtShipmentMethod = doc.createElement("sbt:ShipmentMethod");
            Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType");
            cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));            
            sbtShipmentMethod.appendChild(cbcShipmentMethodType);
            sbtSrbDtExt.appendChild(sbtShipmentMethod);
            
            // The return flag is the fixed text 1 for every document this class builds, which
            // marks the despatch as a goods return.
            Element sbtGoodsReturn = doc.createElement("sbt:GoodsReturn"); 
            Element cbcReturn = doc.createElement("cbc:Return"); 
            cbcReturn.appendChild(doc.createTextNode("1")); 
            sbtGoodsReturn.appendChild(cbcReturn);
            sbtSrbDtExt.appendChild(sbtGoodsReturn);
            
          
            // Hazard data is written only when opasna_materija is 1, and IsHazardous then carries
            // that 1 as text. Each property below is a Name/Value pair added only when its source
            // is non-empty, or equals 1 for the special approval, so between zero and four pairs
            // follow.
            if (intOpasnaMaterija == 1) {  
            Element sbtHazardousGoods = doc.createElement("sbt:HazardousGoods");
            Element cacHazardous = doc.createElement("cac:Hazardous");
            Element cbcIsHazardous = doc.createElement("cbc:IsHazardous");
            cbcIsHazardous.appendChild(doc.createTextNode(intOpasnaMaterija.toString()));            
            cacHazardous.appendChild(cbcIsHazardous);
            sbtHazardousGoods.appendChild(cacHazardous);
           
            
              // Packaging type is a free-text value from tip_pakovanja; a null or empty value adds
              // no pair.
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
            
             // The special-approval pair always has the fixed value Da. Its presence alone carries
             // the information.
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

            
            // The UN number and hazard class pairs below follow the same pattern. Each is added
            // with its database text only when that text is non-empty.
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

            // The hazard block is attached after all optional pairs, so pairs added later would be
            // lost. Because the block is built only inside this branch, documents without
            // hazardous goods carry no empty HazardousGoods element.
            sbtSrbDtExt.appendChild(sbtHazardousGoods);
            }
            // Each level is attached to its parent only after its own children are complete,
            // finishing with UBLExtensions on the root.
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions);
           
            

            // customizationID
            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID"); 
            // CustomizationID and ProfileID are fixed identifier strings, written verbatim for
            // every document regardless of its data.
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12")); 
            rootElement.appendChild(cbcCustomizationID);            
           
            
            // profileID
            Element cbcProfileID = doc.createElement("cbc:ProfileID"); 
            cbcProfileID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:bis:despatch_advice_only:1")); 
            rootElement.appendChild(cbcProfileID);            
           
            
            // ID-broj iz otpremnice
            
            if (strBrojRacunaEfaktura != null && strBrojRacunaEfaktura.length() > 0) {
                // An empty document number stops generation with a dialog. The same value becomes
                // the Shipment ID further down.
                Element cbcID = doc.createElement("cbc:ID"); 
                cbcID.appendChild(doc.createTextNode(strBrojRacunaEfaktura)); 
                rootElement.appendChild(cbcID);
            } else {
                JOptionPane.showMessageDialog(null,"Broj otpremnice mora biti popunjen");
                return false;
            }
            
            // Datum izdavanja otpremnice
            Element cbcIssueDate = doc.createElement("cbc:IssueDate"); 
            // IssueDate is the current date formatted in ocitajPodatkeZaRacun, not the document's
            // own date column.
            cbcIssueDate.appendChild(doc.createTextNode(strIssueDate)); 
            rootElement.appendChild(cbcIssueDate);
            
            // vrsta otpremnice        
            String strExt = "";
            // The type code is always Int. The empty initial value is overwritten immediately.
            strExt = "Int";
           
            Element cbcDespatchAdviceTypeCode = doc.createElement("cbc:DespatchAdviceTypeCode"); 
            cbcDespatchAdviceTypeCode.appendChild(doc.createTextNode(strExt)); 
            rootElement.appendChild(cbcDespatchAdviceTypeCode);
   
            ////despatchSupplierParty
            
            Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty"); 
           
            //cac:Party
            
            Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party"); 
            
            // Required subject values are checked in document order, and the first missing one
            // shows its own message and returns false. The order is PIB, then name, street, city,
            // postal code, registration number and referent surname.
            if (strPibSubjekta != null && strPibSubjekta.length() > 0) {
                
                // EndpointID carries the subject PIB, trimmed by the reader, with a fixed scheme
                // attribute. The same PIB is reused for the delivery customer and both tax
                // schemes.
                Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
                cbcDespatchSupplierPartyEndPont.setAttribute("schemeID", "9948");
                cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta)); 
                cacDespatchSupplierPartyParty.appendChild(cbcDespatchSupplierPartyEndPont);
                
            } else {
                JOptionPane.showMessageDialog(null,"Pib subjekta mora biti popunjen");
                return false;
             }           
             
            //PartyIdentification JBKJS
            
              if (jbkjsSubjekt != null && jbkjsSubjekt.length() > 0) {                 
                
                    // The reader turns a null JBKJS into an empty string, so this length check
                    // covers both cases. The value is written with a prefix, for example 12345
                    // becomes JBKJS:12345.
                    Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                    Element cbcIDIdentification = doc.createElement("cbc:ID");
                    cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));                            
                    cacPartyIdentification.appendChild(cbcIDIdentification);
                    cacDespatchSupplierPartyParty.appendChild(cacPartyIdentification);
                }
            
             // The name is the short name, or the long name when the nadzor switch replaced it.
             // RegistrationName below repeats the same value.
             if (strNazivSubjekta != null && strNazivSubjekta.length() > 0) {
                Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
                Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
                cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivSubjekta));
                cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyName);
            } else {
                JOptionPane.showMessageDialog(null, "Naziv subjekta mora biti popunjen");
                return false;
            }  // End PartyName
            
            //PostalAddress            
            
            if (strAdresaSubjekta != null && strAdresaSubjekta.length() > 0) {
                // The same street text is written as both StreetName and AdditionalStreetName. The
                // city and postal code are checked inside this branch, so they are only checked
                // when a street exists.
                Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");
                Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
                cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyStreetName);
                Element cbcDespatchSupplierPartyAdditionalStreetName = doc.createElement("cbc:AdditionalStreetName");
                cbcDespatchSupplierPartyAdditionalStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
                cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyAdditionalStreetName);

                //Cityname

                if (strMestoSubjekta != null && strMestoSubjekta.length() > 0) {
                    Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
                    cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(strMestoSubjekta));
                    cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyCityName);
                } else {
                    JOptionPane.showMessageDialog(null, "Mesto subjekta mora biti popunjeno");
                    return false;
                }

                 //Postalzone

                if (strPostBrojSubjekta != null && strPostBrojSubjekta.length() > 0) {
                    Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
                    cbcDespatchSupplierPartyPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));
                    cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyPostalZone);
                } else {
                    JOptionPane.showMessageDialog(null, "Postanski broj mora biti popunjen");
                    return false;
                }
                
                //ADDRESSLINE

                Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
                Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
                // Every address in this document gets an AddressLine whose Line is an empty
                // string.
                cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(""));
                cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);
                cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyAdressLine);

                //Country
                Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");
                Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
                // The country code is the fixed RS for every party and address in the document.
                cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));

                cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);
                cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);

                // vracam glavi POSTADDRESS
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPostalAddress);
            } else {
                JOptionPane.showMessageDialog(null, "Naziv ulice mora biti popunjen");
                return false;
            }
           //// end PostalAddress
            
            // PartyTaxScheme

            Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");

            // The tax-scheme CompanyID prefixes RS to the PIB, for example 123456789 becomes
            // RS123456789. It is not checked again because the EndpointID check already required
            // the PIB.
            Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
            cbcDespatchSupplierPartyCompanyID.setAttribute("schemeID", "9948");
            cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS" + strPibSubjekta));

            cacDespatchSupplierPartyPartyTaxScheme.appendChild(cbcDespatchSupplierPartyCompanyID);

            // The tax scheme ID is the fixed text VAT for the supplier, the delivery customer and
            // the carrier alike.
            Element cacDespatchSupplierPartyTaxScheme = doc.createElement("cac:TaxScheme");
            Element cbccacDespatchSupplierPartyTaxSchemeId = doc.createElement("cbc:ID");
            cbccacDespatchSupplierPartyTaxSchemeId.appendChild(doc.createTextNode("VAT"));

            cacDespatchSupplierPartyTaxScheme.appendChild(cbccacDespatchSupplierPartyTaxSchemeId);

            //  vracam x cacDespatchSupplierParty
            cacDespatchSupplierPartyPartyTaxScheme.appendChild(cacDespatchSupplierPartyTaxScheme);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyTaxScheme);

            //// cac:PartyLegalEntity

            Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");

            // RegistrationName uses the same name as PartyName.
            Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
            cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));

            cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyRegistrationName);

           // The subject registration number is required. The legal entity element is attached to
           // the party only inside the success branch.
           if (strMaticniBrojSubjekta != null && strMaticniBrojSubjekta.length() > 0) {
                Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
                cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));

                cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyLegalCompanyID);

                // vracam x cacDespatchSupplierParty
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyLegalEntity);
            } else {
                JOptionPane.showMessageDialog(null, "Maticni broj mora biti popunjen");
                return false;
            }

            // END CAC:PARTYLEGALENTITY

            //// cac:PartyContact

            if (strPrezimeReferenta != null && strPrezimeReferenta.length() > 0) {
                // The supplier contact exists only when the referent surname is present. Its Name
                // puts the surname first, so given name A and surname B give B A. Telephone is
                // always emitted, empty when blank. ElectronicMail is also always emitted and uses
                // the subject e-mail, not the referent's.
                Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact");
                Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");
                // A null given name is concatenated as the text null here, since only the surname
                // is checked.
                cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta + " " + strImeReferenta));
                cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);
                Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");                
                 // Blank means null or whitespace only, because of the trim. The element stays in
                 // the contact but has no text.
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

            //END cac:Contact

            //cac:DespatchSupplierParty
            cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
            // The supplier party is attached only after all its required checks passed. An early
            // return leaves it out of the tree, and the file is never written anyway.
            rootElement.appendChild(cacDespatchSupplierParty);
            
            //DELIVERY CUSTOMER PARTY
            Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
            // The delivery customer is the subject itself, which makes this an internal despatch.
            // Its PIB, name, address, city, postal code and registration number are reused without
            // new checks because the supplier block already required them.
            Element cacDeliveryCustomerPartyParty = doc.createElement("cac:Party");

            //End Point ID

            Element cbcDeliveryCustomerEndPont = doc.createElement("cbc:EndpointID");
            // Same PIB and fixed scheme attribute as the supplier EndpointID.
            cbcDeliveryCustomerEndPont.setAttribute("schemeID", "9948");
            cbcDeliveryCustomerEndPont.appendChild(doc.createTextNode(strPibSubjekta));

            cacDeliveryCustomerPartyParty.appendChild(cbcDeliveryCustomerEndPont);

            //  PartyName

            Element cacDeliveryCustomerPartyName = doc.createElement("cac:PartyName");
            Element cbcDeliveryCustomerName = doc.createElement("cbc:Name");
            cbcDeliveryCustomerName.appendChild(doc.createTextNode(strNazivSubjekta));
            cacDeliveryCustomerPartyName.appendChild(cbcDeliveryCustomerName);

            // vracam x cacPartyName
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyName);

            //PostalAddress glava            

            Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
            // Unlike the supplier address, this one has no AdditionalStreetName.
            Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
            cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));

            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerStreetName);

            //Cityname

            Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");
            cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoSubjekta));

            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerCityName);

            //Postalzone

            Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
            cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));

            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerPostalZone);

            //ADDRESSLINE

            Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
            Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
            cbcDeliveryCustomerLine.appendChild(doc.createTextNode(""));

            cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerAdressLine);

            //Country
            Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
            Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));

            cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);

            // vracam glavi POSTADDRESS
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPostalAddress);

            // PostalAddress kraj
            ////TaxScheme

            Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");

            Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
            cbcDeliveryCustomerCompanyID.setAttribute("schemeID", "9948");
            // Same RS-prefixed PIB as the supplier tax scheme.
            cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS" + strPibSubjekta));

            cacDeliveryCustomerPartyTaxScheme.appendChild(cbcDeliveryCustomerCompanyID);

            Element cacDeliveryCustomerTaxScheme = doc.createElement("cac:TaxScheme");
            Element cbccacDeliveryCustomerTaxSchemeId = doc.createElement("cbc:ID");
            cbccacDeliveryCustomerTaxSchemeId.appendChild(doc.createTextNode("VAT"));

            cacDeliveryCustomerTaxScheme.appendChild(cbccacDeliveryCustomerTaxSchemeId);

            //  vracam x cacPartyTaxScheme
            cacDeliveryCustomerPartyTaxScheme.appendChild(cacDeliveryCustomerTaxScheme);
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyTaxScheme);

            //// cac:PartyLegalEntity

            Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");

            Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
            cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));

            cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);

            // Written without a check, since the supplier block already stopped generation when
            // the registration number was empty.
            Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
            cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));

            cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);

            // vracam x cacDeliveryCustomerParty
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyLegalEntity);

            // END CAC:PARTYLEGALENTITY

            //// cac:PartyContact

            Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");

             // The delivery customer contact reads the carrier contact fields. These hold the
             // referent's given name and surname, phone and e-mail, unless ocitajPrevoznika
             // replaced them with a carrier partner's contact data. Blank values leave empty
             // elements.
             Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");
            if (strContactImePrevoznika != null && strContactImePrevoznika.trim().length() > 0) {                                
                cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));                
           }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);

            Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");
             if (strTelefonPrevoznika != null && strTelefonPrevoznika.trim().length() > 0) {
                  cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika));
            }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);

            Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");
             if (strEmailPrevoznika != null && strEmailPrevoznika.trim().length() > 0) {
                 cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
              }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);                
                 
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerContact);
           

            //END cac:Contact

           
           
            //cac:cacDeliveryCustomerParty
            cacDeliveryCustomerParty.appendChild(cacDeliveryCustomerPartyParty);
            // The delivery customer follows the supplier among the root's children, ahead of
            // Shipment and the despatch lines.
            rootElement.appendChild(cacDeliveryCustomerParty);

            // END DELIVERY CUSTOMER PARTY
            
           
            //GLAVNI SHIPMENT
            
            
            Element cacShipment = doc.createElement("cac:Shipment"); 
            // The Shipment ID repeats the document number that was already required for the root
            // ID.
            Element cbcIDShipment = doc.createElement("cbc:ID"); 
            cbcIDShipment.appendChild(doc.createTextNode(strBrojRacunaEfaktura)); 
            cacShipment.appendChild(cbcIDShipment);
            Element cbcTotalTransportHandlingUnitQuantity = doc.createElement("cbc:TotalTransportHandlingUnitQuantity"); 
            // The total handling-unit quantity is the fixed text 0 for every document.
            cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode("0")); 
            cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);
            
            //SHIPMENT STAGE
            
            Element cacShipmentStage = doc.createElement("cac:ShipmentStage");
            // A single shipment stage with the fixed ID 1 carries the carrier, vehicle, locations
            // and driver.
            Element cbcIdCacShipmentStage = doc.createElement("cbc:ID"); 
            cbcIdCacShipmentStage.appendChild(doc.createTextNode("1")); 
            cacShipmentStage.appendChild(cbcIdCacShipmentStage);
            
            
            //CARRIER PARTY
            
            Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
            
            //END POINT
            
           if (strPibPrevoznika != null && strPibPrevoznika.length() > 0) {
                
                // Required carrier values are checked in order: PIB, long name, street, city,
                // postal code and registration number. By default these come from the subject.
                // When the despatch row names a partner, ocitajPrevoznika supplies them instead.
                Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
                cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
                cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika)); 
                cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
                
            } else {
                JOptionPane.showMessageDialog(null,"Pib prevoznika mora biti popunjen");
                return false;
             }       
            
            // PARTYname
            
            if (strDugNazivPrevoznika != null && strDugNazivPrevoznika.length() > 0) {
                
                // The carrier name is the long name. By default that is the subject's dugi_naziv,
                // column 90 of the main query, or the partner's dugi_naziv when a carrier partner
                // was loaded. A null long name stops generation here.
                Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
                Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name"); 
                cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika)); 
                cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
                cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
            } else {
                JOptionPane.showMessageDialog(null,"Naziv prevoznika mora biti popunjen");
                return false;
             }        
                        
            // POSTAL ADRESS
           
           if (strUlicaPrevoznika == null || strUlicaPrevoznika.length() <= 0) {
                JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjena");
                return false;
           }
           // The street check was done before creating the address element. As with the supplier,
           // the street is repeated as AdditionalStreetName.
           Element cacShipmentStageCarrierPostalAddress  = doc.createElement("cac:PostalAddress");
           Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName"); 
           cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika)); 
           cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
           Element cbcShipmentStageCarrierAdditionalStreetName = doc.createElement("cbc:AdditionalStreetName"); 
           cbcShipmentStageCarrierAdditionalStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika)); 
           cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierAdditionalStreetName);

            // CITYNAME
            
             if (strMestoPrevoznika != null && strMestoPrevoznika.length() > 0) {
               
                // The carrier city and postal code each stop generation with their own message
                // when empty.
                Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName"); 
                cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika)); 
                cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
            } else {
                JOptionPane.showMessageDialog(null,"Mesto prevoznika mora biti popunjeno");
                return false;
             }  
            
            // POSTALZONE
            
             if (strPostBrojPrevoznika != null && strPostBrojPrevoznika.length() > 0) {
               
                Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone"); 
                cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika)); 
                cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);
            } else {
                JOptionPane.showMessageDialog(null,"Postanski broj prevoznika mora biti popunjen");
                return false;
             }
            // ADDRESS LINE            
            
             if (strUlicaPrevoznika != null && strUlicaPrevoznika.length() > 0) {                
                    // This branch always runs because the street was already required above. It
                    // adds the empty AddressLine.
                    Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine"); 
                    Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line"); 
                    cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(""));                     
                    cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine); 
                    cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);
                
            } else {
                JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjeno");
                return false;
             }    
             
            //Country    
             
              Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country"); 
              Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode"); 
              cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS")); 
              
              cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);             
              cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);   
              
              // Vracam u CARRIER PARTY glavi
              
              cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);
              
              // POCETAK TAXSCHEME
              
            if (strPibPrevoznika != null && strPibPrevoznika.length() > 0) {
               
              // The carrier tax scheme uses the RS-prefixed carrier PIB. The carrier PIB from
              // ocitajPrevoznika is not trimmed, unlike the subject PIB.
              Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme"); 
              Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
              cbcShipmentStageCarrierCompanyID.setAttribute("schemeID", "9948");
              cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS"+ strPibPrevoznika));
              
              cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID);
              Element cacShipmentStageCarrierTaxScheme = doc.createElement("cac:TaxScheme");
              Element cbccacShipmentStageCarrierTaxSchemeId = doc.createElement("cbc:ID");
              cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
              
              cacShipmentStageCarrierTaxScheme.appendChild(cbccacShipmentStageCarrierTaxSchemeId);              
              
              //  VRACAM CAC:PARTYTAXSCHEME
              cacShipmentStageCarrierPartyTaxScheme.appendChild(cacShipmentStageCarrierTaxScheme);
              cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);
              
            } else {
                JOptionPane.showMessageDialog(null,"Pib prevoznika mora biti popunjen");
                return false;
             }              
            
              // POCETAK PARTYLEGALENTITY
            /// REGISTRACIJSKO IME

              Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
              // RegistrationName repeats the carrier long name. The legal entity element joins the
              // party only when the registration number is present.
              Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
              cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
              
              cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);              
              
              if (strMaticniBrojPrevoznika != null && strMaticniBrojPrevoznika.length() > 0) {
                  
                Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
                cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
                
                cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);
                
                // vracam X CAC:PARTYLEGALENTITY
                cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity);
                
            } else {
                JOptionPane.showMessageDialog(null,"Maticni broj prevoznika mora biti popunjen");
                return false;
             }
            
            // CAC:CONTACT
             
            Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
            // These are the same carrier contact values as the delivery customer contact. Blank
            // values leave empty Name, Telephone and ElectronicMail elements.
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
              
            // KRAJ CAC:CONTACT                                 
            
             cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);
            
            // KRAJ ZA CARRIER PARTY
             
             cacShipmentStage.appendChild(cacShipmentStageCarrierParty);             
             
             // BROJ VOZILA OTPRMENICE
             
             if (strBrojVozila != null && strBrojVozila.length() > 0) {
               
                // The licence plate is required. It comes from broj_vozila on the despatch row, or
                // from vozila.regbroj when prevoz_tabele is 1. A missing vozila row yields an
                // empty string and stops generation here.
                Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");                             
                Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
                Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
                cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
                
                cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);                                
                cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
                cacShipmentStage.appendChild(cacShipmentStageTransportMeans);                
                
            } else {
                JOptionPane.showMessageDialog(null,"Broj vozila mora biti popunjen");
                return false;
             }
             
             // MESTO UTOVARA
             
             if (strMestoObjektasporuke == null || strMestoObjektasporuke.length() <= 0) {
                 // The loading location falls back to the partner's city. The element is omitted,
                 // without stopping, when both values are empty.
                 strMestoObjektasporuke = strMestoPartnera;
             }
             if (strMestoObjektasporuke != null && strMestoObjektasporuke.length() > 0) {                
                                
                Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
                Element cbcShipmentStageDescriptioncacLoadingPortLocation = doc.createElement("cbc:Description");
                cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(strMestoObjektasporuke));
                
                cacShipmentStageLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageLoadingPortLocation);    
                
                
            } 
            
            // MESTO ISTOVARA
            
             if (strMestoObjektaOtpreme == null || strMestoObjektaOtpreme.length() <= 0) {
                  // The unloading location is the object city, with the subject city as fallback.
                  // The fallback is written into the field itself, so DeliveryAddress and
                  // DespatchAddress below also see the subject city. Because the subject city was
                  // required earlier, this element is always written.
                  strMestoObjektaOtpreme = strMestoSubjekta;
             }
             if (strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0) {
                            
                Element cacShipmentStageUnLoadingPortLocation = doc.createElement("cac:UnloadingPortLocation");
                Element cbcShipmentStageDescriptioncacUnLoadingPortLocation = doc.createElement("cbc:Description");
                cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
                
                cacShipmentStageUnLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacUnLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageUnLoadingPortLocation);           
                    
                
            }           
        
      //  ZA VOZACA                      
             
        //DriverPerson
            if (strEmailVozaca == null || strEmailVozaca.length() <= 0) {
                // The driver e-mail is required and becomes the DriverPerson ID.
                JOptionPane.showMessageDialog(null,"e mail Vizaca mora biti popunjen");
                return false;
            }
            // DriverPerson is built before the remaining checks but is attached to the stage only
            // after all of them pass.
            Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
            Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
            cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);
            
            // The driver's given name, surname and phone are each required in that order. Each
            // missing value stops generation with its own message.
            if (strImeVozaca != null && strImeVozaca.length() > 0) {
                
                Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
                cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
                cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
                
            } else {                                
                JOptionPane.showMessageDialog(null,"Ime vozaca mora biti popunjeno");
                return false;
            }
            
            if (strPrezimeVozaca != null && strPrezimeVozaca.length() > 0) {
                
                Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
                cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
                cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
                
            } else {                                
                JOptionPane.showMessageDialog(null,"Prezime vozaca mora biti popunjeno");
                return false;
            }
            
            // The phone is wrapped in its own Contact element inside DriverPerson.
            if (strTelefonVozaca != null && strTelefonVozaca.length() > 0) {
                
                Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
                Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
                cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));                
                cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
                cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);          
                
            } else {                                
                JOptionPane.showMessageDialog(null,"Telefon vozaca mora biti popunjen");
                return false;
            }             
            
            // The identity document element is created before its checks. It is attached to
            // DriverPerson only in the document-type branch, after the document number was added,
            // so both values are needed.
            Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
            if (strBrojDokumentaVozaca != null && strBrojDokumentaVozaca.length() > 0) {
                
                Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
                cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                
                cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
                
            } else {                                
                JOptionPane.showMessageDialog(null,"Broj dokumenta vozaca mora biti popunjen");
                return false;
            }
            
            // DocumentType is the free-text dokument_vozaca value, or radnik.dokument when the
            // driver comes from the radnik table.
            if (strDokumentVozaca != null && strDokumentVozaca.length() > 0) {
                
                Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
                cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
                
                cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageDocumentType);
                cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);
                
            } else {                                
                JOptionPane.showMessageDialog(null,"Dokument vozaca mora biti popunjen");
                return false;
            }
            
            // The driver is appended last within the stage, after the carrier, vehicle and the two
            // locations.
            cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
        
            cacShipment.appendChild(cacShipmentStage); 
            
            //Delivery
                        
            Element cacShipmentDelivery = doc.createElement("cac:Delivery");     
                    
             //Delivery LOKACIJA
                   
              Element cacShipmentDeliveryLocation = doc.createElement("cac:DeliveryAddress");  
              
              //GLN kod za cac:deliveryLocation
              if (strAdresaObjektaOtpreme == null || strAdresaObjektaOtpreme.length() <= 0) {                                 
                // DeliveryAddress needs the object address, which the reader turned from null into
                // an empty string. The message names the place of delivery even though the value
                // tested is the address.
                JOptionPane.showMessageDialog(null, "Mesto sporuke mora biti popunjena");
                return false;
              }
            // The object GLN, trimmed and null-safe from the reader, becomes the first child ID
            // only when present. DespatchAddress below prefers the subject GLN instead.
            if (strGlnSubjektObjekt != null && strGlnSubjektObjekt.length() > 0) {
                Element cbcShipmentDeliveryGlnKod = doc.createElement("cbc:ID");
                cbcShipmentDeliveryGlnKod.appendChild(doc.createTextNode(strGlnSubjektObjekt));
                cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryGlnKod);
            } 
              
             //STREETNAME
                      
            Element cbcShipmentDeliveryStreetName = doc.createElement("cbc:StreetName");
            // The street written here is the address of the document's object, not of the
            // partner's delivery object.
            cbcShipmentDeliveryStreetName.appendChild(doc.createTextNode(strAdresaObjektaOtpreme));
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);
            
            
            
            //CITYNAME
            if (strMestoObjektaOtpreme == null || strMestoObjektaOtpreme.length() <= 0) {     
                
                JOptionPane.showMessageDialog(null, "Mesto sporuke mora biti popunjena");
                return false;
            }
            
            Element cbcShipmentDeliveryCityName = doc.createElement("cbc:CityName");
            cbcShipmentDeliveryCityName.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryCityName);
            
            //POSTALZONE
            Element cbcShipmentDeliveryPostalZone = doc.createElement("cbc:PostalZone");
            // An empty object postal code falls back to the subject postal code. The fallback is
            // stored back into the field, so DespatchAddress below writes the same value.
            if (strPostBrObjektaOtpreme == null || strPostBrObjektaOtpreme.trim().length() <= 0){
                
                strPostBrObjektaOtpreme = strPostBrojSubjekta;
                
            }
            // A whitespace-only postal code also triggers the fallback because of the trim.
            cbcShipmentDeliveryPostalZone.appendChild(doc.createTextNode(strPostBrObjektaOtpreme));
            
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryPostalZone);
            
            //COUNTRYSubentity
            Element cbcShipmentCountrySubentity = doc.createElement("cbc:CountrySubentity");
            // CountrySubentity repeats the city text.
            cbcShipmentCountrySubentity.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
            cacShipmentDeliveryLocation.appendChild(cbcShipmentCountrySubentity);
          
            //ADDRESSLINE
             
               
            if (strAdresaObjektaOtpreme == null || strAdresaObjektaOtpreme.length() <= 0) {
                JOptionPane.showMessageDialog(null, "Adresa sporuke mora biti popunjena");                        
                return false;
              
            }
            // Same empty AddressLine pattern as the party addresses.
            Element cacShipmentAddressLine = doc.createElement("cac:AddressLine"); 
            Element cbcShipmentLineAdress = doc.createElement("cbc:Line"); 
            cbcShipmentLineAdress.appendChild(doc.createTextNode("")); 
            cacShipmentAddressLine.appendChild(cbcShipmentLineAdress); 

            cacShipmentDeliveryLocation.appendChild(cacShipmentAddressLine); 
            
            
            //COUNTRY kraj
            Element cacShipmentDeliverCountry = doc.createElement("cac:Country"); 
            Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode"); 
            cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS")); 
            cacShipmentDeliverCountry.appendChild(cbcShipmentDeliveryIdentificationCode); 
            cacShipmentDeliveryLocation.appendChild(cacShipmentDeliverCountry); 
            
          
            
             //Glavi delivery za Delivery Location
            
             
             cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);
           
            //Vreme poententno pristizanja            
            
            if (strPlDatumZavrsetka == null || strPlDatumZavrsetka.length() <= 0) {
                // All three date-time strings are required before any of them is split. This
                // ensures the substring calls below never receive null.
                JOptionPane.showMessageDialog(null, "Planirani datum zavrsetka mora biti popunjen");
                return false;
            }
            if (strPlDatumOtpreme == null || strPlDatumOtpreme.length() <= 0) {
                JOptionPane.showMessageDialog(null, "Planirani datum otpreme mora biti popunjen");
                return false;
            }
            if (strStDatumOtpreme == null || strStDatumOtpreme.length() <= 0) {
                JOptionPane.showMessageDialog(null, "Stvarni datum otpreme mora biti popunjen");
                return false;
            }
                   
                      
            // The first ten characters are the date and everything after index 10 is the time. A
            // fixed +01:00 offset is appended regardless of season, so a time of 08:30:00 becomes
            // 08:30:00+01:00. A string shorter than 11 characters throws
            // StringIndexOutOfBoundsException, which none of the catch clauses handle, so it
            // reaches the caller.
            String strDatumZavrsetka = strPlDatumZavrsetka.substring(0, 10);
            String strVremeZavrsetka = strPlDatumZavrsetka.substring(11);
            // The time keeps whatever text follows the separator, including any fraction of a
            // second the database rendered.
            strVremeZavrsetka = strVremeZavrsetka.concat("+01:00");    
            
            Element cacShipmentDeliveryEstimatedDeliveryPeriod = doc.createElement("cac:EstimatedDeliveryPeriod");
            Element cbcShipmentDeliveryEndDate = doc.createElement("cbc:EndDate");
            cbcShipmentDeliveryEndDate.appendChild(doc.createTextNode(strDatumZavrsetka)); 
            
            cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndDate);
            
            Element cbcShipmentDeliveryEndTime = doc.createElement("cbc:EndTime");
            cbcShipmentDeliveryEndTime.appendChild(doc.createTextNode(strVremeZavrsetka)); 
           
            cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndTime);
            
            cacShipmentDelivery.appendChild(cacShipmentDeliveryEstimatedDeliveryPeriod);
            
            // DESPATCH
                        
           
            String strPlDatumOtpremePlan = strPlDatumOtpreme.substring(0, 10);
            // The planned and actual despatch values are split with the same fixed positions and
            // the same +01:00 suffix as the completion time.
            String strPlVremeOtpremePlan = strPlDatumOtpreme.substring(11);
            strPlVremeOtpremePlan = strPlVremeOtpremePlan.concat("+01:00"); 
            String strPlDatumActual = strStDatumOtpreme.substring(0, 10);
            String strPlVremeActual = strStDatumOtpreme.substring(11);
            strPlVremeActual = strPlVremeActual.concat("+01:00");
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
            cbcShipmentDeliveryDespatchActualDespatchTime.appendChild(doc.createTextNode( strPlVremeActual));
            cacShipmentDeliveryDespatch.appendChild(cbcShipmentDeliveryDespatchActualDespatchTime);
            // DespatchAddress describes the same object as DeliveryAddress but chooses its GLN
            // differently.
            Element cacShipmentDeliveryDespatchAddress = doc.createElement("cac:DespatchAddress");
            
             // Objekat otpreme
            
            if (strGlnSubjekt != null && strGlnSubjekt.length() > 0) {
                // The subject GLN wins over the object GLN. When both are empty, no ID is written.
                // The reader trimmed both and turned null into an empty string, so these length
                // checks are reliable.
                Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
                cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strGlnSubjekt));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);
            }  else if (strGlnSubjektObjekt != null && strGlnSubjektObjekt.length() > 0) {            
                Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
                cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strGlnSubjektObjekt));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);
            }   
            
            // Streetname
            
            if (strAdresaObjektaOtpreme != null && strAdresaObjektaOtpreme.length() > 0) {
                Element cbcShipmentDeliveryDespatchStreetName = doc.createElement("cbc:StreetName");
                cbcShipmentDeliveryDespatchStreetName.appendChild(doc.createTextNode(strAdresaObjektaOtpreme));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);
            }            
            
            //CITYNAME
            
            Element cbcShipmentDeliveryDespatchCityName = doc.createElement("cbc:CityName");            
            // The CityName element is always appended, even without text. CountrySubentity below
            // is appended only when the city is present.
            if (strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0){
                
                cbcShipmentDeliveryDespatchCityName.appendChild(doc.createTextNode(strMestoObjektaOtpreme));            
               
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);
            
            
            //POSTALZONE
            Element cbcShipmentDeliveryDespatchPostalZone = doc.createElement("cbc:PostalZone"); 
            
            if (strPostBrObjektaOtpreme != null && strPostBrObjektaOtpreme.length() > 0) {                
                cbcShipmentDeliveryDespatchPostalZone.appendChild(doc.createTextNode(strPostBrObjektaOtpreme));
                
            }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);
            
            //COUNTRYSubentity
            Element cbcShipmentDeliveryDespathCountrySubentity = doc.createElement("cbc:CountrySubentity");
            // The city was already filled from the subject when the object had none, so this
            // branch normally runs.
            if (strMestoObjektaOtpreme != null && strMestoObjektaOtpreme.length() > 0) {               
                cbcShipmentDeliveryDespathCountrySubentity.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespathCountrySubentity);
            
            }            
          
            //ADDRESSLINE
             
            Element cacShipmentDeliveryDespathAddressLine = doc.createElement("cac:AddressLine"); 
            Element cbcShipmentDeliveryDespachLineAdress = doc.createElement("cbc:Line"); 
            cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode("")); 
            cacShipmentDeliveryDespathAddressLine.appendChild(cbcShipmentDeliveryDespachLineAdress); 
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);
            
            //COUNTRY kraj
            Element cacShipmentDeliveryDespathCountry = doc.createElement("cac:Country"); 
            Element cbcShipmentDeliveryDespathIdentificationCode = doc.createElement("cbc:IdentificationCode"); 
            cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS")); 
            cacShipmentDeliveryDespathCountry.appendChild(cbcShipmentDeliveryDespathIdentificationCode);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);              
            
            
            // vracam u DESPATCH
            
            cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);              
            
            // VRACAM U GLAVNO cac:shipment
            
                        
           cacShipment.appendChild(cacShipmentDelivery);          
            
           // Shipment is appended to the root before the despatch lines, keeping the header,
           // parties, shipment and lines order.
           rootElement.appendChild(cacShipment);

            
           // The line counter starts at 0 and is incremented before use, so the first line gets ID
           // 1.
           Integer redniBroj = 0;
           // The lines come from the database function, called with the document id and the
           // partner id of the main row. Values are read by position: 2 is the item code, 3 the
           // alternative code, 4 the barcode, 5 the name, 7 the unit, 8 the absolute quantity, and
           // 9 the p_vrsta note. Positions 11 to 16 are the excise fields. A stored quantity of -5
           // is therefore written as 5.
           String stavkeSql = "SELECT  o_vrsta, o_sifra_artikla, o_alt_sifra_artikla, o_barkod, o_naziv, o_opis_artikla, o_jm, Abs(o_kolicina), p_vrsta,o_opis_akcize,o_kategorija_akcize,o_tip_pakovanja_akcize,o_sifra_robne_marke_akcize,o_vrednost_akcize,o_nema_akcize,o_tip_pak_nikotin "
                    + "FROM stavke_artikala_eotpremnica_kol(" + idDokumenta + "," + idPartnera + ")";
           System.out.println(stavkeSql);
           Statement stmt = conn.createStatement();
           ResultSet rset = stmt.executeQuery(stavkeSql);
           // Each result row becomes one DespatchLine appended to the root. An empty result writes
           // a document with no lines.
           while (rset.next()) {
                Element cacDespatchLine = doc.createElement("cac:DespatchLine");                 
                // The same sequence number is used for the line ID and for the order line
                // reference.
                redniBroj++;
                Element cbcIDDespatchLine = doc.createElement("cbc:ID"); 
                cbcIDDespatchLine.appendChild(doc.createTextNode(redniBroj.toString())); 
                cacDespatchLine.appendChild(cbcIDDespatchLine);
                // The note is written only when the partner's veza flag is 1 and column 9 is not
                // blank.
                if (intEfaktureXmlId == 1) {
                    if (rset.getString(9) != null && rset.getString(9).trim().length() > 0) {
                    Element cbcNoteVrsta = doc.createElement("cbc:Note"); 
                    cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(9))); 
                    cacDespatchLine.appendChild(cbcNoteVrsta);
                     }
                    
                }
                Element cbcDeliveredQuantity = doc.createElement("cbc:DeliveredQuantity");
                // The unit is upper-cased and trimmed, and only KOM is mapped to the fixed code.
                // Other units pass through unchanged, for example a stored kg becomes KG.
                String strCodJedMere =rset.getString(7).toUpperCase().trim();
                if (strCodJedMere.compareTo("KOM")==0) {
                    strCodJedMere="H87";
                }
                cbcDeliveredQuantity.setAttribute("unitCode", strCodJedMere);
                // The quantity is written as the text the driver returns for the Abs expression,
                // with no formatting applied.
                cbcDeliveredQuantity.appendChild(doc.createTextNode(rset.getString(8)));                 
                cacDespatchLine.appendChild(cbcDeliveredQuantity);                                
                
                
                // The order line reference repeats the line's own sequence number rather than a
                // number from an order.
                Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
                Element cbcOrderLineID = doc.createElement("cbc:LineID");
                cbcOrderLineID.appendChild(doc.createTextNode(redniBroj.toString()));
               
                cacOrderLineReference.appendChild(cbcOrderLineID);
                cacDespatchLine.appendChild(cacOrderLineReference);
                
                Element cacStavkaItem;
                Element cbcStavkaID;
                Element cbcStavkaName;
               
                cacStavkaItem = doc.createElement("cac:Item");  // cac:Item
               
                // cac:Item - Description
                
                Element cbcDescriptionItem = doc.createElement("cbc:Description");
                // Column 5 is written twice, as Description and as Name.
                cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(5)));
                cacStavkaItem.appendChild(cbcDescriptionItem);
                cbcStavkaName = doc.createElement("cbc:Name");                
                cbcStavkaName.appendChild(doc.createTextNode(rset.getString(5)));
                cacStavkaItem.appendChild(cbcStavkaName);
                
                //ALT KOD
               if (rset.getString(3) != null && rset.getString(3).trim().length() > 0) {
                    // The buyer's item identification is added only when the alternative code in
                    // column 3 is not blank.
                    Element cacBuyersItemIdentification = doc.createElement("cac:BuyersItemIdentification");
                    Element cbcBuyersStavkaID = doc.createElement("cbc:ID");
                    cbcBuyersStavkaID.appendChild(doc.createTextNode(rset.getString(3)));
                    cacBuyersItemIdentification.appendChild(cbcBuyersStavkaID);
                    cacStavkaItem.appendChild(cacBuyersItemIdentification);
                    // END ALT KOD
                 }
                //ID Za artikal
                Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                // The seller's item identification always uses column 2.
                cbcStavkaID = doc.createElement("cbc:ID");
                cbcStavkaID.appendChild(doc.createTextNode(rset.getString(2)));                    
                cacSellersItemIdentification.appendChild(cbcStavkaID);
                cacStavkaItem.appendChild(cacSellersItemIdentification);
                
                //end itemidentification
                Element cacStandardItemIdentification = doc.createElement("cac:StandardItemIdentification");
                cbcStavkaID = doc.createElement("cbc:ID");
                // When the barcode in column 4 is blank, the fixed literal is written instead, so
                // StandardItemIdentification always has an ID.
                if (rset.getString(4)!= null && rset.getString(4).trim().length()>0) {
                    cbcStavkaID.appendChild(doc.createTextNode(rset.getString(4)));    
                } else {
                    cbcStavkaID.appendChild(doc.createTextNode("11111111"));   
                }
               
                
                cacStandardItemIdentification.appendChild(cbcStavkaID);
                cacStavkaItem.appendChild(cacStandardItemIdentification);
                // The item is attached to the line before its excise properties are added. Later
                // appends to cacStavkaItem still appear in the output because the tree holds the
                // element itself, not a copy.
                cacDespatchLine.appendChild(cacStavkaItem);
                
                //end cac:Item
                
                //AdditionalItemProperty AKCIZE.KATEGORIJA ZA PROIZVOD  

                if (rset.getInt(15) == 1) {
                     // Excise properties are added only when column 15 equals 1. The first
                     // property always names the category, with column 11 as its value.
                     Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty");
                    Element cbcNameAdditional1 = doc.createElement("cbc:Name");
                    cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                    cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);
                    Element cbcValueAdditional1 = doc.createElement("cbc:Value");
                    cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(11)));
                    
                    cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                    cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                    
                   
                    // For DUVAN and NIKOTIN the second property is a packaging type named after
                    // the category, for example AKCIZE.DUVAN.TIP_PAKOVANJA.
                    if (rset.getString(11).contentEquals("DUVAN") || rset.getString(11).contentEquals("NIKOTIN")) {
                        Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                       Element cbcNameAdditional2 = doc.createElement("cbc:Name");                        
                       cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + ".TIP_PAKOVANJA"));
                       cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                       Element cbcValueAdditional2 = doc.createElement("cbc:Value");                       
                       // NIKOTIN takes its packaging value from column 16, and DUVAN from column
                       // 12.
                       if (rset.getString(11).contentEquals("NIKOTIN")) {
                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(16)));
                        } else {
                           cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(12)));
                        }
                    
                        cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                        // The brand-code property is added for these two categories only when
                        // column 13 is non-empty.
                        if (rset.getString(13) != null && rset.getString(13).length() > 0) {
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
                        // Any other category builds the property name from columns 11 and 12 and
                        // takes its value from column 14. Category X with type Y gives the name
                        // AKCIZE.X.Y.
                        Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                      
                       Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                       cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + "." + rset.getString(12)));
                       cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                    
                       Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                    
                       cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(14)));
                    
                        cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);                    
                    }
                }
               
                //end of line DespatchLine
               
                rootElement.appendChild(cacDespatchLine);
            }
            // The line statement is closed here on the normal path only.
            rset.close();
            stmt.close();
            
            // The transformer serializes the finished DOM. The indent-amount key is an extension
            // property of the JDK's default transformer and sets four spaces per level.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The encoding property on the transformer matches the UTF-8 writer below.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // The output file is first opened, and truncated, here, after every required check has
            // passed.
            OutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            StreamResult result = new StreamResult(outputStreamWriter);

            transformer.transform(source, result);

            System.out.println("File saved!");
            System.out.println("napravljen XmlFile Otpremnica interno....");
            // Closing the writer flushes all bytes. The validation and send steps read the file
            // from disk, so they must come after this.
            outputStreamWriter.close();
            
        
            // Yes returns 0. No, Cancel or closing the dialog returns false, but the XML file has
            // already been written.
            int input = JOptionPane.showConfirmDialog(null, 
            "Završen prenos u XML:\n" + file.getPath() + "\nDa li saljete doukment\nna sajt poreske uprave\n",
            "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
            // 0=yes, 1=no, 2=cancel
            if (input != 0) {
                return false;
            }
          
            // Validacija
           boolean blValidacija = validacijaEOtpremnicaHTTPClient(file, idDokumenta, conn);
           System.out.println("statusValidacije");
           System.out.println(blValidacija);
           if (blValidacija == false) {
               return false;

            }
            // End of Validacija

            System.out.println("Pozivam slanje");
            // This dialog is modal, so sending starts only after the user dismisses it.
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>Pozivam slanje</html>");
            
            // The send outcome is reported to the user through dialogs inside
            // saljiEOtpremnicaHTTPClient and is not returned here.
            saljiEOtpremnicaHTTPClient(file, idDokumenta, conn);

        } catch (ParserConfigurationException | TransformerException ex) {
            // These exceptions are logged and turned into false. Any runtime exception, such as
            // from the date splitting, propagates instead.
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (SQLException ex) {
            // A SQL error from the line query lands here. That query's statement is then not
            // closed by this method.
            Exceptions.printStackTrace(ex);
            return false;
        }
        // true is returned whatever status the send produced. false means a missing required
        // value, a dialog answer other than Yes, a failed validation or one of the exceptions above.
        return true;
    }

    /**
     * Loads the header, subject, partner, referent and object data in one join, then the partner's
     * delivery object. Every getString/getInt index is a position in the SELECT list, so adding or
     * moving a column shifts every index after it. An SQLException is logged, shown to the user
     * and leaves the fields as they were; the builder then stops at the first required value still
     * missing.
     */
    private void ocitajPodatkeZaRacun(int idDokumenta) {
        Statement stmt;
        ResultSet rset;
        String sql;
        // The yyyy-MM-dd pattern produces every date string this reader stores.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        try {
            // This implicit join over eight tables returns no row when any link is missing, for
            // example a partner with no matching e_fakture_xml row or a document without a
            // referent. The if block is then skipped and the fields keep their previous values.
            // Column positions used below include 33 for objekti.mesto, 82 for the number function
            // and 90 for the subject long name.
            sql = "SELECT dokumenta_pdvi.dokumenta_pdvi_id,dokumenta_pdvi.dokumenta_id,dokumenta_pdvi.partneri_id,dokumenta_pdvi.dpo,"
                    + "dokumenta_pdvi.valuta,(dokumenta_pdvi.dpo+dokumenta_pdvi.valuta :: integer) as valuta_racuna,dokumenta_pdvi.brojotpremnice,dokumenta_pdvi.datumotpremnice,dokumenta_pdvi.kamata,dokumenta_pdvi.vrstakamate,dokumenta_pdvi.nacinplacanja,"
                    + "dokumenta_pdvi.partneri_objekti_id,dokumenta_pdvi.deviznikurs,dokumenta_pdvi.devizniiznos,dokumenta_pdvi.deviznavaluta,"
                    + "dokumenta_pdvi.stoparabata,dokumenta_pdvi.cassa_procenat,dokumenta_pdvi.poresko_oslobodjenje,dokumenta_pdvi.pravci_otpreme_id,dokumenta_pdvi.referenti_id,dokumenta_pdvi.cassa_je_rabat,dokumenta_pdvi.kriticanracun,dokumenta_pdvi.zamrzivac,"
                    + "dokumenta_pdvi.nacin_isporuke,dokumenta_pdvi.datum_isporuke,"
                    + "dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id,"
                    + "vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,"
                    + "objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id,"
                    + "dokumenta_pdvi.updv,dokumenta_pdvi.referenti_id as komercijalista,dokumenta_pdvi.indikatorpdv,"
                    + "subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta,subjekti.postbroj as post_broj_subjekta,"
                    + "subjekti.adresa as adresa_subjekta,"
                    + "partneri.partneri_sifra as sifra_partnera,partneri.kratak_naziv as naziv_partnera,"
                    + "partneri.maticnibroj as maticni_broj_partnera,partneri.postanski_broj as post_broj_partnera,"
                    + "partneri.mesto as mesto_partnera,partneri.adresa as adresa_partnera,partneri.zemlja as zemlja_partnera,"
                    + "subjekti.maticnibroj as maticni_roj_subjekta,subjekti.elektronska_posta as mail_subjekta,"
                    + "referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta,partneri.pib as pib_partnera,partneri.maticnibroj as maticnibroj_partnera,partneri.sifradelatnosti as sif_delat_partnera,partneri.vlasnik as vlasnik_partner,partneri.email_eotpremnica as email_eotpremnica,"
                    + "subjekti.dugi_naziv as dugi_naziv_sujekta,partneri.dugi_naziv as dugi_naziv_partnera,subjekti.pdv as pdv_subjekt,"
                    + "partneri.indikatorpdv as pdv_partner,subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica "
                    + "as api_key_otpremnica,subjekti.jbkjs as jbkjs_subjekt,partneri.jbkjs as jbkjs_partner,partneri.broj_ugovora_kupac "
                    + "as broj_ugovora_kupac,partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac,"
                    + "e_fakture_xml.veza as e_fakture_xml_id,dokumenta_pdvi.broj_porudzbine_kupca "
                    + "as broj_porudzbine_kupca,dokumenta_pdvi.datum_porudzbine_kupca as datum_porudzbine_kupca,partneri.gln_partner as gln_partner,"
                    + "subjekti.gln_kod as gln_kod_subjekt,objekti.gln_kod as gln_kod_objekt,referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta "
                    + "as e_mail_referenta,subjekti.sifra_dobavljaca as sifra_dobavljaca,dokumenta_pdvi.broj_ugovora_kupca "
                    + "as broj_ugovora_kupca_pdvi,dokumenta_pdvi.datum_ugovora_kupca as datum_ugovora_kupca_pdvi,"
                    + "dokumenta_pdvi.tip_racuna as tip_racuna,vrati_broj_dokumenta_efak(dokumenta.dokumenta_id),dokumenta_pdvi.datum_obracuna_sef as datum_obracuna_sef,"
                    + "vrstadokumenta.xml_prilog as xml_prilog,partneri.telefon_eotpremnica as telefon_eotpremnica,"
                    + "partneri.kontakt_eotpremnica as kontakt_eotpremnica,objekti.naziv as naziv_objekta,"
                    + "objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta,"
                    + "subjekti.dugi_naziv as dugi_naziv_subjekta "
                    + "FROM dokumenta, vrstadokumenta, dokumenta_pdvi, objekti, "
                    + "subjekti, partneri, referenti, e_fakture_xml "
                    + "WHERE dokumenta_pdvi.dokumenta_id = " + idDokumenta + " AND "
                    + "dokumenta_pdvi.dokumenta_id = dokumenta.dokumenta_id AND "
                    + "dokumenta_pdvi.partneri_id = partneri.partneri_id AND "
                    + "dokumenta.objekti_id = objekti.objekti_id AND "
                    + "dokumenta.subjekti_id = subjekti.subjekti_id AND "
                    + "dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id AND "
                    + "dokumenta.uradio_referent_id = referenti.referenti_id AND "
                    + "partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";
            System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // Only the first row is read; the join is expected to yield one row per document.
            if (rset.next()) {
                intObjektiId = rset.getInt(35);
                intSubjektiId = rset.getInt(26);
                // The issue date is today, not the document date from column 28.
                strIssueDate = dt.format(getCurrentJavaSqlDate());
               
                // Column 28 is the document date. It is stored as the start date, as datumPoreza
                // and as strdatumOtpremniceNis.
                strStartDate = dt.format(rset.getDate(28));
                strDatmOtpremnice = dt.format(rset.getDate(8));
                strDueDate = dt.format(rset.getDate(6));
                strActualDate = dt.format(rset.getDate(4));
                datumPoreza = rset.getDate(28);
                strdatumOtpremniceNis = dt.format(rset.getDate(28));
                strBrojRacunaPoz = rset.getString(27);
        
                // The object code from column 34, read as an integer, is joined with the document
                // number. Code 5 and number 123 give 5-123.
                strBrojRacuna = rset.getInt(34) + "-" +  rset.getString(27);
                strSifraObjektaOtpreme = rset.getString(34);
                strGodinaFakture = strIssueDate.substring(0, 4);
                // The document number used in the XML comes from the function in column 82. It is
                // distinct from the plain number in column 27.
                strBrojRacunaEfaktura= rset.getString(82);
                mestoIzdavanjeRacuna = rset.getString(33);
                invoiceIssuePlaceData = rset.getString(39);
                strFormattedTime = myDateObj.format(myFormatObj);
                strBrojOtpremnice = rset.getString(7);
                // Guards the unboxing in the next comparison.
                if (intDokumentUsluga == null) {
                    intDokumentUsluga = 0;
                }
                // With the default 0, a document without its own despatch number reuses the
                // e-document number and the dpo date from column 4.
                if (intDokumentUsluga == 0) {
                 if (strBrojOtpremnice == null || strBrojOtpremnice.length() == 0) {
                    strBrojOtpremnice = strBrojRacunaEfaktura;
                    strDatmOtpremnice = strActualDate;
                   }
                }                
                strMestoSubjekta = rset.getString(39);
                strNazivSubjekta = rset.getString(40);
                // The subject PIB is trimmed so that EndpointID and the RS-prefixed CompanyID
                // carry no padding.
                strPibSubjekta = rset.getString(41).trim();
                strPostBrojSubjekta = rset.getString(42);                
                strAdresaSubjekta = rset.getString(43);
                strSifraPartnera = rset.getString(44);
                strNazivPartnera = rset.getString(45);
                strMaticniBrojPartnera = rset.getString(46).trim();
                // A seven-digit partner registration number gets a leading zero, so 1234567
                // becomes 01234567. The subject number is not padded.
                if (strMaticniBrojPartnera.length() == 7 ) {
                    strMaticniBrojPartnera = "0" + strMaticniBrojPartnera;
                }                
                strPostBrojPartnera = rset.getString(47);
                strMestoPartnera = rset.getString(48);
                strAdresaPartnera = rset.getString(49);
                strZemljaPartnera = rset.getString(50); 
                // getInt turns a NULL partneri_objekti_id into 0, and the delivery-object query
                // then searches for id 0.
                idPartneriObjekti = rset.getInt(12);
                idPartnera = rset.getInt(3);
                strMaticniBrojSubjekta = rset.getString(51).trim();
                strMailSubjekta = rset.getString(52);
                strImeReferenta = rset.getString(53);
                strPrezimeReferenta = rset.getString(54);
                // The partner contact, e-mail and phone come from the e-despatch columns 86, 59
                // and 85. A null contact or e-mail becomes an empty string.
                strPibPartnera = rset.getString(55).trim();
                strSifraDelatnostiPartnera = rset.getString(57);
                strKontaktOsobaPartner = rset.getString(86);
                strEmailPartner = rset.getString(59);
                strTelefonPartner = rset.getString(85);
                if (strKontaktOsobaPartner == null) {
                    strKontaktOsobaPartner = "";
                } 
                if (strEmailPartner == null ) {
                    strEmailPartner = "";
                }
                // The long names in columns 60 and 61 are kept separately. The builder swaps the
                // subject's in only when the nadzor switch is 1.
                strNazivSubjektaPun = rset.getString(60);
                strNazivPartneraPun = rset.getString(61);
                intSubjektPdv = rset.getInt(62);
                intPartnerPdv = rset.getInt(63);
                urlOtpremnica = rset.getString(64);
                apiKeyOtpremnica = rset.getString(65);                
                intVrstadokumenta = rset.getInt(30);  
                jbkjsSubjekt = rset.getString(66);  
                if (jbkjsSubjekt == null) {
                    jbkjsSubjekt = "";
                }
                jbkjsPartner = rset.getString(67);
                if (jbkjsPartner == null) {
                    jbkjsPartner = "";
                }
                strBrojUgovoraKupac =  rset.getString(68);
                if (strBrojUgovoraKupac == null) {
                    strBrojUgovoraKupac = "";
                }
                strBrojUgovoraDobavljac =  rset.getString(69);
                if (strBrojUgovoraDobavljac == null) {
                    strBrojUgovoraDobavljac = "";
                }
                // A NULL veza reads as 0 through getInt.
                intEfaktureXmlId =  rset.getInt(70);
                if (intEfaktureXmlId == null) {
                    intEfaktureXmlId = 0;
                }
                strBrojPorudzbineKupca =  rset.getString(71);
                if (strBrojPorudzbineKupca == null) {
                    strBrojPorudzbineKupca = "";
                }
                 // Nullable dates are formatted only when present and become empty strings
                 // otherwise.
                 if (rset.getDate(72) == null) {
                    strDatumPorudzineKupca ="";
                } else {
                    strDatumPorudzineKupca = dt.format(rset.getDate(72));
                } 
                // Each GLN is made null-safe and trimmed so the builder's length checks see real
                // content only.
                strGlnPartner =  rset.getString(73);
                if (strGlnPartner == null) {
                    strGlnPartner = "";
                }
                strGlnPartner = strGlnPartner.trim();
                strGlnSubjekt =  rset.getString(74);
                if (strGlnSubjekt == null) {
                    strGlnSubjekt = "";
                }
                strGlnSubjekt = strGlnSubjekt.trim();
                strGlnSubjektObjekt =  rset.getString(75);
                if (strGlnSubjektObjekt == null) {
                    strGlnSubjektObjekt = "";
                }
                strGlnSubjektObjekt = strGlnSubjektObjekt.trim();
               
                // The referent phone and e-mail become empty strings when null. They later serve
                // as the carrier contact defaults.
                strTelefonReferent =  rset.getString(76);
                if (strTelefonReferent == null) {
                    strTelefonReferent = "";
                }
                strEmailReferent =  rset.getString(77);
                if (strEmailReferent == null) {
                    strEmailReferent = "";
                }
                strSifraDoavljaca =  rset.getString(78);
                if (strSifraDoavljaca == null) {
                    strSifraDoavljaca = "";
                }
                
                strBrojUgovoraKupcaPdvi =  rset.getString(79);
                if (strBrojUgovoraKupcaPdvi == null) {
                    strBrojUgovoraKupcaPdvi = "";
                }
                 if (rset.getDate(80) == null) {
                    strDatumUgovoraKupcaPdvi ="";
                } else {
                    strDatumUgovoraKupcaPdvi = dt.format(rset.getDate(80));
                }               
                
                // The remaining buyer and document fields are made null-safe the same way.
                strTipRacunaKupca =  rset.getString(81);
                if (strTipRacunaKupca == null) {
                    strTipRacunaKupca = "";
                }
                // Both columns are read with getInt, so NULL becomes 0.
                intDatumObracunaSef = rset.getInt(83);
                intXmlPrilog =  rset.getInt(84);
                // These are the document's own object data from the objekti table: name in column
                // 87, address in 88, city in 33 and postal code in 89. Each is null-safe for the
                // builder's length checks.
                strNazivObjektaOtpreme = rset.getString(87);
                if(strNazivObjektaOtpreme == null) {
                    strNazivObjektaOtpreme = "";
                }
                strAdresaObjektaOtpreme = rset.getString(88);
                System.out.println("strAdresaObjektaOtpreme");
                System.out.println(strAdresaObjektaOtpreme);
                if(strAdresaObjektaOtpreme == null) {
                    strAdresaObjektaOtpreme = "";
                }
                // Column 33 is the same city already stored in mestoIzdavanjeRacuna.
                strMestoObjektaOtpreme = rset.getString(33);
                System.out.println("strMestoObjektaOtpreme");
                System.out.println(strMestoObjektaOtpreme);
                if(strMestoObjektaOtpreme == null) {
                    strMestoObjektaOtpreme = "";
                }
                strPostBrObjektaOtpreme = rset.getString(89);
                System.out.println("strPostBrObjektaOtpreme");
                System.out.println(strPostBrObjektaOtpreme);
                if(strPostBrObjektaOtpreme== null) {
                    strPostBrObjektaOtpreme = "";
                }
                // The partner delivery copies come from the partner columns 45, 49, 48 and 47 of
                // this same row.
                strNazivPartnerIsporuka= rset.getString(45);
                System.out.println("strNazivObjektaIsporuke");
                System.out.println(strNazivPartnerIsporuka);
                if(strNazivPartnerIsporuka== null) {
                    strNazivPartnerIsporuka = "";
                }
                strAdresaPartnerIsporuka = rset.getString(49);
                System.out.println("strAdresaPartnerIsporuke");
                System.out.println(strAdresaPartnerIsporuka);
                if(strAdresaPartnerIsporuka == null) {
                    strAdresaPartnerIsporuka = "";
                }
                strMestoPartnerIsporuka= rset.getString(48);
                System.out.println("strMestoPartnerIsporuka");
                System.out.println(strMestoPartnerIsporuka);
                if(strMestoPartnerIsporuka== null) {
                    strMestoPartnerIsporuka = "";
               }
                strPostBrPartnerIsporuke=  rset.getString(47);
                System.out.println("strPostBrPartnerIsporuke");
                System.out.println(strPostBrPartnerIsporuke);
                if(strPostBrPartnerIsporuke== null) {
                    strPostBrPartnerIsporuke= "";
                }               
                
                //Podaci za prevoznika
                
                strKratakNazivPrevoznika = strNazivSubjekta;
                // Together with the line above, these set the carrier defaults to the subject:
                // long name from column 90, PIB, street, city, postal code, registration number
                // and JBKJS. The activity code is the fixed text Pravno lice. ocitajPrevoznika may
                // replace all of them later.
                strDugNazivPrevoznika = rset.getString(90);
                strPibPrevoznika = strPibSubjekta;
                strUlicaPrevoznika = strAdresaSubjekta;
                strMestoPrevoznika = strMestoSubjekta;
                strPostBrojPrevoznika = strPostBrojSubjekta;
                strMaticniBrojPrevoznika = strMaticniBrojSubjekta;
                strSifraDelatnostiPrevoznika = "Pravno lice";
                jbkjsPrevoznika = jbkjsSubjekt;
                // The carrier contact name puts the given name first, the reverse of the supplier
                // contact, so A and B give A B. Without a surname only the given name remains.
                String strKontaktOsobaSubjekt  = strImeReferenta;
                if (strPrezimeReferenta != null && strPrezimeReferenta.length() > 0) {
                    strKontaktOsobaSubjekt = strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);
                }
                
                strContactImePrevoznika = strKontaktOsobaSubjekt;
                strTelefonPrevoznika = strTelefonReferent;
                strEmailPrevoznika = strEmailReferent;
            
            }            
            
            // Lokacija isporuke-partner object iz otpremnice
           
            sql = "SELECT partneri_objekti.sifra,partneri_objekti.naziv,partneri_objekti.adresa,"
                    + "partneri_objekti.mesto,partneri_objekti.postanski_broj,partneri_objekti.jbkjs,partneri_objekti.gln_objekt,partneri_objekti.e_mail_objekt,partneri_objekti.telefon_objekt,partneri_objekti.kontakt_objekt "
                    + "FROM partneri_objekti "
                    + "WHERE partneri_objekti.partneri_objekti_id = " + idPartneriObjekti;
           // The delivery-object query runs even when the main query found no row, using whatever
           // idPartneriObjekti holds.
           System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // A found object has every text field made null-safe. The GLN, e-mail, phone and
            // contact are also trimmed.
            if (rset.next()) {                
                strSifraObjektaIsporuke = rset.getString(1);
                if (strSifraObjektaIsporuke == null) {
                    strSifraObjektaIsporuke =  "";
                }
                strNazivMestaIsporuke = rset.getString(2);
                if (strNazivMestaIsporuke == null) {
                    strNazivMestaIsporuke =  "";
                }
                strAdresaMestaIsporuke = rset.getString(3);
                if (strAdresaMestaIsporuke == null) {
                    strAdresaMestaIsporuke =  "";
                }
                strMestoMestaIsporuke = rset.getString(4);
                if (strMestoMestaIsporuke == null) {
                    strMestoMestaIsporuke =  "";
                }
                strPostBrMestaIsporuke = rset.getString(5);
                if (strPostBrMestaIsporuke == null) {
                    strPostBrMestaIsporuke =  "";
                }
                // A non-empty object JBKJS replaces the partner's. An empty one leaves the partner
                // value in place.
                String jbkjsObject = rset.getString(6); 
                if (jbkjsObject != null && jbkjsObject.length() > 0) {
                    jbkjsPartner = jbkjsObject;
                }
                strGlnPartnerObjekt = rset.getString(7);
                if (strGlnPartnerObjekt == null) {
                    strGlnPartnerObjekt = "";
                }
                strGlnPartnerObjekt = strGlnPartnerObjekt.trim();
                
                strEmailMestaIsporuke = rset.getString(8);
                System.out.println("strEmailMestaIsporuke");
                System.out.println(strEmailMestaIsporuke);
                if (strEmailMestaIsporuke == null) {
                    strEmailMestaIsporuke = "";
                }
                // Trimming after the null check keeps whitespace-only values from counting as
                // present in the fallbacks below.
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
            }
            else
            {
                // With no object row, every object field is empty, so all of the fallbacks below
                // apply.
                strSifraObjektaIsporuke =  "";
                strNazivMestaIsporuke =  "";
                strAdresaMestaIsporuke =  "";
                strMestoMestaIsporuke =  "";
                strPostBrMestaIsporuke =  "";
                strGlnPartnerObjekt = "";
                strEmailMestaIsporuke =  "";
                strTelefonMestaIsporuke =  "";
                strKontaktMestaIsporuke =  "";
            }
            System.out.println(strEmailMestaIsporuke);
            System.out.println(strTelefonMestaIsporuke);
            System.out.println(strKontaktMestaIsporuke);
            // Each empty delivery-object field takes the partner's value. An object with no city
            // therefore reports the partner's city, and an empty object GLN takes the partner GLN.
            if (strAdresaMestaIsporuke.length() <= 0) {
                strAdresaMestaIsporuke = strAdresaPartnera;
            }
            if (strMestoMestaIsporuke.length() <= 0) {
                strMestoMestaIsporuke = strMestoPartnera;
            }
            if (strPostBrMestaIsporuke.length() <= 0) {
                strPostBrMestaIsporuke = strPostBrojPartnera;
            }
            // These length calls rely on the fields having been set to non-null values in either
            // branch above.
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
            // The error is logged and shown. Fields assigned before the failing line keep their
            // new values, and the rest keep their old ones.
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
            
        }
    }

    
    /**
     * Reads the despatch record for the document, including transport mode, driver, vehicle,
     * hazard data, date-time texts and the optional carrier partner. With no row, nothing changes,
     * and the builder later stops at the first required driver, vehicle or date value.
     */
    private void ocitajPodatkeZaOtpremnicu(int idDokumenta) {
        Statement stmt;
        ResultSet rset;
        String sql;
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Positions used below: 3 transport mode, 4 and 5 vehicle and worker ids, 6 to 12 the
            // typed driver and vehicle data, 20 to 25 hazard fields, 27 to 29 date-time texts and
            // 33 the carrier partner id.
            sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id,"
                    + "dokumenta_pdvi_otpremnica.nacin_otpreme,"
                    + "dokumenta_pdvi_otpremnica.vozila_id,dokumenta_pdvi_otpremnica.radnik_id,dokumenta_pdvi_otpremnica.email_vozaca,"
                    + "dokumenta_pdvi_otpremnica.ime_vozaca,dokumenta_pdvi_otpremnica.prezime_vozaca,dokumenta_pdvi_otpremnica.telefon_vozaca,"
                    + "dokumenta_pdvi_otpremnica.dokument_vozaca,dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,"
                    + "dokumenta_pdvi_otpremnica.broj_vozila,dokumenta_pdvi_otpremnica.tezina,dokumenta_pdvi_otpremnica.zapremina,"
                    + "dokumenta_pdvi_otpremnica.broj_paketa,dokumenta_pdvi_otpremnica.napomena,dokumenta_pdvi_otpremnica.tezina_izracunato,"
                    + "dokumenta_pdvi_otpremnica.zapremina_izracunato,dokumenta_pdvi_otpremnica.broj_paketa_izracunato,dokumenta_pdvi_otpremnica.opasna_materija,"
                    + "dokumenta_pdvi_otpremnica.prevoz_tabele,dokumenta_pdvi_otpremnica.tip_pakovanja,dokumenta_pdvi_otpremnica.specijalno_odobrenje,"
                    + "dokumenta_pdvi_otpremnica.un_broj,dokumenta_pdvi_otpremnica.klasa_opasnosti,dokumenta_pdvi_otpremnica.opis_priloga,"
                    + "dokumenta_pdvi_otpremnica.pl_datum_zavrsetka,dokumenta_pdvi_otpremnica.pl_datum_otpreme,"
                    + "dokumenta_pdvi_otpremnica.st_datum_otpreme,dokumenta_pdvi_otpremnica.broj_porudzbenice,dokumenta_pdvi_otpremnica.povrat_robe,dokumenta_pdvi_otpremnica.vrsta_otpremnice,"
                    + "dokumenta_pdvi_otpremnica.partneri_id "
                    + "FROM dokumenta_pdvi_otpremnica "
                    + "WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + idDokumenta;            
            System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // Only the first matching row is used.
            if (rset.next()) {
                Integer intDokumentaPdvOtpremiId = rset.getInt(1);
                strNacinOtpreme = rset.getString(3);
                intOpasnaMaterija = rset.getInt(20);
                intPrevozTabele = rset.getInt(21);
                // With prevoz_tabele equal to 1, the driver and vehicle are looked up by id.
                // Otherwise the text columns typed on the despatch row itself are used.
                if (intPrevozTabele == 1) {
                    int intVozilaId = rset.getInt(4);
                    int intradnikId = rset.getInt(5);
                    // The driver lookup keeps the previous values when no radnik row exists. The
                    // vehicle lookup sets an empty plate when no vozila row exists.
                    ocitajPodatkeVozac(intradnikId);
                    ocitajPodatkeVozilo(intVozilaId);
                } else {
                    // These typed values are taken as they are, including nulls, which the
                    // builder's required checks then catch.
                    strEmailVozaca = rset.getString(6);
                    strImeVozaca = rset.getString(7);
                    strPrezimeVozaca = rset.getString(8);
                    strTelefonVozaca = rset.getString(9);
                    strDokumentVozaca = rset.getString(10);
                    strBrojDokumentaVozaca = rset.getString(11);
                    strBrojVozila = rset.getString(12);
                }
                // The hazard fields are read even when opasna_materija is not 1. The builder only
                // uses them inside the hazard block.
                strTipPakovanja = rset.getString(22);
                intSpecijalnoOdobrenje = rset.getInt(23);
                strUnBroj = rset.getString(24);
                strKlasaOpasnosti= rset.getString(25);                
                strNapomena = rset.getString(16);
                strOpisPriloga = rset.getString(26);
                strTezina = rset.getString(13);
                strZapremina = rset.getString(14);
                strBrojPaketa = rset.getString(15);
                // These are read as text, so the builder's fixed-position split depends on the
                // database's string form of these columns.
                strPlDatumZavrsetka = rset.getString(27);
                strPlDatumOtpreme = rset.getString(28);
                strStDatumOtpreme = rset.getString(29);
                strBrojPorudzbenice = rset.getString(30);
                intPovratRobe = rset.getInt(31);
                intVrstaOtpremnice = rset.getInt(32);
                System.out.println("Povrat robe");
                System.out.println(intPovratRobe);
                System.out.println("Vrsta otpreme");
                System.out.println(intVrstaOtpremnice);
                // Column 33 read through getInt is 0 for NULL, in which case the subject defaults
                // set by ocitajPodatkeZaRacun stay as the carrier.
                if (rset.getInt(33) != 0) {
                    ocitajPrevoznika(rset.getInt(33));
                    
                }               
            }
        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
            
        }
    }

    /**
     * Replaces every carrier field with a partner's data. When the partner row is missing, the
     * subject defaults stay. A SQL error is only logged, with no dialog, and the defaults also
     * stay.
     */
    private void ocitajPrevoznika(Integer idPartnera) {
        Statement stmt;
        ResultSet rset;
        String sql;
        // Positions below: 3 short name, 4 long name, 5 street, 6 postal code, 7 city, 8 PIB, 9
        // registration number, 10 activity code, 11 e-mail, 12 phone and 13 contact.
        sql = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,partneri.postanski_broj,partneri.mesto,partneri.pib,partneri.maticnibroj,partneri.sifradelatnosti,partneri.email_eotpremnica,partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica "
                + "FROM partneri "
                + "WHERE partneri.partneri_id = " + idPartnera;
        try {
            System.out.println(sql);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // Values are copied as they are, without null handling or trimming. A missing long
            // name, street or PIB therefore stops the builder.
            if (rset.next()) {
                strKratakNazivPrevoznika = rset.getString(3);
                strDugNazivPrevoznika = rset.getString(4);
                strPibPrevoznika = rset.getString(8);
                strUlicaPrevoznika = rset.getString(5);
                strMestoPrevoznika = rset.getString(7);
                strPostBrojPrevoznika = rset.getString(6);
                strMaticniBrojPrevoznika = rset.getString(9);
                strSifraDelatnostiPrevoznika = rset.getString(10);
                // The carrier contact also feeds the delivery customer contact in the builder.
                strContactImePrevoznika = rset.getString(13);
                strTelefonPrevoznika = rset.getString(12);
                strEmailPrevoznika = rset.getString(11);

            }                
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
  
    //Vracam trenutni datum
    private Date getCurrentJavaSqlDate() {
        // Wraps the current instant. SimpleDateFormat later renders it in the default time zone,
        // so the issue date is the local calendar day.
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    /**
     * Returns the nadzor value for its key, or an empty string when no row exists or the query
     * fails. The error is discarded.
     */
    private String vratiFolderZaPrilog(Connection conn) {
        String folderPrilog = "";
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            // In SQL LIKE an underscore matches any single character, so this pattern also matches
            // keys that differ only in that position. The key is upper-cased before matching.
            sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'FOLD_PRIL'";
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                folderPrilog = rset.getString(1);
            }
        } catch (SQLException e) {
            
        }
        return folderPrilog;
    }

    /**
     * Reads an integer nadzor value, returning 0 when no row exists or the query fails.
     */
    private Integer vratiOtpPor(Connection conn) {
        Integer otpPor = 0;
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            // The same LIKE matching with an upper-cased key applies as in vratiFolderZaPrilog.
            sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'EFAK_OTPO'";
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                otpPor = rset.getInt(1);
            }
        } catch (SQLException e) {
            
        }
        return otpPor;
    }

    /**
     * Reads an integer nadzor value, returning 0 when no row exists, when the column is NULL or
     * when the query fails.
     */
    private int vratiOpisIsporke(Connection conn) {
        int opisIsporuke = 0;
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'ISP_RAC'";
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                opisIsporuke = rset.getInt(1);
            }
        } catch (SQLException e) {
            
        }
        return opisIsporuke;
    }

    /**
     * Reads the partner long-name switch. It returns 0 when the key is missing or the query fails,
     * and its statement is not closed here.
     */
    private int vratiDugiNazivPartner(Connection conn) {
        int dugiNazivPartnera = 0;
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            // The same LIKE pattern with an underscore, so a key differing in that one position
            // would also match.
            sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZP'";
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                dugiNazivPartnera = rset.getInt(1);
            }
        } catch (SQLException e) {
            
        }
        return dugiNazivPartnera;
    }
    
    /**
     * Reads the subject long-name switch that decides whether the builder replaces the short
     * subject name with the long one. It returns 0 on a missing key or an error.
     */
    private int vratiDugiNazivSubjekta(Connection conn) {
        int dugiNazivSubjekta = 0;
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZS'";
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                dugiNazivSubjekta = rset.getInt(1);
            }
        } catch (SQLException e) {
            
        }
        return dugiNazivSubjekta;
    }
    
    /**
     * Posts the written file with a request id to the submission URL and reports the outcome in
     * dialogs. Only a 200 reply stores the request id on the document. Other replies are shown or
     * saved to a file, and exceptions are only logged.
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta, Connection conn) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, and the
            // default hostname verifier checks the server name.
            sslContext.init(null, null, new SecureRandom());

            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            // Only the https scheme is registered, so a configured plain http URL fails with an
            // IOException that the catch below logs.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();

            // A basic connection manager holds one connection, which is enough for the single
            // request sent here.
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);

            CloseableHttpClient httpclient = builder.build();
            // The random suffix ranges from 0 to 999, so two sends of the same file normally carry
            // different request ids.
            Random rand = new Random();
            int rand_int = rand.nextInt(1000);
            String requestId = nazivXmlFajla.getName();
            int duzina = requestId.length();
            // The request id drops the first three and the last four characters of the file name.
            // For example, a twelve-character name ending in .xml whose middle is 12345 gives
            // 12345, which then becomes 12345_42. A file name shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            String requestUrl = requestId.substring(3, duzina - 4);
            requestUrl = requestUrl + "_" + rand_int;
            String urlHttpPost = urlOtpremnica;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            // The accept, Api-key and Cache-Control headers are the same as in the validation
            // request.
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");

            // The multipart body has a File part with the XML as text/xml under its own file name,
            // and a RequestId text part.
            HttpEntity multipart = MultipartEntityBuilder.create()                                
                                .addBinaryBody("File", nazivXmlFajla,
                                 ContentType.create("text/xml"), nazivXmlFajla.getName())
                                .addTextBody("RequestId",requestUrl , ContentType.TEXT_PLAIN).build();
                        httpPost.setEntity(multipart);            
            
            // The body is read completely before the client is closed. The status code is then
            // taken from the response already received.
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
            // The client is closed before the status is examined. The body string and status line
            // remain available.
            httpclient.close();
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);

            // Each listed status shows its own dialog. Statuses not listed go to default, which
            // saves the body to a file.
            switch (odgovor) {
                case 200:
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser = new JSONParser();
                    JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završen prenos XML_a SEO<br>"
                                   + nazivXmlFajla.getPath() + "<br>Odgovor: " + responseString 
                                   + "<br>RequestId = :" + requestUrl + "<br></html>", 
                                   "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                    // The stored id is the one sent in this request, including its random suffix.
                    // A failure to store it is reported by updateOtpremnicaSefId.
                    updateOtpremnicaSefId(idDokumenta, requestUrl, conn);
                    break;
                // The redirect statuses show the code and raw body. No redirect target is followed
                // here.
                case 301:
                    // This status code is "Moved Permanently"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                case 302:
                    // This status code is "Moved Temporarily"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                case 307:
                    // This status code is "Temporary Redirect"
                   
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // A body that does not parse as a JSON object leaves jsonObject400 null and falls
                // to the generic message.
                case 400:
                    // This status code is "Bad Request"
                    String jsonString400 = responseString;
                    JSONParser parser400 = new JSONParser();
                    // A 400 body must be a JSON object with "title", "status", "errors" and
                    // "traceId", and "status" must be numeric for the Long cast. An empty body or
                    // invalid JSON ends in the else branch.
                    JSONObject jsonObject400 = null;
                    try {
                        jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                    } catch (ParseException pe400) {
                    }
                    if (jsonObject400 != null) {
                        System.out.println(jsonObject400.toJSONString());
                        System.out.println("Title: " + (String) jsonObject400.get("title"));
                        System.out.println("Status: " + (Long) jsonObject400.get("status"));
                        System.out.println("Errors: " + jsonObject400.get("errors").toString());
                        System.out.println("TraceId: " + (String) jsonObject400.get("traceId"));

                        String prikaziError = "";                        
                        // The errors value is shown through its toString form, so its JSON
                        // structure appears as raw text in the dialog.
                        prikaziError = prikaziError + "Errors: " +  jsonObject400.get("errors").toString() + "\n";
                        System.out.println("Response= " + responseString);
                        String responsePrikazi400= (String) jsonObject400.get("title");
                        responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                        responsePrikazi400 = responsePrikazi400.replace(".", "\n");
                        JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"
                                + nazivXmlFajla.getPath() + "\nPoruka..." + (String) jsonObject400.get("title") + "\nStatus..." + (Long) jsonObject400.get("status") + "\nOdgovor...\n\n" + prikaziError + "\ntraceId..\n"
                                + (String) jsonObject400.get("traceId") + "\n", "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);

                                           
                    } else {                        
                         strPoruka = "";
                        if (responseString != null) {
                            strPoruka = responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null, "Greska kod slanja upita"
                                + "\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");

                    }
                    
                    break;
                case 401:
                    // This status code is "Unauthorized"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                case 403:
                    // This status code is "Forbidden"
                    
                    strPoruka = "";
                    // A 403 body is saved, not shown. It goes to odgovor403.html in a temp folder
                    // beside the XML file, and any earlier file there is overwritten.
                    if (responseString != null) {
                        // Pravim folder temp za Http odgovor
                        String folderZaHttp = nazivXmlFajla.getParent() + System.getProperty("file.separator") + "temp";
                        File directory = new File(folderZaHttp);
                        if (!directory.exists()) {
                            // mkdir creates only the last level, which exists whenever the XML
                            // file's folder exists.
                            directory.mkdir();
                        }
                        String fajlHttpOutput = folderZaHttp + System.getProperty("file.separator") + "odgovor403.html";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        // The body is written as UTF-8 bytes, matching how it was decoded above.
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora je:\n"
                                + fajlHttpOutput);
                        FileReader actualFile = new FileReader(fajlHttpOutput);
                        actualFile.close();
                    } 
                    break;
                case 405:
                    // This status code is "Method Not Allowed"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // A 409 body is parsed before the emptiness check. An unparseable body throws
                // ParseException, which the outer catch only logs, so no dialog appears.
                case 409:
                    // This status code is "Conflict"
                    String jsonString409 = responseString;
                    JSONParser parser409 = new JSONParser();
                    // The cast assumes a JSON object. A JSON array here would throw
                    // ClassCastException, which is not caught.
                    JSONObject jsonObject409 = (JSONObject) parser409.parse(jsonString409);
                    if (jsonString409 != null && jsonString409.length() > 0) {
                        System.out.println(jsonObject409.toJSONString());
                        System.out.println("Title: " + (String) jsonObject409.get("title"));
                        System.out.println("Status: " + (Long) jsonObject409.get("status"));
                        System.out.println("Detail: " + jsonObject409.get("detail").toString());
                        System.out.println("TraceId: " + (String) jsonObject409.get("traceId"));

                        String prikaziError = "";                        
                        
                        System.out.println("Response= " + responseString);
                        String responsePrikazi409= (String) jsonObject409.get("title");
                        responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                        responsePrikazi409 = responsePrikazi409.replace(".", "\n");
                        JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"
                                + nazivXmlFajla.getPath() + "\nPoruka..." + (String) jsonObject409.get("title") + "\nStatus..." + (Long) jsonObject409.get("status") + "\nOdgovor..." + prikaziError + "\nDetail...\n" + (String) jsonObject409.get("detail") + "\ntraceId..\n"
                                + (String) jsonObject409.get("traceId") + "\n", "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);

                                           
                    } else {                        
                        strPoruka = "";
                        if (responseString != null) {
                            strPoruka = responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null, "Greska kod slanja upita"
                                + "\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");

                    }
                    break;
                // Server errors and gateway timeouts show only the code and raw body.
                case 500:
                    // This status code is "Server error"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                case 504:
                    // This status code is "Gateway Timeout"
                    
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;

                // Any other status saves the body to odgovorDefault.tmp in the same temp folder
                // used for 403, overwriting an earlier file.
                default:
                    // This status code is default if some other occures
                    
                    if (responseString != null) {
                        // Pravim folder temp za Http odgovor
                        String folderZaTxt = nazivXmlFajla.getParent() + System.getProperty("file.separator") + "temp";
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        // The validation method writes to the same file name, so the latest
                        // unexpected reply from either call is kept.
                        String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator") + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n"
                                + fajlHttpOutput);
                    }

                    break;
            }

        } catch (IOException ex) {
            // Every failure here is logged without a dialog. The caller returns true regardless.
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
        } catch (org.json.simple.parser.ParseException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Posts the written file to the validation URL and returns true only for a 200 reply whose
     * isValid flag is true. Errors from the reply are shown in a dialog. Other statuses and any
     * exception return false.
     */
    private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta, Connection conn) {
        // Starts as false, so every path except a valid 200 reply keeps the result negative.
        boolean ispravnaOtpremnica = false;
         try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());

            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();

            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);

            CloseableHttpClient httpclient = builder.build();
            Random rand = new Random();
            int rand_int = rand.nextInt(1000);
            String requestId = nazivXmlFajla.getName();
            int duzina = requestId.length();
            // The request id is built as in the send method but is only printed. The validation
            // body carries the file alone.
            String requestUrl = requestId.substring(3, duzina - 4);
            requestUrl = requestUrl + "_" + rand_int;
            // The validation URL replaces documents/requests in the submission URL with
            // xml-validator/validate-document. If the configured URL lacks that text, the file is
            // posted to the unchanged URL.
            urlOtpremnicaValidate = urlOtpremnica.replace("documents/requests", "xml-validator/validate-document");
            String urlHttpPost = urlOtpremnicaValidate;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
           
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");

            // Only the File part is sent, as text/xml under the file's own name.
            HttpEntity multipart = MultipartEntityBuilder.create()                                
                                .addBinaryBody("File", nazivXmlFajla,
                                 ContentType.create("text/xml"), nazivXmlFajla.getName())                                 
                                 .build();
                        httpPost.setEntity(multipart);            
            
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
            
            // The status is read before the client is closed at the end of this method.
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);
            
            switch (odgovor) {
                case 200:
                    String jsonString = responseString;
                    System.out.println(jsonString);                    
                    JSONParser parser = new JSONParser();
                    // The 200 body must be a JSON object. A parse failure is caught below and
                    // leaves the result false.
                    JSONObject jsonObject = (JSONObject)parser.parse(jsonString);
                    System.out.println(jsonObject.toJSONString());
                    Boolean bolValid = (Boolean) jsonObject.get("isValid");
                    System.out.println("bolValid");
                    System.out.println(bolValid);
                    Boolean bolHasWarnings = (Boolean) jsonObject.get("hasWarnings");
                    Boolean bolHasErrors = (Boolean) jsonObject.get("hasErrors");
                    // A missing isValid key gives null, and unboxing it throws
                    // NullPointerException, which is not caught here.
                    if (bolValid == true) {                        
                       ispravnaOtpremnica = true;
                    } else {
                        
                        //Izdvajamo podatke iz kolekcije messages za prikaz
                        JSONArray messagesList = (JSONArray) jsonObject.get("messages");
                        System.out.println(messagesList.size());
                        String prikaziError = "";
                        // Each message adds four lines to one text block, shown in a single dialog
                        // after the loop.
                        for (int i = 0; i < messagesList.size(); i++) {
                            JSONObject tranObj = (JSONObject) messagesList.get(i);
                            String strCode = (String) tranObj.get("code");
                            System.out.println("Code...." + strCode);
                           
                            prikaziError = prikaziError + "Code...." + strCode + "\n";
                            String strDescription = (String) tranObj.get("description");
                            // Slashes, dots and commas in the description become line breaks, so
                            // a.b/c,d is shown as four lines.
                            strDescription = strDescription.replace("/", "\n");
                            strDescription = strDescription.replace(".", "\n");
                            strDescription = strDescription.replace(",", "\n");
                            System.out.println("description:" +  strDescription);
                            prikaziError = prikaziError + "TranslationKey:" + strDescription + "\n";
                            String strseverity = (String) tranObj.get("severity");
                            System.out.println("severity...." + strseverity);
                            prikaziError = prikaziError + "PropertyName...." +  strseverity + "\n";
                            String strPath = (String) tranObj.get("path");
                            System.out.println("path...." + strPath);
                            prikaziError = prikaziError + "Detail...." +  strPath + "\n";
                            
                            }
                        // Both dialogs are modal, and the method returns only after the user
                        // closes them.
                        JOptionPane.showMessageDialog(null, prikaziError );
                        JOptionPane.showMessageDialog(null, "<html><font color=\"red\" size= 5>Završena validacija XML_a SEO<br>"
                                   + nazivXmlFajla.getPath() + "<br>Morate ispraviti greske<br></html>", 
                                   "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                        ispravnaOtpremnica = false;
                                                                    
                    }                    
                    break;
                
                // Any non-200 status saves the body to odgovorDefault.tmp beside the XML and
                // returns false.
                default:
                    // This status code is default if some other occures
                    
                    if (responseString != null) {
                        // Pravim folder temp za Http odgovor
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
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n"
                                + fajlHttpOutput);
                    }

                    break;
            }    
            
             
            // The client is closed here only when no exception occurred above.
            httpclient.close();
        } catch (IOException ex) {
            // Exceptions are logged and the result stays false, which stops the caller before
            // sending.
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (org.json.simple.parser.ParseException ex) {
            Logger.getLogger(XmlEOtpremnica.class.getName()).log(Level.SEVERE, null, ex);
        }
         // True only when a 200 reply reported the document as valid.
         return ispravnaOtpremnica;
    }
         
    
    /**
     * Looks up a JBKJS value in an external registry and returns true when the first result's Tip
     * starts with 0, 1, 2, 4, 5, 6 or 9. An empty result list or any caught exception returns
     * false.
     */
    private boolean proveraTipaJBKJSHttp(String jbkjs) {
        boolean saljeujbkjs = false;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());

            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();

            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            
            // The two query parameters ask the export endpoint for JSON output for the given
            // number.
            String strJbkjs = "searchJBKJS="+ jbkjs;
            String strsearchExTip = "searchExTip=JSON";
            String strGetJbkjs = "";
            
            // The first request returns the path of the exported data as a quoted string, not the
            // data itself.
            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?"+ strJbkjs +"&"+ strsearchExTip);            
            // This request and the GET below each use their own default client rather than the
            // builder configured above.
            CloseableHttpClient httpClient = HttpClients.createDefault();
            CloseableHttpResponse response = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity()); 
            
            if (strGetJbkjs != null) {
                // After the quotes are stripped, the reply is appended as a path to the same host
                // and fetched with GET.
                strGetJbkjs = strGetJbkjs.replace("\"", "");

                // The export path text is used exactly as the first request returned it.
                HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/"+ strGetJbkjs);                
                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());

                HttpEntity entity = responseGet.getEntity();
                String responseString = EntityUtils.toString(entity);
                JSONParser parser = new JSONParser();
                // The first character of the body is skipped before parsing, so the JSON array
                // must start at the second character.
                Object obj = parser.parse(responseString.substring(1));
                JSONArray tipJbkList = (JSONArray) obj;
                System.out.println(tipJbkList.size());
                // An empty array means no match and returns false.
                if (tipJbkList.isEmpty()) {
                    return saljeujbkjs;
                }
                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);

                System.out.println("Tip:" + jsonObject.get("Tip") + " "
                          + "\nJbbk:" + jsonObject.get("Jbbk") + "\n"
                          );
                String strTipJbkjs = (String) jsonObject.get("Tip");
                // Only the first character of Tip is parsed, so the value ranges from 0 to 9 and
                // the 9 to 11 range matches only 9. Tip 5 followed by text gives 5 and true, while
                // 3 gives false. A non-digit throws NumberFormatException, which is not caught.
                int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));                
                System.out.println(intTipJbkjs);
                 // These are the accepted first digits; any other digit leaves the result false.
                 if (intTipJbkjs >= 0 && intTipJbkjs <= 2 || intTipJbkjs >= 4 && intTipJbkjs <= 6 || intTipJbkjs >= 9 && intTipJbkjs <= 11)
                 {
                     saljeujbkjs = true;
                 }               
                
            }

        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (org.json.simple.parser.ParseException ex) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        
         return saljeujbkjs;
    }
    
    /**
     * Turns the input into bytes with the platform charset, decodes them with the named encoding
     * and returns only the first line. An empty input gives null, and an unknown encoding name
     * throws from Charset.forName.
     */
    private String decodeText(String input, String encoding) throws IOException {
		// readLine stops at the first line break, so any later lines are dropped.
		BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input.getBytes()), Charset.forName(encoding)));
		return r.readLine();
	}
    
    /**
     * Stores the request id on the dokumenta row. The commit in finally runs whether or not the
     * update succeeded. An update error is logged and shown to the user; a commit error is
     * discarded.
     */
    private void updateOtpremnicaSefId(int idDokumenta, String requestId, Connection conn) {        
        try (PreparedStatement stmt = conn.prepareStatement
            ("update dokumenta set request_id= ? where dokumenta.dokumenta_id = ?")){             
            stmt.setString(1, requestId);            
            stmt.setInt(2, idDokumenta);
            stmt.execute();
        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnicaInternoPovracaj.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, "RequestId nije upisan: " + requestId + "\n" + e.toString());
             
        } finally {            
            try { conn.commit(); } catch (SQLException excep) { /*NOP*/ }
        }
    }  
    

    /**
     * Sets the plate from vozila.regbroj for the given id. A missing row sets an empty string,
     * which stops the builder. A SQL error is discarded and leaves the previous plate.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            sql = "SELECT vozila.regbroj,vozila.naziv FROM  vozila "
                    + "WHERE vozila.vozila_id = " + voziloId;
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next()) {
                // Only the registration number is used; vozila.naziv is selected but not read.
                strBrojVozila = rset.getString(1);
                
            } else {
                strBrojVozila = "";
            }
        } catch (SQLException e) {
            
        }
    }

    /**
     * Fills the driver's e-mail, names, phone and identity document from the radnik row. A missing
     * row or a SQL error leaves the previous values, and each required one is checked by the
     * builder.
     */
    private void ocitajPodatkeVozac(int radnikId) {
        Statement stmt;
        ResultSet rset;
        String sql;
        try {
            sql = "SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta FROM  radnik "
                    + "WHERE radnik.radnik_id = " + radnikId;
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            // Column order matches the six driver fields one to one.
            if (rset.next()) {
             strEmailVozaca = rset.getString(1);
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
     * Returns the named attribute of the first element whose local name matches in any namespace.
     * It returns an empty string when there is no such element, no attributes or no such
     * attribute.
     */
    private static String getAttributeValueNS(String sTag, Element eElement, String nameAttribute) {
        String strVrednost = "";
        // The wildcard namespace matches by local name, so a cbc:ID and a cac:ID are both found
        // and only the first one in document order is used.
        NodeList elementList = eElement.getElementsByTagNameNS("*", sTag);
        if (elementList.getLength() > 0) {
            Node nValue = elementList.item(0);
            if (nValue.hasAttributes()) {

                // getNamedItem matches the attribute's full name as written.
                Attr attr = (Attr) nValue.getAttributes().getNamedItem(nameAttribute);
                if (attr != null) {
                    String attribute = attr.getValue();
                    strVrednost = attribute;
                }
            }
        }
        return strVrednost;
    }

    /**
     * Returns the value of the first child of the first element with the given local name. An
     * element with no children gives an empty string. An element whose first child is itself an
     * element gives null, because an element node has no node value.
     */
    private static String getTagValueNS(String sTag, Element eElement) {
        String strVrednost = "";
        // The lookup runs twice, once for the test and once for the value.
        if (eElement.getElementsByTagNameNS("*", sTag).item(0) != null) {
            NodeList nlList = eElement.getElementsByTagNameNS("*", sTag).item(0).getChildNodes();
            if (nlList.getLength() > 0) {
                Node nValue = nlList.item(0);
                // For a text child this is the text up to the next child node, not the element's
                // full text content.
                strVrednost = nValue.getNodeValue();
            }
        }
        return strVrednost;
    }
    
     /**
     * function is converting inputStream to String
     *
     * @apiNote The inputStream is fully consumed after using this method
     */
    private String convertInputStreamToString(final InputStream inputStream) {
        // The \A delimiter makes the whole stream a single token, and an empty stream returns an
        // empty string. Closing the Scanner in try-with-resources also closes the input stream.
        try (final Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

}
