package unnamed;

public class ContextMenu2 {
}
