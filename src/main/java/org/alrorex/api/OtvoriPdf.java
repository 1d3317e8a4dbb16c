package org.alrorex.api;

import java.awt.Frame;

/** Izbor PDF fajla za otvaranje: getIzbor() daje birac sa filterom *.pdf. */
public class OtvoriPdf extends IzborFajla {

    public OtvoriPdf(Frame roditelj, boolean modal) {
        super(roditelj, modal, "PDF fajl (*.pdf)", "pdf");
    }
}
