package unnamed;

public class IteratorState {
}
