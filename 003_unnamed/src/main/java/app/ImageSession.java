package app;

public class ImageSession {
}
