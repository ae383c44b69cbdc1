/*
 * Supplies a no-argument factory method for each model type it lists, and each one returns a new
 * instance built with that type's default constructor. The @XmlRegistry marker lets JAXB find
 * these methods, and callers can use them in place of constructors. The methods share no state and
 * can be called in any order. Each method name joins the full nesting path of the type it returns,
 * so createMRelationMTail returns MRelation.MTail. The model classes shown here start with null
 * fields, and their list properties are created only when first read.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the tordalor.som.model.core package.
 * <p/>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The factory holds no fields, so one instance can be shared or a new one made for each use.
     */
    public ObjectFactory() {
    }

    /**
     * The new element has null somID and type, and both are required XML attributes, so set them
     * before marshalling.
     */
    public MSpecifyingElement createMSpecifyingElement() {
        return new MSpecifyingElement();
    }

    /**
     * Returns the MDivider nested under Snapshots.Snapshot, which is a different type from the
     * Divider.MDivider built by createDividerMDivider.
     */
    public Snapshots.Snapshot.Divider.MDivider createSnapshotsSnapshotDividerMDivider() {
        return new Snapshots.Snapshot.Divider.MDivider();
    }

    /**
     * The new model has a null mEnvironment and null lists. getMBaseElement and the other list
     * getters create an empty ArrayList on the first call, so isSetMBaseElement stays false until
     * an item is added.
     */
    public MModel createMModel() {
        return new MModel();
    }

    public Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint createScribblesMScribbleContainerMScribbleMScribbleStrokeMStrokePoint() {
        return new Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint();
    }

    public Scribbles.MScribbleContainer.MScribble.MScribbleStroke createScribblesMScribbleContainerMScribbleMScribbleStroke() {
        return new Scribbles.MScribbleContainer.MScribble.MScribbleStroke();
    }

    public Scribbles.MScribbleContainer createScribblesMScribbleContainer() {
        return new Scribbles.MScribbleContainer();
    }

    public General createGeneral() {
        return new General();
    }

    public MComment createMComment() {
        return new MComment();
    }

    public General.Grid createGeneralGrid() {
        return new General.Grid();
    }

    public Scribbles createScribbles() {
        return new Scribbles();
    }

    /**
     * A way point carries only somID, and it starts null.
     */
    public MWayPoint createMWayPoint() {
        return new MWayPoint();
    }

    /**
     * The type field takes HORIZONTAL or VERTICAL from MSegmentType; it and somID start null.
     */
    public MSegment createMSegment() {
        return new MSegment();
    }

    public Divider createDivider() {
        return new Divider();
    }

    public Scribbles.MScribbleContainer.MScribble createScribblesMScribbleContainerMScribble() {
        return new Scribbles.MScribbleContainer.MScribble();
    }

    public Geometric.TextStyle createGeometricTextStyle() {
        return new Geometric.TextStyle();
    }

    public Divider.MDivider.ConnectedElements createDividerMDividerConnectedElements() {
        return new Divider.MDivider.ConnectedElements();
    }

    public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentStartPoint() {
        return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint();
    }

    /**
     * MTail is a static nested class, so no MRelation instance is needed to create it; its
     * required mAnchorPoint starts null and can be filled from createMAnchorPoint.
     */
    public MRelation.MTail createMRelationMTail() {
        return new MRelation.MTail();
    }

    public Link createLink() {
        return new Link();
    }

    public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentEndPoint() {
        return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint();
    }

    public Extensions createExtensions() {
        return new Extensions();
    }

    public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment createSnapshotsSnapshotDividerMDividerDividerSegmentsSegment() {
        return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment();
    }

    public Extensioncomponent.MExtensionComponent createExtensioncomponentMExtensionComponent() {
        return new Extensioncomponent.MExtensionComponent();
    }

    public Geometric createGeometric() {
        return new Geometric();
    }

    public MBaseElement createMBaseElement() {
        return new MBaseElement();
    }

    /**
     * profileId is a required attribute and parameters is an optional element; both start null.
     */
    public Profiles.MProfile createProfilesMProfile() {
        return new Profiles.MProfile();
    }

    /**
     * The mProfile list stays null until getMProfile is first called, so isSetMProfile reports
     * false on a fresh object.
     */
    public Profiles createProfiles() {
        return new Profiles();
    }

    /**
     * This StartPoint belongs to the top-level Divider path; the one under
     * Snapshots.Snapshot.Divider comes from
     * createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentStartPoint.
     */
    public Divider.MDivider.DividerSegments.Segment.StartPoint createDividerMDividerDividerSegmentsSegmentStartPoint() {
        return new Divider.MDivider.DividerSegments.Segment.StartPoint();
    }

    public Snapshots.Snapshot.Divider.MDivider.DividerSegments createSnapshotsSnapshotDividerMDividerDividerSegments() {
        return new Snapshots.Snapshot.Divider.MDivider.DividerSegments();
    }

    public Hide.HideStatus createHideHideStatus() {
        return new Hide.HideStatus();
    }

    public Snapshots.Snapshot.HideStatus createSnapshotsSnapshotHideStatus() {
        return new Snapshots.Snapshot.HideStatus();
    }

    public Link.MLink createLinkMLink() {
        return new Link.MLink();
    }

    public Extensioncomponent createExtensioncomponent() {
        return new Extensioncomponent();
    }

    public Snapshots createSnapshots() {
        return new Snapshots();
    }

    /**
     * The new relation has null mTail, mHead, somID and type. Fill the tail and head from
     * createMRelationMTail and createMRelationMHead, and their anchor points from
     * createMAnchorPoint; the way point, attribute, segment and specifying element lists are
     * created lazily by their getters.
     */
    public MRelation createMRelation() {
        return new MRelation();
    }

    public Divider.MDivider.DividerStyle createDividerMDividerDividerStyle() {
        return new Divider.MDivider.DividerStyle();
    }

    public Divider.MDivider.TextStyle createDividerMDividerTextStyle() {
        return new Divider.MDivider.TextStyle();
    }

    public Snapshots.Snapshot.Zoom createSnapshotsSnapshotZoom() {
        return new Snapshots.Snapshot.Zoom();
    }

    public Extensioncomponent.MExtensionComponent.ElementExtension createExtensioncomponentMExtensionComponentElementExtension() {
        return new Extensioncomponent.MExtensionComponent.ElementExtension();
    }

    public Snapshots.Snapshot createSnapshotsSnapshot() {
        return new Snapshots.Snapshot();
    }

    /**
     * body is typed Object, so any value can be assigned; body and somID both start null.
     */
    public MText createMText() {
        return new MText();
    }

    /**
     * somID starts null, yet getSomID returns "env" until setSomID is called, while isSetSomID
     * still reports false for that default.
     */
    public MEnvironment createMEnvironment() {
        return new MEnvironment();
    }

    public Snapshots.Snapshot.Divider.MDivider.DividerStyle createSnapshotsSnapshotDividerMDividerDividerStyle() {
        return new Snapshots.Snapshot.Divider.MDivider.DividerStyle();
    }

    public Snapshots.Snapshot.ViewCenter createSnapshotsSnapshotViewCenter() {
        return new Snapshots.Snapshot.ViewCenter();
    }

    public Snapshots.Snapshot.Divider.MDivider.TextStyle createSnapshotsSnapshotDividerMDividerTextStyle() {
        return new Snapshots.Snapshot.Divider.MDivider.TextStyle();
    }

    public Snapshots.Snapshot.Divider createSnapshotsSnapshotDivider() {
        return new Snapshots.Snapshot.Divider();
    }

    public General.ViewCenter createGeneralViewCenter() {
        return new General.ViewCenter();
    }

    /**
     * This EndPoint belongs to the top-level Divider path, not the Snapshots.Snapshot.Divider one
     * built by createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentEndPoint.
     */
    public Divider.MDivider.DividerSegments.Segment.EndPoint createDividerMDividerDividerSegmentsSegmentEndPoint() {
        return new Divider.MDivider.DividerSegments.Segment.EndPoint();
    }

    public Divider.MDivider.DividerSegments createDividerMDividerDividerSegments() {
        return new Divider.MDivider.DividerSegments();
    }

    public MAttribute createMAttribute() {
        return new MAttribute();
    }

    public MConnector createMConnector() {
        return new MConnector();
    }

    public Snapshots.Snapshot.Geometric.Position.Seg createSnapshotsSnapshotGeometricPositionSeg() {
        return new Snapshots.Snapshot.Geometric.Position.Seg();
    }

    public Divider.MDivider.DividerSegments.Segment createDividerMDividerDividerSegmentsSegment() {
        return new Divider.MDivider.DividerSegments.Segment();
    }

    public General.Zoom createGeneralZoom() {
        return new General.Zoom();
    }

    public Snapshots.Snapshot.Geometric createSnapshotsSnapshotGeometric() {
        return new Snapshots.Snapshot.Geometric();
    }

    /**
     * MHead has the same shape as MTail: one required mAnchorPoint, which is null after creation.
     */
    public MRelation.MHead createMRelationMHead() {
        return new MRelation.MHead();
    }

    public MAnchorPoint createMAnchorPoint() {
        return new MAnchorPoint();
    }

    public Snapshots.Snapshot.Divider.MDivider.ConnectedElements createSnapshotsSnapshotDividerMDividerConnectedElements() {
        return new Snapshots.Snapshot.Divider.MDivider.ConnectedElements();
    }

    public Geometric.Position createGeometricPosition() {
        return new Geometric.Position();
    }

    public Divider.MDivider createDividerMDivider() {
        return new Divider.MDivider();
    }

    public General.Shrinker createGeneralShrinker() {
        return new General.Shrinker();
    }

    public Snapshots.Snapshot.Geometric.Position createSnapshotsSnapshotGeometricPosition() {
        return new Snapshots.Snapshot.Geometric.Position();
    }

    /**
     * As with every method here, each call returns a separate object, so two calls never share
     * state.
     */
    public Hide createHide() {
        return new Hide();
    }

}
