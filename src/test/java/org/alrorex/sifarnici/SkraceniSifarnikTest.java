/*
 * Tests the short lookup panels for partners and articles against the database connection from
 * Konekcija, and rolls back after each test. The panels report a choice by calling methods on a
 * caller whose names are passed to their constructors as strings; PozivalacForma and PozivalacGrid
 * provide those methods and record the ids. All Swing work and its assertions run on the EDT
 * through invokeAndWait, so a failed assertion reaches JUnit wrapped in an
 * InvocationTargetException. Each test inserts its own rows with codes and names that the search
 * text picks out.
 */
package org.alrorex.sifarnici;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.sifarnici.art.ArtikliSkracenoFrame;
import org.alrorex.sifarnici.art.stanje.ArtikliSkracenoCenStFrame;
import org.alrorex.sifarnici.partneri.PartneriSkracenoFrame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.table.client.GridController;

/**
 * Skraceni sifarnici partnera i artikala: lista redova koji sadrze uneti tekst, a Enter javlja
 * izabrani id pozivaocu preko imena njegovih metoda; pozivalac zatvara prozor.
 */
class SkraceniSifarnikTest {

    /**
     * The rollback in ponisti undoes the inserts only if this connection does not auto-commit.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();

    /** Kao kontroler prijemnice: pamti sta mu je javljeno i sklanja sifarnik. */
    public static class PozivalacForma extends FormController {
        /**
         * primKey records the calls to setPrimKeySifraPartnera, and odabran records the Enter
         * callbacks.
         */
        final List<Integer> primKey = new ArrayList<>();
        final List<Integer> odabran = new ArrayList<>();
        /**
         * odabranEnter uses psd, so the test must set it before any Enter reaches this caller.
         */
        PrikazSifarnikaDokument psd;

        public void setPrimKeySifraPartnera(int id) {
            primKey.add(id);
        }

        public void odabranEnter(int id) {
            // The panel is hidden before the id is recorded; the test then checks that it is no
            // longer showing.
            psd.skloniPrikazSifarnik();
            odabran.add(id);
        }

        /**
         * The panels need a method of this name to call; this caller records nothing from it.
         */
        public void setPrimKeySifraArtikla(int id) {
        }

        public void odabranEnterArtikal(int id) {
            odabran.add(id);
        }
    }

    /**
     * ArtikliSkracenoFrame is given a GridController caller, so this class receives its Enter
     * callback.
     */
    public static class PozivalacGrid extends GridController {
        final List<Integer> odabran = new ArrayList<>();

        public void setPrimKeySifraArtikla(int id) {
        }

        public void odabranEnterArtikal(int id) {
            odabran.add(id);
        }
    }

    @AfterEach
    void ponisti() throws SQLException {
        conn.rollback();
    }

    @Test
    void partnerPoDeluSifreIEnter() throws Exception {
        int prvi = upisi("INSERT INTO partneri (partneri_sifra, kratak_naziv, mesto) VALUES ('QX-10', 'Prvi', 'Beograd') RETURNING partneri_id");
        int drugi = upisi("INSERT INTO partneri (partneri_sifra, kratak_naziv, mesto) VALUES ('AQX-20', 'Drugi', 'Nis') RETURNING partneri_id");
        // The code 'ZZ-30' does not contain "qx-", so this partner must be left out of the list.
        upisi("INSERT INTO partneri (partneri_sifra, kratak_naziv) VALUES ('ZZ-30', 'Treci') RETURNING partneri_id");
        PozivalacForma pozivalac = new PozivalacForma();

        SwingUtilities.invokeAndWait(() -> {
            // The search text "qx-" matches both "QX-10" and "AQX-20", so matching ignores case
            // and finds the text anywhere in the code. The expected order puts AQX-20 first.
            PartneriSkracenoFrame panel = new PartneriSkracenoFrame(PozivalacForma.class, pozivalac, null,
                    "setPrimKeySifraPartnera", "odabranEnter", "qx-", "partneri", "partneri_sifra");
            pozivalac.psd = new PrikazSifarnikaDokument();
            pozivalac.psd.prikaziSifarnik(null, panel, "Partneri");
            JTable tabela = nadji(panel, JTable.class);
            assertEquals(List.of("AQX-20", "QX-10"), kolona(tabela, 0));
            // Column 2 shows mesto, in the same row order as the codes.
            assertEquals(List.of("Nis", "Beograd"), kolona(tabela, 2));

            // Row 1 is QX-10, so Enter must report prvi to both callbacks.
            tabela.setRowSelectionInterval(1, 1);
            nadji(panel, JTextField.class).postActionEvent();
            assertEquals(List.of(prvi), pozivalac.primKey);
            assertEquals(List.of(prvi), pozivalac.odabran);
            assertFalse(panel.isShowing());

            // kucanje menja listu
            nadji(panel, JTextField.class).setText("aqx-");
            // After the new text, only AQX-20 remains. Enter then reports drugi even though the
            // panel was hidden by the previous Enter.
            assertEquals(List.of("AQX-20"), kolona(tabela, 0));
            nadji(panel, JTextField.class).postActionEvent();
            assertEquals(List.of(prvi, drugi), pozivalac.odabran);
        });
    }

