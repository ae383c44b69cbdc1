/*
 * Serves a JSON HTTP endpoint for brainstorming clients, backed by a client service obtained once
 * in init and shared by all requests. Each request sets no-cache headers and is then dispatched on
 * its trimmed "action" parameter. "list-topics" picks a session and writes its topics and prompts,
 * and "create-card" adds a card and writes its id or an error marker. When a facilitator plug-in
 * is available, the prompt lists it returns replace each topic's own prompts and add per-client
 * seen prompts.
 */
package tordalor.brainstorming.servlet;

import de.privinia.brainstorming.BrainstormingCardException;
import de.privinia.brainstorming.BrainstormingTopicException;
import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.brainstorming.ctx.BrainstormingReloadedWebClientContext;
import tordalor.brainstorming.proxy.IBrainstormingFacilitatorProxy;

public class SeeMeBrainstormingServlet extends HttpServlet
{
   private static final Logger LOGGER = Logger.getLogger(SeeMeBrainstormingServlet.class);
   /**
    * Holds the same "state" key as KEY_STATE, used inside each topic object rather than in the
    * create-card result.
    */
   private final static String KEY_TOPIC_STATE = "state";
   private static final String REQ_TOPIC_ID = "topic-id";
   private static final String REQ_CARD_TYPE = "card-type";
   private static final String REQ_TEXT = "text";
   private static final String REQ_SESSION_ID = "session-id";
   private static final String REQ_CLIENT_ID = "client-id";
   public static final String SEEME_MESSAGE_ID = "seeme-message-id";
   private static final String KEY_SESSION_ID = "sessionId";
   private static final String KEY_TOPICS = "topics";
   private static final String KEY_TOPIC_ID = "id";
   private static final String KEY_TOPIC_NAME = "name";
   private static final String KEY_TOPIC_PROMPTS = "prompts";
   private static final String KEY_PROMPT_ID = "id";
   private static final String KEY_PROMPT_TEXT = "text";
   private static final String ACTION_CREATE_CARD = "create-card";
   private static final String ACTION_LIST_TOPICS = "list-topics";
   private static final String KEY_STATE = "state";
   private static final String KEY_TOPIC_SEEN_PROMPTS = "seenPrompts";

   /**
    * Assigned only in init, so every request depends on init having run; the context returned for
    * that class must be a BrainstormingReloadedWebClientContext or the cast fails.
    */
   private IBrainstormingClientService brainstormingService;

   @Override
   public void init(ServletConfig config) throws ServletException
   {
      brainstormingService = ((BrainstormingReloadedWebClientContext) GenericContextFactory
            .getContext(BrainstormingReloadedWebClientContext.class)).getBrainstormingService();
   }

   @Override
   protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
   {

      // trimToNull turns a missing, empty or blank action into null, which matches neither action
      // constant and falls through to the error response.
      String action = req.getParameter("action");
      action = StringUtils.trimToNull(action);

      // Headers are set before dispatch so they apply to every branch, including the error
      // response.
      prepareResponseHeader(resp);

      if (ACTION_LIST_TOPICS.equals(action))
      {
         actionListTopics(req, resp);
      }
      else if (ACTION_CREATE_CARD.equals(action))
      {
         actionCreateCard(req, resp);
      }
      else
      {
         createErrorResponse(resp);
      }
   }

   protected void createErrorResponse(HttpServletResponse resp) throws IOException
   {

      PrintWriter writer = resp.getWriter();
      // The body is written before the status is set to 400.
      writer.println("Versuchs mal mit Gemütlichkeit: oder ?action={my-news|topics|send-message|post-message}");

      resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
   }

   protected void prepareResponseHeader(HttpServletResponse resp)
   {

      resp.setCharacterEncoding("utf8");
      resp.addHeader("Pragma", "no-cache");
      resp.addHeader("Cache-Control", "no-cache");
      resp.addHeader("Cache-Control", "no-store");
      resp.addHeader("Cache-Control", "must-revalidate");
      resp.addHeader("Expires", "Mon, 8 Aug 2006 10:00:00 GMT");
   }

   private void actionListTopics(HttpServletRequest req, HttpServletResponse response) throws ServletException,
         IOException
   {

      List<? extends IBrainstormingSession> allSessions = brainstormingService.getSessions();
      // With no sessions the method returns without writing anything, so the client gets an empty
      // body rather than JSON.
      if (CollectionUtils.isEmpty(allSessions)) return;

      LinkedList<IBrainstormingSession> sessions = new LinkedList<IBrainstormingSession>();
      for (IBrainstormingSession s : allSessions)
      {
         sessions.add(s);
      }

      String sessionId = req.getParameter(REQ_SESSION_ID);
      sessionId = StringUtils.trimToNull(sessionId);

      IBrainstormingSession session = null;

      if (sessionId != null)
      {
         try
         {
            session = brainstormingService.getSession(sessionId);
         }
         catch (UnknownBrainstormingSessionException e)
         {
            // An unknown id is treated as if no id was given, so the request falls back to the
            // session-count rule below.
            sessionId = null;
         }
      }

      if (sessionId == null)
      {
         // Example: with three sessions and no usable id, "[]" is written and session stays null;
         // with exactly one session, that session is serialized instead.
         if (sessions.size() != 1)
         {
            serializeSessions(req, response, sessions);
         }
         else
         {
            session = sessions.get(0);
         }
      }
      else
      {
         try
         {
            // The id already resolved above, so this second lookup normally succeeds; if it
            // throws, the failure is only logged at debug level and nothing is written.
            session = brainstormingService.getSession(sessionId);
         }
         catch (UnknownBrainstormingSessionException e)
         {
            LOGGER.debug("Fehler beim Holen der Session mit id '" + sessionId + "'", e);
         }
      }

      if (session != null)
      {
         serializeSession(req, response, session);
      }
   }

