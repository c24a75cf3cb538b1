package unnamed;

public class ImageKeyFactory {
}
