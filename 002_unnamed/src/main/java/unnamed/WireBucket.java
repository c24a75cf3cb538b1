package unnamed;

import java.util.ArrayList;
import java.util.List;

// the crossings found for one wire
class WireBucket {
    /**
     * Starts empty and mutable; callers add to the list directly.
     */
    final List<CrossingRecord> items = new ArrayList<>();
}
