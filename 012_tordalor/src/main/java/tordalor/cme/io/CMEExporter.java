/*
 * Writes a Model to an output stream in the raw cme format by handing it straight to CMEUtils,
 * ignoring the export options and base URL. The other methods report the fixed ID, file filter,
 * name and content type under which this transporter is listed.
 */
package tordalor.cme.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.io.cme.CMEUtils;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.ITransporter;
import seeme.io.export.impl.AbstractExporterBase;
import seeme.model.structure.Model;

public class CMEExporter extends AbstractExporterBase implements ITransporter {
	public static final String ID = "cme";

	public void adjustOptions(IExportOptionsPanel options) {
		// All four flags are false, and export never reads the options it is given.
		options.adjustOptions(false, false, false, false);
	}

	@Override
	public String getOtherID() {
		return ID;
	}

	@Override
	public void export(Model model, OutputStream out, IExportOptions options, URL baseURL) throws ExportException, IOException {
		CMEUtils.writeModel_cmeRaw(out, model);
	}

	@Override
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.CME;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getName() {
		return "CME";
	}

	@Override
	public String getContentType() {
		return "x-application/cme";
	}

	@Override
	public String getDescription() {
		return "CME";
	}
}
