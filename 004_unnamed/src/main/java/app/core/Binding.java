package app.core;

public interface Binding<T> {
}
