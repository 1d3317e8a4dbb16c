/*
 * Carries one row of a referent choice list: an Integer id and three text properties, each set and
 * read through its own getter and setter with no checks.
 */
package org.alrorex.VOObjekti;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Referent u listi izbora.
 */
public class ReferentiLookupVO extends ValueObjectImpl {

    private Integer referentiId;
    /**
     * Set independently of referentPrezime and referentIme. Nothing here builds it from them, so
     * the three can differ.
     */
    private String referentNaziv;
    private String referentPrezime;
    private String referentIme;

    public Integer getReferentiId() {
        return referentiId;
    }

    public void setReferentiId(Integer referentiId) {
        this.referentiId = referentiId;
    }

    public String getReferentNaziv() {
        return referentNaziv;
    }

    public void setReferentNaziv(String referentNaziv) {
        this.referentNaziv = referentNaziv;
    }

    public String getReferentPrezime() {
        return referentPrezime;
    }

    public void setReferentPrezime(String referentPrezime) {
        this.referentPrezime = referentPrezime;
    }

    public String getReferentIme() {
        return referentIme;
    }

    public void setReferentIme(String referentIme) {
        this.referentIme = referentIme;
    }
}
