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

public class IconLoader2 {
    public static final Map<String, Icon> iconsByName;
    public static final List<Icon> icons;
    private static final String[] resourcePaths;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        char lenChar = '\r';
        int offset = -1;
        int xorMask = 48;
        boolean secondBlock = false;
        while (true) {
            ++offset;
            char[] chars = raw.substring(offset, offset + lenChar).toCharArray();
            int length = chars.length;
            int j = 0;
            // chunks of at most one char are decoded once before the bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || j < length) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorMask ^ mask));
                j++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += lenChar) < rawLength) {
                lenChar = raw.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            raw = "";
            rawLength = "".length();
            lenChar = '\u000b';
            offset = -1;
            xorMask = 13;
            secondBlock = true;
        }
        resourcePaths = decoded;
        icons = loadIconList();
        iconsByName = loadIconMap();
    }

    /**
     * Loads the icons listed in a resource file.
     */
    private static List<Icon> loadIconList() {
        List<Icon> loaded = new ArrayList<>();
        try {
            Scanner scanner = new Scanner(openResource(resourcePaths[1]));
            while (scanner.hasNext()) {
                String filename = scanner.next();
                InputStream input = openResource(resourcePaths[2] + filename);
                loaded.add(new ImageIcon(ImageIO.read(input)));
                input.close();
            }
            scanner.close();
        } catch (IOException ex) {
            Log.logger.error(ex);
        }
        return Collections.unmodifiableList(loaded);
    }

    /**
     * Loads the icons named in a properties resource, keyed by property name.
     */
    private static Map<String, Icon> loadIconMap() {
        Map<String, Icon> loaded = new HashMap<>();
        try {
            Properties iconProps = new Properties();
            InputStream propInput = openResource(resourcePaths[4]);
            iconProps.load(propInput);
            propInput.close();
            for (Map.Entry<Object, Object> pair : iconProps.entrySet()) {
                String path = String.valueOf(pair.getValue());
                InputStream imageInput = openResource(resourcePaths[0] + path);
                loaded.put(pair.getKey().toString(), new ImageIcon(ImageIO.read(imageInput)));
                imageInput.close();
            }
        } catch (IOException ex) {
            Log.logger.error(ex);
        }
        return Collections.unmodifiableMap(loaded);
    }

    /**
     * Opens a class path resource, failing if it does not exist.
     */
    public static InputStream openResource(String path) throws IOException {
        InputStream stream = IconLoader2.class.getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(resourcePaths[3] + path);
        }
        return stream;
    }

    /**
     * Returns the image of an ImageIcon, or null for other icons.
     */
    public static Image toImage(Icon icon) {
        return (icon instanceof ImageIcon)
                ? ((ImageIcon) icon).getImage()
                : null;
    }
}
