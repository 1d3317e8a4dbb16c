/*
 * Extends the article lookup with a stock column for one object. The column adds a correlated
 * subquery, and the object id is bound as the first parameter, ahead of the search pattern.
 */
package org.alrorex.sifarnici.art.stanje;

import org.alrorex.sifarnici.art.ArtikliSkracenoFrame;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.table.client.GridController;

/**
 * Skraceni sifarnik artikala sa stanjem objekta stavke (parametar ART_CEN = 2): uz svaki
 * artikal kolicina iz stavki (dokumenta_transakcije) knjizenih dokumenata tog objekta.
 */
public class ArtikliSkracenoCenStFrame extends ArtikliSkracenoFrame {

    /**
     * Sums the quantity of the article's transaction lines on posted documents (knjizen = 1) for
     * the object. COALESCE yields 0 when no such lines exist, and the single ? takes objektiId.
     */
    private static final String STANJE = ", (SELECT COALESCE(SUM(dokumenta_transakcije.kolicina), 0) "
            + "FROM dokumenta_transakcije, dokumenta "
            + "WHERE dokumenta_transakcije.dokumenta_id = dokumenta.dokumenta_id "
            + "AND dokumenta.knjizen = 1 "
            + "AND dokumenta_transakcije.objekti_id = ? "
            + "AND dokumenta_transakcije.artikli_id = artikli.artikli_id) AS stanje";

    public ArtikliSkracenoCenStFrame(Class klasaKontrolera, FormController forma, GridController grid,
            String metodaPrimKey, String metodaEnter, String sifra, String tabela, String polje, int objektiId) {
        // The form controller is used when present, otherwise the grid. The pattern becomes
        // parameter 2 after objektiId.
        super(klasaKontrolera, forma != null ? forma : grid, metodaPrimKey, metodaEnter, sifra, tabela, polje,
                STANJE, new Object[]{objektiId}, new String[]{"Stanje"});
    }
}
