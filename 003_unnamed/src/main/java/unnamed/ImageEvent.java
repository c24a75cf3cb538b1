package unnamed;

public class ImageEvent {
}
