package unnamed;

public class StateGuard {
    /**
     * Starts null. setState keeps the array passed in, not a copy.
     */
    private static StateGuard[] state;

    public static StateGuard[] getState() {
        return state;
    }

    public static void setState(StateGuard[] newState) {
        state = newState;
    }
}
