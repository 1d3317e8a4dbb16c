/*
 * One grid row of receipt items identified by article id: the transaction, document, article and
 * object ids, the object's code and kind, the article's code and name, four BigDecimal quantities
 * and an istovar value. It carries fewer fields than PrijemnicaStavkeDetaljVO, leaving out the
 * object name, the unit, the expiry date and the tariff. Nothing is computed; OpenSwing fills and
 * reads it through the getter/setter pairs.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.math.BigDecimal;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red stavki prijemnice sa sifrom artikla.
 */
public class PrijemnicaStavkeGridVO extends ValueObjectImpl {

    private int transakcijeId;
    private int dokumentaId;
    private int artikliId;
    private int objektiId;
    /**
     * This is an Integer, so it can be null, unlike the int ids above, which read 0 when unset.
     */
    private Integer sifraObjekta;
    private int vrstaObjekta;
    private String sifraArtikla;
    private String nazivArtikla;
    /**
     * The quantities are BigDecimal and may be null, so check them for null before arithmetic; use
     * compareTo to test equality, because equals also compares scale (3.0 versus 3.00).
     */
    private BigDecimal otpremnica;
    private BigDecimal pristiglo;
    private BigDecimal primljeno;
    private BigDecimal vraceno;
    /**
     * istovar is a plain int with no meaning enforced here, and it reads 0 when not set.
     */
    private int istovar;

    public int getTransakcijeId() {
        return transakcijeId;
    }

    public void setTransakcijeId(int transakcijeId) {
        this.transakcijeId = transakcijeId;
    }

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public int getArtikliId() {
        return artikliId;
    }

    public void setArtikliId(int artikliId) {
        this.artikliId = artikliId;
    }

    public int getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(int objektiId) {
        this.objektiId = objektiId;
    }

    public Integer getSifraObjekta() {
        return sifraObjekta;
    }

    public void setSifraObjekta(Integer sifraObjekta) {
        this.sifraObjekta = sifraObjekta;
    }

    public int getVrstaObjekta() {
        return vrstaObjekta;
    }

    public void setVrstaObjekta(int vrstaObjekta) {
        this.vrstaObjekta = vrstaObjekta;
    }

    public String getSifraArtikla() {
        return sifraArtikla;
    }

    public void setSifraArtikla(String sifraArtikla) {
        this.sifraArtikla = sifraArtikla;
    }

    public String getNazivArtikla() {
        return nazivArtikla;
    }

    public void setNazivArtikla(String nazivArtikla) {
        this.nazivArtikla = nazivArtikla;
    }

    public BigDecimal getOtpremnica() {
        return otpremnica;
    }

    public void setOtpremnica(BigDecimal otpremnica) {
        this.otpremnica = otpremnica;
    }

    public BigDecimal getPristiglo() {
        return pristiglo;
    }

    public void setPristiglo(BigDecimal pristiglo) {
        this.pristiglo = pristiglo;
    }

    public BigDecimal getPrimljeno() {
        return primljeno;
    }

    public void setPrimljeno(BigDecimal primljeno) {
        this.primljeno = primljeno;
    }

    public BigDecimal getVraceno() {
        return vraceno;
    }

    public void setVraceno(BigDecimal vraceno) {
        this.vraceno = vraceno;
    }

    public int getIstovar() {
        return istovar;
    }

    public void setIstovar(int istovar) {
        this.istovar = istovar;
    }
}
