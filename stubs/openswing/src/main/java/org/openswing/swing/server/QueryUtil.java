/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.server;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.message.send.java.GridParams;
import org.openswing.swing.util.java.VOAccess;

/**
 * Reads value objects with a SELECT and writes them to a table. attribute2dbField maps a value-object
 * attribute to an item of the top-level SELECT list (its expression or its alias), or, for insert and
 * update, to a column of the table. Nothing here commits: the caller does.
 */
public final class QueryUtil {

    private static final Pattern CLAUSE_END = Pattern.compile(
            "\\b(group\\s+by|having|order\\s+by|limit|offset|union|except|intersect|for\\s+update)\\b");

    private QueryUtil() {
    }

    /** The rows of sql (with the grid's filters and sort applied) as value objects of valueObjectClass. */
    public static Response getQuery(Connection conn, String sql, ArrayList values, Map attribute2dbField,
            Class valueObjectClass, String booleanTrueValue, String booleanFalseValue, GridParams gridParams,
            boolean logQuery) {
        try {
            List binds = new ArrayList(values == null ? new ArrayList() : values);
            String query = applyGridParams(sql, binds, attribute2dbField, booleanTrueValue, booleanFalseValue,
                    gridParams);
            // The grid's action and startPos are never read here: all rows are read at once and
            // moreRows is always false. OpenSwing's QueryUtil instead reads the rows one block at
            // a time from startPos and reports whether more rows remain.
            List rows = read(conn, query, binds, attribute2dbField, valueObjectClass, booleanTrueValue, logQuery, -1);
            return new VOListResponse(rows, false, rows.size());
        } catch (Exception ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    /** The first row of sql as one value object; an ErrorResponse when there is none. */
    public static Response getQuery(Connection conn, String sql, ArrayList values, Map attribute2dbField,
            Class valueObjectClass, String booleanTrueValue, String booleanFalseValue, boolean logQuery) {
        try {
            List rows = read(conn, sql, values == null ? new ArrayList() : values, attribute2dbField,
                    valueObjectClass, booleanTrueValue, logQuery, 1);
            return rows.isEmpty() ? new ErrorResponse("Nema podataka.") : new VOResponse(rows.get(0));
        } catch (Exception ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    /** INSERT of every mapped attribute of vo into tableName; answers VOResponse(vo). */
    public static Response insertTable(Connection conn, ValueObject vo, String tableName, Map attribute2dbField,
            String booleanTrueValue, String booleanFalseValue, boolean logQuery) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List binds = new ArrayList();
        for (Iterator it = attribute2dbField.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            cols.append(cols.length() == 0 ? "" : ",").append(e.getValue());
            marks.append(marks.length() == 0 ? "?" : ",?");
            binds.add(toDb(VOAccess.get(vo, (String) e.getKey()), booleanTrueValue, booleanFalseValue));
        }
        String sql = "INSERT INTO " + tableName + "(" + cols + ") VALUES(" + marks + ")";
        try {
            execute(conn, sql, binds, logQuery);
            return new VOResponse(vo);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    /**
     * UPDATE of the mapped attributes that are not in pkAttributes, taken from newVO, of the row whose
     * key columns hold the pkAttributes of oldVO; answers VOResponse(newVO), an error when no row changed.
     */
    public static Response updateTable(Connection conn, HashSet pkAttributes, ValueObject oldVO, ValueObject newVO,
            String tableName, Map attribute2dbField, String booleanTrueValue, String booleanFalseValue,
            boolean logQuery) {
        StringBuilder set = new StringBuilder();
        StringBuilder where = new StringBuilder();
        List setBinds = new ArrayList();
        List whereBinds = new ArrayList();
        for (Iterator it = attribute2dbField.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String attr = (String) e.getKey();
            if (pkAttributes.contains(attr)) {
                where.append(where.length() == 0 ? "" : " AND ").append(e.getValue()).append("=?");
                whereBinds.add(toDb(VOAccess.get(oldVO, attr), booleanTrueValue, booleanFalseValue));
            } else {
                set.append(set.length() == 0 ? "" : ",").append(e.getValue()).append("=?");
                setBinds.add(toDb(VOAccess.get(newVO, attr), booleanTrueValue, booleanFalseValue));
            }
        }
        if (where.length() == 0 || set.length() == 0) {
            return new ErrorResponse("Nema kolona za izmenu u " + tableName);
        }
        setBinds.addAll(whereBinds);
        try {
            int n = execute(conn, "UPDATE " + tableName + " SET " + set + " WHERE " + where, setBinds, logQuery);
            return n == 0 ? new ErrorResponse("Nijedan red tabele " + tableName + " nije izmenjen.") : new VOResponse(newVO);
        } catch (SQLException ex) {
            return new ErrorResponse(ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static int execute(Connection conn, String sql, List binds, boolean logQuery) throws SQLException {
        if (logQuery) {
            System.out.println(sql + " " + binds);
        }
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, binds);
            return ps.executeUpdate();
        }
    }

    private static void bind(PreparedStatement ps, List binds) throws SQLException {
        for (int i = 0; i < binds.size(); i++) {
            ps.setObject(i + 1, binds.get(i));
        }
    }

    /** A value as it is written: Boolean as the true/false text, a plain java.util.Date as a Timestamp. */
    private static Object toDb(Object v, String trueValue, String falseValue) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? trueValue : falseValue;
        }
        if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        return v;
    }

    private static List read(Connection conn, String sql, List binds, Map attribute2dbField, Class voClass,
            String trueValue, boolean logQuery, int max) throws Exception {
        List<SelectItem> items = selectItems(sql);
        // column number (1-based) -> setters filled from it
        List<List<Method>> setters = new ArrayList<>();
        for (SelectItem item : items) {
            List<Method> ms = new ArrayList<>();
            for (Iterator it = attribute2dbField.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Method m = VOAccess.setter(voClass, (String) e.getKey());
                if (m != null && item.matches((String) e.getValue())) {
                    ms.add(m);
                }
            }
            setters.add(ms);
        }
        if (logQuery) {
            System.out.println(sql + " " + binds);
        }
        List rows = new ArrayList();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, binds);
            try (ResultSet rs = ps.executeQuery()) {
                int cols = Math.min(setters.size(), rs.getMetaData().getColumnCount());
                while ((max < 0 || rows.size() < max) && rs.next()) {
                    Object vo = voClass.getDeclaredConstructor().newInstance();
                    for (int c = 0; c < cols; c++) {
                        if (setters.get(c).isEmpty()) {
                            continue;
                        }
                        Object v = rs.getObject(c + 1);
                        for (Method m : setters.get(c)) {
                            Class<?> t = m.getParameterTypes()[0];
                            Object conv;
                            if ((t == Boolean.class || t == boolean.class) && v != null && !(v instanceof Boolean)
                                    && !(v instanceof Number)) {
                                conv = v.toString().trim().equals(trueValue);
                            } else {
                                conv = VOAccess.convert(v, t);
                            }
                            m.invoke(vo, conv);
                        }
                    }
                    rows.add(vo);
                }
            }
        }
        return rows;
    }

    // ---- SQL text: only the top level (outside parentheses, quotes and comments) is looked at ----

    /** One item of the SELECT list: its expression and its alias (or null), both compared case-free. */
    private static final class SelectItem {
        final String expression;
        final String alias;

        SelectItem(String expression, String alias) {
            this.expression = expression;
            this.alias = alias;
        }

        boolean matches(String dbField) {
            String f = norm(dbField);
            return f.equals(norm(expression)) || (alias != null && f.equals(norm(alias)));
        }
    }

    private static String norm(String s) {
        return s.replaceAll("\\s+", "").replace("\"", "").toLowerCase();
    }

    /**
     * A copy of sql, lower-cased, where quoted text and comments are blanked, and, when alsoNested, so is
     * everything inside top-level parentheses; positions stay the same.
     */
    private static String mask(String sql, boolean alsoNested) {
        char[] out = sql.toLowerCase().toCharArray();
        int depth = 0;
        for (int i = 0; i < out.length; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < out.length && !(sql.charAt(j) == c && (j + 1 >= out.length || sql.charAt(j + 1) != c))) {
                    j += sql.charAt(j) == c ? 2 : 1;
                }
                for (int k = i; k <= Math.min(j, out.length - 1); k++) {
                    out[k] = ' ';
                }
                i = j;
            } else if (c == '-' && i + 1 < out.length && sql.charAt(i + 1) == '-') {
                while (i < out.length && sql.charAt(i) != '\n') {
                    out[i++] = ' ';
                }
            } else if (c == '/' && i + 1 < out.length && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                end = end < 0 ? out.length : end + 2;
                while (i < end) {
                    out[i++] = ' ';
                }
                i--;
            } else if (alsoNested && c == '(') {
                out[i] = depth++ == 0 ? '(' : ' ';
            } else if (alsoNested && c == ')') {
                out[i] = --depth == 0 ? ')' : ' ';
            } else if (alsoNested && depth > 0) {
                out[i] = ' ';
            }
        }
        return new String(out);
    }

