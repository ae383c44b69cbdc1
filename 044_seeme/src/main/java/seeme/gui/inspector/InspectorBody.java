/*
 * Body area of an Inspector that remembers its owner and always reports a light gray background.
 */
package seeme.gui.inspector;

import java.awt.Color;

import javax.swing.JPanel;

public class InspectorBody extends JPanel
{
	private static final long serialVersionUID = 5964487171515082824L;

	private final Inspector itsInspector;

	public InspectorBody(final Inspector aInspector)
	{
		itsInspector = aInspector;
	}

	public Inspector getInspector()
	{
		return itsInspector;
	}

	/**
	 * Overriding the getter fixes the background, so setBackground calls have no effect on what is
	 * reported.
	 */
	public Color getBackground()
	{
		return Color.lightGray;
	}
}
