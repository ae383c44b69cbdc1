/*
 * Grows an area only horizontally, by the needed width rounded up with no height growth; for
 * example a needed width of 12.3 yields growth of 13 by 0.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.canvas.IGrowStrategy;

public class SimpleGrowStrategy implements IGrowStrategy {

    // -- IGrowStrategy --------------------------------------------------------

    @Override
    public Dimension2D grow(Rectangle2D area, Dimension2D space) {
        // nur horizontales wachstum um die benötigte breite

        return new DoubleDimension2D(Math.ceil(space.getWidth()), 0);
    }
}
