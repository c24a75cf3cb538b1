package unnamed;

public class EditHelper {
	public static PropertyBag parseProperties(String text) {
		return null;
	}
}
