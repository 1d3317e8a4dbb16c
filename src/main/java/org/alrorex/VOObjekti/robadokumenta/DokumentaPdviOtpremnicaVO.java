/*
 * Holds the otpreme data of one document as plain properties: nacinOtpreme, vehicle and vozac
 * fields, declared and Izracunato tezina, zapremina and brojPaketa, the opasnaMaterija group,
 * three timestamps, the order number, two Integer flags and the chosen partner with its sifra,
 * naziv and mesto. Every value is stored exactly as set, and the class computes nothing. The
 * Izracunato fields are not derived from their declared counterparts, and the partner text is not
 * loaded from partneriId. Only the two ids and nacinOtpreme are primitive int, and every other
 * field can be null.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.math.BigDecimal;
import java.sql.Timestamp;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Podaci o otpremi dokumenta (dokumenta_pdvi_otpremnica sa partnerom).
 */
public class DokumentaPdviOtpremnicaVO extends ValueObjectImpl {

    /**
     * dokumentaPdviOtpremnicaId and dokumentaId are int, so a fresh instance reports 0 for both
     * until they are set.
     */
    private int dokumentaPdviOtpremnicaId;
    private int dokumentaId;
    /**
     * nacinOtpreme is int, unlike the Integer flags further down, so it cannot hold null and reads
     * 0 until set.
     */
    private int nacinOtpreme;
    /**
     * vozilaId and radnikId are Integer and may be null. The text fields below are stored
     * separately and are not filled from these ids.
     */
    private Integer vozilaId;
    private Integer radnikId;
    private String emailVozaca;
    /**
     * imeVozaca, prezimeVozaca and the other vozac text fields are separate strings, and none is
     * composed from the others.
     */
    private String imeVozaca;
    private String prezimeVozaca;
    private String telefonVozaca;
    private String dokumentVozaca;
    private String brojDokumentaVozaca;
    private String brojVozila;
    /**
     * tezina, zapremina and brojPaketa are BigDecimal, so the caller's scale is kept and a null
     * stays null. This class does not limit brojPaketa to whole numbers.
     */
    private BigDecimal tezina;
    private BigDecimal zapremina;
    private BigDecimal brojPaketa;
    private String napomena;
    /**
     * The three Izracunato values are separate fields. Setting tezina does not touch
     * tezinaIzracunato, and nothing here checks that the two values of each pair agree.
     */
    private BigDecimal tezinaIzracunato;
    private BigDecimal zapreminaIzracunato;
    private BigDecimal brojPaketaIzracunato;
    /**
     * opasnaMaterija, prevozTabele, specijalnoOdobrenje, povratRobe and vrstaOtpremnice are
     * Integer, so each can be null, 0 or another number. Code reading them must handle null before
     * unboxing.
     */
    private Integer opasnaMaterija;
    private Integer prevozTabele;
    private String tipPakovanja;
    private Integer specijalnoOdobrenje;
    /**
     * unBroj and klasaOpasnosti are text with no format check.
     */
    private String unBroj;
    private String klasaOpasnosti;
    private String opisPriloga;
    /**
     * The three Timestamps are independent: no order among them is enforced, and any of them can
     * be null.
     */
    private Timestamp plDatumZavrsetka;
    private Timestamp plDatumOtpreme;
    private Timestamp stDatumOtpreme;
    /**
     * brojPorudzbenice is text, so leading zeros and mixed characters are kept as given.
     */
    private String brojPorudzbenice;
    private Integer povratRobe;
    private Integer vrstaOtpremnice;
    /**
     * Starts at 0 rather than null, but setPartneriId accepts null, so a caller can still leave it
     * null.
     */
    private Integer partneriId = 0; // 0: no partner chosen (notesPartnerDugme)
    /**
     * sifraPartner, nazivPartner and mestoPartner are set on their own. Changing partneriId does
     * not clear or refresh them, so they can describe a different partner until the caller updates
     * them too.
     */
    private String sifraPartner;
    private String nazivPartner;
    private String mestoPartner;

    public int getDokumentaPdviOtpremnicaId() {
        return dokumentaPdviOtpremnicaId;
    }

    public void setDokumentaPdviOtpremnicaId(int dokumentaPdviOtpremnicaId) {
        this.dokumentaPdviOtpremnicaId = dokumentaPdviOtpremnicaId;
    }

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public int getNacinOtpreme() {
        return nacinOtpreme;
    }

    public void setNacinOtpreme(int nacinOtpreme) {
        this.nacinOtpreme = nacinOtpreme;
    }

    public Integer getVozilaId() {
        return vozilaId;
    }

    public void setVozilaId(Integer vozilaId) {
        this.vozilaId = vozilaId;
    }

    public Integer getRadnikId() {
        return radnikId;
    }

    public void setRadnikId(Integer radnikId) {
        this.radnikId = radnikId;
    }

    public String getEmailVozaca() {
        return emailVozaca;
    }

    public void setEmailVozaca(String emailVozaca) {
        this.emailVozaca = emailVozaca;
    }

    public String getImeVozaca() {
        return imeVozaca;
    }

    public void setImeVozaca(String imeVozaca) {
        this.imeVozaca = imeVozaca;
    }

    public String getPrezimeVozaca() {
        return prezimeVozaca;
    }

    public void setPrezimeVozaca(String prezimeVozaca) {
        this.prezimeVozaca = prezimeVozaca;
    }

    public String getTelefonVozaca() {
        return telefonVozaca;
    }

