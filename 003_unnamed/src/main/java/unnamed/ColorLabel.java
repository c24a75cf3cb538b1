package unnamed;

public class ColorLabel {
}
