package unnamed;

public class MouseInput {
}