    private static int find(Pattern p, String masked, int from) {
        Matcher m = p.matcher(masked);
        return m.find(from) ? m.start() : -1;
    }

    private static List<SelectItem> selectItems(String sql) throws SQLException {
        String top = mask(sql, true);
        Matcher sel = Pattern.compile("\\bselect\\b(\\s+distinct\\b(\\s+on\\b)?)?").matcher(top);
        if (!sel.find()) {
            throw new SQLException("Upit nema SELECT: " + sql);
        }
        int from = find(Pattern.compile("\\bfrom\\b"), top, sel.end());
        int end = from < 0 ? sql.length() : from;
        List<SelectItem> items = new ArrayList<>();
        Pattern as = Pattern.compile("\\s+as\\s+(\\S+)\\s*$");
        Pattern implicit = Pattern.compile("[\\w)\\]]\\s+([a-z_][a-z0-9_]*)\\s*$");
        int start = sel.end();
        for (int i = start; i <= end; i++) {
            if (i == end || top.charAt(i) == ',') {
                String text = sql.substring(start, i).stripTrailing();
                String topItem = top.substring(start, i).stripTrailing();
                Matcher a = as.matcher(topItem);
                Matcher im = implicit.matcher(topItem);
                if (a.find()) {
                    int cut = text.length() - (topItem.length() - a.start());
                    items.add(new SelectItem(text.substring(0, cut).trim(), text.substring(cut).trim().substring(2).trim()));
                } else if (im.find() && !im.group(1).equals("end")) {
                    int cut = text.length() - (topItem.length() - im.start(1));
                    items.add(new SelectItem(text.substring(0, cut).trim(), text.substring(cut)));
                } else {
                    items.add(new SelectItem(text.trim(), null));
                }
                start = i + 1;
            }
        }
        return items;
    }

