/*
 * A modal Swing dialog that shows PresentatorFrame's presentation list as a table. The user can
 * reorder rows, edit each element's modeller info and the list's pre and post info, apply or edit
 * ordering rules, and load or save the list as a .cmp file. The constructor snapshots the table
 * into backuppList before anything can change. Cancel and window closing push that snapshot back
 * into PresentatorFrame, while OK pushes a list freshly rebuilt from the table. Every handler
 * reads the static table that createTable rebuilds on each tableUpdate, and rowOrInfoSelection
 * decides which text infoAccept and deleteInfo write to.
 */
package tordalor.presentator.gui;

import JSX.ObjIn;
import JSX.ObjOut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.SoftBevelBorder;

import org.apache.log4j.Logger;

import plugins.Presentator;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.rules.ProcessRules;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;

/**
 * This Class is the Dialog for the PresentatorList
 */
class PresentatorListDialog extends JDialog {

	private static final long serialVersionUID = -3473905081865003756L;

	private static final Logger LOGGER = Logger.getLogger(PresentatorListDialog.class);

	private JPanel						jPanel_Main;
	private JPanel						jPanel_Center;
	private JPanel						jPanel_Right;
	private JPanel						jPanel_Left;
	private JPanel						jPanel_Bottom;
	private JPanel						jPanel_Top;
	private JPanel						jPanel_Bottom_North;
	private JPanel						jPanel_Bottom_Center;
	private JPanel						jPanel_Bottom_South;
	private JTextArea					modellerInfo;
	private JButton						infoDelete;
	private JButton						move1up;
	private JButton						move1down;
	private JButton						infoAccept;
	private JButton						jButtonEditRules;
	private JButton						jButtonProcessRules;
	private JButton						jButtonSavePresentatorList;
	private JButton						jButtonLoadPresentatorList;
	private JPanel						jPanelPreInfo;
	private JPanel						jPanelPostInfo;
	private JRadioButton				jRadioButtonPreInfo;
	private JRadioButton				jRadioButtonPostInfo;
	private JTextField					jTextFieldPreInfo	= new JTextField(50);
	private JTextField					jTextFieldPostInfo	= new JTextField(50);
	private JLabel						jLabelModellerInfo;
	private JLabel						jLabelHinweis;
	private JButton						cancel;
	private JButton						accept;
	/**
	 * Snapshot of the list that Cancel and window closing restore into PresentatorFrame; it is
	 * replaced after a successful save or load, so cancelling afterwards keeps the saved or loaded
	 * state.
	 */
	private PresentatorList		backuppList;

	/**
	 * Static, so every handler and the static getNewPresentatorList reach the same table;
	 * createTable assigns a new instance each time, and a createTable call from any other instance
	 * would replace it as well.
	 */
	private static JTable			table;

