package seeme.model.structure;

import java.io.Serializable;

/**
 * Base of the managers that old models held per model; only kept so that such models can still
 * be read.
 */
@Deprecated
public abstract class Manager implements Serializable {

	/**
	 * Must stay unchanged, together with the field, or models that were saved with a manager can
	 * no longer be read.
	 */
	private static final long serialVersionUID = 8109651436519958442L;

	/** The managed model. */
	protected Model kompositum;

	public Manager(Model kompositum) {
		this.kompositum = kompositum;
	}

	public Model getKompositum() {
		return kompositum;
	}
}
