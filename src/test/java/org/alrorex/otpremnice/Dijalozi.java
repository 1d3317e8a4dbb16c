package org.alrorex.otpremnice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Odgovara na prozore koje posao otvori (potvrde, poruke, izbor fajla), redom, iz posebne niti:
 * nadje prikazan dijalog i pritisne dugme, kao korisnik. Staticke metode (trazenje komponenti i
 * dijaloga, rad na niti dogadjaja) koriste i ostale pomocne klase testova.
 */
public final class Dijalozi {

    /** Jedan odgovor: prepoznaje svoj dijalog i odgovara na njega (na niti dogadjaja). */
    static final class Odgovor {
        final String opis;
        final Predicate<Window> svoj;
        final Consumer<Window> odgovori;

        Odgovor(String opis, Predicate<Window> svoj, Consumer<Window> odgovori) {
            this.opis = opis;
            this.svoj = svoj;
            this.odgovori = odgovori;
        }
    }

    private final Thread nit;
    private final AtomicReference<String> greska = new AtomicReference<>();
    private final List<String> poruke = new ArrayList<>();

    private Dijalozi(Odgovor... odgovori) {
        nit = new Thread(() -> {
            for (Odgovor o : odgovori) {
                Window w = cekajDijalog(o.svoj, 30000);
                if (w == null) {
                    greska.compareAndSet(null, "Nije se pojavio dijalog: " + o.opis + "; prikazani: " + prikazani());
                    return;
                }
                synchronized (poruke) {
                    poruke.add(tekst(w));
                }
                SwingUtilities.invokeLater(() -> o.odgovori.accept(w));
                long kraj = System.currentTimeMillis() + 10000;
                while (w.isShowing() && System.currentTimeMillis() < kraj) {
                    spavaj(50);
                }
            }
        }, "dijalozi");
        nit.setDaemon(true);
        nit.start();
    }

    /** Pocinje da ceka dijaloge i odgovara im redom. */
    static Dijalozi odgovaraj(Odgovor... odgovori) {
        return new Dijalozi(odgovori);
    }

    /** Ceka da svi odgovori budu dati; baca AssertionError ako neki dijalog nije dosao. */
    void zavrsi() {
        try {
            nit.join(40000);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        if (nit.isAlive()) {
            throw new AssertionError("Dijalozi nisu odgovoreni; prikazani: " + prikazani());
        }
        if (greska.get() != null) {
            throw new AssertionError(greska.get());
        }
    }

    /** Tekstovi (poruke JOptionPane) dijaloga na koje je odgovoreno, redom. */
    List<String> poruke() {
        synchronized (poruke) {
            return new ArrayList<>(poruke);
        }
    }

    /** Potvrda / poruka (JOptionPane) ciji tekst sadrzi deo; bira vrednost (npr. YES_OPTION ili "Da"). */
    static Odgovor izbor(String deoTeksta, Object vrednost) {
        return new Odgovor("JOptionPane '" + deoTeksta + "' -> " + vrednost,
                w -> nadji(w, JOptionPane.class) != null && tekst(w).contains(deoTeksta),
                w -> nadji(w, JOptionPane.class).setValue(vrednost));
    }

    static Odgovor da(String deoTeksta) {
        return izbor(deoTeksta, Integer.valueOf(JOptionPane.YES_OPTION));
    }

    static Odgovor ok(String deoTeksta) {
        return izbor(deoTeksta, Integer.valueOf(JOptionPane.OK_OPTION));
    }

    /** JOptionPane zatvoren dugmetom prozora (X). */
    static Odgovor zatvori(String deoTeksta) {
        return new Odgovor("zatvaranje '" + deoTeksta + "'",
                w -> nadji(w, JOptionPane.class) != null && tekst(w).contains(deoTeksta),
                w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Izbor fajla: upise fajl i potvrdi. */
    static Odgovor fajl(File fajl) {
        return new Odgovor("izbor fajla " + fajl,
                w -> nadji(w, JFileChooser.class) != null,
                w -> izaberiFajl(nadji(w, JFileChooser.class), fajl));
    }

    /** Dugme u dijalogu (ne u glavnom prozoru) ciji tekst sadrzi deo. */
    static Odgovor dugme(String deoTeksta) {
        return new Odgovor("dugme '" + deoTeksta + "'",
                w -> prikazanoDugme(w, deoTeksta) != null,
                w -> prikazanoDugme(w, deoTeksta).doClick());
    }

    /** Prikazano dugme ciji tekst sadrzi deo, ili null. */
    public static AbstractButton prikazanoDugme(Container c, String deoTeksta) {
        for (AbstractButton b : sve(c, AbstractButton.class)) {
            if (b.isShowing() && b.getText() != null && b.getText().contains(deoTeksta)) {
                return b;
            }
        }
        return null;
    }

    /** Prvo dugme (i skriveno) ciji tekst sadrzi deo, ili null. */
    public static AbstractButton dugme(Container c, String deoTeksta) {
        for (AbstractButton b : sve(c, AbstractButton.class)) {
            if (b.getText() != null && b.getText().contains(deoTeksta)) {
                return b;
            }
        }
        return null;
    }

    /** Izbor fajla u dijalogu, kao korisnik: upise fajl i potvrdi (na niti dogadjaja). */
    public static void izaberiFajl(JFileChooser fc, File fajl) {
        fc.setSelectedFile(fajl);
        fc.approveSelection();
    }

    /** Ceka do ms milisekundi prikazan dijalog koji svoj prepoznaje; null ako ga nema. */
    public static Dialog cekajDijalog(Predicate<Window> svoj, long ms) {
        long kraj = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < kraj) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && svoj.test(w)) {
                    spavaj(100); // a JOptionPane clears its value when its "shown" event arrives
                    return (Dialog) w;
                }
            }
            spavaj(50);
        }
        return null;
    }

    /**
     * Pokrece nit (daemon) koja, dok je ne prekinu (interrupt), svakih pauza ms predaje odgovori svaki
     * dijalog prikazan i u prethodnom prolazu.
     */
    public static Thread odgovarajSvima(String ime, long pauza, Consumer<Dialog> odgovori) {
        Thread nit = new Thread(() -> {
            List<Window> prikazani = new ArrayList<>();
            while (!Thread.currentThread().isInterrupted()) {
                List<Window> sada = new ArrayList<>();
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        sada.add(w);
                        if (prikazani.contains(w)) {
                            odgovori.accept((Dialog) w);
                        }
                    }
                }
                prikazani = sada;
                try {
                    Thread.sleep(pauza);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, ime);
        nit.setDaemon(true);
        nit.start();
        return nit;
    }

    public static String prikazani() {
        StringBuilder sb = new StringBuilder("[");
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing()) {
                sb.append(((Dialog) w).getTitle()).append(": ").append(tekst(w)).append("; ");
            }
        }
        return sb.append("]").toString();
    }

    private static String tekst(Window w) {
        JOptionPane p = nadji(w, JOptionPane.class);
        return p == null ? "" : String.valueOf(p.getMessage());
    }

    public static <T> T nadji(Container c, Class<T> klasa) {
        List<T> l = sve(c, klasa);
        return l.isEmpty() ? null : l.get(0);
    }

    public static <T> List<T> sve(Container c, Class<T> klasa) {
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

    /** Radi r na niti dogadjaja i ceka ga. */
    public static void naEdt(Runnable r) {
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

    /** Pusta da se obavi posao zakazan na niti dogadjaja (invokeLater). */
    public static void sacekajEdt() {
        naEdt(() -> { });
        naEdt(() -> { });
    }

    public static void spavaj(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
