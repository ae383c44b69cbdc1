package tordalor.tagging.ui;

import java.awt.Font;
import java.awt.Frame;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import plugins.Tagging;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeDialog;

/**
 * Diese Klasse gibt alle Tags aus, die zu einem bestimmten Element des Models zugeordnet sind.
 * Hauptsächlicher Zweck dieser Klasse ist die Anzeige der Tags in einem eigenen Frame.
 */
public class TagList extends SeeMeDialog{
	private static final Logger LOGGER = Logger.getLogger(TagList.class);

	private static final long serialVersionUID = 1998727929458748955L;

	private List<String> itsTags;
	
	public TagList (Frame aParent, List<String> tags) {
		super(aParent, true, SeeMeDialog.ICON_INFO, 1);
		itsTags = tags;
		setTitle(SeeMeResourceGrabber.getText(Tagging.class, "tag.showTags"));
		initGUI();
	}
	
	
	private void initGUI() {
		JTextArea tagListing = new JTextArea();
		Font font = new Font("SansSerif", Font.BOLD, 12);
		tagListing.setFont(font);
		for(Iterator<String> iter = itsTags.iterator(); iter.hasNext();) {
			String tag = iter.next();
			String text = tagListing.getText();
			// Skips null entries and the literal text "null" in any letter case, so those never
			// appear in the listing.
			if (tag != null && !tag.equalsIgnoreCase("null")) {
				text += tag;
				text += " ";
			}
			// Rebuilds the text from the current contents on each step; tags are joined by single
			// spaces, with a trailing space after the last one.
			tagListing.setText(text);
		}
		tagListing.setEditable(false);
		tagListing.setWrapStyleWord(true);
		tagListing.setLineWrap(true);
		
		super.setPanel(new JScrollPane(tagListing));
		
	}
}
