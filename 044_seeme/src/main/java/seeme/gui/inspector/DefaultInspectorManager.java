/*
 * Inspector manager that checks a list for membership under the object lock, passing inspectors
 * not yet listed to prepare and listed ones to remove.
 */
package seeme.gui.inspector;

import java.util.LinkedList;
import java.util.List;

public class DefaultInspectorManager implements InspectorManager
{

private List<ISeeMeInspector> inspectors = new LinkedList<ISeeMeInspector>();
public DefaultInspectorManager()
	{
	}
	
	/**
	 * Synchronized together with unregister, so the membership check and the following step cannot
	 * interleave with another call.
	 */
	@Override
	public synchronized void register(final ISeeMeInspector inspector)
		{
		if(this.inspectors.contains(inspector))
			return;
		
		prepare(inspector);
		}
	
	@Override
	public synchronized void unregister(final ISeeMeInspector inspector)
		{
		if(!this.inspectors.contains(inspector))
			return;
		
		remove(inspector);
		}
	
	private void remove(final ISeeMeInspector inspector)
		{
		}

	private void prepare(final ISeeMeInspector inspector)
		{
		}

}
