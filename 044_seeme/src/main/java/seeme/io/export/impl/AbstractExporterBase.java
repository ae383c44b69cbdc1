package seeme.io.export.impl;

import seeme.io.export.IExporter;

/**
 * Base of the exporters.
 */
public abstract class AbstractExporterBase implements IExporter {
}
