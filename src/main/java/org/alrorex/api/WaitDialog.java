package org.alrorex.api;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Prozor "sacekajte" sa porukom dok traje duzi posao. Ne blokira: showDialog se vraca odmah,
 * posao ide dalje, a hideDialog sklanja prozor. Moze se zvati i van niti dogadjaja.
 */
public class WaitDialog {

    private static JDialog dialog;
    private static JLabel poruka;
    private static String tekst = "";

    public static void setPoruka(String novaPoruka) {
        tekst = novaPoruka == null ? "" : novaPoruka;
        uNiti(() -> {
            if (poruka != null) {
                poruka.setText(tekst);
            }
        });
    }

    public static void showDialog() {
        uNiti(() -> {
            if (dialog == null) {
                dialog = new JDialog((java.awt.Frame) null, "Sačekajte", false);
                poruka = new JLabel(tekst, SwingConstants.CENTER);
                poruka.setBorder(BorderFactory.createEmptyBorder(15, 30, 15, 30));
                dialog.getContentPane().add(poruka, BorderLayout.CENTER);
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            }
            poruka.setText(tekst);
            dialog.pack();
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            // posao posle ovoga obicno ide u istoj niti, pa se prozor iscrtava odmah
            JComponent sadrzaj = (JComponent) dialog.getContentPane();
            sadrzaj.paintImmediately(new Rectangle(sadrzaj.getSize()));
        });
    }

    public static void hideDialog() {
        uNiti(() -> {
            if (dialog != null) {
                dialog.setVisible(false);
            }
        });
    }

    private static void uNiti(Runnable posao) {
        if (SwingUtilities.isEventDispatchThread()) {
            posao.run();
        } else {
            SwingUtilities.invokeLater(posao);
        }
    }
}
