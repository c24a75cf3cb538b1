package unnamed;

public enum CountKey {
    COUNTIMPACTED,
    COUNTSELECTED
}
