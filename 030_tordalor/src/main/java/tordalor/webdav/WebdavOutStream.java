/*
 * Buffers everything written in memory, starting at a 32768-byte capacity, and uploads it as one
 * PUT with the given content type when the stream is closed, optionally locking again through the
 * manager afterwards. Nothing reaches the server before close.
 */
package tordalor.webdav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeURL;

final class WebdavOutStream extends ByteArrayOutputStream {
    private static final Logger LOGGER = Logger
            .getLogger(WebdavOutStream.class);

    private final WebdavManager itsWebdavManager;
    private final boolean itsLockAfter;
    private final HttpClient itsClient;
    private final SeeMeURL itsSeeMeUrl;
    private final String itsContentType;
    private final String itsAbsolutePath;

    WebdavOutStream(final WebdavManager webdavManager,
            final boolean aLockAfter, final HttpClient aClient,
            final SeeMeURL aSeeMeUrl, final String aContentType,
            final String aAbsolutePath) {
        super(32768);
        itsWebdavManager = webdavManager;
        itsLockAfter = aLockAfter;
        itsClient = aClient;
        itsSeeMeUrl = aSeeMeUrl;
        itsContentType = aContentType;
        itsAbsolutePath = aAbsolutePath;
    }

    /**
     * Uploads the buffered content with a PUT request.
     */
    @Override
    public void close() throws IOException {
        // Flushing and closing a ByteArrayOutputStream leave its buffer intact, so toByteArray
        // still returns the written bytes.
        super.flush();
        super.close();

        PutMethod put = null;
        try {
            put = new PutMethod(URIUtil.encodePath(itsAbsolutePath));
            put.setRequestEntity(new ByteArrayRequestEntity(super
                    .toByteArray(), itsContentType));
            itsClient.executeMethod(put);
            LOGGER.info("written: " + toByteArray().length);
            // A failed PUT throws here, so the lock below is taken only after a successful upload.
            if (!put.succeeded()) {
                throw new IOException(
                        "PUT Method did not succeed."
                                + WebdavUtils.statusMessage(put));
            }
        } finally {
            WebdavUtils.releaseConnectionQuietly(put);
        }
        // Each call to close sends another PUT of the full buffer, because nothing marks the
        // stream as closed.
        if (itsLockAfter) {
            this.itsWebdavManager.lockResource0(itsSeeMeUrl);
        }
    }
}
