/*
 * Records the three hiding flags of one element so that its hidden state can be saved and later
 * restored. The one-argument constructor copies the flags from the element's presentation. The
 * static isHidden check treats visibility as the only sign of hiding.
 */
package seeme.model.structure.hideable;

import seeme.model.structure.Element;
import seeme.model.structure.presentable.Presentation;

/**
 * Der Versteckzustand eines Elements, wie er gespeichert und wieder hergestellt wird.
 */
public class HideStatusOfElement {

	private final Element element;
	private final boolean hiddenAsChild;
	private final boolean hiddenExclusive;
	private final boolean hiddenByBacksnap;

	public HideStatusOfElement(Element element, boolean hiddenAsChild, boolean hiddenExclusive,
			boolean hiddenByBacksnap) {
		this.element = element;
		this.hiddenAsChild = hiddenAsChild;
		this.hiddenExclusive = hiddenExclusive;
		this.hiddenByBacksnap = hiddenByBacksnap;
	}

	/**
	 * Liest den Zustand aus der Presentation des Elements.
	 */
	public HideStatusOfElement(Element element) {
		// All three flags come from the element's current presentation, so the element must
		// already have one when this constructor runs.
		this(element, element.getPresentation().isHiddenAsChild(), element.getPresentation()
				.isHiddenExclusive(), element.getPresentation().isHiddenByBacksnap());
	}

	public Element getElement() {
		return element;
	}

	public boolean isHiddenAsChild() {
		return hiddenAsChild;
	}

	public boolean isHiddenExclusive() {
		return hiddenExclusive;
	}

	public boolean isHiddenByBacksnap() {
		return hiddenByBacksnap;
	}

	static boolean isHidden(Element e) {
		Presentation p = e.getPresentation();
		// An element without a presentation counts as not hidden, so callers need no null check of
		// their own.
		return p != null && !p.isVisible();
	}
}
