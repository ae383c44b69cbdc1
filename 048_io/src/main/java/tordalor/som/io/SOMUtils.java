package tordalor.som.io;

import java.util.Vector;

import seeme.model.structure.Element;

/**
 * Helpers shared by the SOM import and export processes.
 */
public final class SOMUtils {

    /**
     * somID of the environment, that is the canvas connector of a model.
     */
    public static final String SOMID_ENV = "env";

    private SOMUtils() {
    }

    /**
     * Collects the visible descendants of an element, each child before its parent (post-order),
     * so that children are handled before the elements that contain them. The start element
     * itself is not added, and the children of an invisible element are not visited.
     *
     * @param aParent element whose visible descendants are collected
     * @param aResult list to append to
     * @return aResult
     */
    public static Vector<Element> getVisibleChildsFirst(Element aParent, Vector<Element> aResult) {
        for (Element child : aParent.getChilds()) {
            if (child.isVisible()) {
                getVisibleChildsFirst(child, aResult);
                aResult.add(child);
            }
        }
        return aResult;
    }
}
