package unnamed;

public class Browser {
}
