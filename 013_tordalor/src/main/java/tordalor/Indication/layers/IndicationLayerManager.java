package tordalor.Indication.layers;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plugins.Indication;

import seeme.canvas.event.AnchorPointTracker;
import seeme.canvas.event.EntityOnRelationTracker;
import seeme.canvas.event.HideTracker;
import seeme.canvas.event.ModifierTracker;
import seeme.canvas.event.SegmentLineTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.StandardRelationTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.event.Tracker;
import seeme.canvas.event.TrackerListener;
import seeme.canvas.event.VaguenessTracker;
import seeme.gui.event.ModelFocusListener;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.AnchorPointTrackerFilter;
import tordalor.Indication.filter.EntityOnRelationshipTrackerFilter;
import tordalor.Indication.filter.HideTrackerFilter;
import tordalor.Indication.filter.IIndicationFilter;
import tordalor.Indication.filter.ModifierTrackerFilter;
import tordalor.Indication.filter.RelationTrackerFilter;
import tordalor.Indication.filter.SegmentLineTrackerFilter;
import tordalor.Indication.filter.SelectTrackerFilter;
import tordalor.Indication.filter.TextSelectionTrackerFilter;
import tordalor.Indication.filter.VaguenessTrackerFilter;
import tordalor.Indication.listener.DeleteListener;

/**
 * Manages the different Indication layers for different {@link Tracker}.
 * 
 *
 */
public class IndicationLayerManager implements TrackerListener {
	
	/**
	 * Current Tracker. 
	 */
	private Tracker currentTracker;
	
	/**
	 * Current layer.
	 */
	private IndicationLayer currentLayer;
	
	/**
	 * IndicationLayer for the most Tracker types.
	 */
	private IndicationLayer standardLayer;
	
	/**
	 * IndicationLayer for the RelationTracker.
	 */
	private IndicationLayer relationLayer;
	
	/**
	 * IndicationLayer for the AnchorPointTracker.
	 */
	private IndicationLayer anchorPointLayer; 
	
	/**
	 * Mapping between Trackers and Layers.
	 */
	private Map<String,IndicationLayer> layerForTracker;
	
	/**
	 * Mapping between Trackers and Filters.
	 */
	private Map<String,IIndicationFilter> filterForTracker;
	
	/**
	 * Disabled from inside the plugin. isDisabledExtern is the flag for disabling from outside,
	 * and the external one takes precedence in enableIndication.
	 */
	private boolean isDisabled;
	
	private boolean isDisabledExtern;
	
	/**
	 * Global DeleteListener to use in every IndicationLayer.
	 */
	protected DeleteListener deleteListener;
	
    /** log */
    private Logger LOGGER = Logger.getLogger(IndicationLayerManager.class);
    
	/**
	 * Constructor for IndicationLayerMnaager.
	 * Initializes every member to use in the manager and add the manager as {@link TrackerListener}.
	 */
	public IndicationLayerManager() {
		// Initialize Manager.
		initManager();
		
		// Get current Tracker.
		currentTracker = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		// The layers and maps must exist before this call, which is why initManager runs first.
		// deleteListener is still null at this point.
		trackerChanged(currentTracker);
		
		// Add this manager as TrackerListener.
		SeeMeContextFactory.getContext().getController().addTrackerListener(this);
		
		// Create the DeleteListener
		deleteListener = new DeleteListener();
		
		isDisabled = false;
	}
	
