package unnamed;

public enum AttributeKind {
    ;
}
