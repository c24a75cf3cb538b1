package unnamed;

/**
 * The kinds of check a table can fail. The counter and the mode are shared by all kinds, and mode
 * has no setter in this enum.
 */
public enum CheckKind {
    CLASHES, EQUIPMENTCHECK_DUPLICATED, FILECHECK_HEADER, LINECHECK_STATE_DELETE_WITH_EQUIPMENT,
    LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT, LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT, LINECHECK_STATE_MISSING,
    LINECHECK_STATION_NAME;

    private static int counter;
    private static int mode;

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getMode() {
        return mode;
    }
}
