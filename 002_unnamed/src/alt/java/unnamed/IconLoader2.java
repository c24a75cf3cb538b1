package unnamed;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons named in resource files into read-only collections.
 */
public class IconLoader2 {
  public static final List< Icon>  icons;
  public static final  Map<String, Icon> iconsByName;
  private static final String[] resourcePaths;

  // decodes the string table, then loads the icons
  static {
    String[] decoded = new String[5];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u0015';
    int position = -1;
    int key = 101;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 115;
            break;
          case 1:
            mask = 36;
            break;
          case 2:
            mask = 20;
            break;
          case 3:
            mask = 36;
            break;
          case 4:
            mask = 126;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 25;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second block is decoded with its own key
      lastPart = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u001c';
      position = -1;
      key = 56;
    }
    resourcePaths = decoded;
    icons = loadIconList();
    iconsByName = loadIconMap();
  }

  private static  List< Icon>  loadIconList() {
    final  List< Icon>  icons = new  ArrayList<>();
    try {
      Scanner  in  = new  Scanner(openResource(resourcePaths[3]));
      while (in.hasNext()) {
        final  String fileName = in.next();
        InputStream resource = openResource(resourcePaths[1] + fileName);
        ImageIcon ic3 = new ImageIcon(ImageIO.read(resource));
        icons.add(ic3);

        resource.close();
      }
      in.close();
    } catch (IOException e) {
      Log.logger.error(e);
    }
    return Collections.unmodifiableList(icons);
  }

  /**
   * Loads the icons named in a {@code .properties} file into a read-only
   * {@link  Map} keyed by property name.
   * @return a {@link  Map} of the loaded icons
   */
  private static Map<String, Icon> loadIconMap() {
    final  Map<String, Icon> icons = new  HashMap<>();
    try {
      Properties properties = new  Properties();
      InputStream stream = openResource(resourcePaths[0]);
      properties.load(stream);
      stream.close();
      for (Map.Entry<Object, Object> entry : properties.entrySet()) {
        String fileName = String.valueOf(entry.getValue());
        InputStream resource = openResource(resourcePaths[2] + fileName);
        ImageIcon ic2 = new ImageIcon(ImageIO.read(resource));
        icons.put(entry.getKey().toString(), ic2);

        resource.close();
      }
    } catch (IOException e) {
      Log.logger.error(e);
    }
    return Collections.unmodifiableMap(icons);
  }

  /**
   * Opens the resource at {@code resourcePath}.
   * @param resourcePath the requested resource
   * @return the stream of the resource
   * @throws FileNotFoundException if the resource does not exist
   */
  public static InputStream openResource(String resourcePath)
      throws  IOException {
    InputStream inputStream = IconLoader2.class.getResourceAsStream(resourcePath);
    try {
      if (inputStream == null)
        throw new FileNotFoundException(resourcePaths[4] + resourcePath);
      return inputStream;
    } catch (IOException e) {
      throw asIOException(e);
    }
  }

  public static Image toImage(Icon ic2) {
    if (ic2 instanceof ImageIcon) {
      ImageIcon imageIcon = ((ImageIcon) ic2);
      return imageIcon.getImage();
    }
    return null;
  }

  /**
   * Returns the given exception unchanged.
   * @param e the caught exception
   */
  private static IOException asIOException(IOException e) {
    return e;
  }
}
