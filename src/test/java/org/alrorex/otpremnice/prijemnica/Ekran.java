package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Dijalozi.cekajDijalog;
import static org.alrorex.otpremnice.Dijalozi.nadji;
import static org.alrorex.otpremnice.Dijalozi.sve;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.alrorex.otpremnice.Dijalozi;
import org.alrorex.otpremnice.OtpremnicaZaglavljeFrame;
import org.openswing.swing.client.InputControl;

/**
 * What the receipt tests do as a user: type into a control, find a button or a window, answer a
 * dialog from another thread (the event thread, the search of components and the SQL are in
 * Dijalozi and Baza).
 */
final class Ekran {

    private Ekran() {
    }

    static <T> T prvi(Container c, Class<T> klasa) {
        List<T> l = sve(c, klasa);
        if (l.isEmpty()) {
            throw new AssertionError("Nema " + klasa.getSimpleName() + " u " + c.getClass().getSimpleName());
        }
        return l.get(0);
    }

    /** The bound control of an attribute inside a form. */
    static InputControl kontrola(Container forma, String atribut) {
        for (InputControl c : sve(forma, InputControl.class)) {
            if (atribut.equals(c.getAttributeName())) {
                return c;
            }
        }
        throw new AssertionError("Nema kontrole " + atribut);
    }

    /** Types text into a control as the user does (the control then reports a change). */
    static void ukucaj(InputControl c, String tekst) {
        prvi(c, JTextComponent.class).setText(tekst);
    }

    /** The header frame in a shown window with dok loaded, as after choosing it on the header screen. */
    static OtpremnicaZaglavljeFrame otvoriZaglavlje(int dok) {
        OtpremnicaZaglavljeFrame zaglavlje = new OtpremnicaZaglavljeFrame();
        JFrame glavni = new JFrame("Dokumenti");
        glavni.getContentPane().add(zaglavlje);
        glavni.setSize(1400, 900);
        glavni.setVisible(true);
        zaglavlje.setDokumentaId(dok);
        zaglavlje.reloadZaglavlje();
        return zaglavlje;
    }

    static AbstractButton dugme(Container c, String deoTeksta) {
        AbstractButton b = Dijalozi.dugme(c, deoTeksta);
        if (b == null) {
            throw new AssertionError("Nema dugmeta " + deoTeksta);
        }
        return b;
    }

    static Dialog prozor(String naslov) {
        Dialog d = cekajDijalog(w -> naslov.equals(((Dialog) w).getTitle()), 20000);
        if (d == null) {
            throw new AssertionError("Nije prikazan prozor " + naslov);
        }
        return d;
    }

    /**
     * Answers, from its own thread, the first shown dialog that svoj recognizes (on the event
     * thread, as a user would); zavrsi() waits for the answer.
     */
    static final class Odgovor {
        private final Thread nit;
        private final AtomicReference<String> tekst = new AtomicReference<>();

        Odgovor(Predicate<Window> svoj, Consumer<Window> odgovori) {
            nit = new Thread(() -> {
                Dialog d = cekajDijalog(svoj, 30000);
                if (d != null) {
                    JOptionPane p = nadji(d, JOptionPane.class);
                    tekst.set(p == null ? d.getTitle() : String.valueOf(p.getMessage()));
                    SwingUtilities.invokeLater(() -> odgovori.accept(d));
                }
            }, "odgovor");
            nit.setDaemon(true);
            nit.start();
        }

        /** The message of the answered dialog; fails when no dialog came. */
        String zavrsi() {
            try {
                nit.join(35000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            if (tekst.get() == null) {
                throw new AssertionError("Dijalog se nije pojavio");
            }
            return tekst.get();
        }
    }

    /** A JOptionPane whose message contains deo: answered with vrednost (YES_OPTION, OK_OPTION, a text). */
    static Odgovor odgovori(String deo, Object vrednost) {
        return new Odgovor(w -> nadji(w, JOptionPane.class) != null
                && String.valueOf(nadji(w, JOptionPane.class).getMessage()).contains(deo),
                w -> {
                    JOptionPane p = nadji(w, JOptionPane.class);
                    if (vrednost instanceof String) {
                        p.setInputValue(vrednost);
                        p.setValue(JOptionPane.OK_OPTION);
                    } else {
                        p.setValue(vrednost);
                    }
                });
    }
}
