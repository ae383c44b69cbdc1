/*
 * Converts a SeeMe model into a JAXB MModel and returns it from convert. The converter first makes
 * the hidden relations of substitution relations visible. createBaseStructure then walks the
 * element tree and creates the base elements, connectors, relations, comments, free texts and the
 * environment, registering each SeeMe/JAXB pair in the shared TripleStore. The attribute passes,
 * linkRelations and createEmbeddings look these pairs up again to add attributes, specifying
 * elements, anchor targets, comment references and EMBED relations, so they must run after the
 * tree walk. Registered export extensions then get this process and run in two phases, each over
 * its own share of the progress range.
 */
package tordalor.som.io;

import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

import tordalor.som.DuplicateSOMIDException;
import tordalor.som.SOMBadModelException;
import tordalor.som.SOMException;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MAnchorPointType;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MBaseElementType;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MConnectorType;
import tordalor.som.model.core.MEnvironment;
import tordalor.som.model.core.MModel;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MRelationType;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MSpecifyingElementType;
import tordalor.som.model.core.MText;
import tordalor.som.model.core.MWayPoint;
import tordalor.som.model.core.ObjectFactory;

/**
 * Dieses Objekt hält alle informationen und methoden, die für Konvertierung eines
 * SeeMe2me-Modells in ein JAXB-Modell benötigt werden.
 */
public class ExportProcess {

    /**
     * Duplicate-somID failures throughout the conversion are only logged here as warnings, so the
     * affected object is left out and the export goes on.
     */
    private static final Logger          LOGGER                                 = Logger.getLogger(ExportProcess.class);
    /**
     * Pairs each SeeMe object with its JAXB counterpart and somID. Every pass after
     * createBaseStructure finds its JAXB targets through these pairs, so the passes depend on the
     * tree walk having registered them first.
     */
    private final TripleStore            itsTripleStore                         = new TripleStore();
    /**
     * Holds the SeeMe objects whose hide state has already been stored. It is read and written
     * only through the three public hide-state methods, which extensions can reach through this
     * process.
     */
    private List<Object>                 Triple2somID_storedHideStates          = new ArrayList<Object>();
    /**
     * The result model, filled in place and returned by convert. Neither convert nor any other
     * method resets it or the triple store, so a second convert on the same instance adds to the
     * existing content.
     */
    private MModel                         	jModel                                 = new MModel();
    private Model                   			smsModel;
    private IProgressListener            itsProgressListener;
    /**
     * JAXB object factory used for every created object. prepare also hands it to each extension,
     * so extensions build their objects with the same factory.
     */
    private final ObjectFactory          itsFactory                             = new ObjectFactory();
    
    
    /*
     * MAIN FUNCTIONS
     */
    
    MModel convert(Model sModel, IExportOptions options) throws SOMException, ExportException {
        // Stored before anything else because createEmbeddings, linkRelations and the extensions
        // read the model through this field or getSmsModel.
        smsModel = sModel;
        itsProgressListener = options.getProgressListener();
        // The frame may be null. When present, it is disabled for the whole export and enabled
        // again in the finally block, whether the export succeeds or fails.
        SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
        // Set to true only once the model is complete. finishProgress receives it, so the listener
        // can tell a finished export from an aborted one.
        boolean successFully = false;
        try {

            // versteckte Relationen der Substitutions-Relationen einblenden
            Collection<Relation> rels = smsModel.getAllRelations();
            // Runs the show step of each substitution relation's hidden relations before the tree
            // walk, so the tree walk sees those relations. This method never hides them again.
            for (Relation rel : rels) {
                if (ElementTypes.isSubstitutionRelation(rel)) {
                    smsModel.makeShowStep(((SubstitutionRelation) rel).getHiddenRelationsHidestep());
                }
            }


            itsProgressListener.setProgressStep(0F, "Base Structure");
            if (seeMeFrame != null) {
                seeMeFrame.setEnabled(false);
            }
            // Starts the recursive walk at the canvas connector, which becomes the MEnvironment.
            // The walk creates every triple the later steps look up.
            createBaseStructure(smsModel.getCanvasConnector());
            itsProgressListener.setProgressStep(5F, "Attributes");
            // Both attribute passes iterate the base-element and relation lists that the walk has
            // just filled. An element the walk did not register is never visited.
            processElementAttributes();
            processRelationAttributes();
            itsProgressListener.setProgressStep(10F, "Relations");
            // Anchor points get their target somIDs only now, because the targets are elements
            // that may have been visited after the relation in the tree walk.
            linkRelations(); // this has to be done after the baseStructure
            itsProgressListener.setProgressStep(15F, "Embeddings");
            // Runs after processRelationAttributes, so the EMBED relations added here are not yet
            // in the list that pass iterates.
            createEmbeddings();
            // create extensions container
            if (jModel.getExtensions() == null) {
                // The container is created up front so extensions can add their content to its
                // any-list. It is removed again below if nothing was added.
                jModel.setExtensions(itsFactory.createExtensions());
            }
            // initialize export extensions
            List<IExtensionExport> extensions = getExportExtensions();
            // Replaces each service entry in place with the instance returned by its create(). All
            // later calls therefore go to these fresh instances and not to the registered
            // providers.
            CollectionUtils.transform(extensions, new Transformer() {
                public Object transform(Object input) {
                    return ((IExtensionExport) input).create();
                }
            });
            // calculate progress ranges and execute all extensions phase 0 sequentially
            float init = itsProgressListener.getProgressStep();
            float totalComplexity = 0;
            for (IExtensionExport de : extensions) {
                // Absolute values are summed, and the total is raised to at least 1. This avoids a
                // division by zero when there are no extensions or all complexities are zero.
                totalComplexity += Math.abs(de.getComplexity());
            }
            totalComplexity = Math.max(totalComplexity, 1F);
            float currentComplexity = 0;
            for (IExtensionExport de : extensions) {
                // Each extension's slice is proportional to its complexity. For example, with init
                // 15 and complexities 1 and 3 (total 4), the first runs from 15 to 15+85*1/4 =
                // 36.25 and the second from 36.25 to 100.
                float from = init + (100F - init) * currentComplexity / totalComplexity;
                float to = init + (100F - init) * (currentComplexity + de.getComplexity()) / totalComplexity;
                itsProgressListener.setProgressStep(from, de.getName());
                // Gives the extension its range and shared state before phase 0. The progress step
                // is set at the start and end of the slice around the call.
                prepare(de, from, to);
                de.processExport0();
                itsProgressListener.setProgressStep(to, de.getName());
                currentComplexity += de.getComplexity();
            }
            // execute all extensions phase 1
            for (IExtensionExport de : extensions) {
                // Phase 1 starts only after every extension has finished phase 0, so it can rely
                // on all phase-0 output. prepare runs initProcess again with a fixed range of 100
                // to 100, so the progress bar no longer moves.
                prepare(de, 100F, 100F).processExport1();
            }
            // no element below extensions => remove
            if (jModel.getExtensions().getAny().isEmpty()) {
                // Removing the empty container keeps an empty extensions element out of the
                // exported model.
                jModel.setExtensions(null);
            }
            successFully = true;
            return jModel;
        } catch (Exception e) {
            // Exceptions not passed through by the two Toolbox calls are wrapped in an
            // ExportException with the original as cause.
            Toolbox.rethrowChecked(e, SOMException.class);
            Toolbox.rethrowChecked(e, ExportException.class);
            throw new ExportException(e.toString(), e);
        } finally {
            // Runs on both success and failure, so the listener is always finished and the frame
            // always enabled again.
            itsProgressListener.finishProgress(successFully);
            if (seeMeFrame != null) {
                seeMeFrame.setEnabled(true);
            }
        }
    }

