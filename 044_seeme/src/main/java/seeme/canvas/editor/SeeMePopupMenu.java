/*
 * Builds and shows the canvas context menus as a lazily created single instance. display picks one
 * builder: a hide-tool menu, a menu for the empty canvas (the canvas connector stands in for a
 * null element) or a menu for an element chosen by the element's type. Plug-in entries are then
 * appended, and the menu opens at the click's original point. Every action gets a UIContext that
 * wraps the click, the point and the element; it is created anonymously in createContext. A
 * divider menu is built separately by displayDividerPopUpMenu. All labels come from the resource
 * grabber.
 */
package seeme.canvas.editor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * The context menu of the canvas. Its entries depend on the element the menu is opened for and on
 * the current tool (10 select, 32 hide); plug-ins registered as {@link IPopupPlugIn} add their own
 * entries at the end.
 */
public class SeeMePopupMenu
{
	/**
	 * Logs failures of plug-ins that add menu entries, so one failing plug-in does not stop the
	 * menu.
	 */
	private static final Logger LOGGER = Logger.getLogger(SeeMePopupMenu.class);

	/** The select tool. */
	private static final short TOOL_SELECT = 10;

	/** The hide tool. */
	private static final short TOOL_HIDE = 32;

	/** The cardinalities offered directly in the menu. */
	private static final String[] CARDINALITIES = { "1", "0..1", "1..n", "0..n", "n" };

	/** The vagueness symbols offered for a vagueness mousehole. */
	private static final String[] VAGUENESS_SYMBOLS = { "...", "?", "!" };

	/**
	 * Created on the first getInstance call and shared after that; the instance keeps no state,
	 * because every menu is built new.
	 */
	private static SeeMePopupMenu instance;

	private SeeMePopupMenu()
	{
	}

	public static SeeMePopupMenu getInstance()
	{
		if (instance == null)
		{
			instance = new SeeMePopupMenu();
		}
		return instance;
	}

	/**
	 * Opens the menu for the element with the current tool; in presentation mode that is the hide
	 * tool, otherwise the select tool.
	 * 
	 * @param e the click that opens the menu
	 * @param element the element clicked, the canvas connector for the empty canvas
	 */
	public void display(IDocMouseEvent e, Element element)
	{
		// Presentation mode always gives the hide tool's menu, whatever tool is selected.
		display(e, element, SeeMeFrame.isPresentationModeActive() ? TOOL_HIDE : TOOL_SELECT);
	}

	/**
	 * Opens the menu for the element at the position of the click.
	 * 
	 * @param e the click that opens the menu
	 * @param element the element clicked, the canvas connector for the empty canvas
	 * @param tool the id of the current tool
	 */
	public void display(IDocMouseEvent e, Element element, short tool)
	{
		// A null element is replaced by the model's canvas connector, so the builders and plug-ins
		// never receive null.
		Element el = element != null ? element : e.getModel().getCanvasConnector();
		UIContext ctx = createContext(e, e.getOriginalPoint(), el);
		JPopupMenu menu = new JPopupMenu();
		// The hide tool is checked first, so in that mode even the empty canvas gets the hide-tool
		// menu rather than the canvas menu.
		if (tool == TOOL_HIDE)
		{
			buildHideToolMenu(ctx, menu);
		}
		else if (ElementTypes.isCanvasConnector(el))
		{
			buildCanvasMenu(ctx, menu);
		}
		else
		{
			buildElementMenu(ctx, menu);
		}
		// Plug-in entries always come after the built entries, separated by a line.
		addPlugInEntries(el, tool, menu);
		show(menu, e);
	}

