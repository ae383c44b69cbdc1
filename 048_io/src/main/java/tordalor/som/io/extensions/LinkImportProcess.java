/*
 * Indexes the MLink entries of an imported Link extension by element reference before the base
 * structure is built. initProcess hands this object to the import process, which can then read the
 * map through getLinkMap. When no Link extension is set, the map stays empty.
 */
package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.Map;

import seeme.commons.io.export.ImportException;
import seeme.utils.sort.After;

import tordalor.som.SOMException;
import tordalor.som.model.core.Link;
import tordalor.som.model.core.Link.MLink;

public class LinkImportProcess extends AbstractImportProcessBase
{
    private Link jLink;
    /**
     * Keyed by the attribute's SOM ID; a repeated reference keeps the last link read.
     */
    private Map<String, MLink> links = new HashMap<String, MLink>();
    
    public LinkImportProcess()
    {
        itsName = "Links";
    }
    
    public Map<String, MLink> getLinkMap()
    {
        return links;
    }

    @Override
    public void initProcess()
    {
        itsImportProcess.setLinksSubProcess(this);
    }
    
    @Override
    public void setExtension(Object extension)
    {
        jLink = (Link) extension;
    }
    
    @Override
    @After(id=GeometricImportProcess.class)
    public void processImportBeforeBaseStructure() throws ImportException, SOMException
    {
        if (jLink != null)
        {
            for (MLink link : jLink.getMLink())
            {
                getLinkMap().put(link.getElementRef(), link);
            }
        }
    }
    
    @Override
    public Class<? extends Object> getDataType()
    {
        return Link.class;
    }

}
