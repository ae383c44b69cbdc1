package tordalor.som.io;

import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import seeme.model.structure.Element;

import tordalor.som.model.core.MModel;

/**
 * Helpers shared by the SOM import and export processes.
 */
public final class SOMUtils {

    /**
     * somID of the environment, that is the canvas connector of a model.
     */
    public static final String SOMID_ENV = "env";

    /**
     * Created on first use; a JAXB context is thread-safe and can be shared.
     */
    private static JAXBContext theJAXBContext;

    /**
     * Static helpers only, so no instances are made.
     */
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
                // Recursing before adding puts a child's descendants ahead of the child. For A
                // containing B containing C, the result is C, B, because A is the start and is not
                // added.
                getVisibleChildsFirst(child, aResult);
                aResult.add(child);
            }
        }
        return aResult;
    }

    /**
     * @return the JAXB context of the SOM document classes (package of {@link MModel}).
     * @throws JAXBException if the context cannot be created
     */
    static synchronized JAXBContext getJAXBContext() throws JAXBException {
        // The method holds the class lock, so only one context is ever built even when callers
        // arrive on several threads.
        if (theJAXBContext == null) {
            // The class loader is given explicitly: within a plug-in the thread's context class
            // loader need not see the SOM classes.
            theJAXBContext = JAXBContext.newInstance(MModel.class.getPackage().getName(),
                    MModel.class.getClassLoader());
        }
        return theJAXBContext;
    }
}
