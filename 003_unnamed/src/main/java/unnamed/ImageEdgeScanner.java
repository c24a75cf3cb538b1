package unnamed;

public class ImageEdgeScanner {
}
