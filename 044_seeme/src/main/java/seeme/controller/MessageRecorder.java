package seeme.controller;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.commons.canvas.IView;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CopyElementsMessage;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.HighlightElementsMessage;
import seeme.controller.message.MakroMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.SetScreenPositionAndZoomMessage;
import seeme.controller.message.TextCommentMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Listens to executed messages and writes them onto the tape while recording. It also switches the
 * shown model between record, replay and highlight mode.
 */
public class MessageRecorder implements SeeMeMessageListener
{

	/**
	 * using log4j for debugging
	 */
	private static final Logger LOGGER = Logger
			.getLogger(MessageRecorder.class);
	/**
	 * Modus Konstante für das undefinierte Modus bzw. kein Modus
	 */
	public static final int MODE_UNDEFINED = 0;

	/**
	 * Modus Konstante für das erstellen einer Testreihe. (Aufnahmemodus)
	 */
	public static final int MODE_RECORD = 1;

	/**
	 * Modus Konstante für das Abspielen einer Testreihe. (Abspielmodus)
	 */
	public static final int MODE_REPLAY = 2;

	/**
	 * Modus Konstante für das Highlighten von Elementen in Bezug zu Aktionen.
	 * (Highlightmodus)
	 */
	public static final int MODE_HIGHLIGHT = 3;

	/**
	 * iVarO: aktueller Modus
	 */
	private int currentmode = MODE_UNDEFINED;

	/**
	 * iVarO: die Testreihe auf welche Aufgenommen wird
	 */
	private RecordedMessages tape;

	/**
	 * iVarO: Das (UrModel) Modell, welches Aufgenommen wird ueber den Zustand
	 * wechsel
	 */
	private Model originalModel;

	/**
	 * Konstruktor mit Argumenten einem zugrunde liegenden Model und eine
	 * Testreiche in welches die Nachrichten aufgenommen werden. Danach wird der
	 * Modus auf <b>MODE_RECORD<b> gesetzt.
	 */
	public MessageRecorder(Model aOriginalModel, RecordedMessages aTape)
	{
		// The model is given this tape and this recorder, so model and recorder share one tape
		// from here on.
		originalModel = aOriginalModel;
		tape = aTape;
		originalModel.setTape(aTape);
		originalModel.setMessageRecorder(this);
		currentmode = MODE_RECORD;
		LOGGER.debug("created.");
	}

	/**
	 * Makes sure the tape starts with a view position and zoom message, so that a replay starts
	 * from the view of the main window.
	 */
	private void ensureFirstPositionMessage()
	{
		if(!this.tape.startsWithPositionMessage())
		{
			// Inserted at index 0 with undoable false, so this implicit message never makes an
			// undo step of its own.
			this.insertPositionMessage(0, SeeMeContextFactory.getContext().getMainView(), false);
		}
	}
	/**
	 * Methode zum aufnehmen einer Message ins Tape. Danach werden bekannte
	 * Messagefolgen zu einem Makro zusammengefasst.
	 * 
	 * vorhandene Makro-Recording Ketten: 1) CopyElementsMessage
	 * DeleteElementsMessage verschieben von Elementen in selbe oder andere
	 * Canvas 2) ResizeBasicElementsMessage SetNameMessageWithAlignment
	 * hinzufuegen eines BasicElements 3) CreateBasicModifierMessage
	 * ResizeBasicElementsMessage hinzufuegen eines BasicModifiers
	 * 
	 */
	public void recordMessage(IMessage rm)
	{
		// Runs before the add, so even an empty tape gets the position message first. This happens
		// even when the message itself is not recorded.
		this.ensureFirstPositionMessage();
		if (rm.shallBeRecorded())
		{
			tape.addMessage(rm);
		}
		// Runs even when rm was not added, so it then looks again at the message that was already
		// last on the tape.
		compactMessages();
	}

