/*
 * Writes the model's hide state into a Hide extension and keeps the live model's hide state intact
 * across the export. processExport0 attaches the Hide object to the exported model's extensions.
 * It then walks every SOM ID in the triple store and, through doHS, records one HideStatus per
 * hidden presentation target, using the export process's stored-markers so that each target is
 * written once. Finally it clears those markers and snapshots the model's hide state.
 * processExport1 restores that snapshot, so it must follow processExport0 on the same instance.
 */
package tordalor.som.io.extensions;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

import tordalor.som.io.Triple;
import tordalor.som.model.core.Hide;
import tordalor.som.model.core.Hide.HideStatus;

public class HideExportProcess extends AbstractExportProcessBase
{
    private static final Logger LOGGER = Logger.getLogger(HideExportProcess.class);
    private Hide jHide;
    private HideStatusOfModel hstatofmodel;
    
    public HideExportProcess()
    {
        itsName = "Hide";
    }
    
    @Override
    public int getComplexity()
    {
        return 5;
    }
    
    @Override
    public void initProcess()
    {
        jHide = getObjectFactory().createHide();
    }
    
    @Override
    public void processExport0()
    {
        Set<String> soms = getTripleStore().getAllSomIDs();
        // The Hide object is attached before it is filled. Entries that doHS appends afterwards
        // still reach the exported model, because the extension list holds this same instance.
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jHide);
        for (String somID : soms)
        {
            Triple triple = getTripleStore().getBySomID(somID);
            // Only triples whose SMS object is an Element can have a hide step list; other objects
            // are skipped.
            if (triple.getSmsElement() instanceof Element)
            {
                Element smsElement = (Element) triple.getSmsElement();
                if (smsElement == null) continue;
                doHS(triple);
            }
        }
        
        // Clearing happens only after the loop, because doHS relies on the markers throughout it
        // to avoid writing the same target twice.
        getExportProcess().clearHidestateStorageMarkers();
        hstatofmodel = new HideStatusOfModel();
        
        // The snapshot is taken from the current SMS model; processExport1 later puts exactly this
        // snapshot back onto the model.
        hstatofmodel.backupHideStateOfModel(getExportProcess().getSmsModel());
        
    }

    @Override
    public void processExport1()
    {
        hstatofmodel.restoreHideStateOfModel(getExportProcess().getSmsModel());

    }
    
    /**
     * For each hide step of the element and each presentation in it, resolves the presentation's
     * Kompositum to its triple and stores the three hidden flags under that triple's SOM ID.
     * Example: if two hide steps both present element X, only the first one's flags for X are
     * written. The second finds the marker that rememberHidestateAsStored set.
     */
    private void doHS(Triple triple)
    {
        HidestepList hsl = ((Element) triple.getSmsElement()).getHidestepList();
        
        if (hsl != null)
        {
            List<Hidestep> hsv = hsl.getHidesteps();
            for (Hidestep hs : hsv)
            {
                // 3 Booleans pro Presentation
                for (Presentation pres : hs.getPresentations())
                {
                    // An IllegalStateException raised in this block is only logged at debug level.
                    // That presentation is skipped and the loop goes on with the rest.
                    try
                    {
                        Triple tripleFromPresentation = getTripleStore().getBySmsElement(pres.getKompositum());
                        // prüfen, ob es bereits einen Eintrag für das hidden Element gibt, dann nicht
                        // hinzufügen

                        if (!(getExportProcess().isAllreadyStoredHidestate(tripleFromPresentation.getSmsElement())))
                        {
                            HideStatus hstat = new HideStatus();
                            hstat.setElementRef(tripleFromPresentation.getSomID());
                            hstat.setHiddenAsChild(pres.isHiddenAsChild());
                            hstat.setHiddenExclusive(pres.isHiddenExclusive());
                            hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
                            jHide.getHideStatus().add(hstat);

                            // Marking right after adding keeps the check above in step with what
                            // is already in jHide.
                            getExportProcess().rememberHidestateAsStored(tripleFromPresentation.getSmsElement());
                        }
                    }
                    catch (IllegalStateException ise)
                    {
                        LOGGER.debug(ise, ise);
                    }

                }
            }
        }
    }

}
