package app.core;

public class BufferedImageSource {
}
