/*
 * Keeps named snapshots of one model and moves the model between them. Each name maps to a
 * ModelViewInfo holding the view centre, zoom, divider snapshots and substitution data, while
 * elements keep their own per-name state in their snapshot components. makeSnapshot records the
 * model and innerRestoreSnapshot rebuilds it: it undoes substitutions, shows everything, restores
 * or hides each element, re-creates substitutions and can apply the stored view. An ordered name
 * list drives next and previous navigation, and refreshCurrentSnapshotIndex recomputes the cursor
 * and fires a SnapshotEvent after every make, restore or delete.
 */
package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IMainView;
import seeme.commons.canvas.IView;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModel;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.SuperModifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.shrinkable.ShrinkSnapshotManager;
import seeme.model.view.OffscreenView;
import seeme.model.view.ViewBean;

/**
 * Also keeps an optional ShrinkSnapshotManager in step with the same snapshot names on make,
 * restore and delete.
 */
public class SnapshotManager implements SnapshotManagement, Serializable {

	private static final long serialVersionUID = 7018296791355217052L;

	private static final Logger LOGGER = Logger.getLogger(SnapshotManager.class);

	/**
	 * Sentinel name that getSnapnameOfIndex returns when an index matches no snapshot;
	 * showIndexedSnapshot restores nothing when it gets this value.
	 */
	private static final String WEG = "Weg";
	
	/**
	 * Model whose elements, dividers and view are captured and rebuilt; every pass re-reads its
	 * element list.
	 */
	private Model kompositum;
	
	/**
	 * Keys are snapshot names and values are ModelViewInfo objects, stored as Object and cast on
	 * read; its size is the snapshot count that refreshCurrentSnapshotIndex compares against.
	 */
	private Hashtable<String, Object> modelSnapshots;
	
	/**
	 * User-visible order of snapshot names that navigation indexes into; makeSnapshot appends,
	 * deleteSnapshot removes, and the reorder methods swap neighbours.
	 */
	private ArrayList<String> sortedSnapNames;
	
	/**
	 * Scratch map passed to every element during one make or restore pass, then cleared, so
	 * entries never carry over between passes.
	 */
	private Hashtable<Object, Object> copyReferenceTable;
	
	/**
	 * -2 when no snapshots exist, -1 when snapshots exist but none is shown, otherwise a position
	 * in sortedSnapNames.
	 */
	private int currentSnapshotIndex;
	
	/**
	 * Snapshot count as of the last refresh; comparing it with the current map size tells whether
	 * a snapshot was added or deleted.
	 */
	private int numberOfAvailableSnapshots;
	
	/**
	 * Empty until a snapshot is restored; refreshCurrentSnapshotIndex looks this name up to place
	 * the cursor.
	 */
	private String lastShownSnapshotName;
	
	private SnapshotPresentationOptions snapPresOpts;
	
	private ShrinkSnapshotManager ssm;
	
	/**
	 * Mapping from a snapshot name to the divider segments, each with an array list of double values.
	 */
	private Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>> dividerSnapshots;
	
