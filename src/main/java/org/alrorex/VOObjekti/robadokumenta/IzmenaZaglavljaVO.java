/*
 * Holds the new values for a document header change as a plain OpenSwing value object: each field
 * has one getter and one setter, and nothing is computed or checked. The subject, the object and
 * the document type each come as an int id plus the code and name shown beside it. OpenSwing reads
 * and writes these through the getter/setter pairs by attribute name, so renaming an accessor
 * changes the attribute name that any bound form or grid uses.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Nove vrednosti zaglavlja dokumenta pri izmeni zaglavlja.
 */
public class IzmenaZaglavljaVO extends ValueObjectImpl {

    /**
     * The ids are primitive int, so an id that was never set reads as 0 rather than null; the
     * codes beside them are Integer and can be null.
     */
    private int izmenaSubjektId;
    private Integer izmenaSifraSibjekt;
    private String izmenaNazivSubjekta;
    private String izmenaMestoSubjekta;
    private int izmenaObjektiId;
    private Integer izmenaSifraObjekta;
    private String izmenaNazivObjekta;
    private int izmenaVrstaDokumentaId;
    private String izmenaNazivVd;
    /**
     * The document number is a String, so leading zeros or letters in it are kept exactly as
     * given.
     */
    private String izmenaBrojDokumenta;
    /**
     * java.sql.Date keeps only the day, matching a SQL DATE column; no time of day is carried.
     */
    private Date izmenaDatum;

    public int getIzmenaSubjektId() {
        return izmenaSubjektId;
    }

    public void setIzmenaSubjektId(int izmenaSubjektId) {
        this.izmenaSubjektId = izmenaSubjektId;
    }

    public Integer getIzmenaSifraSibjekt() {
        return izmenaSifraSibjekt;
    }

    public void setIzmenaSifraSibjekt(Integer izmenaSifraSibjekt) {
        this.izmenaSifraSibjekt = izmenaSifraSibjekt;
    }

    public String getIzmenaNazivSubjekta() {
        return izmenaNazivSubjekta;
    }

    public void setIzmenaNazivSubjekta(String izmenaNazivSubjekta) {
        this.izmenaNazivSubjekta = izmenaNazivSubjekta;
    }

    public String getIzmenaMestoSubjekta() {
        return izmenaMestoSubjekta;
    }

    public void setIzmenaMestoSubjekta(String izmenaMestoSubjekta) {
        this.izmenaMestoSubjekta = izmenaMestoSubjekta;
    }

    public int getIzmenaObjektiId() {
        return izmenaObjektiId;
    }

    public void setIzmenaObjektiId(int izmenaObjektiId) {
        this.izmenaObjektiId = izmenaObjektiId;
    }

    public Integer getIzmenaSifraObjekta() {
        return izmenaSifraObjekta;
    }

    public void setIzmenaSifraObjekta(Integer izmenaSifraObjekta) {
        this.izmenaSifraObjekta = izmenaSifraObjekta;
    }

    public String getIzmenaNazivObjekta() {
        return izmenaNazivObjekta;
    }

    public void setIzmenaNazivObjekta(String izmenaNazivObjekta) {
        this.izmenaNazivObjekta = izmenaNazivObjekta;
    }

    public int getIzmenaVrstaDokumentaId() {
        return izmenaVrstaDokumentaId;
    }

    public void setIzmenaVrstaDokumentaId(int izmenaVrstaDokumentaId) {
        this.izmenaVrstaDokumentaId = izmenaVrstaDokumentaId;
    }

    public String getIzmenaNazivVd() {
        return izmenaNazivVd;
    }

    public void setIzmenaNazivVd(String izmenaNazivVd) {
        this.izmenaNazivVd = izmenaNazivVd;
    }

    public String getIzmenaBrojDokumenta() {
        return izmenaBrojDokumenta;
    }

    public void setIzmenaBrojDokumenta(String izmenaBrojDokumenta) {
        this.izmenaBrojDokumenta = izmenaBrojDokumenta;
    }

    public Date getIzmenaDatum() {
        return izmenaDatum;
    }

    public void setIzmenaDatum(Date izmenaDatum) {
        this.izmenaDatum = izmenaDatum;
    }
}
