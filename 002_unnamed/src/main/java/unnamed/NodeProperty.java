package unnamed;

// the properties of a scene node that observers can watch (the page and scene views follow its image path)
public enum NodeProperty implements PropertyKey3 {
    /**
     * This is the only watchable property; each new one is added as a constant here.
     */
    IMAGE_PATH
}
