/*
 * Holds one inbox entry as a plain bean: each getter returns what its setter last stored, and
 * every field is null until it is set. Nothing checks that the repository ID matches the sender
 * and ID fields.
 */
package tordalor.inbox.io;

/**
 * Ein Eintrag im InboxRepository: die Daten einer Sendung mit Sender,
 * Datentyp und Zeitstempel-ID; die Repository-ID ist "Sender:ID".
 */
public class InboxTransferObject {

	private String repositoryID;

	private String id;

	private String sender;

	private String dataType;

	/**
	 * getData returns this same array rather than a copy, so a caller that changes it changes the
	 * entry.
	 */
	private byte[] data;

	public String getRepositoryID() {
		return repositoryID;
	}

	public void setRepositoryID(final String repositoryID) {
		this.repositoryID = repositoryID;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(final String sender) {
		this.sender = sender;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(final String dataType) {
		this.dataType = dataType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}
}
