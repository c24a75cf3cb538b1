package unnamed;

public class ItemChangeEvent {
}
