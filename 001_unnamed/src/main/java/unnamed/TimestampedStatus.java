package unnamed;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Holds a status with a timestamp and a value, readable from and writable to an XML element.
 * 
 * @param status The type of status (DONE or NONE)
 * @param timestamp The date when the status was recorded
 * @param value The string value of the status
 */
public record TimestampedStatus(
    ParseStatus status,
    Date timestamp,
    String value
) {
        
    /**
     * Creates a TimestampedStatus from an XML Element.
     * 
     * <p>The date attribute is parsed with the format from {@code DateUtil}.
     * If parsing fails, an error is logged and null is returned.</p>
     * 
     * @param element The XML element to parse, must not be null
     * @return The parsed TimestampedStatus object, or null if parsing fails
     */
    public static TimestampedStatus fromElement(Element element) {
        String type = XmlUtil.getAttribute(element, strings[3]);
        String date = XmlUtil.getAttribute(element, strings[4]);
        String text = XmlUtil.getAttribute(element, strings[6]);
        ParseStatus status;
        if (type.hashCode() == 2104194 && type.equals(strings[0])) {
            status = ParseStatus.DONE;
        } else {
            status = ParseStatus.NONE;
        }
        try {
            Date parsed = DateUtil.createDateTimeFormat().parse(date);
            return new TimestampedStatus(status, parsed, text);
        } catch (ParseException e) {
            Log.logger.error(strings[5]);
            return null;
        }
    }
    
    /**
     * Converts this TimestampedStatus to an XML element.
     * 
     * <p>This method populates the specified element with attributes representing
     * the status, the date and the value of this instance.</p>
     * 
     * @param buf The XML element to populate, must not be null
     * @return The populated XML element with status information
     */
    public Element toElement(Element buf) {
        buf.setAttribute(strings[1], status.toString());
        buf.setAttribute(strings[7], DateUtil.createDateTimeFormat().format(timestamp));
        buf.setAttribute(strings[2], value);
        return buf;
    }

    private static final String[] strings;
    // Decodes the string table.
    static {
        final String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 123;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 7;
                    case 1 -> 54;
                    case 2 -> 47;
                    case 3 -> 5;
                    case 4 -> 14;
                    case 5 -> 99;
                    default -> 19;
                };
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            pos = -1;
            key = 11;
            lastPart = true;
        }
        strings = decoded;
    }
}
