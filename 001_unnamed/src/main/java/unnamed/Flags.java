package unnamed;

/**
 * Every flag method returns the same constant on each call; only counter changes, and only through
 * setCounter.
 */
public class Flags {
    private static int counter;

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isSet() {
        return false;
    }

    public static boolean isClear() {
        return true;
    }

    public static boolean isOn() {
        return true;
    }

    public static boolean enabled() {
        return false;
    }

    public static boolean branchFlag() {
        return false;
    }

    public static boolean loopFlag() {
        return false;
    }

    public static boolean returnEarly() {
        return true;
    }

    public static boolean continueFlow() {
        return false;
    }

    public static boolean isAltMode() {
        return false;
    }

    public static boolean isDisplayEnabled() {
        return true;
    }

    public static boolean quiet() {
        return false;
    }

    public static int flag() {
        return 1;
    }

    public static int counter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    /**
     * Returns null; callers must handle that.
     */
    public static int[] get() {
        return null;
    }

    /**
     * Returns null; callers must handle that.
     */
    public static String[] current() {
        return null;
    }
}
