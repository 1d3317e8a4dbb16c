/*
 * Parses a ReceiptAdvice XML string into an EprijemnicaXmlDetalji object, then offers text
 * summaries, party tax numbers and a derived date built from that object. The two-argument
 * constructor builds a namespace-aware DOM tree from the string and runs seven section readers in
 * a fixed sequence. Each reader finds elements by local name in any namespace below the root and
 * copies their text into the shared details object through its setters. getTagValueNS takes the
 * first matching descendant at any depth, while getChildValueNS looks only at direct children.
 * Readers overwrite rather than accumulate, so when a tag repeats, the last match visited decides
 * the stored value. The details object is set only by the two-argument constructor or
 * setEprijamnicaXmlDetalji, and every summary and derived getter reads it.
 */
package org.alrorex.otpremnice;

import java.io.IOException;
import java.io.StringReader;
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
 * Each instance parses one document, once, inside its constructor. No method parses again, so
 * calling setResponse afterwards leaves the extracted details exactly as they were.
 */
public class EprijemnicaXmlUpload {

    /**
     * Raw XML passed to the two-argument constructor. Parsing reads it only during construction,
     * so afterwards it serves only getResponse.
     */
    private String response;
    /**
     * Shared target of every section reader and the source for every summary and derived getter.
     * It is null after the no-argument constructor until setEprijamnicaXmlDetalji supplies one.
     */
    private EprijemnicaXmlDetalji eprijamnicaXmlDetalji;
    /**
     * Grouped format with exactly two decimals. For example, 1234.5 formats as "1,234.50" where
     * the default locale uses comma grouping and a dot decimal, because DecimalFormat takes its
     * symbols from the default locale.
     */
    DecimalFormat formatter = new DecimalFormat("#,##0.00");
    /**
     * Read by vratiBrojRacuna to choose which parent element an ID must sit under. "381" selects
     * CreditNote, and the empty default or any other value selects Invoice.
     */
    private String tipDokumentaPrenos = "";
    /**
     * Fallback receipt number. ocitajReceiptAdvice stores it when a ReceiptAdvice has no direct ID
     * child or that child's text is empty, so it must be assigned before parsing starts.
     */
    private String strBrojPrijemnice;
    /**
     * Twenty slots, all null until a caller fills them. setBrojDokBilling replaces the array
     * reference itself, so a caller can also change its length.
     */
    private String[] brojDokBilling = new String[20];
    /**
     * Same shape as brojDokBilling: twenty null slots by default, replaced wholesale by
     * setDatumDokBilling.
     */
    private String[] datumDokBilling = new String[20];
    /**
     * Boxed quantity that starts at 0.0. The setter accepts null, and the getter then returns
     * null.
     */
    private Double bdKolicina = 0.0;

    /**
     * Leaves response, strBrojPrijemnice and the details object null. setEprijamnicaXmlDetalji
     * must run before toStringPosiljalac or any getter that reads the details, otherwise those
     * calls throw NullPointerException.
     */
    public EprijemnicaXmlUpload() {
    }
    

    /**
     * Parses immediately and fills a fresh details object. strBrojPrijemnice is stored before any
     * reader runs because ocitajReceiptAdvice reads it as a fallback. A null response throws
     * NullPointerException from StringReader, which no catch clause handles. Parser and I/O
     * failures are printed and swallowed, so the caller still gets an instance whose details are
     * unfilled.
     */
    public EprijemnicaXmlUpload(String response, String strBrojPrijemnice) {
        this.response = response;
        this.strBrojPrijemnice = strBrojPrijemnice;
        this.eprijamnicaXmlDetalji = new EprijemnicaXmlDetalji();
        try {
            
            DocumentBuilderFactory dbFactory =
                    DocumentBuilderFactory.newInstance();
            // getChildValueNS compares getLocalName, which is null on nodes built without
            // namespace awareness. Without this setting, every direct-child lookup would return ""
            // and the receipt number would always fall back to strBrojPrijemnice. It also lets the
            // "*" namespace wildcard match prefixed tags such as cbc:ID by their local name.
            dbFactory.setNamespaceAware(true);
            // external entities and DTDs are not resolved
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
            // Reaching this point means all three setFeature calls were accepted. A parser that
            // rejects one throws ParserConfigurationException there, and the whole document is
            // then skipped.
            DocumentBuilder dBuilder =
                    dbFactory.newDocumentBuilder();
            // The full string is parsed in memory. Malformed XML throws SAXException before any
            // reader runs, leaving every details field unset.
            Document doc = dBuilder.parse(
            new InputSource(new StringReader(this.response)));
            try {
                // Merges adjacent text nodes and removes empty ones across the whole tree.
                // getTagValueNS reads only the first child node of a tag, so this step makes it
                // see the tag's full text as one node rather than a fragment.
                doc.getDocumentElement().normalize();
            } catch (OutOfMemoryError e) {
                // When normalising runs out of memory, the message is printed and the constructor
                // returns before any reader runs. The caller receives no exception and the details
                // object stays as newly built.
                System.out.println(e.getMessage());
                System.out.println("OOME .. Trying again with 10x less");
                return;
            }

            // The readers call disjoint groups of setters, so their relative order does not change
            // the result. Within each reader, the last matching element decides the stored value.
            // Every search starts below the root element, which is not itself among its own
            // descendants.
            ocitajDocumentBody(doc);
            ocitajReceiptAdvice(doc);
            ocitajUBLExtensions(doc);
            ocitajDespatchDocumentReference(doc);
            ocitajDeliveryCustomerParty(doc);
            ocitajDespatchSupplierParty(doc);
            ocitajShipment(doc);
        } catch (ParserConfigurationException ex) {
            // All three checked failures are reported through the NetBeans platform's Exceptions
            // helper and not rethrown. The caller can detect failure only by finding the details
            // unfilled.
            Exceptions.printStackTrace(ex);
        } catch (SAXException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Copies four header values from each DocumentHeader below the root. getTagValueNS searches
     * all descendants, so each value is the first such tag anywhere inside the header. When
     * several headers exist, the last one's values remain.
     */
    private void ocitajDocumentBody(Document doc) {
        NodeList nList = doc.getDocumentElement().getElementsByTagNameNS("*", "DocumentHeader");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            // getElementsByTagNameNS lists elements only, so this branch is taken for every item.
            // The same holds for the identical node-type checks throughout the other readers.
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                eprijamnicaXmlDetalji.setDokumentaId(getTagValueNS("DocumentId", eElement));
                eprijamnicaXmlDetalji.setCreationDate(getTagValueNS("CreationDate", eElement));
                eprijamnicaXmlDetalji.setBusinessOrderIndex(getTagValueNS("BusinessOrderIndex", eElement));
                // The dot is part of the tag name and is matched literally as a local name.
                eprijamnicaXmlDetalji.setDocumentIsAutogenerated(getTagValueNS("Document.IsAutogenerated", eElement));
            }
        }
    }

