package unnamed;

public class Definition {
}
