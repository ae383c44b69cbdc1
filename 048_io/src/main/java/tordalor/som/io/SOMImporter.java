package tordalor.som.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.input.CloseShieldInputStream;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.export.ITransporter;
import seeme.io.export.impl.AbstractImporterBase;

import tordalor.som.SOMException;
import tordalor.som.model.core.MModel;

/**
 * Reads a SOM document: the XML is read into the JAXB classes of
 * <code>tordalor.som.model.core</code>, which an {@link ImportProcess} converts into a model.
 * Shares the ID "som" with {@link SOMExporter}.
 */
public class SOMImporter extends AbstractImporterBase implements ITransporter {
    public static final String ID = "som";

    @Override
    public SeeMeFileFilter getFileFilter() {
        return SeeMeFileFilter.SOM;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getOtherID() {
        // Pairs this reader with the writer of the same format, whose ID is also "som".
        return SOMExporter.ID;
    }

    @Override
    public String getName() {
        return "SOM";
    }

    @Override
    public String getDescription() {
        return "SOM";
    }

    @Override
    public SeeMeModel read(InputStream in, IImportOptions options, URL baseURL) throws IOException, ImportException {
        // The base URL is not needed; the options provide the progress listener.
        MModel jModel;
        // Unmarshalling and conversion fail separately, and both reach the caller as an
        // ImportException.
        try {
            // The XML parser closes its input at the end of the document, but the caller owns
            // the stream.
            jModel = (MModel) SOMUtils.getJAXBContext().createUnmarshaller()
                    .unmarshal(CloseShieldInputStream.wrap(in));
        } catch (JAXBException e) {
            // A document that JAXB cannot parse or bind ends here, for example one whose root
            // element is not a SOM model.
            throw new ImportException(e.toString(), e);
        }
        try {
            // The SOMException message is passed on unchanged, so the caller sees the conversion's
            // own text, such as the one about missing geometric data.
            return new ImportProcess().convert(jModel, options);
        } catch (SOMException e) {
            throw new ImportException(e.getMessage(), e);
        }
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }
}
