/*
 * Carries out the actions on the eOtpremnica selected in the SEF screen. dodajDugmad adds one
 * button per action. Each button reads the selected change from the supplier or customer detail
 * form, asks the user for a code or other data, and calls a public method here. Supplier-side
 * responses download our despatch advice XML through preuzmiXml and build a response number and a
 * target file. They hand these to XmlApplicationSupliers, and the customer response goes to
 * XmlApplicationCustomers instead. Creating a receipt from an incoming despatch advice parses its
 * lines, shows PrijemnicaObjekatDialog and writes the document rows. Every query shares one
 * connection: reads end with zavrsi (commit), and writes end with commit or, on error, ponisti
 * (rollback).
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.PrikazSifarnikaDokument;
import org.alrorex.otpremnice.EotpremnicaXmlDetalji;
import org.alrorex.otpremnice.EotpremnicaXmlUpload;
import org.alrorex.otpremnice.EotpremniceXmlUploadLine;
import org.alrorex.otpremnice.EprijemnicaXmlDetalji;
import org.alrorex.otpremnice.EprijemnicaXmlUpload;
import org.alrorex.otpremnice.EprijemnicaXmlUploadLine;
import org.alrorex.otpremnice.PregledEotpremniceJednaPanel;
import org.alrorex.otpremnice.PrijemnicaObjekatDialog;
import org.alrorex.otpremnice.prijemnica.PrijemnicaDetaljOtpremnicaFrameController;
import org.alrorex.otpremnice.prijemnica.PrijemnicaStavkeSifre;
import org.alrorex.poreska.XmlApplicationCustomers;
import org.alrorex.poreska.XmlApplicationSupliers;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Akcije nad izabranom eOtpremnicom ekrana PregledEotpremniceSefPanel: odgovori (ApplicationResponse)
 * dobavljaca i kupca, istorija jedne otpremnice, prijemnica iz pristigle otpremnice i prikaz
 * prijemnice partnera za nasu otpremnicu. Dokumente preuzima sa SEF-a (adresa i kljuc subjekta).
 */
public class PregledEotpremniceSefAkcije {

    /**
     * This is the owner of every dialog and message. It is also passed to PrijemnicaStavkeSifre
     * when it is a JPanel.
     */
    private final Component roditelj;
    /**
     * A single connection taken when this object is created and used by every query below. Because
     * each query opens a transaction, the helpers commit after reads and either commit or roll
     * back after writes.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();
    /**
     * Used to show the history panel and the code-mapping panel in their own windows.
     */
    private final PrikazSifarnikaDokument psd = new PrikazSifarnikaDokument();
    /** Folder u koji se pisu XML odgovori pre slanja (ime "ar_<broj odgovora>.xml"). */
    private final File folderOdgovora = new File(System.getProperty("java.io.tmpdir"), "eotpremnice");

    public PregledEotpremniceSefAkcije(Component roditelj) {
        this.roditelj = roditelj;
    }

    // ------------------------------------------------------------------ dugmad na ekranu SEF

