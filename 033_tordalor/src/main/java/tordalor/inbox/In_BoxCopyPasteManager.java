package tordalor.inbox;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.inbox.gui.InboxControlPanel;
import tordalor.inbox.io.InboxRepository;
import tordalor.inbox.io.InboxTransferObject;

/**
 *
 * Singleton für die Inbox, um die Session zwischen dem Inbox Plugin,
 * dem ContentFrame des Repositories und dem CopyContent zu verwalten.<br>
 * Gemanaged die CopyPaste-Logik der Inbox.
 *
 */
public class In_BoxCopyPasteManager {

    /**
     * Log4j logger for copy and paste tracing.
     */
    private static final Logger LOGGER = Logger.getLogger(In_BoxCopyPasteManager.class);
    private static In_BoxCopyPasteManager singleton;
    private CopyContent copyContent;

    /**
     * Liefert (genau ein) Objekt dieser Klasse.
     * @return CopyManagerSingleton, das einzige Objekt dieser Klasse
     */
    public static In_BoxCopyPasteManager getInstance() {
        // Lazy creation without synchronisation; callers are expected to use it from one thread.
        if (singleton == null) {
            singleton = new In_BoxCopyPasteManager();
        }
        return singleton;
    }

    private In_BoxCopyPasteManager() {
        LOGGER.debug("init.");
        // CopyContent bleibt ungefüllt, bis der erste paste ausgelöst wird.
    }

    /**
     * Copy-Operation der Inbox.
     *
     *
     */
    public void copy(Model model) {


        // Only the selected elements are copied; an empty selection sends nothing and only logs
        // start and end.
        LOGGER.debug("copy-Start:");

        // get element list
        List<Element> selection = model.getAllSelectedElements();

        // Wenn es was zu Kopieren gibt.
        if (!selection.isEmpty()) {

            // This will fill the clipboard structure
            CopyContent copyContent = new CopyContent(model, selection);

            /**
             * Als Object verschicken, dafür brauchen wir ein InboxTransferObject
             * Daten sind : Sender, Typ, dataobjekt
             */
            InboxTransferObject ito = new InboxTransferObject();
            // The data type tag lets the receiving side recognise copy and paste payloads.
            ito.setDataType(In_BoxDataTypes.COPYPASTEDATA);
            ito.setSender(InboxControlPanel.getUserName());
            // Zeitstempel für Transferobjekt.
            Calendar calnow = Calendar.getInstance();
            // The id has second resolution and no zero padding, e.g. 5 March 2024 09:07:03 gives
            // "2024/3/5-9.7.3"; two copies within one second share the id.
            String id =
                    calnow.get(Calendar.YEAR) + "/"
                    + (calnow.get(Calendar.MONTH) + 1) + "/"
                    + calnow.get(Calendar.DAY_OF_MONTH) + "-"
                    + calnow.get(Calendar.HOUR_OF_DAY) + "."
                    + calnow.get(Calendar.MINUTE) + "."
                    + calnow.get(Calendar.SECOND);
            ito.setId(id);
            ito.setData(Toolbox.getBytes(copyContent));
            // The repository key is sender plus id, e.g. "anna:2024/3/5-9.7.3", so one sender's
            // copies within the same second collide.
            ito.setRepositoryID(ito.getSender() + ":" + ito.getId());

            /**
             * Speichere Object zur Übertragung im lokalen Repository.
             * Repository übernimmt alles Weitere.
             */
            InboxRepository.getInstance().addTransferObject(ito);

        } // end if - selection not empty.

        LOGGER.debug("copy-Ende:");

    } // end Method copy.

    /**
     * Fügt den Inhalt eines CopyContent in das Modell ein.
     * @param model
     * @param copyContent
     * @param iPosX
     * @param iPosY
     */
    public void paste(Model model, CopyContent copyContent, double iPosX, double iPosY) {
        // The given content replaces the stored one even when it is null or empty, so a later
        // check reflects only the latest paste.
        this.copyContent = copyContent;

        // Nothing is pasted and no undo step is created for null or empty content.
        if (isClipboardLoaded() == true) {
            // execute paste operation
            copyContent.pasteElementsFromClipboard(model, iPosX, iPosY);

            // create UNDO step
            model.getMessageController().createUndoStep();
        }
    }

    /**
     * Returns true if there is data available.
     * @return true if clipboard is loaded
     */
    private boolean isClipboardLoaded() {
        // False for null as well as for an empty CopyContent.
        if (this.copyContent != null && !this.copyContent.isEmpty()) {
            return true;
        }
        return false;
    }
}
