/*
 * Detail of one receipt item identified by an article id. It carries the item's object (id, code,
 * name and kind), the article's code, name and unit, four BigDecimal quantities, an expiry date
 * and a tariff id. Its quantities match those of PrijemnicaStavkeDetaljNazivVO, but it links to an
 * article and an object instead of holding extra name/value pairs. It has only getters and
 * setters; no value is derived or validated.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.math.BigDecimal;
import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Stavka prijemnice sa sifrom artikla (dokumenta_transakcije).
 */
public class PrijemnicaStavkeDetaljVO extends ValueObjectImpl {

    /**
     * Every id here is a primitive int and reads 0 when not set; objektiSifra alone is an Integer
     * and can be null.
     */
    private int transakcijeId;
    private int dokumentaId;
    private int artikliId;
    private int objektiId;
    private Integer objektiSifra;
    private String objektiNaziv;
    /**
     * vrstaObjekta is a plain int with no constants or checks here, so any value is accepted.
     */
    private int vrstaObjekta;
    /**
     * The article code is a String, so codes with leading zeros keep them.
     */
    private String sifraArtikla;
    private String nazivArtikla;
    private String jmerArtikla;
    /**
     * BigDecimal keeps amounts exact; compare these with compareTo, because equals treats 2.0 and
     * 2.00 as different.
     */
    private BigDecimal otpremnica;
    private BigDecimal pristiglo;
    private BigDecimal primljeno;
    private BigDecimal vraceno;
    /**
     * java.sql.Date carries the day only, matching a SQL DATE; null means no value was set.
     */
    private Date rokTrajanja;
    /**
     * tarifeId is an int id with no lookup here, and it reads 0 when unset.
     */
    private int tarifeId;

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

    public Integer getObjektiSifra() {
        return objektiSifra;
    }

    public void setObjektiSifra(Integer objektiSifra) {
        this.objektiSifra = objektiSifra;
    }

    public String getObjektiNaziv() {
        return objektiNaziv;
    }

    public void setObjektiNaziv(String objektiNaziv) {
        this.objektiNaziv = objektiNaziv;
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

    public String getJmerArtikla() {
        return jmerArtikla;
    }

    public void setJmerArtikla(String jmerArtikla) {
        this.jmerArtikla = jmerArtikla;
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

    public Date getRokTrajanja() {
        return rokTrajanja;
    }

    public void setRokTrajanja(Date rokTrajanja) {
        this.rokTrajanja = rokTrajanja;
    }

    public int getTarifeId() {
        return tarifeId;
    }

    public void setTarifeId(int tarifeId) {
        this.tarifeId = tarifeId;
    }
}
