package seeme.io.export;

/**
 * The global import-options-panel as seen by an importer; it is handed to
 * {@link IImporter#adjustOptions(IImportOptionsPanel)} when the importer is chosen.
 */
public interface IImportOptionsPanel {
}
