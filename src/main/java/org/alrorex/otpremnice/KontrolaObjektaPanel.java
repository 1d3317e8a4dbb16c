/*
 * Builds a Swing panel with an OpenSwing grid of documents whose header objekti differs from the
 * objekti used in their transactions, filtered by subject and document type. The constructor
 * stores the two ids, initComponents creates the grid, six columns and a toolbar, and jBinit wires
 * a KontrolaObjektaGridController in as both controller and data locator. A single
 * clear-and-reload is then queued on the event thread, and the controller reads the ids back
 * through the getters during that load.
 */
package org.alrorex.otpremnice;

import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.openswing.swing.client.ExportButton;
import org.openswing.swing.client.FilterButton;
import org.openswing.swing.client.GridControl;
import org.openswing.swing.client.NavigatorBar;
import org.openswing.swing.client.ReloadButton;
import org.openswing.swing.internationalization.java.XMLResourcesFactory;
import org.openswing.swing.permissions.java.ButtonsAuthorizations;
import org.openswing.swing.table.columns.client.DateColumn;
import org.openswing.swing.table.columns.client.IntegerColumn;
import org.openswing.swing.table.columns.client.TextColumn;
import org.openswing.swing.util.client.ClientSettings;

public class KontrolaObjektaPanel extends JPanel {
	/**
	 * Read by the controller's query on every reload. The no-arg constructor leaves both at 0.
	 */
	private int idSubjekta;
	private int idVrstaDokumenta;
	private KontrolaObjektaGridController gridController = null;
	private DateColumn dateColumn1;
	private ExportButton exportButton1;
	private FilterButton filterButton1;
	private GridControl gridObjekt;
	private IntegerColumn integerColumn1;
	private IntegerColumn integerColumn2;
	private JPanel jPanel1;
	private NavigatorBar navigatorBar1;
	private ReloadButton reloadButton1;
	private TextColumn textColumn1;
	private TextColumn textColumn2;
	private TextColumn textColumn3;

	public KontrolaObjektaPanel() {
		jBinit();
	}
	
	/**
	 * The ids are assigned before jBinit, so they are in place when the controller is created and
	 * when the queued reload runs.
	 */
	public KontrolaObjektaPanel(int idSubjekta, int idVrstaDokumenta) {
		this.idSubjekta = idSubjekta;
		this.idVrstaDokumenta = idVrstaDokumenta;
		jBinit();
	}


