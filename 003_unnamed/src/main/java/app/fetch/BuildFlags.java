package app.fetch;

public class BuildFlags<T> {
}
