package unnamed;

public class ActionMode {
}
