/*
 * Builds models through the message processing of SOMTestSupport, writes them as SOM bytes, reads
 * them back and compares a text summary of both. The summary is a sorted map of sorted lists, so
 * it does not depend on the order in which elements are stored. Apart from the structure, the
 * tests check that hide steps and snapshots still work after reading, by showing a hidden element
 * through its step and by restoring a snapshot.
 */
package tordalor.som.io;

import static org.junit.Assert.assertEquals;
import static tordalor.som.io.SOMTestSupport.create;
import static tordalor.som.io.SOMTestSupport.process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * A model is written as SOM and read back with the same content.
 */
public class SOMRoundTripTest {

	@Before
	public void setUp() {
		SOMTestSupport.register();
	}

	@Test
	public void modelComesBackWithTheSameContent() throws Exception {
		Model model = new Model("round trip");
		Element activity = create(model, "ACTIVITY", 100, 100, 300, 200, "work");
		Element role = create(model, "ROLE", 150, 150, 80, 40, "clerk");
		Element entity = create(model, "ENTITY", 600, 100, 100, 50, "form");
		process(model, new CreateBasicRelationMessage("STANDARDRELATION", activity, entity, 300, 100, 0, 25,
				new ArrayList<Number>()));
		process(model, model.getMessageFactory().createCreateDividerMessage(Arrays.asList(50d, 400d, 800d, 400d),
				model, 0));
		// The snapshot comes before the two hides, so it records both elements as shown, while the
		// hides add hide steps that must survive the round trip.
		process(model, new MakeSnapshotMessage("all shown"));
		process(model, new HideElementMessage(entity));
		process(model, new HideElementMessage(role));

		byte[] som = SOMTestSupport.write(model);
		Model read = SOMTestSupport.read(som).getModel();

		assertEquals(content(model), content(read));
		// One entry means exactly one element is named form; it must be hidden after reading.
		assertEquals("[true]", hidden(read, "form"));
		assertEquals("[true]", hidden(read, "clerk"));
		assertEquals(Arrays.asList("all shown"), read.getAllSnapshotsSorted());
		// the hide steps work again: the role's step shows the role
		read.makeShowStep(element(read, "clerk").getHidingHidestep());
		assertEquals("[false]", hidden(read, "clerk"));
		assertEquals("[true]", hidden(read, "form"));
		// the snapshot still shows the element that was hidden after it
		read.restoreSnapshot("all shown");
		assertEquals("[false]", hidden(read, "form"));
	}

	@Test
	public void snapshotKeepsThePlaceOfAMouseholeText() throws Exception {
		Model model = new Model("mousehole text");
		Element entity = create(model, "ENTITY", 100, 100, 200, 100, "form");
		process(model, model.getMessageFactory().createCreateVaguenessMouseholeMessage(entity, "maybe"));
		// The text is moved only after the snapshot, so restoring it in the read model must bring
		// back the position at snapshot time.
		process(model, new MakeSnapshotMessage("before"));
		String before = vaguenessText(model).getPosition().toString();
		vaguenessText(model).setPosition(500, 400);

		Model read = SOMTestSupport.read(SOMTestSupport.write(model)).getModel();
		read.restoreSnapshot("before");
		assertEquals(before, vaguenessText(read).getPosition().toString());
	}

	/**
	 * Returns the display element of the VAGUENESS specification of the first mousehole found, and
	 * fails the test if there is none.
	 */
	private static Element vaguenessText(Model aModel) {
		for (Element e : aModel.getAllElements()) {
			if (ElementTypes.isVaguenessMousehole(e)) {
				return e.getSpecification("VAGUENESS").getDisplay();
			}
		}
		throw new AssertionError("no mousehole");
	}

	/** Names by type, the relations' ends, the hide steps and the dividers' segments. */
	private static String content(Model aModel) {
		TreeMap<String, List<String>> content = new TreeMap<String, List<String>>();
		for (Element e : aModel.getAllElements()) {
			if (ElementTypes.isBasicElement(e)) {
				// Coordinates are cast to int, so fractional parts are dropped and, for example,
				// 100.4 and 100.0 both read 100.
				put(content, e.getType(), e.getName().getValue() + " in " + name(e.getParent())
						+ " at " + (int) e.getX() + "," + (int) e.getY() + " hidden " + e.isHidden()
						+ " steps " + e.getHidestepList().getHidesteps().size());
			}
		}
		for (Relation r : aModel.getAllRelations()) {
			// A relation is named by the parents of its two anchor points, the elements it
			// connects.
			put(content, r.getType(), name(r.getAnchorPoint1().getParent()) + " -> " + name(r.getAnchorPoint2().getParent()));
		}
		for (Divider d : aModel.getDividerList()) {
			for (DividerSegment s : d.getDividerSegments()) {
				put(content, "DIVIDER", (int) s.getX1() + "," + (int) s.getY1() + " - " + (int) s.getX2() + "," + (int) s.getY2());
			}
		}
		put(content, "SNAPSHOTS", aModel.getAllSnapshotsSorted().toString());
		// The hide steps of the canvas connector are counted as well.
		put(content, "STEPS", String.valueOf(aModel.getCanvasConnector().getHidestepList().getHidesteps().size()));
		return content.toString();
	}

	private static void put(TreeMap<String, List<String>> content, String key, String value) {
		if (!content.containsKey(key)) {
			content.put(key, new ArrayList<String>());
		}
		content.get(key).add(value);
		// Sorting after each add keeps every list ordered, so equal models give equal strings
		// whatever order they are read in.
		java.util.Collections.sort(content.get(key));
	}

	private static String name(Element e) {
		// An element without a name is shown by its type.
		return e.hasName() ? e.getName().getValue() : e.getType();
	}

	private static Element element(Model aModel, String aName) {
		for (Element e : aModel.getAllElements()) {
			if (ElementTypes.isBasicElement(e) && aName.equals(e.getName().getValue())) {
				return e;
			}
		}
		throw new AssertionError("no " + aName);
	}

	/**
	 * Collects the hidden flag of every basic element with that name, so a missing or duplicated
	 * element changes the result.
	 */
	private static String hidden(Model aModel, String aName) {
		List<Boolean> hidden = new ArrayList<Boolean>();
		for (Element e : aModel.getAllElements()) {
			if (ElementTypes.isBasicElement(e) && aName.equals(e.getName().getValue())) {
				hidden.add(e.isHidden());
			}
		}
		return hidden.toString();
	}
}
