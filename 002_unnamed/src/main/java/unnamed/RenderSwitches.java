package unnamed;

import java.awt.Color;

// the renderer's global switches: the quality level, which overlays are drawn, vertical sync,
// and whether the alternate path for machines with much memory is taken; the colour ranges and
// camera values of the overlay dialog, in a normal and an alternate set
public class RenderSwitches {
	public static final boolean PREFER_VSYNC = true;
	public static boolean useAlternate;
	public static boolean showGrid = true;
	public static boolean showOverlay = true;
	public static boolean showCrosshair = true;
	public static boolean hideHud = true;
	private static QualityLevel qualityLevel = QualityLevel.MEDIUM;
	public static boolean linkSwitch;
	public static boolean useSmooth2;
	public static boolean lockAspect;
	public static Color accentColor = Color.ORANGE;
	public static boolean autoColor = true;
	public static boolean colorAllowed = true;
	public static boolean colorDefault;
	public static boolean colorPanoramic = true;
	public static boolean showProject = true;

	private static final int DEFAULT_LOWER = 0;
	private static final int DEFAULT_UPPER = 255;
	private static final float DEFAULT_ZOOM = 1.0f;
	private static final float DEFAULT_PITCH = 0.0f;
	private static final float DEFAULT_CONTRAST = 1.0f;
	private static final int PRIMARY_X = 1000;
	private static final int PRIMARY_Y = 1000;

	// the lower and upper bound of the coloured range in the alternate set (red, green) and the normal set (blue, alpha)
	public static int colorRed = DEFAULT_LOWER;
	public static int colorGreen = DEFAULT_UPPER;
	public static int colorBlue = DEFAULT_LOWER;
	public static int colorAlpha = DEFAULT_UPPER;
	public static float zoomLevel = DEFAULT_ZOOM;
	public static float pitch = DEFAULT_PITCH;
	public static float contrast = DEFAULT_CONTRAST;
	public static float zoomLevelAlt = DEFAULT_ZOOM;
	public static float pitchAlt = DEFAULT_PITCH;

	public static QualityLevel getQualityLevel() {
		return qualityLevel;
	}

	public static void setQualityLevel(QualityLevel level) {
		qualityLevel = level;
	}

	// the largest distances, in metres, the two limit sliders offer
	public static int getPrimaryX() {
		return PRIMARY_X;
	}

	public static int getPrimaryY() {
		return PRIMARY_Y;
	}

	// the sliders run from -100 to 100: zoom doubles every 50 steps, pitch is 0.9 degrees a step,
	// contrast goes from 0 to 2 with 1 in the middle
	public static int zoomToSlider(float zoom) {
		// Zoom 2 gives 50 and zoom 0.5 gives -50; zoom 8 would give 150 and is clamped to 100. A
		// zoom of 0 makes the log negative infinity, which clamps to -100.
		return clampSlider(Math.round(50.0 * Math.log(zoom) / Math.log(2.0)));
	}

	public static float sliderToZoom(int value) {
		return (float) Math.pow(2.0, value / 50.0);
	}

	public static int pitchToSlider(float degrees) {
		// 45 degrees gives 50 steps; 90 degrees or more clamps to 100.
		return clampSlider(Math.round(degrees / 0.9));
	}

	public static float sliderToPitch(int value) {
		return value * 0.9f;
	}

	public static int contrastToSlider(float value) {
		// Contrast 1.5 gives 50, and 0 gives -100.
		return clampSlider(Math.round((value - 1.0) * 100.0));
	}

	public static float sliderToContrast(int value) {
		return 1.0f + value / 100.0f;
	}

	/**
	 * Takes a long because Math.round of a double returns one.
	 */
	private static int clampSlider(long value) {
		return (int) Math.max(-100, Math.min(100, value));
	}

	// puts the colour ranges and camera values of both sets back to their saved values
	public static void restoreSavedValues() {
		// The saved values are the default constants. Contrast has no alternate copy, so one reset
		// serves both sets.
		colorRed = DEFAULT_LOWER;
		colorGreen = DEFAULT_UPPER;
		colorBlue = DEFAULT_LOWER;
		colorAlpha = DEFAULT_UPPER;
		zoomLevel = DEFAULT_ZOOM;
		pitch = DEFAULT_PITCH;
		contrast = DEFAULT_CONTRAST;
		zoomLevelAlt = DEFAULT_ZOOM;
		pitchAlt = DEFAULT_PITCH;
	}
}
