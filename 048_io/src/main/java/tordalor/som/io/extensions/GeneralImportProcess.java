/*
 * Applies the imported General block to the models once the base structure exists. It sets view
 * center, zoom and grid on itsCmeModel, then either re-initialises the shrinker with the stored
 * edit mode or deactivates any shrinker that already exists. setExtension must supply the block
 * first; without it nothing changes.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Point2D;

import seeme.commons.io.export.ImportException;

import tordalor.som.SOMException;
import tordalor.som.SOMTypesException;
import tordalor.som.model.core.General;
import tordalor.som.model.core.MShrinkerEditModes;

public class GeneralImportProcess extends
    AbstractImportProcessBase {

  private General jGeneral;

  public GeneralImportProcess() {
    itsName = "General";
  }

  @Override
  public void setExtension(Object extension) {
    jGeneral = ((General) extension);
  }

  @Override
  public Class<? extends Object> getDataType() {
    return General.class;
  }

  @Override
  public void processImportAfterBaseStructure() throws ImportException,
      SOMException {
    if (jGeneral != null) {
      // The nested view center, zoom, grid and shrinker blocks are read without null checks, so
      // all four must be present in the imported data.
      itsCmeModel.setViewCenter(new Point2D.Double(jGeneral.getViewCenter().getX(), jGeneral.getViewCenter().getY()));
      // Reverses the export's percent encoding: 75 becomes 0.75.
      itsCmeModel.setZoom(jGeneral.getZoom().getPercent() / 100d);
      // An inactive grid leaves the model's current grid size and active flag as they are.
      if (jGeneral.getGrid().isActive()) {
        itsCmeModel.setGrid(jGeneral.getGrid().getSize());
        itsCmeModel.setGridActive(true);
      }
      
      // Shrinker
      
      if (jGeneral.getShrinker().isActive()) {
        // The order matters: the shrinker is switched off, hide steps are backed up, and all
        // subelements under the canvas connector are unhidden before it is switched on and
        // initialised. Only then are the hide steps restored. The surrogate center uses the view
        // center set above, so that assignment has to come first.
        itsSmsModel.getShrinkManager().setShrinkerActive(false);
        itsSmsModel.getShrinkManager().backupModelHideSteps(true);
        itsSmsModel.unhideAllSubelements(itsSmsModel.getCanvasConnector());
        itsSmsModel.getShrinkManager().setShrinkerActive(true);
        itsSmsModel.getShrinkManager().setSurrogateViewCenter(itsCmeModel.getViewCenter());
        itsSmsModel.getShrinkManager().init();
        itsSmsModel.getShrinkManager().restoreHideSteps(true, true);
        // Maps NONE, HIDE and HIDE_SHRINK back to 0, 1 and 2, the reverse of the export; any other
        // value throws after the shrinker has already been re-initialised.
        if (jGeneral.getShrinker().getEditMode() == MShrinkerEditModes.NONE)
          itsSmsModel.getShrinkManager().editMode = 0;
        else if (jGeneral.getShrinker().getEditMode() == MShrinkerEditModes.HIDE)
          itsSmsModel.getShrinkManager().editMode = 1;
        else if (jGeneral.getShrinker().getEditMode() == MShrinkerEditModes.HIDE_SHRINK)
          itsSmsModel.getShrinkManager().editMode = 2;
        else {
          SOMTypesException ex = new SOMTypesException("nicht unterstützter EditierModus: " + jGeneral.getShrinker().getEditMode());
          throw ex;
        }
      }
      else {
        
        // falls bereits ein Verkleinerer angelegt ist, diesen deaktivieren
      
        if (itsSmsModel.hasShrinkManager())
          itsSmsModel.getShrinkManager().setShrinkerActive(false);
      }
    }
  }
}
