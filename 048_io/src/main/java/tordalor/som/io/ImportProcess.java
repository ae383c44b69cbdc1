/*
 * Builds a SeeMe model from a SOM JAXB model. convert stores each JAXB extension payload under its
 * root-element name or DOM node name and refuses to go on without geometric data. It then creates
 * and prepares every registered import extension and runs their pre-phase in dependency order.
 * Next, importMain creates base elements, connectors, relations, comments and free texts, in that
 * order, and convert finally runs the extensions' post-phase while advancing the progress
 * listener. Each created SeeMe object is recorded in the triple store with its JAXB element and
 * SOM ID, so later steps and extensions can resolve references. Positions, text styles and links
 * are read from the geometric and link subprocesses, which must be set through their setters
 * before importMain runs.
 */
package tordalor.som.io;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import seeme.commons.Toolbox;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.commons.model.IElement;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Connector;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Topologic;
import seeme.utils.sort.SortUtils;

import tordalor.som.SOMException;
import tordalor.som.SOMTypesException;
import tordalor.som.io.extensions.GeometricImportProcess;
import tordalor.som.io.extensions.LinkImportProcess;
import tordalor.som.model.core.Geometric;
import tordalor.som.model.core.Link;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MAnchorPointType;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MBaseElementType;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MEnvironment;
import tordalor.som.model.core.MFontAlignment;
import tordalor.som.model.core.MFontStyle;
import tordalor.som.model.core.MModel;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MRelationType;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MSpecifyingElementType;
import tordalor.som.model.core.MText;
import tordalor.som.model.core.MWayPoint;

/**
 * Imports a SOM JAXB structure to a SeeMe-Model.
 */
public class ImportProcess {

  /**
   * Used only to log attribute specifications that fail to parse, at debug level; after logging,
   * that attribute is skipped and the import goes on.
   */
  private static final Logger LOGGER = Logger.getLogger(ImportProcess.class);

  /**
   * Mapping of "SOM-IDs" to SeeMe Elements.
   */
  private TripleStore itsTripleStore = new TripleStore();

  /**
   * Extension Data. If there is a item, which shall be saved, but is not
   * a part of the ordinary Objectus-DOM model.
   *
   * The data is associated by the Extension name.
   */
  private Map<String, Object> itsExtensionsDataMap = new HashMap<>();

  /**
   * should be one SMS-Model which shall be used as base for other SMS-Models
   */
  private Model itsSmsModel;

  /**
   * JAXB Original Model.
   */
  private MModel itsJaxbModel;

  /**
   * Editor-side wrapper around itsSmsModel. It is created in convert, handed to every extension in
   * prepare, and is the object convert returns.
   */
  private SeeMeModel itsCmeModel;

  /**
   * Progress listener.
   */
  private IProgressListener itsProgessListener;

  /**
   * subprocess for the geometric-extension
   */
  private GeometricImportProcess itsGeometricSubProcess;

  /**
   * subprocess for the link-extension
   */
  private LinkImportProcess itsLinksSubProcess;

  /**
   * @return mapping of SOM-IDs
   */
  public TripleStore getTripleStore() {
    // Returns the store filled during convert, in which every imported SeeMe object is linked to
    // its JAXB element and SOM ID, so extensions can resolve references the same way the base
    // import does.
    return itsTripleStore;
  }

  /**
   * Searches an associated Extension-Data object.
   *
   * @param <T> Type of the data object
   * @param clazz class expected to return
   * @return an object of or subclass of T or <code>null</code>
   */
  @SuppressWarnings("unchecked")
  <T> T getExtensionData(Class<T> clazz) {
    // Payloads are stored under their JAXB root element name, so the class must declare one.
    // "##default" is the JAXB placeholder for an annotation without an explicit name, and
    // putExtensionData never stores anything under it, so such a class could never be found.
    XmlRootElement annotation = clazz.getAnnotation(XmlRootElement.class);
    if (annotation != null) {
      if ("##default".equals(annotation.name())) {
        throw new RuntimeException(
            "Class with XmlRootElement annotation, but without a name cannot be mapped. " + clazz);
      }
      String key = annotation.name();
      // Yields null when nothing was stored under that name. If a payload of another type sits
      // under the same name, Class.cast throws ClassCastException.
      T t = (T) clazz.cast(itsExtensionsDataMap.get(key));
      return t;
    }
    throw new RuntimeException("Class without XmlRootElement annotation cannot be mapped. " + clazz);
  }

  /**
   * Searches an associated Extension Data Node.
   *
   * @param nodeName name of the node expected to return
   * @return a Node or <code>null</code>
   */
  Node getExtensionData(String nodeName) {
    // Overload for payloads kept as raw DOM nodes, which putExtensionData stores under their node
    // name. It returns null when the name is absent, and the cast fails if a JAXB-bound object was
    // stored under that name.
    String key = nodeName;
    return (Node) itsExtensionsDataMap.get(key);
  }

  private void putExtensionData(Object extension) {
    // Only non-Node payloads need the annotation; for DOM nodes the lookup result is ignored.
    XmlRootElement annotation = extension.getClass().getAnnotation(XmlRootElement.class);

    final String key;

    // DOM nodes are keyed by node name and bound objects by their XmlRootElement name, which is
    // the same key getExtensionData(Class) computes for lookup.
    if (extension instanceof Node) {
      Node node = (Node) extension;
      key = node.getNodeName();
    } else {
      // A payload that can't be keyed raises an unchecked exception without a message, which
      // aborts convert before any element is imported.
      if (annotation == null) {
        throw new RuntimeException();
      }

      if ("##default".equals(annotation.name())) {
        throw new RuntimeException();
      }

      key = annotation.name();
    }
    // A later payload with the same key replaces the earlier one, so at most one payload per name
    // is kept.
    itsExtensionsDataMap.put(key, extension);
  }

