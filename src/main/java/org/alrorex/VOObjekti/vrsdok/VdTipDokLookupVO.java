/*
 * One choice in a document-type lookup list, holding an id, a name and a klasaEkran String. The id
 * is an Integer, unlike the int ids elsewhere, so a lookup row can report a missing id as null
 * instead of 0. klasaEkran is stored as given, and nothing here resolves it.
 */
package org.alrorex.VOObjekti.vrsdok;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Vrsta dokumenta u listi izbora.
 */
public class VdTipDokLookupVO extends ValueObjectImpl {

    private Integer vrstaDokumentaId;
    private String nazivDokumenta;
    private String klasaEkran;

    public Integer getVrstaDokumentaId() {
        return vrstaDokumentaId;
    }

    public void setVrstaDokumentaId(Integer vrstaDokumentaId) {
        this.vrstaDokumentaId = vrstaDokumentaId;
    }

    public String getNazivDokumenta() {
        return nazivDokumenta;
    }

    public void setNazivDokumenta(String nazivDokumenta) {
        this.nazivDokumenta = nazivDokumenta;
    }

    public String getKlasaEkran() {
        return klasaEkran;
    }

    public void setKlasaEkran(String klasaEkran) {
        this.klasaEkran = klasaEkran;
    }
}
