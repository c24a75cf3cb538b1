package unnamed;

public class LayerTable {
}