	/**
	 * flag specifying if the functionality of showing which elements have changed in a respective snapshot is available
	 */
	@Deprecated
	private boolean snapshotChangeVisible = false;

	
	/**
	 * Creates an empty SnapshotManager for the given model compositum.
	 * 
	 * @param kompositum the model whose snapshots are managed
	 */
	public SnapshotManager(Model kompositum){
		this.kompositum = kompositum;
		this.modelSnapshots = new Hashtable<String, Object>();
		this.sortedSnapNames = new ArrayList<String>();
		// Must follow the creation of modelSnapshots, because it reads that map's size; with the
		// map empty, the cursor starts at -2.
		this.initPresentationFields();
		this.setShrinkSnapshotManager(new ShrinkSnapshotManager(kompositum));
		this.dividerSnapshots = new Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>>();
	}
	
	
	/**
	 * Prefers the model's main view, then an offscreen view, and otherwise builds a default bean
	 * at zoom 1.0, centre (6000, 6000) and identity transform, logging an error.
	 */
	public static IView deriveViewContext(BasicModel aModel) {
		Object view;
		if (aModel.getView(IMainView.class) != null) {
			view = aModel.getView(IMainView.class);
		} else if (aModel.getView(OffscreenView.class) != null) {
			view = aModel.getView(OffscreenView.class);
		} else {
			ViewBean viewBean = new ViewBean();
			viewBean.setZoom(1.0);
			viewBean.setViewCenter(new Point2D.Double(6000.0, 6000.0));
			viewBean.setTransformation(Transformation.IDENTITY);
			view = viewBean;
			LOGGER.
			error("No access any view object for snapshot (No MainView or OffscreenView found). Created default view to (6000,6000,1.0x).");
		}
		return (IView) view;
	}


	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#makeSnapshot(java.lang.String, seeme.commons.canvas.IView)
	 */
	@Override
	public void makeSnapshot(String name, IView view) {
		
		// Clears the selection before any element state is recorded.
		this.kompositum.deselectElements();

		//ModelViewInfo erzeugen und befüllen:
		ModelViewInfo mvi = new ModelViewInfo();
		// The view centre is truncated to int, so a centre x of 6000.7 is stored as 6000.
		mvi.setXScreenPosition((int)view.getViewCenter().getX());
		mvi.setYScreenPosition((int)view.getViewCenter().getY());
		mvi.setZoomLevel(view.getZoom());
		
		// Each divider records its own state under this name, and the result is kept in this
		// snapshot's info.
		for(Divider div : this.kompositum.getDividerList()){
			mvi.addDivSnapshot(div.makeSnapshot(name, this.kompositum));
		}
		
		//SnapshotSpezifischen Speicherkram Bereitstellen und zurückgeben - für spätere Initialisierung...
		modelSnapshots.put(name, mvi);
		this.sortedSnapNames.add(name);
		
		//...und schließlich Elemente fragen, ob sie in diesem Snapshot existieren:
		this.copyReferenceTable = new Hashtable<Object, Object>();
		List<Element> elems = kompositum.getAllElements();
		
		// Substitution relations are recorded first, because the next loop undoes them; restore
		// later rebuilds them from this stored info.
		for (Element elem : elems) {
			if(ElementTypes.isSubstitutionRelation(elem)) {
				SubstitutionInfo si = new SubstitutionInfo();
				si.setInfo((SubstitutionRelation)elem);
				mvi.getModelSubstitutionInfo().addSubstitution(si);
			}
		}
		
		for (Element elem : elems) {
			if (elem != null
					&& elem.getType() != null
					&& ElementTypes.isSubstitutionRelation(elem)) {
				((SubstitutionRelation)elem).unsubstitute();
			}
		}
		
		// The element list is fetched again instead of reusing elems, so elements changed by
		// unsubstitute are the ones asked to record.
		for (Element elem : kompositum.getAllElements()) {
			if (elem.hasSnapshotComponent()) {
				elem.makeSnapshot(name, copyReferenceTable);
			}
		}
		this.copyReferenceTable.clear();
		
		// A segment left visible under a hidden parent is hidden with the parent's own hiding
		// step, so it follows the parent's visibility.
		for(Element elem: kompositum.getAllElements()){
			if((elem instanceof Segment || elem instanceof VerticalSegment) && elem.isVisible() && !(elem.getParent().isVisible())){
				elem.hide(elem.getParent().getHidingHidestep());
			}
		}
				
		if ( this.hasShrinkSnapshotManager() ) {
			this.getShrinkSnapshotManager().createShrinkDataSnapshot(name);
		}
		
		// The map has grown, so the cursor is recomputed from lastShownSnapshotName and listeners
		// get a SnapshotEvent.
		this.refreshCurrentSnapshotIndex();
		
		LOGGER.debug("makeSnapshot(" + name
				+ ")ENDE");

	}
	
	
	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#restoreSnapshot(java.lang.String, boolean)
	 */
	@Override
	public void restoreSnapshot( String name, boolean visibleViewChanges ) {
		this.innerRestoreSnapshot( name, visibleViewChanges );
	}
	

	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#restoreSnapshot(java.lang.String)
	 */
	@Override
	public void restoreSnapshot( String name ) {
		this.innerRestoreSnapshot( name, true );
	}
	
	
	/**
	 * The name must be a stored snapshot, because mvi is used without a null check. Shrink data is
	 * restored first and applied last, and visibleViewChanges decides whether zoom and centre are
	 * pushed to the main view.
	 */
	protected void innerRestoreSnapshot( String name, boolean visibleViewChanges ) {
		LOGGER.debug("innerRestoreSnapshot(" + name
				+ ")START");
		this.kompositum.deselectElements();
		List<Element> elementsToHide = new Vector<Element>();
		List<Element> segmentsToRestore = new Vector<Element>();
		
		ModelViewInfo mvi = (ModelViewInfo)this.modelSnapshots.get(name);
		
		if ( this.hasShrinkSnapshotManager() ) {
			this.getShrinkSnapshotManager().restoreShrinkDataSnapshot(name);
		}
		
		// Dividers are rebuilt entirely from the snapshot, replacing the model's current list.
		this.kompositum.initDividerList();
		for(SnapshotOfDivider divSnap : mvi.getDivSnapshots()){
			Divider div = divSnap.restoreDivider(this.kompositum);
			this.kompositum.addDivider(div);
		}
		
		List<Element> elems = kompositum.getAllElements();
		Iterator<Element> elemIter = elems.iterator();
		// Substitution relations are gathered into their own list, so the unsubstitute loop does
		// not walk the model's element list.
		List<Element> substRels = new Vector<Element>();
		while (elemIter.hasNext()) {
			Element elem = (Element) elemIter.next();
			if (ElementTypes.isSubstitutionRelation(elem)) {
				substRels.add(elem);
			}
		}

		// all substitution relations have to be unsubstituted before restoring
		elemIter = substRels.iterator();
		while (elemIter.hasNext()) {
			Element elem = (Element) elemIter.next();
			((SubstitutionRelation) elem).unsubstitute();
		}

		// Each element starts visible, so the pass below only has to hide what the snapshot lacks.
		this.showAllHiddenElements();

		// re-read the element list, it may have changed
		elems = kompositum.getAllElements();

		// jetzt können alle Elemente als ungesetzt angesehen werden, so muss
		// jedes Element prüfen und sich selber entsprechend reagieren.

		elemIter = elems.iterator();

		copyReferenceTable = new Hashtable<Object, Object>();
		while (elemIter.hasNext()) {
			Element elem = (Element) elemIter.next();
			// Decision per element: if it exists in the snapshot under the same parent, it is
			// restored, except an AnchorPoint with a changed specification, whose relation is
			// hidden instead. Under a new parent it is hidden unless it is a WayPoint or Relation.
			// If it is missing from the snapshot, it is hidden when it is one of the listed kinds.
			if (elem.hasSnapshotComponent()) {
				// restore SnapshotController according to existing or not
				if (elem.existsForElement(name)) {
					// Basic elements and modifiers are queued so their segment lines are restored
					// after every element has its own state back.
					if ((elem instanceof BasicElement)
							|| (elem instanceof Modifier))
						segmentsToRestore.add(elem);

					// check for same parent in snapshot:
					if (elem.hasSameParentAsInSnapshot(name)) {
						if (elem instanceof AnchorPoint) {
							SnapshotComponentOfAnchorpoint scoap = (SnapshotComponentOfAnchorpoint) elem
									.getSnapshotComponent();
							if (scoap.hasSameSpecificationAsInSnapshot(name)) {
								elem.restoreSnapshot(name, copyReferenceTable);
							} else {
								elementsToHide.add(((AnchorPoint) elem)
										.getRelation());
							}
						} else {
							elem.restoreSnapshot(name, copyReferenceTable);
						}
					} else {
						// new parent => waypoints and relations are not
						// hidden here
						if (!(elem instanceof WayPoint)
								&& !(elem instanceof Relation))
							elementsToHide.add(elem);
					}
				} else {
					// jetzt alle nicht existierenden Elemente eines
					// Snapshots verstecken
					if ((elem instanceof BasicElement)
							|| (elem instanceof Relation)
							|| (elem instanceof SuperModifier)
							|| (elem instanceof Connector)
							|| (elem instanceof TextContainer)
							|| (elem instanceof Modifier)
							|| (elem instanceof VaguenessMousehole)) {
						// might be already added - that's not a problem...
						if (!elementsToHide.contains(elem))
							elementsToHide.add(elem);
					}
				}
			}
		}

		copyReferenceTable.clear();

		// Deleted elements are dropped from the hide list before it reaches the model.
		List<Element> elemsToHideFiltered = new Vector<Element>();
		for( Element e : elementsToHide ){
			if( !e.isDeleted() ){
				elemsToHideFiltered.add(e);
			}
		}
		elementsToHide = elemsToHideFiltered;
		
		Iterator<Element> elements = segmentsToRestore.iterator();
		while (elements.hasNext()) {
			Element e = (Element) elements.next();
			// Modifiers are recognised through ElementTypes.isModifier rather than instanceof, and
			// then use their modifier snapshot component.
			if ( e instanceof BasicElement) {
				SnapshotComponentOfBasicElement sobe = (SnapshotComponentOfBasicElement) e
						.getSnapshotComponent();
				sobe.restoreSegmentlines(name);

			} else if (ElementTypes.isModifier(e)) {
				((SnapshotComponentOfModifier)e.getSnapshotComponent()).restoreSegmentlines(name);
			}
		}

		// Hides the collected elements in one call on the model.
		this.kompositum.hideButShowLeast(elementsToHide);
		
		// Each stored substitution is re-created between its two recorded elements, and the stored
		// details are copied into the new relation.
		Enumeration<SubstitutionInfo> substitutions = mvi.getModelSubstitutionInfo().getSubstitutions();
		while (substitutions.hasMoreElements()) {
			SubstitutionInfo si = (SubstitutionInfo) substitutions.nextElement();
			SubstitutionRelation sr = SubstitutionRelation.makeSubstitution(si.getFirstElement(), si.getSecondElement(), kompositum);
			si.refillInformation(sr);
		}
		
		this.kompositum.updateRelations();
		
		// The view only changes when the caller asks for it and the model has a main view; zoom
		// and position can each be skipped by the presentation options.
		if ( visibleViewChanges ) {
			// Updating selected view of kompositum:
			if(this.kompositum.getView(IMainView.class) != null){
				if(this.getSnapshotPresentationOptions().overrideStoredZoom() == false){
					ModelContextFactory.getContext().getSeeMeFrame().setZoom(mvi.getZoomLevel());
				}
				if(this.getSnapshotPresentationOptions().overrideStoredPosition() == false){
					// The stored int coordinates are widened back to double for the view centre.
					this.kompositum.setViewCenter(new Point2D.Double(
							new Double(mvi.getXScreenPosition()).doubleValue(),
							new Double(mvi.getYScreenPosition()).doubleValue()));
				}
			}
		}
		// Set before the refresh, whose equal-count branch places the cursor at this name's index.
		this.lastShownSnapshotName = name;
		this.refreshCurrentSnapshotIndex();
		
		if ( this.hasShrinkSnapshotManager() ) {
			this.getShrinkSnapshotManager().shrink(name);
		}
		
		LOGGER.debug("innerRestoreSnapshot(" + name
				+ ")ENDE");		
	}
	
	
	/**
	 * Turns every hide step of every hideable element into a show step. It iterates over a copy of
	 * each hidestep list, so changes to the element's own list during makeShowStep do not affect
	 * the loop.
	 */
	public void showAllHiddenElements() {
		// make every hidden element visible again
		List<Element> elems = kompositum.getAllElements();
		Iterator<Element> elemIter = elems.iterator();
		while (elemIter.hasNext()) {
			Element elem = (Element) elemIter.next();
			if (elem.hasHideableComponent()) {
				List<Hidestep> vhsl = elem.getHidestepList().getHidesteps();
				List<Hidestep> cvhsl = new Vector<Hidestep>(vhsl);
				Iterator<Hidestep> ecvhsl = cvhsl.iterator();
				while (ecvhsl.hasNext()) {
					Hidestep hs = (Hidestep) ecvhsl.next();
					hs.makeShowStep();
				}
			}
		}
	}	
	
	
	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#deleteSnapshot(java.lang.String)
	 */
	@Override
	public void deleteSnapshot( String name ) {
		//SnapshotDeletion
		List<Element> elems = kompositum.getAllElements();
		Iterator<Element> elemIter = elems.iterator();
		while(elemIter.hasNext()){
			Element elem = elemIter.next();
			// Only elements that hold data for this name are asked to delete it.
			if(elem.hasSnapshotComponent()){
				if(elem.existsForElement(name)){
					elem.deleteSnapshot(name);
				}
			}
		}
		
		if ( this.hasShrinkSnapshotManager() ) {
			this.getShrinkSnapshotManager().deleteShrinkDataSnapshot(name);
		}
		
		// The name leaves both the map and the ordered list before the refresh, so the shrunk
		// count triggers the deletion branch.
		modelSnapshots.remove(name);
		this.sortedSnapNames.remove(name);
		this.refreshCurrentSnapshotIndex();
	}


	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#exists(java.lang.String)
	 */
	@Override
	public boolean exists( String name ) {
		return this.modelSnapshots.containsKey( name );
	}


	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#removeSnapshotReferences(seeme.model.structure.Element)
	 */
	@Override
	public void removeSnapshotReferences( Element elem ) {
		
		// First lets each element drop its own snapshot references to elem, then removes every
		// stored substitution whose first or second element is elem (compared by identity) from
		// every snapshot.
		List<Element> elems = this.kompositum.getAllElements();
		Iterator<Element> elemIter = elems.iterator();
		
		while ( elemIter.hasNext() ) {
			Element compelem = (Element) elemIter.next();
			if ( compelem.hasSnapshotComponent() ) {
				compelem.removeSnapshotReferences( elem );
			}
		}
		
		Iterator<String> keys = this.modelSnapshots.keySet().iterator();
		while ( keys.hasNext() ) {
			String curKey = (String) keys.next();
			ModelViewInfo mvi = (ModelViewInfo)this.modelSnapshots.get( curKey );
			List<SubstitutionInfo> entriesToDelete = new Vector<SubstitutionInfo>();
			Enumeration<SubstitutionInfo> substitutions = mvi.getModelSubstitutionInfo().getSubstitutions();
			while (substitutions.hasMoreElements()) {
				SubstitutionInfo si = (SubstitutionInfo) substitutions.nextElement();
				if (si.getFirstElement() == elem || si.getSecondElement() == elem) {
					entriesToDelete.add(si);
				}
			}
			
			// Matches are collected first and removed afterwards, so the substitution enumeration
			// is not changed while it is being read.
			Iterator<SubstitutionInfo> delentries = entriesToDelete.iterator();
			while (delentries.hasNext()) {
				SubstitutionInfo si = (SubstitutionInfo) delentries.next();
				mvi.getModelSubstitutionInfo().removeSubstitution(si);
			}
		}
	}


