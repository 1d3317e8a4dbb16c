/*
 * Turns one delivery line, given as a DOM node, into an EotpremniceXmlLineDetalji plus numeric
 * quantity values. The two-argument constructor first runs the no-argument one for defaults and
 * blanks the five-slot property arrays. It then has ocitajStavkuArtikla copy element text into the
 * details object, and finally reads the delivered quantity back to fill dbKolicina and bdKolicina.
 * Every lookup matches elements by local name in any namespace and at any depth. It takes the
 * first match for single values and keeps the last match wherever a loop overwrites the same
 * field.
 */
package org.alrorex.otpremnice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EotpremniceXmlUploadLine {
	
	/**
	 * Formats with digit grouping and exactly two decimals; for example, 1234.5 becomes 1,234.50
	 * when the default locale uses comma grouping and a dot decimal separator. The separators
	 * follow the default locale.
	 */
	DecimalFormat formatter = new DecimalFormat("#,##0.00");
	
	private Node nNodePrenos;
	private String tipDokumentaPrenosLine;
	private Double dbKolicina;
	private BigDecimal bdKolicina;
	private Double dbCena;	
	private BigDecimal bdCena;
	private Double dbStopa;	
	private BigDecimal bdStopa;
	private String strPopustV;	
	private String strKolicina;
	
	private Double dbLineExtensionAmount;	
	private BigDecimal bdLineExtensionAmount;
	
	/**
	 * Parallel arrays with five slots. The index is the property's position among all
	 * AdditionalItemProperty matches, not among the kept ones. For example, if property 0 has an
	 * empty Value and property 1 has Value "x", slot 0 stays "" and slot 1 gets "x".
	 */
	private String[] additionalItemPropertyName;
	private String[] additionalItemPropertyValue;
	
	private EotpremniceXmlLineDetalji xmlLineDetalji;
	

	
	/**
	 * Leaves xmlLineDetalji null and the array slots null. Only the two-argument constructor
	 * creates the details object and blanks the slots.
	 */
	public EotpremniceXmlUploadLine() {
		super();
		this.tipDokumentaPrenosLine = "";
		
		this.dbKolicina = 0.0;
		this.bdKolicina = BigDecimal.ZERO;
		
		this.dbCena = 0.0;
		this.bdCena = BigDecimal.ZERO;
		
		this.dbStopa = 0.0;
		this.bdStopa = BigDecimal.ZERO;
		
		this.strPopustV = "";
		this.strKolicina = "";
		
		this.dbLineExtensionAmount = 0.0;
		this.bdLineExtensionAmount = BigDecimal.ZERO;
		
		this.additionalItemPropertyName = new String[5];
		this.additionalItemPropertyValue = new String[5];
	}
	
	/**
	 * The order of steps matters. this() must allocate the arrays before the blanking loop, and
	 * xmlLineDetalji must exist before ocitajStavkuArtikla, which writes into it. The quantity
	 * conversion after the parse depends on the text the parse stored.
	 */
	public EotpremniceXmlUploadLine(Node nNode, String tipDokumentaPrenos) {

		this();
		this.nNodePrenos = nNode;	
		this.tipDokumentaPrenosLine = tipDokumentaPrenos;
		this.xmlLineDetalji = new EotpremniceXmlLineDetalji();

		// The bound 4 covers exactly the five slots created by new String[5]. If the array size
		// changes, this bound must change with it.
		for(int j=0; j <= 4 ; j++) {
			additionalItemPropertyName[j] = "";
			additionalItemPropertyValue[j] = "";
		}
		
		
		ocitajStavkuArtikla(nNodePrenos, tipDokumentaPrenosLine);
		
		String invoicedQuantity = xmlLineDetalji.getInvoicedQuantity();
		
		// A null quantity, which comes from a DeliveredQuantity whose first child has no node
		// value, skips conversion and leaves the zero defaults.
		if(invoicedQuantity != null) {
			if(invoicedQuantity.length() > 0) {
				
				//zameni zarez sa tackom
				invoicedQuantity = invoicedQuantity.replace(",", ".");
				
				// Double.valueOf throws NumberFormatException on text it cannot parse. For
				// example, "1.234,5" becomes "1.234.5" after the replace, so this call throws out
				// of the constructor.
				dbKolicina = Double.valueOf(invoicedQuantity);
				// BigDecimal.valueOf goes through Double.toString, so 2.5 becomes exactly 2.5
				// rather than a long binary expansion.
				bdKolicina = BigDecimal.valueOf(dbKolicina);
				
			}
			else {
				// An empty string, meaning no DeliveredQuantity element was found, gives zero, the
				// same as the constructor defaults.
				dbKolicina = 0.0;
				bdKolicina = BigDecimal.ZERO;
			}
		}
		
	}
	
	/**
	 * Fills xmlLineDetalji and the property arrays from nNode. A node that is not an element skips
	 * every lookup but still produces both log lines. The log lines print nNodePrenos, which is
	 * the same node as nNode in the constructor's call.
	 */
	private void ocitajStavkuArtikla(Node nNode, String tipDokumenta) {
		
		NodeList nListTemp1 = null;
		Node nNode1;
		Element eElement1;
		
		System.out.println("Pozvan node--------------------------------------" + nNodePrenos.getNodeName());
		
		if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			Element eElement = (Element) nNode;
			
			
			// Because the search covers all descendants, this takes the first ID in document order
			// under the line, wherever it is nested.
			xmlLineDetalji.setBrojStavkeRacuna(getTagValueNS("ID", eElement));
			xmlLineDetalji.setInvoicedQuantity(getTagValueNS("DeliveredQuantity", eElement));
			
			//Linija porudzbine
			nListTemp1 = eElement.getElementsByTagNameNS("*", "OrderLineReference");
			if(nListTemp1.getLength() > 0) {
				for(int temp1 = 0; temp1 < nListTemp1.getLength(); temp1++) {
					nNode1 = nListTemp1.item(temp1);
					
					if(nNode1.getNodeType() == Node.ELEMENT_NODE) {
						
						eElement1 = (Element) nNode1;
						xmlLineDetalji.setLinijaPorudzbine(getTagValueNS("LineID", eElement1));
					}
				}
			}
			
			xmlLineDetalji.setJedinicaMere(getAttributeValueNS("DeliveredQuantity", eElement, "unitCode"));
			
			
			//Info o artiklu
			nListTemp1 = eElement.getElementsByTagNameNS("*", "Item");
			System.out.println("----------------------- cac:Item");
			if(nListTemp1.getLength() > 0) {
				
				// Each Item element repeats the nested lookups and overwrites the same detail
				// fields, so values from a later Item replace those from an earlier one.
				for(int temp1 = 0; temp1 < nListTemp1.getLength(); temp1++) {
					nNode1 = nListTemp1.item(temp1);
					
					if(nNode1.getNodeType() == Node.ELEMENT_NODE) {
						
						eElement1 = (Element) nNode1;
						xmlLineDetalji.setDescriptionArtikla(getTagValueNS("Description",eElement1));
						xmlLineDetalji.setNazivArtikla(getTagValueNS("Name",eElement1));
						
						
						NodeList nListTemp11 = null;
						Node nNode11;
						Element eElement11;
						Node nNode12;
						Element eElement12;
						Node nNode13;
						Element eElement13;
						
						nListTemp11 = eElement1.getElementsByTagNameNS("*", "SellersItemIdentification");
						if(nListTemp11.getLength() > 0) {
							
							for(int temp11 = 0; temp11 < nListTemp11.getLength(); temp11++) {
								nNode11 = nListTemp11.item(temp11);
								
								if(nNode11.getNodeType() == Node.ELEMENT_NODE) {
									eElement11 = (Element) nNode11;
									xmlLineDetalji.setSalersItemIdentificationId(getTagValueNS("ID", eElement11));
								}
							}
						}
						
						nListTemp11 = eElement1.getElementsByTagNameNS("*", "StandardItemIdentification");
						if(nListTemp11.getLength() > 0) {
							
							for(int temp12 = 0; temp12 < nListTemp11.getLength(); temp12++) {
								nNode12 = nListTemp11.item(temp12);
								
								if(nNode12.getNodeType() == Node.ELEMENT_NODE) {
									eElement12 = (Element) nNode12;
									xmlLineDetalji.setStandardItemIdentificationId(getTagValueNS("ID", eElement12));
								}
							}
						}
						
						nListTemp11 = eElement1.getElementsByTagNameNS("*", "AdditionalItemProperty");
						if(nListTemp11.getLength() > 0) {
							
							for(int temp13 = 0; temp13 < nListTemp11.getLength(); temp13++) {
								nNode13 = nListTemp11.item(temp13);
								
								if(nNode13.getNodeType() == Node.ELEMENT_NODE) {
									eElement13 = (Element) nNode13;
									
									//za prenos samo ako postoje 'Value'
									if((getTagValueNS("Value", eElement13) != null) && (getTagValueNS("Value", eElement13).length() > 0)) {
									
										// nizovi imaju mesta samo za prvih pet osobina
										if(temp13 < additionalItemPropertyName.length) {
											additionalItemPropertyName[temp13] = getTagValueNS("Name", eElement13);
											additionalItemPropertyValue[temp13] = getTagValueNS("Value", eElement13);
										}
											
											
										xmlLineDetalji.setNameAdditionalItemProperty(getTagValueNS("Name", eElement13));
										xmlLineDetalji.setValueAdditionalItemProperty(getTagValueNS("Value", eElement13));
										
									}
								}
							}
						}
						
					}
				}
				
			}
			
		}
		System.out.println("Zavrsen Node artikla--------------------------------------" + nNodePrenos.getNodeName());
	}

	
	



	public Double getDbKolicina() {
		return dbKolicina;
	}

	public void setDbKolicina(Double dbKolicina) {
		this.dbKolicina = dbKolicina;
	}

	public BigDecimal getBdKolicina() {
		return bdKolicina;
	}

	public void setBdKolicina(BigDecimal bdKolicina) {
		this.bdKolicina = bdKolicina;
	}

	public Double getDbCena() {
		return dbCena;
	}

	public void setDbCena(Double dbCena) {
		this.dbCena = dbCena;
	}

	public BigDecimal getBdCena() {
		return bdCena;
	}

	public void setBdCena(BigDecimal bdCena) {
		this.bdCena = bdCena;
	}

	public DecimalFormat getFormatter() {
		return formatter;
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

	public String getTipDokumentaPrenosLine() {
		return tipDokumentaPrenosLine;
	}

	public void setTipDokumentaPrenosLine(String tipDokumentaPrenosLine) {
		this.tipDokumentaPrenosLine = tipDokumentaPrenosLine;
	}

	public String getStrPopustV() {
		return strPopustV;
	}

	public void setStrPopustV(String strPopustV) {
		this.strPopustV = strPopustV;
	}

	public Double getDbLineExtensionAmount() {
		return dbLineExtensionAmount;
	}

	public void setDbLineExtensionAmount(Double dbLineExtensionAmount) {
		this.dbLineExtensionAmount = dbLineExtensionAmount;
	}

	public BigDecimal getBdLineExtensionAmount() {
		return bdLineExtensionAmount;
	}

	public void setBdLineExtensionAmount(BigDecimal bdLineExtensionAmount) {
		this.bdLineExtensionAmount = bdLineExtensionAmount;
	}

	

	public EotpremniceXmlLineDetalji getXmlLineDetalji() {
		return xmlLineDetalji;
	}

	public void setXmlLineDetalji(EotpremniceXmlLineDetalji xmlLineDetalji) {
		this.xmlLineDetalji = xmlLineDetalji;
	}

	public Double getDbStopa() {
		return dbStopa;
	}

	public void setDbStopa(Double dbStopa) {
		this.dbStopa = dbStopa;
	}

	public BigDecimal getBdStopa() {
		return bdStopa;
	}

	public void setBdStopa(BigDecimal bdStopa) {
		this.bdStopa = bdStopa;
	}

	public String getStrKolicina() {
		return strKolicina;
	}

	/**
	 * Returns the internal array itself, so changes the caller makes to its elements are seen by
	 * this object. The same holds for the value array.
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

	/**
	 * Returns the same fixed header for every instance. The DecimalFormat built here does not
	 * affect the result.
	 */
	@Override
	public String toString() {
		
		DecimalFormat df = new DecimalFormat("#,###.00");
		
		StringBuilder sb = new StringBuilder();
		sb.append("Xml Details...\n");
		
		return sb.toString();
	}
	
	/**
	 * Finds the first descendant with local name sTag in any namespace and returns the node value
	 * of its first child. For example, <cbc:ID>7</cbc:ID> gives "7". The result is "" when no such
	 * element exists or it has no children, and null when the first child is an element. Only the
	 * first child's text is read, so text split across several child nodes is cut short.
	 */
	private static String getTagValueNS(String sTag, Element eElement) {
		
		String strVrednost = "";
		
		if(eElement.getElementsByTagNameNS("*", sTag).item(0) != null) {
			NodeList nlList = eElement.getElementsByTagNameNS("*", sTag).item(0).getChildNodes();
			if (nlList.getLength() > 0) {
				Node nValue = nlList.item(0);
				strVrednost = nValue.getNodeValue();
			}
		}
		
		return strVrednost;
	}
	
	/**
	 * Looks only at the first descendant named sTag and returns the text of its nameAttribute
	 * attribute as written. It returns "" when that element, its attributes or that attribute are
	 * missing.
	 */
	private static String getAttributeValueNS(String sTag, Element eElement, String nameAttribute) {
		
		String strVrednost = "";
		
		NodeList elementList = eElement.getElementsByTagNameNS("*", sTag);
		if (elementList.getLength() > 0) {
			Node nValue = elementList.item(0);
			if(nValue.hasAttributes()) {
		
				Attr attr = (Attr) nValue.getAttributes().getNamedItem(nameAttribute);
				if(attr != null) {
		
				// Get its value
					String attribute = attr.getValue();
		
					strVrednost = attribute;
				
				}
			}
		}
		
		return strVrednost;
	}
	
	/**
	 * Rounds half-up at the given number of decimals. For example, roundDouble(2.345, 2) turns
	 * BigDecimal 2.345 into 2.35 and returns 2.35. A negative places value throws
	 * IllegalArgumentException.
	 */
	private Double roundDouble(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();

		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

}
