package seeme.model.event;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Fired when the set of selected elements of a model changed. The selection is drawn, but not
 * saved.
 */
public class SelectionEvent extends ModelEvent
{
	private static final long serialVersionUID = -1954632540434315236L;

	private final List<Element> selection;

	/**
	 * Keeps a copy of the given selection, so later changes of the model's selection do not alter
	 * the event.
	 */
	public SelectionEvent(Model aModel, List<Element> aSelection)
	{
		super(aModel);
		// A shallow copy: the elements themselves are shared. A null list throws a
		// NullPointerException here.
		selection = new ArrayList<Element>(aSelection);
	}

	/**
	 * The elements selected after the change.
	 */
	public List<Element> getSelection()
	{
		// The event's own list is returned, so a change by one listener is seen by the listeners
		// after it.
		return selection;
	}

	@Override
	public boolean affectsPersistence()
	{
		return false;
	}
}
