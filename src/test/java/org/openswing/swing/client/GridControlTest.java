/*
 * Tests GridControl with Kontroler acting as both controller and data locator over an in-memory
 * list of three Red rows. napravi builds the grid on the EDT, wires the edit, save, delete and
 * filter buttons, adds three columns named after Red's properties and loads once. Each test then
 * acts through a button or a selection and checks what the controller recorded in dogadjaji and
 * its update and delete fields. The order in which columns are added fixes the model indexes: 0 is
 * sifra, 1 is broj and 2 is kolicina.
 */
package org.openswing.swing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObjectImpl;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.columns.client.DecimalColumn;
import org.openswing.swing.table.columns.client.IntegerColumn;
import org.openswing.swing.table.columns.client.TextColumn;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;

/** A grid over an in-memory locator: loading, filtering, selection, edit + save, delete. */
public class GridControlTest {

    /**
     * The grid is given this class by name and reads and writes rows through the getter and setter
     * pairs, so the public no-argument constructor and the property names must match the column
     * names.
     */
    public static class Red extends ValueObjectImpl {
        private String sifra;
        private Integer broj;
        private BigDecimal kolicina;

        public Red() {
        }

        /**
         * kolicina is built from a string so the value keeps its exact decimal form; "1.5" stays
         * 1.5 with scale 1.
         */
        Red(String sifra, Integer broj, String kolicina) {
            this.sifra = sifra;
            this.broj = broj;
            this.kolicina = new BigDecimal(kolicina);
        }

        public String getSifra() { return sifra; }
        public void setSifra(String sifra) { this.sifra = sifra; }
        public Integer getBroj() { return broj; }
        public void setBroj(Integer broj) { this.broj = broj; }
        public BigDecimal getKolicina() { return kolicina; }
        public void setKolicina(BigDecimal kolicina) { this.kolicina = kolicina; }
    }

    /** Serves the rows that pass the "sifra" (like) and "broj" (>=) filters, and records the callbacks. */
    static class Kontroler extends GridController implements GridDataLocator {
        /**
         * The list is mutable because deleteRecords removes rows from it, so a later load no
         * longer returns deleted rows.
         */
        final List<Red> baza = new ArrayList<>(List.of(new Red("A", 1, "1.5"), new Red("B", 2, "2"), new Red("C", 3, "3")));
        final List<String> dogadjaji = new ArrayList<>();
        /**
         * This field and the ones below hold the last arguments the grid passed to each callback,
         * and stay null until that callback runs.
         */
        Map lastFilters;
        int[] updRows;
        ArrayList updOld;
        ArrayList updNew;
        ArrayList deleted;

        @Override
        public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList sortCols, ArrayList sortDirs,
                Class voType, Map other) {
            lastFilters = filteredColumns;
            // The filter map is keyed by column name, and only the first clause of each column is
            // used.
            FilterWhereClause[] s = (FilterWhereClause[]) filteredColumns.get("sifra");
            FilterWhereClause[] b = (FilterWhereClause[]) filteredColumns.get("broj");
            List<Red> rows = new ArrayList<>();
            for (Red r : baza) {
                // A row passes when its code contains the sifra value and its broj is at least the
                // broj value. With "C" and 2, A fails both tests, B fails sifra and only C is
                // returned.
                if ((s == null || r.getSifra().contains((String) s[0].getValue()))
                        && (b == null || r.getBroj() >= (Integer) b[0].getValue())) {
                    rows.add(r);
                }
            }
            // moreRows is false and the length is the row count, so the grid treats this as the
            // whole result and asks for no further block.
            return new VOListResponse(rows, false, rows.size());
        }

        @Override
        public void rowChanged(int row) {
            dogadjaji.add("rowChanged " + row);
        }

        @Override
        public void loadDataCompleted(boolean error) {
            dogadjaji.add("loadDataCompleted " + error);
        }

        @Override
        public boolean validateCell(int row, String attr, Object oldValue, Object newValue) {
            // The value "los" is refused; any other value is accepted.
            return !"los".equals(newValue);
        }

        @Override
        public Response updateRecords(int[] rows, ArrayList oldVOs, ArrayList vos) {
            updRows = rows;
            updOld = oldVOs;
            updNew = vos;
            // The new objects are returned as saved, and baza itself is not changed.
            return new VOListResponse(vos, false, vos.size());
        }

        @Override
        public void afterEditGrid(GridControl grid) {
            dogadjaji.add("afterEditGrid");
        }

        @Override
        public Response deleteRecords(ArrayList vos) {
            deleted = vos;
            // The deleted rows are taken out of baza, so a later load would not return them.
            baza.removeAll(vos);
            return new VOResponse(Boolean.TRUE);
        }

