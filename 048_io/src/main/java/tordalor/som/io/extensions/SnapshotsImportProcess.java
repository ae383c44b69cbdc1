/*
 * Imports snapshots from a parsed Snapshots document into the model held by the base class,
 * turning each one into a named model snapshot. The first phase only indexes the parsed snapshots
 * by name. The second phase needs that index and the triple store, which maps SOM ids to model
 * elements. It saves the current state under a reserved name, then for each snapshot resets
 * waypoints, segment lines and hidden subelements, applies the stored geometry, dividers, shrinker
 * flag and hide states, and records the result with makeSnapshot. Afterwards the saved state is
 * restored and its snapshot deleted.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.Toolbox;
import seeme.commons.canvas.IView;
import seeme.commons.io.export.ImportException;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.hideable.HideStatusOfElement;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.model.view.ViewBean;
import seeme.utils.sort.After;

import tordalor.som.SOMException;
import tordalor.som.io.SOMUtils;
import tordalor.som.io.Triple;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MSpecifyingElementType;
import tordalor.som.model.core.Snapshots;

/**
 * importer for snapshots.
 */
public class SnapshotsImportProcess extends AbstractImportProcessBase {

    /** log4j logger used in this class. */
    private static final Logger LOGGER = Logger.getLogger(SnapshotsImportProcess.class);

    /**
     * Name of the snapshot that holds the model state taken before any imported snapshot is
     * applied; it is restored and then deleted at the end of the second phase.
     */
    private static final String D___MMYSN_PSH07 = "D\\_/MMYSN@PSH07";


    /** jaxb imported model. */
    private Snapshots jSnapshots;


    /**
     * Parsed snapshots keyed by name, filled in processImportBeforeBaseStructure; if two snapshots
     * share a name, the later one in the document replaces the earlier. It stays null until that
     * phase has run.
     */
    private Map<String, Snapshots.Snapshot> snapshots;
    
    

    /**
     * default constructor.
     */
    public SnapshotsImportProcess() {
        super();
        // Display name of this import step.
        itsName = "Snapshots";
    }

    @Override
    public void setExtension(Object aObject) {
        // Any object that is not a Snapshots instance fails here with a ClassCastException; null
        // is accepted and turns both import phases into no-ops apart from creating an empty map.
        this.jSnapshots = (Snapshots) aObject;

    }

    @Override
    public int getComplexity() {
        // Constant weight reported for this import step.
        return 3;
    }

    @Override
    public Class<? extends Object> getDataType() {
        // The type expected by setExtension.
        return Snapshots.class;
    }

    @Override
    @After(id = LinkImportProcess.class)
    public void processImportBeforeBaseStructure() throws ImportException, SOMException {
        // The map is recreated on every call, so the second phase sees only the snapshots of the
        // current document, and it is empty rather than null when no document was set.
        snapshots = new HashMap<String, Snapshots.Snapshot>();
        if (jSnapshots != null) {
            for (Snapshots.Snapshot snapshot : jSnapshots.getSnapshot()) {
                snapshots.put(snapshot.getName(), snapshot);
            }
        }
    }

