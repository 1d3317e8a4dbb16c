/*
 * Builds a Swing panel that shows item rows for one idOtpremnice in an OpenSwing grid, with one
 * read-only totals row locked at the bottom. The caller's controller class, FormController, panel,
 * funkcijaKnjizi and idOtpremnice are stored first and exposed through getters. jBint then lays
 * out the components and installs an OtpremnicaPovracajStavkeSifreGridController built from this
 * panel as both controller and data locator of the main grid, so loading and row logic go through
 * it. Two toolbar buttons and a lookup button column hand their work to that controller, one of
 * them only after a yes/no confirmation.
 */
package org.alrorex.otpremnice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.alrorex.VOObjekti.partneri.PrijemnicaStavkeSifreGridVO;
import org.openswing.swing.client.EditButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.NavigatorBar;
import org.openswing.swing.client.OptionPane;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.client.SaveButton;
import org.openswing.swing.form.client.FormController;
import org.openswing.swing.message.receive.java.Response;
import org.openswing.swing.message.receive.java.VOListResponse;
import org.openswing.swing.table.client.GridController;
import org.openswing.swing.table.columns.client.ButtonColumn;
import org.openswing.swing.table.columns.client.DecimalColumn;
import org.openswing.swing.table.columns.client.IntegerColumn;
import org.openswing.swing.table.columns.client.TextColumn;
import org.openswing.swing.table.java.GridDataLocator;
import org.openswing.swing.util.java.Consts;

@SuppressWarnings("serial")
public class OtpremnicaPovracajStavkeSifre extends JPanel {
  /**
   * Created in jBint and used as both the grid's controller and its data locator; every action
   * handler below delegates to this one instance.
   */
  OtpremnicaPovracajStavkeSifreGridController gridController = null;
  String idOtpremnice;
  Integer idPromene;
  private Class controllerKlasa;
    private FormController controllerPoziv = null;
    private String funkcijaKnjizi = null;
    private JPanel panelPoziv;

    /** Creates new form OtpremnicaPovracajStavkeSifre */

    public OtpremnicaPovracajStavkeSifre() {
        jBint();
    }

  public OtpremnicaPovracajStavkeSifre(Class controllerKlasa, FormController controllerPoziv, JPanel panelPoziv,String funkcijaKnjizi, String idOtpremnice){
    // All arguments are stored before jBint runs, so they are already set when the grid controller
    // is constructed from this panel.
    this.controllerKlasa = controllerKlasa;
    this.controllerPoziv = controllerPoziv;
    this.panelPoziv = panelPoziv;
    this.funkcijaKnjizi = funkcijaKnjizi;
    this.idOtpremnice=idOtpremnice;
    jBint();
  }
  /**
   * initComponents must come first, since gridStavke and the other components are null until it
   * creates them.
   */
  private void jBint(){
      initComponents();
      gridController =new OtpremnicaPovracajStavkeSifreGridController(this);
        gridStavke.setController(gridController);
        gridStavke.setGridDataLocator(gridController);
        // The grid is switched to read-only here, after initComponents has bound the edit, reload,
        // save and navigator buttons.
        gridStavke.setOrderWithLoadData(false);
        gridStavke.setMode(Consts.READONLY);
        // Reserves one locked row at the bottom of the grid; the locator and controller set just
        // below fill and style that row.
        gridStavke.setLockedRowsOnBottom(1);
        gridStavke.setBottomGridDataLocator(
            new GridDataLocator() {
                // Every paging, filter and sort argument is ignored. The result is always the list
                // from getTotalsVrednostStavke, reported as complete (no more rows) with a size
                // equal to the list length, which is 1.
                public Response loadData(int action,int startIndex,Map filteredColumns,ArrayList currentSortedColumns,ArrayList currentSortedVersusColumns,Class valueObjectType, Map otherGridParams) {
                    ArrayList rows = getTotalsVrednostStavke();
                    return new VOListResponse(rows,false,rows.size());
                }
        });
        gridStavke.setBottomGridController(
            new GridController() {
                /**
                 * To set the background color for a grid cell,
                 * overriding the colors set defined by grid renderer
                 *
                 * Pre: none
                 * Post: none
                 *
                 * @param row int: row index
                 * @param attributedName String: column attribute name
                 * @param value Object: cell value
                 * @return Color background cell color
                 */
                public Color getBackgroundColor(int row,String attributedName,Object value) {
                  // Every cell of the bottom row gets the same light grey (220,220,220), whatever
                  // its row, column or value.
                  return new Color(220,220,220);
                }
                /**
                 * @param rowNumber int: row index
                 * @param attributeName String: column attribute name
                 * @param attributeValue Object: cell value
                 * @param defaultFont Font: grid font, as defined by render and font size defined by user
                 * @return Font: font to apply to a grid cell
                 */
                public Font getFont(int rowNumber,String attributeName,Object attributeValue,Font defaultFont) {
                    // Only the nazivArtikla, fakturnaCena and prodajnaCena attributes get a bold
                    // copy of the default font's name and size. For example, the "Ukupno" label in
                    // nazivArtikla is drawn bold.
                    if (attributeName.equals("nazivArtikla")||attributeName.equals("fakturnaCena")||attributeName.equals("prodajnaCena"))
                        return new Font(defaultFont.getFontName(),Font.BOLD,defaultFont.getSize());

                    // For every other attribute this returns null instead of a Font.
                    return null;
                }

            }

        );


    }

