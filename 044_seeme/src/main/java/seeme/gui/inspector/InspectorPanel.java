package seeme.gui.inspector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Side panel that stacks inspectors vertically in a scroll pane, with a resizer strip on its west
 * edge. Order, width and visibility are restored in afterStarted and saved in beforeExit.
 */
public class InspectorPanel extends JPanel implements ISystemLifecycleAware {

	private static final long serialVersionUID = 4996421756581900017L;

	protected static final int MINIMUM_WIDTH = 200;

	private static final Logger LOGGER = Logger.getLogger(InspectorPanel.class);

	private List<Inspector> inspectors = new ArrayList<Inspector>();

	private JPanel inspectorsPanel;

	private JScrollPane scrollPane;

	/**
	 * Stays false until afterStarted, so refreshPanel does nothing while inspectors are still
	 * being added.
	 */
	boolean started = false;

	private InspectorPanelLayoutManager panelLayoutManager;

	/**
	 * Initialize the panel
	 */
	public void init() {

		// create layout
		setLayout( new BorderLayout() );
		this.panelLayoutManager = new InspectorPanelLayoutManager();
		this.inspectorsPanel = new JPanel( panelLayoutManager);
		this.scrollPane = new JScrollPane( inspectorsPanel );
		// never show horizontal bar
		this.scrollPane
				.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		// always show vertical bar
		this.scrollPane
				.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

		// Only the resizer is added here; the scroll pane joins the panel once
		// setInspectorPanelVisible(true) runs with at least one inspector.
		add( new InspectorPanelResizer( this ), BorderLayout.WEST );

	}

	/**
	 * Add an isnpector to the panel. The inspector will be added at the bottom.
	 * 
	 * @param inspector
	 */
	public void addInspector( Inspector inspector ) {
		LOGGER.debug( "Adding Inspector: " + inspector.getClass().getName() );
		// Adding an inspector that is already listed does nothing, so it never appears twice.
		if ( !inspectors.contains( inspector ) ) {
			inspector.setInspectorPanel( this );
			inspectors.add( inspector );
			refreshPanel();
		}
	}

	/**
	 * Remove an inspector from the panel. If it's not on the panel, it'll be
	 * ignored.
	 * 
	 * @param inspector
	 */
	public void removeInspector( Inspector inspector ) {
		inspectors.remove( inspector );
		// Runs even when the inspector was not in the list, so its panel reference is cleared
		// either way.
		inspector.setInspectorPanel( null );
		// With no inspectors left, the scroll pane is hidden.
		if ( inspectors.size() == 0 )

		{
			setInspectorPanelVisible( false );
		}
		refreshPanel();
	}

	/**
	 * Return a List of all SeeME Inspectors, currently on this panel
	 * 
	 * @return
	 */
	public List<Inspector> getInspectorList() {
		// Returns the live list, so changes made by callers skip refreshPanel.
		return inspectors;
	}

	/**
	 * Can be used to force order and visibility of the panel to be updated.
	 */
	synchronized void refreshPanel() {
		// don't update the panel before afterStarted was called (which it will
		// do after all inspectors have been added)
		if ( !started ) {
			return;
		}
		// Rebuilds the children in list order, so any reordering of the list shows up on the next
		// refresh.
		inspectorsPanel.removeAll();
		for ( Iterator<Inspector> iterator = inspectors.iterator(); iterator.hasNext(); ) {
			Inspector ins = iterator.next();
			inspectorsPanel.add( ins );
		}
		revalidate();
	}

	/**
	 * This method will adjust the boxes with to -+ the passed value as long as
	 * the box's width isn't smaller then it's minimum.
	 * 
	 * @param resize
	 *            the width deviance to be changed, positive or negative
	 * @return true, if boxes were reconstructed, false otherwise
	 */
	boolean resizePanel( int resize ) {
		int width = inspectorsPanel.getWidth();
		double minWidth = inspectorsPanel.getMinimumSize().getWidth();
		// Example: at width 250 with a minimum of 220, a resize of -40 is refused, while -30 sets
		// the width to 220.
		if ( width + resize >= minWidth ) {
			panelLayoutManager.setWidth( width + resize );
			inspectorsPanel.revalidate();
			revalidate();
			return true;

		}
		return false;
	}

	/**
	 * Moves the given inspector up
	 * 
	 * @param inspector
	 */
	public void moveInspectorUp( Inspector inspector ) {
		if ( inspectors.contains( inspector ) )
		{
			int i = inspectors.indexOf( inspector );
			if ( i > 0 )
			{
				// Swaps with the neighbour above: the inner set returns the previous occupant,
				// which takes index i.
				inspectors.set( i, inspectors.set( i - 1, inspector ) );
				refreshPanel();
			}

		}
	}

