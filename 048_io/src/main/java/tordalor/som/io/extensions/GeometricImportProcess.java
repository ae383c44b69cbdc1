/*
 * Reads the Geometric extension of an imported model in two passes. Before the base structure is
 * built, it indexes each position and each text style by the SOM ID of the element it refers to.
 * It keeps these in maps that the import process can reach through the getters, because
 * initProcess registers this object with it. After the base structure exists, it looks up each
 * text style's element in the triple store and copies an explicitly set key visibility onto that
 * element's display. setExtension must run before either pass, since both read jGeometric.
 */
package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.Map;

import seeme.commons.io.export.ImportException;
import seeme.model.structure.attributeable.Specifing;

import tordalor.som.SOMException;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Geometric;
import tordalor.som.model.core.Geometric.Position;
import tordalor.som.model.core.Geometric.TextStyle;

public class GeometricImportProcess extends AbstractImportProcessBase
{
    public static final int ID = 10;
    
    private Geometric jGeometric;
    /**
     * Keyed by element reference. A later entry with the same reference replaces the earlier one,
     * in this map and in the text style map.
     */
    private Map<String, Position> geo_poss = new HashMap<String, Position>();
    private Map<String, TextStyle> geo_textStyles = new HashMap<String, TextStyle>();
    
    public GeometricImportProcess()
    {
        itsName = "Geometric";
    }
    
    @Override
    public Class<? extends Object> getDataType()
    {
        return Geometric.class;
    }
    @Override
    public int getComplexity()
    {
        return 3;
    }
    @Override
    public void setExtension(Object aObject)
    {
        jGeometric = (Geometric) aObject;
    }
    
    public Map<String, Position> getGeoPositions()
    {
        return geo_poss;
    }
    
    public Map<String, TextStyle> getGeoTextStyles()
    {
        return geo_textStyles;
    }
    
    @Override
    public void initProcess()
    {
        // Hands this object to the owning import process, which is how the position and text style
        // maps become reachable from outside this class.
        itsImportProcess.setGeometricSubProcess(this);
    }
    
    @Override
    public void processImportBeforeBaseStructure() throws ImportException, SOMException
    {
        for (Position pos : jGeometric.getPosition())
        {
            getGeoPositions().put(pos.getElementRef(), pos);
        }
        
        for (TextStyle textStyle : jGeometric.getTextStyle())
        {
            getGeoTextStyles().put(textStyle.getElementRef(), textStyle);
        }
    }
    
    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException
    {
        // apply key visibility from the text styles to the imported elements
        for (TextStyle textStyle : jGeometric.getTextStyle())
        {
            // The referenced element must already have a triple, which is only true once the base
            // structure has been imported. The element is then cast to Specifing without a type
            // check.
            Triple triple = itsTripleStore.getBySomID(textStyle.getElementRef());
            Specifing el = (Specifing) triple.getSmsElement();
            // Only an explicitly set flag is applied; when it is unset, the element keeps its
            // current key visibility. Elements without a display are left untouched.
            if (textStyle.isSetKeyVisibility())
            {
                if (el.hasDisplay())
                    el.getDisplay().setKeyVisible(textStyle.isKeyVisibility());
            }
             
            // Records the style under its element reference again, in the same map the first pass
            // fills.
            getGeoTextStyles().put(textStyle.getElementRef(), textStyle);
        }
    }
    

}
