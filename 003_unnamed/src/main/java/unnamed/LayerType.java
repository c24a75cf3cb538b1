package unnamed;

// the layers an image key can point at: the original image and its depth
public enum LayerType {
    /**
     * values() and ordinal() put ORIG first, then Z.
     */
    ORIG,
    Z
}
