/*
 * Holds the header values of an eOtpremnica review as plain properties: subject and object keys
 * and names, two codes for the object, a date range, two status selectors and two paging numbers.
 * Every int field reads 0 on a fresh instance, while the strings and dates start as null. The
 * class only stores values, and it compares nothing and fills no field from another.
 */
package org.alrorex.VOObjekti.izvoz;

import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Zaglavlje pregleda eOtpremnica: subjekt, objekat, period i vrsta prikaza.
 */
public class KnjigaIzvozZaglavljeVO extends ValueObjectImpl {

    /**
     * subjektiId and objektiId are int, so 0 cannot be told apart from a value that was never set.
     */
    private int subjektiId;
    private String kratakNaziv;
    private int objektiId;
    private String sifraObjektaSef;
    private String glnKodObjekta;
    private int sifraglnkod;
    /**
     * The setters accept any two dates. Keeping pocetniDatum not after krajnjiDatum, and both
     * non-null, is left to the caller.
     */
    private Date pocetniDatum;
    private Date krajnjiDatum;
    private int vrstaStatusUlaz;
    private int vrstaStatusa;
    /**
     * strana and broj are stored as given, with no lower bound, so zero and negative values pass.
     */
    private int strana;
    private int broj;

    public int getSubjektiId() {
        return subjektiId;
    }

    public void setSubjektiId(int subjektiId) {
        this.subjektiId = subjektiId;
    }

    public String getKratakNaziv() {
        return kratakNaziv;
    }

    public void setKratakNaziv(String kratakNaziv) {
        this.kratakNaziv = kratakNaziv;
    }

    public int getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(int objektiId) {
        this.objektiId = objektiId;
    }

    public String getSifraObjektaSef() {
        return sifraObjektaSef;
    }

    public void setSifraObjektaSef(String sifraObjektaSef) {
        this.sifraObjektaSef = sifraObjektaSef;
    }

    public String getGlnKodObjekta() {
        return glnKodObjekta;
    }

    public void setGlnKodObjekta(String glnKodObjekta) {
        this.glnKodObjekta = glnKodObjekta;
    }

    public int getSifraglnkod() {
        return sifraglnkod;
    }

    public void setSifraglnkod(int sifraglnkod) {
        this.sifraglnkod = sifraglnkod;
    }

    public Date getPocetniDatum() {
        return pocetniDatum;
    }

    public void setPocetniDatum(Date pocetniDatum) {
        this.pocetniDatum = pocetniDatum;
    }

    public Date getKrajnjiDatum() {
        return krajnjiDatum;
    }

    public void setKrajnjiDatum(Date krajnjiDatum) {
        this.krajnjiDatum = krajnjiDatum;
    }

    public int getVrstaStatusUlaz() {
        return vrstaStatusUlaz;
    }

    public void setVrstaStatusUlaz(int vrstaStatusUlaz) {
        this.vrstaStatusUlaz = vrstaStatusUlaz;
    }

    public int getVrstaStatusa() {
        return vrstaStatusa;
    }

    public void setVrstaStatusa(int vrstaStatusa) {
        this.vrstaStatusa = vrstaStatusa;
    }

    public int getStrana() {
        return strana;
    }

    public void setStrana(int strana) {
        this.strana = strana;
    }

    public int getBroj() {
        return broj;
    }

    public void setBroj(int broj) {
        this.broj = broj;
    }
}
