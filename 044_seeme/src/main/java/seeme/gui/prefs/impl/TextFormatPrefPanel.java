/*
 * Edits the font, pitch, text color and background color of five kinds of element text on a
 * working copy of the model's Defaults. The working copy is handed back to the model on apply or
 * save. Each TextType holds the Defaults keys for one kind, its radio button and its small sample,
 * and registers itself in a static lookup table so that a radio button event can be mapped back to
 * its type. Choosing a type calls switchTo, which loads that type's values into the
 * TextStyleSelector. The selector's callbacks write changes into workingDefaults under the current
 * type's keys and repaint the preview.
 */
package seeme.gui.prefs.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.gui.TextStyleSelector;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

@SuppressWarnings("serial")
public class TextFormatPrefPanel extends AbstractPrefPanel {

	private static final long	serialVersionUID	= 4431838789779972944L;

	private static final Logger LOGGER            = Logger.getLogger(TextFormatPrefPanel.class);

	public static final String						ID					= "textformat";

	/**
	 * Lookup from a type id (as Integer), a label resource key or a radio button to its TextType.
	 * It is static and filled as STANDARD_TYPES is built, so all panels share the same TextTypes
	 * and radio buttons. A repeated key overwrites the earlier entry.
	 */
	private static Hashtable<Object, TextType>	textTextBuffer		= new Hashtable<Object, TextType>();

	/**
	 * Simple Data-Structure that should make it easier to switch to display different sets of Values.<br>
	 * Consists of:
	 * <ul>
	 * <li>a labelName - ResourceKey for the name of the element</li>
	 * <li>a sampleComponent - A Panel containing a small sample of Text of this type</li>
	 * <li>a radioButton - To select the respectiv Eleement in the GUI</li>
	 * <li>a supportBackColor - whether a background color can be chosen</li>
	 * <li>Strings that serve as Keys for Text Attibutes in the Defaults</li>
	 * </ul>
	 * Each instance can be looked up by its type id, its labelName and its radioButton.
	 */
	static class TextType {
		String							labelName;
		JComponent						sampleComponent;
		JRadioButton					radioButton;
		/**
		 * When false, the small sample is drawn on light gray and the selector is told the
		 * background color is not editable.
		 */
		boolean							supportBackColor;

		/**
		 * Keys into Defaults for the font, the background color, the text color and the pitch of
		 * this kind of text.
		 */
		String							fontKey;
		String							backcolorKey;
		String							textcolorKey;
		String							pitchKey;


		/**
		 * Registers the instance under three keys: the autoboxed type id, the label key and the
		 * radio button.
		 */
		@SuppressWarnings("boxing")
		TextType(int typeId, String labelName, boolean supportBackColor, String fontKey, String textcolorKey, String backcolorKey, String pitchKey) {
			this.labelName = labelName;
			this.radioButton = new JRadioButton(SeeMeResourceGrabber.getText(labelName));
			this.supportBackColor = supportBackColor;
			this.fontKey = fontKey;
			this.textcolorKey = textcolorKey;
			this.backcolorKey = backcolorKey;
			this.pitchKey = pitchKey;

			textTextBuffer.put(typeId, this);
			textTextBuffer.put(labelName, this);
			textTextBuffer.put(this.radioButton, this);
		}

		@Override
		public String toString() {
			return ToStringBuilder.reflectionToString(this);
		}

		/** convenience method */
		public static TextType get(int typeId) {
			// Boxes to Integer so the lookup matches the key type the constructor stored.
			return get(Integer.valueOf(typeId));
		}

		public static TextType get(Object o) {

			// Returns null for a key that no TextType registered.
			return textTextBuffer.get(o);
		}

	}

