/*
 * Converts every divider of the sms model into a JAXB MDivider, collects them in one Divider
 * container and appends that container to the exported model's extensions. For each divider,
 * private helpers fill the connected elements, style, segments and text style on the same MDivider
 * and return it. The loop then sets the type, text and drawOnTop. Connected elements are written
 * as somIDs from the TripleStore, so those elements must already be registered there.
 */
package tordalor.som.io.extensions;

import seeme.commons.Toolbox;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;

import tordalor.som.SOMException;
import tordalor.som.model.core.Divider;
import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;

public class DividerExportProcess extends AbstractExportProcessBase {

    public DividerExportProcess() {
        itsName = "Divider";
    }

    @Override
    public int getComplexity() {
        return 4;
    }

    @Override
    public void processExport0() throws SOMException {

        // One container is created and added even when the model has no dividers, which yields an
        // empty Divider extension.
        Divider divider = getObjectFactory().createDivider();
        Divider.MDivider jDivider;
        for (seeme.model.structure.Divider div : getExportProcess().getSmsModel().getDividerList()) {

            jDivider = getObjectFactory().createDividerMDivider();

            /* Connected Elements */
            jDivider = processConnectedElements(div, jDivider);

            /* Styling */
            jDivider = processDividerStyle(div, jDivider);

            /* Geometrie */
            jDivider = processDividerSegments(div, jDivider);

            /* Text-Style */
            jDivider = processTextStyle(div, jDivider);

            /* Typ */
            if (div.isRect()) {
                // isRect is tested first, so a rectangle wins over the swimlane flags. A swimlane
                // uses isHorizSwimlane to choose horizontal or vertical, and anything else is
                // exported as a plain divider.
                jDivider.setType(MDividerType.RECTANGLE); // rechteck
            } else if (div.isSwimlane() && div.isHorizSwimlane()) {
                jDivider.setType(MDividerType.HORIZONTAL_SWIMLANE); // horiz. schwimmbahn
            } else if (div.isSwimlane() && !div.isHorizSwimlane()) {
                jDivider.setType(MDividerType.VERTICAL_SWIMLANE); // vert. schwimmbahn
            } else {
                jDivider.setType(MDividerType.DIVIDER); // objektunaghaengig trennlinie
            }
            /* Text */
            if (!div.getText().isEmpty()) {
                // Empty text leaves the element unset; the import copies text only when isSetText
                // holds.
                jDivider.setText(div.getText());
            }

            /* drawOnTop */
            jDivider.setDrawOnTop(div.isDrawOnTop());

            // Dividers are appended in the order of the model's divider list.
            divider.getMDivider().add(jDivider);
        }
        getExportProcess().getExportedJModel().getExtensions().getAny().add(divider);

    }

    /**
     * fuellt die DividerSegments des Divider.MDivider vollständig aus
     */
    private Divider.MDivider processDividerSegments(final seeme.model.structure.Divider div, Divider.MDivider jDivider) {
        // Each segment is written with its own start and end point. The import rebuilds a point
        // chain from the first start point and every end point, so segments are expected to join
        // end to start.
        Divider.MDivider.DividerSegments dividerSegments = getObjectFactory().createDividerMDividerDividerSegments();
        Divider.MDivider.DividerSegments.Segment mDivSeg;
        Divider.MDivider.DividerSegments.Segment.StartPoint startPoint;
        Divider.MDivider.DividerSegments.Segment.EndPoint endPoint;
        for (DividerSegment divSeg : div.getDividerSegments()) {
            mDivSeg = getObjectFactory().createDividerMDividerDividerSegmentsSegment();
            startPoint = getObjectFactory().createDividerMDividerDividerSegmentsSegmentStartPoint();
            startPoint.setX(divSeg.getX1());
            startPoint.setY(divSeg.getY1());
            endPoint = getObjectFactory().createDividerMDividerDividerSegmentsSegmentEndPoint();
            endPoint.setX(divSeg.getX2());
            endPoint.setY(divSeg.getY2());
            mDivSeg.setStartPoint(startPoint);
            mDivSeg.setEndPoint(endPoint);
            dividerSegments.getSegment().add(mDivSeg);
        }
        jDivider.setDividerSegments(dividerSegments);
        return jDivider;

    }

    /**
     * fuellt den DividerStyle des Divider.MDivider vollständig aus
     */
    private Divider.MDivider processDividerStyle(final seeme.model.structure.Divider div, Divider.MDivider jDivider) throws SOMException {
        Divider.MDivider.DividerStyle divStyle = getObjectFactory().createDividerMDividerDividerStyle();

        // Colors become strings through Toolbox.toString; the import reads them back with
        // Toolbox.toColor.
        divStyle.setFillColor(Toolbox.toString(div.getFillColor()));
        divStyle.setLineColor(Toolbox.toString(div.getLineColor()));
        divStyle.setLineThickness(div.getLineThickness());
        divStyle.setLineTransparency(div.getLineTransparency());
        // Maps the integer line types 0, 1 and 2 to SOLID, DOTTED and DASHED, the inverse of the
        // import mapping. Any other value aborts the export with SOMException.
        if (div.getLineType() == 0) {
            divStyle.setLineType(MDividerLineType.SOLID);
        } else if (div.getLineType() == 1) {
            divStyle.setLineType(MDividerLineType.DOTTED);
        } else if (div.getLineType() == 2) {
            divStyle.setLineType(MDividerLineType.DASHED);
        } else {
            throw new SOMException("Unknown line type: " + div.getLineType());
        }
        jDivider.setDividerStyle(divStyle);

        return jDivider;
    }

    /**
     * fuellt die ConnectedElements des Divider.MDivider vollständig aus
     */
    private Divider.MDivider processConnectedElements(final seeme.model.structure.Divider div, Divider.MDivider jDivider) {
        Divider.MDivider.ConnectedElements connectedElements;

        // check vorab, ob ueberhaupt ein (oder mehrere) connected elements vorhanden:
        if (div.getConnectedElements().size() != 0) { // wenn nein, dann kein connectedElements-Tag.
            connectedElements = getObjectFactory().createDividerMDividerConnectedElements();
            for (Element e : div.getConnectedElements()) {
                // getBySmsElement throws IllegalStateException for an element without a Triple, so
                // every connected element must have been associated before this extension runs.
                connectedElements.getElementRef().add(getTripleStore().getBySmsElement(e).getSomID());
            }
            jDivider.setConnectedElements(connectedElements);
        }
        return jDivider;
    }

    /**
     * fuellt den TextStyle des Divider.MDivider vollständig aus
     */
    private Divider.MDivider processTextStyle(final seeme.model.structure.Divider div, Divider.MDivider jDivider) {
        Divider.MDivider.TextStyle textStyle;
        // Text-Style
        textStyle = getObjectFactory().createDividerMDividerTextStyle();
        textStyle.setFontSize(div.getTextSize());
        textStyle.setFontColor(Toolbox.toString(div.getTextColor()));
        if (div.isTextPosLeftTop()) {
            textStyle.setFontPosition(MDividerTextPosition.LEFT_TOP);
        } else {  // wenn "false"
            // Any divider whose text is not at left-top is exported as BOTTOM_RIGHT; the schema
            // offers only these two positions.
            textStyle.setFontPosition(MDividerTextPosition.BOTTOM_RIGHT);
        }
        jDivider.setTextStyle(textStyle);
        return jDivider;
    }
}
