/*
 * Holds one document header as flat properties from several sources: the document itself, its
 * vrsta dokumenta, the subject, the object, three referent ids, and the eotpremnica, eprijemnica
 * and request ids. Every value is stored exactly as set, and no field is derived from or checked
 * against another. Keeping the object and subject values in step with objektiId and subjektiId is
 * therefore up to whoever fills the instance. Most ids and codes are primitive int and read 0
 * until set, while the strings, dates, timestamps, objektiSifra and profitniCentriId can be null.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.sql.Date;
import java.sql.Timestamp;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Zaglavlje dokumenta (dokumenta sa vrstom dokumenta, subjektom i objektom).
 */
public class DokumentaVO extends ValueObjectImpl {

    /**
     * dokumentaId is int, so a fresh instance reports 0 until an id is set.
     */
    private int dokumentaId;
    private int objektiId;
    /**
     * objektiSifra is Integer while objektiId is int, so the sifra can be null even when an object
     * id is present.
     */
    private Integer objektiSifra;
    private String objektiNaziv;
    /**
     * objektiVrsta, objektiCenaPrenos and objektiCenaRacun are int values stored as given, and
     * their meaning is not checked here.
     */
    private int objektiVrsta;
    private int objektiCenaPrenos;
    /**
     * vrstaDokumentaId and the fields after it up to viseObjekata are separate values. Changing
     * vrstaDokumentaId does not reload the others.
     */
    private int vrstaDokumentaId;
    private String nazivDokumenta;
    private String statusDokumenta;
    private int vrsta;
    private int tipDokumenta;
    private String klasaEkran;
    /**
     * klasaEkran, stampa, rekapitulacija, knjizenje and rasknjizenje are plain strings, and this
     * class neither checks nor uses their content.
     */
    private String stampa;
    private String rekapitulacija;
    private String knjizenje;
    private String rasknjizenje;
    private int viseObjekata;
    /**
     * broj is text, so leading zeros are kept and sorting by it compares characters, not numbers.
     */
    private String broj;
    /**
     * datum is a java.sql.Date, while datumIzrade, datumKnjizenja and datumRasknjizenja are
     * Timestamps, and any of them can be null.
     */
    private Date datum;
    /**
     * knjizen is int and read as given. Nothing here ties it to datumKnjizenja or
     * proknjizioReferentId.
     */
    private int knjizen;
    private int subjektiId;
    /**
     * subjektiSifra is int here, unlike objektiSifra, so an unset subject code reads 0, not null.
     */
    private int subjektiSifra;
    private String kratakNaziv;
    private String mesto;
    private String pib;
    /**
     * subjektPdv, like pib, is a value that no method here checks against subjektiId.
     */
    private int subjektPdv;
    /**
     * profitniCentriId is Integer and can be null, and unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer profitniCentriId;
    /**
     * vezniDokumentaId is int, so an unset value reads 0 and the field cannot hold null.
     */
    private int vezniDokumentaId;
    /**
     * The three referent ids are int and independent. Setting one changes neither the others nor
     * the matching timestamps.
     */
    private int uradioReferentId;
    private int proknjizioReferentId;
    private int rasknjizioReferentId;
    private Timestamp datumIzrade;
    private Timestamp datumKnjizenja;
    private Timestamp datumRasknjizenja;
    /**
     * eotpremnicaId, eprijemnicaId and requestId are nullable strings stored as given, with no
     * format check.
     */
    private String eotpremnicaId;
    private String eprijemnicaId;
    private String requestId;
    private int sifraZaRobu;
    private int objektiCenaRacun;

    public int getDokumentaId() {
        return dokumentaId;
    }

    /**
     * setDokumentaId only stores the value and does not reset any other field. An instance reused
     * for another document keeps its old values until each one is set again.
     */
    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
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

    public int getObjektiVrsta() {
        return objektiVrsta;
    }

    public void setObjektiVrsta(int objektiVrsta) {
        this.objektiVrsta = objektiVrsta;
    }

    public int getObjektiCenaPrenos() {
        return objektiCenaPrenos;
    }

    public void setObjektiCenaPrenos(int objektiCenaPrenos) {
        this.objektiCenaPrenos = objektiCenaPrenos;
    }

    public int getVrstaDokumentaId() {
        return vrstaDokumentaId;
    }

    public void setVrstaDokumentaId(int vrstaDokumentaId) {
        this.vrstaDokumentaId = vrstaDokumentaId;
    }

    public String getNazivDokumenta() {
        return nazivDokumenta;
    }