	/**
	 * The array order sets the row order in the type selection panel, so link (id 4) is listed
	 * before free text (id 3). Free text uses the Headline keys.
	 */
	static final TextType	STANDARD_TYPES[]	= new TextType[] {
		new TextType(0, "texttype.name", false,
		             "FontOfName", "FGColorOfName", "BGColorOfName", "PitchOfName"),
		             new TextType(1, "texttype.attribute", false,
		                          "FontOfAttribute", "FGColorOfAttribute", "BGColorOfAttribute", "PitchOfAttribute"),
		                          new TextType(2, "texttype.comment", true,
		                                       "FontOfComment", "FGColorOfComment", "BGColorOfComment", "PitchOfComment"),
		                                       new TextType(4, "texttype.link", false,
		                                                    "FontOfLink", "FGColorOfLink", "BGColorOfLink", "PitchOfLink"),
		                                                    new TextType(3, "texttype.freetext", true,
		                                                                 "FontOfHeadline", "FGColorOfHeadline", "BGColorOfHeadline", "PitchOfHeadline"),
		};

	private JPanel									buttonPanel;
	private TextStyleSelector						textStyleSelector;
	private JButton									jb_apply, jb_reset, jb_standard;
	private JCheckBox								jcb_autosize;
	private JPanel									bigSamplePanel;
	private JPanel									typeSelectPanel;

	private Defaults								workingDefaults;
	private Defaults								resetDefaults;
	/**
	 * TextType being edited by the selector. switchTo sets it to null while loading values, and
	 * updateFont checks for null to skip writing during that time.
	 */
	private TextType								current;

	class SmallSample extends JPanel {

		private static final long	serialVersionUID	= 5144306003739690861L;
		private TextType			textType;

		SmallSample(TextType textType) {
			this.textType = textType;
		}


		/**
		 * Colors are read from workingDefaults on every paint, so the sample follows unapplied
		 * edits.
		 */
		protected void paintComponent(Graphics g) {
			GUIHelper.adjustRenderingHints((Graphics2D) g);


			if (this.textType.supportBackColor) {
				setBackground(TextFormatPrefPanel.this.workingDefaults.getColor(this.textType.backcolorKey));
			} else {
				setBackground(Color.LIGHT_GRAY);
			}

			setForeground(TextFormatPrefPanel.this.workingDefaults.getColor(this.textType.textcolorKey));

			super.paintComponent(g);

			Font f = TextFormatPrefPanel.this.workingDefaults.getFont(this.textType.fontKey);
			g.setFont(f);

			// The baseline sits at 10 plus half the font size; a 12-point font draws at y = 16.
			g.drawString(SeeMeResourceGrabber.getText(this.textType.labelName), 10, 10 + f.getSize() / 2);
		}
	}

	class BigSample extends JPanel {

		private static final long	serialVersionUID	= -8136355974291403773L;

		BigSample() {
			// this is just to get the initial size correctly
			setPreferredSize(new Dimension(10, 50));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			GUIHelper.adjustRenderingHints((Graphics2D) g);
			final int startX = 12;

			// Always shows the current type's font and colors, including the background color even
			// for types that do not support one.
			Font newFon = TextFormatPrefPanel.this.workingDefaults.getFont(TextFormatPrefPanel.this.current.fontKey);
			setBackground(TextFormatPrefPanel.this.workingDefaults.getColor(TextFormatPrefPanel.this.current.backcolorKey));

			g.setColor(TextFormatPrefPanel.this.workingDefaults.getColor(TextFormatPrefPanel.this.current.textcolorKey));
			g.setFont(newFon);

			// Puts the baseline about half a font size below the middle; at a height of 50 and a
			// 14-point font, y = 25 + 7 = 32.
			int startY = getHeight() / 2 + newFon.getSize() / 2;
			g.drawString(SeeMeResourceGrabber.getText("SampleDescriptionText2"), startX, startY);
		}

		/**
		 * Repaints the full bounds of this panel immediately.
		 */
		public void repaint() {
			repaint(0, 0, getWidth(), getHeight());
		}
	}

	public String getID() {
		return ID;
	}

	public void initPrefPanel() {
		this.icon = SeeMeResourceGrabber.getAnyIcon("Bold.png");
		this.title = SeeMeResourceGrabber.getText("Textformate");

		initComponents();
		// Two separate clones: workingDefaults receives edits, and resetDefaults keeps the values
		// from when the panel opened for the reset button. Both must exist before switchTo, which
		// reads workingDefaults, and initComponents must run first because switchTo needs
		// textStyleSelector.
		this.workingDefaults = ((Defaults) this.getModel().getDefaults().clone());
		this.resetDefaults = ((Defaults) this.getModel().getDefaults().clone());

		TextType start = TextType.get(0);
		switchTo(start);
		// setSelected fires no ActionEvent, which is why switchTo was called explicitly just
		// before.
		start.radioButton.setSelected(true);
	}

