package unnamed;

public class EmptyTextRowFilter {
	public SubscriptionPanel subscriptionPanel;
	public EmptyTextRowFilter(SubscriptionPanel subscriptionPanel) {
		this.subscriptionPanel = subscriptionPanel;
	}
}
