/*
 * Checks that the JAXB bindings of the model keep their data through XML. The first test builds a
 * model with ObjectFactory, adds geometric, divider and extensioncomponent blocks under
 * extensions, marshals it to a string and unmarshals it with the same context, then asserts each
 * value read back. The second test unmarshals a hand-written document whose extensions child
 * matches no class, and expects it to remain a DOM element.
 */
package tordalor.som.model.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.Test;

/**
 * Writes a model with a divider, a styled free text and an extension component as SOM XML and
 * reads it back.
 */
public class MModelRoundTripTest {

    @Test
    public void modelSurvivesXmlRoundTrip() throws Exception {
        ObjectFactory f = new ObjectFactory();
        MModel model = f.createMModel();
        MEnvironment env = f.createMEnvironment();
        env.setSomID("env");
        model.setMEnvironment(env);

        MText text = f.createMText();
        text.setSomID("t1");
        text.setBody("Hello");
        model.getMText().add(text);

        // Both the position and the text style point at the text through elementRef "t1", its
        // somID; nothing here checks that a reference resolves.
        Geometric geometric = f.createGeometric();
        Geometric.Position pos = f.createGeometricPosition();
        pos.setElementRef("t1");
        pos.setX(10.0);
        pos.setY(20.0);
        geometric.getPosition().add(pos);
        Geometric.TextStyle style = f.createGeometricTextStyle();
        style.setElementRef("t1");
        style.setKeyVisibility(true);
        style.setFontAlignment(MFontAlignment.CENTER);
        style.setFontStyle(MFontStyle.BOLD_ITALIC);
        style.setFont("Dialog");
        style.setFontSize(12);
        geometric.getTextStyle().add(style);

        Divider divider = f.createDivider();
        Divider.MDivider mDivider = f.createDividerMDivider();
        Divider.MDivider.DividerSegments segments = f.createDividerMDividerDividerSegments();
        // Two segments, (0,0)-(50,0) and (50,0)-(50,40.5); the asserts on the second one use delta
        // 0.0, so the coordinates must read back exactly.
        segments.getSegment().add(segment(f, 0, 0, 50, 0));
        segments.getSegment().add(segment(f, 50, 0, 50, 40.5));
        mDivider.setDividerSegments(segments);
        Divider.MDivider.ConnectedElements connected = f.createDividerMDividerConnectedElements();
        connected.getElementRef().add("t1");
        mDivider.setConnectedElements(connected);
        // Fill color is left unset on purpose, so the read-back check can confirm that it stays
        // unset.
        Divider.MDivider.DividerStyle divStyle = f.createDividerMDividerDividerStyle();
        divStyle.setLineType(MDividerLineType.DASHED);
        divStyle.setLineThickness(2);
        divStyle.setLineColor("#ff0000");
        mDivider.setDividerStyle(divStyle);
        Divider.MDivider.TextStyle divText = f.createDividerMDividerTextStyle();
        divText.setFontPosition(MDividerTextPosition.LEFT_TOP);
        divText.setFontSize(14);
        mDivider.setTextStyle(divText);
        mDivider.setText("Lane A");
        mDivider.setType(MDividerType.HORIZONTAL_SWIMLANE);
        mDivider.setDrawOnTop(true);
        divider.getMDivider().add(mDivider);

        Extensioncomponent component = f.createExtensioncomponent();
        Extensioncomponent.MExtensionComponent mComponent = f.createExtensioncomponentMExtensionComponent();
        mComponent.setElementRef("t1");
        mComponent.setExtensionID("tags");
        Extensioncomponent.MExtensionComponent.ElementExtension value =
                f.createExtensioncomponentMExtensionComponentElementExtension();
        value.setName("list");
        // The embedded line break lets the final assert confirm that a multi-line value comes back
        // unchanged.
        value.setValue("a\nb");
        mComponent.getElementExtension().add(value);
        component.getMExtensionComponent().add(mComponent);

        // The order of adding sets the order of the any list; the reads below take entries 0, 1
        // and 2 by index and cast them, so reordering these lines breaks the casts.
        Extensions extensions = f.createExtensions();
        extensions.getAny().add(geometric);
        extensions.getAny().add(divider);
        extensions.getAny().add(component);
        model.setExtensions(extensions);

        // Built from the package name, so JAXB finds the classes through that package's
        // ObjectFactory; this is what lets the lax any list turn known children back into
        // Geometric, Divider and Extensioncomponent.
        JAXBContext context = JAXBContext.newInstance(MModel.class.getPackage().getName());
        Marshaller marshaller = context.createMarshaller();
        StringWriter xml = new StringWriter();
        marshaller.marshal(model, xml);
        // The whole XML is the failure message, so a failing run shows the written document.
        assertTrue(xml.toString(), xml.toString().contains("<divider>"));
        MModel read = (MModel) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals("env", read.getMEnvironment().getSomID());
        assertEquals("t1", read.getMText().get(0).getSomID());
        assertEquals("Hello", read.getMText().get(0).getBody());
        // Three entries confirm that none of the blocks was dropped or merged.
        assertEquals(3, read.getExtensions().getAny().size());

        Geometric rGeometric = (Geometric) read.getExtensions().getAny().get(0);
        // The getters return boxed Double and Integer, hence the valueOf comparisons rather than
        // primitive ones.
        assertEquals(Double.valueOf(20.0), rGeometric.getPosition().get(0).getY());
        Geometric.TextStyle rStyle = rGeometric.getTextStyle().get(0);
        assertEquals(MFontAlignment.CENTER, rStyle.getFontAlignment());
        assertEquals(MFontStyle.BOLD_ITALIC, rStyle.getFontStyle());
        assertEquals("Dialog", rStyle.getFont());
        assertEquals(Integer.valueOf(12), rStyle.getFontSize());
        assertTrue(rStyle.isKeyVisibility());

        Divider.MDivider rDivider = ((Divider) read.getExtensions().getAny().get(1)).getMDivider().get(0);
        assertEquals(2, rDivider.getDividerSegments().getSegment().size());
        Divider.MDivider.DividerSegments.Segment second = rDivider.getDividerSegments().getSegment().get(1);
        assertEquals(50.0, second.getStartPoint().getX(), 0.0);
        assertEquals(40.5, second.getEndPoint().getY(), 0.0);
        assertEquals("t1", rDivider.getConnectedElements().getElementRef().get(0));
        assertEquals(MDividerLineType.DASHED, rDivider.getDividerStyle().getLineType());
        assertEquals(Integer.valueOf(2), rDivider.getDividerStyle().getLineThickness());
        assertEquals("#ff0000", rDivider.getDividerStyle().getLineColor());
        assertFalse(rDivider.getDividerStyle().isSetFillColor());
        assertEquals(MDividerTextPosition.LEFT_TOP, rDivider.getTextStyle().getFontPosition());
        assertEquals(Integer.valueOf(14), rDivider.getTextStyle().getFontSize());
        assertEquals("Lane A", rDivider.getText());
        assertEquals(MDividerType.HORIZONTAL_SWIMLANE, rDivider.getType());
        assertTrue(rDivider.isDrawOnTop());

        Extensioncomponent.MExtensionComponent rComponent =
                ((Extensioncomponent) read.getExtensions().getAny().get(2)).getMExtensionComponent().get(0);
        assertEquals("t1", rComponent.getElementRef());
        assertEquals("tags", rComponent.getExtensionID());
        assertEquals("list", rComponent.getElementExtension().get(0).getName());
        assertEquals("a\nb", rComponent.getElementExtension().get(0).getValue());
    }

