/*
 * In-place editor panel that sits over an element on the main view: a small Tags button that opens
 * the tag dialog, and a text field showing the element's tags separated by spaces. The static
 * create methods build the panel, bind it to an element and its text container, and call start,
 * which places and fills it and adds it to the view. Ctrl+Enter, or a focus loss to anything but
 * the button, ends editing once, writing changed tags back through the tagging plugin and removing
 * the panel.
 */
package tordalor.tagging.ui.input;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import plugins.Tagging;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * In-place editor for the tags of an element.
 * 
 */
public class TaggingInPlaceEditor extends JPanel {

	private static final long serialVersionUID = -4184118146908105822L;

	/**
	 * Element and text container are static, so they are shared by all editors; the button action
	 * and finishEditing act on whichever element was set last.
	 */
	static Element itsElement;
	static TextContainer itsTextContainer;
	JTextField textField;
	JButton editDialogButton;
	JLabel tagLabel;
	/**
	 * Tag text as first shown, used by finishEditing to tell whether anything was edited.
	 */
	String shownTags;
	boolean newElement = false;
	/**
	 * Set on the first finish so that a later focus loss does not finish again.
	 */
	boolean finished = false;

	public static void createInPlaceEditor(final Element element, final TextContainer textContainer) {
		TaggingInPlaceEditor editor = null;
		editor = new TaggingInPlaceEditor(element, textContainer);
		editor.setElement(element);
		editor.setTextContainer(textContainer);
		editor.start();
	}

	public static void createInPlaceEditorForNewElement(final Element element, final TextContainer textContainer) {
		TaggingInPlaceEditor editor = null;
		editor = new TaggingInPlaceEditor(element, textContainer);
		editor.setElement(element);
		editor.setTextContainer(textContainer);
		editor.newElement = true;
		editor.start();
	}

	public TaggingInPlaceEditor(Element element, TextContainer textContainer) {
		// Null layout: children are placed with explicit bounds below.
		super(null);

		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();

		setElement(element);
		setTextContainer(textContainer);


		editDialogButton = new JButton("Tags");
		editDialogButton.setText("Tags");
		editDialogButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Tagging.getTagging().openFTagDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), itsElement, true, null, false);
			}

        });
		        
		
		add(editDialogButton);
		editDialogButton.setBounds(0, 0, 20,20);
		
		textField = new JTextField();
		textField.setVisible(true);
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (e.isControlDown())
						finishEditing();
					else
						checkBounds();
				} else
					checkBounds();
			}
			
		});
		textField.addFocusListener(new FocusAdapter() {
			
				// Moving focus to the Tags button keeps the editor open so the dialog can be used
				// alongside it.
				public void focusLost(FocusEvent e) {
					if(e.getOppositeComponent()!=editDialogButton){
						if(!finished)
							finishEditing();
					}
					
				}
			
		});
		add(textField);
		// The field sits 25 px right of the 20 px button and scales with zoom, e.g. 200 by 40 at
		// zoom 2.
		textField.setBounds(25, 0, (int) (100 * trans.getZoom()), (int) (20 * trans.getZoom()));
		
	}

	public boolean isOpaque() {
		return false;
	}

	public void setElement(Element element) {
		itsElement = element;
	}

	public void setTextContainer(TextContainer textContainer) {
		itsTextContainer = textContainer;
	}

	public void start(){
		
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		// Placed from the element's view bounds: e.g. bounds at (100, 50) with height 60 put the
		// panel at (120, 90), 20 px above the element's bottom edge.
		Rectangle bounds = trans.toView(itsElement.getBounds());
		bounds.x = bounds.x+20;
		bounds.y = bounds.y + bounds.height-20;
		setBounds(bounds);
		// The font follows the text container's face and style at 11 points times zoom, e.g. 22 at
		// zoom 2.
		Font font = new Font(itsTextContainer.getFontName(), itsTextContainer.getFontStyle(), (int) (11 * trans.getZoom()));
		textField.setFont(font);
		String tags = Tagging.getTagging().getTagStringOfElement(itsElement);
		// show backslash separators as spaces
		tags = tags.replace('\\', ' ');		
		textField.setText(tags);
		shownTags = tags;
		// The panel is added to the main view itself and stays there until finishEditing removes
		// it.
		SeeMeContextFactory.getContext().getMainView().add(this);
		textField.selectAll();

	}

	private void checkBounds() {
		

	}

	private void finishEditing() {
		finished = true;
		// Edited tags replace the element's tags, as the Tags dialog does when it edits them.
		if (!textField.getText().equals(shownTags)) {
			// The model's selection is narrowed to this element before the tags are written.
			itsElement.getModel().deselectElements();
			itsElement.getModel().setSelectedElements(Collections.singletonList(itsElement));
			// Whitespace is collapsed before writing, e.g. " a  b " is passed as "a b".
			Tagging.getTagging().fTag(StringUtils.join(StringUtils.split(textField.getText()), " "), false, false, true);
		}
		// Removal and repaint happen whether or not the tags changed.
		SeeMeContextFactory.getContext().getMainView().remove(this);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

}
