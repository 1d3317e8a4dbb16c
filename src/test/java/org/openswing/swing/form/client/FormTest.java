/*
 * Exercises a Form bound to ArtikalVO through Kontroler, a controller that records each callback
 * in pozivi. The setup builds the form on the Swing event thread with text, date, numeric and
 * combo controls (two of them nested in an inner panel) and starts it READONLY. The first test
 * reloads, edits with a rejected value and then an accepted one, and saves. The second inserts,
 * picks a combo item whose linked attributes are copied, types a name and saves. Assertions check
 * the shown text, the form's value object and the exact order of controller callbacks.
 */
package org.openswing.swing.form.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.DateControl;
import org.openswing.swing.client.EditButton;
import org.openswing.swing.client.InsertButton;
import org.openswing.swing.client.NumericControl;
import org.openswing.swing.client.SaveButton;
import org.openswing.swing.client.TextControl;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.receive.java.ValueObjectImpl;
import org.openswing.swing.util.java.Consts;

/** A Form bound to a small value object: reload, insert, validation, save, combo links. */
public class FormTest {

    /**
     * The value object the form edits; its attribute names match the controls' attribute names,
     * while grupaNaziv is filled only through the combo's second link.
     */
    public static class ArtikalVO extends ValueObjectImpl {
        private Integer id;
        private String naziv;
        private Date datum;
        private BigDecimal cena;
        /**
         * Primitive int, so a new object holds 0 here, which is why the insert test expects the
         * validation entry "validate grupaId 0->2".
         */
        private int grupaId;
        private String grupaNaziv;

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public String getNaziv() { return naziv; }
        public void setNaziv(String naziv) { this.naziv = naziv; }
        public Date getDatum() { return datum; }
        public void setDatum(Date datum) { this.datum = datum; }
        public BigDecimal getCena() { return cena; }
        public void setCena(BigDecimal cena) { this.cena = cena; }
        public int getGrupaId() { return grupaId; }
        public void setGrupaId(int grupaId) { this.grupaId = grupaId; }
        public String getGrupaNaziv() { return grupaNaziv; }
        public void setGrupaNaziv(String grupaNaziv) { this.grupaNaziv = grupaNaziv; }
    }

    /**
     * A combo lookup item: sifra is the foreign key written into grupaId, and ime is copied into
     * grupaNaziv.
     */
    public static class GrupaVO extends ValueObjectImpl {
        private int sifra;
        private String ime;

        public GrupaVO() {
        }

        GrupaVO(int sifra, String ime) {
            this.sifra = sifra;
            this.ime = ime;
        }

        public int getSifra() { return sifra; }
        public void setSifra(int sifra) { this.sifra = sifra; }
        public String getIme() { return ime; }
        public void setIme(String ime) { this.ime = ime; }
    }

    /** Records the callbacks; refuses a name "X"; answers inserts with a new id. */
    static class Kontroler extends FormController {
        /**
         * Holds each callback's entry in call order; the tests compare either the whole list or
         * its last two entries.
         */
        final List<String> pozivi = new ArrayList<>();
        /**
         * Keeps the old value object last passed to updateRecord.
         */
        ValueObject stari;

        @Override
        public Response loadData(Class c) {
            // Every reload returns the same row: id 7, Mleko, 2026-03-04, 12.50.
            pozivi.add("loadData");
            ArtikalVO vo = new ArtikalVO();
            vo.setId(7);
            vo.setNaziv("Mleko");
            vo.setDatum(Date.valueOf("2026-03-04"));
            vo.setCena(new BigDecimal("12.50"));
            return new VOResponse(vo);
        }

        @Override
        public void createPersistentObject(ValueObject vo) {
            // Sets a default date on the fresh object; the insert test then expects the date field
            // to show 01.01.2026.
            pozivi.add("createPersistentObject");
            ((ArtikalVO) vo).setDatum(Date.valueOf("2026-01-01"));
        }

        @Override
        public boolean validateControl(String attr, Object oldValue, Object newValue) {
            // The entry is built before deciding, so rejected values are logged too; a null old
            // value prints as "null", as in "validate naziv null->Sok".
            pozivi.add("validate " + attr + " " + oldValue + "->" + newValue);
            // Only the exact string "X" is refused; the edit test expects the text to fall back to
            // Mleko and the value object to stay unchanged.
            return !"X".equals(newValue);
        }

        @Override
        public Response insertRecord(ValueObject vo) {
            // Assigns id 99 on the same object and returns it, so the insert test can assert the
            // form keeps that instance with id 99.
            pozivi.add("insertRecord " + ((ArtikalVO) vo).getNaziv());
            ((ArtikalVO) vo).setId(99);
            return new VOResponse(vo);
        }

        @Override
        public Response updateRecord(ValueObject old, ValueObject vo) {
            // Logs old and new names, so after editing Mleko into Jogurt the entry reads
            // "updateRecord Mleko->Jogurt".
            pozivi.add("updateRecord " + ((ArtikalVO) old).getNaziv() + "->" + ((ArtikalVO) vo).getNaziv());
            stari = old;
            return new VOResponse(vo);
        }

        @Override
        public void afterInsertData() {
            pozivi.add("afterInsertData");
        }

        @Override
        public void afterEditData() {
            pozivi.add("afterEditData");
        }
    }

