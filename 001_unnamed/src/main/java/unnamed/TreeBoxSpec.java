package unnamed;

// the description of a box item read from a tree file: its four size values
public class TreeBoxSpec extends ItemSpec {
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;

    public TreeBoxSpec() {
        // Starts blank; each of the four values stays 0.0 unless the reader sets it.
        super("", "", 0.0);
    }
}
