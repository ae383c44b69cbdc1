package seeme.io.export.impl;

import seeme.commons.io.SeeMeFileFilter;

public class TIFFExporter extends Generic_JAI_IIO_Exporter {
    
	public static final String ID = "tiff";
	
	public final static String contentType = "image/tiff";
	
    public TIFFExporter(){
        super(
        		ID, // a unique id
        		"TIFF", // the well known format
        		"Tagged Image File Format", // well known description of the format
        		"TIFF", // the internal name for the JAI IIO API
        		SeeMeFileFilter.TIF// the well known file suffix
        		);
    }

    /* *
     * @return <code>"image/tiff"</code> * @see IExporter#getContentType() */
    public String getContentType() {
        return TIFFExporter.contentType;
    }

}
