package seeme.commons.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * This class provides some static utility methods
 * for swing components and graphics contexts.
 */
public class SwingTools
{
   // Constants ---------------------------------------------------
   
   private static final Logger LOGGER = Logger.getLogger(SwingTools.class); 
   
   // Nested Type(s) ----------------------------------------------
   
   /**
    * This class is to be used with swing Buttons.
    * It provides a border feedback on MouseOver.
    * <p>
    * Important Note:
    * This class does not check whether the component, the listener has been added to,
    * paints the border. This needs to be ensured in an external way.
    */
   public static class MouseOverBorder extends MouseAdapter
   {
      private static final Logger LOGGER = Logger.getLogger(MouseOverBorder.class);
      
      /*
       * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseEntered(MouseEvent anEvent)
      {
         // A non-button source is logged and yields null, so the listener does nothing instead of
         // throwing.
         AbstractButton button = getButtonWithBorder(anEvent);
         if (button != null)
         {
            // The border shows only for enabled buttons, so a disabled button gives no hover
            // feedback.
            button.setBorderPainted(button.isEnabled());
         }
      }
      
      /**
       * Does the event come from an <code>AbstractButton</code>?
       * 
       * @param anEvent MouseEvent.
       * @return AbstractButton, if the event is fired by an AbstractButton, null when the event comes from another type of Component.
       */
      protected AbstractButton getButtonWithBorder(MouseEvent anEvent)
      {
         // The source is used as the button, so this listener only works when it is added to the
         // button itself.
         Object source = anEvent.getSource();
         
         if (source instanceof AbstractButton)
         {
            return (AbstractButton) source;
         }
         
         // Logged at error level because the listener has been attached to the wrong kind of
         // component.
         LOGGER.error("MouseEvent on a non-Button detected. evt:" + anEvent);
         
         return null;
      }
      
      /*
       * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseExited(MouseEvent anEvent)
      {
         AbstractButton button = getButtonWithBorder(anEvent);
         if (button != null)
         {
            // Always hidden on exit, whatever the enabled state, so a hover border never stays
            // painted.
            button.setBorderPainted(false);
         }   
      }
   }
   
   /**
    * This class is to be used with swing Buttons.
    * Once a button has been pressed and the mouse leaves the button,
    * the button's <code>doClick()</code> method is invoked.
    * <p>
    * Important Note:
    * The target component and this listener need to be registered,
    * in order for this to work.
    *  
    */
   public static class MouseClickOnLeave extends MouseAdapter
   {
      private static final Logger LOGGER = Logger.getLogger(MouseClickOnLeave.class);
      
      /**
       * Shared by every component this instance is added to, so one instance should serve one
       * button.
       */
      private boolean mousePressed = false;
      
      /**
       * Returns the button corresponding to the MouseEvent,
       * so that it can be invoked in via mouseExited method (doClick()).
       * <p>
       * It can be overridden by the component, to provide a different
       * than the MouseEvent's source.
       * 
       * @param anEvent MouseEvent.
       * @return AbstractButton, if the event is fired by an AbstractButton, null when the event comes from another type of Component.
       */
      protected AbstractButton getButtonToClick(MouseEvent anEvent)
      {
         Object source = anEvent.getSource();
         
         if (source instanceof AbstractButton)
         {
            return (AbstractButton) source;
         }
         
         LOGGER.error("MouseEvent on a non-Button detected. evt:" + anEvent);
         
         return null;
      }
      
      /*
       * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
       */
      @Override
      public void mousePressed(MouseEvent anEvent)
      {
         // Every mouse button sets the flag, not just the primary one.
         mousePressed = true;
      }
      
