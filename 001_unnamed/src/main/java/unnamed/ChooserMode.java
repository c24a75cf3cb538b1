package unnamed;

public enum ChooserMode {
    OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE;

    // whether every entry of the array is a mode (GUESS: the check SelectTreeTable runs once it has a selection)
    public static boolean verify(ChooserMode[] modes) {
        // An empty array passes, and a null array throws.
        for (ChooserMode mode : modes)
            if (mode == null)
                return false;
        return true;
    }
}
