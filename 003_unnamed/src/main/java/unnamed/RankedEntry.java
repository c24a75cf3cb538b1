package unnamed;

// an item with its count and its share of all counts
public class RankedEntry<L, C, S> {

    private final L locator;
    private final C count;
    private final S share;

    /**
     * Nothing is checked; null values are kept as given.
     */
    public RankedEntry(L locator, C count, S share) {
        this.locator = locator;
        this.count = count;
        this.share = share;
    }

    public L getLocator() {
        return locator;
    }

    public C getCount() {
        return count;
    }
}
