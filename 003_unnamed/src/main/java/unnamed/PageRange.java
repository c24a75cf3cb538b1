package unnamed;

public record PageRange(int offset, int length) {

    public static final PageRange DEFAULT = new PageRange(0, Integer.MAX_VALUE);

    // whether the value lies in the range
    public boolean accepts(int value) {
        // The long subtraction avoids int overflow. DEFAULT accepts every value from 0 to
        // Integer.MAX_VALUE - 1.
        return value >= offset && (long) value - offset < length;
    }

    // whether the two ranges share a value
    public boolean matches(PageRange other) {
        // Half-open ranges, so ranges that only touch at an end do not match.
        return (long) offset < (long) other.offset + other.length && (long) other.offset < (long) offset + length;
    }
}
