package tordalor.inbox.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import tordalor.inbox.gui.ConnectionInfoFrame;
import tordalor.inbox.io.inboxprotocol.ReceiveDataMessage;
import tordalor.inbox.io.inboxprotocol.RequestUserInfoMessage;
import tordalor.inbox.io.inboxprotocol.UserInfoMessage;

/**
 * Manages outgoing inbox connections and a shared pool of connection threads; connections, remote,
 * connected and currentMessageHandler are static, so every instance shares them and the last
 * socket opened overwrites remote.
 */
public class ConnectionManager extends Thread {

	private static final Logger LOGGER = Logger
			.getLogger(ConnectionManager.class);

	/**
	 * Schalter, der anzeigt, ob eine Verbindung besteht.
	 **/
	public static boolean connected;

	/**
	 * Remoteadresse des momentanen Gegenstellenprozesses.
	 **/
	private static String myRemoteAdresse;

	/**
	 * Benutzername.
	 **/
	public String username;

	/**
	 * Paßwort des gegenwärtigen Benutzers.
	 **/
	public String password;

	/**
	 * Gegenstellensocket.
	 **/
	public static Socket remote;

	/**
	 * aktueller statischer Nachrichtenhandler.
	 **/
	private static BasicRemoteMessageHandler currentMessageHandler;

	/**
	 * currently choosen port to transfer files.
	 **/
	private int transferPort;

	/**
	 * current directory (client side).
	 **/
	public String currentdir;

	/**
	 * current file (client side).
	 **/
	public String currentfile;

	/**
	 * thread that is responsible for accepting new connections (server).
	 */
	public ConnectionListener activeConnectionListener;

	/**
	 * current port for listener-connection.
	 */
	public static int listeningPort = 4000;

	/**
	 * server side threadgroup.
	 */
	ThreadGroup threadGroup;

	/**
	 * object will serve (or not) requests.
	 **/
	private boolean pleasestop = false;

	/**
	 * listening state indicator.
	 */
	private boolean listeningActive = false;

	/**
	 * toplimit for incoming connections.
	 **/
	public int maxConnections;

	/**
	 * level 2 (TCP) connections.
	 **/
	private static Vector connections;

	/**
	 * Avatar des Versenders.
	 */
	private ImageIcon receiverAvatar;

	/**
	 * Adresse des Imageicons für das Senderverzeichnis.
	 */
	private String avatarLocation;

	/**
	 * Default constructor.
	 */
	public ConnectionManager() {
		// This constructor leaves connections unset if no instance was built with a limit yet, and
		// maxConnections stays 0, so addConnection would reject every request.
		ConnectionManager.connected = false;
	}

	/**
	 * Konstruktor mit Verbindungslimit.
	 * 
	 * @param maxConnections Verbindungslimit.
	 */
	public ConnectionManager(final int maxConnections) {
		super("ConnectionManager");
		setDaemon(true);
		this.maxConnections = maxConnections;
		// The pool is static, so building a second manager replaces the list that earlier
		// instances and their run loops still use.
		ConnectionManager.connections = new Vector(maxConnections);
		ConnectionManager.connected = false;
	}

