package unnamed;

public enum ConnectionMode {
    ENTER_KEY, QUERY_SERVER
}
