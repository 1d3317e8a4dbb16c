/*
 * Drives the header form of the local panel: after construction it switches the form to insert
 * mode and selects the first subject, and createPersistentObject fills the new value object with a
 * default end date, a start date one month earlier, and status flags, then copies both dates into
 * the panel's date fields. validateControl reacts to a subject change by reloading the object
 * combo for that subject and moving focus to the start date. Every change is accepted.
 */
package org.alrorex.otpremnice.partneri.eotpremnica;

import java.sql.Connection;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.alrorex.VOObjekti.izvoz.KnjigaIzvozZaglavljeVO;
import org.alrorex.api.Konekcija;
import org.alrorex.api.ParametriNadzor;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ValueObject;
import org.openswing.swing.util.java.Consts;

public class PregledEotpremniceZaglavljeDetaljLokalPanelController  extends FormController {
	
	private PregledEotpremniceSeoLokalPanel frame = null;
	private Connection conn = Konekcija.uzmiKonekciju();
	
	public PregledEotpremniceZaglavljeDetaljLokalPanelController(PregledEotpremniceSeoLokalPanel frame) {
		super();
		this.frame =frame;
		
		// Runs later on the Swing event thread, after this constructor has returned.
		Runnable doRun = new Runnable() 
		{
		@Override
		public void run() {
			frame.getFormZaglavljePanel().setMode(Consts.INSERT);
			postaviSubjekt();
		}
		};

		SwingUtilities.invokeLater(doRun);		

	}
	

	public void loadDataCompleted(boolean error) {
	}


	public boolean validateControl(String attributeName,Object oldValue,Object newValue) {
		if (attributeName.equals("subjektiId")) {
			// The new value is cast to Integer; validateControl returns true on every call, so no
			// value is ever rejected.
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
		// If kontrolaDatumaKnjizenja rejects today, the end date falls back to ParametriNadzor's
		// end date.
		if(ParametriNadzor.kontrolaDatumaKnjizenja(defDatum)==false) 
			defDatum =ParametriNadzor.getKrajnjiJavaSqlDate();
	
		// Going through the date text and atStartOfDay drops the time, e.g. today at 14:35 becomes
		// midnight of today in the system zone.
		LocalDate start = LocalDate.parse(defDatum.toString());
		LocalDate end = LocalDate.parse(defDatum.toString());

		LocalDate next =start;
		ZoneId defaultZoneId = ZoneId.systemDefault();
		
		Instant instant = next.atStartOfDay(defaultZoneId).toInstant();
		java.util.Date date = java.util.Date.from(instant);
		
		java.util.Date utilDate = date;
		Date sqlDate = new Date(utilDate.getTime());
		
		
		vo.setKrajnjiDatum(sqlDate);
		// The start date ends up one calendar month before now; Calendar clamps the day, so 31
		// March gives the last day of February.
		vo.setPocetniDatum(getCurrentJavaSqlDateMinus1Mesec());
		vo.setStrana(0);
		vo.setBroj(0);
		// 0 and 1 ask the grid for every change of the subject, with no object filter.
		vo.setVrstaStatusUlaz(0);
		vo.setVrstaStatusa(1);
		
		frame.getPocetniDatum().setValue(vo.getPocetniDatum());
		frame.getKrajnjiDatum().setValue(vo.getKrajnjiDatum());
	}
	
	public static Date getCurrentJavaSqlDate() {
		java.util.Date today = new java.util.Date();
		return new Date(today.getTime());
	}
	
	public static Date getCurrentJavaSqlDateMinus1Mesec() {
		java.util.Date today = new java.util.Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		calendar.add(Calendar.MONTH, -1);
		java.util.Date stiglo =calendar.getTime();
				
		return new Date(stiglo.getTime());
	}
	
	
	public void promenjenSubjekt(int newValue){
		// The object combo's locator is pointed at the new subject before its items are reloaded;
		// its first object is then selected, if there is one.
		frame.getObjektComboLocator().setSubjekt(newValue);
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
