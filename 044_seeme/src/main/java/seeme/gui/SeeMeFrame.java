/*
 * Builds and runs the main application window: the menu bar, wrapping toolbar panels above and
 * below the drawing area, the inspector on the right and, in the centre, either the canvas scroll
 * pane alone or one tab per open model. init() must run after the injected collaborators are set;
 * it builds the components, fills them with actions, restores the saved bounds and toolbar check
 * states, and registers focus listeners on the event center. Through those listeners a newly
 * focused model is pushed into the frame, the canvas controller and the view. Tab selection flows
 * the other way, from TabbedPaneListener to the project manager. Presentation and replay mode live
 * in two static flags; the presentation perspective hides the editing UI and shows its own
 * menu-bar controls, and it does nothing while replay is active.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.annotation.Resource;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.commons.io.SeeMeURL;
import seeme.commons.swing.SwingTools;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.model.ctx.ISeeMeFrame_for_Model;
import seeme.model.event.ModelEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;
import seeme.utils.settings.SettingsStore;

/**
 * Besides the window itself, provides the lifecycle hooks afterStarted and beforeExit, and the
 * model-facing calls getModel, setZoom, setFocus and setPresentationModeBackAfterEdit.
 */
public class SeeMeFrame extends JFrame implements ISystemLifecycleAware, ISeeMeFrame_for_Model {
    private static final long serialVersionUID=7217736183021897582L;
    public static final String BEAN_NAME = "seeMeFrame";
    private static final Logger log = Logger.getLogger(SeeMeFrame.class);

    /**
     * Static, so every instance and any other class share one replay flag; only
     * setMessageRecorderReplayMode sets it, and while it is true PresentationPerspective.activate
     * and deactivate return without doing anything.
     */
    private static boolean replayModeActive=false;
    /**
     * Static flag set and cleared only by PresentationPerspective.activate and deactivate;
     * setTabbedPane reads it to drop the tabs, and a model focus change leaves presentation mode
     * whenever it is set.
     */
    private static boolean presentationModeActive=false;

    public static boolean isReplayModeActive() {
        return replayModeActive;
    }

    public static boolean isPresentationModeActive() {
        return presentationModeActive;
    }

    /**
     * Alias for this, so inner and anonymous classes can reach the frame without a qualified this.
     */
    private final SeeMeFrame itsFrame = this;

    @Resource
    private SeeMeController seeMeController;

    @Resource
    private SeeMeProjectManager seeMeProjectManager;

    @Resource
    private Controller controller;

    @Resource
    private SeeMeSettings seeMeSettings;

    @Resource
    private IEventCenter itsEventCenter;

    private InspectorPanel inspectorPanel;

    public JFrame getFrame() {
        return itsFrame;
    }
    /**
     * Current zoom, kept within 0.1 to 6.0 by setZoom.
     */
    private double itsZoomFactor = 1.0;
    /**
     * Model shown in the frame, set through innerSetModel; presentation mode and the snapshot
     * label dereference it, so it must be set before either runs.
     */
    private Model itsModel;
    
    /**
     * Key of the action that last got focus, so the next setFocus or setFocusForMultibuttons call
     * can take the focus mark off it; null until the first such call.
     */
    private String lastAction;


    private JMenuBar theMenuBar;    // the main menu
    private JPanel northPanel;      // the upper toolbox including all toolbars
    private JPanel toolBarPanel;
    private JPanel southPanel;      // the lower toolbox
    private JTabbedPane tabbedPane;
    /**
     * Plugin button currently painted in the focus colour; setFocus and setFocusForPluginButton
     * reset its background to the look-and-feel default before focusing something else.
     */
    private JButton focussedPluginButton=null;

    /**
     * Wrapped in a FocusTracer in init; only snapshot events refresh the snapshot label in the
     * menu bar, and other model events are ignored.
     */
    private class SnapshotToolbar_on_FocusChanges implements FocusTracer.TracingModelChangeListener {
        public void modelChanged(ModelEvent event) {
            if (event instanceof SnapshotEvent) {
            	itsPresentationPerspective.updatePresentationModeSnapshotPanel();
            }
        }
    }
    /**
     * When another model gains focus, carries that model's stored view state over to the frame,
     * the controller, the view and the grid.
     */
    private class FrameUIAdjustments_on_FocusChanges implements ModelFocusListener {
        public void modelFocused(SeeMeModel next) {
            innerSetModel(next.getModel());
            for (int i=0;i < getMenu("menu.view").getItemCount();i++) {
                if (getMenu("menu.view").getItem(i) != null && getMenu("menu.view").getItem(i).getAction() instanceof OpenUsedModelAction) {
                    getMenu("menu.view").getItem(i).setSelected(true);
                }
            }
            getController().setModel(next.getModel());
            getController().setCurrentAction((short) 3);
            // Focusing another model always leaves presentation mode, so the editing UI comes back
            // with the new model.
            if (presentationModeActive) {
            	setPresentationMode(false);
            }
            // A null view center means none was stored, and the view keeps its current center.
            if(next.getViewCenter()!=null) {
            	getView().setViewCenter(next.getViewCenter());
            }
            // -1 marks an unset zoom; otherwise both the view and the frame get the stored value,
            // and setZoom also clamps it and updates the zoom toolbar.
            if(next.getZoom()!=-1) {
            	getView().setZoom(next.getZoom());
            	setZoom(next.getZoom());
            }
            // The grid is only switched on here, never off: if the new model's grid is inactive,
            // the controller keeps its current grid state.
            if(next.isGridActive()) {
            	getController().getGridController().setGridActive(next.isGridActive());
            	getController().getGridController().setGrid(next.getGrid());
            }
        }
        /**
         * Only a replacement of the focused model updates the frame and the controller; a model
         * replaced in the background is ignored here.
         */
        public void modelReplaced(SeeMeModel cme, Model prev, boolean focussed) {
            if (focussed) {
                innerSetModel(cme.getModel());
                getController().setModel(itsModel);
                getController().setCurrentAction((short) 3);
            }
        }
    }
    /**
     * Pushes the user's tab selection to the project manager; setTabbedPane switches it off while
     * it rebuilds the tabs, so adding tabs does not change the current model.
     */
    class TabbedPaneListener implements ChangeListener {
        boolean active = true;
        public void setActive(boolean a) {
            active = a;
        }
        public void stateChanged(ChangeEvent e) {
            if (!active) return;
            // Index -1 means no tab is selected, as right after removeAll; every tab gets a
            // TabComponent holding its model, which is why the cast holds.
            if (tabbedPane.getSelectedIndex() != -1) {
                TabComponent x = (TabComponent) tabbedPane.getTabComponentAt(tabbedPane.getSelectedIndex());
                SeeMeModel model = x.getSeeMeModel();
                seeMeProjectManager.setCurrentSeeMeModel(model);
            }
        }
    }
    private TabbedPaneListener tabbedPaneListener = new TabbedPaneListener();

