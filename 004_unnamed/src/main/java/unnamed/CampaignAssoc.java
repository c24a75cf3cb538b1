package unnamed;

public class CampaignAssoc {
	public static Object instances;

	public static Object getInstances() {
		return instances;
	}

	public static void setInstances(CampaignAssoc[] campaignAssocs) {
	}
}
