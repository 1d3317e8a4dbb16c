/*
 * Holds one grid row that sets a document's data next to an eOtpremnica change: codes of the
 * subject, document type and object, the document number and date, the change time fields and two
 * request ids. The class only stores values, and nothing here compares requestid with
 * requestidDok; it holds both side by side.
 */
package org.alrorex.VOObjekti.partneri;

import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red poredjenja request id promene eOtpremnice i dokumenta.
 */
public class PregledRequestIdGridVO extends ValueObjectImpl {

    /**
     * The three codes are int, so an unset code reads 0.
     */
    private int subjektiSifra;
    private int vrstdokumenhtaId;
    private int objektiSifra;
    private String brojDokumenta;
    /**
     * datum is a java.sql.Date, while dateutc and datumChange are plain strings, so the two kinds
     * of date cannot be compared without converting one side.
     */
    private Date datum;
    private String dateutc;
    private String datumChange;
    private String requestid;
    /**
     * requestidDok sits beside requestid from the change row. Both are nullable strings, and a
     * null on either side is stored as is.
     */
    private String requestidDok;
    private String iddespatchadvice;
    private String documentnumber;
    private String status;

    public int getSubjektiSifra() {
        return subjektiSifra;
    }

    public void setSubjektiSifra(int subjektiSifra) {
        this.subjektiSifra = subjektiSifra;
    }

    public int getVrstdokumenhtaId() {
        return vrstdokumenhtaId;
    }

    public void setVrstdokumenhtaId(int vrstdokumenhtaId) {
        this.vrstdokumenhtaId = vrstdokumenhtaId;
    }

    public int getObjektiSifra() {
        return objektiSifra;
    }

    public void setObjektiSifra(int objektiSifra) {
        this.objektiSifra = objektiSifra;
    }

    public String getBrojDokumenta() {
        return brojDokumenta;
    }

    public void setBrojDokumenta(String brojDokumenta) {
        this.brojDokumenta = brojDokumenta;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getDateutc() {
        return dateutc;
    }

    public void setDateutc(String dateutc) {
        this.dateutc = dateutc;
    }

    public String getDatumChange() {
        return datumChange;
    }

    public void setDatumChange(String datumChange) {
        this.datumChange = datumChange;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getRequestidDok() {
        return requestidDok;
    }

    public void setRequestidDok(String requestidDok) {
        this.requestidDok = requestidDok;
    }

    public String getIddespatchadvice() {
        return iddespatchadvice;
    }

    public void setIddespatchadvice(String iddespatchadvice) {
        this.iddespatchadvice = iddespatchadvice;
    }

    public String getDocumentnumber() {
        return documentnumber;
    }

    public void setDocumentnumber(String documentnumber) {
        this.documentnumber = documentnumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