	/**
	 * Initialize the different Indication layers for different Tracker.
	 * Add the layers to the layer manager.
	 */
	private void initManager() {
		// Initialize layers,.
		this.standardLayer = new StandardIndicationLayer(this);
		this.relationLayer = new RelationIndicationLayer(this);
		this.anchorPointLayer = new AnchorPointIndicationLayer(this);
		
		// Make untouchable to the enduser.
		this.standardLayer.setVisible(false);
		this.standardLayer.setPrinted(false);
		// All three layers share the same priority, and they are never visible at the same time.
		this.standardLayer.setPriority(10);
		this.standardLayer.setName("StandardIndication");

		this.relationLayer.setVisible(false);
		this.relationLayer.setPrinted(false);
		this.relationLayer.setPriority(10);
		this.relationLayer.setName("RelationIndication");

		this.anchorPointLayer.setVisible(false);
		this.anchorPointLayer.setPrinted(false);
		this.anchorPointLayer.setPriority(10);
		this.anchorPointLayer.setName("AnchorPointIndication");
		
		// Initialize mapping.
		this.layerForTracker = new HashMap<String, IndicationLayer>(9);
		this.filterForTracker = new HashMap<String, IIndicationFilter>(9);
		this.layerForTracker.put(SelectTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(SelectTracker.class.getName(), new SelectTrackerFilter());
		this.layerForTracker.put(HideTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(HideTracker.class.getName(), new HideTrackerFilter());
		this.layerForTracker.put(ModifierTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(ModifierTracker.class.getName(), new ModifierTrackerFilter());
		this.layerForTracker.put(SegmentLineTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(SegmentLineTracker.class.getName(), new SegmentLineTrackerFilter());
		this.layerForTracker.put(VaguenessTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(VaguenessTracker.class.getName(), new VaguenessTrackerFilter());
		this.layerForTracker.put(TextSelectionTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(TextSelectionTracker.class.getName(), new TextSelectionTrackerFilter());
		this.layerForTracker.put(EntityOnRelationTracker.class.getName(), this.standardLayer);
		this.filterForTracker.put(EntityOnRelationTracker.class.getName(), new EntityOnRelationshipTrackerFilter());
		this.layerForTracker.put(StandardRelationTracker.class.getName(), this.relationLayer);
		this.filterForTracker.put(StandardRelationTracker.class.getName(), new RelationTrackerFilter());
		this.layerForTracker.put(AnchorPointTracker.class.getName(), this.anchorPointLayer);
		this.filterForTracker.put(AnchorPointTracker.class.getName(), new AnchorPointTrackerFilter());
		
		// Add the layers to the layer manager.
		SeeMeContextFactory.getContext().getLayerManager().addLayer(standardLayer);
		SeeMeContextFactory.getContext().getLayerManager().addLayer(relationLayer);
		SeeMeContextFactory.getContext().getLayerManager().addLayer(anchorPointLayer);
		
	}

	/* (non-Javadoc)
	 * @see seeme.canvas.event.TrackerListener#trackerChanged(seeme.canvas.event.Tracker)
	 */
	public void trackerChanged(Tracker tracker) {
		if (this.currentLayer != null) {
			currentLayer.clear();
			currentLayer.setVisible(false);
		}
		this.currentTracker = tracker;
		// An unmapped tracker leaves currentLayer null, so nothing is highlighted until a mapped
		// tracker becomes active.
		this.currentLayer = this.layerForTracker.get(tracker.getClass().getName());
		IIndicationFilter filter = this.filterForTracker.get(tracker.getClass().getName());
		// The filter is always set. The layer is shown only while not disabled, and a later
		// enableIndication shows it with this filter.
		if (currentLayer != null) {
			this.currentLayer.setFilter(filter);
			if (!isDisabled && !isDisabledExtern) {
				this.currentLayer.setVisible(true);
			}
		}
	}
	
	/**
	 * Getter for currentLayer.
	 * 
	 * @return							currentLayer
	 */
	public IndicationLayer getCurrentLayer() {
		return this.currentLayer;
	}
	
	/**
	 * Clears the manager.
	 * Removes itself from TrackerListener and removes layers from the LayerManager;
	 */
	public void clear() {
		SeeMeContextFactory.getContext().getController().removeTrackerListener(this);
		// deleteListener is not registered anywhere in this class, but it is removed here.
		SeeMeContextFactory.getContext().getController().getMessageController().removeListener(deleteListener);
		
		// Remove the layers from the layer manager.
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(standardLayer);
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(relationLayer);
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(anchorPointLayer);		
	}

	/**
	 * Disables the IndicationLayerManager.
	 */
	public void disableIndication(boolean extern) {		
		if (this.currentLayer != null) {
			this.currentLayer.setVisible(false);
		}
		// Hiding the layer happens for both kinds of disabling. Only the external kind also greys
		// out the plugin menu.
		if (extern) {
			isDisabledExtern = true;
			Indication.enableMenu(false);
		} else {
			this.isDisabled = true;			
		}
	}

	public void enableIndication(boolean extern) {
		if (isDisabledExtern) {
			// While externally disabled, an internal enable is ignored. Only an external enable
			// lifts the block, and the layer comes back only if it is not also disabled
			// internally.
			if (!extern) {
				return;
			}
			isDisabledExtern = false;
			Indication.enableMenu(true);
			if (!isDisabled && this.currentLayer != null) {
				this.currentLayer.setVisible(true);				
			}						
			
		} else if (this.isDisabled) {
			if (this.currentLayer != null) {
				this.currentLayer.setVisible(true);
			}
			this.isDisabled = false;
		}
	}
	
	/**
	 * Getter for deleteListener.
	 * 
	 * @return		deleteListener
	 */
	public ModelFocusListener getDeleteListener() {
		return this.deleteListener;
	}
	
	/**
	 * Getter for currentTracker.
	 * 
	 * @return		currentTracker
	 */
	protected Tracker getCurrentTracker() {
		return this.currentTracker;
	}
}
