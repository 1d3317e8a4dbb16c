/*
 * Holds one prilog row of a document: the row's own id, the document id and the prilog text, with
 * no checks.
 */
package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Prilog dokumenta (dokumenta_prilog).
 */
public class DokumentaPrilogVO extends ValueObjectImpl {

    private int dokumentaPrilogId;
    private int dokumentaId;
    /**
     * prilog is stored as given, and both ids are int and read 0 until set.
     */
    private String prilog;

    public int getDokumentaPrilogId() {
        return dokumentaPrilogId;
    }

    public void setDokumentaPrilogId(int dokumentaPrilogId) {
        this.dokumentaPrilogId = dokumentaPrilogId;
    }

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public String getPrilog() {
        return prilog;
    }

    public void setPrilog(String prilog) {
        this.prilog = prilog;
    }
}
