package unnamed;

public class ItemSettings {
	public int count() {
		return 0;
	}
}
