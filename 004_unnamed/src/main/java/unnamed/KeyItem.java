package unnamed;

public class KeyItem {
	public Object owner;

	public Object getOwner() {
		return owner;
	}

	public boolean isSameAs(KeyItem keyItem) {
		return false;
	}
}
