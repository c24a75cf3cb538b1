package unnamed;

public class GroupedItem extends ListItem {
}
