/*
 * Reads and writes models as plain files on the local disk. openModel and saveModel open a
 * buffered stream on the URL's absolute path, pass it to the base class's readModel or writeModel,
 * and close it in a finally block, so the file is released even when reading or writing throws.
 * The stream factories and newFile call validate before they use the path.
 */
package seeme.io.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.DefaultLoadedModel;
import seeme.io.ILoadedModel;
import seeme.io.repository.SeeMeRepositoryBase;
import seeme.model.structure.Model;

/**
 * The repository of the local file system: models are read from and written to plain files.
 */
public class FileSystemRepository extends SeeMeRepositoryBase {

    public static final String ID = FileSystemRepository.class.getName();

    public String getId() {
        return ID;
    }

    public String getName() {
        return SeeMeResourceGrabber.getText("repository.FileSystem.name");
    }

    @Override
    public String getDescription() {
        return SeeMeResourceGrabber.getText("repository.FileSystem.description");
    }

    @Override
    public String getShorterName(String aAbsolutePath) {
        // Shortens by the platform's separator, so a backslash on Windows and a slash elsewhere.
        return getShorterName(aAbsolutePath, File.separatorChar);
    }

    /**
     * Local paths only: anything written as a URL with a scheme belongs to another repository.
     */
    public boolean mightOpen(String aAbsolutePath) {
        return !aAbsolutePath.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*");
    }

    public ILoadedModel openModel(SeeMeURL aSeeMeUrl, String aFormat)
            throws IOException, IllegalArgumentException, FileNotFoundException {
        InputStream in = createInputStream(aSeeMeUrl);
        try {
            // The stream is closed once readModel returns, so the loaded model must not read from
            // it later.
            return new DefaultLoadedModel(readModel(aSeeMeUrl, in, aFormat));
        } finally {
            in.close();
        }
    }

    public SeeMeURL saveModel(SeeMeURL aSeeMeUrl, Model aModel, String aFormat)
            throws IOException, IllegalArgumentException {
        OutputStream out = createOutputStream(aSeeMeUrl, aFormat);
        try {
            writeModel(aSeeMeUrl, aModel, out, aFormat);
        } finally {
            out.close();
        }
        // A file keeps its location when saved, so the given URL is returned as it came.
        return aSeeMeUrl;
    }

    public InputStream createInputStream(SeeMeURL aSeeMeUrl)
            throws IOException, IllegalArgumentException, FileNotFoundException {
        validate(aSeeMeUrl);
        return new BufferedInputStream(new FileInputStream(aSeeMeUrl.getAbsolutePath()));
    }

    public OutputStream createOutputStream(SeeMeURL aSeeMeUrl, String aFormat)
            throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        // FileOutputStream creates the file or truncates an existing one, so its old content is
        // lost even if writing fails later.
        return new BufferedOutputStream(new FileOutputStream(aSeeMeUrl.getAbsolutePath()));
    }

    public File newFile(SeeMeURL aSeeMeUrl, File aTemplateFile) throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        // Only the path object is built; nothing is created on disk.
        return new File(aSeeMeUrl.getAbsolutePath());
    }

}
