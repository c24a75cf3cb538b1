package unnamed;

public enum ControlState {
    ENABLED, READ_ONLY;

    private static ControlState[] states;

    /**
     * Keeps the given array itself, not a copy; null is accepted.
     */
    public static void setStates(ControlState[] newStates) {
        states = newStates;
    }
}
