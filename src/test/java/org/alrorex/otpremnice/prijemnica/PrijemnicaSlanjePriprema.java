package org.alrorex.otpremnice.prijemnica;

import static org.alrorex.otpremnice.Baza.broj;
import static org.alrorex.otpremnice.Baza.izvrsi;
import static org.alrorex.otpremnice.Baza.vrednost;
import static org.alrorex.otpremnice.Dijalozi.izaberiFajl;
import static org.alrorex.otpremnice.Dijalozi.nadji;
import static org.alrorex.otpremnice.Dijalozi.naEdt;
import static org.alrorex.otpremnice.Dijalozi.odgovarajSvima;
import static org.alrorex.otpremnice.Dijalozi.sacekajEdt;
import static org.alrorex.otpremnice.Dijalozi.sve;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.robadokumenta.PrijemnicaGridVO;
import org.alrorex.otpremnice.OtpremnicaZaglavljeFrame;
import org.alrorex.stubs.PokretacZamena;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.openswing.swing.client.GridControl;

/**
 * What the send, print, mail and FTP tests of a receipt share: its rows in the database (company 1,
 * object 1, type 401, a supplier with PIB 100000002 whose mail and FTP point at the stand-ins), the
 * supplier's despatch advice at the API stand-in, the receipt screen opened from the header frame
 * with the receipt selected, and a user who answers every dialog.
 */
final class PrijemnicaSlanjePriprema {

    static final int SUBJEKT = 1;
    static final int OBJEKAT = 1;
    static final int VRSTA = 401;

    OtpremnicaZaglavljeFrame zaglavlje;
    PrijemnicaPanel panel;

    static String jedinstven(String prefiks) {
        return prefiks + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    }

    // ------------------------------------------------------------------ rows

    /** A supplier (company 2) whose invoices go by mail to its own address and by FTPS to partner1/ulaz. */
    static int partner(String naziv, String mail) {
        return broj("INSERT INTO partneri (partneri_sifra, kratak_naziv, dugi_naziv, mesto, adresa, postanski_broj, pib, maticnibroj,"
                + " sifradelatnosti, e_mail_racun, salje_pdf, ftp_server, ftp_port, ftp_user, ftp_pass, ftp_folder)"
                + " VALUES (?,?,?,'Novi Sad','Glavna 5','21000','100000002','20000002','4639',?,1,'localhost',?,'partner1','lozinka1','ulaz')"
                + " RETURNING partneri_id", jedinstven("D"), naziv, naziv + " d.o.o.", mail, String.valueOf(PokretacZamena.FTPS_PORT));
    }

    /** A receipt of today for despatch advice brojOtpremnice, with its dispatch data. */
    static int prijemnica(int partner, String brojOtpremnice) {
        int dok = broj("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, profitni_centri_id, broj, datum, knjizen,"
                + " uradio_referent_id) VALUES (?,?,?,1,?,current_date,0,1) RETURNING dokumenta_id",
                SUBJEKT, OBJEKAT, VRSTA, jedinstven("PR"));
        izvrsi("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id, brojotpremnice, datumotpremnice) VALUES (?,?,?,current_date)",
                dok, partner, brojOtpremnice);
        izvrsi("INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id, nacin_otpreme, ime_vozaca, prezime_vozaca, broj_vozila, tezina,"
                + " pl_datum_zavrsetka, pl_datum_otpreme, st_datum_otpreme) VALUES (?,1,'Marko','Markovic','NS-123-AB',12.5,"
                + " current_date + time '16:00', current_date + time '08:00', current_date + time '08:30')", dok);
        return dok;
    }

    /** An article item (dokumenta_transakcije): dispatched, arrived, received. */
    static void stavka(int dok, String naziv, int otpremljeno, int pristiglo, int primljeno) {
        int artikal = broj("INSERT INTO artikli (sifra, naziv, jedinicamere1, tarife_id) VALUES (?,?,'KOM',1) RETURNING artikli_id",
                jedinstven("A"), naziv);
        izvrsi("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, tarife_id, bruto_tezina, izmereno, kolicina)"
                + " VALUES (?,?,?,1,?,?,?)", dok, artikal, OBJEKAT, otpremljeno, pristiglo, primljeno);
    }

    /** A name item (dokumenta_eprijemnica_naziv). */
    static void stavkaNaziv(int dok, String naziv, int otpremljeno, int pristiglo, int primljeno) {
        izvrsi("INSERT INTO dokumenta_eprijemnica_naziv (dokumenta_id, naziv_artikla, jed_mere, otpremnica, pristiglo, primljeno, vraceno,"
                + " sifra_prodavca) VALUES (?,?,'KOM',?,?,?,?,?)", dok, naziv, otpremljeno, pristiglo, primljeno, pristiglo - primljeno,
                jedinstven("S"));
    }

    // ------------------------------------------------------------------ API stand-in

    private static final String NS = "xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\" "
            + "xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\"";

