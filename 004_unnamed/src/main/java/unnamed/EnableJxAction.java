package unnamed;

public class EnableJxAction {
}
