/*
 * Talks to an HTTPS document service for one subject, reading that subject's base URL and API key
 * from the subjekti table before each request. The save methods ask the user for a target file,
 * fix its extension and then stream an XML, signature or PDF download of a despatch advice,
 * receipt advice or application response into it. The change-feed methods fetch a JSON page of
 * changes. They either insert rows into one of two change tables and then write sender and
 * receiver EndpointIDs from the despatch-advice XML back into those rows, or they pass receipt and
 * despatch ids to a database function. All SQL goes through the conn field with explicit commits,
 * and the status lookup leaves results in fields that the getters read afterwards.
 */
package org.alrorex.otpremnice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.alrorex.api.Konekcija;
import org.alrorex.api.SnimiFajlPDF;
import org.alrorex.api.SnimiFajlXML;
import org.alrorex.api.WaitDialog;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instance state is the shared connection, the dialog icon and the status fields written by
 * ocitajEotpremnicaCustomersStatus. The download and feed methods keep their working data in
 * locals, so only the three status getters depend on an earlier call on the same instance.
 */
public class EotpremnicaCustomers {

    /**
     * Taken once, when the instance is created, and used by every query, insert and update in this
     * class. The inserts and updates here are followed by explicit conn.commit() calls rather than
     * relying on each statement committing itself.
     */
    Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Chunk size for the file-download copy loops. The methods that read a JSON or XML body into a
     * string use their own 2048-byte arrays instead.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Loaded from the classpath when the instance is built, and shown as the icon of the "no data"
     * message dialogs in the change-feed methods.
     */
    ImageIcon iconSad = new ImageIcon(getClass().getResource("/org/alrorex/api/images/sad-face48.gif"));
    /**
     * Set from the statusDateUtc field by ocitajEotpremnicaCustomersStatus, and reset to null when
     * the response lacks that field. The getter that returns it is getStrDatumStatusa.
     */
    private String strDatumStatusaStatusa;
    /**
     * Set from createdDateUtc by ocitajEotpremnicaCustomersStatus, and null when that field is
     * absent from the response.
     */
    private String strDatumStatusaKreiranja;
    /**
     * Updated by ocitajEotpremnicaCustomersStatus only when the response carries a status. A
     * response without one leaves the value from an earlier call in place, unlike the two date
     * fields, which are reset to null.
     */
    private String strStatusOcitan;
    private String strDatumStatusaOcitan;
    /**
     * Assigned at the end of ocitajEotpremnicaCustomersStatus: it gets strDatumStatusaOcitan when
     * that is non-null, otherwise an empty string.
     */
    private String strDatumStatusa;

