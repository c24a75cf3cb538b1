package geometry;

// Scan resolutions.
public enum Row {
	_2K, _8K;

	public static String[] names() {
		Row[] all = values();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++)
			names[i] = all[i].name().substring(1);
		return names;
	}
}
