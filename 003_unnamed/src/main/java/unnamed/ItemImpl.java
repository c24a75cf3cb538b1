package unnamed;

// a point that keeps the values its source stood on when it was made (a text reader's line, a transient point of a layer)
public class ItemImpl extends PointFeature {

    /**
     * All state comes from the source, through the superclass.
     */
    public ItemImpl(ScanPoint source) {
        super(source);
    }
}
