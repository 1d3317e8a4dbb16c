/*
 * Holds a document id together with a partner id and naziv, stored as set; the naziv is not looked
 * up from the id here.
 */
package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Zaglavlje dokumenta sa partnerom.
 */
public class DokumentaPdviVO extends ValueObjectImpl {

    private int dokumentaId;
    /**
     * partneriId is int, so an unset partner reads 0 and cannot be null.
     */
    private int partneriId;
    private String nazivPartner;

    public int getDokumentaId() {
        return dokumentaId;
    }

    public void setDokumentaId(int dokumentaId) {
        this.dokumentaId = dokumentaId;
    }

    public int getPartneriId() {
        return partneriId;
    }

    public void setPartneriId(int partneriId) {
        this.partneriId = partneriId;
    }

    public String getNazivPartner() {
        return nazivPartner;
    }

    public void setNazivPartner(String nazivPartner) {
        this.nazivPartner = nazivPartner;
    }
}
