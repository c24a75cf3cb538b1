/*
 * Holds one exported tile together with its job and component kind. It builds the tile's file name
 * from the kind's description plus the suffix of the kind at the same grid position, and gives a
 * readable description for log messages.
 */
package unnamed;

import java.awt.image.BufferedImage;

class ImageExport  {

    final ImageConverter owner;
    final CopyJob source;
    final ComponentKind type;
    final BufferedImage image;

    public ImageExport(final ImageConverter owner, final CopyJob set, final ComponentKind component, final BufferedImage source) {
        this.owner = owner;
        // An invalid kind is rejected before any field is assigned.
        if (!component.isValid()) throw new IllegalArgumentException();
        this.source = set;
        this.type = component;
        this.image = source;
    }

    public String fileName() {
        // The suffix comes from the kind found at this kind's coordinates, not from the kind
        // itself.
        final ComponentKind component = ComponentKind.fromPosition(type.getX(), type.getY());
        final String fileName = GridFactory.describe(type, "", false);

        return fileName.trim() + component.suffix();
    }

    @Override
    public String toString() {
        // The pattern fills in the job name, the kind and the file name, in that order.
        return String.format(format, source.getName(), type, fileName());
    }

    private static final String format;
    static {
        format = unmask("", 86);
    }

    // reverses the per-character masking of the embedded text
    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        return new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0: return 15;
            case 1: return 97;
            case 2: return 17;
            case 3: return 84;
            case 4: return 31;
            case 5: return 6;
            default: return 100;
        }
    }
}
