package seeme.io.export;

/**
 * The global export-options-panel as seen by an exporter: the exporter switches on the option
 * controls that apply to its format.
 *
 * @see IExporter#adjustOptions(IExportOptionsPanel)
 */
public interface IExportOptionsPanel {

    /**
     * Enables or disables the option controls of the panel.
     *
     * @param zoom         whether the format can be exported with a zoom factor
     * @param antiAliasing whether the format is rendered with (optional) anti-aliasing
     * @param preview      whether a preview image can be included
     * @param appearance   whether the export profile and the watermark apply
     */
    void adjustOptions(boolean zoom, boolean antiAliasing, boolean preview, boolean appearance);
}
