package app.image;

public class ColorProfile {
}
