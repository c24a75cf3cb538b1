package unnamed;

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

import app.core.CacheFactory;
import app.core.Format;
import app.core.Source;
import app.core.TextResource;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders an SVG image from a URL into a BufferedImage.
 */
public class SvgRenderer {

  private SvgRenderer() {}

  /**
   * Scales an image to fit within the bounds of a rectangle, declared by width and
   * height. The document's text is rewritten depending on the configured value.
   *
   * @param url            Location of SVG source.
   * @param width          Frame width pixels.
   * @param height         Frame height pixels.
   * @param backgroundFill Optional background color to fill the frame with.
   * @param usePreset      Not used.
   * @return The scaled BufferedImage if succeed.
   */
  public static BufferedImage renderSvg(URL url, int width, int height, Color backgroundFill,
                                        String usePreset) {
    if (url == null) {
      return null;
    }
    try {
      Log.log.info(strings[23], () -> System.getProperty(strings[17]));
      System.setProperty(strings[2], strings[27]);
      SAXSVGDocumentFactory documentFactory = createDocumentFactory();
      if(documentFactory == null){
        return null;
      }
      Document doc = documentFactory.createDocument(url.toString());
      String originalText = "";
      Node markerNode = doc.getElementsByTagName(strings[8]).item(0);
      if(markerNode!=null){
        originalText = doc.getElementsByTagName(strings[15]).item(0).getTextContent();
      }
      String config = AppSettings.configValue();
      if(config==null){
        config = strings[12];
      }
      String finalText;
      if (config.contains(strings[22]) ||
          config.contains(strings[5])) {
        finalText = originalText.replace(
                strings[3],
                strings[24]).replace(
                strings[16],
                strings[10]);
      }else{
        finalText = originalText.replace(strings[21], strings[25]).replace(strings[30], strings[13]);
      }
      if(markerNode!=null) {
        doc.getElementsByTagName(strings[15]).item(0).setTextContent(finalText);
      }
      return renderDocument(width, height, backgroundFill, doc);
    } catch (IOException ex) {
      Log.log.error(strings[19] + url);
      Log.log.error(ex);
      return null;
    }
  }

  /**
   * Creates an SVG document factory using the XML parser class configured for Batik.
   *
   * @return The SAXSVGDocumentFactory if succeed.
   */
  private static SAXSVGDocumentFactory createDocumentFactory() {
    String parser = XMLResourceDescriptor.getXMLParserClassName();
    return new SAXSVGDocumentFactory(parser);
  }

  /**
   * Given a parsed document, builds the tree of graphics nodes and paints it scaled to fit
   * the frame.
   *
   * @param width          Frame width pixels
   * @param height         Frame height pixels
   * @param backgroundFill Optional background color to fill the frame with
   * @param doc            The Document
   * @return The BufferedImage here rendered if succeed
   */
  private static BufferedImage renderDocument(int width, int height, Color backgroundFill,
                                              Document doc) {
    UserAgentAdapter userAgent = new UserAgentAdapter();
    BridgeContext bridgeContext = new BridgeContext(userAgent);
    GVTBuilder builder = new GVTBuilder();
    GraphicsNode root = builder.build(bridgeContext, doc);
    double natHeight = bridgeContext.getDocumentSize().getHeight();
    double natWidth = bridgeContext.getDocumentSize().getWidth();
    BufferedImage img =
        new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = (Graphics2D) img.getGraphics();
    if (backgroundFill != null) {
      g2d.setColor(backgroundFill);
      g2d.fillRect(0, 0, width, height);
    }
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    double factor = Math.min(width / natWidth, height / natHeight);
    g2d.scale(factor, factor);
    g2d.translate(0, 0);
    root.paint(g2d);
    g2d.dispose();
    return img;
  }

  /*
   Render Shortcuts.
  */

  public static BufferedImage renderSvg(URL url, int width, int height) {
    return renderSvg(url, width, height, null, null);
  }

  public static BufferedImage renderSvg(URL url, int sqDimension) {
    return renderSvg(url, sqDimension, sqDimension, null, null);
  }

