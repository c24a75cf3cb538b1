package unnamed;

public class ActionEntry {
}
