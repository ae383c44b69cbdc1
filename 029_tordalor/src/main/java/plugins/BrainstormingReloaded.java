/*
 * Plugs brainstorming into the host application: init wires the injected services, listeners and
 * widgets into the host, and shutdown removes them again. The bottom-toolbar button and the canvas
 * popup menu item share one listener. That listener calls initBrainstormingOnLocation, which asks
 * the injected service to create a topic and reports the two topic-creation failures in an error
 * dialog. The @Resource fields come from the Spring context named in @PlugInContext, and init uses
 * most of them without null checks. The shared listener is only created in init, so
 * buildCanvasPopupMenu relies on init having run first.
 */
package plugins;

import com.google.common.eventbus.EventBus;

import de.privinia.brainstorming.IBrainstormingClientServiceConnector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.editor.IPopupPlugIn;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.model.structure.Element;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;
import tordalor.brainstorming.debug.CardThreadManager;
import tordalor.brainstorming.debug.CreateCardsThreadAction;
import tordalor.brainstorming.debug.RemoveCardsThreadAction;
import tordalor.brainstorming.gui.inspector.BrainstormingInspector;
import tordalor.brainstorming.impl.BrainTableDisplayController;
import tordalor.brainstorming.impl.SeeMeBrainstormingService;

@PlugInDetail(
		plugInId = "plugins.BrainstormingReloaded",
		requiredStartedPlugIns = {"plugins.BrainstormingCommons", "plugins.QuickFormat"},
		icon = "tordalor/brainstorming/brain.gif",
		imageBase = "/",
		provider = "PS",
		description = "Rewrite des Brainstorming Plugins zur Umsetzung neuer Features",
		resourceBundle = "tordalor.brainstorming.brainstorming",
		displayName = "Brainstorming Reloaded"
)
@PlugInContext(
		beans = {
				"META-INF/spring/plugins.BrainstormingReloaded-context.xml"
		},
		contextType = BrainstormingReloadedContext.class
)
public class BrainstormingReloaded extends SimplePlugInImpl implements IPopupPlugIn {

	private static final Logger LOGGER = Logger.getLogger(BrainstormingReloaded.class);

	// Created in init and shared by the toolbar button and every popup menu item built afterwards;
	// it is null until init runs.
	private CreateBrainstormingActionListener createBrainstormingActionListener;

	@Resource
	private SeeMeBrainstormingService brainstormingManager;

	@Resource(name = "brainstorming-inspector")
	private BrainstormingInspector brainstormingInspector;

	// May be null or empty; in that case both init and shutdown skip connector registration.
	@Resource
	private List<? extends IBrainstormingClientServiceConnector> brainstormingServiceConnectors;
	@Resource
	private InspectorPanel inspectorPanel;

	@Resource
	private BrainTableDisplayController brainTableDisplayController;

	@Resource
	private EventBus eventBus;

	@Resource(name = "brainstormingPrefPanelProvider")
	private IPrefPanelProvider prefPanelProvider;

	@Resource(name = "request-comment-action-activator")
	private FocusTracer.TracingModelChangeListener requestCommentActionActivator;

	@Resource(name = "request-comment-action")
	private javax.swing.Action requestCommentAction;

	@Resource
	private IEventCenter eventCenter;

	@Resource
	private SeeMeProjectManager projectManager;

	// Built in init around the injected comment-action activator and added as a model focus
	// listener; shutdown removes it again.
	private FocusTracer focusTracer;

	private JButton createButton;

	// Only created when the debug flag is set, so it stays null otherwise and shutdown checks it
	// before closing threads.
	private CardThreadManager cardThreadManager;

	@Override
	public void init() throws PlugInException {

		// Registers this instance under the popup plugin service name; shutdown unregisters it
		// under the same name.
		getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, this, null);

		// CollectionUtils.isNotEmpty is false for both a null and an empty list, so a missing
		// connector list is skipped instead of throwing.
		if (CollectionUtils.isNotEmpty(brainstormingServiceConnectors)) {
			for (IBrainstormingClientServiceConnector connector : brainstormingServiceConnectors) {
				LOGGER.info("Registering Connector: " + connector.getClass().getName());
				getServiceManager().registerService(IBrainstormingClientServiceConnector.SERVICE_NAME, connector, null);
			}
		}

