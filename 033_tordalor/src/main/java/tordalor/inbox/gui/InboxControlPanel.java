/*
 * Builds the inbox settings panel from three titled sub-panels stacked in rows 0 to 2 of one
 * GridBagLayout: the local IP address, the receive switch with user name and avatar fields, and a
 * disabled scan option. Typing in the user name field keeps a static user name, shared by every
 * instance and read through getUserName, in step with the field and refreshes a label showing the
 * resolved name. A static routine also draws a grey-scale escape-time picture of the Mandelbrot
 * set into any Graphics2D.
 */
package tordalor.inbox.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import plugins.Inbox;

import seeme.commons.Toolbox;
import seeme.commons.ui.SeeMeResourceGrabber;

public class InboxControlPanel extends JPanel{
	
	/**
	 * Static, so the last name typed in any instance wins and other code reads it without a panel
	 * reference; it holds its initial literal until updateLabel first runs.
	 */
	private static String username = "...";  //Empfänger-ID	

	public JCheckBox cb_receiverActive = new JCheckBox("Empfang aktiviert");
	/**
	 * Both text fields declared here are replaced in initPanel_socketControl; the replacements are
	 * the ones shown and read.
	 */
	private JTextField jt_username = new JTextField(30);
	private JTextField jt_avatar = new JTextField(30);
	private JLabel jl_username_resolved = new JLabel("");
	private JLabel loc_IP = new JLabel("");
	private JCheckBox cb_cyclicAdressScan = new JCheckBox("Scan aktiviert");
	
	private JLabel jl_avatarDisplay;
	
	
	public InboxControlPanel(){
		initComponents();
		initSettings();
	}
	
	/**
	 * Initialisiert die GUI-Elemente des Fensters
	 */
	protected void initComponents(){
	    GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
	   	// One constraints object serves all three sub-panels: each builder sets only gridy before
	   	// adding, and GridBagLayout copies constraints on add, so later changes do not move panels
	   	// already placed.
	   	GridBagConstraints c = new GridBagConstraints();
	   	c.fill=GridBagConstraints.HORIZONTAL;
	   	c.gridx = 1;
	   	c.weightx = 1.0;
	   	c.anchor = GridBagConstraints.NORTHWEST;
	   	// LocalAddressPanel initialisieren
	   	initPanel_localAddress(layout,c);
	   	// SocketPanel initialisieren   
		initPanel_socketControl(layout,c);
		// ReceiverPanel initialisieren
		initPanel_receiverList(layout,c);
		cb_receiverActive.setToolTipText("Empfang aktivieren");
						
	}
	public void initSettings(){
	}
	
	/**
	 * Erzeugt das Panel mit der lokalen IP-Adresse
	 * @param layout Sortierung der Komponenten
	 * @param c Eingabe der Größe/Kooradinaten
	 */
	private void initPanel_localAddress(GridBagLayout layout,GridBagConstraints c){
    	JPanel localAddressPanel = new JPanel();
    	localAddressPanel.setBorder(BorderFactory.createTitledBorder("Adresse:"));
    	localAddressPanel.setLayout(new GridBagLayout());
		try {
			// If the local host cannot be resolved, the label stays empty and only a console
			// message is printed.
			loc_IP.setText("lokale IP:"+InetAddress.getLocalHost().getHostAddress());
		} catch (Exception e){
			System.out.println("nicht ermittelbarer localhost");		
		}
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		localAddressPanel.add(loc_IP, gridBagConstraints);
		c.gridy = 0;
		layout.setConstraints(localAddressPanel,c);
		this.add(localAddressPanel,c);
	}
		
