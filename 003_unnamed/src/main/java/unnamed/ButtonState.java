package unnamed;

public enum ButtonState {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    public static ButtonState fromActionCommand(String command) {
        for (ButtonState s : values()) {
            // Matching is exact and case-sensitive; a null or unknown command gives NONE.
            if (s.name().equals(command)) {
                return s;
            }
        }
        return NONE;
    }
}
