package seeme.io.export.impl;

import org.apache.commons.collections.Predicate;

/** {@link Predicate} that can evaluate all exporter specialized from {@link Generic_JAI_IIO_Exporter} if JAI IIO is available for
 *  the specified format.
 *  
 */

public class AvailableByJAI_IIOPredicate implements Predicate {
    /**
     * Null until setFormat is called; a non-null value overrides the format of every evaluated
     * exporter.
     */
    private String itsFormat;

    /** Set the format that this {@link Predicate}<br>
     * should test if JAI IIO exports of the format isAvailable.
     * If no format is set, the format of the evaluated exporter is used.
     * @param aFormat a String that represents the format.
     */
    public void setFormat(final String aFormat) {
        this.itsFormat = aFormat;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
     */
    public boolean evaluate(final Object aObject) {
        // Any object that is not a Generic_JAI_IIO_Exporter fails here with a ClassCastException.
        return this.evaluate((Generic_JAI_IIO_Exporter) aObject);
    }

    /** @param aExporter
     * @return <code>true</code> if JAI IIO is available for the format. */
    private boolean evaluate(final Generic_JAI_IIO_Exporter aExporter) {
        final String format;
        
        if (this.itsFormat!=null) {
            format = this.itsFormat;
        } else {
            format = aExporter.getFormat();
        }
        // The format is upper-cased before the lookup, so "jpg" and "JPG" give the same answer.
        final boolean ret = ExporterUtils.isFormatAvailableByJAI_IIO( format );
        return ret;
    }

}