    @Test
    public void unknownExtensionStaysDomElement() throws Exception {
        // The foreign element matches no root element class of the package, so lax handling keeps
        // it as a DOM Element rather than failing.
        String xml = "<mModel><mEnvironment somID=\"env\"/><extensions><foreign a=\"1\"/></extensions></mModel>";
        JAXBContext context = JAXBContext.newInstance(MModel.class.getPackage().getName());
        MModel read = (MModel) context.createUnmarshaller().unmarshal(new StringReader(xml));
        Object any = read.getExtensions().getAny().get(0);
        assertNotNull(any);
        assertTrue(any instanceof org.w3c.dom.Element);
        assertEquals("foreign", ((org.w3c.dom.Element) any).getNodeName());
    }

    /**
     * Builds one segment from start (x1,y1) and end (x2,y2); for example segment(f, 50, 0, 50,
     * 40.5) gives a vertical segment of length 40.5.
     */
    private static Divider.MDivider.DividerSegments.Segment segment(ObjectFactory f, double x1, double y1,
            double x2, double y2) {
        Divider.MDivider.DividerSegments.Segment segment = f.createDividerMDividerDividerSegmentsSegment();
        Divider.MDivider.DividerSegments.Segment.StartPoint start = f.createDividerMDividerDividerSegmentsSegmentStartPoint();
        start.setX(x1);
        start.setY(y1);
        Divider.MDivider.DividerSegments.Segment.EndPoint end = f.createDividerMDividerDividerSegmentsSegmentEndPoint();
        end.setX(x2);
        end.setY(y2);
        segment.setStartPoint(start);
        segment.setEndPoint(end);
        return segment;
    }
}
