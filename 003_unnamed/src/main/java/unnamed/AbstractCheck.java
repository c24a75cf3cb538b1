package unnamed;

public class AbstractCheck {
}
