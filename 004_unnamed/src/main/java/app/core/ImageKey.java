package app.core;

public class ImageKey<T> {
}
