/*
 * Holds one extra description text for a document item: its own id, the transakcijeId of the item
 * it belongs to, and the opis String; both ids are int and read 0 when unset, so an instance
 * created without setting them carries 0 for both.
 */
package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Dodatni opis stavke dokumenta (transakcije_opis).
 */
public class TransakcijeOpisVO extends ValueObjectImpl {

    private int tranopisId;
    private int transakcijeId;
    private String opis;

    public int getTranopisId() {
        return tranopisId;
    }

    public void setTranopisId(int tranopisId) {
        this.tranopisId = tranopisId;
    }

    public int getTransakcijeId() {
        return transakcijeId;
    }

    public void setTransakcijeId(int transakcijeId) {
        this.transakcijeId = transakcijeId;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }
}
