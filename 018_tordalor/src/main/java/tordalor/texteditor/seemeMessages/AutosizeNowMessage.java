/*
 * Resizes a model element to fit its displayed text. It autosizes the element, recomputes the
 * text's dimensions, and sets the element's size to the text size plus the gap between element and
 * text, counted on both sides. An id that does not resolve to an Element leaves element null, so
 * execute does nothing and returns true.
 */
package tordalor.texteditor.seemeMessages;

import seeme.controller.message.BasicMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-TextEditor")
public class AutosizeNowMessage extends BasicMessage {

	private static final long serialVersionUID = 3978987661077918771L;

	public AutosizeNowMessage(Model model, long id) {
		Object identifiable = model.getIdentifiable(id);
		if (identifiable instanceof Element) {
			element = (Element) identifiable;
		} else {
			element = null;
		}
	}

	public boolean execute() {
		int border = 0;
		if (element != null) {
			element.autosizeNow();
			TextContainer textContainer = null;
			if (element.getName() != null) {
				textContainer = element.getName().getDisplay();
			} else if ((Object) element instanceof Modifier) {
				textContainer = ((Modifier) (Object) element).getCondition()
						.getDisplay();
				border = 5;
			}
			if (textContainer != null) {
				textContainer.calculateStringDimension();
				int width = (int) textContainer.getWidth();
				int height = (int) textContainer.getHeight();
				if (border > 0) {
					textContainer.setX(textContainer.getX() + border);
					textContainer.setY(textContainer.getY() + border);
				}
				// Example: element x 10, text x 17 after any shift, text width 40 gives 40 + (17 -
				// 10) * 2 = 54, the same margin on both sides.
				element.setWidth(width + (textContainer.getX() - element.getX())
						* 2.0);
				element.setHeight(height
						+ (textContainer.getY() - element.getY()) * 2.0);
			}
		}
		return true;
	}

}
