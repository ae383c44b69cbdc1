/*
 * Lets a second start of the program hand its arguments to one that is already running, over a TCP
 * socket on 127.0.0.1. checkRunningInstance is the entry point: it first tries to connect as a
 * client and sends the arguments, and if nothing answers it starts this thread as the server
 * instead. The server loop accepts one connection at a time, reads a single serialized String
 * array and passes it to the controller's start-argument processing. It then restores and raises
 * the main frame.
 */
package seeme.io;

import java.awt.Frame;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;

/**
 * This thread opens a ServerSocket on Port "PORT".
 * A first call of SeeMe! opens this port and waits for connections.
 * A second call connects to it and passes its arguments.
 */
public class FindRunningInstanceServerThread extends Thread
{
	
	private static final Logger LOGGER = Logger.getLogger(FindRunningInstanceServerThread.class);
	public static final int PORT = 13478;
	private final ServerSocket socket;

	/**
	 * Private, so instances are only made by checkRunningInstance, which catches the IOException
	 * thrown when the port cannot be bound.
	 */
	private FindRunningInstanceServerThread() throws IOException
	{
		// only on loopback: the arguments come from a second start on this machine
		socket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		// A daemon thread, so the endless accept loop does not keep the JVM alive.
		setDaemon(true);
		setName(FindRunningInstanceServerThread.class.getName() + " (port=" + PORT + ")");
	}
	
	@Override
	public void run()
	{
		while (true)
		{
			try
			{
				Socket clientSock = socket.accept();
				// Compares the peer's address with the local end's address; a connection that does
				// not match is closed without reading anything from it.
				if (!(clientSock.getInetAddress().getHostAddress().equals(clientSock.getLocalAddress().getHostAddress())))
				{
					LOGGER.warn("Not a local address. connection termination");
					clientSock.close();
				}
				else
				{
					LOGGER.debug("connection accepted.");
					// Overriding resolveClass limits deserialization to String and String[]. Any
					// other class named in the stream raises InvalidClassException before that
					// class is loaded.
					ObjectInputStream in = new ObjectInputStream(clientSock.getInputStream())
					{
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
						{
							String name = desc.getName();
							if (!String[].class.getName().equals(name) && !String.class.getName().equals(name))
								throw new InvalidClassException(name, "unexpected class");
							return super.resolveClass(desc);
						}
					};
					try
					{
						// Exactly one object is read per connection, so a client sends a single
						// String[] and then closes.
						Object o = in.readObject();				
						if(o instanceof String[])
						{
							String[] args = (String[])o;
							LOGGER.debug("received arguments from port: "+Arrays.toString(args));
							// The arguments go to the controller first, and only then is the frame
							// restored from a minimized state and raised.
							SeeMeContextFactory.getContext().getSeeMeController().processStartArguments(args);
							SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setState( Frame.NORMAL );
							SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
						}
						else
							LOGGER.warn("Falsche Parameter an laufende Instanz übergeben: "+o);
					} catch (ClassNotFoundException | InvalidClassException e)
					{
						// A rejected class is only logged; the streams are still closed below and
						// the loop goes on to the next connection.
						LOGGER.warn(e, e);
					}
					
					in.close();
					clientSock.close();
				}
			}
			catch (IOException ioe)
			{
				LOGGER.warn(ioe, ioe);
				// only a closed server socket ends the thread; a client that sent something
				// unreadable does not keep later starts from handing over their files
				if (socket.isClosed())
				{
					return;
				}
				continue;
			}
			// This is reached after a processed connection and also after a rejected non-local
			// one, so the frame is shown even when nothing was processed.
			SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setVisible(true);
			SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
		}
	}
	
	public static boolean checkRunningInstance(String[] args)
	{
		try
		{
			// The connection succeeds only if something is listening on the port. That counts as a
			// running instance, which receives the arguments, and the method returns true.
			Socket test = new Socket("127.0.0.1", PORT);
			LOGGER.warn("Running instance found: Port "+PORT);
			ObjectOutputStream out = new ObjectOutputStream(test.getOutputStream());
			LOGGER.debug("passing arguments to port: "+Arrays.toString(args));
			out.writeObject(args);
			out.close();
			return true;
		}
		catch (IOException expectedSock)
		{
			try
			{
				// A refused connection means there is no instance, so this start becomes the
				// server. If binding fails as well, the failure is only logged and the method
				// still returns false.
				new FindRunningInstanceServerThread().start();
			}
			catch (IOException ioe)
			{
				LOGGER.warn("ServerSocket kann nicht eingerichtet werden. Das Öffnen neuer Dateien in der "
						+"laufenden Instanz wird nicht funktionieren.", ioe);
			}

			return false;
		}
	}

}
