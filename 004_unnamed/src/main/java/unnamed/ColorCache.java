package unnamed;

public class ColorCache {
}
