package seeme.model.structure.shrinkable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IMainView;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.gui.SeeMeFrame;
import seeme.model.ctx.IModelSettings;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.HideStatusOfModel;

/**
 * Der Shrinker eines Modells. Ist er aktiv, werden leere Bereiche (Sektoren) zwischen den
 * sichtbaren Elementen - etwa dort, wo versteckte Elemente liegen - zusammengezogen, indem die
 * Elemente naeher aneinander geschoben werden. Die Verschiebung jedes Elements wird gemerkt,
 * so dass {@link #expandAll()} den ungeschrumpften Zustand wiederherstellt.
 * <p>
 * Schrumpfstufen: 1 defensiv, 2 mittel, 3 offensiv. Bearbeitungsmodi (Einstellungen): 0 weder
 * versteckte noch geschrumpfte Elemente bearbeitbar, 1 nur versteckte, 2 beide.
 */
public class ShrinkManager implements Serializable, SeeMeMessageListener {
	private static final long serialVersionUID = -4480924119484059622L;

	private static final Logger LOGGER = Logger.getLogger(ShrinkManager.class);

	/** Mindestlaenge eines geschrumpften Sektors je Stufe (1..3) */
	private static final double[] MIN_LENGTH = { 40, 20, 10 };

	/** Anteil eines Sektors, der je Stufe (1..3) erhalten bleibt */
	private static final double[] FACTOR = { 0.5, 0.25, 0.1 };

	/* *********************** */
	/*          Felder         */
	/* *********************** */

	private final Model model;

	/** true wenn der Shrinker aktiv ist */
	public boolean shrinkerActive;

	/** Bearbeitungsmodus 0, 1 oder 2 */
	public int editMode;

	/** Sicherung der Versteckzustaende, waehrend bearbeitet wird */
	public transient HideStatusOfModel hsom;

	/**
	 * Set by backupModelHideSteps and cleared only by deactivateHideStepBackupFlags.
	 */
	public boolean isInManualBackupMode;

	public boolean isInAutoBackupMode;

	/** true solange Elemente (ausgeklappt) bearbeitet werden */
	public boolean isInElementEditMode;

	/** true wenn zum Bearbeiten der Praesentationsmodus verlassen wurde */
	public boolean wasInPresentationMode;

	/** Mittelpunkt der Ansicht beim Wechsel in die Bearbeitung */
	public double oldViewCenterX;

	public double oldViewCenterY;

	/**
	 * shrinklevel - 1 indexes MIN_LENGTH and FACTOR; setShrinklevel keeps it in 1..3.
	 */
	private int shrinklevel = 2;

	/** true: die Mitte der Ansicht bleibt beim Schrumpfen stehen */
	private boolean keepCenter;

	/** Mitte, die verwendet wird, solange es keine Ansicht gibt (z.B. beim Import) */
	private Point2D surrogateViewCenter;

	/**
	 * Both sector lists hold unshrunk model coordinates.
	 */
	private SectorList horizontalSectorList = new SectorList(true, this);

	private SectorList verticalSectorList = new SectorList(false, this);

	/** Verschiebung je Element bzw. Divider durch das Schrumpfen */
	private Hashtable<Object, Point2D.Double> offsets = new Hashtable<Object, Point2D.Double>();

	/** Elemente, die keinen Platz belegen und ueber die hinweg geschrumpft werden darf */
	private Set<Element> manualFreeToShrinkElements = new HashSet<Element>();

	private boolean drawXActive = true;

	private boolean drawYActive = true;

	private boolean drawTextContainerActive = true;

	private boolean drawWaypointsActive;

	private boolean drawSegmentsActive;

	private boolean drawDividerPointsActive = true;

	/* ************************* */
	/*          Methoden         */
	/* ************************* */

