package plugins;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Resource;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.OpenedModelListAdapter;
import seeme.gui.inspector.Inspector;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.prefs.DefaultPrefPanelProvider;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.profiles.DefaultProfileProvider;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

import tordalor.tagging.ctx.TaggingContext;
import tordalor.tagging.db.LocalTagSearch;
import tordalor.tagging.inspector.TaggingController;
import tordalor.tagging.inspector.TaggingInspector;
import tordalor.tagging.profile.Tagged;
import tordalor.tagging.ui.FTaggingInput;
import tordalor.tagging.ui.TaggingPrefPanel;
import tordalor.tagging.ui.actions.EditViewAction;
import tordalor.tagging.ui.actions.FTaggingInputMenuAction;
import tordalor.tagging.ui.actions.FTaggingModelInputMenuAction;
import tordalor.tagging.ui.actions.LocalTagSearchAction;
import tordalor.tagging.ui.actions.TagEditItemMenuAction;
import tordalor.tagging.ui.actions.TagEditModelMenuAction;
import tordalor.tagging.ui.actions.TagListAllMenuAction;
import tordalor.tagging.ui.actions.TagListMenuAction;
import tordalor.tagging.ui.actions.TagListModelMenuAction;
import tordalor.tagging.ui.actions.ToggleShowFTagsPerElementMenuAction;
import tordalor.tagging.ui.actions.ToggleShowFTagsPerModelAction;
import tordalor.tagging.ui.input.TagGroup;
import tordalor.tagging.ui.input.TaggingInPlaceEditor;
import tordalor.tagging.ui.input.TaggingUtils;

/**
 * 
 * This class allows to tag canvas elements.
 * 
 */
@PlugInDetail(plugInId = "plugins.Tagging", resourceBundle = "tordalor.tagging.ui.tagging", description = "PlugIn zur Auszeichnung (Tagging) von Modellen."
		+ "<br><font color=\"#FF0000\"><b>Status: EXPERIMENTAL</b></font>", provider = "Jane Example", icon = "plugins/tag_green.png", displayName = "Tagging")
@PlugInContext(contextType = TaggingContext.class, beans = "/META-INF/spring/plugins.Tagging-context.xml")
public class Tagging extends SimplePlugInImpl implements IPopupPlugIn {
	/**
	 * Listener ensuring the tagged profile when a model is opened.
	 */
	private final class ProfileActivationCheckOnLoad extends
			OpenedModelListAdapter {
		/** {@inheritDoc} **/
		public void modelOpened(SeeMeModel aSm) {
			ensuredTaggedProfileActive();
		}
	}

