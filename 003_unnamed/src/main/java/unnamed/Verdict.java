package unnamed;

public enum Verdict {
    /**
     * The enum's only constant.
     */
    Refused
}
