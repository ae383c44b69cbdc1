package tordalor.rating.visual.components;

import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;

/**
 * A visual form of the ratings of one element on a rating layer. The VisualManager creates each
 * subclass through its public constructor taking the element, and on every refresh calls
 * checkBounds, so the component follows the element, and then setRating with the count to show.
 */
public abstract class RatingVisualComponent extends LayerComponent {

	private static final long serialVersionUID = -2270380893453883563L;

	protected final Element element;

	/**
	 * The count shown; with accumulation it includes the ratings of all children.
	 */
	protected int rating;

	public RatingVisualComponent(Element element) {
		// The field must be set before checkBounds runs, because overrides such as
		// BadgeComponent's read the element while the subclass is still being constructed.
		this.element = element;
		checkBounds();
	}

	/**
	 * Stores the count only; nothing is repainted here.
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * Takes the element's current bounds (document coordinates) as the bounds of the component, so
	 * it follows when the element is moved or resized.
	 */
	public void checkBounds() {
		setRect(element.getBounds());
	}

	/**
	 * The visuals only show; clicks go through to the elements and to the rating tool beneath.
	 */
	@Override
	public boolean isPermeable() {
		return true;
	}
}
