/*
 * Mutable export settings with these defaults: exporter "png", zoom 1.0, anti-aliasing on, no
 * watermark, watermark transparency 0.3, no preview. The export profile comes from the global
 * context when an instance is built, so that context must already be set up by then. The progress
 * listener is never null because the setter replaces null with a fresh SimpleProgressListenerBean.
 */
package seeme.io.export;

import javax.swing.Icon;

import seeme.commons.io.export.IExportOptions;
import seeme.commons.profile.IProfile;
import seeme.commons.utils.IProgressListener;
import seeme.commons.utils.SimpleProgressListenerBean;
import seeme.system.SeeMeContextFactory;

/**
 * A simple export-options implementation.
 */
public class DefaultExportOptions implements IExportOptions {

    // Members

    private IProgressListener itsProgressListener = new SimpleProgressListenerBean();

    /**
     * This initializer runs for every new instance and calls SeeMeContextFactory.getContext() at
     * that moment.
     */
    private IProfile itsProfile = SeeMeContextFactory.getContext().getProfileManager().getExportProfile();

    /**
     * The default exporter-ID is "png"
     */
    private String itsExporterID = "png";

    /**
     * A zoom factor of 1.0 is the unscaled default.
     */
    private double itsZoom = 1.0d;

    private boolean itsAntiAliasing = true;

    private Icon itsWatermark = null;

    private float itsWatermarkTransparency = .3f;

    /**
     * Left uninitialized, so a preview is off (false) by default.
     */
    private boolean itsIncludePreview;


    @Override
    public boolean isAntiAliasing() {
        return itsAntiAliasing;
    }


    public void setAntiAliasing(boolean antiAliasing) {
        itsAntiAliasing = antiAliasing;
    }


    public boolean isIncludePreview() {
        return itsIncludePreview;
    }


    /**
     * Sets whether a preview should be included.
     *
     * @param includePreview flag
     */
    public void setIncludePreview(boolean includePreview) {
        itsIncludePreview = includePreview;
    }


    @Override
    public IProfile getExportProfile() {
        return itsProfile;
    }


    public void setExportProfile(IProfile exportProfile) {
        itsProfile = exportProfile;
    }


    @Override
    public String getExporterID() {
        return itsExporterID;
    }


    public void setExporterID(String exporterID) {
        itsExporterID = exporterID;
    }


    @Override
    public double getExportZoom() {
        return itsZoom;
    }


    public void setExportZoom(double exportZoom) {
        itsZoom = exportZoom;
    }


    public void setWatermark(Icon watermark) {
        itsWatermark = watermark;
    }


    @Override
    public Icon getWatermark() {
        return itsWatermark;
    }


    @Override
    public float getWatermarkTransparency() {
        return itsWatermarkTransparency;
    }


    public void setWatermarkTransparency(float watermarkTransparency) {
        itsWatermarkTransparency = watermarkTransparency;
    }


    @Override
    public IProgressListener getProgressListener() {
        return itsProgressListener;
    }


    public void setProgressListener(IProgressListener aProgressListener) {
        // Replacing null keeps getProgressListener non-null, so callers can report progress
        // without a null check.
        if (aProgressListener == null) {
            itsProgressListener = new SimpleProgressListenerBean();
        }
        else {
            itsProgressListener = aProgressListener;
        }
    }
}
