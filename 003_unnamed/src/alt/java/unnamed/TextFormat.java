package unnamed;

import java.awt.Color;

public class TextFormat
{
    public static String prefix;
    public static String suffix;
    public static String innerOpen;
    public static String innerClose;

    public static String wrapFormatted(String fmt, String value)
    {
        return prefix + String.format(fmt, innerOpen + value + innerClose);
    }
    public static String wrapText(String value)
    {
        return prefix + value.replaceAll(strings[9], strings[7]) + suffix;
    }
    public static String prefixReplaced(String value)
    {
        return prefix + value.replaceAll(strings[3], strings[6]);
    }

    public static String formatRgb(Color color)
    {
        final int i = 0xffffff & color.getRGB();
        return String.format(strings[2], i);
    }
    public static String formatArgb(Color color)
    {
        final int i = color.getRGB();
        return String.format(strings[4], i);
    }
    private static final String[] strings;

    static {
        final String[] array = new String[10];
        final int count = decodePart(array, 0, "", '\b', 30);
        decodePart(array, count, "", '\u0006', 86);
        strings = array;
        prefix = strings[8];
        suffix = strings[1];
        innerOpen = strings[0];
        innerClose = strings[5];
    }

    /** Decodes one block of length-prefixed chunks into {@code out} and returns the next free index. */
    private static int decodePart(final String[] out, int count, final String source, char chunkLength, final int key)
    {
        final int length = source.length();
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 10;
                        break;
                    }
                    case 1: {
                        mask = 54;
                        break;
                    }
                    case 2: {
                        mask = 107;
                        break;
                    }
                    case 3: {
                        mask = 116;
                        break;
                    }
                    case 4: {
                        mask = 26;
                        break;
                    }
                    case 5: {
                        mask = 78;
                        break;
                    }
                    default: {
                        mask = 107;
                        break;
                    }
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) return count;
            chunkLength = source.charAt(pos);
        }
    }
}
