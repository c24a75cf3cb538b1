package unnamed;

import java.util.List;

public class PackResult {
    public final List<Item3> placed;
    public final List<Item3> unplaced;
    public final List<Item3> remaining;

    public PackResult(List<Item3> placed, List<Item3> remaining) {
        this.placed = placed;
        this.unplaced = remaining;
        this.remaining = remaining;
    }
}