    private ZoomToolBarManager zoomToolBarManager;
    private ShrinkGUIManager shrinkGUIManager;
    private GridToolBarManager gridToolBarManager;

    /**
     * Toolbars and menus registered under string keys; a lookup with a key never registered, such
     * as debugMenu without the debug flag, returns null.
     */
    private Map<String,JToolBar> itsToolbars = new TreeMap<String, JToolBar>();
    private Map<String, JMenu> itsMenus = new TreeMap<String, JMenu>();

    /**
     * View-menu check items that decide toolbar visibility in toggleToolBars; fillViewMenu creates
     * them and applySettings restores five of them.
     */
    private JCheckBoxMenuItem fileAndEditToolBarItem;
    private JCheckBoxMenuItem orientationToolBarItem;
    private JCheckBoxMenuItem shrinkToolBarItem;
    private JCheckBoxMenuItem editToolBarItem;
    private JCheckBoxMenuItem gridToolBarItem;
    private JCheckBoxMenuItem zoomToolBarItem;
    private JCheckBoxMenuItem pluginsToolBarItem;
    private MainView view;
    /**
     * Bounds to save while the frame is maximized, supplied through setStoredBounds.
     */
    private Rectangle itsStoredBounds;

    void setStoredBounds(Rectangle aStoredBounds) {
        itsStoredBounds=aStoredBounds;
    }

    public JToolBar getToolBar(String aString) {
        return itsToolbars.get(aString);
    }

    private void setToolBar(String aString, JToolBar aToolBar) {
        itsToolbars.put(aString, aToolBar);
    }

    public JMenu getMenu(String aString) {
        return itsMenus.get(aString);
    }

    private void setMenu(String aString, JMenu aMenu) {
        itsMenus.put(aString, aMenu);
    }

