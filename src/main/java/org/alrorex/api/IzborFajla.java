package org.alrorex.api;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Zajednicki deo prozora za izbor fajla: pozivalac uzima getIzbor() i sam
 * podesava i prikazuje birac (showSaveDialog / showOpenDialog).
 */
abstract class IzborFajla extends JDialog {

    private final JFileChooser izbor = new JFileChooser();

    IzborFajla(Frame roditelj, boolean modal, String opis, String ekstenzija) {
        super(roditelj, modal);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(opis, ekstenzija);
        izbor.addChoosableFileFilter(filter);
        izbor.setFileFilter(filter);
    }

    public JFileChooser getIzbor() {
        return izbor;
    }
}
