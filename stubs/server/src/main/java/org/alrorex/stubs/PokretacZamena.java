/*
 * Stand-in launcher: replaces, on this machine only, the outside services the program calls:
 *  - the tax authority's e-dispatch web API (EotpremnicaApiZamena) on https://localhost:8443/api/...,
 *  - the SMTPS mail server (GreenMail) on localhost:3465,
 *  - the partners' FTPS servers (Apache FtpServer, implicit TLS) on localhost:2990.
 * It makes a self-signed certificate for localhost with the JDK's keytool under target/stubs/
 * (keystore.p12, truststore.p12, password changeit). Users, folders and API keys come from
 * stubs/server/src/main/resources/{korisnici,kljucevi}.properties. Paths are relative to the
 * project root (the working directory of Maven).
 */
package org.alrorex.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Properties;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public final class PokretacZamena {

    public static final String HOST = "localhost";
    public static final int API_PORT = 8443;
    public static final int SMTPS_PORT = 3465;
    public static final int FTPS_PORT = 2990;
    public static final String URL_SLANJA = "https://" + HOST + ":" + API_PORT + "/api/documents/requests";

    static final Path FOLDER = Paths.get("target", "stubs");
    static final Path KEYSTORE = FOLDER.resolve("keystore.p12");
    static final Path TRUSTSTORE = FOLDER.resolve("truststore.p12");
    static final Path FTP_KOREN = FOLDER.resolve("ftp");
    static final Path PODESAVANJA = Paths.get("stubs", "server", "src", "main", "resources");
    static final String LOZINKA = "changeit";

    private static boolean pokrenuto;
    private static GreenMail posta;

    private PokretacZamena() {
    }

    /**
     * Starts the API, SMTPS and FTPS stand-ins once per JVM. If the API port is already taken (the
     * launcher runs in another process), it only makes sure the certificate files exist and uses
     * the running stand-ins.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (pokrenuto) {
            return;
        }
        napraviSertifikat();
        if (!slobodan(API_PORT)) {
            pokrenuto = true;
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, LOZINKA.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, LOZINKA.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        new EotpremnicaApiZamena(PODESAVANJA.resolve("kljucevi.properties"), KEYSTORE, LOZINKA.toCharArray())
                .pokreni(HOST, API_PORT, ssl);

        Properties korisnici = new Properties();
        try (InputStream in = Files.newInputStream(PODESAVANJA.resolve("korisnici.properties"))) {
            korisnici.load(in);
        }
        pokreniPostu(korisnici);
        pokreniFtp(korisnici);
        pokrenuto = true;
    }

    /** The running SMTPS stand-in (received mail), or null when the stand-ins run in another process. */
    public static GreenMail posta() {
        return posta;
    }

    /** The home folder of an FTPS user of the stand-in: target/stubs/ftp/&lt;user&gt;. */
    public static Path ftpFolder(String korisnik) {
        return FTP_KOREN.resolve(korisnik).toAbsolutePath();
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        if (posta == null) {
            System.out.println("Stand-ins already run in another process (port " + API_PORT + " is taken).");
            return;
        }
        System.out.println("e-dispatch API : " + URL_SLANJA + "  (keys: " + PODESAVANJA.resolve("kljucevi.properties") + ")");
        System.out.println("SMTPS          : " + HOST + ":" + SMTPS_PORT + "  (program: -Dalrorex.mail.host=" + HOST
                + " -Dalrorex.mail.port=" + SMTPS_PORT + ")");
        System.out.println("FTPS (implicit): " + HOST + ":" + FTPS_PORT + "  (files under " + FTP_KOREN.toAbsolutePath() + ")");
        System.out.println("Trust store    : -Djavax.net.ssl.trustStore=" + TRUSTSTORE.toAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + LOZINKA);
        System.out.println("Running; stop with Ctrl+C.");
        Thread.currentThread().join();
    }

    private static boolean slobodan(int port) {
        try (ServerSocket s = new ServerSocket()) {
            s.bind(new InetSocketAddress(HOST, port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void napraviSertifikat() throws Exception {
        Files.createDirectories(FOLDER);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        if (!Files.exists(KEYSTORE)) {
            Files.deleteIfExists(TRUSTSTORE);
            keytool(keytool, "-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", KEYSTORE.toString(), "-storepass", LOZINKA, "-keypass", LOZINKA);
        }
        if (!Files.exists(TRUSTSTORE)) {
            Path cer = FOLDER.resolve("localhost.cer");
            keytool(keytool, "-exportcert", "-rfc", "-alias", HOST, "-keystore", KEYSTORE.toString(), "-storepass", LOZINKA,
                    "-file", cer.toString());
            keytool(keytool, "-importcert", "-noprompt", "-alias", HOST, "-file", cer.toString(),
                    "-storetype", "PKCS12", "-keystore", TRUSTSTORE.toString(), "-storepass", LOZINKA);
        }
    }

    private static void keytool(String... komanda) throws Exception {
        Process p = new ProcessBuilder(komanda).redirectErrorStream(true).start();
        String izlaz = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + izlaz);
        }
    }

    private static void pokreniPostu(Properties korisnici) {
        System.setProperty("greenmail.tls.keystore.file", KEYSTORE.toAbsolutePath().toString());
        System.setProperty("greenmail.tls.keystore.password", LOZINKA);
        System.setProperty("greenmail.tls.key.password", LOZINKA);
        GreenMail g = new GreenMail(new ServerSetup(SMTPS_PORT, HOST, ServerSetup.PROTOCOL_SMTPS));
        g.getUserManager().setAuthRequired(true);
        for (String k : korisnici.stringPropertyNames()) {
            if (k.startsWith("posta.")) {
                String adresa = k.substring("posta.".length());
                g.setUser(adresa, adresa, korisnici.getProperty(k));
            }
        }
        g.start();
        posta = g;
    }

    private static void pokreniFtp(Properties korisnici) throws Exception {
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress(HOST);
        lf.setPort(FTPS_PORT);
        SslConfigurationFactory sc = new SslConfigurationFactory();
        sc.setKeystoreFile(KEYSTORE.toFile());
        sc.setKeystoreType("PKCS12");
        sc.setKeystorePassword(LOZINKA);
        sc.setKeyPassword(LOZINKA);
        lf.setSslConfiguration(sc.createSslConfiguration());
        lf.setImplicitSsl(true);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassivePorts((FTPS_PORT + 1) + "-" + (FTPS_PORT + 9));
        dc.setPassiveAddress(HOST);
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());

        UserManager um = new PropertiesUserManagerFactory().createUserManager();
        for (String k : korisnici.stringPropertyNames()) {
            if (k.startsWith("ftp.") && k.endsWith(".lozinka")) {
                String ime = k.substring(4, k.length() - ".lozinka".length());
                Path dom = ftpFolder(ime);
                Files.createDirectories(dom);
                for (String f : korisnici.getProperty("ftp." + ime + ".folderi", "").split(",")) {
                    if (!f.isBlank()) Files.createDirectories(dom.resolve(f.trim()));
                }
                BaseUser u = new BaseUser();
                u.setName(ime);
                u.setPassword(korisnici.getProperty(k));
                u.setHomeDirectory(dom.toString());
                u.setAuthorities(Collections.singletonList(new WritePermission()));
                um.save(u);
            }
        }
        FtpServerFactory sf = new FtpServerFactory();
        sf.addListener("default", lf.createListener());
        sf.setUserManager(um);
        FtpServer s = sf.createServer();
        s.start();
    }
}
