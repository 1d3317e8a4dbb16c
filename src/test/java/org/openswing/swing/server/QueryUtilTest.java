/*
 * Runs QueryUtil against PostgreSQL on a connection from Konekcija, using temporary tables created
 * before each test and discarded by a rollback after it. Each test maps value-object attributes to
 * column expressions or aliases and passes the texts that stand for true and false ("Y"/"N" or
 * "1"/"0"). The tests cover a filtered, sorted list over a query with subqueries and a quoted
 * literal, a single-row fetch that errors when no row matches, and an insert followed by updates
 * of an existing and a missing key.
 */
package org.openswing.swing.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.alrorex.api.Konekcija;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.message.receive.java.VOResponse;
import org.openswing.swing.message.receive.java.ValueObjectImpl;
import org.openswing.swing.message.send.java.FilterWhereClause;
import org.openswing.swing.message.send.java.GridParams;

/** QueryUtil against PostgreSQL, on temporary tables of the test's own transaction. */
class QueryUtilTest {

    public static class DokVO extends ValueObjectImpl {
        private int dokId;
        private String broj;
        private Date datum;
        private BigDecimal ukupno;
        /**
         * A Boolean read through isZakljucen; in the tables it is stored as the true or false text
         * given to QueryUtil.
         */
        private Boolean zakljucen;

        public int getDokId() { return dokId; }
        public void setDokId(int dokId) { this.dokId = dokId; }
        public String getBroj() { return broj; }
        public void setBroj(String broj) { this.broj = broj; }
        public Date getDatum() { return datum; }
        public void setDatum(Date datum) { this.datum = datum; }
        public BigDecimal getUkupno() { return ukupno; }
        public void setUkupno(BigDecimal ukupno) { this.ukupno = ukupno; }
        public Boolean isZakljucen() { return zakljucen; }
        public void setZakljucen(Boolean zakljucen) { this.zakljucen = zakljucen; }
    }

    private final Connection conn = Konekcija.uzmiKonekciju();

    @BeforeEach
    void tabele() throws Exception {
        try (Statement st = conn.createStatement()) {
            // serial assigns ids in insert order: A-1 gets 1, A-2 gets 2, B-1 gets 3, A-3 gets 4,
            // A-4 gets 5.
            st.execute("CREATE TEMP TABLE qu_dok (dok_id serial PRIMARY KEY, broj varchar(20), datum date,"
                    + " zakljucen varchar(1)) ON COMMIT DROP");
            st.execute("CREATE TEMP TABLE qu_stavka (dok_id int, kol numeric(10,2)) ON COMMIT DROP");
            st.execute("INSERT INTO qu_dok (broj, datum, zakljucen) VALUES"
                    + " ('A-1', '2026-01-10', 'Y'), ('A-2', '2026-01-12', 'N'), ('B-1', '2026-01-11', 'N'),"
                    + " ('A-3', '2025-12-01', 'Y'), ('A-4', '2026-01-15', 'Y')");
            // Item sums per document: 1 gets 6, 2 gets 1, 3 gets 9, 4 gets 8, 5 gets 3.
            st.execute("INSERT INTO qu_stavka VALUES (1, 2), (1, 4), (2, 1), (3, 9), (4, 8), (5, 3)");
        }
    }

    @AfterEach
    void ponisti() throws Exception {
        conn.rollback();
    }

    /**
     * ukupno maps to the bare subquery alias, while the other attributes map to table-qualified
     * columns.
     */
    private static Map<String, String> mapa() {
        Map<String, String> m = new HashMap<>();
        m.put("dokId", "d.dok_id");
        m.put("broj", "d.broj");
        m.put("datum", "d.datum");
        m.put("ukupno", "ukupno");
        m.put("zakljucen", "d.zakljucen");
        return m;
    }

