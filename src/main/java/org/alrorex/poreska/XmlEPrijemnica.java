/*
 * Builds a UBL ReceiptAdvice XML document for one stored document, writes it to a file and, if the
 * user agrees, posts it first to a validation endpoint and then to a sending endpoint.
 * napraviXmlFilePrijemnica drives the run. It reads two nadzor settings, then calls
 * ocitajPodatkeZaPrijemnicu and ocitajPodatkeZaOtpremnicu to fill instance fields from the
 * database. It then builds the DOM tree from those fields and stops with a dialog and false at the
 * first required value that is empty. The fields carry state from the read methods to the builder,
 * so the reads must finish before any element is created, and line items come from one of two SQL
 * sources chosen by pozivXml.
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All per-run state lives in mutable instance fields, so an instance serves one build at a time.
 * Calling napraviXmlFilePrijemnica again overwrites the fields read for the previous document. Any
 * field that a query leaves untouched keeps its earlier value.
 */
public class XmlEPrijemnica {
    
    private Date issueDate;
    /**
     * Set to the day of the run in yyyy-MM-dd form, not to a stored document date, and written as
     * the root cbc:IssueDate. It stays null when the main query returns no row, and the builder
     * then stops with a dialog.
     */
    private String strIssueDate;
    /**
     * dokumenta.datum as yyyy-MM-dd text. It also becomes the despatch-document date when the
     * delivery-note number falls back to the document number.
     */
    private String strActualDate;
    /**
     * strStartDate and strDueDate are both copied from dokumenta.datum as yyyy-MM-dd text by
     * ocitajPodatkeZaPrijemnicu.
     */
    private String strDueDate, strDueDatePrvo, strStartDate;
    private Date datumPoreza;
    /**
     * strBrojRacuna joins objekti_sifra, read as an integer, a dash and dokumenta.broj; for
     * example 3 and "120" give "3-120". strBrojOtpremnice is the delivery-note number placed in
     * the DespatchDocumentReference, and the builder requires it.
     */
    private String strBrojRacuna, strBrojRacunaPoz, strBrojOtpremnice;
    private String mestoIzdavanjeRacuna;
    private String invoiceIssuePlaceData;
    private String strFormattedTime;
    
    //Podaci Subjekta
    private String strMestoSubjekta;
    /**
     * The short name comes from subjekti.kratak_naziv and the full name from subjekti.dugi_naziv.
     * The short one is replaced by the full one when the DUGI_NAZS setting equals 1. The result
     * fills both the customer party name and its registration name.
     */
    private String strNazivSubjekta, strNazivSubjektaPun;
    private String strPibSubjekta;
    private String strPostBrojSubjekta;
    private String strAdresaSubjekta;
    
    //Podaci Partnera   
    private  String strSifraPartnera;
    /**
     * Partner short and full names from partneri.kratak_naziv and partneri.dugi_naziv. The swap
     * happens when the DUGI_NAZP setting equals 1, and the result names the despatch supplier
     * party. It is also the last fallback for the delivery-place name.
     */
    private  String strNazivPartnera, strNazivPartneraPun;
    /**
     * Trimmed, then left-padded with one zero when exactly seven characters long; for example
     * "1234567" becomes "01234567". Other lengths are kept as read, and the value is written as
     * the supplier's legal CompanyID.
     */
    private  String strMaticniBrojPartnera;
    private  String strPostBrojPartnera;
    private  String strMestoPartnera;
    private  String strAdresaPartnera;
    private  String strZemljaPartnera;
    /**
     * Reset to 0 by ocitajPodatkeZaPrijemnicu right before it becomes the key of the
     * partneri_objekti lookup, so that lookup matches only a row whose id is 0.
     */
    private  Integer idPartneriObjekti;
    /**
     * Starts as dokumenta_eprijemnica.objekat_isporuke and is replaced by partneri_objekti.sifra
     * when the partner-object lookup finds a row. When non-empty, it becomes the cbc:ID of the
     * delivery address.
     */
    private String strSifraObjektaIsporuke;
    /**
     * After the partner-object lookup, each empty delivery-place value is filled from the
     * partner's own data. So the delivery name, address, city and postal code fall back to the
     * partner's name, address, city and postal code.
     */
    private  String strNazivMestaIsporuke;
    private  String strAdresaMestaIsporuke;
    private  String strMestoMestaIsporuke;
    private  String strPostBrMestaIsporuke;
    /**
     * partneri_id from the dokumenta_eprijemnica row. It is passed, together with the document id,
     * to stavke_artikala_eprijemnica when line items come from that function.
     */
    private    int idPartnera;
    
    private  String fromNazivMaila;
    private  String fromLozinkaMaila;
    private  String toMail;
    
    private String strMaticniBrojSubjekta;
    private String strMailSubjekta;
    private String strImeReferenta;
    private String strPrezimeReferenta;
    /**
     * Partner tax number, trimmed. It is required once, before the despatch-document issuer, and
     * then reused unchecked as the supplier's EndpointID and, with an "RS" prefix, as its tax
     * CompanyID.
     */
    private String strPibPartnera;
    private String strSifraDelatnostiPartnera;
    private String strKontaktOsobaPartner;
    private String strEmailPartner; 
    /**
     * Result of vrati_broj_dokumenta_efak for the document. It is the document's cbc:ID, the ID of
     * the embedded attachment, and the fallback delivery-note number, so an empty value stops the
     * build.
     */
    private String strBrojRacunaEfaktura;
    private int intSubjektPdv, intPartnerPdv;
    /**
     * urlOtpremnica is the sending URL from subjekti.url_otpremnica_sef. urlOtpremnicaValidate is
     * derived from it by a string replacement just before validation.
     */
    private String urlOtpremnica, urlOtpremnicaValidate;
    /**
     * Sent, trimmed, in the Api-key header of both the validation request and the sending request.
     */
    private String apiKeyOtpremnica;
    private int intVrstadokumenta;
    private String strGodinaFakture;
    /**
     * Both are made empty strings when NULL, so later non-empty tests decide whether a "JBKJS:"
     * PartyIdentification is written. jbkjsPartner can be replaced by the partner object's value.
     */
    private String jbkjsSubjekt, jbkjsPartner;
    private int intObjektiId, intSubjektiId, intReasonid;
    private String strKeyvarch, strCategory;
    /**
     * NULL becomes an empty string. strBrojUgovoraDobavljac is written as the contract reference
     * ID inside the extension block even when empty.
     */
    private String strBrojUgovoraKupac, strBrojUgovoraDobavljac;
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca, strDatumPorudzineKupca;
    private String strBrojUgovoraKupcaPdvi, strDatumUgovoraKupcaPdvi;
    /**
     * Trimmed and made empty when NULL. strGlnPartnerObjekt falls back to strGlnPartner when the
     * partner-object lookup gives no value.
     */
    private String strGlnPartner, strGlnPartnerObjekt;
    private String strDatmOtpremnice;    
    private String strGlnSubjekt, strGlnSubjektObjekt;
    private String strTelefonAccounting;
    private String strEmailAccounting;
    private String strNameAccounting;
    /**
     * Referent phone and e-mail, made empty when NULL. They fill the Contact blocks of both the
     * customer and the supplier party and are the default carrier contact.
     */
    private String strEmailReferent, strTelefonReferent;
    private String strSifraDoavljaca, strTipRacunaKupca;
    private String strAkcijaKupac;
    private String strdatumOtpremniceNis;
    /**
     * Value of the DUGI_NAZS setting, 0 when the setting row is missing or unreadable. Only the
     * value 1 switches the customer name to the full name.
     */
    private Integer intDugiNazivSubjekta;
    /**
     * Value of the DUGI_NAZP setting with the same rule: only 1 switches the supplier name to the
     * partner's full name.
     */
    private Integer intDugiNazivPartnera;
    private Integer intDatumObracunaSef;
    private String oznakaFakturaCir;
    /**
     * Starts at 0. While it is 0, an empty stored delivery-note number is replaced by the document
     * number and date, and a null value is treated as 0.
     */
    private Integer intDokumentUsluga = 0;
    /**
     * xml_prilog of the document type. Only 1 embeds the PDF as a Base64 attachment, and getInt
     * turns a NULL column into 0.
     */
    private Integer intXmlPrilog = 0;
    //Elementi prevoza i otpreme dobara
    //Osnovni deo
    private String strNacinOtpreme;
    private Integer intOpasnaMaterija = 0;
    /**
     * When 1, the driver comes from the radnik row and the licence plate from the vozila row named
     * on the otpremnica row. Otherwise both come from that row's own text columns.
     */
    private Integer intPrevozTabele = 0; //da li se koriste podaci vozila i vozaca iz tabele
    //ADR deo opasne materije
    private String strTipPakovanja;
    private Integer intSpecijalnoOdobrenje;
    private String strUnBroj;
    private String strKlasaOpasnosti;
    private String strNapomena;
    /**
     * Weight, volume and package count are stored text from the otpremnica row. They are written
     * unchanged into the Shipment measures.
     */
    private String strOpisPriloga,strTezina,strZapremina,strBrojPaketa;
    /**
     * All three are required text from the otpremnica row. Only strStDatumOtpreme is written, and
     * it must be shaped like "yyyy-MM-dd HH:mm:ss" because the builder slices it by position.
     */
    private String strPlDatumZavrsetka, strPlDatumOtpreme, strStDatumOtpreme;
    /**
     * Order number from the otpremnica row. It is the originator document ID in the extension
     * block, and only when it is non-empty is a cac:OrderReference added.
     */
    private String strBrojPorudzbenice;
    //Podaci vozaca
    private String strEmailVozaca;
    /**
     * Driver given name and surname from the otpremnica row or the radnik row. The DriverPerson
     * branch checks them for emptiness, but the MasterPerson branch writes them unchecked.
     */
    private String strImeVozaca;
    private String strPrezimeVozaca;
    private String strTelefonVozaca;
    private String strDokumentVozaca;
    private String strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    /**
     * Licence plate from broj_vozila, or from vozila.regbroj when table-based transport data is
     * used.
     */
    private String strBrojVozila;
    /**
     * vrsta_otpremnice read with getInt. The value 1 makes the type code "Int", and any other
     * value, or null when no otpremnica row exists, makes it "Ext".
     */
    private Integer intVrstaOtpremnice;
    ///podaci mesta isporuke
    private String strEmailMestaIsporuke;
    private String strTelefonMestaIsporuke;
    private String strTelefonPartner;
    /**
     * strNazivObjektaIsporuke, strAdresaObjektaIsporuke and strMestoObjektasporuke come from the
     * document's own objekti row. strPostBrObjektaIsporuke comes from partneri.postanski_broj.
     * Together they fill the despatch address.
     */
    private String strKontaktMestaIsporuke, strNazivObjektaIsporuke, strAdresaObjektaIsporuke, strMestoObjektasporuke, strPostBrObjektaIsporuke;
    ///Podaci prevoznika
    private String strKratakNazivPrevoznika;
    /**
     * Long carrier name. It defaults to subjekti.dugi_naziv and is required only when a
     * CarrierParty is built, where it fills both PartyName and RegistrationName.
     */
    private String strDugNazivPrevoznika;
    /**
     * Carrier tax number. It defaults to the subject's tax number, is replaced by partneri.pib
     * when the otpremnica row names a carrier, and is required in the CarrierParty branch.
     */
    private String strPibPrevoznika;
    private String strUlicaPrevoznika;
    private String strMestoPrevoznika;
    private String strPostBrojPrevoznika;
    private String strMaticniBrojPrevoznika;
    private String strSifraDelatnostiPrevoznika;
    private String strContactImePrevoznika;
    private String strTelefonPrevoznika;
    private String strEmailPrevoznika;
    /**
     * strSifraObjektaOtpreme comes from dokumenta_eprijemnica.objekat_otpreme and becomes the
     * despatch address ID when non-empty.
     */
    private String strPocetnaLokacija, strOdredisnaLokacija, strSifraObjektaOtpreme;
    
    
    /**
     * jbkjsPrevoznik defaults to the subject's jbkjs and is not changed by ocitajPrevoznika.
     * strSifraDelatnostiSubjekt is subjekti.sifradelatnosti.
     */
    private String jbkjsPrevoznik,strSifraDelatnostiSubjekt;
    /**
     * The same nacin_otpreme column read as an integer. Values below 4 produce a CarrierParty with
     * transport, ports and driver, and other values produce only a MasterPerson.
     */
    private Integer intNacinOtpreme;
    
    /**
     * Taken from Konekcija.uzmiKonekciju when the object is created. It is used by the read
     * methods, passed explicitly to the nadzor lookups, and committed on by updateOtpremnicaSefId.
     */
    private Connection conn = Konekcija.uzmiKonekciju();    
    
    /**
     * Not static, so the JVM cannot start a program from it, and its body does nothing.
     */
    public void main(String[] args) {
    
    }
    
    /**
     * Runs the whole flow for document idDokumenta: fill fields, build the tree, write it to file,
     * ask whether to send, validate remotely, then send. filePdf is read only when xml_prilog is
     * 1. pozivXml 1 selects the stavke_artikala_eprijemnica line source, and any other value
     * selects dokumenta_eprijemnica_naziv. Returns false on an empty required value, on a declined
     * prompt, on failed validation, or on a parser, transformer, I/O or SQL exception. Otherwise
     * it returns true, whatever status the send request got.
     */
    public boolean napraviXmlFilePrijemnica(File file, int idDokumenta, File filePdf, int pozivXml){
        System.out.println(file.getPath());
        System.out.println(idDokumenta);
        System.out.println(filePdf.getPath());
         SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now(); 
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss"); 
        String formattedDate = myDateObj.format(myFormatObj);
 
        // Both settings are read before the document data because the name swap below needs them.
        // A missing setting row yields 0, which keeps the short names.
        intDugiNazivPartnera = vratiDugiNazivPartner(this.conn);
        System.out.println(intDugiNazivPartnera);
        intDugiNazivSubjekta = vratiDugiNazivSubjekta(this.conn);
        System.out.println(intDugiNazivSubjekta);
        try {
            // Order matters here. ocitajPodatkeZaPrijemnicu sets carrier defaults from the
            // subjekti row, and ocitajPodatkeZaOtpremnicu may overwrite them through
            // ocitajPrevoznika. Both catch their own SQLException and show it, so the build
            // continues with whatever was set and the empty-value checks below stop it.
            ocitajPodatkeZaPrijemnicu(idDokumenta);
            ocitajPodatkeZaOtpremnicu(idDokumenta);
            // Must follow the reads, since they set the full names. A NULL full name replaces the
            // short one, and for the subject the build then stops at the name check.
            if(this.intDugiNazivSubjekta == 1) this.strNazivSubjekta = this.strNazivSubjektaPun;
            if(this.intDugiNazivPartnera == 1) this.strNazivPartnera = this.strNazivPartneraPun;
            // A fresh Document is created for each call, so nothing from an earlier run leaks into
            // the tree.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();            
// root elements
            Element rootElement = doc.createElement("ubl:ReceiptAdvice");
            // The namespace declarations are written as plain attributes. Every prefixed element
            // name below, such as cbc:ID, relies on them being present in the serialized root.
            rootElement.setAttribute("xmlns:ubl", "urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
           
            doc.appendChild(rootElement);
//UBL EXTENSIONS
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");
            // The extension block carries the shipment method and two document references: the
            // order number as the originator reference and the supplier contract number as the
            // contract reference.
            Element cecUBLExtension = doc.createElement("cec:UBLExtension");
            Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
                // SrbDtExt and its children are built even when their source values are empty, so
                // the extension block has the same shape in every document that reaches
                // serialization.
                Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
                Element sbtShipmentMethod = doc.createElement("sbt:ShipmentMethod");
                Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType"); 
                // strNacinOtpreme is the nacin_otpreme column as text, so the raw stored code is
                // written here unchanged.
                cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));                   
                sbtShipmentMethod.appendChild(cbcShipmentMethodType);
       
                sbtSrbDtExt.appendChild(sbtShipmentMethod);
                
                //Izvorni dokument
                Element sbtExtDocument = doc.createElement("sbt:ExtDocuments");
                // The originator reference reuses the order number that may also appear later as
                // cac:OrderReference.
                Element cacOriginatorDocumentReference = doc.createElement("cac:OriginatorDocumentReference");
                Element cbcIdCacOriginatorDocumentReference = doc.createElement("cbc:ID");
                cbcIdCacOriginatorDocumentReference.appendChild(
                doc.createTextNode(strBrojPorudzbenice));
                cacOriginatorDocumentReference.appendChild(cbcIdCacOriginatorDocumentReference);
                sbtExtDocument.appendChild(cacOriginatorDocumentReference);
                //Ugovor
                Element cacContractDocumentReference = doc.createElement("cac:ContractDocumentReference");
                // The contract ID is the supplier contract number. That field becomes an empty
                // string when the partner has none, so an empty cbc:ID can be written.
                Element cbcIdCacContractDocumentReference = doc.createElement("cbc:ID");
                cbcIdCacContractDocumentReference.appendChild(
                doc.createTextNode(strBrojUgovoraDobavljac));
                cacContractDocumentReference.appendChild(cbcIdCacContractDocumentReference);
                sbtExtDocument.appendChild(cacContractDocumentReference);
                sbtSrbDtExt.appendChild(sbtExtDocument);
                
               
            // Elements are finished bottom-up and then attached. The extension block goes onto the
            // root before CustomizationID, and append order is output order, which the UBL
            // schema's fixed element sequence depends on.
            cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions); 
                                   
//end UBL EXTENSIONS
//CustomizationID            
            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            // Fixed customization and profile identifiers tell the receiver which rule set the
            // document follows. They are literals, not read from the database.
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:receipt_advice:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);

