package unnamed;

public enum CampaignMode {
	POINT_CLOUD,
	AUTOLOAD,
	LEVEL;

	// the mode's name as a label: first letter capital, the rest small
	public static String getLabel(CampaignMode mode) {
		// For example, POINT_CLOUD gives "Point_cloud". Lower-casing follows the default locale,
		// and a null mode throws.
		return mode.name().charAt(0) + mode.name().substring(1).toLowerCase();
	}
}
