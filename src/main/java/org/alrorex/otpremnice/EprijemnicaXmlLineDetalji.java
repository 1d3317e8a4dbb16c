/*
 * Holds the values of one line of a receipt document as plain strings. These include the sent and
 * returned quantities, each with its own unit code, the despatch and order line numbers, and the
 * item naming and tax fields. The class does no parsing or conversion; each getter returns
 * whatever was last set. The constructor gives empty strings to the line numbers, quantities,
 * units, order line, description and nazivA, and the remaining fields start as null.
 */
package org.alrorex.otpremnice;

public class EprijemnicaXmlLineDetalji {

/**
 * Not set by the constructor, so it is null until setLineExtensionAmount is called.
 */
private String lineExtensionAmount;
	
	private String linijaPorudzbine;
	private String descriptionArtikla;
	
	private String nameAdditionalItemProperty;
	private String valueAdditionalItemProperty;
	
	
	private String nazivA;
	
	
	/**
	 * Quantities stay as text here. Any decimal-comma handling or numeric conversion has to happen
	 * in the code that reads them.
	 */
	private String strPoslataKolicina;
	private String strVracenaKolicina;
	
	private String nazivArtikla;
    private String salersItemIdentificationId;
    private String standardItemIdentificationId;
    private String classifiedTaxCategoryId;
    private String classifiedTaxCategoryPercent;
    /**
     * Each quantity has its own unit field, so the sent and returned amounts can carry different
     * unit codes.
     */
    private String jedinicaMerePoslato;
    private String jedinicaMereVraceno;
    
    /**
     * Keeps the despatch and order line numbers as two separate values. Both start as empty
     * strings rather than null.
     */
    private String strBrojStavkeDespatch;
    private String strBrojStavkeOrder;
	
    
	

	public String getLineExtensionAmount() {
		return lineExtensionAmount;
	}


	/**
	 * With empty-string defaults, these fields can be checked with length() or concatenated on a
	 * fresh object without a null check. The item identification, tax, property and amount fields
	 * get no default.
	 */
	public EprijemnicaXmlLineDetalji() {
		
		super();
		this.linijaPorudzbine = "";
		this.descriptionArtikla = "";
		this.nazivA = "";
		
		this.strPoslataKolicina = "";
		this.strVracenaKolicina = "";
		
		this.jedinicaMerePoslato = "";
		this.jedinicaMereVraceno = "";
		
		this.strBrojStavkeDespatch = "";
		this.strBrojStavkeOrder = "";
		
	}
	
	
	public void setLineExtensionAmount(String lineExtensionAmount) {
		this.lineExtensionAmount = lineExtensionAmount;
	}
	public String getLinijaPorudzbine() {
		return linijaPorudzbine;
	}
	public void setLinijaPorudzbine(String linijaPorudzbine) {
		this.linijaPorudzbine = linijaPorudzbine;
	}
	public String getDescriptionArtikla() {
		return descriptionArtikla;
	}
	public void setDescriptionArtikla(String descriptionArtikla) {
		this.descriptionArtikla = descriptionArtikla;
	}
	public String getNameAdditionalItemProperty() {
		return nameAdditionalItemProperty;
	}
	public void setNameAdditionalItemProperty(String nameAdditionalItemProperty) {
		this.nameAdditionalItemProperty = nameAdditionalItemProperty;
	}
	public String getValueAdditionalItemProperty() {
		return valueAdditionalItemProperty;
	}
	public void setValueAdditionalItemProperty(String valueAdditionalItemProperty) {
		this.valueAdditionalItemProperty = valueAdditionalItemProperty;
	}
	public String getNazivA() {
		return nazivA;
	}
	public void setNazivA(String nazivA) {
		this.nazivA = nazivA;
	}


	public String getStrPoslataKolicina() {
		return strPoslataKolicina;
	}


	public void setStrPoslataKolicina(String strPoslataKolicina) {
		this.strPoslataKolicina = strPoslataKolicina;
	}


	public String getStrVracenaKolicina() {
		return strVracenaKolicina;
	}


	public void setStrVracenaKolicina(String strVracenaKolicina) {
		this.strVracenaKolicina = strVracenaKolicina;
	}


	public String getNazivArtikla() {
		return nazivArtikla;
	}


	public void setNazivArtikla(String nazivArtikla) {
		this.nazivArtikla = nazivArtikla;
	}


	public String getSalersItemIdentificationId() {
		return salersItemIdentificationId;
	}


	public void setSalersItemIdentificationId(String salersItemIdentificationId) {
		this.salersItemIdentificationId = salersItemIdentificationId;
	}


	public String getStandardItemIdentificationId() {
		return standardItemIdentificationId;
	}


	public void setStandardItemIdentificationId(String standardItemIdentificationId) {
		this.standardItemIdentificationId = standardItemIdentificationId;
	}


	public String getClassifiedTaxCategoryId() {
		return classifiedTaxCategoryId;
	}


	public void setClassifiedTaxCategoryId(String classifiedTaxCategoryId) {
		this.classifiedTaxCategoryId = classifiedTaxCategoryId;
	}


	public String getClassifiedTaxCategoryPercent() {
		return classifiedTaxCategoryPercent;
	}


	public void setClassifiedTaxCategoryPercent(String classifiedTaxCategoryPercent) {
		this.classifiedTaxCategoryPercent = classifiedTaxCategoryPercent;
	}


	public String getJedinicaMerePoslato() {
		return jedinicaMerePoslato;
	}


	public void setJedinicaMerePoslato(String jedinicaMerePoslato) {
		this.jedinicaMerePoslato = jedinicaMerePoslato;
	}


	public String getJedinicaMereVraceno() {
		return jedinicaMereVraceno;
	}


	public void setJedinicaMereVraceno(String jedinicaMereVraceno) {
		this.jedinicaMereVraceno = jedinicaMereVraceno;
	}


	public String getStrBrojStavkeDespatch() {
		return strBrojStavkeDespatch;
	}


	public void setStrBrojStavkeDespatch(String strBrojStavkeDespatch) {
		this.strBrojStavkeDespatch = strBrojStavkeDespatch;
	}


	public String getStrBrojStavkeOrder() {
		return strBrojStavkeOrder;
	}


	public void setStrBrojStavkeOrder(String strBrojStavkeOrder) {
		this.strBrojStavkeOrder = strBrojStavkeOrder;
	}


	/**
	 * Returns a fixed header for every instance, without any field values.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("PsvNalogXml Details...\n");
		
		return sb.toString();
	}
}