    @Override
    @After(id = DividerImportProcess.class)
    public void processImportAfterBaseStructure() throws ImportException, SOMException {
        // Requires processImportBeforeBaseStructure to have filled the snapshots map first;
        // otherwise the loop below dereferences null.
        if (jSnapshots != null) {

            int size = jSnapshots.getSnapshot().size();
            // Progress runs from 50 and shares 45 points among the snapshots; with 3 snapshots
            // each step is 15, giving 65, 80 and 95. Size counts document entries, so duplicate
            // names make the loop shorter and progress end lower.
            float progressStep = 45.0f;
            if (size != 0)
                progressStep = 45.0f / size;
            float progress = 50.0f;

            // View at the origin with zoom 0.0, used only for the pre-import snapshot.
            IView view = deriveViewContextImport(new Point2D.Double(0, 0), 0.0d);

            // Saves the current model state so it can be brought back once all imported snapshots
            // have been recorded.
            itsSmsModel.makeSnapshot(D___MMYSN_PSH07, view);

            // Taken before any imported snapshot is added; it is cleared and refilled from
            // unsortedSnaps after the loop.
            List<String> names = itsSmsModel.getAllSnapshotsSorted();

            // Maps each snapshot's stored positionInList to its name; a repeated index keeps the
            // last name put.
            Hashtable<Integer, String> unsortedSnaps = new Hashtable<Integer, String>();

            // HashMap iteration order is unspecified, so snapshots are applied in arbitrary order;
            // list order is rebuilt from positionInList afterwards.
            for (String snapshotname : snapshots.keySet()) {
                Snapshots.Snapshot snapshot = snapshots.get(snapshotname);

                progress += progressStep;
                itsProgressListener.setProgressStep(progress, "Snapshot: " + snapshotname);

                // Elements and text displays marked as absent in this snapshot; their entry for
                // this snapshot is deleted after makeSnapshot has stored it.
                ArrayList<Element> toDeleteFromSnapshot = new ArrayList<Element>();


                // make all hidden subelements visible again before applying
                // this snapshot.
                itsSmsModel.getHideManager().unhideAllSubelements(itsSmsModel.getCanvasConnector());
                // now delete all old waypoints for the restore position
                for (Relation rel : itsSmsModel.getAllRelations()) {
                    // Clears every relation's waypoints so that only the waypoints listed in this
                    // snapshot are present when it is recorded.
                    rel.getRelationPointContainer().deleteAll();
                }
                // now delete all segment lines, that lead to restoring the
                // lower hierarchy
                for (Element el : itsSmsModel.getAllElements()) {
                    // Only segment lines with a non-zero distance are deleted; those with distance
                    // 0.0 are kept, and the snapshot data recreates the others below.
                    if (el instanceof Segment) {
                        Segment seg = (Segment) el;
                        if (seg.getDistance() != 0.0)
                            el.delete();
                    } else if (el instanceof VerticalSegment) {
                        VerticalSegment seg = (VerticalSegment) el;
                        if (seg.getDistance() != 0.0)
                            el.delete();
                    }
                }


                // fetch the bounding box (size, pos) for all elements from the
                // import file and put it where it belongs.
                Vector<Snapshots.Snapshot.Geometric.Position> doLater = new Vector<Snapshots.Snapshot.Geometric.Position>();

                // Text positions whose display parent is a wrapping element, set only after the
                // wrapping elements have been placed.
                Vector<Snapshots.Snapshot.Geometric.Position> doAfterLater = new Vector<Snapshots.Snapshot.Geometric.Position>();

                // first the element in Snapshot geometric section.
                for (Snapshots.Snapshot.Geometric.Position jPos : snapshot.getGeometric().getPosition()) {

                    // Each position refers to its element by SOM id; the triple gives both the
                    // model element and the parsed element.
                    Triple elemt = getTripleStore().getBySomID(jPos.getElementRef());

                    if (elemt.getSmsElement() instanceof Element) {
                        Element elem = (Element) elemt.getSmsElement();
                        if (ElementTypes.isBasicElement(elem)) {

                            if (jPos.isSetSeg()) {
                                if (jPos.getSeg().getType() == MSegmentType.HORIZONTAL) {
                                    // A horizontal segment is created on the basic element itself,
                                    // with the stored size.
                                    Segment.createSegment(elem, jPos.getSeg().getSize());
                                } else {
                                    // For a vertical segment of a basic element, a vertical
                                    // segment line is created on each MODIFIER-typed specifying
                                    // element of the parsed element, not on the element itself.
                                    for (MSpecifyingElement mspec : ((MBaseElement) elemt.getJElement()).getMSpecifyingElement()) {
                                        if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                                            Triple modTriple = getTripleStore().getBySomID(mspec.getSomID());
                                            VerticalSegment.createVerticalSegmentLine((Element) modTriple.getSmsElement(), jPos.getSeg().getSize());
                                        }
                                    }

                                }

                            } else {
                                elem.setX(jPos.getX());
                                elem.setY(jPos.getY());
                                elem.setWidth(jPos.getWidth());
                                elem.setHeight(jPos.getHeight());
                            }

                        } else if (ElementTypes.isBasicModifier(elem)) {
                            // Basic modifiers carry their segment lines directly, whether
                            // horizontal or vertical.
                            if (jPos.isSetSeg()) {
                                if (jPos.getSeg().getType() == MSegmentType.HORIZONTAL)
                                    Segment.createSegment(elem, jPos.getSeg().getSize());
                                else
                                    VerticalSegment.createVerticalSegmentLine(elem, jPos.getSeg().getSize());
                            } else {
                                elem.setX(jPos.getX());
                                elem.setY(jPos.getY());
                                elem.setWidth(jPos.getWidth());
                                elem.setHeight(jPos.getHeight());
                            }

                        } else if (ElementTypes.isRelation(elem)) {
                            if (jPos.isSetSeg()) {
                                if (jPos.getSeg().getType() == MSegmentType.VERTICAL) {
                                    // Vertical segments of relations are deferred to the second
                                    // pass, where the relation's modifiers are created from the
                                    // parsed relation.
                                    doLater.add(jPos);
                                }
                                // dont make any waypoints for horizontal
                                // segment positions.
                            } else {
                                Relation rel = (Relation) elem;

                                // Each non-segment position of a relation adds one waypoint, so
                                // waypoints appear in document order.
                                rel.insertWayPointAt(new Point2D.Double(jPos.getX().doubleValue(), jPos.getY().doubleValue()));

                            }
                        }

                        else if (ElementTypes.isElementModifier(elem)) {
                            elem.setX(jPos.getX());
                            elem.setY(jPos.getY());
                            elem.setWidth(jPos.getWidth());
                            elem.setHeight(jPos.getHeight());
                        }

                        else if (ElementTypes.isEntityOnRelation(elem)) {
                            // Inserting at index 0 puts entities on relations and relation
                            // modifiers ahead of the deferred relation segments; among themselves
                            // they end up in reverse document order, so for entries A then B the
                            // pass handles B, A, then the segments.
                            doLater.add(0, jPos);
                        } else if (ElementTypes.isRelationModifier(elem)) {
                            doLater.add(0, jPos);

                        } else if (ElementTypes.isVaguenessMousehole(elem)) {
                            // Vaguenessmouseholes and other element kinds get only a position;
                            // their size is left unchanged.
                            elem.setX(jPos.getX());
                            elem.setY(jPos.getY());

                        } else {
                            elem.setX(jPos.getX());
                            elem.setY(jPos.getY());
                        }

                        // if delete:
                        if (jPos.isExistsInSnapshot() == false) {
                            // this element to delete at the end.
                            elem.hide();
                            // Hidden now so that the recorded snapshot does not show it; after
                            // recording, its snapshot entry is also removed.
                            toDeleteFromSnapshot.add(elem);
                        }

                    } else if (elemt.getSmsElement() instanceof Specifing) {
                        // Specifying elements are positioned through their display.
                        Specifing spec = (Specifing) elemt.getSmsElement();

                        // some specifications are wrapping entity elements,
                        // these must be put at the end, if the wrapping element
                        // comes afterwards in the list.

                        if (!ElementTypes.isElementModifier(spec.getDisplay().getParent())
                                && !ElementTypes.isRelationModifier(spec.getDisplay().getParent()) && !ElementTypes.isEntityOnRelation(spec.getDisplay().getParent())
                                && !ElementTypes.isVaguenessMousehole(spec.getDisplay().getParent())) {

                            // Displays whose parent is not a wrapping kind (element modifier,
                            // relation modifier, entity on relation, vaguenessmousehole) can be
                            // placed immediately; unlike elements, absent displays are not hidden.
                            spec.getDisplay().setPosition(jPos.getX(), jPos.getY());

                            // if delete:
                            if (jPos.isExistsInSnapshot() == false) {
                                toDeleteFromSnapshot.add(spec.getDisplay());
                            }
                        } else {
                            doAfterLater.add(jPos);
                        }
                    }
                }
                // relative positions inside wrapping, so put this at the end of
                // jpos.
                for (Snapshots.Snapshot.Geometric.Position jPos : doLater) {

                    // Second pass: handles only relations with vertical segments, relation
                    // modifiers and entities on relations; any other element kind here throws
                    // IllegalStateException.
                    Triple elemt = getTripleStore().getBySomID(jPos.getElementRef());

                    if (elemt.getSmsElement() instanceof Element) {
                        Element elem = (Element) elemt.getSmsElement();

                        if (ElementTypes.isRelation(elem)) {
                            if (jPos.isSetSeg()) {
                                if (jPos.getSeg().getType() == MSegmentType.VERTICAL) {
                                    // Creates a vertical segment line on every MODIFIER-typed
                                    // specifying element of the parsed relation, each with the
                                    // same size.
                                    for (MSpecifyingElement mspec : ((MRelation) elemt.getJElement()).getMSpecifyingElement()) {
                                        if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                                            Triple modTriple = getTripleStore().getBySomID(mspec.getSomID());

                                            VerticalSegment.createVerticalSegmentLine((Element) modTriple.getSmsElement(), jPos.getSeg().getSize());

                                        }
                                    }
                                }
                            }
                        } else if (ElementTypes.isRelationModifier(elem)) {

                            // The stored x and y are shifted by half the size; for x=10, width=40
                            // the value passed is 30, and likewise for y.
                            elem.setPosition(jPos.getX() + jPos.getWidth() / 2.0, jPos.getY() + jPos.getHeight() / 2.0);
                            elem.setWidth(jPos.getWidth());
                            elem.setHeight(jPos.getHeight());

                        } else if (ElementTypes.isEntityOnRelation(elem)) {
                            // The base point is recalculated right after positioning and before
                            // the size is applied.
                            elem.setPosition(jPos.getX(), jPos.getY());
                            ((EntityOnRelation) elem).calcBasePointPosition();

                            elem.setWidth(jPos.getWidth());
                            elem.setHeight(jPos.getHeight());

                        } else {
                            throw new IllegalStateException("Unexpected here!");
                        }


                        // if delete:
                        if (jPos.isExistsInSnapshot() == false) {
                            // this element to delete at the end.
                            elem.hide();
                            toDeleteFromSnapshot.add(elem);
                        }
                    }
                }

                // positions of texts whose display belongs to a wrapping
                // element; these are set after the wrapping elements.
                for (Snapshots.Snapshot.Geometric.Position jPos : doAfterLater) {

                    // Third pass: text displays of wrapping elements, which are positioned only
                    // now that their parents have their final geometry.
                    Triple elemt = getTripleStore().getBySomID(jPos.getElementRef());

                    if (elemt.getSmsElement() instanceof Specifing) {
                        Specifing spec = (Specifing) elemt.getSmsElement();


                        spec.getDisplay().setPosition(jPos.getX(), jPos.getY());

                        // if delete:
                        if (jPos.isExistsInSnapshot() == false) {
                            // this element to delete at the end.
                            toDeleteFromSnapshot.add(spec.getDisplay());
                        }
                    }
                }
                
                

                /*
                 * Dividersection.
                 */
                // the div list must be initiated here
                itsSmsModel.initDividerList();

                // Each divider in the snapshot is rebuilt from scratch and added to the list
                // initialised just above.
                for (Snapshots.Snapshot.Divider.MDivider divider : snapshot.getDivider().getMDivider()) {
                    Divider newDiv = new Divider();
                    // The point list holds the start of the first segment and then every segment
                    // end; segments (0,0)-(10,0) and (10,0)-(10,5) give (0,0), (10,0), (10,5). No
                    // segments gives an empty list.
                    java.util.ArrayList<Point2D.Double> p2dList = new java.util.ArrayList<Point2D.Double>();
                    boolean firstPoint = true;
                    for (Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment seg : divider.getDividerSegments().getSegment()) {
                        if (firstPoint) {
                            p2dList.add(new Point2D.Double(seg.getStartPoint().getX(), seg.getStartPoint().getY()));
                            firstPoint = false;
                        }
                        p2dList.add(new Point2D.Double(seg.getEndPoint().getX(), seg.getEndPoint().getY()));
                    }

                    newDiv.setSegmentsFromPointList(p2dList);
                    if (divider.getType() == MDividerType.RECTANGLE) {
                        newDiv.setRect(true);
                    } else if (divider.getType() == MDividerType.HORIZONTAL_SWIMLANE) {
                        newDiv.setHorizSwimlane(true);
                    } else if (divider.getType() == MDividerType.VERTICAL_SWIMLANE) {
                        newDiv.setVertSwimlane(true);
                    } else if (divider.getType() == MDividerType.DIVIDER) {
                        // nothing to accomplish here.
                    } else {
                        // An unrecognised divider type aborts the whole import of this document.
                        throw new SOMException("Unknown Divider type.");
                    }

                    if (divider.isSetConnectedElements()) {
                        for (String conElRef : divider.getConnectedElements().getElementRef()) {
                            // Connected elements are resolved by SOM id through the triple store.
                            newDiv.addConnectedElement((Element) getTripleStore().getBySomID(conElRef).getSmsElement());
                        }
                    }

                    newDiv.setLineColor(Toolbox.toColor(divider.getDividerStyle().getLineColor()));


                    // line types: 0 = solid, 1 = dotted, 2 = dashed
                    if (divider.getDividerStyle().getLineType() == MDividerLineType.SOLID) {
                        newDiv.setLineType(0);
                    } else if (divider.getDividerStyle().getLineType() == MDividerLineType.DOTTED) {
                        newDiv.setLineType(1);
                    } else if (divider.getDividerStyle().getLineType() == MDividerLineType.DASHED) {
                        newDiv.setLineType(2);
                    } else {
                        throw new SOMException("Unknown Divider style.");
                    }

                    newDiv.setLineThickness(divider.getDividerStyle().getLineThickness());
                    newDiv.setLineTransparency(divider.getDividerStyle().getLineTransparency());
                    newDiv.setFillColor(Toolbox.toColor(divider.getDividerStyle().getFillColor()));

                    // A text position other than LEFT_TOP or BOTTOM_RIGHT leaves the divider's
                    // default text position untouched.
                    if (divider.getTextStyle().getFontPosition() == MDividerTextPosition.LEFT_TOP) {
                        newDiv.setTextPosLeftTop(true);
                    } else if (divider.getTextStyle().getFontPosition() == MDividerTextPosition.BOTTOM_RIGHT) {
                        newDiv.setTextPosLeftTop(false);
                    }

                    newDiv.setTextSize(divider.getTextStyle().getFontSize());
                    newDiv.setTextColor(Toolbox.toColor(divider.getTextStyle().getFontColor()));

                    if (divider.isSetText()) {
                        newDiv.setText(divider.getText());
                    }

                    newDiv.setDrawOnTop(divider.isDrawOnTop());
                    itsSmsModel.addDivider(newDiv);
                }

                // When the snapshot has the shrinker active, the shrink manager is initialised;
                // otherwise it is switched off only if the model already has one, so no manager is
                // created just to disable it.
                if (snapshot.isShrinkerActive() == true) {
                    itsSmsModel.getShrinkManager().init(true);
                } else if (itsSmsModel.hasShrinkManager())
                    itsSmsModel.getShrinkManager().setShrinkerActive(false);


                // Visible elements with children ordered before their parents, as collected by
                // SOMUtils; hide states are restored in this order.
                Vector<Element> childsFirst = SOMUtils.getVisibleChildsFirst(itsSmsModel.getCanvasConnector(), new Vector<Element>());
                // HideStatesManagement
                HideStatusOfModel hsom = new HideStatusOfModel();
                Vector<HideStatusOfElement> hidestateslist = new Vector<HideStatusOfElement>();

                // Hide states keyed by the referenced SOM id; a repeated id keeps the last entry.
                Map<String, Snapshots.Snapshot.HideStatus> snaphidestates = new HashMap<String, Snapshots.Snapshot.HideStatus>();

                for (Snapshots.Snapshot.HideStatus hidestat : snapshot.getHideStatus()) {
                    snaphidestates.put(hidestat.getElementRef(), hidestat);
                }

                for (Element e : childsFirst) {

                    // Segment lines, vertical segment lines, text containers and waypoints get no
                    // hide status of their own.
                    if (!ElementTypes.isSegmentLine(e) && !ElementTypes.isVerticalSegmentLine(e) && !ElementTypes.isTextContainer(e) && !ElementTypes.isWayPoint(e)) {
                        // find the Triple of the element (hence the SOM id)
                        // and set its hide status.
                        try {
                            Triple et = getTripleStore().getBySmsElement(e);

                            String sid = et.getSomID();

                            // Elements the snapshot has no hide status for get no entry in the
                            // list.
                            if (snaphidestates.containsKey(sid)) {

                                Snapshots.Snapshot.HideStatus hs = snaphidestates.get(sid);

                                HideStatusOfElement hsoe = new HideStatusOfElement(e, hs.isHiddenAsChild(), hs.isHiddenExclusive(), hs.isHiddenByBacksnap());
                                hidestateslist.add(hsoe);
                            }

                        } catch (IllegalStateException ise) {
                            // A lookup failure for one element is logged and that element is
                            // skipped, so the remaining hide states are still restored.
                            LOGGER.warn(ise);
                        }

                    }
                }

                hsom.setHideStatesList(hidestateslist);

                // Applies the collected hide flags to the model before the snapshot is recorded.
                hsom.restoreHideStateOfModel(itsSmsModel);



                Point2D.Double viewCenter = new Point2D.Double(snapshot.getViewCenter().getX(), snapshot.getViewCenter().getY());
                // Zoom is stored as a percent and converted to a factor; 150 becomes 1.5.
                IView view2 = deriveViewContextImport(viewCenter, snapshot.getZoom().getPercent() / 100.0d);

                if (snapshot.isSetPositionInList()) {
                    int index = snapshot.getPositionInList();
                    // Snapshots without a stored position are left out of the rebuilt name list.
                    unsortedSnaps.put(index, snapshotname);
                }

                // make a snapshot of the imported positions/sizes.
                itsSmsModel.makeSnapshot(snapshotname, view2);


                for (Element el : toDeleteFromSnapshot) {
                    // Removes this snapshot's entry from each element or display marked as absent,
                    // after makeSnapshot has recorded all elements.
                    el.getSnapshotComponent().deleteSnapshot(snapshotname);
                }

            }

