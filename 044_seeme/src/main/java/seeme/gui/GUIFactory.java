package seeme.gui;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.swing.JMultiButton;

/**
 * Builds the menus and tool bars of the main window and fills them with the actions of
 * {@link SeeMeActions}. Menu texts come from the resources under the given key, mnemonics under
 * <code>key.Mnemo</code>; tool bar titles under the keys named below.
 */
public class GUIFactory {

	private GUIFactory() {
	}

	public static JMenu createMenu() {
		return new JMenu();
	}

	/**
	 * @param aKey resource key of the menu's text, e.g. "menu.File"
	 */
	public static JMenu createMenu(String aKey) {
		JMenu menu = createMenu();
		menu.setText(SeeMeResourceGrabber.getText(aKey));
		// A mnemonic is set only if the key ".Mnemo" exists; its first character is used.
		if (SeeMeResourceGrabber.hasValue(aKey + ".Mnemo")) {
			menu.setMnemonic(SeeMeResourceGrabber.getFirstCharacter(aKey + ".Mnemo"));
		}
		return menu;
	}

	public static JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(true);
		toolBar.setRollover(true);
		return toolBar;
	}

	private static JToolBar createToolBar(String aTitleKey) {
		JToolBar toolBar = createToolBar();
		// If the resource is missing, the key itself becomes the title.
		String title = SeeMeResourceGrabber.hasValue(aTitleKey) ? SeeMeResourceGrabber.getText(aTitleKey) : aTitleKey;
		toolBar.setName(title);
		toolBar.setToolTipText(title);
		return toolBar;
	}

	public static JToolBar createToolBar_FileAndEdit() {
		return createToolBar("FileAndEditToolBar");
	}

	public static JToolBar createToolBar_Orientation() {
		return createToolBar("OrientationToolBar");
	}

	public static JToolBar createToolBar_PlugIns() {
		return createToolBar("PlugInToolBar");
	}

	public static JToolBar createToolBar_PlugInsBottom() {
		// This uses the same title key as the upper plug-in tool bar, so both show the same name.
		return createToolBar("PlugInToolBar");
	}

	public static JToolBar createToolBar_Selection() {
		return createToolBar("SelectionToolBar");
	}

	public static JToolBar createToolBar_DrawElements() {
		return createToolBar("DrawElementsToolBar");
	}

	// menus ------------------------------------------------------------------

	public static void fillFileMenu(JMenu aMenu) {
		addItems(aMenu.getPopupMenu(), "action.New", "action.Open", "action.Close", null,
				"action.SaveNow", "action.Save", "action.SaveAll", null,
				"action.Export", null,
				"action.PrintSetupPage", "action.Print", null,
				"action.Exit", null);
		// the recently used models are appended after the last separator
	}

	public static void fillEditMenu(JMenu aMenu) {
		addItems(aMenu.getPopupMenu(), "action.UnDo", "action.ReDo", null,
				"action.Cut", "action.Copy", "action.Paste", "action.Duplicate", "action.Delete", null,
				"action.Select_all", "action.InvertSelection", "action.SelAttribute", null,
				"action.RelConnect", "action.RelDisConnect", null,
				"action.PropertiesMenu", "action.PreferencesMenu");
	}

	/**
	 * Appends the sizing and alignment actions (a sub menu) to the menu.
	 */
	public static void fillExtrasMenu(JMenu aMenu) {
		JPopupMenu popup = aMenu.getPopupMenu();
		// The extras menu already holds items, so a separator comes first to divide them from
		// these.
		popup.addSeparator();
		addItems(popup, "action.AlignLeft", "action.AlignRight", "action.AlignTop", "action.AlignBottom",
				"action.AlignHorizontal", "action.AlignVertical", null,
				"action.HSameDiff", "action.VSameDiff", "action.FirstWidth", "action.FirstHeight",
				"action.AsStandard");
		JMenu alignMenu = createMenu("menu.Align");
		addItems(alignMenu.getPopupMenu(), "action.alignTopLeft", "action.alignTopCenter", "action.alignTopRight",
				"action.alignLeftCenter", "action.alignCenter", "action.alignRightCenter",
				"action.alignBottomLeft", "action.alignBottomCenter", "action.alignBottomRight");
		popup.add(alignMenu);
	}

	public static void fillDrawMenu(JMenu aMenu, boolean scribble) {
		fillDrawMenu(aMenu.getPopupMenu(), scribble);
	}

	/**
	 * The tools to draw with; the scribble tools only when they are activated.
	 */
	public static void fillDrawMenu(JPopupMenu aMenu, boolean scribble) {
		addItems(aMenu, "action.Select", "action.TextSelection", null,
				"action.Role", "action.Activity", "action.Entity", "action.MBE", "action.Text", "action.Comment", null,
				"action.Relation", "action.NoArrowRelation", "action.DoubleRelation", "action.MetaRelation",
				"action.InheritanceRelation", "action.AggregationRelation", "action.EntiOnRel", null,
				"action.AndCon", "action.OrCon", "action.XorCon", "action.OptCon", "action.SyncCon", "action.OpenCon", null,
				"action.Modifier", "action.Supermodifier", "action.Mousehole", "action.Segmentierung", null,
				"action.Divider", "action.DividerArea", "action.DividerSwim");
		if (scribble) {
			aMenu.addSeparator();
			// MergeScribbles appears only in the menu; the tool bar offers only the pens and the
			// eraser.
			addItems(aMenu, "action.Scribble.Black", "action.Scribble.Blue", "action.Scribble.Red",
					"action.Scribble.Green", "action.Scribble.Eraser", "action.MergeScribbles");
		}
	}

	public static void fillPresentMenu(JMenu aMenu) {
		addItems(aMenu.getPopupMenu(), "action.Hide", "action.HideSelected", "action.HideNegation", null,
				"action.Snap", "action.PrevSnap", "action.NextSnap", null,
				"action.shrinkinit");
	}

	public static void fillHelpMenu(JMenu aMenu) {
		addItems(aMenu.getPopupMenu(), "action.Help", "action.InfoHelp", "action.Update", "action.ShowBugTracker", null,
				"action.AboutHelp");
	}

	/**
	 * @param aMenu the debug menu, null when the editor does not run in debug mode
	 */
	public static void fillDebugMenu(JMenu aMenu) {
		// A null menu is skipped, so callers need not check for debug mode.
		if (aMenu != null) {
			addItems(aMenu.getPopupMenu(), "action.ModelInfo", "action.Refresh");
		}
	}

	// tool bars --------------------------------------------------------------

	public static void fillFileAndEditToolBar(JToolBar aToolBar) {
		addButtons(aToolBar, "action.New", "action.Open", "action.SaveNow", "action.Print", null,
				"action.Cut", "action.Copy", "action.Paste", "action.Delete", null,
				"action.UnDo", "action.ReDo");
	}

	public static void fillOrientationToolBar(JToolBar aToolBar) {
		addButtons(aToolBar, "action.PresentationView", "action.OverviewWindow", null,
				"action.Snap", "action.PrevSnap", "action.NextSnap");
	}

	/**
	 * The select tool; the text selection tool with the semantic tracker, the comment tool when
	 * comments are drawn.
	 */
	public static void fillSelectionToolBar(JToolBar aToolBar, SeeMeSettings aSettings) {
		// The order of these calls sets the order of the buttons.
		addButtons(aToolBar, "action.Select");
		// The settings are read only when the bar is built; the bar must be rebuilt for later
		// changes to show.
		if (aSettings.isSemanticTrackerOn()) {
			addButtons(aToolBar, "action.TextSelection");
		}
		addButtons(aToolBar, "action.Hide");
		if (aSettings.isDrawingComments()) {
			addButtons(aToolBar, "action.Comment");
		}
	}

	/**
	 * The element tools as buttons; relations, connectors, dividers and scribble pens each share
	 * one multi button.
	 */
	public static void fillDrawElementsToolBar(JToolBar aToolBar, boolean scribble) {
		// The trailing null places a separator before the relation multi button.
		addButtons(aToolBar, "action.Role", "action.Activity", "action.Entity", "action.MBE", null);
		addMultiButton(aToolBar, "action.Relation", "action.NoArrowRelation", "action.DoubleRelation",
				"action.MetaRelation", "action.InheritanceRelation", "action.AggregationRelation");
		addMultiButton(aToolBar, "action.AndCon", "action.OrCon", "action.XorCon", "action.OptCon",
				"action.SyncCon", "action.OpenCon");
		addButtons(aToolBar, "action.Modifier", "action.Supermodifier", "action.EntiOnRel", "action.Mousehole",
				"action.Segmentierung", null);
		addMultiButton(aToolBar, "action.Divider", "action.DividerArea", "action.DividerSwim");
		if (scribble) {
			aToolBar.addSeparator();
			addMultiButton(aToolBar, "action.Scribble.Black", "action.Scribble.Blue", "action.Scribble.Red",
					"action.Scribble.Green", "action.Scribble.Eraser");
		}
	}

	// helpers ----------------------------------------------------------------

	/** adds menu items; null adds a separator */
	private static void addItems(JPopupMenu aMenu, String... aActionNames) {
		for (String name : aActionNames) {
			if (name == null) {
				aMenu.addSeparator();
			} else {
				SeeMeAction seeMeAction = SeeMeActions.getSeeMeAction(name);
				JMenuItem item = new JMenuItem(seeMeAction.getAction());
				aMenu.add(item);
				// The item is also registered with its action.
				seeMeAction.addButton(item);
			}
		}
	}

	/** adds tool bar buttons; null adds a separator */
	private static void addButtons(JToolBar aToolBar, String... aActionNames) {
		for (String name : aActionNames) {
			if (name == null) {
				aToolBar.addSeparator();
			} else {
				SeeMeActions.addToolbarButton(aToolBar, name);
			}
		}
	}

	/**
	 * One main button that shows the first action, and a multi button whose menu offers all of
	 * them; the chosen one moves onto the main button.
	 */
	private static void addMultiButton(JToolBar aToolBar, String... aActionNames) {
		// There must be at least one action name. The first one is shown on the main button at the
		// start.
		JButton mainButton = SeeMeActions.createToolbarButton(aActionNames[0]);
		JMultiButton multiButton = new JMultiButton();
		for (String name : aActionNames) {
			multiButton.addMenu(name);
		}
		// The main button is added before the multi button, so it sits first in the tool bar.
		aToolBar.add(mainButton);
		aToolBar.add(multiButton);
		multiButton.setMainButton(mainButton);
		multiButton.setSelected(aActionNames[0], false);
	}
}
