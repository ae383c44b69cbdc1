/*
 * Dimension2D that keeps width and height as doubles, with no rounding.
 */
package seeme.commons.geo;

import java.awt.geom.Dimension2D;

/**
 * A {@link Dimension2D} with double precision.
 */
public class DoubleDimension2D extends Dimension2D implements java.io.Serializable {

    private static final long serialVersionUID = -4393717093946451273L;

    private double itsWidth;

    private double itsHeight;

    /**
     * Goes through setSize, the one place the fields are set; negative or zero sizes are stored as
     * given.
     */
    public DoubleDimension2D(double aWidth, double aHeight) {
        setSize(aWidth, aHeight);
    }

    @Override
    public double getWidth() {
        return itsWidth;
    }

    @Override
    public double getHeight() {
        return itsHeight;
    }

    @Override
    public void setSize(double aWidth, double aHeight) {
        itsWidth = aWidth;
        itsHeight = aHeight;
    }
}