  public static BufferedImage renderSvg(String urlPath, int sqDimension) {
    try {
      return renderSvg(new URL(urlPath), sqDimension, sqDimension, null, null);
    } catch (MalformedURLException ex) {
      Log.log.error(strings[26]);
    }
    return null;
  }

  /**
   * Renders an individual SVG element of the bundled image in a 200 by 200 frame.
   *
   * @param icon           Name of the element to render
   * @param accent         Optional color to set on the element
   * @param attributeValue Optional attribute value to set on the element
   * @return The BufferedImage of the element selected if succeed.
   */
  public static BufferedImage renderSvg(String icon, Color accent, String attributeValue) {
    return renderSvgElement(icon, accent, attributeValue, 200, 200);
  }

  /**
   * Renders an individual SVG element of the bundled image and sets the given color and
   * attribute value on it.
   *
   * @param nameID         SVG Element Name
   * @param accent         Optional color to set on the element
   * @param attributeValue Optional attribute value to set on the element
   * @param width          Frame width pixels
   * @param height         Frame height pixels
   * @return           The BufferedImage of the element selected if succeed.
   */
  public static BufferedImage renderSvgElement(String nameID, Color accent,
                                               String attributeValue,
                                               int width, int height) {
    try {
      String filePath = resolver.resolvePath(strings[28],
              false);
      Path pathRes = Paths.get(filePath);
      Source data = Source.of(Format.APP_PACKAGE, pathRes);
      TextResource resource = CacheFactory.SHARED.load(data);
      Document doc = parseDocument(resource);
      if (doc == null) {
        Log.log.error(strings[14],
                resource);
        return null;
      }
      Element svgRoot = doc.getDocumentElement();
      Element groupElem = XmlUtil.findChildByName(svgRoot, nameID);
      if (groupElem != null) {
        groupElem.setAttribute(strings[20], strings[18]);
        if (accent != null) {
          groupElem.setAttribute(strings[7],
              CollectionUtils.toHexString(accent));
        } else {
          groupElem.setAttribute(strings[11], strings[1]);
        }
        if(attributeValue != null) {
          groupElem.setAttribute(strings[6], attributeValue);
        } else {
          groupElem.setAttribute(strings[9], "");
        }
      } else {
        Log.log.error(strings[4], nameID);
      }
      return renderDocument(width, height, null, doc);
    } catch (Exception e) {
      Log.log.error(Log.stackTrace(e));
      return null;
    }
  }

  /**
   * Checks if any string resource is readable and converts it into a document.
   * @param resource A flat TextResource value
   * @return The document parsed if succeed
   */
  private static Document parseDocument(TextResource resource) {
    Document dom = null;
    try {
      SAXSVGDocumentFactory dFact = createDocumentFactory();
      if(dFact == null || !resource.isReadable()){
        return null;
      }
      dom = dFact.createDocument(null, new StringReader(resource.getText()));
      dom.normalize();
    } catch (Exception e) {
      Log.log.error(strings[29]);
      Log.log.error(Log.stackTrace(e));
    }
    return dom;
  }

  private static final String[] strings;

  private static final FileExtension resolver;

  static {
    // Decodes the string table: two packed blocks of length-prefixed chunks, each chunk
    // masked with the block's key and a seven-step cycle.
    String[] decoded = new String[31];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    int chunkLength = 3;
    int key = 105;
    int position = -1;
    while (true) {
      position++;
      char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 60;
            break;
          case 1:
            mask = 111;
            break;
          case 2:
            mask = 94;
            break;
          case 3:
            mask = 26;
            break;
          case 4:
            mask = 79;
            break;
          case 5:
            mask = 112;
            break;
          default:
            mask = 25;
            break;
        }
        chunk[index] = (char) (chunk[index] ^ (key ^ mask));
        index++;
      } while (index < chunk.length);
      decoded[count++] = new String(chunk).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
      } else if (key == 105) {
        packed = "";
        packedLength = ""
            .length();
        chunkLength = '"';
        key = 88;
        position = -1;
      } else {
        break;
      }
    }
    strings = decoded;
    resolver = new FileExtension(strings[0]);
  }

}