    /** The expression of the SELECT item that attribute maps to, or the mapped text itself. */
    private static String expressionOf(String attribute, Map attribute2dbField, List<SelectItem> items) {
        String field = (String) attribute2dbField.get(attribute);
        if (field == null) {
            return null;
        }
        for (SelectItem item : items) {
            if (item.matches(field)) {
                return item.expression;
            }
        }
        return field;
    }

    /**
     * Adds the grid's filters to the top-level WHERE and replaces the top-level ORDER BY with the grid's
     * sort; the filter values are put among binds where their placeholders stand.
     */
    static String applyGridParams(String sql, List binds, Map attribute2dbField, String trueValue,
            String falseValue, GridParams params) throws SQLException {
        if (params == null) {
            return sql;
        }
        List<SelectItem> items = selectItems(sql);
        StringBuilder cond = new StringBuilder();
        List condBinds = new ArrayList();
        for (Iterator it = params.getFilteredColumns().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String expr = expressionOf((String) e.getKey(), attribute2dbField, items);
            if (expr == null || !(e.getValue() instanceof FilterWhereClause[])) {
                continue;
            }
            for (FilterWhereClause f : (FilterWhereClause[]) e.getValue()) {
                if (f == null) {
                    continue;
                }
                String op = f.getOperator().trim();
                Object v = f.getValue();
                cond.append(cond.length() == 0 ? "" : " AND ");
                if (v == null || op.toLowerCase().startsWith("is")) {
                    cond.append(expr).append(op.equals("<>") || op.toLowerCase().contains("not") ? " IS NOT NULL" : " IS NULL");
                } else if (op.toLowerCase().contains("like")) {
                    String s = v.toString();
                    cond.append("CAST(").append(expr).append(" AS VARCHAR) ").append(op).append(" ?");
                    condBinds.add(s.contains("%") ? s : "%" + s + "%");
                } else if (v instanceof Boolean) {
                    // the column holds the true/false text or is a boolean column ('true'/'false')
                    boolean b = (Boolean) v != op.equals("<>");
                    cond.append("CAST(").append(expr).append(" AS VARCHAR) IN (?, ?)");
                    condBinds.add(b ? trueValue : falseValue);
                    condBinds.add(String.valueOf(b));
                } else {
                    cond.append(expr).append(' ').append(op).append(" ?");
                    condBinds.add(toDb(v, trueValue, falseValue));
                }
            }
        }
        StringBuilder order = new StringBuilder();
        ArrayList sortCols = params.getCurrentSortedColumns();
        ArrayList sortDirs = params.getCurrentSortedVersusColumns();
        for (int i = 0; i < sortCols.size(); i++) {
            String expr = expressionOf((String) sortCols.get(i), attribute2dbField, items);
            if (expr != null) {
                String dir = i < sortDirs.size() && String.valueOf(sortDirs.get(i)).toUpperCase().startsWith("DESC")
                        ? " DESC" : " ASC";
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(expr).append(dir);
            }
        }

        String top = mask(sql, true);
        int sqlEnd = sql.replaceAll("[\\s;]+$", "").length();
        int from = find(Pattern.compile("\\bfrom\\b"), top, 0);
        StringBuilder out = new StringBuilder(sql.substring(0, sqlEnd));
        // the ORDER BY first: it lies behind the WHERE, so the WHERE's positions stay valid
        if (order.length() > 0) {
            int ob = find(Pattern.compile("\\border\\s+by\\b"), top, Math.max(from, 0));
            int obEnd = find(Pattern.compile("\\b(limit|offset|for\\s+update)\\b"), top, ob < 0 ? Math.max(from, 0) : ob);
            obEnd = obEnd < 0 || obEnd > sqlEnd ? sqlEnd : obEnd;
            out.replace(ob < 0 ? obEnd : ob, obEnd, order + " ");
        }
        if (cond.length() > 0) {
            int where = find(Pattern.compile("\\bwhere\\b"), top, Math.max(from, 0));
            int clauseEnd = find(CLAUSE_END, top, where < 0 ? Math.max(from, 0) : where);
            clauseEnd = clauseEnd < 0 || clauseEnd > sqlEnd ? sqlEnd : clauseEnd;
            int insertAt;
            if (where < 0) {
                out.insert(clauseEnd, " WHERE " + cond + " ");
                insertAt = clauseEnd;
            } else {
                out.insert(clauseEnd, ") AND " + cond + " ");
                out.insert(where + 5, " (");
                insertAt = clauseEnd;
            }
            // placeholders of the base query before the insertion point keep their values first
            String quotes = mask(sql, false);
            int before = 0;
            for (int i = 0; i < insertAt; i++) {
                if (quotes.charAt(i) == '?') {
                    before++;
                }
            }
            binds.addAll(Math.min(before, binds.size()), condBinds);
        }
        return out.toString();
    }
}
