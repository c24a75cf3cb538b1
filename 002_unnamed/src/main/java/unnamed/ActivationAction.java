package unnamed;

public enum ActivationAction {
    NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

    public static ActivationAction fromName(String name) {
        // The match is exact and case-sensitive; an unknown or null name gives NONE.
        for (ActivationAction action : values())
            if (action.name().equals(name))
                return action;
        return NONE;
    }
}
