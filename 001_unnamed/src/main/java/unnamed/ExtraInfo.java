package unnamed;

// what a scene node carries beside its own data, as its description shows it
public interface ExtraInfo {
    /**
     * Text for the node's description.
     */
    String describe();
}