    /**
     * Returns all registered 'Export Extensions'.
     * @return Export extension classes that are registered as service providers
     */
    private List<IExtensionExport> getExportExtensions() {
        // Looks the extensions up by IExtensionExport.SERVICE_NAME in the context's service
        // manager. convert later replaces the entries of this list in place.
        return SeeMeContextFactory.getContext().getServiceManager().getServices(IExtensionExport.SERVICE_NAME,
                IExtensionExport.class);
    }

    /**
     * Initializes an instance of an export extension.
     * @param anExtensionExport the extension to initialize
     * @param aFrom start of the progress range allocated to this extension
     * @param aTo end of the progress range allocated to this extension
     * @return the extension class
     */
    private IExtensionExport prepare(IExtensionExport anExtensionExport, float aFrom, float aTo) {
        // Wires the extension to this process's listener, factory and state, then calls
        // initProcess. Because convert calls prepare before each phase, initProcess runs twice per
        // extension.
        anExtensionExport.setProgressListener(itsProgressListener);
        anExtensionExport.setRange(aFrom, aTo);
        anExtensionExport.setObjectFactory(itsFactory);
        anExtensionExport.setExportProcess(this);
        anExtensionExport.initProcess();
        return anExtensionExport;
    }

    /**
     * For each relation, exports its relation modifiers, both anchor-point cardinalities and its
     * entities-on-relation. The resulting attributes, specifying elements and vertical segments
     * are all attached to the JAXB relation itself.
     */
    private void processRelationAttributes() throws SOMBadModelException {
        List<MRelation> relList = jModel.getMRelation();

        for (MRelation jRelation : relList) {

            // EMBED relations are associated with an element extension rather than a SeeMe
            // relation, so the cast to Element below would not apply to them.
            if (jRelation.getType() == MRelationType.EMBED) {
                continue; // Embed-Relationen überspringen
            }
            // Recovers the SeeMe relation through the triple created for this JAXB relation in
            // createBaseStructure.
            Element smsRelation = (Element) itsTripleStore.getByJaxbElement(jRelation).getSmsElement();
            // Each relation modifier becomes a MODIFIER specifying element on the relation. A
            // duplicate somID only skips that specifying element; its attributes and segments are
            // still processed.
            List<Element> modifiers = smsRelation.getSpecialChilds("RELATIONMODIFIER");
            for (Element child : modifiers) {
                try {
                    MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
                    mspecifyingElement.setType(MSpecifyingElementType.MODIFIER);
                    Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
                    mspecifyingElement.setSomID(spectr.getSomID());
                    jRelation.getMSpecifyingElement().add(mspecifyingElement);
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
                // The modifier's CONDITION and UNCERTAINTY specifics are attached to the relation,
                // not to the modifier, under the names som.CONDITION and som.UNCERTAINTY.
                Specifing spec = child.getSpecification("CONDITION");
                // Attribut verlinken
                if (spec != null) {
                    try {
                        // Looks up the same JAXB relation the outer loop is already iterating, via
                        // the SeeMe relation's triple.
                        Triple triple = itsTripleStore.getBySmsElement(smsRelation);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.CONDITION");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MRelation) triple.getJElement()).getMAttribute().add(attr);        // auf somRelation speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }
                spec = child.getSpecification("UNCERTAINTY");
                if (spec != null) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsRelation);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.UNCERTAINTY");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MRelation) triple.getJElement()).getMAttribute().add(attr);        // auf somRelation speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }

                // vertikale Segmente
                List<VerticalSegment> verticalSegs = child.getVerticalSegmentChilds();
                for (VerticalSegment verticalSeg : verticalSegs) {
                    // Vertical segments with distance exactly 0.0 are not exported, the same rule
                    // the tree walk applies to element segments.
                    if (verticalSeg.getDistance() != 0.0) {
                        try {
                            Triple triple = itsTripleStore.getBySmsElement(smsRelation);
                            MSegment jSeg = itsFactory.createMSegment();
                            Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
                            jSeg.setSomID(segT.getSomID());
                            jSeg.setType(MSegmentType.VERTICAL);
                            ((MRelation) triple.getJElement()).getMSegment().add(jSeg);    // auf somRelation speichern
                        } catch (DuplicateSOMIDException e) {
                            LOGGER.warn(e);
                        }
                    }
                }
            }
            // Kardinalitäten
            for (AnchorPoint ap : new AnchorPoint[]{((Relation) smsRelation).getAnchorPoint1(), ((Relation) smsRelation).getAnchorPoint2()}) {
                Specifing spec = ap.getSpecification("CARDINALITY");
                if (spec != null) {
                    Triple aTrip = itsTripleStore.getBySmsElement(ap);
                    MAnchorPoint mAp = (MAnchorPoint) aTrip.getJElement();
                    String type;
                    // The side is decided by identity with the head's anchor point.
                    // createBaseStructure puts anchor point 2 in the head, so a cardinality on
                    // anchor point 2 becomes the head cardinality.
                    if (jRelation.getMHead().getMAnchorPoint() == mAp)	// istHead?
                    {
                        type = "som.RELATION_HEAD_CARDINALITY";
                    } else    // isTail?
                    {
                        type = "som.RELATION_TAIL_CARDINALITY";
                    }
                    try {
                        MAttribute attr = itsFactory.createMAttribute();
                        // The cardinality is stored as an attribute of the relation, keyed in the
                        // triple store by its specific.
                        Triple attriple = itsTripleStore.associate(spec, attr);
                        attr.setSomID(attriple.getSomID());
                        attr.setName(type);
                        attr.setValue(spec.getText());
                        jRelation.getMAttribute().add(attr);
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }
            }
            // Entity on Relations
            List<Element> eors = smsRelation.getSpecialChilds("ENTITY_ON_RELATION");
            for (Element child : eors) {
                try {
                    // Assumes every ENTITY_ON_RELATION child is an EntityOnRelation.
                    EntityOnRelation smsEor = (EntityOnRelation) child;
                    MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
                    mspecifyingElement.setType(MSpecifyingElementType.ENTITY);
                    Triple spectr = itsTripleStore.associate(smsEor, mspecifyingElement);
                    mspecifyingElement.setSomID(spectr.getSomID());
                    jRelation.getMSpecifyingElement().add(mspecifyingElement);
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
                // ELEMENTTYPE and COMMENT specifics are skipped, and VAGUENESS is handled through
                // the mousehole loop below. NAME, LINK and SEEMEATTRIBUTE become attributes; any
                // other type aborts the whole export.
                for (Specifing spec : child.getAllSpecifications()) {
                    if (!"ELEMENTTYPE".equals(spec.getType()))
                    {
                        if ("COMMENT".equals(spec.getType())) {
                            // Kommentare werden hier nicht exportiert
                        } else {
                            if ("NAME".equals(spec.getType())) {
                                try {
                                    MAttribute attr = itsFactory.createMAttribute();
                                    Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                                    attr.setName("som.NAME");
                                    attr.setValue(spec.getText());
                                    attr.setSomID(attTrip.getSomID());                        // verlinken
                                    jRelation.getMAttribute().add(attr);    // auf somRelation speichern
                                } catch (DuplicateSOMIDException e) {
                                    LOGGER.warn(e);
                                }
                            } else {
                                if ("LINK".equals(spec.getType())) {
                                    try {
                                        MAttribute attr = itsFactory.createMAttribute();
                                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                                        attr.setName("som.LINK");
                                        attr.setValue(spec.getText());
                                        attr.setSomID(attTrip.getSomID());                        // verlinken
                                        jRelation.getMAttribute().add(attr);    // auf somRelation speichern
                                    } catch (DuplicateSOMIDException e) {
                                        LOGGER.warn(e);
                                    }
                                } else {
                                    if ("SEEMEATTRIBUTE".equals(spec.getType())) {
                                        try {
                                            MAttribute attr = itsFactory.createMAttribute();
                                            Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                                            attr.setName(spec.getKey());
                                            if (!spec.getValue().equals("")) {
                                                // The value is the text after the key and one more
                                                // character. For example, key "cost" (length 4) with
                                                // text "cost:5" gives substring(5) = "5". An empty
                                                // value leaves the attribute without a value.
                                                attr.setValue(spec.getText().substring(spec.getKey().length() + 1));
                                            }
                                            attr.setSomID(attTrip.getSomID());                        // verlinken
                                            jRelation.getMAttribute().add(attr);                    // auf somRelation speichern
                                        } catch (DuplicateSOMIDException e) {
                                            LOGGER.warn(e);
                                        }
                                    } else {
                                        if (!"VAGUENESS".equals(spec.getType()))            // VAGUENESS wird über das Vagueness-Mousehole exportiert
                                        {
                                            // The relation is reported as the bad element, and the
                                            // exception propagates out of convert.
                                            SOMBadModelException ex = new SOMBadModelException("seltsamer Attribut-typ: " + spec.getType());
                                            ex.setBadElements(new TreeSet<Element>(Collections.singleton(smsRelation)));
                                            throw ex;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Vagueness mouseholes among the entity's children become VAGUENESS specifying
                // elements on the relation. Their attribute is added only when the text is
                // non-empty.
                for (Element eorChild : child.getChilds()) {
                    if (ElementTypes.isVaguenessMousehole(eorChild)) {
                        try {
                            MSpecifyingElement mSpecifyingElement = itsFactory.createMSpecifyingElement();
                            mSpecifyingElement.setType(MSpecifyingElementType.VAGUENESS);
                            Triple spectr_ = itsTripleStore.associate(eorChild, mSpecifyingElement);    //tripel-store
                            mSpecifyingElement.setSomID(spectr_.getSomID());
                            jRelation.getMSpecifyingElement().add(mSpecifyingElement);
                        } catch (DuplicateSOMIDException e) {
                            LOGGER.warn(e);
                        }
                        Specifing spec = eorChild.getSpecification("VAGUENESS");
                        String value = "";
                        value = ((VaguenessMousehole) eorChild).getSpecification("VAGUENESS").getText();
                        if (!value.equals("")) {        // leeren vagueness-attribut nicht exportieren.
                            try {
                                MAttribute attr = itsFactory.createMAttribute();
                                Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                                attr.setName("som.VAGUENESS");
                                attr.setValue(value);
                                attr.setSomID(attTrip.getSomID());                        // verlinken
                                jRelation.getMAttribute().add(attr);                    // auf somRelation speichern
                            } catch (DuplicateSOMIDException e) {
                                LOGGER.warn(e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param smsElement Element, dessen Element-Modifier exportiert werden.
     */
    private void processElementModifier(Element smsElement) throws SOMBadModelException {
        // Same scheme as the relation-modifier block, but the target is the base element. The
        // CONDITION and UNCERTAINTY attributes are added before the modifier's own MODIFIER
        // specifying element.
        List<Element> modifiers = smsElement.getSpecialChilds("ELEMENTMODIFIER");
        for (Element child : modifiers) {
            Specifing spec = child.getSpecification("CONDITION");
            if (spec != null) {
                Triple triple;
                try {
                    // Looks up the JAXB base element for this SeeMe element, which
                    // createBaseStructure has already associated.
                    triple = itsTripleStore.getBySmsElement(smsElement);
                    MAttribute attr = itsFactory.createMAttribute();
                    Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                    attr.setName("som.CONDITION");
                    attr.setValue(spec.getText());
                    attr.setSomID(attTrip.getSomID());                        // verlinken
                    ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement speichern
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
            }
            spec = child.getSpecification("UNCERTAINTY");
            if (spec != null) {
                Triple triple;
                try {
                    triple = itsTripleStore.getBySmsElement(smsElement);
                    MAttribute attr = itsFactory.createMAttribute();
                    Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                    attr.setName("som.UNCERTAINTY");
                    attr.setValue(spec.getText());
                    attr.setSomID(attTrip.getSomID());                        // verlinken
                    ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement speichern
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
            }
            try {
                MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
                mspecifyingElement.setType(MSpecifyingElementType.MODIFIER);
                // The modifier child itself is associated, so its somID is distinct from the
                // specifics associated above.
                Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
                mspecifyingElement.setSomID(spectr.getSomID());
                ((MBaseElement) itsTripleStore.getBySmsElement(smsElement).getJElement()).getMSpecifyingElement().add(mspecifyingElement);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
            List<VerticalSegment> verticalSegs = child.getVerticalSegmentChilds();
            for (VerticalSegment verticalSeg : verticalSegs) {
                // Zero-distance vertical segments are skipped, as everywhere else in this
                // conversion.
                if (verticalSeg.getDistance() != 0.0) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MSegment jSeg = itsFactory.createMSegment();
                        Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
                        jSeg.setSomID(segT.getSomID());
                        jSeg.setType(MSegmentType.VERTICAL);
                        ((MBaseElement) triple.getJElement()).getMSegment().add(jSeg);    // auf jElement speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }
            }
        }
    }

    /**
     * @param smsElement soll analysiert werden... da kommt evtl ein vaguenessmousehole dran.
     */
    private void processVaguenessMousehole(Element smsElement) throws SOMBadModelException {
        // The VAGUENESS attribute is added even when its text is empty, unlike the
        // entity-on-relation case. The attribute and the specifying element share one try, so a
        // duplicate on the attribute also drops the specifying element.
        List<Element> vms = smsElement.getSpecialChilds("VAGUENESSMOUSEHOLE");
        for (Element child : vms) {
            try {
                Specifing spec = child.getSpecification("VAGUENESS");    // zur VAGUENESS_MOUSEHOLE
                Triple parentT = itsTripleStore.getBySmsElement(smsElement);
                String value = "";
                // Reads the same VAGUENESS specific again through the VaguenessMousehole cast, to
                // take its text.
                value = ((VaguenessMousehole) child).getSpecification("VAGUENESS").getText();
                MAttribute attr = itsFactory.createMAttribute();
                Triple attTrip = itsTripleStore.associate(spec, attr);                            // assoziieren
                attr.setName("som.VAGUENESS");
                attr.setValue(value);
                attr.setSomID(attTrip.getSomID());                                                // verlinken
                ((MBaseElement) parentT.getJElement()).getMAttribute().add(attr);                // auf jElement als Attribut speichern
                MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
                mspecifyingElement.setType(MSpecifyingElementType.VAGUENESS);
                Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
                mspecifyingElement.setSomID(spectr.getSomID());
                ((MBaseElement) itsTripleStore.getBySmsElement(smsElement).getJElement()).getMSpecifyingElement().add(mspecifyingElement);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
        }
    }

    /**
     * Exports all element attributes defined as specifics.
     * @throws SOMBadModelException if an element holds a specific of unknown type
     */
    private void processElementAttributes() throws SOMBadModelException {
        // Iterates every JAXB base element, which includes basic modifiers exported as MODIFIER
        // base elements. For each one it first exports modifiers and vagueness mouseholes, then
        // dispatches on each specific's type.
        List<MBaseElement> elemList = jModel.getMBaseElement();

        for (MBaseElement jElement : elemList) {
            Element smsElement = (Element) itsTripleStore.getByJaxbElement(jElement).getSmsElement();
            // element-modifier
            processElementModifier(smsElement);
            // vagueness-mousehole
            processVaguenessMousehole(smsElement);
            // Each known type either adds an attribute or is skipped and ends with continue. Only
            // an unknown type reaches the final else, which aborts the export.
            for (Specifing spec : smsElement.getAllSpecifications())
            {
                if ("CARDINALITY".equals(spec.getType())) {
                    try {

                        Object object = itsTripleStore.getBySmsElement(smsElement).getJElement();
                        MBaseElement jayElement = (MBaseElement) object;
                        MAttribute jAttribute = itsFactory.createMAttribute();
                        Triple attT = itsTripleStore.associate(spec, jAttribute);
                        jAttribute.setSomID(attT.getSomID());
                        jAttribute.setName("som.ELEMENTCARDINALITY");
                        // Cardinality takes the specific's getValue, while the other attribute
                        // branches use getText.
                        jAttribute.setValue(spec.getValue());
                        jayElement.getMAttribute().add(jAttribute);
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("COMMENT".equals(spec.getType())) {
                    // Kommentare werden nicht als Attribut exportiert
                    continue;
                } else if ("ELEMENTTYPE".equals(spec.getType())) {
                    // ignorieren, weil nichts zu tun.
                    continue;
                } else if ("FREETEXT".equals(spec.getType())) {
                    // ignorieren
                    continue;
                } else if ("LINK".equals(spec.getType())) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.LINK");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement als Attribut speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("NAME".equals(spec.getType())) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.NAME");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement als Attribut speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("CONDITION".equals(spec.getType())) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.CONDITION");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement als Attribut speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("UNCERTAINTY".equals(spec.getType())) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName("som.UNCERTAINTY");
                        attr.setValue(spec.getText());
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);        // auf jElement als Attribut speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("SEEMEATTRIBUTE".equals(spec.getType())) {
                    try {
                        Triple triple = itsTripleStore.getBySmsElement(smsElement);
                        MAttribute attr = itsFactory.createMAttribute();
                        Triple attTrip = itsTripleStore.associate(spec, attr);    // assoziieren
                        attr.setName(spec.getKey());
                        if (!spec.getValue().equals("")) {
                            // Same key-stripping as for relations. For example, key "cost" with
                            // text "cost:5" gives "5"; an empty value leaves the attribute
                            // valueless.
                            attr.setValue(spec.getText().substring(spec.getKey().length() + 1));
                        }
                        attr.setSomID(attTrip.getSomID());                        // verlinken
                        ((MBaseElement) triple.getJElement()).getMAttribute().add(attr); // auf jElement als Attribut speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    } continue;
                } else if ("VAGUENESS".equals(spec.getType())) {
                    //nichts tun, weil es bereits geschah bei 'processVaguenessMousehole'
                    continue;
                } else {
                    // exception
                    SOMBadModelException ex = new SOMBadModelException("seltsamer Attribut-typ: " + spec.getType());
                    // The offending element is attached so the caller can report it. The exception
                    // is not caught anywhere in this class.
                    ex.setBadElements(new TreeSet<Element>(Collections.singleton((Element) smsElement)));
                    throw ex;
                }
            }
        }
    }

    /**
     * Adds an EMBED relation for every base element, basic modifier and connector in the tree,
     * scribble containers excepted. The head targets the element's parent and the tail targets the
     * element itself. Top-level elements embed in the canvas connector, whose triple is the
     * environment.
     */
    private void createEmbeddings() throws SOMBadModelException {
        Collection<Element> elems = smsModel.getCanvasConnector().getAllChilds();
        for (Element el : elems) {
            if (ElementTypes.isCanvasConnector(el)) {
                continue;
            }
            else if ((ElementTypes.isBasicElement(el) || ElementTypes.isBasicModifier(el) || ElementTypes.isConnector(el))
                    && !ElementTypes.isScribbleContainer(el)) {
                String somIDel = itsTripleStore.getBySmsElement(el).getSomID();
                Element parent = el.getParent();
                String somIDparent = itsTripleStore.getBySmsElement(parent).getSomID();
                // Both somIDs come from triples the tree walk created. A null somID means the
                // element or its parent was not registered there.
                if (somIDel == null) {
                    throw new SOMBadModelException("Element hat keine registrierte somID, sollte es aber haben. " + el);
                }
                if (somIDparent == null) {
                    throw new SOMBadModelException(
                            "Parent-Element hat keine registrierte somID, sollte es aber haben. parent: " + parent + "; element: " + el + " (somID:" + somIDel + ")");
                }

                MRelation jEmbedRel = itsFactory.createMRelation();
                jEmbedRel.setType(MRelationType.EMBED);
                try {
                    MRelation.MHead head = itsFactory.createMRelationMHead();
                    MAnchorPoint ap1 = itsFactory.createMAnchorPoint();
                    ap1.setType(MAnchorPointType.NORMAL);
                    ap1.setTarget(somIDparent);
                    head.setMAnchorPoint(ap1);
                    jEmbedRel.setMHead(head);
                    MRelation.MTail tail = itsFactory.createMRelationMTail();
                    MAnchorPoint ap2 = itsFactory.createMAnchorPoint();
                    ap2.setType(MAnchorPointType.NORMAL);
                    ap2.setTarget(somIDel);
                    tail.setMAnchorPoint(ap2);
                    jEmbedRel.setMTail(tail);
                    jModel.getMRelation().add(jEmbedRel);
                    // Looks the element back up by the tail's target somID, which resolves to el.
                    Element smsEl = (Element) itsTripleStore.getBySomID(ap2.getTarget()).getSmsElement();
                    // die flüchtige Extension des eingebetteten Elements steht für die Embed-Relation im Triple-Store
                    ElementExtension smsElEx = smsEl.getExtensibleComponent().getVolatileElementExtension("tordalor.som.io.EmbedRelation");
                    Triple ap1t = itsTripleStore.associate(smsElEx, head);
                    ap1.setSomID(ap1t.getSomID());
                    Triple ap2t = itsTripleStore.associate(smsElEx, tail);
                    ap2.setSomID(ap2t.getSomID());
                    Triple embeT = itsTripleStore.associate(smsElEx, jEmbedRel);
                    jEmbedRel.setSomID(embeT.getSomID());
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
            } else if (ElementTypes.isEntityOnRelation(el) || ElementTypes.isElementModifier(el) || ElementTypes.isRelationModifier(el)
                    ) {
                // Modifier und Entity-on-Relations werden nicht eingebettet
            }
        }
    }

    /** 
     * Setzt die Ziel-IDs der Ankerpunkte aller Relationen und die Referenzen der Kommentare.
     * Dies geschieht, nachdem das Basisset erzeugt wurde.
     */
    private void linkRelations() {
        // Anchor points of all relations under the canvas get their target somID here, after every
        // element has been registered.
        Collection<Relation> rels = smsModel.getCanvasConnector().getAllRelations();
        for (Relation rel : rels) {
            linkAPTarget(rel.getAnchorPoint1());
            linkAPTarget(rel.getAnchorPoint2());
        }
        // Kommentare mit ihrem Parent verlinken
        List<Element> texts = smsModel.getCanvasConnector().getAllSpecialChilds("TEXTCONTAINER");
        for (Element el : texts) {
            TextContainer text = (TextContainer) el;
            if (ElementTypes.isComment(el)) {
                // The comment was associated in createBaseStructure by its specification, not by
                // the container, so it is found the same way here.
                Triple triple = itsTripleStore.getBySmsElement(text.getSpecification()); // welche ID hat das comment 
                Triple parentTriple;
                if (ElementTypes.isTextContainer(text.getParent())) { // Parent ist selbst ein Textcontainer
                    parentTriple = itsTripleStore.getBySmsElement(((TextContainer) text.getParent()).getSpecification());
                } else {
                    parentTriple = itsTripleStore.getBySmsElement(text.getParent());
                }
                ((MComment) triple.getJElement()).setReference(parentTriple.getSomID());
            }
        }
    }

    private void linkAPTarget(AnchorPoint ap) {
        // Finds the JAXB anchor point by going from the SeeMe anchor to its somID and back through
        // the store. This yields the object created in createBaseStructure.
        String somIDAP1 = itsTripleStore.getBySmsElement(ap).getSomID();
        MAnchorPoint jAp1 = (MAnchorPoint) itsTripleStore.getBySomID(somIDAP1).getJElement();
        // Element, an dem der Ankerpunkt hängt
        Element parent = ap.getParent();
        // An anchor on a specifier belongs to the specifier's parent. For example, an anchor on a
        // specifier of an activity targets the activity's somID.
        if (ElementTypes.isSpecifier(parent)) {
            parent = parent.getParent();
        }
        String somIDParent = itsTripleStore.getBySmsElement(parent).getSomID();
        // Assoziation nach jaxb setzen
        jAp1.setTarget(somIDParent);
    }

    /**
     * Diese methode erstellt rekursiv fuer jedes passende seeme element ein SOM element.
     */
    private void createBaseStructure(Element parent) throws SOMBadModelException {
        // Handles the current element, then recurses into all its children in list order
        // (pre-order). The parameter is the element being handled; grandParent is that element's
        // own parent, which must be in the allowed parent set or be the canvas connector.
        if ((ElementTypes.isBasicElement(parent) || ElementTypes.isBasicModifier(parent)) && !ElementTypes.isScribbleContainer(parent)) {
            Element gotcha = parent;
            Element grandParent = gotcha.getParent();
            if (!ElementSet.getElementSet_ParentsOfBasicElement().contains(grandParent.getType()) && !ElementTypes.isCanvasConnector(grandParent)) {
                String txt = "Basis Element " + gotcha + " (UUID: " + gotcha.getUUID() + ") darf nicht in "
                        + grandParent + " (UUID: " + grandParent.getUUID() + ") eingebettet werden.";
                SOMBadModelException ex = new SOMBadModelException(txt);
                Set<Element> set = new HashSet<Element>();
                set.add(gotcha);
                ex.setBadElements(set);
                throw ex;
            }
            MBaseElement jBaseElement = itsFactory.createMBaseElement();
            // Classification order decides the type. Activity, role, entity and meta basic element
            // are tested before the basic-modifier fallback, and any other basic element aborts
            // the export.
            if (ElementTypes.isActivity(parent)) {
                jBaseElement.setType(MBaseElementType.ACTIVITY);
            } else if (ElementTypes.isRole(parent)) {
                jBaseElement.setType(MBaseElementType.ROLE);
            } else if (ElementTypes.isEntity(parent)) {
                jBaseElement.setType(MBaseElementType.ENTITY);
            } else if (ElementTypes.isMetaBasicElement(parent)) {
                jBaseElement.setType(MBaseElementType.MBE);
            } else if (ElementTypes.isBasicModifier(parent)) {
                jBaseElement.setType(MBaseElementType.MODIFIER);
            } else {
                throw new SOMBadModelException("Unbekannter Basistyp: " + parent.getType() + "; " + parent);
            }
            // Horizontale Segmente
            List<Segment> horizontalSegs = parent.getSegmentChilds();
            for (Segment horizontalSeg : horizontalSegs) {
                // Horizontal segments with distance exactly 0.0 are not exported.
                if (horizontalSeg.getDistance() != 0.0) {
                    try {
                        MSegment jSeg = itsFactory.createMSegment();
                        Triple segT = itsTripleStore.associate(horizontalSeg, jSeg);
                        jSeg.setSomID(segT.getSomID());
                        jSeg.setType(MSegmentType.HORIZONTAL);
                        jBaseElement.getMSegment().add(jSeg);    // auf jBaseElement speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }
            }

            // Vertikale Segmente
            List<VerticalSegment> verticalSegs = parent.getVerticalSegmentChilds();
            for (VerticalSegment verticalSeg : verticalSegs) {
                if (verticalSeg.getDistance() != 0.0) {
                    try {
                        MSegment jSeg = itsFactory.createMSegment();
                        Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
                        jSeg.setSomID(segT.getSomID());
                        jSeg.setType(MSegmentType.VERTICAL);
                        jBaseElement.getMSegment().add(jSeg);    // auf jBaseElement speichern
                    } catch (DuplicateSOMIDException e) {
                        LOGGER.warn(e);
                    }
                }
            }
            try {
                // The base element is added to the model only if its own association succeeds. Its
                // segments have already been associated by then.
                Triple triple = itsTripleStore.associate(parent, jBaseElement);
                jBaseElement.setSomID(triple.getSomID());
                jModel.getMBaseElement().add(jBaseElement);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
        } else if (ElementTypes.isCanvasConnector(parent)) {
            try {
                // The canvas connector becomes the model's single MEnvironment. A later canvas
                // connector would replace it.
                MEnvironment env = itsFactory.createMEnvironment();
                Triple triple = itsTripleStore.associate(parent, env);
                env.setSomID(triple.getSomID());
                jModel.setMEnvironment(env);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
        // connectoren jaxb-konform speichern
        } else if (ElementTypes.isConnector(parent)) {
            MConnector jConnector = itsFactory.createMConnector();
            // Maps the connector subtype to an MConnectorType. Any subtype not listed aborts the
            // export.
            if (ElementTypes.isAndConnector(parent)) {
                jConnector.setType(MConnectorType.AND);
            } else if (ElementTypes.isOrConnector(parent)) {
                jConnector.setType(MConnectorType.OR);
            } else if (ElementTypes.isXorConnector(parent)) {
                jConnector.setType(MConnectorType.XOR);
            } else if (ElementTypes.isSyncConnector(parent)) {
                jConnector.setType(MConnectorType.SYNC);
            } else if (ElementTypes.isOptionalConnector(parent)) {
                jConnector.setType(MConnectorType.OPTIONAL);
            } else if (ElementTypes.isEmptyConnector(parent)) {
                jConnector.setType(MConnectorType.EMPTY);
            } else {
                throw new SOMBadModelException("Unbekannter Connectortyp: " + parent.getType() + "; " + parent);
            }
            try {
                Triple triple = itsTripleStore.associate(parent, jConnector);
                jConnector.setSomID(triple.getSomID());
                jModel.getMConnector().add(jConnector);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
        // Relationen
        } else if (ElementTypes.isRelation(parent)) {
            MRelation jRelation = itsFactory.createMRelation();
            Relation rel = (Relation) parent;
            // For meta, inheritance and aggregation relations, the type is REVERSED when anchor
            // point 1 is the head. For standard relations, two heads give DOUBLE, no heads give
            // UNSPEC, only anchor point 1 gives REVERSED_NORMAL, and only anchor point 2 gives
            // NORMAL.
            if (ElementTypes.isMetaRelation(parent)) {
                if (rel.getAnchorPoint1().isHead()) {
                    jRelation.setType(MRelationType.REVERSED_META);
                } else {
                    jRelation.setType(MRelationType.META);
                }
            } else if (ElementTypes.isInheritanceRelation(parent)) {
                if (rel.getAnchorPoint1().isHead()) {
                    jRelation.setType(MRelationType.REVERSED_INHERITANCE);
                } else {
                    jRelation.setType(MRelationType.INHERITANCE);
                }
            } else if (ElementTypes.isAggregationRelation(parent)) {
                if (rel.getAnchorPoint1().isHead()) {
                    jRelation.setType(MRelationType.REVERSED_AGGREGATION);
                } else {
                    jRelation.setType(MRelationType.AGGREGATION);
                }
            } else if (ElementTypes.isStandardRelation(parent)) {
                if (rel.getAnchorPoint1().isHead() && rel.getAnchorPoint2().isHead()) {
                    jRelation.setType(MRelationType.DOUBLE);
                } else if (!rel.getAnchorPoint1().isHead() && !rel.getAnchorPoint2().isHead()) {
                    jRelation.setType(MRelationType.UNSPEC);
                } else if (rel.getAnchorPoint1().isHead()) {
                    jRelation.setType(MRelationType.REVERSED_NORMAL);
                } else {
                    jRelation.setType(MRelationType.NORMAL);
                }
            } else {
                throw new SOMBadModelException("Unbekannter Relationstyp: " + parent.getType() + "; " + parent);
            }
            // The head is always anchor point 2 and the tail the other one, whichever is drawn as
            // head; the direction is carried by the type. For example, an arrow headed only at
            // anchor point 1 becomes REVERSED_NORMAL with anchor point 2 still in MHead.
            AnchorPoint smsHead = rel.getAnchorPoint2();
            AnchorPoint smsTail = rel.getOtherAnchorPoint(smsHead);

            try {
                Triple relt = itsTripleStore.associate(parent, jRelation);
                jRelation.setSomID(relt.getSomID());

                // Ankerpunkte assoziieren und speichern (Head & Tail)
                MRelation.MHead head = itsFactory.createMRelationMHead();
                MAnchorPoint ap1 = itsFactory.createMAnchorPoint();
                Triple ap1t = itsTripleStore.associate(smsHead, ap1);
                ap1.setSomID(ap1t.getSomID());
                // createAPDetails sets the anchor type from the owning element. Its
                // SOMBadModelException is not caught here and aborts the export.
                createAPDetails(smsHead, ap1);
                head.setMAnchorPoint(ap1);
                jRelation.setMHead(head);
                MRelation.MTail tail = itsFactory.createMRelationMTail();
                MAnchorPoint ap2 = itsFactory.createMAnchorPoint();
                Triple ap2t = itsTripleStore.associate(smsTail, ap2);
                ap2.setSomID(ap2t.getSomID());
                tail.setMAnchorPoint(ap2);
                createAPDetails(smsTail, ap2);
                jRelation.setMTail(tail);

                jModel.getMRelation().add(jRelation);
            } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
            }
            // Wegpunkte assoziieren
            for (WayPoint wp : rel.getWayPoints()) {
                try {
                    MWayPoint jWp = itsFactory.createMWayPoint();
                    Triple wpt = itsTripleStore.associate(wp, jWp);
                    jWp.setSomID(wpt.getSomID());
                    jRelation.getMWayPoint().add(jWp);
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
            }
        } else if (ElementTypes.isRelationPoint(parent) || ElementTypes.isSegmentLine(parent)) {
            // do nothing
        } else // to export somewhat additional data
        {
			// Comments and free texts are keyed by their specification rather than by the
			// container. linkRelations and the attribute passes rely on this when looking them up.
			if (ElementTypes.isComment(parent)) {
                try {
                    CommentContainer smsComment = (CommentContainer) parent;
                    MComment jComment = itsFactory.createMComment();
                    Triple commT = itsTripleStore.associate(smsComment.getSpecification(), jComment);
                    jComment.setSomID(commT.getSomID());
                    jComment.setBody(smsComment.getText());
                    jModel.getMComment().add(jComment);
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
			} else if (ElementTypes.isTextContainer(parent) && "FREETEXT".equals(((TextContainer) parent).getSpecification().getType())) {
                try {
                    TextContainer smsText = (TextContainer) parent;
                    MText jText = itsFactory.createMText();
                    Triple commT = itsTripleStore.associate(smsText.getSpecification(), jText);
                    jText.setBody(smsText.getText());
                    jText.setSomID(commT.getSomID());
                    jModel.getMText().add(jText);
                } catch (DuplicateSOMIDException e) {
                    LOGGER.warn(e);
                }
            } else
            if (ElementTypes.isEntityOnRelation(parent) || ElementTypes.isRelationModifier(parent) || ElementTypes.isElementModifier(parent)
                    || ElementTypes.isInnerMousehole(parent) || ElementTypes.isOuterMousehole(parent) || ElementTypes.isInnerMouseholeOfAnchorPoint(parent)
                    || ElementTypes.isTextContainer(parent) || ElementTypes.isScribbleContainer(parent) ||
                    ElementTypes.isMousehole(parent) || ElementTypes.isNavigationMousehole(parent) || ElementTypes.isSpecifier(parent)) {
                // verschachtelte oder spezielle Konstrukte werden hier ignoriert
            } else {
                // Unknown element kinds are logged, not fatal, and their children are still
                // walked.
                LOGGER.warn("unbekanntes Element: " + parent);
            }
        }
        // Recursion runs for every element whatever branch was taken, so children of ignored or
        // unknown elements are exported too.
        List<Element> elements = parent.getChilds();
        for (int i = 0; i <= elements.size() - 1; i++) {
            Element el = elements.get(i);
            createBaseStructure(el);
        }

    }

    private void createAPDetails(AnchorPoint smsAP, MAnchorPoint somAP) throws SOMBadModelException {
        // An anchor on a specifier is classified by the specifier's parent.
        Element parent = smsAP.getParent();
        if (ElementTypes.isSpecifier(parent)) {
            parent = parent.getParent();
        }
        if (ElementTypes.isCanvasConnector(parent)) {
            somAP.setType(MAnchorPointType.NORMAL);
        } else if (ElementTypes.isOptionalConnector(parent)) {
            // Only anchors on optional connectors can become FORCE, depending on where the next
            // relation point lies.
            if (isForce(smsAP)) {
                somAP.setType(MAnchorPointType.FORCE);
            } else {
                somAP.setType(MAnchorPointType.NORMAL);
            }
        } else if (ElementTypes.isConnector(parent)) {
            somAP.setType(MAnchorPointType.NORMAL);
        } else if (ElementTypes.isRelation(parent.getType())) {
            somAP.setType(MAnchorPointType.NORMAL); // meta-relations
        } else if (ElementTypes.isBasicElement(parent) || ElementTypes.isBasicModifier(parent)) {
            // Anchors on basic elements or modifiers are SPEC when the anchor is specified,
            // otherwise UNSPEC.
            if (smsAP.isSpecified()) {
                somAP.setType(MAnchorPointType.SPEC);
            } else {
                somAP.setType(MAnchorPointType.UNSPEC);
            }
        } else {
            // In MessageFormat a doubled single quote prints one literal quote, so the anchor and
            // element appear quoted in the message.
            String txt = "Ankerpunkt ''{0}'' in nicht erwartetem Element ''{1}'' eingebettet.";
            SOMBadModelException ex = new SOMBadModelException(MessageFormat.format(txt, smsAP, parent));
            Set<Element> set = new HashSet<Element>();
            set.add(smsAP.getRelation());
            ((Set) set).add(smsAP);
            set.add(parent);
            // The relation, the anchor and the unexpected parent are all reported as bad elements.
            ex.setBadElements(set);
            throw ex;
        }
    }

    /**
     * Checks if the {@link AnchorPoint}'s next {@link RelationPoint} has a smaller distance to the parent {@link Connector} than to the {@link AnchorPoint}. if TRUE the
     * export type is "FORCE"
     * @param aPoint the {@link AnchorPoint} to check
     * @return whether the {@link AnchorPoint} type is set to "FORCE" (TRUE) or "NORMAL" (FALSE)
     */
    private boolean isForce(AnchorPoint aPoint) {
        // FORCE when the next relation point is closer to the connector than to the anchor. For
        // example, with the anchor at (0,0), the next point at (10,0) and the connector at (12,0),
        // the distances are 2 < 10, so the result is true.
        Point2D.Double ap = aPoint.getPosition();
        Point2D.Double nextRP = aPoint.getNextRelationPoint().getPosition();
        // Assumes the anchor's direct parent is a Connector.
        Point2D.Double con = ((Connector) aPoint.getParent()).getPosition();
        double distRP2Con = Point2D.distance(nextRP.x, nextRP.y, con.x, con.y);
        double distRP2AP = Point2D.distance(nextRP.x, nextRP.y, ap.x, ap.y);
        return distRP2Con < distRP2AP;
    }

    /**
     * Membership is tested with List.contains, so it uses equals and scans the whole list.
     */
    public boolean isAllreadyStoredHidestate(Object smsElement) {
        if (smsElement == null) {
            throw new IllegalArgumentException("smsElement == null");
        }
        // Returns whether rememberHidestateAsStored has been called for an equal object since the
        // last clear.
        if (Triple2somID_storedHideStates.contains(smsElement)) {
            return true;
        } else {
            return false;
        }
    }

    public void rememberHidestateAsStored(Object smsElement) {
        // No duplicate check is made, so the same object can be added more than once. The
        // membership test is unaffected.
        Triple2somID_storedHideStates.add(smsElement);
    }

    public void clearHidestateStorageMarkers() {
        // Forgets every stored marker, so afterwards isAllreadyStoredHidestate returns false for
        // all objects.
        Triple2somID_storedHideStates.clear();
    }

    public MModel getExportedJModel() {
        // Extensions get this process through prepare and can read the model under construction
        // through this getter.
        return jModel;
    }

    public Model getSmsModel() {
        return smsModel;
    }

    public TripleStore getTripleStore() {
        // Gives extensions the same store used during conversion, so they can resolve SeeMe
        // objects and JAXB objects by somID.
        return itsTripleStore;
    }

}
