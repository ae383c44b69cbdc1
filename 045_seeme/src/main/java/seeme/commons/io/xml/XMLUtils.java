package seeme.commons.io.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * This is a class to easy XML handling and transformations
 * 
 */
public class XMLUtils {

    //////////////////////////////////////////////////////////////////
    // Constants

    /** Instance of the log4j logger. */
    private static final Logger LOGGER = Logger.getLogger(XMLUtils.class);

    /** The default String that identifies an xml format. */
    public static final String XML_CONTENT_TYPE = "text/xml";

    /**
     * This constant stores the name of the Suns internal transform factory
     * implementation of JRE 6.
     */
    public static final String TRANSFORMER_FACTORY_CLASS_JRE_6_SUN =
        "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";

    /** The xalan implementation class name. */
    public static final String TRANSFORMER_FACTORY_CLASS_XALAN =
        "org.apache.xalan.processor.TransformerFactoryImpl";


    //////////////////////////////////////////////////////////////////
    // Static methods


    /**
     * This method is used to convert an XML representation of data using an XSLT file.
     * 
     * @param aByteArray The source for the transformation.
     * @param aContext A class within the jar where there is a xsl file located.
     * @param aXslResourcePath A path to the xsl file therein.
     * @return Returns the transformed data
     * @throws TransformerException If any error occurs during the transformation.
     * @throws TransformerFactoryConfigurationError If this exception occures during the
     *         transformation.
     */
    public static byte[] transform(final byte[] aByteArray,
                                   final Class<?> aContext,
                                   final String aXslResourcePath)
                                                                 throws TransformerException,
                                                                 TransformerFactoryConfigurationError {
        Validate.notNull(aByteArray, "Parameter 'aByteArray' must not be null.");


        // The whole result is held in memory, so input size and output size both cost heap.
        final ByteArrayInputStream bais = new ByteArrayInputStream(aByteArray);
        final Source source = new StreamSource(bais);

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final Result result = new StreamResult(baos);

        // The context class is checked for null only in the overload called here, after the
        // streams are already set up. This overload checks the byte array alone.
        transform(source, result, aContext, aXslResourcePath);

        // The in-memory streams need no closing. The result is a copy of all bytes written so far.
        return baos.toByteArray();
    }


    /**
     * This method is used to convert an XML representation of data using an XSLT file.
     * 
     * @param aXmlSource XML data
     * @param aXmlResult XML resource after the transformation.
     * @throws TransformerException If any error occurs during the transformation.
     * @throws TransformerFactoryConfigurationError If this exception occures during the
     *         transformation.
     */
    public static void transform(final Source aXmlSource, final Result aXmlResult)
                                                                                 throws TransformerException,
                                                                                 TransformerFactoryConfigurationError {
        Validate.notNull(aXmlSource, "Parameter 'aXmlSource' must not be null.");
        Validate.notNull(aXmlResult, "Parameter 'aXmlResult' must not be null.");

        // A new factory is looked up for every call, so a change to the factory configuration
        // takes effect on the next transformation.
        final TransformerFactory transformerFactory = createFactory();

        // Without a stylesheet this is the identity transformation: the source is copied to the
        // result unchanged, for example to serialize a DOM to a stream.
        final Transformer transformer = transformerFactory.newTransformer();
        transformer.transform(aXmlSource, aXmlResult);
    }


