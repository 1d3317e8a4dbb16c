/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.table.java;

import java.util.ArrayList;
import java.util.Map;
import org.openswing.swing.message.receive.java.Response;

/** Loads the rows of a grid: answers a VOListResponse or an ErrorResponse. */
public interface GridDataLocator {

    Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
            ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams);
}
