package unnamed;

public class LayerSet {
}
