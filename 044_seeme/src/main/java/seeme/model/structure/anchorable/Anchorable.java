package seeme.model.structure.anchorable;

import java.util.List;

import seeme.model.structure.Element;

/**
 * Interface für Elemente, an denen Relationen über Ankerpunkte befestigt werden können.
 */
public interface Anchorable
{
	/**
	 * Moves the anchor points and waypoints that sit on the element to its parent, so its
	 * relations survive when the element goes away.
	 */
	void deembedRelations();

	/**
	 * Deletes the relations that are anchored on the element.
	 */
	void deleteRelations();

	/**
	 * @return the elements at the other ends of the element's relations
	 */
	List<Element> getRelatedElements();

	/**
	 * @return true if at least one anchor point sits on the element
	 */
	boolean hasAnchorPoints();

	/**
	 * @return true if the element's type may carry anchor points
	 */
	boolean isAnchorable();
}
