/*
 * Renders SVG documents through Batik into BufferedImages of a requested size. renderUrl loads a
 * document from a URL and rewrites the text of one element according to an application setting.
 * renderRecoloredResource loads a packaged resource and sets attributes on one tagged element
 * instead. Both paths end in rasterize, which scales the drawing uniformly to fit. Every method
 * reads the static strings table and fileType, which the static initializer builds once when the
 * class loads.
 */
package unnamed;

import resource.IconLoader;
import app.image.Location;
import app.image.Resource;
import app.image.TextSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.util.Supplier;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SvgRenderer {

    /**
     * Private so the class cannot be instantiated; it offers only static members.
     */
    private SvgRenderer() {
    }

    /**
     * Returns null when url is null, when no factory is available, or when loading throws
     * IOException; other runtime exceptions reach the caller. Style text is edited only if the
     * document contains an element tagged strings[2].
     */
    public static BufferedImage renderUrl(URL url, int width, int height, Color background, String fill) {
        try {
            if (url == null) {
                return null;
            }
            // The system property lookup is passed as a supplier for the message parameter rather
            // than read here.
            Log.logger.info(strings[20], new Supplier<?>[] {() -> {
                return System.getProperty(strings[17]);
            }});
            // This sets a JVM-wide system property before the factory is created, so it affects
            // the whole process and not just this call.
            System.setProperty(strings[12], strings[15]);
            SAXSVGDocumentFactory documentFactory = createFactory();
            if (documentFactory == null) {
                return null;
            }
            // Parsing fetches the document from the URL's string form, so read failures arrive
            // here as IOException.
            Document doc = documentFactory.createDocument(url.toString());
            String style = "";
            NodeList list = doc.getElementsByTagName(strings[2]);
            Node markerNode = list.item(0);
            // When the marker exists, the code assumes at least one element tagged strings[26] is
            // present, and takes the first one's text as the style.
            if (markerNode != null) {
                style = doc.getElementsByTagName(strings[26]).item(0).getTextContent();
            }
            String setting = AppContext.getValue();
            String styleMod;
            // A null setting falls back to strings[1] and then goes through the same substring
            // test.
            if (setting == null) {
                setting = strings[1];
            }
            // Either substring selects the first pair of replacements; otherwise the second pair
            // applies.
            boolean useAlternate = setting.contains(strings[4]) || setting.contains(strings[5]);
            if (useAlternate) {
                // The replacements run in sequence, so the second one sees the text that the first
                // produced.
                String replace = style.replace(strings[11], strings[30]);
                styleMod = replace.replace(strings[18], strings[23]);
            } else {
                String replace2 = style.replace(strings[19], strings[24]);
                styleMod = replace2.replace(strings[21], strings[13]);
            }
            // Without a marker, style stays empty and the edited text is dropped, leaving the
            // document unchanged.
            if (markerNode != null) {
                doc.getElementsByTagName(strings[26]).item(0).setTextContent(styleMod);
            }
            BufferedImage result = rasterize(width, height, background, doc);
            return result;
        } catch (IOException ex) {
            Log.logger.error(strings[7] + url);
            Log.logger.error(ex);
            return null;
        }
    }

    /**
     * Builds a document factory with the XML parser class that Batik's XMLResourceDescriptor
     * reports.
     */
    private static SAXSVGDocumentFactory createFactory() {
        String parserClassName = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parserClassName);
        return f;
    }

    /**
     * Builds the GVT tree from the DOM, reads the document size from the bridge context, and
     * paints onto a new ARGB image. The scale is the smaller of the two ratios, so aspect ratio is
     * kept and the drawing sits at the top-left. For example, a 200x100 target and a 50x50
     * document give ratios 4 and 2, so the scale is 2 and the drawing covers 100x100.
     */
    private static BufferedImage rasterize(int width, int height, Color background, Document doc) {
        UserAgentAdapter userAgent = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgent);
        GVTBuilder builder = new GVTBuilder();
        GraphicsNode node = builder.build(bridgeContext, doc);
        double docHeight = bridgeContext.getDocumentSize().getHeight();
        double docWidth = bridgeContext.getDocumentSize().getWidth();
        // ARGB keeps unpainted pixels transparent when background is null.
        BufferedImage destImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = (Graphics2D) destImage.getGraphics();
        if (background != null) {
            graphics2D.setColor(background);
            graphics2D.fillRect(0, 0, width, height);
        }
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // A zero document width makes this ratio infinite, so Math.min then picks the height
        // ratio.
        double scaleWidth = width / docWidth;
        double scaleHeight = height / docHeight;
        graphics2D.scale(Math.min(scaleWidth, scaleHeight), Math.min(scaleWidth, scaleHeight));
        graphics2D.translate(0, 0);
        node.paint(graphics2D);
        // Disposing releases only the graphics context; the image keeps its pixels.
        graphics2D.dispose();
        return destImage;
    }

    /**
     * Renders with no background fill, so the image is transparent outside the drawing.
     */
    public static BufferedImage renderUrlWithSize(URL url, int width, int height) {
        return SvgRenderer.renderUrl(url, width, height, null, null);
    }

    public static BufferedImage renderUrlSquare(URL url, int size) {
        return SvgRenderer.renderUrl(url, size, size, null, null);
    }

    /**
     * A malformed string is logged and yields null; other null results come from renderUrl.
     */
    public static BufferedImage renderStringSquare(String url, int size) {
        URL urlObject = null;
        try {
            urlObject = new URL(url);
            return SvgRenderer.renderUrl(urlObject, size, size, null, null);
        } catch (MalformedURLException e) {
            Log.logger.error(strings[14]);
            return null;
        }
    }

    /**
     * Uses a fixed 200x200 target size.
     */
    public static BufferedImage renderRecoloredResourceDefault(String tagName, Color fillColor, String group) {
        return renderRecoloredResource(tagName, fillColor, group, 200, 200);
    }

    /**
     * Loads an SVG resource from the application package at a path resolved by fileType and parses
     * it. It then edits the first child of the root that findChildElement matches by tagName. A
     * fill colour becomes a hex attribute; otherwise strings[16] is set. A group sets strings[8];
     * otherwise strings[25] is set to empty. When getEntries returns non-null, both branches of
     * each pair run and the error is logged. Any exception is logged and yields null.
     */
    public static BufferedImage renderRecoloredResource(String tagName, Color fillColor, String group, int width, int height) {
        String[] entries = IconLoader2.getEntries();
        try {
            String path = fileType.resolvePath(strings[28], false);
            Path p = Paths.get(path);
            Location loc = Location.APP_PACKAGE;
            Resource resource = Resource.of(loc, p);
            TextSource rss = IconLoader.DEFAULT.load(resource);
            Document doc = parseDocument(rss);
            if (doc == null) {
                Log.logger.error(strings[22], rss);
                return null;
            }
            Element rootNode = doc.getDocumentElement();
            // A null result is treated as "no such element".
            final Element byTag = XmlUtil.findChildElement(rootNode, tagName);
            if (byTag != null) {
                byTag.setAttribute(strings[0], strings[29]);
                if (fillColor != null) {
                    byTag.setAttribute(strings[6], ColorUtil.hex(fillColor));
                }
                if (fillColor == null || entries != null) {
                    byTag.setAttribute(strings[16], strings[9]);
                }
                if (group != null) {
                    byTag.setAttribute(strings[8], group);
                }
                if (group == null || entries != null) {
                    byTag.setAttribute(strings[25], "");
                }
            }
            // A missing element is only logged; the unedited document is still rasterized.
            if (byTag == null || entries != null) {
                Log.logger.error(strings[27], tagName);
            }
            return rasterize(width, height, null, doc);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Reads the whole text source into memory and parses it with no document URI. It returns null
     * when no factory exists, when the source is not readable, or on any exception.
     */
    private static Document parseDocument(TextSource rss) {
        try {
            SAXSVGDocumentFactory fac = createFactory();
            if (fac == null || !rss.isReadable()) {
                return null;
            }
            Document doc = fac.createDocument(null, new StringReader(rss.readText()));
            // DOM normalize merges adjacent text nodes and removes empty ones before the caller
            // edits the tree.
            doc.normalize();
            return doc;
        } catch (Exception ex) {
            Log.logger.error(strings[3]);
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
    }

    /**
     * Holds 31 entries filled once in the static initializer and read by fixed index everywhere in
     * the class.
     */
    private static final String[] strings;

    /**
     * Built from strings[10], so it can only be created after the table is assigned.
     */
    private static final FileType fileType;

    // Decodes the string table: each blob holds length-prefixed parts, each part XOR-masked with the blob's key.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = (char) 7;
        int position = -1;
        int key = 120;
        boolean lastBlob = false;
        while (true) {
            position++;
            String part = blob.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < blobLength) {
                partLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = (char) 5;
            position = -1;
            key = 74;
            lastBlob = true;
        }
        strings = decoded;
        // This assignment must follow the strings assignment, because the constructor argument
        // comes from the table.
        fileType = new FileType(strings[10]);
    }

    /**
     * Cycles through seven values by index modulo 7. For example, index 9 gives 9 % 7 = 2, which
     * returns 83; the result is XORed with the blob key for each character.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 23;
            case 1:
                return 55;
            case 2:
                return 83;
            case 3:
                return 92;
            case 4:
                return 53;
            case 5:
                return 62;
            default:
                return 93;
        }
    }
}
