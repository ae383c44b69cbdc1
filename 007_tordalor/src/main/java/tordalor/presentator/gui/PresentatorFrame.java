package tordalor.presentator.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.log4j.Logger;

import plugins.Presentator;

import seeme.canvas.Canvas;
import seeme.canvas.MainView;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.list.PresentatorListElement;
import tordalor.presentator.rules.ProcessRules;
import tordalor.presentator.rules.SetOfRules;
import tordalor.presentator.tree.PTreeBasicElement;
import tordalor.presentator.tree.PTreeElement;
import tordalor.presentator.tree.PTreeEntityOnRelation;
import tordalor.presentator.tree.PTreeModifier;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.utils.PresentatorDisplayFunctions;

/**
 * Diese Klasse beinhaltet den gesamten Anzeigemechanismus des Presentators. In
 * ihr werden die wichtigsten Funktionen hinterlegt, um bspw. die aktuelle
 * Praesentationsliste anzuzeigen, den Presentator zu beenden, ...
 */
public class PresentatorFrame extends JFrame {
	private static final Logger LOGGER = Logger.getLogger(PresentatorFrame.class);

	private static final long serialVersionUID = -8767528693826684667L;

	private static PresentatorList pList;

	private static PresentatorTree pt;

	// GUI-Elemente
	private static JButton jButtonStart;

	private static JButton jButtonShowPrevious;

	private static JButton jButtonShowNext;

	private static JButton jButtonShowLast;

	private static JLabel jLabelModus;

	private static JLabel jLabelLastAction;

	private static JCheckBox jCheckboxShowInfoFrame;

	private static JCheckBox jCheckboxOpaqueMode;

	private static JCheckBox jCheckboxScroll;

	private static JSlider jSlider;

	private static SetOfRules sor;

	private static boolean transparentMode = true;

	private static Rectangle2D.Double bounds;

	/**
	 * Faengt ab, ob die Regelmenge veraendert worden ist
	 */
	private static boolean ruleschanged;

	/**
	 * Faengt ab, ob die Listenelemente veraendert wurden
	 */
	private static boolean listchanged;

	/**
	 * Faengt ab, ob die Informationen veraendert wurden
	 */
	private static boolean infoschanged;

	private static JCheckBox t1;

	private static boolean scrollMode;

	private static boolean scrollingActive;

	private static Timer scroller;

	/**
	 * Das Scroll-Panel ist ein Scroller, der folgendermassen arbeitet:<br>
	 * 0: x-Abstand des betroffenen Objektes zum Viewport<br>
	 * 1: y-Abstand des betroffenen Objektes zum Viewport<br>
	 * 2: x-Skalierung der Enveloppe des gescrollten Bild-Ausschnitts<br>
	 * 3: y-Skalierung der Enveloppe des gescrollten Bild-Ausschnitts<br>
	 * Die Indizes 2 und 3 sind zur Zeit noch ungenutzt.
	 */
	private static double[] scrollVector = new double[4];

	/**
	 * Gibt an, ob der Scrollvorgang erfolgreich abgeschlossen wurde
	 */
	private static boolean scrollSucceeded;

	private JButton jButtonExpand;

	private JPanel jPanelParent = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JButton jButtonOptions;

	private InfoDialog infoDialog;

	private boolean expanded = true;

	private boolean firstStart;

	private JButton b1;

	private JButton b2;

	/**
	 * Diese Methode erzeugt ein JFrame, welches es ermoeglicht, Praesentationen zu
	 * erstellen und abzuspielen. Die Einteilung, nach der die Praesentation erzeugt
	 * wird, findet automatisch statt. Es ist jedoch eine Moeglichkeit, diese
	 * Einteilung anzupassen, indem ein Editor zur Verfuegung steht, welcher
	 * komplett vom Nutzer gesteuert wird.
	 * 
	 * @param ptree
	 *            Der PresentatorTree von welchem die Presentation erstellt werden
	 *            soll
	 * @param preparedList
	 *            enthält eine bereits bestehende Praesentationsliste, ist diese
	 *            null, wird eine neue Liste erzeugt und die Regelmenge angewendet
	 */
	public PresentatorFrame(PresentatorTree ptree, PresentatorList preparedList) {
		// The tree and list are static and shared between frames. The previous tree is cleared
		// before this frame replaces it.
		if (pt != null)
			pt.clear();
		pt = ptree;
		firstStart = false;
		transparentMode = true;

		scrollMode = false;
		scrollingActive = false;

		// Initialisieren der zu verwendenden Regeln
		sor = new SetOfRules();
		sor.init();

		// Falls keine PresentatorListe uebergeben wird, erzeuge
		// eine neue Liste. Danach erfolgt Anwenden der Regelmenge
		if (preparedList == null) {
			pList = new PresentatorList();
			pList.buildInitialListFromTree(pt);
			pList = ProcessRules.execute(pList);
		} else
			pList = preparedList;

		setpList(pList);

		infoDialog = new InfoDialog(this);

		// Renumbers list positions to a dense sequence starting at 1, keeping elements that shared
		// a position together. Example: positions 3,3,7,9 become 1,1,2,3. This relies on the list
		// iterating in position order and on no element having position 0 at the start, since
		// prevPos begins at 0.
		int newPos = 0, prevPos = 0;
		for (Iterator<PresentatorListElement> it = pList.getAllElements(); it.hasNext();) {
			PresentatorListElement ple = it.next();

			if (ple.getPosition() != prevPos)
				newPos++;

			prevPos = ple.getPosition();
			ple.setPosition(newPos);
		}

		// Frame-Title
		this.setTitle(SeeMeResourceGrabber.getText(Presentator.class, "pres.Presentator"));

		// IconImage
		this.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());