    /**
     * This method is used to convert an XML representation of data using an XSLT file
     * loaded from the given URL.
     * 
     * @param aXmlSource XML data
     * @param aXmlResult XML resource after the transformation.
     * @param aXslUrl The URL of the xsl file.
     * @throws TransformerException If any error occurs during the transformation.
     * @throws TransformerFactoryConfigurationError If this exception occures during the
     *         transformation.
     * @throws IOException If the xsl file cannot be read.
     */
    public static void transform(final Source aXmlSource, final Result aXmlResult, final URL aXslUrl)
                                                                                                     throws TransformerException,
                                                                                                     TransformerFactoryConfigurationError,
                                                                                                     IOException {
        Validate.notNull(aXslUrl, "Parameter 'aXslUrl' must not be null.");

        InputStream stream = null;
        try {
            // If opening the stream throws, stream is still null, and the finally block closes
            // nothing.
            stream = aXslUrl.openStream();
            final StreamSource xslSource = new StreamSource(stream);
            transform(aXmlSource, aXmlResult, xslSource);
        } finally {
            // Closing happens after the transformation has finished, whether or not it succeeded.
            IOUtils.closeQuietly(stream);
        }
    }


    /**
     * This method is used to convert an XML representation of data using an XSLT file.
     * 
     * @param aXmlSource XML data
     * @param aXmlResult XML resource after the transformation.
     * @param aContext A class within the jar where there is a xsl file located.
     * @param aXslResourcePath A path to the xsl file therein.
     * @throws TransformerException If any error occurs during the transformation.
     */
    public static void transform(final Source aXmlSource,
                                 final Result aXmlResult,
                                 final Class<?> aContext,
                                 final String aXslResourcePath) throws TransformerException {
        Validate.notNull(aContext, "Parameter 'aContext' must not be null.");
        Validate.notNull(aXslResourcePath, "Parameter 'aXslResourcePath' must not be null.");

        InputStream stream = null;
        try {
            // A resource that does not exist gives null here. The StreamSource is then built over
            // no stream, so the failure only shows up when the transformer reads the stylesheet.
            stream = aContext.getResourceAsStream(aXslResourcePath);
            final Source xslSource = new StreamSource(stream);
            // The stream has to stay open until the transformer has compiled the stylesheet, which
            // is why it is closed only afterwards in finally.
            transform(aXmlSource, aXmlResult, xslSource);
        } finally {
            // closeQuietly ignores a null stream, so a missing resource or an early exception adds
            // no second error on close.
            IOUtils.closeQuietly(stream);
        }
    }


    /**
     * This method is used to convert an XML representation of data using an XSLT file.
     * 
     * @param aXmlSource XML data
     * @param aXmlResult XML resource after the transformation.
     * @param aXslSource An XSL file
     * @throws TransformerException If any error occurs during the transformation.
     * @throws TransformerFactoryConfigurationError If this exception occures during the
     *         transformation.
     * @throws TransformerConfigurationException If any error occurs during the
     *         transformation.
     */
    public static void transform(final Source aXmlSource,
                                 final Result aXmlResult,
                                 final Source aXslSource)
                                                         throws TransformerFactoryConfigurationError,
                                                         TransformerConfigurationException,
                                                         TransformerException {
        Validate.notNull(aXmlSource, "Parameter 'aXmlSource' must not be null.");
        Validate.notNull(aXmlResult, "Parameter 'aXmlResult' must not be null.");
        Validate.notNull(aXslSource, "Parameter 'aXslSource' must not be null.");

        final TransformerFactory transformerFactory = createFactory();

        // The stylesheet is compiled anew on every call, because no Templates object is cached.
        final Transformer transformer = transformerFactory.newTransformer(aXslSource);
        transformer.transform(aXmlSource, aXmlResult);
    }


    /**
     * Creates a new {@link TransformerFactory}
     * 
     * @return Returns the new factory.
     * @throws TransformerFactoryConfigurationError If any error occurs during the
     *         transformation.
     */
    private static TransformerFactory createFactory() throws TransformerFactoryConfigurationError {
        // get the factory
        final TransformerFactory transformerFactory = TransformerFactory.newInstance();

        // log the factory implementation in use
        LOGGER.debug("TransformerFactory: '" + transformerFactory.getClass().getName() + "'");

        // TransformerFactory instances are not guaranteed to be thread-safe. Handing each caller
        // its own factory avoids sharing one between threads.
        return transformerFactory;
    }


}
