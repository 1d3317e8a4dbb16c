/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.export.java;

import java.util.ArrayList;
import java.util.List;

/** Options of one export: one entry per exported component (here: one GridExportOptions). */
public class ExportOptions {

    private final List componentsExportOptions = new ArrayList();

    public ExportOptions(GridExportOptions gridOptions) {
        componentsExportOptions.add(gridOptions);
    }

    public List getComponentsExportOptions() {
        return componentsExportOptions;
    }
}
