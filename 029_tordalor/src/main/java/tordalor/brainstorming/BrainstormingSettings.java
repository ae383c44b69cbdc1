/*
 * Reads and writes the brainstorming appearance settings in the plugin's own SettingsStore, one
 * key per value. init must run before any getter or setter, because it looks up the store from the
 * plugin host for BrainstormingReloaded; until then the store is null. Each getter falls back to a
 * default when its key is absent. Each reset method removes its key so that the default applies
 * again.
 */
package tordalor.brainstorming;

import java.awt.Color;

import javax.annotation.Resource;

import plugins.BrainstormingReloaded;

import seeme.system.plugin.IPlugInManager;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.controller.SeeMeBrainstormingConstants;

public class BrainstormingSettings {

	private static final String BORDER_COLOR = "borderColor";

	private static final String SELECTED_BORDER_COLOR = "selectedBorderColor";

	private static final String CARD_AREA_COLOR = "cardAreaColor";

	private static final String BRAIN_TABLE_COLOR2 = "brainTableColor2";

	private static final String BRAIN_TABLE_COLOR1 = "brainTableColor1";

	private static final String CARD_HEIGHT = "cardHeight";

	private static final String CARD_WIDTH = "cardWidth";

	private static final String CARD_STACK_COLOR = "cardStackColor";

	@Resource
	private IPlugInManager plugInManager;

	private SettingsStore settings;

	public void init() {
		settings = plugInManager.getPlugInHost(BrainstormingReloaded.class).getPlugInSettings();
	}

	/**
	 * Defaults to 200 when unset. After setCardWidth(250) this returns 250, and after
	 * resetCardWidth it returns 200 again.
	 */
	public double getCardWidth() {
		return settings.getDouble(CARD_WIDTH, 200d);
	}

	public double getCardHeight() {
		return settings.getDouble(CARD_HEIGHT, 100d);
	}

	/**
	 * Colour defaults come from SeeMeBrainstormingConstants; a stored colour overrides its
	 * constant only until the matching reset removes the key.
	 */
	public Color getBrainTableColor1() {
		return settings.getColor(BRAIN_TABLE_COLOR1, SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_START_COLOR);
	}

	public Color getBrainTableColor2() {
		return settings.getColor(BRAIN_TABLE_COLOR2, SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_END_COLOR);
	}

	public Color getCardAreaColor() {
		return settings.getColor(CARD_AREA_COLOR, SeeMeBrainstormingConstants.CARD_AREA_BACKGROUND_COLOR);
	}

	public Color getSelectedBorderColor() {
		return settings.getColor(SELECTED_BORDER_COLOR, SeeMeBrainstormingConstants.BORDER_SELECTED_COLOR);
	}

	public Color getBorderColor() {
		return settings.getColor(BORDER_COLOR, SeeMeBrainstormingConstants.BORDER_UNSELECTED_COLOR);
	}

	public Color getCardStackColor() {
		return settings.getColor(CARD_STACK_COLOR, SeeMeBrainstormingConstants.CARD_STACK_COLOR);
	}

	public void setCardWidth(double width) {
		settings.putDouble(CARD_WIDTH, width);
	}

	public void setCardHeight(double height) {
		settings.putDouble(CARD_HEIGHT, height);
	}

	public void setBrainTableColor1(Color color) {
		settings.setColor(BRAIN_TABLE_COLOR1, color);
	}

	public void setBrainTableColor2(Color color) {
		settings.setColor(BRAIN_TABLE_COLOR2, color);
	}

	public void setCardAreaColor(Color color) {
		settings.setColor(CARD_AREA_COLOR, color);
	}

	public void setCardStackColor(Color color) {
		settings.setColor(CARD_STACK_COLOR, color);
	}

	/**
	 * Writes the same key that getBorderColor reads and resetBrainTableBorderColor removes.
	 */
	public void setBrainTableBorderColor(Color color) {
		settings.setColor(BORDER_COLOR, color);
	}

	public void resetCardWidth() {
		settings.remove(CARD_WIDTH);
	}

	public void resetCardHeight() {
		settings.remove(CARD_HEIGHT);
	}

	public void resetBrainTableColor1() {
		settings.remove(BRAIN_TABLE_COLOR1);
	}

	public void resetBrainTableColor2() {
		settings.remove(BRAIN_TABLE_COLOR2);
	}

	public void resetCardAreaColor() {
		settings.remove(CARD_AREA_COLOR);
	}

	public void resetCardStackCOlor() {
		settings.remove(CARD_STACK_COLOR);
	}

	public void resetBrainTableBorderColor() {
		settings.remove(BORDER_COLOR);
	}

}
