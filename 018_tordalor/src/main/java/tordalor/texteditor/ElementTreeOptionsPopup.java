/*
 * Shows a popup of tree options under a button and builds its items afresh on each display(), so
 * every check box starts from the current flags of the editor's SeemeTextDocument. Each item
 * writes its flag or flags back to that document and then calls updateElementTree with the current
 * model, so every change redraws the tree at once. Four flags (optionShowUnconnectedOnly,
 * optionShowVisibleOnly, optionShowHiddenOnly, optionShowUnconnectedOnly_wholeText) are shared by
 * several filter items, and one item's checked state can depend on a combination of them;
 * switching a mode on clears the flags of conflicting modes. The sort submenu comes from a static
 * helper that fills any JComponent.
 */
package tordalor.texteditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * ElementTreeOptionsPopup contains all the options for the{@link ElementTree}. It will create a - slightly hierarchical
 *         - menu to de/activate and modify the options.
 */
public class ElementTreeOptionsPopup extends JPopupMenu {
	private static final long serialVersionUID = -7881148033523650431L;
	TextEditorFrame texteditor;
	/**
	 * The button the popup is anchored to; its bounds set where the popup appears.
	 */
	JButton invoker;
	public JCheckBoxMenuItem optionShowVisibleOnly;
	public JCheckBoxMenuItem showRelations;
	JCheckBoxMenuItem optionTypedTextInTree;
	JCheckBoxMenuItem optionEmbeddingHierarchy;
	JCheckBoxMenuItem optionSortOnElementType;
	JCheckBoxMenuItem optionShowUnconnectedSnapshotOnly;
	JCheckBoxMenuItem optionShowUnconnectedDiagramOnly;
	JCheckBoxMenuItem optionShowUnconnectedOnly_wholeText;
	JCheckBoxMenuItem optionShowHiddenOnly;
	JMenuItem optionShowAllElements;
	JMenuItem updateTree;
	JMenuItem expandAll;
	JMenuItem collapseAll;

	/**
	 * Only stores references; no items exist until display() builds them.
	 */
	public ElementTreeOptionsPopup(JButton b, TextEditorFrame t) {
		texteditor = t;
		invoker = b;
	}

	/**
	 * Building comes first so the check boxes reflect the flags as they are now; the popup is
	 * placed using the button's position, offset down by its height.
	 */
	public void display() {
		buildMenu();
		show(invoker, invoker.getX(), invoker.getY() + invoker.getHeight());
		setVisible(true);
	}

	protected void buildMenu() {
		// Without clearing, each display() would append a second copy of every item.
		removeAll();

		add(updateTree = new JMenuItem("Aktualisieren"));
		updateTree.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -6937669493860456432L;

			public void actionPerformed(ActionEvent e) {
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		add(expandAll = new JMenuItem("Vollständig ausklappen"));
		expandAll.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -6264852551421639820L;

			public void actionPerformed(ActionEvent e) {
				// the row count grows while expanding, so nested rows get expanded too
				for (int i = 0; i < texteditor.elementTree.getRowCount(); ++i) {
					texteditor.elementTree.expandRow(i);
				}
			}
		});

		add(collapseAll = new JMenuItem("Vollständig einklappen"));
		// Collapsing is done by rebuilding the tree from the model, the same call the refresh item
		// makes.
		collapseAll.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -138357466040843096L;

