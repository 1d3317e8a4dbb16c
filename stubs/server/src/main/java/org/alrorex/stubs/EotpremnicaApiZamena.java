/*
 * Stand-in: replaces the tax authority's e-dispatch web API (eOtpremnica / ePrijemnica) on
 * https://localhost:8443/api/... for development and tests. Written from how the program calls it:
 *   B  = subjekti.url_otpremnica_sef = https://localhost:8443/api/documents/requests
 *   POST B                                           send (multipart parts File, RequestId)
 *   GET  B/changes?date=&page=                       request-status feed (Success / Error)
 *   POST B.replace("documents/requests","xml-validator/validate-document")   validator (part File)
 *   GET  B.replace("requests","suppliers"|"customers") + /changes[?date=&page=[&requestId=]]
 *   GET  …/{suppliers|customers}/{despatch-advices|receipt-advices}/{id}             status
 *   GET  …/{suppliers|customers}/{despatch-advices|receipt-advices|application-responses}/{id}/{xml|pdf|signature}/download
 * A company is known by its Api-key (stubs/server/kljucevi.properties: key=PIB). Documents are kept
 * in memory; every answer is built from what the companies sent.
 */
package org.alrorex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
final class EotpremnicaApiZamena {

    static final int STRANA = 50;   // items per feed page
    private static final DateTimeFormatter LOKALNO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern DOKUMENT = Pattern.compile(
            "/api/documents/(suppliers|customers)/(despatch-advices|receipt-advices|application-responses)/([^/]+)(/(xml|pdf|signature)/download)?");

    /** One stored document: despatch advice, receipt advice or application response. */
    static final class Dokument {
        String id, vrsta, broj, datumIzdavanja, dobavljac, kupac, posiljalac, requestId;
        String status = "Sent", objekatIsporuke = "", objekatOtpreme = "";
        String potvrdaIsporuke, pocetakPrevoza, razlogOtkaza, kodOdgovora;
        Instant kreiran = Instant.now(), promenaStatusa = kreiran;
        byte[] xml;
        Dokument otpremnica;   // receipt advice / application response: the despatch advice it belongs to
        Dokument prijemnica;   // application response 3/4: the receipt advice it answers
        List<String> redovi = new ArrayList<>();   // lines for the PDF

        void status(String s) { status = s; promenaStatusa = Instant.now(); }
    }

    /** One feed item of one company: kanal requests, suppliers or customers. */
    static final class Promena {
        String id, pib, kanal, type, requestId;
        java.time.ZonedDateTime vreme = java.time.ZonedDateTime.now();
        JSONObject data;
    }

    private final Map<String, String> kljucevi = new HashMap<>();
    private final Map<String, Dokument> dokumenti = new LinkedHashMap<>();
    private final List<Promena> promene = new ArrayList<>();
    private final Map<String, String> zahtevi = new HashMap<>();   // PIB + RequestId already used
    private final AtomicLong brojac = new AtomicLong(System.currentTimeMillis());
    private final PrivateKey kljucPotpisa;
    private final X509Certificate sertifikat;
    private HttpsServer server;

