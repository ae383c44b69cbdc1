package seeme.plugin.proxies;

import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * plugInId names the plugin whose methods this proxy offers. The tag operations act on the current
 * selection, except the in-place editor ones.
 */
@PlugInDetail(plugInId="plugins.Tagging")
public interface plugins_Tagging extends PlugInProxy {
	/** tags the selected elements with the tags separated by spaces */
	public void fTag(String tagsWithSpaces, boolean all, boolean group, boolean overwrite);
	/** the tags of the selected elements */
	public List<String> getTagsOfSelection();
	/** shows the editor for the tags of the element on the text container */
	public void showInPlaceEditor(Element element, TextContainer textContainer);
	/** removes the editor shown by showInPlaceEditor */
	public void removeInPlaceEditor();
}
