/*
 * Provides a searchable lookup panel: a text field on top and a read-only table below, where every
 * insert or removal of text reruns the query through ucitaj. ucitaj binds the given parameters,
 * then the "%text%" pattern, and fills the model with one more column than there are titles, the
 * hidden id in column 0. Enter in the field or in the table, or a double click on a row, goes
 * through odaberi. That reads the selected row's id and passes it to pozovi twice, first for the
 * primary-key method and then for the enter method.
 */
package org.alrorex.sifarnici;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import org.alrorex.api.Konekcija;
import org.openide.util.Exceptions;

/**
 * Skraceni sifarnik: polje za unos dela teksta i tabela redova koji ga sadrze.
 * Enter ili dupli klik na red javlja izbor pozivaocu: preko refleksije na datoj klasi
 * poziva njegove javne metode (int) cija su imena data (prvo "set primarni kljuc",
 * pa "odabran enter") sa id-jem izabranog reda. Prozor zatvara pozivalac.
 * Upit ima bar jedan parametar, poslednji, za uzorak ("%tekst%"); ispred njega idu dati parametri.
 * Prva kolona upita je id i ne prikazuje se.
 */
public abstract class SkraceniSifarnik extends JPanel {

    /**
     * Class in which both callback methods are looked up by name. It must declare or inherit
     * public methods that take exactly one int.
     */
    private final Class<?> klasaPozivaoca;
    /**
     * Instance on which the callbacks are invoked. Subclasses pass a form controller, or a grid
     * controller when there is no form.
     */
    private final Object pozivalac;
    private final String metodaPrimKey;
    private final String metodaEnter;
    private final String upit;
    /**
     * Bound to placeholders 1..n in order, so the pattern always goes to n+1. For example, {5}
     * gives setObject(1, 5) and the pattern at 2.
     */
    private final Object[] parametri;
    private final JTextField tekst = new JTextField();
    private final DefaultTableModel model;
    private final JTable tabela;

    protected SkraceniSifarnik(Class klasaPozivaoca, Object pozivalac, String metodaPrimKey, String metodaEnter,
            String sifra, String upit, Object[] parametri, String[] naslovi) {
        this.klasaPozivaoca = klasaPozivaoca;
        this.pozivalac = pozivalac;
        this.metodaPrimKey = metodaPrimKey;
        this.metodaEnter = metodaEnter;
        this.upit = upit;
        this.parametri = parametri;
        // Prepending "id" makes the model one column wider than the titles, matching the query's
        // leading id column. For example, three titles give four model columns, and ucitaj reads
        // result columns 1..4.
        String[] kolone = new String[naslovi.length + 1];
        kolone[0] = "id";
        System.arraycopy(naslovi, 0, kolone, 1, naslovi.length);
        // No cell is editable, so a double click does not start a cell editor and reaches the
        // mouse listener below as a selection.
        model = new DefaultTableModel(kolone, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        tabela = new JTable(model);
        // Removes the id only from the view's column model; the data model still holds it at index
        // 0, where odaberi reads it.
        tabela.removeColumn(tabela.getColumnModel().getColumn(0));
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setLayout(new BorderLayout());
        add(tekst, BorderLayout.NORTH);
        JScrollPane skrol = new JScrollPane(tabela);
        skrol.setPreferredSize(new Dimension(600, 350));
        add(skrol, BorderLayout.CENTER);

        // The text is set before the listener is attached, so it triggers no load; the explicit
        // ucitaj at the end of the constructor does the first load.
        tekst.setText(sifra == null ? "" : sifra);
        // Runs one query per keystroke. changedUpdate only reports attribute changes, which a
        // plain text field does not need to handle.
        tekst.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                ucitaj();
            }

            public void removeUpdate(DocumentEvent e) {
                ucitaj();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Enter u polju bira oznaceni red, strelica nadole prelazi u tabelu
        tekst.addActionListener(e -> odaberi());
        tekst.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "uTabelu");
        tekst.getActionMap().put("uTabelu", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                tabela.requestFocusInWindow();
            }
        });
        // Replaces the table's default Enter binding in this map, which would otherwise move the
        // selection to the next row.
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "odaberi");
        tabela.getActionMap().put("odaberi", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                odaberi();
            }
        });
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The rowAtPoint check keeps a double click below the last row from choosing the
                // row that is still selected.
                if (e.getClickCount() == 2 && tabela.rowAtPoint(e.getPoint()) != -1) {
                    odaberi();
                }
            }
        });
        ucitaj();
    }

    /** Puni tabelu redovima koji sadrze uneti tekst. */
    private void ucitaj() {
        // Clearing first means a failed query leaves an empty table rather than stale rows.
        model.setRowCount(0);
        // Only the statement and result set are closed here; the connection from Konekcija is left
        // open.
        Connection conn = Konekcija.uzmiKonekciju();
        try (PreparedStatement stmt = conn.prepareStatement(upit)) {
            int i = 1;
            for (Object parametar : parametri) {
                stmt.setObject(i++, parametar);
            }
            // Text "ab" becomes "%ab%". An empty field gives "%%", which matches every non-null
            // value.
            stmt.setString(i, "%" + tekst.getText() + "%");
            try (ResultSet rset = stmt.executeQuery()) {
                // Exactly as many result columns are read as the model has. Extra query columns
                // are ignored, and too few make getObject throw SQLException.
                int brojKolona = model.getColumnCount();
                while (rset.next()) {
                    Object[] red = new Object[brojKolona];
                    for (int k = 0; k < brojKolona; k++) {
                        red[k] = rset.getObject(k + 1);
                    }
                    model.addRow(red);
                }
            }
        } catch (SQLException ex) {
            // Rolls back so the connection's transaction is not left failed for later statements.
            // A failing rollback is ignored, and the original error is reported.
            try {
                conn.rollback();
            } catch (SQLException ex1) {
            }
            Exceptions.printStackTrace(ex);
        }
        // Selecting the first match lets Enter in the text field choose it without moving focus to
        // the table.
        if (model.getRowCount() > 0) {
            tabela.setRowSelectionInterval(0, 0);
        }
    }

    /** Javlja pozivaocu id oznacenog reda. */
    private void odaberi() {
        int red = tabela.getSelectedRow();
        if (red == -1) {
            return;
        }
        // Converts the view row to the model row; the two differ only when a row sorter is
        // installed. The id column must hold a Number, and intValue narrows wider values.
        int id = ((Number) model.getValueAt(tabela.convertRowIndexToModel(red), 0)).intValue();
        pozovi(metodaPrimKey, id);
        pozovi(metodaEnter, id);
    }

    private void pozovi(String metoda, int id) {
        try {
            // getMethod finds only public methods whose single parameter is the primitive int, so
            // an Integer parameter would not match. Errors are printed, not thrown, so a failed
            // first call does not stop the second.
            klasaPozivaoca.getMethod(metoda, int.class).invoke(pozivalac, id);
        } catch (NoSuchMethodException | IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        } catch (InvocationTargetException ex) {
            // Unwraps the cause so the stack trace shows the exception thrown inside the caller's
            // own method.
            Exceptions.printStackTrace(ex.getCause());
        }
    }
}
