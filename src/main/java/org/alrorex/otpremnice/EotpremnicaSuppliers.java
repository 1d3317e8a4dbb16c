package org.alrorex.otpremnice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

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

public class EotpremnicaSuppliers {

    /**
     * Taken once from Konekcija.uzmiKonekciju when the instance is created and shared by every
     * query, insert and commit in the class; nothing in this class closes it.
     */
    Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Size in bytes of the chunk used by the file-download copy loops; each read returns at most
     * 4096 bytes, which are written straight to the file, so a 10000-byte body needs at least
     * three writes, for example 4096, 4096 and 1808 bytes.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Loaded from the classpath when the instance is created and shown only in the message boxes
     * that report an empty page of the /changes feed.
     */
    ImageIcon iconSad = new ImageIcon(getClass().getResource("/org/alrorex/api/images/sad-face48.gif"));
    private String strDatumStatusaOcitan;
    /**
     * Set at the end of ocitajEotpremnicaSuppliersStatus, to strDatumStatusaOcitan when that is
     * non-null and otherwise to an empty string; getStrDatumStatusa returns
     * strDatumStatusaStatusa, not this field.
     */
    private String strDatumStatusa;
    /**
     * Delivery confirmation date text from the last successful ocitajEotpremnicaSuppliersStatus
     * call, or null when that reply had no deliveryConfirmationDateUtc; read by
     * getStrDatumStatusaPotvrde.
     */
    private String strDatumStatusaPotvrde;
    /**
     * createdDateUtc text from the last successful status call, or null when that reply lacked it;
     * read by getStrDatumStatusaKreiranja.
     */
    private String strDatumStatusaKreiranja;
    /**
     * statusDateUtc text from the last successful status call, or null when that reply lacked it;
     * this is the value getStrDatumStatusa returns.
     */
    private String strDatumStatusaStatusa;
    /**
     * transportationStartDate text from the last successful status call, or null when that reply
     * lacked it; read by getStrDatumStatusaStartTransport.
     */
    private String strDatumStatusaStartTransporta;
    /**
     * Status text from the last reply that carried a status; unlike the date fields it is not
     * cleared when a later reply omits status, so it can hold an older value, and it is null until
     * a status has been read.
     */
    private String strStatusOcitan;
    //API otpremnice
    
