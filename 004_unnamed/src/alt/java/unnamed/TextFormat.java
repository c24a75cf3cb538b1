package unnamed;

import java.awt.Color;

public class TextFormat {
    public static String prefix;
    public static String suffix;
    public static String separator;
    public static String terminator;

    private static final String[] strings;

    public static String formatWrapped(final String first, final String second) {
        return prefix + String.format(first, separator + second + terminator);
    }

    public static String decorate(final String text) {
        return (prefix + text.replaceAll(strings[4], strings[5])) + suffix;
    }

    public static String escapeText(final String text) {
        return prefix + text.replaceAll(strings[6], strings[0]);
    }

    public static String toHexColor(final Color color) {
        final int rgb = color.getRGB() & 0xffffff;
        return String.format(strings[8], rgb);
    }

    public static String toRgbColor(final Color color) {
        final int rgb = color.getRGB(); // includes alpha

        return String.format(strings[7], rgb);
    }

    // Decodes the packed string table: two packed strings of length-prefixed chunks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 114;
        }
        strings = decoded;
        prefix = TextFormat.strings[1];
        suffix = TextFormat.strings[3];
        separator = TextFormat.strings[9];
        terminator = TextFormat.strings[2];
    }
}
