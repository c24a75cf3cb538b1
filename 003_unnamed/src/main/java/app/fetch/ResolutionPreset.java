package app.fetch;

// image sizes for panoramic renders, twice as wide as high
public enum ResolutionPreset {
	_2K(2048, 1024),
	_4K(4096, 2048),
	_8K(8192, 4096);

	public static final ResolutionPreset defaultDim = _4K;

	private final int width;
	private final int height;

	ResolutionPreset(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	// the preset as the size combo lists it
	public String getLabel() {
		// The leading underscore is dropped, so _4K gives "4K (4096 x 2048)".
		return name().substring(1) + " (" + width + " x " + height + ")";
	}

	public static String[] labels() {
		// Labels follow declaration order, so a combo index maps back through values().
		ResolutionPreset[] all = values();
		String[] labels = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			labels[i] = all[i].getLabel();
		}
		return labels;
	}
}
