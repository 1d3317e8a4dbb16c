package org.alrorex.sifarnici.art.cenovnik;

import org.alrorex.sifarnici.art.ArtikliSkracenoFrame;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.table.client.GridController;

/**
 * Skraceni sifarnik artikala otvoren za objekat stavke (parametar ART_CEN = 1).
 * Baza ne cuva cene po objektu, pa je lista ista kao u ArtikliSkracenoFrame.
 */
public class ArtikliSkracenoCenFrame extends ArtikliSkracenoFrame {

    public ArtikliSkracenoCenFrame(Class klasaKontrolera, FormController forma, GridController grid,
            String metodaPrimKey, String metodaEnter, String sifra, String tabela, String polje, int objektiId) {
        super(klasaKontrolera, forma, grid, metodaPrimKey, metodaEnter, sifra, tabela, polje);
    }
}
