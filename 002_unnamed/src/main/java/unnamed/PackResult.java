package unnamed;

import java.util.List;

public class PackResult {
    public final List<PackItem> placed;
    public final List<PackItem> unplaced;
    public final List<PackItem> remaining;

    /**
     * unplaced and remaining are both set to the same list object, so a change through one shows
     * through the other.
     */
    public PackResult(List<PackItem> placed, List<PackItem> remaining) {
        this.placed = placed;
        this.unplaced = remaining;
        this.remaining = remaining;
    }
}
