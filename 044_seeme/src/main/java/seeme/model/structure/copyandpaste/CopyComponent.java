package seeme.model.structure.copyandpaste;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.PatchCollector;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;

/**
 * Kopieren und Einfuegen eines Elements. Kopiert wird in das Modell, auf dessen Canvas die
 * Referenztabelle (crt: Original -&gt; Kopie) den Canvas des Originals abbildet; eingefuegt wird in
 * das angegebene Modell. Die Kopie entsteht durch Serialisieren: das Element samt seinen
 * Komponenten wird kopiert, Verweise auf andere Elemente werden ueber die Tabelle auf deren Kopien
 * umgebogen (oder fallen weg), Verweise auf das Modell zeigen auf das Zielmodell. Kinder gehen mit,
 * ebenso Relationen, deren beide Enden kopiert sind.
 */
public class CopyComponent extends Kompositum {

	private static final long serialVersionUID = -5050758009402738454L;
	private static final Logger LOGGER = Logger.getLogger(CopyComponent.class);

	/** Wird das Element mit seinem Parent kopiert, auch wenn es selbst nicht ausgewaehlt ist? */
	private boolean copyAlways = true;

	public CopyComponent(Element kompositum) {
		super(kompositum);
	}

	public boolean isCopyAlways() {
		return copyAlways;
	}

	public void setCopyAlways(boolean copyAlways) {
		this.copyAlways = copyAlways;
	}

