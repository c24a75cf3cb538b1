package unnamed;

public class ItemContext {
}
