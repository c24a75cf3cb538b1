package unnamed;

public class GenerationAction {
}
