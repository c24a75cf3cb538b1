package app.fetch;

public enum ImageKind {
    APP_PACKAGE,
    GENERIC
}