	/**
	 * Sendet eine Datenankündigung (Sender, Datentyp, Beschreibung)
	 * an den Remote-Inbox-Prozeß.
	 * 
	 * @param remoteAdresse Remoteadresse des Empfängers.
	 * @param port Port des Empfangsverzeichnisses.
	 * @param sendername Name des Senders.
	 * @param datatype Datentyp.
	 * @param description Datenbeschreibung.
	 * @param data zu verschickende Daten.
	 * @throws IOException IO-Fehler.
	 */
	public void sendInboxData(final String remoteAdresse,
			final int port,
			final String sendername,
			final String datatype,
			final String description,
			final byte[] data)
			throws IOException {
		
		// A null address throws a NullPointerException here; only the empty string is turned into
		// a message window.
		if (remoteAdresse.equals("")) {
			
			final String errtext = "Keine Remoteaddresse angegeben.";
			final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
			cif.setVisible(true);
			
		} else {
			
			try {
				
				// The socket is stored in the static remote field, so closeConnection always
				// closes the most recent one opened by any of the three send methods.
				remote = new Socket(remoteAdresse, port);
				// The one second read timeout applies to every read on this socket, including
				// reads by the connection thread that addConnection starts.
				remote.setSoTimeout(1000);
				
				final InboxProtocolHandler iph = new InboxProtocolHandler();
				
				try {
					
					// If taking the streams fails, the handler keeps no streams and the send below
					// still runs with it.
					iph.setStreams(remote.getInputStream(),
							remote.getOutputStream());
					
				} catch (IOException ioe) {
					
					LOGGER.debug("ConnectionManager-sendData: Streams der "
							+ "Socket nicht übernommen.");
					
				}
				
				// The return value is ignored, so when the pool is full the socket gets closed and
				// the send below then writes to a closed socket, which ends in the catch block.
				this.addConnection(remote, iph);
				
				final ReceiveDataMessage rdm =
					new ReceiveDataMessage(iph);
				
				rdm.addArg(sendername);
				rdm.addArg(datatype);
				rdm.addArg(description);
				
				// The message goes through iph, not through the copy that addConnection handed to
				// the Connection thread; both wrap the same socket streams.
				iph.sendMsg(rdm);
				
			} catch (IOException ioe) {
				
				final String errtext = "Kann Verbindung zu "
					+ remoteAdresse + " nicht herstellen.";
				
				LOGGER.debug(ioe);
				
				final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
				cif.setVisible(true);
				
			}
		}
	}

	/**
	 * Send user Data.
	 * 
	 * @param remoteAdresse Remoteadresse des Empfängers.
	 * @param port Port des Empfangsverzeichnisses.
	 * @param receiverInfo Informationsobjekt.
	 * @throws IOException IO-Fehler.
	 */
	public void sendUserInfo(final String remoteAdresse,
			final int port,
			final ReceiverInfo receiverInfo)
			throws IOException {
		
		if (remoteAdresse.equals("")) {
			
			final String errtext = "Keine Remoteaddresse angegeben.";
			final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
			cif.setVisible(true);
			
		} else {
			
			try {
				
				remote = new Socket(remoteAdresse, port);
				remote.setSoTimeout(1000);
				
				final InboxProtocolHandler iph = new InboxProtocolHandler();
				
				try {
					
					iph.setStreams(remote.getInputStream(),
							remote.getOutputStream());
					
				} catch (IOException ioe) {
					
					LOGGER.debug("ConnectionManager-sendData: Streams der "
							+ "Socket nicht übernommen.");
					
				}
				
				// Unlike sendInboxData, the send here uses the handler of the pooled connection
				// and only runs when the pool accepted it.
				final Connection currentConnection =
					this.addConnection(remote, iph);
				
				/* null, wenn die Verbindung abgewiesen wurde */
				if (currentConnection != null) {
					final UserInfoMessage infomsg = new UserInfoMessage();
					infomsg.setInfo(receiverInfo);
					currentConnection.getHandler().sendMsg(infomsg);
					// The connection is asked to stop right after the info message, so this
					// exchange is one-way.
					currentConnection.pleaseStop();
				}
				
			} catch (IOException ioe) {
				
				final String errtext =
					"Kann Verbindung zu " + remoteAdresse + " nicht herstellen.";
				
				LOGGER.debug(ioe);
				
				final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
				cif.setVisible(true);
				
			}
		}
	}

