package unnamed;

public class GroupedItem {
}