  /**
   * performs the import process
   *
   * @param aJaxbModel some SOM JAXB
   * @param options options for the import
   * @return Imported SeeMeModel
   * @throws ImportException error during import
   * @throws SOMException import error
   */
  SeeMeModel convert(MModel aJaxbModel, IImportOptions options) throws ImportException,
      SOMException {
    // The frame may be null; every use of it below is guarded.
    final SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
    itsProgessListener = options.getProgressListener();
    // Stays false unless every phase completes, so finishProgress in the finally block reports
    // failure for any exception thrown inside the try.
    boolean successFully = false;

    itsJaxbModel = aJaxbModel;
    // Each call builds a fresh model pair: the SMS model receives all elements, and the SeeMeModel
    // that wraps it is the result.
    itsSmsModel = new Model("new Model");
    itsCmeModel = new SeeMeModel();
    itsCmeModel.setModel(itsSmsModel);
    itsProgessListener.setProgressStep(0, "Initialising");
    /*
     * Load extensions
     */
    for (Object extension : itsJaxbModel
        .getExtensions().getAny()) {
      // Each payload must be keyable as described in putExtensionData; otherwise convert stops
      // here.
      putExtensionData(extension);
    }
    /*
     * Valid if geometric extension is supported
     */
    if (getExtensionData(Geometric.class) == null) {
      // Geometric data supplies every position and text style used by importMain, so the import
      // stops here. This throw comes before the try block, so the frame is still enabled and
      // finishProgress is not called.
      throw new ImportException("Das Modell kann nicht wiederhergestellt werden."
          + " Es liegen keine geometrischen Daten vor.");
    }

    try {
      // The frame stays disabled for the whole import and is re-enabled in finally, also when an
      // exception escapes.
      if (frame != null) {
        frame.setEnabled(false);
      }

      List<IExtensionImport> extensions = getImportExtensions();
      // CollectionUtils.transform replaces each list element in place with the transformer's
      // result. Each service entry is therefore swapped for the fresh instance its create()
      // returns, and the list from the service manager must support replacing elements.
      CollectionUtils.transform(extensions, new Transformer() {
        @Override
        public Object transform(Object input) {
          return ((IExtensionImport) input).create();
        }
      });

      for (IExtensionImport extension : extensions) {
        // Each instance receives the shared triple store, its extension payload, both models and
        // the progress listener before initProcess runs.
        prepare(extension);
      }

      // Orders the extensions with Topologic.Comparator over the graph SortUtils builds for the
      // named pre-phase method, so that an extension runs after those it depends on in that phase.
      Collections.sort(extensions,
              new Topologic.Comparator(SortUtils.createGraph(extensions, "processImportBeforeBaseStructure")));
      //first iterate complexity of all extensions sum it up to know when it is 100 %
      int total = 0;
      // Runs the pre-phase and sums the complexity weights. The sum stands for 100 % of the
      // post-phase progress range.
      for (IExtensionImport extension : extensions) {
        extension.processImportBeforeBaseStructure();
        total += extension.getComplexity();
      }
      //avoid a division by zero when no extension has any complexity
      if (total == 0) {
        total = 1;
      }

      // importMain leaves progress at its last step, 25 unless an extension's pre-phase changed
      // it. That value becomes the base from which the post-phase fills up to 100.
      importMain();
      float base = itsProgessListener.getProgressStep();
      float done = 0;

      // The post-phase is sorted on its own graph, since the dependencies named for
      // processImportAfterBaseStructure may differ from the pre-phase ones.
      Collections.sort(extensions,
              new Topologic.Comparator(SortUtils.createGraph(extensions, "processImportAfterBaseStructure")));
      for (IExtensionImport extension : extensions) {
        // Maps finished weight onto the range from base to 100. Example: base 25, weights 1 and 3,
        // total 4. The first extension starts at 25 and ends at 25 + (1/4) × 75 = 43.75, and the
        // second ends at 100. done is a float, so done / total is not integer division.
        itsProgessListener.setProgressStep(base + (done / total) * (100 - base), extension.getName());
        extension.processImportAfterBaseStructure();
        done += extension.getComplexity();
        itsProgessListener.setProgressStep(base + (done / total) * (100 - base), extension.getName());
      }
      // Reached only after both extension phases and importMain have finished without an
      // exception.
      successFully = true;
      return itsCmeModel;
    } finally {
      if (frame != null) {
        frame.setEnabled(true);
      }
      // Runs on both success and failure, with the flag telling the listener which one occurred.
      itsProgessListener.finishProgress(successFully);

    }
  }

  public List<IExtensionImport> getImportExtensions() {
    // Returns every service registered under IExtensionImport.SERVICE_NAME. convert replaces each
    // entry with the instance its create() returns and runs only those instances.
    return SeeMeContextFactory.getContext().getServiceManager().getServices(
        IExtensionImport.SERVICE_NAME, IExtensionImport.class);
  }

  /**
   * steps for the base-structure-import
   *
   * @throws ImportException import error
   * @throws SOMTypesException import error
   */
  private void importMain() throws ImportException, SOMTypesException {
    // The environment is mapped to the canvas connector, so importTexts finds the canvas by
    // looking up the environment's JAXB element.
    MEnvironment jEnv = itsJaxbModel.getMEnvironment();
    itsTripleStore.associate(itsSmsModel.getCanvasConnector(), jEnv, jEnv.getSomID());

    // The order matters. Comments and relations resolve their targets by SOM ID through the triple
    // store, so base elements and connectors must be registered first. Relations come before
    // comments, so a comment may refer to a relation. Progress steps 5 to 25 mark each stage.
    itsProgessListener.setProgressStep(5, "Base Structure");
    importBaseStructure();
    itsProgessListener.setProgressStep(10, "Connectors");
    importConnectors();
    itsProgessListener.setProgressStep(15, "Relations");
    importRelations();
    itsProgessListener.setProgressStep(20, "Comments");
    importComments();
    itsProgessListener.setProgressStep(25, "Texts");
    importTexts();
  }

  /**
   * imports freetexts
   *
   * @throws SOMTypesException import error
   */
  private void importTexts() throws SOMTypesException {
    // Each free text is placed on the canvas at its geometric position with a FREETEXT
    // specification in the headline font, then receives its stored text style.
    for (MText jText : itsJaxbModel.getMText()) {
      Geometric.Position pos = getGeoPositions().get(jText.getSomID());
      CanvasConnector cc = (CanvasConnector) itsTripleStore
          .getByJaxbElement(itsJaxbModel.getMEnvironment()).getSmsElement();

      Specifing spec = cc.getAttributeComponent().createSpecification("FREETEXT",
          extractText(jText));
      TextContainer tc = TextContainer.createTextContainer(cc, pos.getX(), pos.getY(), spec,
          "FontOfHeadline");
      Geometric.TextStyle textStyle = getGeoTextStyles().get(jText.getSomID());
      createTextStyle(tc, textStyle);

      // The FREETEXT specification fetched back from the canvas is what is mapped to the text's
      // SOM ID.
      itsTripleStore.associate(cc.getSpecification("FREETEXT"), jText, jText.getSomID());
    }

  }