//ProfileID            
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:bis:despatch_advice_w_receipt_advice:1"));
            rootElement.appendChild(cbcProfileID);

//ID
            if (strBrojRacunaEfaktura == null || (strBrojRacunaEfaktura.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Broj otpremnice mora biti popunjen");
                return false;
            }            
            Element cbcReceiptAdviceID = doc.createElement("cbc:ID");
            cbcReceiptAdviceID.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
            // ID follows ProfileID, matching the sequence the root element needs.
            rootElement.appendChild(cbcReceiptAdviceID);
//IssueDate
            if (strIssueDate == null || (strIssueDate.length()) <= 0){
                // strIssueDate is the run date, so this check fails only when the main query found
                // no row.
                JOptionPane.showMessageDialog(null,"Datum otpremnice mora biti popunjen");
                return false;
            }            
            Element cbcReceiptAdviceIssueDate = doc.createElement("cbc:IssueDate");
            cbcReceiptAdviceIssueDate.appendChild(doc.createTextNode(strIssueDate));
            rootElement.appendChild(cbcReceiptAdviceIssueDate);

//ReceiptAdviceTypeCode          
            String strExt = "Ext";
            // A null intVrstaOtpremnice gives "Ext", and only the value 1 gives "Int".
            if(intVrstaOtpremnice != null && intVrstaOtpremnice == 1) strExt = "Int";
            Element cbcReceiptAdviceTypeCode = doc.createElement("cbc:ReceiptAdviceTypeCode");
            cbcReceiptAdviceTypeCode.appendChild(doc.createTextNode(strExt));
            rootElement.appendChild(cbcReceiptAdviceTypeCode);
            
//Note            
            if (strNapomena != null && (strNapomena.length()) > 0){                
                // The note comes from the otpremnica napomena column and is left out entirely when
                // NULL or empty.
                Element cbcNote = doc.createElement("cbc:Note");
                cbcNote.appendChild(doc.createTextNode(strNapomena));
                rootElement.appendChild(cbcNote);
            }
             
//ORDER REFERENCE
    //Section Referenca na dokument porudzbenice
          if (strBrojPorudzbenice != null && (strBrojPorudzbenice.length()) > 0){
            
            // OrderReference is added only when an order number exists, while the extension block
            // above writes the same number unconditionally.
            Element cacOrderReference = doc.createElement("cac:OrderReference");            
              Element cbcIDcacOrderReference = doc.createElement("cbc:ID");
              cbcIDcacOrderReference.appendChild(
              doc.createTextNode(strBrojPorudzbenice));
              cacOrderReference.appendChild(cbcIDcacOrderReference);  
              rootElement.appendChild(cacOrderReference);
          }
//DESPATCH DOCUMENT REFERENCE
            
            Element cacDespatchDocumentReference = doc.createElement("cac:DespatchDocumentReference");
              // strBrojOtpremnice has already fallen back to the document number when
              // dokumenta_eprijemnica had none and intDokumentUsluga is 0. So this check fails
              // only when both values are empty.
              if (strBrojOtpremnice == null || (strBrojOtpremnice.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Broj otpremnice mora biti popunjen");
                return false;
              }
            Element cbcDespatchDocumentReferenceId = doc.createElement("cbc:ID");
              cbcDespatchDocumentReferenceId.appendChild(
              doc.createTextNode(strBrojOtpremnice));
              cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceId);
              // strDatmOtpremnice is the formatted datumotpremnice, or strActualDate in the
              // fallback case above.
              if (strDatmOtpremnice == null || (strDatmOtpremnice.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Datum otpremnice mora biti popunjen");
                return false;
              }
           // jbkjsPartner is made empty when NULL by the main read, so this block appears only
           // when the partner, or its delivery object, supplies a jbkjs value.
           if(jbkjsPartner != null && (jbkjsPartner.length()) > 0){
                //PartyIdentification
                Element cacPartyIdentificationPartyParty = doc.createElement("cac:PartyIdentification");
                Element cbcPartyIdentificationPartyPartyId = doc.createElement("cbc:ID");
                cbcPartyIdentificationPartyPartyId.appendChild(doc.createTextNode("JBKJS:"+jbkjsPartner));
                cacPartyIdentificationPartyParty.appendChild(cbcPartyIdentificationPartyPartyId);
                cacDespatchDocumentReference.appendChild(cacPartyIdentificationPartyParty);
            }
                      
            Element cbcDespatchDocumentReferenceIssueDate = doc.createElement("cbc:IssueDate");
              cbcDespatchDocumentReferenceIssueDate.appendChild(
              doc.createTextNode(strDatmOtpremnice));              
              // IssueDate is appended after the optional PartyIdentification, so inside this
              // reference the identification comes first when present.
              cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceIssueDate);
     //IssuerParty
               if (strPibPartnera == null || (strPibPartnera.length()) <= 0){
                // The partner tax number identifies the issuer of the despatch document, which
                // places the partner on the sending side of the goods.
                JOptionPane.showMessageDialog(null,"Pib subjekta mora biti popunjen");
                return false;
              }      
              Element cacDespatchDocumentReferenceIssuerParty = doc.createElement("cac:IssuerParty");
                   // The issuer is identified only by an EndpointID holding the partner tax
                   // number.
                   Element cbcDespatchDocumentReferenceIssuerParty = doc.createElement("cbc:EndpointID");
                   // The same fixed schemeID literal is used on all four EndpointID elements in
                   // the document: issuer, customer, supplier and carrier.
                   cbcDespatchDocumentReferenceIssuerParty.setAttribute("schemeID","9948");
                   cbcDespatchDocumentReferenceIssuerParty.appendChild(doc.createTextNode(strPibPartnera));                  
                   cacDespatchDocumentReferenceIssuerParty.appendChild(cbcDespatchDocumentReferenceIssuerParty);
              cacDespatchDocumentReference.appendChild(cacDespatchDocumentReferenceIssuerParty);              
              
              rootElement.appendChild(cacDespatchDocumentReference);
// Embedding runs only when vrstadokumenta.xml_prilog is 1. The attachment reuses the document ID
// as its ID and carries a fixed description.
if (intXmlPrilog == 1){
      //Priloz ako imamo u Additional DocumentReference
            Element cacAdditionalDocumentReference = doc.createElement("cac:AdditionalDocumentReference");
                Element cbcAdditionalDocumentReferenceId = doc.createElement("cbc:ID");
                cbcAdditionalDocumentReferenceId.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
                cacAdditionalDocumentReference.appendChild(cbcAdditionalDocumentReferenceId);
                
                Element cbcDocumentDescription = doc.createElement("cbc:DocumentDescription");
                cbcDocumentDescription.appendChild(
                doc.createTextNode("canned pallet documentation"));
                cacAdditionalDocumentReference.appendChild(cbcDocumentDescription);

                Element caccbcAt = doc.createElement("cac:Attachment");
                    Element cbcAt = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                    // Only the file name, not its directory, is written as the filename attribute.
                    cbcAt.setAttribute("filename", filePdf.getName());
                    cbcAt.setAttribute("encodingCode", "base64");
                    cbcAt.setAttribute("mimeCode", "application/pdf");
                    // The whole PDF is read into memory and Base64-encoded, so the text is about a
                    // third larger; for example 300,000 bytes become 400,000 characters. Base64
                    // output is ASCII, so building the String with the platform charset keeps it
                    // intact. A missing file throws IOException, and the method returns false.
                    byte[] inFileBytes = Files.readAllBytes(Paths.get(filePdf.getPath()));
                    byte[] encoded = Base64.getEncoder().encode(inFileBytes);
                    String strPdf = new String(encoded); 
                    cbcAt.appendChild(doc.createTextNode(strPdf));
                    caccbcAt.appendChild(cbcAt);                
                cacAdditionalDocumentReference.appendChild(caccbcAt);
            rootElement.appendChild(cacAdditionalDocumentReference);
                
}
             

//DELIVERY CUSTOMER PART
             //Informacija o Kupcu            
            Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
               //PIB kupca
               if (strPibSubjekta == null || (strPibSubjekta.length()) <= 0){
                // From here the customer party is filled from the subjekti row: tax number,
                // optional jbkjs, name, address, tax scheme, legal entity and contact.
                JOptionPane.showMessageDialog(null,"Pib subjekta mora biti popunjen");
                return false;
              }      
               // cac:Party collects every customer detail. It is attached to DeliveryCustomerParty
               // only after all checks below have passed.
               Element cacDeliveryCustomerPartyPartyParty = doc.createElement("cac:Party");
                   Element cbcDeliveryCustomerPartyPartyEndPont = doc.createElement("cbc:EndpointID");
                   cbcDeliveryCustomerPartyPartyEndPont.setAttribute("schemeID","9948");
                   cbcDeliveryCustomerPartyPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta));                  
                   cacDeliveryCustomerPartyPartyParty.appendChild(cbcDeliveryCustomerPartyPartyEndPont);
                              
              //Party Indentification
              if (jbkjsSubjekt != null && (jbkjsSubjekt.length()) > 0){
                // The identifier is the literal prefix "JBKJS:" followed by the value; for example
                // "12345" becomes "JBKJS:12345".
                Element cacPartyIdentificationPartyParty = doc.createElement("cac:PartyIdentification");
                Element cbcPartyIdentificationPartyPartyId = doc.createElement("cbc:ID");
                    cbcPartyIdentificationPartyPartyId.appendChild(doc.createTextNode("JBKJS:"+jbkjsSubjekt));
                    cacPartyIdentificationPartyParty.appendChild(cbcPartyIdentificationPartyPartyId);
                cacDeliveryCustomerPartyPartyParty.appendChild(cacPartyIdentificationPartyParty);
            }
              
              //Poslovno ime
              if (strNazivSubjekta == null || (strNazivSubjekta.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Pib subjekta mora biti popunjen");
                return false;
              }         
              //PartyName
              Element cacDeliveryCustomerPartyPartyName = doc.createElement("cac:PartyName");
                   // The name may already be the full subject name, depending on the DUGI_NAZS
                   // setting.
                   Element cbcDeliveryCustomerPartyName = doc.createElement("cbc:Name");
                   cbcDeliveryCustomerPartyName.appendChild(doc.createTextNode(strNazivSubjekta));                   
                   cacDeliveryCustomerPartyPartyName.appendChild(cbcDeliveryCustomerPartyName);
              cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyPartyName);
              
              //Adresa kupca
              Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
              //Grad
                  if (strMestoSubjekta == null || (strMestoSubjekta.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Mesto partnera biti popunjen");
                return false;
                  }                  
                     // The street is appended before its own emptiness check. If that check fails,
                     // the method returns and the unfinished tree is discarded.
                     Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
                     cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
                     cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerStreetName);
                    if (strAdresaSubjekta == null || (strAdresaSubjekta.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Adresa partnera mora biti popunjen");
                return false;
              }
                  //AditionalStreetName
                    Element cbcDeliveryCustomerAdditionalStreetName = doc.createElement("cbc:AdditionalStreetName");
                     // AdditionalStreetName repeats the same subject address as StreetName.
                     cbcDeliveryCustomerAdditionalStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
                     cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerAdditionalStreetName);
                  if (strMestoSubjekta == null || (strMestoSubjekta.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Mesto partnera mora biti popunjen");
                return false;
              }
                  //CityName
                    Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");
                     // The city was checked twice above; both checks test the same subject city
                     // field.
                     cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoSubjekta));
                     cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerCityName);
                //PostanskiBroj
                     if (strPostBrojSubjekta == null || (strPostBrojSubjekta.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Postanski broj partnera mora biti popunjen");
                return false;
              }
                  //PostalZone
                    Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
                     // The postal code is the subject's postbroj, required to be non-empty.
                     cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));
                     cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerPostalZone);
               //AddressLine
                     Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
                         // AddressLine is written with an empty cbc:Line in this address, as in
                         // every other address block here.
                         Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
                         cbcDeliveryCustomerLine.appendChild(doc.createTextNode(""));
                         cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);
                     cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerAdressLine);
                //CountryLine
                     Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
                     // The country code is the literal "RS" in all five address blocks, not read
                     // from any stored country field.
                     Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
                         cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));
                         cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);
                       cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);
                  cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPostalAddress);
                  
              //Poreska registracija subjekta
                  Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                  Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
                     // The tax CompanyID is the tax number with an "RS" prefix; for example
                     // "101234567" becomes "RS101234567".
                     cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS"+strPibSubjekta));
                  cacDeliveryCustomerPartyTaxScheme.appendChild(cbcDeliveryCustomerCompanyID);
                  
                  // The tax scheme ID is the literal VAT for the customer, the supplier and the
                  // carrier.
                  Element cacDeliveryCustomerTaxScheme = doc.createElement("cac:TaxScheme");
                  Element cbccacDeliveryCustomerTaxSchemeId = doc.createElement("cbc:ID");
                        cbccacDeliveryCustomerTaxSchemeId.appendChild(doc.createTextNode("VAT"));
              cacDeliveryCustomerTaxScheme.appendChild(cbccacDeliveryCustomerTaxSchemeId);
              
              cacDeliveryCustomerPartyTaxScheme.appendChild(cacDeliveryCustomerTaxScheme);
              cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyTaxScheme);
              
              //PartyLegalEntity
                Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                  // RegistrationName reuses the possibly swapped subject name, and CompanyID below
                  // is the subject's registration number.
                  Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
                     cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));                   
                     cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);
                     if (strMaticniBrojSubjekta == null || (strMaticniBrojSubjekta.length()) <= 0){
                         
                      JOptionPane.showMessageDialog(null,"Postanski broj partnera mora biti popunjen");
                      return false;
              }
                  Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
                  // The registration number is subjekti.maticnibroj, trimmed during the read.
                  cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));
                  cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);
              
              cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyLegalEntity);
              //Contact referenta
              Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");
              //ime kontakt osobe
              Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");                   
                   // Each contact child is appended even when its value is blank, giving an empty
                   // element; only its text is conditional. The name comes from
                   // partneri.kontakt_eotpremnica, while phone and e-mail come from the referent.
                   if (strKontaktOsobaPartner != null && (strKontaktOsobaPartner.trim().length()) > 0){
                        cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strKontaktOsobaPartner));                  
                   }
              
              cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);
              // The referent phone is empty, never NULL, after the read, so the blank test here
              // mainly catches whitespace-only values.
              Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");                     
                   if ((strTelefonReferent != null) && (strTelefonReferent.trim().length()) > 0){
                       cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonReferent)); 
                   }
              cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);
              Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");                     
                  if ((strEmailReferent != null) && (strEmailReferent.trim().length()) > 0){
                    cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailReferent));
                  }
              cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);

              // The contact closes the customer Party, which is then wrapped and attached to the
              // root.
              cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerContact);
              cacDeliveryCustomerParty.appendChild(cacDeliveryCustomerPartyPartyParty);
              rootElement.appendChild(cacDeliveryCustomerParty);
               