			public void actionPerformed(ActionEvent e) {
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		addSeparator();

		add(optionShowAllElements = new JMenuItem(
				"Alle Diagrammelemente anzeigen?"));
		optionShowAllElements.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -747229919632178574L;

			// A plain item with no checked state: it switches off all four filter flags and leaves
			// the relation, typed-text and sort options unchanged.
			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionShowHiddenOnly = false;
				texteditor.getSeemeTextDocument().optionShowVisibleOnly = false;
				texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = false;
				texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText = false;
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		// Checked only for unconnected on, visible off and whole-text on, which is exactly the
		// combination this item's handler sets when checked.
		add(optionShowUnconnectedOnly_wholeText = new JCheckBoxMenuItem(
				"Welche Diagrammelemente fehlen im Text?", texteditor.getSeemeTextDocument().optionShowUnconnectedOnly
						&& !texteditor.getSeemeTextDocument().optionShowVisibleOnly
						&& texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText));
		optionShowUnconnectedOnly_wholeText.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -8221756115827379197L;

			public void actionPerformed(ActionEvent e) {
				// Unchecking clears only optionShowUnconnectedOnly;
				// optionShowUnconnectedOnly_wholeText stays true but no longer shows, since this
				// item's checked state also needs the unconnected flag.
				texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = optionShowUnconnectedOnly_wholeText
						.getState();
				if (texteditor.getSeemeTextDocument().optionShowUnconnectedOnly) {
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText = true;
					texteditor.getSeemeTextDocument().optionShowVisibleOnly = false;
					texteditor.getSeemeTextDocument().optionShowHiddenOnly = false;
				}
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		add(optionShowHiddenOnly = new JCheckBoxMenuItem(
				"Welcher Text fehlt im Diagramm?", texteditor.getSeemeTextDocument().optionShowHiddenOnly));
		optionShowHiddenOnly.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 5814119718239938865L;

			public void actionPerformed(ActionEvent e) {
				// Turning this on clears the visible and unconnected flags but leaves the
				// whole-text flag as it is; the whole-text item still shows unchecked because it
				// needs the unconnected flag too.
				texteditor.getSeemeTextDocument().optionShowHiddenOnly = optionShowHiddenOnly.getState();
				if (texteditor.getSeemeTextDocument().optionShowHiddenOnly) {
					texteditor.getSeemeTextDocument().optionShowVisibleOnly = false;
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = false;
				}
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		addSeparator();

		// The three "unconnected" items share optionShowUnconnectedOnly and are told apart by the
		// other flags: this one needs visible on, the whole-text item needs visible off and
		// whole-text on, the diagram item needs both off.
		add(optionShowUnconnectedSnapshotOnly = new JCheckBoxMenuItem(
				"Welche eingeblendeten Diagrammelemente fehlen im Absatz?", texteditor.getSeemeTextDocument().optionShowUnconnectedOnly
						&& texteditor.getSeemeTextDocument().optionShowVisibleOnly));
		optionShowUnconnectedSnapshotOnly.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -5200765466434788380L;

			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = optionShowUnconnectedSnapshotOnly
						.getState();
				if (texteditor.getSeemeTextDocument().optionShowUnconnectedOnly) {
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText = false;
					texteditor.getSeemeTextDocument().optionShowHiddenOnly = false;
					// Setting visible here means the plain visible-only item below also shows as
					// checked on the next display.
					texteditor.getSeemeTextDocument().optionShowVisibleOnly = true;
				}
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		// For example, unconnected true, visible false and whole-text false checks only this item
		// among the three.
		add(optionShowUnconnectedDiagramOnly = new JCheckBoxMenuItem(
				"Welche Diagrammelemente fehlen im Absatz?", texteditor.getSeemeTextDocument().optionShowUnconnectedOnly
						&& !texteditor.getSeemeTextDocument().optionShowVisibleOnly
						&& !texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText));
		optionShowUnconnectedDiagramOnly.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -5322859548073598755L;

			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = optionShowUnconnectedDiagramOnly
						.getState();
				if (texteditor.getSeemeTextDocument().optionShowUnconnectedOnly) {
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText = false;
					texteditor.getSeemeTextDocument().optionShowVisibleOnly = false;
					texteditor.getSeemeTextDocument().optionShowHiddenOnly = false;
				}
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		add(optionShowVisibleOnly = new JCheckBoxMenuItem(
				"Alle zur Zeit eingeblendeten Diagrammelemente anzeigen?",
				texteditor.getSeemeTextDocument().optionShowVisibleOnly));
		optionShowVisibleOnly.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -1841832745884922973L;

			public void actionPerformed(ActionEvent e) {
				// Turning visible-only on clears the unconnected flag, so afterwards none of the
				// three unconnected items shows as checked.
				texteditor.getSeemeTextDocument().optionShowVisibleOnly = optionShowVisibleOnly.getState();
				if (texteditor.getSeemeTextDocument().optionShowVisibleOnly) {
					texteditor.getSeemeTextDocument().optionShowHiddenOnly = false;
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly = false;
					texteditor.getSeemeTextDocument().optionShowUnconnectedOnly_wholeText = false;
				}
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		addSeparator();

		add(showRelations = new JCheckBoxMenuItem("Relationen anzeigen?",
				texteditor.getSeemeTextDocument().optionElementTreeShowRelations));
		showRelations.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 3526919129752864496L;

			public void actionPerformed(ActionEvent e) {
				// Independent of the filter flags; only this flag changes before the redraw.
				texteditor.getSeemeTextDocument().optionElementTreeShowRelations = showRelations.getState();
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		add(optionTypedTextInTree = new JCheckBoxMenuItem("Typisierte Textstellen anzeigen?",
				texteditor.getSeemeTextDocument().optionTypedTextInTree));
		optionTypedTextInTree.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1025874682142033093L;

			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionTypedTextInTree = optionTypedTextInTree.getState();
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		JMenu subMenu = new JMenu("Sortierung typisierte Textstellen");
		// The submenu's radio items are filled by the same static helper and appear under their
		// own heading.
		fillSortTypedTextMenu(subMenu, texteditor);
		add(subMenu);

		addSeparator();

		add(optionEmbeddingHierarchy = new JCheckBoxMenuItem("Einbettungshierarchie anzeigen?",
				texteditor.getSeemeTextDocument().optionEmbeddingHierarchy));
		optionEmbeddingHierarchy.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1930037362907050375L;

			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionEmbeddingHierarchy = optionEmbeddingHierarchy.getState();
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		addSeparator();

		add(optionSortOnElementType = new JCheckBoxMenuItem("Nach Elementtyp gruppieren?",
				texteditor.getSeemeTextDocument().optionSortOnElementType));
		optionSortOnElementType.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 8144110601087112670L;

			public void actionPerformed(ActionEvent e) {
				texteditor.getSeemeTextDocument().optionSortOnElementType = optionSortOnElementType.getState();
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});

		addSeparator();

		JMenuItem item15;
		JMenu debugMenu;
		add(debugMenu = new JMenu("debug"));
		debugMenu.add(item15 = new JMenuItem("rebuild Hashtable seemeElementsToText"));
		item15.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 2715708816170817204L;

			public void actionPerformed(ActionEvent e) {
				// The mapping is rebuilt from the model before the redraw, so the tree is drawn
				// from the fresh mapping.
				texteditor.getSeemeTextDocument().rebuildSeemeElementsToText(texteditor.getSeemeModel());
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});
	}

	/**
	 * Adds three radio items for optionSortTypedText values 0, 1 and 2, each selected when the
	 * stored value matches. Each handler reads the editor from its action's own "texteditor"
	 * property, not from the parameter.
	 */
	public static void fillSortTypedTextMenu(JComponent menu, final TextEditorFrame texteditor) {
		JRadioButtonMenuItem radioButton;
		Action action;
		SeemeTextDocument seemeTextDoc = texteditor.getSeemeTextDocument();
		menu.add(radioButton = new JRadioButtonMenuItem("nach Vorkommen im Text",
				seemeTextDoc.optionSortTypedText == 0));
		radioButton.addActionListener(action = new AbstractAction() {
			private static final long serialVersionUID = -339252193496534486L;

			public void actionPerformed(ActionEvent e) {
				// Depends on the putValue call made right after this listener is added; without it
				// getValue returns null and the next line throws.
				TextEditorFrame texteditor = (TextEditorFrame) getValue("texteditor");
				SeemeTextDocument seemeTextDoc = texteditor.getSeemeTextDocument();
				seemeTextDoc.optionSortTypedText = 0;
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});
		// Stored before the menu is shown, so it is in place before any click can reach the
		// handler.
		action.putValue("texteditor", texteditor);
		menu.add(radioButton = new JRadioButtonMenuItem("zeitl. Reihenfolge d. Typisierung",
				seemeTextDoc.optionSortTypedText == 1));
		// Value 1 cannot be chosen from this menu, but the item still shows as selected when the
		// stored value is already 1.
		radioButton.setEnabled(false);
		radioButton.addActionListener(action = new AbstractAction() {
			private static final long serialVersionUID = 4704886508766255404L;

			public void actionPerformed(ActionEvent e) {
				TextEditorFrame texteditor = (TextEditorFrame) getValue("texteditor");
				SeemeTextDocument seemeTextDoc = texteditor.getSeemeTextDocument();
				seemeTextDoc.optionSortTypedText = 1;
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});
		action.putValue("texteditor", texteditor);
		// Alphabetical order is value 2.
		menu.add(radioButton = new JRadioButtonMenuItem("alphabetisch", seemeTextDoc.optionSortTypedText == 2));
		radioButton.addActionListener(action = new AbstractAction() {
			private static final long serialVersionUID = -7968435678801770613L;

			public void actionPerformed(ActionEvent e) {
				TextEditorFrame texteditor = (TextEditorFrame) getValue("texteditor");
				SeemeTextDocument seemeTextDoc = texteditor.getSeemeTextDocument();
				seemeTextDoc.optionSortTypedText = 2;
				texteditor.updateElementTree(texteditor.getSeemeModel());
			}
		});
		action.putValue("texteditor", texteditor);
	}
}
