package app.patch;

public class BoundedRangeFilter {
}
