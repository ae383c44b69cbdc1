/*
 * Inspector identified by an id, with either a text title or a title component, and whose body is
 * one empty JPanel created with the instance and returned on every call.
 */
package seeme.gui.inspector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultSeeMeInspector extends SeeMeInspectorBase
{
private JPanel bodyComponent = new JPanel();
	public DefaultSeeMeInspector(final String id, final String title)
		{
		this.setId(id);
		this.setTitle(title);
		}
	
	public DefaultSeeMeInspector(final String id, final JComponent titleComponent)
		{
		this.setId(id);
		this.setTitleComponent(titleComponent);
		}
	
	@Override
	public JComponent getBodyComponent()
		{
		return this.bodyComponent;
		}

}
