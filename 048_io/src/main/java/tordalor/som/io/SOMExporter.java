package tordalor.som.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.ITransporter;
import seeme.io.export.impl.AbstractExporterBase;
import seeme.model.structure.Model;

import tordalor.som.SOMException;
import tordalor.som.model.core.MModel;

/**
 * Writes a model as SOM document: the model is converted by an {@link ExportProcess} into the
 * JAXB classes of <code>tordalor.som.model.core</code>, which are written as XML. Its ID matches
 * {@link SOMImporter}'s, so a model saved as .som can be opened again.
 */
public class SOMExporter extends AbstractExporterBase implements ITransporter {
    /**
     * The exporter is registered under this ID; SOMImporter.ID, returned by getOtherID, pairs the
     * two.
     */
    public static final String ID = "som";

    public void adjustOptions(IExportOptionsPanel options) {
        // The SOM format takes no export options.
        options.adjustOptions(false, false, false, false);
    }

    @Override
    public String getOtherID() {
        return SOMImporter.ID;
    }

    @Override
    public void export(Model model, OutputStream out, IExportOptions options, URL baseURL) throws ExportException, IOException {
        // The base URL is not needed; the options provide the progress listener.
        MModel jModel;
        try {
            // A new process for each export, so no state carries over from one export to the next.
            jModel = new ExportProcess().convert(model, options);
        } catch (SOMException e) {
            // The SOM failure is kept as the cause, so a SOMBadModelException's elements stay
            // reachable.
            throw new ExportException(e.getMessage(), e);
        }
        try {
            // A JAXB marshaller is not thread-safe, so each export gets its own.
            Marshaller marshaller = SOMUtils.getJAXBContext().createMarshaller();
            // Indents the written XML; values are written as element text and keep their own line
            // breaks.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The stream is left open; the caller owns it.
            marshaller.marshal(jModel, out);
        } catch (JAXBException e) {
            // The message is the exception's toString, which includes its class name.
            throw new ExportException(e.toString(), e);
        }
    }

    @Override
    public SeeMeFileFilter getFileFilter() {
        return SeeMeFileFilter.SOM;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getName() {
        return "SOM";
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public String getDescription() {
        return "SOM";
    }
}
