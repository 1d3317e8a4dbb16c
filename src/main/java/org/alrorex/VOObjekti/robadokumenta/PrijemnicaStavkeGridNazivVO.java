/*
 * One grid row of receipt items identified by article name. It has the same id, name, unit and
 * four quantity fields as PrijemnicaStavkeDetaljNazivVO, without that class's seller code, bar
 * code and name/value pairs. The quantities are BigDecimal and may be null, so check for null
 * before doing arithmetic with them.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.math.BigDecimal;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red stavki prijemnice po nazivu artikla.
 */
public class PrijemnicaStavkeGridNazivVO extends ValueObjectImpl {

    /**
     * eprijemnicaNazivId and dokumentaId identify the row; neither is checked, so a row whose ids
     * were never set carries 0 for both.
     */
    private int eprijemnicaNazivId;
    private int dokumentaId;
    private String nazivArtikla;
    private String jedMere;
    private BigDecimal otpremnica;
    private BigDecimal pristiglo;
    private BigDecimal primljeno;
    private BigDecimal vraceno;

    public int getEprijemnicaNazivId() {
        return eprijemnicaNazivId;
    }

    public void setEprijemnicaNazivId(int eprijemnicaNazivId) {
        this.eprijemnicaNazivId = eprijemnicaNazivId;
    }

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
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
}