    /**
     * When the toolkit supports maximizing, the frame is maximized and bounds were stored, those
     * stored bounds are returned, so beforeExit saves the un-maximized size; in every other case
     * the current bounds are used.
     */
    private Rectangle getStoredBounds() {
        if (
                Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)
                        && (itsFrame.getExtendedState() == Frame.MAXIMIZED_BOTH)
                        && (itsStoredBounds != null)
                )
            return itsStoredBounds;
        else
            return itsFrame.getBounds();
    }
    /**
     * Selects the next tab, wrapping from the last to the first: with three tabs, index 2 goes to
     * 0. With one tab or none nothing happens. The change reaches the project manager through
     * TabbedPaneListener.
     */
    void performNextModel() {
    	if(tabbedPane.getTabCount()>1) {
    		int i = tabbedPane.getSelectedIndex();
    		if(i<tabbedPane.getTabCount()-1) {
    			tabbedPane.setSelectedIndex(i+1);
    		}
    		else {
    			tabbedPane.setSelectedIndex(0);
    		}
    	}
    }
    /**
     * Mirror of performNextModel: with three tabs, index 0 wraps to 2.
     */
    void performPreviousModel() {
    	if(tabbedPane.getTabCount()>1) {
    		int i = tabbedPane.getSelectedIndex();
    		if(i!=0) {
    			tabbedPane.setSelectedIndex(i-1);
    		}
    		else {
    			tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);
    		}
    	}
    }

    public void setEventCenter(IEventCenter aEventCenter) {
        itsEventCenter = aEventCenter;
    }

    /**
     * Order matters here. Components are built before they are filled with actions. The plugin
     * menu and toolbar are attached only after filling, and the presentation controls are appended
     * to the menu bar after all menus. applySettings runs after fillViewMenu has created the check
     * items, so toggleToolBars sees the restored states.
     */
    public void init() {
    	
        // The plugin panel for presentation mode starts hidden; PresentationPerspective.activate
        // shows it.
        jtempPanel.setVisible(false);
        itsEventCenter.addModelFocusListener(new FrameUIAdjustments_on_FocusChanges());
        itsEventCenter.addModelFocusListener(new FocusTracer(new SnapshotToolbar_on_FocusChanges()));
        itsFrame.addWindowListener(new ExitWindowAdapter());
        // With DO_NOTHING_ON_CLOSE, closing the window only notifies the window listeners, such as
        // the one just added, instead of hiding or disposing the frame.
        itsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        initBasicGuiComponents();
        itsFrame.setTitle(SeeMeResourceGrabber.getText("Title"));
        itsFrame.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
        itsFrame.addComponentListener(new BoundsCapturer());

        SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        SeeMeActions.getSeeMeAction("action.shrinkinit").setEnabled(seeMeSettings.getShrinkerActiveCheck());

        fillComponentsWithActions();
        
        // Plugin menu and toolbar are created in initBasicGuiComponents but shown only when at
        // least one plugin is activated; the toolbar goes to index 2, between the orientation and
        // edit toolbars.
        if(!seeMeSettings.getActivatedPlugIns().isEmpty()) {
        		theMenuBar.add(getMenu("menu.plugIn"));
                toolBarPanel.add(getToolBar("toolbar.plugIn"), 2);
        }

        itsPresentationPerspective.init();

        // The tabbed pane fills the centre for now; setTabbedPane, run later on the event thread,
        // may swap it for the view's scroll pane.
        tabbedPane = new JTabbedPane();
        itsFrame.getContentPane().add(tabbedPane,BorderLayout.CENTER);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.addChangeListener(tabbedPaneListener);


        setTabbedPane(seeMeProjectManager.getOpenModels());

        applySettings();
        toggleToolBars();
    }

    /**
     * Builds the empty menus and toolbars and registers them under their keys;
     * fillComponentsWithActions adds the actions later. The zoom, grid and shrink managers and the
     * inspector panel must already be set, since they are used directly.
     */
    private void initBasicGuiComponents() {
            // menu bar and main menu
            itsFrame.getContentPane().setLayout(new BorderLayout());

            theMenuBar=new JMenuBar();

            setMenu("menu.file", GUIFactory.createMenu("menu.File"));
            theMenuBar.add(getMenu("menu.file"));

            setMenu("menu.edit", GUIFactory.createMenu("menu.Edit"));
            theMenuBar.add(getMenu("menu.edit"));
            
            setMenu("menu.draw", GUIFactory.createMenu("menu.Draw"));
            theMenuBar.add(getMenu("menu.draw"));

            setMenu("menu.present", GUIFactory.createMenu("menu.Present"));
            theMenuBar.add(getMenu("menu.present"));

            setMenu("menu.view", GUIFactory.createMenu("menu.View"));
            theMenuBar.add(getMenu("menu.view"));

            setMenu("menu.help", GUIFactory.createMenu("menu.Help"));
            theMenuBar.add(getMenu("menu.help"));

            // Registered but not added to the menu bar here; init adds it only when plugins are
            // active.
            setMenu("menu.plugIn", GUIFactory.createMenu("menu.PlugIn"));

            // debugMenu exists only with the debug flag; otherwise getMenu("debugMenu") returns
            // null, and that null is what fillDebugMenu then receives.
            if (Starter.debugFlag) {
                setMenu("debugMenu", GUIFactory.createMenu());
                getMenu("debugMenu").setText("debug");
                getMenu("debugMenu").setMnemonic("Debug".charAt(0));
                theMenuBar.add(getMenu("debugMenu"));
            }

            itsFrame.setJMenuBar(theMenuBar);

            northPanel=new JPanel();
            northPanel.setLayout(new BorderLayout(0, 0));

            
            toolBarPanel = new JPanel();
            WrappingToolBarLayout northLayout = new WrappingToolBarLayout(32);
            toolBarPanel.setLayout(northLayout);
            
            setToolBar("toolbar.fileAndEdit", GUIFactory.createToolBar_FileAndEdit());
            northPanel.add(toolBarPanel, BorderLayout.NORTH);
            toolBarPanel.addComponentListener(new ToolBarPanelRevalidator(northPanel));
            
        // Swing fires an "ancestor" property change when a component is added to or removed from a
        // parent, for example when a toolbar is dragged out to float or docked again; the north
        // panel is then revalidated so the remaining toolbars reflow.
        class NorthPanelRevalidator implements PropertyChangeListener {
 
  		  public void propertyChange(PropertyChangeEvent evt) {
  		      log.debug("propertyChange() event=" + evt);
  		      String name = evt.getPropertyName();
  		      if ("ancestor".equals(name)) {
  		          northPanel.revalidate();
  		      }
  		  }
        };
            
        PropertyChangeListener pcl = new NorthPanelRevalidator();
        
            setToolBar("toolbar.plugIn", GUIFactory.createToolBar_PlugIns());
            getToolBar("toolbar.plugIn").addPropertyChangeListener(pcl);

            setToolBar("toolbar.orientation", GUIFactory.createToolBar_Orientation());
            getToolBar("toolbar.orientation").addPropertyChangeListener(pcl);

            shrinkGUIManager.getShrinkToolbar().addPropertyChangeListener(pcl);
            shrinkGUIManager.getEditToolbar().addPropertyChangeListener(pcl);

            // Adding order sets the left-to-right order in the wrapping layout.
            toolBarPanel.add(getToolBar("toolbar.fileAndEdit"));
            toolBarPanel.add(getToolBar("toolbar.orientation"));
            toolBarPanel.add(shrinkGUIManager.getEditToolbar());
            toolBarPanel.add(shrinkGUIManager.getShrinkToolbar());
            toolBarPanel.add(zoomToolBarManager.getJToolbar());
            toolBarPanel.add(gridToolBarManager.getJToolbar());
 
            itsFrame.getContentPane().add(northPanel,BorderLayout.NORTH);

            southPanel = new JPanel();
            southPanel.setLayout(new BorderLayout(0, 0));

            itsFrame.getContentPane().add(southPanel, BorderLayout.SOUTH);
            JPanel southLeftPanel = new JPanel();
            southLeftPanel.setLayout(new WrappingToolBarLayout());

            setToolBar("toolbar.selection", GUIFactory.createToolBar_Selection());
            getToolBar("toolbar.selection").addPropertyChangeListener(pcl);
            
            setToolBar("toolbar.drawElements", GUIFactory.createToolBar_DrawElements());
            getToolBar("toolbar.drawElements").addPropertyChangeListener(pcl);

            southLeftPanel.add(getToolBar("toolbar.drawElements"));
            southLeftPanel.add(getToolBar("toolbar.selection"));

            setToolBar("toolbar.plugIn-bottom", GUIFactory.createToolBar_PlugInsBottom());
            southLeftPanel.add(getToolBar("toolbar.plugIn-bottom"));

            southPanel.add(southLeftPanel);
            southPanel.addComponentListener(new ToolBarPanelRevalidator(southLeftPanel));
            itsFrame.getContentPane().add(inspectorPanel,BorderLayout.EAST);
    }
    
    /**
     * Fills the menus and toolbars registered by initBasicGuiComponents. The scribble setting is
     * passed to both the draw menu and the draw-elements toolbar, and the edit menu receives both
     * the edit and the extras entries.
     */
    private void fillComponentsWithActions() {
        boolean scribble = seeMeSettings.getActivateScribbleTools();
    	GUIFactory.fillDrawMenu(getMenu("menu.draw"), scribble);
        GUIFactory.fillFileMenu(getMenu("menu.file"));
        GUIFactory.fillEditMenu(getMenu("menu.edit"));
        GUIFactory.fillExtrasMenu(getMenu("menu.edit"));
        fillViewMenu(getMenu("menu.view"));
        GUIFactory.fillHelpMenu(getMenu("menu.help"));
        GUIFactory.fillPresentMenu(getMenu("menu.present"));
        GUIFactory.fillDebugMenu(getMenu("debugMenu"));
        GUIFactory.fillFileAndEditToolBar(getToolBar("toolbar.fileAndEdit"));
        GUIFactory.fillOrientationToolBar(getToolBar("toolbar.orientation"));
        GUIFactory.fillSelectionToolBar(getToolBar("toolbar.selection"),seeMeSettings);
        GUIFactory.fillDrawElementsToolBar(getToolBar("toolbar.drawElements"),scribble);
    }

    /**
     * Presentation and edit views are exclusive radio items in one button group, with edit
     * selected. Every toolbar check item starts selected; applySettings later overwrites five of
     * them from the settings.
     */
    private void fillViewMenu(JMenu viewMenu) {
        JRadioButtonMenuItem myRadioMenuItem;
        ButtonGroup buttonGroup = new ButtonGroup();

        myRadioMenuItem = SeeMeActions.addRadioMenuItem(viewMenu, "action.PresentationView");
        buttonGroup.add(myRadioMenuItem);
        myRadioMenuItem = SeeMeActions.addRadioMenuItem(viewMenu, "action.EditView");
        myRadioMenuItem.setSelected(true);
        buttonGroup.add(myRadioMenuItem);
       
        SeeMeActions.addMenuItem(viewMenu, "action.OverviewWindow");
        
        viewMenu.addSeparator();

        SeeMeActions.addMenuItem(viewMenu, "action.NextModel");
        SeeMeActions.addMenuItem(viewMenu, "action.PreviousModel");

        viewMenu.addSeparator();

        fileAndEditToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.FileAndEditToolBarOn");
        fileAndEditToolBarItem.setSelected(true);
        orientationToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.OrientationToolBarOn");
        orientationToolBarItem.setSelected(true);
        zoomToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.ZoomToolBarOn");
        zoomToolBarItem.setSelected(true);
        gridToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.GridToolBarOn");
        gridToolBarItem.setSelected(true);
        shrinkToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.ShrinkToolBarOn");
        shrinkToolBarItem.setSelected(true);
        editToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.EditToolBarOn");
        editToolBarItem.setSelected(true);
        pluginsToolBarItem= SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.PlugInsToolBarOn");
        pluginsToolBarItem.setSelected(true);

        viewMenu.addSeparator();

    }

    /**
     * Rebuilds the open-model entries of the view menu. Old entries are removed walking backwards,
     * so removing item i never shifts an index still to be visited. New entries are numbered from
     * 1, and only the entry whose model is the very object passed as aCurrentModel is selected.
     * The tabs are then rebuilt from the same list.
     */
    void setOpenedModelList(List<SeeMeModel> aModelList,SeeMeModel aCurrentModel) {
        int i;
        JMenuItem item;
        OpenUsedModelAction action;
        SeeMeModel cmeModel;
        JMenuItem rb;

        for (i=getMenu("menu.view").getItemCount()-1;i >= 0;i--) {
            item=getMenu("menu.view").getItem(i);
            if (item != null && item.getAction() instanceof OpenUsedModelAction) 
            {
                getMenu("menu.view").remove(i);
               
            }
        }
        for (i=0;i < aModelList.size();i++) {
            cmeModel = aModelList.get(i);
            action=new OpenUsedModelAction(i + 1, cmeModel);
            rb = getMenu("menu.view").add(new JRadioButtonMenuItem(action));
            rb.setSelected(aCurrentModel == cmeModel);
        }
        this.setTabbedPane(aModelList);
    }

    /**
     * Runs later on the event thread via invokeLater, so the change shows only after the current
     * event finishes. A single model, or presentation mode, shows the view's scroll pane directly
     * in the centre; otherwise there is one tab per model. Only the current model's tab holds the
     * shared scroll pane, because a component has one parent at a time; the other tabs get empty
     * placeholder panels.
     */
    public void setTabbedPane(final List<SeeMeModel> modellist) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        boolean viewAdded = false;

                        if (tabbedPane != null) {
                                tabbedPane.removeAll();
                                JScrollPane viewsScrollPane = getView().getScrollPane();
                                // True for exactly one model, or for any count in presentation
                                // mode, since && binds tighter than ||; an empty list outside
                                // presentation mode goes to the tab branch and leaves an empty
                                // tabbed pane.
                                if (modellist.size() <= 1
                                        && modellist.size() != 0
                                        || isPresentationModeActive()) {

                                    if (itsFrame.getContentPane().isAncestorOf(tabbedPane)) {
                                        itsFrame.getContentPane().remove(tabbedPane);
                                    }
                                    itsFrame.getContentPane().add(viewsScrollPane, BorderLayout.CENTER);
                                } else {
                                    // Selection changes fired while tabs are added must not reach
                                    // the project manager.
                                    tabbedPaneListener.setActive(false);
                                    for (SeeMeModel model : modellist) {
                                        JComponent component;
                                        if (seeMeProjectManager.getCurrentModel() == model) { 
                                            component = viewsScrollPane;
                                            viewAdded = true;
                                        }
                                        else {
                                            component = new JPanel();
                                        }
                                        String tabTitle = model.getName();

                                        tabbedPane.add(tabTitle, component);
                                        // The TabComponent replaces the plain title and carries
                                        // the model that TabbedPaneListener reads back.
                                        tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(component), new TabComponent(tabbedPane, model));
                                    }
                                    // If no model in the list is the current one, no tab is
                                    // explicitly selected here.
                                    if (viewAdded) {
                                        tabbedPane.setSelectedComponent(viewsScrollPane);
                                    } 
                                    if (!itsFrame.getContentPane().isAncestorOf(tabbedPane)) {
                                        itsFrame.getContentPane().remove(viewsScrollPane);
                                            itsFrame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
                                    }
                                    tabbedPaneListener.setActive(true);
                                }
                                // Validate and repaint, because components were removed and added
                                // after the frame was shown.
                                itsFrame.getContentPane().validate();
                                itsFrame.repaint();
                        }
                    }
                }
        );
    }

    /**
     * Same pattern as setOpenedModelList, applied to the file menu: old OpenUsedModelAction
     * entries are removed from the end backwards, and the given URLs are appended in list order,
     * numbered from 1.
     */
    public void setUsedFileList(List<SeeMeURL> seeMeUrls) {
        int i;

        for (i=getMenu("menu.file").getItemCount()-1;i >= 0;i--) {
            if ((getMenu("menu.file").getItem(i) != null) && (getMenu("menu.file").getItem(i).getAction() instanceof OpenUsedModelAction)) {
                getMenu("menu.file").remove(i);
            }
        }
        i = 1;
            for (SeeMeURL seeMeUrl : seeMeUrls) {
                getMenu("menu.file").add(new OpenUsedModelAction(i++, seeMeUrl));
        }
    }

    /**
     * Shows or hides each toolbar according to its view-menu check item, then revalidates both
     * panels so the wrapping layout closes the gaps.
     */
    void toggleToolBars() {
        setToolBarVisible(zoomToolBarManager.getJToolbar(), zoomToolBarItem);
        setToolBarVisible(getToolBar("toolbar.fileAndEdit"), fileAndEditToolBarItem);
        setToolBarVisible(getToolBar("toolbar.orientation"), orientationToolBarItem);
        setToolBarVisible(shrinkGUIManager.getShrinkToolbar(), shrinkToolBarItem);
        setToolBarVisible(shrinkGUIManager.getEditToolbar(), editToolBarItem);
        setToolBarVisible(gridToolBarManager.getJToolbar(), gridToolBarItem);
        setToolBarVisible(getToolBar("toolbar.plugIn"), pluginsToolBarItem);

        northPanel.revalidate();
        toolBarPanel.revalidate();
    }

    /**
     * A floating toolbar lives in its own window rather than in the frame, so that window is shown
     * or hidden too. A null toolbar is logged with a stack trace and skipped.
     */
    private void setToolBarVisible(JToolBar toolbar, AbstractButton visible) {
    	if (toolbar==null) {
    		log.warn("setToolBarVisible: toolbar = null", new Exception());
			return;
    	}
        Window w = SwingUtilities.getWindowAncestor(toolbar);
        if ((w != null) && (w != itsFrame))
            w.setVisible(visible.isSelected());
        toolbar.setVisible(visible.isSelected());
    }

    @SuppressWarnings("static-access")
	public void setPresentationMode(boolean presModeActive) {
            itsPresentationPerspective.setActive(presModeActive);
    }

    @Override
	public void setPresentationModeBackAfterEdit() {
		seeMeController.setPresentationModeBackAfterEdit();
	}
	
    /**
     * Hides the upper toolbars, the edit and draw menus and the lower panel while replay runs, and
     * disables the editing actions. Tool code 10 is set first. When entering replay, the flag is
     * set and tool 40 is chosen; when leaving, the flag is cleared, tool 10 is set and the select
     * action gets focus. While the flag is set, presentation mode cannot be entered or left.
     */
    public void setMessageRecorderReplayMode(boolean status) {
            getController().setCurrentTool((short) 10);
            JComponent [] c = new JComponent[] {
                    toolBarPanel,
                    getMenu("menu.edit"),
                    getMenu("menu.draw"),
                    southPanel
            };
            for (JComponent comp : c) {
            	comp.setVisible(!status);
            	comp.invalidate();
            }
            itsPresentationPerspective.setActionEnabledForPresAndReplay(!status);
            if (status) {
                    itsFrame.repaint();
                    replayModeActive = true;
                    getController().setCurrentTool((short) 40);
            } else {
                    replayModeActive = false;
                    getController().setCurrentTool((short) 10);
                    this.setFocus("action.Select");
            }
            itsFrame.getContentPane().validate();
            itsFrame.doLayout();
    }
    @Override
	public void setFocus(String itsname) {
		Color unfocbutton_color = UIManager.getColor("Button.background");
    	if(this.focussedPluginButton!=null) {
        	this.focussedPluginButton.setBackground(unfocbutton_color);
    	}
        if(lastAction!=null) {
            SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
        }
        lastAction=itsname;
        SeeMeActions.getSeeMeAction(itsname).setFocus(true);
    }
    
    /**
     * Paints a plugin button in the shared focus colour and removes the focus mark from the last
     * action, but leaves lastAction set, so the next setFocus clears that action again.
     */
    public void setFocusForPluginButton(JButton pluginButton) {
    	Color focc_b = SeeMeAction.FOCUS_COLOR;
		Color unfocbutton_color = UIManager.getColor("Button.background");
        
        if(this.focussedPluginButton!=null) {
        	this.focussedPluginButton.setBackground(unfocbutton_color);
        }
        if(lastAction!=null) {
            SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
        }
    	this.focussedPluginButton= pluginButton;
    	this.focussedPluginButton.setBackground(focc_b);
    }
    
    /**
     * Like setFocus, but passes the multibutton lock state to both the old and the new action, and
     * leaves a focused plugin button's colour untouched.
     */
    public void setFocusForMultibuttons(String itsname,boolean multibuttonlocked) {
        if(lastAction!=null) {
            SeeMeActions.getSeeMeAction(lastAction).setFocusWithMultibuttonLock(false,multibuttonlocked);
        }
        lastAction=itsname;
        SeeMeActions.getSeeMeAction(itsname).setFocusWithMultibuttonLock(true,multibuttonlocked);
    }

    @Override
	public Model getModel() {
        return itsModel;
    }

    public void setModel(Model model) {
        innerSetModel(model);
    }

    /**
     * Also retitles the window as the resource title, a dash and the model name; model must not be
     * null.
     */
    private void innerSetModel(Model model) {
        this.itsModel = model;
        setWindowTitle(model.getName());
    }

    private void setWindowTitle(String name) {
        itsFrame.setTitle(SeeMeResourceGrabber.getText("Title") + " - " + name);
    }

    /**
     * Clamps to the range 0.1 to 6.0: a request for 8.0 gives 6.0 and 0.05 gives 0.1. The clamped
     * value is shown in the zoom toolbar and given to both the view and its transformation.
     */
    @Override
	public void setZoom(double z) {
        itsZoomFactor = Math.max( 0.1, Math.min(6.0, z));
        zoomToolBarManager.setDisplayedZoomFactor(itsZoomFactor);
        getView().setZoom(getZoom());
        getView().getTransformation().setZoom(itsZoomFactor);
    }
    public double getZoom() {
        return itsZoomFactor;
    }

    /**
     * Fits either the whole model or the selection into the visible viewport. The zoom is the
     * smaller of the width and height ratios minus a 0.05 margin: an 800x600 viewport and 400x200
     * bounds give min(2.0, 3.0) - 0.05 = 1.95. The view is then centred on the bounds. Null or
     * zero-width bounds, or no view, keep the current zoom; zero height with a positive width
     * gives an infinite height ratio, so the width ratio wins.
     */
    public void setZoomToSelection(boolean wholeModel) {
        Rectangle2D.Double docBounds;
        if (wholeModel)    {
            docBounds = getModel().getBounds();
        } else {
            docBounds = getModel().getBoundsSelected();
        }
        double newZoom = getZoom();
        boolean zoomDone = false;
        if (getView() != null) {
            Dimension viewportSize = getView().getScrollPane().getViewport().getExtentSize();
            if ((docBounds != null) && (docBounds.getWidth() != 0)) {
                newZoom = Math.min(viewportSize.getWidth() / docBounds.width, viewportSize.getHeight() / docBounds.height);
                newZoom -= 0.05;
                if (newZoom > 6.0)
                        newZoom = 6.0;
                setZoom(newZoom);
                zoomDone = true;
                getView().setViewCenter(
                        new Point2D.Double(
                                docBounds.getX() + docBounds.getWidth() / 2,
                                docBounds.getY() + docBounds.getHeight() / 2
                        )
                );
            }
        }
        if (!zoomDone) {
            setZoom(newZoom);
        }
        setZoom(newZoom);
        getModel().repaint();
    }

    /**
     * Places the recorder toolbar below the upper toolbars, in the north panel's south slot.
     */
    public void setSmallRecorderToolbar(JToolBar smrtb) {
            northPanel.add(smrtb,BorderLayout.SOUTH);
    }

    /**
     * Hides or shows the north panel, south panel and menu bar together. Turning it on selects
     * tool code 10; turning it off lays out the frame again and switches the controller's
     * highlight mode off.
     */
    public void setPresentatorActive(boolean status) {
            JComponent [] c = new JComponent[] {
                        northPanel,
                        southPanel,
                        theMenuBar
            };
            for (JComponent comp : c) {
    	            	comp.setVisible(!status);
    	            	comp.invalidate();
            }
            if (status) {
                    getController().setCurrentTool((short) 10);
                    itsFrame.repaint();
            } else {
                    itsFrame.getContentPane().validate();
                    itsFrame.doLayout();
                    seeMeController.setHighlightMode(false);
            }
    }
    /**
     * Lets elements be edited from presentation mode. It selects tool 10 and the select action,
     * shows the spacers and the return-to-presentation button, hides the shrinker toggle and every
     * component of the edit toolbar, and disables Hide. activate hides the return button again.
     */
    public void setManualElementEdit() {
    	getController().setCurrentTool((short) 10);
    	this.setFocus("action.Select");
    	
    	itsPresentationPerspective.jpSpacer.setVisible(true);
    	itsPresentationPerspective.jpSpacer2.setVisible(true);
    	itsPresentationPerspective.jbReturnToPres.setVisible(true);
    	shrinkGUIManager.getJtbShrinkerActive().setVisible(false);
    	for(int i=0;i<=shrinkGUIManager.getEditToolbar().getComponentCount()-1;i++){
    		shrinkGUIManager.getEditToolbar().getComponentAtIndex(i).setVisible(false);
    	}
    	SeeMeActions.getSeeMeAction("action.Hide").setEnabled(false);
    	shrinkGUIManager.updateEditCheckbox();
    }
    public void updateShrinkerButtons(){
    	shrinkGUIManager.updateShrinkerButtons();
    }
    // setters for injection

    public void setSeeMeController(SeeMeController seeMeController) {
        this.seeMeController = seeMeController;
    }

    public void setView(MainView view) {
        this.view = view;
    }

    public void setSeeMeProjectManager(SeeMeProjectManager seeMeProjectManager) {
        this.seeMeProjectManager = seeMeProjectManager;
    }

    public void setSeeMeSettings(SeeMeSettings seeMeSettings) {
        this.seeMeSettings = seeMeSettings;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public void setZoomToolBarManager(ZoomToolBarManager zoomToolBarManager) {
        this.zoomToolBarManager = zoomToolBarManager;
    }

    public void setShrinkGUIManager(ShrinkGUIManager shrinkGUIManager) {
        this.shrinkGUIManager = shrinkGUIManager;
    }

    public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
        this.gridToolBarManager = gridToolBarManager;
    }

    public void afterStarted() {
    }

    /**
     * Saves to the Frame settings node: the bounds (the stored normal bounds when maximized), the
     * extended state, and the check states of the file-and-edit, orientation, grid, zoom and
     * plugins toolbars.
     */
    public void beforeExit() {
        SettingsStore framePrefs = seeMeSettings.getBasePrefs().node("Frame");
        Rectangle bounds = getStoredBounds();
        framePrefs.putInt("StartX", bounds.x);
        framePrefs.putInt("StartY", bounds.y);
        framePrefs.putInt("DimHeight", bounds.height);
        framePrefs.putInt("DimWidth", bounds.width);
        framePrefs.putInt("extendedState", itsFrame.getExtendedState());
        framePrefs.putBoolean("isFileAndEditToolBarVisible", fileAndEditToolBarItem.isSelected());
        framePrefs.putBoolean("isOrientationToolBarVisible", orientationToolBarItem.isSelected());
        framePrefs.putBoolean("isGridToolBarVisible", gridToolBarItem.isSelected());
        framePrefs.putBoolean("isZoomToolBarVisible", zoomToolBarItem.isSelected());
        framePrefs.putBoolean("isPlugInsToolBarVisible", pluginsToolBarItem.isSelected());
    }


    /**
     * The stored bounds are applied first and the maximized state after that, so restoring from
     * maximized returns to the saved size. The extended state is only set if the toolkit supports
     * it. Without stored bounds the frame fills the usable screen.
     */
    private void applySettings() {

        // The screen size is passed to the settings as the width and height fallback.
        Dimension dim = GUIHelper.getDefaultScreenDimension();
        itsFrame.setBounds(seeMeSettings.getStartX(), seeMeSettings.getStartY(),
        	seeMeSettings.getDimWidth(dim.width),
        	seeMeSettings.getDimHeight(dim.height));
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(seeMeSettings.getExtendedState()))
            itsFrame.setExtendedState(seeMeSettings.getExtendedState());
        // The shrink and edit check items are not restored here and keep the selected state that
        // fillViewMenu gave them.
        fileAndEditToolBarItem.setSelected(seeMeSettings.isFileAndEditToolBarVisible());
        orientationToolBarItem.setSelected(seeMeSettings.isOrientationToolBarVisible());
        gridToolBarItem.setSelected(seeMeSettings.isGridToolBarVisible());
        zoomToolBarItem.setSelected(seeMeSettings.isZoomToolBarVisible());
        pluginsToolBarItem.setSelected(seeMeSettings.isPlugInsToolBarVisible());
    }
    /**
     * Returns the injected MainView typed as a Canvas; it stays null until setView is called.
     */
    private Canvas getView() {
        return view;
    }
    private Controller getController() {
        return controller;
    }

    /**
     * Base for UI modes: setActive calls activate or deactivate, and every hook does nothing
     * unless overridden.
     */
    public abstract class Perspective {
        public void init() {
        }
        public void activate() {
        }
        public void deactivate() {
        }
        public final void setActive(boolean active) {
            if (active) {
              activate();
            } else {
              deactivate();
            }
        }
        /**
         * Enables or disables the drawing tools, clipboard, undo and redo, and the new and open
         * actions as one group. Presentation and replay modes call it with false on entry and true
         * on exit.
         */
        protected void setActionEnabledForPresAndReplay(boolean enabled) {
                SeeMeActions.getSeeMeAction("action.Divider").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.DividerArea").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.DividerSwim").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Select").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Role").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Entity").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Activity").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Relation").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Mousehole").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Modifier").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.EntiOnRel").setEnabled(enabled);
                
                SeeMeActions.getSeeMeAction("action.Cut").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Copy").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Paste").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Duplicate").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.UnDo").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.ReDo").setEnabled(enabled);
 
                SeeMeActions.getSeeMeAction("action.New").setEnabled(enabled);
                SeeMeActions.getSeeMeAction("action.Open").setEnabled(enabled);
        }
    }

    /**
     * Created during field initialisation, but its Swing components exist only after init calls
     * its init, so it must not be activated before that.
     */
    public final PresentationPerspective itsPresentationPerspective = new PresentationPerspective();
    public final ReplayPerspective itsReplayPerspective = new ReplayPerspective();

    /**
     * Holds plugin buttons for presentation mode; it sits in the menu bar, is hidden by init and
     * deactivate, and is shown by activate.
     */
    public JPanel jtempPanel = new JPanel();

    // Functions for plugin buttons in presentation mode
	public void addButtonToPresentationPanel(JButton button) {
		jtempPanel.add(button);
	}
	
	public void removeButtonFromPresentationPanel(JButton button) {
		jtempPanel.remove(button);
	}
	public JPanel getPluginPanelForPresentationMode(){
		return jtempPanel;
	}
	
	public void hidePluginPanelForPresentationMode(){
		jtempPanel.setVisible(false);
	}
	
	public void showPluginPanelForPresentationMode(){
		jtempPanel.setVisible(true);
	}
    
    /**
     * Presentation mode hides the editing panels, shows its own controls in the menu bar and keeps
     * a label with the current snapshot and its neighbours up to date.
     */
    public class PresentationPerspective extends Perspective {
    	private JButton jbExit;
    	private JButton jbReturnToPres;
        public JToggleButton jtb_ShrinkActive;
        private JToggleButton jtb_zoomingActive;
        private JToggleButton jtb_panningActive;

        private JPanel jpSpacer;
        private JPanel jpSpacer2;
        private JPanel snapshotPanel;
        private JLabel snapshotLabel;

		/**
		 * Shows the current snapshot in bold, with the previous one before a "<" and the next one
		 * after a ">". With snapshots A, B, C and index 1, the label reads A, then bold "< B >",
		 * then C. Index 0 gives bold "A >" then B, and index 2 gives B then bold "< C". A single
		 * snapshot is shown alone in bold. No snapshots, or a negative index, clears the label.
		 */
		public void updatePresentationModeSnapshotPanel() {
			// used to update snapshot panel in presentation mode
			Vector<String> snapShots = new Vector<String>(itsModel.getAllSnapshotsSorted());
			int currentSnapshotIndex = itsModel.getSnapshotManager()
					.getCurrentSnapshotIndex();

			if ((snapShots.size() > 0) && (currentSnapshotIndex >=0)){
				if (snapShots.size() == 1) {
					snapshotLabel
							.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
									+ snapShots.elementAt(currentSnapshotIndex)
									+ "</font></html>");
				} else if (snapShots.size() == 2) {
					if (currentSnapshotIndex == 0) {
						snapshotLabel
								.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ " &gt; </font>"
										+ snapShots
												.elementAt(currentSnapshotIndex + 1)
										+ "</html>");
					} else {
						snapshotLabel
								.setText("<html>"
										+ snapShots
												.elementAt(currentSnapshotIndex - 1)
										+ " <font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ "</font></html>");
					}
				} else if (currentSnapshotIndex == 0) {
					snapshotLabel
							.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
									+ snapShots.elementAt(currentSnapshotIndex)
									+ " &gt; </font>"
									+ snapShots
											.elementAt(currentSnapshotIndex + 1)
									+ "</html>");
				} else if (currentSnapshotIndex == snapShots.size() - 1) {
					snapshotLabel
							.setText("<html>"
									+ snapShots
											.elementAt(currentSnapshotIndex - 1)
									+ "<font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
									+ snapShots
											.elementAt(currentSnapshotIndex)
									+ "</font></html>");
				} else {
					snapshotLabel
							.setText("<html>"
									+ snapShots
											.elementAt(currentSnapshotIndex - 1)
									+ "<font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
									+ snapShots.elementAt(currentSnapshotIndex)
									+ " &gt; </font>"
									+ snapShots
											.elementAt(currentSnapshotIndex + 1)
									+ "</html>");
				}
			} else {
				snapshotLabel.setText("");
			}

		}

        /**
         * Returns at once in replay mode. Otherwise it hides the editing panels and menus and
         * disables the editing actions. The static flag is set before the model change is fired,
         * so listeners already see presentation mode. The shrink toggle copies the shrink
         * manager's state, and setTabbedPane then drops the tabs, since presentation mode shows
         * the view directly.
         */
        @Override
        public void activate() {
            if (replayModeActive) return;
            northPanel.setVisible(false);
            northPanel.invalidate();
            southPanel.setVisible(false);
            southPanel.invalidate();
            JComponent [] c = new JComponent[] {
                    toolBarPanel,
                    getMenu("menu.edit"),
                    getMenu("menu.draw"),
                    southPanel
            };
            for (JComponent comp : c) {
            	comp.setVisible(false);
            	comp.invalidate();
            }
            
            setActionEnabledForPresAndReplay(false);
            presentationModeActive = true;
            itsModel.fireModelChanged();
            itsFrame.repaint();
            jbReturnToPres.setVisible(false);
            
            SeeMeActions.getSeeMeAction("action.Hide").setEnabled(true);
            // Inverts the shrink manager's edit-expanded flag each time presentation mode is
            // entered.
            if (shrinkGUIManager.isEditExpanded()==true){
            	shrinkGUIManager.setEditExpanded(false);
            } else {
            	shrinkGUIManager.setEditExpanded(true);
            }
            jpSpacer2.setVisible(true);
            shrinkGUIManager.getJtbShrinkerActive().setVisible(true);
            jbExit.setVisible(true);
            jtb_ShrinkActive.setVisible(true); 
            jtb_ShrinkActive.setSelected(shrinkGUIManager.getJtbShrinkerActive().isSelected());
            jtb_zoomingActive.setVisible(true); 
            jtb_panningActive.setVisible(true); 
            jtempPanel.setVisible(true);
            jpSpacer.setVisible(true);
            snapshotPanel.setVisible(true);
            updatePresentationModeSnapshotPanel();
            SeeMeActions.getSeeMeAction("action.PresentationView").setSelected(true);
            SeeMeActions.getSeeMeAction("action.EditView").setSelected(false);
            setTabbedPane(seeMeProjectManager.getOpenModels());
        }

        /**
         * Reverse of activate: shows the panels and menus, re-enables the actions, clears the flag
         * and fires a model change. The pan and zoom toggles are reset and their state applied,
         * which routes through the Hide action; then Select becomes the current action. The tabs
         * are rebuilt last, now that the flag is false.
         */
        @Override
        public void deactivate() {
            if (replayModeActive) return;
            northPanel.setVisible(true);
            northPanel.invalidate();
            southPanel.setVisible(true);
            southPanel.invalidate();
            JComponent [] c = new JComponent[] {
                    toolBarPanel,
                    getMenu("menu.edit"),
                    getMenu("menu.draw"),
                    southPanel
            };
            for (JComponent comp : c) {
            	comp.setVisible(true);
            	comp.invalidate();
            }

            setActionEnabledForPresAndReplay(true);
            presentationModeActive = false;
            itsModel.fireModelChanged();
            
            jtb_zoomingActive.setSelected(false); 
            jtb_panningActive.setSelected(false);
            setActivationStateOfPanAndZoomInPresentationMode(false,false);

            itsFrame.getContentPane().validate();
            itsFrame.doLayout();
            seeMeController.currentAction("action.Select",true);
            
            jbExit.setVisible(false);
            jtb_ShrinkActive.setVisible(false); 
            jtb_ShrinkActive.setSelected(shrinkGUIManager.getJtbShrinkerActive().isSelected());
            jtb_zoomingActive.setVisible(false); 
            jtb_panningActive.setVisible(false); 
            jpSpacer.setVisible(false);
            snapshotPanel.setVisible(false);
            jtempPanel.setVisible(false);
            updatePresentationModeSnapshotPanel();
            
            SeeMeActions.getSeeMeAction("action.PresentationView").setSelected(false);
            SeeMeActions.getSeeMeAction("action.EditView").setSelected(true);
            setTabbedPane(seeMeProjectManager.getOpenModels());

        }

        /**
         * Pan wins over zoom: pan selects tool 47, zoom alone selects tool 46, and neither falls
         * back to the Hide action through the controller. Both flags true therefore means pan.
         */
        private void setActivationStateOfPanAndZoomInPresentationMode(boolean panactive, boolean zoomactive) {
            if (panactive) {
                getController().setCurrentTool((short) 47, true);
            } else {
                if (zoomactive) {
                    getController().setCurrentTool((short) 46, true);
                } else {
                	seeMeController.currentAction("action.Hide", true);
                }
            }
        }

        /**
         * Creates every presentation control hidden and appends it to the menu bar after the
         * menus, so it appears to their right; activate, deactivate and setManualElementEdit then
         * only toggle visibility.
         */
        @Override
        public void init() {
            jpSpacer = new JPanel();
            jpSpacer.setPreferredSize(new Dimension(50, 10));

            jpSpacer2 = new JPanel();
            jpSpacer2.setPreferredSize(new Dimension(20, 10));

            jbExit = new JButton(SeeMeResourceGrabber.getText("ExitPresentationMode"));
            jbExit.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae) {
                	// Exit calls deactivate directly, not through the view actions.
                	PresentationPerspective.this.deactivate();
                }
            });
            jbExit.setFont(new Font("Default", Font.BOLD, 12));
            jbExit.setEnabled(true);
            jbExit.setBorderPainted(false);
            jbExit.setBorder(BorderFactory.createRaisedBevelBorder());
            jbExit.addMouseListener(new SwingTools.MouseOverBorder());
            jbExit.addMouseListener(new SwingTools.MouseClickOnLeave());
            jbExit.setMargin(new Insets(1,1,1,1));
            jbExit.setVisible(false);


            jbReturnToPres = new JButton(SeeMeResourceGrabber.getText("ReturnToPresentationMode"));
            jbReturnToPres.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae) {
                	// Returning goes through the controller's PresentationView action rather than
                	// calling activate directly.
                	seeMeController.currentAction("action.PresentationView", false);
                }
            });
            
            jbReturnToPres.setFont(new Font("Default", Font.BOLD, 12));
            jbReturnToPres.setEnabled(true);
            jbReturnToPres.setBorderPainted(false);
            jbReturnToPres.setBorder(BorderFactory.createRaisedBevelBorder());
            jbReturnToPres.addMouseListener(new SwingTools.MouseOverBorder());
            jbReturnToPres.addMouseListener(new SwingTools.MouseClickOnLeave());
            jbReturnToPres.setMargin(new Insets(1,1,1,1));
            jbReturnToPres.setVisible(false);


            
            jtb_ShrinkActive = new JToggleButton();
            jtb_ShrinkActive.setBorderPainted(false);
            jtb_ShrinkActive.setBorder(BorderFactory.createEtchedBorder());
            jtb_ShrinkActive.setIcon(SeeMeResourceGrabber.getPropertyIcon("ShrinkIcon"));
            jtb_ShrinkActive.setSelectedIcon(SeeMeResourceGrabber.getPropertyIcon("ShrinkIconActive"));
            jtb_ShrinkActive.addActionListener(new ActionListener(){
				
				public void actionPerformed(ActionEvent e) {
					shrinkGUIManager.toggleShrinkerActive(true);
				}
            });
            jtb_ShrinkActive.setVisible(false);

            jtb_zoomingActive = new JToggleButton();
            jtb_zoomingActive.setBorderPainted(false);
            jtb_zoomingActive.setBorder(BorderFactory.createEtchedBorder());
            jtb_zoomingActive.setIcon(SeeMeResourceGrabber.getPropertyIcon("ZoomIcon"));
            jtb_zoomingActive.setSelectedIcon(SeeMeResourceGrabber.getPropertyIcon("ZoomIconActive"));
            // The zoom and pan toggles exclude each other: selecting zoom while pan is on
            // deselects pan first. For example, with pan on and zoom clicked, pan becomes false
            // and zoom true, so tool 46 is chosen. Deselecting zoom with pan off falls back to the
            // Hide action.
            jtb_zoomingActive.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                	boolean panningon = jtb_panningActive.isSelected();
                	boolean zoomingon = jtb_zoomingActive.isSelected();
                	if (panningon) {
                		jtb_panningActive.setSelected(false);
                	}
                	panningon = jtb_panningActive.isSelected();
                	setActivationStateOfPanAndZoomInPresentationMode(panningon, zoomingon);
                }
            });
            jtb_zoomingActive.setVisible(false);

            jtb_panningActive = new JToggleButton();
            jtb_panningActive.setBorderPainted(false);
            jtb_panningActive.setBorder(BorderFactory.createEtchedBorder());
            jtb_panningActive.setIcon(SeeMeResourceGrabber.getPropertyIcon("PanIcon"));
            jtb_panningActive.setSelectedIcon(SeeMeResourceGrabber.getPropertyIcon("PanIconActive"));
            jtb_panningActive.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    togglePresentationModePan();
                }

                // Mirror of the zoom listener: pan on switches zoom off, then the state is applied
                // with pan taking precedence.
                private void togglePresentationModePan() {
                	boolean zoomingon = jtb_zoomingActive.isSelected();
                	boolean panningon = jtb_panningActive.isSelected();
                	if (zoomingon) {
                		jtb_zoomingActive.setSelected(false);
                	}
                	zoomingon = jtb_zoomingActive.isSelected();
                	setActivationStateOfPanAndZoomInPresentationMode(panningon, zoomingon);
                }
            });
            jtb_panningActive.setVisible(false);

            jpSpacer.setVisible(false);
            jpSpacer2.setVisible(false);
            
            snapshotPanel = new JPanel();
            snapshotLabel = new JLabel();
            snapshotPanel.add(snapshotLabel);
            snapshotPanel.setVisible(false);
            
            theMenuBar.add(jpSpacer);
            theMenuBar.add(snapshotPanel);
            theMenuBar.add(jtb_ShrinkActive);
            theMenuBar.add(jtb_panningActive);
            theMenuBar.add(jtb_zoomingActive);
            theMenuBar.add(jtempPanel);
            theMenuBar.add(snapshotPanel);
            theMenuBar.add(jpSpacer2);
            theMenuBar.add(jbExit);
            theMenuBar.add(jbReturnToPres);

        }
    }
    
    /**
     * Replay and edit perspectives add nothing and inherit the no-op hooks.
     */
    public class ReplayPerspective extends Perspective {
        
    }
    public class EditPerspective extends Perspective {

        
    }

    public void setInspectorPanel(InspectorPanel inspectorPanel) {
        this.inspectorPanel = inspectorPanel;
    }
}
