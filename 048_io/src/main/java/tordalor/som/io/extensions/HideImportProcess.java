/*
 * Restores element hide states from an imported Hide extension. Before the base structure is
 * built, it indexes each HideStatus by its element reference in hidestates. After the base
 * structure exists, it collects the model's visible elements from the canvas connector with
 * children first. For each eligible element whose SOM ID is in that map, it builds a
 * HideStatusOfElement, then applies the whole list to the model in one restore call. Both passes
 * do nothing when no Hide extension was set.
 */
package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.io.export.ImportException;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.hideable.HideStatusOfElement;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.utils.sort.After;

import tordalor.som.SOMException;
import tordalor.som.io.SOMUtils;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Hide;
import tordalor.som.model.core.Hide.HideStatus;

public class HideImportProcess extends AbstractImportProcessBase
{
    private static final Logger LOGGER = Logger.getLogger(HideImportProcess.class);
    private Hide jHide;
    /**
     * Keyed by the SOM ID of the element. If the file lists the same reference twice, the last
     * status read wins.
     */
    public Map<String, HideStatus> hidestates = new HashMap<String, HideStatus>();
    
    public HideImportProcess()
    {
        itsName = "Hide";
    }

    @Override
    public int getComplexity()
    {
        return 2;
    }

    @Override
    public Class<? extends Object> getDataType()
    {
        return Hide.class;
    }

    @Override
    public void setExtension(Object aObject)
    {
        jHide = (Hide) aObject;
    }
    
    @Override
    @After(id=SnapshotsImportProcess.class)
    public void processImportBeforeBaseStructure() throws ImportException, SOMException
    {
        if (jHide != null)
        {
            for (HideStatus hidestat : jHide.getHideStatus())
            {
                hidestates.put(hidestat.getElementRef(), hidestat);
            }
        }
    }
    
    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException
    {
        if (jHide != null)
        {
            // getVisibleChildsFirst receives the canvas connector and a new empty Vector. Its
            // result fixes the order in which the states are listed for the restore.
            List<Element> childsFirst = SOMUtils.getVisibleChildsFirst(itsSmsModel.getCanvasConnector(), new Vector<Element>());

            HideStatusOfModel hsom = new HideStatusOfModel();
            Vector<HideStatusOfElement> hidestateslist = new Vector<HideStatusOfElement>();
            for (Element e : childsFirst)
            {
                // Segment lines, vertical segment lines, text containers and way points are left
                // out, so no hide state is restored for them even if the file lists their IDs.
                if ((!(ElementTypes.isSegmentLine(e))) && (!(ElementTypes.isVerticalSegmentLine(e))) && (!(ElementTypes.isTextContainer(e))) && (!(ElementTypes.isWayPoint(e))))
                {
                    // An IllegalStateException for one element is logged as a warning and only
                    // that element is skipped; the loop continues.
                    try
                    {
                        Triple et = getTripleStore().getBySmsElement(e);
                        String sid = et.getSomID();
                        // Elements without a stored status are not put into the list at all.
                        if (hidestates.containsKey(sid))
                        {
                            HideStatus hs = hidestates.get(sid);
                            HideStatusOfElement hsoe = new HideStatusOfElement(e, hs.isHiddenAsChild(), hs.isHiddenExclusive(), hs.isHiddenByBacksnap());
                            hidestateslist.add(hsoe);
                        }
                    }
                    catch (IllegalStateException ise)
                    {
                        LOGGER.warn(ise);
                    }
                }

            }
            // The restore runs once with the complete list after the loop, not once per element.
            hsom.setHideStatesList(hidestateslist);
            hsom.restoreHideStateOfModel(itsSmsModel);

        }
    }

}
