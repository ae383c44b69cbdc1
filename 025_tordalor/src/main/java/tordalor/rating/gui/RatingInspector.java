/*
 * Builds and keeps up to date a Swing inspector panel for rating model elements. It has icon
 * buttons that toggle the rating visuals, controls for moving between votings, a text field for
 * the voting question, and a table of rated elements sorted by vote count. initInspector() creates
 * the widgets once, and refresh() later relies on them. refresh() rebuilds the shared
 * ratedElements list, re-syncs the table selection and reads button states back from the visuals
 * manager and the static RatingInfo fields. The table model and the selection listener both index
 * ratedElements by row, so a row number is always a position in that list.
 */
package tordalor.rating.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import plugins.Rating;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.inspector.AbstractInspector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;

/**
 * Inspector panel whose button clicks all go through one ButtonsListener to the rating controller,
 * and whose hot-list table reads the list of rated elements live.
 */
public class RatingInspector extends AbstractInspector {

	private static final long serialVersionUID = 1348049421161335646L;
	private JTable hotList;
	private JScrollPane scrollPane;
	/**
	 * Rows of the hot list in display order, so row i is element i. refresh() replaces the list as
	 * a whole rather than editing it.
	 */
	private List<Element> ratedElements = new ArrayList<Element>();
	private JButton toolButton;
	/**
	 * These buttons are package-private. Each is created only when its icon resource is found on
	 * the classpath.
	 */
	JButton badgesButton;
	JButton dotsButton;
	JButton heatmapButton;
	JButton akkuButton;
	JButton userButton;
	JButton userOptionsButton;
	JButton newVotingButton;
	JButton nextVotingButton;
	JButton previousVotingButton;
	/**
	 * Shows the current voting index counted from one. refresh() sets it to currentVotingIndex +
	 * 1.
	 */
	JLabel votingIndexLabel;
	
	private JLabel votingLabel;
	
	private  JTextField votingTextField;
	
	/**
	 * Read by the text field's document listener so that the controller always gets the field's
	 * current text.
	 */
	public JTextField getVotingText() {
		return votingTextField;
	}

	public void setVotingText(JTextField votingText) {
		this.votingTextField = votingText;
	}

	// Suppresses the table's selection listener while refresh() syncs the table selection.
	private boolean selectListenerLock = false;