    @Test
    void listaSaFilteromISortomNadPodupitom() {
        // The base query has a literal holding a quote and a parenthesis, an inner ORDER BY and a
        // bound parameter, and the filters and sort must be applied on top of it.
        String sql = "SELECT d.dok_id, d.broj, d.datum,"
                + " (SELECT sum(s.kol) FROM qu_stavka s WHERE s.dok_id = d.dok_id) as ukupno, d.zakljucen"
                + " FROM qu_dok d WHERE d.datum >= ? AND d.broj <> 'x''(y' AND d.dok_id IN"
                + " (SELECT dok_id FROM qu_stavka WHERE kol > 0 GROUP BY dok_id ORDER BY dok_id) ORDER BY d.dok_id";
        ArrayList values = new ArrayList();
        values.add(Date.valueOf("2026-01-01"));
        Map filters = new HashMap();
        // Each filter array has two slots, the second null when there is a single condition;
        // ukupno gets the range >= 1 and < 7.
        filters.put("broj", new FilterWhereClause[] {new FilterWhereClause("broj", "like", "A"), null});
        filters.put("ukupno", new FilterWhereClause[] {new FilterWhereClause("ukupno", ">=", new BigDecimal("1")),
            new FilterWhereClause("ukupno", "<", new BigDecimal("7"))});
        filters.put("zakljucen", new FilterWhereClause[] {new FilterWhereClause("zakljucen", "=", Boolean.TRUE), null});
        ArrayList sort = new ArrayList(List.of("datum"));
        ArrayList dirs = new ArrayList(List.of("DESC"));

        // Trace: the date parameter drops A-3, the broj filter drops B-1, zakljucen = TRUE ("Y")
        // drops A-2, and A-1 (6) and A-4 (3) fall within the ukupno range; sorting by datum DESC
        // then gives A-4 before A-1.
        Response r = QueryUtil.getQuery(conn, sql, values, mapa(), DokVO.class, "Y", "N",
                new GridParams(0, 0, filters, sort, dirs, new HashMap()), false);

        assertFalse(r.isError(), r.getErrorMessage());
        List<DokVO> rows = ((VOListResponse) r).getRows();
        assertEquals(List.of("A-4", "A-1"), rows.stream().map(DokVO::getBroj).toList());
        DokVO a1 = rows.get(1);
        assertEquals(1, a1.getDokId());
        assertEquals(Date.valueOf("2026-01-10"), a1.getDatum());
        // compareTo ignores scale, since a numeric sum may come back as 6.00 rather than 6.
        assertEquals(0, new BigDecimal("6").compareTo(a1.getUkupno()));
        assertEquals(Boolean.TRUE, a1.isZakljucen());
    }

    @Test
    void jedanRedSaLogickimAtributom() {
        // The alias zak yields 1 or 0, matching the "1" and "0" texts passed below.
        String sql = "SELECT d.dok_id, d.broj, (case when d.zakljucen = 'Y' then 1 else 0 end) as zak"
                + " FROM qu_dok d WHERE d.broj = ?";
        Map<String, String> m = new HashMap<>();
        m.put("dokId", "d.dok_id");
        m.put("broj", "d.broj");
        m.put("zakljucen", "zak");
        ArrayList values = new ArrayList(List.of("A-3"));

        // A-3 is id 4 and closed; datum is not selected, so it stays null on the value object.
        Response r = QueryUtil.getQuery(conn, sql, values, m, DokVO.class, "1", "0", false);
        DokVO vo = (DokVO) ((VOResponse) r).getVo();
        assertEquals(4, vo.getDokId());
        assertEquals(Boolean.TRUE, vo.isZakljucen());
        assertNull(vo.getDatum());

        // A parameter that matches no row makes the single-row query return an error response.
        values.set(0, "nema");
        assertTrue(QueryUtil.getQuery(conn, sql, values, m, DokVO.class, "1", "0", false).isError());
    }

    @Test
    void upisIIzmenaReda() throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("broj", "broj");
        m.put("datum", "datum");
        m.put("zakljucen", "zakljucen");
        DokVO vo = new DokVO();
        vo.setBroj("C-1");
        vo.setDatum(Date.valueOf("2026-02-01"));
        vo.setZakljucen(true);

        // The mapping has no dokId, so the insert leaves the serial column to assign it; the
        // response carries the same object.
        Response ins = QueryUtil.insertTable(conn, vo, "qu_dok", m, "Y", "N", false);
        assertSame(vo, ((VOResponse) ins).getVo());
        int id;
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT dok_id, zakljucen FROM qu_dok WHERE broj = 'C-1'")) {
            assertTrue(rs.next());
            id = rs.getInt(1);
            // true is written as the given true text "Y".
            assertEquals("Y", rs.getString(2));
        }

        // dokId is mapped now so the update can use it as the primary key.
        m.put("dokId", "dok_id");
        vo.setDokId(id);
        // The clone changes only broj and zakljucen, so the update must leave datum at 2026-02-01.
        DokVO novi = (DokVO) vo.clone();
        novi.setBroj("C-2");
        novi.setZakljucen(false);
        HashSet pk = new HashSet(List.of("dokId"));
        assertFalse(QueryUtil.updateTable(conn, pk, vo, novi, "qu_dok", m, "Y", "N", false).isError());
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT broj, zakljucen, datum FROM qu_dok WHERE dok_id = " + id)) {
            assertTrue(rs.next());
            assertEquals("C-2", rs.getString(1));
            assertEquals("N", rs.getString(2));
            assertEquals(Date.valueOf("2026-02-01"), rs.getDate(3));
        }

        DokVO nepostojeci = new DokVO();
        nepostojeci.setDokId(-5);
        // Id -5 matches no row, and the update reports that as an error.
        assertTrue(QueryUtil.updateTable(conn, pk, nepostojeci, novi, "qu_dok", m, "Y", "N", false).isError());
    }
}
