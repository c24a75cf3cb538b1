package app.image;

public enum FileFormat {
	/**
	 * Only FORMAT_V1 has alpha, so only it can mark pixels as transparent.
	 */
	UNDEFINED(false),
	FORMAT_V1(true);

	private final boolean alpha;

	FileFormat(boolean alpha) {
		this.alpha = alpha;
	}

	public boolean hasAlpha() {
		return alpha;
	}
}
