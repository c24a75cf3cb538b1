package app.fetch;

public enum CacheStrategy {
    ANY,
    DEFAULT
}
