package unnamed;

public class ConstantManager {
	public static ConstantManager instance;
	public Object entries;

	public ConstantManager() {
		instance = this;
	}

	public Object getEntries() {
		return entries;
	}

	public static ConstantManager getInstance() {
		return instance;
	}
}
