package unnamed;

// the sizes of a round item that a list can show as columns
public enum Dimension implements PropertyKey {
    DIAMETER,
    LENGTH
}
