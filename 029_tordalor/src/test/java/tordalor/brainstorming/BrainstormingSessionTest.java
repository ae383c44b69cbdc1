package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingPromptException;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.controller.message.IElementCreationMessage;
import seeme.commons.geo.DoubleDimension2D;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.canvas.DefaultSeeMeBrainstormingCardPositionSearchStrategy;
import tordalor.brainstorming.controller.BrainTableController;
import tordalor.brainstorming.ctx.BrainstormingReloadedContext;
import tordalor.brainstorming.impl.SeeMeBrainstormingCard;
import tordalor.brainstorming.impl.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.impl.SeeMeBrainstormingService;
import tordalor.brainstorming.impl.SeeMeCardTypeDescription;
import tordalor.brainstorming.impl.SeeMeCardTypeDescriptionFactory;

/**
 * A brainstorming session on the canvas, through the plug-in's own context: a brain table drawn on
 * the canvas takes arriving cards into its free cells as card elements and puts the rest on its
 * card stack.
 */
public class BrainstormingSessionTest
{
	private static SeeMeBrainstormingService service;

	private Model model;
	private SeeMeModel seeMeModel;

	@BeforeClass
	public static void createContexts()
	{
		SeeMeContextFactory.createAndRegister(BrainstormingSessionTest.class.getClassLoader(),
				"tordalor/brainstorming/test-editor-context.xml");
		// as the plug-in manager does from the plug-in's details
		SeeMeResourceGrabber.registerResources(BrainstormingReloaded.class, "/",
				ResourceBundle.getBundle("tordalor.brainstorming.brainstorming"));
		GenericContextFactory.createAndRegister(BrainstormingReloaded.class,
				new String[] { "META-INF/spring/plugins.BrainstormingReloaded-context.xml" },
				BrainstormingReloadedContext.class);
		service = (SeeMeBrainstormingService) GenericContextFactory.getContext(BrainstormingReloadedContext.class)
				.getBrainstormingService();
	}

	@AfterClass
	public static void shutdownContexts()
	{
		GenericContextFactory.shutdown(BrainstormingReloaded.class);
		SeeMeContextFactory.shutdown();
		SeeMeResourceGrabber.unregisterResources(BrainstormingReloaded.class);
	}

	@Before
	public void openModel()
	{
		model = new Model("test");
		// the recorder of the tape needs the editor's view; this one is not listening
		new MessageRecorder(model, new RecordedMessages());
		seeMeModel = new SeeMeModel();
		seeMeModel.setModel(model);
		((TestProjectManager) SeeMeContextFactory.getContext().getSeeMeProjectManager()).open(seeMeModel);
	}

	private ISeeMeBrainstormingTopic createCanvasTopic(Rectangle2D bounds) throws Exception
	{
		List<SeeMeBrainstormingPrompt> prompts = Collections.singletonList(service.createPrompt("p1", "What to eat?"));
		return service.createTopic(seeMeModel, UUID.randomUUID().toString(), "Lunch",
				IBrainstormingTopic.TopicState.ACTIVE, new ArrayList<>(prompts), new ArrayList<SeeMeBrainstormingCard>(),
				bounds, null, null, "ACTIVITY");
	}

	private SeeMeBrainstormingCard card(ISeeMeBrainstormingTopic aTopic, String aText) throws Exception
	{
		return service.addCard(aTopic.getId(), "ACTIVITY", aText, "client");
	}

	private static List<Rectangle2D> boundsOf(List<Element> elements)
	{
		List<Rectangle2D> result = new ArrayList<Rectangle2D>();
		for (Element e : elements)
		{
			result.add(e.getBounds());
		}
		return result;
	}

