/*
 * Serves brainstorming sessions as JSON over REST: it lists sessions, returns one session with its
 * topics using conditional-GET caching, adds cards, sets or creates a card's comment, and passes
 * prompt and participant updates on to the facilitator plug-in adapter. The brainstorming service
 * and the adapter are taken from the shared web-client context when an instance is built. Nearly
 * every adapter call sits behind isStarted(), so the endpoints keep working while the plug-in is
 * not running. Session serialization and If-Modified-Since parsing are left to RESTUtils, and one
 * JSONParser per instance is reused by the write handlers.
 */
package tordalor.brainstorming.rest;

import de.privinia.brainstorming.IBrainstormingCard;
import de.privinia.brainstorming.IBrainstormingCardComment;
import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.UnknownBrainstormingCardCommentException;
import de.privinia.brainstorming.UnknownBrainstormingCardException;
import de.privinia.brainstorming.UnknownBrainstormingSessionException;
import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.util.Date;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import plugins.IBrainstormingFacilitatorPlugInAdapter;

import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ctx.BrainstormingReloadedWebClientContext;
import tordalor.brainstorming.rest.util.RESTUtils;

/**
 * REST-Webservice fuer die Verwaltung von Brainstorming-Sessions.
 *
 */
@Path("sessions")
@Produces(MediaType.APPLICATION_JSON)
public class SessionsResource {

    private static final Logger LOGGER = Logger.getLogger(SessionsResource.class);

	/**
	 * Both collaborators are looked up once per resource instance through the context factory, so
	 * they reflect whatever the context holds at construction time.
	 */
	private IBrainstormingClientService brainstormingService = ((BrainstormingReloadedWebClientContext) GenericContextFactory.getContext(BrainstormingReloadedWebClientContext.class)).getBrainstormingService();
	private IBrainstormingFacilitatorPlugInAdapter facilitatorPlugInAdapter = ((BrainstormingReloadedWebClientContext) GenericContextFactory.getContext(BrainstormingReloadedWebClientContext.class)).getFacilitatorPlugInAdapter();

    private JSONParser parser = new JSONParser();

    /**
     * Liefert JSON-Array mit allen Sessions (Session-Name, -ID und ob moderiert).
     */
    @GET
    public Response listSessions(@QueryParam("participant-id") String participantId) {
        BrainstormingReloadedWebClientContext context = (BrainstormingReloadedWebClientContext) GenericContextFactory.getContext(BrainstormingReloadedWebClientContext.class);
        IBrainstormingClientService service = context.getBrainstormingService();
        // This method fetches the service from the context again instead of using the field above;
        // the result is the same kind of service list.
        List<? extends IBrainstormingSession> sessions = service.getSessions();
        JSONArray sa = new JSONArray();
        for (IBrainstormingSession session : sessions) {
            JSONObject so = new JSONObject();
            so.put("id", session.getId());
            so.put("name", session.getName());
            // The "facilitated" key is only present while the plug-in runs and is never written as
            // false, so clients must treat a missing key as unfacilitated, e.g.
            // {"id":"s1","name":"Ideas"}.
            if(facilitatorPlugInAdapter.isStarted()) {
                so.put("facilitated", true);
            }
            sa.add(so);
        }
        return Response.ok(sa.toJSONString()).build();
    }

