package unnamed;

// the description of a text item read from a tree file: its four size values and the item type it was read as
public class TextSpec extends ItemSpec {
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;
    public String typeName;

    public TextSpec() {
        // Starts with empty names and 0; callers fill the fields afterwards.
        super("", "", 0.0);
    }
}