	/* (non-Javadoc)
	 * @see seeme.model.structure.snapshotable.SnapshotManagement#getAllSnapshots()
	 */
	@Override
	public Set<String> getAllSnapshots() {
		// Returns the map's live key view in no defined order; use getAllSnapshotsSorted for
		// display order.
		return this.modelSnapshots.keySet();
	}
	
	
	@Override
	public List<String> getAllSnapshotsSorted() {
		// Returns the internal list itself, so changes made by a caller change navigation order.
		return this.sortedSnapNames;
	}
	
	
	public ModelViewInfo getModelViewInfo( String name ) {
		return (ModelViewInfo)this.modelSnapshots.get( name );
	}


	public int getCurrentSnapshotIndex() {
		return this.currentSnapshotIndex;
	}


	public String getLastShownSnapshotName() {
		return this.lastShownSnapshotName;
	}


	public int getNumberOfAvailableSnapshots() {
		return this.numberOfAvailableSnapshots;
	}
	
	
	/**
	 * Resets the cursor from the map size: -2 for no snapshots, -1 when some exist, and clears the
	 * last shown name.
	 */
	public void initPresentationFields() {
		this.numberOfAvailableSnapshots = this.modelSnapshots.size();
		if ( this.numberOfAvailableSnapshots <= 0 ) {
			this.currentSnapshotIndex = -2;
		} else {
			this.currentSnapshotIndex = -1;
		}
		this.lastShownSnapshotName = "";
	}
	
	
	/**
	 * Compares the cached count with the map size. With no snapshots left, the cursor becomes -2.
	 * After a deletion, it moves to the last shown name's index if that snapshot survived, or else
	 * steps back one and takes the name at the old index. Otherwise it is the index of the last
	 * shown name, e.g. showing B in [A, B] and adding C gives indexOf(B) = 1, and with nothing
	 * shown, indexOf("") gives -1.
	 */
	private void refreshCurrentSnapshotIndex() {
		int oldNumberOfSnapshots = this.numberOfAvailableSnapshots;
		int newNumberOfSnapshots = this.modelSnapshots.size();
		int oldSnapshotIndex = this.currentSnapshotIndex;
		if ( oldNumberOfSnapshots > newNumberOfSnapshots ) {
			// A snapshot has been deleted.
			if ( newNumberOfSnapshots == 0 ) {
				this.currentSnapshotIndex = -2;
			} else {
				int indexOfLastSnap = this.getIndexOfSnapName( this.lastShownSnapshotName );
				if (indexOfLastSnap < 0) {
					// The last shown snapshot does not exist anymore, so
					// step the index back and update the lastShownSnapshot.
					this.currentSnapshotIndex--;
					this.lastShownSnapshotName = this.getSnapnameOfIndex( oldSnapshotIndex );
				} else{
					this.currentSnapshotIndex = indexOfLastSnap;
				}
			}
		} else if ( oldNumberOfSnapshots < newNumberOfSnapshots ) {
			// A snapshot has been added.
			this.currentSnapshotIndex = this.getIndexOfSnapName( this.lastShownSnapshotName );
		} else {
			this.currentSnapshotIndex = this.getIndexOfSnapName( this.lastShownSnapshotName );
		}
		this.numberOfAvailableSnapshots = newNumberOfSnapshots;
		this.kompositum.fireModelChanged(new SnapshotEvent(this.kompositum));
	}
	

