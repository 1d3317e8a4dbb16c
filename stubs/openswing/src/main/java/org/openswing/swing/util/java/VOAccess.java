/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 * VOAccess is a helper of this stand-in (not an OpenSwing class): reads and writes value-object attributes by name.
 */
package org.openswing.swing.util.java;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads and writes value-object attributes by name (getX / isX, also for Boolean wrappers; setX). */
public final class VOAccess {

    private static final Map<String, Method> CACHE = new ConcurrentHashMap<>();
    private static final Method NONE;

    static {
        try {
            NONE = Object.class.getMethod("hashCode");
        } catch (NoSuchMethodException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    private VOAccess() {
    }

    /** The getter of attr (getX, or isX also when it returns Boolean), or null. */
    public static Method getter(Class<?> voClass, String attr) {
        return find(voClass, attr, true);
    }

    /** The one-argument setter of attr, or null. */
    public static Method setter(Class<?> voClass, String attr) {
        return find(voClass, attr, false);
    }

    private static Method find(Class<?> c, String attr, boolean get) {
        if (c == null || attr == null || attr.isEmpty()) {
            return null;
        }
        String key = c.getName() + (get ? "#g#" : "#s#") + attr;
        Method m = CACHE.get(key);
        if (m == null) {
            m = NONE;
            for (Method cand : c.getMethods()) {
                String n = cand.getName();
                if (get && cand.getParameterCount() == 0 && cand.getReturnType() != void.class
                        && (n.equalsIgnoreCase("get" + attr) || n.equalsIgnoreCase("is" + attr))) {
                    m = cand;
                    if (n.equals("get" + cap(attr)) || n.equals("is" + cap(attr))) {
                        break;
                    }
                } else if (!get && cand.getParameterCount() == 1 && n.equalsIgnoreCase("set" + attr)) {
                    m = cand;
                    if (n.equals("set" + cap(attr))) {
                        break;
                    }
                }
            }
            CACHE.put(key, m);
        }
        return m == NONE ? null : m;
    }

    private static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The value of attr, or null when vo is null or has no getter for it. */
    public static Object get(Object vo, String attr) {
        if (vo == null) {
            return null;
        }
        Method m = getter(vo.getClass(), attr);
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(vo);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot read " + attr + ": " + ex.getCause(), ex);
        }
    }

    /** Writes value into attr, converted to the setter's parameter type; nothing happens without a setter. */
    public static void set(Object vo, String attr, Object value) {
        if (vo == null) {
            return;
        }
        Method m = setter(vo.getClass(), attr);
        if (m == null) {
            return;
        }
        try {
            m.invoke(vo, convert(value, m.getParameterTypes()[0]));
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot write " + attr + ": " + ex.getCause(), ex);
        }
    }

    /** The type of attr (getter's return type, else setter's parameter type), or null. */
    public static Class<?> getType(Class<?> voClass, String attr) {
        Method m = getter(voClass, attr);
        if (m != null) {
            return m.getReturnType();
        }
        m = setter(voClass, attr);
        return m == null ? null : m.getParameterTypes()[0];
    }

    /** Converts value to type; null (or an empty text for a non-text type) gives null, or 0/false for a primitive. */
    public static Object convert(Object value, Class<?> type) {
        if (value instanceof String && type != String.class && ((String) value).trim().isEmpty()) {
            value = null;
        }
        if (value == null) {
            if (!type.isPrimitive()) {
                return null;
            }
            return type == boolean.class ? Boolean.FALSE : convert(0, type);
        }
        if (type == String.class) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }
        if (type == Integer.class || type == int.class) {
            return toDecimal(value).intValue();
        }
        if (type == Long.class || type == long.class) {
            return toDecimal(value).longValue();
        }
        if (type == Double.class || type == double.class) {
            return toDecimal(value).doubleValue();
        }
        if (type == Short.class || type == short.class) {
            return toDecimal(value).shortValue();
        }
        if (type == BigDecimal.class) {
            return toDecimal(value);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0;
            }
            String s = value.toString().trim();
            return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y") || s.equals("1") || s.equalsIgnoreCase("t");
        }
        if (type == java.sql.Date.class) {
            return new java.sql.Date(toDate(value).getTime());
        }
        if (type == Timestamp.class) {
            return value instanceof Timestamp ? value : new Timestamp(toDate(value).getTime());
        }
        if (type == java.util.Date.class) {
            return toDate(value);
        }
        return value;
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Number) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(v.toString().trim().replace(',', '.'));
    }

    private static java.util.Date toDate(Object v) {
        if (v instanceof java.util.Date) {
            return (java.util.Date) v;
        }
        if (v instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) v);
        }
        if (v instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) v);
        }
        if (v instanceof OffsetDateTime) {
            return Timestamp.from(((OffsetDateTime) v).toInstant());
        }
        String s = v.toString().trim();
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd.MM.yyyy"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f);
                sdf.setLenient(false);
                return sdf.parse(s);
            } catch (ParseException ex) {
                // next format
            }
        }
        throw new IllegalArgumentException("Not a date: " + s);
    }
}
