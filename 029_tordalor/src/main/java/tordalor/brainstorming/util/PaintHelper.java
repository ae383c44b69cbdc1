/*
 * Builds card dimensions from the brainstorming context's settings: the plain card size and a
 * larger cell size with 10 added to both width and height.
 */
package tordalor.brainstorming.util;

import java.awt.geom.Dimension2D;

import seeme.commons.geo.DoubleDimension2D;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.BrainstormingSettings;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;

/**
 * Helper abstract class for card sizes.
 * 
 */
public abstract class PaintHelper
{
  /**
   * Fetched once at class initialization; every call then reads width and height from this same
   * settings object.
   */
  private static BrainstormingSettings settings = ((BrainstormingReloadedContext) GenericContextFactory.getContext(BrainstormingReloadedContext.class)).getSettings();

  // size of cell (a card with some margin)
  public static Dimension2D getCardCellSize()
  {
    double width = settings.getCardWidth();
    double height = settings.getCardHeight();

    // Example: a 100 by 60 card gives a 110 by 70 cell.
    return new DoubleDimension2D(width + 10, height + 10);
  }

  public static Dimension2D getCardSize()
  {
    double width = settings.getCardWidth();
    double height = settings.getCardHeight();

    return new DoubleDimension2D(width, height);
  }
}