	/**
	 * Opens the menu of a divider.
	 * 
	 * @param e the click that opens the menu
	 * @param p the point of the click in view coordinates (a new divider point goes there)
	 * @param div the divider clicked
	 * @param selectedElements the selected elements, which can be connected to the divider
	 */
	public void displayDividerPopUpMenu(IDocMouseEvent e, Point p, Divider div, List<Element> selectedElements)
	{
		// A divider menu has no element in its context; its actions work with the divider and the
		// given point instead.
		UIContext ctx = createContext(e, p, null);
		JPopupMenu menu = new JPopupMenu();
		menu.add(new SeeMeSwingActions.AddNewDividerSegmentAction(ctx));
		menu.addSeparator();
		SeeMeSwingActions.DividerConnectSelectionAction connect = new SeeMeSwingActions.DividerConnectSelectionAction(ctx);
		// Connecting needs at least one selected element; a null list also leaves the entry
		// disabled.
		connect.setEnabled(selectedElements != null && !selectedElements.isEmpty());
		menu.add(connect);
		SeeMeSwingActions.DividerClearConnectedAction clear = new SeeMeSwingActions.DividerClearConnectedAction(ctx);
		// Clearing is offered only when the divider already has connected elements.
		clear.setEnabled(!div.getConnectedElements().isEmpty());
		menu.add(clear);
		menu.add(new SeeMeSwingActions.DividerSelectConnectedAction(ctx));
		menu.addSeparator();
		// One action class with true for drawing on top and false for drawing behind.
		menu.add(new SeeMeSwingActions.DividerDrawOnTopAction(ctx, SeeMeResourceGrabber.getText("dividerContextOnTop"), true));
		menu.add(new SeeMeSwingActions.DividerDrawOnTopAction(ctx, SeeMeResourceGrabber.getText("dividerContextBehind"), false));
		menu.addSeparator();
		menu.add(new SeeMeSwingActions.DividerPropertiesAction(ctx));
		show(menu, e);
	}

	/**
	 * The context keeps references and reads the model and canvas from the event each time it is
	 * asked, rather than copying them when it is created.
	 */
	private static UIContext createContext(final IDocMouseEvent e, final Point p, final Element element)
	{
		return new UIContext()
			{
				@Override
				public Point getPoint()
				{
					return p;
				}

				@Override
				public Model getModel()
				{
					return e.getModel();
				}

				@Override
				public IDocMouseEvent getInvokingClick()
				{
					return e;
				}

				@Override
				public Element getElement()
				{
					return element;
				}

				@Override
				public Canvas getCanvas()
				{
					return e.getCanvas();
				}
			};
	}

	/**
	 * The empty canvas: new free text and comment, paste, unhiding, snapshots.
	 */
	private void buildCanvasMenu(UIContext ctx, JPopupMenu menu)
	{
		// Free text and paste take the click point from the context as their position.
		menu.add(new SeeMeSwingActions.FreeTextAction(ctx));
		menu.add(new SeeMeSwingActions.PasteAction(ctx));
		menu.addSeparator();
		menu.add(new SeeMeSwingActions.UnhideNextAction(ctx));
		menu.add(new SeeMeSwingActions.UnhideAllAction(ctx));
		// Adds the snapshot submenu only when the model has snapshots.
		addSnapshotMenu(ctx, menu);
	}

