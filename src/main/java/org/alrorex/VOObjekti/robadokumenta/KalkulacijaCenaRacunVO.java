package org.alrorex.VOObjekti.robadokumenta;

import org.openswing.swing.message.receive.java.ValueObjectImpl;

/**
 * Cena artikla koju vraca pregled cenovnika.
 */
public class KalkulacijaCenaRacunVO extends ValueObjectImpl {

}
