package unnamed;

public class ButtonHint {
}
