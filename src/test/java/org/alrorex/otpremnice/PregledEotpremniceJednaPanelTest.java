/*
 * Sends a despatch advice as company 1, cancels it through
 * PregledEotpremniceSefAkcije.odgovorNaOtpremnicu, then opens its history panel with
 * prikaziIstoriju and polls the panel's grid until both changes appear. SefProba.pripremi runs
 * once before the tests, and the Odgovarac answering dialogs is stopped after each test. Every
 * read of grid and form state happens inside invokeAndWait, so the checks see the panel on the
 * event thread.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceVO;
import org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefAkcije;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The history of one despatch advice of company 1 (sent, then cancelled), read from the stand-in. */
class PregledEotpremniceJednaPanelTest {

    /**
     * With no button texts it only answers message and confirmation dialogs; other dialogs are
     * recorded but left unanswered. The field is set up anew for each test instance.
     */
    private final SefProba.Odgovarac odgovarac = new SefProba.Odgovarac();

    @BeforeAll
    static void pripremi() throws Exception {
        SefProba.pripremi();
    }

    @AfterEach
    void stani() {
        odgovarac.stani();
    }

    @Test
    void istorijaJedneOtpremnice() throws Exception {
        Date danas = Date.valueOf(LocalDate.now());
        // Integer division of today's supplier-change count, taken before the new document exists,
        // so 120 rows gives page 2 and 49 rows gives page 0.
        int strana = new EotpremnicaSuppliers().ocitajEotpremnicaSuppliersCount(null, 1, danas) / 50;
        // nanoTime keeps the document number unique across runs, so the detail check can match on
        // it.
        String broj = "OTP-" + System.nanoTime();
        String id = SefProba.posalji("kljuc-subjekt-1", SefProba.otpremnica(broj, "100000001", "100000002",
                SefProba.linija(1, "S1", "Artikal", "3", "H87")));
        PregledEotpremniceSefAkcije akcije = new PregledEotpremniceSefAkcije(null);
        // An empty answer fails the test, and the dialog texts collected so far are added to the
        // failure message.
        assertFalse(akcije.odgovorNaOtpremnicu(1, id, 1).isEmpty(), "storno not sent: " + odgovarac.poruke);

        for (int puta = 0; puta < 2; puta++) {   // opened twice: the history is read again, not doubled
            PregledEotpremniceJednaPanel[] panel = new PregledEotpremniceJednaPanel[1];
            SwingUtilities.invokeAndWait(() -> panel[0] = akcije.prikaziIstoriju(1, id, danas, strana));
            List<String> promene = new ArrayList<>();
            // Polls up to 100 times at 100 ms (about 10 s) until two rows show; the list is
            // cleared on each pass so a partly loaded grid never adds to earlier readings.
            for (int i = 0; i < 100 && promene.size() < 2; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    promene.clear();
                    for (int r = 0; r < panel[0].getGridEotpremnicaSuppliers().getVOListTableModel().getRowCount(); r++) {
                        PregledEotpremniceGridVO vo = (PregledEotpremniceGridVO) panel[0].getGridEotpremnicaSuppliers().getVOListTableModel().getObjectForRow(r);
                        // Every row must belong to this one document id, so rows of other despatch
                        // advices fail the test.
                        assertEquals(id, vo.getIddespatchadvice());
                        promene.add(vo.getTypeChange());
                    }
                });
            }
            assertEquals(2, promene.size(), promene.toString());
            assertTrue(promene.contains("DespatchSupplier.DespatchAdviceCreated"), promene.toString());
            assertTrue(promene.contains("DespatchSupplier.DespatchAdviceCancelled"), promene.toString());
            // the detail form shows the selected change
            SwingUtilities.invokeAndWait(() -> {
                // The detail form has to match whichever grid row is selected, which means the
                // panel must have a row selected once it loads.
                PregledEotpremniceGridVO red = (PregledEotpremniceGridVO) panel[0].getGridEotpremnicaSuppliers().getVOListTableModel().getObjectForRow(
                        panel[0].getGridEotpremnicaSuppliers().getSelectedRow());
                PregledEotpremniceVO detalj = (PregledEotpremniceVO) panel[0].getFormEotpremniceSuppliers().getVOModel().getValueObject();
                assertEquals(red.getIdotpremnica(), detalj.getIdotpremnica());
                assertEquals(broj, detalj.getDocumentnumber());
            });
        }
    }
}
