package unnamed;

public record PageRange(int offset, int length) {

    public static final PageRange DEFAULT = new PageRange(0, Integer.MAX_VALUE);
}
