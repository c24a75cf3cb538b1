package app.fetch;

public class ImageTask {
}
