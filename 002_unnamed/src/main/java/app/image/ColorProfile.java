package app.image;

import unnamed.QualityFilter;

// how a sample is treated: not set, rendered normally, or marked as holding no point
public enum ColorProfile implements QualityFilter {
	UNDEFINED,
	STANDARD,
	NOPOINT;

	public static final ColorProfile octreeFilterPointQuality = STANDARD;

	// the alpha byte a sample is written with: a format with an alpha channel marks "no point" as transparent
	public int alphaFor(FileFormat format) {
		// A null format, or one without alpha, always gets 255, even for NOPOINT.
		return this == NOPOINT && format != null && format.hasAlpha() ? 0 : 255;
	}
}
