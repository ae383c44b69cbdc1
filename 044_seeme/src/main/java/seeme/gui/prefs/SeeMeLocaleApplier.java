/*
 * Decides the application locale at startup. A locale already stored in the settings is applied
 * directly. Otherwise, if the system language differs from the settings' default language, a
 * dialog asks the user to pick one of the available languages. Applying a locale sets both the JVM
 * default locale and the Swing component default. The choice is saved to the settings only while
 * the dialog's check box stays ticked.
 */
package seeme.gui.prefs;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;

/**
 * Applies the locale stored in the settings or asks the user to choose one.
 */
public class SeeMeLocaleApplier {
	
	private static final Logger LOGGER = Logger.getLogger(SeeMeLocaleApplier.class);

	/**
	 * Panel shown inside a message dialog. It repeats the prompt and keep-language texts once per
	 * available language, each taken from that language's bundle.
	 */
	private static class LanguageChooseDialog extends JPanel {
		
		private static final long serialVersionUID = 6366172806681839062L;
		
		private JCheckBox applyToSeeMeSettings;
		private JComboBox languages;

		public LanguageChooseDialog() {
			super();
			initComponents();
		}

		private void initComponents() {
			JPanel panel = this;

			// MigLayout
			panel.setLayout(new MigLayout("", "[][grow]"));
			setMinimumSize(new Dimension(400, 250));
			setPreferredSize(new Dimension(400, 250));

			Locale[] locales = SeeMeSettings.AVAILABLE_LANGUAGES.toArray(new Locale[SeeMeSettings.AVAILABLE_LANGUAGES.size()]);

			// UI-Components
			applyToSeeMeSettings = new JCheckBox();
			// Ticked by default, so the choice is stored unless the user opts out.
			applyToSeeMeSettings.setSelected(true);
			languages = new JComboBox(locales);
			
			// Prompt rows start at 0 and keep-language rows at 3. With two locales, the prompts
			// take rows 0 and 1 above the combo box in row 2, and the keep texts take rows 3 and 4
			// in column 1 beside the check box, which spans rows 3 to 4 in column 0.
			int y1 = 0;
			int y2 = 3;
			for (Locale l : locales) {
				// Loading the bundle for each locale makes every line appear in its own language;
				// a missing bundle or key throws MissingResourceException.
				ResourceBundle resources = ResourceBundle.getBundle("seeme.prefs.SeeMeLocaleApplier", l);
				String info = resources.getString("seeme.start.languageSelection");
				info = String.format("<html><div>%s</div></html>", info);
				JLabel infoLabel = new JLabel(info);
				panel.add(infoLabel, String.format("cell 0 %d 2 1", y1++));
				info = resources.getString("seeme.start.keepLanguageSelection");
				info = String.format("<html><div>%s</div></html>", info);
				infoLabel = new JLabel(info);
				panel.add(infoLabel, String.format("cell 1 %d", y2++));
			}

			// Items stay Locale objects so getSelectedLocale can cast them; only their displayed
			// text is replaced by getI18nLocale.
			languages.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Locale l = (Locale) value;
					return super.getListCellRendererComponent(list, getI18nLocale(l), index, isSelected, cellHasFocus);
				}
			});

			panel.add(languages, "cell 0 2 2 1, width 100%");
			panel.add(applyToSeeMeSettings, "cell 0 3 1 2");
		}

		/**
		 * @return The locale chosen in the combo box.
		 */
		public Locale getSelectedLocale() {
			return (Locale) languages.getSelectedItem();
		}

		/**
		 * @return Whether the chosen language should be stored in the SeeMe settings.
		 */
		public boolean applyToSeeMeSettings() {
			return applyToSeeMeSettings.isSelected();
		}

	}

	public static void applySeeMeLocale(SeeMeSettings settings) {
		if (!settings.isLocaleSet()) {
			Locale systemLocale = Locale.getDefault();
			Locale defaultLocale = settings.getDefaultLocale();

			String systemLanguage = systemLocale.getLanguage();
			String defaultLanguage = defaultLocale.getLanguage();
			
			// Only the language part is compared, e.g. system de_AT against default de counts as
			// equal and shows no dialog. With equal languages nothing is applied here and the
			// current JVM default stays.
			if (!systemLanguage.equals(defaultLanguage)) {
				questionUserForLocale(settings);
			}
		} else {
			applyLocale(settings.getLocale());
		}
	}

	private static void applyLocale(Locale locale) {
		LOGGER.debug("vorher  - Locale.getDefault(): " + Locale.getDefault());

		// Locale.setDefault affects later lookups and formatting, while
		// JComponent.setDefaultLocale sets the locale of Swing components created afterwards.
		Locale.setDefault(locale);
		JComponent.setDefaultLocale(locale);
		
		LOGGER.debug("nachher - Locale.getDefault(): " + Locale.getDefault());
	}

	private static void questionUserForLocale(SeeMeSettings settings) {
		LanguageChooseDialog dialog = new LanguageChooseDialog();
		// showMessageDialog blocks until the dialog is closed, so the selection read next is the
		// user's final one; the shown selection is applied however the dialog was closed.
		JOptionPane.showMessageDialog(null, dialog);
		Locale locale = dialog.getSelectedLocale();
		applyLocale(locale);
		if (dialog.applyToSeeMeSettings()) {
			settings.setLocale(locale);
		}
	}

	/**
	 * @param locale
	 * @return The locale name rendered as html-code, where the name in the locale's own language is in bold.
	 */
	private static String getI18nLocale(Locale locale) {
		// E.g. German, shown while the default locale is English, renders as a bold Deutsch
		// followed by (German).
		String out = "<html><body><b>" + locale.getDisplayName(locale) + "</b> (" + locale.getDisplayName() + ")</body></html>";
		return out;
	}

}