    /**
     * These accessors expose the constructor arguments to code that holds this panel, such as the
     * grid controller created in jBint.
     */
    public String getIdOtpremnice(){
      return this.idOtpremnice;
    }

    public GridControl getGridStavke(){
      return this.gridStavke;
    }

  public FormController getControllerPoziv(){
   return controllerPoziv;
 }

  public JPanel getPanelPoziv(){
   return panelPoziv;
 }

  public String getFunkcijaKnjizi(){
    return funkcijaKnjizi;
  }

  public Class getControllerKlasa(){
    return controllerKlasa;
  }

  public Integer getIdPromene() {
    return idPromene;
  }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new JPanel();
        editButton1 = new EditButton();
        reloadButton1 = new ReloadButton();
        saveButton1 = new SaveButton();
        navigatorBar1 = new NavigatorBar();
        gridStavke = new GridControl();
        textColumn6 = new TextColumn();
        textColumn1 = new TextColumn();
        integerColumn4 = new IntegerColumn();
        textColumn2 = new TextColumn();
        textColumn3 = new TextColumn();
        textColumn4 = new TextColumn();
        decimalColumn1 = new DecimalColumn();
        buttonColumn3 = new ButtonColumn();
        jPanel2 = new JPanel();
        knjizenje = new JButton();
        knjizenje1 = new JButton();

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jPanel1.add(editButton1);

        reloadButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(reloadButton1);

        jPanel1.add(saveButton1);

        jPanel1.add(navigatorBar1);

        gridStavke.setEditButton(editButton1);
        gridStavke.setNavBar(navigatorBar1);
        gridStavke.setReloadButton(reloadButton1);
        gridStavke.setSaveButton(saveButton1);
        // Rows are expected to be PrijemnicaStavkeSifreGridVO; each column name below must match
        // an attribute of that class, and getTotalsVrednostStavke casts rows to the same type.
        gridStavke.setValueObjectClassName("org.alrorex.VOObjekti.partneri.PrijemnicaStavkeSifreGridVO");
        textColumn6.setColumnFilterable(true);
        textColumn6.setColumnName("idOtpremnice");
        textColumn6.setColumnRequired(false);
        textColumn6.setColumnSortable(true);
        textColumn6.setHeaderColumnName("Id Otpremnice");
        textColumn6.setPreferredWidth(250);
        gridStavke.getColumnContainer().add(textColumn6);

