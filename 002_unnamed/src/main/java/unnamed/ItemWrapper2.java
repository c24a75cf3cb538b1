package unnamed;

public class ItemWrapper2 {
}
