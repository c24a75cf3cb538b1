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
    
    private static final String[] strings;
                
    // Decodes the packed string table, which is stored in two parts
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\n';
        int index = -1;
        int xorKey = 13;
        boolean secondPart = false;
        
        for (;;)
        {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
            {
                int key;
                switch (pos % 7)
                {
                case 0: 
                    key = 47;
                    break;
                case 1: 
                    key = 2;
                    break;
                case 2: 
                    key = 72;
                    break;
                case 3: 
                    key = 52;
                    break;
                case 4: 
                    key = 93;
                    break;
                case 5: 
                    key = 4;
                    break;
                default: 
                    key = 123;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            
            if ((index += partLength) < packedLength)
            {
                partLength = packed.charAt(index);
            }
            else if (!secondPart)
            {
                packed = "";
                packedLength = ""
                        .length();
                partLength = '\u0004';
                index = -1;
                xorKey = 67;
                secondPart = true;
            }
            else
            {
                strings = decoded;
                break;
            }
        }
    }
    
    final String label;
    final Archive3 archive;
    
    ImageEntry(Archive3 archive, Node node)
    {
        this.archive = archive;
        Settings4 settings = Archive3.settings();
        
        NodeList children = node.getChildNodes();
        String name0 = "";
        String label0 = "";
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            
            if (nodeName.equals(strings[15]))
            {
                parseImageElement(child);
            }
            else if (nodeName.equals(strings[19]))
            {
                name0 = child.getTextContent();
            }
            else if (nodeName.equals(strings[3]))
            {
                label0 = child.getTextContent();
            }
        }
        name = name0;
        label = label0;
    }
    
    public BufferedImage readImage()
        throws FileNotFoundException, IOException
    {
        Settings4 settings = Archive3.settings();
        
        try (SeekableInputStream in = new SeekableInputStream(archive.open(), archive.file.bufferSize))
        {
            in.seek(fullOffset + 16L);
            
            return ImageIO.read(new BoundedInputStream(in, fullLength));
        }
    }
    
    public BufferedImage readThumbnail()
        throws FileNotFoundException, IOException
    {
        Settings4 settings = Archive3.settings();
        
        try (SeekableInputStream in = new SeekableInputStream(archive.open(), archive.file.bufferSize))
        {
            in.seek(thumbOffset + 16L);
            
            return ImageIO.read(new BoundedInputStream(in, thumbLength));
        }
    }
    
    private final String name;
    private int width;
    private int height;
    private long fullOffset;
    private int fullLength;
    private long thumbOffset;
    private int thumbLength;
    ImageFormat format;
    
    private void parseImageElement(Node parent)
    {
        Settings4 settings = Archive3.settings();
        
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element element)
            {
                String nodeName = element.getNodeName();
                
                if (nodeName.equals(strings[2]))
                {
                    width = new ElementValue(element).getValue().intValue();
                }
                else if (nodeName.equals(strings[13]))
                {
                    height = new ElementValue(element).getValue().intValue();
                }
                else if (nodeName.equals(strings[14]))
                {
                    fullOffset = Archive3.parseOffset(element.getAttribute(strings[8]), parent.getNodeName() + strings[16], true);
                    
                    fullLength = Integer.parseInt(element.getAttribute(strings[9]));
                    format = ImageFormat.JPG;
                }
                else if (nodeName.equals(strings[11]))
                {
                    thumbOffset = Archive3.parseOffset(element.getAttribute(strings[0]), parent.getNodeName() + strings[1], true);
                    
                    thumbLength = Integer.parseInt(element.getAttribute(strings[4]));
                }
            }
        }
    }
}
