package unnamed;

public interface ItemEventHandler {
}