	/**
	 * An element in the edit view.
	 */
	private void buildElementMenu(UIContext ctx, JPopupMenu menu)
	{
		Element el = ctx.getElement();
		// These three branches exclude one another: a text container is edited, a vagueness
		// mousehole picks a symbol, and every other element gets the specification submenus.
		if (ElementTypes.isTextContainer(el))
		{
			menu.add(new SeeMeSwingActions.EditTextAction(ctx));
			// Link text containers are recognised by the specification key "LINK" and get an extra
			// entry to open the link.
			if ("LINK".equals(((TextContainer) el).getSpecification().getKey()))
			{
				menu.add(new SeeMeSwingActions.ShowLinkAction(ctx, SeeMeResourceGrabber.getText("popup.showLink")));
			}
		}
		else if (ElementTypes.isVaguenessMousehole(el))
		{
			JMenu vagueness = new JMenu(SeeMeResourceGrabber.getText("popup.vagueness"));
			for (String symbol : VAGUENESS_SYMBOLS)
			{
				vagueness.add(new SeeMeSwingActions.ChangeVaguenessAction(ctx, symbol));
			}
			menu.add(vagueness);
		}
		else
		{
			addSpecificationEntries(ctx, menu, el);
		}
		// Relation entries are added on top of the specification entries from the else branch
		// above.
		if (ElementTypes.isRelation(el))
		{
			addRelationEntries(ctx, menu, el);
		}
		if (ElementTypes.isConnector(el))
		{
			JMenu connector = new JMenu(SeeMeResourceGrabber.getText("popup.connector"));
			// Each entry passes its connector kind as a keyword: and, or, xor, optional, sync or
			// empty.
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.AndConnector"), "and"));
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.OrConnector"), "or"));
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.XorConnector"), "xor"));
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.OptConnector"), "optional"));
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.SyncConnector"), "sync"));
			connector.add(new SeeMeSwingActions.ChangeConnectorAction(ctx, SeeMeResourceGrabber.getText("action.EmptyConnector"), "empty"));
			menu.add(connector);
		}
		// Every element gets the clipboard, duplicate and delete entries, whatever its type.
		menu.addSeparator();
		menu.add(new SeeMeSwingActions.CutAction(ctx));
		menu.add(new SeeMeSwingActions.CopyAction(ctx));
		menu.add(new SeeMeSwingActions.PasteAction(ctx));
		menu.add(new SeeMeSwingActions.DuplicateAction(ctx));
		menu.add(new SeeMeSwingActions.DeleteAction(ctx));
		if (ElementTypes.isBasicElement(el))
		{
			// Deleting without children is offered only for basic elements, the only ones given it
			// here.
			menu.add(new SeeMeSwingActions.DeleteWithoutChildsAction(ctx));
		}
		menu.addSeparator();
		menu.add(createHideMenu(ctx, el));
		if (ElementTypes.isBasicElement(el))
		{
			// Shrinking is offered only for basic elements.
			menu.add(createShrinkMenu(ctx));
		}
		menu.addSeparator();
		menu.add(new SeeMeSwingActions.PropertiesAction(ctx));
	}

	/**
	 * Name, attributes, comments, conditions, links and cardinalities of an element.
	 */
	private static void addSpecificationEntries(UIContext ctx, JPopupMenu menu, Element el)
	{
		JMenu add = new JMenu(SeeMeResourceGrabber.getText("popup.add"));
		// The add submenu always holds at least comment, free text and new link; the other entries
		// depend on the element's type.
		if (ElementTypes.isBasicElement(el) || ElementTypes.isRelation(el))
		{
			add.add(new SeeMeSwingActions.NamePopupAction(ctx));
		}
		if (ElementTypes.isBasicElement(el))
		{
			add.add(new SeeMeSwingActions.AttributePopupAction(ctx));
		}
		// Conditions and uncertainty go by interface, not by ElementTypes, so any element that
		// implements IModifier gets them.
		if (el instanceof IModifier)
		{
			add.add(new SeeMeSwingActions.ConditionPopupAction(ctx, SeeMeResourceGrabber.getText("popup.condition")));
			add.add(new SeeMeSwingActions.UncertaintyAction(ctx, SeeMeResourceGrabber.getText("popup.uncertainty")));
		}
		add.add(new SeeMeSwingActions.CommentAction(ctx));
		add.add(new SeeMeSwingActions.FreeTextAction(ctx));
		add.add(new SeeMeSwingActions.NewLinkPopupAction(ctx, SeeMeResourceGrabber.getText("popup.newLink")));
		if (ElementTypes.isBasicElement(el) || ElementTypes.isConnector(el))
		{
			add.add(new SeeMeSwingActions.MouseholeAction(ctx));
		}
		menu.add(add);
		if (ElementTypes.isBasicElement(el))
		{
			JMenu cardinality = new JMenu(SeeMeResourceGrabber.getText("popup.cardinality"));
			for (String card : CARDINALITIES)
			{
				// One entry per preset (five in all), then a separator and an entry that opens a
				// dialog for any other cardinality.
				cardinality.add(new SeeMeSwingActions.CardinalityChangeAction(ctx, card));
			}
			cardinality.addSeparator();
			cardinality.add(new SeeMeSwingActions.CardinalityPopupAction(ctx));
			menu.add(cardinality);
		}
	}