	/**
	 * Verschickt eine Anfrage nach persoenlichen Daten.
	 * 
	 * @param remoteAdresse Remoteadresse.
	 * @param port Port.
	 * @throws IOException IO-Fehler.
	 */
	public void sendHandshakeRequest(final String remoteAdresse, final int port)
			throws IOException {
		
		if (remoteAdresse.equals("")) {
			
			final String errtext = "Keine Remoteaddresse angegeben.";
			final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
			cif.setVisible(true);
			
		} else {
			
			try {
				
				remote = new Socket(remoteAdresse, port);
				remote.setSoTimeout(1000);
				
				final InboxProtocolHandler iph = new InboxProtocolHandler();
				
				try {
					
					iph.setStreams(remote.getInputStream(),
							remote.getOutputStream());
					
				} catch (IOException ioe) {
					
					LOGGER.debug("ConnectionManager-sendData: Streams der "
							+ "Socket nicht übernommen.");
					
				}
				
				// As in sendInboxData, a rejected connection still leads to a send on the closed
				// socket.
				this.addConnection(remote, iph);
				
				final RequestUserInfoMessage hsrm =
					new RequestUserInfoMessage();
				
				iph.sendMsg(hsrm);
				
			} catch (IOException ioe) {
				
				final String errtext =
					"Kann Verbindung zu " + remoteAdresse + " nicht herstellen.";
				
				LOGGER.debug(ioe);
				
				final ConnectionInfoFrame cif = new ConnectionInfoFrame(errtext);
				cif.setVisible(true);
				
			}
		}
	}

	/**
	 * Closes current connection without remote notification.
	 **/
	public static void closeConnection() {
		
		try {
			
			// Throws a NullPointerException, logged below, if no socket was opened yet; connected
			// is reset and the message shows in any case.
			remote.close();
			
		} catch (Exception e) {
			
			LOGGER.error(e, e);
			
		}
		ConnectionManager.connected = false;
		final ConnectionInfoFrame cif = new ConnectionInfoFrame(
				"Verbindung beendet.");
		
		cif.setVisible(true);
		
	}

	/**
	 * stops message (s) handling process(es).
	 **/
	public static void please_Stop() {
		
		// Nothing in this class assigns currentMessageHandler, so unless it is set elsewhere this
		// method does nothing, not even closing the connection.
		if (ConnectionManager.currentMessageHandler != null) {
			
			ConnectionManager.currentMessageHandler.pleaseStop();
			
			try {
				
				// Waits for the handler thread to end before the socket is closed, so it is not
				// cut off mid-message; an interrupt skips the wait.
				ConnectionManager.currentMessageHandler.join();
				
			} catch (InterruptedException ire) {
				
				/* */
				
			}
			ConnectionManager.closeConnection();
			
		}
		
	}

	/**
	 * Einen Port auswählen, in den die Datenübertragung
	 * erfolgen soll.
	 *
	 * @param port Transferport.
	 **/
	public void setCurrentTransferPort(final int port) {
		this.transferPort = port;
	}

	/**
	 * Neues Connectionobjekt (Level2 - server-side) mit
	 * übergebenem Socket in Connectionspool aufnehmen, wenn keine
	 * Restriktion gilt.
	 *
	 * @param s Socket
	 * @param handler BasicRemoteMessageHandler object
	 * @return  Ergebnis des Aufrufes.
	 **/
	public synchronized Connection addConnection(final Socket s,
			final BasicRemoteMessageHandler handler) {
		
		Connection c = null;
		// The limit counts every pooled Connection, including ones that died but were not yet
		// removed by run, which only cleans up after notify.
		if (ConnectionManager.connections.size() >= this.maxConnections) {
			
			try {
				
				LOGGER.debug("Verbindunganforderung zurückgewiesen:");
				LOGGER.debug(
						"Der Empfänger hat seine maximale Verbindungskapazität "
						+ "erreicht.");
				LOGGER.debug("Bitte Versuchen Sie es später noch einmal.");
				// The rejected socket is closed here, so the caller must not use it; null is
				// returned to signal this.
				s.close();
				
			} catch (IOException e) {
				
				/* */
				
			}
			
		} else {
			
			// Each Connection gets its own handler copy over the same streams, so the handler
			// passed in can be reused as a template.
			c = new Connection(s, handler.newCopy());
			
			c.setConnectionManager(this);
			ConnectionManager.connections.add(c);
			c.start();
			
		}
		return c;
		
	}

