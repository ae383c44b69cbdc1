/*
 * Builds a preferences panel that lists the available plug-ins, lets the user mark which ones are
 * activated for the next start, and lets the user start or shut down the selected one at once. The
 * list's selection listener drives the panel: it recomputes the selected plug-in's direct
 * dependencies, the plug-ins that depend on it and its services, then resetUI enables the buttons
 * and fills the HTML description. itsCurrentSettings holds the pending activation set; the actions
 * edit it and the cell renderer reads it. saveSettings writes it to SeeMeSettings and reports
 * whether a restart is needed. initPrefPanel must run before anything else, since it creates the
 * list and actions that the other methods use.
 */
package seeme.gui.prefs.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.commons.Toolbox;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeSettings;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.plugin.PlugInException;
import seeme.plugin.ShutdownNotSupportedException;
import seeme.plugin.StartupDecider;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.system.plugin.IServiceDescriptor;
import seeme.system.plugin.impl.ServicePlugInUtils;
import seeme.system.plugin.startup.SettingsBasedStartup;
import seeme.utils.Topologic;
import seeme.utils.TypedPredicate;

@SuppressWarnings("serial")
public class PlugInPrefPanel extends AbstractPrefPanel {

  private static final Logger LOGGER = Logger.getLogger(PlugInPrefPanel.class);

  private static final long serialVersionUID = 90025503037573135L;

  /**
   * Orders descriptors by extension id and then by plug-in id, so plug-ins of one extension sit
   * next to each other in the list; CompareToBuilder sorts a null id before any non-null one.
   */
  public static class PlugInDescriptorComparator implements Comparator<IPlugInDescriptor>, Serializable {

    private static final long serialVersionUID = -3063585198612635101L;

    @Override
    public int compare(IPlugInDescriptor aO1, IPlugInDescriptor aO2) {
      final CompareToBuilder builder = new CompareToBuilder();
      builder.append(aO1.getExtensionId(), aO2.getExtensionId());
      builder.append(aO1.getPlugInId(), aO2.getPlugInId());
      return builder.toComparison();
    }
  }

  /**
   * Returned by getID; it is the class's fully qualified name.
   */
  public static final String ID = PlugInPrefPanel.class.getName();

  /*
   * some Actions
   */

  private final class StartNowAction extends AbstractAction {

    private static final long serialVersionUID = -7968602287466717752L;

    StartNowAction() {
      putValue(NAME, "<html><body><i>" //$NON-NLS-1$
          + SeeMeResourceGrabber.getText("PlugInPrefPanel.startNow") //$NON-NLS-1$
          + "</i></body></html>"); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText("PlugInPrefPanel.startNow.tooltip")); //$NON-NLS-1$
      putValue(MNEMONIC_KEY, KeyEvent.VK_S);
    }

