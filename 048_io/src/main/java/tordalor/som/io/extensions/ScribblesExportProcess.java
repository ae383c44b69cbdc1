/*
 * Exports freehand scribbles into a Scribbles extension. processExport0 walks every element of the
 * SMS model. For each scribble container it builds an MScribbleContainer with the container's
 * bounds, tied to the SOM ID of the element it belongs to. That container holds one MScribble with
 * every stroke, its color and its points. The filled Scribbles object is then attached to the
 * exported model's extensions; initProcess must have created it first. createScribbles is public
 * and appends to the same Scribbles object on every call.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Point2D;
import java.util.List;

import seeme.commons.Toolbox;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;

import tordalor.som.model.core.Scribbles;
import tordalor.som.model.core.Scribbles.MScribbleContainer;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble.MScribbleStroke;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint;

public class ScribblesExportProcess extends AbstractExportProcessBase
{
    private Scribbles jScribbles;

    public ScribblesExportProcess()
    {
        itsName = "Scribbles";
    }

    @Override
    public int getComplexity()
    {
        return 1;
    }

    @Override
    public void initProcess()
    {
        jScribbles = getObjectFactory().createScribbles();
    }

    @Override
    public void processExport0()
    {
        createScribbles(getExportProcess().getSmsModel());
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jScribbles);
    }
    
    public void createScribbles(Model model)
    {
        // Every element of the model is checked, not only top-level ones, so nested scribble
        // containers are found as well.
        List<Element> elements = model.getAllElements();
        for (Element element : elements)
        {
            if(ElementTypes.isScribbleContainer(element))
            {
                // erfasse alle Umrandungen (scribble) und deren Strokes(zeichenlinie) und Points(zeichenpunkte)
                ScribbleContainer smsScribbleContainer = (ScribbleContainer) (Object) element; // der Rahmen der Umrandung
                Element parent = element.getParent();
                if (ElementTypes.isTextContainer(parent)) // bei TextContainer den parent um 1 nach oben holen
                    parent = parent.getParent();
                // The owner must have a triple in the store. ScribblesImportProcess resolves this
                // ID with getBySomID to find the element again. Example: a scribble whose parent
                // is the text container of element E is stored under E's SOM ID.
                String parentId = getExportProcess().getTripleStore().getBySmsElement(parent).getSomID(); // Zuordnung des Scribbles zu dem Element
                MScribbleContainer jScribbleContainer = new MScribbleContainer();
                jScribbleContainer.setElementRef(parentId);
                // The four bounds are copied unchanged; the import sets the same four values on
                // the rebuilt container.
                jScribbleContainer.setHeight(smsScribbleContainer.getHeight());
                jScribbleContainer.setWidth(smsScribbleContainer.getWidth());
                jScribbleContainer.setX(smsScribbleContainer.getX());
                jScribbleContainer.setY(smsScribbleContainer.getY());
                
                // und sein Inhalt
                Scribble smsScribble = smsScribbleContainer.getScribble();
                MScribble jScribble = new MScribble();
                // The relative flag lets the import choose between setRelative and setAbsolute.
                jScribble.setRelative(smsScribble.isRelative());
                for(ScribbleStroke smsScribbleStroke : smsScribble.getStrokes())
                {
                    MScribbleStroke jScribbleStroke = new MScribbleStroke();
                    // The color is written as a string with Toolbox.toString; the import turns it
                    // back with Toolbox.toColor.
                    jScribbleStroke.setColor(Toolbox.toString(smsScribbleStroke.getColor()));
                    // Points are appended in the stroke's own order, and the import adds them back
                    // in the same order.
                    for(Point2D.Double smsStrokePoint : smsScribbleStroke.getPoints())
                    {
                        MStrokePoint jStrokePoint = new MStrokePoint();
                        jStrokePoint.setX(smsStrokePoint.getX());
                        jStrokePoint.setY(smsStrokePoint.getY());
                        jScribbleStroke.getMStrokePoint().add(jStrokePoint);
                    }
                    jScribble.getMScribbleStroke().add(jScribbleStroke);
                }
                jScribbleContainer.setMScribble(jScribble);
                jScribbles.getMScribbleContainer().add(jScribbleContainer);
            }
        }
    }
}
