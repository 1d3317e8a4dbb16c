/*
 * Builds a UBL ReceiptAdvice XML document for one document, writes it to a file and, when the user
 * agrees, posts it as a multipart upload to a URL with an API key. napraviXmlFilePrijemnica drives
 * the flow: it reads two name settings, runs ocitajPodatkeZaPrijemnicu and then
 * ocitajPodatkeZaOtpremnicu to copy columns into instance fields, builds the tree from those
 * fields, adds one ReceiptLine per line-item row, serializes it and calls
 * saljiEOtpremnicaHTTPClient. The steps share only the instance fields and the one Connection
 * taken at construction, so values from an earlier call stay visible. Outcomes reach the user
 * through console output and modal dialogs.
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Instances keep state between calls. Every loader writes into the fields below, and a field that
 * no query reaches keeps whatever an earlier call on the same object left there. Building a second
 * document with the same instance can therefore reuse carrier, driver or shipment values from the
 * first one when the second document has no otpremnica row or names no carrier partner.
 */
public class XmlEPrijemnicaStaro {

    private Date issueDate;
    /**
     * Set from the current clock in yyyy-MM-dd form, not from the document row. It feeds the
     * receipt IssueDate, and its first four characters become strGodinaFakture.
     */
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
     * ocitajPodatkeZaPrijemnicu sets this to 0 just before it is used as the partneri_objekti_id
     * in the delivery-object query. That query therefore looks up id 0. When it finds no row,
     * every delivery-place field is cleared and then filled from the partner's own data.
     */
    private Integer idPartneriObjekti;
    private String strSifraObjektaIsporuke;
    private String strNazivMestaIsporuke;
    private String strAdresaMestaIsporuke;
    private String strMestoMestaIsporuke;
    private String strPostBrMestaIsporuke;
    /**
     * Partner id from column 3 of the document query. Together with the document id it is passed
     * to stavke_artikala_eprijemnica when the line items are read.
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
    private String strBrojRacunaEfaktura;
    private int intSubjektPdv;
    private int intPartnerPdv;
    /**
     * Upload target and key for saljiEOtpremnicaHTTPClient, read from columns 41 and 42 of the
     * subjekti join. The key is trimmed when the header is set, so blanks padding the column never
     * reach the request.
     */
    private String urlOtpremnica;
    private String apiKeyOtpremnica;
    private int intVrstadokumenta;
            private String strGodinaFakture;
            /**
             * Both are empty strings rather than null after a successful load, because NULL
             * columns are replaced. A non-empty value makes the builder write JBKJS: plus the
             * value instead of a GLN or PIB identifier. jbkjsPartner can also be replaced by the
             * delivery object's own value, and a non-empty jbkjsPartner makes the upload run the
             * register lookup first.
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
     * Selects the identifier layout in the builder's switch statements and decides whether each
     * line gets a Note. It is filled from getInt on e_fakture_xml.veza. getInt returns 0 for SQL
     * NULL, so a missing link value lands in the default branches or adds nothing.
     */
    private Integer intEfaktureXmlId;
    private String strBrojPorudzbineKupca;
    private String strDatumPorudzineKupca;
    private String strBrojUgovoraKupcaPdvi;
    private String strDatumUgovoraKupcaPdvi;
    /**
     * GLN values are trimmed and become empty strings when absent. A column holding only spaces
     * therefore counts as no GLN in every length test of the builder.
     */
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
             * Filled from the DUGI_NAZS and DUGI_NAZP settings. The value 1 makes the builder
             * replace the short name with the long name from column 37 or 38, after both loaders
             * have run.
             */
            private Integer intDugiNazivSubjekta;
    private Integer intDugiNazivPartnera;
    private Integer intDatumObracunaSef;
    private String oznakaFakturaCir;
    private Integer intDokumentUsluga = 0;
    /**
     * Filled from column 55. The value 1 embeds the PDF given to the builder as a base64
     * AdditionalDocumentReference. The value 0, which a NULL column also gives, leaves the PDF
     * unread.
     */
    private Integer intXmlPrilog = 0;
            private String strNacinOtpreme;
            private Integer intOpasnaMaterija = 0;
    /**
     * Filled from column 21 of the otpremnica row. The value 1 makes the driver and plate come
     * from the radnik and vozila tables by id. Any other value takes them from the row's own text
     * columns.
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
    /**
     * The three timestamps are read as strings from columns 27, 28 and 29 of the otpremnica row.
     * The builder splits each one by character position, so each must hold at least 11 characters
     * once it passes the empty check.
     */
    private String strPlDatumZavrsetka;
            private String strPlDatumOtpreme;
            private String strStDatumOtpreme;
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
                             * This field has no default, unlike the counters above. It stays null
                             * until ocitajPodatkeZaOtpremnicu finds a row, and the type-code test
                             * in the XML builder reads null as "Ext".
                             */
                            private Integer intVrstaOtpremnice;
                            private String strEmailMestaIsporuke;
                            private String strTelefonMestaIsporuke;
                            private String strTelefonPartner;                          
                            private String strKontaktMestaIsporuke;
                            private String strNazivObjektaIsporuke;
                            private String strAdresaObjektaIsporuke;
                            private String strMestoObjektasporuke;
                            private String strPostBrObjektaIsporuke;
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
                     * objekti_sifra of the issuing object, column 14. When it is non-empty it
                     * becomes an ID element in the Delivery address. The Despatch address takes
                     * its ID from strSifraObjektaIsporuke instead.
                     */
                    private String strSifraObjektaOtpreme;


            
    /**
     * Obtained once when the instance is created, through a field initializer that runs before the
     * constructor body. Every query and the id update run over this one Connection, and no method
     * in this class closes it.
     */
    private Connection conn = Konekcija.uzmiKonekciju();

    public XmlEPrijemnicaStaro() {
                                                                                        }
    
    public void main(String[] args) {
       
    }
    
