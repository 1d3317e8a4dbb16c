/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.form.client;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JPanel;
import org.openswing.swing.client.ComboBoxVOControl;
import org.openswing.swing.client.DeleteButton;
import org.openswing.swing.client.EditButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.InputControl;
import org.openswing.swing.client.InsertButton;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.client.SaveButton;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.util.java.Consts;
import org.openswing.swing.util.java.VOAccess;

/**
 * A panel whose input controls (found anywhere in its component tree, by attribute name) show and edit
 * one value object of the class given by setVOClassName. Loading and saving go through its
 * FormController; everything runs on the calling thread.
 */
public class Form extends JPanel {

    private String voClassName;
    private FormController controller = new FormController();
    private final VOModel model = new VOModel();
    private int mode = Consts.READONLY;
    private ValueObject oldPersistentObject;
    private JButton insertButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton deleteButton;
    private JButton reloadButton;
    /** Controls whose change is being validated: a change they report meanwhile is ignored. */
    private final Set<InputControl> validating = new HashSet<>();
    private GridControl linkedGrid;
    private String[] linkedFormAttributes;
    private boolean reloadGridAfterFormInsert;
    private boolean reloadGridAfterFormUpdate;
    private boolean reloadGridAfterFormDelete;
    private int rowIndexToSelectAfterReloading;

    public void setVOClassName(String voClassName) {
        this.voClassName = voClassName;
        model.setValueObject(newValueObject());
    }

    public void setFormController(FormController controller) {
        this.controller = controller;
    }

    /**
     * Links the form to the grid whose rows it edits: after a save (insert / update) or a delete, as
     * the flags say, and after the controller's afterXXX callback, the grid is reloaded and the row
     * whose linkedFormAttributes equal the form's value object is selected; when none does, the row
     * rowIndexToSelectAfterReloading (-1: the grid's own choice stays).
     */
    public void linkGrid(GridControl grid, String[] linkedFormAttributes, boolean reloadGridAfterFormInsert,
            boolean reloadGridAfterFormUpdate, boolean reloadGridAfterFormDelete, int rowIndexToSelectAfterReloading) {
        this.linkedGrid = grid;
        this.linkedFormAttributes = linkedFormAttributes;
        this.reloadGridAfterFormInsert = reloadGridAfterFormInsert;
        this.reloadGridAfterFormUpdate = reloadGridAfterFormUpdate;
        this.reloadGridAfterFormDelete = reloadGridAfterFormDelete;
        this.rowIndexToSelectAfterReloading = rowIndexToSelectAfterReloading;
    }

    /** Reloads the linked grid (when reload is true) and selects the form's row in it. */
    private void reloadLinkedGrid(boolean reload) {
        if (linkedGrid == null || !reload) {
            return;
        }
        ValueObject vo = model.getValueObject();
        linkedGrid.reloadData();
        int row = rowIndexToSelectAfterReloading;
        for (int i = 0; i < linkedGrid.getVOListTableModel().getRowCount(); i++) {
            ValueObject gridVO = linkedGrid.getVOListTableModel().getObjectForRow(i);
            boolean same = true;
            for (String attr : linkedFormAttributes) {
                same &= Objects.equals(VOAccess.get(vo, attr), VOAccess.get(gridVO, attr));
            }
            if (same) {
                row = i;
                break;
            }
        }
        if (row >= 0) {
            linkedGrid.setRowSelectionInterval(row, row);
        }
    }

