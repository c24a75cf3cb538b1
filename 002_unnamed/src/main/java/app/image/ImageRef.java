package app.image;

public class ImageRef {
}
