package unnamed;

// told of the changes of the items it shows; the callback does nothing unless it is overridden
public interface Versioned {
	default void itemChanged(ItemChangeEvent event) {
	}
}
