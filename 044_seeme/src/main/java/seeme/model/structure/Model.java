package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.controller.MessageController;
import seeme.controller.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.controller.message.IMessageFactory;
import seeme.model.ctx.ModelContextFactory;

/**
 * The model of one diagram: a named {@link BasicModel} with its message controller, through which
 * all changes run, and an optional message recorder with its tape.
 */
public class Model extends BasicModel implements IModel {

	private static final long serialVersionUID = -3057938411650712452L;
	private static final Logger LOGGER = Logger.getLogger(Model.class);

	private String name;

	private String modelComment;

	/**
	 * Controller, recorder and tape are transient, so they are not saved with the model. The
	 * controller is recreated on demand by getMessageController.
	 */
	private transient MessageController messageController;

	private transient MessageRecorder messageRecorder;

	private transient RecordedMessages tape;

	/** While false, elements keep their places when others move (see the broom tool). */
	private transient boolean automaticalRearrangements = true;

	public Model() {
		super();
	}

	public Model(String name) {
		this();
		this.name = name;
	}

	/**
	 * A model that only holds copied elements for the clipboard; it is not a real model, so it
	 * gets no version updates when read.
	 */
	public static Model createCopyModel() {
		Model m = new Model("copy");
		// Marks this model as a clipboard holder, so reading it applies no version updates.
		m.realModel = false;
		return m;
	}

	/**
	 * An empty model on which the recorder's tape is replayed; it shares the recorder and tape.
	 */
	public static Model createReplayModel(MessageRecorder recorder) {
		Model m = new Model("replay");
		m.setMessageRecorder(recorder);
		// The replay model takes the recorder's current tape, so it replays what that recorder
		// holds.
		m.setTape(recorder.getTape());
		return m;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name without a file extension, e.g. "net" for "net.som".
	 */
	public String getNativeName() {
		if (name == null) {
			return null;
		}
		// lastIndexOf removes only the last extension, so "a.b.som" gives "a.b". The check dot > 0
		// keeps a name that starts with its only dot whole, e.g. ".som".
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getModelComment() {
		return modelComment;
	}

	public void setModelComment(String modelComment) {
		this.modelComment = modelComment;
	}

	/**
	 * The controller that carries out the messages on this model; created on first use.
	 */
	@Override
	public MessageController getMessageController() {
		// Created lazily, because the field is transient and is null after a model has been read.
		if (messageController == null) {
			messageController = new MessageController(this);
		}
		return messageController;
	}

	public IMessageFactory getMessageFactory() {
		// The factory comes from the global model context, not from this model, so every model
		// gets the same one.
		return ModelContextFactory.getContext().getMessageFactory();
	}

	public MessageRecorder getMessageRecorder() {
		return messageRecorder;
	}

	public void setMessageRecorder(MessageRecorder messageRecorder) {
		this.messageRecorder = messageRecorder;
	}

	public RecordedMessages getTape() {
		return tape;
	}

	public void setTape(RecordedMessages tape) {
		this.tape = tape;
	}

	/**
	 * Switches the automatic re-embedding of elements and relations on or off.
	 */
	public void setEmbeddingsChangeable(boolean changeable) {
		// This sets a static flag on Element, so it applies to every element of every model, not
		// only to this one.
		Element.setEmbeddingsCanChangeAutomatically(changeable);
	}

	public boolean isAutomaticalRearrangements() {
		return automaticalRearrangements;
	}

	public void setAutomaticalRearrangements(boolean automaticalRearrangements) {
		this.automaticalRearrangements = automaticalRearrangements;
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// defaultReadObject leaves the transient flag false, so it is reset to its initial true
		// after reading.
		automaticalRearrangements = true;
		LOGGER.debug("read model " + name);
	}
}
