package unnamed;

public class Layout {
}
