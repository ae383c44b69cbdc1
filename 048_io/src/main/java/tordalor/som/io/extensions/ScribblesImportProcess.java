/*
 * Rebuilds scribbles from an imported Scribbles extension once the base structure exists. For each
 * stored container it looks up the owning element by SOM ID. It builds a Scribble with the stored
 * relative or absolute mode and every stroke with its color and points. It then creates a
 * ScribbleContainer for that element through the factory method and applies the stored position
 * and size. Nothing happens when no extension was set.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Point2D;

import seeme.commons.Toolbox;
import seeme.commons.io.export.ImportException;
import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;

import tordalor.som.SOMException;
import tordalor.som.model.core.Scribbles;
import tordalor.som.model.core.Scribbles.MScribbleContainer;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble.MScribbleStroke;
import tordalor.som.model.core.Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint;

public class ScribblesImportProcess extends AbstractImportProcessBase
{
    private Scribbles jScribbles;

    public ScribblesImportProcess()
    {
        itsName = "Scribbles";
    }

    @Override
    public void setExtension(Object aObject)
    {
        jScribbles = (Scribbles) aObject;
    }
    
    @Override
    public Class<? extends Object> getDataType()
    {
        return Scribbles.class;
    }

    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException
    {
        if(jScribbles != null)
        {
            for(MScribbleContainer jScribbleContainer : jScribbles.getMScribbleContainer())
            {
                // Scribbles einlesen und in die Umrandung des zugeordneten Elementes schreiben
                Element parent = (Element) itsTripleStore.getBySomID(jScribbleContainer.getElementRef()).getSmsElement();
                MScribble jScribble = jScribbleContainer.getMScribble();
                Scribble smsScribble = new Scribble();
                
                // Exactly one of the two modes is set, following the boolean written by
                // ScribblesExportProcess.
                if(jScribble.isRelative())
                    smsScribble.setRelative();
                else
                    smsScribble.setAbsolute();
                
                for(MScribbleStroke jScribbleStroke : jScribble.getMScribbleStroke())
                {
                    // Toolbox.toColor reverses the Toolbox.toString conversion used on export.
                    ScribbleStroke smsScribbleStroke = new ScribbleStroke(Toolbox.toColor(jScribbleStroke.getColor()));
                    for(MStrokePoint jStrokePoint : jScribbleStroke.getMStrokePoint())
                    {
                        Point2D.Double smsStrokePoint = new Point2D.Double(jStrokePoint.getX(), jStrokePoint.getY());
                        // Points are added in file order, which keeps the stroke's drawing order.
                        smsScribbleStroke.addPoint(smsStrokePoint);
                    }
                    smsScribble.addStroke(smsScribbleStroke);
                }
                // The stored bounds are set after creation, so they replace whatever values
                // createScribbleContainer gives the new container.
                ScribbleContainer smsScribbleContainer = ScribbleContainer.createScribbleContainer(parent, smsScribble);
                smsScribbleContainer.setX(jScribbleContainer.getX());
                smsScribbleContainer.setY(jScribbleContainer.getY());
                smsScribbleContainer.setWidth(jScribbleContainer.getWidth());
                smsScribbleContainer.setHeight(jScribbleContainer.getHeight());
            }
        }
    }
}
