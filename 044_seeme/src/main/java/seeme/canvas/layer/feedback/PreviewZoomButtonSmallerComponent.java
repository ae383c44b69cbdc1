/*
 * Third button in the column on a preview container; each press lowers the presentation zoom
 * factor by 0.1 unless that would leave it at 0.05 or below, then records an undo step and
 * repaints.
 */
package seeme.canvas.layer.feedback;

import java.awt.Rectangle;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class PreviewZoomButtonSmallerComponent extends PreviewButtonComponent {

    private static final long serialVersionUID = 1623821418891203439L;

    public PreviewZoomButtonSmallerComponent(Element kompositum, String imageUrl) {
        super(kompositum, imageUrl);
    }

    @Override
    public Rectangle getBounds(Element kompositum, Transformation transformation) {
        Rectangle bounds = new Rectangle();
        bounds.x = (int) transformation.toView(kompositum.getX()) + 5;
        // Two button slots of 18 plus a 3 pixel gap below the top offset; for a container at view
        // y 40, the top is 40 + 5 + 42 = 87.
        bounds.y = (int) transformation.toView(kompositum.getY()) + 5 + 2 * (SEITENLAENGE + 3);
        bounds.width = SEITENLAENGE;
        bounds.height = SEITENLAENGE;
        return bounds;
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
          double zf = container.getPresentation().getZoomfactor();
           // Each click subtracts 0.1 as long as the factor stays above zero; 0.05 rather than 0
           // so that the rounding left after ten steps from 1.0 does not count as above zero.
           if (zf - 0.1 > 0.05) {
               zf-=0.1;
           }
           // The factor is set and an undo step recorded even when nothing changed, for example at
           // 0.1.
           container.getPresentation().setZoomfactor(zf);

           SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
                   event.getModel());
          
           event.getModel().repaint();
       
    }

}
