/*
 * Four compass directions, each holding an angle in radians, rising a quarter turn from WEST.
 */
package seeme.model.structure.utils;

public enum Direction {

  WEST(0),

  NORTH(Math.PI / 2),

  EAST(Math.PI),

  SOUTH(3 * Math.PI / 2);

  private final double itsAngle;

  private Direction(double anAngle) {
    this.itsAngle = anAngle;
  }

  public double getAngle() {
    return this.itsAngle;
  }

}
