package unnamed;

public class ItemTable2 {
}
