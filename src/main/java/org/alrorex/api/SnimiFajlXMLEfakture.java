package org.alrorex.api;

import java.awt.Frame;

/** Snimanje XML fajla za slanje: getIzbor() daje birac sa filterom *.xml. */
public class SnimiFajlXMLEfakture extends IzborFajla {

    public SnimiFajlXMLEfakture(Frame roditelj, boolean modal) {
        super(roditelj, modal, "XML fajl (*.xml)", "xml");
    }
}