	private List<Element> activities()
	{
		List<Element> result = new ArrayList<Element>();
		for (Element e : model.getAllElements())
		{
			if (ElementTypes.isActivity(e))
			{
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Three columns and two rows of cells, the cell in the lower right corner holding the card
	 * stack: five cards become card elements in the card area, the sixth goes onto the stack.
	 */
	@Test
	public void cardsFillFreeCellsThenTheStack() throws Exception
	{
		ISeeMeBrainstormingTopic topic = createCanvasTopic(new Rectangle2D.Double(100, 100, 632, 341));
		BrainTableController table = (BrainTableController) service.getBrainTableController(topic);
		Rectangle2D cardArea = table.getBrainTableLayout().getCardAreaBounds();
		assertEquals(new Rectangle2D.Double(101, 220, 630, 220), cardArea);

		for (int i = 1; i <= 5; i++)
		{
			SeeMeBrainstormingCard card = card(topic, "Idea " + i);
			assertNotNull("card " + i + " has an element: " + boundsOf(activities()), card.getElementId());
		}
		List<Element> cards = activities();
		assertEquals(5, cards.size());
		for (Element e : cards)
		{
			assertTrue(e.getBounds() + " in the card area", cardArea.contains(e.getBounds()));
		}
		ICardStackAreaController cardStack = (ICardStackAreaController) table.getCardAreaController();
		assertTrue(cardStack.getCardStack().isEmpty());

		SeeMeBrainstormingCard sixth = card(topic, "Idea 6");
		assertNull(sixth.getElementId());
		assertEquals(5, activities().size());
		assertEquals(Collections.singletonList(sixth), new ArrayList<ISeeMeBrainstormingCard>(cardStack.getCardStack()));
	}

	/**
	 * An activity drawn into the card area is no card: when the table shrinks past it, it stays
	 * visible and the cards of the table are still handled.
	 */
	@Test
	public void drawnActivityStaysVisibleWhenTheTableShrinks() throws Exception
	{
		ISeeMeBrainstormingTopic topic = createCanvasTopic(new Rectangle2D.Double(100, 100, 632, 341));
		BrainTableController table = (BrainTableController) service.getBrainTableController(topic);
		IElementCreationMessage create = new CreateBasicElementMessage("ACTIVITY", 600, 300);
		model.getMessageController().process(create);
		Element drawn = create.getCreatedElement();
		drawn.setWidth(100);
		drawn.setHeight(50);

		table.setBrainTableBounds(new Rectangle2D.Double(100, 100, 300, 341));

		assertTrue(drawn.isVisible());
	}

	/**
	 * A brain table needs an element that can carry one; nothing is registered for a refused one.
	 */
	@Test
	public void noBrainTableWithoutValidElement() throws Exception
	{
		int topics = service.getAllTopics().size();
		try
		{
			service.createBrainTableOnElement(null);
			fail("no element");
		}
		catch (InvalidBrainstormingTopicTargetElementException expected)
		{
			assertEquals(topics, service.getAllTopics().size());
		}
	}

	/**
	 * An element carries at most one brain table.
	 */
	@Test
	public void secondBrainTableOnElementIsRefused() throws Exception
	{
		IElementCreationMessage create = new CreateBasicElementMessage("ROLE", 100, 100);
		model.getMessageController().process(create);
		Element role = create.getCreatedElement();
		role.setWidth(450);
		role.setHeight(300);
		ISeeMeBrainstormingTopic topic = service.createTopic(seeMeModel, "onRole", "Roles", IBrainstormingTopic.TopicState.ACTIVE,
				null, null, null, role, null, "ACTIVITY");
		assertEquals(role.getUUID(), topic.getTargetElementId());
		try
		{
			service.createTopic(seeMeModel, "again", "Again", IBrainstormingTopic.TopicState.ACTIVE, null, null, null, role,
					null, "ACTIVITY");
			fail("second table on the same element");
		}
		catch (BrainstormingTopicAlreadyExistsException expected)
		{
			assertEquals("Roles", service.getTopic("onRole").getName());
		}
	}

	/**
	 * A topic read back onto its element places its stored cards there: a card that lay on the
	 * stack has no element yet and gets one in a free cell of the element; new cards still arrive.
	 */
	@Test
	public void reopenedElementTablePlacesStoredCards() throws Exception
	{
		IElementCreationMessage create = new CreateBasicElementMessage("ROLE", 100, 100);
		model.getMessageController().process(create);
		Element role = create.getCreatedElement();
		role.setWidth(450);
		role.setHeight(300);
		SeeMeBrainstormingCard stored = service.createCard("c1", "ACTIVITY", "anna", "Curry", new Date(), null);
		ISeeMeBrainstormingTopic topic = service.createTopic(seeMeModel, "reopened", "Lunch", IBrainstormingTopic.TopicState.ACTIVE,
				null, new ArrayList<>(Collections.singletonList(stored)), null, role, null, "ACTIVITY");
		assertTrue(role.getBounds().contains(((Element) model.getIdentifiable(stored.getElementId())).getBounds()));
		assertNotNull(card(topic, "Noodles").getElementId());
	}

	/**
	 * A topic saved with its model and opened again keeps its card types and its default card type.
	 */
	@Test
	public void reopenedTopicKeepsItsCardTypes() throws Exception
	{
		List<SeeMeCardTypeDescription> types = new ArrayList<SeeMeCardTypeDescription>();
		types.add(SeeMeCardTypeDescriptionFactory.createCardTypeDescription("ENTITY"));
		types.add(SeeMeCardTypeDescriptionFactory.createCardTypeDescription("ROLE"));
		service.createTopic(seeMeModel, "typed", "Lunch", IBrainstormingTopic.TopicState.ACTIVE, null, null,
				new Rectangle2D.Double(0, 0, 632, 341), null, types, "ROLE");

		service.prepareModelSave(seeMeModel);
		service.modelClosed(seeMeModel);
		service.modelOpened(seeMeModel);

		List<String> typeIds = new ArrayList<String>();
		for (SeeMeCardTypeDescription type : service.getTopic("typed").getSupportedCardTypes())
		{
			typeIds.add(type.getTypeId());
		}
		assertEquals(Arrays.asList("ENTITY", "ROLE"), typeIds);
		assertEquals("ROLE", service.getTopic("typed").getDefaultCardTypeId());
	}

	/**
	 * Prompts are edited and removed through the service by their id alone.
	 */
	@Test
	public void promptsAreEditedAndRemovedById() throws Exception
	{
		ISeeMeBrainstormingTopic topic = createCanvasTopic(new Rectangle2D.Double(0, 0, 632, 341));
		String promptId = service.addPrompt(topic.getId(), "Where to go?").getId();
		service.editPrompt(promptId, "Where to eat?");
		assertEquals("Where to eat?", service.getTopic(topic.getId()).getPrompts().get(1).getText());
		service.removePrompt(promptId);
		assertEquals(1, service.getTopic(topic.getId()).getPrompts().size());
		try
		{
			service.removePrompt(promptId);
			fail("prompt is gone");
		}
		catch (UnknownBrainstormingPromptException expected)
		{
			// nothing else changes
			assertEquals(1, service.getTopic(topic.getId()).getPrompts().size());
		}
	}

	/**
	 * A new card goes into the first free cell from the top left, next to the cards already lying
	 * there; an area without room gives none.
	 */
	@Test
	public void nextCardCellIsBesideTheCardsThere()
	{
		IElementCreationMessage create = new CreateBasicElementMessage("ACTIVITY", 0, 0);
		model.getMessageController().process(create);
		Element card = create.getCreatedElement();
		card.setPosition(10, 10);
		card.setWidth(200);
		card.setHeight(100);
		Dimension2D cell = new DoubleDimension2D(210, 110);

		Point2D next = DefaultSeeMeBrainstormingCardPositionSearchStrategy
				.createCanvasPlaceFinder(new Rectangle2D.Double(10, 10, 630, 110), model).getNextCardPosition(cell);
		assertEquals(new Point2D.Double(220, 10), next);

		assertNull(DefaultSeeMeBrainstormingCardPositionSearchStrategy
				.createCanvasPlaceFinder(new Rectangle2D.Double(10, 10, 400, 110), model).getNextCardPosition(cell));
	}

	/**
	 * The table bounds that fit a card area give that card area back; only the header takes the
	 * mouse.
	 */
	@Test
	public void layoutFitsTableAroundCardArea()
	{
		IBrainTableLayout layout = GenericContextFactory.getContext(BrainstormingReloadedContext.class)
				.getBean("brainTableLayoutFactory", IBrainTableLayoutFactory.class).createBrainTableLayout();
		Rectangle2D cardArea = new Rectangle2D.Double(50, 80, 420, 220);
		layout.setBrainTableBounds(layout.calculateBrainTableBoundsFromCardSpaceBounds(cardArea));
		assertEquals(cardArea, layout.getCardAreaBounds());
		assertTrue(layout.isHeaderHit(new Point2D.Double(60, layout.getBrainTableBounds().getY() + 5)));
		assertFalse(layout.isHeaderHit(new Point2D.Double(60, 100)));
	}
}
