/*
 * Carries one row of an object choice list as nullable Integer and String properties, each read
 * and written only through its own getter and setter pair, with no checks or derived values.
 */
package org.alrorex.VOObjekti;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Objekat u listi izbora.
 */
public class ObjektiLookupVO extends ValueObjectImpl {

    private Integer objektiId;
    private Integer objektiSifra;
    private String objektiNaziv;
    /**
     * Integer like the other ids here, so an unset value stays null rather than 0.
     */
    private Integer profitniCentriId;

    public Integer getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(Integer objektiId) {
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

    public Integer getProfitniCentriId() {
        return profitniCentriId;
    }

    public void setProfitniCentriId(Integer profitniCentriId) {
        this.profitniCentriId = profitniCentriId;
    }
}
