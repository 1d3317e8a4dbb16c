/*
 * One row of the receipt list: the document's id, number and date, the object and partner it
 * belongs to, and its status flags. Like the other value objects here, it is only getters and
 * setters that OpenSwing reads by attribute name; nothing is computed or checked.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red pregleda prijemnica.
 */
public class PrijemnicaGridVO extends ValueObjectImpl {

    private int dokumentaId;
    private String brojDokumenta;
    private Date datumDokumenta;
    /**
     * This is a Boolean wrapper rather than a boolean, so the flag can be null as well as true or
     * false; code that unboxes it, such as if (getKnjizen()), throws NullPointerException on null.
     */
    private Boolean knjizen;
    private int objektiId;
    /**
     * This is a numeric link id that reads 0 when not set because it is a primitive int, unlike
     * the two String ids at the end of the class.
     */
    private int dokumentaEprijemnicaId;
    private int partneriId;
    private String sifraPartner;
    private String nazivPartner;
    /**
     * vraceno and otislosef have is-style getters but return Boolean, so they too can return null.
     */
    private Boolean vraceno;
    private Boolean otislosef;
    /**
     * Both e-ids are kept as Strings in whatever format the source supplies; no parsing or
     * validation happens here.
     */
    private String eotpremnicaId;
    private String eprijemnicaId;

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public String getBrojDokumenta() {
        return brojDokumenta;
    }

    public void setBrojDokumenta(String brojDokumenta) {
        this.brojDokumenta = brojDokumenta;
    }

    public Date getDatumDokumenta() {
        return datumDokumenta;
    }

    public void setDatumDokumenta(Date datumDokumenta) {
        this.datumDokumenta = datumDokumenta;
    }

    public Boolean getKnjizen() {
        return knjizen;
    }

    public void setKnjizen(Boolean knjizen) {
        this.knjizen = knjizen;
    }

    public int getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(int objektiId) {
        this.objektiId = objektiId;
    }

    public int getDokumentaEprijemnicaId() {
        return dokumentaEprijemnicaId;
    }

    public void setDokumentaEprijemnicaId(int dokumentaEprijemnicaId) {
        this.dokumentaEprijemnicaId = dokumentaEprijemnicaId;
    }

    public int getPartneriId() {
        return partneriId;
    }

    public void setPartneriId(int partneriId) {
        this.partneriId = partneriId;
    }

    public String getSifraPartner() {
        return sifraPartner;
    }

    public void setSifraPartner(String sifraPartner) {
        this.sifraPartner = sifraPartner;
    }

    public String getNazivPartner() {
        return nazivPartner;
    }

    public void setNazivPartner(String nazivPartner) {
        this.nazivPartner = nazivPartner;
    }

    public Boolean isVraceno() {
        return vraceno;
    }

    public void setVraceno(Boolean vraceno) {
        this.vraceno = vraceno;
    }

    public Boolean isOtislosef() {
        return otislosef;
    }

    public void setOtislosef(Boolean otislosef) {
        this.otislosef = otislosef;
    }

    public String getEotpremnicaId() {
        return eotpremnicaId;
    }

    public void setEotpremnicaId(String eotpremnicaId) {
        this.eotpremnicaId = eotpremnicaId;
    }

    public String getEprijemnicaId() {
        return eprijemnicaId;
    }

    public void setEprijemnicaId(String eprijemnicaId) {
        this.eprijemnicaId = eprijemnicaId;
    }
}
