package unnamed;

// the help topics a view can open
public enum Topic {
    DEFAULT
}
