/*
 * Carries one row of a subject choice list: an Integer id and sifra plus two text fields, each
 * held as set with no validation or derived value.
 */
package org.alrorex.VOObjekti;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Subjekt u listi izbora.
 */
public class SubjektiLookupVO extends ValueObjectImpl {

    private Integer subjektiId;
    /**
     * Integer, so an unset sifra stays null instead of defaulting to 0 as an int would.
     */
    private Integer subjektiSifra;
    private String kratakNaziv;
    private String mesto;

    public Integer getSubjektiId() {
        return subjektiId;
    }

    public void setSubjektiId(Integer subjektiId) {
        this.subjektiId = subjektiId;
    }

    public Integer getSubjektiSifra() {
        return subjektiSifra;
    }

    public void setSubjektiSifra(Integer subjektiSifra) {
        this.subjektiSifra = subjektiSifra;
    }

    public String getKratakNaziv() {
        return kratakNaziv;
    }

    public void setKratakNaziv(String kratakNaziv) {
        this.kratakNaziv = kratakNaziv;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }
}
