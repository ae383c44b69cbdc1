package tordalor.presentator.tree;

/***********************************************************************
 * This is the class for all modifiers (and uncertainties),
 * who are in the Laufstrasse.
 ***********************************************************************/
public class PTreeModifier extends PTreeElement {

	// Information saved below the tree element

	/**
	 * Information saved below the Tree element - the name of
	 * the tree element.
	 */
	private String name = "";


    /**
     * Information saved below the Tree element - a degree of
     * uncertainty.
     */
    private double uncertainty = -1;


    /**
     * Information saved below the Tree element - a description
	 * of uncertainty.
     */
    private String uncertaintyText = "";


    /**
     * Information saved below the Tree element - a description
	 * of an continuation condition.
     */
    private String conditionText = "";


    /**
	 * Information saved below the Tree element - whether
	 * it is enclosed in a another tree element or not.
     */
    private int embedLevel = 0;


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
    public PTreeModifier() {

        // Java already zeroes a new double array, so these assignments keep the same values.
        geometrics[0] = 0.0;
        geometrics[1] = 0.0;
        geometrics[2] = 0.0;
        geometrics[3] = 0.0;
    }


    /**
     * Getter of tree element name.
     *
     * @return The name of the element
     */
    public String getName() {
        return name;
    }


    /**
     * Setter of tree element name.
     *
     * @param elementName The name of the element
     */
    public void setName(String elementName) {
        // Null is accepted as the name; the default is the empty string.
        name = elementName;
    }

    /**
     * Getter of tree element uncertainty.
     *
     * @return The uncertainty of the element
     */
    public double getUncertainty() {
        // The default is -1, so a value of -1 means setUncertainty was never called with another
        // value.
        return uncertainty;
    }


    /**
     * Setter of tree element uncertainty.
     *
     * @param uncertainty The uncertainty of the element
     */
    public void setUncertainty(double uncertainty) {
        // No range is enforced; any double, including negatives and NaN, is stored.
        this.uncertainty = uncertainty;
    }


    /**
     * Getter of tree element uncertainty text.
     *
     * @return The uncertainty text of the element
     */
    public String getUncertaintyText() {
        return uncertaintyText;
    }


    /**
     * Setter of tree element uncertainty text.
     *
     * @param uncertaintyText The uncertainty text of the element
     */
    public void setUncertaintyText(String uncertaintyText) {
        // Null is stored as given; the text defaults to the empty string.
        this.uncertaintyText = uncertaintyText;
    }


    /**
	 * Getter of tree element condition text.
     *
     * @return The condition text of the element
	 */
	 public String getConditionText() {
        return conditionText;
    }


	/**
	 * Setter of tree element condition text.
     *
     * @param conditionText The condition text of the element
	 */
	 public void setConditionText(String conditionText) {
        // Null is stored as given; the text defaults to the empty string.
        this.conditionText = conditionText;
    }


    /**
     * Getter of embedding level.
     *
     * @return The embedding level of the element
     */
    public int getEmbedLevel() {
        return embedLevel;
    }


    /**
     * Setter of embedding level.
     *
     * @param embedLevel The embedding level of the element
     */
    public void setEmbedLevel(int embedLevel) {
        // No range is checked; 0 is the default.
        this.embedLevel = embedLevel;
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
        // The parent is stored as a PID; 0 is the default.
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
        // Defaults to false until set.
        this.mousehole = mousehole;
    }


    /**
     * Getter of geometrics.
     *
     * @return The geometrics of the element
     */
    public double[] getGeometrics() {
        // The internal array is returned, not copied, so callers can alter coordinates directly.
        return geometrics;
    }


    /**
     * Getter of x1.
     *
     * @return The x1 of geometrics
     */
    public double getX1() {
        // Layout is [x1, y1, x2, y2]; this reads index 0.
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
        // The array is kept by reference and needs four entries for the getters to work.
        this.geometrics = geometrics;
    }

}
