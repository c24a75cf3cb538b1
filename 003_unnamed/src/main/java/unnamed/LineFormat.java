package unnamed;

import java.util.List;

public interface LineFormat {
    /**
     * True when the split line has the shape this format reads.
     */
    boolean accepts(List<String> splitLine);
}
