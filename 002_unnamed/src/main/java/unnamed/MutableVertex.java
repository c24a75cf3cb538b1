package unnamed;

public class MutableVertex {
}