	/**
	 * Inner class to add tags.
	 */
	public class TagChangedListener implements ItemListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void itemStateChanged(ItemEvent ie) {
			int event = ie.getStateChange();
			// Only selection events tag; deselection is only logged.
			if (event == ItemEvent.SELECTED) {
				tagElement();
			} else {
				LOGGER.debug("Not selected");
			}
		}
	}

	/**
	 * Helper Method closing all other inspectors to ensure visibility for
	 * tagging details.
	 * 
	 * @param interaction
	 *            The interaction between the tagging inspector and another
	 *            Inspector. Parameter is not in use.
	 */
	public static void adaptOtherInspectors(String interaction) {

		TaggingInspector tInspect = null;
		InspectorPanel iPanel = 
				SeeMeContextFactory.getContext().getInspectorPanel();
		List<Inspector> inspectors = iPanel.getInspectorList();
		// Every other inspector is collapsed so the tagging details get the room.
		for (Inspector inspector : inspectors) {
			if (!(inspector instanceof TaggingInspector)) {
				inspector.setBodyVisible(false);
			} else if (inspector instanceof TaggingInspector) {
				tInspect = (TaggingInspector) inspector;
			}
		}

		if (tInspect != null) {
			// Moves the tagging inspector up one step at a time until it can move no further,
			// leaving it at the top of the panel.
			while (iPanel.isMoveable(tInspect, true)) {
				iPanel.moveInspectorUp(tInspect);
			}
		}
	}

	/**
	 * Method to create views based on tags.
	 * 
	 * @param tags
	 *            list of all tags with which elements should be hidden
	 * @param name
	 *            name of the view
	 * @param and
	 *            true if a view with AND tag selection should be created
	 */
	public static void createView(List<String> tags, String name, boolean and) {
		if (and) {
			LOGGER.debug("Selection is AND");
		} else {
			LOGGER.debug("Selection is OR");
		}
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel();
		Vector<Element> taggedElements = new Vector<Element>();
		SnapshotManager sMan = model.getSnapshotManager();
		// Saves the current view as "default" before anything is hidden, so the unfiltered state
		// can be restored later.
		if (!sMan.getAllSnapshots().contains("default")) {
			sMan.makeSnapshot("default", SnapshotManager
					.deriveViewContext(model));
		} else {
			sMan.makeSnapshot("default", SnapshotManager
					.deriveViewContext(model));
		}

		// Only BasicElement, Relation and Modifier are considered; other element kinds are never
		// hidden by a view.
		List<Element> elements = model.getAllElements();
		for (Element elem : elements) {
			if (elem instanceof BasicElement || elem instanceof Relation
					|| elem instanceof Modifier) {
				LOGGER.debug("Element: " + elem.getName() + ", "
						+ elem.getType());
				boolean tagged = false;
				// AND: one missing tag resets the flag and stops the loop, so all tags must match.
				// OR: any match sets the flag and later misses keep it. With tags [a, b] and an
				// element tagged only "a", AND leaves it visible and OR hides it. An empty tag
				// list hides nothing.
				for (String tag : tags) {

					if (hasTag(tag, elem)) {
						tagged = true;
					} else {
						if (and) {
							tagged = false;
							break;
						} else {
							continue;
						}
					}
				}
				if (tagged) {
					taggedElements.add(elem);
				}
			}
		}
		// Hiding must happen before the snapshot so the named view captures the hidden state.
		model.hide(taggedElements);
		sMan.makeSnapshot(name, SnapshotManager.deriveViewContext(model));
		// add extension to track view name and associated tags
		Element cc = model.getCanvasConnector();
		ElementExtension ext = cc.getExtensibleComponent()
				.getPersistentElementExtension(SNAPSHOT_EXTENSION);
		// Tags are appended with a trailing space each, so tags [a, b] add "a b " to whatever
		// value is already stored under the view name.
		String existingTags = ext.getValue(name);
		for (String tag : tags) {
			existingTags += tag + " ";
		}
		ext.putValue(name, existingTags);
	}

	/**
	 * Returns this plug in.
	 * 
	 * @return Tagging instance to use.
	 */
	public static Tagging getTagging() {
		return (Tagging) SeeMeContextFactory.getContext().getPlugInManager()
				.getPlugIn(Tagging.class);
	}

	/**
	 * Returns the tagging extension of an element.
	 * 
	 * @param el
	 *            element to look at
	 * @return Tagging extension of the element
	 */
	public static ElementExtension getTaggingExtension(Element el) {
		return el.getExtensibleComponent().getPersistentElementExtension(
				Tagging.class);
	}

	/**
	 * Helper method to retrieve tags for a tag cloud
	 * 
	 * @param tags
	 *            List of all tags
	 * @return map associating the weight with a tag
	 */
	public static HashMap<String, Integer> getTagWeights(List<String> tags) {
		HashMap<String, Integer> tagWeights = new HashMap<String, Integer>();
		for (String tag : tags) {
			// Counts occurrences: [a, b, a] gives a=2, b=1.
			if (tagWeights.containsKey(tag)) { // add +1 to weight
				int i = tagWeights.get(tag);
				tagWeights.put(tag, i + 1);
				LOGGER.debug("Added the " + (i + 1) + "th time");
			} else {
				tagWeights.put(tag, 1);
				LOGGER.debug("added");
			}
		}
		return tagWeights;
	}

	/**
	 * @param tag
	 *            tag to look for
	 * @param element
	 *            Element to check
	 * @return true if element has the tag
	 */
	private static boolean hasTag(String tag, Element element) {
		boolean hasTag = false;

		ElementExtension ext = getTaggingExtension(element);

		String ftagString = ext.getValue(FTAG);
		String tagString = ext.getValue(TAG);
		// Both fixed and free tags are split on single spaces and compared case-insensitively, so
		// "Foo" matches "foo".
		String[] fTags = ftagString.split(" ");
		String[] tags = tagString.split(" ");
		ArrayList<String> tagList = new ArrayList<String>();
		tagList.addAll(Arrays.asList(fTags));
		tagList.addAll(Arrays.asList(tags));
		for (String modelTag : tagList) {
			if (modelTag.toLowerCase().equals(tag.toLowerCase())) {
				hasTag = true;
			}
		}
		return hasTag;
	}

	/**
	 * Checks if there are tags stored in this element.
	 * 
	 * @param el
	 *            Element
	 * @return true if element contains at least one tag
	 */
	public static boolean isTagged(Element el) {
		boolean tagged = true;
		ElementExtension ext = getTaggingExtension(el);
		// An element counts as untagged only when both TAG and FTAG are empty or contain the
		// localized "tag.none.available" text.
		if ((ext.getValue(TAG).equals("") || ext.getValue(TAG).indexOf(
				SeeMeResourceGrabber.getText(Tagging.class,
						"tag.none.available")) != -1)
				&& (ext.getValue(FTAG).equals("") || ext.getValue(FTAG)
						.indexOf(
								SeeMeResourceGrabber.getText(Tagging.class,
										"tag.none.available")) != -1)) {
			tagged = false;
		}
		return tagged;
	}

	/**
	 * Removes the in-place editor for tags from the main view.
	 */
	public static void removeInPlaceEditor() {
		SeeMeContextFactory.getContext().getMainView().remove(editor);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Calls an InPlaceEditor for tags.
	 * 
	 * @param element
	 *            related to the InPlaceEditor container and tags which are
	 *            edited
	 * @param textContainer
	 *            TextContainer which an editor should be placed on
	 */
	public static void showInPlaceEditor(Element element,
			TextContainer textContainer) {
		editor = new TaggingInPlaceEditor(element, textContainer);
		// The editor is kept in a static field so removeInPlaceEditor can detach it later; a new
		// call replaces the previous reference.
		editor.setElement(element);
		editor.setTextContainer(textContainer);

		editor.start();
	}

	/**
	 * Sorts a list of tags and returns the sorted list
	 * 
	 * @param tagSet
	 *            list of all tags
	 * @return sorted list of all tags
	 */
	public static List<String> sortTagsByAlphabet(Map<String, Integer> tagSet) {
		List<String> sortedTags = new ArrayList<String>(tagSet.keySet());
		Collections.sort(sortedTags);
		return sortedTags;
	}

	/**
	 * Sorts a list of tags by number and returns the sorted list.
	 * 
	 * @param tagSet
	 *            list of all tags
	 * @return sorted list of all tags
	 */
	public static List<String> sortTagsByNumber(final Map<String, Integer> tagSet) {
		List<String> sortedTags = new ArrayList<String>(tagSet.keySet());
		Comparator<String> comp = new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				// Compares o2 to o1, so tags come out with the highest count first. Every key must
				// have a non-null count.
				return tagSet.get(o2).compareTo(tagSet.get(o1));
			}

		};
		Collections.sort(sortedTags, comp);
		return sortedTags;
	}

	/**
	 * Name for the key to store Fixed Tags persistent
	 */
	public static final String FTAG = "FTAG";

	/**
	 * Name of the snapshotextension
	 */
	public static final String SNAPSHOT_EXTENSION = "snapshotextension";
	/**
	 * Name for the key to store Tags persistent
	 */
	public static final String TAG = "TAG";
	/**
	 * Name of the boolean indicating if tags are already cleaned
	 */
	public static final String TAG_CLEANED = "TAG_CLEANED";
	/**
	 * Name for the boolean key indicated if ftags are visible
	 */
	public static final String VISIBLE = "visible";
	/**
	 * Logger object to print information on console
	 */
	private static final Logger LOGGER = Logger.getLogger(Tagging.class);
	/**
	 * editor to tag elements with
	 */
	private static TaggingInPlaceEditor editor = null;
	/**
	 * List of category names
	 */
	private List<String> catNames;

	/**
	 * inspector to interact
	 */
	TaggingInspector inspector;

	/**
	 * IEventCenter.
	 */
	@Resource
	private IEventCenter itsEventCenter;
	/**
	 * ProfileManager.
	 */
	@Resource
	private IProfileManager itsProfileManager;
	/** SeeMeFrame. */
	@Resource
	private SeeMeFrame itsSeeMeFrame;
	/**
	 * SeeMeProjectManager.
	 */
	@Resource
	private SeeMeProjectManager itsSeeMeProjectManager;

	/**
	 * flag if ftags on canvas are shown
	 */
	private boolean showFTags;

	/**
	 * list of categories
	 */
	public JComboBox tagCategories;
	/**
	 * controller to tag objects
	 */
	private TaggingController taggingController;
	/**
	 * list of all tags in the current category
	 */
	private JComboBox tagSelector;

	/**
	 * Method to be called when an editor is started.
	 */
	public void editorStarted() {

		initInspector();
		
		boolean automaticSearch = TaggingUtils.getSettingsStore().getBoolean(
				TaggingPrefPanel.SEARCH_ENABLED, false);
		if (automaticSearch) {
			LocalTagSearch.scanRoots();
		}
	}

	/**
	 * 
	 * Ensures that the tagged profile is active.
	 * 
	 */
	private void ensuredTaggedProfileActive() {
		Tagged p = new Tagged();
		// If the view profile is already a Queue, Tagged is appended only when not yet present;
		// otherwise the existing profile is wrapped in a new Queue with Tagged after it.
		Object viewProfile = itsProfileManager.getViewProfile();
		if( viewProfile instanceof Queue ) {
			Queue queue = (Queue) viewProfile;
		    IProfile[] profiles = queue.getProfiles();
			if( !ArrayUtils.contains(profiles, p)) {
				profiles = (IProfile[]) (IProfile[]) ArrayUtils.add(profiles, p);
				queue.setProfiles(profiles);
			}
		}
		else {
			viewProfile =  new Queue(new IProfile[] {(IProfile)viewProfile, p});
		}
		itsProfileManager.setViewProfile((IProfile)viewProfile);

	}

	/**
	 * Tags all fixed tags given in a whitespace separated string
	 *
	 * @param tagsWithSpaces
	 *            String of fixed tags names separated by whitespaces
	 * @param all
	 *            true if all selected objects should be tagged or false if
	 *            tagging should only happen for a single selected object
	 * @param group
	 *            true if nodes should be tagged as group with the given tags
	 * @param overwrite
	 *            flag if old tags should be overwritten
	 */
	@PlugInPublishedMethod
	public void fTag(String tagsWithSpaces, boolean all, boolean group,
			boolean overwrite) {
		LOGGER.debug("FTAG");
		String[] tags = tagsWithSpaces.split(" ");
		Model model = getCurrentModel();
		List<Element> elements = model.getAllSelectedElements();
		LOGGER.debug("FTAG found " + elements.size() + " selected elements");

		// With nothing selected the model itself is tagged; "all" and "overwrite" are passed on as
		// tagElements and overwrite.
		if (elements.size() == 0) { // When no object is selected, tag model
			fTag(tagsWithSpaces, model, all, overwrite);
		}
		// Overwriting clears tags, fixed tags and the visibility flag before the new tags are
		// added.
		if (overwrite) {
			for (Element element : elements) {
				deleteTagsOfElement(element);
			}
		}
		// Elements are tagged only when "all" is set or exactly one is selected, and only
		// BasicElements that lack the tag, so repeats are not stored twice.
		if (all || elements.size() == 1) {
			for (Element element : elements) {
				for (String tag : tags) {
					if (!hasTag(tag, element)
							&& element instanceof BasicElement) {
						tag(tag, true, element);
					}
				}
			}
		}
		ArrayList<String> list = new ArrayList<String>();
		for (String tag : tags) {
			list.add(tag);
		}
		// A group is created only for more than one selected element.
		if (elements.size() > 1 && group) {
			LOGGER.debug("Adding TagFroup");
			TagGroup.createElementGroup(model, elements, list, overwrite);
		}
	}

	/**
	 * Tags all fixed tags given in a whitespace separated string
	 *
	 * @param tagsWithSpaces
	 *            String of fixed tags names separated by whitespaces
	 * @param aModel
	 *            Model to tag
	 * @param tagElements
	 *            true if all elements should be tagged, too
	 * @param overwrite
	 *            flag if old tags should be overwritten
	 */
	public void fTag(String tagsWithSpaces, Model aModel, boolean tagElements,
			boolean overwrite) {
		CanvasConnector cc = aModel.getCanvasConnector();
		// Splits on a single space, the same as " ".
		String[] tags = tagsWithSpaces.split("\\ ");
		if (overwrite) {
			deleteTagsOfElement(aModel.getCanvasConnector());
		}
		for (String tag : tags) {
			tag(tag, false, cc);
		}
		List<String> tagList = new ArrayList<String>();
		for (int i = 0; i < tags.length; i++) {
			tagList.add(tags[i]);
		}
	}

	/**
	 * Returns a set of tags corresponding to a category
	 * 
	 * @param category
	 *            Category name to look for
	 * @return tags of the category as keys with empty values
	 */
	public Map<String, String> getCategory(String category) {
		LOGGER.debug("Cat called: " + category);
		Map<String, String> tags = new HashMap<String, String>();
		Map<String, Icon> tagMap = (Map) TaggingUtils.getTagMaps().get(category);
		Set<String> keys = tagMap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next instanceof String) {
				tags.put((String) next, "");
			}
		}
		return tags;
	}

	/**
	 * Retrieves all category names
	 * 
	 * @return List of all category name
	 */
	public List<String> getCategoryNames() {
		return catNames;
	}

	/**
	 * Retrieve the default category.
	 * 
	 * @return Default category with all names and corresponding icons
	 */
	public Map<String, Icon> getDefaultCategory() {
		return TaggingUtils.getFixedTags();
	}

	/**
	 * Returns a list of all words in the name of an element
	 * 
	 * @param el
	 *            element to examine
	 * @return List of names stored for this element
	 */
	public List<String> getNamesOfElement(Element el) {
		List<String> names = new ArrayList<String>();

		getTaggingExtension(el);
		String nameString = el.getName().getContent();
		String[] nameArray = nameString.split("\\ ");
		for (String name : nameArray) {
			if (!names.contains(name) && !name.isEmpty()
					&& !name.equalsIgnoreCase("")) {
				names.add(name);
			}
		}

		return names;
	}

	/**
	 * Returns a list of all names used in the currently selected model
	 * 
	 * @return List<String> of all names used in the model
	 */
	public List<String> getNamesOfModel() {
		List<String> names = new ArrayList<String>();
		Collection<Element> elements = itsSeeMeProjectManager
				.getCurrentModel() != null ? getCurrentModel().getAllElements()
				: null;
		if (elements != null) {
			for (Element el : elements) {
				List<String> elementTags = getNamesOfElement(el);
				names.addAll(elementTags);
			}
		}
		names.addAll(getNamesOfModelOnly());
		if (names.size() == 0) {
			names.add(getResourceGrabber().getText(Tagging.class,
					"tag.none.available"));
		}
		return names;
	}

	/**
	 * Returns a list of all names of the model itself (not of its elements)
	 * 
	 * @return List<String> of all names of the model itself
	 */
	public List<String> getNamesOfModelOnly() {
		List<String> names = new ArrayList<String>();
		// Always holds the model name, so this list has exactly one entry.
		names.add(getCurrentModel().getName());
		return names;
	}

	/**
	 * Returns the current model
	 * 
	 * @return Model to tag
	 */
	public Model getCurrentModel() {
		return itsSeeMeProjectManager.getCurrentModel().getModel();
	}

	/**
	 * Returns currently selected category
	 * 
	 * @return category
	 */
	public String getSelectedCategory() {
		String currentCat = (String) tagCategories.getSelectedItem();
		return currentCat;
	}

	/**
	 * Retrieve all elements belonging to a tag
	 * 
	 * @param tags
	 *            tags to look for
	 * @return List of all elements with at least one tag
	 */
	private List<Element> getTaggedElements(String[] tags) {
		List<Element> taggedElements = new ArrayList<Element>();
		Model model = getCurrentModel();
		List<Element> elements = model.getAllElements();
		for (Element element : elements) {
			for (String tag : tags) {
				LOGGER.debug("Looking for tag " + tag);
				// An element carrying several of the given tags is added once per matching tag.
				if (hasTag(tag, element) && element instanceof BasicElement) {
					taggedElements.add(element);
				}
			}
		}
		return taggedElements;
	}

	/**
	 * Returns a list of all tags of an element
	 * 
	 * @param el
	 *            element to examine
	 * @return List of tags stored for this element
	 */
	public List<String> getTagsOfElement(Element el) {
		List<String> tags = new ArrayList<String>();
		ElementExtension ext = getTaggingExtension(el);

		String ftagString = ext.getValue(FTAG);
		String[] ftagArray = ftagString.split("\\ ");
		for (String ftag : ftagArray) {
			// Skips duplicates, empty pieces from consecutive spaces and the literal "no tags
			// available" placeholder; fixed tags come before free tags.
			if (!tags.contains(ftag) && !ftag.isEmpty()
					&& !ftag.equalsIgnoreCase("")
					&& !ftag.equalsIgnoreCase("no tags available")) {
				tags.add(ftag);
			}
		}

		String tagString = ext.getValue(TAG);
		String[] tagArray = tagString.split("\\ ");
		for (String tag : tagArray) {
			if (!tags.contains(tag) && !tag.isEmpty()
					&& !tag.equalsIgnoreCase("")
					&& !tag.equalsIgnoreCase("no tags available")) {
				tags.add(tag);
			}
		}

		return tags;
	}

	/**
	 * Returns a list of all tags used in the currently selected model without
	 * those of the model itself
	 * 
	 * @return List<String> of all tags used in the model
	 */
	public List<String> getTagsOfElements() {
		List<String> tags = new ArrayList<String>();
		Collection<Element> elements = itsSeeMeProjectManager
				.getCurrentModel() != null ? getCurrentModel().getAllElements()
				: null;
		if (elements != null) {
			for (Element el : elements) {

				if (el instanceof BasicElement || el instanceof Relation) {
					List<String> elementTags = getTagsOfElement(el);
					tags.addAll(elementTags);
				}
			}
		}
		// When nothing is found the list holds the localized "tag.none.available" text instead of
		// being empty.
		if (tags.size() == 0) {
			tags.add(getResourceGrabber().getText(Tagging.class,
					"tag.none.available"));
		}
		return tags;
	}

	/**
	 * Returns a list of all tags used in the currently selected model including
	 * element tags and the model tag
	 * 
	 * @return List<String> of all tags used in the model
	 */
	public List<String> getTagsOfModel() {
		Collection<Element> elements = itsSeeMeProjectManager
				.getCurrentModel() != null ? getCurrentModel().getAllElements()
				: null;
		List<String> tags = new ArrayList<String>();
		if (elements != null) {
			for (Element el : elements) {
				List<String> elementTags = getTagsOfElement(el);
				tags.addAll(elementTags);
			}
		}
		if (tags.size() == 0) {
			tags.add(getResourceGrabber().getText(Tagging.class,
					"tag.none.available"));
		}
		return tags;
	}

	/**
	 * Returns a list of all tags used in the given model including
	 * element tags and the model tag
	 * 
	 * @param model
	 *            Model to examine
	 * @return List<String> of all tags used in the model
	 */
	public List<String> getTagsOfModel(Model model) {
		Collection<Element> elements = model.getAllElements();
		List<String> tags = new ArrayList<String>();
		if (elements != null) {
			for (Element el : elements) {
				List<String> elementTags = getTagsOfElement(el);
				tags.addAll(elementTags);
			}
		}
		if (tags.size() == 0) {
			tags.add(getResourceGrabber().getText(Tagging.class,
					"tag.none.available"));
		}
		return tags;
	}

	/**
	 * Returns a list of all tags of the model itself (not of its elements)
	 * 
	 * @return List<String> of all tags of the model itself
	 */
	public List<String> getTagsOfModelOnly() {
		List<String> tags = new ArrayList<String>();
		tags = getTagsOfElement(getCurrentModel().getCanvasConnector());
		return tags;
	}

	/**
	 * Returns a list of all tags used in the currently selected elements and of
	 * the model depending on the number of selected elements
	 * 
	 * @return List<String> of all tags used in the selected elements.
	 */
	@PlugInPublishedMethod
	public List<String> getTagsOfSelection() {

		List<String> tags = new ArrayList<String>();
		Collection<Element> selectedElements = getCurrentModel()
				.getAllSelectedElements();
		for (Element el : selectedElements) {
			List<String> elementTags = getTagsOfElement(el);
			tags.addAll(elementTags);
		}
		// With no selection the model's own tags are returned instead.
		if (selectedElements.size() == 0) {
			List<String> elementTags = getTagsOfElement(getCurrentModel()
					.getCanvasConnector());
			tags.addAll(elementTags);
		}
		if (tags.size() == 0) {
			tags.add(getResourceGrabber().getText(Tagging.class,
					"tag.none.available"));
		}
		return tags;
	}

	/**
	 * Construct the tags to present
	 *
	 * @param el
	 *            Element to get tags from
	 * @return String with tag information
	 */
	public String getTagStringOfElement(Element el) {
		String tags = "";
		Model model = getCurrentModel();
		Element cc = model.getCanvasConnector();
		ElementExtension ccExt = getTaggingExtension(cc);
		// The old tag format is converted once per model; the result is stored on the canvas
		// connector under TAG_CLEANED so later calls skip it.
		if (!ccExt.getBoolean(Tagging.TAG_CLEANED)
				|| !ccExt.containsKey(Tagging.TAG_CLEANED)) {
			ccExt.putBoolean(Tagging.TAG_CLEANED,
					convertOldTagFormat(model));
		}

		ElementExtension ext = getTaggingExtension(el);
		tags = ext.getValue(FTAG);
		// Result is "fixed free" joined by one space, e.g. "a b" and "c" give "a b c".
		tags += " ";
		tags += ext.getValue(TAG);

		return tags;
	}

	/**
	 * Selects all elements carrying one of the given tags
	 * 
	 * @param tags
	 *            Tags to look for, separated by whitespaces
	 */
	public void highlightTaggedElements(String tags) {
		String[] myTags = tags.split(" ");
		List<Element> elements = getTaggedElements(myTags);
		// delete selection
		getCurrentModel().deselectElements();
		ArrayList<Element> selectedElements = new ArrayList<Element>();
		for (Element element : elements) {
			selectedElements.add(element);
		}
		getCurrentModel().setSelectedElements(selectedElements);
		// paint canvas
		getCurrentModel().repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		TaggingUtils.prepare();
		initCatNames();

		itsEventCenter
				.addOpenedModelListListener(new ProfileActivationCheckOnLoad());

		// provide a profile
		getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
				new DefaultProfileProvider(new Tagged()), null);

		showFTags = true;

		JButton localTagSearchButton = new JButton();
		localTagSearchButton.setText("Übersicht lokaler Modelle");
		this.itsPlugInHost.getPlugInToolbar().add(localTagSearchButton);

		localTagSearchButton.addActionListener(new LocalTagSearchAction());
		
		// The inspector is built here only when the frame is already shown; otherwise
		// editorStarted builds it.
		if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible()){
			initInspector();
		}

		// provide the popup menu
		getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, this,
				null);
		getServiceManager().registerService(IPrefPanelProvider.SERVICE_NAME, new DefaultPrefPanelProvider(TaggingPrefPanel.class), null);
	}

	/**
	 * Initialize list of categories
	 */
	private void initCatNames() {
		catNames = new Vector<String>();
		Set<String> tagMapKeys = TaggingUtils.getTagMaps().keySet();
		Iterator<String> tagIter = tagMapKeys.iterator(); // iterator for maps
		while (tagIter.hasNext()) { // as long as we have tag maps
			String tagMapName = tagIter.next(); // retrieve the name of the tag
												// map
			LOGGER.debug("CatName: " + tagMapName);
			catNames.add(tagMapName); // add name to the cat name list
		}
		if (catNames != null) {
			LOGGER.debug("Names: " + catNames.size());
		} else {
			LOGGER.debug("CatName is it");
		}
		if (tagCategories != null) {
			tagCategories.removeAll();
		}

		tagCategories = new JComboBox(new DefaultComboBoxModel(
				catNames.toArray()));
		tagCategories.setName(getResourceGrabber().getText(Tagging.class,
				"tag.categories"));
		tagSelector = new JComboBox();
	}

	/**
	 * Initialize the Inspector
	 */
	private void initInspector() {
		inspector = new TaggingInspector();
		inspector.initInspector();
		LOGGER.debug("Adding inspector");

		InspectorPanel iPanel = 
				SeeMeContextFactory.getContext().getInspectorPanel();
		// The inspector is added before the listeners and init so the controller works on a
		// registered inspector.
		iPanel.addInspector(inspector);
		inspector.setBodyVisible(true);
		LOGGER.debug("Added inspector");
		initListeners();
		inspector.init();
		adaptOtherInspectors(null);

	}

	/**
	 * Initialize the Listeners
	 */
	private void initListeners() {
		this.taggingController = new TaggingController(this.inspector);
		SeeMeContextFactory.getContext().getEventCenter()
				.addOpenedModelListListener(this.taggingController);
		// Listens only to the model current at this moment; other models reach the controller
		// through the opened-model listener.
		SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel()
				.addChangeListener(this.taggingController);
	}

	/**
	 * Opens the single tag input dialog.
	 *
	 * @param parent
	 *            Parent frame.
	 * @param anElement
	 *            Element to work on.
	 * @param single
	 *            True if only one node should be tagged and false for all
	 *            selected
	 * @param model
	 *            Current model
	 * @param overwrite
	 *            flag if old dat should be overwritten
	 */
	@PlugInPublishedMethod
	public void openFTagDialog(Frame parent, Element anElement, boolean single,
			Model model, boolean overwrite) {
		FTaggingInput fti = new FTaggingInput(parent, anElement, single, model,
				overwrite);
		fti.setVisible(true);
	}

	/**
	 * Removes a category from the menu
	 * 
	 * @param text
	 *            cat name to remove
	 */
	public void removeCategoryName(String text) {
		tagCategories.removeItem(text);

	}

	/**
	 * Selects a category and fills the tag selector with its tags
	 * 
	 * @param category
	 *            category to select
	 */
	public void setCategory(String category) {
		String selCat = (String) tagCategories.getSelectedItem();
		LOGGER.debug("Old: " + selCat + " and new: " + category);
		// The combo box is updated only when the category differs, avoiding a redundant selection
		// event.
		if (!category.equals(selCat)) {
			tagCategories.setSelectedItem(category);
		}
		LOGGER.debug("Cat here: " + category);
		Map<String, Icon> map = (Map) TaggingUtils.getTagMaps().get(category);
		// An unknown category fails after the combo selection was already changed, listing the
		// known names.
		if (map == null) {
			throw new IllegalArgumentException("Unknown category: " + category
					+ ". try " + TaggingUtils.getTagMaps().keySet());
		}
		Set<String> keys = map.keySet();
		Iterator<String> iter = keys.iterator();
		tagSelector.removeAllItems();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next instanceof String) {
				String nextTag = (String) next;
				LOGGER.debug("Here: " + nextTag);
				tagSelector.addItem(nextTag);
			}
		}
	}

	@Override
	/**
	 * call when shutting down PlugIn
	 */
	public void shutdown() throws PlugInException {
		getServiceManager().unregisterService(
				IPrefPanelProvider.SERVICE_NAME,
				new DefaultPrefPanelProvider(TaggingPrefPanel.class));
		getServiceManager().unregisterService(IPopupPlugIn.SERVICE_NAME, this);
		SeeMeContextFactory.getContext().getEventCenter()
				.removeOpenedModelListListener(this.taggingController);
		SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel()
				.removeChangeListener(this.taggingController);
	}

	/**
	 * Method to tag an element.
	 * 
	 * @param tag
	 *            Tag to put.
	 * @param fTag
	 *            Flag showing whether tag is a fixed or free tag
	 * @param el
	 *            Element which to tag.
	 */
	private void tag(String tag, boolean fTag, Element el) {

		// Each tagging call makes sure the Tagged view profile is active so the new tag is drawn.
		ensuredTaggedProfileActive();

		ElementExtension ext = getTaggingExtension(el);
		if (el instanceof BasicElement || el instanceof CanvasConnector
				|| el instanceof Relation || el instanceof Modifier) {
			if (fTag) {
				String tags = ext.getValue(FTAG);
				// The localized "none available" placeholder is replaced rather than appended to;
				// otherwise the tag is added after a single space.
				if (tags.equalsIgnoreCase(getResourceGrabber().getText(
						Tagging.class, "tag.none.available"))) {
					ext.putValue(FTAG, tag);
				} else {
					ext.putValue(FTAG, (tags + " " + tag));
				}
			} else {
				String tags = ext.getValue(TAG);
				if (tags.equalsIgnoreCase(getResourceGrabber().getText(
						Tagging.class, "tag.none.available"))) {
					ext.putValue(TAG, tag);
				} else {
					ext.putValue(TAG, (tags + " " + tag));
				}
			}
		}
		// Tagging always makes the element's tags visible again, even if they were hidden.
		ext.putBoolean(VISIBLE, true); // make any tags visible

		el.getModel().repaint();
		// Requires the inspector to be initialized beforehand.
		inspector.init();

	}

	/**
	 * This method tags all selected elements with the tag chosen in the tag
	 * selector
	 */
	private void tagElement() {
		LOGGER.debug("Tagging");
		String tag = (String) tagSelector.getSelectedItem();
		List<Element> elements = getCurrentModel().getAllSelectedElements();
		LOGGER.debug("Size:" + elements.size());
		// Nothing is tagged when no tag is selected in the tag selector.
		if (tag != null) { // if a tag is selected
			for (Element el : elements) {
				// tag the object
				tag(tag, false, el);
				LOGGER.info(el.getName());
			}
		} else {
			LOGGER.debug("Nulltag");
		}
	}

	/**
	 * This method toggles the visibility of the tags of a single element on
	 * the canvas
	 * 
	 * @param el
	 *            ELement whose tags to toggle
	 */
	public void toggleShowFTags(Element el) {
		ElementExtension ext = getTaggingExtension(el);
		// Flips the element's own flag; a missing flag is read as whatever getBoolean returns for
		// absent keys.
		boolean visible = ext.getBoolean(VISIBLE);
		ext.putBoolean(VISIBLE, !visible);
		el.getModel().repaint();
	}

	/**
	 * This method toggles the visibility of the tags of the current model and
	 * all its elements
	 */
	public void toggleShowFTagsPerModel() {
		// The model-wide flag overrides every per-element visibility choice in the current model.
		showFTags = !showFTags;
		Model model = getCurrentModel();

		ElementExtension ext = getTaggingExtension(model.getCanvasConnector());
		ext.putBoolean(VISIBLE, showFTags);

		List<Element> elements = model.getAllElements();
		for (Element element : elements) {
			ElementExtension elementExt = getTaggingExtension(element);
			elementExt.putBoolean(VISIBLE, showFTags);
		}
		model.repaint();

	}

	/**
	 * Adds a new category to the menu
	 * 
	 * @param name
	 *            category to add
	 */
	public void addCategoryName(String name) {
		tagCategories.addItem(name);
	}

	/**
	 * Creates the menu for tags
	 * 
	 * @param object
	 *            object for which the menu is built
	 * @param tool
	 *            tool which should be used for tagging
	 * @param popupMenu
	 *            popup menu which to put the tagging menu into
	 */
	@Override
	public void buildCanvasPopupMenu(Element object, short tool,
			JComponent popupMenu) {
		// Tagging menu
		JMenu tagMenu = new JMenu(
				getResourceGrabber().getText(Tagging.class, "tag.menu"));

		// Tagging Element
		JMenuItem tagElementItem = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.tag"));
		tagElementItem.addActionListener(new FTaggingInputMenuAction(object));
		tagMenu.add(tagElementItem);

		// Tagging Model
		JMenuItem tagModelItem = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.model"));
		tagModelItem
				.addActionListener(new FTaggingModelInputMenuAction(object));
		tagMenu.add(tagModelItem);

		tagMenu.addSeparator();

		// Edit tags
		JMenuItem editTagsItem = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.edit.element"));
		editTagsItem.addActionListener(new TagEditItemMenuAction(object));
		tagMenu.add(editTagsItem);

		// Edit tags model
		JMenuItem editTagsModel = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.edit.model"));
		editTagsModel.addActionListener(new TagEditModelMenuAction(object
				.getModel()));
		tagMenu.add(editTagsModel);

		tagMenu.addSeparator();

		// Show tags
		JMenuItem showTagsItem = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.show.element"));
		showTagsItem.addActionListener(new TagListMenuAction(object));
		tagMenu.add(showTagsItem);

		// Show all tags for model
		JMenuItem showTagsModel = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.show.model"));
		showTagsModel.addActionListener(new TagListModelMenuAction(object
				.getModel()));
		tagMenu.add(showTagsModel);

		// Show model tags
		JMenuItem showTagsAll = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.show.all"));
		showTagsAll.addActionListener(new TagListAllMenuAction(object
				.getModel()));
		tagMenu.add(showTagsAll);

		tagMenu.addSeparator();

		// hide and show tags
		JMenu hideShowMenu = new JMenu(getResourceGrabber().getText(
				Tagging.class, "tag.hide.show"));

		// hide and show tags for element
		JMenuItem hideShowElement = new JMenuItem(getResourceGrabber()
				.getText(Tagging.class, "tag.hide.show.element"));
		hideShowElement
				.addActionListener(new ToggleShowFTagsPerElementMenuAction(
						object));

		// hide and show tags for model
		JMenuItem hideShowModel = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.hide.show.model"));
		hideShowModel
				.addActionListener(new ToggleShowFTagsPerModelAction());

		hideShowMenu.add(hideShowElement);
		hideShowMenu.add(hideShowModel);
		tagMenu.add(hideShowMenu);

		tagMenu.addSeparator();

		// views based on tags
		JMenu viewMenu = new JMenu(getResourceGrabber().getText(Tagging.class,
				"tag.view.menu"));

		JMenuItem editViews = new JMenuItem(getResourceGrabber().getText(
				Tagging.class, "tag.view.menu.edit"));
		editViews.addActionListener(new EditViewAction());
		viewMenu.add(editViews);

		tagMenu.add(viewMenu);

		popupMenu.add(tagMenu);
	}

	/**
	 * Convert old tag persistence into this new version
	 * 
	 * @param model
	 *            Model to work on
	 * @return true for successful conversion
	 */
	private boolean convertOldTagFormat(Model model) {
		LOGGER.debug("... converting old tags format ... ");
		List<Element> elements = model.getAllElements();
		for (Element element : elements) {
			Collection<Specifing> specs = element.getAllSpecifications();
			for (Specifing spec : specs) {
				boolean ftag = false;
				// Tag specifications of the old format, matched case-insensitively, are moved into
				// the tagging extension and then deleted from the element.
				if (spec.getKey().equalsIgnoreCase("TAG")
						|| spec.getKey().equalsIgnoreCase("FTAG")) {
					String tagType = spec.getKey();
					String tagValue = spec.getValue();
					if (tagType.equalsIgnoreCase("FTAG")) {
						ftag = true;
					}
					tag(tagValue, ftag, element);
					element.deleteSpecification(spec);
					LOGGER.debug("Changed format for tag " + tagValue
							+ " on element " + element.getName());
				}
			}
		}
		// Always reports success; the flag only prevents repeating the conversion.
		return true;
	}

	/**
	 * Deletes all tags of an element
	 * 
	 * @param el
	 *            element to work on
	 */
	private void deleteTagsOfElement(Element el) {
		ElementExtension ext = getTaggingExtension(el);
		ext.removeKey(Tagging.FTAG);
		ext.removeKey(Tagging.TAG);
		// Visibility is removed too, so a cleared element falls back to its default visibility.
		ext.removeKey(VISIBLE);
	}
	
	public void setSeeMeFrame(SeeMeFrame seeMeFrame) {
		this.itsSeeMeFrame = seeMeFrame;
	}
	
	public SeeMeFrame getSeeMeFrame() {
		return itsSeeMeFrame;
	}

}
