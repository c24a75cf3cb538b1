package unnamed;

public class HoverMouseListener {
}
