package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

// shows a report node's XML, indented, in a dialog over its owner
public class NodeViewer {

	private final Component owner;

	public NodeViewer(Component owner) {
		this.owner = owner;
	}

	public void show(Node node) {
		if (node == null) {
			return;
		}
		JTextArea area = new JTextArea(toText(node));
		area.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(area);
		// A fixed size of 640 by 480, so a long document scrolls instead of stretching the dialog.
		scrollPane.setPreferredSize(new Dimension(640, 480));
		JOptionPane.showMessageDialog(owner, scrollPane, node.getNodeName(), JOptionPane.PLAIN_MESSAGE);
	}

	static String toText(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Without the XML declaration, the text starts at the node itself.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException ex) {
			// If the transform fails, the node's text content is shown without its markup.
			return node.getTextContent();
		}
	}
}
