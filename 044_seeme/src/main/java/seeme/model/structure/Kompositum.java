package seeme.model.structure;

import java.io.Serializable;

/**
 * Base of every behaviour component of an element: the component keeps a reference to the
 * element it belongs to (the composite) and works on it.
 */
public abstract class Kompositum implements Serializable, Cloneable {

	private static final long serialVersionUID = -3620945371183493618L;

	/** The element this component belongs to. */
	protected Element kompositum;

	public Kompositum(Element kompositum) {
		this.kompositum = kompositum;
	}

	public Element getKompositum() {
		return kompositum;
	}

	/**
	 * Used when a component is moved to another element, e.g. a presentation taken from a
	 * snapshot.
	 */
	public void setKompositum(Element kompositum) {
		this.kompositum = kompositum;
	}

	/**
	 * A shallow copy of this component that works on the given element instead.
	 */
	public Kompositum copyFor(Element element) {
		try {
			// Object.clone copies the fields shallowly, so any other referenced state stays shared
			// with the original. Only the element is replaced.
			Kompositum k = (Kompositum) super.clone();
			k.kompositum = element;
			return k;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable. It is wrapped so that callers
			// need not handle a checked exception.
			throw new IllegalStateException(e);
		}
	}
}
