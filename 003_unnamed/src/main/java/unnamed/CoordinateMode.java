package unnamed;

public enum CoordinateMode {
    /**
     * Local coordinates are the only mode there is.
     */
    LOCAL
}
