package unnamed;

public enum Combinator {
    L_OR
}
