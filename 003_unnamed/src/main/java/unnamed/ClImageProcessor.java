package unnamed;

public class ClImageProcessor {
}
