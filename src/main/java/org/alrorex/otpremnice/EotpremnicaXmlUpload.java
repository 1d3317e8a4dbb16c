/*
 * Parses one dispatch-advice XML string into an EotpremnicaXmlDetalji object and renders parts of
 * it as text. The constructor builds a namespace-aware DOM tree, then six ocitaj readers each look
 * up one section by local name, ignoring namespaces, and copy element text into the shared details
 * object through getTagValueNS or getChildValueNS. When a section or element occurs more than
 * once, each match calls the setter again in document order, so the last match is the final value
 * passed. Most getters and toStringPosiljalac read that object back afterwards, so they depend on
 * the one-argument constructor having run. Diagnostic lines go to standard output throughout
 * parsing.
 */
package org.alrorex.otpremnice;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance holds the result of exactly one parse; no method re-reads or re-parses the XML, so
 * each new XML string needs a new instance built with the one-argument constructor.
 */
public class EotpremnicaXmlUpload {

    /**
     * Holds the raw XML string given to the constructor, which parses it once; no other method
     * reads this field.
     */
    private String response;
    /**
     * Receives every value the readers extract. The one-argument constructor creates it before
     * parsing starts, so it exists even when parsing fails. The no-argument constructor leaves it
     * null, and every getter that reads it would then throw NullPointerException.
     */
    private EotpremnicaXmlDetalji eotpremnicaXmlDetalji;
    /**
     * Pattern used by getTotalRacuna: digits are grouped in threes, and there are always two
     * decimals and at least one integer digit, so 1234.5 becomes 1,234.50 and 0.25 stays 0.25. No
     * DecimalFormatSymbols are passed, so the separator characters follow the default locale.
     */
    DecimalFormat formatter = new DecimalFormat("#,##0.00");
    /**
     * Read only by vratiBrojRacuna, where the value 381 switches the expected parent element from
     * Invoice to CreditNote; it starts as an empty string.
     */
    private String tipDokumentaPrenos = "";
    /**
     * Both arrays have twenty slots that all start null. They are exposed through plain getters
     * and setters that hand over and take the array reference itself, so the caller and this
     * object share one array.
     */
    private String[] brojDokBilling = new String[20];
    private String[] datumDokBilling = new String[20];

    /**
     * Creates an instance with no parsed document and a null details object; only toString and the
     * billing-array accessors can be called on it without a NullPointerException.
     */
    public EotpremnicaXmlUpload() {
    }

