package unnamed;

public class HintDecorator {
}