	/**
	 * Erzeugt das Panel mit Empfangsstatus, Benutzername und Avatar
	 * @param layout Sortierung der Komponenten
	 * @param c Eingabe der Größe/Kooradinaten
	 */
	private void initPanel_socketControl(GridBagLayout layout,GridBagConstraints c)
	{
	    JPanel socketPanel = new JPanel();
	    socketPanel.setBorder(BorderFactory.createTitledBorder("Inbox Einstellungen:"));
	    socketPanel.setLayout(new GridBagLayout());
	    	    
	    JLabel jLabel3 = new JLabel();
	    JLabel jLabelAvatar = new JLabel("Avatar:");
	    // Fresh fields without the column width of 30 from the declarations; their width comes
	    // from the horizontal fill below.
	    jt_username = new JTextField();
	    jt_avatar = new JTextField();
	    jl_avatarDisplay = new JLabel();
	    
	    JLabel jLabel1 = new JLabel();
	    jLabel1.setText("Status:");
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    socketPanel.add(jLabel1, gridBagConstraints);
	    
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
	    socketPanel.add(cb_receiverActive, gridBagConstraints);
	    
	    jLabel3.setText("Username:");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    jLabel3.setToolTipText("<html><body><b>${user.name}</b> ist ihr Anmeldename ans System. In diesem Falle "+System.getProperty("user.name")+".**</body></html>");
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.anchor = GridBagConstraints.EAST;
	    socketPanel.add(jLabel3, gridBagConstraints);
	    
	    // Reuses the constraints of the Username label, now at row 3, which works because add
	    // already copied the earlier values.
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    socketPanel.add(jLabelAvatar, gridBagConstraints);
	    
	    jt_username.setToolTipText("<html><body><b>${user.name}</b> ist ihr Anmeldename ans System. In diesem Falle "+System.getProperty("user.name")+".**</body></html>");
	    jt_username.setMinimumSize(new Dimension(80, 20));
	    jt_username.addPropertyChangeListener(new PropertyChangeListener() {
	      public void propertyChange(PropertyChangeEvent evt) {
	        updateLabel();
	      }
	    });

	    jt_username.addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent evt) {
	        // keyTyped and keyReleased both refresh, so one keystroke updates at least twice; the
	        // release comes after the key has changed the text, so the last update sees the final
	        // text.
	        updateLabel();
	      }
	      public void keyReleased(KeyEvent evt) {
	          updateLabel();
	        }
	    });
	  	    
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
	    socketPanel.add(jt_username, gridBagConstraints);
	    
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the resolved-name line spans to the
	    // end of row 2, indented 16 pixels.
	    gridBagConstraints.gridwidth = 0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.insets = new Insets(0, 16, 0, 0);
	    socketPanel.add(jl_username_resolved, gridBagConstraints);
	    	   
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
	    socketPanel.add(jt_avatar, gridBagConstraints);
	    
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    // Row 4 holds nothing and GridBagLayout gives empty rows no height, so the avatar image
	    // sits directly under the avatar field.
	    gridBagConstraints.gridy = 5;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
	    socketPanel.add(jl_avatarDisplay, gridBagConstraints);
	    
	    c.gridy = 1;
	    layout.setConstraints(socketPanel, c);
	    this.add(socketPanel,c);
	  }
	
	private void updateLabel(){
		// The label shows the text after Toolbox.replaceProperties, while the static user name
		// keeps the raw, unreplaced field text.
		jl_username_resolved.setText(SeeMeResourceGrabber.getText("optionsPanel.nameresolved", new Object[]{Toolbox.replaceProperties(jt_username.getText())}));
		InboxControlPanel.setUserName(jt_username.getText());
	}
	
	
	/**
	 * Erzeugt das Panel "Sonstiges" mit dem (deaktivierten) zyklischen Adress-Scan
	 * @param layout Sortierung der Komponenten
	 * @param c Eingabe der Größe/Kooradinaten
	 */
	private void initPanel_receiverList(GridBagLayout layout,GridBagConstraints c){
		JPanel receiverPanel = new JPanel();
		receiverPanel.setLayout(new GridBagLayout());
		receiverPanel.setBorder(BorderFactory.createTitledBorder("Sonstiges:"));
	
		receiverPanel.add(cb_cyclicAdressScan,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		cb_cyclicAdressScan.setEnabled(false);
		receiverPanel.add(cb_cyclicAdressScan,new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
	
		c.gridy = 2;
		layout.setConstraints(receiverPanel,c);
		this.add(receiverPanel,c);
	}

	public void paint(Graphics g){
		super.paint(g);
	}

	/**
	 * Zeichnet einen Apfelmann in die übergebene Graphik.
	 * @param g2d Graphik in der sich der Apfelmann befinden soll.
	 */
	public static void paintAppleman(Graphics2D g2d){
		int zaehler;
		double a,b;
		// The picture covers the square of side 0.5 with its corner at -0.8 on both axes, so real
		// and imaginary parts run from just above -0.8 up to -0.3.
		double xrand = -0.8;
		double yrand = -0.8;
		double seite = 0.5;
		double y;
		double x;
		double x2;
		double y2;
		Hashtable colormap = new Hashtable();
		Color c;


		// Grey level i for step count i; counts end between 1 and 255, so entry 0 is never looked
		// up and darker pixels escaped sooner.
		for (int i=0; i < 256; i++){                     //Color-Mapping
			c = new Color(i,i,i);
			colormap.put(new Integer(i),c);
		}
		for(int i=1;i<=300;i++){
			// Pixel column i maps to real part a; for example i = 1 gives -0.8 + 0.5/300 ≈ -0.7983
			// and i = 300 gives -0.3.
			a = xrand + seite*i/300.;
			for(int j=1;j<=300;j++){
				b = yrand + seite*j/300.;
				x = 0.;
				y = 0.;
				x2 = 0.;
				y2 = 0.;
				zaehler = 0;
				do{
					// y is updated before x because it needs the old x; x then uses the squares
					// from the previous step, together giving z := z² + c with z = x + iy and c =
					// a + ib.
					y = 2.*x*y + b;
					x = x2 - y2 + a;
					x2 = x*x;
					y2 = y*y;
					zaehler = zaehler + 1;
				} while(x2+y2 < 4. && zaehler < 255);
				c = (Color) colormap.get(new Integer(zaehler));
				g2d.setPaint(c);
				// A line from a point to itself paints one pixel, at (i, j) for i and j from 1 to
				// 300.
				g2d.drawLine(i,j,i,j);

			}
		}
	}
	
	public static void setUserName(String uname){
		username = uname;
	}
	
	public static String getUserName(){
		return username;
	}
	
	public String getAvatarLocation(){
		return jt_avatar.getText();
	}
	
	public void updateAvatar(){
		// Replaces the avatar icon with the one the connection manager holds for the receiver at
		// this moment; the avatar field text is not read here.
		jl_avatarDisplay.setIcon(Inbox.getConnectionManager().getReceiverAvatar());
	}
}
