package unnamed;

// the description of an arc item read from a tree file: its three size values
public class ArcSpec extends ItemSpec {
    public double firstValue;
    public double secondValue;
    public double thirdValue;

    public ArcSpec() {
        // ItemSpec receives empty strings and zero; the three values also start at zero.
        super("", "", 0.0);
    }
}
