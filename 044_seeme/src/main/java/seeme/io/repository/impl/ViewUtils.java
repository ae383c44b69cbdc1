package seeme.io.repository.impl;

import java.awt.geom.Point2D;

import org.apache.commons.lang.Validate;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IMainView;
import seeme.commons.canvas.IView;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;
import seeme.model.view.OffscreenView;
import seeme.system.SeeMeContextFactory;

/**
 * Builds offscreen views used for rendering a model outside the visible canvas.
 */
public class ViewUtils {

    /**
     * @param aModel
     *            must not be null
     * @return never null
     */
    public static OffscreenView getBlankOffscreenView(Model aModel) {
        OffscreenView view = new OffscreenView();
        // The position is restored first, so the grid and transformation set below replace
        // whatever the restore applied for them.
        aModel.restorePosition(view);
        view.setGrid(10);
        view.setGridActive(false);
        Transformation transformation = new Transformation();
        // The transformation takes its zoom from the view after the restore, so both agree.
        transformation.setZoom(view.getZoom());
        view.setTransformation(transformation);
        view.setModel(aModel);
        return view;
    }

    /**
     * @param aRefView
     *            must not be null
     * @return never null
     */
    public static OffscreenView getOffscreenCopy(IView aRefView) {
        OffscreenView view = new OffscreenView();
        // Set fields from the reference view
        view.setZoom(aRefView.getZoom());
        // The view copies the reference view's settings but shares its model, so it renders the
        // same model object as the reference.
        view.setViewCenter(aRefView.getViewCenter());
        view.setGrid(aRefView.getGrid());
        view.setGridActive(aRefView.isGridActive());
        Transformation transformation = new Transformation();
        transformation.setZoom(aRefView.getZoom());
        view.setTransformation(transformation);
        view.setModel(aRefView.getModel());
        return view;
    }

    /**
     * @param cmeModel
     *            must not be null
     * @return never null
     */
    public static OffscreenView getLastUsedOffscreenView(SeeMeModel cmeModel) {
        Validate.notNull(cmeModel);
        Model model = cmeModel.getModel();
        OffscreenView view = new OffscreenView();

        model.restorePosition(view);
        view.setGrid(cmeModel.getGrid());
        view.setGridActive(cmeModel.isGridActive());
        Transformation transformation = new Transformation();
        // Zoom, grid and grid state come from the project's last used settings rather than from
        // the stored model position.
        transformation.setZoom(cmeModel.getZoom());
        view.setTransformation(transformation);
        view.setModel(model);
        return view;
    }

    /**
     * Creates an offscreen view copied from an existing view of the model, or else from the project's last used
     * settings or a blank view, centered at a fixed position.
     * 
     * @param model
     *            to set the view to
     * @return never null
     */
    public static OffscreenView getView(Model model) {
        // Order of preference: an existing offscreen view, then the main view, then the project's
        // last used settings, and last a blank view.
        IView orgOffscreen = model.getView(OffscreenView.class);
        IView orgMainView = model.getView(IMainView.class);
        OffscreenView tempView;
        if (orgOffscreen != null) {
            tempView = getOffscreenCopy(orgOffscreen);
        } else if (orgMainView != null) {
            tempView = getOffscreenCopy(orgMainView);
        } else {
            SeeMeModel cmeModel = SeeMeContextFactory.getContext().getSeeMeProjectManager()
                            .findModelByModel(model);
            if (cmeModel != null) {
                tempView = getLastUsedOffscreenView(cmeModel);
            } else {
                tempView = getBlankOffscreenView(model);
            }
            // Only views not copied from an existing view get this fixed centre of (6000, 6000);
            // copied views keep their reference's centre.
            tempView.setViewCenter(new Point2D.Double(6000, 6000));
        }
        return tempView;
    }
}
