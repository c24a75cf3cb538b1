package unnamed;

public class ImageWriter {
}
