package seeme.commons.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugIn;

/**
 * FileFilter fuer eine Dateiendung. Die Endung darf die Wildcards ? und * enthalten.
 */
public class SeeMeFileFilter extends FileFilter 
{
	/** SeeME Composite Model File */
	public static final SeeMeFileFilter CME = new SeeMeFileFilter("cme");
	
	/** SeeME Composite Model Painter File */
	public static final SeeMeFileFilter CMP = new SeeMeFileFilter("cmp");
	
	/** SeeME Composite Model Reduced File */
	public static final SeeMeFileFilter CMR = new SeeMeFileFilter("cmr");

	/** alle ausfuehrbaren Dateien */
	public static final SeeMeFileFilter EXE = new SeeMeFileFilter("exe");

	/** GIF-Grafik */
	public static final SeeMeFileFilter GIF = new SeeMeFileFilter("gif");

    /** Scalable Vector Graphic */
    public static final SeeMeFileFilter SVG = new SeeMeFileFilter("svg");

    /** Portable Network Graphic */
    public static final SeeMeFileFilter PNG = new SeeMeFileFilter("png");

	/** PostScript */
	public static final SeeMeFileFilter EPS = new SeeMeFileFilter("eps");

	/** TIF-Grafik */
	public static final SeeMeFileFilter TIF = new SeeMeFileFilter("tif");

	/** SeeME Composite Model File als XML-Äquivalent */
    public static final SeeMeFileFilter CME_XML = new SeeMeFileFilter("cme.xml");

    /** JPG-Grafik */
    public static final SeeMeFileFilter JPG = new SeeMeFileFilter("jpg");

    /** Statistiken */
    public static final SeeMeFileFilter SOM = new SeeMeFileFilter("som");

    /** Missing-Utilities */
    public static final SeeMeFileFilter PRN = new SeeMeFileFilter("prn");
    
    /** Perl-Templates */
    public static final SeeMeFileFilter PL = new SeeMeFileFilter("pl");
    
    public static final SeeMeFileFilter UTS = new SeeMeFileFilter("uts");
	
	private final String itsExtension;
	private final String itsDescription;

	public SeeMeFileFilter(String ext) {
		// The extension is stored lower-case, while the resource key uses the upper-case form,
		// e.g. "FileFilterCME".
		itsExtension = ext.toLowerCase();
		if (SeeMeResourceGrabber.hasValue("FileFilter" + itsExtension.toUpperCase())) {
		    itsDescription = SeeMeResourceGrabber.getText("FileFilter" + itsExtension.toUpperCase());
		} else {
		    itsDescription = SeeMeResourceGrabber.getText("FileFilter_DUMMY", itsExtension.toUpperCase());
		}
	}
	
    /**
     * The plug-in class selects the resource bundle, and the description falls back to the shared
     * dummy text when the key is missing.
     */
    public SeeMeFileFilter(Class<? extends PlugIn> id, String ext) {
        itsExtension = ext.toLowerCase();
        if (SeeMeResourceGrabber.hasValue(id, "FileFilter" + itsExtension.toUpperCase())) {
            itsDescription = SeeMeResourceGrabber.getText(id, "FileFilter" + itsExtension.toUpperCase());
        } else {
            itsDescription = SeeMeResourceGrabber.getText("FileFilter_DUMMY", itsExtension.toUpperCase());
        }
    }

    /**
     * Wenn der Dateiname ohne Endung angegeben ist, dann wird die Endung gemaess des
     * Filters ergaenzt. Das ist natürlich nur sinnvoll, wenn der Dateifilter keine Wildcards
     * enthält. 
     * 
     * @param aNameOrig
     * @return 
     */
    public String complete(String aNameOrig) {
		if (containsWildcards(itsExtension)) {
			return aNameOrig;
		}
		String name = aNameOrig;
		// A name like "bild.CME" already counts as complete because case is ignored; any other
		// dot-suffix is extended, e.g. "a.txt" becomes "a.txt.cme".
		if (!name.toLowerCase().endsWith("." + itsExtension.toLowerCase())) {
			// wir haben noch keine Endung -> wir geben also eine Endung mit
			name = name.concat("." + itsExtension);
		}
		return name;
	}
	
    private boolean containsWildcards(String anExtension) {
		return anExtension.contains("?") || anExtension.contains("*");
	}
    
	/**
	 * the filter contains wildcards.
	 * 
	 * @return true if there are wildcards for ? (a single character) or * (several characters)
	 */
	public boolean containsWildcards() {
		return containsWildcards(itsExtension);
	}
	
	public String getExtension() {
		return itsExtension;
	}
	
	@Override
	public boolean accept(File f) {

		String rex = itsExtension;
        
		// Directories are always accepted so that the file chooser can navigate.
		if (f.isDirectory()) {
			return true;
		}

		// Besteht die Endung nur aus einem Stern, nehmen wir einfach alles
		if ("*".equals(rex)) {
			return true;
		}

		// Wildcard ? ersetzen wir durch ein . 
		rex = rex.replaceAll("\\?", ".");
		// wir ersetzen also den Stern durch "Punkt Stern"
		rex = rex.replaceAll("\\*", ".*");
		// wir brauchen Anfangsteil "..." und Endeteil "...", da wir matches() verwenden
		rex = "^.*\\." + rex + "$";
		// The full path is matched in lower case, which is why the extension is stored lower-case.
		String name = f.getAbsolutePath().toLowerCase();
		return (name.matches(rex)); 
	}

    @Override
    public int hashCode() {
        // Reflection covers both fields, so filters with the same extension but different
        // descriptions are not equal.
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
	@Override
	public String getDescription() { return itsDescription; }
}