    private Form form;
    private Kontroler kontroler;
    private TextControl naziv;
    private DateControl datum;
    private NumericControl cena;
    private ComboBoxVOControl grupa;
    /**
     * The buttons are created with the test instance and handed to the form in setup; the tests
     * drive modes by clicking them.
     */
    private final InsertButton insert = new InsertButton();
    private final EditButton edit = new EditButton();
    private final SaveButton save = new SaveButton();

    @BeforeEach
    void forma() throws Exception {
        // invokeAndWait builds and wires every component on the Swing event thread and returns
        // only when that is done.
        SwingUtilities.invokeAndWait(() -> {
            form = new Form();
            form.setVOClassName(ArtikalVO.class.getName());
            kontroler = new Kontroler();
            form.setFormController(kontroler);
            form.setInsertButton(insert);
            form.setEditButton(edit);
            form.setSaveButton(save);
            naziv = new TextControl();
            naziv.setAttributeName("naziv");
            datum = new DateControl();
            datum.setAttributeName("datum");
            cena = new NumericControl();
            cena.setAttributeName("cena");
            grupa = new ComboBoxVOControl();
            grupa.setAttributeName("grupaId");
            // The chosen item's sifra becomes the control's value, which the form stores in
            // grupaId.
            grupa.setForeignKeyAttributeName("sifra");
            grupa.setComboValueObjectClassName(GrupaVO.class.getName());
            grupa.setComboDataLocator(new ItemsDataLocator() {
                @Override
                public Response loadData(Class c) {
                    // Two items, so index 1 is sifra 2 with ime "Pice".
                    List<GrupaVO> l = List.of(new GrupaVO(1, "Hrana"), new GrupaVO(2, "Pice"));
                    return new VOListResponse(l, false, l.size());
                }
            });
            // These links copy sifra into grupaId and ime into grupaNaziv whenever an item is
            // chosen.
            grupa.addCombo2ParentLink("sifra", "grupaId");
            grupa.addCombo2ParentLink("ime", "grupaNaziv");
            JPanel unutra = new JPanel(); // controls are found anywhere in the form's tree
            unutra.add(datum);
            unutra.add(cena);
            form.add(naziv);
            form.add(unutra);
            form.add(grupa);
            // Starting READONLY means each test must click edit or insert before any typing is
            // accepted.
            form.setMode(Consts.READONLY);
        });
    }

    /**
     * Types into the control's first child, which must be a JTextField, and fires its action event
     * so the value is committed as if Enter were pressed.
     */
    private static void kucaj(TextControl c, String tekst) {
        JTextField f = (JTextField) c.getComponent(0);
        f.setText(tekst);
        f.postActionEvent();
    }

    /**
     * Reads the form's current value object, the one its controls write into.
     */
    private ArtikalVO vo() {
        return (ArtikalVO) form.getVOModel().getValueObject();
    }

    @Test
    void ucitavanjeIIzmenaSaOdbijenomVrednoscu() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // reload calls Kontroler.loadData; the date is shown as dd.MM.yyyy and the price keeps
            // its scale of 12.50.
            form.reload();
            assertEquals("Mleko", naziv.getText());
            assertEquals("04.03.2026", ((JTextField) datum.getComponent(0)).getText());
            assertEquals(new BigDecimal("12.50"), cena.getValue());

            edit.doClick();
            assertEquals(Consts.EDIT, form.getMode());
            // The controller refuses "X", so both the field and the value object must still hold
            // Mleko.
            kucaj(naziv, "X");
            assertEquals("Mleko", naziv.getText());
            assertEquals("Mleko", vo().getNaziv());
            kucaj(naziv, "Jogurt");
            assertEquals("Jogurt", vo().getNaziv());
            assertTrue(kontroler.pozivi.contains("validate naziv Mleko->Jogurt"));

            // Saving in EDIT mode calls updateRecord and then afterEditData; only the last two
            // entries are checked because loadData and the validations come earlier.
            save.doClick();
            assertEquals(Consts.READONLY, form.getMode());
            assertEquals(List.of("updateRecord Mleko->Jogurt", "afterEditData"),
                    kontroler.pozivi.subList(kontroler.pozivi.size() - 2, kontroler.pozivi.size()));
        });
    }

    @Test
    void unosNovogRedaSaIzboromIzKomba() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Entering INSERT mode calls only createPersistentObject, so the new object has no id
            // yet but does have the default date.
            insert.doClick();
            assertEquals(Consts.INSERT, form.getMode());
            assertEquals(List.of("createPersistentObject"), kontroler.pozivi);
            assertNull(vo().getId());
            assertEquals("01.01.2026", ((JTextField) datum.getComponent(0)).getText());

            // Choosing index 1 commits at once: grupaId becomes 2 through the foreign key and
            // grupaNaziv "Pice" through the link.
            grupa.setSelectedIndex(1);
            assertEquals(2, vo().getGrupaId());
            assertEquals("Pice", vo().getGrupaNaziv());
            assertEquals(2, ((JComboBox<?>) grupa.getComponent(0)).getItemCount());

            kucaj(naziv, "Sok");
            ArtikalVO unet = vo();
            // save returns true, and the form keeps the same object, now carrying id 99 from
            // insertRecord.
            assertTrue(form.save());
            assertSame(unet, vo());
            assertEquals(99, vo().getId());
            assertEquals(Consts.READONLY, form.getMode());
            // Validations appear in the order the values were set (combo first, then the name),
            // followed by the insert callbacks.
            assertEquals(List.of("createPersistentObject", "validate grupaId 0->2", "validate naziv null->Sok",
                    "insertRecord Sok", "afterInsertData"), kontroler.pozivi);
        });
    }
}