//DESPATCH SUPPLIER
            Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty");
            // The supplier party is filled from the partneri row. Apart from the referent surname
            // below, nothing in this block is checked for emptiness, so stored values are written
            // as read.
            Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party");
            //Despatch supplier Party End Point
                  
                     Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
                     cbcDespatchSupplierPartyEndPont.setAttribute("schemeID","9948");
                     // The same partner tax number was already required for the issuer party, so
                     // it is known to be non-empty here.
                     cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibPartnera));                  
                     cacDespatchSupplierPartyParty.appendChild(cbcDespatchSupplierPartyEndPont); 
              //Party Indentification
              if (jbkjsPartner != null && (jbkjsPartner.length()) > 0){
                Element cacPartyIdentificationPartyPartyName = doc.createElement("cac:PartyIdentification");
                Element cbcPartyIdentificationPartyPartyNameId = doc.createElement("cbc:ID");
                cbcPartyIdentificationPartyPartyNameId.appendChild(doc.createTextNode("JBKJS:"+jbkjsPartner));
                cacPartyIdentificationPartyPartyName.appendChild(cbcPartyIdentificationPartyPartyNameId);
                cacDespatchSupplierPartyParty.appendChild(cacPartyIdentificationPartyPartyName);
            }

            //Despatch supplier Party Name
                    Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
                     // The supplier name may be the partner's full name, depending on the
                     // DUGI_NAZP setting.
                     Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
                     cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivPartnera));                  
                     cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);

            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyName);
            
            //Postal Address
            Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");
                    //StreetName
                    Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
                     // Street, city and postal code come straight from the partneri row. The
                     // delivery-address fallbacks reuse these same fields.
                     cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(this.strAdresaPartnera));                  
                     cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyStreetName);
                    //AdditionalStreetName
                    Element cbcDespatchSupplierPartyAdditionalStreetName = doc.createElement("cbc:AdditionalStreetName");
                     // AdditionalStreetName repeats the partner address.
                     cbcDespatchSupplierPartyAdditionalStreetName.appendChild(doc.createTextNode(strAdresaPartnera));                  
                     cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyAdditionalStreetName);
                    //CityName
                      Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
                      cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(this.strMestoPartnera));                  
                      cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyCityName);
                    //PostanskiBroj
                      Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
                      // Partner postal code from partneri.postanski_broj.
                      cbcDespatchSupplierPartyPostalZone.appendChild(doc.createTextNode(this.strPostBrojPartnera));                  
                      cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyPostalZone);
                  //AddressLine
                    Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
                   Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
                    cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(""));
                    cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);
                  cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyAdressLine);
                  //Zemlja
                    Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");
                      Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
                      cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));                  
                      cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);
                    cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);
                  
                  
              cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPostalAddress);
              // Tax registration uses "RS" plus the partner tax number under the VAT scheme,
              // mirroring the customer block.
              Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                  //CompanyID
                           Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
                           cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS"+this.strPibPartnera));
                  cacDespatchSupplierPartyPartyTaxScheme.appendChild(cbcDespatchSupplierPartyCompanyID);
                  //TaxScheme
                  Element cacDespatchSupplierPartyTaxScheme = doc.createElement("cac:TaxScheme");
                  Element cbccacDespatchSupplierPartyTaxSchemeId = doc.createElement("cbc:ID");
                        cbccacDespatchSupplierPartyTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                  cacDespatchSupplierPartyTaxScheme.appendChild(cbccacDespatchSupplierPartyTaxSchemeId);
                
                cacDespatchSupplierPartyPartyTaxScheme.appendChild(cacDespatchSupplierPartyTaxScheme); 
            
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyTaxScheme);
           //Privredno drustvo
            //PartyLegalEntity                 
                Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                  Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
                     cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(this.strNazivPartnera));                   
                     cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyRegistrationName);
                     Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
                  // The partner registration number, padded to eight characters when it had seven.
                  cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPartnera));
                  cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyLegalCompanyID);
              
              cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyLegalEntity);
               
              // The referent surname is required. The contact name is the surname, a space and the
              // given name; for example surname "A" and given name "B" give "A B".
              if (strPrezimeReferenta == null || (strPrezimeReferenta.length()) <= 0){
                      JOptionPane.showMessageDialog(null,"Prezime mora biti popunjeno");
                return false;
              }
                //cac: Contact
              Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact");
              //ime osobe
                    Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");
                    cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta+" "+strImeReferenta));
                 cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);
               // Phone and e-mail use the same referent values as the customer contact, so both
               // parties show the same contact numbers.
               Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");
                    if ((strTelefonReferent != null) && (strTelefonReferent.trim().length()) > 0){
                         cbcDespatchSupplierPartyTelephone.appendChild(doc.createTextNode(strTelefonReferent));
                    }
                 cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyTelephone);
                Element cbcDespatchSupplierPartyElectronicMail = doc.createElement("cbc:ElectronicMail");
                if ((strEmailReferent != null) && (strEmailReferent.trim().length()) > 0){
                    cbcDespatchSupplierPartyElectronicMail.appendChild(doc.createTextNode(strEmailReferent));
                }
              cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyElectronicMail);

              cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyContact);
              
              cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
              // The supplier party follows the customer party, and Shipment comes next.
              rootElement.appendChild(cacDespatchSupplierParty);
              //Shipment
            Element cacShipment = doc.createElement("cac:Shipment");
            // Weight, volume and package count are the stored tezina, zapremina and broj_paketa
            // text, each written with a fixed unit code.
            Element cbcGrossWeightMeasure = doc.createElement("cbc:GrossWeightMeasure");
                cbcGrossWeightMeasure.setAttribute("unitCode","KGM");
               cbcGrossWeightMeasure.appendChild(doc.createTextNode(strTezina));
            cacShipment.appendChild(cbcGrossWeightMeasure);
           Element cbcGrossVolumeMeasure = doc.createElement("cbc:GrossVolumeMeasure");
                cbcGrossVolumeMeasure.setAttribute("unitCode","MTQ");
               cbcGrossVolumeMeasure.appendChild(doc.createTextNode(strZapremina));
            cacShipment.appendChild(cbcGrossVolumeMeasure);
           Element cbcTotalTransportHandlingUnitQuantity = doc.createElement("cbc:TotalTransportHandlingUnitQuantity");
               cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode(strBrojPaketa));
            cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);
            // Shipment is attached now and filled further below. DOM nodes are live, so stage and
            // delivery children added later still land inside it.
            rootElement.appendChild(cacShipment);            