    /**
     * Starts the selected plug-in in the running application. The start evaluator decides first;
     * if it refuses, nothing is started and only the buttons are refreshed. Otherwise each
     * loadable dependency is started, then the plug-in itself. A PlugInException from any of these
     * starts is shown to the user, and no dependency already started here is shut down again.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      // The action turns itself off up front; resetUI at the end sets it again from whether the
      // plug-in now runs, so after a successful start it stays off.
      setEnabled(false);
      final int idx = itsTable.getSelectedIndex();
      if (idx == -1) {
        setEnabled(false);
        return;
      }
      final IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt(idx);
      final IPlugInManager pm = getPlugInManager();
      final IPlugInStartEvaluationReport report = itsPlugInStartEvaluator.evaluatePlugInStart(descriptor);
      if (!report.canStart()) {
        resetUI();
        return;
      }
      final List<String> req = report.getLoadableDependencies();
      try {

        // The sort uses itsPlugInsGraph, which recalcDeps loads on the first selection event; this
        // action is only enabled after a row has been selected, so the graph is set by then.
        if (!req.isEmpty()) {
          // start dependencies in topological order first
          Collections.sort(req, new Topologic.Comparator(itsPlugInsGraph));

          // toggle to false to avoid autoloading feature
          final boolean doit = true;
          if (doit) {
            for (final String r : req) {
              pm.startPlugIn(r);
            }
          }
        }
        pm.startPlugIn(descriptor.getPlugInId());
        // Keeps the same row selected, so resetUI below describes this descriptor.
        itsTable.getSelectionModel().setSelectionInterval(idx, idx);
      } catch (final PlugInException e) {
        displayError(e);
      }
      resetUI();
    }
  }

  private final class ShutdownNowAction extends AbstractAction {

    private static final long serialVersionUID = 247571532368092347L;

    public ShutdownNowAction() {
      putValue(NAME, "<html><body><i>" //$NON-NLS-1$
          + SeeMeResourceGrabber.getText("PlugInPrefPanel.shutdownNow") //$NON-NLS-1$
          + "</i></body></html>"); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText("PlugInPrefPanel.shutdownNow.tooltip")); //$NON-NLS-1$
      putValue(MNEMONIC_KEY, KeyEvent.VK_S);
    }

    /**
     * Shuts the selected plug-in down through the plug-in manager. A ShutdownNotSupportedException
     * is reported with a localized message naming the plug-in id, and any other PlugInException
     * with its own message. The index is read without a -1 check because resetUI enables this
     * action only while a row is selected.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      setEnabled(false);
      final int idx = itsTable.getSelectedIndex();
      final IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt(idx);
      final String plugInId = descriptor.getPlugInId();
      try {
        getPlugInManager().shutdownPlugIn(plugInId);
      } catch (final ShutdownNotSupportedException e) {
        final String msg = SeeMeResourceGrabber.getText("plugins.cannot-shutdown", new Object[] { plugInId }); //$NON-NLS-1$
        displayError(msg);
      } catch (final PlugInException e) {
        displayError(e);
      }
      // Selects the descriptor by value and scrolls to it, both before and after resetUI, so the
      // same plug-in stays highlighted and visible.
      itsTable.setSelectedValue(descriptor, true);
      resetUI();
      itsTable.setSelectedValue(descriptor, true);
    }
  }

  /**
   * Logs the failure with its stack trace. When the message is blank, toString is shown instead;
   * it includes the exception class name, so the dialog still says something.
   */
  private void displayError(final Throwable t) {
    LOGGER.warn(t, t);
    String message = t.getMessage();
    if (StringUtils.isBlank(message)) {
      message = t.toString();
    }
    SeeMeMessage.displayError(message);
  }

  /**
   * Variant for messages that are already localized text; it logs without a stack trace.
   */
  private void displayError(final String t) {
    LOGGER.warn(t);
    SeeMeMessage.displayError(t);
  }

  private final class ActivateAction extends AbstractAction {

    private static final long serialVersionUID = 6961434837621014796L;

    public ActivateAction() {
      putValue(NAME, SeeMeResourceGrabber.getText("PlugInPrefPanel.activate")); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText("PlugInPrefPanel.activate.tooltip")); //$NON-NLS-1$
      putValue(MNEMONIC_KEY, KeyEvent.VK_A);
    }

