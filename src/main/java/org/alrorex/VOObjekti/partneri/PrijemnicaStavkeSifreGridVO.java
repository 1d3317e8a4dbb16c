/*
 * Holds one article row of a received eOtpremnica for a grid. The row combines the received values
 * (barcode, name, unit, quantity) with the local article sifra and id and the object id. Values
 * are stored exactly as set, with no lookup, rounding or check.
 */
package org.alrorex.VOObjekti.partneri;

import java.math.BigDecimal;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red artikla iz primljene eOtpremnice (prijemnica_artikli) sa sifrom artikla.
 */
public class PrijemnicaStavkeSifreGridVO extends ValueObjectImpl {

    private String idOtpremnice;
    private String sifraArtikla;
    /**
     * artikliId is Integer, unlike the int ids below, so this field can hold null while
     * prijemnicaArtikliId and objektiId read 0 when unset.
     */
    private Integer artikliId;
    private String barkodPrij;
    private String nazivArtikla;
    private String jedMere;
    /**
     * BigDecimal keeps the quantity's scale as given. It is null until set, and no sign or range
     * is enforced.
     */
    private BigDecimal kolicina;
    private int prijemnicaArtikliId;
    private int objektiId;
    /**
     * selectCol is an ordinary String property with no default, and the class gives it no meaning.
     */
    private String selectCol;

    public String getIdOtpremnice() {
        return idOtpremnice;
    }

    public void setIdOtpremnice(String idOtpremnice) {
        this.idOtpremnice = idOtpremnice;
    }

    public String getSifraArtikla() {
        return sifraArtikla;
    }

    public void setSifraArtikla(String sifraArtikla) {
        this.sifraArtikla = sifraArtikla;
    }

    public Integer getArtikliId() {
        return artikliId;
    }

    public void setArtikliId(Integer artikliId) {
        this.artikliId = artikliId;
    }

    public String getBarkodPrij() {
        return barkodPrij;
    }

    public void setBarkodPrij(String barkodPrij) {
        this.barkodPrij = barkodPrij;
    }

    public String getNazivArtikla() {
        return nazivArtikla;
    }

    public void setNazivArtikla(String nazivArtikla) {
        this.nazivArtikla = nazivArtikla;
    }

    public String getJedMere() {
        return jedMere;
    }

    public void setJedMere(String jedMere) {
        this.jedMere = jedMere;
    }

    public BigDecimal getKolicina() {
        return kolicina;
    }

    public void setKolicina(BigDecimal kolicina) {
        this.kolicina = kolicina;
    }

    public int getPrijemnicaArtikliId() {
        return prijemnicaArtikliId;
    }

    public void setPrijemnicaArtikliId(int prijemnicaArtikliId) {
        this.prijemnicaArtikliId = prijemnicaArtikliId;
    }

    public int getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(int objektiId) {
        this.objektiId = objektiId;
    }

    public String getSelectCol() {
        return selectCol;
    }

    public void setSelectCol(String selectCol) {
        this.selectCol = selectCol;
    }
}
