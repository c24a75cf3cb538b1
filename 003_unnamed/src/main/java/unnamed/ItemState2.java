package unnamed;

public class ItemState2 {
}