	/**
	 * Kind, direction, way points, segments and cardinalities of a relation.
	 */
	private static void addRelationEntries(UIContext ctx, JPopupMenu menu, Element el)
	{
		// A substitution relation gets only the unsubstitute entry; the return skips kind,
		// direction, way points and cardinalities.
		if (ElementTypes.isSubstitutionRelation(el))
		{
			menu.add(new SeeMeSwingActions.UnsubstituteRelationAction(ctx));
			return;
		}
		JMenu kind = new JMenu(SeeMeResourceGrabber.getText("popup.relationType"));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToStandardAction(ctx));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToMetaAction(ctx));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToDoubleAction(ctx));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToAggregationAction(ctx));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToInheritanceAction(ctx));
		kind.add(new SeeMeSwingActions.ChangeRelationTypeToUnspecifiedAction(ctx));
		menu.add(kind);
		menu.add(new SeeMeSwingActions.ChangeRelationDirectionAction(ctx));
		menu.add(new SeeMeSwingActions.AddWayPointAction(ctx));
		menu.add(new SeeMeSwingActions.SegmentationAction(ctx));
		JMenu start = new JMenu(SeeMeResourceGrabber.getText("popup.cardinalityStart"));
		JMenu end = new JMenu(SeeMeResourceGrabber.getText("popup.cardinalityEnd"));
		// The same presets fill both the start and the end submenu.
		for (String card : CARDINALITIES)
		{
			start.add(new SeeMeSwingActions.CardinalityChangedStartAction(ctx, card));
			end.add(new SeeMeSwingActions.CardinalityChangedEndAction(ctx, card));
		}
		start.addSeparator();
		// The index picks the end of the relation: 0 for the start and 1 for the end.
		start.add(new SeeMeSwingActions.RelationCardinalityPopupAction(ctx, 0));
		end.addSeparator();
		end.add(new SeeMeSwingActions.RelationCardinalityPopupAction(ctx, 1));
		menu.add(start);
		menu.add(end);
	}

	/**
	 * Hiding and showing the element, its specifications and relations.
	 */
	private static JMenu createHideMenu(UIContext ctx, Element el)
	{
		JMenu hide = new JMenu(SeeMeResourceGrabber.getText("popup.hide"));
		hide.add(new SeeMeSwingActions.HideThisAction(ctx, SeeMeResourceGrabber.getText("popup.hideThis")));
		// Hiding with or without relations makes no sense for a relation itself or for a text
		// container, so those entries are left out.
		if (!ElementTypes.isRelation(el) && !ElementTypes.isTextContainer(el))
		{
			hide.add(new SeeMeSwingActions.HideThisWithRelationsAction(ctx, SeeMeResourceGrabber.getText("popup.hideThisWithRelations")));
			hide.add(new SeeMeSwingActions.HideThisWithoutRelationAction(ctx, SeeMeResourceGrabber.getText("popup.hideThisWithoutRelations")));
		}
		hide.add(new SeeMeSwingActions.HideSelectedAction(ctx, SeeMeResourceGrabber.getText("popup.hideSelected")));
		hide.add(new SeeMeSwingActions.HideNotSelectedAction(ctx, SeeMeResourceGrabber.getText("popup.hideNotSelected")));
		// Each attribute and comment entry comes in pairs: false acts on this level only, and true
		// acts on all levels below.
		if (!ElementTypes.isTextContainer(el))
		{
			hide.addSeparator();
			hide.add(new SeeMeSwingActions.HideAttribuesAction(ctx, SeeMeResourceGrabber.getText("popup.hideAttributes"), false));
			hide.add(new SeeMeSwingActions.HideAttribuesAction(ctx, SeeMeResourceGrabber.getText("popup.hideAttributesAllLevels"), true));
			hide.add(new SeeMeSwingActions.ShowAttributesAction(ctx, SeeMeResourceGrabber.getText("popup.showAttributes"), false));
			hide.add(new SeeMeSwingActions.ShowAttributesAction(ctx, SeeMeResourceGrabber.getText("popup.showAttributesAllLevels"), true));
			hide.add(new SeeMeSwingActions.HideCommentsAction(ctx, SeeMeResourceGrabber.getText("popup.hideComments"), false));
			hide.add(new SeeMeSwingActions.HideCommentsAction(ctx, SeeMeResourceGrabber.getText("popup.hideCommentsAllLevels"), true));
			hide.add(new SeeMeSwingActions.ShowCommentsAction(ctx, SeeMeResourceGrabber.getText("popup.showComments"), false));
			hide.add(new SeeMeSwingActions.ShowCommentsAction(ctx, SeeMeResourceGrabber.getText("popup.showCommentsAllLevels"), true));
		}
		// Relation hiding and showing is offered only for elements that relations attach to: basic
		// elements and connectors.
		if (ElementTypes.isBasicElement(el) || ElementTypes.isConnector(el))
		{
			hide.addSeparator();
			hide.add(new SeeMeSwingActions.HideRelationsXYAction(ctx, SeeMeResourceGrabber.getText("popup.hideRelations"), false, true));
			hide.add(new SeeMeSwingActions.HideRelationsXYAction(ctx, SeeMeResourceGrabber.getText("popup.hideRelationsAllLevels"), true, true));
			hide.add(new SeeMeSwingActions.UnhideRelationsAction(ctx, SeeMeResourceGrabber.getText("popup.showRelations"), false, true));
			hide.add(new SeeMeSwingActions.UnhideRelationsAction(ctx, SeeMeResourceGrabber.getText("popup.showRelationsAllLevels"), true, true));
		}
		// Unhiding is offered for every element, closing the submenu.
		hide.addSeparator();
		hide.add(new SeeMeSwingActions.UnhideNextAction(ctx));
		hide.add(new SeeMeSwingActions.UnhideAllAction(ctx));
		return hide;
	}

	private static JMenu createShrinkMenu(UIContext ctx)
	{
		JMenu shrink = new JMenu(SeeMeResourceGrabber.getText("popup.shrink"));
		shrink.add(new SeeMeSwingActions.Shrink_AddToManualAction(ctx));
		shrink.add(new SeeMeSwingActions.Shrink_RemoveFromManualAction(ctx));
		shrink.addSeparator();
		// true keeps the element's centre in place while shrinking, and false leaves the centre
		// free.
		shrink.add(new SeeMeSwingActions.Shrink_KeepCenterAction(ctx, SeeMeResourceGrabber.getText("popup.shrinkKeepCenter"), true));
		shrink.add(new SeeMeSwingActions.Shrink_KeepCenterAction(ctx, SeeMeResourceGrabber.getText("popup.shrinkFreeCenter"), false));
		return shrink;
	}

	/**
	 * The hide tool (presentation view): hiding, showing hidden elements one by one, snapshots.
	 */
	private void buildHideToolMenu(UIContext ctx, JPopupMenu menu)
	{
		Element el = ctx.getElement();
		// On the empty canvas the hide tool offers no hide entries, only unhiding, showing hidden
		// elements and snapshots.
		if (!ElementTypes.isCanvasConnector(el))
		{
			menu.add(new SeeMeSwingActions.HideThisAction(ctx, SeeMeResourceGrabber.getText("popup.hideThis")));
			if (!ElementTypes.isRelation(el) && !ElementTypes.isTextContainer(el))
			{
				menu.add(new SeeMeSwingActions.HideThisWithRelationsAction(ctx, SeeMeResourceGrabber.getText("popup.hideThisWithRelations")));
			}
			// Checks for a text container first, so the cast only happens on text containers.
			if (ElementTypes.isTextContainer(el) && "LINK".equals(((TextContainer) el).getSpecification().getKey()))
			{
				menu.add(new SeeMeSwingActions.ShowLinkAction(ctx, SeeMeResourceGrabber.getText("popup.showLink")));
			}
		}
		menu.add(new SeeMeSwingActions.UnhideNextAction(ctx));
		menu.add(new SeeMeSwingActions.UnhideAllAction(ctx));
		// the element and its children that have hidden steps, to be shown one by one
		List<Element> withHidden = new ArrayList<Element>();
		// Looks at the element and its direct children only; deeper descendants with hide steps
		// get no entry.
		if (el.getHidestepList() != null && !el.getHidestepList().isEmpty())
		{
			withHidden.add(el);
		}
		for (Element child : el.getChilds())
		{
			if (child.getHidestepList() != null && !child.getHidestepList().isEmpty())
			{
				withHidden.add(child);
			}
		}
		// The submenu is added only when at least one element has hide steps.
		if (!withHidden.isEmpty())
		{
			JMenu show = new JMenu(SeeMeResourceGrabber.getText("popup.showHidden"));
			for (Element hidden : withHidden)
			{
				show.add(new SeeMeSwingActions.ShowElementAction(ctx, hidden));
			}
			menu.add(show);
		}
		addSnapshotMenu(ctx, menu);
	}

	/**
	 * A submenu that restores the snapshots of the model.
	 */
	private static void addSnapshotMenu(UIContext ctx, JPopupMenu menu)
	{
		// The model returns the names already sorted, so the submenu keeps that order.
		List<String> snapshots = ctx.getModel().getAllSnapshotsSorted();
		if (snapshots != null && !snapshots.isEmpty())
		{
			JMenu snapshotMenu = new JMenu(SeeMeResourceGrabber.getText("popup.snapshots"));
			for (String name : snapshots)
			{
				snapshotMenu.add(new SeeMeSwingActions.AddSnapshotAction(ctx, name));
			}
			// The separator is added only together with the submenu, so a model without snapshots
			// leaves no stray line.
			menu.addSeparator();
			menu.add(snapshotMenu);
		}
	}

	private static void addPlugInEntries(Element element, short tool, JPopupMenu menu)
	{
		// Services are looked up on every display, so plug-ins registered while the program runs
		// appear in the next menu.
		List<IPopupPlugIn> plugIns = SeeMeContextFactory.getContext().getServiceManager()
			.getServices(IPopupPlugIn.SERVICE_NAME, IPopupPlugIn.class);
		// Without plug-ins no separator is added.
		if (plugIns.isEmpty())
		{
			return;
		}
		menu.addSeparator();
		for (IPopupPlugIn plugIn : plugIns)
		{
			try
			{
				// All plug-ins share the same menu object and add to it in the order the service
				// manager returns them.
				plugIn.buildCanvasPopupMenu(element, tool, menu);
			}
			catch (RuntimeException ex)
			{
				// a faulty plug-in must not take the menu with it
				LOGGER.warn(ex, ex);
			}
		}
	}

	private static void show(JPopupMenu menu, IDocMouseEvent e)
	{
		// The original point of the click is used. For the divider menu this is the click position
		// too, not the point passed to displayDividerPopUpMenu.
		Point p = e.getOriginalPoint();
		menu.show(e.getCanvas(), p.x, p.y);
	}
}
