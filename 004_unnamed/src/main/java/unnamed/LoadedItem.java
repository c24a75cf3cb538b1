package unnamed;

public class LoadedItem {
}
