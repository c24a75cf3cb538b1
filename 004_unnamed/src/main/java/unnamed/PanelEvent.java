package unnamed;

// Tells panel listeners what changed; the properties name the panel, the position and the item.
public class PanelEvent {
    private final PropertyBag properties;

    /**
     * The bag is kept itself, so later changes show through getProperties.
     */
    public PanelEvent(PropertyBag properties) {
        this.properties = properties;
    }

    public PropertyBag getProperties() {
        return properties;
    }
}
