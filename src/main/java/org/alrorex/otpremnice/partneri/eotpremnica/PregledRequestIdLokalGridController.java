/*
 * Same review-and-copy flow as the unrestricted request id view, limited to documents dated within
 * the start and end dates entered on the panel's header form. loadData binds the two dates into
 * the query and fills the grid through QueryUtil. doubleClick confirms a row, copies the change
 * record's request id onto the document through updateDokumentaRequest, and reloads. One
 * connection, taken at construction, serves both the query and the update.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.VOObjekti.partneri.PregledRequestIdGridVO;
import org.alrorex.api.Konekcija;
import org.openswing.swing.export.java.ExportOptions;
import org.openswing.swing.export.java.GridExportOptions;
import org.openswing.swing.message.receive.java.ErrorResponse;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.message.send.java.GridParams;
import org.openswing.swing.server.QueryUtil;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.java.GridDataLocator;

public final class PregledRequestIdLokalGridController extends GridController implements GridDataLocator {

	private PregledEotpremniceSeoLokalPanel frame = null;
	/**
	 * Fetched once per controller and shared by the query and the update, so the update's commit
	 * or rollback acts on this connection.
	 */
	private Connection conn = Konekcija.uzmiKonekciju();
	private int predDeleteN = 0;

	/**
	 * All later calls go through this panel for the grid and the header form, so it must not be
	 * null.
	 */
	public PregledRequestIdLokalGridController(PregledEotpremniceSeoLokalPanel frame) {

		this.frame = frame;

	}
	public void doubleClick(int rowNumber, ValueObject persistentObject) {

		// The clicked row is selected so it stays visible as the current row behind the dialog.
		frame.getGridEotpremnicaRequest().setRowSelectionInterval(rowNumber, rowNumber);

		// getRequestid is the change table's request id (alias request_change) and getRequestidDok
		// is the document's (alias request_dokumenta), as mapped in loadData.
		PregledRequestIdGridVO gridVO = (PregledRequestIdGridVO) frame.
				getGridEotpremnicaRequest().getVOListTableModel().getObjectForRow(rowNumber);

		System.out.println(gridVO.getIddespatchadvice());
		System.out.println(gridVO.getRequestid());
		System.out.println(gridVO.getRequestidDok());


		String strPoruka = "<html><font color=black size=5>Subjekt:" +gridVO.getSubjektiSifra() + "<br>" ;
		strPoruka = strPoruka + "Vrsta dokumenta:"+ gridVO.getVrstdokumenhtaId() +"<br>";
		strPoruka = strPoruka + "Objekat:" + gridVO.getObjektiSifra() + "<br>";
		strPoruka = strPoruka + "Broj dokumenta:" + gridVO.getBrojDokumenta() + "<br>";
		strPoruka = strPoruka + "Broj dokumenta SEO:" + gridVO.getDocumentnumber() + "<br>";
		strPoruka = strPoruka + "Datum dokumenta:" + gridVO.getDatum() + "<br>";
		strPoruka = strPoruka + "Datum slanja:" + gridVO.getDatumChange() + "<br>";
		strPoruka = strPoruka + "Date utc:" + gridVO.getDateutc()+ "<br><br>";
		strPoruka = strPoruka + "<font color=red>id otpremnice:"+ gridVO.getIddespatchadvice() + "<br>";
		strPoruka = strPoruka + "Request SEO:" + gridVO.getRequestid() + "<br>";
		strPoruka = strPoruka + "Request Dokument:" + gridVO.getRequestidDok() + "<br><br>";
		strPoruka = strPoruka + "<font color=black>Da li upisujete Request iz SEO ?<br></html>";


		// Yes, No and Cancel are offered; only Yes leads to the update.
		int intOdgovor =  JOptionPane.showConfirmDialog(frame, strPoruka);

		// No, Cancel or closing the dialog skip the update and the message, yet the reload below
		// still runs.
		if (intOdgovor == JOptionPane.YES_OPTION) {
			try {
				// Copies the SEO request id onto every document tied to this despatch advice id.
				updateDokumentaRequest(gridVO.getIddespatchadvice(),gridVO.getRequestid());
				JOptionPane.showMessageDialog(frame,"<html><font color = green size = 5>zavrsen update</html>");
			} catch (IllegalStateException ex) {
				JOptionPane.showMessageDialog(frame, ex.getMessage());
			}
		}
		// The reload re-runs loadData with the header dates as they are now. A row that was just
		// updated has equal request ids and no longer appears.
		frame.getGridEotpremnicaRequest().clearData();
		frame.getGridEotpremnicaRequest().reloadData();

	}

	/**
	 * The header form must hold a KnjigaIzvozZaglavljeVO, because the date range is read from it
	 * on every load.
	 */
	@Override
	public Response loadData(int action, int startIndex, Map filteredColumns, ArrayList currentSortedColumns,
			ArrayList currentSortedVersusColumns, Class valueObjectType, Map otherGridParams) {

		try {
			KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();

			 // Rows must have a non-empty change request id, status 'Sent', a request id differing
			 // from the document's, and a document date inside the range. A null document
			 // request_id makes the <> test unknown, so such documents are excluded.
			 String sql = "SELECT dokumenta.datum,dokumenta.vrstadokumenta_id,objekti.objekti_sifra,dokumenta.broj,eotpremnica_change_suppliers.iddespatchadvice,eotpremnica_change_suppliers.dateutc,eotpremnica_change_suppliers.documentnumber,"
			    		+ "eotpremnica_change_suppliers.status,eotpremnica_change_suppliers.iddespatchadvice,eotpremnica_change_suppliers.requestid as request_change,dokumenta.request_id as request_dokumenta,eotpremnica_change_suppliers.datum,subjekti.subjekti_sifra "
						+ "FROM dokumenta,eotpremnica_change_suppliers, objekti, subjekti WHERE dokumenta.eotpremnica_id = eotpremnica_change_suppliers.iddespatchadvice "
						+ "AND eotpremnica_change_suppliers.requestid <> dokumenta.request_id AND dokumenta.objekti_id= objekti.objekti_id AND dokumenta.subjekti_id = subjekti.subjekti_id "
						+ "AND dokumenta.datum BETWEEN ? AND ? "
						+ "AND length(eotpremnica_change_suppliers.requestid) > 0 AND eotpremnica_change_suppliers.status = 'Sent' ORDER BY eotpremnica_change_suppliers.dateutc desc";


			 System.out.println(sql);

			// Links attribute names to SQL columns or aliases so that grid filters and sort orders
			// are applied to the right expressions.
			Map attribute2dbField = new HashMap();

			attribute2dbField.put("vrstdokumenhtaId", "dokumenta.vrstadokumenta_id");
			attribute2dbField.put("objektiSifra","objekti.objekti_sifra");
			attribute2dbField.put("brojDokumenta","dokumenta.broj");
			attribute2dbField.put("dateutc","eotpremnica_change_suppliers.dateutc");
			attribute2dbField.put("requestid","request_change");
			attribute2dbField.put("requestidDok","request_dokumenta");
			attribute2dbField.put("iddespatchadvice","eotpremnica_change_suppliers.iddespatchadvice");
			attribute2dbField.put("documentnumber","eotpremnica_change_suppliers.documentnumber");
			attribute2dbField.put("status","eotpremnica_change_suppliers.status");
			attribute2dbField.put("datum","dokumenta.datum");
			attribute2dbField.put("requestidDok","request_dokumenta");
			attribute2dbField.put("datumChange","eotpremnica_change_suppliers.datum");
			attribute2dbField.put("subjektiSifra","subjekti.subjekti_sifra");



			// The order matters: the first value fills the lower BETWEEN bound and the second the
			// upper. BETWEEN includes both ends, and a start date after the end date returns no
			// rows.
			ArrayList values = new ArrayList();
			values.add(vo.getPocetniDatum());
			values.add(vo.getKrajnjiDatum());

			return QueryUtil.getQuery(conn, sql, values, attribute2dbField, PregledRequestIdGridVO.class, "Y",
					"N", new GridParams(action, startIndex, filteredColumns, currentSortedColumns,
							currentSortedVersusColumns, otherGridParams),false);

		} catch (Exception ex) {
			// Errors such as an unreadable header value object or a failed query come back to the
			// grid as an ErrorResponse carrying the exception text.
			return new ErrorResponse(ex.getMessage());
		}

	}

	@Override
	public void loadDataCompleted(boolean error) {

	}

	@Override
	public void rowChanged(int rowNumber) {

	}

	/**
	 * Colours the status column by exact, case-sensitive match: Error red, Success green, Sent
	 * orange, Cancelled pink. Every other case, including null, uses the superclass colour.
	 */
	public Color getBackgroundColor(int row, String attributedName, Object value) {

		if (attributedName.equals("status") && value != null) {

			String vrednost = (String) value;

			   if (vrednost.contentEquals("Error")) {
					return new Color(255, 100, 100);
				} else if (vrednost.contentEquals("Success")) {
					return new Color(0, 255,0);
				} else if (vrednost.contentEquals("Sent")) {
					return new Color(255,200, 0);
				} else if (vrednost.contentEquals("Cancelled")) {
					return Color.PINK;
				}
		}
		

		return super.getBackgroundColor(row, attributedName, value);

	}
	
	@Override
	public void exportGrid(ExportOptions exportOptions) {
		// Only the first component's export options are changed, and they are assumed to be grid
		// options.
		GridExportOptions gridOpts = (GridExportOptions) exportOptions.getComponentsExportOptions().get(0);


		KnjigaIzvozZaglavljeVO vo = (KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();


		// Builds a two-line title from the fixed heading and the header form's short name.
		String naslov = "Pregled E_otpremnica\n" +vo.getKratakNaziv();

		gridOpts.setTitle(naslov);

	}

	/**
	 * Runs one parameterised update keyed on eotpremnica_id; all matching documents receive the
	 * new request id.
	 */
	@SuppressWarnings("try")
	private void updateDokumentaRequest(String iddespatchadvice, String requestId) {
		System.out.println();
	
		System.out.println(requestId);

			try (PreparedStatement stmt = conn.prepareStatement(
					"update dokumenta set request_id= ? where dokumenta.eotpremnica_id = ?")) {
				// The first parameter is the new request id and the second is the despatch advice
				// id in the WHERE clause.
				stmt.setString(1, requestId);
				stmt.setString(2, iddespatchadvice);
				stmt.execute();
				System.out.println(stmt);
			} catch (SQLException e) {
				// on error the pending work is rolled back and the error is passed to the caller
				try {
					conn.rollback();
				} catch (SQLException ex) {

				}
				// Wrapping in an unchecked IllegalStateException lets doubleClick show the
				// database message to the user.
				throw new IllegalStateException(e.getMessage(), e);
			} finally {
				try {
					// This commit runs whichever way the try block ends. Errors from commit and
					// rollback are swallowed, so callers only see the wrapped update error.
					conn.commit();
				} catch (SQLException ex) {

				}
			}


	}
}