	private void jBinit() {
		Hashtable domains = new Hashtable();
        Hashtable xmlFiles = new Hashtable(); 
        
        Properties prop = new Properties();
        
        // specify the authorized buttons...
        ButtonsAuthorizations auth = new ButtonsAuthorizations();
        auth.addButtonAuthorization("F1", true, true, true);
        
        
		// Must run before the controller wiring, because gridObjekt only exists after
		// initComponents.
		initComponents();
		
		// The controller receives this panel so that loadData can query getIdSubjekta and
		// getIdVrstaDokumenta.
		this.gridController = new KontrolaObjektaGridController(this);
  		this.gridObjekt.setController(gridController);
  		this.gridObjekt.setGridDataLocator(gridController);
  		// With this off, the grid sorts the rows it already holds, which suits a loadData that
  		// ignores the sort arguments.
  		this.gridObjekt.setOrderWithLoadData(false);
  		
  		String noviXmlEn = "xml/Resources_en.xml";
		String noviXmlSr = "xml/Resources_sr.xml";
		
		// The resource files are keyed by language code. The call below then selects SR.
		xmlFiles.put("EN", noviXmlEn);
		xmlFiles.put("SR", noviXmlSr);
  		
  		ClientSettings clientSettings = new ClientSettings(
                new XMLResourcesFactory(xmlFiles,false),
                domains);
  		
  		ClientSettings.getInstance().setLanguage("SR");
  		
  		// Deferring to the event queue runs the load after the constructor has returned. Because
  		// auto-load is off, this is the grid's first load.
  		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        		gridObjekt.clearData();
        		gridObjekt.reloadData();
            }
          });
	}

	public int getIdSubjekta() {
		return idSubjekta;
	}
	
	public int getIdVrstaDokumenta() {
		return idVrstaDokumenta;
	}

	private void initComponents() {
		this.gridObjekt = new GridControl();
		this.integerColumn1 = new IntegerColumn();
		this.textColumn1 = new TextColumn();
		this.textColumn2 = new TextColumn();
		this.dateColumn1 = new DateColumn();
		this.integerColumn2 = new IntegerColumn();
		this.textColumn3 = new TextColumn();
		this.jPanel1 = new JPanel();
		this.reloadButton1 = new ReloadButton();
		this.exportButton1 = new ExportButton();
		this.filterButton1 = new FilterButton();
		this.navigatorBar1 = new NavigatorBar();

		// Auto-load is disabled so that the only initial load is the queued reload in jBinit.
		this.gridObjekt.setAutoLoadData(false);
		this.gridObjekt.setExportButton(this.exportButton1);
		this.gridObjekt.setFilterButton(this.filterButton1);
		this.gridObjekt.setNavBar(this.navigatorBar1);
		this.gridObjekt.setReloadButton(this.reloadButton1);
		// Must name the value object class that loadData fills. Each column name below must match
		// one of that class's property names, for example zaglObjektiSifra maps to
		// setZaglObjektiSifra.
		this.gridObjekt.setValueObjectClassName("org.alrorex.VOObjekti.robadokumenta.KontrolaObjektaGridVO");

		this.integerColumn1.setColumnFilterable(true);
		// The header columns come first, then the document number and date, then the transaction
		// objekti's code and name. The two id properties are filled but not shown.
		this.integerColumn1.setColumnName("zaglObjektiSifra");
		this.integerColumn1.setColumnSortable(true);
		this.integerColumn1.setHeaderColumnName("Zagl Šifra");
		this.integerColumn1.setPreferredWidth(60);
		this.gridObjekt.getColumnContainer().add(this.integerColumn1);

		this.textColumn1.setColumnFilterable(true);
		this.textColumn1.setColumnName("zaglObjektiNaziv");
		this.textColumn1.setColumnSortable(true);
		this.textColumn1.setHeaderColumnName("Zagl Naziv");
		this.textColumn1.setPreferredWidth(150);
		this.gridObjekt.getColumnContainer().add(this.textColumn1);

		this.textColumn2.setColumnFilterable(true);
		this.textColumn2.setColumnName("broj");
		this.textColumn2.setColumnSortable(true);
		this.textColumn2.setHeaderColumnName("Broj");
		this.textColumn2.setPreferredWidth(80);
		this.gridObjekt.getColumnContainer().add(this.textColumn2);

		this.dateColumn1.setColumnFilterable(true);
		this.dateColumn1.setColumnName("datum");
		this.dateColumn1.setColumnSortable(true);
		this.dateColumn1.setHeaderColumnName("Datum");
		this.dateColumn1.setPreferredWidth(70);
		this.gridObjekt.getColumnContainer().add(this.dateColumn1);

		this.integerColumn2.setColumnFilterable(true);
		this.integerColumn2.setColumnName("stavObjektiSifra");
		this.integerColumn2.setColumnSortable(true);
		this.integerColumn2.setHeaderColumnName("Stav Šifra");
		this.integerColumn2.setPreferredWidth(60);
		this.gridObjekt.getColumnContainer().add(this.integerColumn2);

		this.textColumn3.setColumnFilterable(true);
		this.textColumn3.setColumnName("stavObjektiNaziv");
		this.textColumn3.setColumnSortable(true);
		this.textColumn3.setHeaderColumnName("Stav Naziv");
		this.textColumn3.setPreferredWidth(150);
		this.gridObjekt.getColumnContainer().add(this.textColumn3);

		// Alignment 0 is FlowLayout.LEFT, with zero gaps, so the four toolbar controls sit flush
		// left.
		this.jPanel1.setLayout(new FlowLayout(0, 0, 0));
		this.jPanel1.add(this.reloadButton1);
		this.jPanel1.add(this.exportButton1);
		this.jPanel1.add(this.filterButton1);
		this.jPanel1.add(this.navigatorBar1);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// -2 is GroupLayout.PREFERRED_SIZE, so the grid keeps a fixed width of 615. The trailing
		// gap can grow to absorb extra width.
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addComponent(this.gridObjekt, -2, 615, -2)
										.addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The toolbar sits above the grid. The grid's height starts at 175 and can stretch up to
		// Short.MAX_VALUE when the panel grows.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.gridObjekt, -1, 175, Short.MAX_VALUE)
						.addContainerGap()));
	}
}