	/**
	 * Kopiert das Element (mit Kindern) in das Zwischenmodell.
	 * @param crt Original -&gt; Kopie; bildet mindestens den Canvas des Modells ab
	 * @param selectedElements die ausgewaehlten Elemente
	 * @return die Kopie oder null, wenn das Element so nicht kopiert wird
	 */
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
		Element orig = getKompositum();
		// The canvas of the original's model must already be in the table; its copy decides the
		// target model.
		Element canvasCopy = (Element) crt.get(orig.getModel().getCanvasConnector());
		if (canvasCopy == null) {
			LOGGER.error("copy(): Canvas von " + orig.print() + " ist nicht in der Tabelle.");
			return null;
		}
		return transfer(crt, selectedElements, canvasCopy.getModel(), false);
	}

	/**
	 * Fuegt die Kopie (mit Kindern) in das Modell ein.
	 * @param crt Kopie -&gt; Eingefuegtes; bildet mindestens den Canvas des Zwischenmodells ab
	 */
	public Element paste(Map<Object, Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
		return transfer(crt, elementsToPaste, insertModel, true);
	}

	/**
	 * @return false, wenn das Element (noch) nicht kopiert werden soll, z.B. weil sein Parent nicht
	 *         mitkopiert wird
	 */
	protected boolean isCopyable(Plan plan) {
		// By default the element is always copyable; subclasses tie it to their parent being
		// planned.
		return true;
	}

	/**
	 * @return die Elemente, die nur zusammen kopiert werden koennen; das erste ist das Element
	 */
	protected List<Element> getGroup() {
		return Collections.singletonList(getKompositum());
	}

	/**
	 * Plant vorher noch Elemente ein, ohne die das Element nicht sinnvoll kopiert wird.
	 */
	protected void planPrerequisites(Plan plan) {
	}

	/**
	 * Kopiert das Element mitsamt allem, was mit ihm (und den uebrigen ausgewaehlten Elementen)
	 * geht, in einem Durchgang, damit gemeinsam genutzte Objekte gemeinsam bleiben.
	 */
	protected Element transfer(Map<Object, Object> crt, Collection<Element> selection, Model target,
			boolean pasting) {
		Element orig = getKompositum();
		// If this element was already copied in this or an earlier pass, the copy is reused, so it
		// is never copied twice.
		if (crt.containsKey(orig)) {
			return (Element) crt.get(orig);
		}
		Plan plan = new Plan(crt, selection, pasting);
		// The element itself is planned first, so it leads the plan ahead of the other selected
		// roots.
		addToPlan(plan);
		List<Element> roots = new ArrayList<Element>(selection);
		// Shallow roots come first, so a parent is planned before its selected descendants.
		Collections.sort(roots, new Comparator<Element>() {
			@Override
			public int compare(Element e1, Element e2) {
				return e1.getDepth() - e2.getDepth();
			}
		});
		for (Element root : roots) {
			if (root != null && root.getCopyComponent() != null) {
				root.getCopyComponent().addToPlan(plan);
			}
		}
		// Relations are planned last, once every possible end is in the plan.
		planRelations(plan);
		if (plan.elements.isEmpty()) {
			return null;
		}
		// One serialisation pass for the whole plan keeps objects shared between planned elements
		// shared between their copies. The copies come back in plan order.
		List<Element> copies = duplicate(plan.elements, crt, target);
		if (copies == null) {
			return null;
		}
		// All copies are in the table before any prepareCopy runs, because mappedParent looks up
		// the copy of the parent.
		for (int i = 0; i < plan.elements.size(); i++) {
			crt.put(plan.elements.get(i), copies.get(i));
		}
		for (int i = 0; i < plan.elements.size(); i++) {
			Element planned = plan.elements.get(i);
			// Parts without their own copy component are prepared by this component.
			CopyComponent cc = planned.getCopyComponent() != null ? planned.getCopyComponent() : this;
			cc.prepareCopy(planned, copies.get(i), crt, target);
		}
		return (Element) crt.get(orig);
	}

	/**
	 * Nimmt das Element (mit seiner Gruppe) in den Plan auf und danach die Kinder: beim Kopieren
	 * die sichtbaren, die immer mitgehen oder ausgewaehlt sind, beim Einfuegen alle.
	 * Relationspunkte gehen mit ihrer Relation, Relationen kommen nach den anderen Kindern.
	 */
	protected void addToPlan(Plan plan) {
		if (plan.isTaken(getKompositum())) {
			return;
		}
		planPrerequisites(plan);
		// This is checked again because planning the prerequisites may already have taken the
		// element.
		if (plan.isTaken(getKompositum()) || !isCopyable(plan)) {
			return;
		}
		List<Element> group = getGroup();
		// All members are planned before any children are visited, so a member met as a child is
		// skipped.
		for (Element member : group) {
			plan.add(member);
		}
		for (Element member : group) {
			planChilds(member, plan);
		}
	}

	/**
	 * Plant die Kinder ein: beim Kopieren die sichtbaren, die immer mitgehen oder ausgewaehlt
	 * sind, beim Einfuegen alle. Mauseloecher und Teile ohne eigene Kopierkomponente (Segmente,
	 * Texte, Spezifikator) gehoeren zum Element und gehen immer mit. Relationspunkte gehen mit
	 * ihrer Relation, Relationen kommen nach den anderen Kindern.
	 */
	private static void planChilds(Element member, Plan plan) {
		List<Element> childs = new ArrayList<Element>();
		List<Element> relations = new ArrayList<Element>();
		// This iterates over a copy of the child list.
		for (Element child : new ArrayList<Element>(member.getChilds())) {
			if (child instanceof Relation) {
				relations.add(child);
			} else if (!(child instanceof RelationPoint)) {
				childs.add(child);
			}
		}
		// Relations come after the other children, so their ends are planned first.
		childs.addAll(relations);
		for (Element child : childs) {
			if (plan.isTaken(child)) {
				continue;
			}
			// Mouseholes always go with the element; parts go only when pasting or when they are
			// visible.
			if (child instanceof Mousehole || (isPart(child) && (plan.pasting || !child.isHidden()))) {
				plan.add(child);
				planChilds(child, plan);
				continue;
			}
			CopyComponent cc = child.getCopyComponent();
			if (cc != null
					&& (plan.pasting || ((cc.isCopyAlways() || plan.selection.contains(child)) && !child.isHidden()))) {
				cc.addToPlan(plan);
			}
		}
	}

	/**
	 * @return true fuer Teile eines Elements, die keine eigene Kopierkomponente haben
	 */
	private static boolean isPart(Element child) {
		return child.getCopyComponent() == null
				&& (child instanceof Segment || child instanceof Specificator || (child instanceof TextContainer && !ElementTypes
						.isPreviewContainer(child)));
	}

	/**
	 * Nimmt die Relationen auf, deren beide Enden an eingeplanten (oder schon kopierten)
	 * Elementen haengen.
	 */
	private static void planRelations(Plan plan) {
		boolean changed = true;
		// This repeats until no relation is added, because a planned relation can bring in
		// elements whose anchor points reach further relations.
		while (changed) {
			changed = false;
			// This iterates over a copy, since planning relations grows the list.
			for (Element e : new ArrayList<Element>(plan.elements)) {
				for (AnchorPoint ap : e.getAnchorPoints()) {
					Relation r = ap.getRelation();
					AnchorPoint other = ap.getOtherAnchorPoint();
					if (r == null || other == null || plan.isTaken(r) || r.getCopyComponent() == null
							|| !plan.isTaken(other.getParent()) || (!plan.pasting && r.isHidden())) {
						continue;
					}
					r.getCopyComponent().addToPlan(plan);
					// A relation whose isCopyable refuses it stays unplanned and does not count as
					// a change.
					changed = changed || plan.isTaken(r);
				}
			}
		}
	}

	/**
	 * Macht die rohe Kopie zu einem Element des Zielmodells: neue Identitaet, nichts versteckt,
	 * keine Snapshots und Vorschauen, eingebettet in die Kopie des Parents (sonst in den Canvas).
	 */
	protected void prepareCopy(Element orig, Element copy, Map<Object, Object> crt, Model target) {
		// Children outside the group came back as null. The tree is rebuilt as each copy embeds
		// itself into its mapped parent.
		copy.getChilds().clear();
		copy.setParent(null);
		copy.createNewIdentifiableComponent(target);
		if (copy.hasHideableComponent()) {
			copy.setHidestepList(new HidestepList());
			copy.setHidingHidestep(null);
		}
		Presentation p = copy.getPresentation();
		if (p != null) {
			p.setVisible(true);
			p.setHiddenAsChild(false);
			p.setHiddenExclusive(false);
			p.setHiddenByBacksnap(false);
		}
		if (copy.hasSnapshotComponent()) {
			// The names are collected into a list before any snapshot is deleted.
			for (String name : Collections.list(copy.getSnapshotNames())) {
				copy.getSnapshotComponent().deleteSnapshot(name);
			}
		}
		if (orig.hasPreviewComponent()) {
			// resolveObject turned the preview into null, so the copy gets a new, empty one.
			copy.setPreviewComponent(new PreviewComponent(copy));
		}
		if (orig.hasOuterMousehole() && !copy.hasOuterMousehole()) {
			copy.setOuterMousehole(new OuterMousehole(copy));
		}
		copy.embed(mappedParent(orig, crt, target));
	}

	/**
	 * @return die Kopie des Parents oder, wenn er nicht mitkopiert wurde, der Canvas des Ziels
	 */
	protected Element mappedParent(Element orig, Map<Object, Object> crt, Model target) {
		// A root, or an element whose parent was not copied, falls back to the target's canvas.
		Object mapped = orig.getParent() == null ? null : crt.get(orig.getParent());
		if (mapped instanceof Element) {
			return (Element) mapped;
		}
		return target.getCanvasConnector();
	}

	/**
	 * Die Elemente eines Kopierdurchgangs in der Reihenfolge, in der sie eingeplant wurden.
	 */
	protected static class Plan {
		final Map<Object, Object> crt;
		final Collection<Element> selection;
		final boolean pasting;
		final List<Element> elements = new ArrayList<Element>();
		/**
		 * This uses identity rather than equals, so distinct elements that compare equal are both
		 * planned.
		 */
		private final Map<Element, Element> index = new IdentityHashMap<Element, Element>();

		Plan(Map<Object, Object> crt, Collection<Element> selection, boolean pasting) {
			this.crt = crt;
			this.selection = selection;
			this.pasting = pasting;
		}

		void add(Element e) {
			if (!index.containsKey(e)) {
				index.put(e, e);
				elements.add(e);
			}
		}

		/**
		 * @return true, wenn das Element eingeplant oder schon kopiert ist
		 */
		public boolean isTaken(Element e) {
			// Only an Element entry in the table counts as already copied.
			return e != null && (index.containsKey(e) || crt.get(e) instanceof Element);
		}

		public boolean isSelected(Element e) {
			return selection.contains(e);
		}
	}

	/**
	 * Kopiert die Gruppe durch Serialisieren. Andere Elemente werden durch ihre Kopie aus der
	 * Tabelle ersetzt (oder null), das Modell und sein Identitaetsverwalter durch das Zielmodell.
	 */
	@SuppressWarnings("unchecked")
	private List<Element> duplicate(List<Element> group, Map<Object, Object> crt, Model target) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ReplacingOutputStream out = new ReplacingOutputStream(bytes, group);
			// The group is written as one list, so shared references stay shared among the copies.
			out.writeObject(new ArrayList<Element>(group));
			out.close();
			ResolvingInputStream in = new ResolvingInputStream(new ByteArrayInputStream(bytes
					.toByteArray()), out.getReferences(), crt, target);
			List<Element> copies = PatchCollector.readObjectPatched(in, ArrayList.class);
			in.close();
			return copies;
		} catch (Exception e) {
			LOGGER.error("Kopieren von " + getKompositum().print() + " fehlgeschlagen.", e);
			return null;
		}
	}

	/** Platzhalter fuer einen Verweis, der beim Lesen umgebogen wird. */
	private static class Reference implements Serializable {
		private static final long serialVersionUID = 1L;
		private final int index;

		Reference(int index) {
			this.index = index;
		}
	}

	private static class ReplacingOutputStream extends ObjectOutputStream {
		private final Map<Object, Object> group = new IdentityHashMap<Object, Object>();
		private final List<Object> references = new ArrayList<Object>();

		ReplacingOutputStream(OutputStream out, List<Element> groupElements) throws IOException {
			super(out);
			for (Element e : groupElements) {
				group.put(e, e);
			}
			enableReplaceObject(true);
		}

		@Override
		protected Object replaceObject(Object obj) {
			// Elements outside the group, identity managers and previews are not copied but
			// replaced by a reference.
			if ((obj instanceof Element && !group.containsKey(obj)) || obj instanceof IdentifiableManagable
					|| obj instanceof PreviewComponent) {
				references.add(obj);
				// The index points into the references, e.g. the third replaced object becomes
				// Reference(2).
				return new Reference(references.size() - 1);
			}
			return obj;
		}

		List<Object> getReferences() {
			return references;
		}
	}

	private static class ResolvingInputStream extends ObjectInputStream {
		private final List<Object> references;
		private final Map<Object, Object> crt;
		private final Model target;

		ResolvingInputStream(InputStream in, List<Object> references, Map<Object, Object> crt, Model target)
				throws IOException {
			super(in);
			this.references = references;
			this.crt = crt;
			this.target = target;
			enableResolveObject(true);
		}

		@Override
		protected Object resolveObject(Object obj) {
			if (obj instanceof Reference) {
				Object orig = references.get(((Reference) obj).index);
				if (orig instanceof IdentifiableManagable) {
					// Every identity manager reference becomes the target model.
					return target;
				}
				if (orig instanceof PreviewComponent) {
					// Vorschauen werden nicht mitkopiert, die Kopie bekommt eine leere
					return null;
				}
				Object mapped = crt.get(orig);
				// An element that was not copied becomes null, so the copy drops its link to it.
				return mapped instanceof Element ? mapped : null;
			}
			return obj;
		}
	}
}
