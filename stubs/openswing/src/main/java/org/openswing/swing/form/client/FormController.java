/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.form.client;

import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.ValueObject;

/** Callbacks of a Form; every one has a default, a subclass overrides what it needs. */
public class FormController {

    public Response loadData(Class valueObjectClass) {
        return new ErrorResponse("loadData is not implemented");
    }

    public void loadDataCompleted(boolean error) {
    }

    public void afterReloadData() {
    }

    public void createPersistentObject(ValueObject persistentObject) {
    }

    /** Called before a user's change of a control reaches the value object; false keeps the old value. */
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        return true;
    }

    public void modeChanged(int currentMode) {
    }

    public boolean beforeInsertData(Form form) {
        return true;
    }

    public Response insertRecord(ValueObject newPersistentObject) throws Exception {
        return new ErrorResponse("insertRecord is not implemented");
    }

    public void afterInsertData(Form form) {
    }

    public void afterInsertData() {
    }

    public boolean beforeEditData(Form form) {
        return true;
    }

    public Response updateRecord(ValueObject oldPersistentObject, ValueObject persistentObject) throws Exception {
        return new ErrorResponse("updateRecord is not implemented");
    }

    public void afterEditData() {
    }

    public boolean beforeDeleteData(Form form) {
        return true;
    }

    public Response deleteRecord(ValueObject persistentObject) throws Exception {
        return new ErrorResponse("deleteRecord is not implemented");
    }

    public void afterDeleteData() {
    }
}
