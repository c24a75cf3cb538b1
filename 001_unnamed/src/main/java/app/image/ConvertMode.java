package app.image;

public enum ConvertMode {
    NONE, RELOAD, PRELOAD
}
