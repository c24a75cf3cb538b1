package unnamed;

// a solid put into a layer model for a while (ModelExporter applies a box, collects, then detaches it): a LayerItem the model can release
public interface SceneElement extends LayerItem {
}
