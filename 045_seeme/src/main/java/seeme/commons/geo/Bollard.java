/*
 * Holder of public mutable fields with no behaviour; callers read and write them directly.
 */
package seeme.commons.geo;

public class Bollard {
	public int index;
	public double lambda;
	public boolean hit;
	public double x;
	public double y;
}