	/**
	 * constructor
	 * 
	 * @param father
	 * @param pl
	 * @param title
	 */
	public PresentatorListDialog( JFrame father, PresentatorList pl, String title ) {
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks until
		// dispose is called.
		super( father, true );

		this.setTitle( title );
		Container content = this.getContentPane();
		this.jPanel_Main = new JPanel( new BorderLayout() );
		this.jPanel_Main.setBorder( BorderFactory.createEtchedBorder() );
		this.jPanel_Center = new JPanel( new BorderLayout() );
		this.jPanel_Right = new JPanel( new BorderLayout() );
		this.jPanel_Left = new JPanel( new BorderLayout() );
		this.jPanel_Bottom = new JPanel( new BorderLayout() );
		this.jPanel_Top = new JPanel( new BorderLayout() );
		this.jPanel_Top.setBorder( BorderFactory.createEtchedBorder() );
		this.jPanel_Bottom_North = new JPanel( new BorderLayout() );
		this.jPanel_Bottom_Center = new JPanel( new BorderLayout() );
		this.jPanel_Bottom_South = new JPanel( new BorderLayout() );
		this.jPanel_Bottom_South.setBorder( BorderFactory.createEtchedBorder() );

		// The table must exist before the snapshot below, because getNewPresentatorList reads its
		// rows from the static table.
		this.jPanel_Center.add( this.createTable() );

		this.backuppList = new PresentatorList();
		// The snapshot holds new element objects built from the table, so later edits to
		// PresentatorFrame's list do not reach it.
		this.backuppList = getNewPresentatorList();

		this.jPanel_Center.setPreferredSize( new Dimension( 700, 300 ) );
		this.jPanel_Main.add( this.jPanel_Center, BorderLayout.CENTER );

		// ++++++++++++++++ Moving buttons ++++++++++++++++

		this.move1up = new JButton();
		this.move1up.setPreferredSize( new Dimension( 25, 25 ) );
		this.move1up.setRolloverEnabled( true );
		this.move1up.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.move1up.setBorderPainted( true );
		this.move1up.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.move1up.setIcon( SeeMeResourceGrabber.getAnyIcon( "arrowup.gif" ) );
		// Stays disabled until rowOrInfoSelection enables it on the first row click or radio
		// toggle.
		this.move1up.setEnabled( false );
		this.move1up.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				int sr = PresentatorListDialog.table.getSelectedRow();

				// Rejects both no selection (-1) and the top row (0), which has nothing above it.
				if ( sr > 0 ) {

					// Swaps all five columns of the selected row with the row above; for sr = 3,
					// each column i from 0 to 4 exchanges rows 3 and 2. Column 4 holds the pid, so
					// the element's identity moves with the row, but PresentatorFrame's list is
					// only reordered when getNewPresentatorList later reads the table.
					for ( int i = 0; i < 5; i++ ) {

						Object held = PresentatorListDialog.table.getValueAt( sr, i );

						PresentatorListDialog.table.setValueAt(
								PresentatorListDialog.table.getValueAt( sr - 1, i ), sr, i );
						PresentatorListDialog.table.setValueAt( held, sr - 1, i );
					}

					PresentatorFrame.setListchanged( true );
					// Moves the selection along with the row so that repeated clicks keep moving
					// the same element.
					PresentatorListDialog.table.setRowSelectionInterval( sr - 1, sr - 1 );
				}
			}
		} );

		this.move1down = new JButton();
		this.move1down.setPreferredSize( new Dimension( 25, 25 ) );
		this.move1down.setRolloverEnabled( true );
		this.move1down.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.move1down.setBorderPainted( true );
		this.move1down.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.move1down.setIcon( SeeMeResourceGrabber.getAnyIcon( "arrowdown.gif" ) );
		this.move1down.setEnabled( false );
		this.move1down.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				int sr = PresentatorListDialog.table.getSelectedRow();

				// Needs a selection and a row below it; with 4 rows, sr = 3 fails because 3 < 3 is
				// false.
				if ( (sr > -1) && (sr < (PresentatorListDialog.table.getRowCount() - 1)) ) {
					for ( int i = 0; i < 5; i++ ) {

						Object held = PresentatorListDialog.table.getValueAt( sr, i );

						PresentatorListDialog.table.setValueAt(
								PresentatorListDialog.table.getValueAt( sr + 1, i ), sr, i );
						PresentatorListDialog.table.setValueAt( held, sr + 1, i );
					}

					PresentatorListDialog.table.setRowSelectionInterval( sr + 1, sr + 1 );
					PresentatorFrame.setListchanged( true );
				}
			}
		} );

		// ++++++++++++++++ Rules Buttons ++++++++++++++++

		this.jButtonEditRules = new JButton();
		this.jButtonEditRules.setPreferredSize( new Dimension( 100, 25 ) );
		this.jButtonEditRules.setRolloverEnabled( true );
		this.jButtonEditRules.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.jButtonEditRules.setBorderPainted( true );
		this.jButtonEditRules.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.jButtonEditRules.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.RulesEditor" ) );
		this.jButtonEditRules.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				editRules();
			}
		} );

		this.jButtonProcessRules = new JButton();
		this.jButtonProcessRules.setPreferredSize( new Dimension( 100, 25 ) );
		this.jButtonProcessRules.setRolloverEnabled( true );
		this.jButtonProcessRules.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.jButtonProcessRules.setBorderPainted( true );
		this.jButtonProcessRules.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.jButtonProcessRules.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.ProcessRules" ) );
		this.jButtonProcessRules.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				orderElements();
			}
		} );

		// ++++++++++++++++ OK and Cancel Buttons ++++++++++++++++

		this.cancel = new JButton();
		this.cancel.setRolloverEnabled( true );
		this.cancel.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.cancel.setBorderPainted( true );
		this.cancel.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.cancel.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.Cancel" ) );
		this.cancel.setPreferredSize( new Dimension( 100, 25 ) );
		this.cancel.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {

				// Cancel discards every edit by restoring the snapshot taken at construction or at
				// the last save or load, then clears the changed flag.
				PresentatorFrame.setpList( PresentatorListDialog.this.backuppList );

				tableUpdate();

				PresentatorFrame.setListchanged( false );

				PresentatorListDialog.this.dispose();
			}
		} );

		this.accept = new JButton();
		this.accept.setRolloverEnabled( true );
		this.accept.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.accept.setBorderPainted( true );
		this.accept.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.accept.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.OK" ) );
		this.accept.setPreferredSize( new Dimension( 100, 25 ) );
		this.accept.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				// OK rebuilds the list from the table's current row order, so moves and rule
				// ordering made in the table take effect here.
				PresentatorFrame.setpList( getNewPresentatorList() );
				PresentatorListDialog.this.dispose();
			}
		} );

		// ++++++++++++++++ Load and Save Buttons ++++++++++++++++

		this.jButtonLoadPresentatorList = new JButton();
		this.jButtonLoadPresentatorList.setPreferredSize( new Dimension( 100, 25 ) );
		this.jButtonLoadPresentatorList.setRolloverEnabled( true );
		this.jButtonLoadPresentatorList.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black,
				Color.white ) );
		this.jButtonLoadPresentatorList.setBorderPainted( true );
		this.jButtonLoadPresentatorList.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.jButtonLoadPresentatorList.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.Load" ) );

		this.jButtonLoadPresentatorList.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {

				loadPresentatorList();
				// The read-only pre and post fields are not refreshed by loadPresentatorList
				// itself, so they are synced to the newly loaded list here.
				updatePreAndPostInfo();
			}
		} );

		this.jButtonSavePresentatorList = new JButton();
		this.jButtonSavePresentatorList.setPreferredSize( new Dimension( 100, 25 ) );
		this.jButtonSavePresentatorList.setRolloverEnabled( true );
		this.jButtonSavePresentatorList.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black,
				Color.white ) );
		this.jButtonSavePresentatorList.setBorderPainted( true );
		this.jButtonSavePresentatorList.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.jButtonSavePresentatorList.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.Save" ) );

		this.jButtonSavePresentatorList.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				savePresentatorList();
			}
		} );

		// ++++++++++++++++ Pre- and Post- Info ++++++++++++++++

		this.jRadioButtonPreInfo = new JRadioButton();
		this.jRadioButtonPreInfo.setPreferredSize( new Dimension( 18, 30 ) );
		this.jTextFieldPreInfo = new JTextField( 50 );
		this.jTextFieldPreInfo.setEditable( false );
		this.jTextFieldPreInfo.setPreferredSize( new Dimension( 100, 25 ) );
		// The constructor argument pl is used only to fill the pre and post fields; the table
		// itself is built from PresentatorFrame.getpList().
		if ( !pl.getPreInfo().equals( "" ) ) {
			this.jTextFieldPreInfo.setText( pl.getPreInfo() );
		} else {
			this.jTextFieldPreInfo.setText( "" );
		}

		// mutually exclusive Selection
		this.jRadioButtonPreInfo.addItemListener( new ItemListener() {

			public void itemStateChanged( ItemEvent e ) {

				// The two radio buttons share no ButtonGroup, so each clears the other here; that
				// clearing fires the other button's listener, and both end in
				// rowOrInfoSelection(false).
				if ( PresentatorListDialog.this.jRadioButtonPreInfo.isSelected() ) {
					PresentatorListDialog.this.jRadioButtonPostInfo.setSelected( false );
				}
				rowOrInfoSelection( false );
			}
		} );

		this.jPanelPreInfo = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JLabel jLabelPreInfo = new JLabel( SeeMeResourceGrabber.getText( Presentator.class, "pres.PreInfo" ) + " " );
		jLabelPreInfo.setPreferredSize( new Dimension( 60, 30 ) );
		this.jPanelPreInfo.add( this.jRadioButtonPreInfo );
		this.jPanelPreInfo.add( jLabelPreInfo );
		this.jPanelPreInfo.add( this.jTextFieldPreInfo );

		this.jRadioButtonPostInfo = new JRadioButton();
		this.jRadioButtonPostInfo.setPreferredSize( new Dimension( 18, 30 ) );
		this.jTextFieldPostInfo = new JTextField( 50 );
		this.jTextFieldPostInfo.setEditable( false );
		this.jTextFieldPostInfo.setPreferredSize( new Dimension( 100, 25 ) );
		if ( !pl.getPostInfo().equals( "" ) ) {
			this.jTextFieldPostInfo.setText( pl.getPostInfo() );
		} else {
			this.jTextFieldPostInfo.setText( "" );
		}

		// mutually exclusive Selection
		this.jRadioButtonPostInfo.addItemListener( new ItemListener() {

			public void itemStateChanged( ItemEvent e ) {

				if ( PresentatorListDialog.this.jRadioButtonPostInfo.isSelected() ) {
					PresentatorListDialog.this.jRadioButtonPreInfo.setSelected( false );
				}
				rowOrInfoSelection( false );
			}
		} );

		this.jPanelPostInfo = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JLabel jLabelPostInfo = new JLabel( SeeMeResourceGrabber.getText( Presentator.class, "pres.PostInfo" ) + " " );
		jLabelPostInfo.setPreferredSize( new Dimension( 60, 30 ) );
		this.jPanelPostInfo.add( this.jRadioButtonPostInfo );
		this.jPanelPostInfo.add( jLabelPostInfo );
		this.jPanelPostInfo.add( this.jTextFieldPostInfo );

		Box boxPrePost = Box.createVerticalBox();
		boxPrePost.add( this.jPanelPreInfo );
		boxPrePost.add( this.jPanelPostInfo );

		// ++++++++++++++++ Buttons left of table ++++++++++++++++

		Box box2 = Box.createVerticalBox();
		JPanel buttonPanel1 = new JPanel();
		buttonPanel1.setPreferredSize( new Dimension( 30, 60 ) );
		buttonPanel1.add( this.move1up );
		buttonPanel1.add( this.move1down );
		box2.add( Box.createVerticalGlue() );
		box2.add( buttonPanel1 );
		box2.add( Box.createVerticalGlue() );

		// ++++++++++++++++ Name each Panel ++++++++++++++++

		JPanel jPanelOKCancel = new JPanel();
		jPanelOKCancel.add( this.accept );
		jPanelOKCancel.add( this.cancel );

		JPanel jPanelLoadSave = new JPanel();
		jPanelLoadSave.add( this.jButtonLoadPresentatorList );
		jPanelLoadSave.add( this.jButtonSavePresentatorList );

		JPanel jPanelRules1 = new JPanel();
		jPanelRules1.add( this.jButtonProcessRules );

		JPanel jPanelRules2 = new JPanel();
		jPanelRules2.add( this.jButtonEditRules );

		this.jPanel_Top.add( jPanelLoadSave, BorderLayout.WEST );
		this.jPanel_Top.add( jPanelRules1, BorderLayout.CENTER );
		this.jPanel_Top.add( jPanelRules2, BorderLayout.EAST );

		JPanel jPanelPrePostInfo = new JPanel();
		jPanelPrePostInfo.setPreferredSize( new Dimension( 300, 80 ) );
		jPanelPrePostInfo.add( boxPrePost );

		this.jPanel_Left.add( box2, BorderLayout.CENTER );

		this.jPanel_Main.add( this.jPanel_Left, BorderLayout.WEST );
		this.jPanel_Main.add( this.jPanel_Right, BorderLayout.EAST );

		// ++++++++++++++++ modellerInfo and its Buttons ++++++++++++++++

		this.infoAccept = new JButton();
		this.infoAccept.setPreferredSize( new Dimension( 100, 25 ) );
		this.infoAccept.setRolloverEnabled( true );
		this.infoAccept.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.infoAccept.setBorderPainted( true );
		this.infoAccept.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.infoAccept.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.WriteInfo" ) );
		// Stays disabled until rowOrInfoSelection runs, so nothing can be written before a row or
		// an info has been chosen.
		this.infoAccept.setEnabled( false );
		this.infoAccept.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				infoAccept();
				PresentatorFrame.setInfoschanged( true );
			}
		} );

		this.infoDelete = new JButton();
		this.infoDelete.setPreferredSize( new Dimension( 100, 25 ) );
		this.infoDelete.setRolloverEnabled( true );
		this.infoDelete.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED, Color.black, Color.white ) );
		this.infoDelete.setBorderPainted( true );
		this.infoDelete.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.infoDelete.setText( SeeMeResourceGrabber.getText( Presentator.class, "pres.DeleteInfo" ) );
		this.infoDelete.setEnabled( false );
		this.infoDelete.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				// deleteInfo clears whichever target is selected and then rebuilds the table.
				deleteInfo();
				PresentatorFrame.setInfoschanged( true );
			}
		} );

		// The editable area where text is typed before Write Info stores it on the selected row or
		// on the pre or post info.
		this.modellerInfo = new JTextArea( 5, 100 );
		this.modellerInfo.setBorder( BorderFactory.createEtchedBorder() );

		this.jPanel_Bottom_Center.add( this.modellerInfo, "Center" );

		// ++++++++++++++++ Name Each Panel ++++++++++++++++

		JPanel buttonPanel3 = new JPanel();
		buttonPanel3.add( this.infoAccept );
		buttonPanel3.add( this.infoDelete );

		this.jLabelModellerInfo = new JLabel(
				SeeMeResourceGrabber.getText( Presentator.class, "pres.NoElementChosen" ) );
		this.jLabelModellerInfo.setPreferredSize( new Dimension( 300, 30 ) );

		this.jLabelHinweis = new JLabel(
				SeeMeResourceGrabber.getText( Presentator.class, "pres.ChooseElementFirst" ) );
		this.jLabelHinweis.setPreferredSize( new Dimension( 400, 30 ) );

		JPanel jPanelHinweis = new JPanel( new BorderLayout() );
		jPanelHinweis.add( this.jLabelHinweis, BorderLayout.CENTER );
		jPanelHinweis.add( buttonPanel3, BorderLayout.EAST );

		this.jPanel_Bottom_North.add( jPanelPrePostInfo, "Center" );
		this.jPanel_Bottom_Center.add( this.jLabelModellerInfo, "North" );
		this.jPanel_Bottom_Center.add( jPanelHinweis, "South" );
		this.jPanel_Bottom_South.add( jPanelOKCancel );

		this.jPanel_Bottom.add( this.jPanel_Bottom_North, "North" );
		this.jPanel_Bottom.add( this.jPanel_Bottom_Center, "Center" );
		this.jPanel_Bottom.add( this.jPanel_Bottom_South, "South" );

		this.jPanel_Main.add( this.jPanel_Bottom, "South" );
		this.jPanel_Main.add( this.jPanel_Top, "North" );
		content.add( this.jPanel_Main, BorderLayout.CENTER );

		this.setLocation( 10, 25 );

		// The close box restores the snapshot like Cancel does, but it leaves the listchanged flag
		// as it was.
		WindowListener l = new WindowAdapter() {

			public void windowClosing( WindowEvent we ) {

				PresentatorFrame.setpList( PresentatorListDialog.this.backuppList );
				tableUpdate();
				PresentatorListDialog.this.dispose();
			}
		};
		addWindowListener( l );

		// pack sizes the dialog to the preferred sizes set above before it is shown; because the
		// dialog is modal, setVisible blocks here.
		pack();
		setVisible( true );
		toFront();
	}

	/**
	 * Updates buttons, modellerInfo and its label after a table row or a pre/post info was selected.
	 * 
	 * @param fromTable
	 */
	public void rowOrInfoSelection( boolean fromTable ) {

		// All four buttons are enabled first; the pre and post branches disable the move buttons
		// again, because a move needs a table row.
		String selectedElement = "";
		this.move1up.setEnabled( true );
		this.move1down.setEnabled( true );
		this.infoAccept.setEnabled( true );
		this.infoDelete.setEnabled( true );
		long pid = 0;

		int sr = PresentatorListDialog.table.getSelectedRow();

		// A table click clears both radio buttons, and a radio selection clears the table row, so
		// infoAccept and deleteInfo never see both a row and an info selected.
		if ( fromTable ) {
			this.jRadioButtonPreInfo.setSelected( false );
			this.jRadioButtonPostInfo.setSelected( false );
			// modellerInfo auslesen
			if ( sr > -1 ) {
				// Column 4 holds the element's pid; it is parsed from its string form and used to
				// look up the element in PresentatorFrame's list.
				pid = Long.parseLong( PresentatorListDialog.table.getValueAt( sr, 4 ).toString() );

				PresentatorListElement ple = PresentatorFrame.getpList().getPresentatorListElementByPID( pid );
				this.modellerInfo.setText( "" );
				this.modellerInfo.setText( ple.getModellerInfo() );

				PTreeElement pte = ple.getPresentatorTreeElement();
				selectedElement = SeeMeResourceGrabber.getText( Presentator.class, "pres.ChosenElement" ) + " ";
				selectedElement = selectedElement.concat( pte.getType() );
				// The exact class is compared, so the name is appended only for these three
				// classes and not for their subclasses; any other element shows only its type.
				if ( pte.getClass() == PTreeBasicElement.class ) {
					selectedElement = selectedElement.concat( " " + ((PTreeBasicElement) pte).getName() );
				} else if ( pte.getClass() == PTreeEntityOnRelation.class ) {
					selectedElement = selectedElement.concat( " " + ((PTreeEntityOnRelation) pte).getName() );
				} else if ( pte.getClass() == PTreeModifier.class ) {
					selectedElement = selectedElement.concat( " " + ((PTreeModifier) pte).getName() );
				}
			}
		} else {
			// modellerInfo auslesen wenn radioButton == selected
			if ( this.jRadioButtonPreInfo.isSelected() ) {
				if ( sr > -1 ) {
					// The row selection is removed because infoAccept and deleteInfo act on a
					// selected row before they check the radio buttons.
					PresentatorListDialog.table.removeRowSelectionInterval( sr, sr );
				}
				this.move1up.setEnabled( false );
				this.move1down.setEnabled( false );
				this.modellerInfo.setText( "" );
				// The area is filled from the list's stored pre info and not from the read-only
				// text field.
				this.modellerInfo.setText( PresentatorFrame.getpList().getPreInfo() );
				selectedElement = selectedElement
						.concat( SeeMeResourceGrabber.getText( Presentator.class, "pres.PreChosen" ) );

			} else if ( this.jRadioButtonPostInfo.isSelected() ) {
				if ( sr > -1 ) {
					PresentatorListDialog.table.removeRowSelectionInterval( sr, sr );
				}
				this.move1up.setEnabled( false );
				this.move1down.setEnabled( false );
				this.modellerInfo.setText( "" );
				this.modellerInfo.setText( PresentatorFrame.getpList().getPostInfo() );
				selectedElement = selectedElement.concat( SeeMeResourceGrabber.getText( Presentator.class,
						"pres.PostChosen" ) );
			}
		}

		/*
		 * Label for modellerInfo
		 */
		this.jLabelModellerInfo.setText( selectedElement );

	}

	/**
	 * deteles modellerInfo of a table-row or one of the pre and post info.
	 */
	public void deleteInfo() {
		long pid = 0;
		int sr = PresentatorListDialog.table.getSelectedRow();

		// Wenn Tabellenzeile selektiert
		if ( sr > -1 ) {
			pid = Long.parseLong( PresentatorListDialog.table.getValueAt( sr, 4 ).toString() );
			PresentatorListElement ple = PresentatorFrame.getpList().getPresentatorListElementByPID( pid );
			ple.setModellerInfo( "" );
			this.modellerInfo.setText( "" );
		}

		if ( this.jRadioButtonPreInfo.isSelected() ) {
			this.modellerInfo.setText( "" );
			PresentatorFrame.getpList().setPreInfo( "" );
			this.jTextFieldPreInfo.setText( "" );
		}

		if ( this.jRadioButtonPostInfo.isSelected() ) {
			this.modellerInfo.setText( "" );
			PresentatorFrame.getpList().setPostInfo( "" );
			this.jTextFieldPostInfo.setText( "" );
		}

		// tableUpdate builds a new table, so the row selection is gone after this call.
		tableUpdate();
	}

	/**
	 * Accpt the modellerInfo
	 */
	public void infoAccept() {
		long pid = 0;

		int sr = PresentatorListDialog.table.getSelectedRow();

		// Stores the typed text on the selected element and reads it back from the element, so the
		// area shows exactly what was stored.
		if ( sr > -1 ) {
			pid = Long.parseLong( PresentatorListDialog.table.getValueAt( sr, 4 ).toString() );
			PresentatorListElement ple = PresentatorFrame.getpList().getPresentatorListElementByPID( pid );
			ple.setModellerInfo( this.modellerInfo.getText() );
			this.modellerInfo.setText( "" );
			this.modellerInfo.setText( ple.getModellerInfo() );
			// The rebuild replaces the table, so the row selection is dropped and the radio checks
			// below see sr-independent state.
			tableUpdate();
		}

		if ( this.jRadioButtonPreInfo.isSelected() ) {
			// The pre info is stored on PresentatorFrame's list and then mirrored into the
			// read-only pre field that the dialog displays.
			PresentatorFrame.getpList().setPreInfo( this.modellerInfo.getText() );
			this.modellerInfo.setText( "" );
			this.modellerInfo.setText( PresentatorFrame.getpList().getPreInfo() );
			if ( !this.modellerInfo.getText().equals( "" ) ) {
				this.jTextFieldPreInfo.setText( this.modellerInfo.getText() );
			} else {
				this.jTextFieldPreInfo.setText( "" );
			}
		}

		if ( this.jRadioButtonPostInfo.isSelected() ) {
			// The same store, read back and mirror steps as for pre info, applied to the post info
			// and its field.
			PresentatorFrame.getpList().setPostInfo( this.modellerInfo.getText() );
			this.modellerInfo.setText( "" );
			this.modellerInfo.setText( PresentatorFrame.getpList().getPostInfo() );
			if ( !this.modellerInfo.getText().equals( "" ) ) {
				this.jTextFieldPostInfo.setText( this.modellerInfo.getText() );
			} else {
				this.jTextFieldPostInfo.setText( "" );
			}
		}

	}

	/**
	 * cancels the edition of the modellerInfo and restores the last saved state of modellerInfo
	 */
	public void infoCancel() {
		long pid = 0;

		int sr = PresentatorListDialog.table.getSelectedRow();

		// Reloads the selected element's stored modeller info into the area, discarding unsaved
		// typing; pre and post info are left untouched.
		if ( sr > -1 ) {
			pid = Long.parseLong( PresentatorListDialog.table.getValueAt( sr, 4 ).toString() );
			PresentatorListElement ple = PresentatorFrame.getpList().getPresentatorListElementByPID( pid );
			this.modellerInfo.setText( "" );
			this.modellerInfo.setText( ple.getModellerInfo() );
		}
		tableUpdate();

	}

	private void updatePreAndPostInfo() {
		// Copies the current list's pre and post info into the read-only fields; an empty string
		// yields an empty field.
		if ( !PresentatorFrame.getpList().getPreInfo().equals( "" ) ) {
			this.jTextFieldPreInfo.setText( PresentatorFrame.getpList().getPreInfo() );
		} else {
			this.jTextFieldPreInfo.setText( "" );
		}
		if ( !PresentatorFrame.getpList().getPostInfo().equals( "" ) ) {
			this.jTextFieldPostInfo.setText( PresentatorFrame.getpList().getPostInfo() );
		} else {
			this.jTextFieldPostInfo.setText( "" );
		}
	}

	/**
	 * Takes the values from the Table and modellerInfo and creates a new PresentatorList of new elements,
	 * so that a list kept as backup is not changed by later edits.
	 * 
	 * @return newList - the created PresentatorList
	 */
	public static PresentatorList getNewPresentatorList() {
		// Positions count only rows whose column 2 is false, so a true row shares the previous
		// row's position. For column 2 values false, true, false the positions are 1, 1, 2; a
		// leading true row gets position 0.
		PresentatorList newList = new PresentatorList();
		int pos = 0;
		for ( int i = 0; i < table.getRowCount(); i++ ) {
			if ( !(Boolean) ((Boolean) PresentatorListDialog.table.getValueAt( i, 2 )) ) {
				pos = pos + 1;
			}

			// Each new element receives only the pid, the modeller info looked up by that pid, and
			// the computed position, in table row order.
			long pid = Long.parseLong( PresentatorListDialog.table.getValueAt( i, 4 ).toString() );
			PresentatorListElement ple = new PresentatorListElement();
			ple.setPid( pid );
			ple.setModellerInfo( PresentatorFrame.getpList().getPresentatorListElementByPID( pid ).getModellerInfo() );
			ple.setPosition( pos );
			newList.add( ple );
		}
		// Pre and post info are copied from PresentatorFrame's list, because the table does not
		// hold them.
		newList.setPreInfo( PresentatorFrame.getpList().getPreInfo() );
		newList.setPostInfo( PresentatorFrame.getpList().getPostInfo() );
		return newList;
	}

	/**
	 * Saves the List to a *.cmp file
	 */
	public void savePresentatorList() {
		// What is saved is the table's current order and not PresentatorFrame's list as it stands.
		PresentatorList actualList = getNewPresentatorList();
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle( SeeMeResourceGrabber.getText( Presentator.class, "pres.SaveList" ) );
		fc.setFileFilter( SeeMeFileFilter.CMP );
		if ( fc.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION ) {
			String file = fc.getSelectedFile().toString();
			// The .cmp extension is appended when the user omits it, so the file matches the
			// chooser's filter on a later load.
			if ( !file.endsWith( ".cmp" ) ) {
				file = file.concat( ".cmp" );
			}

			boolean writeOK = false;
			File f = new File( file );
			if ( f.exists() ) {
				short confCanc = SeeMeMessage.getConfirm_cancel( SeeMeResourceGrabber.getText(
						Presentator.class, "pres.FileExist" ) );
				// Only the answer code 3 permits overwriting an existing file; any other answer
				// skips writing without a message.
				if ( confCanc == 3 ) {
					writeOK = true;
				}
			} else {
				writeOK = true;
			}

			if ( writeOK ) {
				try {
					// Serialises the list through the JSX ObjOut writer; close flushes the
					// buffered writer, so the file may be incomplete without it.
					ObjOut out = new ObjOut( new PrintWriter( new BufferedWriter( new FileWriter( file ) ) ) );
					out.writeObject( actualList );
					out.close();
					PresentatorFrame.setListchanged( false );
					PresentatorFrame.setInfoschanged( false );

					// The saved list becomes the Cancel snapshot, and both changed flags are
					// cleared only after a write that did not fail.
					this.backuppList = actualList;
				} catch ( IOException e ) {
					PresentatorListDialog.LOGGER.error( "!!!!! Fehler beim XML-PList-Export !!!!!", e );
					JOptionPane.showMessageDialog( this, e.getLocalizedMessage(),
							SeeMeResourceGrabber.getText( Presentator.class, "pres.SaveList" ), JOptionPane.ERROR_MESSAGE );
				}
			}
		}
	}

	/**
	 * Loads a Presentatorlist from a *.cmp file
	 */
	public void loadPresentatorList() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle( SeeMeResourceGrabber.getText( Presentator.class, "pres.LoadList" ) );
		fc.setFileFilter( SeeMeFileFilter.CMP );
		if ( fc.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) {
			String file = fc.getSelectedFile().toString();

			try {
				// The deserialised object is cast to PresentatorList and installed in
				// PresentatorFrame; if reading fails, setpList is never reached and the current
				// list is kept.
				ObjIn in = new ObjIn( new BufferedReader( new FileReader( file ) ) );
				PresentatorFrame.setpList( (PresentatorList) in.readObject() );
				in.close();
				tableUpdate();
				// The new backup is taken from the rebuilt table, so Cancel after a load keeps the
				// loaded list.
				this.backuppList = getNewPresentatorList();
				PresentatorFrame.setListchanged( false );
				PresentatorFrame.setInfoschanged( false );

			} catch ( IOException e ) {
				// Load errors are only logged; unlike a failed save, no message is shown to the
				// user.
				PresentatorListDialog.LOGGER.error( e, e );
			} catch ( ClassNotFoundException e ) {
				PresentatorListDialog.LOGGER.error( e, e );
			}
		}
	}

	/*
	 * edit the Rules
	 */
	private void editRules() {
		// The rules returned by the rules dialog replace PresentatorFrame's rules; the list is
		// reordered only when orderElements runs.
		RulesDialog rd = new RulesDialog( this );
		PresentatorFrame.setRules( rd.getNewRules() );
	}

	/*
	 * order the Elements by applying the Rules
	 */
	private void orderElements() {

		// showAll is called on PresentatorFrame before the rules run.
		PresentatorFrame.showAll();

		PresentatorList plNew = new PresentatorList();

		// ProcessRules.execute returns the list to install, and that list replaces
		// PresentatorFrame's list before the table is rebuilt from it.
		plNew = ProcessRules.execute( PresentatorFrame.getpList() );

		PresentatorFrame.setpList( plNew );

		tableUpdate();

	}

	/*
	 * updates the table from a list
	 */
	private void tableUpdate() {
		// The whole center panel content is swapped for a new table built from PresentatorFrame's
		// list, and revalidate lays it out again; the move buttons stay enabled, but their
		// handlers ignore the missing selection (-1).
		this.jPanel_Center.removeAll();
		this.jPanel_Center.add( createTable() );
		this.jPanel_Center.revalidate();
	}

	/*
	 * creates a JPanel with the Table
	 */
	private JPanel createTable() {
		// The table is built from PresentatorFrame's current list, so every rebuild reflects that
		// list and not any earlier table edits.
		PresentatorListDialog.table = new PresentatorListTable( PresentatorFrame.getpList() );
		// Column reordering is disabled because every handler addresses columns by fixed index (2
		// for the position flag, 4 for the pid, 0 to 4 for swaps).
		PresentatorListDialog.table.getTableHeader().setReorderingAllowed( false );
		PresentatorListDialog.table.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
		JScrollPane scrollPane = new JScrollPane( PresentatorListDialog.table );
		scrollPane.setPreferredSize( new Dimension( 400, 80 ) );

		PresentatorListDialog.table.setDragEnabled( true );

		// Only mouse clicks refresh the info panel; a selection changed by keyboard does not call
		// rowOrInfoSelection.
		PresentatorListDialog.table.addMouseListener( new MouseAdapter() {

			public void mouseClicked( MouseEvent e ) {
				rowOrInfoSelection( true );
			}
		} );

		/*
		 * allow only a single selected row
		 */
		PresentatorListDialog.table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( scrollPane, "Center" );
		panel.setBorder( BorderFactory.createTitledBorder( SeeMeResourceGrabber.getText( Presentator.class,
				"pres.PresentationList" ) ) );
		return panel;
	}

}
