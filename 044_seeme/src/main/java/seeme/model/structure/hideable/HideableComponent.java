package seeme.model.structure.hideable;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.presentable.Presentation;

/**
 * Versteckbarkeit eines Elements: haelt die Hidestepliste der darin versteckten Unterelemente,
 * den Schritt, in dem das Element selbst versteckt wurde, und das innere Mauseloch.
 */
public class HideableComponent extends Kompositum implements Hideable, Deleteable {

	private static final long serialVersionUID = 7794035622367004611L;
	private static final Logger LOGGER = Logger.getLogger(HideableComponent.class);

	private HidestepList hidestepList = new HidestepList();

	private Hidestep hidingHidestep;

	private InnerMousehole innerMousehole;

	private boolean alwaysHideWithParent;

	public HideableComponent(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Versteckt das Element mit seinen Kindern und den Relationen, die daran haengen.
	 */
	@Override
	public void hide(Hidestep hs) {
		// Relations are hidden only if the element itself was hidden just now; an element that was
		// already hidden leaves them as they are.
		if (hideInStep(hs, false, false)) {
			hideAnchoredRelations(hs);
		}
	}

	/**
	 * Versteckt das Element mit seinen Kindern; seine Relationen bleiben und schnappen an den
	 * sichtbaren Vorfahren zurueck.
	 */
	@Override
	public void hideExclusive(Hidestep hs) {
		hideInStep(hs, false, true);
	}

	/**
	 * Macht die Presentation unsichtbar, traegt sie in den Schritt ein und versteckt die noch
	 * sichtbaren Kinder als Kinder im selben Schritt. Relationspunkte bleiben stehen; sie
	 * schnappen ueber das Backsnap-System an den sichtbaren Vorfahren zurueck.
	 * @return true, wenn das Element dabei versteckt wurde
	 */
	protected boolean hideInStep(Hidestep hs, boolean asChild, boolean exclusive) {
		Element k = getKompositum();
		Presentation p = k.getPresentation();
		if (p == null || hs == null) {
			LOGGER.warn("hide(): keine Presentation oder kein Hidestep fuer " + k);
			return false;
		}
		// An element that is already invisible is not recorded again, so this path puts it in at
		// most one step.
		if (!p.isVisible()) {
			return false;
		}
		p.setVisible(false);
		// These flags record how the element was hidden; restoreHideStateOfModel reads them back.
		p.setHiddenAsChild(asChild);
		p.setHiddenExclusive(exclusive);
		hs.addPresentation(p);
		setHidingHidestep(hs);
		hideChilds(hs);
		return true;
	}

	/**
	 * Versteckt die Relationen, deren Ankerpunkte im Element oder seinen Kindern stecken, als
	 * mitversteckt im selben Schritt.
	 */
	protected void hideAnchoredRelations(Hidestep hs) {
		for (AnchorPoint ap : getKompositum().getAllAnchorPoints()) {
			Relation r = ap.getRelation();
			// Relations are marked as hidden as a child, so a restore skips them and they return
			// when their element is hidden again.
			if (r != null && r.getHideableComponent() instanceof HideableComponent) {
				((HideableComponent) r.getHideableComponent()).hideInStep(hs, true, false);
			}
		}
	}

	protected void hideChilds(Hidestep hs) {
		for (Element child : new ArrayList<Element>(getKompositum().getChilds())) {
			// Relation points are skipped: they snap back, and a relation hides its own points.
			if (child instanceof RelationPoint || !child.hasHideableComponent()) {
				continue;
			}
			Hideable h = child.getHideableComponent();
			if (h instanceof HideableComponent) {
				((HideableComponent) h).hideInStep(hs, true, false);
			} else {
				h.hide(hs);
			}
		}
	}

	@Override
	public boolean isHidden() {
		Presentation p = getKompositum().getPresentation();
		return p != null && !p.isVisible();
	}

	@Override
	public HidestepList getHidestepList() {
		if (hidestepList == null) { // kann nach persistenz notwendig sein
			hidestepList = new HidestepList();
		}
		return hidestepList;
	}

	@Override
	public void setHidestepList(HidestepList hsl) {
		this.hidestepList = hsl;
	}

	@Override
	public Hidestep getHidingHidestep() {
		return hidingHidestep;
	}

	@Override
	public void setHidingHidestep(Hidestep hs) {
		this.hidingHidestep = hs;
	}

	@Override
	public boolean hasHidingHidestep() {
		return getHidingHidestep() != null;
	}

	@Override
	public boolean isAlwaysHideWithParent() {
		return alwaysHideWithParent;
	}

	@Override
	public void setAlwaysHideWithParent(boolean alwaysHideWithParent) {
		this.alwaysHideWithParent = alwaysHideWithParent;
	}

	@Override
	public InnerMousehole getInnerMousehole() {
		return innerMousehole;
	}

	@Override
	public void setInnerMousehole(InnerMousehole innerMousehole) {
		this.innerMousehole = innerMousehole;
	}

	/**
	 * Nimmt das geloeschte Element aus dem Schritt, in dem es versteckt ist.
	 */
	@Override
	public void delete() {
		if (hasHidingHidestep()) {
			// The deleted element is taken out of its step, so playing the step later does not
			// touch it.
			getHidingHidestep().removePresentations(getKompositum());
			setHidingHidestep(null);
		}
	}
}