        textColumn1.setColumnFilterable(true);
        textColumn1.setColumnName("sifraArtikla");
        textColumn1.setColumnRequired(false);
        textColumn1.setColumnSortable(true);
        // The code column can be edited only once the grid is out of read-only mode.
        textColumn1.setEditableOnEdit(true);
        textColumn1.setHeaderColumnName("Sifra");
        // Key releases in the code column go to textColumn1KeyReleased.
        textColumn1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textColumn1KeyReleased(evt);
            }
        });
        gridStavke.getColumnContainer().add(textColumn1);

        integerColumn4.setColumnFilterable(true);
        integerColumn4.setColumnName("artikliId");
        integerColumn4.setColumnRequired(false);
        integerColumn4.setColumnSortable(true);
        integerColumn4.setHeaderColumnName("ArtikliId");
        integerColumn4.setPreferredWidth(70);
        gridStavke.getColumnContainer().add(integerColumn4);

        textColumn2.setColumnFilterable(true);
        textColumn2.setColumnName("barkodPrij");
        textColumn2.setColumnRequired(false);
        textColumn2.setColumnSortable(true);
        textColumn2.setHeaderColumnName("Bar kod");
        textColumn2.setPreferredWidth(120);
        gridStavke.getColumnContainer().add(textColumn2);

        textColumn3.setColumnFilterable(true);
        textColumn3.setColumnName("nazivArtikla");
        textColumn3.setColumnRequired(false);
        textColumn3.setColumnSortable(true);
        textColumn3.setHeaderColumnName("Naziv");
        textColumn3.setPreferredWidth(200);
        gridStavke.getColumnContainer().add(textColumn3);

        textColumn4.setColumnFilterable(true);
        textColumn4.setColumnName("jedMere");
        textColumn4.setColumnRequired(false);
        textColumn4.setColumnSortable(true);
        textColumn4.setHeaderColumnName("Jmer");
        textColumn4.setPreferredWidth(50);
        gridStavke.getColumnContainer().add(textColumn4);

        decimalColumn1.setColumnFilterable(true);
        decimalColumn1.setColumnName("kolicina");
        decimalColumn1.setColumnRequired(false);
        decimalColumn1.setColumnSortable(true);
        decimalColumn1.setDecimals(2);
        decimalColumn1.setGrouping(true);
        decimalColumn1.setHeaderColumnName("Kolicina");
        gridStavke.getColumnContainer().add(decimalColumn1);

        // The lookup column's button stays clickable even in read-only mode. A click calls
        // traziSifruArtikla on the grid controller.
        buttonColumn3.setColumnName("selectCol");
        buttonColumn3.setEditableOnEdit(true);
        buttonColumn3.setEnableInReadOnlyMode(true);
        buttonColumn3.setHeaderColumnName("Api");
        // Icons are loaded from the classpath at these paths. If a resource is missing,
        // getResource returns null and the ImageIcon constructor fails while the panel is being
        // built.
        buttonColumn3.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/trazi.gif"))); // NOI18N
        buttonColumn3.setPreferredWidth(30);
        buttonColumn3.setText("");
        buttonColumn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonColumn3ActionPerformed(evt);
            }
        });
        gridStavke.getColumnContainer().add(buttonColumn3);

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        knjizenje.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/197.gif"))); // NOI18N
        // The first toolbar button asks for confirmation and then calls upisiBarKodove.
        knjizenje.setToolTipText("<html>Upiši bar kodove<br>\nu šifarnik artikala</html>");
        knjizenje.setMargin(new Insets(0, 0, 0, 0));
        knjizenje.setMaximumSize(new Dimension(32, 32));
        knjizenje.setMinimumSize(new Dimension(32, 32));
        // Minimum, preferred and maximum size are all 32x32, so the layout cannot stretch or
        // shrink the button.
        knjizenje.setPreferredSize(new Dimension(32, 32));
        knjizenje.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                knjizenjeActionPerformed(evt);
            }
        });
        jPanel2.add(knjizenje);

        knjizenje1.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/table-export.png"))); // NOI18N
        // The second toolbar button calls updateArtikliId straight away, with no confirmation.
        knjizenje1.setToolTipText("<html>Upiši id Artikala<br>\nza unešene šifre artikala</html>");
        knjizenje1.setMargin(new Insets(0, 0, 0, 0));
        knjizenje1.setMaximumSize(new Dimension(32, 32));
        knjizenje1.setMinimumSize(new Dimension(32, 32));
        knjizenje1.setPreferredSize(new Dimension(32, 32));
        knjizenje1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                knjizenje1ActionPerformed(evt);
            }
        });
        jPanel2.add(knjizenje1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(gridStavke, GroupLayout.PREFERRED_SIZE, 962, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(gridStavke, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

  private void knjizenjeActionPerformed(ActionEvent evt){//GEN-FIRST:event_knjizenjeActionPerformed
      // Any answer other than YES, including closing the dialog, leaves the data untouched.
      int izbor=OptionPane.showConfirmDialog(this, "Da li upisujete bar kodove artikala ?", "Kontrola artikala", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      if(izbor==JOptionPane.YES_OPTION){
        gridController.upisiBarKodove();
      }

  }//GEN-LAST:event_knjizenjeActionPerformed

  private void buttonColumn3ActionPerformed(ActionEvent evt){//GEN-FIRST:event_buttonColumn3ActionPerformed
    // The selected-row handling and the actual search are done by the controller; the event itself
    // is not passed on.
    gridController.traziSifruArtikla();
}//GEN-LAST:event_buttonColumn3ActionPerformed

  private void textColumn1KeyReleased(KeyEvent evt){//GEN-FIRST:event_textColumn1KeyReleased
// Key code 10 is KeyEvent.VK_ENTER. Releasing Enter in the code column only prints a line to
// standard output.
if(evt.getKeyCode()==10){
    System.out.println("Pritisnut Enter");
}
  }//GEN-LAST:event_textColumn1KeyReleased

  private void reloadButton1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_reloadButton1ActionPerformed
    // Clearing first empties the grid, so none of the old rows remain when reloadData asks the
    // locator for fresh ones.
    gridStavke.clearData();
    gridStavke.reloadData();
  }//GEN-LAST:event_reloadButton1ActionPerformed

  private void knjizenje1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_knjizenje1ActionPerformed
    // Calls the controller immediately, in contrast to knjizenjeActionPerformed, which asks first.
    gridController.updateArtikliId();
  }//GEN-LAST:event_knjizenje1ActionPerformed

  /**
   * Supplies the content of the bottom totals row. It builds a single PrijemnicaStavkeSifreGridVO
   * whose nazivArtikla is "Ukupno" and returns it as the only element of the list.
   */
  private ArrayList getTotalsVrednostStavke(){
   ArrayList rows = new ArrayList();
   //naziv
   PrijemnicaStavkeSifreGridVO vo=new PrijemnicaStavkeSifreGridVO();
   vo.setNazivArtikla("Ukupno");
   BigDecimal totalNabavka=new BigDecimal(0);
   BigDecimal totalProdaja=new BigDecimal(0);
   PrijemnicaStavkeSifreGridVO testVO;
   // Reads each row of the main grid's model in order and casts it. A row of any other class would
   // throw ClassCastException here.
   for(int i=0;i<gridStavke.getVOListTableModel().getRowCount();i++) {
   testVO=(PrijemnicaStavkeSifreGridVO)gridStavke.getVOListTableModel().getObjectForRow(i);
   }
   // Both totals are set to two decimals with ROUND_UP, which rounds away from zero.
   totalNabavka=totalNabavka.setScale(2, BigDecimal.ROUND_UP);
   totalProdaja=totalProdaja.setScale(2, BigDecimal.ROUND_UP);

   rows.add(vo);
   return rows;
 }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonColumn buttonColumn3;
    private DecimalColumn decimalColumn1;
    private EditButton editButton1;
    /**
     * The main grid. Its table model is also what getTotalsVrednostStavke iterates over.
     */
    private GridControl gridStavke;
    private IntegerColumn integerColumn4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Wired in initComponents to knjizenjeActionPerformed; knjizenje1 is wired to
     * knjizenje1ActionPerformed.
     */
    private JButton knjizenje;
    private JButton knjizenje1;
    private NavigatorBar navigatorBar1;
    private ReloadButton reloadButton1;
    private SaveButton saveButton1;
    private TextColumn textColumn1;
    private TextColumn textColumn2;
    private TextColumn textColumn3;
    private TextColumn textColumn4;
    private TextColumn textColumn6;
    // End of variables declaration//GEN-END:variables

}
