/*
 * Builds an ApplicationResponse XML document that answers a delivery-note document, writes it to a
 * chosen file as indented UTF-8, and, after the user confirms in a dialog, posts it to a remote
 * validator and then, only if that reports it valid, to the submission service. Queries on the
 * subjekti and partneri tables fill instance fields with the service address, API key and JBKJS
 * codes. The XML builder and both HTTP methods read those fields afterwards, so the lookups must
 * run first. The field strRequestId is cleared at the start of each build, set only when
 * submission answers status 200, and is the build method's result.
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
 * One instance holds one database connection and the values of the latest lookups. Two builds on
 * the same instance overwrite each other's lookup fields and request id.
 */
public class XmlApplicationCustomers {

    /**
     * Obtained once in the constructor and used by every lookup query on this instance.
     */
    private Connection conn;
    /**
     * urlOtpremnica and apiKeyOtpremnica come from the subjekti row of the given subject.
     * jbkjsPrimalac comes from subjekti by PIB and jbkjsPosiljalac from partneri by PIB.
     * urlOtpremnicaValidate is derived from urlOtpremnica in the validation call. Each looked-up
     * value is null when its query finds no row or fails.
     */
    private String urlOtpremnica, apiKeyOtpremnica, jbkjsPosiljalac, jbkjsPrimalac, urlOtpremnicaValidate;
    /**
     * Result of the latest build. It is empty unless the submission service answered 200, in which
     * case it holds the RequestId sent with that request.
     */
    private String strRequestId = "";

    public void main(String[] args) {

    } //end main

    /**
     * The connection comes from Konekcija.uzmiKonekciju at construction, so it must be obtainable
     * before any instance is created.
     */
    public XmlApplicationCustomers() {
        this.conn = Konekcija.uzmiKonekciju();
    }

