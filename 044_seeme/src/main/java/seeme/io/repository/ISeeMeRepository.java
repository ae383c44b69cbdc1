/*
 * Contract for a storage backend that opens, saves and closes models, hands out raw streams, locks
 * resources and creates local files for the URLs it owns. Flags report binary, read, write and
 * browse support, and mightOpen lets a manager choose backends for an absolute path. It also hooks
 * into a Swing file chooser through moveIn and moveOut and supplies a persistence strategy.
 */
package seeme.io.repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.io.ILoadedModel;
import seeme.model.structure.Model;

public interface ISeeMeRepository {

    /**
     * Key under which implementations are registered as services; it equals the interface's fully
     * qualified name.
     */
    String SERVICE_NAME = ISeeMeRepository.class.getName();

    /**
     * Serves as both the map key and the lookup key in the repository manager.
     */
    String getId();

    String getName();

    String getDescription();

    String getShorterName(String aAbsolutePath);

    ILoadedModel openModel(SeeMeURL seeMeUrl, String aFormat)
            throws IOException, IllegalArgumentException, FileNotFoundException;

    SeeMeURL saveModel(SeeMeURL proposal, Model model, String format) throws IOException, IllegalArgumentException;

    void closeModel(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException;

    InputStream createInputStream(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException,
            FileNotFoundException;

    OutputStream createOutputStream(SeeMeURL seeMeUrl, String format) throws IOException, IllegalArgumentException;

    String lockResource(SeeMeURL seeMeUrl) throws IOException, LockingException;

    void unlockResource(SeeMeURL seeMeUrl) throws IOException, LockingException, IllegalArgumentException;

    File newFile(SeeMeURL seeMeUrl, File aTemplateFile) throws IOException, IllegalArgumentException;

    void moveIn(JFileChooser aFileChooser, JPanel aAccessoryPanel);

    void moveOut(JFileChooser aFileChooser);

    /**
     * A true result is only a claim; the manager still requires a single claimant for each path.
     */
    boolean mightOpen(String aAbsolutePath);

    boolean supportsBinary();

    boolean supportsRead();

    boolean supportsWrite();

    /**
     * Creates a seeMeURL object with assumedFilter from the input seeMeURL, but changes the extension of the result
     * object to the extension of plannedFilter.
     * 
     * @param planned
     * @param seeMeUrl
     * @param assumedFilter
     * @return
     */
    SeeMeURL getNeighbor(SeeMeURL seeMeUrl, SeeMeFileFilter planned, SeeMeFileFilter assumedFilter);

    boolean isBrowsable();

    IPersistenceStrategy getPersistenceStrategy();

}
