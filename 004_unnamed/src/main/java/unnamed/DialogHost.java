package unnamed;

public class DialogHost {
	public static Object getEditor(DialogHost dialogHost) {
		return null;
	}
}
