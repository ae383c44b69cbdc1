package plugins;

import java.awt.Color;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.event.IEventCenter;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.Indication.IndicationColor;
import tordalor.Indication.IndicationComponent;
import tordalor.Indication.ctx.IndicationContext;
import tordalor.Indication.layers.IndicationLayer;
import tordalor.Indication.layers.IndicationLayerManager;

@PlugInDetail(plugInId = "plugins.Indication", provider = "Max Mustermann", description = "Gibt ein optisches Feedback darüber, welches Element bei einem Klick ausgewählt werden würde.", resourceBundle = "tordalor.Indication.Indication", imageBase = "/tordalor/Indication/images", displayName = "Indication")
@PlugInContext(beans = "META-INF/spring/plugins.Indication-context.xml", contextType = IndicationContext.class)
public class Indication extends SimplePlugInImpl {

	@Resource
	private IEventCenter eventCenter;

	/**
	 * Held statically so the static enable/disable helpers and getIndicationLayer can reach it; it
	 * is null before init and again after shutdown, so those helpers must not be called outside
	 * that window.
	 */
	private static IndicationLayerManager indicationLayerManager;
	private static IndicationMenu indicationMenu;

	private final static Logger LOGGER = Logger.getLogger(Indication.class);

	@Override
	public void init() throws PlugInException {
		// Must be created before the settings are read below, because enableIndication and
		// disableIndication both dereference this manager.
		indicationLayerManager = new IndicationLayerManager();
		eventCenter.addModelFocusListener(indicationLayerManager
				.getDeleteListener()); // zum Entfernen von IndicationComponents aus dem Indication Layer bei dem Löschen eines Elements
		// XOR selection feedback and indication are kept mutually exclusive: every path that
		// enables indication turns XOR off, and every path that disables it turns XOR back on.
		GeometricRectangle.setXORFeedbackOn(false); // deaktivieren des XOR
		// Rechtecks der Selektion
		indicationMenu = new IndicationMenu();
		itsPlugInHost.getPlugInMenu().add(indicationMenu);
		// Stored settings override the defaults; the fallbacks match the defaults in
		// IndicationColor (black inside, red over edge).
		Color indicationColor = itsPlugInHost.getPlugInSettings().getColor(
				IndicationMenu.INDICATION_COLOR, Color.BLACK);
		Color overEdgeColor = itsPlugInHost.getPlugInSettings().getColor(
				IndicationMenu.OVER_EDGE_COLOR, Color.RED);
		IndicationColor.setGlobalInsideElementIndicationColor(indicationColor);
		IndicationColor.setGlobalOverEdgeIndicationColor(overEdgeColor);
		boolean indicationDisabled = itsPlugInHost.getPlugInSettings()
				.getBoolean(IndicationMenu.INDICATION_DISABLED, false);
		// The menu checkbox is synced after the indication state is applied; setting it fires the
		// menu's change listener, which applies the same state again and rewrites the same
		// setting.
		if (indicationDisabled) {
			disableIndication();
			indicationMenu.setSuppressIndicationItemState(true);
		} else {
			enableIndication();
			indicationMenu.setSuppressIndicationItemState(false);
		}
	}

	@Override
	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: Indication....");
		// Must use the same listener instance registered in init, so getDeleteListener has to
		// return a stable object for the removal to take effect.
		eventCenter.removeModelFocusListener(indicationLayerManager
				.getDeleteListener()); // siehe init
		indicationLayerManager.clear();
		indicationLayerManager = null;
		GeometricRectangle.setXORFeedbackOn(true); // XOR Rechtecke wieder
		// aktivieren
		itsPlugInHost.getPlugInMenu().remove(indicationMenu);
	}

	public static IndicationLayer getIndicationLayer() {
		return indicationLayerManager.getCurrentLayer();
	}

	/**
	 * Returns the IndicationComponent belonging to a clicked element or null if to the clicked element has no highlighting component
	 * @param element The clicked element
	 * @return the highlighting component of the element or null
	 */
	public static IndicationComponent getComponent(Element element) {
		return IndicationLayer.getComponentToElement(element);
	}

	/** Disables indication from inside of this plug in. The "indicationDisabled" plug in settings won't be changed. 
	 * @see Indication#disableIndicationExtern */
	protected static void disableIndication() {
		// The false flag marks an internal toggle, as opposed to the external variants below,
		// which pass true.
		indicationLayerManager.disableIndication(false);
		GeometricRectangle.setXORFeedbackOn(true);
	}
	/** Enables indication from inside of this plug in. The "indicationDisabled" plug in settings won't be changed. 
	 * @see Indication#enableIndicationExtern */
	protected static void enableIndication() {
		indicationLayerManager.enableIndication(false);
		GeometricRectangle.setXORFeedbackOn(false);
	}
	/** Disables indication from outside of this plug in. This method is not dependent on the "indicationDisabled" plug in settings.
	 *  @see Indication#disableIndication */
	public static void disableIndicationExtern() {
		indicationLayerManager.disableIndication(true);
		GeometricRectangle.setXORFeedbackOn(true);
	}
	/** Enables indication from outside of this plug in. This method is not dependent on the "indicationDisabled" plug in settings. 
	 * @see Indication#enableIndication */
	public static void enableIndicationExtern() {
		indicationLayerManager.enableIndication(true);
		GeometricRectangle.setXORFeedbackOn(false);
	}
	
	/**
	 * Enables or disables the Indication plug in menu
	 * @param b state of the menu
	 */
	public static void enableMenu(boolean b){
		// Throws if called before init has created the menu.
		indicationMenu.setEnabled(b);
	}
}
