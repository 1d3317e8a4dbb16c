/*
 * Checks three combo data locators against rows inserted in the test. The subject locator should
 * return the current user's referent subjects and nothing for an unknown user. The object locator
 * should return only the chosen subject's objects, ordered by code. The document type locator
 * should return the types of one kind, with screen-class fallback, or all types when no kind is
 * set. Every insert shares one connection and is rolled back after the test.
 */
package org.alrorex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.alrorex.VOObjekti.ObjektiLookupVO;
import org.alrorex.VOObjekti.SubjektiLookupVO;
import org.alrorex.VOObjekti.vrsdok.VdTipDokLookupVO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;

/** Combo-i zaglavlja dobijaju subjekte, objekte subjekta i vrste dokumenta jednog tipa iz baze. */
class ComboDataLocatorTest {

    /**
     * JUnit creates a fresh instance per test, and the rollback after each test discards
     * everything inserted through this connection.
     */
    private final Connection conn = Konekcija.uzmiKonekciju();

    @AfterEach
    void ponisti() throws SQLException {
        conn.rollback();
    }

    @Test
    void subjektiObjektiIVrsteDokumenta() throws SQLException {
        String korisnik = Konekcija.uzmiKorisnika();
        upisi("INSERT INTO referenti (naziv) VALUES (?)", korisnik);
        // Subjects 9901 and 9902 each get a profit centre. The object with code 3 belongs to the
        // second subject and must be filtered out.
        int subjekt = upisi("INSERT INTO subjekti (subjekti_sifra, kratak_naziv, mesto) VALUES (9901, 'Test subjekt', 'Novi Sad') RETURNING subjekti_id");
        int drugi = upisi("INSERT INTO subjekti (subjekti_sifra, kratak_naziv) VALUES (9902, 'Drugi') RETURNING subjekti_id");
        int pc = upisi("INSERT INTO profitni_centri (subjekti_id) VALUES (?) RETURNING profitni_centri_id", subjekt);
        int pcDrugi = upisi("INSERT INTO profitni_centri (subjekti_id) VALUES (?) RETURNING profitni_centri_id", drugi);
        // Code 2 is inserted before code 1, so the order expected below reflects sorting by code,
        // not insertion order.
        int obj2 = upisi("INSERT INTO objekti (objekti_sifra, naziv, profitni_centri_id) VALUES (2, 'Magacin', ?) RETURNING objekti_id", pc);
        int obj1 = upisi("INSERT INTO objekti (objekti_sifra, naziv, profitni_centri_id) VALUES (1, 'Prodavnica', ?) RETURNING objekti_id", pc);
        upisi("INSERT INTO objekti (objekti_sifra, naziv, profitni_centri_id) VALUES (3, 'Tudji', ?) RETURNING objekti_id", pcDrugi);
        upisi("INSERT INTO tip_dokumenta (tip_dokumenta, klasa_ekran) VALUES (99001, 'otpremnice.prijemnica.PrijemnicaPanel')");
        // 990002 has its own screen class, while 990001 has none and is expected to take its
        // type's class. 990003 has another type, 99002, and must be excluded.
        upisi("INSERT INTO vrstadokumenta (vrstadokumenta_id, naziv, tip_dokumenta, klasa_ekran) VALUES (990002, 'Prijemnica B', 99001, 'otpremnice.Druga')");
        upisi("INSERT INTO vrstadokumenta (vrstadokumenta_id, naziv, tip_dokumenta) VALUES (990001, 'Prijemnica A', 99001)");
        upisi("INSERT INTO vrstadokumenta (vrstadokumenta_id, naziv, tip_dokumenta) VALUES (990003, 'Racun', 99002)");

        SubjektReferentComboDataLocator subjekti = new SubjektReferentComboDataLocator();
        subjekti.setKorisnik(korisnik);
        // The test keeps only its own subject because the database may hold other subjects for
        // this user.
        List<SubjektiLookupVO> nasi = this.<SubjektiLookupVO>redovi(subjekti.loadData(SubjektiLookupVO.class)).stream()
                .filter(vo -> vo.getSubjektiId() == subjekt).collect(Collectors.toList());
        assertEquals(1, nasi.size());
        assertEquals(9901, nasi.get(0).getSubjektiSifra());
        assertEquals("Test subjekt", nasi.get(0).getKratakNaziv());
        assertEquals("Novi Sad", nasi.get(0).getMesto());
        // nanoTime makes a user name that has no referent row, so the result must be empty.
        subjekti.setKorisnik("nije-referent-" + System.nanoTime());
        assertTrue(redovi(subjekti.loadData(SubjektiLookupVO.class)).isEmpty());

        ObjektReferentComboDataLocator objekti = new ObjektReferentComboDataLocator();
        objekti.setKorisnik(korisnik);
        objekti.setSubjekt(subjekt);
        List<ObjektiLookupVO> obj = redovi(objekti.loadData(ObjektiLookupVO.class));
        assertEquals(List.of(obj1, obj2), obj.stream().map(ObjektiLookupVO::getObjektiId).collect(Collectors.toList()));
        assertEquals(1, obj.get(0).getObjektiSifra());
        assertEquals("Prodavnica", obj.get(0).getObjektiNaziv());

        VdTipDokComboDataLocator vrste = new VdTipDokComboDataLocator();
        vrste.setTipDokumenta(99001);
        List<VdTipDokLookupVO> vd = redovi(vrste.loadData(VdTipDokLookupVO.class));
        // The expected order is 990001 then 990002, the reverse of insertion.
        assertEquals(List.of(990001, 990002), vd.stream().map(VdTipDokLookupVO::getVrstaDokumentaId).collect(Collectors.toList()));
        assertEquals("Prijemnica A", vd.get(0).getNazivDokumenta());
        assertEquals("otpremnice.prijemnica.PrijemnicaPanel", vd.get(0).getKlasaEkran());
        assertEquals("otpremnice.Druga", vd.get(1).getKlasaEkran());
        // zaglavlje dokumenta ne zadaje tip: sve vrste
        List<Integer> sve = this.<VdTipDokLookupVO>redovi(new VdTipDokComboDataLocator().loadData(VdTipDokLookupVO.class))
                .stream().map(VdTipDokLookupVO::getVrstaDokumentaId).collect(Collectors.toList());
        // Pre-existing rows may also be returned, so the check uses containsAll instead of
        // equality.
        assertTrue(sve.containsAll(List.of(990001, 990002, 990003)));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> redovi(Response odgovor) {
        // The failure message is the response's string form, which shows what came back instead of
        // a list.
        assertTrue(odgovor instanceof VOListResponse, String.valueOf(odgovor));
        return (List<T>) ((VOListResponse) odgovor).getRows();
    }

    /**
     * Inserts with or without RETURNING. With RETURNING it reads the first column of the first
     * row, and without it the value is always 0.
     */
    private int upisi(String sql, Object... parametri) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametri.length; i++) {
                stmt.setObject(i + 1, parametri[i]);
            }
            if (!sql.contains("RETURNING")) {
                stmt.executeUpdate();
                return 0;
            }
            try (ResultSet rset = stmt.executeQuery()) {
                rset.next();
                return rset.getInt(1);
            }
        }
    }
}
