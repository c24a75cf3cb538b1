package unnamed;

public class FadeTransition {
}
