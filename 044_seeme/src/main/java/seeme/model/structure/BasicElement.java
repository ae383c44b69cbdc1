/*
 * Builds the modelling elements placed on a canvas: entities, activities, roles and meta basic
 * elements. Each public factory passes a type string to createBasicElement. That method finds the
 * builder registered for the type, creates the element under the model's canvas connector, sets
 * its position and calls embedIfPossible. The constructors assemble the element from components
 * the builder creates. They then size and colour it from model defaults keyed by the type name,
 * and give it one initial segment.
 */
package seeme.model.structure;

import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

public class BasicElement extends Element {
   
	private static final long serialVersionUID = -2861525061331295871L;
	private static final Logger LOGGER = Logger.getLogger(BasicElement.class);
	
	@Deprecated
	private boolean debugable;
	
	/**
	 * Sets only the components that need neither parent nor type. The second constructor calls
	 * this one first, then adds geometry, presentation, embedding, type, mouse holes and defaults.
	 */
	protected BasicElement(IdentifiableManagable idManager, IElementBuilder aFactory) {
		super(idManager);
		
		setAlignmentComponent(aFactory.createAlignable(this));
		setEmbedableComponent(aFactory.createEmbedable(this));
		setAttributeComponent(new AttributeComponent(this));
		setAnchorableComponent(aFactory.createAnchorableComponent(this));
		setHideableComponent(aFactory.createHideable(this));
		setDeleteableComponent(aFactory.createDeleteable(this));
		setPositionable(aFactory.createPositionable(this));
		setSnapshotComponent(aFactory.createSnapshotable(this));
		setCopyComponent(aFactory.createCopyComponent(this));
		
		setPreviewComponent(new PreviewComponent(this));
	}
	
	protected BasicElement(Element parent, String type, IElementBuilder aFactory) {
		// The model is taken from parent, so parent must not be null.
		this(parent.getModel(), aFactory);
		
		Geometric newGeo = aFactory.createGeometric(this);
		setGeometricComponent(newGeo);
		
		Presentation newPres = aFactory.createPresentation(this);
		setPresentation(newPres);
		
		embed(parent);
		setSnapshotBase();

		setAlwaysHideWithParent(false);
		
		setType(type);
		setOuterMousehole(new OuterMousehole(this));
		setInnerMousehole(new InnerMousehole(this));
		
		// Default keys are a prefix joined to the type. An ENTITY takes its start width from
		// "MinDragWidthENTITY", its minimum width from "MinimalWidthOfENTITY" and its foreground
		// from "ForegroundColorOfENTITY".
		Defaults d = getModel().getDefaults();
		
		setWidth( d.getDouble("MinDragWidth" + type) );
		setHeight(d.getDouble("MinDragHeight" + type) );
		setMinimalWidth( d.getDouble("MinimalWidthOf" + type) );
		setMinimalHeight( d.getDouble("MinimalHeightOf" + type) );
		setForegroundColor( d.getColor("ForegroundColorOf" + type) );
		setBgColor1( d.getColor("FirstBackgroundColorOf" + type) );
		setBgColor2( d.getColor("SecondBackgroundColorOf" + type) );

		// Each element built through this constructor starts with one segment.
		Segment.createSegment(this, 0.0);
	}
	
	/**
	 * Validate rejects a null model or type with IllegalArgumentException before anything is
	 * built, and an unknown type fails in getBuilder. The element is first placed under the canvas
	 * connector, and embedIfPossible is called only after setPosition has given it its
	 * coordinates.
	 */
	private static BasicElement createBasicElement(Model aModel, double x, double y, String aType) {
		Validate.notNull(aModel);
		Validate.notNull(aType);
		
		LOGGER.debug("createBasicElement: type='" + aType + "'");
		
		IElementBuilder factory = getBuilder(aType);
		
		Element parent = aModel.getCanvasConnector();
		
		BasicElement be = new BasicElement(parent, aType, factory);
		be.setPosition(x, y);
		be.embedIfPossible();
		return be;
	}
	
	public static BasicElement createEntity(Model aModel, double aX, double aY) {
		return createBasicElement(aModel, aX, aY, "ENTITY");
	}

	public static BasicElement createActivity(Model aModel, double aX, double aY) {
		return createBasicElement(aModel, aX, aY, "ACTIVITY");
	}
	
	public static BasicElement createRole(Model aModel, double aX, double aY) {
		return createBasicElement(aModel, aX, aY, "ROLE");
	}
	
	public static BasicElement createMetaBasicElement(Model aModel, double aX, double aY) {
		return createBasicElement(aModel, aX, aY, "METABASICELEMENT");
	}
	
	/**
	 * Returns null when there is no special child "ELEMENTMODIFIER". The cast assumes that child,
	 * when present, is a Modifier.
	 */
	public Modifier getModifier() {
		return (Modifier)getSpecialChild("ELEMENTMODIFIER");
	}
	
	public boolean hasModifier() {
		return getModifier() != null;
	}

	@Override
	public Vector<VerticalSegment> getVerticalSegmentChilds() {
		return getEmbedableComponent().getVerticalSegmentChilds();
	}

	public boolean isLastSegment(Segment seg) {
		return getEmbedableComponent().isLastSegment(seg);
	}
	
	public IElementBuilder getBuilder() {
		return getBuilder(getType());
	}
	
	/**
	 * Reads the map from the context bean "elementBuilders". A type with no entry throws
	 * IllegalArgumentException, unlike Connector.getBuilder, which returns null.
	 */
	private static IElementBuilder getBuilder(String aType) {
		Map<String, IElementBuilder> bean = (Map<String, IElementBuilder>) ModelContextFactory.getContext().getBean("elementBuilders", Map.class);
		if (bean.containsKey(aType)) {
			return bean.get(aType);
		} else {
			throw new IllegalArgumentException("Cannot create builder for type '"+aType+"'");
		}
	}
}