    /**
     * Adds the selected plug-in's id to the pending activation set, or removes it if it is already
     * there. When some of its direct dependencies (itsCurrentDeps) are not in the set yet, those
     * missing ones are added as well. Example: settings {a}, selected c with dependencies {a, b};
     * required becomes {b}, c is added, then b, giving {a, b, c}. Only the pending set changes;
     * nothing is started here.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      final int idx = itsTable.getSelectedIndex();
      final IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt(idx);
      final Set<String> required = new TreeSet<String>(itsCurrentDeps);
      // isSubCollection is true when every dependency is already activated; removeAll then leaves
      // only the missing ones.
      if (!CollectionUtils.isSubCollection(required, itsCurrentSettings)) {
        required.removeAll(itsCurrentSettings);
        // toggle to false to avoid autoloading feature
        boolean doit = true;
        if (doit) {
          if (!itsCurrentSettings.remove(descriptor.getPlugInId())) {
            itsCurrentSettings.add(descriptor.getPlugInId());
          }
          itsCurrentSettings.addAll(required);
        }
      } else if (!itsCurrentSettings.remove(descriptor.getPlugInId())) {
        itsCurrentSettings.add(descriptor.getPlugInId());
      }
      resetUI();
    }
  }

  private final class DeactivateAction extends AbstractAction {

    private static final long serialVersionUID = -5177019771204043183L;

    public DeactivateAction() {
      putValue(NAME, SeeMeResourceGrabber.getText("PlugInPrefPanel.deactivate")); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText("PlugInPrefPanel.deactivate.tooltip")); //$NON-NLS-1$
    }

    /**
     * Toggles only the selected id. Plug-ins that depend on it stay in the pending set.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      final int idx = itsTable.getSelectedIndex();
      final IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt(idx);
      if (!itsCurrentSettings.remove(descriptor.getPlugInId())) {
        itsCurrentSettings.add(descriptor.getPlugInId());
      }
      resetUI();
    }
  }

  private final class ToggleShowAllPlugInsAction extends AbstractAction {

    private static final long serialVersionUID = 4625794244113834569L;

    public ToggleShowAllPlugInsAction() {
      putValue(NAME, "Show daemons*"); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, "Show daemons?*"); //$NON-NLS-1$
    }

    /**
     * Switches the filter between all plug-ins and all but daemons, then rebuilds the list model
     * from the plug-ins currently available. The selected value is read before setModel, because
     * installing a new model clears the selection. A selected daemon that is now hidden leaves no
     * row selected.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      // Compares by identity, so itsVisibilityPredicate must always hold one of these two instance
      // fields.
      itsVisibilityPredicate = (itsVisibilityPredicate == ALL_PLUGINS) ? ALL_BUT_DAEMONS : ALL_PLUGINS;
      final Collection<IPlugInDescriptor> availablePlugInDescriptors = getPlugInManager().getAvailablePlugIns()
          .values();
      final DefaultListModel model = new PlugInListModel(availablePlugInDescriptors, itsVisibilityPredicate);
      Object selectedValue = itsTable.getSelectedValue();
      itsTable.setModel(model);
      itsTable.setSelectedValue(selectedValue, false);
      resetUI();
    }
  }

  private final class StandardAction extends AbstractAction {

    private static final long serialVersionUID = 6079530177935892161L;

    public StandardAction() {
      putValue(NAME, SeeMeResourceGrabber.getText("PlugInPrefPanel.standard")); //$NON-NLS-1$
      putValue(SHORT_DESCRIPTION, SeeMeResourceGrabber.getText("PlugInPrefPanel.standard.tooltip")); //$NON-NLS-1$
      putValue(MNEMONIC_KEY, KeyEvent.VK_D);
    }

    /**
     * Replaces the whole pending set with the default activation list and tells the user. Unlike
     * initSettings, these defaults are not filtered against the available plug-ins.
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
      itsCurrentSettings.clear();
      itsCurrentSettings.addAll(SeeMeSettings.DEFAULT_activatedPlugIns);
      resetUI();
      SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("PlugInPrefPanel.standard.msg")); //$NON-NLS-1$
    }
  }

  /**
   * Marks plug-ins that need the selected one, both as the list row background and in the
   * description span, so the colours in the list and in the text match.
   */
  private final Color REQUIRER_COLOR = Color.YELLOW.brighter();
  /**
   * Marks the selected plug-in's direct dependencies, in the list and in the description.
   */
  private final Color REQUIRED_COLOR = Color.PINK;
  private final TypedPredicate<IPlugInDescriptor> ALL_PLUGINS = new TypedPredicate<IPlugInDescriptor>() {
    @Override
    protected boolean evaluateTyped(IPlugInDescriptor aObject) {
      return true;
    }
  };
  private final TypedPredicate<IPlugInDescriptor> ALL_BUT_DAEMONS = new TypedPredicate<IPlugInDescriptor>() {
    @Override
    protected boolean evaluateTyped(IPlugInDescriptor aObject) {
      return !aObject.isDaemon();
    }
  };
  /**
   * Loaded once on the first recalcDeps call and then reused for the inverted-graph lookup and for
   * the start order in StartNowAction.
   */
  private Topologic.Graph<String> itsPlugInsGraph;
  // plugins IT depends on
  private Set<String> itsCurrentDeps;
  // plugins that depend on IT
  private Set<String> itsReverseCurrentDeps;
  private Action itsActivateAction;
  private Action itsDeactivateAction;
  private Action itsStartAction;
  private Action itsShutdownAction;
  private Action itsDefaultAction;
  private Action itsShowAllAction;
  /**
   * Starts with daemons hidden; only the debug-only checkbox can switch it.
   */
  private TypedPredicate<IPlugInDescriptor> itsVisibilityPredicate = ALL_BUT_DAEMONS;
  private JScrollPane itsDescriptionScrollPane;
  private JList itsTable;
  private JLabel itsDescriptionLabel;
  /**
   * Pending activation ids, kept sorted. The actions edit it, resetUI and the renderer read it,
   * and saveSettings stores it.
   */
  private TreeSet<String> itsCurrentSettings;
  // services needed by this plugin
  private HashSet<String> itsServices;
  // api > impl
  private Map<String, String> itsServiceApiProviders;
  // api > impl[]
  private Map<String, Collection<String>> itsServiceImplementors;

