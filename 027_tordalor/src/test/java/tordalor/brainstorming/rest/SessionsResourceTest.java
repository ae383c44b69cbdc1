/*
 * Builds a stub brainstorming service and registers it through a connector in the editor context,
 * then starts the web client's own context on top. The stub accepts cards only for topic "t1" and
 * records each one in the static CARDS list, which is cleared before every test. Tests call
 * SessionsResource directly rather than over HTTP. The post helper demands status 200 even when an
 * entry is rejected, since success or failure is read from the "state" field of the JSON body.
 * Contexts are created once per class and shut down in the reverse order.
 */
package tordalor.brainstorming.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingCardComment;
import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingClientServiceConnector;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.BrainstormingReloadedWebClient;

import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ctx.BrainstormingReloadedWebClientContext;

/**
 * A participant's entry sent to the REST resource becomes a card of the topic, in the brainstorming
 * service of the connector that the editor registered; broken entries are answered with an error.
 */
public class SessionsResourceTest
{
	/** cards that reached the service: topic, type, text, participant */
	private static final List<String[]> CARDS = new ArrayList<String[]>();

	/**
	 * The service side of the editor: knows one topic "t1" and no session.
	 */
	private static final IBrainstormingClientService SERVICE = new IBrainstormingClientService()
	{
		// There is no session, and getSession throws for any id, so every session lookup through
		// the resource fails.
		public List<? extends IBrainstormingSession> getSessions() { return Collections.emptyList(); }

		public IBrainstormingSession getSession(String id) throws UnknownBrainstormingSessionException
		{
			throw new UnknownBrainstormingSessionException("no session " + id);
		}

		public IBrainstormingTopic getTopic(String topicId) throws UnknownBrainstormingTopicException
		{
			// No topic can be fetched; only addCard knows "t1".
			throw new UnknownBrainstormingTopicException();
		}

		public IBrainstormingCard addCard(final String topicId, final String type, final String text, final String participant)
				throws UnknownBrainstormingTopicException
		{
			// Any other topic is rejected before anything is recorded, so CARDS stays empty for
			// "t2".
			if (!"t1".equals(topicId))
			{
				throw new UnknownBrainstormingTopicException();
			}
			// Recorded in the order topic, type, text, participant, which is what
			// entryBecomesCardOfTopic compares against.
			CARDS.add(new String[] { topicId, type, text, participant });
			return new IBrainstormingCard()
			{
				// Taken from the size of CARDS when getId is called: after clearCards and one add
				// the size is 1, giving "card-1".
				public String getId() { return "card-" + CARDS.size(); }
				public String getText() { return text; }
				public String getCreator() { return participant; }
				public String getCardType() { return type; }
				public Date getCreateDate() { return new Date(); }
				public IBrainstormingTopic getTopic() { return null; }
				public List<? extends IBrainstormingCardComment> getComments() { return Collections.emptyList(); }
			};
		}

		// Comments are not used by these tests: adding one returns null and setting one does
		// nothing.
		public IBrainstormingCardComment addCardComment(String cardId, String text, String commentor) { return null; }

		public void setCardComment(String commentId, String text, String commentor) { }
	};

	@BeforeClass
	public static void createContexts()
	{
		// The editor context must exist first, because the next line registers the connector with
		// its service manager.
		SeeMeContextFactory.createAndRegister(SessionsResourceTest.class.getClassLoader(),
				"tordalor/brainstorming/rest/test-editor-context.xml");
		// The connector only hands out SERVICE, so the resource's cards end up in CARDS.
		SeeMeContextFactory.getContext().getServiceManager().registerService(IBrainstormingClientServiceConnector.SERVICE_NAME,
				new IBrainstormingClientServiceConnector()
				{
					public String getId() { return "test"; }
					public String getName() { return "test"; }
					public String getDescription() { return "the editor's service"; }
					public IBrainstormingClientService getBrainstormingClientService() { return SERVICE; }
				}, null);
		// Created last, on top of the editor context that already holds the connector.
		GenericContextFactory.createAndRegister(BrainstormingReloadedWebClient.class,
				new String[] { "META-INF/spring/plugins.BrainstormingReloadedWebClient-context.xml" },
				BrainstormingReloadedWebClientContext.class);
	}

	@AfterClass
	public static void shutdownContexts()
	{
		// Shut down in the reverse order of creation, the web client's context before the editor
		// context.
		GenericContextFactory.shutdown(BrainstormingReloadedWebClient.class);
		SeeMeContextFactory.shutdown();
	}

	@Before
	public void clearCards()
	{
		// Keeps card ids and emptiness checks independent of the order the tests run in.
		CARDS.clear();
	}

	private static JSONObject post(String aTopicId, String aJson)
	{
		Response response = new SessionsResource().addCardToTopic(aTopicId, aJson);
		assertEquals(200, response.getStatus());
		// The entity is expected to be JSON text. A body that is no JSON object fails here with a
		// cast error, not with a failed assertion.
		return (JSONObject) JSONValue.parse((String) response.getEntity());
	}

	@Test
	public void entryBecomesCardOfTopic()
	{
		// The resource reads the fields "text", "participant-id" and "card-type" from the entry.
		JSONObject result = post("t1", "{\"text\":\"Pizza\",\"participant-id\":\"anna\",\"card-type\":\"ACTIVITY\"}");
		assertEquals("ok", result.get("state"));
		assertEquals("card-1", result.get("id"));
		assertEquals(1, CARDS.size());
		assertEquals("[t1, ACTIVITY, Pizza, anna]", Arrays.toString(CARDS.get(0)));
	}

	@Test
	public void entryForUnknownTopicIsAnError()
	{
		assertEquals("error", post("t2", "{\"text\":\"Soup\",\"participant-id\":\"ben\",\"card-type\":\"ACTIVITY\"}").get("state"));
		assertTrue(CARDS.isEmpty());
	}

	@Test
	public void entryThatIsNoJsonIsAnError()
	{
		// A form-encoded body is not JSON, so it is answered with state "error" and no card is
		// added.
		assertEquals("error", post("t1", "text=Soup").get("state"));
		assertTrue(CARDS.isEmpty());
	}

	@Test
	public void unknownSessionIsNotFound()
	{
		// The lookup of "nope" fails in the stub, and the resource answers 404, not 200 with an
		// error body.
		assertEquals(404, new SessionsResource().getTopics(null, "nope", "anna").getStatus());
	}

	/**
	 * The participants' form, as the plug-in serves it from "web/", loads the YUI seed before the
	 * resolver script that creates its YUI instance.
	 */
	@Test
	public void formLoadsYuiSeedBeforeResolver() throws IOException
	{
		// Read through the plug-in's class loader, the same way the plug-in finds its "web/"
		// files.
		String page = IOUtils.toString(BrainstormingReloadedWebClient.class.getClassLoader().getResource("web/index.html"),
				StandardCharsets.UTF_8);
		int seed = page.indexOf("src=\"/yui3/yui/yui-min.js\"");
		// Fails if the seed is missing (−1) or comes after the resolver. If the resolver is
		// missing, its index is −1 and no seed index can be smaller.
		assertTrue(seed >= 0 && seed < page.indexOf("src=\"/yui3/resolver.js\""));
	}
}
