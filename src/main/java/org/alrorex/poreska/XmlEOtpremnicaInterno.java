/*
 * Builds a despatch-advice XML document for one internal transfer document from database rows,
 * writes it to a file, and posts it over HTTPS to a validation endpoint and then, if the validator
 * accepts it, to a sending endpoint. napraviXmlFileOtpremnica drives everything: it reads tuning
 * parameters and nadzor flags, then calls ocitajPodatkeZaRacun and ocitajPodatkeZaOtpremnicu,
 * whose results land in instance fields that the tree builder reads afterwards. The readers must
 * run in that order, because the second can overwrite carrier values the first set from the
 * issuing subject. Building stops with a dialog and false at the first empty required value, and
 * the file is written only once the whole tree, including item lines from a database function, is
 * complete. After validacijaEOtpremnicaHTTPClient returns true, saljiEOtpremnicaHTTPClient sends
 * the file and, on HTTP 200, updateOtpremnicaSefId stores the generated request ID on the document
 * and commits.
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
import org.alrorex.api.ParametriNadzor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps every document, party, driver, vehicle and carrier value in mutable instance fields shared
 * by the readers, the builder and the two HTTP methods, so calls on one instance see each other's
 * results; a reused instance keeps an earlier document's values in any field a reader leaves
 * untouched, for example when a query finds no row.
 */
public class XmlEOtpremnicaInterno {
    /**
     * Filled by ocitajPodatkeZaRacun with today's date in yyyy-MM-dd, not with a date read from
     * the document, so building the same document on another day yields a different cbc:IssueDate.
     */
    private String      strIssueDate;
    private String      strMestoSubjekta;
    private String      strNazivSubjekta;
    /**
     * Read from column 41 (subjekti.dugi_naziv); napraviXmlFileOtpremnica copies it over
     * strNazivSubjekta when the DUGI_NAZS setting is 1, and every later use of the subject name in
     * the tree then sees the long name.
     */
    private String      strNazivSubjektaPun;
    private String      strPibSubjekta;
    private String      strPostBrojSubjekta;
    private String      strAdresaSubjekta;
    private String      strSifraObjektaIsporuke;
    private String      strAdresaMestaIsporuke;
    private String      strPostBrMestaIsporuke;
    private String      strMaticniBrojSubjekta;
    private String      strMailSubjekta;
    private String      strImeReferenta;
    private String      strPrezimeReferenta;
    /**
     * Filled from vrati_broj_dokumenta_efak for the document and required by the builder; the same
     * text becomes the root cbc:ID, the Shipment cbc:ID and, when a PDF is embedded, the
     * AdditionalDocumentReference ID.
     */
    private String      strBrojRacunaEfaktura;
    /**
     * Per-subject sending endpoint read from subjekti; validacijaEOtpremnicaHTTPClient derives its
     * validation endpoint from this same text by replacing one path fragment.
     */
    private String      urlOtpremnica;
    /**
     * Per-subject key sent, trimmed, in the Api-key header of both the validation and the sending
     * request.
     */
    private String      apiKeyOtpremnica;
    /**
     * Set to an empty string when the column is null, so only a real value adds the supplier
     * PartyIdentification, which is written with a JBKJS: prefix.
     */
    private String      jbkjsSubjekt;
    private String      strEmailReferent;
    private String      strTelefonReferent;
    /**
     * Result of the DUGI_NAZS lookup, re-read on every build; 1 selects the subject's long name,
     * and 0, which the lookup also returns on a missing row or SQL error, keeps the short one.
     */
    private Integer     intDugiNazivSubjekta;
    private Integer     intDugiNazivPartnera;
    /**
     * 1 embeds filePdf as base64 in the XML; filled from column 37 (vrstadokumenta.xml_prilog), so
     * the choice follows the document type, and getInt turns SQL NULL into 0, meaning no
     * attachment.
     */
    private Integer     intXmlPrilog=0;

    /**
     * Written as the text of cbc:ShipmentMethodType inside the extension block, which is present
     * in every document regardless of this value.
     */
    private String strNacinOtpreme;
    /**
     * Defaults to 0 so the hazardous block stays out when no despatch row is found; only the value
     * 1 adds it.
     */
    private Integer intOpasnaMaterija=0;
    /**
     * 1 means driver and vehicle come from the radnik and vozila tables by the IDs on the despatch
     * row; any other value takes them from that row's own free-text columns.
     */
    private Integer intPrevozTabele=0;
    private String strTipPakovanja;
    /**
     * Only read inside the hazardous block, which needs intOpasnaMaterija 1 and therefore a
     * despatch row that set this field too; getInt stores 0 for SQL NULL, which omits the special
     * approval property.
     */
    private Integer intSpecijalnoOdobrenje;
    private String strUnBroj;
    private String strKlasaOpasnosti;

    private String strNapomena;
    private String strOpisPriloga;
    private String strTezina;
    private String strZapremina;
    private String strBrojPaketa;
    /**
     * The three date-time texts (planned completion, planned despatch, actual despatch) are
     * required and are cut by position in the builder: the first 10 characters become the date and
     * everything from index 11 on becomes the time.
     */
    private String strPlDatumZavrsetka;
    private String strPlDatumOtpreme;
    private String strStDatumOtpreme;
    private String strBrojPorudzbenice;
    /**
     * Driver fields are filled either from the radnik row or from the despatch row, depending on
     * intPrevozTabele; the builder requires all six, and the e-mail doubles as the DriverPerson
     * ID.
     */
    private String strEmailVozaca;
    private String strImeVozaca;
    private String strPrezimeVozaca;
    private String strTelefonVozaca;
    private String strDokumentVozaca;
    private String strBrojDokumentaVozaca;
    private Integer intPovratRobe;
    private String strBrojVozila;
    /**
     * Filled by getInt from column 32 of the despatch row, so SQL NULL there gives 0, which
     * selects the same type code as a document without a despatch row.
     */
    private Integer intVrstaOtpremnice;
    //podaci o objektu
    private String  strNazivObjektaIsporuke;    
    /**
     * Required by the builder and used twice: as the street of the delivery customer party and as
     * the street of the Delivery address; the reader turns null into an empty string, so the
     * required check sees it as empty.
     */
    private String  strAdresaObjektaIsporuke;
    private String  strMestoObjektaIsporuke;
    private String  strPostBrObjektaIsporuke;

    /**
     * Carrier fields are first copied from the issuing subject and referent in
     * ocitajPodatkeZaRacun, then replaced from a partneri row by ocitajPrevoznika when the
     * despatch row names a partner. The carrier's contact name, phone and e-mail also fill the
     * delivery customer contact.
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

    private String strSifraObjektaOtpreme;
    private String strDatumOtpremnice;
    
    private int intVrstadokumenta;
    //sifra objekta sef sajta ko dostave obe
    private String   strSifraObjektaSefOtprema;
    /**
     * For both the despatch and the delivery address a non-empty GLN code is written as cbc:ID in
     * preference to the object code; when both are empty no ID element is written at all.
     */
    private String   strGlnKodSefOtprema;
    private String   strSifraObjektaSefIsporuka;
    private String   strGlnKodSefIsporuka;
    /**
     * Rebuilt from urlOtpremnica on every validation call and only read inside
     * validacijaEOtpremnicaHTTPClient.
     */
    private String    urlOtpremnicaValidate; 
    //sifra objekta otpreme-
    private String  strNazivObjektaOtpreme;    
    /**
     * Despatch-side address from the document's own objekti row; the reader turns nulls into empty
     * strings, and the builder then omits the street but writes city and postal zone as empty
     * elements.
     */
    private String  strAdresaObjektaOtpreme;
    private String  strMestoObjektaOtpreme;
    private String  strPostBrObjektaOtpreme;    
    
    /**
     * Defaults used when a ParametriNadzor lookup returns -1; napraviXmlFileOtpremnica reloads all
     * three on each call. intSleepReq is only shown as a number in the success dialog of the send
     * method.
     */
    Integer intSleepSeo=400;
    Integer intSleepReq=2000;
    /**
     * 1 asks the user before validating and shows a success dialog after sending; any other value
     * validates and sends without asking.
     */
    Integer intEotJopt=1;
    /**
     * One connection taken when the instance is created and shared by every query and by the
     * commit in updateOtpremnicaSefId, so two builds running on one instance would share it.
     */
    private Connection conn = Konekcija.uzmiKonekciju();
    
    public void main(String[] args) {
    }

