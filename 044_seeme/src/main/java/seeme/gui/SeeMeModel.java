/*
 * Holds the editor-side state of one opened model: the wrapped Model, its name and storage
 * location, the view settings (center, zoom, grid), the dirty and ever-saved flags, and a map of
 * custom properties that also stores the two save options. setModel attaches a MessageRecorder to
 * the model when it has none, and setName forwards the name to the model once one is set. Each
 * instance draws an id from a shared atomic counter that is unique within one run.
 */
package seeme.gui;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.commons.io.IModelMetaData;
import seeme.commons.io.SeeMeURL;
import seeme.controller.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class SeeMeModel implements Serializable {
    private static final long serialVersionUID = 8894022045174663346L;
    private static final Logger LOGGER = Logger.getLogger(SeeMeModel.class);
    private static final String SAVE_WITH_SOM = "SAVE_WITH_SOM";
    private static final String SAVE_WITH_SNAPSHOTS = "SAVE_WITH_SNAPSHOTS";
    private static final AtomicLong internalIDcounter = new AtomicLong();
    /**
     * The counter is incremented per construction, so the first instance gets 1. A deserialized
     * instance keeps the id read from the stream, because field initializers of a Serializable
     * class do not run on deserialization.
     */
    private final long internalID = internalIDcounter.incrementAndGet();
    private boolean itsDirty;
    private boolean itsEverSaved;
    protected Model itsModel;
    private String itsName;
    private Point2D.Double itsViewCenter;
    /**
     * Stays -1 until setZoom is called.
     */
    private double itsZoom = -1;
    private boolean itsGridActive = false;
    private int itsGrid = 20;
    private SeeMeURL itsSeeMeURL;
    private String itsFormatTypeID;
    /**
     * Shared with the save options under SAVE_WITH_SOM and SAVE_WITH_SNAPSHOTS, so entries written
     * through getCustomProperties under those keys change what isSaveWithSom and
     * isSaveWithSnapshotImages return.
     */
    private final Map<String, Object> itsCustomProperties = new TreeMap<>();
    private List<IModelMetaData> itsMetadata = new ArrayList<>();

    public long getInternalId() {
        return internalID;
    }

    /**
     * A name set before setModel is not copied into the model later, because setModel never reads
     * itsName.
     */
    public void setName(String aName) {
        itsName = aName;
        if (itsModel != null) {
            itsModel.setName(aName);
        }
    }

    /**
     * aModel must not be null: it is dereferenced right after being stored.
     */
    public void setModel(Model aModel) {
        itsModel = aModel;
        // Every model in the editor records its messages (undo macros, trackers, the recorder plug-in).
        if (aModel.getMessageRecorder() == null) {
            // Guarded by the null check, so a model that already reports a recorder gets no second
            // one.
            aModel.getMessageController().addListener(new MessageRecorder(aModel, new RecordedMessages()));
        }
        if (!aModel.isRealModel()) {
            // The model is kept anyway; only an error is logged.
            LOGGER.error("ein 'unreal'-Model wird eingelinkt. " + this);
        }
    }

    public void setSaveWithSnapshotImages(boolean aSaveWithSnapshots) {
        itsCustomProperties.put(SAVE_WITH_SNAPSHOTS, aSaveWithSnapshots);
    }

    public void setSaveWithSom(boolean aSaveWithSom) {
        itsCustomProperties.put(SAVE_WITH_SOM, aSaveWithSom);
    }

    public String getName() {
        return itsName;
    }

    public String getAbsoluteFilename() {
        return itsSeeMeURL != null ? itsSeeMeURL.getAbsolutePath() : null;
    }

    public Model getModel() {
        return itsModel;
    }

    public boolean isSaveWithSnapshotImages() {
        // A missing entry yields true; a non-Boolean value stored under this key through
        // getCustomProperties makes this cast throw ClassCastException.
        Boolean b = (Boolean) itsCustomProperties.get(SAVE_WITH_SNAPSHOTS);
        boolean ret = true;
        if (b != null) {
            ret = b;
        }
        return ret;
    }

    public boolean isSaveWithSom() {
        Boolean b = (Boolean) itsCustomProperties.get(SAVE_WITH_SOM);
        boolean ret = true;
        if (b != null) {
            ret = b;
        }
        return ret;
    }

    public boolean isEverSaved() {
        return itsEverSaved;
    }

    public void setEverSaved(boolean aEverSaved) {
        itsEverSaved = aEverSaved;
    }

    public boolean isDirty() {
        return itsDirty;
    }

    public void setDirty(boolean aDirty) {
        itsDirty = aDirty;
    }

    /**
     * Returns null when no location is set. Otherwise the repository manager of the global context
     * resolves the location to a File, which is then converted to a URI and then to a URL.
     */
    public URL getURL() throws MalformedURLException, IOException {
        if (itsSeeMeURL == null) {
            return null;
        }
        return SeeMeContextFactory.getContext().getRepositoryManager().getFile(itsSeeMeURL).toURI().toURL();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ClassUtils.getShortClassName(getClass())).append("@").append(Integer.toHexString(hashCode())).append(
                "[").append("id=").append(internalID).append("; ").append("name=").append(itsName).append("; ").append(
                        "formatTypeId=").append(itsFormatTypeID).append("; ").append("seeMeURL=").append(itsSeeMeURL)
                .append("; ").append("dirty=").append(itsDirty).append("; ").append("isEverSaved=").append(
                        itsEverSaved);
        sb.append("]");
        return sb.toString();
    }

    public Point2D.Double getViewCenter() {
        return itsViewCenter;
    }

    /**
     * Copies the coordinates into an internally owned point, so later changes to the caller's
     * point do not move the stored center. getViewCenter, however, returns that internal point
     * itself.
     */
    public void setViewCenter(Point2D.Double viewCenter) {
        if (itsViewCenter == null) {
            itsViewCenter = new Point2D.Double();
        }
        itsViewCenter.x = viewCenter.getX();
        itsViewCenter.y = viewCenter.getY();
    }

    public double getZoom() {
        return itsZoom;
    }

    public void setZoom(double aZoom) {
        itsZoom = aZoom;
    }

    public boolean isGridActive() {
        return itsGridActive;
    }

    public void setGridActive(boolean aGridActive) {
        itsGridActive = aGridActive;
    }

    public int getGrid() {
        return itsGrid;
    }

    public void setGrid(int aGrid) {
        itsGrid = aGrid;
    }

    public String getRepositoryId() {
        return itsSeeMeURL != null ? itsSeeMeURL.getRepositoryId() : null;
    }

    public SeeMeURL getSeeMeURL() {
        return itsSeeMeURL;
    }

    public void setSeeMeURL(SeeMeURL aSeeMeURL) {
        itsSeeMeURL = aSeeMeURL;
    }

    public void setFormatTypeID(String aFormatTypeID) {
        itsFormatTypeID = aFormatTypeID;
    }

    public String getFormatTypeID() {
        return itsFormatTypeID;
    }

    /**
     * Returns the live map, not a copy; writes go straight into this model's state.
     */
    public Map<String, Object> getCustomProperties() {
        return itsCustomProperties;
    }

    public void addMetadata(IModelMetaData aMetaData) {
        itsMetadata.add(aMetaData);
    }

    /**
     * Returns the live list, so additions by callers act like addMetadata.
     */
    public List<IModelMetaData> getMetadata() {
        return itsMetadata;
    }
}
