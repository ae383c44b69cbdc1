/*
 * Abstract base that gives repositories defaults: capability flags all true, close and unlock that
 * do no more than check the URL, a null lock result and description, and a persistence strategy.
 * Subclasses get a path shortener for display, a check that a URL belongs to this repository,
 * neighbor URLs with a swapped extension, and model reading and writing. Reading and writing use
 * the raw "cme-inner" format or look up an importer or exporter by format key in the application
 * context. Equality and hashing work by reflection over the fields.
 */
package seeme.io.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.DefaultImportOptions;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.cme.CMEUtils;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.io.repository.impl.DocumentBasedPersistenceStrategy;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public abstract class SeeMeRepositoryBase implements ISeeMeRepository {

    private static final Logger LOGGER = Logger.getLogger(SeeMeRepositoryBase.class);

    /**
     * The first pathFragmentAtBegin and last pathFragmentAtEnd segments are always kept when a
     * path is shortened; middle segments may only fill the space up to maximalLength.
     */
    protected int pathFragmentAtEnd = 3;
    protected int pathFragmentAtBegin = 3;
    protected int maximalLength = 30;

    /**
     * Defaults read by the supports methods and isBrowsable; subclasses change them directly.
     */
    protected boolean itsSupportsBinary = true;
    protected boolean itsSupportsRead = true;
    protected boolean itsSupportsWrite = true;
    protected boolean itsBrowable = true;

    protected SeeMeRepositoryBase() {
        super();
    }

    public void closeModel(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException {

    }

    public String getDescription() {
        return null;
    }

    /**
     * Returns the path unchanged; subclasses can call the two-argument version with their own
     * separator.
     */
    public String getShorterName(String aAbsolutePath) {
        return aAbsolutePath;
    }

    /**
     * Only checks that the URL belongs to this repository, then returns null as the lock result.
     */
    public String lockResource(SeeMeURL seeMeUrl) throws IOException, LockingException {
        validate(seeMeUrl);
        return null;
    }

    /**
     * Throws IllegalStateException when browsing is off and otherwise does nothing at this level;
     * moveOut follows the same rule.
     */
    public void moveIn(JFileChooser aFileChooser, JPanel aAccessoryPanel) {
        if (!isBrowsable()) {
            throw new IllegalStateException("Repository is not prepared for file browsing.");
        }
    }

    public void moveOut(JFileChooser aFileChooser) {
        if (!isBrowsable()) {
            throw new IllegalStateException("Repository is not prepared for file browsing.");
        }
    }

    public void unlockResource(SeeMeURL seeMeUrl) throws IOException, LockingException, IllegalArgumentException {
        validate(seeMeUrl);
    }

    public boolean supportsBinary() {
        return itsSupportsBinary;
    }

    public boolean supportsRead() {
        return itsSupportsRead;
    }

    public boolean supportsWrite() {
        return itsSupportsWrite;
    }

    public boolean isBrowsable() {
        return itsBrowable;
    }

    /**
     * Splits on the separator, escaped with a backslash for the regex, always keeps the edge
     * segments, and counts each kept segment's length plus one. Middle segments are then added
     * left to right while they fit. Example with the defaults: "a/b/c/" plus a 20-character
     * segment plus "/d/e/f/g" keeps a, b, c, e, f and g for a length of 12. The long segment would
     * reach 33, so it is skipped; d fits at 14, and the result is "a/b/c/.../d/e/f/g".
     */
    protected final String getShorterName(String absolutePath, char separator) {
        Validate.notNull(absolutePath, "Parameter 'absolutePath' must not be null.");

        String[] paths = absolutePath.split("\\" + separator);

        boolean show[] = new boolean[paths.length];

        int len = 0;
        for (int i = paths.length - 1; i >= 0; i--) {
            if (0 > i - pathFragmentAtBegin || i + pathFragmentAtEnd >= paths.length) {
                show[i] = true;
                len++;
                len += paths[i].length();
            }
        }

        for (int i = 0; i < paths.length; i++) {
            if (!show[i]) {
                // kulonben hosszabb lenne, mintha minden begin/end tartomanyon
                // belul fel volnank siklani
                if (len < maximalLength) {
                    // + 1: a separatorert
                    if (len + paths[i].length() + 1 <= maximalLength) {
                        show[i] = true;
                        len++;
                        len += paths[i].length();
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // Only the first run of hidden segments gets a "..." marker; hidden segments after it are
        // dropped with no marker.
        boolean dots = false;
        for (int i = 0; i < paths.length; i++) {
            if (show[i]) {
                if (sb.length() != 0) {
                    sb.append(separator);
                }
                sb.append(paths[i]);
            } else if (!dots) {
                sb.append(separator).append("...");
                dots = true;
            }
        }
        LOGGER.debug(absolutePath + " ==> " + sb.toString());
        return sb.toString();
    }

    /**
     * Guards the lock, unlock and neighbor methods. A null URL, or one whose repository id differs
     * from getId (compared null-safely), raises IllegalArgumentException.
     */
    protected void validate(SeeMeURL aSeeMeUrl) throws IllegalArgumentException {
        if (aSeeMeUrl == null) {
            throw new IllegalArgumentException("Argument 'seeMeUrl' must not be null");
        }
        if (!StringUtils.equals(aSeeMeUrl.getRepositoryId(), getId())) {
            throw new IllegalArgumentException(
                    "Argument seeMeUrl's repository id and this's repository id must be equal.");
        }
    }

    /**
     * Removes "." plus the assumed extension only when the path ends with it, then lets the
     * planned filter complete the path. For example, "dir/model.x" with assumed extension "x"
     * becomes "dir/model" before completion. The result keeps the repository id and the template
     * file.
     */
    public SeeMeURL getNeighbor(SeeMeURL aSeeMeUrl, SeeMeFileFilter planned, SeeMeFileFilter assumed) {
        validate(aSeeMeUrl);
        String pat = aSeeMeUrl.getAbsolutePath();
        String extension = assumed.getExtension();
        pat = StringUtils.removeEnd(pat, "." + extension);
        pat = planned.complete(pat);
        SeeMeURL neighbor = SeeMeURL.newInstance(pat, aSeeMeUrl.getRepositoryId(), aSeeMeUrl.getTemplateFile());
        return neighbor;
    }

    /**
     * "cme-inner" is written directly and returns the set from CMEUtils. Any other format needs an
     * exporter installed under that key, or IOException is thrown; export failures are wrapped in
     * IOException, and this path returns an empty set.
     */
    protected Set<String> writeModel(SeeMeURL aSeeMeUrl, Model aModel, OutputStream aStream, String aFormat)
            throws IOException {
        if ("cme-inner".equals(aFormat)) {
            return CMEUtils.writeModel_cmeRaw(aStream, aModel);
        }
        try {
            IExporter exporter = SeeMeContextFactory.getContext().getExportManager().getExporters().get(aFormat);
            if (exporter == null) {
                throw new IOException("Format '" + aFormat + "' is unknown or not installed.");
            }
            DefaultExportOptions exportOptions = new DefaultExportOptions();
            exportOptions.setExporterID(aFormat);
            exporter.export(aModel, aStream, exportOptions, null);
            return Collections.emptySet();
        } catch (ExportException e) {
            throw new IOException(e);
        }
    }

    /**
     * Mirrors writeModel: "cme-inner" is read raw, and any other format goes through the
     * registered importer and yields the model of the imported SeeMeModel.
     */
    protected Model readModel(SeeMeURL aSeeMeUrl, InputStream aStream, String aFormat) throws IOException {
        if ("cme-inner".equals(aFormat)) {
            return CMEUtils.readModel_cmeRaw(aStream, Model.class);
        }
        try {
            IImporter importer = SeeMeContextFactory.getContext().getImportManager().getImporters().get(aFormat);
            if (importer == null) {
                throw new IOException("Format '" + aFormat + "' is unknown or not installed.");
            }
            DefaultImportOptions importOptions = new DefaultImportOptions();
            importOptions.setImporterID(aFormat);
            SeeMeModel read = importer.read(aStream, importOptions, null);
            return read.getModel();
        } catch (ImportException e) {
            throw new IOException(e);
        }
    }

    /**
     * Creates a new strategy instance on each call.
     */
    public IPersistenceStrategy getPersistenceStrategy() {
        return new DocumentBasedPersistenceStrategy();
    }

    /**
     * Hashing and equality reflect over the object's non-static, non-transient fields, subclass
     * fields included, so two repositories whose field values match compare equal.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object aObj) {
        return EqualsBuilder.reflectionEquals(this, aObj);
    }

}
