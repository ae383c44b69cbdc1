package tordalor.presentator.utils;

import JSX.ObjIn;
import JSX.ObjOut;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.presentator.gui.PresentatorFrame;
import tordalor.presentator.gui.PresentatorTreeElementOutputFrame;
import tordalor.presentator.list.PresentatorList;
import tordalor.presentator.tree.PresentatorTree;
import tordalor.presentator.tree.PresentatorTreeBuilder;

/**
 * Static helpers for the presentator that keep the most recently built tree and its model in
 * static fields; buildPresentatorTree and startPresentation both overwrite them.
 */
public class PresentatorUtils
{
  private static final Logger          LOGGER         = Logger.getLogger(PresentatorUtils.class);
  private static PresentatorTree       actualPTree;
  private static Model                 actualModel;
  
 public static final boolean MB = false;

  
  private PresentatorUtils()
  {
  }

  /**
   * Build a presentator tree based on a SeeMeM model.
   * 
   * @param model
   *          the SeeMeM model
   * @return the created presentator tree
   */
  public static PresentatorTree buildPresentatorTree(final Model model)
  {
    PresentatorTree pt = new PresentatorTree();
    // The model is stored before the tree is built, while actualPTree is only replaced once
    // buildTree has returned.
    actualModel = model;
    pt = PresentatorTreeBuilder.buildTree(pt, model);
    actualPTree = pt;
    return pt;
  }
  
  /**
   * Returns the model on which was built the actual presentator tree.
   * 
   * @return the model
   */
  public static Model getModelToPresentatorTree()
  {
    return actualModel;
  }
  
  /**
   * Returns the actual presentator tree based on a SEEMÈ model.
   * 
   * @return the tree
   */
  public static PresentatorTree getPTreeToActualModel()
  {
    return actualPTree;
  }
  
  /**
   * An Outputframe will be started.
   */
  public static void showElementOutputFrame(PresentatorTree pt)
  {
    new PresentatorTreeElementOutputFrame(pt);
    
  }
  
  public static boolean isEmpty()
  {
    // A tree must have been built or started first, otherwise actualPTree is null.
    return actualPTree.isEmpty();
  }
  
  /**
   * The elements are written to the console.
   */
  public static void showElementsInConsole(PresentatorTree pt)
  {
    PresentatorTreeElementOutputToConsole.outputToConsole(pt);
    SeeMeMessage.displayInfo("Die Elemente wurden auf der Konsole ausgegeben!");   
  }
  
  /**
   * Export the presentator tree to a xml format.
   *
   */
  public static void exportToXML(final PresentatorTree pt, final Component fatherFrame)
  {
    try {
      final JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(SeeMeResourceGrabber.getText(Presentator.class, "pres.XMLExport"));
      if (fc.showSaveDialog(fatherFrame) == JFileChooser.APPROVE_OPTION) {
        //filename to export to
        final String file = fc.getSelectedFile().toString();
        ObjOut out = null;
        // Nothing is written when the dialog is cancelled; an IOException is only logged, and the
        // caller is not told of it.
        out = new ObjOut(new PrintWriter(new BufferedWriter(new FileWriter(file))));
        out.writeObject(pt);
        out.close();      
      }
    } catch (final IOException e) {
      LOGGER.error(e, e);
    }
  }
  
  /**
   * Import the presentator tree from a xml format.
   * @return the PTree
   *
   */
  public static PresentatorTree importPTreeFromXML(final SeeMeFrame fatherFrame)
  {
    // On cancel or on a read error the caller receives this new, empty tree instead of the stored
    // one.
    PresentatorTree pt = new PresentatorTree();
    try {
      final JFileChooser fc = new JFileChooser();
      fc.setDialogTitle("DAMP-XML-Import From...");
      if (fc.showSaveDialog(fatherFrame) == JFileChooser.APPROVE_OPTION) {
        //filename to import from
        final String file = fc.getSelectedFile().toString();
        ObjIn in = null;
        in = new ObjIn(new BufferedReader(new FileReader(file)));
        pt = (PresentatorTree) in.readObject();
        in.close();
      }
    } catch (final IOException e) {
      LOGGER.error(e, e);
    } catch (final ClassNotFoundException e) {
      LOGGER.error(e, e);
    }
    return pt;
  }
  
  public static void presentationStart()
  {
    SeeMeContextFactory.getContext().getSeeMeFrame().setPresentatorActive(true);
    // Shows whatever tree was built last, with no presentation list.
    new PresentatorFrame(actualPTree,null); 
  }

  /**
   * Start the frame for e presentation.
   * 
   */
  public static void startPresentation(String filename)
  {
    File file = new File(filename);
    ObjIn in;
    try {
      // the presentation list is read with the plugin's class loader
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(PresentatorUtils.class.getClassLoader());

      PresentatorList readObject;
      try {
        in = new ObjIn(new BufferedReader(new FileReader(file)));

        readObject = (PresentatorList) in.readObject();
      } finally {
        // Restored in finally, so a failed read does not leave the thread with the swapped loader.
        Thread.currentThread().setContextClassLoader(cl);
      }

      // The presentator is marked active only after the list has been read successfully.
      SeeMeContextFactory.getContext().getSeeMeFrame().setPresentatorActive(true);
      actualModel = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
      PresentatorTree pt = new PresentatorTree();
      // The tree is always rebuilt from the current model rather than taken from the file,
      // replacing the stored tree and model.
      pt = PresentatorTreeBuilder.buildTree(pt, SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel());
      actualPTree = pt;
      new PresentatorFrame(actualPTree, readObject).startPresentation();
    } catch (final IOException e) {
      LOGGER.warn(e, e);
    } catch (final ClassNotFoundException e) {
      LOGGER.warn(e, e);
    }
  }

}
