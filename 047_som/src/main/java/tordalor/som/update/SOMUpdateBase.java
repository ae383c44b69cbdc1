/*
 * Base for document updates: subclasses select nodes with an XPath expression through findNodes or
 * findElements, edit them, and return the document.
 */
package tordalor.som.update;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class SOMUpdateBase implements ISOMUpdate
{
   protected SOMUpdateBase()
   {
   }

   protected NodeList findNodes(Document aDocument,String aXPathExpression)
   {
      XPath tXPath = createXPath();
      try
      {
         // A malformed expression is rethrown as an unchecked Error, so callers need no catch.
         return (NodeList) tXPath.evaluate(aXPathExpression,aDocument,XPathConstants.NODESET);
      }
      catch (XPathExpressionException exception)
      {
         throw new Error(exception);
      }
   }

   protected List<Element> findElements(Document aDocument,String aXPathExpression)
   {
      // Result.
      List<Element> result = new ArrayList<Element>();
      NodeList nodeList = findNodes(aDocument,aXPathExpression);
      for (int i = 0; i < nodeList.getLength(); i++)
      {
         // The cast holds only when the expression selects elements; an attribute or text node
         // throws ClassCastException.
         Element item = (Element) nodeList.item(i);
         result.add(item);
      }
      return result;
   }

   protected Document registerUpdate(Document aDocument,String aUpdateName)
   {
      return aDocument;
   }

   protected Document unregisterUpdate(Document aDocument,String aUpdateName)
   {
      return aDocument;
   }

   protected XPath createXPath()
   {
      // A new factory and XPath are built on each call, so no XPath instance is shared between
      // calls.
      XPathFactory factory = XPathFactory.newInstance();
      XPath xpath = factory.newXPath();
      return xpath;
   }

   @Override
   public boolean equals(Object aObj)
   {
      // Compares the instances' fields by reflection, so two instances of a class with no fields
      // are equal.
      return EqualsBuilder.reflectionEquals(this,aObj);
   }

   @Override
   public int hashCode()
   {
      return HashCodeBuilder.reflectionHashCode(this);
   }
}
