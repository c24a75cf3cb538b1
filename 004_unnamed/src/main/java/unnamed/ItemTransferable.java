package unnamed;

public class ItemTransferable {
}
