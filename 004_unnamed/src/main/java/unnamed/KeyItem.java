package unnamed;

public interface KeyItem {
	Object getOwner();

	boolean isSameAs(KeyItem keyItem);
}