		// Button 1
		b1 = new JButton();
		b1.setPreferredSize(new Dimension(30, 20));
		b1.setRolloverEnabled(true);
		b1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		b1.setBorderPainted(true);
		b1.setMargin(new Insets(0, 0, 0, 0));
		b1.setText("1");
		b1.setVisible(false);
		b1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

			}
		});

		// Button 2
		b2 = new JButton();
		b2.setPreferredSize(new Dimension(30, 20));
		b2.setRolloverEnabled(true);
		b2.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		b2.setBorderPainted(true);
		b2.setMargin(new Insets(0, 0, 0, 0));
		b2.setText("2");
		b2.setVisible(false);
		b2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

			}
		});

		// Starten der Praesentation
		jButtonStart = new JButton();
		jButtonStart.setPreferredSize(new Dimension(30, 20));
		jButtonStart.setRolloverEnabled(true);
		jButtonStart.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonStart.setBorderPainted(true);
		jButtonStart.setMargin(new Insets(0, 0, 0, 0));
		jButtonStart.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Start"));
		jButtonStart.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.StartToolTip"));
		jButtonStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				startPresentation();
			}
		});

		// Praesentationsschritt zurueckgehen
		jButtonShowPrevious = new JButton();
		jButtonShowPrevious.setPreferredSize(new Dimension(30, 20));
		jButtonShowPrevious.setRolloverEnabled(true);
		jButtonShowPrevious.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonShowPrevious.setBorderPainted(true);
		jButtonShowPrevious.setMargin(new Insets(0, 0, 0, 0));
		jButtonShowPrevious.setText("<<<");
		jButtonShowPrevious.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.prevStep"));
		jButtonShowPrevious.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				stepBack();
			}
		});

		// Praesentationsschritt vorgehen
		jButtonShowNext = new JButton();
		jButtonShowNext.setPreferredSize(new Dimension(30, 20));
		jButtonShowNext.setRolloverEnabled(true);
		jButtonShowNext.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonShowNext.setBorderPainted(true);
		jButtonShowNext.setMargin(new Insets(0, 0, 0, 0));
		jButtonShowNext.setText(">>>");
		jButtonShowNext.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.nextStep"));
		jButtonShowNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				showNext();
			}
		});

		// Praesentation komplett einblenden
		jButtonShowLast = new JButton();
		jButtonShowLast.setPreferredSize(new Dimension(30, 20));
		jButtonShowLast.setRolloverEnabled(true);
		jButtonShowLast.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonShowLast.setBorderPainted(true);
		jButtonShowLast.setMargin(new Insets(0, 0, 0, 0));
		jButtonShowLast.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.End"));
		jButtonShowLast.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.EndTooltip"));
		jButtonShowLast.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				showLast();
			}
		});

		// zeigt bzw. verbirgt die weiteren Optionen-Buttons
		jButtonExpand = new JButton();
		jButtonExpand.setPreferredSize(new Dimension(20, 20));
		jButtonExpand.setRolloverEnabled(true);
		jButtonExpand.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonExpand.setBorderPainted(true);
		jButtonExpand.setMargin(new Insets(0, 0, 0, 0));
		jButtonExpand.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.ShowMoreOptions"));
		jButtonExpand.setText("<");
		jButtonExpand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (expanded) {
					jButtonOptions.setVisible(false);
					jCheckboxShowInfoFrame.setVisible(false);
					jCheckboxOpaqueMode.setVisible(false);
					jCheckboxScroll.setVisible(false);
					jLabelLastAction.setVisible(false);
					t1.setVisible(false);
					expanded = false;
					jButtonExpand.setText(">");
					jButtonExpand.setToolTipText(
							SeeMeResourceGrabber.getText(Presentator.class, "pres.ShowMoreOptions"));
					pack();
				} else {
					jButtonOptions.setVisible(true);
					jCheckboxShowInfoFrame.setVisible(true);
					jCheckboxOpaqueMode.setVisible(true);
					jCheckboxScroll.setVisible(true);
					t1.setVisible(true);
					expanded = true;
					jButtonExpand.setText("<");
					jButtonExpand.setToolTipText(
							SeeMeResourceGrabber.getText(Presentator.class, "pres.HideMoreOptions"));
					pack();
				}
			}
		});

		// Optionen: Bearbeiten der Praesentationsliste
		jButtonOptions = new JButton();
		jButtonOptions.setPreferredSize(new Dimension(60, 20));
		jButtonOptions.setRolloverEnabled(true);
		jButtonOptions.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jButtonOptions.setBorderPainted(true);
		jButtonOptions.setMargin(new Insets(0, 0, 0, 0));
		jButtonOptions.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Options"));
		jButtonOptions.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Editor"));
		jButtonOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				editPresentatorList(SeeMeResourceGrabber.getText(Presentator.class, "pres.EditManual"));
				jLabelLastAction.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.ListEdited"));
				updateButtons(true);
			}
		});

		// Checkbox zeigt Info-Frame an oder verbirgt diesen
		jCheckboxShowInfoFrame = new JCheckBox();
		jCheckboxShowInfoFrame.setPreferredSize(new Dimension(60, 20));
		jCheckboxShowInfoFrame.setRolloverEnabled(true);
		jCheckboxShowInfoFrame.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jCheckboxShowInfoFrame.setBorderPainted(true);
		jCheckboxShowInfoFrame.setMargin(new Insets(0, 0, 0, 0));
		jCheckboxShowInfoFrame.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Infos"));
		jCheckboxShowInfoFrame.setSelected(true);
		jCheckboxShowInfoFrame.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.ShowInfos"));
		jCheckboxShowInfoFrame.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				switchInfoDialog();
			}
		});

		// Schaltet den Presentator-Modus zwischen transparent und deckend um
		jCheckboxOpaqueMode = new JCheckBox();
		jCheckboxOpaqueMode.setPreferredSize(new Dimension(60, 20));
		jCheckboxOpaqueMode.setRolloverEnabled(true);
		jCheckboxOpaqueMode.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jCheckboxOpaqueMode.setBorderPainted(true);
		jCheckboxOpaqueMode.setMargin(new Insets(0, 0, 0, 0));
		jCheckboxOpaqueMode.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Opaque"));
		jCheckboxOpaqueMode.setSelected(true);
		jCheckboxOpaqueMode.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.OpaqueTooltip"));
		jCheckboxOpaqueMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				toggleTransparentOpaque();
			}
		});

		// Schaltet das Scrollen des aktuell geänderten Bildbereichs um,
		// Standard ist "Aus"
		jCheckboxScroll = new JCheckBox();
		jCheckboxScroll.setPreferredSize(new Dimension(85, 20));
		jCheckboxScroll.setRolloverEnabled(true);
		jCheckboxScroll.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jCheckboxScroll.setBorderPainted(true);
		jCheckboxScroll.setMargin(new Insets(0, 0, 0, 0));
		jCheckboxScroll.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Scroll"));
		jCheckboxScroll.setSelected(false);
		jCheckboxScroll.setToolTipText(SeeMeResourceGrabber.getText(Presentator.class, "pres.ScrollToolTip") + " - "
				+ SeeMeResourceGrabber.getText(Presentator.class, "pres.ScrollBeta"));
		jCheckboxScroll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The scroll checkbox flips both flags. T1 flips only scrollingActive, so the two
				// can get out of step: for example, clicking T1 once and then this box leaves
				// scrollMode on but scrollingActive off.
				scrollMode = !scrollMode;
				scrollingActive = !scrollingActive;
			}
		});

		// Schaltet das Scrollen des aktuell geänderten Bildbereichs komplett um
		t1 = new JCheckBox();
		t1.setPreferredSize(new Dimension(40, 20));
		t1.setRolloverEnabled(true);
		t1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		t1.setBorderPainted(true);
		t1.setMargin(new Insets(0, 0, 0, 0));
		t1.setText("T1");
		t1.setSelected(false);
		t1.setToolTipText("Scrolling komplett abschalten - Test-Switch!!!");
		t1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				scrollingActive = !scrollingActive;
			}
		});

		// Slider zur Darstellung des Presentator-Fortschrittsbalken
		jSlider = new JSlider(0, pList.einblendungen());
		jSlider.setPreferredSize(new Dimension(80, 20));
		jSlider.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, Color.black, Color.white));
		jSlider.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent event) {
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
				jSlider.setToolTipText("Wert: " + jSlider.getValue());
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				sliderAusgabe();
			}

		});

		// Label, welches den aktuellen Einblendungsstand wiedergibt
		jLabelModus = new JLabel();
		jLabelModus.setPreferredSize(new Dimension(80, 20));
		jLabelModus.setHorizontalAlignment(SwingConstants.CENTER);

		jLabelLastAction = new JLabel();
		jLabelLastAction.setPreferredSize(new Dimension(250, 20));
		jLabelLastAction.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelLastAction.setVisible(false);

		// Verwende layout FLOW
		jPanelParent.add(b1);
		jPanelParent.add(b2);
		jPanelParent.add(jButtonStart);
		jPanelParent.add(jButtonShowPrevious);
		jPanelParent.add(jButtonShowNext);
		jPanelParent.add(jButtonShowLast);
		jPanelParent.add(jLabelModus);
		jPanelParent.add(jButtonExpand);
		jPanelParent.add(jLabelLastAction);
		jPanelParent.add(jButtonOptions);
		jPanelParent.add(jCheckboxShowInfoFrame);
		jPanelParent.add(jCheckboxOpaqueMode);
		jPanelParent.add(jCheckboxScroll);

		updateButtons(true);
		setRuleschanged(false);
		setListchanged(false);

		this.getContentPane().add(jPanelParent, BorderLayout.CENTER);
		this.pack();
		this.setVisible(true);

		// The frame is first shown with every option visible and then collapsed. The second pack
		// shrinks the window to the basic controls, and expanded is set to false to match.
		this.setLocation(300, 0);

		jButtonOptions.setVisible(false);
		jCheckboxShowInfoFrame.setVisible(false);
		jCheckboxOpaqueMode.setVisible(false);
		jCheckboxScroll.setVisible(false);
		t1.setVisible(false);
		jLabelLastAction.setVisible(false);
		expanded = false;
		jButtonExpand.setText(">");
		this.pack();

		// Lege Aktionen fuer bestimmte Tastenkombinationen
		// fest
		// Pfeil nach rechts
		ActionListener rightArrowActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// At the end of the list the next button is disabled, so the right arrow shows the
				// end message instead.
				if (jButtonShowNext.isEnabled())
					showNext();
				else
					showEndMessage();
			}
		};
		this.getRootPane().registerKeyboardAction(rightArrowActionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Pfeil nach links
		ActionListener leftArrowActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (jButtonShowPrevious.isEnabled())
					stepBack();
			}
		};
		this.getRootPane().registerKeyboardAction(leftArrowActionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Pos1-Taste
		ActionListener pos1ActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				startPresentation();
			}
		};
		this.getRootPane().registerKeyboardAction(pos1ActionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Ende-Taste
		ActionListener endActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showLast();
			}
		};
		this.getRootPane().registerKeyboardAction(endActionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_END, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		WindowListener l = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// Everything is shown again before the exit check, so the model is fully visible
				// even when closing is cancelled because of unsaved changes.
				showAll();
				exitPresentator();
			}

			// triggers, the window is deactivated
			// that means the focus is transferred
			// elsewhere
			@Override
			public void windowDeactivated(WindowEvent evt) {
				// Focus is taken back whenever the window is deactivated, so the arrow, Home and
				// End key bindings keep working.
				requestFocus();
			}
		};
		this.addWindowListener(l);
		// Closing goes only through exitPresentator, so unsaved rules or list changes can stop the
		// window from being disposed.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Diese Methode initialisiert den Start der Praesentation. Dabei werden alle
	 * Elemente gaenzlich verborgen. Dies macht es moeglich, dass eine Praesentation
	 * wieder bei Null anfaengt.
	 */
	public void startPresentation() {
		// Sicherung der aktuellen Ausblendung (Transparenz oder ganz ausblenden)
		// siehe "PresentatorFrame.toggleTransparentOpaque()"
		transparentMode = !jCheckboxOpaqueMode.isSelected();

		// Merke die Ausdehnung des Modells fuer das Scrollen
		bounds = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getBounds();

		firstStart = true;
		for (Iterator<Object> it = pt.getAllElements(); it.hasNext();) {
			long pid = ((PTreeElement) it.next()).getPID();

			// Opaque mode removes elements completely. Transparent mode keeps them faintly
			// visible, so the model can still be read.
			if (!transparentMode)
				PresentatorDisplayFunctions.hideElementByPID(pid, pt);
			else
				PresentatorDisplayFunctions.showElementTransparentByPID(false, pid, pt);
		}

		// The list is reset only after every element has been hidden, so step 0 matches an empty
		// display.
		pList.reset();

		updateButtons(false);
		jLabelLastAction.setText("");

		if (jCheckboxShowInfoFrame.isSelected()) {
			infoDialog.toBack();
			if (!pList.getPreInfo().equals(""))
				showInfoMessage(pList.getPreInfo());
		}
	}

	/**
	 * Gehe einen Schritt zurueck in der Presentation. Dabei wird das letzte Element
	 * der Presentation ausgeblendet. Ein Schritt kann auch das Ausblenden von
	 * mehreren Elementen sein, falls diese die gleiche Listenposition haben.<br>
	 */
	private void stepBack() {
		if (jCheckboxShowInfoFrame.isSelected())
			infoDialog.toBack();

		boolean posEqual;
		posEqual = true;

		PresentatorListElement ple;
		long pid;

		ple = pList.getActualElement();

		// Falls noetig, wird der sichtbare Ausschnitt verschoben.
		scrollIfNecessary(ple);
		pid = ple.getPid();

		if (!transparentMode) {
			PresentatorDisplayFunctions.hideElementByPID(pid, pt);
		} else {
			PresentatorDisplayFunctions.showElementTransparentByPID(true, pid, pt); // Rekursiv
																					// true
		}

		int actualPos = ple.getPosition();

		// With no previous element, the list goes back to its start state instead of moving the
		// cursor.
		if (!pList.hasPrevious()) {
			pList.reset();
		} else {
			// A step can hold several elements that share one list position. Walking backwards,
			// every element with the same position is hidden until an element with a different
			// position is reached. That element stays current and shown.
			while (pList.hasPrevious() && posEqual) {
				pList.setToPreviousElement();
				ple = pList.getActualElement();

				if (ple.getPosition() == actualPos) {

					// Falls noetig, wird der sichtbare Ausschnitt
					// verschoben.
					scrollIfNecessary(ple);
					pid = ple.getPid();

					if (!transparentMode) {
						PresentatorDisplayFunctions.hideElementByPID(pid, pt);
					} else {
						PresentatorDisplayFunctions.showElementTransparentByPID(true, pid, pt); // Rekursiv
																								// true
					}
				} else {
					posEqual = false; // Listenposition nun anders
											// -> Break!
				}
			}
			if (posEqual)
				pList.reset();
		}

		updateButtons(false);
		// pid holds the last element hidden in this step, which is the first element of that
		// position in list order.
		jLabelLastAction.setText("Hide: " + pt.getPTreeElementByPID(pid).getType() + " - " + pid);
	}

	private void showNext() {
		if (jCheckboxShowInfoFrame.isSelected()) {
			infoDialog.clearInfo();
			infoDialog.toBack();
		}

		boolean posEqual = true;

		int actualPos = pList.getActualEinblendung();

		// One call reveals every element that shares the position of the first element taken. The
		// loop stops at the end of the list, or when the next element has a different position.
		while (pList.hasNext() && posEqual) {
			PresentatorListElement ple = pList.getNextElement();

			// Falls noetig, wird der sichtbare Ausschnitt verschoben.
			scrollIfNecessary(ple);
			long pid = ple.getPid();
			actualPos = ple.getPosition();

			if (!transparentMode)
				PresentatorDisplayFunctions.unhideElementByPID(pid, pt);
			else {
				PresentatorDisplayFunctions.showElementNormalByPID(true, pid, pt); // Rekursiv
																					// true
			}
			jLabelLastAction.setText("Unhide: " + pt.getPTreeElementByPID(pid).getType() + " - " + pid);
			if (jCheckboxShowInfoFrame.isSelected()) {
				if (!ple.getModellerInfo().equals("")) {
					// Zeigt die Modeller Info", falls InfoFrame gesetzt, dauerhaft an
					if (infoDialog.getInfo().equals(""))
						infoDialog.setInfo(ple.getModellerInfo());
					else
						infoDialog.appendInfo(ple.getModellerInfo());
					infoDialog.setVisible(true);
					infoDialog.toFront();
				}
			}
			// This peeks at the following element to see whether it belongs to the same step, then
			// moves the cursor back. Without moving back, the next getNextElement call would skip
			// that element.
			if (pList.hasNext()) {
				ple = pList.getNextElement();

				if (ple.getPosition() != actualPos)
					posEqual = false;

				pList.setToPreviousElement(); // nicht verzerren
			} else if (jCheckboxShowInfoFrame.isSelected()) {
				if (!pList.getPostInfo().equals(""))
					showInfoMessage(pList.getPostInfo());
			}
		}

		updateButtons(false);
	}

	private void showLast() {
		showAll();

		if (jCheckboxShowInfoFrame.isSelected()) {
			infoDialog.toBack();
			if (!pList.getPostInfo().equals(""))
				showInfoMessage(pList.getPostInfo());
		}
	}

	/**
	 * Erlaubt das Umschalten zwischen transparenter und deckender Darstellung der
	 * Einblendung. Waehrend der Halbtransparenz ist es moeglich, dass sich ein
	 * Modellierer noch zum grossen Teil im Modell zurechtfindet. Will man aber
	 * gezielter das aktuelle Element des Presentators im Modell finden, so ist der
	 * "opaque"-Modus wichtig, da hierbei der auszublendende Element aus dem Modell
	 * verschwindet.
	 */
	public void toggleTransparentOpaque() {

		// Before the first start nothing has been hidden, so there is nothing to redisplay. The
		// checkbox state is only read later, in startPresentation.
		if (firstStart) {
			// First every element is restored using the old mode, so no element stays transparent
			// or hidden in a style the new mode would not undo.
			for (Iterator<Object> it = pt.getAllElements(); it.hasNext();) {
				long pid = ((PTreeElement) it.next()).getPID();

				if (transparentMode) {
					PresentatorDisplayFunctions.showElementNormalByPID(false, pid, pt);
				} else {
					PresentatorDisplayFunctions.unhideElementByPID(pid, pt);
				}
			}

			// The number of revealed steps is saved before the reset. The steps are then replayed
			// in the new mode, so the user stays at the same step.
			int actEin = pList.getActualEinblendung();

			// Neu einblenden der Elemente
			transparentMode = !jCheckboxOpaqueMode.isSelected();

			for (Iterator<Object> it3 = pt.getAllElements(); it3.hasNext();) {
				long pid = ((PTreeElement) it3.next()).getPID();

				if (!transparentMode)
					PresentatorDisplayFunctions.hideElementByPID(pid, pt);
				else
					PresentatorDisplayFunctions.showElementTransparentByPID(false, pid, pt);
			}

			pList.reset();

			// Each pass reveals one step, meaning all elements of one position, in the same way as
			// showNext. Scrolling and info display are left out.
			for (int i = 1; i <= actEin; i++) {
				boolean posEqual = true;

				int actualPos = pList.getActualEinblendung();

				while (pList.hasNext() && posEqual) {
					PresentatorListElement ple = pList.getNextElement();

					long pid = ple.getPid();
					actualPos = ple.getPosition();

					if (!transparentMode)
						PresentatorDisplayFunctions.unhideElementByPID(pid, pt);
					else
						PresentatorDisplayFunctions.showElementNormalByPID(true, pid, pt); // Rekursiv
																							// true

					if (pList.hasNext()) {
						ple = pList.getNextElement();

						if (ple.getPosition() != actualPos)
							posEqual = false;

						pList.setToPreviousElement(); // nicht verzerren
					}
				}
			}
		}
	}

	/**
	 * Blendet alle Elemente ein und setzt die Praesentationsliste ans Ende.
	 */
	public static void showAll() {
		for (Iterator<Object> it = pt.getAllElements(); it.hasNext();) {
			long pid = ((PTreeElement) it.next()).getPID();

			if (!transparentMode)
				PresentatorDisplayFunctions.unhideElementByPID(pid, pt);
			else
				PresentatorDisplayFunctions.showElementNormalByPID(false, pid, pt);
		}

		// The list cursor is moved to the end so that updateButtons reports the finished state and
		// disables next and last.
		pList.setToLast();
		updateButtons(false);
		jLabelLastAction.setText("");
	}

	private void showInfoMessage(String info) {
		PresentatorDialog messageNew = new PresentatorDialog(this,
				SeeMeResourceGrabber.getText(Presentator.class, "pres.ModellerInfo"), info);
		messageNew.setVisible(true);
	}

	/**
	 * Kommunikation mit dem Anwender, um ihm mitzuteilen, dass die Praesentation zu
	 * ende ist.
	 */
	private void showEndMessage() {
		if (!pList.hasNext()) {
			PresentatorDialog messageNew = new PresentatorDialog(this,
					SeeMeResourceGrabber.getText(Presentator.class, "pres.PresentationFinished"),
					SeeMeResourceGrabber.getText(Presentator.class, "pres.PresentationFinished"));
			messageNew.setVisible(true);
		}
	}

	/**
	 * Aktualisiert die vier wichtigen Buttons (Start, prev, next, last)
	 */
	private static void updateButtons(boolean firsttime) {
		int ai = pList.getActualEinblendung();
		int einblendungen = pList.einblendungen();

		if (einblendungen == 0) {
			// Keine Elemente vorhanden
			jButtonStart.setEnabled(false);
			jButtonShowPrevious.setEnabled(false);
			jButtonShowNext.setEnabled(false);
			jButtonShowLast.setEnabled(false);
			jLabelModus.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.NoElements"));
			jLabelModus.setForeground(Color.RED);
		} else if (firsttime) {
			// Erstmalig gestartet
			jButtonStart.setEnabled(true);
			jButtonShowPrevious.setEnabled(false);
			jButtonShowNext.setEnabled(false);
			jButtonShowLast.setEnabled(false);
			jLabelModus.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Idle"));
			jLabelModus.setForeground(Color.DARK_GRAY);
		} else {
			// ai 0 means started with nothing revealed yet. ai equal to the total means every step
			// is shown.
			if (ai == 0) {
				jButtonStart.setEnabled(false);
				jButtonShowPrevious.setEnabled(false);
				jButtonShowNext.setEnabled(true);
				jButtonShowLast.setEnabled(true);
				jLabelModus.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Started") + " (0/"
						+ einblendungen + ")");
				jLabelModus.setForeground(Color.BLUE);
			} else if (ai == einblendungen) {
				jButtonStart.setEnabled(true);
				jButtonShowPrevious.setEnabled(true);
				jButtonShowNext.setEnabled(false);
				jButtonShowLast.setEnabled(false);
				jLabelModus.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Ended") + " (" + einblendungen
						+ "/" + einblendungen + ")");
				jLabelModus.setForeground(Color.BLUE);
			} else {
				// Erste Einblendung oder weitere gefolgt
				jButtonStart.setEnabled(true);
				jButtonShowPrevious.setEnabled(true);
				jButtonShowNext.setEnabled(true);
				jButtonShowLast.setEnabled(true);
				jLabelModus.setText(SeeMeResourceGrabber.getText(Presentator.class, "pres.Step") + " " + ai + "/"
						+ einblendungen);
				jLabelModus.setForeground(Color.BLACK);
			}
		}
	}

	public void switchInfoDialog() {
		if (jCheckboxShowInfoFrame.isSelected()) {
			// Turning the info checkbox back on creates a new dialog, because the old one was
			// disposed when the box was cleared.
			infoDialog = new InfoDialog(this);
			infoDialog.toBack();
		} else {
			infoDialog.dispose();
		}
	}

	private void editPresentatorList(String title) {
		new PresentatorListDialog(this, pList, title);
		// The list is replaced by whatever the dialog leaves as its result once the dialog
		// returns. The step positions are not renumbered here.
		pList = PresentatorListDialog.getNewPresentatorList();
	}

	public static void setInfoCheckbox(boolean gesetzt) {
		jCheckboxShowInfoFrame.setSelected(gesetzt);
	}

	/**
	 * Schliesst den Presentator und prueft vorher, ob noch nicht gespeicherte
	 * Aenderungen vorhanden sind.
	 */
	private void exitPresentator() {
		boolean ignoreRule = false, ignoreList = false, skipList = false;

		// A return value of 3 from the confirm dialog means the rule changes are dropped. Any
		// other answer sets skipList, so the list question is not asked and the frame stays open.
		if (isRuleschanged()) {
			if (SeeMeMessage.getConfirm_cancel(
					SeeMeResourceGrabber.getText(Presentator.class, "pres.UnsavedRules1") + "\n"
							+ SeeMeResourceGrabber.getText(Presentator.class, "pres.UnsavedRules2")) == 3)
				ignoreRule = true;
			else
				skipList = true;
		}

		if ((isListchanged() || isInfoschanged()) && !skipList)
			if (SeeMeMessage.getConfirm_cancel(
					SeeMeResourceGrabber.getText(Presentator.class, "pres.UnsavedList1") + "\n"
							+ SeeMeResourceGrabber.getText(Presentator.class, "pres.UnsavedList2")) == 3)
				ignoreList = true;

		// The frame closes only if every pending change is either absent or explicitly dropped.
		if ((!isRuleschanged() || ignoreRule) && ((!isInfoschanged() && !isListchanged()) || ignoreList))
			disposePresentator();
	}

	private void disposePresentator() {
		infoDialog.dispose();
		// The static change flags outlive this frame, so they are cleared here; otherwise the next
		// frame would start out with them set. listchanged is not cleared here, but the
		// constructor resets it.
		setInfoschanged(false);
		setRuleschanged(false);
		SeeMeContextFactory.getContext().getSeeMeFrame().setPresentatorActive(false);
		dispose();
	}

	// STATISCHE METHODEN
	public static SetOfRules getRules() {
		return sor;
	}

	public static void setRules(SetOfRules sorules) {
		sor = sorules;
	}

	public static PresentatorList getpList() {
		return pList;
	}

	public static void setpList(PresentatorList plist) {
		pList = plist;
	}

	public static boolean isRuleschanged() {
		return ruleschanged;
	}

	public static void setRuleschanged(boolean rulesch) {
		ruleschanged = rulesch;
	}

	public static boolean isListchanged() {
		return listchanged;
	}

	public static void setListchanged(boolean listch) {
		listchanged = listch;
	}

	public static boolean isInfoschanged() {
		return infoschanged;
	}

	public static void setInfoschanged(boolean infosch) {
		infoschanged = infosch;
	}

	/**
	 * This does nothing unless scrolling is active. It works out how far to move the view so that
	 * the element of ple comes inside the visible rectangle. geo holds x1, y1, x2, y2 in model
	 * coordinates. Element types other than the three handled here keep geo all zero and are
	 * treated as needing no scroll.
	 */
	public void scrollIfNecessary(PresentatorListElement ple) {
		if (scrollingActive) {
			// Modell
			final Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
			// Canvas
			final Canvas mv = (Canvas) model.getView(MainView.class);

			double vx1 = mv.getVisibleRect().getX();
			double vy1 = mv.getVisibleRect().getY();
			double vx2 = mv.getVisibleRect().getX() + mv.getVisibleRect().getWidth();
			double vy2 = mv.getVisibleRect().getY() + mv.getVisibleRect().getHeight();

			double mx1 = bounds.getX();
			double my1 = bounds.getY();
			double mx2 = bounds.getX() + bounds.getWidth();
			double my2 = bounds.getY() + bounds.getHeight();

			boolean xOK, yOK;
			xOK = yOK = false;

			PTreeElement pte;

			double[] geo = new double[4];
			pte = ple.getPresentatorTreeElement();

			if (pte.getClass().equals(PTreeModifier.class))
				geo = ((PTreeModifier) pte).getGeometrics();
			else if (pte.getClass().equals(PTreeEntityOnRelation.class))
				geo = ((PTreeEntityOnRelation) pte).getGeometrics();
			else if (pte.getClass().equals(PTreeBasicElement.class)) {
				Element el = PresentatorTree.getSeeMeElementByPID(pte.getPID());
				geo[0] = el.getBounds().getX();
				geo[1] = el.getBounds().getY();
				geo[2] = el.getBounds().getX() + el.getBounds().getWidth();
				geo[3] = el.getBounds().getY() + el.getBounds().getHeight();
			}

			double movex = 0, movey = 0;
			double distanceToBorder = 50, minDistance = 20;

			// Überprüfung, ob ein Scrollen des Bildausschnitts notwendig ist:
			// 1.) abhängig der Elementkoordinaten
			// 2.) abhängig der Bildkoordinaten
			// 3.) hineinscrollen - falls das Element schon zu weit ausserhalb liegt
			if (((geo[0] > vx1) && (geo[2] < vx2)) || (geo[0] == 0 && geo[2] == 0))
				xOK = true; // Element sichtbar oder ohne x-Ausdehnung
			else {
				if (geo[0] < vx1) {
					// Der x1-Wert will links rausgeschoben werden
					movex = geo[0] - vx1 - distanceToBorder;

					// Hineinziehen, falls dieser schon zu weit rausgeschoben
					// wurde
					if (movex < (mx1 - vx1 - minDistance))
						movex = mx1 - vx1 - minDistance;
				} else {
					// Der x2-Wert will rechts rausgeschoben werden
					movex = geo[2] - vx2 + distanceToBorder;

					// Hineinziehen, falls dieser schon rausgeschoben wurde
					if (movex > (mx2 - vx2 + minDistance))
						movex = mx2 - vx2 + minDistance; // weiter
															// nach
															// rechts

					// ---> muss allerdings gelten
					if (geo[0] - movex - minDistance < vx1)
						movex = geo[0] - vx1 - minDistance;
				}

				xOK = false;
			}

			if (((geo[1] > vy1) && (geo[3] < vy2)) || (geo[1] == 0 && geo[3] == 0))
				yOK = true; // Element sichtbar oder ohne y-Ausdehnung
			else {
				if (geo[1] < vy1) {
					// Der y1-Wert will oben rausgeschoben werden
					movey = geo[1] - vy1 - distanceToBorder;

					// Hineinziehen, falls dieser schon rausgeschoben wurde
					if (movey < (my1 - vy1 - minDistance))
						movey = my1 - vy1 - minDistance;
				} else {
					// Der y2-Wert will unten rausgeschoben werden
					movey = geo[3] - vy2 + distanceToBorder;

					// Hineinziehen, falls dieser schon rausgeschoben wurde
					if (movey > my2 - vy2 + minDistance)
						movey = my2 - vy2 + minDistance; // weiter
															// nach
															// unten

					// ---> muss allerdings gelten
					if (geo[1] - movey - minDistance < vy1)
						movey = geo[1] - vy1 - minDistance;
				}

				yOK = false;
			}

			// Scroll-Vector beinhaltet dx und dy, um den Presentator in Kontakt mit dem
			// Scroller zu bringen
			// 0: x-Verschiebung fuer Scrolling
			// 1: y-Verschiebung fuer Scrolling
			// 2: x-skalierung des neu einzufuegenden Bildausschnitts
			// 3: y-skalierung des neu einzufuegenden Bildausschnitts
			PresentatorFrame.setScrollVector(movex, movey, 0, 0);
			int factor;
			// The timer speed factor is the larger of the two shifts divided by 100, and at least
			// 1. Example: movex=350 and movey=80 give 3. A negative shift counts as 1.
			double fac1 = Math.max(movex / 100, 1);
			double fac2 = Math.max(movey / 100, 1);

			if (fac1 > fac2)
				factor = Double.valueOf(fac1).intValue();
			else
				factor = Double.valueOf(fac2).intValue();

			if ((xOK == false) || (yOK == false)) {

				// A direct jump is used when smooth scrolling is off, and also for the first step
				// in opaque mode. Otherwise the frame is hidden while the view scrolls in steps.
				if (((pList.getActualEinblendung() == 1) && !transparentMode) || !scrollMode)
					mv.moveViewCenter(new Point2D.Double(movex, movey));
				else {
					setVisible(false);
					SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().repaint();

					PresentatorFrame.setScrollSucceeded(false);
					final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
					final ScrollWait sw = new ScrollWait() {
						@Override
						public void run() {
							super.run();
							loop.exit();
						}
					};
					sw.setPriority(Thread.MIN_PRIORITY);
					sw.start();

					scroller = new Timer();
					final ScrollView sview = new ScrollView();
					sview.init(factor);
					// The ScrollView task runs every 7 ms and reads the static scrollVector. The
					// calling code waits in a secondary event loop until ScrollWait ends, so the
					// interface keeps repainting and the frame only becomes visible again after
					// scrolling finishes.
					scroller.schedule(sview, 0, 7);

					loop.enter();

					setVisible(true);
				}
			}
		}
	}

	/**
	 * scrollVector is a single static array that is shared with the scroll tasks. Every call
	 * overwrites all four entries.
	 */
	public static void setScrollVector(double x, double y, double dx, double dy) {
		scrollVector[0] = x;
		scrollVector[1] = y;
		scrollVector[2] = dx;
		scrollVector[3] = dy;
	}

	public static double[] getScrollVector() {
		return scrollVector;
	}

	public static void setScrollSucceeded(boolean scs) {
		scrollSucceeded = scs;
	}

	public static boolean getScrollSucceeded() {
		return scrollSucceeded;
	}

	public static void sliderAusgabe() {
		SeeMeMessage.displayInfo("Neuer Wert " + jSlider.getValue());
	}

}
