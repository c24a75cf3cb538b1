package unnamed;

public class ItemLabel {
}
