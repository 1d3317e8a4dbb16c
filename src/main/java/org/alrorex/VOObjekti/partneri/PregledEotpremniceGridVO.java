/*
 * Holds one row of eOtpremnica changes for a grid: sender and receiver PIB and names, the two
 * objects, document and request identifiers, status values, and the change type and time. Apart
 * from the int subjektiId, every field is a String that starts as null and is stored exactly as
 * set, so nothing is parsed, trimmed or checked here. Anything that sorts or compares these values
 * gets text ordering, not numeric or date ordering.
 */
package org.alrorex.VOObjekti.partneri;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red promene eOtpremnice.
 */
public class PregledEotpremniceGridVO extends ValueObjectImpl {

    /**
     * idotpremnica, iddespatchadvice and idreceiptadvice are distinct identifiers held side by
     * side. This class does not link them or check them against each other.
     */
    private String idotpremnica;
    private String typeChange;
    /**
     * dateutc is kept as text in whatever format the setter received, and no conversion to a date
     * happens in this class.
     */
    private String dateutc;
    private String requestid;
    private String iddespatchadvice;
    private String documentnumber;
    private String status;
    /**
     * The only primitive field, so it defaults to 0 where the String fields default to null.
     */
    private int subjektiId;
    /**
     * recstatus, status and appresponsetypecode are three separate strings. None is derived from
     * another, and setting one leaves the others unchanged.
     */
    private String recstatus;
    private String appresponsetypecode;
    private String idreceiptadvice;
    /**
     * PIB values are held as String, so any leading zeros survive and equality checks must compare
     * text.
     */
    private String pibPosiljaoca;
    private String nazivPosiljaoca;
    private String pibPrimaoca;
    private String nazivPrimaoca;
    private String objekatOtpreme;
    private String objekatIsporuke;
    /**
     * datum and vreme are two separate strings, not one timestamp, so ordering rows by time needs
     * both of them combined by the caller.
     */
    private String datum;
    private String vreme;

    public String getIdotpremnica() {
        return idotpremnica;
    }

    public void setIdotpremnica(String idotpremnica) {
        this.idotpremnica = idotpremnica;
    }

    public String getTypeChange() {
        return typeChange;
    }

    public void setTypeChange(String typeChange) {
        this.typeChange = typeChange;
    }

    public String getDateutc() {
        return dateutc;
    }

    public void setDateutc(String dateutc) {
        this.dateutc = dateutc;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getIddespatchadvice() {
        return iddespatchadvice;
    }

    public void setIddespatchadvice(String iddespatchadvice) {
        this.iddespatchadvice = iddespatchadvice;
    }

    public String getDocumentnumber() {
        return documentnumber;
    }

    public void setDocumentnumber(String documentnumber) {
        this.documentnumber = documentnumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubjektiId() {
        return subjektiId;
    }

    public void setSubjektiId(int subjektiId) {
        this.subjektiId = subjektiId;
    }

    public String getRecstatus() {
        return recstatus;
    }

    public void setRecstatus(String recstatus) {
        this.recstatus = recstatus;
    }

    public String getAppresponsetypecode() {
        return appresponsetypecode;
    }

    public void setAppresponsetypecode(String appresponsetypecode) {
        this.appresponsetypecode = appresponsetypecode;
    }

    public String getIdreceiptadvice() {
        return idreceiptadvice;
    }

    public void setIdreceiptadvice(String idreceiptadvice) {
        this.idreceiptadvice = idreceiptadvice;
    }

    public String getPibPosiljaoca() {
        return pibPosiljaoca;
    }

    public void setPibPosiljaoca(String pibPosiljaoca) {
        this.pibPosiljaoca = pibPosiljaoca;
    }

    public String getNazivPosiljaoca() {
        return nazivPosiljaoca;
    }

    public void setNazivPosiljaoca(String nazivPosiljaoca) {
        this.nazivPosiljaoca = nazivPosiljaoca;
    }

    public String getPibPrimaoca() {
        return pibPrimaoca;
    }

    public void setPibPrimaoca(String pibPrimaoca) {
        this.pibPrimaoca = pibPrimaoca;
    }

    public String getNazivPrimaoca() {
        return nazivPrimaoca;
    }

    public void setNazivPrimaoca(String nazivPrimaoca) {
        this.nazivPrimaoca = nazivPrimaoca;
    }

    public String getObjekatOtpreme() {
        return objekatOtpreme;
    }

    public void setObjekatOtpreme(String objekatOtpreme) {
        this.objekatOtpreme = objekatOtpreme;
    }

    public String getObjekatIsporuke() {
        return objekatIsporuke;
    }

    public void setObjekatIsporuke(String objekatIsporuke) {
        this.objekatIsporuke = objekatIsporuke;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getVreme() {
        return vreme;
    }

    public void setVreme(String vreme) {
        this.vreme = vreme;
    }
}
