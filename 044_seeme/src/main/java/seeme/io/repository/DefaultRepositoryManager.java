/*
 * Resolves repositories by id, by filter predicates, or by which one claims an absolute path,
 * asking the injected service manager for the registered ISeeMeRepository services on every call.
 * getRepositories builds an id-sorted map and filters it, and both findRepository(String) and
 * getAllRepositories rely on it. getRepositoryById scans the service list directly and backs
 * findRepository(SeeMeURL), getFile and getDefaultRepository. getFile also stores the file it
 * creates on the URL as its template file.
 */
package seeme.io.repository;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.service.IServiceManager;

public class DefaultRepositoryManager implements IRepositoryManager {
    private static final Logger LOGGER = Logger.getLogger(DefaultRepositoryManager.class);

    /**
     * Injected by the container; every repository lookup goes through it, so it must be set before
     * anything but createCandidatePredicate is called.
     */
    @Resource
    private IServiceManager itsServiceManager;

    /**
     * Id that getDefaultRepository looks up; setDefaultRepository replaces it without checking
     * that such a repository exists.
     */
    private String itsDefaultRepositoryId = "seeme.io.file.FileSystemRepository";

    /**
     * The predicate keeps the path and asks each repository whether it might open it; toString
     * gives a readable label for it.
     */
    public Predicate createCandidatePredicate(final String absolutePath) {
        return new Predicate() {

            public boolean evaluate(Object object) {
                final ISeeMeRepository aRep = (ISeeMeRepository) object;
                return aRep.mightOpen(absolutePath);
            }

            @Override
            public String toString() {
                return "[mightOpen: " + absolutePath + "]";
            }
        };
    }

    public Map<String, ISeeMeRepository> getAllRepositories() {
        return getRepositories();
    }

    /**
     * Repositories with equal ids collapse into one TreeMap entry, the later one in the service
     * list winning, and the map iterates in id order. Filtering the values view removes each entry
     * whose repository fails any of the combined predicates.
     */
    public Map<String, ISeeMeRepository> getRepositories(Predicate... predicates) {
        if (predicates == null) {
            predicates = new Predicate[0];
        }
        Predicate pred = PredicateUtils.allPredicate(predicates);

        Map<String, ISeeMeRepository> result = new TreeMap<String, ISeeMeRepository>();
        for (ISeeMeRepository rep : getAll()) {
            result.put(rep.getId(), rep);
        }
        CollectionUtils.filter(result.values(), pred);
        return result;
    }

    @Override
    public void setDefaultRepository(String id) {
        this.itsDefaultRepositoryId = id;
    }

    /**
     * Returns the URL's template file when its absolute path equals the URL's path. Otherwise the
     * URL's repository builds a new file from the URL and the old template, and storing it back
     * lets the next call for the same path return it directly.
     */
    public File getFile(SeeMeURL seeMeUrl) throws IOException, NoRepositoryException {
        if (seeMeUrl.getTemplateFile() != null) {
            File file = seeMeUrl.getTemplateFile();
            if (ObjectUtils.equals(file.getAbsolutePath(), seeMeUrl.getAbsolutePath())) {
                return file;
            }
        }
        File newFile = getRepositoryById(seeMeUrl.getRepositoryId()).newFile(seeMeUrl, seeMeUrl.getTemplateFile());
        seeMeUrl.setTemplateFile(newFile);
        return newFile;
    }

    public ISeeMeRepository findRepository(SeeMeURL seeMeUrl) throws NoRepositoryException {
        Validate.notNull(seeMeUrl, "Parameter 'seeMeUrl' must not be null.");
        return getRepositoryById(seeMeUrl.getRepositoryId());
    }

    /**
     * Exactly one repository must claim the path. None raises NoRepositoryException; two or more
     * raise MultipleRepositoriesException with their ids, which meets that exception's two-id
     * minimum.
     */
    public ISeeMeRepository findRepository(String anAbsolutePath) throws NoRepositoryException,
            MultipleRepositoriesException {

        Map<String, ISeeMeRepository> reps = getRepositories(createCandidatePredicate(anAbsolutePath));

        if (reps.isEmpty()) {
            String msg = SeeMeResourceGrabber.getText("io.noRepositoryException.path",
                    new Object[] { anAbsolutePath });
            throw new NoRepositoryException(msg, anAbsolutePath);
        }

        if (reps.size() > 1) {
            String msg = SeeMeResourceGrabber.getText("io.multipleRepositoriesException",
                    new Object[] { anAbsolutePath });
            throw new MultipleRepositoriesException(msg, anAbsolutePath, reps.keySet());
        }

        Map.Entry<String, ISeeMeRepository> rep = reps.entrySet().iterator().next();
        return rep.getValue();
    }

    /**
     * Linear scan that returns the first match. StringUtils.equals is null-safe, so a null id
     * matches a repository whose id is null.
     */
    public ISeeMeRepository getRepositoryById(String anId) throws NoRepositoryException {

        List<ISeeMeRepository> services = getAll();
        for (ISeeMeRepository seeMeRepository : services) {
            if (StringUtils.equals(seeMeRepository.getId(), anId)) {
                return seeMeRepository;
            }
        }

        String msg = SeeMeResourceGrabber.getText("io.noRepositoryException.id", new Object[] { anId });
        throw new NoRepositoryException(msg, anId);
    }

    private List<ISeeMeRepository> getAll() {
        List<ISeeMeRepository> services = itsServiceManager.getServices(ISeeMeRepository.SERVICE_NAME,
                ISeeMeRepository.class);
        return services;
    }

    public void init() {
    }

    /**
     * NoRepositoryException is an IOException, so an unknown default id is logged as a warning and
     * null is returned instead of throwing.
     */
    public ISeeMeRepository getDefaultRepository() {
        try {
            return getRepositoryById(itsDefaultRepositoryId);
        } catch (IOException e) {
            LOGGER.warn(e, e);
            return null;
        }
    }
}
