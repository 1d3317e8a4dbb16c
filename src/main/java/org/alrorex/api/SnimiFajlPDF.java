package org.alrorex.api;

import java.awt.Frame;

/** Snimanje PDF fajla: getIzbor() daje birac sa filterom *.pdf. */
public class SnimiFajlPDF extends IzborFajla {

    public SnimiFajlPDF(Frame roditelj, boolean modal) {
        super(roditelj, modal, "PDF fajl (*.pdf)", "pdf");
    }
}
