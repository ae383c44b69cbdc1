/*
 * Stores one int alignment code for the element given to the constructor and hands it back
 * unchanged; the setter takes any value without checking it.
 */
package seeme.model.structure.alignable;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Haelt den Ausrichtungscode eines Elements.
 */
public class AlignmentComponent extends Kompositum implements Alignable {

	private static final long serialVersionUID = -6416207454412640766L;

	/**
	 * Starts at 0 until setAlignment is called.
	 */
	private int alignment;

	public AlignmentComponent(Element kompositum) {
		super(kompositum);
	}

	@Override
	public int getAlignment() {
		return alignment;
	}

	@Override
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
