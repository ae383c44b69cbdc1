package seeme.model.structure.hideable;

import seeme.model.structure.InnerMousehole;

/**
 * Interface fuer Komponenten, die ein Element verstecken und wieder zeigen koennen.
 */
public interface Hideable {

	/**
	 * Versteckt das Element (samt seinen Kindern) im gegebenen Schritt.
	 */
	void hide(Hidestep hs);

	/**
	 * Versteckt nur das Element selbst im gegebenen Schritt; seine Relationen bleiben stehen.
	 */
	void hideExclusive(Hidestep hs);

	/**
	 * @return true, wenn das Element gerade versteckt ist
	 */
	boolean isHidden();

	/**
	 * @return die Schritte, in denen Unterelemente versteckt wurden; null, wenn das Element kein
	 *         Mauseloch hat
	 */
	HidestepList getHidestepList();

	/**
	 * For relations and anchor points this sets the list they share.
	 */
	void setHidestepList(HidestepList hsl);

	/**
	 * @return der Schritt, in dem das Element selbst versteckt wurde, oder null
	 */
	Hidestep getHidingHidestep();

	/**
	 * Set to null when the element is shown outside its step.
	 */
	void setHidingHidestep(Hidestep hs);

	boolean hasHidingHidestep();

	/**
	 * @return true, wenn das Element immer mit seinem Parent versteckt wird
	 */
	boolean isAlwaysHideWithParent();

	/**
	 * Some implementations ignore the stored value: anchor points always return false, scribble
	 * containers always true.
	 */
	void setAlwaysHideWithParent(boolean alwaysHideWithParent);

	/**
	 * @return das Mauseloch, das versteckte Unterelemente anzeigt
	 */
	InnerMousehole getInnerMousehole();

	void setInnerMousehole(InnerMousehole innerMousehole);
}
