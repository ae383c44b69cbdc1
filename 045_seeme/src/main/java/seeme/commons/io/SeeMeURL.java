package seeme.commons.io;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Viele Elemente von SeeME nutzen Pfade, um Dateien zu referenzieren.<br/> Diese Kombination aus
 * absolutem Pfad und einer Repository-Id lässt sich in diesem Container zusammenfassen, der mit den
 * nötigen Methoden geziert ist, um nach außen zu funktionieren.
 */
public class SeeMeURL implements Serializable, Comparable<SeeMeURL> {

	/**
	 * Instances are serialised; changing the fields requires care with this version ID.
	 */
	private static final long serialVersionUID = 8777680650507847629L;

	/**
	 * Jede Instanz des Datentyps SeeMeURL bekommt ab Start einer VM eine wachsende ID nach der alle
	 * Instanzen ordenbar sind.
	 */
	private static final AtomicLong internalIDcounter = new AtomicLong();

	/** Technische ID vom Typ long, damit es mit internalIDcounter korreliert. ohne Setter */
	private final long internalID = internalIDcounter.incrementAndGet();

	/** Pfad der Datei, auf die hin diese URL zeigt. ohne Setter */
	private final String itsAbsolutePath;

	/**
	 * Eindeutiger Name des Repositories, in dem diese URL liegt. Das Repository selbst ist nicht in
	 * der URL enthalten, da zu den Systemprozessen die Konfiguration (z.B.: der aktuell definierten
	 * Repositories) gehört. Aussage dieser URL ist nur, daß sie dieses Repository referenziert.
	 */
	private final String itsRepositoryId;

	/**
	 * Filename zur Datei, die der URL als Vorbild dient. Für den Fall daß diese Datei nicht zum
	 * Standardwerkzeugkasten gehört, sondern eigens entwickelt wurde, muß deren Pfadinformation hier
	 * ebenfalls untergebracht werden. Dies ist aber kein zwingend notwendiges Feld. Wenn der Wert
	 * null ist, dann geht die Untersuchung der Struktur von der internen Datei aus, was aber mit
	 * Darstellungsproblemen einhergeht, weil diese Datei meist keine komplette Datenstruktur bietet,
	 * wie die normalen Standards.
	 */
	private File itsTemplateFile;

	public static SeeMeURL newInstance(String aAbsolutePath, String aRepositoryId) {
		return new SeeMeURL(aAbsolutePath, aRepositoryId, null);
	}

	public static SeeMeURL newInstance(String aAbsolutePath, String aRepositoryId, File aTemplate) {
		return new SeeMeURL(aAbsolutePath, aRepositoryId, aTemplate);
	}

	private SeeMeURL(String aAbsolutePath, String aRepositoryId, File aFile) {
		Validate.isTrue(StringUtils.isNotBlank(aAbsolutePath), "Parameter 'aAbsolutePath' must not be blank.");
		// The repository ID may be empty, but not null; compareTo relies on it being non-null.
		Validate.notNull(aRepositoryId, "Parameter 'aRepositoryId' must not be null.");

		itsAbsolutePath = aAbsolutePath;
		itsRepositoryId = aRepositoryId;
		itsTemplateFile = aFile;
	}

	/** Pfad der Datei, auf die hin diese URL zeigt. */
	public String getAbsolutePath() {
		return itsAbsolutePath;
	}

	/**
	 * Eindeutiger Name des Repositories, in dem diese URL liegt. Das Repository selbst ist nicht in
	 * der URL enthalten, da zu den Systemprozessen die Konfiguration (z.B.: der aktuell definierten
	 * Repositories) gehört. Aussage dieser URL ist nur, daß sie dieses Repository referenziert.
	 */
	public String getRepositoryId() {
		return itsRepositoryId;
	}

	/**
	 * Filename zur Datei, die der URL als Vorbild dient. Für den Fall daß diese Datei nicht zum
	 * Standardwerkzeugkasten gehört, sondern eigens entwickelt wurde, muß deren Pfadinformation hier
	 * ebenfalls untergebracht werden. Dies ist aber kein zwingend notwendiges Feld. Wenn der Wert
	 * null ist, dann geht die Untersuchung der Struktur von der internen Datei aus, was aber mit
	 * Darstellungsproblemen einhergeht, weil diese Datei meist keine komplette Datenstruktur bietet,
	 * wie die normalen Standards.
	 * 
	 * @return Template-File
	 */
	public File getTemplateFile() {
		return itsTemplateFile;
	}

	/**
	 * Filename zur Datei, die der URL als Vorbild dient. Für den Fall daß diese Datei nicht zum
	 * Standardwerkzeugkasten gehört, sondern eigens entwickelt wurde, muß deren Pfadinformation hier
	 * ebenfalls untergebracht werden. Dies ist aber kein zwingend notwendiges Feld. Wenn der Wert
	 * null ist, dann geht die Untersuchung der Struktur von der internen Datei aus, was aber mit
	 * Darstellungsproblemen einhergeht, weil diese Datei meist keine komplette Datenstruktur bietet,
	 * wie die normalen Standards.
	 * 
	 * @param aFile Template-File
	 */
	public void setTemplateFile(File aFile) {
		this.itsTemplateFile = aFile;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SeeMeURL(");
		sb.append(internalID);
		sb.append(") [");
		sb.append(itsAbsolutePath);
		sb.append("@");
		sb.append(itsRepositoryId);
		if (itsTemplateFile != null) {
			try {
				sb.append(" templateFile='" + itsTemplateFile + "'");
			} catch (Throwable e) {
				// ignorieren
			}
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean equals(Object aObj) {
		// Equality uses only path and repository, so the template file is ignored. This stays
		// consistent with hashCode and compareTo.
		if (!(aObj instanceof SeeMeURL)) {
			return false;
		}
		SeeMeURL that = (SeeMeURL) aObj;
		return new EqualsBuilder().append(this.itsAbsolutePath, that.itsAbsolutePath).append(
				this.itsRepositoryId, that.itsRepositoryId).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(itsAbsolutePath).append(itsRepositoryId).toHashCode();
	}

	@Override
	public int compareTo(SeeMeURL aOther) {
		int ret;
		// Ordering is by repository first, then by path, both using case-sensitive String order.
		ret = this.itsRepositoryId.compareTo(aOther.itsRepositoryId);
		if (ret != 0) {
			return ret;
		}
		ret = this.itsAbsolutePath.compareTo(aOther.itsAbsolutePath);
		if (ret != 0) {
			return ret;
		}
		return 0;
	}
}