    /**
     * Liefert die gegebene Session mit ihren Topics.
     */
    @GET
    @Path("{session-id}")
    public Response getTopics(@Context HttpHeaders headers, @PathParam("session-id") String sessionId, @QueryParam("participant-id") String clientId) {
        // An unknown session id ends the request with a bare 404 before any caching headers are
        // computed.
        IBrainstormingSession session = null;
		try {
			session = brainstormingService.getSession(sessionId);
		} catch (UnknownBrainstormingSessionException e) {
			Response.ResponseBuilder responseBuilder = Response.status(Response.Status.NOT_FOUND);
			return (responseBuilder.build());
		}

    	// The effective change date is the later of the session's own date and the facilitator's
    	// per-participant date, so a change in facilitator state alone still invalidates the
    	// client's cached copy.
    	Date lastChangeDate = getLastSessionTopicsChangeDate(session);
        try {
            if (facilitatorPlugInAdapter.isStarted()) {
                Date date = facilitatorPlugInAdapter.getLastSessionChangeDate(sessionId, clientId);
                if(date.after(lastChangeDate)) {
                    lastChangeDate = date;
                }
            }
        } catch (IllegalStateException e) {
        }

        Date lastModifiedSince = RESTUtils.getLastModifiedSince(headers);
        // A missing or unparsable If-Modified-Since header counts as modified, so such clients
        // always get the full body.
        boolean modified = RESTUtils.isModifiedSince(lastModifiedSince, lastChangeDate);
    	
        // No-cache, must-revalidate and max-age 0 make the client ask again every time, leaving
        // the Last-Modified/304 exchange to decide whether a body is sent.
        CacheControl cacheControl = new CacheControl();
        cacheControl.setNoCache(true);
        cacheControl.setMustRevalidate(true);
        cacheControl.setMaxAge(0);
		Response.ResponseBuilder responseBuilder;
	    if (modified) {
	    	JSONObject result = new JSONObject();
	    	result = RESTUtils.serializeSession(session, clientId);
	    	responseBuilder = Response.ok(result.toJSONString());
	    }
	    else {
	    	responseBuilder = Response.notModified();
	    }
	    // Last-Modified is set on both the 200 and 304 paths so the client can echo it back on the
	    // next poll.
	    responseBuilder.lastModified(lastChangeDate).cacheControl(cacheControl);
		return (responseBuilder.build());
    }

	private Date getLastSessionTopicsChangeDate(IBrainstormingSession session) {
		return session.getLastChangeDate();
	}

    /**
     * Returns the empty object "{}" for any id; the path parameters are not consulted.
     */
    @GET
    @Path("{session-id}/topics/{id}")
    public Response getTopic(@PathParam("id") String id) {
        return Response.ok((new JSONObject()).toJSONString()).build();
    }

    /**
     * Erstellt Karte, mit eingebettetem Text, Client-ID und Kartentyp, in Topic mit gegebener ID.
     */
    @POST
    @Path("{session-id}/topics/{topic-id}/cards")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addCardToTopic(@PathParam("topic-id") String topicId, String json) {
        // Both a JSON parse failure and any exception from addCard are reported as HTTP 200 with
        // {"state":"error"}, so callers must read the state field rather than the status code;
        // success yields {"state":"ok","id":<new card id>}.
        JSONObject result = new JSONObject();

        JSONObject cardJSON = null;
        try {
            cardJSON = (JSONObject) parser.parse(json);
        }
        catch (ParseException e) {
            result.put("state", "error");
            return Response.ok(result.toJSONString()).build();
        }
        
        String text = (String) cardJSON.get(RESTUtils.KEY_TEXT);
        // The author is read from the "participant-id" key, not from RESTUtils.KEY_CLIENT_ID
        // ("client-id") as setCardComment does.
        String clientId = (String) cardJSON.get("participant-id");
        String type = (String) cardJSON.get(RESTUtils.KEY_CARD_TYPE);

        try {
            IBrainstormingCard card = brainstormingService.addCard(topicId, type, text, clientId);
            result.put("state", "ok");
            result.put(RESTUtils.KEY_ID, card.getId());
        }
        catch (Exception e) {
            result.put("state", "error");
        }

        return Response.ok(result.toJSONString()).build();
    }

