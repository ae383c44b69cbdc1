/*
 * Shows a fixed-size status window with one monospaced text line and an ok button that closes it;
 * the text is given at construction or replaced later through setInfo.
 */
package tordalor.inbox.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Statusanzeige
 */
public class ConnectionInfoFrame extends JFrame implements ActionListener{

	private JLabel linfo;

	public ConnectionInfoFrame(){
		super();
		
		setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		
		
		linfo = new JLabel();
		linfo.setText("");
		linfo.setFont(new Font("MonoSpaced",Font.PLAIN,12));
		add(linfo);
		
		JPanel p = new JPanel();
		p.setBackground(Color.lightGray);
		p.setLayout(new FlowLayout(FlowLayout.RIGHT,10,5));
		add(p);
		
		Font font = new Font("SansSerif",Font.BOLD,14);
		
		JButton ok = new JButton("   ok   ");
		ok.addActionListener(this);
		ok.setActionCommand("ok");
		ok.setFont(font);
		p.add(ok);

		
		setBackground(Color.lightGray);
		pack();
		// Overrides the size computed by pack, so the window opens at 350 by 200 pixels whatever
		// the text length.
		setSize(350,200);
		setTitle("Connection Status:");
	}
	
	public ConnectionInfoFrame(String info){
		// Delegating to the no-argument constructor first creates the label that setInfo writes
		// to.
		this();
		setInfo(info);
	}
	
	public void actionPerformed(ActionEvent e){
		String cmd = e.getActionCommand();
		if (cmd.equals("ok")){
			dispose();
		}
	}
	
	public static void main(String[] args){
		JFrame f = new ConnectionInfoFrame();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Only this standalone test window ends the JVM: dispose from the ok button closes
				// the window, which fires windowClosed.
				System.exit(0);
			}
		});
		f.setVisible(true);
	}
	
	public void setInfo(String info){
		linfo.setText(info);
	}
}