	/**
	 * Walks the ordered names with a counter starting at -1; for [A, B, C], index 1 yields B,
	 * while a negative index or one past the end yields WEG.
	 */
	private String getSnapnameOfIndex(int index) {
		String snapname = WEG;
		if (index >= 0) {
			Iterator<String> snapnames = this.getAllSnapshotsSorted().iterator();
			int counter = -1;
			while (snapnames.hasNext()) {
				if(index == ++counter){
					snapname = snapnames.next();
				}else{
					snapnames.next();
				}
			}
		}
		return snapname;
	}
	

	private int getIndexOfSnapName( String name ) {
		List<String> allSnapshotsSorted = this.getAllSnapshotsSorted();
		return allSnapshotsSorted.indexOf(name);
	}
	
	
	/**
	 * Clamps at the last position: from -1 with three snapshots it moves to 0; with none it stays
	 * at -1, and WEG means nothing is restored.
	 */
	public String showNextSnapshot() {
		this.currentSnapshotIndex++;
		if ( this.currentSnapshotIndex > this.numberOfAvailableSnapshots - 1 ) {
			this.currentSnapshotIndex = this.numberOfAvailableSnapshots - 1 ;
		}
		String name = this.showIndexedSnapshot( this.currentSnapshotIndex );
		return name;
	}
	
	
	/**
	 * Clamps at 0, so repeated calls keep showing the first snapshot; with no snapshots, index 0
	 * yields WEG and nothing is restored.
	 */
	public String showPreviousSnapshot() {
		this.currentSnapshotIndex--;
		if ( this.currentSnapshotIndex < 0 ) {
			this.currentSnapshotIndex = 0;
		}
		String name = this.showIndexedSnapshot( this.currentSnapshotIndex );
		return name;
	}
	
	
	private String showIndexedSnapshot( int index ) {
		String name = this.getSnapnameOfIndex( index );
		if (!name.equals(WEG)) {
			this.restoreSnapshot( name );
		}
		return name;
	}


