package unnamed;

// a shape read from a merged scene file, with the last values its entry gives
public class Shape2 extends ImportedItem {
    /**
     * Public fields, set directly by the code that reads the entry.
     */
    public double valueA;
    public double valueB;
    public double valueC;
}
