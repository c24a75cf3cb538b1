package unnamed;

public class ItemSettings {
}