	/**
	 * Fasst bekannte Messagefolgen als Makromessage zusammen.
	 */
	private void compactMessages()
	{
		// Macro detection reads the last entry as the newest message and getCurrentIndex() - 1 as
		// the one before it. This holds only while the current index points at the last entry.
		IMessage rm = tape.getMessage(tape.getLastIndex());
		// alle bekannten Makrofaelle behandeln
		if (rm instanceof SetNameMessageWithAlignment)
		{
			SetNameMessageWithAlignment m = (SetNameMessageWithAlignment) rm;
			if (m.getNewElement())
			{
				// Case 2 applies only when both the resize and the set-name message belong to a
				// newly created element. In that case the two are folded into one macro.
				if (tape.getMessage(tape.getCurrentIndex() - 1)instanceof ResizeBasicElementsMessage)
				{
					ResizeBasicElementsMessage mes = (ResizeBasicElementsMessage) tape
							.getMessage(tape.getCurrentIndex() - 1);
					if (mes.getNewElement())
					{
						// Makro zusammenbauen
						createMakro(2);
					}
				}
			}
		}
		// Case 1 is a copy followed by a delete, which the tape shows as a move of elements. The
		// check does not depend on the first case.
		if (tape.getMessage(tape.getCurrentIndex() - 1)instanceof CopyElementsMessage && rm instanceof DeleteElementsMessage)
		{
			createMakro(1);
		}
		if (rm instanceof ResizeBasicElementsMessage)
		{
			ResizeBasicElementsMessage m = (ResizeBasicElementsMessage) rm;
			if (m.getNewElement() && (tape.getMessage(tape.getCurrentIndex() - 1)instanceof CreateBasicModifierMessage))
			{
				// Case 3 is creating a basic modifier followed by its first resize of a new
				// element.
				createMakro(1);
			}
		}
	}

	/**
	 * Erfragt den aktuellen Index der Testreihe, 0 wenn kein Tape vorhanden ist.
	 */
	public int getCurrentIndex()
	{
		if (tape != null)
		{
			return tape.getCurrentIndex();
		}
		else
		{
			// Returns 0 when no tape is set. getLastIndex and setCurrentIndex have no such guard.
			return 0;
		}
	}

	/**
	 * @return the lastIndex of the tape
	 */
	public int getLastIndex()
	{
		return tape.getLastIndex();
	}

	/**
	 * Setzt den Zeiger zum abrufen von nachrichten aus dem Testreihenabspiel
	 * auf den übergebene Wert.
	 */
	public void setCurrentIndex(int i)
	{
		tape.setCurrentIndex(i);
	}

	/**
	 * Erfragt den aktuellen Modus
	 */
	public int getModus()
	{
		return currentmode;
	}

	/**
	 * Erfragt die Testreiche mit der die Nachrichtenverarbeitung läuft
	 */
	public RecordedMessages getTape()
	{
		return tape;
	}

	/**
	 * Erstellt eine Neue leere Testreiche
	 */
	public void createNewTape()
	{
		// Only this recorder's field changes. The model keeps the tape it was given in the
		// constructor.
		tape = new RecordedMessages();
	}

	/**
	 * Umschalten auf den Aufnahmemodus. Alle Elemente des originalModel
	 * werden wieder sichtbar gemacht und das originalModel wird angezeigt.
	 */
	public void switchToRecordMode()
	{
		// Repeated calls in the same mode do nothing, so the model is not handed to the frame
		// again.
		if (currentmode != MODE_RECORD)
		{

			currentmode = MODE_RECORD;
			Iterator<Element> elems = originalModel.getAllElements()
					.iterator();
			while (elems.hasNext())
			{
				Element elem = elems.next();
				// Undoes the transparency set by highlight mode, so all elements are drawn
				// normally again.
				elem.setTransparent(false);
			}
			// original Anzeigen mit dem Zustand wie von Nutzer angeordnet (aber evtl. durch HighlightMode verändert
			originalModel.fireModelChanged();
			SeeMeContextFactory.getContext().getSeeMeFrame()
					.setModel(originalModel);
			SeeMeContextFactory.getContext().getController()
					.setModel(originalModel);
		}
	}

