/*
 * Builds the connector elements of types and, or, exclusive or, empty, optional and sync. Each
 * public factory passes a type string to createConnector. That method fetches the builder
 * registered for the type, creates the connector under the model's canvas connector, positions it
 * and calls embedIfPossible. The constructor takes its components from that builder and sizes the
 * connector from defaults keyed by the type. On deserialization the connector queues a patch that
 * gives it a copy component if it was read without one.
 */
package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

public class Connector extends Element {
	private static final long serialVersionUID = -4822551950180034914L;
	private static final Logger LOGGER = Logger.getLogger(Connector.class);
	
	/**
	 * The builder is used without a null check, so an unregistered type fails here with
	 * NullPointerException.
	 */
	protected Connector(Element parent, String type, IElementBuilder aFactory) {
		super(parent.getModel());
		
		setAlignmentComponent(aFactory.createAlignable(this));
		setEmbedableComponent(aFactory.createEmbedable(this));
		setAnchorableComponent(aFactory.createAnchorableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(aFactory.createDeleteable(this));
		setHideableComponent(aFactory.createHideable(this));
		setPresentation(aFactory.createPresentation(this));
		setAlwaysHideWithParent(true);
		setSnapshotComponent(aFactory.createSnapshotable(this));
		setCopyComponent(aFactory.createCopyComponent(this));
		
		LOGGER.debug("created.");
		embed(parent);
		setSnapshotBase();
		
		setType(type);
		
		setGeometricComponent(aFactory.createGeometric(this));
		setPositionable(aFactory.createPositionable(this));
		
		// Default keys join a prefix to the type, so an ANDCONNECTOR reads "WidthOfANDCONNECTOR",
		// "HeightOfANDCONNECTOR" and "MinimalWidthOfANDCONNECTOR".
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		setAlwaysHideWithParent(false);
		
		// Only an outer mouse hole is set here. BasicElement also creates an inner one.
		setOuterMousehole(new OuterMousehole(this));
	}
	
	/**
	 * Looks the type up in the context's builder map and returns null when no builder is
	 * registered.
	 */
	public static IElementBuilder getBuilder(String aType) {
		return ModelContextFactory.getContext().getElementBuilders().get(aType);
	}
	
	public IElementBuilder getBuilder() {
		return getBuilder(getType());
	}

	/**
	 * The model's canvas connector becomes the parent. Position and embedding are applied only
	 * after construction.
	 */
	private static Connector createConnector(Model model, double x, double y, String aType) {
		Element parent = model.getCanvasConnector();
		
		IElementBuilder factory = getBuilder(aType);
		
		Connector connector = new Connector(parent, aType, factory);
		connector.setPosition(x, y);
		connector.embedIfPossible();
		return connector;
	}
	
	public static Connector createAndConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "ANDCONNECTOR");
	}
	
	public static Connector createOrConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "ORCONNECTOR");
	}
	
	public static Connector createXorConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "EXORCONNECTOR");
	}
	
	public static Connector createEmptyConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "EMPTYCONNECTOR");
	}
	
	public static Connector createOptionalConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "OPTIONALCONNECTOR");
	}
	
	public static Connector createSyncConnector(Model model, double x, double y) {
		return createConnector(model, x, y, "SYNCCONNECTOR");
	}
	
	// after deserialization: add a missing copy component and reset alwaysHideWithParent
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the serialized fields first, so the type is available to the patch below.
		in.defaultReadObject();
		
		// The copy component repair is deferred. The patch runs when PatchCollector executes its
		// queued patches, not while the stream is being read, and it builds the component through
		// the builder registered for this connector's type.
		PatchCollector.add(new IPatch() {
			@Override
			public void patch() throws IOException, ClassNotFoundException {
				Connector thiz = Connector.this;
				// Fills only a missing component; an existing copy component is kept.
				if (thiz.getCopyComponent() == null) {
					thiz.setCopyComponent(Connector.getBuilder(thiz.getType()).createCopyComponent(thiz));
				}			
			}
		});
		
		// Runs immediately, unlike the queued copy repair, so every deserialized connector ends
		// with alwaysHideWithParent set to false.
		setAlwaysHideWithParent(false);
	}
}