	/**
	 * Standardkonstruktor
	 * @param model
	 */
	public ShrinkManager(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Uebernimmt Schrumpfstufe und Bearbeitungsmodus aus den Einstellungen und schrumpft neu,
	 * falls der Shrinker aktiv ist.
	 */
	public void init() {
		// Without settings the level and edit mode stay as they are.
		IModelSettings settings = ModelContextFactory.getContext().getModelSettings();
		if (settings != null) {
			setShrinklevel(settings.getShrinkLevel());
			editMode = settings.getEditMode();
		}
		// Also runs when the shrinker is off, so leftover shifts are undone.
		expandAllAndShrink();
	}

	/**
	 * Schaltet den Shrinker ein oder aus und initialisiert ihn.
	 * @param active
	 */
	public void init(boolean active) {
		setShrinkerActive(active);
		init();
	}

	public boolean isShrinkerActive() {
		return shrinkerActive;
	}

	/**
	 * Beim Ausschalten wird das Modell wieder ausgeklappt.
	 * @param active
	 */
	public void setShrinkerActive(boolean active) {
		if (!active) {
			// Expands before clearing the flag; expandAll does not check the flag itself.
			expandAll();
		}
		this.shrinkerActive = active;
	}

	public int getEditMode() {
		return editMode;
	}

	public boolean isInElementEditMode() {
		return isInElementEditMode;
	}

	public boolean isInManualBackupMode() {
		return isInManualBackupMode;
	}

	public boolean isInAutoBackupMode() {
		return isInAutoBackupMode;
	}

	public int getShrinklevel() {
		return shrinklevel;
	}

	/**
	 * @param level 1 (defensiv) bis 3 (offensiv); andere Werte werden begrenzt
	 */
	public void setShrinklevel(int level) {
		// Example: 0 becomes 1 and 5 becomes 3, so the array index stays in range.
		this.shrinklevel = Math.max(1, Math.min(3, level));
	}

	public boolean isKeepCenter() {
		return keepCenter;
	}

	public void setKeepCenter(boolean keepCenter) {
		this.keepCenter = keepCenter;
	}

	public void setSurrogateViewCenter(Point2D center) {
		this.surrogateViewCenter = center;
	}

	/* ---------------- Sicherung der Versteckzustaende ---------------- */

	/**
	 * Sichert die Versteckzustaende des Modells, bevor zum Bearbeiten ausgeklappt wird.
	 * @param auto true: automatisch beim Werkzeugwechsel, false: vom Benutzer
	 */
	public void backupModelHideSteps(boolean auto) {
		// Replaces any earlier backup.
		hsom = new HideStatusOfModel();
		hsom.backupHideStateOfModel(model);
		if (auto) {
			isInAutoBackupMode = true;
		}
		else {
			isInManualBackupMode = true;
		}
		// Recorded for both automatic and manual backups.
		wasInPresentationMode = SeeMeFrame.isPresentationModeActive();
		// nur mit Ansicht wird beim Zurueckstellen auch deren Mitte wiederhergestellt
		IMainView view = model.getView(IMainView.class);
		if (auto && view != null && view.getViewCenter() != null) {
			isInElementEditMode = true;
			oldViewCenterX = view.getViewCenter().getX();
			oldViewCenterY = view.getViewCenter().getY();
		}
	}

	/**
	 * Stellt die gesicherten Versteckzustaende ueber den Shrink-GUI-Manager wieder her.
	 * @param auto
	 * @param always
	 */
	public void restoreHideSteps(boolean auto, boolean always) {
		if (hsom == null) {
			// Without a backup there is nothing to restore; only the flags are reset.
			deactivateHideStepBackupFlags();
			return;
		}
		ModelContextFactory.getContext().getShrinkGUIManager().restoreHideSteps(auto, always, model);
	}

	/**
	 * Vergisst, dass gesichert wurde.
	 */
	public void deactivateHideStepBackupFlags() {
		isInManualBackupMode = false;
		isInAutoBackupMode = false;
		isInElementEditMode = false;
	}

	/* ---------------- Schrumpfen ---------------- */

	/**
	 * Nimmt alle Verschiebungen des Schrumpfens zurueck.
	 */
	public void expandAll() {
		if (offsets == null || offsets.isEmpty()) {
			return;
		}
		// Iterates over a copy of the entries, so the map may change during the moves without
		// breaking the loop.
		for (Map.Entry<Object, Point2D.Double> entry : new ArrayList<Map.Entry<Object, Point2D.Double>>(offsets.entrySet())) {
			Point2D.Double off = entry.getValue();
			Object o = entry.getKey();
			if (o instanceof Element) {
				Element e = (Element) o;
				// Deleted elements are not moved back, but their entries are dropped with the
				// others.
				if (!e.isDeleted()) {
					e.move(-off.x, -off.y);
				}
			}
			else if (o instanceof Divider) {
				((Divider) o).getPositionable().move(-off.x, -off.y);
			}
		}
		// Cleared together with the sectors, because both describe one shrink.
		offsets.clear();
		horizontalSectorList.clear();
		verticalSectorList.clear();
	}

	/**
	 * Klappt aus und schrumpft neu, falls der Shrinker aktiv ist.
	 */
	public void expandAllAndShrink() {
		expandAll();
		if (shrinkerActive) {
			shrink();
		}
	}

	/**
	 * Schrumpft das Modell nach seinem aktuellen Versteckzustand neu.
	 */
	public void shrink() {
		// Sectors and shifts must come from the unshrunk layout; shrinking an already shrunk model
		// would shift twice.
		expandAll();
		if (!shrinkerActive) {
			return;
		}
		updateSectors();

		Point2D center = keepCenter ? getViewCenter() : null;
		// A copy, so moves that change the child list do not disturb the loop.
		List<Element> tops = new ArrayList<Element>(model.getCanvasConnector().getChilds());
		for (Element e : tops) {
			// Relations are neither moved nor counted as occupying space.
			if (e instanceof Relation || e.isDeleted() || e.getPresentation() == null) {
				continue;
			}
			// The shift depends only on the element's top-left corner.
			Point2D.Double d = getShift(e.getX(), e.getY(), center);
			if (d.x != 0 || d.y != 0) {
				e.move(d.x, d.y);
				// Only non-zero shifts are stored, so expandAll touches only moved objects.
				offsets.put(e, d);
			}
		}
		// Dividers follow the same rule, measured from the top-left of their bounds.
		if (drawDividerPointsActive && model.getDividerList() != null) {
			for (Divider div : model.getDividerList()) {
				Rectangle2D b = div.getBounds();
				Point2D.Double d = getShift(b.getX(), b.getY(), center);
				if (d.x != 0 || d.y != 0) {
					div.getPositionable().move(d.x, d.y);
					offsets.put(div, d);
				}
			}
		}
		LOGGER.debug("shrink(): " + horizontalSectorList.size() + " horizontale, " + verticalSectorList.size()
				+ " vertikale Sektoren");
	}

	/**
	 * Bestimmt die Sektoren aus den sichtbaren, Platz belegenden Elementen.
	 */
	private void updateSectors() {
		List<Rectangle2D> occupied = new ArrayList<Rectangle2D>();
		for (Element e : model.getCanvasConnector().getChilds()) {
			if (isOccupying(e)) {
				occupied.add(e.getVisibleBounds());
			}
		}
		// Example at level 1: a gap of 200 keeps max(40, 100) = 100.
		int i = shrinklevel - 1;
		if (drawXActive) {
			horizontalSectorList.update(occupied, MIN_LENGTH[i], FACTOR[i]);
		}
		else {
			// A switched-off axis has no sectors and so no shift along it.
			horizontalSectorList.clear();
		}
		if (drawYActive) {
			verticalSectorList.update(occupied, MIN_LENGTH[i], FACTOR[i]);
		}
		else {
			verticalSectorList.clear();
		}
	}

	private boolean isOccupying(Element e) {
		if (e.isDeleted() || e.getPresentation() == null || !e.isVisible() || e instanceof Relation) {
			return false;
		}
		if (manualFreeToShrinkElements.contains(e)) {
			return false;
		}
		// Waypoints occupy space only if their switch is on, which is off by default; the same
		// applies to text containers with their own switch.
		if (e instanceof WayPoint) {
			return drawWaypointsActive;
		}
		if (e instanceof TextContainer) {
			return drawTextContainerActive;
		}
		return true;
	}

	/**
	 * @return die Verschiebung eines Punkts durch das Schrumpfen; mit Mittelpunkt bleibt dieser
	 *         stehen und die Sektoren auf beiden Seiten ziehen zu ihm hin
	 */
	private Point2D.Double getShift(double x, double y, Point2D center) {
		double rx = horizontalSectorList.getReductionUpTo(x);
		double ry = verticalSectorList.getReductionUpTo(y);
		if (center != null) {
			// Subtracting the reduction before the centre keeps the centre in place. Example: one
			// sector 80 to 200 shrunk to 30 and centre 300. A point at 250 stays, and a point at
			// 50 moves right by 90.
			rx -= horizontalSectorList.getReductionUpTo(center.getX());
			ry -= verticalSectorList.getReductionUpTo(center.getY());
		}
		// Reductions shorten the coordinate, hence the negative sign.
		return new Point2D.Double(-rx, -ry);
	}

	private Point2D getViewCenter() {
		IMainView view = model.getView(IMainView.class);
		if (view != null && view.getViewCenter() != null) {
			return view.getViewCenter();
		}
		// May be null; the shift is then computed as without keepCenter.
		return surrogateViewCenter;
	}

	/**
	 * Korrigiert nach dem Schrumpfen die Ankerpunkte (Backsnap) und die Modifikatoren auf
	 * Relationen.
	 */
	public void correctAllBacksnapPositions() {
		// Anchor points first, then the modifiers, whose places come from the relation segments.
		recorrectVisibleAPPositionsAfterBacksnap();
		recorrectRelationModifiersAfterBacksnap();
	}

	/**
	 * Laesst die Relationen ihre Ankerpunkte nach den verschobenen Elementen neu setzen.
	 */
	public void recorrectVisibleAPPositionsAfterBacksnap() {
		model.updateRelations();
	}

	/**
	 * Setzt die Modifikatoren auf Relationen wieder auf die Lage, die ihre Presentation auf dem
	 * (verschobenen) Segment angibt.
	 */
	public void recorrectRelationModifiersAfterBacksnap() {
		for (Element e : model.getAllElements()) {
			if (e instanceof Modifier && e.getParent() instanceof Relation && !e.isDeleted()) {
				Modifier m = (Modifier) e;
				Point2D.Double c = m.getVektorCentre();
				// Top-left is the centre minus half the size.
				m.getPresentation().setPosition(c.getX() - m.getWidth() / 2.0, c.getY() - m.getHeight() / 2.0);
			}
		}
	}

	/* ---------------- Sektoren ---------------- */

	public SectorList getHorizontalSectorList() {
		return horizontalSectorList;
	}

	public SectorList getVerticalSectorList() {
		return verticalSectorList;
	}

	/**
	 * @param wp
	 * @return Index des waagerechten Sektors, in dem der (ungeschrumpfte) Waypoint liegt, sonst -1
	 */
	public int getIndexOfContainingHorizontalSector(WayPoint wp) {
		// Sectors use unshrunk coordinates, so the stored shift is taken off first.
		return horizontalSectorList.indexOf(getUnshrunkX(wp));
	}

	/**
	 * @param wp
	 * @return Index des senkrechten Sektors, in dem der (ungeschrumpfte) Waypoint liegt, sonst -1
	 */
	public int getIndexOfContainingVerticalSector(WayPoint wp) {
		return verticalSectorList.indexOf(getUnshrunkY(wp));
	}

	/**
	 * @return Abstand des Waypoints vom Anfang des waagerechten Sektors
	 */
	public Double getCurrentDistanceInHorizontalSector(int index, WayPoint wp) {
		// index must be a valid sector index, for example from
		// getIndexOfContainingHorizontalSector; -1 throws.
		return Double.valueOf(getUnshrunkX(wp) - horizontalSectorList.get(index).getStart());
	}

	/**
	 * @return Abstand des Waypoints vom Anfang des senkrechten Sektors
	 */
	public Double getCurrentDistanceInVerticalSector(int index, WayPoint wp) {
		return Double.valueOf(getUnshrunkY(wp) - verticalSectorList.get(index).getStart());
	}

	private double getUnshrunkX(Element e) {
		Point2D.Double off = offsets.get(e);
		// Subtracting the stored shift gives the coordinate before shrinking.
		return off == null ? e.getX() : e.getX() - off.x;
	}

	private double getUnshrunkY(Element e) {
		Point2D.Double off = offsets.get(e);
		return off == null ? e.getY() : e.getY() - off.y;
	}

	/**
	 * Zeichnet (nur im Debug-Modus und wenn gewuenscht) die geschrumpften Sektoren.
	 * @param g
	 * @param t
	 */
	public void drawSectors(Graphics2D g, Transformation t) {
		if (!shrinkerActive || !drawSegmentsActive || !Starter.debugFlag) {
			return;
		}
		Composite old = g.getComposite();
		Color oldColor = g.getColor();
		// 30 percent opacity; the old composite and colour are restored at the end.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g.setColor(Color.ORANGE);
		Point2D center = keepCenter ? getViewCenter() : null;
		// The bands reach 100000 model units to each side along the other axis.
		double big = 100000;
		for (Sector s : horizontalSectorList.getSectors()) {
			// Drawn at the shrunk place with the shrunk width.
			double x = s.getStart() + getShift(s.getStart(), 0, center).x;
			Rectangle2D r = t.toView2D(new Rectangle2D.Double(x, -big, s.getShrunkLength(), 2 * big));
			g.fill(r);
		}
		for (Sector s : verticalSectorList.getSectors()) {
			double y = s.getStart() + getShift(0, s.getStart(), center).y;
			Rectangle2D r = t.toView2D(new Rectangle2D.Double(-big, y, 2 * big, s.getShrunkLength()));
			g.fill(r);
		}
		g.setComposite(old);
		g.setColor(oldColor);
	}

	/* ---------------- manuell freigegebene Elemente ---------------- */

	public void addManualFreeToShrinkElement(Element e) {
		manualFreeToShrinkElements.add(e);
	}

	public void removeManualFreeToShrinkElement(Element e) {
		manualFreeToShrinkElements.remove(e);
	}

	/* ---------------- Daten fuer Snapshots ---------------- */

	/**
	 * @return Kopie der aktuellen Verschiebungen
	 */
	Hashtable<Object, Point2D.Double> copyOffsets() {
		Hashtable<Object, Point2D.Double> copy = new Hashtable<Object, Point2D.Double>();
		for (Map.Entry<Object, Point2D.Double> entry : offsets.entrySet()) {
			// Points are copied, so the snapshot is not changed by later shrinks.
			copy.put(entry.getKey(), (Point2D.Double) entry.getValue().clone());
		}
		return copy;
	}

	/**
	 * Uebernimmt Verschiebungen (aus einem Snapshot), ohne etwas zu bewegen.
	 */
	void setOffsets(Hashtable<Object, Point2D.Double> newOffsets) {
		// Elements are not moved, so the offsets given must match positions that are already
		// shrunk.
		offsets.clear();
		for (Map.Entry<Object, Point2D.Double> entry : newOffsets.entrySet()) {
			offsets.put(entry.getKey(), (Point2D.Double) entry.getValue().clone());
		}
	}

	/**
	 * Vergisst das Element (geloescht).
	 */
	void removeElement(Element e) {
		// Removed from both sets, so expandAll no longer moves the element and it counts as
		// occupied again if re-added.
		offsets.remove(e);
		manualFreeToShrinkElements.remove(e);
	}

	/* ---------------- Nachrichten ---------------- */

	/*
	 * @see seeme.commons.message.SeeMeMessageListener#beforeMessage(seeme.commons.message.IMessage)
	 */
	public void beforeMessage(IMessage aCM) {
		// vor einer Aenderung ist nichts vorzubereiten; geschrumpft wird danach
	}

	/*
	 * @see seeme.commons.message.SeeMeMessageListener#onMessage(seeme.commons.message.IMessage)
	 */
	public void onMessage(IMessage aCM) {
		// Sektoren folgen den geaenderten Elementen; ohne Elemente zu verschieben, damit
		// laufende Bearbeitungen nicht gestoert werden
		if (shrinkerActive && !isInElementEditMode && drawSegmentsActive && offsets.isEmpty()) {
			// Only while nothing is shifted: shifted positions are shrunk coordinates and would
			// not give the unshrunk sectors that the offsets refer to.
			updateSectors();
		}
	}

	/* ---------------- Schalter ---------------- */

	public boolean isDrawXActive() {
		return drawXActive;
	}

	public void setDrawXActive(boolean drawXActive) {
		this.drawXActive = drawXActive;
	}

	public boolean isDrawYActive() {
		return drawYActive;
	}

	public void setDrawYActive(boolean drawYActive) {
		this.drawYActive = drawYActive;
	}

	public boolean isDrawTextContainerActive() {
		return drawTextContainerActive;
	}

	public void setDrawTextContainerActive(boolean drawTextContainerActive) {
		this.drawTextContainerActive = drawTextContainerActive;
	}

	public boolean isDrawWaypointsActive() {
		return drawWaypointsActive;
	}

	public void setDrawWaypointsActive(boolean drawWaypointsActive) {
		this.drawWaypointsActive = drawWaypointsActive;
	}

	public boolean isDrawSegmentsActive() {
		return drawSegmentsActive;
	}

	public void setDrawSegmentsActive(boolean drawSegmentsActive) {
		this.drawSegmentsActive = drawSegmentsActive;
	}

	public boolean isDrawDividerPointsActive() {
		return drawDividerPointsActive;
	}

	public void setDrawDividerPointsActive(boolean drawDividerPointsActive) {
		this.drawDividerPointsActive = drawDividerPointsActive;
	}
}
