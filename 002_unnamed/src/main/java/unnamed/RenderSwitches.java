package unnamed;

// the renderer's global switches: the quality level, which overlays are drawn, vertical sync,
// and whether the alternate path for machines with much memory is taken
public class RenderSwitches {
	public static final boolean PREFER_VSYNC = true;
	public static boolean useAlternate;
	public static boolean showGrid = true;
	public static boolean showOverlay = true;
	public static boolean showCrosshair = true;
	public static boolean hideHud = true;
	private static QualityLevel qualityLevel = QualityLevel.MEDIUM;

	public static QualityLevel getQualityLevel() {
		return qualityLevel;
	}

	public static void setQualityLevel(QualityLevel level) {
		qualityLevel = level;
	}
}