    /**
     * Returns true only when the validator accepts the file and the send method has been called;
     * the send outcome itself, such as a 400 answer, does not change the result. Returns false on
     * an empty required field, a declined prompt, a rejected validation, or a parser, transformer,
     * I/O or SQL exception. filePdf is dereferenced at the start for printing, so it must be
     * non-null even when no PDF is embedded.
     */
    public boolean napraviXmlFileOtpremnica(File fileNazivXml, int idDokumenta,File filePdf) {
        System.out.println(fileNazivXml.getPath());
        System.out.println(idDokumenta);
        System.out.println(filePdf.getPath());
        // Each parameter lookup falls back to its field default when the result is -1; for example
        // SLEEP_SEO returning -1 leaves 400, while any other number, including 0, is taken as is.
        intSleepSeo=ParametriNadzor.getIntegerVrednost("SLEEP_SEO");
        if (intSleepSeo==-1){
            intSleepSeo=400;
        }
        intSleepReq=ParametriNadzor.getIntegerVrednost("SLEEP_SEQ");
        if (intSleepReq==-1){
            intSleepReq=2000;
        }
        intEotJopt=ParametriNadzor.getIntegerVrednost("EOT_JOPT");
        if (intEotJopt==-1){
            intEotJopt=1;
        }

        
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String strCurrentTime = myDateObj.format(myTimeObj);
        String formattedTime = myDateObj.format(myTimeObj);  

        intDugiNazivPartnera = vratiDugiNazivPartner(conn);
        System.out.println(intDugiNazivPartnera);
        // Read before the data readers so the name swap right after them can use it; a missing
        // setting row yields 0 and keeps the short name.
        intDugiNazivSubjekta = vratiDugiNazivSubjekta(conn);
        System.out.println(intDugiNazivSubjekta);
        try {
          // The order of these two calls matters: this one sets carrier defaults from the subject
          // and referent, and the next may overwrite them from a partner row. Neither lets
          // SQLException reach this method; on an error or a missing row they leave fields as they
          // were, so the required-field checks below are what stop an incomplete build.
          ocitajPodatkeZaRacun(idDokumenta, conn);         
          ocitajPodatkeZaOtpremnicu(idDokumenta, conn);  
  
          // The swap runs after both readers and before any element is created, so every use of
          // strNazivSubjekta in the tree, as supplier name, customer name and both registration
          // names, sees the chosen name.
          if (intDugiNazivSubjekta==1){
              strNazivSubjekta=strNazivSubjektaPun;
          }          

                //create the XML Document
          DocumentBuilderFactory docFactory   = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder          = docFactory.newDocumentBuilder();
          Document doc                        = docBuilder.newDocument(); 
          
          // The builder is not namespace-aware and elements are created by their prefixed names,
          // so the cac, cbc, cec, sbt and default namespaces exist only as these xmlns attributes;
          // they take effect when the written text is parsed again, not inside this in-memory DOM.
          Element rootElement = doc.createElement("DespatchAdvice");
          rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
          rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
          rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
          rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
          rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2");
          doc.appendChild(rootElement);          
          //-------------------------------------------------------------

          Element cecUBLExtensions = doc.createElement("cec:UBLExtensions");      
          // The chain UBLExtensions, UBLExtension, ExtensionContent, SrbDtExt is always written
          // and always holds ShipmentMethod; children are nested inside-out and the chain is
          // attached to the root only after its contents are complete.
          Element cecUBLExtension = doc.createElement("cec:UBLExtension");
          Element cecExtensionContent = doc.createElement("cec:ExtensionContent");
          Element sbtSrbDtExt = doc.createElement("sbt:SrbDtExt");
          Element sbtShipmentMethod = doc.createElement("sbt:ShipmentMethod");
          Element cbcShipmentMethodType = doc.createElement("cbc:ShipmentMethodType");
          cbcShipmentMethodType.appendChild(doc.createTextNode(strNacinOtpreme));
          sbtShipmentMethod.appendChild(cbcShipmentMethodType);
          sbtSrbDtExt.appendChild(sbtShipmentMethod);
          //polje za opasnu materiju
          if (intOpasnaMaterija==1){
              // Inside this branch intOpasnaMaterija is 1, so IsHazardous always carries the text
              // 1.
              Element sbtHazardousGoods = doc.createElement("sbt:HazardousGoods");
              Element cacHazardous = doc.createElement("cac:Hazardous");
              Element cbcIsHazardous = doc.createElement("cbc:IsHazardous");
              cbcIsHazardous.appendChild(doc.createTextNode(intOpasnaMaterija.toString()));
              cacHazardous.appendChild(cbcIsHazardous);
              sbtHazardousGoods.appendChild(cacHazardous);
              //tip pakovanja
              if (strTipPakovanja!=null && strTipPakovanja.length()>0){
                  // Up to four AdditionalHazardousProperty entries follow, each a Name and Value
                  // pair with a fixed label. The text ones from strTipPakovanja, strUnBroj and
                  // strKlasaOpasnosti are added only when non-empty; the special approval entry
                  // appears only when its flag is 1 and then carries the fixed value Da.
                  Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                  Element cbcName = doc.createElement("cbc:Name");
                  cbcName.appendChild(doc.createTextNode("Tip pakovanja"));
                  cacAdditionalHazardousProperty.appendChild(cbcName);
                  Element cbcValue = doc.createElement("cbc:Value");
                  cbcValue.appendChild(doc.createTextNode(strTipPakovanja));
                  cacAdditionalHazardousProperty.appendChild(cbcValue);
                  sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
              }
              //specijalno odbrjenje
              if (intSpecijalnoOdobrenje==1){
                  Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                  Element cbcName = doc.createElement("cbc:Name");
                  cbcName.appendChild(doc.createTextNode("Potrebno specijalno odobrenje"));
                  cacAdditionalHazardousProperty.appendChild(cbcName);
                  Element cbcValue = doc.createElement("cbc:Value");
                  cbcValue.appendChild(doc.createTextNode("Da"));
                  cacAdditionalHazardousProperty.appendChild(cbcValue);
                  sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
              }
              //un broj
              if (strUnBroj!=null && strUnBroj.length()>0){
                  Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                  Element cbcName = doc.createElement("cbc:Name");
                  cbcName.appendChild(doc.createTextNode("UN broj"));
                  cacAdditionalHazardousProperty.appendChild(cbcName);
                  Element cbcValue = doc.createElement("cbc:Value");
                  cbcValue.appendChild(doc.createTextNode(strUnBroj));
                  cacAdditionalHazardousProperty.appendChild(cbcValue);
                  sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
              }
              //klasa opasnosti
              if (strKlasaOpasnosti!=null && strKlasaOpasnosti.length()>0){
                  Element cacAdditionalHazardousProperty = doc.createElement("cac:AdditionalHazardousProperty");
                  Element cbcName = doc.createElement("cbc:Name");
                  cbcName.appendChild(doc.createTextNode("Klasa opasnosti"));
                  cacAdditionalHazardousProperty.appendChild(cbcName);
                  Element cbcValue = doc.createElement("cbc:Value");
                  cbcValue.appendChild(doc.createTextNode(strKlasaOpasnosti));
                  cacAdditionalHazardousProperty.appendChild(cbcValue);
                  sbtHazardousGoods.appendChild(cacAdditionalHazardousProperty);
              }
              // HazardousGoods is attached after ShipmentMethod, so within SrbDtExt the shipment
              // method always comes first.
              sbtSrbDtExt.appendChild(sbtHazardousGoods);
          }
          cecExtensionContent.appendChild(sbtSrbDtExt);
          cecUBLExtension.appendChild(cecExtensionContent);
          cecUBLExtensions.appendChild(cecUBLExtension);

          // DOM children keep insertion order, so the output order of top-level elements is
          // exactly the order of these appendChild calls: extensions, CustomizationID, ProfileID,
          // ID, IssueDate, type code, Note, OrderReference, attachment, the two parties, Shipment,
          // then the item lines.
          rootElement.appendChild(cecUBLExtensions);

          // Both identifiers are fixed literals, written identically for every document this class
          // produces.
          Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
          cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:despatch_advice:1:2025.12"));
          rootElement.appendChild(cbcCustomizationID);
          Element cbcProfileID = doc.createElement("cbc:ProfileID");
          cbcProfileID.appendChild(doc.createTextNode("urn:fdc:peppol.eu:logistics:bis:despatch_advice_only:1"));
          rootElement.appendChild(cbcProfileID);


          String strExt = "";
          // First of the required-field checks. Each one shows a dialog and returns false at once,
          // so the user sees only the first missing value; because the file is written only after
          // the tree is complete, a failed check leaves any earlier file at fileNazivXml
          // untouched.
          if (strBrojRacunaEfaktura==null  || strBrojRacunaEfaktura.length() <= 0){
              JOptionPane.showMessageDialog(null,"Broj Racuna mora biti popunjen"); 
              return false;
          }
          Element cbcID = doc.createElement("cbc:ID");
          cbcID.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
          rootElement.appendChild(cbcID); 

          Element cbcIssueDate = doc.createElement("cbc:IssueDate");
          cbcIssueDate.appendChild(doc.createTextNode(strIssueDate));
          rootElement.appendChild(cbcIssueDate);
          // intVrstaOtpremnice is null when no despatch row was read. Null or 0 gives the type code
          // "Ext"; any other value gives "Int".
          if (intVrstaOtpremnice == null || intVrstaOtpremnice==0){
              strExt="Ext";
          } else{
              strExt="Int";
          }          
          Element cbcDespatchAdviceTypeCode = doc.createElement("cbc:DespatchAdviceTypeCode");
          cbcDespatchAdviceTypeCode.appendChild(doc.createTextNode(strExt));
          rootElement.appendChild(cbcDespatchAdviceTypeCode);
          //cbc:Note
          if (strNapomena!=null && strNapomena.length()>0){
              // When a note exists it is written twice: here as cbc:Note and again inside Shipment
              // as cbc:DeliveryInstructions.
              Element cbcNote = doc.createElement("cbc:Note");
              cbcNote.appendChild(doc.createTextNode(strNapomena));
              rootElement.appendChild(cbcNote);
          }
          //broj porudzbenice
          if (strBrojPorudzbenice!=null && strBrojPorudzbenice.length()>0){
              // OrderReference is added only for a non-empty order number, read from column 30 of
              // the despatch row.
              Element cacOrderReference = doc.createElement("cac:OrderReference");
              Element cbcIDcacOrderReference = doc.createElement("cbc:ID");
              cbcIDcacOrderReference.appendChild(doc.createTextNode(strBrojPorudzbenice));
              cacOrderReference.appendChild(cbcIDcacOrderReference);
              rootElement.appendChild(cacOrderReference);
          }
          //PDF prilog
          if (intXmlPrilog==1){
            //read and convert to base64
            Element cac;
            // The attachment reuses the document number as its ID and carries filePdf's own file
            // name in the filename attribute.
            cac = doc.createElement("cac:AdditionalDocumentReference");
            Element caccbc = doc.createElement("cbc:ID");               
            caccbc.appendChild(doc.createTextNode(strBrojRacunaEfaktura));                
            cac.appendChild(caccbc);                
            Element caccbcAt = doc.createElement("cac:Attachment");
            Element cbcAt = doc.createElement("cbc:EmbeddedDocumentBinaryObject"); 
            cbcAt.setAttribute("filename", filePdf.getName());
            cbcAt.setAttribute("encodingCode", "base64");
            cbcAt.setAttribute("mimeCode", "application/pdf");
            // The whole PDF is read into memory and encoded into one text node; base64 takes 4
            // characters per 3 bytes, so a 300000-byte PDF becomes 400000 characters in the XML. A
            // missing or unreadable file throws IOException, which ends the build with false.
            byte[] inFileBytes = Files.readAllBytes(Paths.get(filePdf.getPath()));
            byte[] encoded = Base64.getEncoder().encode(inFileBytes);
            // Without a charset the platform default is used, which gives the same text under any
            // ASCII-compatible default, since base64 output is pure ASCII.
            String strPdf = new String(encoded);                           
            cbcAt.appendChild(doc.createTextNode(strPdf));
            caccbcAt.appendChild(cbcAt);                
            cac.appendChild(caccbcAt); 
            rootElement.appendChild(cac);
          }

          //------------------------------------------
          //rootElement->DespatchSupplierParty
          Element cacDespatchSupplierParty = doc.createElement("cac:DespatchSupplierParty");
          //DespatchSupplierParty->Party
          Element cacDespatchSupplierPartyParty = doc.createElement("cac:Party");
          // The subject PIB is required; it becomes the supplier EndpointID, the delivery customer
          // EndpointID and, with an RS prefix, both parties' tax CompanyID.
          if (strPibSubjekta==null  || strPibSubjekta.length() <= 0){
              JOptionPane.showMessageDialog(null,"Pib subjekta mora biti popunjen"); 
              return false;
          }
          Element cbcDespatchSupplierPartyEndPont = doc.createElement("cbc:EndpointID");
          // The same fixed schemeID is used on all three EndpointID elements: supplier, delivery
          // customer and carrier.
          cbcDespatchSupplierPartyEndPont.setAttribute("schemeID", "9948");
          cbcDespatchSupplierPartyEndPont.appendChild(doc.createTextNode(strPibSubjekta));
          cacDespatchSupplierPartyParty.appendChild(cbcDespatchSupplierPartyEndPont);    
          // Null is tested too because the reader's null-to-empty step runs only when a subject
          // row is found.
          if (jbkjsSubjekt!=null && jbkjsSubjekt.length() > 0){ 
             Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");                
             Element cbcIDIdentification = doc.createElement("cbc:ID");
             cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsSubjekt));
             cacPartyIdentification.appendChild(cbcIDIdentification);
             cacDespatchSupplierPartyParty.appendChild(cacPartyIdentification);
          }
          
