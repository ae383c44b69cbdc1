package seeme.watermark;

/**
 * A known watermark: its id, the name shown to the user and the wml that describes the image
 * (see {@link IWatermarkManager#getImageByWML(String, float)}).
 */
public class WatermarkDescriptor {

    private String id;

    private String name;

    private String wml;

    public String getId() {
        return id;
    }

    public void setId(String anId) {
        this.id = anId;
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        this.name = aName;
    }

    public String getWml() {
        return wml;
    }

    public void setWml(String aWml) {
        this.wml = aWml;
    }

    /**
     * The name, as shown in lists.
     */
    @Override
    public String toString() {
        return name;
    }
}