    @Test
    void artikalPoBarKoduIzGridaIStanjeObjekta() throws Exception {
        int art = upisi("INSERT INTO artikli (sifra, naziv, jedinicamere1) VALUES ('T-1', 'Zqtest mleko', 'kom') RETURNING artikli_id");
        int drugi = upisi("INSERT INTO artikli (sifra, naziv, jedinicamere1) VALUES ('T-2', 'Zqtest hleb', 'kom') RETURNING artikli_id");
        upisi("INSERT INTO barkod (barkod_id, artikli_id) VALUES ('99887766554', ?) RETURNING artikli_id", art);
        int objekat = upisi("INSERT INTO objekti (objekti_sifra, naziv) VALUES (77, 'Test') RETURNING objekti_id");
        int knjizen = upisi("INSERT INTO dokumenta (objekti_id, knjizen) VALUES (?, 1) RETURNING dokumenta_id", objekat);
        int neknjizen = upisi("INSERT INTO dokumenta (objekti_id, knjizen) VALUES (?, 0) RETURNING dokumenta_id", objekat);
        // Stock is counted only from booked documents. The two booked lines of drugi give 5 + 2.5
        // = 7.5, and the 100 on the unbooked document is left out.
        upisi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, kolicina) VALUES (?, ?, ?, 5) RETURNING transakcije_id", knjizen, drugi, objekat);
        upisi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, kolicina) VALUES (?, ?, ?, 2.5) RETURNING transakcije_id", knjizen, drugi, objekat);
        upisi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, kolicina) VALUES (?, ?, ?, 100) RETURNING transakcije_id", neknjizen, drugi, objekat);
        PozivalacGrid grid = new PozivalacGrid();
        PozivalacForma forma = new PozivalacForma();

        SwingUtilities.invokeAndWait(() -> {
            ArtikliSkracenoFrame panel = new ArtikliSkracenoFrame(PozivalacGrid.class, grid,
                    "setPrimKeySifraArtikla", "odabranEnterArtikal", "887766", "barkod", "barkod_id");
            JTable tabela = nadji(panel, JTable.class);
            assertEquals(List.of("T-1"), kolona(tabela, 0));
            nadji(panel, JTextField.class).postActionEvent();
            assertEquals(List.of(art), grid.odabran);

            ArtikliSkracenoCenStFrame stanje = new ArtikliSkracenoCenStFrame(PozivalacForma.class, forma, null,
                    "setPrimKeySifraArtikla", "odabranEnterArtikal", "ZQTEST", "artikli", "naziv", objekat);
            tabela = nadji(stanje, JTable.class);
            assertEquals(List.of("T-1", "T-2"), kolona(tabela, 0));
            // compareTo is used instead of equals so that 7.5 and 7.50 count as equal despite
            // their different scales.
            assertEquals(0, new BigDecimal("7.5").compareTo((BigDecimal) tabela.getValueAt(1, 3)));
            tabela.setRowSelectionInterval(1, 1);
            nadji(stanje, JTextField.class).postActionEvent();
            assertEquals(List.of(drugi), forma.odabran);
        });
    }

    /**
     * The values are collected in the table's row order, which is the order the expected lists
     * use.
     */
    private static List<Object> kolona(JTable tabela, int kolona) {
        List<Object> vrednosti = new ArrayList<>();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            vrednosti.add(tabela.getValueAt(i, kolona));
        }
        return vrednosti;
    }

    /**
     * The search is depth-first and returns the first match in component order, or null if none is
     * found.
     */
    private static <T> T nadji(Container koren, Class<T> tip) {
        for (Component c : koren.getComponents()) {
            if (tip.isInstance(c)) {
                return tip.cast(c);
            }
            if (c instanceof Container) {
                T nadjen = nadji((Container) c, tip);
                if (nadjen != null) {
                    return nadjen;
                }
            }
        }
        return null;
    }

    /**
     * Parameters are bound from index 1 in order. Every statement passed here ends in RETURNING,
     * so the first column of the first row is the new id.
     */
    private int upisi(String sql, Object... parametri) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametri.length; i++) {
                stmt.setObject(i + 1, parametri[i]);
            }
            try (ResultSet rset = stmt.executeQuery()) {
                rset.next();
                return rset.getInt(1);
            }
        }
    }
}