	/**
	 * Übernehmen einer existenten Connection, wenn keine
	 * Restriktion gilt.
	 *
	 * @param c Connectionobjekt
	 **/
	public synchronized void addConnection(final Connection c) {
		
		// A rejected Connection is neither closed nor started here; the caller keeps ownership of
		// it.
		if (ConnectionManager.connections.size() >= this.maxConnections) {
			
			LOGGER.debug("Verbindunganforderung zurückgewiesen:");
			LOGGER.debug("Der Empfänger hat seine maximale Verbindungskapazität "
					+ "erreicht.");
			LOGGER.debug("Bitte Versuchen Sie es später noch einmal.");
			
		} else {
			
			c.setConnectionManager(this);
			ConnectionManager.connections.add(c);
			c.start();
			
		}
	}

	/**
	 * Thread aufwecken, damit dieser beendet wird.
	 **/
	public synchronized void endConnection() {
		// Wakes run so it removes dead Connection threads from the pool, freeing slots.
		this.notify();
	}

	/**
	 * beantragtem ConnectionManager ein neues MaxConnections-Limit
	 * setzen.
	 *
	 * @param maxConnections Verbindungslimit.
	 **/
	public synchronized void setMaxConnections(final int maxConnections) {
		this.maxConnections = maxConnections;
	}

	/**
	 * Einer Verbindung ein Timeoutintervall setzen.
	 *
	 * @param conn_nr Connection number.
	 * @param millisecs Time in milliseconds.
	 *
	 * @throws SocketException
	 *             -- wenn Socket geschlossen wurde.
	 **/
	public synchronized void setConnectionTimeout(final int conn_nr,
			final int millisecs) throws SocketException {
		
		// conn_nr counts from 1: number 1 is element 0. Numbers outside 1 to size throw
		// ArrayIndexOutOfBoundsException.
		final Connection conn = (Connection) ConnectionManager.connections
				.elementAt(conn_nr - 1);
		
		// Indices move when run removes dead entries, so a number may point at another connection
		// afterwards.
		conn.remoteSocket.setSoTimeout(millisecs);
		
	}

	/**
	 * Beendet eine bestimmte (Level2 - TCP) Verbindung mittels
	 * remoteSocket.close() Achtung: es erfolgt keine Benachrichtigung
	 * der Gegenstelle.
	 *
	 * @param conn_nr Nummer der (TCP) Verbindung
	 * @throws IOException IO-Fehler.
	 **/
	public synchronized void killConnection(final int conn_nr)
			throws IOException {
		
		final Connection conn = (Connection) ConnectionManager.connections
				.elementAt(conn_nr - 1);
		
		conn.remoteSocket.close();
		
	}

	/**
	 * Main mainloop of this thread.
	 **/
	@Override
	public void run() {
		int i;
		boolean deadfound;
		Connection c;
		while (!this.pleasestop) {
			
			// The scan restarts after each removal because remove(i) shifts later elements down
			// and the index would skip one.
			while (true) { /* Check nach toten Threads */
				
				deadfound = false;
				for (i = 0; i < ConnectionManager.connections.size(); 
				i++) {
					
					c = (Connection) ConnectionManager.connections
							.elementAt(i);
					
					if (c.isAlive() == false) {
						
						deadfound = true;
						// The loop iterates the Vector without holding this lock, while the
						// synchronized addConnection calls may change it at the same time.
						ConnectionManager.connections.remove(i);
						
						break;
						
					}
				}
				if (!deadfound) {
					
					break;
					
				}
			}
			
			/* warte solange, bis dieser Thread mittels notify() geweckt wird */
			try {
				
				synchronized (this) {
					
					// A notify that comes before this wait is lost, and the thread then sleeps
					// until the next one.
					this.wait();
					
				}
				
			} catch (InterruptedException e) {
				
				/* weiter gehts... */
				
			}
			
			
		}
		
	}

	/**
	 * ConnectionManager-pleasestop initialisieren.
	 **/
	public synchronized void pleaseStop() {
		this.pleasestop = true;
		// Wakes the wait in run so the loop sees the flag and ends.
		this.notify();
	}

