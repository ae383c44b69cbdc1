/*
 * Records attaching a vagueness mousehole with a given text to a parent element, as a message that
 * can be executed and replayed. execute builds the mousehole through VaguenessMousehole and keeps
 * the result for getCreatedElement. replay performs the same creation on the element with the
 * parent's ID in this message's model, then restores the original parent and element so the
 * message still refers to the first run.
 */
package seeme.controller.message;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.identifiable.Identifiable;

public class CreateVaguenessMouseholeMessage extends Message implements IElementCreationMessage
{
    private static final Logger LOGGER = Logger.getLogger(CreateVaguenessMouseholeMessage.class);
    private static final long serialVersionUID = -81619626776917010L;
    protected Element element = null;
    private Element parent;
    private String vtext;
    @Deprecated
    private Vector<?> usedRemoteIDs;

    public CreateVaguenessMouseholeMessage(Element parent, String vtext)
    {
        super();
        this.parent = parent;
        this.vtext = vtext;
        setDescription(getResourceGrabber().getText("newVaguenessMoushole"));
    }

    public boolean execute()
    {
        element = VaguenessMousehole.createVaguenessMousehole(parent, vtext);

        return true;
    }

    public Element getCreatedElement()
    {
        return element;
    }

    /**
     * The parent must be Identifiable for the ID lookup, otherwise the cast throws a
     * ClassCastException.
     */
    public void replay()
    {
        Element oelement = element;
        Element oparent = parent;
        Long id = ((Identifiable) parent).getID();
        parent = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
        parent = oparent;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        element.setTransparent(false);
    }
}
