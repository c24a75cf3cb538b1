package unnamed;

public class FontLookup {
}
