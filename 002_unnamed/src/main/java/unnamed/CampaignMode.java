package unnamed;

public enum CampaignMode {
	LEVEL
}
