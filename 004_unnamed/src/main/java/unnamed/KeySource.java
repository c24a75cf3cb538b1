package unnamed;

public enum KeySource {
	ENTER_KEY, QUERY_SERVER;
}
