/*
 * A Swing panel that shows receipt item rows in a read-only OpenSwing grid, with a single locked
 * totals row beneath them. Each row holds an id, article code, article id, bar code, name, unit
 * and quantity. The panel builds its widgets, then creates a PrijemnicaStavkeSifreGridController,
 * passes it this panel, and uses it both to control the grid and to load its rows. Toolbar
 * buttons, a lookup button column and two action buttons hand their work to that controller. The
 * caller's context passed to the constructor is exposed unchanged through getters.
 */
package org.alrorex.otpremnice.prijemnica;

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

/**
 * There is no setter for the caller context, so its values are fixed once construction ends; with
 * the no-argument constructor they all stay null.
 */
public class PrijemnicaStavkeSifre extends JPanel {

    /**
     * Created in jBint once the widgets exist; the same instance serves as the grid's controller
     * and its main data locator, and it gets a reference back to this panel.
     */
    PrijemnicaStavkeSifreGridController gridController = null;
    /**
     * Set only by the five-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    String idOtpremnice;
    Integer idPromene;
    private Class controllerKlasa;
    private FormController controllerPoziv = null;
    private String funkcijaKnjizi = null;
    private JPanel panelPoziv;
    private ButtonColumn buttonColumn3;
    private DecimalColumn decimalColumn1;
    private EditButton editButton1;
    private GridControl gridStavke;
    private IntegerColumn integerColumn4;
    private JPanel jPanel1;
    private JPanel jPanel2;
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

    /**
     * Creates new form PrijemnicaStavkeSifre
     */
    public PrijemnicaStavkeSifre() {
        // Builds the same grid and buttons, but the caller context fields stay null, so anything
        // reading them through the getters gets null.
        jBint();
    }

    public PrijemnicaStavkeSifre(Class controllerKlasa, FormController controllerPoziv, JPanel panelPoziv,
            String funkcijaKnjizi, String idOtpremnice) {

        // The fields are assigned before jBint so they already hold their values when the grid
        // controller is built with this panel and may read them.
        this.controllerKlasa = controllerKlasa;
        this.controllerPoziv = controllerPoziv;
        this.panelPoziv = panelPoziv;
        this.funkcijaKnjizi = funkcijaKnjizi;
        this.idOtpremnice = idOtpremnice;
        jBint();

    }

    private void jBint() {

        // Must run first: gridStavke is only created in initComponents, so the setController and
        // locator calls below would fail on a null grid if the order were swapped.
        initComponents();

        gridController = new PrijemnicaStavkeSifreGridController(this);
        
        // The controller and the data locator are the same object, so row loading and grid event
        // handling share one instance's state.
        gridStavke.setController(gridController);
        gridStavke.setGridDataLocator(gridController);
        gridStavke.setOrderWithLoadData(false);
        // read-only mod
        gridStavke.setMode(Consts.READONLY);
        // Reserves one fixed row under the scrolling rows, filled by the bottom data locator below
        // with the single row from getTotalsVrednostStavke.
        gridStavke.setLockedRowsOnBottom(1);
        
        // red za ukupno
        gridStavke.setBottomGridDataLocator(new GridDataLocator() {
            @Override
            public Response loadData(int action, int startIndex,
                    Map filteredColumns, ArrayList currentSortedColumns,
                    ArrayList currentSortedVersus, Class valueObjectType,
                    Map otherGridParams) {

                // Ignores the paging, filter and sort arguments and rebuilds the totals row on
                // each load; false tells the grid there are no more rows, and the count is 1.
                ArrayList rows = getTotalsVrednostStavke();
                return new VOListResponse(rows, false, rows.size());
            }
        });

        // definicija za bottomGrid kontroler
        gridStavke.setBottomGridController(new org.openswing.swing.table.client.GridController() {

            // dodavanje boje koloni
            @Override
            public Color getBackgroundColor(int row, String attributedName, Object value) {

                    // Each cell of the bottom row gets the same light gray, whatever its row,
                    // column or value, which sets it apart from the data rows.
                    return new Color(220, 220, 220);

            }
            
            public Font getFont(int row, String attributeName, Object value, Font defaultFont) {

                // Only these three attribute names are drawn bold; returning null for every other
                // column leaves the grid's default font in place.
                if (attributeName.equals("nazivArtikla") || 
                    attributeName.equals("fakturnaCena") ||
                    attributeName.equals("prodajnaCena")) {
                    
                        return new Font(defaultFont.getFontName(), Font.BOLD, defaultFont.getSize());
                
                }
                return null;

            }

        });
        
    }

    /**
     * These getters give collaborators such as the grid controller, which holds a reference to
     * this panel, read-only access to the constructor arguments and the grid.
     */
    public String getIdOtpremnice() {
        return idOtpremnice;
    }
    
    /**
     * @return the gridStavke
     */
    public GridControl getGridStavke() {
        return gridStavke;
    }

    public FormController getControllerPoziv() {
        return controllerPoziv;
    }

    public JPanel getPanelPoziv() {
        return panelPoziv;
    }

    public String getFunkcijaKnjizi() {
        return funkcijaKnjizi;
    }
    
    public Class getControllerKlasa() {
        return controllerKlasa;
    }

    public Integer getIdPromene() {
        return idPromene;
    }    

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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

        // Zero gaps pack the edit, reload and save buttons and the navigator bar tightly at the
        // left of the toolbar.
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

