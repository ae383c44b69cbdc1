package tordalor.presentator.tree;

import java.util.ArrayList;
import java.util.Iterator;

/***********************************************************************
 * This class stands for all elements in the
 * Presentator tree where an position is needed. E.g. Actions,
 * States, Entities (Actor, Artefact ...), or an CompositeCircle.
 ***********************************************************************/
public class PTreeBasicElement extends PTreeEntityOnRelation {

	// Information saved below the tree element

	/**
	 * Information saved below the Tree element - whether
	 * it is enclosed in a another tree element or not.
	 */
	private int embedLevel = 0;

	/**
	 * Information saved below the Tree element - the geometrics of
	 * the tree element.
	 * <br>[x1, y1, x2, y2].
	 */
	private double [] geometrics = new double[4];

	/**
	 * Information saved below the Tree element - all neighbours from
	 * the element to others.
	 */
	private ArrayList<Long> neighbours;

	/**
	 * Information saved below the Tree element - the modifier
	 * saved as PID.
	 */
	private long modifier;


	/**
	 * This Constructor initializes the Objects to zero values.
	 */
	public PTreeBasicElement() {

		// This array shadows the one in PTreeEntityOnRelation, so the inherited constructor fills
		// a separate array that this class never reads.
		geometrics[0] = 0.0;
		geometrics[1] = 0.0;
		geometrics[2] = 0.0;
		geometrics[3] = 0.0;

		// Neighbours are PIDs and may repeat, because addNeighbour does not check for an existing
		// entry.
		neighbours = new ArrayList<Long>();
		modifier = 0;
	}


    /**
     * Getter of the embedding level.
     *
     * @return The embedding level
     */
    public int getEmbedLevel() {
		return embedLevel;
	}


    /**
     * Setter of embedding level.
     *
     * @param embedLevel The embedding level
     */
    public void setEmbedLevel(int embedLevel) {
		this.embedLevel = embedLevel;
	}


    /**
     * Getter of geometrics.
     *
     * @return The geometrics of the element
     */
    @Override
    public double[] getGeometrics() {
		// The live array is returned, so writing into it moves the element without going through
		// setGeometrics.
		return geometrics;
	}


    /**
     * Getter of X1.
     *
     * @return The x1 of geometrics
     */
    @Override
    public double getX1() {
		return geometrics[0];
	}


    /**
     * Getter of Y1.
     *
     * @return The y1 of geometrics
     */
    @Override
    public double getY1() {
		return geometrics[1];
	}


    /**
     * Getter of X2.
     *
     * @return The x2 of geometrics
     */
    @Override
    public double getX2() {
		return geometrics[2];
	}


    /**
     * Getter of Y2.
     *
     * @return The y2 of geometrics
     */
    @Override
    public double getY2() {
		return geometrics[3];
	}


    /**
     * Setter of geometrics.
     *
     * @param geometrics The geometrics of the element
     */
    @Override
    public void setGeometrics(double [] geometrics) {
		// The caller's array is kept, not copied, and must hold at least four values or the x/y
		// getters throw.
		this.geometrics = geometrics;
	}


    /**
     * A new neighbour is added to the element.
     *
     * @param newNeighbourPID The PID of the new neighbour
     */
    public void addNeighbour(long newNeighbourPID) {

		neighbours.add(new Long(newNeighbourPID));
	}


    /**
     * Returns all neighbours the element has.
     *
     * @return All neighbours the element has
     */
    public Iterator<Long> getNeighbours() {

		return neighbours.iterator();
	}


    /**
     * Getter of modifier.
     *
     * @return The modifier of the element
     */
    public long getModifier() {
		return modifier;
	}

	/**
	 * The modifier is stored as a PID; 0 is the value before one is set.
	 */
	public void setModifier(long modifier) {
		this.modifier = modifier;
	}

}
