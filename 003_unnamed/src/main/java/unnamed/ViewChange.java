package unnamed;

// what a view has to rebuild after a change
public enum ViewChange {
    CHANGE_SCREEN_SCALE
}
