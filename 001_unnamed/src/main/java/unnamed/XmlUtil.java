package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

import app.image.TextSource;

/**
 * Small utility methods for XML handling
 */
public class XmlUtil {

   private Element element;
   private static String    tmpPath;
   private static final String[] strings;

   static {
      String[] decoded = new String[11];
      int count = 0;
      setTmpPath("");
      // each packed string holds length-prefixed parts, xor-ed with the key of that packed string
      String[] packed = { "", "" };
      int[] keys = { 85, 20 };
      for (int part = 0; part < packed.length; part++) {
         String source = packed[part];
         int pos = 0;
         char partLength = '\u0002';
         while (true) {
            decoded[count++] = decode(source.substring(pos, pos + partLength), keys[part]);
            pos += partLength;
            if (pos >= source.length()) break;
            partLength = source.charAt(pos);
            pos++;
         }
      }
      strings = decoded;
   }

   private static String decode(String part, int key) {
      char[] chars = part.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0: mask = 38; break;
            case 1: mask = 16; break;
            case 2: mask = 11; break;
            case 3: mask = 60; break;
            case 4: mask = 49; break;
            case 5: mask = 60; break;
            default: mask = 32; break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
   
   public XmlUtil() {
       element = null;
   }

	public void setElement(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

   public static boolean saveDocument(File file, Document document, boolean prettyPrint) {
      try (FileOutputStream os = new FileOutputStream(file)) {

         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(strings[2], prettyPrint ? strings[5] : strings[0]);
         transformer.transform(new DOMSource(document), new StreamResult(os));
         return true;

      } catch (TransformerException | TransformerFactoryConfigurationError | IOException e) {

         Log.logger.error(strings[7] + file.getName());
         Log.logger.error(Log.stackTrace(e));
         return false;
      }
   }

   public static String getAttribute(Element element, String attributeName) {
      return element.getAttribute(attributeName);
   }

   public static Document parseFile(File file) {
      try (InputStream stream = new FileInputStream(file)) {

         return parseStream(stream);

      } catch (Exception e) {

         Log.logger.error(strings[8] + file.getName());
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities and external DTDs are not loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory;
   }

   public static Document parseStream(InputStream stream) {
      try {

         Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(stream);
         doc.normalize();
         return doc;

      } catch (Exception e) {

         Log.logger.error(strings[1]);
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   public static Document parseString(String xml) {
      try {

         Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
         doc.normalize();
         return doc;

      } catch (Exception e) {

         Log.logger.error(strings[1]);
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   public static Document parseSource(TextSource source) {
      try {
         return parseString(source.getValue());
      } catch (Exception e) {
         Log.logger.error(strings[10]);
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   public static boolean getBooleanAttribute(Element element, String attributeName, boolean defaultValue) {

      String valueStr = getAttribute(element, attributeName);
      if (CollectionUtils.isNullOrEmpty(valueStr)) return defaultValue;

      valueStr = valueStr.trim();
      return valueStr.equalsIgnoreCase(strings[6]) || valueStr.equals("");
   }

   public static double getDoubleAttribute(Element element, String attributeName, double defaultValue) {
      String valueStr = getAttribute(element, attributeName);
      if (CollectionUtils.isNullOrEmpty(valueStr)) return defaultValue;

      double value = IntParser.parse(valueStr, Double.NaN);
      if (Double.isNaN(value)) return defaultValue;

      return value;
   }

   public static String getText(Element element, String nodeName) {
      return getTextOrWarn(element, nodeName, false);
   }

   public static String getTextOrWarn(Element element, String nodeName, boolean warnOnMissing) {
      String tmp = XmlUtil.getTmpPath();
      String value = null;

      NodeList list = element.getElementsByTagName(nodeName);
      lookup: {
         if (list == null || list.getLength() == 0) {
            if (!warnOnMissing) break lookup;
            Log.logger.warn(strings[4] + nodeName);
            if (tmp != null) break lookup;
         }

         Element node = (Element) list.item(0);
         if (node.getFirstChild() != null) value = node.getFirstChild().getNodeValue();
      }

      if (Settings3.getMarker() != null)
         XmlUtil.setTmpPath("");
      return value;
	}

   public static int getIntAttribute(Element element, String attributeName) {
      return IntParser.parse(getText(element, attributeName),0);
   }

   public static long getLongValue(Element element, String nodeName) {
      return Long.parseLong(getText(element, nodeName));
   }

   public static NodeList getElementsByTag(Element element, String tagName) {
      return element.getElementsByTagName(tagName);
   }
   
   public static Element findFirstElement(Element element, String tagName) {
      NodeList list = element.getElementsByTagName(tagName);
      if (list == null || list.getLength() <= 0) return null;

      return (Element) list.item(0);
   }

   public static Element findChildElement(Element element, String attributeValue) {
      NodeList list = element.getChildNodes();
      Predicate predicate = (Predicate<Element>) ch -> matchesAttribute(ch, strings[9], attributeValue);
		String tmp = XmlUtil.getTmpPath();
      Optional found = wrapNodesOrEmpty(list).elementStream().filter(predicate).findAny();
	   Element element1 = (Element) found.orElse(null);
		if (tmp == null)
			Settings3.setMarker("");
	   return element1;
   }

   private static boolean matchesAttribute(Element element, String attributeName, String attributeValue) {
      return CollectionUtils.equal(attributeValue, element.getAttribute(attributeName));
   }

   public static Element appendChildElement(Element parent, String nodeName, String text) {
      Element child = createChild(parent, nodeName);
      appendText(child, text);
      return child;
   }

   public static Element createChild(Element parent, String nodeName) {
      Document doc = parent.getOwnerDocument();
      Element child = doc.createElement(nodeName);
      parent.appendChild(child);
      return child;
   }

   public static void appendCData(Element element, String text) {
      Document doc = element.getOwnerDocument();
      CDATASection cdata = doc.createCDATASection(text);
      element.appendChild(cdata);
   }

   public static void appendText(Element element, String text) {
      Document doc = element.getOwnerDocument();
      Text textNode = doc.createTextNode(text);
      element.appendChild(textNode);
   }

   public static double getDoubleOrDefault(Element element, String nodeName, double defaultValue) {
      String text = getText(element, nodeName);
      if (text == null) return defaultValue;

      double value = IntParser.parse(text, Double.NaN);
      if (Double.isNaN(value)) return defaultValue;

      return value;
   }

   /**
    * Recursively removes text nodes that have no value
    */
   public static void stripEmptyText(Node node) {
		String tmp = XmlUtil.getTmpPath();
      NodeList list = node.getChildNodes();
      int i = 0;
	   int flag;
		if (tmp == null)
			flag = 0;
      else
			flag = 1;

		while (true) {
	      if (flag != 0) {
	         if (i >= list.getLength())
	             break;
	         flag = 0;
				continue;
	      }
	      if (list.item(i).getNodeType() == 3 && list.item(i).getNodeValue() == null) {
             list.item(i).getParentNode().removeChild(list.item(i));

             Log.logger.error(strings[3] + list.toString());
             if (tmp == null) {
                 stripEmptyText(list.item(i));
             }

         }
         else {
            stripEmptyText(list.item(i));
         }
         i++;
			flag = 1;
		}
   }

   public static Collection<String> getChildTagNames(Element element) {
      return collectTagNames(element, "");
   }

   public static Collection<String> collectTagNames(Element element, String parentTag) {
	  String tmp = XmlUtil.getTmpPath();
      Collection<String> names = new ArrayList<>();
		  if (element != null) {

			  NodeList children = getElementsByTag(element, parentTag);
			  if (children != null) {

				  int i = 0;
				  int flag;
				  if (tmp == null) {
					  flag = 0;
				  } else
					  flag = 1;

				  for (; ; ) {
					  if (flag != 0) {
						  if (i >= children.getLength())
							  break;
						  flag = 0;
					  } else {
						  Element e = (Element) children.item(i);
						  names.add(e.getTagName());
						  i++;
						  flag = 1;
					  }
				  }


			  }
		  }
      return names;
   }

public static List<Node> wrapNodes(NodeList list) {
    return (CollectionUtils.isEmpty(list)) ? Collections.emptyList() :  new NodeListWrapper(list);
}

static NodeListWrapper wrapNodesOrEmpty(NodeList list) {
	return CollectionUtils.isEmpty(list) ? new NodeListWrapper() : new NodeListWrapper(list);
}

   // The same helpers under the names other callers use.

   public static String getAttributeValue(Element element, String attributeName) {
      return getAttribute(element, attributeName);
   }

   public static String getChildText(Element element, String nodeName) {
      return getText(element, nodeName);
   }

   public static String readText(Element element, String nodeName) {
      return getText(element, nodeName);
   }

   // a colour written as its text (java.awt.Color[r=..,g=..,b=..]) or as a colour code; null where there is none
   public static java.awt.Color readColor(Element element, String nodeName) {
      String text = getText(element, nodeName);
      if (text == null || text.isBlank())
         return null;
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("r=(\\d+),g=(\\d+),b=(\\d+)").matcher(text);
      if (m.find())
         return new java.awt.Color(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
      try {
         return java.awt.Color.decode(text.trim());
      } catch (NumberFormatException e) {
         Log.logger.warn(e.getMessage());
         return null;
      }
   }

   public static int getChildInt(Element element, String nodeName) {
      return getIntAttribute(element, nodeName);
   }

   public static double getChildDouble(Element element, String nodeName, double defaultValue) {
      return getDoubleOrDefault(element, nodeName, defaultValue);
   }

   public static Element getFirstChildByTag(Element element, String tagName) {
      return findFirstElement(element, tagName);
   }

   public static Element findChildByName(Element element, String name) {
      return findChildElement(element, name);
   }

   public static Element appendChildWithText(Element parent, String nodeName, String text) {
      return appendChildElement(parent, nodeName, text);
   }

   public static List<Node> toNodeList(NodeList list) {
      return wrapNodes(list);
   }

public static void setTmpPath(String tmpPath) {
	XmlUtil.tmpPath = tmpPath;
}

public static String getTmpPath() {
	return tmpPath;
}
}
