package unnamed;

public class ClickableItem {
}
