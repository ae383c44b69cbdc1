package seeme.gui.inspector;

/**
 * The controller of one {@link Inspector}, handed to the code that works with it.
 */
public class InspectorController implements ISeeMeInspectorController
{
	/**
	 * Fixed at construction, so a controller serves one inspector for its whole life.
	 */
	private final Inspector itsInspector;

	public InspectorController(final Inspector aInspector)
	{
		itsInspector = aInspector;
	}

	public Inspector getInspector()
	{
		return itsInspector;
	}
}
