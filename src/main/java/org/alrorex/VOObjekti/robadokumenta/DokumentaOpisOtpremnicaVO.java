/*
 * Holds one opis row tied to a document: the row's own id, the document id and the opis text, all
 * stored as set.
 */
package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Opis otpreme dokumenta (dokumenta_opis_otpremnica).
 */
public class DokumentaOpisOtpremnicaVO extends ValueObjectImpl {

    private int dokumentaOpisOtpremnicaId;
    private int dokumentaId;
    /**
     * opis is the only nullable field, and both ids are int and default to 0.
     */
    private String opis;

    public int getDokumentaOpisOtpremnicaId() {
        return dokumentaOpisOtpremnicaId;
    }

    public void setDokumentaOpisOtpremnicaId(int dokumentaOpisOtpremnicaId) {
        this.dokumentaOpisOtpremnicaId = dokumentaOpisOtpremnicaId;
    }

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }
}
