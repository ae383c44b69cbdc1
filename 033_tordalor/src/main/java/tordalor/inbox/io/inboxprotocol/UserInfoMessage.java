/*
 * Carries a ReceiverInfo as a serialized object rather than string arguments: writeArgs writes the
 * field, readArgs reads it back through a stream limited to java., javax. and tordalor. classes,
 * and execute passes it to the UI controller and stops the handler.
 */
package tordalor.inbox.io.inboxprotocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import tordalor.inbox.gui.UIController;
import tordalor.inbox.io.BasicRemoteMessage;
import tordalor.inbox.io.BasicRemoteMessageHandler;
import tordalor.inbox.io.ReceiverInfo;

/**
 * Diese Nachricht beinhaltet Informationen über den Sender (Username, Avatar)
 */

public class UserInfoMessage extends BasicRemoteMessage {
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(UserInfoMessage.class);

	private ReceiverInfo info;

	private BasicRemoteMessageHandler myHandler;

	public UserInfoMessage() {
		setID("USERINFO");
	}

	public UserInfoMessage(BasicRemoteMessageHandler handler) {
		this();
		this.myHandler = handler;
	}

	@Override
	public boolean readArgs(InputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Called once per class descriptor in the stream, so nested field and
					// superclass types are checked too.
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Klasse nicht erlaubt");
					}
					return super.resolveClass(desc);
				}
			};
			info = (ReceiverInfo) ois.readObject();
		} catch (IOException e) {
			// A rejected class arrives as InvalidClassException, an IOException, so it is logged
			// and reported as false here.
			LOGGER.error(e, e);
			return false;
		} catch (ClassNotFoundException e) {
			LOGGER.error(e, e);
			return false;
		}
		return true;
	}

	private static boolean isAcceptedClass(String name) {
		int i = 0;
		// Skips one '[' per array dimension: "[I" has no 'L' next and passes as a primitive array,
		// while "[Ljava.lang.String;" is judged by "java.lang.String;".
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') {
				return true;
			}
			name = name.substring(i + 1);
		}
		return name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("tordalor.");
	}

	@Override
	public boolean writeArgs(OutputStream out) {
		try {
			// A new ObjectOutputStream writes its own header, matching the new ObjectInputStream
			// opened in readArgs.
			new ObjectOutputStream(out).writeObject(info);
		} catch (IOException e) {
			LOGGER.error(e, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() throws Exception {
		UIController.getInstance().updateUserInfo(info);
		myHandler.pleaseStop();
		return true;
	}

	@Override
	public BasicRemoteMessage newCopy() {
		return new UserInfoMessage(myHandler);
	}

	public void setInfo(ReceiverInfo info) {
		this.info = info;
	}

	public ReceiverInfo getInfo() {
		return info;
	}

	public void addArg(ReceiverInfo info) {
		setInfo(info);
	}
}