	/**
	 * Lays out a GridBagLayout row by row. Row 0 holds the tool, dots, badges and heatmap buttons.
	 * The next row holds the accumulation, user and user-options buttons, and the row after that
	 * the new/previous/next voting controls. Then comes the voting question with its text field,
	 * and last the hot-list table spanning five columns.
	 */
	public void initInspector() {
		title = SeeMeResourceGrabber.getText(Rating.class, "inspectortitle");

		inspectorBody.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		URL url;
		// If a resource is missing, the button is not created and its field stays null.
		url = this.getClass().getResource("/tordalor/rating/gifs/RatingTool.gif");
		Icon icon;
		ActionListener buttonsListener = new ButtonsListener();
		if (url != null) {
			icon = new ImageIcon(url);
			toolButton = new JButton();
			this.getToolButton().setIcon(icon);
			this.getToolButton().setFocusable(false);
			this.getToolButton().addActionListener(buttonsListener);
			this.getToolButton().setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.starttool"));
			inspectorBody.add(this.getToolButton(), c);
		}
		// This invisible label has weightx 1, so it takes up the extra width and pushes the
		// buttons after it to the right edge.
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 1;
		c.gridx++;
		JLabel spacer = new JLabel();
		spacer.setOpaque(false);
		inspectorBody.add(spacer, c);

		url = this.getClass().getResource("/tordalor/rating/gifs/Dots.gif");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			dotsButton = new JButton();
			dotsButton.setIcon(icon);
			dotsButton.setFocusable(false);
			dotsButton.addActionListener(buttonsListener);
			dotsButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.dots"));
			// The initial pressed state mirrors the visuals manager, so the panel opens showing
			// the current visuals.
			dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
			inspectorBody.add(dotsButton, c);
		}
		c.weightx = 0;
		url = this.getClass().getResource("/tordalor/rating/gifs/Badges.gif");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			badgesButton = new JButton();
			badgesButton.setIcon(icon);
			badgesButton.setFocusable(false);
			badgesButton.addActionListener(buttonsListener);
			badgesButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.badges"));
			badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
			inspectorBody.add(badgesButton, c);
		}
		url = this.getClass().getResource("/tordalor/rating/gifs/Heatmap.gif");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			heatmapButton = new JButton();
			heatmapButton.setIcon(icon);
			heatmapButton.setFocusable(false);
			heatmapButton.addActionListener(buttonsListener);
			heatmapButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.heatmap"));
			heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());
			inspectorBody.add(heatmapButton, c);
		}
		// Starts the second button row. A spacer spans columns 1 to 4, then the buttons are placed
		// from column 2 onwards.
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 1;
		c.gridx++;
		spacer = new JLabel();
		spacer.setOpaque(false);
		inspectorBody.add(spacer, c);
		c.gridx = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		url = this.getClass().getResource("/tordalor/rating/gifs/Akkumulation.gif");
		if (url != null) {
			icon = new ImageIcon(url);
			akkuButton = new JButton();
			akkuButton.setIcon(icon);
			akkuButton.setFocusable(false);
			akkuButton.addActionListener(buttonsListener);
			akkuButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.akku"));
			akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());
			inspectorBody.add(akkuButton, c);
		}
		url = this.getClass().getResource("/tordalor/rating/gifs/User.gif");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			userButton = new JButton();
			userButton.setIcon(icon);
			userButton.setFocusable(false);
			userButton.addActionListener(buttonsListener);
			userButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.multiusermode"));
			inspectorBody.add(userButton, c);
		}
		url = this.getClass().getResource("/tordalor/rating/gifs/UserPrefs.gif");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			userOptionsButton = new JButton();
			userOptionsButton.setIcon(icon);
			userOptionsButton.setFocusable(false);
			userOptionsButton.addActionListener(buttonsListener);
			userOptionsButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.useroptions"));
			inspectorBody.add(userOptionsButton, c);
		}
		url = this.getClass().getResource("/tordalor/rating/gifs/Plus.png");
		if (url != null) {
			// The voting navigation row starts here. Previous, the index label and next then take
			// columns 2, 3 and 4.
			c.gridx = 0;
			c.gridy++;
			icon = new ImageIcon(url);
			newVotingButton = new JButton();
			newVotingButton.setIcon(icon);
			newVotingButton.setFocusable(false);
			newVotingButton.addActionListener(buttonsListener);
			newVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.newvoting"));
			inspectorBody.add(newVotingButton, c);
		}
		url = this.getClass().getResource("/tordalor/rating/gifs/Previous.png");
		if (url != null) {
			c.gridx = 2;
			icon = new ImageIcon(url);
			previousVotingButton = new JButton();
			previousVotingButton.setIcon(icon);
			previousVotingButton.setFocusable(false);
			previousVotingButton.addActionListener(buttonsListener);
			previousVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.previousvoting"));
			inspectorBody.add(previousVotingButton, c);
		}
		// Starts at "1" to match voting index 0 before the first refresh().
		votingIndexLabel = new JLabel("1");
		votingIndexLabel.setFont(new Font("Arial",Font.BOLD,20));
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		votingIndexLabel.setFocusable(false);
		inspectorBody.add(votingIndexLabel,c);
		c.anchor = GridBagConstraints.NORTHEAST;
		url = this.getClass().getResource("/tordalor/rating/gifs/Next.png");
		if (url != null) {
			c.gridx++;
			icon = new ImageIcon(url);
			nextVotingButton = new JButton();
			nextVotingButton.setIcon(icon);
			nextVotingButton.setFocusable(false);
			nextVotingButton.addActionListener(buttonsListener);
			nextVotingButton.setToolTipText(SeeMeResourceGrabber.getText(Rating.class, "button.nextvoting"));
			inspectorBody.add(nextVotingButton, c);
		}
		
		c.gridx = 0;
		c.gridwidth = 2;
		// Skips a row index. GridBagLayout gives an empty row no height, so this only orders the
		// next row below the voting controls.
		c.gridy += 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		votingLabel = new JLabel(SeeMeResourceGrabber.getText(Rating.class, "label.votingQuestion"));
		inspectorBody.add(votingLabel, c);
		
		c.gridx += 2;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		votingTextField = new JTextField(3);
		// Each insert, removal or attribute change sends the whole current text to
		// performTextChanged, so every keystroke causes one controller call.
		votingTextField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(RatingInspector.this.getVotingText().getText());
				
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(RatingInspector.this.getVotingText().getText());
				
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Rating.getRatingInstance().getRatingController().performTextChanged(RatingInspector.this.getVotingText().getText());
				
			}

		});
		inspectorBody.add(votingTextField, c);

		c.gridx = 0;
		c.gridwidth = 5;
		c.weightx = 1;
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		hotList = new JTable();
		hotList.setModel(new HotListModel());
		// Turns the selected row indices into elements by position in ratedElements. It pushes
		// them into the current model's selection and switches to the select action, so choosing
		// rows in the table selects those elements in the model.
		hotList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Without this early return, refresh() clearing and re-adding the table selection
				// would write a selection back into the model.
				if(selectListenerLock) return;
				
				List<Element> selectedElements = new ArrayList<Element>();
				for (int i : hotList.getSelectedRows()) {
					selectedElements.add(ratedElements.get(i));
				}

				SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().setSelectedElements(
						selectedElements);

				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
			}

		});
		// Keeps the vote-count column narrow, at most 50 pixels.
		hotList.getColumnModel().getColumn(1).setMaxWidth(50);
		scrollPane = new JScrollPane(hotList);
		// The width is whatever the panel reports at the moment initInspector() runs, and the
		// height is fixed at 200.
		scrollPane.setPreferredSize(new Dimension(getWidth(), 200));
		scrollPane.setMaximumSize(new Dimension(getWidth(), 200));
		hotList.setFillsViewportHeight(true);
		inspectorBody.add(scrollPane, c);
	}

	/**
	 * Rebuilds the hot list from every element of the main view's model, sorts it, restores the
	 * table selection and updates all button states. It must run after initInspector(), because it
	 * uses the widgets created there.
	 */
	public void refresh() {
		List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel().getAllElements();
		ratedElements = new ArrayList<Element>();
		for (Element element : elements) {
			// An element qualifies when it has at least one rating.
			if (RatingInfo.getRatingInfo(element).getRatingCount() > 0) {
				ratedElements.add(element);
				// With accumulation on, every basic-element ancestor up to the canvas connector is
				// added once. The contains check stops a shared parent from being added again for
				// each of its rated children. For example, a rated element E inside group G adds E
				// and then G.
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					Element parent = element.getParent();
					while (!ElementTypes.isCanvasConnector(parent)) {
						if (ElementTypes.isBasicElement(parent)) {
							if (!ratedElements.contains(parent)) ratedElements.add(parent);
						}
						parent = parent.getParent();
					}

				}
			}
		}
		// Sorts in descending order of total votes. The total is an element's own count plus, with
		// accumulation on, the counts of all elements from getAllChilds(). For example, o1 with 2
		// own votes and children totalling 3 gives 5, and o2 with 4 gives 4. The comparator
		// returns 4 - 5 = -1, so o1 comes first. Collections.sort is stable, so equal totals keep
		// their collection order.
		Collections.sort(ratedElements, new Comparator<Element>() {
			public int compare(Element o1, Element o2) {
				int i1 = RatingInfo.getRatingInfo(o1).getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					for (Element child : o1.getAllChilds()) {
						i1 += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}
				int i2 = RatingInfo.getRatingInfo(o2).getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					for (Element child : o2.getAllChilds()) {
						i2 += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}
				return i2 - i1;
			}
		});
		
		// Locks the selection listener so that the changes below only update the table and are not
		// reported back to the model.
		selectListenerLock = true;
		hotList.getSelectionModel().clearSelection();
		// Highlights only the selected model elements that appear in the hot list, at their
		// position after sorting.
		for (Element selectedElement : SeeMeContextFactory.getContext().getMainView().getModel().getAllSelectedElements()) {
			if(ratedElements.contains(selectedElement)){
				int index = ratedElements.indexOf(selectedElement);
				hotList.getSelectionModel().addSelectionInterval(index, index);
			}
		}
		selectListenerLock = false;
		
		// Reads the buttons' pressed states back from the visuals manager and RatingInfo, so they
		// follow changes made outside this panel.
		badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
		dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
		heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());
		akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());
		userButton.setSelected(RatingInfo.multiUserMode);
		
		// Disables next at the last voting and previous at the first. For example, current index 0
		// with maximum 2 disables previous, enables next and shows "1".
		if(RatingInfo.maxVotingIndex == RatingInfo.currentVotingIndex)
			nextVotingButton.setEnabled(false);
		else
			nextVotingButton.setEnabled(true);
		if(0 == RatingInfo.currentVotingIndex)
			previousVotingButton.setEnabled(false);
		else
			previousVotingButton.setEnabled(true);
		
		votingIndexLabel.setText(Integer.toString(RatingInfo.currentVotingIndex+1));
		
		// Keeps the user dialog in step with this panel.
		ClockFaceUserGUI.getClockFaceUserGUI().refresh();
		
		// The model never sends change events, so the table only picks up the new rows and values
		// when it is laid out and painted again here.
		validate();
		repaint();
	}

	/**
	 * Read-only two-column model backed directly by ratedElements, with no copy of its own.
	 */
	private class HotListModel implements TableModel {

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return SeeMeResourceGrabber.getText(Rating.class, "hotlist.element");
			case 1:
				return SeeMeResourceGrabber.getText(Rating.class, "hotlist.voting");
			default:
				return null;
			}
		}

		public int getRowCount() {
			return ratedElements.size();
		}

		/**
		 * Column 0 gives a label for the element. A modifier shows its condition text, or else its
		 * uncertainty text. Any other element shows its name value. When nothing applies, it falls
		 * back to "NO NAME". Column 1 computes the same total as the sort comparator, so the
		 * displayed numbers match the row order.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				Element elem = ratedElements.get(rowIndex);
				Specifing name = elem.getName();

				if (ElementTypes.isModifier(elem) || ElementTypes.isBasicModifier(elem)) {
					IModifier mod = (IModifier) elem;
					if (mod.hasCondition())
						return mod.getCondition().getText();
					else if (mod.hasUncertainty()) return mod.getUncertainty().getText();
				} else if (name != null) {
					return name.getValue();
				}
				return "NO NAME";
			}
			if (columnIndex == 1) {
				int rating = RatingInfo.getRatingInfo(ratedElements.get(rowIndex)).getRatingCount();
				if (Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()) {
					for (Element child : ratedElements.get(rowIndex).getAllChilds()) {
						rating += RatingInfo.getRatingInfo(child).getRatingCount();
					}
				}
				return rating;
			}
			return null;
		}

		/**
		 * No cell can be edited, so setValueAt is never needed for user edits.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener l) {
			// It seems we don't have to implement this.
		}

		public void addTableModelListener(TableModelListener l) {
			// It seems we don't have to implement this.
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// It seems we don't have to implement this.
		}

	}

	/**
	 * Also used by ButtonsListener to tell whether an event came from the tool button.
	 */
	public JButton getToolButton() {
		return toolButton;
	}

	/**
	 * Identifies which button was clicked by comparing the event source by identity, then calls
	 * the matching rating-controller action.
	 */
	private class ButtonsListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// A plain JButton does not toggle itself. Its selected flag is kept here: when set,
			// the click returns to the select tool and clears the flag; otherwise it starts the
			// rating tracker and sets the flag.
			if (e.getSource() == getToolButton()) {
				if (getToolButton().isSelected()) {
					SeeMeContextFactory.getContext().getController().setSelectTool();
					getToolButton().setSelected(false);
				} else {
					Rating.getRatingInstance().getRatingController().performStartRatingTracker();
					getToolButton().setSelected(true);
				}

			} else if (e.getSource() == badgesButton) {

				// After each toggle, the new state is read back from the visuals manager rather
				// than flipped locally, so the button always matches the manager.
				Rating.getRatingInstance().getRatingController().performToggleBadges();
				badgesButton.setSelected(Rating.getRatingInstance().getVisualsManager().isBadgesActive());
			} else if (e.getSource() == dotsButton) {
				Rating.getRatingInstance().getRatingController().performToggleDots();
				dotsButton.setSelected(Rating.getRatingInstance().getVisualsManager().isDotsActive());
			} else if (e.getSource() == heatmapButton) {
				Rating.getRatingInstance().getRatingController().performToggleHeatmap();
				heatmapButton.setSelected(Rating.getRatingInstance().getVisualsManager().isHeatmapActive());

			} else if (e.getSource() == akkuButton) {
				Rating.getRatingInstance().getRatingController().performToggleAkkumulation();
				akkuButton.setSelected(Rating.getRatingInstance().getVisualsManager().isAkkumulationActive());
			} else if (e.getSource() == userButton) {
				Rating.getRatingInstance().getRatingController().performToggleMultiuser();
				userButton.setSelected(RatingInfo.multiUserMode);
			} else if (e.getSource() == userOptionsButton) {
				// Refreshes the dialog before showing it, so it opens with current data.
				ClockFaceUserGUI.getClockFaceUserGUI().refresh();
				ClockFaceUserGUI.getClockFaceUserGUI().setVisible(true);
			} else if (e.getSource() == nextVotingButton){
				// The voting navigation actions here do not touch the index label or the enabled
				// states. Those change only in refresh().
				Rating.getRatingInstance().getRatingController().performNextVoting();
			} else if(e.getSource() == previousVotingButton){
				Rating.getRatingInstance().getRatingController().performPreviousVoting();
			} else if(e.getSource() == newVotingButton){
				Rating.getRatingInstance().getRatingController().perfomNewVoting();
			}
		}
	}
}
