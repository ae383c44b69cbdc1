package seeme.gui.inspector;

import javax.swing.JComponent;

/**
 * Base class for inspector implementations
 *
 */
public abstract class SeeMeInspectorBase implements ISeeMeInspector {

	/**
	 * Base values stay null until a subclass calls the protected setters.
	 */
	private String id;

	private String title;

	// should this inspector be collapsible
	private boolean collapsible = true;

	private ISeeMeInspectorController controller;

	private JComponent titleComponent;

	// -------------------------------------------------------------------------
	// INTERFACE IMPLEMENTATION
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * {@inheritDoc}
	 */
	public JComponent getTitleComponent() {
		return this.titleComponent;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInspectorController( ISeeMeInspectorController controller ) {
		this.controller = controller;
	}

	// -------------------------------------------------------------------------
	// PROTECTED
	// -------------------------------------------------------------------------

	protected ISeeMeInspectorController getInspectorController() {
		// Null until setInspectorController has been called.
		return this.controller;
	}

	protected void setTitle( String title ) {
		this.title = title;
	}

	protected void setTitleComponent( JComponent titleComponent ) {
		this.titleComponent = titleComponent;
	}

	protected void setId( String id ) {
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCollapsible() {
		return collapsible;
	}

	/**
	 * Set the collapsible property for this inspector. Should be called from the
	 * constructor to prevent that the inspector can be collapsed.
	 *
	 * @param pCollapsible
	 *            TRUE: the inspector can be collapsed, FALSE: prevent that the
	 *            inspector can be collapsed
	 */
	protected void setCollapsible( boolean pCollapsible ) {
		this.collapsible = pCollapsible;
	}

}
