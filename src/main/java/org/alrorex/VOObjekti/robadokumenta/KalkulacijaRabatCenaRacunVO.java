/*
 * Carries the single value rabatProizvodjac as a String rather than a number, so any conversion to
 * a number is left to whoever reads it.
 */
package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Rabat proizvodjaca koji vraca pregled rabata.
 */
public class KalkulacijaRabatCenaRacunVO extends ValueObjectImpl {

    private String rabatProizvodjac;

    public String getRabatProizvodjac() {
        return rabatProizvodjac;
    }

    public void setRabatProizvodjac(String rabatProizvodjac) {
        this.rabatProizvodjac = rabatProizvodjac;
    }
}
