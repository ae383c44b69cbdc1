package seeme.io.export;

/**
 * Marks an exporter or importer whose format can be both written and read back, so that a model
 * can be saved in it and opened again.
 */
public interface ITransporter {

    /**
     * @return the ID of the importer (for an exporter) or of the exporter (for an importer) that
     *         handles the same format in the other direction.
     */
    String getOtherID();
}
