/*
 * A panel that the document header can open as a document screen in tests. It keeps the call code,
 * the header and the document id it was built with, the last reloadData argument and the posting
 * flag. The latest instance is published in a static volatile field, so a test thread can read
 * what happened on the event thread.
 */
package org.alrorex.otpremnice;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ekran dokumenta za testove (klasa_ekran "otpremnice.ProbniEkranDokumenta"): pamti kako ga je
 * zaglavlje otvorilo, osvezilo i obavestilo o knjizenju.
 */
public class ProbniEkranDokumenta extends JPanel {

    static volatile ProbniEkranDokumenta poslednji;

    final int poziv;
    final OtpremnicaZaglavljeFrame zaglavlje;
    final int dokumentaId;
    /**
     * Stays -1 until reloadData is called.
     */
    volatile int poslednjiReload = -1;
    volatile Boolean knjizen;

    public ProbniEkranDokumenta(int poziv, OtpremnicaZaglavljeFrame zaglavlje) {
        this.poziv = poziv;
        this.zaglavlje = zaglavlje;
        this.dokumentaId = zaglavlje.getDokumentaVO().getDokumentaId();
        add(new JLabel("Dokument " + dokumentaId));
        poslednji = this;
    }

    public void reloadData(int poziv) {
        poslednjiReload = poziv;
    }

    public Boolean postaviIndikatorKnjizenja(Boolean knjizeno) {
        knjizen = knjizeno;
        // Stores the flag and always reports success.
        return Boolean.TRUE;
    }
}
