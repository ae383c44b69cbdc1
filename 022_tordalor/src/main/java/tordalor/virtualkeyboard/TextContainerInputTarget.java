/*
 * Lets a model TextContainer serve as the virtual keyboard's input target. The getX, getY,
 * getWidth and getHeight methods report the container's own bounds when its parent is a
 * CanvasConnector, and the parent element's bounds otherwise. The getText* methods always report
 * the container itself. Typed text is not written as the user types, because setText and cancel do
 * nothing. Only finished changes the model: it builds one message chosen by the specification key,
 * processes it through the model's message controller, records an undo step and repaints the main
 * view.
 */
package tordalor.virtualkeyboard;

import seeme.commons.message.IMessage;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * TordaLor VirtualKeyboard
 * <p>
 * InputTarget that writes to a TextContainer.
 *
 */

public class TextContainerInputTarget implements IInputTarget{

    /** the textContainer this input target writes to */
    private TextContainer textContainer;
    /** create an input target for the given textContainer
     * @param txt the textContainer where this inputtarget writes to
     * */
    public TextContainerInputTarget( TextContainer txt ){
        // Every method dereferences this container, so it must be non-null.
        this.textContainer = txt;
    }

    /** {@inheritDoc} */
    @Override
    public Position getPreferedPosition() {
        // The same position is returned for every container.
        return Position.ABOVE;
    }

    /** @return the textContainer this inputtarget writes to */
    public TextContainer getTextContainer(){
        return this.textContainer;
    }

    /** {@inheritDoc} */
    @Override
    public int getX() {
        // A text on a CanvasConnector is located by its own bounds; any other text is located by
        // its owning element. The double value is cast to int, which truncates toward zero, so
        // 12.9 becomes 12.
        if ( textContainer.getParent() instanceof CanvasConnector ){
            return (int)textContainer.getX();
        } else {
            return (int)textContainer.getParent().getX();
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getY() {
        if ( textContainer.getParent() instanceof CanvasConnector ){
            return (int)textContainer.getY();
        } else {
            return (int)textContainer.getParent().getY();
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getWidth() {
        if ( textContainer.getParent() instanceof CanvasConnector ){
            return (int)textContainer.getWidth();
        } else {
            return (int)textContainer.getParent().getWidth();
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getHeight() {
        if ( textContainer.getParent() instanceof CanvasConnector ){
            return (int)textContainer.getHeight();
        } else {
            return (int)textContainer.getParent().getHeight();
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getText() {
        // Because setText ignores input, this returns the model's text from before editing until
        // finished processes a message.
        return textContainer.getText();
    }

    /** {@inheritDoc} */
    @Override
    public void setText(String text) {
        //nothing happens
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        //nothing happens
    }

    /** {@inheritDoc} */
    @Override
    public void finished(String currentText) {

        // Called with the keyboard's final text; the branches below must each leave message set or
        // process their own messages.
        Model model = textContainer.getModel();

        TextFormatValue value = null;
        // Only format-independent containers pass their own font, colours and pitch along.
        // Otherwise value stays null and each message receives no format.
        if ( textContainer.isFormatIndependent() ){
            value = new TextFormatValue();
            value.setFontName(textContainer.getFontName());
            value.setFontSize(textContainer.getFontSize());
            value.setFontStyle(textContainer.getFontStyle());
            value.setTextColor(textContainer.getTextColor());
            value.setBackgroundColor(textContainer.getBackgroundColor());
            value.setPitch(textContainer.getPitch());
        }

        Specifing spec = textContainer.getSpecification();

        IMessage message = null;

        // Keys are matched exactly and case-sensitively; any key not listed here falls through to
        // the attribute branch.
        if ( spec.getKey().equals("NAME") ){
            // NAME is applied to the parent element, not to the text container.
            message = new SetNameMessageWithAlignment( textContainer.getParent(), false, currentText, textContainer.getFontAlignment(), value, false);
        } else if ( spec.getKey().equals("FREETEXT")){
            message = model.getMessageFactory().createChangeFreeTextMessageWithAlignment( textContainer, currentText, textContainer.getFontAlignment(), value);
        } else if ( spec.getKey().equals("COMMENT")){
            message = model.getMessageFactory().createChangeCommentMessageWithAlignment( textContainer, currentText, textContainer.getFontAlignment(), value);
        } else if ( spec.getKey().equals("CONDITION")){
            // The centre of the text is passed; for example, x 100 and width 40 give 120.
            message = model.getMessageFactory().createSetConditionMessage( textContainer.getParent(), currentText, value, textContainer.getX() + textContainer.getWidth() / 2.0,
                    textContainer.getY() + textContainer.getHeight()/2.0,  textContainer.getFontAlignment());
        } else if ( spec.getKey().equals("UNCERTAINTY")){
            message = model.getMessageFactory().createSetUncertaintyMessage(
                    textContainer.getParent(), currentText, value, textContainer.getX() + textContainer.getWidth() / 2.0, textContainer.getY() + textContainer.getHeight()/2.0, false, textContainer.getFontAlignment());
        } else if ( spec.getKey().equals("VAGUENESS")){
            // VAGUENESS and CARDINALITY carry only the parent and the text, with no format or
            // alignment.
            message = model.getMessageFactory().createChangeVaguenessMessage( textContainer.getParent(), currentText );
        } else if ( spec.getKey().equals("CARDINALITY")){
            message = new BECardinalityCreateMessage( textContainer.getParent(), currentText );
        } else {
            // For other specifications, the attribute change is processed at once and is not
            // recorded. Afterwards, a finished CreateAttributeMessage for the same spec and text
            // is processed below together with the undo step.
            IMessage msg = model.getMessageFactory().createChangeAttributeMessage( textContainer, currentText, value, textContainer.getFontAlignment(), textContainer.isKeyVisible() );
            msg.setShallBeRecorded(false);
            model.getMessageController().process(msg);
            message = new CreateAttributeMessage( textContainer.getParent(), textContainer.getX(), textContainer.getY(), spec, currentText, null, 0 );
            message.setFinished(true);
        }

        // When a factory returns null, both processing and the undo step are skipped. The undo
        // step is created only after the message has changed the model.
        if (message != null){
            model.getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        }

        // The repaint runs even when no message was processed.
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /** {@inheritDoc} */
    @Override
    public int getTextX() {
        // Unlike getX, this always uses the container's own bounds, cast to int.
        return (int)textContainer.getX();
    }

    /** {@inheritDoc} */
    @Override
    public int getTextY() {
        return (int)textContainer.getY();
    }

    /** {@inheritDoc} */
    @Override
    public int getTextWidth() {
        return (int)textContainer.getWidth();
    }

    /** {@inheritDoc} */
    @Override
    public int getTextHeight() {
        return (int)textContainer.getHeight();
    }

}
