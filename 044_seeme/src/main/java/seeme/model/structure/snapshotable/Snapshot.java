package seeme.model.structure.snapshotable;

import java.io.Serializable;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Der unter einem Namen gespeicherte Zustand eines Elements: eine Kopie seiner Presentation,
 * sein Parent und seine Hidesteps.
 */
public class Snapshot implements Serializable {
	/**
	 * Kept fixed so stored snapshots stay readable; changing it makes existing serialized models
	 * fail to load.
	 */
	private static final long serialVersionUID = -2350127458437541094L;

	/* *********************** */
	/*          Felder         */
	/* *********************** */

	private String name;

	/** Kopie der Presentation */
	private Presentation presentation;

	/** Parent des Elements zum Zeitpunkt des Snapshots */
	private Element parent;

	/** Kopie der Hidestepliste (nur bei Elementen mit innerem Mouseholes) */
	private HidestepList hidestepList;

	/** Kopie des Hidesteps des aeusseren Mouseholes */
	private Hidestep hidestep;

	/** Hidestep, der das Element versteckt */
	private Hidestep hidingHidestepReference;

	/* ************************* */
	/*          Methoden         */
	/* ************************* */

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public void setPresentation(Presentation presentation) {
		// Keeps the given object itself; the copy described in the field comment must be made by
		// the caller.
		this.presentation = presentation;
	}

	public Element getParent() {
		return parent;
	}

	public void setParent(Element parent) {
		// May be set to null when the parent element is removed; a waypoint rebuilt from such a
		// snapshot then gets the canvas connector as parent.
		this.parent = parent;
	}

	public HidestepList getHidestepList() {
		return hidestepList;
	}

	public void setHidestepList(HidestepList hidestepList) {
		this.hidestepList = hidestepList;
	}

	public Hidestep getHidestep() {
		return hidestep;
	}

	public void setHidestep(Hidestep hidestep) {
		this.hidestep = hidestep;
	}

	public Hidestep getHidingHidestepReference() {
		return hidingHidestepReference;
	}

	public void setHidingHidestepReference(Hidestep hidingHidestepReference) {
		this.hidingHidestepReference = hidingHidestepReference;
	}
}
