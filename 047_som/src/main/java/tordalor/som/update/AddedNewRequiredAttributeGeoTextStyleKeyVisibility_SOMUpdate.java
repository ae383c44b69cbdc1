package tordalor.som.update;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds key-visibility="true" to every textStyle under a geometric element that lacks it, so older
 * documents satisfy the new required attribute.
 */
public class AddedNewRequiredAttributeGeoTextStyleKeyVisibility_SOMUpdate extends SOMUpdateBase
{
   private static final Logger LOGGER = Logger.getLogger(AddedNewRequiredAttributeGeoTextStyleKeyVisibility_SOMUpdate.class);

   @Override
   public Document update(Document aDocument) throws UpdateException
   {
      // Get all textStyle elements of geometric elements that do not have the key-visibility attribute.
      NodeList nodeList = findNodes(aDocument, "//geometric/textStyle[not(@key-visibility)]");
      // The XPath only matches elements without the attribute, so running this update twice
      // changes nothing and logs nothing.
      for (int i = 0; i < nodeList.getLength(); ++i)
      {
         // Add the key-visibility attribute with the value "true" to the textStyle element.
         Node node = nodeList.item(i);
         // The cast holds because the expression selects only textStyle elements.
         Element element = (Element) node;
         element.setAttribute("key-visibility", "true");
      }
      // VERBOSE
      if (nodeList.getLength() > 0) LOGGER.info(MessageFormat.format("Updated {0} elements.", nodeList.getLength()));
      // Return.
      return aDocument;
   }
}
