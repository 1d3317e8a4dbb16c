/*
 * Starts the Swing application: main queues the building of the main window on the event dispatch
 * thread, and the window's two menus carry three items. Each item's action builds a new screen
 * component at click time and passes it to otvoriEkran, which puts the component in a scroll pane
 * inside its own frame. The static glavniProzor is the only shared state: otvoriGlavniProzor sets
 * it and otvoriEkran reads it to place new frames.
 */
package org.alrorex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.alrorex.otpremnice.OtpremnicaZaglavljeFrame;
import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefPanel;
import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSeoLokalPanel;

/**
 * Pocetak programa: glavni prozor sa menijem "Dokumenti" i "eOtpremnice".
 * Svaki ekran se otvara u svom prozoru iznad glavnog.
 */
public class Main {

    private static JFrame glavniProzor;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(Main::otvoriGlavniProzor);
    }

    public static JFrame otvoriGlavniProzor() {
        glavniProzor = new JFrame("Alrorex - otpremnice");
        // Closing the main window ends the program, and any open screen windows close with it.
        glavniProzor.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        JMenuBar meni = new JMenuBar();
        JMenu dokumenti = new JMenu("Dokumenti");
        JMenu eotpremnice = new JMenu("eOtpremnice");
        dodajStavku(dokumenti, "Dokumenti", () -> otvoriEkran("Dokumenti", new OtpremnicaZaglavljeFrame()));
        dodajStavku(eotpremnice, "Pregled SEF", () -> otvoriEkran("Pregled eOtpremnica - SEF", new PregledEotpremniceSefPanel()));
        dodajStavku(eotpremnice, "Pregled lokalno", () -> otvoriEkran("Pregled eOtpremnica - lokalno", new PregledEotpremniceSeoLokalPanel()));
        meni.add(dokumenti);
        meni.add(eotpremnice);
        glavniProzor.setJMenuBar(meni);
        glavniProzor.setSize(new Dimension(900, 600));
        glavniProzor.setLocationRelativeTo(null);
        glavniProzor.setVisible(true);
        return glavniProzor;
    }

    /** Otvara ekran (panel) u novom prozoru iznad glavnog. */
    public static JFrame otvoriEkran(String naslov, Component ekran) {
        JFrame prozor = new JFrame(naslov);
        // Closing a screen frame disposes only that frame, and the main window stays open.
        prozor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        prozor.getContentPane().add(new JScrollPane(ekran), BorderLayout.CENTER);
        prozor.setSize(new Dimension(1200, 800));
        // If glavniProzor is still null, the frame is centered on the screen instead.
        prozor.setLocationRelativeTo(glavniProzor);
        prozor.setVisible(true);
        return prozor;
    }

    static void dodajStavku(JMenu meni, String naziv, Runnable akcija) {
        JMenuItem stavka = new JMenuItem(naziv);
        // The ActionEvent is ignored, and the action runs on the event dispatch thread.
        stavka.addActionListener(e -> akcija.run());
        meni.add(stavka);
    }
}