    public void snimiXMLFileEotpremnicaSupliers(String IddespatchadviceSupliers, int subjektiId){
        // Entry point for saving a despatch advice's XML: it proposes a file name, lets the user
        // pick a path in the SnimiFajlXML chooser, normalises the extension, and passes the file
        // to snimiXMLSuppliers, which performs the download. Cancelling the dialog means no
        // request is sent.
        String defFajl = "Supl_otp_"+IddespatchadviceSupliers;
        // Dots and slashes become underscores and double quotes are dropped, so the proposed name
        // has no slash and no extension; an id of "a.b/7" gives "Supl_otp_a_b_7". Backslashes and
        // all other characters are kept as they are.
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        // Only the approve button label and the suggested file are changed on the chooser that
        // getIzbor returns.
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        // Any result other than APPROVE_OPTION, such as cancel or an error, ends the method
        // without a download.
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            // The chooser can approve with no selected file, so the path is derived only when a
            // file object is present.
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                // ".xml" is searched in the whole path, the other dot only in the file name.
                // "C:\d\a.xml.bak" is cut back to "C:\d\a.xml", and "/home/u/otp" or "/home/u.v/otp"
                // gets ".xml". "/home/u/otp.txt" is kept as typed because its name already contains
                // a dot. The match is case-sensitive, so "A.XML" also stays unchanged.
                int tackaXml = imeFajlao.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".xml");
                }
                System.out.println(defFajl);
                // No existence check is made here; the download later opens a FileOutputStream on
                // this path, which replaces the contents of a file that is already there.
                file = new File(imeFajlao);
                this.snimiXMLSuppliers(file,IddespatchadviceSupliers,subjektiId);
            }
        }
    
    }
  /**
   * Downloads the XML of despatch advice IddespatchadviceSupliers for subject subjektiId into
   * file. A 200 reply is copied byte for byte into the file and confirmed in a notification, any
   * other code is reported with that code, and URL or network errors are only printed.
   */
  private void snimiXMLSuppliers(File file, String IddespatchadviceSupliers, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            // String.replace changes every occurrence, so a stored base ending in "/requests" ends
            // in "/suppliers" afterwards; a base without that word is used unchanged.
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            // With id "42" the request goes to
            // "<base>/suppliers/despatch-advices/42/xml/download"; the id is inserted as given,
            // without URL encoding, so it must not contain spaces or reserved characters.
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceSupliers + "/xml/download";
            System.out.println(urlGet);
            
           // If vratiUrlEotpremnica returned an empty string, the text has no protocol, the URL
           // constructor throws MalformedURLException, and the catch below only prints it.
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           // The stored URL must use https: an http URL yields a plain HttpURLConnection, and this
           // cast then throws ClassCastException, which none of the catch blocks here handle.
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           // Installs a socket factory from a fresh TLS context before the connection is opened;
           // the previous factory that the call returns is not kept.
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           // The key goes in an Api-key header; when the subject has no key, the header is still
           // sent, with an empty value.
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           // No body is ever written, and HttpURLConnection turns a GET into a POST only when
           // getOutputStream is called, so the request stays a GET.
           connection.setDoOutput(true);
           // getResponseCode connects, sends the request and reads the status line, so an
           // unreachable host or a TLS failure surfaces here as an IOException.
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
           // Only 200 counts as success; every other code, other 2xx codes included, goes to the
           // failure notification and nothing is written to disk.
           if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
                    // fileName keeps everything from "filename=" onward, prefix included:
                    // "attachment; filename=x.xml" gives "filename=x.xml". An index of 0 is
                    // rejected, so a header that starts with "filename=" leaves the name empty.
                    // The value is only logged, and the file is always saved at the user's chosen
                    // path.
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        fileName = disposition.substring(index);
                    }
                } else {
                    // The fallback applies only when the header is absent; a header without
                    // "filename=" leaves fileName empty.
                    fileName = "probaXML";
                }
                System.out.println("Content-Type = " + contentType);
                System.out.println("Content-Disposition = " + disposition);
                System.out.println("Content-Length = " + contentLength);
                System.out.println("fileName = " + fileName);

                // The body is copied exactly as received; Content-Type and Content-Length are only
                // logged.
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                // Both streams are closed by try-with-resources even if a read or write fails; the
                // exception then reaches the outer IOException catch, the notification is skipped,
                // and the file can be left partly written.
                try (InputStream inputStream = connection.getInputStream();
                        FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {
                    int bytesRead = -1;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                // Reached only after both streams are closed, so the file is complete when the
                // user sees the message.
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Suppliers:\n"
                        + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                // The user sees only the status code; any error body the server sent is not read.
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("No file to download. Server replied HTTP code: " + responseCode);
            }
            // Disconnect runs only on the normal path and is skipped when an exception jumps to a
            // catch block.
            connection.disconnect();
        } catch (MalformedURLException ex) {
            // These failures are only logged through Exceptions.printStackTrace; this method shows
            // the user no notification for them.
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
   
  /**
   * Downloads the signature file of a despatch advice. It differs from snimiXMLSuppliers only in
   * the "/signature/download" path, in the message text, and in closing its streams by explicit
   * calls instead of try-with-resources.
   */
  private void snimiXMLSuppliersSignature(File file, String IddespatchadviceSupliers, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            // For id "42" the path becomes
            // "<base>/suppliers/despatch-advices/42/signature/download".
            String urlGet = strUrlEotpremnica + "/despatch-advices/" + IddespatchadviceSupliers + "/signature/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
           if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                // The streams are closed by the explicit calls after the loop, which run only when
                // the copy finishes without an exception.
                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                // The output file is closed before the notification, so its contents are flushed
                // by the time the user is told the download finished.
                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen Download XML Suppliers Signature:\n"
                        + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * Same dialog and naming rules as snimiXMLFileEotpremnicaSupliers, with .pdf in place of .xml,
     * followed by the PDF download.
     */
    public void snimiPDFFileEotpremnicaSupliers(String IddespatchadviceSuppliers, int subjektiId) {
      String defFajl = "Supl_otp_"+IddespatchadviceSuppliers;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
      File file = null;
        SnimiFajlPDF sf = new SnimiFajlPDF(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                // Same case-sensitive search as in the XML dialogs, here for ".pdf".
                int tackaXml = imeFajlao.indexOf(".pdf");
                // tacka is searched in the name only, so a chosen name such as "otp.v2" is kept as
                // typed and gets no ".pdf", while "otp" becomes "otp.pdf".
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".pdf");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".pdf");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                // The derived file goes to snimiPDFSuppliers, which makes the PDF request for the
                // same subject.
                this.snimiPDFSuppliers(file,IddespatchadviceSuppliers,subjektiId);
            }
        }
    
    }
    /**
     * Downloads the PDF of a despatch advice from
     * "<base>/suppliers/despatch-advices/<id>/pdf/download", with the same header, status handling
     * and stream copying as snimiXMLSuppliers. The bytes are written unchanged, so the file holds
     * whatever the server sends with a 200 reply.
     */
    private void snimiPDFSuppliers(File file, String IddespatchadviceSupplier, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            String urlGet = strUrlEotpremnica + "/despatch-advices/"+IddespatchadviceSupplier+"/pdf/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                try (InputStream inputStream = connection.getInputStream();
                        FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {
                    int bytesRead = -1;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadPDF Suppliers:\n"
                        + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download PGF:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * Same dialog rules as snimiXMLFileEotpremnicaSupliers, with the prefix Supl_otp_sign_, followed
     * by the signature download.
     */
    public void snimiXMLFileEotpremnicaSupliersSignature(String IddespatchadviceSupliers, int subjektiId) {
      String defFajl = "Supl_otp_sign_"+IddespatchadviceSupliers;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
      File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                int tackaXml = imeFajlao.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".xml");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                // Hands the file to snimiXMLSuppliersSignature, so this dialog leads to a
                // signature download rather than the despatch XML.
                this.snimiXMLSuppliersSignature(file,IddespatchadviceSupliers,subjektiId);
            }
        }
    
    }
    
    /**
     * Save dialog for a receipt advice's XML. It uses the same name cleaning and extension rules
     * as snimiXMLFileEotpremnicaSupliers with the prefix "Supl_prij_", so id "r/9" is proposed as
     * "Supl_prij_r_9", and the chosen file goes to snimiXMLPrijemnicaSuppliers.
     */
    public void snimiXMLFileEprijemnicaSupliers(String idreceiptadvice, int subjektiId) {
        String defFajl = "Supl_prij_"+idreceiptadvice;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                int tackaXml = imeFajlao.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".xml");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                this.snimiXMLPrijemnicaSuppliers(file, idreceiptadvice, subjektiId);
            }
        }
    }

    /**
     * Downloads receipt-advice XML from "<base>/suppliers/receipt-advices/<id>/xml/download". The
     * request headers, the rule that only 200 is success, and the error reporting match the
     * despatch-advice downloads, and the streams are closed explicitly after the copy.
     */
    private void snimiXMLPrijemnicaSuppliers(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            String urlGet = strUrlEotpremnica + "/receipt-advices/"+idreceiptadvice+"/xml/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Suppliers prijemnica:\n"
                        + file.getPath());
                d.setTitle("Ais poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * Signature counterpart of snimiXMLPrijemnicaSuppliers, reading
     * "<base>/suppliers/receipt-advices/<id>/signature/download"; its success message has the same
     * text as the receipt XML one, so the message alone does not tell the two downloads apart.
     */
    private void snimiXMLPrijemnicaSuppliersSignature(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            String urlGet = strUrlEotpremnica + "/receipt-advices/"+idreceiptadvice+"/signature/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Suppliers prijemnica:\n"
                        + file.getPath());
                d.setTitle("Ais poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * Save dialog for a receipt-advice signature, proposing "Supl_prij_sign_" plus the cleaned id
     * and ending in snimiXMLPrijemnicaSuppliersSignature.
     */
    public void snimiXMLFileEprijemnicaSupliersSignature(String idreceiptadvice, int subjektiId) {
        String defFajl = "Supl_prij_sign_"+idreceiptadvice;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                int tackaXml = imeFajlao.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".xml");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                this.snimiXMLPrijemnicaSuppliersSignature(file, idreceiptadvice, subjektiId);
            }
        }
    }

    /**
     * Same signature download as snimiXMLPrijemnicaSuppliersSignature, except that "requests" is
     * rewritten to "customers". A base ending in "/requests" therefore yields
     * "<base>/customers/receipt-advices/<id>/signature/download", with the same subject key sent.
     */
    private void snimiXMLPrijemnicaCustomersSignature(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "customers");
            String urlGet = strUrlEotpremnica + "/receipt-advices/"+idreceiptadvice+"/signature/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadXML Customers prijemnica:\n"
                        + file.getPath());
                d.setTitle("Ais poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * PDF save dialog for a receipt advice: the proposed name is "Supl_prij_" plus the cleaned id,
     * ".pdf" is handled as in snimiPDFFileEotpremnicaSupliers, and snimiPDFPrijemnicaSuppliers
     * does the download.
     */
    public void snimiPDFFileEprijemnicaSupliers(String idreceiptadvice, int subjektiId) {
        String defFajl = "Supl_prij_"+idreceiptadvice;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
        File file = null;
        SnimiFajlPDF sf = new SnimiFajlPDF(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                int tackaXml = imeFajlao.indexOf(".pdf");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".pdf");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".pdf");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                this.snimiPDFPrijemnicaSuppliers(file, idreceiptadvice, subjektiId);
            }
        }
    
    }

    /**
     * Fetches a receipt advice's PDF from "<base>/suppliers/receipt-advices/<id>/pdf/download" and
     * copies the body unchanged into file; a non-200 code produces only a notification showing
     * that code.
     */
    private void snimiPDFPrijemnicaSuppliers(File file, String idreceiptadvice, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            String urlGet = strUrlEotpremnica + "/receipt-advices/"+idreceiptadvice+"/pdf/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen DownloadPDF Suppliers prijemnica:\n"
                        + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download PGF:\n"+
                    "Server replied HTTP code:"+responseCode);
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

    //XML-ovi application
    public void snimiXMLFileEapplicationSupliers(String idapplicationresponse, int subjektiId) {
       // Save dialog for an application response's XML, proposing "Supl_app_" plus the cleaned id;
       // the derived path goes to snimiXMLApplicationsSuppliers.
       String defFajl = "Supl_app_"+idapplicationresponse;
        defFajl = defFajl.replace(".","_"); 
        defFajl = defFajl.replace("/","_");
        defFajl = defFajl.replace("\"","");
        System.out.println(defFajl);
        File file = null;
        SnimiFajlXML sf = new SnimiFajlXML(null, true);
        sf.getIzbor().setApproveButtonText("Sačuvaj");
        sf.getIzbor().setSelectedFile(new File(defFajl));
        int response = sf.getIzbor().showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            if (sf.getIzbor().getSelectedFile() != null) {
                String imeFajlao = sf.getIzbor().getSelectedFile().getPath();
                int tackaXml = imeFajlao.indexOf(".xml");
                int tacka = sf.getIzbor().getSelectedFile().getName().indexOf(".");
                if (tackaXml > 0) {
                    imeFajlao = imeFajlao.substring(0, tackaXml).concat(".xml");
                } else if (tacka == -1) {
                    imeFajlao = imeFajlao.concat(".xml");
                }
                System.out.println(defFajl);
                file = new File(imeFajlao);
                this.snimiXMLApplicationsSuppliers(file,idapplicationresponse,subjektiId);
            }
        }
    }
    /**
     * Downloads application-response XML from
     * "<base>/suppliers/application-responses/<id>/xml/download"; apart from that path and its
     * messages, it follows snimiXMLPrijemnicaSuppliers step by step.
     */
    private void snimiXMLApplicationsSuppliers(File file, String idapplicationresponse, int subjektiId) {
        try {
            String strUrlEotpremnica = this.vratiUrlEotpremnica(subjektiId);
            strUrlEotpremnica = strUrlEotpremnica.replace("requests", "suppliers");
            String urlGet = strUrlEotpremnica + "/application-responses/"+idapplicationresponse+"/xml/download";
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           final int responseCode  = connection.getResponseCode();
           
           System.out.println("Odgovor....");
           System.out.println(responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = connection.getHeaderField("Content-Disposition");
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                if (disposition != null) {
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

                InputStream inputStream = connection.getInputStream();
                // opens an output stream to save into file
                String saveFilePath = file.getPath();
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                NotifyDescriptor d = new NotifyDescriptor.Message("Završen Download XML Suppliers application:\n"
                        + file.getPath());
                d.setTitle("Ais-Pmm poruka za vas");
                DialogDisplayer.getDefault().notify(d);
                System.out.println("File downloaded..................");
            } else {
                NotifyDescriptor d = new NotifyDescriptor.Message("Nije uradjen download XML:\n"+
                    "Server replied HTTP code:"+responseCode);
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
     * Returns the API key stored for subject idSubjekta in subjekti.api_key_otpremnica. The result
     * is an empty string, never null, when no row matches, the column is NULL or the query throws;
     * callers then send an empty Api-key header.
     */
    private String vratiApiKeyEotpremnicaSubjekta(int idSubjekta) {
        String apiKeyEotpremnicaSubjekta ="";
        try {
            String sql  = "SELECT subjekti.api_key_otpremnica FROM subjekti WHERE subjekti.subjekti_id = "+idSubjekta;
            try (Statement stmt = conn.createStatement();
                    ResultSet rset = stmt.executeQuery(sql)) {
            // Only the first row is read; if several rows matched the id, the rest are ignored.
            if(rset.next())
            if(rset.getString(1)!= null)            
              apiKeyEotpremnicaSubjekta =rset.getString(1);
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return apiKeyEotpremnicaSubjekta;
    }
    
    /**
     * Returns subjekti.url_otpremnica_sef for the subject, the base from which every request URL
     * is built. Like the key lookup, it yields an empty string for a missing row, a NULL column or
     * an SQLException, and the callers' URL construction then fails with MalformedURLException.
     */
    private String vratiUrlEotpremnica(int idSubjekta) {
        String urlEotpremnica ="";
        try {
            // idSubjekta is an int, so the concatenated query text contains only its decimal
            // digits and, for negative values, a minus sign.
            String sql  = "SELECT subjekti.url_otpremnica_sef FROM subjekti WHERE subjekti.subjekti_id = "+idSubjekta;
            try (Statement stmt = conn.createStatement();
                    ResultSet rset = stmt.executeQuery(sql)) {
            if(rset.next())
            if(rset.getString(1)!= null)            
              urlEotpremnica =rset.getString(1);
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
        return urlEotpremnica;
    }

     /**
      * Replaces the connection's SSL socket factory with one from a newly initialised TLS context
      * and returns the factory that was there before. It must run before the connection connects,
      * because the factory is used when the TLS socket is created; every caller here invokes it
      * right after openConnection and before getResponseCode.
      */
     private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            // TLS context with the default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            // The key manager argument is null as well, so the installed providers' default key
            // managers are used, and the SecureRandom seeds the context.
            sc.init(null, null, new java.security.SecureRandom());
            SSLSocketFactory newFactory = sc.getSocketFactory();
            connection.setSSLSocketFactory(newFactory);
        } catch (Exception e) {
            System.out.println("Error" + e);
        }
        // Every caller in this class discards the returned factory, so it is never put back on the
        // connection.
        return oldFactory;
    }
    
    /**
     * Reads one page of the /changes feed for the given date and stores in
     * eotpremnica_change_suppliers_one only the items whose despatchAdvice id equals
     * IddespatchadviceSuppliers. Each item's top-level id, type, date and requestId, plus fields
     * from its applicationResponse, receiptAdvice and despatchAdvice sections, fill one 17-column
     * insert, and the page's rows are committed together. A 400 reply is shown with the error code
     * it carries, and other codes end the method silently.
     */
    public void ocitajEotpremnicaSuppliers(String IddespatchadviceSuppliers,int subjektiId,Date datum,int strana) {
        try {
            // The formatter is created on each call, so no SimpleDateFormat instance is shared
            // between calls or threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            // The date is sent as yyyy-MM-dd and the page number as passed in, so asking for page
            // 2 of a date yields "<base>/suppliers/changes?date=<yyyy-MM-dd>&page=2".
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + strana;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           // Only 200 and 400 are handled; any other code, such as 401 or 500, falls to the
           // default branch and the method ends without a message.
           switch (respCode){
               case 200:{
                    InputStream inputStream;

                    try {
                        inputStream = connection.getInputStream();
                        try (InputStream in = inputStream) {
                            // The body is read in chunks of up to 2048 bytes, each decoded as
                            // UTF-8 and appended, until read returns -1 at the end of the stream.
                            byte[] res = new byte[2048];
                            int i = 0;
                            response = new StringBuilder();
                            while ((i = in.read(res)) != -1) {
                                response.append(new String(res, 0, i, "UTF-8"));
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        // A read failure leaves the switch through this break, so nothing is
                        // parsed or inserted.
                        break;
                    }
                   System.out.println(response);
                   // json-simple parses integers as Long, which is why totalCount is cast to long;
                   // the reply must be a JSON object holding totalCount and an items array for
                   // these casts and the unboxing to succeed.
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   System.out.println(longTotalCount);
                   int intTotalCount = (int) longTotalCount; 
                   JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                   // An empty items array ends the work for this page: the wait dialog is hidden
                   // before the modal message box shows the raw reply, and the break skips the
                   // inserts and the commit.
                   if(jsonArray.size() <= 0){
                    System.out.println("Nema podataka");
                    WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Nema podataka pri pozivu API<br>"+
                   " Odgovor:<br>"+response+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE,iconSad);  
                      System.out.println("Response Code= " + respCode);
                      System.out.println("Response= " + response.toString());
                      break;
                   
                   }
                   // Holds the statement for the current item; after the loop it refers to the
                   // last statement prepared.
                   PreparedStatement stmt = null;
                   Iterator it = jsonArray.iterator();
                   while (it.hasNext()) {
                     JSONObject jsonObject = (JSONObject) it.next();
                        // A new statement is prepared for every item and closed at the end of its
                        // iteration, so bound values never carry over from one item to the next.
                        stmt = conn.prepareStatement("insert into "
                                + "eotpremnica_change_suppliers_one(idotpremnica,type_change,dateUtc,requestId,iddespatchadvice,"
                                + "documentnumber,status,subjekti_id,idapplicationresponse,idreceiptadvice,recdocumentnumber,"
                                + "recstatus,appresponsetypecode,appisautogenerated,recisautogenerated,objekat_otpreme,"
                                + "objekat_isporuke) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");                      
                        // The item's top-level id, type and date are bound as strings; json-simple
                        // returns JSON strings as String, and any other JSON type would fail the
                        // cast.
                        stmt.setString(1,(String) jsonObject.get("id"));
                        stmt.setString(2,(String) jsonObject.get("type"));
                        stmt.setString(3,(String) jsonObject.get("date"));
                        // A missing requestId is stored as an empty string rather than SQL NULL.
                        String strRequestId =  (String) jsonObject.get("requestId");
                        if(strRequestId != null)
                          stmt.setString(4,(String) jsonObject.get("requestId"));
                        else 
                           stmt.setString(4,"");   
                        System.out.println("requestId: "+strRequestId);
                        // Every remaining placeholder first gets a default, an empty string for
                        // text and 0 for the two flags, so the insert is fully bound whichever
                        // sections the item carries; the section blocks below overwrite only what
                        // they find.
                        stmt.setString(5,"");//iddespatch
                        stmt.setString(6,""); // documentnumber
                        stmt.setString(7,"");//status
                        stmt.setInt(8,subjektiId); 
                        stmt.setString(9, ""); // idapplicationresp
                        stmt.setString(10, ""); // idreceiptadvice
                        stmt.setString(11, ""); // recdocumentnumber
                        stmt.setString(12, ""); //recstatus
                        stmt.setString(13, ""); // appresponsetypecode
                        stmt.setInt(14, 0); // appisautogen
                        stmt.setInt(15, 0); //recisautogen
                        stmt.setString(16, "");//objekat otpreme
                        stmt.setString(17, "");//objekat isporuke
                        String strDocumentNumber ="";
                        String strIdOtpremnice = (String) jsonObject.get("id");
                        System.out.println("id: "+strIdOtpremnice);
                        String strType = (String) jsonObject.get("type");
                        System.out.println("type: "+strType);
                        String strDate = (String) jsonObject.get("date");
                        System.out.println("date: "+strDate);                      
                        System.out.println("date: "+strDate);
                        String strIddespatchAdvice  = "";
                        // Every item is expected to carry a data object, since all three sections
                        // below are read from it.
                        JSONObject jsonData = (JSONObject) jsonObject.get("data");
                        // The transport start and delivery confirmation dates are only logged; no
                        // column of this insert receives them.
                        String strTransportationStartDate = (String) jsonData.get("transportationStartDate");
                        if(strTransportationStartDate != null)
                           System.out.println("transportationStartDate: "+strTransportationStartDate);
                        String strDeliveryConfirmationDate = (String) jsonData.get("deliveryConfirmationDate");
                        if(strDeliveryConfirmationDate != null)
                            System.out.println("deliveryConfirmationDate: "+strDeliveryConfirmationDate);
                        String strIdapplicationResponse = "";
                        // An applicationResponse section puts its id and responseTypeCode into
                        // columns 9 and 13; column 14 becomes 1 only when isAutogenerated is true,
                        // while false or a missing value keeps the default 0.
                        if((JSONObject) jsonData.get("applicationResponse") != null){
                           JSONObject applicationResponse = (JSONObject) jsonData.get("applicationResponse");
                           strIdapplicationResponse = (String) applicationResponse.get("id");
                           System.out.println("id: "+strIdapplicationResponse);
                           String strResponseTypeCode = (String) applicationResponse.get("responseTypeCode");
                           System.out.println("responseTypeCode: "+strResponseTypeCode);
                           Boolean bolisAutogenerated = (Boolean) applicationResponse.get("isAutogenerated");
                           System.out.println("isAutogenerated: "+bolisAutogenerated);
                           stmt.setString(9, strIdapplicationResponse); // idapplicationresp
                           stmt.setString(13, strResponseTypeCode); // appresponsetypecode
                           if(bolisAutogenerated != null)
                              if(bolisAutogenerated)
                                  stmt.setInt(14, 1); // appisautogen
                        }
                        String strIdreceiptAdvice ="";
                        // A receiptAdvice section fills columns 10 and 11 with its id and
                        // documentNumber, column 12 with its status when present, and column 15
                        // from isAutogenerated, using the same rule as the application flag. It
                        // also fills columns 16 and 17 with its despatch and delivery object codes
                        // when present.
                        if((JSONObject) jsonData.get("receiptAdvice") != null){
                           JSONObject receiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                           strIdreceiptAdvice = (String) receiptAdvice.get("id");
                           System.out.println("id: "+strIdreceiptAdvice);
                           strDocumentNumber = (String) receiptAdvice.get("documentNumber");
                           System.out.println("documentNumber: "+strDocumentNumber);
                           String strStatus = "";
                           String strSifraObjektaOtpreme = "";
                           String strSifraObjektaIsporuke ="";
                           if(receiptAdvice.get("status") != null) { 
                              strStatus = (String) receiptAdvice.get("status");
                              System.out.println("status: "+strStatus);
                              stmt.setString(12, strStatus);
                           }
                           Boolean bolisAutogenerated = (Boolean) receiptAdvice.get("isAutogenerated");
                           System.out.println("isAutogenerated: "+bolisAutogenerated);
                           stmt.setString(10, strIdreceiptAdvice); // idreceiptadvice
                           stmt.setString(11, strDocumentNumber); //recdocumentnumber
                           if(bolisAutogenerated != null)
                              if(bolisAutogenerated)
                                 stmt.setInt(15, 1); //recisautogen
                           if(receiptAdvice.get("deliveryAddressObjectCode") != null) {
                              strSifraObjektaIsporuke = (String) receiptAdvice.get("deliveryAddressObjectCode");
                              System.out.println("ObjekatIsporuke: "+strSifraObjektaIsporuke);
                              stmt.setString(17, strSifraObjektaIsporuke); //objekat isporuke
                           }        
                           if(receiptAdvice.get("despatchAddressObjectCode") != null) {
                              strSifraObjektaOtpreme = (String) receiptAdvice.get("despatchAddressObjectCode");
                              System.out.println("ObjekatOtpreme: "+strSifraObjektaOtpreme);
                              stmt.setString(16, strSifraObjektaOtpreme);
                              
                           }
                        }
                        // The despatchAdvice section runs after the receipt section, so when both
                        // exist, its object codes replace the receipt's in columns 16 and 17 and
                        // its documentNumber replaces the local variable. Only this section sets
                        // strIddespatchAdvice, which drives the filter below.
                        if((JSONObject) jsonData.get("despatchAdvice") != null){
                           JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                           strIddespatchAdvice = (String) despatchAdvice.get("id");
                           System.out.println("id: "+strIddespatchAdvice);
                           strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                           System.out.println("documentNumber: "+strDocumentNumber);
                           stmt.setString(5, strIddespatchAdvice); // iddespatch
                           stmt.setString(6, strDocumentNumber); // docment number
                           String strStatus = "";
                           String strSifraObjektaIsporuke = "";
                           String strSifraObjektaOtpreme = "";
                           // Column 7 is rebound to an empty string when status is missing, the
                           // same value as its default.
                           if(despatchAdvice.get("status") != null) { 
                              strStatus = (String) despatchAdvice.get("status");
                              stmt.setString(7, strStatus);//status
                           }
                           else 
                             stmt.setString(7, "");//status
                           System.out.println("status: "+strStatus);
                           if(despatchAdvice.get("deliveryAddressObjectCode") != null) {
                              strSifraObjektaIsporuke = (String) despatchAdvice.get("deliveryAddressObjectCode");
                              System.out.println("ObjekatIsporuke: "+strSifraObjektaIsporuke);
                              stmt.setString(17, strSifraObjektaIsporuke); //objekat isporuke
                           }        
                           if(despatchAdvice.get("despatchAddressObjectCode") != null) {
                              strSifraObjektaOtpreme = (String) despatchAdvice.get("despatchAddressObjectCode");
                              System.out.println("ObjekatOtpreme: "+strSifraObjektaOtpreme);
                              stmt.setString(16, strSifraObjektaOtpreme);
                              
                           }
                        }
                        System.out.println("Uporedjivanje.......");
                        System.out.println(strIddespatchAdvice);
                        System.out.println(IddespatchadviceSuppliers);
                        System.out.println("kraj uporedjivanje.......");
                        // A row is written only when the item's despatch id exactly equals the
                        // requested id, compared case-sensitively. For IddespatchadviceSuppliers
                        // "42", an item with despatch id "42" is inserted, while one with "43" or
                        // with no despatchAdvice section (id "") is not. An empty requested id
                        // instead selects items whose despatch id is empty, including those
                        // without the section.
                        if(strIddespatchAdvice.contentEquals(IddespatchadviceSuppliers))
                            stmt.execute();
                        // Closed whether or not it was executed.
                        stmt.close();
                   }//while
                   // One commit covers all rows inserted for the page; if an SQLException
                   // interrupts the loop, the method jumps to the SQLException catch before
                   // reaching this commit.
                   conn.commit();
                   // stmt is the last statement, already closed inside the loop; closing a closed
                   // JDBC statement has no effect.
                   if (stmt != null) {
                       stmt.close();
                   }  
     
                  break;
               
               }//kraj 200
              // On 400 the body is taken from getErrorStream, because getInputStream throws for
              // error status codes.
              case 400:
                  InputStream errorStream;
                try {
                    errorStream = connection.getErrorStream();
                    try (InputStream err = errorStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = err.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                  
                  // errorString takes the value of a key whose name contains "ErrorCode".
                  // json-simple's JSONObject is a HashMap, so if several keys match, the one
                  // iterated last wins in an unspecified order, and with no match the message
                  // shows "null".
                  String errorString = null;
                  String jsonStringErr = response.toString();
                  JSONObject objectErr = (JSONObject) JSONValue.parse(jsonStringErr);
                  Set<String> keySetErr = objectErr.keySet();
                  for (String key : keySetErr) {
                      Object value = objectErr.get(key);
                      // Every key is logged with its value and Java type, for example
                      // "ErrorCode=12 (Long)".
                      System.out.printf("%s=%s (%s)\n", new Object[]{key, value, value.getClass().getSimpleName()});
                      if(key.contains("ErrorCode"))
                          errorString = value.toString();
                  
                  }
                  // The whole raw error body is shown together with the extracted code.
                  NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: "
                          + response +"\nGreska:"+errorString);
                  err.setTitle("Ais-Pmm poruka za vas");
                  DialogDisplayer.getDefault().notify(err);          
               break;
              
              // Any other code leaves no message and no database change.
              default:
                  break;
           
           }//switch
           // Reached after every switch branch, but skipped when an exception reaches a catch
           // block.
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch(SQLException ex){
             // An SQLException here comes from preparing, executing or committing the inserts; it
             // is printed, and this method leaves the page's rows uncommitted.
             Exceptions.printStackTrace(ex);
        }
                
    }
    
    /**
     * Returns the totalCount that page 0 of the /changes feed reports for the date. It returns 0
     * for a non-200 reply, a read failure, or a URL or network error, so a result of 0 does not
     * tell an empty day from a failed call.
     */
    public Integer ocitajEotpremnicaSuppliersCount(String IddespatchadviceSuppliers,int subjektiId, Date datum) {
        Integer intTotalCount = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            // The page is fixed at 0; only totalCount is taken from the reply, and its items are
            // ignored.
            String queryPage = "page=" + 0;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                  InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                    try (InputStream in = inputStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = in.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    break;
                }
                  
                   System.out.println(response);
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   System.out.println(longTotalCount);
                   // The long is narrowed with a plain cast, which leaves any count up to
                   // Integer.MAX_VALUE unchanged.
                   intTotalCount = (int) longTotalCount; 
                   
                  break;
               
               }//kraj 200
              
              default:
                  break;
           
           }//switch
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    return intTotalCount;
     
    }
    
    /**
     * Fetches one despatch advice and returns an HTML message listing its status, creation date,
     * transport start, delivery confirmation, status date and any cancel reason, in that order. As
     * a side effect it caches the status and the four dates in the fields read by the getters,
     * with missing dates set to null. It returns an empty string and leaves the fields as they
     * were when the reply is not 200 or the call fails.
     */
    public String ocitajEotpremnicaSuppliersStatus(String IddespatchadviceSuppliers,int subjektiId) {
        String strPoruka = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            //trazenje statusa otpremnice
            String urlGet = strUrlEotpremnicaSubjekt + "/despatch-advices/"+ IddespatchadviceSuppliers;
                        
           // The request targets "<base>/suppliers/despatch-advices/<id>", the resource itself
           // rather than one of its download sub-paths.
           System.out.println(urlGet);
           
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                  InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                    try (InputStream in = inputStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = in.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    break;
                }
                
                   System.out.println(response);
                   // The reply is a single JSON object; each field is read as a String and is null
                   // when absent.
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   String strStatus = (String) jsonObjectResponse.get("status");
                   String strCreatedDate = (String) jsonObjectResponse.get("createdDateUtc");
                   String strStatusDate = (String) jsonObjectResponse.get("statusDateUtc");
                   String strDeliveryConfirmationDate = (String) jsonObjectResponse.get("deliveryConfirmationDateUtc");
                   String strcancelReason = (String) jsonObjectResponse.get("cancelReason");
                   String strTransportationStartDate = (String) jsonObjectResponse.get("transportationStartDate");
                   
                   // The message starts with an html tag, so a Swing label or dialog that shows it
                   // renders it as HTML; each present field adds a label line and a value line,
                   // separated by br tags.
                   strPoruka = "<html><font color=black size=5>Poslednji status otpremnica..<br>";
                   // strStatusOcitan changes only when a status is present, since there is no else
                   // branch, so an older status survives a reply without one.
                   if (strStatus != null){
                       strPoruka = strPoruka + "<font color=green>Status otpremnice<br>";
                       strPoruka = strPoruka + strStatus +"<br>";
                       strStatusOcitan = strStatus;
                   }
                   if(strCreatedDate != null){
                          strPoruka = strPoruka + "<font color=black>Datum kreiranja:<br>";
                          strPoruka = strPoruka + strCreatedDate + "<br>";
                          strDatumStatusaKreiranja = strCreatedDate;
                   }
                   else{
                         // Each date field is cleared when the reply lacks it, so after a
                         // successful call the date getters reflect only this reply.
                         strDatumStatusaKreiranja = null;
                   }
                   if(strTransportationStartDate != null){
                        strPoruka = strPoruka + "<font color=black>Datum pocetka transporta:<br>";
                        strPoruka = strPoruka + strTransportationStartDate +"<br>";
                        strDatumStatusaStartTransporta = strTransportationStartDate;
                   }
                   else{
                       strDatumStatusaStartTransporta = null;
                   }
                    
                    if(strDeliveryConfirmationDate != null){
                          strPoruka = strPoruka + "Datum potvrde isporuke:<br>";
                          strPoruka = strPoruka + strDeliveryConfirmationDate + "<br>";
                          strDatumStatusaPotvrde = strDeliveryConfirmationDate;
                   }
                    else{
                        strDatumStatusaPotvrde = null;
                    }
                    if(strStatusDate != null){
                        strPoruka = strPoruka + "Datum stausa:<br>";
                        strPoruka = strPoruka + strStatusDate + "<br>";
                        strDatumStatusaStatusa = strStatusDate;
                   }
                    else{
                        strDatumStatusaStatusa = null;
                    }
                    // The cancel reason appears only in the message and is not cached in any
                    // field.
                    if(strcancelReason != null){
                       strPoruka = strPoruka + "Razlog otkaza otpremnice:<br>";
                       strPoruka = strPoruka + strcancelReason + "<br>";
                   }
                   
               break;
            }//kraj 200            
              default:
                  break;
           
           }//switch
           connection.disconnect();
       // Runs after the switch for every response code, provided no exception was thrown earlier
       // in the try.
       if(strDatumStatusaOcitan != null)
           strDatumStatusa = strDatumStatusaOcitan;
       else
           strDatumStatusa = "";
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
                
    // Returns the built message, or the initial empty string when no 200 body was processed.
    return strPoruka;
    }   
    
     /**
      * Variant of ocitajEotpremnicaSuppliersStatus that returns only the status text, and touches
      * none of the cached fields. It returns an empty string when the reply has no status, is not
      * 200, or the call fails.
      */
     public String ocitajEotpremnicaSuppliersSamoStatus(String IddespatchadviceSuppliers,int subjektiId) {
        String strStatus = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            //trazenje statusa otpremnice
            String urlGet = strUrlEotpremnicaSubjekt + "/despatch-advices/"+ IddespatchadviceSuppliers;
                        
           System.out.println(urlGet);
           
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           // The code is logged before the switch, and the default branch logs it again for
           // non-200 replies.
           System.out.println(respCode);
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                  InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                    try (InputStream in = inputStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = in.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    break;
                }
                
                   // A null status is mapped to an empty string, so the caller never receives null
                   // from this method.
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   String strStatusJasper = (String) jsonObjectResponse.get("status");
                   if(strStatusJasper != null){
                      strStatus = strStatusJasper;
                   }
                   else{
                       strStatus ="";
                   }
                   String strCreatedDate = (String) jsonObjectResponse.get("createdDateUtc");
                   String strStatusDate = (String) jsonObjectResponse.get("statusDateUtc");
                   String strDeliveryConfirmationDate = (String) jsonObjectResponse.get("deliveryConfirmationDateUtc");
                   String strcancelReason = (String) jsonObjectResponse.get("cancelReason");
                   String strTransportationStartDate = (String) jsonObjectResponse.get("transportationStartDate");
                   
               break;
            }//kraj 200
            default:
                System.out.println("Response ..."+respCode);
                break;
           }//switch
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
                
    return strStatus;
    }   
    
    /**
     * Reads one page of the /changes feed for the date and, for each DespatchAdviceCreated change
     * that has a document number, links the local document to the service's despatch-advice id
     * through updateDokumentaSuppliers. It counts the links reported as made and, unless an
     * exception occurs, ends with a message box showing that count, after any earlier message for
     * an empty page or a 400 reply.
     */
    public void ocitajEotpremnicaSuppliersSvi(int subjektiId,Date datum,int strana) {
        // Sum of the 0 or 1 results of updateDokumentaSuppliers; it stays 0 when the page is empty
        // or the reply is not 200.
        int brojUpdateSvi = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + strana;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            
            System.out.println(urlGet);
            
           
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                    InputStream inputStream;

                    try {
                        inputStream = connection.getInputStream();
                        try (InputStream in = inputStream) {
                            byte[] res = new byte[2048];
                            int i = 0;
                            response = new StringBuilder();
                            while ((i = in.read(res)) != -1) {
                                response.append(new String(res, 0, i, "UTF-8"));
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }
                   System.out.println("response.toString().........");
                   System.out.println(response.toString());
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   System.out.println(longTotalCount);
                   int intTotalCount = (int) longTotalCount; 
                   JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                   // Same empty-page handling as ocitajEotpremnicaSuppliers; the closing message
                   // box still follows, reporting 0.
                   if(jsonArray.size() <= 0){
                    System.out.println("Nema podataka");
                    WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Nema podataka pri pozivu API<br>"+
                   " Odgovor:<br>"+response+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE,iconSad);  
                      System.out.println("Response Code= " + respCode);
                      System.out.println("Response= " + response.toString());
                      break;
                   
                   }
                   // No rows are inserted here; the database function called through
                   // updateDokumentaSuppliers does the writing, and that method commits after each
                   // call.
                   Iterator it = jsonArray.iterator();
                   while (it.hasNext()) {
                     JSONObject jsonObject = (JSONObject) it.next();

                        String strDocumentNumber ="";
                        String strType = (String) jsonObject.get("type");
                        System.out.println("type: "+strType);
                        
                        String strIddespatchAdvice  = "";
                        // requestId may be null; it is passed on and reaches the database function
                        // as the text "null".
                        String strRequestId =  (String) jsonObject.get("requestId");
                        System.out.println("requestId..........: "+strRequestId);
                        JSONObject jsonData = (JSONObject) jsonObject.get("data");
                        // Only the despatchAdvice section is read; without it, the id and document
                        // number stay empty and the item is skipped below.
                        if((JSONObject) jsonData.get("despatchAdvice") != null){
                           JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                           strIddespatchAdvice = (String) despatchAdvice.get("id");
                           System.out.println("id: "+strIddespatchAdvice);
                           strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                           System.out.println("documentNumber: "+strDocumentNumber);
                           String strStatus = "";
                           if(despatchAdvice.get("status") != null) 
                              strStatus = (String) despatchAdvice.get("status");
                           System.out.println("status: "+strStatus);
                        }
                       // A change qualifies when its type contains
                       // "DespatchSupplier.DespatchAdviceCreated" anywhere and its document number
                       // is non-null and non-empty. A created change with document number
                       // "10-205-123-7" is passed on, while a status change, or a created change
                       // without a despatchAdvice section, is not.
                       if(strType.contains("DespatchSupplier.DespatchAdviceCreated"))
                          if(strDocumentNumber != null)
                            if(strDocumentNumber.length() > 0){
                                // Each call runs and commits on its own, so links made before a
                                // later failure stay saved.
                                int brojUpdate = this.updateDokumentaSuppliers(strDocumentNumber, strIddespatchAdvice,strRequestId,subjektiId);
                                brojUpdateSvi = brojUpdateSvi + brojUpdate; 
                            }
                   }//while
                  break;
               
               }//kraj 200
              // Same 400 handling as in ocitajEotpremnicaSuppliers: the error body is read, a key
              // containing ErrorCode is extracted and a notification is shown; here the closing
              // count message follows it.
              case 400:
                  InputStream errorStream;
                try {
                    errorStream = connection.getErrorStream();
                    try (InputStream err = errorStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = err.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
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
                      System.out.printf("%s=%s (%s)\n", new Object[]{key, value, value.getClass().getSimpleName()});
                      if(key.contains("ErrorCode"))
                          errorString = value.toString();
                  
                  }
                  NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: "
                          + response +"\nGreska:"+errorString);
                  err.setTitle("Ais-Pmm poruka za vas");
                  DialogDisplayer.getDefault().notify(err);          
               break;
              
              default:
                  break;
           
           }//switch
           // This message box follows every branch of the switch: after the empty-page message,
           // after the 400 notification, and for otherwise ignored codes, where it reports 0.
           WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Završen update otpremnica<br>"+
                   " Broj otpremnica:<br>"+brojUpdateSvi+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE);  
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
                
    }
    
    /**
     * Reads one page of the /changes feed for the date and records every change except transport
     * starts as a row of eotpremnica_change_status. Each row holds the requested date, the
     * change's own date text and type, and the document number, status and despatch id of the
     * document it concerns. Transport-start changes are only counted, the page's rows are
     * committed together, and a closing message shows the date, the page and both counts.
     */
    public void ocitajEotpremnicaSuppliersSviDatum(int subjektiId,Date datum,int strana) {
        int brojUpdateSvi = 0;
        // Counts items whose type contains "TransportationStarted"; those items are skipped, not
        // inserted.
        int brojUpdateTransporta = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + strana;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                    InputStream inputStream;

                    try {
                        inputStream = connection.getInputStream();
                        try (InputStream in = inputStream) {
                            byte[] res = new byte[2048];
                            int i = 0;
                            response = new StringBuilder();
                            while ((i = in.read(res)) != -1) {
                                response.append(new String(res, 0, i, "UTF-8"));
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   int intTotalCount = (int) longTotalCount; 
                   JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                   // An empty page shows the raw reply and leaves the switch before any insert;
                   // the closing message box still follows with both counts at 0.
                   if(jsonArray.size() <= 0){
                    System.out.println("Nema podataka");
                    WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Nema podataka pri pozivu API<br>"+
                   " Odgovor:<br>"+response+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE,iconSad);  
                      System.out.println("Response Code= " + respCode);
                      System.out.println("Response= " + response.toString());
                      break;
                   
                   }
                   String strIddespatchAdviceUp = "";
                   PreparedStatement stmt = null;
                   Iterator it = jsonArray.iterator();
                   while (it.hasNext()) {
                     JSONObject jsonObject = (JSONObject) it.next();
                        // Nine columns and one statement per item; the two leading ids are always
                        // bound as 0, and subjekti_id as the method's subject.
                        stmt = conn.prepareStatement("insert into "
                        + "eotpremnica_change_status"
                        + "(vrstadokumenta_id,objekti_id,dateUtc,datum,"
                        + "iddespatchadvice,documentnumber,status,"
                        + "subjekti_id,type_otpremnice"
                        + ") values(?,?,?,?,?,?,?,?,?)");                      
                        stmt.setInt(1, 0);//vrstad
                        stmt.setInt(2, 0);//objekat
                        stmt.setString(3, ""); //dateutc
                        // Column 4 receives the java.sql.Date that was asked for, not a date from
                        // the reply, so every row of a page carries the same value there.
                        stmt.setDate(4, datum);//datum
                        stmt.setString(5, ""); //iddespatch
                        stmt.setString(6,""); // documentnumber
                        stmt.setString(7,"");//status
                        stmt.setInt(8,subjektiId); 
                        stmt.setString(9, ""); // typeotpremnice 
                        String strDocumentNumber ="";
                        String strIdOtpremnice = (String) jsonObject.get("id");
                        String strType = (String) jsonObject.get("type");
                        stmt.setString(9, strType);//type otpremnice
                        String strDate = (String) jsonObject.get("date");
                        // Column 3 holds the change's own date string exactly as the service sent
                        // it.
                        stmt.setString(3, strDate); //date                       
                        String strIddespatchAdvice  = "";
                        String strStatus = "";
                        JSONObject jsonData = (JSONObject) jsonObject.get("data");
                        String strTransportationStartDate = (String) jsonData.get("transportationStartDate");
                        String strDeliveryConfirmationDate = (String) jsonData.get("deliveryConfirmationDate");
                        String strIdapplicationResponse = "";
                        if((JSONObject) jsonData.get("applicationResponse") != null){
                           JSONObject applicationResponse = (JSONObject) jsonData.get("applicationResponse");
                           strIdapplicationResponse = (String) applicationResponse.get("id");
                           String strResponseTypeCode = (String) applicationResponse.get("responseTypeCode");
                           Boolean b = (Boolean) applicationResponse.get("isAutogenerated");
                        }
                        String strIdreceiptAdvice ="";
                        // A receiptAdvice section sets the document number and, when present, the
                        // status; the despatchAdvice section read afterwards overwrites both, so
                        // for an item with both sections the despatch values are stored.
                        if((JSONObject) jsonData.get("receiptAdvice") != null){
                           JSONObject receiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                           strIdreceiptAdvice = (String) receiptAdvice.get("id");
                           strDocumentNumber = (String) receiptAdvice.get("documentNumber");
                           stmt.setString(6, strDocumentNumber); // documentnumber
                           if(receiptAdvice.get("status") != null) { 
                              strStatus = (String) receiptAdvice.get("status");
                              stmt.setString(7, strStatus);
                           }
                        }
                        if((JSONObject) jsonData.get("despatchAdvice") != null){
                           JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                           strIddespatchAdvice = (String) despatchAdvice.get("id");
                           strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                           stmt.setString(6, strDocumentNumber); // docment number
                           if(despatchAdvice.get("status") != null) { 
                              strStatus = (String) despatchAdvice.get("status");
                              stmt.setString(7, strStatus);//status
                           }
                        }
                           // The despatch id is bound after both sections; an item without a
                           // despatchAdvice section stores an empty string.
                           stmt.setString(5, strIddespatchAdvice); // iddespatch
                        // Any type containing "TransportationStarted" is only counted; every other
                        // type, for example "DespatchSupplier.DespatchAdviceCreated", is inserted
                        // and counted in brojUpdateSvi.
                        if(!strType.contains("TransportationStarted")){
                           stmt.execute();
                           brojUpdateSvi += 1;
                        }
                        else
                           brojUpdateTransporta += 1;
                        // The statement is closed for skipped items too, since it was prepared
                        // before the type was known.
                        stmt.close();
                   }//while
                   // A single commit covers the page; an SQLException in the loop skips it, and
                   // the closing message box as well.
                   conn.commit();
                  break;
               
               }//kraj 200
              // Same 400 handling as in ocitajEotpremnicaSuppliers, followed here by the closing
              // message box with both counts at 0.
              case 400:
                  InputStream errorStream;
                try {
                    errorStream = connection.getErrorStream();
                    try (InputStream err = errorStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = err.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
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
                      System.out.printf("%s=%s (%s)\n", new Object[]{key, value, value.getClass().getSimpleName()});
                      if(key.contains("ErrorCode"))
                          errorString = value.toString();
                  
                  }
                  NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: "
                          + response +"\nGreska:"+errorString);
                  err.setTitle("Ais-Pmm poruka za vas");
                  DialogDisplayer.getDefault().notify(err);          
               break;
    // 429 is logged without reading the body, so response is still null and prints as "null"; only
    // the closing message box follows.
    case 429:
               System.out.println("response cod 429......");
                System.out.println(respCode);
                System.out.println(response);
               break;
              default:
                  break;
           
           }//switch
           // The closing message shows datum through java.sql.Date.toString, which formats it as
           // yyyy-mm-dd, along with the page number and both counters; it follows every branch of
           // the switch.
           WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Završen update otpremnica<br>"+
                   " Datum: "+ datum + "<br> Strana broj: "+strana+"<br>"+
                    " Broj statusa otpremnica: "+brojUpdateSvi +"<br>"+
                    " Broj statusa transporta: "+brojUpdateTransporta+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE);  
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch(SQLException ex){
            Exceptions.printStackTrace(ex);
        }
                
    }

    /**
     * Parses a document number reported by the service, resolves the object, and calls
     * upisi_idOtpremnice_suppliers to attach the despatch-advice id and request id to the local
     * document. Returns 1 when the function reports a non-zero id, otherwise 0, including after an
     * SQLException or a document number not in that form.
     */
    private int updateDokumentaSuppliers(String strDocumentNumber, String strIdOtpremnice, String strRequestId, int idSubjekta) {
        // Stays 0 unless the function returns a row whose first column is non-zero.
        int intBrojUpdate = 0;
        try {
            String trazeniPodstring= "-";
                    
            // For "10-205-123-7" the last hyphen is at index 10, so noviTekst is "10-205-123",
            // strVrstaDokumenta is "10", strObjekat is "205-123", strObjekatCisto is "205" and
            // strBrojDokumenta is "123"; the part after the last hyphen, "7", is dropped. Extra
            // hyphens end up in the document number: "1-2-3-4-5" gives "1", "2" and "3-4".
            int poslednjiIndeksPodstringa = strDocumentNumber.lastIndexOf(trazeniPodstring);
            
            // The document number needs at least three hyphens. With fewer, one of the substring
            // calls gets index -1 and throws StringIndexOutOfBoundsException, caught below.
            String noviTekst = strDocumentNumber.substring(0, poslednjiIndeksPodstringa);
            
            int prvoPojavljivanjstringa = noviTekst.indexOf("-");
            
            String strVrstaDokumenta = noviTekst.substring(0, prvoPojavljivanjstringa);
            
            String strObjekat = noviTekst.substring(prvoPojavljivanjstringa+1);
            prvoPojavljivanjstringa = strObjekat.indexOf("-");
           
            String strObjekatCisto = strObjekat.substring(0, prvoPojavljivanjstringa);
            String strBrojDokumenta = strObjekat.substring(prvoPojavljivanjstringa+1);
            // The first two segments must be plain integers. Anything else throws
            // NumberFormatException, caught below.
            Integer intVrstaDokumenta = Integer.parseInt(strVrstaDokumenta);
            Integer intSifraObjekta = Integer.parseInt(strObjekatCisto);
            // The middle segment is an objekti_sifra code; vratiIdObjekta turns it into the
            // objekti_id, or 0 when no object has that code, and the 0 is passed to the function
            // as it is.
            Integer intIdObjakta = this.vratiIdObjekta(intSifraObjekta);
            System.out.println(intIdObjakta);
            // The database function is called through a SELECT that reads its id_dokumenta column;
            // its six parameters are bound in order below.
            String upit = "SELECT id_dokumenta FROM upisi_idOtpremnice_suppliers(?,?,?,?,?,?)"; 
            System.out.println(upit);
            PreparedStatement stmt = conn.prepareStatement(upit);
            stmt.setInt(1, idSubjekta);
            stmt.setInt(2, intIdObjakta);
            stmt.setInt(3, intVrstaDokumenta);
            stmt.setString(4, strBrojDokumenta);
            stmt.setString(5, strIdOtpremnice);
            // String.valueOf on a null requestId yields the four-letter text "null", which is what
            // the function then receives.
            stmt.setString(6, String.valueOf(strRequestId));
            ResultSet rest = stmt.executeQuery();
            if(rest.next()){
                System.out.println("Vracen ID....");
                System.out.println(rest.getInt(1));
                // Only the first returned row matters; a 0 or no row at all both count as no
                // update.
                if(rest.getInt(1) != 0)
                   intBrojUpdate = 1;
            }
            rest.close();
            stmt.close();
            // Commits whatever the function changed on the shared connection before returning.
            conn.commit();
        } catch (SQLException | StringIndexOutOfBoundsException | NumberFormatException ex) {
            Exceptions.printStackTrace(ex);
        }
        return intBrojUpdate;
    }
    /**
     * Maps an object code, the number parsed from the document number, to objekti.objekti_id. It
     * returns 0 when no row matches, when the id is SQL NULL (which getInt reads as 0), or when
     * the query throws.
     */
    private int vratiIdObjekta(int idObjekta) {
        int intIdObjekta = 0;
        try {
            // The code is an int, so only its digits, and for negative values a minus sign, appear
            // in the query text.
            String sql  = "SELECT objekti.objekti_id FROM objekti WHERE objekti.objekti_sifra = "+idObjekta;
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery(sql);
            if(rset.next())
            if(rset.getInt(1)!= 0)            
              intIdObjekta =rset.getInt(1);
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    return intIdObjekta;
    }
    
    /**
     * Same count query as ocitajEotpremnicaSuppliersCount: it returns the totalCount of page 0 of
     * the /changes feed for the date, or 0 when the reply is not 200 or the call fails.
     */
    public Integer ocitajEotpremnicaSuppliersCountSvi(int subjektiId, Date datum) {
        Integer intTotalCount = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            String pocDat = formatter.format(datum);
            String queryDatum = "date=" + pocDat;
            String queryPage = "page=" + 0;
            urlGet = urlGet + "?" + queryDatum + "&" + queryPage;
            
            System.out.println(urlGet);
            
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                 InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                    try (InputStream in = inputStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = in.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    break;
                }
                   System.out.println(response);
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   System.out.println(longTotalCount);
                   intTotalCount = (int) longTotalCount; 
                   
                  break;
               
               }//kraj 200
              
              default:
                  break;
           
           }//switch
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    return intTotalCount;
     
    }
    
    /**
     * Reads the /changes feed without date or page parameters and inserts every item into
     * eotpremnica_change_suppliers. It uses the same field mapping as ocitajEotpremnicaSuppliers,
     * but without the despatch-id filter and without the two object-code columns, and all rows are
     * committed together.
     */
    public void napuniTabeluEotpremniceSuppliers(int subjektiId) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fSumar = new SimpleDateFormat("dd-MM-YYYY");
            String strApiKeyEotpremnicaSubjekt = this.vratiApiKeyEotpremnicaSubjekta(subjektiId);
            String strUrlEotpremnicaSubjekt = this.vratiUrlEotpremnica(subjektiId);
            System.out.println("Ap-key...");
            
            strUrlEotpremnicaSubjekt = strUrlEotpremnicaSubjekt.replace("requests", "suppliers");
            
            // No query string is added, so which changes come back is left to what the service
            // returns for a bare /changes request.
            String urlGet = strUrlEotpremnicaSubjekt + "/changes";
            
            System.out.println(urlGet);
            
           
           java.net.URL url = new java.net.URL(urlGet);
           java.net.URLConnection urlConnection = url.openConnection();
           HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
           EotpremnicaSuppliers.trustAllHosts(connection);
           
           connection.setRequestProperty("Api-key",strApiKeyEotpremnicaSubjekt);
           connection.setRequestMethod("GET");
           connection.setDoOutput(true);
           connection.setRequestProperty("Content-Type", "text/plain");
           connection.setRequestProperty("Connection", "Keep-Alive");
           connection.setRequestProperty("Cache-Control", "no-cache");
           
           int respCode = connection.getResponseCode();
           
           StringBuilder response = null;
           
           switch (respCode){
               case 200:{
                    InputStream inputStream;

                    try {
                        inputStream = connection.getInputStream();
                        try (InputStream in = inputStream) {
                            byte[] res = new byte[2048];
                            int i = 0;
                            response = new StringBuilder();
                            while ((i = in.read(res)) != -1) {
                                response.append(new String(res, 0, i, "UTF-8"));
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        break;
                    }
                    
                   System.out.println(response);
                   JSONObject jsonObjectResponse = (JSONObject) JSONValue.parse(response.toString());
                   long longTotalCount = (long) jsonObjectResponse.get("totalCount");
                   System.out.println(longTotalCount);
                   int intTotalCount = (int) longTotalCount; 
                   JSONArray jsonArray = (JSONArray) jsonObjectResponse.get("items");
                   // An empty items array shows the raw reply and leaves the switch before any
                   // insert or commit.
                   if(jsonArray.size() <= 0){
                    System.out.println("Nema podataka");
                    WaitDialog.hideDialog();
                    JOptionPane.showMessageDialog(null,
                   "<html><font color=red size=5>Nema podataka pri pozivu API<br>"+
                   " Odgovor:<br>"+response+"<br><br>","Ais poruka za vas",
                          JOptionPane.INFORMATION_MESSAGE,iconSad);  
                      System.out.println("Response Code= " + respCode);
                      System.out.println("Response= " + response.toString());
                      break;
                   
                   }
                   PreparedStatement stmt = null ;
                   Iterator it = jsonArray.iterator();
                   while (it.hasNext()) {
                     JSONObject jsonObject = (JSONObject) it.next();
                        // Fifteen columns, matching the first fifteen of the mapping used for
                        // eotpremnica_change_suppliers_one; this table receives no despatch or
                        // delivery object codes.
                        stmt = conn.prepareStatement("insert into eotpremnica_change_suppliers("
                        + "idotpremnica,type_change,"
                        + "dateUtc,requestId,iddespatchadvice,"
                        + "documentnumber,status,subjekti_id,"
                        + "idapplicationresponse,idreceiptadvice,"
                        + "recdocumentnumber,recstatus,appresponsetypecode,"
                        + "appisautogenerated,recisautogenerated) "
                        + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                        
                        stmt.setString(1,(String) jsonObject.get("id"));
                        stmt.setString(2,(String) jsonObject.get("type"));
                        stmt.setString(3,(String) jsonObject.get("date"));
                        String strRequestId =  (String) jsonObject.get("requestId");
                        if(strRequestId != null)
                          stmt.setString(4,(String) jsonObject.get("requestId"));
                        else 
                           stmt.setString(4,"");   
                        System.out.println("requestId: "+strRequestId);
                        stmt.setString(5,"");//iddespatch
                        stmt.setString(6,""); // documentnumber
                        stmt.setString(7,"");//status
                        stmt.setInt(8,subjektiId); 
                        stmt.setString(9, ""); // idapplicationresp
                        stmt.setString(10, ""); // idreceiptadvice
                        stmt.setString(11, ""); // recdocumentnumber
                        stmt.setString(12, ""); //recstatus
                        stmt.setString(13, ""); // appresponsetypecode
                        stmt.setInt(14, 0); // appisautogen
                        stmt.setInt(15, 0); //recisautogen
                        String strDocumentNumber ="";
                        String strIdOtpremnice = (String) jsonObject.get("id");
                        System.out.println("id: "+strIdOtpremnice);
                        String strType = (String) jsonObject.get("type");
                        System.out.println("type: "+strType);
                        String strDate = (String) jsonObject.get("date");
                        System.out.println("date: "+strDate);
                        
                        
                        System.out.println("date: "+strDate);
                        String strIddespatchAdvice  = "";
                       
                        JSONObject jsonData = (JSONObject) jsonObject.get("data");
                        String strTransportationStartDate = (String) jsonData.get("transportationStartDate");
                        if(strTransportationStartDate != null)
                           System.out.println("transportationStartDate: "+strTransportationStartDate);
                        String strDeliveryConfirmationDate = (String) jsonData.get("deliveryConfirmationDate");
                        if(strDeliveryConfirmationDate != null)
                            System.out.println("deliveryConfirmationDate: "+strDeliveryConfirmationDate);
                        String strIdapplicationResponse = "";
                        if((JSONObject) jsonData.get("applicationResponse") != null){
                           JSONObject applicationResponse = (JSONObject) jsonData.get("applicationResponse");
                           strIdapplicationResponse = (String) applicationResponse.get("id");
                           System.out.println("id: "+strIdapplicationResponse);
                           String strResponseTypeCode = (String) applicationResponse.get("responseTypeCode");
                           System.out.println("responseTypeCode: "+strResponseTypeCode);
                           Boolean bolisAutogenerated = (Boolean) applicationResponse.get("isAutogenerated");
                           System.out.println("isAutogenerated: "+bolisAutogenerated);
                           stmt.setString(9, strIdapplicationResponse); // idapplicationresp
                           stmt.setString(13, strResponseTypeCode); // appresponsetypecode
                           if(bolisAutogenerated != null)
                              if(bolisAutogenerated)
                                  stmt.setInt(14, 1); // appisautogen
                        }
                        String strIdreceiptAdvice ="";
                        if((JSONObject) jsonData.get("receiptAdvice") != null){
                           JSONObject receiptAdvice = (JSONObject) jsonData.get("receiptAdvice");
                           strIdreceiptAdvice = (String) receiptAdvice.get("id");
                           System.out.println("id: "+strIdreceiptAdvice);
                           strDocumentNumber = (String) receiptAdvice.get("documentNumber");
                           System.out.println("documentNumber: "+strDocumentNumber);
                           String strStatus = "";
                           if(receiptAdvice.get("status") != null) { 
                              strStatus = (String) receiptAdvice.get("status");
                              System.out.println("status: "+strStatus);
                              stmt.setString(12, strStatus);
                           }
                           Boolean bolisAutogenerated = (Boolean) receiptAdvice.get("isAutogenerated");
                           System.out.println("isAutogenerated: "+bolisAutogenerated);
                           stmt.setString(10, strIdreceiptAdvice); // idreceiptadvice
                           stmt.setString(11, strDocumentNumber); //recdocumentnumber
                           if(bolisAutogenerated != null)
                              if(bolisAutogenerated)
                                 stmt.setInt(15, 1); //recisautogen
                        }
                        // As in ocitajEotpremnicaSuppliers, the despatch section runs last, so its
                        // documentNumber replaces the receipt one in the local variable; columns 5
                        // to 7 are set only here.
                        if((JSONObject) jsonData.get("despatchAdvice") != null){
                           JSONObject despatchAdvice = (JSONObject) jsonData.get("despatchAdvice");
                           strIddespatchAdvice = (String) despatchAdvice.get("id");
                           System.out.println("id: "+strIddespatchAdvice);
                           strDocumentNumber = (String) despatchAdvice.get("documentNumber");
                           System.out.println("documentNumber: "+strDocumentNumber);
                           stmt.setString(5, strIddespatchAdvice); // iddespatch
                           stmt.setString(6, strDocumentNumber); // docment number
                           String strStatus = "";
                           if(despatchAdvice.get("status") != null) { 
                              strStatus = (String) despatchAdvice.get("status");
                              stmt.setString(7, strStatus);//status
                           }
                           else 
                             stmt.setString(7, "");//status
                           
                           System.out.println("status: "+strStatus);
                        }
                           // Every item is inserted, whatever its type or ids, and its statement
                           // is closed right after.
                           stmt.execute();
                           stmt.close();
                        String re = "";
                        if(re.contentEquals("Error")){
                            JSONObject jsonObjectReason = (JSONObject) JSONValue.parse((String)jsonData.get("reason"));
                            String strReason = (String) jsonData.get("reason");
                            System.out.println("reason: "+strReason);
                            String strGroup = (String) jsonObjectReason.get("Group");
                            System.out.println("Group: "+strGroup);
                            JSONArray jsonArrayMessage = (JSONArray) jsonObjectReason.get("Messages");
                            Iterator itMessage = jsonArrayMessage.iterator();
                            while (itMessage.hasNext()) {
                              JSONObject jsonObjectMessage = (JSONObject) itMessage.next();
                              Long longTypeMessage = (Long) jsonObjectMessage.get("Type");
                              System.out.println("Type: "+longTypeMessage.toString());
                              String strCodeMessage = (String) jsonObjectMessage.get("Code");
                              System.out.println("Code: "+strCodeMessage);
                              String strPathMessage = (String) jsonObjectMessage.get("Path");
                              System.out.println("Path: "+strPathMessage);
                              String strDescriptionMessage = (String) jsonObjectMessage.get("Description");
                              System.out.println("Description: "+strDescriptionMessage);  
                            }//while
                        }//if
                   }//while
                   // One commit covers all rows of the reply; an SQLException during the loop
                   // bypasses it.
                   conn.commit();
                   if (stmt != null) {
                       stmt.close();
                   }  
     
                  break;
               
               }//kraj 200
              case 400:
                  InputStream errorStream;
                try {
                    errorStream = connection.getErrorStream();
                    try (InputStream err = errorStream) {
                        byte[] res = new byte[2048];
                        int i = 0;
                        response = new StringBuilder();
                        while ((i = err.read(res)) != -1) {
                            response.append(new String(res, 0, i, "UTF-8"));
                        }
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
                      System.out.printf("%s=%s (%s)\n", new Object[]{key, value, value.getClass().getSimpleName()});
                      if(key.contains("ErrorCode"))
                          errorString = value.toString();
                  
                  }
                  NotifyDescriptor err = new NotifyDescriptor.Message("Greska pri pozivu API:\n Odgovor: "
                          + response +"\nGreska:"+errorString);
                  err.setTitle("Ais-Pmm poruka za vas");
                  DialogDisplayer.getDefault().notify(err);          
               break;
              
              default:
                  break;
           
           }//switch
           connection.disconnect();
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch(SQLException ex){
            Exceptions.printStackTrace(ex);
        }
                
    }

    /**
     * Returns the statusDateUtc cached by the last successful ocitajEotpremnicaSuppliersStatus
     * call, or null when that reply had none or before any call; it reads strDatumStatusaStatusa,
     * not strDatumStatusa.
     */
    public String getStrDatumStatusa() {
        return strDatumStatusaStatusa;
    }

    /**
     * Delivery confirmation date cached by ocitajEotpremnicaSuppliersStatus; null when the last
     * reply lacked it or before any call.
     */
    public String getStrDatumStatusaPotvrde() {
        return strDatumStatusaPotvrde;
    }

    /**
     * Creation date cached by ocitajEotpremnicaSuppliersStatus; null when the last reply lacked it
     * or before any call.
     */
    public String getStrDatumStatusaKreiranja() {
        return strDatumStatusaKreiranja;
    }

    /**
     * Transport start date cached by ocitajEotpremnicaSuppliersStatus; null when the last reply
     * lacked it or before any call.
     */
    public String getStrDatumStatusaStartTransport() {
        return strDatumStatusaStartTransporta;
    }

    /**
     * Last status seen by ocitajEotpremnicaSuppliersStatus; unlike the date getters, its value is
     * not reset by a reply without a status.
     */
    public String getStrStatusOcitan() {
        return strStatusOcitan;
    }

    /**
     * Sets dokumenta.status_otpremnice to strStatus on every row whose eotpremnica_id equals
     * strIddespatchAdvice, then commits; zero matching rows is not treated as an error.
     */
    private void updateDokumentaSupliersStatus(String strIddespatchAdvice, String strStatus) {
        // da uradim update tabele dokumenta sa otpremnicom ...
        String updateDokumentaStatus="update dokumenta set " +
              " status_otpremnice=?" +
               " where eotpremnica_id=?";
        // The statement is closed by try-with-resources, and an SQLException is caught without any
        // output, so the caller gets no sign that the update failed.
        try (PreparedStatement stmtu=conn.prepareStatement(updateDokumentaStatus)) {
              stmtu.setString(1,strStatus);
              stmtu.setString(2, strIddespatchAdvice);
              System.out.println(stmtu);
              stmtu.execute();
              conn.commit();  
        } catch (SQLException ex) {
          
        } finally {
            // The finally block commits again whether or not the update succeeded, and a failure
            // of that commit is discarded as well.
            try {
                conn.commit();
            } catch (SQLException ex) {
            }
        }
  }
}
