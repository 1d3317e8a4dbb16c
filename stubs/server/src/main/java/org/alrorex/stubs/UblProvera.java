/*
 * Stand-in: replaces the checks of the tax authority's e-dispatch XML validator
 * (…/api/xml-validator/validate-document) and the structural check of the send call
 * (…/api/documents/requests). Runs only on localhost, for development and tests.
 */
package org.alrorex.stubs;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/** Parses one UBL document and lists what the service would refuse (errors) or remark (warnings). */
final class UblProvera {

    static final String CBC = "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2";
    static final String CAC = "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2";
    static final String UBL = "urn:oasis:names:specification:ubl:schema:xsd:";

    /** One validator message: code, description, severity (Error/Warning), path. */
    static final class Poruka {
        final String code, description, severity, path;
        Poruka(String code, String description, String severity, String path) {
            this.code = code; this.description = description; this.severity = severity; this.path = path;
        }
    }

    final List<Poruka> poruke = new ArrayList<>();
    Document doc;
    String vrsta = "";   // DespatchAdvice, ReceiptAdvice or ApplicationResponse

    static UblProvera proveri(byte[] xml) {
        UblProvera p = new UblProvera();
        try {
            int od = (xml.length >= 3 && (xml[0] & 0xFF) == 0xEF && (xml[1] & 0xFF) == 0xBB && (xml[2] & 0xFF) == 0xBF) ? 3 : 0;
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            p.doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml, od, xml.length - od));
        } catch (SAXParseException e) {
            p.greska("XmlNotWellFormed", "XML is not well formed: " + e.getMessage(),
                    "line " + e.getLineNumber() + ", column " + e.getColumnNumber());
            return p;
        } catch (Exception e) {
            p.greska("XmlNotReadable", "XML cannot be read: " + e.getMessage(), "/");
            return p;
        }
        Element koren = p.doc.getDocumentElement();
        String ime = koren.getLocalName();
        if (!("DespatchAdvice".equals(ime) || "ReceiptAdvice".equals(ime) || "ApplicationResponse".equals(ime))
                || !(UBL + ime + "-2").equals(koren.getNamespaceURI())) {
            p.greska("UnknownDocumentType", "Root element {" + koren.getNamespaceURI() + "}" + koren.getNodeName()
                    + " is not a UBL DespatchAdvice, ReceiptAdvice or ApplicationResponse", "/" + koren.getNodeName());
            return p;
        }
        p.vrsta = ime;
        p.obavezno("cbc:CustomizationID");
        p.obavezno("cbc:ID");
        p.datum("cbc:IssueDate");
        switch (ime) {
            case "DespatchAdvice":
                p.pib("cac:DespatchSupplierParty/cac:Party/cbc:EndpointID");
                p.pib("cac:DeliveryCustomerParty/cac:Party/cbc:EndpointID");
                p.obavezno("cac:Shipment");
                p.stavke("DespatchLine", "DeliveredQuantity");
                break;
            case "ReceiptAdvice":
                p.obavezno("cac:DespatchDocumentReference/cbc:ID");
                p.pib("cac:DeliveryCustomerParty/cac:Party/cbc:EndpointID");
                p.pib("cac:DespatchSupplierParty/cac:Party/cbc:EndpointID");
                p.stavke("ReceiptLine", "ReceivedQuantity");
                break;
            default:
                p.pib("cac:SenderParty/cbc:EndpointID");
                p.pib("cac:ReceiverParty/cbc:EndpointID");
                String kod = p.obavezno("cac:DocumentResponse/cac:Response/cbc:ResponseCode");
                if (!kod.isEmpty() && !kod.matches("[1-8]")) {
                    p.greska("InvalidResponseCode", "ResponseCode must be a code from 1 to 8, found '" + kod + "'",
                            p.putanja("cac:DocumentResponse/cac:Response/cbc:ResponseCode"));
                }
                p.obavezno("cac:DocumentResponse/cac:DocumentReference/cbc:ID");
                p.datum("cac:DocumentResponse/cac:DocumentReference/cbc:IssueDate");
                p.pib("cac:DocumentResponse/cac:DocumentReference/cac:IssuerParty/cbc:EndpointID");
        }
        return p;
    }

    boolean ispravan() {
        return poruke.stream().noneMatch(m -> "Error".equals(m.severity));
    }

    boolean imaUpozorenja() {
        return poruke.stream().anyMatch(m -> "Warning".equals(m.severity));
    }

    /** Text of the element at a path of direct children below the root ("cac:A/cbc:B"); "" if absent. */
    String tekst(String put) {
        Element e = nadji(doc.getDocumentElement(), put);
        return e == null ? "" : e.getTextContent().trim();
    }

    /** Text of cbc:ID directly under the first element with that local name anywhere in the document. */
    String idPrvog(String lokalnoIme) {
        NodeList l = doc.getElementsByTagNameNS(CAC, lokalnoIme);
        if (l.getLength() == 0) return "";
        Element id = nadji((Element) l.item(0), "cbc:ID");
        return id == null ? "" : id.getTextContent().trim();
    }

    static Element nadji(Element od, String put) {
        Element e = od;
        for (String korak : put.split("/")) {
            String ns = korak.startsWith("cbc:") ? CBC : CAC;
            String ime = korak.substring(4);
            Element sledeci = null;
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ime.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
                    sledeci = (Element) n;
                    break;
                }
            }
            if (sledeci == null) return null;
            e = sledeci;
        }
        return e;
    }

    private String putanja(String put) {
        return "/" + vrsta + "/" + put;
    }

    private void greska(String code, String opis, String put) {
        poruke.add(new Poruka(code, opis, "Error", put));
    }

    private String obavezno(String put) {
        Element e = nadji(doc.getDocumentElement(), put);
        if (e == null || (e.getTextContent().trim().isEmpty() && !put.equals("cac:Shipment"))) {
            greska("RequiredElementMissing", "Element " + put + " is required and must not be empty", putanja(put));
            return "";
        }
        return e.getTextContent().trim();
    }

    private void datum(String put) {
        String v = obavezno(put);
        if (v.isEmpty()) return;
        try {
            LocalDate.parse(v);
        } catch (Exception ex) {
            greska("InvalidDate", "Element " + put + " must be a date yyyy-MM-dd, found '" + v + "'", putanja(put));
        }
    }

    private void pib(String put) {
        String v = obavezno(put);
        if (v.isEmpty()) return;
        if (!v.matches("\\d{9}")) {
            greska("InvalidPib", "Element " + put + " must hold a PIB of 9 digits, found '" + v + "'", putanja(put));
        }
        Element e = nadji(doc.getDocumentElement(), put);
        if (!"9948".equals(e.getAttribute("schemeID"))) {
            poruke.add(new Poruka("EndpointSchemeMissing", "Element " + put + " should carry schemeID 9948", "Warning", putanja(put)));
        }
    }

    private void stavke(String linija, String kolicina) {
        List<Element> l = new ArrayList<>();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && linija.equals(n.getLocalName()) && CAC.equals(n.getNamespaceURI())) l.add((Element) n);
        }
        if (l.isEmpty()) {
            greska("RequiredElementMissing", "At least one cac:" + linija + " is required", putanja("cac:" + linija));
        }
        for (int i = 0; i < l.size(); i++) {
            Element s = l.get(i);
            String put = putanja("cac:" + linija + "[" + (i + 1) + "]");
            Element id = nadji(s, "cbc:ID");
            if (id == null || id.getTextContent().trim().isEmpty()) {
                greska("RequiredElementMissing", "Line " + (i + 1) + ": cbc:ID is required", put + "/cbc:ID");
            }
            Element k = nadji(s, "cbc:" + kolicina);
            if (k == null) {
                greska("RequiredElementMissing", "Line " + (i + 1) + ": cbc:" + kolicina + " is required", put + "/cbc:" + kolicina);
            } else {
                String v = k.getTextContent().trim();
                try {
                    if (new BigDecimal(v).signum() < 0) {
                        greska("InvalidQuantity", "Line " + (i + 1) + ": quantity must not be negative, found " + v, put + "/cbc:" + kolicina);
                    }
                } catch (NumberFormatException ex) {
                    greska("InvalidQuantity", "Line " + (i + 1) + ": quantity must be a decimal number, found '" + v + "'", put + "/cbc:" + kolicina);
                }
                if (k.getAttribute("unitCode").trim().isEmpty()) {
                    greska("RequiredAttributeMissing", "Line " + (i + 1) + ": cbc:" + kolicina + " needs a unitCode", put + "/cbc:" + kolicina + "/@unitCode");
                }
            }
            Element naziv = nadji(s, "cac:Item/cbc:Name");
            if (naziv == null || naziv.getTextContent().trim().isEmpty()) {
                greska("RequiredElementMissing", "Line " + (i + 1) + ": cac:Item/cbc:Name is required", put + "/cac:Item/cbc:Name");
            }
        }
    }
}
