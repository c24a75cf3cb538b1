package unnamed;

public class Layer3 {
}
