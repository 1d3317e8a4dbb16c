/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.message.receive.java;

import java.util.ArrayList;
import java.util.List;

/** A successful grid load: the rows. */
public class VOListResponse extends Response {

    private final List rows;
    private final boolean moreRows;
    private final int resultSetLength;

    public VOListResponse(List rows, boolean moreRows, int resultSetLength) {
        this.rows = rows == null ? new ArrayList() : rows;
        this.moreRows = moreRows;
        this.resultSetLength = resultSetLength;
    }

    public List getRows() {
        return rows;
    }

    public boolean isMoreRows() {
        return moreRows;
    }

    public int getResultSetLength() {
        return resultSetLength;
    }
}
