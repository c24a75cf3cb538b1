package unnamed;

public final class ModeUtils {
    private ModeUtils() {
    }

    /**
     * Return whether a handle in this mode takes the pick state of its callback as is
     * (a transform drag) instead of picking again in the scene.
     */
    public static boolean usesQuickPick(PopupCallback mode) {
        // Both null and DEFAULT mean picking again in the scene.
        return mode != null && mode != PopupCallback.DEFAULT;
    }
}
