/*
 * Detail of one receipt item that is identified by article name rather than by an article id. It
 * holds four quantities and up to three name/value attribute pairs. The quantities otpremnica,
 * pristiglo, primljeno and vraceno are BigDecimal, so they keep exact decimal amounts and are null
 * when unset; this class enforces no relation among them. Everything is exposed through plain
 * getter/setter pairs that OpenSwing binds by attribute name.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.math.BigDecimal;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Stavka prijemnice po nazivu artikla (dokumenta_eprijemnica_naziv).
 */
public class PrijemnicaStavkeDetaljNazivVO extends ValueObjectImpl {

    /**
     * This is the row id of the item; together with dokumentaId it ties the item to its document,
     * and both default to 0 when unset.
     */
    private int eprijemnicaNazivId;
    private int dokumentaId;
    private String nazivArtikla;
    private String jedMere;
    /**
     * Compare these with compareTo rather than equals: BigDecimal.equals also compares scale, so
     * 1.0 and 1.00 are not equal, while compareTo returns 0 for them.
     */
    private BigDecimal otpremnica;
    private BigDecimal pristiglo;
    private BigDecimal primljeno;
    private BigDecimal vraceno;
    private String sifraProdavca;
    private String barKod;
    /**
     * These are three fixed name/value slots rather than a list, so at most three extra attributes
     * fit, and each name goes with the value of the same number.
     */
    private String name1;
    private String value1;
    private String name2;
    private String value2;
    private String name3;
    private String value3;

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

    public String getSifraProdavca() {
        return sifraProdavca;
    }

    public void setSifraProdavca(String sifraProdavca) {
        this.sifraProdavca = sifraProdavca;
    }

    public String getBarKod() {
        return barKod;
    }

    public void setBarKod(String barKod) {
        this.barKod = barKod;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }
}