//ShipmentStage
            Element cacShipmentStage = doc.createElement("cac:ShipmentStage");
            // There is a single shipment stage with the literal ID "1".
            Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");
            cbcIdCacShipmentStage.appendChild(
            doc.createTextNode("1"));
            cacShipmentStage.appendChild(cbcIdCacShipmentStage);
           //Carrier Party
            if(this.intNacinOtpreme < 4){
               // This branch requires the carrier's tax number, long name, street, city, postal
               // code and registration number. Each comes from the subject defaults or from
               // ocitajPrevoznika.
               Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
                    //EndPoint
                    if (strPibPrevoznika == null || (strPibPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Pib prevoznika mora biti popunjen");
                    return false;
                    }                  
                    Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
                    // The carrier EndpointID uses the same fixed schemeID as the other parties.
                    cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
                    cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));                  
                    cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
                     //Party Indentification
                    if (jbkjsPrevoznik != null && (jbkjsPrevoznik.length()) > 0){
                        // jbkjsPrevoznik is the subject's jbkjs, so a carrier read from partneri
                        // still carries the subject's jbkjs here.
                        Element cacPartyIdentificationPartyPartyName = doc.createElement("cac:PartyIdentification");
                        Element cbcPartyIdentificationPartyPartyNameId = doc.createElement("cbc:ID");
                    cbcPartyIdentificationPartyPartyNameId.appendChild(doc.createTextNode("JBKJS:"+jbkjsPrevoznik));
                    cacPartyIdentificationPartyPartyName.appendChild(cbcPartyIdentificationPartyPartyNameId);
                    cacShipmentStageCarrierParty.appendChild(cacPartyIdentificationPartyPartyName);
                }
                    //Party Name
                    if (strDugNazivPrevoznika == null || (strDugNazivPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Dugi naziv prevoznika mora biti popunjen");
                    return false;
                    }                  
                    // The carrier name is the long name, used again below as RegistrationName.
                    Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
                    Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name");
                    cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));                  
                    cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
                    //Postal address
                     if (strUlicaPrevoznika == null || (strUlicaPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjena");
                    return false;
                    }                 
                    Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
                        //Street Name
                        Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
                        // The carrier street comes from the subject address or from
                        // partneri.adresa.
                        cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));                  
                        cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
                        //City name
                     if (strMestoPrevoznika == null || (strMestoPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Mesto prevoznika mora biti popunjeno");
                    return false;
                    }                    
                    Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
                    // City from the subject or from partneri.mesto.
                    cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));                  
                    cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
                    //Postanski broj
                     if (strPostBrojPrevoznika == null || (strPostBrojPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Postanski broj prevoznika mora biti popunjeno");
                    return false;
                    }                   
                    Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
                    // Postal code from the subject or from partneri.postanski_broj.
                    cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika));                  
                    cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);
                //Street
                     if (strUlicaPrevoznika == null || (strUlicaPrevoznika.length()) <= 0){
                    JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjeno");
                    return false;
                    }                   
                    // AddressLine stays empty, as in the other address blocks.
                    Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
                        Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line");
                        cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(""));
                        cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);
                    cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);
                    //Zemlja                    
                    Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");
                    Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
                    cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));                  
                    cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);
                    cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);
                    // The postal address is attached only after all of its required parts were
                    // checked.
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);
                    //Car. Party Tax Scheme
                  Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                        //CompanyID
                        Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
                        // Carrier tax CompanyID is "RS" plus the carrier tax number.
                        cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS"+this.strPibPrevoznika));
                     cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID);
                        //TaxScheme
                        Element cacShipmentStageCarrierTaxScheme = doc.createElement("cac:TaxScheme");
                        Element cbccacShipmentStageCarrierTaxSchemeId = doc.createElement("cbc:ID");
                            cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                        cacShipmentStageCarrierTaxScheme.appendChild(cbccacShipmentStageCarrierTaxSchemeId);
                    cacShipmentStageCarrierPartyTaxScheme.appendChild(cacShipmentStageCarrierTaxScheme);
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);
                    //Car. Party Legal Entity
                     //PartyLegalEntity                 
                    Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                      Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
                         // RegistrationName repeats the long carrier name, and the registration
                         // number below must be non-empty.
                         cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));                   
                         cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);
                         if (strMaticniBrojPrevoznika == null || (strMaticniBrojPrevoznika.length()) <= 0){
                         JOptionPane.showMessageDialog(null,"Maticni broj prevoznika mora biti popunjen");
                         return false;
                     }
                      Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
                      cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
                      cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);
                     // The legal entity is attached before the contact, keeping the same child
                     // order as the other party blocks.
                     cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity); 
                     
                      //Car. Party Contact
                    Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
                    //ime kontakt osobe
                    Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");                     
                        // Contact children are appended even when blank, so an empty Name,
                        // Telephone or ElectronicMail can appear. Without a carrier row these hold
                        // the referent's data.
                        if (strContactImePrevoznika != null && (strContactImePrevoznika.trim().length() > 0)){
                            cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));                  
                        }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);
                    Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");                     
                        if ((strTelefonPrevoznika != null) && (strTelefonPrevoznika.trim().length()) > 0){
                            cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika)); 
                        }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);
                    Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");
                        if ((strEmailPrevoznika != null) && (strEmailPrevoznika.trim().length()) > 0){
                            cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
                        }
                    cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);
                    // CarrierParty joins the stage only after every carrier check has passed.
                    cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);
                cacShipmentStage.appendChild(cacShipmentStageCarrierParty);
            //TransportMeans
                    Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
                    Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
                    // The licence plate comes from broj_vozila or, with table-based data, from
                    // vozila.regbroj.
                    Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
                    cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(this.strBrojVozila));
                    cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);
                cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
                cacShipmentStage.appendChild(cacShipmentStageTransportMeans);
            //Loading Port
                    Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
                    Element cbcShipmentStageDescriptioncacLoadingPortLocation = doc.createElement("cbc:Description");
                    // The loading port is described by the subject's city.
                    cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(this.strMestoSubjekta));
                    cacShipmentStageLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageLoadingPortLocation);
                    //UnloadingPort
                    if (strMestoMestaIsporuke == null || (strMestoMestaIsporuke.length()) <= 0){
                     // The unloading city is the delivery city, which was already filled from the
                     // partner city when empty. So this fails only when both are empty.
                     JOptionPane.showMessageDialog(null,"Mesto isporuke mora biti popunjen");
                     return false;
                    }                   
                     Element cacShipmentStageUnLoadingPortLocation = doc.createElement("cac:UnloadingPortLocation");
                    Element cbcShipmentStageDescriptioncacUnLoadingPortLocation = doc.createElement("cbc:Description");
                    cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(this.strMestoMestaIsporuke));
                    cacShipmentStageUnLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacUnLoadingPortLocation);
                cacShipmentStage.appendChild(cacShipmentStageUnLoadingPortLocation);
                    //Driver person
                    Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
                    // Each driver field is added only when non-empty. Even with all fields empty,
                    // DriverPerson still gets an empty IdentityDocumentReference.
                    if (strEmailVozaca != null && strEmailVozaca.length() > 0){
                        Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
                        cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
                        cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);
                    }
                    if (strImeVozaca != null && strImeVozaca.length() > 0){
                        Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
                        cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
                        cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
                    }
                    if (strPrezimeVozaca != null && strPrezimeVozaca.length() > 0){
                        Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
                        cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
                        cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
                    }
                    Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
                    // The Contact element is attached only when a phone number exists, so it never
                    // appears empty.
                    if (strTelefonVozaca != null && strTelefonVozaca.length() > 0){
                        Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
                        cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));
                        cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
                        cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);
                    }
                    Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
                    if (strBrojDokumentaVozaca != null && strBrojDokumentaVozaca.length() > 0){
                        Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
                        cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                        cacShipmentStageIdentityDocumentReference .appendChild(cbcShipmentStageIDIdentityDocumentReference);
                    }
                     // The document number is placed before the document type inside
                     // IdentityDocumentReference.
                     if (strDokumentVozaca != null && strDokumentVozaca.length() > 0){
                        Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
                        cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
                        cacShipmentStageIdentityDocumentReference .appendChild(cbcShipmentStageDocumentType);
                     }
                        cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);
                    cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
            
            } else{
                //Master person
                Element cacMasterPerson = doc.createElement("cac:MasterPerson");
                // For shipping values of 4 and above, only the master person is written. It uses
                // driver name and document fields without emptiness checks.
                Element cbcFirstNameMasterPerson = doc.createElement("cbc:FirstName");
                cbcFirstNameMasterPerson.appendChild(doc.createTextNode(strImeVozaca));
                cacMasterPerson.appendChild(cbcFirstNameMasterPerson);
                Element cbcFamilyNameMasterPerson = doc.createElement("cbc:FamilyName");
                cbcFamilyNameMasterPerson.appendChild(doc.createTextNode(strPrezimeVozaca));
                cacMasterPerson.appendChild(cbcFamilyNameMasterPerson);
                // The identity document of the master person carries the same number and type
                // fields as the driver branch.
                Element cacIdentityDocumentReferenceMasterPerson = doc.createElement("cac:IdentityDocumentReference");                
                Element cbcIdentityDocumentReferenceMasterPerson= doc.createElement("cbc:ID");
                cbcIdentityDocumentReferenceMasterPerson.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
                cacIdentityDocumentReferenceMasterPerson.appendChild(cbcIdentityDocumentReferenceMasterPerson);
                Element cbcDocumentTypeMasterPerson= doc.createElement("cbc:DocumentType");
                cbcDocumentTypeMasterPerson.appendChild(doc.createTextNode(strDokumentVozaca));
                cacIdentityDocumentReferenceMasterPerson.appendChild(cbcDocumentTypeMasterPerson);
                cacMasterPerson.appendChild(cacIdentityDocumentReferenceMasterPerson);
                
                
                
            // Neither branch writes both a carrier and a master person.
            cacShipmentStage.appendChild(cacMasterPerson);
            }
            cacShipment.appendChild(cacShipmentStage);
            //Delivery segment
            Element cacShipmentDelivery= doc.createElement("cac:Delivery");
            // All three dates must be present, even though only the actual despatch date is
            // written below.
            if (strPlDatumZavrsetka == null || (strPlDatumZavrsetka.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Planirani datum zavrsetka mora biti popunjen");
                return false;
              }
             if (strPlDatumOtpreme == null || (strPlDatumOtpreme.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Planirani datum otpreme mora biti popunjen");
                return false;
              }
              if (strStDatumOtpreme == null || (strStDatumOtpreme.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Stvarni datum otpreme mora biti popunjen");
                return false;
              }
             // st_datum_otpreme is sliced by position. The first ten characters become the date
             // and everything after index 10 becomes the time; for example "yyyy-MM-dd HH:mm:ss"
             // gives "yyyy-MM-dd" and "HH:mm:ss".
             String strPlDatumActual = strStDatumOtpreme.substring(0,10);
             String strPlVremeActual = strStDatumOtpreme.substring(11);
             // A fixed +01:00 offset is appended, so "HH:mm:ss" becomes "HH:mm:ss+01:00".
             strPlVremeActual = strPlVremeActual.concat("+01:00");               
                           
              // Date and time go into separate ActualDeliveryDate and ActualDeliveryTime elements
              // of the Delivery block.
              Element cbcShipmentDeliveryDespatchActualDespatchDate= doc.createElement("cbc:ActualDeliveryDate");
               cbcShipmentDeliveryDespatchActualDespatchDate.appendChild
               (doc.createTextNode(strPlDatumActual));
            cacShipmentDelivery.appendChild(cbcShipmentDeliveryDespatchActualDespatchDate);                     
              Element cbcShipmentDeliveryDespatchActualDespatchTime= doc.createElement("cbc:ActualDeliveryTime");
              cbcShipmentDeliveryDespatchActualDespatchTime.appendChild
               (doc.createTextNode(strPlVremeActual));
            cacShipmentDelivery.appendChild(cbcShipmentDeliveryDespatchActualDespatchTime);
              //Delivery Location
            Element cacShipmentDeliveryLocation = doc.createElement("cac:DeliveryAddress");
            // The delivery address ID is written only when an object code exists, either from
            // dokumenta_eprijemnica or from partneri_objekti.
            if(strSifraObjektaIsporuke != null&& (strSifraObjektaIsporuke.length() > 0)){  
             Element cbcShipmentDeliveryObjectIsporuke= doc.createElement("cbc:ID");
             cbcShipmentDeliveryObjectIsporuke.appendChild
               (doc.createTextNode(strSifraObjektaIsporuke)); 
             cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryObjectIsporuke);
            }
            // Street and city have already fallen back to the partner's address and city when the
            // delivery place had none.
            Element cbcShipmentDeliveryStreetName= doc.createElement("cbc:StreetName");
               cbcShipmentDeliveryStreetName.appendChild
               (doc.createTextNode(strAdresaMestaIsporuke));
               cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);
            Element cbcShipmentDeliveryCityName= doc.createElement("cbc:CityName");
            cbcShipmentDeliveryCityName.appendChild
               (doc.createTextNode(strMestoMestaIsporuke));
               cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryCityName);
            Element cbcShipmentDeliveryPostalZone= doc.createElement("cbc:PostalZone");
            // Any empty or blank delivery postal code takes the partner's postal code.
            if(strPostBrMestaIsporuke == null || strPostBrMestaIsporuke.trim().length() <=0 )
                strPostBrMestaIsporuke = this.strPostBrojPartnera;
            cbcShipmentDeliveryPostalZone.appendChild
               (doc.createTextNode(strPostBrMestaIsporuke));
               cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryPostalZone);
            // CountrySubentity repeats the delivery city.
            Element cbcShipmentCountrySubentity= doc.createElement("cbc:CountrySubentity");
            cbcShipmentCountrySubentity.appendChild
               (doc.createTextNode(strMestoMestaIsporuke));
               cacShipmentDeliveryLocation.appendChild(cbcShipmentCountrySubentity);
            Element cacShipmentAddressLine= doc.createElement("cac:AddressLine");
            Element cbcShipmentLineAdress = doc.createElement("cbc:Line");
            cbcShipmentLineAdress.appendChild(doc.createTextNode(""));
            cacShipmentAddressLine.appendChild(
            cbcShipmentLineAdress);
            cacShipmentDeliveryLocation.appendChild(cacShipmentAddressLine);
            Element cacShipmentDeliverCountry= doc.createElement("cac:Country");
             Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode");
                cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS"));
               cacShipmentDeliverCountry.appendChild(cbcShipmentDeliveryIdentificationCode);
            cacShipmentDeliveryLocation.appendChild(cacShipmentDeliverCountry);              
            // Delivery holds the actual date and time and the delivery address, and below it the
            // despatch address.
            cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);
            
            //Despatch location
            Element cacShipmentDeliveryDespatch = doc.createElement("cac:Despatch");
            //Despatch address
            Element cacShipmentDeliveryDespatchAddress= doc.createElement("cac:DespatchAddress");
            // The despatch address describes the document's own object. Its ID comes from
            // objekat_otpreme, street and city from objekti, and postal code from
            // partneri.postanski_broj. Each text is added only when non-empty, but every element
            // is attached.
            if(strSifraObjektaOtpreme != null && strSifraObjektaOtpreme.length() > 0){
                Element cbcShipmentDeliveryDespatchObjekatOtpreme= doc.createElement("cbc:ID");
                cbcShipmentDeliveryDespatchObjekatOtpreme.appendChild
                   (doc.createTextNode(strSifraObjektaOtpreme));
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjekatOtpreme);
            }
           // An empty object address leaves cbc:StreetName without text rather than omitting it.
           Element cbcShipmentDeliveryDespatchStreetName= doc.createElement("cbc:StreetName");
           if(strAdresaObjektaIsporuke != null && strAdresaObjektaIsporuke.length() > 0)  
           cbcShipmentDeliveryDespatchStreetName.appendChild
               (doc.createTextNode(strAdresaObjektaIsporuke));
               cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);
           Element cbcShipmentDeliveryDespatchCityName= doc.createElement("cbc:CityName");  
           if(strMestoObjektasporuke != null && strMestoObjektasporuke.length() > 0) 
            cbcShipmentDeliveryDespatchCityName.appendChild
               (doc.createTextNode(strMestoObjektasporuke));
               cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);
           // The postal code here is partneri.postanski_broj, read as column 62 of the main query.
           Element cbcShipmentDeliveryDespatchPostalZone= doc.createElement("cbc:PostalZone");
           if(strPostBrObjektaIsporuke != null && strPostBrObjektaIsporuke.length() > 0){
               cbcShipmentDeliveryDespatchPostalZone.appendChild
                 (doc.createTextNode(strPostBrObjektaIsporuke));
           }
            System.out.println("strPostBrObjektaIsporuke..........");
            System.out.println(strPostBrObjektaIsporuke);
           
           // The element is attached whether or not it received text.
           cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);
           Element cbcShipmentDeliveryDespathCountrySubentity= doc.createElement("cbc:CountrySubentity");
           if(strMestoObjektasporuke != null && strMestoObjektasporuke.length() > 0)  
            cbcShipmentDeliveryDespathCountrySubentity.appendChild
               (doc.createTextNode(strMestoObjektasporuke));
               cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespathCountrySubentity);
           // AddressLine is empty here as well.
           Element cacShipmentDeliveryDespathAddressLine= doc.createElement("cac:AddressLine");
            Element cbcShipmentDeliveryDespachLineAdress = doc.createElement("cbc:Line");
            cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode(""));
            cacShipmentDeliveryDespathAddressLine.appendChild(
            cbcShipmentDeliveryDespachLineAdress);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);
            Element cacShipmentDeliveryDespathCountry= doc.createElement("cac:Country");
             Element cbcShipmentDeliveryDespathIdentificationCode = doc.createElement("cbc:IdentificationCode");
               cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS"));
               cacShipmentDeliveryDespathCountry.appendChild(cbcShipmentDeliveryDespathIdentificationCode);
           cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);
           // Despatch is the last child of Delivery.
           cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
           cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);
        // Delivery closes Shipment. The root append that follows moves the already-attached
        // Shipment to the end of the root, which puts it just before the receipt lines.
        cacShipment.appendChild(cacShipmentDelivery);
            

            
//END DELIVERY
            rootElement.appendChild(cacShipment);

