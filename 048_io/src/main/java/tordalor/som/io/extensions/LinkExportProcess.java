/*
 * Collects the link attributes of the exported model into a Link extension. processExport0 scans
 * the attributes of every exported relation, then of every base element, and resolves each one
 * through the triple store to its SMS specification. For link-typed specifications it adds an
 * MLink carrying the attribute's SOM ID, destination and application. The filled Link object is
 * attached to the extensions at the end; initProcess must have created it before that.
 */
package tordalor.som.io.extensions;

import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

import tordalor.som.io.Triple;
import tordalor.som.model.core.Link;
import tordalor.som.model.core.Link.MLink;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MRelation;

public class LinkExportProcess extends AbstractExportProcessBase
{
    private Link jLink;
    
    public LinkExportProcess()
    {
        itsName = "Links";
    }

    @Override
    public int getComplexity()
    {
        return 5;
    }
    @Override
    public void initProcess()
    {
        jLink = getObjectFactory().createLink();
    }

    @Override
    public void processExport0()
    {
        for (MRelation jRel : getExportProcess().getExportedJModel().getMRelation())
        {
            for (MAttribute jAtt : jRel.getMAttribute())
            {
                doLink(jAtt);
            }
        }
        for (MBaseElement jBE : getExportProcess().getExportedJModel().getMBaseElement())
        {
            for (MAttribute jAtt : jBE.getMAttribute())
            {
                doLink(jAtt);
            }
        }
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jLink);
    }
    
    /**
     * Returns the new MLink, or null when the attribute is not a link; the callers in this class
     * ignore the return value. The cast to Specifing requires each exported attribute's triple to
     * hold one.
     */
    private MLink doLink(MAttribute jAtt)
    {
        Triple triple = getTripleStore().getByJaxbElement(jAtt);
        Specifing spec = (Specifing) triple.getSmsElement();
        MLink mLink = null;
        // Only link-typed specifications are cast to LinkSpecification, so other attribute kinds
        // add no entry.
        if (AttributeTypes.isLink(spec.getType()))
        {
            mLink = new MLink();
            mLink.setElementRef(triple.getSomID());
            mLink.setTarget(((LinkSpecification) spec).getDestination());
            mLink.setApplication(((LinkSpecification) spec).getApplication());
            jLink.getMLink().add(mLink);
        }
        return mLink;
    }

}
