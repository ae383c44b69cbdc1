/*
 * Connects WebDAV locations to the repository framework. Every model, stream and lock operation
 * first passes the URL to validate and then hands the call to the injected WebdavManager, which
 * does the actual work. Opening a model first builds and syncs a WebdavFile for the URL with
 * newFile and stores it as the URL's template file before the manager opens it.
 * WebdavUtils.createHttpClient can then reuse that file's HttpClient for later requests on the
 * same URL. moveIn adapts a Swing file chooser by swapping in empty views and adding a WebDAV
 * browsing panel.
 */
package tordalor.webdav;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.annotation.Resource;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.ILoadedModel;
import seeme.io.repository.LockingException;
import seeme.io.repository.SeeMeRepositoryBase;
import seeme.model.structure.Model;
import seeme.swing.filechooser.EmptyFileSystemView;
import seeme.swing.filechooser.EmptyFileView;

public class WebdavRepository extends SeeMeRepositoryBase {

    private static final Logger LOGGER = Logger.getLogger(WebdavRepository.class);

    public static final String ID = WebdavRepository.class.getName();

    /**
     * Filled by resource injection. It is null until then, so the delegating methods below need
     * injection to have run first.
     */
    @Resource
    private WebdavManager itsWebdavManager;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getShorterName(String aAbsolutePath) {
        // Uses '/' as the separator because WebDAV locations are URL paths.
        return getShorterName(aAbsolutePath, '/');
    }

    @Override
    public String getName() {
        return SeeMeResourceGrabber.getText(WebdavSupport.class, "repository.name");
    }

    @Override
    public String getDescription() {
        return SeeMeResourceGrabber.getText(WebdavSupport.class, "repository.description");
    }

    @Override
    public boolean mightOpen(String aAbsolutePath) {
        return aAbsolutePath.toLowerCase().startsWith("http");
    }

    @Override
    public void closeModel(SeeMeURL aSeeMeUrl) throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        itsWebdavManager.closeModel(aSeeMeUrl);
    }

    @Override
    public ILoadedModel openModel(SeeMeURL aSeeMeUrl, String aFormat) throws IOException, IllegalArgumentException, FileNotFoundException {
        validate(aSeeMeUrl);
        // The template file must be set before the manager opens the model, so client creation on
        // this URL can reuse the file's HttpClient instead of building and probing a new one.
        File file = newFile(aSeeMeUrl, null);
        aSeeMeUrl.setTemplateFile(file);
        ILoadedModel openModel = itsWebdavManager.openModel(aSeeMeUrl, true);
        return openModel;
    }

    @Override
    public SeeMeURL saveModel(SeeMeURL aSeeMeUrl, Model aModel, String aFormat) throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        itsWebdavManager.saveModel(aSeeMeUrl, aModel);
        // Returns the caller's URL object; a WebDAV save keeps the location unchanged.
        return aSeeMeUrl;
    }

    @Override
    public InputStream createInputStream(SeeMeURL aSeeMeUrl) throws IOException, IllegalArgumentException, FileNotFoundException {
        validate(aSeeMeUrl);
        return itsWebdavManager.createInputStream(aSeeMeUrl);
    }

    @Override
    public OutputStream createOutputStream(SeeMeURL aSeeMeUrl, String aContentType) throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        return itsWebdavManager.createOutputStream(aSeeMeUrl, aContentType);
    }

    @Override
    public String lockResource(SeeMeURL aSeeMeUrl) throws IOException, LockingException {
        validate(aSeeMeUrl);
        return itsWebdavManager.lockResource(aSeeMeUrl);
    }

    @Override
    public void unlockResource(SeeMeURL aSeeMeUrl) throws IOException, LockingException, IllegalArgumentException {
        validate(aSeeMeUrl);
        itsWebdavManager.unlockResource(aSeeMeUrl);
    }

    /**
     * Parses the absolute path as a java.net.URL, gets credentials from the manager, obtains an
     * HttpClient (reused from the URL's template file when possible), then syncs a new WebdavFile.
     * A malformed path raises MalformedURLException, which is an IOException, and a DavException
     * from sync is logged and wrapped in an IOException.
     */
    public File newFile(SeeMeURL aSeeMeUrl, File aNeighborFile) throws IOException, IllegalArgumentException {
        validate(aSeeMeUrl);
        try {

            URL url = new URL(aSeeMeUrl.getAbsolutePath());
            CredentialsProvider credentialsProvider = itsWebdavManager.getCredentialsProvider(aSeeMeUrl);
            HttpClient client = WebdavUtils.createHttpClient(url, credentialsProvider, aSeeMeUrl);
            // url.getPath() drops host, port, query and fragment; the host comes from the client's
            // host configuration instead.
            WebdavFile webdavFile = new WebdavFile(url.getPath(), url.getPath(), client, false);
            webdavFile.sync();
            return webdavFile;
        } catch (DavException e) {
            LOGGER.warn(e, e);
            throw new IOException(e);
        }
    }

    @Override
    public void moveIn(JFileChooser aFileChooser, JPanel aAccessoryPanel) {

        // Replaces the chooser's local file system and file views, so browsing happens through the
        // WebDAV panel added to the accessory area.
        aFileChooser.setFileSystemView(new EmptyFileSystemView());
        aFileChooser.setFileView(new EmptyFileView());

        aAccessoryPanel.add(new WebdavFileSystemPanel(aFileChooser));
    }

}
