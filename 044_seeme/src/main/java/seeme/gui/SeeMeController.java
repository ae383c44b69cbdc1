/*
 * Central dispatcher for the editor's user actions. currentAction takes an action name and first
 * looks it up in a map of registered ITask objects. If no task matches, it walks a chain of string
 * comparisons that set a tool or action code on the canvas Controller, open dialogs, toggle
 * toolbars or switch presentation mode. Every dispatch is bracketed by will-perform and performed
 * notices to SeeMeActionListeners, and tool picks go to ToolChangeListeners, both held in one
 * EventListenerList. Lock state is shared through the injected ActionLockHolder. At startup,
 * setupInitialModel builds an empty model on the Swing event thread and processStartArguments
 * opens what the command line names.
 */
package seeme.gui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.ViewOverview;
import seeme.canvas.editor.AboutWindow;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GestureTracker;
import seeme.canvas.renderer.AlignmentHelper;
import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;
import seeme.commons.io.SeeMeURL;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.SeeMeActionListener;
import seeme.gui.event.ToolChangeListener;
import seeme.gui.info.SeeMeInfo;
import seeme.gui.prefs.PreferencesDialog;
import seeme.gui.props.PropsDialog;
import seeme.gui.tasks.ITask;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The <code>SeeMeController</code> class dispatches the SeeMe actions
 * to registered tasks, canvas tools and canvas actions.
 *
 * @see SeeMeAction
 */
public class SeeMeController
{
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(SeeMeController.class);
	
	/**
	 * Static, so every instance of this class shares it. performSelect reads it to choose between
	 * the normal and the locked icon of the select button, and flips it when called with true.
	 */
	private static boolean semanticClicking = false;

	public static boolean isSemanticClicking() {
		return semanticClicking;
	}

	public static void setSemanticClicking(boolean semanticSelect) {
		semanticClicking = semanticSelect;
	}

    @Resource
    private TextSelectionListener_Experiment textSelectionListener;
    
	/**
	 * Holds the currently locked action and the last tool-choose action. currentAction reads both
	 * to decide on locking, releases the lock before dispatch and records the last action after
	 * it.
	 */
	@Resource
	private ActionLockHolder itsLockHolder;

	/**
	 * Does the opening, saving, closing and final shutdown work; the open, close and save-as
	 * methods at the end of this class delegate to it.
	 */
	@Resource
	private IOController itsIoController;

	/**
	 * Read or written by the overview toggle, handed to the preferences dialog, and its base
	 * preferences are flushed on exit.
	 */
	@Resource
	private SeeMeSettings itsSettings;

	/**
	 * Attached as a second view to the model built by createNewModel; performOverviewWindow shows
	 * or hides its frame.
	 */
	@Resource(name="viewOverview")
	private ViewOverview itsOverview;

	@Resource(name="seeMeFrame")
	private SeeMeFrame seeMeFrame;

	/**
	 * Main canvas. It is attached to the model built by createNewModel, and the overview is
	 * centred on its view centre when shown.
	 */
	@Resource(name="view")
	private Canvas itsView;

	/**
	 * Tool controller of the canvas; most branches of currentAction end in its setCurrentTool or
	 * setCurrentAction with a short code.
	 */
	@Resource
	private Controller itsController;

	@Resource
	private SeeMeProjectManager itsProjectManager;

	/**
	 * Resolves a plain start file name to a repository, whose id goes into the SeeMeURL that is
	 * opened.
	 */
	@Resource
	private IRepositoryManager itsRepositoryManager;

	/**
	 * Holds both ToolChangeListeners and SeeMeActionListeners. getListeners filters by the class
	 * key, so each fire method reaches only its own kind.
	 */
	private final EventListenerList itsListenerList = new EventListenerList();


    /**
     * Tasks keyed by action name. currentAction consults this map before its built-in branches, so
     * a task registered under a built-in name takes over that action.
     */
    private Map<String, ITask> itsTasks = new TreeMap<String, ITask>();

    /**
     * Replaces the map rather than merging into it, so tasks registered earlier are dropped. The
     * given map is kept as the live map, so later register and unregister calls act on it.
     */
    public void setInitialTasks(Map<String, ITask> aTasks) {
        this.itsTasks = aTasks;
    }
    
    /**
     * Registers Task for ActionName
     * @param aActionName
     * @param aTask
     * returns ITask which was registered before this operation
     */
    public ITask registerTask(String aActionName, ITask aTask) {
        // Map.put semantics: returns the task previously stored under this name, or null if there
        // was none.
        return this.itsTasks.put(aActionName, aTask);
    }
    
    public void unregisterTask(String aActionName) {
        // Removing a name that has no task leaves the map unchanged.
        this.itsTasks.remove(aActionName);
    }
    
    /**
     * returns null if not found!
     * @param aActionName
     * @return null if not found
     */
    private ITask findTask(String aActionName) {
        return this.itsTasks.get(aActionName);
    }
    
