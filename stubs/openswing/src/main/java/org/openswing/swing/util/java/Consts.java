/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.util.java;

/** Modes of forms and grids. */
public final class Consts {

    public static final int READONLY = 0;
    public static final int INSERT = 1;
    public static final int EDIT = 2;

    /** Sort directions used in the sort lists of a grid load. */
    public static final String ASC_SORTED = "ASC";
    public static final String DESC_SORTED = "DESC";

    private Consts() {
    }
}
