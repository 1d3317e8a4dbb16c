/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import org.openswing.swing.items.client.ItemsDataLocator;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.util.java.VOAccess;

/**
 * A combo of lookup value objects (loaded by its ItemsDataLocator). Its value is the chosen item's
 * foreign-key attribute; on a choice the Form also copies the linked item attributes into its value
 * object (addCombo2ParentLink). The items are loaded on first need and by reloadItems().
 */
public class ComboBoxVOControl extends InputControl {

    private final JComboBox<Object> combo = new JComboBox<>();
    private ItemsDataLocator locator;
    private String comboValueObjectClassName;
    private String foreignKeyAttributeName;
    private final List<String[]> links = new ArrayList<>();
    private final Map<String, Boolean> visibleColumns = new LinkedHashMap<>();
    private final Map<String, Integer> columnWidths = new LinkedHashMap<>();
    private boolean loaded;
    private boolean programmatic;
    private Object shownValue;

    public ComboBoxVOControl() {
        add(combo);
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focus) {
                return super.getListCellRendererComponent(list, describe(value), index, selected, focus);
            }
        });
        combo.addActionListener(e -> {
            if (!programmatic) {
                commit(false);
            }
        });
        combo.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                ensureLoaded();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    @Override
    protected JComponent editor() {
        return combo;
    }

    public void setComboDataLocator(ItemsDataLocator locator) {
        this.locator = locator;
    }

    public void setComboValueObjectClassName(String className) {
        this.comboValueObjectClassName = className;
    }

    public void setForeignKeyAttributeName(String attributeName) {
        this.foreignKeyAttributeName = attributeName;
    }

    /** On a choice, the item's comboAttributeName is copied into the form's parentAttributeName. */
    public void addCombo2ParentLink(String comboAttributeName, String parentAttributeName) {
        links.add(new String[] {comboAttributeName, parentAttributeName});
    }

    /** The list shows the columns set visible (the foreign key when none is). */
    public void setAllColumnVisible(boolean visible) {
    }

    public void setVisibleColumn(String attributeName, boolean visible) {
        visibleColumns.put(attributeName, visible);
    }

    public void setPreferredWidthColumn(String attributeName, int width) {
        columnWidths.put(attributeName, width);
    }

    /** Loads the items again from the locator, keeping the shown value selected when it is among them. */
    public void reloadItems() {
        loaded = true;
        List rows = new ArrayList();
        if (locator != null && comboValueObjectClassName != null) {
            try {
                Response r = locator.loadData(Class.forName(comboValueObjectClassName));
                if (r instanceof VOListResponse) {
                    rows = ((VOListResponse) r).getRows();
                } else if (r != null && r.isError()) {
                    System.err.println("Combo " + getAttributeName() + ": " + r.getErrorMessage());
                }
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
        programmatic = true;
        try {
            combo.removeAllItems();
            for (Object row : rows) {
                combo.addItem(row);
            }
            select(shownValue);
        } finally {
            programmatic = false;
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            reloadItems();
        }
    }

    public int getRowCount() {
        ensureLoaded();
        return combo.getItemCount();
    }

    /** Chooses item i as if the user had: the Form validates it and copies the linked attributes now. */
    public void setSelectedIndex(int i) {
        ensureLoaded();
        programmatic = true;
        try {
            combo.setSelectedIndex(i);
        } finally {
            programmatic = false;
        }
        commit(true);
    }

    /** The chosen lookup value object, or null. */
    public Object getSelectedItemVO() {
        return combo.getSelectedItem();
    }

    /** Form attribute -> value of the chosen item, for each link. */
    public Map<String, Object> getLinkedValues() {
        Map<String, Object> m = new LinkedHashMap<>();
        Object item = combo.getSelectedItem();
        for (String[] link : links) {
            m.put(link[1], VOAccess.get(item, link[0]));
        }
        return m;
    }

    @Override
    public Object getValue() {
        return VOAccess.get(combo.getSelectedItem(), foreignKeyAttributeName);
    }

    @Override
    public void setValue(Object value) {
        shownValue = value;
        ensureLoaded();
        programmatic = true;
        try {
            select(value);
        } finally {
            programmatic = false;
        }
    }

    private void select(Object value) {
        int index = -1;
        for (int i = 0; value != null && i < combo.getItemCount(); i++) {
            if (sameValue(value, VOAccess.get(combo.getItemAt(i), foreignKeyAttributeName))) {
                index = i;
                break;
            }
        }
        combo.setSelectedIndex(index);
    }

    @Override
    public boolean isChanged() {
        return !sameValue(getValue(), shownValue);
    }

    private String describe(Object item) {
        if (item == null) {
            return " ";
        }
        StringBuilder sb = new StringBuilder();
        List<String> cols = new ArrayList<>();
        visibleColumns.forEach((attr, visible) -> {
            if (visible) {
                cols.add(attr);
            }
        });
        if (cols.isEmpty()) {
            cols.add(foreignKeyAttributeName);
        }
        for (String attr : cols) {
            Object v = VOAccess.get(item, attr);
            sb.append(sb.length() == 0 ? "" : "  ").append(v == null ? "" : v);
        }
        return sb.toString();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        int w = columnWidths.values().stream().mapToInt(Integer::intValue).sum();
        return w > 0 ? new Dimension(Math.max(d.width, w + 30), d.height) : d;
    }
}
