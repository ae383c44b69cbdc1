package tordalor.presentator.tree;

/***********************************************************************
 * This class stands for all entities, who
 * are in the Laufstrasse.
 ***********************************************************************/
public class PTreeEntityOnRelation extends PTreeCanvasConnector {

	// Information saved below the tree element

	/**
	 * Information saved below the Tree element - the name of
	 * the tree element.
	 */
	private String name = "";


     /**
     * Information saved below the Tree element - the parent
     * (relation or entity) of the tree element.
     */
	private long parent = 0;


    /**
     * Information saved below the Tree element - whether
     * a mousehole is needed in the tree element or not.
     * This is necessary for representation.
     */
	private boolean mousehole = false;


    /**
     * Information saved below the Tree element - the geometrics of
     * the tree element.
     * <br>[x1, y1, x2, y2].
     */
	private double [] geometrics = new double[4];


    /**
     * This Constructor initializes the Objects to zero values.
     */
    public PTreeEntityOnRelation() {

        // PTreeBasicElement declares its own geometrics, so for that subclass this array stays
        // unused.
        geometrics[0] = 0.0;
        geometrics[1] = 0.0;
        geometrics[2] = 0.0;
        geometrics[3] = 0.0;
    }


    /**
     * Getter of the element name.
     *
     * @return The name of the element
     */
    public String getName() {
        return name;
    }


    /**
     * Setter of element name.
     *
     * @param elementName The name of the element
     */
    public void setName(String elementName) {
        // Null is accepted; the default name is the empty string.
        name = elementName;
    }


    /**
     * Getter of parent.
     *
     * @return The parent of the element
     */
    public long getParent() {
        return parent;
    }


    /**
     * Setter of parent.
     *
     * @param parent The parent of the element
     */
    public void setParent(long parent) {
        // The parent is held as a PID; 0 is the default before one is set.
        this.parent = parent;
    }


    /**
     * Getter of mouse hole.
     *
     * @return The mouse hole of the element
     */
    public boolean getMousehole() {
        return mousehole;
    }


    /**
     * Setter of mouse hole.
     *
     * @param mousehole The mouse hole of the element
     */
    public void setMousehole(boolean mousehole) {
        this.mousehole = mousehole;
    }


    /**
     * Getter of geometrics.
     *
     * @return The geometrics of the element
     */
    public double[] getGeometrics() {
        // The live array is returned; changes to it change this element's position.
        return geometrics;
    }


    /**
     * Getter of x1.
     *
     * @return The x1 of geometrics
     */
    public double getX1() {
        // Index order is [x1, y1, x2, y2]; x1 is index 0.
        return geometrics[0];
    }


    /**
     * Getter of y1.
     *
     * @return The y1 of geometrics
     */
    public double getY1() {
        return geometrics[1];
    }


    /**
     * Getter of x2.
     *
     * @return The x2 of geometrics
     */
    public double getX2() {
        return geometrics[2];
    }


    /**
     * Getter of y2.
     *
     * @return The y2 of geometrics
     */
    public double getY2() {
        return geometrics[3];
    }


    /**
     * Setter of geometrics.
     *
     * @param geometrics The geometrics of the element
     */
    public void setGeometrics(double[] geometrics) {
        // The caller's array is stored without a copy, and fewer than four entries make the
        // getters throw.
        this.geometrics = geometrics;
    }

}
