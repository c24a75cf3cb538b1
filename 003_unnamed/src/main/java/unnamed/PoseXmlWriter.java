/*
 * Writes an orientation and position into an XML payload held inside a file, rewriting it in
 * place. writeState splits a Transform into its rotation matrix and translation and passes them to
 * writePose. writePose reads the file header, parses the payload into a DOM and rewrites every
 * matching pose element, creating one under the nested container elements when none exists. It
 * then serializes the tree back into the header's data region and rewrites the header with the new
 * sizes. Element names, attribute names and output properties come from the strings table built
 * once by the static initializer.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geom.Matrix2;
import geom.Transform;
import geom.Vector3;

public class PoseXmlWriter {

    /**
     * File holding both the header and the XML payload; it is read and rewritten on every
     * writePose call.
     */
    private Path path;

    public PoseXmlWriter(Path path) {
        this.path = path;
    }

    /**
     * Copies the rotation matrix and translation out into fresh objects, so the transform is only
     * read, and returns writePose's success flag.
     */
    public boolean writeState(Transform transform) {
        final Matrix2 orientation = new Matrix2();
        transform.get(orientation);
        Vector3 position = new Vector3();
        transform.get(position);
        return writePose(orientation, position);
    }

    /**
     * Returns true only after both payload and header are written. A parse that yields no document
     * returns false before any write, and transform or I/O failures are logged and return false
     * instead of propagating.
     */
    public boolean writePose(Matrix2 orientation, Vector3 position) {
        ResourceLoader.loadResources();
        try {
            final File xmlFile = path.toFile();

            // The header locates the payload and is reused below, first to bound the output stream
            // and then to carry the updated sizes back to the file.
            final Offsets.Header header = Offsets.readHeader(xmlFile);
            final Document xmlDocument = Offsets.toDocument(Offsets.readPayload(xmlFile, header));
            if (xmlDocument == null) return false;

            final Element xmlRoot = xmlDocument.getDocumentElement();
            xmlRoot.normalize();

            // Every element with this tag anywhere under the root is updated, so duplicates all
            // receive the same pose.
            List<Element> poseStateElements = XmlUtils.asList(xmlRoot.getElementsByTagName(strings[3]));
            // When none exists, one is created inside the first list element of the first
            // container element. A missing container or list throws an IOException, which is
            // caught below and reported as false.
            if (CollectionUtil.isEmpty(poseStateElements)) {
                poseStateElements = new ArrayList<>(1);
                Element poseContainerElement = (Element) xmlRoot.getElementsByTagName(strings[14]).item(0);
                if (poseContainerElement == null) throw new IOException(strings[4]);
                Element poseListElement = (Element) poseContainerElement.getElementsByTagName(strings[21]).item(0);
                if (poseListElement == null) throw new IOException(strings[0]);
                Element poseStateElement = XmlUtils.appendChildElement(poseListElement, strings[12], "");
                poseStateElements.add(poseStateElement);
            }

            // The rotation matrix is converted to a quaternion once, and that quaternion is shared
            // by all pose elements in the loop.
            Quat4f rotation = new Quat4f();
            rotation.set(orientation);

            for (Element poseStateElement : poseStateElements) {
                poseStateElement.setAttribute(strings[5], strings[19]);

                // Only the first existing child with this tag is reused; if there is none, a new
                // one is appended.
                Node orientationNode = poseStateElement.getElementsByTagName(strings[24]).item(0);
                if (!(orientationNode instanceof Element)) {
                    orientationNode = XmlUtils.appendChildElement(poseStateElement, strings[6], "");
                }
                Element orientationElement = (Element) orientationNode;
                // Setting empty text content removes all existing children, so repeated writes
                // replace the four components instead of accumulating them.
                orientationElement.setTextContent("");
                orientationElement.setAttribute(strings[15], strings[11]);
                // Components are appended in x, y, z, w order as separate children, each marked by
                // an attribute.
                XmlUtils.appendChildElement(orientationElement, "", String.valueOf(rotation.x)).setAttribute(strings[15], strings[18]);
                XmlUtils.appendChildElement(orientationElement, "", String.valueOf(rotation.y)).setAttribute(strings[15], strings[23]);
                XmlUtils.appendChildElement(orientationElement, "", String.valueOf(rotation.z)).setAttribute(strings[15], strings[23]);
                XmlUtils.appendChildElement(orientationElement, "", String.valueOf(rotation.w)).setAttribute(strings[15], strings[23]);

                Node positionNode = poseStateElement.getElementsByTagName(strings[9]).item(0);
                if (!(positionNode instanceof Element)) {
                    positionNode = XmlUtils.appendChildElement(poseStateElement, strings[7], "");
                }
                Element positionElement = (Element) positionNode;
                positionElement.setAttribute(strings[15], strings[11]);
                // The same clear-then-append step leaves exactly three children, in x, y, z order.
                positionElement.setTextContent("");
                XmlUtils.appendChildElement(positionElement, "", String.valueOf(position.x)).setAttribute(strings[15], strings[23]);
                XmlUtils.appendChildElement(positionElement, "", String.valueOf(position.y)).setAttribute(strings[15], strings[23]);
                XmlUtils.appendChildElement(positionElement, "", String.valueOf(position.z)).setAttribute(strings[15], strings[23]);
            }

            // Normalizing again merges adjacent text nodes left by the edits before the tree is
            // serialized.
            xmlRoot.normalize();
            // Output is confined to the header's data offset and length. The counting wrapper
            // measures the bytes actually serialized so the header can record them.
            try (BackupStream os = new BackupStream(xmlFile, header.dataOffset, header.dataLength)) {
                try (CountingOutputStream cos = new CountingOutputStream(os)) {
                    final Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(strings[22], strings[8]);
                    transformer.setOutputProperty(strings[26], strings[16]);
                    transformer.setOutputProperty(strings[25], strings[13]);
                    transformer.setOutputProperty(strings[17], strings[10]);
                    transformer.setOutputProperty(strings[2], "");
                    transformer.transform(new DOMSource(xmlRoot), new StreamResult(cos));

                    header.dataSize = cos.getByteCount();
                }
            }
            // Read after both streams have closed, so the length reflects the written payload. The
            // header is written last, after the payload is in place.
            header.fileSize = xmlFile.length();
            Offsets.writeHeader(xmlFile, header);

            return true;
        } catch (TransformerException e) {
            Log.logger.error(strings[1]);
            Log.logger.error(Log.formatException(e));
        } catch (IOException e) {
            Log.logger.error(strings[20]);
            Log.logger.error(Log.formatException(e));
        }
        return false;
    }

    private static final String[] strings;

    // Decodes the string table from two length-prefixed data blocks.
    static {
        // One slot per chunk the loop produces; index advances once per chunk.
        String[] decoded = new String[27];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        int key = 88;
        boolean secondPart = false;
        while (true) {
            offset++;
            // The pre-increment skips the length character read at the end of the previous pass.
            // Starting at -1 makes the first chunk begin at 0, with its length preset.
            char[] temp = data.substring(offset, offset + chunkLength).toCharArray();
            int localCounter = 0;
            do {
                int genMod;
                switch (localCounter % 7) {
                    case 0:
                        genMod = 94;
                        break;
                    case 1:
                        genMod = 52;
                        break;
                    case 2:
                        genMod = 54;
                        break;
                    case 3:
                        genMod = 118;
                        break;
                    case 4:
                        genMod = 111;
                        break;
                    case 5:
                        genMod = 127;
                        break;
                    default:
                        genMod = 101;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven values
                // cycled by position, so the mask changes along the chunk.
                temp[localCounter] = (char) (temp[localCounter] ^ (key ^ genMod));
                localCounter++;
            } while (localCounter < temp.length);
            decoded[index++] = new String(temp).intern();
            offset += chunkLength;
            // While characters remain, the next one gives the following chunk's length.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // The first block's exhaustion switches the loop once to the second block, with its
            // own first length and key; the second block's exhaustion ends the loop.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            offset = -1;
            key = 50;
            secondPart = true;
        }
        strings = decoded;
    }
}
