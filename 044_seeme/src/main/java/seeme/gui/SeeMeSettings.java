/*
 * Stores editor preferences in an injected hierarchical SettingsStore, through typed getters and
 * setters that mostly read or write one key, either at the root or in a child node such as Print,
 * Frame, Canvas, Divider, Export or Profiles. Most getters pass a DEFAULT_ constant as the
 * fallback argument, so an empty store yields the built-in values. init() must run once the store
 * is injected. On a store with no keys and no children, it first imports the binary file
 * settings.set field by field through the same setters, then passes this object to the locale
 * applier. A few setters reject out-of-range numbers by returning without writing.
 */
package seeme.gui;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.JFrame;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.gui.prefs.SeeMeLocaleApplier;
import seeme.model.ctx.IModelSettings;
import seeme.utils.settings.SettingsStore;

public class SeeMeSettings implements IModelSettings {
    private static final Logger LOGGER = Logger.getLogger(SeeMeSettings.class);

    /**
     * Public and mutable; the static block below fills it once with German and then English, and
     * nothing in this class checks a locale against it.
     */
    public static final List<Locale> AVAILABLE_LANGUAGES = new ArrayList<Locale>();

    static {
        AVAILABLE_LANGUAGES.add(Locale.GERMAN);
        AVAILABLE_LANGUAGES.add(Locale.ENGLISH);
    }

    /**
     * Evaluated once at class load from the platform file-system view; getWorkingDir falls back to
     * it until a workingDir key is stored.
     */
    public static final String DEFAULT_workingDir = FileSystemView.getFileSystemView()
            .getDefaultDirectory().getAbsolutePath();
    /**
     * A fully qualified class name kept as a plain string; this class never loads it and only
     * hands it out through getWorkingRepository.
     */
    public static final String DEFAULT_workingRepository = "seeme.io.file.FileSystemRepository";

    /**
     * Child node names under the base store. NODE_LOADABLE_PLUGINS is tested with nodeExists in
     * getActivatedPlugIns, and the four profile names become children of the Profiles node during
     * the file import.
     */
    public static final String NODE_LOADABLE_PLUGINS = "LoadablePlugins";
    public static final String NODE_OVERVIEW_PROFILES = "OverviewProfiles";
    public static final String NODE_PRINT_PROFILES = "PrintProfiles";
    public static final String NODE_EXPORT_PROFILES = "ExportProfiles";
    public static final String NODE_VIEW_PROFILES = "ViewProfiles";