    /**
     * setup initial model in itsProjectManager by delegating to EDT
     */
    public void setupInitialModel() {
        try {
            // invokeAndWait blocks the caller until createNewModel has finished on the event
            // thread, so the model exists once this returns. Called from the event thread itself,
            // invokeAndWait throws an Error instead.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    createNewModel();
                }
            });
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            // ignore
        }
    }

	/**
	 * loads the start file given by the start arguments (url=, snapshot=,
	 * som= or a plain file name) and sets the current model in the
	 * itsProjectManager
	 */
	public void processStartArguments(String[] argv)
	{
		// Each loop pass may overwrite these, so with several url= arguments or several plain
		// names the last one wins.
		URL url = null;
		String snapshotNameValue = null;
		
		String filename = null;
		
		LOGGER.debug("#processStartArguments(): " + Arrays.toString(argv));
		try
		{
			// Every argument is written in turn, with nothing between them, to startParameter.txt
			// in the user's home directory, replacing the file each start. A failure only prints a
			// message, and argument processing goes on.
			File file = new File(System.getProperty("user.home") + "/startParameter.txt");
			System.out.println("SeeMeController#processStartArguments: " + System.getProperty("user.home"));
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			for(String s : argv) {
				bw.write(s);
			}
			bw.close();
		}
		catch(Exception e) {
			System.out.println("SeeMeController#processStartArguments: Fehler beim Schreiben");
		}
		
		// Null, blank and dash-prefixed arguments are skipped. The prefixes are tested in order,
		// so anything not starting with url=, snapshot= or som= is taken as the file name.
		for(String arg : argv)
		{
			if(arg != null && arg.trim().length() != 0 && !arg.startsWith("-"))
			{
				if(arg.startsWith("url="))
				{
					try
					{
						// substring(4) drops "url=" and the rest is URL-decoded; for example,
						// url=file%3A%2Ftmp%2Fm gives file:/tmp/m. A malformed result is only
						// logged, and url keeps its earlier value.
						url = new URL(URLDecoder.decode(arg.substring(4), "UTF-8"));
					}
					catch(UnsupportedEncodingException e)
					{
						LOGGER.debug(e, e);
					}
					catch(MalformedURLException e)
					{
						LOGGER.debug(e, e);
					}
				}
				else if(arg.startsWith("snapshot="))
				{
					try
					{
						// substring(9) drops "snapshot=". The name is used only together with a
						// url= argument, because the plain-file branch resets it.
						snapshotNameValue = URLDecoder.decode(arg.substring(9), "UTF-8");
					}
					catch(UnsupportedEncodingException e)
					{
						LOGGER.debug(e, e);
					}
				}
				else if(arg.startsWith("som="))
				{
					try
					{
						// Opened at once, during the loop, through openUnattended, while url= and
						// plain names are opened only after all arguments are read.
						itsIoController.openUnattended(URLDecoder.decode(arg.substring(4), "UTF-8"));
					}
					catch(UnsupportedEncodingException e)
					{
						LOGGER.debug(e, e);
					}
				}
				else
				{
					filename = arg;
				}
			}
		}

		// A url= argument takes precedence: when one parsed, a plain file name among the arguments
		// is ignored.
		if(url != null)
		{
			// Did we already load this file?
			Collection<SeeMeModel> all = itsProjectManager.getOpenModels();
			SeeMeModel openModel = null;
			// Every open model is compared with sameFile and there is no break, so if several
			// match, the last one is used. A model whose URL cannot be read is logged and skipped.
			for(SeeMeModel m : all)
			{
				try
				{
					if(m.getURL().sameFile(url))
					{
						openModel = m;
					}
				}
				catch(IOException e)
				{
					LOGGER.debug(e, e);
				}
			}

			if(openModel == null)
			{
				// No. Then load.
				try
				{
					// http and https URLs go to the IOController as they are. File URLs become a
					// File wrapped in a SeeMeURL for the file-system repository. Any other
					// protocol is only logged.
					if("http".equals(url.getProtocol()) || "https".equals(url.getProtocol()))
					{
						openModel(url);
					}
					else if("file".equals(url.getProtocol()))
					{
						// toURI can throw URISyntaxException; it is caught below, and then nothing
						// is opened.
						File file = new File(url.toURI());
						SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), "seeme.io.file.FileSystemRepository", file);
						openModel(seeMeUrl);
					}
					else
					{
						LOGGER.error("wasn das?" + url.toExternalForm());
					}
				}
				catch(URISyntaxException e)
				{
					LOGGER.warn(e, e);
				}
			}
			else
			{
				// Already open, so the model is only made current rather than loaded a second
				// time.
				itsProjectManager.setCurrentSeeMeModel(openModel);
			}

			// The snapshot is applied to whatever model is current after the open. The exists
			// check keeps restoreSnapshot from being called with an unknown name; that case is
			// only logged.
			if(snapshotNameValue != null)
			{
			    if( itsProjectManager.getCurrentModel().getModel().exists( snapshotNameValue ) )
			        itsProjectManager.getCurrentModel().getModel().restoreSnapshot(snapshotNameValue);
			    else
			        LOGGER.warn("#loadStartFile(): snapshot not found.  url:" + url + "; snapshot=" + snapshotNameValue);
			}
		}
		else if(filename != null)
		{
			// Start-Argument is Filename only.
			// strip surrounding quotes
			String urlValue = filename.replace('"', ' ').trim();
			
			// Any snapshot= argument is discarded here; for a plain file name the snapshot comes
			// only from a '#' suffix.
			snapshotNameValue = null;
			// Example: models/plan#v2 splits at the first '#' into file models/plan and snapshot
			// v2. A name without '#' leaves the snapshot null. Double quotes were already turned
			// into spaces and the ends trimmed.
			int hPos = urlValue.indexOf("#");
			if( hPos > -1 ) {
				snapshotNameValue = urlValue.substring(hPos + 1);
				urlValue = urlValue.substring(0, hPos);
			}

			try {
				// An IOException from the repository lookup or the open is caught below and
				// logged; then no model is opened and no snapshot is restored.
				ISeeMeRepository repository = itsRepositoryManager.findRepository( urlValue );
				SeeMeURL seeMeUrl = SeeMeURL.newInstance(urlValue, repository.getId() );
				openModel(seeMeUrl);
				if(snapshotNameValue != null)
				{
				    if( itsProjectManager.getCurrentModel().getModel().exists( snapshotNameValue ) )
				        itsProjectManager.getCurrentModel().getModel().restoreSnapshot(snapshotNameValue);
				    else
				        LOGGER.warn("#loadStartFile(): snapshot not found. fileURL:" + urlValue + "; snapshot=" + snapshotNameValue );
				}
			}
			catch( IOException e ) {
				LOGGER.warn(e, e);
			}
		}
		LOGGER.debug("#processStartArguments():ENDE");
	}


	/**
	 * entry point for cursor tools, action tools.
	 * Is called when {@link SeeMeActionListener} are fired
	 * 
	 * You should avoid to implement new actions inside this method.
	 * 
	 * Prefer mechanism:
	 * {@link seeme.gui.tasks.ITask} implementations 
	 * are registered to be executed
	 * 
	 * @param anActionName
	 * @param locked - canvas action/tool shall be locked for 2 or more operations
	 */
	public void currentAction(String anActionName, boolean locked) {

	    Toolbox.validateEdt();
		
        // Listeners hear of the action before any lock change or dispatch, and again at the end.
        // Both notices fire even for names no branch knows.
        fireSeeMeActionWillPerform(anActionName);

	    
		// Example with the Entity tool: the first click records it as last action. The second
		// finds last action equal and no lock, so this is true and the tool gets locked. The third
		// finds it already locked, so this is false unless locked was passed, and the release
		// below leaves it unlocked.
		boolean inversedLock = isLockedBy2ndClick(anActionName) || locked;

		// maybe release lock
		if( SeeMeActions.isToolChooseAction(anActionName) ) {
			// Each tool-choose action first drops the held lock and gives that action's buttons
			// their ".Icon" image back, even when the same tool is picked again; the branch below
			// may then lock again.
			if (itsLockHolder.getLockedAction() != null) {
				// we release the lock of 'last locked action'
				SeeMeAction a = SeeMeActions.getSeeMeAction(itsLockHolder.getLockedAction());
				Icon unlockIcon = (Icon)a.getAction().getValue(".Icon");
				applyIconToActionButtons(itsLockHolder.getLockedAction(), unlockIcon);
			}
			itsLockHolder.setLockedAction(null);
		}
		
		
		
		// A registered task always wins over the built-in branches and is executed with a null
		// argument.
		ITask findTask = findTask(anActionName);
		if (findTask != null) {
            findTask.execute( null );
		}
		else if ("action.New".equals(anActionName))
		{
			performNew();
		}
		else if ("action.zoom.changed".equals(anActionName))
		{
			// nix
		}
		else if ("action.Print".equals(anActionName))
		{
			performShowPrintDialog();
		}
		else if ("action.Snap".equals(anActionName))
		{
			performShowSnapshotDialog();
		}
		else if ("action.PrintSetupPage".equals(anActionName))
		{
			performPrintSetupPage();
		}
		else if ("action.Exit".equals(anActionName))
		{
			performExit();
		}
		else if ("action.InfoHelp".equals(anActionName))
		{
			performInfoHelp();
		}
		else if ("action.ShowBugTracker".equals(anActionName))
		{
			performShowBugTracker();
		}
		else if ("action.AboutHelp".equals(anActionName))
		{
			performAboutHelp();
		}
		else if ("action.PresentationView".equals(anActionName))
		{
			// before action executed, set hide tool
			fireToolChanged("action.Hide");
			// Listeners and the frame are told the hide tool is active before the frame enters
			// presentation mode. Then the hide tool is set on the controller, and a current
			// GestureTracker is reset.
			seeMeFrame.setFocus("action.Hide");
			// then change views
			performPresentationView();
			performHide();
			if(itsController.getCurrentTracker() instanceof GestureTracker)
			{
				GestureTracker gtr = (GestureTracker) itsController.getCurrentTracker();
				gtr.reset();
			}
		}
		else if ("action.EditView".equals(anActionName))
		{
			performEditView();
		}

		else if ("action.OrientationToolBarOn".equals(anActionName))
		{
			performOrientationToolBarOn();
		}
		else if ("action.ShrinkToolBarOn".equals(anActionName))
		{
			performShrinkToolBarOn();
		}
		else if ("action.EditToolBarOn".equals(anActionName))
		{
			performEditToolBarOn();
		}
		else if ("action.FileAndEditToolBarOn".equals(anActionName))
		{
			performFileAndEditToolBarOn();
		}
		else if ("action.OverviewWindow".equals(anActionName))
		{
			performOverviewWindow();
		}
		else if ("action.NextModel".equals(anActionName))
		{
			seeMeFrame.performNextModel();
		}
		else if ("action.PreviousModel".equals(anActionName))
		{
			seeMeFrame.performPreviousModel();
		}
		else if ("action.ZoomToolBarOn".equals(anActionName))
		{
			performZoomToolBarOn();
		}
		else if ("action.GridToolBarOn".equals(anActionName))
		{
			performGridToolBarOn();
		}
		else if ("action.PlugInsToolBarOn".equals(anActionName))
		{
			performPlugInsToolBarOn();
		}
		else if ("action.Divider".equals(anActionName))
		{
			// The three divider actions differ only in the code passed on. performAnyDivider locks
			// the way single-button tools do but sets focus the way multi-button tools do.
			performAnyDivider(anActionName, inversedLock, (short) 34);
		}
		else if ("action.DividerArea".equals(anActionName))
		{
			performAnyDivider(anActionName, inversedLock, (short) 35);
		}
		else if ("action.DividerSwim".equals(anActionName))
		{
			performAnyDivider(anActionName, inversedLock, (short) 36);
		}
		else if ("action.HSameDiff".equals(anActionName))
		{
			performHSameDiff();
		}
		else if ("action.VSameDiff".equals(anActionName))
		{
			performVSameDiff();
		}
		else if ("action.FirstHeight".equals(anActionName))
		{
			performFirstHeight();
		}
		else if ("action.FirstWidth".equals(anActionName))
		{
			performFirstWidth();
		}
		else if ("action.AsStandard".equals(anActionName))
		{
			performAsStandard();
		}
		else if ("action.alignTopLeft".equals(anActionName))
		{
			// Alignments go to setCurrentAction rather than setCurrentTool. They take no lock,
			// send no tool-change event and move no button focus.
			performAlignment((short) 9);
		}
		else if ("action.alignTopCenter".equals(anActionName))
		{
			performAlignment((short) 10);
		}
		else if ("action.alignTopRight".equals(anActionName))
		{
			performAlignment((short) 11);
		}
		else if ("action.alignRightCenter".equals(anActionName))
		{
			performAlignment((short) 12);
		}
		else if ("action.alignBottomRight".equals(anActionName))
		{
			performAlignment((short) 13);
		}
		else if ("action.alignBottomCenter".equals(anActionName))
		{
			performAlignment((short) 14);
		}
		else if ("action.alignBottomLeft".equals(anActionName))
		{
			performAlignment((short) 15);
		}
		else if ("action.alignLeftCenter".equals(anActionName))
		{
			performAlignment((short) 16);
		}
		else if ("action.alignCenter".equals(anActionName))
		{
			performAlignment((short) 17);
		}
		else if ("action.SelAttribute".equals(anActionName))
		{
			performSelAttribut();
		}
		else if ("action.MBE".equals(anActionName))
		{
			short elementTypeConstant = 14;
			// Base elements take the single-button path: maybeLock and setFocus.
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.Role".equals(anActionName))
		{
			short elementTypeConstant = 13;
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.Activity".equals(anActionName))
		{
			short elementTypeConstant = 12;
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.Entity".equals(anActionName))
		{
			short elementTypeConstant = 11;
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.Modifier".equals(anActionName))
		{
			short elementTypeConstant = 15;
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.Supermodifier".equals(anActionName))
		{
			short elementTypeConstant = 50;
			performAnyBaseElement(anActionName, inversedLock, elementTypeConstant);
		}
		else if ("action.AndCon".equals(anActionName))
		{
			short connectorConstant = 18;
			// Connectors take the multi-button path, as relations do.
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.OrCon".equals(anActionName))
		{
			short connectorConstant = 19;
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.XorCon".equals(anActionName))
		{
			short connectorConstant = 20;
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.OptCon".equals(anActionName))
		{
			short connectorConstant = 21;
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.SyncCon".equals(anActionName))
		{
			short connectorConstant = 22;
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.OpenCon".equals(anActionName))
		{
			short connectorConstant = 33;
			performAnyConnector(anActionName, inversedLock, connectorConstant);
		}
		else if ("action.Relation".equals(anActionName))
		{
			short relationConstant = 23;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.EntiOnRel".equals(anActionName))
		{
			// These inline branches follow the single-button pattern: maybe lock, set the tool
			// with the same flag, notify listeners, then focus the button.
			maybeLock(inversedLock, anActionName);
			performEntityOnRelation(inversedLock);
			fireToolChanged(anActionName);
			seeMeFrame.setFocus(anActionName);
		}
		else if ("action.NoArrowRelation".equals(anActionName))
		{
			short relationConstant = 28;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.InheritanceRelation".equals(anActionName))
		{
			short relationConstant = 27;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.AggregationRelation".equals(anActionName))
		{
			short relationConstant = 26;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.Mousehole".equals(anActionName))
		{
			maybeLock(inversedLock, anActionName);
			performVaguenessMousehole(inversedLock);
			fireToolChanged(anActionName);
			seeMeFrame.setFocus(anActionName);
		}
		else if ("action.Hide".equals(anActionName))
		{
			performHide();
			fireToolChanged(anActionName);
			seeMeFrame.setFocus(anActionName);
		}
		else if ("action.HideNegation".equals(anActionName))
		{
			// Hides every element outside the current selection and repaints. No tool or lock
			// changes.
			getCurrentModel().hideNotSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().repaint();
		}
		else if ("action.HideSelected".equals(anActionName))
		{
			getCurrentModel().hideSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().repaint();
		}
		else if ("action.Select".equals(anActionName))
		{
			// With false, the semantic-clicking flag is left as it is, and only the select
			// button's icon is brought in line with it.
			performSelect(false);
			fireToolChanged(anActionName);
			seeMeFrame.setFocus(anActionName);
		}
		else if( "action.TextSelection".equals( anActionName )) {
	        performTextSelectionTool();
	        fireToolChanged(anActionName);
	        seeMeFrame.setFocus(anActionName);
		}
		else if ("action.Scribble.Black".equals(anActionName))
		{
			// Scribble tools pass true instead of inversedLock, so each pick takes the lock
			// whenever none is held, with no second click needed.
			maybeLock_multi(true, anActionName);
			performScribble_Black(true);
			fireToolChanged(anActionName);
			seeMeFrame.setFocusForMultibuttons(anActionName, true);
		}
		else if ("action.Scribble.Blue".equals(anActionName))
		{
			maybeLock_multi(true, anActionName);
			performScribble_Blue(true);
			fireToolChanged(anActionName);
			seeMeFrame.setFocusForMultibuttons(anActionName, true);
		}
		else if ("action.Scribble.Red".equals(anActionName))
		{
			maybeLock_multi(true, anActionName);
			performScribble_Red(true);
			fireToolChanged(anActionName);
			seeMeFrame.setFocusForMultibuttons(anActionName, true);
		}
		else if ("action.Scribble.Green".equals(anActionName))
		{
			maybeLock_multi(true, anActionName);
			performScribble_Green(true);
			fireToolChanged(anActionName);
			seeMeFrame.setFocusForMultibuttons(anActionName, true);
		}
		else if ("action.Scribble.Eraser".equals(anActionName))
		{
			maybeLock_multi(true, anActionName);
			performScribble_Eraser(true);
			fireToolChanged(anActionName);
			seeMeFrame.setFocusForMultibuttons(anActionName, true);
		}
		else if ("action.MetaRelation".equals(anActionName))
		{
			short relationConstant = 24;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.DoubleRelation".equals(anActionName))
		{
			short relationConstant = 25;
			performAnyRelation(anActionName, inversedLock, relationConstant);
		}
		else if ("action.Segmentierung".equals(anActionName))
		{
			maybeLock(inversedLock, anActionName);
			performSegmentlines(inversedLock);
			fireToolChanged(anActionName);
			seeMeFrame.setFocus(anActionName);
		}

		else if ("action.ModelInfo".equals(anActionName))
		{
			performModelInfo();
		}
		else if ("action.shrinkinit".equals(anActionName))
		{
			performShrinkInit();
		}
		else if ("action.Delete".equals(anActionName))
		{
			performDelete();
		}
		else if ("action.Select_all".equals(anActionName))
		{
			performSelectAll();
		}
		else if ("action.InvertSelection".equals(anActionName))
		{
			performInvertSelection();
		}
		else if ("action.RelConnect".equals(anActionName))
		{
			performRelationSubstitution();
		}
		else if ("action.RelDisConnect".equals(anActionName))
		{
			performRelationUnsubstitute();
		}
		else if ("action.PreferencesMenu".equals(anActionName))
		{
			performPreferencesMenu(null);
		}
		else if ("action.PropertiesMenu".equals(anActionName))
		{
			performPropsMenu();
		}
		else if ("action.MergeScribbles".equals(anActionName))
		{
			performScribbleMerge();
		}
		else if ("action.PluginToolDummy".equals(anActionName))
		{
			//don't do anything here
		} else {
			// Unknown names are only logged; the lock state and the performed notice are handled
			// as usual.
			LOGGER.error("No executable branch in SeeMeController for '" + anActionName + "'.");
		}
		
		if( SeeMeActions.isToolChooseAction(anActionName) ) {
			// Recorded only after dispatch, so on the next call isLockedBy2ndClick compares
			// against this action.
			itsLockHolder.setLastAction(anActionName);
		}
		
        fireSeeMeActionPerformed(anActionName);
	}



	/**
	 * helper method
	 * @param locked - will be set to {@link #itsLockHolder}
	 * @param anActionName
	 * @param relationConstant
	 */
	private void performAnyRelation(String anActionName, boolean locked, short relationConstant)
	{
		// Takes the lock only if requested and none is held, yet passes the requested flag to the
		// controller and the frame either way.
		maybeLock_multi(locked, anActionName);

		getController().setCurrentTool(relationConstant, locked);
		fireToolChanged( anActionName );
		seeMeFrame.setFocusForMultibuttons(anActionName, locked);
	}

	/**
	 * helper method
	 * @param locked - will be set to {@link #itsLockHolder}
	 * @param anActionName
	 * @param connectorConstant
	 */
	private void performAnyConnector(String anActionName, boolean locked, short connectorConstant)
	{
		maybeLock_multi(locked, anActionName);

		getController().setCurrentTool(connectorConstant, locked);
		fireToolChanged( anActionName );
		seeMeFrame.setFocusForMultibuttons(anActionName, locked);
	}

	private void performAnyBaseElement(String anActionName, boolean locked, short elementTypeConstant)
	{
		// Like the relation path, but with maybeLock and plain setFocus.
		maybeLock(locked, anActionName);

		getController().setCurrentTool(elementTypeConstant, locked);
		fireToolChanged( anActionName );
		seeMeFrame.setFocus(anActionName);
	}

	private void applyIconToActionButtons(String anActionName, Icon iconToBeApplied) {
		// Looks the action up by name and sets the icon on every button bound to it.
		SeeMeAction seeMeAction = SeeMeActions.getSeeMeAction(anActionName);
		seeMeAction.applyIconToButtons(iconToBeApplied);
	}


	/**
	 * maybe set lock to (multi) types of tools
	 * @param locked
	 * @param actionName
	 */
	private void maybeLock_multi(boolean locked, String actionName) {
		// Differs from maybeLock only in first calling setFocusForMultibuttons with false, and it
		// returns nothing. While any lock is held, even one for another action, nothing changes.
		if (locked && itsLockHolder.getLockedAction() == null) {
			// this means the user has clicked a MULTI-ICON
			seeMeFrame.setFocusForMultibuttons(actionName, false);

			itsLockHolder.setLockedAction( actionName );
			Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction(actionName).getAction().getValue(".IconLocked");
			applyIconToActionButtons(actionName, lockedIcon);
		}
	}

	/**
	 * maybe set lock to tools
	 * @param locked
	 * @param actionName
	 * @return true if the lock was set
	 */
	private boolean maybeLock(boolean locked, String actionName) {
		// Returns true only when this call took the lock and swapped in the ".IconLocked" icon.
		if (locked && itsLockHolder.getLockedAction() == null) {
			itsLockHolder.setLockedAction( actionName );
			Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction(actionName).getAction().getValue(".IconLocked");
			applyIconToActionButtons(actionName, lockedIcon);
			return true;
		}
		return false;
	}

    /**
     * If an button is clicked for a second time
     * it shall acts like it is locked
     * @param anActionName
     * @return
     */
    private boolean isLockedBy2ndClick(String anActionName) {
        // StringUtils.equals is null-safe: with no last action, reclicked is false; with no lock
        // held, alreadyLocked is false. Only a repeated, not yet locked action gives true.
        boolean reclicked = StringUtils.equals(itsLockHolder.getLastAction(), anActionName);
        boolean alreadyLocked = StringUtils.equals(itsLockHolder.getLockedAction(), anActionName);
        return reclicked && !alreadyLocked;
    }
	
    /**
     * executed if the action is clicked to switch condition between
     * ON/OFF button
     * @param anActionName
     * @return
     */
    private boolean isToggledBy2ndClick(String anActionName) {
        // True whenever the last tool-choose action has this name, whether locked or not.
        boolean reclicked = StringUtils.equals(itsLockHolder.getLastAction(), anActionName);
        return reclicked;
    }

	/**
	 * @param actionname
	 */
	private void fireToolChanged(String actionname)
	{
		// EventListenerList.getListeners returns a fresh array, so a listener added or removed
		// during notification does not disturb this loop.
		for (ToolChangeListener listener : itsListenerList.getListeners(ToolChangeListener.class) )
		{
			listener.onToolChange( actionname );
		}
	}

	public void addToolChangeListener(ToolChangeListener tcl)
	{
		itsListenerList.add(ToolChangeListener.class, tcl);
	}


	public void removeToolChangeListener(ToolChangeListener tcl)
	{
		itsListenerList.remove(ToolChangeListener.class, tcl);
	}


	private void fireSeeMeActionWillPerform(String anActionString) {
		// Called before dispatch, while fireSeeMeActionPerformed runs after it; both use the same
		// listener snapshot approach.
		for (SeeMeActionListener listener : itsListenerList.getListeners(SeeMeActionListener.class)) {
			listener.actionWillPerform(anActionString);
		}
	}
	
	private void fireSeeMeActionPerformed(String anActionString) {
        for (SeeMeActionListener listener : itsListenerList.getListeners(SeeMeActionListener.class)) {
            listener.actionPerformed(anActionString);
        }
    }


	public void addSeeMeActionListener(SeeMeActionListener listener) {
		itsListenerList.add(SeeMeActionListener.class, listener);
	}


	public void removeSeeMeActionListener(SeeMeActionListener listener) {
		itsListenerList.remove(SeeMeActionListener.class, listener);
	}



	private void performPrintSetupPage()
	{
		GUIHelper.getPrintDialog().showPageDialog();
	}

	private void performExit() {
        Toolbox.validateEdt();
		// The confirmation is skipped when Starter.debugFlag or Starter.directExit is set;
		// otherwise the result of the confirm call, keyed "ReallyShutDown", decides.
		boolean doExit = 
				Starter.debugFlag
				|| Starter.directExit
				|| SeeMeMessage.getConfirmDontAsk(SeeMeResourceGrabber.getText("ReallyShutDown"), "ReallyShutDown");
		if(doExit) {

            // Every ISystemLifecycleAware bean in the context gets beforeExit first. Then the
            // preferences are flushed, and only then does the IOController close all models and
            // shut down. A flush failure is only logged.
            SeeMeContext ctx = SeeMeContextFactory.getContext();
            Collection<ISystemLifecycleAware> allSingletons = ctx.getBeansOfType(ISystemLifecycleAware.class).values();
            for (Iterator<ISystemLifecycleAware> iter = allSingletons.iterator(); iter.hasNext();) {
                ISystemLifecycleAware exitAware = iter.next();
                LOGGER.debug("shuting down: " + exitAware.getClass().getName());
                exitAware.beforeExit();
            }
            
            try {
                itsSettings.getBasePrefs().flush();
            } catch (IOException ioe) {
                LOGGER.warn(ioe, ioe);
            }
            itsIoController.closeAllAndShutdown();
        }

	}



	private void performNew()
	{
	    itsProjectManager.createNewModel();
	}

	private void performShowPrintDialog()
	{
		// deselect all
		getCurrentModel().deselectAllDividers();
		// The dialog opens in a later event-thread turn, after the dividers were deselected in
		// this one. The model and its name are fetched again at that time, so they belong to the
		// model that is current then.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
					{
						GUIHelper.getPrintDialog().showPrintDialog(getCurrentModel(), "Seeme2000 - " + getCurrentModel().getName());
					}
		});
	}



	private void performShowSnapshotDialog()
	{
		SnapShotDialog snapShotDialog = new SnapShotDialog(seeMeFrame.getFrame(), getCurrentModel());
		snapShotDialog.setVisible(true);
		snapShotDialog.dispose();

	}



	private void performShowBugTracker()
	{
		IOUtils.openBrowserURL("https://bugtracker.example/mantis/main_page.php");
	}


	private void performAboutHelp()
	{
	    AboutWindow.showInfoWindow();
	}

	private void performInfoHelp()
	{
		new SeeMeInfo(seeMeFrame.getFrame()).setVisible(true);
	}

	private void performPresentationView()
	{
		seeMeFrame.setPresentationMode(true);
	}


	private void performEditView()
	{
		seeMeFrame.setPresentationMode(false);
	}


	/**
	 * toggles the visibility of the overview window
	 */
	private void performOverviewWindow()
	{
		// Toggles the frame, and each time stores the new visibility in the settings.
		if(itsOverview.getFrame().isVisible())
		{
			itsOverview.getFrame().setVisible(false);
			itsSettings.setOverviewVisible(false);
		}
		else
		{
			// Before showing, the frame and overview are validated and centred on the main
			// canvas's view centre. Focus then goes back to the main canvas.
			itsOverview.getFrame().validate();
			itsOverview.validate();
			itsOverview.setViewCenter(getView().getViewCenter());
			itsOverview.getFrame().setVisible(true);
			itsOverview.getFrame().toFront();
			itsSettings.setOverviewVisible(true);
			getView().grabFocus();
		}
	}


	private void performHSameDiff()
	{
		// Aligns only when the selection is non-empty, and fires the model-change event only in
		// that case.
		if (getCurrentModel().getAllSelectedElements().size() > 0)
		{
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(), "same_distance_horizontal");
			getCurrentModel().fireModelChanged();
		}
	}


	private void performVSameDiff()
	{
		if (getCurrentModel().getAllSelectedElements().size() > 0)
		{
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(), "same_distance_vertical");
			getCurrentModel().fireModelChanged();
		}
	}


	private void performFirstHeight()
	{
		if (getCurrentModel().getAllSelectedElements().size() > 0)
		{
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(), "assign_first_height");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performFirstWidth()
	{
		if (getCurrentModel().getAllSelectedElements().size() > 0)
		{
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(), "assign_first_width");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performAsStandard()
	{
		// Unlike the four methods above, this has no selection-size check before aligning and
		// firing the change.
		AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(), "assign_default_size");
		getCurrentModel().fireModelChanged();

	}

	private void performAlignment(short action)
	{
		getController().setCurrentAction(action);
	}


	private void performHide()
	{
		getController().setCurrentTool((short) 32);
	}


	private void performSelAttribut()
	{
		Canvas focusedView = getView();

		// The dialog is disposed once setVisible returns, and restore is called only when it ended
		// unconfirmed.
		SelectionDialog sms = new SelectionDialog(seeMeFrame, getCurrentModel(), focusedView);
		sms.setVisible(true);
		sms.dispose();
		if (sms.isConfirmed() == false)
		{
			sms.restore();
		}
	}


	/**
	 * Package-visible. Reads the model through the frame, while performPropsMenu and
	 * showSaveAsDialog go through the project manager.
	 */
	Model getCurrentModel()
	{
		return  seeMeFrame.getModel();
	}


	/**
	 * @param locked
	 */
	private void performEntityOnRelation(boolean locked)
	{
		getController().setCurrentTool((short) 29, locked);
	}



	private void performAnyDivider(String actionName, boolean locked, short dividerTypeConstant)
	{
		// The lock is taken only when requested and none is held, but the requested flag still
		// reaches the controller and the multi-button focus.
		maybeLock(locked, actionName);

		getController().setCurrentTool(dividerTypeConstant, locked);
		fireToolChanged( actionName );
		seeMeFrame.setFocusForMultibuttons(actionName, locked);
	}



	private void performRelationSubstitution()
	{
		getController().setCurrentAction((short) 6);
	}


	private void performRelationUnsubstitute()
	{
		getController().setCurrentAction((short) 37);
	}


	/**
	 * @param locked
	 */
	private void performVaguenessMousehole(boolean locked)
	{
		getController().setCurrentTool((short) 51, locked);
	}

	/**
	 * 
	 * @param toggleSmart
	 */
    private void performSelect(boolean toggleSmart) {
        // With true, the shared semantic-clicking flag flips, and the select button shows
        // ".IconLocked" when it is on and ".Icon" when off. Either way the select tool is then set
        // without a lock and the button is focused.
        if (toggleSmart) {
            // toggle ...
            if (isSemanticClicking()) {
                setSemanticClicking(false);
                Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select").getAction().getValue(".Icon");
                applyIconToActionButtons("action.Select", lockedIcon);
            } else {
                setSemanticClicking(true);
                Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select").getAction().getValue(".IconLocked");
                applyIconToActionButtons("action.Select", lockedIcon);
            }
        } else {
            // need switch?
            if (isSemanticClicking()) {
                Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select").getAction().getValue(".IconLocked");
                applyIconToActionButtons("action.Select", lockedIcon);
            } else {
                Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select").getAction().getValue(".Icon");
                applyIconToActionButtons("action.Select", lockedIcon);
            }
        }
        getController().setCurrentTool((short) 10);
		seeMeFrame.setFocus("action.Select");
	}
    
    private void performTextSelectionTool() {
        // Always requested as locked, whatever the lock holder says.
        getController().setCurrentTool((short) 52, true);
    }


	/**
	 * @param locked
	 */
	private void performScribble_Black(boolean locked)
	{
		// SET Scribble
		getController().setCurrentTool((short) 41, locked);
	}


	/**
	 * @param locked
	 */
	private void performScribble_Blue(boolean locked)
	{
		// SET Scribble
		getController().setCurrentTool((short) 42, locked);
	}


	/**
	 * @param locked
	 */
	private void performScribble_Red(boolean locked)
	{
		// SET Scribble
		getController().setCurrentTool((short) 43, locked);
	}


	/**
	 * @param locked
	 */
	private void performScribble_Eraser( boolean locked)
	{
		// SET Scribble
		getController().setCurrentTool((short) 45, locked);
	}


	/**
	 * @param locked
	 */
	private void performScribble_Green(boolean locked)
	{
		// SET Scribble
		getController().setCurrentTool((short) 44, locked);
	}



	private void performModelInfo()
	{
		getCurrentModel().printInfo();
	}



	private void performShrinkInit()
	{
		ShrinkManager sm = getCurrentModel().getShrinkManager();
		sm.init();
		getCurrentModel().repaint();
	}



	private void performDelete()
	{
		getController().setCurrentAction((short) 2);
	}



	private void performSelectAll()
	{
		getController().setCurrentAction((short) 1);
	}



	private void performInvertSelection()
	{
		getController().setCurrentAction((short) 51);
	}


	/**
	 * @param locked
	 */
	private void performSegmentlines(boolean locked)
	{
		getController().setCurrentTool((short) 31, locked);
	}


	private void performOrientationToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}

	private void performShrinkToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}


	private void performEditToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}

	private void performFileAndEditToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}


	private void performZoomToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}

	private void performGridToolBarOn()
	{
		seeMeFrame.toggleToolBars();
	}

    private void performPlugInsToolBarOn() {
        seeMeFrame.toggleToolBars();
    }


	/**
	 * shows the preferences dialog
	 * @param pref panel to show first, may be null
	 */
	public void performPreferencesMenu(String pref)
	{
		// Each call builds a new dialog at a fixed position of 150,120; settings are set before
		// init. A null pref keeps the dialog's default panel.
		PreferencesDialog prefs = new PreferencesDialog(seeMeFrame.getFrame());

		prefs.setSeeMeSettings(itsSettings);
		prefs.init();
		prefs.setLocation(150,120);
		if(pref != null)
			prefs.setCurrentPanel(pref);
		prefs.setVisible(true);
	}


	private void performPropsMenu()
	{
		PropsDialog propsDialog = GUIHelper.getPropsDialog();
		// Shows properties for the project manager's current SeeMeModel, not the frame's Model.
		propsDialog.showPropertiesFor(itsProjectManager.getCurrentModel());
	}



	/**
	 * Same steps as the presentation branch of currentAction, but the hide tool is set before the
	 * notice, and no GestureTracker is reset.
	 */
	public void setPresentationModeBackAfterEdit()
	{
		// before action executed, set hide tool
		performHide();
		fireToolChanged("action.Hide");
		seeMeFrame.setFocus("action.Hide");
		// then change views
		performPresentationView();
	}


	protected void setHighlightMode(boolean mode)
	{
		// true and false select two different fixed action codes.
		if (mode == true)
			getController().setCurrentAction((short) 18);
		else
			getController().setCurrentAction((short) 19);
	}


	protected void setViewOnlyMode()
	{
		getController().setCurrentTool((short) 40);

	}



	/**
	 * merges all selected scribbles into the first one and deletes the others
	 */
	private void performScribbleMerge()
	{
		// Example: a selection of scribble A, a box, scribble B, scribble C. A becomes first, B
		// and C are merged into it and collected, and the box is skipped. With one scribble or
		// none, the list stays empty, and an empty delete message is still processed.
		ScribbleContainer first = null, next = null;
		ArrayList<Element> vecscrib = new ArrayList<Element>();
		for (Element elem : getCurrentModel().getAllSelectedElements())
		{
			if (elem instanceof ScribbleContainer)
			{
				if (first == null)
					first = (ScribbleContainer) elem;
				else
				{
					next = (ScribbleContainer) elem;
					first.mergeWith(next);
					vecscrib.add(next);
				}
			}
		}
		// The merged scribbles are removed through one delete message handled by the model's
		// message controller, then the model repaints.
		IMessage m = getCurrentModel().getMessageFactory().createDeleteElementsMessage(vecscrib);
		getCurrentModel().getMessageController().process(m);
		getCurrentModel().repaint();
	}


	/**
	 * getter an internal reference to the current viewer where all
	 * elements shall be rendered
	 * @return
	 */
	private Canvas getView() {
		return itsView;
	}

	/**
	 * getter an internal reference to the current (tool) controller
	 * @return
	 */
	private Controller getController() {
		return itsController;
	}

	public IOController getIOController()
	{
		return itsIoController;
	}

	/**
	 * Used by processStartArguments for file and repository URLs; the URL overload below handles
	 * http and https.
	 */
	public void openModel( SeeMeURL seeMeURL ) {
		itsIoController.openModel(seeMeURL);
	}
	
	public void openModel(URL url)
	{
		itsIoController.openModel(url);
	}

	public boolean showSaveAsDialog() {
		// The dialog runs with the project manager's current model. The result is true when that
		// model is no longer dirty afterwards, whether it was just saved or had no changes.
		SeeMeModel currentModel = itsProjectManager.getCurrentModel();
		itsIoController.showSaveAsDialog_EDT(currentModel);
		// false, if user did not save dirty model
		return ! currentModel.isDirty();
	}

	private void createNewModel() {
		// Attaches both the main canvas and the overview as views of the new model, so both
		// display it. setupInitialModel runs this on the event thread.
		SeeMeModel m = itsProjectManager.createNewModel();
		
		Model model = m.getModel();
		model.addView( getView() );
		model.addView( itsOverview );
	}

	public void closeModel(SeeMeModel aSeeMeModel) {
	    // Closing, including any handling of unsaved changes, is left entirely to the
	    // IOController.
	    itsIoController.performCloseModel(aSeeMeModel);
	}
	
	
}
