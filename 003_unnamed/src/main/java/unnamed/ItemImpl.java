package unnamed;

public class ItemImpl {
}
