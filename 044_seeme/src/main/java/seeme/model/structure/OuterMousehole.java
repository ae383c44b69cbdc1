package seeme.model.structure;

import seeme.model.structure.hideable.Hidestep;

/**
 * Mousehole just outside the lower right corner of its element; it appears when the element's
 * relations or neighbours are hidden and keeps the step that hid them.
 */
public class OuterMousehole extends Mousehole {

	private static final long serialVersionUID = -7436296402659853436L;

	private Hidestep hidestep;

	public OuterMousehole(Element parent) {
		super(parent, "OUTERMOUSEHOLE");
	}

	public Hidestep getHidestep() {
		return hidestep;
	}

	public void setHidestep(Hidestep hidestep) {
		this.hidestep = hidestep;
	}

	public boolean hasHidestep() {
		return hidestep != null;
	}

	/**
	 * Shown only while it keeps a step of hidden elements.
	 */
	@Override
	public boolean isVisible() {
		return super.isVisible() && hasHidestep();
	}

	@Override
	protected double computeX(Element parent) {
		// The mousehole's x and y are the parent's lower right corner, so it lies just outside it.
		// For example, a parent at (10, 20) of size 100 x 50 gives (110, 70).
		return parent.getX() + parent.getWidth();
	}

	@Override
	protected double computeY(Element parent) {
		return parent.getY() + parent.getHeight();
	}
}
