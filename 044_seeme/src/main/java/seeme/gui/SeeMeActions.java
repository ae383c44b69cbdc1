package seeme.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugIn;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.NullPlugIn;

/**
 * The registry of the editor's actions, each known by its action name (e.g. "action.Select").
 * <p>
 * The editor's own actions hand their name to {@link SeeMeController#currentAction(String, boolean)};
 * plug-ins register their own Swing actions with {@link #createAction(String, Class, Action)}.
 * Texts and icons come from the resource bundle of the editor or of the plug-in, under the action
 * name: <code>name</code> (text), <code>name.Tip</code> (tool tip), <code>name.Mnemo</code>
 * (mnemonic), <code>name.Accel</code> (key stroke), <code>name.Icon</code> and
 * <code>name.IconLocked</code> (icon files). The action keeps its name under the key "NAME" and its
 * icons under ".Icon" and ".IconLocked".
 */
public class SeeMeActions {

	private static final Logger LOGGER = Logger.getLogger(SeeMeActions.class);

	/** the action value under which the action name is kept */
	public static final String KEY_ACTION_NAME = "NAME";
	public static final String KEY_ICON = ".Icon";
	public static final String KEY_ICON_LOCKED = ".IconLocked";

	/** actions that choose a canvas tool: they may be locked and are focussed in the tool bars */
	private static final Set<String> TOOL_CHOOSE_ACTIONS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"action.Select", "action.TextSelection", "action.Hide",
			"action.Role", "action.Activity", "action.Entity", "action.MBE",
			"action.Modifier", "action.Supermodifier",
			"action.AndCon", "action.OrCon", "action.XorCon", "action.OptCon", "action.SyncCon", "action.OpenCon",
			"action.Relation", "action.NoArrowRelation", "action.InheritanceRelation", "action.AggregationRelation",
			"action.MetaRelation", "action.DoubleRelation",
			"action.EntiOnRel", "action.Mousehole", "action.Segmentierung",
			"action.Divider", "action.DividerArea", "action.DividerSwim",
			"action.Scribble.Black", "action.Scribble.Blue", "action.Scribble.Red", "action.Scribble.Green",
			"action.Scribble.Eraser",
			"action.PluginToolDummy")));

	/**
	 * The editor's own actions. Those that the {@link SeeMeController} does not carry out itself
	 * are done by the tasks registered under these names (seeme.gui.tasks.Tasks).
	 */
	private static final String[] CORE_ACTIONS = {
			// file
			"action.New", "action.Open", "action.Close", "action.SaveNow", "action.Save", "action.SaveAll",
			"action.Export", "action.PrintSetupPage", "action.Print", "action.Exit",
			// edit
			"action.UnDo", "action.ReDo", "action.Cut", "action.Copy", "action.Paste", "action.Duplicate",
			"action.Delete", "action.Select_all", "action.InvertSelection", "action.SelAttribute",
			"action.RelConnect", "action.RelDisConnect", "action.MergeScribbles", "action.Text", "action.Comment",
			"action.PreferencesMenu", "action.PropertiesMenu",
			// extras: sizes and alignment
			"action.HSameDiff", "action.VSameDiff", "action.FirstHeight", "action.FirstWidth", "action.AsStandard",
			"action.AlignLeft", "action.AlignRight", "action.AlignTop", "action.AlignBottom",
			"action.AlignHorizontal", "action.AlignVertical",
			"action.alignTopLeft", "action.alignTopCenter", "action.alignTopRight", "action.alignRightCenter",
			"action.alignBottomRight", "action.alignBottomCenter", "action.alignBottomLeft", "action.alignLeftCenter",
			"action.alignCenter",
			// present
			"action.HideSelected", "action.HideNegation", "action.Snap", "action.NextSnap", "action.PrevSnap",
			"action.shrinkinit",
			// view
			"action.PresentationView", "action.EditView", "action.OverviewWindow", "action.NextModel",
			"action.PreviousModel", "action.FileAndEditToolBarOn", "action.OrientationToolBarOn",
			"action.ZoomToolBarOn", "action.GridToolBarOn", "action.ShrinkToolBarOn", "action.EditToolBarOn",
			"action.PlugInsToolBarOn",
			// help
			"action.Help", "action.InfoHelp", "action.ShowBugTracker", "action.Update", "action.AboutHelp",
			// debug
			"action.ModelInfo", "action.Refresh",
	};

	/**
	 * Sorted by action name. Every access goes through the synchronized methods below.
	 */
	private static final Map<String, SeeMeAction> ACTIONS = new TreeMap<String, SeeMeAction>();

	static {
		// A name in both lists is created only once, because createAction(String) returns the
		// existing action.
		for (String name : CORE_ACTIONS) {
			createAction(name);
		}
		for (String name : TOOL_CHOOSE_ACTIONS) {
			createAction(name);
		}
		// nothing is selected at start; the select trackers enable them from the selection
		getSeeMeAction("action.RelConnect").setEnabled(false);
		getSeeMeAction("action.RelDisConnect").setEnabled(false);
	}

	private SeeMeActions() {
	}

	/**
	 * The Swing action of the editor's own actions: hands the action name to the controller.
	 */
	public static class SeeMeControllerAction extends AbstractAction {

		private static final long serialVersionUID = 3120398422364761183L;

		private final String itsActionName;

		public SeeMeControllerAction(String aActionName) {
			itsActionName = aActionName;
		}

		public void actionPerformed(ActionEvent e) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction(itsActionName, false);
		}
	}

	/**
	 * Creates (once) the editor action of that name, which is carried out by the
	 * {@link SeeMeController}.
	 *
	 * @return the action, the existing one if it was created before
	 */
	public static synchronized SeeMeAction createAction(String aActionName) {
		SeeMeAction seeMeAction = ACTIONS.get(aActionName);
		// An action registered earlier under this name, even a plug-in's, is returned unchanged.
		if (seeMeAction == null) {
			Action action = new SeeMeControllerAction(aActionName);
			seeMeAction = register(aActionName, NullPlugIn.class, action);
		}
		return seeMeAction;
	}

	/**
	 * Registers a plug-in's action under the action name, with texts and icons from the plug-in's
	 * resources. An action registered before under this name is replaced.
	 */
	public static synchronized SeeMeAction createAction(String aActionName, Class<? extends PlugIn> aPlugInId,
			Action aAction) {
		// Replacing creates a new SeeMeAction, so buttons and menu items made for the old one keep
		// the old Swing action and are no longer updated through the registry.
		if (ACTIONS.containsKey(aActionName)) {
			LOGGER.warn("action '" + aActionName + "' is replaced.");
		}
		return register(aActionName, aPlugInId, aAction);
	}

	public static synchronized void removeAction(String aActionName) {
		// Buttons already made for the action keep working; later lookups of the name fail.
		ACTIONS.remove(aActionName);
	}

	/**
	 * @return the action, null if there is none of that name
	 */
	public static synchronized SeeMeAction getSeeMeAction(String aActionName) {
		return ACTIONS.get(aActionName);
	}

	/**
	 * Only the fixed names above count; plug-in actions are tool actions only under
	 * "action.PluginToolDummy".
	 */
	public static boolean isToolChooseAction(String aActionName) {
		return TOOL_CHOOSE_ACTIONS.contains(aActionName);
	}

	/** whether the action switches to the hide tool, i.e. back from editing to presenting */
	public static boolean isChangeToHideTool(String aActionName) {
		return "action.Hide".equals(aActionName);
	}

	/** whether the action switches to a tool that edits the model */
	public static boolean isChangeToEditTool(String aActionName) {
		// E.g. "action.Select" is an edit tool, while "action.Hide" and "action.Copy" are not.
		return isToolChooseAction(aActionName) && !isChangeToHideTool(aActionName);
	}

	public static JMenuItem addMenuItem(JMenu aMenu, String aActionName) {
		// An unknown name throws IllegalArgumentException here and in the other add methods.
		SeeMeAction seeMeAction = getExisting(aActionName);
		JMenuItem item = aMenu.add(seeMeAction.getAction());
		seeMeAction.addButton(item);
		return item;
	}

	public static JRadioButtonMenuItem addRadioMenuItem(JMenu aMenu, String aActionName) {
		SeeMeAction seeMeAction = getExisting(aActionName);
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(seeMeAction.getAction());
		aMenu.add(item);
		seeMeAction.addButton(item);
		return item;
	}

	public static JCheckBoxMenuItem addCheckBoxMenuItem(JMenu aMenu, String aActionName) {
		SeeMeAction seeMeAction = getExisting(aActionName);
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(seeMeAction.getAction());
		aMenu.add(item);
		seeMeAction.addButton(item);
		return item;
	}

	/**
	 * Adds a button showing only the icon of the action (its text as tool tip) to the tool bar.
	 */
	public static JButton addToolbarButton(JToolBar aToolBar, String aActionName) {
		JButton button = createToolbarButton(aActionName);
		aToolBar.add(button);
		return button;
	}

	/**
	 * Creates a tool bar button for the action without adding it anywhere.
	 */
	static JButton createToolbarButton(String aActionName) {
		SeeMeAction seeMeAction = getExisting(aActionName);
		Action action = seeMeAction.getAction();
		JButton button = new JButton(action);
		// Without an icon the text is the only thing a button can show.
		button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
		// A tool tip from the ".Tip" resource wins; otherwise the action's text is the tip.
		if (action.getValue(Action.SHORT_DESCRIPTION) == null) {
			button.setToolTipText((String) action.getValue(Action.NAME));
		}
		// Not focusable, so clicking the button does not take the keyboard focus away.
		button.setFocusable(false);
		button.setRolloverEnabled(true);
		button.setBorder(BorderFactory.createEtchedBorder());
		// The etched border starts hidden.
		button.setBorderPainted(false);
		button.addMouseListener(new SwingTools.MouseOverBorder());
		button.addMouseListener(new SwingTools.MouseClickOnLeave());
		button.setMargin(new Insets(1, 1, 1, 1));
		seeMeAction.addButton(button);
		return button;
	}

	private static SeeMeAction getExisting(String aActionName) {
		SeeMeAction seeMeAction = getSeeMeAction(aActionName);
		if (seeMeAction == null) {
			throw new IllegalArgumentException("no action '" + aActionName + "'");
		}
		return seeMeAction;
	}

	private static SeeMeAction register(String aActionName, Class<? extends PlugIn> aId, Action aAction) {
		aAction.putValue(KEY_ACTION_NAME, aActionName);
		// Without a text in the resources, the action name itself is shown.
		aAction.putValue(Action.NAME, SeeMeResourceGrabber.hasValue(aId, aActionName)
				? SeeMeResourceGrabber.getText(aId, aActionName) : aActionName);
		if (SeeMeResourceGrabber.hasValue(aId, aActionName + ".Tip")) {
			aAction.putValue(Action.SHORT_DESCRIPTION, SeeMeResourceGrabber.getText(aId, aActionName + ".Tip"));
		}
		// An empty mnemonic is skipped. The first character is upper-cased because the key code of
		// a letter is its upper-case code, e.g. "s" gives 'S' = 83 = KeyEvent.VK_S.
		if (SeeMeResourceGrabber.hasValue(aId, aActionName + ".Mnemo")
				&& SeeMeResourceGrabber.getText(aId, aActionName + ".Mnemo").length() > 0) {
			aAction.putValue(Action.MNEMONIC_KEY,
					Integer.valueOf(Character.toUpperCase(SeeMeResourceGrabber.getFirstCharacter(aId, aActionName + ".Mnemo"))));
		}
		if (SeeMeResourceGrabber.hasValue(aId, aActionName + ".Accel")) {
			// KeyStroke.getKeyStroke returns null for text it cannot parse, e.g. "ctrl S" parses;
			// such an accelerator is left out without a warning.
			KeyStroke keyStroke = KeyStroke.getKeyStroke(SeeMeResourceGrabber.getText(aId, aActionName + ".Accel"));
			if (keyStroke != null) {
				aAction.putValue(Action.ACCELERATOR_KEY, keyStroke);
			}
		}
		// An icon the action already has is kept unless the resources name one.
		Icon icon = (Icon) aAction.getValue(Action.SMALL_ICON);
		if (SeeMeResourceGrabber.hasValue(aId, aActionName + KEY_ICON)) {
			icon = SeeMeResourceGrabber.getPropertyIcon(aId, aActionName + KEY_ICON);
			aAction.putValue(Action.SMALL_ICON, icon);
		}
		// Stored even when null, so KEY_ICON and KEY_ICON_LOCKED are always present on a
		// registered action.
		aAction.putValue(KEY_ICON, icon);
		// Without an own locked icon the tool looks the same when locked.
		Icon lockedIcon = icon;
		if (SeeMeResourceGrabber.hasValue(aId, aActionName + KEY_ICON_LOCKED)) {
			lockedIcon = SeeMeResourceGrabber.getPropertyIcon(aId, aActionName + KEY_ICON_LOCKED);
		}
		aAction.putValue(KEY_ICON_LOCKED, lockedIcon);

		SeeMeAction seeMeAction = new SeeMeAction(aActionName, aAction);
		// Overwrites any earlier entry of the same name.
		ACTIONS.put(aActionName, seeMeAction);
		return seeMeAction;
	}
}