//ProductLine Ovde se uzimaju stavke artikala
             Integer redniBroj = 0;
            
             // With pozivXml equal to 1, lines come from the stavke_artikala_eprijemnica function
             // called with the document and partner ids. Any other value reads the stored
             // dokumenta_eprijemnica_naziv rows ordered by their id.
             if (pozivXml == 1){
             // Both ids are concatenated into the SQL text as integers. idPartnera is 0 when the
             // main read found no row.
             String stavkeSql = 
                "SELECT  o_vrsta, o_id, o_altid, o_barkod, o_naziv, o_jm,"+
                "o_otpremljeno,o_pristiglo,o_primljeno," +
                "o_vraceno,o_suma_otpremljeno,o_suma_pristiglo," +
                "o_suma_primljeno,o_suma_vraceno,p_vrsta," +
                "o_opis_akcize,o_iznos_akcize,o_kategorija_akcize,o_tip_pakovanja_akcize," +
                "o_sifra_robne_marke_akcize,o_vrednost_akcize,o_nema_akcize,o_tip_pak_nikotin " +
                "FROM stavke_artikala_eprijemnica("+
                idDokumenta+","+this.idPartnera+")";

                System.out.println(stavkeSql);
                // The Statement is closed after the loop, and closing it also closes its
                // ResultSet.
                Statement stmt = this.conn.createStatement();
                ResultSet rset = stmt.executeQuery(stavkeSql);
                while (rset.next()) {
                    Element cacReceiptLine = doc.createElement("cac:ReceiptLine");
                    // redniBroj starts at 0 and is incremented before use, so lines are numbered
                    // 1, 2, 3. The same number is reused as the LineID of the order and despatch
                    // line references, tying the n-th receipt line to line n of both.
                    redniBroj += 1;
                    Element cbcIDReceiptLine = doc.createElement("cbc:ID");
                    cbcIDReceiptLine.appendChild
                    (doc.createTextNode(redniBroj.toString()));
                    cacReceiptLine.appendChild(cbcIDReceiptLine);
                    
                    // Column 15, p_vrsta, becomes a line note when it is not blank.
                    if(rset.getString(15) != null &&  rset.getString(15).trim().length() > 0){
                        Element cbcNoteVrsta = doc.createElement("cbc:Note");
                        cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(15)));
                        cacReceiptLine.appendChild(cbcNoteVrsta);    
                    }
                   
                    Element cbcReceivedQuantity = doc.createElement("cbc:ReceivedQuantity");
                    // The unit from o_jm is upper-cased and trimmed, then "KOM" is replaced by
                    // "H87"; for example " kom " becomes "H87". Other units pass through cleaned,
                    // so " kg " becomes "KG".
                    String strCodJedMere = rset.getString(6).toUpperCase().trim();
                    if(strCodJedMere.compareTo("KOM") == 0)  strCodJedMere = "H87";
                    // The cleaned unit code is reused for the rejected quantity.
                    cbcReceivedQuantity.setAttribute("unitCode",strCodJedMere);
               // Received quantity is column 8, o_pristiglo, and rejected quantity is column 10,
               // o_vraceno. Both are written in the text form the driver returns.
               cbcReceivedQuantity.appendChild(doc.createTextNode(rset.getString(8)));
                    cacReceiptLine.appendChild(cbcReceivedQuantity);
                    Element cbcRejectedQuantity = doc.createElement("cbc:RejectedQuantity");
                    cbcRejectedQuantity.setAttribute("unitCode",strCodJedMere); 
                    cbcRejectedQuantity.appendChild(doc.createTextNode(rset.getString(10)));
                    cacReceiptLine.appendChild(cbcRejectedQuantity);              
              
                 //Order Line Reference              
                    Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
                    // OrderLineReference and DespatchLineReference both use the running line
                    // number, not an id from the data.
                    Element cbcOrderLineID = doc.createElement("cbc:LineID");
                    cbcOrderLineID.appendChild
                    (doc.createTextNode(redniBroj.toString()));
                    cacOrderLineReference.appendChild(cbcOrderLineID);
                    cacReceiptLine.appendChild(cacOrderLineReference); 
                   //Despatch line Reference              
                    Element cacDespatchLineReference = doc.createElement("cac:DespatchLineReference");
                    Element cbcDespatchLineID = doc.createElement("cbc:LineID");
                    cbcDespatchLineID.appendChild(doc.createTextNode(redniBroj.toString()));
                    cacDespatchLineReference.appendChild(cbcDespatchLineID);
                    cacReceiptLine.appendChild(cacDespatchLineReference); 

                    //Roba koja je kupljena   
                    Element cacStavkaItem = doc.createElement("cac:Item");
                    //Opis artikla
                       Element cbcDescriptionItem = doc.createElement("cbc:Description");
                        // Description and Name both carry o_naziv.
                        cbcDescriptionItem.appendChild(
                           doc.createTextNode(rset.getString(5)));
                    cacStavkaItem.appendChild(cbcDescriptionItem);
                    //Naziv artikla    
                        Element cbcStavkaName = doc.createElement("cbc:Name");
                        cbcStavkaName.appendChild(
                           doc.createTextNode(rset.getString(5)));
                    cacStavkaItem.appendChild(cbcStavkaName);

                    //Sifra artikla od prodavca
                 Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                    // The seller's item ID is o_id, column 2.
                    Element cbcStavkaID = doc.createElement("cbc:ID");
                        cbcStavkaID.appendChild(
                            doc.createTextNode(rset.getString(2)));
                    cacSellersItemIdentification.appendChild(cbcStavkaID);
                    cacStavkaItem.appendChild(cacSellersItemIdentification);

                 //Standardni identifikator artikla            
                 Element cacStandardItemIdentification= doc.createElement("cac:StandardItemIdentification");
                    Element cbcStavkaStandardID = doc.createElement("cbc:ID");
                    // When o_barkod is blank, the fixed value "11111111" is written, so the
                    // standard ID is never empty.
                    if(rset.getString(4) != null && rset.getString(4).trim().length() > 0)
                        cbcStavkaStandardID.appendChild(
                        doc.createTextNode(rset.getString(4)));
                    else 
                        cbcStavkaStandardID.appendChild(
                        doc.createTextNode("11111111"));
                    cacStandardItemIdentification.appendChild(cbcStavkaStandardID);
                    // The standard identification is attached before any excise properties,
                    // keeping the Item child order.
                    cacStavkaItem.appendChild(cacStandardItemIdentification);                    
                   
                 //Dodatna svojstva artikla                
                  if(rset.getInt(22) == 1){
                     //kategorija            
                      Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty");
                         // Excise properties are added only when o_nema_akcize equals 1. getInt
                         // reads NULL as 0, which adds none. The first property always states the
                         // category.
                         Element cbcNameAdditional1= doc.createElement("cbc:Name");
                         cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                      cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);  
                            Element cbcValueAdditional1= doc.createElement("cbc:Value");
                            cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(18)));
                         cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                      // The category text decides the shape. "DUVAN" and "NIKOTIN" get a property
                      // named AKCIZE.<category>.TIP_PAKOVANJA plus an optional brand code. Any
                      // other category gets one property named from category and packaging; for
                      // example "X" and "Y" give "AKCIZE.X.Y", valued by o_vrednost_akcize.
                      if(rset.getString(18).contentEquals("DUVAN") || rset.getString(18).contentEquals("NIKOTIN")){
                          //Tip pakovanja
                          Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                             Element cbcNameAdditional2= doc.createElement("cbc:Name");
                             cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+".TIP_PAKOVANJA"));
                          cacAdditionalItemProperty2.appendChild(cbcNameAdditional2); 
                                Element cbcValueAdditional2= doc.createElement("cbc:Value");
                                // NIKOTIN takes its packaging from o_tip_pak_nikotin, column 23,
                                // while DUVAN takes it from o_tip_pakovanja_akcize, column 19.
                                if(rset.getString(18).contentEquals("NIKOTIN"))
                                    cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(23)));
                                else    
                                    cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(19)));
                             cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                            cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                          //sifra robne marke        
                        if(rset.getString(20) != null && rset.getString(20).length() > 0){
                          // A brand-code property is written only when o_sifra_robne_marke_akcize
                          // is non-empty.
                          Element cacAdditionalItemProperty3 = doc.createElement("cac:AdditionalItemProperty");
                             Element cbcNameAdditional3= doc.createElement("cbc:Name");
                             cbcNameAdditional3.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+".SIFRA_ROBNE_MARKE"));
                          cacAdditionalItemProperty3.appendChild(cbcNameAdditional3); 
                                Element cbcValueAdditional3= doc.createElement("cbc:Value");
                                cbcValueAdditional3.appendChild(doc.createTextNode(rset.getString(20)));
                             cacAdditionalItemProperty3.appendChild(cbcValueAdditional3);
                            cacStavkaItem.appendChild(cacAdditionalItemProperty3);
                        }   
                      } else {
                          //tip pakovanja
                            Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                             Element cbcNameAdditional2= doc.createElement("cbc:Name");
                             // The property name joins the category and packaging columns with
                             // dots, and its value is o_vrednost_akcize, column 21.
                             cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+"."+rset.getString(19)));
                          cacAdditionalItemProperty2.appendChild(cbcNameAdditional2); 
                                Element cbcValueAdditional2= doc.createElement("cbc:Value");
                                cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(21)));
                             cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                            cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                      }
                  }
             

                // The Item is attached after all its properties. The line then goes to the root
                // after Shipment, so receipt lines close the document.
                cacReceiptLine.appendChild(cacStavkaItem);
                 rootElement.appendChild(cacReceiptLine);
                }                
                stmt.close();
             } else{
                 // Stored lines for the document. name1..name3 with value1..value3 are free
                 // name/value pairs written as item properties.
                 String stavkeSql = 
                "SELECT  eprijemnica_naziv_id, dokumenta_id, naziv_artikla,"+
                        " jed_mere, otpremnica, pristiglo,"+
                        " primljeno, vraceno, sifra_prodavca,"+
                        " bar_kod, name1, value1,"+
                        " name2, value2, name3," +
                        " value3 FROM dokumenta_eprijemnica_naziv"+
                    " WHERE dokumenta_eprijemnica_naziv.dokumenta_id = "+
                        idDokumenta+
                        " ORDER BY dokumenta_eprijemnica_naziv.eprijemnica_naziv_id";

                System.out.println(stavkeSql);
                Statement stmt = this.conn.createStatement();
                ResultSet rset = stmt.executeQuery(stavkeSql);
                // Numbering, unit mapping and line references follow the same rules as the other
                // branch.
                while (rset.next()) {
                    Element cacReceiptLine = doc.createElement("cac:ReceiptLine");
                     redniBroj += 1;
                    Element cbcIDReceiptLine = doc.createElement("cbc:ID");
                    cbcIDReceiptLine.appendChild
                    (doc.createTextNode(redniBroj.toString()));
                    cacReceiptLine.appendChild(cbcIDReceiptLine);
                    
                    if(rset.getString(15) != null &&  rset.getString(15).trim().length() > 0){
                        Element cbcNoteVrsta = doc.createElement("cbc:Note");
                        cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(3)));
                        cacReceiptLine.appendChild(cbcNoteVrsta);    
                    }
                   
                    Element cbcReceivedQuantity = doc.createElement("cbc:ReceivedQuantity");
                    // The unit comes from jed_mere, cleaned and mapped exactly as in the other
                    // branch.
                    String strCodJedMere = rset.getString(4).toUpperCase().trim();
                    if(strCodJedMere.compareTo("KOM") == 0)  strCodJedMere = "H87";
                    cbcReceivedQuantity.setAttribute("unitCode",strCodJedMere);
               // Received quantity is pristiglo, column 6, and rejected quantity is vraceno,
               // column 8.
               cbcReceivedQuantity.appendChild(doc.createTextNode(rset.getString(6)));

                    cacReceiptLine.appendChild(cbcReceivedQuantity);
                    Element cbcRejectedQuantity = doc.createElement("cbc:RejectedQuantity");
                    cbcRejectedQuantity.setAttribute("unitCode",strCodJedMere); 
                    cbcRejectedQuantity.appendChild(doc.createTextNode(rset.getString(8)));
                    cacReceiptLine.appendChild(cbcRejectedQuantity);              
              
                 //Order Line Reference              
                    Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
                    Element cbcOrderLineID = doc.createElement("cbc:LineID");
                    cbcOrderLineID.appendChild
                    (doc.createTextNode(redniBroj.toString()));
                    cacOrderLineReference.appendChild(cbcOrderLineID);
                    cacReceiptLine.appendChild(cacOrderLineReference); 
                   //Despatch line Reference              
                    Element cacDespatchLineReference = doc.createElement("cac:DespatchLineReference");
                    Element cbcDespatchLineID = doc.createElement("cbc:LineID");
                    cbcDespatchLineID.appendChild(doc.createTextNode(redniBroj.toString()));
                    cacDespatchLineReference.appendChild(cbcDespatchLineID);
                    cacReceiptLine.appendChild(cacDespatchLineReference); 

                    //Roba koja je kupljena   
                    Element cacStavkaItem = doc.createElement("cac:Item");
                    //Opis artikla
                       Element cbcDescriptionItem = doc.createElement("cbc:Description");
                        // Description and Name both carry naziv_artikla.
                        cbcDescriptionItem.appendChild(
                           doc.createTextNode(rset.getString(3)));
                    cacStavkaItem.appendChild(cbcDescriptionItem);
                    //Naziv artikla    
                        Element cbcStavkaName = doc.createElement("cbc:Name");
                        cbcStavkaName.appendChild(
                           doc.createTextNode(rset.getString(3)));
                    cacStavkaItem.appendChild(cbcStavkaName);

                    //Sifra artikla od prodavca
                 Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                    Element cbcStavkaID = doc.createElement("cbc:ID");
                        // The seller's item ID is sifra_prodavca.
                        cbcStavkaID.appendChild(
                            doc.createTextNode(rset.getString(9)));
                    cacSellersItemIdentification.appendChild(cbcStavkaID);
                    cacStavkaItem.appendChild(cacSellersItemIdentification);

                 //Standardni identifikator artikla            
                 Element cacStandardItemIdentification= doc.createElement("cac:StandardItemIdentification");
                    Element cbcStavkaStandardID = doc.createElement("cbc:ID");
                    // A blank bar_kod is replaced by the same fixed value as in the other branch.
                    if(rset.getString(10) != null && rset.getString(10).trim().length() > 0)
                        cbcStavkaStandardID.appendChild(
                        doc.createTextNode(rset.getString(10)));
                    else 
                        cbcStavkaStandardID.appendChild(
                        doc.createTextNode("11111111"));
                    cacStandardItemIdentification.appendChild(cbcStavkaStandardID);
                    cacStavkaItem.appendChild(cacStandardItemIdentification);                    
                   
                 //Dodatna svojstva artikla                
                  if(rset.getString(11) != null && rset.getString(11).length() > 0){
                      // Each pair becomes an AdditionalItemProperty only when its name is
                      // non-empty, and the value is written as read.
                      Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty");
                         Element cbcNameAdditional1= doc.createElement("cbc:Name");
                         cbcNameAdditional1.appendChild(doc.createTextNode(rset.getString(11)));
                      cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);  
                            Element cbcValueAdditional1= doc.createElement("cbc:Value");
                            cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(12)));
                         cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                  }
                    // The second pair follows the same rule as the first.
                    if(rset.getString(13) != null && rset.getString(13).length() > 0){
                      Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                         Element cbcNameAdditional2= doc.createElement("cbc:Name");
                         cbcNameAdditional2.appendChild(doc.createTextNode(rset.getString(13)));
                      cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);  
                            Element cbcValueAdditional2= doc.createElement("cbc:Value");
                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(14)));
                         cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                  }
                    // The third pair follows the same rule.
                    if(rset.getString(15) != null && rset.getString(15).length() > 0){
                      Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                         Element cbcNameAdditional2= doc.createElement("cbc:Name");
                         cbcNameAdditional2.appendChild(doc.createTextNode(rset.getString(15)));
                      cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);  
                            Element cbcValueAdditional2= doc.createElement("cbc:Value");
                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(16)));
                         cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                  }
                cacReceiptLine.appendChild(cacStavkaItem);
                 // Each finished line is appended to the root in query order.
                 rootElement.appendChild(cacReceiptLine);
                }                 
             }
 

// write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The DOM is serialized with UTF-8 declared and indentation on. The indent-amount
            // property, honoured by the JDK's default transformer, sets four spaces per level.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(doc);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // FileOutputStream truncates an existing file, and the writer's UTF-8 matches the
            // declared encoding.
            OutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
            outputStream, "UTF-8");
            StreamResult result = new StreamResult(outputStreamWriter);
           
            // transform writes the whole tree in one pass. A TransformerException is caught below
            // and makes the method return false.
            transformer.transform(source, result);             
           

            System.out.println("File saved!");
           
            System.out.println("napravljen XmlFileOtpremnica....");
           // The writer is closed before the prompt, so the file is complete on disk when it is
           // shown and uploaded.
           outputStreamWriter.close();
