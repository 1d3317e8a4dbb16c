/*
 * Lists rows of the eotpremnica_change_suppliers table in a grid for the subject, date range and
 * optional object chosen in the panel's header form, and colours their status cells. The grid
 * calls loadData, which reads that header value object, picks one of four SQL texts and hands them
 * with their bind values to QueryUtil. filterBrojDokumenta and ponistiFilterBrojDokumenta set the
 * shared document-number filter and then clear and reload the grid, so the next loadData uses the
 * new filter. rowChanged and exportGrid also reach back into the same panel, for its detail form
 * and for the export title.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.VOObjekti.partneri.PregledEotpremniceGridVO;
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
import org.openswing.swing.util.java.Consts;

public final class PregledEotpremniceSuppliersLokalGridController extends
		GridController implements GridDataLocator {

	/**
	 * Owning panel; supplies the header form value object, the grid, the filter text field, the
	 * detail form and its reload button.
	 */
	private PregledEotpremniceSeoLokalPanel frame = null;
	/**
	 * Taken once when the controller is built and passed to QueryUtil on every load.
	 */
	private Connection conn = Konekcija.uzmiKonekciju();
	private int preDeleteN = 0;
	/**
	 * Text matched inside documentnumber through LIKE '%text%'; with the empty default the pattern
	 * is '%%', which matches any non-null document number.
	 */
	private String strBrojDokumenta = "";


	public PregledEotpremniceSuppliersLokalGridController(PregledEotpremniceSeoLokalPanel frame) {
		super();
		this.frame = frame;
	}


	@Override
	public void	doubleClick(int rowNumber, ValueObject persistentObject){

		// A double click only reselects the clicked row.
		frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber, rowNumber);

	}



	/**
	 * Builds the query from the header value object: vrstaStatusUlaz 1 restricts rows to one
	 * dispatch object and vrstaStatusa 1 lists every change, while any other value keeps only the
	 * newest change of each dispatch advice. The subject id and both dates are written into the
	 * SQL text, while the object and the document pattern go into values, one entry per '?' in
	 * text order.
	 */
	public Response loadData(int action, int startIndex, Map filteredColumns,
			ArrayList currentSortedColumns,
			ArrayList currentSortedVersusColumns, Class valueObjectType,
			Map otherGridParams) {
		try{
			KnjigaIzvozZaglavljeVO vo =(KnjigaIzvozZaglavljeVO) frame.getFormZaglavljePanel().getVOModel().getValueObject();
			String strObjekat = "";
			// A sifraglnkod of 0 selects the object by its own code (getSifraObjektaSef); any
			// other value selects it by getGlnKodObjekta.
			if(vo.getSifraglnkod()==0){
				strObjekat = vo.getSifraObjektaSef();
			}else{
				strObjekat = vo.getGlnKodObjekta();
			}
			String  sql="";
			ArrayList values = new ArrayList();

			if(vo.getVrstaStatusUlaz()==1){
				// The object branch needs strObjekat to be non-empty, whether it came from the
				// object's own code or its GLN code. Without it no query text is set and values stays empty.
				if(strObjekat!=null && strObjekat.length()>0){
					if(vo.getVrstaStatusa()==1){
						// Every change for the subject and object whose datum_upit lies in the
						// inclusive range, newest dateutc first; the dates are quoted as the
						// toString text of the value object's dates.
						sql="SELECT "
								+ "eotpremnica_change_suppliers.idotpremnica,"
			    				+"eotpremnica_change_suppliers.type_change,"
			    				+"eotpremnica_change_suppliers.dateutc,"
			    				+ "eotpremnica_change_suppliers.requestid,"
					    		+ "eotpremnica_change_suppliers.iddespatchadvice,"
								+"eotpremnica_change_suppliers.documentnumber,"
					    		+ "eotpremnica_change_suppliers.status,"
					    		+ "eotpremnica_change_suppliers.subjekti_id,"
			    				+ "eotpremnica_change_suppliers.recstatus,"
					    		+ "eotpremnica_change_suppliers.appresponsetypecode,"
			    				+ "eotpremnica_change_suppliers.pib_posiljaoca,"			    			
					    		+ "eotpremnica_change_suppliers.objekat_otpreme,"
					    		+ "a.kratak_naziv,"
					    		+ "eotpremnica_change_suppliers.pib_primaoca,"
			    				+ "eotpremnica_change_suppliers.datum,"
			    				+ "eotpremnica_change_suppliers.vreme"

						  		+ " FROM eotpremnica_change_suppliers " 

		            			
								+ " LEFT OUTER JOIN " 
								+ " (SELECT partneri.pib, partneri.kratak_naziv " 
								+ " FROM partneri " 
								+ " ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca"

								+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +" AND eotpremnica_change_suppliers.objekat_otpreme = ? AND eotpremnica_change_suppliers.datum_upit" 

								+ " BETWEEN '"+vo.getPocetniDatum()+"'"
								+ " AND '"+vo.getKrajnjiDatum()+"'"  
								
								+ " AND eotpremnica_change_suppliers.documentnumber like ?" 
								
								+ " ORDER BY eotpremnica_change_suppliers.dateutc desc";
						// Bound in this order: the object for objekat_otpreme = ?, then the LIKE
						// pattern, e.g. strBrojDokumenta "17" becomes "%17%".
						values.add(strObjekat);
						values.add("%"+strBrojDokumenta+"%");


					}else {
						// only the latest change of each dispatch advice
						sql="SELECT "
									+ "eotpremnica_change_suppliers.idotpremnica, "
			    					+ "eotpremnica_change_suppliers.type_change, "
			    					+ "eotpremnica_change_suppliers.dateutc, "
				    				+ "eotpremnica_change_suppliers.requestid, "
						    		+ "eotpremnica_change_suppliers.iddespatchadvice, "
									+ "eotpremnica_change_suppliers.documentnumber, "
						    		+ "eotpremnica_change_suppliers.status, "
							    	+ "eotpremnica_change_suppliers.subjekti_id, "
				    				+ "eotpremnica_change_suppliers.recstatus, "
						    		+ "eotpremnica_change_suppliers.appresponsetypecode, "
				    				+ "eotpremnica_change_suppliers.pib_posiljaoca, "			    			
						    		+ "eotpremnica_change_suppliers.objekat_otpreme, "
						    		+ "a.kratak_naziv, "
						    		+ "eotpremnica_change_suppliers.pib_primaoca, "
				    				+ "eotpremnica_change_suppliers.datum, "
				    				+ "eotpremnica_change_suppliers.vreme "

							  		+ "FROM eotpremnica_change_suppliers "

			            			
							  		+ "LEFT OUTER JOIN "
									+ "(SELECT partneri.pib, partneri.kratak_naziv"
									+ " FROM partneri " 
									+ " ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca"

									+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +""
										+ " AND eotpremnica_change_suppliers.objekat_otpreme = ?"
										+ " AND eotpremnica_change_suppliers.datum_upit" 

									+ " BETWEEN '"+vo.getPocetniDatum()+"'"
									+ " AND '"+vo.getKrajnjiDatum()+"'" 

									+ " AND eotpremnica_change_suppliers.iddespatchadvice IN("
									+ " SELECT a.iddespatchadvice FROM"
									+ " ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice,"
									+ " max(eotpremnica_change_suppliers.dateutc) as najveci_datum" 
									+ " FROM eotpremnica_change_suppliers"

									+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId()+"" 

									+ " AND eotpremnica_change_suppliers.objekat_otpreme = ?" 

									+ " AND eotpremnica_change_suppliers.datum_upit" 

									+ " BETWEEN '"+vo.getPocetniDatum()+"'" 
									+ " AND '"+vo.getKrajnjiDatum()+"'" 

									+ " GROUP by eotpremnica_change_suppliers.iddespatchadvice "
									
									+ " ORDER BY najveci_datum desc"
									+ " )a)" 


									+ " AND (eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.dateutc) IN (" 

									+ " SELECT a.iddespatchadvice, a.najveci_datum FROM" 
									+ " ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice," 
									+ " max(eotpremnica_change_suppliers.dateutc) as najveci_datum" 
									+ " FROM eotpremnica_change_suppliers" 

									+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +" AND eotpremnica_change_suppliers.datum_upit" 

									+ " BETWEEN '"+vo.getPocetniDatum()+"'" 
									+ " AND '"+vo.getKrajnjiDatum()+"'" 

									+ " GROUP by eotpremnica_change_suppliers.iddespatchadvice   "
									
									+ " ORDER BY najveci_datum desc)a)" 
									
									
									+ " AND eotpremnica_change_suppliers.documentnumber like ?" 
									
									
									+ " ORDER BY eotpremnica_change_suppliers.dateutc desc";
						// Three binds: the object for the outer WHERE, the object again for the
						// first subquery, and the pattern; the second subquery, which matches
						// (iddespatchadvice, dateutc) pairs to each advice's max dateutc, has no
						// object condition, so its max is taken over all objects of the subject.
						// Thus an advice changed at 10:00 and 12:00 shows only its 12:00 row, and
						// only when that row belongs to this object.
						values.add(strObjekat);
						values.add(strObjekat);
						values.add("%"+strBrojDokumenta+"%");
									
									

					}
				}

			}else {
				// Without the object condition, every change of the subject in the date range is
				// listed, newest first.
				if(vo.getVrstaStatusa()==1){
					sql="SELECT "
							+ "eotpremnica_change_suppliers.idotpremnica,"
		    				+"eotpremnica_change_suppliers.type_change,"
		    				+"eotpremnica_change_suppliers.dateutc,"
		    				+ "eotpremnica_change_suppliers.requestid,"
				    		+ "eotpremnica_change_suppliers.iddespatchadvice,"
							+"eotpremnica_change_suppliers.documentnumber,"
				    		+ "eotpremnica_change_suppliers.status,"
				    		+ "eotpremnica_change_suppliers.subjekti_id,"
		    				+ "eotpremnica_change_suppliers.recstatus,"
				    		+ "eotpremnica_change_suppliers.appresponsetypecode,"
		    				+ "eotpremnica_change_suppliers.pib_posiljaoca,"			    			
				    		+ "eotpremnica_change_suppliers.objekat_otpreme,"
		    				+ "eotpremnica_change_suppliers.datum,"
		    				+ "eotpremnica_change_suppliers.vreme,"
				    		+ "a.kratak_naziv,"
				    		+ "eotpremnica_change_suppliers.pib_primaoca"

					  		+ " FROM eotpremnica_change_suppliers " 

	            			
							+ " LEFT OUTER JOIN " 
							+ " (SELECT partneri.pib, partneri.kratak_naziv " 
							+ " FROM partneri " 
							+ " ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca"

							+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +" AND eotpremnica_change_suppliers.datum_upit" 

							+ " BETWEEN '"+vo.getPocetniDatum()+"'"
							+ " AND '"+vo.getKrajnjiDatum()+"'"  
							
							+ " AND eotpremnica_change_suppliers.documentnumber like ?" 
							
							+ " ORDER BY eotpremnica_change_suppliers.dateutc desc";
					// Only the document-number pattern is a placeholder in this query.
					values.add("%"+strBrojDokumenta+"%");


				}else {
					// only the latest change of each dispatch advice
					sql="SELECT "
							+ "eotpremnica_change_suppliers.idotpremnica, "
	    					+ "eotpremnica_change_suppliers.type_change, "
	    					+ "eotpremnica_change_suppliers.dateutc, "
		    				+ "eotpremnica_change_suppliers.requestid, "
				    		+ "eotpremnica_change_suppliers.iddespatchadvice, "
							+ "eotpremnica_change_suppliers.documentnumber, "
				    		+ "eotpremnica_change_suppliers.status, "
					    	+ "eotpremnica_change_suppliers.subjekti_id, "
		    				+ "eotpremnica_change_suppliers.recstatus, "
				    		+ "eotpremnica_change_suppliers.appresponsetypecode, "
		    				+ "eotpremnica_change_suppliers.pib_posiljaoca, "			    			
				    		+ "eotpremnica_change_suppliers.objekat_otpreme, "
				    		+ "eotpremnica_change_suppliers.datum, "
		    				+ "eotpremnica_change_suppliers.vreme, "
				    		+ "a.kratak_naziv, "
				    		+ "eotpremnica_change_suppliers.pib_primaoca "

					  		+ "FROM eotpremnica_change_suppliers "

	            			
					  		+ "LEFT OUTER JOIN "
							+ "(SELECT partneri.pib, partneri.kratak_naziv"
							+ " FROM partneri " 
							+ " ) a ON a.pib = eotpremnica_change_suppliers.pib_primaoca"

							+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +""
								+ " AND eotpremnica_change_suppliers.datum_upit" 

							+ " BETWEEN '"+vo.getPocetniDatum()+"'"
							+ " AND '"+vo.getKrajnjiDatum()+"'" 

							+ " AND eotpremnica_change_suppliers.iddespatchadvice IN("
							+ " SELECT a.iddespatchadvice FROM"
							+ " ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice,"
							+ " max(eotpremnica_change_suppliers.dateutc) as najveci_datum" 
							+ " FROM eotpremnica_change_suppliers"

							+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId()+"" 

							+ " AND eotpremnica_change_suppliers.datum_upit" 

							+ " BETWEEN '"+vo.getPocetniDatum()+"'" 
							+ " AND '"+vo.getKrajnjiDatum()+"'" 

							+ " GROUP by eotpremnica_change_suppliers.iddespatchadvice "
							
							+ " ORDER BY najveci_datum desc"
							+ " )a)" 


							+ " AND (eotpremnica_change_suppliers.iddespatchadvice, eotpremnica_change_suppliers.dateutc) IN (" 

							+ " SELECT a.iddespatchadvice, a.najveci_datum FROM" 
							+ " ( SELECT DISTINCT eotpremnica_change_suppliers.iddespatchadvice," 
							+ " max(eotpremnica_change_suppliers.dateutc) as najveci_datum" 
							+ " FROM eotpremnica_change_suppliers" 

							+ " WHERE eotpremnica_change_suppliers.subjekti_id = "+vo.getSubjektiId() +" AND eotpremnica_change_suppliers.datum_upit" 

							+ " BETWEEN '"+vo.getPocetniDatum()+"'" 
							+ " AND '"+vo.getKrajnjiDatum()+"'" 

							+ " GROUP by eotpremnica_change_suppliers.iddespatchadvice   "
							
							+ " ORDER BY najveci_datum desc)a)" 
							
							
							+ " AND eotpremnica_change_suppliers.documentnumber like ?" 
							
							
							+ " ORDER BY eotpremnica_change_suppliers.dateutc desc";
					// No level of this query filters by object, so the LIKE pattern is the only
					// bind value.
					values.add("%"+strBrojDokumenta+"%");
							

				}
			}



			// Prints the SQL with its '?' placeholders still unbound.
			System.out.println(sql);

			// Maps each PregledEotpremniceGridVO attribute to its column expression, which
			// QueryUtil uses to fill the value objects and to turn the grid's filters and sorts
			// into SQL on those columns.
			Map attribute2dbField = new HashMap();
			attribute2dbField.put("idotpremnica","eotpremnica_change_suppliers.idotpremnica");
			attribute2dbField.put("typeChange","eotpremnica_change_suppliers.type_change");
			attribute2dbField.put("dateutc","eotpremnica_change_suppliers.dateutc");
			attribute2dbField.put("requestid","eotpremnica_change_suppliers.requestid");
			attribute2dbField.put("iddespatchadvice","eotpremnica_change_suppliers.iddespatchadvice");
			attribute2dbField.put("documentnumber","eotpremnica_change_suppliers.documentnumber");
			attribute2dbField.put("status","eotpremnica_change_suppliers.status");
			attribute2dbField.put("subjektiId","eotpremnica_change_suppliers.subjekti_id");
			attribute2dbField.put("recstatus","eotpremnica_change_suppliers.recstatus");
			attribute2dbField.put("appresponsetypecode","eotpremnica_change_suppliers.appresponsetypecode");
			attribute2dbField.put("pibPosiljaoca","eotpremnica_change_suppliers.pib_posiljaoca");
			// Comes from the joined partner subquery; under the LEFT OUTER JOIN it is null when no
			// partner has the receiver's pib.
			attribute2dbField.put("nazivPrimaoca","a.kratak_naziv");
			attribute2dbField.put("pibPrimaoca","eotpremnica_change_suppliers.pib_primaoca");
			attribute2dbField.put("objekatOtpreme","eotpremnica_change_suppliers.objekat_otpreme");

			attribute2dbField.put("datum","eotpremnica_change_suppliers.datum");
			attribute2dbField.put("vreme","eotpremnica_change_suppliers.vreme");


			// GridParams carries the grid's action, start row, filters and sort columns into the
			// query.
			return QueryUtil.getQuery(conn,sql,values,attribute2dbField,PregledEotpremniceGridVO.class,"Y","N",new GridParams(action,startIndex,filteredColumns,currentSortedColumns,currentSortedVersusColumns,otherGridParams),false);

		}catch (Exception ex) {
			// Any failure, such as a value object of another type or an SQL error, is returned to
			// the grid as an ErrorResponse carrying only the exception message.
			return new ErrorResponse(ex.getMessage());
		}
	}



	public void loadDataCompleted(boolean error) {
	}



	@Override
	public void rowChanged(int rowNumber) {
		// -1 means no row is selected; the detail form is refreshed by clicking its reload button
		// only while it is read-only, so a form in insert or edit mode is left untouched.
		if(rowNumber != -1 && frame.getFormEotpremniceSuppliers().getMode()==Consts.READONLY){
			frame.getGridEotpremnicaSuppliers().setRowSelectionInterval(rowNumber, rowNumber);
			frame.getReloadButtomForm().doClick();
		}

	}

	@Override
  	public Color getBackgroundColor(int row,String attributedName,Object value) {
		// For status and recstatus the value is cast to String and compared exactly and
		// case-sensitively; the blocks run in order and the first match returns: Error red,
		// Fulfilled green, Delivered, Accepted and DeliveryConfirmed yellow, Sent and Received
		// violet, Seized aqua-green, Cancelled orange.
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String vrednost = (String)value;
			if(vrednost!=null && vrednost.contentEquals("Error")==true)
				return new Color(255,100,100);
		}
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && status.contentEquals("Fulfilled")==true)
				return new Color(0, 255, 0);
		}	
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && (status.contentEquals("Delivered")==true || status.contentEquals("Accepted")==true))
				return new Color(255, 255, 0);
		}
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && status.contentEquals("DeliveryConfirmed")==true)
				return new Color(255, 255, 0);
		}
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && (status.contentEquals("Sent")==true || status.contentEquals("Received")==true))
				return new Color(205, 128, 255);
		}
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && status.contentEquals("Seized")==true)
				return new Color(0, 255, 185);
		}
		if(attributedName.equals("status")||attributedName.equals("recstatus")) {
			String status = (String)value;
			if(status!=null && status.contentEquals("Cancelled")==true)
				return new Color(255, 102, 51);
		}
		// Other columns and any status text not listed keep the default colour.
		return super.getBackgroundColor(row,attributedName,value);

		}

	public void exportGrid(ExportOptions exportOptions) {
		// Takes the first component's options as the grid's and sets a two-line title: a fixed
		// heading, then the kratakNaziv of the header value object.
		GridExportOptions gridOpts = (GridExportOptions)exportOptions.getComponentsExportOptions().get(0);
		KnjigaIzvozZaglavljeVO vo =(KnjigaIzvozZaglavljeVO)frame.getFormZaglavljePanel().getVOModel().getValueObject();
		String naslov = "Pregled E_otpremnica\n"+vo.getKratakNaziv();
		gridOpts.setTitle(naslov);
	}


	public void filterBrojDokumenta(){
		// Reads the field text and reloads, so typing "2024" makes the next loadData bind
		// "%2024%".
		strBrojDokumenta = frame.getFilterBrojDokumenta().getText();
		if(strBrojDokumenta.length()<=0)
			strBrojDokumenta = "";
		frame.getGridEotpremnicaSuppliers().clearData();
	    frame.getGridEotpremnicaSuppliers().reloadData();
	}
	
	public void ponistiFilterBrojDokumenta(){
		// Empties both the text field and the stored filter before reloading, so the pattern goes
		// back to '%%'.
		frame.getFilterBrojDokumenta().setText("");
		strBrojDokumenta = "";
		frame.getGridEotpremnicaSuppliers().clearData();
		frame.getGridEotpremnicaSuppliers().reloadData();
	}
}
