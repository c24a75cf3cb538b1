package unnamed;

public class ImageRequest<T> {
}
