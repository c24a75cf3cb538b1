package unnamed;

public class DialogRegistry {
	public static DialogRegistry instance;

	public static DialogRegistry getInstance() {
		return instance;
	}
}