  /**
   * extracts the text of a MText to a string
   *
   * @param jText JAXB-Text
   * @return String
   */
  private String extractText(MText jText) {
    // The body may be a plain string, an element whose first child is text, or a bare text node.
    // getWholeText also takes in text nodes logically adjacent to that node. Any other shape, such
    // as an element whose first child is not text, falls back to toString.
    Object body = jText.getBody();
    if (body instanceof String) {
      return (String) body;
    }
    if (body instanceof Element) {
      Node firstChild = ((Element) body).getFirstChild();
      if (firstChild instanceof Text) {
        String txt = ((Text) firstChild).getWholeText();
        return txt;
      }
    }
    if (body instanceof Text) {
      Text bodyText = (Text) body;
      String txt = bodyText.getWholeText();
      return txt;
    }

    return body.toString();
  }

  /**
   * imports comments
   *
   * @throws SOMTypesException import error
   */
  private void importComments() throws SOMTypesException {
    // The commented element is found through the reference SOM ID, which must belong to a base
    // element, connector or relation, since all of these are imported before comments.
    for (MComment jComment : itsJaxbModel.getMComment()) {
      Geometric.Position pos = getGeoPositions().get(jComment.getSomID());
      seeme.model.structure.Element element;
      element = (seeme.model.structure.Element) itsTripleStore.getBySomID(
          jComment.getReference()).getSmsElement();

      // The comment body becomes a COMMENT specification on that element, shown in a
      // CommentContainer at the comment's own position rather than the element's.
      Specifing spec = element.getAttributeComponent().
          createSpecification("COMMENT", jComment.getBody());
      TextContainer tc = CommentContainer.
          createCommentContainer(element, pos.getX(), pos.getY(), spec);
      Geometric.TextStyle textStyle = getGeoTextStyles().get(jComment.getSomID());
      createTextStyle(tc, textStyle);

      itsTripleStore.associate(element.getSpecification("COMMENT"), jComment, jComment.getSomID());
    }
  }

