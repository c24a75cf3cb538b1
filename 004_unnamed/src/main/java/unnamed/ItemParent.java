package unnamed;

public class ItemParent {
}
