package seeme.model.structure;

/**
 * An element that sits on a segment of a relation and must follow when the relation gets a new
 * way point.
 */
public interface ElementOnRelation {

	/**
	 * A way point was inserted into the relation at the given index of its point container.
	 */
	void wayPointAddedNotification(int index);
}
