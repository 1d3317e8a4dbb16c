package org.alrorex.api;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Prikazuje sifarnik ili drugi panel u prozoru iznad ekrana koji ga je trazio,
 * i sklanja ga kada pozivalac zavrsi (obicno iz metode koju sifarnik pozove).
 */
public class PrikazSifarnikaDokument {

    private DialogSifarnik dialog;

    /** Prikazuje panel u prozoru iznad roditelja (gornji levi ugao prozora nad roditeljem). */
    public void prikaziSifarnik(Component roditelj, Component panel, String naslov) {
        skloniPrikazSifarnik();
        dialog = new DialogSifarnik(prozor(roditelj), naslov, panel);
        if (roditelj != null && roditelj.isShowing()) {
            Point mesto = roditelj.getLocationOnScreen();
            dialog.setLocation(mesto.x + 20, mesto.y + 20);
        } else {
            dialog.setLocationRelativeTo(null);
        }
        dialog.setVisible(true);
    }

    /** Prikazuje panel u prozoru na sredini ekrana. */
    public void prikazSredinaDialog(JPanel panel, String naslov) {
        skloniPrikazSifarnik();
        dialog = new DialogSifarnik(null, naslov, panel);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /** Zatvara prozor koji je ovaj objekat prikazao. */
    public void skloniPrikazSifarnik() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    private static Window prozor(Component roditelj) {
        if (roditelj == null) {
            return null;
        }
        return roditelj instanceof Window ? (Window) roditelj : SwingUtilities.getWindowAncestor(roditelj);
    }
}
