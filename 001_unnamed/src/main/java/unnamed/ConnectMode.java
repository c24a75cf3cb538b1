package unnamed;

public enum ConnectMode {
    /**
     * Only two constants, so a switch that names both covers every case.
     */
    ENTER_KEY,
    QUERY_SERVER
}
