/*
 * Builds a fixed-size dialog of twelve rows, each showing a user name and quota from the
 * ClockFaceManager of the current model, with buttons to raise or lower that quota and to toggle
 * the user, plus an "All" row that acts on every user. Every button shares one listener, which
 * identifies the clicked button by its text and its position in the row lists, writes the new
 * quota to the manager, then calls refresh to redraw quota labels and enabled states. The manager
 * is looked up again from the current model on each action. A single dialog instance is kept and
 * is repositioned beside the inspector panel each time it is requested.
 */
package tordalor.rating.gui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.multiuser.ClockFaceManager;

/**
 * Clock Face GUI for user management.
 */
public class ClockFaceUserGUI extends JDialog {
	private static final long serialVersionUID = 8449162428350629657L;
    /** Only one instance is allowed. */
	private static ClockFaceUserGUI instance;

	/** List of all labels containing user names. */
	List<JLabel> userLabels;
	/** List of all labels containing user quotas. */
	List<JLabel> quotaLabels;
	/** List of all buttons for increasing user quotas. */
	List<JButton> incQuotas;
	/** List of all buttons for decreasing user quotas. */
	List<JButton> decQuotas;
	/** List of all buttons for toggling users as active/inactive. */
	List<JButton> active;
	/** Button to set all users' quota to 5. */
    JButton all5;
    /** Button to increase all users' quota. */
    JButton incAll;
    /** Button to decrease all active users' quota. */
    JButton decAll;

    /**
     * Return the instance of this GUI.
     * @return the ClockFaceUserGUI instance
     */
	public static ClockFaceUserGUI getClockFaceUserGUI() {
	    // The dialog is built only on the first call, so user names shown in the rows are those
	    // read at that first creation.
	    if (instance == null)
	        instance = new ClockFaceUserGUI(SeeMeContextFactory.getContext().getSeeMeFrame());
	    
	    // Repositioning on every call keeps the 330-pixel-wide dialog flush to the left of the
	    // inspector panel even if that panel has moved; for example, a panel at x=900 puts the
	    // dialog at x=570.
	    Rectangle panelBounds = SeeMeContextFactory.getContext().getInspectorPanel().getBounds();
	    instance.setBounds(panelBounds.x - 330, panelBounds.y, 330, 450);
	    
	    return instance;
	}

    /**
     * Creates the GUI.
     * @param owner The frame the GUI stands on
     */
	private ClockFaceUserGUI(Frame owner) {
        super(owner, "User");
        // With no layout manager, each component needs the absolute bounds set below.
        setLayout(null);
	    Rectangle panelBounds = SeeMeContextFactory.getContext().getInspectorPanel().getBounds();
        setBounds(panelBounds.x - 330, panelBounds.y, 330, 450);        
	    setResizable(false);
	    
	    Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel()
	            .getModel();
        ClockFaceManager cfMan = ClockFaceManager.getInstance(model);
        
        userLabels = new ArrayList<JLabel>();
        quotaLabels = new ArrayList<JLabel>();
        incQuotas = new ArrayList<JButton>();
        decQuotas = new ArrayList<JButton>();
        active = new ArrayList<JButton>();

        ButtonsListener listener = new ButtonsListener();

        // Row i sits at y = 10 + 30*i, so rows 0 to 11 span y 10 to 370 and the "All" row at y 380
        // follows the last one. List index i equals user index i, which the listener relies on
        // when it calls indexOf.
        for (int i = 0; i < 12; i++) {
            userLabels.add(new JLabel(cfMan.getUser(i)));
            userLabels.get(i).setBounds(10, 10 + 30 * i, 50, 30);
            getContentPane().add(userLabels.get(i));

            quotaLabels.add(new JLabel(String.valueOf(cfMan.getQuota(i))));
            quotaLabels.get(i).setBounds(60, 10 + 30 * i, 50, 30);
            getContentPane().add(quotaLabels.get(i));

            incQuotas.add(new JButton("+"));
            incQuotas.get(i).setBounds(110, 10 + 30 * i, 50, 30);
            incQuotas.get(i).addActionListener(listener);
            getContentPane().add(incQuotas.get(i));

            decQuotas.add(new JButton("-"));
            decQuotas.get(i).setBounds(160, 10 + 30 * i, 50, 30);
            decQuotas.get(i).addActionListener(listener);
            getContentPane().add(decQuotas.get(i));

            active.add(new JButton("Active"));
            active.get(i).setBounds(220, 10 + 30 * i, 100, 30);
            active.get(i).addActionListener(listener);
            // The Active button's selected state mirrors whether that user can rate.
            active.get(i).setSelected(cfMan.canRate(i));
            getContentPane().add(active.get(i));
        }
        
		JLabel allLabel = new JLabel("All");
        allLabel.setBounds(10, 380, 50, 30);
        getContentPane().add(allLabel);
		
		incAll = new JButton("+");
        incAll.setBounds(110, 380, 50, 30);
        incAll.addActionListener(listener);
        getContentPane().add(incAll);
        
        decAll = new JButton("-");
        decAll.setBounds(160, 380, 50, 30);
        decAll.addActionListener(listener);
        getContentPane().add(decAll);
        
        all5 = new JButton("All 5");
        all5.setBounds(220, 380, 100, 30);
        all5.addActionListener(listener);
        getContentPane().add(all5);
	}
	
