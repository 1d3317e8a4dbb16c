package org.alrorex.api;

import java.awt.Frame;

/** Snimanje XML fajla: getIzbor() daje birac sa filterom *.xml. */
public class SnimiFajlXML extends IzborFajla {

    public SnimiFajlXML(Frame roditelj, boolean modal) {
        super(roditelj, modal, "XML fajl (*.xml)", "xml");
    }
}
