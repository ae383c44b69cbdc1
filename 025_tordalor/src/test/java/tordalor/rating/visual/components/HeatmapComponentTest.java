package tordalor.rating.visual.components;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

/**
 * The colours of the heat map: yellow for one rating, turning to red at HOT_RATING.
 */
public class HeatmapComponentTest {

	@Test
	public void runsFromYellowToRed() {
		assertEquals(Color.YELLOW, HeatmapComponent.getHeatColor(1));
		assertEquals(Color.RED, HeatmapComponent.getHeatColor(HeatmapComponent.HOT_RATING));
		Color orange = HeatmapComponent.getHeatColor(4);
		// A hue of 1/9 lies between red and yellow, where red stays at full 255.
		assertEquals(255, orange.getRed());
		assertEquals(Color.getHSBColor(1f / 9f, 1f, 1f), orange);
	}

	@Test
	public void staysRedAboveTheHotRating() {
		// Thirty ratings clamp to the same full red as HOT_RATING.
		assertEquals(Color.RED, HeatmapComponent.getHeatColor(HeatmapComponent.HOT_RATING * 3));
	}
}
