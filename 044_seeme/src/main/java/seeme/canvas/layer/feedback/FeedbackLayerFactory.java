/*
 * Lazily creates one canvas layer named Feedback and registers it with the context's layer manager
 * on first request; later calls return that same layer.
 */
package seeme.canvas.layer.feedback;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.system.SeeMeContextFactory;

public class FeedbackLayerFactory {


    private static CanvasLayer<LayerComponent> feedbackLayer;

    public static CanvasLayer<LayerComponent> getFeedbackLayer()
    {
        if (feedbackLayer==null)
        {
            feedbackLayer = new CanvasLayer<LayerComponent>();
            feedbackLayer.setName("Feedback");
            // Registration sits inside the null check, so this method adds the layer only once.
            SeeMeContextFactory.getContext().getLayerManager().addLayer(feedbackLayer);
        }
        return feedbackLayer;
    }
    
    
}