	/**
	 * Created lazily on first use, so callers never receive null.
	 */
	public SnapshotPresentationOptions getSnapshotPresentationOptions() {
		if (this.snapPresOpts == null) {
			this.snapPresOpts = new SnapshotPresentationOptions();
		}
		return this.snapPresOpts;
	}
	
	
	public boolean hasShrinkSnapshotManager() {
		return this.getShrinkSnapshotManager() != null;
	}
	
	
	public void removeReferencesFromShrinkDataSnapshots( Element elem ) {
		if ( this.hasShrinkSnapshotManager() ) {
			this.getShrinkSnapshotManager().removeReferencesFromShrinkDataSnapshotSectorLists(elem);
		}
	}
	
	
	/**
	 * After default reading, fills in fields that are null in older serialized models; the name
	 * list is rebuilt from the map keys in alphabetical order.
	 */
	private void readObject( ObjectInputStream ois ) throws IOException, ClassNotFoundException {
		// perform the default de-serialization first
		ois.defaultReadObject();

		// initialize the divider snapshots if missing
		if(this.dividerSnapshots == null){
			this.dividerSnapshots = new Hashtable<String, Hashtable<DividerSegment, ArrayList<Double>>>();
		}
		
		//Init sortedSnapNames for older models.
		if ( this.sortedSnapNames == null ) {
			this.sortedSnapNames = new ArrayList<String>();
			this.sortedSnapNames.addAll( this.modelSnapshots.keySet() );
			Collections.sort( this.sortedSnapNames );
		}
	}