    /**
     * Entry point for saving a despatch advice as XML. It proposes a file name built from the id,
     * lets the user confirm or change it in a modal save dialog, and then hands the final file to
     * snimiXMLCustomers for the download. Nothing is fetched if the dialog is cancelled.
     */
    public void snimiXMLFileEotpremnicaCustomers(String IddespatchadviceSupliers, int subjektiId) {

        String defFajl;
        // The suggested name is the prefix plus the raw id. For example, id 12.3/4 becomes
        // Cust_otp_12_3_4 after the three replacements below.
        defFajl = "Cust_otp_" + IddespatchadviceSupliers;
        // Dots are replaced because the extension logic further down checks the chosen name for a
        // dot. If a dot from the id stayed in the default name, ".xml" would not be appended to
        // it.
        defFajl = defFajl.replace(".", "_");
        // A slash in the id would make the chooser read part of the default name as a directory,
        // so slashes become underscores.
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        // Cancelling, closing the dialog or confirming with no selection skips the download
        // entirely and leaves no file behind.
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            // This is searched in the full path, while the next check looks only at the file name.
            // So a name with ".xml" anywhere gets cut right after the first ".xml", and a name
            // with no dot at all gets ".xml" appended.
            tackaXml = imeFajlao.indexOf(".xml");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            // Worked cases: a chosen name of otp.xml.bak becomes otp.xml, a name of otp becomes
            // otp.xml, and a name of otp.txt is kept unchanged because it has a dot but no ".xml".
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".xml");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            // The download runs on the calling thread, so the caller waits until the body is fully
            // written or the request fails.
            snimiXMLCustomers(file, IddespatchadviceSupliers, subjektiId);

        }

    }

    /**
     * Performs a GET to base/despatch-advices/{id}/xml/download with the subject's API key. On
     * HTTP 200 it copies the body byte for byte into the given file; on any other code it shows
     * the code in a dialog. Malformed-URL and I/O failures are reported through
     * Exceptions.printStackTrace and not rethrown, so the caller cannot tell success from failure.
     */
    private void snimiXMLCustomers(File file, String IddespatchadviceSupliers,int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            // String.replace changes every occurrence of "requests" in the stored URL, not only a
            // trailing segment, so the same stored value serves as the base for the customer-side
            // paths.
            strUrlEotpremnica= strUrlEotpremnica.replace("requests", "customers");
            // The id is concatenated into the path without encoding. An id containing a slash
            // therefore adds path segments to the request.
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceSupliers + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            // The cast assumes the stored URL uses https. An http URL yields a plain
            // HttpURLConnection, and the resulting ClassCastException is not among the exceptions
            // caught below.
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            // Must run before getResponseCode, because the socket factory can only be replaced
            // before the connection is opened. The previous factory it returns is not needed here.
            trustAllHosts(connection);
            // When the subject has no row or a null key, this is an empty string and the header is
            // still sent with that empty value.
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            // No request body is written, so the method stays GET as set on the line above.
            connection.setDoOutput(true);
            // This call opens the connection and sends the request. The header and method settings
            // above must come before it.
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                // The header is read only to build the logged fileName. The bytes are saved under
                // the path the user picked, whatever the server proposes.
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    // With a disposition of attachment; filename=a.xml, the index is 12 and
                    // fileName becomes filename=a.xml, key included. A header without "filename="
                    // leaves fileName empty.
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    // This fallback only appears in the log output below.
                    fileName = "probaXML";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                String saveFilePath = file.getPath();

                // opens input stream from the HTTP connection and an output stream to save into file
                try (InputStream inputStream = connection.getInputStream();
                        FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {
                    int bytesRead = -1;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // read returns the number of bytes filled, or -1 at end of stream, and only
                    // that many bytes are written. A 10000-byte body is written as 4096, 4096 and
                    // then 1808 bytes.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                // The success dialog shows the saved path and is shown only after the copy has
                // finished without an exception.
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Customers:\n" + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                // No file is created on this branch, because the output stream is opened only
                // inside the HTTP 200 branch.
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            // This is reached only when no exception was thrown above; on an exception the
            // connection is left to the runtime.
            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Same request flow as snimiXMLCustomers, but for the despatch advice's /signature/download
     * path, and with the streams opened and closed explicitly instead of by try-with-resources.
     */
    private void snimiXMLCustomersSignature(File file, String IddespatchadviceSupliers,int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceSupliers + "/signature/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    fileName = "probaXML";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // The output is closed first so its buffered bytes reach the file; then the HTTP
                // input is closed.
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen Download XML Customers Signature:\n" + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Entry point for saving a despatch advice as PDF. It follows the same naming and dialog steps
     * as the XML entry, but uses the PDF chooser and checks for ".pdf" in place of ".xml".
     */
    public void snimiPDFFileEotpremnicaCustomers(String IddespatchadviceCustomers, int subjektiId) {

        String defFajl;
        defFajl = "Cust_otp_" + IddespatchadviceCustomers;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlPDF sf = new SnimiFajlPDF(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            // Despite the variable name, this looks for ".pdf". A name such as otp becomes
            // otp.pdf, and otp.pdf.old is cut back to otp.pdf.
            tackaXml = imeFajlao.indexOf(".pdf");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".pdf");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".pdf");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            snimiPDFCustomers(file, IddespatchadviceCustomers, subjektiId);

        }

    }

    /**
     * GET to base/despatch-advices/{id}/pdf/download. The PDF bytes are copied unchanged into the
     * chosen file, and a non-200 answer is reported with its status code.
     */
    private void snimiPDFCustomers(File file, String IddespatchadviceSupplier, int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceSupplier + "/pdf/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    // Used only in the log line; the saved path is the file passed in.
                    fileName = "probaPDF";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadPDF Customers:\n" + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download PGF:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Entry point for saving a despatch advice's signature. The default name uses the
     * Cust_otp_sign_ prefix so it does not collide with the plain XML download of the same id, and
     * the file is handed to snimiXMLCustomersSignature.
     */
    public void snimiXMLFileEotpremnicaCustomersSignature(String IddespatchadviceSupliers, int subjektiId) {
        String defFajl;
        // With id 7/A the default file name becomes Cust_otp_sign_7_A.
        defFajl = "Cust_otp_sign_" + IddespatchadviceSupliers;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            tackaXml = imeFajlao.indexOf(".xml");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".xml");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            snimiXMLCustomersSignature(file, IddespatchadviceSupliers,subjektiId);

        }

    }

    /**
     * Entry point for saving a receipt advice as XML under the Cust_prij_ prefix. It uses the same
     * dialog and extension handling as the despatch-advice entry, then calls
     * snimiXMLPrijemnicaCustomers.
     */
    public void snimiXMLFileEprijemnicaSupliers(String idreceiptadvice, int subjektiId) {

        String defFajl;
        defFajl = "Cust_prij_" + idreceiptadvice;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            tackaXml = imeFajlao.indexOf(".xml");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".xml");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            // The receipt-advice id is passed on unchanged; only the suggested file name had its
            // dots, slashes and quotes altered.
            snimiXMLPrijemnicaCustomers(file, idreceiptadvice, subjektiId);

        }

    }

    /**
     * GET to base/receipt-advices/{id}/xml/download with the subject's key. The body is streamed
     * to the chosen file on HTTP 200; any other code is shown in a dialog.
     */
    private void snimiXMLPrijemnicaCustomers(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            // Only this path segment differs from the despatch-advice XML download; the URL base
            // and header handling are the same.
            String urlGet = strUrlEotpremnica + "/receipt-advices/" + idreceiptadvice + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    fileName = "probaXML";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Customers prijemnica:\n" + file.getPath());
                d.setTitle("Ais poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * GET to base/receipt-advices/{id}/signature/download. On HTTP 200 the signature body is
     * copied into the file, using the same copy loop as the other downloads.
     */
    private void snimiXMLPrijemnicaCustomersSignature(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            // Signature documents live under the receipt-advice id, parallel to the
            // despatch-advice signature path.
            String urlGet = strUrlEotpremnica + "/receipt-advices/" + idreceiptadvice + "/signature/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    fileName = "probaXML";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Customers prijemnica:\n" + file.getPath());
                d.setTitle("Ais poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Entry point for saving a receipt advice's signature, suggesting a Cust_prij_sign_ name and
     * passing the file to snimiXMLPrijemnicaCustomersSignature.
     */
    public void snimiXMLFileEprijemnicaCustomersSignature(String idreceiptadvice, int subjektiId) {
        String defFajl;
        defFajl = "Cust_prij_sign_" + idreceiptadvice;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            tackaXml = imeFajlao.indexOf(".xml");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".xml");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            snimiXMLPrijemnicaCustomersSignature(file, idreceiptadvice, subjektiId);

        }

    }

    /**
     * Entry point for saving a receipt advice as PDF. It shares the Cust_prij_ prefix with the XML
     * entry, and the two differ only in extension.
     */
    public void snimiPDFFileEprijemnicaCustomers(String idreceiptadvice, int subjektiId) {

        String defFajl;
        defFajl = "Cust_prij_" + idreceiptadvice;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlPDF sf = new SnimiFajlPDF(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            tackaXml = imeFajlao.indexOf(".pdf");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".pdf");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".pdf");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            // The PDF and XML entries for a receipt advice produce the same default base name, so
            // the extension alone keeps their files apart.
            snimiPDFPrijemnicaCustomers(file, idreceiptadvice, subjektiId);

        }

    }

    /**
     * GET to base/receipt-advices/{id}/pdf/download. On HTTP 200 the body is written unchanged
     * into the chosen file; otherwise a dialog reports the code.
     */
    private void snimiPDFPrijemnicaCustomers(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            String urlGet = strUrlEotpremnica + "/receipt-advices/" + idreceiptadvice + "/pdf/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    fileName = "probaPDF";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadPDF Customers prijemnica:\n" + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download PGF:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Entry point for saving an application response as XML under the Cust_app_ prefix, followed
     * by snimiXMLApplicationsCustomers.
     */
    public void snimiXMLFileEapplicationCustomers(String idapplicationresponse, int subjektiId) {

        String defFajl;
        defFajl = "Cust_app_" + idapplicationresponse;
        defFajl = defFajl.replace(".", "_");
        defFajl = defFajl.replace("/", "_");
        defFajl = defFajl.replace("\"", "");
        System.out.println(defFajl);
        int tacka;
        int tackaXml;
        String imeFajlao;
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new java.io.File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION && sf.getIzbor().getSelectedFile() != null) {
            imeFajlao = sf.getIzbor().getSelectedFile().getPath();
            tackaXml = imeFajlao.indexOf(".xml");
            tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
            if (tackaXml > 0) {
                imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
            } else if (tacka == -1) {
                imeFajlao = imeFajlao.concat(".xml");
            }
            System.out.println(defFajl);
            file = new File(imeFajlao);
            snimiXMLApplicationsCustomers(file, idapplicationresponse, subjektiId);

        }

    }

    /**
     * GET to base/application-responses/{id}/xml/download with the subject's key. The body is
     * streamed into the chosen file on HTTP 200.
     */
    private void snimiXMLApplicationsCustomers(File file, String idapplicationresponse, int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            String urlGet = strUrlEotpremnica + "/application-responses/" + idapplicationresponse + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor....");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    // Only logged; the XML is still saved under the chosen .xml path.
                    fileName = "probaPDF";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);
                // opens input stream from the HTTP connection
                InputStream inputStream = connection.getInputStream();

                String saveFilePath = file.getPath();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen Download XML Customers application:\n" + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Reads the API key column for one subject. It returns an empty string when there is no
     * matching row, when the column is null, or when the query fails; in the last case the
     * SQLException is reported and swallowed.
     */
    private String vratiApiKeyEotpremnicaSubjekta(int idSubjekta) {
        String apiKeyEotpremnicaSubjekta = "";
        try {
            // idSubjekta is an int, so the concatenated text can only be a number. For id 7 the
            // WHERE clause reads subjekti.subjekti_id = 7.
            String sql = "SELECT subjekti.api_key_otpremnica FROM subjekti WHERE subjekti.subjekti_id = " + idSubjekta;
            try (Statement stmt = conn.createStatement();
                    ResultSet rset = stmt.executeQuery(sql)) {
                // Only the first row is used. The null check keeps the empty-string default
                // instead of returning null to callers, which concatenate or send the value
                // directly.
                if (rset.next() && rset.getString(1) != null) {
                    apiKeyEotpremnicaSubjekta = rset.getString(1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }

        return apiKeyEotpremnicaSubjekta;
    }

    /**
     * Reads the configured base URL for one subject, with the same empty-string result on a
     * missing row, a null column or a failed query.
     */
    private String vratiUrlEotpremnica(int idSubjekta) {
        String urlEotpremnica = "";
        try {
            // With an empty result, callers build a relative string such as
            // /despatch-advices/1/xml/download. new URL then throws MalformedURLException, which
            // each caller reports and stops on.
            String sql = "SELECT subjekti.url_otpremnica_sef FROM subjekti WHERE subjekti.subjekti_id = " + idSubjekta;
            try (Statement stmt = conn.createStatement();
                    ResultSet rset = stmt.executeQuery(sql)) {
                if (rset.next() && rset.getString(1) != null) {
                    urlEotpremnica = rset.getString(1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }

        return urlEotpremnica;
    }

    /**
     * Gives one connection its own socket factory, built from a fresh TLS context whose trust
     * managers come from trustAllCerts. The null key-manager argument means no client certificate
     * is offered. The default factory of other connections is not touched.
     */
    private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {

        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null trustAllCerts array is passed through as is; SSLContext.init then falls back
            // to the installed default trust managers.
            sc.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory newFactory = sc.getSocketFactory();
            connection.setSSLSocketFactory(newFactory);
        } catch (Exception e) {
            // On failure only a console line is printed, and the connection keeps the factory it
            // already had, so the request still proceeds.
            System.out.println("Error" + e);
        }

        // Returns the factory that was in place before the swap. Every caller in this class
        // ignores this value.
        return oldFactory;
    }

    /**
     * Computed once when the class is initialised and shared by every connection that passes
     * through trustAllHosts.
     */
    private static final TrustManager[] trustAllCerts = defaultTrustManagers();

    /**
     * Returns the trust managers of the platform's default algorithm, built over the default trust
     * store, or null if the factory cannot be created or initialised.
     */
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the runtime's default trust store
            // rather than an empty one.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Fetches one page of the change feed for a date and, for items whose receipt-advice id equals
     * the first argument, inserts a row into eotpremnica_change_customers_one and fills its
     * EndpointIDs from the despatch-advice XML. HTTP 400 shows the server's error code; other
     * codes do nothing. The page count is fixed by the caller through strana.
     */
    public void ocitajEotpremnicaCustomers(String IddespatchadviceCustomers, int subjektiId, Date datum, int strana) {

        HttpsURLConnection connection;
        try {
            System.out.println("Poslao..." + IddespatchadviceCustomers);

            // Formats the date for the query as a four-digit year, two-digit month and two-digit
            // day separated by hyphens.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + strana;
            // The final URL is base/changes?date=...&page=N. The count methods ask for page=0, so
            // page numbering here starts at zero.
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            // These headers go with a GET that has no body; the response is read as JSON no matter
            // what content type is declared.
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            // Only 200 and 400 are handled. Any other status falls out of the switch silently,
            // straight to disconnect.
            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        // The body is decoded as UTF-8 in 2048-byte chunks and appended to one
                        // StringBuilder that holds the whole JSON text.
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        // A read failure exits the switch before parsing, so nothing is inserted
                        // and no dialog appears.
                        break;
                    }

                    int intTotalCount;
                    System.out.println(response);
                    // JSONValue.parse returns null for text it cannot parse. The get on the next
                    // line then throws a NullPointerException, which none of the catch clauses
                    // below handle.
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    // json-simple returns JSON integers as Long, so the cast unboxes it. A
                    // response without totalCount makes the unboxing throw.
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    intTotalCount = (int) longTotalCount;
                    JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");

                    // An empty items array skips every insert, hides the wait dialog and shows the
                    // raw response in an HTML message.
                    if (jsonArray.size() > 0) {
                        PreparedStatement stmt = null;
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JSONObject jsonObjectItem = (JSONObject) it.next();
                            // The statement from the previous item is closed before a new one is
                            // prepared, so at most one stays open; the last one is closed after
                            // the loop.
                            if (stmt != null) {
                                stmt.close();
                            }
                            // The insert has 19 placeholders. Every one of them is bound below
                            // before execute, with defaults that the data blocks then overwrite.
                            stmt = conn.prepareStatement("insert into eotpremnica_change_customers_one(idotpremnica,type_change,dateUtc,requestId,iddespatchadvice,documentnumber,status,subjekti_id,"
                                    + "idapplicationresponse,idreceiptadvice,recdocumentnumber,recstatus,appresponsetypecode,appisautogenerated,recisautogenerated,objekat_otpreme,"
                                    + "objekat_isporuke,datum,vreme) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                            stmt.setString(1, (String) jsonObjectItem.get("id"));
                            String strIdOtpremnice = (String) jsonObjectItem.get("id");
                            String strTypeUpis = (String) jsonObjectItem.get("type");
                            System.out.println(strTypeUpis);
                            // Stores only the part after the first dot.
                            // DeliveryCustomer.ReceiptAdviceCreated becomes ReceiptAdviceCreated;
                            // a type with no dot gives indexOf -1, and substring(0) keeps the
                            // whole string.
                            int intPozicijaTacke = strTypeUpis.indexOf(".");
                            String strUpisTabela = strTypeUpis.substring(intPozicijaTacke + 1);
                            System.out.println(strUpisTabela);
                            stmt.setString(2, strUpisTabela);
                            String strDatePrerada = (String) jsonObjectItem.get("date");
                            if (strDatePrerada == null || strDatePrerada.length() <= 0) {
                                strDatePrerada = (String) jsonObjectItem.get("date");
                            }
                            // The unmodified date string from the feed goes into dateUtc; the
                            // parsed parts below go into datum and vreme.
                            stmt.setString(3, strDatePrerada);
                            String dateStringOffset = (String) jsonObjectItem.get("date");
                            // Keeps the first 19 characters, the yyyy-MM-ddTHH:mm:ss part, and
                            // drops any fraction or offset. A shorter string throws
                            // StringIndexOutOfBoundsException.
                            dateStringOffset = dateStringOffset.substring(0, 19);
                            DateTimeFormatter dfformatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                            LocalDateTime localDateTime = LocalDateTime.parse(dateStringOffset, dfformatter);
                            // Writes day, month and year zero-padded with colons between them. Day
                            // 5 and month 3 give 05:03: followed by the four-digit year.
                            String strDatum = String.format("%02d:%02d:%04d", localDateTime.getDayOfMonth(), localDateTime.getMonthValue(), localDateTime.getYear());
                            stmt.setString(18, strDatum);
                            // Zero-padded clock time: hour 9, minute 5 and second 7 become
                            // 09:05:07.
                            String curTime = String.format("%02d:%02d:%02d", localDateTime.getHour(), localDateTime.getMinute(), localDateTime.getSecond());
                            stmt.setString(19, curTime);
                            String strRequestId = (String) jsonObjectItem.get("requestId");
                            // requestId may be absent from an item; the column then gets an empty
                            // string instead of SQL NULL.
                            if (strRequestId != null) {
                                stmt.setString(4, (String) jsonObjectItem.get("requestId"));
                            } else {
                                stmt.setString(4, "");
                            }
                            System.out.println("requestId: " + strRequestId);
                            // These defaults make sure every parameter is bound even when an item
                            // has no applicationResponse, receiptAdvice or despatchAdvice object.
                            // The integer flags start at 0.
                            stmt.setString(5, "");
                            stmt.setString(6, "");
                            stmt.setString(7, "");
                            stmt.setInt(8, subjektiId);
                            stmt.setString(9, "");
                            stmt.setString(10, "");
                            stmt.setString(11, "");
                            stmt.setString(12, "");
                            stmt.setString(13, "");
                            stmt.setInt(14, 0);
                            stmt.setInt(15, 0);
                            stmt.setString(16, "");
                            stmt.setString(17, "");
                            String strDocumentNumber = "";
                            strIdOtpremnice = (String) jsonObjectItem.get("id");
                            System.out.println("id: " + strIdOtpremnice);
                            String strType = (String) jsonObjectItem.get("type");
                            System.out.println("type: " + strType);
                            String strDate = (String) jsonObjectItem.get("date");
                            System.out.println("date: " + strDate);
                            System.out.println("date: " + strDate);
                            // Both ids start empty. An item without receiptAdvice keeps an empty
                            // receipt id and so fails the filter further down.
                            String strIddespatchAdvice = "";
                            String strIdreceiptAdvice = "";
                            Boolean bolisAutogenerated;
                            String strSifraObjektaOtpreme = "";
                            String strSifraObjektaIsporuke = "";
                            // Every item is expected to carry a data object; a missing one makes
                            // the next line throw a NullPointerException.
                            JSONObject jsonData = (JSONObject) jsonObjectItem.get("data");
                            // The transport and delivery dates are only logged; no column takes
                            // them.
                            String strTransportationStartDate = (String) jsonData.get("transportationStartDate");
                            if (strTransportationStartDate != null) {
                                System.out.println("transportationStartDate: " + strTransportationStartDate);
                            }
                            String strDeliveryConfirmationDate = (String) jsonData.get("deliveryConfirmationDate");
                            if (strDeliveryConfirmationDate != null) {
                                System.out.println("deliveryConfirmationDate: " + strDeliveryConfirmationDate);
                            }
                            if (jsonData.get("applicationResponse") != null) {
                                JSONObject applicationResponse = (JSONObject) jsonData.get("applicationResponse");
                                String strIdapplicationResponse = (String) applicationResponse.get("id");
                                System.out.println("id: " + strIdapplicationResponse);
                                String strResponseTypeCode = (String) applicationResponse.get("responseTypeCode");
                                System.out.println("responseTypeCode: " + strResponseTypeCode);
                                bolisAutogenerated = (Boolean) applicationResponse.get("isAutogenerated");
                                System.out.println("isAutogenerated: " + bolisAutogenerated);
                                stmt.setString(9, strIdapplicationResponse);
                                stmt.setString(13, strResponseTypeCode);
                                if (bolisAutogenerated != null && bolisAutogenerated == true) {
                                    stmt.setInt(14, 1);
                                }
                            }
                            // A receipt advice supplies the values for parameters 10 to 12 and 15,
                            // and its ids and object codes are compared and stored below. Status
                            // and object codes are bound only when present, so otherwise their
                            // empty defaults stay.
                            if (jsonData.get("receiptAdvice") != null) {
                                JSONObject receiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                                // This value decides whether the item is inserted at all, through
                                // the comparison after the data blocks.
                                strIdreceiptAdvice = (String) receiptAdvice.get("id");
                                System.out.println("id: " + strIdreceiptAdvice);
                                strDocumentNumber = (String) receiptAdvice.get("documentNumber");
                                System.out.println("documentNumber: " + strDocumentNumber);
                                String strStatus = "";
                                if (receiptAdvice.get("status") != null) {
                                    strStatus = (String) receiptAdvice.get("status");
                                    System.out.println("status: " + strStatus);
                                    stmt.setString(12, strStatus);
                                }
                                bolisAutogenerated = (Boolean) receiptAdvice.get("isAutogenerated");
                                System.out.println("isAutogenerated: " + bolisAutogenerated);
                                stmt.setString(10, strIdreceiptAdvice);
                                stmt.setString(11, strDocumentNumber);
                                if (bolisAutogenerated != null && bolisAutogenerated == true) {
                                    stmt.setInt(15, 1);
                                }
                                if (receiptAdvice.get("deliveryAddressObjectCode") != null) {
                                    strSifraObjektaIsporuke = (String) receiptAdvice.get("deliveryAddressObjectCode");
                                    System.out.println("ObjekatIsporuke: " + strSifraObjektaIsporuke);
                                    stmt.setString(17, strSifraObjektaIsporuke);
                                }
                                if (receiptAdvice.get("despatchAddressObjectCode") != null) {
                                    strSifraObjektaOtpreme = (String) receiptAdvice.get("despatchAddressObjectCode");
                                    System.out.println("ObjekatOtpreme: " + strSifraObjektaOtpreme);
                                    stmt.setString(16, strSifraObjektaOtpreme);
                                }
                            }
                            // This block runs after the receiptAdvice block. When both are
                            // present, the despatchAdvice values for parameters 16 and 17 replace
                            // what receiptAdvice set.
                            if (jsonData.get("despatchAdvice") != null) {
                                // Fills the despatch-advice id, document number and status. Its id
                                // is passed to upisiPodatkeCustomersJedan after the insert to
                                // fetch the XML.
                                JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                                strIddespatchAdvice = (String) despatchAdvice.get("id");
                                System.out.println("id: " + strIddespatchAdvice);
                                strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                                System.out.println("documentNumber: " + strDocumentNumber);
                                stmt.setString(5, strIddespatchAdvice);
                                stmt.setString(6, strDocumentNumber);
                                String strStatus = "";
                                if (despatchAdvice.get("status") != null) {
                                    strStatus = (String) despatchAdvice.get("status");
                                    // A missing status is bound as an empty string, so the column
                                    // is never left holding a value from another item.
                                    stmt.setString(7, strStatus);
                                } else {
                                    stmt.setString(7, "");
                                }
                                System.out.println("status: " + strStatus);
                                if (despatchAdvice.get("deliveryAddressObjectCode") != null) {
                                    strSifraObjektaIsporuke = (String) despatchAdvice.get("deliveryAddressObjectCode");
                                    System.out.println("ObjekatIsporuke: " + strSifraObjektaIsporuke);
                                    stmt.setString(17, strSifraObjektaIsporuke);
                                }
                                if (despatchAdvice.get("despatchAddressObjectCode") != null) {
                                    strSifraObjektaOtpreme = (String) despatchAdvice.get("despatchAddressObjectCode");
                                    System.out.println("ObjekatOtpreme: " + strSifraObjektaOtpreme);
                                    stmt.setString(16, strSifraObjektaOtpreme);
                                }
                            }
                            System.out.println("Uporedjivanje.......");
                            System.out.println(strIdreceiptAdvice);
                            System.out.println(IddespatchadviceCustomers);
                            System.out.println("kraj uporedjivanje.......");
                            // Only items whose receipt-advice id equals the method's first
                            // argument are inserted; all others are parsed and then dropped. With
                            // argument R1, an item whose receiptAdvice id is R2 writes nothing.
                            if (strIdreceiptAdvice.contentEquals(IddespatchadviceCustomers)) {
                                stmt.execute();
                                // Runs right after the insert, with the change id first and the
                                // despatch id second. The update inside commits the connection,
                                // which commits this insert as well when the XML download succeeds
                                // and parses.
                                upisiPodatkeCustomersJedan(strIdOtpremnice,strIddespatchAdvice, subjektiId);
                            }

                        }
                        // Commits any inserts not already committed by the nested updates. It runs
                        // even when no item matched the filter.
                        conn.commit();
                        if (stmt != null) {
                            stmt.close();
                        }
                    } else {
                        System.out.println("Nema podataka");
                        WaitDialog.hideDialog();
                        JOptionPane.showMessageDialog(null, "<html><font color=red size=5>Nema podataka pri pozivu API<br> Odgovor:<br>" + response + "<br><br>", "Ais poruka za vas", JOptionPane.INFORMATION_MESSAGE, iconSad);
                        System.out.println("Response Code= " + respCode);
                        System.out.println("Response= " + response.toString());
                    }
                    break;
                // A 400 answer is read from the error stream, because getInputStream would throw
                // for that status.
                case HttpURLConnection.HTTP_BAD_REQUEST:

                    try ( InputStream inputStream = connection.getErrorStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    String errorString = null;
                    String jsonStringErr = response.toString();
                    JSONObject objectErr = (JSONObject) JSONValue.parse(jsonStringErr);
                    Set<String> keySetErr = objectErr.keySet();
                    // Every key containing ErrorCode overwrites errorString, so with several such
                    // keys the last one in iteration order is shown. With none, the dialog shows
                    // null.
                    for (String key : keySetErr) {
                        Object value = objectErr.get(key);
                        System.out.printf("%s=%s (%s)\n", key, value, value.getClass().getSimpleName());
                        if (key.contains("ErrorCode")) {
                            errorString = value.toString();
                        }
                    }

                    // The dialog shows both the full raw error body and the extracted error code.
                    NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: " + response + "\nGreska:" + errorString);
                    err.setTitle("Ais-Pmm poruka za vas");
                    DialogDisplayer.getDefault().notify(err);
                    break;
            }

            // Reached after every handled or unhandled status code, but not when an exception
            // escapes the switch.
            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * GETs base/receipt-advices/{id} and builds an HTML message from status, createdDateUtc and
     * statusDateUtc, storing them in the instance fields for the getters. An empty string is
     * returned for non-200 answers and for I/O failures.
     */
    public String ocitajEotpremnicaCustomersStatus(String idReceiptAdvicesCustomers, int subjektiId) {
        HttpsURLConnection connection;
        String strPoruka = "";
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            // Unlike the download paths, this one has no trailing segment; the plain resource
            // returns JSON metadata for the receipt advice.
            String urlGet = strUrlEotpremnicaSubjekt + "/receipt-advices/" + idReceiptAdvicesCustomers;
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        // A read failure leaves strPoruka empty and the status fields untouched.
                        break;
                    }

                    System.out.println(response);
                    // An unparsable body makes JSONValue.parse return null, and the get on the
                    // next line then throws an uncaught NullPointerException.
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    String strStatus = (String) jsonObjectResponse.get("status");
                    String strCreatedDate = (String) jsonObjectResponse.get("createdDateUtc");
                    String strStatusDate = (String) jsonObjectResponse.get("statusDateUtc");
                    // The message starts as HTML so that the font tags and br line breaks render
                    // in a Swing dialog; each present field adds a label line and a value line.
                    strPoruka = "<html><font color=black size=5>Poslednji status otpremnica..<br>";
                    if (strStatus != null) {
                        strPoruka = strPoruka + "<font color=green>Status otpremnice<br>";
                        strPoruka = strPoruka + strStatus + "<br>";
                        // The status field is assigned only here, inside the null check, so a
                        // response without status keeps the previous call's value.
                        strStatusOcitan = strStatus;
                    }
                    if (strCreatedDate != null) {
                        strPoruka = strPoruka + "<font color=black>Datum kreiranja:<br>";
                        strPoruka = strPoruka + strCreatedDate + "<br>";
                        strDatumStatusaKreiranja = strCreatedDate;
                    } else {
                        // Both date fields are reset to null when missing, so the getters do not
                        // return dates from an earlier receipt advice.
                        strDatumStatusaKreiranja = null;
                    }
                    if (strStatusDate != null) {
                        strPoruka = strPoruka + "Datum stausa:<br>";
                        strPoruka = strPoruka + strStatusDate + "<br>";
                        strDatumStatusaStatusa = strStatusDate;
                    } else {
                        strDatumStatusaStatusa = null;
                    }

                    break;
            }

            connection.disconnect();

            // This runs after disconnect on every path that does not throw, including non-200
            // answers.
            if (strDatumStatusaOcitan != null) {
                strDatumStatusa = strDatumStatusaOcitan;
            } else {
                strDatumStatusa = "";
            }

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // The returned HTML text is empty unless the 200 branch ran to completion.
        return strPoruka;
    }

    /**
     * Returns the feed's totalCount for the date, taken from page 0. The result is 0 on a non-200
     * answer, on a read failure, or on a malformed-URL or I/O exception. The count covers all
     * changes on that date.
     */
    public Integer ocitajEotpremnicaCustomersCount(String IddespatchadviceCustomers, int subjektiId, Date datum) {

        HttpsURLConnection connection;
        int intTotalCount = 0;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            // Page 0 is enough here because totalCount describes the whole result, not just one
            // page.
            String queryPage = "page=0";
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }

                    System.out.println(response);
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    // Narrowing to int keeps the low 32 bits: 2147483648 would come back as
                    // -2147483648. Ordinary counts are unaffected.
                    intTotalCount = (int) longTotalCount;
                    break;
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return intTotalCount;

    }

    /**
     * GETs base/changes with no date or page and inserts every returned item into
     * eotpremnica_change_customers. For items that have a despatch advice it then downloads that
     * XML and writes the EndpointIDs into the same row. A single commit follows the loop, after
     * the commits made by the nested updates.
     */
    public void napuniTabeluEotpremniceCustomers(int subjektiId) {
        HttpsURLConnection connection;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            // No query string is added, so the server decides which changes and which page this
            // call returns.
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }

                    int intTotalCount;
                    System.out.println(response);
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    intTotalCount = (int) longTotalCount;
                    JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");

                    if (jsonArray.size() > 0) {
                        PreparedStatement stmt = null;
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JSONObject jsonObjectItem = (JSONObject) it.next();
                            if (stmt != null) {
                                stmt.close();
                            }
                            // The insert has 17 placeholders. Unlike the _one table, there are no
                            // object-code columns, and type_change receives the full type string.
                            stmt = conn.prepareStatement("insert into eotpremnica_change_customers(idotpremnica,type_change,dateUtc,requestId,iddespatchadvice,documentnumber,status,subjekti_id,"
                                    + "idapplicationresponse,idreceiptadvice,recdocumentnumber,recstatus,appresponsetypecode,appisautogenerated,recisautogenerated,datum,vreme) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                            stmt.setString(1, (String) jsonObjectItem.get("id"));
                            // The full type is stored, for example
                            // DeliveryCustomer.ReceiptAdviceCreated, while
                            // ocitajEotpremnicaCustomers stores only the part after the dot.
                            stmt.setString(2, (String) jsonObjectItem.get("type"));
                            stmt.setString(3, (String) jsonObjectItem.get("date"));
                            stmt.setString(3, (String) jsonObjectItem.get("date"));
                            String dateStringOffset = (String) jsonObjectItem.get("date");
                            // As in the single-receipt path, the first 19 characters must be a
                            // plain local date-time; anything shorter throws.
                            dateStringOffset = dateStringOffset.substring(0, 19);
                            DateTimeFormatter dfformatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                            LocalDateTime localDateTime = LocalDateTime.parse(dateStringOffset, dfformatter);
                            // No zero padding here: day 5 and month 3 give 5-3- followed by the
                            // year. This differs from the colon-separated, padded form written to
                            // the _one table.
                            String strDatum = localDateTime.getDayOfMonth() + "-" + localDateTime.getMonthValue() + "-" + localDateTime.getYear();
                            // Unpadded as well, so hour 9, minute 5 and second 7 give 9:5:7.
                            String strVreme = localDateTime.getHour() + ":" + localDateTime.getMinute() + ":" + localDateTime.getSecond();
                            stmt.setString(16, strDatum);
                            stmt.setString(17, strVreme);
                            String strRequestId = (String) jsonObjectItem.get("requestId");
                            if (strRequestId != null) {
                                stmt.setString(4, (String) jsonObjectItem.get("requestId"));
                            } else {
                                stmt.setString(4, "");
                            }
                            System.out.println("requestId: " + strRequestId);
                            // These defaults bind all 17 parameters before the optional data
                            // blocks overwrite the ones they know about.
                            stmt.setString(5, "");
                            stmt.setString(6, "");
                            stmt.setString(7, "");
                            stmt.setInt(8, subjektiId);
                            stmt.setString(9, "");
                            stmt.setString(10, "");
                            stmt.setString(11, "");
                            stmt.setString(12, "");
                            stmt.setString(13, "");
                            stmt.setInt(14, 0);
                            stmt.setInt(15, 0);
                            String strDocumentNumber = "";
                            String strIdOtpremnice = (String) jsonObjectItem.get("id");
                            System.out.println("id: " + strIdOtpremnice);
                            String strType = (String) jsonObjectItem.get("type");
                            System.out.println("type: " + strType);
                            String strDate = (String) jsonObjectItem.get("date");
                            System.out.println("date: " + strDate);
                            System.out.println("date: " + strDate);
                            String strIddespatchAdvice = "";
                            // A missing data object makes the following get throw a
                            // NullPointerException, which is not caught in this method.
                            JSONObject jsonData = (JSONObject) jsonObjectItem.get("data");
                            String strTransportationStartDate = (String) jsonData.get("transportationStartDate");
                            if (strTransportationStartDate != null) {
                                System.out.println("transportationStartDate: " + strTransportationStartDate);
                            }
                            String strDeliveryConfirmationDate = (String) jsonData.get("deliveryConfirmationDate");
                            if (strDeliveryConfirmationDate != null) {
                                System.out.println("deliveryConfirmationDate: " + strDeliveryConfirmationDate);
                            }
                            // Fills the application-response id, the type code and flag 14. The
                            // flag is set to 1 only for an explicit true.
                            if (jsonData.get("applicationResponse") != null) {
                                JSONObject applicationResponse = (JSONObject) jsonData.get("applicationResponse");
                                String strIdapplicationResponse = (String) applicationResponse.get("id");
                                System.out.println("id: " + strIdapplicationResponse);
                                String strResponseTypeCode = (String) applicationResponse.get("responseTypeCode");
                                System.out.println("responseTypeCode: " + strResponseTypeCode);
                                Boolean bolisAutogenerated = (Boolean) applicationResponse.get("isAutogenerated");
                                System.out.println("isAutogenerated: " + bolisAutogenerated);
                                stmt.setString(9, strIdapplicationResponse);
                                stmt.setString(13, strResponseTypeCode);
                                if (bolisAutogenerated != null && bolisAutogenerated == true) {
                                    stmt.setInt(14, 1);
                                }
                            }
                            // Fills the receipt id, document number, status and flag 15. Unlike
                            // the other feed method, nothing here filters items on the receipt id.
                            if (jsonData.get("receiptAdvice") != null) {
                                JSONObject receiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                                String strIdreceiptAdvice = (String) receiptAdvice.get("id");
                                System.out.println("id: " + strIdreceiptAdvice);
                                strDocumentNumber = (String) receiptAdvice.get("documentNumber");
                                System.out.println("documentNumber: " + strDocumentNumber);
                                String strStatus = "";
                                if (receiptAdvice.get("status") != null) {
                                    strStatus = (String) receiptAdvice.get("status");
                                    System.out.println("status: " + strStatus);
                                    stmt.setString(12, strStatus);
                                }
                                Boolean bolisAutogenerated = (Boolean) receiptAdvice.get("isAutogenerated");
                                System.out.println("isAutogenerated: " + bolisAutogenerated);
                                stmt.setString(10, strIdreceiptAdvice);
                                stmt.setString(11, strDocumentNumber);
                                if (bolisAutogenerated != null && bolisAutogenerated == true) {
                                    stmt.setInt(15, 1);
                                }
                            }
                            // When both receiptAdvice and despatchAdvice are present, this block
                            // runs last and its document number replaces the receipt one in
                            // parameter 6; the receipt's number stays in parameter 11.
                            if (jsonData.get("despatchAdvice") != null) {
                                JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                                strIddespatchAdvice = (String) despatchAdvice.get("id");
                                System.out.println("id: " + strIddespatchAdvice);
                                strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                                System.out.println("documentNumber: " + strDocumentNumber);
                                stmt.setString(5, strIddespatchAdvice);
                                stmt.setString(6, strDocumentNumber);
                                String strStatus = "";
                                if (despatchAdvice.get("status") != null) {
                                    strStatus = (String) despatchAdvice.get("status");
                                    stmt.setString(7, strStatus);
                                } else {
                                    stmt.setString(7, "");
                                }
                                System.out.println("status: " + strStatus);
                            }

                            // Every item is inserted, whatever its type, before the XML lookup for
                            // its despatch advice.
                            stmt.execute();
                            if ("".contentEquals("Error")) {

                                JSONObject jsonObjectReason = (JSONObject) JSONValue.parse((String) jsonData.get("reason"));
                                String strReason = (String) jsonData.get("reason");
                                System.out.println("reason: " + strReason);
                                String strGroup = (String) jsonObjectReason.get("Group");
                                System.out.println("Group: " + strGroup);
                                JSONArray jsonArrayMessage = (JSONArray) jsonObjectReason.get("Messages");
                                Iterator itMessage = jsonArrayMessage.iterator();
                                while (itMessage.hasNext()) {
                                    JSONObject jsonObjectMessage = (JSONObject) itMessage.next();
                                    Long longTypeMessage = (Long) jsonObjectMessage.get("Type");
                                    System.out.println("Type: " + longTypeMessage.toString());
                                    String strCodeMessage = (String) jsonObjectMessage.get("Code");
                                    System.out.println("Code: " + strCodeMessage);
                                    String strPathMessage = (String) jsonObjectMessage.get("Path");
                                    System.out.println("Path: " + strPathMessage);
                                    String strDescriptionMessage = (String) jsonObjectMessage.get("Description");
                                    System.out.println("Description: " + strDescriptionMessage);
                                }
                            }
                            // Runs after the insert, with the despatch-advice id as the first
                            // argument, only for items that carry a despatch-advice id.
                            if (strIddespatchAdvice != null && strIddespatchAdvice.length() > 0) {
                                upisiPodatkeCustomers(strIddespatchAdvice, strIdOtpremnice, subjektiId);
                            }

                        }
                        // Commits the remaining inserts once the whole page has been processed.
                        conn.commit();
                        if (stmt != null) {
                            stmt.close();
                        }
                    } else {
                        System.out.println("Nema podataka");
                        WaitDialog.hideDialog();
                        JOptionPane.showMessageDialog(null, "<html><font color=red size=5>Nema podataka pri pozivu API<br> Odgovor:<br>" + response + "<br><br>", "Ais poruka za vas", JOptionPane.INFORMATION_MESSAGE, iconSad);
                        System.out.println("Response Code= " + respCode);
                        System.out.println("Response= " + response.toString());
                    }
                    break;
                // For a 400 answer the error body is parsed to JSON, and the value of a key
                // containing ErrorCode is shown together with the raw body.
                case HttpURLConnection.HTTP_BAD_REQUEST:

                    try ( InputStream inputStream = connection.getErrorStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    String errorString = null;
                    String jsonStringErr = response.toString();
                    JSONObject objectErr = (JSONObject) JSONValue.parse(jsonStringErr);
                    Set<String> keySetErr = objectErr.keySet();
                    for (String key : keySetErr) {
                        Object value = objectErr.get(key);
                        System.out.printf("%s=%s (%s)\n", key, value, value.getClass().getSimpleName());
                        if (key.contains("ErrorCode")) {
                            errorString = value.toString();
                        }
                    }

                    NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: " + response + "\nGreska:" + errorString);
                    err.setTitle("Ais-Pmm poruka za vas");
                    DialogDisplayer.getDefault().notify(err);
                    break;
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Same request as ocitajEotpremnicaCustomersCount for page 0 of a date, returning totalCount
     * as an int, or 0 when the answer is not 200 or a request error occurs.
     */
    public Integer ocitajEotpremnicaCustomersCountSvi(int subjektiId, Date datum) {

        HttpsURLConnection connection;
        int intTotalCount = 0;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=0";
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }

                    System.out.println(response);
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    // The same narrowing as in the other count method: values beyond the int range
                    // wrap.
                    intTotalCount = (int) longTotalCount;
                    break;
            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return intTotalCount;

    }

    /**
     * Reads one page of changes for a date and, for receipt-advice-created items that carry both
     * ids, calls updateDokumentaCustomers with the subject, document kind and object. It sums the
     * 0/1 results and finishes with a dialog showing that total. No rows are inserted into the
     * change tables here.
     */
    public void ocitajEotpremnicaCustomersSvi(int subjektiId, int vrstadokumentaId, int objektiId, Date datum, int strana) {

        // The running total of matched documents across the page, shown to the user at the end.
        int brojUpdateSvi = 0;
        HttpsURLConnection connection;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterIspis = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "customers");
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + strana;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            int respCode = connection.getResponseCode();

            // Process the response
            StringBuilder response = null;

            switch (respCode) {
                case HttpURLConnection.HTTP_OK:

                    try ( InputStream inputStream = connection.getInputStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }

                    int intTotalCount;
                    System.out.println(response);
                    JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                    long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                    System.out.println(longTotalCount);
                    intTotalCount = (int) longTotalCount;
                    JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");

                    if (jsonArray.size() > 0) {
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JSONObject jsonObjectItem = (JSONObject) it.next();
                            String strDocumentNumber = "";
                            String strType = (String) jsonObjectItem.get("type");
                            System.out.println("type: " + strType);
                            String strIdreceiptAdvice = "";
                            JSONObject jsonData = (JSONObject) jsonObjectItem.get("data");
                            System.out.println(jsonData.toJSONString());
                            // contains matches the type as a substring, so only items whose type
                            // includes DeliveryCustomer.ReceiptAdviceCreated are passed on; the
                            // rest are only logged.
                            if (strType.contains("DeliveryCustomer.ReceiptAdviceCreated")) {
                                System.out.println("DeliveryCustomer.ReceiptAdviceCreated...");
                                JSONObject jsonDataR = (JSONObject) jsonObjectItem.get("data");
                                // An item of this type without a despatchAdvice or receiptAdvice
                                // object makes the id lookup throw a NullPointerException.
                                JSONObject despatchAdvice = (JSONObject) jsonDataR.get("despatchAdvice");
                                String strIddespatchAdvice = (String) despatchAdvice.get("id");
                                System.out.println("Id otpremnice...." + strIddespatchAdvice);
                                JSONObject receiptAdvice = (JSONObject) jsonDataR.get("receiptAdvice");
                                strIdreceiptAdvice = (String) receiptAdvice.get("id");
                                System.out.println("Id prijemnice..." + strIdreceiptAdvice);
                                // Both ids must be non-null and non-empty before the database
                                // function is called; otherwise the item adds nothing to the
                                // total.
                                if (strIdreceiptAdvice != null && strIdreceiptAdvice.length() > 0) {
                                    if (strIddespatchAdvice != null && strIddespatchAdvice.length() > 0) {
                                        // The returned value is 0 or 1. Three matching items out
                                        // of five give a final total of 3.
                                        int brojUpdate = updateDokumentaCustomers(strIddespatchAdvice, strIdreceiptAdvice, subjektiId, vrstadokumentaId, objektiId);
                                        brojUpdateSvi = brojUpdateSvi + brojUpdate;
                                    }
                                }
                            }

                        }

                    } else {
                        System.out.println("Nema podataka");
                        // The wait dialog is hidden here for the empty case and hidden again after
                        // the switch.
                        WaitDialog.hideDialog();
                        JOptionPane.showMessageDialog(null, "<html><font color=red size=5>Nema podataka pri pozivu API<br> Odgovor:<br>" + response + "<br><br>", "Ais poruka za vas", JOptionPane.INFORMATION_MESSAGE, iconSad);
                        System.out.println("Response Code= " + respCode);
                        System.out.println("Response= " + response.toString());
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:

                    try ( InputStream inputStream = connection.getErrorStream();) {

                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = inputStream.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    String errorString = null;
                    String jsonStringErr = response.toString();
                    JSONObject objectErr = (JSONObject) JSONValue.parse(jsonStringErr);
                    Set<String> keySetErr = objectErr.keySet();
                    for (String key : keySetErr) {
                        Object value = objectErr.get(key);
                        System.out.printf("%s=%s (%s)\n", key, value, value.getClass().getSimpleName());
                        if (key.contains("ErrorCode")) {
                            errorString = value.toString();
                        }
                    }

                    NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: " + response + "\nGreska:" + errorString);
                    err.setTitle("Ais-Pmm poruka za vas");
                    DialogDisplayer.getDefault().notify(err);
                    break;
            }
            // This summary dialog is shown after every status code, including 400 and unhandled
            // ones, in which case it reports 0.
            WaitDialog.hideDialog();
            JOptionPane.showMessageDialog(null, "<html><font color=red size=5>Završen update<br>otpremnice/prijemnice<br> Broj otpremnica:<br>" + brojUpdateSvi + "<br><br>", "Ais poruka za vas", JOptionPane.INFORMATION_MESSAGE);

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Calls the database function upisi_idprijemnice_customers_otpremnica with subject, document
     * kind, object, despatch id and receipt id. It returns 1 when the first row's id_dokumenta is
     * non-zero, and 0 for a zero id, no row or an SQLException. No commit is made here.
     */
    private int updateDokumentaCustomers(String strIddespatchAdvice, String strIdreceiptAdvice, int idSubjekta, int vrstadokumentaId, int objektiId) {
        int intBrojUpdate = 0;

        try {
            String upit = "SELECT id_dokumenta FROM upisi_idprijemnice_customers_otpremnica(?,?,?,?,?)";
            System.out.println(upit);
            PreparedStatement stmt = conn.prepareStatement(upit);
            stmt.setInt(1, idSubjekta);
            stmt.setInt(2, vrstadokumentaId);
            stmt.setInt(3, objektiId);
            stmt.setString(4, strIddespatchAdvice);
            stmt.setString(5, strIdreceiptAdvice);
            ResultSet rest = stmt.executeQuery();
            if (rest.next()) {
                System.out.println("Vracen ID....");
                System.out.println(rest.getInt(1));
                // A zero id counts as no match: a row holding 0 gives 0, a row holding 42 gives 1.
                if (rest.getInt(1) != 0) {
                    intBrojUpdate = 1;
                }
            }
            rest.close();
            stmt.close();

        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return intBrojUpdate;
    }

    /**
     * Looks up objekti_id for a given objekti_sifra and returns 0 when there is no row, the value
     * is 0, or the query fails.
     */
    private int vratiIdObjekta(int idObjekta) {
        int intIdObjekta = 0;
        try {
            // The code is an int, so the WHERE clause compares objekti_sifra with a plain number.
            String sql = "SELECT objekti.objekti_id FROM objekti WHERE objekti.objekti_sifra = " + idObjekta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);

            if (rset.next() && rset.getInt(1) != 0) {
                intIdObjekta = rset.getInt(1);
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }

        return intIdObjekta;
    }

    /**
     * Downloads a despatch advice's XML into memory and passes it, with the change id, to
     * prikaziEotpremnicuCustomers, which updates eotpremnica_change_customers. A non-200 answer is
     * shown in a dialog.
     */
    private void upisiPodatkeCustors(String IddespatchadviceCustomers, String idOtpremnicaCustomers,int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            System.out.println("Upisi podatke..." + IddespatchadviceCustomers);
            System.out.println(IddespatchadviceCustomers);
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceCustomers + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor.... za update..");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                System.out.println("disposition...");
                System.out.println(disposition);
                String contentType = connection.getContentType();
                System.out.println("contentType...");
                System.out.println(contentType);
                int contentLength = connection.getContentLength();
                System.out.println("contentLength...");
                System.out.println(contentLength);
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    // With a disposition of attachment; filename=a1.xml, index is 12 and intexxml
                    // is 23, so the substring runs from 21 to 27 and yields a1.xml. A header
                    // without ".xml" makes the end index 3, which throws
                    // StringIndexOutOfBoundsException.
                    int intexxml = disposition.indexOf(".xml");
                    if (index > 0) {
                        fileName = disposition.substring(index + 9, intexxml + 4);
                        System.out.println("Ociscen fileName= " + fileName);
                    }
                } else {
                    // The file name is only logged; the XML is not written to disk on this path.
                    fileName = "probaXML";
                }
                StringBuilder response;

                try ( InputStream inputStream = connection.getInputStream();) {
                    byte[] res = new byte[2048];
                    int i = 0;
                    response = new StringBuilder();
                    while ((i = inputStream.read(res)) != -1) {
                        response.append(new String(res, 0, i, "UTF-8"));
                    }
                }
                // The whole XML body is held as one string and parsed in memory instead of being
                // saved.
                prikaziEotpremnicuCustomers(idOtpremnicaCustomers, response.toString());

            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Parses the despatch advice XML and takes the EndpointID of the Party under
     * DespatchSupplierParty (pibPosiljaoca) and under DeliveryCustomerParty (pibPrimaoca). Both
     * are written to the eotpremnica_change_customers row whose idotpremnica is
     * idOtpremnicaCustomers. A missing element leaves its value empty.
     */
    private void prikaziEotpremnicuCustomers(String idOtpremnicaCustomers, String response) {
        // A string decoded from UTF-8 bytes can start with the byte-order mark U+FEFF. The parser
        // treats that character as content before the prolog and rejects it, so it is stripped
        // first.
        StringBuilder sb = new StringBuilder(response);
        if (sb.length() > 0 && sb.charAt(0) == '\uFEFF') {
            sb.deleteCharAt(0);
        } else {
            System.out.println("No BOM found at the beginning of the StringBuilder.");
        }
        response = sb.toString();
        try {
            // parsiranje XML odgovora u DOM parseru
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required for the wildcard-namespace lookups by local name
            // used below.
            dbFactory.setNamespaceAware(true);
            // With this feature on, any DOCTYPE in the response makes parse throw a SAXException,
            // which is reported and ends the method without an update.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(response)));
            // Merges adjacent text nodes, so the first child that getTagValueNS reads holds the
            // element's whole text.
            doc.getDocumentElement().normalize();
            String pibPosiljaoca = "";
            String pibPrimaoca = "";
            NodeList nodeListDespatchSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchSupplierParty");
            // Party is searched among all descendants of each DespatchSupplierParty. When several
            // Party elements exist, the last one processed decides the value, and a Party without
            // EndpointID resets it to empty.
            for (int temp = 0; temp < nodeListDespatchSupplierParty.getLength(); temp++) {
                Node nNode = nodeListDespatchSupplierParty.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    NodeList nListParty = eElement.getElementsByTagNameNS("*", "Party");
                    if (nListParty.getLength() > 0) {
                        for (int temp61 = 0; temp61 < nListParty.getLength(); temp61++) {
                            Node nNode61 = nListParty.item(temp61);
                            // getElementsByTagNameNS returns only elements, so this cast holds
                            // before the type check.
                            Element eElement61 = (Element) nNode61;
                            if (nNode61.getNodeType() == Node.ELEMENT_NODE) {
                                pibPosiljaoca = getTagValueNS("EndpointID", eElement61);
                            }
                        }
                    }
                }
            }
            NodeList nodeListDeliveryCustomerParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DeliveryCustomerParty");
            // Same search under DeliveryCustomerParty, giving the receiver's EndpointID with the
            // same last-one-wins rule.
            for (int tempc = 0; tempc < nodeListDeliveryCustomerParty.getLength(); tempc++) {
                Node nNodec = nodeListDeliveryCustomerParty.item(tempc);
                if (nNodec.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNodec;
                    NodeList nListParty = eElement.getElementsByTagNameNS("*", "Party");
                    if (nListParty.getLength() > 0) {
                        for (int temp61 = 0; temp61 < nListParty.getLength(); temp61++) {
                            Node nNode61 = nListParty.item(temp61);
                            Element eElement61 = (Element) nNode61;
                            if (nNode61.getNodeType() == Node.ELEMENT_NODE) {
                                pibPrimaoca = getTagValueNS("EndpointID", eElement61);
                            }
                        }
                    }
                }
            }

            System.out.println("pibPosiljaoca...");
            System.out.println(pibPosiljaoca);
            System.out.println("pibPrimaoca...");
            System.out.println(pibPrimaoca);

            System.out.println("pibPrimaoca subjekt");
            System.out.println(pibPrimaoca);

            // The update is keyed on idotpremnica, the change-item id inserted as parameter 1 in
            // napuniTabeluEotpremniceCustomers. If no row matches, zero rows are updated and no error is
            // raised.
            try ( PreparedStatement stmtu = conn.prepareStatement("update eotpremnica_change_customers set "
                    + " pib_posiljaoca=?, pib_primaoca=? where idotpremnica=?");) {
                // Empty strings are stored for parties that are missing, instead of SQL NULL.
                stmtu.setString(1, pibPosiljaoca);
                stmtu.setString(2, pibPrimaoca);
                stmtu.setString(3, idOtpremnicaCustomers);
                stmtu.execute();

                // This commit also covers inserts still pending on the shared connection from the
                // calling loop.
                conn.commit();
                if (stmtu != null) {
                    stmtu.close();
                }
            } catch (SQLException e) {
            } finally {
                // This commit runs after both success and a swallowed SQLException, so pending
                // changes on the shared connection are committed either way.
                try {
                    conn.commit();
                } catch (SQLException e) {
                }
            }

        } catch (ParserConfigurationException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SAXException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Same download as upisiPodatkeCustors. The despatch-advice id comes first and the change id
     * second; upisiPodatkeCustomersJedan takes them the other way round.
     */
    private void upisiPodatkeCustomers(String IddespatchadviceCustomers, String idOtpremnicaCustomers,int subjektiId) {
        // The request, header handling and file-name logging match upisiPodatkeCustomersJedan;
        // only the argument order and the parsing method called afterwards differ.
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            System.out.println("Upisi podatke..." + IddespatchadviceCustomers);
            System.out.println(IddespatchadviceCustomers);
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceCustomers + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor.... za update..");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                System.out.println("disposition...");
                System.out.println(disposition);
                String contentType = connection.getContentType();
                System.out.println("contentType...");
                System.out.println(contentType);
                int contentLength = connection.getContentLength();
                System.out.println("contentLength...");
                System.out.println(contentLength);
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    int intexxml = disposition.indexOf(".xml");
                    if (index > 0) {
                        fileName = disposition.substring(index + 9, intexxml + 4);
                        System.out.println("Ociscen fileName= " + fileName);
                    }
                } else {
                    fileName = "probaXML";
                }
                StringBuilder response;

                try ( InputStream inputStream = connection.getInputStream();) {
                    byte[] res = new byte[2048];
                    int i = 0;
                    response = new StringBuilder();
                    while ((i = inputStream.read(res)) != -1) {
                        response.append(new String(res, 0, i, "UTF-8"));
                    }
                }
                // The change id, not the despatch id, identifies the row to update in
                // eotpremnica_change_customers.
                prikaziEotpremnicuCustomers(idOtpremnicaCustomers, response.toString());

            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Downloads the despatch-advice XML for strIddespatchAdvice and passes it with the change id
     * to prikaziEotpremnicuCustomersJedan, which updates eotpremnica_change_customers_one. It is
     * called only from ocitajEotpremnicaCustomers, right after the matching insert.
     */
    private void upisiPodatkeCustomersJedan(String strIdOtptemnice,String strIddespatchAdvice,int subjektiId) {
        try {
            String strUrlEotpremnica = vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            System.out.println("Upisi podatke..." + strIddespatchAdvice);
            System.out.println(strIddespatchAdvice);
            // The despatch id, the second argument, builds the URL, while the first argument only
            // travels on to the update.
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + strIddespatchAdvice + "/xml/download";
            System.out.println(urlGet);
            URLConnection urlConnection = new URL(urlGet).openConnection();
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            trustAllHosts(connection);
            String strApiKeyEotpremnicaSubjekt = vratiApiKeyEotpremnicaSubjekta(subjektiId);
            connection.setRequestProperty("Api-key", strApiKeyEotpremnicaSubjekt);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            int responseCode = connection.getResponseCode();
            System.out.println("Odgovor.... za update..");
            System.out.println(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                System.out.println("disposition...");
                System.out.println(disposition);
                String contentType = connection.getContentType();
                System.out.println("contentType...");
                System.out.println(contentType);
                int contentLength = connection.getContentLength();
                System.out.println("contentLength...");
                System.out.println(contentLength);
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    int intexxml = disposition.indexOf(".xml");
                    if (index > 0) {
                        // From filename=x.xml this extracts x.xml, for logging only. A header
                        // lacking ".xml" makes this substring throw.
                        fileName = disposition.substring(index + 9, intexxml + 4);
                        System.out.println("Ociscen fileName= " + fileName);
                    }
                } else {
                    fileName = "probaXML";
                }
                StringBuilder response;

                try ( InputStream inputStream = connection.getInputStream();) {
                    byte[] res = new byte[2048];
                    int i = 0;
                    response = new StringBuilder();
                    while ((i = inputStream.read(res)) != -1) {
                        response.append(new String(res, 0, i, "UTF-8"));
                    }
                }
                // The inserted row is keyed by the change id, so this argument must be the id
                // bound as parameter 1 in the insert.
                prikaziEotpremnicuCustomersJedan(strIdOtptemnice, response.toString());

            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\nServer replied HTTP code:" + responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);

            }

            connection.disconnect();

        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Parses a despatch-advice XML string exactly as prikaziEotpremnicuCustomers does, taking the
     * EndpointIDs under DespatchSupplierParty and DeliveryCustomerParty, but writes them to
     * eotpremnica_change_customers_one. An SQLException is swallowed, and a parse failure is
     * reported without any update.
     */
    private void prikaziEotpremnicuCustomersJedan(String idOtpremnice, String response) {
        StringBuilder sb = new StringBuilder(response);
        // The byte-order mark is removed so the DOM parser accepts the first character as the
        // start of the prolog.
        if (sb.length() > 0 && sb.charAt(0) == '\uFEFF') {
            sb.deleteCharAt(0);
        } else {
            System.out.println("No BOM found at the beginning of the StringBuilder.");
        }
        response = sb.toString();
        try {
            // parsiranje XML odgovora u DOM parseru
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new StringReader(response)));
            doc.getDocumentElement().normalize();
            String pibPosiljaoca = "";
            String pibPrimaoca = "";
            // The last Party under any DespatchSupplierParty sets the sender value. A Party with
            // no EndpointID resets it to empty.
            NodeList nodeListDespatchSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchSupplierParty");
            for (int temp = 0; temp < nodeListDespatchSupplierParty.getLength(); temp++) {
                Node nNode = nodeListDespatchSupplierParty.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    NodeList nListParty = eElement.getElementsByTagNameNS("*", "Party");
                    if (nListParty.getLength() > 0) {
                        for (int temp61 = 0; temp61 < nListParty.getLength(); temp61++) {
                            Node nNode61 = nListParty.item(temp61);
                            Element eElement61 = (Element) nNode61;
                            if (nNode61.getNodeType() == Node.ELEMENT_NODE) {
                                pibPosiljaoca = getTagValueNS("EndpointID", eElement61);
                            }
                        }
                    }
                }
            }
            NodeList nodeListDeliveryCustomerParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DeliveryCustomerParty");
            for (int tempc = 0; tempc < nodeListDeliveryCustomerParty.getLength(); tempc++) {
                Node nNodec = nodeListDeliveryCustomerParty.item(tempc);
                if (nNodec.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNodec;
                    NodeList nListParty = eElement.getElementsByTagNameNS("*", "Party");
                    if (nListParty.getLength() > 0) {
                        for (int temp61 = 0; temp61 < nListParty.getLength(); temp61++) {
                            Node nNode61 = nListParty.item(temp61);
                            Element eElement61 = (Element) nNode61;
                            if (nNode61.getNodeType() == Node.ELEMENT_NODE) {
                                pibPrimaoca = getTagValueNS("EndpointID", eElement61);
                            }
                        }
                    }
                }
            }

            System.out.println("pibPosiljaoca...DespatchSupplierParty");
            System.out.println(pibPosiljaoca);
            System.out.println("pibPrimaoca...DeliveryCustomerParty");
            System.out.println(pibPrimaoca);

            try ( PreparedStatement stmtu = conn.prepareStatement("update eotpremnica_change_customers_one set "
                    + " pib_posiljaoca=?, pib_primaoca=? where idotpremnica=?");) {
                // No matching idotpremnica means zero rows updated and no error raised.
                stmtu.setString(1, pibPosiljaoca);
                stmtu.setString(2, pibPrimaoca);
                stmtu.setString(3, idOtpremnice);
                stmtu.execute();

                conn.commit();
                if (stmtu != null) {
                    stmtu.close();
                }
            } catch (SQLException e) {
            } finally {
                // Commits whether or not the update succeeded; any failure of this commit is
                // ignored as well.
                try {
                    conn.commit();
                } catch (SQLException e) {
                }
            }

        } catch (ParserConfigurationException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SAXException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns the value of the first child of the first descendant whose local name is sTag, in
     * any namespace. For <cbc:EndpointID>123</cbc:EndpointID> that is 123. It returns an empty
     * string when no such element exists or it has no children, and null if the first child is
     * itself an element.
     */
    private static String getTagValueNS(String sTag, Element eElement) {
        String strVrednost = "";
        // The lookup runs twice, once to test for a match and once to read it, so both calls see
        // the same first match.
        if (eElement.getElementsByTagNameNS("*", sTag).item(0) != null) {
            NodeList nlList = eElement.getElementsByTagNameNS("*", sTag).item(0).getChildNodes();
            if (nlList.getLength() > 0) {
                Node nValue = nlList.item(0);
                strVrednost = nValue.getNodeValue();
            }
        }
        return strVrednost;
    }

    /**
     * Returns the statusDateUtc value from the last status lookup, or null if that response lacked
     * it. It returns the strDatumStatusaStatusa field, not strDatumStatusa.
     */
    public String getStrDatumStatusa() {
        return strDatumStatusaStatusa;
    }

    /**
     * Returns createdDateUtc from the last ocitajEotpremnicaCustomersStatus call, or null when
     * that response had none.
     */
    public String getStrDatumStatusaKreiranja() {
        return strDatumStatusaKreiranja;
    }

    /**
     * Returns the last status seen by ocitajEotpremnicaCustomersStatus. A later lookup without a
     * status does not clear it.
     */
    public String getStrStatusOcitan() {
        return strStatusOcitan;
    }

}