	/**
	 * Umschalten auf den Abspielmodus. Es wird ein Replaymodell erzeugt und
	 * angezeigt, die Testreiche dient nun als Eingabe fuer den Modellaufbau
	 */
	public void switchToReplayMode()
	{
		if (currentmode != MODE_REPLAY)
		{
			currentmode = MODE_REPLAY;
			Model replayModel = Model.createReplayModel(this);
			SeeMeContextFactory.getContext().getSeeMeFrame()
					.setModel(replayModel);
			SeeMeContextFactory.getContext().getController()
					.setModel(replayModel);
			// The replay model gets its own display. The original is repainted so it is not left
			// in a highlight state.
			originalModel.repaint();
		}
	}

	/**
	 * Umschalten auf den Highlightmodus
	 */
	public void switchToHighlightMode()
	{
		if (currentmode != MODE_HIGHLIGHT)
		{
			currentmode = MODE_HIGHLIGHT;
			Iterator<Element> elems = originalModel.getAllElements()
					.iterator();
			while (elems.hasNext())
			{
				Element elem = elems.next();
				// alle elemente werden zu durchsichtig gesetzt und bei
				// hervorhebung sichtbar gemacht -> nur im HighlightMode
				elem.setTransparent(true);
			}
			originalModel.fireModelChanged();
			SeeMeContextFactory.getContext().getSeeMeFrame()
					.setModel(originalModel);
			SeeMeContextFactory.getContext().getController()
					.setModel(originalModel);
		}
	}

	/**
	 * Spielt das Tape bis zu einem bestimmten Index ab, in einem zu
	 * erstellenden Replaymodell und erstellt daraus das Model. Ist ein
	 * SeeMeFrame vorhanden, wird ihm das Replaymodell zugewiesen.
	 */
	public Model playTapeToIndex(int index)
	{
		// Each call builds the replay model anew from index 0. The cost therefore grows with
		// index.
		Model replayModel = Model.createReplayModel(this);
		if (SeeMeContextFactory.getContext().getSeeMeFrame() != null)
		{
			// man muss das seeMeFrame aktualiseren und andere, sofern es schon
			// gesetzt ist
			SeeMeContextFactory.getContext().getSeeMeFrame()
					.setModel(replayModel);
			SeeMeContextFactory.getContext().getController()
					.setModel(replayModel);
			// The change listener is attached only when a frame exists, which is the same
			// condition as the model swap above.
			replayModel.addChangeListener(SeeMeContextFactory.getContext().getSeeMeProjectManager()
					.getModelChangeListener());
		}
		// alle Messages auf das Replay-Model abbilden
		int ci = 0;
		IMessage rm;
		// The range is inclusive, so index 3 replays the messages at 0, 1, 2 and 3.
		for (ci = 0; ci <= index; ci++)
		{
			rm = tape.getMessage(ci);
			if (!tape.isEmpty())
			{
				// Highlight-Messages werden nur am Zielindex abgespielt
				if (!(rm instanceof HighlightElementsMessage))
				{
					// Highlight messages before the target are skipped, so only the highlight at
					// the target index takes effect.
					replayModel.getMessageController().replayMessage(rm);
				}
				else if (ci == index)
				{
					replayModel.getMessageController().replayMessage(rm);
				}
			}
		}
		replayModel.fireModelChanged();
		return replayModel;
	}

	/**
	 * Fasst mehrere Messages im Tape als Makro zusammen organisiert über
	 * einen Index. Erzeugen einer Automatischen Message Beschreibung
	 */
	private void createMakro(int anfang)
	{
		// anfang counts the messages back from the current index. For example, with a current
		// index of 7 and anfang 2, entries 5 to 7 become one macro that takes the description of
		// entry 5.
		int endindex = tape.getCurrentIndex();
		int startindex = endindex - anfang;
		tape.createMakro(startindex, endindex, tape.getMessage(startindex)
				.getDescription());
	}

