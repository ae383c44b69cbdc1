/*
 * Canvas popup plug-in that adds an "Element Help" item to an element's context menu; choosing it
 * shows the help text for that element and then clears the model's selection.
 */
package tordalor.presentator.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.model.structure.Element;

public final class ElementHelpPopup implements IPopupPlugIn {

    private static final class ShowElementHelpAction
    extends AbstractAction {
        private static final long serialVersionUID = -1869937407083482547L;
        private final Element itsElement;
        private ShowElementHelpAction(final Element aElement) {
            this.itsElement = aElement;
            this.putValue(NAME, "Element Help");
        }

        public void actionPerformed(final ActionEvent e) {
        	ElementInfo.showElementHelp(this.itsElement);
           // ElementInfo opens a modal dialog, so this deselect runs only after the user has
           // closed the help dialog.
           this.itsElement.getModel().deselectElements();
        }
    }

    public void buildCanvasPopupMenu(
            final Element element,
            final short tool,
            final JComponent popupMenu) {
        popupMenu.add(new JMenuItem(new ShowElementHelpAction(element)));
    }

   /**
    * {@inheritDoc}
    */
   public boolean equals(final Object aObj) {
      // Reflection-based equality: with no instance fields declared, every ElementHelpPopup equals
      // every other, which lets a freshly created instance stand for the registered one.
      return EqualsBuilder.reflectionEquals(this, aObj);

   }

   /**
    * @return hash code
    * {@inheritDoc}
    */
   public int hashCode() {
       return HashCodeBuilder.reflectionHashCode(this);
   }
}
