package unnamed;

public class ImageMouseListener {
}
