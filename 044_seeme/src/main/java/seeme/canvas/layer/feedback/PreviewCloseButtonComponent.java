/*
 * Button at the preview container's top-left corner that deletes the container through a
 * DeleteElementsMessage, repaints the model and records an undo step.
 */
package seeme.canvas.layer.feedback;

import java.awt.Rectangle;
import java.util.ArrayList;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.controller.message.DeleteElementsMessage;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class PreviewCloseButtonComponent extends PreviewButtonComponent {

    private static final long serialVersionUID = -1508216897217379091L;

    public PreviewCloseButtonComponent(Element kompositum, String imageUrl) {
        super(kompositum, imageUrl);
    }

    @Override
    public Rectangle getBounds(Element kompositum, Transformation transformation) {
        Rectangle bounds = new Rectangle();
        // Offset 5 pixels right and down from the container's corner after conversion to view
        // coordinates; for example, a container at view (100, 40) gives a button at (105, 45).
        bounds.x = (int) transformation.toView(kompositum.getX()) + 5;
        bounds.y = (int) transformation.toView(kompositum.getY()) + 5;
        bounds.width = SEITENLAENGE;
        bounds.height = SEITENLAENGE;
        return bounds;
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
        ArrayList<Element> delete = new ArrayList<Element>();
        delete.add(container);
        DeleteElementsMessage deleteMessage = new DeleteElementsMessage(delete);
        // The repaint and the undo step come only after the deletion message is processed, so the
        // step is taken once the container is gone.
        event.getModel().getMessageController().process(deleteMessage);
     
        event.getModel().repaint();
         SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
                 event.getModel());
    }

}