        // Binding the toolbar widgets lets the grid enable or disable them and react to them
        // according to its current mode.
        gridStavke.setEditButton(editButton1);
        gridStavke.setNavBar(navigatorBar1);
        gridStavke.setReloadButton(reloadButton1);
        gridStavke.setSaveButton(saveButton1);
        // OpenSwing binds each column to the value object's attribute whose name equals the
        // column's columnName, so these names must match PrijemnicaStavkeSifreGridVO.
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
        // Only this text column and the button column are marked editable in edit mode; the grid
        // starts read-only, so editing waits until the edit button switches modes.
        textColumn1.setEditableOnEdit(true);
        textColumn1.setHeaderColumnName("Sifra");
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
        // Quantities show two decimals with grouping separators, for example 1234.5 is shown as
        // 1,234.50 in an English locale.
        decimalColumn1.setDecimals(2);
        decimalColumn1.setGrouping(true);
        decimalColumn1.setHeaderColumnName("Kolicina");
        gridStavke.getColumnContainer().add(decimalColumn1);

        buttonColumn3.setColumnName("selectCol");
        buttonColumn3.setEditableOnEdit(true);
        // Keeps the lookup button clickable while the grid is in the read-only mode set in jBint;
        // otherwise it would work only after switching to edit.
        buttonColumn3.setEnableInReadOnlyMode(true);
        buttonColumn3.setHeaderColumnName("Api");
        buttonColumn3.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/trazi.gif")));
        buttonColumn3.setPreferredWidth(30);
        buttonColumn3.setText("");
        // Each click hands off to the grid controller's article code lookup through
        // buttonColumn3ActionPerformed.
        buttonColumn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonColumn3ActionPerformed(evt);
            }
        });
        gridStavke.getColumnContainer().add(buttonColumn3);

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // First action button, which writes bar codes into the article records, but only after the
        // user confirms in knjizenjeActionPerformed.
        knjizenje.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/197.gif"))); // NOI18N
        knjizenje.setToolTipText("<html>Upiši bar kodove<br>\nu šifarnik artikala</html>");
        knjizenje.setMargin(new Insets(0, 0, 0, 0));
        knjizenje.setMaximumSize(new Dimension(32, 32));
        knjizenje.setMinimumSize(new Dimension(32, 32));
        knjizenje.setPreferredSize(new Dimension(32, 32));
        knjizenje.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                knjizenjeActionPerformed(evt);
            }
        });
        jPanel2.add(knjizenje);

        // Second action button, which fills in article ids for the entered article codes and asks
        // for no confirmation.
        knjizenje1.setIcon(new ImageIcon(getClass().getResource("/org/alrorex/otpremnice/table-export.png"))); // NOI18N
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

        // The grid keeps a fixed width of 962 horizontally; vertically it starts at 201 and can
        // grow up to Short.MAX_VALUE, so extra height goes to the grid, not to the toolbars above
        // it.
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

    private void knjizenjeActionPerformed(ActionEvent evt) {                                          
        
        // Modal yes/no dialog; the bar codes are written only on YES, while NO or closing the
        // dialog does nothing.
        int izbor = OptionPane.showConfirmDialog(this, "Da li upisujete bar kodove artikala ?", "Kontrola artikala", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

        if (izbor == JOptionPane.YES_OPTION) {
            
                gridController.upisiBarKodove();
            
        }    
    }                                         

    private void buttonColumn3ActionPerformed(ActionEvent evt) {                                              
        // Fired by the lookup icon in any grid row; the grid controller does the search for the
        // article code.
        gridController.traziSifruArtikla();
    }                                             

    private void textColumn1KeyReleased(KeyEvent evt) {                                        
   
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

            System.out.println("Pritisnut Enter");
            
        }
        
    }                                       

    private void reloadButton1ActionPerformed(ActionEvent evt) {                                              
        // Clearing first drops the rows already shown before reloadData asks the locators again,
        // so the main rows and the totals row are rebuilt from scratch.
        gridStavke.clearData();
        gridStavke.reloadData();
        
    }                                             

    private void knjizenje1ActionPerformed(ActionEvent evt) {                                           

        // Runs straight away without the confirmation used for bar codes; the grid controller
        // works out the article ids.
        gridController.updateArtikliId();
        
    }                                          

    /**
     * kreira vo za ukupno
     *
     * @return lista sa jednim redom za ukupno
     */
    private ArrayList getTotalsVrednostStavke() {

        // Builds the list the bottom locator returns; the grid shows it in the single locked row
        // reserved in jBint.
        ArrayList rows = new ArrayList();
        PrijemnicaStavkeSifreGridVO vo = new PrijemnicaStavkeSifreGridVO();
        // The label goes into the name column, which the bottom grid controller renders bold and
        // on a gray background.
        vo.setNazivArtikla("Ukupno");

        BigDecimal totalNabavka = new BigDecimal(0);
        BigDecimal totalProdaja = new BigDecimal(0);
        
        // prolazi kroz sve stavke u gridu
        for (int i = 0; i < gridStavke.getVOListTableModel().getRowCount(); i++) {

            PrijemnicaStavkeSifreGridVO testVO = (PrijemnicaStavkeSifreGridVO) gridStavke.getVOListTableModel().getObjectForRow(i);

        }

        totalNabavka = totalNabavka.setScale(2, BigDecimal.ROUND_UP);
        totalProdaja = totalProdaja.setScale(2, BigDecimal.ROUND_UP);

        // The list holds exactly one value object, matching the one locked bottom row and the row
        // count of 1 reported by the bottom locator.
        rows.add(vo);

        return rows;
    }
}