  @Resource
  private IPlugInStartEvaluator itsPlugInStartEvaluator;

  @Resource
  private StartupDecider itsStartupDecider;

  /**
   * Order matters: the evaluator must be set before initSettings installs the selection listener
   * that calls recalcDeps, and initComponents must create itsTable before initSettings gives it a
   * model.
   */
  @Override
  public void initPrefPanel() {
    // the panel is made by its provider, not by Spring: its @Resource fields are taken from the
    // editor context by their bean names
    itsPlugInStartEvaluator = SeeMeContextFactory.getContext().getBean("plugInStartEvaluator", //$NON-NLS-1$
        IPlugInStartEvaluator.class);
    itsStartupDecider = SeeMeContextFactory.getContext().getBean("startupDecider", StartupDecider.class); //$NON-NLS-1$
    icon = SeeMeResourceGrabber.getAnyIcon("Plug.png"); //$NON-NLS-1$
    title = SeeMeResourceGrabber.getText("menu.PlugIn"); //$NON-NLS-1$
    helpID = "plug-in-2"; //$NON-NLS-1$
    initComponents();
    initSettings();
    LOGGER.debug("inited"); //$NON-NLS-1$
  }

  /**
   * Sets the buttons from the selected row. Start and Shutdown follow whether the plug-in manager
   * runs the plug-in now, and Activate and Deactivate follow membership in the pending set, so
   * exactly one of each pair is enabled. With no selection all four are disabled. The repaint
   * refreshes the renderer's colours and icons after any change.
   */
  private void resetUI() {
    itsTable.repaint();
    final int idx = itsTable.getSelectedIndex();
    if (idx != -1) {
      final IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt(idx);
      final boolean isActive = getPlugInManager().getStartedPlugIns().containsKey(descriptor.getPlugInId());
      itsShutdownAction.setEnabled(isActive);
      itsStartAction.setEnabled(!isActive);

      itsDescriptionLabel.setText(getPlugInInfo(descriptor));
      // Each new description starts scrolled to the top, not at the previous plug-in's scroll
      // offset.
      itsDescriptionScrollPane.getViewport().setViewPosition(new Point(0, 0));

      itsDeactivateAction.setEnabled(itsCurrentSettings.contains(descriptor.getPlugInId()));
      itsActivateAction.setEnabled(!itsCurrentSettings.contains(descriptor.getPlugInId()));
    } else {
      itsShutdownAction.setEnabled(false);
      itsStartAction.setEnabled(false);

      itsDeactivateAction.setEnabled(false);
      itsActivateAction.setEnabled(false);
    }
  }

  @Override
  public String getID() {
    return ID;
  }

