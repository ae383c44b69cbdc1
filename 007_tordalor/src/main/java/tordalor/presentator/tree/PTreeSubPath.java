package tordalor.presentator.tree;

/***********************************************************************
 * This is the class for all subpaths, who are in the
 * Laufstrasse. Subpaths are unidirectional partspaths from an bidirectional
 * path.
 ***********************************************************************/
public class PTreeSubPath extends PTreeElement {

	// Information saved below the tree element
	/**
	 * Information saved below the general class SubPath - the startelement
	 * of the fundamental unidirectional relation.
	 */
	private long startElement = 0;

	/**
	 * Information saved below the general class SubPath - the endelement
	 * of the fundamental unidirectional relation.
	 */
	private long endElement = 0;

	/**
	 * Information saved below the general class SubPath - the modifier
	 * of the whole path or of alternative behaviour.
	 */
	private long modifier = 0;

	/**
	 * Information saved below the general class SubPath - the entity
	 * on the fundamental relation.
	 */
	private long entityOnRelation = 0;


    /**
     * Getter of start element.
     *
     * @return The start element of a path
     */
    public long getStartElement() {
        // The start element is a PID; 0 is the default until set.
        return startElement;
    }


    /**
     * Setter of start element.
     *
     * @param startElement The start element of a path
     */
    public void setStartElement(long startElement) {
        // No check is made that the PID exists in the tree.
        this.startElement = startElement;
    }


	/**
	 * Getter of end element.
	 *
     * @return The end element of a path
	 */
	 public long getEndElement() {
        // The end element is a PID; 0 is the default until set.
        return endElement;
    }


	/**
	 * Setter of end element.
     *
     * @param endElement The end element of a path
	 */
	 public void setEndElement(long endElement) {
        // The end element is stored as a PID without checking that it exists in the tree.
        this.endElement = endElement;
    }


    /**
     * Getter of modifier.
     *
     * @return The modifier of a path
     */
    public long getModifier() {
        // The modifier is a PID covering either the whole path or an alternative behaviour; 0
        // means none was set.
        return modifier;
    }


    /**
     * Setter of modifier.
     *
     * @param modifier The modifier of a path
     */
    public void setModifier(long modifier) {
        // The modifier PID is not checked against the tree.
        this.modifier = modifier;
    }


    /**
     * Getter of entity on relation.
     *
     * @return The entity on relation of a path
     */
    public long getEntityOnRelation() {
        // The entity sitting on the relation, as a PID; 0 until set.
        return entityOnRelation;
    }


    /**
     * Setter of entity on relation.
     *
     * @param entityOnRelation The entity on relation of a path
     */
    public void setEntityOnRelation(long entityOnRelation) {
        // The entity PID is not checked against the tree.
        this.entityOnRelation = entityOnRelation;
    }

}
