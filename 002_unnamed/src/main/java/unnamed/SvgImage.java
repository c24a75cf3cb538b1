package unnamed;

import app.image.AppInfo;
import app.image.ImageKeyFactory;
import app.image.ResourceRef;
import app.image.TextResource;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgImage {


    private static final DefaultFileExtension decoder;

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[31];
        int stringsCounter = 0;
        String temp = "";
        int length = temp.length();
        char partLength = '\u0005';
        int index = -1;
        int key = 105;
        boolean secondTable = false;
        while (true) {
            index++;
            char[] chars = temp.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[stringsCounter++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = temp.charAt(index);
                continue;
            }
            if (secondTable)
                break;
            temp = "";
            length = temp.length();
            partLength = '\u0007';
            index = -1;
            key = 45;
            secondTable = true;
        }
        strings = decoded;
        decoder = new DefaultFileExtension(strings[20]);
    }



    private SvgImage() {
    }



    public static BufferedImage renderUrl(URL svgFile, int newWidth, int newHeight, Color backgroundColor,
                                          String localizePrefix) {
        if (svgFile == null)
            return null;

        try {
            Log.logger.info(strings[2], () -> System.getProperty(strings[10]));
            System.setProperty(strings[28], strings[0]);

            SAXSVGDocumentFactory svgDocFactory = createFactory();
            if (svgDocFactory == null)
                return null;

            Document doc = svgDocFactory.createDocument(svgFile.toString());

            // Localize
            String svgLocalizeAttr = "";
            Node svgLocalize = doc.getElementsByTagName(strings[25]).item(0);
            if (svgLocalize != null)
                svgLocalizeAttr = doc.getElementsByTagName(strings[24]).item(0).getTextContent();

            // Suffix
            String currentSuffix = AppPaths.getSuffix();
            if (currentSuffix == null)
                currentSuffix = strings[26];

            if (currentSuffix.contains(strings[7]) || currentSuffix.contains(strings[18])) {
                svgLocalizeAttr = svgLocalizeAttr.replace(strings[13], strings[15])
                                                 .replace(strings[5],  strings[19]);
            }
            else {
                svgLocalizeAttr = svgLocalizeAttr.replace(strings[6], strings[29])
                                                 .replace(strings[8], strings[23]);
            }

            if (svgLocalize != null)
                doc.getElementsByTagName(strings[24]).item(0).setTextContent(svgLocalizeAttr);

            return renderDocument(newWidth, newHeight, backgroundColor, doc);
        }
        catch (IOException exc) {
            Log.logger.error(strings[27] + svgFile);
            Log.logger.error(exc);
            return null;
        }
    }


    private static SAXSVGDocumentFactory createFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        return new SAXSVGDocumentFactory(parser);
    }


    private static BufferedImage renderDocument(int newWidth, int newHeight, Color backgroundColor, Document doc) {
        // Build the scene.
        UserAgentAdapter userAgent = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgent);
        GVTBuilder builder = new GVTBuilder();
        GraphicsNode nodes = builder.build(bridgeContext, doc);

        // Get actual size
        double svgHeight = bridgeContext.getDocumentSize().getHeight();
        double svgWidth = bridgeContext.getDocumentSize().getWidth();

        // Create the image
        BufferedImage image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gfx = (Graphics2D) image.getGraphics();

        // Fill background with specified color
        if (backgroundColor != null) {
            gfx.setColor(backgroundColor);
            gfx.fillRect(0, 0, newWidth, newHeight);
        }

        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        gfx.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // Scale to fit into the specified size
        double scaleWidth = newWidth / svgWidth;
        double scaleHeight = newHeight / svgHeight;
        double scale = Math.min(scaleWidth, scaleHeight);
        gfx.scale(scale, scale);

        gfx.translate(0, 0);
        nodes.paint(gfx);
        gfx.dispose();

        return image;
    }


    public static BufferedImage renderUrlSized(URL svgFile, int newWidth, int newHeight) {
        return renderUrl(svgFile, newWidth, newHeight, null, null);
    }


    public static BufferedImage renderUrlSquare(URL svgFile, int size) {
        return renderUrl(svgFile, size, size, null, null);
    }


    public static BufferedImage renderString(String svgUrl, int size) {
        try {
            return renderUrl(new URL(svgUrl), size, size, null, null);
        }
        catch (MalformedURLException exc) {
            Log.logger.error(strings[21]);
            return null;
        }
    }


    public static BufferedImage renderElement(String elementId, Color newColor, String replaceText) {
        return renderElementSized(elementId, newColor, replaceText, 200, 200);
    }


    public static BufferedImage renderElementSized(String elementId, Color newColor, String replaceText,
                                                   int newWidth, int newHeight) {
        try {
            Path versionedPath = Paths.get(decoder.resolve(strings[22], false));
            ResourceRef ref = ResourceRef.of(AppInfo.APP_PACKAGE, versionedPath);
            TextResource textResource = ImageKeyFactory.load(ref);
            Document doc = parseDocument(textResource);
            if (doc == null) {
                Log.logger.error(strings[17], textResource);
                return null;
            }

            Element element = XmlHelper.findChildByAttribute(doc.getDocumentElement(), elementId);
            if (element == null) {
                Log.logger.error(strings[30], elementId);
            }
            else {
                element.setAttribute(strings[1], strings[9]);
                if (newColor != null)
                    element.setAttribute(strings[16], CollectionUtils.toHexString(newColor));
                else
                    element.setAttribute(strings[3], strings[11]);

                if (replaceText != null)
                    element.setAttribute(strings[4], replaceText);
                else
                    element.setAttribute(strings[14], "");
            }

            BufferedImage svgImage = renderDocument(newWidth, newHeight, null, doc);
            return svgImage;
        }
        catch (Exception exc) {
            Log.logger.error(Log.stackTrace(exc));
            return null;
        }
    }


    private static Document parseDocument(TextResource textResource) {
        try {
            SAXSVGDocumentFactory svgDocFactory = createFactory();
            if (svgDocFactory == null || !textResource.isAvailable())
                return null;

            Document doc = svgDocFactory.createDocument(null, new StringReader(textResource.getText()));
            doc.normalize();
            return doc;
        }
        catch (Exception exc) {
            Log.logger.error(strings[12]);
            Log.logger.error(Log.stackTrace(exc));
            return null;
        }
    }


}
