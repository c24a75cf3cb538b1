package unnamed;

public class LayerInfo {
}