      /*
       * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseReleased(MouseEvent anEvent)
      {
         // Releasing inside the button clears the flag, so a normal click never triggers the extra
         // doClick on leave.
         mousePressed = false;
      }
      
      /*
       * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseExited(MouseEvent anEvent)
      {
         // Only a press that is still held while the pointer leaves counts; the button's own
         // release handling never sees it.
         if (mousePressed)
         {
            // Subclasses may return a different button than the event source; null skips the
            // click.
            AbstractButton button = getButtonToClick(anEvent);
            if (button != null)
            {
               button.doClick();
            }
         }
         
         // Reset on every exit, so a drag that leaves and comes back in fires at most once.
         mousePressed = false;
      }
   }
   
   /**
    * Creates a brighter color based on the given color.
    * 
    * @param col Color, the base color.
    * @param pc int, the rate of the brightness.
    * @return Color, the new, brighter color.
    */
   public static Color brighter(Color col, int pc) {
      // Moves each channel pc percent of the way toward 255; for red 100 and pc 50 that is 100 +
      // 155*50/100 = 177. pc must stay within 0..100, or Color throws for channels outside 0..255.
      // Alpha is kept.
      return new Color( 
            col.getRed()+((255-col.getRed())*pc/100) , 
            col.getGreen()+((255-col.getGreen())*pc/100) , 
            col.getBlue() + ((255-col.getBlue())*pc/100) ,
            col.getAlpha());
   } 
   
   /**
    * Returns the Rectangle filled with the bounds of the rendered String. 
    * 
    * @param aString String, the String to investigate.
    * @param graphics2D Graphics2D, the Graphics2D object to use. Cannot be null.
    * @return Rectangle, the Rectangle filled with the bounds of the rendered String. 
    * @see java.awt.FontMetrics#getStringBounds(String, java.awt.Graphics)
    */
   public static Rectangle getStringBounds(String aString, Graphics2D graphics2D)
   {
      // Only the graphics context is checked; a null string is turned into an empty string below.
      Validate.notNull(graphics2D, "Parameter 'graphics2D' must not be null.");
      
      // Leading and trailing whitespace is trimmed, so it is not counted in the measured width.
      aString = StringUtils.trimToEmpty(aString);
      Font font = graphics2D.getFont();
      
      // getBounds rounds the floating bounds outward to whole pixels; y is usually negative,
      // because the bounds are relative to the baseline.
      return graphics2D.getFontMetrics(font).getStringBounds(aString, graphics2D).getBounds();
   }
   
   /**
    * Creates a darker color based on the given color.
    * 
    * @param col Color, the base color.
    * @param pc int, the rate of the darkness.
    * @return Color, the new, darker color.
    */
   public static Color darker(Color col, int pc)
   {
      // Scales each channel to pc percent of its value, so a smaller pc gives a darker color; red
      // 200 with pc 50 gives 100. A pc over 100 brightens and may go past 255 and throw.
      int red = col.getRed() * pc / 100;
      int green = col.getGreen() * pc / 100;
      int blue = col.getBlue() * pc / 100;
      int alpha = col.getAlpha();
      
      return new Color(red, green, blue, alpha);
   }
   
   /**
    * Tries to get URL from system clipboard.
    * 
    * @return String, the URL found. Empty string, when no URL was found;
    */
   public static String getLinkFromSystemClipboard()
   {
      Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable t = c.getContents(null);
      
      try {
         // Reads the clipboard as plain text; new URL only checks that the text parses, and the
         // object it builds is dropped.
         String s = (String)t.getTransferData(new DataFlavor(String.class, "text/plain"));
         new URL(s);
         return s;
      } catch (MalformedURLException e) {
         LOGGER.debug(e, e);
      } catch (UnsupportedFlavorException e) {
         LOGGER.debug(e, e);
      } catch (IOException e) {
         LOGGER.debug(e, e);
      }
      
      // Every failure, including text that is not a URL, ends here with an empty string and a
      // debug log.
      return StringUtils.EMPTY;
   }
   
   /**
    * toImageIcon
    * 
    * @param aIcon Icon.
    * @return ImageIcon. Null, when null is passed.
    */
   public static ImageIcon toImageIcon(Icon aIcon)
   {
      if (aIcon == null)
      {
         return null;
      }
      
      if (aIcon instanceof ImageIcon)
      {
         return (ImageIcon) aIcon;
      }
      
      // A zero or negative icon size makes the BufferedImage constructor throw
      // IllegalArgumentException.
      BufferedImage bufferedImage = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(),
            BufferedImage.TYPE_4BYTE_ABGR);
      // The component passed to paintIcon is null, so only icons that do not need a component can
      // be painted this way.
      aIcon.paintIcon(null, bufferedImage.getGraphics(), 0,0);
      
      return new ImageIcon(bufferedImage);
   }
}
