/*
 * Stands for having no extension at all. The plain and dotted forms are both empty, there is no
 * MIME filter, and toString returns a text decoded once when the class loads.
 */
package unnamed;

class NoExtension implements ExtensionLike {

    private static final String DISPLAY_NAME;

    static {
        // decodes the text returned by toString()
        char[] charArray = "".toCharArray();
        // Each character is XORed in place with keyConst XOR a mask picked by its index modulo 7.
        char[] cArray = charArray;
        int keyConst = 85;
        for (int idx = 0; idx < cArray.length; idx++) {
            char ch = cArray[idx];
            int mask = switch (idx % 7) {
                case 0 -> 0x1a;
                case 1 -> 0x37;
                case 2 -> 0x26;
                case 3 -> 0x76;
                case 4 -> 0x07;
                case 5 -> 0x42;
                default -> 0x67;
            };
            cArray[idx] = (char) (ch ^ (keyConst ^ mask));
        }
        DISPLAY_NAME = new String(charArray).intern();
    }

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public String getDottedExtension() {
        return "";
    }

    /**
     * @return always null
     */
    @Override
    public ExtensionFileFilter getMimeType() {
        // Callers must handle the null themselves.
        return null;
    }

    @Override
    public String toString() {
        return DISPLAY_NAME;
    }
}
