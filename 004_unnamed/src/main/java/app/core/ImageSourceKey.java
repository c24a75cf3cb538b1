package app.core;

public class ImageSourceKey {
}