    /**
     * Setzt den Kommentar einer Karte.
     * Existiert der Kommentar noch nicht, wird er neu angelegt.
     */
    @PUT
    @Path("{session-id}/topics/{topic-id}/cards/{card-id}/comment")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setCardComment(@PathParam("topic-id") String topicId, @PathParam("card-id") String cardId, String json) {
        JSONObject commentJSON;
		try {
			commentJSON = (JSONObject) parser.parse(json);
		} catch (ParseException e) {
			// Unlike addCardToTopic, malformed JSON here produces a 400 status.
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
    	String comment = (String)commentJSON.get(RESTUtils.KEY_TEXT);
    	String commentId = (String)commentJSON.get(RESTUtils.KEY_ID);
    	String clientId = (String)commentJSON.get(RESTUtils.KEY_CLIENT_ID);
    	comment = cleanComment(comment);
        try {
        	// Without an explicit comment id, the card is located in the topic and its comment id
        	// is reused only when the card has exactly one comment; with zero or several comments
        	// the id stays null.
        	if (commentId == null) {
        		try {
					for (IBrainstormingCard card : brainstormingService.getTopic(topicId).getCards()) {
						if (card.getId().equals(cardId)) {
							List<? extends IBrainstormingCardComment> comments = card.getComments();
							if (comments.size() == 1) {
								commentId = comments.get(0).getId();
							}
						}
					}
				} catch (UnknownBrainstormingTopicException e) {
					// An unknown topic is only printed, and the update continues with whatever
					// commentId is held.
					e.printStackTrace();
				}
        	}
			brainstormingService.setCardComment(commentId, comment, clientId);
		} catch (UnknownBrainstormingCardCommentException e) {
			try {
				commentId = (brainstormingService.addCardComment(cardId, comment, clientId)).getId();
			} catch (UnknownBrainstormingCardException e1) {
				// The card itself does not exist, so neither update nor creation is possible.
				return Response.status(Response.Status.NOT_FOUND).build();
			}
		}
        // The reply echoes the comment id actually used and the cleaned text, so the client can
        // show exactly what was stored.
        JSONObject result = new JSONObject();
        result.put(RESTUtils.KEY_ID, commentId);
        result.put(RESTUtils.KEY_TEXT, comment);
        return Response.ok(result.toJSONString()).build();
    }

    /**
     * Fasst mehrfache Leerzeilen zusammen und entfernt abschliessende Zeilenumbrueche.
     */
    private String cleanComment(String comment) {
    	// Runs of two or more newlines become exactly two, e.g. "a\n\n\n\nb" becomes "a\n\nb"; a
    	// single blank line is left unchanged.
    	comment = comment.replaceAll("\n\n+", "\n\n");
    	// Character 10 is '\n'; trailing newlines are removed one at a time, e.g. "a\n\n" becomes
    	// "a", and the length check ends the loop on an empty string.
    	while (comment.length() > 0 && comment.lastIndexOf(10) == comment.length()-1) {
    		comment = comment.substring(0, comment.length()-1);
    	}
		return comment;
	}

	@PUT
	@Path("{session-id}/clients/{client-id}/prompts/{prompt-id}")
	@Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.TEXT_PLAIN)
	public String setCurrentClientPrompt(@PathParam("session-id") String sessionId, @PathParam("client-id") String clientId, @PathParam("prompt-id") String promptId, String json) {
        // With the plug-in stopped the call is acknowledged as "OK" without doing anything, so
        // clients need no special case.
        if (!facilitatorPlugInAdapter.isStarted()) {
            return "OK";
        }
        try {
            JSONObject object = (JSONObject) parser.parse(json);
            // Only a body whose state is "seen" records the prompt; any other state is
            // acknowledged as "OK" without effect.
            if ("seen".equals(object.get(RESTUtils.KEY_STATE))) {
                facilitatorPlugInAdapter.setCurrentClientPrompt(sessionId, clientId, promptId);
            }
            return "OK";
        }
        catch (ParseException e) {
            LOGGER.debug("Fehler beim Parsen der Beschreibung des Prompts", e);
            return "ERROR";
        }
        catch (IllegalStateException e) {
        	LOGGER.warn("Fehler beim Update des Prompts", e);
        	// Replies are plain text: "OK" on success or no-op, "ERROR" for unparsable JSON,
        	// "FAILED" when the adapter throws IllegalStateException.
        	return "FAILED"; 
        }
	}

    @PUT
    @Path("{session-id}/clients")
    @Consumes({MediaType.TEXT_PLAIN})
    @Produces(MediaType.TEXT_PLAIN)
    public Response addParticipantToSession(@PathParam("session-id") String sessionId, String participantId) {
    	// Both ids are trimmed, and blank or whitespace-only values become null and are rejected
    	// with 400.
    	participantId = StringUtils.trimToNull(participantId);
    	sessionId = StringUtils.trimToNull(sessionId);
    	if(participantId == null || sessionId == null) {
    		return Response.status(Response.Status.BAD_REQUEST).build();
    	}
        try {
        	if (facilitatorPlugInAdapter.isStarted()) {
                facilitatorPlugInAdapter.addParticipantToSession(sessionId, participantId);
            }
        }
        catch (IllegalStateException e) {
        	LOGGER.warn("Fehler beim Update des Prompts", e);
        }
        return Response.ok("OK").build();
    }
}