	/**
	 * Refreshes all quota labels as well as enabling/disabling appropriate buttons.
	 */
	public void refresh() {
	    Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel()
                .getModel();
        ClockFaceManager cfMan = ClockFaceManager.getInstance(model);

        // decAll is enabled only if at least one user can rate, because the group decrease touches
        // only such users.
        boolean anyActive = false;
        for (int i = 0; i < 12; i++) {
            if (cfMan.canRate(i)) {
                anyActive = true;
            }
            quotaLabels.get(i).setText(String.valueOf(cfMan.getQuota(i)));
            // A user's "-" button is disabled whenever canRate is false for that user.
            decQuotas.get(i).setEnabled(cfMan.canRate(i));
            active.get(i).setSelected(cfMan.canRate(i));
        }
        decAll.setEnabled(anyActive);
	}

	/**
	 * Implements the ActionListener interface to respond on button clicks.
	 */
	private class ButtonsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
		    Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel()
	                .getModel();
	        ClockFaceManager cfMan = ClockFaceManager.getInstance(model);

			// Row buttons and the All-row buttons share the texts "+" and "-", so an indexOf
			// result of -1 means the All-row button was clicked.
			if (((JButton) e.getSource()).getText().equals("+")) {
			    int index = incQuotas.indexOf(e.getSource());
			    if (index != -1) {
			        cfMan.setQuota(index, cfMan.getQuota(index) + 1);
			    } else {
			        for (int i = 0; i < 12; i++) {
			            cfMan.setQuota(i, cfMan.getQuota(i) + 1);
			        }
			    }
			} else if (((JButton) e.getSource()).getText().equals("-")) {
                int index = decQuotas.indexOf(e.getSource());
                if (index != -1) {
                    cfMan.setQuota(index, cfMan.getQuota(index) - 1);
                } else {
                    // The group decrease skips users for whom canRate is false.
                    for (int i = 0; i < 12; i++) {
                        if (cfMan.canRate(i)) {
                            cfMan.setQuota(i, cfMan.getQuota(i) - 1);
                        }
                    }
                }
			} else if (((JButton) e.getSource()).getText().equals("Active")) {
				// Toggling is done only through the quota: a user who can rate is set to 0, any
				// other user to 5.
				int index = active.indexOf(e.getSource());
				if (cfMan.canRate(index)) {
				    cfMan.setQuota(index, 0);
				} else {
				    cfMan.setQuota(index, 5);
				}
			} else if ((JButton) e.getSource() == all5) {
			    for (int i = 0; i < 12; i++)
			        cfMan.setQuota(i, 5);
			}
			// Refreshing after every action keeps the labels and enabled states in step with the
			// manager.
			refresh();
		}
	}

}
