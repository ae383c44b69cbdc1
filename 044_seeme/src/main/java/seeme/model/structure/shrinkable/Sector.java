package seeme.model.structure.shrinkable;

import java.io.Serializable;

/**
 * Ein leerer Bereich auf einer Achse (zwischen sichtbaren Elementen), der beim Schrumpfen auf
 * eine kleinere Laenge zusammengezogen wird.
 */
public class Sector implements Serializable {
	private static final long serialVersionUID = -2781390766123658811L;

	/** Anfang in Modellkoordinaten (nicht geschrumpft) */
	private final double start;

	/** Ende in Modellkoordinaten (nicht geschrumpft) */
	private final double end;

	/** Laenge nach dem Schrumpfen */
	private final double shrunkLength;

	public Sector(double start, double end, double shrunkLength) {
		this.start = start;
		this.end = end;
		// Capped at the full length, so a sector never grows and its reduction is never negative.
		this.shrunkLength = Math.min(shrunkLength, end - start);
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getLength() {
		return end - start;
	}

	public double getShrunkLength() {
		return shrunkLength;
	}

	/**
	 * @param c Koordinate
	 * @return true wenn c in diesem Sektor liegt
	 */
	public boolean contains(double c) {
		// Half-open, so a coordinate equal to end lies outside the sector.
		return c >= start && c < end;
	}

	/**
	 * @param c Koordinate
	 * @return um wie viel der Teil des Sektors vor c kuerzer wird
	 */
	public double getReductionUpTo(double c) {
		if (c <= start) {
			return 0;
		}
		double part = Math.min(c, end) - start;
		// Example: sector 100 to 200 shrunk to 25. c = 150 gives 50 * 0.75 = 37.5, and any c from
		// 200 on gives the full 75.
		return part * (1.0 - shrunkLength / getLength());
	}

	@Override
	public String toString() {
		return "[" + Math.round(start) + ", " + Math.round(end) + "] -> " + Math.round(shrunkLength);
	}
}
