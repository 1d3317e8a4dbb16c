/*
 * Turns one received-goods line element of an XML document into the quantities, line number and
 * item details that the caller reads back through getters. The Node constructor is the only path
 * that fills an instance. It creates an EprijemnicaXmlLineDetalji holder, lets ocitajStavkuArtikla
 * copy tag and attribute text into it and into two five-slot property arrays, and then parses the
 * received and rejected quantity strings from that holder into Double and BigDecimal pairs. Tags
 * are matched by local name in any namespace, and the first match in document order is used.
 */
package org.alrorex.otpremnice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EprijemnicaXmlUploadLine {
	/**
	 * Pattern "#,##0.00" gives, with English symbols, 1234.5 -> "1,234.50". It is only exposed
	 * through its getter and setter.
	 */
	DecimalFormat formatter = new DecimalFormat("#,##0.00");
	
	private Node nNodePrenos;
	/**
	 * After the Node constructor this holds the received quantity with its decimal comma turned
	 * into a dot, so "12,5" becomes "12.5".
	 */
	private String strPoslataKolicina = "";
	/**
	 * Each quantity is kept twice, as a Double and as a BigDecimal built from that Double. Both
	 * default to zero when the source text is empty.
	 */
	private Double	dbPoslataKolicina = 0.0;
	private BigDecimal bdPoslataKolicina = BigDecimal.ZERO;
	private Double dbVracenaKolicina = 0.0;
	private BigDecimal bdVracenaKolicina = BigDecimal.ZERO;
	private Integer intBrojStavke;
	/**
	 * Starts at 0 and changes only through setImaVraceno.
	 */
	private Integer imaVraceno = 0;
	/**
	 * Slot i holds the i-th AdditionalItemProperty of the item in document order. At most five are
	 * kept, and the Node constructor fills unused slots with "".
	 */
	private String[] additionalItemPropertyName = new String[5];
	private String[] additionalItemPropertyValue = new String[5];
	private EprijemnicaXmlLineDetalji xmlLineDetalji;
	
	
	/**
	 * Leaves xmlLineDetalji null, the quantities at zero and the property arrays holding null
	 * entries.
	 */
	public EprijemnicaXmlUploadLine() {
	
	}
	
	public EprijemnicaXmlUploadLine(Node nNode) {
		this.nNodePrenos = nNode;
		this.xmlLineDetalji = new EprijemnicaXmlLineDetalji();
		
		// Pre-filling with "" lets callers read all five slots without null checks, even when
		// fewer properties exist.
		for (int j = 0 ;j<=4;j++) {
			this.additionalItemPropertyName[j] = "";
			this.additionalItemPropertyValue[j] = "";
		}
		
		// Must run before the quantity parsing below, because it is what fills the holder's
		// quantity strings.
		ocitajStavkuArtikla(this.nNodePrenos);
		strPoslataKolicina = this.xmlLineDetalji.getStrPoslataKolicina();
		// getTagValueNS can return null when the tag's first child is not a text node. In that
		// case the defaults of zero are kept.
		if (strPoslataKolicina !=null) {
			if (strPoslataKolicina.length() > 0) {
				// Double.valueOf accepts only a dot as decimal separator, so "3,75" -> "3.75" ->
				// 3.75. Text it still cannot parse throws NumberFormatException out of the
				// constructor.
				strPoslataKolicina = strPoslataKolicina.replace(",", ".");
				this.dbPoslataKolicina = Double.valueOf(strPoslataKolicina);
				// BigDecimal.valueOf goes through Double.toString, so 3.75 gives scale 2 and 3.0
				// becomes 3.0 with scale 1.
				this.bdPoslataKolicina = BigDecimal.valueOf(this.dbPoslataKolicina);
			} else {
				this.dbPoslataKolicina = 0.0;
				this.bdPoslataKolicina = BigDecimal.ZERO;
			}
		}
		String strVracenaKolicina = this.xmlLineDetalji.getStrVracenaKolicina();
		if(strVracenaKolicina != null) {
			if (strVracenaKolicina.length() > 0) {
				strVracenaKolicina = strVracenaKolicina.replace(",", ".");
				this.dbVracenaKolicina = Double.valueOf(strVracenaKolicina);
				this.bdVracenaKolicina = BigDecimal.valueOf(this.dbVracenaKolicina);
			} else {
				this.dbVracenaKolicina = 0.0;
				this.bdVracenaKolicina = BigDecimal.ZERO;
			}
		}
	}
	
	
	
	
	private void ocitajStavkuArtikla(Node nNode) {
		if (nNode.getNodeType() == Node.ELEMENT_NODE) {
 			Element eElement = (Element) nNode;
 			
 			// Takes the first descendant element named ID at any depth. If none exists, "" reaches
 			// Integer.parseInt and the constructor throws NumberFormatException.
 			String strBrojStavke = EprijemnicaXmlUploadLine.getTagValueNS("ID",eElement);
 			this.intBrojStavke = Integer.parseInt(strBrojStavke);
 			// The unit code comes from the attribute of the first ReceivedQuantity element, or ""
 			// when the element or the attribute is absent.
 			this.xmlLineDetalji.setJedinicaMerePoslato(getAttributeValueNS("ReceivedQuantity",eElement, "unitCode"));
 			this.xmlLineDetalji.setStrPoslataKolicina(getTagValueNS("ReceivedQuantity", eElement));
 			this.xmlLineDetalji.setStrVracenaKolicina(getTagValueNS("RejectedQuantity", eElement));
 			this.xmlLineDetalji.setJedinicaMereVraceno(getAttributeValueNS("RejectedQuantity",eElement, "unitCode"));
 			
 			///Order line reference///
 			NodeList nListOrderLineReference = eElement.getElementsByTagNameNS("*","OrderLineReference");
 			// Each matching element overwrites the same holder field, so after the loop the LineID
 			// of the last OrderLineReference remains.
 			if (nListOrderLineReference.getLength() > 0) {
	 			for (int temp1 = 0 ; temp1 < nListOrderLineReference.getLength(); temp1++) {
	 				Node nNode1 = nListOrderLineReference.item(temp1);
	 				if (nNode1.getNodeType()== Node.ELEMENT_NODE) {
	 					Element eElement1 = (Element) nNode1;
	 					this.xmlLineDetalji.setStrBrojStavkeOrder( getTagValueNS("LineID", eElement1));
	 				}
	 			}
 			}
 			
 			//// Despatch line reference///
 			NodeList nListDespatchLineReference = eElement.getElementsByTagNameNS("*","DespatchLineReference");
 			if (nListDespatchLineReference.getLength() > 0) {
	 			for (int temp1 = 0 ; temp1 < nListDespatchLineReference.getLength(); temp1++) {
	 				Node nNode1 = nListDespatchLineReference.item(temp1);
	 				if (nNode1.getNodeType()== Node.ELEMENT_NODE) {
	 					Element eElement1 = (Element) nNode1;
	 					this.xmlLineDetalji.setStrBrojStavkeDespatch(getTagValueNS("LineID",eElement1));
	 					
	 				}
	 			}
 			}
 			
 			////////////Item Description////////////
 			NodeList nListItem = eElement.getElementsByTagNameNS("*","Item");
 			if (nListItem.getLength() > 0) {
	 			for (int temp1 = 0 ; temp1 < nListItem.getLength(); temp1++) {
	 				Node nNode1 = nListItem.item(temp1);
	 				if (nNode1.getNodeType()== Node.ELEMENT_NODE) {
	 					Element eElement1 = (Element) nNode1;
	 					this.xmlLineDetalji.setDescriptionArtikla(getTagValueNS("Description", eElement1));
	 					this.xmlLineDetalji.setNazivArtikla(getTagValueNS("Name", eElement1));
	 					
	 					/////////////////////////Item sellers_id///////////////////////
	 					NodeList nListSalersItemIdentification = eElement1.getElementsByTagNameNS("*", "SellersItemIdentification");
	 					if(nListSalersItemIdentification.getLength() > 0) {
	 						for(int temp11 =0 ; temp11 < nListSalersItemIdentification.getLength(); temp11++) {
	 							Node nNode11 = nListSalersItemIdentification.item(temp11);
	 							if(nNode11.getNodeType()== Node.ELEMENT_NODE) {
	 								Element eElement11 = (Element) nNode11;
	 								this.xmlLineDetalji.setSalersItemIdentificationId(getTagValueNS("ID", eElement11));
	 							}
	 						}
	 					}
	 					
	 					
	 					/////////////////////////Item standard_id///////////////////////
	 					NodeList nListStandardItemIdentification = eElement1.getElementsByTagNameNS("*", "StandardItemIdentification");
	 					if(nListStandardItemIdentification.getLength() > 0) {
	 						for(int temp12 =0 ; temp12 < nListStandardItemIdentification.getLength(); temp12++) {
	 							Node nNode12 = nListStandardItemIdentification.item(temp12);
	 							if(nNode12.getNodeType()== Node.ELEMENT_NODE) {
	 								Element eElement12 = (Element) nNode12;
	 								this.xmlLineDetalji.setStandardItemIdentificationId(getTagValueNS("ID", eElement12));
	 							}
	 						}
	 					} 					
	 					
	 					/////////Item AdditionalItemProperty/////////
	 					NodeList nListAdditionalItemProperty = eElement1.getElementsByTagNameNS("*", "AdditionalItemProperty");
	 					if (nListAdditionalItemProperty.getLength() > 0) {
	 						// The second bound stops at the array length, so a sixth or later
	 						// property is ignored instead of overflowing the five slots.
	 						for (int temp13=0; temp13< nListAdditionalItemProperty.getLength() && temp13 < this.additionalItemPropertyName.length; temp13++) {
	 							Node nNode13 = nListAdditionalItemProperty.item(temp13);
	 							if (nNode13.getNodeType() == Node.ELEMENT_NODE) {
	 								Element eElement13 = (Element) nNode13;
	 								// A property whose Value is missing or empty leaves its slot
	 								// as "". Later properties still land at their own document
	 								// index, for example the third property goes to index 2.
	 								if (getTagValueNS("Value", eElement13) != null) {
	 									if (getTagValueNS("Value", eElement13).length() > 0) {
	 										this.additionalItemPropertyName[temp13] = getTagValueNS("Name",eElement13);
	 										this.additionalItemPropertyValue[temp13] = getTagValueNS("Value", eElement13);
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
	
	public Double getDbPoslataKolicina() {
		return dbPoslataKolicina;
	}
	public void setDbPoslataKolicina(Double dbPoslataKolicina) {
		this.dbPoslataKolicina = dbPoslataKolicina;
	}
	public BigDecimal getBdPoslataKolicina() {
		return bdPoslataKolicina;
	}
	/**
	 * Setting one member of a quantity pair does not update the other. The Double and BigDecimal
	 * stay equal only while they are set together.
	 */
	public void setBdPoslataKolicina(BigDecimal bdPosltaKolicina) {
		bdPoslataKolicina = bdPosltaKolicina;
	}
	public DecimalFormat getFormatter() {
		return this.formatter;
	}
	public void setFormatter(DecimalFormat formatter) {
		this.formatter = formatter;
	}

	public Node getnNodePrenos() {
		return nNodePrenos;
	}
	public void setnNodePrenos(Node nNodePrenos) {
		this.nNodePrenos = nNodePrenos;
	}

	public Double getDbVracenaKolicina() {
		return dbVracenaKolicina;
	}

	public void setDbVracenaKolicina(Double dbVracenaKolicina) {
		this.dbVracenaKolicina = dbVracenaKolicina;
	}

	public BigDecimal getBdVracenaKolicina() {
		return bdVracenaKolicina;
	}

	public void setBdVracenaKolicina(BigDecimal bdVracenaKolicina) {
		this.bdVracenaKolicina = bdVracenaKolicina;
	}

	public Integer getIntBrojStavke() {
		return intBrojStavke;
	}

	public void setIntBrojStavke(Integer intBrojStavke) {
		this.intBrojStavke = intBrojStavke;
	}

	public Integer getImaVraceno() {
		return imaVraceno;
	}

	public void setImaVraceno(Integer imaVraceno) {
		this.imaVraceno = imaVraceno;
	}


	/**
	 * Hands out the internal array itself, so a caller writing into it changes this object's data.
	 */
	public String[] getAdditionalItemPropertyName() {
		return additionalItemPropertyName;
	}

	public void setAdditionalItemPropertyName(String[] additionalItemPropertyName) {
		this.additionalItemPropertyName = additionalItemPropertyName;
	}

	public String[] getAdditionalItemPropertyValue() {
		return additionalItemPropertyValue;
	}

	public void setAdditionalItemPropertyValue(String[] additionalItemPropertyValue) {
		this.additionalItemPropertyValue = additionalItemPropertyValue;
	}

	public EprijemnicaXmlLineDetalji getXmlLineDetalji() {
		return this.xmlLineDetalji;
	}

	public void setXmlLineDetalji(EprijemnicaXmlLineDetalji xmlLineDetalji) {
		this.xmlLineDetalji = xmlLineDetalji;
	}
	
	/**
	 * Returns the normalized dot-separated text when the source was non-empty. Otherwise it
	 * returns whatever the holder supplied: "" or null.
	 */
	public String getStrPoslataKolicina() {
		return strPoslataKolicina;
	}

	
	@Override
	public String toString() {
		DecimalFormat df = new DecimalFormat("#,###.00");
		StringBuilder sb = new StringBuilder();
		sb.append("Xml Details...\n");
				
		return sb.toString();
	}
	
	/**
	 * Returns the node value of the first child of the first element named sTag, in any namespace
	 * and at any depth. It returns "" when there is no such element or it has no children, and
	 * null when that first child is an element.
	 */
	private static String getTagValueNS(String sTag, Element eElement) {
		String strVrednost = "";
		if(eElement.getElementsByTagNameNS("*",sTag).item(0) !=null) {
			NodeList nlList = eElement.getElementsByTagNameNS("*",sTag).item(0).getChildNodes();
			if (nlList.getLength() > 0) {
		        Node nValue = nlList.item(0);
		        strVrednost =  nValue.getNodeValue();
			}
		}
		return strVrednost;
	}
	
	/**
	 * Looks only at the first element named sTag and returns its nameAttribute value. It returns
	 * "" when either the element or the attribute is missing.
	 */
	private static String getAttributeValueNS(String sTag, Element eElement, String nameAttribute) {
			
		String strVrednost ="";
		
		NodeList elementList = eElement.getElementsByTagNameNS("*", sTag);
		if (elementList.getLength() > 0) {
			Node nValue = elementList.item(0);
			
			if (nValue.hasAttributes()) {
				Attr attr = (Attr) nValue.getAttributes().getNamedItem(nameAttribute); 
				if (attr != null) {
					String  attribute = attr.getValue();
					strVrednost =  attribute;
				}
			}
		}
		return strVrednost;
	}
	
	/**
	 * Rounds half up on the decimal text of the double, for example 2.345 with places 2 gives
	 * 2.35. A negative places value throws IllegalArgumentException.
	 */
	private Double roundDouble(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = BigDecimal.valueOf(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
}