            // now restore snapshotlistlabels
            names.clear();

            // Reads indices 0 to n-1, where n is the number of recorded positions; names are
            // appended in index order.
            for (int i = 0; i < unsortedSnaps.keySet().size(); i++) {
                String snapname = unsortedSnaps.get(i);
                names.add(snapname);

            }

            // Brings the model back to the state saved before the loop, undoing the geometry,
            // dividers and hide states applied for each imported snapshot.
            itsSmsModel.restoreSnapshot(D___MMYSN_PSH07, true);

            // delete the temporary snapshot of the state before the import
            itsSmsModel.deleteSnapshot(D___MMYSN_PSH07);

        }
    }

    /**
     * Builds a view for the given center and zoom.
     * 
     * @param modelViewCenter
     *            - Center point to set as viewcenter.
     * @param zoom
     *            - Zoom factor to set as zoom.
     * @return IView interface of the requested view.
     */
    private static IView deriveViewContextImport(Point2D.Double modelViewCenter, double zoom) {
        // The zoom is set both on the bean and on a new Transformation, so both carry the same
        // factor.
        ViewBean viewBean = new ViewBean();
        viewBean.setZoom(zoom);
        viewBean.setViewCenter(modelViewCenter);

        viewBean.setTransformation(new Transformation());
        viewBean.getTransformation().setZoom(zoom);

        return viewBean;
    }


}
