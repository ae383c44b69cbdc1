/*
 * Indication that keeps the base element list and bounds but overrides paint with an empty body,
 * so it draws nothing.
 */
package tordalor.Indication;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Dummy class of IndicationComponent which paints nothing
 *
 */
public class IndicationDummy extends IndicationComponent {

	private static final long serialVersionUID = -1674958209290081390L;
	
	

	public IndicationDummy(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		

	}
}
