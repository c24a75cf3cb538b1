package unnamed;

public class ItemSettings {
	public int count() {
		return 0;
	}

	public Object enable(boolean flag) {
		return null;
	}
}
