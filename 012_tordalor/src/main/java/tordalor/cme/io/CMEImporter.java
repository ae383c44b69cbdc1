/*
 * Reads a raw cme stream into a Model through CMEUtils and wraps it in a new SeeMeModel, ignoring
 * the import options and base URL. Its ID, file filter, name and content type match CMEExporter's,
 * so both handle the same .cme files.
 */
package tordalor.cme.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.cme.CMEUtils;
import seeme.io.export.ITransporter;
import seeme.io.export.impl.AbstractImporterBase;
import seeme.model.structure.Model;

public class CMEImporter extends AbstractImporterBase implements ITransporter {
	public static final String ID = "cme";

	@Override
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.CME;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getOtherID() {
		return ID;
	}

	@Override
	public String getName() {
		return "CME";
	}

	@Override
	public String getDescription() {
		return "CME";
	}

	@Override
	public SeeMeModel read(InputStream in, IImportOptions options, URL baseURL) throws IOException, ImportException {
		Model m = CMEUtils.readModel_cmeRaw(in, Model.class);
		// A fresh wrapper is built on each read, so nothing carries over between imports.
		SeeMeModel sm = new SeeMeModel();
		sm.setModel(m);
		return sm;
	}

	@Override
	public String getContentType() {
		return "x-application/cme";
	}
}
