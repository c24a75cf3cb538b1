package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlFormat {
    /**
     * Formats the base value together with the URL-encoded entries that are present.
     * Returns an empty string when the base value is missing or encoding fails.
     */
    public static String formatQuery(final String uri, final String firstEntry, final String secondEntry)
    {
        String result = "";
        try {
            if (uri == null || uri.isEmpty()) return result;
            String uriQuery = strings[1];

            if (firstEntry != null && !firstEntry.isEmpty()) uriQuery += strings[4];
            if (secondEntry != null && !secondEntry.isEmpty()) uriQuery += strings[3];
            result = String.format(uriQuery, uri, encodeParam(firstEntry), encodeParam(secondEntry));
        }
        catch(UnsupportedEncodingException e){
            Log.logger.error(Log.describe(e));
        }
        return result;
    }
    private static String encodeParam(final String param) throws UnsupportedEncodingException{
        return (param != null && !param.isEmpty()) ? URLEncoder.encode(param, strings[2]).
         replace("", strings[0]) : "";
    }

    public static String formatPrefixed(final String value, final int order)
    {
        return String.format(strings[6] + order + "", value);
    }
    public static String formatSuffixed(final String value, final int order)
    {
        return String.format(strings[5] + order + "", value);
    }

    private static final String[] strings;

    static {
        final String[] array = new String[7];
        final int count = decodePart(array, 0, "", '\u0003', 36);
        decodePart(array, count, "", '\u0003', 19);
        strings = array;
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
                        mask = 54;
                        break;
                    }
                    case 1: {
                        mask = 20;
                        break;
                    }
                    case 2: {
                        mask = 57;
                        break;
                    }
                    case 3: {
                        mask = 114;
                        break;
                    }
                    case 4: {
                        mask = 62;
                        break;
                    }
                    case 5: {
                        mask = 61;
                        break;
                    }
                    default: {
                        mask = 2;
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