// The file is already written at this point. Any answer other than Yes, including Cancel or
// closing the dialog, returns false and leaves the file unsent.
int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"
                    + file.getPath()+ "\nDa li saljete doukument\nna sajt poreske uprave\n", "Ais-Pmm poruka za vas",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (input != JOptionPane.YES_OPTION) {
                return false;
            }
        // Validation must succeed before sending. A false result comes from invalid content, a
        // non-200 status or a caught exception.
        boolean blValidacija = validacijaEOtpremnicaHTTPClient(file,idDokumenta, this.conn);
        System.out.println("statusValidacije");
        System.out.println(blValidacija);
           if(blValidacija == false)return false;
           System.out.println("Pozivam slanje");
          JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>"
                        + "Završena kontrola XML<br>Pozivam slanje</html>");
           // Sending reports its outcome only through dialogs and a database update, so the method
           // goes on to return true whatever status came back.
           saljiEOtpremnicaHTTPClient(file,idDokumenta, this.conn); 
           
         } catch (ParserConfigurationException | TransformerException e) 
           {
            // Each exception type is logged and ends the build with false, with no dialog shown.
            // Any partly built tree is discarded.
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, e);
            return false;
           } catch (IOException ex) 
           {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } 
        catch (SQLException ex) 
           {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } 
      
       return true;
       }
    
     /**
      * Reads the main document row and then the partner-object row into fields. The first query
      * uses eight tables joined by WHERE conditions, so a document missing any linked row yields
      * no row and leaves those fields unset. Afterwards, each empty delivery-place value falls
      * back to the partner's own data. An SQL error is logged and shown, and the method returns
      * normally.
      */
     private void ocitajPodatkeZaPrijemnicu(int idDokumenta) {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now(); 
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        try {
            // idDokumenta is concatenated into the SQL text. Columns are read later by position,
            // so adding or moving a column in this list shifts every index used below.
            String sql = "SELECT dokumenta_eprijemnica.dokumenta_eprijemnica_id," +
                    "dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.partneri_id," +
                    "dokumenta_eprijemnica.brojotpremnice,dokumenta_eprijemnica.datumotpremnice," +
                    "dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id," +
                    "vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta," +
                    "objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id," +
                    "subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta," +
                    "subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta," +
                    "partneri.partneri_sifra as sifra_partnera," +
                    "partneri.kratak_naziv as naziv_partnera,partneri.maticnibroj as maticni_broj_partnera," +
                    "partneri.postanski_broj as post_broj_partnera,partneri.mesto as mesto_partnera," +
                    "partneri.adresa as adresa_partnera,partneri.zemlja as zemlja_partnera," +
                    "subjekti.maticnibroj as maticni_roj_subjekta," +
                    "subjekti.elektronska_posta as mail_subjekta," +
                    "referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta," +
                    "partneri.pib as pib_partnera,partneri.maticnibroj as maticnibroj_partnera," +
                    "partneri.sifradelatnosti as sif_delat_partnera," +
                    "partneri.kontakt_eotpremnica as kontakt_eotpremnica," +
                    "partneri.email_eotpremnica as email_eotpremnica," +
                    "subjekti.dugi_naziv as dugi_naziv_sujekta," +
                    "partneri.dugi_naziv as dugi_naziv_partnera," +
                    "subjekti.pdv as pdv_subjekt,partneri.indikatorpdv as pdv_partner," +
                    "subjekti.url_otpremnica_sef as url_otpremnica_sef," +
                    "subjekti.api_key_otpremnica as api_key_otpremnica," +
                    "subjekti.jbkjs as jbkjs_subjekt,partneri.jbkjs as jbkjs_partner," +
                    "partneri.broj_ugovora_kupac as broj_ugovora_kupac," +
                    "partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac," +
                    "e_fakture_xml.veza as e_fakture_xml_id," +
                    "partneri.gln_partner as gln_partner," +
                    "subjekti.gln_kod as gln_kod_subjekt," +
                    "objekti.gln_kod as gln_kod_objekt," +
                    "referenti.telefoni as telefoni_referenta," +
                    "referenti.e_mail_referenta as e_mail_referenta," +
                    "subjekti.sifra_dobavljaca as sifra_dobavljaca," +
                    "vrati_broj_dokumenta_efak(dokumenta.dokumenta_id)," +
                    "vrstadokumenta.xml_prilog as xml_prilog," +
                    "partneri.telefon_eotpremnica as telefon_eotpremnica," +
                    "partneri.kontakt_eotpremnica as kontakt_eotpremnica," +
                    "objekti.naziv as naziv_objekta," +
                    "objekti.adresa as adresa_objekta," +
                    "dokumenta_eprijemnica.objekat_otpreme," +
                    "dokumenta_eprijemnica.objekat_isporuke," +
                    "partneri.postanski_broj as postanski_broj_partnera," +
                    "subjekti.sifradelatnosti as sifraDelatnostiSubjekt" + 
                    " FROM dokumenta, vrstadokumenta, dokumenta_eprijemnica, objekti," +
                    " subjekti, partneri, referenti, e_fakture_xml" +
                    " WHERE dokumenta_eprijemnica.dokumenta_id = " + idDokumenta +
                    " AND dokumenta_eprijemnica.dokumenta_id = dokumenta.dokumenta_id AND" +
                    " dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND" +
                    " dokumenta.objekti_id = objekti.objekti_id AND" +
                    " dokumenta.subjekti_id = subjekti.subjekti_id AND" +
                    " dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id AND" +
                    " dokumenta.uradio_referent_id = referenti.referenti_id AND" +
                    " partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";
            System.out.println(sql);
            Statement stmt = this.conn.createStatement();
            // Only the first returned row is read.
            ResultSet rset = stmt.executeQuery(sql);
             if (rset.next()) { 
                this.intObjektiId = rset.getInt(15);
                // Columns 60 and 61 are the despatch and delivery object codes stored on the
                // dokumenta_eprijemnica row.
                this.strSifraObjektaOtpreme = rset.getString(60);
                this.strSifraObjektaIsporuke = rset.getString(61);
                this.intSubjektiId =  rset.getInt(6);
                // The issue date is the run date from getCurrentJavaSqlDate, formatted as
                // yyyy-MM-dd.
                this.strIssueDate = dt.format(getCurrentJavaSqlDate());                
                this.strStartDate = dt.format(rset.getDate(8));
                // datumotpremnice, column 5, is formatted as yyyy-MM-dd text.
                this.strDatmOtpremnice = dt.format(rset.getDate(5));
                this.strDueDate = dt.format(rset.getDate(8));
                this.strActualDate = dt.format(rset.getDate(8));
                this.datumPoreza = rset.getDate(8);
                this.strdatumOtpremniceNis = dt.format(rset.getDate(8));
                this.strBrojRacunaPoz = rset.getString(7);                
                this.strBrojRacuna = rset.getInt(14)+"-"+rset.getString(7);
                // The year is the first four characters of the issue date.
                this.strGodinaFakture = this.strIssueDate.substring(0, 4);
                // Column 54 is the vrati_broj_dokumenta_efak result, the number later used as the
                // document ID.
                this.strBrojRacunaEfaktura = rset.getString(54);
                this.mestoIzdavanjeRacuna = rset.getString(16);
                this.invoiceIssuePlaceData = rset.getString(16);
                this.strFormattedTime = myDateObj.format(myFormatObj);
                //Broj otpremnice                
                this.strBrojOtpremnice = rset.getString(4);
                // A null intDokumentUsluga is treated as 0, which enables the fallback below.
                if (intDokumentUsluga == null) intDokumentUsluga = 0;
                // With no stored delivery-note number, the document number is used and the
                // delivery-note date becomes the document date. For example, an empty
                // brojotpremnice and a document number "X-1" give strBrojOtpremnice "X-1".
                if(this.intDokumentUsluga == 0 && (this.strBrojOtpremnice == null || this.strBrojOtpremnice.length() == 0)){
                      this.strBrojOtpremnice = this.strBrojRacunaEfaktura;
                      this.strDatmOtpremnice = strActualDate; 
                }
                this.strMestoSubjekta = rset.getString(16);
                this.strNazivSubjekta = rset.getString(17);
                // The subject tax number is trimmed. Column positions from here on match the
                // SELECT list one by one.
                strPibSubjekta = rset.getString(18).trim();
                this.strPostBrojSubjekta = rset.getString(19);
                this.strAdresaSubjekta = rset.getString(20);
                this.strSifraPartnera = rset.getString(21);
                this.strNazivPartnera = rset.getString(22);
                this.strMaticniBrojPartnera = rset.getString(23).trim();
                if(this.strMaticniBrojPartnera.length() == 7) 
                    this.strMaticniBrojPartnera = "0"+this.strMaticniBrojPartnera;                
                this.strPostBrojPartnera = rset.getString(24);
                this.strMestoPartnera = rset.getString(25);
                this.strAdresaPartnera = rset.getString(26);
                this.strZemljaPartnera = rset.getString(27);
                // Set to 0 here and again before the partner-object query.
                this.idPartneriObjekti = 0;
                this.idPartnera = rset.getInt(3);
                this.strMaticniBrojSubjekta = rset.getString(28).trim();
                this.strMailSubjekta = rset.getString(29);
                this.strImeReferenta = rset.getString(30);
                this.strPrezimeReferenta = rset.getString(31);               
                // The partner tax number, column 32, is trimmed.
                this.strPibPartnera = rset.getString(32).trim();
                this.strSifraDelatnostiPartnera = rset.getString(34);
                this.strEmailPartner = rset.getString(36);
                this.strTelefonPartner = rset.getString(56);
                this.strKontaktOsobaPartner = rset.getString(35);
                // A NULL contact and e-mail become empty strings, so the later blank tests and
                // fallbacks can call length without a null check.
                if(this.strKontaktOsobaPartner == null) this.strKontaktOsobaPartner = "";
                if(this.strEmailPartner == null) this.strEmailPartner = "";               
                // Full names, columns 37 and 38, are stored separately and swapped in by the
                // builder only when the settings ask for it.
                this.strNazivSubjektaPun = rset.getString(37);
                this.strNazivPartneraPun = rset.getString(38);
                this.intSubjektPdv = rset.getInt(39);
                this.intPartnerPdv = rset.getInt(40);
                this.urlOtpremnica = rset.getString(41);
                this.apiKeyOtpremnica = rset.getString(42);
                this.intVrstadokumenta = rset.getInt(12);
                this.jbkjsSubjekt = rset.getString(43);
                // NULL jbkjs values become empty strings, so the builder's non-empty tests decide
                // whether they appear.
                if(jbkjsSubjekt == null) jbkjsSubjekt = "";
                this.jbkjsPartner = rset.getString(44);
                if(jbkjsPartner == null) jbkjsPartner = "";
                this.strBrojUgovoraKupac = rset.getString(45);
                if(this.strBrojUgovoraKupac == null) this.strBrojUgovoraKupac = "";
                this.strBrojUgovoraDobavljac = rset.getString(46);
                if(this.strBrojUgovoraDobavljac == null) this.strBrojUgovoraDobavljac = "";
                // getInt returns 0 for SQL NULL, so the field holds 0 rather than null when
                // e_fakture_xml.veza is empty.
                this.intEfaktureXmlId = rset.getInt(47);
                if(this.intEfaktureXmlId == null) this.intEfaktureXmlId = 0;
                this.strGlnPartner = rset.getString(48);
                if(this.strGlnPartner == null) this.strGlnPartner = "";
                // GLN values are trimmed after the null replacement, so whitespace-only codes
                // become empty.
                this.strGlnPartner = this.strGlnPartner.trim();
                this.strGlnSubjekt = rset.getString(49);
                if(this.strGlnSubjekt == null) this.strGlnSubjekt = "";
                this.strGlnSubjekt = this.strGlnSubjekt.trim();
                this.strGlnSubjektObjekt = rset.getString(50);
                if(this.strGlnSubjektObjekt == null) this.strGlnSubjektObjekt = "";
                this.strGlnSubjektObjekt = this.strGlnSubjektObjekt.trim();
                this.strTelefonReferent = rset.getString(51);
                if(this.strTelefonReferent == null) this.strTelefonReferent = "";
                this.strEmailReferent = rset.getString(52);
                if(this.strEmailReferent == null) this.strEmailReferent = "";
                this.strSifraDoavljaca = rset.getString(53);
                if(this.strSifraDoavljaca == null) this.strSifraDoavljaca = "";
                // getInt gives 0 for a NULL xml_prilog, which disables the PDF attachment.
                this.intXmlPrilog = rset.getInt(55);
                this.strNazivObjektaIsporuke = rset.getString(58);
                System.out.println("strNazivObjektaIsporuke");
                System.out.println(strNazivObjektaIsporuke);
                if(this.strNazivObjektaIsporuke == null) this.strNazivObjektaIsporuke = "";
                this.strAdresaObjektaIsporuke = rset.getString(59);
                System.out.println("strAdresaObjektaIsporuke");
                System.out.println(strAdresaObjektaIsporuke);
                if(this.strAdresaObjektaIsporuke == null) this.strAdresaObjektaIsporuke = "";
                // Column 13 is objekti.mesto, the city of the document's own object used in the
                // despatch address.
                this.strMestoObjektasporuke = rset.getString(13);
                System.out.println("strMestoObjektasporuke");
                System.out.println(strMestoObjektasporuke);
                if(this.strMestoObjektasporuke == null) this.strMestoObjektasporuke = "";
                // Column 62 is partneri.postanski_broj, so the despatch address receives the
                // partner's postal code.
                this.strPostBrObjektaIsporuke = rset.getString(62);
                System.out.println("strPostBrObjektaIsporuke");
                System.out.println(strPostBrObjektaIsporuke);
                if(this.strPostBrObjektaIsporuke == null) this.strPostBrObjektaIsporuke = "";               
                    //Podrazumevani podaci prevoznika su podaci subjekta
              strKratakNazivPrevoznika = strNazivSubjekta;
              // The long carrier name defaults to subjekti.dugi_naziv, the same column as
              // strNazivSubjektaPun.
              strDugNazivPrevoznika = rset.getString(37);
              strPibPrevoznika = strPibSubjekta;
              strUlicaPrevoznika = strAdresaSubjekta;
              strMestoPrevoznika = strMestoSubjekta;
              strPostBrojPrevoznika = strPostBrojSubjekta;
              strMaticniBrojPrevoznika = strMaticniBrojSubjekta;
              // Column 63 is subjekti.sifradelatnosti, copied as the default carrier activity
              // code.
              strSifraDelatnostiSubjekt = rset.getString(63);
              strSifraDelatnostiPrevoznika = strSifraDelatnostiSubjekt;
              jbkjsPrevoznik = jbkjsSubjekt;
              // The default carrier contact is the referent's given name, plus a space and the
              // surname when one exists; for example "B" and "A" give "B A".
              String strsKontaktOsobaSubjekt = strImeReferenta;
              if(strPrezimeReferenta != null && strPrezimeReferenta.length() > 0)
                strsKontaktOsobaSubjekt = strsKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);
              strContactImePrevoznika = strsKontaktOsobaSubjekt;
              strTelefonPrevoznika = strTelefonReferent;
              strEmailPrevoznika = strEmailReferent; 
            }    
             // The partner-object key is set to 0 right before the query, so only a
             // partneri_objekti row with id 0 can match.
             this.idPartneriObjekti=0;
             sql = "SELECT partneri_objekti.sifra,partneri_objekti.naziv," +
                    "partneri_objekti.adresa,partneri_objekti.mesto,partneri_objekti.postanski_broj," +
                    "partneri_objekti.jbkjs,partneri_objekti.gln_objekt," +
                    "partneri_objekti.e_mail_objekt,partneri_objekti.telefon_objekt," +
                    "partneri_objekti.kontakt_objekt" +
                    " FROM partneri_objekti WHERE partneri_objekti.partneri_objekti_id = " 
                    + this.idPartneriObjekti;                
                    System.out.println(sql);
                    stmt = this.conn.createStatement();
                    rset = stmt.executeQuery(sql);
                    // A matching row replaces the delivery data. A non-empty object jbkjs
                    // overrides the partner jbkjs everywhere the partner jbkjs is written.
                    if (rset.next()) { 
                     this.strSifraObjektaIsporuke = rset.getString(1);
                     if(this.strSifraObjektaIsporuke == null) this.strSifraObjektaIsporuke = "";
                     this.strNazivMestaIsporuke = rset.getString(2);
                     if(this.strNazivMestaIsporuke == null) this.strNazivMestaIsporuke = "";
                     this.strAdresaMestaIsporuke = rset.getString(3);
                     if(this.strAdresaMestaIsporuke == null) this.strAdresaMestaIsporuke = "";
                     this.strMestoMestaIsporuke = rset.getString(4);
                     if(this.strMestoMestaIsporuke == null) this.strMestoMestaIsporuke = "";
                     this.strPostBrMestaIsporuke = rset.getString(5);
                     if(this.strPostBrMestaIsporuke == null) this.strPostBrMestaIsporuke = "";
                     String jbkjsObject = rset.getString(6);
                     // The partner jbkjs is replaced only by a non-empty object value, never
                     // cleared.
                     if(jbkjsObject != null && jbkjsObject.length() > 0) this.jbkjsPartner = jbkjsObject;                     
                     this.strGlnPartnerObjekt = rset.getString(7);
                     if(this.strGlnPartnerObjekt == null) this.strGlnPartnerObjekt = "";
                     this.strGlnPartnerObjekt = this.strGlnPartnerObjekt.trim();
                     this.strEmailMestaIsporuke = rset.getString(8);                      
                       System.out.println("strEmailMestaIsporuke");
                       System.out.println(strEmailMestaIsporuke);
                     if(this.strEmailMestaIsporuke == null) this.strEmailMestaIsporuke = "";
                     this.strEmailMestaIsporuke = this.strEmailMestaIsporuke.trim();
                     this.strTelefonMestaIsporuke = rset.getString(9);
                     System.out.println("strTelefonMestaIsporuke");
                       System.out.println(strTelefonMestaIsporuke);
                     if(this.strTelefonMestaIsporuke == null) this.strTelefonMestaIsporuke = "";
                     this.strTelefonMestaIsporuke = this.strTelefonMestaIsporuke.trim();
                     this.strKontaktMestaIsporuke = rset.getString(10);
                      System.out.println("strKontaktMestaIsporuke");
                       System.out.println(strKontaktMestaIsporuke);
                     if(this.strKontaktMestaIsporuke == null)
                     this.strKontaktMestaIsporuke = "";
                     this.strKontaktMestaIsporuke = this.strKontaktMestaIsporuke.trim();
                    } else{
                        // With no matching row, the delivery values become empty strings.
                        // strSifraObjektaIsporuke keeps the value from the main row.
                        this.strNazivMestaIsporuke = "";
                        this.strAdresaMestaIsporuke = "";
                        this.strMestoMestaIsporuke = "";
                        this.strPostBrMestaIsporuke = "";
                        this.strGlnPartnerObjekt = "";
                        this.strEmailMestaIsporuke = "";
                        this.strTelefonMestaIsporuke = "";
                        this.strKontaktMestaIsporuke = "";
                    }
                    System.out.println(strEmailMestaIsporuke);
                    System.out.println(strTelefonMestaIsporuke);
                    System.out.println(strKontaktMestaIsporuke);
                    // Each empty delivery value falls back to the partner's own data. This relies
                    // on all eight fields being non-null, which both branches above guarantee.
                    if(this.strAdresaMestaIsporuke.length() <= 0) this.strAdresaMestaIsporuke = this.strAdresaPartnera;
                    if(this.strMestoMestaIsporuke.length() <= 0) this.strMestoMestaIsporuke = this.strMestoPartnera;
                    if(this.strPostBrMestaIsporuke.length() <= 0) this.strPostBrMestaIsporuke = this.strPostBrojPartnera;
                    if(this.strGlnPartnerObjekt.length() <= 0) this.strGlnPartnerObjekt = this.strGlnPartner;
                    // The delivery-place name falls back to the possibly short partner name, since
                    // the name swap happens later in the builder.
                    if(this.strNazivMestaIsporuke.length() <= 0) this.strNazivMestaIsporuke = this.strNazivPartnera;
                    if(this.strEmailMestaIsporuke.length() <= 0) this.strEmailMestaIsporuke = this.strEmailPartner;
                    if(this.strTelefonMestaIsporuke.length() <= 0) this.strTelefonMestaIsporuke = this.strTelefonPartner;
                    if(this.strKontaktMestaIsporuke.length() <= 0) this.strKontaktMestaIsporuke = this.strKontaktOsobaPartner;
           
        } catch (SQLException e) {
            // After an SQL error, the fields set so far stay in place, and the builder's emptiness
            // checks catch what is missing.
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
    
    /**
     * Reads the dokumenta_pdvi_otpremnica row for the document into shipping, driver, vehicle,
     * load and date fields. It then loads the carrier partner when the row names one. With no row,
     * every field this method sets keeps its previous value, which is null or a declared default
     * on a fresh instance.
     */
    private void ocitajPodatkeZaOtpremnicu(int idDokumenta){        
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Columns are read by position, so the order of this SELECT list must match the
            // indices below.
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id," +
                    "dokumenta_pdvi_otpremnica.dokumenta_id," +
                    "dokumenta_pdvi_otpremnica.nacin_otpreme," +
                    "dokumenta_pdvi_otpremnica.vozila_id,"+
                    "dokumenta_pdvi_otpremnica.radnik_id," +
                    "dokumenta_pdvi_otpremnica.email_vozaca," +
                    "dokumenta_pdvi_otpremnica.ime_vozaca," +
                    "dokumenta_pdvi_otpremnica.prezime_vozaca," +
                    "dokumenta_pdvi_otpremnica.telefon_vozaca," +
                    "dokumenta_pdvi_otpremnica.dokument_vozaca," +
                    "dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca," +
                    "dokumenta_pdvi_otpremnica.broj_vozila," +
                    "dokumenta_pdvi_otpremnica.tezina," +
                    "dokumenta_pdvi_otpremnica.zapremina," +
                    "dokumenta_pdvi_otpremnica.broj_paketa," +
                    "dokumenta_pdvi_otpremnica.napomena," +
                    "dokumenta_pdvi_otpremnica.tezina_izracunato," +
                    "dokumenta_pdvi_otpremnica.zapremina_izracunato," +
                    "dokumenta_pdvi_otpremnica.broj_paketa_izracunato," +
                    "dokumenta_pdvi_otpremnica.opasna_materija," +
                    "dokumenta_pdvi_otpremnica.prevoz_tabele," +
                    "dokumenta_pdvi_otpremnica.tip_pakovanja," +
                    "dokumenta_pdvi_otpremnica.specijalno_odobrenje," +
                    "dokumenta_pdvi_otpremnica.un_broj," +
                    "dokumenta_pdvi_otpremnica.klasa_opasnosti," +
                    "dokumenta_pdvi_otpremnica.opis_priloga," +
                      
                    "dokumenta_pdvi_otpremnica.pl_datum_zavrsetka," +
                    "dokumenta_pdvi_otpremnica.pl_datum_otpreme," +
                    "dokumenta_pdvi_otpremnica.st_datum_otpreme," +
                    "dokumenta_pdvi_otpremnica.broj_porudzbenice," +
                    "dokumenta_pdvi_otpremnica.povrat_robe," +
                    "dokumenta_pdvi_otpremnica.vrsta_otpremnice,"+
                    "dokumenta_pdvi_otpremnica.partneri_id"+
                    " FROM dokumenta_pdvi_otpremnica" +
                    " WHERE dokumenta_pdvi_otpremnica.dokumenta_id = "+idDokumenta;
             System.out.println(sql);
            Statement stmt = this.conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
             if (rset.next()) { 
                 Integer intOtpremnicaId = rset.getInt(1);
                // nacin_otpreme is read twice: as an integer to choose the shipment-stage branch
                // and as text for the extension element.
                intNacinOtpreme = rset.getInt(3);
                strNacinOtpreme = rset.getString(3);
                // getInt maps NULL to 0 for the hazardous-goods and table-data flags.
                this.intOpasnaMaterija = rset.getInt(20);
                this.intPrevozTabele = rset.getInt(21);
                // With prevoz_tabele 1, the driver comes from radnik by radnik_id and the plate
                // from vozila by vozila_id. A missing radnik or vozila row leaves those fields
                // unchanged.
                if(this.intPrevozTabele == 1){
                   int intVozilaId =  rset.getInt(4);
                   int intradnikId = rset.getInt(5);
                   ocitajPodatkeVozac(intradnikId);
                   ocitajPodatkeVozilo(intVozilaId);
                } else{
                    //Podaci vozaca
                  strEmailVozaca = rset.getString(6);
                  // Driver fields are copied as stored, including NULLs, and the builder tests
                  // each for emptiness.
                  strImeVozaca = rset.getString(7);
                  strPrezimeVozaca = rset.getString(8);
                  strTelefonVozaca = rset.getString(9);
                  strDokumentVozaca=rset.getString(10);
                  strBrojDokumentaVozaca = rset.getString(11);
                  strBrojVozila = rset.getString(12);
                }
                // ADR-related and attachment-description fields are read here, but the builder
                // writes none of them.
                strTipPakovanja = rset.getString(22);
                intSpecijalnoOdobrenje = rset.getInt(23);
                strUnBroj = rset.getString(24);
                strKlasaOpasnosti = rset.getString(25);
                strNapomena = rset.getString(16);
                strOpisPriloga = rset.getString(26);
                // Weight, volume and package count stay as text so they are written unchanged.
                strTezina = rset.getString(13);
                strZapremina = rset.getString(14);
                strBrojPaketa = rset.getString(15);
                // Date columns are read as strings, so the database's text form determines the
                // shape that the builder slices.
                strPlDatumZavrsetka = rset.getString(27);
                 strPlDatumOtpreme = rset.getString(28);
                 strStDatumOtpreme  = rset.getString(29);                  
                 strBrojPorudzbenice = rset.getString(30);
                 intPovratRobe = rset.getInt(31);
                 intVrstaOtpremnice = rset.getInt(32);
                 System.out.println("Povrat robe");
                 System.out.println(intPovratRobe);
                 System.out.println("Vrsta otpreme");
                 System.out.println(intVrstaOtpremnice);
                // Column 33 is the carrier's partneri_id. Zero, which getInt also returns for
                // NULL, keeps the subject defaults as the carrier.
                int intPrevoznikId = rset.getInt(33);
                if(intPrevoznikId != 0)ocitajPrevoznika(intPrevoznikId);
             } 
          } catch (SQLException e) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
          }
    }
    
   /**
    * Overwrites the carrier fields, which start as the subject's data, with the partneri row's
    * names, address, tax and registration numbers and e-otpremnica contact. Nothing changes when
    * no row matches, and an SQL error is only logged. The parameter shadows the idPartnera field,
    * so that field is not modified.
    */
   private void ocitajPrevoznika(Integer idPartnera) {
        try{
         // The carrier id is concatenated into the SQL text, and values are read by column
         // position.
         String sql = "SELECT partneri.partneri_id," +
              "partneri.partneri_sifra," +
              "partneri.kratak_naziv," +
              "partneri.dugi_naziv," +
              "partneri.adresa," +
              "partneri.postanski_broj," +
              "partneri.mesto," +
              "partneri.pib," +
              "partneri.maticnibroj," +
              "partneri.sifradelatnosti," +
              "partneri.email_eotpremnica," +
              "partneri.telefon_eotpremnica," +
              "partneri.kontakt_eotpremnica"+
              " FROM partneri" +
              " WHERE partneri.partneri_id = "+idPartnera;
                System.out.println(sql);
            Statement stmt = this.conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                // Each carrier field is replaced even when the stored value is NULL, so a NULL
                // column can turn a default into null.
                this.strKratakNazivPrevoznika = rset.getString(3);
                this.strDugNazivPrevoznika = rset.getString(4);
                this.strPibPrevoznika = rset.getString(8);
                this.strUlicaPrevoznika = rset.getString(5);
                this.strMestoPrevoznika = rset.getString(7);
                this.strPostBrojPrevoznika = rset.getString(6);                 
                this.strMaticniBrojPrevoznika = rset.getString(9);
                this.strSifraDelatnostiPrevoznika = rset.getString(10);
                this.strContactImePrevoznika = rset.getString(13);
                this.strTelefonPrevoznika = rset.getString(12);
                this.strEmailPrevoznika = rset.getString(11);
            }
            } catch (SQLException ex) {
        Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
  /**
   * Builds a java.sql.Date from the current instant; formatting it as yyyy-MM-dd gives today's
   * local date.
   */
  private Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new Date(today.getTime());
    }
  
  
  /**
   * Reads the FOLD_PRIL nadzor setting. It returns an empty string when no row matches or on an
   * SQL error, which is swallowed.
   */
  private String vratiFolderZaPrilog(Connection conn) {
        String folderPrilog = "";
        try {
            // LIKE with no % compares the whole value, though _ in the pattern matches any single
            // character.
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
   * Same lookup for EFAK_OTPO, read with getInt. A missing row, NULL or an SQL error all give 0.
   */
  private Integer vratiOtpPor(Connection conn) {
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
     * Same lookup for ISP_RAC with the same 0 default on a missing row, NULL or SQL error.
     */
    private int vratiOpisIsporke(Connection conn) {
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
     * Returns the DUGI_NAZP setting as an int, 0 when absent or unreadable.
     * napraviXmlFilePrijemnica treats only 1 as the signal to use the partner's full name.
     */
    private int vratiDugiNazivPartner(Connection conn) {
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
      * Returns the DUGI_NAZS setting with the same rules. Only 1 switches the customer name to
      * subjekti.dugi_naziv.
      */
     private int vratiDugiNazivSubjekta(Connection conn) {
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
   * Posts the XML file as multipart to urlOtpremnica with the API key and reports the outcome by
   * status code. 200 shows success and stores the generated request id on the dokumenta row. 400
   * and 409 show fields from a JSON error body, 403 and unlisted codes save the body in a temp
   * folder beside the XML, and the other listed codes show the raw body. Nothing is returned, and
   * exceptions are only logged.
   */
  private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta, Connection conn){
      try {
           
            // Passing null key and trust managers makes the context use the JSSE defaults. The
            // factory below checks host names with the library's default verifier.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
           HttpClientBuilder builder = HttpClientBuilder.create();        
           SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                  SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            // Only the https scheme is registered, so the configured URL must use https.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("https", sslConnectionFactory)
                                .build();
             // The basic connection manager holds a single connection, which is enough for this
             // one request.
             HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
              builder.setConnectionManager(ccm);
	   CloseableHttpClient httpclient = builder.build();
          
           Random rand = new Random(); 
           int rand_int = rand.nextInt(1000); 
          // The request id is derived from the XML file name, not from the document id.
          String requestId = nazivXmlFajla.getName();
          int duzina = requestId.length();
          // Assumes a three-character prefix and a four-character extension such as ".xml"; for
          // example "abcDOC1.xml" gives "DOC1".
          String requestUrl = requestId.substring(3,duzina-4);
                      
            // A random suffix from 0 to 999 is appended, for example "DOC1_417". Resending the
            // same file therefore usually gives a different request id, though a suffix can
            // repeat.
            requestUrl = requestUrl+"_"+rand_int;
            String urlHttpPost = this.urlOtpremnica;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", this.apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            // The file part is named File, with content type text/xml and the original file name.
            // RequestId travels as a separate text part.
            HttpEntity multipart = MultipartEntityBuilder.create()
                 .addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"), nazivXmlFajla.getName())
                 .addTextBody("RequestId", requestUrl, ContentType.TEXT_PLAIN)
                 .build();
                   
            httpPost.setEntity(multipart);
           HttpResponse response  = httpclient.execute(httpPost);

          HttpEntity entity = response.getEntity(); 
            // The body is read in full before the client is closed, because closing releases the
            // connection and its stream. The status line stays available on the response object
            // afterwards.
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            httpclient.close();
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
          // The status code alone selects the branch below.
          int odgovor = response.getStatusLine().getStatusCode();  
          System.out.println("Odgovor je: "+odgovor); 
            // Arrow-form cases do not fall through, and codes not listed go to default.
            switch (odgovor) {
                // On 200 the body is shown as text without parsing. The request id, including its
                // random suffix, is then written to dokumenta.request_id.
                case 200 -> {
                     String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser200 = new JSONParser();
                       JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>"
                        + "Završen prenos XML_a poreska:<br>"+nazivXmlFajla.getPath()+
                               "<br>Odgovor: "+responseString+
                               "<br>RequestId = :"+requestUrl+"<br></html>","Ais-Pmm poruka za vas",JOptionPane.INFORMATION_MESSAGE);
                    updateOtpremnicaSefId(idDokumenta, requestUrl);
                // Ovo je kraj case 200 - Ok
                 }
                // Redirect codes are only reported with the raw body. No redirect is followed by
                // this code.
                case 301 -> {
                        strPoruka = "";
                    if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    
                }
                case 302 -> {
                        strPoruka = "";
                    if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    
                }
                case 307 -> {
                    strPoruka = "";
                    if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    
                }
                case 400 -> {
                    // A body that cannot be parsed leaves jsonObject400 null, which shows the raw
                    // body and a generic error instead of structured fields.
                    String jsonString400 = responseString;
                    JSONParser parser400 = new JSONParser();
                    JSONObject jsonObject400 = null;
                    try {
                        jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                    } catch (ParseException pe400) {
                    }
                    if (jsonObject400 != null) {
                        System.out.println(jsonObject400.toJSONString());
                        System.out.println("Title: " + (String) jsonObject400.get("title"));                        
                        System.out.println("Status: " + (Long) jsonObject400.get("status"));
                        // errors is printed and shown through toString, so nested validation
                        // messages appear in JSON form.
                        System.out.println("Errors: "+jsonObject400.get("errors").toString());
                       
                        System.out.println("TraceId: " + (String) jsonObject400.get("traceId"));
                        String prikaziError = "";
                        prikaziError = prikaziError+"Errors: "+jsonObject400.get("errors").toString()+"\n";
                        System.out.println("Response= " +responseString);
                        String responsePrikazi400 = (String) jsonObject400.get("title");
                        responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                        responsePrikazi400 = responsePrikazi400.replace(".", "\n");
                        JOptionPane.showMessageDialog(null,"Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"
                            +nazivXmlFajla.getPath()
                            +"\nPoruka..."+(String) jsonObject400.get("title")+"\nStatus..."
                                +(Long) jsonObject400.get("status")
                                +"\nOdgovor...\n\n"+prikaziError+"\ntraceId..\n"
                                +(String) jsonObject400.get("traceId")+"\n","Ais-Pmm poruka za vas" ,JOptionPane.ERROR_MESSAGE);
                     } else{
                        // strPoruka stays empty when the body is null, so the dialog still shows
                        // the status code.
                        if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                        JOptionPane.showMessageDialog(null,
                                "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                     }
                }
                // 401 is reported with the raw body, like the other simple status codes.
                case 401 -> {
                        strPoruka = "";
                 if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    
                }
                case 403 -> {
                    // Client has no permission for the API method
                     strPoruka = "";
                    // The 403 body is saved to temp/odgovor403.html beside the XML file, and only
                    // its path is shown. mkdir creates just the last folder, and the XML's own
                    // folder already exists.
                    if(responseString != null){
                      String folderZaHttp = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp";
                      File directory = new File(folderZaHttp);
                      if (!directory.exists()) {
                          directory.mkdir();
                      }
                      String fajlHttpOutput = folderZaHttp+System.getProperty("file.separator")+"odgovor403.html";
                      System.out.println(fajlHttpOutput);
                     File targetFile = new File(fajlHttpOutput);
                     InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                     // copyInputStreamToFile overwrites any earlier response file with the same
                     // name.
                     FileUtils.copyInputStreamToFile(stream, targetFile);
                        
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka Fajl odgovora je:\n"
                        +fajlHttpOutput);
                        FileReader actualFile = new FileReader(fajlHttpOutput);
                        actualFile.close();                                                
                    }
                }
                // 405 is reported with the raw body.
                case 405 -> {

                  strPoruka = "";
                    if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                }
                case 409 -> {
                      String jsonString409 = responseString;
                    JSONParser parser409 = new JSONParser();
                    // The 409 body is parsed before the emptiness test. An empty or non-JSON body
                    // therefore ends in the outer ParseException handler, where it is logged
                    // without a dialog.
                    JSONObject jsonObject409 = (JSONObject) parser409.parse(jsonString409);
                    if (jsonString409 != null && (jsonString409.length() > 0)) {
                        System.out.println(jsonObject409.toJSONString());
                        System.out.println("Title: " + (String) jsonObject409.get("title"));                        
                        System.out.println("Status: " + (Long) jsonObject409.get("status"));
                        // A parsed 409 body is expected to contain title, status, detail and
                        // traceId, all of which are shown.
                        System.out.println("Detail: "+jsonObject409.get("detail").toString());
                      
                        System.out.println("TraceId: " + (String) jsonObject409.get("traceId"));
                        String prikaziError = "";
                        System.out.println("Response= " +responseString);
                        String responsePrikazi409 = (String) jsonObject409.get("title");
                        responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                        responsePrikazi409 = responsePrikazi409.replace(".", "\n");
                       JOptionPane.showMessageDialog(null,"Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"
                            +nazivXmlFajla.getPath()
                            +"\nPoruka..."+(String) jsonObject409.get("title")+"\nStatus..."
                                +(Long) jsonObject409.get("status")
                                +"\nOdgovor..."+prikaziError+"\nDetail...\n"+(String) jsonObject409.get("detail")+"\ntraceId..\n"
                                +(String) jsonObject409.get("traceId")+"\n","Ais-Pmm poruka za vas",JOptionPane.ERROR_MESSAGE);
                     } else{
                        if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                        JOptionPane.showMessageDialog(null,
                                "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                     }
                
                    }
                
                // 500 and 504 are reported with the raw body.
                case 500 -> {
                   strPoruka = "";
                 if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                }
                case 504 -> {
                    strPoruka = "";
                    if(responseString != null) strPoruka = responseString;
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                }
                // Unlisted codes save the body to temp/odgovorDefault.tmp beside the XML,
                // replacing the previous one, and show the file path.
                default -> {
                    if(responseString != null){
                      String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp";
                      File directory = new File(folderZaTxt);
                      if (!directory.exists()) {
                          directory.mkdir();
                      }
                      String fajlHttpOutput = folderZaTxt+System.getProperty("file.separator")+"odgovorDefault.tmp";
                      System.out.println(fajlHttpOutput);
                     File targetFile = new File(fajlHttpOutput);
                     InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                     FileUtils.copyInputStreamToFile(stream, targetFile);
                        
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka Fajl odgovora Default je:\n"
                        +fajlHttpOutput);
                       
                        //KraJ case-a za default i greskne
                    }
                  }
             }
            //KraJ switch-a          
        } catch (IOException ex) {
            // Network, TLS setup and JSON parse errors are only logged; the user sees no message
            // for them.
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        }        
  }
  
  /**
   * Posts the XML to the validation endpoint and returns true only when the service answers 200
   * with isValid true. Invalid results list every message's code, description, severity and path
   * in a dialog. Any other status saves the body to temp/odgovorDefault.tmp. Caught exceptions are
   * logged and give false.
   */
  private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta, Connection conn){
      boolean ispravnaOtpremnica =false;
      try {           
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
           HttpClientBuilder builder = HttpClientBuilder.create();        
           SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                  SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("https", sslConnectionFactory)
                                .build();
             HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
              builder.setConnectionManager(ccm);
	   CloseableHttpClient httpclient = builder.build();
          
           // The request id is computed as for sending, but this request does not carry it; it is
           // only printed.
           Random rand = new Random(); 
           int rand_int = rand.nextInt(1000); 
          String requestId = nazivXmlFajla.getName();
          int duzina = requestId.length();
          String requestUrl = requestId.substring(3,duzina-4);
          requestUrl = requestUrl+"_"+rand_int;
          // The validation URL is the send URL with "documents/requests" replaced, so
          // ".../documents/requests" becomes ".../xml-validator/validate-document". A URL without
          // that segment is used unchanged.
          this.urlOtpremnicaValidate = this.urlOtpremnica.replace("documents/requests","xml-validator/validate-document");
          String urlHttpPost = this.urlOtpremnicaValidate;
                       
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", this.apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            // Only the file part is sent, because validation takes no request id.
            HttpEntity multipart = MultipartEntityBuilder.create()
                 .addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"), nazivXmlFajla.getName())
                 .build();
                   
            httpPost.setEntity(multipart);
           HttpResponse response  = httpclient.execute(httpPost);

          HttpEntity entity = response.getEntity(); 
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            httpclient.close();
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
          int odgovor = response.getStatusLine().getStatusCode();  
          System.out.println("Odgovor je: "+odgovor); 
            switch (odgovor) {
                case 200 -> {
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser200 = new JSONParser();
                    // A 200 body must be a JSON object. A parse error is logged, and false is
                    // returned.
                    JSONObject jsonObject = (JSONObject) parser200.parse(jsonString);
                       //Se sada uzima rezultat validacije                    
                        System.out.println(jsonObject.toJSONString());
                        Boolean bolValid = (Boolean) jsonObject.get("isValid");
                        System.out.println("bolValid");
                        System.out.println(bolValid);
                        Boolean bolHasWarnings = (Boolean)  jsonObject.get("hasWarnings");
                        Boolean bolHasErrors =  (Boolean) jsonObject.get("hasErrors");
                        // isValid alone decides the result.
                        if(bolValid == true){
                            ispravnaOtpremnica=true;
                        } else{
                            // The messages array is walked only for invalid documents.
                            JSONArray messagesList = (JSONArray) jsonObject.get("messages");

                            System.out.println(messagesList.size());
                            String prikaziError = "";
                            // Every message is listed, not only errors. Slashes, periods and
                            // commas in the description become line breaks, so "a.b,c" shows as
                            // three lines.
                            for (int i = 0; i < messagesList.size(); i++) {
                                JSONObject tranObj = (JSONObject) messagesList.get(i);
                                        // Izdvajanje vrednosti
                                String strCode = (String) tranObj.get("code");

                                System.out.println("Code...."+strCode);
                                prikaziError = prikaziError+"Code...."+strCode+"\n";
                                String strDescription = (String) tranObj.get("description");
                                strDescription = strDescription.replace("/", "\n");
                                strDescription = strDescription.replace(".", "\n");
                                strDescription = strDescription.replace(",", "\n");
                                System.out.println("description:" + strDescription);
                                prikaziError = prikaziError+"TranslationKey:"+strDescription+"\n";
                                String strseverity = (String) tranObj.get("severity");
                                System.out.println("severity...."+strseverity);
                                prikaziError = prikaziError+"PropertyName...."+strseverity+"\n";                    
                                String strPath = (String) tranObj.get("path");
                                System.out.println("path...."+strPath);
                                prikaziError = prikaziError+"Detail...."+strPath+"\n";
                            }  
                            // The collected messages are shown first, then a summary dialog that
                            // names the file.
                            JOptionPane.showMessageDialog(null,prikaziError);
                            JOptionPane.showMessageDialog(null, "<html><font color=\"red\" size= 5>"
                                                 + "Završena validacija XML_a poreska:<br>"+nazivXmlFajla.getPath()+
                                                        "<br>Morate ispraviti greske<br></html>","Ais-Pmm poruka za vas",JOptionPane.INFORMATION_MESSAGE);
                              ispravnaOtpremnica=false;
                        }                   
                
                // Ovo je kraj case 200 - Ok
                 }                
                // A non-200 validation answer leaves the result false, and the body is saved to a
                // temp file whose path is shown.
                default -> {
                    if(responseString != null){
                      String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp";
                      File directory = new File(folderZaTxt);
                      if (!directory.exists()) {
                          directory.mkdir();
                      }
                      String fajlHttpOutput = folderZaTxt+System.getProperty("file.separator")+"odgovorDefault.tmp";
                      System.out.println(fajlHttpOutput);
                     File targetFile = new File(fajlHttpOutput);
                     InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                     FileUtils.copyInputStreamToFile(stream, targetFile);
                        
                        JOptionPane.showMessageDialog(null,"Response Code..."+odgovor+"\nPoruka Fajl odgovora Default je:\n"
                        +fajlHttpOutput);
                       
                        //KraJ case-a za default i greskne
                    }
                  }
             }
            //KraJ switch-a          
        } catch (IOException ex) {
            // Exceptions are logged only, and the method falls through to return false.
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
        }        
  return ispravnaOtpremnica;
  }
  

  
   /**
    * Looks up a jbkjs value in two steps. A POST returns a quoted path, which is unquoted and
    * fetched with GET. The JSON array in that answer, after skipping its first character, supplies
    * the first entry's Tip. Returns true when Tip starts with a digit in 0–2, 4–6 or 9; false for
    * an empty list, any other digit, or a handled exception, which is also shown.
    */
   private boolean proveraTipaJBKJSHttp(String jbkjs){
         boolean saljeujbkjs = false;
       try {           
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
           HttpClientBuilder builder = HttpClientBuilder.create();        
           SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext,
                  SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("https", sslConnectionFactory)
                                .build();
             HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
              builder.setConnectionManager(ccm);           
            // The jbkjs value is placed in the query string as given, together with a JSON export
            // type.
            String strJbkjs = "searchJBKJS="+jbkjs;
            String strsearchExTip = "searchExTip=JSON";
            String strGetJbkjs = "";
            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?"+strJbkjs+"&"+strsearchExTip);
            // Both requests use default clients from HttpClients, not the builder configured
            // above.
            CloseableHttpClient httpClient = HttpClients.createDefault();
            CloseableHttpResponse response = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity());
            if(strGetJbkjs != null){
                // Quote characters are removed so the returned value can be appended as a path.
                strGetJbkjs = strGetJbkjs.replace("\"","");
                HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/"+strGetJbkjs);
                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                System.out.println("Odgovor je: "+responseGet.getStatusLine().getStatusCode());
                
                HttpEntity entity = responseGet.getEntity();
                String responseString = EntityUtils.toString(entity);     
                JSONParser parser = new JSONParser();
                // The first character is skipped before parsing, and the rest must be a JSON
                // array.
                Object obj = parser.parse(responseString.substring(1)); 
                JSONArray tipJbkList = (JSONArray) obj;
                System.out.println(tipJbkList.size());  
                // An empty array means no entry for the value, so the method returns false.
                if (tipJbkList.isEmpty()) {
                    return saljeujbkjs;
                }
                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
                System.out.println("Tip:" + jsonObject.get("Tip")+ " \nJbbk:"+jsonObject.get("Jbbk")+"\n");
                String strTipJbkjs = (String) jsonObject.get("Tip");                
                // Only the first character of Tip is parsed. For example "5..." gives 5, which
                // falls in the 4–6 range, so the value is 0–9 and the last range in practice
                // admits only 9.
                int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
                System.out.println(intTipJbkjs);
                if((intTipJbkjs >= 0 && intTipJbkjs <= 2) || (intTipJbkjs >= 4 && intTipJbkjs <= 6) || (intTipJbkjs >= 9 && intTipJbkjs <= 11))saljeujbkjs=true;
                
            }
       }catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        } catch (IOException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);            
            JOptionPane.showMessageDialog(null,ex.toString());
        } catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        }
       return saljeujbkjs;
  }
   
    /**
     * Encodes input with the platform default charset, decodes those bytes with the named charset,
     * and returns only the first line. For example "a\nb" gives "a", and an empty input gives
     * null.
     */
    private String decodeText(String input, String encoding) throws IOException {
    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input.getBytes()), Charset.forName(encoding))).readLine();
    }
    /**
     * Stores requestId in dokumenta.request_id for the document, then commits in finally whether
     * or not the update succeeded. A commit failure, such as on an auto-commit connection, is
     * ignored.
     */
    private void updateOtpremnicaSefId(int idDokumenta, String requestId) {
        // try-with-resources closes the PreparedStatement before finally runs the commit.
        try (PreparedStatement stmt = conn
                .prepareStatement("update dokumenta set request_id= ? where dokumenta.dokumenta_id = ?")) {
            stmt.setString(1, requestId);
            stmt.setInt(2, idDokumenta);            
            stmt.execute();
        } catch (SQLException e) {
            Logger.getLogger(XmlEPrijemnica.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, "RequestId nije upisan: " + requestId + "\n" + e.toString());
        } finally {
            try {
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Sets only strBrojVozila from vozila.regbroj. No row or an SQL error leaves it as it was.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
        try{
                String sql = "SELECT vozila.regbroj,vozila.naziv" +
                " FROM  vozila" +
                " WHERE vozila.vozila_id = "+voziloId;
                Statement stmt = this.conn.createStatement();
                ResultSet rset = stmt.executeQuery(sql);
                if (rset.next()) {
                   strBrojVozila = rset.getString(1);
                }
        } catch(SQLException ex){
        }
    }
    
     /**
      * Copies e-mail, names, phone, document type and number from the radnik row. No row or an SQL
      * error leaves the driver fields unchanged, so the builder sees earlier values, null on a
      * fresh instance.
      */
     private void ocitajPodatkeVozac(int radnikId) {   
         try{
                String sql = "SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon," +
                        "radnik.dokument,radnik.broj_dokumenta"+
                " FROM  radnik" +
                " WHERE radnik.radnik_id = "+radnikId;
                    Statement stmt = this.conn.createStatement();
                    ResultSet rset = stmt.executeQuery(sql);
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
      * Reads the whole stream as one token, because the \A delimiter matches only at the start of
      * input and so never splits it. An empty stream gives an empty string. Closing the Scanner on
      * exit also closes the stream.
      */
     private String convertInputStreamToString(InputStream inputStream){
     try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
         return scanner.hasNext() ? scanner.next() : "";
     }
      }
 }