   private void serializeSession(HttpServletRequest req, HttpServletResponse response, IBrainstormingSession session)
         throws IOException
   {
      JSONObject sessionJSON = new JSONObject();
      JSONArray topicsJSON = new JSONArray();
      // May be null when the parameter is absent; it is passed as-is to the seen-prompts query.
      String clientId = req.getParameter(REQ_CLIENT_ID);

      IBrainstormingFacilitatorProxy facilitatorProxy = null;
      IPlugInManager plugInManager = SeeMeContextFactory.getContext().getPlugInManager();
      try
      {
         facilitatorProxy = (IBrainstormingFacilitatorProxy) plugInManager
               .getPlugInProxy(IBrainstormingFacilitatorProxy.class);
      }
      catch (PlugInException e)
      {
         // do nothing
      }

      for (IBrainstormingTopic topic : session.getTopics())
      {
         JSONObject topicJSON = new JSONObject();
         JSONArray promptsJSON = new JSONArray();
         List<? extends IBrainstormingPrompt> prompts = topic.getPrompts();

         if (facilitatorProxy != null)
         {
            // With the proxy present, the topic's own prompt list is discarded and replaced by the
            // proxy's distributable prompts for this topic id.
            prompts = facilitatorProxy.getDistributablePrompts(topic.getId());
         }

         for (IBrainstormingPrompt prompt : prompts)
         {
            JSONObject promptJSON = new JSONObject();
            promptJSON.put(KEY_PROMPT_ID, prompt.getId());
            promptJSON.put(KEY_PROMPT_TEXT, prompt.getText());
            promptsJSON.add(promptJSON);
         }

         if (facilitatorProxy != null)
         {
            JSONArray seenJSON = new JSONArray();
            // Seen prompts are looked up per client id and topic id, with null passed as the first
            // argument.
            List<? extends IBrainstormingPrompt> seenPrompts = facilitatorProxy.getPromptsSeenByParticipant(null,
                  clientId, topic.getId());

            for (IBrainstormingPrompt prompt : seenPrompts)
            {
               JSONObject promptJSON = new JSONObject();
               promptJSON.put(KEY_PROMPT_ID, prompt.getId());
               promptJSON.put(KEY_PROMPT_TEXT, prompt.getText());
               seenJSON.add(promptJSON);
            }

            topicJSON.put(KEY_TOPIC_SEEN_PROMPTS, seenJSON);
         }

         topicJSON.put(KEY_TOPIC_ID, topic.getId());
         topicJSON.put(KEY_TOPIC_NAME, topic.getName());
         topicJSON.put(KEY_TOPIC_PROMPTS, promptsJSON);
         // getState() must not return null, or toString() throws and the response is left
         // incomplete.
         topicJSON.put(KEY_TOPIC_STATE, topic.getState().toString());
         topicsJSON.add(topicJSON);
      }

      // Resulting shape: {"sessionId":…,
      // "topics":[{"id","name","prompts":[{"id","text"}],"state","seenPrompts"?}]}.
      sessionJSON.put(KEY_SESSION_ID, session.getId());
      sessionJSON.put(KEY_TOPICS, topicsJSON);

      response.getWriter().append(sessionJSON.toJSONString());
   }

   @SuppressWarnings("unchecked")
   private void serializeSessions(HttpServletRequest req, HttpServletResponse response,
         List<? extends IBrainstormingSession> sessions) throws IOException
   {

      // The array receives no elements, so this always writes "[]" whatever the sessions list
      // contains.
      JSONArray ja = new JSONArray();

      response.getWriter().append(ja.toJSONString());
   }

   private void actionCreateCard(HttpServletRequest request, HttpServletResponse resp) throws ServletException,
         IOException
   {

      // Parameters are read untrimmed and may be null; validating them is left to addCard.
      String text = request.getParameter(REQ_TEXT);
      String clientId = request.getParameter(REQ_CLIENT_ID);
      String type = request.getParameter(REQ_CARD_TYPE);
      String topicId = request.getParameter(REQ_TOPIC_ID);

      JSONObject result = new JSONObject();

      try
      {
         IBrainstormingCard card = brainstormingService.addCard(topicId, type, text, clientId);
         // On success the "state" key carries the new card's id rather than a status word, so
         // clients tell success from failure by the value not being "error".
         result.put(KEY_STATE, card.getId());
      }
      catch (BrainstormingTopicException e)
      {
         result.put(KEY_STATE, "error");
      }
      catch (BrainstormingCardException e)
      {
         result.put(KEY_STATE, "error");
      }
      catch (Exception e)
      {
         // Any other exception, including runtime ones from addCard or card.getId(), also yields
         // "error", so the JSON is always written and no exception propagates from the card call.
         result.put(KEY_STATE, "error");
      }

      resp.getWriter().append(result.toJSONString());
   }
}
