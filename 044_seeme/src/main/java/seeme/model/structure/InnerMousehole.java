package seeme.model.structure;

/**
 * Mousehole inside the lower right corner of its element; it appears when parts embedded in the
 * element are hidden, and clicking it shows them again step by step.
 */
public class InnerMousehole extends Mousehole {

	private static final long serialVersionUID = 4312047738716658893L;

	public InnerMousehole(Element parent) {
		this(parent, "INNERMOUSEHOLE");
	}

	protected InnerMousehole(Element parent, String type) {
		super(parent, type);
	}

	@Override
	protected double computeX(Element parent) {
		return parent.getX() + parent.getWidth() - getWidth() - INSET;
	}

	@Override
	protected double computeY(Element parent) {
		return parent.getY() + parent.getHeight() - getHeight() - INSET;
	}
}
