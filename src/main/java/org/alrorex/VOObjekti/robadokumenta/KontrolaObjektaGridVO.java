/*
 * Describes one grid row that puts the object of a document's header beside the object of one of
 * its items, with the document number and date between them. Both sides use the same id, code and
 * name triple. All ids and codes are primitive int, so missing values read as 0; only the names,
 * the number and the date can be null.
 */
package org.alrorex.VOObjekti.robadokumenta;

import java.sql.Date;
import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Red kontrole objekta: objekat zaglavlja i objekat stavke dokumenta.
 */
public class KontrolaObjektaGridVO extends ValueObjectImpl {

    /**
     * The zagl fields describe the header's object; the stav fields further down describe the
     * item's object in the same order.
     */
    private int zaglObjektiId;
    private int zaglObjektiSifra;
    private String zaglObjektiNaziv;
    private String broj;
    private Date datum;
    /**
     * This has the same layout as the zagl fields, so a row where stavObjektiId differs from
     * zaglObjektiId holds an item whose object is not the header's object.
     */
    private int stavObjektiId;
    private int stavObjektiSifra;
    private String stavObjektiNaziv;

    public int getZaglObjektiId() {
        return zaglObjektiId;
    }

    public void setZaglObjektiId(int zaglObjektiId) {
        this.zaglObjektiId = zaglObjektiId;
    }

    public int getZaglObjektiSifra() {
        return zaglObjektiSifra;
    }

    public void setZaglObjektiSifra(int zaglObjektiSifra) {
        this.zaglObjektiSifra = zaglObjektiSifra;
    }

    public String getZaglObjektiNaziv() {
        return zaglObjektiNaziv;
    }

    public void setZaglObjektiNaziv(String zaglObjektiNaziv) {
        this.zaglObjektiNaziv = zaglObjektiNaziv;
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

    public int getStavObjektiId() {
        return stavObjektiId;
    }

    public void setStavObjektiId(int stavObjektiId) {
        this.stavObjektiId = stavObjektiId;
    }

    public int getStavObjektiSifra() {
        return stavObjektiSifra;
    }

    public void setStavObjektiSifra(int stavObjektiSifra) {
        this.stavObjektiSifra = stavObjektiSifra;
    }

    public String getStavObjektiNaziv() {
        return stavObjektiNaziv;
    }

    public void setStavObjektiNaziv(String stavObjektiNaziv) {
        this.stavObjektiNaziv = stavObjektiNaziv;
    }
}
