/*
 * Declares the lookup interface for the application's shared services and UI parts, from the
 * plugin, update and export managers to the main frame, view and undo history. Each getter carries
 * a javax.annotation.Resource name that identifies the component it returns. SeeMeContextFactory
 * registers this interface with GenericContextFactory and casts the registered context back to it.
 * Callers such as ElementIcon reach these services through that cast result.
 */
package seeme.system;

import javax.annotation.Resource;

import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.ViewOverview;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.recog.PatternManager;
import seeme.commons.IImageCache;
import seeme.commons.io.update.IUpdateManager;
import seeme.commons.profile.IProfileManager;
import seeme.gui.IOController;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.event.IEventCenter;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.laf.ILookAndFeelManager;
import seeme.gui.props.PropsManager;
import seeme.gui.snapshot.SnapshotPresentManager;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.help.IHelpManager;
import seeme.io.ILinkActivator;
import seeme.io.export.IExportManager;
import seeme.io.export.IImportManager;
import seeme.io.repository.IRepositoryManager;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;
import seeme.utils.IResourceGrabber;
import seeme.watermark.IWatermarkManager;

/**
 * Instances come from SeeMeContextFactory.getContext, which casts the generic lookup result to
 * this type.
 */
public interface SeeMeContext
    extends GenericContext {

  @Resource(name = "plugInManager")
  public IPlugInManager getPlugInManager();

  @Resource(name = "serviceManager")
  public IServiceManager getServiceManager();

  @Resource(name = "seeMeSettings")
  public SeeMeSettings getSeeMeSettings();

  @Resource(name = "updateManager")
  public IUpdateManager getUpdateManager();

  @Resource(name = "exportManager")
  public IExportManager getExportManager();

  @Resource(name = "importManager")
  public IImportManager getImportManager();

  @Resource(name = "helpManager")
  public IHelpManager getHelpManager();

  @Resource(name = "copyPasteManager")
  public CopyPasteManager getCopyPasteManager();

  @Resource(name = "undoRedoManager")
  public UndoRedoManager getUndoRedoManager();

  /**
   * The resource name here is snapshotPresent, which does not follow the getter name, so renaming
   * the getter leaves the resource name unchanged.
   */
  @Resource(name = "snapshotPresent")
  public SnapshotPresentManager getSnapshotPresentManager();

  /**
   * Named controller, which is separate from the seeMeController resource below; the two getters
   * return different types.
   */
  @Resource(name = "controller")
  public Controller getController();

  @Resource(name = "seeMeProjectManager")
  public SeeMeProjectManager getSeeMeProjectManager();

  @Resource(name = "seeMeFrame")
  public SeeMeFrame getSeeMeFrame();

  /**
   * ElementIcon reaches the view profile it paints with through this manager.
   */
  @Resource(name = "profileManager")
  public IProfileManager getProfileManager();

  @Resource(name = "seeMeController")
  public SeeMeController getSeeMeController();

  /**
   * The resource names view and viewOverview do not match the getter names getMainView and
   * getOverView. Keep this in mind when searching by name.
   */
  @Resource(name = "view")
  public MainView getMainView();

  @Resource(name = "viewOverview")
  public ViewOverview getOverView();

  @Resource(name = "imageCache")
  public IImageCache getImageCache();

  @Resource(name = "watermarkManager")
  public IWatermarkManager getWatermarkManager();

  @Resource(name = "repositoryManager")
  public IRepositoryManager getRepositoryManager();

  @Resource(name = "propsManager")
  public PropsManager getPropsManager();

  @Resource(name = "lafManager")
  public ILookAndFeelManager getLafManager();

  @Resource(name = "layerManager")
  public LayerManager getLayerManager();

  @Resource(name = "inspectorPanel")
  public InspectorPanel getInspectorPanel();

  @Resource(name = "patternManager")
  public PatternManager getPatternManager();

  @Resource(name = "eventCenter")
  public IEventCenter getEventCenter();

  @Resource(name = "linkActivator")
  public ILinkActivator getLinkActivator();

  @Resource(name = "gridController")
  public GridController getGridController();

  @Resource(name = "ioController")
  public IOController getIOController();

  @Resource(name = "resourceGrabber")
  public IResourceGrabber getResourceGrabber();

}