	/**
	 * Fasst mehrere Messages im Tape als Makro zusammen organisiert über
	 * einen Index
	 */
	public void createMakro(int startindex, int endindex)
	{
		// The range is inclusive. For example, startindex 2 and endindex 4 gives a description of
		// 3 steps.
		tape.createMakro(startindex, endindex, "Makromessage: "
				+ (endindex - startindex + 1) + " Schritte zusammengefasst");
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * Create Makro with description and if a semantic undo step should be
	 * made
	 */
	public void createMakroWithDescription(int startindex, int endindex,
			String desc, boolean createUndoStep)
	{
		tape.createMakro(startindex, endindex, desc);
		if (createUndoStep)
		{
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
		}
	}

	/**
	 * Löst ein Makro in einzelne Messages auf
	 */
	public void expandMakro(int index)
	{
		tape.expandMakro(index);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * fügt eine Ansichtsänderungonsnachricht (Zoom + Verschieben
	 * Kombination) ins Tape ein.
	 */
	public void insertPositionMessage(int index, IView view, boolean undoable)
	{
		// Stores the center and zoom of the given view, so a replay can restore that view.
		Point2D.Double pospoint = view.getViewCenter();
		double factor = view.getZoom();

		IMessage posMessage = new SetScreenPositionAndZoomMessage(
				pospoint.getX(), pospoint.getY(), factor);
		tape.insertMessage(index, posMessage);

		// undo step einfuegen
		if (undoable)
		{
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
		}
	}

	/**
	 * fuegt eine TextCommentMessage ein
	 */
	public void insertTextCommentMessage(int index, TextCommentMessage tcm)
	{

		// The position message is ensured before the insert. On an empty tape it takes index 0,
		// which shifts the target position of the comment.
		this.ensureFirstPositionMessage();
		tape.insertMessage(index, tcm);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * fuegt eine TextCommentMessage am Ende des Tape an
	 */
	public void appendTextCommentMessage(TextCommentMessage tcm)
	{

		this.ensureFirstPositionMessage();
		tape.addMessage(tcm);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * Direkte Erzeugung eines Commenttextes, der als neue Message
	 * gespeichert wird und als erledigt gilt
	 */
	public void appendTextCommentMessage(String comment)
	{
		TextCommentMessage tcmessage = new TextCommentMessage(comment);
		tcmessage.setFinished(true);
		this.appendTextCommentMessage(tcmessage);
	}

	/**
	 * holt sich den Kommentartext der TextCommentMessage an der
	 * entsprechenden Indexstelle
	 */
	public String getTextOfCommentMessageAtIndex(int index)
	{
		// The cast fails when the message at this index is not a TextCommentMessage. Callers must
		// pass a comment index.
		TextCommentMessage tcm = (TextCommentMessage) tape.getMessage(index);
		return tcm.getCommentText();
	}

	/**
	 * holt sich den Beschreibungstext der Message an der entsprechenden
	 * Indexstelle
	 */
	public String getDescriptionOfMessageAtIndex(int index)
	{
		return tape.getMessage(index).getDescription();
	}

	/**
	 * Setzt den Kommentartext der TextCommentMessage an der entsprechenden
	 * Indexstelle
	 */
	public void setTextOfCommentMessageAtIndex(String text, int index)
	{
		TextCommentMessage tcm = (TextCommentMessage) tape.getMessage(index);
		tcm.setCommentText(text);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * Setzt den Beschreibungstext der Nachricht an der entsprechenden
	 * Indexstelle
	 */
	public void setDescriptionOfMessageAtIndex(String description, int index)
	{
		tape.getMessage(index).setDescription(description);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * True if message at this index is deleteable otherwise false
	 */
	public boolean checkForMessageAtIndexIsDeleteable(int index)
	{
		IMessage message = tape.getMessage(index);
		//branch conditions:
		if (message instanceof SetScreenPositionAndZoomMessage)
		{
			//The first position is only deleteable if it is the only message on the Tape
			if (index != 0 || getTape().getSize() <= 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if (message instanceof TextCommentMessage)
		{
			return true;
		}
		else if(message instanceof HighlightElementsMessage)
		{
			return true;
		}
		else
		{
			// Messages that change the model cannot be deleted, because replaying the rest depends
			// on them.
			return false;
		}
	}

	/**
	 * deletes Message at index
	 */
	public void deleteMessageAtIndex(int index)
	{
		tape.removeMessage(index);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
	}

	/**
	 * Deletes the Message at the current index of the Tape
	 */
	public void deleteLastMessage()
	{
		int index = this.getCurrentIndex();
		tape.removeMessage(index);
		index--;
	}

	/**
	 * Builds the text of the first comment found at or after index. The result is empty for an
	 * empty tape or a negative index, and a "no more comments" text when none follows.
	 */
	public String getActualComments(int index)
	{
		String actualComment = "";
		if (!tape.isEmpty())
		{
			if (index >= 0)
			{
				int nextCommentIndex = getIndexOfNextCommentOnTape(index);
				if (nextCommentIndex == -1)
				{
					actualComment = SeeMeResourceGrabber.getText("noMoreComments");
				}
				else
				{
					if (tape.isIndexOfMakroMessage(nextCommentIndex))
					{
						actualComment = getCommentsInMakro(nextCommentIndex);
					}
					else
					{
						TextCommentMessage tcm = (TextCommentMessage) tape.getMessage(nextCommentIndex);
						actualComment = 
							SeeMeResourceGrabber.getText("COMMENT")+": \n"+tcm.getCommentText();
					
					}
				}

			}
		}
		return actualComment;
	}

	private int getIndexOfNextCommentOnTape(int startIndex)
	{
		int nextCommentIndex = -1;
		int index;
		for (index = startIndex; index <= tape.getLastIndex(); index++)
		{
			if (tape.isIndexOfTextCommentMessage(index))
			{
				nextCommentIndex = index;
				break;
			}
			else
			{
				// A macro counts only when it holds at least one comment text.
				if (tape.isIndexOfMakroMessage(index) && !this.getCommentsInMakro(index).equals(""))
				{
					nextCommentIndex = index;
					break;
				}
			}
		}
		return nextCommentIndex;
	}

	public String getCommentsInMakro(int index)
	{
		MakroMessage mm = (MakroMessage) tape.getMessage(index);
		String allComments = mm.getAllComments();
		return allComments;
	}

	public void highlightMessageEffectAtIndex(int index)
	{
		// All elements are made transparent first, so afterwards only the elements affected by the
		// message at index are drawn normally.
		Iterator<Element> elems = originalModel.getAllElements().iterator();
		while (elems.hasNext())
		{
			Element elem = elems.next();
			elem.setTransparent(true);
		}
		if(!tape.isEmpty())
		{
			// An index outside the tape only clears the highlighting and marks nothing.
			if (index >= 0 && index <= tape.getLastIndex())
			{
				IMessage mess = tape.getMessage(index);
				mess.markEffectedElementsAsNormal();
			}
		}

		originalModel.fireModelChanged();
	}
	
	/**
	 * inserts Message with a set described elementset
	 * into the base tape.
	 */
	public void insertHighlightMessage(int index)
	{
		//if selElements set is not empty
		if(!SeeMeContextFactory.getContext().getSeeMeFrame().getModel().getAllSelectedElements().isEmpty())
		{
			Iterator<Element> selElements = SeeMeContextFactory.getContext().getSeeMeFrame().getModel().getAllSelectedElements().iterator();
			HighlightElementsMessage message = new HighlightElementsMessage();
			while(selElements.hasNext())
			{
				Element elem = selElements.next();
				// add elem to affectedElementsSet
				message.addElement(elem);
			}
			tape.insertMessage(index, message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(originalModel);
		}
	}
	
	/**
	 * Returns true if ther is no recording on the Tape.
	 */
	public boolean tapeIsEmpty()
	{
		// Returns false when no tape is set, so a missing tape does not count as empty.
		boolean erg = false;
		if(tape != null)
		{
			erg = tape.isEmpty();
		}
		return erg;	
	}

	@Override
	public void beforeMessage(IMessage message) {}
	
	@Override
	public void onMessage(IMessage message)
	{
		// Every executed message passes through recording. The flag shallBeRecorded decides
		// whether it is stored.
		recordMessage(message);
	}
}
