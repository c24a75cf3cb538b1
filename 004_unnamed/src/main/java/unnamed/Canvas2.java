package unnamed;

public class Canvas2 {
}
