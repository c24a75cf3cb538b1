package unnamed;

// a tagged item read from a merged scene file: the last values its entry gives and the kind label it was read under
public class TaggedItem extends ImportedItem {
    /**
     * The four values are plain public fields; nothing here checks or limits them.
     */
    public double valueA;
    public double valueB;
    public double valueC;
    public double valueD;
    public String kindLabel;
}
