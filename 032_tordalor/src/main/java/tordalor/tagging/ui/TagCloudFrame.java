package tordalor.tagging.ui;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeDialog;
import seeme.system.SeeMeContextFactory;

public class TagCloudFrame extends SeeMeDialog {
	private static final long serialVersionUID = -287002960907477225L;
	private static final Logger LOGGER = Logger.getLogger(TagCloudFrame.class);
	private JButton cancelButton;
	private JButton okButton;
	private JPanel tagPanel;
	private JTable modelTable;

	public TagCloudFrame(List<JLabel> labels) {
		super(SeeMeContextFactory.getContext().getSeeMeFrame(), true, SeeMeDialog.ICON_INFO, 0);
		initGUI(labels);
	}

	
	private void initGUI(List<JLabel> labels) {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
			thisLayout.rowHeights = new int[] {7, 7, 3};
			thisLayout.columnWeights =
				new double[] {0.0, 0.1, 0.0}; // right panel and left panel dont stretch
			thisLayout.columnWidths = new int[] {7, 7, 7};
			getContentPane().setLayout(thisLayout);
			
			// this is where the tags should be displayed:
			tagPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			tagPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			tagPanel.setLayout(flowLayout);
			for (Iterator<JLabel> iter = labels.iterator(); iter.hasNext();) {
				final JLabel myLabel = iter.next();
				// add the mouselistener, so on a click the files containing this tag
				// are listed
				myLabel.addMouseListener(new MouseListener() {
					public void mouseClicked(MouseEvent e) {
						// Removes the three-character suffix that TagCloud appends to every label,
						// giving back the tag name used as the namesToFiles key.
						String searchTag = myLabel.getText().substring(0, myLabel.getText().length() - 3);

						// Each click replaces the table and button of the tag clicked before.
						initChooser(searchTag);
					}


					public void mouseEntered(MouseEvent e) {}


					public void mouseExited(MouseEvent e) {}


					public void mousePressed(MouseEvent e) {}


					public void mouseReleased(MouseEvent e) {}
				});

				tagPanel.add(myLabel);
			}
			tagPanel.setSize(700, 500);
			tagPanel.setPreferredSize(new Dimension(700, 500));
			// Spans four columns, although the layout only declares widths for three;
			// GridBagLayout adds the extra column itself.
			getContentPane().add(tagPanel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
				0));
			LOGGER.debug("Fenster: " + tagPanel.getWidth() + "x" + tagPanel.getHeight());

			// Button for closing the dialog
			cancelButton = new JButton();
			// Column 2 is kept free of the "Open Selected" button, which goes into column 0 of the
			// same row once a tag is clicked.
			getContentPane().add(cancelButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
				0));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					cancelActionPerformed(ae);
				}
			});

			this.setSize(800, 600);
		} catch (Exception e) {
			LOGGER.error(e, e);
		}
	}
	
	
	
	/**
	 * Builds a file table for the clicked tag under the cloud. The table's second column shows a
	 * row index, not a tag count, despite its header.
	 */
	private void initChooser(String tag) {
		try {
					// data is the actual data shown in the table
					Object[][] data = TagCloud.getTableData(tag);

					// header data is the column names
					Object[] columns = {"fileName", "No. Tags"};

					// create a new table model object which contains all the data
					TableModel model = new DefaultTableModel(data, columns);

					// the table (in its scroll pane) and button of an earlier click give way
					if (okButton != null) {
						getContentPane().remove(modelTable.getParent().getParent());
						getContentPane().remove(okButton);
					}

					// create a new JTable object (which uses the table model)
					modelTable = new JTable(model);

					modelTable.setSize(200, 200);
					tagPanel.setSize(300, 200);
					modelTable.setVisible(true);
					JScrollPane pane = new JScrollPane(modelTable);


					getContentPane().add(pane, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5),
						0, 0));


					// Button for opening the selected files
					okButton = new JButton();
					getContentPane().add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0,
							5), 0, 0));


					okButton.setText("Open Selected");
					okButton.addActionListener(new ActionListener() {
						public void actionPerformed(final ActionEvent ae) {
							// The loop throws on its first selected row. The dialog therefore
							// closes only when nothing is selected.
							int[] rows = modelTable.getSelectedRows();
							for (int j = 0; j < rows.length; j++) {
								String file = (String) modelTable.getValueAt(rows[j], 0);
								SeeMeContextFactory.getContext().getSeeMeProjectManager();
								
								// opening a file is not possible yet
								throw new NotImplementedException("Muss noch erledigt werden");
							}
							cancelActionPerformed(ae);
						}
					});

			this.setSize(800, 600);
			// the size stays the same, so the new cells are laid out and painted here
			validate();
			repaint();

		} catch (Exception e) {
			LOGGER.error(e, e);
		}
	}
	
}
