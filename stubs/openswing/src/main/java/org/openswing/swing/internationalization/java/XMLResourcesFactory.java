/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.internationalization.java;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Translations per language, read from class-path XML files (language id -> resource path, e.g.
 * "SR" -> "xml/Resources_sr.xml") in java.util.Properties XML form. A missing or unreadable file gives
 * no translations, so every text stays as written.
 */
public class XMLResourcesFactory {

    private final Hashtable xmlFiles;
    private final Map<String, Properties> loaded = new Hashtable<>();

    public XMLResourcesFactory(Hashtable xmlFiles, boolean showResourceNotFoundWarning) {
        this.xmlFiles = xmlFiles == null ? new Hashtable() : xmlFiles;
    }

    public Properties getResources(String languageId) {
        return loaded.computeIfAbsent(String.valueOf(languageId), id -> {
            Properties p = new Properties();
            Object path = xmlFiles.get(id);
            if (path != null) {
                try (InputStream in = XMLResourcesFactory.class.getClassLoader().getResourceAsStream(path.toString())) {
                    if (in != null) {
                        p.loadFromXML(in);
                    }
                } catch (Exception ex) {
                    System.err.println("Resources " + path + " not read: " + ex.getMessage());
                }
            }
            return p;
        });
    }
}