	private void setShrinkSnapshotManager(ShrinkSnapshotManager ssm) {
		this.ssm = ssm;
	}


	public ShrinkSnapshotManager getShrinkSnapshotManager() {
		return ssm;
	}


	/**
	 * Swaps the name at index with the one before it, so index must be at least 1; the cursor is
	 * not adjusted.
	 */
	public void reorderItemUp( int index ) {
		String snapshot = this.sortedSnapNames.get( index );
		this.sortedSnapNames.set( index, this.sortedSnapNames.get( index - 1 ) );
		this.sortedSnapNames.set( index - 1, snapshot);
	}
	
	
	/**
	 * Swaps the name at index with the one after it, so index must be at most size minus 2; the
	 * cursor is not adjusted.
	 */
	public void reorderItemDown( int index ) {
		String snapshot = this.sortedSnapNames.get( index );
		this.sortedSnapNames.set( index, this.sortedSnapNames.get( index + 1 ) );
		this.sortedSnapNames.set( index + 1, snapshot);
	}
	
	
	/**
	 * Rebuilds a missing name list the same way readObject does: empty for no snapshots, otherwise
	 * the map keys sorted alphabetically.
	 */
	public void init() {
		if ( this.sortedSnapNames == null ) {
			if (this.modelSnapshots.size() == 0) {
				this.sortedSnapNames = new ArrayList<String>();
			} else {
				Set<String> keys = this.modelSnapshots.keySet();
				this.sortedSnapNames = new ArrayList<String>(keys);
				Collections.sort( this.sortedSnapNames );
			}
		}
	}
	
	
	/**
	 * Prüft, ob die Liste der sortierten Snapshot-Namen leer ist.
	 * 
	 * @return Ob die Liste für Snapshots leer ist in dem folgenden Sinne:
	 * 1. NULL -> empty
	 * 2. Leer -> empty
	 * 3. voll -> not empty 
	 */
	public boolean isSortedSnapShotsEmpty() {
		return CollectionUtils.isEmpty(this.sortedSnapNames);
	}
	
}
