package unnamed;

// the attributes a campaign group shows: how many campaigns it holds, and the campaigns themselves
public enum CampaignProperty implements PropertyKey {
	NUM_CAMPAIGNS,
	CAMPAIGN_LIST;

	@Override
	public ActionKind2 getKind() {
		// Only the count has a kind of its own, integer. The list is UNKNOWN.
		return this == NUM_CAMPAIGNS ? ActionKind2.INTEGER : ActionKind2.UNKNOWN;
	}
}
