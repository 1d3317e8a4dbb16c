/*
 * Loads one partner's note by id and shows it in a read-only, word-wrapped text area inside a
 * scroll pane.
 */
package org.alrorex.sifarnici.partneri;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrorex.api.Konekcija;
import org.openide.util.Exceptions;

/** Beleska (partneri.beleska) jednog partnera, samo za citanje. */
public class PartneriNotesFrame extends JPanel {

    public PartneriNotesFrame(int partneriId) {
        JTextArea beleska = new JTextArea();
        beleska.setEditable(false);
        beleska.setLineWrap(true);
        beleska.setWrapStyleWord(true);
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement stmt = conn.prepareStatement("SELECT partneri.beleska FROM partneri WHERE partneri.partneri_id = ?")) {
            stmt.setInt(1, partneriId);
            try (ResultSet rset = stmt.executeQuery()) {
                // An unknown id or a null note leaves the area empty.
                if (rset.next() && rset.getString(1) != null) {
                    beleska.setText(rset.getString(1));
                }
            }
        } catch (SQLException ex) {
            // Rolls back after a failed query so the transaction is not left failed. A rollback
            // error is ignored, and the original exception is printed.
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            Exceptions.printStackTrace(ex);
        }
        setLayout(new BorderLayout());
        JScrollPane skrol = new JScrollPane(beleska);
        skrol.setPreferredSize(new Dimension(450, 250));
        add(skrol, BorderLayout.CENTER);
    }
}