  /**
   * imports relations
   *
   * @throws SOMTypesException import error
   * @throws ImportException import error
   */
  private void importRelations() throws SOMTypesException, ImportException {
    // Each type picks a factory. Below, anchor point 2 is bound to the head and anchor point 1 to
    // the tail. REVERSED variants mark anchor 1 as head and clear anchor 2, DOUBLE marks both,
    // UNSPEC clears both, and the plain variants keep the factory's setting.
    for (MRelation jRelation : itsJaxbModel.getMRelation()) {
      boolean isEmbedRelation = false;
      Relation smsRel;
      switch (jRelation.getType()) {
        case AGGREGATION:
          smsRel = Relation.createAggregationRelation(itsSmsModel);
          break;
        case REVERSED_AGGREGATION:
          smsRel = Relation.createAggregationRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(true);
          smsRel.getAnchorPoint2().setHead(false);
          break;
        case DOUBLE:
          smsRel = Relation.createStandardRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(true);
          smsRel.getAnchorPoint2().setHead(true);
          break;
        case INHERITANCE:
          smsRel = Relation.createInheritanceRelation(itsSmsModel);
          break;
        case REVERSED_INHERITANCE:
          smsRel = Relation.createInheritanceRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(true);
          smsRel.getAnchorPoint2().setHead(false);
          break;
        case META:
          smsRel = Relation.createMetaRelation(itsSmsModel);
          break;
        case REVERSED_META:
          smsRel = Relation.createMetaRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(true);
          smsRel.getAnchorPoint2().setHead(false);
          break;
        case NORMAL:
          smsRel = Relation.createStandardRelation(itsSmsModel);
          break;
        case REVERSED_NORMAL:
          smsRel = Relation.createStandardRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(true);
          smsRel.getAnchorPoint2().setHead(false);
          break;
        case UNSPEC:
          smsRel = Relation.createStandardRelation(itsSmsModel);
          smsRel.getAnchorPoint1().setHead(false);
          smsRel.getAnchorPoint2().setHead(false);
          break;
        case EMBED:
          // EMBED creates no Relation object; it is handled below by nesting one element in
          // another.
          smsRel = null;
          isEmbedRelation = true;
          break;
        default:
          // Other types create nothing in this pass.
          continue;
      }

      if (isEmbedRelation) {
        // The EMBED branch calls embed on the tail's target element with the head's target
        // element.
        MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
        MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();
        Triple tailTriple = itsTripleStore.getBySomID(mTail.getTarget());
        seeme.model.structure.Element smsHead = (seeme.model.structure.Element) itsTripleStore.
            getBySomID(mHead.getTarget()).getSmsElement();
        seeme.model.structure.Element smsTail;

        smsTail = (seeme.model.structure.Element) tailTriple.getSmsElement();
        // The position comes from the tail target's SOM ID, not from the anchor point's own SOM ID
        // as for ordinary relations.
        Geometric.Position posTail = getGeoPositions().get(tailTriple.getSomID());
        smsTail.embed(smsHead, posTail.getX(), posTail.getY());
        // Because no Relation exists to be mapped in the triple store, the head, tail and relation
        // SOM IDs are kept on the tail element's volatile extension
        // "tordalor.som.io.EmbedRelation".
        ElementExtension ex = smsTail.getExtensibleComponent().
            getVolatileElementExtension("tordalor.som.io.EmbedRelation");
        ex.putValue("headID", mHead.getSomID());
        ex.putValue("tailID", mTail.getSomID());
        ex.putValue("relationID", jRelation.getSomID());
      } else {
        // The code does not use any return value from addWayPoint. It finds the new WayPoint by
        // comparing exact coordinates and maps every way point at those coordinates to this SOM
        // ID.
        for (MWayPoint jWayPoint : jRelation.getMWayPoint()) {
          Geometric.Position posWp = getGeoPositions().get(jWayPoint.getSomID());
          smsRel.addWayPoint(new Point2D.Double(posWp.getX(), posWp.getY()));
          for (WayPoint wp : smsRel.getWayPoints()) {
            if (wp.getX() == posWp.getX() && wp.getY() == posWp.getY()) {
              itsTripleStore.associate(wp, jWayPoint, jWayPoint.getSomID());
            }
          }
        }

        // The relation is mapped before its modifiers and attributes, and the second loop below
        // finds it again through this JAXB element.
        itsTripleStore.associate(smsRel, jRelation, jRelation.getSomID());

        MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
        MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();

        Geometric.Position posHead = getGeoPositions().get(mHead.getSomID());
        Geometric.Position posTail = getGeoPositions().get(mTail.getSomID());

        // In this pass both anchors are embedded on the canvas at their stored positions. The
        // second loop re-embeds them on their real targets once every relation exists, because a
        // relation may point at another relation that comes later in the list.
        smsRel.getAnchorPoint2().embed(smsRel.getModel().getCanvasConnector());
        smsRel.getAnchorPoint2().setPosition(posHead.getX(), posHead.getY());
        itsTripleStore.associate(smsRel.getAnchorPoint2(), mHead, mHead.getSomID());

        smsRel.getAnchorPoint1().embed(smsRel.getModel().getCanvasConnector());
        smsRel.getAnchorPoint1().setPosition(posTail.getX(), posTail.getY());
        itsTripleStore.associate(smsRel.getAnchorPoint1(), mTail, mTail.getSomID());

        // A modifier is created at the centre of its stored box. Example: x 100, width 40, y 50,
        // height 20 give (120, 60), after which width and height are set from the box.
        for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
          if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
            Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());
            Modifier element = Modifier.createRelationModifier(itsSmsModel, specPos.
                getX() + (specPos.getWidth() / 2.0),
                specPos.getY() + (specPos.getHeight() / 2.0), smsRel);
            element.setHeight(specPos.getHeight());
            element.setWidth(specPos.getWidth());
            itsTripleStore.associate(element, mspec, mspec.getSomID());
          } else if (mspec.getType() == MSpecifyingElementType.ENTITY) {
            Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());
            // Entities on a relation take the stored top-left corner directly, unlike modifiers.
            EntityOnRelation element = new EntityOnRelation(smsRel, specPos.getX(), specPos.getY());
            element.setHeight(specPos.getHeight());
            element.setWidth(specPos.getWidth());
            itsTripleStore.associate(element, mspec, mspec.getSomID());
          }
        }

        // Segments are walked from last to first, adding each size to a running total. Each
        // vertical line is drawn at the modifier width minus that total. Example with one modifier
        // of width 60: a last segment of size 10 puts a line at 50, and a previous one of size 15
        // puts the next at 35.
        double verticalSize = 0.0;
        for (int i = jRelation.getMSegment().size() - 1; i >= 0; i--) {
          MSegment mseg = jRelation.getMSegment().get(i);
          Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());

          for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
            if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
              Modifier mod = (Modifier) itsTripleStore.getByJaxbElement(mspec).
                  getSmsElement();
              if (i == jRelation.getMSegment().size()) {
                verticalSize = specPos.getSize();
              } else {
                verticalSize += specPos.getSize();
              }
              VerticalSegment.createVerticalSegmentLine(mod, mod.getWidth() - verticalSize);
            }
          }
        }
        // The attribute name selects the target. CONDITION and UNCERTAINTY go to every MODIFIER
        // specifying element of the relation. NAME, LINK, VAGUENESS and all other names go to
        // every ENTITY element. Position and style always come from the attribute's own SOM ID.
        for (MAttribute mattr : jRelation.getMAttribute()) {
          if (mattr.getName().equals("som.CONDITION")) {
            for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec).
                    getSmsElement();
                element.setCondition(mattr.getValue());
                Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                // The CONDITION specification's display is moved to the attribute position after
                // the value has been set.
                element.getSpecification("CONDITION").getDisplay().
                    setPosition(attrPos.getX(), attrPos.getY());
                Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                createTextStyle(element.getSpecification("CONDITION").getDisplay(), textStyle);

                itsTripleStore.associate(element.getSpecification("CONDITION"),
                    mattr, mattr.getSomID());
              }
            }
          } else if (mattr.getName().equals("som.UNCERTAINTY")) {
            for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec).
                    getSmsElement();
                element.setUncertainty(mattr.getValue());
                Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                element.getSpecification("UNCERTAINTY").getDisplay().
                    setPosition(attrPos.getX(), attrPos.getY());
                Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                createTextStyle(element.getSpecification("UNCERTAINTY").getDisplay(), textStyle);
                itsTripleStore.associate(element.getSpecification("UNCERTAINTY"), mattr,
                    mattr.getSomID());
              }
            }
          } else if (mattr.getName().equals("som.NAME")) {
            for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.ENTITY) {
                EntityOnRelation element = (EntityOnRelation) itsTripleStore.
                    getByJaxbElement(mspec).getSmsElement();
                element.setName(mattr.getValue());
                Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                element.getSpecification("NAME").getDisplay().
                    setPosition(attrPos.getX(), attrPos.getY());
                Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                createTextStyle(element.getSpecification("NAME").getDisplay(), textStyle);
                itsTripleStore.
                    associate(element.getSpecification("NAME"), mattr, mattr.getSomID());
              }
            }
          } else if (mattr.getName().equals("som.LINK")) {
            for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.ENTITY) {

                // Link attributes need the link extension payload. Without it, the whole import
                // fails with an ImportException rather than skipping the attribute.
                if (getExtensionData(Link.class) != null) {
                  EntityOnRelation element = (EntityOnRelation) itsTripleStore.
                      getByJaxbElement(mspec).getSmsElement();
                  Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                  Link.MLink attrLink = getLinksMap().get(mattr.getSomID());
                  Specifing spec = null;
                  // The link text is built by constructLink and parsed by createSpecification. A
                  // parse failure is logged, and that attribute gets no container on this entity.
                  StringBuilder sb = constructLink(mattr, attrLink);
                  try {
                    spec = element.getAttributeComponent().createSpecification(sb.toString());
                    TextContainer tc = TextContainer.createTextContainer(element, attrPos.getX(),
                        attrPos.getY(), spec, "FontOfLink");
                    // The link colour comes from the model defaults, and a full stored text style
                    // applied afterwards replaces it.
                    Color col = tc.getModel().getDefaults().
                        getColor("FGColorOfLink");
                    tc.setTextColor(col);
                    Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                    createTextStyle(tc, textStyle);

                    itsTripleStore.associate(element.getSpecification("LINK"),
                        mattr, mattr.getSomID());
                  } catch (AttributeParsingException ex) {
                    LOGGER.debug(ex, ex);
                  }
                } else {
                  throw new ImportException("Die Links k\u00f6nnen nicht wiederhergestellt werden. "
                      + "Es liegen keine ausreichenden Daten vor.");
                }
              }
            }
          } else if (mattr.getName().equals("som.VAGUENESS")) {
            for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.ENTITY) {
                EntityOnRelation element = (EntityOnRelation) itsTripleStore.
                    getByJaxbElement(mspec).getSmsElement();
                // First, one VaguenessMousehole is created on the entity per VAGUENESS specifying
                // element. Then every vagueness mousehole child of the entity, including any it
                // already had, gets the attribute value and position.
                for (MSpecifyingElement mspec2 : jRelation.getMSpecifyingElement()) {
                  if (mspec2.getType() == MSpecifyingElementType.VAGUENESS) {
                    VaguenessMousehole child = VaguenessMousehole.createVaguenessMousehole(element,
                        "");
                    itsTripleStore.associate(child, mspec2, mspec2.getSomID());
                  }
                }
                for (seeme.model.structure.Element child : element.getChilds()) {
                  if (ElementTypes.isVaguenessMousehole(child)) {
                    Geometric.Position attrPos = getGeoPositions().
                        get(mattr.getSomID());
                    Specifing spec = child.getSpecification("VAGUENESS");
                    spec.setValue(mattr.getValue());
                    // An existing display is moved to the stored position. Otherwise a new
                    // TextContainer with the vagueness font is created and attached, and either
                    // way the specification is mapped to the attribute.
                    if (spec.getDisplay() != null) {
                      spec.getDisplay().setX(attrPos.getX());
                      spec.getDisplay().setY(attrPos.getY());

                      itsTripleStore.
                          associate(child.getSpecification("VAGUENESS"),
                          mattr, mattr.getSomID());
                    } else {
                      spec.setDisplay(TextContainer.createTextContainer(child, attrPos.getX(),
                          attrPos.getY(), child.getSpecification("VAGUENESS"), "FontOfVagness"));
                      itsTripleStore.
                          associate(child.getSpecification("VAGUENESS"),
                          mattr, mattr.getSomID());
                    }
                  }
                }
              }
            }
          } else {
            // Any other attribute becomes a "name:value" specification shown with the attribute
            // font. The try encloses the whole loop, so one parse failure skips the remaining
            // entities for this attribute.
            try {
              for (MSpecifyingElement mspec : jRelation.getMSpecifyingElement()) {
                if (mspec.getType() == MSpecifyingElementType.ENTITY) {
                  EntityOnRelation element = (EntityOnRelation) itsTripleStore.
                      getByJaxbElement(mspec).getSmsElement();
                  Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                  StringBuffer sb = new StringBuffer();
                  sb.append(mattr.getName());
                  sb.append(":");
                  sb.append(mattr.getValue());
                  Specifing spec = element.getAttributeComponent().createSpecification(sb.toString());
                  TextContainer tc = TextContainer.createTextContainer(element, attrPos.getX(),
                      attrPos.getY(), spec, "FontOfAttribute");
                  Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                  createTextStyle(tc, textStyle);

                  itsTripleStore.associate(tc.getSpecification(), mattr, mattr.getSomID());
                }
              }
            } catch (AttributeParsingException ex) {
              LOGGER.debug(ex, ex);
            }
          }
        }
      }
    }
    /*
     * second for hits and tails
     */
    for (int i = 0; i < itsJaxbModel.getMRelation().size(); i++) {
      // This second pass runs only after every relation from the first loop has been mapped, so
      // head and tail targets that are relations can be resolved.
      MRelation jRelation = itsJaxbModel.getMRelation().get(i);
      if (jRelation.getType() != MRelationType.EMBED) {
        Relation smsRel = (Relation) itsTripleStore.getByJaxbElement(jRelation).
            getSmsElement();

        MAnchorPoint mHead = jRelation.getMHead().getMAnchorPoint();
        MAnchorPoint mTail = jRelation.getMTail().getMAnchorPoint();
        Triple headTriple = itsTripleStore.getBySomID(mHead.getTarget());
        Geometric.Position posHead = getGeoPositions().get(mHead.getSomID());
        Geometric.Position posTail = getGeoPositions().get(mTail.getSomID());

        // The head anchor is embedded on its real target at the head's stored position, replacing
        // the canvas embedding from the first pass.
        smsRel.getAnchorPoint2().embed((seeme.model.structure.Element) headTriple.
            getSmsElement(), posHead.getX(), posHead.getY());
        // For SPEC anchors, the point is marked as specified and its coordinates are recomputed
        // relative to the parent.
        if (mHead.getType() == MAnchorPointType.SPEC) {
          smsRel.getAnchorPoint2().setSpecified(true);
          smsRel.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
          smsRel.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
        }

        // If the head target is itself a Relation, the anchor is re-embedded on that relation's
        // Specificator. The existing one is reused, or a new one is created, and it is moved to
        // the head position before its base point is recalculated.
        if (ElementTypes.isRelation((seeme.model.structure.Element) headTriple.
            getSmsElement())) {
          Relation hitRelation = (Relation) headTriple.getSmsElement();
          Specificator specificator;
          if (hitRelation.hasSpecificator()) {
            specificator = hitRelation.getSpecificator();
          } else {
            specificator = new Specificator(hitRelation);
          }
          specificator.setX(posHead.getX());
          specificator.setY(posHead.getY());
          smsRel.getAnchorPoint2().embed(specificator, posHead.getX(), posHead.getY());
          specificator.calcBasePointPosition();
        }
        // The tail is embedded the same way, but without the Specificator step, which only the
        // head end gets.
        Triple tailTriple = itsTripleStore.getBySomID(mTail.getTarget());
        smsRel.getAnchorPoint1().embed((seeme.model.structure.Element) tailTriple.
            getSmsElement(), posTail.getX(), posTail.getY());
        if (mTail.getType() == MAnchorPointType.SPEC) {
          smsRel.getAnchorPoint1().setSpecified(true);
          smsRel.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
          smsRel.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
        }
      }
    }
  }

  private StringBuilder constructLink(MAttribute mattr, Link.MLink attrLink) {
            // Builds the specification text for a link. Example: value "Doc", application "",
            // target "doc.txt" give "LINK:(LINK_NAME:Doc;LINK_URL:doc.txt)".
            StringBuilder sb = new StringBuilder();
            sb.append("LINK");
            sb.append(":");
            sb.append("(");
            sb.append("LINK_NAME");
            sb.append(":");
            sb.append(mattr.getValue());
            sb.append(";");
            // The application part is written only when the application is not the empty string,
            // and it sits between the name and the URL parts.
            if (!"".equals(attrLink.getApplication())) {
              sb.append("LINK_APPLICATION");
              sb.append(":");
              sb.append(attrLink.getApplication());
              sb.append(";");
            }
            sb.append("LINK_URL");
            sb.append(":");
            sb.append(attrLink.getTarget());
            sb.append(")");
    return sb;
  }

  /**
   * imports connectors
   *
   * @throws ImportException import error
   */
  private void importConnectors() throws ImportException {
    // Each connector type maps to one factory at the stored position. An unknown type throws
    // ImportException, which aborts the whole import.
    for (MConnector jConnector : itsJaxbModel.getMConnector()) {
      Connector smsCon;
      Geometric.Position conPos = getGeoPositions().get(jConnector.getSomID());

      switch (jConnector.getType()) {
        case AND:
          smsCon = Connector.createAndConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        case OR:
          smsCon = Connector.createOrConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        case XOR:
          smsCon = Connector.createXorConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        case EMPTY:
          smsCon = Connector.createEmptyConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        case SYNC:
          smsCon = Connector.createSyncConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        case OPTIONAL:
          smsCon = Connector.createOptionalConnector(itsSmsModel, conPos.getX(), conPos.getY());
          break;
        default:
          throw new ImportException("unbekannter Connectortyp:  " + jConnector.getType());
      }

      itsTripleStore.associate(smsCon, jConnector, jConnector.getSomID());
    }
  }

  /**
   * imports base-structures
   *
   * @throws ImportException import error
   * @throws SOMTypesException import error
   */
  private void importBaseStructure() throws ImportException,
      SOMTypesException {
    // Each base element type maps to one factory at its stored top-left corner. An unknown type
    // throws ImportException, which aborts the import.
    for (MBaseElement jBaseElement : itsJaxbModel.getMBaseElement()) {
      Object o;
      Geometric.Position pos = getGeoPositions().get(jBaseElement.getSomID());

      switch (jBaseElement.getType()) {
        case ACTIVITY:
          o = BasicElement.createActivity(itsSmsModel, pos.getX(), pos.getY());
          break;
        case ENTITY:
          o = BasicElement.createEntity(itsSmsModel, pos.getX(), pos.getY());
          break;
        case MBE:
          o = BasicElement.createMetaBasicElement(itsSmsModel, pos.getX(), pos.getY());
          break;
        case ROLE:
          o = BasicElement.createRole(itsSmsModel, pos.getX(), pos.getY());
          break;
        case MODIFIER:
          o = new BasicModifier(itsSmsModel, pos.getX(), pos.getY());
          break;
        default:
          throw new ImportException("unbekannter BE-Type:" + jBaseElement.getType());
      }
      // The element is mapped first. Its modifiers are created and mapped next, because the
      // segment and attribute steps below find them again through getByJaxbElement.
      itsTripleStore.associate(o, jBaseElement, jBaseElement.getSomID());

      ((BasicElement) o).setWidth(pos.getWidth());
      ((BasicElement) o).setHeight(pos.getHeight());

      for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
        if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
          Geometric.Position specPos = getGeoPositions().get(mspec.getSomID());

          // The modifier is centred horizontally in its box but keeps the stored y. Example: x
          // 100, width 40, y 50 give (120, 50).
          Modifier element = Modifier.
              createElementModifier(itsSmsModel, specPos.getX()
              + (specPos.getWidth() / 2.0), specPos.getY(), (BasicElement) o);

          element.setHeight(specPos.getHeight());
          element.setWidth(specPos.getWidth());
          itsTripleStore.associate(element, mspec, mspec.getSomID());
        }
      }

      // Segments are walked from last to first with running totals. Horizontal lines sit at the
      // element height minus the total; for example, height 80 with a last segment of size 20 and
      // a previous one of 30 gives lines at 60 and 30. Vertical lines sit at the width minus the
      // total, drawn on the element itself when it is a BasicModifier and otherwise on each of its
      // modifiers.
      double horizontalSize = 0.0;
      double verticalSize = 0.0;
      for (int i = jBaseElement.getMSegment().size() - 1; i >= 0; i--) {
        MSegment mseg = jBaseElement.getMSegment().get(i);
        if (mseg.getType() == MSegmentType.HORIZONTAL) {
          Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());

          if (i == jBaseElement.getMSegment().size()) {
            horizontalSize = specPos.getSize();
          } else {
            horizontalSize += specPos.getSize();
          }
          Segment seg = Segment.
              createSegment((seeme.model.structure.Element) o, ((BasicElement) o).getHeight()
              - horizontalSize);
          itsTripleStore.associate(seg, mseg, mseg.getSomID());
        } else if (mseg.getType() == MSegmentType.VERTICAL) {
          Geometric.Position specPos = getGeoPositions().get(mseg.getSomID());
          if (ElementTypes.isBasicModifier((IElement) o)) {
            if (i == jBaseElement.getMSegment().size()) {
              verticalSize = specPos.getSize();
            } else {
              verticalSize += specPos.getSize();
            }
            VerticalSegment seg = VerticalSegment
                .createVerticalSegmentLine((seeme.model.structure.Element) o,
                ((BasicElement) o).getWidth() - verticalSize);
            itsTripleStore.associate(seg, mseg, mseg.getSomID());
          } else {
            for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                Modifier mod = (Modifier) itsTripleStore.getByJaxbElement(mspec).getSmsElement();
                if (i == jBaseElement.getMSegment().size()) {
                  verticalSize = specPos.getSize();
                } else {
                  verticalSize += specPos.getSize();
                }
                VerticalSegment seg = VerticalSegment.createVerticalSegmentLine(mod,
                    mod.getWidth() - verticalSize);
                itsTripleStore.associate(seg, mseg, mseg.getSomID());
              }
            }
          }
        }
      }
      // The attribute name selects the handling, and position and style come from the attribute's
      // SOM ID. Names not matched below fall through to a generic "name:value" specification.
      for (MAttribute mattr : jBaseElement.getMAttribute()) {
        if (mattr.getName().equals("som.NAME")) {
          ((BasicElement) o).setName(mattr.getValue());
          Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
          ((BasicElement) o).getSpecification("NAME").getDisplay().
              setPosition(attrPos.getX(), attrPos.getY());
          Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
          createTextStyle(((BasicElement) o).getSpecification("NAME").getDisplay(), textStyle);
          itsTripleStore.associate(((BasicElement) o).getSpecification("NAME"),
              mattr, mattr.getSomID());
        } else if (mattr.getName().equals("som.ELEMENTCARDINALITY")) {
          // Cardinality is added as a CARDINALITY specification shown with the name font; no
          // stored text style is applied to it.
          Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
          ((BasicElement) o).addSpecification("CARDINALITY", mattr.getValue());
          TextContainer.createElementCardinality((seeme.model.structure.Element) o,
              attrPos.getX(), attrPos.getY(), ((BasicElement) o).getSpecification("CARDINALITY"),
              "FontOfName");
          itsTripleStore.
              associate(((BasicElement) o).getSpecification("CARDINALITY"),
              mattr, mattr.getSomID());
        } else if (mattr.getName().equals("som.LINK")) {
          // As for relations, link attributes without link extension data abort the import, while
          // a parse failure only skips this attribute.
          if (getExtensionData(Link.class) != null) {
            Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
            Link.MLink attrLink = getLinksMap().get(mattr.getSomID());
            Specifing spec = null;
            StringBuilder sb = constructLink(mattr, attrLink);
            try {
              spec = ((BasicElement) o).getAttributeComponent().
                  createSpecification(sb.toString());
              TextContainer tc = TextContainer.createTextContainer(
                  (seeme.model.structure.Element) o, attrPos.getX(),
                  attrPos.getY(), spec, "FontOfLink");
              Color col = tc.getModel().getDefaults().getColor("FGColorOfLink");
              tc.setTextColor(col);
              Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
              createTextStyle(tc, textStyle);
              itsTripleStore.associate(((BasicElement) o).getSpecification("LINK"), mattr,
                  mattr.getSomID());
            } catch (AttributeParsingException ex) {
              LOGGER.debug(ex, ex);
            }
          } else {
            throw new ImportException("Die Links k\u00f6nnen nicht wiederhergestellt werden. "
                + "Es liegen keine ausreichenden Daten vor.");
          }

        } else if (mattr.getName().equals("som.CONDITION")) {
          // A MODIFIER base element carries CONDITION itself. Any other type passes the value to
          // each of its MODIFIER specifying elements.
          if (jBaseElement.getType() == MBaseElementType.MODIFIER) {
            ((BasicModifier) o).setCondition(mattr.getValue());
            Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
            ((BasicElement) o).getSpecification("CONDITION").getDisplay().
                setPosition(attrPos.getX(), attrPos.getY());
            Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
            createTextStyle(((BasicElement) o).getSpecification("CONDITION").getDisplay(),
                textStyle);
            itsTripleStore.associate(((BasicElement) o).getSpecification("CONDITION"),
                mattr, mattr.getSomID());
          } else {
            for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec).
                    getSmsElement();
                element.setCondition(mattr.getValue());
                Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                element.getSpecification("CONDITION").getDisplay().
                    setPosition(attrPos.getX(), attrPos.getY());
                Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                createTextStyle(element.getSpecification("CONDITION").getDisplay(), textStyle);
                itsTripleStore.associate(element.getSpecification("CONDITION"),
                    mattr, mattr.getSomID());
              }
            }
          }
        } else if (mattr.getName().equals("som.UNCERTAINTY")) {
          // UNCERTAINTY follows the same rule as CONDITION: set on the element when it is a
          // modifier, otherwise on each modifier specifying element.
          if (jBaseElement.getType() == MBaseElementType.MODIFIER) {
            ((BasicModifier) o).setUncertainty(mattr.getValue());
            Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
            ((BasicElement) o).getSpecification("UNCERTAINTY").getDisplay().
                setPosition(attrPos.getX(), attrPos.getY());
            Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
            createTextStyle(((BasicElement) o).getSpecification("UNCERTAINTY").getDisplay(),
                textStyle);
            itsTripleStore.associate(((BasicElement) o).getSpecification("UNCERTAINTY"),
                mattr, mattr.getSomID());
          } else {
            for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
              if (mspec.getType() == MSpecifyingElementType.MODIFIER) {
                Modifier element = (Modifier) itsTripleStore.getByJaxbElement(mspec).
                    getSmsElement();
                element.setUncertainty(mattr.getValue());
                Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
                element.getSpecification("UNCERTAINTY").getDisplay().
                    setPosition(attrPos.getX(), attrPos.getY());
                Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
                createTextStyle(element.getSpecification("UNCERTAINTY").getDisplay(), textStyle);
                itsTripleStore.associate(element.getSpecification("UNCERTAINTY"),
                    mattr, mattr.getSomID());
              }
            }
          }
        } else if (mattr.getName().equals("som.VAGUENESS")) {
          // One mousehole is created per VAGUENESS specifying element. Every vagueness mousehole
          // child then gets the value and position, and a missing display is created with the
          // vagueness font.
          for (MSpecifyingElement mspec : jBaseElement.getMSpecifyingElement()) {
            if (mspec.getType() == MSpecifyingElementType.VAGUENESS) {
              VaguenessMousehole child = VaguenessMousehole.
                  createVaguenessMousehole((seeme.model.structure.Element) o, "");
              itsTripleStore.associate(child, mspec, mspec.getSomID());
            }
          }
          for (seeme.model.structure.Element child : ((BasicElement) o).getChilds()) {
            if (ElementTypes.isVaguenessMousehole(child)) {
              Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
              Specifing spec = child.getSpecification("VAGUENESS");
              spec.setValue(mattr.getValue());
              if (spec.getDisplay() != null) {
                spec.getDisplay().setX(attrPos.getX());
                spec.getDisplay().setY(attrPos.getY());
                itsTripleStore.
                    associate(child.getSpecification("VAGUENESS"),
                    mattr, mattr.getSomID());
              } else {
                spec.setDisplay(TextContainer.createTextContainer(child, attrPos.
                    getX(), attrPos.getY(), child.getSpecification("VAGUENESS"), "FontOfVagness"));
                itsTripleStore.
                    associate(child.getSpecification("VAGUENESS"),
                    mattr, mattr.getSomID());
              }
            }
          }
        } else {
          // The generic case wraps a single attribute, so a parse failure skips only this
          // attribute and processing continues with the next one.
          try {
            Geometric.Position attrPos = getGeoPositions().get(mattr.getSomID());
            StringBuffer sb = new StringBuffer();
            sb.append(mattr.getName());
            sb.append(":");
            sb.append(mattr.getValue());
            Specifing spec = ((BasicElement) o).getAttributeComponent().createSpecification(sb.toString());
            TextContainer tc = TextContainer.createTextContainer((seeme.model.structure.Element) o,
                attrPos.getX(), attrPos.getY(), spec, "FontOfAttribute");
            Geometric.TextStyle textStyle = getGeoTextStyles().get(mattr.getSomID());
            createTextStyle(tc, textStyle);

            itsTripleStore.associate(tc.getSpecification(), mattr, mattr.getSomID());
          } catch (AttributeParsingException ex) {
            LOGGER.debug(ex, ex);
          }
        }
      }
    }
  }
  /*
   * Sub-Process helper
   */

  /**
   * prepares a subprocess
   *
   * @param aSubProcess subprocess
   * @return aSubProcess
   * @throws SOMException import-error
   */
  private IExtensionImport prepare(IExtensionImport aSubProcess)
      throws SOMException {
    // All setters run before initProcess, so initialisation can rely on the shared store, its
    // payload, both models and the listener.
    aSubProcess.setImportProcess(this);
    aSubProcess.setTripleStrore(itsTripleStore);
    // The payload is looked up by the extension's data type. The lookup throws if that type has no
    // named XmlRootElement and passes null if no payload was stored under its name.
    aSubProcess.setExtension(getExtensionData(aSubProcess.getDataType()));
    aSubProcess.setSmsModel(itsSmsModel);
    aSubProcess.setCmeModel(itsCmeModel);
    aSubProcess.setProgressListener(itsProgessListener);
    aSubProcess.initProcess();
    // Returns the same instance it was given; convert does not use the result.
    return aSubProcess;
  }

  /**
   * constructs the specification of a TextContainer
   *
   * @param tc Textcontainer
   * @param textStyle Style-Object
   * @throws SOMTypesException Textstyle-Exception
   */
  private void createTextStyle(TextContainer tc, Geometric.TextStyle textStyle)
      throws SOMTypesException {
    // Alignment maps LEFT, CENTER and RIGHT to 0, 1 and 2. Any other value throws
    // SOMTypesException carrying the container's specification, which aborts the import.
    if (textStyle.getFontAlignment() == MFontAlignment.LEFT) {
      tc.getPresentation().setFontAlignment(0);
    } else if (textStyle.getFontAlignment() == MFontAlignment.CENTER) {
      tc.getPresentation().setFontAlignment(1);
    } else if (textStyle.getFontAlignment() == MFontAlignment.RIGHT) {
      tc.getPresentation().setFontAlignment(2);
    } else {
      SOMTypesException ex = new SOMTypesException(
          "nicht unterst\u00fctzte Ausrichtung: " + textStyle.getFontAlignment());
      ex.addSpecification(tc.getSpecification());
      throw ex;
    }
    // A full style is applied only when all five of colour, size, pitch, font and style are
    // present, and the presentation is then marked format independent. If any one is missing, only
    // the alignment is kept and the flag is cleared.
    if (textStyle.getFontColor() != null && textStyle.getFontSize() != null
        && textStyle.getFontPitch() != null && textStyle.getFont() != null
        && textStyle.getFontStyle() != null) {
      tc.getPresentation().setFormatIndependent(true);
      tc.getPresentation().setTextColor(Toolbox.toColor(textStyle.getFontColor()));
      tc.getPresentation().setFontSize(textStyle.getFontSize());
      tc.getPresentation().setPitch(textStyle.getFontPitch());
      tc.getPresentation().setFontName(textStyle.getFont());
      // The codes 0 to 3 for plain, bold, italic and bold italic match the values of
      // java.awt.Font's PLAIN, BOLD, ITALIC and BOLD|ITALIC.
      if (textStyle.getFontStyle() == MFontStyle.PLAIN) {
        tc.getPresentation().setFontStyle(0);
      } else if (textStyle.getFontStyle() == MFontStyle.BOLD) {
        tc.getPresentation().setFontStyle(1);
      } else if (textStyle.getFontStyle() == MFontStyle.ITALIC) {
        tc.getPresentation().setFontStyle(2);
      } else if (textStyle.getFontStyle() == MFontStyle.BOLD_ITALIC) {
        tc.getPresentation().setFontStyle(3);
      } else {
        SOMTypesException ex = new SOMTypesException(
            "nicht unterst\u00fctzter Schriftstil: " + textStyle.getFontStyle());
        ex.addSpecification(tc.getSpecification());
        throw ex;
      }
      // Only free texts and comments take the stored background colour.
      if (tc.getSpecification().getType().equals("FREETEXT")
          || tc.getSpecification().getType().equals("COMMENT")) {
        tc.getPresentation().setBackgroundColor(Toolbox.toColor(textStyle.getBgColor()));
      }

    } else {
      tc.getPresentation().setFormatIndependent(false);
    }

  }

  private Map<String, Geometric.Position> getGeoPositions() {
    // The map is keyed by SOM ID and is read by every import step for coordinates and box sizes.
    // It comes from the geometric subprocess, so that subprocess must be set before importMain.
    return itsGeometricSubProcess.getGeoPositions();
  }

  private Map<String, Geometric.TextStyle> getGeoTextStyles() {
    // Text styles are keyed by the SOM ID of the text, comment or attribute they belong to.
    return itsGeometricSubProcess.getGeoTextStyles();
  }

  private Map<String, Link.MLink> getLinksMap() {
    // Link details are keyed by the SOM ID of the som.LINK attribute, and this map is read only
    // when link extension data is present.
    return itsLinksSubProcess.getLinkMap();
  }

  public void setGeometricSubProcess(GeometricImportProcess geometricSubProcess) {
    // The field stays null until this setter runs, and every position and text style lookup goes
    // through it.
    itsGeometricSubProcess = geometricSubProcess;
  }

  public void setLinksSubProcess(LinkImportProcess linksSubProcess) {
    // Used only by the link branches, so it may stay unset when no som.LINK attribute is imported.
    this.itsLinksSubProcess = linksSubProcess;
  }

}
