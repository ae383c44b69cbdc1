/*
 * Builds an inspection window for a PresentatorTree: a JTree on the left lists every element by
 * exact class under seven category nodes, and a scrollable stack of attribute rows on the right
 * shows details for the selected one. Each leaf label maps to its element's PID through treeTable,
 * so a selection reaches valueChanged, which looks up the PID and calls showPTreeElement. That
 * method hides all rows, then shows and fills only the rows that fit the element's class, turning
 * referenced PIDs into "PID type name" text through pt. Buttons at the top export the whole tree
 * to XML or change how the selected element is displayed.
 */
package tordalor.presentator.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeCanvasConnector;
import tordalor.presentator.tree.PTreeConnector;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PTreePath;
import tordalor.presentator.tree.PTreeSubPath;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PIDCalculator;
import tordalor.presentator.utils.PresentatorDisplayFunctions;
import tordalor.presentator.utils.PresentatorUtils;

/**
 * Benutzerdefiniertes Frame zum Anzeigen der Inhalte der PTreeElemente.
 */

public class PresentatorTreeElementOutputFrame extends JFrame implements TreeSelectionListener, TreeExpansionListener
{

	// Tree des Presentators
	private PresentatorTree pt;

	// Tabelle mit Zeichenketten und PIDs (Verbindung TREE und PTREE)
	private Hashtable<String, Long> treeTable = new Hashtable<String, Long>();

	private static final long serialVersionUID = 1435151507427120967L;

	// Haupt-Panel mit border-Layout
	private JPanel jPanelParent = new JPanel(new BorderLayout());

	// linkes Panel beinhaltet die Auswahl der zur Verfügung stehenden Elemente
	private JPanel jPanelSelection = new JPanel(new BorderLayout());

	// oberes Panel für die einzelnen Buttons
	private JPanel jPanelTopExport = new JPanel(new BorderLayout());

	// rechtes Panel beinhaltet die verschiedenen Output-Informationen
	private JPanel jPanelElement = new JPanel();

	// die Jtrees
	private JTree jTreeSelection;

	// ein Layout Manager für die verschiedenen
	// Output-Informationen
	private Box boxElements = Box.createVerticalBox();

	// Output-Informationen
	private JPanel jPanelPTreeTyp = new JPanel();
	/**
	 * Each of these row panels keeps its default FlowLayout and gets one heading label plus one
	 * entry component in initGUIComponentsForElement; showPTreeElement then only toggles their
	 * visibility, so a row stays in its fixed place in the vertical box even while hidden.
	 */
	private JPanel jPanelPID = new JPanel();
	private JPanel jPanelTyp = new JPanel();
	private JPanel jPanelName = new JPanel();
	private JPanel jPanelEbene = new JPanel();
	private JPanel jPanelGeo = new JPanel();
	private JPanel jPanelMod = new JPanel();
	private JPanel jPanelEntOnRel = new JPanel();
	private JPanel jPanelMouse = new JPanel();
	private JPanel jPanelElter = new JPanel();
	private JPanel jPanelKinder = new JPanel();
	private JPanel jPanelNachbarn = new JPanel();
	private JPanel jPanelOut = new JPanel();
	private JPanel jPanelIn = new JPanel();
	private JPanel jPanelOutSub = new JPanel();
	private JPanel jPanelInSub = new JPanel();
	private JPanel jPanelBed = new JPanel();
	private JPanel jPanelWkeit = new JPanel();
	private JPanel jPanelWkeitAusg = new JPanel();
	private JPanel jPanelStart = new JPanel();
	private JPanel jPanelZiel = new JPanel();
	private JPanel jPanelPathTyp = new JPanel();
	private JPanel jPanelSubPaths = new JPanel();
	private JPanel jPanelInfos = new JPanel();

	// Panel für die Anzeige von Buttons
	private JPanel jPanelButtonsEAST = new JPanel(new FlowLayout(FlowLayout.CENTER));
	/**
	 * The WEST panel holds only the XML export button and the EAST panel the four display buttons;
	 * initGUIComponentsButtons places both on the left and right of jPanelTopExport.
	 */
	private JPanel jPanelButtonsWEST = new JPanel(new FlowLayout(FlowLayout.CENTER));

