package seeme.model.structure.deleteable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Loeschbarkeit eines Elements: laesst die anderen Komponenten aufraeumen (Relationen umhaengen,
 * Snapshot- und Hidestep-Referenzen entfernen, ...) und nimmt das Element aus dem Baum. Die
 * Referenz auf den Parent bleibt erhalten.
 */
public class DeleteableComponent extends Kompositum implements Deleteable {

	private static final long serialVersionUID = 5216349010412839016L;
	private static final Logger LOGGER = Logger.getLogger(DeleteableComponent.class);

	public DeleteableComponent(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void delete() {
		Element k = getKompositum();
		LOGGER.debug("delete() " + k.print());
		// Every cleanup runs before the element leaves the tree, so the components still see its
		// parent. Null entries fail the instanceof test and are skipped.
		Object[] components = { k.getAnchorableComponent(), k.getHideableComponent(),
				k.getSnapshotComponent(), k.getAttributeComponent(), k.getPreviewComponent(),
				k.getPositionable(), k.getGeometricComponent(), k.getAlignmentComponent(),
				k.getEmbedableComponent(), k.getCopyComponent() };
		for (Object component : components) {
			// Skipping itself avoids endless recursion.
			if (component != this && component instanceof Deleteable) {
				((Deleteable) component).delete();
			}
		}
		Element parent = k.getParent();
		if (parent != null) {
			// Only the parent's child list changes; the element keeps its reference to the parent.
			parent.removeChild(k);
		}
	}
}
