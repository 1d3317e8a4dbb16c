/*
 * Builds the partner lookup query for one of three search columns, selecting id, code, short name
 * and place. The query is passed to the shared lookup panel with no extra parameters, so the
 * search pattern is parameter 1.
 */
package org.alrorex.sifarnici.partneri;

import org.alrorex.sifarnici.SkraceniSifarnik;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.table.client.GridController;

/**
 * Skraceni sifarnik partnera: partneri ciji je tabela.polje (sifra, kratak naziv ili
 * tekuci racun) sadrzi uneti tekst. Izbor javlja kontroleru koji ga je otvorio
 * (forma, ili grid kada forme nema).
 */
public class PartneriSkracenoFrame extends SkraceniSifarnik {

    public PartneriSkracenoFrame(Class klasaKontrolera, FormController forma, GridController grid,
            String metodaPrimKey, String metodaEnter, String sifra, String tabela, String polje) {
        super(klasaKontrolera, forma != null ? forma : grid, metodaPrimKey, metodaEnter, sifra,
                upit(tabela, polje), new Object[0], new String[]{"Šifra", "Naziv", "Mesto"});
    }

    private static String upit(String tabela, String polje) {
        String kolone = "SELECT DISTINCT partneri.partneri_id, partneri.partneri_sifra, partneri.kratak_naziv, partneri.mesto ";
        String redosled = " ORDER BY partneri.partneri_sifra";
        // Only three fixed table.column strings produce SQL; any other combination throws
        // IllegalArgumentException before the panel exists.
        String uslov = tabela + "." + polje;
        switch (uslov) {
            case "partneri.partneri_sifra":
            case "partneri.kratak_naziv":
                return kolone + "FROM partneri WHERE upper(" + uslov + ") ~~ upper(?)" + redosled;
            case "partneri_tekuci.tekuciracun":
                // A partner with several matching current accounts would appear once per account
                // without DISTINCT.
                return kolone + "FROM partneri, partneri_tekuci WHERE partneri.partneri_id = partneri_tekuci.partneri_id "
                        + "AND upper(partneri_tekuci.tekuciracun) ~~ upper(?)" + redosled;
            default:
                throw new IllegalArgumentException("Pretraga partnera po " + uslov + " nije predvidjena");
        }
    }
}
