package unnamed;

public class ExpandableSubMenu {
}
