/*
 * Creates a connector of one fixed type wherever the mouse button is released. On release it snaps
 * the point to the grid and looks up the connector's default size in the model's Defaults. It then
 * asks the model's message controller to create the connector centred on that point. Afterwards it
 * opens an undo step for the change.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Defaults;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker zum Anlegen von Connectoren.
 */
class ConnectorTracker extends Tracker {
    
    private static final Logger LOGGER = Logger.getLogger(ConnectorTracker.class);
    
    private final String itsType;

    /**
     * Konstruktor.
     * 
     * @param aController Controller
     * @param aType String
     */
    ConnectorTracker(final Controller aController, final String aType) {
        super(aController);
        // Any type that ElementTypes does not treat as a connector makes Validate throw an
        // IllegalArgumentException, so no tracker is built for it.
        Validate.isTrue(ElementTypes.isConnector(aType),
        "unbekannte Art: " + aType);
        itsType = aType;
        LOGGER.debug("created");
    }

    /*
     * @see seeme.canvas.event.Tracker#mouseReleased(seeme.canvas.event.IDocMouseEvent)
     */
    @Override
    public void mouseReleased(final IDocMouseEvent e) {
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        Defaults defaults = e.getModel().getDefaults();
        // The size keys are formed from the type name, so a default such as "WidthOf" followed by
        // the type must exist for every connector type.
        double width = defaults.getDouble("WidthOf" + itsType);
        double height = defaults.getDouble("HeightOf" + itsType);
        // Half the width and height are subtracted so the gridded point becomes the centre: width
        // 40 at x 100 gives a left edge of 80.
        IElementCreationMessage message = getMessageFactory(e.getModel())
            .createCreateConnectorMessage(itsType, p.getX() - width / 2.0,
                p.getY() - height / 2.0);
        e.getModel().getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
    }

}