  private void initComponents() {
    itsTable = new JList();
    // Three rows: the list fills the space, the description is exactly 120 pixels high, and the
    // button row is 30.
    setLayout(new MigLayout("fill", "", "[fill][fill, 120!][30!]")); //$NON-NLS-1$ //$NON-NLS-2$
    setBorder(new TitledBorder(SeeMeResourceGrabber.getText("menu.PlugIn") + ":")); //$NON-NLS-1$ //$NON-NLS-2$

    itsActivateAction = new ActivateAction();
    itsActivateAction.setEnabled(false);
    itsDeactivateAction = new DeactivateAction();
    itsDeactivateAction.setEnabled(false);

    itsStartAction = new StartNowAction();
    itsStartAction.setEnabled(false);
    itsShutdownAction = new ShutdownNowAction();
    itsShutdownAction.setEnabled(false);

    itsDefaultAction = new StandardAction();
    itsShowAllAction = new ToggleShowAllPlugInsAction();

    // growprio 2 makes the list take extra space first; span 10 lets it cover all cells of the
    // button row below.
    add(new JScrollPane(itsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), "grow, growprio 2, span 10"); //$NON-NLS-1$

    itsDescriptionLabel = new JLabel(""); //$NON-NLS-1$
    itsDescriptionLabel.setVerticalAlignment(JLabel.TOP);
    itsDescriptionScrollPane = new JScrollPane(itsDescriptionLabel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    add(itsDescriptionScrollPane, "newline, growx, span 10"); //$NON-NLS-1$

    // The show-daemons checkbox appears only in debug mode; otherwise a strut takes its cell so
    // the buttons keep their place.
    if (Starter.debugFlag) {
      add(new JCheckBox(itsShowAllAction), "newline, align right"); //$NON-NLS-1$
    } else {
      add(Box.createHorizontalStrut(8), "newline, align right"); //$NON-NLS-1$
    }
    add(Box.createHorizontalStrut(8), "align right"); //$NON-NLS-1$
    add(new JButton(itsActivateAction), "align right"); //$NON-NLS-1$
    add(new JButton(itsDeactivateAction), "align right"); //$NON-NLS-1$

    add(Box.createHorizontalStrut(8), "align right"); //$NON-NLS-1$
    add(new JButton(itsStartAction), "align right"); //$NON-NLS-1$
    add(new JButton(itsShutdownAction), "align right"); //$NON-NLS-1$
    add(Box.createHorizontalStrut(8), "align right"); //$NON-NLS-1$
    add(new JButton(itsDefaultAction), "align right"); //$NON-NLS-1$
  }

  /**
   * Compares the pending set with the plug-ins running now, after removing crashed plug-ins from
   * both and, under SettingsBasedStartup, those started automatically whatever the settings say.
   * Equal sets give OK; otherwise both are logged and a restart is required. Example: pending {a,
   * b}, running {a, c} with c automatic gives {a, b} against {a}, so RESTART_REQUIRED. The
   * unfiltered pending set is saved in either case.
   */
  @Override
  public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
    final Set<String> nowLoaded = getPlugInManager().getStartedPlugIns().keySet();
    // Both sides are copied into TreeSets, so the removeAll calls below change neither the
    // manager's maps nor the pending set.
    final Set<String> settings = new TreeSet<String>(itsCurrentSettings);
    final Set<String> loaded = new TreeSet<String>(nowLoaded);

    settings.removeAll(getPlugInManager().getCrashedPlugInIds().keySet());
    loaded.removeAll(getPlugInManager().getCrashedPlugInIds().keySet());
    if (itsStartupDecider instanceof SettingsBasedStartup) {
      SettingsBasedStartup settingsStartup = (SettingsBasedStartup) itsStartupDecider;
      Set<String> uncontrolled = settingsStartup.getAutomatically();
      // ignore unchangeable
      settings.removeAll(uncontrolled);
      loaded.removeAll(uncontrolled);
    }

    IPrefPanel.Exitcode ret;
    if (CollectionUtils.isEqualCollection(settings, loaded)) {
      ret = IPrefPanel.Exitcode.OK;
    } else {
      Object[] sortedSettings = settings.toArray();
      Object[] sortedLoaded = loaded.toArray();
      Arrays.sort(sortedSettings);
      Arrays.sort(sortedLoaded);
      LOGGER.debug(Arrays.toString(sortedSettings));
      LOGGER.debug(" vs. "); //$NON-NLS-1$
      LOGGER.debug(Arrays.toString(sortedLoaded));
      ret = IPrefPanel.Exitcode.RESTART_REQUIRED;
    }
    seeMeSettings.setActivatedPlugIns(itsCurrentSettings);
    return ret;
  }

