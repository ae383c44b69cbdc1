/*
 * Second button in the column on a preview container; each press raises the presentation zoom
 * factor by 0.1, then records an undo step and repaints.
 */
package seeme.canvas.layer.feedback;

import java.awt.Rectangle;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class PreviewZoomButtonBiggerComponent extends PreviewButtonComponent {

    private static final long serialVersionUID = -8458655985414523299L;
    
    public PreviewZoomButtonBiggerComponent(Element kompositum, String imageUrl) {
        super(kompositum, imageUrl);
    }

    @Override
    public Rectangle getBounds(Element kompositum, Transformation transformation) {
        Rectangle bounds = new Rectangle();
        bounds.x = (int) transformation.toView(kompositum.getX()) + 5;
        // Sits one button plus a 3 pixel gap below the close button; for a container at view y 40,
        // the top is 40 + 5 + 18 + 3 = 66.
        bounds.y = (int) transformation.toView(kompositum.getY()) + 5 + SEITENLAENGE + 3;
        bounds.width = SEITENLAENGE;
        bounds.height = SEITENLAENGE;
        return bounds;
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
       double zf = container.getPresentation().getZoomfactor();
       // No upper limit is applied to the factor.
       zf+=0.1;
       container.getPresentation().setZoomfactor(zf);
       SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
               event.getModel());
       event.getModel().repaint();
    }

}