		// The display controller only receives events posted to the shared Guava EventBus while it
		// is registered; shutdown unregisters it.
		eventBus.register(brainTableDisplayController);

		// Must be created before the button below, or the button would be given a null listener.
		createBrainstormingActionListener = new CreateBrainstormingActionListener();

		createButton = new JButton(getResourceGrabber().getAnyIcon(BrainstormingReloaded.class, "tordalor/brainstorming/brain.gif"));
		createButton.addActionListener(createBrainstormingActionListener);
		itsPlugInHost.getPlugInBottomToolbar().add(createButton);
		inspectorPanel.addInspector(brainstormingInspector);

		getServiceManager().registerService(IPrefPanelProvider.SERVICE_NAME, prefPanelProvider, null);

		// Debug-only controls: one card thread manager is shared by the create and remove actions
		// whose buttons go into the brainstorming inspector.
		if (Starter.debugFlag) {
			cardThreadManager = new CardThreadManager();

			addToInspector(new JButton(new CreateCardsThreadAction(cardThreadManager)));
			addToInspector(new JButton(new RemoveCardsThreadAction(cardThreadManager)));
		}

		focusTracer = new FocusTracer(requestCommentActionActivator);

		eventCenter.addModelFocusListener(focusTracer);

		// A model that is already open when the plugin starts produces no new focus event, so it
		// is passed to the tracer directly. The null checks let init continue when there is no
		// project manager or no current model.
		if (projectManager != null && projectManager.getCurrentModel() != null) {
			focusTracer.modelFocused(projectManager.getCurrentModel());
		}

		LOGGER.info("Brainstorming Plugin started!");

	}

	@Override
	public void shutdown() throws PlugInException {

		// Null unless init ran with the debug flag set.
		if (cardThreadManager != null) {
			cardThreadManager.closeAllThreads();
		}

		eventCenter.removeModelFocusListener(focusTracer);

		eventBus.unregister(brainTableDisplayController);

		inspectorPanel.removeInspector(brainstormingInspector);

		itsPlugInHost.getPlugInBottomToolbar().remove(createButton);

		getServiceManager().unregisterService(IPopupPlugIn.SERVICE_NAME, this);

		if (CollectionUtils.isNotEmpty(brainstormingServiceConnectors)) {
			for (IBrainstormingClientServiceConnector connector : brainstormingServiceConnectors) {
				getServiceManager().unregisterService(IBrainstormingClientServiceConnector.SERVICE_NAME, connector);
			}
		}

		getServiceManager().unregisterService(IPrefPanelProvider.SERVICE_NAME, prefPanelProvider);
	}

	// Exposed to the plugin system through @PlugInPublishedMethod. Both expected topic-creation
	// exceptions are logged at debug level and shown as an error dialog with no parent window; any
	// other exception propagates to the caller.
	@PlugInPublishedMethod
	public void initBrainstormingOnLocation() {
		try {
			brainstormingManager.createTopic();
		} catch (BrainstormingTopicAlreadyExistsException e) {
			LOGGER.debug("Error while creating topic", e);
			JOptionPane.showMessageDialog(null, "", "", JOptionPane.ERROR_MESSAGE);
		} catch (InvalidBrainstormingTopicTargetElementException e) {
			LOGGER.debug("Error while creating topic", e);
			JOptionPane.showMessageDialog(null, "", "", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	@SuppressWarnings({"unchecked"})
	public void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu) {
		JMenu menu = new JMenu("Brainstorming");

		JMenuItem createMenuItem = new JMenuItem("Create Brainstorming Topic");
		createMenuItem.addActionListener(createBrainstormingActionListener);

		menu.add(createMenuItem);

		popupMenu.add(menu);
	}

	// Components go into the brainstorming inspector that init added to the inspector panel.
	public void addToInspector(JComponent c) {
		brainstormingInspector.addComponent(c);
	}

	public void removeFromInspector(JComponent c) {
		brainstormingInspector.removeComponent(c);
	}

	/**
	 * ActionListener that creates a brainstorming topic at the current location.
	 */
	private class CreateBrainstormingActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			initBrainstormingOnLocation();
		}
	}
}