    public VOModel getVOModel() {
        return model;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Changes the mode. INSERT (also when already inserting) starts a new value object that the
     * controller's createPersistentObject fills; EDIT keeps a copy of the value object as it was.
     */
    public void setMode(int newMode) {
        if (newMode == Consts.INSERT) {
            ValueObject vo = newValueObject();
            try {
                controller.createPersistentObject(vo);
            } catch (RuntimeException ex) {
                showError(ex);
            }
            model.setValueObject(vo);
            pull();
        } else if (newMode == Consts.EDIT && mode != Consts.EDIT) {
            oldPersistentObject = copyOf(model.getValueObject());
        }
        changeMode(newMode);
    }

    private void changeMode(int newMode) {
        mode = newMode;
        applyMode();
        controller.modeChanged(newMode);
    }

    /** Enables the controls and buttons as the mode wants. */
    private void applyMode() {
        boolean ro = mode == Consts.READONLY;
        for (InputControl c : controls()) {
            c.setEnabled(mode == Consts.INSERT ? c.isEnabledOnInsert() : mode == Consts.EDIT && c.isEnabledOnEdit());
        }
        enable(insertButton, ro);
        enable(editButton, ro);
        enable(deleteButton, ro);
        enable(reloadButton, true);
        enable(saveButton, !ro);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        applyMode();
    }

    private static void enable(JButton b, boolean enabled) {
        if (b != null) {
            b.setEnabled(enabled);
        }
    }

    /** Leaves INSERT/EDIT, then loads the value object again. */
    public void reload() {
        if (mode != Consts.READONLY) {
            changeMode(Consts.READONLY);
        }
        executeReload();
    }

    /** Loads the value object through the controller and shows it; on an error the old one stays. */
    public void executeReload() {
        Response r;
        try {
            r = controller.loadData(voClass());
        } catch (RuntimeException ex) {
            r = new ErrorResponse(String.valueOf(ex));
        }
        boolean error = r == null || r.isError();
        if (error) {
            showError(r == null ? null : r.getErrorMessage());
        } else if (r instanceof VOResponse && ((VOResponse) r).getVo() instanceof ValueObject) {
            model.setValueObject((ValueObject) ((VOResponse) r).getVo());
            pull();
        }
        controller.loadDataCompleted(error);
        controller.afterReloadData();
    }

    /** The InsertButton's action: asks beforeInsertData, then starts a new value object. */
    public void insert() {
        if (controller.beforeInsertData(this)) {
            setMode(Consts.INSERT);
        }
    }

    /** INSERT mode with a copy of the value object shown (createPersistentObject is not called). */
    public void copy() {
        ValueObject vo = copyOf(model.getValueObject());
        model.setValueObject(vo);
        pull();
        changeMode(Consts.INSERT);
    }

    private void edit() {
        if (controller.beforeEditData(this)) {
            setMode(Consts.EDIT);
        }
    }

    /** The SaveButton's action: insertRecord or updateRecord; true when saved. */
    public boolean save() {
        if (mode == Consts.READONLY) {
            return false;
        }
        for (InputControl c : controls()) {
            controlCommitted(c, false);
        }
        int savedMode = mode;
        ValueObject vo = model.getValueObject();
        Response r;
        try {
            r = savedMode == Consts.INSERT ? controller.insertRecord(vo)
                    : controller.updateRecord(oldPersistentObject != null ? oldPersistentObject : copyOf(vo), vo);
        } catch (Exception ex) {
            r = new ErrorResponse(ex.getMessage() != null ? ex.getMessage() : String.valueOf(ex));
        }
        if (r == null || r.isError()) {
            showError(r == null ? null : r.getErrorMessage());
            return false;
        }
        if (r instanceof VOResponse && ((VOResponse) r).getVo() instanceof ValueObject) {
            model.setValueObject((ValueObject) ((VOResponse) r).getVo());
        }
        pull();
        changeMode(Consts.READONLY);
        oldPersistentObject = null;
        if (savedMode == Consts.INSERT) {
            controller.afterInsertData(this);
            controller.afterInsertData();
            reloadLinkedGrid(reloadGridAfterFormInsert);
        } else {
            controller.afterEditData();
            reloadLinkedGrid(reloadGridAfterFormUpdate);
        }
        return true;
    }

    private void delete() {
        if (!controller.beforeDeleteData(this)) {
            return;
        }
        Response r;
        try {
            r = controller.deleteRecord(model.getValueObject());
        } catch (Exception ex) {
            r = new ErrorResponse(ex.getMessage() != null ? ex.getMessage() : String.valueOf(ex));
        }
        if (r == null || r.isError()) {
            showError(r == null ? null : r.getErrorMessage());
        } else {
            controller.afterDeleteData();
            reloadLinkedGrid(reloadGridAfterFormDelete);
        }
    }

    /** Empties the controls: a fresh value object is shown. */
    public void cleanUp() {
        model.setValueObject(newValueObject());
        pull();
    }

    /** Shows the value object in every control. */
    public void pull() {
        ValueObject vo = model.getValueObject();
        for (InputControl c : controls()) {
            c.setValue(VOAccess.get(vo, c.getAttributeName()));
        }
    }

    /** Shows attributeName of the value object in its controls. */
    public void pull(String attributeName) {
        ValueObject vo = model.getValueObject();
        for (InputControl c : controls()) {
            if (attributeName.equals(c.getAttributeName())) {
                c.setValue(VOAccess.get(vo, attributeName));
            }
        }
    }

    /** Copies what the user changed in the controls into the value object (without validation). */
    public void push() {
        ValueObject vo = model.getValueObject();
        for (InputControl c : controls()) {
            if (c.isChanged()) {
                try {
                    VOAccess.set(vo, c.getAttributeName(), c.getValue());
                    if (c instanceof ComboBoxVOControl) {
                        ((ComboBoxVOControl) c).getLinkedValues().forEach((attr, v) -> VOAccess.set(vo, attr, v));
                    }
                } catch (RuntimeException ex) {
                    // not a value of the attribute's type: the value object keeps its own
                }
            }
        }
    }

    /**
     * A control reports a committed change (always = even when it looks unchanged, e.g. a chosen combo
     * item). In INSERT/EDIT the controller's validateControl decides: true writes the value (and a
     * combo's linked attributes) into the value object, false shows the old value again.
     */
    public void controlCommitted(InputControl c, boolean always) {
        String attr = c.getAttributeName();
        if (attr == null || validating.contains(c) || (mode == Consts.READONLY && !always)
                || (!always && !c.isChanged())) {
            return;
        }
        ValueObject vo = model.getValueObject();
        Object newValue;
        try {
            Class<?> type = VOAccess.getType(vo.getClass(), attr);
            newValue = type == null ? c.getValue() : VOAccess.convert(c.getValue(), type);
        } catch (RuntimeException ex) {
            pull(attr);
            return;
        }
        validating.add(c);
        try {
            boolean ok = true;
            if (mode != Consts.READONLY) {
                try {
                    ok = controller.validateControl(attr, VOAccess.get(vo, attr), newValue);
                } catch (RuntimeException ex) {
                    showError(ex);
                    ok = false;
                }
            }
            if (ok) {
                VOAccess.set(vo, attr, newValue);
                if (c instanceof ComboBoxVOControl) {
                    for (Map.Entry<String, Object> e : ((ComboBoxVOControl) c).getLinkedValues().entrySet()) {
                        VOAccess.set(vo, e.getKey(), e.getValue());
                        pull(e.getKey());
                    }
                }
            }
            pull(attr);
        } finally {
            validating.remove(c);
        }
    }

    public void setInsertButton(InsertButton b) {
        insertButton = b;
        button(b, this::insert);
    }

    public void setEditButton(EditButton b) {
        editButton = b;
        button(b, this::edit);
    }

    public void setSaveButton(SaveButton b) {
        saveButton = b;
        button(b, this::save);
    }

    public void setDeleteButton(DeleteButton b) {
        deleteButton = b;
        button(b, this::delete);
    }

    public void setReloadButton(ReloadButton b) {
        reloadButton = b;
        button(b, this::reload);
    }

    private void button(JButton b, Runnable action) {
        if (b != null) {
            b.addActionListener(e -> action.run());
        }
        applyMode();
    }

    /** The bound controls: input controls with an attribute name anywhere inside this form. */
    private List<InputControl> controls() {
        List<InputControl> list = new ArrayList<>();
        collect(this, list);
        return list;
    }

    private static void collect(Container parent, List<InputControl> list) {
        for (Component c : parent.getComponents()) {
            if (c instanceof InputControl) {
                if (((InputControl) c).getAttributeName() != null) {
                    list.add((InputControl) c);
                }
            } else if (c instanceof Container && !(c instanceof Form)) {
                collect((Container) c, list);
            }
        }
    }

    private Class<?> voClass() {
        try {
            return Class.forName(voClassName);
        } catch (ClassNotFoundException | NullPointerException ex) {
            throw new IllegalStateException("Form value object class: " + voClassName, ex);
        }
    }

    private ValueObject newValueObject() {
        try {
            return (ValueObject) voClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + voClassName, ex);
        }
    }

    private static ValueObject copyOf(ValueObject vo) {
        return vo == null ? null : (ValueObject) vo.clone();
    }

    private void showError(Object message) {
        String text = message instanceof Throwable ? String.valueOf(((Throwable) message).getMessage()) : (String) message;
        OptionPane.showMessageDialog(this, text == null || text.isEmpty() ? "Greška" : text, "Greška",
                OptionPane.ERROR_MESSAGE);
    }
}
