/*
 * A small window showing the progress of one transfer: a label for the kind of operation, a label
 * reading "current von max Bytes", and a Close button that disposes the window. Callers set the
 * operation with setVorgang and report byte counts through setCurrent. setMax only stores the
 * total, which appears with the next setCurrent call, and it reads 0 if setMax is never called.
 * main opens the frame by itself and ends the JVM once the window is closed.
 */
package tordalor.inbox.io;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Statusbar.
 */
public class TransferStatusFrame extends JFrame implements ActionListener {

	private Label lstatus;

	private Label lvorgang;

	/**
	 * Total shown in the status text; stays 0 unless setMax is called or the public field is set.
	 */
	public long maxbytes;

	public long currentbytes;

	/**
	 * Kontruktor mit Grafik.
	 */
	public TransferStatusFrame() {

		/* Hauptfenster */

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		/* Zeile: "Vorgang:" */
		Label vorgangLabel = new Label();
		vorgangLabel.setText("Vorgang: ");
		vorgangLabel.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		add(vorgangLabel);
		/* Zeile: Art des Vorgangs */
		this.lvorgang = new Label();
		this.lvorgang.setText("");
		this.lvorgang.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		add(this.lvorgang);
		/* Zeile: bytes from/to */
		this.lstatus = new Label();
		this.lstatus.setText("");
		this.lstatus.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		add(this.lstatus);

		/* Zeile: close */
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		add(p);

		Font font = new Font("SansSerif", Font.BOLD, 14);
		Button close = new Button("   Close   ");
		close.addActionListener(this);
		// actionPerformed disposes the window only for this command.
		close.setActionCommand("break");
		close.setFont(font);
		p.add(close);

		/* Fensterkram */

		setBackground(Color.lightGray);
		pack();
		// Runs after pack, so the window always ends up 350 by 200.
		setSize(350, 200);
		setTitle("Transferstatus (Debug):");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("break")) {
			dispose();
		}
	}

	/**
	 * Starter-Methode fuer Testzwecke.
	 * @param args Parameter(dummmy)
	 */
	public static void main(final String args[]) {
		Frame f = new TransferStatusFrame();
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				System.exit(0);
			}
		});
		f.setVisible(true);
	}

	/**
	 * Setze Filesize
	 * @param maxbytes Filesize
	 */
	public void setMax(final long maxbytes) {
		this.maxbytes = maxbytes;
	}

	/**
	 * Current transfered bytes.
	 * @param currentbytes bytes
	 */
	public void setCurrent(final long currentbytes) {
		this.currentbytes = currentbytes;
		// For example, setCurrent(4096) with maxbytes 0 shows "4096 von 0 Bytes".
		this.lstatus.setText(Long.toString(this.currentbytes) + " von "
				+ Long.toString(this.maxbytes) + " Bytes");
		// Lays the components out again after the label text has changed length.
		doLayout();
	}

	/**
	 * Setzt die Art des Transfers.
	 * @param vorgang Vorgang.
	 */
	public void setVorgang(final String vorgang) {

		this.lvorgang.setForeground(Color.green);
		this.lvorgang.setText(vorgang);

	}
}
