package unnamed;

// the description of a mesh item read from a tree file: its four size values
public class TreeMeshSpec extends ItemSpec {
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;

    public TreeMeshSpec() {
        // Starts blank; each of the four values stays 0.0 unless the reader sets it.
        super("", "", 0.0);
    }
}
