package unnamed;

public enum LogicalOperator {
    L_AND,
    L_OR
}
