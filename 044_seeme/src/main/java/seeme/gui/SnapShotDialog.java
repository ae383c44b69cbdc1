/*
 * Manages the named snapshots of one model through a list and three buttons. The list is filled
 * from the model's sorted snapshot names and refilled after each create or delete. Every action
 * goes as a message to the model's message controller through process(), which then records an
 * undo step and repaints the model. The dialog has only an OK button.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.DeleteSnapshotMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Dialog of the snapshots of a model: lists them, takes a new one, shows (restores) or deletes
 * the chosen one. Each change is an undo step.
 */
public class SnapShotDialog extends SeeMeDialog {

	private static final long serialVersionUID = 3587771524218462151L;

	private final Model itsModel;

	private final DefaultListModel<String> itsListModel = new DefaultListModel<String>();

	private final JList<String> itsList = new JList<String>(itsListModel);

	public SnapShotDialog(Frame aFrame, Model aModel) {
		super(aFrame, true, null, WITHOK);
		itsModel = aModel;
		setTitle(SeeMeResourceGrabber.getText("SnapShotDialog.Title"));

		// Only one name can be chosen, since show and delete each act on the single selected
		// value.
		itsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click does the same as the Show button.
				if (e.getClickCount() == 2) {
					performShow();
				}
			}
		});

		JButton jb_new = new JButton(SeeMeResourceGrabber.getText("SnapShotDialog.New"));
		jb_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performNew();
			}
		});
		JButton jb_show = new JButton(SeeMeResourceGrabber.getText("SnapShotDialog.Show"));
		jb_show.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performShow();
			}
		});
		JButton jb_delete = new JButton(SeeMeResourceGrabber.getText("SnapShotDialog.Delete"));
		jb_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performDelete();
			}
		});
		JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
		buttons.add(jb_new);
		buttons.add(jb_show);
		buttons.add(jb_delete);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JScrollPane(itsList), BorderLayout.CENTER);
		panel.add(east, BorderLayout.EAST);
		setPanel(panel);

		fillList();
		// Given a fixed size of 400 by 300 instead of being packed around the list.
		setSize(400, 300);
		setLocationRelativeTo(aFrame);
	}

	private void fillList() {
		// Cleared first, so a refill drops deleted names as well as adding new ones.
		itsListModel.clear();
		for (String name : itsModel.getAllSnapshotsSorted()) {
			itsListModel.addElement(name);
		}
	}

	/**
	 * Asks for a name and takes the snapshot; an existing snapshot of that name is replaced only
	 * after confirmation.
	 */
	private void performNew() {
		String name = JOptionPane.showInputDialog(this, SeeMeResourceGrabber.getText("SnapShotDialog.Name"));
		// Null means the input dialog was cancelled; a name of only spaces is ignored as well.
		if (name == null || name.trim().length() == 0) {
			return;
		}
		name = name.trim();
		// An existing name needs a yes to the overwrite question; a no ends here without sending a
		// message.
		if (itsModel.exists(name)
				&& !SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("SnapShotDialog.Overwrite", new Object[] {name}))) {
			return;
		}
		process(new MakeSnapshotMessage(name));
		fillList();
		// Selects the new name in the refilled list and scrolls it into view.
		itsList.setSelectedValue(name, true);
	}

	private void performShow() {
		String name = itsList.getSelectedValue();
		// With nothing selected no message is sent and no undo step is made.
		if (name != null) {
			process(new RestoreSnapshotMessage(name));
		}
	}

	private void performDelete() {
		String name = itsList.getSelectedValue();
		if (name != null) {
			process(new DeleteSnapshotMessage(name));
			fillList();
		}
	}

	private void process(IMessage aMessage) {
		itsModel.getMessageController().process(aMessage);
		// Runs after the message has been processed, so each snapshot action is followed by its
		// own undo step.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(itsModel);
		itsModel.repaint();
	}
}