    public void setNazivDokumenta(String nazivDokumenta) {
        this.nazivDokumenta = nazivDokumenta;
    }

    public String getStatusDokumenta() {
        return statusDokumenta;
    }

    public void setStatusDokumenta(String statusDokumenta) {
        this.statusDokumenta = statusDokumenta;
    }

    public int getVrsta() {
        return vrsta;
    }

    public void setVrsta(int vrsta) {
        this.vrsta = vrsta;
    }

    public int getTipDokumenta() {
        return tipDokumenta;
    }

    public void setTipDokumenta(int tipDokumenta) {
        this.tipDokumenta = tipDokumenta;
    }

    public String getKlasaEkran() {
        return klasaEkran;
    }

    public void setKlasaEkran(String klasaEkran) {
        this.klasaEkran = klasaEkran;
    }

    public String getStampa() {
        return stampa;
    }

    public void setStampa(String stampa) {
        this.stampa = stampa;
    }

    public String getRekapitulacija() {
        return rekapitulacija;
    }

    public void setRekapitulacija(String rekapitulacija) {
        this.rekapitulacija = rekapitulacija;
    }

    public String getKnjizenje() {
        return knjizenje;
    }

    public void setKnjizenje(String knjizenje) {
        this.knjizenje = knjizenje;
    }

    public String getRasknjizenje() {
        return rasknjizenje;
    }

    public void setRasknjizenje(String rasknjizenje) {
        this.rasknjizenje = rasknjizenje;
    }

    public int getViseObjekata() {
        return viseObjekata;
    }

    public void setViseObjekata(int viseObjekata) {
        this.viseObjekata = viseObjekata;
    }

    public String getBroj() {
        return broj;
    }

    public void setBroj(String broj) {
        this.broj = broj;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getKnjizen() {
        return knjizen;
    }

    public void setKnjizen(int knjizen) {
        this.knjizen = knjizen;
    }

    public int getSubjektiId() {
        return subjektiId;
    }

    public void setSubjektiId(int subjektiId) {
        this.subjektiId = subjektiId;
    }

    public int getSubjektiSifra() {
        return subjektiSifra;
    }

    public void setSubjektiSifra(int subjektiSifra) {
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

    public String getPib() {
        return pib;
    }

    public void setPib(String pib) {
        this.pib = pib;
    }

    public int getSubjektPdv() {
        return subjektPdv;
    }

    public void setSubjektPdv(int subjektPdv) {
        this.subjektPdv = subjektPdv;
    }

    public Integer getProfitniCentriId() {
        return profitniCentriId;
    }

    public void setProfitniCentriId(Integer profitniCentriId) {
        this.profitniCentriId = profitniCentriId;
    }

    public int getVezniDokumentaId() {
        return vezniDokumentaId;
    }

    public void setVezniDokumentaId(int vezniDokumentaId) {
        this.vezniDokumentaId = vezniDokumentaId;
    }

    public int getUradioReferentId() {
        return uradioReferentId;
    }

    public void setUradioReferentId(int uradioReferentId) {
        this.uradioReferentId = uradioReferentId;
    }

    public int getProknjizioReferentId() {
        return proknjizioReferentId;
    }

    public void setProknjizioReferentId(int proknjizioReferentId) {
        this.proknjizioReferentId = proknjizioReferentId;
    }

    public int getRasknjizioReferentId() {
        return rasknjizioReferentId;
    }

    public void setRasknjizioReferentId(int rasknjizioReferentId) {
        this.rasknjizioReferentId = rasknjizioReferentId;
    }

    public Timestamp getDatumIzrade() {
        return datumIzrade;
    }

    public void setDatumIzrade(Timestamp datumIzrade) {
        this.datumIzrade = datumIzrade;
    }

    public Timestamp getDatumKnjizenja() {
        return datumKnjizenja;
    }

    public void setDatumKnjizenja(Timestamp datumKnjizenja) {
        this.datumKnjizenja = datumKnjizenja;
    }

    public Timestamp getDatumRasknjizenja() {
        return datumRasknjizenja;
    }

    public void setDatumRasknjizenja(Timestamp datumRasknjizenja) {
        this.datumRasknjizenja = datumRasknjizenja;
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getSifraZaRobu() {
        return sifraZaRobu;
    }

    public void setSifraZaRobu(int sifraZaRobu) {
        this.sifraZaRobu = sifraZaRobu;
    }

    public int getObjektiCenaRacun() {
        return objektiCenaRacun;
    }

    public void setObjektiCenaRacun(int objektiCenaRacun) {
        this.objektiCenaRacun = objektiCenaRacun;
    }
}