    public static final boolean DEFAULT_optionErrorCheck = false;
    public static final boolean DEFAULT_optionResizeCheck = false;
    public static final int DEFAULT_startX = 10;
    public static final int DEFAULT_startY = 10;
    public static final boolean DEFAULT_antialiasing = true;
    public static final int DEFAULT_shrinkLevel = 2;
    public static final int DEFAULT_editMode = 0;
    public static final Locale DEFAULT_locale = Locale.GERMAN;
    public static final Color DEFAULT_dividerColor = new Color(192, 192, 192);
    public static final Color DEFAULT_dividerAreaColor = new Color(192, 192, 192);
    public static final Color DEFAULT_dividerSwimColor = new Color(192, 192, 192);
    public static final Color DEFAULT_dividerTextColor = new Color(64, 64, 64);
    public static final Color DEFAULT_dividerAreaTextColor = new Color(64, 64, 64);
    public static final Color DEFAULT_dividerSwimTextColor = new Color(64, 64, 64);
    public static final int DEFAULT_dividerThickness = 4;
    public static final int DEFAULT_dividerAreaThickness = 4;
    public static final int DEFAULT_dividerSwimThickness = 4;
    public static final int DEFAULT_dividerType = 0;
    public static final int DEFAULT_dividerAreaType = 0;
    public static final int DEFAULT_dividerSwimType = 0;
    /**
     * 0xc0 is 192; all three transparency defaults share it, and their setters store any int
     * without a range check.
     */
    public static final int DEFAULT_dividerTransparency = 0xc0;
    public static final int DEFAULT_dividerAreaTransparency = 0xc0;
    public static final int DEFAULT_dividerSwimTransparency = 0xc0;
    public static final int DEFAULT_dividerTextSize = 14;
    public static final int DEFAULT_dividerAreaTextSize = 14;
    public static final int DEFAULT_dividerSwimTextSize = 14;
    public static final Color DEFAULT_dividerAreaFillColor = new Color(208, 208, 208);
    public static final boolean DEFAULT_dividerTextPosHLeft = true;
    public static final boolean DEFAULT_dividerTextPosVTop = true;
    public static final boolean DEFAULT_overviewVisible = false;
    public static final boolean DEFAULT_fileAndEditToolBarItem = true;
    public static final boolean DEFAULT_orientationToolBarItem = true;
    public static final boolean DEFAULT_gridToolBarItem = true;
    public static final boolean DEFAULT_zoomToolBarItem = true;
    public static final boolean DEFAULT_plugInsToolBarItem = true;
    public static final boolean DEFAULT_drawingComments = true;
    public static final String DEFAULT_currentProfile = "";
    /**
     * Returned as this literal text while no Username key exists; nothing in this class expands
     * it.
     */
    public static final String DEFAULT_userName = "${user.name}";
    public static final int DEFAULT_transparencygrade = 100;
    public static final int DEFAULT_PRThreshold = 70;
    public static final int DEFAULT_hitRadius = 20;
    public static final boolean DEFAULT_print_center = true;
    public static final boolean DEFAULT_print_cutlines = false;
    public static final boolean DEFAULT_print_date = false;
    public static final boolean DEFAULT_print_filename = false;
    public static final boolean DEFAULT_print_modelborder = false;
    public static final boolean DEFAULT_print_numbers = false;
    public static final String DEFAULT_browserLocation = "";
    /**
     * getCurrentLAFID returns this when no key is stored; only a stored empty string maps to null.
     */
    public static final String DEFAULT_currentLAFID = "default";
    public static final String DEFAULT_lastDestinationDialogLocation = "";
    public static final String DEFAULT_lastApplicationDialogLocation = "";
    public static final String DEFAULT_gestureNetworkFileLocation = "";
    public static final boolean DEFAULT_printWatermarkEnabled = true;
    public static final String DEFAULT_printWatermarkWML = "mapped:print";
    public static final float DEFAULT_printWatermarkTransparency = 0.7f;
    public static final String DEFAULT_exportWatermarkWML = "mapped:export";
    public static final float DEFAULT_exportWatermarkTransparency = 0.7f;
    public static final boolean DEFAULT_exportWatermarkEnabled = true;
    public static final boolean DEFAULT_optionShrinkerActive = false;
    public static final boolean DEFAULT_optionNoUndoStepsDuringPresentationMode = false;
    public static final boolean DEFAULT_optionGesturesInPresentationMode = false;
    public static final boolean DEFAULT_optionUseModLabRelationTracker = false;
    public static final boolean DEFAULT_optionActivateScribbleTools = false;
    public static final boolean DEFAULT_optionActivateSmartButtons = false;
    public static final boolean DEFAULT_optionActivateMouseFilter = false;
    public static final int DEFAULT_smartButtonDeactivationDelay = 4;
    public static final boolean DEFAULT_optionUseBounceFreeKlicking = false;
    public static final boolean DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased = false;
    public static final int DEFAULT_optionBounceFreeLockTimeMillis = 200;
    public static final int DEFAULT_optionMoveTreshold = 0;
    /**
     * NORMAL is 0, MAXIMIZED_HORIZ 2 and MAXIMIZED_VERT 4, so the default is 6, the same bits as
     * JFrame.MAXIMIZED_BOTH: maximized in both directions.
     */
    public static final int DEFAULT_frameExtendedState = JFrame.NORMAL | JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT;
    public static final int DEFAULT_ResizeKnobSize = 8;
    public static final boolean DEFAULT_Semantic_Tracker = false;
    public static final boolean DEFAULT_autoSizeOnCreate = false;
    /**
     * Unmodifiable so the shared default cannot be changed through it; getActivatedPlugIns copies
     * it into a fresh HashSet before storing and returning it.
     */
    public static final Set<String> DEFAULT_activatedPlugIns = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            new String[] {
                "plugins.QuickFormat", "plugins.GeneralHelp", "plugins.FAQ", "plugins.Navigator", "plugins.SnapToGrid",
                "plugins.StandardProfiles", "plugins.SystemIO", "plugins.SOM", "plugins.library.EpsGraphics_1_0_0",
                "plugins.VectorIO" })));

    @Resource
    private SettingsStore itsSettingsStore;

    /**
     * Root of all keys. The private helpers below resolve a named child node of it on every call
     * instead of caching it, so they always use the currently injected store.
     */
    public SettingsStore getBasePrefs() {
        return itsSettingsStore;
    }

    private SettingsStore _getExportPrefs() {
        return getBasePrefs().node("Export");
    }

    /**
     * Each helper names one child node; renaming a node string would hide every value already
     * stored under the old name.
     */
    private SettingsStore _getCanvasPrefs() {
        return getBasePrefs().node("Canvas");
    }

    private SettingsStore _getDividerPrefs() {
        return getBasePrefs().node("Divider");
    }

    private SettingsStore _getPrintPrefs() {
        return getBasePrefs().node("Print");
    }

    private SettingsStore _getFramePrefs() {
        return getBasePrefs().node("Frame");
    }

    private SettingsStore _getProfilesPrefs() {
        return getBasePrefs().node("Profiles");
    }

    public void setSemanticTrackerOn(boolean semantic) {
        getBasePrefs().putBoolean("isSemanticTracker", semantic);
    }

    public boolean isSemanticTrackerOn() {
        return getBasePrefs().getBoolean("isSemanticTracker", DEFAULT_Semantic_Tracker);
    }

    /**
     * The six print flags live in the Print child node as isPrint... booleans; the file import
     * writes them in this same order.
     */
    public boolean isPrintCenter() {
        return _getPrintPrefs().getBoolean("isPrintCenter", DEFAULT_print_center);
    }

    public void setPrintCenter(boolean print_center) {
        _getPrintPrefs().putBoolean("isPrintCenter", print_center);
    }

    public boolean isPrintCutlines() {
        return _getPrintPrefs().getBoolean("isPrintCutlines", DEFAULT_print_cutlines);
    }

    public void setPrintCutlines(boolean print_cutlines) {
        _getPrintPrefs().putBoolean("isPrintCutlines", print_cutlines);
    }

    public boolean isPrintDate() {
        return _getPrintPrefs().getBoolean("isPrintDate", DEFAULT_print_date);
    }

    public void setPrintDate(boolean print_date) {
        _getPrintPrefs().putBoolean("isPrintDate", print_date);
    }

    public boolean isPrintFilename() {
        return _getPrintPrefs().getBoolean("isPrintFilename", DEFAULT_print_filename);
    }

    public void setPrintFilename(boolean print_filename) {
        _getPrintPrefs().putBoolean("isPrintFilename", print_filename);
    }

    public boolean isPrintModelborder() {
        return _getPrintPrefs().getBoolean("isPrintModelborder", DEFAULT_print_modelborder);
    }

    public void setPrintModelborder(boolean print_modelborder) {
        _getPrintPrefs().putBoolean("isPrintModelborder", print_modelborder);
    }

    public boolean isPrintNumbers() {
        return _getPrintPrefs().getBoolean("isPrintNumbers", DEFAULT_print_numbers);
    }

    public void setPrintNumbers(boolean print_numbers) {
        _getPrintPrefs().putBoolean("isPrintNumbers", print_numbers);
    }

    /**
     * The caller supplies the fallback because there is no DEFAULT_ constant for the frame size.
     * The size and start-position setters are private and only the file import calls them, so
     * StartX and StartY otherwise read back as 10.
     */
    public int getDimHeight(int def) {
        return _getFramePrefs().getInt("DimHeight", def);
    }

    private void setDimHeight(int dimHeight) {
        _getFramePrefs().putInt("DimHeight", dimHeight);
    }

    public int getDimWidth(int def) {
        return _getFramePrefs().getInt("DimWidth", def);
    }

    private void setDimWidth(int dimWidth) {
        _getFramePrefs().putInt("DimWidth", dimWidth);
    }

    public int getStartX() {
        return _getFramePrefs().getInt("StartX", DEFAULT_startX);
    }

    private void setStartX(int startX) {
        _getFramePrefs().putInt("StartX", startX);
    }

    public int getStartY() {
        return _getFramePrefs().getInt("StartY", DEFAULT_startY);
    }

    private void setStartY(int startY) {
        _getFramePrefs().putInt("StartY", startY);
    }

    public boolean isOverviewVisible() {
        return _getFramePrefs().getBoolean("isOverviewVisible", DEFAULT_overviewVisible);
    }

    public void setOverviewVisible(boolean overviewVisible) {
        _getFramePrefs().putBoolean("isOverviewVisible", overviewVisible);
    }

    /**
     * The toolbar flags have no setters here. The file import writes four of them directly into
     * the Frame node, and this class writes no value for isPlugInsToolBarVisible.
     */
    public boolean isOrientationToolBarVisible() {
        return _getFramePrefs().getBoolean("isOrientationToolBarVisible", DEFAULT_orientationToolBarItem);
    }

    public boolean isZoomToolBarVisible() {
        return _getFramePrefs().getBoolean("isZoomToolBarVisible", DEFAULT_zoomToolBarItem);
    }

    public boolean isFileAndEditToolBarVisible() {
        return _getFramePrefs().getBoolean("isFileAndEditToolBarVisible", DEFAULT_fileAndEditToolBarItem);
    }

    public boolean isGridToolBarVisible() {
        return _getFramePrefs().getBoolean("isGridToolBarVisible", DEFAULT_gridToolBarItem);
    }

    public boolean isPlugInsToolBarVisible() {
        return _getFramePrefs().getBoolean("isPlugInsToolBarVisible", DEFAULT_plugInsToolBarItem);
    }

    /**
     * Error and resize checks are root-level keys ErrorCheck and ResizeCheck, both off by default.
     */
    @Override
    public boolean isOptionErrorCheck() {
        return getBasePrefs().getBoolean("ErrorCheck", DEFAULT_optionErrorCheck);
    }

    public void setOptionErrorCheck(boolean optionErrorCheck) {
        getBasePrefs().putBoolean("ErrorCheck", optionErrorCheck);
    }

    @Override
    public boolean isOptionResizeCheck() {
        return getBasePrefs().getBoolean("ResizeCheck", DEFAULT_optionResizeCheck);
    }

    public void setOptionResizeCheck(boolean optionResizeCheck) {
        getBasePrefs().putBoolean("ResizeCheck", optionResizeCheck);
    }

    /**
     * Tells an explicitly stored locale apart from the fallback, which getLocale cannot do because
     * it substitutes DEFAULT_locale when no key exists.
     */
    public boolean isLocaleSet() {
        return getBasePrefs().hasValue("locale");
    }

    public Locale getDefaultLocale() {
        return DEFAULT_locale;
    }

    /**
     * The locale is stored as Locale.toString(), for example "de" for Locale.GERMAN or "en_US" for
     * Locale.US, and read back through Toolbox.parseLocale with DEFAULT_locale passed as its
     * fallback argument.
     */
    public Locale getLocale() {
        String localeString = getBasePrefs().get("locale", DEFAULT_locale.toString());
        return Toolbox.parseLocale(localeString, DEFAULT_locale);
    }

    /**
     * Calls toString on the argument, so a null locale throws NullPointerException before anything
     * is stored.
     */
    public void setLocale(Locale locale) {
        getBasePrefs().put("locale", locale.toString());
    }

    /**
     * Any string is accepted and no existence check is made; without a stored key, the platform
     * default directory from class load is returned.
     */
    public String getWorkingDir() {
        return getBasePrefs().get("workingDir", DEFAULT_workingDir);
    }

    public void setWorkingDir(String workingDir) {
        getBasePrefs().put("workingDir", workingDir);
    }

    public String getWorkingRepository() {
        return getBasePrefs().get("workingRepository", DEFAULT_workingRepository);
    }

    public void setWorkingRepository(String workingRepository) {
        getBasePrefs().put("workingRepository", workingRepository);
    }

    /**
     * Kept in the Canvas node, while most options sit at the root; the default is on.
     */
    @Override
    public boolean isDrawingComments() {
        return _getCanvasPrefs().getBoolean("isDrawingComments", DEFAULT_drawingComments);
    }

    public void setDrawingComments(boolean drawingComments) {
        _getCanvasPrefs().putBoolean("isDrawingComments", drawingComments);
    }

    /**
     * The two empty cases differ: with no key the method returns "default", while a stored empty
     * string, for example after setCurrentLAFID(""), comes back as null.
     */
    public String getCurrentLAFID() {
        String LAFID = getBasePrefs().get("CurrentLAFID", DEFAULT_currentLAFID);
        if (LAFID.equals(""))
            return null;
        return LAFID;
    }

    public void setCurrentLAFID(String id) {
        getBasePrefs().put("CurrentLAFID", id);
    }

    public String getUserName() {
        return getBasePrefs().get("Username", DEFAULT_userName);
    }

    public void setUserName(String name) {
        getBasePrefs().put("Username", name);
    }

    /**
     * Has a side effect on first use: if the LoadablePlugins node does not exist yet, the defaults
     * are written through setActivatedPlugIns, which creates the node, so later calls take the
     * stored branch. Once the node exists, a missing or empty PlugIn array yields an empty set
     * instead of the defaults. That keeps "no plugins chosen" distinct from "never configured".
     */
    @SuppressWarnings("unchecked")
    public Set<String> getActivatedPlugIns() {
        boolean alreadyDefined = getBasePrefs().nodeExists(NODE_LOADABLE_PLUGINS);
        if (alreadyDefined) {
            SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
            String[] keys = plugNode.getArray("PlugIn", new String[0]);
            // Wraps the stored array in a new set, so callers can change the result without
            // touching stored data; duplicate entries in the array collapse to one.
            return new HashSet(Arrays.asList(keys));
        } else {
            Set<String> plugs = new HashSet<String>();
            //Default-Plugins, falls keine Angabe bisher gemacht wurde.
            plugs.addAll(DEFAULT_activatedPlugIns);
            setActivatedPlugIns(plugs);
            return plugs;
        }
    }

    /**
     * Replaces the whole PlugIn array. Entry order follows the set's iteration order, which a
     * HashSet does not define, and a null set throws at toArray.
     */
    public void setActivatedPlugIns(Set<String> c) {
        SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
        String[] array = c.toArray(new String[0]);
        plugNode.putArray("PlugIn", array);
    }

    /**
     * Holds JFrame state bits like the default; in this class only the file import writes the
     * extendedState key.
     */
    public int getExtendedState() {
        return _getFramePrefs().getInt("extendedState", DEFAULT_frameExtendedState);
    }

    @Override
    public int getTransparencyGrade() {
        return _getCanvasPrefs().getInt("TransparencyGrade", DEFAULT_transparencygrade);
    }

    /**
     * Out-of-range values are dropped silently: setTransparencyGrade(300) returns without writing,
     * so getTransparencyGrade keeps returning the previous value or 100. The file import writes
     * TransparencyGrade straight into the Canvas node and so bypasses this check.
     */
    public void setTransparencyGrade(int grade) {
        if (grade < 0 || grade > 255)
            return;
        _getCanvasPrefs().putInt("TransparencyGrade", grade);
    }

    public int getResizeKnobSize() {
        return _getCanvasPrefs().getInt("ResizeKnobSize", DEFAULT_ResizeKnobSize);
    }

    /**
     * Accepts 1 to 20 inclusive; any other size, such as 0, leaves the stored value, default 8,
     * unchanged.
     */
    public void setResizeKnobSize(int size) {
        if (size < 1 || size > 20)
            return;
        _getCanvasPrefs().putInt("ResizeKnobSize", size);
    }

    public int getPRThreshold() {
        return _getCanvasPrefs().getInt("PRThreshold", DEFAULT_PRThreshold);
    }

    /**
     * Accepts 0 to 100 inclusive; a value of 101 is ignored and the previous threshold, default
     * 70, stays.
     */
    public void setPRThreshold(int percent) {
        if (percent < 0 || percent > 100)
            return;
        _getCanvasPrefs().putInt("PRThreshold", percent);
    }

    public int getGestureTrackerHitRadius() {
        return _getCanvasPrefs().getInt("GestureTrackerHitRadius", DEFAULT_hitRadius);
    }

    /**
     * Accepts 0 to 100 inclusive; any other value is ignored without notice and the stored radius,
     * default 20, stays.
     */
    public void setGestureTrackerHitRadius(int pixel) {
        if (pixel < 0 || pixel > 100)
            return;
        _getCanvasPrefs().putInt("GestureTrackerHitRadius", pixel);
    }

    /**
     * Canvas-node key ShrinkerActiveCheck, off by default; the file import sets it through this
     * setter.
     */
    public boolean getShrinkerActiveCheck() {
        return _getCanvasPrefs().getBoolean("ShrinkerActiveCheck", DEFAULT_optionShrinkerActive);
    }

    public void setShrinkerActiveCheck(boolean activeCheck) {
        _getCanvasPrefs().putBoolean("ShrinkerActiveCheck", activeCheck);
    }

    public boolean isAntialiasing() {
        return _getCanvasPrefs().getBoolean("Antialiasing", DEFAULT_antialiasing);
    }

    public void setAntialiasing(boolean antialiasing) {
        _getCanvasPrefs().putBoolean("Antialiasing", antialiasing);
    }

    /**
     * Dialog locations are free-form strings at root level, empty by default, and are stored
     * without validation.
     */
    public String getLastApplicationDialogLocation() {
        return getBasePrefs().get("LastApplicationDialogLocation", DEFAULT_lastApplicationDialogLocation);
    }

    public void setLastApplicationDialogLocation(String lastApplicationDialogLocation) {
        getBasePrefs().put("LastApplicationDialogLocation", lastApplicationDialogLocation);
    }

    public String getLastDestinationDialogLocation() {
        return getBasePrefs().get("LastDestinationDialogLocation", DEFAULT_lastDestinationDialogLocation);
    }

    public void setLastDestinationDialogLocation(String lastDestinationDialogLocation) {
        getBasePrefs().put("LastDestinationDialogLocation", lastDestinationDialogLocation);
    }

    /**
     * Export and print watermark settings use identical key names in their own child nodes, so
     * changing one never affects the other.
     */
    public String getExportWatermarkWML() {
        return _getExportPrefs().get("WatermarkWML", DEFAULT_exportWatermarkWML);
    }

    public void setExportWatermarkWML(String exportWatermarkWML) {
        _getExportPrefs().put("WatermarkWML", exportWatermarkWML);
    }

    /**
     * Stored with putFloat; the default of 0.7 applies to both the export and the print watermark.
     */
    public float getExportWatermarkTransparency() {
        return _getExportPrefs().getFloat("WatermarkTransparency", DEFAULT_exportWatermarkTransparency);
    }

    public void setExportWatermarkTransparency(float exportWatermarkTransparency) {
        _getExportPrefs().putFloat("WatermarkTransparency", exportWatermarkTransparency);
    }

    public boolean isExportWatermarkEnabled() {
        return _getExportPrefs().getBoolean("WatermarkEnabled", DEFAULT_exportWatermarkEnabled);
    }

    public void setExportWatermarkEnabled(boolean enabled) {
        _getExportPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    public String getPrintWatermarkWML() {
        return _getPrintPrefs().get("WatermarkWML", DEFAULT_printWatermarkWML);
    }

    public void setPrintWatermarkWML(String wml) {
        _getPrintPrefs().put("WatermarkWML", wml);
    }

    public boolean isPrintWatermarkEnabled() {
        return _getPrintPrefs().getBoolean("WatermarkEnabled", DEFAULT_printWatermarkEnabled);
    }

    public void setPrintWatermarkEnabled(boolean enabled) {
        _getPrintPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    public float getPrintWatermarkTransparency() {
        return _getPrintPrefs().getFloat("WatermarkTransparency", DEFAULT_printWatermarkTransparency);
    }

    public void setPrintWatermarkTransparency(float printWatermarkTransparency) {
        _getPrintPrefs().putFloat("WatermarkTransparency", printWatermarkTransparency);
    }

    /**
     * Divider settings share the Divider child node and are told apart by prefix: no prefix for
     * the plain divider, Swim and Area for the other two kinds, for example Thickness,
     * SwimThickness and AreaThickness. Colors go through the store's getColor and setColor.
     */
    @Override
    public Color getDividerAreaColor() {
        return _getDividerPrefs().getColor("AreaColor", DEFAULT_dividerAreaColor);
    }

    public void setDividerAreaColor(Color dividerAreaColor) {
        _getDividerPrefs().setColor("AreaColor", dividerAreaColor);
    }

    @Override
    public Color getDividerAreaFillColor() {
        return _getDividerPrefs().getColor("AreaFillColor", DEFAULT_dividerAreaFillColor);
    }

    public void setDividerAreaFillColor(Color dividerAreaFillColor) {
        _getDividerPrefs().setColor("AreaFillColor", dividerAreaFillColor);
    }

    @Override
    public int getDividerAreaThickness() {
        return _getDividerPrefs().getInt("AreaThickness", DEFAULT_dividerAreaThickness);
    }

    public void setDividerAreaThickness(int dividerAreaThickness) {
        _getDividerPrefs().putInt("AreaThickness", dividerAreaThickness);
    }

    @Override
    public int getDividerAreaTransparency() {
        return _getDividerPrefs().getInt("AreaTransparency", DEFAULT_dividerAreaTransparency);
    }

    public void setDividerAreaTransparency(int dividerAreaTransparency) {
        _getDividerPrefs().putInt("AreaTransparency", dividerAreaTransparency);
    }

    @Override
    public int getDividerAreaType() {
        return _getDividerPrefs().getInt("AreaType", DEFAULT_dividerAreaType);
    }

    public void setDividerAreaType(int dividerAreaType) {
        _getDividerPrefs().putInt("AreaType", dividerAreaType);
    }

    @Override
    public Color getDividerColor() {
        return _getDividerPrefs().getColor("Color", DEFAULT_dividerColor);
    }

    public void setDividerColor(Color dividerColor) {
        _getDividerPrefs().setColor("Color", dividerColor);
    }

    @Override
    public int getDividerSwimThickness() {
        return _getDividerPrefs().getInt("SwimThickness", DEFAULT_dividerSwimThickness);
    }

    public void setDividerSwimThickness(int dividerLineThickness) {
        _getDividerPrefs().putInt("SwimThickness", dividerLineThickness);
    }

    @Override
    public int getDividerSwimTransparency() {
        return _getDividerPrefs().getInt("SwimTransparency", DEFAULT_dividerSwimTransparency);
    }

    public void setDividerSwimTransparency(int dividerLineTransparency) {
        _getDividerPrefs().putInt("SwimTransparency", dividerLineTransparency);
    }

    @Override
    public int getDividerSwimType() {
        return _getDividerPrefs().getInt("SwimType", DEFAULT_dividerSwimType);
    }

    public void setDividerSwimType(int dividerLineType) {
        _getDividerPrefs().putInt("SwimType", dividerLineType);
    }

    @Override
    public Color getDividerSwimColor() {
        return _getDividerPrefs().getColor("SwimColor", DEFAULT_dividerSwimColor);
    }

    public void setDividerSwimColor(Color dividerSwimColor) {
        _getDividerPrefs().setColor("SwimColor", dividerSwimColor);
    }

    @Override
    public Color getDividerTextColor() {
        return _getDividerPrefs().getColor("TextColor", DEFAULT_dividerTextColor);
    }

    public void setDividerTextColor(Color dividerTextColor) {
        _getDividerPrefs().setColor("TextColor", dividerTextColor);
    }

    public Color getDividerSwimTextColor() {
        return _getDividerPrefs().getColor("SwimTextColor", DEFAULT_dividerSwimTextColor);
    }

    public void setDividerSwimTextColor(Color dividerSwimTextColor) {
        _getDividerPrefs().setColor("SwimTextColor", dividerSwimTextColor);
    }

    public Color getDividerAreaTextColor() {
        return _getDividerPrefs().getColor("AreaTextColor", DEFAULT_dividerAreaTextColor);
    }

    public void setDividerAreaTextColor(Color dividerAreaTextColor) {
        _getDividerPrefs().setColor("AreaTextColor", dividerAreaTextColor);
    }

    @Override
    public int getDividerThickness() {
        return _getDividerPrefs().getInt("Thickness", DEFAULT_dividerThickness);
    }

    public void setDividerThickness(int dividerThickness) {
        _getDividerPrefs().putInt("Thickness", dividerThickness);
    }

    @Override
    public int getDividerTransparency() {
        return _getDividerPrefs().getInt("Transparency", DEFAULT_dividerTransparency);
    }

    public void setDividerTransparency(int dividerTransparency) {
        _getDividerPrefs().putInt("Transparency", dividerTransparency);
    }

    @Override
    public int getDividerType() {
        return _getDividerPrefs().getInt("Type", DEFAULT_dividerType);
    }

    public void setDividerType(int dividerType) {
        _getDividerPrefs().putInt("Type", dividerType);
    }

    /**
     * The text position flags default to left and top; both are plain booleans in the Divider
     * node.
     */
    @Override
    public boolean isDividerTextPosHLeft() {
        return _getDividerPrefs().getBoolean("TextPosHLeft", DEFAULT_dividerTextPosHLeft);
    }

    public void setDividerTextPosHLeft(boolean dividerTextPosHLeft) {
        _getDividerPrefs().putBoolean("TextPosHLeft", dividerTextPosHLeft);
    }

    @Override
    public boolean isDividerTextPosVTop() {
        return _getDividerPrefs().getBoolean("TextPosVTop", DEFAULT_dividerTextPosVTop);
    }

    public void setDividerTextPosVTop(boolean dividerTextPosVTop) {
        _getDividerPrefs().putBoolean("TextPosVTop", dividerTextPosVTop);
    }

    @Override
    public int getDividerAreaTextSize() {
        return _getDividerPrefs().getInt("AreaTextSize", DEFAULT_dividerAreaTextSize);
    }

    public void setDividerAreaTextSize(int dividerAreaTextSize) {
        _getDividerPrefs().putInt("AreaTextSize", dividerAreaTextSize);
    }

    @Override
    public int getDividerSwimTextSize() {
        return _getDividerPrefs().getInt("SwimTextSize", DEFAULT_dividerSwimTextSize);
    }

    public void setDividerSwimTextSize(int dividerSwimTextSize) {
        _getDividerPrefs().putInt("SwimTextSize", dividerSwimTextSize);
    }

    @Override
    public int getDividerTextSize() {
        return _getDividerPrefs().getInt("TextSize", DEFAULT_dividerTextSize);
    }

    public void setDividerTextSize(int dividerTextSize) {
        _getDividerPrefs().putInt("TextSize", dividerTextSize);
    }

    /**
     * Edit mode and shrink level are root-level ints with defaults 0 and 2, and no range is
     * enforced on either.
     */
    @Override
    public int getEditMode() {
        return getBasePrefs().getInt("EditMode", DEFAULT_editMode);
    }

    public void setEditMode(int editMode) {
        getBasePrefs().putInt("EditMode", editMode);
    }

    /**
     * The key is ShrinkDeaktivateUnDoDuringPresentation, spelled exactly so; renaming it would
     * hide values already stored under it.
     */
    public boolean getUndoStepsDeactivatedDuringPresentationMode() {
        return getBasePrefs().getBoolean("ShrinkDeaktivateUnDoDuringPresentation",
                DEFAULT_optionNoUndoStepsDuringPresentationMode);
    }

    public void setUndoStepsDeactivatedDuringPresentationMode(boolean val) {
        getBasePrefs().putBoolean("ShrinkDeaktivateUnDoDuringPresentation", val);
    }

    @Override
    public int getShrinkLevel() {
        return getBasePrefs().getInt("ShrinkLevel", DEFAULT_shrinkLevel);
    }

    public void setShrinkLevel(int shrinkLevel) {
        getBasePrefs().putInt("ShrinkLevel", shrinkLevel);
    }

    public String getGestureNetworkFileLocation() {
        return getBasePrefs().get("GestureNetworkFileLocation", DEFAULT_gestureNetworkFileLocation);
    }

    /**
     * A null argument is stored as the empty string, which equals the default, so a null passed
     * here reads back as "".
     */
    public void setGestureNetworkFileLocation(String text) {
        if (text == null)
            text = "";
        getBasePrefs().put("GestureNetworkFileLocation", text);
    }

    public boolean getGesturesInPresentationMode() {
        return getBasePrefs().getBoolean("GesturesInPresentationMode", DEFAULT_optionGesturesInPresentationMode);
    }

    public void setGesturesInPresentationMode(boolean val) {
        getBasePrefs().putBoolean("GesturesInPresentationMode", val);
    }

    /**
     * These toggles are independent root-level booleans, all off by default.
     */
    public boolean getUseModLabRelationTracker() {
        return getBasePrefs().getBoolean("UseModLabRelationTracker", DEFAULT_optionUseModLabRelationTracker);
    }

    public void setUseModLabRelationTracker(boolean val) {
        getBasePrefs().putBoolean("UseModLabRelationTracker", val);
    }

    public boolean getActivateScribbleTools() {
        return getBasePrefs().getBoolean("ActivateScribbleTools", DEFAULT_optionActivateScribbleTools);
    }

    public void setActivateScribbleTools(boolean val) {
        getBasePrefs().putBoolean("ActivateScribbleTools", val);
    }

    public boolean getActivateMouseFilter() {
        return getBasePrefs().getBoolean("ActivateMouseFilter", DEFAULT_optionActivateMouseFilter);
    }

    public void setActivateMouseFilter(boolean val) {
        getBasePrefs().putBoolean("ActivateMouseFilter", val);
    }

    /**
     * The key is spelled MoveTreshold; changing the spelling would lose stored values. The default
     * is 0 and no range is checked.
     */
    public int getMoveTreshold() {
        return getBasePrefs().getInt("MoveTreshold", DEFAULT_optionMoveTreshold);
    }

    public void setMoveTreshold(int val) {
        getBasePrefs().putInt("MoveTreshold", val);
    }

    /**
     * The three bounce-free options are independent root keys; the lock time defaults to 200 and
     * is stored without a range check.
     */
    public boolean getBounceFreeOptionActive() {
        return getBasePrefs().getBoolean("UseBounceFreeOption", DEFAULT_optionUseBounceFreeKlicking);
    }

    public void setBounceFreeOptionActive(boolean val) {
        getBasePrefs().putBoolean("UseBounceFreeOption", val);
    }

    public boolean getBounceFreeOptionMousePressedLocksMouseReleased() {
        return getBasePrefs().getBoolean("BounceFreeOptionMPressedLocksMReleased",
                DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased);
    }

    public void setBounceFreeOptionMousePressedLocksMouseReleased(boolean val) {
        getBasePrefs().putBoolean("BounceFreeOptionMPressedLocksMReleased", val);
    }

    public int getBounceFreeLockTimeMillis() {
        return getBasePrefs().getInt("BounceFreeLockTimeMillis", DEFAULT_optionBounceFreeLockTimeMillis);
    }

    public void setBounceFreeLockTimeMillis(int val) {
        getBasePrefs().putInt("BounceFreeLockTimeMillis", val);
    }

    /**
     * getLockOwner returns this text until a LockOwner key is stored.
     */
    public static final String DEFAULT_lockOwner = "SeeMe Editor: Lock owner not set";

    public String getLockOwner() {
        return getBasePrefs().get("LockOwner", DEFAULT_lockOwner);
    }

    public void setLockOwner(String aLockOwner) {
        getBasePrefs().put("LockOwner", aLockOwner);
    }

    /**
     * Off by default; stored at root under AutoSizeOnCreate.
     */
    public boolean getAutoSizeOnCreate() {
        return getBasePrefs().getBoolean("AutoSizeOnCreate", DEFAULT_autoSizeOnCreate);
    }

    public void setAutoSizeOnCreate(boolean autosize) {
        getBasePrefs().putBoolean("AutoSizeOnCreate", autosize);
    }

    /**
     * The file is imported only when the imported flag is false and the store has neither keys nor
     * child nodes. The flag is then set even if no file was found or reading stopped partway, so
     * the import never runs twice. In every case the locale step follows, and the whole store is
     * dumped when debug logging is on.
     */
    public void init() {
        if (!getBasePrefs().getBoolean("imported", false)) {
            // A store with any key or any child node counts as existing and is left alone, even
            // when the imported flag was never written.
            boolean isNew = (getBasePrefs().keys().length == 0) && (getBasePrefs().childrenNames().length == 0);
            if (isNew) {
                copySettingsFromFileToPreferences();
                // Written after the copy, so a store filled by the import is marked as well; the
                // key also makes the store non-empty, which on its own would block another import.
                getBasePrefs().putBoolean("imported", true);
            }
        }
        // Runs on every init, after any import, so the applier sees a locale copied from the file
        // on the very first start.
        SeeMeLocaleApplier.applySeeMeLocale(this);
        if (LOGGER.isDebugEnabled()) {
            dump();
        }
    }

    /**
     * Has the store write itself into a string buffer, so the whole dump lands in a single debug
     * log entry.
     */
    private void dump() {
        LOGGER.debug("dumping:");
        StringWriter sw = new StringWriter();
        getBasePrefs().dump(new PrintWriter(sw));
        LOGGER.debug(sw.toString());
        LOGGER.debug("dump done.");
    }

    /**
     * Reads the binary settings file strictly in sequence with DataInputStream. Each read takes a
     * fixed-width value or a length-prefixed UTF string, so every field, including discarded ones,
     * must be read in the exact file order, or all later values shift. Keys stored before an
     * IOException or SecurityException stay stored, the exception is logged, and the remaining
     * keys keep their defaults.
     */
    private void copySettingsFromFileToPreferences() {

        LOGGER.debug("loading...");

        final String SETTINGS_FILENAME = "settings.set";

        // If the file does not exist, nothing is written here, and init still sets the imported
        // flag afterwards.
        File file = Toolbox.getReadFile(SETTINGS_FILENAME);

        if (!file.exists()) {
            return;
        }

        DataInputStream dis = null;
        String k;
        try {

            FileInputStream fis = new FileInputStream(file);
            dis = new DataInputStream(fis);

            // The file starts with two booleans and four ints: error check, resize check, x, y,
            // width and height, stored through the private frame setters.
            setOptionErrorCheck(dis.readBoolean());
            setOptionResizeCheck(dis.readBoolean());
            setStartX(dis.readInt());
            setStartY(dis.readInt());
            setDimWidth(dis.readInt());
            setDimHeight(dis.readInt());

            // Each used-file record has three fields. Only the first string is kept, as File0,
            // File1 and so on, and the second string and the boolean are read just to stay
            // aligned. A count of 2 stores File0 and File1 and consumes six values; a zero or
            // negative count skips the loop.
            int openModelsLength = dis.readInt();

            SettingsStore usedFileNode = getBasePrefs().node("UsedFiles");
            for (int i = 0; i < openModelsLength; i++) {
                usedFileNode.put("File" + i, dis.readUTF());
                dis.readUTF();
                dis.readBoolean();
            }

            setOverviewVisible(dis.readBoolean());
            // The boolean after the overview flag is consumed without being stored.
            dis.readBoolean();

            // Written straight into the Frame node because this class has no setters for these
            // flags; the file holds four of them, and no plug-ins toolbar flag is read.
            SettingsStore framePrefs = _getFramePrefs();
            framePrefs.putBoolean("isFileAndEditToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isOrientationToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isGridToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isZoomToolBarVisible", dis.readBoolean());

            // The stored text may be a language name or a code. "German" or "english" in any
            // letter case is mapped to "de" or "en", and any other text goes to
            // Toolbox.parseLocale unchanged, with DEFAULT_locale as the fallback argument.
            k = dis.readUTF();
            if (k.toLowerCase().equals("german")) {
                k = "de";
            }
            if (k.toLowerCase().equals("english")) {
                k = "en";
            }
            setLocale(Toolbox.parseLocale(k, DEFAULT_locale));

            dis.readUTF();// language

            setDrawingComments(dis.readBoolean());
            setWorkingDir(dis.readUTF());
            dis.readUTF(); // lastlook
            dis.readBoolean();
            dis.readInt(); // filehistorysize

            // The URL list is length-prefixed: a count, then that many UTF strings, read into a
            // local array to move past them. A negative count makes the allocation throw
            // NegativeArraySizeException, which neither catch clause handles.
            int webdavUrlsLength = dis.readInt();
            String[] webdavUrls = null;
            webdavUrls = new String[webdavUrlsLength];
            for (int i = 0; i < webdavUrlsLength; i++) {
                webdavUrls[i] = dis.readUTF();
            }

            // The plugin set read here, even an empty one, becomes the stored PlugIn array. A
            // later getActivatedPlugIns then finds the LoadablePlugins node and does not fall back
            // to the defaults.
            int n = dis.readInt();
            Set<String> loadablePlugIns = new HashSet<String>();
            for (int i = 0; i < n; i++) {
                loadablePlugIns.add(dis.readUTF());
            }
            setActivatedPlugIns(loadablePlugIns);

            dis.readUTF(); // profile
            dis.readUTF(); // Profile Canvas
            dis.readUTF(); // Profile Overview

            // These two ints bypass the public setters, so TransparencyGrade is stored even
            // outside the 0 to 255 range that setTransparencyGrade enforces.
            _getFramePrefs().putInt("extendedState", dis.readInt());
            _getCanvasPrefs().putInt("TransparencyGrade", dis.readInt());
            setPrintCenter(dis.readBoolean());
            setPrintCutlines(dis.readBoolean());
            setPrintDate(dis.readBoolean());
            setPrintFilename(dis.readBoolean());
            setPrintModelborder(dis.readBoolean());
            setPrintNumbers(dis.readBoolean());
            setShrinkerActiveCheck(dis.readBoolean());
            setAntialiasing(dis.readBoolean());
            // An empty id from the file is stored as is, and getCurrentLAFID later reports it as
            // null.
            setCurrentLAFID(dis.readUTF());
            // Each color is three ints, read left to right because Java evaluates constructor
            // arguments in order, giving red, green and blue. Color throws
            // IllegalArgumentException for a component outside 0 to 255, and that exception is not
            // among those caught here.
            setDividerColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerSwimColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerSwimTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaFillColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            // Thickness, transparency and type each arrive as plain, Swim and Area triples in that
            // order, and reach the store unchecked.
            setDividerThickness(dis.readInt());
            setDividerSwimThickness(dis.readInt());
            setDividerAreaThickness(dis.readInt());
            setDividerTransparency(dis.readInt());
            setDividerSwimTransparency(dis.readInt());
            setDividerAreaTransparency(dis.readInt());
            setDividerType(dis.readInt());
            setDividerSwimType(dis.readInt());
            setDividerAreaType(dis.readInt());
            setDividerTextPosHLeft(dis.readBoolean());
            setDividerTextPosVTop(dis.readBoolean());
            setDividerTextSize(dis.readInt());
            setDividerSwimTextSize(dis.readInt());
            setDividerAreaTextSize(dis.readInt());

            // Four profile lists follow, view, print, export and overview, each as a count and
            // then that many strings. Keys start from zero although the loop counts from one: a
            // count of 3 stores Profile0, Profile1 and Profile2 in that list's node under
            // Profiles.
            int profCount = dis.readInt();
            String pr = null;
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_VIEW_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_PRINT_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_EXPORT_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_OVERVIEW_PROFILES).put("Profile" + (i - 1), pr);
            }

            // The last two fields. A file that ends earlier throws EOFException, an IOException,
            // so the warning is logged and both keys keep their defaults.
            setShrinkLevel(dis.readInt());
            setEditMode(dis.readInt());

        } catch (IOException io) {
            // Logged as a warning together with the cause; the import is not attempted again
            // because init sets the imported flag afterwards.
            LOGGER.warn("Load settings error: " + io.getMessage()
                    + ". May be deleted or updated by new Editor-Version. Don't Panic, use automatic Defaults", io);
        } catch (SecurityException se) {
            LOGGER.warn("Load settings error: " + se.getMessage()
                    + ". May be deleted or updated by new Editor-Version. Don't Panic, use automatic Defaults", se);
        } finally {
            // Closes the data stream, and with it the underlying FileInputStream, whether reading
            // finished or failed. dis is still null if opening the file threw, which closeQuietly
            // accepts.
            IOUtils.closeQuietly(dis);
        }
        LOGGER.debug("load(): done");
    }

}
