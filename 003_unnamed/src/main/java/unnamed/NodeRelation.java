package unnamed;

public enum NodeRelation {
    CHILD_DIRECT
}
