package unnamed;

public class Hook {
}