    public void setTelefonVozaca(String telefonVozaca) {
        this.telefonVozaca = telefonVozaca;
    }

    public String getDokumentVozaca() {
        return dokumentVozaca;
    }

    public void setDokumentVozaca(String dokumentVozaca) {
        this.dokumentVozaca = dokumentVozaca;
    }

    public String getBrojDokumentaVozaca() {
        return brojDokumentaVozaca;
    }

    public void setBrojDokumentaVozaca(String brojDokumentaVozaca) {
        this.brojDokumentaVozaca = brojDokumentaVozaca;
    }

    public String getBrojVozila() {
        return brojVozila;
    }

    public void setBrojVozila(String brojVozila) {
        this.brojVozila = brojVozila;
    }

    public BigDecimal getTezina() {
        return tezina;
    }

    public void setTezina(BigDecimal tezina) {
        this.tezina = tezina;
    }

    public BigDecimal getZapremina() {
        return zapremina;
    }

    public void setZapremina(BigDecimal zapremina) {
        this.zapremina = zapremina;
    }

    public BigDecimal getBrojPaketa() {
        return brojPaketa;
    }

    public void setBrojPaketa(BigDecimal brojPaketa) {
        this.brojPaketa = brojPaketa;
    }

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    public BigDecimal getTezinaIzracunato() {
        return tezinaIzracunato;
    }

    public void setTezinaIzracunato(BigDecimal tezinaIzracunato) {
        this.tezinaIzracunato = tezinaIzracunato;
    }

    public BigDecimal getZapreminaIzracunato() {
        return zapreminaIzracunato;
    }

    public void setZapreminaIzracunato(BigDecimal zapreminaIzracunato) {
        this.zapreminaIzracunato = zapreminaIzracunato;
    }

    public BigDecimal getBrojPaketaIzracunato() {
        return brojPaketaIzracunato;
    }

    public void setBrojPaketaIzracunato(BigDecimal brojPaketaIzracunato) {
        this.brojPaketaIzracunato = brojPaketaIzracunato;
    }

    public Integer getOpasnaMaterija() {
        return opasnaMaterija;
    }

    public void setOpasnaMaterija(Integer opasnaMaterija) {
        this.opasnaMaterija = opasnaMaterija;
    }

    public Integer getPrevozTabele() {
        return prevozTabele;
    }

    public void setPrevozTabele(Integer prevozTabele) {
        this.prevozTabele = prevozTabele;
    }

    public String getTipPakovanja() {
        return tipPakovanja;
    }

    public void setTipPakovanja(String tipPakovanja) {
        this.tipPakovanja = tipPakovanja;
    }

    public Integer getSpecijalnoOdobrenje() {
        return specijalnoOdobrenje;
    }

    public void setSpecijalnoOdobrenje(Integer specijalnoOdobrenje) {
        this.specijalnoOdobrenje = specijalnoOdobrenje;
    }

    public String getUnBroj() {
        return unBroj;
    }

    public void setUnBroj(String unBroj) {
        this.unBroj = unBroj;
    }

    public String getKlasaOpasnosti() {
        return klasaOpasnosti;
    }

    public void setKlasaOpasnosti(String klasaOpasnosti) {
        this.klasaOpasnosti = klasaOpasnosti;
    }

    public String getOpisPriloga() {
        return opisPriloga;
    }

    public void setOpisPriloga(String opisPriloga) {
        this.opisPriloga = opisPriloga;
    }

    public Timestamp getPlDatumZavrsetka() {
        return plDatumZavrsetka;
    }

    public void setPlDatumZavrsetka(Timestamp plDatumZavrsetka) {
        this.plDatumZavrsetka = plDatumZavrsetka;
    }

    public Timestamp getPlDatumOtpreme() {
        return plDatumOtpreme;
    }

    public void setPlDatumOtpreme(Timestamp plDatumOtpreme) {
        this.plDatumOtpreme = plDatumOtpreme;
    }

    public Timestamp getStDatumOtpreme() {
        return stDatumOtpreme;
    }

    public void setStDatumOtpreme(Timestamp stDatumOtpreme) {
        this.stDatumOtpreme = stDatumOtpreme;
    }

    public String getBrojPorudzbenice() {
        return brojPorudzbenice;
    }

    public void setBrojPorudzbenice(String brojPorudzbenice) {
        this.brojPorudzbenice = brojPorudzbenice;
    }

    public Integer getPovratRobe() {
        return povratRobe;
    }

    public void setPovratRobe(Integer povratRobe) {
        this.povratRobe = povratRobe;
    }

    public Integer getVrstaOtpremnice() {
        return vrstaOtpremnice;
    }

    public void setVrstaOtpremnice(Integer vrstaOtpremnice) {
        this.vrstaOtpremnice = vrstaOtpremnice;
    }

    /**
     * Returns an Integer, and unboxing it to int throws NullPointerException if it was set to
     * null.
     */
    public Integer getPartneriId() {
        return partneriId;
    }

    public void setPartneriId(Integer partneriId) {
        this.partneriId = partneriId;
    }

    public String getSifraPartner() {
        return sifraPartner;
    }

    public void setSifraPartner(String sifraPartner) {
        this.sifraPartner = sifraPartner;
    }

    public String getNazivPartner() {
        return nazivPartner;
    }

    public void setNazivPartner(String nazivPartner) {
        this.nazivPartner = nazivPartner;
    }

    public String getMestoPartner() {
        return mestoPartner;
    }

    public void setMestoPartner(String mestoPartner) {
        this.mestoPartner = mestoPartner;
    }
}
