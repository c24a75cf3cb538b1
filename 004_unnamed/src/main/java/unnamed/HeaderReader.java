package unnamed;

public class HeaderReader {
}
