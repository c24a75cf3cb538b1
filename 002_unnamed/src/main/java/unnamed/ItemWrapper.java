package unnamed;

public class ItemWrapper {
}
