package unnamed;

public class ItemBase implements ItemProvider {
}
