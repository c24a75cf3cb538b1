package unnamed;

public class ImageScanner {
}