    /**
     * The file is both the output path and the part uploaded over HTTP. idResponse selects the
     * Note text and becomes ResponseCode. Both dates are formatted as year-month-day.
     * strPibPrimaoca fills SenderParty, strPibPosiljaoca fills ReceiverParty and IssuerParty, and
     * idSubjekta selects the subjekti row with the service address and key. Returns the empty
     * string on cancel, failed validation, any non-200 submission or a caught exception.
     */
    public String napraviXmlFileOtpremnicaCustomers(File file, int idResponse, Date datumDokumenta, String referentiDokument, String strBrojDokumentaSlanje, String strPibPrimaoca, String strPibPosiljaoca, Date datumReferentnogDokumenta, Integer idSubjekta) {
        System.out.println(file.getPath());
        // Cleared here so that a request id from an earlier call on this instance is not returned
        // when this call does not reach a successful submission.
        this.strRequestId = "";
        // Both Date arguments must be non-null. SimpleDateFormat.format throws
        // NullPointerException for null, and these lines run before the try block, so that
        // exception reaches the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDatumDokumenta = sdf.format(datumDokumenta);
        String strReferentniDatum = sdf.format(datumReferentnogDokumenta);
        //datumi
        LocalDateTime myDateObj = LocalDateTime.now();
        DateTimeFormatter myTimeObj = DateTimeFormatter.ofPattern("HH:mm:ss");
        String formattedVreme = myDateObj.format(myTimeObj);
        String formattedDate = myDateObj.format(myTimeObj);

        try {
            // The three lookups run before the XML is built, because the JBKJS values decide
            // whether PartyIdentification elements are written. Each lookup assigns its field from
            // the row found. With no row, the field is set to null.
            vratiUrlOtpremnicaApiKey(idSubjekta);
            // strPibPrimaoca is looked up in subjekti and strPibPosiljaoca in partneri. The XML
            // below writes each JBKJS in the same party element as the PIB it was looked up with.
            vratiJbkjsPrimaoca(strPibPrimaoca);
            vratiJbkjsPosiljaoca(strPibPosiljaoca);
            System.out.println(urlOtpremnica);
            // A plain DOM builder is used and prefixed names such as cbc:ID are created with
            // createElement. The xmlns declarations are ordinary attributes on the root, so the
            // serialized text carries the prefixes exactly as written here.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            // root element
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("ApplicationResponse");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns", "urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2");
            rootElement.setAttribute("xmlns:cec", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            rootElement.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            rootElement.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            rootElement.setAttribute("xmlns:sbt", "http://mfin.gov.rs/srbdt/srbdtext");
            // Children appear in the output in the order of their appendChild calls, so the order
            // of the blocks below is the element order of the document.
            doc.appendChild(rootElement);

            // CustomizationID and ProfileID are fixed strings. ID and IssueDate come from the
            // document number argument and the formatted document date.
            Element cbcCustomizationID = doc.createElement("cbc:CustomizationID");
            cbcCustomizationID.appendChild(doc.createTextNode("urn:fdc:mfin.gov.rs:logistics:trns:application_response:1:2025.12"));
            rootElement.appendChild(cbcCustomizationID);
            Element cbcProfileID = doc.createElement("cbc:ProfileID");
            cbcProfileID.appendChild(doc.createTextNode("application:response"));
            rootElement.appendChild(cbcProfileID);
            Element cbcID = doc.createElement("cbc:ID");
            cbcID.appendChild(doc.createTextNode(strBrojDokumentaSlanje));//otpremnica Broj dokumenta proizasao iz web servisa
            rootElement.appendChild(cbcID);
            Element cbcIssueDate = doc.createElement("cbc:IssueDate");
            cbcIssueDate.appendChild(doc.createTextNode(strDatumDokumenta));// datam izdavanja (datum otpremnice)
            rootElement.appendChild(cbcIssueDate);
            Element cbcNote = doc.createElement("cbc:Note");  //1 Storno otpremnice Storno, 2	Zaplena robe,Zaplena,  3 Prihvaćena prijemnica, 4	Odbijena prijemnica, 5	Pretovar, 6	Fizički prijem, 7 Start prevoza
            String strOpisApplication = "Prihvacena prijemnica";
            // Codes 1 to 7 choose the Note text, and any other value keeps the initial text. For
            // example, idResponse 9 writes the Note 'Prihvacena prijemnica' while ResponseCode
            // below still carries 9.
            switch (idResponse) {
                case 1:
                    //Storno otpremnice Storno
                    strOpisApplication = "Storno otpremnice";
                    break;
                case 2:
                    //Zaplena robe,Zaplena
                    strOpisApplication = "Zaplena robe";
                    break;
                case 3:
                    // Prihvaćena prijemnica-
                    strOpisApplication = "Prihvacena prijemnica";
                    break;
                case 4:
                    // Odbijena prijemnica-
                    strOpisApplication = "Odbijena prijemnica";
                    break;
                case 5:
                    // Pretovar-
                    strOpisApplication = "Pretovar";
                    break;
                case 6:
                    // Fizički prijem-
                    strOpisApplication = "Fizički prijem";
                    break;
                case 7:
                    // Start prevoza
                    strOpisApplication = "Start prevoza";
                    break;
            }
            cbcNote.appendChild(doc.createTextNode(strOpisApplication));
            rootElement.appendChild(cbcNote);

//Pošiljalac SenderParty Pošiljalac LegalEntity PIB LegalEntity RegistrationName TaxId PIB 
            Element cacSenderParty = doc.createElement("cac:SenderParty");
            // Every EndpointID in this document carries a PIB with the same schemeID attribute.
            Element cbcEndpointID = doc.createElement("cbc:EndpointID");
            cbcEndpointID.setAttribute("schemeID", "9948");
            cbcEndpointID.appendChild(doc.createTextNode(strPibPrimaoca));
            cacSenderParty.appendChild(cbcEndpointID);
            //ako postoji jbkjs brima tada sledi:
            if ((jbkjsPrimalac != null) && (jbkjsPrimalac.length() > 0)) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPrimalac));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacSenderParty.appendChild(cacPartyIdentification);
            }

