package tordalor.som.io.extensions;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.canvas.IView;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.ModelViewInfo;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.model.structure.snapshotable.SnapshotOfDivider;
import seeme.model.structure.snapshotable.SnapshotOfDividerSegment;

import tordalor.som.io.Triple;
import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.Snapshots;

/**
 * Transform SnapShots of SMS to SOM
 * 
 */
public class SnapshotsExportProcess extends AbstractExportProcessBase {

	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(SnapshotsExportProcess.class);

	/** Name of the temporary snapshot that holds the current position during export. */
	private static final String DUMMY_SNAPSHOTNAME = "--aktuelle Position--";

	/** An container instance for SOM Snapshot extensions. */
	private Snapshots jSnapshots;

	/**
	 * Creates a new instance of a specialized SeeMe Process, that exports all
	 * Snapshots of the SMS model into the SOM.
	 */
	public SnapshotsExportProcess() {
		itsName = "Snapshots";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getComplexity() {
		return 40;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initProcess() {
		this.jSnapshots = getObjectFactory().createSnapshots();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processExport0() {

		//--- introduce new container
		getExportProcess().getExportedJModel().getExtensions().getAny().add(this.jSnapshots);

		Set<String> soms = getTripleStore().getAllSomIDs();
		String smsSnapshotName = "-none-";
		Model currentSMSModel = getExportProcess().getSmsModel();

		// save current position... test and ensure for later restore
		IView view = SnapshotManager.deriveViewContext(currentSMSModel);
		// Set only after makeSnapshot returns. If creating it throws, the finally block does not
		// try to restore or delete a snapshot that was never made.
		boolean snapshotCreated = false;
		try {
			// The temporary snapshot records the model's state before export, because the loop
			// below restores every snapshot into the live model. The finally block uses it to put
			// that state back.
			currentSMSModel.makeSnapshot(DUMMY_SNAPSHOTNAME, view);
			snapshotCreated = true;

			// For FEEDBACK
			// first we count all snapshots to determine the number of steps in
			// the progressbar..
			Iterator<String> smsSnapshotNames = currentSMSModel.getAllSnapshots().iterator();
			// Starts at -1 because the temporary snapshot is now part of getAllSnapshots. The
			// result is the count of real snapshots, e.g. 4 listed names give size 3.
			int size = -1;
			while (smsSnapshotNames.hasNext()) {
				smsSnapshotName = smsSnapshotNames.next();
				size++;
			}

			float progressStep = 100;
			// If size is 0, the only listed snapshot is the temporary one. One step of 100 then
			// avoids dividing by zero.
			if (size != 0) {
				// Example: size 4 gives steps of 25. The temporary snapshot is also iterated and
				// also adds a step, so the total can pass 100.
				progressStep = 100 / (float) size;
			}
			float progress = 0;
			// Feedback END

			//-- loop over all Snapshots
			smsSnapshotNames = currentSMSModel.getAllSnapshots().iterator();
			while (smsSnapshotNames.hasNext()) {
				// For FEEDBACK
				smsSnapshotName = smsSnapshotNames.next();
				progress += progressStep;

				setProcessInPercent(progress, "Snapshot: " + smsSnapshotName);
				// Feedback END

				currentSMSModel.restoreSnapshot(smsSnapshotName, false);

				// INIT Top Level Snapshot container Object
				Snapshots.Snapshot eSnapshot = new Snapshots.Snapshot();
				eSnapshot.setName(smsSnapshotName);
				if (currentSMSModel.getSnapshotManager().hasShrinkSnapshotManager()) {
					eSnapshot.setShrinkerActive(currentSMSModel.getSnapshotManager().getShrinkSnapshotManager().shrinkerSnapshotExists(smsSnapshotName));
				} else {
					eSnapshot.setShrinkerActive(false);
				}

				//------------------------------------------
				//--- ALL ELEMENTS: HIDESTATE ---
				//------------------------------------------
				// every Snapshot exports all hidestates of all modelelements.
				for (String somID : soms) {
					Triple triple = getTripleStore().getBySomID(somID);
					if (triple.getSmsElement() instanceof Element) {
						Element smsElement = (Element) triple.getSmsElement();
						// This null check never fires, because instanceof already returned false
						// for null.
						if (smsElement == null) {
							continue;
						}

						doHS(triple, eSnapshot);
					}// if is Element or not
				}// for each SOM elem

				// Clears the markers so the next snapshot writes every hidestate again. Without
				// this, later snapshots would lose the entries already written here.
				getExportProcess().clearHidestateStorageMarkers();

				//------------------------------------------
				//--- back up the hide state of the currently restored snapshot ---
				HideStatusOfModel hsom = new HideStatusOfModel();
				hsom.backupHideStateOfModel(currentSMSModel);

				//---------------------------------------
				//--- ALL ELEMENTS: GEOMETRIC ---
				//---------------------------------------

				// INIT Geometric Data Container
				Snapshots.Snapshot.Geometric eSnapGeo = new Snapshots.Snapshot.Geometric();
				eSnapshot.setGeometric(eSnapGeo);
				for (String somID : soms) {
					Triple triple = getTripleStore().getBySomID(somID);
					Snapshots.Snapshot.Geometric.Position currentEPos = null;

					if (triple.getSmsElement() instanceof Element) {
						Element smsElement = (Element) triple.getSmsElement();

						if (smsElement == null) {
							continue;
						}

						// The order of the type checks matters, because the first match decides
						// whether width and height are exported.
						if (ElementTypes.isBasicElement(smsElement) || ElementTypes.isBasicModifier(smsElement)) {
							// x,y, width height
							currentEPos = doXYWH(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isConnector(smsElement)) {
							// x,y
							currentEPos = doXY(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isAnchorPoint(smsElement)) {
							// x,y
							currentEPos = doXY(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isCanvasConnector(smsElement)) {
							// the canvas connector has no position of its own

						} else if (ElementTypes.isVaguenessMousehole(smsElement)) {
							// x,y
							currentEPos = doXY(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isElementModifier(smsElement)) {
							// x,y, width height
							currentEPos = doXYWH(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isRelationModifier(smsElement)) {
							// x,y, width height
							currentEPos = doXYWH(somID, smsElement, eSnapshot);

						} else if (ElementTypes.isEntityOnRelation(smsElement)) {
							// x,y, width height
							currentEPos = doXYWH(somID, smsElement, eSnapshot);
						}

					} else if (triple.getSmsElement() instanceof Specifing) {

						Specifing spec = (Specifing) triple.getSmsElement();

						if (spec.getType().equals("CARDINALITY") || spec.getType().equals("COMMENT") || spec.getType().equals("CONDITION")
								|| spec.getType().equals("FREETEXT") || spec.getType().equals("LINK") || spec.getType().equals("NAME") || spec.getType().equals("SEEMEATTRIBUTE")
								|| spec.getType().equals("UNCERTAINTY") || spec.getType().equals("VAGUENESS")) {

							// x,y of spec = x,y of display
							currentEPos = doXY(triple.getSomID(), spec.getDisplay(), eSnapshot);
						} else if (spec.getType().equals("CONDITION")) {
						}
					}

					// ALL : existsinsnapshot
					doExistsInSnapshotFlagForElement(somID, triple.getSmsElement(), smsSnapshotName, currentEPos);
				}

				//--- Find out the position of the snapshot in the snapshot list
				List<String> sortedSnapshots = currentSMSModel.getSnapshotManager().getAllSnapshotsSorted();
				// Positions come from the sorted list, not from the iteration order. A name
				// missing from that list gives -1.
				int index = sortedSnapshots.lastIndexOf(eSnapshot.getName());
				eSnapshot.setPositionInList(index);

				for (Relation rel : currentSMSModel.getAllRelations()) {
					Triple triple = getTripleStore().getBySmsElement(rel);

					// Waypoints are written under their relation's SOM id and carry the relation's
					// exists flag, not their own.
					for (WayPoint wp : rel.getWayPoints()) {

						// x,y
						Snapshots.Snapshot.Geometric.Position jWaypoint = new Snapshots.Snapshot.Geometric.Position();
						jWaypoint.setX(wp.getX());
						jWaypoint.setY(wp.getY());
						jWaypoint.setElementRef(triple.getSomID());

						// ALL : existsinsnapshot
						jWaypoint.setExistsInSnapshot(rel.existsForElement(smsSnapshotName));
						eSnapshot.getGeometric().getPosition().add(jWaypoint);
					}
				}

				CanvasConnector cc = currentSMSModel.getCanvasConnector();
				// HORIZONTAL SEGMENT
				for (Element al : cc.getAllSpecialChilds("SEGMENTLINE")) {
					Segment seg = (Segment) al;
					// Segments with a distance of 0 are not exported.
					if (seg.getDistance() != 0.0d) {
						Element parent = seg.getParent();
						Snapshots.Snapshot.Geometric.Position jSegment = new Snapshots.Snapshot.Geometric.Position();
						Snapshots.Snapshot.Geometric.Position.Seg segPos = new Snapshots.Snapshot.Geometric.Position.Seg();
						segPos.setSize(seg.getDistance());
						segPos.setType(MSegmentType.HORIZONTAL);
						jSegment.setSeg(segPos);

						// ALL : existsinsnapshot
						jSegment.setExistsInSnapshot(parent.existsForElement(smsSnapshotName));
						jSegment.setElementRef(getTripleStore().getBySmsElement(parent).getSomID());

						eSnapshot.getGeometric().getPosition().add(jSegment);
					}
				}
				// VERTICAL SEGMENTS
				for (Element al : cc.getAllSpecialChilds("VERTICALSEGMENTLINE")) {
					VerticalSegment seg = (VerticalSegment) al;
					if (seg.getDistance() != 0.0d) {
						Element parent = seg.getParent();
						Snapshots.Snapshot.Geometric.Position jSegment = new Snapshots.Snapshot.Geometric.Position();
						Snapshots.Snapshot.Geometric.Position.Seg segPos = new Snapshots.Snapshot.Geometric.Position.Seg();
						segPos.setSize(seg.getDistance());
						segPos.setType(MSegmentType.VERTICAL);
						jSegment.setSeg(segPos);

						// ALL : existsinsnapshot
						jSegment.setExistsInSnapshot(parent.existsForElement(smsSnapshotName));
						// A vertical segment of a modifier is written under the modifier's parent,
						// not the modifier itself.
						if (ElementTypes.isElementModifier(parent.getType()) || ElementTypes.isRelationModifier(parent.getType())) {
							Element grandParent = parent.getParent();
							jSegment.setElementRef(getTripleStore().getBySmsElement(grandParent).getSomID());
						} else {
							jSegment.setElementRef(getTripleStore().getBySmsElement(parent).getSomID());
						}
						eSnapshot.getGeometric().getPosition().add(jSegment);

					}
				}

				//---------------------------------------
				//--- ALL ELEMENTS: END 

				//---------------------------------------
				//--- WINDOWING CANVAS ---
				// snapshot specific viewpoint/window settings
				ModelViewInfo mvi = currentSMSModel.getSnapshotManager().getModelViewInfo(smsSnapshotName);

				// export the viewpoints
				Snapshots.Snapshot.ViewCenter viewCenter = new Snapshots.Snapshot.ViewCenter();
				viewCenter.setX(mvi.getXScreenPosition());
				viewCenter.setY(mvi.getYScreenPosition());
				eSnapshot.setViewCenter(viewCenter);

				Snapshots.Snapshot.Zoom zoom = new Snapshots.Snapshot.Zoom();
				// The zoom level is a factor and is stored as whole percent, e.g. 1.255 becomes
				// 125 because the cast truncates.
				zoom.setPercent((int) (mvi.getZoomLevel() * 100));
				eSnapshot.setZoom(zoom);

				//------------------------------------------
				//--- DIVIDER
				Snapshots.Snapshot.Divider divider = new Snapshots.Snapshot.Divider();

				for (SnapshotOfDivider div : mvi.getDivSnapshots()) {

					Snapshots.Snapshot.Divider.MDivider jDivider = getObjectFactory().createSnapshotsSnapshotDividerMDivider();

					// MODELELEMENTS
					if (div.getConnectedElements().size() != 0) {
						Snapshots.Snapshot.Divider.MDivider.ConnectedElements connectedElements = getObjectFactory().createSnapshotsSnapshotDividerMDividerConnectedElements();
						for (Element e : div.getConnectedElements()) {
							connectedElements.getElementRef().add(getTripleStore().getBySmsElement(e).getSomID());
						}
						jDivider.setConnectedElements(connectedElements);
					}

					Snapshots.Snapshot.Divider.MDivider.TextStyle textStyle = getObjectFactory().createSnapshotsSnapshotDividerMDividerTextStyle();
					textStyle.setFontSize(div.getTextSize());
					textStyle.setFontColor(Toolbox.toString(div.getTextColor()));

					if (div.isTextPosLeftTop()) {
						textStyle.setFontPosition(MDividerTextPosition.LEFT_TOP);
					} else {
						textStyle.setFontPosition(MDividerTextPosition.BOTTOM_RIGHT);
					}
					jDivider.setTextStyle(textStyle);

					Snapshots.Snapshot.Divider.MDivider.DividerStyle divStyle = getObjectFactory().createSnapshotsSnapshotDividerMDividerDividerStyle();
					divStyle.setFillColor(Toolbox.toString(div.getFillColor()));
					divStyle.setLineColor(Toolbox.toString(div.getLineColor()));
					divStyle.setLineThickness(div.getLineThickness());
					divStyle.setLineTransparency(div.getLineTransparency());

					// line type: 0 = solid, 1 = dotted, 2 = dashed
					if (div.getLineType() == 0) {
						divStyle.setLineType(MDividerLineType.SOLID);
					} else if (div.getLineType() == 1) {
						divStyle.setLineType(MDividerLineType.DOTTED);
					} else if (div.getLineType() == 2) {
						divStyle.setLineType(MDividerLineType.DASHED);
					}

					jDivider.setDividerStyle(divStyle);

					Snapshots.Snapshot.Divider.MDivider.DividerSegments dividerSegments = getObjectFactory().createSnapshotsSnapshotDividerMDividerDividerSegments();

					for (SnapshotOfDividerSegment divSeg : div.getDividerSegmentSnapshots()) {
						Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment mDivSeg = getObjectFactory().createSnapshotsSnapshotDividerMDividerDividerSegmentsSegment();

						Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint startPoint = getObjectFactory().createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentStartPoint();
						startPoint.setX(divSeg.getSnapOfStart().getX());
						startPoint.setY(divSeg.getSnapOfStart().getY());

						Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint endPoint = getObjectFactory().createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentEndPoint();
						endPoint.setX(divSeg.getSnapOfEnd().getX());
						endPoint.setY(divSeg.getSnapOfEnd().getY());

						mDivSeg.setStartPoint(startPoint);
						mDivSeg.setEndPoint(endPoint);

						dividerSegments.getSegment().add(mDivSeg);
					}// for DIVsegments each

					jDivider.setDividerSegments(dividerSegments);

					//--- characteristics of the divider

					if (div.isRect()) {
						jDivider.setType(MDividerType.RECTANGLE);
					} else if (div.isSwimlane() && div.isHorizSwimlane()) {
						jDivider.setType(MDividerType.HORIZONTAL_SWIMLANE);
					} else if (div.isSwimlane() && !div.isHorizSwimlane()) {
						jDivider.setType(MDividerType.VERTICAL_SWIMLANE);
					} else {
						jDivider.setType(MDividerType.DIVIDER);
					}

					// TEXT (don't place an empty text node)
					if (!div.getText().isEmpty()) {
						jDivider.setText(div.getText());
					}

					jDivider.setDrawOnTop(div.isDrawOnTop());

					// add to list of SNAPSHOT/Divider
					divider.getMDivider().add(jDivider);

				}// for all divs each

				// attach the dividers to the snapshot
				eSnapshot.setDivider(divider);

				// the temporary snapshot is not exported
				if (!smsSnapshotName.equals(DUMMY_SNAPSHOTNAME)) {
					jSnapshots.getSnapshot().add(eSnapshot);
				}
			}// while all Snaps

		}
		finally {
			// Restoring the temporary snapshot brings the model back to its state before export.
			// Only after that is it deleted, so the model does not stay on the last exported
			// snapshot.
			if (snapshotCreated) {
				currentSMSModel.restoreSnapshot(DUMMY_SNAPSHOTNAME, false);
				currentSMSModel.deleteSnapshot(DUMMY_SNAPSHOTNAME);
			}
		}
	}

	/**
	 * Writes one HideStatus per presentation's kompositum across all hidesteps. Elements already
	 * marked during this snapshot are skipped, so each gets a single entry.
	 */
	private void doHS(Triple triple, Snapshots.Snapshot eSnapshot) {
		HidestepList hsl = ((Element) triple.getSmsElement()).getHidestepList();
		if (hsl != null) {
			List<Hidestep> hsv = hsl.getHidesteps();
			for (Hidestep hs : hsv) {
				// get Presentations
				for (Presentation pres : hs.getPresentations()) {
					try {
						Triple tripleFromPresentation = getTripleStore().getBySmsElement(pres.getKompositum());

						// Check, whether hidestate was remembered, so each element is stored only once.
						if (!getExportProcess().isAllreadyStoredHidestate(tripleFromPresentation.getSmsElement())//Skip already processed
						) {
							Snapshots.Snapshot.HideStatus hstat = new Snapshots.Snapshot.HideStatus();
							hstat.setElementRef(tripleFromPresentation.getSomID());

							hstat.setHiddenAsChild(pres.isHiddenAsChild());
							hstat.setHiddenExclusive(pres.isHiddenExclusive());
							hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
							eSnapshot.getHideStatus().add(hstat);

							getExportProcess().rememberHidestateAsStored(tripleFromPresentation.getSmsElement());
						}

					} catch (IllegalStateException ise) {
						// A presentation whose lookup throws IllegalStateException is skipped and
						// logged at debug level. The other presentations are still exported.
						LOGGER.debug(ise, ise);
					}
				}
			}
		}

	}

	/**
	 * Adds a position with x and y only to the snapshot's geometric list and returns it, so the
	 * caller can adjust the exists flag.
	 */
	private Snapshots.Snapshot.Geometric.Position doXY(String somID, Element smsElement, Snapshots.Snapshot eSnapshot) {
		// x,y
		Snapshots.Snapshot.Geometric.Position pos = new Snapshots.Snapshot.Geometric.Position();
		pos.setElementRef(somID);

		// ALL : existsinsnapshot
		pos.setExistsInSnapshot(smsElement.existsForElement(eSnapshot.getName()));

		pos.setX(smsElement.getX());
		pos.setY(smsElement.getY());
		eSnapshot.getGeometric().getPosition().add(pos);
		return pos;
	}

	/**
	 * Like doXY, but also writes width and height, and changes x for some element types.
	 */
	private Snapshots.Snapshot.Geometric.Position doXYWH(String somID, Element smsElement, Snapshots.Snapshot eSnapshot) {

		Snapshots.Snapshot.Geometric.Position pos = new Snapshots.Snapshot.Geometric.Position();
		pos.setElementRef(somID);

		// ALL : existsinsnapshot
		pos.setExistsInSnapshot(smsElement.existsForElement(eSnapshot.getName()));

		// NOTE : SMS position of ELEMENTMODIFIER is in the center; SOM position is the upper left;
		// NOTE : SMS position of ENTITY-ON-RELATION depends on the direction of the relation

		double x = smsElement.getX();
		// Example: an ELEMENTMODIFIER at x 40 with width 20 is exported at x 50.
		if (smsElement.getType().equals("ELEMENTMODIFIER")) {
			x = x + smsElement.getWidth() / 2.0;
		}
		if (smsElement.getType().equals("ENTITY_ON_RELATION")) {

			RelationPoint baseRelPoint1 = ((EntityOnRelation) smsElement).getBaseRelationPoint(1);
			RelationPoint baseRelPoint2 = ((EntityOnRelation) smsElement).getBaseRelationPoint(2);
			double deltaX = 0;
			double deltaY = 0;
			// If either base relation point is missing, both deltas stay 0. That counts as the
			// first quadrant, so the width is added.
			if (baseRelPoint1 != null && baseRelPoint2 != null) {
				deltaX = baseRelPoint2.getX() - baseRelPoint1.getX();
				deltaY = baseRelPoint2.getY() - baseRelPoint1.getY();
			}

			// 1. quadrant S+N+
			// 3. quadrant S-N-
			if ((deltaX >= 0 && deltaY >= 0) || (deltaX <= 0 && deltaY <= 0)) {
				x = x + smsElement.getWidth();
			}

			// 2. quadrant S-N+
			// 4. quadrant S+N-
			// nothing to add
		}
		pos.setX(x);
		pos.setY(smsElement.getY());

		pos.setWidth(smsElement.getWidth());
		pos.setHeight(smsElement.getHeight());

		eSnapshot.getGeometric().getPosition().add(pos);
		return pos;
	}

	/**
	 * ALL elements have the ExistsInSnapshot Flag. so do this for the current
	 * Element; NOTE that Specifing uses the display sub object as position.
	 * 
	 * @param somID
	 *            som element id
	 * @param smsElement
	 *            sms model element
	 * @param smsSnapshotName
	 *            snapshot name
	 * @param eSnapshotGeometricPosition
	 *            cached current position jaxb object
	 */
	private void doExistsInSnapshotFlagForElement(String somID, Object smsElement, String smsSnapshotName, Snapshots.Snapshot.Geometric.Position eSnapshotGeometricPosition) {
		// ALL : existsinsnapshot
		if (eSnapshotGeometricPosition != null) {
			// correctly determine the exists-in-snap flag
			if (smsElement instanceof Specifing) {
				// the position of a specifing is taken from its display object
				eSnapshotGeometricPosition.setExistsInSnapshot(((Specifing) smsElement).getDisplay().existsForElement(smsSnapshotName));
			} else {
				eSnapshotGeometricPosition.setExistsInSnapshot(((Element) smsElement).existsForElement(smsSnapshotName));
			}
		}
	}

}// class
