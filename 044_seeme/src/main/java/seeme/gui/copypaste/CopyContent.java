/*
 * Holds a snapshot of model elements for the clipboard. The constructor copies a filtered,
 * depth-sorted selection into a separate copy model, and the paste methods clone those copies into
 * a target model. A reference table maps each source object to its clone and is seeded with a
 * canvas connector pair, so the element copy and paste calls can look up counterparts through it.
 * Elements whose parent is a canvas connector are shifted by an offset that puts the smallest such
 * x and y at the insert point, and that offset is kept for later retrieval.
 */
package seeme.gui.copypaste;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.RelationPoint;

public class CopyContent implements Serializable, ICopyPasteManager_for_Model.ICopyContent {
    private static final long serialVersionUID = -480807762312605780L;

    private static final Logger LOGGER = Logger.getLogger(CopyContent.class);

    /**
     * Copies in the depth order of their originals, followed by relation points that were
     * registered during copying but were not among the sorted elements.
     */
    private final ArrayList<Element> copiedElements;

    /**
     * Smallest x and smallest y over copies placed directly on the canvas, taken separately, so
     * the two values may come from different elements.
     */
    private Point2D.Double minXY;
    /**
     * Offset used by the most recent pasteElementsFromClipboard call, not the insert point itself;
     * null before the first paste.
     */
    private Point2D.Double lastPastePosition;
    private CanvasConnector dummyCanvasConnector;

    @Override
    public boolean isEmpty() {
	return copiedElements.isEmpty();
    }

    /**
     * Only non-relation elements with a canvas-connector parent count: the first loop seeds the
     * minimum with the last such element, and the second finds the smallest values, so positions
     * (30, 50) and (10, 80) give (10, 50); with no such element the result is (0, 0).
     */
    private Point2D.Double calcMinPosition(List<Element> elements) {

	double minX = 0d;
	double minY = 0d;

	for (Element el : elements) {
	    if (!ElementTypes.isRelation(el) && el.hasParent()
		    && ElementTypes.isCanvasConnector(el.getParent())) {
		minX = el.getX();
		minY = el.getY();
	    }
	}


	for (Element el : elements) {
	    if (!ElementTypes.isRelation(el) && el.hasParent()
		    && ElementTypes.isCanvasConnector(el.getParent())) {
		if (el.getX() < minX) {
		    minX = el.getX();
		}
		if (el.getY() < minY) {
		    minY = el.getY();
		}
	    }
	}
	return new Point2D.Double(minX, minY);
    }

    /**
     * Returns a new list without comments and without types that may not be copied on their own;
     * the input list is left unchanged.
     */
    public static List<Element> filterNotAloneCopyableElements(List<Element> elemsUnfilterd) {

	List<Element> erg = new ArrayList<Element>();
	Iterator<Element> ufelems = elemsUnfilterd.iterator();
	while (ufelems.hasNext()) {
	    Element ufel = ufelems.next();
	    if (!ElementSet.getElementSet_NotAloneCopyable().contains(ufel.getType()) && !ElementTypes.isComment(ufel)) {
		erg.add(ufel);
	    }
	}
	return erg;
    }

    public CopyContent(Model aModel, List<Element> elements) {
	Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
	Validate.notNull(elements, "Parameter 'elements' must not be null.");

	for (Element e : elements) {
	    Validate.isTrue(e.getModel() == aModel,
		    "Item from elements list is from different model.");
	}

	// Maps each original to its copy, and each copy call reads and extends it.
	Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();


	Model dummyModel = Model.createCopyModel();

	CanvasConnector cc = aModel.getCanvasConnector();
	this.dummyCanvasConnector = dummyModel.getCanvasConnector();

	this.dummyCanvasConnector.deleteIdentifiableComponent();
	// With this entry, lookups of the source connector during copying yield the copy model's
	// connector.
	copyReferenceTable.put(cc, this.dummyCanvasConnector);

	List<Element> elemsFiltered = filterNotAloneCopyableElements(elements);
	List<Element> elems = new ArrayList<Element>();

	// insertion sort by ascending depth
	Iterator<Element> tosort = elemsFiltered.iterator();
	while (tosort.hasNext()) {
	    Element ce = tosort.next();
	    int index = 0;
	    int ced = ce.getDepth();
	    // The loop moves past every element of equal or smaller depth, so the sort is stable:
	    // depths 2, 1, 2, 0 become 0, 1, 2, 2, with both depth-2 elements in their original order.
	    for (; (index < elems.size()) && (elems.get(index).getDepth() <= ced);) {
		index++;
	    }
	    elems.add(index, ce);
	}


	this.copiedElements = new ArrayList<Element>();
	// Each copy call receives the full sorted selection.
	List<Element> selectedElems = new ArrayList<Element>(elems);

	Iterator<Element> enum_ = elems.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();

	    if (elem.hasCopyComponent()) {
		Element copiedelement = elem.copy(copyReferenceTable, selectedElems);

		if (copiedelement != null) {
		    this.copiedElements.add(copiedelement);
		}
	    }
	}