    /** Dodaje dugmad akcija u redove dugmadi kartica dobavljaca (s) i kupca (c) ekrana SEF. */
    public static void dodajDugmad(PregledEotpremniceSefPanel panel, JPanel s, JPanel c) {
        // One instance serves all eight button actions, so they all share the same connection and
        // use the SEF panel as the parent for their dialogs.
        PregledEotpremniceSefAkcije a = new PregledEotpremniceSefAkcije(panel);
        // Each action stops at the first step that gives null: nothing is selected, a dialog is
        // cancelled, or no receipt is found.
        dugme(s, "Odgovor na otpremnicu", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            // Only the leading digit of the chosen text is used, because izborKoda turns "1 - ..."
            // into the code 1.
            Integer kod = vo == null ? null : a.izborKoda("Odgovor na otpremnicu " + vo.getDocumentnumber(),
                    new String[]{"1 - Storno otpremnice", "2 - Zaplena robe"});
            if (kod != null) a.odgovorNaOtpremnicu(vo.getSubjektiId(), vo.getIddespatchadvice(), kod);
        });
        dugme(s, "Odgovor na prijemnicu", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            // The array holds the receipt id at index 0 and the receipt number at index 1.
            String[] prijemnica = vo == null ? null : a.prijemnicaZaOtpremnicu(vo);
            Integer kod = prijemnica == null ? null : a.izborKoda("Odgovor na prijemnicu " + prijemnica[1],
                    new String[]{"3 - Prihvacena prijemnica", "4 - Odbijena prijemnica"});
            if (kod != null) a.odgovorNaPrijemnicu(vo.getSubjektiId(), prijemnica[0], prijemnica[1], kod);
        });
        dugme(s, "Pocetak prevoza", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            if (vo != null) a.pocetakPrevoza(vo.getSubjektiId(), vo.getIddespatchadvice());
        });
        dugme(s, "Promena vozila", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            if (vo != null) a.promenaVozila(vo.getSubjektiId(), vo.getIddespatchadvice());
        });
        dugme(s, "Pretovar robe", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            if (vo != null) a.pretovarRobe(vo.getSubjektiId(), vo.getIddespatchadvice());
        });
        dugme(s, "Istorija otpremnice", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            if (vo != null) {
                // The history day is taken from the start date in the header form, or today if
                // that is empty. The page number comes from the same header value object.
                KnjigaIzvozZaglavljeVO z = (KnjigaIzvozZaglavljeVO) panel.getFormZaglavljePanel().getVOModel().getValueObject();
                java.sql.Date datum = z.getPocetniDatum() != null ? z.getPocetniDatum() : new java.sql.Date(System.currentTimeMillis());
                a.prikaziIstoriju(vo.getSubjektiId(), vo.getIddespatchadvice(), datum, z.getStrana());
            }
        });
        dugme(s, "Prijemnica partnera", () -> {
            PregledEotpremniceVO vo = izabrana(panel, true);
            String[] prijemnica = vo == null ? null : a.prijemnicaZaOtpremnicu(vo);
            if (prijemnica != null) a.prikaziPrijemnicu(vo.getSubjektiId(), prijemnica[0], prijemnica[1]);
        });
        // The customer tab passes false, so the selection is read from the customers detail form.
        dugme(c, "Odgovor na otpremnicu", () -> {
            PregledEotpremniceVO vo = izabrana(panel, false);
            Integer kod = vo == null ? null : a.izborKoda("Odgovor na otpremnicu " + vo.getDocumentnumber(),
                    new String[]{"6 - Fizicki prijem", "2 - Zaplena robe"});
            if (kod != null) a.odgovorKupca(vo.getSubjektiId(), vo.getIddespatchadvice(), kod);
        });
        dugme(c, "Formiraj prijemnicu", () -> {
            PregledEotpremniceVO vo = izabrana(panel, false);
            if (vo != null) a.prijemnicaIzOtpremnice(vo.getSubjektiId(), vo.getIddespatchadvice(), vo.getDateutc());
        });
        // The buttons are added after the rows may already have been laid out, so both rows are
        // revalidated to show them.
        s.revalidate();
        c.revalidate();
    }

    private static void dugme(JPanel red, String naziv, Runnable akcija) {
        JButton b = new JButton(naziv);
        // The action runs on the event dispatch thread, so the dialogs, the database access and
        // the HTTP download inside it all block the UI until they finish.
        b.addActionListener(e -> akcija.run());
        red.add(b);
    }

    /** Detalj izabrane promene (kartica dobavljaca ili kupca); null, uz poruku, ako nema otpremnice. */
    private static PregledEotpremniceVO izabrana(PregledEotpremniceSefPanel panel, boolean dobavljac) {
        // The flag chooses which tab's detail form supplies the selected change.
        Object vo = (dobavljac ? panel.getFormEotpremniceSuppliers() : panel.getFormEotpremniceCustomers()).getVOModel().getValueObject();
        // A missing value object, one of another type, or one with a blank despatch advice id all
        // lead to the warning and a null result.
        if (!(vo instanceof PregledEotpremniceVO) || prazno(((PregledEotpremniceVO) vo).getIddespatchadvice())) {
            JOptionPane.showMessageDialog(panel, "Izaberite promenu eOtpremnice", "eOtpremnice", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return (PregledEotpremniceVO) vo;
    }

    private Integer izborKoda(String naslov, String[] kodovi) {
        // Passing the options array makes the dialog show a choice list with the first option
        // preselected. Cancelling returns null.
        Object izbor = JOptionPane.showInputDialog(roditelj, "Vrsta odgovora", naslov, JOptionPane.QUESTION_MESSAGE, null, kodovi, kodovi[0]);
        // The code is the first character of the chosen text, so "6 - Fizicki prijem" gives 6.
        // This works only while every option starts with a single-digit code.
        return izbor == null ? null : Integer.valueOf(izbor.toString().substring(0, 1));
    }

    /** Id i broj prijemnice partnera za izabranu otpremnicu: iz detalja, inace iz promena dobavljaca. */
    private String[] prijemnicaZaOtpremnicu(PregledEotpremniceVO vo) {
        // If the detail already carries a receipt id, it is used trimmed, together with the
        // receipt number from the same detail, and the database is not queried.
        if (!prazno(vo.getIdreceiptadvice())) {
            return new String[]{vo.getIdreceiptadvice().trim(), vo.getRecdocumentnumber()};
        }
        // Otherwise the newest change row for this despatch advice with a non-empty receipt id is
        // used, by dateutc descending and limited to one row.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT idreceiptadvice, recdocumentnumber FROM eotpremnica_change_suppliers "
                + "WHERE subjekti_id = ? AND iddespatchadvice = ? AND idreceiptadvice <> '' ORDER BY dateutc DESC LIMIT 1")) {
            stmt.setInt(1, vo.getSubjektiId());
            stmt.setString(2, vo.getIddespatchadvice());
            try (ResultSet r = stmt.executeQuery()) {
                if (r.next()) {
                    return new String[]{r.getString(1), r.getString(2)};
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // Commits in every case to end the read transaction on the shared connection.
            zavrsi();
        }
        // This is reached when no row was found or the query failed. The user is told and null is
        // returned, so the calling action stops.
        poruka("Za otpremnicu " + vo.getDocumentnumber() + " nema prijemnice partnera");
        return null;
    }

    // ------------------------------------------------------------------ odgovori dobavljaca

    /** Storno (1) ili zaplena (2) nase otpremnice; vraca request id ili "". */
    public String odgovorNaOtpremnicu(int subjektiId, String idOtpremnice, int kod) {
        // nasaOtpremnica has already shown a message when the download failed, so the method just
        // returns the empty result.
        EotpremnicaXmlUpload otp = nasaOtpremnica(subjektiId, idOtpremnice);
        if (otp == null) return "";
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        // The same response number is used for the file name and inside the response, so each file
        // matches the response it holds.
        String broj = brojOdgovora(kod);
        // The despatch advice date comes from the downloaded XML, and datum falls back to today
        // when it is missing or cannot be read.
        return new XmlApplicationSupliers().napraviXmlFileApplicationSuppliersOtprema(fajl(broj), kod, danas(), broj,
                d.getBrojOtpremnice(), "", datum(d.getDatumOtpremnice()), pibSubjekta(subjektiId), subjektiId, otp.getPibPrimaoca());
    }

    /** Prihvatanje (3) ili odbijanje (4) prijemnice koju je partner izdao na nasu otpremnicu. */
    public String odgovorNaPrijemnicu(int subjektiId, String idPrijemnice, String brojPrijemnice, int kod) {
        // The partner's receipt is downloaded from the supplier side under "receipt-advices" by
        // its id.
        String xml = preuzmiXml(subjektiId, "suppliers", "receipt-advices", idPrijemnice);
        if (xml == null) return "";
        // The receipt number from the selection goes to the parser along with the XML.
        EprijemnicaXmlUpload prij = new EprijemnicaXmlUpload(xml, brojPrijemnice);
        EprijemnicaXmlDetalji d = prij.getEprijemnicaXmlDetalji();
        String broj = brojOdgovora(kod);
        return new XmlApplicationSupliers().napraviXmlFileApplicationSuppliersPrijem(fajl(broj), kod, danas(), broj,
                d.getBrojPrijemnice(), "", datum(d.getDatumPrijemnice()), pibSubjekta(subjektiId), subjektiId, prij.getPibPrimaoca());
    }

    /** Pocetak prevoza (7): datum i vreme pocetka i, po zelji, prilog JPEG/PDF. */
    public String pocetakPrevoza(int subjektiId, String idOtpremnice) {
        // The proposed value is the current time in the pattern shown, which is the form that
        // Timestamp.valueOf expects below.
        String pocetak = JOptionPane.showInputDialog(roditelj, "Pocetak prevoza (yyyy-MM-dd HH:mm:ss)",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (pocetak == null) return "";
        File prilog = null;
        // The attachment is optional. Answering no, or cancelling the file chooser, leaves prilog
        // null.
        if (JOptionPane.showConfirmDialog(roditelj, "Prilozi JPEG/PDF?", "Pocetak prevoza", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            JFileChooser izbor = new JFileChooser();
            izbor.setFileFilter(new FileNameExtensionFilter("JPEG / PDF", "jpeg", "jpg", "pdf"));
            if (izbor.showOpenDialog(roditelj) == JFileChooser.APPROVE_OPTION) prilog = izbor.getSelectedFile();
        }
        Timestamp vreme;
        try {
            // The typed text is checked only after the attachment step, so a wrong date is
            // reported after the file chooser has closed.
            vreme = Timestamp.valueOf(pocetak.trim());
        } catch (IllegalArgumentException ex) {
            poruka("Pogresan datum i vreme: " + pocetak);
            return "";
        }
        return pocetakPrevoza(subjektiId, idOtpremnice, vreme, prilog);
    }

    /**
     * This overload sends code 7 without any dialogs. The despatch advice number is passed twice,
     * and the last argument is 1 when a file is attached and 0 when none is.
     */
    public String pocetakPrevoza(int subjektiId, String idOtpremnice, Timestamp pocetak, File prilog) {
        EotpremnicaXmlUpload otp = nasaOtpremnica(subjektiId, idOtpremnice);
        if (otp == null) return "";
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        String broj = brojOdgovora(7);
        return new XmlApplicationSupliers().napraviXmlFileApplicationPocetakPrevoza(fajl(broj), 7, danas(), broj,
                d.getBrojOtpremnice(), d.getBrojOtpremnice(), datum(d.getDatumOtpremnice()), pibSubjekta(subjektiId), subjektiId,
                otp.getPibPrimaoca(), prilog, pocetak, prilog == null ? 0 : 1);
    }

    /** Promena vozila i vozaca (8); podaci se unose u dijalogu, predlog su podaci lokalnog dokumenta. */
    public String promenaVozila(int subjektiId, String idOtpremnice) {
        // A local document linked to this despatch advice is required. Without one,
        // lokalniDokument shows a message and nothing is sent.
        int idDokumenta = lokalniDokument(subjektiId, idOtpremnice);
        if (idDokumenta == 0) return "";
        String[] nazivi = {"Broj vozila", "E-mail vozaca", "Ime vozaca", "Prezime vozaca", "Telefon vozaca",
            "Broj dokumenta vozaca", "Dokument vozaca"};
        String[] vrednosti = new String[nazivi.length];
        // The dialog is prefilled from the local transport data. When there is no row or the query
        // fails, every value stays null and the dialog shows empty fields.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT broj_vozila, email_vozaca, ime_vozaca, prezime_vozaca, telefon_vozaca, "
                + "broj_dokumenta_vozaca, dokument_vozaca FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?")) {
            stmt.setInt(1, idDokumenta);
            try (ResultSet r = stmt.executeQuery()) {
                if (r.next()) {
                    // The selected columns are in the same order as nazivi, so value i belongs to
                    // label i.
                    for (int i = 0; i < vrednosti.length; i++) vrednosti[i] = r.getString(i + 1);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            zavrsi();
        }
        // The user may change any field. A cancelled dialog stops the action.
        vrednosti = unos("Promena vozila", nazivi, vrednosti);
        if (vrednosti == null) return "";
        return promenaVozila(subjektiId, idOtpremnice, idDokumenta, vrednosti);
    }

    /**
     * v must hold at least seven values in the order of nazivi (vehicle, e-mail, first name, last
     * name, phone, document number, document type). Fewer values throw
     * ArrayIndexOutOfBoundsException.
     */
    public String promenaVozila(int subjektiId, String idOtpremnice, int idDokumenta, String[] v) {
        EotpremnicaXmlUpload otp = nasaOtpremnica(subjektiId, idOtpremnice);
        if (otp == null) return "";
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        String broj = brojOdgovora(8);
        return new XmlApplicationSupliers().napraviXmlFileApplicationPromenaVozila(fajl(broj), 8, danas(), broj,
                d.getBrojOtpremnice(), d.getBrojOtpremnice(), datum(d.getDatumOtpremnice()), pibSubjekta(subjektiId), subjektiId,
                otp.getPibPrimaoca(), idDokumenta, v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
    }

    /** Pretovar robe (5): mesto pretovara i novo odrediste unosi korisnik, ostalo je iz lokalnog dokumenta. */
    public String pretovarRobe(int subjektiId, String idOtpremnice) {
        // The local document check comes before the dialog and the download, so an unlinked
        // despatch advice fails fast.
        int idDokumenta = lokalniDokument(subjektiId, idOtpremnice);
        if (idDokumenta == 0) return "";
        // The two inputs start empty and are returned trimmed.
        String[] v = unos("Pretovar robe", new String[]{"Mesto pretovara", "Odrediste"}, new String[2]);
        if (v == null) return "";
        EotpremnicaXmlUpload otp = nasaOtpremnica(subjektiId, idOtpremnice);
        if (otp == null) return "";
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        String broj = brojOdgovora(5);
        // The delivery phase is the highest faza_isporuke of the local document, and it is 0 when
        // there is none or the read fails.
        return new XmlApplicationSupliers().napraviXmlFileApplicationPretovarRobe(fajl(broj), 5, danas(), broj,
                d.getBrojOtpremnice(), d.getBrojOtpremnice(), datum(d.getDatumOtpremnice()), pibSubjekta(subjektiId), subjektiId,
                otp.getPibPrimaoca(), idDokumenta, v[0], v[1], fazaIsporuke(idDokumenta));
    }

    // ------------------------------------------------------------------ odgovor kupca

    /** Odgovor kupca na pristiglu otpremnicu: fizicki prijem (6) ili zaplena (2). */
    public String odgovorKupca(int subjektiId, String idOtpremnice, int kod) {
        // The customer side downloads the incoming despatch advice from "customers" rather than
        // "suppliers".
        String xml = preuzmiXml(subjektiId, "customers", "despatch-advices", idOtpremnice);
        if (xml == null) return "";
        EotpremnicaXmlUpload otp = new EotpremnicaXmlUpload(xml);
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        String broj = brojOdgovora(kod);
        // This builder takes the despatch advice number before the response number, and the
        // recipient tax id before the sender's, which is a different order from the supplier
        // builders.
        return new XmlApplicationCustomers().napraviXmlFileOtpremnicaCustomers(fajl(broj), kod, danas(), d.getBrojOtpremnice(),
                broj, otp.getPibPrimaoca(), otp.getPibPosiljaoca(), datum(d.getDatumOtpremnice()), subjektiId);
    }

    // ------------------------------------------------------------------ istorija jedne otpremnice

    public PregledEotpremniceJednaPanel prikaziIstoriju(int subjektiId, String idOtpremnice, java.sql.Date datum, int strana) {
        // Constructing the panel already deletes and re-reads the history, so the data is
        // refreshed before the window opens. The panel is returned to the caller.
        PregledEotpremniceJednaPanel panel = new PregledEotpremniceJednaPanel(subjektiId, idOtpremnice, datum, strana);
        psd.prikaziSifarnik(roditelj, panel, "Istorija eOtpremnice " + idOtpremnice);
        return panel;
    }

    // ------------------------------------------------------------------ prijemnica iz pristigle otpremnice

    /**
     * Preuzima pristiglu otpremnicu, prikazuje PrijemnicaObjekatDialog i prema izboru formira
     * prijemnicu sa stavkama po nazivu (1) ili po sifri artikla (4), ili puni prijemnica_artikli i
     * otvara sredjivanje sifara (3). Vraca id formiranog dokumenta, 0 ako prijemnica nije formirana.
     */
    public int prijemnicaIzOtpremnice(int subjektiId, String idOtpremnice, String dateUtc) {
        // If the XML could not be downloaded, the method returns 0 without opening the dialog.
        String xml = preuzmiXml(subjektiId, "customers", "despatch-advices", idOtpremnice);
        if (xml == null) return 0;
        EotpremnicaXmlUpload otp = new EotpremnicaXmlUpload(xml);
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        List<EotpremniceXmlUploadLine> stavke = new ArrayList<>();
        // Lines are matched by the local name DespatchLine in any namespace. dom throws
        // IllegalStateException for XML that cannot be parsed, and that exception leaves this
        // method.
        NodeList linije = dom(xml).getElementsByTagNameNS("*", "DespatchLine");
        for (int i = 0; i < linije.getLength(); i++) {
            // Each line is parsed with the header's despatch advice type code.
            stavke.add(new EotpremniceXmlUploadLine(linije.item(i), d.getDespatchAdviceTypeCode()));
        }
        String prikaz = "Otpremnica: " + d.getBrojOtpremnice() + " od " + d.getDatumOtpremnice()
                + "\nDobavljac: " + otp.getNazivFirme() + ", PIB " + otp.getPibPosiljaoca()
                + "\nBroj stavki: " + stavke.size() + "\n\n" + otp.toStringPosiljalac();
        // The dialog is modal with no owner frame and is centred on the parent, so setVisible
        // blocks until the user closes it.
        PrijemnicaObjekatDialog dialog = new PrijemnicaObjekatDialog(null, true, subjektiId, prikaz, dateUtc);
        dialog.setLocationRelativeTo(roditelj);
        dialog.setVisible(true);
        // getPotvrda picks the path: 1 builds lines by name, 4 maps codes and then builds lines by
        // code, and 3 maps codes only. Any other value, such as a cancel, returns 0.
        switch (dialog.getPotvrda()) {
            case 1:
                return napraviPrijemnicu(subjektiId, idOtpremnice, otp, stavke, dialog, false);
            // The mapping table is filled first, because napraviPrijemnicu in code mode reads its
            // rows and refuses to build while any article is unmapped.
            case 4:
                upisiPrijemnicaArtikle(idOtpremnice, stavke, dialog.getObjekat());
                return napraviPrijemnicu(subjektiId, idOtpremnice, otp, stavke, dialog, true);
            // Code 3 only prepares and opens the mapping screen. No document is created, so the
            // result is 0.
            case 3:
                upisiPrijemnicaArtikle(idOtpremnice, stavke, dialog.getObjekat());
                psd.prikaziSifarnik(roditelj, new PrijemnicaStavkeSifre(PregledEotpremniceSefAkcije.class, null,
                        roditelj instanceof JPanel ? (JPanel) roditelj : null, null, idOtpremnice),
                        "Sredjivanje sifara artikala - otpremnica " + d.getBrojOtpremnice());
                return 0;
            default:
                return 0;
        }
    }

    /** Stavke otpremnice u prijemnica_artikli (jednom po otpremnici, da ostanu sredjene sifre). */
    private void upisiPrijemnicaArtikle(String idOtpremnice, List<EotpremniceXmlUploadLine> stavke, int objekat) {
        // The outer try lets ponisti roll back and report any SQL error from the check or from the
        // inserts.
        try {
            // If any row exists for this despatch advice, nothing is written, so codes mapped
            // earlier by hand are kept.
            try (PreparedStatement stmt = conn.prepareStatement("SELECT count(*) FROM prijemnica_artikli WHERE idotpremnice = ?")) {
                stmt.setString(1, idOtpremnice);
                try (ResultSet r = stmt.executeQuery()) {
                    if (r.next() && r.getInt(1) > 0) return;
                }
            }
            // The article id comes from the first match that exists: the barcode, ignoring an
            // empty barcode, then the smallest article id whose code equals the seller's item id,
            // then 0. The value 0 marks an unmapped line, and napraviPrijemnicu checks for it.
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO prijemnica_artikli (idotpremnice, sifra_artikla, barkod_prij, "
                    + "naziv_artikla, jed_mere, kolicina, artikli_id, objekti_id) VALUES (?, ?, ?, ?, ?, ?, COALESCE((SELECT artikli_id FROM barkod "
                    + "WHERE barkod_id = ? AND barkod_id <> ''), (SELECT min(artikli_id) FROM artikli WHERE sifra = ?), 0), ?)")) {
                // One insert runs per line. The barcode is bound twice (parameters 3 and 7) and
                // the seller's item id twice (2 and 8), because each is both stored and used for
                // the lookup.
                for (EotpremniceXmlUploadLine s : stavke) {
                    stmt.setString(1, idOtpremnice);
                    stmt.setString(2, s.getXmlLineDetalji().getSalersItemIdentificationId());
                    stmt.setString(3, s.getXmlLineDetalji().getStandardItemIdentificationId());
                    stmt.setString(4, s.getXmlLineDetalji().getNazivArtikla());
                    stmt.setString(5, s.getXmlLineDetalji().getJedinicaMere());
                    stmt.setBigDecimal(6, s.getBdKolicina());
                    stmt.setString(7, s.getXmlLineDetalji().getStandardItemIdentificationId());
                    stmt.setString(8, s.getXmlLineDetalji().getSalersItemIdentificationId());
                    stmt.setInt(9, objekat);
                    stmt.executeUpdate();
                }
            }
            // A single commit after all lines means that a failure part way is rolled back by
            // ponisti and no partial set of lines is left.
            conn.commit();
        } catch (SQLException ex) {
            ponisti(ex);
        }
    }

    /**
     * Creates the local receipt document and its extension rows in one transaction. It returns the
     * new document id, or 0 on a missing partner, missing or unmapped articles, or any SQL error.
     */
    private int napraviPrijemnicu(int subjektiId, String idOtpremnice, EotpremnicaXmlUpload otp, List<EotpremniceXmlUploadLine> stavke,
            PrijemnicaObjekatDialog dialog, boolean poSifri) {
        EotpremnicaXmlDetalji d = otp.getEotpremnicaXmlDetalji();
        try {
            // The supplier is found by the sender's tax id, and the smallest partner id wins when
            // there are several.
            int partner = jedanBroj("SELECT min(partneri_id) FROM partneri WHERE pib = ?", otp.getPibPosiljaoca());
            if (partner == 0) {
                // Each early return commits first, because jedanBroj opened a read transaction on
                // the shared connection.
                zavrsi();
                poruka("U sifarniku partnera nema dobavljaca sa PIB-om " + otp.getPibPosiljaoca());
                return 0;
            }
            // Code mode with no mapping rows returns 0 without any message.
            if (poSifri && jedanBroj("SELECT count(*) FROM prijemnica_artikli WHERE idotpremnice = ?", idOtpremnice) == 0) {
                zavrsi();
                return 0;
            }
            // A mapping row whose article id is null or 0 means the codes are not all mapped, so
            // the user is sent to the mapping screen.
            if (poSifri && jedanBroj("SELECT count(*) FROM prijemnica_artikli WHERE idotpremnice = ? AND COALESCE(artikli_id, 0) = 0", idOtpremnice) > 0) {
                zavrsi();
                poruka("Nisu sredjene sifre svih artikala otpremnice " + d.getBrojOtpremnice() + " (Sredi sifre artikala)");
                return 0;
            }
            int dokument;
            // The object and profit centre come from the chosen object. The number is the highest
            // numeric broj plus 1 for this subject, object and document type, as text, so a
            // highest "41" gives "42" and none gives "1". eotpremnica_id is the link that
            // lokalniDokument later follows. executeQuery is used because RETURNING gives the new
            // id back.
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO dokumenta (subjekti_id, objekti_id, vrstadokumenta_id, "
                    + "profitni_centri_id, broj, datum, uradio_referent_id, eotpremnica_id) SELECT ?, o.objekti_id, ?, o.profitni_centri_id, "
                    + "(SELECT COALESCE(max(sifra_string_to_numeric(broj)), 0) + 1 FROM dokumenta WHERE subjekti_id = ? AND objekti_id = ? "
                    + "AND vrstadokumenta_id = ?)::text, ?, (SELECT min(referenti_id) FROM referenti WHERE naziv = ?), ? FROM objekti o "
                    + "WHERE o.objekti_id = ? RETURNING dokumenta_id")) {
                stmt.setInt(1, subjektiId);
                stmt.setInt(2, dialog.getVd());
                stmt.setInt(3, subjektiId);
                stmt.setInt(4, dialog.getObjekat());
                stmt.setInt(5, dialog.getVd());
                // The document date is the date chosen in the dialog, or today when none was
                // chosen.
                stmt.setDate(6, dialog.getDatumOs() == null ? danas() : new java.sql.Date(dialog.getDatumOs().getTime()));
                stmt.setString(7, Konekcija.uzmiKorisnika());
                stmt.setString(8, idOtpremnice);
                stmt.setInt(9, dialog.getObjekat());
                try (ResultSet r = stmt.executeQuery()) {
                    r.next();
                    dokument = r.getInt(1);
                }
            }
            // Records the supplier partner and the despatch advice number, date and objects for
            // the new document.
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO dokumenta_eprijemnica (dokumenta_id, partneri_id, brojotpremnice, "
                    + "datumotpremnice, objekat_otpreme, objekat_isporuke) VALUES (?, ?, ?, ?, ?, ?)")) {
                stmt.setInt(1, dokument);
                stmt.setInt(2, partner);
                stmt.setString(3, d.getBrojOtpremnice());
                stmt.setDate(4, datum(d.getDatumOtpremnice()));
                stmt.setString(5, d.getStrObjekatOtpreme());
                stmt.setString(6, d.getStrObjekatIsporuke());
                stmt.executeUpdate();
            }
            // The vehicle and driver data are copied from the despatch advice.
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO dokumenta_pdvi_otpremnica (dokumenta_id, broj_vozila, email_vozaca, "
                    + "ime_vozaca, prezime_vozaca, telefon_vozaca, broj_dokumenta_vozaca, dokument_vozaca, pl_datum_zavrsetka, pl_datum_otpreme, "
                    + "st_datum_otpreme) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                stmt.setInt(1, dokument);
                stmt.setString(2, d.getLicensePlateID());
                stmt.setString(3, d.getEmailVozaca());
                stmt.setString(4, d.getImeVozaca());
                stmt.setString(5, d.getPrezimeVozaca());
                stmt.setString(6, d.getTelefonVozaca());
                stmt.setString(7, d.getIdentifikacijaVozaca());
                stmt.setString(8, d.getDocumentType());
                // datumi kao u formi otpreme za novi red (sada, zavrsetak za 2 sata), osim onih koje otpremnica nosi
                java.sql.Timestamp sada = PrijemnicaDetaljOtpremnicaFrameController.getCurrentJavaSqlTimeStamp();
                // Each date and time pair from the XML is used when its date can be read.
                // Otherwise the end falls back to now plus two hours, and the planned and actual
                // despatch fall back to now.
                stmt.setTimestamp(9, vreme(d.getEndDateIsporuke(), d.getEndTimeIsporuke(),
                        PrijemnicaDetaljOtpremnicaFrameController.getCurrentJavaSqlTimeStampPlus2()));
                stmt.setTimestamp(10, vreme(d.getEstimatedDespatchDate(), d.getEstimatedDespatchTime(), sada));
                stmt.setTimestamp(11, vreme(d.getActualDespatchDate(), d.getActualDespatchTime(), sada));
                stmt.executeUpdate();
            }
            // In code mode, the lines come from the mapping table joined to artikli, with the
            // article's tariff and the same quantity for gross weight, measured and quantity. They
            // keep the order in which the rows were inserted.
            if (poSifri) {
                try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO dokumenta_transakcije (dokumenta_id, artikli_id, objekti_id, "
                        + "tarife_id, bruto_tezina, izmereno, kolicina) SELECT ?, a.artikli_id, ?, a.tarife_id, p.kolicina, p.kolicina, p.kolicina "
                        + "FROM prijemnica_artikli p JOIN artikli a ON a.artikli_id = p.artikli_id WHERE p.idotpremnice = ? "
                        + "ORDER BY p.prijemnica_artikli_id")) {
                    stmt.setInt(1, dokument);
                    stmt.setInt(2, dialog.getObjekat());
                    stmt.setString(3, idOtpremnice);
                    stmt.executeUpdate();
                }
            } else {
                // In name mode, one line is written per despatch line, with returned quantity
                // fixed at 0.
                try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO dokumenta_eprijemnica_naziv (dokumenta_id, naziv_artikla, "
                        + "jed_mere, otpremnica, pristiglo, primljeno, vraceno, sifra_prodavca, bar_kod, name1, value1, name2, value2, "
                        + "name3, value3) VALUES (?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                    for (EotpremniceXmlUploadLine s : stavke) {
                        stmt.setInt(1, dokument);
                        stmt.setString(2, s.getXmlLineDetalji().getNazivArtikla());
                        stmt.setString(3, s.getXmlLineDetalji().getJedinicaMere());
                        stmt.setBigDecimal(4, s.getBdKolicina());
                        stmt.setBigDecimal(5, s.getBdKolicina());
                        // The despatch, arrived and received quantities all start as the quantity
                        // sent.
                        stmt.setBigDecimal(6, s.getBdKolicina());
                        stmt.setString(7, s.getXmlLineDetalji().getSalersItemIdentificationId());
                        stmt.setString(8, s.getXmlLineDetalji().getStandardItemIdentificationId());
                        // The three property pairs go to parameters 9 and 10, 11 and 12, then 13
                        // and 14. Each line's name and value arrays must hold at least three
                        // entries.
                        for (int i = 0; i < 3; i++) {
                            stmt.setString(9 + 2 * i, s.getAdditionalItemPropertyName()[i]);
                            stmt.setString(10 + 2 * i, s.getAdditionalItemPropertyValue()[i]);
                        }
                        stmt.executeUpdate();
                    }
                }
            }
            // One commit covers the document, its extensions and all lines, so any SQLException
            // before it rolls them all back through ponisti.
            conn.commit();
            poruka("Formirana prijemnica (" + dialog.getNazivVd() + ", " + dialog.getNazivObjekta() + ") iz otpremnice "
                    + d.getBrojOtpremnice() + "; otvorite je u ekranu Dokumenti.");
            return dokument;
        } catch (SQLException ex) {
            ponisti(ex);
            return 0;
        }
    }

    // ------------------------------------------------------------------ prijemnica partnera

    /** Prikazuje prijemnicu koju je partner izdao na nasu otpremnicu; vraca prikazani tekst. */
    public String prikaziPrijemnicu(int subjektiId, String idPrijemnice, String brojPrijemnice) {
        // The partner's receipt is downloaded from the supplier side and parsed with the receipt
        // number from the selection.
        String xml = preuzmiXml(subjektiId, "suppliers", "receipt-advices", idPrijemnice);
        if (xml == null) return "";
        EprijemnicaXmlUpload prij = new EprijemnicaXmlUpload(xml, brojPrijemnice);
        EprijemnicaXmlDetalji d = prij.getEprijemnicaXmlDetalji();
        StringBuilder sb = new StringBuilder();
        sb.append("Prijemnica: ").append(d.getBrojPrijemnice()).append(" od ").append(d.getDatumPrijemnice()).append('\n');
        sb.append("Otpremnica: ").append(d.getBrojOtpremnice()).append(" od ").append(d.getDatumOtpremnice()).append('\n');
        sb.append("Kupac: ").append(d.getNazivPrimaoca()).append(", PIB ").append(prij.getPibPrimaoca()).append('\n');
        sb.append("Dobavljac: ").append(d.getNazivSupplierParty()).append(", PIB ").append(d.getPibSupplierParty()).append('\n');
        // The delivery line is added only when the date is not blank.
        if (!prazno(d.getStrActualDeliveryDate())) sb.append("Isporuceno: ").append(d.getStrActualDeliveryDate()).append('\n');
        sb.append("\nStavke (primljeno / vraceno):\n");
        // Receipt lines are matched by local name in any namespace, in document order.
        NodeList linije = dom(xml).getElementsByTagNameNS("*", "ReceiptLine");
        for (int i = 0; i < linije.getLength(); i++) {
            EprijemnicaXmlUploadLine s = new EprijemnicaXmlUploadLine(linije.item(i));
            // Quantities are shown without trailing zeros and in plain notation, so 12.500 shows
            // as "12.5" and 100.00 as "100".
            sb.append(s.getIntBrojStavke()).append(". ").append(s.getXmlLineDetalji().getNazivArtikla())
                    .append("  ").append(s.getBdPoslataKolicina().stripTrailingZeros().toPlainString()).append(' ')
                    .append(s.getXmlLineDetalji().getJedinicaMerePoslato());
            // The returned part is shown only when it is not zero. compareTo ignores scale, so
            // 0.00 also counts as zero.
            if (s.getBdVracenaKolicina().compareTo(BigDecimal.ZERO) != 0) {
                sb.append(" / ").append(s.getBdVracenaKolicina().stripTrailingZeros().toPlainString()).append(' ')
                        .append(s.getXmlLineDetalji().getJedinicaMereVraceno());
            }
            sb.append('\n');
        }
        JTextArea tekst = new JTextArea(sb.toString(), 18, 60);
        tekst.setEditable(false);
        JOptionPane.showMessageDialog(roditelj, new JScrollPane(tekst), "ePrijemnica partnera " + d.getBrojPrijemnice(),
                JOptionPane.INFORMATION_MESSAGE);
        // The same text that was shown is returned, so a caller can reuse it without the dialog.
        return sb.toString();
    }

    // ------------------------------------------------------------------ zajednicko

    /** Nasa otpremnica sa SEF-a (dobavljac), procitana parserom; null uz poruku ako nije preuzeta. */
    private EotpremnicaXmlUpload nasaOtpremnica(int subjektiId, String idOtpremnice) {
        // Our own despatch advice is downloaded from the supplier side. Null means preuzmiXml has
        // already told the user.
        String xml = preuzmiXml(subjektiId, "suppliers", "despatch-advices", idOtpremnice);
        return xml == null ? null : new EotpremnicaXmlUpload(xml);
    }

    /**
     * GET {adresa subjekta, "requests" zamenjeno sa strana}/{vrsta}/{id}/xml/download sa kljucem
     * subjekta; vraca telo (bez BOM) ili null uz poruku.
     */
    String preuzmiXml(int subjektiId, String strana, String vrsta, String id) {
        String url = null;
        String kljuc = null;
        // The service address and the API key are stored for each subject.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT url_otpremnica_sef, api_key_otpremnica FROM subjekti WHERE subjekti_id = ?")) {
            stmt.setInt(1, subjektiId);
            try (ResultSet r = stmt.executeQuery()) {
                if (r.next()) {
                    url = r.getString(1);
                    kljuc = r.getString(2);
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // Commits in every case to end the read on the shared connection.
            zavrsi();
        }
        // A missing address or a blank id ends with a message. The key is not checked and may be
        // null.
        if (url == null || id == null || id.trim().isEmpty()) {
            poruka("Nema adrese SEF-a za subjekt " + subjektiId + " ili id dokumenta");
            return null;
        }
        try {
            // Every "requests" in the stored address is replaced by the side. For example, an
            // address "X/requests" with side "suppliers", kind "receipt-advices" and id " 55 "
            // gives "X/suppliers/receipt-advices/55/xml/download".
            HttpURLConnection veza = (HttpURLConnection) new URL(url.replace("requests", strana) + "/" + vrsta + "/" + id.trim()
                    + "/xml/download").openConnection();
            veza.setRequestProperty("Api-key", kljuc);
            // getResponseCode sends the request. Any status other than 200, including other 2xx
            // codes, is reported and gives null.
            int kod = veza.getResponseCode();
            if (kod != HttpURLConnection.HTTP_OK) {
                poruka("Nije preuzet XML dokumenta " + id + ": HTTP " + kod);
                return null;
            }
            String xml;
            try (InputStream in = veza.getInputStream()) {
                // The whole body is read at once and decoded as UTF-8.
                xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // UTF-8 decoding keeps a leading byte order mark as a character, so it is removed
            // before the text reaches the parsers.
            return xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
        } catch (Exception ex) {
            poruka("Nije preuzet XML dokumenta " + id + ": " + ex.getMessage());
            return null;
        }
    }

    /**
     * Parses the XML into a DOM. Namespace awareness is needed because the callers look elements
     * up by local name with getElementsByTagNameNS.
     */
    private static Document dom(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // With this feature on, any document that contains a DOCTYPE declaration fails to
            // parse, and the failure is wrapped in IllegalStateException.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception ex) {
            throw new IllegalStateException("XML dokumenta nije ispravan", ex);
        }
    }

    /** Lokalni dokument povezan sa nasom otpremnicom (dokumenta.eotpremnica_id); 0 uz poruku ako ga nema. */
    private int lokalniDokument(int subjektiId, String idOtpremnice) {
        // When several documents are linked, the newest (largest) id wins. With no match, max
        // gives SQL NULL, which getInt reads as 0.
        int id = 0;
        try (PreparedStatement stmt = conn.prepareStatement(
                "SELECT max(dokumenta_id) FROM dokumenta WHERE subjekti_id = ? AND eotpremnica_id = ?")) {
            stmt.setInt(1, subjektiId);
            stmt.setString(2, idOtpremnice);
            try (ResultSet r = stmt.executeQuery()) {
                if (r.next()) id = r.getInt(1);
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            zavrsi();
        }
        // 0 is the signal that callers use to stop, so the message is shown here and not in each
        // caller.
        if (id == 0) poruka("Otpremnica " + idOtpremnice + " nije povezana sa lokalnim dokumentom");
        return id;
    }

    private int fazaIsporuke(int idDokumenta) {
        try {
            // jedanBroj binds its parameter only as a string, so the id is passed as text and cast
            // to integer in the SQL. A NULL max reads as 0.
            return jedanBroj("SELECT max(faza_isporuke) FROM dokumenta_pdvi_otpremnica WHERE dokumenta_id = ?::integer",
                    String.valueOf(idDokumenta));
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
            return 0;
        } finally {
            zavrsi();
        }
    }

    /**
     * Returns the subject's tax id, or an empty string when there is no row or the read fails.
     */
    private String pibSubjekta(int subjektiId) {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT pib FROM subjekti WHERE subjekti_id = ?")) {
            stmt.setInt(1, subjektiId);
            try (ResultSet r = stmt.executeQuery()) {
                return r.next() ? r.getString(1) : "";
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
            return "";
        } finally {
            zavrsi();
        }
    }

    /**
     * Binds one string parameter and returns the first column of the first row as an int. No row
     * gives 0, and SQL NULL also gives 0 through getInt. It neither commits nor catches, so the
     * caller ends the transaction and handles the SQLException.
     */
    private int jedanBroj(String sql, String parametar) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, parametar);
            try (ResultSet r = stmt.executeQuery()) {
                return r.next() ? r.getInt(1) : 0;
            }
        }
    }

    /** Plain dialog with one text field per item; null when cancelled. */
    private String[] unos(String naslov, String[] nazivi, String[] vrednosti) {
        // The grid has one row per label and two columns, label and field.
        JPanel p = new JPanel(new GridLayout(nazivi.length, 2, 4, 2));
        JTextField[] polja = new JTextField[nazivi.length];
        for (int i = 0; i < nazivi.length; i++) {
            p.add(new JLabel(nazivi[i]));
            // A null prefill is shown as an empty field.
            polja[i] = new JTextField(vrednosti[i] == null ? "" : vrednosti[i], 20);
            p.add(polja[i]);
        }
        if (JOptionPane.showConfirmDialog(roditelj, p, naslov, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        String[] v = new String[nazivi.length];
        // Values are trimmed, and the result has the same length and order as nazivi.
        for (int i = 0; i < v.length; i++) v[i] = polja[i].getText().trim();
        return v;
    }

    /** Broj odgovora, npr. "OD1-261217093015" (kod i trenutak). */
    private static String brojOdgovora(int kod) {
        // The number is "OD", the code, a dash and twelve digits of local time down to the second.
        return "OD" + kod + "-" + new SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date());
    }

    private File fajl(String brojOdgovora) {
        // mkdirs is called on every use and its result is ignored, so a folder that already exists
        // is fine.
        folderOdgovora.mkdirs();
        return new File(folderOdgovora, "ar_" + brojOdgovora + ".xml");
    }

    /**
     * The current date as java.sql.Date, used wherever a document date is missing.
     */
    private static java.sql.Date danas() {
        return new java.sql.Date(System.currentTimeMillis());
    }

    /** yyyy-MM-dd iz XML-a; danasnji datum ako ga nema. */
    private static java.sql.Date datum(String tekst) {
        try {
            // Only the first ten characters are kept, so a value with a time or zone suffix still
            // reads as yyyy-MM-dd. Null, short or ill-formed text throws a RuntimeException and
            // falls back to today.
            return java.sql.Date.valueOf(tekst.trim().substring(0, 10));
        } catch (RuntimeException ex) {
            return danas();
        }
    }

    /** Datum (yyyy-MM-dd) i vreme (HH:mm:ss, uz zonu) iz XML-a; inace ako datuma nema. */
    private static java.sql.Timestamp vreme(String datum, String vreme, java.sql.Timestamp inace) {
        try {
            // The time is cut to eight characters, so "08:30:00+01:00" becomes "08:30:00", and a
            // blank time becomes midnight. A date that is missing or cannot be read gives the
            // fallback value.
            return java.sql.Timestamp.valueOf(datum.trim().substring(0, 10) + " " + (prazno(vreme) ? "00:00:00" : vreme.trim().substring(0, 8)));
        } catch (RuntimeException ex) {
            return inace;
        }
    }

    /**
     * Null, empty and whitespace-only text all count as empty.
     */
    private static boolean prazno(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * All messages go through one information dialog titled eOtpremnice, owned by the parent.
     */
    private void poruka(String tekst) {
        JOptionPane.showMessageDialog(roditelj, tekst, "eOtpremnice", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Zavrsava transakciju citanja na zajednickoj konekciji (auto-commit je iskljucen). */
    private void zavrsi() {
        // Called after reads so the shared connection does not keep a transaction open. A failed
        // commit is only printed.
        try {
            conn.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rolls back the whole open transaction and then shows the database error. A failure of the
     * rollback itself is only printed.
     */
    private void ponisti(SQLException ex) {
        try {
            conn.rollback();
        } catch (SQLException e) {
            Exceptions.printStackTrace(e);
        }
        poruka("Greska u bazi: " + ex.getMessage());
    }
}
