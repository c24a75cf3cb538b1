package unnamed;

import java.io.PrintWriter;

public interface HeaderFormat {
    void writeTo(PrintWriter writer);
}
