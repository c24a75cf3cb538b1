package unnamed;

public class ItemDialog {
}
