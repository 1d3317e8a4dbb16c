/*
 * Builds a UBL 2 ReceiptAdvice XML for one document from database rows, writes it to a file and,
 * if the user confirms, uploads it as a multipart POST to the endpoint stored with the issuing
 * subject. napraviXmlFilePrijemnica drives each run. It reads two name settings, fills instance
 * fields through ocitajPodatkeZaPrijemnicu and then ocitajPodatkeZaOtpremnicu, builds the DOM tree
 * from those fields, adds one receipt line per row of a stored function, and serializes the
 * result. The readers and the builder share state only through instance fields and the one JDBC
 * connection taken in the constructor. saljiEOtpremnicaHTTPClient may first run the lookup in
 * proveraTipaJBKJSHttp, then shows each HTTP status in a dialog.
 */
package org.alrorex.poreska;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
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
  * Each instance keeps the data of the last document it read in its fields, and every method
  * reuses them. Two builds on one instance must therefore not overlap, and a value a later read
  * leaves untouched survives from the earlier document.
  */
 public class XmlEPrijemnicaTestStaro {
     
    private Date issueDate;       
    private String strIssueDate;        
    private String strActualDate;
    private String strDueDate;
    private String strDueDatePrvo;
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
     * Key of the partner delivery object used by the second query in ocitajPodatkeZaPrijemnicu.
     * That method sets it to zero just before the lookup, so the lookup runs with zero.
     */
    private Integer idPartneriObjekti;
    private String strSifraObjektaIsporuke;
    private String strNazivMestaIsporuke;
    private String strAdresaMestaIsporuke;
    private String strMestoMestaIsporuke;
    private String strPostBrMestaIsporuke;
    /**
     * Partner id from the header row (column 3). It is the second argument of the stored function
     * that supplies the receipt lines, so it must be read before the lines are queried.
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
     * Result of vrati_broj_dokumenta_efak for the document. It becomes the ReceiptAdvice ID and
     * the ID of the PDF attachment. When the document is not a service document and has no
     * despatch number, it also stands in for the despatch number.
     */
    private String strBrojRacunaEfaktura;
    private int intSubjektPdv;
    private int intPartnerPdv;
    /**
     * Endpoint URL and API key are both read from the subject row. saljiEOtpremnicaHTTPClient
     * posts to the URL as given and sends the trimmed key in the Api-key header, so the key must
     * not be null when a send is confirmed.
     */
    private String urlOtpremnica;
    private String apiKeyOtpremnica;
    private int intVrstadokumenta;
    private String strGodinaFakture;
    private String jbkjsSubjekt;
    /**
     * Starts as the partner's jbkjs column, with null turned into an empty string. A non-empty
     * jbkjs on the partner delivery object replaces it. When it is non-empty, the upload first
     * runs proveraTipaJBKJSHttp with it.
     */
    private String jbkjsPartner;
    private int intObjektiId;
    private int intSubjektiId;
    private int intReasonid;
    private String strKeyvarch;
    private String strCategory;
    private String strBrojUgovoraKupac;
    private String strBrojUgovoraDobavljac;
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca;
    private String strDatumPorudzineKupca;
    private String strBrojUgovoraKupcaPdvi;
    private String strDatumUgovoraKupcaPdvi;
    private String strGlnPartner;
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
     * Settings read from the nadzor table. A value of exactly 1 swaps the short name for the long
     * name of the subject or partner before the XML is built. Any other value, or a missing
     * setting, keeps the short name.
     */
    private Integer intDugiNazivSubjekta;
    private Integer intDugiNazivPartnera;
    private Integer intDatumObracunaSef;
    private String oznakaFakturaCir;        
    /**
     * Starts at 0 and is tested in ocitajPodatkeZaPrijemnicu. While it is 0, an empty despatch
     * number is replaced by the e-invoice number and the document date.
     */
    private Integer intDokumentUsluga = 0;
    /**
     * Set from vrstadokumenta.xml_prilog. Only the value 1 embeds the PDF as a base64
     * AdditionalDocumentReference. Any other value leaves the PDF out of the XML.
     */
    private Integer intXmlPrilog = 0;
   
    //atributi za otpremnicu
    private String strNacinOtpreme;
    private Integer intOpasnaMaterija= 0;
    /**
     * Chooses where driver and vehicle data come from. With 1, they are looked up in the radnik
     * and vozila tables by id. With any other value, the free-text columns of the shipment row are
     * used as they stand.
     */
    private Integer intPrevozTabele= 0;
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
    /**
     * Raw actual-despatch text from st_datum_otpreme. The builder splits it by position: the first
     * ten characters become ActualDeliveryDate and the text from index 11 on becomes
     * ActualDeliveryTime.
     */
    private String strStDatumOtpreme;
    /**
     * Order number from the shipment row. It is written four times: as the originator and contract
     * document IDs in the extension, and as the OrderReference ID.
     */
    private String strBrojPorudzbenice;
    private String strEmailVozaca;
    private String strImeVozaca;
    private String strPrezimeVozaca;
    private String strTelefonVozaca;
    private String strDokumentVozaca;
    private String strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    private String strBrojVozila;
    /**
     * Integer from vrsta_otpremnice. The builder compares it with 1 to choose the
     * ReceiptAdviceTypeCode. A shipment row must have been read, because unboxing a null value
     * throws.
     */
    private Integer intVrstaOtpremnice;
    private String strEmailMestaIsporuke;
    private String strTelefonMestaIsporuke;
    private  String strTelefonPartner;
    private String strKontaktMestaIsporuke;
    private String strNazivObjektaIsporuke;
    /**
     * Name, address, city and postal code of the document's own objekti row. They fill the
     * Despatch address. Null becomes an empty string, and then the matching XML element is written
     * without text.
     */
    private String strAdresaObjektaIsporuke;
    private String strMestoObjektasporuke;
    private String strPostBrObjektaIsporuke;
    /**
     * Carrier data. ocitajPodatkeZaPrijemnicu first copies the subject's own data here.
     * ocitajPrevoznika then overwrites them when the shipment row names a carrier partner.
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
     * The one connection shared by every query in the class. It is taken once in the constructor
     * and never closed here.
     */
    private Connection conn;
    /**
     * Read-failure flag. It is cleared at the start of each build and set by either reader when it
     * catches an SQLException. The builder stops before writing any XML if it is set.
     */
    private boolean greskaCitanja;
        
    public void main(String[] args) {
    }
    
    /**
     * Takes the shared connection once. Every later query and the commit in updateOtpremnicaSefId
     * go through this same connection.
     */
    public XmlEPrijemnicaTestStaro(){
        conn = Konekcija.uzmiKonekciju();
    }
   
    /**
     * Builds the ReceiptAdvice for document idDokumenta into file, optionally embedding filePdf,
     * then asks whether to upload it. The order is fixed: settings, header read, shipment read,
     * DOM build, line query, serialization, dialog, send. filePdf must be non-null because its
     * path is printed first, even when no attachment is wanted.
     */
    public void napraviXmlFilePrijemnica(File file, int idDokumenta, File filePdf){
        
        System.out.println(file.getPath());
        System.out.println(idDokumenta);
        System.out.println(filePdf.getPath());
        
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        
        myDateObj.format(myTimeObj);
        String formattedTime = myDateObj.format(myTimeObj);
        
        // Both name settings are read before the try block and before any document data. A failed
        // settings query is swallowed inside the helper and gives 0, which means the short names
        // are used.
        intDugiNazivPartnera = vratiDugiNazivPartner(conn);
        System.out.println(intDugiNazivPartnera);
        intDugiNazivSubjekta = vratiDugiNazivSubjekta(conn);
        
        System.out.println(intDugiNazivSubjekta);
        
        try {
            
            // Cleared on each run so that an error from an earlier document on the same instance
            // does not block this one.
            greskaCitanja = false;
            ocitajPodatkeZaPrijemnicu(idDokumenta); // prvo citaj podatke za fakturu od ovog gornjeg
               
            // Runs after the header read on purpose. The header read sets the carrier to the
            // subject's own data, and this read may replace it with a carrier partner. Swapping
            // the two calls would discard that carrier.
            ocitajPodatkeZaOtpremnicu(idDokumenta);
            // Both reads always run, even if the first failed, and the flag is checked only
            // afterwards. On failure the method returns without writing a file or showing a
            // dialog.
            if (greskaCitanja) return;
            
            // The short name is replaced in the field itself. Every later use, PartyName as well
            // as RegistrationName, then carries the long name. A null long name overwrites the
            // short one with null.
            if (intDugiNazivSubjekta == 1) strNazivSubjekta = strNazivSubjektaPun;
            if (intDugiNazivPartnera == 1) strNazivPartnera = strNazivPartneraPun;
            // ovde pravimo fajl za prijemnicu
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            
            // root elements
            Document doc = docBuilder.newDocument();
            // The DocumentBuilderFactory keeps its default, non-namespace-aware setting. Prefixed
            // names are therefore made with plain createElement, and the xmlns declarations are
            // added as ordinary attributes, which the serializer writes out as they stand.
            Element rootElement = doc.createElement("ubl:ReceiptAdvice");
            rootElement.setAttribute("xmlns:ubl", "urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2");
            rootElement.setAttribute("xmlns:cac","urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc","urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:cec","urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:sbt","http://mfin.gov.rs/srbdt/srbdtext");
            
            doc.appendChild(rootElement);
    
            // cec:UBLExtension
            
            Element cecUBLExtensions =  doc.createElement("cec:UBLExtensions");
                Element cecUBLExtension =  doc.createElement("cec:UBLExtension");
                    Element cecExtensionContent =  doc.createElement("cec:ExtensionContent");
                
                    // Shipment method, two offline identifiers with empty IDs, and a group of
                    // external document references. They are all nested in
                    // UBLExtensions/UBLExtension/ExtensionContent under one sbt:SrbDtExt element.
                    Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
               
                        //shipment method
                        Element sbtShipmentMethod = doc.createElement("sbt:ShipmentMethod");
                        Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType");
                        cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));
                        sbtShipmentMethod.appendChild(cbcShipmentMethodType);

                        sbtSrbDtExt.appendChild(sbtShipmentMethod);

                         //receipt advice
                        Element sbtOfflineReceiptAdvice = doc.createElement("sbt:OfflineReceiptAdvice");
                        Element cbcOfflineReceiptAdvice = doc.createElement("cbc:ID");
                        cbcOfflineReceiptAdvice.appendChild(doc.createTextNode(""));
                        sbtOfflineReceiptAdvice.appendChild(cbcOfflineReceiptAdvice);
                        sbtSrbDtExt.appendChild(sbtOfflineReceiptAdvice);

                         //receipt advice
                        Element sbtOfflineZinNumberReceipt = doc.createElement("sbt:OfflineZinNumberReceipt");
                        Element cbcOfflineZinNumberReceipt = doc.createElement("cbc:ID");
                        cbcOfflineZinNumberReceipt.appendChild(doc.createTextNode(""));
                        sbtOfflineZinNumberReceipt.appendChild(cbcOfflineZinNumberReceipt);
                        sbtSrbDtExt.appendChild(sbtOfflineZinNumberReceipt);

                        //ext documents
                        Element sbtExtDocument = doc.createElement("sbt:ExtDocuments");
                        // The originator and the contract reference both take strBrojPorudzbenice,
                        // so the same order number appears in both IDs.
                        Element cacOriginatorDocumentReference = doc.createElement("cac:OriginatorDocumentReference");
                        Element cbcIdCacOriginatorDocumentReference = doc.createElement("cbc:ID");
                        cbcIdCacOriginatorDocumentReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
                        cacOriginatorDocumentReference.appendChild(cbcIdCacOriginatorDocumentReference);
                        sbtExtDocument.appendChild(cacOriginatorDocumentReference);

                        Element cacContractDocumentReference = doc.createElement("cac:ContractDocumentReference");
                        Element cbcIdCacContractDocumentReference = doc.createElement("cbc:ID");
                        cbcIdCacContractDocumentReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
                        cacContractDocumentReference.appendChild(cbcIdCacContractDocumentReference);
                        sbtExtDocument.appendChild(cacContractDocumentReference);
                        
                        sbtSrbDtExt.appendChild(sbtExtDocument);         
                        
                    cecExtensionContent.appendChild(sbtSrbDtExt);
                   
                cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions);              
                        
            //receipt advice
            Element cbcReceiptAdviceID = doc.createElement("cbc:ID");
            // The root's children are appended in the order the schema sequence expects:
            // extensions, ID, IssueDate, type code, note, order and despatch references,
            // attachment, parties, shipment, lines. Moving an append changes the element order in
            // the output.
            cbcReceiptAdviceID.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
            rootElement.appendChild(cbcReceiptAdviceID);
             
            // IssueDate is today's date, formatted during the header read, not the document's own
            // date.
            Element cbcReceiptAdviceIssueDate = doc.createElement("cbc:IssueDate");
            cbcReceiptAdviceIssueDate.appendChild(doc.createTextNode(strIssueDate));
            rootElement.appendChild(cbcReceiptAdviceIssueDate);

            // ovde stavlja podatak za vrstu otpremnice
            String strExt = "Ext";
            // Only a value of 1 gives "Int". Any other value, including 0 when the column was
            // null, gives "Ext".
            if(intVrstaOtpremnice == 1) strExt = "Int";
            Element cbcReceiptAdviceTypeCode = doc.createElement("cbc:ReceiptAdviceTypeCode");
            cbcReceiptAdviceTypeCode.appendChild(doc.createTextNode(strExt));
            rootElement.appendChild(cbcReceiptAdviceTypeCode);
            //1
            Element cbcNote = doc.createElement("cbc:Note");
            cbcNote.appendChild(doc.createTextNode(strNapomena));
            rootElement.appendChild(cbcNote);

           //2
            Element cacOrderReference = doc.createElement("cac:OrderReference");
            //3
            Element cbcIDcacOrderReference = doc.createElement("cbc:ID");
            cbcIDcacOrderReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
            cacOrderReference.appendChild(cbcIDcacOrderReference);
            rootElement.appendChild(cacOrderReference);
            
            //4 // despatch document refa
            Element cacDespatchDocumentReference = doc.createElement("cac:DespatchDocumentReference");
             //5
            Element cbcDespatchDocumentReferenceId = doc.createElement("cbc:ID");
            cbcDespatchDocumentReferenceId.appendChild(doc.createTextNode(strBrojOtpremnice));
            cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceId);
            
            //6
            Element cbcDespatchDocumentReferenceIssueDate = doc.createElement("cbc:IssueDate");
            cbcDespatchDocumentReferenceIssueDate.appendChild(doc.createTextNode(strDatmOtpremnice));
            cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceIssueDate);
            
            // 7
            Element cacDespatchDocumentReferenceIssuerParty = doc.createElement("cac:IssuerParty");
            // 8
            Element cbcDespatchDocumentReferenceIssuerParty = doc.createElement("cbc:EndpointID");
            // The despatch reference's issuer is built entirely from the partner's data. Every
            // EndpointID and every tax-scheme CompanyID in this document uses the same schemeID
            // attribute value.
            cbcDespatchDocumentReferenceIssuerParty.setAttribute("schemeID", "9948");
            cbcDespatchDocumentReferenceIssuerParty.appendChild(doc.createTextNode(strPibPartnera));
            cacDespatchDocumentReferenceIssuerParty.appendChild(cbcDespatchDocumentReferenceIssuerParty);
        
             //9
            Element cacDespatchDocumentReferencePartyName = doc.createElement("cac:PartyName");
             //10
            Element cbcDespatchDocumentReferenceCustomerName = doc.createElement("cbc:Name");
            cbcDespatchDocumentReferenceCustomerName.appendChild(doc.createTextNode(strNazivPartnera));
            cacDespatchDocumentReferencePartyName.appendChild(cbcDespatchDocumentReferenceCustomerName);
            cacDespatchDocumentReferenceIssuerParty.appendChild(cacDespatchDocumentReferencePartyName);
           
            //11
            Element cacDespatchDocumentReferenceCustomerPostalAddress = doc.createElement("cac:PostalAddress");
            //12
            Element cbcDespatchDocumentReferenceCustomerStreetName = doc.createElement("cbc:StreetName");
            cbcDespatchDocumentReferenceCustomerStreetName.appendChild(doc.createTextNode(strAdresaPartnera));
            cacDespatchDocumentReferenceCustomerPostalAddress.appendChild(cbcDespatchDocumentReferenceCustomerStreetName);
           
            //13
            Element cbcDespatchDocumentReferenceCustomerCityName = doc.createElement("cbc:CityName");
            cbcDespatchDocumentReferenceCustomerCityName.appendChild(doc.createTextNode(strMestoPartnera));
            cacDespatchDocumentReferenceCustomerPostalAddress.appendChild(cbcDespatchDocumentReferenceCustomerCityName);
           
             //14
            Element cbcDespatchDocumentReferenceCustomerPostalZone = doc.createElement("cbc:PostalZone");
            cbcDespatchDocumentReferenceCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojPartnera));
            cacDespatchDocumentReferenceCustomerPostalAddress.appendChild(cbcDespatchDocumentReferenceCustomerPostalZone);
            
            //15
            Element cacDespatchDocumentReferenceAddressLine = doc.createElement("cac:AddressLine");
            //16
            Element cbcDespatchDocumentReferenceAddressLine = doc.createElement("cbc:Line");
            cbcDespatchDocumentReferenceAddressLine.appendChild(doc.createTextNode(strAdresaPartnera));
            cacDespatchDocumentReferenceAddressLine.appendChild(cbcDespatchDocumentReferenceAddressLine);
            cacDespatchDocumentReferenceCustomerPostalAddress.appendChild(cacDespatchDocumentReferenceAddressLine);
            
            //17
            Element cacDespatchDocumentReferenceCustomerCountry = doc.createElement("cac:Country");
            //18
            Element cbcDespatchDocumentReferenceCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
            // The country code and name are fixed text here. The partner's zemlja column, read
            // into strZemljaPartnera, is not used.
            cbcDespatchDocumentReferenceCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacDespatchDocumentReferenceCustomerCountry.appendChild(cbcDespatchDocumentReferenceCustomerIdentificationCode);
            //19
            Element cbcDespatchDocumentReferenceCustomerNameCountry = doc.createElement("cbc:Name");
            cbcDespatchDocumentReferenceCustomerNameCountry.appendChild(doc.createTextNode("Serbia")); // ovde stavi naziv zemlje iz tabele 
            cacDespatchDocumentReferenceCustomerCountry.appendChild(cbcDespatchDocumentReferenceCustomerNameCountry);
            cacDespatchDocumentReferenceCustomerPostalAddress.appendChild(cacDespatchDocumentReferenceCustomerCountry);
            
            //20
            cacDespatchDocumentReferenceIssuerParty.appendChild(cacDespatchDocumentReferenceCustomerPostalAddress);
            //21
            Element cacDespatchDocumentReferenceCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
            //22
            Element cbcDespatchDocumentReferenceCustomerCompanyID = doc.createElement("cbc:CompanyID");
            cbcDespatchDocumentReferenceCustomerCompanyID.setAttribute("schemeID", "9948");
            // The tax CompanyID is the PIB with "RS" in front. For example, a PIB of 123456789
            // gives RS123456789. The PIB was trimmed when read, so no spaces end up inside the
            // value.
            cbcDespatchDocumentReferenceCustomerCompanyID.appendChild(doc.createTextNode("RS"+strPibPartnera));
            cacDespatchDocumentReferenceCustomerPartyTaxScheme.appendChild(cbcDespatchDocumentReferenceCustomerCompanyID);
            cacDespatchDocumentReferenceIssuerParty.appendChild(cacDespatchDocumentReferenceCustomerPartyTaxScheme);
            //23
            Element cacDespatchDocumentReferenceCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
            //24
            Element cbcDespatchDocumentReferenceCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
            cbcDespatchDocumentReferenceCustomerRegistrationName.appendChild(doc.createTextNode(strNazivPartnera));
            cacDespatchDocumentReferenceCustomerPartyLegalEntity.appendChild(cbcDespatchDocumentReferenceCustomerRegistrationName);
            
            //25
            Element cbcDespatchDocumentReferenceCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
            // The legal-entity CompanyID takes the registration number. A seven-digit value was
            // padded to eight digits when it was read.
            cbcDespatchDocumentReferenceCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPartnera));
            cacDespatchDocumentReferenceCustomerPartyLegalEntity.appendChild(cbcDespatchDocumentReferenceCustomerLegalCompanyID);
            cacDespatchDocumentReferenceIssuerParty.appendChild(cacDespatchDocumentReferenceCustomerPartyLegalEntity);
            
            //26
            Element cacDespatchDocumentReferenceCustomerContact = doc.createElement("cac:Contact");
            //27
            Element cbcDespatchDocumentReferenceCustomerNameContact = doc.createElement("cbc:Name");
            // In this issuer contact, a blank name, telephone or e-mail is written as a single
            // space. The DeliveryCustomerParty contact below leaves the same elements with no text
            // instead.
            if(strKontaktOsobaPartner != null && strKontaktOsobaPartner.trim().length() > 0){
                cbcDespatchDocumentReferenceCustomerNameContact.appendChild(doc.createTextNode(strKontaktOsobaPartner));
            }
            else  {
                cbcDespatchDocumentReferenceCustomerNameContact.appendChild(doc.createTextNode(" "));
            }
                
            cacDespatchDocumentReferenceCustomerContact.appendChild(cbcDespatchDocumentReferenceCustomerNameContact);
            
            //28
             Element cbcDespatchDocumentReferenceCustomerTelefonContact = doc.createElement("cbc:Telephone");
             if(strTelefonPartner != null && strTelefonPartner.trim().length() > 0){
                cbcDespatchDocumentReferenceCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPartner));
             }
            else
                 cbcDespatchDocumentReferenceCustomerTelefonContact.appendChild(doc.createTextNode(" "));
            cacDespatchDocumentReferenceCustomerContact.appendChild(cbcDespatchDocumentReferenceCustomerTelefonContact);
            
             //29
             Element cbcDespatchDocumentReferenceCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");
             if(strEmailPartner != null && strEmailPartner.trim().length() > 0){
                cbcDespatchDocumentReferenceCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPartner));
                
             }
             else
                 cbcDespatchDocumentReferenceCustomerElectronicMail.appendChild(doc.createTextNode(" "));
            
            cacDespatchDocumentReferenceCustomerContact.appendChild(cbcDespatchDocumentReferenceCustomerElectronicMail);
            cacDespatchDocumentReferenceIssuerParty.appendChild(cacDespatchDocumentReferenceCustomerContact);

            cacDespatchDocumentReference.appendChild(cacDespatchDocumentReferenceIssuerParty);

            rootElement.appendChild(cacDespatchDocumentReference);
            
            //30 xml prilog
            if (intXmlPrilog == 1){
                // The PDF is embedded only when intXmlPrilog is 1. Its ID reuses the e-invoice
                // number, and its filename attribute is the PDF's own file name.
                Element cac;
                cac = doc.createElement("cac:AdditionalDocumentReference");
               
                 //31
                Element caccbc = doc.createElement("cbc:ID");
                caccbc.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
                cac.appendChild(caccbc);      
                
                 //32
                Element caccbcAt = doc.createElement("cac:Attachment");
                 //33
                Element cbcAt = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                cbcAt.setAttribute("filename",filePdf.getName());
                cbcAt.setAttribute("encodingCode","base64");
                cbcAt.setAttribute("mimeCode","application/pdf");

                // The whole PDF is read into memory and base64-encoded. The text grows by about
                // four thirds, so a 300 KB file adds roughly 400 KB to the XML. Base64 output is
                // ASCII, so building the String with the default charset keeps the characters
                // unchanged.
                byte[] inFileBytes = Files.readAllBytes(Paths.get(filePdf.getPath()));
                byte[] encoded = Base64.getEncoder().encode(inFileBytes);
                String strPdf = new String(encoded);

                cbcAt.appendChild(doc.createTextNode(strPdf));
            
                caccbcAt.appendChild(cbcAt);
                
                cac.appendChild(caccbcAt);
            
                rootElement.appendChild(cac);
            
            }
            
            //34
            Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
            //35
            Element cacDeliveryCustomerPartyPartyParty = doc.createElement("cac:Party");
            //36
             Element cbcDeliveryCustomerPartyPartyEndPont = doc.createElement("cbc:EndpointID");
            // The delivery customer is the same partner again, with the same PIB, name and address
            // as the despatch issuer above. It is built as a separate subtree because a DOM node
            // can have only one parent.
            cbcDeliveryCustomerPartyPartyEndPont.setAttribute("schemeID", "9948");
            cbcDeliveryCustomerPartyPartyEndPont.appendChild(doc.createTextNode(strPibPartnera));
            cacDeliveryCustomerPartyPartyParty.appendChild(cbcDeliveryCustomerPartyPartyEndPont);
             
            //37     
            Element cacDeliveryCustomerPartyPartyName = doc.createElement("cac:PartyName");
             //38 
            Element cbcDeliveryCustomerPartyPartyName = doc.createElement("cbc:Name");
            cbcDeliveryCustomerPartyPartyName.appendChild(doc.createTextNode(strNazivPartnera));
            cacDeliveryCustomerPartyPartyName.appendChild(cbcDeliveryCustomerPartyPartyName);
            cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyPartyName);
           
            //39
            Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
            //40
            Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
            cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaPartnera));

            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerStreetName);
            //41
            Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");

            cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoPartnera));
            
            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerCityName);
            //42
            Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
            cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojPartnera));
            
            cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerPostalZone);
            //43
            Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
            //44
            Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
             
            cbcDeliveryCustomerLine.appendChild(doc.createTextNode(strAdresaPartnera));
            
            cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerAdressLine);
           
            //45
            Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
            //46
             Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
 
            cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);
            
             //47
            Element cbcDeliveryCustomerNameCountry = doc.createElement("cbc:Name");
            cbcDeliveryCustomerNameCountry.appendChild(doc.createTextNode("Serbia"));
            
            cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerNameCountry);
            cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);
            cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPostalAddress);
            
            //48
            Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
            //49
            Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
 
            cbcDeliveryCustomerCompanyID.setAttribute("schemeID", "9948");
            cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS"+strPibPartnera));
            
            cacDeliveryCustomerPartyTaxScheme.appendChild(cbcDeliveryCustomerCompanyID);
            cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyTaxScheme);
            
            //50
            Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
            //51
            Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
            cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivPartnera));
            
            cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);
            
            //52
            Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
 
            cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPartnera));
            
            cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);
            cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerPartyLegalEntity);
             
            //53
            Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");
            //54
            Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");
            // Blank name, telephone and e-mail leave empty elements here. The null checks matter
            // mainly for the telephone, since the contact and e-mail fields were turned from null
            // into empty strings when read.
            if(strKontaktOsobaPartner != null && strKontaktOsobaPartner.trim().length() > 0) {
              cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strKontaktOsobaPartner));  
            }
            
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);
            
            //55
            Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");
            if(strTelefonPartner != null && strTelefonPartner.trim().length() > 0) {
                cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPartner));
            }
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);
            //56
            Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");
            if(strEmailPartner != null && strEmailPartner.trim().length() > 0) {
                cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPartner));
            }
            
            cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);
            
            cacDeliveryCustomerPartyPartyParty.appendChild(cacDeliveryCustomerContact);
            
            cacDeliveryCustomerParty.appendChild(cacDeliveryCustomerPartyPartyParty);
            
            rootElement.appendChild(cacDeliveryCustomerParty);
            
            //57
            Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty");
            //58
            Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party");
            //59
            Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
            // The despatch supplier is built from the subject's data. Its country block has an
            // IdentificationCode but no country Name, unlike the two partner blocks.
            cbcDespatchSupplierPartyEndPont.setAttribute("schemeID", "9948");
            cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta));
            cacDespatchSupplierPartyParty.appendChild(cbcDespatchSupplierPartyEndPont);
             
            //60
            Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
            //61
            Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
 
            cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivSubjekta));
            
            cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyName);
           //62
            Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");
            //63
            Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
 
            cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
            
            cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyStreetName);
             //64
            Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
 
            cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(strMestoSubjekta));
            
            cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyCityName);
             //65
            Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
 
            cbcDespatchSupplierPartyPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));
            
            cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyPostalZone);
             //66
            Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
          //67
            Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
 
            cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(strAdresaSubjekta));
            
            cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);
             cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyAdressLine);
             //68
            Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");
            //69
             Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
 
            cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));
            
            cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);
            
            cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPostalAddress);
            
            //70
            Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
            //71
            Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
 
            cbcDespatchSupplierPartyCompanyID.setAttribute("schemeID", "9948");
            cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS"+strPibSubjekta));
            
            cacDespatchSupplierPartyPartyTaxScheme.appendChild(cbcDespatchSupplierPartyCompanyID);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyTaxScheme);
            
            //72
            Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
            //73
            Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
 
            cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));
            
            cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyRegistrationName);
            //74
            Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
 
            cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));
            
            cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyLegalCompanyID);
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyLegalEntity);
            
            //75
            Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact");
            //76
            Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");
            // The name is surname, a space, then first name. For example, surname "P" and first
            // name "I" give "P I". A null part is concatenated as the text "null".
            cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta+" "+strImeReferenta));
            
            cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);
           //77
             Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");
            if(strTelefonReferent != null && strTelefonReferent.trim().length()> 0) {
                cbcDespatchSupplierPartyTelephone.appendChild(doc.createTextNode(strTelefonReferent));
            }
            
            cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyTelephone);
              //78
             Element cbcDespatchSupplierPartyElectronicMail = doc.createElement("cbc:ElectronicMail");
            // The e-mail here is the subject's, from subjekti.elektronska_posta. The referent's
            // own e-mail is used only for the default carrier contact.
            if(strMailSubjekta != null && strMailSubjekta.trim().length()> 0) {
                cbcDespatchSupplierPartyElectronicMail.appendChild(doc.createTextNode(strMailSubjekta));
            }
            
            cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyElectronicMail);
            
            cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyContact);
            
            cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
            
            rootElement.appendChild(cacDespatchSupplierParty);
            
            //79
            Element cacShipment = doc.createElement("cac:Shipment");
            
            //80
            Element cbcGrossWeightMeasure = doc.createElement("cbc:GrossWeightMeasure");
            // Weight, volume and package count are copied as the text stored on the shipment row,
            // with no parsing or rounding. The unit codes are fixed as KGM and MTQ.
            cbcGrossWeightMeasure.setAttribute("unitCode", "KGM");
            cbcGrossWeightMeasure.appendChild(doc.createTextNode(strTezina));
            
            cacShipment.appendChild(cbcGrossWeightMeasure);
            
            //81
            Element cbcGrossVolumeMeasure = doc.createElement("cbc:GrossVolumeMeasure");
            cbcGrossVolumeMeasure.setAttribute("unitCode", "MTQ");
            cbcGrossVolumeMeasure.appendChild(doc.createTextNode(strZapremina));
            cacShipment.appendChild(cbcGrossVolumeMeasure);
            
           //82 
            Element cbcTotalTransportHandlingUnitQuantity = doc.createElement("cbc:TotalTransportHandlingUnitQuantity");
 
            cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode(strBrojPaketa));
            
            
            cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);
            rootElement.appendChild(cacShipment);
            
            //ShipmentStage
            
            //83
            Element cacShipmentStage = doc.createElement("cac:ShipmentStage");
            // id
            //84
            Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");
 
            // Only one ShipmentStage is written, so its ID is always "1".
            cbcIdCacShipmentStage.appendChild(doc.createTextNode("1"));
            
            cacShipmentStage.appendChild(cbcIdCacShipmentStage);
            
            //85
            Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
            //86
             Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
            cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
            // Carrier data come from the carrier fields, which hold the subject's data unless a
            // carrier partner was found. The long name fills both PartyName and RegistrationName.
            cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));
            cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
            //87
            Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
            //88
            Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name");
            cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
            
            cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
            
            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
            
            //89
            Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
            //90
            Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
            cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));
            
            cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
            //91
             Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
            cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));
            
            cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
            //92
             Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
            cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika));
            
            cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);
            //93
            Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
            //94
             Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line");
            cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(strUlicaPrevoznika));
            
            cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);
            cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);
            
            //95
            Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");
            //96
            Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));
            
            cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);
            cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);
            
            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);
            
            //97
            Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
            //98
            Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
            cbcShipmentStageCarrierCompanyID.setAttribute("schemeID", "9948");
            cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS"+strPibPrevoznika));
            
            cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID);
            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);
            
            //99
            Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
            //100
            Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
            
            cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
            
            cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);
             //101
            Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
            cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
            
            cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);
            
            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity);
            
             //102
            Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
            //103
            Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");
            if(strContactImePrevoznika != null && strContactImePrevoznika.trim().length()>0){
                cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));
            }
            
            cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);
             //104
            Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");
            if(strTelefonPrevoznika != null && strTelefonPrevoznika.trim().length()>0){
                cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika));
            }
            
            cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);
            
             //105
            Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");
            if(strEmailPrevoznika != null && strEmailPrevoznika.trim().length()>0){
                cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
            }
            
            cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);
            
            cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);
            cacShipmentStage.appendChild(cacShipmentStageCarrierParty);
            
            //106
            Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
            //107
            Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
            //108
            Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
            cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
            
            cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);
            
            cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
            cacShipmentStage.appendChild(cacShipmentStageTransportMeans);
            
            //109
            Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
            //110
            Element cbcShipmentStageDescriptioncacLoadingPortLocation = doc.createElement("cbc:Description");
            // The loading location is the subject's city. The unloading location is the city of
            // the delivery place, which falls back to the partner's city when the delivery object
            // has none.
            cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(strMestoSubjekta));
            
            cacShipmentStageLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacLoadingPortLocation);
            cacShipmentStage.appendChild(cacShipmentStageLoadingPortLocation);
            
            //111
            Element cacShipmentStageUnLoadingPortLocation= doc.createElement("cac:UnloadingPortLocation");
            //112
            Element cbcShipmentStageDescriptioncacUnLoadingPortLocation = doc.createElement("cbc:Description");
 
            cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(strMestoMestaIsporuke));
            
            cacShipmentStageUnLoadingPortLocation.appendChild(cbcShipmentStageDescriptioncacUnLoadingPortLocation);
            cacShipmentStage.appendChild(cacShipmentStageUnLoadingPortLocation);
            
            //113
            Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
            //114
            Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
            
            // The driver's ID element takes the driver's e-mail. Name, telephone and
            // identity-document data follow from either the radnik row or the free-text shipment
            // columns, depending on intPrevozTabele.
            cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
            
            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);
             //115
            Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
            
            cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
            
            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
            //116
            Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
            
            cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
            
            cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
             //117
            Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
            //118
            Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
            
            cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));
            
            cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
            cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);
            
            //119
            Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
            //120
            Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
            
            cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
            
            cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
            
            //121
           Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
            
            cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
            
            cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageDocumentType);
            cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);
            cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
            
            cacShipment.appendChild(cacShipmentStage);
            
            //122
            Element cacShipmentDelivery = doc.createElement("cac:Delivery");
            
            
            // strStDatumOtpreme must be at least 11 characters long, or substring throws. For text
            // shaped like yyyy-MM-dd HH:mm:ss, characters 0–9 give the date, the separator at
            // index 10 is skipped, and "HH:mm:ss" becomes the time.
            String strPlDatumActual = strStDatumOtpreme.substring(0,10);
            String strPlVremeActual = strStDatumOtpreme.substring(11);
            
            //122.1
            Element cbcShipmentDeliveryDespatchActualDespatchDate = doc.createElement("cbc:ActualDeliveryDate");
            cbcShipmentDeliveryDespatchActualDespatchDate.appendChild(doc.createTextNode(strPlDatumActual));
            cacShipmentDelivery.appendChild(cbcShipmentDeliveryDespatchActualDespatchDate);

            //122.2
            Element cbcShipmentDeliveryDespatchActualDespatchTime = doc.createElement("cbc:ActualDeliveryTime");
            cbcShipmentDeliveryDespatchActualDespatchTime.appendChild(doc.createTextNode(strPlVremeActual));
            cacShipmentDelivery.appendChild(cbcShipmentDeliveryDespatchActualDespatchTime);


            // The DeliveryAddress comes from the delivery-place fields, which were already filled
            // with partner values where the delivery object was blank. CountrySubentity repeats
            // the city.
            Element cacShipmentDeliveryLocation = doc.createElement("cac:DeliveryAddress");
            Element cbcShipmentDeliveryStreetName = doc.createElement("cbc:StreetName");
 
            cbcShipmentDeliveryStreetName.appendChild(doc.createTextNode(strAdresaMestaIsporuke));
            
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);
            //124
            Element cbcShipmentDeliveryCityName = doc.createElement("cbc:CityName");
 
            cbcShipmentDeliveryCityName.appendChild(doc.createTextNode(strMestoMestaIsporuke));
            
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryCityName);
            //125
            Element cbcShipmentDeliveryPostalZone = doc.createElement("cbc:PostalZone");
            // Checks the postal code a second time, now with trim. A value that holds only spaces
            // is also replaced by the partner's postal code.
            if(strPostBrMestaIsporuke == null || strPostBrMestaIsporuke.trim().length() <= 0)
                strPostBrMestaIsporuke = strPostBrojPartnera;
            
            cbcShipmentDeliveryPostalZone.appendChild(doc.createTextNode(strPostBrMestaIsporuke));
            
            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryPostalZone);
           
            //126
            Element cbcShipmentCountrySubentity = doc.createElement("cbc:CountrySubentity");
            cbcShipmentCountrySubentity.appendChild(doc.createTextNode(strMestoMestaIsporuke));
            
            cacShipmentDeliveryLocation.appendChild(cbcShipmentCountrySubentity);
             
            //127
            Element cacShipmentAddressLine = doc.createElement("cac:AddressLine");
            //128
            Element cbcShipmentLineAdress = doc.createElement("cbc:Line");
            // Both AddressLine/Line elements in the delivery part carry the fixed text "123", not
            // a value read from the database.
            cbcShipmentLineAdress.appendChild(doc.createTextNode("123"));
            cacShipmentAddressLine.appendChild(cbcShipmentLineAdress);
            cacShipmentDeliveryLocation.appendChild(cacShipmentAddressLine);
            
            //129
            Element cacShipmentDeliverCountry = doc.createElement("cac:Country");
            //130
            Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacShipmentDeliverCountry.appendChild(cbcShipmentDeliveryIdentificationCode);
            cacShipmentDeliveryLocation.appendChild(cacShipmentDeliverCountry);
             
            cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);
            
            //131
            Element cacShipmentDeliveryDespatch = doc.createElement("cac:Despatch");
            //132
            Element cacShipmentDeliveryDespatchAddress = doc.createElement("cac:DespatchAddress");
            
            Element cbcShipmentDeliveryDespatchStreetName = doc.createElement("cbc:StreetName");
            // The Despatch address comes from the document's own objekti row. Each element is
            // appended even when empty, and text is added only when the value has length. The
            // check does not trim, so a value of spaces is written.
            if(strAdresaObjektaIsporuke!=null && strAdresaObjektaIsporuke.length()>0)
                cbcShipmentDeliveryDespatchStreetName.appendChild(doc.createTextNode(strAdresaObjektaIsporuke));
            
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);
             //134
            Element cbcShipmentDeliveryDespatchCityName = doc.createElement("cbc:CityName");
            if(strMestoObjektasporuke!=null && strMestoObjektasporuke.length()>0)
               cbcShipmentDeliveryDespatchCityName.appendChild(doc.createTextNode(strMestoObjektasporuke));
            
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);
            //135
            Element cbcShipmentDeliveryDespatchPostalZone = doc.createElement("cbc:PostalZone");
            if(strPostBrObjektaIsporuke!=null && strPostBrObjektaIsporuke.length()>0)
               cbcShipmentDeliveryDespatchPostalZone.appendChild(doc.createTextNode(strPostBrObjektaIsporuke));
        
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);
           
            //136
            Element cbcShipmentDeliveryDespathCountrySubentity = doc.createElement("cbc:CountrySubentity");
             if(strMestoObjektasporuke!=null && strMestoObjektasporuke.length()>0)
               cbcShipmentDeliveryDespathCountrySubentity.appendChild(doc.createTextNode(strMestoObjektasporuke));
            
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespathCountrySubentity);
            //137
            Element cacShipmentDeliveryDespathAddressLine = doc.createElement("cac:AddressLine");
             //138
            Element cbcShipmentDeliveryDespachLineAdress = doc.createElement("cbc:Line");
            cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode("123"));
            cacShipmentDeliveryDespathAddressLine.appendChild(cbcShipmentDeliveryDespachLineAdress);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);
             
            //139
            Element cacShipmentDeliveryDespathCountry = doc.createElement("cac:Country");
            //140
            Element cbcShipmentDeliveryDespathIdentificationCode = doc.createElement("cbc:IdentificationCode");
            cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS"));
            cacShipmentDeliveryDespathCountry.appendChild(cbcShipmentDeliveryDespathIdentificationCode);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);
            
            cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);
        
        cacShipment.appendChild(cacShipmentDelivery);
        
        // appendChild on a node that already has a parent moves it instead of copying it. Shipment
        // was the last child of the root, so it stays where it was, once, and the receipt lines
        // follow it.
        rootElement.appendChild(cacShipment);
                    
        //sada ide na stavke artikala
        Integer redniBroj = 0;
        
        // Column positions used below: 2 o_id, 3 o_altid, 4 o_barkod, 5 o_naziv, 9 o_primljeno, 10
        // o_vraceno, 15 p_vrsta, 18–21 the excise category, packaging type, brand code and value,
        // and 22 o_nema_akcize. Reordering the select list shifts these indexes.
        String stavkeSql = "SELECT  o_vrsta, o_id, o_altid, o_barkod, o_naziv, o_jm,o_otpremljeno,o_pristiglo,o_primljeno,o_vraceno," +
                "o_suma_otpremljeno,o_suma_pristiglo,o_suma_primljeno,o_suma_vraceno,p_vrsta,o_opis_akcize,o_iznos_akcize,o_kategorija_akcize," +
                "o_tip_pakovanja_akcize,o_sifra_robne_marke_akcize,o_vrednost_akcize,o_nema_akcize FROM stavke_artikala_eprijemnica("+idDokumenta+","+idPartnera+")";
        System.out.println(stavkeSql);
        Statement stmt = conn.createStatement();                
        ResultSet rset = stmt.executeQuery(stavkeSql);
        
        // Each row becomes one ReceiptLine, appended in the order the stored function returns its
        // rows. No rows leaves a document with no lines.
        while (rset.next()) {
            
            //140
            Element cacReceiptLine = doc.createElement("cac:ReceiptLine");
            // One counter serves as the line ID, the OrderLineReference LineID and the
            // DespatchLineReference LineID. The third row gets 3 in all three.
            redniBroj = redniBroj + 1;
            
            //141
            Element cbcIDReceiptLine = doc.createElement("cbc:ID");
            cbcIDReceiptLine.appendChild(doc.createTextNode(redniBroj.toString()));
            cacReceiptLine.appendChild(cbcIDReceiptLine);
            
            // A non-blank p_vrsta is added as a line Note. A null or blank value leaves out the
            // Note element.
            if (rset.getString(15) != null  && rset.getString(15).trim().length() > 0){
                Element cbcNoteVrsta = doc.createElement("cbc:Note");
                cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(15)));
                cacReceiptLine.appendChild(cbcNoteVrsta);
            }
            
            //141.1
            Element cbcReceivedQuantity = doc.createElement("cbc:ReceivedQuantity");
            cbcReceivedQuantity.setAttribute("unitCode", "EA");
            // The received quantity comes from o_primljeno and the rejected quantity from
            // o_vraceno. Both carry unit code EA whatever the row's o_jm says.
            cbcReceivedQuantity.appendChild(doc.createTextNode(rset.getString(9)));
            cacReceiptLine.appendChild(cbcReceivedQuantity);
                    
            //141.2            
            Element cbcRejectedQuantity = doc.createElement("cbc:RejectedQuantity");
            cbcRejectedQuantity.setAttribute("unitCode", "EA");
            cbcRejectedQuantity.appendChild(doc.createTextNode(rset.getString(10)));
            cacReceiptLine.appendChild(cbcRejectedQuantity);
                    
            //ide dalje
            //142
            Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
            //143
            Element cbcOrderLineID = doc.createElement("cbc:LineID");
            cbcOrderLineID.appendChild(doc.createTextNode(redniBroj.toString()));
            cacOrderLineReference.appendChild(cbcOrderLineID);
            
            cacReceiptLine.appendChild(cacOrderLineReference);
            
            //144
            Element cacDespatchLineReference = doc.createElement("cac:DespatchLineReference");
            
            //145
            Element cbcDespatchLineID = doc.createElement("cbc:LineID");
            cbcDespatchLineID.appendChild(doc.createTextNode(redniBroj.toString()));
            cacDespatchLineReference.appendChild(cbcDespatchLineID);
            
            cacReceiptLine.appendChild(cacDespatchLineReference);
            
            //146
            Element cacStavkaItem = doc.createElement("cac:Item");
            //147
            Element cbcDescriptionItem = doc.createElement("cbc:Description");            
            // The article name is written as both Description and Name.
            cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(5)));
            cacStavkaItem.appendChild(cbcDescriptionItem);
            
            //148
            Element cbcStavkaName = doc.createElement("cbc:Name");            
            cbcStavkaName.appendChild(doc.createTextNode(rset.getString(5)));
            cacStavkaItem.appendChild(cbcStavkaName);
            // The buyer's item ID appears only for a non-blank o_altid. The seller's ID from o_id
            // is always written.
            if(rset.getString(3)!= null &&  rset.getString(3).trim().length()>0){
                Element cacBuyersItemIdentification = doc.createElement("cac:BuyersItemIdentification");
                //149
                Element cbcBuyersStavkaID = doc.createElement("cbc:ID");
                cbcBuyersStavkaID.appendChild(doc.createTextNode(rset.getString(3)));
                cacBuyersItemIdentification.appendChild(cbcBuyersStavkaID);
                cacStavkaItem.appendChild(cacBuyersItemIdentification);
            }
    
            //150
            Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
            //151
            Element cbcStavkaID = doc.createElement("cbc:ID");
            cbcStavkaID.appendChild(doc.createTextNode(rset.getString(2)));
            cacSellersItemIdentification.appendChild(cbcStavkaID);
            cacStavkaItem.appendChild(cacSellersItemIdentification);

            //152
            Element cacStandardItemIdentification = doc.createElement("cac:StandardItemIdentification");
            //153
            Element cbcStavkaStandardID = doc.createElement("cbc:ID");
            
            // A blank or missing barcode is replaced by the fixed value 11111111, so
            // StandardItemIdentification is never empty.
            if(rset.getString(4) != null && rset.getString(4).trim().length() > 0)
                cbcStavkaStandardID.appendChild(doc.createTextNode(rset.getString(4)));
            else
                cbcStavkaStandardID.appendChild(doc.createTextNode("11111111"));
            cacStandardItemIdentification.appendChild(cbcStavkaStandardID);
            cacStavkaItem.appendChild(cacStandardItemIdentification);
            
            // Excise properties are added only when column 22 is 1. getInt returns 0 for SQL NULL,
            // so a null column adds nothing. When it is 1, column 18 must be non-null because
            // contentEquals is called on it.
            if(rset.getInt(22) == 1) { 
                //154
                Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty");
                //155
                Element cbcNameAdditional1 = doc.createElement("cbc:Name");
                cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);
                //156
                Element cbcValueAdditional1 = doc.createElement("cbc:Value");
                cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(18)));
                cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                // For category DUVAN, two properties are written: the packaging type, named
                // AKCIZE.DUVAN.TIP_PAKOVANJA, and the brand code if one is present.
                if(rset.getString(18).contentEquals("DUVAN")){
                    //157
                    Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                    //158
                    Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                    cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(18) +".TIP_PAKOVANJA"));
                    cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                    //159
                    Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                    cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(19)));
                    cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                    cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                    if(rset.getString(20) != null && rset.getString(20).length()>0){
                        //160
                        Element cacAdditionalItemProperty3 = doc.createElement("cac:AdditionalItemProperty");
                        //161
                        Element cbcNameAdditional3 = doc.createElement("cbc:Name");
                        cbcNameAdditional3.appendChild(doc.createTextNode("AKCIZE." + rset.getString(18) + ".SIFRA_ROBNE_MARKE"));
                        cacAdditionalItemProperty3.appendChild(cbcNameAdditional3);
                        //162
                        Element cbcValueAdditional3 = doc.createElement("cbc:Value");
                        cbcValueAdditional3.appendChild(doc.createTextNode(rset.getString(20)));
                        cacAdditionalItemProperty3.appendChild(cbcValueAdditional3);
                        cacStavkaItem.appendChild(cacAdditionalItemProperty3);
                    }
                }
                else {
                    //157
                    Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");
                    //158
                    Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                    // Other categories get a single property named from columns 18 and 19, with
                    // column 21 as its value. Category X with column 19 Y gives the name
                    // AKCIZE.X.Y.
                    cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+"."+rset.getString(19)));
                    cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                    //159
                    Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                    cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(21)));
                    cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                    cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                }
            }        
            cacReceiptLine.appendChild(cacStavkaItem);
            rootElement.appendChild(cacReceiptLine);
                    
        }   
            
        // Closing the statement also closes its ResultSet. All rows have been read by now, so
        // nothing is lost.
        stmt.close();
            // Upisivanje u fajl ovde
            
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // The declared encoding and the writer's charset are both UTF-8. The header in the file
        // therefore matches the bytes actually written.
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        DOMSource source = new DOMSource(doc);
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The indent-amount output property is read by the JDK's built-in transformer. Without it,
        // INDENT alone may produce no visible indentation.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                
        // An existing file at this path is overwritten.
        OutputStream outputStream = new FileOutputStream(file);           
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        StreamResult result = new StreamResult(outputStreamWriter);

        transformer.transform(source, result);
                
        System.out.println("File saved!");
        System.out.println("napravljen XmlFileOtpremnica....");
                
        // Closing the writer flushes it and also closes the FileOutputStream under it. The file is
        // complete before the user is asked to send it.
        outputStreamWriter.close();
            
        int input = 0;
            
        // Only Yes sends. No, Cancel and closing the dialog all leave the file written but not
        // sent.
        input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"+file.getPath()+"\nDa li saljete doukment\nna sajt poreske uprave\n", "Ais-Pmm poruka za vas",
        JOptionPane.YES_NO_CANCEL_OPTION);
            
        // The file written to disk is the one uploaded, so anything that edits it between the
        // dialog and the send also changes what is sent.
        if (input == JOptionPane.YES_OPTION) {
                  
            saljiEOtpremnicaHTTPClient(file, idDokumenta, conn);
            
            }
        } catch (ParserConfigurationException | TransformerException e) {
        } catch (IOException ex) {
            // I/O and SQL failures are logged only. The user sees no dialog, and a partly written
            // file may remain.
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 
    
    /**
     * Loads document, subject, partner, referent and object data with one inner-join query. A
     * document missing any joined row, for example a partner with no e_fakture_xml entry, returns
     * nothing, and the fields keep their old values. Columns are read by position in the select
     * list. A SQLException is logged and marks the read as failed, so no XML is built from it.
     */
    private void ocitajPodatkeZaPrijemnicu(int idDokumenta){
        // The date and time formatters are created on each call. SimpleDateFormat is not shared
        // between threads this way.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
       
        try {
            
            // An implicit inner join over eight tables, filtered by the document id. Columns are
            // read by index below, for example 5 datumotpremnice, 8 dokumenta.datum, 14
            // objekti_sifra, 15 objekti_id, 54 the e-invoice number, 56 the partner's telephone.
            // Inserting a column in the middle shifts every later index.
            String sql = "SELECT dokumenta_eprijemnica.dokumenta_eprijemnica_id,dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.partneri_id,dokumenta_eprijemnica.brojotpremnice,dokumenta_eprijemnica.datumotpremnice,dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id,vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id,subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta,subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta,partneri.partneri_sifra as sifra_partnera,partneri.kratak_naziv as naziv_partnera,partneri.maticnibroj as maticni_broj_partnera,partneri.postanski_broj as post_broj_partnera,partneri.mesto as mesto_partnera,partneri.adresa as adresa_partnera,partneri.zemlja as zemlja_partnera,subjekti.maticnibroj as maticni_roj_subjekta,subjekti.elektronska_posta as mail_subjekta,referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta,partneri.pib as pib_partnera,partneri.maticnibroj as maticnibroj_partnera,partneri.sifradelatnosti as sif_delat_partnera,partneri.kontakt_eotpremnica as kontakt_eotpremnica,partneri.email_eotpremnica as email_eotpremnica,subjekti.dugi_naziv as dugi_naziv_sujekta,partneri.dugi_naziv as dugi_naziv_partnera,subjekti.pdv as pdv_subjekt,partneri.indikatorpdv as pdv_partner,subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica as api_key_otpremnica,subjekti.jbkjs as jbkjs_subjekt,partneri.jbkjs as jbkjs_partner,partneri.broj_ugovora_kupac as broj_ugovora_kupac,partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac,e_fakture_xml.veza as e_fakture_xml_id,partneri.gln_partner as gln_partner,subjekti.gln_kod as gln_kod_subjekt,objekti.gln_kod as gln_kod_objekt,referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta as e_mail_referenta,subjekti.sifra_dobavljaca as sifra_dobavljaca,vrati_broj_dokumenta_efak(dokumenta.dokumenta_id),vrstadokumenta.xml_prilog as xml_prilog,partneri.telefon_eotpremnica as telefon_eotpremnica,partneri.kontakt_eotpremnica as kontakt_eotpremnica,objekti.naziv as naziv_objekta,objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta FROM dokumenta, vrstadokumenta, dokumenta_eprijemnica, objekti, subjekti, partneri, referenti, e_fakture_xml WHERE dokumenta_eprijemnica.dokumenta_id = "
                    +idDokumenta+ 
                    " AND dokumenta_eprijemnica.dokumenta_id = dokumenta.dokumenta_id AND dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND " +
                    "dokumenta.objekti_id = objekti.objekti_id AND dokumenta.subjekti_id = subjekti.subjekti_id AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id" + 
                    " AND dokumenta.uradio_referent_id = referenti.referenti_id AND partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";
            
            System.out.println(sql);
          
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            
            // Only the first row is used. Any further rows from the join are ignored.
            if (rset.next()) {
                intObjektiId =rset.getInt(15); // uzimam objekti_id
                intSubjektiId = rset.getInt(6); // uzimam subjekti_id
                // The issue date is the current date as yyyy-MM-dd. Its first four characters give
                // strGodinaFakture, the year.
                strIssueDate = dt.format(getCurrentJavaSqlDate());
                // One document date (column 8) fills the start, due, actual and tax dates. Columns
                // 8 and 5 must not be null, because formatting a null date throws
                // NullPointerException, which the SQLException catch does not handle.
                strStartDate = dt.format(rset.getDate(8));
                strDatmOtpremnice = dt.format(rset.getDate(5));
                strDueDate = dt.format(rset.getDate(8));
                strActualDate = dt.format(rset.getDate(8));
                datumPoreza = rset.getDate(8);
                strdatumOtpremniceNis = dt.format(rset.getDate(8));
                strBrojRacunaPoz = rset.getString(7);    
                // The object code and the document number are joined with a hyphen. For example,
                // object code 12 and number 345 give "12-345".
                strBrojRacuna = rset.getInt(14)+"-"+rset.getString(7);
                strGodinaFakture = strIssueDate.substring(0, 4);
                strBrojRacunaEfaktura = rset.getString(54);
                mestoIzdavanjeRacuna = rset.getString(16);
                invoiceIssuePlaceData = rset.getString(16);
                strFormattedTime = myDateObj.format(myFormatObj);
                strBrojOtpremnice = rset.getString(4);
                if (intDokumentUsluga == null) intDokumentUsluga = 0;
                
                // A missing despatch number on a non-service document takes the e-invoice number,
                // and its date becomes the document date. An empty string counts as missing, the
                // same as null.
                if (intDokumentUsluga == 0  &&  ((strBrojOtpremnice == null) || strBrojOtpremnice.length() == 0  )) {
                    strBrojOtpremnice = strBrojRacunaEfaktura;
                    strDatmOtpremnice = strActualDate;
                   }
                   strMestoSubjekta = rset.getString(16);
                   strNazivSubjekta = rset.getString(17);
                   // The PIBs and registration numbers are trimmed, so their columns must not be
                   // null. Trimming stops padded database values from leaving spaces inside "RS"
                   // plus PIB and in the IDs.
                   strPibSubjekta = rset.getString(18).trim();
                   strPostBrojSubjekta = rset.getString(19);
                   strAdresaSubjekta = rset.getString(20);
                   strSifraPartnera = rset.getString(21);
                   strNazivPartnera = rset.getString(22);
                   strMaticniBrojPartnera = rset.getString(23).trim();
                   
                   // A seven-digit registration number gets one leading zero. For example, 1234567
                   // becomes 01234567. Other lengths are left unchanged.
                   if(strMaticniBrojPartnera.length()==7)
                    {
                      strMaticniBrojPartnera = "0"+strMaticniBrojPartnera;  // formatiraj maticni cb ako je duzine 7 da bude 8 cifara
                    }
                   strPostBrojPartnera = rset.getString(24);
                   strMestoPartnera = rset.getString(25);
                   strAdresaPartnera = rset.getString(26);
                   strZemljaPartnera = rset.getString(27);
                   // Reset to zero on every read, so the partner-object lookup that follows uses
                   // zero as its key.
                   idPartneriObjekti = 0;
                   idPartnera = rset.getInt(3);
                   strMaticniBrojSubjekta = rset.getString(28).trim();
                   strMailSubjekta = rset.getString(29);
                   strImeReferenta = rset.getString(30);
                   strPrezimeReferenta = rset.getString(31);
                   strPibPartnera = rset.getString(32).trim();
                   strSifraDelatnostiPartnera = rset.getString(34);
                   strEmailPartner = rset.getString(36);
                   strTelefonPartner = rset.getString(56);
                   strKontaktOsobaPartner = rset.getString(35);
                   
                   // Contact and e-mail become empty strings instead of null. The fallback checks
                   // later in this method call length() on them, and a null would throw there.
                   if(strKontaktOsobaPartner == null) {
                       strKontaktOsobaPartner = "";
                   }
                   
                   if(strEmailPartner == null) {
                       strEmailPartner = "";
                   }
                   
                   // The long names are kept separately. The builder uses them only when the
                   // matching nadzor setting is 1.
                   strNazivSubjektaPun = rset.getString(37);
                   strNazivPartneraPun = rset.getString(38);
                   intSubjektPdv = rset.getInt(39);
                   intPartnerPdv = rset.getInt(40);
                   urlOtpremnica = rset.getString(41);
                   apiKeyOtpremnica = rset.getString(42);
                   // Column 12 is vrstadokumenta.tip_dokumenta, not the document type id in column
                   // 10.
                   intVrstadokumenta = rset.getInt(12);
                   jbkjsSubjekt = rset.getString(43);
                   if (jbkjsSubjekt == null) jbkjsSubjekt = ""; 
                   jbkjsPartner = rset.getString(44);
                   if (jbkjsPartner == null) jbkjsPartner ="";
                   strBrojUgovoraKupac =rset.getString(45);
                   if (strBrojUgovoraKupac == null) strBrojUgovoraKupac = "";
                   strBrojUgovoraDobavljac =rset.getString(46);
                   if (strBrojUgovoraDobavljac == null) strBrojUgovoraDobavljac = "";
                   intEfaktureXmlId =rset.getInt(47);
                   if (intEfaktureXmlId == null) intEfaktureXmlId = 0;
                   strGlnPartner =rset.getString(48);
                   if (strGlnPartner == null) strGlnPartner = "";
                   strGlnPartner = strGlnPartner.trim();
                   strGlnSubjekt = rset.getString(49);
                   if (strGlnSubjekt == null) strGlnSubjekt = "";
                   strGlnSubjekt = strGlnSubjekt.trim();
                   strGlnSubjektObjekt = rset.getString(50);
                   if (strGlnSubjektObjekt == null) strGlnSubjektObjekt = "";
                   strGlnSubjektObjekt = strGlnSubjektObjekt.trim();
                   strTelefonReferent = rset.getString(51);
                   if (strTelefonReferent == null) strTelefonReferent = "";
                   strEmailReferent = rset.getString(52);
                   if (strEmailReferent == null) strEmailReferent = "";
                   strSifraDoavljaca = rset.getString(53);
                   if (strSifraDoavljaca == null) strSifraDoavljaca = "";
                   // getInt turns a NULL xml_prilog into 0, which leaves the PDF out of the XML.
                   intXmlPrilog = rset.getInt(55);// xml_prilog
                   // Name, address, city and postal code of the document's objekti row fill the
                   // despatch-object fields. Null becomes an empty string, so the builder's length
                   // checks are safe to call.
                   strNazivObjektaIsporuke = rset.getString(58); // objekat isporuke za prijemnicu
                    System.out.println("strNazivObjektaIsporuke");
                    System.out.println(strNazivObjektaIsporuke);
                   if(strNazivObjektaIsporuke == null) strNazivObjektaIsporuke="";
                   strAdresaObjektaIsporuke = rset.getString(59);
                   System.out.println("strAdresaObjektaIsporuke");
                   System.out.println(strAdresaObjektaIsporuke);
                   if(strAdresaObjektaIsporuke == null) strAdresaObjektaIsporuke="";
                   strMestoObjektasporuke = rset.getString(13);
                   System.out.println("strMestoObjektasporuke");
                    System.out.println(strMestoObjektasporuke);
                   if(strMestoObjektasporuke == null) strMestoObjektasporuke="";
                   strPostBrObjektaIsporuke = rset.getString(60);
                   System.out.println("strPostBrObjektaIsporuke");
                    System.out.println(strPostBrObjektaIsporuke);
                   if(strPostBrObjektaIsporuke == null) strPostBrObjektaIsporuke="";
                   // prevoznik se za sad uzima iz podataka subjekta
                   strKratakNazivPrevoznika = strNazivSubjekta;
                   // The carrier's long name is the subject's long name from column 37, whatever
                   // the DUGI_NAZS setting is. Tax number, address, registration number and
                   // contact all come from the subject and its referent.
                   strDugNazivPrevoznika = rset.getString(37);
                   strPibPrevoznika = strPibSubjekta;
                   strUlicaPrevoznika = strAdresaSubjekta;
                   strMestoPrevoznika = strMestoSubjekta;
                   strPostBrojPrevoznika = strPostBrojSubjekta;
                   strMaticniBrojPrevoznika = strMaticniBrojSubjekta;
                   // The activity field of the default carrier is fixed text, not a code read from
                   // the database.
                   strSifraDelatnostiPrevoznika = "Pravno lice";
                   // The contact is first name, then surname, with a space added only when a
                   // surname exists. This is the reverse of the order used for the supplier
                   // contact in the XML.
                   String strKontaktOsobaSubjekt = strImeReferenta;
                   if(strPrezimeReferenta != null && strPrezimeReferenta.length() > 0) {
                        strKontaktOsobaSubjekt = strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);
                    }
                   
                   strContactImePrevoznika = strKontaktOsobaSubjekt;
                   strTelefonPrevoznika = strTelefonReferent;
                   strEmailPrevoznika = strEmailReferent;
                   
            }
            
            // ovde ide partner objekat ako je aktivni partner objekat
            sql = "SELECT partneri_objekti.sifra,partneri_objekti.naziv,partneri_objekti.adresa,partneri_objekti.mesto,partneri_objekti.postanski_broj,partneri_objekti.jbkjs," +
                    "partneri_objekti.gln_objekt,partneri_objekti.e_mail_objekt,partneri_objekti.telefon_objekt,partneri_objekti.kontakt_objekt FROM partneri_objekti WHERE partneri_objekti.partneri_objekti_id = "+idPartneriObjekti;
            // The first statement is closed before the variable is reused, so only one statement
            // is open at a time.
            stmt.close();
            
            System.out.println(sql);
            
            stmt = conn.createStatement();                
            rset = stmt.executeQuery(sql);
            
            // When a partner object is found, each null column becomes an empty string. GLN,
            // e-mail, telephone and contact are also trimmed.
            if (rset.next()){
                strSifraObjektaIsporuke = rset.getString(1);
                if (strSifraObjektaIsporuke == null) strSifraObjektaIsporuke = "";
                strNazivMestaIsporuke = rset.getString(2);
                if(strNazivMestaIsporuke == null) strNazivMestaIsporuke = "";
                strAdresaMestaIsporuke = rset.getString(3);
                if (strAdresaMestaIsporuke == null) strAdresaMestaIsporuke = "";
                strMestoMestaIsporuke = rset.getString(4);
                if (strMestoMestaIsporuke == null) strMestoMestaIsporuke = "";
                strPostBrMestaIsporuke = rset.getString(5);
                if (strPostBrMestaIsporuke == null) strPostBrMestaIsporuke = "";
                String jbkjsObject = rset.getString(6);
                // A non-empty jbkjs on the object replaces the partner's value. The pre-upload
                // check then looks up the object's code instead.
                if (jbkjsObject != null && jbkjsObject.length() > 0) jbkjsPartner = jbkjsObject;
                
                strGlnPartnerObjekt = rset.getString(7);
                if(strGlnPartnerObjekt == null) strGlnPartnerObjekt = "";
                strGlnPartnerObjekt = strGlnPartnerObjekt.trim();
                strEmailMestaIsporuke = rset.getString(8);
                System.out.println("strEmailMestaIsporuke");
                System.out.println(strEmailMestaIsporuke);
                if(strEmailMestaIsporuke == null) strEmailMestaIsporuke = "";
                strEmailMestaIsporuke = strEmailMestaIsporuke.trim();
                strTelefonMestaIsporuke = rset.getString(9);
                System.out.println("strTelefonMestaIsporuke");
                System.out.println(strTelefonMestaIsporuke);
                if(strTelefonMestaIsporuke == null) strTelefonMestaIsporuke = "";
                strTelefonMestaIsporuke = strTelefonMestaIsporuke.trim();
                strKontaktMestaIsporuke = rset.getString(10);
                System.out.println("strKontaktMestaIsporuke");
                System.out.println(strKontaktMestaIsporuke);
                if(strKontaktMestaIsporuke == null) strKontaktMestaIsporuke = "";
                strKontaktMestaIsporuke = strKontaktMestaIsporuke.trim();
              
            }
            else {
                // With no partner object, every delivery field starts empty, so the fallbacks
                // below copy in the partner's own values.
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
          
            // Each empty delivery field takes the partner's value. For example, an object with no
            // city takes the partner's city. A value that holds only spaces counts as non-empty
            // here.
            if (strAdresaMestaIsporuke.length() <= 0 ) strAdresaMestaIsporuke = strAdresaPartnera;
            if (strMestoMestaIsporuke.length() <= 0) strMestoMestaIsporuke = strMestoPartnera;
            if (strPostBrMestaIsporuke.length() <= 0) strPostBrMestaIsporuke = strPostBrojPartnera;
            if (strGlnPartnerObjekt.length() <= 0) strGlnPartnerObjekt = strGlnPartner;
            if (strNazivMestaIsporuke.length() <= 0) strNazivMestaIsporuke = strNazivPartnera;
            if (strEmailMestaIsporuke.length() <= 0) strEmailMestaIsporuke = strEmailPartner;
            if (strTelefonMestaIsporuke.length() <= 0) strTelefonMestaIsporuke = strTelefonPartner;                       
            if (strKontaktMestaIsporuke.length() <= 0) strKontaktMestaIsporuke = strKontaktOsobaPartner;
            stmt.close();
              
        } catch (SQLException e) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, e);
            // The flag stops the builder. Fields already assigned before the exception keep their
            // new values.
            greskaCitanja = true;
           
        }
        
    }
    
    /**
     * Reads the shipment row for the document into the shipment, driver, vehicle and carrier
     * fields. With no row, nothing is assigned and the flag stays false, so the build goes on with
     * whatever the fields already hold.
     */
    private void ocitajPodatkeZaOtpremnicu(int idDokumenta){
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");

        try {
            
            // Columns used below: 3 method, 4 vehicle id, 5 worker id, 6–12 driver and vehicle
            // text, 13–16 weight, volume, packages and note, 20–32 the rest of the shipment data,
            // and 33 the carrier partner id.
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id,dokumenta_pdvi_otpremnica.nacin_otpreme,dokumenta_pdvi_otpremnica.vozila_id,dokumenta_pdvi_otpremnica.radnik_id,dokumenta_pdvi_otpremnica.email_vozaca,dokumenta_pdvi_otpremnica.ime_vozaca,dokumenta_pdvi_otpremnica.prezime_vozaca,dokumenta_pdvi_otpremnica.telefon_vozaca,dokumenta_pdvi_otpremnica.dokument_vozaca,dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,dokumenta_pdvi_otpremnica.broj_vozila,dokumenta_pdvi_otpremnica.tezina,dokumenta_pdvi_otpremnica.zapremina,dokumenta_pdvi_otpremnica.broj_paketa,dokumenta_pdvi_otpremnica.napomena,dokumenta_pdvi_otpremnica.tezina_izracunato,dokumenta_pdvi_otpremnica.zapremina_izracunato,dokumenta_pdvi_otpremnica.broj_paketa_izracunato,dokumenta_pdvi_otpremnica.opasna_materija,dokumenta_pdvi_otpremnica.prevoz_tabele,dokumenta_pdvi_otpremnica.tip_pakovanja,dokumenta_pdvi_otpremnica.specijalno_odobrenje,dokumenta_pdvi_otpremnica.un_broj,dokumenta_pdvi_otpremnica.klasa_opasnosti,dokumenta_pdvi_otpremnica.opis_priloga,dokumenta_pdvi_otpremnica.pl_datum_zavrsetka,dokumenta_pdvi_otpremnica.pl_datum_otpreme,dokumenta_pdvi_otpremnica.st_datum_otpreme,dokumenta_pdvi_otpremnica.broj_porudzbenice,dokumenta_pdvi_otpremnica.povrat_robe,dokumenta_pdvi_otpremnica.vrsta_otpremnice,dokumenta_pdvi_otpremnica.partneri_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_pdvi_otpremnica.dokumenta_id = "+idDokumenta;
            System.out.println(sql);                       
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            
            // Only the first matching row is read.
            if(rset.next()){
                Integer otpremnicaPdviId = rset.getInt(1);
                strNacinOtpreme = rset.getString(3);
                intOpasnaMaterija = rset.getInt(20);
                intPrevozTabele = rset.getInt(21);
                // The lookup helpers swallow their own SQLExceptions. If they fail, the driver and
                // vehicle fields keep their earlier values and no failure is flagged.
                if(intPrevozTabele == 1) {
                    int intVozilaId = rset.getInt(4);
                    int intRadnikId = rset.getInt(5);
                    ocitajPodatkeVozac(intRadnikId);
                    ocitajPodatkeVozilo(intVozilaId);
                    
                }
                else {
                    strEmailVozaca = rset.getString(6);
                    strImeVozaca = rset.getString(7);
                    strPrezimeVozaca = rset.getString(8);
                    strTelefonVozaca = rset.getString(9);
                    strDokumentVozaca = rset.getString(10);
                    strBrojDokumentaVozaca = rset.getString(11);
                    strBrojVozila = rset.getString(12);
                }
                
                strTipPakovanja = rset.getString(22);
                intSpecijalnoOdobrenje = rset.getInt(23);
                strUnBroj = rset.getString(24);
                strKlasaOpasnosti = rset.getString(25);
                strNapomena = rset.getString(16);
                strOpisPriloga =   rset.getString(26);
                // Weight, volume and package count are read as text, and the builder writes them
                // as they are stored.
                strTezina = rset.getString(13);
                strZapremina = rset.getString(14);
                strBrojPaketa = rset.getString(15);
                strPlDatumZavrsetka = rset.getString(27);
                strPlDatumOtpreme = rset.getString(28);
                strStDatumOtpreme = rset.getString(29);
                strBrojPorudzbenice = rset.getString(30);
                intPovratRobe = rset.getInt(31);
                // getInt turns NULL into 0, so a null shipment kind gives type code "Ext".
                intVrstaOtpremnice = rset.getInt(32);
                System.out.println("Povrat robe");
                System.out.println(intPovratRobe);
                System.out.println("Vrsta otpreme");
                System.out.println(intVrstaOtpremnice);
                int intPrevoznikId = rset.getInt(33);
                
                // A carrier id of 0, which is also what a NULL column gives, keeps the subject as
                // carrier, as set by the header read.
                if(intPrevoznikId != 0) {
                    ocitajPrevoznika(intPrevoznikId);
                }
            }
            stmt.close();
            
        } catch (SQLException e) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, e);
            // The same flag as in the header read. Whichever reader fails stops the build.
            greskaCitanja = true;
           
        }
     
    }
    
    /**
     * Replaces every carrier field with the data of partner idPartnera. With no matching row, the
     * subject defaults stay.
     */
    private void ocitajPrevoznika(Integer idPartnera){
        try{
                String sql = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,partneri.postanski_broj," +
                "partneri.mesto,partneri.pib,partneri.maticnibroj,partneri.sifradelatnosti,partneri.email_eotpremnica,partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica " +
                "FROM partneri WHERE partneri.partneri_id = "+idPartnera;
                        
                System.out.println(sql);
                Statement stmt = conn.createStatement();                
                ResultSet rset = stmt.executeQuery(sql);
                
                // Contact, telephone and e-mail are read from the partner's e-despatch columns 13,
                // 12 and 11.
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
                }
                stmt.close();
            }
            catch (SQLException ex) {
            // A failure is logged but does not set greskaCitanja. The XML is then built with the
            // subject as carrier.
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
        
    /**
     * Returns the current instant as a java.sql.Date. The time of day is kept in the milliseconds,
     * but yyyy-MM-dd formatting drops it.
     */
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }
 
    /**
     * Returns the nadzor value stored under the FOLD_PRIL key. It returns "" when no row matches
     * or the query fails, and may return null if the stored value is NULL.
     */
    private String vratiFolderZaPrilog(Connection conn){
        String folderPrilog = "";
        try {
            // Every nadzor key in this class contains an underscore, which is the LIKE
            // single-character wildcard. FOLD_PRIL would also match FOLDXPRIL, and when several
            // rows match, the first one returned wins.
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'FOLD_PRIL'";
       
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                folderPrilog = rset.getString(1);
            }
            stmt.close();
        }
        catch (SQLException e) {
            
        }
        return folderPrilog;
    }
    
    /**
     * Returns the EFAK_OTPO setting as an integer. It returns 0 when the key is missing, the value
     * is NULL or non-numeric, or the query fails.
     */
    private Integer vratiOtpPor(Connection conn){
        Integer otpPor = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'EFAK_OTPO'";
       
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                otpPor = rset.getInt(1);
            }
            stmt.close();
        }
        catch (SQLException e) {
            
        }
        return otpPor;
    }
    
    /**
     * Returns the ISP_RAC setting as an integer, with 0 in the same cases as the other setting
     * readers.
     */
    private int vratiOpisIsporke(Connection conn){
        int opisIsporuke = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'ISP_RAC'";
       
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                opisIsporuke = rset.getInt(1);
            }
            stmt.close();
        }
        catch (SQLException e) {
            
        }
        return opisIsporuke;
    }
  
    /**
     * Returns the DUGI_NAZP setting. Only the value 1 makes the builder use the partner's long
     * name.
     */
    private int vratiDugiNazivPartner(Connection conn){
        int dugiNazivPartnera = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZP'";
        
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                dugiNazivPartnera = rset.getInt(1);
            }
            stmt.close();
        }
        catch (SQLException e) {
            
        }
        return dugiNazivPartnera;
    }
    
    /**
     * Returns the DUGI_NAZS setting. Only the value 1 makes the builder use the subject's long
     * name.
     */
    private int vratiDugiNazivSubjekta(Connection conn){
        int dugiNazivSubjekta = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZS'";
       
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next()) {
                dugiNazivSubjekta = rset.getInt(1);
            }
            stmt.close();
        }
        catch (SQLException e) {
            
        }
        return dugiNazivSubjekta;
    }
    

    /**
     * Uploads the written XML file to urlOtpremnica with the subject's API key, then reports the
     * outcome by status code. Results are shown only in dialogs or in files saved next to the XML,
     * and nothing is written back to the database here.
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta, Connection conn){
        CloseableHttpClient httpclient = null;
        
        try {
            
            int saljeuJbkjs = 0;
            
            // The registry lookup runs before the upload. Its network calls, and any error dialog
            // it shows, therefore come before the upload begins.
            if (jbkjsPartner != null && jbkjsPartner.length() > 0) {
                boolean tipJbkjs = proveraTipaJBKJSHttp(jbkjsPartner);
                if(tipJbkjs) {
                    saljeuJbkjs = 1;
                    System.out.println("Tip partnera jbjs......" + tipJbkjs);
                }
                
            }
            
            // The client gets its own connection manager, and it is closed in the finally block
            // through zatvori.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // podrazumevani trust manageri - sertifikat servera se proverava
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();   
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            // Only the https scheme is registered, so urlOtpremnica must be an https URL for a
            // connection to open.
            Registry<ConnectionSocketFactory> registry =RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslConnectionFactory).build();
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            httpclient = builder.build();
            
            Random rand = new Random();
            // A random number from 0 to 999 makes the RequestId differ between sends of the same
            // file.
            int rand_int = rand.nextInt(1000);
            String requestId = nazivXmlFajla.getName();
  
            int duzina = requestId.length();
            // The first three and the last four characters are dropped. For example, "abcDOC1.xml"
            // (11 characters) gives "DOC1", and with random 42 the RequestId is "DOC1_42". Names
            // shorter than seven characters make substring throw.
            String requestUrl = requestId.substring(3, duzina-4);
            requestUrl =  requestUrl + "_"+rand_int;
            
            String urlHttpPost = urlOtpremnica;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            // The key is trimmed, so stray spaces in the stored value are not sent in the header.
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            
            
            // The form has two parts: the XML file under the name File, sent as application/xml
            // with its own file name, and the RequestId as plain text.
            HttpEntity multipart = MultipartEntityBuilder.create()
            .addBinaryBody("File", nazivXmlFajla,
            ContentType.APPLICATION_XML, nazivXmlFajla.getName())
            .addTextBody("RequestId", requestUrl,
            ContentType.TEXT_PLAIN)
                    .build();
            
            httpPost.setEntity(multipart);
            
            // The request is sent once, with no retry. Timeouts and connection failures reach the
            // IOException catch and are logged.
            HttpResponse response_http = httpclient.execute(httpPost);
            HttpEntity entity = response_http.getEntity();
            // The whole body is read as UTF-8 text before the status is checked, so every branch
            // below can show or save it.
            String responseString = EntityUtils.toString(entity, "UTF-8");
            
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
                
            // Each status code listed below has its own branch. Any other code, for example 201 or
            // 404, goes to the default branch.
            int odgovor = response_http.getStatusLine().getStatusCode();
                
            System.out.println("Odgovor je: " + odgovor);
                
            switch (odgovor) {
                // On success, the dialog shows the file path and the raw response body.
                case 200:
                    
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser200 = new JSONParser();
                    JOptionPane.showMessageDialog(null, "Završen prenos XML_a poreska:\n"+nazivXmlFajla.getPath()+"\nOdgovor: "+
                        responseString+"\nInvoiceId = :"+invoiceId+"\nSalesInvoiceId = :"+salesInvoiceId, "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);                   
                    
                    break;
                // Statuses 301, 302, 307, 401, 405, 500 and 504 all show the same message: the
                // code followed by the raw body.
                case 301:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }                     

                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                         break;
                case 302:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }                    
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                case 307:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }                    
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                case 400:
                    String jsonString400 = responseString;
                    JSONParser parser400 = new JSONParser();
                    // An empty or non-JSON body ends in the else branch. A body that is not a JSON
                    // object fails the cast with ClassCastException, which is not caught. The
                    // "errors" key must be present, or toString on it throws NullPointerException.
                    JSONObject jsonObject400 = null;
                    try {
                        jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                    } catch (ParseException pe400) {
                    }
                    if (jsonObject400 != null) {
                        
                        System.out.println(jsonObject400.toJSONString());
                        System.out.println("Title: " + (String)jsonObject400.get("title"));
                        System.out.println("Status: " + (Long)jsonObject400.get("status"));
                        System.out.println("Errors: " + jsonObject400.get("errors").toString());
                        System.out.println("TraceId: " + (String)jsonObject400.get("traceId"));
                        String prikaziError = "";
                        prikaziError += "Errors: " + jsonObject400.get("errors").toString() + "\n";
                      
                        System.out.println("Response= " + responseString);
                        String responsePrikazi400 = (String)jsonObject400.get("title");
                        responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                        responsePrikazi400 = responsePrikazi400.replace(".", "\n");
                        // The dialog shows the title, the status and the errors object from the
                        // JSON problem body, plus its traceId.
                        JOptionPane.showMessageDialog(null ,"Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+nazivXmlFajla.getPath()+"\nPoruka..."+(String)jsonObject400.get("title")+
                                "\nStatus..."+(Long)jsonObject400.get("status")+"\nOdgovor...\n\n"+prikaziError+"\ntraceId..\n"+(String)jsonObject400.get("traceId")+"\n",
                                "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
  
                        break;
                    }
                    else {
                        strPoruka = "";
                         if(responseString != null) {
                            strPoruka = responseString;
                         }
                        JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                        JOptionPane.showMessageDialog(null,"Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                    }  
                    break;
                case 401:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                case 403:
                    strPoruka = "";
                     if(responseString != null) {
                              // The 403 body is saved as odgovor403.html in a temp folder beside
                              // the XML file, and the dialog shows that path instead of the body.
                              InputStream stream;
                        // ovde pravimo poseban folder za fajl greske
                              String folderZaHttp = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp"; 
                              File directory = new File(folderZaHttp);
                              if (! directory.exists()){
                                // mkdir creates only the last folder level. The XML file's folder
                                // already exists, so one level is enough.
                                directory.mkdir();
                              }
                              String fajlHttpOutput = folderZaHttp+System.getProperty("file.separator")+"odgovor403.html";
                              System.out.println(fajlHttpOutput);
                              File targetFile = new File(fajlHttpOutput);
                              stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                              // copyInputStreamToFile overwrites the earlier response file, so
                              // only the latest 403 body is kept.
                              FileUtils.copyInputStreamToFile(stream, targetFile);
                              JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka Fajl odgovora je:\n"+fajlHttpOutput);
                              FileReader actualFile = new FileReader(fajlHttpOutput);
                              actualFile.close();
                     
                     }
                    break;
                case 405:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                case 409:
                    String jsonString409 = responseString;
                    JSONParser parser409 = new JSONParser();
                    // Parsing happens before the length check. An empty or non-JSON body raises
                    // ParseException, which the outer catch logs, and then no dialog appears.
                    JSONObject jsonObject409 = (JSONObject)parser409.parse(jsonString409);
                    if (jsonString409 != null && jsonString409.length() > 0) {
                         System.out.println(jsonObject409.toJSONString());
                        System.out.println("Title: " + (String)jsonObject409.get("title"));
                        System.out.println("Status: " + (Long)jsonObject409.get("status"));
                        System.out.println("Detail: " + jsonObject409.get("detail").toString());
                        System.out.println("TraceId: " + (String)jsonObject409.get("traceId"));
                        String prikaziError = "";
                        
                        System.out.println("Response= " + responseString);
                        String responsePrikazi409 = (String)jsonObject409.get("title");
                        responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                        responsePrikazi409 = responsePrikazi409.replace(".", "\n");
                        // The 409 dialog adds the detail field of the JSON body. That field must
                        // be present, because detail.toString is called just before.
                        JOptionPane.showMessageDialog(null ,"Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+nazivXmlFajla.getPath()+"\nPoruka..."+(String)jsonObject409.get("title")+
                                "\nStatus..."+(Long)jsonObject409.get("status")+"\nOdgovor..."+prikaziError+"\nDetail...\n"+(String)jsonObject409.get("detail")+"\ntraceId..\n"+(String)jsonObject409.get("traceId")+"\n",
                                "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
  
                        break;
                    }
                    else {
                        strPoruka = "";
                         if(responseString != null) {
                            strPoruka = responseString;
                         }
                        JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                        JOptionPane.showMessageDialog(null,"Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                    }  
                    break;
                case 500:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                case 504:
                    strPoruka = "";
                     if(responseString != null) {
                        strPoruka = responseString;
                     }
                    JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                    break;
                // An unlisted status saves the body as odgovorDefault.tmp in the same temp folder
                // and shows that path.
                default:
                   
                        // ovde pravimo poseban folder za fajl greske
                              if(responseString != null) {
                                InputStream stream;

                              String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp"; 
                              File directory = new File(folderZaTxt);
                              if (! directory.exists()){
                                directory.mkdir();
                              }
                              String fajlHttpOutput = folderZaTxt+System.getProperty("file.separator")+"odgovorDefault.tmp";
                              System.out.println(fajlHttpOutput);
                              File targetFile = new File(fajlHttpOutput);
                              stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                              FileUtils.copyInputStreamToFile(stream, targetFile);
                              JOptionPane.showMessageDialog(null ,"Response Code..."+odgovor+"\nPoruka Fajl odgovora Default je:\n"+fajlHttpOutput);
                              }
                   
                    break;
                    
            }  
            
       }    
        catch (IOException ex) {
            // Network, SSL setup and JSON parsing failures are logged only. The user sees no
            // dialog for them.
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally {
            // The client is closed on every path, and zatvori skips it if building it failed.
            zatvori(httpclient);
        }

    }

    /**
     * Looks up jbkjs in two steps. A POST asks for an export, and its body is a relative path. A
     * GET then fetches that path, and the first entry's Tip is checked. The method returns false
     * on any caught failure, on an empty list, or for a type outside the accepted ranges.
     */
    private  boolean proveraTipaJBKJSHttp(String jbkjs){
    
        boolean saljeujbkjs = false;
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClientGet = null;
        CloseableHttpResponse responseGet = null;
        
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // podrazumevani trust manageri - sertifikat servera se proverava
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();   
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslConnectionFactory).build();
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            // The search value is put into the query string as it stands, with no URL encoding, so
            // it must contain only characters that are valid in a URL.
            String strJbkjs = "searchJBKJS="+jbkjs; 
            String strsearchExTip = "searchExTip=JSON";
            String strGetJbkjs = "";
            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?"+strJbkjs+"&"+strsearchExTip);
            // Both requests use default clients from HttpClients.createDefault(). The SSL context
            // configured above is not passed to them.
            httpClient = HttpClients.createDefault();
            response = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity());
            if (strGetJbkjs != null) {
                // All double quotes are removed from the returned path. A body of "abc" in quotes
                // becomes abc, which is then appended to the host for the GET.
                strGetJbkjs = strGetJbkjs.replace("\"", "");
                // The GET body is parsed whatever its status code is.
                HttpGet httpGet =  new HttpGet("https://kjs.trezor.gov.rs/"+strGetJbkjs);
                httpClientGet = HttpClients.createDefault();
                responseGet = httpClientGet.execute(httpGet);
                
                System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());
                HttpEntity entity = responseGet.getEntity();
                String responseString = EntityUtils.toString(entity);
                
                JSONParser parser = new JSONParser();
                Object obj = parser.parse(responseString.substring(1)); // preskace se prvi znak odgovora
                // After the first character is dropped, the text must be a JSON array whose first
                // element is an object. An empty array leaves the result false.
                JSONArray tipJbkList = (JSONArray) obj;
                System.out.println(tipJbkList.size());
                if (tipJbkList.isEmpty()) {
                    // Returning here still runs the finally block, so both clients and both
                    // responses are closed.
                    return saljeujbkjs;
                }
                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
            
                System.out.println("Tip:"+jsonObject.get("Tip")+" \nJbbk:"+jsonObject.get("Jbbk")+"\n");
                
                // Tip must be a non-null string. A missing key or a non-string value throws an
                // exception this method does not catch.
                String strTipJbkjs = (String)jsonObject.get("Tip");
                
                // Only the first character is parsed, so the result is a single digit from 0 to 9.
                // A Tip that starts with anything else throws NumberFormatException, which is not
                // caught here.
                int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
                System.out.println(intTipJbkjs);
                
                // tipovi korisnika javnih sredstava za koje se vraca true
                if ((intTipJbkjs >= 0 && intTipJbkjs <= 2) || (intTipJbkjs >= 4 && intTipJbkjs <= 6) || (intTipJbkjs >= 9 && intTipJbkjs <= 11) ) {   
                    // Accepted first digits are 0, 1, 2, 4, 5, 6 and 9. For example, Tip "5…"
                    // returns true and "3…" returns false.
                    saljeujbkjs = true;
                }
             }
        }
        catch (NoSuchAlgorithmException ex) {
            // Each caught failure is logged and shown to the user as the exception's text, and the
            // result stays false.
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        catch (IOException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } 
        catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        finally {
            // The GET response and its client are closed first, then the POST response and its
            // client. Each is skipped if it was never created.
            zatvori(responseGet);
            zatvori(httpClientGet);
            zatvori(response);
            zatvori(httpClient);
        }
        
        return saljeujbkjs;
    }
    
    /**
     * Encodes input with the platform default charset, decodes the bytes as encoding, and returns
     * only the first line. For example, "a\nb" gives "a", and an empty input gives null.
     */
    private String decodeText(String input, String encoding) throws IOException {
        return new BufferedReader(
                new InputStreamReader(
                        new ByteArrayInputStream(input.getBytes()), Charset.forName(encoding))).readLine();
    }
    
    /**
     * Writes invoiceId and salesInvoiceId into dokumenta.invoice_id and otpremnica_sef_id for the
     * document. A failed update is swallowed silently.
     */
    private void updateOtpremnicaSefId(int idDokumenta, long invoiceId, long salesInvoiceId, Connection conn){
        // ovde updatuj otpremnica sef id
        try (PreparedStatement stmt = conn.prepareStatement("update dokumenta set invoice_id= ?, otpremnica_sef_id = ? where dokumenta.dokumenta_id = ?")) {
            stmt.setLong(1, invoiceId);
            stmt.setLong(2, salesInvoiceId);
            stmt.setInt(3, idDokumenta);
            stmt.execute();
        } catch (SQLException e) {
            
        } finally {
            try {
                // The commit runs whether or not the update succeeded. It commits all pending work
                // on the shared connection, not just this update. If the connection is in
                // auto-commit mode, commit throws and that exception is ignored.
                conn.commit();
            } catch (SQLException e) {
            }
        }
    }
    
    /**
     * Sets only the vehicle registration number, from vozila.regbroj. If no row is found or the
     * query fails, the previous value stays.
     */
    private void ocitajPodatkeVozilo(int voziloId){
        
        try {
            String sql = "SELECT vozila.regbroj,vozila.naziv FROM  vozila WHERE vozila.vozila_id = " + voziloId;
           
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
        
            if(rset.next()){
                strBrojVozila = rset.getString(1);                            
            }
            
        } catch (SQLException e) {    
        } 

    }
    
    /**
     * Fills the six driver fields from the radnik row. If no row is found or the query fails, the
     * previous values stay and no failure is flagged.
     */
    private void ocitajPodatkeVozac(int radnikId){
        try {
            String sql = "SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta FROM  radnik WHERE radnik.radnik_id = "+radnikId;
           
            Statement stmt = conn.createStatement();                
            ResultSet rset = stmt.executeQuery(sql);
        
            if(rset.next()){
                strEmailVozaca = rset.getString(1);
                strImeVozaca = rset.getString(2);
                strPrezimeVozaca =  rset.getString(3);
                strTelefonVozaca = rset.getString(4);
                strDokumentVozaca = rset.getString(5);
                strBrojDokumentaVozaca = rset.getString(6);                
            }
            
        } catch (SQLException e) {    
        } 
        
    }
    
    /**
     * Closes c if it is not null. A failure to close is logged and never thrown, so the finally
     * blocks can close several resources in turn.
     */
    private void zatvori(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ex) {
            Logger.getLogger(XmlEPrijemnicaTestStaro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    // Convert InputStream to String
    private String convertInputStreamToString(InputStream inputStream) {
    	
		// The \A delimiter matches only at the start of input, so the whole stream is one token.
		// An empty stream gives "". The try block closes the Scanner, and with it the stream.
		try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
