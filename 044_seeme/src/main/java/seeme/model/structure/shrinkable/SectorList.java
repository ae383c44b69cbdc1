package seeme.model.structure.shrinkable;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Die Sektoren einer Achse: die Luecken zwischen den belegten Bereichen der sichtbaren
 * Elemente. Aus ihnen ergibt sich, wohin eine Koordinate beim Schrumpfen verschoben wird.
 */
public class SectorList implements Serializable {
	private static final long serialVersionUID = 5617330092140316519L;

	/** true: Sektoren auf der x-Achse, false: auf der y-Achse */
	private final boolean horizontal;

	private List<Sector> sectors = new ArrayList<Sector>();

	/** wird nach der Deserialisierung vom Modell wieder gesetzt */
	private transient ShrinkManager shrinkManager;

	public SectorList(boolean horizontal, ShrinkManager shrinkManager) {
		this.horizontal = horizontal;
		this.shrinkManager = shrinkManager;
	}

	public ShrinkManager getShrinkManager() {
		return shrinkManager;
	}

	public void setShrinkManager(ShrinkManager shrinkManager) {
		this.shrinkManager = shrinkManager;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public List<Sector> getSectors() {
		return sectors;
	}

	public void clear() {
		sectors.clear();
	}

	/**
	 * Bestimmt die Sektoren aus den belegten Bereichen neu. Luecken, die nicht laenger als die
	 * verbleibende Mindestlaenge sind, werden nicht geschrumpft.
	 * @param occupied belegte Rechtecke
	 * @param minLength Mindestlaenge eines geschrumpften Sektors
	 * @param factor Anteil der Laenge, der erhalten bleibt
	 */
	public void update(List<Rectangle2D> occupied, double minLength, double factor) {
		// Rebuilt from scratch; with no occupied rectangles the list stays empty.
		sectors.clear();
		List<double[]> intervals = new ArrayList<double[]>();
		for (Rectangle2D r : occupied) {
			if (horizontal) {
				intervals.add(new double[] { r.getMinX(), r.getMaxX() });
			}
			else {
				intervals.add(new double[] { r.getMinY(), r.getMaxY() });
			}
		}
		// Sorted by start, so overlapping or touching ranges can be merged with a running maximum
		// end.
		Collections.sort(intervals, new Comparator<double[]>() {
			public int compare(double[] a, double[] b) {
				return Double.compare(a[0], b[0]);
			}
		});
		// NaN marks that no range has been seen yet, so nothing before the first range becomes a
		// sector. Nothing after the last range does either.
		double lastEnd = Double.NaN;
		for (double[] iv : intervals) {
			if (!Double.isNaN(lastEnd) && iv[0] > lastEnd) {
				double length = iv[0] - lastEnd;
				// Example at level 2 (minimum 20, factor 0.25): a gap from 80 to 200 becomes a
				// sector shrunk to 30. A gap of 15 would need 20 and gets no sector.
				double shrunk = Math.max(minLength, length * factor);
				if (length > shrunk) {
					sectors.add(new Sector(lastEnd, iv[0], shrunk));
				}
			}
			// Maximum, because a range may end inside an earlier, longer one.
			lastEnd = Double.isNaN(lastEnd) ? iv[1] : Math.max(lastEnd, iv[1]);
		}
	}

	/**
	 * @param c Koordinate
	 * @return die Summe, um die alle Sektoren vor c kuerzer werden
	 */
	public double getReductionUpTo(double c) {
		// Sectors are disjoint and ascending, so the sum is the total shortening before c.
		double red = 0;
		for (Sector s : sectors) {
			red += s.getReductionUpTo(c);
		}
		return red;
	}

	/**
	 * @param c Koordinate
	 * @return Index des Sektors, der c enthaelt, sonst -1
	 */
	public int indexOf(double c) {
		for (int i = 0; i < sectors.size(); i++) {
			if (sectors.get(i).contains(c)) {
				return i;
			}
		}
		return -1;
	}

	public int size() {
		return sectors.size();
	}

	public Sector get(int index) {
		return sectors.get(index);
	}
}
