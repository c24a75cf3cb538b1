package unnamed;

public class CornerFrame {
}