	/**
	 * Verbindung anhand ihrer Streams finden.
	 *
	 * @param in InputStream
	 * @param out OutputStream
	 *
	 * @return Connection zu den Streams
	 * @throws IOException IO-Fehler.
	 **/
	public synchronized Connection getConnection(final InputStream in,
			final OutputStream out) throws IOException {
		
		final Enumeration conns = ConnectionManager.connections
				.elements();
		
		Connection conn;
		
		Connection connection = null;
		while (conns.hasMoreElements()) {
			
			conn = (Connection) conns.nextElement();
			
			// Matches by stream identity, which only works if the stored streams are the same
			// objects the socket returns; returns null when none matches.
			if ((conn.getInputStream().equals(in))
				&& (conn.getOutputStream().equals(out))) {
					
				connection = conn;
				break;
				
			}
		}
		return connection;
	}

	/**
	 * Connection anhand übergebenem Socket objekt holen.
	 *
	 * @param socket Socket
	 * @return Connection wenn diese bekannt ist.
	 **/
	public synchronized Connection getConnection(final Socket socket) {
		
		Connection con = null;
		try {
			
			con = getConnection(socket.getInputStream(),
					socket.getOutputStream());
			
		} catch (IOException ioe) {
			
			LOGGER.error(ioe, ioe);
			
		}
		return con;
	}

	/**
	 * Startet das Empfangen von Sendebegehren.
	 *
	 * @param port Port.
	 * @throws IOException IO-Fehler.
	 */
	public void openServingInboxSocket(final int port) throws IOException {
		
		// threadGroup is never assigned in this class, so it is null here unless set from
		// elsewhere in the package.
		this.activeConnectionListener = new ConnectionListener(
				this.threadGroup, port, new InboxProtocolHandler());
		
		LOGGER.debug("Öffne InboxServersocket auf Port:" + port);
		
		this.activeConnectionListener.setConnectionManager(this);
		this.activeConnectionListener.start();
		this.setListeningActive(true);
	}

	/**
	 * Beendet das Empfangen von Sendebegehren.
	 */
	public void closeServingInboxSocket() {
		
		if (this.activeConnectionListener == null) {
			this.setListeningActive(false); /* Konsistenzprüfung */
		} else {
			this.activeConnectionListener.pleaseStop();
			this.activeConnectionListener = null;
			this.setListeningActive(false);
			// Logs the static listeningPort, not the port passed to openServingInboxSocket, so the
			// two can differ.
			LOGGER.debug("InboxServerSocket auf Port:" + listeningPort
					+ " entfernt.");
		}
	}

	/**
	 * Server lauscht.
	 * @return boolean listening
	 */
	public boolean isListeningActive() {
		return listeningActive;
	}

	/**
	 * Server lauscht.
	 * @param listeningActive boolean
	 */
	public void setListeningActive(final boolean listeningActive) {
		this.listeningActive = listeningActive;
	}

	/**
	 * Setzt den Empfänger-Avatar.
	 * @param receiverAvatar Avatar
	 */
	public void setReceiverAvatar(final ImageIcon receiverAvatar) {
		this.receiverAvatar = receiverAvatar;
	}

	/**
	 * Liefert den Avatar des Empfängers.
	 * @return ImageIcon
	 */
	public ImageIcon getReceiverAvatar() {
		return receiverAvatar;
	}

	/**
	 * Setzt den Dateinamen des Avatars.
	 * @param avatarLocation - Avatar
	 */
	public void setAvatarLocation(final String avatarLocation) {
		this.avatarLocation = avatarLocation;
	}

	/**
	 * Liefert den Dateinamen des Avatars.
	 * @return Datei - String
	 */
	public String getAvatarLocation() {
		return avatarLocation;
	}

	/**
	 * Liefert den lokalen Username.
	 * @return Username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Setzt ein Username.
	 * @param username - Username
	 */
	public void setUsername(final String username) {
		this.username = username;
	}

	/**
	 * Setzt die Remoteadresse.
	 * @param myRemoteAdresse - Adresse.
	 */
	public static void setMyRemoteAdresse(final String myRemoteAdresse) {
		ConnectionManager.myRemoteAdresse = myRemoteAdresse;
	}

	/**
	 * Holt die Remoteadresse.
	 * @return Adresse
	 */
	public static String getMyRemoteAdresse() {
		return myRemoteAdresse;
	}

}
