package unnamed;

public enum HeaderFlag {
    ;
}
