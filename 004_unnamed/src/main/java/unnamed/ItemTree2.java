package unnamed;

public class ItemTree2 {
}
