package tordalor.tagging.ui.input;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Helpers of the tagging plug-in: its settings and the tag categories offered for tagging.
 * <p>
 * The fixed tags form the default category; they are kept in the settings
 * ({@link #FIXED_TAGS}, separated by spaces) and default to the texts' "tag.fixed" list.
 */
public class TaggingUtils {

	private static final Logger LOGGER = Logger.getLogger(TaggingUtils.class);

	/**
	 * Key of the setting holding the fixed tags, separated by spaces.
	 */
	public static final String FIXED_TAGS = "fixedTags";

	/**
	 * Icon shown with each fixed tag.
	 */
	private static final String TAG_ICON = "/plugins/tag_green.png";

	/**
	 * Tags by category name, in the order the categories were added.
	 */
	private static Map<String, Map<String, Icon>> tagMaps = new LinkedHashMap<String, Map<String, Icon>>();

	/**
	 * Builds the tag categories from the settings: the fixed tags form the default
	 * category. Called when the plug-in starts and when the fixed tags change.
	 */
	public static void prepare() {
		// Built aside and swapped in whole at the end, so getTagMaps never hands out a half-filled
		// map.
		Map<String, Map<String, Icon>> maps = new LinkedHashMap<String, Map<String, Icon>>();
		Map<String, Icon> fixedTags = new LinkedHashMap<String, Icon>();
		URL iconUrl = TaggingUtils.class.getResource(TAG_ICON);
		// Without the icon resource the tags are still listed, with a null icon.
		Icon icon = iconUrl != null ? new ImageIcon(iconUrl) : null;
		// Splits on whitespace and drops empty pieces: "open  closed" gives open and closed. A
		// repeated tag keeps its first place.
		for (String tag : StringUtils.split(getFixedTagString())) {
			fixedTags.put(tag, icon);
		}
		// The category is keyed by its translated name, and getFixedTags looks it up by the same
		// text.
		maps.put(SeeMeResourceGrabber.getText(Tagging.class, "tag.category.fixed"), fixedTags);
		tagMaps = maps;
		LOGGER.debug("Tag categories: " + tagMaps.keySet());
	}

	/**
	 * @return the fixed tags as stored in the settings, separated by spaces; the texts'
	 *         default list if none are stored
	 */
	public static String getFixedTagString() {
		return getSettingsStore().get(FIXED_TAGS, SeeMeResourceGrabber.getText(Tagging.class, "tag.fixed"));
	}

	/**
	 * @return the tags of every category by category name
	 */
	public static Map<String, Map<String, Icon>> getTagMaps() {
		return tagMaps;
	}

	/**
	 * @return the fixed tags (the default category) with their icons
	 */
	public static Map<String, Icon> getFixedTags() {
		// Null until prepare has run, since the map starts empty.
		return tagMaps.get(SeeMeResourceGrabber.getText(Tagging.class, "tag.category.fixed"));
	}

	/**
	 * @return the settings of the tagging plug-in
	 */
	public static SettingsStore getSettingsStore() {
		// Needs the editor context registered and the Tagging plug-in hosted by its plug-in
		// manager.
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(Tagging.class).getPlugInSettings();
	}
}
