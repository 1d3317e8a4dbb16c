/*
 * Drives the header form of the other panel: after construction it switches the form to insert
 * mode and selects the first subject. createPersistentObject sets both the start and the end date
 * to the same default day and fills the status flags. A subject change reloads the object combo
 * for that subject, and every change is accepted.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.sql.Connection;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.util.java.Consts;

public class PregledEotpremniceZaglavljeDetaljPanelController extends FormController {
	private PregledEotpremniceSefPanel frame = null;
	private Connection conn = Konekcija.uzmiKonekciju();
	
	public PregledEotpremniceZaglavljeDetaljPanelController(PregledEotpremniceSefPanel frame) {
		super();
		this.frame=frame;
		
		Runnable doRun = new Runnable() 
		{
		@Override
		public void run() {
			frame.getFormZaglavljePanel().setMode(Consts.INSERT);
			postaviSubjekt();
		}
		};

		// Deferred to the Swing event thread until after this constructor returns.
		SwingUtilities.invokeLater(doRun);
	}
	

	public void loadDataCompleted(boolean error) {
	}


	public boolean validateControl(String attributeName,Object oldValue,Object newValue) {
		if (attributeName.equals("subjektiId")) {
			promenjenSubjekt(((Integer)newValue).intValue()); 
		}
		if (attributeName.equals("objektiId")) {
			promenjenObjekt(((Integer)newValue).intValue()); 
		}
		return true;
	}

	public void createPersistentObject(ValueObject persistentObject) {
		
		KnjigaIzvozZaglavljeVO vo=(KnjigaIzvozZaglavljeVO)persistentObject;
		
		vo.setPocetniDatum(ParametriNadzor.getPocetniJavaSqlDate());
		
		Date defDatum = getCurrentJavaSqlDate();
		// Today is replaced by ParametriNadzor's end date when kontrolaDatumaKnjizenja rejects it.
		if(ParametriNadzor.kontrolaDatumaKnjizenja(defDatum)==false) 
			defDatum =ParametriNadzor.getKrajnjiJavaSqlDate();

		// The date is parsed back from its text and set to midnight in the system zone, which
		// removes any time of day.
		LocalDate start = LocalDate.parse(defDatum.toString());
		LocalDate end = LocalDate.parse(defDatum.toString());

		LocalDate next =start;
		ZoneId defaultZoneId = ZoneId.systemDefault();
		
		Instant instant = next.atStartOfDay(defaultZoneId).toInstant();
		java.util.Date date = java.util.Date.from(instant);
		
		java.util.Date utilDate = date;
		Date sqlDate = new Date(utilDate.getTime());
		
		vo.setKrajnjiDatum(sqlDate);
		// Start equals end, so the default range covers that single day.
		vo.setPocetniDatum(sqlDate);
		vo.setStrana(0);
		vo.setBroj(0);
		vo.setVrstaStatusUlaz(0);
		vo.setVrstaStatusa(1);

		
		
		frame.getPocetniDatum().setValue(vo.getPocetniDatum());
		frame.getKrajnjiDatum().setValue(vo.getKrajnjiDatum());
	}
	

	public static Date getCurrentJavaSqlDate() {
		java.util.Date today = new java.util.Date();
		return new Date(today.getTime());
	}
	
	
	public void promenjenSubjekt(int newValue){
		frame.getObjektComboLocator().setSubjekt(newValue);
		// Pointing the locator at the subject first makes reloadItems list that subject's objects;
		// the first one is then selected, if any.
		frame.getObjektCombo().reloadItems();
		if(frame.getObjektCombo().getRowCount()>0){
			frame.getObjektCombo().setSelectedIndex(0);
		}
		
		frame.getPocetniDatum().requestFocus();

	}
	
	public void promenjenObjekt(int newValue){
		frame.getPocetniDatum().requestFocus();
	}

	public void postaviSubjekt(){
		
		if(frame.getSubjektCombo().getRowCount()>0){
			frame.getSubjektCombo().setSelectedIndex(0);
		}		
	}
	
	

}