    EotpremnicaApiZamena(Path kljuceviFajl, Path keystore, char[] lozinka) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(kljuceviFajl)) {
            p.load(in);
        }
        for (String k : p.stringPropertyNames()) kljucevi.put(k.trim(), p.getProperty(k).trim());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, lozinka);
        }
        String alias = ks.aliases().nextElement();
        kljucPotpisa = (PrivateKey) ks.getKey(alias, lozinka);
        sertifikat = (X509Certificate) ks.getCertificate(alias);
    }

    void pokreni(String host, int port, SSLContext ssl) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::obradi);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "eotpremnica-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private String novId() {
        return String.valueOf(brojac.incrementAndGet());
    }

    // ------------------------------------------------------------------ routing

    private void obradi(HttpExchange ex) throws IOException {
        try {
            String put = ex.getRequestURI().getPath();
            String metod = ex.getRequestMethod();
            String pib = kljucevi.get(String.valueOf(ex.getRequestHeaders().getFirst("Api-key")).trim());
            if (pib == null) {
                greska(ex, 401, "Unauthorized", "Missing or unknown Api-key");
                return;
            }
            Map<String, String> upit = upit(ex.getRequestURI().getRawQuery());
            Matcher m = DOKUMENT.matcher(put);
            if (put.equals("/api/documents/requests")) {
                if (!metod.equals("POST")) { greska(ex, 405, "Method Not Allowed", metod + " " + put); return; }
                slanje(ex, pib);
            } else if (put.equals("/api/xml-validator/validate-document")) {
                if (!metod.equals("POST")) { greska(ex, 405, "Method Not Allowed", metod + " " + put); return; }
                validacija(ex);
            } else if (put.matches("/api/documents/(requests|suppliers|customers)/changes")) {
                if (!metod.equals("GET")) { greska(ex, 405, "Method Not Allowed", metod + " " + put); return; }
                feed(ex, pib, put.split("/")[3], upit);
            } else if (m.matches() && metod.equals("GET")) {
                preuzimanje(ex, pib, m.group(1), m.group(2), m.group(3), m.group(5));
            } else {
                greska(ex, 404, "Not Found", metod + " " + put);
            }
        } catch (Exception e) {
            e.printStackTrace();
            greska(ex, 500, "Internal Server Error", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ send and validate

    private void validacija(HttpExchange ex) throws IOException {
        Map<String, byte[]> delovi = Multipart.procitaj(ex);
        byte[] fajl = delovi.get("File");
        if (fajl == null) {
            JSONObject errors = new JSONObject();
            errors.put("File", lista("The File field is required."));
            odgovor400(ex, errors);
            return;
        }
        UblProvera p = UblProvera.proveri(fajl);
        JSONObject o = new JSONObject();
        o.put("isValid", p.ispravan());
        o.put("hasWarnings", p.imaUpozorenja());
        o.put("hasErrors", !p.ispravan());
        JSONArray poruke = new JSONArray();
        for (UblProvera.Poruka m : p.poruke) {
            JSONObject j = new JSONObject();
            j.put("code", m.code);
            j.put("description", m.description);
            j.put("severity", m.severity);
            j.put("path", m.path);
            poruke.add(j);
        }
        o.put("messages", poruke);
        json(ex, 200, o);
    }

    private void slanje(HttpExchange ex, String pib) throws IOException {
        Map<String, byte[]> delovi = Multipart.procitaj(ex);
        byte[] fajl = delovi.get("File");
        String requestId = delovi.containsKey("RequestId") ? new String(delovi.get("RequestId"), StandardCharsets.UTF_8).trim() : "";
        JSONObject errors = new JSONObject();
        if (fajl == null) errors.put("File", lista("The File field is required."));
        if (requestId.isEmpty()) errors.put("RequestId", lista("The RequestId field is required."));
        UblProvera p = null;
        if (fajl != null) {
            p = UblProvera.proveri(fajl);
            for (UblProvera.Poruka m : p.poruke) {
                if (!"Error".equals(m.severity)) continue;
                JSONArray l = (JSONArray) errors.computeIfAbsent(m.path, k -> new JSONArray());
                l.add(m.description);
            }
        }
        if (!errors.isEmpty()) {
            odgovor400(ex, errors);
            return;
        }
        synchronized (this) {
            if (zahtevi.containsKey(pib + "\n" + requestId)) {
                JSONObject o = new JSONObject();
                o.put("title", "Conflict");
                o.put("status", 409L);
                o.put("detail", "Request with RequestId '" + requestId + "' was already received");
                o.put("traceId", UUID.randomUUID().toString());
                json(ex, 409, o);
                return;
            }
            zahtevi.put(pib + "\n" + requestId, requestId);
            List<String[]> greske = new ArrayList<>();
            Dokument d = switch (p.vrsta) {
                case "DespatchAdvice" -> otpremnica(p, fajl, pib, requestId, greske);
                case "ReceiptAdvice" -> prijemnica(p, fajl, pib, requestId, greske);
                default -> odgovor(p, fajl, pib, requestId, greske);
            };
            Promena r = new Promena();
            r.id = novId();
            r.pib = pib;
            r.kanal = "requests";
            r.type = p.vrsta;
            r.requestId = requestId;
            r.data = new JSONObject();
            if (d != null) {
                r.data.put("status", "Success");
                r.data.put("documentId", d.id);
            } else {
                r.data.put("status", "Error");
                JSONArray bm = new JSONArray();
                for (String[] g : greske) {
                    JSONObject j = new JSONObject();
                    j.put("code", g[0]);
                    j.put("severity", "Error");
                    j.put("details", g[1]);
                    j.put("path", g[2]);
                    bm.add(j);
                }
                r.data.put("businessMessages", bm);
            }
            promene.add(r);
        }
        JSONObject o = new JSONObject();
        o.put("requestId", requestId);
        json(ex, 200, o);
    }

    private Dokument nov(UblProvera p, byte[] xml, String pib, String requestId, String dobavljac, String kupac) {
        Dokument d = new Dokument();
        d.id = novId();
        d.vrsta = p.vrsta;
        d.broj = p.tekst("cbc:ID");
        d.datumIzdavanja = p.tekst("cbc:IssueDate");
        d.xml = xml;
        d.posiljalac = pib;
        d.requestId = requestId;
        d.dobavljac = dobavljac;
        d.kupac = kupac;
        d.objekatIsporuke = p.idPrvog("DeliveryAddress");
        d.objekatOtpreme = p.idPrvog("DespatchAddress");
        d.redovi.add(p.vrsta + " " + d.broj + "   (id " + d.id + ")");
        d.redovi.add("Issue date: " + d.datumIzdavanja);
        d.redovi.add("Supplier PIB: " + dobavljac + "   Customer PIB: " + kupac);
        return d;
    }

    private Dokument otpremnica(UblProvera p, byte[] xml, String pib, String requestId, List<String[]> greske) {
        String dobavljac = p.tekst("cac:DespatchSupplierParty/cac:Party/cbc:EndpointID");
        String kupac = p.tekst("cac:DeliveryCustomerParty/cac:Party/cbc:EndpointID");
        String broj = p.tekst("cbc:ID");
        if (!dobavljac.equals(pib)) {
            greske.add(new String[]{"SenderIsNotSupplier", "Despatch advice supplier " + dobavljac
                    + " is not the company of the Api-key (" + pib + ")", "/DespatchAdvice/cac:DespatchSupplierParty"});
            return null;
        }
        for (Dokument o : dokumenti.values()) {
            if (o.vrsta.equals("DespatchAdvice") && o.dobavljac.equals(dobavljac) && o.broj.equals(broj) && !o.status.equals("Cancelled")) {
                greske.add(new String[]{"DuplicateDocumentNumber", "Despatch advice " + broj + " already exists (id " + o.id + ")", "/DespatchAdvice/cbc:ID"});
                return null;
            }
        }
        Dokument d = nov(p, xml, pib, requestId, dobavljac, kupac);
        NodeList l = p.doc.getDocumentElement().getElementsByTagNameNS(UblProvera.CAC, "DespatchLine");
        for (int i = 0; i < l.getLength(); i++) d.redovi.add(linija((Element) l.item(i), "DeliveredQuantity"));
        dokumenti.put(d.id, d);
        dogadjaj("DespatchAdviceCreated", d, null, null, pib, requestId);
        return d;
    }

    private Dokument prijemnica(UblProvera p, byte[] xml, String pib, String requestId, List<String[]> greske) {
        String kupac = p.tekst("cac:DeliveryCustomerParty/cac:Party/cbc:EndpointID");
        String dobavljac = p.tekst("cac:DespatchSupplierParty/cac:Party/cbc:EndpointID");
        String brojOtpremnice = p.tekst("cac:DespatchDocumentReference/cbc:ID");
        if (!kupac.equals(pib)) {
            greske.add(new String[]{"SenderIsNotCustomer", "Receipt advice customer " + kupac
                    + " is not the company of the Api-key (" + pib + ")", "/ReceiptAdvice/cac:DeliveryCustomerParty"});
            return null;
        }
        Dokument otp = null;
        for (Dokument o : dokumenti.values()) {
            if (o.vrsta.equals("DespatchAdvice") && o.broj.equals(brojOtpremnice) && o.dobavljac.equals(dobavljac) && o.kupac.equals(kupac)) otp = o;
        }
        if (otp == null) {
            greske.add(new String[]{"DespatchAdviceNotFound", "No despatch advice " + brojOtpremnice + " from " + dobavljac
                    + " to " + kupac, "/ReceiptAdvice/cac:DespatchDocumentReference/cbc:ID"});
            return null;
        }
        if (!(otp.status.equals("Sent") || otp.status.equals("Delivered") || otp.status.equals("DeliveryConfirmed"))) {
            greske.add(new String[]{"InvalidDespatchAdviceStatus", "Despatch advice " + brojOtpremnice + " has status " + otp.status,
                "/ReceiptAdvice/cac:DespatchDocumentReference/cbc:ID"});
            return null;
        }
        for (Dokument o : dokumenti.values()) {
            if (o.vrsta.equals("ReceiptAdvice") && o.otpremnica == otp && !o.status.equals("Rejected")) {
                greske.add(new String[]{"ReceiptAdviceExists", "Despatch advice " + brojOtpremnice + " already has receipt advice "
                        + o.broj + " (status " + o.status + ")", "/ReceiptAdvice/cac:DespatchDocumentReference/cbc:ID"});
                return null;
            }
        }
        Dokument d = nov(p, xml, pib, requestId, dobavljac, kupac);
        d.otpremnica = otp;
        d.redovi.add("Despatch advice: " + otp.broj + " (id " + otp.id + ")");
        NodeList l = p.doc.getDocumentElement().getElementsByTagNameNS(UblProvera.CAC, "ReceiptLine");
        for (int i = 0; i < l.getLength(); i++) d.redovi.add(linija((Element) l.item(i), "ReceivedQuantity"));
        dokumenti.put(d.id, d);
        otp.status("DeliveryConfirmed");
        otp.potvrdaIsporuke = UTC.format(otp.promenaStatusa);
        dogadjaj("ReceiptAdviceCreated", otp, d, null, pib, requestId);
        return d;
    }

    private Dokument odgovor(UblProvera p, byte[] xml, String pib, String requestId, List<String[]> greske) {
        String posiljalac = p.tekst("cac:SenderParty/cbc:EndpointID");
        String primalac = p.tekst("cac:ReceiverParty/cbc:EndpointID");
        String kod = p.tekst("cac:DocumentResponse/cac:Response/cbc:ResponseCode");
        String ref = p.tekst("cac:DocumentResponse/cac:DocumentReference/cbc:ID");
        String izdavalac = p.tekst("cac:DocumentResponse/cac:DocumentReference/cac:IssuerParty/cbc:EndpointID");
        String putRef = "/ApplicationResponse/cac:DocumentResponse/cac:DocumentReference";
        if (!posiljalac.equals(pib)) {
            greske.add(new String[]{"SenderMismatch", "SenderParty " + posiljalac + " is not the company of the Api-key (" + pib + ")",
                "/ApplicationResponse/cac:SenderParty"});
            return null;
        }
        boolean naPrijemnicu = kod.equals("3") || kod.equals("4");
        Dokument cilj = null;
        for (Dokument o : dokumenti.values()) {
            if (naPrijemnicu ? (o.vrsta.equals("ReceiptAdvice") && o.kupac.equals(izdavalac))
                    : (o.vrsta.equals("DespatchAdvice") && o.dobavljac.equals(izdavalac))) {
                if (o.broj.equals(ref)) cilj = o;
            }
        }
        if (cilj == null) {
            greske.add(new String[]{"DocumentNotFound", "No " + (naPrijemnicu ? "receipt" : "despatch") + " advice " + ref
                    + " issued by " + izdavalac, putRef});
            return null;
        }
        // who may answer: the supplier (1, 3, 4, 5, 7, 8), the customer (6), either party (2)
        boolean odDobavljaca = !kod.equals("6");
        boolean dozvoljen = kod.equals("2") ? (pib.equals(cilj.dobavljac) || pib.equals(cilj.kupac))
                : pib.equals(odDobavljaca ? cilj.dobavljac : cilj.kupac);
        String druga = pib.equals(cilj.dobavljac) ? cilj.kupac : cilj.dobavljac;
        if (!dozvoljen) {
            greske.add(new String[]{"ResponseNotAllowed", "Company " + pib + " may not send response code " + kod + " for " + ref, putRef});
            return null;
        }
        if (!primalac.equals(druga)) {
            greske.add(new String[]{"ReceiverMismatch", "ReceiverParty " + primalac + " is not the other party (" + druga + ") of " + ref,
                "/ApplicationResponse/cac:ReceiverParty"});
            return null;
        }
        Dokument otp = naPrijemnicu ? cilj.otpremnica : cilj;
        boolean dozvoljenStatus = switch (kod) {
            case "2" -> !(cilj.status.equals("Cancelled") || cilj.status.equals("Seized"));
            case "3", "4" -> cilj.status.equals("Sent");
            case "7" -> cilj.status.equals("Sent") && cilj.pocetakPrevoza == null;
            default -> cilj.status.equals("Sent");
        };
        if (!dozvoljenStatus) {
            greske.add(new String[]{"InvalidStatus", (naPrijemnicu ? "Receipt" : "Despatch") + " advice " + ref + " has status " + cilj.status
                    + (kod.equals("7") && cilj.pocetakPrevoza != null ? " and transport already started" : ""), putRef});
            return null;
        }
        Dokument a = nov(p, xml, pib, requestId, otp.dobavljac, otp.kupac);
        a.kodOdgovora = kod;
        a.otpremnica = otp;
        a.prijemnica = naPrijemnicu ? cilj : null;
        a.status = "Sent";
        a.redovi.add("Response code " + kod + " to " + ref + ": " + p.tekst("cbc:Note"));
        dokumenti.put(a.id, a);
        String dogadjaj;
        switch (kod) {
            case "1" -> { otp.status("Cancelled"); otp.razlogOtkaza = p.tekst("cbc:Note"); dogadjaj = "DespatchAdviceCancelled"; }
            case "2" -> { otp.status("Seized"); dogadjaj = "DespatchAdviceSeized"; }
            case "3" -> { cilj.status("Accepted"); otp.status("Fulfilled"); dogadjaj = "ReceiptAdviceAccepted"; }
            case "4" -> { cilj.status("Rejected"); dogadjaj = "ReceiptAdviceRejected"; }
            case "5" -> dogadjaj = "Transshipment";
            case "6" -> { otp.status("Delivered"); otp.potvrdaIsporuke = UTC.format(otp.promenaStatusa); dogadjaj = "DespatchAdviceDelivered"; }
            case "7" -> { otp.pocetakPrevoza = UTC.format(Instant.now()); dogadjaj = "TransportationStarted"; }
            default -> dogadjaj = "VehicleChanged";
        }
        dogadjaj(dogadjaj, otp, a.prijemnica, a, pib, requestId);
        return a;
    }

    private static String linija(Element s, String kolicina) {
        Element id = UblProvera.nadji(s, "cbc:ID");
        Element k = UblProvera.nadji(s, "cbc:" + kolicina);
        Element n = UblProvera.nadji(s, "cac:Item/cbc:Name");
        return (id == null ? "" : id.getTextContent().trim()) + ". " + (n == null ? "" : n.getTextContent().trim())
                + "  " + (k == null ? "" : k.getTextContent().trim() + " " + k.getAttribute("unitCode"));
    }

    /** Puts one event of a despatch advice into the supplier's and the customer's feed. */
    private void dogadjaj(String ime, Dokument otp, Dokument prij, Dokument odg, String posiljalac, String requestId) {
        String[][] strane = {{otp.dobavljac, "suppliers", "DespatchSupplier"}, {otp.kupac, "customers", "DeliveryCustomer"}};
        for (String[] s : strane) {
            Promena c = new Promena();
            c.id = novId();
            c.pib = s[0];
            c.kanal = s[1];
            c.type = s[2] + "." + ime;
            c.requestId = s[0].equals(posiljalac) ? requestId : null;
            c.data = new JSONObject();
            c.data.put("despatchAdvice", podaci(otp));
            if (prij != null) c.data.put("receiptAdvice", podaci(prij));
            if (odg != null) {
                JSONObject a = new JSONObject();
                a.put("id", odg.id);
                a.put("responseTypeCode", odg.kodOdgovora);
                a.put("isAutogenerated", false);
                c.data.put("applicationResponse", a);
            }
            if (otp.pocetakPrevoza != null) c.data.put("transportationStartDate", otp.pocetakPrevoza);
            if (otp.potvrdaIsporuke != null) c.data.put("deliveryConfirmationDate", otp.potvrdaIsporuke);
            promene.add(c);
        }
    }

    private static JSONObject podaci(Dokument d) {
        JSONObject o = new JSONObject();
        o.put("id", d.id);
        o.put("documentNumber", d.broj);
        o.put("status", d.status);
        if (d.vrsta.equals("ReceiptAdvice")) o.put("isAutogenerated", false);
        if (!d.objekatIsporuke.isEmpty()) o.put("deliveryAddressObjectCode", d.objekatIsporuke);
        if (!d.objekatOtpreme.isEmpty()) o.put("despatchAddressObjectCode", d.objekatOtpreme);
        return o;
    }

    // ------------------------------------------------------------------ feeds

    private void feed(HttpExchange ex, String pib, String kanal, Map<String, String> upit) throws IOException {
        LocalDate dan;
        int strana;
        try {
            dan = upit.containsKey("date") ? LocalDate.parse(upit.get("date")) : LocalDate.now();
        } catch (Exception e) {
            greska400Feed(ex, "InvalidDate", "date must be yyyy-MM-dd, found '" + upit.get("date") + "'");
            return;
        }
        try {
            strana = upit.containsKey("page") ? Integer.parseInt(upit.get("page")) : 0;
            if (strana < 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            greska400Feed(ex, "InvalidPage", "page must be a whole number from 0, found '" + upit.get("page") + "'");
            return;
        }
        String requestId = upit.getOrDefault("requestId", "");
        List<Promena> izbor = new ArrayList<>();
        synchronized (this) {
            for (Promena c : promene) {
                if (c.pib.equals(pib) && c.kanal.equals(kanal) && c.vreme.toLocalDate().equals(dan)
                        && (requestId.isEmpty() || requestId.equals(c.requestId))) izbor.add(c);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = strana * STRANA; i < Math.min(izbor.size(), (strana + 1) * STRANA); i++) {
            Promena c = izbor.get(i);
            JSONObject o = new JSONObject();
            o.put("id", c.id);
            o.put("type", c.type);
            o.put("date", LOKALNO.format(c.vreme));
            o.put("requestId", c.requestId);
            o.put("data", c.data);
            items.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("totalCount", (long) izbor.size());
        o.put("items", items);
        json(ex, 200, o);
    }

    // ------------------------------------------------------------------ status and downloads

    private void preuzimanje(HttpExchange ex, String pib, String uloga, String vrstaPuta, String id, String oblik) throws Exception {
        Dokument d;
        synchronized (this) {
            d = dokumenti.get(id);
        }
        String vrsta = vrstaPuta.equals("despatch-advices") ? "DespatchAdvice"
                : vrstaPuta.equals("receipt-advices") ? "ReceiptAdvice" : "ApplicationResponse";
        if (d == null || !d.vrsta.equals(vrsta) || !pib.equals(uloga.equals("suppliers") ? d.dobavljac : d.kupac)) {
            greska(ex, 404, "Not Found", "No " + vrstaPuta + " with id " + id + " for this company as " + uloga);
            return;
        }
        if (oblik == null) {
            if (vrsta.equals("ApplicationResponse")) {
                greska(ex, 404, "Not Found", ex.getRequestURI().getPath());
                return;
            }
            JSONObject o = new JSONObject();
            synchronized (this) {
                o.put("status", d.status);
                o.put("createdDateUtc", UTC.format(d.kreiran));
                o.put("statusDateUtc", UTC.format(d.promenaStatusa));
                if (vrsta.equals("DespatchAdvice")) {
                    if (d.potvrdaIsporuke != null) o.put("deliveryConfirmationDateUtc", d.potvrdaIsporuke);
                    if (d.razlogOtkaza != null) o.put("cancelReason", d.razlogOtkaza);
                    if (d.pocetakPrevoza != null) o.put("transportationStartDate", d.pocetakPrevoza);
                }
            }
            json(ex, 200, o);
            return;
        }
        byte[] telo;
        String tip, ime;
        switch (oblik) {
            case "xml" -> { telo = IzvodDokumenta.koverta(d); tip = "application/xml"; ime = d.id + ".xml"; }
            case "pdf" -> { telo = IzvodDokumenta.pdf(d); tip = "application/pdf"; ime = d.id + ".pdf"; }
            default -> { telo = IzvodDokumenta.potpis(d, kljucPotpisa, sertifikat); tip = "application/xml"; ime = d.id + "_signature.xml"; }
        }
        ex.getResponseHeaders().set("Content-Type", tip);
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + ime);
        posalji(ex, 200, telo);
    }

    // ------------------------------------------------------------------ helpers

    private static JSONArray lista(String s) {
        JSONArray a = new JSONArray();
        a.add(s);
        return a;
    }

    private static Map<String, String> upit(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String par : q.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void odgovor400(HttpExchange ex, JSONObject errors) throws IOException {
        JSONObject o = new JSONObject();
        o.put("title", "One or more validation errors occurred.");
        o.put("status", 400L);
        o.put("errors", errors);
        o.put("traceId", UUID.randomUUID().toString());
        json(ex, 400, o);
    }

    private static void greska400Feed(HttpExchange ex, String kod, String poruka) throws IOException {
        JSONObject o = new JSONObject();
        o.put("ErrorCode", kod);
        o.put("Message", poruka);
        json(ex, 400, o);
    }

    private static void greska(HttpExchange ex, int kod, String naslov, String detalj) throws IOException {
        JSONObject o = new JSONObject();
        o.put("title", naslov);
        o.put("status", (long) kod);
        o.put("detail", detalj);
        o.put("traceId", UUID.randomUUID().toString());
        json(ex, kod, o);
    }

    private static void json(HttpExchange ex, int kod, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        posalji(ex, kod, o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void posalji(HttpExchange ex, int kod, byte[] telo) throws IOException {
        ex.sendResponseHeaders(kod, telo.length == 0 ? -1 : telo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(telo);
        }
    }

    /** Reads a multipart/form-data body into part name → bytes. */
    static final class Multipart {
        static Map<String, byte[]> procitaj(HttpExchange ex) throws IOException {
            Map<String, byte[]> delovi = new HashMap<>();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher mb = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            byte[] telo = ex.getRequestBody().readAllBytes();
            if (!ct.toLowerCase().startsWith("multipart/form-data") || !mb.find()) return delovi;
            byte[] granica = ("--" + mb.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int poz = indeks(telo, granica, 0);
            while (poz >= 0) {
                int pocetak = poz + granica.length;
                if (pocetak + 1 < telo.length && telo[pocetak] == '-' && telo[pocetak + 1] == '-') break;
                pocetak += 2;   // CRLF after the boundary
                int krajZaglavlja = indeks(telo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pocetak);
                int sledeca = indeks(telo, granica, pocetak);
                if (krajZaglavlja < 0 || sledeca < 0) break;
                String zaglavlje = new String(telo, pocetak, krajZaglavlja - pocetak, StandardCharsets.UTF_8);
                Matcher mn = Pattern.compile("name=\"([^\"]*)\"").matcher(zaglavlje);
                if (mn.find()) {
                    int od = krajZaglavlja + 4;
                    int doKraja = sledeca - 2;   // CRLF before the next boundary
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    b.write(telo, od, Math.max(0, doKraja - od));
                    delovi.put(mn.group(1), b.toByteArray());
                }
                poz = sledeca;
            }
            return delovi;
        }

        private static int indeks(byte[] u, byte[] sta, int od) {
            outer:
            for (int i = od; i <= u.length - sta.length; i++) {
                for (int j = 0; j < sta.length; j++) {
                    if (u[i + j] != sta[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
