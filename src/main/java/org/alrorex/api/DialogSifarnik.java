package org.alrorex.api;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Prozor u kome se prikazuje sifarnik (panel za izbor) ili drugi panel.
 * Ne blokira pozivaoca; zatvara ga onaj ko ga je otvorio (PrikazSifarnikaDokument).
 */
public class DialogSifarnik extends JDialog {

    public DialogSifarnik(Window vlasnik, String naslov, Component sadrzaj) {
        super(vlasnik, naslov, ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(sadrzaj, BorderLayout.CENTER);
        pack();
    }
}
