/*
 * Seeds supplier-change, customer-change and document rows that carry a unique suffix, then opens
 * the local review screen from the eOtpremnice menu and drives its filters and buttons as a user
 * would. The first test checks that the rows show in the supplier, customer and request grids, and
 * that they disappear once the start date moves past their day. The second test checks the "only
 * last change" option for each despatch advice. A fresh SefPomoc answers dialogs during each test
 * and closes every window after it.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.partneri.eotpremnica.PregledEotpremniceSefPanelTest.kolona;
import static org.alrorex.otpremnice.partneri.eotpremnica.SefPomoc.otvoriIzMenija;
import static org.alrorex.otpremnice.partneri.eotpremnica.SefPomoc.pritisni;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.partneri.PregledEotpremniceVO;
import org.alrorex.otpremnice.Dijalozi;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Ekran "Pregled lokalno" (meni eOtpremnice) prikazuje sacuvane promene za period, bez poziva API-ja.
 */
class PregledEotpremniceSeoLokalPanelTest {

    private SefPomoc pomoc;
    /**
     * Base-36 form of System.nanoTime(), appended to every inserted key and number so the filters
     * match only this test's rows; JUnit builds a new instance for each test method, so each test
     * gets its own suffix.
     */
    private final String n = Long.toString(System.nanoTime(), 36);

    @BeforeEach
    void odgovaraj() {
        // Each test gets its own helper, whose thread answers dialogs and collects their texts in
        // poruke.
        pomoc = new SefPomoc();
    }

    @AfterEach
    void stani() throws Exception {
        pomoc.zavrsi();
    }