    /** Company 2 sends company 1 despatch advice broj (the receipt answers it). */
    static void otpremnicaPartnera(String broj) throws Exception {
        PokretacZamena.ensureStarted();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\" " + NS + ">"
                + "<cbc:CustomizationID>urn:test</cbc:CustomizationID><cbc:ID>" + broj + "</cbc:ID><cbc:IssueDate>" + LocalDate.now()
                + "</cbc:IssueDate>"
                + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000002</cbc:EndpointID></cac:Party></cac:DespatchSupplierParty>"
                + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000001</cbc:EndpointID></cac:Party></cac:DeliveryCustomerParty>"
                + "<cac:Shipment><cbc:ID>1</cbc:ID></cac:Shipment>"
                + "<cac:DespatchLine><cbc:ID>1</cbc:ID><cbc:DeliveredQuantity unitCode=\"H87\">10</cbc:DeliveredQuantity>"
                + "<cac:Item><cbc:Name>Roba</cbc:Name></cac:Item></cac:DespatchLine></DespatchAdvice>";
        try (CloseableHttpClient c = HttpClients.createSystem()) {
            HttpPost post = new HttpPost(PokretacZamena.URL_SLANJA);
            post.setHeader("Api-key", "kljuc-subjekt-2");
            post.setEntity(MultipartEntityBuilder.create()
                    .addBinaryBody("File", xml.getBytes("UTF-8"), ContentType.create("text/xml"), "otp.xml")
                    .addTextBody("RequestId", jedinstven("REQ-")).build());
            HttpResponse r = c.execute(post);
            String telo = EntityUtils.toString(r.getEntity());
            if (r.getStatusLine().getStatusCode() != 200) {
                throw new AssertionError("otpremnica partnera nije primljena: " + telo);
            }
        }
    }

    // ------------------------------------------------------------------ screen

    /** The list of receipts (poziv 1) opened from the header frame of dok, with dok selected. */
    void otvori(int dok) {
        naEdt(() -> {
            zaglavlje = Ekran.otvoriZaglavlje(dok);
            panel = new PrijemnicaPanel(1, zaglavlje);
            zaglavlje.getKlasaEkran().setViewportView(panel);
        });
        sacekajEdt();
        izaberi(dok);
    }

    /** Selects the row of dok in the list (the header and the forms follow it). */
    void izaberi(int dok) {
        naEdt(() -> {
            GridControl g = panel.getGridPrikazKalkulacija();
            for (int i = 0; i < g.getVOListTableModel().getRowCount(); i++) {
                if (((PrijemnicaGridVO) g.getVOListTableModel().getObjectForRow(i)).getDokumentaId() == dok) {
                    g.setRowSelectionInterval(i, i);
                    return;
                }
            }
            throw new AssertionError("prijemnica " + dok + " nije u pregledu");
        });
        sacekajEdt();
    }

    /** Presses the list's button with exactly this text (on the event thread, as the user does). */
    void klikni(String tekst) {
        for (AbstractButton b : sve(panel, AbstractButton.class)) {
            if (tekst.equals(b.getText())) {
                naEdt(b::doClick);
                return;
            }
        }
        throw new AssertionError("Nema dugmeta " + tekst);
    }

    /** The name "XML plavo/zeleno" proposes for the XML of dok: PR_<vrsta>_<objekat>_<broj>_<godina>.xml. */
    static String imeXml(int dok) {
        return "PR_" + VRSTA + "_1_" + vrednost("SELECT broj FROM dokumenta WHERE dokumenta_id = ?", dok) + "_"
                + LocalDate.now().getYear() + ".xml";
    }

    void zatvori() {
        naEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    // ------------------------------------------------------------------ the user

    /**
     * Answers, from its own thread and on the event thread, every dialog the job opens: Yes/OK to
     * each message or question, the file chooser with its proposed name in folder (or with fajl),
     * and "Potvrdi" in the date dialogs. poruke() lists the messages in order.
     */
    static final class Korisnik implements AutoCloseable {
        private final Thread nit;
        private final File folder;
        private volatile File fajl;
        private final List<String> poruke = Collections.synchronizedList(new ArrayList<>());
        private final Set<Object> odgovoreno = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

        Korisnik(File folder) {
            this.folder = folder;
            nit = odgovarajSvima("korisnik", 50, this::odgovori);
        }

        /** The next file chooser gets this file instead of its proposal. */
        void fajl(File f) {
            fajl = f;
        }

        List<String> poruke() {
            synchronized (poruke) {
                return new ArrayList<>(poruke);
            }
        }

        private void odgovori(Dialog d) {
            JOptionPane p = nadji(d, JOptionPane.class);
            JFileChooser fc = nadji(d, JFileChooser.class);
            if (p != null && odgovoreno.add(p)) {
                poruke.add(String.valueOf(p.getMessage()));
                SwingUtilities.invokeLater(() -> p.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
            } else if (fc != null && odgovoreno.add(fc)) {
                SwingUtilities.invokeLater(() -> {
                    File izabran = fajl != null ? fajl : new File(folder, fc.getSelectedFile().getName());
                    fajl = null;
                    izaberiFajl(fc, izabran);
                });
            } else if (p == null && fc == null && odgovoreno.add(d)) {
                // the date dialogs, and the messages of DialogDisplayer (NotifyDescriptor)
                for (AbstractButton b : sve(d, AbstractButton.class)) {
                    if (java.util.Arrays.asList("Potvrdi", "OK", "Yes").contains(b.getText())) {
                        javax.swing.JTextArea tekst = nadji(d, javax.swing.JTextArea.class);
                        poruke.add(tekst != null ? tekst.getText() : d.getTitle());
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                odgovoreno.remove(d);
            }
        }

        @Override
        public void close() {
            nit.interrupt();
        }
    }
}
