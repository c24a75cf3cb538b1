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

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Mode;

public class ConfigXmlWriter {
    private Path path;
    
    public ConfigXmlWriter(Path p) {
        path = p;
    }
    
    public boolean saveTransformFrom(Matrix4 _matrix4) {
        Matrix3 matrix3 = new Matrix3();
        _matrix4.get(matrix3);
        Mode mode = new Mode();
        _matrix4.get(mode);
        return saveTransform(matrix3, mode);
    }
    
    public boolean saveTransform(Matrix3 matrix3, Mode mode) {
        ControlFlags.get();
        try {
            File file = path.toFile();
            Offsets.Header header = Offsets.readHeader(file);
            byte body[] = Offsets.readPayload(file, header);
            Document config = Offsets.toDocument(body);
            if (config == null) {
                return false;
            }
            // 取得 root
            Element root = config.getDocumentElement();
            root.normalize();
            List<Node> matrixNodes = XmlUtil.toNodeList(root.getElementsByTagName(strings[24]));
            if (CollectionUtils.isEmpty(matrixNodes)) {
                // no existing entries: create a single one under the nested element
                matrixNodes = new ArrayList<>(1);
                Element child = (Element) root.getElementsByTagName(strings[5]).item(0);
                if (child != null) {
                    Element root1 = (Element) child.getElementsByTagName(strings[8]).item(0);
                    if (root1 != null) {
                        Element newParentNode = XmlUtil.appendChildWithText(root1, strings[26], "");
                        matrixNodes.add(newParentNode);
                    } else {
                        throw new IOException(strings[10]);
                    }
                } else {
                    throw new IOException(strings[19]);
                }
            } 
            Quat4f rotation = new Quat4f();
            rotation.set(matrix3);
            for (Node node : matrixNodes) {
                Element parent = (Element)node;
                parent.setAttribute(strings[9], strings[3]);
                Node mdNode = parent.getElementsByTagName(strings[23]).item(0);
                Element md = (mdNode instanceof Element) ? (Element)mdNode : XmlUtil.appendChildWithText(parent, strings[18], "");
                md.setTextContent("");
                md.setAttribute(strings[7], strings[15]);
                XmlUtil.appendChildWithText(md, "", String.valueOf(rotation.x)).setAttribute(strings[7], strings[25]);
                XmlUtil.appendChildWithText(md, "", String.valueOf(rotation.y)).setAttribute(strings[7], strings[0]);
                XmlUtil.appendChildWithText(md, "", String.valueOf(rotation.z)).setAttribute(strings[7], strings[0]);
                XmlUtil.appendChildWithText(md, "", String.valueOf(rotation.w)).setAttribute(strings[7], strings[0]);
                Node msNode = parent.getElementsByTagName(strings[17]).item(0);
                Element ms = (msNode instanceof Element) ? (Element)msNode : XmlUtil.appendChildWithText(parent, strings[22], "");
                ms.setAttribute(strings[7], strings[15]);
                ms.setTextContent("");
                XmlUtil.appendChildWithText(ms, "", String.valueOf(mode.x)).setAttribute(strings[7], strings[0]);
                XmlUtil.appendChildWithText(ms, "", String.valueOf(mode.y)).setAttribute(strings[7], strings[0]);
                XmlUtil.appendChildWithText(ms, "", String.valueOf(mode.z)).setAttribute(strings[7], strings[0]);
            }
            root.normalize();
            try (BackupStream output = new BackupStream(file, header.dataOffset, header.dataLength);
                 CountingOutputStream counter = new CountingOutputStream(output)) {
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                transformer.setOutputProperty(strings[16], strings[13]);
                transformer.setOutputProperty(strings[11], strings[4]);
                transformer.setOutputProperty(strings[12], strings[2]);
                transformer.setOutputProperty(strings[1], strings[21]);
                transformer.setOutputProperty(strings[14], "");
                DOMSource source = new DOMSource(root);
                StreamResult result = new StreamResult(counter);
                long offset0 = header.dataSize;
                transformer.transform(source, result);
                header.dataSize = counter.getByteCount();
            }
            header.fileSize = file.length();
            Offsets.writeHeader(file, header);
            return true;
        } catch (TransformerException e) {
            Log.logger.error(strings[20]);
            Log.logger.error(Log.stackTrace(e));
        } catch (IOException e) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.stackTrace(e));
        }
        return false;
    }

    private static final int[] strKey = new int[] {16, 34, 50, 115, 103, 51, 100};
    private static final String strings[];
    static {
        String decs[] = new String[27];
        int decI = 0;
        String data = "";
        int dataLen = "".length();
        char chunkLen = '\u0005';
        int pos = -1;
        int base = 122;
        // two encoded blocks, each a sequence of length-prefixed chunks
        while (true) {
            pos++;
            char decBs[] = data.substring(pos, pos + chunkLen).toCharArray();
            int k = 0;
            do {
                decBs[k] = (char) (decBs[k] ^ (base ^ strKey[k % 7]));
                k++;
            } while (k < decBs.length);
            decs[decI++] = new String(decBs).intern();
            if ((pos += chunkLen) < dataLen) {
                chunkLen = data.charAt(pos);
                continue;
            }
            if (base == 102) {
                break;
            }
            data = "";
            dataLen = "".length();
            chunkLen = '\u0005';
            pos = -1;
            base = 102;
        }
        strings = decs;
    }
}
