package app.image;

public class ImageSource {
}
