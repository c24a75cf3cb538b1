package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ImageEntry {

    ImageFormat format;

    final String text;
    private final String label;

    private int width, height;

    private long offset;
    private int length;

    private long altOffset;
    private int altLength;

    final AssetLoader archive;

    ImageEntry(AssetLoader archive, Node node) {
        this.archive = archive;
        NodeList list = node.getChildNodes();
        String label = ""; String text = "";
        for(int i = 0; i < list.getLength(); i++) {
            Node currNode = list.item(i);
            String name = currNode.getNodeName();
            if(name.equals(strings[7])) {
                label = currNode.getTextContent();
            } else if(name.equals(strings[3])) {
                text = currNode.getTextContent();
            } else if(name.equals(strings[9])) {
                parseElement(currNode);
            }
        }
        this.label = label;
        this.text = text;
    }

    public BufferedImage readImage() throws FileNotFoundException, IOException {
        try(SeekableInputStream in = new SeekableInputStream(archive.openStream(), archive.config.blockSize)) {
            in.seek(offset + 16L);    //skip to image data
            BoundedInputStream bounded = new BoundedInputStream(in, length);
            return ImageIO.read(bounded);
        }
    }
    public BufferedImage readAltImage() throws FileNotFoundException, IOException {
        try(SeekableInputStream in = new SeekableInputStream(archive.openStream(), archive.config.blockSize)) {
            in.seek(altOffset + 16L);    //skip to image data
            BoundedInputStream bounded = new BoundedInputStream(in, altLength);
            return ImageIO.read(bounded);
        }
    }

    private void parseElement(Node node) {
        NodeList list = node.getChildNodes();
        for(int i = 0; i < list.getLength(); i++) {
            Node currNode = list.item(i);
            if(currNode instanceof Element element) {
                String name = element.getNodeName();
                if(name.equals(strings[8])) {
                    this.width = new NumericEntry(element).getValue().intValue();
                } else if(name.equals(strings[15])) {
                    this.height = new NumericEntry(element).getValue().intValue();
                } else if(name.equals(strings[20])) {
                    offset = AssetLoader.parseOffset(element.getAttribute(strings[18]), node.getNodeName() + strings[10], true);
                    length = Integer.parseInt(element.getAttribute(strings[12]));

                    format = ImageFormat.JPG;
                } else if(name.equals(strings[14])) {
                    altOffset = AssetLoader.parseOffset(element.getAttribute(strings[6]), node.getNodeName() + strings[13], true);
                    altLength = Integer.parseInt(element.getAttribute(strings[11]));
                }
            }
        }
    }
    private static final String[] strings;
    // decodes the packed string table, which is stored in two parts
    static {
        String[] decoded = new String[21];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int pos = -1;
        int seed = 53;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 111;
                    case 1 -> 62;
                    case 2 -> 65;
                    case 3 -> 91;
                    case 4 -> 42;
                    case 5 -> 2;
                    default -> 11;
                };
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = "".length();
                partLength = '\u0014';
                pos = -1;
                seed = 98;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
