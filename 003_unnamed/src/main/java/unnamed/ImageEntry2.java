package unnamed;

public class ImageEntry2 {
}
