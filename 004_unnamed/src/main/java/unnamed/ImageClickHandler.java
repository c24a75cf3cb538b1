package unnamed;

public class ImageClickHandler {
}
