package seeme.model.event;

import seeme.model.structure.Model;

/**
 * Asks only for a repaint, e.g. while elements are dragged; nothing that is saved has changed.
 */
public class JustRepaintEvent extends ModelEvent
{
	private static final long serialVersionUID = 2101871934413180476L;

	public JustRepaintEvent(Model aModel)
	{
		super(aModel);
	}

	@Override
	public boolean affectsPersistence()
	{
		// Still repainted, since affectsPresentation stays true; the model does not become dirty.
		return false;
	}
}
