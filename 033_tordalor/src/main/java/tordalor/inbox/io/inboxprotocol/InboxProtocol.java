/*
 * Names the five message IDs as string constants; each equals the literal ID one message class
 * sets in its constructor.
 */
package tordalor.inbox.io.inboxprotocol;

/**
 * Liste der Nachrichten
 */

public interface InboxProtocol {

	public static final String RECEIVEDATA = "RECEIVEDATA";

	public static final String READYTORECEIVEDATA = "READYTORECEIVEDATA";

	public static final String TRANSFERSTATUS = "TRANSFERSTATUS";

	public static final String REQUESTUSERINFO = "REQUESTUSERINFO";

	public static final String USERINFO = "USERINFO";
}
