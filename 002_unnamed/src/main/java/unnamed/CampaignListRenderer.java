package unnamed;

// the renderer of a campaign-list option row (ComponentUtils): the row it shows
public class CampaignListRenderer implements Renderer<CampaignList> {
	private final CellItem item;

	public CampaignListRenderer(CellItem item) {
		// The row is kept as given, and getItem answers the same instance.
		this.item = item;
	}

	public CellItem getItem() {
		return item;
	}
}