          //-----------cac:PartyName
          if (strNazivSubjekta==null  || strNazivSubjekta.length() <= 0){
              JOptionPane.showMessageDialog(null,"Naziv subjekta mora biti popunjen"); 
              return false;
          }
          // PartyName here and RegistrationName below both carry the chosen subject name, after
          // the DUGI_NAZS swap.
          Element cacDespatchSupplierPartyPartyName = doc.createElement("cac:PartyName");
          Element cbcDespatchSupplierPartyName = doc.createElement("cbc:Name");
          cbcDespatchSupplierPartyName.appendChild(doc.createTextNode(strNazivSubjekta));
          cacDespatchSupplierPartyPartyName.appendChild(cbcDespatchSupplierPartyName);
          cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyName);          
          // Street, city and postal code of the subject are required in this order, each checked
          // just before its element is added.
          if (strAdresaSubjekta==null  || strAdresaSubjekta.length() <= 0){
              JOptionPane.showMessageDialog(null,"Naziv ulice mora biti popunjen"); 
              return false;
          }
          Element cacDespatchSupplierPartyPostalAddress = doc.createElement("cac:PostalAddress");
          Element cbcDespatchSupplierPartyStreetName = doc.createElement("cbc:StreetName");
          cbcDespatchSupplierPartyStreetName.appendChild(doc.createTextNode(strAdresaSubjekta));
          cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyStreetName);
          if (strMestoSubjekta==null  || strMestoSubjekta.length() <= 0){
              JOptionPane.showMessageDialog(null,"Mesto subjekta mora biti popunjeno"); 
              return false;
          }
          Element cbcDespatchSupplierPartyCityName = doc.createElement("cbc:CityName");
          cbcDespatchSupplierPartyCityName.appendChild(doc.createTextNode(strMestoSubjekta));
          cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyCityName);    
          if (strPostBrojSubjekta==null  || strPostBrojSubjekta.length() <= 0){
              JOptionPane.showMessageDialog(null,"Postanski broj mora biti popunjen"); 
              return false;
          }
          Element cbcDespatchSupplierPartyPostalZone = doc.createElement("cbc:PostalZone");
          cbcDespatchSupplierPartyPostalZone.appendChild(doc.createTextNode(strPostBrojSubjekta));
          cacDespatchSupplierPartyPostalAddress.appendChild(cbcDespatchSupplierPartyPostalZone);  

          // Every PostalAddress in this document, here and in the customer, carrier, delivery and
          // despatch addresses, carries an AddressLine whose Line element has no text.
          Element cacDespatchSupplierPartyAdressLine = doc.createElement("cac:AddressLine");
          Element cbcDespatchSupplierPartyLine = doc.createElement("cbc:Line");
          cbcDespatchSupplierPartyLine.appendChild(doc.createTextNode(""));
          cacDespatchSupplierPartyAdressLine.appendChild(cbcDespatchSupplierPartyLine);           
          cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyAdressLine);               
          
          //-------------------
          Element cacDespatchSupplierPartyCountry = doc.createElement("cac:Country");

         // The country code is fixed to RS for every address; only the delivery customer address
         // adds a Country Name as well.
         Element cbcDespatchSupplierPartyIdentificationCode = doc.createElement("cbc:IdentificationCode");
         cbcDespatchSupplierPartyIdentificationCode.appendChild(doc.createTextNode("RS"));                    
         cacDespatchSupplierPartyCountry.appendChild(cbcDespatchSupplierPartyIdentificationCode);             

         cacDespatchSupplierPartyPostalAddress.appendChild(cacDespatchSupplierPartyCountry);             
          cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPostalAddress);             
          //---- cac:PartyTaxScheme
          Element cacDespatchSupplierPartyPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
          //--cbc:CompanyID
          Element cbcDespatchSupplierPartyCompanyID = doc.createElement("cbc:CompanyID");
          // The tax CompanyID is the PIB with an RS prefix; for example PIB 123456789 becomes
          // RS123456789. The legal entity CompanyID below uses the registry number instead.
          cbcDespatchSupplierPartyCompanyID.appendChild(doc.createTextNode("RS" + strPibSubjekta));
          cacDespatchSupplierPartyPartyTaxScheme.appendChild(cbcDespatchSupplierPartyCompanyID); 
          //-----cac:TaxScheme
          Element cacDespatchSupplierPartyTaxScheme = doc.createElement("cac:TaxScheme");
          // TaxScheme ID is the fixed text VAT for every party in this document.
          Element cbccacDespatchSupplierPartyTaxSchemeId = doc.createElement("cbc:ID");
          cbccacDespatchSupplierPartyTaxSchemeId.appendChild(doc.createTextNode("VAT"));
          cacDespatchSupplierPartyTaxScheme.appendChild(cbccacDespatchSupplierPartyTaxSchemeId);          
          cacDespatchSupplierPartyPartyTaxScheme.appendChild(cacDespatchSupplierPartyTaxScheme);             
          cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyTaxScheme);   
          Element cacDespatchSupplierPartyPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");          
          Element cbcDespatchSupplierPartyRegistrationName = doc.createElement("cbc:RegistrationName");
          cbcDespatchSupplierPartyRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));
          cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyRegistrationName);

          //maticni broj
          if (strMaticniBrojSubjekta==null  || strMaticniBrojSubjekta.length() <= 0){
              // The registry number is required for the supplier and reused without a new check
              // for the delivery customer.
              JOptionPane.showMessageDialog(null,"Maticni broj mora biti popunjen"); 
              return false;
          }
          Element cbcDespatchSupplierPartyLegalCompanyID = doc.createElement("cbc:CompanyID");
          cbcDespatchSupplierPartyLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));
          cacDespatchSupplierPartyPartyLegalEntity.appendChild(cbcDespatchSupplierPartyLegalCompanyID);          

          
          cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyPartyLegalEntity);  
          // Only the referent's surname is required; the contact Name is surname, a space, then
          // first name, and string concatenation writes a null first name as the text null.
          if (strPrezimeReferenta==null  || strPrezimeReferenta.length() <= 0){    
            JOptionPane.showMessageDialog(null,"Prezime mora biti popunjeno"); 
            return false;
          }
          Element cacDespatchSupplierPartyContact = doc.createElement("cac:Contact");  
          Element cbcDespatchSupplierPartyNameContact = doc.createElement("cbc:Name");                    
          cbcDespatchSupplierPartyNameContact.appendChild(doc.createTextNode(strPrezimeReferenta + " " + strImeReferenta) );                    
          cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyNameContact);             
          //telefon
         Element cbcDespatchSupplierPartyTelephone = doc.createElement("cbc:Telephone");  
         // Telephone and ElectronicMail elements are always present; they get text only when the
         // value has non-blank content and are otherwise written empty. The e-mail here is the
         // subject's, not strEmailReferent.
         if (strTelefonReferent!=null && strTelefonReferent.trim().length()>0){
            cbcDespatchSupplierPartyTelephone.appendChild(doc.createTextNode(strTelefonReferent) );                                          
         }
         cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyTelephone);      
         Element cbcDespatchSupplierPartyElectronicMail = doc.createElement("cbc:ElectronicMail");  
         if (strMailSubjekta!=null && strMailSubjekta.trim().length()>0){
            cbcDespatchSupplierPartyElectronicMail.appendChild(doc.createTextNode(strMailSubjekta) );                                     
         }
         cacDespatchSupplierPartyContact.appendChild(cbcDespatchSupplierPartyElectronicMail);                  
         
         cacDespatchSupplierPartyParty.appendChild(cacDespatchSupplierPartyContact);        
          cacDespatchSupplierParty.appendChild(cacDespatchSupplierPartyParty);
          rootElement.appendChild(cacDespatchSupplierParty);

          //------------- DeliveryCustomerParty
          //rootElement->DeliveryCustomerParty
          Element cacDeliveryCustomerParty = doc.createElement("cac:DeliveryCustomerParty");
          //DeliveryCustomerParty->Party
          Element cacDeliveryCustomerPartyParty = doc.createElement("cac:Party");
          // The delivery customer party repeats the issuing subject's identity (PIB, name,
          // registry number) but takes its address from the delivery object and its contact from
          // the carrier fields.
          Element cbcDeliveryCustomerEndPont = doc.createElement("cbc:EndpointID");
          cbcDeliveryCustomerEndPont.setAttribute("schemeID", "9948");
          cbcDeliveryCustomerEndPont.appendChild(doc.createTextNode(strPibSubjekta));
          cacDeliveryCustomerPartyParty.appendChild(cbcDeliveryCustomerEndPont);    
          //-------cac:PartyName
          Element cacDeliveryCustomerPartyName = doc.createElement("cac:PartyName");
          Element cbcDeliveryCustomerName = doc.createElement("cbc:Name");
          cbcDeliveryCustomerName.appendChild(doc.createTextNode(strNazivSubjekta));
          cacDeliveryCustomerPartyName.appendChild(cbcDeliveryCustomerName);
          cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyName);
          //---- cac:PostalAddress
          Element cacDeliveryCustomerPostalAddress = doc.createElement("cac:PostalAddress");
          Element cbcDeliveryCustomerStreetName = doc.createElement("cbc:StreetName");
          // No required check precedes these three values; the reader has turned nulls into empty
          // strings, and the delivery street is checked later, before the Delivery address, so an
          // empty street still stops the build before anything is written.
          cbcDeliveryCustomerStreetName.appendChild(doc.createTextNode(strAdresaObjektaIsporuke));
          cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerStreetName);
          Element cbcDeliveryCustomerCityName = doc.createElement("cbc:CityName");
          cbcDeliveryCustomerCityName.appendChild(doc.createTextNode(strMestoObjektaIsporuke));
          cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerCityName);
          Element cbcDeliveryCustomerPostalZone = doc.createElement("cbc:PostalZone");
          cbcDeliveryCustomerPostalZone.appendChild(doc.createTextNode(strPostBrObjektaIsporuke));
          cacDeliveryCustomerPostalAddress.appendChild(cbcDeliveryCustomerPostalZone);  

          Element cacDeliveryCustomerAdressLine = doc.createElement("cac:AddressLine");
          Element cbcDeliveryCustomerLine = doc.createElement("cbc:Line");
          cbcDeliveryCustomerLine.appendChild(doc.createTextNode(""));
          cacDeliveryCustomerAdressLine.appendChild(cbcDeliveryCustomerLine);           
          cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerAdressLine);               
          //-------------------             
          Element cacDeliveryCustomerCountry = doc.createElement("cac:Country");
         Element cbcDeliveryCustomerIdentificationCode = doc.createElement("cbc:IdentificationCode");
         cbcDeliveryCustomerIdentificationCode.appendChild(doc.createTextNode("RS"));                    
         cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerIdentificationCode);                    
         
         // This is the only address that also names the country, with the fixed text Serbia.
         Element cbcDeliveryCustomerNameCountry = doc.createElement("cbc:Name");
         cbcDeliveryCustomerNameCountry.appendChild(doc.createTextNode("Serbia"));
         cacDeliveryCustomerCountry.appendChild(cbcDeliveryCustomerNameCountry);

         cacDeliveryCustomerPostalAddress.appendChild(cacDeliveryCustomerCountry);             
          cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPostalAddress);             
          //---- cac:PartyTaxScheme
          Element cacDeliveryCustomerPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
          //--cbc:CompanyID
          Element cbcDeliveryCustomerCompanyID = doc.createElement("cbc:CompanyID");
          cbcDeliveryCustomerCompanyID.appendChild(doc.createTextNode("RS" + strPibSubjekta));
          cacDeliveryCustomerPartyTaxScheme.appendChild(cbcDeliveryCustomerCompanyID); 
          //-----cac:TaxScheme
          Element cacDeliveryCustomerTaxScheme = doc.createElement("cac:TaxScheme");
          Element cbccacDeliveryCustomerTaxSchemeId = doc.createElement("cbc:ID");
          cbccacDeliveryCustomerTaxSchemeId.appendChild(doc.createTextNode("VAT"));
          cacDeliveryCustomerTaxScheme.appendChild(cbccacDeliveryCustomerTaxSchemeId);          
          cacDeliveryCustomerPartyTaxScheme.appendChild(cacDeliveryCustomerTaxScheme);             
          cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyTaxScheme);                     
          Element cacDeliveryCustomerPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");          
          Element cbcDeliveryCustomerRegistrationName = doc.createElement("cbc:RegistrationName");
          cbcDeliveryCustomerRegistrationName.appendChild(doc.createTextNode(strNazivSubjekta));
          cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerRegistrationName);
          
                
          Element cbcDeliveryCustomerLegalCompanyID = doc.createElement("cbc:CompanyID");
          cbcDeliveryCustomerLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojSubjekta));
          cacDeliveryCustomerPartyLegalEntity.appendChild(cbcDeliveryCustomerLegalCompanyID);          

          
          cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerPartyLegalEntity);  
          Element cacDeliveryCustomerContact = doc.createElement("cac:Contact");  
          Element cbcDeliveryCustomerNameContact = doc.createElement("cbc:Name");   
          // Contact name, phone and e-mail come from the carrier fields, which default to the
          // referent's name, phone and e-mail unless a partner row replaced them; blank values
          // give empty elements.
          if (strContactImePrevoznika!=null && strContactImePrevoznika.trim().length()>0){
            cbcDeliveryCustomerNameContact.appendChild(doc.createTextNode(strContactImePrevoznika) );                          
          }
          cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerNameContact);             
          //telefon
         Element cbcDeliveryCustomerTelefonContact = doc.createElement("cbc:Telephone");  
         if (strTelefonPrevoznika!=null && strTelefonPrevoznika.trim().length()>0){
            cbcDeliveryCustomerTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika) );            
         }
         cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerTelefonContact);             
         
         Element cbcDeliveryCustomerElectronicMail = doc.createElement("cbc:ElectronicMail");  
         if (strEmailPrevoznika!=null && strEmailPrevoznika.trim().length()>0){
            cbcDeliveryCustomerElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika) );            
         }
         cacDeliveryCustomerContact.appendChild(cbcDeliveryCustomerElectronicMail);            
         cacDeliveryCustomerPartyParty.appendChild(cacDeliveryCustomerContact);      
          
          //end
          cacDeliveryCustomerParty.appendChild(cacDeliveryCustomerPartyParty);
          //--kraj DeliveryCustomerParty
          rootElement.appendChild(cacDeliveryCustomerParty);
          

          // Shipment reuses the document number as its ID.
          Element cacShipment = doc.createElement("cac:Shipment");        
          Element cbcIDShipment = doc.createElement("cbc:ID");  
          cbcIDShipment.appendChild(doc.createTextNode(strBrojRacunaEfaktura));
          cacShipment.appendChild(cbcIDShipment);  
 
         //          GrossWeightMeasure
         Element cbcGrossWeightMeasure = doc.createElement("cbc:GrossWeightMeasure");
         // Weight, volume and package count are written as read from columns 13 to 15 of the
         // despatch row, without any emptiness or number check; the unit codes are fixed literals.
         cbcGrossWeightMeasure.setAttribute("unitCode", "KGM");
         cbcGrossWeightMeasure.appendChild(doc.createTextNode(strTezina));
         cacShipment.appendChild(cbcGrossWeightMeasure);         
         //--------- cbc:GrossVolumeMeasure
         Element cbcGrossVolumeMeasure = doc.createElement("cbc:GrossVolumeMeasure");
         cbcGrossVolumeMeasure.setAttribute("unitCode", "MTQ");
         cbcGrossVolumeMeasure.appendChild(doc.createTextNode(strZapremina));
         cacShipment.appendChild(cbcGrossVolumeMeasure);        
         
         Element cbcTotalTransportHandlingUnitQuantity = doc.createElement("cbc:TotalTransportHandlingUnitQuantity");
         cbcTotalTransportHandlingUnitQuantity.appendChild(doc.createTextNode(strBrojPaketa));
         cacShipment.appendChild(cbcTotalTransportHandlingUnitQuantity);           
         
         // The same note as cbc:Note above, repeated as delivery instructions.
         if (strNapomena!=null && strNapomena.length()>0){
            Element cbcDeliveryInstructions = doc.createElement("cbc:DeliveryInstructions");
            cbcDeliveryInstructions.appendChild(doc.createTextNode(strNapomena));
            cacShipment.appendChild(cbcDeliveryInstructions);             
         }
         //Stage
         Element cacShipmentStage = doc.createElement("cac:ShipmentStage");           
          // A single ShipmentStage with the fixed ID 1 holds carrier, vehicle and driver.
          Element cbcIdCacShipmentStage = doc.createElement("cbc:ID");  
          cbcIdCacShipmentStage.appendChild(doc.createTextNode("1"));
          cacShipmentStage.appendChild(cbcIdCacShipmentStage);           
         //----------prevoznik
          Element cacShipmentStageCarrierParty = doc.createElement("cac:CarrierParty");           
          //EndPoint
          if (strPibPrevoznika==null  || strPibPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Pib prevoznika mora biti popunjen"); 
              return false;
          }
          Element cbcShipmentStageCarrierEndPont = doc.createElement("cbc:EndpointID");
          cbcShipmentStageCarrierEndPont.setAttribute("schemeID", "9948");
          cbcShipmentStageCarrierEndPont.appendChild(doc.createTextNode(strPibPrevoznika));
          cacShipmentStageCarrierParty.appendChild(cbcShipmentStageCarrierEndPont);             
          //PartyName
          if (strDugNazivPrevoznika==null  || strDugNazivPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Naziv prevoznika mora biti popunjen"); 
              return false;
          }  
          Element cacShipmentStageCarrierPartyName = doc.createElement("cac:PartyName");
          Element cbcShipmentStageCarrierPartyName = doc.createElement("cbc:Name");
          // Carrier PartyName and RegistrationName both carry strDugNazivPrevoznika.
          cbcShipmentStageCarrierPartyName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
          cacShipmentStageCarrierPartyName.appendChild(cbcShipmentStageCarrierPartyName);
          cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyName);      
          //PostalAddress
          if (strUlicaPrevoznika==null  || strUlicaPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjena"); 
              return false;
          }           
          // The carrier address requires street, city and postal code; it has no Country Name.
          Element cacShipmentStageCarrierPostalAddress = doc.createElement("cac:PostalAddress");
          Element cbcShipmentStageCarrierStreetName = doc.createElement("cbc:StreetName");
          cbcShipmentStageCarrierStreetName.appendChild(doc.createTextNode(strUlicaPrevoznika));
          cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierStreetName);
          if (strMestoPrevoznika==null || strMestoPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Mesto prevoznika mora biti popunjeno"); 
              return false;
          }             
          Element cbcShipmentStageCarrierCityName = doc.createElement("cbc:CityName");
          cbcShipmentStageCarrierCityName.appendChild(doc.createTextNode(strMestoPrevoznika));
          cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierCityName);   
          if (strPostBrojPrevoznika==null  || strPostBrojPrevoznika.length() <= 0){              
              JOptionPane.showMessageDialog(null,"Postanski broj prevoznika mora biti popunjen"); 
              return false;
          }           
          Element cbcShipmentStageCarrierPostalZone = doc.createElement("cbc:PostalZone");
          cbcShipmentStageCarrierPostalZone.appendChild(doc.createTextNode(strPostBrojPrevoznika));
          cacShipmentStageCarrierPostalAddress.appendChild(cbcShipmentStageCarrierPostalZone);  

          if (strUlicaPrevoznika==null  || strUlicaPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Ulica prevoznika mora biti popunjeno"); 
              return false;
          }           
          Element cacShipmentStageCarrierAddressLine = doc.createElement("cac:AddressLine");
          Element cbcShipmentStageAddresseCarrierLine = doc.createElement("cbc:Line");
          cbcShipmentStageAddresseCarrierLine.appendChild(doc.createTextNode(""));
          cacShipmentStageCarrierAddressLine.appendChild(cbcShipmentStageAddresseCarrierLine);           
          cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierAddressLine);               
          //-------------------             
          Element cacShipmentStageCarrierCountry = doc.createElement("cac:Country");

         Element cbcShipmentStageCarrierIdentificationCode = doc.createElement("cbc:IdentificationCode");
         cbcShipmentStageCarrierIdentificationCode.appendChild(doc.createTextNode("RS"));                    
         cacShipmentStageCarrierCountry.appendChild(cbcShipmentStageCarrierIdentificationCode);                    

         cacShipmentStageCarrierPostalAddress.appendChild(cacShipmentStageCarrierCountry);             
         
         cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPostalAddress);                      
         //PartyTaxScheme
         if (strPibPrevoznika==null  || strPibPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Pib prevoznika mora biti popunjen"); 
              return false;
         }              
         Element cacShipmentStageCarrierPartyTaxScheme = doc.createElement("cac:PartyTaxScheme");
         //--cbc:CompanyID
         Element cbcShipmentStageCarrierCompanyID = doc.createElement("cbc:CompanyID");
         // The same RS-prefix rule as for the supplier: the carrier PIB with RS in front.
         cbcShipmentStageCarrierCompanyID.appendChild(doc.createTextNode("RS" + strPibPrevoznika));
         cacShipmentStageCarrierPartyTaxScheme.appendChild(cbcShipmentStageCarrierCompanyID); 
         //-----cac:TaxScheme
         Element cacShipmentStageCarrierTaxScheme = doc.createElement("cac:TaxScheme");
         Element cbccacShipmentStageCarrierTaxSchemeId = doc.createElement("cbc:ID");
         cbccacShipmentStageCarrierTaxSchemeId.appendChild(doc.createTextNode("VAT"));
         cacShipmentStageCarrierTaxScheme.appendChild(cbccacShipmentStageCarrierTaxSchemeId);          
         cacShipmentStageCarrierPartyTaxScheme.appendChild(cacShipmentStageCarrierTaxScheme);             
         cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyTaxScheme);               
         //PartyLegalEntity
         Element cacShipmentStageCarrierPartyLegalEntity = doc.createElement("cac:PartyLegalEntity");          
         Element cbcShipmentStageCarrierRegistrationName = doc.createElement("cbc:RegistrationName");
         cbcShipmentStageCarrierRegistrationName.appendChild(doc.createTextNode(strDugNazivPrevoznika));
         cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierRegistrationName);

         //maticni broj
         if (strMaticniBrojPrevoznika==null  || strMaticniBrojPrevoznika.length() <= 0){
              JOptionPane.showMessageDialog(null,"Maticni broj prevoznika mora biti popunjen"); 
              return false;
         }              
         // The legal CompanyID is the registry number and is required, so a partner row with a
         // null maticnibroj stops the build here.
         Element cbcShipmentStageCarrierLegalCompanyID = doc.createElement("cbc:CompanyID");
         cbcShipmentStageCarrierLegalCompanyID.appendChild(doc.createTextNode(strMaticniBrojPrevoznika));
         cacShipmentStageCarrierPartyLegalEntity.appendChild(cbcShipmentStageCarrierLegalCompanyID);          
         cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierPartyLegalEntity);           
         
         //contact
         Element cacShipmentStageCarrierContact = doc.createElement("cac:Contact");  
         Element cbcShipmentStageCarrierNameContact = doc.createElement("cbc:Name");   
         // As for the other contacts, the elements are always there, with text only for non-blank
         // values.
         if (strContactImePrevoznika!=null && strContactImePrevoznika.trim().length()>0){
            cbcShipmentStageCarrierNameContact.appendChild(doc.createTextNode(strContactImePrevoznika) );                     
         }     
         cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierNameContact);             
         //telefon
         Element cbcShipmentStageCarrierTelefonContact = doc.createElement("cbc:Telephone");  
         if (strTelefonPrevoznika!=null && strTelefonPrevoznika.trim().length()>0){
            cbcShipmentStageCarrierTelefonContact.appendChild(doc.createTextNode(strTelefonPrevoznika) );
         }
         cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierTelefonContact);             
         //email
         Element cbcShipmentStageCarrierElectronicMail = doc.createElement("cbc:ElectronicMail");  
         if (strEmailPrevoznika!=null && strEmailPrevoznika.trim().length()>0){
            cbcShipmentStageCarrierElectronicMail.appendChild(doc.createTextNode(strEmailPrevoznika) );
         }
         cacShipmentStageCarrierContact.appendChild(cbcShipmentStageCarrierElectronicMail);         
         cacShipmentStageCarrierParty.appendChild(cacShipmentStageCarrierContact);  
         cacShipmentStage.appendChild(cacShipmentStageCarrierParty);
         //-----------------kraj prevoznik

         //TransportMeans
         System.out.println("strBrojVozila......");
         System.out.println(strBrojVozila);
         // The plate is required; when intPrevozTabele is 1 and no vozila row exists,
         // ocitajPodatkeVozilo sets it to an empty string, so this check stops the build.
         if (strBrojVozila==null || strBrojVozila.length() <= 0){
              JOptionPane.showMessageDialog(null,"Broj vozila mora biti popunjen"); 
              return false;
          }              
         Element cacShipmentStageTransportMeans = doc.createElement("cac:TransportMeans");
         Element cacShipmentStageRoadTransport = doc.createElement("cac:RoadTransport");
         Element cbcShipmentStageLicensePlateID = doc.createElement("cbc:LicensePlateID");
         cbcShipmentStageLicensePlateID.appendChild(doc.createTextNode(strBrojVozila));
         cacShipmentStageRoadTransport.appendChild(cbcShipmentStageLicensePlateID);
         cacShipmentStageTransportMeans.appendChild(cacShipmentStageRoadTransport);
         cacShipmentStage.appendChild(cacShipmentStageTransportMeans);
         //DriverPerson
         if (strEmailVozaca==null  || strEmailVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"e mail Vizaca mora biti popunjen"); 
              return false;
          }   
         // Driver data is required field by field in the order e-mail, first name, surname, phone,
         // document number, document type; the e-mail is written as the DriverPerson ID.
         Element cacShipmentStageDriverPerson = doc.createElement("cac:DriverPerson");
         //id
         Element cbcShipmentStageIDDriverPerson = doc.createElement("cbc:ID");
         cbcShipmentStageIDDriverPerson.appendChild(doc.createTextNode(strEmailVozaca));
         cacShipmentStageDriverPerson.appendChild(cbcShipmentStageIDDriverPerson);
         //firstname
         if (strImeVozaca==null  || strImeVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"Ime vozaca mora biti popunjeno"); 
              return false;
          }   
         Element cbcShipmentStageFirstName = doc.createElement("cbc:FirstName");
         cbcShipmentStageFirstName.appendChild(doc.createTextNode(strImeVozaca));
         cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFirstName);
         //lastname
         if (strPrezimeVozaca==null  || strPrezimeVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"Prezime vozaca mora biti popunjeno"); 
              return false;
          }            
         Element cbcShipmentStageFamilyName = doc.createElement("cbc:FamilyName");
         cbcShipmentStageFamilyName.appendChild(doc.createTextNode(strPrezimeVozaca));
         cacShipmentStageDriverPerson.appendChild(cbcShipmentStageFamilyName);
         //contact
         Element cacShipmentStageContactDriverPerson = doc.createElement("cac:Contact");
         // The driver phone is the only contact element for the driver and, unlike the party
         // contacts, it is required.
         if (strTelefonVozaca==null  || strTelefonVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"Telefon vozaca mora biti popunjen"); 
              return false;
          }            
         Element cbcShipmentStageTelephoneDriverPerson = doc.createElement("cbc:Telephone");
         cbcShipmentStageTelephoneDriverPerson.appendChild(doc.createTextNode(strTelefonVozaca));
         cacShipmentStageContactDriverPerson.appendChild(cbcShipmentStageTelephoneDriverPerson);
         cacShipmentStageDriverPerson.appendChild(cacShipmentStageContactDriverPerson);
         //<cac:IdentityDocumentReference>
          Element cacShipmentStageIdentityDocumentReference = doc.createElement("cac:IdentityDocumentReference");
          // Inside IdentityDocumentReference the ID comes before DocumentType, matching the order
          // of the two checks.
          if (strBrojDokumentaVozaca==null  || strBrojDokumentaVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"Broj dokumenta vozaca mora biti popunjen"); 
              return false;
          }            
          Element cbcShipmentStageIDIdentityDocumentReference = doc.createElement("cbc:ID");
          cbcShipmentStageIDIdentityDocumentReference.appendChild(doc.createTextNode(strBrojDokumentaVozaca));
          cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageIDIdentityDocumentReference);
         if (strDokumentVozaca==null  || strDokumentVozaca.length() <= 0){
              JOptionPane.showMessageDialog(null,"Dokument vozaca mora biti popunjen"); 
              return false;
          }            
          Element cbcShipmentStageDocumentType = doc.createElement("cbc:DocumentType");
          cbcShipmentStageDocumentType.appendChild(doc.createTextNode(strDokumentVozaca));
          cacShipmentStageIdentityDocumentReference.appendChild(cbcShipmentStageDocumentType);        
        cacShipmentStageDriverPerson.appendChild(cacShipmentStageIdentityDocumentReference);        
        cacShipmentStage.appendChild(cacShipmentStageDriverPerson);
        cacShipment.appendChild(cacShipmentStage);
        //Delivery
          Element cacShipmentDelivery = doc.createElement("cac:Delivery");      
          Element cacShipmentDeliveryLocation = doc.createElement("cac:DeliveryAddress");            
          // GLN code first, then the SEF object code, both from the transfer object's columns; the
          // reader makes both non-null on a found row, so then length alone decides.
          if (strGlnKodSefIsporuka != null && strGlnKodSefIsporuka.length() > 0) {
              Element cbcShipmentDeliveryObjectIsporuke = doc.createElement("cbc:ID");
              cbcShipmentDeliveryObjectIsporuke.appendChild(doc.createTextNode(strGlnKodSefIsporuka));
              cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryObjectIsporuke);   
          } else if (strSifraObjektaSefIsporuka != null && strSifraObjektaSefIsporuka.length() > 0) {
              Element cbcShipmentDeliveryObjectIsporuke = doc.createElement("cbc:ID");
              cbcShipmentDeliveryObjectIsporuke.appendChild(doc.createTextNode(strSifraObjektaSefIsporuka));
              cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryObjectIsporuke);              
          }
          // The street is checked here, after it was already used in the customer party; since
          // nothing has been written yet, that earlier use has no effect when this check fails.
          if (strAdresaObjektaIsporuke==null  || strAdresaObjektaIsporuke.length() <= 0){      
              JOptionPane.showMessageDialog(null,"Mesto sporuke mora biti popunjena"); 
              return false;
          }             
          // The Delivery address takes street, city, postal code and country subentity from the
          // delivery object fields filled by ocitajPodatkeZaRacun.
          Element cbcShipmentDeliveryStreetName = doc.createElement("cbc:StreetName");
          cbcShipmentDeliveryStreetName.appendChild(doc.createTextNode(strAdresaObjektaIsporuke));
          cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryStreetName);             
           Element cbcShipmentDeliveryCityName = doc.createElement("cbc:CityName");
           cbcShipmentDeliveryCityName.appendChild(doc.createTextNode(strMestoObjektaIsporuke));
           cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryCityName);   
           Element cbcShipmentDeliveryPostalZone = doc.createElement("cbc:PostalZone");
           // A blank delivery postal code falls back to the subject's postal code, and the
           // fallback is stored back into the field. The value is taken from
           // strPostBrObjektaIsporuke, the same postal code the customer party above uses.
           strPostBrMestaIsporuke=strPostBrObjektaIsporuke;
           if (strPostBrMestaIsporuke==null || strPostBrMestaIsporuke.trim().length()<=0){
               strPostBrMestaIsporuke=strPostBrojSubjekta;
           }
           cbcShipmentDeliveryPostalZone.appendChild(doc.createTextNode(strPostBrMestaIsporuke));
           cacShipmentDeliveryLocation.appendChild(cbcShipmentDeliveryPostalZone);  
           // CountrySubentity repeats the delivery city name.
           Element cbcShipmentCountrySubentity = doc.createElement("cbc:CountrySubentity");
           cbcShipmentCountrySubentity.appendChild(doc.createTextNode(strMestoObjektaIsporuke));
           cacShipmentDeliveryLocation.appendChild(cbcShipmentCountrySubentity);                 
           
           //adressline
           if (strAdresaObjektaIsporuke==null  || strAdresaObjektaIsporuke.length() <= 0){      
              JOptionPane.showMessageDialog(null,"Adresa sporuke mora biti popunjena"); 
              return false;
            } 
          Element cacShipmentAddressLine = doc.createElement("cac:AddressLine");
          Element cbcShipmentLineAdress = doc.createElement("cbc:Line");
          cbcShipmentLineAdress.appendChild(doc.createTextNode(""));
          cacShipmentAddressLine.appendChild(cbcShipmentLineAdress);               
          
          cacShipmentDeliveryLocation.appendChild(cacShipmentAddressLine);                  
          Element cacShipmentDeliverCountry = doc.createElement("cac:Country");
          Element cbcShipmentDeliveryIdentificationCode = doc.createElement("cbc:IdentificationCode");
          cbcShipmentDeliveryIdentificationCode.appendChild(doc.createTextNode("RS"));      
          cacShipmentDeliverCountry.appendChild(cbcShipmentDeliveryIdentificationCode);                 
          //adressCountry
          cacShipmentDeliveryLocation.appendChild(cacShipmentDeliverCountry);
          cacShipmentDelivery.appendChild(cacShipmentDeliveryLocation);
          //EstimatedDeliveryPeriod
          if (strPlDatumZavrsetka==null || strPlDatumZavrsetka.length() <= 0){    
              JOptionPane.showMessageDialog(null,"Planirani datum zavrsetka mora biti popunjen"); 
              return false;
           }
          
          if (strPlDatumOtpreme==null || strPlDatumOtpreme.length() <= 0){    
              JOptionPane.showMessageDialog(null,"Planirani datum otpreme mora biti popunjen"); 
              return false;
          }
          
          if (strStDatumOtpreme==null || strStDatumOtpreme.length() <= 0){
              JOptionPane.showMessageDialog(null,"Stvarni datum otpreme mora biti popunjen"); 
              return false;
          }
          // Each of the three texts must have at least 11 characters: substring(0, 10) takes the
          // date, index 10 is skipped as the separator, and substring(11) takes the rest. A value
          // shaped yyyy-MM-dd HH:mm:ss, 19 characters, gives the date and HH:mm:ss+01:00. A
          // shorter text throws StringIndexOutOfBoundsException, which none of the catch clauses
          // handles.
          String strDatumZavrsetka=strPlDatumZavrsetka.substring(0,10);
          String strVremeZavrsetka=strPlDatumZavrsetka.substring(11);
          // The offset is the fixed text +01:00, appended without regard to the time zone or
          // daylight saving on that date.
          strVremeZavrsetka=strVremeZavrsetka.concat("+01:00");
          Element cacShipmentDeliveryEstimatedDeliveryPeriod= doc.createElement("cac:EstimatedDeliveryPeriod");
          //1
          Element cbcShipmentDeliveryEndDate = doc.createElement("cbc:EndDate");
          cbcShipmentDeliveryEndDate.appendChild(doc.createTextNode(strDatumZavrsetka));
          cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndDate);                  
          //2
          Element cbcShipmentDeliveryEndTime = doc.createElement("cbc:EndTime");
          cbcShipmentDeliveryEndTime.appendChild(doc.createTextNode(strVremeZavrsetka));
          cacShipmentDeliveryEstimatedDeliveryPeriod.appendChild(cbcShipmentDeliveryEndTime);  
          cacShipmentDelivery.appendChild(cacShipmentDeliveryEstimatedDeliveryPeriod);

          // Planned and actual despatch are split the same way; the planned pair becomes
          // EstimatedDespatch date and time, the actual pair ActualDespatch date and time.
          String strPlDatumOtpremePlan=strPlDatumOtpreme.substring(0,10);
          String strPlVremeOtpremePlan=strPlDatumOtpreme.substring(11);
          strPlVremeOtpremePlan=strPlVremeOtpremePlan.concat("+01:00");
          String strPlDatumActual=strStDatumOtpreme.substring(0,10);
          String strPlVremeActual=strStDatumOtpreme.substring(11);
          strPlVremeActual=strPlVremeActual.concat("+01:00");
          // Despatch sits inside Delivery after EstimatedDeliveryPeriod; its address, built below,
          // is attached to it last.
          Element cacShipmentDeliveryDespatch= doc.createElement("cac:Despatch");
    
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
          //-----------------------
          Element cacShipmentDeliveryDespatchAddress= doc.createElement("cac:DespatchAddress");
            
          // The same GLN-before-object-code rule as for the delivery address, here using the
          // document object's columns 50 and 51.
          if (strGlnKodSefOtprema != null && strGlnKodSefOtprema.length() > 0) {
              Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
              cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strGlnKodSefOtprema));
              cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);   
          } else if (strSifraObjektaSefOtprema != null && strSifraObjektaSefOtprema.length() > 0) {
              Element cbcShipmentDeliveryDespatchObjecatOtpreme = doc.createElement("cbc:ID");
              cbcShipmentDeliveryDespatchObjecatOtpreme.appendChild(doc.createTextNode(strSifraObjektaSefOtprema));
              cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchObjecatOtpreme);              
          } 
          // Unlike the delivery address, the despatch street is optional: it is omitted when
          // empty, while city and postal zone are always present, empty if their values are.
          if (strAdresaObjektaOtpreme!=null && strAdresaObjektaOtpreme.length()>0){
            Element cbcShipmentDeliveryDespatchStreetName = doc.createElement("cbc:StreetName");
            cbcShipmentDeliveryDespatchStreetName.appendChild(doc.createTextNode(strAdresaObjektaOtpreme));
            cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchStreetName);            
          }
           Element cbcShipmentDeliveryDespatchCityName = doc.createElement("cbc:CityName");
           if (strMestoObjektaOtpreme!=null && strMestoObjektaOtpreme.length()>0){
            cbcShipmentDeliveryDespatchCityName.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
            }
           cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchCityName);   
           Element cbcShipmentDeliveryDespatchPostalZone = doc.createElement("cbc:PostalZone");
            if (strPostBrObjektaOtpreme!=null && strPostBrObjektaOtpreme.length()>0){
               cbcShipmentDeliveryDespatchPostalZone.appendChild(doc.createTextNode(strPostBrObjektaOtpreme));
            }
           cacShipmentDeliveryDespatchAddress.appendChild(cbcShipmentDeliveryDespatchPostalZone);  
           // CountrySubentity se ne dodaje u adresu otpreme
           Element cbcShipmentDeliveryDespathCountrySubentity = doc.createElement("cbc:CountrySubentity");
           if (strMestoObjektaOtpreme!=null && strMestoObjektaOtpreme.length()>0){
            cbcShipmentDeliveryDespathCountrySubentity.appendChild(doc.createTextNode(strMestoObjektaOtpreme));
           }
          Element cacShipmentDeliveryDespathAddressLine = doc.createElement("cac:AddressLine");
          Element cbcShipmentDeliveryDespachLineAdress = doc.createElement("cbc:Line");
          cbcShipmentDeliveryDespachLineAdress.appendChild(doc.createTextNode(""));
          cacShipmentDeliveryDespathAddressLine.appendChild(cbcShipmentDeliveryDespachLineAdress);               
          
          cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathAddressLine);               
          Element cacShipmentDeliveryDespathCountry = doc.createElement("cac:Country");
          Element cbcShipmentDeliveryDespathIdentificationCode = doc.createElement("cbc:IdentificationCode");
          cbcShipmentDeliveryDespathIdentificationCode.appendChild(doc.createTextNode("RS"));  
          cacShipmentDeliveryDespathCountry.appendChild(cbcShipmentDeliveryDespathIdentificationCode);                 
          //adressCountry
          cacShipmentDeliveryDespatchAddress.appendChild(cacShipmentDeliveryDespathCountry);
            
          //-----------------------
          cacShipmentDeliveryDespatch.appendChild(cacShipmentDeliveryDespatchAddress);
            
          cacShipmentDelivery.appendChild(cacShipmentDeliveryDespatch);
          cacShipment.appendChild(cacShipmentDelivery);
          rootElement.appendChild(cacShipment);

         
          // Line counter; it starts at 0 and is incremented before use, so the first line is
          // numbered 1.
          Integer  redniBroj = 0;
          
          // Item rows come from the database function stavke_artikala_eotpremnica_interno called
          // with the document ID. Columns are read by position, so this select list fixes the
          // indexes used below: 2 o_id, 3 o_barkod, 4 o_naziv, 5 o_jm, 6 o_kolicina, 11
          // o_kategorija_akcize, 12 o_tip_pakovanja_akcize, 13 o_sifra_robne_marke_akcize, 14
          // o_vrednost_akcize, 15 o_nema_akcize, 16 o_tip_pak_nikotin. Inserting a column shifts
          // them all.
          String stavkeSql = "SELECT " +
                        " o_vrsta, " +
                        " o_id, " +
                        " o_barkod, " +
                        " o_naziv, " +
                        " o_jm, " +
                        " o_kolicina, " +
                        " o_suma_kolicina, " +
                        " p_vrsta," +
                        "o_opis_akcize," +
                        "o_iznos_akcize," +
                        "o_kategorija_akcize," +
                        "o_tip_pakovanja_akcize," +
                        "o_sifra_robne_marke_akcize," +
                        "o_vrednost_akcize," +
                        "o_nema_akcize," +
                        "o_tip_pak_nikotin" +
                        " FROM "+
                        " stavke_artikala_eotpremnica_interno("+ idDokumenta+")";
                        System.out.println(stavkeSql);
                        // The statement is closed after the loop, which also closes its ResultSet.
                        // With no rows the document has no DespatchLine at all and is still
                        // written.
                        Statement  stmt = conn.createStatement();                        
                        ResultSet rset = stmt.executeQuery(stavkeSql);
                        // One DespatchLine per row, appended to the root in result order after
                        // Shipment.
                        while(rset.next()){
                                // DespatchLine
                                Element cacDespatchLine = doc.createElement("cac:DespatchLine");
                                // Incremented before use, so the third row gets 3 both as its line
                                // ID and as its OrderLineReference LineID.
                                redniBroj++;
                                //1 cbc:ID  redni broj
                                Element cbcIDDespatchLine = doc.createElement("cbc:ID");
                                cbcIDDespatchLine.appendChild(doc.createTextNode(redniBroj.toString()));
                                cacDespatchLine.appendChild(cbcIDDespatchLine);                                
                                //2 cbc:DeliveredQuantity jedinica mere
                                Element cbcDeliveredQuantity= doc.createElement("cbc:DeliveredQuantity");                                   
                                // The unit is upper-cased and trimmed; only KOM is mapped, to H87,
                                // and any other unit is written as is, so a stored value " kg "
                                // becomes KG. A null unit throws NullPointerException.
                                String strCodJedMere= rset.getString(5).toUpperCase().trim();
                                if (strCodJedMere.compareTo("KOM")==0){
                                    strCodJedMere="H87";
                                }
                                cbcDeliveredQuantity.setAttribute("unitCode",strCodJedMere);
                                // The quantity is o_kolicina, column 6, written as text.
                                cbcDeliveredQuantity.appendChild(doc.createTextNode(rset.getString(6)));
                                cacDespatchLine.appendChild(cbcDeliveredQuantity);                                
                                // OrderLineReference
                                Element cacOrderLineReference = doc.createElement("cac:OrderLineReference");
                                Element cbcOrderLineID  = doc.createElement("cbc:LineID");
                                cbcOrderLineID.appendChild(doc.createTextNode(redniBroj.toString()));
                                cacOrderLineReference.appendChild(cbcOrderLineID);
                                //OrderLineReference kraj
                                cacDespatchLine.appendChild(cacOrderLineReference);
                                //<cac:Item> artikal
                                Element cacStavkaItem = doc.createElement("cac:Item");
                                Element cbcDescriptionItem = doc.createElement("cbc:Description");  
                                // The item name fills both Description and Name.
                                cbcDescriptionItem.appendChild(doc.createTextNode(rset.getString(4)));
                                cacStavkaItem.appendChild(cbcDescriptionItem);                                 
                                Element cbcStavkaName = doc.createElement("cbc:Name");
                                cbcStavkaName.appendChild(doc.createTextNode(rset.getString(4)));
                                cacStavkaItem.appendChild(cbcStavkaName);
                                
                                //sifra item-a
                                Element cacSellersItemIdentification = doc.createElement("cac:SellersItemIdentification");
                                // The seller's item ID is o_id; the standard item ID below is the
                                // barcode.
                                Element cbcStavkaID = doc.createElement("cbc:ID");
                                cbcStavkaID.appendChild(doc.createTextNode(rset.getString(2)));
                                cacSellersItemIdentification.appendChild(cbcStavkaID);                                
                                //kraj cac:SellersItemIdentification
                                cacStavkaItem.appendChild(cacSellersItemIdentification);
                                //standardna sifra label
                                Element cacStandardItemIdentification  = doc.createElement("cac:StandardItemIdentification");
                                Element cbcStavkaStandardID = doc.createElement("cbc:ID");
                                // A null or blank barcode gives the fixed text 11111111 as the
                                // standard ID, so this element always has text.
                                if (rset.getString(3)!=null && rset.getString(3).trim().length() > 0){
                                    cbcStavkaStandardID.appendChild(doc.createTextNode(rset.getString(3)));
                                } else{
                                    cbcStavkaStandardID.appendChild(doc.createTextNode("11111111"));
                                }
                                cacStandardItemIdentification.appendChild(cbcStavkaStandardID);
                                //kraj cac:StandardItemIdentification
                                cacStavkaItem.appendChild(cacStandardItemIdentification);
                                cacDespatchLine.appendChild(cacStavkaItem); 
                                //------akcize
                                 if (rset.getInt(15)==1){
                                    // Excise properties are added only when o_nema_akcize (column
                                    // 15) reads 1; getInt gives 0 for SQL NULL, which skips them.
                                    // The first property always names the category from
                                    // o_kategorija_akcize.
                                    Element cacAdditionalItemProperty1  = doc.createElement("cac:AdditionalItemProperty");
                                    Element cbcNameAdditional1 = doc.createElement("cbc:Name");
                                    cbcNameAdditional1.appendChild(doc.createTextNode("AKCIZE.KATEGORIJA"));
                                    cacAdditionalItemProperty1.appendChild(cbcNameAdditional1);
                                    Element cbcValueAdditional1 = doc.createElement("cbc:Value");
                                    cbcValueAdditional1.appendChild(doc.createTextNode(rset.getString(11)));
                                    cacAdditionalItemProperty1.appendChild(cbcValueAdditional1);
                                    //----------------
                                    cacStavkaItem.appendChild(cacAdditionalItemProperty1);
                                    //-----------------                                    
                                    if (rset.getString(11).contentEquals("DUVAN") || rset.getString(11).contentEquals("NIKOTIN")){
                                        //-----------------------
                                        Element cacAdditionalItemProperty2  = doc.createElement("cac:AdditionalItemProperty");
                                        // DUVAN and NIKOTIN get a packing-type property named
                                        // AKCIZE, the category and TIP_PAKOVANJA joined by dots,
                                        // so category DUVAN gives AKCIZE.DUVAN.TIP_PAKOVANJA;
                                        // NIKOTIN takes its value from o_tip_pak_nikotin, DUVAN
                                        // from o_tip_pakovanja_akcize. contentEquals on a null
                                        // category throws NullPointerException.
                                        Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                                        cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + ".TIP_PAKOVANJA"));
                                        cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                                        Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                                        if (rset.getString(11).contentEquals("NIKOTIN")){
                                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(16)));
                                        } else {
                                            cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(12)));
                                        }
                                        cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                                        //----------------
                                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);     
                                        //-----                                   
                                        if (rset.getString(13)!=null && rset.getString(13).length()>0){
                                            // A brand-code property, AKCIZE.X.SIFRA_ROBNE_MARKE
                                            // for category X, is added only for those two
                                            // categories and only when o_sifra_robne_marke_akcize
                                            // is non-empty.
                                            Element cacAdditionalItemProperty3  = doc.createElement("cac:AdditionalItemProperty");
                                            Element cbcNameAdditional3 = doc.createElement("cbc:Name");
                                            cbcNameAdditional3.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + ".SIFRA_ROBNE_MARKE"));
                                            cacAdditionalItemProperty3.appendChild(cbcNameAdditional3);
                                            Element cbcValueAdditional3 = doc.createElement("cbc:Value");
                                            cbcValueAdditional3.appendChild(doc.createTextNode(rset.getString(13)));
                                            cacAdditionalItemProperty3.appendChild(cbcValueAdditional3);
                                            //----------------
                                            cacStavkaItem.appendChild(cacAdditionalItemProperty3);                                                                                        
                                        }
                                    } else{
                                        // Any other category gets one property whose name joins
                                        // category and packing type, so category A with type B
                                        // gives AKCIZE.A.B, with o_vrednost_akcize as the value.
                                        Element cacAdditionalItemProperty2  = doc.createElement("cac:AdditionalItemProperty");
                                        Element cbcNameAdditional2 = doc.createElement("cbc:Name");
                                        cbcNameAdditional2.appendChild(doc.createTextNode("AKCIZE." + rset.getString(11) + "." + rset.getString(12)));
                                        cacAdditionalItemProperty2.appendChild(cbcNameAdditional2);
                                        Element cbcValueAdditional2 = doc.createElement("cbc:Value");
                                        cbcValueAdditional2.appendChild(doc.createTextNode(rset.getString(14)));
                                        cacAdditionalItemProperty2.appendChild(cbcValueAdditional2);
                                        //----------------                                   
                                        cacStavkaItem.appendChild(cacAdditionalItemProperty2);                                          
                                    }
                                }
                              //<cac:DespatchLine> kraj
                              rootElement.appendChild(cacDespatchLine);
                            }  
            
            stmt.close();
            // Transform the Document
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Serializes the finished DOM; the ENCODING property sets the XML declaration, while
            // the bytes come from the UTF-8 writer below, so declaration and content agree.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8"); 
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // Create .xml  file
            OutputStream outputStream = new FileOutputStream(fileNazivXml);
      // The file is created or overwritten; closing the writer below also closes the underlying
      // stream.
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
               
      StreamResult result = new StreamResult(outputStreamWriter);       
      transformer.transform(source, result);
      System.out.println("File saved!");
      System.out.println("napravljen XmlFile Otpremnica interno....");          
      // Closing here flushes the writer before any HTTP call, because both requests read the file
      // from disk when they are sent.
      outputStreamWriter.close();
      // ispisati i pitati da li da se dokument salje
      if (intEotJopt == 1) {
          // With EOT_JOPT 1 the user decides: Yes validates and, on success, sends; No or Cancel
          // returns false while the written file stays on disk.
          int input = JOptionPane.showConfirmDialog(null,
                  "Završen prenos u XML:\n" + fileNazivXml.getPath() + "\nDa li saljete dokument\nna sajt SEO\n",
                  "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
          if (input == JOptionPane.YES_OPTION) {
              boolean blValidacija = validacijaEOtpremnicaHTTPClient(fileNazivXml, idDokumenta);
              System.out.println("statusValidacije");
              System.out.println(blValidacija);
              if (blValidacija) {
                  System.out.println("Pozivam slanje");
                  JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završena kontrola XML<br>"
                          + "Pozivam slanje</html>");
                  // The result of sending is not checked here; true is returned as soon as the
                  // send method comes back.
                  saljiEOtpremnicaHTTPClient(fileNazivXml, idDokumenta);
                  return true;
              } else {
                  return false;
              }
          } else {
              return false;
          }
      } else {
          // Without the prompt, validation and sending run directly and no success dialog appears
          // at either step.
          boolean blValidacija = validacijaEOtpremnicaHTTPClient(fileNazivXml, idDokumenta);
          System.out.println("statusValidacije");
          System.out.println(blValidacija);
          if (blValidacija) {
              saljiEOtpremnicaHTTPClient(fileNazivXml, idDokumenta);
              return true;
          } else {
              return false;
          }
      }

    } catch (ParserConfigurationException | TransformerException e) {
        // Checked exceptions from building, reading the PDF, writing the file or querying item
        // lines are logged and turned into false; a file partly written before a transformer error
        // is left in place.
        Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, e);
        return false;
    } catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Loads the issuing subject, document number, referent and both object addresses for one
     * document into fields. An SQLException is shown to the user, and when no row matches nothing
     * is assigned. In both cases the fields keep what they held before: null on a fresh instance, or
     * the previous document's values on a reused one.
     */
    private void ocitajPodatkeZaRacun(int idDokumenta,Connection conn)  {
        // dt formats the issue date and the despatch order date below as yyyy-MM-dd.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        try {
            // Joins dokumenta with its document type, its own object, subject and referent, and
            // the dokumenta_prenos row joined to derived table a, which is the transfer's object.
            // The unaliased objekti is the despatch side, a the delivery side. Only the first row
            // is read, by column position, so adding or moving a selected column shifts every
            // index below. The int document ID is concatenated into the text.
            String sql = "SELECT dokumenta_prenos.dokumenta_prenos_id,dokumenta_prenos.dokumenta_id,dokumenta_prenos.objekti_id,dokumenta_prenos.brojnaloga,dokumenta_prenos.datumnaloga,dokumenta_prenos.dokumenta_veza_id,dokumenta_prenos.zaduziobjekat,dokumenta_prenos.nacin_isporuke,dokumenta_prenos.datum_isporuke,dokumenta.subjekti_id,dokumenta.broj,dokumenta.datum,dokumenta.uradio_referent_id,vrstadokumenta.vrstadokumenta_id,vrstadokumenta.naziv,vrstadokumenta.tip_dokumenta,objekti.mesto as mesto_objekta,objekti.objekti_sifra,dokumenta.objekti_id,subjekti.mesto,subjekti.kratak_naziv,subjekti.pib as pib_subjekta,subjekti.postbroj as post_broj_subjekta,subjekti.adresa as adresa_subjekta,subjekti.maticnibroj as maticni_roj_subjekta,subjekti.elektronska_posta as mail_subjekta,referenti.ime as ime_teferenta,referenti.prezime as prezime_teferenta,subjekti.dugi_naziv as dugi_naziv_sujekta,subjekti.pdv as pdv_subjekt,subjekti.url_otpremnica_sef as url_otpremnica_sef,subjekti.api_key_otpremnica as api_key_otpremnica,subjekti.jbkjs as jbkjs_subjekt,referenti.telefoni as telefoni_referenta,referenti.e_mail_referenta as e_mail_referenta,vrati_broj_dokumenta_efak(dokumenta.dokumenta_id) as broj_dokumenta,vrstadokumenta.xml_prilog as xml_prilog,objekti.naziv as naziv_objekta,objekti.adresa as adresa_objekta,objekti.postbroj as postanski_broj_objekta,subjekti.dugi_naziv as dugi_naziv_subjekta,a.id_objekta as id_objekta_prenos,a.sifra_objekta as sifra_objekta_prenos,a.naziv_objekta as naziv_objekta_prenos,a.adresa_objekta as adresa_objekta_prenos,a.postanski_broj_objekta  as post_broj_objekta_prenos,a.mesto_objekta  as mesto_objekta_prenos,a.sifra_objekta_sef  as sifra_objekta_sef_iaporuka,a.gln_kod  as gln_kod_sef_isporuka,objekti.sifra_objekta_sef as sifra_objekta_sef_otprema,objekti.gln_kod as gln_kod_sef_otprema "
                    + "FROM dokumenta, vrstadokumenta, objekti, subjekti, referenti, dokumenta_prenos "
                    + "JOIN (SELECT objekti.naziv as naziv_objekta, objekti.adresa as adresa_objekta, objekti.postbroj as postanski_broj_objekta, objekti.objekti_sifra as sifra_objekta, objekti.sifra_objekta_sef as sifra_objekta_sef, objekti.gln_kod as gln_kod, objekti.objekti_id as id_objekta, objekti.mesto as mesto_objekta FROM objekti) a ON dokumenta_prenos.objekti_id = a.id_objekta "
                    + "WHERE dokumenta_prenos.dokumenta_id = " + idDokumenta + " "
                    + "AND dokumenta_prenos.dokumenta_id = dokumenta.dokumenta_id AND dokumenta.objekti_id = objekti.objekti_id AND dokumenta.subjekti_id = subjekti.subjekti_id AND dokumenta.vrstadokumenta_id = vrstadokumenta.vrstadokumenta_id AND dokumenta.uradio_referent_id = referenti.referenti_id";
            System.out.println(sql);


            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                // The issue date is the current date, not dokumenta.datum; column 5 (datumnaloga)
                // goes to strDatumOtpremnice instead.
                strIssueDate = dt.format(getCurrentJavaSqlDate());
                strDatumOtpremnice=dt.format(rset.getDate(5));

                //sifra objekta
                strSifraObjektaOtpreme=rset.getString(18);
                
                // Column 36 comes from vrati_broj_dokumenta_efak for this document.
                strBrojRacunaEfaktura = rset.getString(36);
                strMestoSubjekta = rset.getString(20);
                strNazivSubjekta = rset.getString(21);
                // PIB and registry number are trimmed without a null check, so a null in column 22
                // or 25 throws NullPointerException, which this method does not catch.
                strPibSubjekta = rset.getString(22).trim();
                strPostBrojSubjekta = rset.getString(23);
                strAdresaSubjekta = rset.getString(24);
                strMaticniBrojSubjekta = rset.getString(25).trim();
                strMailSubjekta = rset.getString(26);
                strImeReferenta = rset.getString(27);
                strPrezimeReferenta = rset.getString(28);
                // Column 41 and column 29 both select subjekti.dugi_naziv, so the full subject
                // name and the default carrier long name are the same text.
                strNazivSubjektaPun=rset.getString(41);
                 // Sending URL and API key per subject, columns 31 and 32; neither is null-checked
                 // here.
                 urlOtpremnica=rset.getString(31);
                 apiKeyOtpremnica=rset.getString(32);  
                 intVrstadokumenta=rset.getInt(16);
                 jbkjsSubjekt = rset.getString(33);
                 if(jbkjsSubjekt==null){
                    jbkjsSubjekt = "";
                 }
                // Referent phone and e-mail become empty strings when null; they later serve as
                // the default carrier phone and e-mail.
                strTelefonReferent=rset.getString(34);
                if (strTelefonReferent==null){
                    strTelefonReferent="";
                }
                strEmailReferent=rset.getString(35);
                if (strEmailReferent==null){
                    strEmailReferent="";
                }
                // getInt returns 0 for SQL NULL, so a document type without the flag gets no
                // embedded PDF.
                intXmlPrilog=rset.getInt(37);
                // Delivery name, street, city and postal code come from the transfer object
                // (columns 44, 45, 47 and 46), like the delivery ID codes read further down
                // (columns 48 and 49).
                strNazivObjektaIsporuke = rset.getString(44);
                if (strNazivObjektaIsporuke==null){
                    strNazivObjektaIsporuke="";
                }
                strAdresaObjektaIsporuke = rset.getString(45);
                if (strAdresaObjektaIsporuke==null){
                    strAdresaObjektaIsporuke="";
                }
                strMestoObjektaIsporuke = rset.getString(47);
                if (strMestoObjektaIsporuke==null){
                    strMestoObjektaIsporuke="";
                }
                strPostBrObjektaIsporuke = rset.getString(46);
                if (strPostBrObjektaIsporuke==null){
                    strPostBrObjektaIsporuke="";
                }
                //naziv objekta otpreme-------------------------
                strNazivObjektaOtpreme = rset.getString(38);
                System.out.println("strNazivObjektaIsporuke");
                System.out.println(strNazivObjektaOtpreme);
                if (strNazivObjektaOtpreme==null){
                    strNazivObjektaOtpreme="";
                }
                // Despatch-side name, street, city and postal code come from the document's own
                // objekti row (columns 38, 39, 17 and 40), each replaced by an empty string when
                // null.
                strAdresaObjektaOtpreme = rset.getString(39);
                strSifraObjektaOtpreme=rset.getString(43);
                System.out.println("strAdresaObjektaIsporuke");
                System.out.println(strAdresaObjektaOtpreme);
                if (strAdresaObjektaOtpreme==null){
                    strAdresaObjektaOtpreme="";
                }
                strMestoObjektaOtpreme = rset.getString(17);
                System.out.println("strMestoObjektasporuke");
                System.out.println(strMestoObjektaOtpreme);
                if (strMestoObjektaOtpreme==null){
                    strMestoObjektaOtpreme="";
                }
                strPostBrObjektaOtpreme = rset.getString(40);
                System.out.println("strPostBrObjektaIsporuke");
                System.out.println(strPostBrObjektaOtpreme);
                if (strPostBrObjektaOtpreme==null){
                    strPostBrObjektaOtpreme="";
                }
                
           //prevoznik je podrazumevano sam subjekt
           strKratakNazivPrevoznika=strNazivSubjekta;
           // Defaults the carrier to the issuing subject: every carrier field copies a subject or
           // referent value read above, except the long name, read from column 29.
           // ocitajPrevoznika overwrites them all when the despatch row names a partner, which is
           // why this method must run first.
           strDugNazivPrevoznika=rset.getString(29);
           strPibPrevoznika=strPibSubjekta;
           strUlicaPrevoznika=strAdresaSubjekta;
           strMestoPrevoznika=strMestoSubjekta;
           strPostBrojPrevoznika=strPostBrojSubjekta;
           strMaticniBrojPrevoznika=strMaticniBrojSubjekta;
           strSifraDelatnostiPrevoznika="Pravno lice";
           // The contact name is the first name, plus a space and the surname when the surname is
           // non-empty; first name F and surname P give F P, and a null or empty surname leaves
           // just F.
           String strKontaktOsobaSubjekt=strImeReferenta;
           if (strPrezimeReferenta!=null && strPrezimeReferenta.length()>0){
               strKontaktOsobaSubjekt=strKontaktOsobaSubjekt.concat(" ").concat(strPrezimeReferenta);
           }           
           strContactImePrevoznika=strKontaktOsobaSubjekt;
           strTelefonPrevoznika=strTelefonReferent;
           strEmailPrevoznika=strEmailReferent;
//---------------sifra objekta sef sajta ko dostave obe
            // sifra objekta otpreme lokacija
            strSifraObjektaSefOtprema = rset.getString(50);   
            // Columns 50 and 51 belong to the document's own object (despatch side), 48 and 49 to
            // the transfer object (delivery side); all four become empty strings when null.
            if (strSifraObjektaSefOtprema==null){
                strSifraObjektaSefOtprema="";    
            }
            strGlnKodSefOtprema = rset.getString(51);   
            if (strGlnKodSefOtprema==null){
                strGlnKodSefOtprema="";    
            }            
            // sifra objekta isporuke tj. partnera
            strSifraObjektaSefIsporuka =  rset.getString(48);
            if (strSifraObjektaSefIsporuka==null){
                strSifraObjektaSefIsporuka="";
            }
            strGlnKodSefIsporuka =  rset.getString(49);
            if (strGlnKodSefIsporuka==null){
                strGlnKodSefIsporuka="";
            }


            }
            // Closing the statement also closes its ResultSet.
            stmt.close();
        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * Reads the first dokumenta_pdvi_otpremnica row for the document into shipment method, hazard,
     * driver, vehicle, weight, date and order fields, then may hand over to ocitajPrevoznika. With
     * no row every such field keeps its earlier value, and on a fresh instance the builder's
     * checks then stop at the first required one. SQL errors are logged and shown, not thrown.
     */
    private void ocitajPodatkeZaOtpremnicu(int idDokumenta,Connection conn) {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String sql = "SELECT dokumenta_pdvi_otpremnica.dokumenta_pdvi_otpremnica_id,dokumenta_pdvi_otpremnica.dokumenta_id,dokumenta_pdvi_otpremnica.nacin_otpreme,dokumenta_pdvi_otpremnica.vozila_id,dokumenta_pdvi_otpremnica.radnik_id,dokumenta_pdvi_otpremnica.email_vozaca,dokumenta_pdvi_otpremnica.ime_vozaca,dokumenta_pdvi_otpremnica.prezime_vozaca,dokumenta_pdvi_otpremnica.telefon_vozaca,dokumenta_pdvi_otpremnica.dokument_vozaca,dokumenta_pdvi_otpremnica.broj_dokumenta_vozaca,dokumenta_pdvi_otpremnica.broj_vozila,dokumenta_pdvi_otpremnica.tezina,dokumenta_pdvi_otpremnica.zapremina,dokumenta_pdvi_otpremnica.broj_paketa,dokumenta_pdvi_otpremnica.napomena,dokumenta_pdvi_otpremnica.tezina_izracunato,dokumenta_pdvi_otpremnica.zapremina_izracunato,dokumenta_pdvi_otpremnica.broj_paketa_izracunato,dokumenta_pdvi_otpremnica.opasna_materija,dokumenta_pdvi_otpremnica.prevoz_tabele,dokumenta_pdvi_otpremnica.tip_pakovanja,dokumenta_pdvi_otpremnica.specijalno_odobrenje,dokumenta_pdvi_otpremnica.un_broj,dokumenta_pdvi_otpremnica.klasa_opasnosti,dokumenta_pdvi_otpremnica.opis_priloga,dokumenta_pdvi_otpremnica.pl_datum_zavrsetka,dokumenta_pdvi_otpremnica.pl_datum_otpreme,dokumenta_pdvi_otpremnica.st_datum_otpreme,dokumenta_pdvi_otpremnica.broj_porudzbenice,dokumenta_pdvi_otpremnica.povrat_robe,dokumenta_pdvi_otpremnica.vrsta_otpremnice,dokumenta_pdvi_otpremnica.partneri_id " +
                    "FROM dokumenta_pdvi_otpremnica " +
                    "WHERE dokumenta_pdvi_otpremnica.dokumenta_id = " + idDokumenta;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            // Only the first matching row is used.
            if (rset.next()) {
                Integer dokumenta_pdvi_otpremnica_id = rset.getInt(1);
                strNacinOtpreme=rset.getString(3);
                intOpasnaMaterija=rset.getInt(20);
                // Read before the branch so the driver and vehicle source is chosen per document.
                intPrevozTabele=rset.getInt(21);
                //podaci o vozacu i vozilu iz tabela
                if (intPrevozTabele==1){
                 // vozila
                  int intVozilaId=rset.getInt(4);
                  // Driver by radnik_id (column 5), vehicle by vozila_id (column 4); both helpers
                  // run their own statements on the shared connection while this ResultSet is
                  // still open, and the free-text driver columns are ignored in this branch.
                  int intradnikId =rset.getInt(5);
                  ocitajPodatkeVozac(intradnikId);
                  
                  ocitajPodatkeVozilo(intVozilaId);
                } else{
                    // Free-text driver and vehicle columns 6 to 12, taken as stored, including
                    // nulls, which the builder's checks then reject.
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
                // Weight, volume and package count are the stored columns 13 to 15, kept as text.
                strTezina=rset.getString(13);
                strZapremina=rset.getString(14);
                strBrojPaketa=rset.getString(15);
                // The dates are read as strings so the builder can cut them by position; their
                // exact text therefore depends on how the driver renders these columns.
                strPlDatumZavrsetka=rset.getString(27); 
                strPlDatumOtpreme=rset.getString(28);
                strStDatumOtpreme=rset.getString(29);
                strBrojPorudzbenice=rset.getString(30);   
                intPovratRobe=rset.getInt(31);
                intVrstaOtpremnice=rset.getInt(32);
                System.out.println("Povrat robe");
                System.out.println(intPovratRobe);
                System.out.println("Vrsta otpreme");
                System.out.println(intVrstaOtpremnice);
                
                // A non-zero partneri_id replaces the subject-based carrier defaults; 0, which
                // getInt also returns for SQL NULL, keeps the subject as carrier.
                if (rset.getInt(33)!=0){
                    ocitajPrevoznika(rset.getInt(33));
                }
            }
            stmt.close();
        } catch (SQLException e) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, e.toString());
        }        
    }
    

    /**
     * Overwrites all eleven carrier fields from the partneri row with that ID, nulls included,
     * which the builder's required checks then reject; with no row the subject defaults stay. SQL
     * errors are only logged, with no dialog.
     */
    private void ocitajPrevoznika(Integer idPartnera) {
       try {
            String sql = "SELECT partneri.partneri_id,partneri.partneri_sifra,partneri.kratak_naziv,partneri.dugi_naziv,partneri.adresa,partneri.postanski_broj,partneri.mesto,partneri.pib,partneri.maticnibroj,partneri.sifradelatnosti,partneri.email_eotpremnica,partneri.telefon_eotpremnica,partneri.kontakt_eotpremnica FROM partneri WHERE partneri.partneri_id = " + idPartnera;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strKratakNazivPrevoznika=rset.getString(3);
                strDugNazivPrevoznika=rset.getString(4);
                strPibPrevoznika=rset.getString(8);
                strUlicaPrevoznika=rset.getString(5);
                strMestoPrevoznika=rset.getString(7);
                strPostBrojPrevoznika=rset.getString(6);
                strMaticniBrojPrevoznika=rset.getString(9);
                strSifraDelatnostiPrevoznika=rset.getString(10);
                strContactImePrevoznika=rset.getString(13);
                strTelefonPrevoznika=rset.getString(12);
                strEmailPrevoznika=rset.getString(11);
            }
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
        }
    
    }
    
    
    /**
     * The current instant as a java.sql.Date; the formatter in ocitajPodatkeZaRacun renders it in
     * the default time zone.
     */
    private  Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    private String vratiFolderZaPrilog(Connection conn) {
        String folderPrilog="";
        try {
            String sql = "SELECT nadzor.nadzor_vrednost "
                + "FROM  nadzor "
                + "WHERE Upper(nadzor.nadzor_skraceno) LIKE 'FOLD_PRIL'";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                folderPrilog = rset.getString(1);
            }
            stmt.close();
        } catch (SQLException e) {
        }
        return folderPrilog;
    }

    private Integer vratiOtpPor(Connection conn) {
        Integer otpPor=0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost "
                + "FROM  nadzor "
                + "WHERE Upper(nadzor.nadzor_skraceno) LIKE 'EFAK_OTPO'";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                otpPor = rset.getInt(1);
            }
            stmt.close();
        } catch (SQLException e) {
        }
        return otpPor;
    }

    

    private int vratiOpisIsporke(Connection conn) {
        int opisIsporuke = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost "
                + "FROM  nadzor "
                + "WHERE Upper(nadzor.nadzor_skraceno) LIKE 'ISP_RAC'";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                opisIsporuke = rset.getInt(1);
            }
            stmt.close();
        } catch (SQLException e) {
        }
        return opisIsporuke;
    }
    
    /**
     * The same lookup pattern as vratiDugiNazivSubjekta, for the DUGI_NAZP key.
     */
    private int vratiDugiNazivPartner(Connection conn) {
        int dugiNazivPartnera = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost "
                + "FROM  nadzor "
                + "WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZP'";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                dugiNazivPartnera = rset.getInt(1);
            }
            stmt.close();
        } catch (SQLException e) {
        }
        return dugiNazivPartnera;
       
    }
    
    /**
     * Looks up DUGI_NAZS in nadzor; LIKE without wildcards matches the upper-cased key exactly,
     * the first row's value is read with getInt, and a missing row or any SQL error returns 0.
     */
    private int vratiDugiNazivSubjekta(Connection conn) {
        int dugiNazivSubjekta = 0;
        try {
            String sql = "SELECT nadzor.nadzor_vrednost "
                + "FROM  nadzor "
                + "WHERE Upper(nadzor.nadzor_skraceno) LIKE 'DUGI_NAZS'";
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                dugiNazivSubjekta = rset.getInt(1);
            }
            stmt.close();
        } catch (SQLException e) {
        }
        return dugiNazivSubjekta;
       
    }   
    
    
    /**
     * Sends the file as multipart form data with the parts File and RequestId and branches on the
     * HTTP status; only 200 stores the RequestId on the document. Nothing is returned, so the
     * caller cannot tell success from failure; each outcome is shown in a dialog, saved to a file
     * or logged.
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta) {
              // posalji fajl na prijemnu sekciju
        try {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // podrazumevana provera sertifikata servera
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);
                    builder.setSSLSocketFactory(sslConnectionFactory);
                			// Only https is registered, so an http endpoint fails with an I/O
                			// exception that is logged. BasicHttpClientConnectionManager keeps one
                			// connection, enough for the single request; the client is built per
                			// call and closed after the body is read.
                			Registry<ConnectionSocketFactory> registry = RegistryBuilder
					.<ConnectionSocketFactory> create().register("https", sslConnectionFactory)
					.build();

			HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            CloseableHttpClient httpclient=builder.build();
            Random rand = new Random();//instance of random class 
            int rand_int = rand.nextInt(1000);
            // RequestId: naziv fajla bez prva 3 znaka i ekstenzije, plus slucajni sufiks
            String requestId=nazivXmlFajla.getName();
            // Example: abcDOC42.xml (12 characters) gives substring(3, 8), which is DOC42, and
            // then for instance DOC42_517. A name shorter than 7 characters throws
            // StringIndexOutOfBoundsException. The suffix has only 1000 values, so two sends of
            // the same file can get the same RequestId.
            int duzina=requestId.length();
            String requestUrl=requestId.substring(3, duzina-4);
            requestUrl=requestUrl + "_" + rand_int;
											
            String urlHttpPost = urlOtpremnica;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost=new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            
            // apiKeyOtpremnica must be non-null, since it is trimmed without a check and
            // NullPointerException is not among the caught exceptions.
            httpPost.setHeader("Api-key",apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            // The file part is sent as text/xml under its own file name; the RequestId part
            // carries the value that is later stored on the document.
            HttpEntity multipart = MultipartEntityBuilder
                    .create()
                    .addBinaryBody("File", nazivXmlFajla,ContentType.create("text/xml"), nazivXmlFajla.getName())
                    .addTextBody("RequestId",requestUrl,ContentType.TEXT_PLAIN)
                    .build();
            httpPost.setEntity(multipart);            
            // The body is read into a string before the client is closed, because closing releases
            // the connection.
            HttpResponse response =httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // Use appropeate charset
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);            
            httpclient.close();
            System.out.println("Response string...");
            System.out.println(responseString);
            
            String strPoruka = "";
            @SuppressWarnings("unused")
            long invoiceId = 0;
            @SuppressWarnings("unused")
            long salesInvoiceId = 0;
            // The status line was parsed with the response, so it stays readable after the client
            // is closed.
            int odgovor=response.getStatusLine().getStatusCode();

            System.out.println("Odgovor je: " + odgovor);
            // Only 200, 400, 403, 409 and the default branch do more than show the status and
            // body; 301, 302, 307, 401, 405, 500 and 504 each show the code and the raw body in a
            // dialog.
            switch (odgovor) {
                case 200:
                        // 200 OK Request has succeeded
                        String jsonString = responseString;
                        System.out.println(jsonString);
                        JSONParser parser = new JSONParser();
    
                            //1. prikazati korisniku obavestenje..
                            if (intEotJopt == 1) {
                                // On 200 the body is not parsed; the optional dialog shows the raw
                                // body and the RequestId, and the RequestId is then written to
                                // dokumenta.request_id for this document and committed.
                                JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>Završen prenos XML_a SEO<br>"
                                + nazivXmlFajla.getPath() + "<br>Odgovor: " + responseString + "<br>RequestId = :" + requestUrl
                                + "<br>Vreme cekanja odziva ja " + intSleepReq
                                + " milisekundi<br></html>", "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                            }
                            //2. zapisati requestId u dokumenta
                            updateOtpremnicaSefId(idDokumenta,requestUrl,conn);
                            break;
                case 301:// Moved Permanently
                        strPoruka = "";
                        if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;

                case 302: //302 Found

                        strPoruka = "";
                        if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);                    
                    break;
                case 307:
                    strPoruka = "";
                    if (responseString != null) {                        
                        strPoruka = responseString;                     
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // A 400 body is expected to be a JSON object with title, status, errors and
                // traceId. "errors" must be present, because toString is called on it. An empty body
                // or one that does not parse ends in the else branch.
                case 400:
                        // On a body that parses, the dialog shows title, status, the JSON text of
                        // the errors value and traceId; title must be present as well, since
                        // replace is called on it.
                        String  jsonString400 = responseString;
                        JSONParser parser400 = new JSONParser();

                        JSONObject jsonObject400 = null;
                        try {
                            jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                        } catch (ParseException pe400) {
                        }
                        if (jsonObject400 != null) {
                            System.out.println(jsonObject400.toJSONString());      
                            System.out.println("Title: " + (String)jsonObject400.get("title"));
                            System.out.println("Status: " + (Long)jsonObject400.get("status"));
                            System.out.println("Errors: " + jsonObject400.get("errors").toString() );
                            System.out.println("TraceId: " + (String)jsonObject400.get("traceId"));
                            String prikaziError = "";
                             prikaziError = prikaziError + "Errors: " + jsonObject400.get("errors").toString() + "\n";                    
                            System.out.println("Response= " + responseString);  

                            String responsePrikazi400 = (String)jsonObject400.get("title");
                            responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                            responsePrikazi400 = responsePrikazi400.replace(".", "\n");        
                            JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\n"                                                                
                                    + "Naziv fajla\n"
                                    + nazivXmlFajla.getPath()
                                + "\nPoruka..." + (String) jsonObject400.get("title") + "\nStatus..."
                                + (Long) jsonObject400.get("status") + "\nOdgovor...\n\n" + 
                                    prikaziError + "\n"                                    
                                + "traceId..\n"
                                + (String) jsonObject400.get("traceId") + "\n",
                                    "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);        
                        } else {
                        if (responseString != null) {                        
                            strPoruka = responseString;                     
                        }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null,"Greska kod slanja upita\n"
                                + "na sajt poreske prave-sistemska greska\n" 
                                + "vraca null - ERROR");
                        }
                    break;                
                case 401:
                    strPoruka = "";
                    if (responseString != null) {                                         
                        strPoruka = responseString;                     
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // A 403 body is saved as odgovor403.html in a temp folder next to the XML file,
                // replacing any earlier one, and the dialog shows that path instead of the body.
                // mkdir creates only the last level, which is enough because the parent is the XML
                // file's own folder.
                case 403:
                    strPoruka = "";
                    if (responseString != null) {    
                            String folderZaHttp = nazivXmlFajla.getParent()+System.getProperty("file.separator") + "temp";
                            File directory = new File(folderZaHttp);
                            if (!directory.exists()) {            
                                directory.mkdir();
                            }                                                
                            String fajlHttpOutput = folderZaHttp + System.getProperty("file.separator") + "odgovor403.html";
                            System.out.println(fajlHttpOutput);
                            File targetFile = new File(fajlHttpOutput);
                            InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8)); 
                            FileUtils.copyInputStreamToFile(stream, targetFile);                                                  
                            JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka Fajl odgovora je:\n" + fajlHttpOutput);
                            // read file
                            FileReader actualFile = new FileReader(fajlHttpOutput);
                            actualFile.close();
                    }
                    break;
                case 405:
                    strPoruka = "";
                    if (responseString != null) {                        
                        strPoruka = responseString;                     
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // A non-JSON body raises ParseException, which the outer catch only logs without a
                // dialog; a parsed body must carry title and detail, since methods are called on
                // both.
                case 409:
                    String  jsonString409 = responseString;
                    JSONParser parser409 = new JSONParser();

                    JSONObject jsonObject409 =(JSONObject) parser409.parse(jsonString409);
                    if (jsonString409 != null && jsonString409.length()>0){
                        System.out.println(jsonObject409.toJSONString());      
                        System.out.println("Title: " + (String)jsonObject409.get("title"));
                        System.out.println("Status: " + (Long)jsonObject409.get("status"));
                        System.out.println("Detail: " + jsonObject409.get("detail").toString() );
                        System.out.println("TraceId: " + (String)jsonObject409.get("traceId"));
                        String prikaziError = "";
                         
                        System.out.println("Response= " + responseString);  

                        String responsePrikazi409 = (String)jsonObject409.get("title");
                        responsePrikazi409 = responsePrikazi409.replace(",", "\n");
                        responsePrikazi409 = responsePrikazi409.replace(".", "\n");        
                        JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\n"                                    
                                + "Naziv fajla\n"
                                + nazivXmlFajla.getPath()
                                + "\nPoruka..." + (String) jsonObject409.get("title") + "\nStatus..."
                                + (Long) jsonObject409.get("status") + "\nOdgovor..." + prikaziError + "\n"
                                + "Detail...\n"
                                + (String) jsonObject409.get("detail") + "\n"
                                + "traceId..\n"
                                + (String) jsonObject409.get("traceId") + "\n",
                                    "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                        

                    } else {
                        
                        if (responseString != null) {                        
                            strPoruka = responseString;                     
                        }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null,"Greska kod slanja upita\n"
                                + "na sajt poreske prave-sistemska greska\n" 
                                + "vraca null - ERROR");
                    }                    

                    break;
                case 500: // 500 Internal Server Error
                    strPoruka = "";
                    if (responseString != null) {                        
                        strPoruka = responseString;                     
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                case 504: // 504 Gateway Timeout
                    strPoruka = "";
                    if (responseString != null) {                        
                        strPoruka = responseString;                     
                    }
                    JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka..." + strPoruka);
                    break;
                // Any other status with a body saves it as odgovorDefault.tmp in the temp folder
                // next to the XML file; the validation method writes the same path, so each write
                // replaces the last.
                default:
                    if (responseString != null) {                    
                        String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator") + "temp";    
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {            
                            directory.mkdir();
                        }                         
                        String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator") + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8)); 
                        FileUtils.copyInputStreamToFile(stream, targetFile);                                                  
                        JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);                 
                    }
            }
                    
        } catch (IOException ex) {
            // All four checked exceptions are only logged; no dialog tells the user that sending
            // failed.
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
        }                                        
    }
    
    /**
     * Posts the file alone, without a RequestId part, to the validation endpoint and returns true
     * only for HTTP 200 with isValid true; any other status, isValid false or a caught exception
     * yields false, which keeps napraviXmlFileOtpremnica from sending.
     */
    private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, int idDokumenta) {
        boolean ispravnaOtpremnica=false;
        try {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // podrazumevana provera sertifikata servera
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);
                    builder.setSSLSocketFactory(sslConnectionFactory);
                			Registry<ConnectionSocketFactory> registry = RegistryBuilder
					.<ConnectionSocketFactory> create().register("https", sslConnectionFactory)
					.build();

			HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            CloseableHttpClient httpclient=builder.build();
            // This request gets its own random suffix, so its requestUrl differs from the one the
            // send method builds; here it is only printed.
            Random rand = new Random();//instance of random class 
            int rand_int = rand.nextInt(1000);
            String requestId=nazivXmlFajla.getName();
            int duzina=requestId.length();
            String requestUrl=requestId.substring(3, duzina-4);
            requestUrl=requestUrl + "_" + rand_int;
            // URL validatora se dobija iz URL-a za slanje dokumenata
            urlOtpremnicaValidate=urlOtpremnica.replace("documents/requests", "xml-validator/validate-document");
            // The validation URL is the send URL with documents/requests replaced by
            // xml-validator/validate-document; a send URL without that fragment is used unchanged.
            String urlHttpPost = urlOtpremnicaValidate;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost=new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key",apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");

            HttpEntity multipart = MultipartEntityBuilder
                    .create()
                    .addBinaryBody("File", nazivXmlFajla,ContentType.create("text/xml"), nazivXmlFajla.getName())
                    .build();
            httpPost.setEntity(multipart);            
            // Same client handling as the send method: the body is read as UTF-8 before the client
            // is closed.
            HttpResponse response =httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // Use appropeate charset
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);            
            httpclient.close();
            System.out.println("Response string...");
            System.out.println(responseString);
            
            String strPoruka = "";
            @SuppressWarnings("unused")
            long invoiceId = 0;
            @SuppressWarnings("unused")
            long salesInvoiceId = 0;
            int odgovor=response.getStatusLine().getStatusCode();

            System.out.println("Odgovor je: " + odgovor);
            switch (odgovor) {
                case 200:
                   // 200 OK Request has succeeded
                   String jsonString = responseString;
                   System.out.println(jsonString);
                   JSONParser parser = new JSONParser();
                   // A 200 body must be a JSON object with a boolean isValid; comparing the
                   // Boolean with true unboxes it, so a missing value throws NullPointerException.
                   JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
                   System.out.println(jsonObject.toJSONString());
                   Boolean bolValid = (Boolean) jsonObject.get("isValid");
                   System.out.println("bolValid");
                   System.out.println(bolValid);
                   Boolean bolHasWarnings = (Boolean) jsonObject.get("hasWarnings");
                   Boolean bolHasErrors = (Boolean) jsonObject.get("hasErrors");
                   if (bolValid == true) {
                    ispravnaOtpremnica = true;
                   }else{
                    // za obilaziti messages
                    JSONArray messagesList = (JSONArray) jsonObject.get("messages");
                    // On isValid false, messages must be a JSON array of objects; each message
                    // contributes code, description, severity and path to one dialog text, under
                    // the labels Code, TranslationKey, PropertyName and Detail.
                    System.out.println(messagesList.size());
                    String prikaziError = "";
                    for (int i = 0; i < messagesList.size(); i++) {
                        JSONObject tranObj = (JSONObject) messagesList.get(i);
                        String strCode = (String) tranObj.get("code");
                        System.out.println("Code...." + strCode);
                        prikaziError = prikaziError + "Code...." + strCode + "\n";
                        String strDescription = (String) tranObj.get("description");       
                        // Slashes, periods and commas in the description become line breaks, so
                        // a/b.c shows as three lines; a message without a description throws
                        // NullPointerException here.
                        strDescription = strDescription.replace("/","\n");
                        strDescription = strDescription.replace(".","\n");                                
                        strDescription = strDescription.replace(",","\n");
                        System.out.println("description:" + strDescription);
                        prikaziError = prikaziError + "TranslationKey:" + strDescription + "\n";                        
                        String strseverity = (String) tranObj.get("severity");
                        System.out.println("severity...." + strseverity);
                        prikaziError = prikaziError + "PropertyName...." + strseverity + "\n";                                    
                        String strPath = (String) tranObj.get("path");
                        System.out.println("path...." + strPath);
                        prikaziError = prikaziError + "Detail...." + strPath + "\n";                        
                    }
                    // Two dialogs follow: the collected messages, then a red notice that the
                    // errors must be fixed.
                    JOptionPane.showMessageDialog(null,prikaziError); 
                    // messages kraj

                    JOptionPane.showMessageDialog(null,
                            "<html><font color=\"red\" size= 5>Završena validacija XML_a SEO<br>" + nazivXmlFajla.getPath() + "<br>Morate ispraviti greske<br></html>",
                            "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                    ispravnaOtpremnica = false;                   
                   }
                   // 200 OK kraj
                   break;
                // Any non-200 status returns false; a body is saved to the same odgovorDefault.tmp
                // path the send method uses.
                default:
                    if (responseString != null) {                    
                        String folderZaTxt = nazivXmlFajla.getParent()+System.getProperty("file.separator") + "temp";    
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {            
                            directory.mkdir();
                        }                         
                        String fajlHttpOutput = folderZaTxt + System.getProperty("file.separator") + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8)); 
                        FileUtils.copyInputStreamToFile(stream, targetFile);                                                  
                        JOptionPane.showMessageDialog(null,"Response Code..." + odgovor + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);                 
                    }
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
        // Stays false unless the 200 branch found isValid true.
        return ispravnaOtpremnica;
    }

    private boolean proveraTipaJBKJSHttp(String jbkjs) {
        boolean saljeujbkjs=false;
        try {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // podrazumevana provera sertifikata servera
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);
                    builder.setSSLSocketFactory(sslConnectionFactory);
                			Registry<ConnectionSocketFactory> registry = RegistryBuilder
					        .<ConnectionSocketFactory> create().register("https", sslConnectionFactory)
					        .build();

			HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);

            String strJbkjs = "searchJBKJS=" + jbkjs;
            String strsearchExTip = "searchExTip=JSON";

            String strGetJbkjs = "";

            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?" + strJbkjs + "&" + strsearchExTip);
            CloseableHttpClient httpClient = HttpClients.createDefault();
            CloseableHttpResponse response  = null;


            response  = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity());

            if (strGetJbkjs!=null){
                strGetJbkjs = strGetJbkjs.replace("\"", "");
                HttpGet httpGet=new HttpGet("https://kjs.trezor.gov.rs/" + strGetJbkjs);
                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet=null;
                responseGet= httpClientGet.execute(httpGet);

                System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());
               HttpEntity entity = responseGet.getEntity();
               // Use appropeate charset
               String responseString = EntityUtils.toString(entity);
    
               JSONParser parser = new JSONParser();
               String strTipJbkjs;
               JSONArray tipJbkList;
               // The first character of the body is dropped before parsing. What remains must be a
               // JSON array; the first object's "Tip" is used, and an empty array gives false.
               Object obj = parser.parse(responseString.substring(1));
               tipJbkList = (JSONArray) obj;
               System.out.println(tipJbkList.size());
               if (tipJbkList.isEmpty()) {
                   return saljeujbkjs;
               }
               JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
               System.out.println("Tip:" + jsonObject.get("Tip") + " \nJbbk:" + jsonObject.get("Jbbk") + "\n");
               strTipJbkjs = (String) jsonObject.get("Tip");
               int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
               System.out.println(intTipJbkjs);
               if ((intTipJbkjs >= 0 && intTipJbkjs <= 2) || (intTipJbkjs >= 4 && intTipJbkjs <= 6) ||
                       (intTipJbkjs >= 9 && intTipJbkjs <= 11)) {
                    saljeujbkjs = true;
                }
            }
                    
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        }
        catch (IOException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        } 
        
        catch (ParseException ex) {
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,ex.toString());
        }
        
        
        return saljeujbkjs;
    }

    private String decodeText(String input, String encoding) throws IOException {
        return new BufferedReader(
                new InputStreamReader(new ByteArrayInputStream(
                        input.getBytes()), Charset.forName(encoding))).readLine();
    }

    

    /**
     * Stores the RequestId on the document. The commit in finally runs even when the update fails.
     * An update error is logged and shown to the user; a commit error is only logged.
     */
    private void updateOtpremnicaSefId(int idDokumenta, String requestUrl, Connection conn) {
         try {
           // Try-with-resources closes the statement before the commit in finally runs; the
           // parameters are bound, so the request ID text is never spliced into the SQL.
           try (PreparedStatement stmt= conn.prepareStatement(
                    "update dokumenta set request_id= ? where dokumenta.dokumenta_id = ?")){
                     stmt.setString(1,requestUrl);
                     stmt.setInt(2,idDokumenta);
                     stmt.execute(); 
           }        
         } catch (SQLException e){
            Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(null, "RequestId nije upisan: " + requestUrl + "\n" + e.toString());
         } finally {
            // commit se radi i kada upis ne uspe
            try {
                conn.commit();
            } catch (SQLException e) {
                Logger.getLogger(XmlEOtpremnicaInterno.class.getName()).log(Level.SEVERE, null, e);
            }
         }
    }

    

    /**
     * Reads the plate (regbroj) for the vehicle ID; a missing row sets an empty string, which the
     * builder's plate check rejects, while an SQL error is ignored and leaves the previous value.
     */
    private void ocitajPodatkeVozilo(int voziloId) {
        try {
            String sql = "SELECT vozila.regbroj,vozila.naziv FROM  vozila WHERE vozila.vozila_id = " + voziloId;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);            
            if (rset.next()) {
                strBrojVozila=rset.getString(1);                
            } else{
                strBrojVozila="";
            }
            stmt.close();
        } catch (SQLException e) {
        }
        
    }

    /**
     * Reads six driver fields for the worker ID; unlike the vehicle reader, a missing row or an
     * SQL error leaves the earlier values, which are null on a fresh instance.
     */
    private void ocitajPodatkeVozac(int radnikId) {
        try {
            String sql = "SELECT radnik.e_mail,radnik.ime,radnik.prezime,radnik.telefon,radnik.dokument,radnik.broj_dokumenta FROM  radnik WHERE radnik.radnik_id = " + radnikId;

            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if (rset.next()) {
                strEmailVozaca=rset.getString(1);
                strImeVozaca=rset.getString(2);
                strPrezimeVozaca=rset.getString(3);
                strTelefonVozaca=rset.getString(4);
                strDokumentVozaca=rset.getString(5);
                strBrojDokumentaVozaca= rset.getString(6);
                
            }
            stmt.close();
        } catch (SQLException e) {
        }
    }

    private String convertInputStreamToString(InputStream inputStream) {
        try (Scanner s = new Scanner(inputStream)) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }    
}
