/*
 * Builds the article lookup query for one of three search columns, selecting id, code, name and
 * first unit, plus optional extra column expressions. The two public constructors pass no extras
 * and funnel into the protected one. Both upit and naslovi are static because they must run before
 * the superclass constructor.
 */
package org.alrorex.sifarnici.art;

import org.alrorex.sifarnici.SkraceniSifarnik;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.table.client.GridController;

/**
 * Skraceni sifarnik artikala: artikli ciji je tabela.polje (sifra, naziv ili bar kod)
 * sadrzi uneti tekst. Izbor javlja kontroleru koji ga je otvorio.
 */
public class ArtikliSkracenoFrame extends SkraceniSifarnik {

    /** Poziv iz forme (grid je null). */
    public ArtikliSkracenoFrame(Class klasaKontrolera, FormController forma, GridController grid,
            String metodaPrimKey, String metodaEnter, String sifra, String tabela, String polje) {
        // The form controller is preferred, and the grid is used only when the form is null.
        this(klasaKontrolera, forma != null ? forma : grid, metodaPrimKey, metodaEnter, sifra, tabela, polje,
                "", new Object[0], new String[0]);
    }

    /** Poziv iz grida. */
    public ArtikliSkracenoFrame(Class klasaKontrolera, GridController grid,
            String metodaPrimKey, String metodaEnter, String sifra, String tabela, String polje) {
        this(klasaKontrolera, grid, metodaPrimKey, metodaEnter, sifra, tabela, polje,
                "", new Object[0], new String[0]);
    }

    /**
     * Lista sa dodatnim kolonama (izrazi posle jedinice mere, njihovi parametri i naslovi);
     * parametri dodatnih kolona idu ispred uzorka.
     */
    protected ArtikliSkracenoFrame(Class klasaKontrolera, Object kontroler, String metodaPrimKey, String metodaEnter,
            String sifra, String tabela, String polje, String dodatneKolone, Object[] parametri, String[] dodatniNaslovi) {
        // The parameters must match the placeholders inside dodatneKolone in order, since they are
        // bound before the pattern.
        super(klasaKontrolera, kontroler, metodaPrimKey, metodaEnter, sifra,
                upit(dodatneKolone, tabela, polje), parametri, naslovi(dodatniNaslovi));
    }

    private static String[] naslovi(String[] dodatni) {
        // These three titles line up with code, name and unit, the visible columns after the
        // hidden id.
        String[] naslovi = {"Šifra", "Naziv", "JM"};
        String[] svi = new String[naslovi.length + dodatni.length];
        System.arraycopy(naslovi, 0, svi, 0, naslovi.length);
        System.arraycopy(dodatni, 0, svi, naslovi.length, dodatni.length);
        return svi;
    }

    private static String upit(String dodatneKolone, String tabela, String polje) {
        // dodatneKolone is appended right after jedinicamere1, so non-empty extras must start with
        // a comma.
        String kolone = "SELECT DISTINCT artikli.artikli_id, artikli.sifra, artikli.naziv, artikli.jedinicamere1" + dodatneKolone + " ";
        String redosled = " ORDER BY artikli.sifra";
        String uslov = tabela + "." + polje;
        // Only three fixed table.column strings produce SQL, so tabela and polje reach the query
        // only in one of those forms. Any other combination throws before the panel is built.
        switch (uslov) {
            case "artikli.sifra":
            case "artikli.naziv":
                return kolone + "FROM artikli WHERE upper(" + uslov + ") ~~ upper(?)" + redosled;
            case "barkod.barkod_id":
                // The join yields one row per matching barcode. DISTINCT collapses them, so an
                // article whose barcodes "123" and "1234" both match text "123" appears once.
                return kolone + "FROM artikli, barkod WHERE artikli.artikli_id = barkod.artikli_id "
                        + "AND upper(barkod.barkod_id) ~~ upper(?)" + redosled;
            default:
                throw new IllegalArgumentException("Pretraga artikala po " + uslov + " nije predvidjena");
        }
    }
}