    /**
     * Reads the receipt's own number and issue date from direct children, then its type code and
     * order number from any depth. Using direct children for ID and IssueDate keeps an ID nested
     * deeper, for example inside UBLExtensions, from being taken as the receipt number.
     */
    private void ocitajReceiptAdvice(Document doc) {
        NodeList nodeList = doc.getDocumentElement().getElementsByTagNameNS("*", "ReceiptAdvice");
        for (int temp = 0; temp < nodeList.getLength(); temp++) {
            Node nNode = nodeList.item(temp);
            Element eElement = (Element) nNode;
            if (eElement.getNodeType() == Node.ELEMENT_NODE) {
                // An absent ID child, or one with empty text such as an empty cbc:ID element,
                // gives length zero. In that case the number passed to the constructor is stored
                // instead. A non-empty direct ID always wins over the fallback.
                if (getChildValueNS("ID", eElement).length() > 0) {
                    eprijamnicaXmlDetalji.setBrojPrijemnice(getChildValueNS("ID", eElement));
                } else {
                    eprijamnicaXmlDetalji.setBrojPrijemnice(strBrojPrijemnice);
                }
                // Prints the first descendant ID to standard output. It may differ from the stored
                // number, because this lookup is not limited to direct children.
                System.out.println(getTagValueNS("ID", eElement));
                // A missing IssueDate child stores "", not null, since getChildValueNS returns ""
                // when nothing matches.
                eprijamnicaXmlDetalji.setDatumPrijemnice(getChildValueNS("IssueDate", eElement));
                // ReceiptAdviceTypeCode is the first such tag at any depth below the
                // ReceiptAdvice. It is stored through setDespatchAdviceTypeCode.
                eprijamnicaXmlDetalji.setDespatchAdviceTypeCode(getTagValueNS("ReceiptAdviceTypeCode", eElement));
                NodeList nListOrderReference = eElement.getElementsByTagNameNS("*", "OrderReference");
                // Every OrderReference below the ReceiptAdvice is visited, but only a non-empty ID
                // replaces the order number. So the last OrderReference with an ID wins, and a
                // later empty one never erases an earlier value.
                if (nListOrderReference.getLength() > 0) {
                    for (int temp1 = 0; temp1 < nListOrderReference.getLength(); temp1++) {
                        Node nNode1 = nListOrderReference.item(temp1);
                        if (nNode1.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement1 = (Element) nNode1;
                            if (getTagValueNS("ID", eElement1).length() > 0) {
                                eprijamnicaXmlDetalji.setBrojPorudzbenice(getTagValueNS("ID", eElement1));
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Descends through UBLExtensions, UBLExtension, ExtensionContent and SrbDtExt in nested loops.
     * Under each SrbDtExt it reads five kinds of blocks. Each level searches all descendants, so
     * blocks are found at any depth. When several elements of one kind exist, the one visited last
     * sets that kind's field.
     */
    private void ocitajUBLExtensions(Document doc) {
        NodeList nodeList = doc.getDocumentElement().getElementsByTagNameNS("*", "UBLExtensions");
        for (int temp = 0; temp < nodeList.getLength(); temp++) {
            Node nNode = nodeList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                NodeList nListUBLExtension = eElement.getElementsByTagNameNS("*", "UBLExtension");
                if (nListUBLExtension.getLength() > 0) {
                    for (int temp1 = 0; temp1 < nListUBLExtension.getLength(); temp1++) {
                        Node nNode1 = nListUBLExtension.item(temp1);
                        // No node-type test is made at this level or the next two. The cast relies
                        // on the list holding elements only.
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
                                        NodeList nListOfflineDespatchAdvice = eElement3.getElementsByTagNameNS("*", "OfflineDespatchAdvice");
                                        if (nListOfflineDespatchAdvice.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListOfflineDespatchAdvice.getLength(); temp4++) {
                                                Node nNode4 = nListOfflineDespatchAdvice.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                               
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    // The stored value is the first ID at any depth
                                                    // inside the OfflineDespatchAdvice block. A block
                                                    // with no ID overwrites the field with "".
                                                    eprijamnicaXmlDetalji.setIdOfflineDespatchAdvice(getTagValueNS("ID", eElement4));
                                                }
                                            }
                                        }
                                        // This and the following lookups run against the same
                                        // SrbDtExt, independently of whether the
                                        // OfflineDespatchAdvice search found anything.
                                        NodeList nListShipmentMethod = eElement3.getElementsByTagNameNS("*", "ShipmentMethod");
                                        if (nListShipmentMethod.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListShipmentMethod.getLength(); temp4++) {
                                                Node nNode4 = nListShipmentMethod.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    eprijamnicaXmlDetalji.setShipmentMethodType(getTagValueNS("ShipmentMethodType", eElement4));
                                                }
                                            }
                                        }
                                        NodeList nListOfflineZinNumber = eElement3.getElementsByTagNameNS("*", "OfflineZinNumber");
                                        if (nListOfflineZinNumber.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListOfflineZinNumber.getLength(); temp4++) {
                                                Node nNode4 = nListOfflineZinNumber.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    // OfflineZinNumber contributes the text of its ID
                                                    // descendant, not its own text.
                                                    eprijamnicaXmlDetalji.setListOfflineZinNumber(getTagValueNS("ID", eElement4));
                                                }
                                            }
                                        }
                                        NodeList nListGoodsReturn = eElement3.getElementsByTagNameNS("*", "GoodsReturn");
                                        if (nListGoodsReturn.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListGoodsReturn.getLength(); temp4++) {
                                                Node nNode4 = nListGoodsReturn.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    // GoodsReturn contributes the text of its Return
                                                    // descendant. A GoodsReturn without one stores "".
                                                    eprijamnicaXmlDetalji.setReturnId(getTagValueNS("Return", eElement4));
                                                }
                                            }
                                        }
                                        NodeList nListExtDocuments = eElement3.getElementsByTagNameNS("*", "ExtDocuments");
                                        if (nListExtDocuments.getLength() > 0) {
                                            for (int temp4 = 0; temp4 < nListExtDocuments.getLength(); temp4++) {
                                                Node nNode4 = nListExtDocuments.item(temp4);
                                                Element eElement4 = (Element) nNode4;
                                                if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                                                    // ExtDocuments can hold two reference kinds, each
                                                    // read through its ID descendant. A kind that is
                                                    // absent leaves its field untouched rather than
                                                    // clearing it.
                                                    NodeList nlistOriginatorDocumentReference = eElement4.getElementsByTagNameNS("*", "OriginatorDocumentReference");
                                                    if (nlistOriginatorDocumentReference.getLength() > 0) {
                                                        for (int temp6 = 0; temp6 < nlistOriginatorDocumentReference.getLength(); temp6++) {
                                                            Node nNode6 = nlistOriginatorDocumentReference.item(temp6);
                                                            Element eElement6 = (Element) nNode6;
                                                            if (nNode6.getNodeType() == Node.ELEMENT_NODE) {
                                                                eprijamnicaXmlDetalji.setIdOrdinatorDocumentReference(getTagValueNS("ID", eElement6));
                                                            }
                                                        }
                                                    }
                                                    NodeList nlistContractDocumentReference = eElement4.getElementsByTagNameNS("*", "ContractDocumentReference");
                                                    if (nlistContractDocumentReference.getLength() > 0) {
                                                        for (int temp6 = 0; temp6 < nlistContractDocumentReference.getLength(); temp6++) {
                                                            Node nNode6 = nlistContractDocumentReference.item(temp6);
                                                            Element eElement6 = (Element) nNode6;
                                                            if (nNode6.getNodeType() == Node.ELEMENT_NODE) {
                                                                eprijamnicaXmlDetalji.setContractDocumentReferenceId(getTagValueNS("ID", eElement6));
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
     * Reads the despatch reference's number and date, then the issuer party. The issuer blocks are
     * searched under the whole DespatchDocumentReference, not only under IssuerParty, and only
     * when at least one IssuerParty exists. Without an IssuerParty, only the number and date are
     * stored.
     */
    private void ocitajDespatchDocumentReference(Document doc) {
        NodeList nListAccountingSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchDocumentReference");
        for (int temp4 = 0; temp4 < nListAccountingSupplierParty.getLength(); temp4++) {
            Node nNode4 = nListAccountingSupplierParty.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;
                // ID and IssueDate are the first such tags at any depth inside the reference, in
                // document order. If an element containing its own ID came before the reference's
                // ID, that nested ID would be taken.
                eprijamnicaXmlDetalji.setBrojOtpremnice(getTagValueNS("ID", eElement4));
                eprijamnicaXmlDetalji.setDatumOtpremnice(getTagValueNS("IssueDate", eElement4));
                NodeList nListIssuerParty = eElement4.getElementsByTagNameNS("*", "IssuerParty");
                if (nListIssuerParty.getLength() > 0) {
                    // The issuer tax number is the first EndpointID anywhere inside the reference
                    // element.
                    eprijamnicaXmlDetalji.setPibPosiljaocaIssuerParty(getTagValueNS("EndpointID", eElement4));
                    NodeList nListIssuerPartyName = eElement4.getElementsByTagNameNS("*", "PartyName");
                    if (nListIssuerPartyName.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListIssuerPartyName.getLength(); temp41++) {
                            Node nNode41 = nListIssuerPartyName.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;
                                // Only a non-empty Name replaces the issuer name, so the last
                                // PartyName with text wins and empty ones are ignored.
                                if (getTagValueNS("Name", eElement41).length() > 0) {
                                    eprijamnicaXmlDetalji.setNazivPosiljaocaIssuerParty(getTagValueNS("Name", eElement41));

                                }
                            }
                        }
                    }
                    NodeList nListIssuerPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                    if (nListIssuerPostalAddress.getLength() > 0) {
                        for (int temp42 = 0; temp42 < nListIssuerPostalAddress.getLength(); temp42++) {
                            Node nNode42 = nListIssuerPostalAddress.item(temp42);
                            if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement42 = (Element) nNode42;
                                // Street, city and postal zone are rewritten from each
                                // PostalAddress in turn. The last address visited decides all
                                // three, and a tag missing from it overwrites its field with "".
                                eprijamnicaXmlDetalji.setUlicaPosiljaocaIssuerParty(getTagValueNS("StreetName", eElement42));
                                eprijamnicaXmlDetalji.setMestoPosiljaocaIssuerParty(getTagValueNS("CityName", eElement42));
                                eprijamnicaXmlDetalji.setPbrojIssuerParty(getTagValueNS("PostalZone", eElement42));
                                // Country is searched under the current address, so only a Country
                                // inside a PostalAddress sets the issuer country code.
                                NodeList nListIssuerCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                if (nListIssuerCountry.getLength() > 0) {
                                    for (int temp421 = 0; temp421 < nListIssuerCountry.getLength(); temp421++) {
                                        Node nNode421 = nListIssuerCountry.item(temp421);
                                        if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement421 = (Element) nNode421;
                                            eprijamnicaXmlDetalji.setOznakaDrzaveIssuerParty(getTagValueNS("IdentificationCode", eElement421));
                                        }
                                    }
                                }

                            }
                        }
                    }

                    NodeList nListIssuerPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                    if (nListIssuerPartyTaxScheme.getLength() > 0) {
                        for (int temp43 = 0; temp43 < nListIssuerPartyTaxScheme.getLength(); temp43++) {
                            Node nNode43 = nListIssuerPartyTaxScheme.item(temp43);
                            if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement43 = (Element) nNode43;
                                // This CompanyID is the first one inside PartyTaxScheme.
                                // PartyLegalEntity has its own CompanyID, which is read separately
                                // below into the registration number.
                                eprijamnicaXmlDetalji.setPibIssuerPartyPorez(getTagValueNS("CompanyID", eElement43));
                                NodeList nListIssuerTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                if (nListIssuerTaxScheme.getLength() > 0) {
                                    for (int temp431 = 0; temp431 < nListIssuerTaxScheme.getLength(); temp431++) {
                                        Node nNode431 = nListIssuerTaxScheme.item(temp431);
                                        if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement431 = (Element) nNode431;
                                            // The tax scheme code is the ID of each TaxScheme
                                            // inside the tax block, and the last one visited wins.
                                            eprijamnicaXmlDetalji.setTaxSchemeIssuerParty(getTagValueNS("ID", eElement431));
                                        }

                                    }
                                }
                            }
                        }
                    }
                    NodeList nListIssuerPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                    if (nListIssuerPartyLegalEntity.getLength() > 0) {
                        for (int temp44 = 0; temp44 < nListIssuerPartyLegalEntity.getLength(); temp44++) {
                            Node nNode44 = nListIssuerPartyLegalEntity.item(temp44);
                            if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement44 = (Element) nNode44;
                                // Registration name and company number come from the same
                                // PartyLegalEntity, so the last legal entity visited supplies
                                // both.
                                eprijamnicaXmlDetalji.setRegistracioniNazivIssuerParty(getTagValueNS("RegistrationName", eElement44));
                                eprijamnicaXmlDetalji.setMaticniBrojIssuerParty(getTagValueNS("CompanyID", eElement44));
                            }
                        }
                    }

                    NodeList nListIssuerContact = eElement4.getElementsByTagNameNS("*", "Contact");
                    if (nListIssuerContact.getLength() > 0) {
                        for (int temp45 = 0; temp45 < nListIssuerContact.getLength(); temp45++) {
                            Node nNode45 = nListIssuerContact.item(temp45);
                            if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                // getNodeName returns the qualified name, so a parent named
                                // cac:IssuerParty passes the contains test. A Contact under any
                                // other parent, for example cac:Party, is skipped.
                                if (nNode45.getParentNode().getNodeName().contains("IssuerParty")) {
                                    Element eElement45 = (Element) nNode45;
                                    eprijamnicaXmlDetalji.setContactReferentIssuerParty(getTagValueNS("Name", eElement45));
                                    eprijamnicaXmlDetalji.setContactTelefonIssuerParty(getTagValueNS("Telephone", eElement45));
                                    eprijamnicaXmlDetalji.setContactElectronicMailIssuerParty(getTagValueNS("ElectronicMail", eElement45));

                                }
                            }
                        }
                    }

                }
            }
        }

    }


    /**
     * Follows the same pattern as the issuer reader, applied to DespatchSupplierParty. Every block
     * is read only when a Party element exists below it. Each search covers the whole
     * DespatchSupplierParty element, not just that Party.
     */
    private void ocitajDespatchSupplierParty(Document doc) {
        NodeList nListAccountingSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DespatchSupplierParty");
        for (int temp4 = 0; temp4 < nListAccountingSupplierParty.getLength(); temp4++) {
            Node nNode4 = nListAccountingSupplierParty.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;

                NodeList nListSupplierPartyParty = eElement4.getElementsByTagNameNS("*", "Party");
                if (nListSupplierPartyParty.getLength() > 0) {
                    // The supplier tax number is the first EndpointID anywhere inside
                    // DespatchSupplierParty, whichever Party holds it.
                    eprijamnicaXmlDetalji.setPibSupplierParty(getTagValueNS("EndpointID", eElement4));
                    NodeList nListSupplierPartyPartyName = eElement4.getElementsByTagNameNS("*", "PartyName");
                    if (nListSupplierPartyPartyName.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListSupplierPartyPartyName.getLength(); temp41++) {
                            Node nNode41 = nListSupplierPartyPartyName.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;
                                // Only a non-empty Name is stored, so empty PartyName entries
                                // cannot clear a name already found.
                                if (getTagValueNS("Name", eElement41).length() > 0) {
                                    eprijamnicaXmlDetalji.setNazivSupplierParty(getTagValueNS("Name", eElement41));

                                }
                            }
                        }
                    }
                    NodeList nListSupplierPartyPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                    if (nListSupplierPartyPostalAddress.getLength() > 0) {
                        for (int temp42 = 0; temp42 < nListSupplierPartyPostalAddress.getLength(); temp42++) {
                            Node nNode42 = nListSupplierPartyPostalAddress.item(temp42);
                            if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement42 = (Element) nNode42;
                                // Each PostalAddress rewrites all three address fields. With
                                // several addresses, the last one visited decides them, and any
                                // missing tag stores "".
                                eprijamnicaXmlDetalji.setUlicaSupplierParty(getTagValueNS("StreetName", eElement42));
                                eprijamnicaXmlDetalji.setMestoSupplierParty(getTagValueNS("CityName", eElement42));
                                eprijamnicaXmlDetalji.setPbrojSupplierParty(getTagValueNS("PostalZone", eElement42));
                                NodeList nListSupplierPartyCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                if (nListSupplierPartyCountry.getLength() > 0) {
                                    for (int temp421 = 0; temp421 < nListSupplierPartyCountry.getLength(); temp421++) {
                                        Node nNode421 = nListSupplierPartyCountry.item(temp421);
                                        if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement421 = (Element) nNode421;
                                            eprijamnicaXmlDetalji.setOznakaDrzaveSupplierParty(getTagValueNS("IdentificationCode", eElement421));

                                        }
                                    }
                                }

                            }
                        }
                    }
                    NodeList nListSupplierPartyPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                    if (nListSupplierPartyPartyTaxScheme.getLength() > 0) {
                        for (int temp43 = 0; temp43 < nListSupplierPartyPartyTaxScheme.getLength(); temp43++) {
                            Node nNode43 = nListSupplierPartyPartyTaxScheme.item(temp43);
                            if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement43 = (Element) nNode43;
                                // The supplier's tax-scheme CompanyID is kept apart from the
                                // EndpointID read above.
                                eprijamnicaXmlDetalji.setPibSupplierPartyPorez(getTagValueNS("CompanyID", eElement43));
                                NodeList nListSupplierPartyTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                if (nListSupplierPartyTaxScheme.getLength() > 0) {
                                    for (int temp431 = 0; temp431 < nListSupplierPartyTaxScheme.getLength(); temp431++) {
                                        Node nNode431 = nListSupplierPartyTaxScheme.item(temp431);
                                        if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement431 = (Element) nNode431;
                                            eprijamnicaXmlDetalji.setTaxSchemeSupplierParty(getTagValueNS("ID", eElement431));
                                        }

                                    }
                                }
                            }
                        }
                    }
                    NodeList nListSupplierPartyPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                    if (nListSupplierPartyPartyLegalEntity.getLength() > 0) {
                        for (int temp44 = 0; temp44 < nListSupplierPartyPartyLegalEntity.getLength(); temp44++) {
                            Node nNode44 = nListSupplierPartyPartyLegalEntity.item(temp44);
                            if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement44 = (Element) nNode44;
                                // Both values come from the same PartyLegalEntity, and the last
                                // one visited supplies both.
                                eprijamnicaXmlDetalji.setRegistracioniNazivSupplierParty(getTagValueNS("RegistrationName", eElement44));
                                eprijamnicaXmlDetalji.setMaticniBrojSupplierParty(getTagValueNS("CompanyID", eElement44));
                            }
                        }
                    }

                    NodeList nListSupplierPartyContact = eElement4.getElementsByTagNameNS("*", "Contact");
                    if (nListSupplierPartyContact.getLength() > 0) {
                        for (int temp45 = 0; temp45 < nListSupplierPartyContact.getLength(); temp45++) {
                            Node nNode45 = nListSupplierPartyContact.item(temp45);
                            if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                // Any parent whose qualified name contains Party passes the test,
                                // such as cac:Party or cac:IssuerParty. A Contact under an element
                                // without that word in its name is skipped.
                                if (nNode45.getParentNode().getNodeName().contains("Party")) {
                                    Element eElement45 = (Element) nNode45;
                                    eprijamnicaXmlDetalji.setContactReferentSupplierParty(getTagValueNS("Name", eElement45));
                                    eprijamnicaXmlDetalji.setContactTerlerfonSupplierParty(getTagValueNS("Telephone", eElement45));
                                    eprijamnicaXmlDetalji.setContactElectronicMailSupplierParty(getTagValueNS("ElectronicMail", eElement45));

                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Reads the delivery customer party. Endpoint, name, address and tax scheme are read only when
     * a Party exists below DeliveryCustomerParty. Legal entity and contact are read for every
     * DeliveryCustomerParty element, with or without a Party.
     */
    private void ocitajDeliveryCustomerParty(Document doc) {
        NodeList nListAccountingSupplierParty = doc.getDocumentElement().getElementsByTagNameNS("*", "DeliveryCustomerParty");
        for (int temp4 = 0; temp4 < nListAccountingSupplierParty.getLength(); temp4++) {
            Node nNode4 = nListAccountingSupplierParty.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;

                NodeList nListDeliveryCustomerParty = eElement4.getElementsByTagNameNS("*", "Party");
                if (nListDeliveryCustomerParty.getLength() > 0) {
                    // Stored as the primary receiver number. getPibPrimaoca prefers this value and
                    // uses the tax-scheme CompanyID only when this one is empty.
                    eprijamnicaXmlDetalji.setPibPrimaoca(getTagValueNS("EndpointID", eElement4));
                    NodeList nListDeliveryCustomerPartyName = eElement4.getElementsByTagNameNS("*", "PartyName");
                    if (nListDeliveryCustomerPartyName.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListDeliveryCustomerPartyName.getLength(); temp41++) {
                            Node nNode41 = nListDeliveryCustomerPartyName.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;
                                // A non-empty Name replaces the receiver name. toStringPosiljalac
                                // falls back to the registration name when this stays empty.
                                if (getTagValueNS("Name", eElement41).length() > 0) {
                                    eprijamnicaXmlDetalji.setNazivPrimaoca(getTagValueNS("Name", eElement41));

                                }
                            }
                        }
                    }
                    NodeList nListDeliveryCustomerPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                    if (nListDeliveryCustomerPostalAddress.getLength() > 0) {
                        for (int temp42 = 0; temp42 < nListDeliveryCustomerPostalAddress.getLength(); temp42++) {
                            Node nNode42 = nListDeliveryCustomerPostalAddress.item(temp42);
                            if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement42 = (Element) nNode42;
                                // The last PostalAddress visited sets street, city and postal
                                // zone. toStringPosiljalac prints the city only when it is
                                // non-empty.
                                eprijamnicaXmlDetalji.setUlicaPrimaoca(getTagValueNS("StreetName", eElement42));
                                eprijamnicaXmlDetalji.setMestoPrimaoca(getTagValueNS("CityName", eElement42));
                                eprijamnicaXmlDetalji.setPbrojPrimaoca(getTagValueNS("PostalZone", eElement42));
                                NodeList nListDeliveryCustomerCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                if (nListDeliveryCustomerCountry.getLength() > 0) {
                                    for (int temp421 = 0; temp421 < nListDeliveryCustomerCountry.getLength(); temp421++) {
                                        Node nNode421 = nListDeliveryCustomerCountry.item(temp421);
                                        if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement421 = (Element) nNode421;
                                            eprijamnicaXmlDetalji.setOznakaDrzavePrimaoca(getTagValueNS("IdentificationCode", eElement421));
                                        }
                                    }
                                }

                            }
                        }
                    }
                    NodeList nListDeliveryCustomerPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");
                    if (nListDeliveryCustomerPartyTaxScheme.getLength() > 0) {
                        for (int temp43 = 0; temp43 < nListDeliveryCustomerPartyTaxScheme.getLength(); temp43++) {
                            Node nNode43 = nListDeliveryCustomerPartyTaxScheme.item(temp43);
                            if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement43 = (Element) nNode43;
                                // The tax-scheme CompanyID is getPibPrimaoca's fallback receiver
                                // number.
                                eprijamnicaXmlDetalji.setPibPrimaocaPorez(getTagValueNS("CompanyID", eElement43));
                                NodeList nListDeliveryCustomerTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                if (nListDeliveryCustomerTaxScheme.getLength() > 0) {
                                    for (int temp431 = 0; temp431 < nListDeliveryCustomerTaxScheme.getLength(); temp431++) {
                                        Node nNode431 = nListDeliveryCustomerTaxScheme.item(temp431);
                                        if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement431 = (Element) nNode431;
                                            eprijamnicaXmlDetalji.setTaxSchemePrimaoca(getTagValueNS("ID", eElement431));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This block sits outside the Party check, so it runs even for a
                // DeliveryCustomerParty with no Party.
                NodeList nListDeliveryCustomerPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                if (nListDeliveryCustomerPartyLegalEntity.getLength() > 0) {
                    for (int temp44 = 0; temp44 < nListDeliveryCustomerPartyLegalEntity.getLength(); temp44++) {
                        Node nNode44 = nListDeliveryCustomerPartyLegalEntity.item(temp44);
                        if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement44 = (Element) nNode44;
                            eprijamnicaXmlDetalji.setRegistracioniNazivPrimaoca(getTagValueNS("RegistrationName", eElement44));
                            eprijamnicaXmlDetalji.setMaticniBrojPrimaoca(getTagValueNS("CompanyID", eElement44));
                        }
                    }
                }

                NodeList nListDeliveryCustomerContact = eElement4.getElementsByTagNameNS("*", "Contact");
                if (nListDeliveryCustomerContact.getLength() > 0) {
                    for (int temp45 = 0; temp45 < nListDeliveryCustomerContact.getLength(); temp45++) {
                        Node nNode45 = nListDeliveryCustomerContact.item(temp45);
                        if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                            // Same qualified-name test as the supplier reader. Any parent whose
                            // name contains Party lets the Contact through.
                            if (nNode45.getParentNode().getNodeName().contains("Party")) {
                                Element eElement45 = (Element) nNode45;
                                eprijamnicaXmlDetalji.setContactReferentPrimaoca(getTagValueNS("Name", eElement45));
                                eprijamnicaXmlDetalji.setTelefonPrimaoca(getTagValueNS("Telephone", eElement45));
                                eprijamnicaXmlDetalji.setContactElectronicMailPrimaoca(getTagValueNS("ElectronicMail", eElement45));
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Reads shipment data. ID, weights, handling units and instructions come from anywhere under
     * each Shipment, and everything else requires at least one ShipmentStage. Address, tax, legal
     * and contact blocks are read inside the CarrierParty loop. Delivery and despatch addresses
     * are read only when a DriverPerson exists, because they are nested inside that check.
     */
    private void ocitajShipment(Document doc) {
        NodeList nListShipment = doc.getDocumentElement().getElementsByTagNameNS("*", "Shipment");
        for (int temp4 = 0; temp4 < nListShipment.getLength(); temp4++) {
            Node nNode4 = nListShipment.item(temp4);
            if (nNode4.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement4 = (Element) nNode4;
                // The shipment number is the first ID at any depth inside the Shipment, in
                // document order.
                eprijamnicaXmlDetalji.setShipmentBrojDokumenta(getTagValueNS("ID", eElement4));
                
                eprijamnicaXmlDetalji.setGrossWeightMeasure(getTagValueNS("GrossWeightMeasure", eElement4));
                eprijamnicaXmlDetalji.setGrossVolumeMeasure(getTagValueNS("GrossVolumeMeasure", eElement4));
                eprijamnicaXmlDetalji.setTotalTransportHandlingUnitQuantity(getTagValueNS("TotalTransportHandlingUnitQuantity", eElement4));
                eprijamnicaXmlDetalji.setDeliveryInstructions(getTagValueNS("DeliveryInstructions", eElement4));
                NodeList nListShipmentStage = eElement4.getElementsByTagNameNS("*", "ShipmentStage");
                if (nListShipmentStage.getLength() > 0) {
                    // The stage number is the direct ID child of the first ShipmentStage only.
                    // Later stages do not affect it, and a stage without a direct ID stores "".
                    eprijamnicaXmlDetalji.setBrojIsporukeShipmentStage(getChildValueNS("ID", (Element) nListShipmentStage.item(0)));
                    NodeList nListShipmentCarrierParty = eElement4.getElementsByTagNameNS("*", "CarrierParty");
                    if (nListShipmentCarrierParty.getLength() > 0) {
                        for (int temp41 = 0; temp41 < nListShipmentCarrierParty.getLength(); temp41++) {
                            Node nNode41 = nListShipmentCarrierParty.item(temp41);
                            if (nNode41.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement41 = (Element) nNode41;
                                // EndpointID and PartyName are searched under this CarrierParty
                                // itself. The address, tax, legal and contact blocks after it
                                // search the whole Shipment.
                                eprijamnicaXmlDetalji.setPibShipmentStage(getTagValueNS("EndpointID", eElement41));
                                NodeList nListShipmentPartyName = eElement41.getElementsByTagNameNS("*", "PartyName");
                                if (nListShipmentPartyName.getLength() > 0) {
                                    for (int temp411 = 0; temp411 < nListShipmentPartyName.getLength(); temp411++) {
                                        Node nNode411 = nListShipmentPartyName.item(temp411);
                                        if (nNode411.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement411 = (Element) nNode411;
                                            eprijamnicaXmlDetalji.setNazivShipmentStage(getTagValueNS("Name", eElement411));
                                        }
                                    }

                                }

                            }
                            // Searched under the whole Shipment and repeated once per
                            // CarrierParty. Any PostalAddress inside the shipment can therefore
                            // set these fields, and the last one in document order wins.
                            NodeList nListShipmentPostalAddress = eElement4.getElementsByTagNameNS("*", "PostalAddress");
                            if (nListShipmentPostalAddress.getLength() > 0) {
                                for (int temp42 = 0; temp42 < nListShipmentPostalAddress.getLength(); temp42++) {
                                    Node nNode42 = nListShipmentPostalAddress.item(temp42);
                                    if (nNode42.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement42 = (Element) nNode42;
                                        eprijamnicaXmlDetalji.setUlicaShipmentStage(getTagValueNS("StreetName", eElement42));
                                        eprijamnicaXmlDetalji.setMestoShipmentStage(getTagValueNS("CityName", eElement42));
                                        eprijamnicaXmlDetalji.setPbrojShipmentStage(getTagValueNS("PostalZone", eElement42));
                                        NodeList nListShipmentCountry = eElement42.getElementsByTagNameNS("*", "Country");
                                        if (nListShipmentCountry.getLength() > 0) {
                                            for (int temp421 = 0; temp421 < nListShipmentCountry.getLength(); temp421++) {
                                                Node nNode421 = nListShipmentCountry.item(temp421);
                                                if (nNode421.getNodeType() == Node.ELEMENT_NODE) {
                                                    Element eElement421 = (Element) nNode421;
                                                    eprijamnicaXmlDetalji.setOznakaDrzaveShipmentStage(getTagValueNS("IdentificationCode", eElement421));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Like the address block, this covers every PartyTaxScheme in the
                            // shipment and runs again for each CarrierParty, giving the same final
                            // values each time.
                            NodeList nListShipmentPartyTaxScheme = eElement4.getElementsByTagNameNS("*", "PartyTaxScheme");

                            if (nListShipmentPartyTaxScheme.getLength() > 0) {
                                for (int temp43 = 0; temp43 < nListShipmentPartyTaxScheme.getLength(); temp43++) {
                                    Node nNode43 = nListShipmentPartyTaxScheme.item(temp43);
                                    if (nNode43.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement43 = (Element) nNode43;
                                        eprijamnicaXmlDetalji.setPibShipmentStagePorez(getTagValueNS("CompanyID", eElement43));
                                        NodeList nListShipmentTaxScheme = eElement43.getElementsByTagNameNS("*", "TaxScheme");
                                        if (nListShipmentTaxScheme.getLength() > 0) {
                                            for (int temp431 = 0; temp431 < nListShipmentTaxScheme.getLength(); temp431++) {
                                                Node nNode431 = nListShipmentTaxScheme.item(temp431);
                                                if (nNode431.getNodeType() == Node.ELEMENT_NODE) {
                                                    Element eElement431 = (Element) nNode431;
                                                    eprijamnicaXmlDetalji.setTaxSchemeShipmentStage(getTagValueNS("ID", eElement431));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Registration name and company number come together from the last
                            // PartyLegalEntity found anywhere in the shipment.
                            NodeList nListShipmentPartyLegalEntity = eElement4.getElementsByTagNameNS("*", "PartyLegalEntity");
                            if (nListShipmentPartyLegalEntity.getLength() > 0) {
                                for (int temp44 = 0; temp44 < nListShipmentPartyLegalEntity.getLength(); temp44++) {
                                    Node nNode44 = nListShipmentPartyLegalEntity.item(temp44);
                                    if (nNode44.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement44 = (Element) nNode44;
                                        eprijamnicaXmlDetalji.setRegistracioniNazivShipmentStage(getTagValueNS("RegistrationName", eElement44));
                                        eprijamnicaXmlDetalji.setMaticniBrojShipmentStage(getTagValueNS("CompanyID", eElement44));
                                    }
                                }
                            }
                            NodeList nListShipmentContact = eElement4.getElementsByTagNameNS("*", "Contact");
                            if (nListShipmentContact.getLength() > 0) {
                                for (int temp45 = 0; temp45 < nListShipmentContact.getLength(); temp45++) {
                                    Node nNode45 = nListShipmentContact.item(temp45);
                                    // Prints each Contact's parent name to standard output before
                                    // the parent test below, including contacts that are then
                                    // skipped.
                                    System.out.println(nNode45.getParentNode().getNodeName());
                                    if (nNode45.getNodeType() == Node.ELEMENT_NODE) {
                                        // Only a parent whose qualified name contains CarrierParty
                                        // passes. A Contact inside DriverPerson has DriverPerson
                                        // as its parent, so it never touches the carrier contact
                                        // fields.
                                        if (nNode45.getParentNode().getNodeName().contains("CarrierParty")) {
                                            Element eElement45 = (Element) nNode45;
                                            eprijamnicaXmlDetalji.setContactReferentShipmentStage(getTagValueNS("Name", eElement45));
                                            eprijamnicaXmlDetalji.setContactTelefonShipmentStage(getTagValueNS("Telephone", eElement45));
                                            eprijamnicaXmlDetalji.setContactElectronicMailShipmentStage(getTagValueNS("ElectronicMail", eElement45));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The licence plate is the first LicensePlateID inside each RoadTransport of
                    // each TransportMeans, and the last RoadTransport visited wins.
                    NodeList nListShipmentTransportMeans = eElement4.getElementsByTagNameNS("*", "TransportMeans");
                    if (nListShipmentTransportMeans.getLength() > 0) {
                        for (int temp46 = 0; temp46 < nListShipmentTransportMeans.getLength(); temp46++) {
                            Node nNode46 = nListShipmentTransportMeans.item(temp46);
                            if (nNode46.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement46 = (Element) nNode46;
                                NodeList nListShipmentRoadTransport = eElement46.getElementsByTagNameNS("*", "RoadTransport");
                                if (nListShipmentRoadTransport.getLength() > 0) {
                                    for (int temp461 = 0; temp461 < nListShipmentRoadTransport.getLength(); temp461++) {
                                        Node nNode461 = nListShipmentRoadTransport.item(temp461);
                                        if (nNode461.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement461 = (Element) nNode461;
                                            eprijamnicaXmlDetalji.setLicensePlateIDShipmentStage(getTagValueNS("LicensePlateID", eElement461));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Each LoadingPortLocation rewrites the loading description with its first
                    // Description descendant, and the last one wins.
                    NodeList nListShipmentLoadingPortLocation = eElement4.getElementsByTagNameNS("*", "LoadingPortLocation");
                    if (nListShipmentLoadingPortLocation.getLength() > 0) {
                        for (int temp47 = 0; temp47 < nListShipmentLoadingPortLocation.getLength(); temp47++) {
                            Node nNode47 = nListShipmentLoadingPortLocation.item(temp47);
                            if (nNode47.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement47 = (Element) nNode47;
                                eprijamnicaXmlDetalji.setLoadingDescriptionShipmentStage(getTagValueNS("Description", eElement47));
                                
                            }
                        }
                    }
                    // Mirrors the loading lookup for UnloadingPortLocation, storing the last one's
                    // first Description descendant.
                    NodeList nListShipmentUnloadingPortLocation = eElement4.getElementsByTagNameNS("*", "UnloadingPortLocation");
                    if (nListShipmentUnloadingPortLocation.getLength() > 0) {
                        for (int temp48 = 0; temp48 < nListShipmentUnloadingPortLocation.getLength(); temp48++) {
                            Node nNode48 = nListShipmentUnloadingPortLocation.item(temp48);
                            if (nNode48.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement48 = (Element) nNode48;
                                eprijamnicaXmlDetalji.setUnLoadingDescriptionShipmentStage(getTagValueNS("Description", eElement48));
                                
                            }
                        }
                    }
                    NodeList nListShipmentDriverPerson = eElement4.getElementsByTagNameNS("*", "DriverPerson");
                    if (nListShipmentDriverPerson.getLength() > 0) {
                        for (int temp49 = 0; temp49 < nListShipmentDriverPerson.getLength(); temp49++) {
                            Node nNode49 = nListShipmentDriverPerson.item(temp49);
                            if (nNode49.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement49 = (Element) nNode49;
                                // ID, FirstName and FamilyName are the first such tags inside this
                                // DriverPerson. The ID value is stored through the email setter.
                                eprijamnicaXmlDetalji.setEmailVozacaShipmentStage(getTagValueNS("ID", eElement49));
                                eprijamnicaXmlDetalji.setImeVozacaShipmentStage(getTagValueNS("FirstName", eElement49));
                                eprijamnicaXmlDetalji.setPrezimeVozacaShipmentStage(getTagValueNS("FamilyName", eElement49));
                                // The driver's telephone comes only from Contact elements inside
                                // the DriverPerson, separate from the carrier contact above.
                                NodeList nListShipmentDriverPersonContact = eElement49.getElementsByTagNameNS("*", "Contact");
                                if (nListShipmentDriverPersonContact.getLength() > 0) {
                                    for (int temp491 = 0; temp491 < nListShipmentDriverPersonContact.getLength(); temp491++) {
                                        Node nNode491 = nListShipmentDriverPersonContact.item(temp491);
                                        if (nNode491.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement491 = (Element) nNode491;
                                            eprijamnicaXmlDetalji.setTelefonVozacaShipmentStage(getTagValueNS("Telephone", eElement491));
                                        }
                                    }
                                }
                                // Searched under the whole Shipment but nested inside the
                                // DriverPerson loop. It is therefore read once per driver, and not
                                // at all when there is no driver.
                                NodeList nListShipmentIdentityDocumentReference = eElement4.getElementsByTagNameNS("*", "IdentityDocumentReference");
                                if (nListShipmentIdentityDocumentReference.getLength() > 0) {
                                    for (int temp410 = 0; temp410 < nListShipmentIdentityDocumentReference.getLength(); temp410++) {
                                        Node nNode410 = nListShipmentIdentityDocumentReference.item(temp410);
                                        if (nNode410.getNodeType() == Node.ELEMENT_NODE) {
                                            Element eElement410 = (Element) nNode410;
                                            eprijamnicaXmlDetalji.setIdentifikacijaVozacaShipmentStage(getTagValueNS("ID", eElement410));
                                            eprijamnicaXmlDetalji.setDocumentTypeShipmentStage(getTagValueNS("DocumentType", eElement410));
                                        }
                                    }
                                }
                            }
                        }
                        // Delivery and Despatch are reached only inside the DriverPerson check. A
                        // shipment without a DriverPerson stores neither the actual delivery date
                        // and time nor any delivery or despatch address.
                        NodeList nListDelivery = eElement4.getElementsByTagNameNS("*", "Delivery");
                        if (nListDelivery.getLength() > 0) {
                            for (int temp411 = 0; temp411 < nListDelivery.getLength(); temp411++) {
                                Node nNode411 = nListDelivery.item(temp411);
                                if (nNode411.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement411 = (Element) nNode411;
                                    // Actual date and time are the first such tags inside each
                                    // Delivery, and the last Delivery visited wins.
                                    eprijamnicaXmlDetalji.setStrActualDeliveryDate(getTagValueNS("ActualDeliveryDate", eElement411));
                                    eprijamnicaXmlDetalji.setStrActualDeliveryTime(getTagValueNS("ActualDeliveryTime", eElement411));
                                    NodeList nListDeliveryAddress = eElement411.getElementsByTagNameNS("*", "DeliveryAddress");
                                    if (nListDeliveryAddress.getLength() > 0) {
                                        for (int temp4111 = 0; temp4111 < nListDeliveryAddress.getLength(); temp4111++) {
                                            Node nNode4111 = nListDeliveryAddress.item(temp4111);
                                            if (nNode4111.getNodeType() == Node.ELEMENT_NODE) {
                                                Element eElement4111 = (Element) nNode4111;
                                                // Inside DeliveryAddress, ID, StreetName and
                                                // AdditionalStreetName are first matches at any
                                                // depth. Each missing one stores "".
                                                eprijamnicaXmlDetalji.setStrObjekatIsporukeShipmentStage(getTagValueNS("ID", eElement4111));
                                                eprijamnicaXmlDetalji.setNazivOdredisnaAdresaShipmentStage(getTagValueNS("StreetName", eElement4111));
                                                eprijamnicaXmlDetalji.setDodatniOdredisnaAdresaShipmentStage(getTagValueNS("AdditionalStreetName", eElement4111));
                                                NodeList nListAddressLine = eElement4111.getElementsByTagNameNS("*", "AddressLine");
                                                if (nListAddressLine.getLength() > 0) {
                                                    // Every AddressLine rewrites the street-number field
                                                    // with its first Line, so the last AddressLine keeps
                                                    // its value.
                                                    for (int temp4112 = 0; temp4112 < nListAddressLine.getLength(); temp4112++) {
                                                        Node nNode4112 = nListAddressLine.item(temp4112);
                                                        if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                            Element eElement4112 = (Element) nNode4112;
                                                            eprijamnicaXmlDetalji.setBrojUliceShipmentStage(getTagValueNS("Line", eElement4112));

                                                        }
                                                    }
                                                }
                                                // City, postal zone and subentity are read after the
                                                // AddressLine loop from the same DeliveryAddress.
                                                // Their order relative to that loop does not matter,
                                                // since they set different fields.
                                                eprijamnicaXmlDetalji.setNazivGradaOdredistaShipmentStage(getTagValueNS("CityName", eElement4111));
                                                eprijamnicaXmlDetalji.setPostanskiBrojOdredistaShipmentStage(getTagValueNS("PostalZone", eElement4111));
                                                eprijamnicaXmlDetalji.setCountrySubentityShipmentStage(getTagValueNS("CountrySubentity", eElement4111));
                                                NodeList nListCountry = eElement4111.getElementsByTagNameNS("*", "Country");
                                                if (nListCountry.getLength() > 0) {
                                                    for (int temp4112 = 0; temp4112 < nListCountry.getLength(); temp4112++) {
                                                        Node nNode4112 = nListCountry.item(temp4112);
                                                        if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                            Element eElement4112 = (Element) nNode4112;
                                                            eprijamnicaXmlDetalji.setIdentificationCodeCountryShipmentStage(getTagValueNS("IdentificationCode", eElement4112));

                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Despatch addresses follow the same rules as delivery addresses: each
                        // missing tag stores "", and with several DespatchAddress elements the
                        // last one visited wins.
                        NodeList nListDespatch = eElement4.getElementsByTagNameNS("*", "Despatch");
                        if (nListDespatch.getLength() > 0) {
                            for (int temp410 = 0; temp410 < nListDespatch.getLength(); temp410++) {
                                Node nNode410 = nListDespatch.item(temp410);
                                if (nNode410.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement410 = (Element) nNode410;
                                    
                                    NodeList nListDespatchAddress = eElement410.getElementsByTagNameNS("*", "DespatchAddress");
                                    if (nListDespatchAddress.getLength() > 0) {
                                        for (int temp491 = 0; temp491 < nListDespatchAddress.getLength(); temp491++) {
                                            Node nNode491 = nListDespatchAddress.item(temp491);
                                            if (nNode491.getNodeType() == Node.ELEMENT_NODE) {
                                                Element eElement491 = (Element) nNode491;
                                                eprijamnicaXmlDetalji.setStrObjekatOtpremeDespatch(getTagValueNS("ID", eElement491));
                                                eprijamnicaXmlDetalji.setStreetNameDespatch(getTagValueNS("StreetName", eElement491));
                                                eprijamnicaXmlDetalji.setCityNameDespatch(getTagValueNS("CityName", eElement491));
                                                eprijamnicaXmlDetalji.setPostalZoneDespatch(getTagValueNS("PostalZone", eElement491));
                                                eprijamnicaXmlDetalji.setCountrySubentityDespatch(getTagValueNS("CountrySubentity", eElement491));
                                                NodeList nListAddressLine = eElement491.getElementsByTagNameNS("*", "AddressLine");
                                                if (nListAddressLine.getLength() > 0) {
                                                    for (int temp4112 = 0; temp4112 < nListAddressLine.getLength(); temp4112++) {
                                                        Node nNode4112 = nListAddressLine.item(temp4112);
                                                        if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                            Element eElement4112 = (Element) nNode4112;
                                                            // The last AddressLine under the despatch address
                                                            // keeps its Line as the stored address line.
                                                            eprijamnicaXmlDetalji.setAddressLineLineDespatch(getTagValueNS("Line", eElement4112));

                                                        }
                                                    }
                                                }
                                                NodeList nListCountry = eElement491.getElementsByTagNameNS("*", "Country");
                                                if (nListCountry.getLength() > 0) {
                                                    for (int temp4112 = 0; temp4112 < nListCountry.getLength(); temp4112++) {
                                                        Node nNode4112 = nListCountry.item(temp4112);
                                                        if (nNode4112.getNodeType() == Node.ELEMENT_NODE) {
                                                            Element eElement4112 = (Element) nNode4112;
                                                            eprijamnicaXmlDetalji.setIdentificationCodeCountryDespatch(getTagValueNS("IdentificationCode", eElement4112));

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
     * Returns only the fixed header line. None of the parsed fields appear, unlike
     * toStringPosiljalac.
     */
    @Override
    public String toString() {
        DecimalFormat df = new DecimalFormat("#,###.00");
        StringBuilder sb = new StringBuilder();
        sb.append("Xml Details...\n");

        return sb.toString();
    }

    /**
     * Builds a multi-line summary of header values, two reordered dates, an optional due date, the
     * document type with a label, and the receiver's name and city. Each tested value is
     * dereferenced with length(), so the details object and those strings must be non-null.
     */
    public String toStringPosiljalac() {
        DecimalFormat df = new DecimalFormat("#,###.00");
        StringBuilder sb = new StringBuilder();
        sb.append("Xml Details...\n");
        sb.append("DokumentId:").append(eprijamnicaXmlDetalji.getDokumentaId());
        sb.append("\n");
        sb.append("CreationDate:").append(eprijamnicaXmlDetalji.getCreationDate());
        sb.append("\n");
        sb.append("DocumentIsAutogenerated: ").append(eprijamnicaXmlDetalji.getDocumentIsAutogenerated());
        sb.append("\n");
        sb.append("BusinessOrderIndex: ").append(eprijamnicaXmlDetalji.getBusinessOrderIndex());
        sb.append("\n");
        // obrniDatum returns "" for any value that is not exactly ten characters, so a missing
        // date prints as an empty field after its label.
        sb.append("Datum racuna: ").append(obrniDatum(this.getDatumRacuna()));
        sb.append("\n");
        sb.append("Datum slanja: ").append(obrniDatum(eprijamnicaXmlDetalji.getSendingDate()));
        sb.append("\n");
        // The due-date line is printed only when the value is non-empty. In that case it is
        // reordered like the two dates above.
        if (eprijamnicaXmlDetalji.getValutaPlacanja().length() > 0) {
            sb.append("Valuta: ").append(obrniDatum(eprijamnicaXmlDetalji.getValutaPlacanja()));
            sb.append("\n");
        }
        sb.append("-------------------\n");
        if (eprijamnicaXmlDetalji.getTipDokumenta().length() > 0) {
            String strVrstaDokumenta = eprijamnicaXmlDetalji.getTipDokumenta();
            // Five codes map to labels, and any other code keeps its own text. For example, code
            // 999 prints "Tip dokumenta: 999-999", while 380 prints "Tip dokumenta: 380-Faktura".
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
            }
            String strTipDokumenta = "Tip dokumenta: " + eprijamnicaXmlDetalji.getTipDokumenta() + "-" + strVrstaDokumenta;
            sb.append(strTipDokumenta);
        } else {
            sb.append("Tip dokumenta: ").append(eprijamnicaXmlDetalji.getTipDokumenta());
        }

        sb.append("\n-------------------\n");
        // The receiver's display name is preferred. An empty one falls back to the registered
        // legal name read from PartyLegalEntity.
        if (eprijamnicaXmlDetalji.getNazivPrimaoca().length() > 0) {
            sb.append("Naziv firme: ").append(eprijamnicaXmlDetalji.getNazivPrimaoca());
        } else {
            sb.append("Naziv firme: ").append(eprijamnicaXmlDetalji.getRegistracioniNazivPrimaoca());
        }
        sb.append("\n");
        // The city line is left out entirely when empty. The blank line after it is added in both
        // cases.
        if (eprijamnicaXmlDetalji.getMestoPrimaoca().length() > 0) {
            sb.append("Mesto: ").append(eprijamnicaXmlDetalji.getMestoPrimaoca());
            sb.append("\n");
        }

        sb.append("\n");
        return sb.toString();
    }

    /**
     * Returns the held details object itself, the same reference as getEprijamnicaXmlDetalji.
     * Changes made through it are visible to this instance.
     */
    public EprijemnicaXmlDetalji getEprijemnicaXmlDetalji() {
        return eprijamnicaXmlDetalji;
    }

    /**
     * Returns the invoice date unchanged. Both toStringPosiljalac and getDatumPrometa rely on it.
     */
    public String getDatumRacuna() {
        return eprijamnicaXmlDetalji.getDatumRacuna();
    }

    public String getNazivFirme() {
        return eprijamnicaXmlDetalji.getNazivPosiljaoca();
    }

    public String getMestoFirme() {
        return eprijamnicaXmlDetalji.getMestoPosiljaoca();
    }

    /**
     * Prefers the non-empty primary sender number, otherwise the tax-scheme one, then removes
     * every "RS" substring. For example, "RS100" becomes "100", and "RS12RS" becomes "12". A null
     * fallback value throws NullPointerException at replace.
     */
    public String getPibPosiljaoca() {
        String pibPosiljaoca = "";
        if (eprijamnicaXmlDetalji.getPibPosiljaoca() != null && eprijamnicaXmlDetalji.getPibPosiljaoca().length() > 0) {
            pibPosiljaoca = eprijamnicaXmlDetalji.getPibPosiljaoca();
        } else {
            pibPosiljaoca = eprijamnicaXmlDetalji.getPibPosiljaocaPorez();
        }
        pibPosiljaoca = pibPosiljaoca.replace("RS", "");
        return pibPosiljaoca;
    }

    /**
     * Same rule for the receiver. The EndpointID stored by ocitajDeliveryCustomerParty is
     * preferred, and the tax-scheme CompanyID is used when it is null or empty. Each "RS" is then
     * removed.
     */
    public String getPibPrimaoca() {
        String pibPrimaoca = "";
        if (eprijamnicaXmlDetalji.getPibPrimaoca() != null && eprijamnicaXmlDetalji.getPibPrimaoca().length() > 0) {
            pibPrimaoca = eprijamnicaXmlDetalji.getPibPrimaoca();
        } else {
            pibPrimaoca = eprijamnicaXmlDetalji.getPibPrimaocaPorez();
        }
        pibPrimaoca = pibPrimaoca.replace("RS", "");
        return pibPrimaoca;
    }

    /**
     * Returns the array itself, so a caller's writes into it change this object's contents.
     */
    public String[] getBrojDokBilling() {
        return brojDokBilling;
    }

    /**
     * Keeps the caller's array without copying. Both sides then share every later change.
     */
    public void setBrojDokBilling(String[] brojDokBilling) {
        this.brojDokBilling = brojDokBilling;
    }

    public String[] getDatumDokBilling() {
        return datumDokBilling;
    }

    public void setDatumDokBilling(String[] datumDokBilling) {
        this.datumDokBilling = datumDokBilling;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Replaces the stored text only. The details object is not re-parsed and keeps what the
     * constructor extracted.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public EprijemnicaXmlDetalji getEprijamnicaXmlDetalji() {
        return eprijamnicaXmlDetalji;
    }

    public void setEprijamnicaXmlDetalji(EprijemnicaXmlDetalji eprijamnicaXmlDetalji) {
        this.eprijamnicaXmlDetalji = eprijamnicaXmlDetalji;
    }

    /**
     * Returns the shared DecimalFormat instance. DecimalFormat is mutable, so changing its pattern
     * through this reference changes it here as well.
     */
    public DecimalFormat getFormatter() {
        return formatter;
    }

    public void setFormatter(DecimalFormat formatter) {
        this.formatter = formatter;
    }

    public String getTipDokumentaPrenos() {
        return tipDokumentaPrenos;
    }

    /**
     * Set this before calling vratiBrojRacuna. "381" makes it match IDs under CreditNote instead
     * of Invoice.
     */
    public void setTipDokumentaPrenos(String tipDokumentaPrenos) {
        this.tipDokumentaPrenos = tipDokumentaPrenos;
    }

    public String getStrBrojPrijemnice() {
        return strBrojPrijemnice;
    }

    /**
     * Changing this after construction does not alter the stored receipt number, which was decided
     * while parsing.
     */
    public void setStrBrojPrijemnice(String strBrojPrijemnice) {
        this.strBrojPrijemnice = strBrojPrijemnice;
    }

    public Double getBdKolicina() {
        return bdKolicina;
    }

    public void setBdKolicina(Double bdKolicina) {
        this.bdKolicina = bdKolicina;
    }

    /**
     * Starts from the delivery date and overrides it by document type. "386" uses the payment due
     * value. "383" uses the invoice date for period code "3" and the delivery date for "35". An
     * empty result falls back to the invoice date. For example, type 383 with code 3 returns the
     * invoice date, and type 380 with an empty delivery date also returns the invoice date.
     */
    public String getDatumPrometa() {
        String datumPrometa = eprijamnicaXmlDetalji.getDatumIsporuke();
        if (eprijamnicaXmlDetalji.getTipDokumenta().contentEquals("386")) {
            datumPrometa = eprijamnicaXmlDetalji.getValutaPlacanja();
        }
        if (eprijamnicaXmlDetalji.getTipDokumenta().contentEquals("383")) {
            if (eprijamnicaXmlDetalji.getInvoicePeriodDescriptionCode().contentEquals("3")) {
                datumPrometa = eprijamnicaXmlDetalji.getDatumRacuna();
            }
            if (eprijamnicaXmlDetalji.getInvoicePeriodDescriptionCode().contentEquals("35")) {
                datumPrometa = eprijamnicaXmlDetalji.getDatumIsporuke();
            }
        }
        // Catches an empty result from any branch above, including a 386 document with no due
        // value.
        if (datumPrometa.length() <= 0) {
            datumPrometa = eprijamnicaXmlDetalji.getDatumRacuna();
        }
        return datumPrometa;
    }

    /**
     * Reorders a ten-character YYYY-MM-DD string into DD-MM-YYYY by fixed positions: characters 8
     * to 9, then 5 to 6, then 0 to 3. For example, "abcd-ef-gh" becomes "gh-ef-abcd". The input's
     * separators are not checked, so any ten-character string is cut the same way. Other lengths
     * give "", and a null argument throws NullPointerException.
     */
    private String obrniDatum(String datum) {
        String noviDatum = "";
        if (datum.length() > 0 && datum.length() == 10) {
            noviDatum = datum.substring(8, 10).concat("-").concat(datum.substring(5, 7)).concat("-").concat(datum.substring(0, 4));
        }
        return noviDatum;
    }

    /**
     * Finds the first element with local name sTag at any depth below eElement, in document order
     * and any namespace, and returns its first child node's value. An absent tag, or one with no
     * children, gives "". A first child that is itself an element yields null, per the DOM rules
     * for element nodes.
     */
    private static String getTagValueNS(String sTag, Element eElement) {
        String strVrednost = "";
        if (eElement.getElementsByTagNameNS("*", sTag).item(0) != null) {
            // The search is run a second time here to fetch the child list of the same first
            // match.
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
        for (Node n = eElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && sTag.equals(n.getLocalName())) {
                // getTextContent joins all text below the child. getTagValueNS, by contrast, reads
                // only the first child node.
                return n.getTextContent();
            }
        }
        return "";
    }

    /**
     * Scans every ID element in the document and keeps the text of the last one whose parent's
     * qualified name equals Invoice, or CreditNote when tipDokumentaPrenos is "381". It returns ""
     * when none matches. The comparison is exact, so a prefixed parent such as inv:Invoice does
     * not match.
     */
    private String vratiBrojRacuna(Document doc) {
        String strBrojRacuna = "";
        NodeList valueNodeList = doc.getElementsByTagNameNS("*", "ID");
        // Prints how many ID elements the document contains, at any depth, before filtering.
        System.out.println("Broj id nodova..." + valueNodeList.getLength());
        for (int idc = 0; idc < valueNodeList.getLength(); idc++) {
            Node valueNode = valueNodeList.item(idc);
            if (valueNode.getNodeType() == Node.ELEMENT_NODE) {
                Element valueElement = (Element) valueNode;
                Node parentNode = valueElement.getParentNode();
                String strInvoice = "Invoice";
                // tipDokumentaPrenos does not change during the loop, so every ID is compared
                // against the same parent name.
                if (tipDokumentaPrenos.contentEquals("381")) {
                    strInvoice = "CreditNote";
                }
                if (strInvoice.equals(parentNode.getNodeName())) {
                    strBrojRacuna = valueElement.getTextContent();
                }

            }
        }
        return strBrojRacuna;
    }
}
