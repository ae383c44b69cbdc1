package seeme.model.structure;

import seeme.model.structure.identifiable.IdentifiableManagable;

/**
 * Modifier that could hold other modifiers in old models; new models no longer create it, but
 * old ones that contain it can still be read (and snapshots treat it like a basic element).
 */
@Deprecated
public class SuperModifier extends Modifier {

	/**
	 * Must stay unchanged, or old models that contain a SuperModifier can no longer be read.
	 */
	private static final long serialVersionUID = -6713519064286497213L;

	protected SuperModifier(IdentifiableManagable idManager) {
		super(idManager);
	}
}
