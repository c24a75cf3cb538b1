package unnamed;

public class CampaignAssoc {
	public static CampaignAssoc[] instances;

	public static CampaignAssoc[] getInstances() {
		return instances;
	}

	/**
	 * The array is stored as given, not copied. It is null until set.
	 */
	public static void setInstances(CampaignAssoc[] campaignAssocs) {
		instances = campaignAssocs;
	}
}