  /**
   * Installs the sorted, filtered model, the renderer and the selection listener, then loads the
   * pending set from the saved settings.
   */
  private void initSettings() {
    final Collection<IPlugInDescriptor> availablePlugInDescriptors = getPlugInManager().getAvailablePlugIns().values();
    final DefaultListModel model = new PlugInListModel(availablePlugInDescriptors, itsVisibilityPredicate);
    itsTable.setModel(model);
    itsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itsTable.setCellRenderer(new PlugInListCellRenderer());
    itsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent aE) {
        // recalcDeps must run before resetUI, because the description that resetUI builds reads
        // the dependency and service fields it sets.
        recalcDeps((IPlugInDescriptor) itsTable.getSelectedValue());
        resetUI();
        itsTable.repaint();
      }
    });
    // pure ids
    final Set<Object> avail = new HashSet<Object>(availablePlugInDescriptors);
    // transform swaps each descriptor in avail for its id, so retainAll below compares ids with
    // ids.
    CollectionUtils.transform(avail, new Transformer() {
      public Object transform(Object aInput) {
        final IPlugInDescriptor descriptor = (IPlugInDescriptor) aInput;
        return descriptor.getPlugInId();
      }
    });
    final Set<String> loadablePlugIns = seeMeSettings.getActivatedPlugIns();
    // Drops saved ids of plug-ins that are no longer available; example: saved {a, x}, available
    // {a, b} leaves {a}.
    loadablePlugIns.retainAll(avail);
    itsCurrentSettings = new TreeSet<String>(loadablePlugIns);
  }

  /**
   * Sets the dependency sets that the renderer and the description read. Plug-ins that depend on
   * the selected one are found deeply in the inverted graph, so both direct and indirect
   * dependants are marked. A null descriptor, as when the selection is cleared, gives empty sets.
   * The service data is refreshed in the same pass.
   */
  private void recalcDeps(final IPlugInDescriptor descriptor) {
    if (itsPlugInsGraph == null) {
      itsPlugInsGraph = getPlugInManager().getPlugInsGraph();
    }
    if (descriptor != null) {
      // just first level deps
      itsCurrentDeps = Collections.unmodifiableSet(new HashSet<String>(itsPlugInStartEvaluator.evaluatePlugInStart(
          descriptor).getLoadableDependencies()));
      itsReverseCurrentDeps = Collections.unmodifiableSet(Topologic.getDeepDeps(descriptor.getPlugInId(), Topologic
          .createInvertedGraph(itsPlugInsGraph)));
    } else {
      itsCurrentDeps = Collections.emptySet();
      itsReverseCurrentDeps = Collections.emptySet();
    }
    recalcServices(descriptor);
    repaint();
  }

  /**
   * Starts from fresh, empty collections on each call, so values from the previous selection never
   * remain. They stay empty for a null descriptor or one without service descriptors. Otherwise
   * the service class names are collected and ServicePlugInFinder visits every plug-in to fill the
   * api maps.
   */
  private void recalcServices(final IPlugInDescriptor descriptor) {
    itsServices = new HashSet<String>();
    itsServiceApiProviders = new HashMap<String, String>();
    itsServiceImplementors = new HashMap<String, Collection<String>>();
    if (descriptor != null) {
      Collection<? extends IServiceDescriptor> serviceDescriptors = descriptor.getServiceDescriptors();
      if (CollectionUtils.isEmpty(serviceDescriptors)) {
        return;
      }
      itsServices = new HashSet<String>();
      for (IServiceDescriptor sd : serviceDescriptors) {
        itsServices.add(sd.getServiceClassName());
      }
      ServicePlugInUtils.ServicePlugInFinder finder = new ServicePlugInUtils.ServicePlugInFinder(itsServices);
      finder.setServiceApiProviders(itsServiceApiProviders);
      finder.setServiceImplementors(itsServiceImplementors);
      getPlugInManager().visitPlugIns(finder);
    }
  }

  /**
   * Builds the HTML for the description label: the plug-in id, the extension if one is set, the
   * requires and is-required-by lists shaded like the list rows, the services, then the
   * description. The description is appended as is, so any HTML in it is rendered. It relies on
   * recalcDeps having run for this same descriptor.
   */
  private String getPlugInInfo(final IPlugInDescriptor descriptor) {
    StringBuilder sb = new StringBuilder("<html><body><b>PlugIn:</b> ").append(descriptor.getPlugInId()); //$NON-NLS-1$
    if (StringUtils.isNotBlank(descriptor.getExtensionId())) {
      sb.append("<br/>"); //$NON-NLS-1$
      sb.append("<b>"); //$NON-NLS-1$
      sb.append(SeeMeResourceGrabber.getText("PlugInPrefPanel.extension")); //$NON-NLS-1$
      sb.append("</b> "); //$NON-NLS-1$
      sb.append(descriptor.getExtensionId());
    }
    if (CollectionUtils.isNotEmpty(itsCurrentDeps)) {
      sb.append("<br/>"); //$NON-NLS-1$
      sb.append("<span style='background-color: "); //$NON-NLS-1$
      sb.append(Toolbox.toString(REQUIRED_COLOR));
      sb.append("'><b>"); //$NON-NLS-1$
      sb.append(SeeMeResourceGrabber.getText("PlugInPrefPanel.requires")); //$NON-NLS-1$
      sb.append(" </b>"); //$NON-NLS-1$
      sb.append(Arrays.toString(itsCurrentDeps.toArray()));
      sb.append("</span>"); //$NON-NLS-1$
    }
    if (CollectionUtils.isNotEmpty(itsReverseCurrentDeps)) {
      sb.append("<br/>"); //$NON-NLS-1$
      sb.append("<span style='background-color: "); //$NON-NLS-1$
      sb.append(Toolbox.toString(REQUIRER_COLOR));
      sb.append("'><b>"); //$NON-NLS-1$
      sb.append(SeeMeResourceGrabber.getText("PlugInPrefPanel.isRequiredBy")); //$NON-NLS-1$
      sb.append(" </b>"); //$NON-NLS-1$
      sb.append(Arrays.toString(itsReverseCurrentDeps.toArray()));
      sb.append("</span>"); //$NON-NLS-1$
    }
    if (CollectionUtils.isNotEmpty(itsServices)) {
      sb.append("<br />"); //$NON-NLS-1$
      sb.append("<span>Services: "); //$NON-NLS-1$
      sb.append(Arrays.toString(itsServices.toArray()));
      sb.append("</span>"); //$NON-NLS-1$
    }

    if (StringUtils.isNotBlank(descriptor.getDescription())) {
      sb.append("<br/>"); //$NON-NLS-1$
      sb.append(descriptor.getDescription());
    }
    sb.append("</body></html>"); //$NON-NLS-1$
    return sb.toString();
  }

  /**
   * Looked up from the context on every call, not cached in the panel.
   */
  private IPlugInManager getPlugInManager() {
    return SeeMeContextFactory.getContext().getPlugInManager();
  }

  /**
   * One panel instance is reused for every row. The first label shows a pin when the id is in the
   * pending set. The second shows whether the plug-in is running or has crashed. The name label
   * carries the plug-in's own icon.
   */
  private class PlugInListCellRenderer extends JPanel implements ListCellRenderer {

    private int ICON_SIZE = 16;

    private static final long serialVersionUID = -5941002715103190509L;

    private final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder(0, 0, 0, 0);
    private final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(0, 0, 0, 0);
    protected Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;

    private ImageIcon ICON_LOADED = new ImageIcon(SeeMeResourceGrabber.getAnyIcon("Enter.png").getImage() //$NON-NLS-1$
        .getScaledInstance(ICON_SIZE, ICON_SIZE, 0));
    private ImageIcon ICON_CRASHED = new ImageIcon(SeeMeResourceGrabber.getAnyIcon("warning.png").getImage() //$NON-NLS-1$
        .getScaledInstance(ICON_SIZE, ICON_SIZE, 0));
    private ImageIcon ICON_FIXED = new ImageIcon(SeeMeResourceGrabber.getAnyIcon("Pin.png").getImage() //$NON-NLS-1$
        .getScaledInstance(ICON_SIZE, ICON_SIZE, 0));
    /**
     * A fully transparent ARGB image of the same size, so rows without a status icon keep their
     * columns aligned.
     */
    private ImageIcon ICON_EMPTY = new ImageIcon(new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB));
    private javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
    private javax.swing.JLabel jName = new javax.swing.JLabel();

    /**
     * Left-aligned flow with a one-pixel vertical gap keeps rows compact; the light grey line
     * border separates neighbouring rows.
     */
    PlugInListCellRenderer() {
      FlowLayout mgr = new FlowLayout(FlowLayout.LEFT);
      setLayout(mgr);
      mgr.setVgap(1);
      jLabel1.setBorder(BorderFactory.createEmptyBorder());
      jLabel2.setBorder(BorderFactory.createEmptyBorder());
      jName.setBorder(BorderFactory.createEmptyBorder());
      add(jLabel1);
      add(jLabel2);
      add(jName);

      setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    }

    @Override
    public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected,
        boolean aCellHasFocus) {
      return getListCellRendererComponent(aList, (IPlugInDescriptor) aValue, aIndex, aIsSelected, aCellHasFocus);
    }

    private Component getListCellRendererComponent(JList list, IPlugInDescriptor value, int index, boolean isSelected,
        boolean cellHasFocus) {
      setComponentOrientation(list.getComponentOrientation());
      // The dependency sets stay null until the first selection event, and the list can be painted
      // before that.
      final boolean isRequired = (itsCurrentDeps != null) ? itsCurrentDeps.contains(value.getPlugInId()) : false;
      final boolean isRequirer = (itsReverseCurrentDeps != null) ? itsReverseCurrentDeps.contains(value.getPlugInId())
          : false;
      // Selection colouring wins over the dependency colours, and direct dependencies win over
      // dependants.
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
        jName.setForeground(list.getSelectionForeground());
      } else if (isRequired) {
        setBackground(REQUIRED_COLOR);
        setForeground(list.getForeground());
        jName.setForeground(list.getForeground());
      } else if (isRequirer) {
        setBackground(REQUIRER_COLOR);
        setForeground(list.getForeground());
        jName.setForeground(list.getForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
        jName.setForeground(list.getForeground());
      }

      final String plugInId = value.getPlugInId();

      final IPlugInManager plugInManager = getPlugInManager();
      final Collection<String> loadedPlugIns = getPlugInManager().getStartedPlugIns().keySet();
      final Collection<String> crashesPlugInNames = plugInManager.getCrashedPlugInIds().keySet();
      final boolean running = loadedPlugIns.contains(plugInId);
      final boolean withinLoadable = itsCurrentSettings.contains(plugInId);
      final boolean crashed = crashesPlugInNames.contains(plugInId);

      setIcon1(withinLoadable ? ICON_FIXED : ICON_EMPTY);
      // Running takes precedence over crashed, and the empty icon fills the slot when neither
      // applies.
      setIcon2(running ? ICON_LOADED : (crashed ? ICON_CRASHED : ICON_EMPTY));
      if (crashed) {
        // The tooltip shows the value the manager stored for the crashed id.
        final Object object = plugInManager.getCrashedPlugInIds().get(value.getPlugInId());
        setToolTipText(ObjectUtils.toString(object));
      } else {
        setToolTipText(null);
      }
      // Falls back to the plug-in id when no display name is set; daemons get a suffix so they
      // stand out when shown.
      String plugInName = value.getPlugInId();
      if (StringUtils.isNotEmpty(value.getDisplayName())) {
        plugInName = value.getDisplayName();
      }
      setText(plugInName + (value.isDaemon() ? " (daemon)" : "")); //$NON-NLS-1$ //$NON-NLS-2$
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      Border border = null;
      if (cellHasFocus) {
        if (isSelected) {
          border = UIManager.getBorder("List.focusSelectedCellHighlightBorder"); //$NON-NLS-1$
        }
        if (border == null) {
          border = UIManager.getBorder("List.focusCellHighlightBorder"); //$NON-NLS-1$
        }
      } else {
        border = getNoFocusBorder();
      }
      if (value.getIcon() != null) {
        jName.setIcon(value.getIcon());
      } else {
        // Plug-ins without an icon get a transparent one, so names line up with those that have
        // one.
        jName.setIcon(SeeMeResourceGrabber.getAnyIcon("transparent.png")); //$NON-NLS-1$
      }
      return this;
    }

    private void setText(String aString) {
      jName.setText(aString);

    }

    private void setIcon1(Icon aValue) {
      jLabel1.setIcon(aValue);
    }

    private void setIcon2(Icon aValue) {
      jLabel2.setIcon(aValue);
    }

    /**
     * Under a security manager this returns the look and feel's border, or an empty border when
     * there is none. Otherwise it returns noFocusBorder if it has been replaced, and the look and
     * feel's border (possibly null) if it has not.
     */
    private Border getNoFocusBorder() {
      Border border = UIManager.getBorder("List.cellNoFocusBorder"); //$NON-NLS-1$
      if (System.getSecurityManager() != null) {
        if (border != null) {
          return border;
        }
        return SAFE_NO_FOCUS_BORDER;
      }
      if (noFocusBorder != null && noFocusBorder != DEFAULT_NO_FOCUS_BORDER) {
        return noFocusBorder;
      }
      return border;
    }
  }

  /**
   * Copies the descriptors, sorts them with PlugInDescriptorComparator and adds only those the
   * filter accepts. Example: with ALL_BUT_DAEMONS, a daemon descriptor is left out of the model.
   */
  private static class PlugInListModel extends DefaultListModel {

    private static final long serialVersionUID = 7621220678448598138L;

    public PlugInListModel(final Collection<IPlugInDescriptor> availablePlugInDescriptors,
        final TypedPredicate<IPlugInDescriptor> aFilter) {
      final List<IPlugInDescriptor> descriptors = new ArrayList<IPlugInDescriptor>(availablePlugInDescriptors);
      // sort
      Collections.sort(descriptors, new PlugInDescriptorComparator());
      for (final IPlugInDescriptor descriptor : descriptors) {
        if (aFilter.evaluate(descriptor)) {
          addElement(descriptor);
        }
      }
    }
  }
}
