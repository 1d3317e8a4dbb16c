package org.alrorex.otpremnice;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.alrorex.VOObjekti.robadokumenta.IzmenaZaglavljaVO;
import org.alrorex.api.Konekcija;
import org.openide.util.Exceptions;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.ValueObject;

/**
 * Controller klasa za formu za promenu zaglavlja otpremnice
 */
public class PromeniZaglavljePanelController extends FormController {

    private PromeniZaglavljePanel frame = null;

    public PromeniZaglavljePanelController(PromeniZaglavljePanel frame) {
        this.frame = frame;
    }

    @Override
    public void createPersistentObject(ValueObject persistentObject) {
        // Fills the new header from the panel's current selections, so the VO starts out matching
        // the panel.
        IzmenaZaglavljaVO vo = (IzmenaZaglavljaVO)persistentObject;
        vo.setIzmenaSubjektId(frame.getIdSubjekta());
        // Namestimo postavke objekata u lookup kontroleru
        // da bismo dobavili samo objekte za subjekat koji je izabran
        frame.getObjektComboLocator().setSubjekt(vo.getIzmenaSubjektId());
        // The locator must get the subject before this reload, or the combo lists objects for the
        // previous subject.
        frame.getObjektCombo().reloadItems(); // Ucitamo objekte
        // The object id is read only after the reload, so it comes from the subject's own object
        // list.
        vo.setIzmenaObjektiId(frame.getIdObjekta());
        // This is reloaded before its id is read, for the same reason as the object combo.
        frame.getVrstaDokumentaCombo().reloadItems();
        vo.setIzmenaVrstaDokumentaId(frame.getIdVrstaDokumenta());
        vo.setIzmenaDatum(frame.getDatumDokumenta());
        vo.setIzmenaBrojDokumenta(frame.getBrojDokumenta());
    }


    /**
     * Vraca danasnji datum
     */
    public static Date getCurrentJavaSqlDate() { java.util.Date today = new java.util.Date();
        return new Date(today.getTime()); }

    /**
     * Prilikom promene subjekta promenimo objekte i izlistamo broj
     * @param attributeName
     * @param oldValue
     * @param newValue
     * @return
     */
    @Override
    public boolean validateControl(String attributeName, Object oldValue, Object newValue) {
        // Attribute names must match the VO property names. A null new value fails when it is
        // unboxed to int.
        if ( attributeName.equals("izmenaSubjektId")) {
            promenjenSubjekt((Integer) newValue);
        }
        if ( attributeName.equals("izmenaObjektiId")) {
            promenjenObjekt((Integer) newValue);
        }
        if ( attributeName.equals("izmenaVrstaDokumentaId")) {
            promenjenaVrstaDokumenta((Integer)newValue);
        }
        // A change is never rejected; these branches only update dependent fields.
        return true;
    }

    /**
     * Menja objekte i broj kada je promenjen subjekat
     * @param newValue Nov ID izabranog subjekta
     */
    public void promenjenSubjekt(int newValue){
        // Namestimo postavke objekata u lookup kontroleru
        // da bismo dobavili samo objekte za subjekat koji je izabran
        frame.getObjektComboLocator().setSubjekt(newValue);
        frame.getObjektCombo().reloadItems(); // Ucitamo objekte

        // Postavimo prvi objekat na izabrani objekat
        if(frame.getObjektCombo().getRowCount() > 0){
            frame.getObjektCombo().setSelectedIndex(0);
        }

        IzmenaZaglavljaVO vo = (IzmenaZaglavljaVO)frame.getFormZaglavlje().getVOModel().getValueObject();

        // An id of 0 means nothing is chosen yet. The number is recomputed only once subject,
        // object and document type are all set.
        if (vo.getIzmenaObjektiId()!=0 && vo.getIzmenaVrstaDokumentaId()!=0){
            vo.setIzmenaBrojDokumenta(maxBroj(newValue, vo.getIzmenaObjektiId(), vo.getIzmenaVrstaDokumentaId()));
            // Copies the new number from the VO into the input control so the form shows it.
            frame.getFormZaglavlje().pull("izmenaBrojDokumenta");
        }
    }

    public void promenjenObjekt(int newValue){
        IzmenaZaglavljaVO vo = (IzmenaZaglavljaVO)frame.getFormZaglavlje().getVOModel().getValueObject();
        if (vo.getIzmenaSubjektId() !=0 && vo.getIzmenaVrstaDokumentaId()!=0){
            vo.setIzmenaBrojDokumenta(maxBroj(vo.getIzmenaSubjektId(), newValue ,vo.getIzmenaVrstaDokumentaId()));
            frame.getFormZaglavlje().pull("izmenaBrojDokumenta");
        }
    }
    public void promenjenaVrstaDokumenta(int newValue){
        IzmenaZaglavljaVO vo = (IzmenaZaglavljaVO)frame.getFormZaglavlje().getVOModel().getValueObject();
        if (vo.getIzmenaSubjektId() !=0 && vo.getIzmenaObjektiId()!=0){
            vo.setIzmenaBrojDokumenta(maxBroj(vo.getIzmenaSubjektId(), vo.getIzmenaObjektiId() ,newValue));
            frame.getFormZaglavlje().pull("izmenaBrojDokumenta");
        }
    }
    /**
     * Vraca sledeci broj dokumenta (najveci postojeci broj + 1)
     * @param subjekt ID Subjekta
     * @param objekat ID Objekta
     * @param vrstadokumenta ID Vrste dokumenta
     */
    public String maxBroj(int subjekt, int objekat, int vrstadokumenta){
        // This value is returned when the query fails.
        String vratiBroj="1";
        try {
            try (Statement stmt = Konekcija.uzmiKonekciju().createStatement(); ResultSet rset = stmt.executeQuery("SELECT Max(sifra_string_to_numeric(dokumenta.broj)) FROM dokumenta WHERE dokumenta.subjekti_id = "+ subjekt+ " AND dokumenta.objekti_id = "+ objekat + " AND dokumenta.vrstadokumenta_id = "+ vrstadokumenta)) {
                if(rset.next()){
                // MAX over no matching rows is SQL NULL, which getInt reads as 0, so the first
                // document gets "1". If the highest number is 41, this gives "42".
                Integer noviBroj = rset.getInt(1)+1;
                vratiBroj = noviBroj.toString();
                }
            }
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }


        return vratiBroj;
    }

}
