package unnamed;

public class ImageFinding {
}
