package seeme.gui.inspector;

/**
 * Base of the inspectors that plug-ins put on the {@link InspectorPanel}: a subclass sets the
 * title and fills the body in {@link #initInspector()}, which has to be called before the
 * inspector is added to the panel.
 */
public abstract class AbstractInspector extends Inspector
{
	private static final long serialVersionUID = -5317645328946104271L;

	/**
	 * Sets the title and builds the content of the body.
	 */
	public abstract void initInspector();
}
