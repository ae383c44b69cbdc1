/*
 * Copies and pastes elements while keeping this component attached to each new result. Both copy
 * and paste first look up the original element in the crt map and reuse any entry found there, so
 * an element reached twice in one operation yields one shared result instead of a duplicate.
 * Otherwise the CopyComponent superclass does the work and this class adjusts the result: copy
 * only installs a fresh copy component, while paste rebuilds the element's whole set of components
 * around the new element.
 */
package tordalor.cmeattic.OLD.seeme.model.structure.copyandpaste;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricSuperModifier;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.plugin.PlugInClass;

import tordalor.cmeattic.CMEAtticSupport;

@Deprecated
@PlugInClass(extensionName = "seeme-plugin-CMEAttic")
class CopyComponentOfSuperModifier extends CopyComponent {

	private static final long serialVersionUID = -7874535990791777244L;
	private final static Logger LOGGER = Logger.getLogger(CopyComponentOfSuperModifier.class);

	@Deprecated
	public CopyComponentOfSuperModifier(final Element aKompositum) {
		super(aKompositum);
		// This is set in the constructor, so every instance, including those created by copy and
		// paste, carries false.
		setCopyAlways(false);

		LOGGER.debug("created.");
	}

	@Override
	public Element copy(Map<Object, Object> crt, final Collection<Element> selectedElements) {
		final Element orig = getKompositum();
		Element e;

		if (crt.containsKey(orig)) {
			e = (Element) crt.get(orig);
		} else {
			e = super.copy(crt, selectedElements);
			if (e != null) {
				// Gives the copy its own instance built around the copy, so later copy and paste
				// calls on it run this class's logic.
				e.setCopyComponent(new CopyComponentOfSuperModifier(e));
			}
		}

		return e;
	}

	@Override
	public Element paste(Map<Object, Object> crt, final Collection<Element> elementsToPaste, final Model insertModel) {
		final Element orig = getKompositum();
		Element e;

		if (crt.containsKey(orig)) {
			e = (Element) crt.get(orig);
		} else {
			e = super.paste(crt, elementsToPaste, insertModel);

			// Each replacement component is built with the new element e, and afterwards the
			// snapshot base is set to the target model.
			e.setAlignmentComponent(new AlignmentComponent(e));
			e.setAnchorableComponent(new AnchorableComponent(e));
			e.setHideableComponent(new HideableComponent(e));
			e.setDeleteableComponent(new DeleteableComponent(e));
			e.setGeometricComponent(new GeometricSuperModifier(e));
			e.setPositionable(new PositionableComponentOfBasicTyp(e));
			e.setSnapshotComponent(new SnapshotComponent(e));
			e.setCopyComponent(new CopyComponentOfSuperModifier(e));

			e.setSnapshotBase(insertModel);
			e.setAlwaysHideWithParent(true);

			e.setOuterMousehole(new OuterMousehole(e));
		}

		return e;
	}
	
	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		CMEAtticSupport.readObject(ois, CopyComponentOfSuperModifier.class);
	}
	
	private void writeObject(final ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		CMEAtticSupport.writeObject(oos, CopyComponentOfSuperModifier.class);
	}		
}
