package unnamed;

import java.io.PrintWriter;

public enum LegacyHeaderFormat {
    DEFAULT;

    // the comment marker of exported text headers, as TextHeader gives it
    public String prefix() {
        // Looks up the TextHeader constant with the same name, so both enums must keep DEFAULT.
        // Otherwise valueOf throws IllegalArgumentException.
        return TextHeader.valueOf(name()).prefix();
    }

    // one key and its value on a line, the value at the next tab stop (as HeaderFormat.printAligned)
    public String format(String key, String value) {
        // One tab separates the key and the value with no padding. For example, "name" and "A"
        // give "name\tA".
        return key + '\t' + value;
    }

    public void write(PrintWriter writer, String key, String value) {
        writer.println(format(key, value));
    }
}
