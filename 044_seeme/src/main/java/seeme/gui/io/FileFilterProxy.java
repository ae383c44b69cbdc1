package seeme.gui.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import seeme.commons.io.SeeMeFileFilter;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;

/**
 * A file filter of the file chooser that stands for an importer or an exporter: it filters like
 * the transporter's file filter and tells which transporter the user chose.
 */
public class FileFilterProxy extends FileFilter {

	private final IImporter itsImporter;

	private final IExporter itsExporter;

	private final SeeMeFileFilter itsFileFilter;

	public FileFilterProxy(final IImporter aImporter, final SeeMeFileFilter aFileFilter) {
		this(aImporter, null, aFileFilter);
	}

	public FileFilterProxy(final IExporter aExporter, final SeeMeFileFilter aFileFilter) {
		this(null, aExporter, aFileFilter);
	}

	/**
	 * Both public constructors end here with the other transporter null; the getters tell an
	 * importer's proxy from an exporter's by which one is set.
	 */
	private FileFilterProxy(final IImporter aImporter, final IExporter aExporter, final SeeMeFileFilter aFileFilter) {
		this.itsImporter = aImporter;
		this.itsExporter = aExporter;
		this.itsFileFilter = aFileFilter;
	}

	/**
	 * @return the importer, null if this filter stands for an exporter
	 */
	public IImporter getImporter() {
		return this.itsImporter;
	}

	/**
	 * @return the exporter, null if this filter stands for an importer
	 */
	public IExporter getExporter() {
		return this.itsExporter;
	}

	@Override
	public boolean accept(final File f) {
		// Filtering is passed on unchanged; only the description differs from the wrapped filter.
		return this.itsFileFilter.accept(f);
	}

	/**
	 * The name of the transporter together with the filter's description.
	 */
	@Override
	public String getDescription() {
		// Takes the exporter whenever the importer is null, so one of the two has to be set. E.g.
		// a CSV exporter with filter "*.csv" is shown as "CSV (*.csv)".
		String name = this.itsImporter != null ? this.itsImporter.getName() : this.itsExporter.getName();
		return name + " (" + this.itsFileFilter.getDescription() + ")";
	}
}
