/*
 * Collapsible panel made of a clickable header and a body, laid out in one GridBag column that
 * fills the width. The header stays at row 0; the body sits at row 1 only while open, so whether
 * the body is a child of this panel is itself the open/closed state. Header clicks call
 * setBodyVisible, and moves go through the owning InspectorPanel, which must be set before the
 * body is toggled or the header is painted.
 */
package seeme.gui.inspector;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class Inspector extends JPanel
{
	private static final long serialVersionUID = 5908176643774363034L;

	private InspectorPanel inspectorPanel;

	private InspectorController inspectorController;

	private InspectorHeader inspectorHeader;

	protected InspectorBody inspectorBody;

	protected String title = "";

	public Inspector()
	{
		super(new GridBagLayout());

		inspectorController = new InspectorController(this);

		inspectorHeader = new InspectorHeader(this);
		inspectorBody = new InspectorBody(this);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
		add(inspectorHeader,constraints);

		setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	}

	public InspectorPanel getInspectorPanel()
	{
		return inspectorPanel;
	}

	protected void setInspectorPanel(InspectorPanel panel)
	{
		inspectorPanel = panel;
	}

	public InspectorController getInspectorController()
	{
		return inspectorController;
	}

	public InspectorHeader getInspectorHeader()
	{
		return inspectorHeader;
	}

	public InspectorBody getInspectorBody()
	{
		return inspectorBody;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean isBodyVisible()
	{
		return isAncestorOf(inspectorBody);
	}

	public void setBodyVisible(boolean visible)
	{
		// The body is added or removed only when the state actually changes; revalidation runs
		// either way, so repeated calls with the same value are harmless.
		if (isBodyVisible() != visible) {
			if (visible) {
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.weightx = 1;
				add(inspectorBody, constraints);
				inspectorBody.revalidate();
			} else {
				remove(inspectorBody);
			}
		}
		revalidate();

		// The owning panel is revalidated too, because this inspector's height changes; it throws
		// NullPointerException if no panel has been set.
		inspectorPanel.revalidate();
	}
}