	/**
	 * Moves the given inspector down
	 * 
	 * @param inspector
	 */
	public void moveInspectorDown( Inspector inspector ) {
		if ( inspectors.contains( inspector ) )
		{
			int i = inspectors.indexOf( inspector );
			if ( i < inspectors.size() - 1 )
			{
				// Swaps with the neighbour below in the same way.
				inspectors.set( i, inspectors.set( i + 1, inspector ) );
				refreshPanel();
			}

		}
	}

	/**
	 * this method checks whether a given inspector could be moved up/down
	 * 
	 * @param ins
	 *            inspector to be moved
	 * @param up
	 *            should be moved up?
	 * @return true, if this inspector could be moved up/down
	 */
	public boolean isMoveable( Inspector ins, boolean up ) {
		if ( up )
			return inspectors.indexOf( ins ) > 0;
		else
			return inspectors.indexOf( ins ) < ( inspectors.size() - 1 );
	}

	/**
	 * Indicates, wether the inspector panel is visible or not.
	 * 
	 * @return
	 */
	public boolean isInspectorPanelVisible() {
		// Visibility means the scroll pane is a child of this panel, not the Swing visible flag.
		return this.isAncestorOf( scrollPane );
	}

	/**
	 * Used to set the visibility of the inspector panel.
	 * 
	 * Use this to show/hide the inspector panel.
	 * 
	 * @param visible
	 */
	public void setInspectorPanelVisible( boolean visible ) {
		if ( visible != isInspectorPanelVisible() )
		{
			// Asking to show an empty panel falls through to remove, so it stays hidden.
			if ( visible && inspectors.size() > 0 )
			{
				add( scrollPane, BorderLayout.CENTER );
				refreshPanel();
			}
			else
			{
				remove( scrollPane );
			}
			revalidate();
		}

	}

	// --------------------------------------------------------------------
	// Lifecylce management

	@Override
	public void afterStarted() {
		SettingsStore prefs = SeeMeContextFactory.getContext()
				.getSeeMeSettings().getBasePrefs().node( "InspectorPanel" );

		// show panel?
		setInspectorPanelVisible( prefs.getBoolean( "visible", true ) );

		// panel width, not below the minimum
		int width = prefs.getInt( "width", 300 );
		// Same 200 limit as MINIMUM_WIDTH.
		if ( width < 200 )
		{
			width = 200;
		}

		panelLayoutManager.setWidth( width );

		// place inspectors with a stored position first, the rest after them
		Inspector[] insArray = new Inspector[inspectors.size()];
		List<Inspector> noPosition = new ArrayList<Inspector>();
		for ( Inspector inspector : inspectors ) {
			inspector.setBodyVisible( prefs.getBoolean( inspector.title
					+ "Visible", true ) );
			int index = prefs.getInt( inspector.title + "Position", -1 );
			// Stored positions outside the array are ignored. If two inspectors store the same
			// index, the later one overwrites the earlier and drops out of the list.
			if ( index != -1 && index < insArray.length )
			{
				insArray[index] = inspector;
			}
			else
			{
				noPosition.add( inspector );
			}
		}
		// Refilled from the array in stored order, then the unplaced inspectors in their original
		// order.
		inspectors.clear();

		for ( int i = 0; i < insArray.length; i++ )
			if ( insArray[i] != null )
				inspectors.add( insArray[i] );
		inspectors.addAll( noPosition );
		// Set before refreshPanel so that the first rebuild actually runs.
		started = true;
		refreshPanel();
	}

	@Override
	public void beforeExit() {
		// save prefs
		SettingsStore prefs = SeeMeContextFactory.getContext()
				.getSeeMeSettings().getBasePrefs().node( "InspectorPanel" );
		// Clears old entries, so settings of inspectors that were removed are not kept.
		prefs.clear();

		prefs.putBoolean( "visible", isInspectorPanelVisible() );
		// Saves the preferred width, which revalidate recomputes from the layout manager.
		prefs.putInt( "width", this.inspectorsPanel.getPreferredSize().width );
		for ( Inspector ins : inspectors ) {
			prefs.putBoolean( ins.title + "Visible", ins.isBodyVisible() );
			// Keys use the title, so inspectors with equal titles share and overwrite each other's
			// settings.
			prefs.putInt( ins.title + "Position", inspectors.indexOf( ins ) );
		}

	}

	@Override
	public void revalidate() {
		// Null when called from the JPanel constructor before init has run.
		if ( inspectorsPanel != null )
		{
			Dimension size = panelLayoutManager
					.preferredLayoutSize( inspectorsPanel );
			inspectorsPanel.setPreferredSize( size );
		}

		super.revalidate();
	}

}
