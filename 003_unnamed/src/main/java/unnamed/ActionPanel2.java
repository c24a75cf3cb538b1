package unnamed;

public class ActionPanel2 {
}
