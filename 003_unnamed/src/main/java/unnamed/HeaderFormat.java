package unnamed;

import java.io.PrintWriter;

public interface HeaderFormat {
    void writeTo(PrintWriter writer);

    // one key and its value on a line, the value at the next tab stop
    default void printAligned(PrintWriter out, String key, String value) {
        // A single tab follows the key, so a long key pushes the value to a later stop.
        out.println(key + '\t' + value);
    }
}
