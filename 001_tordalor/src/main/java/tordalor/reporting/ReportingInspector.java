/*
 * Shows the report templates found in the plug-in's templates folder, with a button that renders
 * the selected one into a temporary HTML file and opens it with the desktop's default handler.
 * initInspector lists the file names with their last extension removed. The export action appends
 * ".html" to find the file again, so only templates stored as .html render. Velocity evaluates the
 * template with the current model and helper objects in its context.
 */
package tordalor.reporting;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import plugins.Reporting;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.inspector.AbstractInspector;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

public class ReportingInspector extends AbstractInspector {
  private static final long serialVersionUID = 1348049421161335646L;

  private static final Logger LOGGER = Logger.getLogger(Reporting.class);
  
  /**
   * Filled by initInspector with names that have no extension, and read by the export action.
   */
  private JList templateList;
  
  /**
   * Action to export the model as a report.
   * 
   */
  private final class ExportAction extends AbstractAction {
    private static final long serialVersionUID = -7253658925737281152L;

    public ExportAction() {
      putValue(Action.NAME, SeeMeResourceGrabber.getText(Reporting.class, "Reporting.createReport"));
    }

    public void actionPerformed(ActionEvent e) {
      String selectedTemplate = (String) templateList.getSelectedValue();
      // With no selection the action returns before any temporary file is created.
      if (selectedTemplate == null) {
        return;
      }
      
      Writer writer = null;
      InputStream is = null;
      try {
        File f = File.createTempFile("Report-",".html");
 
        VelocityEngine engine = new VelocityEngine();

        VelocityContext context = createContext();
        context.put("model", SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel());

        writer = new FileWriter(f);

        File pluginDir = SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(Reporting.class).getPlugInBaseFolder();
        is = new FileInputStream(new File(pluginDir, "templates/" + selectedTemplate + ".html"));

        Reader reader = new InputStreamReader(is);

        engine.evaluate(context, writer, "Report", reader);
        // Flushing before opening means the viewer reads the complete report.
        writer.flush();
        Desktop.getDesktop().open(f.getAbsoluteFile());
      }
      catch (IOException ex) {
        LOGGER.warn(ex);
      }
      finally {
        // closeQuietly ignores nulls, which covers failures that happen before either stream is
        // assigned.
        IOUtils.closeQuietly(writer);
        IOUtils.closeQuietly(is);
      }
    }
    
    /**
     * Creates the default velocity context.
     *
     * @return The velocity context.
     */
    protected VelocityContext createContext() {
      // Templates reach the helpers by these names. A fresh ReportingAPI for each export keeps its
      // sorted-element field from carrying over between reports.
      VelocityContext context = new VelocityContext();
      context.put("ElementTypes", new ElementTypes());
      context.put("StringEscapeUtils", new StringEscapeUtils());
      context.put("StringUtils", new StringUtils());
      context.put("ReportingAPI", new ReportingAPI());
      
      return context;
    }
  }

  /**
   * @see seeme.gui.inspector.AbstractInspector#initInspector()
   */
  @Override
  public void initInspector() {
    title = "Reporting";
    
    inspectorBody.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridwidth = 5;
    constraints.weightx = 1;
    // gridy starts as RELATIVE (-1), so this puts the list in row 0, and the later increment puts
    // the button in row 1.
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    templateList = new JList<String>(new DefaultListModel());
    File templateDir = new File(SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(Reporting.class).getPlugInBaseFolder().getAbsolutePath(), "templates");
    String[] dirList = templateDir.list();
    // list() returns null when the folder is missing or unreadable; the empty array then leaves
    // the template list empty.
    if (dirList == null) {
      dirList = new String[] {};
    }
    for (String dirListItem : dirList) {
      // strip the file extension, if there is one
      int extensionIndex = dirListItem.lastIndexOf(".");
      // For example "overview.html" becomes "overview" and "a.b.html" becomes "a.b"; names without
      // a dot stay unchanged.
      if (extensionIndex >= 0) {
        dirListItem = dirListItem.substring(0, extensionIndex);
      }
      ((DefaultListModel) templateList.getModel()).addElement(dirListItem);
    }
    
    JScrollPane scrollPane = new JScrollPane(templateList);
    scrollPane.setPreferredSize(new Dimension(getWidth(), 200));
    scrollPane.setMaximumSize(new Dimension(getWidth(), 200));
    inspectorBody.add(scrollPane, constraints);

    JButton exportButton = new JButton(new ExportAction());
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    inspectorBody.add(exportButton, constraints);

  }
}
