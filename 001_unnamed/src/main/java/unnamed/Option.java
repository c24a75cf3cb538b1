package unnamed;

public enum Option {
	/**
	 * Flags in constructor order are stroke, font size, stroke colour and fill colour; only
	 * rectangles and circles take a fill colour.
	 */
	NOTHING(false, false, false, false),
	ARROWS(true, false, true, false),
	RECTANGLES(true, false, true, true),
	CIRCLES(true, false, true, true),
	TEXTS(false, true, true, false);

	private final boolean stroke;
	private final boolean fontSize;
	private final boolean strokeColor;
	private final boolean fillColor;

	Option(boolean stroke, boolean fontSize, boolean strokeColor, boolean fillColor) {
		this.stroke = stroke;
		this.fontSize = fontSize;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
	}

	public boolean usesStroke() {
		return stroke;
	}

	public boolean usesFontSize() {
		return fontSize;
	}

	public boolean usesStrokeColor() {
		return strokeColor;
	}

	public boolean usesFillColor() {
		return fillColor;
	}

	/**
	 * Every option but NOTHING counts as having more options, whichever flags it sets.
	 */
	public boolean hasMoreOptions() {
		return this != NOTHING;
	}
}