	// Initialisierung
	private void initComponents() {

		// Listener
		ActionListener radioListener = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// The event source is a radio button, which the constructor registered as a lookup
				// key.
				TextType tt = TextType.get(ae.getSource());
				switchTo(tt);
			}
		};

		// GruppierungsPanel für die RadioButtons erzeugen
		ButtonGroup bg = new ButtonGroup();
		this.typeSelectPanel = new JPanel();
		this.typeSelectPanel.setLayout(new GridBagLayout());
		// Row i holds the type's radio button in column 0 and its sample in column 1, which
		// stretches over the rest of the row.
		for (int i = 0; i < STANDARD_TYPES.length; i++) {
			// für jeden TextType einen RadioButton, Sample usw erzeugen...
			final TextType tt = STANDARD_TYPES[i];

			bg.add(tt.radioButton);
			tt.radioButton.addActionListener(radioListener);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();


			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = i;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.typeSelectPanel.add(tt.radioButton, gridBagConstraints);

			tt.sampleComponent = new SmallSample(tt);
			tt.sampleComponent.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent me) {
					SmallSample ss = (SmallSample) me.getSource();

					// doClick fires the radio button's listener, so clicking a sample selects and
					// loads its type like clicking the button.
					ss.textType.radioButton.doClick();
				}
			});

			tt.sampleComponent.setBorder(new EtchedBorder());

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = i;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.weighty = 1;
			this.typeSelectPanel.add(tt.sampleComponent, gridBagConstraints);
		}

		this.textStyleSelector = new TextStyleSelector() {

			private static final long	serialVersionUID	= 8244304632841341735L;

			@SuppressWarnings("boxing")
			protected void updateFont(Font font, float pitch) {

				// Writes nothing while no working copy exists yet or while switchTo has cleared
				// current.
				if (TextFormatPrefPanel.this.workingDefaults != null && TextFormatPrefPanel.this.current != null) {
					LOGGER.debug("updatingFont:" + TextFormatPrefPanel.this.current.fontKey + " -> " + font);
					TextFormatPrefPanel.this.workingDefaults.set(TextFormatPrefPanel.this.current.fontKey, font);
					TextFormatPrefPanel.this.current.sampleComponent.repaint();

					// Pitch is stored as a Float under the current type's pitch key.
					TextFormatPrefPanel.this.workingDefaults.set(TextFormatPrefPanel.this.current.pitchKey, new Float(pitch));
				}

				repaintSamples();
			}

			protected void updateFontColor(Color text) {
				// Stores the new text color under the current type's key; the change reaches the
				// model only on apply or save.
				TextFormatPrefPanel.this.workingDefaults.set(TextFormatPrefPanel.this.current.textcolorKey, text);
				repaintSamples();
			}

			protected void updateBackColor(Color back) {
				TextFormatPrefPanel.this.workingDefaults.set(TextFormatPrefPanel.this.current.backcolorKey, back);
				repaintSamples();
			}
		};

		this.bigSamplePanel = new JPanel();
		this.bigSamplePanel.setLayout(new GridBagLayout());
		BigSample bs = new BigSample();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Needed, cause otherwise the component has weight 0 0 and is not returned by GridbagLayout.getWeightX() causing GridBagCOnstraints.REMAINDER to have no meaning...
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.bigSamplePanel.add(bs, gridBagConstraints);

		this.buttonPanel = new JPanel();
		this.jb_reset = new JButton();
		this.jb_apply = new JButton();
		this.jb_standard = new JButton();


		setLayout(new GridBagLayout());
		// GridBagLayout:
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;

		// die Auswahlradiobuttons für den texttype
		add(this.typeSelectPanel, gridBagConstraints);

		// das TextStyleSelectorElement
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		add(this.textStyleSelector, gridBagConstraints);

		// wir bekommen eine Umrandung:
		this.bigSamplePanel.setBorder(new TitledBorder(SeeMeResourceGrabber.getText("preview") + ":"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// ... und kommen an die gewue Stelle
		add(this.bigSamplePanel, gridBagConstraints);


		// bottom panel
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Reset-Button
		this.jb_reset.setText(SeeMeResourceGrabber.getText("reset"));
		this.jb_reset.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// The working copy is cloned from resetDefaults again so that the snapshot stays
				// untouched for later resets. applyDefaults then pushes the restored values to the
				// model at once.
				TextFormatPrefPanel.this.workingDefaults = ((Defaults) TextFormatPrefPanel.this.resetDefaults.clone());
				switchTo(TextFormatPrefPanel.this.current);
				applyDefaults();
			}
		});
		this.buttonPanel.add(this.jb_reset);

		// Apply-button
		this.jb_apply.setText(SeeMeResourceGrabber.getText("apply"));
		this.jb_apply.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				applyDefaults();
			}
		});
		this.buttonPanel.add(this.jb_apply);


		// Standard-Button: fresh default values
		this.jb_standard.setText("Standard");
		this.jb_standard.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Fresh Defaults replace the working copy only; the model keeps its values until
				// apply or save.
				TextFormatPrefPanel.this.workingDefaults = new Defaults();
				switchTo(TextFormatPrefPanel.this.current);
				// Repaints the whole panel so the small samples redraw with the new values as
				// well.
				repaint();

			}
		});


		this.buttonPanel.add(this.jb_standard);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("Textformate") + ":"));
		add(this.buttonPanel, gridBagConstraints);


		// Autosize-CB
		this.jcb_autosize = new JCheckBox(SeeMeResourceGrabber.getText("AutoSizeOnCreate"));
		// The check box starts from the stored setting and is written back only in saveSettings.
		this.jcb_autosize.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().getAutoSizeOnCreate());
		// The constraints are reused with gridy moving from 3 to 4, which places the check box
		// below the button panel.
		gridBagConstraints.gridy++;		
		add(this.jcb_autosize, gridBagConstraints);
	}


	/****************************** operation ******************************/

	private void switchTo(TextType tt) {
		// current is set to null before the selector is loaded, so updateFont does not write
		// values into the previously shown type. current is set again once loading is done.
		current = null;
		Font font = workingDefaults.getFont(tt.fontKey);
		LOGGER.debug("switchTo: " + tt + ". font=" + font);
		textStyleSelector.setDisplayedFont(font, workingDefaults.getFloat(tt.pitchKey));
		Color text = workingDefaults.getColor(tt.textcolorKey);
		Color back = workingDefaults.getColor(tt.backcolorKey);
		// Text color is always editable; background color is editable only for types with
		// supportBackColor.
		textStyleSelector.setDisplayedColors(text, true, back, tt.supportBackColor);
		current = tt;
	}

	private void repaintSamples() {
		this.bigSamplePanel.repaint();
	}


	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// das eigentliche applizieren der Einstellungen passiert in applyDefaults();
		SeeMeContextFactory.getContext().getSeeMeSettings().setAutoSizeOnCreate(this.jcb_autosize.isSelected());

		// Also hands the working Defaults to the model, just as the apply button does.
		applyDefaults();
		return IPrefPanel.Exitcode.OK;
	}


	/**
	 * applyDefaults
	 * löst eine generelle Neubestimmung der Defaults aus
	 *
	 */
	protected void applyDefaults() {
		// hands a copy of the working defaults to the model
		getModel().setDefaults((Defaults) this.workingDefaults.clone());

		// Every TextContainer recalculates its string dimension so that its size follows the new
		// fonts; other elements are left unchanged.
		Collection<Element> tc = getModel().getAllElements();
		for (Element element : tc) {
			if (element instanceof TextContainer) {
				TextContainer t = (TextContainer) element;
				t.calculateStringDimension();	
			}
		}
		repaint();

		// The main frame is repainted as well, so the model view shows the new text formats.
		SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().repaint();
	}
	
}
