package unnamed;

public enum Category2 {
    FILECHECK_HEADER,
    LINECHECK_COORDINATES,
    LINECHECK_STATE_DELETE_WITH_EQUIPMENT,
    LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT,
    LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT,
    LINECHECK_STATE_MISSING,
    LINECHECK_STATION_NAME,
    LOCATORCHECK_NOT_FOUND,
    RF_ALREADY_EXISTS_IN_DE;

    /**
     * Static, so all the constants share one array.
     */
    private static Checks3[] checks;

    public static Checks3[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks3[] value) {
        checks = value;
    }

    public String getGroup() {
        String name = name();
        int end = name.indexOf('_');
        // The group is the part before the first underscore, e.g. LINECHECK_COORDINATES gives
        // LINECHECK; a name without one is its own group.
        return end < 0 ? name : name.substring(0, end);
    }
}
