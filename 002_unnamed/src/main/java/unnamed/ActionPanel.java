package unnamed;

public class ActionPanel {
}