    /**
     * Parses the string and fills the details object by running the readers in a fixed order.
     * Checked exceptions can come only from factory configuration and parsing, before any reader
     * runs. On such a failure the exception is reported and swallowed, and the details object
     * keeps the values it had when it was created.
     */
    public EotpremnicaXmlUpload(String response) {

        this.response = response;
        // Created before the try block, so getEotpremnicaXmlDetalji returns an object even when
        // the parse throws.
        eotpremnicaXmlDetalji = new EotpremnicaXmlDetalji();

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed by the wildcard lookups, because
            // getElementsByTagNameNS("*", name) matches on local names. getLocalName, which
            // getChildValueNS uses, returns null for nodes that a parser without namespace
            // awareness builds.
            dbFactory.setNamespaceAware(true);
            // DOCTYPE declarations are rejected so external entities cannot be resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // setFeature throws ParserConfigurationException when the underlying parser does not
            // recognise the feature, and the catch below handles it. Any input that contains a
            // DOCTYPE instead makes parse throw SAXException, so no reader runs.
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // The text is handed over as a character stream through StringReader, so the encoding
            // named in an XML declaration plays no part; the characters count as already decoded.
            Document doc = dBuilder.parse(new InputSource(new StringReader(this.response)));

            try {
                // Merges adjacent text nodes across the tree so that an element's text sits in a
                // single first child node. getTagValueNS relies on this because it reads only
                // item(0) of an element's child list.
                doc.getDocumentElement().normalize();
            } catch (OutOfMemoryError e) {
                System.out.println(e.getMessage());
                System.out.println("OOME .. Trying again with 10x less");
                // After an OutOfMemoryError the constructor returns without running any reader, so
                // the details object stays exactly as it was created.
                return;
            }

            // Each reader searches only below the root element, so the root itself never matches;
            // if the root is a DespatchAdvice, ocitajDespatchAdvice finds nothing. The readers run
            // in this order, and later ones overwrite fields set by earlier ones.
            ocitajDocumentBody(doc);
            ocitajDespatchAdvice(doc);
            ocitajUBLExtensions(doc);
            ocitajDespatchSupplierParty(doc);
            ocitajDeliveryCustomerParty(doc);
            ocitajShipment(doc);

        } catch (ParserConfigurationException ex) {
            // Exceptions.printStackTrace from the NetBeans utilities API logs the exception and
            // does not rethrow it; the same handling applies to the two catches below.
            Exceptions.printStackTrace(ex);
        } catch (SAXException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Copies four header values from each DocumentHeader element found below the root. With no
     * header the fields keep their initial values; with several headers each one calls the setters
     * again, so the last header in document order gives the final values. Each lookup searches all
     * descendants of the header, so a nested element with the same local name that appears earlier
     * in document order is the one read.
     */
    private void ocitajDocumentBody(Document doc) {

        // Diagnostic output only; the label text is printed as it stands, and no state depends on
        // this line.
        System.out.println("Root element PdvNalogXmlDetalji :" + doc.getDocumentElement().getNodeName());
        NodeList nList = doc.getDocumentElement().getElementsByTagNameNS("*", "DocumentHeader");
        System.out.println("----------------------- DocumentHeader EotpremnicaXmlUpload");

        // getLength is evaluated on each pass, but the tree does not change during the loop, so
        // the count stays fixed.
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // Each value is looked up twice, once for the log line and once for the setter;
                // both lookups return the same string because nothing changes the tree in between.
                System.out.println(getTagValueNS("DocumentId", eElement));
                eotpremnicaXmlDetalji.setDokumentaId(getTagValueNS("DocumentId", eElement));

                System.out.println(getTagValueNS("CreationDate", eElement));
                eotpremnicaXmlDetalji.setCreationDate(getTagValueNS("CreationDate", eElement));

                System.out.println(getTagValueNS("BusinessOrderIndex", eElement));
                eotpremnicaXmlDetalji.setBusinessOrderIndex(getTagValueNS("BusinessOrderIndex", eElement));

                // Document.IsAutogenerated is matched as a literal local name, dot included; the
                // wildcard namespace accepts it with any prefix.
                System.out.println(getTagValueNS("Document.IsAutogenerated", eElement));
                eotpremnicaXmlDetalji.setDocumentIsAutogenerated(getTagValueNS("Document.IsAutogenerated", eElement));

            }
        }

    }

    /**
     * Reads the document-level fields of each DespatchAdvice element strictly below the root. Most
     * values use getTagValueNS, which takes the first matching descendant at any depth. ID and
     * IssueDate use getChildValueNS, so only a direct child of the DespatchAdvice counts for them.
     */
    private void ocitajDespatchAdvice(Document doc) {

        System.out.println("-----------------------DespatchAdvice");
        // Exact local-name matching means that elements such as DespatchAdviceTypeCode or
        // DespatchLine are not returned here.
        NodeList nodeList = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchAdvice");
        for (int temp = 0; temp < nodeList.getLength(); temp++) {

            Node nNode = nodeList.item(temp);
            // getElementsByTagNameNS returns only element nodes, so this cast cannot fail and the
            // type check below always passes.
            Element eElement = (Element) nNode;

            if (eElement.getNodeType() == Node.ELEMENT_NODE) {
                System.out.println(getTagValueNS("CustomizationID", eElement));
                eotpremnicaXmlDetalji.setCustomizationID(getTagValueNS("CustomizationID", eElement));

                System.out.println(getTagValueNS("ProfileID", eElement));
                eotpremnicaXmlDetalji.setProfileID(getTagValueNS("ProfileID", eElement));

                System.out.println("Broj otpremnice...");
                System.out.println(getTagValueNS("ID", eElement));
                // The printed value and the stored value can differ. If a UBLExtensions block
                // holding an ID X comes before the document's own ID Y, the print line shows X,
                // because it uses the descendant search, while the setter receives Y from the
                // direct-child search.
                eotpremnicaXmlDetalji.setBrojOtpremnice(getChildValueNS("ID", eElement));

                System.out.println(getTagValueNS("IssueDate", eElement));
                eotpremnicaXmlDetalji.setDatumOtpremnice(getChildValueNS("IssueDate", eElement));

                System.out.println(getTagValueNS("DespatchAdviceTypeCode", eElement));
                eotpremnicaXmlDetalji.setDespatchAdviceTypeCode(getTagValueNS("DespatchAdviceTypeCode", eElement));

                // Only the first Note descendant is read; any further Note elements are not passed
                // on.
                System.out.println(getTagValueNS("Note", eElement));
                eotpremnicaXmlDetalji.setNotedespatch(getTagValueNS("Note", eElement));

                // OrderReference is searched anywhere inside the DespatchAdvice. A reference whose
                // first ID is empty or missing is skipped, so the final value passed is the last
                // non-empty one, and the setter is not called at all when none is found.
                NodeList nListOrderReference = eElement.getElementsByTagNameNS("*", "OrderReference");
                if (nListOrderReference.getLength() > 0) {
                    for (int temp1 = 0; temp1 < nListOrderReference.getLength(); temp1++) {
                        Node nNode1 = nListOrderReference.item(temp1);
                        if (nNode1.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement1 = (Element) nNode1;
                            if (getTagValueNS("ID", eElement1).length() > 0) {
                                System.out.println(getTagValueNS("ID", eElement1));
                                eotpremnicaXmlDetalji.setBrojPorudzbenice(getTagValueNS("ID", eElement1));
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Walks from UBLExtensions down through UBLExtension and ExtensionContent to SrbDtExt, and
     * inside each SrbDtExt reads five optional groups. Every level uses a descendant search rather
     * than direct children, so a SrbDtExt nested at any depth under an ExtensionContent is found.
     * When extension blocks nest, the same inner element can be reached from more than one outer
     * match, and each visit calls the same setters again.
     */
    private void ocitajUBLExtensions(Document doc) {
        System.out.println("-----------------------UBLExtensions");
        NodeList nodeList = doc.getDocumentElement().getElementsByTagNameNS("*", "UBLExtensions");
        for (int temp = 0; temp < nodeList.getLength(); temp++) {
            Node nNode = nodeList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // This inner search and the ones below it have no node-type check before the cast,
                // which holds because descendant lists contain only elements.
                NodeList nListUBLExtension = eElement.getElementsByTagNameNS("*", "UBLExtension");
                System.out.println("----------------------- UBLExtension");
                if (nListUBLExtension.getLength() > 0) {
                    for (int temp1 = 0; temp1 < nListUBLExtension.getLength(); temp1++) {
                        Node nNode1 = nListUBLExtension.item(temp1);
                        Element eElement1 = (Element) nNode1;
                        NodeList nListExtensionContent = eElement1.getElementsByTagNameNS("*", "ExtensionContent");
                        if (nListExtensionContent.getLength() > 0) {

                            for (int temp2 = 0; temp2 < nListExtensionContent.getLength(); temp2++) {
                                Node nNode2 = nListExtensionContent.item(temp2);
                                Element eElement2 = (Element) nNode2;
                                NodeList nListSrbDtExt = eElement2.getElementsByTagNameNS("*", "SrbDtExt");
                                if (nListSrbDtExt.getLength() > 0) {
                                    for (int temp3 = 0; temp3 < nListSrbDtExt.getLength(); temp3++) {
                                        Node nNode3 = nListSrbDtExt.item(temp3);
                                        Element eElement3 = (Element) nNode3;

                                        // For each OfflineDespatchAdvice, its first ID descendant
                                        // goes to setIdOfflineDespatchAdvice, one call per element
                                        // in document order.
                                        NodeList nListOfflineDespatchAdvice = eElement3.getElementsByTagNameNS("*", "OfflineDespatchAdvice");
                                        if (nListOfflineDespatchAdvice.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListOfflineDespatchAdvice.getLength(); temp4++) {
                                                Node nNode4 = nListOfflineDespatchAdvice.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    eotpremnicaXmlDetalji.setIdOfflineDespatchAdvice(getTagValueNS("ID", eElement4));
                                                }
                                            }
                                        }

                                        // ShipmentMethodType is read from each ShipmentMethod
                                        // inside the SrbDtExt; the header line is printed even
                                        // when none exists.
                                        NodeList nListShipmentMethod = eElement3.getElementsByTagNameNS("*", "ShipmentMethod");
                                        System.out.println("ShipmentMethod..........");
                                        if (nListShipmentMethod.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListShipmentMethod.getLength(); temp4++) {
                                                Node nNode4 = nListShipmentMethod.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    System.out.println(getTagValueNS("ShipmentMethodType", eElement4));
                                                    eotpremnicaXmlDetalji.setShipmentMethodType(getTagValueNS("ShipmentMethodType", eElement4));

                                                }
                                            }
                                        }

                                        // For each OfflineZinNumber, its first ID descendant is
                                        // passed to setListOfflineZinNumber, one call per element
                                        // in document order.
                                        NodeList nListOfflineZinNumber = eElement3.getElementsByTagNameNS("*", "OfflineZinNumber");
                                        if (nListOfflineZinNumber.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListOfflineZinNumber.getLength(); temp4++) {
                                                Node nNode4 = nListOfflineZinNumber.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {

                                                    eotpremnicaXmlDetalji.setListOfflineZinNumber(getTagValueNS("ID", eElement4));

                                                }
                                            }
                                        }

                                        // For each GoodsReturn, the first Return descendant is
                                        // passed to setReturnId; an empty or missing Return gives
                                        // an empty string.
                                        NodeList nListGoodsReturn = eElement3.getElementsByTagNameNS("*", "GoodsReturn");
                                        if (nListGoodsReturn.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListGoodsReturn.getLength(); temp4++) {
                                                Node nNode4 = nListGoodsReturn.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {

                                                    eotpremnicaXmlDetalji.setReturnId(getTagValueNS("Return", eElement4));

                                                }
                                            }
                                        }

                                        // Inside each ExtDocuments, originator and contract
                                        // references are read independently. For each reference
                                        // element, its first ID descendant goes to the matching
                                        // setter, so either one can be present without the other.
                                        NodeList nListExtDocuments = eElement3.getElementsByTagNameNS("*", "ExtDocuments");
                                        if (nListExtDocuments.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListExtDocuments.getLength(); temp4++) {
                                                Node nNode4 = nListExtDocuments.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    NodeList nlistOriginatorDocumentReference = eElement4.getElementsByTagNameNS("*", "OriginatorDocumentReference");
                                                    if (nlistOriginatorDocumentReference.getLength() > 0) {
                                                        for (int temp6 = 0; temp6 < nlistOriginatorDocumentReference.getLength(); temp6++) {
                                                            Node nNode6 = nlistOriginatorDocumentReference.item(temp6);
                                                            Element eElement6 = (Element) nNode6;
                                                            if (nNode6.getNodeType() == Node.ELEMENT_NODE) {
                                                                eotpremnicaXmlDetalji.setIdOrdinatorDocumentReference(getTagValueNS("ID", eElement6));
                                                            }
                                                        }
                                                    }
                                                    NodeList nlistContractDocumentReference = eElement4.getElementsByTagNameNS("*", "ContractDocumentReference");
                                                    if (nlistContractDocumentReference.getLength() > 0) {
                                                        for (int temp6 = 0; temp6 < nlistContractDocumentReference.getLength(); temp6++) {
                                                            Node nNode6 = nlistContractDocumentReference.item(temp6);
                                                            Element eElement6 = (Element) nNode6;
                                                            if (nNode6.getNodeType() == Node.ELEMENT_NODE) {
                                                                eotpremnicaXmlDetalji.setContractDocumentReferenceId(getTagValueNS("ID", eElement6));
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }

                }

            }

        }
    }

    /**
     * Reads the sending party from each DespatchSupplierParty. A Party descendant must exist, but
     * every lookup after that check searches from the DespatchSupplierParty element itself rather
     * than from the Party, so a PartyName or PostalAddress at any depth inside the supplier block
     * is picked up.
     */
    private void ocitajDespatchSupplierParty(Document doc) {
        NodeList nListAccountingSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchSupplierParty");
        System.out.println("----------------------- DespatchSupplierParty");
        for (int temp4 = 0; temp4 < nListAccountingSupplierParty.getLength(); temp4++) {
            Node nNode4 = nListAccountingSupplierParty.item(temp4);

            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;
                NodeList nListParty = eElement4.getElementsByTagNameNS("*", "Party");
                System.out.println("----------------------- Party");
                if (nListParty.getLength() > 0) {

                    // EndpointID is the first such descendant of the supplier block;
                    // getPibPosiljaoca uses it first and falls back to the PartyTaxScheme
                    // CompanyID read below.
                    System.out.println(getTagValueNS("EndpointID", eElement4));
                    eotpremnicaXmlDetalji.setPibPosiljaoca(getTagValueNS("EndpointID", eElement4));

                    NodeList nListPartyName = eElement4.getElementsByTagNameNS("*", "PartyName");
                    if (nListPartyName.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListPartyName.getLength(); temp41++) {
                            Node nNode41 = nListPartyName.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;

                                // An empty Name is logged and skipped rather than passed on, so a
                                // blank PartyName never follows a filled one into the setter.
                                if (getTagValueNS("Name", eElement41).length() > 0) {
                                    System.out.println(getTagValueNS("Name", eElement41));
                                    eotpremnicaXmlDetalji.setNazivPosiljaoca(getTagValueNS("Name", eElement41));
                                } else {
                                    System.out.println("Nema trgovackog naziva...");
                                }

                            }
                        }
                    }

                    NodeList nListPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                    System.out.println("----------------------- PostalAddress");
                    if (nListPostalAddress.getLength() > 0) {
                        for (int temp42 = 0; temp42 < nListPostalAddress.getLength(); temp42++) {
                            Node nNode42 = nListPostalAddress.item(temp42);
                            if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement42 = (Element) nNode42;

                                // Street, city and postal zone all come from the same
                                // PostalAddress element, so the three values passed together
                                // belong to one address.
                                eotpremnicaXmlDetalji.setUlicaPosiljaoca(getTagValueNS("StreetName", eElement42));
                                eotpremnicaXmlDetalji.setMestoPosiljaoca(getTagValueNS("CityName", eElement42));
                                eotpremnicaXmlDetalji.setPbrojPosiljaoca(getTagValueNS("PostalZone", eElement42));

                                // Country is searched inside the current PostalAddress only, so a
                                // country code elsewhere in the party does not reach
                                // setOznakaDrzavePosiljaoca.
                                NodeList nListCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                System.out.println("----------------------- Country");
                                if (nListCountry.getLength() > 0) {
                                    for (int temp421 = 0; temp421 < nListCountry.getLength(); temp421++) {
                                        Node nNode421 = nListCountry.item(temp421);
                                        if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement421 = (Element) nNode421;

                                            eotpremnicaXmlDetalji.setOznakaDrzavePosiljaoca(getTagValueNS("IdentificationCode", eElement421));
                                        }
                                    }
                                }

                            }
                        }
                    }

                    NodeList nListPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                    if (nListPartyTaxScheme.getLength() > 0) {
                        for (int temp43 = 0; temp43 < nListPartyTaxScheme.getLength(); temp43++) {
                            Node nNode43 = nListPartyTaxScheme.item(temp43);
                            if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement43 = (Element) nNode43;

                                // This CompanyID is the fallback identifier that getPibPosiljaoca
                                // returns when EndpointID is null or empty.
                                eotpremnicaXmlDetalji.setPibPosiljaocaPorez(getTagValueNS("CompanyID", eElement43));

                                NodeList nListTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                System.out.println("----------------------- TaxScheme");
                                if (nListTaxScheme.getLength() > 0) {
                                    for (int temp431 = 0; temp431 < nListTaxScheme.getLength(); temp431++) {
                                        Node nNode431 = nListTaxScheme.item(temp431);
                                        if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement431 = (Element) nNode431;
                                            // The tax scheme ID is read from each TaxScheme inside
                                            // the current PartyTaxScheme.
                                            eotpremnicaXmlDetalji.setTaxSchemePosiljaoca(getTagValueNS("ID", eElement431));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // PartyLegalEntity also carries a CompanyID, but its getTagValueNS scope is
                    // the legal-entity element, so it does not collide with the PartyTaxScheme
                    // CompanyID read above.
                    NodeList nListPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                    if (nListPartyLegalEntity.getLength() > 0) {
                        System.out.println("----------------------- PartyLegalEntity");

                        for (int temp44 = 0; temp44 < nListPartyLegalEntity.getLength(); temp44++) {
                            Node nNode44 = nListPartyLegalEntity.item(temp44);
                            if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement44 = (Element) nNode44;
                                eotpremnicaXmlDetalji.setRegistracioniNazivPosiljaoca(getTagValueNS("RegistrationName", eElement44));
                                eotpremnicaXmlDetalji.setMaticniBrojPosiljaoca(getTagValueNS("CompanyID", eElement44));
                            }
                        }
                    }
                    // Only a Contact whose parent's qualified name contains Party is used. This
                    // admits Party with any prefix, and also a Contact placed directly in
                    // DespatchSupplierParty, because that name contains Party too.
                    NodeList nListContact = eElement4.getElementsByTagNameNS("*", "Contact");
                    System.out.println("----------------------- Contact");
                    if (nListContact.getLength() > 0) {
                        for (int temp45 = 0; temp45 < nListContact.getLength(); temp45++) {
                            Node nNode45 = nListContact.item(temp45);
                            // getNodeName returns the qualified name, for example "cac:Party", so
                            // contains matches with or without a prefix.
                            if (nNode45.getParentNode().getNodeName().contains("Party")) {
                                if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement45 = (Element) nNode45;
                                    // Name and ElectronicMail are the first such descendants of
                                    // this Contact.
                                    eotpremnicaXmlDetalji.setContactReferentPosiljaoca(getTagValueNS("Name", eElement45));
                                    eotpremnicaXmlDetalji.setContactElectronicMailPosiljaoca(getTagValueNS("ElectronicMail", eElement45));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Does for each DeliveryCustomerParty what ocitajDespatchSupplierParty does for the supplier,
     * storing into the Primaoca fields. The local list keeps the name nListAccountingSupplierParty
     * although it holds DeliveryCustomerParty elements.
     */
    private void ocitajDeliveryCustomerParty(Document doc) {
        NodeList nListAccountingSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DeliveryCustomerParty");
        System.out.println("----------------------- DeliveryCustomerParty");
        for (int temp4 = 0; temp4 < nListAccountingSupplierParty.getLength(); temp4++) {
            Node nNode4 = nListAccountingSupplierParty.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;

                NodeList nListParty = eElement4.getElementsByTagNameNS("*", "Party");
                System.out.println("----------------------- Party");
                if (nListParty.getLength() > 0) {
                    // EndpointID feeds getPibPrimaoca, with the PartyTaxScheme CompanyID read
                    // below as its fallback; unlike the supplier reader, nothing is printed here.
                    eotpremnicaXmlDetalji.setPibPrimaoca(getTagValueNS("EndpointID", eElement4));

                    NodeList nListPartyName = eElement4.getElementsByTagNameNS("*", "PartyName");
                    if (nListPartyName.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListPartyName.getLength(); temp41++) {
                            Node nNode41 = nListPartyName.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;

                                // Same empty-name rule as for the supplier: a blank Name is logged
                                // and not passed to setNazivPrimaoca.
                                if (getTagValueNS("Name", eElement41).length() > 0) {
                                    eotpremnicaXmlDetalji.setNazivPrimaoca(getTagValueNS("Name", eElement41));
                                } else {
                                    System.out.println("Nema trgovackog naziva...");
                                }

                            }
                        }
                    }

                    NodeList nListPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                    System.out.println("----------------------- PostalAddress");
                    if (nListPostalAddress.getLength() > 0) {
                        for (int temp42 = 0; temp42 < nListPostalAddress.getLength(); temp42++) {
                            Node nNode42 = nListPostalAddress.item(temp42);
                            if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement42 = (Element) nNode42;

                                eotpremnicaXmlDetalji.setUlicaPrimaoca(getTagValueNS("StreetName", eElement42));
                                eotpremnicaXmlDetalji.setMestoPrimaoca(getTagValueNS("CityName", eElement42));
                                eotpremnicaXmlDetalji.setPbrojPrimaoca(getTagValueNS("PostalZone", eElement42));

                                NodeList nListCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                System.out.println("----------------------- Country");
                                if (nListCountry.getLength() > 0) {
                                    for (int temp421 = 0; temp421 < nListCountry.getLength(); temp421++) {
                                        Node nNode421 = nListCountry.item(temp421);
                                        if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement421 = (Element) nNode421;

                                            // The country code comes only from a Country inside
                                            // the current PostalAddress.
                                            eotpremnicaXmlDetalji.setOznakaDrzavePrimaoca(getTagValueNS("IdentificationCode", eElement421));
                                        }
                                    }
                                }

                            }
                        }
                    }

                    NodeList nListPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                    if (nListPartyTaxScheme.getLength() > 0) {
                        for (int temp43 = 0; temp43 < nListPartyTaxScheme.getLength(); temp43++) {
                            Node nNode43 = nListPartyTaxScheme.item(temp43);
                            if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement43 = (Element) nNode43;

                                // This CompanyID is the fallback that getPibPrimaoca returns when
                                // EndpointID is null or empty.
                                eotpremnicaXmlDetalji.setPibPrimaocaPorez(getTagValueNS("CompanyID", eElement43));
                                NodeList nListTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                System.out.println("----------------------- TaxScheme");
                                if (nListTaxScheme.getLength() > 0) {
                                    for (int temp431 = 0; temp431 < nListTaxScheme.getLength(); temp431++) {
                                        Node nNode431 = nListTaxScheme.item(temp431);
                                        if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement431 = (Element) nNode431;
                                            eotpremnicaXmlDetalji.setTaxSchemePrimaoca(getTagValueNS("ID", eElement431));
                                        }
                                    }
                                }

                            }
                        }
                    }

                    NodeList nListPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                    if (nListPartyLegalEntity.getLength() > 0) {
                        System.out.println("----------------------- PartyLegalEntity");
                        for (int temp44 = 0; temp44 < nListPartyLegalEntity.getLength(); temp44++) {
                            Node nNode44 = nListPartyLegalEntity.item(temp44);
                            if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement44 = (Element) nNode44;
                                // toStringPosiljalac prints this registration name when
                                // NazivPrimaoca is empty.
                                eotpremnicaXmlDetalji.setRegistracioniNazivPrimaoca(getTagValueNS("RegistrationName", eElement44));
                                eotpremnicaXmlDetalji.setMaticniBrojPrimaoca(getTagValueNS("CompanyID", eElement44));
                            }
                        }
                    }

                        // This Contact lookup runs whether or not a PartyLegalEntity exists, as in
                        // the supplier reader.
                        NodeList nListContact = eElement4.getElementsByTagNameNS("*", "Contact");
                        System.out.println("----------------------- Contact");
                        if (nListContact.getLength() > 0) {
                            for (int temp45 = 0; temp45 < nListContact.getLength(); temp45++) {
                                Node nNode45 = nListContact.item(temp45);
                                // Same parent-name filter as for the supplier contact; a Contact
                                // nested under an element whose name lacks Party is skipped.
                                if (nNode45.getParentNode().getNodeName().contains("Party")) {
                                    if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement45 = (Element) nNode45;
                                        eotpremnicaXmlDetalji.setContactReferentPrimaoca(getTagValueNS("Name", eElement45));
                                        eotpremnicaXmlDetalji.setContactElectronicMailPrimaoca(getTagValueNS("ElectronicMail", eElement45));
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Reads transport details from each Shipment element below the root. Shipment-level values
     * come from the first matching descendant, so if a Shipment has no ID of its own before its
     * nested parts, the ID of a nested element is taken. Carrier, transport means, port, driver
     * and identity-document data are read only when a ShipmentStage exists, while the Delivery
     * part is read either way.
     */
    private void ocitajShipment(Document doc) {
        NodeList nListShipment = doc.getDocumentElement().getElementsByTagNameNS("*", "Shipment");
        System.out.println("----------------------- Shipment");
        for (int temp4 = 0; temp4 < nListShipment.getLength(); temp4++) {
            Node nNode4 = nListShipment.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;

                // The same ID lookup is reused for setBrojIsporuke below, so both setters receive
                // the same string.
                eotpremnicaXmlDetalji.setShipmentBrojDokumenta(getTagValueNS("ID", eElement4));
                eotpremnicaXmlDetalji.setGrossWeightMeasure(getTagValueNS("GrossWeightMeasure", eElement4));
                eotpremnicaXmlDetalji.setGrossVolumeMeasure(getTagValueNS("GrossVolumeMeasure", eElement4));
                // TotalTransportHandlingUnitQuantity is stored as its raw text; no numeric parsing
                // happens here.
                eotpremnicaXmlDetalji.setTotalTransportHandlingUnitQuantity(getTagValueNS("TotalTransportHandlingUnitQuantity", eElement4));
                eotpremnicaXmlDetalji.setDeliveryInstructions(getTagValueNS("DeliveryInstructions", eElement4));

                NodeList nListShipmentStage = eElement4.getElementsByTagNameNS("*", "ShipmentStage");
                System.out.println("----------------------- ShipmentStage");
                if (nListShipmentStage.getLength() > 0) {
                    // Searched from the Shipment rather than from the ShipmentStage, so this is
                    // the value already passed to setShipmentBrojDokumenta.
                    eotpremnicaXmlDetalji.setBrojIsporuke(getTagValueNS("ID", eElement4));

                    // For each CarrierParty, its EndpointID and the Name of each of its PartyName
                    // elements are written to standard output.
                    NodeList nListCarrierParty = eElement4.getElementsByTagNameNS("*", "CarrierParty");
                    if (nListCarrierParty.getLength() > 0) {
                        System.out.println("----------------------- CarrierParty");
                        for (int temp41 = 0; temp41 < nListCarrierParty.getLength(); temp41++) {
                            Node nNode41 = nListCarrierParty.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;
                                System.out.println(getTagValueNS("EndpointID", eElement41));

                                NodeList nListPartyName = eElement41.getElementsByTagNameNS("*", "PartyName");
                                if (nListPartyName.getLength() > 0) {
                                    for (int temp411 = 0; temp411 < nListPartyName.getLength(); temp411++) {
                                        Node nNode411 = nListPartyName.item(temp411);
                                        if (nNode411.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement411 = (Element) nNode411;
                                            System.out.println(getTagValueNS("Name", eElement411));

                                        }
                                    }
                                }
                                NodeList nListPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                                System.out.println("----------------------- PostalAddress");
                                if (nListPostalAddress.getLength() > 0) {
                                    for (int temp42 = 0; temp42 < nListPostalAddress.getLength(); temp42++) {
                                        Node nNode42 = nListPostalAddress.item(temp42);
                                        if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement42 = (Element) nNode42;


                                            NodeList nListCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                            System.out.println("----------------------- Country");
                                            if (nListCountry.getLength() > 0) {
                                                for (int temp421 = 0; temp421 < nListCountry.getLength(); temp421++) {
                                                    Node nNode421 = nListCountry.item(temp421);
                                                    if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                                        Element eElement421 = (Element) nNode421;

                                                    }
                                                }
                                            }

                                        }
                                    }
                                }

                                NodeList nListPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                                if (nListPartyTaxScheme.getLength() > 0) {
                                    for (int temp43 = 0; temp43 < nListPartyTaxScheme.getLength(); temp43++) {
                                        Node nNode43 = nListPartyTaxScheme.item(temp43);
                                        if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement43 = (Element) nNode43;


                                            NodeList nListTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                            System.out.println("----------------------- TaxScheme");
                                            if (nListTaxScheme.getLength() > 0) {
                                                for (int temp431 = 0; temp431 < nListTaxScheme.getLength(); temp431++) {
                                                    Node nNode431 = nListTaxScheme.item(temp431);
                                                    if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                                        Element eElement431 = (Element) nNode431;

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                NodeList nListPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                                if (nListPartyLegalEntity.getLength() > 0) {
                                    System.out.println("----------------------- PartyLegalEntity");

                                    for (int temp44 = 0; temp44 < nListPartyLegalEntity.getLength(); temp44++) {
                                        Node nNode44 = nListPartyLegalEntity.item(temp44);
                                        if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement44 = (Element) nNode44;
                                        }
                                    }
                                }

                                NodeList nListContact = eElement4.getElementsByTagNameNS("*", "Contact");
                                System.out.println("----------------------- Contact");
                                if (nListContact.getLength() > 0) {
                                    for (int temp45 = 0; temp45 < nListContact.getLength(); temp45++) {
                                        Node nNode45 = nListContact.item(temp45);
                                        if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                            if (nNode45.getParentNode().getNodeName().contains("CarrierParty")) {
                                                Element eElement45 = (Element) nNode45;
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    // LicensePlateID is read from each RoadTransport under each TransportMeans,
                    // one setter call per RoadTransport in document order.
                    NodeList nListTransportMeans = eElement4.getElementsByTagNameNS("*", "TransportMeans");
                    System.out.println("----------------------- TransportMeans");
                    if (nListTransportMeans.getLength() > 0) {
                        for (int temp46 = 0; temp46 < nListTransportMeans.getLength(); temp46++) {
                            Node nNode46 = nListTransportMeans.item(temp46);
                            if (nNode46.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement46 = (Element) nNode46;

                                NodeList nListRoadTransport = eElement46.getElementsByTagNameNS("*", "RoadTransport");
                                System.out.println("----------------------- RoadTransport");
                                if (nListRoadTransport.getLength() > 0) {
                                    for (int temp461 = 0; temp461 < nListRoadTransport.getLength(); temp461++) {
                                        Node nNode461 = nListRoadTransport.item(temp461);
                                        if (nNode461.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement461 = (Element) nNode461;
                                            eotpremnicaXmlDetalji.setLicensePlateID(getTagValueNS("LicensePlateID", eElement461));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // LoadingPortLocation and UnloadingPortLocation are searched across the whole
                    // Shipment, not only the stage, and each passes its first Description
                    // descendant.
                    NodeList nListLoadingPortLocation = eElement4.getElementsByTagNameNS("*", "LoadingPortLocation");
                    System.out.println("----------------------- LoadingPortLocation");
                    if (nListLoadingPortLocation.getLength() > 0) {
                        for (int temp47 = 0; temp47 < nListLoadingPortLocation.getLength(); temp47++) {
                            Node nNode47 = nListLoadingPortLocation.item(temp47);
                            if (nNode47.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement47 = (Element) nNode47;

                                eotpremnicaXmlDetalji.setLoadingDescription(getTagValueNS("Description", eElement47));
                            }
                        }
                    }

                    NodeList nListUnloadingPortLocation = eElement4.getElementsByTagNameNS("*", "UnloadingPortLocation");
                    System.out.println("----------------------- UnloadingPortLocation");
                    if (nListUnloadingPortLocation.getLength() > 0) {
                        for (int temp48 = 0; temp48 < nListUnloadingPortLocation.getLength(); temp48++) {
                            Node nNode48 = nListUnloadingPortLocation.item(temp48);
                            if (nNode48.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement48 = (Element) nNode48;

                                eotpremnicaXmlDetalji.setUnLoadingDescription(getTagValueNS("Description", eElement48));
                            }
                        }
                    }

                    // For each DriverPerson, the first ID, FirstName and FamilyName descendants go
                    // to setEmailVozaca, setImeVozaca and setPrezimeVozaca. ID is the first ID in
                    // document order anywhere inside the driver element.
                    NodeList nListDriverPerson = eElement4.getElementsByTagNameNS("*", "DriverPerson");
                    System.out.println("----------------------- DriverPerson");
                    if (nListDriverPerson.getLength() > 0) {
                        for (int temp49 = 0; temp49 < nListDriverPerson.getLength(); temp49++) {
                            Node nNode49 = nListDriverPerson.item(temp49);
                            if (nNode49.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement49 = (Element) nNode49;
                                eotpremnicaXmlDetalji.setEmailVozaca(getTagValueNS("ID", eElement49));
                                eotpremnicaXmlDetalji.setImeVozaca(getTagValueNS("FirstName", eElement49));
                                eotpremnicaXmlDetalji.setPrezimeVozaca(getTagValueNS("FamilyName", eElement49));

                                NodeList nListDriverPersonContact = eElement49.getElementsByTagNameNS("*", "Contact");
                                System.out.println("----------------------- Contact");
                                if (nListDriverPersonContact.getLength() > 0) {
                                    for (int temp491 = 0; temp491 < nListDriverPersonContact.getLength(); temp491++) {
                                        Node nNode491 = nListDriverPersonContact.item(temp491);
                                        // Only a Contact whose parent's qualified name contains
                                        // DriverPerson is used, so a Contact nested deeper inside
                                        // the driver element does not supply the telephone.
                                        if (nNode491.getParentNode().getNodeName().contains("DriverPerson")) {
                                            if (nNode491.getNodeType() == Node.ELEMENT_NODE) {
                                                Element eElement491 = (Element) nNode491;
                                                eotpremnicaXmlDetalji.setTelefonVozaca(getTagValueNS("Telephone", eElement491));

                                            }
                                        }
                                    }
                                }

                            }
                            // This lookup sits inside the DriverPerson loop but searches the whole
                            // Shipment, so it runs once per DriverPerson with identical results
                            // each time, and it does not run at all when there is no DriverPerson.
                            NodeList nListIdentityDocumentReference = eElement4.getElementsByTagNameNS("*", "IdentityDocumentReference");
                            System.out.println("----------------------- IdentityDocumentReference");
                            if (nListIdentityDocumentReference.getLength() > 0) {
                                for (int temp410 = 0; temp410 < nListIdentityDocumentReference.getLength(); temp410++) {
                                    Node nNode410 = nListIdentityDocumentReference.item(temp410);
                                    if (nNode410.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement410 = (Element) nNode410;
                                        // ID and DocumentType come from the same
                                        // IdentityDocumentReference element, so the two values
                                        // passed together stay paired.
                                        eotpremnicaXmlDetalji.setIdentifikacijaVozaca(getTagValueNS("ID", eElement410));
                                        eotpremnicaXmlDetalji.setDocumentType(getTagValueNS("DocumentType", eElement410));
                                    }
                                }
                            }

                        }
                    }

                }

                // Delivery is read whether or not a ShipmentStage exists. The lookup matches the
                // local name exactly, so DeliveryAddress elements are not counted as Delivery.
                NodeList nListDelivery = eElement4.getElementsByTagNameNS("*", "Delivery");
                System.out.println("----------------------- Delivery");
                if (nListDelivery.getLength() > 0) {
                    for (int temp411 = 0; temp411 < nListDelivery.getLength(); temp411++) {
                        Node nNode411 = nListDelivery.item(temp411);
                        if (nNode411.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement411 = (Element) nNode411;
                            NodeList nListDeliveryAddress = eElement411.getElementsByTagNameNS("*", "DeliveryAddress");
                            System.out.println("----------------------- DeliveryAddress");
                            if (nListDeliveryAddress.getLength() > 0) {
                                for (int temp4111 = 0; temp4111 < nListDeliveryAddress.getLength(); temp4111++) {
                                    Node nNode4111 = nListDeliveryAddress.item(temp4111);
                                    if (nNode4111.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement4111 = (Element) nNode4111;
                                        // The ID, street, additional street, city, postal zone and
                                        // subentity all come from the same DeliveryAddress
                                        // element.
                                        eotpremnicaXmlDetalji.setStrObjekatIsporuke(getTagValueNS("ID", eElement4111));
                                        eotpremnicaXmlDetalji.setNazivOdredisnaAdresa(getTagValueNS("StreetName", eElement4111));
                                        eotpremnicaXmlDetalji.setDodatniOdredisnaAdresa(getTagValueNS("AdditionalStreetName", eElement4111));
                                        NodeList nListAddressLine = eElement4111.getElementsByTagNameNS("*", "AddressLine");
                                        System.out.println("----------------------- AddressLine");
                                        if (nListAddressLine.getLength() > 0) {
                                            for (int temp4112 = 0; temp4112 < nListAddressLine.getLength(); temp4112++) {
                                                Node nNode4112 = nListAddressLine.item(temp4112);
                                                if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                    Element eElement4112 = (Element) nNode4112;
                                                    // With several AddressLine elements the setter is
                                                    // called for each one, so the last Line is the final
                                                    // value passed.
                                                    eotpremnicaXmlDetalji.setBrojUlice(getTagValueNS("Line", eElement4112));
                                                }
                                            }
                                        }
                                        eotpremnicaXmlDetalji.setNazivGradaOdredista(getTagValueNS("CityName", eElement4111));
                                        eotpremnicaXmlDetalji.setPostanskiBrojOdredista(getTagValueNS("PostalZone", eElement4111));
                                        eotpremnicaXmlDetalji.setCountrySubentity(getTagValueNS("CountrySubentity", eElement4111));
                                        NodeList nListCountry = eElement4111.getElementsByTagNameNS("*", "Country");
                                        System.out.println("----------------------- Country");
                                        if (nListCountry.getLength() > 0) {
                                            for (int temp4112 = 0; temp4112 < nListCountry.getLength(); temp4112++) {
                                                Node nNode4112 = nListCountry.item(temp4112);
                                                if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                    Element eElement4112 = (Element) nNode4112;
                                                    // The delivery country code comes from a Country
                                                    // inside the current DeliveryAddress only.
                                                    eotpremnicaXmlDetalji.setIdentificationCodeCountry(getTagValueNS("IdentificationCode", eElement4112));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // EstimatedDeliveryPeriod and Despatch are searched from the Shipment
                            // rather than from the current Delivery, and they sit inside the
                            // Delivery loop, so with two Delivery elements both are read twice
                            // with identical results.
                            NodeList nListEstimatedDeliveryPeriod = eElement4.getElementsByTagNameNS("*", "EstimatedDeliveryPeriod");
                            System.out.println("----------------------- EstimatedDeliveryPeriod");
                            if (nListEstimatedDeliveryPeriod.getLength() > 0) {
                                for (int temp410 = 0; temp410 < nListEstimatedDeliveryPeriod.getLength(); temp410++) {
                                    Node nNode410 = nListEstimatedDeliveryPeriod.item(temp410);
                                    if (nNode410.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement410 = (Element) nNode410;
                                        eotpremnicaXmlDetalji.setEndDateIsporuke(getTagValueNS("EndDate", eElement410));
                                        eotpremnicaXmlDetalji.setEndTimeIsporuke(getTagValueNS("EndTime", eElement410));
                                    }
                                }
                            }

                            // Despatch matches its local name exactly, so DespatchAddress elements
                            // are not returned here; the nested lookup below reaches them.
                            NodeList nListDespatch = eElement4.getElementsByTagNameNS("*", "Despatch");
                            System.out.println("----------------------- Despatch");
                            if (nListDespatch.getLength() > 0) {
                                for (int temp410 = 0; temp410 < nListDespatch.getLength(); temp410++) {
                                    Node nNode410 = nListDespatch.item(temp410);
                                    if (nNode410.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement410 = (Element) nNode410;
                                        // The four date and time values are the first such
                                        // descendants of each Despatch, stored as raw text without
                                        // reformatting.
                                        eotpremnicaXmlDetalji.setEstimatedDespatchDate(getTagValueNS("EstimatedDespatchDate", eElement410));
                                        eotpremnicaXmlDetalji.setEstimatedDespatchTime(getTagValueNS("EstimatedDespatchTime", eElement410));
                                        eotpremnicaXmlDetalji.setActualDespatchDate(getTagValueNS("ActualDespatchDate", eElement410));
                                        eotpremnicaXmlDetalji.setActualDespatchTime(getTagValueNS("ActualDespatchTime", eElement410));
                                        NodeList nListDespatchAddress = eElement410.getElementsByTagNameNS("*", "DespatchAddress");
                                        System.out.println("----------------------- DespatchAddress");
                                        if (nListDespatchAddress.getLength() > 0) {
                                            for (int temp491 = 0; temp491 < nListDespatchAddress.getLength(); temp491++) {
                                                Node nNode491 = nListDespatchAddress.item(temp491);
                                                if (nNode491.getNodeType() == Node.ELEMENT_NODE) {
                                                    Element eElement491 = (Element) nNode491;
                                                    // The DespatchAddress ID goes to
                                                    // setStrObjekatOtpreme, the counterpart of the
                                                    // DeliveryAddress ID passed to
                                                    // setStrObjekatIsporuke.
                                                    eotpremnicaXmlDetalji.setStrObjekatOtpreme(getTagValueNS("ID", eElement491));
                                                    eotpremnicaXmlDetalji.setStreetNameDespatch(getTagValueNS("StreetName", eElement491));
                                                    eotpremnicaXmlDetalji.setCityNameDespatch(getTagValueNS("CityName", eElement491));
                                                    eotpremnicaXmlDetalji.setPostalZoneDespatch(getTagValueNS("PostalZone", eElement491));
                                                    eotpremnicaXmlDetalji.setCountrySubentityDespatch(getTagValueNS("CountrySubentity", eElement491));
                                                    NodeList nListAddressLine = eElement491.getElementsByTagNameNS("*", "AddressLine");
                                                    System.out.println("----------------------- AddressLine");
                                                    if (nListAddressLine.getLength() > 0) {
                                                        for (int temp4112 = 0; temp4112 < nListAddressLine.getLength(); temp4112++) {
                                                            Node nNode4112 = nListAddressLine.item(temp4112);
                                                            if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                                Element eElement4112 = (Element) nNode4112;
                                                                // The last AddressLine under the DespatchAddress
                                                                // gives the final value passed to
                                                                // setAddressLineLine.
                                                                eotpremnicaXmlDetalji.setAddressLineLine(getTagValueNS("Line", eElement4112));
                                                            }
                                                        }
                                                    }
                                                    NodeList nListCountry = eElement491.getElementsByTagNameNS("*", "Country");
                                                    System.out.println("----------------------- Country");
                                                    if (nListCountry.getLength() > 0) {
                                                        for (int temp4112 = 0; temp4112 < nListCountry.getLength(); temp4112++) {
                                                            Node nNode4112 = nListCountry.item(temp4112);
                                                            if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                                Element eElement4112 = (Element) nNode4112;
                                                                eotpremnicaXmlDetalji.setIdentificationCodeCountryDespatch(getTagValueNS("IdentificationCode", eElement4112));
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns only the fixed heading line; toStringPosiljalac builds the report that carries the
     * parsed details.
     */
    @Override
    public String toString() {

        DecimalFormat formatter = new DecimalFormat("#,###.00");

        StringBuilder sb = new StringBuilder();
        sb.append("Xml Details...\n");

        return sb.toString();

    }

    /**
     * Builds a multi-line text report from the details object. It holds the header fields,
     * reformatted dates, the document type code with its label, and the party name and place from
     * the fields that ocitajDeliveryCustomerParty fills. Each amount block appears only when its
     * BigDecimal is above zero. Every getter used here must return a non-null value, because
     * length, compareTo and equals are called directly on the results.
     */
    public String toStringPosiljalac() {

        // This local pattern has no mandatory integer digit, so 0.5 prints as .50 while 1234.5
        // prints as 1,234.50; the field formatter would print 0.50 instead.
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        StringBuilder sb = new StringBuilder();

        sb.append("Xml Details...\n");
        sb.append("DokumentId:").append(eotpremnicaXmlDetalji.getDokumentaId());
        sb.append("\n");
        sb.append("CreationDate:").append(eotpremnicaXmlDetalji.getCreationDate());
        sb.append("\n");
        sb.append("DocumentIsAutogenerated: ").append(eotpremnicaXmlDetalji.getDocumentIsAutogenerated());
        sb.append("\n");
        sb.append("BusinessOrderIndex: ").append(eotpremnicaXmlDetalji.getBusinessOrderIndex());
        sb.append("\n");

        // obrniDatum turns a ten-character year-month-day value into day-month-year and anything
        // else into an empty string, so a value carrying a time part prints as an empty date.
        sb.append("Datum racuna: ").append(obrniDatum(getDatumRacuna()));
        sb.append("\n");

        sb.append("Datum slanja: ").append(obrniDatum(eotpremnicaXmlDetalji.getSendingDate()));
        sb.append("\n");
        // The line appears only for a non-empty value, yet the reversed text can still be empty
        // when the value is not exactly ten characters long.
        if (eotpremnicaXmlDetalji.getValutaPlacanja().length() > 0) {
            sb.append("Valuta: ").append(obrniDatum(eotpremnicaXmlDetalji.getValutaPlacanja()));
            sb.append("\n");
        }

        sb.append("-------------------\n");

        if (eotpremnicaXmlDetalji.getTipDokumenta().length() > 0) {
            String strVrstaDokumenta = eotpremnicaXmlDetalji.getTipDokumenta();
            // Known codes get a label appended. An unrecognised code such as 999 keeps the code as
            // its own label, which gives the line Tip dokumenta: 999-999.
            switch (strVrstaDokumenta) {
                case "380":
                    strVrstaDokumenta = "Faktura";
                    break;
                case "381":
                    strVrstaDokumenta = "Odobrenje";
                    break;
                case "383":
                    strVrstaDokumenta = "Zaduzenje";
                    break;
                case "384":
                    strVrstaDokumenta = "Kor.Faktura";
                    break;
                case "386":
                    strVrstaDokumenta = "Avans";
                    break;
                default:
                    break;
            }

            String strTipDokumenta = "Tip dokumenta: " + eotpremnicaXmlDetalji.getTipDokumenta() + "-" + strVrstaDokumenta;
            sb.append(strTipDokumenta);
        } else {
            // Reached only when the code is empty, so the label is appended with nothing after it.
            sb.append("Tip dokumenta: ").append(eotpremnicaXmlDetalji.getTipDokumenta());
        }

        sb.append("\n-------------------\n");

        // When the receiver's PartyName value is empty, the registration name from
        // PartyLegalEntity is used instead, and that may also be empty.
        if (eotpremnicaXmlDetalji.getNazivPrimaoca().length() > 0) {
            sb.append("Naziv firme: ").append(eotpremnicaXmlDetalji.getNazivPrimaoca());

        } else {
            sb.append("Naziv firme: ").append(eotpremnicaXmlDetalji.getRegistracioniNazivPrimaoca());
        }

        sb.append("\n");

        if (eotpremnicaXmlDetalji.getMestoPrimaoca().length() > 0) {
            sb.append("Mesto: ").append(eotpremnicaXmlDetalji.getMestoPrimaoca());
            sb.append("\n");
        }

        // BigDecimal.compareTo returns -1, 0 or 1, so the test holds only for amounts strictly
        // above zero; zero and negative totals leave just the newline below. The printed figure
        // comes from getDbIznosRacuna, not from the BigDecimal that was tested.
        if (eotpremnicaXmlDetalji.getBdIznosRacuna().compareTo(BigDecimal.ZERO) == 1) {
            sb.append("Iznos racuna: ").append(formatter.format(eotpremnicaXmlDetalji.getDbIznosRacuna()));

        }
        sb.append("\n");
        // Each tax block is printed only for a positive base, and prints the base, the tax amount
        // and the rate in that order using the same formatter.
        if (eotpremnicaXmlDetalji.getBdOsnovicaVisa().compareTo(BigDecimal.ZERO) == 1) {
            sb.append("Osnovica visa: ").append(formatter.format(eotpremnicaXmlDetalji.getDbOsnovicaVisa()));
            sb.append("\n");
            sb.append("PDV visa: ").append(formatter.format(eotpremnicaXmlDetalji.getDbIznosPdvVisa()));
            sb.append("\n");
            sb.append("Stopa visa: ").append(formatter.format(eotpremnicaXmlDetalji.getDbStopaPdvVisa()));
            sb.append("\n");
        }

        if (eotpremnicaXmlDetalji.getBdOsnovicaNiza().compareTo(BigDecimal.ZERO) == 1) {
            sb.append("Osnovica Niza: ").append(formatter.format(eotpremnicaXmlDetalji.getDbOsnovicaNiza()));
            sb.append("\n");
            sb.append("PDV Niza: ").append(formatter.format(eotpremnicaXmlDetalji.getDbIznosPdvNiza()));
            sb.append("\n");
            sb.append("Stopa Niza: ").append(formatter.format(eotpremnicaXmlDetalji.getDbStopaPdvNiza()));
            sb.append("\n");
        }
        if (eotpremnicaXmlDetalji.getBdOsnovicaOslob().compareTo(BigDecimal.ZERO) == 1) {
            sb.append("Osnovica Oslobodjeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbOsnovicaOslob()));
            sb.append("\n");
            sb.append("PDV Oslobodkeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbIznosPdvOslob()));
            sb.append("\n");
            sb.append("Stopa Oslopbodjeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbStopaPdvOslob()));
            sb.append("\n");
        }
        // This block depends only on the category being exactly N, independent of the amount test
        // above. With a positive exempt base and category N, the exempt figures are therefore
        // printed twice, under two headings.
        if (eotpremnicaXmlDetalji.getTaxCategoryIdOslob().equals("N")) {
            sb.append("Anuliranje Oslobodjeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbOsnovicaOslob()));
            sb.append("\n");
            sb.append("PDV Oslobodkeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbIznosPdvOslob()));
            sb.append("\n");
            sb.append("Stopa Oslopbodjeno: ").append(formatter.format(eotpremnicaXmlDetalji.getDbStopaPdvOslob()));
            sb.append("\n");

        }

        return sb.toString();

    }

    /**
     * Returns the object that the readers filled, not a copy, so changes made through it are seen
     * by the other methods here.
     */
    public EotpremnicaXmlDetalji getEotpremnicaXmlDetalji() {
        return eotpremnicaXmlDetalji;
    }

    public String getDatumRacuna() {
        return eotpremnicaXmlDetalji.getDatumRacuna();
    }

    /**
     * Returns the supplier's PartyName value only; unlike the report, there is no fallback to the
     * registration name.
     */
    public String getNazivFirme() {
        return eotpremnicaXmlDetalji.getNazivPosiljaoca();
    }

    public String getMestoFirme() {
        return eotpremnicaXmlDetalji.getMestoPosiljaoca();
    }

    /**
     * Formats with the field pattern, so a total of 1234.5 gives 1,234.50 and 0.25 gives 0.25.
     */
    public String getTotalRacuna() {
        return formatter.format(eotpremnicaXmlDetalji.getDbIznosRacuna());
    }

    /**
     * Prefers the supplier's EndpointID and falls back to its PartyTaxScheme CompanyID when
     * EndpointID is null or empty. replace removes every occurrence of RS, not only a leading one,
     * so RS followed by nine digits becomes just the nine digits. If the fallback is also null,
     * replace throws NullPointerException.
     */
    public String getPibPosiljaoca() {
        String pibPosiljaoca = "";
        if (eotpremnicaXmlDetalji.getPibPosiljaoca() != null && eotpremnicaXmlDetalji.getPibPosiljaoca().length() > 0) {
            pibPosiljaoca = eotpremnicaXmlDetalji.getPibPosiljaoca();
        } else {
            pibPosiljaoca = eotpremnicaXmlDetalji.getPibPosiljaocaPorez();
        }
        pibPosiljaoca = pibPosiljaoca.replace("RS", "");
        return pibPosiljaoca;
    }

    /**
     * Same rule for the receiver: EndpointID first, PartyTaxScheme CompanyID second, then every RS
     * is removed.
     */
    public String getPibPrimaoca() {
        String pibPrimaoca = "";
        if (eotpremnicaXmlDetalji.getPibPrimaoca() != null && eotpremnicaXmlDetalji.getPibPrimaoca().length() > 0) {
            pibPrimaoca = eotpremnicaXmlDetalji.getPibPrimaoca();
        } else {
            pibPrimaoca = eotpremnicaXmlDetalji.getPibPrimaocaPorez();
        }
        pibPrimaoca = pibPrimaoca.replace("RS", "");
        return pibPrimaoca;
    }

    /**
     * Returns the array itself, so writes by the caller change what this object holds.
     */
    public String[] getBrojDokBilling() {
        return brojDokBilling;
    }

    public void setBrojDokBilling(String[] brojDokBilling) {
        this.brojDokBilling = brojDokBilling;
    }

    public String[] getDatumDokBilling() {
        return datumDokBilling;
    }

    public void setDatumDokBilling(String[] datumDokBilling) {
        this.datumDokBilling = datumDokBilling;
    }

    /**
     * Chooses the turnover date by document type. It starts from getDatumIsporuke. Type 386 takes
     * getValutaPlacanja instead. For type 383, code 3 selects getDatumRacuna, code 35 keeps
     * getDatumIsporuke, and any other code also keeps getDatumIsporuke. For example, type 380 with
     * an empty getDatumIsporuke ends with getDatumRacuna through the fallback below.
     */
    public String getDatumPrometa() {
        String datumPrometa = eotpremnicaXmlDetalji.getDatumIsporuke();
        if (eotpremnicaXmlDetalji.getTipDokumenta().contentEquals("386")) {
            datumPrometa = eotpremnicaXmlDetalji.getValutaPlacanja();
        }
        if (eotpremnicaXmlDetalji.getTipDokumenta().contentEquals("383")) {
            if (eotpremnicaXmlDetalji.getInvoicePeriodDescriptionCode().contentEquals("3")) {
                datumPrometa = eotpremnicaXmlDetalji.getDatumRacuna();
            }
            if (eotpremnicaXmlDetalji.getInvoicePeriodDescriptionCode().contentEquals("35")) {
                datumPrometa = eotpremnicaXmlDetalji.getDatumIsporuke();
            }
        }
        // An empty choice, including type 386 with an empty getValutaPlacanja, falls back to
        // getDatumRacuna; if that is empty too, an empty string is returned.
        if(datumPrometa.length()<=0)
            datumPrometa = eotpremnicaXmlDetalji.getDatumRacuna();
        return datumPrometa;
    }

    // Converts yyyy-MM-dd to dd-MM-yyyy; anything else yields an empty string
    private String obrniDatum(String datum) {
        String noviDatum = "";
        if (datum.length() > 0) {
            // Only the length is checked, not the separators, so any ten-character string is
            // rearranged by position: characters 8 to 9, then 5 to 6, then 0 to 3, joined by
            // dashes. A null argument throws NullPointerException at the first length call.
            if (datum.length() == 10) {
                noviDatum = datum.substring(8, 10).concat("-").concat(datum.substring(5, 7)).concat("-").concat(datum.substring(0, 4));
            }
        }
        return noviDatum;
    }

    /**
     * Returns the node value of the first child of the first descendant element, in document order
     * and any namespace, whose local name is sTag. It returns an empty string when no such element
     * exists or when that element has no children. The element passed in is never matched itself.
     * For an ID element holding the text 42 the result is 42. If the first child is itself an
     * element, DOM gives it a null node value, so null is returned.
     */
    private static String getTagValueNS(String sTag, Element eElement) {
        String strVrednost = "";
        if (eElement.getElementsByTagNameNS("*", sTag).item(0) != null) {
            // The descendant search runs a second time here; it returns the same node as the test
            // above because the tree is unchanged.
            NodeList nlList = eElement.getElementsByTagNameNS("*", sTag).item(0).getChildNodes();
            if (nlList.getLength() > 0) {
                Node nValue = nlList.item(0);
                strVrednost = nValue.getNodeValue();
            }
        }
        return strVrednost;
    }

    /**
     * Text of the direct child element named sTag (any namespace), or "" when there is none. Used
     * for the document's own ID and IssueDate, which an earlier ID inside UBLExtensions would
     * otherwise shadow.
     */
    private static String getChildValueNS(String sTag, Element eElement) {
        // Walks direct children only, in order, and returns at the first element child whose local
        // name equals sTag. getTextContent joins all descendant text, so an ID holding A followed
        // by a child element holding B yields AB.
        for (Node n = eElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && sTag.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    /**
     * Scans every ID element in the whole document, the root's own children included, because the
     * search starts at the Document. It keeps the text of each ID whose parent's qualified name
     * equals Invoice, or CreditNote when tipDokumentaPrenos is 381. The last such ID is returned,
     * or an empty string when none matches.
     */
    private String vratiBrojRacuna(Document doc) {
        String strBrojRacuna = "";
        NodeList valueNodeList = doc.getElementsByTagNameNS("*", "ID");
        System.out.println("Broj id nodova..." + valueNodeList.getLength());
        for (int idc = 0; idc < valueNodeList.getLength(); idc++) {

            Node valueNode = valueNodeList.item(idc);
            if (valueNode.getNodeType() == Node.ELEMENT_NODE) {
                Element valueElement = (Element) valueNode;
                Node parentNode = valueElement.getParentNode();
                // The expected parent name is recomputed for every ID, but it depends only on the
                // field, so it is the same on each pass.
                String strInvoice = "Invoice";
                if (tipDokumentaPrenos.contentEquals("381")) {
                    strInvoice = "CreditNote";
                }
                // equals compares the full qualified name, so a parent written with a prefix such
                // as inv:Invoice does not match, unlike the contains tests used in the party
                // readers.
                if (strInvoice.equals(parentNode.getNodeName())) {
                    System.out.println(idc);
                    System.out.println(valueElement.getTextContent());
                    strBrojRacuna = valueElement.getTextContent();
                }
            }
        }

        return strBrojRacuna;
    }

}
