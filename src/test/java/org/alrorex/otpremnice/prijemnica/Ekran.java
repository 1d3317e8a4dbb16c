package org.alrorex.otpremnice.prijemnica;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.alrorex.api.Konekcija;
import org.openswing.swing.client.InputControl;

/**
 * What the receipt tests do as a user: run on the event thread, type into a control, find a
 * button or a window, answer a dialog from another thread; and the SQL the tests prepare and check
 * with.
 */
final class Ekran {

    private Ekran() {
    }

    static void naEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        } catch (InvocationTargetException ex) {
            throw new AssertionError(ex.getCause());
        }
    }

    /** Lets the work queued on the event thread (invokeLater) run. */
    static void sacekajEdt() {
        naEdt(() -> { });
        naEdt(() -> { });
    }

    static <T> List<T> sve(Container c, Class<T> klasa) {
        List<T> lista = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (klasa.isInstance(k)) {
                lista.add(klasa.cast(k));
            }
            if (k instanceof Container) {
                lista.addAll(sve((Container) k, klasa));
            }
        }
        return lista;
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

    static AbstractButton dugme(Container c, String deoTeksta) {
        for (AbstractButton b : sve(c, AbstractButton.class)) {
            if (b.getText() != null && b.getText().contains(deoTeksta)) {
                return b;
            }
        }
        throw new AssertionError("Nema dugmeta " + deoTeksta);
    }

    static Dialog prozor(String naslov) {
        long kraj = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < kraj) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && naslov.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            spavaj(50);
        }
        throw new AssertionError("Nije prikazan prozor " + naslov);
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
                long kraj = System.currentTimeMillis() + 30000;
                while (System.currentTimeMillis() < kraj) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing() && svoj.test(w)) {
                            JOptionPane p = sve(w, JOptionPane.class).isEmpty() ? null : sve(w, JOptionPane.class).get(0);
                            tekst.set(p == null ? ((Dialog) w).getTitle() : String.valueOf(p.getMessage()));
                            SwingUtilities.invokeLater(() -> odgovori.accept(w));
                            return;
                        }
                    }
                    spavaj(50);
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
        return new Odgovor(w -> !sve(w, JOptionPane.class).isEmpty()
                && String.valueOf(sve(w, JOptionPane.class).get(0).getMessage()).contains(deo),
                w -> {
                    JOptionPane p = sve(w, JOptionPane.class).get(0);
                    if (vrednost instanceof String) {
                        p.setInputValue(vrednost);
                        p.setValue(JOptionPane.OK_OPTION);
                    } else {
                        p.setValue(vrednost);
                    }
                });
    }

    static void spavaj(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ SQL

    private static PreparedStatement upit(String sql, Object... parametri) throws SQLException {
        PreparedStatement s = Konekcija.uzmiKonekciju().prepareStatement(sql);
        for (int i = 0; i < parametri.length; i++) {
            s.setObject(i + 1, parametri[i]);
        }
        return s;
    }

    /** The first column of the first row (null when there is no row); commits. */
    static Object vrednost(String sql, Object... parametri) {
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement s = upit(sql, parametri); ResultSet r = s.executeQuery()) {
            Object v = r.next() ? r.getObject(1) : null;
            conn.commit();
            return v;
        } catch (SQLException ex) {
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            throw new AssertionError(ex);
        }
    }

    static int broj(String sql, Object... parametri) {
        Object v = vrednost(sql, parametri);
        return v == null ? -1 : ((Number) v).intValue();
    }

    static void izvrsi(String sql, Object... parametri) {
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement s = upit(sql, parametri)) {
            s.executeUpdate();
            conn.commit();
        } catch (SQLException ex) {
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            throw new AssertionError(ex);
        }
    }
}