            rootElement.appendChild(cacSenderParty);

//Primalac ReceiverParty Primalac LegalEntity PIB LegalEntity RegistrationName TaxId PIB 
            Element cacReceiverParty = doc.createElement("cac:ReceiverParty");
            Element cbcEndpointIDReceiver = doc.createElement("cbc:EndpointID");
            cbcEndpointIDReceiver.setAttribute("schemeID", "9948");
            cbcEndpointIDReceiver.appendChild(doc.createTextNode(strPibPosiljaoca));
            cacReceiverParty.appendChild(cbcEndpointIDReceiver);
            //ako postoji jbkjs brima tada sledi:
            if ((jbkjsPosiljalac != null) && (jbkjsPosiljalac.length() > 0)) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPosiljalac));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacReceiverParty.appendChild(cacPartyIdentification);
            }
            rootElement.appendChild(cacReceiverParty);

            // DocumentResponse nests Response, holding the numeric code, and a DocumentReference
            // to the answered document: its number, its date and an IssuerParty.
            Element cacDocumentResponse = doc.createElement("cac:DocumentResponse");
            Element cacResponse = doc.createElement("cac:Response");
            Element cbcResponseCode = doc.createElement("cbc:ResponseCode");
            String strResponse = String.valueOf(idResponse); //1 Storno otpremnice, 2	Zaplena robe, 3 Prihvaćena prijemnica, 4	Odbijena prijemnica, 5	Pretovar, 6	Fizički prijem, 7 Start prevoza
            cbcResponseCode.appendChild(doc.createTextNode(strResponse));
            cacResponse.appendChild(cbcResponseCode);
            cacDocumentResponse.appendChild(cacResponse);

            Element cacDocumentReference = doc.createElement("cac:DocumentReference");

            Element cbcidReference = doc.createElement("cbc:ID");
            cbcidReference.appendChild(doc.createTextNode(referentiDokument));
            cacDocumentReference.appendChild(cbcidReference);

            // The reference IssueDate comes from datumReferentnogDokumenta, formatted the same way
            // as the document date.
            Element cbcIssueDateRefernce = doc.createElement("cbc:IssueDate");
            cbcIssueDateRefernce.appendChild(doc.createTextNode(strReferentniDatum));
            cacDocumentReference.appendChild(cbcIssueDateRefernce);

            Element cacIssuerParty = doc.createElement("cac:IssuerParty");
            Element cbcEndpointIDParty = doc.createElement("cbc:EndpointID");
            cbcEndpointIDParty.setAttribute("schemeID", "9948");
            cbcEndpointIDParty.appendChild(doc.createTextNode(strPibPosiljaoca));
            cacIssuerParty.appendChild(cbcEndpointIDParty);
            //ako postoji jbkjs brima tada sledi:
            if ((jbkjsPosiljalac != null) && (jbkjsPosiljalac.length() > 0)) {
                Element cacPartyIdentification = doc.createElement("cac:PartyIdentification");
                Element cbcIDIdentification = doc.createElement("cbc:ID");
                cbcIDIdentification.appendChild(doc.createTextNode("JBKJS:" + jbkjsPosiljalac));
                cacPartyIdentification.appendChild(cbcIDIdentification);
                cacIssuerParty.appendChild(cacPartyIdentification);
            }
            cacDocumentReference.appendChild(cacIssuerParty);

            cacDocumentResponse.appendChild(cacDocumentReference);
            rootElement.appendChild(cacDocumentResponse);

            // UTF-8 is declared in the prolog and also used by the writer below, so the declared
            // and actual encodings agree. The vendor-specific indent-amount property gives
            // four-space indentation.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // FileOutputStream creates or truncates the target file. Closing the writer after
            // transform flushes the text and closes the underlying stream, which must happen
            // before validation and upload read the file.
            OutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            StreamResult result = new StreamResult(outputStreamWriter);
            transformer.transform(source, result);
            System.out.println("File saved!");
            System.out.println("napravljen XmlFileOtpremnica....");
            outputStreamWriter.close();
            String recenica = "Završen prenos u XML:\n" + file.getPath() + "\n" + "Da li saljete doukment\n" + "na sajt poreske uprave\n";
            // showConfirmDialog returns 0 only for Yes. No, Cancel or closing the dialog returns
            // the empty request id early and leaves the written file in place.
            int input = JOptionPane.showConfirmDialog(null, recenica, "Ais-Pmm poruka za vas", JOptionPane.YES_NO_CANCEL_OPTION);
            if (input != 0) {
                return strRequestId;
            }
            // A false result, whether from validator messages, a non-200 status or a caught
            // exception, stops before submission.
            boolean blValidacija = validacijaEOtpremnicaHTTPClient(file, conn);
            System.out.println("statusValidacije");
            System.out.println(blValidacija);
            if (!blValidacija) {
                return strRequestId;
            }
            System.out.println("Pozivam slanje");
            // This dialog is shown only after the validator accepted the document. It blocks until
            // dismissed, and submission starts afterwards.
            JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>"
                    + "Završena kontrola XML<br>"
                    + "Pozivam slanje</html>");
            // The outcome reaches this method only through strRequestId, which the send method
            // sets on status 200.
            saljiEOtpremnicaHTTPClient(file);
        } catch (ParserConfigurationException | TransformerException pce) {
        } catch (IOException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
        }
        return strRequestId;
    }

    /**
     * Wraps the current time in milliseconds in a java.sql.Date. The value keeps the time of day,
     * although its string form shows only the date.
     */
    private java.sql.Date getCurrentJavaSqlDate() {
        java.util.Date today = new java.util.Date();
        return new java.sql.Date(today.getTime());
    }

    /**
     * The id is concatenated into the SQL text. A null idSubjekta therefore produces the condition
     * '= null', which matches no row and leaves both fields null.
     */
    private void vratiUrlOtpremnicaApiKey(Integer idSubjekta) {
        try {
            String sql = "SELECT subjekti.url_otpremnica_sef, subjekti.api_key_otpremnica FROM  subjekti "
                    + "WHERE subjekti.subjekti_id = " + idSubjekta;

            System.out.println(sql);
            // Both fields are cleared before querying, so a SQLException or a missing row leaves
            // them null rather than holding another subject's values. Both HTTP methods need them
            // non-null.
            this.urlOtpremnica = null;
            this.apiKeyOtpremnica = null;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            // Only the first row is used. If there is no row, the address and key stay null.
            if (rset.next()) {
                this.urlOtpremnica = rset.getString(1);
                this.apiKeyOtpremnica = rset.getString(2);
            }
            // Closing the statement also closes its ResultSet, per JDBC.
            stmt.close();
            System.out.println(urlOtpremnica);

        } catch (SQLException e) {
        }
    }

    /**
     * Binds the PIB as a parameter and reads the partner's JBKJS. With several matching rows, the
     * first row returned is used, and a failed query leaves the field null.
     */
    private void vratiJbkjsPosiljaoca(String strPibPosiljaoca) {
        try {
            String sql = "SELECT partneri.jbkjs FROM  partneri "
                    + "WHERE partneri.pib = ?";
            System.out.println(sql);
            this.jbkjsPosiljalac = null;
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, strPibPosiljaoca);
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                this.jbkjsPosiljalac = rset.getString(1);
            }
            stmt.close();
            System.out.println(jbkjsPosiljalac);

        } catch (SQLException e) {
        }
    }

    /**
     * Follows the partner lookup's pattern against subjekti: the field is cleared, then set from
     * the first row whose pib matches.
     */
    private void vratiJbkjsPrimaoca(String strPibPrimaoca) {

        try {
            String sql = "SELECT subjekti.jbkjs FROM  subjekti "
                    + "WHERE subjekti.pib = ?";

            System.out.println(sql);
            this.jbkjsPrimalac = null;
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, strPibPrimaoca);
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                this.jbkjsPrimalac = rset.getString(1);
            }
            stmt.close();
            System.out.println(jbkjsPrimalac);

        } catch (SQLException e) {
        }

    }

    /**
     * Posts the file to urlOtpremnica with the API key header, then reports the outcome by status
     * code in dialogs. Only status 200 changes shared state, by storing the RequestId in
     * strRequestId.
     */
    private void saljiEOtpremnicaHTTPClient(File nazivXmlFajla) {

        try {
            // The context uses default key and trust managers. Only the https scheme is registered
            // below, so urlOtpremnica must be an https address.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // podrazumevana provera sertifikata servera
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);

            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();
            // BasicHttpClientConnectionManager keeps a single connection, which covers the one
            // request made per call.
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            HttpClient httpclient = builder.build();

            // The RequestId is the file name without its first three and last four characters,
            // plus '_' and a random number from 0 to 999. For example, 'OTP12345.xml' (length 12)
            // gives substring(3, 8) = '12345', then '12345_417'. Names shorter than seven
            // characters make substring throw.
            Random rand = new Random();
            int rand_int = rand.nextInt(1000);
            String requestId = nazivXmlFajla.getName();
            int duzina = requestId.length();
            String requestUrl = requestId.substring(3, duzina - 4);
            requestUrl = requestUrl + "_" + rand_int;

            String urlHttpPost = urlOtpremnica;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            // trim strips leading and trailing whitespace from the stored key. A null key, meaning
            // no subjekti row, throws NullPointerException, which the catch clauses here do not
            // handle, so it propagates to the caller.
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            // The upload is the part 'File', typed text/xml under the file's own name, plus
            // RequestId as a separate plain-text part.
            HttpEntity multipart = MultipartEntityBuilder.create()
                    .addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"), nazivXmlFajla.getName())
                    .addTextBody("RequestId", requestUrl, ContentType.TEXT_PLAIN)
                    .build();

            httpPost.setEntity(multipart);

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // EntityUtils.toString reads the whole body as UTF-8 and consumes the entity. The
            // resulting string is shared by every status branch.
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);
            // Each branch decides only what the user sees. Statuses 301, 302, 307, 401, 405, 500
            // and 504 show the raw body, while 403 and unlisted statuses save it under a temp
            // folder beside the XML file.
            switch (odgovor) {
                case 200: {
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser = new JSONParser();                  
                    // For status 200 the body is shown as raw text next to the RequestId; it is
                    // not parsed.
                    JOptionPane.showMessageDialog(null, "<html><font color=\"green\" size= 5>"
                            + "Završen prenos XML_a SEO<br>"
                            + nazivXmlFajla.getPath() + "<br>"
                            + "Odgovor: " + responseString + "<br>"
                            + "RequestId = :" + requestUrl + "<br></html>",
                            "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                    // Setting strRequestId here is the only way the build method returns a
                    // non-empty result.
                    strRequestId = requestUrl;
                    break;
                }
                case 301:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;
                case 302:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;
                case 307:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;
                // A 400 body is parsed as JSON to show title, status, errors and traceId. If
                // parsing fails, the raw body and a fixed system-error text are shown instead.
                case 400: {
                    String jsonString400 = responseString;
                    //izlistaj greske
                    JSONParser parser400 = new JSONParser();
                    // An empty or non-JSON body leaves jsonObject400 null and ends in the else branch.
                    JSONObject jsonObject400 = null;
                    try {
                        jsonObject400 = (JSONObject) parser400.parse(jsonString400);
                    } catch (ParseException pe400) {
                    }
                    // The parsed object must hold 'errors' and 'title', since toString and replace
                    // are called on them directly. 'status' is cast to Long because json-simple
                    // returns whole numbers as Long.
                    if (jsonObject400 != null) {
                        System.out.println(jsonObject400.toJSONString());
                        System.out.println("Title: " + (String) jsonObject400.get("title"));
                        System.out.println("Status: " + (Long) jsonObject400.get("status"));
                        System.out.println("Errors: " + jsonObject400.get("errors").toString());
                        System.out.println("TraceId: " + (String) jsonObject400.get("traceId"));
                        String prikaziError = "";
                        prikaziError = prikaziError + "Errors: " + jsonObject400.get("errors").toString() + "\n";
                        System.out.println("Response= " + responseString);
                        String responsePrikazi400 = (String) jsonObject400.get("title");
                        responsePrikazi400 = responsePrikazi400.replace(",", "\n");
                        responsePrikazi400 = responsePrikazi400.replace(".", "\n");
                        JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\n"
                                + "Naziv fajla\n"
                                + nazivXmlFajla.getPath() + "\n"
                                + "Poruka..." + (String) jsonObject400.get("title") + "\n"
                                + "Status..." + (Long) jsonObject400.get("status") + "\n"
                                + "Odgovor...\n\n" + prikaziError + "\n"
                                + "traceId..\n" + (String) jsonObject400.get("traceId") + "\n",
                                "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Two dialogs appear in sequence: the status with the raw body, then the
                        // fixed system-error text.
                        strPoruka = "";
                        if (responseString != null) {
                            strPoruka = responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                                + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null, "Greska kod slanja upita\n"
                                + "na sajt poreske prave-sistemska greska\n"
                                + "vraca null - ERROR");
                    }
                    break;
                }
                case 401:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;
                case 403:
                    strPoruka = "";
                    if (responseString != null) {
                        //snimi odgovor u temp i prikazi putanju
                        String folderZaHttp = nazivXmlFajla.getParent() + (System.getProperty("file.separator")) + "temp";
                        File directory = new File(folderZaHttp);
                        if (!directory.exists()) {

                            directory.mkdir();
                        }
                        String fajlHttpOutput = folderZaHttp + (System.getProperty("file.separator")) + "odgovor403.html";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                                + "\nPoruka Fajl odgovora je:\n" + fajlHttpOutput);
                        FileReader actualFile = null;
                        actualFile = new FileReader(fajlHttpOutput);
                        actualFile.close();
                    }
                    break;
                case 405:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;

                case 409: {
                    String jsonString409 = responseString;
                    JSONParser parser409 = new JSONParser();
                    // The body is parsed before the emptiness check.
                    JSONObject jsonObject409 = (JSONObject) parser409.parse(jsonString409);
                    // Because parse runs first, an empty body throws ParseException there and is
                    // logged by the outer handler, with no dialog. A 409 object must also hold
                    // title and detail.
                    if ((jsonString409 != null) && (jsonString409.length() > 0)) {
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
                        JOptionPane.showMessageDialog(null, "Greška pri prenosu XML_a otpremnica:\n"
                                + "Naziv fajla\n"
                                + nazivXmlFajla.getPath() + "\n"
                                + "Poruka..." + (String) jsonObject409.get("title") + "\n"
                                + "Status..." + (Long) jsonObject409.get("status") + "\n"
                                + "Odgovor..." + prikaziError + "\n"
                                + "Detail...\n" + (String) jsonObject409.get("detail") + "\n"
                                + "traceId..\n" + (String) jsonObject409.get("traceId") + "\n",
                                "Ais-Pmm poruka za vas", JOptionPane.ERROR_MESSAGE);
                    } else {
                        strPoruka = "";
                        if (responseString != null) {
                            strPoruka = responseString;
                        }
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                                + "\nPoruka..." + strPoruka);
                        JOptionPane.showMessageDialog(null, "Greska kod slanja upita\n"
                                + "na sajt poreske prave-sistemska greska\n"
                                + "vraca null - ERROR");
                    }
                    break;
                }
                case 500:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;
                case 504:
                    strPoruka = "";
                    if (responseString != null) {
                        strPoruka = responseString;
                    }
                    JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                            + "\nPoruka..." + strPoruka);
                    break;

                // Statuses without their own case save the body as temp/odgovorDefault.tmp beside
                // the XML file, replacing any earlier one, and show the path. The validation
                // method writes to the same file name.
                default:
                    if (responseString != null) {
                        //snimi odgovor u temp i prikazi putanju
                        String folderZaTxt = nazivXmlFajla.getParent() + (System.getProperty("file.separator")) + "temp";
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {

                            directory.mkdir();
                        }
                        String fajlHttpOutput = folderZaTxt + (System.getProperty("file.separator")) + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                                + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);
                    }
                    break;
            }

        } catch (IOException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Posts the file alone to the validator address. Returns true only when the status is 200 and
     * the JSON field isValid is true; validator messages, other statuses and caught exceptions all
     * yield false.
     */
    private boolean validacijaEOtpremnicaHTTPClient(File nazivXmlFajla, Connection conn) {
        boolean ispravnaOtpremnica = false;
        try {
            int saljeuJbkjs = 0;
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // podrazumevana provera sertifikata servera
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

            // A RequestId is computed as in submission, with its own random suffix, but only
            // printed. The validator request carries just the File part.
            Random rand = new Random();
            int rand_int = rand.nextInt(1000);
            String requestId = nazivXmlFajla.getName();
            int duzina = requestId.length();
            String requestUrl = requestId.substring(3, duzina - 4);
            requestUrl = requestUrl + "_" + rand_int;
            // adresa validatora se izvodi iz adrese za slanje
            urlOtpremnicaValidate = urlOtpremnica.replace("documents/requests", "xml-validator/validate-document");
            // For example, an address ending in '/documents/requests' becomes one ending in
            // '/xml-validator/validate-document'. An address without that text is used unchanged,
            // and a null urlOtpremnica throws before any request is made.
            String urlHttpPost = urlOtpremnicaValidate;
            System.out.println(urlHttpPost);
            System.out.println(requestUrl);
            HttpPost httpPost = new HttpPost(urlHttpPost);
            httpPost.setHeader("accept", "text/plain");
            httpPost.setHeader("Api-key", apiKeyOtpremnica.trim());
            httpPost.setHeader("Cache-Control", "no-cache");
            HttpEntity multipart = MultipartEntityBuilder.create()
                    .addBinaryBody("File", nazivXmlFajla, ContentType.create("text/xml"), nazivXmlFajla.getName())
                    .build();

            httpPost.setEntity(multipart);

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            System.out.println("Response string...");
            System.out.println(responseString);
            String strPoruka = "";
            long invoiceId = 0;
            long salesInvoiceId = 0;
            int odgovor = response.getStatusLine().getStatusCode();
            System.out.println("Odgovor je: " + odgovor);
            switch (odgovor) {
                case 200: {
                    String jsonString = responseString;
                    System.out.println(jsonString);
                    JSONParser parser = new JSONParser();
                    // The decision rests on isValid alone. hasWarnings and hasErrors are read but
                    // do not affect the result, so a valid document with warnings still goes on to
                    // submission.
                    JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
                    System.out.println(jsonObject.toJSONString());
                    Boolean bolValid = (Boolean) jsonObject.get("isValid");
                    System.out.println("bolValid");
                    System.out.println(bolValid);
                    Boolean bolHasWarnings = (Boolean) jsonObject.get("hasWarnings");
                    Boolean bolHasErrors = (Boolean) jsonObject.get("hasErrors");
                    if (bolValid) {
                        ispravnaOtpremnica = true;
                    } else {
                        //nije ispravna otpremnica, prikazuju se poruke validatora
                        JSONArray messagesList = (JSONArray) jsonObject.get("messages");
                        System.out.println(messagesList.size());
                        String prikaziError = "";
                        for (int i = 0; i < messagesList.size(); i++) {
                            JSONObject tranObj = (JSONObject) messagesList.get(i);
                            String strCode = (String) tranObj.get("code");
                            System.out.println("Code...." + strCode);
                            prikaziError = prikaziError + "Code...." + strCode + "\n";
                            String strDescription = (String) tranObj.get("description");
                             strDescription=strDescription.replace("/", "\n");
                            strDescription=strDescription.replace(".", "\n");
                            strDescription=strDescription.replace(",", "\n");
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
                        JOptionPane.showMessageDialog(null, "<html><font color=\"red\" size= 5>"
                                + "Završena validacija XML_a SEO<br>"
                                + nazivXmlFajla.getPath() + "<br>"
                                + "Morate ispraviti greske<br></html>",
                                "Ais-Pmm poruka za vas", JOptionPane.INFORMATION_MESSAGE);
                        ispravnaOtpremnica = false;
                    }
                    break;
                }
                // Any status other than 200 leaves the result false. The body is saved to
                // temp/odgovorDefault.tmp beside the XML file, the same name the submission method
                // uses.
                default:
                    if (responseString != null) {
                        //snimi odgovor u temp i prikazi putanju
                        String folderZaTxt = nazivXmlFajla.getParent() + (System.getProperty("file.separator")) + "temp";
                        File directory = new File(folderZaTxt);
                        if (!directory.exists()) {

                            directory.mkdir();
                        }
                        String fajlHttpOutput = folderZaTxt + (System.getProperty("file.separator")) + "odgovorDefault.tmp";
                        System.out.println(fajlHttpOutput);
                        File targetFile = new File(fajlHttpOutput);
                        InputStream stream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
                        FileUtils.copyInputStreamToFile(stream, targetFile);
                        JOptionPane.showMessageDialog(null, "Response Code..." + odgovor
                                + "\nPoruka Fajl odgovora Default je:\n" + fajlHttpOutput);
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
     * Queries a remote service with the JBKJS code. An export request returns a path, which is
     * fetched and parsed as a JSON array, and the Tip of its first element decides the result.
     * Returns false for an empty array, a Tip whose first digit is 3, 7 or 8, or any caught
     * exception.
     */
    private boolean proveraTipaJBKJSHttp(String jbkjs) {
        boolean saljeujbkjs = false;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // podrazumevana provera sertifikata servera
            sslContext.init(null, null, new SecureRandom());
            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslContext);

            builder.setSSLSocketFactory(sslConnectionFactory);
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .build();
            HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
            builder.setConnectionManager(ccm);
            // The query string is built by plain concatenation, so jbkjs is sent exactly as given,
            // without URL encoding.
            String strJbkjs = "searchJBKJS=" + jbkjs;
            String strsearchExTip = "searchExTip=JSON";
            String strGetJbkjs = "";
            // prvi zahtev vraca putanju do izvezenih podataka
            HttpPost httpPost = new HttpPost("https://kjs.trezor.gov.rs/Home/ExportData?" + strJbkjs + "&" + strsearchExTip);
            CloseableHttpClient httpClient = HttpClients.createDefault();
            CloseableHttpResponse response = httpClient.execute(httpPost);
            strGetJbkjs = EntityUtils.toString(response.getEntity());
            if (strGetJbkjs != null) {
                // The export response is a path wrapped in double quotes. The quotes are removed
                // before the path is appended to the service root for the second request.
                strGetJbkjs = strGetJbkjs.replace("\"", "");
                HttpGet httpGet = new HttpGet("https://kjs.trezor.gov.rs/" + strGetJbkjs);
                CloseableHttpClient httpClientGet = HttpClients.createDefault();
                CloseableHttpResponse responseGet = httpClientGet.execute(httpGet);
                System.out.println("Odgovor je: " + responseGet.getStatusLine().getStatusCode());
                HttpEntity entity = responseGet.getEntity();
                String responseString = EntityUtils.toString(entity);

                JSONParser parser = new JSONParser();
                // The first character of the body is dropped before parsing. The remainder must be
                // a JSON array; an empty one leaves the result false.
                Object obj = parser.parse(responseString.substring(1));
                JSONArray tipJbkList = (JSONArray) obj;

                System.out.println(tipJbkList.size());
                if (tipJbkList.isEmpty()) {
                    return saljeujbkjs;
                }
                JSONObject jsonObject = (JSONObject) tipJbkList.get(0);
                System.out.println("Tip:" + jsonObject.get("Tip") + " \nJbbk:" + jsonObject.get("Jbbk") + "\n");
                String strTipJbkjs = (String) jsonObject.get("Tip");
                //proveriti koji je tip (prva cifra polja Tip)
                int intTipJbkjs = Integer.parseInt(strTipJbkjs.substring(0, 1));
                System.out.println(intTipJbkjs);
                //'0 Organ izvršne vlasti
                //'1 Organ lokalne samouprave
                //'2 Organ autonomne pokrajine
                //'3 Budžetski korisnik, korisnik RFZO, organizacija obaveznog socijalnog osiguranja
                //'4 Privredno društvo drugi privredni subjekt i druga legalna organizacija, akcionarsko društvo
                //'5 Poljoprivredno gazdinstvo
                //'6 Vojni obveznik
                //'9 Jedinica bezbednosti
                //'10 Regulator
                //'11 Lica koja u skladu sa propisima iz oblasti javnih isplata vode evidenciju o javnim isplatama
                // 'na koje se primenjuju propisi kojima se uređuje uplata poreza, drugih dažbina i sporednih davanja,
                // 'odnosno uredba kao pravni osnov
                if ((intTipJbkjs >= 0 && intTipJbkjs <= 2) || (intTipJbkjs >= 4 && intTipJbkjs <= 6) || (intTipJbkjs >= 9 && intTipJbkjs <= 11)) {
                    // Reached for first digits 0, 1, 2, 4, 5, 6 and 9. First digits 3, 7 and 8
                    // leave the result false.
                    saljeujbkjs = true;
                }
            }
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (KeyManagementException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (IOException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        } catch (ParseException ex) {
            Logger.getLogger(XmlApplicationCustomers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        return saljeujbkjs;
    }

    /**
     * Turns the string into bytes with the platform default charset, decodes them with the named
     * charset and returns only the first line. For example, 'ab\ncd' yields 'ab', and an empty
     * input yields null because readLine finds no line. An unknown charset name makes
     * Charset.forName throw.
     */
    private String decodeText(String input, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input.getBytes()), Charset.forName(encoding))).readLine();
    }

    private String convertInputStreamToString(InputStream inputStream) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream, and an empty stream returns the empty string. Closing the Scanner through
        // try-with-resources also closes the passed stream.
        try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

}
