package app.core;

public class FloatImage {
}