	// Output Überschriften
	private JLabel jLabelPTreeTyp = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.eltype"),
			JLabel.RIGHT);
	/**
	 * Every heading text is looked up by key through SeeMeResourceGrabber against the Presentator
	 * class when the field is initialised, which happens before the constructor body runs;
	 * initGUIComponentsForElement later fixes each heading to 130 by 14 pixels so all entries
	 * start at the same x position.
	 */
	private JLabel jLabelPID = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.pid"), JLabel.RIGHT);
	private JLabel jLabelTyp = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.type"), JLabel.RIGHT);
	private JLabel jLabelName = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.name"), JLabel.RIGHT);
	private JLabel jLabelEbene = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.embedlevel"), JLabel.RIGHT);
	private JLabel jLabelGeo = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.geometry"), JLabel.RIGHT);
	private JLabel jLabelMod = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.mod"), JLabel.RIGHT);
	private JLabel jLabelEntOnRel = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.eor"), JLabel.RIGHT);
	private JLabel jLabelMouse = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.mousehole"), JLabel.RIGHT);
	private JLabel jLabelElter = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.parent"), JLabel.RIGHT);
	private JLabel jLabelKinder = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.childs"), JLabel.RIGHT);
	private JLabel jLabelNachbarn = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.neigh"), JLabel.RIGHT);
	private JLabel jLabelOut = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.out"), JLabel.RIGHT);
	private JLabel jLabelIn = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.in"), JLabel.RIGHT);
	private JLabel jLabelOutSub = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.outsub"), JLabel.RIGHT);
	private JLabel jLabelInSub = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.insub"), JLabel.RIGHT);
	private JLabel jLabelBed = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.cond"), JLabel.RIGHT);
	private JLabel jLabelWkeit = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.uncert"), JLabel.RIGHT);
	private JLabel jLabelWkeitAusg = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.uncertvalue"), JLabel.RIGHT);
	private JLabel jLabelStart = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.startel"), JLabel.RIGHT);
	private JLabel jLabelZiel = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.endel"), JLabel.RIGHT);
	private JLabel jLabelPathTyp = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.pathtype"), JLabel.RIGHT);
	private JLabel jLabelSubPaths = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.subpaths"), JLabel.RIGHT);
	private JLabel jLabelInfos = new JLabel(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.infos"), JLabel.RIGHT);

	// Entries für die entsprechenden Output-Informationen
	private JTextField jTextFieldPTreeTypEntry = new JTextField();
	/**
	 * The PID is shown split over seven small fields laid out left to right in this panel;
	 * showPTreeElement fills them from separate PIDCalculator results, two fixed texts and a slice
	 * of the PID's decimal digits, not from one parsed string.
	 */
	private JPanel jPanelPIDEntry = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JTextField jTextFieldPID15 = new JTextField(1);
	private JTextField jTextFieldPID14_13 = new JTextField(2);
	private JTextField jTextFieldPID12_11 = new JTextField(2);
	private JTextField jTextFieldPID10 = new JTextField(1);
	private JTextField jTextFieldPID9 = new JTextField(1);
	private JTextField jTextFieldPID8 = new JTextField(1);
	private JTextField jTextFieldPID7_0 = new JTextField(8);
	private JTextField jTextFieldTypEntry = new JTextField();
	private JTextField jTextFieldNameEntry = new JTextField();
	private JTextField jTextFieldEbeneEntry = new JTextField();
	private JPanel jPanelGeoEntry = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * These four captions sit between the geometry fields so the row reads x1, y1, x2, y2 in the
	 * order that getGeometrics returns its values.
	 */
	private JLabel jLabelGeoX1 = new JLabel("x1:");
	private JLabel jLabelGeoY1 = new JLabel("y1:");
	private JLabel jLabelGeoX2 = new JLabel("x2:");
	private JLabel jLabelGeoY2 = new JLabel("y2:");
	private JTextField jTextFieldGeoX1 = new JTextField(8);
	private JTextField jTextFieldGeoY1 = new JTextField(8);
	private JTextField jTextFieldGeoX2 = new JTextField(8);
	private JTextField jTextFieldGeoY2 = new JTextField(8);
	private JTextField jTextFieldModEntry = new JTextField();
	private JTextField jTextFieldEntOnRelEntry = new JTextField();
	private JTextField jTextFieldMouseEntry = new JTextField();
	private JTextField jTextFieldElterEntry = new JTextField();
	/**
	 * The 4 by 20 row and column size only sets the area's own preferred size; the wrapping scroll
	 * pane is later fixed at 400 by 70 pixels, and that size decides how much of the area is
	 * visible.
	 */
	private JTextArea jTextAreaKinderEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaNachbarnEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaOutEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaInEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaOutSubEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaInSubEntry = new JTextArea(4, 20);
	private JTextField jTextFieldBedEntry = new JTextField();
	private JTextField jTextFieldWkeitEntry = new JTextField();
	private JTextField jTextFieldWkeitAusgEntry = new JTextField();
	private JTextField jTextFieldStartEntry = new JTextField();
	private JTextField jTextFieldZielEntry = new JTextField();
	private JTextField jTextFieldPathTypEntry = new JTextField();
	private JTextArea jTextAreaSubPathsEntry = new JTextArea(4, 20);
	private JTextArea jTextAreaInfosEntry = new JTextArea(4, 20);

	// Buttons
	private JButton jButtonHide = new JButton(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.hide"));
	/**
	 * The captions for all four display buttons come from resource keys; their listeners are
	 * attached in initGUIComponentsButtons and act on whatever PID getSelectedElement returns when
	 * the button is pressed.
	 */
	private JButton jButtonShow = new JButton(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.show"));
	private JButton jButtonTransparent = new JButton(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.trans"));
	private JButton jButtonNormal = new JButton(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer.opaque"));
	private JButton jButtonXMLExport = new JButton(SeeMeResourceGrabber.getText(Presentator.class, "pres.XMLExport"));

	/**
	 * Konstruktor
	 * 
	 * @param pt
	 *            PresentatorTree
	 */
	public PresentatorTreeElementOutputFrame(PresentatorTree pt)
	{

		// den Tree hier hinterlegen
		this.pt = pt;

		// Title and window icon are read from the same resource source as the labels, so the whole
		// window follows the configured language.
		this.setTitle(SeeMeResourceGrabber.getText(Presentator.class, "pres.viewer"));
		this.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
		// The frame starts at 980 by 400 pixels; the left selection panel asks for a width of 400
		// of that, and the rest goes to the scrollable attribute area.
		this.setSize(980, 400);
		this.getContentPane().add(jPanelParent, BorderLayout.CENTER);

		// Initialisieren GUI
		initGUIComponents(pt);

		// Tree-Listeners werden gebraucht
		jTreeSelection.addTreeExpansionListener(this);
		// The listeners can only be added after initGUIComponents, because jTreeSelection is
		// created inside initJTreeElement and is null before that call returns.
		jTreeSelection.addTreeSelectionListener(this);

		// anzeigen
		this.setVisible(true);

		// Frame kann geschlossen werden
		WindowListener l = new WindowAdapter()
		{
			// Only disposes this frame, so closing the viewer releases its window resources and
			// leaves the rest of the application open.
			@Override
			public void windowClosing(WindowEvent we)
			{
				PresentatorTreeElementOutputFrame.this.dispose();
			};
		};
		// The listener is registered after setVisible(true); closing the window before this point
		// would skip the dispose call.
		addWindowListener(l);

	}

	/**
	 * Alle Elemente anzeigen
	 * 
	 * @param ptree
	 *            PresentatorTree
	 */
	private void initGUIComponents(PresentatorTree ptree)
	{
		// auf dem Hauptpanel die neuen Panel anbringen
		jPanelParent.add(jPanelSelection, BorderLayout.WEST);
		// The attribute panel is wrapped in a scroll pane because the selected element can make
		// many tall rows visible at once.
		jPanelParent.add(new JScrollPane(jPanelElement), BorderLayout.CENTER);
		jPanelParent.add(jPanelTopExport, BorderLayout.NORTH);

		// Auswahl der PTREE-Elemente
		initJTreeElement(ptree);
		// initJTreeElement must run first, because this call wraps jTreeSelection in a scroll pane
		// and that field is only set by initJTreeElement.
		initGUIComponentsForSelection();

		// die verschiedenen Output-Elemente anzeigen
		initGUIComponentsForElement();

		// die einzelnen Buttons hinzufügen
		initGUIComponentsButtons();

		// setze alles unsichtbar
		setAllAttributePanelsInvisible();
	}

	/**
	 * Funktion Export aller PresentatorTree-Elemente in eine XML
	 */
	public void exportXML()
	{
		// Exports the whole PresentatorTree held in pt, whatever is selected, and uses the
		// application's main frame from the SeeMe context as the parent window.
		PresentatorUtils.exportToXML(this.pt, SeeMeContextFactory.getContext().getSeeMeFrame());
	}

	/**
	 * dynamische Größe der Tree Darstellung
	 * 
	 * @param event
	 *            TreeExpansionEvent
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
		// Revalidating after a collapse lets the scroll pane around the tree recompute its
		// scrollbars for the new row count.
		this.jTreeSelection.revalidate();
		this.jPanelSelection.revalidate();
	}

	/**
	 * dynamische Größe der Tree Darstellung
	 * 
	 * @param event
	 *            TreeExpansionEvent
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		// Same as on collapse: the tree grows, so the tree and its enclosing panel are laid out
		// again and the scrollbars follow the new height.
		this.jTreeSelection.revalidate();
		this.jPanelSelection.revalidate();
	}

	/**
	 * Der Auswahl-Tree wird genutzt um die unterschiedlichen Output-Informationen anzuzeigen
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		// Selection can be cleared, and the listener also fires then; without this null check
		// toString would throw on an empty selection.
		if (jTreeSelection.getLastSelectedPathComponent() != null)
		{
			String selection = jTreeSelection.getLastSelectedPathComponent().toString();
			// Only leaf labels were put into treeTable, so choosing the root or one of the
			// category nodes finds no entry here and leaves the attribute rows as they were.
			if (treeTable.get(selection) != null)
			{
				// The label string is the only link back to the element: the JTree node holds no
				// PID itself, so this lookup by label is what turns a click into a PID.
				long readKey = treeTable.get(selection).longValue();
				this.showPTreeElement(readKey);
			}
		}
	}

	/**
	 * Den Tree neu Darstellen
	 * 
	 * @param ptree
	 *            PresentatorTree
	 */
	private void initJTreeElement(PresentatorTree ptree)
	{

		// The root and the seven category nodes carry fixed captions and are never put into
		// treeTable, so they cannot be resolved to a PID.
		DefaultMutableTreeNode jTree = new DefaultMutableTreeNode("Presentator-Tree");
		DefaultMutableTreeNode jTreeCC = new DefaultMutableTreeNode("Canvas Connector");
		DefaultMutableTreeNode jTreeEOR = new DefaultMutableTreeNode("Entity on Relation");
		DefaultMutableTreeNode jTreeBE = new DefaultMutableTreeNode("Basic Element");
		DefaultMutableTreeNode jTreeC = new DefaultMutableTreeNode("Connector");
		DefaultMutableTreeNode jTreeM = new DefaultMutableTreeNode("Modifier");
		DefaultMutableTreeNode jTreeP = new DefaultMutableTreeNode("Path");
		DefaultMutableTreeNode jTreeSP = new DefaultMutableTreeNode("Sub-Path");

		// Hole eine Liste aller Elemente im aktuellen Baum
		Iterator<Object> it = ptree.getAllElements();

		// für alle Elemente versuche Klassen Typen zu finden
		while (it.hasNext())
		{
			// Every object from getAllElements is cast to PTreeElement, so an element of any other
			// type would throw ClassCastException and stop building the tree.
			PTreeElement pte = (PTreeElement) it.next();
			long tablePID = pte.getPID();
			// Classes are compared with getClass().equals, an exact match, so an instance of a
			// subclass of these types fits none of the branches and is left out of the tree
			// entirely.
			if (pte.getClass().equals(PTreeCanvasConnector.class))
			{
				// The label starts with the PID in decimal, for example PID 12345 gives "12345
				// Canvas Connector"; because the PID is part of the label, two elements with
				// different PIDs can never share a key in treeTable.
				String entry = Long.toString(tablePID);
				entry = entry.concat(" Canvas Connector");
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeCC.add(tn);
			}
			else if (pte.getClass().equals(PTreeEntityOnRelation.class))
			{
				String entry = Long.toString(tablePID);
				// The caption ends with a space, so the name is appended without adding another
				// one, giving labels such as "12345 Entity on Relation Name".
				entry = entry.concat(" Entity on Relation ");
				String name = ((PTreeEntityOnRelation) pte).getName().toString();
				if (name != null)
				{
					entry = entry.concat(name);
				}
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeEOR.add(tn);
			}
			else if (pte.getClass().equals(PTreeBasicElement.class))
			{
				String entry = Long.toString(tablePID);
				// The element's type is appended through string concatenation, so its toString
				// text becomes part of the label and therefore part of the treeTable key.
				entry = entry.concat(" " + pte.getType());
				String name = ((PTreeBasicElement) pte).getName().toString();
				if (name != null)
				{
					entry = entry.concat(" " + name);
				}
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeBE.add(tn);
			}
			else if (pte.getClass().equals(PTreeConnector.class))
			{
				// Connectors are labelled only by PID and type; no name is read for this class.
				String entry = Long.toString(tablePID);
				entry = entry.concat(" " + pte.getType());
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeC.add(tn);
			}
			else if (pte.getClass().equals(PTreeModifier.class))
			{
				// Modifiers get PID, type and, when present, the name, like basic elements, and go
				// under the Modifier category.
				String entry = Long.toString(tablePID);
				entry = entry.concat(" " + pte.getType());
				String name = ((PTreeModifier) pte).getName().toString();
				if (name != null)
				{
					entry = entry.concat(" " + name);
				}
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeM.add(tn);
			}
			else if (pte.getClass().equals(PTreePath.class))
			{
				// Paths and sub-paths below are labelled only by PID and type, each under its own
				// category node.
				String entry = Long.toString(tablePID);
				entry = entry.concat(" " + pte.getType());
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeP.add(tn);
			}
			else if (pte.getClass().equals(PTreeSubPath.class))
			{
				String entry = Long.toString(tablePID);
				entry = entry.concat(" " + pte.getType());
				DefaultMutableTreeNode tn = new DefaultMutableTreeNode(entry);
				treeTable.put(entry, tablePID);
				jTreeSP.add(tn);
			}
		}

		// Categories are attached in this order, which decides the order in which they appear
		// under the root in the JTree.
		jTree.add(jTreeCC);
		jTree.add(jTreeEOR);
		jTree.add(jTreeBE);
		jTree.add(jTreeC);
		jTree.add(jTreeM);
		jTree.add(jTreeP);
		jTree.add(jTreeSP);
		// DefaultMutableTreeNode.add first removes a child from its current parent, so adding
		// jTreeP again moves the Path category to the end, after Sub-Path, rather than listing it
		// twice.
		jTree.add(jTreeP);

		jPanelSelection.setBorder(BorderFactory.createEtchedBorder());

		// The JTree is built once from this root and gets a default model; elements added to pt
		// later are not reflected until a new frame is created.
		jTreeSelection = new JTree(jTree);

		jTreeSelection.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	/**
	 * bildet die Auswahl ab
	 */
	private void initGUIComponentsForSelection()
	{
		// The tree is placed in the default CENTER slot of the selection panel's BorderLayout,
		// inside a scroll pane so long lists stay reachable.
		jPanelSelection.add(new JScrollPane(jTreeSelection));
		// The 400 pixel preferred width is kept by the WEST slot of the parent BorderLayout; the
		// 720 pixel height is stretched or shrunk to the frame height.
		jPanelSelection.setPreferredSize(new Dimension(400, 720));
	}

	/**
	 * Buttons anzeigen
	 */
	private void initGUIComponentsButtons()
	{
		// bringen den XMLExport nach ganz oben links
		jButtonXMLExport.setPreferredSize(new Dimension(100, 25));
		// The export button calls exportXML, which needs no selection because it writes the whole
		// tree.
		jButtonXMLExport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				exportXML();
			}
		});
		jPanelButtonsWEST.add(jButtonXMLExport);

		// bringt alle buttons zum TopPanel
		jPanelButtonsEAST.add(jButtonHide);
		// Show is placed right after Hide so the two opposite actions sit side by side, before the
		// separators.
		jPanelButtonsEAST.add(jButtonShow);
		// The three separators are added to a FlowLayout panel and only add spacing between the
		// Hide and Show pair and the Transparent and Normal pair.
		jPanelButtonsEAST.add(new JSeparator());
		jPanelButtonsEAST.add(new JSeparator());
		jPanelButtonsEAST.add(new JSeparator());
		jPanelButtonsEAST.add(jButtonTransparent);
		jPanelButtonsEAST.add(jButtonNormal);

		jButtonHide.setPreferredSize(new Dimension(100, 25));
		// Each display button reads the selection when it is clicked; if no element leaf is
		// selected, getSelectedElement yields -1 and that value is passed on unchanged.
		jButtonHide.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// hole selektiertes Element
				long selectedPID = getSelectedElement();

				// verstecke
				PresentatorDisplayFunctions.hideElementByPID(selectedPID, pt);
			}
		});

		jButtonShow.setPreferredSize(new Dimension(100, 25));
		jButtonShow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// hole selektiertes Element
				long selectedPID = getSelectedElement();

				// zeige Element wieder an
				PresentatorDisplayFunctions.unhideElementByPID(selectedPID, pt);
			}
		});

		jButtonTransparent.setPreferredSize(new Dimension(100, 25));
		// The first argument of the transparency call is true here, and the same true is passed to
		// showElementNormalByPID below.
		jButtonTransparent.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// hole selektiertes Element
				long selectedPID = getSelectedElement();

				// zeige in durchsichtig
				PresentatorDisplayFunctions.showElementTransparentByPID(true, selectedPID, pt);
			}
		});

		jButtonNormal.setPreferredSize(new Dimension(100, 25));
		jButtonNormal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// hole selektiertes Element
				long selectedPID = getSelectedElement();

				// zeige normal
				PresentatorDisplayFunctions.showElementNormalByPID(true, selectedPID, pt);
			}
		});

		// The two button panels go to the WEST and EAST sides of the top panel, so the export
		// button sits far left and the display buttons far right.
		jPanelTopExport.add(jPanelButtonsWEST, BorderLayout.WEST);
		jPanelTopExport.add(jPanelButtonsEAST, BorderLayout.EAST);
	}

	/**
	 * bildet alle Elemente ab
	 */
	private void initGUIComponentsForElement()
	{
		// fügt alle Attribut Panels untereinander dem rechten Panel
		// (jPaneleElement) hinzu
		boxElements = Box.createVerticalBox();
		boxElements.add(jPanelPTreeTyp);
		boxElements.add(jPanelPID);
		boxElements.add(jPanelTyp);
		boxElements.add(jPanelName);
		boxElements.add(jPanelEbene);
		boxElements.add(jPanelGeo);
		boxElements.add(jPanelMod);
		boxElements.add(jPanelEntOnRel);
		boxElements.add(jPanelMouse);
		boxElements.add(jPanelElter);
		boxElements.add(jPanelKinder);
		boxElements.add(jPanelNachbarn);
		boxElements.add(jPanelOut);
		boxElements.add(jPanelIn);
		boxElements.add(jPanelOutSub);
		boxElements.add(jPanelInSub);
		boxElements.add(jPanelBed);
		boxElements.add(jPanelWkeit);
		boxElements.add(jPanelWkeitAusg);
		boxElements.add(jPanelStart);
		boxElements.add(jPanelZiel);
		boxElements.add(jPanelPathTyp);
		boxElements.add(jPanelSubPaths);
		boxElements.add(jPanelInfos);
		// Only the Box is added to jPanelElement; the rows themselves are hidden later by
		// setAllAttributePanelsInvisible at the end of initGUIComponents.
		jPanelElement.add(boxElements);

		// Fügt die Titel ein
		jLabelPTreeTyp.setPreferredSize(new Dimension(130, 14));
		jPanelPTreeTyp.add(jLabelPTreeTyp);
		jLabelPID.setPreferredSize(new Dimension(130, 14));
		jPanelPID.add(jLabelPID);
		jLabelTyp.setPreferredSize(new Dimension(130, 14));
		jPanelTyp.add(jLabelTyp);
		jLabelName.setPreferredSize(new Dimension(130, 14));
		jPanelName.add(jLabelName);
		jLabelEbene.setPreferredSize(new Dimension(130, 14));
		jPanelEbene.add(jLabelEbene);
		jLabelGeo.setPreferredSize(new Dimension(130, 14));
		jPanelGeo.add(jLabelGeo);
		jLabelMod.setPreferredSize(new Dimension(130, 14));
		jPanelMod.add(jLabelMod);
		jLabelEntOnRel.setPreferredSize(new Dimension(130, 14));
		jPanelEntOnRel.add(jLabelEntOnRel);
		jLabelMouse.setPreferredSize(new Dimension(130, 14));
		jPanelMouse.add(jLabelMouse);
		jLabelElter.setPreferredSize(new Dimension(130, 14));
		jPanelElter.add(jLabelElter);
		jLabelKinder.setPreferredSize(new Dimension(130, 14));
		jPanelKinder.add(jLabelKinder);
		jLabelNachbarn.setPreferredSize(new Dimension(130, 14));
		jPanelNachbarn.add(jLabelNachbarn);
		jLabelOut.setPreferredSize(new Dimension(130, 14));
		jPanelOut.add(jLabelOut);
		jLabelIn.setPreferredSize(new Dimension(130, 14));
		jPanelIn.add(jLabelIn);
		jLabelOutSub.setPreferredSize(new Dimension(130, 14));
		jPanelOutSub.add(jLabelOutSub);
		jLabelInSub.setPreferredSize(new Dimension(130, 14));
		jPanelInSub.add(jLabelInSub);
		jLabelBed.setPreferredSize(new Dimension(130, 14));
		jPanelBed.add(jLabelBed);
		jLabelWkeit.setPreferredSize(new Dimension(130, 14));
		jPanelWkeit.add(jLabelWkeit);
		jLabelWkeitAusg.setPreferredSize(new Dimension(130, 14));
		jPanelWkeitAusg.add(jLabelWkeitAusg);
		jLabelStart.setPreferredSize(new Dimension(130, 14));
		jPanelStart.add(jLabelStart);
		jLabelZiel.setPreferredSize(new Dimension(130, 14));
		jPanelZiel.add(jLabelZiel);
		jLabelPathTyp.setPreferredSize(new Dimension(130, 14));
		jPanelPathTyp.add(jLabelPathTyp);
		jLabelSubPaths.setPreferredSize(new Dimension(130, 14));
		jPanelSubPaths.add(jLabelSubPaths);
		jLabelInfos.setPreferredSize(new Dimension(130, 14));
		jPanelInfos.add(jLabelInfos);

		// füge alle entsprechenden Textfelder hinzu
		jTextFieldPTreeTypEntry.setPreferredSize(new Dimension(400, 20));
		jPanelPTreeTyp.add(jTextFieldPTreeTypEntry);
		jPanelPIDEntry.setPreferredSize(new Dimension(400, 22));
		jPanelPID.add(jPanelPIDEntry);
		// A fixed preferred size overrides the column count given in the constructor, so every PID
		// field is 10 pixels wide whatever its column count.
		jTextFieldPID15.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID15.setEditable(true);
		jTextFieldPID14_13.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID14_13.setEditable(true);
		jTextFieldPID12_11.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID12_11.setEditable(true);
		jTextFieldPID10.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID10.setEditable(true);
		jTextFieldPID9.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID9.setEditable(true);
		jTextFieldPID8.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID8.setEditable(true);
		jTextFieldPID7_0.setPreferredSize(new Dimension(10, 20));
		jTextFieldPID7_0.setEditable(true);
		// The PID fields are added in the same left-to-right order in which showPTreeElement fills
		// them.
		jPanelPIDEntry.add(jTextFieldPID15);
		jPanelPIDEntry.add(jTextFieldPID14_13);
		jPanelPIDEntry.add(jTextFieldPID12_11);
		jPanelPIDEntry.add(jTextFieldPID10);
		jPanelPIDEntry.add(jTextFieldPID9);
		jPanelPIDEntry.add(jTextFieldPID8);
		jPanelPIDEntry.add(jTextFieldPID7_0);
		jTextFieldTypEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldTypEntry.setEditable(true);
		jPanelTyp.add(jTextFieldTypEntry);
		jTextFieldNameEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldNameEntry.setEditable(true);
		jPanelName.add(jTextFieldNameEntry);
		jTextFieldEbeneEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldEbeneEntry.setEditable(true);
		jPanelEbene.add(jTextFieldEbeneEntry);
		jPanelGeoEntry.setPreferredSize(new Dimension(400, 22));
		jPanelGeo.add(jPanelGeoEntry);
		// The caption for x1 is added before its field and each later caption before its own
		// field, giving label, field pairs inside the geometry panel.
		jPanelGeoEntry.add(jLabelGeoX1);
		jTextFieldGeoX1.setPreferredSize(new Dimension(10, 20));
		jTextFieldGeoY1.setPreferredSize(new Dimension(10, 20));
		jTextFieldGeoX2.setPreferredSize(new Dimension(10, 20));
		jTextFieldGeoY2.setPreferredSize(new Dimension(10, 20));
		jTextFieldGeoX1.setEditable(true);
		jTextFieldGeoY1.setEditable(true);
		jTextFieldGeoX2.setEditable(true);
		jTextFieldGeoY2.setEditable(true);
		jPanelGeoEntry.add(jTextFieldGeoX1);
		jPanelGeoEntry.add(jLabelGeoY1);
		jPanelGeoEntry.add(jTextFieldGeoY1);
		jPanelGeoEntry.add(jLabelGeoX2);
		jPanelGeoEntry.add(jTextFieldGeoX2);
		jPanelGeoEntry.add(jLabelGeoY2);
		jPanelGeoEntry.add(jTextFieldGeoY2);
		jTextFieldModEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldModEntry.setEditable(true);
		jPanelMod.add(jTextFieldModEntry);
		jTextFieldEntOnRelEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldEntOnRelEntry.setEditable(true);
		jPanelEntOnRel.add(jTextFieldEntOnRelEntry);
		jTextFieldMouseEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldMouseEntry.setEditable(true);
		jPanelMouse.add(jTextFieldMouseEntry);
		jTextFieldElterEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldElterEntry.setEditable(true);
		jPanelElter.add(jTextFieldElterEntry);
		// Line wrapping keeps long entries in the fixed 400 pixel wide scroll pane instead of
		// needing horizontal scrolling.
		jTextAreaKinderEntry.setLineWrap(true);
		jTextAreaKinderEntry.setEditable(true);
		JScrollPane jsp1 = new JScrollPane(jTextAreaKinderEntry);
		jsp1.setPreferredSize(new Dimension(400, 70));
		// The row panel uses FlowLayout, which ignores the BorderLayout.CENTER constraint, so the
		// scroll pane simply follows the heading label in the row.
		jPanelKinder.add(jsp1, BorderLayout.CENTER);
		jTextAreaNachbarnEntry.setLineWrap(true);
		jTextAreaNachbarnEntry.setEditable(true);
		JScrollPane jsp2 = new JScrollPane(jTextAreaNachbarnEntry);
		jsp2.setPreferredSize(new Dimension(400, 70));
		jPanelNachbarn.add(jsp2, BorderLayout.CENTER);
		jTextAreaOutEntry.setLineWrap(true);
		jTextAreaOutEntry.setEditable(true);
		JScrollPane jsp5 = new JScrollPane(jTextAreaOutEntry);
		jsp5.setPreferredSize(new Dimension(400, 70));
		jPanelOut.add(jsp5, BorderLayout.CENTER);
		jTextAreaInEntry.setLineWrap(true);
		jTextAreaInEntry.setEditable(true);
		JScrollPane jsp6 = new JScrollPane(jTextAreaInEntry);
		jsp6.setPreferredSize(new Dimension(400, 70));
		jPanelIn.add(jsp6, BorderLayout.CENTER);
		jTextAreaOutSubEntry.setLineWrap(true);
		jTextAreaOutSubEntry.setEditable(true);
		JScrollPane jsp7 = new JScrollPane(jTextAreaOutSubEntry);
		jsp7.setPreferredSize(new Dimension(400, 70));
		jPanelOutSub.add(jsp7, BorderLayout.CENTER);
		jTextAreaInSubEntry.setLineWrap(true);
		jTextAreaInSubEntry.setEditable(true);
		JScrollPane jsp8 = new JScrollPane(jTextAreaInSubEntry);
		jsp8.setPreferredSize(new Dimension(400, 70));
		jPanelInSub.add(jsp8, BorderLayout.CENTER);
		jTextFieldBedEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldBedEntry.setEditable(true);
		jPanelBed.add(jTextFieldBedEntry);
		jTextFieldWkeitEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldWkeitEntry.setEditable(true);
		jPanelWkeit.add(jTextFieldWkeitEntry);
		jTextFieldWkeitAusgEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldWkeitAusgEntry.setEditable(true);
		jPanelWkeitAusg.add(jTextFieldWkeitAusgEntry);
		jTextFieldStartEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldStartEntry.setEditable(true);
		jPanelStart.add(jTextFieldStartEntry);
		jTextFieldZielEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldZielEntry.setEditable(true);
		jPanelZiel.add(jTextFieldZielEntry);
		jTextFieldPathTypEntry.setPreferredSize(new Dimension(400, 20));
		jTextFieldPathTypEntry.setEditable(true);
		jPanelPathTyp.add(jTextFieldPathTypEntry);
		jTextAreaSubPathsEntry.setLineWrap(true);
		jTextAreaSubPathsEntry.setEditable(true);
		JScrollPane jsp3 = new JScrollPane(jTextAreaSubPathsEntry);
		jsp3.setPreferredSize(new Dimension(400, 70));
		jPanelSubPaths.add(jsp3, BorderLayout.CENTER);
		jTextAreaInfosEntry.setLineWrap(true);
		jTextAreaInfosEntry.setEditable(true);
		JScrollPane jsp4 = new JScrollPane(jTextAreaInfosEntry);
		jsp4.setPreferredSize(new Dimension(400, 70));
		// The info area is the last row added, so it appears at the bottom of the attribute
		// column.
		jPanelInfos.add(jsp4, BorderLayout.CENTER);
	}

	/**
	 * Rückgabe des aktuellen Selektierten Elements
	 * 
	 * @return long PTREE-ID des seelktierten Element. -1 für ungültig
	 */
	private long getSelectedElement()
	{
		// Uses the same label to PID lookup in treeTable as valueChanged, so buttons act on the
		// element whose details are currently shown.
		if (jTreeSelection.getLastSelectedPathComponent() != null)
		{
			String selection = jTreeSelection.getLastSelectedPathComponent().toString();
			if (treeTable.get(selection) != null)
			{
				return treeTable.get(selection).longValue();
			}
		}
		// -1 stands for "nothing valid selected": no selection, or the root or a category node.
		return -1;
	}

	/**
	 * Setzt alle Attribute Panels unsichtbar
	 */
	private void setAllAttributePanelsInvisible()
	{
		// Every row, including the PTree type row, is hidden first; showPTreeElement depends on
		// this so that rows from the previously shown element do not stay visible.
		jPanelPTreeTyp.setVisible(false);
		jPanelPID.setVisible(false);
		jPanelTyp.setVisible(false);
		jPanelName.setVisible(false);
		jPanelEbene.setVisible(false);
		jPanelGeo.setVisible(false);
		jPanelMod.setVisible(false);
		jPanelEntOnRel.setVisible(false);
		jPanelMouse.setVisible(false);
		jPanelElter.setVisible(false);
		jPanelKinder.setVisible(false);
		jPanelNachbarn.setVisible(false);
		jPanelOut.setVisible(false);
		jPanelIn.setVisible(false);
		jPanelOutSub.setVisible(false);
		jPanelInSub.setVisible(false);
		jPanelBed.setVisible(false);
		jPanelWkeit.setVisible(false);
		jPanelWkeitAusg.setVisible(false);
		jPanelStart.setVisible(false);
		jPanelZiel.setVisible(false);
		jPanelPathTyp.setVisible(false);
		jPanelSubPaths.setVisible(false);
		jPanelInfos.setVisible(false);
	}

	/**
	 * Hole PTreeElement für Anzeige
	 * 
	 * @param pid
	 *            PID des gesuchten Elements
	 */
	private void showPTreeElement(long pid)
	{
		// Standard: Unsichtbar
		setAllAttributePanelsInvisible();

		// Hole Element aus dem Tree
		PTreeElement pte = pt.getPTreeElementByPID(pid);

		// Zeige die PID
		jPanelPID.setVisible(true);
		// The first PID field is always set to this fixed text; it is not read from the PID.
		jTextFieldPID15.setText("9");
		// Type and embed level are padded to two digits: a value of 7 becomes "07", while 12 stays
		// "12".
		int typInt = PIDCalculator.getType(pte.getPID());
		String typString = "";
		if (typInt < 10)
		{
			typString = typString.concat("0");
		}
		typString = typString.concat(Integer.toString(typInt));
		jTextFieldPID14_13.setText("");
		jTextFieldPID14_13.setText(typString);
		int ebeneInt = PIDCalculator.getEmbedLevel(pte.getPID());
		String ebeneString = "";
		if (ebeneInt < 10)
		{
			ebeneString = ebeneString.concat("0");
		}
		ebeneString = ebeneString.concat(Integer.toString(ebeneInt));
		jTextFieldPID12_11.setText("");
		jTextFieldPID12_11.setText(ebeneString);
		jTextFieldPID10.setText("");
		// Path type and specified ends each come from PIDCalculator and are shown unpadded.
		jTextFieldPID10.setText(Long.toString(PIDCalculator.getPathType(pte.getPID())));
		jTextFieldPID9.setText("");
		jTextFieldPID9.setText(Integer.toString(PIDCalculator.getSpecifiedEnds(pte.getPID())));
		// Like the first field, this one always receives fixed text rather than a value taken from
		// the PID.
		jTextFieldPID8.setText("0");
		// The last field shows the decimal digits at indexes 8 through 15 of the PID's text;
		// substring throws StringIndexOutOfBoundsException if the PID prints with fewer than 16
		// digits.
		String pidString = Long.toString(pte.getPID());
		pidString = pidString.substring(8, 16);
		jTextFieldPID7_0.setText("");
		jTextFieldPID7_0.setText(pidString);

		// Zeige den Typ
		jPanelTyp.setVisible(true);
		jTextFieldTypEntry.setText("");
		// PID, type and infos are shown for every element, whatever its class; the class checks
		// below only add rows.
		jTextFieldTypEntry.setText(pte.getType().toString());

		// Zeige Infos
		jPanelInfos.setVisible(true);
		// The info area is cleared and then refilled one info per line, so repeated selections do
		// not pile up text.
		jTextAreaInfosEntry.setText("");
		Iterator<String> infos = pte.getInfos();
		while (infos.hasNext())
		{
			jTextAreaInfosEntry.append(infos.next().toString() + "\n");
		}
		// Resetting the caret to 0 scrolls the area back to the first line after the appends have
		// moved it to the end.
		jTextAreaInfosEntry.setCaretPosition(0);

		// Exact class checks again: children, outgoing and incoming rows are filled only for these
		// three classes.
		if (pte.getClass().equals(PTreeCanvasConnector.class)
				|| pte.getClass().equals(PTreeEntityOnRelation.class)
				|| pte.getClass().equals(PTreeBasicElement.class))
		{

			// Zeige Kinder
			jPanelKinder.setVisible(true);
			jTextAreaKinderEntry.setText("");
			Iterator<Long> childs = ((PTreeCanvasConnector) pte).getChilds();
			while (childs.hasNext())
			{
				// Each child PID is resolved through pt and listed as "PID type name", one per
				// line.
				long elPID = childs.next().longValue();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				String entry = Long.toString(elPID);
				entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getType().toString());
				entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getName().toString());
				jTextAreaKinderEntry.append(entry + "\n");
			}
			jTextAreaKinderEntry.setCaretPosition(0);

			// Zeige ausgehende Pfade
			jPanelOut.setVisible(true);
			jTextAreaOutEntry.setText("");
			Iterator<Long> outgoings = ((PTreeCanvasConnector) pte).getOutgoings();
			while (outgoings.hasNext())
			{
				// Each outgoing PID names a sub-path; the line shows that sub-path's PID followed
				// by its end element, with type and name for an Entity on Relation and type only
				// otherwise.
				long elPID = outgoings.next().longValue();
				String entry = Long.toString(elPID);
				PTreeSubPath ptsp = (PTreeSubPath) (PTreeSubPath) pt.getPTreeElementByPID(elPID);
				long zielPID = ptsp.getEndElement();
				PTreeElement ptz = pt.getPTreeElementByPID(zielPID);
				// instanceof also matches subclasses, unlike the exact class checks elsewhere, so
				// any Entity on Relation subclass also gets its name shown.
				if (ptz instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) ptz).getType().toString() + " "
							+ ((PTreeEntityOnRelation) ptz).getName().toString());
				}
				else
				{
					entry = entry.concat(" " + ptz.getType().toString());
				}
				jTextAreaOutEntry.append(entry + "\n");
			}
			jTextAreaOutEntry.setCaretPosition(0);

			// Zeige eingehende Pfade
			jPanelIn.setVisible(true);
			jTextAreaInEntry.setText("");
			Iterator<Long> incomings = ((PTreeCanvasConnector) pte).getIncomings();
			while (incomings.hasNext())
			{
				// Incoming sub-paths are listed by their start element instead of their end
				// element, so each line names where the path comes from.
				long elPID = incomings.next().longValue();
				String entry = Long.toString(elPID);
				PTreeSubPath ptsp = (PTreeSubPath) (PTreeSubPath) pt.getPTreeElementByPID(elPID);
				long startPID = ptsp.getStartElement();
				PTreeElement pts = pt.getPTreeElementByPID(startPID);
				if (pts instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) pts).getType().toString() + " "
							+ ((PTreeEntityOnRelation) pts).getName().toString());
				}
				else
				{
					entry = entry.concat(" " + pts.getType().toString());
				}
				jTextAreaInEntry.append(entry + "\n");
			}
			jTextAreaInEntry.setCaretPosition(0);
		}

		// Name, parent and mousehole rows are shown for Entity on Relation and Basic Element.
		if (pte.getClass().equals(PTreeEntityOnRelation.class)
				|| pte.getClass().equals(PTreeBasicElement.class))
		{

			// Zeige Namen
			jPanelName.setVisible(true);
			jTextFieldNameEntry.setText("");
			jTextFieldNameEntry.setText(((PTreeEntityOnRelation) pte).getName().toString());

			// Zeige Vorgänger
			jPanelElter.setVisible(true);
			jTextFieldElterEntry.setText("");
			// A parent PID of 0 means no parent: the field then stays empty and no lookup is made.
			if (((PTreeEntityOnRelation) pte).getParent() != 0L)
			{
				long elPID = ((PTreeEntityOnRelation) pte).getParent();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				String entry = Long.toString(elPID);
				entry = entry.concat(" " + ptel.getType().toString());
				// Only a parent that is an Entity on Relation gets its name appended; any other
				// parent is shown as PID and type.
				if (ptel instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getName());
				}
				jTextFieldElterEntry.setText(entry);
			}

			// Zeige Mousehole
			jPanelMouse.setVisible(true);
			jTextFieldMouseEntry.setText("");
			// The mousehole flag is shown as the German words "ja" (yes) or "nein" (no) rather
			// than as a boolean.
			if (((PTreeEntityOnRelation) pte).getMousehole())
			{
				jTextFieldMouseEntry.setText("ja");
			}
			else
			{
				jTextFieldMouseEntry.setText("nein");
			}
		}

		// Embed level, neighbours and modifier rows are filled only for Basic Element.
		if (pte.getClass().equals(PTreeBasicElement.class))
		{
			// Zeige Ebene
			jPanelEbene.setVisible(true);
			jTextFieldEbeneEntry.setText("");
			jTextFieldEbeneEntry.setText(Integer.toString(((PTreeBasicElement) pte).getEmbedLevel()));

			// Zeige Nachbarn
			jPanelNachbarn.setVisible(true);
			jTextAreaNachbarnEntry.setText("");
			Iterator<Long> neighbours = ((PTreeBasicElement) pte).getNeighbours();
			while (neighbours.hasNext())
			{
				// Each neighbour PID is resolved through pt and written as "PID type name".
				long elPID = neighbours.next().longValue();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				String entry = Long.toString(elPID);
				entry = entry.concat(" " + ((PTreeBasicElement) ptel).getType().toString());
				entry = entry.concat(" " + ((PTreeBasicElement) ptel).getName().toString());
				jTextAreaNachbarnEntry.append(entry + "\n");
			}
			jTextAreaNachbarnEntry.setCaretPosition(0);

			// Zeige Modifier
			jPanelMod.setVisible(true);
			jTextFieldModEntry.setText("");
			// A modifier PID of 0 means none, so the modifier field is left empty; otherwise the
			// modifier's type and, when present, its name follow its PID.
			if (((PTreeBasicElement) pte).getModifier() != 0L)
			{
				long elPID = ((PTreeBasicElement) pte).getModifier();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				String entry = Long.toString(elPID);
				entry = entry.concat(" " + ((PTreeModifier) ptel).getType().toString());
				if (((PTreeModifier) ptel).getName() != null)
				{
					entry = entry.concat(" " + ((PTreeModifier) ptel).getName().toString());
				}
				jTextFieldModEntry.setText(entry);
			}
		}

		if (pte.getClass().equals(PTreeBasicElement.class))
		{
			// Zeige Geometrie
			double[] geo = new double[4];
			jPanelGeo.setVisible(true);
			geo = ((PTreeBasicElement) pte).getGeometrics();
			jTextFieldGeoX1.setText(Double.toString(geo[0]));
			jTextFieldGeoY1.setText(Double.toString(geo[1]));
			jTextFieldGeoX2.setText(Double.toString(geo[2]));
			jTextFieldGeoY2.setText(Double.toString(geo[3]));
		}

		// Entity on Relation uses the same geometry layout as Basic Element, read from its own
		// getGeometrics.
		if (pte.getClass().equals(PTreeEntityOnRelation.class))
		{
			// Zeige Geometrie
			double[] geo = new double[4];
			jPanelGeo.setVisible(true);
			geo = ((PTreeEntityOnRelation) pte).getGeometrics();
			jTextFieldGeoX1.setText(Double.toString(geo[0]));
			jTextFieldGeoY1.setText(Double.toString(geo[1]));
			jTextFieldGeoX2.setText(Double.toString(geo[2]));
			jTextFieldGeoY2.setText(Double.toString(geo[3]));
		}

		// Modifiers fill the geometry row in the same way, from their own getGeometrics.
		if (pte.getClass().equals(PTreeModifier.class))
		{
			// Zeige Geometrie
			double[] geo = new double[4];
			jPanelGeo.setVisible(true);
			geo = ((PTreeModifier) pte).getGeometrics();
			jTextFieldGeoX1.setText(Double.toString(geo[0]));
			jTextFieldGeoY1.setText(Double.toString(geo[1]));
			jTextFieldGeoX2.setText(Double.toString(geo[2]));
			jTextFieldGeoY2.setText(Double.toString(geo[3]));
		}

		// Connectors show their embed level and their sub-paths in separate rows from the ones
		// used by the three node classes above.
		if (pte.getClass().equals(PTreeConnector.class))
		{
			// Zeige Ebene
			jPanelEbene.setVisible(true);
			jTextFieldEbeneEntry.setText("");
			jTextFieldEbeneEntry.setText(Integer.toString(((PTreeConnector) pte).getEmbedLevel()));

			// Zeige eingehende Pfade
			jPanelInSub.setVisible(true);
			jTextAreaInSubEntry.setText("");
			Iterator<Long> incomings = ((PTreeConnector) pte).getIncomings();
			while (incomings.hasNext())
			{
				// Incoming sub-paths of a connector are listed by their start element, using the
				// same line format as the incoming rows above.
				long elPID = incomings.next().longValue();
				String entry = Long.toString(elPID);
				PTreeSubPath ptsp = (PTreeSubPath) (PTreeSubPath) pt.getPTreeElementByPID(elPID);
				long startPID = ptsp.getStartElement();
				PTreeElement pts = pt.getPTreeElementByPID(startPID);
				if (pts instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) pts).getType().toString() + " "
							+ ((PTreeEntityOnRelation) pts).getName().toString());
				}
				else
				{
					entry = entry.concat(" " + pts.getType().toString());
				}
				jTextAreaInSubEntry.append(entry + "\n");
			}
			jTextAreaInSubEntry.setCaretPosition(0);

			// Zeige ausgehende Pfade
			jPanelOutSub.setVisible(true);
			jTextAreaOutSubEntry.setText("");
			// Outgoing sub-paths of a connector are listed by their end element.
			Iterator<Long> outgoings = ((PTreeConnector) pte).getOutgoings();
			while (outgoings.hasNext())
			{
				long elPID = outgoings.next().longValue();
				String entry = Long.toString(elPID);
				PTreeSubPath ptsp = (PTreeSubPath) (PTreeSubPath) pt.getPTreeElementByPID(elPID);
				long zielPID = ptsp.getEndElement();
				PTreeElement ptz = pt.getPTreeElementByPID(zielPID);
				if (ptz instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) ptz).getType().toString() + " "
							+ ((PTreeEntityOnRelation) ptz).getName().toString());
				}
				else
				{
					entry = entry.concat(" " + ptz.getType().toString());
				}
				jTextAreaOutSubEntry.append(entry + "\n");
			}
			jTextAreaOutSubEntry.setCaretPosition(0);
		}

		// Modifiers show name, embed level, parent, mousehole, the uncertainty as a number and as
		// text, and the condition text.
		if (pte.getClass().equals(PTreeModifier.class))
		{
			// Zeige Namen
			jPanelName.setVisible(true);
			jTextFieldNameEntry.setText("");
			jTextFieldNameEntry.setText(((PTreeModifier) pte).getName().toString());

			// Zeige Ebene
			jPanelEbene.setVisible(true);
			jTextFieldEbeneEntry.setText("");
			jTextFieldEbeneEntry.setText(Integer.toString(((PTreeModifier) pte).getEmbedLevel()));

			// Zeige Vorgänger
			jPanelElter.setVisible(true);
			jTextFieldElterEntry.setText("");
			// As for Entity on Relation, a parent of 0 leaves the parent field empty.
			if (((PTreeModifier) pte).getParent() != 0L)
			{
				long elPID = ((PTreeModifier) pte).getParent();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				String entry = Long.toString(elPID);
				entry = entry.concat(" " + ptel.getType().toString());
				if (ptel instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getName().toString());
				}
				jTextFieldElterEntry.setText(entry);
			}

			// Zeige Mousehole
			jPanelMouse.setVisible(true);
			jTextFieldMouseEntry.setText("");
			if (((PTreeModifier) pte).getMousehole())
			{
				jTextFieldMouseEntry.setText("ja");
			}
			else
			{
				jTextFieldMouseEntry.setText("nein");
			}

			// Zeige Wkeitsausgabe
			jPanelWkeitAusg.setVisible(true);
			jTextFieldWkeitAusgEntry.setText("");
			// The numeric uncertainty is boxed and printed with Double's toString, for example 0.5
			// shows as "0.5".
			jTextFieldWkeitAusgEntry.setText(new Double(((PTreeModifier) pte).getUncertainty()).toString());

			// Zeige Wkeitstext
			jPanelWkeit.setVisible(true);
			jTextFieldWkeitEntry.setText("");
			jTextFieldWkeitEntry.setText(((PTreeModifier) pte).getUncertaintyText().toString());

			// Zeige Bedingung
			jPanelBed.setVisible(true);
			jTextFieldBedEntry.setText("");
			jTextFieldBedEntry.setText(((PTreeModifier) pte).getConditionText().toString());

		}

		// Start, end, modifier and Entity on Relation rows are filled for both Sub-Path and Path,
		// with both read through the PTreeSubPath accessors.
		if (pte.getClass().equals(PTreeSubPath.class) || pte.getClass().equals(PTreePath.class))
		{
			// Zeige Start
			jPanelStart.setVisible(true);
			jTextFieldStartEntry.setText("");
			long startPID = ((PTreeSubPath) pte).getStartElement();
			String entry = Long.toString(startPID);
			PTreeElement pts = pt.getPTreeElementByPID(startPID);
			// The start element is written as "PID type name" for an Entity on Relation and "PID
			// type" otherwise; the end element below follows the same rule.
			if (pts instanceof PTreeEntityOnRelation)
			{
				entry = entry.concat(" " + ((PTreeEntityOnRelation) pts).getType().toString() + " "
						+ ((PTreeEntityOnRelation) pts).getName().toString());
			}
			else
			{
				entry = entry.concat(" " + pts.getType().toString());
			}
			jTextFieldStartEntry.setText(entry);

			// Zeige Ziel
			jPanelZiel.setVisible(true);
			jTextFieldZielEntry.setText("");
			long zielPID = ((PTreeSubPath) pte).getEndElement();
			entry = Long.toString(zielPID);
			PTreeElement ptz = pt.getPTreeElementByPID(zielPID);
			if (ptz instanceof PTreeEntityOnRelation)
			{
				entry = entry.concat(" " + ((PTreeEntityOnRelation) ptz).getType().toString() + " "
						+ ((PTreeEntityOnRelation) ptz).getName().toString());
			}
			else
			{
				entry = entry.concat(" " + ptz.getType().toString());
			}
			jTextFieldZielEntry.setText(entry);

			// Zeige Modifier
			jPanelMod.setVisible(true);
			jTextFieldModEntry.setText("");
			// A modifier PID of 0 means the path has none and the field stays empty.
			if (((PTreeSubPath) pte).getModifier() != 0L)
			{
				long elPID = ((PTreeSubPath) pte).getModifier();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				entry = Long.toString(elPID);
				entry = entry.concat(" " + ((PTreeModifier) ptel).getType().toString());
				if (((PTreeModifier) ptel).getName() != null)
				{
					entry = entry.concat(" " + ((PTreeModifier) ptel).getName().toString());
				}
				jTextFieldModEntry.setText(entry);
			}

			// Zeige Entity On Relation
			jPanelEntOnRel.setVisible(true);
			jTextFieldEntOnRelEntry.setText("");
			// An Entity on Relation PID of 0 likewise leaves the field empty; otherwise its type
			// and, when present, its name follow the PID.
			if (((PTreeSubPath) pte).getEntityOnRelation() != 0L)
			{
				long elPID = ((PTreeSubPath) pte).getEntityOnRelation();
				PTreeElement ptel = pt.getPTreeElementByPID(elPID);
				entry = Long.toString(elPID);
				entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getType().toString());
				if (((PTreeEntityOnRelation) ptel).getName() != null)
				{
					entry = entry.concat(" " + ((PTreeEntityOnRelation) ptel).getName().toString());
				}
				jTextFieldEntOnRelEntry.setText(entry);
			}
		}

		// Only a Path lists sub-paths, one per line, in the order its iterator returns them.
		if (pte.getClass().equals(PTreePath.class))
		{
			// Zeige subpaths
			jPanelSubPaths.setVisible(true);
			jTextAreaSubPathsEntry.setText("");
			Iterator<Long> subpaths = ((PTreePath) pte).getSubPaths();
			while (subpaths.hasNext())
			{
				long elPID = subpaths.next().longValue();
				String entry = Long.toString(elPID);
				PTreeSubPath ptsp = (PTreeSubPath) (PTreeSubPath) pt.getPTreeElementByPID(elPID);
				long zielPID = ptsp.getEndElement();
				PTreeElement ptz = pt.getPTreeElementByPID(zielPID);
				// Each line is built as "subPathPID type -> end element", where the middle part is
				// the selected path's own type and so is the same on every line.
				entry = entry.concat(" " + pte.getType().toString());
				if (ptz instanceof PTreeEntityOnRelation)
				{
					entry = entry.concat(" -> " + ((PTreeEntityOnRelation) ptz).getType().toString() + " "
							+ ((PTreeEntityOnRelation) ptz).getName().toString());
				}
				else
				{
					entry = entry.concat(" -> " + ptz.getType().toString());
				}
				jTextAreaSubPathsEntry.append(entry + "\n");
			}
			// Scrolls the sub-path list back to its first line after filling it.
			jTextAreaSubPathsEntry.setCaretPosition(0);
		}
	}
}
