package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceLocator {

    /**
     * Get a URL for accessing a resource.
     *
     * @param resourceName The name of the resource.
     * @return The URL to the resource.
     */
    public static URL getResource(final String resourceName) throws IOException {

        // First try to find the resource in the classpath.

        URL url = ClassLoader.getSystemResource(resourceName);
        if (url == null) {

            // Otherwise build a URL from the fixed protocol and host
            url = new URL(ResourceLocator.strings[1], ResourceLocator.strings[0], resourceName);
        }
        return url;
    }

    /**
     * Get a stream for accessing a resource.
     *
     * @param resourceName The name of the resource.
     * @return The stream to the resource, which must be close()d after use.
     */
    public static InputStream getResourceStream(final String resourceName) throws IOException {

        // First try to find the resource in the classpath as a stream
        InputStream resourceAsStream = ClassLoader.getSystemResourceAsStream(resourceName);
        if (resourceAsStream == null) {
            // Otherwise it must be an explicit file on the disk
            resourceAsStream = new FileInputStream(resourceName);
        }
        return resourceAsStream;
    }

    private static final String[] strings;

    static {
        String[] tmpStrings = new String[2];
        int stringIndex = 0;
        String string = "";
        int length = "".length();

        // Length of the next chunk and read position in the encoded string.
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            char[] stringCharacters = string.substring(++position, position + chunkLength).toCharArray();

            // Decrypt the chunk by XOR'ing each character with the key and a
            // table value chosen by the index (mod 7).
            for (int index = 0; index < stringCharacters.length; index++) {
                final int tableValue;
                switch (index % 7) {
                    case 0:
                        tableValue = 25;
                        break;
                    case 1:
                        tableValue = 40;
                        break;
                    case 2:
                        tableValue = 124;
                        break;
                    case 3:
                        tableValue = 57;
                        break;
                    case 4:
                        tableValue = 19;
                        break;
                    case 5:
                        tableValue = 74;
                        break;
                    default:
                        tableValue = 11;
                        break;
                }
                stringCharacters[index] = (char) (stringCharacters[index] ^ (60 ^ tableValue));
            }

            // Save decrypted string to array.
            tmpStrings[stringIndex++] = new String(stringCharacters).intern();

            if ((position += chunkLength) < length) {
                chunkLength = string.charAt(position);
                continue;
            }
            break;
        }
        strings = tmpStrings;
    }
}
