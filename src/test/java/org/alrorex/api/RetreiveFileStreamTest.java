/*
 * Checks classpath resource lookup. getFileStream yields a readable stream for a bundled resource
 * and null for a path that does not exist. getSubReport yields a folder URL string; appending a
 * file name to it gives a URL that opens directly.
 */
package org.alrorex.api;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.junit.jupiter.api.Test;

/** Sabloni i podizvestaji se nalaze medju resursima programa. */
class RetreiveFileStreamTest {

    @Test
    void postojeciResursSeCitaNepostojeciNe() throws Exception {
        try (InputStream ulaz = RetreiveFileStream.getFileStream("xml/Resources_sr.xml")) {
            assertNotNull(ulaz);
            // A first byte other than -1 shows the stream has content, not merely that a stream
            // object came back.
            assertTrue(ulaz.read() != -1);
        }
        assertNull(RetreiveFileStream.getFileStream("report/templates/dokumenta/NePostoji.jrxml"));
    }

    @Test
    void folderPodizvestajaDajeAdresuNaKojuSeDodajeIme() throws Exception {
        String folder = RetreiveFileStream.getSubReport("xml/");
        try (InputStream ulaz = new URL(folder + "Resources_sr.xml").openStream()) {
            assertTrue(ulaz.read() != -1);
        }
    }
}
