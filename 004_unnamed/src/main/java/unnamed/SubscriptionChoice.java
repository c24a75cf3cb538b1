package unnamed;

public enum SubscriptionChoice {
	SUBSCRIBE, UPDATE, IGNORE
}
