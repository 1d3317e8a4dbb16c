/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.util.client;

import java.util.Hashtable;
import org.openswing.swing.internationalization.java.XMLResourcesFactory;

/** Application-wide settings; the last one constructed is the one getInstance() answers. */
public class ClientSettings {

    private static ClientSettings instance;

    private final XMLResourcesFactory resourcesFactory;
    private String language = "SR";

    public ClientSettings(XMLResourcesFactory resourcesFactory, Hashtable domains) {
        this.resourcesFactory = resourcesFactory;
        instance = this;
    }

    public static ClientSettings getInstance() {
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The translation of text in the current language, or text itself. */
    public String getResource(String text) {
        if (text == null || resourcesFactory == null) {
            return text;
        }
        return resourcesFactory.getResources(language).getProperty(text, text);
    }
}