    @Test
    void sacuvanePromeneZaPeriod() throws Exception {
        String broj = "401-2-L" + n + "-2026";
        String idOtp = "L-" + n;
        // The remainder of nanoTime modulo 10^9 is zero-padded to nine digits: a remainder of 4567
        // gives "000004567".
        String pib = String.format("%09d", System.nanoTime() % 1000000000L);   // PIB bez partnera u bazi
        // The first assertions expect the screen's initial period to include a day five days back;
        // the later start date of dan plus two leaves it outside.
        LocalDate dan = LocalDate.now().minusDays(5);
        // This row has the same despatch advice id idOtp as the dokumenta row inserted below, but
        // its request id is LNOVI where that row has LSTARI; the request grid is expected to list
        // idOtp because of this difference.
        izvrsi("INSERT INTO eotpremnica_change_suppliers (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, "
                + "documentnumber, status, subjekti_id, datum_upit) VALUES (?, 'DespatchSupplier.DespatchAdviceCreated', "
                + "'2026-01-01T10:00:00.000+01:00', ?, ?, ?, 'Sent', 1, ?)", "LS" + n, "LNOVI-" + n, idOtp, broj, java.sql.Date.valueOf(dan));
        // The customer change has an empty request id, its own despatch advice id LK-n, and the
        // sender PIB that the customer form is expected to show.
        izvrsi("INSERT INTO eotpremnica_change_customers (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, "
                + "documentnumber, status, subjekti_id, pib_posiljaoca, datum_upit) VALUES (?, 'DeliveryCustomer.DespatchAdviceCreated', "
                + "'2026-01-01T10:00:00.000+01:00', '', ?, ?, 'Sent', 1, ?, ?)", "LK" + n, "LK-" + n, broj, pib, java.sql.Date.valueOf(dan));
        izvrsi("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, broj, datum, eotpremnica_id, request_id) "
                + "VALUES (1, 2, 401, ?, ?, ?, ?)", "L" + n, java.sql.Date.valueOf(dan), idOtp, "LSTARI-" + n);

        PregledEotpremniceSeoLokalPanel ekran = otvoriIzMenija("Pregled lokalno", PregledEotpremniceSeoLokalPanel.class);

        filtriraj(ekran.getFilterBrojDokumenta(), broj);
        // pomoc.poruke is the failure message, so the text of any dialog answered while loading is
        // printed when the grid does not hold exactly this number.
        assertEquals(List.of(broj), kolona(ekran.getGridEotpremnicaSuppliers(), "documentnumber"), pomoc.poruke.toString());
        assertEquals(idOtp, ((PregledEotpremniceVO) ekran.getFormEotpremniceSuppliers().getVOModel().getValueObject()).getIddespatchadvice());
        filtriraj(ekran.getFilterBrojDokumentaCustomers(), broj);
        assertEquals(List.of("LK-" + n), kolona(ekran.getGridEotpremnicaCustomers(), "iddespatchadvice"));
        assertEquals(pib, ((PregledEotpremniceVO) ekran.getFormEotpremniceCustomers().getVOModel().getValueObject()).getPibPosiljaoca());
        filtriraj(ekran.getFilterRequestId(), "LNOVI-" + n);
        assertEquals(List.of("LNOVI-" + n), kolona(ekran.getGridEotpremnica(), "requestid"));
        assertTrue(kolona(ekran.getGridEotpremnicaRequest(), "iddespatchadvice").contains(idOtp));

        // period posle tog dana: promene i razlika request id-a nestaju
        JTextField od = Dijalozi.nadji(ekran.getPocetniDatum(), JTextField.class);
        // The start field is the JTextField inside the date control, set on the event thread in
        // dd.MM.yyyy form; a day five days back becomes a start three days back, after the seeded
        // rows.
        SwingUtilities.invokeAndWait(() -> od.setText(dan.plusDays(2).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
        pritisni(ekran, "Prikaži");
        // After the reload with the later start, both change grids come back empty and the request
        // grid no longer lists idOtp.
        assertEquals(List.of(), kolona(ekran.getGridEotpremnicaSuppliers(), "documentnumber"));
        assertEquals(List.of(), kolona(ekran.getGridEotpremnicaCustomers(), "documentnumber"));
        assertFalse(kolona(ekran.getGridEotpremnicaRequest(), "iddespatchadvice").contains(idOtp));
    }

    /** Samo poslednja promena: starija promena otpremnice A u istom trenutku kao poslednja promena B ne ostaje. */
    @Test
    void samoPoslednjaPromenaSvakeOtpremnice() throws Exception {
        java.sql.Date dan = java.sql.Date.valueOf(LocalDate.now().minusDays(3));
        // Each row holds a change id, a despatch advice and a timestamp: A changes at 08:00 and
        // 09:00 and B only at 08:00, so the latest change per advice is A2 and B1, even though A1
        // shares B1's timestamp.
        String[][] promene = {{"A1", "A", "2025-03-01T08:00:00.000+01:00"}, {"A2", "A", "2025-03-01T09:00:00.000+01:00"},
                {"B1", "B", "2025-03-01T08:00:00.000+01:00"}};
        for (String[] p : promene) {
            for (String tabela : new String[] {"suppliers", "customers"}) {
                // The table name is spliced in so the same three changes go to both the suppliers
                // and customers tables; documentnumber P+advice+n contains n, which the filter
                // below matches.
                izvrsi("INSERT INTO eotpremnica_change_" + tabela + " (idotpremnica, type_change, dateutc, requestid, iddespatchadvice, "
                        + "documentnumber, status, subjekti_id, datum_upit) VALUES (?, 'Promena', ?, '', ?, ?, 'Sent', 1, ?)",
                        p[0] + n, p[2], p[1] + n, "P" + p[1] + n, dan);
            }
        }

        PregledEotpremniceSeoLokalPanel ekran = otvoriIzMenija("Pregled lokalno", PregledEotpremniceSeoLokalPanel.class);
        // The checkbox is set on the event thread before Prikaži, so the reload uses it.
        SwingUtilities.invokeAndWait(() -> Dijalozi.dugme(ekran, "Samo poslednja promena").setSelected(true));
        pritisni(ekran, "Prikaži");

        filtriraj(ekran.getFilterBrojDokumenta(), n);
        // The values are compared as sets because the grid's row order is not part of the check.
        assertEquals(Set.of("A2" + n, "B1" + n), new HashSet<>(kolona(ekran.getGridEotpremnicaSuppliers(), "idotpremnica")));
        filtriraj(ekran.getFilterBrojDokumentaCustomers(), n);
        assertEquals(Set.of("A2" + n, "B1" + n), new HashSet<>(kolona(ekran.getGridEotpremnicaCustomers(), "idotpremnica")));
    }

    /**
     * Sets the text on the event thread, then presses the Filtriraj button found in the field's
     * parent container, so each grid is filtered with the button placed beside its own field.
     */
    private static void filtriraj(JTextField polje, String tekst) throws Exception {
        SwingUtilities.invokeAndWait(() -> polje.setText(tekst));
        pritisni(polje.getParent(), "Filtriraj");
    }
}
