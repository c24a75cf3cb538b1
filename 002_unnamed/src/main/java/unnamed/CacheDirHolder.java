/*
 * Holds one process-wide cache directory string behind static getter and setter methods. At class
 * initialisation it also builds an interned label and sets placeholder to null.
 */
package unnamed;

public class CacheDirHolder {
    private static final String label;
    static final String placeholder;

    /**
     * Null until setCacheDir is called. ProjectScanner reads it to decide whether to return early.
     */
    private static String cacheDir;

    private CacheDirHolder() {
        // Not instantiable
    }

    public static void setCacheDir(String cacheDir) {
        CacheDirHolder.cacheDir = cacheDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    static {
        if (getCacheDir() != null) {
            setCacheDir("");
        }

        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 50;
                    break;
                case 4:
                    key = 5;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 71;
                    break;
            }
            // Each character is XORed with 98 combined with a key chosen by its position modulo 7,
            // so the key cycle repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (98 ^ key));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
        // Always null. ProjectScanner passes it on to the export, the entry loader and the
        // settings reader.
        placeholder = null;
    }
}
