/*
 * Carries the values read from one line of an electronic delivery document. Most values are raw
 * text, with paired Double and BigDecimal fields for quantity, price, discount and rate.
 * EotpremniceXmlUploadLine creates one instance per line element, fills the text fields while
 * walking the DOM, and then reads the delivered quantity back to convert it. The class does no
 * parsing or arithmetic of its own: each getter returns exactly what was last set, and the
 * constructor only supplies starting values.
 */
package org.alrorex.otpremnice;

import java.math.BigDecimal;

public class EotpremniceXmlLineDetalji {

	/**
	 * The upload line fills this with the text of the first element named ID found anywhere under
	 * the line element. It is an empty string when the line has no such element.
	 */
	private String brojStavkeRacuna;
	private String strBrojStavke;
	/**
	 * Raw DeliveredQuantity text, possibly using a decimal comma. EotpremniceXmlUploadLine reads
	 * it back right after parsing and turns it into numbers, so "2,5" becomes 2.5.
	 */
	private String invoicedQuantity;
	private String lineExtensionAmount;
	
	/**
	 * Starts as an empty string and is only overwritten when the line contains an
	 * OrderLineReference. When there are several, the LineID of the last one in document order is
	 * kept.
	 */
	private String linijaPorudzbine;
	private String descriptionArtikla;
	
	/**
	 * Only one name/value pair fits here. The parser overwrites both fields for each
	 * AdditionalItemProperty with a non-empty Value, so the last such property wins, even one
	 * beyond the five kept in the upload line's arrays.
	 */
	private String nameAdditionalItemProperty;
	private String valueAdditionalItemProperty;
	
	/**
	 * These allowance and charge fields get no value in the constructor, so they start as null, as
	 * do the other text fields it does not list. Callers reading them must allow for null.
	 */
	private String chargeIndicator;
	private String multiplierFactorNumeric;
	
	private String allowanceChargeReason;
	private String allowanceChargeAmount;
	private String allowanceChargeBaseAmount;
	
	/**
	 * Each Double has a BigDecimal twin, and both start at zero. The setters are independent, so
	 * code that changes one value must also set the other itself to keep the pair equal.
	 */
	private Double dbKolicina;	
	private BigDecimal bdKolicina;
	
	private Double dbCena;	
	private BigDecimal bdCena;
	
	private Double dbPopust;	
	private BigDecimal bdPopust;
	
	private String nazivA;
	
	private Double dbStopa;	
	private BigDecimal bdStopa;
	private String strPopustV;
	
	private String strKolicina;
	
	
	/**
	 * Starts as null. The parser fills it from the first Name element under each Item it visits,
	 * so with several Item elements the last one wins.
	 */
	private String nazivArtikla;
    /**
     * Filled from the first ID inside the last SellersItemIdentification found under the line's
     * Item elements. It stays null when there is none.
     */
    private String salersItemIdentificationId;
    private String standardItemIdentificationId;
    private String classifiedTaxCategoryId;
    private String classifiedTaxCategoryPercent;
    private String taxSchemeArtikla;
    private String priceAmountArtikal;
    private String baseQuantityArtikla;
	/**
	 * Holds the unitCode attribute of the first DeliveredQuantity element under the line. It is an
	 * empty string when that element or attribute is missing.
	 */
	private String jedinicaMere;
    
	
	
	/**
	 * Gives zero to the numeric pairs and empty strings to a few text fields, so their getters do
	 * not return null on a fresh object. Every field not set here, such as nazivArtikla or
	 * chargeIndicator, stays null.
	 */
	public EotpremniceXmlLineDetalji() {
		
		super();
		
		this.dbKolicina = 0.0;
		this.bdKolicina = BigDecimal.ZERO;
		
		this.dbCena = 0.0;
		this.bdCena = BigDecimal.ZERO;
		
		this.dbPopust= 0.0;
		this.bdPopust = BigDecimal.ZERO;
		
		
		this.linijaPorudzbine = "";
		this.descriptionArtikla = "";
		this.nazivA = "";
		this.dbStopa = 0.0;
		this.bdStopa = BigDecimal.ZERO;
		this.strPopustV = "";
		this.strKolicina = "";
		
		this.jedinicaMere = "";
		
	}

	
	