        /**
         * Entry point for one receipt. file is the XML target and idDokumenta selects the
         * dokumenta row. filePdf must be non-null because its path is printed at once, although
         * its bytes are read only when intXmlPrilog is 1. The method loads the data, builds the
         * tree in document order, stops with a dialog if a required timestamp is missing, reads
         * the line items, writes the file and offers the upload. It returns nothing and reports
         * each outcome through dialogs, the console or the logger.
         */
        public void napraviXmlFilePrijemnica(File file, int idDokumenta,File filePdf) {
           System.out.println(file.getPath());
           System.out.println(idDokumenta);
          System.out.println(filePdf.getPath());
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");        
            String formattedTime = myDateObj.format(myTimeObj);
            myDateObj.format(myTimeObj);
            // Both settings are fetched before the loaders run. Each helper returns 0 when its
            // nadzor row is missing or the query fails, and 0 keeps the short names.
            intDugiNazivPartnera=vratiDugiNazivPartner(conn);
            System.out.println(intDugiNazivPartnera);
                    intDugiNazivSubjekta=vratiDugiNazivSubjekta(conn);
            System.out.println(intDugiNazivSubjekta);
        try {                                                                            
            // Order matters here. ocitajPodatkeZaPrijemnicu first fills every carrier field with
            // the issuing subject's data. ocitajPodatkeZaOtpremnicu then replaces those fields
            // through ocitajPrevoznika when the otpremnica row names a carrier partner. Swapping
            // the two calls would let the subject defaults overwrite the chosen carrier. Both
            // loaders catch SQLException themselves (the document query's is shown to the user),
            // so a failed query does not stop this method; the fields just keep their earlier
            // values, which are null on a fresh instance.
            ocitajPodatkeZaPrijemnicu(idDokumenta);
            ocitajPodatkeZaOtpremnicu(idDokumenta);
            // The swap must follow the loaders, because they set both the short and the long
            // names. Example: with DUGI_NAZS at 1 the supplier Name and RegistrationName carry
            // column 37; with 0 they carry column 17. The carrier name is not touched here: it
            // comes from column 37 or from the carrier partner either way.
            if(intDugiNazivSubjekta==1)
                    strNazivSubjekta=strNazivSubjektaPun;
            if(intDugiNazivPartnera==1)
                    strNazivPartnera=strNazivPartneraPun;
                                                                                                                                                                                                 
            // Elements are created with createElement and prefixed names, so each prefix is simply
            // part of the element name. The namespace URIs reach the output only through the xmlns
            // attributes set on the root, which the serializer writes as ordinary attributes.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("ubl:ReceiptAdvice");
            rootElement.setAttribute("xmlns:ubl", "urn:oasis:names:specification:ubl:schema:xsd:ReceiptAdvice-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            // The root is attached before its children exist. DOM still accepts children appended
            // to it later, and the serialized order follows the order of the appendChild calls
            // below.
            doc.appendChild(rootElement);
            // The extension block carries the shipment method, the order number as originator
            // document reference and the supplier contract number as contract document reference.
            Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");
                Element cecUBLExtension = doc.createElement("cec:UBLExtension");
                Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
                    Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
                        Element sbtShipmentMethod= doc.createElement("sbt:ShipmentMethod");
                            Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType");
                            // strNacinOtpreme comes from column 3 of the otpremnica row. Without
                            // that row it keeps its earlier value, which is null on a fresh
                            // instance.
                            cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));
                        sbtShipmentMethod.appendChild(cbcShipmentMethodType);
                    sbtSrbDtExt.appendChild(sbtShipmentMethod);
                   Element sbtExtDocument = doc.createElement("sbt:ExtDocuments");
                    Element cacOriginatorDocumentReference = doc.createElement("cac:OriginatorDocumentReference");
                    Element cbcIdCacOriginatorDocumentReference = doc.createElement("cbc:ID");
                    cbcIdCacOriginatorDocumentReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
                    cacOriginatorDocumentReference.appendChild(cbcIdCacOriginatorDocumentReference);
                    sbtExtDocument.appendChild(cacOriginatorDocumentReference);
                    Element cacContractDocumentReference = doc.createElement("cac:ContractDocumentReference");
                    Element cbcIdCacContractDocumentReference = doc.createElement("cbc:ID");
                    cbcIdCacContractDocumentReference.appendChild(doc.createTextNode(strBrojUgovoraDobavljac)); 
                    cacContractDocumentReference.appendChild(cbcIdCacContractDocumentReference);
                    sbtExtDocument.appendChild(cacContractDocumentReference); 
                    sbtSrbDtExt.appendChild(sbtExtDocument);
                cecExtensionContent.appendChild(sbtSrbDtExt);
            cecUBLExtension.appendChild(cecExtensionContent);
            cecUBLExtensions.appendChild(cecUBLExtension);
            rootElement.appendChild(cecUBLExtensions);
            // CustomizationID and ProfileID are fixed strings. Every output therefore declares the
            // same customization and profile, whatever the document data.
            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:trns:receipt_advice:1"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:bis:despatch_advice_w_receipt_advice:1"));
            rootElement.appendChild(cbcProfileID);
            Element cbcReceiptAdviceID = doc.createElement("cbc:ID");
            // The value from column 54 of the document query is also used as the Shipment ID and
            // the attachment ID. When the stored despatch number is blank, it becomes the despatch
            // number as well.
            cbcReceiptAdviceID.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
             rootElement.appendChild(cbcReceiptAdviceID);
            Element cbcReceiptAdviceIssueDate = doc.createElement("cbc:IssueDate");
            cbcReceiptAdviceIssueDate.appendChild(doc.createTextNode(strIssueDate));
             rootElement.appendChild(cbcReceiptAdviceIssueDate);
             String strExt="Ext";
            // intVrstaOtpremnice is set only when ocitajPodatkeZaOtpremnicu finds a row; without
            // one it is null. The value 1 gives the code "Int"; null and every other value give
            // "Ext".
            if(intVrstaOtpremnice != null && intVrstaOtpremnice ==1)
                strExt="Int";
            Element cbcReceiptAdviceTypeCode  = doc.createElement("cbc:ReceiptAdviceTypeCode");
            cbcReceiptAdviceTypeCode.appendChild(doc.createTextNode(strExt));
            rootElement.appendChild(cbcReceiptAdviceTypeCode);
            // strNapomena, column 16 of the otpremnica row, is written twice: as this Note and
            // again as the Shipment DeliveryInstructions.
            Element cbcNote = doc.createElement("cbc:Note");        
            cbcNote.appendChild(doc.createTextNode(strNapomena));
            rootElement.appendChild(cbcNote);           
            // The order reference repeats strBrojPorudzbenice, the same value that fills the
            // OriginatorDocumentReference in the extension block.
            Element cacOrderReference = doc.createElement("cac:OrderReference");
            Element cbcIDcacOrderReference = doc.createElement("cbc:ID");
            cbcIDcacOrderReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
            cacOrderReference.appendChild(cbcIDcacOrderReference);
            rootElement.appendChild(  cacOrderReference);
            // The despatch reference is filled in stages: ID and IssueDate first, then the
            // IssuerParty. Only then is the whole element attached to the root, so the three
            // children appear together in that order. The ID and date may be the fallback values
            // chosen while loading.
            Element cacDespatchDocumentReference = doc.createElement("cac:DespatchDocumentReference");
            Element cbcDespatchDocumentReferenceId = doc.createElement("cbc:ID");
                        cbcDespatchDocumentReferenceId.appendChild(doc.createTextNode(strBrojOtpremnice));
                        cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceId);
            Element cbcDespatchDocumentReferenceIssueDate = doc.createElement("cbc:IssueDate");
            cbcDespatchDocumentReferenceIssueDate.appendChild(doc.createTextNode(strDatmOtpremnice));
            cacDespatchDocumentReference.appendChild(cbcDespatchDocumentReferenceIssueDate);
            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
                Element cbcIssuerParty = doc.createElement("cbc:EndpointID");
                    // The issuer endpoint is the subject PIB, which was trimmed when it was read
                    // from column 18.
                    cbcIssuerParty.setAttribute("schemeID", "9948");
                    cbcIssuerParty.appendChild(doc.createTextNode(strPibSubjekta));
                cacIssuerParty.appendChild(cbcIssuerParty);
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                    Element cbcPartyIdentification = doc.createElement("cbc:ID");
                        // The issuer identification is a fixed literal. Unlike the supplier party
                        // further down, it does not use jbkjsSubjekt.
                        cbcPartyIdentification.appendChild(doc.createTextNode("JBKJS:10520"));
                cacPartyIdentification.appendChild(cbcPartyIdentification);
                
            cacIssuerParty.appendChild(cacPartyIdentification);      
                cacDespatchDocumentReference.appendChild(cacIssuerParty);
            rootElement.appendChild(cacDespatchDocumentReference);
            // Only the value 1 embeds the PDF. The whole file is read into memory and
            // base64-encoded, which turns every 3 bytes into 4 characters, padded at the end; a
            // 30000-byte PDF becomes 40000 characters. A read failure raises IOException, which
            // the outer handler logs, and no XML file is written.
            if(intXmlPrilog==1) {
               Element cac;
                    cac = doc.createElement("cac:AdditionalDocumentReference");
                        Element caccbc = doc.createElement("cbc:ID");
                        caccbc.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
                        cac.appendChild(caccbc);
                        Element caccbcAt = doc.createElement("cac:Attachment");
                        Element cbcAt = doc.createElement("cbc:EmbeddedDocumentBinaryObject");
                    // getName keeps only the last path component, so the filename attribute
                    // carries no directory.
                    cbcAt.setAttribute("filename",filePdf.getName());
                    cbcAt.setAttribute("encodingCode", "base64");
                    cbcAt.setAttribute("mimeCode", "application/pdf");
                    byte[] inFileBytes = Files.readAllBytes(Paths.get(filePdf.getPath()));
                    byte[] encoded = Base64.getEncoder().encode(inFileBytes);
                    // Base64 output is pure ASCII. Building the String with the platform charset
                    // therefore gives the same text on any ASCII-compatible default.
                    String strPdf =   new String(encoded);
                    cbcAt.appendChild(doc.createTextNode(strPdf));
                    caccbcAt.appendChild(cbcAt);
                    cac.appendChild(caccbcAt);
                    rootElement.appendChild(cac);
            }
            // The customer party is built from the partner fields of the document query. The
            // delivery-object query can change only jbkjsPartner, which is read below.
            Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
            Element cacDeliveryCustomerPartyParty = doc.createElement("cac:Party");
                Element cbcDeliveryCustomerEndPont = doc.createElement("cbc:EndpointID");
                    cbcDeliveryCustomerEndPont.setAttribute("schemeID", "9948");
                    cbcDeliveryCustomerEndPont.appendChild(doc.createTextNode(strPibPartnera));
                cacDeliveryCustomerPartyParty.appendChild(cbcDeliveryCustomerEndPont);
                Element cacCustomerPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcDeliveryCustomerID = doc.createElement("cbc:ID");
                    // The customer ID is chosen in three steps. A non-empty JBKJS wins and is
                    // written as JBKJS: plus the value, with no scheme attribute. Otherwise a
                    // non-empty GLN is written under a scheme picked by intEfaktureXmlId.
                    // Otherwise the element gets schemeID 9948 and the text of strGlnPartner,
                    // which loading has turned into an empty, trimmed string by this point.
                    if(jbkjsPartner!=null && jbkjsPartner.length()>0) {
                            cbcDeliveryCustomerID.appendChild(doc.createTextNode("JBKJS:"+jbkjsPartner));
                    }     else if (strGlnPartner!=null && strGlnPartner.trim().length()>0)
                    {
                                // Cases 4 and 7 write the GLN under schemeID 0088. Case 3 adds
                                // schemeAgencyID 9 to that. Every other value writes it under
                                // schemeID 9948. Example: intEfaktureXmlId 3 with a GLN gives
                                // schemeID 0088, schemeAgencyID 9 and the GLN as text.
                                switch (intEfaktureXmlId) {
                                      case 4:
cbcDeliveryCustomerID.setAttribute("schemeID", "0088");
cbcDeliveryCustomerID.appendChild(doc.createTextNode(strGlnPartner));
break; 
 case 3:
cbcDeliveryCustomerID.setAttribute("schemeID", "0088");
cbcDeliveryCustomerID.setAttribute("schemeAgencyID", "9");
cbcDeliveryCustomerID.appendChild(doc.createTextNode(strGlnPartner));
break; 
case 7:
cbcDeliveryCustomerID.setAttribute("schemeID", "0088");                                 
cbcDeliveryCustomerID.appendChild(doc.createTextNode(strGlnPartner));
break; 
default:
    cbcDeliveryCustomerID.setAttribute("schemeID", "9948");                     
    cbcDeliveryCustomerID.appendChild(doc.createTextNode(strGlnPartner));
    break;
                                }                     
    } else    { 
        cbcDeliveryCustomerID.setAttribute("schemeID", "9948");
        cbcDeliveryCustomerID.appendChild(doc.createTextNode(strGlnPartner));
    }
                cacCustomerPartyIdentification.appendChild(cbcDeliveryCustomerID);
                cacDeliveryCustomerPartyParty.appendChild(cacCustomerPartyIdentification);
                // Both PartyName and RegistrationName use strNazivPartnera, so the DUGI_NAZP swap
                // changes the two together.
                Element cacDeliveryCustomerPartyName = doc.createElement("cac:PartyName");
                    Element cbcDeliveryCustomerName = doc.createElement("cbc:Name");
                    cbcDeliveryCustomerName.appendChild(doc.createTextNode(strNazivPartnera));
                cacDeliveryCustomerPartyName.appendChild(cbcDeliveryCustomerName);
            cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyName);
            Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
                    Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
                    // The partner address, column 26, is written both as StreetName and as the
                    // AddressLine Line.
                    cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaPartnera));
                cacDeliveryCustomerPostalAddress.appendChild( cbcDeliveryCustomerStreetName);
                Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");
                    cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoPartnera));
                cacDeliveryCustomerPostalAddress.appendChild( cbcDeliveryCustomerCityName);
                Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
                    cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrojPartnera));
                cacDeliveryCustomerPostalAddress.appendChild( cbcDeliveryCustomerPostalZone);
                Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
                    Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
                    cbcDeliveryCustomerLine.appendChild(doc.createTextNode(strAdresaPartnera));
                cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);
                cacDeliveryCustomerPostalAddress.appendChild( cacDeliveryCustomerAdressLine);
                Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
                    // The country is fixed to RS and Serbia, whatever the loaded country column
                    // holds.
                    Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
                    cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));
                cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);
                Element cbcDeliveryCustomerNameCountry = doc.createElement("cbc:Name");
                    cbcDeliveryCustomerNameCountry.appendChild(doc.createTextNode("Serbia"));
                cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerNameCountry);
                cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);
                cacDeliveryCustomerPartyParty.appendChild(  cacDeliveryCustomerPostalAddress);
                Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                    Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
                    // The VAT CompanyID is RS followed by the trimmed PIB; a PIB of 100200300
                    // becomes RS100200300.
                    cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS"+strPibPartnera));
                cacDeliveryCustomerPartyTaxScheme.appendChild(  cbcDeliveryCustomerCompanyID);
                Element cacDeliveryCustomerTaxScheme = doc.createElement("cac:TaxScheme");
                    Element cbccacDeliveryCustomerTaxSchemeId = doc.createElement("cbc:ID");
                    cbccacDeliveryCustomerTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                cacDeliveryCustomerTaxScheme.appendChild(cbccacDeliveryCustomerTaxSchemeId);
                cacDeliveryCustomerPartyTaxScheme.appendChild(cacDeliveryCustomerTaxScheme);
                cacDeliveryCustomerPartyParty.appendChild(  cacDeliveryCustomerPartyTaxScheme);
                Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                     Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
                     cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivPartnera));
                cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);                                
                    Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
                    // The legal CompanyID is the registry number, which loading pads to eight
                    // characters when it has seven.
                    cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPartnera));                        
                cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);
                cacDeliveryCustomerPartyParty.appendChild(  cacDeliveryCustomerPartyLegalEntity);
                // Each contact child is appended even when its value is blank, so the output can
                // hold an empty Name, Telephone or ElectronicMail. Only the text node depends on
                // the test.
                Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");
                    Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");
                if (strKontaktOsobaPartner!=null && strKontaktOsobaPartner.trim().length() > 0) {
                        cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strKontaktOsobaPartner));
                    }
                cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);
                Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");
                                if (strTelefonPartner!=null && strTelefonPartner.trim().length() > 0) {
                                                cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPartner));
                }
                cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);
                Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");         
                // strEmailPartner comes from email_eotpremnica, column 36. After loading it is an
                // empty string rather than null when the column is NULL.
                if (strEmailPartner!=null && strEmailPartner.trim().length() > 0) {
                                    cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPartner));
                }
                cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);
                cacDeliveryCustomerPartyParty.appendChild(  cacDeliveryCustomerContact);
            cacDeliveryCustomerParty.appendChild(  cacDeliveryCustomerPartyParty);
            rootElement.appendChild(  cacDeliveryCustomerParty);  
            // The supplier party describes the subject, in this order: endpoint, identifier, name,
            // address, tax scheme, legal entity and contact.
            Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty");
                Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party");
                Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
                    cbcDespatchSupplierPartyEndPont.setAttribute("schemeID","9948");
                    cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta));
                cacDespatchSupplierPartyParty.appendChild(  cbcDespatchSupplierPartyEndPont);
                Element cacDespatchSupplierPartyPartIndentification = doc.createElement("cac:PartyIdentification");
                    Element cbcDespatchSupplierPartyId = doc.createElement("cbc:ID");
                                                            // The supplier ID follows the same three-step choice
                                                            // as the customer: JBKJS first, then a switch that
                                                            // applies only when a GLN exists, then the PIB under
                                                            // schemeID 9948.
                                                            if(jbkjsSubjekt!=null && jbkjsSubjekt.length()>0) {
                            cbcDespatchSupplierPartyId.appendChild(doc.createTextNode("JBKJS:"+jbkjsSubjekt));
                                } else  if (strGlnSubjekt!=null && strGlnSubjekt.trim().length()>0)
             {
                                // Case 3 writes strSifraDoavljaca, column 53, with no scheme
                                // attribute. Cases 4 and 7 write the GLN under 0088. Every other
                                // value, including 1 and 2, writes the PIB under 9948 even though
                                // a GLN exists. Example: intEfaktureXmlId 3 with a GLN yields the
                                // bare supplier code.
                                switch (intEfaktureXmlId) {
case 3:
cbcDespatchSupplierPartyId.appendChild(doc.createTextNode(strSifraDoavljaca));
    break; 
case 4:
cbcDespatchSupplierPartyId.setAttribute("schemeID", "0088");                                            
cbcDespatchSupplierPartyId.appendChild(doc.createTextNode(strGlnSubjekt));
 break; 
case 7:
cbcDespatchSupplierPartyId.setAttribute("schemeID", "0088");
cbcDespatchSupplierPartyId.appendChild(doc.createTextNode(strGlnSubjekt));
    break; 
default:
cbcDespatchSupplierPartyId.setAttribute("schemeID", "9948");                                  
cbcDespatchSupplierPartyId.appendChild(doc.createTextNode(strPibSubjekta));
break; 
                                }
                            } else {
                                    cbcDespatchSupplierPartyId.setAttribute("schemeID", "9948");                                
                                    cbcDespatchSupplierPartyId.appendChild(doc.createTextNode(strPibSubjekta));
                            }
                cacDespatchSupplierPartyPartIndentification.appendChild(cbcDespatchSupplierPartyId);
                cacDespatchSupplierPartyParty.appendChild(  cacDespatchSupplierPartyPartIndentification);
                Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
                    Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
                    cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivSubjekta));               
                cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);
                cacDespatchSupplierPartyParty.appendChild(  cacDespatchSupplierPartyPartyName);
                Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");
                // A GLN ID is placed before StreetName for only two values. The value 1 gives
                // scheme GLN with agency 9, and the value 2 gives scheme 0088. Any other value
                // adds nothing to the address.
                if (strGlnSubjekt!=null && strGlnSubjekt.trim().length()>0)
                {
                Element cbcDespatchSupplierPartyGlnKode = doc.createElement("cbc:ID");
                                switch (intEfaktureXmlId) {
                                    case 1:
cbcDespatchSupplierPartyGlnKode.setAttribute("schemeID", "GLN");
cbcDespatchSupplierPartyGlnKode.setAttribute("schemeAgencyID", "9");
cbcDespatchSupplierPartyGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));
cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyGlnKode);
break; 
case 2:
cbcDespatchSupplierPartyGlnKode.setAttribute("schemeID", "0088");
cbcDespatchSupplierPartyGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));
cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyGlnKode);
    break;
                                }
                }     
                Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
                    cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));                
                cacDespatchSupplierPartyPostalAddress.appendChild( cbcDespatchSupplierPartyStreetName);
                Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
                    cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(strMestoSubjekta));                
                cacDespatchSupplierPartyPostalAddress.appendChild( cbcDespatchSupplierPartyCityName);
                Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
                    cbcDespatchSupplierPartyPostalZone .appendChild(doc.createTextNode(strPostBrojSubjekta)); 
                cacDespatchSupplierPartyPostalAddress.appendChild( cbcDespatchSupplierPartyPostalZone);
                Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
                    Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
                    cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(strAdresaSubjekta));
                cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);
                cacDespatchSupplierPartyPostalAddress.appendChild( cacDespatchSupplierPartyAdressLine);
                Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");
                 Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
                    cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));
                cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);
                cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);
                cacDespatchSupplierPartyParty.appendChild( cacDespatchSupplierPartyPostalAddress);
                Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
                    Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
                    // As for the customer, the VAT CompanyID is RS followed by the trimmed PIB.
                    cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS"+strPibSubjekta));                
                cacDespatchSupplierPartyPartyTaxScheme.appendChild( cbcDespatchSupplierPartyCompanyID); 
                Element cacDespatchSupplierPartyTaxScheme = doc.createElement("cac:TaxScheme");
                    Element cbccacDespatchSupplierPartyTaxSchemeId = doc.createElement("cbc:ID");
                    cbccacDespatchSupplierPartyTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                cacDespatchSupplierPartyTaxScheme.appendChild(cbccacDespatchSupplierPartyTaxSchemeId);
                cacDespatchSupplierPartyPartyTaxScheme.appendChild( cacDespatchSupplierPartyTaxScheme);
                cacDespatchSupplierPartyParty.appendChild( cacDespatchSupplierPartyPartyTaxScheme);
                Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                    Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
                    cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));                              
                cacDespatchSupplierPartyPartyLegalEntity.appendChild( cbcDespatchSupplierPartyRegistrationName);
                Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
                    cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));                              
                cacDespatchSupplierPartyPartyLegalEntity.appendChild( cbcDespatchSupplierPartyLegalCompanyID);
                cacDespatchSupplierPartyParty.appendChild(  cacDespatchSupplierPartyPartyLegalEntity);
                Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact"); 
                    Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");
                    // The contact name puts the referent surname first and the first name second,
                    // joined by one space. The carrier contact built in ocitajPodatkeZaPrijemnicu
                    // uses the opposite order.
                    cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta+" "+strImeReferenta));
                cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);
                Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");
                if (strTelefonReferent!=null && strTelefonReferent.trim().length() > 0) {
                                    cbcDespatchSupplierPartyTelephone.appendChild(doc.createTextNode(strTelefonReferent));
                }
                cacDespatchSupplierPartyContact.appendChild(  cbcDespatchSupplierPartyTelephone);
                Element cbcDespatchSupplierPartyElectronicMail = doc.createElement("cbc:ElectronicMail");
                                // The supplier email is the subject mail from column 29, while the
                                // telephone is the referent's from column 51.
                                if (strMailSubjekta!=null && strMailSubjekta.trim().length() > 0) {
                           cbcDespatchSupplierPartyElectronicMail.appendChild(doc.createTextNode(strMailSubjekta));
                }
                cacDespatchSupplierPartyContact.appendChild( cbcDespatchSupplierPartyElectronicMail);
                cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyContact);                
            cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
            rootElement.appendChild(  cacDespatchSupplierParty);
            // The Shipment ID repeats the column 54 value used for the receipt ID.
            Element cacShipment = doc.createElement("cac:Shipment");
                Element cbcIDShipment = doc.createElement("cbc:ID");          
                cbcIDShipment.appendChild(doc.createTextNode(strBrojRacunaEfaktura));                
            cacShipment.appendChild(cbcIDShipment);
            // Weight and volume carry fixed unit codes, KGM for kilograms and MTQ for cubic
            // metres. Their text is the string from column 13 or 14, written as stored.
            Element cbcGrossWeightMeasure = doc.createElement("cbc:GrossWeightMeasure");
                cbcGrossWeightMeasure.setAttribute("unitCode", "KGM");
                cbcGrossWeightMeasure.appendChild(doc.createTextNode(strTezina));                
            cacShipment.appendChild(cbcGrossWeightMeasure);
            Element cbcGrossVolumeMeasure = doc.createElement("cbc:GrossVolumeMeasure");
                cbcGrossVolumeMeasure.setAttribute("unitCode", "MTQ");
                cbcGrossVolumeMeasure.appendChild(doc.createTextNode(strZapremina));                
            cacShipment.appendChild(cbcGrossVolumeMeasure);
            Element cbcTotalTransportHandlingUnitQuantity= doc.createElement("cbc:TotalTransportHandlingUnitQuantity");
            // The handling-unit count is the text of column 15, written without conversion.
            cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode(strBrojPaketa));                
            cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);
            Element cbcDeliveryInstructions= doc.createElement("cbc:DeliveryInstructions");
            cbcDeliveryInstructions.appendChild(doc.createTextNode(strNapomena));                
            cacShipment.appendChild(cbcDeliveryInstructions);
                
            // Exactly one ShipmentStage is written, always with ID 1. It holds the carrier,
            // transport means, loading and unloading places, and the driver.
            Element cacShipmentStage = doc.createElement("cac:ShipmentStage");
                Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");
                    cbcIdCacShipmentStage.appendChild(doc.createTextNode("1"));                
                cacShipmentStage.appendChild(cbcIdCacShipmentStage);
                    Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");
                        // The carrier fields hold the subject's own data unless the otpremnica row
                        // named a carrier partner, in which case ocitajPrevoznika has replaced
                        // them. The replacement values are neither trimmed nor turned from null
                        // into empty strings.
                        Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
                        cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
                        cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));
                    cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);
                        Element cacShipmentStageCarrierPartyIdentificetion=doc.createElement("cac:PartyIdentification");
                            Element cbcShipmentStageCarrierPartyId=doc.createElement("cbc:ID");
                        Element cacShipmentStageCarrierPartyName=doc.createElement("cac:PartyName");
                            Element cbcShipmentStageCarrierPartyName=doc.createElement("cbc:Name");
                        // The carrier name uses strDugNazivPrevoznika. By default that is the
                        // subject long name from column 37; with a carrier partner it is that
                        // partner's dugi_naziv. The DUGI_NAZS setting does not change it.
                        cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                    cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
                cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);
                Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
                Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
                                cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));                
                            cacShipmentStageCarrierPostalAddress.appendChild( cbcShipmentStageCarrierStreetName);
                            Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
                    cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));                
                cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);
                Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
                cbcShipmentStageCarrierPostalZone .appendChild(doc.createTextNode(strPostBrojPrevoznika)); 
                cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);
                Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
                Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line"); 
                cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(strUlicaPrevoznika)); 
                    cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);
                cacShipmentStageCarrierPostalAddress.appendChild( cacShipmentStageCarrierAddressLine);
                Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");
                Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
                cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));
                cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);        
                cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);
                cacShipmentStageCarrierParty.appendChild( cacShipmentStageCarrierPostalAddress);
                Element cacShipmentStageCarrierPartyTaxScheme=doc.createElement("cac:PartyTaxScheme");
                Element cbcShipmentStageCarrierCompanyID=doc.createElement("cbc:CompanyID");
                cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS"+strPibPrevoznika));
                cacShipmentStageCarrierPartyTaxScheme.appendChild( cbcShipmentStageCarrierCompanyID);
                Element cacShipmentStageCarrierTaxScheme=doc.createElement("cac:TaxScheme");
                Element cbccacShipmentStageCarrierTaxSchemeId=doc.createElement("cbc:ID");
                cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
                cacShipmentStageCarrierTaxScheme.appendChild( cbccacShipmentStageCarrierTaxSchemeId);
                cacShipmentStageCarrierPartyTaxScheme.appendChild( cacShipmentStageCarrierTaxScheme);
                cacShipmentStageCarrierParty.appendChild( cacShipmentStageCarrierPartyTaxScheme);
                Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");
                Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
                cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
                cacShipmentStageCarrierPartyLegalEntity.appendChild( cbcShipmentStageCarrierRegistrationName);
                Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
                cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
                cacShipmentStageCarrierPartyLegalEntity.appendChild( cbcShipmentStageCarrierLegalCompanyID);
                cacShipmentStageCarrierParty.appendChild( cacShipmentStageCarrierPartyLegalEntity);
                Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");
                Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");
                // For the default carrier the contact is the referent first name, followed by a
                // space and the surname when a surname is present.
                if(strContactImePrevoznika !=null && strContactImePrevoznika.trim().length()>0)
                                cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika));
                cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);
                Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");
                if (strTelefonPrevoznika!=null && strTelefonPrevoznika.trim().length() > 0) {
                                    cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika));
                }
                cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);
                Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");       
                if (strEmailPrevoznika!=null && strEmailPrevoznika.trim().length() > 0) {
                                    cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika));
                }
                cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);
                cacShipmentStageCarrierParty.appendChild( cacShipmentStageCarrierContact);
                cacShipmentStage.appendChild( cacShipmentStageCarrierParty);
                // The plate comes either from column 12 of the otpremnica row or from
                // vozila.regbroj, depending on intPrevozTabele.
                Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
                Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
                    Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
                    cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));              
                cacShipmentStageRoadTransport.appendChild( cbcShipmentStageLicensePlateID);
                cacShipmentStageTransportMeans.appendChild( cacShipmentStageRoadTransport);
            cacShipmentStage.appendChild( cacShipmentStageTransportMeans);
            // The loading place is the subject city. The unloading place is strMestoMestaIsporuke,
            // which falls back to the partner city when no delivery object supplied one.
            Element cacShipmentStageLoadingPortLocation = doc.createElement("cac:LoadingPortLocation");
                Element cbcShipmentStageDescriptioncacLoadingPortLocation=doc.createElement("cbc:Description");
                cbcShipmentStageDescriptioncacLoadingPortLocation.appendChild(doc.createTextNode(strMestoSubjekta));                 
                cacShipmentStageLoadingPortLocation.appendChild( cbcShipmentStageDescriptioncacLoadingPortLocation);
            cacShipmentStage.appendChild( cacShipmentStageLoadingPortLocation);
            Element cacShipmentStageUnLoadingPortLocation = doc.createElement("cac:UnloadingPortLocation");
                Element cbcShipmentStageDescriptioncacUnLoadingPortLocation=doc.createElement("cbc:Description");
                 cbcShipmentStageDescriptioncacUnLoadingPortLocation.appendChild(doc.createTextNode(strMestoMestaIsporuke));                 
                cacShipmentStageUnLoadingPortLocation.appendChild( cbcShipmentStageDescriptioncacUnLoadingPortLocation);
            cacShipmentStage.appendChild( cacShipmentStageUnLoadingPortLocation);
            Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
                // The driver ID element carries the driver email; FirstName and FamilyName follow
                // it.
                Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
                cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));              
                cacShipmentStageDriverPerson.appendChild( cbcShipmentStageIDDriverPerson);
                Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
                cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));  
                cacShipmentStageDriverPerson.appendChild( cbcShipmentStageFirstName);
                Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
                cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));   
                cacShipmentStageDriverPerson.appendChild( cbcShipmentStageFamilyName);
                Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
                    Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");        
                    cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));   
                cacShipmentStageContactDriverPerson.appendChild( cbcShipmentStageTelephoneDriverPerson);
             cacShipmentStageDriverPerson.appendChild( cacShipmentStageContactDriverPerson);
                // The identity document reference holds the document number as ID and the kind of
                // document, from strDokumentVozaca, as DocumentType.
                Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
                    Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");    
                cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));   
                cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
                Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");        
                cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));   
                cacShipmentStageIdentityDocumentReference.appendChild( cbcShipmentStageDocumentType);
             cacShipmentStageDriverPerson.appendChild( cacShipmentStageIdentityDocumentReference);
                
            cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
            cacShipment.appendChild(cacShipmentStage);
            // The delivery address may start with up to two ID elements. The first is an optional
            // subject GLN whose scheme depends on intEfaktureXmlId. The second is the issuing
            // object's code from strSifraObjektaOtpreme, when that code is non-empty.
            Element cacShipmentDelivery=doc.createElement("cac:Delivery");
                Element cacShipmentDeliveryLocation=doc.createElement("cac:DeliveryAddress");
                if (strGlnSubjekt!=null && strGlnSubjekt.trim().length() > 0) {
                                Element cbcShipmentDeliveryGlnKode = doc.createElement("cbc:ID");
                        // Case 1 uses scheme GLN with agency 9, case 3 uses 0088 with agency 9,
                        // and cases 2, 4 and 7 use 0088 alone. Other values write no GLN element.
                        // Example: value 2 with both a GLN and an object code gives two ID
                        // children, the GLN under 0088 followed by the code.
                        switch (intEfaktureXmlId) {
                            case 1:
cbcShipmentDeliveryGlnKode.setAttribute("schemeID", "GLN");
cbcShipmentDeliveryGlnKode.setAttribute("schemeAgencyID", "9");
cbcShipmentDeliveryGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));     
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryGlnKode); 
                        break; 
                            case 2:
