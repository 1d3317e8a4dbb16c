/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.permissions.java;

import java.util.HashMap;
import java.util.Map;

/** Which of insert/edit/delete a function id allows; the program builds it but grants everything. */
public class ButtonsAuthorizations {

    private final Map<String, boolean[]> authorizations = new HashMap<>();

    public void addButtonAuthorization(String functionId, boolean isInsertEnabled, boolean isEditEnabled,
            boolean isDeleteEnabled) {
        authorizations.put(functionId, new boolean[] {isInsertEnabled, isEditEnabled, isDeleteEnabled});
    }
}