	public String getBrojStavkeRacuna() {
		return brojStavkeRacuna;
	}



	public void setBrojStavkeRacuna(String brojStavkeRacuna) {
		this.brojStavkeRacuna = brojStavkeRacuna;
	}



	public String getStrBrojStavke() {
		return strBrojStavke;
	}



	public void setStrBrojStavke(String strBrojStavke) {
		this.strBrojStavke = strBrojStavke;
	}



	public String getInvoicedQuantity() {
		return invoicedQuantity;
	}


	public void setInvoicedQuantity(String invoicedQuantity) {
		this.invoicedQuantity = invoicedQuantity;
	}


	public String getLineExtensionAmount() {
		return lineExtensionAmount;
	}


	public void setLineExtensionAmount(String lineExtensionAmount) {
		this.lineExtensionAmount = lineExtensionAmount;
	}


	public Double getDbKolicina() {
		return dbKolicina;
	}


	/**
	 * Only dbKolicina changes here; bdKolicina keeps its previous value until setBdKolicina is
	 * called.
	 */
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


	public Double getDbPopust() {
		return dbPopust;
	}


	public void setDbPopust(Double dbPopust) {
		this.dbPopust = dbPopust;
	}


	public BigDecimal getBdPopust() {
		return bdPopust;
	}


	public void setBdPopust(BigDecimal bdPopust) {
		this.bdPopust = bdPopust;
	}


	public String getNazivA() {
		return nazivA;
	}


	public void setNazivA(String nazivA) {
		this.nazivA = nazivA;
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


	public String getStrPopustV() {
		return strPopustV;
	}


	public void setStrPopustV(String strPopustV) {
		this.strPopustV = strPopustV;
	}


	public String getChargeIndicator() {
		return chargeIndicator;
	}


	public void setChargeIndicator(String chargeIndicator) {
		this.chargeIndicator = chargeIndicator;
	}


	public String getMultiplierFactorNumeric() {
		return multiplierFactorNumeric;
	}


	public void setMultiplierFactorNumeric(String multiplierFactorNumeric) {
		this.multiplierFactorNumeric = multiplierFactorNumeric;
	}


	public String getAllowanceChargeReason() {
		return allowanceChargeReason;
	}


	public void setAllowanceChargeReason(String allowanceChargeReason) {
		this.allowanceChargeReason = allowanceChargeReason;
	}


	public String getAllowanceChargeAmount() {
		return allowanceChargeAmount;
	}


	public void setAllowanceChargeAmount(String allowanceChargeAmount) {
		this.allowanceChargeAmount = allowanceChargeAmount;
	}


	public String getAllowanceChargeBaseAmount() {
		return allowanceChargeBaseAmount;
	}


	public void setAllowanceChargeBaseAmount(String allowanceChargeBaseAmount) {
		this.allowanceChargeBaseAmount = allowanceChargeBaseAmount;
	}


	public String getStrKolicina() {
		return strKolicina;
	}


	public void setStrKolicina(String strKolicina) {
		this.strKolicina = strKolicina;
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


	public String getTaxSchemeArtikla() {
		return taxSchemeArtikla;
	}


	public void setTaxSchemeArtikla(String taxSchemeArtikla) {
		this.taxSchemeArtikla = taxSchemeArtikla;
	}


	public String getPriceAmountArtikal() {
		return priceAmountArtikal;
	}


	public void setPriceAmountArtikal(String priceAmountArtikal) {
		this.priceAmountArtikal = priceAmountArtikal;
	}


	public String getBaseQuantityArtikla() {
		return baseQuantityArtikla;
	}


	public void setBaseQuantityArtikla(String baseQuantityArtikla) {
		this.baseQuantityArtikla = baseQuantityArtikla;
	}


	public String getJedinicaMere() {
		return jedinicaMere;
	}


	public void setJedinicaMere(String jedinicaMere) {
		this.jedinicaMere = jedinicaMere;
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


	/**
	 * Returns the same fixed header for every instance and includes no field values, so printing a
	 * line object shows nothing about its contents.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("PsvNalogXml Details...\n");
		
		return sb.toString();
	}
    
}
