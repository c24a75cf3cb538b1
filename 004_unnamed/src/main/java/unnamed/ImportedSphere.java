package unnamed;

// a sphere read from a merged scene file, with the last values its entry gives
public class ImportedSphere extends ImportedItem {
    /**
     * The four values are plain public fields with no checks; each stays 0 until whoever reads the
     * entry sets it.
     */
    public double valueA;
    public double valueB;
    public double valueC;
    public double valueD;
}
