package unnamed;

public class ItemParser {
}
