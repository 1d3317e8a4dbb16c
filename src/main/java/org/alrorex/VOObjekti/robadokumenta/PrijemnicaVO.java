/*
 * Receipt header: it extends DokumentaPdviVO and adds the receipt's own id, the shipping
 * document's number and date, the partner's details, the document number and date, the object id
 * and two object descriptions. It only stores values through getter/setter pairs. The public
 * getters inherited from DokumentaPdviVO are attributes too, so an OpenSwing form bound to this
 * class sees both sets.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.sql.Date;

/**
 * Zaglavlje prijemnice (dokumenta_eprijemnica sa partnerom i dokumentom).
 */
public class PrijemnicaVO extends DokumentaPdviVO {

    /**
     * The primitive int ids (this one and objektiId) read 0 when unset; the other fields are
     * Strings or java.sql.Date and can be null.
     */
    private int dokumentaPrijemnicaId;
    private String brojOtpremnice;
    private Date datumOtpremnice;
    /**
     * The partner's code, place, PIB and address are all plain Strings with no format check, so a
     * PIB is kept exactly as supplied.
     */
    private String sifraPartner;
    private String mestoPartner;
    private String pibPartner;
    private String adresaPartner;
    private String brojDokumenta;
    private Date datumDokumenta;
    private int objektiId;
    /**
     * Both object descriptions are free-form Strings, separate from the numeric objektiId.
     */
    private String objekatOtpreme;
    private String objekatIsporuke;

    public int getDokumentaPrijemnicaId() {
        return dokumentaPrijemnicaId;
    }

    public void setDokumentaPrijemnicaId(int dokumentaPrijemnicaId) {
        this.dokumentaPrijemnicaId = dokumentaPrijemnicaId;
    }

    public String getBrojOtpremnice() {
        return brojOtpremnice;
    }

    public void setBrojOtpremnice(String brojOtpremnice) {
        this.brojOtpremnice = brojOtpremnice;
    }

    public Date getDatumOtpremnice() {
        return datumOtpremnice;
    }

    public void setDatumOtpremnice(Date datumOtpremnice) {
        this.datumOtpremnice = datumOtpremnice;
    }

    public String getSifraPartner() {
        return sifraPartner;
    }

    public void setSifraPartner(String sifraPartner) {
        this.sifraPartner = sifraPartner;
    }

    public String getMestoPartner() {
        return mestoPartner;
    }

    public void setMestoPartner(String mestoPartner) {
        this.mestoPartner = mestoPartner;
    }

    public String getPibPartner() {
        return pibPartner;
    }

    public void setPibPartner(String pibPartner) {
        this.pibPartner = pibPartner;
    }

    public String getAdresaPartner() {
        return adresaPartner;
    }

    public void setAdresaPartner(String adresaPartner) {
        this.adresaPartner = adresaPartner;
    }

    public String getBrojDokumenta() {
        return brojDokumenta;
    }

    public void setBrojDokumenta(String brojDokumenta) {
        this.brojDokumenta = brojDokumenta;
    }

    public Date getDatumDokumenta() {
        return datumDokumenta;
    }

    public void setDatumDokumenta(Date datumDokumenta) {
        this.datumDokumenta = datumDokumenta;
    }

    public int getObjektiId() {
        return objektiId;
    }

    public void setObjektiId(int objektiId) {
        this.objektiId = objektiId;
    }

    public String getObjekatOtpreme() {
        return objekatOtpreme;
    }

    public void setObjekatOtpreme(String objekatOtpreme) {
        this.objekatOtpreme = objekatOtpreme;
    }

    public String getObjekatIsporuke() {
        return objekatIsporuke;
    }

    public void setObjekatIsporuke(String objekatIsporuke) {
        this.objekatIsporuke = objekatIsporuke;
    }
}
