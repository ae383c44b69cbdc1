/*
 * Rebuilds sms model dividers from the Divider extension held in jDivider, which setExtension must
 * set first. In the after-base-structure phase, each MDivider becomes a new Divider. Its geometry,
 * type, connected elements, style and text settings are read back, and it is added to itsSmsModel.
 * Connected element ids are resolved to sms elements through the TripleStore, and unknown enum
 * values abort with SOMException.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import seeme.commons.Toolbox;
import seeme.commons.io.export.ImportException;
import seeme.model.structure.Element;
import seeme.utils.sort.After;

import tordalor.som.SOMException;
import tordalor.som.model.core.Divider;
import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;

public class DividerImportProcess extends AbstractImportProcessBase {

    /**
     * Stays null until setExtension is called; while it is null, the import phase does nothing.
     */
    private Divider jDivider;

    public DividerImportProcess() {
        itsName = "Divider";
    }

    @Override
    public void setExtension(Object extension) {
        // The cast expects the type that getDataType reports.
        jDivider = (Divider) extension;
    }

    /**
     * Runs after the base structure so that the somIDs of connected elements are already in the
     * TripleStore; otherwise getBySomID throws IllegalStateException.
     */
    @Override
    @After(id=HideImportProcess.class)
    public void processImportAfterBaseStructure() throws ImportException, SOMException {

        if (jDivider != null) {
            for (Divider.MDivider divider : jDivider.getMDivider()) {
                seeme.model.structure.Divider newDiv = new seeme.model.structure.Divider();

                /* Geometrie */
                 // erstellen einer Punktliste fuer die Dividersegments
                ArrayList<Point2D.Double> p2dList = new ArrayList<Point2D.Double>();
                boolean firstPoint = true; // beim ersten Segment einmalig den Startpoint reinschreiben
                // Segments are chained from the first start point plus every end point. For
                // segments (0,0)-(10,0) and (10,0)-(10,5), the list is (0,0), (10,0), (10,5); with
                // no segments it stays empty.
                for (Divider.MDivider.DividerSegments.Segment seg : divider.getDividerSegments().getSegment()) {
                    if (firstPoint) {
                        p2dList.add(new Point2D.Double(seg.getStartPoint().getX(), seg.getStartPoint().getY()));
                        firstPoint = false;
                    }
                    p2dList.add(new Point2D.Double(seg.getEndPoint().getX(), seg.getEndPoint().getY()));
                }
                newDiv.setSegmentsFromPointList(p2dList);

                /* Typ */
                if (divider.getType() == MDividerType.RECTANGLE) {
                    // Each type sets at most one flag, and DIVIDER sets none, so the new Divider
                    // keeps its defaults.
                    newDiv.setRect(true);
                } else if (divider.getType() == MDividerType.HORIZONTAL_SWIMLANE) {
                    newDiv.setHorizSwimlane(true);
                } else if (divider.getType() == MDividerType.VERTICAL_SWIMLANE) {
                    newDiv.setVertSwimlane(true);
                } else if (divider.getType() == MDividerType.DIVIDER) {
                    // hier muss nichts gemacht werden
                } else {
                    throw new SOMException("Unknown divider type: " + divider.getType());
                }

                /* Connected Elements */
                if (divider.isSetConnectedElements()) {
                    for (String conElRef : divider.getConnectedElements().getElementRef()) {
                        // Each referenced id must belong to an sms element that is an Element,
                        // because the stored element is cast before it is attached.
                        newDiv.addConnectedElement((Element) getTripleStore().getBySomID(conElRef).getSmsElement());
                    }
                }

                /* Styling */
                newDiv.setLineColor(Toolbox.toColor(divider.getDividerStyle().getLineColor()));
                // SOLID, DOTTED and DASHED become 0, 1 and 2, the inverse of the export mapping.
                if (divider.getDividerStyle().getLineType() == MDividerLineType.SOLID) {
                    newDiv.setLineType(0);
                } else if (divider.getDividerStyle().getLineType() == MDividerLineType.DOTTED) {
                    newDiv.setLineType(1);
                } else if (divider.getDividerStyle().getLineType() == MDividerLineType.DASHED) {
                    newDiv.setLineType(2);
                } else {
                    throw new SOMException("Unknown line type: " + divider.getDividerStyle().getLineType());
                }
                newDiv.setLineThickness(divider.getDividerStyle().getLineThickness());
                newDiv.setLineTransparency(divider.getDividerStyle().getLineTransparency());
                newDiv.setFillColor(Toolbox.toColor(divider.getDividerStyle().getFillColor()));

                /* Text-Style */
                if (divider.getTextStyle().getFontPosition() == MDividerTextPosition.LEFT_TOP) {
                    // LEFT_TOP and BOTTOM_RIGHT map back onto the single boolean flag that the
                    // export reads.
                    newDiv.setTextPosLeftTop(true);
                } else if (divider.getTextStyle().getFontPosition() == MDividerTextPosition.BOTTOM_RIGHT) {
                    newDiv.setTextPosLeftTop(false);
                } else {
                    throw new SOMException("Unknown divider teststyle fontposition: " + divider.getTextStyle().getFontPosition());
                }
                newDiv.setTextSize(divider.getTextStyle().getFontSize());
                newDiv.setTextColor(Toolbox.toColor(divider.getTextStyle().getFontColor()));
                // Text is applied only when present, matching the export, which omits empty text.
                if (divider.isSetText()) {
                    newDiv.setText(divider.getText());
                }

                /* drawOnTop */
                newDiv.setDrawOnTop(divider.isDrawOnTop());
                
                // Divider zum Model hinzufuegen
                itsSmsModel.addDivider(newDiv);
            }
        }
    }

    @Override
    public Class<? extends Object> getDataType() {
        return Divider.class;
    }
}
