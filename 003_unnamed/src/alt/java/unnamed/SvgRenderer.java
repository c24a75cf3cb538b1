package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;

import app.fetch.AbstractTextValue;
import app.fetch.Factory;
import app.fetch.ImageKind;
import app.fetch.PackageSource;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgRenderer {

    private static final String[] STRINGS;
    private static final FilterFactory FILTER_FACTORY;

    private SvgRenderer() {
    }

    public static BufferedImage renderUrl(URL url, int i, int i2, Color color, String recolor) {
        BufferedImage bufferedImage;
        if (url == null) {
            return null;
        }
        try {
            Log.logger.info(STRINGS[6], () -> System.getProperty(STRINGS[28]));
            System.setProperty(STRINGS[29], STRINGS[14]);
            SAXSVGDocumentFactory createSvgFactory = createSvgFactory();
            if (createSvgFactory == null) {
                return null;
            }
            Document createDocument = createSvgFactory.createDocument(url.toString());
            String str = "";
            boolean z = createDocument.getElementsByTagName(STRINGS[9]).item(0) != null;
            if (z) {
                str = createDocument.getElementsByTagName(STRINGS[1]).item(0).getTextContent();
            }
            String b = AppContext2.getVariant();
            if (b == null) {
                b = STRINGS[10];
            }
            String str2 = str;
            if (b.contains(STRINGS[3]) || b.contains(STRINGS[13])) {
                str2 = str.replace(STRINGS[5], STRINGS[12]).replace(STRINGS[24], STRINGS[16]);
            } else {
                str2 = str.replace(STRINGS[0], STRINGS[22]).replace(STRINGS[26], STRINGS[2]);
            }
            if (z) {
                createDocument.getElementsByTagName(STRINGS[1]).item(0).setTextContent(str2);
            }
            bufferedImage = renderDocument(i, i2, color, createDocument);
            return bufferedImage;
        } catch (IOException e) {
            Log.logger.error(STRINGS[27] + String.valueOf(url));
            Logger logger = Log.logger;
            logger.error(e);
            return null;
        }
    }

    private static SAXSVGDocumentFactory createSvgFactory() {
        return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
    }

    private static BufferedImage renderDocument(int i, int i2, Color color, Document document) {
        UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
        GraphicsNode build = new GVTBuilder().build(bridgeContext, document);
        double height = bridgeContext.getDocumentSize().getHeight();
        double width = bridgeContext.getDocumentSize().getWidth();
        BufferedImage bufferedImage = new BufferedImage(i, i2, 2);
        Graphics2D createGraphics = (Graphics2D) bufferedImage.getGraphics();
        if (color != null) {
            createGraphics.setColor(color);
            createGraphics.fillRect(0, 0, i, i2);
        }
        createGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        createGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        createGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        createGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        createGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        createGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        double min = Math.min(i / width, i2 / height);
        createGraphics.scale(min, min);
        createGraphics.translate(0, 0);
        build.paint(createGraphics);
        createGraphics.dispose();
        return bufferedImage;
    }

    public static BufferedImage renderUrlSized(URL url, int i, int i2) {
        return renderUrl(url, i, i2, null, null);
    }

    public static BufferedImage renderUrlSquare(URL url, int i) {
        return renderUrl(url, i, i, null, null);
    }

    public static BufferedImage renderUrlString(String str, int i) {
        try {
            return renderUrl(new URL(str), i, i, null, null);
        } catch (MalformedURLException e) {
            Log.logger.error(STRINGS[23]);
            return null;
        }
    }

    public static BufferedImage renderSvgString(String str, Color color, String modCode) {
        return renderSvgById(str, color, modCode, 200, 200);
    }

    public static BufferedImage renderSvgById(String str, Color color, String str2, int width, int height) {
        try {
            AbstractTextValue loadPackageTextValue = Factory.ImageLoader.load(PackageSource.of(ImageKind.APP_PACKAGE, Paths.get(FILTER_FACTORY.resolve(STRINGS[25], false))));
            Document parseDocument = parseDocument(loadPackageTextValue);
            if (parseDocument == null) {
                Log.logger.error(STRINGS[4], loadPackageTextValue);
                return null;
            }
            Element findChildWithAttribute = XmlUtils.findChildWithAttribute(parseDocument.getDocumentElement(), str);
            if (findChildWithAttribute != null) {
                findChildWithAttribute.setAttribute(STRINGS[18], STRINGS[8]);
                if (color != null) {
                    findChildWithAttribute.setAttribute(STRINGS[19], CollectionUtil.colorToString(color));
                } else {
                    findChildWithAttribute.setAttribute(STRINGS[11], STRINGS[7]);
                }
                if (str2 != null) {
                    findChildWithAttribute.setAttribute(STRINGS[20], str2);
                } else {
                    findChildWithAttribute.setAttribute(STRINGS[15], "");
                }
            } else {
                Log.logger.error(STRINGS[21], str);
            }
            return renderDocument(width, height, null, parseDocument);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    private static Document parseDocument(AbstractTextValue svgDocumentSource) {
        try {
            SAXSVGDocumentFactory createSvgFactory = createSvgFactory();
            if (createSvgFactory == null || !svgDocumentSource.isAvailable()) {
                return null;
            }
            Document createDocument = createSvgFactory.createDocument(null, new StringReader(svgDocumentSource.getText()));
            createDocument.normalize();
            return createDocument;
        } catch (Exception e) {
            Log.logger.error(STRINGS[17]);
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    // Decodes length-prefixed chunks of the data into the table and returns the new count.
    private static int decodeStrings(String[] table, int count, String data, char firstLength, int key) {
        int length = data.length();
        char chunkLength = firstLength;
        int i = -1;
        while (true) {
            i++;
            char[] charArray = data.substring(i, i + chunkLength).toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (key ^ mask));
            }
            table[count++] = new String(charArray).intern();
            i += chunkLength;
            if (i >= length) {
                return count;
            }
            chunkLength = data.charAt(i);
        }
    }

    static {
        String[] strArr = new String[31];
        int count = decodeStrings(strArr, 0, "", '\u0007', 112);
        decodeStrings(strArr, count, "", '!', 102);
        STRINGS = strArr;
        FILTER_FACTORY = new FilterFactory(STRINGS[30]);
    }
}
