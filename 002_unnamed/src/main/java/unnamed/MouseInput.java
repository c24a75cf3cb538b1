package unnamed;

// a target that takes its input from the mouse: its localize entry reads differently
public interface MouseInput {
}
