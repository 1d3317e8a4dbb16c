/*
 * Supplies the rows for KontrolaObjektaPanel's grid by running one SQL query on a shared
 * connection. It lists documents of the panel's subject and document type in which a transaction
 * names an objekti different from the one on the document header. The panel constructs this
 * controller with itself, so loadData can read the panel's two ids on every reload.
 */
package org.alrorex.otpremnice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.alrorex.VOObjekti.robadokumenta.KontrolaObjektaGridVO;
import org.alrorex.api.Konekcija;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;

public class KontrolaObjektaGridController extends GridController implements GridDataLocator {

	private KontrolaObjektaPanel gridFrame = null;
	/**
	 * Taken once when the controller is built from Konekcija.uzmiKonekciju(). Only statements are
	 * closed here, so the connection stays open across reloads.
	 */
	private Connection conn = Konekcija.uzmiKonekciju();


	public KontrolaObjektaGridController(KontrolaObjektaPanel gridFrame) {

		this.gridFrame = gridFrame;
	}

	/**
	 * None of the paging, filter or sort arguments are read. Each call returns the whole result at
	 * once.
	 */
	public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns, ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {

		PreparedStatement stmt = null;

		try {

			// Subquery a collects distinct (document, transaction objekti) pairs, and b adds that
			// objekti's code and name. The outer join keeps a pair only when it differs from the
			// document header's objekti, so a document with transactions on two foreign objekti
			// yields two rows.
			String sql = "SELECT objekti.objekti_id as id_objekta, "
					+" objekti.objekti_sifra as sifra_objekta, "
					+" objekti.naziv as naziv_objekta, "
					+" dokumenta.broj as broj, "
					+" dokumenta.datum as datum, "
					+" b.objekti_id as sobjekti_id, "
					+" b.objekti_sifra as objekti_sifra, "
					+" b.naziv as objekti_naziv, "
					+" b.id_dokumenta "



					+" FROM ( SELECT objekti.objekti_id, objekti.objekti_sifra, objekti.naziv, a.id_dokumenta "
					+" FROM ( " 

					+" SELECT DISTINCT dokumenta_transakcije.dokumenta_id as id_dokumenta, dokumenta_transakcije.objekti_id "
					+" FROM dokumenta_transakcije, dokumenta " 
					+" WHERE dokumenta.dokumenta_id = dokumenta_transakcije.dokumenta_id "
					+" AND dokumenta.subjekti_id = "+gridFrame.getIdSubjekta()
					+" AND dokumenta.vrstadokumenta_id = "+gridFrame.getIdVrstaDokumenta()+" ) a, objekti "
					+" WHERE objekti.objekti_id = a.objekti_id )b , dokumenta, objekti "
					+" WHERE dokumenta.objekti_id = objekti.objekti_id "
					+" AND dokumenta.subjekti_id = "+gridFrame.getIdSubjekta()
					+" AND dokumenta.vrstadokumenta_id = "+gridFrame.getIdVrstaDokumenta()
					+" AND dokumenta.dokumenta_id = b.id_dokumenta " 
					+" AND dokumenta.objekti_id <> b.objekti_id "

					+" ORDER BY dokumenta.datum, dokumenta.broj";

			stmt = this.conn.prepareStatement(sql);

			ResultSet rset = stmt.executeQuery();

			ArrayList<KontrolaObjektaGridVO> list = new ArrayList<KontrolaObjektaGridVO>();
			KontrolaObjektaGridVO vo = null;
			while(rset.next()) {
				vo = new KontrolaObjektaGridVO();
				// Columns are read by position, so reordering the SELECT list shifts values into
				// the wrong setters. The ninth column, id_dokumenta, is not read.
				vo.setZaglObjektiId(rset.getInt(1));
				vo.setZaglObjektiSifra(rset.getInt(2));
				vo.setZaglObjektiNaziv(rset.getString(3));
				vo.setBroj(rset.getString(4));
				vo.setDatum(rset.getDate(5));
				vo.setStavObjektiId(rset.getInt(6));
				vo.setStavObjektiSifra(rset.getInt(7));
				vo.setStavObjektiNaziv(rset.getString(8));

				list.add(vo);

			}

			// The flag false tells the grid there are no further rows to fetch, and list.size() is
			// the total count.
			return new VOListResponse(list, false, list.size());

		} catch (SQLException ex) {
			// Any SQL failure is turned into an ErrorResponse carrying the driver's message
			// instead of propagating.
			return new ErrorResponse(ex.getMessage());
		} finally {
			// Closing the statement also closes its ResultSet, as JDBC requires. A failure while
			// closing is ignored.
			try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
		}

	}




}
