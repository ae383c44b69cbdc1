/*
 * Exports model-wide settings into one General block: the shrinker's active flag and edit mode,
 * taken from the native model's shrink manager, and the reference view's center, zoom and grid.
 * initProcess creates the block; processExport0 attaches it to the exported extensions first and
 * fills it afterwards.
 */
package tordalor.som.io.extensions;

import org.apache.log4j.Logger;

import seeme.commons.canvas.IView;

import tordalor.som.SOMException;
import tordalor.som.SOMTypesException;
import tordalor.som.model.core.General;
import tordalor.som.model.core.MShrinkerEditModes;

public class GeneralExportProcess extends
    AbstractExportProcessBase {
  private static final Logger LOGGER = Logger
      .getLogger(GeneralExportProcess.class);

  private General jGeneral;

  public GeneralExportProcess() {
    itsName = "General";
  }

  @Override
  public int getComplexity() {
    return 1;
  }

  @Override
  public void initProcess() {
    jGeneral = getObjectFactory().createGeneral();
  }

  @Override
  public void processExport0() throws SOMException {
    // Einhängen
    
    getExportProcess().getExportedJModel().getExtensions().getAny().add(jGeneral);
    
    // Shrinker
    
    General.Shrinker shrinker = new General.Shrinker();
    shrinker.setActive(getExportProcess().getSmsModel().getShrinkManager().isShrinkerActive());
    // Integer edit modes map as 0 to NONE, 1 to HIDE and 2 to HIDE_SHRINK; any other value ends
    // the export with SOMTypesException.
    switch (getExportProcess().getSmsModel().getShrinkManager().getEditMode()) {
      case 0:
        shrinker.setEditMode(MShrinkerEditModes.NONE);
        break;
      case 1:
        shrinker.setEditMode(MShrinkerEditModes.HIDE);
        break;
      case 2:
        shrinker.setEditMode(MShrinkerEditModes.HIDE_SHRINK);
        break;
      default:
        SOMTypesException ex = new SOMTypesException("nicht unterstützter EditierModus: " + getExportProcess().getSmsModel().getShrinkManager().getEditMode());
        throw ex;
    }
    jGeneral.setShrinker(shrinker);
    
    // Ansicht
    
    IView refView = getReferenceView();
    
    General.ViewCenter viewCenter = new General.ViewCenter();
    viewCenter.setX(refView.getViewCenter().getX());
    viewCenter.setY(refView.getViewCenter().getY());
    jGeneral.setViewCenter(viewCenter);
    
    General.Zoom zoom = new General.Zoom();
    // Zoom factor to an integer percent, dropping the fraction: a zoom of 0.756 gives 75.6, which
    // is stored as 75.
    zoom.setPercent((int)(refView.getZoom() * 100.0));
    jGeneral.setZoom(zoom);
    
    General.Grid grid = new General.Grid();
    grid.setActive(refView.isGridActive());
    // The grid size is written even when the grid is inactive.
    grid.setSize(refView.getGrid());
    jGeneral.setGrid(grid);
    
    LOGGER.debug("done.");
  }
}
