package unnamed;

public class ColorSpace {
}
