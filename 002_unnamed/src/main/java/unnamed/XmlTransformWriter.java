package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTransformWriter {

	private Path path;

	public XmlTransformWriter(Path path) {
		this.path = path;
	}

	public boolean saveTransform(Transform transform) {

		Matrix2 rotation = new Matrix2();
		transform.get(rotation);
		Vector3 translation = new Vector3();
		transform.get(translation);

		return writeTransform(rotation, translation);
	}


	public boolean writeTransform(Matrix2 rotation, Vector3 translation)
	{
		Archive3.getLoggers();

		try {
			//
			// Open file and get primary element
			//

			File simFile = path.toFile();
			FileRecord simData = Checksums.readRecord(simFile);
			Document document = Checksums.parseDocument(Checksums.openStream(simFile, simData));

			if (document == null) {
				return false;
			}

			//
			// Find transform element(s)
			//

			Element documentNode = document.getDocumentElement();
			documentNode.normalize();

			List<Node> transformSets = XmlHelper.wrapNodes(
					documentNode.getElementsByTagName(strings[18]));

			if (CollectionUtils.isEmpty(transformSets)) {

				transformSets = new ArrayList<>(1);

				Element initialElement = (Element)documentNode.getElementsByTagName(strings[19]).item(0);
				if (initialElement == null) {
					throw new IOException(strings[7]);
				}

				Element initialcoordinateNode = (Element)initialElement.getElementsByTagName(strings[6]).item(0);
				if (initialcoordinateNode == null) {
					throw new IOException(strings[20]);
				}

				transformSets.add(XmlHelper.addTextElement(initialcoordinateNode, strings[21], ""));
			}

			//
			// Prepare quaternion
			//

			Quat4f rotationQuat = new Quat4f();
			rotationQuat.set(rotation);

			//
			// Modify XML tree
			//

			for (Iterator<Node> iterator = transformSets.iterator(); iterator.hasNext();)
			{
				Node transformNode = iterator.next();

				Element element = (Element)transformNode;

				//
				// Apply new rotation
				//

				element.setAttribute(strings[1], strings[9]);

				Node rotationNode = element.getElementsByTagName(strings[10]).item(0);
				if (!(rotationNode instanceof Element)) {
					rotationNode = XmlHelper.addTextElement(element, strings[13], "");
				}

				Element rotationElement = (Element)rotationNode;
				{
					rotationElement.setTextContent("");
					rotationElement.setAttribute(strings[3], strings[24]);

					Element x = XmlHelper.addTextElement(rotationElement, "", String.valueOf(rotationQuat.x));
					x.setAttribute(strings[3], strings[14]);

					Element y = XmlHelper.addTextElement(rotationElement, "", String.valueOf(rotationQuat.y));
					y.setAttribute(strings[3], strings[8]);

					Element z = XmlHelper.addTextElement(rotationElement, "", String.valueOf(rotationQuat.z));
					z.setAttribute(strings[3], strings[8]);

					Element w = XmlHelper.addTextElement(rotationElement, "", String.valueOf(rotationQuat.w));
					w.setAttribute(strings[3], strings[8]);
				}

				//
				// Apply new translation
				//

				Node translationNode = element.getElementsByTagName(strings[26]).item(0);
				if (!(translationNode instanceof Element))
				{
					translationNode = XmlHelper.addTextElement(element, strings[17], "");
				}

				Element translationElement = (Element)translationNode;
				{
					translationElement.setAttribute(strings[3], strings[24]);
					translationElement.setTextContent("");

					Element x = XmlHelper.addTextElement(translationElement, "", String.valueOf(translation.x));
					x.setAttribute(strings[3], strings[8]);

					Element y = XmlHelper.addTextElement(translationElement, "", String.valueOf(translation.y));
					y.setAttribute(strings[3], strings[8]);

					Element z = XmlHelper.addTextElement(translationElement, "", String.valueOf(translation.z));
					z.setAttribute(strings[3], strings[8]);
				}
			}

			documentNode.normalize();

			try (ChecksumFileOutputStream outputStream = new ChecksumFileOutputStream(simFile,
						simData.blockSize, simData.dataCapacity);
					CountingOutputStream fileWriter = new CountingOutputStream(outputStream)) {

				// Save XML Document To File

				Transformer xmlTransformer = TransformerFactory.newInstance().newTransformer();
				xmlTransformer.setOutputProperty(strings[11], strings[4]);
				xmlTransformer.setOutputProperty(strings[0], strings[5]);
				xmlTransformer.setOutputProperty(strings[2], strings[16]);
				xmlTransformer.setOutputProperty(strings[12], strings[23]);
				xmlTransformer.setOutputProperty(strings[22], "");

				xmlTransformer.transform(new DOMSource(documentNode), new StreamResult(fileWriter));

				long previousSize = simData.size;
				simData.size = fileWriter.getByteCount();
			}

			simData.length = simFile.length();
			Checksums.writeRecord(simFile, simData);

			return true;

		} catch (TransformerException xmlError) {

			Log.logger.error(strings[15]);
			Log.logger.error(Log.stackTrace(xmlError));

		} catch (IOException ioError) {

			Log.logger.error(strings[25]);
			Log.logger.error(Log.stackTrace(ioError));
		}

		return false;
	}


	private final static String[] strings;

	static {
		// Decodes the string table: two segments of length-prefixed chunks,
		// each character XOR-ed with the segment key and a rolling 7-entry mask
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int key = 105;
		boolean secondSegment = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 48;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondSegment) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0017';
			key = 40;
			pos = -1;
			secondSegment = true;
		}
		strings = decoded;
	}

}
