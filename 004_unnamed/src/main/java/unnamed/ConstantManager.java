package unnamed;

public class ConstantManager {
	public static ConstantManager instance;

	public static ConstantManager getInstance() {
		return instance;
	}
}
