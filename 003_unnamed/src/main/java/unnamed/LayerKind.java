package unnamed;

public class LayerKind {
}