cbcShipmentDeliveryGlnKode.setAttribute("schemeID", "0088");
cbcShipmentDeliveryGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));     
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryGlnKode); 
                        break; 
                            case 3:
cbcShipmentDeliveryGlnKode.setAttribute("schemeID", "0088");
cbcShipmentDeliveryGlnKode.setAttribute("schemeAgencyID", "9");
cbcShipmentDeliveryGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));     
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryGlnKode); 
                        break; 
                            case 4:
cbcShipmentDeliveryGlnKode.setAttribute("schemeID", "0088");
cbcShipmentDeliveryGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));     
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryGlnKode); 
                        break; 
                            case 7:
cbcShipmentDeliveryGlnKode.setAttribute("schemeID", "0088");
cbcShipmentDeliveryGlnKode.appendChild(doc.createTextNode(strGlnSubjekt));     
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryGlnKode); 
                        break;
                         default:
                        break;
                     }                              
                } 
                if(strSifraObjektaOtpreme!=null && strSifraObjektaOtpreme.length()>0) {
                            Element cbcShipmentDeliveryObjectIsporuke = doc.createElement("cbc:ID");  
                            if(strSifraObjektaOtpreme!=null && strSifraObjektaOtpreme.length()>0)                              
                                    cbcShipmentDeliveryObjectIsporuke.appendChild(doc.createTextNode(strSifraObjektaOtpreme)); 
cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryObjectIsporuke);  
                        }
                                // The street name is the delivery-object address or, after the
                                // loader's fallback, the partner address from column 26.
                                Element cbcShipmentDeliveryStreetName = doc.createElement("cbc:StreetName"); 
                                cbcShipmentDeliveryStreetName.appendChild(doc.createTextNode(strAdresaMestaIsporuke));               
                            cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);
                Element cbcShipmentDeliveryCityName = doc.createElement("cbc:CityName"); 
                cbcShipmentDeliveryCityName.appendChild(doc.createTextNode(strMestoMestaIsporuke));  
                cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryCityName); 
                Element cbcShipmentDeliveryPostalZone = doc.createElement("cbc:PostalZone"); 
                // This repeats the loader's fallback. It also covers the case where the loader
                // failed before reaching its own fallback and left the field null, and it writes
                // the result back into the field as well as into the output.
                if ( strPostBrMestaIsporuke==null || strPostBrMestaIsporuke.trim().length()<=0)
                                strPostBrMestaIsporuke=strPostBrojPartnera;
                                cbcShipmentDeliveryPostalZone.appendChild(doc.createTextNode(strPostBrMestaIsporuke));
                cacShipmentDeliveryLocation.appendChild( cbcShipmentDeliveryPostalZone); 
                Element cbcShipmentCountrySubentity=doc.createElement("cbc:CountrySubentity");
                // CountrySubentity repeats the delivery city.
                cbcShipmentCountrySubentity.appendChild(doc.createTextNode(strMestoMestaIsporuke));               
                cacShipmentDeliveryLocation.appendChild( cbcShipmentCountrySubentity);
                Element cacShipmentAddressLine=doc.createElement("cac:AddressLine");
                Element cbcShipmentLineAdress=doc.createElement("cbc:Line");
                // The AddressLine Line is a fixed literal, not an address field.
                cbcShipmentLineAdress.appendChild(doc.createTextNode("123"));
                cacShipmentAddressLine.appendChild( cbcShipmentLineAdress);
                cacShipmentDeliveryLocation.appendChild( cacShipmentAddressLine);
                Element cacShipmentDeliverCountry=doc.createElement("cac:Country");
                Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode"); 
                cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS")); 
                cacShipmentDeliverCountry.appendChild( cbcShipmentDeliveryIdentificationCode);
                cacShipmentDeliveryLocation.appendChild( cacShipmentDeliverCountry);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);                                      
              
                // The planned completion value is split by position. Characters 0 to 9 become
                // EndDate and everything from index 11 on becomes EndTime, so the character at
                // index 10 is dropped. A 19-character value gives a 10-character date and an
                // 8-character time. The three timestamps are checked first: a missing one is
                // reported and no file is written.
            if (strPlDatumZavrsetka == null || (strPlDatumZavrsetka.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Planirani datum zavrsetka mora biti popunjen");
                return;
              }
             if (strPlDatumOtpreme == null || (strPlDatumOtpreme.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Planirani datum otpreme mora biti popunjen");
                return;
              }
              if (strStDatumOtpreme == null || (strStDatumOtpreme.length()) <= 0){
                JOptionPane.showMessageDialog(null,"Stvarni datum otpreme mora biti popunjen");
                return;
              }
                // These substrings expect the value to hold at least 11 characters. A shorter one
                // throws StringIndexOutOfBoundsException, which none of this method's catch
                // clauses handles.
                String strDatumZavrsetka=strPlDatumZavrsetka.substring(0, 10);
            String strVremeZavrsetka=strPlDatumZavrsetka.substring(11);
                Element cacShipmentDeliveryEstimatedDeliveryPeriod = doc.createElement("cac:EstimatedDeliveryPeriod"); 
                    Element cbcShipmentDeliveryEndDate = doc.createElement("cbc:EndDate");  
                     cbcShipmentDeliveryEndDate.appendChild(doc.createTextNode(strDatumZavrsetka));  
                cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndDate);
                Element cbcShipmentDeliveryEndTime = doc.createElement("cbc:EndTime");  
                cbcShipmentDeliveryEndTime.appendChild(doc.createTextNode(strVremeZavrsetka)); 
                 cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndTime);  
            cacShipmentDelivery.appendChild(cacShipmentDeliveryEstimatedDeliveryPeriod);  
                              
            // The despatch timestamps are split the same way as the completion timestamp. The
            // planned value feeds the estimated date and time, and the value from st_datum_otpreme
            // feeds the actual date and time.
            String strPlDatumOtpremePlan= strPlDatumOtpreme.substring(0,10);
            String strPlVremeOtpremePlan= strPlDatumOtpreme.substring(11);      
            String strPlDatumActual= strStDatumOtpreme.substring(0,10);
            String strPlVremeActual= strStDatumOtpreme.substring(11);
            Element cacShipmentDeliveryDespatch = doc.createElement("cac:Despatch"); 
            Element cbcShipmentDeliveryDespatchEstimatedDespatchDate= doc.createElement("cbc:EstimatedDespatchDate"); 
            cbcShipmentDeliveryDespatchEstimatedDespatchDate.appendChild(doc.createTextNode(strPlDatumOtpremePlan));  
            cacShipmentDeliveryDespatch.appendChild( cbcShipmentDeliveryDespatchEstimatedDespatchDate);
            Element cbcShipmentDeliveryDespatchEstimatedDespatchTime= doc.createElement("cbc:EstimatedDespatchTime"); 
            cbcShipmentDeliveryDespatchEstimatedDespatchTime.appendChild(doc.createTextNode(strPlVremeOtpremePlan));              
            cacShipmentDeliveryDespatch.appendChild( cbcShipmentDeliveryDespatchEstimatedDespatchTime);
            Element cbcShipmentDeliveryDespatchActualDespatchDate= doc.createElement("cbc:ActualDespatchDate"); 
            cbcShipmentDeliveryDespatchActualDespatchDate.appendChild(doc.createTextNode(strPlDatumActual));              
            cacShipmentDeliveryDespatch.appendChild( cbcShipmentDeliveryDespatchActualDespatchDate);
            Element cbcShipmentDeliveryDespatchActualDespatchTime= doc.createElement("cbc:ActualDespatchTime"); 
            cbcShipmentDeliveryDespatchActualDespatchTime.appendChild(doc.createTextNode(strPlVremeActual));                
            cacShipmentDeliveryDespatch.appendChild( cbcShipmentDeliveryDespatchActualDespatchTime);
            // The despatch address describes the issuing object. Its ID is strSifraObjektaIsporuke
            // as it stands after the delivery-object query. That query replaces the field with the
            // object code when it finds a row and clears it to an empty string when it does not;
            // in the second case no ID is written.
            Element cacShipmentDeliveryDespatchAddress = doc.createElement("cac:DespatchAddress"); 
                        if(strSifraObjektaIsporuke!=null && strSifraObjektaIsporuke.length()>0) {
                            Element cbcShipmentDeliveryDespatchObjekatOtpreme = doc.createElement("cbc:ID");  
                            cbcShipmentDeliveryDespatchObjekatOtpreme.appendChild(doc.createTextNode(strSifraObjektaIsporuke));
                            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjekatOtpreme);       
                        }
            Element cbcShipmentDeliveryDespatchStreetName = doc.createElement("cbc:StreetName"); 
                            // Street, city and postal zone come from columns 59, 13 and 60. Each
                            // element is appended even when its text is missing, which leaves it
                            // empty.
                            if(strAdresaObjektaIsporuke!=null && strAdresaObjektaIsporuke.length()>0) {
                                    cbcShipmentDeliveryDespatchStreetName.appendChild(doc.createTextNode(strAdresaObjektaIsporuke));    
                            }
                                         cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);
                                            Element cbcShipmentDeliveryDespatchCityName = doc.createElement("cbc:CityName");   
                                        if(strMestoObjektasporuke!=null && strMestoObjektasporuke.length()>0) {
                                            cbcShipmentDeliveryDespatchCityName.appendChild(doc.createTextNode(strMestoObjektasporuke));                                                                                               
                                        }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);
                             Element cbcShipmentDeliveryDespatchPostalZone = doc.createElement("cbc:PostalZone"); 
                            if(strPostBrObjektaIsporuke!=null && strPostBrObjektaIsporuke.length()>0) {
                                        cbcShipmentDeliveryDespatchPostalZone.appendChild(doc.createTextNode(strPostBrObjektaIsporuke));   
                                }
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);
                               Element cbcShipmentDeliveryDespathCountrySubentity = doc.createElement("cbc:CountrySubentity");   
                               if(strMestoObjektasporuke!=null && strMestoObjektasporuke.length()>0) 
                        cbcShipmentDeliveryDespathCountrySubentity.appendChild(doc.createTextNode(strMestoObjektasporuke));  
                cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespathCountrySubentity);
                    Element cacShipmentDeliveryDespathAddressLine=doc.createElement("cac:AddressLine");
                    Element cbcShipmentDeliveryDespachLineAdress=doc.createElement("cbc:Line");
                    // As in the delivery address, the Line text is a fixed literal.
                    cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode("123"));    
                cacShipmentDeliveryDespathAddressLine.appendChild( cbcShipmentDeliveryDespachLineAdress);
                cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);
                    Element cacShipmentDeliveryDespathCountry=doc.createElement("cac:Country");
                    Element cbcShipmentDeliveryDespathIdentificationCode=doc.createElement("cbc:IdentificationCode");
                    cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS"));    
                cacShipmentDeliveryDespathCountry.appendChild( cbcShipmentDeliveryDespathIdentificationCode);
            cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);
            cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
            cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);                 
            cacShipment.appendChild(cacShipmentDelivery);
            rootElement.appendChild(cacShipment);
            // redniBroj counts the rows in the order the function returns them, starting at 1. It
            // serves as both the ReceiptLine ID and the OrderLineReference LineID, so the third
            // row gives 3 in both.
            Integer redniBroj=0;
            // The line items come from the stavke_artikala_eprijemnica function, called with the
            // document and partner ids. Its columns are read by position: 2 is o_id, 3 o_altid, 4
            // o_barkod, 5 o_naziv, 6 o_jm, 9 o_primljeno, 15 p_vrsta, and 18 to 22 the excise
            // columns. Reordering the select list shifts every getString below.
            String stavkeSql= "SELECT  o_vrsta, o_id, o_altid, o_barkod, o_naziv, o_jm,o_otpremljeno,o_pristiglo,o_primljeno,o_vraceno,o_suma_otpremljeno,o_suma_pristiglo,o_suma_primljeno,o_suma_vraceno,p_vrsta,o_opis_akcize,o_iznos_akcize,o_kategorija_akcize,o_tip_pakovanja_akcize,o_sifra_robne_marke_akcize,o_vrednost_akcize,o_nema_akcize" 
                      +" FROM stavke_artikala_eprijemnica("+idDokumenta+","+idPartnera+")";
            System.out.println(stavkeSql);
            Statement stmt  = conn.createStatement();
                                ResultSet rset = stmt.executeQuery(stavkeSql);  
                                // When the function returns no rows, the document has no
                                // ReceiptLine at all, and the file is still written.
                                while ( rset.next() ) {
                                       Element cacDespatchLine = doc.createElement("cac:ReceiptLine"); 
                                       redniBroj =redniBroj+1;
                                             Element cbcIDDespatchLine = doc.createElement("cbc:ID");
                                             cbcIDDespatchLine.appendChild(doc.createTextNode(redniBroj.toString()));                                    
                                       cacDespatchLine.appendChild(cbcIDDespatchLine);
                                        // A per-line Note holding p_vrsta is added only for
                                        // intEfaktureXmlId 1, and only when that column is
                                        // non-blank.
                                        if(intEfaktureXmlId==1) {
                                            if(rset.getString(15)!=null && rset.getString(15).trim().length() > 0) {
                                                Element cbcNoteVrsta = doc.createElement("cbc:Note");  
                                                cbcNoteVrsta.appendChild(doc.createTextNode(rset.getString(15)));    
                                                cacDespatchLine.appendChild(cbcNoteVrsta);
                                            }
                                        }
                                       Element cbcDeliveredQuantity = doc.createElement("cbc:DeliveredQuantity");
                                       // The unit code is o_jm, upper-cased and trimmed. KOM is
                                       // mapped to H87 and every other code passes through, so "
                                       // kg " becomes KG.
                                       String strCodJedMere=rset.getString(6).toUpperCase().trim();
                                       if (strCodJedMere.compareTo("KOM")==0)
                                            strCodJedMere="H87";
                                       cbcDeliveredQuantity.setAttribute("unitCode", strCodJedMere);
                                       // The delivered quantity is o_primljeno, written as the
                                       // text the driver returns.
                                       cbcDeliveredQuantity.appendChild(doc.createTextNode(rset.getString(9)));   
                                       cacDespatchLine.appendChild(cbcDeliveredQuantity);
                                       Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
                                            Element cbcOrderLineID = doc.createElement("cbc:LineID");                                           
                                            cbcOrderLineID.appendChild(doc.createTextNode(redniBroj.toString()));
                                       cacOrderLineReference.appendChild(cbcOrderLineID);
                                       cacDespatchLine.appendChild(cacOrderLineReference);
                                       Element cacStavkaItem = doc.createElement("cac:Item");
                                            Element cbcDescriptionItem = doc.createElement("cbc:Description");
                                            // o_naziv fills both Description and Name.
                                            cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(5)));
                                        cacStavkaItem.appendChild(cbcDescriptionItem);
                                            Element cbcStavkaName = doc.createElement("cbc:Name");
                                            cbcStavkaName.appendChild(doc.createTextNode(rset.getString(5)));
                                        cacStavkaItem.appendChild(cbcStavkaName);
                                        // BuyersItemIdentification appears only for a non-blank
                                        // o_altid. SellersItemIdentification is always written,
                                        // with o_id.
                                        if(rset.getString(3)!=null && rset.getString(3).trim().length()>0)   {
                                                Element cacBuyersItemIdentification = doc.createElement("cac:BuyersItemIdentification");
                                                    Element cbcBuyersStavkaID = doc.createElement("cbc:ID");
                                                    cbcBuyersStavkaID.appendChild(doc.createTextNode(rset.getString(3)));   
                                                cacBuyersItemIdentification.appendChild(cbcBuyersStavkaID);
                                        cacStavkaItem.appendChild(  cacBuyersItemIdentification);
                                        } 
                                            Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                                                Element cbcStavkaID = doc.createElement("cbc:ID");
                                                cbcStavkaID.appendChild(doc.createTextNode(rset.getString(2)));   
                                            cacSellersItemIdentification.appendChild(cbcStavkaID);
                                        cacStavkaItem.appendChild( cacSellersItemIdentification);
                                        Element cacStandardItemIdentification = doc.createElement("cac:StandardItemIdentification");
                                                Element cbcStavkaStandardID = doc.createElement("cbc:ID");
                                                 // A blank or missing o_barkod is replaced by a fixed
                                                 // eight-character literal, so
                                                 // StandardItemIdentification always has text.
                                                 if(rset.getString(4)!=null && rset.getString(4).trim().length()>0)  {
                                                      cbcStavkaStandardID.appendChild(doc.createTextNode(rset.getString(4)));
                                                 } else {
                                                     cbcStavkaStandardID.appendChild(doc.createTextNode("11111111")); 
                                                 }
                                            cacStandardItemIdentification.appendChild(cbcStavkaStandardID);
                                        cacStavkaItem.appendChild( cacStandardItemIdentification);
                                       cacDespatchLine.appendChild(cacStavkaItem);
                                       // Excise properties are added only when o_nema_akcize,
                                       // position 22, equals 1; getInt reads NULL as 0, which
                                       // skips them. cacStavkaItem is already attached to the
                                       // line, but appending to it still places the properties
                                       // inside Item, after StandardItemIdentification.
                                       if(rset.getInt(22)==1) {                                        
                                         Element cacAdditionalItemProperty1 = doc.createElement("cac:AdditionalItemProperty"); 
                                         Element cbcNameAdditional1 = doc.createElement("cbc:Name");
                                         cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                                         cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);
                                         Element cbcValueAdditional1= doc.createElement("cbc:Value");
                                         cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(18)));
                                       cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                                        cacStavkaItem.appendChild(cacAdditionalItemProperty1); 
                                      // The test is an exact, case-sensitive comparison with
                                      // DUVAN. That category gets a TIP_PAKOVANJA property from
                                      // position 19 and, when position 20 is non-empty, a
                                      // SIFRA_ROBNE_MARKE property. Any other category gets one
                                      // property named AKCIZE, the category and position 19 joined
                                      // by dots, with the value from position 21. Example:
                                      // category X with Y at position 19 gives the name
                                      // AKCIZE.X.Y.
                                      if (rset.getString(18).contentEquals("DUVAN")) {
                                             Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");   
                                             Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                                             cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+".TIP_PAKOVANJA"));
                                             cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                                             Element cbcValueAdditional2= doc.createElement("cbc:Value");
                                             cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(19)));
                                           cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                                           cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                                                                         
                                            if(rset.getString(20)!=null && rset.getString(20).length()>0) {
                                            Element cacAdditionalItemProperty3 = doc.createElement("cac:AdditionalItemProperty");   
                                            Element cbcNameAdditional3 = doc.createElement("cbc:Name");
                                            cbcNameAdditional3.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+".SIFRA_ROBNE_MARKE"));
                                            cacAdditionalItemProperty3.appendChild(cbcNameAdditional3);
                                            Element cbcValueAdditional3= doc.createElement("cbc:Value");
                                            cbcValueAdditional3.appendChild(doc.createTextNode(rset.getString(20)));
                                           cacAdditionalItemProperty3.appendChild(cbcValueAdditional3);
                                           cacStavkaItem.appendChild(cacAdditionalItemProperty3);
                                           }
                                        } else {                                         
                                            Element cacAdditionalItemProperty2 = doc.createElement("cac:AdditionalItemProperty");   
                                            Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                                            cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE."+rset.getString(18)+"."+rset.getString(19)));
                                            cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                                            Element cbcValueAdditional2= doc.createElement("cbc:Value");
                                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(21)));
                                           cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                                           cacStavkaItem.appendChild(cacAdditionalItemProperty2);
                                       }} 
                                   // Each line is attached to the root after the Shipment element,
                                   // so all ReceiptLine elements come last in document order.
                                   rootElement.appendChild(cacDespatchLine);
                            }                 
        // The identity transformer serializes the tree as UTF-8 with indentation, first to
        // standard output and then into the target file. The same DOMSource serves both
        // transforms.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        System.out.println("-------------------");
        System.out.println(doc.getDoctype());
        System.out.println(doc.getElementsByTagNameNS("*","ReceiptAdvice"));
        System.out.println(doc.toString());
        System.out.println("-------------------");
        DOMSource source = new DOMSource(doc);
        StreamResult consoleResult = new StreamResult(System.out);
        transformer.transform(source, consoleResult);
        // Opening the FileOutputStream creates the file, or truncates an existing one, before the
        // transformer writes to it through its own stream.
        OutputStream outputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        System.out.println(file.getPath());
        StreamResult result = new StreamResult(file);
        // Each dialog is modal and blocks until the user closes it, so the file write sits between
        // two acknowledgements.
        JOptionPane.showMessageDialog(null, "Pre transformer");
        transformer.transform(source, result);
        JOptionPane.showMessageDialog(null, "Posle transformer");
        System.out.println("File saved!");
        System.out.println("napravljen XmlFileOtpremnica....");
        outputStreamWriter.close();
        // Only YES starts the upload. NO, CANCEL or closing the dialog leave the written file in
        // place without sending it.
        int input = JOptionPane.showConfirmDialog(null, "Završen prenos u XML:\n"+file.getPath()+
                                  "\nDa li saljete doukment\nna sajt poreske uprave\n", "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
                        if(input == JOptionPane.YES_OPTION){
                                 saljiEOtpremnicaHTTPClient(file,idDokumenta,conn);
                        }
       
    } catch (ParserConfigurationException | TransformerException pce) {} catch (IOException ex) {Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);}
        catch (SQLException ex) {Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);}
    }
    
       /**
        * Runs the main joined query for the document and copies the first row into the fields. It
        * then looks up the delivery object and fills any blank delivery-place field from the
        * partner. When the main query returns no row, the fields keep their earlier values, but
        * the delivery lookup and the fallbacks still run.
        */
       private void ocitajPodatkeZaPrijemnicu(int idDokumenta) {
           SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
           LocalDateTime myDateObj = LocalDateTime.now();
            DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("HH:mm:ss");
           try {
// The query joins eight tables with plain equality conditions, so it returns no row when any link
// is missing, for example when the partner has no e_fakture_xml entry or the referent row is
// absent. Fields are read by position, so the order of the select list must match every getString
// and getInt below.
String sql="SELECT dokumenta_eprijemnica.dokumenta_eprijemnica_id,dokumenta_eprijemnica.dokumenta_id,dokumenta_eprijemnica.partneri_id,dokumenta_eprijemnica.brojotpremnice,dokumenta_eprijemnica.datumotpremnice,dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id,vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id,subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta,subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta,partneri.partneri_sifra as sifra_partnera,partneri.kratak_naziv as naziv_partnera,partneri.maticnibroj as maticni_broj_partnera,partneri.postanski_broj as post_broj_partnera,partneri.mesto as mesto_partnera,partneri.adresa as adresa_partnera,partneri.zemlja as zemlja_partnera,subjekti.maticnibroj as maticni_roj_subjekta,subjekti.elektronska_posta as mail_subjekta,referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta,partneri.pib as pib_partnera,partneri.maticnibroj as maticnibroj_partnera,partneri.sifradelatnosti as sif_delat_partnera,partneri.vlasnik as vlasnik_partner,partneri.email_eotpremnica as email_eotpremnica,subjekti.dugi_naziv as dugi_naziv_sujekta,partneri.dugi_naziv as dugi_naziv_partnera,subjekti.pdv as pdv_subjekt,partneri.indikatorpdv as pdv_partner,subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica as api_key_otpremnica,subjekti.jbkjs as jbkjs_subjekt,partneri.jbkjs as jbkjs_partner,partneri.broj_ugovora_kupac as broj_ugovora_kupac,partneri.broj_ugovora_dobavljac as broj_ugovora_dobavljac,e_fakture_xml.veza as e_fakture_xml_id,partneri.gln_partner as gln_partner,subjekti.gln_kod as gln_kod_subjekt,objekti.gln_kod as gln_kod_objekt,referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta as e_mail_referenta,subjekti.sifra_dobavljaca as sifra_dobavljaca,vrati_broj_dokumenta_efak(dokumenta.dokumenta_id),vrstadokumenta.xml_prilog as xml_prilog,partneri.telefon_eotpremnica as telefon_eotpremnica,partneri.kontakt_eotpremnica as kontakt_eotpremnica,objekti.naziv as naziv_objekta,objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta,dokumenta_eprijemnica.sifra_objekta_otpreme FROM dokumenta, vrstadokumenta, dokumenta_eprijemnica, objekti, subjekti, partneri, referenti, e_fakture_xml WHERE dokumenta_eprijemnica.dokumenta_id = "+idDokumenta+" AND dokumenta_eprijemnica.dokumenta_id = dokumenta.dokumenta_id AND dokumenta_eprijemnica.partneri_id = partneri.partneri_id AND dokumenta.objekti_id = objekti.objekti_id AND dokumenta.subjekti_id = subjekti.subjekti_id AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id AND dokumenta.uradio_referent_id = referenti.referenti_id AND partneri.e_fakture_xml_id = e_fakture_xml.e_fakture_xml_id";
               System.out.println(sql);
                Statement stmt = conn.createStatement();
                ResultSet rset = stmt.executeQuery( sql );
                if ( rset.next() ) {                    
                         intObjektiId =rset.getInt(15);
                         strSifraObjektaOtpreme=rset.getString(14);
                         strSifraObjektaIsporuke=rset.getString(61);
                        intSubjektiId=rset.getInt(6);   
                        
                        // IssueDate is today's date, whereas the start, due and actual dates all
                        // come from dokumenta.datum, column 8.
                        strIssueDate = dt.format(getCurrentJavaSqlDate());
                        strStartDate = dt.format(rset.getDate(8));                         
                        // The despatch date is column 5 of dokumenta_eprijemnica. It is replaced
                        // by the document date when the despatch number turns out blank.
                        strDatmOtpremnice = dt.format(rset.getDate(5));                        
                        strDueDate = dt.format(rset.getDate(8));
                        strActualDate = dt.format(rset.getDate(8));
                        datumPoreza=rset.getDate(8);
                        strdatumOtpremniceNis=dt.format(rset.getDate(8));
                        strBrojRacunaPoz =rset.getString(7);
                        // Joins column 14, read with getInt, a hyphen and column 7; an object code
                        // of 12 and a document number of 345 give 12-345.
                        strBrojRacuna = rset.getInt(14)+"-"+rset.getString(7);
               // The year is the first four characters of today's yyyy-MM-dd date.
               strGodinaFakture = strIssueDate.substring(0, 4);   
               strBrojRacunaEfaktura=rset.getString(54);
               mestoIzdavanjeRacuna=rset.getString(16);
                        invoiceIssuePlaceData=rset.getString(16);
                        // The time of day is taken from the LocalDateTime created when this method
                        // started.
                        strFormattedTime =  myDateObj.format(myFormatObj);
                        strBrojOtpremnice=rset.getString(4);
                        if(intDokumentUsluga ==null)
                                intDokumentUsluga =0;
                        // intDokumentUsluga is only ever 0 in this class, so this fallback fires
                        // whenever the stored despatch number is null or empty. The despatch
                        // number then becomes the value from column 54, the same one used as the
                        // receipt ID, and its date becomes the document date.
                        if (intDokumentUsluga==0 && (strBrojOtpremnice== null || strBrojOtpremnice.length()==0)) {
                            strBrojOtpremnice=strBrojRacunaEfaktura;
                            strDatmOtpremnice=strActualDate;
                        }
                        // City, short name, PIB, postal number and address of the subject come
                        // from columns 16 to 20, in that order.
                        strMestoSubjekta=rset.getString(16);
                        strNazivSubjekta=rset.getString(17);
                        // The PIB is trimmed so that the endpoint and the RS-prefixed tax id carry
                        // no padding from the column.
                        strPibSubjekta=rset.getString(18).trim();
                        strPostBrojSubjekta=rset.getString(19);
                        strAdresaSubjekta=rset.getString(20);
                        strSifraPartnera=rset.getString(21);
                        strNazivPartnera=rset.getString(22);
                        strMaticniBrojPartnera=rset.getString(23).trim();
                        // A seven-character registry number gets one leading zero, so 1234567
                        // becomes 01234567. Other lengths stay as read.
                        if(strMaticniBrojPartnera.length()==7)
                             strMaticniBrojPartnera="0".concat(strMaticniBrojPartnera);
                        strPostBrojPartnera=rset.getString(24);
                        strMestoPartnera=rset.getString(25);
                        strAdresaPartnera=rset.getString(26);
                            strZemljaPartnera=rset.getString(27);                        
                            idPartneriObjekti = 0;
                            idPartnera=rset.getInt(3);
                            strMaticniBrojSubjekta=rset.getString(28).trim();
                            strMailSubjekta=rset.getString(29);
                            strImeReferenta=rset.getString(30);
                            strPrezimeReferenta=rset.getString(31);
                            // The partner PIB, column 32, is trimmed in the same way as the
                            // subject's.
                            strPibPartnera=rset.getString(32).trim();
                            strSifraDelatnostiPartnera=rset.getString(34);
                                strEmailPartner=rset.getString(36);
                        strTelefonPartner=rset.getString(56);   
                        if(strKontaktOsobaPartner==null)
                            strKontaktOsobaPartner="";
                        if(strEmailPartner==null)
                            strEmailPartner="";                                                                     
                        // The long names from columns 37 and 38 are kept separate so the builder's
                        // swap can choose between them.
                        strNazivSubjektaPun=rset.getString(37);
                        strNazivPartneraPun=rset.getString(38);
                        intSubjektPdv=rset.getInt(39);
                        intPartnerPdv=rset.getInt(40);  
                        urlOtpremnica=rset.getString(41);  
                        apiKeyOtpremnica=rset.getString(42);  
                        intVrstadokumenta =rset.getInt(12);                   

                    // JBKJS values, contract numbers and the text fields that follow are turned
                    // from NULL into empty strings, so the builder's length tests work on them.
                    jbkjsSubjekt=rset.getString(43);
                    if(jbkjsSubjekt==null)
                        jbkjsSubjekt="";
                    jbkjsPartner=rset.getString(44); 
                    if(jbkjsPartner==null) {
                        jbkjsPartner="";
                    }
                    strBrojUgovoraKupac=rset.getString(45);
                    if(strBrojUgovoraKupac==null)
                        strBrojUgovoraKupac="";
                    strBrojUgovoraDobavljac=rset.getString(46);
                    if(strBrojUgovoraDobavljac==null)
                        strBrojUgovoraDobavljac="";
                            // getInt returns 0 for NULL and the result is boxed, so
                            // intEfaktureXmlId holds 0 rather than null when the link value is
                            // missing.
                            intEfaktureXmlId=rset.getInt(47);
                    if(intEfaktureXmlId==null) {
                        intEfaktureXmlId=0;
                    }  
                // GLN values are trimmed after the null replacement, so a column of spaces becomes
                // empty and counts as no GLN.
                strGlnPartner=rset.getString(48);
                if(strGlnPartner==null)
                        strGlnPartner="";
                strGlnPartner=strGlnPartner.trim();  
                strGlnSubjekt=rset.getString(49); 
                if(strGlnSubjekt==null)
                        strGlnSubjekt="";
                strGlnSubjekt=strGlnSubjekt.trim();  
                strGlnSubjektObjekt=rset.getString(50); 
                if(strGlnSubjektObjekt==null)
                        strGlnSubjektObjekt="";
                strGlnSubjektObjekt=strGlnSubjektObjekt.trim();
                strTelefonReferent=rset.getString(51); 
                if(strTelefonReferent==null)
                        strTelefonReferent="";
                strEmailReferent=rset.getString(52);
                if(strEmailReferent==null)
                        strEmailReferent="";
                strSifraDoavljaca=rset.getString(53); 
                if(strSifraDoavljaca==null)
                        strSifraDoavljaca="";
                        // getInt turns a NULL xml_prilog into 0, which skips the PDF attachment.
                        intXmlPrilog =rset.getInt(55);
                        strNazivObjektaIsporuke =rset.getString(58);
                        System.out.println("strNazivObjektaIsporuke");
                        System.out.println(strNazivObjektaIsporuke);
                                    if(strNazivObjektaIsporuke==null)
                                            strNazivObjektaIsporuke="";
                        strAdresaObjektaIsporuke =rset.getString(59);
                        System.out.println("strAdresaObjektaIsporuke");
                        System.out.println(strAdresaObjektaIsporuke);
                                    if(strAdresaObjektaIsporuke==null)
                                            strAdresaObjektaIsporuke="";                        
                        // This city comes from column 13, the issuing object's city.
                        strMestoObjektasporuke =rset.getString(13);
                        System.out.println("strMestoObjektasporuke");
                        System.out.println(strMestoObjektasporuke);
                                    if(strMestoObjektasporuke==null)
                                            strMestoObjektasporuke="";
                        strPostBrObjektaIsporuke =rset.getString(60);
                        System.out.println("strPostBrObjektaIsporuke");
                        System.out.println(strPostBrObjektaIsporuke);
                                    if(strPostBrObjektaIsporuke==null)
                                            strPostBrObjektaIsporuke="";                
                
                // The carrier starts as the subject. Its name, PIB, address, city, postal number
                // and registry number copy the subject fields loaded above, and
                // strDugNazivPrevoznika takes the long name from column 37.
                strKratakNazivPrevoznika =strNazivSubjekta;
                strDugNazivPrevoznika =rset.getString(37);
                strPibPrevoznika =strPibSubjekta;
                strUlicaPrevoznika =strAdresaSubjekta;
                strMestoPrevoznika =strMestoSubjekta;
                strPostBrojPrevoznika =strPostBrojSubjekta;
                strMaticniBrojPrevoznika =strMaticniBrojSubjekta;
                strSifraDelatnostiPrevoznika ="Pravno lice";
                // The default carrier contact is the referent first name followed, when the
                // surname is non-empty, by one space and the surname. First name A and surname B
                // give A B, and an empty surname gives A alone.
                String strKontaktOsobaSubjekt=strImeReferenta;
                if(strPrezimeReferenta!=null && strPrezimeReferenta.length()>0)
                        strKontaktOsobaSubjekt=strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);                
                strContactImePrevoznika =strKontaktOsobaSubjekt;
                strTelefonPrevoznika =strTelefonReferent;
                strEmailPrevoznika =strEmailReferent;
                    }
                // The delivery-object lookup runs whether or not the main query found a row, and
                // it uses idPartneriObjekti, which the main row sets to 0.
                sql="SELECT partneri_objekti.sifra,partneri_objekti.naziv,partneri_objekti.adresa,partneri_objekti.mesto,partneri_objekti.postanski_broj,partneri_objekti.jbkjs,partneri_objekti.gln_objekt,partneri_objekti.e_mail_objekt,partneri_objekti.telefon_objekt,partneri_objekti.kontakt_objekt FROM partneri_objekti WHERE partneri_objekti.partneri_objekti_id = "+idPartneriObjekti;
                System.out.println(sql);
                stmt = conn.createStatement();
                rset = stmt.executeQuery( sql );
                // Values that are found are turned from NULL into empty strings, and the GLN,
                // email, phone and contact are also trimmed.
                if ( rset.next() ) {
                        strSifraObjektaIsporuke=rset.getString(1);
                        if(strSifraObjektaIsporuke==null)
                                strSifraObjektaIsporuke="";
                        strNazivMestaIsporuke=rset.getString(2);
                        if(strNazivMestaIsporuke==null)
                                strNazivMestaIsporuke="";
                        strAdresaMestaIsporuke=rset.getString(3);
                        if(strAdresaMestaIsporuke==null)
                                strAdresaMestaIsporuke="";
                        strMestoMestaIsporuke=rset.getString(4);
                        if(strMestoMestaIsporuke==null)
                                strMestoMestaIsporuke="";
                        strPostBrMestaIsporuke=rset.getString(5);
                        if(strPostBrMestaIsporuke==null)
                                strPostBrMestaIsporuke="";
                        // The object's JBKJS replaces the partner's only when it is non-empty, so
                        // an object without one keeps the partner value.
                        String jbkjsObject=rset.getString(6); 
                            if(jbkjsObject!=null && jbkjsObject.length()>0) {
                                jbkjsPartner=jbkjsObject;
                            }
                            strGlnPartnerObjekt=rset.getString(7);
                        if(strGlnPartnerObjekt==null)
                                strGlnPartnerObjekt="";
                        strGlnPartnerObjekt=strGlnPartnerObjekt.trim();
                        strEmailMestaIsporuke=rset.getString(8);
                        System.out.println("strEmailMestaIsporuke");
                        System.out.println(strEmailMestaIsporuke);
                        if(strEmailMestaIsporuke==null)
                                strEmailMestaIsporuke="";
                            strEmailMestaIsporuke=strEmailMestaIsporuke.trim();
                            strTelefonMestaIsporuke=rset.getString(9);
                            System.out.println("strTelefonMestaIsporuke");
                            System.out.println(strTelefonMestaIsporuke);
                        if(strTelefonMestaIsporuke==null)
                                strTelefonMestaIsporuke="";
                        strTelefonMestaIsporuke=strTelefonMestaIsporuke.trim();
                        strKontaktMestaIsporuke=rset.getString(10);
                        System.out.println("strKontaktMestaIsporuke");
                        System.out.println(strKontaktMestaIsporuke);
                        if(strKontaktMestaIsporuke==null)
                                strKontaktMestaIsporuke="";
                        strKontaktMestaIsporuke=strKontaktMestaIsporuke.trim();
                } else {
                        // With no object row every delivery-place field is cleared, including the
                        // object code taken from column 61, so the fallbacks below supply partner
                        // data.
                        strSifraObjektaIsporuke="";
                        strNazivMestaIsporuke="";
                        strAdresaMestaIsporuke="";
                        strMestoMestaIsporuke="";
                        strPostBrMestaIsporuke="";
                        strGlnPartnerObjekt="";
                        strEmailMestaIsporuke="";
                        strTelefonMestaIsporuke="";
                        strKontaktMestaIsporuke="";
                }
                System.out.println(strEmailMestaIsporuke);
                System.out.println(strTelefonMestaIsporuke);
                System.out.println(strKontaktMestaIsporuke);
                // Each blank delivery-place field takes the matching partner field. Example: with
                // no object row, strMestoMestaIsporuke is empty and becomes strMestoPartnera, and
                // strNazivMestaIsporuke becomes the partner short name. The length calls here see
                // only non-null values, because both branches above assign every one of these
                // fields.
                if(strAdresaMestaIsporuke.length()<=0)
                        strAdresaMestaIsporuke=strAdresaPartnera;
                if(strMestoMestaIsporuke.length()<=0)
                        strMestoMestaIsporuke=strMestoPartnera;
                if(strPostBrMestaIsporuke.length()<=0)
                         strPostBrMestaIsporuke=strPostBrojPartnera;
                if(strGlnPartnerObjekt.length()<=0)
                        strGlnPartnerObjekt=strGlnPartner;
                if(strNazivMestaIsporuke.length()<=0)
                        strNazivMestaIsporuke=strNazivPartnera;
                if(strEmailMestaIsporuke.length()<=0)
                        strEmailMestaIsporuke=strEmailPartner;
                if(strTelefonMestaIsporuke.length()<=0)
                        strTelefonMestaIsporuke=strTelefonPartner;
                if(strKontaktMestaIsporuke.length()<=0)
                        strKontaktMestaIsporuke=strKontaktOsobaPartner;
                   }catch (SQLException ex) {
                       // A failure in either query is logged and shown to the user. Fields set
                       // before the failure keep their values, and the builder continues with
                       // them.
                       Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
                       JOptionPane.showMessageDialog(null, ex.toString());
                   }
    }
       
      /**
       * Reads the otpremnica row for the document and copies transport, driver, packaging and
       * timestamp data into the fields, then swaps in a carrier partner when the row names one.
       * When no row exists nothing is assigned, so on a fresh instance the timestamp fields stay
       * null and the builder stops at its first timestamp check.
       */
      private void ocitajPodatkeZaOtpremnicu(int idDokumenta) {
       SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
       try {
            // Columns are read by position. Position 31 is povrat_robe, 32 vrsta_otpremnice and 33
            // the carrier's partneri_id.
            String sql="SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id,dokumenta_pdvi_otpremnica.nacin_otpreme,dokumenta_pdvi_otpremnica.vozila_id,dokumenta_pdvi_otpremnica.radnik_id,dokumenta_pdvi_otpremnica.email_vozaca,dokumenta_pdvi_otpremnica.ime_vozaca,dokumenta_pdvi_otpremnica.prezime_vozaca,dokumenta_pdvi_otpremnica.telefon_vozaca,dokumenta_pdvi_otpremnica.dokument_vozaca,dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,dokumenta_pdvi_otpremnica.broj_vozila,dokumenta_pdvi_otpremnica.tezina,dokumenta_pdvi_otpremnica.zapremina,dokumenta_pdvi_otpremnica.broj_paketa,dokumenta_pdvi_otpremnica.napomena,dokumenta_pdvi_otpremnica.tezina_izracunato,dokumenta_pdvi_otpremnica.zapremina_izracunato,dokumenta_pdvi_otpremnica.broj_paketa_izracunato,dokumenta_pdvi_otpremnica.opasna_materija,dokumenta_pdvi_otpremnica.prevoz_tabele,dokumenta_pdvi_otpremnica.tip_pakovanja,dokumenta_pdvi_otpremnica.specijalno_odobrenje,dokumenta_pdvi_otpremnica.un_broj,dokumenta_pdvi_otpremnica.klasa_opasnosti,dokumenta_pdvi_otpremnica.opis_priloga,dokumenta_pdvi_otpremnica.pl_datum_zavrsetka,dokumenta_pdvi_otpremnica.pl_datum_otpreme,dokumenta_pdvi_otpremnica.st_datum_otpreme,dokumenta_pdvi_otpremnica.broj_porudzbenice,dokumenta_pdvi_otpremnica.povrat_robe,dokumenta_pdvi_otpremnica.vrsta_otpremnice,dokumenta_pdvi_otpremnica.partneri_id FROM dokumenta_pdvi_otpremnica WHERE dokumenta_pdvi_otpremnica.dokumenta_id = "+idDokumenta;
                System.out.println(sql);
                Statement stmt = conn.createStatement();
                ResultSet rset = stmt.executeQuery( sql );
                if ( rset.next() ) {
                Integer otpremId=rset.getInt(1);
                strNacinOtpreme=rset.getString(3);
                intOpasnaMaterija=rset.getInt(20);
                intPrevozTabele=rset.getInt(21);
                        // With intPrevozTabele 1 the radnik and vozila ids select the driver and
                        // plate, and the row's own driver columns are not read. A lookup that
                        // finds no row leaves its fields as they were.
                        if(intPrevozTabele==1) {
                            int intVozilaId=rset.getInt(4);
                            int intRadnikId =rset.getInt(5);
                            ocitajPodatkeVozac(intRadnikId);
                            ocitajPodatkeVozilo(intVozilaId);
                        } else {                            
                            // Otherwise the driver data and the plate come from the row's own text
                            // columns 6 to 12.
                            strEmailVozaca=rset.getString(6);
                            strImeVozaca=rset.getString(7);
                            strPrezimeVozaca=rset.getString(8);
                            strTelefonVozaca=rset.getString(9);                            
                            strDokumentVozaca=rset.getString(10);
                            strBrojDokumentaVozaca=rset.getString(11);
                            strBrojVozila=rset.getString(12);
                        }
                        strTipPakovanja=rset.getString(22);
                        intSpecijalnoOdobrenje=rset.getInt(23);
                        strUnBroj=rset.getString(24);
                        strKlasaOpasnosti=rset.getString(25);
                        strNapomena=rset.getString(16);
                        strOpisPriloga=rset.getString(26);
                        strTezina=rset.getString(13);
                        strZapremina=rset.getString(14);
                        strBrojPaketa=rset.getString(15);
                        strPlDatumZavrsetka=rset.getString(27);
                        strPlDatumOtpreme=rset.getString(28);
                        strStDatumOtpreme=rset.getString(29);
                        strBrojPorudzbenice=rset.getString(30);
                        intPovratRobe=rset.getInt(31);
                        // getInt returns 0 for a NULL column, so this field is non-null once a row
                        // is found, and a NULL value leads to Ext.
                        intVrstaOtpremnice=rset.getInt(32);
                        System.out.println("Povrat robe");
                        System.out.println(intPovratRobe);
                        System.out.println("Vrsta otpreme");
                        System.out.println(intVrstaOtpremnice);
                        // A carrier partner id of 0, which getInt also returns for NULL, keeps the
                        // subject as carrier.
                        if(rset.getInt(33)!=0)
                               ocitajPrevoznika(rset.getInt(33));
                    }
              } catch (SQLException ex) {}
      }
      
    /**
     * Overwrites every carrier field from one partneri row. With no row the subject defaults
     * remain; an SQL failure is logged and also leaves them.
     */
    private void ocitajPrevoznika(Integer idPartnera) {
            try {
            String sql="SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,partneri.postanski_broj,partneri.mesto,partneri.pib,partneri.maticnibroj,partneri.sifradelatnosti,partneri.email_eotpremnica,partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica FROM partneri WHERE partneri.partneri_id = "+idPartnera;
                System.out.println(sql);
                Statement stmt = conn.createStatement();
                ResultSet rset = stmt.executeQuery( sql );
                if ( rset.next() ) {
                strKratakNazivPrevoznika = rset.getString(3);
                strDugNazivPrevoznika = rset.getString(4);
                    strPibPrevoznika = rset.getString(8);
                strUlicaPrevoznika =  rset.getString(5);
                strMestoPrevoznika = rset.getString(7);
                strPostBrojPrevoznika = rset.getString(6);
                strMaticniBrojPrevoznika = rset.getString(9);
                strSifraDelatnostiPrevoznika = rset.getString(10);
                strContactImePrevoznika = rset.getString(13);
                strTelefonPrevoznika = rset.getString(12);                                      
                strEmailPrevoznika = rset.getString(11);
                                     }
            } catch (SQLException ex) {Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
            }
                }

    /**
     * Wraps the current instant in a java.sql.Date; formatting it with yyyy-MM-dd drops the time
     * of day.
     */
    private Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new Date(today.getTime());
    }
    
     /**
      * The nadzor helpers share one pattern. Each reads nadzor_vrednost from the first row whose
      * upper-cased nadzor_skraceno matches an upper-case pattern, and returns a default when there
      * is no row or the query throws. The patterns have no percent sign, but the underscore is the
      * LIKE single-character wildcard, so a key that differs from the pattern only in that
      * position also matches.
      */
     private String vratiFolderZaPrilog(Connection conn) {
       String folderPrilog = "";
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'FOLD_PRIL'";
             Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery( sql );                
            // Returns the empty string when no row matches.
            if ( rset.next() ) {
                folderPrilog = rset.getString(1);
                        }
           
        }  catch (SQLException ex) {}
        return folderPrilog;
         
    }
    
    /**
     * Returns 0 when the EFAK_OTPO row is absent. A value the driver cannot convert to an integer
     * raises SQLException, which also yields 0.
     */
    private  Integer vratiOtpPor(Connection conn) {
       Integer otpPor=0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'EFAK_OTPO'";
             Statement  stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery( sql );                
            if ( rset.next() ) {
                otpPor = rset.getInt(1);
            }
        }  catch (SQLException ex) {}
        return otpPor;
        }
     /**
      * Same lookup for ISP_RAC, defaulting to 0.
      */
     private int vratiOpisIsporke(Connection conn) {
         int opisIsporuke =0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'ISP_RAC'";
            Statement  stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery( sql );                
            if ( rset.next() ) {
                opisIsporuke = rset.getInt(1);
            }
        }  catch (SQLException ex) {}
         return opisIsporuke;
    }
      /**
       * Supplies intDugiNazivPartnera; only the value 1 has an effect in the builder.
       */
      private int vratiDugiNazivPartner(Connection conn) {
         int dugiNazivPartnera =0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZP'";
            Statement  stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery( sql );                
            if ( rset.next() ) {
                dugiNazivPartnera = rset.getInt(1);
            }
        }  catch (SQLException ex) {}
         return dugiNazivPartnera;
    }
     /**
      * Supplies intDugiNazivSubjekta, which the builder uses the same way for the supplier names.
      */
     private int vratiDugiNazivSubjekta(Connection conn) {
         int dugiNazivSubjekta =0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost FROM  nadzor WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZS'";
            Statement  stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery( sql );                
            if ( rset.next() ) {
                dugiNazivSubjekta = rset.getInt(1);
            }
        }  catch (SQLException ex) {}
         return dugiNazivSubjekta;
    }

        /**
         * Uploads the written XML file. A non-empty jbkjsPartner first triggers the register
         * lookup in proveraTipaJBKJSHttp. The client is then built with an https-only registry,
         * the file is sent with a request id, and the response code decides whether the answer is
         * shown in a dialog or saved to a file. Checked exceptions are logged without a dialog.
         */
        private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla,int idDokumenta,Connection conn)  {
                 try {
       int saljeuJbkjs=0; 
       if(jbkjsPartner!=null && jbkjsPartner.length()>0) {
            boolean tipJbkjs=proveraTipaJBKJSHttp(jbkjsPartner);
            if(tipJbkjs) {
            saljeuJbkjs=1;
            System.out.println("Tip partnera jbjs......"+tipJbkjs);
            }
        }
                              // SSLContext.init with null key and trust managers uses the platform
                              // defaults, and the hostname verifier is the library default. Only
                              // the https scheme is registered, so urlOtpremnica must be an https
                              // URL for the connection manager to open a socket.
                              SSLContext sslContext = SSLContext.getInstance("SSL");
                              sslContext.init(null, null, new SecureRandom());
                
                              HttpClientBuilder builder = HttpClientBuilder.create();
                
                              SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                              builder.setSSLSocketFactory(sslConnectionFactory);
                
                              Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslConnectionFactory).build();
                
                              HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                                builder.setConnectionManager(ccm);
                                
                                    HttpClient httpclient = builder.build();   
                                  // nextInt(1000) gives a value from 0 to 999, which is appended
                                  // after an underscore.
                                  Random rand = new Random();
                                  int rand_int = rand.nextInt(1000);
            // RequestId: file name without its 3-character prefix and 4-character extension, plus a random suffix
            String requestId= nazivXmlFajla.getName();
                         int duzina = requestId.length();
                         // The file name must hold at least seven characters. Example:
                         // abc12345.xml gives 12345, and with a random value of 417 the request id
                         // becomes 12345_417.
                         String requestUrl= requestId.substring(3, duzina-4);
                         requestUrl =requestUrl+"_"+rand_int;
                       String urlHttpPost =urlOtpremnica;
                            System.out.println(urlHttpPost); 
                            System.out.println(requestUrl); 
                            HttpPost httpPost = new HttpPost(urlHttpPost);
                                        // The API key header is sent with its surrounding blanks
                                        // removed.
                                        httpPost.setHeader("accept", "text/plain");
                                        httpPost.setHeader("Api-key",apiKeyOtpremnica.trim());
                                        httpPost.setHeader("Cache-Control", "no-cache");
                                        // The multipart body has two parts: File, which carries
                                        // the XML with content type application/xml and its file
                                        // name, and RequestId as plain text.
                                        HttpEntity multipart = MultipartEntityBuilder
                                                                .create()
                                                                .addBinaryBody("File", nazivXmlFajla,ContentType.APPLICATION_XML,nazivXmlFajla.getName())
                                                                .addTextBody("RequestId", requestUrl,ContentType.TEXT_PLAIN)
                                                                .build();
                                        httpPost.setEntity(multipart);
                                    // execute sends the POST and returns once the status line and
                                    // headers have arrived.
                                    HttpResponse response = httpclient.execute(httpPost);
                                    HttpEntity entity = response.getEntity();
                                    // The whole body is read as UTF-8 before the status is
                                    // examined, so every branch can show or save it.
                                    String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                                    System.out.println("Response string...");
                                    System.out.println(responseString);
                                    String strPoruka="";
                                    long invoiceId=0;
                                    long salesInvoiceId=0;
                                    int odgovor = response.getStatusLine().getStatusCode();
                                       System.out.println("Odgovor je: "+odgovor);
                                    // Codes without their own case, such as 404, reach the default
                                    // branch and are saved to a file instead of shown.
                                    switch(odgovor) {
                                             case 200:                         
                                             String jsonString = responseString;
                                             System.out.println(jsonString);
                                             JSONParser parser = new JSONParser();
                                            // For 200 the dialog shows the file path and the raw
                                            // response body, along with the two id locals declared
                                            // above.
                                            JOptionPane.showMessageDialog(null, "Završen prenos XML_a poreska:\n"+nazivXmlFajla.getPath()+
                                                                                "\nOdgovor: "+responseString+
                                                                                "\nInvoiceId = :"+invoiceId+
                                                                                "\nSalesInvoiceId = :"+salesInvoiceId, "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);                                  
                                             break;
                                         // Redirect codes 301, 302 and 307 are shown with their
                                         // body; nothing here retries at another address.
                                         case 301:
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                            break;
                                         case 302:
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                            JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                             break;
                                         case 307:
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                            break;
                                         case 400:                                             
                                             String jsonString400 = responseString;
                                             JSONParser parser400 = new JSONParser();
                                             // An empty or non-JSON body ends in the else branch.
                                             // A body without an "errors" key throws
                                             // NullPointerException at toString, which is not
                                             // caught here.
                                             JSONObject jsonObject400 = null;
                                             try {
                                                 jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                                             } catch (ParseException pe400) {
                                             }
                                             // The dialog combines the file path with the title,
                                             // status, errors object as text, and traceId from the
                                             // parsed JSON.
                                             if (jsonObject400 != null) {
                                             System.out.println(jsonObject400.toJSONString());
                                             System.out.println("Title: "+(String)jsonObject400.get("title"));
                                             System.out.println("Status: "+(Long)jsonObject400.get("status"));
                                             System.out.println("Errors: "+jsonObject400.get("errors").toString());
                                             System.out.println("TraceId: "+(String)jsonObject400.get("traceId"));
                                             String prikaziError="";
                                             prikaziError=prikaziError+"Errors: "+jsonObject400.get("errors").toString()+"\n";
                                             System.out.println("Response= "+responseString);
                                             String responsePrikazi400=(String)jsonObject400.get("title");
                                             responsePrikazi400=responsePrikazi400.replace(",", "\n");
                                             responsePrikazi400=responsePrikazi400.replace(".", "\n");
                                             JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+nazivXmlFajla.getPath()+
                                                                               "\nPoruka..."+(String)jsonObject400.get("title")+"\nStatus..."+
                                                                                (Long)jsonObject400.get("status")+
                                                                               "\nOdgovor...\n\n"+prikaziError+"\ntraceId..\n"+
                                                                                (String)jsonObject400.get("traceId")+"\n",
                                                                               "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                                             
                                             } else {
                                               strPoruka="";
                                               if(responseString != null)
                                                   strPoruka=responseString;
                                           JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                            JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                                             }
                                             break;
                                         // 401, like 405, 500 and 504, shows the code and the raw
                                         // body in a plain dialog.
                                         case 401:                              
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                             break;
                                         // A 403 body is saved as odgovor403.html in a temp folder
                                         // beside the XML file, and mkdir creates that folder when
                                         // it is missing. The dialog names the saved file.
                                         // Example: an XML in folder D gives
                                         // D/temp/odgovor403.html, overwritten on each 403.
                                         case 403:
                                                strPoruka="";                       
                                                if(responseString != null) {
                                                      String folderZaHttp = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp";
                                                      File directory = new File(folderZaHttp);
                                                    if (! directory.exists()){
                                                      directory.mkdir();
                                                      }
                                                      String fajlHttpOutput=folderZaHttp+System.getProperty("file.separator")+"odgovor403.html";
                                                      System.out.println(fajlHttpOutput);                           
                                                      File targetFile = new File(fajlHttpOutput);
                                                  InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                                                    FileUtils.copyInputStreamToFile(stream, targetFile);
                                                JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka Fajl odgovora je:\n"+fajlHttpOutput);
                                                    FileReader actualFile = new FileReader(fajlHttpOutput);
                                                        actualFile.close();
                                        }
                                                break;
                                         case 405:
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                             break;
                                        // The 409 body is parsed before its emptiness is checked.
                                        // An empty or malformed body throws ParseException, which
                                        // the outer handler only logs, and no dialog appears.
                                        case 409:                                             
                                             String jsonString409 = responseString;
                                             JSONParser parser409 = new JSONParser();
                                             JSONObject jsonObject409 = (JSONObject)parser409.parse(jsonString409);
                                             if(jsonString409 != null && jsonString409.length()>0) {
                                             System.out.println(jsonObject409.toJSONString());
                                             System.out.println("Title: "+(String)jsonObject409.get("title"));
                                             System.out.println("Status: "+(Long)jsonObject409.get("status"));
                                             System.out.println("Detail: "+jsonObject409.get("detail").toString());
                                             System.out.println("TraceId: "+(String)jsonObject409.get("traceId"));
                                             String prikaziError="";
                                             System.out.println("Response= "+responseString);
                                             String responsePrikazi409=(String)jsonObject409.get("title");
                                             responsePrikazi409=responsePrikazi409.replace(",", "\n");
                                             responsePrikazi409=responsePrikazi409.replace(".", "\n");
                                             JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\nNaziv fajla\n"+nazivXmlFajla.getPath()+
                                                                               "\nPoruka..."+(String)jsonObject409.get("title")+"\nStatus..."+
                                                                                (Long)jsonObject409.get("status")+
                                                                               "\nOdgovor..."+prikaziError+"\nDetail...\n"+
                                                                                (String)jsonObject409.get("detail")+"\ntraceId..\n"+
                                                                                (String)jsonObject409.get("traceId")+"\n",
                                                                               "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                                             
                                             } else {
                                               strPoruka="";
                                               if(responseString != null)
                                                   strPoruka=responseString;
                                           JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                            JOptionPane.showMessageDialog(null, "Greska kod slanja upita\nna sajt poreske prave-sistemska greska\nvraca null - ERROR");
                                             }
                                             break;
                                         case 500:
                                             strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                             break;
                                         case 504:
                                            strPoruka="";
                                            if(responseString != null)
                                                strPoruka=responseString;
                                        JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka..."+strPoruka);
                                             break;
                                         default:
                                                // Any other code with a body is saved as
                                                // odgovorDefault.tmp in the same temp folder, and
                                                // the dialog names that file.
                                                if(responseString != null) {                                        
                                                    String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator")+"temp";
                                                    File directory = new File(folderZaTxt);
                                                        if (! directory.exists()){
                                                              directory.mkdir();
                                                          }
                                                      String fajlHttpOutput=folderZaTxt+System.getProperty("file.separator")+"odgovorDefault.tmp";
                                                      System.out.println(fajlHttpOutput);                           
                                                      File targetFile = new File(fajlHttpOutput);
                                                    InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                                                      FileUtils.copyInputStreamToFile(stream, targetFile);
                                                      JOptionPane.showMessageDialog(null, "Response Code..."+odgovor+"\nPoruka Fajl odgovora Default je:\n"+fajlHttpOutput);
                                                } 
                                                 break;                                            
                                         }
                    } catch (IOException ex) {
                    // Transport, TLS setup and JSON failures end here or in the handlers below;
                    // they are logged, and no dialog is shown.
                    Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
                } catch (KeyManagementException ex) {
                    Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ParseException ex) {
                    Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
                }
}  
        
    /**
     * Asks a register service about the JBKJS value and returns true only when the returned Tip
     * falls in the accepted digit ranges. The first request posts the JBKJS with JSON as export
     * type and gets back a quoted relative path. The quotes are stripped and that path is fetched
     * with GET. The first element of the returned JSON array decides the result. A checked failure
     * is logged, shown in a dialog and gives false.
     */
    private boolean proveraTipaJBKJSHttp(String jbkjs) {
         boolean saljeujbkjs = false;
        try {
             SSLContext sslContext = SSLContext.getInstance("SSL");
              sslContext.init(null, null, new SecureRandom());
              HttpClientBuilder builder = HttpClientBuilder.create();
                SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                builder.setSSLSocketFactory(sslConnectionFactory);
                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslConnectionFactory).build();
                HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                builder.setConnectionManager(ccm);
                String strJbkjs="searchJBKJS="+jbkjs;
                String strsearchExTip="searchExTip=JSON";
                String strGetJbkjs="";
                HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?"+strJbkjs+"&"+strsearchExTip);      
                // Both requests go through clients from HttpClients.createDefault().
                CloseableHttpClient httpClient = HttpClients.createDefault();
                CloseableHttpResponse response = httpClient.execute(httpPost);
                strGetJbkjs=EntityUtils.toString(response.getEntity());           
                if(strGetJbkjs!=null) {                
                // Removing every double quote turns a body such as "path" into path, which is then
                // appended to the register host.
                strGetJbkjs=strGetJbkjs.replace("\"", "");
                HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/"+strGetJbkjs);
                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                System.out.println("Odgovor je: "+responseGet.getStatusLine().getStatusCode());
                HttpEntity entity = responseGet.getEntity();
                String responseString = EntityUtils.toString(entity);
                JSONParser parser = new JSONParser();
                // substring(1) drops exactly one leading character before parsing; a one-character
                // body becomes empty and fails to parse.
                Object obj = parser.parse(responseString.substring(1));
                JSONArray tipJbkList = (JSONArray) obj;
                System.out.println(tipJbkList.size());
                // An empty array returns false at once.
                if (tipJbkList.isEmpty()) {
                    return saljeujbkjs;
                }
                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
                System.out.println("Tip:" + jsonObject.get("Tip") + " \nJbbk:" + jsonObject.get("Jbbk") + "\n");
                String strTipJbkjs =(String)jsonObject.get("Tip");
                // Only the first character of Tip is parsed, so the value is a single digit from 0
                // to 9. Digits 0 to 2, 4 to 6 and 9 give true, while 3, 7 and 8 give false.
                // Example: a Tip starting with 5 gives true.
                int intTipJbkjs= Integer.parseInt(strTipJbkjs.substring(0, 1));
                System.out.println(intTipJbkjs);
                if((intTipJbkjs >=0 && intTipJbkjs<=2) || (intTipJbkjs >=4 && intTipJbkjs<=6)||(intTipJbkjs >=9 && intTipJbkjs<=11)) {            
                    saljeujbkjs =true;
                        } 
                    }
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }  catch (IOException ex) {
            Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (ParseException ex) {
            Logger.getLogger(XmlEPrijemnicaStaro.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        return saljeujbkjs;
    }
    
    /**
     * Encodes the input with the platform default charset, decodes those bytes with the named
     * charset and returns only the first line. Example: a, newline, b gives a. An empty input
     * gives null, because readLine returns null at end of stream. An unknown charset name makes
     * Charset.forName throw an unchecked exception.
     */
    private String decodeText(String input, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(input.getBytes()),
        Charset.forName(encoding))).readLine();
    }
    
    /**
     * Writes the two given ids onto the dokumenta row through a parameterized update. The commit
     * in finally runs whether or not the update succeeded. Any SQLException from either step is
     * dropped without a message, including the one JDBC raises when commit is called in
     * auto-commit mode.
     */
    private void updateOtpremnicaSefId(int idDokumenta, long invoiceId, long salesInvoiceId, Connection conn) {
    try {
        try (PreparedStatement stmt = conn.prepareStatement( "update dokumenta set invoice_id= ?, otpremnica_sef_id = ? where dokumenta.dokumenta_id = ?" ) ) {
            stmt.setLong(1, invoiceId);
            stmt.setLong(2, salesInvoiceId);
            stmt.setInt(3, idDokumenta);
            stmt.execute();
        } finally {
            conn.commit();
                     }
        } catch ( SQLException e ) {
  
        }
    }
    
    /**
     * Copies vozila.regbroj of the first matching row into strBrojVozila. No row or an SQL failure
     * leaves the field unchanged.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
        try {
                String sql="SELECT vozila.regbroj,vozila.naziv FROM  vozila WHERE vozila.vozila_id = "+voziloId;
                Statement stmt = conn.createStatement();
                ResultSet rset = stmt.executeQuery( sql );
                if(rset.next() ) {
                    strBrojVozila = rset.getString(1);
                }
            }catch (SQLException ex) {
            }
    }
    /**
     * Copies the six driver columns of the radnik row into the driver fields. No row or an SQL
     * failure leaves them unchanged, so values from an earlier call can remain.
     */
    private void ocitajPodatkeVozac(int radnikId) {
        try {
                String sql="SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta FROM  radnik WHERE radnik.radnik_id = "+radnikId;
                Statement stmt = conn.createStatement();
                ResultSet rset = stmt.executeQuery( sql );
                if(rset.next() ) {
                    strEmailVozaca = rset.getString(1);
                    strImeVozaca = rset.getString(2);                    
                    strPrezimeVozaca = rset.getString(3);
                    strTelefonVozaca = rset.getString(4);                  
                    strDokumentVozaca = rset.getString(5);
                    strBrojDokumentaVozaca = rset.getString(6); 
                }
            }catch (SQLException ex) {
            }
    }
    
     /**
      * Reads the whole stream as one token, because \A matches only at the start of input and so
      * never splits it; an empty stream gives an empty string. The try-with-resources closes the
      * Scanner and with it the stream, and bytes are decoded with the platform default charset.
      */
     private String convertInputStreamToString(InputStream inputStream) {
		try (java.util.Scanner scanner = new java.util.Scanner(inputStream).useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