        @Override
        public void afterDeleteGrid() {
            dogadjaji.add("afterDeleteGrid");
        }
    }

    private GridControl grid;
    private Kontroler k;
    private final EditButton edit = new EditButton();
    private final SaveButton save = new SaveButton();
    private final DeleteButton delete = new DeleteButton();
    private final FilterButton filter = new FilterButton();

    @BeforeEach
    void napravi() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            k = new Kontroler();
            grid = new GridControl();
            // With automatic loading off, data is loaded only by the reloadData call at the end of
            // napravi, after the columns exist.
            grid.setAutoLoadData(false);
            grid.setValueObjectClassName(Red.class.getName());
            grid.setController(k);
            grid.setGridDataLocator(k);
            grid.setEditButton(edit);
            grid.setSaveButton(save);
            grid.setDeleteButton(delete);
            grid.setFilterButton(filter);
            TextColumn sifra = new TextColumn();
            sifra.setColumnName("sifra");
            sifra.setColumnFilterable(true);
            // Only sifra can be changed in edit mode, and the edit test writes only to that
            // column.
            sifra.setEditableOnEdit(true);
            IntegerColumn broj = new IntegerColumn();
            broj.setColumnName("broj");
            broj.setColumnFilterable(true);
            DecimalColumn kolicina = new DecimalColumn();
            kolicina.setColumnName("kolicina");
            grid.getColumnContainer().add(sifra);
            grid.getColumnContainer().add(broj);
            grid.getColumnContainer().add(kolicina);
            // The first load happens here, so every test starts with the three rows loaded and row
            // 0 selected.
            grid.reloadData();
        });
    }

    @Test
    void reloadShowsTheRowsInColumnOrder() {
        assertEquals(3, grid.getVOListTableModel().getRowCount());
        assertEquals("B", grid.getVOListTableModel().getValueAt(1, 0));
        assertEquals(3, grid.getVOListTableModel().getValueAt(2, 1));
        assertEquals(new BigDecimal("1.5"), grid.getVOListTableModel().getValueAt(0, 2));
        // One load selects row 0 once and then reports completion with no error, in that order.
        assertEquals(List.of("rowChanged 0", "loadDataCompleted false"), k.dogadjaji);
        assertEquals(0, grid.getSelectedRow());
    }

    @Test
    void filterFromTheDialogReachesLoadData() throws Exception {
        // invokeLater returns at once, so the test thread can look for the dialog while the click
        // is still running on the EDT. The search tries 100 times at 50 ms intervals, about 5
        // seconds in all.
        SwingUtilities.invokeLater(filter::doClick);
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Filter".equals(((JDialog) w).getTitle())) {
                    dialog = (JDialog) w;
                }
            }
        }
        assertNotNull(dialog, "filter dialog");
        JDialog d = dialog;
        // The fields are found by the component names the dialog gives them, "sifra" and
        // "broj.od", and the button by its label.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(d, "sifra")).setText("C");
            ((JTextField) find(d, "broj.od")).setText("2");
            ((JButton) find(d, "U redu")).doClick();
        });
        // The empty task waits until the events queued by the OK click have run, so the reload has
        // finished before the results are read.
        SwingUtilities.invokeAndWait(() -> { });
        FilterWhereClause[] s = (FilterWhereClause[]) k.lastFilters.get("sifra");
        FilterWhereClause[] b = (FilterWhereClause[]) k.lastFilters.get("broj");
        assertEquals("like", s[0].getOperator());
        assertEquals("C", s[0].getValue());
        assertEquals(">=", b[0].getOperator());
        // The value arrives as an Integer because the filter is on an IntegerColumn, which is what
        // the >= comparison in loadData casts to.
        assertEquals(2, b[0].getValue());
        assertEquals(1, grid.getVOListTableModel().getRowCount());
        assertEquals("C", grid.getVOListTableModel().getValueAt(0, 0));
    }

    @Test
    void selectingARowFiresRowChangedOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            k.dogadjaji.clear();
            // Selecting the same row twice fires one callback, and clearing the selection fires
            // one more, with -1.
            grid.setRowSelectionInterval(2, 2);
            grid.setRowSelectionInterval(2, 2);
            grid.setRowSelectionInterval(-1, -1);
        });
        assertEquals(List.of("rowChanged 2", "rowChanged -1"), k.dogadjaji);
        assertEquals(-1, grid.getSelectedRow());
    }

    @Test
    void editAndSaveSendOldAndNewObjectsToUpdateRecords() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            edit.doClick();
            assertEquals(Consts.EDIT, grid.getMode());
            // With a null name, find returns the first JTable inside the grid, which is the table
            // the edits go into.
            JTable t = (JTable) find(grid, null);
            t.setValueAt("los", 1, 0); // refused by validateCell
            t.setValueAt("BB", 1, 0);
            save.doClick();
        });
        assertEquals(1, k.updRows.length);
        // Only row 1 was changed, so the update reports that one index with its old and new
        // objects.
        assertEquals(1, k.updRows[0]);
        assertEquals("B", ((Red) k.updOld.get(0)).getSifra());
        assertEquals("BB", ((Red) k.updNew.get(0)).getSifra());
        // A successful save returns the grid to read-only mode.
        assertEquals(Consts.READONLY, grid.getMode());
        assertTrue(k.dogadjaji.contains("afterEditGrid"));
    }

    @Test
    void deleteSendsTheSelectedObjectToDeleteRecords() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            grid.setRowSelectionInterval(1, 1);
            delete.doClick();
        });
        assertEquals("B", ((Red) k.deleted.get(0)).getSifra());
        // A and C remain, so index 1 now holds C.
        assertEquals(2, grid.getVOListTableModel().getRowCount());
        assertEquals("C", grid.getVOListTableModel().getValueAt(1, 0));
        assertTrue(k.dogadjaji.contains("afterDeleteGrid"));
    }

    /** The component named (or a button labelled) name, or with name null the first JTable. */
    private static Component find(Container c, String name) {
        // The search is depth-first and matches on the component's name or, for a JButton, its
        // text.
        for (Component x : c.getComponents()) {
            if (name == null ? x instanceof JTable
                    : name.equals(x.getName()) || x instanceof JButton && name.equals(((JButton) x).getText())) {
                return x;
            }
            if (x instanceof Container) {
                Component f = find((Container) x, name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
