package org.alrorex.api;

import java.io.InputStream;
import java.net.URL;

/**
 * Sabloni za stampu (Jasper) i njihovi podizvestaji iz resursa programa
 * (putanje kao "report/templates/dokumenta/Racun.jrxml").
 */
public class RetreiveFileStream {

    /** Sadrzaj resursa; null (uz poruku) kada resurs ne postoji. */
    public static InputStream getFileStream(String putanja) {
        InputStream ulaz = RetreiveFileStream.class.getClassLoader().getResourceAsStream(bezKose(putanja));
        if (ulaz == null) {
            System.err.println("Ne postoji fajl za stampu: " + putanja);
        }
        return ulaz;
    }

    /**
     * Adresa foldera resursa (sa "/" na kraju) za parametre SUBREPORT_DIR i LOGO_DIR,
     * na koju sablon dodaje ime podizvestaja ili slike. Kada folder ne postoji, vraca se
     * sama putanja.
     */
    public static String getSubReport(String folder) {
        String putanja = bezKose(folder);
        if (!putanja.endsWith("/")) {
            putanja = putanja + "/";
        }
        URL adresa = RetreiveFileStream.class.getClassLoader().getResource(putanja);
        if (adresa == null) {
            System.err.println("Ne postoji folder: " + folder);
            return putanja;
        }
        String tekst = adresa.toExternalForm();
        return tekst.endsWith("/") ? tekst : tekst + "/";
    }

    private static String bezKose(String putanja) {
        return putanja.startsWith("/") ? putanja.substring(1) : putanja;
    }
}
