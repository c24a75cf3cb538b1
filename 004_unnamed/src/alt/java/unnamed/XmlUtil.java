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
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.core.TextResource;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XmlUtil
{	
	private Element root = null;
	
	public void setRoot(Element root)
	{
		this.root = root;
	}
	
	public Element getRoot()
	{
		return root;
	}
		
	public static boolean saveDocument(final File file, final Document doc,
			final boolean formatted)
	{
		try (final FileOutputStream stream = new FileOutputStream(file)) {
			final Transformer trans = TransformerFactory.newInstance()
					.newTransformer();
			trans.setOutputProperty(strings[0], formatted
					? strings[7] : strings[5]);

			trans.transform(new DOMSource(doc), new StreamResult(stream));
			return true;
		}
		catch (final TransformerException | TransformerFactoryConfigurationError
				| IOException e) {
			Log.logger.error(strings[6] + file.getName());
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
	
	public static String getAttributeValue(final Element element,
			final String name)
	{
		String result = null;
		result = element.getAttribute(name);
		
		return result;
	}
	
	public static Document loadDocument(final File file)
	{
		try (final InputStream stream = new FileInputStream(file)) {
			return parseDocument(stream);
		}
		catch (final Exception e) {
			Log.logger.error(strings[9] + file.getName());
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
	
	public static Document parseDocument(final InputStream stream)
	{
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			final Document dom = factory.newDocumentBuilder().parse(stream);
			dom.normalize();
			
			return dom;
		}
		catch (final Exception e) {
			Log.logger.error(strings[10]);
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static Document parseDocumentFromString(final String xml)
	{
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			final Document dom = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			dom.normalize();
			
			return dom;
		}
		catch (final Exception e) {
			Log.logger.error(strings[10]);
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
	
	public static Document parseDocumentFromSource(final TextResource source)
	{
		try {
			final String xml = source.getText();
			return parseDocumentFromString(xml);
		}
		catch (final Exception e) {
			Log.logger.error(strings[3]);
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
	
	public static boolean getBooleanAttribute(final Element el,
			final String name, final boolean defaultValue)
	{
		final String tmp = getAttributeValue(el, name);
		if (CommonUtil.isEmpty(tmp)) {
			return defaultValue;
		}
		final String s = tmp.trim();
		
		return (s.equalsIgnoreCase(strings[8]) || s.equals(""));
	}
	
	public static double getDoubleAttribute(final Element elem,
			final String name, final double defVal)
	{
		final String s = getAttributeValue(elem, name);
		if (CommonUtil.isEmpty(s)) {
			return defVal;
		}
		else {
			final double d = NumberParser.parseOrDefault(s, Double.NaN);
			if (Double.isNaN(d)) {
				return defVal;
			}
			
			return d;
		}
	}
	
	public static String getChildText(final Element elem, final String key)
	{
		return getChildTextChecked(elem, key, false);
	}
	
	public static String getChildTextChecked(final Element elem,
			final String key, final boolean required)
	{
		String s = null;
		
		final boolean flag = getFlag();
		final NodeList list = elem.getElementsByTagName(key);
		lookup: {
			if (list == null || list.getLength() == 0) {
				if (!required) {
					break lookup;
				}
				Log.logger.warn(strings[4] + key);
				if (flag) {
					break lookup;
				}
			}
			final Element el = (Element) list.item(0);
			final Node n = el.getFirstChild();
			if (n != null) {
				s = n.getNodeValue();
			}
		}
		
		if (Guard2.current() != null) {
			setFlag(!flag);
		}
		
		return s;
	}
	
	public static int getChildInt(final Element el, final String key)
	{
		final String s = getChildText(el, key);
		final int i = NumberParser.parseOrDefault(s, 0);
		return i;
	}
	
	public static long getChildLong(final Element el, final String key)
	{
		final String s = getChildText(el, key);
		final long l = Long.parseLong(s);
		return l;
	}
	
	public static NodeList getChildrenByTag(final Element el, final String key)
	{
		return el.getElementsByTagName(key);
	}
	
	public static Element getFirstChildByTag(final Element el, final String key)
	{
		final NodeList list = el.getElementsByTagName(key);
		Element child = null;

		if (list != null && list.getLength() > 0) {
			child = (Element) list.item(0);
		}
		return child;
	}
	
	public static Element findChildByName(final Element parent,
			final String name)
	{
		final NodeList nl = parent.getChildNodes();
		final boolean s = getFlag();
		final Predicate<Element> matchName = (el) ->
		{
			return matchesAttribute(el, strings[2], name);
		};
		
		final Element result = wrapNodeList(nl).elementStream().filter(matchName)
				.findAny().orElse(null);
		if (!s) {
			Guard2.verify(new Guard2[4]);
		}
		return result;
	}
	
	private static boolean matchesAttribute(final Element el, final String key,
			final String val)
	{
		return CommonUtil.equal(val, el.getAttribute(key));
	}
	
	public static Element appendChildWithText(final Element parent,
			final String key, final String text)
	{
		final Element newNode = appendChild(parent, key);
		appendText(newNode, text);
		
		return newNode;
	}
	
	public static Element appendChild(final Element parent, final String key)
	{
		final Document doc = parent.getOwnerDocument();
		final Element childNode = doc.createElement(key);
		parent.appendChild(childNode);
		
		return childNode;
	}
	
	public static void appendCData(final Element parent, final String data)
	{
		final Document doc = parent.getOwnerDocument();
		final CDATASection cdata = doc.createCDATASection(data);
		
		parent.appendChild(cdata);
	}
	
	public static void appendText(final Element parent, final String text)
	{
		final Document doc = parent.getOwnerDocument();
		final Text textNode = doc.createTextNode(text);
		parent.appendChild(textNode);
	}
	
	public static double getChildDouble(final Element el, final String key,
			final double defValue)
	{
		double result = defValue;
		final String s = getChildText(el, key);
		if (s != null) {
			result = NumberParser.parseOrDefault(s, Double.NaN);
			if (Double.isNaN(result)) {
				result = defValue;
			}
		}
		
		return result;
	}
	
	public static void removeEmptyTextNodes(final Node parentNode)
	{
		final NodeList childNodes = parentNode.getChildNodes();
		final boolean s = isFlagClear();

		// when the flag is clear, the first child is visited before the bounds check
		boolean skipCheck = s;
		for (int i = 0; skipCheck || i < childNodes.getLength(); ++i) {
			skipCheck = false;
			final boolean textNode = childNodes.item(i).getNodeType() == Node.TEXT_NODE;
			final boolean emptyNode = childNodes.item(i)
					.getNodeValue() == null;
			
			if (textNode && emptyNode) {
				childNodes.item(i).getParentNode()
						.removeChild(childNodes.item(i));
				
				Log.logger.error(strings[1] + childNodes.toString());
				
				if (s) {
					removeEmptyTextNodes(childNodes.item(i));
				}
			}
			else {
				removeEmptyTextNodes(childNodes.item(i));
			}
		}
	}
	
	public static Collection<String> getChildTagNames(final Element element)
	{
		return getTagNames(element, "");
	}
	
	public static Collection<String> getTagNames(final Element element,
			final String key)
	{
		final boolean s = getFlag();
		final Collection<String> set = new ArrayList<>();
		
		if (element != null) {
			final NodeList nodeList = getChildrenByTag(element, key);
			
			if (nodeList != null) {
				// when the flag is clear, the first item is added before the bounds check
				boolean skipCheck = !s;
				for (int i = 0; skipCheck || i < nodeList.getLength(); ++i) {
					skipCheck = false;
					set.add(((Element) nodeList.item(i)).getTagName());
				}
			}
		}
		
		return set;
	}
	
	public static List<Node> toNodeList(final NodeList n)
	{
		return CommonUtil.isEmpty(n) ? Collections.emptyList() : new NodeListWrapper(n);
	}
	
	static NodeListWrapper wrapNodeList(final NodeList n)
	{
		return CommonUtil.isEmpty(n) ? new NodeListWrapper()
				: new NodeListWrapper(n);
	}
	
	private static boolean flag;
	private static final String[] strings;

	public static void setFlag(final boolean flag)
	{
		XmlUtil.flag = flag;
	}

	public static boolean getFlag()
	{
		return flag;
	}

	public static boolean isFlagClear()
	{
		return !getFlag();
	}

	// Decodes the string table used by this class.
	static {
		final String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = '\u0006';
		setFlag(true);
		int position = -1;
		int seed = 63;
		boolean secondBlock = false;

		while (true) {
			position++;
			final char[] chars = encoded
					.substring(position, position + partLength)
					.toCharArray();
			int index = 0;
			do {
				final int key;
				switch (index % 7) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 70;
					break;
				case 4:
					key = 59;
					break;
				case 5:
					key = 82;
					break;
				default:
					key = 121;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (chars.length > index);

			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			partLength = '"';
			position = -1;
			seed = 39;
			secondBlock = true;
		}

		strings = decoded;
	}

}
