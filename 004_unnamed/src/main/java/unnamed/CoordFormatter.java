package unnamed;

public class CoordFormatter {
	public Object findById(String text) {
		return null;
	}

	public Context findByKey(Context context) {
		return null;
	}
}
