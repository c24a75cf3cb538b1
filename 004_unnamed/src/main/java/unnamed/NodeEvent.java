package unnamed;

public class NodeEvent extends PropertyMap {
    public PropertyMap getProperties() {
        return this;
    }
}
