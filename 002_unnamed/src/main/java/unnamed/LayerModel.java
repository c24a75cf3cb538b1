package unnamed;

public class LayerModel {
}