	// The list is rebuilt from the table, so every sorted element with a registered copy is
	// included, whichever call created it, and in sorted order.
	this.copiedElements.clear();

	enum_ = elems.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();
	    Element copiedelement = (Element) copyReferenceTable.get(elem);
	    if (copiedelement != null) {
		this.copiedElements.add(copiedelement);
	    }
	}


	// Hashtable key order is unspecified, so these relation points are appended in no fixed order.
	Iterator<Object> originale = copyReferenceTable.keySet().iterator();
	while (originale.hasNext()) {
	    Object orig = originale.next();
	    Object copiedObject = copyReferenceTable.get(orig);

	    if (copiedObject instanceof RelationPoint && !this.copiedElements.contains(copiedObject)) {
		this.copiedElements.add((Element) copiedObject);
	    }
	}

	this.minXY = calcMinPosition(this.copiedElements);
	LOGGER.debug("created.");
    }

    @Override
    public List<Element> pasteElementsFromClipboard(Model aModel, double insertPosX, double insertPosY) {
	Validate.notNull(aModel, "Parameter 'model' must not be null.");

	aModel.deselectElements();

	Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();
	CanvasConnector cc = aModel.getCanvasConnector();
	// The reverse entry maps the copy model's connector to the target model's connector for this
	// paste.
	copyReferenceTable.put(this.dummyCanvasConnector, cc);
	// Example: with minXY (10, 50) and an insert point of (100, 100), the offset is (90, 50),
	// which places the top-left of the pasted block at the insert point.
	double distX = insertPosX - this.minXY.x;
	double distY = insertPosY - this.minXY.y;

	this.lastPastePosition = new Point2D.Double(distX, distY);

	// Each paste call gets the full list of copies; the list being iterated is not modified here.
	List<Element> elementsToPaste = new ArrayList<Element>(this.copiedElements);
	Iterator<Element> enum_ = this.copiedElements.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();

	    Element pastedElement = elem.paste(copyReferenceTable, elementsToPaste, aModel);
	    // Only elements pasted directly onto the canvas are shifted and offered for embedding;
	    // nested ones keep the coordinates paste gave them.
	    if (ElementTypes.isCanvasConnector(pastedElement.getParent())) {
		pastedElement.setX(pastedElement.getX() + distX);
		pastedElement.setY(pastedElement.getY() + distY);
		pastedElement.embedIfPossible();
	    }
	}

	List<Element> pastedElements = new ArrayList<Element>();

	// Elements are added to the model only after all pastes have finished, in copy order, using
	// the clones recorded in the table.
	enum_ = this.copiedElements.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();
	    Element pastedElement = (Element) copyReferenceTable.get(elem);

	    aModel.addElement(pastedElement);

	    pastedElements.add(pastedElement);
	}
	return pastedElements;
    }

    /**
     * Repeats a paste with a caller-supplied source connector, element list and offset instead of
     * this object's stored state, so no offset is computed from minXY.
     */
    @Override
    public List<Element> replayPasteElements(Model model, CanvasConnector pasteCanvasConnector,
	    List<Element> elementsToPaste, double distX, double distY) {
	model.deselectElements();

	Hashtable<Object, Object> copyReferenceTable = new Hashtable<Object, Object>();
	CanvasConnector cc = model.getCanvasConnector();

	copyReferenceTable.put(pasteCanvasConnector, cc);

	Iterator<Element> enum_ = elementsToPaste.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();

	    Element pastedElement = elem.paste(copyReferenceTable, elementsToPaste, model);
	    if (ElementTypes.isCanvasConnector(pastedElement.getParent())) {
		pastedElement.setX(pastedElement.getX() + distX);
		pastedElement.setY(pastedElement.getY() + distY);
		pastedElement.embedIfPossible();
	    }
	}

	List<Element> pastedElements = new ArrayList<Element>();

	enum_ = elementsToPaste.iterator();
	while (enum_.hasNext()) {
	    Element elem = enum_.next();

	    Element pastedElement = (Element) copyReferenceTable.get(elem);

	    model.addElement(pastedElement);

	    pastedElements.add(pastedElement);
	}
	return pastedElements;
    }

    @Override
    public CanvasConnector getReplayCanvasConnector() {
	// releaseModel is called on the dummy connector every time before it is handed out.
	this.dummyCanvasConnector.releaseModel();
	return this.dummyCanvasConnector;
    }

    @Override
    public List<Element> getCopiedElements() {
	// Returns a new list so callers cannot reorder or change the stored one; the elements
	// themselves are shared.
	return new ArrayList<Element>(this.copiedElements);
    }

    @Override
    public Point2D.Double getPastePosition() {
	return this.lastPastePosition;
    }
}
